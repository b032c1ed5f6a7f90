package br.ind.neos.sun.app;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base dos adapters das listas expansíveis: cada item da lista é um grupo. As subclasses criam as
 * views (getGroupView, getChildView) e dizem quantos filhos cada grupo tem.
 */
public abstract class CustomExpandableListAdapter<T> extends BaseExpandableListAdapter {
    protected Context context;
    private List<T> items = new ArrayList<>();

    public CustomExpandableListAdapter(AppCompatActivity activity) {
        this.context = activity;
    }

    public CustomExpandableListAdapter(Fragment fragment) {
        // getContext is null while the fragment is not attached, so this constructor needs an
        // attached fragment.
        this.context = fragment.getContext();
    }

    /**
     * Passa a mostrar a lista informada (a própria lista, não uma cópia) e atualiza a view.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItens() {
        return items;
    }

    /**
     * Remove o item da posição informada; quem chama atualiza a view depois.
     */
    public void remove(int index) {
        items.remove(index);
    }

    @Override
    public int getGroupCount() {
        // A null list passed to setItems shows as empty here, but getGroup, getChild and remove
        // throw on it.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    /**
     * Os filhos de um grupo mostram o detalhe do próprio item.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the group's own item, so childPosition is ignored.
        return items.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds is false, so an item's id changes when an earlier
        // item is removed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

/*
 * Shows and edits the items of one SOP sequence group that is kept in memory, not on the server.
 * onCreate reads the group from the JSON "GRUPO" extra of the launching Intent. The view model
 * then serves grupo.itens as one page, and deleting removes from that same list. Insert and edit
 * send the serialized group to the item form. When the form returns RESULT_OK, the returned group
 * replaces the current one and the list is reloaded. On back, the current group is serialized into
 * the result, so the caller receives every change made here.
 */
package br.ind.neos.sun.app.Sequencia.sop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.ListaPadraoActivity;
import br.ind.neos.sun.app.ListaPadraoState;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.devices.sop.SequenciaSOP;
import br.ind.neos.sun.domain.model.SequenciaSopGrupo;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

/**
 * Classe Gerenciamento da Lista dos itens da sequência SOP
 */
public class SequenciaSopItemListActivity extends ListaPadraoActivity<SequenciaSOP> {

    /**
     * The view model reads and changes the outer activity's grupo field, so replacing that field
     * is enough to change what it lists.
     */
    class SequenciaSopViewModel extends EntityViewModel<SequenciaSOP> {

        public SequenciaSopViewModel(AppContext appContext){
            super(appContext);
            orderBy = "nome";
        }

        // Os itens vêm do grupo recebido pela Intent, não do servidor
        @Override
        public Result<List<SequenciaSOP>> getItems(ListaPadraoState<SequenciaSOP> state, String query)
        {
            // The whole group is packed into one response: with 3 items, items gets length 3 and
            // pageSize and count are both 3, so everything fits on a single page.
            GetResponse<SequenciaSOP> response = new GetResponse<SequenciaSOP>();
            // This needs grupo to be already deserialized, which onCreate does before the base
            // class starts.
            response.items = new SequenciaSOP[grupo.itens.size()];
            response.pageSize = grupo.itens.size();
            response.count = response.pageSize;
            // The array already has exactly the list's size, so toArray fills it in place.
            grupo.itens.toArray(response.items);

            return new Result.Success<>(response);
        }

        @Override
        public ListaPadraoState<SequenciaSOP> createNewState() {
            return new SequenciaSopItemListState();
        }

        @Override
        public Result<Boolean> excluir(SequenciaSOP item) {
            // Removes the item from the in-memory group (no server call here); always reports false.
            grupo.itens.remove(item);
            return new Result.Success<>(false);
        }
    }

    class SequenciaSopViewModelFactory extends EntityViewModelFactory<SequenciaSOP>
    {
        public SequenciaSopViewModelFactory(Context context) {
            super(context);
        }
    }

    class SequenciaSopItemListState extends ListaPadraoState<SequenciaSOP> {

    }

    private Context context = null;

    /**
     * The anonymous subclass keeps the generic type for the JSON deserializer. It is reused by
     * onCreate and onActivityResult.
     */
    TypeReference<SequenciaSopGrupo> grupoTypeReference = new TypeReference<SequenciaSopGrupo>() {
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.titulo = getString(R.string.txt_sequencias_sop);
        viewModel = new SequenciaSopViewModel(AppContext.getInstance(getApplicationContext()));
        itemsAdapter = new EntityAdapter<SequenciaSOP>(this);
        context = getBaseContext();
        // Every field, including grupo, is assigned before super.onCreate, so they are all set
        // when the base class runs.
        grupo = (SequenciaSopGrupo) jsonSerializer.deserialize(getIntent().getStringExtra("GRUPO"), grupoTypeReference);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreated() {
        ((LinearLayout)findViewById(R.id.ActivityListaPadrao_filtro)).setVisibility(View.GONE);

        // New items can be added only to groups that are not sequenciaNeos.
        btnNovo.setVisibility(!grupo.sequenciaNeos ? View.VISIBLE : View.GONE);
    }


    //region GRUPO

    SequenciaSopGrupo grupo;

    /**
     * The group row shows the test type description in bold. It is left unchanged when
     * groupPosition is past the end of the list.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SequenciaSOP item = null;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_sequencia_sop_lista_grupo, null);
        }

        TextView txtNome = (TextView) convertView.findViewById(R.id.fragment_sequencia_sop_lista_grupo_txtNome);
        txtNome.setTypeface(null, Typeface.BOLD);

        if (groupPosition < viewModel.items.size()) {
            item = viewModel.items.get(groupPosition);
        }

        if (item != null) {
            // fillDescription is called first so that descTipoDeTeste is filled before it is
            // shown.
            item.fillDescription();
            txtNome.setText(item.descTipoDeTeste);
        }

        return convertView;
    }
    //endregion

    //region ITEM

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SequenciaSOP item = groupPosition < viewModel.items.size() ? viewModel.items.get(groupPosition) : null;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fragment_sequencia_sop_lista_detalhe, null);
        }

        TextView txtNome = (TextView) convertView.findViewById(R.id.fragment_sequencia_sop_lista_detalhe_txtNome);
        // item is null when groupPosition is past the end of viewModel.items, and the text is
        // then left unchanged.
        if (item != null) {
            // Builds "label: value\n", and a null description gives an empty value. The trim below
            // then removes the trailing newline.
            String str = getString(R.string.txt_tipo_de_teste) + ": " + getValorOrEmptyStr(item.descTipoDeTeste) + "\n";

            txtNome.setText((str + "").trim());
        }

        return convertView;
    }

    //endregion

    @Override
    public void aoExpandirItem(SequenciaSOP item, int groupPosition) {
        // In a sequenciaNeos group both the new and delete buttons are hidden; in any other group
        // both are shown.
        btnNovo.setVisibility(grupo.sequenciaNeos ? View.GONE : View.VISIBLE);
        btnExcluir.setVisibility(!grupo.sequenciaNeos ? View.VISIBLE : View.GONE);
    }

    private String getValorOrEmptyStr(Object v)
    {
        return  v == null ? "" : v.toString();
    }

    @Override
    public void aoInserir() {
        Intent intent = new Intent(getBaseContext(), SequenciaSopItemFormActivity.class);
        // CONTEXT_SCREEN is 1 for insert here and 0 for edit in aoEditar.
        intent.putExtra("CONTEXT_SCREEN", 1);
        intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
        startActivityForResult(intent, 1);
    }

    @Override
    public void aoEditar() {
        if (itemSelecionado != null) {
            Intent intent = new Intent(getBaseContext(), SequenciaSopItemFormActivity.class);
            intent.putExtra("CONTEXT_SCREEN", 0);
            intent.putExtra("ITEM", jsonSerializer.serialize(itemSelecionado));
            // The selected position is sent together with the item and the whole group.
            intent.putExtra("ITEM_INDEX", itemSelecionadoIndex);
            intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));

            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The group, with every insert, edit and delete made on this screen, is returned to the
        // caller.
        intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
        setResult(Activity.RESULT_OK, intent);

        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // The group returned by the form replaces the current one. pesquisar(false) then
            // reloads the list from it through getItems.
            grupo = (SequenciaSopGrupo) jsonSerializer.deserialize(data.getStringExtra("GRUPO"), grupoTypeReference);
            viewModel.pesquisar(false);
        }
    }
}

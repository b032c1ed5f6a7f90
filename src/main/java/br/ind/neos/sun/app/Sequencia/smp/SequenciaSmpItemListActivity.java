/*
 * Lists the SMP items of one sequence group, which arrives as JSON in the "GRUPO" extra and is
 * kept only in memory. The view model serves grupo.itens as a single page, and deleting removes an
 * item from that list. Inserting or editing opens SequenciaSmpItemFormActivity with the group, and
 * with the item and its index when editing. A returned group replaces the local copy and the list
 * is searched again. Pressing back hands the group to the caller with RESULT_OK, and sequenciaNeos
 * groups hide the new and delete buttons.
 */
package br.ind.neos.sun.app.Sequencia.smp;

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
import br.ind.neos.sun.devices.smp.SequenciaSMP;
import br.ind.neos.sun.domain.model.SequenciaSmpGrupo;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class SequenciaSmpItemListActivity extends ListaPadraoActivity<SequenciaSMP> {
    private Context context = null;
    SequenciaSmpGrupo grupo;


    TypeReference<SequenciaSmpGrupo> grupoTypeReference = new TypeReference<SequenciaSmpGrupo>() {
    };

    public SequenciaSmpItemListActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title, view model, adapter and group are set before super.onCreate. getItems reads
        // grupo, so it is deserialized first.
        titulo = getString(R.string.txt_sequencias_smp);
        viewModel = new SequenciaSmpViewModel(AppContext.getInstance(getApplicationContext()));
        itemsAdapter = new EntityAdapter<>(this);
        context = getBaseContext();
        grupo = jsonSerializer.deserialize(getIntent().getStringExtra("GRUPO"), grupoTypeReference);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onCreated() {
        // The filter row is hidden because every item comes from the in-memory group.
        LinearLayout layoutFiltro = (LinearLayout) findViewById(R.id.ActivityListaPadrao_filtro);
        layoutFiltro.setVisibility(View.GONE);
        // The new button is shown only for groups that are not sequenciaNeos.
        btnNovo.setVisibility(!grupo.sequenciaNeos ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SequenciaSMP item = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_sequencia_smp_lista_grupo, null);
        }

        TextView txtNome = (TextView) convertView.findViewById(R.id.fragment_sequencia_smp_lista_grupo_txtNome);
        txtNome.setTypeface(null, Typeface.BOLD);

        // The bounds check stops a stale position from throwing. The label is set only when an
        // item exists, after fillDescription has set descTipoDeTeste.
        if (groupPosition < this.viewModel.items.size()) {
            item = this.viewModel.items.get(groupPosition);
        }

        if (item != null) {
            item.fillDescription();

            txtNome.setText(item.descTipoDeTeste);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        SequenciaSMP item = null;
        // As in getGroupView, item stays null when this check fails and is only read when present.
        if (groupPosition < this.viewModel.items.size()) {
            item = this.viewModel.items.get(groupPosition);
        }

        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.fragment_sequencia_smp_lista_detalhe, null);
        }

        TextView txtNome = (TextView) convertView.findViewById(R.id.fragment_sequencia_smp_lista_detalhe_txtNome);

        // Builds a single line of the form "label: description" and trims away the trailing
        // newline. A null item or a null description gives an empty description.
        String nome =
                getString(R.string.txt_tipo_de_teste)
                        + ": "
                        + getValorOrEmptyStr(item != null ? item.descTipoDeTeste : null)
                        + "\n";
        txtNome.setText((nome + "").trim());
        return convertView;
    }

    @Override
    public void aoExpandirItem(SequenciaSMP item, int position) {
        // Expanding an item shows new and delete only for editable groups.
        btnNovo.setVisibility(grupo.sequenciaNeos ? View.GONE : View.VISIBLE);
        btnExcluir.setVisibility(!grupo.sequenciaNeos ? View.VISIBLE : View.GONE);

    }

    private String getValorOrEmptyStr(Object value) {
        return value == null ? "" : value.toString();
    }

    @Override
    public void aoInserir() {
        // CONTEXT_SCREEN is 1 for insert and 0 for edit. Both modes use request code 1, so both
        // answers come back through onActivityResult.
        Intent i = new Intent(getBaseContext(), SequenciaSmpItemFormActivity.class);
        i.putExtra("CONTEXT_SCREEN", 1);
        i.putExtra("GRUPO", jsonSerializer.serialize(grupo));
        startActivityForResult(i, 1);
    }

    @Override
    public void aoEditar() {
        // Nothing happens until a row is selected. The item index goes along with the item.
        if (itemSelecionado != null) {
            Intent i = new Intent(getBaseContext(), SequenciaSmpItemFormActivity.class);
            i.putExtra("CONTEXT_SCREEN", 0);
            i.putExtra("ITEM", jsonSerializer.serialize(itemSelecionado));
            i.putExtra("ITEM_INDEX", itemSelecionadoIndex);
            i.putExtra("GRUPO", jsonSerializer.serialize(grupo));
            startActivityForResult(i, 1);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed so the form activity receives the group,
        // with any added or removed items, under request code 1.
        Intent data = new Intent();
        data.putExtra("GRUPO", jsonSerializer.serialize(grupo));
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK answer replaces grupo with the returned copy, and pesquisar(false) reloads
        // the list from it.
        if (resultCode == RESULT_OK) {
            grupo = jsonSerializer.deserialize(data.getStringExtra("GRUPO"), grupoTypeReference);
            this.viewModel.pesquisar(false);
        }
    }


    class SequenciaSmpItemListState extends ListaPadraoState<SequenciaSMP> {
    }

    class SequenciaSmpViewModelFactory extends EntityViewModelFactory<SequenciaSMP> {
        public SequenciaSmpViewModelFactory(Context context) {
            super(context);
        }
    }


    class SequenciaSmpViewModel extends EntityViewModel<SequenciaSMP> {
        public SequenciaSmpViewModel(AppContext appContext) {
            super(appContext);
            orderBy = "nome";
        }

        @Override
        public Result<List<SequenciaSMP>> getItems(ListaPadraoState<SequenciaSMP> stateNow, String url) {
            GetResponse response = new GetResponse();
            // The array is sized to the item list, and pageSize and count match it. With 3 items
            // that gives an array of 3, pageSize 3 and count 3, so everything fits on one page.
            response.items = new SequenciaSMP[grupo.itens.size()];
            response.pageSize = grupo.itens.size();
            response.count = grupo.itens.size();
            grupo.itens.toArray(response.items);
            return new Result.Success<>(response);
        }


        @Override
        public ListaPadraoState<SequenciaSMP> createNewState() {
            return new SequenciaSmpItemListState();
        }

        @Override
        public Result<Boolean> excluir(SequenciaSMP item) {
            // Removes the item from the in-memory group and wraps false in a Success result. The
            // removal reaches the form only when back returns the group.
            grupo.itens.remove(item);
            return new Result.Success<>(false);
        }


    }
}

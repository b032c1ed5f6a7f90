/*
 * Shows the items of one ABI sequence group as an expandable list, where the group arrives as JSON
 * in the "GRUPO" extra and is kept in memory rather than fetched. The nested view model serves its
 * items straight from that group's list, and deleting removes from the same list. Insert and edit
 * open the item form carrying the serialized group; when the form returns OK, the group is
 * replaced by the one it sends back and the list is searched again. On back, the current group is
 * returned to the caller in the same extra, so changes made here travel back that way.
 */
package br.ind.neos.sun.app.Sequencia.abi;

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
import br.ind.neos.sun.devices.abi.SequenciaABI;
import br.ind.neos.sun.domain.model.SequenciaAbiGrupo;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class SequenciaAbiItemListActivity
        extends ListaPadraoActivity<SequenciaABI> {

    /**
     * Set in onCreate from the base context and used only to obtain the layout inflater for rows.
     */
    private Context context = null;
    SequenciaAbiGrupo grupo;

    /**
     * The anonymous subclass keeps the generic type at runtime so Jackson can rebuild a
     * SequenciaAbiGrupo from the JSON extras.
     */
    TypeReference<SequenciaAbiGrupo> grupoTypeReference = new TypeReference<SequenciaAbiGrupo>(){};

    @Override
    public void onCreate(Bundle savedInstanceState) {

        this.titulo = getString(R.string.txt_sequencias_abi);
        this.viewModel = new SequenciaAbiViewModel(AppContext.getInstance(getApplicationContext()));
        this.itemsAdapter = new EntityAdapter<>(this);
        context = this.getBaseContext();
        // Read before super.onCreate so that grupo is already set when onCreated or getItems
        // dereference it.
        this.grupo = jsonSerializer.deserialize(this.getIntent().getStringExtra("GRUPO"), grupoTypeReference);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreated() {
        ((LinearLayout)findViewById(R.id.ActivityListaPadrao_filtro)).setVisibility(View.GONE);
        // The filter row is hidden because the list comes from the group, not a search; the new
        // button shows only when the group is not flagged sequenciaNeos.
        btnNovo.setVisibility(grupo.sequenciaNeos ? View.GONE : View.VISIBLE);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SequenciaABI model = null;
        LayoutInflater layoutInflater = null;
        TextView txtNome;

        // The inflater is fetched only when no recycled view is passed in; a recycled row is
        // reused and only its text is rewritten.
        if (convertView == null) {
            layoutInflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = layoutInflater.inflate(R.layout.fragment_sequencia_abi_lista_grupo, null);
        }

        txtNome = convertView.findViewById(R.id.fragment_sequencia_abi_lista_grupo_txtNome);
        txtNome.setTypeface(null, Typeface.BOLD);

        // An out-of-range position leaves model null, and the recycled row then keeps its previous
        // text.
        if (groupPosition < viewModel.items.size()) {
            model = viewModel.items.get(groupPosition);
        }

        if (model != null) {
            // fillDescription fills the desc fields read below, and it runs every time the header
            // is drawn; with descriptions A, B and C the header reads "A > B > C".
            model.fillDescription();
            txtNome.setText(model.descTipoDeTeste + " > " + model.descModoBisturi + " > " + model.descTipoCarga);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = null;
        SequenciaABI model = null;
        TextView txtNome;
        String texto;
        String textoTipoDeTeste;
        String textoModoBisturi;
        String textoTipoCarga;

        // As in the group view, model stays null when the position is out of range, and the row
        // text is then left as it was.
        if (groupPosition < viewModel.items.size()) {
            model = viewModel.items.get(groupPosition);
        }

        layoutInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fragment_sequencia_abi_lista_detalhe, null);
        }

        txtNome = convertView.findViewById(R.id.fragment_sequencia_abi_lista_detalhe_txtNome);

        if (model != null) {
            // Null descriptions become empty strings; each of the three lines ends in a newline,
            // and trim removes the last one so the text does not end on a blank line.
            textoTipoDeTeste = getString(R.string.txt_tipo_de_teste) + ": " + getValorOrEmptyStr(model.descTipoDeTeste) + "\n";
            textoModoBisturi = getString(R.string.txt_modo_bisturi) + ": " + getValorOrEmptyStr(model.descModoBisturi) + "\n";
            textoTipoCarga = getString(R.string.txt_tipo_carga) + ": " + getValorOrEmptyStr(model.descTipoCarga) + "\n";

            texto = textoTipoDeTeste;
            texto += textoModoBisturi;
            texto += textoTipoCarga;

            txtNome.setText(texto.trim());
        }

        return convertView;
    }

    @Override
    public void aoExpandirItem(SequenciaABI item, int index) {
        // On expand, both the new and delete buttons follow the group's sequenciaNeos flag.
        this.btnNovo.setVisibility(grupo.sequenciaNeos ? View.GONE : View.VISIBLE);
        this.btnExcluir.setVisibility(grupo.sequenciaNeos ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns "" for null, otherwise the value's toString.
     */
    private String getValorOrEmptyStr(Object o) {
        if (o == null) {
            return "";
        } else {
            return o.toString();
        }
    }

    @Override
    public void aoInserir() {
        Intent intent = new Intent(getBaseContext(), SequenciaAbiItemFormActivity.class);
        // CONTEXT_SCREEN is 1 for insert and 0 for edit; both launches use request code 1, and
        // onActivityResult does not check the code.
        intent.putExtra("CONTEXT_SCREEN", 1);
        intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
        startActivityForResult(intent, 1);
    }

    @Override
    public void aoEditar() {
        if (itemSelecionado != null) {
            Intent intent = new Intent(getBaseContext(), SequenciaAbiItemFormActivity.class);
            intent.putExtra("CONTEXT_SCREEN", 0);
            // The form receives the item, its position in the list and the whole group.
            intent.putExtra("ITEM", jsonSerializer.serialize(itemSelecionado));
            intent.putExtra("ITEM_INDEX", itemSelecionadoIndex);
            intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed so the caller receives the current group,
        // including deletions and edits made here.
        Intent intent = new Intent();
        intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // The group sent back by the form replaces the local one, then pesquisar(false)
            // reloads, which makes getItems read the new grupo.
            grupo = jsonSerializer.deserialize(data.getStringExtra("GRUPO"), grupoTypeReference);
            viewModel.pesquisar(false);
        }
    }

    class SequenciaAbiItemListState extends ListaPadraoState<SequenciaABI> {
    }

    class SequenciaAbiViewModelFactory extends EntityViewModelFactory<SequenciaABI> {

        public SequenciaAbiViewModelFactory(Context context) {
            super(context);
        }
    }

    class SequenciaAbiViewModel extends EntityViewModel<SequenciaABI> {

        public SequenciaAbiViewModel(AppContext appContext) {
            super(appContext);
            // orderBy is set, but getItems here ignores it and returns the group's list in its own
            // order.
            this.orderBy = "nome";
        }

        // The items come from the group passed in by the caller, not from the server
        @Override
        public Result<List<SequenciaABI>> getItems(ListaPadraoState<SequenciaABI> state, String query) {
            GetResponse<SequenciaABI> getResponse;

            getResponse = new GetResponse<>();
            // The array is sized to the list, and toArray fills it in list order; pageSize and
            // count both equal the size, so the whole group is one page and state and query are
            // ignored.
            getResponse.items = new SequenciaABI[grupo.itens.size()];
            getResponse.pageSize = grupo.itens.size();
            getResponse.count = grupo.itens.size();

            grupo.itens.toArray(getResponse.items);

            return new Result.Success(getResponse);
        }

        @Override
        public ListaPadraoState<SequenciaABI> createNewState() {
            return new SequenciaAbiItemListActivity.SequenciaAbiItemListState();
        }

        @Override
        public Result<Boolean> excluir(SequenciaABI item) {
            // Removes the item from the in-memory group; always reports false.
            grupo.itens.remove(item);
            return new Result.Success(false);
        }
    }
}

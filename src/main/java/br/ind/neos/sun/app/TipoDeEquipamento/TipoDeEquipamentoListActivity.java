/*
 * Shows equipment types as a read-only expandable list. onCreated hides the add, edit and delete
 * buttons. Each group row shows a type's name, and the child row shows the acronym and description
 * of the currently selected item. The view model loads pages ordered by name from
 * TipoDeEquipamentoController.getAll, using an offset and an upper-cased, URL-encoded filter. Its
 * delete reports false without calling the server.
 */
package br.ind.neos.sun.app.TipoDeEquipamento;

import android.content.Context;
import android.net.Uri;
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
import br.ind.neos.sun.domain.controller.TipoDeEquipamentoController;
import br.ind.neos.sun.domain.model.TipoDeEquipamento;
import br.ind.neos.sun.framework.Result;

import java.util.List;

public class TipoDeEquipamentoListActivity extends ListaPadraoActivity<TipoDeEquipamento> {

    public void onCreate(Bundle savedInstanceState) {
        // Fields are set before super.onCreate, so they exist when the base onCreate runs; the
        // title comes from a string resource instead of a literal.
        titulo = getString(R.string.txt_equipamento_equipamentos);
        viewModel = new TipoDeEquipamentoViewModel(AppContext.getInstance(getApplicationContext()));
        itemsAdapter = new EntityAdapter(TipoDeEquipamentoListActivity.this);
        context = getBaseContext();
        super.onCreate(savedInstanceState);
    }

    private Context context = null;

    //region Métodos Herdados

    //region OnCreated
    public void onCreated() {
        LinearLayout flTxtFiltro = (LinearLayout) findViewById(R.id.ActivityListaPadrao_filtro);
        // Hides all three action buttons, so no insert, edit or delete can be started from this
        // screen.
        btnNovo.setVisibility(View.GONE);
        btnEditar.setVisibility(View.GONE);
        btnExcluir.setVisibility(View.GONE);
    }
    //endregion

    //region Cria os GROUPs
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {

        View v = view;

        // Inflates only when no recycled row is passed in; a reused row keeps its layout and only
        // its text is replaced.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.fragment_tipo_de_equipamento_grupo, null);
        }

        TextView txtnome = (TextView) v.findViewById(R.id.fragment_tipo_de_equipamento_grupo_txtNome);
        // Reads items directly at groupPosition; a null entry leaves a reused row showing its
        // previous name.
        TipoDeEquipamento model = viewModel.items.get(groupPosition);
        if (model != null) txtnome.setText(model.nome);

        return v;

    }
    //endregion

    //region Cria os CHILDs de cada GROUP
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {

        View v = view;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.fragment_tipo_de_equipamento_detalhe, null);
        }

        // The child text comes from itemSelecionado, not from the group at groupPosition; with
        // nothing selected, the row is returned with its text unchanged.
        if (itemSelecionado != null) {

            TextView txtsigla = (TextView) v.findViewById(R.id.fragment_tipo_de_equipamento_detalhe_txtSigla);
            TextView txtdescricao = (TextView) v.findViewById(R.id.fragment_tipo_de_equipamento_detalhe_txtDescricao);
            txtsigla.setText(itemSelecionado.sigla);
            txtdescricao.setText(itemSelecionado.descricao);

        }

        return v;

    }
    //endregion

    //endregion

    //region ViewModel
    class TipoDeEquipamentoViewModel extends EntityViewModel<TipoDeEquipamento> {

        //region :: Construtor

        public TipoDeEquipamentoViewModel(AppContext appContext) {
            super(appContext);
            // Set after super(appContext), so it replaces any ordering the base constructor chose;
            // every request from here sends orderby=nome.
            orderBy = "nome";
        }

        //endregion

        //region   getItems
        @Override
        public br.ind.neos.sun.framework.Result<List<TipoDeEquipamento>> getItems(ListaPadraoState<TipoDeEquipamento> estado, String filtro) {

            // Page request: skip equals the number of loaded items when appending, for example
            // skip=20 after one page of 20, and the filter is sent upper-cased and URL-encoded
            // after searchable%3D.
            String restUrl = "?pagesize=" + tamanhoDaPagina +
                    (estado.preservarDados ? "&skip=" + items.size() : "") +
                    "&orderby=" + orderBy +
                    "&query=searchable%3D" + (filtro != null ? Uri.encode(filtro.toUpperCase()) : "");

            // A new controller is created per call, and its Result is handed back as it is.
            TipoDeEquipamentoController tipoDeEquipamentoController = new TipoDeEquipamentoController(appContext);
            br.ind.neos.sun.framework.Result<List<TipoDeEquipamento>> result =
                    tipoDeEquipamentoController.getAll(restUrl);

            return result;

        }
        //endregion

        //region Recupera Lista Padrão Estado
        @Override
        public ListaPadraoState<TipoDeEquipamento> createNewState() {
            // The returned state adds no members to ListaPadraoState.
            return new TipoDeEquipamentoListState();
        }
        //endregion

        //region Excluir
        @Override
        public br.ind.neos.sun.framework.Result<java.lang.Boolean> excluir(TipoDeEquipamento item) {
            // Returns a successful Result holding false without contacting the server, so no
            // equipment type is deleted from this screen.
            return new br.ind.neos.sun.framework.Result.Success<>(false);
        }
        //endregion

    }
    //endregion

    //region Estado
    class TipoDeEquipamentoListState extends ListaPadraoState<TipoDeEquipamento> {
    }
    //endregion

    //region Factory ViewModel
    class TipoDeEquipamentoViewModelFactory extends EntityViewModelFactory<TipoDeEquipamento> {

        /**
         * Only forwards the context to EntityViewModelFactory.
         */
        public TipoDeEquipamentoViewModelFactory(Context context) {
            super(context);
        }
    }
    //endregion

}

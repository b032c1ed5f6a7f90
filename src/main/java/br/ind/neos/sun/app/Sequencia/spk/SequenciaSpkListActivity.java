/*
 * Lists SPK sequence groups in an expandable list, reading each row's data from viewModel.items by
 * group position. Each group row shows the name in bold, and its child row shows the name and the
 * number of tests. The inner view model loads pages through SequenciaSpkController.getAll, using a
 * query string built from page size, offset, ordering and an upper-cased filter, and it deletes
 * through the same controller. Insert and edit open SequenciaSpkFormActivity for a result, and an
 * OK result makes the view model search again. The delete button is shown or hidden for each
 * expanded group according to its sequenciaNeos flag.
 */
package br.ind.neos.sun.app.Sequencia.spk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.ListaPadraoActivity;
import br.ind.neos.sun.app.ListaPadraoState;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.domain.controller.SequenciaSpkController;
import br.ind.neos.sun.domain.model.SequenciaSpkGrupo;
import br.ind.neos.sun.framework.Result;

import java.util.List;

public class SequenciaSpkListActivity extends ListaPadraoActivity<SequenciaSpkGrupo> {

    public void onCreate(Bundle savedInstanceState) {

        // Title, view model, adapter and context are all assigned before super.onCreate, so they
        // are already set when the base onCreate runs.
        titulo = "Sequências SPK";
        viewModel = new SequenciaSpkGrupoViewModel(AppContext.getInstance(getApplicationContext()));
        itemsAdapter = new EntityAdapter(SequenciaSpkListActivity.this);
        context = getBaseContext();

        super.onCreate(savedInstanceState);

    }

    /**
     * The null initializer runs when the activity is constructed, before onCreate, so it does not
     * undo the assignment made there; both row builders use this context to get the layout
     * inflater.
     */
    private Context context = null;

    //region Métodos Herdados

    //region Cria os GROUPs
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {

        SequenciaSpkGrupo model = null;
        View v = view;

        // A recycled row is reused as it is, and only a missing one is inflated; typeface and text
        // are set again on every call because a reused row may have shown another group.
        if (v == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.fragment_sequencia_spk_lista_grupo, null);

        }

        TextView txtNome = (TextView) v.findViewById(R.id.fragment_sequencia_spk_lista_grupo_txtNome);
        txtNome.setTypeface(null, Typeface.BOLD);
        // For a position past the end of items, model stays null and the row keeps whatever text
        // it already had.
        if (groupPosition < viewModel.items.size()) {
            model = viewModel.items.get(groupPosition);
        }
        if (model != null) {
            txtNome.setText(model.nome);
        }

        return v;
    }
    //endregion

    //region Cria os CHILDs de cada GROUP
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {

        View v = view;
        final SequenciaSpkGrupo model;

        // The same guard as the group view: model stays null for a position past the end, and the
        // texts below are then left unchanged.
        if (groupPosition < viewModel.items.size()) {
            model = viewModel.items.get(groupPosition);
        } else {
            model = null;
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (v == null) {

            v = inflater.inflate(R.layout.fragment_sequencia_spk_lista_detalhe, null);

        }

        TextView txtNome = (TextView) v.findViewById(R.id.fragment_sequencia_spk_lista_detalhe_txtNome);
        TextView txtQuantidadeDeTestes = (TextView) v.findViewById(R.id.fragment_sequencia_spk_lista_detalhe_txtQuantidadeDeTestes);

        if (model != null) {
            // A null name or null test count is shown as the label followed by ": " and nothing,
            // rather than the word null.
            txtNome.setText(getString(R.string.txt_nome) + ": " + (model.nome == null ? "" : model.nome));
            txtQuantidadeDeTestes.setText(getString(R.string.txt_numero_de_testes) + ": " + (model.quantidadeDeTestes != null ? model.quantidadeDeTestes : ""));
        }

        return v;
    }
    //endregion

    //region GroupSelected
    @Override
    public void aoExpandirItem(SequenciaSpkGrupo item, int groupPosition) {
        // Groups flagged sequenciaNeos hide the delete button and any other group shows it again,
        // so each expansion resets what the previous one set.
        btnExcluir.setVisibility(item.sequenciaNeos ? View.GONE : View.VISIBLE);
    }
    //endregion

    //region Inserir
    @Override
    public void aoInserir() {
        Intent intent = new Intent(getBaseContext(), SequenciaSpkFormActivity.class);
        // CONTEXT_SCREEN 1 with no ITEM_ID marks a new record, while editing sends 0 plus the id;
        // both use request code 1.
        intent.putExtra("CONTEXT_SCREEN", 1);
        startActivityForResult(intent, 1);
    }
    //endregion

    //region Editar
    @Override
    public void aoEditar() {
        // With no group selected nothing happens, so the form is never opened for editing without
        // an id.
        if (itemSelecionado != null) {
            Intent intent = new Intent(getBaseContext(), SequenciaSpkFormActivity.class);
            intent.putExtra("CONTEXT_SCREEN", 0);
            intent.putExtra("ITEM_ID", itemSelecionado.id);
            startActivityForResult(intent, 1);
        }
    }
    //endregion

    //region Refresh
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any request code is accepted; only RESULT_OK reloads through pesquisar(false), so a
        // cancelled form leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            viewModel.pesquisar(false);
        }

    }
    //endregion

    //endregion

    //region ViewModel Factory
    class SequenciaSpkGrupoViewModelFactory extends EntityViewModelFactory<SequenciaSpkGrupo> {

        /**
         * Adds nothing to EntityViewModelFactory beyond passing the context through.
         */
        public SequenciaSpkGrupoViewModelFactory(Context context) {
            super(context);
        }

    }
    //endregion

    //region ViewModel
    class SequenciaSpkGrupoViewModel extends EntityViewModel<SequenciaSpkGrupo> {

        //region :: Construtor

        public SequenciaSpkGrupoViewModel(AppContext appContext) {
            super(appContext);
        }

        //endregion

        //region   getItems

        @Override
        public br.ind.neos.sun.framework.Result<List<SequenciaSpkGrupo>> getItems(ListaPadraoState<SequenciaSpkGrupo> estado, String filtro) {

            // Query string for one page. With preservarDados the skip equals the items already
            // loaded, so with tamanhoDaPagina 20 and 40 loaded the next request is
            // pagesize=20&skip=40. The filter is upper-cased and appended percent-encoded after
            // "searchable%3D" (an encoded '='); a null filter sends an empty value.
            String restUrl = "?pagesize=" + tamanhoDaPagina +
                    (estado.preservarDados ? "&skip=" + items.size() : "") +
                    "&orderby=" + orderBy +
                    "&query=searchable%3D" + (filtro != null ? Uri.encode(filtro.toUpperCase()) : "");

            // A new controller is built on each call, and its Result, success or failure, is
            // returned unchanged.
            SequenciaSpkController sequenciaSpkController = new SequenciaSpkController(appContext);
            br.ind.neos.sun.framework.Result<List<SequenciaSpkGrupo>> result =
                    sequenciaSpkController.getAll(restUrl);

            return result;

        }

        //endregion

        //region Passa o Estado para a Activity
        @Override
        public ListaPadraoState<SequenciaSpkGrupo> createNewState() {
            // The state type adds no members; it only fixes the generic type to SequenciaSpkGrupo.
            return new SequenciaSPKGrupoListState();
        }
        //endregion

        @Override
        public br.ind.neos.sun.framework.Result<java.lang.Boolean> excluir(SequenciaSpkGrupo item) {

            SequenciaSpkController controller = new SequenciaSpkController(appContext);
            // Deletes by id alone and returns the controller's Result unchanged; nothing here
            // removes the item from items.
            br.ind.neos.sun.framework.Result<java.lang.Boolean> result = controller.delete(item.id);

            return result;

        }

    }
    //endregion

    //region State
    class SequenciaSPKGrupoListState extends ListaPadraoState<SequenciaSpkGrupo> {
    }
    //endregion

}

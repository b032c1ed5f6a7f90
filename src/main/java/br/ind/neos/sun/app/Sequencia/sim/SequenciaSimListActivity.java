/*
 * Lists SIM sequence groups, fetched page by page from the server through SequenciaSimController.
 * Each row header shows the group's name, and the expanded detail shows its name and number of
 * tests. Insert and edit open SequenciaSimFormActivity, and a RESULT_OK return triggers a reload.
 * Deleting goes through the controller by group id. The delete button is hidden for groups marked
 * sequenciaNeos.
 */
package br.ind.neos.sun.app.Sequencia.sim;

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
import br.ind.neos.sun.domain.controller.SequenciaSimController;
import br.ind.neos.sun.domain.model.SequenciaSimGrupo;
import br.ind.neos.sun.framework.Result;

import java.util.List;

public class SequenciaSimListActivity extends ListaPadraoActivity<SequenciaSimGrupo> {

    private Context context = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        titulo = "Sequências SIM";
        viewModel = new SequenciaSimGrupoViewModel(AppContext.getInstance(getApplicationContext()));
        itemsAdapter = new EntityAdapter<>(this);
        context = getBaseContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row view is reused; only a fresh row inflates the header layout.
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.fragment_sequencia_sim_lista_grupo, null);
        }

        TextView txtNome = (TextView) convertView.findViewById(R.id.fragment_sequencia_sim_lista_grupo_txtNome);
        txtNome.setTypeface(null, Typeface.BOLD);

        SequenciaSimGrupo group = null;
        // Positions past the loaded items leave group null, and the recycled header text is then
        // left unchanged.
        if (groupPosition < viewModel.items.size())
            group = viewModel.items.get(groupPosition);

        if (group != null)
            txtNome.setText(group.nome);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        SequenciaSimGrupo group = null;
        if (groupPosition < viewModel.items.size())
            group = viewModel.items.get(groupPosition);

        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.fragment_sequencia_sim_lista_detalhe, null);
        }

        TextView txtNome = (TextView) convertView.findViewById(R.id.fragment_sequencia_sim_lista_detalhe_txtNome);
        TextView txtQuantidadeDeTestes = (TextView) convertView.findViewById(R.id.fragment_sequencia_sim_lista_detalhe_txtQuantidadeDeTestes);

        // group is null when groupPosition is past viewModel.items, and the texts are then left
        // unchanged; null fields show as empty text.
        if (group != null) {
            txtNome.setText(getString(R.string.txt_nome) + ": " + (group.nome == null ? "" : group.nome));
            // quantidadeDeTestes is compared with null, so it is an object type; a missing count
            // shows as an empty value after the label.
            txtQuantidadeDeTestes.setText(getString(R.string.txt_numero_de_testes) + ": " + (group.quantidadeDeTestes != null ? group.quantidadeDeTestes : ""));
        }

        return convertView;
    }

    @Override
    public void aoExpandirItem(SequenciaSimGrupo grupo, int position){
        // Only the delete button is toggled here; the New button keeps whatever state the base
        // class gives it.
        btnExcluir.setVisibility(grupo.sequenciaNeos ? View.GONE : View.VISIBLE);
    }

    @Override
    public void aoInserir(){
        Intent intent = new Intent(getBaseContext(), SequenciaSimFormActivity.class);
        // CONTEXT_SCREEN 1 marks an insert with no item data; edit below uses 0.
        intent.putExtra("CONTEXT_SCREEN", 1);
        startActivityForResult(intent, 1);
    }

    @Override
    public void aoEditar(){
        if(itemSelecionado == null)
            return;
        Intent intent = new Intent(getBaseContext(), SequenciaSimFormActivity.class);
        intent.putExtra("CONTEXT_SCREEN", 0);
        // Only the group id is sent, not the serialized group as on the item screen.
        intent.putExtra("ITEM_ID", itemSelecionado.id);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            // The request code is not checked, so any RESULT_OK return from either form reloads
            // the list.
            viewModel.pesquisar(false);
        }
    }

    class SequenciaSimGrupoViewModelFactory extends EntityViewModelFactory<SequenciaSimGrupo>
    {
        public SequenciaSimGrupoViewModelFactory(Context context){
            super(context);
        }
    }

    class SequenciaSimGrupoViewModel extends EntityViewModel<SequenciaSimGrupo>
    {
        public SequenciaSimGrupoViewModel(AppContext appContext)
        {
            super(appContext);
        }

        @Override
        public Result<List<SequenciaSimGrupo>> getItems(ListaPadraoState<SequenciaSimGrupo> listState, String query) {

            // A new controller is built for each page request, using the view model's appContext.
            SequenciaSimController ctrl = new SequenciaSimController(this.appContext);

            // Example: with page size 20, 40 loaded items and preservarDados set, this gives
            // "?pagesize=20&skip=40&orderby=...&query=searchable%3DABC" for query "abc". Without
            // preservarDados, skip is left out and the first page is fetched. The upper-cased query
            // is URL-encoded after the encoded "=", and null becomes empty.
            String uri = "?pagesize=" + tamanhoDaPagina
                    + (listState.preservarDados ? "&skip=" + items.size() : "")
                    + "&orderby=" + orderBy
                    + "&query=searchable%3D" +  (query != null ? Uri.encode(query.toUpperCase()) : "");

            // The controller's result, success or failure, is handed back to the base view model
            // unchanged.
            return ctrl.getAll(uri);
        }

        @Override
        public ListaPadraoState<SequenciaSimGrupo> createNewState()
        {
            return new SequenciaSIMGrupoListState();
        }

        @Override
        public Result<Boolean> excluir(SequenciaSimGrupo item) {

            SequenciaSimController ctrl = new SequenciaSimController(this.appContext);
            // The delete is sent by id, and the controller's result is returned unchanged.
            return ctrl.delete(item.id);
        }
    }

    /**
     * This adds nothing to the base state; getItems reads its preservarDados flag to decide
     * whether to append a page or restart from the first one.
     */
    class SequenciaSIMGrupoListState extends ListaPadraoState<SequenciaSimGrupo> {
    }
}

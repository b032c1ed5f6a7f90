/*
 * Lists SOP sequence groups fetched page by page from the server through SequenciaSopController,
 * and deletes a group through the same controller by its id. Each group row shows the name in
 * bold. The expanded child shows the name and the number of tests, using empty text for nulls.
 * Insert and edit open SequenciaSopFormActivity, with edit passing only the selected id. Any
 * RESULT_OK return reloads the list with pesquisar(false).
 */
package br.ind.neos.sun.app.Sequencia.sop;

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
import br.ind.neos.sun.domain.controller.SequenciaSopController;
import br.ind.neos.sun.domain.model.SequenciaSopGrupo;
import br.ind.neos.sun.framework.Result;

import java.util.List;

/**
 * Classe Gerenciamento da Lista da sequencia SOP
 */
public class SequenciaSopListActivity extends ListaPadraoActivity<SequenciaSopGrupo> {

    /**
     * Unlike the item list, this view model reads from and deletes on the server.
     */
    class SequenciaSopGrupoViewModel extends EntityViewModel<SequenciaSopGrupo> {

        public SequenciaSopGrupoViewModel(AppContext appContext){
            super(appContext);
        }

        @Override
        public Result<List<SequenciaSopGrupo>> getItems(ListaPadraoState<SequenciaSopGrupo> state, String query)
        {
            // Builds the query string: with tamanhoDaPagina 20, preservarDados true and 40 items
            // already loaded, it becomes "?pagesize=20&skip=40&orderby=...&query=searchable%3D"
            // plus the uppercased, URL-encoded text. A null query leaves the value after "%3D" empty.
            return (new SequenciaSopController(appContext)).getAll("?pagesize=" + tamanhoDaPagina + (state.preservarDados ? "&skip=" + items.size() : "") + "&orderby=" + orderBy + "&query=searchable%3D" + (query != null ? Uri.encode(query.toUpperCase()) : ""));
        }

        @Override
        public ListaPadraoState<SequenciaSopGrupo> createNewState() {
            return new SequenciaSOPGrupoListState();
        }

        @Override
        public Result<Boolean> excluir(SequenciaSopGrupo item) {
            // Deletion is delegated to the controller using only the group's id, and its Result is
            // returned unchanged.
            return (new SequenciaSopController(appContext)).delete(item.id);
        }
    }

    class SequenciaSopGrupoViewModelFactory extends EntityViewModelFactory<SequenciaSopGrupo>
    {
        public SequenciaSopGrupoViewModelFactory(Context context) {
            super(context);
        }
    }

    class SequenciaSOPGrupoListState extends ListaPadraoState<SequenciaSopGrupo> {

    }

    private Context context = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every field is assigned before super.onCreate, so they are set when the base class runs.
        this.titulo = "Sequências SOP";
        viewModel = new SequenciaSopGrupoViewModel(AppContext.getInstance(getApplicationContext()));
        itemsAdapter = new EntityAdapter<SequenciaSopGrupo>(this);
        context = getBaseContext();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SequenciaSopGrupo item = null;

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
            // The name is shown only when groupPosition falls inside the loaded items.
            txtNome.setText(item.nome);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // item is null when groupPosition is past the end of the list, and the texts below are
        // then left unchanged.
        SequenciaSopGrupo item = groupPosition < viewModel.items.size() ? viewModel.items.get(groupPosition) : null;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fragment_sequencia_sop_lista_detalhe, null);
        }

        TextView txtNome = (TextView) convertView.findViewById(R.id.fragment_sequencia_sop_lista_detalhe_txtNome);
        TextView txtQuantidadeDeTestes = (TextView) convertView.findViewById(R.id.fragment_sequencia_sop_lista_detalhe_txtQuantidadeDeTestes);

        if (item != null) {
            txtNome.setText(getString(R.string.txt_nome) + ": " + (item.nome == null ? "" : item.nome));
            // A null quantidadeDeTestes shows as "label: " with nothing after the colon.
            txtQuantidadeDeTestes.setText(getString(R.string.txt_numero_de_testes) + ": " + (item.quantidadeDeTestes != null ? item.quantidadeDeTestes : ""));
        }

        return convertView;
    }

    @Override
    public void aoExpandirItem(SequenciaSopGrupo item, int groupPosition) {
        // Groups marked sequenciaNeos cannot be deleted from this screen, so the delete button is
        // hidden for them.
        btnExcluir.setVisibility(item.sequenciaNeos ? View.GONE : View.VISIBLE);
    }

    @Override
    public void aoInserir() {
        Intent intent = new Intent(getBaseContext(), SequenciaSopFormActivity.class);
        intent.putExtra("CONTEXT_SCREEN", 1);

        startActivityForResult(intent, 1);
    }

    @Override
    public void aoEditar() {
        if (itemSelecionado != null) {

            Intent intent = new Intent(getBaseContext(), SequenciaSopFormActivity.class);
            intent.putExtra("CONTEXT_SCREEN", 0);
            // Only the id is sent, unlike the item list, which sends the whole serialized group.
            intent.putExtra("ITEM_ID", itemSelecionado.id);

            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Any RESULT_OK return from the form reloads the list, whether the action was an
            // insert or an edit.
            viewModel.pesquisar(false);
        }
    }
}

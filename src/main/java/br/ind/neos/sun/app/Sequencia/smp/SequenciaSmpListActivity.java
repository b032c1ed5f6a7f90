/*
 * Shows SMP sequence groups in an expandable list, where a group row holds the bold name and its
 * child row holds the name and the test count. The title, view model and adapter are assigned
 * before super.onCreate runs. Insert and edit open SequenciaSmpFormActivity with request code 1,
 * and an OK result reloads the list. The inner view model fetches pages of groups from
 * SequenciaSmpController and deletes groups through it.
 */
package br.ind.neos.sun.app.Sequencia.smp;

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
import br.ind.neos.sun.domain.controller.SequenciaSmpController;
import br.ind.neos.sun.domain.model.SequenciaSmpGrupo;
import br.ind.neos.sun.framework.Result;

import java.util.List;

public class SequenciaSmpListActivity extends ListaPadraoActivity<SequenciaSmpGrupo> {

    /**
     * Base context saved in onCreate and used to get the inflater in both row callbacks, so it is
     * null until onCreate has run.
     */
    private Context context = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        titulo = "Sequências SMP";
        viewModel = new SequenciaSmpGrupoViewModel(
                AppContext.getInstance(this.getApplicationContext())
        );
        itemsAdapter =  new EntityAdapter<>(this);
        context = this.getBaseContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A recycled view is reused as is; only a null one is inflated, with no parent.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_sequencia_smp_lista_grupo, null);
        }

        TextView txtNome = convertView.findViewById(R.id.fragment_sequencia_smp_lista_grupo_txtNome);
        txtNome.setTypeface(null, Typeface.BOLD);

        // A position past the end of the items leaves the recycled text unchanged instead of
        // throwing.
        SequenciaSmpGrupo grupo = null;
        if (groupPosition < viewModel.items.size())
            grupo = viewModel.items.get(groupPosition);
        if(grupo!=null){
            txtNome.setText(grupo.nome);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // As in the group view, a position past the end of the items leaves the texts as the
        // recycled view had them.
        SequenciaSmpGrupo grupo = null;
        if (groupPosition < viewModel.items.size())
            grupo = viewModel.items.get(groupPosition);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_sequencia_smp_lista_detalhe, null);
        }
        TextView txtNome = convertView.findViewById(R.id.fragment_sequencia_smp_lista_detalhe_txtNome);
        TextView txtQuantidadeDeTestes = convertView.findViewById(R.id.fragment_sequencia_smp_lista_detalhe_txtQuantidadeDeTestes);

        if (grupo != null) {
            // A null name or test count shows as an empty value after the label and colon.
            txtNome.setText(getString(R.string.txt_nome) + ": " + (grupo.nome == null ? "" : grupo.nome));
            txtQuantidadeDeTestes.setText(getString(R.string.txt_numero_de_testes) + ": " + (grupo.quantidadeDeTestes != null ? grupo.quantidadeDeTestes : ""));
        }

        return convertView;
    }

    @Override
    public void aoExpandirItem(SequenciaSmpGrupo item, int position) {
        // Groups with sequenciaNeos set hide the delete button; every other group shows it.
        btnExcluir.setVisibility((item.sequenciaNeos) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void aoInserir() {
        Intent intent = new Intent(getBaseContext(), SequenciaSmpFormActivity.class);
        // CONTEXT_SCREEN is 1 for insert here and 0 in aoEditar, which also sends the selected
        // group's id.
        intent.putExtra("CONTEXT_SCREEN", 1);
        startActivityForResult(intent, 1);
    }

    @Override
    public void aoEditar() {
        if (itemSelecionado != null) {
            Intent intent = new Intent(getBaseContext(), SequenciaSmpFormActivity.class);
            intent.putExtra("CONTEXT_SCREEN", 0);
            intent.putExtra("ITEM_ID", itemSelecionado.id);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // check for the results
        if (resultCode == RESULT_OK) {
            // The list is reloaded only on RESULT_OK, so a form closed without saving leaves the
            // list untouched.
            viewModel.pesquisar(false);
        }
    }

    class SequenciaSmpGrupoViewModelFactory extends EntityViewModelFactory<SequenciaSmpGrupo> {
        public SequenciaSmpGrupoViewModelFactory(Context context) {
            super(context);
        }
    }

    class SequenciaSmpGrupoViewModel extends EntityViewModel<SequenciaSmpGrupo> {

        public SequenciaSmpGrupoViewModel(AppContext appContext) {
            super(appContext);
        }

        @Override
        public Result<List<SequenciaSmpGrupo>> getItems(ListaPadraoState<SequenciaSmpGrupo> estadoAtual, String filtro) {
            // Example: with page size 20, preservarDados true, 40 items loaded, orderBy "nome" and
            // filter "abc", the query is
            // "?pagesize=20&skip=40&orderby=nome&query=searchable%3DABC". Without preservarDados
            // the skip part is dropped, and a null filter leaves nothing after "%3D" (an encoded
            // '=').
            return new SequenciaSmpController(appContext).getAll(
                    "?pagesize=" + tamanhoDaPagina + (estadoAtual.preservarDados ? "&skip=" + items.size() : "") + "&orderby=" + orderBy + "&query=searchable%3D" + (filtro != null ? Uri.encode(filtro.toUpperCase()) : ""));
        }

        @Override
        public ListaPadraoState<SequenciaSmpGrupo> createNewState() {
            return new SequenciaSMPGrupoListState();
        }

        @Override
        public Result<Boolean> excluir(SequenciaSmpGrupo entity) {
            // Deletes by the entity's id and returns the controller's result unchanged.
            return new SequenciaSmpController(appContext).delete(entity.id);
        }
    }

    /**
     * Adds no members; createNewState returns instances of it.
     */
    class SequenciaSMPGrupoListState extends ListaPadraoState<SequenciaSmpGrupo> {

    }
}

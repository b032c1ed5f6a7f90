/*
 * Shows AVM sequence groups in an expandable list built on ListaPadraoActivity: each group row
 * shows the name in bold, and its child row shows the name and test count. The inner view model
 * fetches pages through SequenciaAvmController using a query string it builds, and deletes by id.
 * Insert and edit open SequenciaAvmFormActivity with a CONTEXT_SCREEN extra and request code 1. A
 * RESULT_OK coming back from that form makes the view model search again.
 */
package br.ind.neos.sun.app.Sequencia.avm;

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
import br.ind.neos.sun.domain.controller.SequenciaAvmController;
import br.ind.neos.sun.domain.model.SequenciaAvmGrupo;
import br.ind.neos.sun.framework.Result;

import java.util.List;

public class SequenciaAvmListActivity extends ListaPadraoActivity<SequenciaAvmGrupo> {

    private Context context = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // titulo, viewModel and itemsAdapter are assigned before super.onCreate, so they are
        // already set while the base class's onCreate runs.
        this.titulo = "Sequências AVM";
        this.viewModel = new SequenciaAvmGrupoViewModel(AppContext.getInstance(getApplicationContext()));
        this.itemsAdapter = new EntityAdapter<SequenciaAvmGrupo>(this);
        // Kept for the inflater lookups in getGroupView and getChildView.
        context = this.getBaseContext();
        super.onCreate(savedInstanceState);
    }

    class SequenciaAvmGrupoViewModelFactory extends EntityViewModelFactory<SequenciaAvmGrupo> {
        public SequenciaAvmGrupoViewModelFactory(Context context) {
            super(context);
        }
    }

    class SequenciaAvmGrupoViewModel extends EntityViewModel<SequenciaAvmGrupo> {

        public SequenciaAvmGrupoViewModel(AppContext appContext) {
            super(appContext);
        }

        @Override
        public Result<List<SequenciaAvmGrupo>> getItems(
            ListaPadraoState<SequenciaAvmGrupo> listaPadraoState,
            String query) {

            // The incoming query is replaced by the full URL query. With tamanhoDaPagina 20,
            // preservarDados true, 40 items loaded and search text "ab", it becomes
            // "?pagesize=20&skip=40&orderby=<orderBy>&query=searchable%3DAB". %3D is an encoded
            // "=". A null search leaves searchable with an empty value, and when preservarDados is
            // false the skip part is left out.
            SequenciaAvmController controller = new SequenciaAvmController(appContext);
            query = "?pagesize=" + tamanhoDaPagina
                    + (listaPadraoState.preservarDados ? "&skip=" + items.size() : "")
                    + "&orderby=" + orderBy
                    + "&query=searchable%3D" + (query != null ? Uri.encode(query.toUpperCase()) : "");

            return controller.getAll(query);
        }

        @Override
        public ListaPadraoState<SequenciaAvmGrupo> createNewState() {
            // Each call returns a fresh state object with no fields of its own.
            return new SequenciaAVMGrupoListState();
        }

        @Override
        public Result<Boolean> excluir(SequenciaAvmGrupo item) {
            SequenciaAvmController controller = new SequenciaAvmController(appContext);
            // The controller's Result goes back unchanged, so the caller handles success or error.
            return controller.delete(item.id);
        }
    }

    class SequenciaAVMGrupoListState
        extends ListaPadraoState<SequenciaAvmGrupo> { }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        SequenciaAvmGrupo object = null;

        // A layout is inflated only when no recycled view is supplied. Otherwise the recycled view
        // is filled again.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_sequencia_avm_lista_grupo, null);
        }


        TextView txtNome = (TextView) convertView.findViewById(R.id.fragment_sequencia_avm_lista_grupo_txtNome);

        txtNome.setTypeface(null, Typeface.BOLD);
        // Positions past the loaded items leave object null. The name is then not set, so a
        // recycled view keeps its old text.
        if (groupPosition < this.viewModel.items.size())
            object = this.viewModel.items.get(groupPosition);

        if (object != null) {
            txtNome.setText(object.nome);
        }

        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // As in the group view, a position past the loaded items leaves object null, and the
        // recycled view's old text is left in place.
        SequenciaAvmGrupo object = null;
        if (groupPosition < this.viewModel.items.size())
            object = this.viewModel.items.get(groupPosition);


        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.fragment_sequencia_avm_lista_detalhe, null);
        }

        TextView txtNome = (TextView) convertView.findViewById(R.id.fragment_sequencia_avm_lista_detalhe_txtNome);
        TextView txtQuantidadeDeTestes = (TextView) convertView.findViewById(R.id.fragment_sequencia_avm_lista_detalhe_txtQuantidadeDeTestes);

        // Each line is a label, then ": ", then the value. A null nome or quantidadeDeTestes shows
        // the label with an empty value.
        String textoNome = getString(R.string.txt_nome);
        String textoNumeroDeTestes = getString(R.string.txt_numero_de_testes);
        if (object != null) {
            txtNome.setText(textoNome + ": " + (object.nome == null ? "" : object.nome));
            txtQuantidadeDeTestes.setText(textoNumeroDeTestes + ": " + (object.quantidadeDeTestes == null ? "" : object.quantidadeDeTestes));
        }
        return convertView;
    }

    @Override
    public void aoExpandirItem(SequenciaAvmGrupo item, int groupPosition){
        // The delete button is hidden for items with sequenciaNeos set and shown for all other
        // items.
        btnExcluir.setVisibility(item.sequenciaNeos ? View.GONE : View.VISIBLE);
    }

    @Override
    public void aoInserir() {
        // Request code 1 is shared with edit, and onActivityResult does not check requestCode.
        Intent intent = new Intent(this.getBaseContext(), SequenciaAvmFormActivity.class);
        // 1 = tela de inserção
        intent.putExtra("CONTEXT_SCREEN", 1);
        startActivityForResult(intent, 1);
    }

    @Override
    public void aoEditar() {
        // If nothing is selected, edit does nothing.
        if (this.itemSelecionado != null) {
            Intent intent = new Intent(this.getBaseContext(), SequenciaAvmFormActivity.class);
            // 0 = tela de edição
            intent.putExtra("CONTEXT_SCREEN", 0);
            intent.putExtra("ITEM_ID", this.itemSelecionado.id);
            startActivityForResult(intent, 1);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed form results leave the list as it is. Only RESULT_OK reloads it.
        if(resultCode == RESULT_OK){
            super.viewModel.pesquisar(false);
        }
    }

}

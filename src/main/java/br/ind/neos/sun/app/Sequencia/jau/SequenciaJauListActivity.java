/*
 * Lists test groups loaded from the server through SequenciaJauController and opens
 * SequenciaJauFormActivity to create or edit one. The view model builds the query string from page
 * size, an optional skip, the order and an upper-cased search term, and deletes a group through
 * the controller by its id. Each row shows the group name, and its detail shows the name and the
 * number of tests. Groups with sequenciaNeos set hide the delete button, and after the form
 * returns RESULT_OK the list is reloaded.
 */
package br.ind.neos.sun.app.Sequencia.jau;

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
import br.ind.neos.sun.domain.controller.SequenciaJauController;
import br.ind.neos.sun.domain.model.SequenciaJauGrupo;
import br.ind.neos.sun.framework.Result;

import java.util.List;

public class SequenciaJauListActivity extends ListaPadraoActivity<SequenciaJauGrupo> {
    class SequenciaJAUGrupoListState extends ListaPadraoState<SequenciaJauGrupo> { }

    private Context context = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        titulo = "Sequências JAU";
        viewModel = new SequenciaJauGrupoViewModel(AppContext.getInstance(getApplicationContext()));
        itemsAdapter = new EntityAdapter<>(this);
        context = getBaseContext();
        super.onCreate(savedInstanceState);
    }

    class SequenciaJauGrupoViewModelFactory extends EntityViewModelFactory<SequenciaJauGrupo> {
        public SequenciaJauGrupoViewModelFactory(Context context) {
            super(context);
        }
    }

    class SequenciaJauGrupoViewModel extends EntityViewModel<SequenciaJauGrupo> {
        public SequenciaJauGrupoViewModel(AppContext appContext) {
            super(appContext);
        }

        @Override
        public Result<List<SequenciaJauGrupo>> getItems(ListaPadraoState<SequenciaJauGrupo> state, String query){
            return new SequenciaJauController(this.appContext)
                    .getAll("?pagesize=" + tamanhoDaPagina
                            + (state.preservarDados ? "&skip=" + items.size() : "")
                            + "&orderby=" + orderBy
                            + "&query=searchable%3D" + (query != null ? Uri.encode(query.toUpperCase()) : ""));
        }

        @Override
        public ListaPadraoState<SequenciaJauGrupo> createNewState() {
            return new SequenciaJAUGrupoListState();
        }

        @Override
        public Result<Boolean> excluir(SequenciaJauGrupo item){
            return new SequenciaJauController(appContext).delete(item.id);
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        SequenciaJauGrupo item = null;
        if (view == null) {
            LayoutInflater layoutInflator = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            view = layoutInflator.inflate(R.layout.fragment_sequencia_jau_lista_grupo, null);
        }
        TextView txtNome = (TextView) view.findViewById(R.id.fragment_sequencia_jau_lista_grupo_txtNome);
        txtNome.setTypeface(null, Typeface.BOLD);
        if (groupPosition < this.viewModel.items.size())
            item = this.viewModel.items.get(groupPosition);
        if (item != null)
            txtNome.setText(item.nome);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {

        SequenciaJauGrupo grupoDeTestes = null;

        // Positions past the loaded items leave grupoDeTestes null, and the view is left blank
        // below.
        if (groupPosition < this.viewModel.items.size()) {
            grupoDeTestes = this.viewModel.items.get(groupPosition);
        }

        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = infalInflater.inflate(R.layout.fragment_sequencia_jau_lista_detalhe, null);
        }

        TextView txtNome = view.findViewById(R.id.fragment_sequencia_jau_lista_detalhe_txtNome);
        TextView txtQuantidadeDeTestes = view.findViewById(R.id.fragment_sequencia_jau_lista_detalhe_txtQuantidadeDeTestes);

        if (grupoDeTestes == null) {
            txtNome.setText("");
            txtQuantidadeDeTestes.setText("");
            return view;
        }

        // A null name or test count is shown as an empty value after its label.
        txtNome.setText(getString(R.string.txt_nome) + ": " +
                ((grupoDeTestes.nome != null) ? grupoDeTestes.nome : ""));

        txtQuantidadeDeTestes.setText(getString(R.string.txt_numero_de_testes) + ": " +
                ((grupoDeTestes.quantidadeDeTestes != null) ? grupoDeTestes.quantidadeDeTestes : ""));
        return view;
    }

    @Override
    public void aoExpandirItem(SequenciaJauGrupo selecionado, int index) {
        btnExcluir.setVisibility(selecionado.sequenciaNeos ? View.GONE : View.VISIBLE);
    }

    @Override
    public void aoInserir() {
        Intent intent = new Intent(getBaseContext(), SequenciaJauFormActivity.class);
        intent.putExtra("CONTEXT_SCREEN", 1);
        startActivityForResult(intent, 1);

    }

    @Override
    public void aoEditar() {
        if (itemSelecionado != null) {
            Intent intent = new Intent(getBaseContext(), SequenciaJauFormActivity.class);
            intent.putExtra("CONTEXT_SCREEN", 0);
            intent.putExtra("ITEM_ID", itemSelecionado.id);
            startActivityForResult(intent, 1);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            viewModel.pesquisar(false);
        }
    }

}

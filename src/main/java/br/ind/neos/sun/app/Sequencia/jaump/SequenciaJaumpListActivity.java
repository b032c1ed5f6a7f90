/*
 * Lists test groups as an expandable list: each row shows the group name in bold, and its detail
 * shows the name and the test count. The view model pages through SequenciaJaumpController.getAll
 * and deletes by id with SequenciaJaumpController.delete. New and edit both open
 * SequenciaJaumpFormActivity, with an edit passing only the group's id. Any RESULT_OK that comes
 * back triggers a refresh. When a sequenciaNeos group is expanded, the delete button is hidden.
 */
package br.ind.neos.sun.app.Sequencia.jaump;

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
import br.ind.neos.sun.domain.controller.SequenciaJaumpController;
import br.ind.neos.sun.domain.model.SequenciaJaumpGrupo;
import br.ind.neos.sun.framework.Result;

import java.util.List;

public class SequenciaJaumpListActivity extends ListaPadraoActivity<SequenciaJaumpGrupo> {

    /**
     * Base context, used only for the layout inflater.
     */
    private Context context = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        this.titulo = "Sequências JAUMP";
        this.viewModel = new SequenciaJaumpGrupoViewModel(AppContext.getInstance(getApplicationContext()));
        this.itemsAdapter = new EntityAdapter<SequenciaJaumpGrupo>(this);
        this.context = this.getBaseContext();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        SequenciaJaumpGrupo grupo = null;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated only when there is no view to reuse.
            convertView = inflater.inflate(R.layout.fragment_sequencia_jaump_lista_grupo, null);
        }

        TextView txtNome = convertView.findViewById(
                R.id.fragment_sequencia_jaump_lista_grupo_txtNome);

        txtNome.setTypeface(null, Typeface.BOLD);

        if (groupPosition < this.viewModel.items.size()) {
            grupo = this.viewModel.items.get(groupPosition);
        }

        if (grupo != null) {
            txtNome.setText(grupo.nome);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SequenciaJaumpGrupo grupo = null;

        if (groupPosition < this.viewModel.items.size()) {
            grupo = this.viewModel.items.get(groupPosition);
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_sequencia_jaump_lista_detalhe, null);
        }

        TextView txtNome = convertView.findViewById(R.id.fragment_sequencia_jaump_lista_detalhe_txtNome);
        TextView txtQuantidadeDeTestes = convertView.findViewById(R.id.fragment_sequencia_jaump_lista_detalhe_txtQuantidadeDeTestes);

        // grupo is null if groupPosition is out of range, and the texts are then left unchanged.
        if (grupo != null) {
            txtNome.setText(getString(R.string.txt_nome) + ": " + (grupo.nome == null ? "" : grupo.nome));
            // A missing count shows the label and ": " with nothing after it.
            txtQuantidadeDeTestes.setText(getString(R.string.txt_numero_de_testes) + ": " + (grupo.quantidadeDeTestes != null ? grupo.quantidadeDeTestes : ""));
        }

        return convertView;
    }

    @Override
    public void aoExpandirItem(SequenciaJaumpGrupo grupo, int index) {
        // The button's visibility comes from the group most recently expanded.
        btnExcluir.setVisibility(grupo.sequenciaNeos ? View.GONE : View.VISIBLE);
    }

    @Override
    public void aoInserir() {
        Intent I = new Intent(this.getBaseContext(), SequenciaJaumpFormActivity.class);
        // CONTEXT_SCREEN is 1 for an insert and 0 in aoEditar, and both use request code 1.
        I.putExtra("CONTEXT_SCREEN", 1);
        this.startActivityForResult(I, 1);
    }

    @Override
    public void aoEditar() {
        if (this.itemSelecionado != null) {
            var item = this.itemSelecionado;
            Intent I = new Intent(this.getBaseContext(), SequenciaJaumpFormActivity.class);
            I.putExtra("CONTEXT_SCREEN", 0);
            // Only the id is passed, unlike the item list screen, which sends the whole entry.
            I.putExtra("ITEM_ID", item.id);
            this.startActivityForResult(I, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Any OK result reloads the list, whatever request code it came from.
            this.viewModel.pesquisar(false);
        }
    }

    class SequenciaJaumpGrupoViewModelFactory extends EntityViewModelFactory<SequenciaJaumpGrupo> {

        public SequenciaJaumpGrupoViewModelFactory(Context context) {
            super(context);
        }
    }

    class SequenciaJAUMPGrupoListState extends ListaPadraoState<SequenciaJaumpGrupo> {
    }

    class SequenciaJaumpGrupoViewModel extends EntityViewModel<SequenciaJaumpGrupo> {

        public SequenciaJaumpGrupoViewModel(AppContext appContext) {
            super(appContext);
        }

        /**
         * For example, with tamanhoDaPagina 20, preservarDados false and a null search, the string
         * is "?pagesize=20&orderby=" plus orderBy, then "&query=searchable%3D" with an empty
         * value; %3D is the encoded '='.
         */
        @Override
        public Result<List<SequenciaJaumpGrupo>> getItems(ListaPadraoState<SequenciaJaumpGrupo> state, String pesquisa) {
            // With preservarDados, the skip value is the number of rows already loaded, e.g. 20
            // loaded means skip=20 for the next page. The search text is uppercased and URL
            // encoded before it is appended.
            return new SequenciaJaumpController(this.appContext).getAll(
                    "?pagesize=" + tamanhoDaPagina +
                            (state.preservarDados ? ("&skip=" + this.items.size()) : "") +
                            "&orderby=" + this.orderBy +
                            "&query=searchable%3D" + (pesquisa != null ? Uri.encode(pesquisa.toUpperCase()) : ""));
        }

        @Override
        public ListaPadraoState<SequenciaJaumpGrupo> createNewState() {
            return new SequenciaJAUMPGrupoListState();
        }

        @Override
        public Result<Boolean> excluir(SequenciaJaumpGrupo item) {
            // The controller's result is passed back as is, so success or error comes from
            // SequenciaJaumpController.delete.
            return new SequenciaJaumpController(this.appContext).delete(item.id);
        }
    }
}

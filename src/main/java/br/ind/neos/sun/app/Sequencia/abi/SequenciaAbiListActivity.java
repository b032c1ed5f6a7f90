/*
 * Lists ABI sequence groups fetched through SequenciaAbiController, paged and filtered by the
 * search text, with each group's name as its header and its name and test count as detail. Insert
 * opens the form with no item, edit passes only the selected group's id, and any OK result from
 * the form reloads the list. Deletion goes through the controller by id, and expanding a group
 * flagged sequenciaNeos hides the delete button.
 */
package br.ind.neos.sun.app.Sequencia.abi;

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
import br.ind.neos.sun.domain.controller.SequenciaAbiController;
import br.ind.neos.sun.domain.model.SequenciaAbiGrupo;
import br.ind.neos.sun.framework.Result;

import java.util.List;

public class SequenciaAbiListActivity
        extends ListaPadraoActivity<SequenciaAbiGrupo> {

    private Context context = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        this.titulo = getString(R.string.txt_sequencias_abi);
        this.viewModel = new SequenciaAbiGrupoViewModel(AppContext.getInstance(getApplicationContext()));
        this.itemsAdapter = new EntityAdapter<>(this);
        context = this.getBaseContext();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SequenciaAbiGrupo model = null;
        LayoutInflater layoutInflater = null;
        TextView txtNome;

        // The inflater is fetched only when no recycled view is passed in; recycled rows only get
        // their text rewritten.
        if (convertView == null) {
            layoutInflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = layoutInflater.inflate(R.layout.fragment_sequencia_abi_lista_grupo, null);
        }

        txtNome = convertView.findViewById(R.id.fragment_sequencia_abi_lista_grupo_txtNome);
        txtNome.setTypeface(null, Typeface.BOLD);

        // An out-of-range position leaves model null, so the row keeps its previous text.
        if (groupPosition < viewModel.items.size()) {
            model = viewModel.items.get(groupPosition);
        }

        if (model != null) {
            txtNome.setText(model.nome);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = null;
        SequenciaAbiGrupo model = null;
        TextView txtNome;
        TextView txtQuantidadeDeTestes;
        String texto;

        // As in the group view, model stays null when the position is out of range, and the row
        // texts are then left as they were.
        if (groupPosition < viewModel.items.size()) {
            model = viewModel.items.get(groupPosition);
        }

        layoutInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fragment_sequencia_abi_lista_detalhe, null);
        }

        txtNome = convertView.findViewById(R.id.fragment_sequencia_abi_lista_detalhe_txtNome);
        txtQuantidadeDeTestes = convertView.findViewById(R.id.fragment_sequencia_abi_lista_detalhe_txtQuantidadeDeTestes);

        if (model != null) {
            // A null name is shown as empty after the label.
            texto = getString(R.string.txt_nome) + ": " + (model.nome == null ? "" : model.nome);
            txtNome.setText(texto);

            // A null test count is shown as empty; otherwise the number is appended to the label
            // through string concatenation.
            texto = getString(R.string.txt_numero_de_testes) + ": " + (model.quantidadeDeTestes != null ? model.quantidadeDeTestes : "");
            txtQuantidadeDeTestes.setText(texto);
        }

        return convertView;
    }

    @Override
    public void aoExpandirItem(SequenciaAbiGrupo item, int index) {
        // Only the delete button follows the flag here; the new button is left as it is.
        this.btnExcluir.setVisibility(item.sequenciaNeos ? View.GONE : View.VISIBLE);
    }

    @Override
    public void aoInserir() {
        Intent intent = new Intent(getBaseContext(), SequenciaAbiFormActivity.class);
        intent.putExtra("CONTEXT_SCREEN", 1);
        startActivityForResult(intent, 1);
    }

    @Override
    public void aoEditar() {
        if (itemSelecionado != null) {
            Intent intent = new Intent(getBaseContext(), SequenciaAbiFormActivity.class);
            intent.putExtra("CONTEXT_SCREEN", 0);
            // Only the id is passed, unlike the item list, which sends the whole serialized item.
            intent.putExtra("ITEM_ID", itemSelecionado.id);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result reloads; the request code is not checked, and pesquisar(false) is the same
        // call the item list uses after its form returns.
        if (resultCode == RESULT_OK) {
            viewModel.pesquisar(false);
        }
    }

    class SequenciaABIGrupoListState extends ListaPadraoState<SequenciaAbiGrupo> {
    }

    class SequenciaAbiGrupoViewModelFactory extends EntityViewModelFactory<SequenciaAbiGrupo> {

        public SequenciaAbiGrupoViewModelFactory(Context context) {
            super(context);
        }
    }

    class SequenciaAbiGrupoViewModel extends EntityViewModel<SequenciaAbiGrupo> {

        public SequenciaAbiGrupoViewModel(AppContext appContext) {
            super(appContext);
        }

        @Override
        public Result<List<SequenciaAbiGrupo>> getItems(ListaPadraoState<SequenciaAbiGrupo> state, String query) {
            // Builds the query string: with a page size of 20, 20 items already loaded,
            // preservarDados true and search "abc", it is "?pagesize=20&skip=20&orderby=" +
            // orderBy + "&query=searchable%3DABC". Skip is added only when preserving data, so the
            // next page starts after the loaded items. The search is uppercased and URI-encoded,
            // %3D is the encoded "=", and a null query leaves the value empty.
            return new SequenciaAbiController(this.appContext).getAll(("?pagesize=" + tamanhoDaPagina) + (state.preservarDados ? "&skip=" + this.items.size() : "") + "&orderby=" + orderBy + "&query=searchable%3D" + (query == null ? "" : Uri.encode(query.toUpperCase())));
        }

        @Override
        public ListaPadraoState<SequenciaAbiGrupo> createNewState() {
            return new SequenciaABIGrupoListState();
        }

        @Override
        public Result<Boolean> excluir(SequenciaAbiGrupo item) {
            // Deletes on the server by id, and the controller's result is returned unchanged.
            return new SequenciaAbiController(this.appContext).delete(item.id);
        }
    }
}

/*
 * Lists SequenciaAseGrupo records fetched through SequenciaAseController, each shown as a bold
 * name header with a detail row of name and test count. The view model builds the controller's
 * query string from the page size, the number of rows already loaded and the search text, and it
 * deletes by id through the same controller. Insert and edit open SequenciaAseFormActivity,
 * passing only the id when editing. On RESULT_OK the list is fetched again rather than updated
 * from the reply.
 */
package br.ind.neos.sun.app.Sequencia.ase;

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
import br.ind.neos.sun.domain.controller.SequenciaAseController;
import br.ind.neos.sun.domain.model.SequenciaAseGrupo;
import br.ind.neos.sun.framework.Result;

import java.util.List;

public class SequenciaAseListActivity extends ListaPadraoActivity<SequenciaAseGrupo> {

    /**
     * Base context captured in onCreate. getGroupView and getChildView take their inflater from
     * it, so it must be set before any row is bound.
     */
    private Context context = null;
    @Override
    public void onCreate(Bundle bundle) {
        this.titulo = getString(R.string.txt_sequencias_ase);
        this.viewModel = new SequenciaAseGrupoViewModel(AppContext.getInstance(getApplicationContext()));
        this.itemsAdapter = new EntityAdapter<>(this);

        this.context = getBaseContext();

        super.onCreate(bundle);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View view = convertView;

        if(view==null){
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.fragment_sequencia_ase_lista_grupo, null);
        }


        TextView txtNome = view.findViewById(R.id.fragment_sequencia_ase_lista_grupo_txtNome);
        txtNome.setTypeface(null,Typeface.BOLD);

        SequenciaAseGrupo c = groupPosition < viewModel.items.size() ? viewModel.items.get(groupPosition) : null;
        // The header shows only the group's nome, and a null item leaves the recycled text in
        // place.
        if (c != null)
            txtNome.setText(c.nome);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


        // A position past items.size() makes item null, and the recycled row's texts are then
        // left unchanged.
        SequenciaAseGrupo item = groupPosition < viewModel.items.size() ? viewModel.items.get(groupPosition) : null;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = convertView;

        if(view == null){

            view = inflater.inflate(R.layout.fragment_sequencia_ase_lista_detalhe, null);
        }

        TextView txtNome = view.findViewById(R.id.fragment_sequencia_ase_lista_detalhe_txtNome);
        TextView txtQuantidadeDeTestes = view.findViewById(R.id.fragment_sequencia_ase_lista_detalhe_txtQuantidadeDeTestes);

        if (item != null) {
            txtNome.setText(getString(R.string.txt_nome) + ": " + (item.nome == null ? "" : item.nome));
            // Null fields show as empty after the label, so a missing count gives "<label>: ".
            txtQuantidadeDeTestes.setText(getString(R.string.txt_numero_de_testes) + ": " + (item.quantidadeDeTestes == null ? "" : item.quantidadeDeTestes));
        }

        return view;
    }

    @Override
    public void aoExpandirItem(SequenciaAseGrupo item, int itemIndex) {
        // Groups flagged sequenciaNeos cannot be deleted from here. The insert button's visibility
        // is left as it was.
        btnExcluir.setVisibility(item.sequenciaNeos ? View.GONE  : View.VISIBLE);
    }

    @Override
    public void aoInserir() {
        Intent intent = new Intent(getBaseContext(), SequenciaAseFormActivity.class);
        // CONTEXT_SCREEN 1 means insert and 0 means edit. Unlike the item screen, no group JSON is
        // sent.
        intent.putExtra("CONTEXT_SCREEN", 1);
        startActivityForResult(intent,1);
    }

    @Override
    public void aoEditar() {
        if(this.itemSelecionado != null) {
            Intent intent = new Intent(getBaseContext(), SequenciaAseFormActivity.class);
            intent.putExtra("CONTEXT_SCREEN", 0);
            // Only the id travels to the form; no serialized copy of the group is sent.
            intent.putExtra("ITEM_ID", this.itemSelecionado.id);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            // Any RESULT_OK reloads from the controller, and the request code and returned data
            // are not read.
            this.viewModel.pesquisar(false);
        }

    }

    class SequenciaAseGrupoViewModelFactory extends EntityViewModelFactory<SequenciaAseGrupo>{
        public SequenciaAseGrupoViewModelFactory(Context ctx){
            super(ctx);
        }
    }

    class SequenciaAseGrupoViewModel extends EntityViewModel<SequenciaAseGrupo> {
        public SequenciaAseGrupoViewModel(AppContext appContext){
            super(appContext);
        }

        @Override
        public Result<List<SequenciaAseGrupo>> getItems(ListaPadraoState<SequenciaAseGrupo> state, String query) {
            // When preservarDados is set, skip equals the number of rows already held, so the
            // request starts after them. For example, page size 20 with 40 rows loaded and query
            // "ab" yields "?pagesize=20&skip=40&orderby=<orderBy>&query=searchable%3DAB". The
            // search text is upper-cased and URI-encoded after an already-encoded "=" (%3D). A
            // null query leaves "searchable%3D" with nothing after it.
            return new SequenciaAseController(appContext)
                    .getAll("?pagesize=" + tamanhoDaPagina +
                            (state.preservarDados ? "&skip="+this.items.size()  : "" ) +
                            "&orderby=" +
                            orderBy +
                            "&query=" + "searchable%3D" + (query != null ? Uri.encode(query.toUpperCase()) : ""));
        }

        @Override
        public ListaPadraoState<SequenciaAseGrupo> createNewState() {
            return new SequenciaASEGrupoListState();
        }

        @Override
        public Result<Boolean> excluir(SequenciaAseGrupo item){
            SequenciaAseController controller = new SequenciaAseController(appContext);
            // Deletion goes through the controller by id, and its Result is returned as is.
            return controller.delete(item.id);
        }
    }

    class SequenciaASEGrupoListState extends ListaPadraoState<SequenciaAseGrupo> {

    }


}

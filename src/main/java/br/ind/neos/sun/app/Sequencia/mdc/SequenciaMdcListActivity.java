/*
 * Lists the MDC sequence groups fetched through SequenciaMdcController, showing a bold name header
 * and a detail row with the name and test count of each group. The view model builds a paged query
 * string for getAll and deletes by id. New and edit open SequenciaMdcFormActivity, and edit passes
 * only the group's id. Any RESULT_OK return starts a fresh search. When a group flagged
 * sequenciaNeos is expanded, the delete button is hidden.
 */
package br.ind.neos.sun.app.Sequencia.mdc;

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
import br.ind.neos.sun.domain.controller.SequenciaMdcController;
import br.ind.neos.sun.domain.model.SequenciaMdcGrupo;
import br.ind.neos.sun.framework.Result;

import java.util.List;

public class SequenciaMdcListActivity extends ListaPadraoActivity<SequenciaMdcGrupo> {
    /**
     * The base context from onCreate. Both row builders use it to get the layout inflater.
     */
    private Context context = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.titulo = "Sequências MDC";
        viewModel = new SequenciaMdcGrupoViewModel(AppContext.getInstance(getApplicationContext()));
        itemsAdapter = new EntityAdapter<SequenciaMdcGrupo>(this);
        context=getBaseContext();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.fragment_sequencia_mdc_lista_grupo, null);
        }

        TextView txtNomeGrupo = (TextView)view.findViewById(R.id.fragment_sequencia_mdc_lista_grupo_txtNome);

        txtNomeGrupo.setTypeface(null, Typeface.BOLD);


        // The bounds check keeps a stale position from throwing. The name is left unset when there
        // is no group.
        SequenciaMdcGrupo item = groupPosition < viewModel.items.size() ? viewModel.items.get(groupPosition):null;
        if(item!=null)
            txtNomeGrupo.setText(item.nome);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SequenciaMdcGrupo item = groupPosition < viewModel.items.size() ? viewModel.items.get(groupPosition):null;
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = convertView;
        if(view == null ) {
            view = infalInflater.inflate(R.layout.fragment_sequencia_mdc_lista_detalhe, null);
        }

        TextView txtNome = (TextView)view.findViewById(R.id.fragment_sequencia_mdc_lista_detalhe_txtNome);
        TextView txtQuantidadeDeTestes = (TextView)view.findViewById(R.id.fragment_sequencia_mdc_lista_detalhe_txtQuantidadeDeTestes);
        if(item!=null) {
            // A null name or count prints as an empty value after its label.
            txtNome.setText(getString(R.string.txt_nome) + ": " + (item.nome==null ? "": item.nome));
            txtQuantidadeDeTestes.setText(getString(R.string.txt_numero_de_testes) + ": " + (item.quantidadeDeTestes==null ? "": item.quantidadeDeTestes));
        }

        return view;
    }

    @Override
    public void aoExpandirItem(SequenciaMdcGrupo item, int groupPosition) {
        // Only the delete button is toggled, based on the expanded group's flag.
        btnExcluir.setVisibility(item.sequenciaNeos?View.GONE:View.VISIBLE);
    }

    @Override
    public void aoInserir() {
        Intent intent = new Intent(getBaseContext(), SequenciaMdcFormActivity.class);
        intent.putExtra("CONTEXT_SCREEN", 1);
        startActivityForResult(intent, 1);
    }

    @Override
    public void aoEditar() {
        if(itemSelecionado == null) {
            return;
        }
        Intent intent = new Intent(getBaseContext(), SequenciaMdcFormActivity.class);
        intent.putExtra("CONTEXT_SCREEN", 0);
        // Only the id is passed, unlike the item list, which sends the serialized object and its
        // index.
        intent.putExtra("ITEM_ID", this.itemSelecionado.id);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // Any successful insert or edit triggers a new search.
            viewModel.pesquisar(false);
        }
    }

    /**
     * Adds no members to ListaPadraoState; createNewState returns a new instance.
     */
    class SequenciaMDCGrupoListState extends ListaPadraoState<SequenciaMdcGrupo> {
    }

    class SequenciaMdcGrupoViewModel extends EntityViewModel<SequenciaMdcGrupo>{
        public SequenciaMdcGrupoViewModel(AppContext appContext){
            super(appContext);
        }

        @Override
        public ListaPadraoState<SequenciaMdcGrupo> createNewState(){
            return new SequenciaMDCGrupoListState();
        }

        @Override
        public Result<List<SequenciaMdcGrupo>> getItems(ListaPadraoState<SequenciaMdcGrupo> state, String query){
            // For example, with tamanhoDaPagina 20, preservarDados true, 40 items loaded and query
            // "ab cd", the path is ?pagesize=20&skip=40&orderby= followed by orderBy, then
            // &query=searchable%3DAB%20CD. skip is left out when data is not preserved, and a null
            // query leaves searchable%3D empty.
            String path = "?" +
                    "pagesize=" + this.tamanhoDaPagina +
                    (state.preservarDados ? "&skip=" + this.items.size() : "") +
                    "&orderby=" + this.orderBy +
                    "&query=searchable%3D" + (query != null ? Uri.encode(query.toUpperCase()) : "");
            return new SequenciaMdcController(this.appContext).getAll(path);
        }

        @Override
        public Result<Boolean> excluir(SequenciaMdcGrupo obj){
            // The delete goes to the server by the group's id, and the result is whatever the
            // controller reports.
            return new SequenciaMdcController(this.appContext).delete(obj.id);
        }
    }

    class SequenciaMdcGrupoViewModelFactory extends EntityViewModelFactory<SequenciaMdcGrupo> {
        public SequenciaMdcGrupoViewModelFactory(Context context) {
            super(context);
        }
    }
}

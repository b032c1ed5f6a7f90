/*
 * Shows APE sequence groups as an expandable list on top of ListaPadraoActivity, where each group
 * row shows the name in bold and its child row shows the name and the number of tests. onCreate
 * sets the title, view model, adapter and inflater context before super.onCreate runs. The inner
 * view model fetches pages through SequenciaApeController using a query string and deletes items
 * by id. Insert and edit open SequenciaApeFormActivity with request code 1, and any RESULT_OK
 * return makes the view model search again.
 */
package br.ind.neos.sun.app.Sequencia.ape;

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
import br.ind.neos.sun.domain.controller.SequenciaApeController;
import br.ind.neos.sun.domain.model.SequenciaApeGrupo;
import br.ind.neos.sun.framework.Result;

import java.util.List;

public class SequenciaApeListActivity extends ListaPadraoActivity<SequenciaApeGrupo>{

    /**
     * Base context kept from onCreate and used by both row builders to get the layout inflater.
     */
    private Context context = null;

    class SequenciaAPEGrupoListState extends ListaPadraoState<SequenciaApeGrupo> { }

    class SequenciaApeGrupoViewModelFactory extends EntityViewModelFactory<SequenciaApeGrupo> {
        public SequenciaApeGrupoViewModelFactory( Context applicationContext ) {
            super(applicationContext);
        }
    }

    class SequenciaApeGrupoViewModel extends EntityViewModel<SequenciaApeGrupo> {
        public SequenciaApeGrupoViewModel( AppContext appContext ) {
            super(appContext);
        }

        @Override
        public Result<List<SequenciaApeGrupo>> getItems(ListaPadraoState<SequenciaApeGrupo> state, String query ) {
            // Builds the query from paging, order and search values; for example, with
            // tamanhoDaPagina 20, preservarDados true, 40 loaded items, orderBy "nome" and query
            // "abc" it sends "?pagesize=20&skip=40&orderby=nome&query=searchable%3DABC", while a
            // null query leaves the searchable value empty.
            return new SequenciaApeController(appContext).getAll( "?pagesize=" + tamanhoDaPagina
                + ( state.preservarDados ? "&skip=" + items.size() : "" )
                + "&orderby=" + orderBy + "&query=searchable%3D" + ( query != null ? Uri.encode(query.toUpperCase()) : "" ) );
        }

        @Override
        public ListaPadraoState<SequenciaApeGrupo> createNewState() {
            return new SequenciaAPEGrupoListState();
        }

        @Override
        public Result<Boolean> excluir( SequenciaApeGrupo item ) {
            return new SequenciaApeController(appContext).delete( item.id );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All four fields are assigned before super.onCreate so they already hold values when the
        // base class runs.
        this.titulo = this.getString( R.string.txt_sequencias_ape );
        this.viewModel = new SequenciaApeGrupoViewModel(AppContext.getInstance( this.getApplicationContext() ));
        this.itemsAdapter = new EntityAdapter<SequenciaApeGrupo>(this);
        this.context = this.getBaseContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        View grupoView;
        // A recycled row is reused as is, and only a new one is inflated, with no parent.
        if (convertView != null)
            grupoView = convertView;
        else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            grupoView = inflater.inflate(R.layout.fragment_sequencia_ape_lista_grupo, null);
        }

        TextView txtNome = (TextView) grupoView.findViewById(R.id.fragment_sequencia_ape_lista_grupo_txtNome);
        // Bold is reapplied on every call, so recycled rows keep the same look.
        txtNome.setTypeface(null, Typeface.BOLD);

        // A position past the loaded items gives null, and the row keeps whatever text it already
        // had.
        SequenciaApeGrupo item = groupPosition < this.viewModel.items.size() ? this.viewModel.items.get(groupPosition) : null;
        if (item != null) {
            txtNome.setText(item.nome);
        }

        return grupoView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // As in getGroupView, an out-of-range groupPosition makes item null, and the recycled
        // view's old text is left in place.
        final SequenciaApeGrupo item = groupPosition < this.viewModel.items.size() ? this.viewModel.items.get(groupPosition) : null;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null)
            convertView = inflater.inflate(R.layout.fragment_sequencia_ape_lista_detalhe, null);

        TextView txtNome = (TextView) convertView
                .findViewById(R.id.fragment_sequencia_ape_lista_detalhe_txtNome);
        TextView txtQuantidadeDeTestes = (TextView) convertView
                .findViewById(R.id.fragment_sequencia_ape_lista_detalhe_txtQuantidadeDeTestes);

        if (item != null) {
            // A null name or test count is shown as an empty value after its label rather than as
            // "null".
            txtNome.setText( this.getString( R.string.txt_nome ) + ": " + ( item.nome == null ? "" : item.nome ) );
            txtQuantidadeDeTestes.setText( this.getString( R.string.txt_numero_de_testes ) + ": " + ( item.quantidadeDeTestes == null ? "" : item.quantidadeDeTestes ) );
        }

        return convertView;

    }

    @Override
    public void aoExpandirItem( SequenciaApeGrupo selectable, int position ) {
        // Items flagged sequenciaNeos hide the delete button, and all other items show it.
        btnExcluir.setVisibility(selectable.sequenciaNeos ? View.GONE : View.VISIBLE);
    }

    @Override
    public void aoInserir() {
        Intent intent = new Intent(getBaseContext(), SequenciaApeFormActivity.class);
        // Value 1 with no ITEM_ID is the insert request, while aoEditar sends 0 together with the
        // selected id.
        intent.putExtra("CONTEXT_SCREEN", 1);
        this.startActivityForResult(intent, 1);
    }

    @Override
    public void aoEditar() {
        // Editing does nothing when no item is selected.
        if (this.itemSelecionado != null) {
            Intent intent = new Intent(getBaseContext(),
                    SequenciaApeFormActivity.class);
            intent.putExtra("CONTEXT_SCREEN", 0);
            intent.putExtra("ITEM_ID", this.itemSelecionado.id);
            this.startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any request finishing with RESULT_OK reloads through
        // pesquisar(false).
        if (resultCode == SequenciaApeFormActivity.RESULT_OK)
            viewModel.pesquisar(false);
    }

}

/*
 * Shows the SIM test sequence items of one group as an expandable list. The group arrives as JSON
 * in the "GRUPO" intent extra, and the rows are built from its in-memory item list rather than
 * from a server query. Insert and edit open SequenciaSimItemFormActivity with the serialized
 * group; when that form returns RESULT_OK, its "GRUPO" extra replaces the group and the list is
 * reloaded. Deleting removes the item from the same group. Pressing back returns the current group
 * as the result, so the caller receives every change made here.
 */
package br.ind.neos.sun.app.Sequencia.sim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.ListaPadraoActivity;
import br.ind.neos.sun.app.ListaPadraoState;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.devices.sim.SequenciaSIM;
import br.ind.neos.sun.domain.model.SequenciaSimGrupo;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class SequenciaSimItemListActivity extends ListaPadraoActivity<SequenciaSIM> {

    private Context context = null;

    TypeReference<SequenciaSimGrupo> grupoTypeReference = new TypeReference<SequenciaSimGrupo>() { };

    SequenciaSimGrupo grupo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        titulo = getString(R.string.txt_sequencias_sim);
        viewModel = new SequenciaSimViewModel(AppContext.getInstance(getApplicationContext()));
        itemsAdapter = new EntityAdapter<>(this);
        context = getBaseContext();
        // The group is read before super.onCreate so it is already set when base-class setup runs.
        // onCreated, getItems and excluir all dereference grupo without a null check.
        grupo = (SequenciaSimGrupo) this.jsonSerializer.deserialize(getIntent().getStringExtra("GRUPO"), grupoTypeReference);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreated() {
        LinearLayout pnlBuscar = (LinearLayout) findViewById(R.id.ActivityListaPadrao_filtro);
        pnlBuscar.setVisibility(View.GONE);
        // The New button is shown only for groups not marked sequenciaNeos.
        btnNovo.setVisibility(!grupo.sequenciaNeos ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row view is reused; only a fresh row inflates the group layout.
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.fragment_sequencia_sim_lista_grupo, null);
        }

        TextView txtNome = (TextView) convertView.findViewById(R.id.fragment_sequencia_sim_lista_grupo_txtNome);
        txtNome.setTypeface(null, Typeface.BOLD);

        SequenciaSIM item = null;
        // Positions past the loaded items leave item null, and the recycled text is then left as
        // it was.
        if (groupPosition < viewModel.items.size())
            item = viewModel.items.get(groupPosition);

        if (item != null) {
            // FillDescription runs before descTipoDeTeste is read, because that field is the label
            // shown.
            item.FillDescription();
            txtNome.setText(item.descTipoDeTeste);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        SequenciaSIM item = null;
        if (groupPosition < viewModel.items.size())
            item = viewModel.items.get(groupPosition);

        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.fragment_sequencia_sim_lista_detalhe, null);
        }

        TextView txtNome = (TextView) convertView.findViewById(R.id.fragment_sequencia_sim_lista_detalhe_txtNome);

        String txtItem = "";
        // As in the header, a position past viewModel.items leaves item null, and the text is
        // then left as the recycled view had it.
        if (item != null) {
            // getValorOrEmptyStr turns a null description into empty text instead of "null".
            txtItem += getString(R.string.txt_tipo_de_teste) + ": " + getValorOrEmptyStr(item.descTipoDeTeste) + "\n";

            // The trim drops the trailing newline, so "<label>: X\n" is shown as "<label>: X".
            txtItem = txtItem.trim();
            txtNome.setText(txtItem);
        }

        return convertView;
    }

    @Override
    public void aoExpandirItem(SequenciaSIM item, int position){
        // Both buttons follow sequenciaNeos: for such a group New and delete are hidden, otherwise
        // both are shown.
        btnNovo.setVisibility(!grupo.sequenciaNeos ? View.VISIBLE : View.GONE);
        btnExcluir.setVisibility(grupo.sequenciaNeos ? View.GONE : View.VISIBLE);
    }

    private String getValorOrEmptyStr(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    @Override
    public void aoInserir(){
        Intent intent = new Intent(getBaseContext(), SequenciaSimItemFormActivity.class);
        // CONTEXT_SCREEN is 1 for insert and 0 for edit (see aoEditar); both use request code 1.
        intent.putExtra("CONTEXT_SCREEN", 1);
        intent.putExtra("GRUPO", this.jsonSerializer.serialize(grupo));
        startActivityForResult(intent, 1);
    }

    @Override
    public void aoEditar(){
        if(itemSelecionado == null)
            return;
        Intent intent = new Intent(getBaseContext(), SequenciaSimItemFormActivity.class);
        intent.putExtra("CONTEXT_SCREEN", 0);
        // The form receives the selected item, its list index and the whole group, so it can send
        // back an updated group.
        intent.putExtra("ITEM", this.jsonSerializer.serialize(itemSelecionado));
        intent.putExtra("ITEM_INDEX", itemSelecionadoIndex);
        intent.putExtra("GRUPO", this.jsonSerializer.serialize(grupo));

        startActivityForResult(intent, 1);
    }

    class SequenciaSimViewModelFactory extends EntityViewModelFactory<SequenciaSIM>
    {
        public SequenciaSimViewModelFactory(Context context){
            super(context);
        }
    }

    class SequenciaSimViewModel extends EntityViewModel<SequenciaSIM>
    {
        public SequenciaSimViewModel(AppContext appContext)
        {
            super(appContext);

            orderBy = "nome";
        }

        @Override
        public Result<List<SequenciaSIM>> getItems(ListaPadraoState<SequenciaSIM> listState, String query) {
            // The items come from the group passed to this screen, not from the server
            GetResponse<SequenciaSIM> req = new GetResponse<SequenciaSIM>();
            // Query and list state are ignored, and the whole group is served as a single page.
            // Example: a group with 3 items yields a length-3 array with pageSize 3 and count 3,
            // which toArray then fills.
            req.items = new SequenciaSIM[grupo.itens.size()];
            req.pageSize = grupo.itens.size();
            req.count = grupo.itens.size();
            grupo.itens.toArray(req.items);
            return new Result.Success<>(req);
        }

        @Override
        public ListaPadraoState<SequenciaSIM> createNewState()
        {
            return new SequenciaSimItemListState();
        }

        @Override
        public Result<Boolean> excluir(SequenciaSIM item) {
            // Removes the item from the in-memory group; always reports false.
            grupo.itens.remove(item);
            return new Result.Success<>(false);
        }
    }

    class SequenciaSimItemListState extends ListaPadraoState<SequenciaSIM> {
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // setResult must run before super.onBackPressed finishes the activity, or the caller would
        // not get the edited group.
        intent.putExtra("GRUPO", this.jsonSerializer.serialize(grupo));
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            // Any other result code, such as a cancel, keeps the current group. pesquisar then
            // rebuilds the list through getItems, which now reads the replaced group.
            grupo = (SequenciaSimGrupo) this.jsonSerializer.deserialize(intent.getStringExtra("GRUPO"), grupoTypeReference);
            viewModel.pesquisar(false);
        }
    }
}

/*
 * Shows the SequenciaASE entries of one SequenciaAseGrupo, which arrives as JSON in the "GRUPO"
 * extra, and works only on that in-memory group. The view model reads its rows straight from
 * grupo.itens, and deletion removes entries from that same list. Insert and edit open
 * SequenciaAseItemFormActivity with the serialized group. A RESULT_OK reply carries a group that
 * replaces the field, and the list is then re-queried. Pressing back returns the current group to
 * the caller as RESULT_OK, so changes made here travel back through that extra.
 */
package br.ind.neos.sun.app.Sequencia.ase;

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
import br.ind.neos.sun.devices.ase.SequenciaASE;
import br.ind.neos.sun.domain.model.SequenciaAseGrupo;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class SequenciaAseItemListActivity extends ListaPadraoActivity<SequenciaASE> {
    private Context context = null;
    /**
     * The group being edited. The view model, the button visibility rules and every intent this
     * screen sends all read it, and each form result replaces it whole.
     */
    SequenciaAseGrupo grupo;
    /**
     * The anonymous subclass keeps the generic type, so the JSON serializer can rebuild a
     * SequenciaAseGrupo.
     */
    TypeReference<SequenciaAseGrupo> grupoTypeReference = new TypeReference<SequenciaAseGrupo>() {};

    @Override
    public void onCreate(Bundle bundle) {
        this.titulo = getString(R.string.txt_sequencias_ase);
        this.viewModel = new SequenciaAseViewModel(AppContext.getInstance(getApplicationContext()));
        this.itemsAdapter = new EntityAdapter<>(this);

        this.context = getBaseContext();

        String serializedObject = getIntent().getStringExtra("GRUPO");
        // grupo is loaded before super.onCreate so it is in place for getItems and onCreated,
        // which dereference it without a null check.
        this.grupo = jsonSerializer.deserialize(serializedObject,grupoTypeReference);

        super.onCreate(bundle);
    }

    @Override
    public void onCreated() {

        LinearLayout filtroWrapper = (LinearLayout) findViewById(R.id.ActivityListaPadrao_filtro);
        // The filter bar is hidden because getItems ignores both state and query and always
        // returns the whole group.
        filtroWrapper.setVisibility(View.GONE);


        // Groups flagged sequenciaNeos are read-only here, so they get no insert button.
        this.btnNovo.setVisibility( grupo.sequenciaNeos ? View.GONE : View.VISIBLE);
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

        SequenciaASE c = groupPosition < viewModel.items.size() ? viewModel.items.get(groupPosition) : null;
        if (c != null) {
            // Each bind calls fillDescription on the item first and then shows its descTipoDeTeste
            // in bold.
            c.fillDescription();
            txtNome.setText(c.descTipoDeTeste);
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


        // As in the group row, a groupPosition past items.size() gives a null item, and the row
        // then keeps whatever text the recycled view last showed.
        SequenciaASE item = groupPosition < viewModel.items.size() ? viewModel.items.get(groupPosition) : null;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = convertView;

        if(view == null){

            view = inflater.inflate(R.layout.fragment_sequencia_ase_lista_detalhe, null);
        }

        TextView txtNome = view.findViewById(R.id.fragment_sequencia_ase_lista_detalhe_txtNome);

        String texto = "";

        if (item != null) {
            // Tipo de Teste
            texto += getString(R.string.txt_tipo_de_teste) + ": " + getValorOrEmptyStr(item.descTipoDeTeste) + "\n";

            // trim drops the trailing newline. With a null description the text is just the label
            // and colon, for example "<label>:".
            texto = texto.trim();

            txtNome.setText(texto);
        }

        return view;
    }

    @Override
    public void aoExpandirItem(SequenciaASE item, int itemIndex) {
        // On expansion, both insert and delete are hidden for sequenciaNeos groups and shown
        // otherwise.
        btnNovo.setVisibility(this.grupo.sequenciaNeos ? View.GONE  : View.VISIBLE );
        btnExcluir.setVisibility(this.grupo.sequenciaNeos ? View.GONE  : View.VISIBLE );
    }

    private String getValorOrEmptyStr(Object o){
        return o == null ? "" : o.toString();
    }

    @Override
    public void aoInserir() {
        Intent intent = new Intent(getBaseContext(), SequenciaAseItemFormActivity.class);
        // CONTEXT_SCREEN 1 marks insertion and 0 in aoEditar marks editing. Both use request code
        // 1, which onActivityResult does not check.
        intent.putExtra("CONTEXT_SCREEN", 1);
        String serializedObject = jsonSerializer.serialize(this.grupo);
        intent.putExtra("GRUPO", serializedObject);
        startActivityForResult(intent,1);
    }

    @Override
    public void aoEditar() {
        if(this.itemSelecionado != null) {
            Intent intent = new Intent(getBaseContext(), SequenciaAseItemFormActivity.class);
            intent.putExtra("CONTEXT_SCREEN", 0);

            String serializedObject = jsonSerializer.serialize(this.itemSelecionado);
            intent.putExtra("ITEM", serializedObject);
            // The form receives the item copy, its expanded row position and the whole group.
            intent.putExtra("ITEM_INDEX",itemSelecionadoIndex);

            String serializedGrupo = jsonSerializer.serialize(this.grupo);
            intent.putExtra("GRUPO", serializedGrupo);

            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();

        // Passando o ASEGrupo (Pai) como resultado
        String serializedObject = jsonSerializer.serialize(this.grupo);
        resultIntent.putExtra("GRUPO", serializedObject);

        // The result is RESULT_OK even if nothing changed, so the caller gets this group back on
        // every back press, including any deletions.
        setResult(Activity.RESULT_OK, resultIntent);

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            // Any RESULT_OK is taken to carry a "GRUPO" extra. The returned group replaces the
            // local one, and pesquisar(false) then rebuilds the rows from its itens.
            String serializedObject = data.getStringExtra("GRUPO");

            this.grupo = jsonSerializer.deserialize(serializedObject,grupoTypeReference);
            this.viewModel.pesquisar(false);
        }

    }

    class SequenciaAseViewModelFactory extends EntityViewModelFactory<SequenciaASE>{
        public SequenciaAseViewModelFactory(Context ctx){
            super(ctx);
        }
    }

    class SequenciaAseViewModel extends EntityViewModel<SequenciaASE> {
        public SequenciaAseViewModel(AppContext appContext){
            super(appContext);
            this.orderBy = "nome";
        }

        @Override
        public Result<List<SequenciaASE>> getItems(ListaPadraoState<SequenciaASE> state, String query) {

            GetResponse r = new GetResponse<>();
            // Paging is not used: the array is sized to the whole list, and pageSize and count
            // equal that size, so 3 items give one page of 3. Because the array has the exact
            // size, toArray fills it in place.
            r.items = new SequenciaASE[SequenciaAseItemListActivity.this.grupo.itens.size()];
            r.pageSize = SequenciaAseItemListActivity.this.grupo.itens.size();
            r.count = SequenciaAseItemListActivity.this.grupo.itens.size();

            SequenciaAseItemListActivity.this.grupo.itens.toArray( r.items);

            return new Result.Success<>(r);
        }

        @Override
        public ListaPadraoState<SequenciaASE> createNewState() {
            return new SequenciaAseItemListState();
        }

        @Override
        public Result<Boolean> excluir(SequenciaASE item){
            // Removes the entry by equals from the in-memory list only. The change reaches the
            // caller through the group returned in onBackPressed.
            SequenciaAseItemListActivity.this.grupo.itens.remove(item);
            return new Result.Success<>(false);
        }
    }

    class SequenciaAseItemListState extends ListaPadraoState<SequenciaASE> {

    }
}

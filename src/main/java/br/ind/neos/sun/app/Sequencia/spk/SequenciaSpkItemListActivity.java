/*
 * Lists the SequenciaSPK items of one group that arrives as JSON in the "GRUPO" extra. getItems
 * builds the list in memory from grupo.itens and does no lookup. Inserting or editing opens
 * SequenciaSpkItemFormActivity with the group, plus the item and its index when editing. A
 * RESULT_OK reply replaces grupo and runs the search again. Pressing Back returns the group, with
 * any changes, as RESULT_OK under "GRUPO", which the form screen reads for request code 1. For
 * sequenciaNeos groups the New and Delete buttons are hidden.
 */
package br.ind.neos.sun.app.Sequencia.spk;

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
import br.ind.neos.sun.devices.spk.SequenciaSPK;
import br.ind.neos.sun.domain.model.SequenciaSpkGrupo;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class SequenciaSpkItemListActivity extends ListaPadraoActivity<SequenciaSPK> {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        titulo = getString(R.string.txt_sequencias_spk);
        viewModel = new SequenciaSpkViewModel(AppContext.getInstance(getApplicationContext()));
        itemsAdapter = new EntityAdapter<>(this);
        context = this.getBaseContext();
        // grupo is deserialised before super.onCreate, so it is set before the base class can
        // reach getItems or onCreated.
        grupo = jsonSerializer.deserialize(
                getIntent().getStringExtra("GRUPO")
                ,grupoTypeReference
        );
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onCreated() {
        LinearLayout layoutFiltro = findViewById(R.id.ActivityListaPadrao_filtro);
        layoutFiltro.setVisibility(View.GONE);
        // A sequenciaNeos group is view-only, so New is hidden.
        btnNovo.setVisibility(grupo.sequenciaNeos?View.GONE:View.VISIBLE);
    }

    private Context context = null;
    SequenciaSpkGrupo grupo;
    TypeReference<SequenciaSpkGrupo> grupoTypeReference = new TypeReference<SequenciaSpkGrupo>() {};


    class SequenciaSpkViewModelFactory extends EntityViewModelFactory<SequenciaSPK> {

        public SequenciaSpkViewModelFactory(Context context) {
            super(context);
        }
    }

    class SequenciaSpkViewModel extends EntityViewModel<SequenciaSPK> {


        public SequenciaSpkViewModel(AppContext appContext) {
            super(appContext);
            orderBy = "nome";
        }

        @Override
        public Result<List<SequenciaSPK>> getItems(ListaPadraoState<SequenciaSPK> state, String filter) {
            // Builds one page straight from grupo.itens and ignores both state and filter. For
            // example, 3 items give an array of 3 with pageSize 3 and count 3.
            GetResponse<SequenciaSPK> getResponse = new GetResponse<>();
            getResponse.items = new SequenciaSPK[grupo.itens.size()];
            getResponse.pageSize = grupo.itens.size();
            getResponse.count = grupo.itens.size();
            grupo.itens.toArray(getResponse.items);
            return new Result.Success<>(getResponse);
        }
        @Override
        public ListaPadraoState<SequenciaSPK> createNewState() {
            ListaPadraoState<SequenciaSPK> state = new SequenciaSpkItemListState();
            return state;
        }
        @Override
        public Result<Boolean> excluir(SequenciaSPK item) {
            // Removes the item only from the local grupo. The change reaches the form screen when
            // Back returns the group.
            grupo.itens.remove(item);
            return new Result.Success<>(false);
        }
    }
    class SequenciaSpkItemListState extends ListaPadraoState<SequenciaSPK> {

    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SequenciaSPK sequencia = null;
        if(convertView == null){
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.fragment_sequencia_spk_lista_grupo, null);
        }
        TextView txtNome = convertView.findViewById(R.id.fragment_sequencia_spk_lista_grupo_txtNome);
        txtNome.setTypeface(null, Typeface.BOLD);
        // Guards against a group position beyond the loaded items. In that case the row keeps its
        // bold label but its text is not changed.
        if(groupPosition < viewModel.items.size()){
            sequencia = viewModel.items.get(groupPosition);
        }

        if(sequencia != null) {
            // fillDescription is called before descTipoDeTeste is read, so the group row shows the
            // current description.
            sequencia.fillDescription();
            String texto = sequencia.descTipoDeTeste;
            txtNome.setText(texto);
        }
        return convertView;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // sequencia stays null when groupPosition is out of range, and the text is then left
        // unchanged.
        SequenciaSPK sequencia = null;
        if(groupPosition < viewModel.items.size()){
            sequencia = viewModel.items.get(groupPosition);
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.fragment_sequencia_spk_lista_detalhe, null);
        }
        TextView txtNome = convertView.findViewById(R.id.fragment_sequencia_spk_lista_detalhe_txtNome);
        String texto = "";
        if(sequencia != null) {
            // Builds a single line with the test type label, or an empty value when the
            // description is null. trim then drops the trailing newline.
            texto+= getString(R.string.txt_tipo_de_teste) + ": "+ getValorOrEmptyStr(sequencia.descTipoDeTeste) + "\n";
            txtNome.setText(texto.trim());
        }
        return convertView;
    }

    private String getValorOrEmptyStr(Object valor){
        return valor != null? valor.toString() : "";
    }
    @Override
    public void aoExpandirItem(SequenciaSPK item, int index) {
        // The same sequenciaNeos rule as in onCreated, now also applied to Delete once an item is
        // expanded.
        btnNovo.setVisibility(grupo.sequenciaNeos?View.GONE:View.VISIBLE);
        btnExcluir.setVisibility(grupo.sequenciaNeos?View.GONE:View.VISIBLE);
    }

    @Override
    public void aoInserir() {
        Intent intent = new Intent(getBaseContext(), SequenciaSpkItemFormActivity.class);
        // CONTEXT_SCREEN 1 marks a new item, and aoEditar sends 0 together with the item and its
        // index.
        intent.putExtra("CONTEXT_SCREEN", 1);
        intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
        startActivityForResult(intent, 1);
    }

    @Override
    public void aoEditar() {
        // Does nothing while no item is selected.
        if(itemSelecionado != null) {
            Intent intent = new Intent(getBaseContext(), SequenciaSpkItemFormActivity.class);
            intent.putExtra("CONTEXT_SCREEN", 0);
            intent.putExtra("ITEM", jsonSerializer.serialize(itemSelecionado));
            intent.putExtra("ITEM_INDEX", itemSelecionadoIndex);
            intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
            startActivityForResult(intent, 1);
        }
    }
    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with the group, so the caller sees every insert, edit or delete
        // made here.
        Intent intent =  new Intent();
        intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK, data is read without a null check, so the item form has to return an
        // intent that carries "GRUPO".
        if( resultCode == RESULT_OK){
            grupo = jsonSerializer.deserialize(
                    data.getStringExtra("GRUPO")
                    ,grupoTypeReference
            );
            viewModel.pesquisar(false);
        }
    }

}

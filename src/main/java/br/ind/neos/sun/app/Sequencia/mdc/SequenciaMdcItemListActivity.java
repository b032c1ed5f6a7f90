/*
 * Lists the SequenciaMDC tests of one SequenciaMdcGrupo received as JSON in the "GRUPO" extra,
 * without any server call: the view model's getItems pages straight from grupo.itens. New and edit
 * open SequenciaMdcItemFormActivity with the serialized group. When that form finishes with
 * RESULT_OK, the returned group replaces this one and the list reloads. Pressing back returns the
 * group with RESULT_OK, so the caller gets every change. For groups with sequenciaNeos set, the
 * new and delete buttons stay hidden.
 */
package br.ind.neos.sun.app.Sequencia.mdc;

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
import br.ind.neos.sun.devices.mdc.SequenciaMDC;
import br.ind.neos.sun.domain.model.SequenciaMdcGrupo;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class SequenciaMdcItemListActivity extends ListaPadraoActivity<SequenciaMDC> {
    /**
     * The base context, captured in onCreate. Both row builders use it to get the layout inflater.
     */
    private Context context = null;
    TypeReference<SequenciaMdcGrupo> grupoTypeReference = new TypeReference<SequenciaMdcGrupo>() {};
    /**
     * Working copy of the group. It is replaced wholesale after each form result, so the view
     * model always reads the latest list through this field.
     */
    SequenciaMdcGrupo grupo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.titulo = getString(R.string.txt_sequencias_mdc);
        // The view model, adapter and group are all set before super.onCreate.
        viewModel = new SequenciaMdcViewModel(AppContext.getInstance(getApplicationContext()));
        itemsAdapter = new EntityAdapter<SequenciaMDC>(this);
        context=getBaseContext();

        grupo = jsonSerializer.deserialize(getIntent().getStringExtra("GRUPO"), grupoTypeReference);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreated() {
        LinearLayout filtrosContainer=(LinearLayout)findViewById(R.id.ActivityListaPadrao_filtro);
        filtrosContainer.setVisibility(View.GONE);
        // The same visibility rule is applied again in aoExpandirItem, together with the delete
        // button.
        btnNovo.setVisibility(grupo.sequenciaNeos?View.GONE:View.VISIBLE);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.fragment_sequencia_sim_lista_grupo, null);
        }

        TextView txtTipoDeTeste = (TextView)view.findViewById(R.id.fragment_sequencia_sim_lista_grupo_txtNome);
        txtTipoDeTeste.setTypeface(null, Typeface.BOLD);

        // The bounds check keeps a stale position from throwing. fillDescription runs before
        // descTipoDeTeste is read.
        SequenciaMDC sequenciaSIM = groupPosition < viewModel.items.size() ? viewModel.items.get(groupPosition):null;
        if(sequenciaSIM!=null){
            sequenciaSIM.fillDescription();
            txtTipoDeTeste.setText(sequenciaSIM.descTipoDeTeste);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // item can be null here when groupPosition is past the end, and the description read
        // below then falls back to an empty string.
        SequenciaMDC item = groupPosition < viewModel.items.size() ? viewModel.items.get(groupPosition):null;
        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = convertView;
        if(view == null ) {
            view = infalInflater.inflate(R.layout.fragment_sequencia_sim_lista_detalhe, null);
        }

        TextView txtNome = (TextView)view.findViewById(R.id.fragment_sequencia_sim_lista_detalhe_txtNome);
        String txt = getString(R.string.txt_tipo_de_teste) + ": " + getValorOrEmptyStr(item == null ? null : item.descTipoDeTeste)+"\n";
        txt = txt + "";
        txtNome.setText(txt.trim());
        return view;
    }

    @Override
    public void aoExpandirItem(SequenciaMDC item, int groupPosition) {
        btnNovo.setVisibility(grupo.sequenciaNeos?View.GONE:View.VISIBLE);
        btnExcluir.setVisibility(grupo.sequenciaNeos?View.GONE:View.VISIBLE);
    }

    private String getValorOrEmptyStr(Object o){
        return o == null ?"" :  o.toString();
    }

    @Override
    public void aoInserir() {
        Intent intent = new Intent(getBaseContext(), SequenciaMdcItemFormActivity.class);
        // Only the group is passed; the form appends the new test to it.
        intent.putExtra("CONTEXT_SCREEN", 1);
        intent.putExtra("GRUPO", jsonSerializer.serialize(this.grupo));
        startActivityForResult(intent, 1);
    }

    @Override
    public void aoEditar() {
        if(itemSelecionado == null) {
            return;
        }
        Intent intent = new Intent(getBaseContext(), SequenciaMdcItemFormActivity.class);
        intent.putExtra("CONTEXT_SCREEN", 0);

        intent.putExtra("ITEM", jsonSerializer.serialize(itemSelecionado));
        // The form uses this index in alterar and in excluir, so it must match the item's position
        // in grupo.itens.
        intent.putExtra("ITEM_INDEX", this.itemSelecionadoIndex);
        intent.putExtra("GRUPO", jsonSerializer.serialize(this.grupo));

        startActivityForResult(intent, 1);
    }

    @Override
    public void onBackPressed() {
        final Intent returnIntent = new Intent();
        // Every back press sets RESULT_OK with the current group, including after edits made
        // through the form.
        returnIntent.putExtra("GRUPO", jsonSerializer.serialize(this.grupo));
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (RESULT_OK == resultCode) {
            // This expects the form to have set a GRUPO extra. The deserialized group replaces the
            // local one before the reload reads it.
            grupo = jsonSerializer.deserialize(intent.getStringExtra("GRUPO"), grupoTypeReference);
            viewModel.pesquisar(false);
        }
    }

    class SequenciaMdcItemListState extends ListaPadraoState<SequenciaMDC> {
    }

    class SequenciaMdcViewModel extends EntityViewModel<SequenciaMDC>{
        public SequenciaMdcViewModel(AppContext appContext){
            super(appContext);
            // getItems uses neither this ordering nor state or query, and returns the tests in
            // list order.
            this.orderBy = "nome";
        }

        @Override
        public ListaPadraoState<SequenciaMDC> createNewState(){
            return new SequenciaMdcItemListState();
        }

        @Override
        public Result<List<SequenciaMDC>> getItems(ListaPadraoState<SequenciaMDC> state, String query){
            GetResponse getResponse = new GetResponse<>();
            // One page holds the whole group: with 3 tests, items has length 3 and pageSize and
            // count are both 3.
            getResponse.items = new SequenciaMDC[grupo.itens.size()];
            getResponse.pageSize = grupo.itens.size();
            getResponse.count = grupo.itens.size();
            grupo.itens.toArray(getResponse.items);
            return new Result.Success<>(getResponse);
        }

        @Override
        public Result<Boolean> excluir(SequenciaMDC obj){
            // Removes the item from the in-memory group; always reports false.
            grupo.itens.remove(obj);
            return new Result.Success<Boolean>(false);
        }
    }

    class SequenciaMdcViewModelFactory extends EntityViewModelFactory<SequenciaMDC> {
        public SequenciaMdcViewModelFactory(Context context) {
            super(context);
        }
    }
}

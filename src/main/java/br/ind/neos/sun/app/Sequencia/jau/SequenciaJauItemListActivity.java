/*
 * Lists the tests of a single group that comes in as JSON in the "GRUPO" extra and is held in
 * memory. The view model's getItems returns grupo.itens as one page instead of querying anything,
 * so the list shows exactly what the group holds. Adding or editing opens
 * SequenciaJauItemFormActivity with the serialized group (and, for an edit, the item and its
 * index). When that activity returns RESULT_OK, its group replaces the local one and the list
 * reloads. Back hands the group to the caller with RESULT_OK, and for a sequenciaNeos group the
 * new and delete buttons are hidden.
 */
package br.ind.neos.sun.app.Sequencia.jau;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.ListaPadraoActivity;
import br.ind.neos.sun.app.ListaPadraoState;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.devices.jau.SequenciaJAU;
import br.ind.neos.sun.domain.model.SequenciaJauGrupo;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class SequenciaJauItemListActivity extends ListaPadraoActivity<SequenciaJAU> {
    class SequenciaJauItemListState extends ListaPadraoState<SequenciaJAU> {
    }

    /**
     * In-memory group whose itens are the list rows; replaced whole each time the item form
     * returns RESULT_OK.
     */
    SequenciaJauGrupo grupo;
    private Context context = null;
    TypeReference<SequenciaJauGrupo> grupoTypeReference = new TypeReference<SequenciaJauGrupo>() {};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        titulo = getString(R.string.txt_sequencias_jau);
        viewModel = new SequenciaJauViewModel(AppContext.getInstance(getApplicationContext()));
        itemsAdapter = new EntityAdapter<>(this);
        context = getBaseContext();
        // grupo must be set before super.onCreate, since onCreated and the view model's getItems
        // read it.
        grupo = jsonSerializer.deserialize(getIntent().getStringExtra("GRUPO"), grupoTypeReference);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreated(){
        // The filter is hidden because getItems ignores the query.
        findViewById(R.id.ActivityListaPadrao_filtro).setVisibility(View.GONE);
        btnNovo.setVisibility(grupo.sequenciaNeos ? View.GONE : View.VISIBLE);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        SequenciaJAU item = null;
        if (view == null) {
            LayoutInflater layoutInflator = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            view = layoutInflator.inflate(R.layout.fragment_sequencia_jau_lista_grupo, null);
        }
        TextView txtNome = (TextView) view.findViewById(R.id.fragment_sequencia_jau_lista_grupo_txtNome);
        txtNome.setTypeface(null, Typeface.BOLD);
        if (groupPosition < this.viewModel.items.size())
            item = this.viewModel.items.get(groupPosition);
        if (item != null){
            item.FillDescription();
            txtNome.setText(item.descTipoDeTeste);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {

        SequenciaJAU item = null;

        if (groupPosition < this.viewModel.items.size()) {
            item = this.viewModel.items.get(groupPosition);
        }

        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = infalInflater.inflate(R.layout.fragment_sequencia_jau_lista_detalhe, null);
        }

        TextView txtNome = view.findViewById(R.id.fragment_sequencia_jau_lista_detalhe_txtNome);
        // item is null for an out-of-range position, and the text is then left as the
        // recycled view had it.
        if (item != null) {
            // The appended "\n" is removed again by trim, which also drops the space after the
            // colon when the description is empty.
            String descricao = getString(R.string.txt_tipo_de_teste) + ": " + getValorOrEmptyStr(item.descTipoDeTeste) + "\n";
            descricao = descricao.trim();
            txtNome.setText(descricao);
        }
        return view;
    }

    @Override
    public void aoExpandirItem(SequenciaJAU selecionado, int index) {
        btnNovo.setVisibility(grupo.sequenciaNeos ? View.GONE : View.VISIBLE);
        btnExcluir.setVisibility(grupo.sequenciaNeos ? View.GONE : View.VISIBLE);
    }


    private String getValorOrEmptyStr(Object value){
        return value == null ? "" : value.toString();
    }

    @Override
    public void aoInserir() {
        Intent intent = new Intent(getBaseContext(), SequenciaJauItemFormActivity.class);
        intent.putExtra("CONTEXT_SCREEN", 1);
        intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
        startActivityForResult(intent, 1);

    }

    @Override
    public void aoEditar() {
        if (itemSelecionado != null) {
            Intent intent = new Intent(getBaseContext(), SequenciaJauItemFormActivity.class);
            intent.putExtra("CONTEXT_SCREEN", 0);
            intent.putExtra("ITEM", jsonSerializer.serialize(itemSelecionado));
            intent.putExtra("ITEM_INDEX",itemSelecionadoIndex);
            intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
            startActivityForResult(intent, 1);
        }
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
        setResult(RESULT_OK, intent);
        super.onBackPressed();

    }

    class SequenciaJauViewModelFactory extends EntityViewModelFactory<SequenciaJAU> {
        public SequenciaJauViewModelFactory(Context context) {
            super(context);
        }
    }

    class SequenciaJauViewModel extends EntityViewModel<SequenciaJAU> {
        public SequenciaJauViewModel(AppContext appContext) {
            super(appContext);
            orderBy = "nome";
        }

        @Override
        public Result<List<SequenciaJAU>> getItems(ListaPadraoState<SequenciaJAU> state, String query){
            GetResponse<SequenciaJAU> resp = new GetResponse<SequenciaJAU>();
            resp.items = new SequenciaJAU[grupo.itens.size()];
            resp.pageSize = grupo.itens.size();
            resp.count = grupo.itens.size();
            // toArray fills resp.items because that array already has the list's size.
            grupo.itens.toArray(resp.items);
            return new Result.Success<>(resp);
        }

        @Override
        public ListaPadraoState<SequenciaJAU> createNewState() {
            return new SequenciaJauItemListState();
        }

        @Override
        public Result<Boolean> excluir(SequenciaJAU item) {
           // Removes the item from the in-memory group; always reports false.
           grupo.itens.remove(item);
           return new Result.Success<>(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            grupo = jsonSerializer.deserialize(intent.getStringExtra("GRUPO"), grupoTypeReference);
            viewModel.pesquisar(false);
        }
    }
}

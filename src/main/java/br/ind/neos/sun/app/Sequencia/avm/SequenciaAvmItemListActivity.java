/*
 * Lists the SequenciaAVM items of one sequence group that the caller passes in as JSON under
 * "GRUPO", working on that in-memory copy and not on storage. The view model's getItems builds
 * each page straight from `grupo.itens`, so the group must be deserialized before the base
 * onCreate runs. Inserting or editing opens SequenciaAvmItemFormActivity with the group, and a
 * RESULT_OK reply replaces `grupo` and re-runs the query. Pressing back returns the possibly
 * changed group to the caller as RESULT_OK. Groups flagged `sequenciaNeos` get no new, edit or
 * delete buttons.
 */
package br.ind.neos.sun.app.Sequencia.avm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.ListaPadraoActivity;
import br.ind.neos.sun.app.ListaPadraoState;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.devices.avm.SequenciaAVM;
import br.ind.neos.sun.domain.model.SequenciaAvmGrupo;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class SequenciaAvmItemListActivity 
    extends ListaPadraoActivity<SequenciaAVM> {

    private Context context = null;

    TypeReference<SequenciaAvmGrupo> grupoTypeReference = new TypeReference<SequenciaAvmGrupo>(){};

    @Override
    public void onCreate(Bundle savedInstanceState) {
		this.titulo = getString(R.string.txt_sequencias_avm);

        // The view model, adapter and group are all set before super.onCreate, so the base class
        // finds them when it starts.
        this.viewModel =
            new SequenciaAvmViewModel(AppContext.getInstance(getApplicationContext()));
        
        this.itemsAdapter = new EntityAdapter<SequenciaAVM>(this);

        this.context = getBaseContext();

        // The group is read from the launching intent; its items are the only data this list
        // shows.
        SequenciaAvmItemListActivity.this.grupo = jsonSerializer.deserialize(getIntent().getStringExtra("GRUPO"), grupoTypeReference);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreated() {
        ((LinearLayout)this.findViewById(R.id.ActivityListaPadrao_filtro)).setVisibility(View.GONE);

        // Neos groups cannot get new items.
        this.btnNovo.setVisibility(grupo.sequenciaNeos ? View.GONE : View.VISIBLE);
    }
    
    SequenciaAvmGrupo grupo;

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;

        SequenciaAVM item = null;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.fragment_sequencia_avm_lista_grupo, null);
        }

        TextView txtNome = (TextView) view.findViewById(R.id.fragment_sequencia_avm_lista_grupo_txtNome);
        txtNome.setTypeface(null, Typeface.BOLD);

        // Guard against a position past the end of the list, which can happen while the list is
        // being reloaded.
        if (groupPosition < this.viewModel.items.size())
            item = this.viewModel.items.get(groupPosition);
        if (item != null) {
            // Fills descTipoDeTeste before it is shown.
            item.FillDescription();
            txtNome.setText(item.descTipoDeTeste);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        SequenciaAVM item = null;
        // If groupPosition is out of range, item stays null and the reused view's old text is left.
        if (groupPosition < this.viewModel.items.size())
            item = this.viewModel.items.get(groupPosition);

        LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
        View convertViewR = convertView;

        if (convertViewR == null) {
            convertViewR = vi.inflate(R.layout.fragment_sequencia_avm_lista_detalhe, null);
        }

        TextView txtNome = (TextView) convertViewR.findViewById(R.id.fragment_sequencia_avm_lista_detalhe_txtNome);
        if (item != null) {
            // The trailing newline is dropped by trim; with a null description the text becomes
            // the label, a colon and a space, and trim cuts that to label plus colon.
            String texto = getString(R.string.txt_tipo_de_teste) + ": " + getValorOrEmptyStr(item.descTipoDeTeste) + "\n";
            txtNome.setText(("" + texto).trim());
        }

        return convertViewR;
    }

    @Override
    public void aoExpandirItem(SequenciaAVM item, int groupPosition) {
        // Runs each time a row is expanded and applies the same Neos rule to the new and delete
        // buttons.
        this.btnNovo.setVisibility(this.grupo.sequenciaNeos ? View.GONE : View.VISIBLE);

        this.btnExcluir.setVisibility(this.grupo.sequenciaNeos ? View.GONE : View.VISIBLE);
    }

    private String getValorOrEmptyStr(Object val) {
        return val == null ? "" : val.toString();
    }
    
    @Override
    public void aoInserir() {
        Intent intent = new Intent(getBaseContext(), SequenciaAvmItemFormActivity.class);
        // CONTEXT_SCREEN 1 marks an insert, 0 an edit; the edit also sends the item and its index
        // so the form can put it back in place within the group.
        intent.putExtra("CONTEXT_SCREEN", 1);
        intent.putExtra("GRUPO", jsonSerializer.serialize(this.grupo));
        startActivityForResult(intent, 1);
    }
    
    @Override
    public void aoEditar() {
        if (itemSelecionado != null) {            
            final Intent intent = new Intent(getBaseContext(), SequenciaAvmItemFormActivity.class);
            intent.putExtra("CONTEXT_SCREEN", 0);
            intent.putExtra("ITEM", jsonSerializer.serialize(itemSelecionado));
            intent.putExtra("ITEM_INDEX", this.itemSelecionadoIndex);
            intent.putExtra("GRUPO", jsonSerializer.serialize(this.grupo));
            startActivityForResult(intent, 1);   
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity, so the caller
        // receives the updated group with request code 1.
        final Intent data = new Intent();
        data.putExtra("GRUPO", jsonSerializer.serialize(this.grupo));
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only a RESULT_OK reply is applied; it carries the whole updated group, which replaces
        // the local copy before the list is re-queried.
        if (resultCode == RESULT_OK) {            
            this.grupo = jsonSerializer.deserialize(data.getStringExtra("GRUPO"), grupoTypeReference);
            this.viewModel.pesquisar(false);
        }
    }

    class SequenciaAvmItemListState extends ListaPadraoState<SequenciaAVM> {
        
    }

    class SequenciaAvmViewModelFactory extends ListaPadraoActivity<SequenciaAVM>
                                           .EntityViewModelFactory<SequenciaAVM> {
        public SequenciaAvmViewModelFactory(Context context) {
            super(context);
        }
    }

    class SequenciaAvmViewModel extends ListaPadraoActivity<SequenciaAVM>
                                    .EntityViewModel<SequenciaAVM> {
        public SequenciaAvmViewModel(AppContext context) {
            super(context);

            this.orderBy = "nome";
        }
    
        @Override
        public Result<List<SequenciaAVM>> getItems(ListaPadraoState<SequenciaAVM> state, String orderBy) {
            // Ignores state and orderBy. It copies every item of the group into a single page
            // whose page size and count both equal the item count; for 3 items that is one page of
            // 3, with a count of 3.
            GetResponse result = new GetResponse<>();
            result.items = new SequenciaAVM[grupo.itens.size()];
            result.pageSize = grupo.itens.size();
            result.count = grupo.itens.size();
            grupo
                .itens
                .toArray(result.items);
            return new Result.Success<>(result);
        }
    
        @Override
        public ListaPadraoState<SequenciaAVM> createNewState() {
            // Returns the empty state subclass; it adds nothing to ListaPadraoState.
            return new SequenciaAvmItemListState();
        }

        @Override
        public Result<Boolean> excluir(SequenciaAVM item) {
            // Removes the item from the in-memory group; always reports false.
            grupo.itens.remove(item);
            return new Result.Success<>(false);
        }
    }
}

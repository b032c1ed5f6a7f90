/*
 * Shows the test entries of one group, received as JSON in the GRUPO extra, as an expandable list
 * read from memory. The view model's getItems wraps grupo.itens as a single page, so each refresh
 * just re-reads the current group. Insert and edit open SequenciaJaumpItemFormActivity with the
 * group serialized. When that activity returns RESULT_OK, the returned group replaces the local
 * one and the list is refreshed. Back hands the group to this screen's caller with RESULT_OK. For
 * a sequenciaNeos group, the new and delete buttons stay hidden.
 */
package br.ind.neos.sun.app.Sequencia.jaump;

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
import br.ind.neos.sun.devices.jaump.SequenciaJAUMP;
import br.ind.neos.sun.domain.model.SequenciaJaumpGrupo;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class SequenciaJaumpItemListActivity extends ListaPadraoActivity<SequenciaJAUMP> {

    /**
     * Base context, used only to get the layout inflater for the row views.
     */
    private Context context = null;
    TypeReference<SequenciaJaumpGrupo> grupoTypeReference = new TypeReference<>() {
    };

    /**
     * In-memory group. getItems, excluir and the outgoing intents all read this same object, so
     * replacing it in onActivityResult changes what the list shows.
     */
    SequenciaJaumpGrupo grupo;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        this.titulo = getString(R.string.txt_sequencias_jaump);
        this.viewModel = new SequenciaJaumpViewModel(AppContext.getInstance(getApplicationContext()));
        this.itemsAdapter = new EntityAdapter<SequenciaJAUMP>(this);
        this.context = this.getBaseContext();

        var json = this.getIntent().getStringExtra("GRUPO");
        // grupo is assigned before super.onCreate, so it is in place for anything the base class
        // runs there.
        this.grupo = jsonSerializer.deserialize(json, grupoTypeReference);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreated() {
        LinearLayout ll = findViewById(R.id.ActivityListaPadrao_filtro);
        // The filter bar is hidden, and getItems here does not use the search text.
        ll.setVisibility(View.GONE);

        btnNovo.setVisibility(grupo.sequenciaNeos ? View.GONE : View.VISIBLE);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // One test entry of the group.
        SequenciaJAUMP item = null;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated only when there is no view to reuse.
            convertView = inflater.inflate(R.layout.fragment_sequencia_jaump_lista_grupo, null);
        }

        TextView txtNome = convertView.findViewById(
                R.id.fragment_sequencia_jaump_lista_grupo_txtNome);

        txtNome.setTypeface(null, Typeface.BOLD);

        if (groupPosition < this.viewModel.items.size()) {
            item = this.viewModel.items.get(groupPosition);
        }

        if (item != null) {
            // FillDescription is called before descTipoDeTeste is read, because that field is the
            // text shown as the row title.
            item.FillDescription();
            txtNome.setText(item.descTipoDeTeste);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SequenciaJAUMP item = null;

        // If groupPosition is out of range, item stays null and the reused view's old text is
        // left.
        if (groupPosition < this.viewModel.items.size()) {
            item = this.viewModel.items.get(groupPosition);
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_sequencia_jaump_lista_detalhe, null);
        }

        TextView txtNome = convertView.findViewById(R.id.fragment_sequencia_jaump_lista_detalhe_txtNome);

        if (item != null) {
            var nome = getString(R.string.txt_tipo_de_teste) + ": " + getValorOrEmptyStr(item.descTipoDeTeste) + "\n";

            String textoFinal = "" + nome;
            // trim drops the trailing newline, so "label: X\n" is shown as "label: X".
            txtNome.setText(textoFinal.trim());
        }

        return convertView;
    }

    @Override
    public void aoExpandirItem(SequenciaJAUMP item, int index) {
        // Both buttons follow the group's flag, not the entry being expanded.
        btnNovo.setVisibility(grupo.sequenciaNeos ? View.GONE : View.VISIBLE);
        btnExcluir.setVisibility(grupo.sequenciaNeos ? View.GONE : View.VISIBLE);
    }

    private String getValorOrEmptyStr(Object valor) {
        return (valor == null) ? "" : valor.toString();
    }

    @Override
    public void aoInserir() {
        Intent I = new Intent(this.getBaseContext(), SequenciaJaumpItemFormActivity.class);
        // CONTEXT_SCREEN is 1 here and 0 in aoEditar, and the form gets the whole group either way
        // because it changes grupo.itens itself.
        I.putExtra("CONTEXT_SCREEN", 1);
        I.putExtra("GRUPO", jsonSerializer.serialize(grupo));
        this.startActivityForResult(I, 1);
    }

    @Override
    public void aoEditar() {
        if (this.itemSelecionado != null) {
            Intent I = new Intent(this.getBaseContext(), SequenciaJaumpItemFormActivity.class);
            I.putExtra("CONTEXT_SCREEN", 0);
            // An edit also sends the entry and its position in grupo.itens, which the form uses to
            // replace it in place.
            I.putExtra("ITEM", jsonSerializer.serialize(this.itemSelecionado));
            I.putExtra("ITEM_INDEX", this.itemSelecionadoIndex);
            I.putExtra("GRUPO", jsonSerializer.serialize(this.grupo));
            this.startActivityForResult(I, 1);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, so the caller always gets RESULT_OK and
        // the current group, even if nothing changed.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("GRUPO", jsonSerializer.serialize(grupo));

        setResult(Activity.RESULT_OK, returnIntent);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            var json = data.getStringExtra("GRUPO");
            // The returned group replaces the local copy and pesquisar re-reads it. A RESULT_OK
            // from the form must carry GRUPO in data.
            this.grupo = jsonSerializer.deserialize(json, grupoTypeReference);
            this.viewModel.pesquisar(false);
        }
    }

    class SequenciaJaumpViewModelFactory extends EntityViewModelFactory<SequenciaJAUMP> {

        public SequenciaJaumpViewModelFactory(Context context) {
            super(context);
        }
    }

    class SequenciaJaumpItemListState extends ListaPadraoState<SequenciaJAUMP> {
    }

    class SequenciaJaumpViewModel extends EntityViewModel<SequenciaJAUMP> {

        public SequenciaJaumpViewModel(AppContext appContext) {
            super(appContext);
            this.orderBy = "nome";
        }

        @Override
        public Result<List<SequenciaJAUMP>> getItems(ListaPadraoState<SequenciaJAUMP> state, String pesquisa) {
            var response = new GetResponse<SequenciaJAUMP>();
            // The array is sized to the list, so toArray fills it in place. pageSize and count
            // both equal the size, so the whole group is one page; for example, 3 entries give
            // pageSize 3 and count 3.
            response.items = new SequenciaJAUMP[grupo.itens.size()];
            response.pageSize = grupo.itens.size();
            response.count = grupo.itens.size();
            grupo.itens.toArray(response.items);

            return new Result.Success<List<SequenciaJAUMP>>(response);
        }

        @Override
        public ListaPadraoState<SequenciaJAUMP> createNewState() {
            return new SequenciaJaumpItemListState();
        }

        @Override
        public Result<Boolean> excluir(SequenciaJAUMP item) {
            // Removes the item from the in-memory group; always reports false.
            grupo.itens.remove(item);
            return new Result.Success<Boolean>(false);
        }
    }
}

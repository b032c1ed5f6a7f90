/*
 * Lists the test steps of one SequenciaApeGrupo received as JSON in the "GRUPO" extra, reading
 * them from memory, with no remote query. The view model's getItems copies grupo.itens into a
 * GetResponse on each search. Insert and edit start SequenciaApeItemFormActivity with the
 * serialized group. On RESULT_OK the returned group replaces the local one and the list is
 * searched again. Back always returns the current group with RESULT_OK, and grupo.sequenciaNeos
 * hides the new and delete buttons.
 */
package br.ind.neos.sun.app.Sequencia.ape;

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
import br.ind.neos.sun.devices.ape.SequenciaAPE;
import br.ind.neos.sun.domain.model.SequenciaApeGrupo;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class SequenciaApeItemListActivity extends ListaPadraoActivity<SequenciaAPE> {

    SequenciaApeGrupo grupo;
    TypeReference<SequenciaApeGrupo> grupoTypeReference = new TypeReference<SequenciaApeGrupo>() {
    };
    /**
     * This is the base context set in onCreate, and the row views are inflated with it.
     */
    private Context context = null;

    public SequenciaApeItemListActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        titulo = getString(R.string.txt_sequencias_ape);
        viewModel = new SequenciaApeViewModel(AppContext.getInstance(getApplicationContext()));
        itemsAdapter = new EntityAdapter<>(this);
        context = getBaseContext();
        // grupo is read before super.onCreate, since the view model's getItems and onCreated both
        // need it.
        grupo = jsonSerializer.deserialize(getIntent().getStringExtra("GRUPO"), grupoTypeReference);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreated() {
        // The filter bar is hidden because getItems ignores the filter text.
        LinearLayout filtro = findViewById(R.id.ActivityListaPadrao_filtro);
        filtro.setVisibility(View.GONE);
        btnNovo.setVisibility(grupo.sequenciaNeos ? View.GONE : View.VISIBLE);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent
    ) {

        // If groupPosition is beyond the items, apeGrupo stays null and the header keeps its
        // earlier text.
        SequenciaAPE apeGrupo = null;
        if (convertView == null) {
            LayoutInflater inflaterGroup = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflaterGroup.inflate(
                    R.layout.fragment_sequencia_ape_lista_grupo, null);
        }
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.fragment_sequencia_ape_lista_grupo_txtNome);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        if (groupPosition < viewModel.items.size()) {
            apeGrupo = viewModel.items.get(groupPosition);
        }
        if (apeGrupo != null) {
            // This runs before descTipoDeTeste is read. Example: type 0 with manometro_Pressao 300
            // gives "<description> > 300 mmHg".
            apeGrupo.fillDescription();

            // 2 = vazamento, 0 = manômetro
            if (apeGrupo.tipoDeTeste == 2) {
                // Type 2 shows the leak rate and initial pressure, and type 0 shows the manometer
                // pressure. Other types show only the test description.
                lblListHeader.setText(apeGrupo.descTipoDeTeste + " > " + apeGrupo.vazamento + " mmHg/min ( " + apeGrupo.vazamento_PressaoInicial + " mmHg)");
            } else if (apeGrupo.tipoDeTeste == 0)
                lblListHeader.setText(apeGrupo.descTipoDeTeste + " > " + apeGrupo.manometro_Pressao + " mmHg");
            else
                lblListHeader.setText(getValorOrEmptyStr(apeGrupo.descTipoDeTeste));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent
    ) {
        // apeGrupoTeste may be null here, and the text is then left unchanged.
        SequenciaAPE apeGrupoTeste = groupPosition < viewModel.items.size() ? viewModel.items.get(groupPosition) : null;

        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // View p/ os subitens...
            convertView = infalInflater.inflate(R.layout.fragment_sequencia_ape_lista_detalhe, null);
        }

        TextView txtNome = convertView.findViewById(R.id.fragment_sequencia_ape_lista_detalhe_txtNome);
        String texto = "";
        if (apeGrupoTeste != null) {
            // trim drops the trailing newline, so the detail shows a single line such as "<label>:
            // <description>".
            texto += getString(R.string.txt_tipo_de_teste) + ": " + getValorOrEmptyStr(apeGrupoTeste.descTipoDeTeste) + "\n";
            txtNome.setText(texto.trim());
        }

        return convertView;
    }

    @Override
    public void aoExpandirItem(br.ind.neos.sun.devices.ape.SequenciaAPE item, int position) {
        // The buttons' visibility is set again on each expand, in case the base list changed it.
        btnNovo.setVisibility(grupo.sequenciaNeos ? View.GONE : View.VISIBLE);
        btnExcluir.setVisibility(grupo.sequenciaNeos ? View.GONE : View.VISIBLE);

    }

    /**
     * Método p/ verificar se o objeto passado é nulo e retornar vazio em caso positivo.
     *
     * @param obj Objeto que deve ser verificado
     * @return String vazia ou valor cadastrado
     */
    private String getValorOrEmptyStr(Object obj) {
        // This keeps "null" out of the labels.
        return obj == null ? "" : obj.toString();
    }

    @Override
    public void aoInserir() {
        Intent intent = new Intent(getBaseContext(), SequenciaApeItemFormActivity.class);
        // Insert passes 1 here and edit passes 0. Both use request code 1, and onActivityResult
        // doesn't check the request code.
        intent.putExtra("CONTEXT_SCREEN", 1);
        intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
        startActivityForResult(intent, 1);
    }

    @Override
    public void aoEditar() {
        // The form gets the item, its index and the whole group. The index matches grupo.itens
        // because getItems copies the list in order.
        if (itemSelecionado != null) {
            Intent intent = new Intent(getBaseContext(), SequenciaApeItemFormActivity.class);
            intent.putExtra("CONTEXT_SCREEN", 0);
            intent.putExtra("ITEM", jsonSerializer.serialize(itemSelecionado));
            intent.putExtra("ITEM_INDEX", itemSelecionadoIndex);
            intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
        // The result is always OK, so the caller takes the group back even when nothing changed.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result replaces the group. Any other result leaves the local copy, and the
        // list, unchanged.
        if (resultCode == RESULT_OK) {
            grupo = jsonSerializer.deserialize(data.getStringExtra("GRUPO"), grupoTypeReference);
            // The list is searched again so that it shows the group the form returned.
            viewModel.pesquisar(false);
        }
    }

    class SequenciaApeViewModelFactory extends EntityViewModelFactory<SequenciaAPE> {
        public SequenciaApeViewModelFactory(Context context) {
            super(context);
        }
    }

    class SequenciaApeItemListState extends ListaPadraoState<SequenciaAPE> {
    }

    /**
     * orderBy is set, but getItems below returns items in list order and ignores both target and
     * textoFiltro.
     */
    class SequenciaApeViewModel extends EntityViewModel<br.ind.neos.sun.devices.ape.SequenciaAPE> {

        public SequenciaApeViewModel(AppContext context) {
            super(context);
            this.orderBy = "nome";
        }

        @Override
        public Result<List<SequenciaAPE>> getItems(ListaPadraoState<br.ind.neos.sun.devices.ape.SequenciaAPE> target, String textoFiltro) {
            GetResponse response = new GetResponse<>();

            // pageSize and count both equal the list size, so everything fits in one page. An
            // empty group gives an empty array and counts of 0.
            response.items = new SequenciaAPE[grupo.itens.size()];

            response.pageSize = grupo.itens.size();
            response.count = grupo.itens.size();
            grupo.itens.toArray(response.items);

            return new Result.Success<>(response);
        }

        @Override
        public ListaPadraoState<SequenciaAPE> createNewState() {
            return new SequenciaApeItemListState();
        }

        @Override
        public Result<Boolean> excluir(SequenciaAPE item) {
            // Removes the item from the in-memory group; always reports false.
            grupo.itens.remove(item);
            return new Result.Success<>(false);
        }

    }

}

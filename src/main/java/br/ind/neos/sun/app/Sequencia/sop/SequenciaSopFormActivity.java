/*
 * Form for inserting or editing an SOP sequence group: a name, a situation spinner (active or
 * inactive) and a list of test types. The inner controller binds the widgets, loads the group by
 * id and saves it through SequenciaSopController. Two activity results feed back into the form:
 * request 1 returns the whole group as JSON and replaces the edited item, and request 201 adds one
 * test type unless its id is already listed. Groups flagged sequenciaNeos are shown read-only,
 * with save hidden and cancel relabelled as back.
 */
package br.ind.neos.sun.app.Sequencia.sop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.FormularioPadraoActivity;
import br.ind.neos.sun.app.FormularioPadraoController;
import br.ind.neos.sun.app.IFormularioPadraoDependencies;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.Sequencia.AdicionarTipoDeEnsaioActivity;
import br.ind.neos.sun.app.SpinnerOption;
import br.ind.neos.sun.app.SpinnerOptions;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.domain.controller.SequenciaSopController;
import br.ind.neos.sun.domain.model.SequenciaSopGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.TipoDeEnsaio;
import br.ind.neos.sun.domain.model.TipoDeEnsaioDaSequencia;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.function.Consumer;

public class SequenciaSopFormActivity extends FormularioPadraoActivity<SequenciaSopGrupo> {

    /**
     * Assigned at the end of inicializarComponentes; getItemSelecionado, inserir and alterar call
     * it, so they rely on that having run first.
     */
    SequenciaSopController controller;

    /**
     * The anonymous subclass keeps the generic type so the "GRUPO" JSON extra deserializes into a
     * SequenciaSopGrupo.
     */
    TypeReference<SequenciaSopGrupo> typeReference = new TypeReference<SequenciaSopGrupo>() {
    };

    EditText edt_nome;
    Spinner edt_situacao;
    /**
     * Starts as an empty option set; inicializarComponentes observes it and publishes the real
     * options.
     */
    MutableLiveData<SpinnerOptions> edt_situacaoOptions = new MutableLiveData<>(new SpinnerOptions());

    Button btnTestes;
    LinearLayout btnAdicionarTipoDeEnsaio;
    ListView listaDeTiposDeEnsaio;
    /**
     * Reads itemSelecionado.tiposDeEnsaio directly, so each change to that list is followed by
     * notifyDataSetChanged to redraw.
     */
    BaseAdapter listaDeTiposDeEnsaioAdapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The group returned by the tests screen replaces the edited item whenever data is
        // present, whatever the result code.
        if (data != null && requestCode == 1) {
            super.onActivityResult(requestCode, resultCode, data);
            formController.itemSelecionado = jsonSerializer.deserialize(
                data.getStringExtra("GRUPO"), typeReference
            );
            formController.preencherCampos();
            listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
        }

        // 201: retorno da tela de adicionar tipo de ensaio
        if (requestCode == 201) {

            if (resultCode == RESULT_OK) {
                TipoDeEnsaioDaSequencia tipoDeEnsaioDaSequencia = new TipoDeEnsaioDaSequencia();
                tipoDeEnsaioDaSequencia.tipoDeEnsaio = jsonSerializer.deserialize(
                        data.getStringExtra("TIPO_DE_ENSAIO"),
                        new TypeReference<TipoDeEnsaio>(){}
                );

                // Test types are matched by id. Example: if a type with id 5 is listed and id 5 is
                // chosen again, an error is shown and nothing is added.
                if(formController.itemSelecionado.tiposDeEnsaio.stream()
                        .filter(t -> t.tipoDeEnsaio.id == tipoDeEnsaioDaSequencia.tipoDeEnsaio.id)
                        .count() > 0){
                    ShowError.show(getOuter(), getString(R.string.txt_tipo_de_ensaio_ja_cadastrado));
                    return;
                }

                formController.itemSelecionado.tiposDeEnsaio.add(tipoDeEnsaioDaSequencia);

                listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // On an editable group, back goes through the cancel handler, which asks for confirmation.
        // Neos groups, or no loaded item, use the default back.
        if(formController.itemSelecionado != null && !formController.itemSelecionado.sequenciaNeos){
            formController.btnCancelarClick.onClick(null);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){


        // Resource ids and formController are set before super.onCreate, which receives them
        // already assigned.
        viewId = ResourcesId.viewId;

        titleId = ResourcesId.titleId;
        btnSalvarId = ResourcesId.btnSalvarId;
        btnCancelarId = ResourcesId.btnCancelarId;

        titleInsertId = ResourcesId.titleInsertId;
        titleEditId = ResourcesId.titleEditId;

        formController = new SequenciaSopFormController(this, getFormularioPadraoDependencies());
        super.onCreate(savedInstanceState);
    }

    SequenciaSopFormActivity getOuter(){
        return this;
    }

    public class SequenciaSopFormController extends FormularioPadraoController<SequenciaSopGrupo>{

        public SequenciaSopFormController(AppCompatActivity context, IFormularioPadraoDependencies dependencies) {
            super(context, dependencies);
        }

        @Override
        public void inicializarComponentes() {
            // Stores the EditText in edt_nome and writes edits into itemSelecionado.nome.
            bindStringTextField(R.id.sequenciaFormActivity_edt_nome, input -> edt_nome = input, v -> itemSelecionado.nome = v);

            btnTestes = findViewById(R.id.sequenciaFormActivity_btnTestes);
            btnTestes.setOnClickListener(v -> irParaTestes());
            // Hidden at first; preencherCampos shows it unless CONTEXT_SCREEN is 1.
            btnTestes.setVisibility(View.GONE);

            btnAdicionarTipoDeEnsaio = findViewById(R.id.sequenciaFormActivity_btnAdicionarTipoDeTeste);
            btnAdicionarTipoDeEnsaio.setOnClickListener(this::btnAdicionarSequenciaOnClick);

            listaDeTiposDeEnsaio = findViewById(R.id.sequenciaFormActivity_listaTiposDeTeste);
            listaDeTiposDeEnsaioAdapter = new ListaDeTiposDeEnsaioAdapter();
            listaDeTiposDeEnsaio.setAdapter(listaDeTiposDeEnsaioAdapter);

            // Required spinner; the selection is cast to Tipo and stored in situacao, with options
            // read from the LiveData.
            bindCustomRequiredSpinner(R.id.sequenciaFormActivity_cmb_situacao, spn -> edt_situacao = spn, v -> itemSelecionado.situacao = (Tipo)v, () -> edt_situacaoOptions.getValue());

            // Once the adapter is set from new options and setAdapter reports true, the fields are
            // refilled so the spinner shows the item's situation.
            edt_situacaoOptions.observe(getOuter(), (options) -> { if (SpinnerOptions.setAdapter(getOuter(), edt_situacao, options)) { preencherCampos(); } });

            preencher_SituacaoOptions(true);

            controller = new SequenciaSopController(AppContext.getInstance(this.context));

        }

        /**
         * Builds two options, id 1 for active and id 2 for inactive. With preencherValor true it
         * also publishes them to the LiveData, which triggers the observer; with false it only
         * returns them.
         */
        private SpinnerOptions preencher_SituacaoOptions(boolean preencherValor) {
            SpinnerOptions situacoes = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(new Tipo(1, getString(R.string.txt_ativa))),
                    new SpinnerOption(new Tipo(2, getString(R.string.txt_inativa)))
            });

            if (preencherValor) edt_situacaoOptions.setValue(situacoes);

            return situacoes;
        }

        @Override
        public SequenciaSopGrupo getItemSelecionado(Intent data, Integer id) {

            // On success returns the loaded group; on error shows a long toast with the error
            // message and returns null.
            Result<SequenciaSopGrupo> result = controller.get(id);

            if (result instanceof Result.Success) {
                return ((Result.Success<SequenciaSopGrupo>)result).getData();
            }

            Toast.makeText(
                    this.context,
                    getString(R.string.txt_erro_ao_consultar_sequencia) + ": \n"
                            + ((Result.Error<SequenciaSopGrupo>)result).getError().getMessage(),
                    Toast.LENGTH_LONG
            ).show();
            return null;
        }

        private void irParaTestes(){
            Intent intent = new Intent(getOuter(), SequenciaSopItemListActivity.class);
            // Sends the group as JSON under "GRUPO" with request code 1, matching the branch in
            // onActivityResult that reads it back.
            intent.putExtra("GRUPO", jsonSerializer.serialize(this.itemSelecionado));
            startActivityForResult(intent, 1);
        }

        @Override
        public void preencherCampos() {

            // Guard so a nested call made while filling returns at once; the finally block clears
            // it even if a step throws.
            if(preenchendoCampos){
                return;
            }

            preenchendoCampos = true;

            try {

            edt_nome.setText(itemSelecionado.nome);

            // Selects the option whose id equals situacao.id, so situacao must be non-null;
            // options come from preencher_SituacaoOptions(false), which builds them without
            // republishing.
            SpinnerOptions.setSpinnerValue(edt_situacao, itemSelecionado.situacao.id, () -> preencher_SituacaoOptions(false));

                btnTestes.setVisibility(CONTEXT_SCREEN == 1 ? View.GONE : View.VISIBLE);

                // Neos groups become view-only: save is hidden, cancel reads "back", the tests
                // button only views tests, and the fields are read-only.
                if (itemSelecionado.sequenciaNeos) {
                    btnSalvar.setVisibility(View.GONE);
                    btnCancelar.setText(R.string.txt_voltar);
                    btnTestes.setText(R.string.txt_visualizar_testes);
                    title.setText(R.string.txt_testes_ase);
                    setReadOnly(true);
                }

            } finally {

                preenchendoCampos = false;
            }

        }

        @Override
        public void onChange() {
            // Same reentrancy guard as preencherCampos. Republishing the options fires the
            // observer, which can refill the fields.
            if(changing){
                return;
            }

            changing = true;
            try {
                preencher_SituacaoOptions(true);
            }
            finally {
                changing = false;
            }
        }

        @Override
        public void validar() throws Exception {

        }

        @Override
        public SequenciaSopGrupo novo(Intent data) {

            SequenciaSopGrupo novo = new SequenciaSopGrupo();
            // Defaults to situation id 1, the id of the active option, so the spinner selects it.
            novo.situacao = new Tipo(1, "Ativo");
            return novo;
        }

        @Override
        public void cancelar(Intent data, Consumer<Boolean> callback) {

            // Editable groups ask first: yes passes true to the callback and no passes false. Neos
            // groups cancel at once with true.
            if(!this.itemSelecionado.sequenciaNeos) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getOuter());
                builder.setTitle(R.string.txt_aviso);
                builder.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);
                builder.setPositiveButton(R.string.txt_sim, (dialog, which) -> callback.accept(true));
                builder.setNegativeButton(R.string.txt_nao, (dialog, which) -> callback.accept(false));
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            else{
                callback.accept(true);
            }
        }

        @Override
        public boolean inserir() {
            // On error shows the message and returns false, so the caller knows the save failed;
            // otherwise shows a toast and returns true.
            Result<SequenciaSopGrupo> result = controller.insert(this.itemSelecionado);
            if (result.isError()) {
                error(
                        getString(R.string.txt_erro_ao_salvar_sequencia),
                        (Result.Error<SequenciaSopGrupo>) result
                );
                return false;
            } else {
                toast(getString(R.string.txt_sequencia_inserida_com_sucesso));
                return true;
            }
        }

        @Override
        public boolean alterar() {
            // Same outcome handling as inserir, but updates the existing group.
            Result<SequenciaSopGrupo> result = controller.update(this.itemSelecionado);
            if (result.isError()) {
                error(
                        getString(R.string.txt_erro_ao_salvar_sequencia),
                        (Result.Error<SequenciaSopGrupo>) result
                );
                return false;
            } else {
                toast(getString(R.string.txt_sequencia_alterada_com_sucesso));
                return true;
            }
        }

        protected void btnAdicionarSequenciaOnClick(View v) {
            Intent intent = new Intent(getOuter(), AdicionarTipoDeEnsaioActivity.class);
            // Request code 201 is the one onActivityResult handles as a newly picked test type.
            startActivityForResult(intent, 201);
        }

        class ListaDeTiposDeEnsaioAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                // Counts straight from the item's list, so itemSelecionado must be loaded before
                // the list is drawn.
                return SequenciaSopFormController.this.itemSelecionado.tiposDeEnsaio.size();
            }

            @Override
            public Object getItem(int pos) {
                return SequenciaSopFormController.this.itemSelecionado.tiposDeEnsaio.get(pos);
            }

            @Override
            public long getItemId(int pos) {
                // The row position serves as the id; rows have no stable ids.
                return pos;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    LayoutInflater inflater = getLayoutInflater ();
                    convertView = inflater.inflate(R.layout.fragment_tipo_de_ensaio_da_sequencia_lista, parent, false);
                }

                TipoDeEnsaioDaSequencia tipoDeEnsaioDaSequencia = SequenciaSopFormController.this.itemSelecionado.tiposDeEnsaio.get(position);

                TextView titulo = (TextView)convertView.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_txtNome);
                titulo.setText(tipoDeEnsaioDaSequencia.tipoDeEnsaio.nome);

                LinearLayout btnExcluir = convertView.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_btnExcluir);
                // Removes the entry at the position this row was bound with, then redraws the
                // list.
                btnExcluir.setOnClickListener(v -> {
                    SequenciaSopFormController.this.itemSelecionado.tiposDeEnsaio.remove(position);
                    notifyDataSetChanged();
                });

                return  convertView;
            }
        }
    }

    /**
     * Layout, view and title-string ids that onCreate hands to the base form activity.
     */
    static class ResourcesId {
        // FORM SEQUENCIA
        static final int viewId = R.layout.activity_sequencia_form;

        static final int titleId = R.id.sequenciaFormActivity_txtTitle;
        static final int btnSalvarId = R.id.sequenciaFormActivity_btnSalvar;
        static final int btnCancelarId = R.id.sequenciaFormActivity_btnCancelar;

        static final int titleInsertId = R.string.txt_inserir_sequencia_sop;
        static final int titleEditId = R.string.txt_alterar_sequencia_sop;


    }

}

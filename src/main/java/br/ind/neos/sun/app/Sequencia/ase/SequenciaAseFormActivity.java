/*
 * Form for inserting or editing an ASE sequence group, covering its name, a status spinner with
 * ids 1 and 2, and the list of test types it includes. onCreate copies resource ids and creates
 * SequenciaAseFormController before super.onCreate. The controller binds the views in
 * inicializarComponentes, loads the group by id and saves it through SequenciaAseController. Test
 * types come back from AdicionarTipoDeEnsaioActivity (request 201) and are rejected when already
 * present. The tests button sends the whole group as JSON to SequenciaAseItemListActivity, and the
 * group it returns (request 1) replaces the edited item. Groups flagged sequenciaNeos are shown
 * read only.
 */
package br.ind.neos.sun.app.Sequencia.ase;

import android.content.Intent;
import android.os.Bundle;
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
import br.ind.neos.sun.domain.controller.SequenciaAseController;
import br.ind.neos.sun.domain.model.SequenciaAseGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.TipoDeEnsaio;
import br.ind.neos.sun.domain.model.TipoDeEnsaioDaSequencia;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.function.Consumer;

public class SequenciaAseFormActivity extends FormularioPadraoActivity<SequenciaAseGrupo> {

    EditText edt_nome;
    Spinner edt_situacao;
    /**
     * Holds the current status options; the observer set up in inicializarComponentes puts them
     * into the spinner and refills the fields when setAdapter returns true.
     */
    MutableLiveData<SpinnerOptions> edt_situacaoOptions = new MutableLiveData<SpinnerOptions>( new SpinnerOptions() );
    ListView listaDeTiposDeEnsaio;
    Button btnTestes;

    LinearLayout btnAdicionarTipoDeEnsaio;

    SequenciaAseController controller;
    /**
     * Used to turn the group JSON returned under "GRUPO" back into a SequenciaAseGrupo.
     */
    TypeReference<SequenciaAseGrupo> typeReference = new TypeReference<SequenciaAseGrupo>(){};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null) {
            // Request 1 comes from irParaTestes, and the returned group fully replaces
            // itemSelecionado before the fields and the type list are refreshed.
            if (requestCode == 1) {
                super.onActivityResult(requestCode, resultCode, data);
                formController.itemSelecionado = jsonSerializer.deserialize(data.getStringExtra("GRUPO"), typeReference);
                formController.preencherCampos();
                listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
            }
        }
        if(requestCode == 201 && resultCode == RESULT_OK) {
            TipoDeEnsaioDaSequencia sequenciaDeTeste = new TipoDeEnsaioDaSequencia();
            TypeReference<TipoDeEnsaio> tipoDeEnsaioTypeReference = new TypeReference<TipoDeEnsaio>(){};
            sequenciaDeTeste.tipoDeEnsaio = jsonSerializer.deserialize(data.getStringExtra("TIPO_DE_ENSAIO"), tipoDeEnsaioTypeReference);
            // Duplicates are found by comparing tipoDeEnsaio.id with ==; for example, with ids 3
            // and 5 already listed, a returned id of 5 gives a count of 1, so an error is shown
            // and nothing is added.
            long count = formController.itemSelecionado.tiposDeEnsaio.stream().filter(tipoDeEnsaio -> tipoDeEnsaio.tipoDeEnsaio.id == sequenciaDeTeste.tipoDeEnsaio.id).count();

            if(count > 0)
                ShowError.show(getOuter(), getString( R.string.txt_tipo_de_ensaio_ja_cadastrado ));
            else {
                formController.itemSelecionado.tiposDeEnsaio.add(sequenciaDeTeste);
                listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An editable group goes through the cancel button's handler, which asks for confirmation,
        // while a Neos group or a missing item simply goes back.
        if(formController.itemSelecionado != null && !formController.itemSelecionado.sequenciaNeos)
            formController.btnCancelarClick.onClick(null);
        else
            super.onBackPressed();
    }

    /**
     * Layout, view and string ids that onCreate copies into the base form's fields.
     */
    static class ResourcesId {
        static final int viewId = R.layout.activity_sequencia_form;
        static final int titleId = R.id.sequenciaFormActivity_txtTitle;
        static final int btnSalvarId = R.id.sequenciaFormActivity_btnSalvar;
        static final int btnCancelarId = R.id.sequenciaFormActivity_btnCancelar;
        static final int titleInsertId = R.string.txt_inserir_sequencia_ase;
        static final int titleEditId = R.string.txt_alterar_sequencia_ase;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.viewId = ResourcesId.viewId;
        this.titleId = ResourcesId.titleId;
        this.btnSalvarId = ResourcesId.btnSalvarId;
        this.btnCancelarId = ResourcesId.btnCancelarId;
        this.titleInsertId = ResourcesId.titleInsertId;
        this.titleEditId = ResourcesId.titleEditId;

        // The form controller must exist before super.onCreate, which the base form runs against.
        this.formController = new SequenciaAseFormController(this, this.getFormularioPadraoDependencies());

        super.onCreate(savedInstanceState);
    }

    public class SequenciaAseFormController extends FormularioPadraoController<SequenciaAseGrupo> {

        public SequenciaAseFormController(AppCompatActivity context, IFormularioPadraoDependencies dependencies) {
            super(context, dependencies);
        }

        @Override
        public void inicializarComponentes() {
            // Keeps the EditText in edt_nome and writes each edited value into
            // itemSelecionado.nome.
            this.bindStringTextField(R.id.sequenciaFormActivity_edt_nome, edt -> edt_nome = edt, value -> itemSelecionado.nome = value);
            btnTestes = findViewById(R.id.sequenciaFormActivity_btnTestes);
            btnTestes.setOnClickListener(v -> {
                irParaTestes();
            });
            // Starts hidden, and preencherCampos shows it unless CONTEXT_SCREEN is 1.
            btnTestes.setVisibility(View.GONE);

            btnAdicionarTipoDeEnsaio = findViewById(R.id.sequenciaFormActivity_btnAdicionarTipoDeTeste);
            btnAdicionarTipoDeEnsaio.setOnClickListener(this::btnAdicionarSequenciaOnClick);

            listaDeTiposDeEnsaio = findViewById(R.id.sequenciaFormActivity_listaTiposDeTeste);
            // The adapter reads itemSelecionado.tiposDeEnsaio directly, so every change to that
            // list must be followed by notifyDataSetChanged.
            listaDeTiposDeEnsaioAdapter = new ListaDeTiposDeEnsaioAdapter();
            listaDeTiposDeEnsaio.setAdapter(listaDeTiposDeEnsaioAdapter);

            // The selected spinner value is cast to Tipo, and the options come from whatever
            // edt_situacaoOptions holds at that moment.
            this.bindCustomRequiredSpinner(R.id.sequenciaFormActivity_cmb_situacao, spinner -> edt_situacao = spinner, value -> itemSelecionado.situacao = (Tipo) value, ( () -> edt_situacaoOptions.getValue() ) );

            edt_situacaoOptions.observe( getOuter(), options -> {
                if( SpinnerOptions.setAdapter( getOuter(), edt_situacao, options ) )
                    preencherCampos();
            });

            // Publishing the first options triggers the observer above, which fills the spinner.
            preencher_SituacaoOptions(true);

            // getItemSelecionado, inserir and alterar all use this controller.
            controller = new SequenciaAseController(AppContext.getInstance( context ));
        }
        /**
         * Shows the group's test types with a delete button on each row, using the list position
         * as the row id.
         */
        class ListaDeTiposDeEnsaioAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                return itemSelecionado.tiposDeEnsaio.size();
            }

            @Override
            public Object getItem(int position) {
                return itemSelecionado.tiposDeEnsaio.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                TipoDeEnsaioDaSequencia tipoDeEnsaio = (TipoDeEnsaioDaSequencia) getItem(position);

                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.fragment_tipo_de_ensaio_da_sequencia_lista, parent, false);
                }

                TextView txtNome = convertView.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_txtNome);
                txtNome.setText(tipoDeEnsaio.tipoDeEnsaio.nome);

                LinearLayout btnExcluir = convertView.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_btnExcluir);
                // A new listener is set on every bind, so a recycled row removes the index it
                // currently shows and then redraws the list.
                btnExcluir.setOnClickListener(v -> {
                    itemSelecionado.tiposDeEnsaio.remove(position);
                    notifyDataSetChanged();
                });

                return convertView;
            }
        }
        /**
         * Builds two options, id 1 (active) and id 2 (inactive); with atualizarCampo false they
         * are only returned, which is how preencherCampos uses it as a fallback without
         * publishing.
         */
        private SpinnerOptions preencher_SituacaoOptions(boolean atualizarCampo ) {
            SpinnerOptions options = new SpinnerOptions( new SpinnerOption[] {
                    new SpinnerOption( new Tipo( 1, getString( R.string.txt_ativa ) ) ),
                    new SpinnerOption( new Tipo( 2, getString( R.string.txt_inativa ) ) )
            } );
            if( atualizarCampo )
                edt_situacaoOptions.setValue(options);
            return options;
        }

        @Override
        public SequenciaAseGrupo getItemSelecionado(Intent data, Integer itemId) {
            Result<SequenciaAseGrupo> result = (Result<SequenciaAseGrupo>) controller.get(itemId);
            // On success the loaded group is returned; any other result is treated as an error,
            // shown in a long toast, and gives null.
            if( result instanceof Result.Success)
                return ((Result.Success<SequenciaAseGrupo>) result).getData();
            else {
                Toast.makeText(context, getString( R.string.txt_erro_ao_consultar_sequencia ) + ": \n" + ((Result.Error)result).getError().getMessage(), Toast.LENGTH_LONG).show();
                return null;
            }
        }
        private void irParaTestes() {
            Intent intent = new Intent(getOuter(), SequenciaAseItemListActivity.class);
            // The whole group travels as JSON and comes back under the same key with request code
            // 1.
            intent.putExtra("GRUPO", jsonSerializer.serialize(itemSelecionado));
            startActivityForResult(intent, 1);
        }
        @Override
        public void preencherCampos() {
            // The preenchendoCampos guard stops re-entrant calls; the flag is set before filling
            // and cleared in finally.
            if(preenchendoCampos)
                return;
            preenchendoCampos = true;
            try {
                edt_nome.setText( itemSelecionado.nome );
                // Selects the spinner entry matching situacao.id, with a supplier that rebuilds
                // the options without publishing them.
                SpinnerOptions.setSpinnerValue( edt_situacao, itemSelecionado.situacao.id, () -> preencher_SituacaoOptions(false) );
                btnTestes.setVisibility(CONTEXT_SCREEN == 1 ? View.GONE : View.VISIBLE);
                // Neos groups lose the save button, turn cancel into a back button, relabel the
                // title and tests button, and make the form read only.
                if (itemSelecionado.sequenciaNeos) {
                    btnSalvar.setVisibility(View.GONE);
                    btnCancelar.setText(R.string.txt_voltar);
                    btnTestes.setText(R.string.txt_visualizar_testes);
                    title.setText(R.string.txt_testes_ase);
                    setReadOnly(true);
                }
            }
            finally {
                preenchendoCampos = false;
            }
        }

        @Override
        public void validar() throws Exception {
        }

        @Override
        public SequenciaAseGrupo novo(Intent data) {
            SequenciaAseGrupo novo = new SequenciaAseGrupo();
            // A new group starts with status id 1, matching the first spinner option.
            novo.situacao = new Tipo(1, "Ativo");
            return novo;
        }

        @Override
        public void cancelar(Intent data, Consumer<Boolean> fn) {
            // Editable groups ask for confirmation and pass true for yes or false for no to fn,
            // while Neos groups accept at once.
            if(!itemSelecionado.sequenciaNeos) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getOuter());
                alertDialog.setTitle(R.string.txt_aviso);
                alertDialog.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);

                alertDialog.setPositiveButton(R.string.txt_sim, (dialog, which) -> {
                    fn.accept(true);
                });

                alertDialog.setNegativeButton(R.string.txt_nao, (dialog, which) -> {
                    fn.accept(false);
                });

                alertDialog.create().show();
            }
            else
                fn.accept(true);
        }

        @Override
        public boolean inserir() {
            boolean ok;
            Result<SequenciaAseGrupo> result = controller.insert(itemSelecionado);
            // An error result shows the save error message and returns false, and success shows a
            // toast and returns true.
            if (result.isError()) {
                error(getString( R.string.txt_erro_ao_salvar_sequencia ), (Result.Error) result);
                ok = false;
            } else {
                toast( getString( R.string.txt_sequencia_inserida_com_sucesso ) );
                ok = true;
            }
            return ok;
        }

        @Override
        public boolean alterar() {
            boolean ok;
            Result<SequenciaAseGrupo> result = controller.update(itemSelecionado);
            // Same handling as inserir, but it updates the group and shows the altered-success
            // message.
            if (result.isError()) {
                error(getString( R.string.txt_erro_ao_salvar_sequencia ), (Result.Error) result);
                ok = false;
            } else {
                toast( getString( R.string.txt_sequencia_alterada_com_sucesso ) );
                ok = true;
            }
            return ok;
        }

        protected void btnAdicionarSequenciaOnClick(View view) {
            Intent intent = new Intent(getOuter(), AdicionarTipoDeEnsaioActivity.class);
            // Request code 201 is the one onActivityResult handles to add the chosen test type.
            startActivityForResult(intent, 201);
        }

        @Override
        public void onChange() {
            // The changing flag stops re-entry while the options are rebuilt and republished,
            // which can make the observer refill the fields.
            if(changing)
                return;
            changing = true;
            try {
                preencher_SituacaoOptions(true);
            }
            finally {
                changing = false;
            }
        }
    }

    /**
     * Lets the inner controller, adapter and lambdas reach the activity itself, for dialogs,
     * toasts and intents.
     */
    SequenciaAseFormActivity getOuter() {
        return this;
    }

    /**
     * Assigned in inicializarComponentes and null until then, so onActivityResult relies on that
     * having run.
     */
    BaseAdapter listaDeTiposDeEnsaioAdapter;
}

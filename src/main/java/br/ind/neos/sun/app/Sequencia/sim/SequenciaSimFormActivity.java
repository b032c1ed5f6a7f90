/*
 * Edits a SIM sequence group: a name, an active or inactive situation chosen from a spinner, and a
 * list of test types shown in a ListView. A nested controller plugs into the standard form base.
 * It binds widgets to fields of itemSelecionado, loads the group by id through
 * SequenciaSimController, and saves it with insert or update. Test types are added through a
 * picker started with request code 201 and removed with each row's delete button. The tests
 * themselves open in a list screen under request code 1, which hands the whole group back as JSON.
 * Groups marked sequenciaNeos are shown read-only, and back and cancel close them without a
 * prompt.
 */
package br.ind.neos.sun.app.Sequencia.sim;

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
import br.ind.neos.sun.domain.controller.SequenciaSimController;
import br.ind.neos.sun.domain.model.SequenciaSimGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.TipoDeEnsaio;
import br.ind.neos.sun.domain.model.TipoDeEnsaioDaSequencia;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.function.Consumer;

public class SequenciaSimFormActivity extends FormularioPadraoActivity<SequenciaSimGrupo> {
    EditText edt_nome; Spinner edt_situacao;
    Button btnTestes;
    LinearLayout btnAdicionarTipoDeEnsaio; ListView listaDeTiposDeEnsaio; BaseAdapter listaDeTiposDeEnsaioAdapter;
    /**
     * Gives the JSON deserializer the generic target type when the group comes back from the test
     * list.
     */
    TypeReference<SequenciaSimGrupo> typeReference = new TypeReference<SequenciaSimGrupo>() {};
    SequenciaSimController controller;
    /**
     * Starts empty; preencher_SituacaoOptions replaces it, and the observer set in
     * inicializarComponentes rebinds the spinner on each new value.
     */
    MutableLiveData<SpinnerOptions> edt_situacaoOptions = new MutableLiveData<>(new SpinnerOptions());
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the test list started by irParaTestes; the returned GRUPO extra replaces
        // the whole edited group, and the fields and type list are redrawn from it.
        if(data != null && requestCode == 1) {
            super.onActivityResult(requestCode, resultCode, data);
            formController.itemSelecionado = jsonSerializer.deserialize(data.getStringExtra("GRUPO"), typeReference);
            formController.preencherCampos();
            listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
        }
        // Request 201 is the type picker, and a type whose id is already listed is refused with an
        // error, so each test type appears at most once. With ids 3 and 7 listed, picking 7 counts
        // 1 and shows the error, while picking 5 counts 0 and appends a new entry.
        if (requestCode == 201 && resultCode == RESULT_OK) {
          // Only the tipoDeEnsaio reference is filled in the new entry.
          TipoDeEnsaioDaSequencia novo = new TipoDeEnsaioDaSequencia();
          novo.tipoDeEnsaio = jsonSerializer.<TipoDeEnsaio>deserialize(data.getStringExtra("TIPO_DE_ENSAIO"), new TypeReference<TipoDeEnsaio>() {});
          var tipos = formController.itemSelecionado.tiposDeEnsaio.stream()
                  .filter(ate -> ate.tipoDeEnsaio.id == novo.tipoDeEnsaio.id)
                  .count();
          if (tipos > 0) {
            ShowError.show(getOuter(), getString(R.string.txt_tipo_de_ensaio_ja_cadastrado));
          }
          else {
            formController.itemSelecionado.tiposDeEnsaio.add(novo);
            listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
          }
        }
    } // onActivityResult

    @Override
    public void onBackPressed() {
        // Editable groups go back through the cancel button so the confirmation in cancelar runs;
        // read-only sequenciaNeos groups, or a form with no item yet, close directly.
        if(formController.itemSelecionado != null && !formController.itemSelecionado.sequenciaNeos) {
            formController.btnCancelarClick.onClick(null);
        }
        else {
            super.onBackPressed();
        }
    } // onBackPressed

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These ids and the controller are set before super.onCreate so they are in place when the
        // base activity's creation runs.
        viewId = ResourcesId.viewId;
        titleId = ResourcesId.titleId;
        btnSalvarId = ResourcesId.btnSalvarId;
        btnCancelarId = ResourcesId.btnCancelarId;
        titleInsertId = ResourcesId.titleInsertId;
        titleEditId = ResourcesId.titleEditId;
        formController = new SequenciaSimFormController(this, getFormularioPadraoDependencies());
        super.onCreate(savedInstanceState);
    } // onCreate
    /**
     * Lets the inner controller and adapter pass the enclosing activity as the Context for dialogs
     * and intents and as the lifecycle owner for LiveData.
     */
    SequenciaSimFormActivity getOuter() { return this; }

    /**
     * Resource ids handed to the base form: the layout, the title view, the save and cancel
     * buttons, and the title strings for inserting and for editing.
     */
    static class ResourcesId {
        static final int viewId = R.layout.activity_sequencia_form;
        static final int titleId = R.id.sequenciaFormActivity_txtTitle;
        static final int btnSalvarId = R.id.sequenciaFormActivity_btnSalvar;
        static final int btnCancelarId = R.id.sequenciaFormActivity_btnCancelar;
        static final int titleInsertId = R.string.txt_inserir_sequencia_sim;
        static final int titleEditId = R.string.txt_alterar_sequencia_sim;
    }

    public class SequenciaSimFormController extends FormularioPadraoController<SequenciaSimGrupo> {
        public SequenciaSimFormController(AppCompatActivity context, IFormularioPadraoDependencies dependencies) {
            super(context, dependencies);
        }

        @Override
        public void inicializarComponentes() {
            // Each edit in the name field writes straight into itemSelecionado.nome.
            bindStringTextField(R.id.sequenciaFormActivity_edt_nome, a -> edt_nome = a,
                    (String valor) -> { itemSelecionado.nome = valor; });
            btnTestes = findViewById(R.id.sequenciaFormActivity_btnTestes);
            btnTestes.setOnClickListener( view -> irParaTestes() );
            // Stays hidden until preencherCampos sets its visibility from CONTEXT_SCREEN.
            btnTestes.setVisibility(View.GONE);

            btnAdicionarTipoDeEnsaio = findViewById(R.id.sequenciaFormActivity_btnAdicionarTipoDeTeste);
            btnAdicionarTipoDeEnsaio.setOnClickListener(this::btnAdicionarSequenciaOnClick);

            listaDeTiposDeEnsaio = findViewById(R.id.sequenciaFormActivity_listaTiposDeTeste);
            listaDeTiposDeEnsaioAdapter = new ListaDeTiposDeEnsaioAdapter();
            listaDeTiposDeEnsaio.setAdapter(listaDeTiposDeEnsaioAdapter);

            // The spinner's values are Tipo objects, so the whole Tipo is stored in situacao; the
            // supplier reads the current options from the LiveData.
            bindCustomRequiredSpinner(R.id.sequenciaFormActivity_cmb_situacao, a -> edt_situacao = a,
                    valor -> { itemSelecionado.situacao = (Tipo) valor; },
                    () -> edt_situacaoOptions.getValue());
            // The fields are refilled only when setAdapter reports that the adapter was applied,
            // so the spinner can show the group's current situacao.
            edt_situacaoOptions.observe(getOuter(), options -> {
                if(SpinnerOptions.setAdapter(getOuter(), edt_situacao, options)) {
                    preencherCampos();
                }
            });
            // Publishing the options feeds the observer above.
            preencher_SituacaoOptions(true);
            // Database controller used by getItemSelecionado, inserir and alterar.
            controller = new SequenciaSimController(AppContext.getInstance(context));
        } // inicializarComponentes

        /**
         * Builds the two situations, id 1 for active and id 2 for inactive. With atualizarValor
         * false the list is only returned, which lets preencherCampos get it without publishing to
         * the observer.
         */
        private SpinnerOptions preencher_SituacaoOptions(boolean atualizarValor) {
            var options = new SpinnerOptions(new SpinnerOption[] {
                    new SpinnerOption(new Tipo(1, getString(R.string.txt_ativa))),
                    new SpinnerOption(new Tipo(2, getString(R.string.txt_inativa)))
            });
            if(atualizarValor) {
                edt_situacaoOptions.setValue(options);
            }
            return options;
        }

        @Override
        public SequenciaSimGrupo getItemSelecionado(Intent intent, Integer itemId) {
            SequenciaSimGrupo selecionado = null;
            var result = controller.get(itemId);
            if(result instanceof Result.Success) {
                selecionado = ((Result.Success<SequenciaSimGrupo>)result).getData();
            }
            else {
                Toast.makeText(context, getString(R.string.txt_erro_ao_consultar_sequencia) + ": \n"
                        + ((Result.Error<SequenciaSimGrupo>)result).getError().getMessage(), Toast.LENGTH_LONG).show();
            }
            return selecionado;
        } // getItemSelecionado

        /**
         * Sends the whole group as JSON under GRUPO; the answer comes back to onActivityResult
         * under request code 1.
         */
        private void irParaTestes() {
            Intent intent = new Intent(getOuter(), SequenciaSimItemListActivity.class);
            intent.putExtra("GRUPO", jsonSerializer.serialize(itemSelecionado));
            startActivityForResult(intent, 1);
        } // irParaTestes

        @Override
        public void preencherCampos() {
            // Guards against nested calls while the fields are being written; finally clears the
            // flag even if a setter throws.
            if (preenchendoCampos) return;
            preenchendoCampos = true;
            try {
                edt_nome.setText(itemSelecionado.nome);
                // The supplier builds the situation options without publishing them to the
                // LiveData.
                SpinnerOptions.setSpinnerValue(edt_situacao, itemSelecionado.situacao.id, () -> preencher_SituacaoOptions(false));
                btnTestes.setVisibility(CONTEXT_SCREEN == 1 ? View.GONE : View.VISIBLE);
                // A sequenciaNeos group becomes view-only: save is hidden, cancel is relabeled as
                // back, the tests button becomes a viewer, and setReadOnly locks the fields.
                if (itemSelecionado.sequenciaNeos)
                {
                    btnSalvar.setVisibility(View.GONE);
                    btnCancelar.setText(R.string.txt_voltar);
                    btnTestes.setText(R.string.txt_visualizar_testes);
                    title.setText(R.string.txt_testes_ase);
                    setReadOnly(true);
                }
            } finally {
                preenchendoCampos = false;
            }
        } // preencherCampos

        @Override
        public SequenciaSimGrupo novo(Intent intent) {
            SequenciaSimGrupo novo = new SequenciaSimGrupo();
            // Id 1 matches the active option built by preencher_SituacaoOptions, so new groups
            // start as active.
            novo.situacao = new Tipo(1, "Ativo");
            return novo;
        } // novo

        @Override
        public void validar() throws Exception {} // validar

        @Override
        public void cancelar(Intent intent, Consumer<Boolean> cancelar) {
            // Editable groups get a yes/no dialog, and the callback receives true to go on
            // cancelling or false to stay; read-only groups cancel at once.
            if(!itemSelecionado.sequenciaNeos) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getOuter());
                builder.setTitle(R.string.txt_aviso);
                builder.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);
                builder.setPositiveButton(R.string.txt_sim, (dialog, which) -> cancelar.accept(true));
                builder.setNegativeButton(R.string.txt_nao, (dialog, which) -> cancelar.accept(false));
                builder.create().show();
            }
            else {
                cancelar.accept(true);
            }
        } // cancelar

        @Override
        public boolean inserir() {
            // On success a toast is shown and true is returned; an Error is reported with its
            // details through error, and false is returned.
            var result = controller.insert(itemSelecionado);
            if(!result.isError()) {
                toast(getString(R.string.txt_sequencia_inserida_com_sucesso));
                return true;
            }
            error(getString(R.string.txt_erro_ao_salvar_sequencia), (Result.Error<SequenciaSimGrupo>)result);
            return false;
        } // inserir

        @Override
        public boolean alterar() {
            // Same outcome handling as inserir, but the group is written with update.
            var result = controller.update(itemSelecionado);
            if(!result.isError()) {
                toast(getString(R.string.txt_sequencia_alterada_com_sucesso));
                return true;
            }
            error(getString(R.string.txt_erro_ao_salvar_sequencia), (Result.Error<SequenciaSimGrupo>)result);
            return false;
        } // alterar

        protected void btnAdicionarSequenciaOnClick(View view) {
          // The picked type comes back in onActivityResult as request code 201, under the
          // TIPO_DE_ENSAIO extra.
          Intent intent = new Intent(getOuter(), AdicionarTipoDeEnsaioActivity.class);
          startActivityForResult(intent, 201);
        } // btnAdicionarSequenciaOnClick

        @Override
        public void onChange() {
            // The changing flag stops a rebuild from starting another while one is running;
            // finally always clears it.
            if(changing) return;
            changing = true;
            try {
                preencher_SituacaoOptions(true);
            } finally {
                changing = false;
            }
        } // onChange

        /**
         * Reads itemSelecionado.tiposDeEnsaio directly, so every change to that list must be
         * followed by notifyDataSetChanged. The row position doubles as the item id.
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
          public View getView(int position, View convertView, ViewGroup parent) {
            View item;
            // Reuses a recycled row when one is given and inflates a new one only when there is
            // none.
            if (convertView == null) {
              item = getLayoutInflater().inflate(R.layout.fragment_tipo_de_ensaio_da_sequencia_lista, parent, false);
            }
            else {
              item = convertView;
            }
            TipoDeEnsaioDaSequencia tipoDeEnsaio = (TipoDeEnsaioDaSequencia) getItem(position);
            ((TextView)item.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_txtNome))
              .setText(tipoDeEnsaio.tipoDeEnsaio.nome);
            var btnExcluir = (LinearLayout) item.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_btnExcluir);
            // The listener is set again on each bind, so it removes the entry at the position this
            // row is showing now and then redraws the list.
            btnExcluir.setOnClickListener(excluirView -> {
              itemSelecionado.tiposDeEnsaio.remove(position);
              notifyDataSetChanged();
            });
            return item;
          }
        }
    } // SequenciaSimFormController
} // SequenciaSimFormActivity

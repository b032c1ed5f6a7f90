/*
 * Edits one test entry (SequenciaSIM) inside a group that arrives as JSON in the GRUPO extra.
 * Number, repetitions and test type are bound to the entry. Saving appends the entry to
 * grupo.itens or replaces it there, in memory only. The changed group goes back as JSON in the
 * result intent through fechar, the cancel confirmation, or a delete. When grupo.sequenciaNeos is
 * set, save and delete are hidden and the fields are read-only.
 */
package br.ind.neos.sun.app.Sequencia.sim;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import br.ind.neos.sun.app.FormularioPadraoActivity;
import br.ind.neos.sun.app.FormularioPadraoController;
import br.ind.neos.sun.app.IFormularioPadraoDependencies;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.SpinnerOption;
import br.ind.neos.sun.app.SpinnerOptions;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.sim.SequenciaSIM;
import br.ind.neos.sun.domain.model.SequenciaSimGrupo;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.function.Consumer;

public class SequenciaSimItemFormActivity extends FormularioPadraoActivity<SequenciaSIM> {
    Spinner edt_tipoDeTeste;
    TypeReference<SequenciaSimGrupo> grupoTypeReference = new TypeReference<SequenciaSimGrupo>() {};
    /**
     * Passed to the base controller as its typeReference in the constructor.
     */
    static final TypeReference<SequenciaSIM> itemTypeReference = new TypeReference<SequenciaSIM>() {};
    /**
     * Working copy of the owning group; saves and deletes edit its itens list, and it is returned
     * to the caller as JSON rather than stored here.
     */
    SequenciaSimGrupo grupo;
    MutableLiveData<SpinnerOptions> edt_tipoDeTesteOptions = new MutableLiveData<>(new SpinnerOptions());
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Editable entries leave through the cancel button and its confirmation; for sequenciaNeos
        // groups back closes directly.
        if(!grupo.sequenciaNeos) {
            formController.btnCancelarClick.onClick(null);
        }
        else {
            super.onBackPressed();
        }
    } // onBackPressed

    @Override
    public void onCreate(Bundle savedInstanceState) {
        viewId = ResourcesId.viewId;
        titleId = ResourcesId.titleId;
        btnSalvarId = ResourcesId.btnSalvarId;
        btnCancelarId = ResourcesId.btnCancelarId;
        titleInsertId = ResourcesId.titleInsertId;
        titleEditId = ResourcesId.titleEditId;
        // Deserialized before the controller is built and before super.onCreate, because the
        // controller's methods read grupo.sequenciaNeos and grupo.itens.
        grupo = jsonSerializer.deserialize(getIntent().getStringExtra("GRUPO"), grupoTypeReference);
        formController = new SequenciaSimItemFormController(this, getFormularioPadraoDependencies());
        super.onCreate(savedInstanceState);
    } // onCreate
    SequenciaSimItemFormActivity getOuter() { return this; }

    static class ResourcesId {
        static final int viewId = R.layout.activity_sequencia_sim_item_form;
        static final int titleId = R.id.sequenciaSimItemFormActivity_title;
        static final int btnSalvarId = R.id.sequenciaSimItemFormActivity_btnSalvar;
        static final int btnCancelarId = R.id.sequenciaSimItemFormActivity_btnCancelar;
        static final int titleInsertId = R.string.txt_inserir_teste;
        static final int titleEditId = R.string.txt_alterar_teste;
    }

    public class SequenciaSimItemFormController extends FormularioPadraoController<SequenciaSIM> {
        Button btnExcluir;
        EditText edt_numero; EditText edt_repeticoes;
        public SequenciaSimItemFormController(AppCompatActivity context, IFormularioPadraoDependencies dependencies) {
            super(context, dependencies);
            typeReference = itemTypeReference;
        }

        @Override
        public void inicializarComponentes() {
            btnExcluir = findViewById(R.id.sequenciaSimItemFormActivity_btnExcluir);
            btnExcluir.setOnClickListener(view -> excluir());
            // Read-only groups can only be viewed: save and delete are hidden and cancel becomes
            // back.
            if (grupo.sequenciaNeos) {
              btnCancelar.setText(R.string.txt_voltar);
              btnSalvar.setVisibility(View.GONE);
              btnExcluir.setVisibility(View.GONE);
            }
            // Required integer fields write straight into the entry's numero and repeticoes.
            bindRequiredIntegerTextField(R.id.sequenciaSimItemFormActivity_edt_numero, a -> edt_numero = a,
                (Integer valor) -> { itemSelecionado.numero = valor; });
            bindRequiredIntegerTextField(R.id.sequenciaSimItemFormActivity_edt_repeticoes, a -> edt_repeticoes = a,
                (Integer valor) -> { itemSelecionado.repeticoes = valor; });
            bindRequiredSpinner(R.id.sequenciaSimItemFormActivity_edt_tipoDeTeste, a -> edt_tipoDeTeste = a,
                (Integer valor) -> { itemSelecionado.tipoDeTeste = valor; },
                () -> edt_tipoDeTesteOptions.getValue());
            edt_tipoDeTesteOptions.observe(getOuter(), this::edt_tipoDeTesteOptionsChange);
            novo(null);
            preencher_tipoDeTesteOptions(true);
        } // inicializarComponentes

        private void excluir() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getOuter());
            builder.setTitle(R.string.txt_aviso);
            builder.setMessage(R.string.txt_lista_padrao_confirmar_exclusao);
            builder.setPositiveButton(R.string.txt_sim, (dialog, which) -> {
                // A null index means the entry has no place in the group; it becomes -1, and
                // confirming then does nothing. With index 2 in a five-item list, the third item
                // is removed, fechar puts the four-item group into the result, and the activity
                // closes with RESULT_OK.
                int indice = itemSelecionadoIndex == null ? -1 : itemSelecionadoIndex;
                if (indice >= 0) {
                  grupo.itens.remove(indice);
                  Intent resultado = new Intent();
                  fechar(resultado);
                  getOuter().setResult(AppCompatActivity.RESULT_OK, resultado);
                  getOuter().finish();
                }
            });
            builder.setNegativeButton(R.string.txt_nao, (dialog, which) -> {});
            builder.create().show();
        }

        void edt_tipoDeTesteOptionsChange(SpinnerOptions options) {
            // Fields are refilled only when setAdapter reports that the adapter was applied, so
            // the stored tipoDeTeste can be selected.
            if(SpinnerOptions.setAdapter(getOuter(), edt_tipoDeTeste, options)) {
                preencherCampos();
            }
        }
        /**
         * After the "select" placeholder (-1) come the test types, with the codes that
         * SequenciaSIM names.
         */
        protected SpinnerOptions preencher_tipoDeTesteOptions(boolean atualizarValor) {
            // With atualizarValor false the list is only returned, which lets preencherCampos use
            // it without publishing to the LiveData.
            var options = new SpinnerOptions(new SpinnerOption[] {
                    new SpinnerOption(-1, getString(R.string.txt_selecione)),
                    new SpinnerOption(0, "ECG (Frequência)"),
                    new SpinnerOption(1, "ECG (Amplitude)"),
                    new SpinnerOption(2, "Arritmias/Performance (Verificação)"),
                    new SpinnerOption(3, "Respiração (Frequência)"),
                    new SpinnerOption(4, "Respiração (Amplitude)"),
                    new SpinnerOption(5, "Respiração (Apnéia)")
            });
            if(atualizarValor) {
                edt_tipoDeTesteOptions.setValue(options);
            }
            return options;
        }

        @Override
        public void onChange() {
            // The changing flag stops a rebuild from starting another one; finally always clears
            // it.
            if(changing) return;
            changing = true;
            try {
                preencher_tipoDeTesteOptions(true);
            } finally {
                changing = false;
            }
        }

        @Override
        public void preencherCampos() {
            // Read-only state is applied before the re-entry guard, so it holds even on a nested
            // call.
            if (grupo.sequenciaNeos)
            {
                title.setText(R.string.txt_testes);
                setReadOnly(true);
            }
            if(preenchendoCampos) return;
            preenchendoCampos = true;
            try {
                // Any exception while filling is shown as an error instead of propagating, and the
                // flag is cleared either way.
                SpinnerOptions.setSpinnerValue(edt_tipoDeTeste, itemSelecionado.tipoDeTeste, () -> preencher_tipoDeTesteOptions(false));
                edt_numero.setText(Convert.toString(itemSelecionado.numero));
                edt_repeticoes.setText(Convert.toString(itemSelecionado.repeticoes));
            }
            catch (Exception e) {
                ShowError.show(getOuter(), e.getMessage());
            }
            finally {
                preenchendoCampos = false;
            }
        } // preencherCampos

        @Override
        public void validar() throws Exception {
            // Only the test-type spinner is checked here; hasError decides what counts as invalid.
            if(hasError(edt_tipoDeTeste)) {
                throw new Exception(getString(R.string.txt_preencha_corretamente_os_dados));
            }
        } // validar

        @Override
        public SequenciaSIM novo(Intent intent) {
            var ensaio = new SequenciaSIM();
            return ensaio;
        } // novo

        @Override
        public boolean inserir() {
            // Appends to the in-memory group; the entry reaches the caller only when the group is
            // sent back.
            grupo.itens.add(itemSelecionado);
            return true;
        } // inserir

        @Override
        public boolean alterar() {
            // Replaces the entry at its original position, so itemSelecionadoIndex must be set
            // when editing.
            grupo.itens.set(itemSelecionadoIndex, itemSelecionado);
            return true;
        } // alterar

        @Override
        public void cancelar(Intent intent, Consumer<Boolean> cancelar) {
            // Read-only groups cancel without asking. A confirmed cancel still puts the group into
            // the intent, so the caller gets the group back even when this entry is dropped.
            if (grupo.sequenciaNeos) {
              cancelar.accept(true);
            }
            else {
              AlertDialog.Builder builder = new AlertDialog.Builder(getOuter());
              builder.setTitle(R.string.txt_aviso);
              builder.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);
              builder.setPositiveButton(R.string.txt_sim, (dialog, which) -> {
                intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
                cancelar.accept(true);
              });
              builder.setNegativeButton(R.string.txt_nao,
                (dialog, which) -> cancelar.accept(false));
              builder.create().show();
            }
        } // cancelar

        @Override
        public boolean fechar(Intent intent) {
            intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
            return true;
        }

    } // SequenciaSimItemFormController
} // SequenciaSimItemFormActivity

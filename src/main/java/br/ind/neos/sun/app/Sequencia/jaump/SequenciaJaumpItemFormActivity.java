/*
 * Edits one test entry (a SequenciaJAUMP) of a test group that arrives as JSON in the GRUPO extra,
 * and sends the whole group back as JSON instead of saving anything itself. The activity sets the
 * layout and resource ids and deserializes the group, then builds the inner controller. The
 * controller binds the number, repetitions and test type fields to itemSelecionado. Insert, edit
 * and delete change grupo.itens in memory, and fechar or a confirmed cancel serializes the group
 * into the result intent. When the group's sequenciaNeos flag is set, the form is read-only: save
 * and delete are hidden and cancel becomes a plain back.
 */
package br.ind.neos.sun.app.Sequencia.jaump;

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
import br.ind.neos.sun.devices.jaump.SequenciaJAUMP;
import br.ind.neos.sun.domain.model.SequenciaJaumpGrupo;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.function.Consumer;

public class SequenciaJaumpItemFormActivity extends FormularioPadraoActivity<SequenciaJAUMP> {

    /**
     * Shared by every instance, and the controller takes it as its typeReference for the item
     * type.
     */
    static final TypeReference<SequenciaJAUMP> itemTypeReference = new TypeReference<>() {};
    /**
     * Captures the full generic type so the GRUPO JSON deserializes into a SequenciaJaumpGrupo.
     */
    TypeReference<SequenciaJaumpGrupo> grupoTypeReference = new TypeReference<>() {};

    Spinner edt_tipoDeTeste;
    /**
     * Starts with an empty option set. Each value set here later reaches
     * edt_tipoDeTesteOptionsChange through the observer added in inicializarComponentes.
     */
    MutableLiveData<SpinnerOptions> edt_tipoDeTesteOptions = new MutableLiveData<>(new SpinnerOptions());

    /**
     * Working copy of the group: every insert, edit and delete changes this object, and this is
     * the object serialized back to the caller.
     */
    SequenciaJaumpGrupo grupo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An editable group goes through the cancel button handler, so the user gets the
        // confirmation dialog in cancelar, while a read-only group just goes back.
        if (!grupo.sequenciaNeos)
            formController.btnCancelarClick.onClick(null);
        else super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.viewId = R.layout.activity_sequencia_jaump_item_form;
        this.titleId = R.id.sequenciaJaumpItemFormActivity_title;
        this.btnSalvarId = R.id.sequenciaJaumpItemFormActivity_btnSalvar;
        this.btnCancelarId = R.id.sequenciaJaumpItemFormActivity_btnCancelar;
        this.titleInsertId = R.string.txt_inserir_teste;
        this.titleEditId = R.string.txt_alterar_teste;

        // grupo and formController are assigned before super.onCreate, so whatever the base class
        // runs there can already read them.
        var json = this.getIntent().getStringExtra("GRUPO");
        this.grupo = jsonSerializer.deserialize(json, grupoTypeReference);

        this.formController = this.new SequenciaJaumpItemFormController(this, this.getFormularioPadraoDependencies());
        super.onCreate(savedInstanceState);
    }

    /**
     * Gives the inner controller the activity itself, since inside the controller this means the
     * controller; it is used for dialogs, the LiveData observer and error display.
     */
    SequenciaJaumpItemFormActivity getOuter() {
        return this;
    }

    /**
     * Binds the widgets, fills them from itemSelecionado and applies insert, edit, cancel and
     * close to the enclosing activity's grupo.
     */
    public class SequenciaJaumpItemFormController extends FormularioPadraoController<SequenciaJAUMP> {

        EditText edt_numero;
        EditText edt_repeticoes;
        Button btnExcluir;

        public SequenciaJaumpItemFormController(AppCompatActivity activity, IFormularioPadraoDependencies dependencies) {
            super(activity, dependencies);
            typeReference = itemTypeReference;
        }

        @Override
        public void inicializarComponentes() {
            btnExcluir = SequenciaJaumpItemFormActivity.this.findViewById(R.id.sequenciaJaumpItemFormActivity_btnExcluir);
            btnExcluir.setOnClickListener(view -> excluir());

            // In read-only mode for a sequenciaNeos group, only a back button remains.
            if (grupo.sequenciaNeos) {
                btnCancelar.setText(R.string.txt_voltar);
                btnSalvar.setVisibility(View.GONE);
                btnExcluir.setVisibility(View.GONE);
            }

            // The first lambda stores the widget and the second writes the parsed value into the
            // current itemSelecionado, so edt_numero and edt_repeticoes stay null until these
            // calls run, and preencherCampos needs them.
            bindRequiredIntegerTextField(R.id.sequenciaJaumpItemFormActivity_edt_numero, t -> this.edt_numero = t, v -> itemSelecionado.numero = v);
            bindRequiredIntegerTextField(R.id.sequenciaJaumpItemFormActivity_edt_repeticoes, t -> this.edt_repeticoes = t, v -> itemSelecionado.repeticoes = v);

            bindRequiredSpinner(R.id.sequenciaJaumpItemFormActivity_edt_tipoDeTeste, s -> edt_tipoDeTeste = s, val -> itemSelecionado.tipoDeTeste = val, () -> edt_tipoDeTesteOptions.getValue());
            // Each option set posted later goes to the spinner adapter and may then trigger a
            // refill of the fields.
            edt_tipoDeTesteOptions.observe(getOuter(), this::edt_tipoDeTesteOptionsChange);

            novo(null);
            // Publishing the list here reaches the spinner through the observer registered just
            // above.
            preencher_tipoDeTesteOptions(true);
        }

        private void excluir() {
            // Deletion asks for confirmation first, and choosing no closes the dialog with nothing
            // changed.
            var alert = new AlertDialog.Builder(getOuter());
            alert.setTitle(R.string.txt_aviso);
            alert.setMessage(R.string.txt_lista_padrao_confirmar_exclusao);
            alert.setPositiveButton(R.string.txt_sim, (dialog, which) -> {
                // The item is found by the index the list passed; for a new item (-1), the
                // group stays unchanged.
                int index = itemSelecionadoIndex == null ? -1 : itemSelecionadoIndex;
                if (index >= 0) {
                    grupo.itens.remove(index);
                    // The removed entry can no longer be saved; the group goes back through cancel.
                    btnSalvar.setVisibility(View.GONE);
                    btnExcluir.setVisibility(View.GONE);
                }
            });
            alert.setNegativeButton(R.string.txt_nao, (dialog, which) -> {

            });

            alert.create().show();
        }

        void edt_tipoDeTesteOptionsChange(SpinnerOptions options) {
            // Fields are refilled only when setAdapter returns true, so the item's type is
            // selected against the new adapter.
            if (SpinnerOptions.setAdapter(getOuter(), edt_tipoDeTeste, options)) {
                preencherCampos();
            }
        }

        /**
         * After the "select" placeholder (-1) come the test types, with the codes that
         * SequenciaJAUMP names; with updateLiveData false it is just returned, for use as a
         * fallback.
         */
        protected SpinnerOptions preencher_tipoDeTesteOptions(boolean updateLiveData) {
            var options = new SpinnerOptions(
                    new SpinnerOption[] { new SpinnerOption(-1, SequenciaJaumpItemFormActivity.this.getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "Frequência (PPM)"),
                            new SpinnerOption(1, "Amplitude (mA)"),
                            new SpinnerOption(2, "Largura (ms)"),
                            new SpinnerOption(3, "Sensiblidade (mV)"),
                            new SpinnerOption(4, "Período de refratário (ms)") });

            if (updateLiveData) {
                edt_tipoDeTesteOptions.setValue(options);
            }

            return options;
        }

        @Override
        public void onChange() {
            // The changing flag stops a nested onChange while one is in progress, and finally
            // clears it even if filling the options throws.
            if (changing)
                return;

            changing = true;
            try {

                preencher_tipoDeTesteOptions(true);

            } finally {
                changing = false;
            }
        }

        @Override
        public void preencherCampos() {
            // The read-only title and state are applied before the reentry guard, so a nested call
            // applies them too.
            if (grupo.sequenciaNeos) {
                title.setText(R.string.txt_testes);
                setReadOnly(true);
            }

            if (preenchendoCampos)
                return;

            preenchendoCampos = true;
            try {

                // The option list is supplied without notifying observers, which avoids a refill
                // loop.
                SpinnerOptions.setSpinnerValue(edt_tipoDeTeste, itemSelecionado.tipoDeTeste, () -> {
                    return preencher_tipoDeTesteOptions(false);
                });

                edt_numero.setText(Convert.toString(itemSelecionado.numero));
                edt_repeticoes.setText(Convert.toString(itemSelecionado.repeticoes));

            } catch (Exception e) {
                // A failure while filling is shown to the user instead of propagating, and finally
                // still clears preenchendoCampos so later fills are not blocked.
                ShowError.show(getOuter(), e.getMessage());
            } finally {
                preenchendoCampos = false;
            }
        }

        @Override
        public void validar() throws Exception {
            // Only the test type spinner is checked here, and an error on it fails the save with a
            // generic message.
            if (hasError(edt_tipoDeTeste))
                throw new Exception(SequenciaJaumpItemFormActivity.this.getString(R.string.txt_preencha_corretamente_os_dados));
        }

        @Override
        public SequenciaJAUMP novo(Intent intent) {
            // Each call builds a new SequenciaJAUMP and ignores the Intent.
            return new SequenciaJAUMP();
        }

        @Override
        public boolean inserir() {
            // A new entry is appended at the end of the group's list.
            grupo.itens.add(itemSelecionado);
            return true;
        }

        @Override
        public boolean alterar() {
            // Replaces the entry in place at itemSelecionadoIndex, which keeps the order of the
            // other entries.
            grupo.itens.set(itemSelecionadoIndex, itemSelecionado);
            return true;
        }

        @Override
        public void cancelar(Intent intent, Consumer<Boolean> consumer) {
            // A read-only group closes at once without writing GRUPO.
            if (grupo.sequenciaNeos) {
                consumer.accept(true);
            } else {
                var alert = new AlertDialog.Builder(getOuter());
                alert.setTitle(R.string.txt_aviso);
                alert.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);
                alert.setPositiveButton(R.string.txt_sim, (dialog, which) -> {
                    // The group goes back in the result even on cancel, and so carries any
                    // deletion made through excluir.
                    intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));

                    consumer.accept(true);
                });
                alert.setNegativeButton(R.string.txt_nao, (dialog, which) -> {
                    consumer.accept(false);

                });

                alert.create().show();
            }
        }

        @Override
        public boolean fechar(Intent intent) {
            // On close, the current group, with the inserted or changed entry, is written back
            // under GRUPO for the list screen.
            intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
            return true;
        }
    }

    /**
     * Static copies of the same resource ids that onCreate assigns to the instance fields.
     */
    static class ResourcesId {
        static final int viewId = R.layout.activity_sequencia_jaump_item_form;
        static final int titleId = R.id.sequenciaJaumpItemFormActivity_title;

        static final int btnSalvarId = R.id.sequenciaJaumpItemFormActivity_btnSalvar;
        static final int btnCancelarId = R.id.sequenciaJaumpItemFormActivity_btnCancelar;
        static final int titleInsertId = R.string.txt_inserir_teste;
        static final int titleEditId = R.string.txt_alterar_teste;
    }
}

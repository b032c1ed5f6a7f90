/*
 * Edits one SPK test step that belongs to a sequence group passed in as JSON. The activity reads
 * the group from the GRUPO extra, and its inner controller binds the form widgets to the selected
 * SequenciaSPK. The controller adds, replaces or removes that item in grupo.itens, then writes the
 * whole group back into the result intent on close or on a confirmed cancel. Spinner choices are
 * held in MutableLiveData fields: each preencher_* method builds a list and publishes it, and an
 * observer swaps the spinner adapter and re-applies the item's values. When grupo.sequenciaNeos is
 * set the form is read-only, and a cancel is accepted without asking.
 */
package br.ind.neos.sun.app.Sequencia.spk;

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
import br.ind.neos.sun.devices.spk.SequenciaSPK;
import br.ind.neos.sun.domain.model.SequenciaSpkGrupo;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.function.Consumer;

/**
 * The activity owns the group and the spinner option LiveData. The inner controller is a
 * non-static class, so it reads and writes these fields directly.
 */
public class SequenciaSpkItemFormActivity extends FormularioPadraoActivity<SequenciaSPK> {
    /**
     * Static and shared by every instance of the form. The controller constructor installs it as
     * its typeReference, so the base controller is given the SequenciaSPK generic type through a
     * Jackson TypeReference.
     */
    static final TypeReference<SequenciaSPK> itemTypeReference = new TypeReference<SequenciaSPK>() {};
    /**
     * Used only in onCreate to turn the GRUPO extra back into a SequenciaSpkGrupo. Jackson needs
     * the anonymous subclass so that the generic type is still available at runtime.
     */
    TypeReference<SequenciaSpkGrupo> grupoTypeReference = new TypeReference<SequenciaSpkGrupo>(){};
    /**
     * The group being edited, which lives as long as the activity. inserir, alterar and excluir
     * change its itens list in place, and fechar or cancelar serialize the whole group into the
     * result intent under the same GRUPO key it was read from. Its sequenciaNeos flag puts the
     * whole form into read-only mode.
     */
    SequenciaSpkGrupo grupo;

    /**
     * Each spinner is paired with a MutableLiveData that holds its options. The binder lambda in
     * inicializarComponentes stores the spinner, the matching preencher_* method fills the
     * LiveData, and an observer moves each new list into the spinner. Every LiveData starts with
     * an empty SpinnerOptions, so the first value an observer receives is never null.
     */
    Spinner edt_tipoDeTeste;
    MutableLiveData<SpinnerOptions> edt_tipoDeTesteOptions = new MutableLiveData<>(new SpinnerOptions());

    Spinner edt_sinal;
    MutableLiveData<SpinnerOptions> edt_sinalOptions = new MutableLiveData<>(new SpinnerOptions());

    Spinner edt_tipoDeSinal;
    MutableLiveData<SpinnerOptions> edt_tipoDeSinalOptions = new MutableLiveData<>(new SpinnerOptions());

    Spinner edt_amplitude;
    MutableLiveData<SpinnerOptions> edt_amplitudeOptions = new MutableLiveData<>(new SpinnerOptions());

    Spinner edt_unidadeLimites;
    MutableLiveData<SpinnerOptions> edt_unidadeLimitesOptions = new MutableLiveData<>(new SpinnerOptions());

    Spinner edt_respiracaoTaxa;
    MutableLiveData<SpinnerOptions> edt_respiracaoTaxaOptions = new MutableLiveData<>(new SpinnerOptions());

    Spinner edt_respiracaoAmplitude;
    MutableLiveData<SpinnerOptions> edt_respiracaoAmplitudeOptions = new MutableLiveData<>(new SpinnerOptions());

    Spinner edt_tipoDeSimulacao;
    MutableLiveData<SpinnerOptions> edt_tipoDeSimulacaoOptions = new MutableLiveData<>(new SpinnerOptions());

    Spinner edt_sensibilidade;
    MutableLiveData<SpinnerOptions> edt_sensibilidadeOptions = new MutableLiveData<>(new SpinnerOptions());

    Spinner edt_canal;
    MutableLiveData<SpinnerOptions> edt_canalOptions = new MutableLiveData<>(new SpinnerOptions());

    Spinner edt_faixaEtaria;
    MutableLiveData<SpinnerOptions> edt_faixaEtariaOptions = new MutableLiveData<>(new SpinnerOptions());

    Spinner edt_respiracao_Frequencia;
    MutableLiveData<SpinnerOptions> edt_respiracao_FrequenciaOptions = new MutableLiveData<>(new SpinnerOptions());

    Spinner edt_frequenciaCardiaca;
    MutableLiveData<SpinnerOptions> edt_frequenciaCardiacaOptions = new MutableLiveData<>(new SpinnerOptions());

    /**
     * Sets the resource ids, the group and the controller before it calls super.onCreate, so all
     * of them are already in place when the base class's onCreate runs. The controller is given
     * this activity as its window and the dependencies from getFormularioPadraoDependencies.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        viewId = ResourcesId.viewId;
        titleId = ResourcesId.titleId;
        btnSalvarId = ResourcesId.btnSalvarId;
        btnCancelarId = ResourcesId.btnCancelarId;
        titleInsertId = ResourcesId.titleInsertId;
        titleEditId = ResourcesId.titleEditId;
        // grupo is set before the controller is built and before the base onCreate runs. Every
        // controller method that reads sequenciaNeos or itens relies on it being non-null.
        grupo = jsonSerializer.deserialize(getIntent().getStringExtra("GRUPO"), grupoTypeReference);
        formController = new SequenciaSpkItemFormController(SequenciaSpkItemFormActivity.this, getFormularioPadraoDependencies());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For an editable group, the back key runs the cancel button's click handler with a null view,
     * so going back behaves the same as pressing cancel. A read-only group (sequenciaNeos) uses
     * the platform's default back behaviour instead.
     */
    @Override
    public void onBackPressed() {
        if(!grupo.sequenciaNeos) formController.btnCancelarClick.onClick(null);
        else super.onBackPressed();
    }

    /**
     * Layout, view and string ids for this form, copied into the base class's fields in onCreate.
     * titleInsertId and titleEditId give separate headings for inserting a test and for altering
     * one.
     */
    static class ResourcesId {
        static final int viewId = R.layout.activity_sequencia_spk_item_form;
        static final int titleId = R.id.sequenciaSpkItemFormActivity_title;
        static final int btnSalvarId = R.id.sequenciaSpkItemFormActivity_btnSalvar;
        static final int btnCancelarId = R.id.sequenciaSpkItemFormActivity_btnCancelar;
        static final int titleInsertId = R.string.txt_inserir_teste;
        static final int titleEditId = R.string.txt_alterar_teste;
    }

    /**
     * Gives the inner controller a plain reference to the activity. It serves as the Context for
     * dialogs and spinner adapters and as the LifecycleOwner for the LiveData observers.
     */
    SequenciaSpkItemFormActivity getOuter() { return SequenciaSpkItemFormActivity.this; }

    /**
     * Holds the form logic for a single SequenciaSPK. It binds the views to itemSelecionado and
     * keeps the dependent spinner lists in step with tipoDeTeste and tipoDeSinal. It also applies
     * insert, alter, delete, cancel and close to the enclosing activity's grupo.
     */
    public class SequenciaSpkItemFormController extends FormularioPadraoController<SequenciaSPK> {
        /**
         * This class looks up the delete button itself. The button is hidden in read-only mode and
         * after a confirmed deletion.
         */
        Button btnExcluir;

        /**
         * Each text field is stored by its bind callback in inicializarComponentes.
         * preencherCampos then writes it and validar checks it.
         */
        EditText edt_numero;
        EditText edt_repeticoes;
        EditText edt_desvioSuperior;
        EditText edt_desvioInferior;
        EditText edt_respiracao_TempoApneia;

        /**
         * The systolic and diastolic invasive-pressure fields are shown by onChange only when
         * tipoDeTeste is 7 ("Pressão Invasiva").
         */
        EditText edt_pressaoSistolicaPI;
        EditText edt_pressaoDiastolicaPI;
        EditText edt_volumePulsoPNI;

        EditText edt_pressaoSistolicaPNI;
        EditText edt_pressaoDiastolicaPNI;

        EditText edt_temperatura;

        /**
         * The leak-test fields are shown only when tipoDeTeste is 9 ("Vazamento"). edt_vazamento
         * is bound as a double and the other two as integers.
         */
        EditText edt_vazamento_PressaoInicial;
        EditText edt_vazamento_Tempo;
        EditText edt_vazamento;

        /**
         * Shown by onChange only when tipoDeTeste is 10 ("Pressão Estática").
         */
        EditText edt_pressaoEstatica;

        /**
         * Calls the base constructor first and then installs the static item type reference. Java
         * runs the super call before this assignment, so typeReference is not yet set while the
         * base constructor itself is running.
         */
        public SequenciaSpkItemFormController(AppCompatActivity wnd, IFormularioPadraoDependencies dependencies) {
            super(wnd, dependencies);
            typeReference = itemTypeReference;
        }

        /**
         * Sets up the form in a fixed order. First it finds the delete button and applies
         * read-only mode. Then it binds every field, attaches one observer per options LiveData,
         * and publishes the first option lists.
         */
        @Override
        public void inicializarComponentes() {
            // Looked up by id from this form's layout and wired to excluir, which asks for
            // confirmation before it removes anything.
            btnExcluir = findViewById(R.id.sequenciaSpkItemFormActivity_btnExcluir);
            btnExcluir.setOnClickListener(v -> excluir());
            // In read-only mode the cancel button is relabelled txt_voltar, and save and delete
            // are hidden, so the group cannot be changed from this screen.
            if(grupo.sequenciaNeos) {
                btnCancelar.setText(R.string.txt_voltar);
                btnSalvar.setVisibility(View.GONE);
                btnExcluir.setVisibility(View.GONE);
            }

            // Each bind call takes a view id, a callback that stores the found view in a field,
            // and a callback that writes the parsed value into itemSelecionado. The setter lambdas
            // read itemSelecionado each time they run, so they always write into the item that is
            // current at that moment.
            bindRequiredIntegerTextField(R.id.sequenciaSpkItemFormActivity_edt_numero, field -> edt_numero = field, value -> itemSelecionado.numero = value);
            bindRequiredIntegerTextField(R.id.sequenciaSpkItemFormActivity_edt_repeticoes, field -> edt_repeticoes = field, value -> itemSelecionado.repeticoes = value);
            // Spinner binds take a fourth argument: a supplier that returns the spinner's current
            // options from its LiveData. getValue is called when the supplier runs, so it always
            // sees the latest published list.
            bindRequiredSpinner(R.id.sequenciaSpkItemFormActivity_edt_tipoDeTeste, field -> edt_tipoDeTeste = field, (value) -> itemSelecionado.tipoDeTeste = value, () -> edt_tipoDeTesteOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaSpkItemFormActivity_edt_tipoDeSinal, field -> edt_tipoDeSinal = field, (value) -> itemSelecionado.tipoDeSinal = value, () -> edt_tipoDeSinalOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaSpkItemFormActivity_edt_sinal, field -> edt_sinal = field, (value) -> itemSelecionado.sinal = value, () -> edt_sinalOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaSpkItemFormActivity_edt_amplitude, field -> edt_amplitude = field, (value) -> itemSelecionado.amplitude = value, () -> edt_amplitudeOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaSpkItemFormActivity_edt_unidadeLimites, field -> edt_unidadeLimites = field, (value) -> itemSelecionado.unidadeLimites = value, () -> edt_unidadeLimitesOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaSpkItemFormActivity_edt_respiracaoTaxa, field -> edt_respiracaoTaxa = field, (value) -> itemSelecionado.respiracao_Taxa = value, () -> edt_respiracaoTaxaOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaSpkItemFormActivity_edt_respiracaoAmplitude, field -> edt_respiracaoAmplitude = field, (value) -> itemSelecionado.respiracao_Amplitude = value, () -> edt_respiracaoAmplitudeOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaSpkItemFormActivity_edt_tipoDeSimulacaoPI, field -> edt_tipoDeSimulacao = field, (value) -> itemSelecionado.tipoDeSimulacaoPI = value, () -> edt_tipoDeSimulacaoOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaSpkItemFormActivity_edt_sensibilidadePI, field -> edt_sensibilidade = field, (value) -> itemSelecionado.sensibilidadePI = value, () -> edt_sensibilidadeOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaSpkItemFormActivity_edt_canalPI, field -> edt_canal = field, (value) -> itemSelecionado.canalPI = value, () -> edt_canalOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaSpkItemFormActivity_edt_faixaEtariaPNI, field -> edt_faixaEtaria = field, (value) -> itemSelecionado.faixaEtariaPNI = value, () -> edt_faixaEtariaOptions.getValue());
            bindRequiredIntegerTextField(R.id.sequenciaSpkItemFormActivity_edt_desvioSuperior, field -> edt_desvioSuperior = field, value -> itemSelecionado.limiteSuperior = value);
            bindRequiredIntegerTextField(R.id.sequenciaSpkItemFormActivity_edt_desvioInferior, field -> edt_desvioInferior = field, value -> itemSelecionado.limiteInferior = value);
            bindRequiredSpinner(R.id.sequenciaSpkItemFormActivity_edt_respiracao_Frequencia, field -> edt_respiracao_Frequencia = field, value -> itemSelecionado.respiracao_Frequencia=value, () -> edt_respiracao_FrequenciaOptions.getValue());
            bindRequiredIntegerTextField(R.id.sequenciaSpkItemFormActivity_edt_apneia, field -> edt_respiracao_TempoApneia = field, value -> itemSelecionado.respiracao_TempoApneia = value);
            bindRequiredIntegerTextField(R.id.sequenciaSpkItemFormActivity_edt_temperatura, field -> edt_temperatura = field, value -> itemSelecionado.temperatura = value);
            bindRequiredIntegerTextField(R.id.sequenciaSpkItemFormActivity_edt_pressaoSistolicaPI, field -> edt_pressaoSistolicaPI = field, value -> itemSelecionado.pressao1PI = value);
            bindRequiredIntegerTextField(R.id.sequenciaSpkItemFormActivity_edt_pressaoDiastolicaPI, field -> edt_pressaoDiastolicaPI = field, value -> itemSelecionado.pressao2PI = value);
            bindRequiredSpinner(R.id.sequenciaSpkItemFormActivity_edt_frequenciaCardiaca, field -> edt_frequenciaCardiaca = field, value -> itemSelecionado.sinal = value, () -> edt_frequenciaCardiacaOptions.getValue());
            bindRequiredIntegerTextField(R.id.sequenciaSpkItemFormActivity_edt_volumeDePulso, field -> edt_volumePulsoPNI = field, value -> itemSelecionado.volumePulsoPNI = value.intValue());
            bindRequiredIntegerTextField(R.id.sequenciaSpkItemFormActivity_edt_pressaoSistolicaPNI, field -> edt_pressaoSistolicaPNI = field, value -> itemSelecionado.pressaoSistolicaPNI = value);
            bindRequiredIntegerTextField(R.id.sequenciaSpkItemFormActivity_edt_pressaoDiastolicaPNI, field -> edt_pressaoDiastolicaPNI = field, value -> itemSelecionado.pressaoDiastolicaPNI = value);
            bindRequiredIntegerTextField(R.id.sequenciaSpkItemFormActivity_edt_vazamento_PressaoInicial, field -> edt_vazamento_PressaoInicial = field, value -> itemSelecionado.vazamento_PressaoInicial = value);
            bindRequiredIntegerTextField(R.id.sequenciaSpkItemFormActivity_edt_vazamento_Tempo, field -> edt_vazamento_Tempo = field, value -> itemSelecionado.vazamento_Tempo = value);
            // The leak value is the only field bound with bindRequiredDoubleTextField; every other
            // text field here is bound as an integer.
            bindRequiredDoubleTextField(R.id.sequenciaSpkItemFormActivity_edt_vazamento, field -> edt_vazamento = field, value -> itemSelecionado.vazamento = value);
            bindRequiredIntegerTextField(R.id.sequenciaSpkItemFormActivity_edt_pressaoEstatica, field -> edt_pressaoEstatica = field, value -> itemSelecionado.PressaoPE = value);

            // The activity is the lifecycle owner, so by LiveData's rules each observer is
            // notified only while the activity is started and is removed when it is destroyed. On
            // becoming active, an observer also receives the latest value that was set while it
            // was inactive.
            edt_tipoDeTesteOptions.observe(getOuter(), this::edt_tipoDeTesteOptionsChange);
            edt_tipoDeSinalOptions.observe(getOuter(), this::edt_tipoDeSinalOptionsChange);
            edt_sinalOptions.observe(getOuter(), this::edt_sinalOptionsChange);
            edt_amplitudeOptions.observe(getOuter(), this::edt_amplitudeOptionsChange);
            edt_respiracaoTaxaOptions.observe(getOuter(), this::edt_respiracaoTaxaOptionsChange);
            edt_respiracaoAmplitudeOptions.observe(getOuter(), this::edt_respiracaoAmplitudeOptionsChange);
            edt_tipoDeSimulacaoOptions.observe(getOuter(), this::edt_tipoDeSimulacaoOptionsChange);
            edt_sensibilidadeOptions.observe(getOuter(), this::edt_sensibilidadeOptionsChange);
            edt_canalOptions.observe(getOuter(), this::edt_canalOptionsChange);
            edt_faixaEtariaOptions.observe(getOuter(), this::edt_faixaEtariaOptionsChange);
            edt_unidadeLimitesOptions.observe(getOuter(), this::edt_unidadeLimitesOptionsChange);
            edt_respiracao_FrequenciaOptions.observe(getOuter(), this::edt_respiracao_FrequenciaOptionsChange);
            edt_frequenciaCardiacaOptions.observe(getOuter(), this::edt_frequenciaCardiacaOptionsChange);

            novo(null);
            // Publishes the first option lists. The breathing ratio and amplitude lists are not
            // among them; onChange publishes them first. The heart-rate list is published only
            // through its supplier in preencherCampos.
            preencher_tipoDeTesteOptions(true);
            preencher_tipoDeSinalOptions(true);
            preencher_sinalOptions(true);
            preencher_amplitudeOptions(true);
            preencher_tipoDeSimulacaoOptions(true);
            preencher_sensibilidadeOptions(true);
            preencher_canalOptions(true);
            preencher_faixaEtariaOptions(true);
            preencher_respiracaoFrequenciaOptions(true);
            preencher_unidadeLimitesOptions(true);
        }

        /**
         * Asks for confirmation, then removes the current item from the group at the index the list
         * passed. A new item (index -1) is ignored. The form stays open, and the removal only reaches
         * the caller when the group is serialized on close.
         */
        private void excluir() {
            AlertDialog.Builder alert = new AlertDialog.Builder(getOuter());
            alert.setTitle(R.string.txt_aviso);
            alert.setMessage(R.string.txt_lista_padrao_confirmar_exclusao);
            alert.setPositiveButton(R.string.txt_sim, (dialog, whichButton) -> {
                // itemSelecionadoIndex can be null, and a null becomes -1, so no removal happens.
                // removeIndex is a primitive int, so List.remove(int) removes by position and not
                // by value. For example, index 2 removes the third item.
                int removeIndex = itemSelecionadoIndex == null ? -1 : itemSelecionadoIndex;
                if (removeIndex >= 0) {
                    grupo.itens.remove(removeIndex);
                    // After a removal, save and delete are hidden so the same position cannot be
                    // removed a second time or saved over through alterar.
                    btnSalvar.setVisibility(View.GONE);
                    btnExcluir.setVisibility(View.GONE);
                }
            });
            // Answering "no" only closes the dialog, and the group is left unchanged.
            alert.setNegativeButton(R.string.txt_nao, (dialog, whichButton) -> {
            });
            alert.create().show();
        }

        /**
         * Runs whenever the tipoDeTeste options change and installs the new list as the spinner's
         * adapter. When SpinnerOptions.setAdapter returns true, preencherCampos puts the item's
         * stored selection back, because a spinner whose adapter is replaced starts again from its
         * first entry.
         */
        void edt_tipoDeTesteOptionsChange(SpinnerOptions items) {
            if (SpinnerOptions.setAdapter(getOuter(), edt_tipoDeTeste, items)) preencherCampos();
        }

        /**
         * Follows the same pattern as the handler above for its own spinner. The remaining
         * handlers differ only in which spinner they update.
         */
        void edt_sinalOptionsChange(SpinnerOptions items) {
            if (SpinnerOptions.setAdapter(getOuter(), edt_sinal, items)) preencherCampos();
        }

        void edt_tipoDeSinalOptionsChange(SpinnerOptions items) {
            if (SpinnerOptions.setAdapter(getOuter(), edt_tipoDeSinal, items)) preencherCampos();
        }

        void edt_amplitudeOptionsChange(SpinnerOptions items) {
            if (SpinnerOptions.setAdapter(getOuter(), edt_amplitude, items)) preencherCampos();
        }

        void edt_unidadeLimitesOptionsChange(SpinnerOptions items) {
            if (SpinnerOptions.setAdapter(getOuter(), edt_unidadeLimites, items)) preencherCampos();
        }

        void edt_respiracaoTaxaOptionsChange(SpinnerOptions items) {
            if (SpinnerOptions.setAdapter(getOuter(), edt_respiracaoTaxa, items)) preencherCampos();
        }

        void edt_respiracaoAmplitudeOptionsChange(SpinnerOptions items) {
            if (SpinnerOptions.setAdapter(getOuter(), edt_respiracaoAmplitude, items)) preencherCampos();
        }

        void edt_tipoDeSimulacaoOptionsChange(SpinnerOptions items) {
            if (SpinnerOptions.setAdapter(getOuter(), edt_tipoDeSimulacao, items)) preencherCampos();
        }

        void edt_sensibilidadeOptionsChange(SpinnerOptions items) {
            if (SpinnerOptions.setAdapter(getOuter(), edt_sensibilidade, items)) preencherCampos();
        }

        void edt_canalOptionsChange(SpinnerOptions items) {
            if (SpinnerOptions.setAdapter(getOuter(), edt_canal, items)) preencherCampos();
        }

        void edt_faixaEtariaOptionsChange(SpinnerOptions items) {
            if (SpinnerOptions.setAdapter(getOuter(), edt_faixaEtaria, items)) preencherCampos();
        }

        void edt_respiracao_FrequenciaOptionsChange(SpinnerOptions items) { if(SpinnerOptions.setAdapter(getOuter(), edt_respiracao_Frequencia, items)) preencherCampos(); }

        void edt_frequenciaCardiacaOptionsChange(SpinnerOptions items) { if(SpinnerOptions.setAdapter(getOuter(), edt_frequenciaCardiaca, items)) preencherCampos(); }

        /**
         * Builds a fixed list of test types that does not depend on the item. The tipoDeTeste
         * value chosen here drives every dependent list and onChange's visibility rules. For
         * example, 7 selects the invasive-pressure rows and 9 selects the leak rows.
         */
        protected SpinnerOptions preencher_tipoDeTesteOptions(boolean setSpinnerItems) {
        final SpinnerOptions result = new SpinnerOptions(new SpinnerOption[]{
            new SpinnerOption(-1, getString(R.string.txt_selecione)),
            new SpinnerOption(0, "ECG (Frequência)"),
            new SpinnerOption(1, "ECG (Amplitude)"),
            new SpinnerOption(2, "Arritmias (Performance)"),
            new SpinnerOption(3, "Respiração (Frequência)"),
            new SpinnerOption(4, "Respiração (Amplitude)"),
            new SpinnerOption(5, "Respiração (Apnéia)"),
            new SpinnerOption(6, "Temperatura"),
            new SpinnerOption(7, "Pressão Invasiva"),
            new SpinnerOption(9, "Vazamento"),
            new SpinnerOption(10, "Pressão Estática"),
            new SpinnerOption(11, "Manômetro")
        });
        // When setSpinnerItems is false the list is only returned, as the suppliers in
        // preencherCampos request, so the observer and its preencherCampos call are not triggered.
        if(setSpinnerItems) {
            edt_tipoDeTesteOptions.setValue(result);
        }
        return result;
    }
        /**
         * Signal choices depend on both tipoDeTeste and tipoDeSinal. With no item, or with a
         * combination not listed here, the result is an empty list without the placeholder. The
         * code ranges do not overlap (32–54, 100–120 and 200–228), so a stored sinal value matches
         * at most one of these lists.
         */
        protected SpinnerOptions preencher_sinalOptions(boolean setSpinnerItems) {
            SpinnerOptions result = new SpinnerOptions(new SpinnerOption[]{});
            if(itemSelecionado != null) {
                // Performance (tipoDeTeste 2 with tipoDeSinal 2) is checked first and gets
                // waveform codes 100 to 120.
                if (itemSelecionado.tipoDeTeste == 2 && itemSelecionado.tipoDeSinal == 2) {
                    result = new SpinnerOptions(new SpinnerOption[]{
                        new SpinnerOption(-1, getString(R.string.txt_selecione)),
                        new SpinnerOption(100, "OFF"),
                        new SpinnerOption(101, "Senoide 0,25Hz"),
                        new SpinnerOption(102, "Senoide 0,05Hz"),
                        new SpinnerOption(103, "Senoide 1Hz"),
                        new SpinnerOption(104, "Senoide 1,25Hz"),
                        new SpinnerOption(105, "Senoide 2Hz"),
                        new SpinnerOption(106, "Senoide 2,5Hz"),
                        new SpinnerOption(107, "Senoide 5Hz"),
                        new SpinnerOption(108, "Senoide 10Hz"),
                        new SpinnerOption(109, "Senoide 15Hz"),
                        new SpinnerOption(110, "Senoide 20Hz"),
                        new SpinnerOption(111, "Senoide 25Hz"),
                        new SpinnerOption(112, "Senoide 30Hz"),
                        new SpinnerOption(113, "Senoide 35Hz"),
                        new SpinnerOption(114, "Senoide 50Hz"),
                        new SpinnerOption(115, "Senoide 60Hz"),
                        new SpinnerOption(116, "Senoide 100Hz"),
                        new SpinnerOption(117, "Quadrada 2Hz"),
                        new SpinnerOption(118, "Quadrada 10Hz"),
                        new SpinnerOption(119, "Triangular 2Hz"),
                        new SpinnerOption(120, "Triangular 10Hz")
                    });
                }
                else if (itemSelecionado.tipoDeTeste == 0 || itemSelecionado.tipoDeTeste == 1) {
                    // ECG frequency or amplitude tests get heart rates in 10 BPM steps, with code
                    // = 200 + (bpm − 20) / 10. For example, 120 BPM gives 200 + 10 = 210, and 300
                    // BPM gives 228.
                    result = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(-1, getString(R.string.txt_selecione)),
                    new SpinnerOption(200, "20 BPM"),
                    new SpinnerOption(201, "30 BPM"),
                    new SpinnerOption(202, "40 BPM"),
                    new SpinnerOption(203, "50 BPM"),
                    new SpinnerOption(204, "60 BPM"),
                    new SpinnerOption(205, "70 BPM"),
                    new SpinnerOption(206, "80 BPM"),
                    new SpinnerOption(207, "90 BPM"),
                    new SpinnerOption(208, "100 BPM"),
                    new SpinnerOption(209, "110 BPM"),
                    new SpinnerOption(210, "120 BPM"),
                    new SpinnerOption(211, "130 BPM"),
                    new SpinnerOption(212, "140 BPM"),
                    new SpinnerOption(213, "150 BPM"),
                    new SpinnerOption(214, "160 BPM"),
                    new SpinnerOption(215, "170 BPM"),
                    new SpinnerOption(216, "180 BPM"),
                    new SpinnerOption(217, "190 BPM"),
                    new SpinnerOption(218, "200 BPM"),
                    new SpinnerOption(219, "210 BPM"),
                    new SpinnerOption(220, "220 BPM"),
                    new SpinnerOption(221, "230 BPM"),
                    new SpinnerOption(222, "240 BPM"),
                    new SpinnerOption(223, "250 BPM"),
                    new SpinnerOption(224, "260 BPM"),
                    new SpinnerOption(225, "270 BPM"),
                    new SpinnerOption(226, "280 BPM"),
                    new SpinnerOption(227, "290 BPM"),
                    new SpinnerOption(228, "300 BPM")
                });
            }
            else if (itemSelecionado.tipoDeTeste == 2 && itemSelecionado.tipoDeSinal == 1) {
                // Arrhythmia tests (tipoDeTeste 2 with tipoDeSinal 1) get the rhythm codes 32 to
                // 54, one code per rhythm label.
                result = new SpinnerOptions(new SpinnerOption[]{
                        new SpinnerOption(-1, getString(R.string.txt_selecione)),
                        new SpinnerOption(32, "vfib"),
                        new SpinnerOption(33, "FVF"),
                        new SpinnerOption(34, "vtach"),
                        new SpinnerOption(35, "BV"),
                        new SpinnerOption(36, "BVL"),
                        new SpinnerOption(37, "BVR"),
                        new SpinnerOption(38, "SBID"),
                        new SpinnerOption(39, "TV1"),
                        new SpinnerOption(40, "TV2"),
                        new SpinnerOption(41, "BV2"),
                        new SpinnerOption(42, "PAC"),
                        new SpinnerOption(43, "BLKII"),
                        new SpinnerOption(44, "PVC STD"),
                        new SpinnerOption(45, "EPVC"),
                        new SpinnerOption(46, "PVCRonT"),
                        new SpinnerOption(47, "RUNSPVC"),
                        new SpinnerOption(48, "mfPVC"),
                        new SpinnerOption(49, "SVTA90"),
                        new SpinnerOption(50, "MTV140"),
                        new SpinnerOption(51, "MTV160"),
                        new SpinnerOption(52, "PTV140"),
                        new SpinnerOption(53, "PTV160"),
                        new SpinnerOption(54, "BRD")
                });
            }
            else if (itemSelecionado.tipoDeTeste == 2 && itemSelecionado.tipoDeSinal == 2) {
                result = new SpinnerOptions(new SpinnerOption[]{
                        new SpinnerOption(-1, getString(R.string.txt_selecione)),
                        new SpinnerOption(100, "OFF"),
                        new SpinnerOption(101, "Senoide 0,25Hz"),
                        new SpinnerOption(102, "Senoide 0,05Hz"),
                        new SpinnerOption(103, "Senoide 1Hz"),
                        new SpinnerOption(104, "Senoide 1,25Hz"),
                        new SpinnerOption(105, "Senoide 2Hz"),
                        new SpinnerOption(106, "Senoide 2,5Hz"),
                        new SpinnerOption(107, "Senoide 5Hz"),
                        new SpinnerOption(108, "Senoide 10Hz"),
                        new SpinnerOption(109, "Senoide 15Hz"),
                        new SpinnerOption(110, "Senoide 20Hz"),
                        new SpinnerOption(111, "Senoide 25Hz"),
                        new SpinnerOption(112, "Senoide 30Hz"),
                        new SpinnerOption(113, "Senoide 35Hz"),
                        new SpinnerOption(114, "Senoide 50Hz"),
                        new SpinnerOption(115, "Senoide 60Hz"),
                        new SpinnerOption(116, "Senoide 100Hz"),
                        new SpinnerOption(117, "Quadrada 2Hz"),
                        new SpinnerOption(118, "Quadrada 10Hz"),
                        new SpinnerOption(119, "Triangular 2Hz"),
                        new SpinnerOption(120, "Triangular 10Hz")
                    });
                }
            }
            // Publishes the list, empty or not, so the sinal spinner is cleared whenever the
            // current combination has no signal choices.
            if(setSpinnerItems) {
                edt_sinalOptions.setValue(result);
            }
            return result;
        }
        /**
         * Builds the amplitude choices. Performance (2, 2) gets codes 0 to 4 in 0,5 mVpp steps,
         * and every other state gets only code 1 (1,0 mVpp). This method reads itemSelecionado
         * with no null check, so the item must be set before it is called.
         */
        protected SpinnerOptions preencher_amplitudeOptions(boolean setSpinnerItems) {
            SpinnerOptions result = new SpinnerOptions(new SpinnerOption[]{});
            // For the performance list, code = mVpp / 0,5 − 1. For example, 2,0 mVpp gives 4 − 1 =
            // 3, and 0,5 mVpp gives 0.
            if(itemSelecionado.tipoDeTeste == 2 && itemSelecionado.tipoDeSinal == 2) {
                result = new SpinnerOptions(new SpinnerOption[]{
                        new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "0,5 mVpp"),
                                new SpinnerOption(1, "1,0 mVpp"),
                                new SpinnerOption(2, "1,5 mVpp"),
                                new SpinnerOption(3, "2,0 mVpp"),
                                new SpinnerOption(4, "2,5 mVpp")
                    });
                }
            else {
                // Code 1 here matches code 1 in the performance list, so a value stored while in
                // one list still maps to the same amplitude in the other.
                result = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(-1, getString(R.string.txt_selecione)),
                    new SpinnerOption(1, "1,0 mVpp")
               });
           }
            if(setSpinnerItems) {
                edt_amplitudeOptions.setValue(result);
           }
            return result;
        }
        /**
         * Builds the signal-type choices. ECG tests (0 or 1) offer only ECG (code 5), tipoDeTeste
         * 2 offers Arritmias (1) and Performance (2), and any other type gets an empty list. The
         * chosen tipoDeSinal then picks the sinal and amplitude lists: tipoDeTeste 2 with
         * tipoDeSinal 1 gives the arrhythmia codes and the single 1,0 mVpp amplitude.
         */
        protected SpinnerOptions preencher_tipoDeSinalOptions(boolean setSpinnerItems) {
            SpinnerOptions result = new SpinnerOptions(new SpinnerOption[]{});
            if(itemSelecionado != null) {
                if (itemSelecionado.tipoDeTeste == 0 || itemSelecionado.tipoDeTeste == 1) {
                    result = new SpinnerOptions(new SpinnerOption[]{
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(5, "ECG")
                    });
                }
                else if (itemSelecionado.tipoDeTeste == 2) {
                    result = new SpinnerOptions(new SpinnerOption[]{
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(1, "Arritmias"),
                            new SpinnerOption(2, "Performance")
                    });
                }
            }
            if (setSpinnerItems) {
                edt_tipoDeSinalOptions.setValue(result);
           }
            return result;
        }
        /**
         * Builds the limit units for each test type. Code 0 is percentage in every non-empty list,
         * while code 1 means a different unit per type (BPM, mV, Ω or mmHg). Respiratory frequency
         * uses code 2 for BrPM. The list is non-empty exactly for types 0, 1, 3, 4, 6, 7, 10 and
         * 11, the same set for which onChange shows the limit rows.
         */
        protected SpinnerOptions preencher_unidadeLimitesOptions(boolean setSpinnerItems) { //Não se utiliza em todos tipos de teste!
            SpinnerOptions result = new SpinnerOptions(new SpinnerOption[]{});
            if(itemSelecionado != null) {
                if (itemSelecionado.tipoDeTeste == 0) { //ECG (Frequencia)
                    result = new SpinnerOptions(new SpinnerOption[]{
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "% - Porcentagem"),
                            new SpinnerOption(1, "BPM - batimentos por minutos")
                    });
                }
                else if (itemSelecionado.tipoDeTeste == 1) { //ECG (Amplitude)
                    result = new SpinnerOptions(new SpinnerOption[]{
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "% - Porcentagem"),
                            new SpinnerOption(1, "mV-mili volts")
                    });
                }
                else if (itemSelecionado.tipoDeTeste == 3) { //Respiração (Frequência)
                    result = new SpinnerOptions(new SpinnerOption[]{
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "% - Porcentagem"),
                            new SpinnerOption(2, "BrPM - Respiração por minuto")
                    });
                }
                else if (itemSelecionado.tipoDeTeste == 4) { //Respiração (Amplitude)
                    result = new SpinnerOptions(new SpinnerOption[]{
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "% - Porcentagem"),
                            new SpinnerOption(1, "Ω - Ohms")
                    });
                }
                else if (itemSelecionado.tipoDeTeste == 6) { //Temperatura
                    result = new SpinnerOptions(new SpinnerOption[]{
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "% - Porcentagem")
                    });
                } //Pressão Invasiva
                else if (itemSelecionado.tipoDeTeste == 7) {
                    result = new SpinnerOptions(new SpinnerOption[]{
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "% - Porcentagem"),
                            new SpinnerOption(1, "mmHg - Milímetros de Mercúrio")
                    });
                } //Pressão Estática
                else if (itemSelecionado.tipoDeTeste == 10) {
                    result = new SpinnerOptions(new SpinnerOption[]{
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "% - Porcentagem"),
                            new SpinnerOption(1, "mmHg - Milímetros de Mercúrio")
                    });
                }  //Manômetro
                else if (itemSelecionado.tipoDeTeste == 11) {
                    result = new SpinnerOptions(new SpinnerOption[]{
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "% - Porcentagem"),
                            new SpinnerOption(1, "mmHg - Milímetros de Mercúrio")
                    });
                }
            }
            if (setSpinnerItems) {
                edt_unidadeLimitesOptions.setValue(result);
            }
            return result;
        }
        /**
         * Builds a fixed list of breath-ratio choices, where code n stands for 1:(n+1). For
         * example, code 2 is 1:3.
         */
        protected SpinnerOptions preencher_respiracaoTaxaOptions(boolean setSpinnerItems) {
            SpinnerOptions result = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(-1, getString(R.string.txt_selecione)),
                    new SpinnerOption(0, "1:1"),
                    new SpinnerOption(1, "1:2"),
                    new SpinnerOption(2, "1:3"),
                    new SpinnerOption(3, "1:4"),
                    new SpinnerOption(4, "1:5")
           });
            if(setSpinnerItems) {
                edt_respiracaoTaxaOptions.setValue(result);
            }
            return result;
        }
        /**
         * Builds a fixed list of respiration amplitude choices in ohms, where the code equals the
         * number of ohms shown (1 to 3).
         */
        protected SpinnerOptions preencher_respiracaoAmplitudeOptions(boolean setSpinnerItems) {
            SpinnerOptions result = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(-1, getString(R.string.txt_selecione)),
                    new SpinnerOption(1, "1 Ω"),
                    new SpinnerOption(2, "2 Ω"),
                    new SpinnerOption(3, "3 Ω")
            });
            if(setSpinnerItems) {
                edt_respiracaoAmplitudeOptions.setValue(result);
            }
            return result;
        }
        /**
         * Builds a fixed list of invasive-pressure simulation types: codes 1 to 8 are dynamic
         * simulations at different sites, and 9 is static.
         */
        protected SpinnerOptions preencher_tipoDeSimulacaoOptions(boolean setSpinnerItems) {
            SpinnerOptions result = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(-1, getString(R.string.txt_selecione)),
                    new SpinnerOption(1, "Dinâmica (Arterial)"),
                    new SpinnerOption(2, "Dinâmica (Artéria Radial)"),
                    new SpinnerOption(3, "Dinâmica (Ventrículo Esquerdo)"),
                    new SpinnerOption(4, "Dinâmica (Átrio Esquerdo)"),
                    new SpinnerOption(5, "Dinâmica (Ventrículo Direito)"),
                    new SpinnerOption(6, "Dinâmica (Átrio Direito)"),
                    new SpinnerOption(7, "Dinâmica (Artéria Pulmonar)"),
                    new SpinnerOption(8, "Dinâmica (Cunha da Artéria Pulmonar)"),
                    new SpinnerOption(9, "Estática")
            });
            if(setSpinnerItems) {
                edt_tipoDeSimulacaoOptions.setValue(result);
            }
            return result;
        }
        /**
         * Builds a fixed list of invasive-pressure sensitivity choices with codes 1 and 2. Like
         * the other fixed lists, it does not read the item.
         */
        protected SpinnerOptions preencher_sensibilidadeOptions(boolean setSpinnerItems) {
            SpinnerOptions result = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(-1, getString(R.string.txt_selecione)),
                    new SpinnerOption(1, "5 µp"),
                    new SpinnerOption(2, "6 µp")
            });
            if(setSpinnerItems) {
                edt_sensibilidadeOptions.setValue(result);
            }
            return result;
        }
        /**
         * Builds a fixed channel list, where the code equals the channel number shown.
         */
        protected SpinnerOptions preencher_canalOptions(boolean setSpinnerItems) {
            SpinnerOptions result = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(-1, getString(R.string.txt_selecione)),
                    new SpinnerOption(1, "1"),
                    new SpinnerOption(2, "2")
            });
            if(setSpinnerItems) {
                edt_canalOptions.setValue(result);
            }
            return result;
        }
        /**
         * Builds a fixed list of age ranges: 1 for adult and 2 for neonatal.
         */
        protected SpinnerOptions preencher_faixaEtariaOptions(boolean setSpinnerItems) {
            SpinnerOptions result = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(-1, getString(R.string.txt_selecione)),
                    new SpinnerOption(1, "Adulto"),
                    new SpinnerOption(2, "Neonatal")
            });
            if(setSpinnerItems) {
                edt_faixaEtariaOptions.setValue(result);
            }
            return result;
        }

        /**
         * Builds the breathing-frequency list in a loop rather than from a literal array. The
         * placeholder is followed by the values from 10 to 150 in steps of 5, each used as both
         * code and label. That gives (150 − 10) / 5 + 1 = 29 values, plus the placeholder, for 30
         * entries.
         */
        protected SpinnerOptions preencher_respiracaoFrequenciaOptions(boolean setSpinnerItems) {
            final SpinnerOptions result = new SpinnerOptions(new SpinnerOption[]{});
            result.add(new SpinnerOption(-1, getString(R.string.txt_selecione)));
            // The loop's upper bound is inclusive, so 150 is the last value added.
            for(int i = 10; i <= 150; i += 5) result.add(new SpinnerOption(i, Convert.toString(i)));
            if(setSpinnerItems) {
                edt_respiracao_FrequenciaOptions.setValue(result);
            }
            return result;
        }

        /**
         * Builds the heart-rate list, which uses the same 10 to 150 range in steps of 5 but only
         * for invasive pressure (tipoDeTeste 7). Any other type gets the placeholder alone. It
         * reads itemSelecionado with no null check.
         */
        protected SpinnerOptions preencher_frequenciaCardiacaOptions(boolean setSpinnerItems) {
            final SpinnerOptions result = new SpinnerOptions(new SpinnerOption[]{});
            result.add(new SpinnerOption(-1, getString(R.string.txt_selecione)));
            if(itemSelecionado.tipoDeTeste == 7)  {
                for (int i = 10; i <= 150; i += 5)
                    result.add(new SpinnerOption(i, Convert.toString(i)));
            }
            if(setSpinnerItems) {
                edt_frequenciaCardiacaOptions.setValue(result);
            }
            return result;
        }

        /**
         * Republishes the option lists and then shows or hides the field rows to match
         * tipoDeTeste. The fixed lists are republished on every call as well.
         */
        @Override
        public void onChange() {
            // The changing flag makes any call that arrives while the lists are being republished
            // return at once, because setValue notifies active observers synchronously. A
            // re-entrant call skips the visibility rules too; only the outer call applies them.
            if (changing) return;
            changing = true;
            try {
                preencher_tipoDeTesteOptions(true);
                preencher_tipoDeSinalOptions(true);
                preencher_sinalOptions(true);
                preencher_amplitudeOptions(true);
                preencher_respiracaoAmplitudeOptions(true);
                preencher_respiracaoTaxaOptions(true);
                preencher_tipoDeSimulacaoOptions(true);
                preencher_sensibilidadeOptions(true);
                preencher_canalOptions(true);
                preencher_faixaEtariaOptions(true);
                preencher_unidadeLimitesOptions(true);

            } finally {
                // Cleared in finally, so an exception from any preencher_* call does not leave
                // onChange ignoring every later change.
                changing = false;
            }
            // Campos visíveis conforme o tipo de teste selecionado
            int edt_sinal_visibility = (itemSelecionado.tipoDeTeste == 0 || itemSelecionado.tipoDeTeste == 1 || itemSelecionado.tipoDeTeste == 2) ? View.VISIBLE : View.GONE;
            // The signal, signal-type and amplitude rows, with their labels, are shown only for
            // the ECG and arrhythmia/performance tests (types 0, 1 and 2).
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_sinal).setVisibility(edt_sinal_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_sinal).setVisibility(edt_sinal_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_tipoDeSinal).setVisibility(edt_sinal_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_tipoDeSinal).setVisibility(edt_sinal_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_amplitude).setVisibility(edt_sinal_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_amplitude).setVisibility(edt_sinal_visibility);

            // The apnea-time row is shown only for type 5. For example, with tipoDeTeste 5 the
            // apnea and breathing rows are visible and the limit rows are hidden, because 5 is not
            // in the limit set below.
            int edt_apneia_visibility = (itemSelecionado.tipoDeTeste == 5) ? View.VISIBLE : View.GONE;
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_apneia).setVisibility(edt_apneia_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_apneia).setVisibility(edt_apneia_visibility);

            // The breathing frequency, ratio and amplitude rows are shown for types 3, 4 and 5.
            int edt_respiracao_visibility = (itemSelecionado.tipoDeTeste == 5 || itemSelecionado.tipoDeTeste==3 || itemSelecionado.tipoDeTeste==4) ? View.VISIBLE : View.GONE;
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_respiracao_Frequencia).setVisibility(edt_respiracao_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_respiracaoTaxa).setVisibility(edt_respiracao_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_respiracaoAmplitude).setVisibility(edt_respiracao_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_respiracao_Frequencia).setVisibility(edt_respiracao_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_respiracaoTaxa).setVisibility(edt_respiracao_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_respiracaoAmplitude).setVisibility(edt_respiracao_visibility);

            // Uses the same condition as the signal block above and sets the signal-type rows a
            // second time to the same value.
            int edt_tipoDeSinal_visibility = (itemSelecionado.tipoDeTeste == 0 || itemSelecionado.tipoDeTeste == 1 ||  itemSelecionado.tipoDeTeste == 2) ? View.VISIBLE : View.GONE;
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_tipoDeSinal).setVisibility(edt_tipoDeSinal_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_tipoDeSinal).setVisibility(edt_tipoDeSinal_visibility);

            // The temperature row is shown only for type 6.
            int edt_temperatura_visibility = (itemSelecionado.tipoDeTeste == 6) ? View.VISIBLE : View.GONE;
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_temperatura).setVisibility(edt_temperatura_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_temperatura).setVisibility(edt_temperatura_visibility);

            // The invasive-pressure rows are shown only for type 7. For that type, the heart-rate
            // row and the limit rows are visible too.
            int edt_pressaoInvasiva_visibility = (itemSelecionado.tipoDeTeste == 7) ? View.VISIBLE : View.GONE;
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_tipoDeSimulacaoPI).setVisibility(edt_pressaoInvasiva_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_sensibilidadePI).setVisibility(edt_pressaoInvasiva_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_canalPI).setVisibility(edt_pressaoInvasiva_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_pressaoSistolicaPI).setVisibility(edt_pressaoInvasiva_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_pressaoDiastolicaPI).setVisibility(edt_pressaoInvasiva_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_tipoDeSimulacaoPI).setVisibility(edt_pressaoInvasiva_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_sensibilidadePI).setVisibility(edt_pressaoInvasiva_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_canalPI).setVisibility(edt_pressaoInvasiva_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_pressaoSistolicaPI).setVisibility(edt_pressaoInvasiva_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_pressaoDiastolicaPI).setVisibility(edt_pressaoInvasiva_visibility);

            // The heart-rate row shares type 7 with the invasive-pressure rows, and its list from
            // preencher_frequenciaCardiacaOptions is also non-empty only for type 7.
            int edt_frequenciaCardiaca_visibility = (itemSelecionado.tipoDeTeste == 7) ? View.VISIBLE : View.GONE;
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_frequenciaCardiaca).setVisibility(edt_frequenciaCardiaca_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_frequenciaCardiaca).setVisibility(edt_frequenciaCardiaca_visibility);

            // The leak rows are shown only for type 9. That type has no limit units, so the limit
            // rows stay hidden.
            int edt_vazamento_visibility = (itemSelecionado.tipoDeTeste == 9) ? View.VISIBLE : View.GONE;
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_vazamento_PressaoInicial).setVisibility(edt_vazamento_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_vazamento_Tempo).setVisibility(edt_vazamento_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_vazamento).setVisibility(edt_vazamento_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_vazamento_PressaoInicial).setVisibility(edt_vazamento_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_vazamento_Tempo).setVisibility(edt_vazamento_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_vazamento).setVisibility(edt_vazamento_visibility);

            // The static-pressure row is shown only for type 10.
            final int edt_pressaoEstatica_visibility = (itemSelecionado.tipoDeTeste == 10) ? View.VISIBLE : View.GONE;
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_pressaoEstatica).setVisibility(edt_pressaoEstatica_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_pressaoEstatica).setVisibility(edt_pressaoEstatica_visibility);
            //Manômetro
            final int edt_manometro_visibility = (itemSelecionado.tipoDeTeste == 11) ? View.VISIBLE : View.GONE;
            // The manometer input row is shown only for type 11.
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_pressaoDeEntrada).setVisibility(edt_manometro_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_pressaoDeEntrada).setVisibility(edt_manometro_visibility);

            // The limit rows appear for the same types that get a non-empty list in
            // preencher_unidadeLimitesOptions. A new test type needs to be added to both places
            // for its unit list and limit rows to agree.
            int edt_desvio_visibility = (itemSelecionado.tipoDeTeste == 0    //ECG (Frequência)
                                        || itemSelecionado.tipoDeTeste == 1  //ECG (Amplitude)
                                        || itemSelecionado.tipoDeTeste == 10 //Estático
                                        || itemSelecionado.tipoDeTeste == 3  //Respiração (Frequência)
                                        || itemSelecionado.tipoDeTeste == 4  //Respiração (Amplitude)
                                        || itemSelecionado.tipoDeTeste == 7  //Pressão Invasiva
                                        || itemSelecionado.tipoDeTeste == 6 //Temperatura
                                        || itemSelecionado.tipoDeTeste == 11 //Manômetro
                                        ) ? View.VISIBLE : View.GONE;
            // The upper and lower limit fields and the unit spinner are hidden or shown together,
            // with their labels.
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_desvioSuperior).setVisibility(edt_desvio_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_desvioInferior).setVisibility(edt_desvio_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_edt_unidadeLimites).setVisibility(edt_desvio_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_desvioSuperior).setVisibility(edt_desvio_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_desvioInferior).setVisibility(edt_desvio_visibility);
            findViewById(R.id.sequenciaSpkItemFormActivity_lbl_unidadeLimites).setVisibility(edt_desvio_visibility);
        }

        /**
         * Copies itemSelecionado into the widgets. The read-only setup runs before the
         * preenchendoCampos guard, so it is applied on every call, including nested ones that
         * return early.
         */
        @Override
        public void preencherCampos() {
            if(grupo.sequenciaNeos) {
                title.setText(R.string.txt_testes);
                setReadOnly(true);
            }
            // Any call made while the form is already being filled returns at this point. Such
            // calls can come from the options observers when a supplier below publishes a list.
            if (preenchendoCampos) return;
            preenchendoCampos = true;
            try {
                // Each setSpinnerValue call receives the stored value and a supplier for the
                // spinner's current option list. The suppliers on this and the following lines
                // pass false, so they only build a list and publish nothing.
                SpinnerOptions.setSpinnerValue(edt_tipoDeTeste, itemSelecionado.tipoDeTeste, () -> preencher_tipoDeTesteOptions(false));
                SpinnerOptions.setSpinnerValue(edt_tipoDeSinal, itemSelecionado.tipoDeSinal, () -> preencher_tipoDeSinalOptions(false));
                SpinnerOptions.setSpinnerValue(edt_sinal, itemSelecionado.sinal, () -> preencher_sinalOptions(false));
                SpinnerOptions.setSpinnerValue(edt_amplitude, itemSelecionado.amplitude, () -> preencher_amplitudeOptions(false));
                SpinnerOptions.setSpinnerValue(edt_respiracaoAmplitude, itemSelecionado.respiracao_Amplitude, () -> preencher_respiracaoAmplitudeOptions(false));
                SpinnerOptions.setSpinnerValue(edt_respiracaoTaxa, itemSelecionado.respiracao_Taxa, () -> preencher_respiracaoTaxaOptions(false));
                SpinnerOptions.setSpinnerValue(edt_tipoDeSimulacao, itemSelecionado.tipoDeSimulacaoPI, () -> preencher_tipoDeSimulacaoOptions(false));
                SpinnerOptions.setSpinnerValue(edt_sensibilidade, itemSelecionado.sensibilidadePI, () -> preencher_sensibilidadeOptions(false));
                SpinnerOptions.setSpinnerValue(edt_canal, itemSelecionado.canalPI, () -> preencher_canalOptions(false));
                SpinnerOptions.setSpinnerValue(edt_faixaEtaria, itemSelecionado.faixaEtariaPNI, () -> preencher_faixaEtariaOptions(false));
                SpinnerOptions.setSpinnerValue(edt_unidadeLimites, itemSelecionado.unidadeLimites, () -> preencher_unidadeLimitesOptions(false));
                // These two suppliers pass true, so when setSpinnerValue runs them the list is
                // also published to its LiveData. The preencherCampos call that the observer then
                // makes returns at the preenchendoCampos check.
                SpinnerOptions.setSpinnerValue(edt_respiracao_Frequencia, itemSelecionado.respiracao_Frequencia, () -> preencher_respiracaoFrequenciaOptions(true));
                SpinnerOptions.setSpinnerValue(edt_frequenciaCardiaca, itemSelecionado.sinal, () -> preencher_frequenciaCardiacaOptions(true));

                // Numeric fields are written as text through Convert.toString. This includes
                // edt_vazamento, which holds a double.
                edt_numero.setText(Convert.toString(itemSelecionado.numero));
                edt_repeticoes.setText(Convert.toString(itemSelecionado.repeticoes));
                edt_respiracao_TempoApneia.setText(Convert.toString(itemSelecionado.respiracao_TempoApneia));
                edt_pressaoSistolicaPI.setText(Convert.toString(itemSelecionado.pressao1PI));
                edt_pressaoDiastolicaPI.setText(Convert.toString(itemSelecionado.pressao2PI));
                edt_pressaoDiastolicaPNI.setText(Convert.toString(itemSelecionado.pressaoDiastolicaPNI));
                edt_pressaoSistolicaPNI.setText(Convert.toString(itemSelecionado.pressaoSistolicaPNI));
                edt_volumePulsoPNI.setText(Convert.toString(itemSelecionado.volumePulsoPNI));
                edt_temperatura.setText(Convert.toString(itemSelecionado.temperatura));
                edt_vazamento_PressaoInicial.setText(Convert.toString(itemSelecionado.vazamento_PressaoInicial));
                edt_vazamento_Tempo.setText(Convert.toString(itemSelecionado.vazamento_Tempo));
                edt_vazamento.setText(Convert.toString(itemSelecionado.vazamento));
                edt_pressaoEstatica.setText(Convert.toString(itemSelecionado.PressaoPE));
                edt_desvioSuperior.setText(Convert.toString(itemSelecionado.limiteSuperior));
                edt_desvioInferior.setText(Convert.toString(itemSelecionado.limiteInferior));
        }
            catch (Exception ex) {
                // Any exception while filling the form is shown to the user with its message
                // instead of being thrown to the caller.
                ShowError.show(getOuter(), ex.getMessage());
            }
            finally {
                // Cleared in finally, so after a failed fill later calls still refill the form.
                preenchendoCampos = false;
            }
        }

        /**
         * Fails when any bound field reports an error. The checks use ||, so they stop at the
         * first field for which hasError returns true.
         */
        @Override
        public void validar() throws Exception {
            // The list of fields does not depend on tipoDeTeste. Whether a hidden row's field
            // counts as an error is decided by hasError. Every failure throws the same localized
            // message, whichever field failed.
            if (hasError(edt_tipoDeTeste)
            ||  hasError(edt_numero)
            ||  hasError(edt_repeticoes)
            ||  hasError(edt_sinal)
            ||  hasError(edt_tipoDeSinal)
            ||  hasError(edt_amplitude)
            ||  hasError(edt_respiracaoAmplitude)
            ||  hasError(edt_unidadeLimites)
            ||  hasError(edt_respiracaoTaxa)
            ||  hasError(edt_tipoDeSimulacao)
            ||  hasError(edt_sensibilidade)
            ||  hasError(edt_canal)
            ||  hasError(edt_faixaEtaria)
            ||  hasError(edt_desvioSuperior)
            ||  hasError(edt_desvioInferior)
            ||  hasError(edt_respiracao_Frequencia)
            ||  hasError(edt_respiracao_TempoApneia)
            ||  hasError(edt_temperatura)
            ||  hasError(edt_pressaoSistolicaPI)
            ||  hasError(edt_pressaoDiastolicaPI)
            ||  hasError(edt_frequenciaCardiaca)
            ||  hasError(edt_volumePulsoPNI)
            ||  hasError(edt_pressaoSistolicaPNI)
            ||  hasError(edt_pressaoDiastolicaPNI)
            ||  hasError(edt_vazamento_PressaoInicial)
            ||  hasError(edt_vazamento_Tempo)
            ||  hasError(edt_vazamento)
            ||  hasError(edt_pressaoEstatica)
            ) throw new Exception(getString(R.string.txt_preencha_corretamente_os_dados));
        }

    /**
     * Returns a fresh SequenciaSPK and ignores its intent argument; inicializarComponentes calls
     * it with null.
     */
    @Override
    public SequenciaSPK novo(Intent intent) {
            return new SequenciaSPK();
        }

        /**
         * Appends the edited item to the end of grupo.itens and reports success. The caller
         * receives the change only when fechar or cancelar serialize the group into the intent.
         */
        @Override
        public boolean inserir() {
            grupo.itens.add(itemSelecionado);
            return true;
        }

        /**
         * Replaces the item at itemSelecionadoIndex. The Integer index is unboxed, so it must be
         * non-null and within the list's bounds, or the unboxing or List.set throws.
         */
        @Override
        public boolean alterar() {
            grupo.itens.set(itemSelecionadoIndex, itemSelecionado);
            return true;
        }

        /**
         * Reports the decision through the result callback instead of a return value, because the
         * dialog is answered later. A read-only group is accepted at once and the intent is left
         * untouched. For an editable group, "yes" writes the group into the intent, including any
         * removal made by excluir, and accepts; "no" passes false.
         */
        @Override
        public void cancelar(Intent intent, Consumer<Boolean> result) {
            if(grupo.sequenciaNeos) {
                result.accept(true);
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(getOuter());
                alert.setTitle(R.string.txt_aviso);
                alert.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);
                alert.setPositiveButton(R.string.txt_sim, (dialog, whichButton) -> {
                    // The group is serialized before result.accept is called, so the intent
                    // already holds it when the caller acts on true.
                    intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
                    result.accept(true);
                });
                alert.setNegativeButton(R.string.txt_nao, (dialog, whichButton) -> {
                    // Passing false keeps the form open with its current values and leaves the
                    // intent unchanged.
                    result.accept(false);
                });
                alert.create().show();
            }
        }

        /**
         * Always writes the group into the intent under GRUPO and returns true, so closing never
         * stops.
         */
        @Override
        public boolean fechar(Intent intent) {
            // The same GRUPO key that onCreate reads is used here, so whatever receives this
            // intent can read the group back with the same key.
            intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
            return true;
        }
    }
}

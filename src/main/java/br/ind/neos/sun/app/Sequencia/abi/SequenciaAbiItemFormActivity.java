/*
 * Edits one SequenciaABI test item that belongs to a SequenciaAbiGrupo, which arrives as JSON in
 * the "GRUPO" intent extra. The activity deserializes the group in onCreate. The inner controller
 * then binds text fields and spinners to itemSelecionado, and publishes the spinner lists through
 * LiveData; their observers install the adapters and refill the fields. Inserting, changing and
 * deleting only touch grupo.itens in memory. The whole group is serialized back under "GRUPO" when
 * the form closes or a cancel is confirmed. When grupo.sequenciaNeos is set, the form is
 * read-only: save and delete are hidden, cancel is relabelled as back, and leaving asks for no
 * confirmation.
 */
package br.ind.neos.sun.app.Sequencia.abi;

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
import br.ind.neos.sun.devices.abi.SequenciaABI;
import br.ind.neos.sun.domain.model.SequenciaAbiGrupo;
import br.ind.neos.sun.framework.Formatter;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.function.Consumer;

/**
 * Form activity for one item of an ABI sequence group; the real form behaviour lives in the inner
 * controller, which reaches the activity's grupo and jsonSerializer directly.
 */
public class SequenciaAbiItemFormActivity extends FormularioPadraoActivity<SequenciaABI> {

    //////////////////////////////////////////////////////////
    // Static Fields
    //////////////////////////////////////////////////////////

    static final TypeReference<SequenciaABI> itemTypeReference = new TypeReference<SequenciaABI>() {
    };

    /**
     * Layout, view and string ids that onCreate copies into the base activity's fields before the
     * base onCreate runs.
     */
    static class ResourcesId {
        static final int viewId = R.layout.activity_sequencia_abi_item_form;
        static final int titleId = R.id.sequenciaAbiItemFormActivity_title;
        static final int btnSalvarId = R.id.sequenciaAbiItemFormActivity_btnSalvar;
        static final int btnCancelarId = R.id.sequenciaAbiItemFormActivity_btnCancelar;
        static final int titleInsertId = R.string.txt_inserir_teste;
        static final int titleEditId = R.string.txt_alterar_teste;
    }

    //////////////////////////////////////////////////////////
    // Fields
    //////////////////////////////////////////////////////////

    SequenciaAbiGrupo grupo;
    /**
     * The anonymous subclass keeps the generic argument, so Jackson can deserialize the "GRUPO"
     * extra as a SequenciaAbiGrupo rather than a raw map.
     */
    TypeReference<SequenciaAbiGrupo> grupoTypeReference = new TypeReference<SequenciaAbiGrupo>() {
    };

    //////////////////////////////////////////////////////////
    // Methods
    //////////////////////////////////////////////////////////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back is routed through the cancel button's click handler, so leaving an editable group goes
     * the same way as pressing cancel. A read-only sequenciaNeos group uses the default back
     * instead. This needs grupo, which onCreate sets.
     */
    @Override
    public void onBackPressed() {
        if (!grupo.sequenciaNeos) {
            formController.btnCancelarClick.onClick(null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Everything here runs before super.onCreate: the ids, grupo and formController are all
     * already set when the base onCreate starts. grupo has to exist before the controller's
     * inicializarComponentes reads grupo.sequenciaNeos.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        viewId = ResourcesId.viewId;
        titleId = ResourcesId.titleId;
        btnSalvarId = ResourcesId.btnSalvarId;
        btnCancelarId = ResourcesId.btnCancelarId;
        titleInsertId = ResourcesId.titleInsertId;
        titleEditId = ResourcesId.titleEditId;

        // The caller must pass the group as JSON under "GRUPO". fechar and cancelar write it back
        // under the same key.
        grupo = jsonSerializer.deserialize(getIntent().getStringExtra("GRUPO"), grupoTypeReference);
        formController = new SequenciaAbiItemFormController(this, getFormularioPadraoDependencies());
        super.onCreate(savedInstanceState);
    }

    /**
     * Gives the inner controller this activity as a Context for dialogs and adapters, and as the
     * LifecycleOwner for the LiveData observers.
     */
    SequenciaAbiItemFormActivity getOuter() {
        return this;
    }

    /**
     * Non-static inner controller. It binds the form to itemSelecionado, keeps the spinner lists
     * in LiveData, and stores inserts, edits and deletes straight into the outer grupo.itens.
     */
    public class SequenciaAbiItemFormController extends FormularioPadraoController<SequenciaABI> {

        //////////////////////////////////////////////////////////
        // Components
        //////////////////////////////////////////////////////////

        EditText edt_numero;
        Spinner edt_tipoDeTeste;
        Spinner edt_modoBisturi;
        Spinner edt_tipoCarga;
        EditText edt_carga;
        EditText edt_limiteFuga;
        EditText edt_potencia;

        EditText edt_limiteSuperior;
        EditText edt_limiteInferior;
        Spinner edt_unidadeLimites;

        Button btnExcluir;

        /**
         * Each spinner's list sits in a LiveData that starts empty. A later setValue reaches the
         * matching *OptionsChange handler, which swaps the adapter.
         */
        MutableLiveData<SpinnerOptions> edt_tipoDeTesteOptions = new MutableLiveData<>(new SpinnerOptions());
        MutableLiveData<SpinnerOptions> edt_modoBisturiOptions = new MutableLiveData<>(new SpinnerOptions());
        MutableLiveData<SpinnerOptions> edt_tipoCargaOptions = new MutableLiveData<>(new SpinnerOptions());
        MutableLiveData<SpinnerOptions> edt_unidadeLimitesOptions = new MutableLiveData<>(new SpinnerOptions());

        //////////////////////////////////////////////////////////
        // Constructors
        //////////////////////////////////////////////////////////

        public SequenciaAbiItemFormController(AppCompatActivity activity, IFormularioPadraoDependencies dependencies) {
            super(activity, dependencies);
            typeReference = itemTypeReference;
        }

        //////////////////////////////////////////////////////////
        // Methods
        //////////////////////////////////////////////////////////

        @Override
        public void inicializarComponentes() {

            //////////////////////////////////////////////////////////
            // Buttons
            //////////////////////////////////////////////////////////

            btnExcluir = SequenciaAbiItemFormActivity.this.findViewById(R.id.sequenciaAbiItemFormActivity_btnExcluir);
            btnExcluir.setOnClickListener(view -> excluir());

            // Read-only mode for sequenciaNeos groups: cancel becomes back, and neither save nor
            // delete is offered.
            if (grupo.sequenciaNeos) {
                btnCancelar.setText(R.string.txt_voltar);

                btnSalvar.setVisibility(View.GONE);
                btnExcluir.setVisibility(View.GONE);
            }

            //////////////////////////////////////////////////////////
            //  EditText
            //////////////////////////////////////////////////////////

            bindRequiredIntegerTextField(R.id.sequenciaAbiItemFormActivity_edt_numero, edt -> edt_numero = edt, v -> itemSelecionado.numero = v);
            bindRequiredSpinner(R.id.sequenciaAbiItemFormActivity_edt_tipoDeTeste, spinner -> edt_tipoDeTeste = spinner, v -> itemSelecionado.tipoDeTeste = v, () -> edt_tipoDeTesteOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaAbiItemFormActivity_edt_modoBisturi, spinner -> edt_modoBisturi = spinner, v -> itemSelecionado.modoBisturi = v, () -> edt_modoBisturiOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaAbiItemFormActivity_edt_tipoCarga, spinner -> edt_tipoCarga = spinner, v -> itemSelecionado.tipoCarga = v, () -> edt_tipoCargaOptions.getValue());
            bindRequiredIntegerTextField(R.id.sequenciaAbiItemFormActivity_edt_carga, edt -> edt_carga = edt, v -> itemSelecionado.carga = v);
            bindRequiredIntegerTextField(R.id.sequenciaAbiItemFormActivity_edt_limiteFuga, edt -> edt_limiteFuga = edt, v -> itemSelecionado.limiteFuga = v);
            bindRequiredIntegerTextField(R.id.sequenciaAbiItemFormActivity_edt_potencia, edt -> edt_potencia = edt, v -> itemSelecionado.potencia = v);

            bindRequiredDoubleTextField(R.id.sequenciaAbiItemFormActivity_edt_limiteSuperior, edt -> edt_limiteSuperior = edt, v -> itemSelecionado.limiteSuperior = v);
            bindRequiredDoubleTextField(R.id.sequenciaAbiItemFormActivity_edt_limiteInferior, edt -> edt_limiteInferior = edt, v -> itemSelecionado.limiteInferior = v);
            bindRequiredSpinner(R.id.sequenciaAbiItemFormActivity_edt_unidadeLimites, spinner -> edt_unidadeLimites = spinner, v -> itemSelecionado.unidadeLimites = v, () -> edt_unidadeLimitesOptions.getValue());

            edt_modoBisturiOptions.observe(SequenciaAbiItemFormActivity.this.getOuter(), this::edt_modoBisturiOptionsChange);
            edt_tipoCargaOptions.observe(SequenciaAbiItemFormActivity.this.getOuter(), this::edt_tipoCargaOptionsChange);
            edt_tipoDeTesteOptions.observe(SequenciaAbiItemFormActivity.this.getOuter(), this::edt_tipoDeTesteOptionsChange);
            edt_unidadeLimitesOptions.observe(SequenciaAbiItemFormActivity.this.getOuter(), this::edt_unidadeLimitesOptionsChange);

            novo(null);

            preencher_modoBisturiOptions(true);
            preencher_tipoCargaOptions(true);
            preencher_tipoDeTesteOptions(true);
            preencher_unidadeLimitesOptions(true);
        }

        ///////////////////////////////////////////////////
        /// Buttons
        ///////////////////////////////////////////////////

        private void excluir() {
            AlertDialog.Builder dialog = new AlertDialog.Builder(SequenciaAbiItemFormActivity.this.getOuter());
            dialog.setTitle(R.string.txt_aviso);
            dialog.setMessage(R.string.txt_lista_padrao_confirmar_exclusao);
            dialog.setPositiveButton(R.string.txt_sim, (d, w) -> {
                // Removal is by the index the list passed; a new item never saved has none,
                // so nothing is removed.
                int index = itemSelecionadoIndex == null ? -1 : itemSelecionadoIndex;
                if (index >= 0) {
                    grupo.itens.remove(index);
                    btnSalvar.setVisibility(View.GONE);
                    btnExcluir.setVisibility(View.GONE);
                }
            });
            // Declining closes the dialog and leaves the group untouched.
            dialog.setNegativeButton(R.string.txt_nao, (d, w) -> {
            });
            dialog.create().show();
        }

        ///////////////////////////////////////////////////
        /// OnChange Events
        ///////////////////////////////////////////////////

        void edt_tipoDeTesteOptionsChange(SpinnerOptions options) {
            if (SpinnerOptions.setAdapter(SequenciaAbiItemFormActivity.this.getOuter(), edt_tipoDeTeste, options)) {
                preencherCampos();
            }
        }

        void edt_modoBisturiOptionsChange(SpinnerOptions options) {
            if (SpinnerOptions.setAdapter(SequenciaAbiItemFormActivity.this.getOuter(), edt_modoBisturi, options)) {
                preencherCampos();
            }
        }

        void edt_tipoCargaOptionsChange(SpinnerOptions options) {
            if (SpinnerOptions.setAdapter(SequenciaAbiItemFormActivity.this.getOuter(), edt_tipoCarga, options)) {
                preencherCampos();
            }
        }

        void edt_unidadeLimitesOptionsChange(SpinnerOptions options) {
            if (SpinnerOptions.setAdapter(SequenciaAbiItemFormActivity.this.getOuter(), edt_unidadeLimites, options)) {
                preencherCampos();
            }
        }

        //////////////////////////////////////////////////////////
        // Methods
        //////////////////////////////////////////////////////////

        protected SpinnerOptions preencher_modoBisturiOptions(boolean setVAlue) {
            SpinnerOptions options = new SpinnerOptions(
                    new SpinnerOption(-1, "selecione..."),
                    new SpinnerOption(0, "MONOPOLAR CUT"),
                    new SpinnerOption(1, "MONOPOLAR BLEND"),
                    new SpinnerOption(2, "MONOPOLAR COAG"),
                    new SpinnerOption(3, "BIPOLAR CUT"),
                    new SpinnerOption(4, "BIPOLAR COAG"),
                    new SpinnerOption(5, "MODO 1"),
                    new SpinnerOption(6, "MODO 2"),
                    new SpinnerOption(7, "MODO 3"),
                    new SpinnerOption(8, "MODO 4"),
                    new SpinnerOption(9, "MODO 5"),
                    new SpinnerOption(16, "MODO 6"),
                    new SpinnerOption(17, "MODO 7"),
                    new SpinnerOption(18, "MODO 8"),
                    new SpinnerOption(19, "MODO 9"),
                    new SpinnerOption(20, "MODO 10"),
                    new SpinnerOption(21, "MODO 11"),
                    new SpinnerOption(22, "MODO 12"),
                    new SpinnerOption(23, "MODO 13"),
                    new SpinnerOption(24, "MODO 14"),
                    new SpinnerOption(25, "MODO 15"),
                    new SpinnerOption(32, "MODO 16"),
                    new SpinnerOption(33, "MODO 17"),
                    new SpinnerOption(34, "MODO 18"),
                    new SpinnerOption(35, "MODO 19"),
                    new SpinnerOption(36, "MODO 20")
            );
            if (setVAlue) {
                edt_modoBisturiOptions.setValue(options);
            }
            return options;
        }

        /**
         * Same pattern as the mode list: a -1 placeholder, then codes 0 and 1. novo defaults new
         * items to 0.
         */
        protected SpinnerOptions preencher_tipoCargaOptions(boolean setVAlue) {
            SpinnerOptions options = new SpinnerOptions(
                    new SpinnerOption(-1, "selecione..."),
                    new SpinnerOption(0, "Interna"),
                    new SpinnerOption(1, "Externa")
            );
            if (setVAlue) {
                edt_tipoCargaOptions.setValue(options);
            }
            return options;
        }

        /**
         * Unit for the upper and lower limits: code 0 for "%", code 1 for "W", after the -1
         * placeholder.
         */
        protected SpinnerOptions preencher_unidadeLimitesOptions(boolean setVAlue) {
            SpinnerOptions options = new SpinnerOptions(
                    new SpinnerOption(-1, "selecione..."),
                    new SpinnerOption(0, "%"),
                    new SpinnerOption(1, "W")
            );
            if (setVAlue) {
                edt_unidadeLimitesOptions.setValue(options);
            }
            return options;
        }

        /**
         * Test-type codes are not sequential either. onChange treats only code 0 as power
         * distribution; every other code here shows the leakage-current group.
         */
        protected SpinnerOptions preencher_tipoDeTesteOptions(boolean setVAlue) {
            SpinnerOptions options = new SpinnerOptions(
                    new SpinnerOption(-1, "selecione..."),
                    new SpinnerOption(0, "Dist. de Potência"),
                    new SpinnerOption(17, "Corrente de Fuga 1A"),
                    new SpinnerOption(33, "Corrente de Fuga 2A"),
                    new SpinnerOption(49, "Corrente de Fuga 3A"),
                    new SpinnerOption(50, "Corrente de Fuga 3B"),
                    new SpinnerOption(65, "Corrente de Fuga 4A"),
                    new SpinnerOption(66, "Corrente de Fuga 4B"),
                    new SpinnerOption(67, "Corrente de Fuga 4C"),
                    new SpinnerOption(68, "Corrente de Fuga 4D")
            );
            if (setVAlue) {
                edt_tipoDeTesteOptions.setValue(options);
            }
            return options;
        }

        ///////////////////////////////////////////////////
        /// Events
        ///////////////////////////////////////////////////

        @Override
        public void onChange() {
            if (!changing) {
                changing = true;
                try {
                    preencher_tipoDeTesteOptions(true);
                    preencher_tipoCargaOptions(true);
                } finally {
                    changing = false;
                }

                // 0 = distribuição de potência; any other value is a leakage current test
                boolean isDistribuicaoPotencia = itemSelecionado.tipoDeTeste == 0;

                /* Corrente Fuga */
                SequenciaAbiItemFormActivity.this.findViewById(R.id.sequenciaAbiItemFormActivity_grupo_correnteDeFuga).setVisibility(isDistribuicaoPotencia ? View.GONE : View.VISIBLE);
                /* Potência */
                SequenciaAbiItemFormActivity.this.findViewById(R.id.sequenciaAbiItemFormActivity_grupo_potencia).setVisibility(isDistribuicaoPotencia ? View.VISIBLE : View.GONE);
                SequenciaAbiItemFormActivity.this.findViewById(R.id.sequenciaAbiItemFormActivity_grupo_desvio).setVisibility(isDistribuicaoPotencia ? View.VISIBLE : View.GONE);
                SequenciaAbiItemFormActivity.this.findViewById(R.id.sequenciaAbiItemFormActivity_grupo_unidadeDesvio).setVisibility(isDistribuicaoPotencia ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * The read-only block sits before the guard, so it is applied again on every call,
         * including nested ones.
         */
        @Override
        public void preencherCampos() {

            if (grupo.sequenciaNeos) {
                title.setText(R.string.txt_testes);
                setReadOnly(true);
            }

            // setText and setSpinnerValue can fire the bound listeners, which write back into
            // itemSelecionado and could call this again. The flag turns those nested calls into
            // no-ops until finally clears it.
            if (preenchendoCampos) return;
            preenchendoCampos = true;
            try {
                edt_numero.setText(Convert.toString(itemSelecionado.numero));

                // Each spinner is set from the stored code. The supplier gives setSpinnerValue a
                // freshly built list without publishing it.
                SpinnerOptions.setSpinnerValue(edt_tipoDeTeste, itemSelecionado.tipoDeTeste, () -> preencher_tipoDeTesteOptions(false));
                SpinnerOptions.setSpinnerValue(edt_modoBisturi, itemSelecionado.modoBisturi, () -> preencher_modoBisturiOptions(false));
                SpinnerOptions.setSpinnerValue(edt_tipoCarga, itemSelecionado.tipoCarga, () -> preencher_tipoCargaOptions(false));

                edt_carga.setText(Convert.toString(itemSelecionado.carga));

                edt_limiteFuga.setText(Convert.toString(itemSelecionado.limiteFuga));

                edt_potencia.setText(Convert.toString(itemSelecionado.potencia));

                // Limits are doubles and go through Formatter.formatDouble. The integer fields
                // above use Convert.toString.
                edt_limiteSuperior.setText(Formatter.formatDouble(itemSelecionado.limiteSuperior));
                edt_limiteInferior.setText(Formatter.formatDouble(itemSelecionado.limiteInferior));

                SpinnerOptions.setSpinnerValue(edt_unidadeLimites, itemSelecionado.unidadeLimites, () -> preencher_unidadeLimitesOptions(false));

            } catch (Exception e) {
                ShowError.show(getOuter(), e.getMessage());
            } finally {
                preenchendoCampos = false;
            }
        }

        /**
         * If any field in this list reports an error, one generic localized message is thrown. The
         * caller learns neither which field failed nor how many did.
         */
        @Override
        public void validar() throws Exception {
            if (hasError(edt_tipoDeTeste) || hasError(edt_modoBisturi) || hasError(edt_tipoCarga) || hasError(edt_unidadeLimites) || hasError(edt_carga) ||
                    hasError(edt_limiteFuga) || hasError(edt_potencia) || hasError(edt_limiteSuperior) || hasError(edt_limiteInferior)) {
                throw new Exception(SequenciaAbiItemFormActivity.this.getString(R.string.txt_preencha_corretamente_os_dados));
            }
        }

        /**
         * Builds a fresh item with mode 0, load type 0 and load 500. Every other field keeps the
         * default of a new SequenciaABI, and the Intent argument is not read.
         */
        @Override
        public SequenciaABI novo(Intent extra) {
            SequenciaABI novo = new SequenciaABI();
            novo.modoBisturi = 0;
            novo.tipoCarga = 0;
            novo.carga = 500;
            return novo;
        }

        /**
         * Appends the edited item to the end of the group's list. Nothing is persisted here; the
         * group only leaves through the "GRUPO" extra.
         */
        @Override
        public boolean inserir() {
            grupo.itens.add(itemSelecionado);
            return true;
        }

        /**
         * Replaces the entry at the index the list screen passed. Unboxing itemSelecionadoIndex
         * requires it to be set, and it must still be within grupo.itens.
         */
        @Override
        public boolean alterar() {
            grupo.itens.set(itemSelecionadoIndex, itemSelecionado);
            return true;
        }

        /**
         * For a read-only group, cancel succeeds at once and writes nothing to extra. Otherwise,
         * confirming writes the whole group, including any deletions, into extra and reports true.
         * Declining reports false, so the form stays open. extra must not be null on the confirm
         * path.
         */
        @Override
        public void cancelar(Intent extra, Consumer<Boolean> onSuccess) {
            if (grupo.sequenciaNeos) {
                onSuccess.accept(true);
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(SequenciaAbiItemFormActivity.this.getOuter());
                dialog.setTitle(R.string.txt_aviso);
                dialog.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);
                dialog.setPositiveButton(R.string.txt_sim, (dialog2, which) -> {
                    extra.putExtra("GRUPO", jsonSerializer.serialize(grupo));
                    onSuccess.accept(true);
                });
                dialog.setNegativeButton(R.string.txt_nao, (dialog2, which) -> {
                    onSuccess.accept(false);
                });
                dialog.create().show();
            }
        }

        /**
         * On close, the current group is always written back under "GRUPO", so inserts, edits and
         * deletions reach the calling screen.
         */
        @Override
        public boolean fechar(Intent data) {
            data.putExtra("GRUPO", jsonSerializer.serialize(grupo));
            return true;
        }
    }
}

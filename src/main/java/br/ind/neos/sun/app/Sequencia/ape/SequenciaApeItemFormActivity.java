/*
 * Edits one SequenciaAPE test step inside a SequenciaApeGrupo that arrives as JSON in the "GRUPO"
 * extra. The inner controller binds each form field to itemSelecionado, fills the two spinners
 * through LiveData observers, and writes changes straight into grupo.itens by inserting, replacing
 * or removing. Whenever the form closes normally, or the user confirms a cancel, the whole group
 * is serialized back into the result intent under "GRUPO", so the caller gets every change at
 * once. When grupo.sequenciaNeos is true the form is read-only: save and delete are hidden, cancel
 * reads as back, and closing skips the confirmation.
 */
package br.ind.neos.sun.app.Sequencia.ape;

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
import br.ind.neos.sun.devices.ape.SequenciaAPE;
import br.ind.neos.sun.domain.model.SequenciaApeGrupo;
import br.ind.neos.sun.framework.Formatter;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.function.Consumer;

/**
 * Before calling super.onCreate, the activity must set the layout and resource ids, the received
 * group and the controller, because the controller's callbacks all read grupo.
 */
public class SequenciaApeItemFormActivity extends FormularioPadraoActivity<SequenciaAPE> {

    /**
     * Static, so every controller instance uses the same reference; the constructor hands it to
     * the base controller as the type for SequenciaAPE JSON.
     */
    static final TypeReference<SequenciaAPE> itemTypeReference = new TypeReference<SequenciaAPE>() {};
    // dados recebidos...
    SequenciaApeGrupo grupo;

    /**
     * Used to read the group from the "GRUPO" extra in onCreate.
     */
    TypeReference<SequenciaApeGrupo> grupoTypeReference = new TypeReference<SequenciaApeGrupo>() {
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // In an editable group, back goes through the cancel button's handler, which leads to
        // cancelar and its confirmation dialog. In read-only mode the activity's default back is
        // used.
        if (!grupo.sequenciaNeos)
            formController.btnCancelarClick.onClick(null);
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These are copied from ResourcesId before super.onCreate so the base activity has them
        // when it runs.
        viewId = ResourcesId.viewId;
        titleId = ResourcesId.titleId;
        btnSalvarId = ResourcesId.btnSalvarId;
        btnCancelarId = ResourcesId.btnCancelarId;
        titleInsertId = ResourcesId.titleInsertId;
        titleEditId = ResourcesId.titleEditId;
        // inicializando...
        grupo = jsonSerializer.deserialize(getIntent().getStringExtra("GRUPO"), grupoTypeReference);
        // The controller is built after grupo is set, since its methods read grupo.sequenciaNeos
        // and grupo.itens.
        formController = new SequenciaApeItemFormController(this, getFormularioPadraoDependencies());
        // iniciando onCreate...
        super.onCreate(savedInstanceState);
    }

    /**
     * Inside the inner controller, this is the controller, so this method supplies the activity as
     * the Context for dialogs and as the LifecycleOwner for LiveData observers.
     */
    SequenciaApeItemFormActivity getOuter() {
        return SequenciaApeItemFormActivity.this;
    }

    /**
     * Binds the form to itemSelecionado, and applies insert, edit, delete and close to the
     * enclosing activity's grupo rather than to any store.
     */
    public class SequenciaApeItemFormController extends FormularioPadraoController<SequenciaAPE> {

        public SequenciaApeItemFormController(AppCompatActivity activity, IFormularioPadraoDependencies dependencies) {
            super(activity, dependencies);
            // Sets the base controller's typeReference so it handles SequenciaAPE JSON.
            typeReference = itemTypeReference;
        }

        EditText edt_numero;
        Spinner edt_tipoDeTeste;
        EditText edt_manometro_Pressao;
        EditText edt_vazamento;
        EditText edt_vazamentoTempo;
        EditText edt_vazamento_PressaoInicial;
        EditText edt_limiteSuperior;
        EditText edt_limiteInferior;
        Spinner edt_unidadeLimites;
        Button btnExcluir;

        @Override
        public void inicializarComponentes() {

            // The delete button is wired here, not by the base class, and confirms through
            // excluir.
            btnExcluir = findViewById(R.id.sequenciaApeItemFormActivity_btnExcluir);
            btnExcluir.setOnClickListener(view -> excluir());

            // In read-only mode only the cancel button stays, relabelled as back; preencherCampos
            // also calls setReadOnly.
            if (grupo.sequenciaNeos) {
                btnCancelar.setText(R.string.txt_voltar);
                btnSalvar.setVisibility(View.GONE);
                btnExcluir.setVisibility(View.GONE);
            }

            // campo num?rico obrigat?rio...
            bindRequiredIntegerTextField(R.id.sequenciaApeItemFormActivity_edt_numero, edt_numero -> this.edt_numero = edt_numero,
                    value -> itemSelecionado.numero = value);

            // Each spinner binding gets a supplier that returns the current options, so the
            // selected position can be turned into a value.
            bindRequiredSpinner(R.id.sequenciaApeItemFormActivity_edt_tipoDeTeste, edt -> this.edt_tipoDeTeste = edt,
                    value -> itemSelecionado.tipoDeTeste = value, () -> edt_tipoDeTesteOptions.getValue());
            bindRequiredIntegerTextField(R.id.sequenciaApeItemFormActivity_edt_manometro_Pressao, edt -> edt_manometro_Pressao = edt,
                    value -> itemSelecionado.manometro_Pressao = value);
            bindRequiredDoubleTextField(R.id.sequenciaApeItemFormActivity_edt_vazamento, edt -> edt_vazamento = edt,
                    value -> itemSelecionado.vazamento = value);

            bindRequiredIntegerTextField(R.id.sequenciaApeItemFormActivity_edt_vazamentoTempo, edt -> edt_vazamentoTempo = edt,
                    value -> itemSelecionado.vazamentoTempo = value);
            bindRequiredIntegerTextField(R.id.sequenciaApeItemFormActivity_edt_vazamento_PressaoInicial, edt -> edt_vazamento_PressaoInicial = edt,
                    value -> itemSelecionado.vazamento_PressaoInicial = value);
            bindRequiredIntegerTextField(R.id.sequenciaApeItemFormActivity_edt_limiteSuperior, edt -> edt_limiteSuperior = edt,
                    value -> itemSelecionado.limiteSuperior = value);
            bindRequiredIntegerTextField(R.id.sequenciaApeItemFormActivity_edt_limiteInferior, edt -> edt_limiteInferior = edt,
                    value -> itemSelecionado.limiteInferior = value);

            bindRequiredSpinner(R.id.sequenciaApeItemFormActivity_edt_unidadeLimites, edt -> this.edt_unidadeLimites = edt,
                    value -> itemSelecionado.unidadeLimites = value, () -> edt_unidadeLimitesOptions.getValue());

            // finalizando o preenchimento dos combos...
            edt_tipoDeTesteOptions.observe(getOuter(), this::edt_tipoDeTesteOptionsChange);
            // Each observer sets the spinner's adapter when its options change and may then refill
            // the fields.
            edt_unidadeLimitesOptions.observe(getOuter(), this::edt_unidadeLimitesOptionsChange);

            novo(null);
            // Passing true publishes the options to the LiveData, which fires the observers
            // registered just above.
            preencher_tipoDeTesteOptions(true);
            preencher_unidadeLimitesOptions(true);
        }

        /**
         * Asks for confirmation, then removes the entry at the current index from grupo.itens.
         */
        private void excluir() {
            AlertDialog.Builder dialogExcluir;
            dialogExcluir = new AlertDialog.Builder(getOuter());
            dialogExcluir.setTitle(R.string.txt_aviso);
            dialogExcluir.setMessage(R.string.txt_lista_padrao_confirmar_exclusao);
            dialogExcluir.setPositiveButton(R.string.txt_sim,
                    (dialog, which) -> {
                        // Removal is by the index the list passed; nothing happens for a new
                        // item. The form stays open after deleting.
                        int removerIndex = itemSelecionadoIndex == null ? -1 : itemSelecionadoIndex;
                        if (removerIndex >= 0) {
                            grupo.itens.remove(removerIndex);
                            // After removal the save and delete buttons are hidden, so the stale
                            // index can't be saved through alterar or removed a second time.
                            btnSalvar.setVisibility(View.GONE);
                            btnExcluir.setVisibility(View.GONE);
                        }
                    });
            dialogExcluir.setNegativeButton(R.string.txt_nao, (dialog, which) -> {
            });
            dialogExcluir.create().show();
        }

        /**
         * This starts with empty options until preencher_tipoDeTesteOptions publishes the real
         * list.
         */
        MutableLiveData<SpinnerOptions> edt_tipoDeTesteOptions = new MutableLiveData<>(new SpinnerOptions());

        /**
         * The fields are refilled only when SpinnerOptions.setAdapter returns true.
         */
        void edt_tipoDeTesteOptionsChange(SpinnerOptions options) {
            if (SpinnerOptions.setAdapter(getOuter(), edt_tipoDeTeste, options))
                preencherCampos();
        }

        MutableLiveData<SpinnerOptions> edt_unidadeLimitesOptions = new MutableLiveData<>(new SpinnerOptions());

        void edt_unidadeLimitesOptionsChange(SpinnerOptions options) {
            if (SpinnerOptions.setAdapter(getOuter(), edt_unidadeLimites, options))
                preencherCampos();
        }

        /**
         * Fixed list: -1 is the placeholder, 0 is manometer and 2 is leak, and there is no option
         * 1. With false, the list is only returned, which lets preencherCampos use it as a
         * fallback without firing the observer.
         */
        protected SpinnerOptions preencher_tipoDeTesteOptions(boolean setSpinnerValue) {
            SpinnerOptions options = new SpinnerOptions(
                    new SpinnerOption[]{
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "Manômetro"),
                            new SpinnerOption(2, "Vazamento"),
                    });
            if (setSpinnerValue)
                edt_tipoDeTesteOptions.setValue(options);
            return options;
        }

        /**
         * Fixed list: -1 is the placeholder, and 0 and 1 are the two units. The flag works as in
         * preencher_tipoDeTesteOptions.
         */
        protected SpinnerOptions preencher_unidadeLimitesOptions(boolean setSpinnerValue) {
            SpinnerOptions options = new SpinnerOptions(
                    new SpinnerOption[]{
                            new SpinnerOption(-1, "selecione..."),
                            new SpinnerOption(0, "% - Porcentagem"),
                            new SpinnerOption(1, "mmHg - Milímetros de Mercúrio"),
                    });
            if (setSpinnerValue)
                edt_unidadeLimitesOptions.setValue(options);
            return options;
        }

        /**
         * The changing flag makes nested calls return at once while the type options are
         * republished, and the finally resets it even if publishing throws. Visibility then
         * follows tipoDeTeste: 0 shows the manometer and unidadeDesvio groups, 2 shows the leak
         * group, and any other value, such as -1, hides all three.
         */
        @Override
        public void onChange() {
            if (changing) return;
            changing = true;
            try {
                preencher_tipoDeTesteOptions(true);
            } finally {
                changing = false;
            }

            boolean tipo0 = itemSelecionado.tipoDeTeste == 0;
            boolean tipo2 = itemSelecionado.tipoDeTeste == 2;

            findViewById(R.id.sequenciaApeItemFormActivity_grupo_unidadeDesvio).setVisibility(tipo0 ? View.VISIBLE : View.GONE);

            findViewById(R.id.sequenciaApeItemFormActivity_grp_manometro).setVisibility(tipo0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sequenciaApeItemFormActivity_grp_vazamento).setVisibility(tipo2 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void preencherCampos() {

            // Read-only mode is applied before the reentry guard, so it takes effect on every
            // call, nested ones included.
            if (grupo.sequenciaNeos) {
                title.setText(R.string.txt_testes);
                setReadOnly(true);
            }

            // Setting text and spinner values can cause further callbacks, and this flag stops
            // them from starting a second fill.
            if (preenchendoCampos)
                return;

            preenchendoCampos = true;
            try {
                // If the spinner has no adapter yet, the supplier builds the option list without
                // publishing it.
                SpinnerOptions.setSpinnerValue(edt_tipoDeTeste, itemSelecionado.tipoDeTeste, () -> preencher_tipoDeTesteOptions(false));

                edt_numero.setText(Convert.toString(itemSelecionado.numero));

                // Only the leak rate is a double and goes through Formatter; the other numbers use
                // Convert.toString.
                edt_vazamento.setText(Formatter.formatDouble(itemSelecionado.vazamento));
                edt_vazamentoTempo.setText(Convert.toString(itemSelecionado.vazamentoTempo));
                edt_vazamento_PressaoInicial.setText(Convert.toString(itemSelecionado.vazamento_PressaoInicial));

                edt_manometro_Pressao.setText(Convert.toString(itemSelecionado.manometro_Pressao));

                edt_limiteSuperior.setText(Convert.toString(itemSelecionado.limiteSuperior));
                edt_limiteInferior.setText(Convert.toString(itemSelecionado.limiteInferior));
                SpinnerOptions.setSpinnerValue(edt_unidadeLimites, itemSelecionado.unidadeLimites, () -> preencher_unidadeLimitesOptions(false));

            } catch (Exception erro) {
                // Any fill error is shown as a message and isn't rethrown; the finally always
                // clears preenchendoCampos.
                ShowError.show(getOuter(), erro.getMessage());
            } finally {
                preenchendoCampos = false;
            }
        }

        @Override
        public void validar() throws Exception {
            // The first field that reports an error throws one generic localized message;
            // edt_unidadeLimites isn't checked here.
            if (hasError(edt_tipoDeTeste) || hasError(edt_manometro_Pressao) || hasError(edt_vazamento) ||
                    hasError(edt_numero) || hasError(edt_vazamento_PressaoInicial) || hasError(edt_vazamentoTempo) || hasError(edt_limiteSuperior)
                    || hasError(edt_limiteInferior)
            ) {
                String message = getString(R.string.txt_preencha_corretamente_os_dados);
                throw new Exception(message);
            }
        }

        /**
         * The Intent is ignored. A new item starts as a manometer test, type 0.
         */
        @Override
        public SequenciaAPE novo(Intent data) {
            SequenciaAPE item = new SequenciaAPE();
            item.tipoDeTeste = 0; // manômetro
            return item;
        }

        @Override
        public boolean inserir() {
            // Appends to the in-memory group only, and always reports success.
            grupo.itens.add(itemSelecionado);
            return true;
        }

        @Override
        public boolean alterar() {
            // Replaces the entry at the position given for the edited item in grupo.itens.
            grupo.itens.set(itemSelecionadoIndex, itemSelecionado);
            return true;
        }

        @Override
        public void cancelar(Intent data, Consumer<Boolean> fechar) {
            // Read-only mode closes at once without writing "GRUPO". Otherwise "yes" writes the
            // group and closes, and "no" calls fechar(false).
            if (grupo.sequenciaNeos)
                fechar.accept(true);
            else {
                AlertDialog.Builder dialogExcluir;
                dialogExcluir = new AlertDialog.Builder(getOuter());
                dialogExcluir.setTitle(R.string.txt_aviso);
                dialogExcluir.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);
                dialogExcluir.setPositiveButton(R.string.txt_sim,
                        (dialog, which) -> {
                            // The group goes back even on cancel, because excluir has already
                            // removed items from grupo directly.
                            data.putExtra("GRUPO", jsonSerializer.serialize(grupo));
                            fechar.accept(true);
                        });
                dialogExcluir.setNegativeButton(R.string.txt_nao, (dialog, which) -> fechar.accept(false));
                dialogExcluir.create().show();
            }
        }

        @Override
        public boolean fechar(Intent data) {
            // Each normal close returns the whole serialized group under "GRUPO".
            data.putExtra("GRUPO", jsonSerializer.serialize(grupo));
            return true;
        }
    }

    /**
     * Layout, view and string ids that onCreate copies into the base activity's fields.
     */
    static class ResourcesId {
        static final int viewId = R.layout.activity_sequencia_ape_item_form;
        static final int titleId = R.id.sequenciaApeItemFormActivity_title;
        static final int btnSalvarId = R.id.sequenciaApeItemFormActivity_btnSalvar;
        static final int btnCancelarId = R.id.sequenciaApeItemFormActivity_btnCancelar;
        static final int titleInsertId = R.string.txt_inserir_teste;
        static final int titleEditId = R.string.txt_alterar_teste;
    }

}

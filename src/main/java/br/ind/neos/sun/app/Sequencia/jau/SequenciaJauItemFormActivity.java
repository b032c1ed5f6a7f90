/*
 * Edits one test step (SequenciaJAU) inside a test group that arrives as JSON in the "GRUPO"
 * intent extra and is kept in memory as grupo. onCreate deserializes the group and builds the
 * inner controller before the base onCreate, and the controller binds the number, repetitions and
 * test-type fields to itemSelecionado through the base form's bind helpers. Inserting appends the
 * item to grupo.itens, editing replaces it at itemSelecionadoIndex and deleting removes it at that
 * index. fechar and a confirmed cancel write the whole group back into the intent under "GRUPO".
 * When the group has sequenciaNeos set, the form is read-only: save and delete are hidden, cancel
 * becomes a back button, and back just closes.
 */
package br.ind.neos.sun.app.Sequencia.jau;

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
import br.ind.neos.sun.devices.jau.SequenciaJAU;
import br.ind.neos.sun.domain.model.SequenciaJauGrupo;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.function.Consumer;

public class SequenciaJauItemFormActivity  extends FormularioPadraoActivity<SequenciaJAU> {
    /**
     * Layout, view and string ids that onCreate copies into the base form's fields before
     * super.onCreate runs.
     */
    static class ResourcesId{
        static final int viewId = R.layout.activity_sequencia_jau_item_form;
        static final int titleId = R.id.sequenciaJauItemFormActivity_title;
        static final int btnSalvarId = R.id.sequenciaJauItemFormActivity_btnSalvar;
        static final int btnCancelarId = R.id.sequenciaJauItemFormActivity_btnCancelar;
        static final int titleInsertId = R.string.txt_inserir_teste;
        static final int titleEditId = R.string.txt_alterar_teste;
    }

    /**
     * Group being edited, set in onCreate from the "GRUPO" extra; inserir, alterar and the delete
     * dialog change its itens list in place.
     */
    SequenciaJauGrupo grupo;
    /**
     * Assigned to the controller's typeReference in its constructor.
     */
    static final TypeReference<SequenciaJAU> itemTypeReference = new TypeReference<SequenciaJAU>() {};
    TypeReference<SequenciaJauGrupo> grupoTypeReference = new TypeReference<SequenciaJauGrupo>() {};

    Spinner edt_tipoDeTeste;
    /**
     * Current spinner options; the observer registered in inicializarComponentes resets the
     * spinner adapter whenever a new set is posted here.
     */
    MutableLiveData<SpinnerOptions> edt_tipoDeTesteOptions = new MutableLiveData<>(new SpinnerOptions());

    /**
     * Form logic for one item, run by the base form; it reads and writes the outer activity's
     * grupo and the spinner state.
     */
    public class SequenciaJauItemFormController extends FormularioPadraoController<SequenciaJAU> {
        Button btnExcluir;
        EditText edt_numero;
        EditText edt_repeticoes;

        public SequenciaJauItemFormController(AppCompatActivity activity, IFormularioPadraoDependencies dependencies){
            super(activity, dependencies);
            typeReference = itemTypeReference;
        }

        @Override
        public void inicializarComponentes(){
            btnExcluir = findViewById(R.id.sequenciaJauItemFormActivity_btnExcluir);
            btnExcluir.setOnClickListener(v -> excluir());
            // A sequenciaNeos group can only be viewed, so save and delete are hidden and cancel
            // is relabelled as back.
            if (grupo.sequenciaNeos){
                btnCancelar.setText(R.string.txt_voltar);
                btnSalvar.setVisibility(View.GONE);
                btnExcluir.setVisibility(View.GONE);
            }
            // Each bind takes the view id, a setter that stores the widget in a field, and a
            // setter that copies the parsed value into itemSelecionado.
            bindRequiredIntegerTextField(R.id.sequenciaJauItemFormActivity_edt_numero,
                    ErroWuidget -> edt_numero = ErroWuidget,
                    value -> itemSelecionado.numero = value);
            bindRequiredIntegerTextField(R.id.sequenciaJauItemFormActivity_edt_repeticoes,
                    ErroWuidget -> edt_repeticoes = ErroWuidget,
                    value -> itemSelecionado.repeticoes = value);
            bindRequiredSpinner(R.id.sequenciaJauItemFormActivity_edt_tipoDeTeste,
                    ErroWuidget -> edt_tipoDeTeste = ErroWuidget,
                    value -> itemSelecionado.tipoDeTeste = value,
                    () -> edt_tipoDeTesteOptions.getValue());
            // The observer is registered before the options are first posted on the next lines, so
            // that first setValue already reaches it and sets the spinner adapter.
            edt_tipoDeTesteOptions.observe(getOuter(),val -> edt_tipoDeTesteOptionsChange(val));
            novo(null);
            preencher_tipoDeTesteOptions(true);
        }

        private void excluir(){
            AlertDialog.Builder builder = new AlertDialog.Builder(getOuter());
            builder.setTitle(R.string.txt_aviso);
            builder.setMessage(R.string.txt_lista_padrao_confirmar_exclusao);
            builder.setPositiveButton(R.string.txt_sim, (dialog, which) -> {
                // Removal is by the index the list passed, so a new item (index -1) is left alone.
                int index = itemSelecionadoIndex == null ? -1 : itemSelecionadoIndex;
                if (index >= 0) {
                    grupo.itens.remove(index);
                    // After a removal the stored index points at another item or past the end, so
                    // save and delete are hidden to keep alterar or a second delete from using it.
                    btnSalvar.setVisibility(View.GONE);
                    btnExcluir.setVisibility(View.GONE);
                }
            });

            builder.setNegativeButton(R.string.txt_nao, (dialog, which) -> {
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        /**
         * preencherCampos runs only when SpinnerOptions.setAdapter returns true.
         */
        void edt_tipoDeTesteOptionsChange(SpinnerOptions value) {
            if (SpinnerOptions.setAdapter(getOuter(),edt_tipoDeTeste,value))
                preencherCampos();
        }

        /**
         * After the "select" placeholder (-1) come the test types, with the codes that
         * SequenciaJAU names. When setSourceWhenChanges is false it just builds and returns the
         * options without notifying observers.
         */
        protected SpinnerOptions preencher_tipoDeTesteOptions(boolean setSourceWhenChanges) {
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(-1, getString(R.string.txt_selecione)),
                    new SpinnerOption(0, "Energia"),
                    new SpinnerOption(1, "Sincronismo"),
                    new SpinnerOption(2, "Tempo de carga Capacitor"),
                    new SpinnerOption(3, "ECG (Frequência)"),
                    new SpinnerOption(4, "ECG (Amplitude)"),
                    new SpinnerOption(5, "Arritmias - Performance"),
                    new SpinnerOption(6, "Respiração (Frequência)"),
                    new SpinnerOption(7, "Respiração (Amplitude)"),
                    new SpinnerOption(8, "Respiração (Apnéia)")});
            if (setSourceWhenChanges)
                edt_tipoDeTesteOptions.setValue(options);
            return options;
        }

        /**
         * The changing flag makes a nested call that arrives while the options are being rebuilt
         * return at once; finally clears it even if rebuilding throws.
         */
        @Override
        public void onChange(){
            if (changing)
                return;
            changing = true;
            try {
                preencher_tipoDeTesteOptions(true);
            }
            finally {
                changing = false;
            }
        }

        @Override
        public void preencherCampos(){
            if (grupo.sequenciaNeos){
                title.setText(R.string.txt_testes);
                setReadOnly(true);
            }
            if (preenchendoCampos)
                return;
            preenchendoCampos = true;
            try {
                // The options are built with false so this lookup does not post to
                // edt_tipoDeTesteOptions, which would run the observer and reset the adapter in
                // the middle of filling.
                SpinnerOptions.setSpinnerValue(edt_tipoDeTeste,itemSelecionado.tipoDeTeste,
                        () -> preencher_tipoDeTesteOptions(false));
                edt_numero.setText(Convert.toString(itemSelecionado.numero));
                edt_repeticoes.setText(Convert.toString(itemSelecionado.repeticoes));
            } catch (Exception e) {
                ShowError.show(getOuter(), e.getMessage());
            }
            finally {
                preenchendoCampos = false;
            }
        }

        @Override
        public void validar() throws Exception{
            // Only the spinner is checked here.
            if (hasError(edt_tipoDeTeste))
                throw new Exception(getString(R.string.txt_preencha_corretamente_os_dados));
        }

        @Override
        public SequenciaJAU novo(Intent intent) {
            return new SequenciaJAU();
        }

        @Override
        public boolean inserir(){
            // Appends without checking for an equal item already in the list.
            grupo.itens.add(itemSelecionado);
            return true;
        }

        @Override
        public boolean alterar(){
            // itemSelecionadoIndex must be non-null and within grupo.itens; a null index fails on
            // unboxing and an out-of-range one makes List.set throw.
            grupo.itens.set(itemSelecionadoIndex, itemSelecionado);
            return true;
        }

        @Override
        public void cancelar(Intent intent, Consumer<Boolean> abrirLista){
            if (grupo.sequenciaNeos){
                abrirLista.accept(true);
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getOuter());
            builder.setTitle(R.string.txt_aviso);
            builder.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);
            builder.setPositiveButton(R.string.txt_sim, (dialog, which) -> {
                intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
                abrirLista.accept(true);
            });

            builder.setNegativeButton(R.string.txt_nao, (dialog, which) -> {
                abrirLista.accept(false);
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        @Override
        public boolean fechar(Intent intent){
            intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
            return true;
        }
    }

    /**
     * Gives the inner controller's lambdas the activity to use as dialog context and LiveData
     * lifecycle owner.
     */
    SequenciaJauItemFormActivity getOuter(){
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        if (grupo.sequenciaNeos)
            super.onBackPressed();
        else
            formController.btnCancelarClick.onClick(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        viewId = ResourcesId.viewId;
        titleId = ResourcesId.titleId;
        btnSalvarId = ResourcesId.btnSalvarId;
        btnCancelarId = ResourcesId.btnCancelarId;
        titleInsertId = ResourcesId.titleInsertId;
        titleEditId = ResourcesId.titleEditId;
        grupo = jsonSerializer.deserialize(getIntent().getStringExtra("GRUPO"), grupoTypeReference);
        formController = new SequenciaJauItemFormController(this, getFormularioPadraoDependencies());
        super.onCreate(savedInstanceState);
    }
}

/*
 * Edits one SequenciaMDC test inside a SequenciaMdcGrupo that arrives as JSON in the "GRUPO" extra
 * and goes back the same way. onCreate deserializes the group and builds the inner controller. The
 * controller binds the number, repetitions and test-type fields to itemSelecionado. On save it
 * either appends the item to grupo.itens or replaces it at itemSelecionadoIndex, and delete
 * removes from the same list. The whole group, not just the item, is serialized back in fechar or
 * in a confirmed cancelar, so the caller replaces its copy. When grupo.sequenciaNeos is set the
 * screen is view-only and cancelling writes no group.
 */
package br.ind.neos.sun.app.Sequencia.mdc;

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
import br.ind.neos.sun.devices.mdc.SequenciaMDC;
import br.ind.neos.sun.domain.model.SequenciaMdcGrupo;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.function.Consumer;

public class SequenciaMdcItemFormActivity extends FormularioPadraoActivity<SequenciaMDC> {
    /**
     * Layout, view and string ids that onCreate copies into the base activity's fields; both
     * titles use the test insert and edit strings.
     */
    static class ResourcesId{
        static final int viewId = R.layout.activity_sequencia_mdc_item_form;
        static final int titleId = R.id.sequenciaMdcItemFormActivity_title;
        static final int btnSalvarId = R.id.sequenciaMdcItemFormActivity_btnSalvar;
        static final int btnCancelarId = R.id.sequenciaMdcItemFormActivity_btnCancelar;
        static final int titleInsertId = R.string.txt_inserir_teste;
        static final int titleEditId = R.string.txt_alterar_teste;
    }
    /**
     * Jackson TypeReference subclasses keep the generic type at runtime. This one becomes the
     * controller's typeReference, and grupoTypeReference is used to read the GRUPO extra.
     */
    static final TypeReference<SequenciaMDC> itemTypeReference = new TypeReference<SequenciaMDC>() {};
    TypeReference<SequenciaMdcGrupo> grupoTypeReference = new TypeReference<SequenciaMdcGrupo>() {};
    /**
     * Shared by the activity and the controller: loaded once in onCreate and changed in place by
     * inserir, alterar and excluir. It must be set before the controller's methods run, since most
     * of them read grupo.sequenciaNeos or grupo.itens.
     */
    SequenciaMdcGrupo grupo;
    /**
     * Gives the inner controller the activity as Context and LifecycleOwner, because inside the
     * controller this is the controller.
     */
    SequenciaMdcItemFormActivity getOuter(){
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * The spinner is held on the activity, not the controller, and is assigned through
     * SequenciaMdcItemFormActivity.this in the spinner binding.
     */
    Spinner edt_tipoDeTeste;
    /**
     * Starts as an empty option set. Each setValue after the observer is registered reaches
     * edt_tipoDeTesteOptionsChange.
     */
    MutableLiveData<SpinnerOptions> edt_tipoDeTesteOptions = new MutableLiveData<>(new SpinnerOptions());
    public class SequenciaMdcItemFormController extends FormularioPadraoController<SequenciaMDC> {
        Button btnExcluir;
        EditText edt_repeticoes;
        EditText edt_numero;
        public SequenciaMdcItemFormController(AppCompatActivity activity, IFormularioPadraoDependencies dependencies) {
            super(activity, dependencies);
            // Tells the base form to deserialize items as SequenciaMDC.
            typeReference = itemTypeReference;
        }
        @Override
        public void inicializarComponentes() {
            btnExcluir=(Button)findViewById(R.id.sequenciaMdcItemFormActivity_btnExcluir);
            this.btnExcluir.setOnClickListener(view -> this.excluir());
            // Sequences flagged sequenciaNeos are view-only: cancel becomes a back button, and
            // save and delete are hidden.
            if(grupo.sequenciaNeos) {
                btnCancelar.setText(R.string.txt_voltar);
                btnSalvar.setVisibility(View.GONE);
                btnExcluir.setVisibility(View.GONE);
            }

            // Each bind takes a setter for the view and a setter that copies the parsed value into
            // itemSelecionado. The spinner's third lambda supplies the current option set.
            bindRequiredIntegerTextField(R.id.sequenciaMdcItemFormActivity_edt_numero, (v) -> this.edt_numero=v, (v) -> itemSelecionado.numero=v);
            bindRequiredIntegerTextField(R.id.sequenciaMdcItemFormActivity_edt_repeticoes, (v) -> this.edt_repeticoes=v, (v) -> itemSelecionado.repeticoes=v);
            bindRequiredSpinner(R.id.sequenciaMdcItemFormActivity_edt_tipoDeTeste, (v) -> SequenciaMdcItemFormActivity.this.edt_tipoDeTeste=v, (v) -> itemSelecionado.tipoDeTeste=v, () -> edt_tipoDeTesteOptions.getValue() );

            // The observer is registered before preencher_tipoDeTesteOptions(true), so that call's
            // setValue reaches edt_tipoDeTesteOptionsChange, which sets the adapter and may fill
            // the fields.
            edt_tipoDeTesteOptions.observe(getOuter(), this::edt_tipoDeTesteOptionsChange);
            novo(null);
            preencher_tipoDeTesteOptions(true);
        }

        private void excluir(){
            AlertDialog.Builder builder = new AlertDialog.Builder(getOuter());
            builder.setTitle(R.string.txt_aviso);
            builder.setMessage(R.string.txt_lista_padrao_confirmar_exclusao);

            builder.setPositiveButton(R.string.txt_sim, (dialog, which) -> {
                // Removal goes by the index the list passed. For a new item it is -1 and
                // nothing is removed. The change only leaves the screen
                // when the group is serialized in fechar or cancelar.
                int indexOf = itemSelecionadoIndex == null ? -1 : itemSelecionadoIndex;
                if(indexOf>=0){
                    grupo.itens.remove(indexOf);
                    // The removed item's index no longer applies, so saving and deleting again
                    // are hidden; leaving by cancel still returns the group.
                    btnSalvar.setVisibility(View.GONE);
                    btnExcluir.setVisibility(View.GONE);
                }
            });

            builder.setNegativeButton(R.string.txt_nao, (dialog, which) -> {

            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * The fields are refilled only when setAdapter returns true.
         */
        void edt_tipoDeTesteOptionsChange(SpinnerOptions values) {
            final boolean selected = SpinnerOptions.setAdapter(getOuter(), edt_tipoDeTeste, values);
            if(selected)
                preencherCampos();
        }

        /**
         * With changeObservable false the list is only built and returned, as the fallback in
         * preencherCampos needs, and no observer round follows.
         */
        protected SpinnerOptions preencher_tipoDeTesteOptions(boolean changeObservable) {
            // After the "select" placeholder (key -1) come the test types, with the codes that
            // SequenciaMDC names.
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{ new SpinnerOption(-1, getString(R.string.txt_selecione)),
                    new SpinnerOption(0, "2.5 L/min"),
                    new SpinnerOption(1, "5.0 L/min"),
                    new SpinnerOption(2, "7.5 L/min"),
                    new SpinnerOption(3, "10.0 L/min"),
                    new SpinnerOption(4, "Interrupção"),
                    new SpinnerOption(5, "LR SHUNT"),
                    new SpinnerOption(6, "Pulso - Calibracao") });
            if(changeObservable){
                edt_tipoDeTesteOptions.setValue(options);
            }
            return options;
        }

        @Override
        public void onChange() {
            // The changing flag stops a nested onChange while the options are republished. finally
            // clears it even if publishing throws.
            if(changing) return;
            changing=true;
            try{
                preencher_tipoDeTesteOptions(true);
            } finally {
                changing=false;
            }
        }

        @Override
        public void preencherCampos() {
            // This runs before the reentry guard, so every call reapplies the title and read-only
            // state for Neos sequences.
            if(grupo.sequenciaNeos){
                title.setText(R.string.txt_testes);
                setReadOnly(true);
            }

            // This blocks a nested fill while the views are being set.
            if(preenchendoCampos) return;
            preenchendoCampos=true;
            try{
                // The supplier hands setSpinnerValue an option list that is built without being
                // published.
                SpinnerOptions.setSpinnerValue(edt_tipoDeTeste, itemSelecionado.tipoDeTeste, () -> preencher_tipoDeTesteOptions(false));
                edt_numero.setText(Convert.toString(itemSelecionado.numero));
                edt_repeticoes.setText(Convert.toString(itemSelecionado.repeticoes));
            } catch (Exception err){
                ShowError.show(getOuter(), err.getMessage());
            } finally {
                preenchendoCampos=false;
            }
        }

        @Override
        public void validar() throws Exception {
            // Only the test-type spinner is checked in this method.
            if(hasError(edt_tipoDeTeste)) {
                throw new Exception(getString(R.string.txt_preencha_corretamente_os_dados));
            }
        }

        @Override
        public SequenciaMDC novo(Intent intent) {
            return new SequenciaMDC();
        }

        @Override
        public boolean inserir() {
            // Appends to the in-memory group. Nothing leaves the screen until the group is
            // serialized in fechar.
            grupo.itens.add(this.itemSelecionado);
            return true;
        }

        @Override
        public boolean alterar() {
            // Replaces the element at the index the list screen passed. itemSelecionadoIndex must
            // be non-null and in range; for example, index 2 in a 3-item list replaces the third
            // test.
            grupo.itens.set(itemSelecionadoIndex, this.itemSelecionado);
            return true;
        }

        @Override
        public void cancelar(Intent intent, Consumer<Boolean> callback) {
            // A Neos sequence cannot change here, so leaving needs no confirmation and writes no
            // GRUPO extra.
            if(grupo.sequenciaNeos) {
                callback.accept(true);
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getOuter());
            builder.setTitle(R.string.txt_aviso);
            builder.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);

            // Yes still returns the group, because a delete made earlier on this screen has
            // already changed grupo.itens and must reach the list.
            builder.setPositiveButton(R.string.txt_sim, (dialog, which) -> {
                intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
                callback.accept(true);
            });

            // No keeps the user on the form.
            builder.setNegativeButton(R.string.txt_nao, (dialog, which) -> callback.accept(false));

            AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public boolean fechar(Intent intent) {
            // The full group goes back, carrying the insert or change made in inserir or alterar.
            intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // On an editable sequence, back runs the cancel button's handler, so the confirmation
        // dialog and the GRUPO extra apply as they do for cancel.
        if(!grupo.sequenciaNeos)
            formController.btnCancelarClick.onClick(null);
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.viewId = ResourcesId.viewId;
        this.titleId = ResourcesId.titleId;
        this.btnSalvarId=ResourcesId.btnSalvarId;
        this.btnCancelarId=ResourcesId.btnCancelarId;
        this.titleInsertId=ResourcesId.titleInsertId;
        this.titleEditId=ResourcesId.titleEditId;

        // The group is read before the controller is built, because inicializarComponentes reads
        // grupo.sequenciaNeos.
        grupo = jsonSerializer.deserialize(getIntent().getStringExtra("GRUPO"), grupoTypeReference);

        // The controller and resource ids are assigned before super.onCreate, so they are in place
        // when the base creation runs.
        this.formController = new SequenciaMdcItemFormController(this, this.getFormularioPadraoDependencies());
        super.onCreate(savedInstanceState);
    }
}

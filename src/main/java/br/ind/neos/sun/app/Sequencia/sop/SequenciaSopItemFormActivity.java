/*
 * Edits one SequenciaSOP test item that belongs to a SequenciaSopGrupo, which arrives as JSON in
 * the "GRUPO" intent extra and is written back to the result intent on cancel or close. onCreate
 * deserializes the group and builds the nested controller, and the form base class drives that
 * controller through inicializarComponentes, preencherCampos, validar and inserir or alterar. Each
 * spinner has its own MutableLiveData of options, and its observer installs the adapter and then
 * refills the fields from itemSelecionado. The group's sequenciaNeos flag switches the whole form
 * to read-only, with save and delete hidden and back/cancel leaving without a prompt.
 */
package br.ind.neos.sun.app.Sequencia.sop;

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
import br.ind.neos.sun.devices.sop.SequenciaSOP;
import br.ind.neos.sun.domain.model.SequenciaSopGrupo;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.function.Consumer;

public class SequenciaSopItemFormActivity extends FormularioPadraoActivity<SequenciaSOP>
{
    /**
     * Gives code inside the inner controller, where this is the controller, the enclosing activity
     * to use as Context for dialogs and as LifecycleOwner for the LiveData observers.
     */
    SequenciaSopItemFormActivity getOuter()
    {
        return this;
    }

    /**
     * Layout, view and string resource ids that onCreate copies into the base class fields before
     * the base setup runs.
     */
    static class ResourcesId
    {
        final static int viewId = R.layout.activity_sequencia_sop_item_form;
        final static int titleId = R.id.sequenciaSopItemFormActivity_title;
        final static int btnSalvarId = R.id.sequenciaSopItemFormActivity_btnSalvar;
        final static int btnCancelarId = R.id.sequenciaSopItemFormActivity_btnCancelar;
        final static int titleInsertId = R.string.txt_inserir_teste;
        final static int titleEditId = R.string.txt_alterar_teste;
    }

    /**
     * Binds the item's fields to the layout widgets, keeps one options LiveData per spinner, and
     * changes grupo.itens in place. It does not persist anything: the caller gets the group back
     * through the "GRUPO" extra.
     */
    public class SequenciaSopItemFormController extends FormularioPadraoController<SequenciaSOP>
    {
        Spinner edt_tipoDeTeste;

        EditText edt_numero;
        EditText edt_repeticoes;
        EditText edt_limiteSuperior;
        EditText edt_limiteInferior;
        Spinner edt_unidadeLimites;
        /**
         * Each options LiveData starts with an empty SpinnerOptions, so an observer attached
         * before the first fill still receives a non-null value.
         */
        MutableLiveData<SpinnerOptions> edt_tipoDeTesteOptions = new MutableLiveData<>(new SpinnerOptions());

        Button btnExcluir;
        MutableLiveData<SpinnerOptions> edt_unidadeLimitesOptions = new MutableLiveData<>(new SpinnerOptions());
        Spinner edt_spO2_Freq;
        MutableLiveData<SpinnerOptions> edt_spO2_FreqOptions = new MutableLiveData<>(new SpinnerOptions());
        Spinner edt_spO2_NivelDePerfusao;
        MutableLiveData<SpinnerOptions> edt_spO2_NivelDePerfusaoOptions = new MutableLiveData<>(new SpinnerOptions());
        Spinner edt_spO2_CorLarguraDedo;
        MutableLiveData<SpinnerOptions> edt_spO2_CorLarguraDedoOptions = new MutableLiveData<>(new SpinnerOptions());
        Spinner edt_spO2_Saturacao;
        MutableLiveData<SpinnerOptions> edt_spO2_SaturacaoOptions = new MutableLiveData<>(new SpinnerOptions());

        public SequenciaSopItemFormController(AppCompatActivity activity, IFormularioPadraoDependencies dependencies)
        {
            super(activity, dependencies);
            // Jackson needs the generic item type kept at runtime, so the static TypeReference is
            // handed to the base controller here.
            typeReference = SequenciaSopItemFormActivity.itemTypeReference;
        }

        /**
         * Observer for the test-type options. Only when setAdapter returns true are the fields
         * refilled, so the spinner can show itemSelecionado's value within the new list. The five
         * observers below follow the same pattern for their own spinners.
         */
        void edt_tipoDeTesteOptionsChange(SpinnerOptions options)
        {
            if (SpinnerOptions.setAdapter(getOuter(), edt_tipoDeTeste, options))
            {
                preencherCampos();
            }
        }

        void edt_unidadeLimitesOptionsChange(SpinnerOptions options)
        {
            if (SpinnerOptions.setAdapter(getOuter(), edt_unidadeLimites, options))
            {
                preencherCampos();
            }
        }

        void edt_spO2_FreqOptionsChange(SpinnerOptions options)
        {
            if (SpinnerOptions.setAdapter(getOuter(), edt_spO2_Freq, options))
            {
                preencherCampos();
            }
        }

        void edt_spO2_NivelDePerfusaoOptionsChange(SpinnerOptions options)
        {
            if (SpinnerOptions.setAdapter(getOuter(), edt_spO2_NivelDePerfusao, options))
            {
                preencherCampos();
            }
        }

        void edt_spO2_CorLarguraDedoOptionsChange(SpinnerOptions options)
        {
            if (SpinnerOptions.setAdapter(getOuter(), edt_spO2_CorLarguraDedo, options))
            {
                preencherCampos();
            }
        }

        void edt_spO2_SaturacaoOptionsChange(SpinnerOptions options)
        {
            if (SpinnerOptions.setAdapter(getOuter(), edt_spO2_Saturacao, options))
            {
                preencherCampos();
            }
        }

        @Override
        public void inicializarComponentes()
        {
            // The delete button is wired here rather than through the base resource ids. In a
            // sequenciaNeos group it is hidden together with save, and cancel is relabelled as
            // "back".
            btnExcluir = (Button) SequenciaSopItemFormActivity.this.findViewById(R.id.sequenciaSopItemFormActivity_btnExcluir);
            btnExcluir.setOnClickListener(v -> excluir());

            if (grupo.sequenciaNeos)
            {
                btnCancelar.setText(R.string.txt_voltar);
                btnSalvar.setVisibility(View.GONE);
                btnExcluir.setVisibility(View.GONE);
            }

            // The first lambda stores the widget found by id into its field, and the second writes
            // the edited value into itemSelecionado. For spinners, a third supplies the current
            // option list from the LiveData. Binding happens before the observers are attached, so
            // the widget fields are set by the time an observer touches them.
            bindRequiredIntegerTextField(R.id.sequenciaSopItemFormActivity_edt_numero, x -> edt_numero = x, x -> itemSelecionado.numero = x);
            bindRequiredIntegerTextField(R.id.sequenciaSopItemFormActivity_edt_repeticoes, x -> edt_repeticoes = x, x -> itemSelecionado.repeticoes = x);
            bindRequiredSpinner(R.id.sequenciaSopItemFormActivity_edt_tipoDeTeste, x -> edt_tipoDeTeste = x, x -> itemSelecionado.tipoDeTeste = x, () -> edt_tipoDeTesteOptions.getValue());
            bindRequiredIntegerTextField(R.id.sequenciaSopItemFormActivity_edt_limiteSuperior, x -> edt_limiteSuperior = x, x -> itemSelecionado.limiteSuperior = x);
            bindRequiredIntegerTextField(R.id.sequenciaSopItemFormActivity_edt_limiteInferior, x -> edt_limiteInferior = x, x -> itemSelecionado.limiteInferior = x);
            bindRequiredSpinner(R.id.sequenciaSopItemFormActivity_edt_unidadeLimites, x -> edt_unidadeLimites = x, x -> itemSelecionado.unidadeLimites = x, () -> edt_unidadeLimitesOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaSopItemFormActivity_edt_spO2_Freq, x -> edt_spO2_Freq = x, x -> itemSelecionado.spO2_Freq = x, () -> edt_spO2_FreqOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaSopItemFormActivity_edt_spO2_Saturacao, x -> edt_spO2_Saturacao = x, x -> itemSelecionado.spO2_Saturacao = x, () -> edt_spO2_SaturacaoOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaSopItemFormActivity_edt_spO2_NivelDePerfusao, x -> edt_spO2_NivelDePerfusao = x, x -> itemSelecionado.spO2_NivelDePerfusao = x, () -> edt_spO2_NivelDePerfusaoOptions.getValue());
            bindRequiredSpinner(R.id.sequenciaSopItemFormActivity_edt_spO2_CorLarguraDedo, x -> edt_spO2_CorLarguraDedo = x, x -> itemSelecionado.spO2_CorLarguraDedo = x, () -> edt_spO2_CorLarguraDedoOptions.getValue());

            // Observers are tied to the activity lifecycle, so option changes reach the spinners
            // only while the screen is active, and the registrations go away with it.
            edt_tipoDeTesteOptions.observe(getOuter(), this::edt_tipoDeTesteOptionsChange);
            edt_unidadeLimitesOptions.observe(getOuter(), this::edt_unidadeLimitesOptionsChange);
            edt_spO2_FreqOptions.observe(getOuter(), this::edt_spO2_FreqOptionsChange);
            edt_spO2_SaturacaoOptions.observe(getOuter(), this::edt_spO2_SaturacaoOptionsChange);
            edt_spO2_NivelDePerfusaoOptions.observe(getOuter(), this::edt_spO2_NivelDePerfusaoOptionsChange);
            edt_spO2_CorLarguraDedoOptions.observe(getOuter(), this::edt_spO2_CorLarguraDedoOptionsChange);

            // The initial fills publish every option list. The unit list is built from
            // itemSelecionado.tipoDeTeste as it stands now, and is empty if no item is selected
            // yet.
            preencher_tipoDeTesteOptions(true);
            preencher_unidadeLimitesOptions(true);
            preencher_spO2_FreqOptions(true);
            preencher_spO2_SaturacaoOptions(true);
            preencher_spO2_NivelDePerfusaoOptions(true);
            preencher_spO2_CorLarguraDedoOptions(true);
        }

        private void excluir()
        {
            // Removal happens only after the user confirms with "yes"; "no" closes the dialog and
            // does nothing.
            AlertDialog.Builder alert = new AlertDialog.Builder(getOuter());
            alert.setTitle(R.string.txt_aviso);
            alert.setMessage(R.string.txt_lista_padrao_confirmar_exclusao);
            alert.setPositiveButton(R.string.txt_sim, (di, i) ->
            {
                // The item is found by the index the list passed, and nothing is removed while
                // it is still being inserted (-1).
                int indexOf = itemSelecionadoIndex == null ? -1 : itemSelecionadoIndex;
                if (indexOf >= 0) {
                    // Removes the entry directly from the shared grupo.itens. Hiding save and
                    // delete afterwards stops the removed item from being saved back or deleted a
                    // second time.
                    grupo.itens.remove(indexOf);
                    btnSalvar.setVisibility(View.GONE);
                    btnExcluir.setVisibility(View.GONE);
                }
            });
            alert.setNegativeButton(R.string.txt_nao, (di, i) -> {
            });
            alert.create().show();
        }

        /**
         * Fixed list in which -1 is the "selecione..." placeholder and 0 and 1 are the two test
         * types. With setLiveData false it only builds the list, which is how preencherCampos uses
         * it without firing the observer again.
         */
        protected SpinnerOptions preencher_tipoDeTesteOptions(boolean setLiveData)
        {
            final SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(-1, "selecione..."),
                    new SpinnerOption(0, "SpO2 (saturação)"),
                    new SpinnerOption(1, "SpO2 (frequência)"),
            });
            if (setLiveData) edt_tipoDeTesteOptions.setValue(options);
            return options;
        }

        // The available limit units depend on the selected test type
        protected SpinnerOptions preencher_unidadeLimitesOptions(boolean setLiveData)
        {
            // Starts from an empty list, so with no selected item, or a test type other than 0 or
            // 1 (for example the -1 placeholder), the unit spinner has no entries.
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[0]);
            if (itemSelecionado != null)
            {
                if (itemSelecionado.tipoDeTeste == 0)
                {
                    // The same stored value means a different unit per test type: unidadeLimites =
                    // 1 reads "Unidade" when tipoDeTeste is 0, but "BPM" when tipoDeTeste is 1.
                    options = new SpinnerOptions(new SpinnerOption[]{
                            new SpinnerOption(-1, "selecione..."),
                            new SpinnerOption(0, "% - Porcentagem"),
                            new SpinnerOption(1, "Unidade")
                    });
                }
                else if (itemSelecionado.tipoDeTeste == 1)
                {
                    options = new SpinnerOptions(new SpinnerOption[]{
                            new SpinnerOption(-1, "selecione..."),
                            new SpinnerOption(0, "% - Porcentagem"),
                            new SpinnerOption(1, "BPM - Batimentos por minuto")
                    });
                }
            }

            if (setLiveData) edt_unidadeLimitesOptions.setValue(options);
            return options;
        }

        protected SpinnerOptions preencher_spO2_FreqOptions(boolean setLiveData)
        {
            // Values step by 10 from 20 to 300, and each option's value equals the number shown,
            // so choosing "120" stores 120 in spO2_Freq.
            final SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(-1, "selecione..."),
                    new SpinnerOption(20, "20"),
                    new SpinnerOption(30, "30"),
                    new SpinnerOption(40, "40"),
                    new SpinnerOption(50, "50"),
                    new SpinnerOption(60, "60"),
                    new SpinnerOption(70, "70"),
                    new SpinnerOption(80, "80"),
                    new SpinnerOption(90, "90"),
                    new SpinnerOption(100, "100"),
                    new SpinnerOption(110, "110"),
                    new SpinnerOption(120, "120"),
                    new SpinnerOption(130, "130"),
                    new SpinnerOption(140, "140"),
                    new SpinnerOption(150, "150"),
                    new SpinnerOption(160, "160"),
                    new SpinnerOption(170, "170"),
                    new SpinnerOption(180, "180"),
                    new SpinnerOption(190, "190"),
                    new SpinnerOption(200, "200"),
                    new SpinnerOption(210, "210"),
                    new SpinnerOption(220, "220"),
                    new SpinnerOption(230, "230"),
                    new SpinnerOption(240, "240"),
                    new SpinnerOption(250, "250"),
                    new SpinnerOption(260, "260"),
                    new SpinnerOption(270, "270"),
                    new SpinnerOption(280, "280"),
                    new SpinnerOption(290, "290"),
                    new SpinnerOption(300, "300"),
            });
            if (setLiveData) edt_spO2_FreqOptions.setValue(options);
            return options;
        }

        protected SpinnerOptions preencher_spO2_SaturacaoOptions(boolean setLiveData)
        {
            // One option per whole percent from 50 to 100, with the value equal to the percent,
            // plus the -1 placeholder.
            final SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(-1, "selecione..."),
                    new SpinnerOption(50, "50%"),
                    new SpinnerOption(51, "51%"),
                    new SpinnerOption(52, "52%"),
                    new SpinnerOption(53, "53%"),
                    new SpinnerOption(54, "54%"),
                    new SpinnerOption(55, "55%"),
                    new SpinnerOption(56, "56%"),
                    new SpinnerOption(57, "57%"),
                    new SpinnerOption(58, "58%"),
                    new SpinnerOption(59, "59%"),
                    new SpinnerOption(60, "60%"),
                    new SpinnerOption(61, "61%"),
                    new SpinnerOption(62, "62%"),
                    new SpinnerOption(63, "63%"),
                    new SpinnerOption(64, "64%"),
                    new SpinnerOption(65, "65%"),
                    new SpinnerOption(66, "66%"),
                    new SpinnerOption(67, "67%"),
                    new SpinnerOption(68, "68%"),
                    new SpinnerOption(69, "69%"),
                    new SpinnerOption(70, "70%"),
                    new SpinnerOption(71, "71%"),
                    new SpinnerOption(72, "72%"),
                    new SpinnerOption(73, "73%"),
                    new SpinnerOption(74, "74%"),
                    new SpinnerOption(75, "75%"),
                    new SpinnerOption(76, "76%"),
                    new SpinnerOption(77, "77%"),
                    new SpinnerOption(78, "78%"),
                    new SpinnerOption(79, "79%"),
                    new SpinnerOption(80, "80%"),
                    new SpinnerOption(81, "81%"),
                    new SpinnerOption(82, "82%"),
                    new SpinnerOption(83, "83%"),
                    new SpinnerOption(84, "84%"),
                    new SpinnerOption(85, "85%"),
                    new SpinnerOption(86, "86%"),
                    new SpinnerOption(87, "87%"),
                    new SpinnerOption(88, "88%"),
                    new SpinnerOption(89, "89%"),
                    new SpinnerOption(90, "90%"),
                    new SpinnerOption(91, "91%"),
                    new SpinnerOption(92, "92%"),
                    new SpinnerOption(93, "93%"),
                    new SpinnerOption(94, "94%"),
                    new SpinnerOption(95, "95%"),
                    new SpinnerOption(96, "96%"),
                    new SpinnerOption(97, "97%"),
                    new SpinnerOption(98, "98%"),
                    new SpinnerOption(99, "99%"),
                    new SpinnerOption(100, "100%"),
            });
            if (setLiveData) edt_spO2_SaturacaoOptions.setValue(options);
            return options;
        }

        protected SpinnerOptions preencher_spO2_NivelDePerfusaoOptions(boolean setLiveData)
        {
            // Here value and label differ by one: the stored value runs 0 to 4 while the label
            // reads 1% to 5%. Choosing "3%" therefore stores 2 in spO2_NivelDePerfusao.
            final SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(-1, "selecione..."),
                    new SpinnerOption(0, "1%"),
                    new SpinnerOption(1, "2%"),
                    new SpinnerOption(2, "3%"),
                    new SpinnerOption(3, "4%"),
                    new SpinnerOption(4, "5%"),
            });
            if (setLiveData) edt_spO2_NivelDePerfusaoOptions.setValue(options);
            return options;
        }

        protected SpinnerOptions preencher_spO2_CorLarguraDedoOptions(boolean setLiveData)
        {
            // Three finger width classes with values 0, 1 and 2. -1 stays the unselected
            // placeholder, as in the other lists.
            final SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{
                    new SpinnerOption(-1, "selecione..."),
                    new SpinnerOption(0, "Fino"),
                    new SpinnerOption(1, "Médio"),
                    new SpinnerOption(2, "Grosso"),
            });
            if (setLiveData) edt_spO2_CorLarguraDedoOptions.setValue(options);
            return options;
        }

        @Override
        public void onChange()
        {
            // setValue notifies active observers right away, and these run preencherCampos. The
            // changing flag blocks a nested onChange from rebuilding the lists again partway
            // through, and finally clears it even if a fill throws.
            if (changing) return;
            changing = true;
            try
            {
                preencher_tipoDeTesteOptions(true);
                preencher_spO2_FreqOptions(true);
                preencher_spO2_SaturacaoOptions(true);
                preencher_spO2_NivelDePerfusaoOptions(true);
                preencher_spO2_CorLarguraDedoOptions(true);
                // The unit list is rebuilt from the current tipoDeTeste, so picking a different
                // test type replaces the unit choices with the ones for that type.
                preencher_unidadeLimitesOptions(true);
            }
            finally
            {
                changing = false;
            }
        }

        @Override
        public void preencherCampos()
        {
            // The read-only switch sits before the re-entry guard, so it is applied on every call,
            // nested ones included.
            if (grupo.sequenciaNeos)
            {
                title.setText(R.string.txt_testes);
                setReadOnly(true);
            }

            // Setting the widgets can fire change listeners that call back into this method, and
            // the preenchendoCampos flag makes those nested calls return at once.
            if (preenchendoCampos) return;
            preenchendoCampos = true;
            try
            {
                // The supplier builds the option list without publishing it (setLiveData false),
                // so looking up the spinner position does not trigger the observer and cause
                // another refill.
                SpinnerOptions.setSpinnerValue(edt_tipoDeTeste, itemSelecionado.tipoDeTeste, () -> preencher_tipoDeTesteOptions(false));

                edt_numero.setText(Convert.toString(itemSelecionado.numero));
                edt_repeticoes.setText(Convert.toString(itemSelecionado.repeticoes));
                edt_limiteSuperior.setText(Convert.toString(itemSelecionado.limiteSuperior));
                edt_limiteInferior.setText(Convert.toString(itemSelecionado.limiteInferior));

                SpinnerOptions.setSpinnerValue(edt_unidadeLimites, itemSelecionado.unidadeLimites, () -> preencher_unidadeLimitesOptions(false));

                SpinnerOptions.setSpinnerValue(edt_spO2_Freq, itemSelecionado.spO2_Freq, () -> preencher_spO2_FreqOptions(false));
                SpinnerOptions.setSpinnerValue(edt_spO2_Saturacao, itemSelecionado.spO2_Saturacao, () -> preencher_spO2_SaturacaoOptions(false));
                SpinnerOptions.setSpinnerValue(edt_spO2_NivelDePerfusao, itemSelecionado.spO2_NivelDePerfusao, () -> preencher_spO2_NivelDePerfusaoOptions(false));
                SpinnerOptions.setSpinnerValue(edt_spO2_CorLarguraDedo, itemSelecionado.spO2_CorLarguraDedo, () -> preencher_spO2_CorLarguraDedoOptions(false));
            }
            catch (Exception ex)
            {
                // Any failure while filling is shown to the user rather than thrown, and the
                // finally block still clears the guard so later refills can run.
                ShowError.show(getOuter(), ex.getMessage());
            }
            finally
            {
                preenchendoCampos = false;
            }
        }

        @Override
        public void validar() throws Exception
        {
            // The || chain stops at the first widget that reports an error. The same generic
            // message is raised whichever field failed, and the base flow is left to handle the
            // exception.
            if (
                            hasError(edt_tipoDeTeste)
                            || hasError(edt_spO2_Freq)
                            || hasError(edt_spO2_Saturacao)
                            || hasError(edt_spO2_NivelDePerfusao)
                            || hasError(edt_spO2_CorLarguraDedo)
                            || hasError(edt_unidadeLimites)
                            || hasError(edt_limiteSuperior)
                            || hasError(edt_limiteInferior)
            )
            {
                throw new Exception(SequenciaSopItemFormActivity.this.getString(R.string.txt_preencha_corretamente_os_dados));
            }
        }

        @Override
        public SequenciaSOP novo(Intent extras)
        {
            // A new item starts as a blank SequenciaSOP, and the intent extras are not read.
            return new SequenciaSOP();
        }

        @Override
        public boolean inserir()
        {
            // The new item goes to the end of the group's list in memory. The caller sees it only
            // through the "GRUPO" extra written by fechar or cancelar.
            grupo.itens.add(itemSelecionado);
            return true;
        }

        @Override
        public boolean alterar()
        {
            // Replaces the entry at the index the item was opened with, keeping its place in the
            // list.
            grupo.itens.set(itemSelecionadoIndex, itemSelecionado);
            return true;
        }

        @Override
        public void cancelar(Intent intent, Consumer<Boolean> finalAction)
        {
            // A read-only group has nothing to discard, so the form closes without asking.
            if (grupo.sequenciaNeos) finalAction.accept(true);
            else
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(getOuter());
                alert.setTitle(R.string.txt_aviso);
                alert.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);
                alert.setPositiveButton(R.string.txt_sim, (di, i) ->
                {
                    // On confirmation the group, including any removal already made by excluir, is
                    // written to the result intent before finalAction is told to proceed. "No"
                    // passes false, so the form stays open.
                    intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
                    finalAction.accept(true);
                });
                alert.setNegativeButton(R.string.txt_nao, (di, i) -> finalAction.accept(false));
                alert.create().show();
            }
        }

        @Override
        public boolean fechar(Intent intent)
        {
            // Always hands the current group back to the caller and lets the close go ahead.
            intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
            return true;
        }
    }

    /**
     * The anonymous subclass keeps SequenciaSOP as a generic type at runtime so Jackson can
     * deserialize items; it is shared by all controller instances.
     */
    static final TypeReference<SequenciaSOP> itemTypeReference = new TypeReference<SequenciaSOP>() {};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The group loaded in onCreate; the controller reads and changes it, and its list is what gets
     * serialized back.
     */
    SequenciaSopGrupo grupo;
    TypeReference<SequenciaSopGrupo> grupoTypeReference = new TypeReference<SequenciaSopGrupo>() {};

    @Override
    public void onBackPressed()
    {
        // For an editable group, back goes through the cancel button's handler, so the
        // confirmation in cancelar applies. A read-only group uses the normal back behaviour.
        if (!grupo.sequenciaNeos) formController.btnCancelarClick.onClick(null);
        else super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The resource ids are assigned before super.onCreate so the base setup finds them already
        // set.
        viewId = ResourcesId.viewId;
        titleId = ResourcesId.titleId;
        btnSalvarId = ResourcesId.btnSalvarId;
        btnCancelarId = ResourcesId.btnCancelarId;
        titleInsertId = ResourcesId.titleInsertId;
        titleEditId = ResourcesId.titleEditId;

        // The group and the controller are created before super.onCreate, because
        // inicializarComponentes and preencherCampos read grupo.sequenciaNeos.
        grupo = jsonSerializer.deserialize(getIntent().getStringExtra("GRUPO"), grupoTypeReference);
        formController = new SequenciaSopItemFormController(this, getFormularioPadraoDependencies());

        super.onCreate(savedInstanceState);
    }
}

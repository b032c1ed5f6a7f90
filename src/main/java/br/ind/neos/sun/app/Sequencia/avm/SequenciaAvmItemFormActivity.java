/*
 * Edits one step of an AVM test sequence inside a group that arrives as JSON in the "GRUPO" extra.
 * onCreate decodes the group and hands the screen to a nested form controller bound to the
 * layout's fields. The controller keeps one MutableLiveData of spinner options per option spinner.
 * On each item change, onChange rebuilds every list from the item's test type and parameter and
 * shows or hides field groups, and each observer swaps its spinner's adapter and refills the
 * fields. Insert, edit and delete change only the in-memory group, which fechar or a confirmed
 * cancel serializes back into the intent under "GRUPO", and a group with sequenciaNeos set turns
 * the form into a read-only viewer.
 */
package br.ind.neos.sun.app.Sequencia.avm;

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
import br.ind.neos.sun.devices.avm.SequenciaAVM;
import br.ind.neos.sun.domain.model.SequenciaAvmGrupo;
import br.ind.neos.sun.framework.Formatter;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.function.Consumer;

public class SequenciaAvmItemFormActivity extends FormularioPadraoActivity<SequenciaAVM> {

    /**
     * Resource ids that onCreate copies into the base form's fields of the same names: the layout,
     * the title view, the save and cancel buttons, and the two title strings.
     */
    static class ResourcesId {

        static final int viewId = R.layout.activity_sequencia_avm_item_form;
        static final int titleId = R.id.sequenciaAvmItemFormActivity_title;
        static final int btnSalvarId = R.id.sequenciaAvmItemFormActivity_btnSalvar;
        static final int btnCancelarId = R.id.sequenciaAvmItemFormActivity_btnCancelar;
        static final int titleInsertId = R.string.txt_inserir_teste;
        static final int titleEditId = R.string.txt_alterar_teste;

    }

    /**
     * Jackson needs this anonymous subclass to keep the generic type at run time; the controller
     * stores it as its typeReference so the item's concrete type is known to the base form.
     */
    static final TypeReference<SequenciaAVM> itemTypeReference = new TypeReference<SequenciaAVM>() {};

    /**
     * Owns the widgets and the item under edit. Each bind call stores a widget and a setter that
     * writes its value into itemSelecionado, while the option lists and field visibility follow
     * from the item's tipoDeTeste and tipoDeParametro.
     */
    public class SequenciaAvmItemFormController extends FormularioPadraoController<SequenciaAVM> {

        /**
         * Widget references are filled by the bind callbacks in inicializarComponentes and stay
         * null until then, so onChange and preencherCampos rely on that method having run first.
         */
        EditText edt_numero;
        EditText edt_repeticoes;
        Spinner edt_tipoDeTeste;
        Spinner edt_tipoDeParametro, edt_tipoDeParametro1, edt_tipoDeParametro2;
        EditText edt_valorReferencia, edt_valorReferencia2, edt_valorReferencia3;
        EditText edt_desvioInferior, edt_desvioInferior2, edt_desvioInferior3;
        EditText edt_desvioSuperior, edt_desvioSuperior2, edt_desvioSuperior3;
        Spinner edt_unidadeLimites, edt_unidadeLimites2, edt_unidadeLimites3;
        Spinner edt_unidadeMedida;
        EditText edt_numeroDeCiclos;
        EditText edt_tempoEsperado;
        EditText edt_tempoLimite;
        EditText edt_oxigenio;
        /**
         * Looked up in inicializarComponentes rather than passed to the base; it is hidden for
         * view-only groups and after a confirmed delete.
         */
        Button btnExcluir;

        /**
         * The typeReference is set right after the base constructor, so the controller carries the
         * item's type before it is used.
         */
        public SequenciaAvmItemFormController(
                AppCompatActivity activity,
                IFormularioPadraoDependencies formularioPadraoDependencies) {
            super(activity, formularioPadraoDependencies);
            this.typeReference = itemTypeReference;
        }

        @Override
        public void inicializarComponentes() {

            // The delete button only opens the confirmation in excluir; nothing is removed until
            // the user answers yes.
            btnExcluir = findViewById(R.id.sequenciaAvmItemFormActivity_btnExcluir);
            btnExcluir.setOnClickListener(v -> excluir());

            // For a sequenciaNeos group the form only views: cancel becomes a back button and
            // saving and deleting are hidden, and preencherCampos later sets the fields read-only.
            if (grupo.sequenciaNeos) {
                btnCancelar.setText(R.string.txt_voltar);
                btnSalvar.setVisibility(View.GONE);
                btnExcluir.setVisibility(View.GONE);
            }

            // Number and repetitions use the required integer variant. Each bind helper takes the
            // view id, a callback that keeps the found EditText, and a setter that copies the
            // parsed value into itemSelecionado.
            bindRequiredIntegerTextField(
                    R.id.sequenciaAvmItemFormActivity_edt_numero,
                    edt -> edt_numero = edt,
                    value -> itemSelecionado.numero = value);

            bindRequiredIntegerTextField(
                    R.id.sequenciaAvmItemFormActivity_edt_repeticoes,
                    edt -> edt_repeticoes = edt,
                    value -> itemSelecionado.repeticoes = value);

            // The last argument reads getValue each time it is called, so after the LiveData gets
            // a rebuilt list the helper sees that list and not the one present at bind time.
            bindRequiredSpinner(R.id.sequenciaAvmItemFormActivity_edt_tipoDeTeste, spn -> edt_tipoDeTeste = spn,
                    value -> itemSelecionado.tipoDeTeste = value, () -> edt_tipoDeTesteOptions.getValue());
            // The detail fields are bound to the item: onChange shows or hides them by test type and
            // their lists are filled below. The cycles (types 2 and 3) and the time limit (type 4)
            // share parametro1, and the expected time (type 4) shares valorReferencia.
            bindSpinner(R.id.sequenciaAvmItemFormActivity_edt_tipoDeParametro, spn -> edt_tipoDeParametro = spn,
                    value -> itemSelecionado.tipoDeParametro = value, () -> edt_tipoDeParametroOptions.getValue());
            // These two spinners are looked up directly instead of through a bind call, so no
            // setter ties them to an item field here; they still receive lists from their own
            // option sources.
            edt_tipoDeParametro1 = findViewById(R.id.sequenciaAvmItemFormActivity_edt_tipoDeParametro1);
            edt_tipoDeParametro2 = findViewById(R.id.sequenciaAvmItemFormActivity_edt_tipoDeParametro2);
            // Each of the three bands has a double reference value, integer lower and upper
            // deviations, and its own unit spinner.
            bindDoubleTextField(R.id.sequenciaAvmItemFormActivity_edt_valorReferencia, edt -> edt_valorReferencia = edt, value -> itemSelecionado.valorReferencia = value);
            bindIntegerTextField(R.id.sequenciaAvmItemFormActivity_edt_desvioInferior, edt -> edt_desvioInferior = edt, value -> itemSelecionado.limiteInferior = value);
            bindIntegerTextField(R.id.sequenciaAvmItemFormActivity_edt_desvioSuperior, edt -> edt_desvioSuperior = edt, value -> itemSelecionado.limiteSuperior = value);
            bindSpinner(R.id.sequenciaAvmItemFormActivity_edt_unidadeLimites, spn -> edt_unidadeLimites = spn,
                    value -> itemSelecionado.unidadeLimites = value, () -> edt_unidadeLimitesOptions.getValue());
            bindDoubleTextField(R.id.sequenciaAvmItemFormActivity_edt_valorReferencia2, edt -> edt_valorReferencia2 = edt, value -> itemSelecionado.valorReferencia2 = value);
            bindIntegerTextField(R.id.sequenciaAvmItemFormActivity_edt_desvioInferior2, edt -> edt_desvioInferior2 = edt, value -> itemSelecionado.limiteInferior2 = value);
            bindIntegerTextField(R.id.sequenciaAvmItemFormActivity_edt_desvioSuperior2, edt -> edt_desvioSuperior2 = edt, value -> itemSelecionado.limiteSuperior2 = value);
            bindSpinner(R.id.sequenciaAvmItemFormActivity_edt_unidadeLimites2, spn -> edt_unidadeLimites2 = spn,
                    value -> itemSelecionado.unidadeLimites2 = value, () -> edt_unidadeLimites2Options.getValue());
            bindDoubleTextField(R.id.sequenciaAvmItemFormActivity_edt_valorReferencia3, edt -> edt_valorReferencia3 = edt, value -> itemSelecionado.valorReferencia3 = value);
            bindIntegerTextField(R.id.sequenciaAvmItemFormActivity_edt_desvioInferior3, edt -> edt_desvioInferior3 = edt, value -> itemSelecionado.limiteInferior3 = value);
            bindIntegerTextField(R.id.sequenciaAvmItemFormActivity_edt_desvioSuperior3, edt -> edt_desvioSuperior3 = edt, value -> itemSelecionado.limiteSuperior3 = value);
            bindSpinner(R.id.sequenciaAvmItemFormActivity_edt_unidadeLimites3, spn -> edt_unidadeLimites3 = spn,
                    value -> itemSelecionado.unidadeLimites3 = value, () -> edt_unidadeLimites3Options.getValue());
            bindSpinner(R.id.sequenciaAvmItemFormActivity_edt_unidadeMedida, spn -> edt_unidadeMedida = spn,
                    value -> itemSelecionado.unidadeMedida = value, () -> edt_unidadeMedidaOptions.getValue());
            // For type 4, edt_valorReferencia and edt_tempoEsperado are both visible and both
            // write valorReferencia, so an edit in either overwrites the value the other set.
            bindIntegerTextField(R.id.sequenciaAvmItemFormActivity_edt_numeroDeCiclos, edt -> edt_numeroDeCiclos = edt, value -> itemSelecionado.parametro1 = value);
            bindDoubleTextField(R.id.sequenciaAvmItemFormActivity_edt_tempoEsperado, edt -> edt_tempoEsperado = edt, value -> itemSelecionado.valorReferencia = value);
            bindIntegerTextField(R.id.sequenciaAvmItemFormActivity_edt_tempoLimite, edt -> edt_tempoLimite = edt, value -> itemSelecionado.parametro1 = value);
            // Oxygen is stored in parametro2 and is shown only for test type 4.
            bindIntegerTextField(R.id.sequenciaAvmItemFormActivity_edt_oxigenio, edt -> edt_oxigenio = edt, value -> itemSelecionado.parametro2 = value);

            novo(null);

            // Observers use the activity as lifecycle owner. LiveData therefore delivers lists
            // only while the activity is started, hands over the latest value when it becomes
            // active, and drops the observers when it is destroyed.
            edt_tipoDeTesteOptions.observe(getOuter(), this::edt_tipoDeTesteOptionsChange);
            edt_tipoDeParametroOptions.observe(getOuter(), this::edt_tipoDeParametroOptionsChange);
            edt_tipoDeParametro1Options.observe(getOuter(), this::edt_tipoDeParametro1OptionsChange);
            edt_tipoDeParametro2Options.observe(getOuter(), this::edt_tipoDeParametro2OptionsChange);
            edt_unidadeLimitesOptions.observe(getOuter(), this::edt_unidadeLimitesOptionsChange);
            edt_unidadeLimites2Options.observe(getOuter(), this::edt_unidadeLimites2OptionsChange);
            edt_unidadeLimites3Options.observe(getOuter(), this::edt_unidadeLimites3OptionsChange);
            edt_unidadeMedidaOptions.observe(getOuter(), this::edt_unidademedidaOptionsChange);

            // The test-type list is fixed. The others derive from whatever item is selected when
            // this runs and are empty while itemSelecionado is null.
            preencher_tipoDeTesteOptions(true);
            preencher_tipoDeParametroOptions(true);
            preencher_tipoDeParametro1Options(true);
            preencher_tipoDeParametro2Options(true);
            preencher_unidadeLimitesOptions(true);
            preencher_unidadeLimites2Options(true);
            preencher_unidadeLimites3Options(true);
            preencher_unidadeMedidaOption(true);

        }

        /**
         * Asks for confirmation before removing the item from grupo.itens. A No answer closes the
         * dialog with nothing changed, and the form keeps showing the item either way.
         */
        private void excluir () {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getOuter());
            alertDialog.setTitle(R.string.txt_aviso);
            alertDialog.setMessage(R.string.txt_lista_padrao_confirmar_exclusao);

            alertDialog.setPositiveButton(R.string.txt_sim, (dialog, which) -> {
                // The item is found by the index the list passed. For a new item not yet
                // inserted, index is -1 and nothing is removed. The removal only changes the in-memory group. It reaches the caller
                // when the group is serialized in cancelar or fechar.
                int index = itemSelecionadoIndex == null ? -1 : itemSelecionadoIndex;
                if (index >= 0) {
                    grupo.itens.remove(index);
                    // The removed slot no longer belongs to this item, so saving is no longer
                    // offered; cancel or back writes the group back.
                    btnSalvar.setVisibility(View.GONE);
                    btnExcluir.setVisibility(View.GONE);
                }
            });

            alertDialog.setNegativeButton(R.string.txt_nao, (dialog, which) -> {});

            alertDialog.create().show();

        }

        /**
         * Each option spinner repeats this pattern: a LiveData holding the current list (an empty
         * SpinnerOptions until filled), an observer that installs it as the spinner's adapter, and
         * a builder. When setAdapter returns true, preencherCampos runs so the spinner can
         * reselect the item's stored code in the new list.
         */
        MutableLiveData<SpinnerOptions> edt_tipoDeTesteOptions = new MutableLiveData<>(new SpinnerOptions());
        void edt_tipoDeTesteOptionsChange(SpinnerOptions options) {
            if (SpinnerOptions.setAdapter(getOuter(), edt_tipoDeTeste, options)) {
                preencherCampos();
            }
        }
        /**
         * Codes 0 to 4 are the test types that every other builder and onChange branch on, and -1
         * is the placeholder entry. With setValue false the list is only returned, which is how
         * preencherCampos gets it without notifying observers.
         */
        protected SpinnerOptions preencher_tipoDeTesteOptions(boolean setValue) {
            SpinnerOptions options = new SpinnerOptions(
                    new SpinnerOption(-1, getString(R.string.txt_selecione)),
                    new SpinnerOption(0, "Manual - Ventilador"),
                    new SpinnerOption(1, "Manual - Pressão"),
                    new SpinnerOption(2, "Norma - Volume"),
                    new SpinnerOption(3, "Norma - Pressão"),
                    new SpinnerOption(4, "Norma - FiO2")
            );
            if (setValue) {
                edt_tipoDeTesteOptions.setValue(options);
            }
            return options;
        }

        MutableLiveData<SpinnerOptions> edt_tipoDeParametroOptions = new MutableLiveData<>(new SpinnerOptions());
        void edt_tipoDeParametroOptionsChange(SpinnerOptions options) {
            if (SpinnerOptions.setAdapter(getOuter(), edt_tipoDeParametro, options)) {
                preencherCampos();
            }
        }
        /**
         * Parameter codes depend on the test type. Type 0 offers 5 to 12 and 15 to 25, type 1
         * offers 13 and 14, and types 2, 3 and 4 each offer a single code 0 with its own label.
         * Any other type, such as -1, or a null item gives an empty list. Example: tipoDeTeste 1
         * yields [-1, 13, 14].
         */
        protected SpinnerOptions preencher_tipoDeParametroOptions(boolean setValue) {
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[0]);
            if (itemSelecionado != null) {
                //Manual - Ventilador
                if (itemSelecionado.tipoDeTeste == 0) {
                    options = new SpinnerOptions(
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(5, "Volume Insp. (Vi)"),
                            new SpinnerOption(6, "Volume Exp. (Ve)"),
                            new SpinnerOption(7, "Volume de Minuto"),
                            new SpinnerOption(8, "Pressão Canal"),
                            new SpinnerOption(9, "Pressão Pico Insp. (PIP)"),
                            new SpinnerOption(10, "Pressão Média (Pmed)"),
                            new SpinnerOption(11, "Pressão PEEP"),
                            new SpinnerOption(12, "Pressão de Pausa"),
                            new SpinnerOption(15, "Fluxo"),
                            new SpinnerOption(16, "Fluxo de Pico Insp. (FPi)"),
                            new SpinnerOption(17, "Fluxo de Pico Exp. (FPe)"),
                            new SpinnerOption(18, "Vazamento"),
                            new SpinnerOption(19, "Taxa de Resp."),
                            new SpinnerOption(20, "Tempo de Insp. (Ti)"),
                            new SpinnerOption(21, "Tempo de Exp. (Te)"),
                            new SpinnerOption(22, "Relação I/E"),
                            new SpinnerOption(23, "Tempo Insp./Ciclo"),
                            new SpinnerOption(24, "Oxigênio"),
                            new SpinnerOption(25, "Complacência")
                    );
                }

                //Manual - Pressão
                else if (itemSelecionado.tipoDeTeste == 1) {
                    options = new SpinnerOptions(
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(13, "Pressão diferencia"),
                            new SpinnerOption(14, "Pressão alta")
                    );
                }

                //Norma Volume
                else if (itemSelecionado.tipoDeTeste == 2) {
                    options = new SpinnerOptions(
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "Volume (ml)")
                    );
                }

                //Norma Pressão
                else if (itemSelecionado.tipoDeTeste == 3) {
                    options = new SpinnerOptions(
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "Pressão Insp (mbar)")
                    );
                }

                //Norma FiO2
                else if (itemSelecionado.tipoDeTeste == 4) {
                    options = new SpinnerOptions(
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "Tempo Oxigênio")
                    );
                }

            }
            if (setValue) {
                edt_tipoDeParametroOptions.setValue(options);
            }
            return options;
        }

        MutableLiveData<SpinnerOptions> edt_tipoDeParametro1Options = new MutableLiveData<>(new SpinnerOptions());
        void edt_tipoDeParametro1OptionsChange(SpinnerOptions options) {
            if (SpinnerOptions.setAdapter(getOuter(), edt_tipoDeParametro1, options)) {
                preencherCampos();
            }
        }
        /**
         * Only types 2 and 3 get entries here, code 1 and code 0 respectively. The empty branches
         * for 0, 1 and 4 leave the list empty.
         */
        protected SpinnerOptions preencher_tipoDeParametro1Options(boolean setValue) {
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[0]);
            if (itemSelecionado != null) {

                //Manual
                if (itemSelecionado.tipoDeTeste == 0 || itemSelecionado.tipoDeTeste == 1) {
                }

                //Norma Volume
                else if (itemSelecionado.tipoDeTeste == 2) {
                    options = new SpinnerOptions(
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(1, "Pressão PEEP")
                    );
                }

                //Norma Pressão
                else if (itemSelecionado.tipoDeTeste == 3) {
                    options = new SpinnerOptions(
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "Pressão Insp (mbar)")
                    );
                }

                //Norma FiO2
                else if (itemSelecionado.tipoDeTeste == 4) {
                }

            }
            if (setValue) {
                edt_tipoDeParametro1Options.setValue(options);
            }
            return options;
        }

        MutableLiveData<SpinnerOptions> edt_tipoDeParametro2Options = new MutableLiveData<>(new SpinnerOptions());
        void edt_tipoDeParametro2OptionsChange(SpinnerOptions options) {
            if (SpinnerOptions.setAdapter(getOuter(), edt_tipoDeParametro2, options)) {
                preencherCampos();
            }
        }
        /**
         * Types 2 and 3 both offer only code 2 besides the placeholder; every other type leaves
         * the list empty.
         */
        protected SpinnerOptions preencher_tipoDeParametro2Options(boolean setValue) {
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[0]);
            if (itemSelecionado != null) {

                //Manual
                if (itemSelecionado.tipoDeTeste == 0 || itemSelecionado.tipoDeTeste == 1) {
                }

                //Norma Volume
                else if (itemSelecionado.tipoDeTeste == 2) {
                    options = new SpinnerOptions(
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(2, "FiO2 (%)")
                    );
                }

                //Norma Pressão
                else if (itemSelecionado.tipoDeTeste == 3) {
                    options = new SpinnerOptions(
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(2, "FiO2 (%)")
                    );
                }

                //Norma FiO2
                else if (itemSelecionado.tipoDeTeste == 4) {
                }

            }
            if (setValue) {
                edt_tipoDeParametro2Options.setValue(options);
            }
            return options;
        }

        MutableLiveData<SpinnerOptions> edt_unidadeMedidaOptions = new MutableLiveData<>(new SpinnerOptions());
        void edt_unidademedidaOptionsChange(SpinnerOptions options) {
            if (SpinnerOptions.setAdapter(getOuter(), edt_unidadeMedida, options)) {
                preencherCampos();
            }
        }
        /**
         * Measurement units exist only for the manual types and are chosen by tipoDeParametro.
         * Codes are positions within each list, so a stored code means nothing without its
         * parameter: 0 is ml for parameters 5 and 6 but mbar for 8 to 12. Example: type 0 with
         * parameter 16 yields the four flow units coded 0 to 3.
         */
        protected SpinnerOptions preencher_unidadeMedidaOption(boolean setValue) {
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[0]);
            if (itemSelecionado != null) {

                //Manual - Ventilador
                if (itemSelecionado.tipoDeTeste == 0) {
                    if (itemSelecionado.tipoDeParametro == 5 || itemSelecionado.tipoDeParametro == 6) {
                        options = new SpinnerOptions(
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "ml - Mililitro"),
                                new SpinnerOption(1, "L - Litros"),
                                new SpinnerOption(2, "mm³ - Milímetro Cúbico")
                        );
                    } else if (itemSelecionado.tipoDeParametro == 7) {
                        options = new SpinnerOptions(
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "L - Litros")
                        );
                    } else if (itemSelecionado.tipoDeParametro == 8
                            || itemSelecionado.tipoDeParametro == 9
                            || itemSelecionado.tipoDeParametro == 10
                            || itemSelecionado.tipoDeParametro == 11
                            || itemSelecionado.tipoDeParametro == 12) {
                        options = new SpinnerOptions(
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "mbar - Milibar"),
                                new SpinnerOption(1, "mmHg - Milímetro de Mercúrio"),
                                new SpinnerOption(2, "psi - Libra Força"),
                                new SpinnerOption(3, "kPa - Kilopascal"),
                                new SpinnerOption(4, "cmH2O - Centímetro de Água")
                        );
                    } else if (itemSelecionado.tipoDeParametro == 15
                            || itemSelecionado.tipoDeParametro == 16
                            || itemSelecionado.tipoDeParametro == 17) {
                        options = new SpinnerOptions(
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "L/m - Litro por Minuto"),
                                new SpinnerOption(1, "L/s - Litro por Segundo"),
                                new SpinnerOption(2, "ml/m - Mililitro por Minuto"),
                                new SpinnerOption(3, "ml/s - Mililitro por Segundo")
                        );
                    } else if (itemSelecionado.tipoDeParametro == 18) {
                        options = new SpinnerOptions(
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "ml - Mililitro"),
                                new SpinnerOption(1, "L - Litros"),
                                new SpinnerOption(2, "mm³ - Milímetro Cúbico")
                        );
                    } else if (itemSelecionado.tipoDeParametro == 19) {
                        options = new SpinnerOptions(
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "Respiração por Minuto")
                        );
                    } else if (itemSelecionado.tipoDeParametro == 20 || itemSelecionado.tipoDeParametro == 21) {
                        options = new SpinnerOptions(
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "S - Segundos")
                        );
                    } else if (itemSelecionado.tipoDeParametro == 22 || itemSelecionado.tipoDeParametro == 23) {
                    } else if (itemSelecionado.tipoDeParametro == 24 || itemSelecionado.tipoDeParametro == 25) {
                        options = new SpinnerOptions(
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "% - Porcentagem")
                        );
                    }
                }

                //Manual - Pressão
                else if (itemSelecionado.tipoDeTeste == 1) {
                    // Type 1 gives the five pressure units for both of its parameters; any other
                    // parameter leaves the list empty.
                    if (itemSelecionado.tipoDeParametro == 13 || itemSelecionado.tipoDeParametro == 14) {
                        options = new SpinnerOptions(
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "mbar - Milibar"),
                                new SpinnerOption(1, "mmHg - Milímetro de Mercúrio"),
                                new SpinnerOption(2, "psi - Libra Força"),
                                new SpinnerOption(3, "kPa - Kilopascal"),
                                new SpinnerOption(4, "cmH2O - Centímetro de Água")
                        );
                    }
                }

                //Norma Volume
                else if (itemSelecionado.tipoDeTeste == 2) {
                }

                //Norma Pressão
                else if (itemSelecionado.tipoDeTeste == 3) {
                }

                //Norma FiO2
                else if (itemSelecionado.tipoDeTeste == 4) {
                }

            }
            if (setValue) {
                edt_unidadeMedidaOptions.setValue(options);
            }
            return options;
        }

        MutableLiveData<SpinnerOptions> edt_unidadeLimitesOptions = new MutableLiveData<>(new SpinnerOptions());
        void edt_unidadeLimitesOptionsChange(SpinnerOptions options) {
            if (SpinnerOptions.setAdapter(getOuter(), edt_unidadeLimites, options)) {
                preencherCampos();
            }
        }
        /**
         * Limit units put % at code 0, so each physical unit sits one code higher than in the
         * measurement list. For parameters 8 to 12, mbar is 0 in unidadeMedida but 1 here. The
         * manual types branch on tipoDeParametro, types 2 and 3 use fixed lists, and type 4 or an
         * unknown type gives an empty list.
         */
        protected SpinnerOptions preencher_unidadeLimitesOptions(boolean setValue) {
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[0]);
            if (itemSelecionado != null) {

                //Manual - Ventilador
                if (itemSelecionado.tipoDeTeste == 0) {
                    if (itemSelecionado.tipoDeParametro == 5 || itemSelecionado.tipoDeParametro == 6) {
                        options = new SpinnerOptions(
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "% - Procentagem"),
                                new SpinnerOption(1, "ml - Mililitro"),
                                new SpinnerOption(2, "L - Litros"),
                                new SpinnerOption(3, "mm³ - Milímetro Cúbico")
                        );
                    } else if (itemSelecionado.tipoDeParametro == 7) {
                        options = new SpinnerOptions(
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "% - Procentagem"),
                                new SpinnerOption(1, "L - Litros")
                        );
                    } else if (itemSelecionado.tipoDeParametro == 8
                            || itemSelecionado.tipoDeParametro == 9
                            || itemSelecionado.tipoDeParametro == 10
                            || itemSelecionado.tipoDeParametro == 11
                            || itemSelecionado.tipoDeParametro == 12) {
                        options = new SpinnerOptions(
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "% - Porcentagem"),
                                new SpinnerOption(1, "mbar - Milibar"),
                                new SpinnerOption(2, "mmHg - Milímetro de Mercúrio"),
                                new SpinnerOption(3, "psi - Libra Força"),
                                new SpinnerOption(4, "kPa - Kilopascal"),
                                new SpinnerOption(5, "cmH2O - Centímetro de Água")
                        );
                    } else if (itemSelecionado.tipoDeParametro == 15
                            || itemSelecionado.tipoDeParametro == 16
                            || itemSelecionado.tipoDeParametro == 17) {
                        options = new SpinnerOptions(
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "% - Porcentagem"),
                                new SpinnerOption(1, "L/m - Litro por Minuto"),
                                new SpinnerOption(2, "L/s - Litro por Segundo"),
                                new SpinnerOption(3, "ml/m - Mililitro por Minuto"),
                                new SpinnerOption(4, "ml/s - Mililitro por Segundo")
                        );
                    } else if (itemSelecionado.tipoDeParametro == 18) {
                        options = new SpinnerOptions(
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "% - Porcentagem"),
                                new SpinnerOption(1, "ml - Mililitro"),
                                new SpinnerOption(2, "L - Litros"),
                                new SpinnerOption(3, "mm³ - Milímetro Cúbico")
                        );
                    } else if (itemSelecionado.tipoDeParametro == 19) {
                        options = new SpinnerOptions(
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "% - Porcentagem"),
                                new SpinnerOption(1, "Respiração por Minuto")
                        );
                    } else if (itemSelecionado.tipoDeParametro == 20 || itemSelecionado.tipoDeParametro == 21) {
                        options = new SpinnerOptions(
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "% - Porcentagem"),
                                new SpinnerOption(1, "S - Segundos")
                        );
                    } else if (itemSelecionado.tipoDeParametro == 22) {
                        // Parameters 22, 23 and 24 each allow only %, while 25 also offers ml/mbar
                        // as code 1.
                        options = new SpinnerOptions(
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "% - Porcentagem")
                        );
                    } else if (itemSelecionado.tipoDeParametro == 23) {
                        options = new SpinnerOptions(
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "% - Porcentagem")
                        );
                    } else if (itemSelecionado.tipoDeParametro == 24) {
                        options = new SpinnerOptions(
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "% - Porcentagem")
                        );
                    } else if (itemSelecionado.tipoDeParametro == 25) {
                        options = new SpinnerOptions(
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "% - Porcentagem"),
                                new SpinnerOption(1, "ml/mbar - Mililitro/Milibar")
                        );
                    }

                }

                //Manual - Pressão
                else if (itemSelecionado.tipoDeTeste == 1) {
                    if (itemSelecionado.tipoDeParametro == 13 || itemSelecionado.tipoDeParametro == 14) {
                        options = new SpinnerOptions(
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                                new SpinnerOption(0, "% - Porcentagem"),
                                new SpinnerOption(1, "mbar - Milibar"),
                                new SpinnerOption(2, "mmHg - Milímetro de Mercúrio"),
                                new SpinnerOption(3, "psi - Libra Força"),
                                new SpinnerOption(4, "kPa - Kilopascal"),
                                new SpinnerOption(5, "cmH2O - Centímetro de Água")
                        );
                    }
                }

                //Norma Volume
                else if (itemSelecionado.tipoDeTeste == 2) {
                    // The norm types ignore tipoDeParametro. Type 2 gets % plus three volume
                    // units, and type 3 gets % plus five pressure units.
                    options = new SpinnerOptions(
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "% - Porcentagem"),
                            new SpinnerOption(1, "ml - Mililitro"),
                            new SpinnerOption(2, "L - Litros"),
                            new SpinnerOption(3, "mm³ - Milímetro Cúbico")
                    );
                }

                //Norma Pressão
                else if (itemSelecionado.tipoDeTeste == 3) {
                    options = new SpinnerOptions(
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "% - Porcentagem"),
                            new SpinnerOption(1, "mbar - Milibar"),
                            new SpinnerOption(2, "mmHg - Milímetro de Mercúrio"),
                            new SpinnerOption(3, "psi - Libra Força"),
                            new SpinnerOption(4, "kPa - Kilopascal"),
                            new SpinnerOption(5, "cmH2O - Centímetro de Água")
                    );
                }

                //Norma FiO2
                else if (itemSelecionado.tipoDeTeste == 4) {
                }

            }
            if (setValue) {
                edt_unidadeLimitesOptions.setValue(options);
            }
            return options;
        }

        MutableLiveData<SpinnerOptions> edt_unidadeLimites2Options = new MutableLiveData<>(new SpinnerOptions());
        void edt_unidadeLimites2OptionsChange(SpinnerOptions options) {
            if (SpinnerOptions.setAdapter(getOuter(), edt_unidadeLimites2, options)) {
                preencherCampos();
            }
        }
        /**
         * Second band units: type 2 offers % and mbar, and type 3 offers % and the five pressure
         * units. All other types give an empty list.
         */
        protected SpinnerOptions preencher_unidadeLimites2Options(boolean setValue) {
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[0]);
            if (itemSelecionado != null) {

                //Manual
                if (itemSelecionado.tipoDeTeste == 0 || itemSelecionado.tipoDeTeste == 1) {
                }

                //Norma Volume
                else if (itemSelecionado.tipoDeTeste == 2) {
                    options = new SpinnerOptions(
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "% - Porcentagem"),
                            new SpinnerOption(1, "mbar - Milibar")
                    );
                }

                //Norma Pressão
                else if (itemSelecionado.tipoDeTeste == 3) {
                    options = new SpinnerOptions(
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "% - Porcentagem"),
                            new SpinnerOption(1, "mbar - Milibar"),
                            new SpinnerOption(2, "mmHg - Milímetro de Mercúrio"),
                            new SpinnerOption(3, "psi - Libra Força"),
                            new SpinnerOption(4, "kPa - Kilopascal"),
                            new SpinnerOption(5, "cmH2O - Centímetro de Água")
                    );
                }

                //Norma FiO2
                else if (itemSelecionado.tipoDeTeste == 4) {
                }

            }
            if (setValue) {
                edt_unidadeLimites2Options.setValue(options);
            }
            return options;
        }

        MutableLiveData<SpinnerOptions> edt_unidadeLimites3Options = new MutableLiveData<>(new SpinnerOptions());
        void edt_unidadeLimites3OptionsChange(SpinnerOptions options) {
            if (SpinnerOptions.setAdapter(getOuter(), edt_unidadeLimites3, options)) {
                preencherCampos();
            }
        }
        /**
         * Third band: types 2 and 3 allow only %, and other types give an empty list.
         */
        protected SpinnerOptions preencher_unidadeLimites3Options(boolean setValue) {
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption[0]);
            if (itemSelecionado != null) {

                //Manual
                if (itemSelecionado.tipoDeTeste == 0 || itemSelecionado.tipoDeTeste == 1) {
                }

                //Norma Volume
                else if (itemSelecionado.tipoDeTeste == 2) {
                    options = new SpinnerOptions(
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "% - Porcentagem")
                    );
                }

                //Norma Pressão
                else if (itemSelecionado.tipoDeTeste == 3) {
                    options = new SpinnerOptions(
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "% - Porcentagem")
                    );
                }

                //Norma FiO2
                else if (itemSelecionado.tipoDeTeste == 4) {
                }

            }
            if (setValue) {
                edt_unidadeLimites3Options.setValue(options);
            }
            return options;
        }

        /**
         * Rebuilds every option list, then sets visibility from tipoDeTeste. The changing flag
         * stops recursion: LiveData.setValue calls active observers at once, an observer may call
         * preencherCampos, and that can change spinners and lead back here, where a nested call
         * returns before doing anything. The finally clears the flag even if a builder throws, so
         * later changes are still handled.
         */
        @Override
        public void onChange() {

            if (changing) return;
            changing = true;
            try {

                preencher_tipoDeTesteOptions(true);
                preencher_tipoDeParametroOptions(true);
                preencher_tipoDeParametro1Options(true);
                preencher_tipoDeParametro2Options(true);
                preencher_unidadeLimitesOptions(true);
                preencher_unidadeLimites2Options(true);
                preencher_unidadeLimites3Options(true);
                preencher_unidadeMedidaOption(true);

            } finally {
                changing = false;
            }

            // Any type from 0 to 4 shows the parameter spinners and all three bands; -1 or any
            // other value hides them. Example: tipoDeTeste 4 shows the bands plus tempoEsperado,
            // tempoLimite and oxigenio, and hides unidadeMedida and numeroDeCiclos.
            int visibility = (itemSelecionado.tipoDeTeste == 0
                    || itemSelecionado.tipoDeTeste == 1
                    || itemSelecionado.tipoDeTeste == 2
                    || itemSelecionado.tipoDeTeste == 3
                    || itemSelecionado.tipoDeTeste == 4)
                    ? View.VISIBLE
                    : View.GONE;

            edt_tipoDeParametro.setVisibility(visibility);
            edt_tipoDeParametro1.setVisibility(visibility);
            edt_tipoDeParametro2.setVisibility(visibility);
            edt_valorReferencia.setVisibility(visibility);
            edt_valorReferencia2.setVisibility(visibility);
            edt_valorReferencia3.setVisibility(visibility);
            edt_desvioSuperior.setVisibility(visibility);
            edt_desvioSuperior2.setVisibility(visibility);
            edt_desvioSuperior3.setVisibility(visibility);
            edt_desvioInferior.setVisibility(visibility);
            edt_desvioInferior2.setVisibility(visibility);
            edt_desvioInferior3.setVisibility(visibility);
            edt_unidadeLimites.setVisibility(visibility);
            edt_unidadeLimites2.setVisibility(visibility);
            edt_unidadeLimites3.setVisibility(visibility);

            // The measurement unit is shown only for the manual types, the only ones whose builder
            // can produce entries.
            visibility = (itemSelecionado.tipoDeTeste == 0 || itemSelecionado.tipoDeTeste == 1)
                    ? View.VISIBLE
                    : View.GONE;
            edt_unidadeMedida.setVisibility(visibility);

            // Cycles appear only for types 2 and 3. The field shares parametro1 with tempoLimite,
            // which shows only for type 4, so the two are never visible together.
            visibility = (itemSelecionado.tipoDeTeste == 2 || itemSelecionado.tipoDeTeste == 3)
                    ? View.VISIBLE
                    : View.GONE;
            edt_numeroDeCiclos.setVisibility(visibility);

            // The three FiO2 fields share one condition and always appear or hide together.
            visibility = (itemSelecionado.tipoDeTeste == 4)
                    ? View.VISIBLE
                    : View.GONE;
            edt_tempoEsperado.setVisibility(visibility);
            edt_tempoLimite.setVisibility(visibility);
            edt_oxigenio.setVisibility(visibility);

        }

        /**
         * Copies the item into the widgets. The read-only switch for sequenciaNeos sits before the
         * guard, so it applies on every call, nested ones included. preenchendoCampos makes a
         * nested call return at once, because setting spinner values and text can fire the bound
         * listeners. An exception is shown to the user instead of propagating, and the finally
         * always clears the flag.
         */
        @Override
        public void preencherCampos() {

            if (grupo.sequenciaNeos) {
                title.setText(R.string.txt_testes);
                setReadOnly(true);
            }

            if (preenchendoCampos) return;
            preenchendoCampos = true;

            try {

                // Each supplier calls its builder with false, so producing the list for the item's
                // current state posts nothing to the LiveData and does not re-trigger the
                // observers.
                SpinnerOptions.setSpinnerValue(edt_tipoDeTeste, itemSelecionado.tipoDeTeste, () -> preencher_tipoDeTesteOptions(false));
                SpinnerOptions.setSpinnerValue(edt_tipoDeParametro, itemSelecionado.tipoDeParametro, () -> preencher_tipoDeParametroOptions(false));
                SpinnerOptions.setSpinnerValue(edt_unidadeLimites, itemSelecionado.unidadeLimites, () -> preencher_unidadeLimitesOptions(false));
                SpinnerOptions.setSpinnerValue(edt_unidadeLimites2, itemSelecionado.unidadeLimites2, () -> preencher_unidadeLimites2Options(false));
                SpinnerOptions.setSpinnerValue(edt_unidadeLimites3, itemSelecionado.unidadeLimites3, () -> preencher_unidadeLimites3Options(false));
                SpinnerOptions.setSpinnerValue(edt_unidadeMedida, itemSelecionado.unidadeMedida, () -> preencher_unidadeMedidaOption(false));
                // Integer fields are converted with Convert.toString, and doubles go through
                // Formatter below.
                edt_numero.setText(Convert.toString(itemSelecionado.numero));
                edt_repeticoes.setText(Convert.toString(itemSelecionado.repeticoes));
                // Doubles go through Formatter, whose "1,5" the watcher reads back; it would read
                // Convert's "1.5" as 15.
                edt_valorReferencia.setText(Formatter.formatDouble(itemSelecionado.valorReferencia));
                edt_valorReferencia2.setText(Formatter.formatDouble(itemSelecionado.valorReferencia2));
                edt_valorReferencia3.setText(Formatter.formatDouble(itemSelecionado.valorReferencia3));
                edt_desvioInferior.setText(Convert.toString(itemSelecionado.limiteInferior));
                edt_desvioInferior2.setText(Convert.toString(itemSelecionado.limiteInferior2));
                edt_desvioInferior3.setText(Convert.toString(itemSelecionado.limiteInferior3));
                edt_desvioSuperior.setText(Convert.toString(itemSelecionado.limiteSuperior));
                edt_desvioSuperior2.setText(Convert.toString(itemSelecionado.limiteSuperior2));
                edt_desvioSuperior3.setText(Convert.toString(itemSelecionado.limiteSuperior3));
                // numeroDeCiclos and tempoLimite both show parametro1, and tempoEsperado repeats
                // valorReferencia, so each field of a pair opens with the same stored value
                // whichever is visible.
                edt_numeroDeCiclos.setText(Convert.toString(itemSelecionado.parametro1));
                edt_tempoEsperado.setText(Formatter.formatDouble(itemSelecionado.valorReferencia));
                edt_tempoLimite.setText(Convert.toString(itemSelecionado.parametro1));
                edt_oxigenio.setText(Convert.toString(itemSelecionado.parametro2));

            } catch (Exception e) {
                // Only the exception's message reaches the dialog, and the fields set before the
                // failure keep their new text.
                ShowError.show(getOuter(), e.getMessage());
            } finally {
                preenchendoCampos = false;
            }
        }

        /**
         * Only the test-type spinner is checked here. A failed check reaches the caller as an
         * exception carrying the generic fill-correctly message.
         */
        @Override
        public void validar() throws Exception {

            if (this.hasError(edt_tipoDeTeste)) {
                throw new Exception(getString(R.string.txt_preencha_corretamente_os_dados));
            }

        }

        /**
         * Ignores the intent and always returns a fresh SequenciaAVM with that class's default
         * field values.
         */
        @Override
        public SequenciaAVM novo(Intent intent) {
            return new SequenciaAVM();
        }

        /**
         * Appends the item at the end of the group's list and always reports success. The change
         * stays in memory until fechar or cancelar serializes the group.
         */
        @Override
        public boolean inserir() {
            grupo.itens.add(itemSelecionado);
            return true;
        }

        /**
         * Replaces the entry at the index recorded when the item was opened, keeping the list's
         * order and size.
         */
        @Override
        public boolean alterar() {
            grupo.itens.set(itemSelecionadoIndex, itemSelecionado);
            return true;
        }

        /**
         * For a view-only group the answer is yes at once and nothing is written to the intent.
         * Otherwise a dialog asks: Yes writes the serialized group, including any delete made on
         * this screen, to "GRUPO" before answering true, and No answers false.
         */
        @Override
        public void cancelar(Intent intent, Consumer<Boolean> response) {
            if (grupo.sequenciaNeos) {
                response.accept(true);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getOuter());
                builder.setTitle(R.string.txt_aviso);
                builder.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);
                builder.setPositiveButton(R.string.txt_sim, (dialog, which) -> {
                    intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
                    response.accept(true);
                });
                builder.setNegativeButton(R.string.txt_nao, (dialog, which) -> response.accept(false));
                builder.create().show();
            }
        }

        /**
         * Writes the whole group, not only the edited item, to the intent under "GRUPO" and always
         * reports that closing can proceed.
         */
        @Override
        public boolean fechar(Intent intent) {
            intent.putExtra("GRUPO", jsonSerializer.serialize(grupo));
            return true;
        }

    }

    /**
     * Only defers to the base class; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Type token for decoding the group. grupo is filled from the "GRUPO" extra in onCreate and
     * shared with the controller, which reads and changes it through the outer instance.
     */
    TypeReference<SequenciaAvmGrupo> grupoTypeReference = new TypeReference<SequenciaAvmGrupo>() {};
    SequenciaAvmGrupo grupo;

    /**
     * For an editable group, back runs the handler the cancel button uses, with a null view,
     * instead of closing at once. A view-only group takes the default back action.
     */
    @Override
    public void onBackPressed() {
        if (!grupo.sequenciaNeos) {
            ((SequenciaAvmItemFormController)formController).btnCancelarClick.onClick(null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Everything the base uses is set before super.onCreate: the resource ids, the group decoded
     * from "GRUPO" and the controller. The controller reads grupo while initializing, so if the
     * base initializes it during super.onCreate, decoding the group later would leave it null at
     * that moment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        viewId = ResourcesId.viewId;
        titleId = ResourcesId.titleId;
        btnSalvarId = ResourcesId.btnSalvarId;
        btnCancelarId = ResourcesId.btnCancelarId;
        titleInsertId = ResourcesId.titleInsertId;
        titleEditId = ResourcesId.titleEditId;
        grupo = jsonSerializer.deserialize(getIntent().getStringExtra("GRUPO"), grupoTypeReference);
        formController = new SequenciaAvmItemFormController(this, getFormularioPadraoDependencies());
        super.onCreate(savedInstanceState);

    }

    /**
     * Gives the nested controller the activity as the Context for its dialogs and the
     * LifecycleOwner for its LiveData observers.
     */
    SequenciaAvmItemFormActivity getOuter() {
        return this;
    }

    Spinner edt_tipoDeTeste;
    MutableLiveData<SpinnerOptions> edt_tipoDeTesteOptions = new MutableLiveData<>(new SpinnerOptions());

}

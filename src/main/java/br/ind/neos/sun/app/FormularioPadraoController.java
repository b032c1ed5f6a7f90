/*
 * Binds the widgets of an Android form to setter callbacks on an item of type T, and runs its
 * insert and edit cycle. onCreate wires the title, save and cancel buttons through
 * IFormularioPadraoDependencies and reads CONTEXT_SCREEN from the launching intent. iniciaTela
 * then loads or creates the item and calls preencherCampos with onChangeHabilitado cleared. Every
 * bound widget pushes each change into its bind callback and then calls onChange. The save handler
 * refuses to save while any visible, enabled bound control shows an error, then runs validar, then
 * inserir or alterar, and sets RESULT_OK before finishing. Lookup bindings open another activity
 * and register listeners in activityResultListeners, which receive results only through the public
 * onActivityResult listener.
 */
package br.ind.neos.sun.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class FormularioPadraoController<T> {

    /**
     * Returns the activity given to the constructor; iniciaTela and the save handler use it as the
     * owner of error dialogs.
     */
    AppCompatActivity getOuter() {
        return activity;
    }

    protected Context context;
    protected AppCompatActivity activity;
    /**
     * Type descriptor passed to jsonSerializer.deserialize when an item to edit arrives as JSON in
     * the ITEM extra.
     */
    protected Object typeReference;
    protected IFormularioPadraoDependencies formularioPadraoDependencies;
    protected Resources res;
    public Button btnCancelar;
    protected Button btnSalvar;
    protected TextView title;
    /**
     * Filled only in edit mode, from the ITEM_ID and ITEM_INDEX extras, each defaulting to 0 when
     * absent.
     */
    protected Integer itemSelecionadoId;
    protected Integer itemSelecionadoIndex;
    protected IJsonSerializer jsonSerializer = JsonSerializerFactory.createNew();
    /**
     * Selects the mode: 0 loads an existing item for editing and 1 creates a new one. onCreate
     * overwrites it from the intent (default 1). Any value other than 1 makes the save handler
     * call alterar, while iniciaTela does nothing for values other than 0 and 1.
     */
    protected int CONTEXT_SCREEN = 1;
    protected boolean mostrarMensagemAposInserirItem = true;
    protected boolean mostrarMensagemAposAlterarItem = true;

    /**
     * Filled by the bind methods. setReadOnly toggles these controls and the save handler scans
     * them for errors; checkboxes are added to neither list.
     */
    protected List<EditText> editControls = new ArrayList<>();
    protected List<Spinner> spinnerControls = new ArrayList<>();

    public T itemSelecionado;

    /**
     * One pending listener per lookup request code. putIfAbsent keeps the first listener if the
     * button is pressed again before a result arrives, and each listener removes itself once it
     * sees its own code.
     */
    protected HashMap<Integer, PreferenceManager.OnActivityResultListener> activityResultListeners = new HashMap<>();

    protected boolean preenchendoCampos;
    protected boolean changing;


    /**
     * The base context is used for resources and toasts, while error dialogs go to the activity
     * itself.
     */
    public FormularioPadraoController(AppCompatActivity activity, IFormularioPadraoDependencies formularioPadraoDependencies) {
        this.activity = activity;
        this.context = activity.getBaseContext();
        this.formularioPadraoDependencies = formularioPadraoDependencies;
    }

    /**
     * res is assigned here, so the save handler and iniciaTela, which read res, depend on onCreate
     * having run first. novo gets an early call here with the same intent that iniciaTela may pass
     * to it again.
     */
    public void onCreate() {
        title = formularioPadraoDependencies.findViewById(formularioPadraoDependencies.getTitleId());
        itemSelecionado = novo(formularioPadraoDependencies.getIntent());
        btnSalvar = formularioPadraoDependencies.findViewById(formularioPadraoDependencies.getBtnSalvarId());
        btnCancelar = formularioPadraoDependencies.findViewById(formularioPadraoDependencies.getBtnCancelarId());
        btnCancelar.setOnClickListener(btnCancelarClick);
        btnSalvar.setOnClickListener(btnSalvarClick);
        res = context.getResources();
        CONTEXT_SCREEN = formularioPadraoDependencies.getIntent().getIntExtra("CONTEXT_SCREEN", 1);
    }

    /**
     * Shows the caller's text, then a colon, a newline and the message of the Result.Error's
     * underlying error.
     */
    protected void error(String messagem, Result.Error error) {
        ShowError.show(formularioPadraoDependencies.getActivity(), messagem + ":\n" + error.getError().getMessage());
    }

    protected void error(Exception exception) {
        ShowError.show(formularioPadraoDependencies.getActivity(), exception.getMessage());
    }

    protected void toast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The watcher is attached before bindFunc runs, so any text that bindFunc sets already reaches
     * bind and onChange.
     */
    public void bindStringTextField(int id, @NonNull Consumer<EditText> bindFunc, @NonNull Consumer<String> bind) {
        EditText edt = formularioPadraoDependencies.findViewById(id);
        edt.addTextChangedListener(new StringTextWatcher(s -> {
            bind.accept(s);
            onChange();
        }));
        bindFunc.accept(edt);
        editControls.add(edt);
    }

    /**
     * Checkboxes are kept in neither control list, so setReadOnly does not disable them and the
     * save handler never checks them.
     */
    public void bindCheckBox(int id, @NonNull Consumer<CheckBox> bindFunc, @NonNull Consumer<Boolean> bind) {
        CheckBox chk = formularioPadraoDependencies.findViewById(id);
        chk.setOnCheckedChangeListener((buttonView, isChecked) -> {
            bind.accept(isChecked);
            onChange();
        });
        bindFunc.accept(chk);
    }

    /**
     * Two watchers share the field: RequiredFieldTextWatcher marks an empty field, and
     * StringTextWatcher forwards the text to bind.
     */
    public void bindRequiredStringTextField(int id, @NonNull Consumer<EditText> bindFunc, @NonNull Consumer<String> bind) {
        EditText edt = formularioPadraoDependencies.findViewById(id);
        edt.addTextChangedListener(new RequiredFieldTextWatcher(edt));
        edt.addTextChangedListener(new StringTextWatcher(s -> {
            bind.accept(s);
            onChange();
        }));
        bindFunc.accept(edt);
        editControls.add(edt);
    }

    /**
     * The watcher allows negative values and is not required; a null value from it reaches bind as
     * 0.
     */
    public void bindIntegerTextField(int id, @NonNull Consumer<EditText> bindFunc, @NonNull Consumer<Integer> bind) {
        EditText edt = formularioPadraoDependencies.findViewById(id);
        edt.addTextChangedListener(new IntegerFieldTextWatcher(edt, s -> {
            bind.accept(s == null ? 0 : s);
            onChange();
        }, true, false));
        bindFunc.accept(edt);
        editControls.add(edt);
    }

    /**
     * Same as bindIntegerTextField, except that the required flag lets the watcher mark an empty
     * field as an error.
     */
    public void bindRequiredIntegerTextField(int id, @NonNull Consumer<EditText> bindFunc, @NonNull Consumer<Integer> bind) {
        EditText edt = formularioPadraoDependencies.findViewById(id);
        edt.addTextChangedListener(new IntegerFieldTextWatcher(edt, s -> {
            bind.accept(s == null ? 0 : s);
            onChange();
        }, true, true));
        bindFunc.accept(edt);
        editControls.add(edt);
    }

    /**
     * Built like the integer binding: the same flag pair (true, false) is passed, and a null value
     * reaches bind as 0.0.
     */
    public void bindDoubleTextField(int id, @NonNull Consumer<EditText> bindFunc, @NonNull Consumer<Double> bind) {
        EditText edt = formularioPadraoDependencies.findViewById(id);
        edt.addTextChangedListener(new DoubleFieldTextWatcher(edt, s -> {
            bind.accept(s == null ? 0.0 : s);
            onChange();
        }, true, false));
        bindFunc.accept(edt);
        editControls.add(edt);
    }

    public void bindRequiredDoubleTextField(int id, @NonNull Consumer<EditText> bindFunc, @NonNull Consumer<Double> bind) {
        EditText edt = formularioPadraoDependencies.findViewById(id);
        edt.addTextChangedListener(new DoubleFieldTextWatcher(edt, s -> {
            bind.accept(s == null ? 0.0 : s);
            onChange();
        }, true, true));
        bindFunc.accept(edt);
        editControls.add(edt);
    }

    /**
     * Dates pass through to bind unchanged, including null; the final false flag is the only
     * difference from bindRequiredDateTextField.
     */
    public void bindDateTextField(int id, @NonNull Consumer<EditText> bindFunc, @NonNull Consumer<Date> bind) {
        EditText edt = formularioPadraoDependencies.findViewById(id);
        edt.addTextChangedListener(new DateFieldTextWatcher(edt, s -> {
            bind.accept(s);
            onChange();
        }, false));
        bindFunc.accept(edt);
        editControls.add(edt);
    }

    public void bindRequiredDateTextField(int id, @NonNull Consumer<EditText> bindFunc, @NonNull Consumer<Date> bind) {
        EditText edt = formularioPadraoDependencies.findViewById(id);
        edt.addTextChangedListener(new DateFieldTextWatcher(edt, s -> {
            bind.accept(s);
            onChange();
        }, true));
        bindFunc.accept(edt);
        editControls.add(edt);
    }

    /**
     * Spinners go into spinnerControls, not editControls, so the save check inspects them separately.
     */
    public void bindSpinner(int id, @NonNull Consumer<Spinner> bindFunc, @NonNull Consumer<Integer> bind, @NonNull Supplier<SpinnerOptions> options) {
        // Binds the first callback argument, s, as an Integer, whatever the selection is.
        Spinner spn = formularioPadraoDependencies.findViewById(id);
        SpinnerOptions.setOnItemSelectedListener(spn, options, (s, i) -> {
            bind.accept(s);
            onChange();
        });
        bindFunc.accept(spn);
        spinnerControls.add(spn);
    }

    public void bindRequiredSpinner(int id, @NonNull Consumer<Spinner> bindFunc, @NonNull Consumer<Integer> bind, @NonNull Supplier<SpinnerOptions> options) {
        Spinner spn = formularioPadraoDependencies.findViewById(id);
        SpinnerOptions.setOnItemSelectedListener(spn, options, (s, i) -> {
            // iniciaTela clears onChangeHabilitado while it calls preencherCampos, so required
            // spinners neither mark errors nor bind during that fill. The non-required variants
            // still bind during the fill.
            if (!onChangeHabilitado) {
                return;
            }
            // A null or -1 selection on a visible, enabled spinner puts the required-field error
            // on the selected row's TextView, which hasError(Spinner) reads at save time.
            if (spn.isShown() && spn.isEnabled() && (s == null || s == -1)) {
                TextView txt = (TextView) spn.getSelectedView();
                if (txt != null) txt.setError(formularioPadraoDependencies.getString(R.string.txt_campo_obrigatorio));
                if (txt != null) txt.setError(formularioPadraoDependencies.getString(R.string.txt_campo_obrigatorio));
            }
            // With an empty adapter nothing is bound; otherwise a null selection is bound as 0.
            if (spn.getCount() > 0) {
                bind.accept(s == null ? 0 : s);
                onChange();
            }
        });
        bindFunc.accept(spn);
        spinnerControls.add(spn);
    }

    /**
     * Binds the callback's second argument, the Object i, instead of the Integer s.
     */
    public void bindCustomSpinner(int id, @NonNull Consumer<Spinner> bindFunc, @NonNull Consumer<Object> bind, @NonNull Supplier<SpinnerOptions> options) {
        Spinner spn = formularioPadraoDependencies.findViewById(id);
        SpinnerOptions.setOnItemSelectedListener(spn, options, (s, i) -> {
            bind.accept(i);
            onChange();
        });
        bindFunc.accept(spn);
        spinnerControls.add(spn);
    }

    public void bindCustomRequiredSpinner(int id, @NonNull Consumer<Spinner> bindFunc, @NonNull Consumer<Object> bind, @NonNull Supplier<SpinnerOptions> options) {
        Spinner spn = formularioPadraoDependencies.findViewById(id);
        // Applies the same required checks as bindRequiredSpinner, but binds the Object i.
        SpinnerOptions.setOnItemSelectedListener(spn, options, (s, i) -> {
            if (!onChangeHabilitado) {
                return;
            }
            if (spn.isShown() && spn.isEnabled() && (s == null || s == -1)) {
                TextView txt = (TextView) spn.getSelectedView();
                if (txt != null) txt.setError(formularioPadraoDependencies.getString(R.string.txt_campo_obrigatorio));
                if (txt != null) txt.setError(formularioPadraoDependencies.getString(R.string.txt_campo_obrigatorio));
            }
            if (spn.getCount() > 0) {
                bind.accept(i);
                onChange();
            }
        });
        bindFunc.accept(spn);
        spinnerControls.add(spn);
    }

    /**
     * The button works as a toggle. With the field empty it opens the picker activity; otherwise
     * it clears the bound value and the text.
     */
    public void bindLookup(int idEdtText, int idBtnLookup, @NonNull Function<Object, String> displayFunc, @NonNull Consumer<EditText> bindFunc, @NonNull Consumer<Object> bind, @NonNull Intent intent, @NonNull Object tpEntidade, int requestCode) {
        EditText edt = formularioPadraoDependencies.findViewById(idEdtText);
        Button btn = formularioPadraoDependencies.findViewById(idBtnLookup);
        btn.setOnClickListener((v) -> {
            if (edt.getText().toString().isEmpty()) {
                // The listener is registered before the activity starts, so it is already in place
                // when onActivityResult fans out the result.
                activityResultListeners.putIfAbsent(requestCode, (int requestCode1, int resultCode, Intent data) -> {
                    if (requestCode1 == requestCode) {
                        try {
                            // If the picker returns no data or no ITEM_SELECIONADO extra, the
                            // field stays as it was, but the finally block still removes the
                            // listener.
                            if (data != null) {
                                String strItemSelecionado = data.getStringExtra("ITEM_SELECIONADO");
                                if (strItemSelecionado != null) {
                                    Object item = jsonSerializer.deserialize(strItemSelecionado, tpEntidade);
                                    bind.accept(item);
                                    edt.setText(displayFunc.apply(item));
                                    // The "x" label marks a filled field, so the next click clears
                                    // it; clearing restores "...".
                                    btn.setText("x");
                                    onChange();
                                }
                            }
                        } finally {
                            activityResultListeners.remove(requestCode);
                        }
                    }
                    return true;
                });
                // The intent the caller passed in is reused and changed in place on every click.
                intent.putExtra("VIEW_ID", idEdtText);
                intent.putExtra("MODO_BUSCA", true);
                formularioPadraoDependencies.getActivity().startActivityForResult(intent, requestCode);
            }
            else {
                btn.setText("...");
                bind.accept(null);
                edt.setText("");
                onChange();
            }
        });
        bindFunc.accept(edt);
        editControls.add(edt);
    }

    public void bindRequiredLookup(int idEdtText, int idBtnLookup, @NonNull Function<Object, String> displayFunc, @NonNull Consumer<EditText> bindFunc, @NonNull Consumer<Object> bind, @NonNull Intent intent, @NonNull Object tpEntidade, int requestCode) {
        EditText edt = formularioPadraoDependencies.findViewById(idEdtText);
        Button btn = formularioPadraoDependencies.findViewById(idBtnLookup);
        // Differs from bindLookup only in this watcher, which flags the field once its text is
        // empty, such as after a clear.
        edt.addTextChangedListener(new RequiredFieldTextWatcher(edt));
        btn.setOnClickListener((v) -> {
            if (edt.getText().toString().isEmpty()) {
                activityResultListeners.putIfAbsent(requestCode, (int requestCode1, int resultCode, Intent data) -> {
                    if (requestCode1 == requestCode) {
                        try {
                            if (data != null) {
                                String strItemSelecionado = data.getStringExtra("ITEM_SELECIONADO");
                                if (strItemSelecionado != null) {
                                    Object item = jsonSerializer.deserialize(strItemSelecionado, tpEntidade);
                                    bind.accept(item);
                                    edt.setText(displayFunc.apply(item));
                                    btn.setText("x");
                                    onChange();
                                }
                            }
                        } finally {
                            activityResultListeners.remove(requestCode);
                        }
                    }
                    return true;
                });
                intent.putExtra("VIEW_ID", idEdtText);
                intent.putExtra("MODO_BUSCA", true);
                formularioPadraoDependencies.getActivity().startActivityForResult(intent, requestCode);
            }
            else {
                btn.setText("...");
                bind.accept(null);
                edt.setText("");
                onChange();
            }
        });
        bindFunc.accept(edt);
        editControls.add(edt);
    }

    /**
     * Disabled controls also drop out of the save check, because both hasError overloads require
     * isEnabled.
     */
    protected void setReadOnly(boolean readOnly) {
        for (EditText edt : editControls) {
            edt.setEnabled(!readOnly);
        }
        for (Spinner spn : spinnerControls) {
            spn.setEnabled(!readOnly);
        }
    }
    
    // -----------------------------Métodos e events listeners--------------------
    
    public PreferenceManager.OnActivityResultListener onActivityResult = new PreferenceManager.OnActivityResultListener() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Hands every result to each registered listener, and each listener ignores request
            // codes other than its own. The return value is false whatever the listeners return.
            for (Map.Entry<Integer, PreferenceManager.OnActivityResultListener> entry : activityResultListeners.entrySet()) {
                entry.getValue().onActivityResult(requestCode, resultCode, data);
            }
            return false;
        }
    };

    /**
     * In the code shown, only the required spinner callbacks read this flag.
     */
    protected boolean onChangeHabilitado = true;

    /**
     * Hook called after every bound value change; the default does nothing.
     */
    public void onChange() {

    }

    public void inicializarComponentes() {

    }

    public void iniciaTela(Intent intent) {
        try {
            // Edit mode prefers the ITEM JSON extra and falls back to getItemSelecionado with
            // ITEM_ID. Fields are filled only when an item results.
            if (CONTEXT_SCREEN == 0) {//Preparação para alteração
                title.setText(res.getString(formularioPadraoDependencies.getTitleEditId()));
                String strItemSelecionado = intent.getStringExtra("ITEM");
                itemSelecionadoId = intent.getIntExtra("ITEM_ID", 0);
                itemSelecionadoIndex = intent.getIntExtra("ITEM_INDEX", 0);
                if (strItemSelecionado != null) {
                    itemSelecionado = jsonSerializer.deserialize(strItemSelecionado, typeReference);
                }
                else {
                    itemSelecionado = getItemSelecionado(intent, itemSelecionadoId);
                }
                if (itemSelecionado != null) {
                    // The finally block turns change notification back on even if preencherCampos
                    // throws.
                    onChangeHabilitado = false;
                    try {
                        preencherCampos();
                    }
                    finally {
                        onChangeHabilitado = true;
                    }
                }
            }
            else if (CONTEXT_SCREEN == 1) {//Preparação para inclusão
                // Insert mode always fills the fields, with whatever novo and gerarDadosDeTeste
                // produced.
                title.setText(res.getString(formularioPadraoDependencies.getTitleInsertId()));
                itemSelecionado = novo(intent);
                gerarDadosDeTeste();
                onChangeHabilitado = false;
                try {
                    preencherCampos();
                }
                finally {
                    onChangeHabilitado = true;
                }
            }
        }
        catch (Exception ex) {
            // Any failure while loading or filling the form is shown with its exception class and
            // message, and the form stays open.
            ShowError.show(getOuter(),formularioPadraoDependencies.getString(R.string.txt_erro_ao_preencher_a_tela) + ": " + ex.toString());
        }
    }

    /**
     * Runs in insert mode only, after novo and before the fields are filled.
     */
    public void gerarDadosDeTeste() {

    }

    /**
     * Throwing from here aborts the save; the save handler shows the exception text in an error
     * dialog.
     */
    public void validar() throws Exception {

    }

    /**
     * Returning false leaves the form open with no result set; returning true lets fechar decide
     * whether to finish.
     */
    public boolean alterar() {
        return true;
    }

    public boolean inserir() {
        return true;
    }

    /**
     * Called from onCreate and in insert mode; the default yields null.
     */
    public T novo(Intent intent) {
        return null;
    }

    /**
     * Consulted in edit mode only when the intent has no ITEM extra.
     */
    public T getItemSelecionado(Intent intent, Integer id) {
        return null;
    }

    public void preencherCampos() {

    }

    public View.OnClickListener btnCancelarClick = v -> {
        try {
            Intent i = new Intent();
            // RESULT_CANCELED is set first, with the same intent that cancelar may fill with
            // extras before it confirms.
            formularioPadraoDependencies.setResult(Activity.RESULT_CANCELED, i);
            cancelar(i, confirm -> {
               if (confirm) {
                   // A cancel that hands data back (a sequence item form returns its group, with
                   // the deletions made there) reports RESULT_OK, the only result its caller reads.
                   if (i.getExtras() != null)
                       formularioPadraoDependencies.setResult(Activity.RESULT_OK, i);
                   formularioPadraoDependencies.finish();
               }
            });
        }
        catch (Exception ex) {
            error(ex);
        }
    };

    /**
     * Default confirms at once. An override may call back later, or with false to keep the form
     * open, and may put extras into resultado.
     */
    public void cancelar(Intent resultado, Consumer<Boolean> callback) {
        callback.accept(true);
    }

    /**
     * A spinner blocks saving only if it is visible, shown and enabled and its selected row
     * carries an error; a spinner with no selected view never blocks.
     */
    protected boolean hasError(Spinner spn) {
        return spn.getVisibility() == View.VISIBLE && spn.isShown() && spn.isEnabled() && spn.getSelectedView() != null && ((TextView) spn.getSelectedView()).getError() != null;
    }

    /**
     * Hidden or disabled fields never block saving, even while they still hold an error.
     */
    protected boolean hasError(EditText edt) {
        return edt.getVisibility() == View.VISIBLE && edt.isShown() && edt.isEnabled() && edt.getError() != null;
    }

    /**
     * EditText and spinner errors block saving; they and validar() exceptions end in an error
     * dialog.
     */
    protected View.OnClickListener btnSalvarClick = v -> {
        try {
            boolean erro = false;
            // The mode is read once, before validation, and decides between inserir and alterar.
            boolean inseriu = CONTEXT_SCREEN == 1;
            // Every control is checked without stopping early; only the combined flag matters.
            for (EditText edt: editControls) {
                if (hasError(edt)) {
                    erro = true;
                }
            }
            for (Spinner spn: spinnerControls) {
                if (hasError(spn)) {
                    erro = true;
                }
            }

            if (erro) {
                ShowError.show(getOuter(), res.getString(R.string.txt_preencha_corretamente_os_dados));
                return;
            }

            validar();

            // A false return from inserir or alterar ends the click silently.
            if (inseriu ? inserir() : alterar()) {
                Intent i = new Intent();
                formularioPadraoDependencies.setResult(Activity.RESULT_OK, i);
                // fechar can fill the result intent and can stop finishing after RESULT_OK has
                // been set.
                if (fechar(i)) {
                    formularioPadraoDependencies.finish();
                }
            }
        }
        catch (Exception ex) {
            ShowError.show(getOuter(), res.getString(R.string.txt_ocorreu_um_ao_salvar) + ": " + ex.toString());
        }
    };

    /**
     * Default lets the form finish after a successful save.
     */
    public boolean fechar(Intent resultado) {
        return true;
    }


}

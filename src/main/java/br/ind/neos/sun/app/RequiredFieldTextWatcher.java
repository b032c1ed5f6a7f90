package br.ind.neos.sun.app;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.Consumer;

/**
 * Implementação de TextWatcher usada para validar campos obrigatórios em Formulários Padrão.
 */
public class RequiredFieldTextWatcher implements TextWatcher {
    /**
     * When a validation callback and message view are set, the message view takes the place of the
     * EditText's error icon.
     */
    private Consumer<Boolean> onValidate = null;
    private TextView txtMessage = null;
    private EditText editText = null;

    /**
     * Método para instanciar o TextWatcher.
     * @param txtRequiredField EditText.
     */
    public RequiredFieldTextWatcher(EditText txtRequiredField) {
        editText = txtRequiredField;
        // Marks a field that starts out empty as soon as the watcher is created, before the user
        // types anything.
        String currentValue = editText.getText().toString();
        if (currentValue.isEmpty()) {
            editText.setError(editText.getContext().getString(R.string.txt_campo_obrigatorio));
        }
    }

    /**
     * Método para instanciar o TextWatcher.
     * @param txtRequiredField EditText.
     * @param onValidate Consumer usado para validar o campo.
     * @param validationMessage TextView usada para exibir mensagens referentes a validação do campo.
     */
    public RequiredFieldTextWatcher(EditText txtRequiredField, Consumer<Boolean> onValidate, TextView validationMessage) {
        editText = txtRequiredField;
        this.onValidate = onValidate;
        txtMessage = validationMessage;
        String currentValue = editText.getText().toString();
        if (currentValue.isEmpty()) {
            txtMessage.setText(R.string.txt_campo_obrigatorio);
        }
    }

    /**
     * Trigger executado antes do texto ser alterado.
     * @param s The text view's text, as a CharSequence
     * @param start The starting offset of the text that will be changed
     * @param count The length of text that will be changed
     * @param after The length of the new text that will replace it
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Trigger executado enquanto o texto está sendo alterado.
     * @param s The text view's text, as a CharSequence
     * @param start The starting offset of the text that was changed
     * @param before The length of text that was replaced at this location
     * @param count The length of the new text that replaced it
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Trigger executado após o texto ser alterado. Executa a validação do campo.
     * @param editable The text view's text, as an Editable
     */
    public void afterTextChanged(Editable editable) {
        // Reads the text from the EditText itself, not from the Editable argument. Any non-empty
        // text counts as valid, including whitespace only.
        String value = editText.getText().toString();
        boolean valid = value != null && value.length() > 0;

        if(onValidate != null)
            onValidate.accept(valid);

        if(txtMessage != null) {
            // INVISIBLE, not GONE, so the layout does not shift when the message toggles.
            txtMessage.setVisibility(valid ? View.INVISIBLE : View.VISIBLE);
        } else {
            // Passing null to setError removes the error indicator.
            editText.setError(valid ? null : editText.getContext().getString(R.string.txt_campo_obrigatorio));
        }
    }
}

/*
 * Turns an EditText into an integer field. The constructors set a numeric keyboard, signed when
 * negatives are allowed, and align the text right. numberMask rewrites the text as
 * Formatter.formatInt output with the cursor at the end. On each edit, onTextChanged reformats the
 * text, reports validity to onValidate and hands the parsed value to onChange. afterTextChanged
 * shows a required-field or invalid-number message, either in txtMessage or as the EditText error.
 * The enabled flag and the watcher's removal inside numberMask keep its own setText from
 * re-entering.
 */
package br.ind.neos.sun.app;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.ind.neos.sun.framework.Convert;
import br.ind.neos.sun.framework.Formatter;

import java.util.function.Consumer;

public class IntegerFieldTextWatcher implements TextWatcher {

    private EditText edt;
    private Consumer<Boolean> onValidate = null;
    private Consumer<Integer> onChange;
    private TextView txtMessage = null;
    private boolean enabled = true;
    private boolean allowNegative;
    private boolean required;

    /**
     * Variant that reports validity to onValidate and shows messages in txtMessage, which it
     * writes to at once.
     */
    public IntegerFieldTextWatcher(EditText edt, Consumer<Boolean> onValidate, TextView txtMessage, boolean allowNegative, boolean required) {
        super();
        this.onValidate = onValidate;
        this.edt = edt;
        this.txtMessage = txtMessage;
        this.txtMessage.setText(R.string.txt_numero_invalido);
        this.allowNegative = allowNegative;
        this.required = required;
        edt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD | (allowNegative ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0));
        // Clearing the transformation method keeps the password input variation from masking the
        // digits.
        edt.setTransformationMethod(null);
        edt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // The required error is set at construction only when the field is empty, shown and
        // enabled at that moment.
        if (required && edt.isShown() && edt.isEnabled() && edt.getText().toString().isEmpty()) {
            edt.setError(edt.getContext().getString(R.string.txt_campo_obrigatorio));
        }

        numberMask(edt.getText().toString());
    }

    /**
     * lastText lets numberMask skip rewriting identical text; lastValue lets onTextChanged skip
     * notifying an unchanged number.
     */
    private String lastText;
    private Integer lastValue;

    public IntegerFieldTextWatcher(EditText edt, Consumer<Integer> onChange, boolean allowNegative, boolean required) {
        super();
        this.edt = edt;
        this.allowNegative = allowNegative;
        this.required = required;
        this.onChange = onChange;
        edt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD | (allowNegative ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0));
        edt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        edt.setTransformationMethod(null);

        if (required && edt.isShown() && edt.isEnabled() && edt.getText().toString().isEmpty()) {
            edt.setError(edt.getContext().getString(R.string.txt_campo_obrigatorio));
        }

        numberMask(edt.getText().toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int lengthbefore) {
        if (!enabled) {
            return;
        }

        // Empty text counts as valid unless the field is required; any other text is valid when
        // numberMask can parse it.
        boolean validado = s.length() > 0 ? numberMask(s.toString()) : !required;

        if (onValidate != null) {
            onValidate.accept(validado);
        }

        if (onChange != null) {
            Integer value = null;
            if (s.length() > 0) {
                // Dots are removed and a comma becomes a dot before conversion, so "1.234" becomes
                // "1234" and then 1234.
                value = Convert.toInt32(s.toString().replace(".", "").replace(",", "."));
            }
            // Empty text gives null, which is never sent but still resets lastValue, so typing the
            // same number again notifies once more.
            if (value != null && !value.equals(lastValue)) {
                onChange.accept(value);
            }
            lastValue = value;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Validation runs only while the field is shown and enabled and the watcher is not inside
        // numberMask.
        if (edt.isShown() && edt.isEnabled() && enabled) {
            boolean valido = true;
            boolean isVazio = edt.getText().toString().isEmpty();
            if (!isVazio) {
                try {
                    int valor = Integer.parseInt(edt.getText().toString().replace(".", "").replace(",", "."));
                    valido = allowNegative || valor >= 0;
                } catch (Exception ex) {
                    valido = false;
                }
            }
            else if (required){
                valido = false;
            }

            if (!valido) {
                // An empty required field gets the required-field message; anything else that
                // fails, such as a negative when negatives are not allowed, gets the
                // invalid-number message.
                String msg = isVazio && required ? edt.getContext().getString(R.string.txt_campo_obrigatorio) : edt.getContext().getString(R.string.txt_numero_invalido);
                edt.setError(msg);
                if (txtMessage != null) {
                    txtMessage.setText(msg);
                    txtMessage.setVisibility(View.VISIBLE);
                }
                else {
                    edt.setError(msg);
                }
            }
            else {
                if (txtMessage != null) {
                    txtMessage.setText("");
                    txtMessage.setVisibility(View.INVISIBLE);
                }
                else {
                    edt.setError(null);
                }
            }
        }
    }

    public boolean numberMask(String s) {
        boolean validado = false;
        if (!enabled) {
            return false;
        }

        // The watcher is detached while it rewrites the text, and the outer finally block
        // re-attaches it even on failure.
        this.edt.removeTextChangedListener(this);
        try {
            // Only the part before the first comma is kept, so "12,5" is parsed as 12.
            String[] splitteds = s.split(",");
            String val = splitteds.length > 1 ? Formatter.formatInt(Integer.parseInt(splitteds[0])) : s;
            val = val.replace(".","");

            this.enabled = false;
            try {
                s = Formatter.formatInt(Integer.parseInt(val.replace(".", "").replace(",", ".")));
                // Text that is already formatted is not set again; the cursor still moves to the
                // end.
                if (!s.equals(lastText)) {
                    this.edt.setText(s);
                }
                lastText = s;
                edt.setSelection(edt.getText().length());
                validado = true;
            }
            catch (Exception ex) {
                validado = false;
            }
            finally {
                this.enabled = true;
            }
        } catch (Exception e) {
            validado = false;
        } finally {
            this.edt.addTextChangedListener(this);
        }
        return validado;
    }

}

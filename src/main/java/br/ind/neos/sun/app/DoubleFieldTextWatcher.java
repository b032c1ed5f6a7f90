package br.ind.neos.sun.app;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.widget.EditText;

import java.util.function.Consumer;

/**
 * TextWatcher que mantém um EditText como número decimal no formato brasileiro ("1.234,56":
 * ponto separa milhares, vírgula separa os decimais), marca campo obrigatório ou número inválido e
 * informa as mudanças de valor. Como o IntegerFieldTextWatcher, o construtor já registra o watcher
 * no EditText.
 */
public class DoubleFieldTextWatcher implements TextWatcher {

    private EditText edt;
    private Consumer<Double> onChange;
    private boolean enabled = true;
    private boolean allowNegative;
    private boolean required;
    /**
     * Casas decimais aceitas; -1 aceita qualquer quantidade.
     */
    private int decimals;
    private Double lastValue;

    public DoubleFieldTextWatcher(EditText edt, Consumer<Double> onChange, boolean allowNegative, boolean required) {
        this(edt, onChange, allowNegative, required, -1);
    }

    public DoubleFieldTextWatcher(EditText edt, Consumer<Double> onChange, boolean allowNegative, boolean required, int decimals) {
        super();
        this.edt = edt;
        this.onChange = onChange;
        this.allowNegative = allowNegative;
        this.required = required;
        this.decimals = decimals;
        // Teclado numérico; são aceitos dígitos, o ponto de milhar, a vírgula e, se permitido, o
        // sinal de menos.
        edt.setKeyListener(DigitsKeyListener.getInstance(allowNegative ? "0123456789.,-" : "0123456789.,"));
        edt.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | (allowNegative ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0));
        edt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        if (required && edt.isShown() && edt.isEnabled() && edt.getText().toString().isEmpty()) {
            edt.setError(edt.getContext().getString(R.string.txt_campo_obrigatorio));
        }

        // Masks the initial text and, through the finally in numberMask, registers this watcher on
        // the EditText, so callers do not add it themselves.
        numberMask(edt.getText().toString());
    }

    /**
     * Converte o texto no formato brasileiro; texto vazio ou inválido dá null.
     */
    private static Double parse(String s) {
        try {
            // Dots are dropped and the comma becomes the decimal point: "1.234,56" gives 1234.56,
            // and "1.2" gives 12. Empty text throws inside, so it gives null.
            return Double.parseDouble(s.replace(".", "").replace(",", "."));
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!enabled) {
            return;
        }

        // Empty text is not masked.
        if (s.length() > 0) {
            numberMask(s.toString());
        }

        if (onChange != null) {
            // Lido do campo, pois a máscara pode ter trocado o texto. Como no campo inteiro, só
            // valores não nulos e diferentes do último são informados.
            Double value = parse(edt.getText().toString());
            // Clearing the field sets lastValue to null without a callback, so typing the same
            // value again is reported again.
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
        // The error mark is only updated on a visible, enabled field, and not while the mask is
        // rewriting the text.
        if (edt.isShown() && edt.isEnabled() && enabled) {
            String texto = edt.getText().toString();
            boolean isVazio = texto.isEmpty();
            boolean valido = true;
            if (!isVazio) {
                Double valor = parse(texto);
                // A negative number is invalid unless allowNegative is set.
                valido = valor != null && (allowNegative || valor >= 0);
            } else if (required) {
                valido = false;
            }

            if (!valido) {
                edt.setError(isVazio && required ? edt.getContext().getString(R.string.txt_campo_obrigatorio) : edt.getContext().getString(R.string.txt_numero_invalido));
            } else {
                edt.setError(null);
            }
        }
    }

    /**
     * Descarta as casas decimais além das aceitas (por exemplo "1,239" com 2 casas vira "1,23").
     * O watcher sai do EditText enquanto troca o texto e volta no finally, ficando registrado
     * também quando criado.
     * @return true se o texto é um número válido.
     */
    public boolean numberMask(String s) {
        // While enabled is false the mask is setting the text itself. Returning here leaves the
        // listener registration as it is.
        if (!enabled) {
            return false;
        }

        // Detached while setText runs so the change does not call this watcher again. The finally
        // always adds it back, even on an early return.
        this.edt.removeTextChangedListener(this);
        try {
            // Invalid or empty text is left as typed and only reported as false.
            if (parse(s) == null) {
                return false;
            }
            int virgula = s.indexOf(',');
            // Example with 2 decimals: "1,239" has the comma at 1, and 5 - 1 - 1 = 3 > 2, so
            // substring(0, 4) gives "1,23". With 0 decimals, "12,5" becomes "12".
            if (decimals >= 0 && virgula >= 0 && s.length() - virgula - 1 > decimals) {
                String texto = s.substring(0, decimals > 0 ? virgula + 1 + decimals : virgula);
                this.enabled = false;
                try {
                    this.edt.setText(texto);
                    // Puts the cursor back at the end after the rewrite.
                    this.edt.setSelection(texto.length());
                } finally {
                    this.enabled = true;
                }
            }
            return true;
        } finally {
            this.edt.addTextChangedListener(this);
        }
    }
}

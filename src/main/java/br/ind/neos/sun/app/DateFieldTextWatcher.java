package br.ind.neos.sun.app;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

/**
 * TextWatcher de campos de data no formato dd/MM/yyyy (o que Convert.toDate lê e
 * Formatter.formatDate escreve): insere as barras enquanto se digita, marca campo obrigatório ou
 * data inválida e informa a data ou a validade do campo. Deve ser adicionado ao EditText por quem
 * o cria.
 */
public class DateFieldTextWatcher implements TextWatcher {

    private EditText edt;
    private Consumer<Date> onChange = null;
    private Consumer<Boolean> onValidate = null;
    private TextView txtMessage = null;
    private boolean required;
    private boolean enabled = true;

    public DateFieldTextWatcher(EditText edt, Consumer<Date> onChange, boolean required) {
        this.edt = edt;
        this.onChange = onChange;
        this.required = required;
        edt.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);

        // The error icon is only put on a visible, enabled field, both here and in
        // afterTextChanged.
        if (required && edt.getText().length() == 0 && edt.isShown() && edt.isEnabled()) {
            edt.setError(edt.getContext().getString(R.string.txt_campo_obrigatorio));
        }
    }

    /**
     * A mensagem de validação vai para txtMessage em vez do ícone de erro do EditText.
     */
    public DateFieldTextWatcher(EditText edt, Consumer<Boolean> onValidate, TextView txtMessage, boolean required) {
        this.edt = edt;
        this.onValidate = onValidate;
        this.txtMessage = txtMessage;
        this.required = required;
        edt.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);

        // Unlike the other constructor, the message is shown whatever the field's visibility, and
        // txtMessage must not be null.
        if (required && edt.getText().length() == 0) {
            txtMessage.setText(R.string.txt_campo_obrigatorio);
        }
    }

    /**
     * Data completa e existente (31/02/2020 não é aceita); caso contrário null.
     */
    private static Date parse(String s) {
        // Text shorter than dd/MM/yyyy is incomplete, so no date is reported while typing.
        if (s.length() != 10) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        // Strict parsing rejects an out-of-range day or month such as 32/01/2020 instead of
        // rolling it into the next month.
        format.setLenient(false);
        try {
            return format.parse(s);
        } catch (ParseException ex) {
            return null;
        }
    }

    /**
     * Mantém só os dígitos (até 8) e põe as barras depois do dia e do mês: "0102" vira "01/02".
     */
    private static String mask(String s) {
        // Example: "12032020" and a pasted "12-03-2020" both become "12/03/2020", and a ninth
        // digit is dropped.
        String digitos = s.replaceAll("[^0-9]", "");
        if (digitos.length() > 8) {
            digitos = digitos.substring(0, 8);
        }
        StringBuilder texto = new StringBuilder();
        for (int i = 0; i < digitos.length(); i++) {
            if (i == 2 || i == 4) {
                texto.append('/');
            }
            texto.append(digitos.charAt(i));
        }
        return texto.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!enabled) {
            return;
        }

        String texto = mask(s.toString());
        if (!texto.equals(s.toString())) {
            // A troca do texto chama este método de novo; enabled evita a repetição.
            enabled = false;
            try {
                s.replace(0, s.length(), texto);
            } finally {
                enabled = true;
            }
        }

        Date data = parse(texto);
        boolean isVazio = texto.isEmpty();
        // An empty field is valid only when not required, and a filled one only when it holds a
        // real date.
        boolean valido = isVazio ? !required : data != null;

        if (onValidate != null) {
            onValidate.accept(valido);
        }

        // onChange gets a date, or null for an empty field. Partial or invalid text leaves the
        // last value reported unchanged.
        if (onChange != null && (data != null || isVazio)) {
            onChange.accept(data);
        }

        String msg = valido ? null : edt.getContext().getString(isVazio ? R.string.txt_campo_obrigatorio : R.string.txt_data_invalida);
        if (txtMessage != null) {
            txtMessage.setText(msg != null ? msg : "");
            // INVISIBLE keeps the message's space in the layout, so the form does not shift as it
            // appears.
            txtMessage.setVisibility(valido ? View.INVISIBLE : View.VISIBLE);
        } else if (edt.isShown() && edt.isEnabled()) {
            edt.setError(msg);
        }
    }
}

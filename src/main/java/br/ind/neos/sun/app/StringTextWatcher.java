package br.ind.neos.sun.app;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.function.Consumer;

/**
 * TextWatcher que informa o texto atual do campo a cada alteração.
 */
public class StringTextWatcher implements TextWatcher {
    /**
     * Receives the whole current text, not the changed range; an emptied field gives "".
     */
    private Consumer<String> onChange;

    public StringTextWatcher(Consumer<String> onChange) {
        this.onChange = onChange;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Roda depois dos watchers adicionados antes deste (por exemplo o RequiredFieldTextWatcher),
     * que também agem em afterTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // onChange must not be null; it is called without a check.
        onChange.accept(s.toString());
    }
}

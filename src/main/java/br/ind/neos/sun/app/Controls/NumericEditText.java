/*
 * EditText that keeps a parsed numeric value in the public field value. setPrecision picks the
 * text watcher: a decimal watcher when precision is above 0 and an integer watcher otherwise. Both
 * update value and pass a string formatted with that precision to the consumer set through
 * setOnChangeListener. dispose and finalize remove the current watcher from the view.
 */
package br.ind.neos.sun.app.Controls;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import br.ind.neos.sun.app.DoubleFieldTextWatcher;
import br.ind.neos.sun.app.IntegerFieldTextWatcher;
import br.ind.neos.sun.framework.Formatter;

import java.util.function.Consumer;

public class NumericEditText extends androidx.appcompat.widget.AppCompatEditText {
    /**
     * Null until a watcher reports a value. Integer input is widened to double, so 12 becomes
     * 12.0.
     */
    public Double value = null;

    private boolean disposed = false;
    /**
     * Latest watcher built by setPrecision, kept so the next call or dispose can remove it.
     */
    private TextWatcher _lastTextWatcher;
    private Consumer<String> _onChangeListener;

    public NumericEditText(Context context) {
        super(context);
    }

    public NumericEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumericEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Removes the previous watcher before building a new one. For example, 2 selects the decimal
     * watcher, while 0 or any negative value selects the integer one.
     */
    public void setPrecision(final int precision)
    {
        // Removendo listener anterior
        if (_lastTextWatcher != null)
            super.removeTextChangedListener(_lastTextWatcher);

        // Adicionando novo listener
        if (precision > 0)
            _lastTextWatcher = new DoubleFieldTextWatcher(this, (Double novoValor) -> {
                        this.value = novoValor;

                        if (_onChangeListener != null)
                            _onChangeListener.accept(Formatter.formatDouble(novoValor, precision));
                    }, true, false, precision);
        else
            _lastTextWatcher = new IntegerFieldTextWatcher(this, (Integer novoValor) -> {
                        // A null integer leaves value null instead of converting it.
                        this.value = (novoValor != null ? ((Integer)novoValor).doubleValue() : null);

                        if (_onChangeListener != null)
                            _onChangeListener.accept(Formatter.formatDouble(this.value, precision));
                    }, true, false);
    }

    /**
     * The listener is read at each change, so replacing it takes effect immediately without
     * calling setPrecision again.
     */
    public void setOnChangeListener(Consumer<String> novoListener) {
        _onChangeListener = novoListener;
    }

    public void dispose()
    {
        if (_lastTextWatcher != null)
            super.removeTextChangedListener(_lastTextWatcher);

        disposed = true;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }
}

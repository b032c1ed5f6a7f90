/*
 * Lets the user pick one test type from a spinner and hands it back to the calling screen.
 * onCreate binds the spinner first, then registers a LiveData observer that installs the option
 * list as the spinner's adapter, and then loads the options from TipoDeEnsaioController into that
 * LiveData. The spinner's selection listener stores the chosen object in tipoDeEnsaio, which the
 * save button reads. Save returns the selection as JSON under the extra "TIPO_DE_ENSAIO" with
 * RESULT_OK, while cancel finishes without setting a result.
 */
package br.ind.neos.sun.app.Sequencia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import br.ind.neos.sun.app.ActivitySettings;
import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.SpinnerOption;
import br.ind.neos.sun.app.SpinnerOptions;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.domain.controller.TipoDeEnsaioController;
import br.ind.neos.sun.domain.model.TipoDeEnsaio;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class AdicionarTipoDeEnsaioActivity extends AppCompatActivity {
    protected IJsonSerializer jsonSerializer = JsonSerializerFactory.createNew();
    /**
     * onActivityResult forwards every incoming result to each listener in this map, so the Integer
     * keys only identify entries and play no part in dispatch.
     */
    protected HashMap<Integer, PreferenceManager.OnActivityResultListener> activityResultListeners = new HashMap<>();
    protected TipoDeEnsaioController tipoDeEnsaioController;

    /**
     * Starts with an empty option set rather than null, so the supplier handed to the spinner
     * listener always has a set to read before the controller data arrives.
     */
    MutableLiveData<SpinnerOptions> edtTipoDeEnsaioOptions = new MutableLiveData<>(new SpinnerOptions());
    protected Spinner edtTipoDeEnsaio;
    /**
     * Stays null until the listener reports a selection, and the save button refuses to finish
     * while it is null.
     */
    protected TipoDeEnsaio tipoDeEnsaio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adicionar_tipo_de_ensaio);
        ActivitySettings.configure(this);
        tipoDeEnsaioController = new TipoDeEnsaioController(AppContext.getInstance(this));

        // The first consumer stores the spinner in edtTipoDeEnsaio, and this has to happen before
        // the observer below uses that field as its adapter target.
        bindCustomRequiredSpinner(
                R.id.AdicionarTipoDeEnsaioActivity_cmb_tipoDeEnsaio,
                spinner -> { this.edtTipoDeEnsaio = spinner; },
                value -> { tipoDeEnsaio = (TipoDeEnsaio) value; },
                () -> edtTipoDeEnsaioOptions.getValue()
        );

        Button btnSalvar = findViewById(R.id.AdicionarTipoDeEnsaioActivity_btnSalvar);
        btnSalvar.setOnClickListener(view -> {
            if (tipoDeEnsaio == null) {
                ShowError.show(this, "Selecione o tipo de ensaio.");
                return;
            }

            Intent returnIntent = new Intent();
            // The caller receives a JSON string, not the object, and has to deserialize it with a
            // compatible serializer.
            returnIntent.putExtra("TIPO_DE_ENSAIO", this.jsonSerializer.serialize(tipoDeEnsaio));
            this.setResult(Activity.RESULT_OK, returnIntent);
            this.finish();
        });

        Button btnCancelar = findViewById(R.id.AdicionarTipoDeEnsaioActivity_btnCancelar);
        btnCancelar.setOnClickListener(view -> {
            this.finish();
        });

        // Registered after the spinner field has been assigned, so each new option set pushed into
        // the LiveData is applied to a non-null spinner.
        edtTipoDeEnsaioOptions.observe(this, spinnerOptions -> SpinnerOptions.setAdapter(this, edtTipoDeEnsaio, spinnerOptions));
        // Passing true publishes the loaded list to the LiveData, which is what triggers the
        // adapter update through the observer above.
        preencher_TipoDeEnsaioOptions(true);
    }

    /**
     * While false, the spinner listener returns at once, ignoring selections and skipping the
     * required-field check.
     */
    private boolean onChangeHabilitado = true;

    private void onChange() {}

    /**
     * Loads all records with an empty filter string and wraps each as an option keyed by id,
     * labelled by nome and carrying the record itself. On error it shows the message and yields an
     * empty set. With alterarValor false the list is only returned and the spinner is left
     * untouched.
     */
    private SpinnerOptions preencher_TipoDeEnsaioOptions(boolean alterarValor) {
        Result<GetResponse<TipoDeEnsaio>> result = (Result) tipoDeEnsaioController.getAll("");
        SpinnerOptions itens = new SpinnerOptions();

        if (result.isError()) {
            ShowError.show(this, result.toError().getError().getMessage());
        } else {
            for (TipoDeEnsaio item : result.getData().items) {
                itens.add(new SpinnerOption(item.id, item.nome, item));
            }
        }

        if (alterarValor) {
            edtTipoDeEnsaioOptions.setValue(itens);
        }

        return itens;
    }

    public void bindCustomRequiredSpinner(int resourceId, Consumer<Spinner> assignment, Consumer<Object> onChange, Supplier<SpinnerOptions> items) {
        Spinner spinner = findViewById(resourceId);

        SpinnerOptions.setOnItemSelectedListener(spinner, items, (index, value) -> {
            if (!onChangeHabilitado) {
                return;
            } else if (spinner.isShown() && spinner.isEnabled() && (index == null || index == Spinner.INVALID_POSITION)) {
                TextView view = (TextView) spinner.getSelectedView();

                if (view != null) {
                    view.setError(getString(R.string.txt_campo_obrigatorio));
                }

                if (view != null) {
                    view.setError(getString(R.string.txt_campo_obrigatorio));
                }
            }

            // The value is forwarded only while the adapter has entries, so an empty list never
            // overwrites tipoDeEnsaio.
            if (spinner.getCount() > 0) {
                onChange.accept(value);
                this.onChange();
            }
        });

        assignment.accept(spinner);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Map.Entry<Integer, PreferenceManager.OnActivityResultListener> activityResultListener : this.activityResultListeners.entrySet()) {
            activityResultListener.getValue().onActivityResult(requestCode, resultCode, data);
        }
    }
}

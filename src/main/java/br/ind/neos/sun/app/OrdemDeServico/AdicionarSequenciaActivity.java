/*
 * Collects two choices, an analyzer type and then a sequence group, and returns both to the
 * calling activity as JSON extras. Each choice comes from a lookup field wired by
 * bindRequiredLookup. Clicking its button while the field is empty launches a list activity and
 * registers a one-shot listener keyed by the request code. Clicking it while the field is filled
 * clears the choice. onActivityResult passes each result to the registered listeners, and every
 * completed or cleared choice calls onChange, which rebinds the sequence lookup to the list
 * activity that matches the chosen analyzer's tipoDeSequencia. Setting or clearing the analyzer
 * discards the current sequence, so the sequence must be picked again after each analyzer change.
 */
package br.ind.neos.sun.app.OrdemDeServico;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.ind.neos.sun.app.ActivitySettings;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.RequiredFieldTextWatcher;
import br.ind.neos.sun.app.Sequencia.abi.SequenciaAbiListActivity;
import br.ind.neos.sun.app.Sequencia.ape.SequenciaApeListActivity;
import br.ind.neos.sun.app.Sequencia.ase.SequenciaAseListActivity;
import br.ind.neos.sun.app.Sequencia.avm.SequenciaAvmListActivity;
import br.ind.neos.sun.app.Sequencia.jau.SequenciaJauListActivity;
import br.ind.neos.sun.app.Sequencia.jaump.SequenciaJaumpListActivity;
import br.ind.neos.sun.app.Sequencia.mdc.SequenciaMdcListActivity;
import br.ind.neos.sun.app.Sequencia.sim.SequenciaSimListActivity;
import br.ind.neos.sun.app.Sequencia.smp.SequenciaSmpListActivity;
import br.ind.neos.sun.app.Sequencia.sop.SequenciaSopListActivity;
import br.ind.neos.sun.app.Sequencia.spk.SequenciaSpkListActivity;
import br.ind.neos.sun.app.TipoDeEquipamento.TipoDeEquipamentoListActivity;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.domain.model.SequenciaAbiGrupo;
import br.ind.neos.sun.domain.model.SequenciaApeGrupo;
import br.ind.neos.sun.domain.model.SequenciaAseGrupo;
import br.ind.neos.sun.domain.model.SequenciaAvmGrupo;
import br.ind.neos.sun.domain.model.SequenciaGrupo;
import br.ind.neos.sun.domain.model.SequenciaJauGrupo;
import br.ind.neos.sun.domain.model.SequenciaJaumpGrupo;
import br.ind.neos.sun.domain.model.SequenciaMdcGrupo;
import br.ind.neos.sun.domain.model.SequenciaSimGrupo;
import br.ind.neos.sun.domain.model.SequenciaSmpGrupo;
import br.ind.neos.sun.domain.model.SequenciaSopGrupo;
import br.ind.neos.sun.domain.model.SequenciaSpkGrupo;
import br.ind.neos.sun.domain.model.TipoDeEquipamento;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

public class AdicionarSequenciaActivity extends AppCompatActivity {

    protected boolean onChangeHabilitado;
    /**
     * The lookup listeners use this serializer to deserialize picks, and the save button uses it
     * to serialize the result.
     */
    protected IJsonSerializer jsonSerializer = JsonSerializerFactory.createNew();
    /**
     * Every EditText passed through bindRequiredLookup is appended here, one entry per call.
     */
    protected List<EditText> editControls = new ArrayList<>();
    protected EditText edtTipoDeAnalisador;
    /**
     * Current analyzer choice. It is null until one is picked and again after the field is
     * cleared. Save refuses to finish while it is null, and onChange reads its tipoDeSequencia to
     * choose the sequence list.
     */
    protected TipoDeEquipamento tipoDeAnalisador;
    protected EditText edtSequencia;
    protected TextView txtSequencia;
    /**
     * Current sequence choice, held as the SequenciaGrupo base type whichever list supplied it. It
     * is reset to null whenever the analyzer is set or cleared.
     */
    protected SequenciaGrupo sequencia;
    /**
     * Anonymous TypeReference subclasses keep their full generic type at runtime, so Jackson can
     * build the right concrete class. bindRequiredLookup receives one as a plain Object and hands
     * it to jsonSerializer.deserialize.
     */
    protected TypeReference<TipoDeEquipamento> tipoDeEquipamentoTypeReference = new TypeReference<TipoDeEquipamento>() {};
    protected TypeReference<SequenciaAbiGrupo> sequenciaAbiGrupoTypeReference = new TypeReference<SequenciaAbiGrupo>() {};
    protected TypeReference<SequenciaAseGrupo> sequenciaAseGrupoTypeReference = new TypeReference<SequenciaAseGrupo>() {};
    protected TypeReference<SequenciaApeGrupo> sequenciaApeGrupoTypeReference = new TypeReference<SequenciaApeGrupo>() {};
    protected TypeReference<SequenciaAvmGrupo> sequenciaAvmGrupoTypeReference = new TypeReference<SequenciaAvmGrupo>() {};
    protected TypeReference<SequenciaJauGrupo> sequenciaJauGrupoTypeReference = new TypeReference<SequenciaJauGrupo>() {};
    protected TypeReference<SequenciaJaumpGrupo> sequenciaJaumpGrupoTypeReference = new TypeReference<SequenciaJaumpGrupo>() {};
    protected TypeReference<SequenciaSimGrupo> sequenciaSimGrupoTypeReference = new TypeReference<SequenciaSimGrupo>() {};
    protected TypeReference<SequenciaSmpGrupo> sequenciaSmpGrupoTypeReference = new TypeReference<SequenciaSmpGrupo>() {};
    protected TypeReference<SequenciaSopGrupo> sequenciaSopGrupoTypeReference = new TypeReference<SequenciaSopGrupo>() {};
    protected TypeReference<SequenciaSpkGrupo> sequenciaSpkGrupoTypeReference = new TypeReference<SequenciaSpkGrupo>() {};
    protected TypeReference<SequenciaMdcGrupo> sequenciaMdcGrupoTypeReference = new TypeReference<SequenciaMdcGrupo>() {};
    /**
     * Pending lookup callbacks keyed by request code, so there is at most one per code: 101 for
     * the analyzer and 102 for the sequence. PreferenceManager.OnActivityResultListener is used
     * only for its (requestCode, resultCode, data) shape, and onActivityResult ignores its boolean
     * return.
     */
    protected HashMap<Integer, PreferenceManager.OnActivityResultListener> activityResultListeners = new HashMap<>();

    /**
     * Hides the sequence label and field until an analyzer is picked, wires the analyzer lookup,
     * then wires the save and cancel buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adicionar_sequencia);
        ActivitySettings.configure(this);

        edtSequencia = (EditText) findViewById(R.id.AdicionarSequenciaActivity_edt_sequencia);
        edtSequencia.setVisibility(View.GONE);
        txtSequencia = (TextView) findViewById(R.id.AdicionarSequenciaActivity_txt_sequencia);
        txtSequencia.setVisibility(View.GONE);

        this.bindRequiredLookup(
                R.id.AdicionarSequenciaActivity_edt_tipoDeAnalisador,
                R.id.AdicionarSequenciaActivity_btn_search_tipoDeAnalisador,
                (tipoDeEquipamento) -> ((TipoDeEquipamento)tipoDeEquipamento).nome,
                (edtTipoDeAnalisador) -> this.edtTipoDeAnalisador = edtTipoDeAnalisador,
                (tipoDeEquipamento) -> {
                    // Runs from the lookup listener before the field text is set and before
                    // onChange. It also runs with null when the field is cleared.
                    tipoDeAnalisador = (TipoDeEquipamento)tipoDeEquipamento;
                    // Dropping the sequence and emptying its field means the next click on the
                    // sequence button launches a search instead of clearing, because
                    // bindRequiredLookup branches on whether the field text is empty. The "..."
                    // label restores the search state of that button.
                    sequencia = null;
                    edtSequencia.setText("");
                    ((Button) findViewById(R.id.AdicionarSequenciaActivity_btn_search_sequencia)).setText("...");
                },
                new Intent(this, TipoDeEquipamentoListActivity.class),
                tipoDeEquipamentoTypeReference,
                101
        );

        Button button = (Button) findViewById(R.id.AdicionarSequenciaActivity_btnSalvar);
        button.setOnClickListener(v -> {
            // The checks run in this order, so with nothing chosen the user sees only the analyzer
            // message.
            if (tipoDeAnalisador == null) {
                ShowError.show(this, "Selecione o tipo de analisador/sumilador.");
                return;
            }
            if (sequencia == null) {
                ShowError.show(this, "Selecione a sequência.");
                return;
            }
            // Both extras hold JSON strings produced by jsonSerializer, not the objects
            // themselves.
            Intent intent = new Intent();
            intent.putExtra("TIPO_DE_ANALISADOR", jsonSerializer.serialize(tipoDeAnalisador));
            intent.putExtra("SEQUENCIA", jsonSerializer.serialize(sequencia));
            setResult(RESULT_OK, intent);
            finish();
        });

        button = (Button) findViewById(R.id.AdicionarSequenciaActivity_btnCancelar);
        // Finishing without setResult leaves the result as RESULT_CANCELED, so the caller receives
        // no extras.
        button.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Builds one toggle-style lookup whose button either starts searchIntent with
     * activityResultRequestCode or clears the choice, depending on whether the field text is
     * empty. nameOf turns a picked object into the displayed text, fieldSetter hands the found
     * EditText back to the caller, and valueSetter stores the picked object or null. Calling it
     * again for the same ids replaces the button's click listener, since setOnClickListener keeps
     * only one.
     */
    public void bindRequiredLookup(int editTextId, int buttonId,
                                   Function<Object, String> nameOf,
                                   Consumer<EditText> fieldSetter,
                                   Consumer<Object> valueSetter,
                                   Intent searchIntent,
                                   Object typeReference,
                                   int activityResultRequestCode) {
        EditText editText = findViewById(editTextId);
        Button button = findViewById(buttonId);
        editText.addTextChangedListener(new RequiredFieldTextWatcher(editText));
        button.setOnClickListener(v -> {
            // The field's text stands for the state. Empty means nothing is chosen, so the click
            // searches; any text means a choice exists, so the click clears it.
            if (editText.getText().toString().isEmpty()) {
                // putIfAbsent keeps an already pending listener for this code, so repeat clicks
                // before a result arrives register only one callback.
                activityResultListeners.putIfAbsent(activityResultRequestCode, (requestCode, resultCode, data) -> {
                    // onActivityResult calls every registered listener with every result, so each
                    // listener ignores codes other than its own.
                    if (requestCode == activityResultRequestCode) {
                        try {
                            // resultCode is not examined. A result with no data or no
                            // ITEM_SELECIONADO extra leaves the current choice untouched, while
                            // any extra that is found is taken as the pick.
                            if (data != null) {
                                String json = data.getStringExtra("ITEM_SELECIONADO");
                                if (json != null) {
                                    Object obj = jsonSerializer.deserialize(json, typeReference);
                                    // The value is stored before onChange runs, so for code 101
                                    // onChange already sees the new analyzer when it chooses which
                                    // sequence lookup to bind. The "x" label marks the button as a
                                    // clear action.
                                    valueSetter.accept(obj);
                                    editText.setText(nameOf.apply(obj));
                                    button.setText("x");
                                    onChange();
                                }
                            }
                            return true;
                        } finally {
                            // Removing the listener in finally makes it one-shot even when
                            // deserialization or a setter throws. The next search click then
                            // registers a fresh listener.
                            activityResultListeners.remove(activityResultRequestCode);
                        }
                    } else {
                        return true;
                    }
                });
                // The same Intent object is reused across clicks, and putExtra overwrites these
                // keys each time. The listener expects the list activity to send the pick back as
                // JSON under ITEM_SELECIONADO.
                searchIntent.putExtra("VIEW_ID", editTextId);
                searchIntent.putExtra("MODO_BUSCA", true);
                startActivityForResult(searchIntent, activityResultRequestCode);
            } else {
                // Clearing restores the search label, stores null through valueSetter and empties
                // the field, so the next click searches again. onChange then rebinds or hides the
                // sequence field.
                button.setText("...");
                valueSetter.accept(null);
                editText.setText("");
                onChange();
            }
        });
        // This runs at bind time, not on click, so the caller's field is set as soon as the lookup
        // is wired.
        fieldSetter.accept(editText);
        editControls.add(editText);
    }

    /**
     * Forwards each result to all pending listeners; listeners for other request codes return
     * without acting.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Map.Entry<Integer, PreferenceManager.OnActivityResultListener> entry: activityResultListeners.entrySet()) {
            entry.getValue().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called after every pick or clear in any lookup. With an analyzer set, it rebinds the
     * sequence lookup to the list activity and TypeReference that match tipoDeSequencia and shows
     * the sequence field. With no analyzer, it hides the sequence field. Every sequence binding
     * shares request code 102, since only one sequence lookup is live at a time.
     */
    public void onChange() {
        if (tipoDeAnalisador != null) {
            // Sequence lookup to bind, keyed by the analyzer's sequence type
            HashMap<Integer, Runnable> runnables = new HashMap<>();

            // The entries differ only in the list activity and the TypeReference. Each valueSetter
            // stores into sequencia through the SequenciaGrupo base type.
            runnables.put(0, () ->
                bindRequiredLookup(
                    R.id.AdicionarSequenciaActivity_edt_sequencia,
                    R.id.AdicionarSequenciaActivity_btn_search_sequencia,
                    (sequenciaGrupo) -> ((SequenciaGrupo)sequenciaGrupo).nome,
                    (edtSequencia) -> this.edtSequencia = edtSequencia,
                    (sequenciaGrupo) -> sequencia = (SequenciaGrupo)sequenciaGrupo,
                    new Intent(this, SequenciaAbiListActivity.class),
                    sequenciaAbiGrupoTypeReference,
                    102
                )
            );

            runnables.put(1, () ->
                bindRequiredLookup(
                    R.id.AdicionarSequenciaActivity_edt_sequencia,
                    R.id.AdicionarSequenciaActivity_btn_search_sequencia,
                    (sequenciaGrupo) -> ((SequenciaGrupo)sequenciaGrupo).nome,
                    (edtSequencia) -> this.edtSequencia = edtSequencia,
                    (sequenciaGrupo) -> sequencia = (SequenciaGrupo)sequenciaGrupo,
                    new Intent(this, SequenciaJauListActivity.class),
                    sequenciaJauGrupoTypeReference,
                    102
                )
            );

            runnables.put(2, () ->
                bindRequiredLookup(
                    R.id.AdicionarSequenciaActivity_edt_sequencia,
                    R.id.AdicionarSequenciaActivity_btn_search_sequencia,
                    (sequenciaGrupo) -> ((SequenciaGrupo)sequenciaGrupo).nome,
                    (edtSequencia) -> this.edtSequencia = edtSequencia,
                    (sequenciaGrupo) -> sequencia = (SequenciaGrupo)sequenciaGrupo,
                    new Intent(this, SequenciaJaumpListActivity.class),
                    sequenciaJaumpGrupoTypeReference,
                    102
                )
            );

            runnables.put(3, () ->
                bindRequiredLookup(
                    R.id.AdicionarSequenciaActivity_edt_sequencia,
                    R.id.AdicionarSequenciaActivity_btn_search_sequencia,
                    (sequenciaGrupo) -> ((SequenciaGrupo)sequenciaGrupo).nome,
                    (edtSequencia) -> this.edtSequencia = edtSequencia,
                    (sequenciaGrupo) -> sequencia = (SequenciaGrupo)sequenciaGrupo,
                    new Intent(this, SequenciaSmpListActivity.class),
                    sequenciaSmpGrupoTypeReference,
                    102
                )
            );

            runnables.put(4, () ->
                    bindRequiredLookup(
                            R.id.AdicionarSequenciaActivity_edt_sequencia,
                            R.id.AdicionarSequenciaActivity_btn_search_sequencia,
                            (sequenciaGrupo) -> ((SequenciaGrupo)sequenciaGrupo).nome,
                            (edtSequencia) -> this.edtSequencia = edtSequencia,
                            (sequenciaGrupo) -> sequencia = (SequenciaGrupo)sequenciaGrupo,
                            new Intent(this, SequenciaSimListActivity.class),
                            sequenciaSimGrupoTypeReference,
                            102
                    )
            );

            runnables.put(5, () ->
                bindRequiredLookup(
                    R.id.AdicionarSequenciaActivity_edt_sequencia,
                    R.id.AdicionarSequenciaActivity_btn_search_sequencia,
                    (sequenciaGrupo) -> ((SequenciaGrupo)sequenciaGrupo).nome,
                    (edtSequencia) -> this.edtSequencia = edtSequencia,
                    (sequenciaGrupo) -> sequencia = (SequenciaGrupo)sequenciaGrupo,
                    new Intent(this, SequenciaAseListActivity.class),
                    sequenciaAseGrupoTypeReference,
                    102
                )
            );

            // Keys 6, 7, 11 and 12 have no entry, the same as any value outside the listed ones.
            runnables.put(8, () ->
                bindRequiredLookup(
                    R.id.AdicionarSequenciaActivity_edt_sequencia,
                    R.id.AdicionarSequenciaActivity_btn_search_sequencia,
                    (sequenciaGrupo) -> ((SequenciaGrupo)sequenciaGrupo).nome,
                    (edtSequencia) -> this.edtSequencia = edtSequencia,
                    (sequenciaGrupo) -> sequencia = (SequenciaGrupo)sequenciaGrupo,
                    new Intent(this, SequenciaSopListActivity.class),
                    sequenciaSopGrupoTypeReference,
                    102
                )
            );

            runnables.put(9, () ->
                bindRequiredLookup(
                    R.id.AdicionarSequenciaActivity_edt_sequencia,
                    R.id.AdicionarSequenciaActivity_btn_search_sequencia,
                    (sequenciaGrupo) -> ((SequenciaGrupo)sequenciaGrupo).nome,
                    (edtSequencia) -> this.edtSequencia = edtSequencia,
                    (sequenciaGrupo) -> sequencia = (SequenciaGrupo)sequenciaGrupo,
                    new Intent(this, SequenciaAvmListActivity.class),
                    sequenciaAvmGrupoTypeReference,
                    102
                )
            );

            runnables.put(10, () ->
                bindRequiredLookup(
                    R.id.AdicionarSequenciaActivity_edt_sequencia,
                    R.id.AdicionarSequenciaActivity_btn_search_sequencia,
                    (sequenciaGrupo) -> ((SequenciaGrupo)sequenciaGrupo).nome,
                    (edtSequencia) -> this.edtSequencia = edtSequencia,
                    (sequenciaGrupo) -> sequencia = (SequenciaGrupo)sequenciaGrupo,
                    new Intent(this, SequenciaApeListActivity.class),
                    sequenciaApeGrupoTypeReference,
                    102
                )
            );

            runnables.put(13, () ->
                bindRequiredLookup(
                    R.id.AdicionarSequenciaActivity_edt_sequencia,
                    R.id.AdicionarSequenciaActivity_btn_search_sequencia,
                    (sequenciaGrupo) -> ((SequenciaGrupo)sequenciaGrupo).nome,
                    (edtSequencia) -> this.edtSequencia = edtSequencia,
                    (sequenciaGrupo) -> sequencia = (SequenciaGrupo)sequenciaGrupo,
                    new Intent(this, SequenciaSpkListActivity.class),
                    sequenciaSpkGrupoTypeReference,
                    102
                )
            );

            runnables.put(14, () ->
                bindRequiredLookup(
                    R.id.AdicionarSequenciaActivity_edt_sequencia,
                    R.id.AdicionarSequenciaActivity_btn_search_sequencia,
                    (sequenciaGrupo) -> ((SequenciaGrupo)sequenciaGrupo).nome,
                    (edtSequencia) -> this.edtSequencia = edtSequencia,
                    (sequenciaGrupo) -> sequencia = (SequenciaGrupo)sequenciaGrupo,
                    new Intent(this, SequenciaMdcListActivity.class),
                    sequenciaMdcGrupoTypeReference,
                    102
                )
            );

            // For example, an analyzer with tipoDeSequencia 9 runs the entry that binds
            // SequenciaAvmListActivity. A value with no entry binds nothing and leaves the
            // sequence field's visibility as it was.
            if (runnables.containsKey(tipoDeAnalisador.tipoDeSequencia)) {
                runnables.get(tipoDeAnalisador.tipoDeSequencia).run();
                edtSequencia.setVisibility(View.VISIBLE);
                txtSequencia.setVisibility(View.VISIBLE);
            }
        } else {
            // Reached after the analyzer is cleared; the analyzer's valueSetter has already set
            // sequencia to null.
            edtSequencia.setVisibility(View.GONE);
            txtSequencia.setVisibility(View.GONE);
        }
    }
}

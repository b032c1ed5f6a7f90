/*
 * Abstract Android screen that lets the user pick a Bluetooth or USB link, choose a device, set
 * test parameters in eight linked spinners, and then connect a DispositivoSIM and start an
 * EnsaioSIM with those values. Subclasses pass the two link objects through the three-argument
 * onCreate and supply device listing, device selection and the readiness checks. Each parameter
 * spinner is fed by a MutableLiveData<SpinnerOptions>: the preencher_* methods build the option
 * lists, observers load them into the spinners, and user selections are written back into Integer
 * fields and trigger onChange, which rebuilds the dependent lists and shows or hides fields by
 * tipoDeTeste. The flags preenchendoCampos and changing stop this feedback loop from re-entering
 * itself. Open links are closed on pause, stop, back press and destroy.
 */
package br.ind.neos.sun.app.Equipamento;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import br.ind.neos.sun.app.ActivitySettings;
import br.ind.neos.sun.app.IntegerFieldTextWatcher;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.SpinnerOption;
import br.ind.neos.sun.app.SpinnerOptions;
import br.ind.neos.sun.app.config.AndroidResourceConfiguration;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.app.framework.ShowQuestion;
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.ICommunicationInterface;
import br.ind.neos.sun.devices.sim.DispositivoSIM;
import br.ind.neos.sun.devices.sim.EnsaioSIM;
import br.ind.neos.sun.devices.sim.SequenciaSIM;
import br.ind.neos.sun.domain.model.Analisador;
import br.ind.neos.sun.framework.JsonSerializerFactory;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The two type parameters let a subclass keep its own link types in
 * bluetoothCommunicationInterface and usbCommunicationInterface, while the base class only relies
 * on ICommunicationInterface.
 */
public abstract class BaseComunicacaoDiretaComSIM300Activity<
        TBluetoothCommunicationInterface extends ICommunicationInterface,
        TUsbCommunicationInterface extends ICommunicationInterface
        > extends AppCompatActivity {
    //region variáveis privadas
    private boolean preenchendoCampos;

    /**
     * Set while onChange rebuilds option lists. Posting a list can trigger more selection events
     * that call onChange again, and this flag makes those nested calls return at once.
     */
    private boolean changing;
    /**
     * The Executar button stays hidden until a device is chosen. Even then, this listener checks
     * the device spinner again, because changing the connection type clears the device list
     * without hiding the button.
     */
    private View.OnClickListener btnExecutarOnClickListener = view -> {
        // Position 0 of the device spinner, or -1 once its list is cleared, counts as no analyzer
        // chosen.
        if (this.cmbDispositivos.getSelectedItemPosition() <= 0) {
            ShowError.show(this, getString(R.string.txt_selecione_o_analisador));
            return;
        }

        // validarInicioDoTeste returns nothing, so it cannot stop realizarTeste except by
        // throwing. realizarTeste then applies its own check through preparadoParaOteste.
        this.validarInicioDoTeste();

        this.realizarTeste();
    };
    private View.OnClickListener btnListarDispositivosOnClick = view -> listarDispositivos();
    /**
     * After the user confirms the dialog, both links are closed, not just the one selected in
     * cmbTipoDeConexao.
     */
    private View.OnClickListener btnInterromperEDesconectarOnClick = view -> ShowQuestion.show(this, "Deseja realmente desconectar?", (dialogInterface, i) -> {
        this.bluetoothCommunicationInterface.close();
        this.usbCommunicationInterface.close();
    });

    /**
     * The device spinner has an extra entry at position 0, so position - 1 turns the spinner
     * position into a zero-based index for the subclass. For example, position 1 becomes index 0,
     * and the leading entry becomes -1. The Executar button is shown only when the subclass method
     * returns true. Nothing here hides it again.
     */
    AdapterView.OnItemSelectedListener cmbDispositivosOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            if (isBluetooth()) {
                if (selecionarDispositivoBluetooth(position - 1))
                    btnExecutar.setVisibility(View.VISIBLE);
            }
            if (isUSB()) {
                if (selecionarDispositivoUsb(position - 1))
                    btnExecutar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    /**
     * Changing the link type drops the device list, so a device found over one link cannot stay
     * selected under the other. The user then has to list devices again through
     * btnListarDispositivos.
     */
    AdapterView.OnItemSelectedListener cmbTipoDeConexaoOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            cmbDispositivos.setSelection(0);
            cmbDispositivos.setAdapter(null);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    //endregion

    //region variáveis protegidas
    protected List<Spinner> spinnerControls = new ArrayList<>();
    protected List<EditText> editControls = new ArrayList<>();
    protected boolean esperandoConectarParaRealizarOTeste;
    //endregion

    //region variáveis públicas
    public Intent activeBluetooth;
    public final int MY_LOCATION = 0;
    public Analisador analisador;
    public Context context;
    //endregion

    //region controles
    public LinearLayout btnInterromperEDesconectar;
    public LinearLayout pnlStatus;
    public TextView txtStatus;
    public Button btnExecutar;

    public Spinner cmbDispositivos;
    public Spinner cmbTipoDeConexao;
    public TextView txtDispositivos;
    public LinearLayout btnListarDispositivos;

    private TextView txtTitulo;
    //endregion

    //region SIM
    public ICommunicationInterface getCommunicationInterface() {
        // Uses the position of cmbTipoDeConexao in the adapter built by setViews: 0 gives the
        // Bluetooth link, 1 gives the USB link, and any other position (such as -1 with no
        // selection) gives null.
        return (this.isBluetooth()) ? this.bluetoothCommunicationInterface : (this.isUSB()) ? this.usbCommunicationInterface : null;
    }

    public DispositivoSIM dispositivo;
    public TBluetoothCommunicationInterface bluetoothCommunicationInterface;
    public TUsbCommunicationInterface usbCommunicationInterface;
    //endregion

    //region Parâmetros da configuração do SIM300
    MutableLiveData<SpinnerOptions> edt_tipoDeTesteOptions = new MutableLiveData<>(new SpinnerOptions());
    MutableLiveData<SpinnerOptions> edt_respiracaoTaxaOptions = new MutableLiveData<>(new SpinnerOptions());
    MutableLiveData<SpinnerOptions> edt_respiracaoAmplitudeOptions = new MutableLiveData<>(new SpinnerOptions());
    MutableLiveData<SpinnerOptions> edt_respiracao_FrequenciaOptions = new MutableLiveData<>(new SpinnerOptions());
    MutableLiveData<SpinnerOptions> edt_tipoDeSinalOptions = new MutableLiveData<>(new SpinnerOptions());
    MutableLiveData<SpinnerOptions> edt_sinalOptions = new MutableLiveData<>(new SpinnerOptions());
    MutableLiveData<SpinnerOptions> edt_amplitudeOptions = new MutableLiveData<>(new SpinnerOptions());
    MutableLiveData<SpinnerOptions> edt_respiracao_TempoApneiaOptions = new MutableLiveData<>(new SpinnerOptions());

    Spinner edt_tipoDeTeste;
    Spinner edt_respiracaoTaxa;
    Spinner edt_respiracaoAmplitude;
    Spinner edt_respiracao_Frequencia;
    Spinner edt_tipoDeSinal;
    Spinner edt_sinal;
    Spinner edt_amplitude;
    Spinner edt_respiracao_TempoApneia;

    /**
     * tipoDeTeste stays null until its spinner first reports a selection, while the other
     * parameters start at 0. This is why the option builders check tipoDeTeste for null before
     * branching.
     */
    private Integer tipoDeTeste;
    private Integer respiracao_Taxa = 0;
    private Integer respiracao_Amplitude = 0;
    private Integer respiracao_Frequencia = 0;
    private Integer tipoDeSinal = 0;
    private Integer sinal = 0;
    private Integer amplitude = 0;
    private Integer respiracao_TempoApneia = 0;
    //endregion

    private void edt_tipoDeTesteOptionsChange(SpinnerOptions value) {
        if (SpinnerOptions.setAdapter(this, edt_tipoDeTeste, value))
            this.preencherCampos();
    }

    private void edt_respiracaoTaxaOptionsChange(SpinnerOptions value) {
        if (SpinnerOptions.setAdapter(this, edt_respiracaoTaxa, value))
            this.preencherCampos();
    }

    private void edt_respiracaoAmplitudeOptionsChange(SpinnerOptions value) {
        if (SpinnerOptions.setAdapter(this, edt_respiracaoAmplitude, value))
            this.preencherCampos();
    }

    private void edt_respiracao_FrequenciaOptionsChange(SpinnerOptions value) {
        if (SpinnerOptions.setAdapter(this, edt_respiracao_Frequencia, value))
            this.preencherCampos();
    }

    private void edt_tipoDeSinalOptionsChange(SpinnerOptions value) {
        if (SpinnerOptions.setAdapter(this, edt_tipoDeSinal, value))
            this.preencherCampos();
    }

    private void edt_sinalOptionsChange(SpinnerOptions value) {
        if (SpinnerOptions.setAdapter(this, edt_sinal, value))
            this.preencherCampos();
    }

    private void edt_amplitudeOptionsChange(SpinnerOptions value) {
        if (SpinnerOptions.setAdapter(this, edt_amplitude, value))
            this.preencherCampos();
    }

    private void edt_respiracao_TempoApneiaOptionsChange(SpinnerOptions value) {
        if (SpinnerOptions.setAdapter(this, edt_respiracao_TempoApneia, value))
            this.preencherCampos();
    }

    /**
     * Re-selects each spinner's stored Integer value. Each spinner gets a supplier that rebuilds
     * its option list; the first three pass false, so they only return the list, while the rest
     * pass true and also post it to LiveData. A posted list reaches its observer, which can call
     * back into this method, so preenchendoCampos makes that nested call return without doing
     * anything.
     */
    public void preencherCampos() {
        if (this.preenchendoCampos)
            return;

        this.preenchendoCampos = true;
        try {
            SpinnerOptions.setSpinnerValue(this.edt_tipoDeTeste, this.tipoDeTeste, () -> preencher_tipoDeTesteOptions(false));
            SpinnerOptions.setSpinnerValue(this.edt_respiracaoAmplitude, this.respiracao_Amplitude, () -> preencher_respiracaoAmplitudeOptions(false));
            SpinnerOptions.setSpinnerValue(this.edt_respiracaoTaxa, this.respiracao_Taxa, () -> preencher_respiracaoTaxaOptions(false));
            SpinnerOptions.setSpinnerValue(this.edt_respiracao_Frequencia, this.respiracao_Frequencia, () -> preencher_respiracaoFrequenciaOptions(true));
            SpinnerOptions.setSpinnerValue(this.edt_tipoDeSinal, this.tipoDeSinal, () -> preencher_tipoDeSinalOptions(true));
            SpinnerOptions.setSpinnerValue(this.edt_sinal, this.sinal, () -> preencher_sinalOptions(true));
            SpinnerOptions.setSpinnerValue(this.edt_amplitude, this.amplitude, () -> preencher_amplitudeOptions(true));
            SpinnerOptions.setSpinnerValue(this.edt_respiracao_TempoApneia, this.respiracao_TempoApneia, () -> preencher_respiracao_TempoApneiaOptions(true));
        } catch (Exception e) {
            // A failure is shown to the user as an error dialog instead of crashing the activity.
            // The finally block clears the flag either way, so later fills still run.
            ShowError.show(this, e.getMessage());
        } finally {
            this.preenchendoCampos = false;
        }
    }

    /**
     * This is an overload, not an override: a subclass calls it from its own onCreate and passes
     * its two link objects. setContentView must run before setViews and inicializarComponentes,
     * because both look up views in this layout.
     */
    protected void onCreate(Bundle savedInstanceState, TBluetoothCommunicationInterface bluetoothCommunicationInterface, TUsbCommunicationInterface usbCommunicationInterface) {
        super.onCreate(savedInstanceState);

        ActivitySettings.configure(this);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The analyzer arrives as JSON in the "ITEM" extra of the launching Intent and is
        // deserialized into an Analisador.
        this.analisador = JsonSerializerFactory
                .createNew()
                .deserialize(getIntent().getStringExtra("ITEM"), new TypeReference<Analisador>() {
                });

        this.bluetoothCommunicationInterface = bluetoothCommunicationInterface;

        this.usbCommunicationInterface = usbCommunicationInterface;

        setContentView(R.layout.activity_comunicacao_sim);

        ActivitySettings.configure(this);

        AndroidResourceConfiguration.build(getApplicationContext());

        context = this.getApplicationContext();

        this.setViews();

        // The listeners are attached only after setViews, because before that the spinner and
        // button fields are still null.
        this.cmbTipoDeConexao.setOnItemSelectedListener(cmbTipoDeConexaoOnItemSelectedListener);

        this.cmbDispositivos.setOnItemSelectedListener(cmbDispositivosOnItemSelectedListener);

        this.btnListarDispositivos.setOnClickListener(btnListarDispositivosOnClick);

        this.btnInterromperEDesconectar.setOnClickListener(btnInterromperEDesconectarOnClick);

        inicializarComponentes();
    }

    /**
     * Binds all eight parameter spinners first, then registers the observers, then posts the
     * initial lists. The bind step must come first because the observers use the spinner fields it
     * fills. With the lifecycle owner passed to observe, LiveData holds the posted values and
     * delivers them once the activity is started.
     */
    private void inicializarComponentes() {
        this.bindRequiredSpinner(
                R.id.comunicacaoDiretaComSIM300Activity_edt_tipoDeTeste,
                edt_tipoDeTeste -> this.edt_tipoDeTeste = edt_tipoDeTeste,
                tipoDeTeste -> this.tipoDeTeste = tipoDeTeste,
                () -> edt_tipoDeTesteOptions.getValue());

        this.bindRequiredSpinner(
                R.id.comunicacaoDiretaComSIM300Activity_edt_respiracaoTaxa,
                edt_respiracaoTaxa -> this.edt_respiracaoTaxa = edt_respiracaoTaxa,
                respiracao_Taxa -> this.respiracao_Taxa = respiracao_Taxa,
                () -> edt_respiracaoTaxaOptions.getValue());

        this.bindRequiredSpinner(
                R.id.comunicacaoDiretaComSIM300Activity_edt_respiracaoAmplitude,
                edt_respiracaoAmplitude -> this.edt_respiracaoAmplitude = edt_respiracaoAmplitude,
                respiracao_Amplitude -> this.respiracao_Amplitude = respiracao_Amplitude,
                () -> edt_respiracaoAmplitudeOptions.getValue());

        this.bindRequiredSpinner(
                R.id.comunicacaoDiretaComSIM300Activity_edt_respiracao_Frequencia,
                edt_respiracao_Frequencia -> this.edt_respiracao_Frequencia = edt_respiracao_Frequencia,
                respiracao_Frequencia -> this.respiracao_Frequencia = respiracao_Frequencia,
                () -> edt_respiracao_FrequenciaOptions.getValue());

        this.bindRequiredSpinner(
                R.id.comunicacaoDiretaComSIM300Activity_edt_tipoDeSinal,
                edt_tipoDeSinal -> this.edt_tipoDeSinal = edt_tipoDeSinal,
                tipoDeSinal -> this.tipoDeSinal = tipoDeSinal,
                () -> edt_tipoDeSinalOptions.getValue());

        this.bindRequiredSpinner(
                R.id.comunicacaoDiretaComSIM300Activity_edt_sinal,
                edt_sinal -> this.edt_sinal = edt_sinal,
                sinal -> this.sinal = sinal,
                () -> edt_sinalOptions.getValue());

        this.bindRequiredSpinner(
                R.id.comunicacaoDiretaComSIM300Activity_edt_amplitude,
                edt_amplitude -> this.edt_amplitude = edt_amplitude,
                amplitude -> this.amplitude = amplitude,
                () -> edt_amplitudeOptions.getValue());

        this.bindRequiredSpinner(
                R.id.comunicacaoDiretaComSIM300Activity_edt_respiracao_tempoApneia,
                edt_respiracao_TempoApneia -> this.edt_respiracao_TempoApneia = edt_respiracao_TempoApneia,
                respiracao_TempoApneia -> this.respiracao_TempoApneia = respiracao_TempoApneia,
                () -> edt_respiracao_TempoApneiaOptions.getValue());

        edt_tipoDeTesteOptions.observe(this, this::edt_tipoDeTesteOptionsChange);
        edt_respiracaoTaxaOptions.observe(this, this::edt_respiracaoTaxaOptionsChange);
        edt_respiracaoAmplitudeOptions.observe(this, this::edt_respiracaoAmplitudeOptionsChange);
        edt_respiracao_FrequenciaOptions.observe(this, this::edt_respiracao_FrequenciaOptionsChange);
        edt_tipoDeSinalOptions.observe(this, this::edt_tipoDeSinalOptionsChange);
        edt_sinalOptions.observe(this, this::edt_sinalOptionsChange);
        edt_amplitudeOptions.observe(this, this::edt_amplitudeOptionsChange);
        edt_respiracao_TempoApneiaOptions.observe(this, this::edt_respiracao_TempoApneiaOptionsChange);

        this.preencher_tipoDeTesteOptions(true);
        this.preencher_respiracaoTaxaOptions(true);
        this.preencher_respiracaoAmplitudeOptions(true);
        this.preencher_respiracaoFrequenciaOptions(true);
        this.preencher_tipoDeSinalOptions(true);
        this.preencher_sinalOptions(true);
        this.preencher_amplitudeOptions(true);
        this.preencher_respiracao_TempoApneiaOptions(true);
    }

    /**
     * Every listener installed by bindRequiredSpinner checks this flag; while it is false,
     * selections are ignored entirely.
     */
    private boolean onChangeHabilitado = true;

    /**
     * Wires one required spinner. SpinnerOptions.setOnItemSelectedListener reports the id of the
     * chosen option, and that id is stored through consumer, with only null mapped to 0. For
     * example, choosing "Respiração" stores 3 in tipoDeTeste and runs onChange, while choosing the
     * placeholder stores -1. The spinner field is assigned only after the listener is installed,
     * and the spinner is added to spinnerControls.
     */
    public void bindRequiredSpinner
            (
                    int view,
                    Consumer<Spinner> spinnerConsumer,
                    Consumer<Integer> consumer,
                    Supplier<SpinnerOptions> getOptions
            ) {
        Spinner spinner = findViewById(view);
        SpinnerOptions.setOnItemSelectedListener(spinner, getOptions, (id, option) -> {
            if (!onChangeHabilitado)
                return;

            // A field counts as unfilled when the id is null or is the -1 placeholder. The error
            // mark is shown only when the spinner is visible and enabled, so fields hidden by
            // onChange are never marked.
            if (spinner.isShown() && spinner.isEnabled() && (id == null || id == -1)) {
                // getSelectedView can be null before the spinner has laid out a row, hence the
                // null checks.
                TextView textView = (TextView) spinner.getSelectedView();

                if (textView != null)
                    textView.setError(getString(R.string.txt_campo_obrigatorio));

                if (textView != null)
                    textView.setError(getString(R.string.txt_campo_obrigatorio));
            }

            // A spinner with an empty list, such as tipoDeSinal when tipoDeTeste is 3, neither
            // overwrites its field nor triggers onChange.
            if (spinner.getCount() > 0) {
                consumer.accept(id == null ? 0 : id);
                onChange();
            }
        });
        spinnerConsumer.accept(spinner);
        spinnerControls.add(spinner);
    }

    /**
     * The same binding as bindRequiredSpinner, but for an integer EditText: each text change is
     * parsed by IntegerFieldTextWatcher, a null result is stored as 0, and onChange runs.
     */
    public void bindRequiredIntegerTextField
            (
                    int view,
                    Consumer<EditText> edt,
                    Consumer<Integer> consumer
            ) {
        EditText editText = findViewById(view);
        editText.addTextChangedListener(new IntegerFieldTextWatcher(editText, id -> {
            consumer.accept(id == null ? 0 : id);
            onChange();
        }, true, true));
        edt.accept(editText);
        editControls.add(editText);
    }

    /**
     * Rebuilds six of the eight option lists after any parameter change; the frequency and apnea
     * lists are never rebuilt here. It then sets which fields are visible based on the new
     * tipoDeTeste.
     */
    private void onChange() {
        if (changing)
            return;

        changing = true;

        try {

            // Each call posts a fresh list. That can fire spinner selections and re-enter
            // onChange, which changing blocks until this block finishes.
            preencher_tipoDeTesteOptions(true);
            preencher_tipoDeSinalOptions(true);
            preencher_sinalOptions(true);
            preencher_amplitudeOptions(true);
            preencher_respiracaoAmplitudeOptions(true);
            preencher_respiracaoTaxaOptions(true);

        } finally {
            changing = false;
        }

        // Signal fields are shown for tipoDeTeste 0, 1 and 2, the apnea time only for 5, and the
        // respiration fields for 3, 4 and 5. For example, choosing "Respiração (Apneia)" (id 5)
        // shows the apnea and respiration fields and hides the signal fields. The placeholder (-1)
        // hides all three groups.
        int visibility = this.tipoDeTeste == 0 || this.tipoDeTeste == 1 || this.tipoDeTeste == 2 ? View.VISIBLE : View.GONE;

        findViewById(R.id.comunicacaoDiretaComSIM300Activity_edt_sinal).setVisibility(visibility);
        findViewById(R.id.comunicacaoDiretaComSIM300Activity_lbl_sinal).setVisibility(visibility);

        findViewById(R.id.comunicacaoDiretaComSIM300Activity_edt_tipoDeSinal).setVisibility(visibility);
        findViewById(R.id.comunicacaoDiretaComSIM300Activity_lbl_tipoDeSinal).setVisibility(visibility);

        findViewById(R.id.comunicacaoDiretaComSIM300Activity_edt_amplitude).setVisibility(visibility);
        findViewById(R.id.comunicacaoDiretaComSIM300Activity_lbl_amplitude).setVisibility(visibility);

        visibility = tipoDeTeste == 5 ? View.VISIBLE : View.GONE;

        findViewById(R.id.comunicacaoDiretaComSIM300Activity_edt_respiracao_tempoApneia).setVisibility(visibility);
        findViewById(R.id.comunicacaoDiretaComSIM300Activity_lbl_respiracao_tempoApneia).setVisibility(visibility);

        visibility = tipoDeTeste == 5 || tipoDeTeste == 3 || tipoDeTeste == 4 ? View.VISIBLE : View.GONE;

        findViewById(R.id.comunicacaoDiretaComSIM300Activity_edt_respiracao_Frequencia).setVisibility(visibility);
        findViewById(R.id.comunicacaoDiretaComSIM300Activity_edt_respiracaoTaxa).setVisibility(visibility);
        findViewById(R.id.comunicacaoDiretaComSIM300Activity_edt_respiracaoAmplitude).setVisibility(visibility);

        findViewById(R.id.comunicacaoDiretaComSIM300Activity_lbl_respiracao_Frequencia).setVisibility(visibility);
        findViewById(R.id.comunicacaoDiretaComSIM300Activity_lbl_respiracaoTaxa).setVisibility(visibility);
        findViewById(R.id.comunicacaoDiretaComSIM300Activity_lbl_respiracaoAmplitude).setVisibility(visibility);

        visibility = this.tipoDeTeste == 0 || this.tipoDeTeste == 1 || this.tipoDeTeste == 2 ? View.VISIBLE : View.GONE;

        findViewById(R.id.comunicacaoDiretaComSIM300Activity_edt_tipoDeSinal).setVisibility(visibility);
        findViewById(R.id.comunicacaoDiretaComSIM300Activity_lbl_tipoDeSinal).setVisibility(visibility);

        visibility = this.tipoDeTeste == 0 || this.tipoDeTeste == 1 || this.tipoDeTeste == 3 || this.tipoDeTeste == 4 ? View.VISIBLE : View.GONE;

    }

    protected abstract void validarInicioDoTeste();

    // Conecta ao dispositivo e envia a sequência configurada nos campos
    protected void realizarTeste() {
        if (!preparadoParaOteste())
            return;

        // A new DispositivoSIM replaces any earlier one on each run, so fecharConexoes only
        // disconnects the most recent device.
        this.dispositivo = new DispositivoSIM(getCommunicationInterface());
        this.dispositivo.connect();

        EnsaioSIM ensaio = new EnsaioSIM();
        // The values are copied exactly as the spinners last reported them. A field hidden by
        // onChange keeps its previous value, or its default of 0, and is still sent.
        SequenciaSIM sequencia = new SequenciaSIM();
        sequencia.tipoDeTeste = this.tipoDeTeste;
        sequencia.tipoDeSinal = this.tipoDeSinal;
        sequencia.sinal = this.sinal;
        sequencia.amplitude = this.amplitude;
        sequencia.respiracao_Frequencia = this.respiracao_Frequencia;
        sequencia.respiracao_Taxa = this.respiracao_Taxa;
        sequencia.respiracao_Amplitude = this.respiracao_Amplitude;
        sequencia.respiracao_TempoApneia = this.respiracao_TempoApneia;
        ensaio.configurarTeste(this.dispositivo, sequencia, teste -> {
        });
        ensaio.iniciarTeste(1);

        // Hides the status text once the test has been started.
        this.txtStatus.setVisibility(View.GONE);
    }

    /**
     * Subclass hook that fills cmbDispositivos. Position 0 of that list is treated as "no device",
     * so the real devices must start at position 1.
     */
    protected abstract void listarDispositivos();

    /**
     * Must return true for realizarTeste to connect and send anything. Returning false ends the
     * run silently.
     */
    protected abstract boolean preparadoParaOteste();

    /**
     * Receives the zero-based device index already adjusted by the selection listener (-1 for the
     * leading entry). Returning true reveals the Executar button. The Bluetooth variant below
     * follows the same contract.
     */
    protected abstract boolean selecionarDispositivoUsb(int position);

    protected abstract boolean selecionarDispositivoBluetooth(int position);

    //region preenchendo as options dos spinners
    protected SpinnerOptions preencher_tipoDeTesteOptions(boolean atualizar) {
        SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{
                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                new SpinnerOption(0, "ECG"),
                new SpinnerOption(2, "Arritmias - Performance"),
                new SpinnerOption(3, "Respiração"),
                new SpinnerOption(5, "Respiração (Apneia)")
        });
        if (atualizar)
            this.edt_tipoDeTesteOptions.setValue(options);
        return options;
    }

    protected SpinnerOptions preencher_respiracaoFrequenciaOptions(boolean atualizar) {
        SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{});
        options.add(new SpinnerOption(-1, getString(R.string.txt_selecione)));
        // Adds values from 10 to 150 inclusive in steps of 5, which is 29 entries after the
        // placeholder.
        for (int i = 10; i <= 150; i += 5)
            options.add(new SpinnerOption(i, Convert.toString(i)));
        if (atualizar)
            this.edt_respiracao_FrequenciaOptions.setValue(options);
        return options;
    }

    protected SpinnerOptions preencher_respiracaoTaxaOptions(boolean atualizar) {
        SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{
                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                new SpinnerOption(1, "1:1"),
                new SpinnerOption(2, "1:2"),
                new SpinnerOption(3, "1:3"),
                new SpinnerOption(4, "1:4"),
                new SpinnerOption(5, "1:5")
        });
        if (atualizar)
            this.edt_respiracaoTaxaOptions.setValue(options);
        return options;
    }

    protected SpinnerOptions preencher_respiracaoAmplitudeOptions(boolean atualizar) {
        SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{
                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                new SpinnerOption(1, "1 Ω"),
                new SpinnerOption(2, "2 Ω"),
                new SpinnerOption(3, "3 Ω")
        });
        if (atualizar)
            this.edt_respiracaoAmplitudeOptions.setValue(options);
        return options;
    }

    /**
     * Depends on tipoDeTeste: 0 or 1 gives a single ECG option with id 5, and 2 gives Arritmias
     * (1) and Performance (2). Null or any other type gives an empty list, so the spinner empties
     * and bindRequiredSpinner stops writing tipoDeSinal.
     */
    protected SpinnerOptions preencher_tipoDeSinalOptions(boolean atualizar) {
        SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{});
        if (this.tipoDeTeste != null) {
            if (this.tipoDeTeste == 0 || this.tipoDeTeste == 1)
                options = new SpinnerOptions(new SpinnerOption[]{
                        new SpinnerOption(-1, getString(R.string.txt_selecione)),
                        new SpinnerOption(5, "ECG")
                });

            if (this.tipoDeTeste == 2)
                options = new SpinnerOptions(new SpinnerOption[]{
                        new SpinnerOption(-1, getString(R.string.txt_selecione)),
                        new SpinnerOption(1, "Arritmias"),
                        new SpinnerOption(2, "Performance"),
                });
        }
        if (atualizar)
            this.edt_tipoDeSinalOptions.setValue(options);
        return options;
    }

    /**
     * Has two levels. For tipoDeTeste 0 or 1, ids 200 to 228 stand for 20 to 300 BPM in steps of
     * 10; for example, 140 BPM is 200 + (140 - 20) / 10 = 212. For tipoDeTeste 2, the choice
     * depends on tipoDeSinal: 1 gives ids 9 to 32, and 2 gives ids 100 to 120. Any other
     * combination gives an empty list.
     */
    protected SpinnerOptions preencher_sinalOptions(boolean atualizar) {
        SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{});

        if (this.tipoDeTeste != null) {
            if (this.tipoDeTeste == 0 || this.tipoDeTeste == 1)
                options = new SpinnerOptions(new SpinnerOption[]{
                        new SpinnerOption(-1, getString(R.string.txt_selecione)),
                        new SpinnerOption(200, "20 BPM"),
                        new SpinnerOption(201, "30 BPM"),
                        new SpinnerOption(202, "40 BPM"),
                        new SpinnerOption(203, "50 BPM"),
                        new SpinnerOption(204, "60 BPM"),
                        new SpinnerOption(205, "70 BPM"),
                        new SpinnerOption(206, "80 BPM"),
                        new SpinnerOption(207, "90 BPM"),
                        new SpinnerOption(208, "100 BPM"),
                        new SpinnerOption(209, "110 BPM"),
                        new SpinnerOption(210, "120 BPM"),
                        new SpinnerOption(211, "130 BPM"),
                        new SpinnerOption(212, "140 BPM"),
                        new SpinnerOption(213, "150 BPM"),
                        new SpinnerOption(214, "160 BPM"),
                        new SpinnerOption(215, "170 BPM"),
                        new SpinnerOption(216, "180 BPM"),
                        new SpinnerOption(217, "190 BPM"),
                        new SpinnerOption(218, "200 BPM"),
                        new SpinnerOption(219, "210 BPM"),
                        new SpinnerOption(220, "220 BPM"),
                        new SpinnerOption(221, "230 BPM"),
                        new SpinnerOption(222, "240 BPM"),
                        new SpinnerOption(223, "250 BPM"),
                        new SpinnerOption(224, "260 BPM"),
                        new SpinnerOption(225, "270 BPM"),
                        new SpinnerOption(226, "280 BPM"),
                        new SpinnerOption(227, "290 BPM"),
                        new SpinnerOption(228, "300 BPM"),
                });

            if (this.tipoDeTeste == 2)
                if (tipoDeSinal != null) {
                    if (tipoDeSinal == 1)
                        options = new SpinnerOptions(new SpinnerOption[]{
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),

                                new SpinnerOption(9, "afib"),
                                new SpinnerOption(10, "vfib"),
                                new SpinnerOption(11, "FVF"),
                                new SpinnerOption(12, "vtach"),
                                new SpinnerOption(13, "BV"),
                                new SpinnerOption(14, "BVL"),
                                new SpinnerOption(15, "BVR"),
                                new SpinnerOption(16, "SBID"),
                                new SpinnerOption(17, "TV1"),
                                new SpinnerOption(18, "TV2"),
                                new SpinnerOption(19, "BV2"),
                                new SpinnerOption(20, "PAC"),
                                new SpinnerOption(21, "BLKII"),
                                new SpinnerOption(22, "PVC STD"),
                                new SpinnerOption(23, "EPVC"),
                                new SpinnerOption(24, "PVCRonT"),
                                new SpinnerOption(25, "RUNSPVC"),
                                new SpinnerOption(26, "mfPVC"),
                                new SpinnerOption(27, "SVTA90"),
                                new SpinnerOption(28, "MTV140"),
                                new SpinnerOption(29, "MTV160"),
                                new SpinnerOption(30, "PTV140"),
                                new SpinnerOption(31, "PTV160"),
                                new SpinnerOption(32, "BR")
                        });

                    if (tipoDeSinal == 2)
                        options = new SpinnerOptions(new SpinnerOption[]{
                                new SpinnerOption(-1, getString(R.string.txt_selecione)),

                                new SpinnerOption(100, "OFF"),
                                new SpinnerOption(101, "Senoide 0,25Hz"),
                                new SpinnerOption(102, "Senoide 0,05Hz"),
                                new SpinnerOption(103, "Senoide 1Hz"),
                                new SpinnerOption(104, "Senoide 1,25Hz"),
                                new SpinnerOption(105, "Senoide 2Hz"),
                                new SpinnerOption(106, "Senoide 2,5Hz"),
                                new SpinnerOption(107, "Senoide 5Hz"),
                                new SpinnerOption(108, "Senoide 10Hz"),
                                new SpinnerOption(109, "Senoide 15Hz"),
                                new SpinnerOption(110, "Senoide 20Hz"),
                                new SpinnerOption(111, "Senoide 25Hz"),
                                new SpinnerOption(112, "Senoide 30Hz"),
                                new SpinnerOption(113, "Senoide 35Hz"),
                                new SpinnerOption(114, "Senoide 50Hz"),
                                new SpinnerOption(115, "Senoide 60Hz"),
                                new SpinnerOption(116, "Senoide 100Hz"),
                                new SpinnerOption(117, "Quadrada 2Hz"),
                                new SpinnerOption(118, "Quadrada 10Hz"),
                                new SpinnerOption(119, "Triangular 2Hz"),
                                new SpinnerOption(120, "Triangular 10Hz")
                        });
                }
        }
        if (atualizar)
            this.edt_sinalOptions.setValue(options);
        return options;
    }

    /**
     * For tipoDeTeste 0 or 1, the amplitude ids are 0 to 2. For tipoDeTeste 2, tipoDeSinal picks
     * the list: 1 gives a single 0,5 mVpp option with id 1, while 2 gives ids 0 to 4, where the
     * same 0,5 mVpp label has id 0.
     */
    protected SpinnerOptions preencher_amplitudeOptions(boolean atualizar) {
        SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{});
        if (this.tipoDeTeste != null) {
            if (this.tipoDeTeste == 0 || this.tipoDeTeste == 1)
                options = new SpinnerOptions(new SpinnerOption[]{
                        new SpinnerOption(-1, getString(R.string.txt_selecione)),
                        new SpinnerOption(0, "0,5 mVpp"),
                        new SpinnerOption(1, "1,0 mVpp"),
                        new SpinnerOption(2, "1,5 mVpp")
                });

            if (this.tipoDeTeste == 2) {
                if (tipoDeSinal == 1)
                    options = new SpinnerOptions(new SpinnerOption[]{
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(1, "0,5 mVpp")
                    });
                if (tipoDeSinal == 2)
                    options = new SpinnerOptions(new SpinnerOption[]{
                            new SpinnerOption(-1, getString(R.string.txt_selecione)),
                            new SpinnerOption(0, "0,5 mVpp"),
                            new SpinnerOption(1, "1,0 mVpp"),
                            new SpinnerOption(2, "1,5 mVpp"),
                            new SpinnerOption(3, "2,0 mVpp"),
                            new SpinnerOption(4, "2,5 mVpp")
                    });
            }
        }
        if (atualizar)
            this.edt_amplitudeOptions.setValue(options);
        return options;
    }

    /**
     * The apnea time options are ids 1 to 60, each shown as its own number, after the -1
     * placeholder.
     */
    protected SpinnerOptions preencher_respiracao_TempoApneiaOptions(boolean atualizar) {
        SpinnerOptions options = new SpinnerOptions(new SpinnerOption[]{
                new SpinnerOption(-1, getString(R.string.txt_selecione)),
                new SpinnerOption(1, "1"),
                new SpinnerOption(2, "2"),
                new SpinnerOption(3, "3"),
                new SpinnerOption(4, "4"),
                new SpinnerOption(5, "5"),
                new SpinnerOption(6, "6"),
                new SpinnerOption(7, "7"),
                new SpinnerOption(8, "8"),
                new SpinnerOption(9, "9"),
                new SpinnerOption(10, "10"),
                new SpinnerOption(11, "11"),
                new SpinnerOption(12, "12"),
                new SpinnerOption(13, "13"),
                new SpinnerOption(14, "14"),
                new SpinnerOption(15, "15"),
                new SpinnerOption(16, "16"),
                new SpinnerOption(17, "17"),
                new SpinnerOption(18, "18"),
                new SpinnerOption(19, "19"),
                new SpinnerOption(20, "20"),
                new SpinnerOption(21, "21"),
                new SpinnerOption(22, "22"),
                new SpinnerOption(23, "23"),
                new SpinnerOption(24, "24"),
                new SpinnerOption(25, "25"),
                new SpinnerOption(26, "26"),
                new SpinnerOption(27, "27"),
                new SpinnerOption(28, "28"),
                new SpinnerOption(29, "29"),
                new SpinnerOption(30, "30"),
                new SpinnerOption(31, "31"),
                new SpinnerOption(32, "32"),
                new SpinnerOption(33, "33"),
                new SpinnerOption(34, "34"),
                new SpinnerOption(35, "35"),
                new SpinnerOption(36, "36"),
                new SpinnerOption(37, "37"),
                new SpinnerOption(38, "38"),
                new SpinnerOption(39, "39"),
                new SpinnerOption(40, "40"),
                new SpinnerOption(41, "41"),
                new SpinnerOption(42, "42"),
                new SpinnerOption(43, "43"),
                new SpinnerOption(44, "44"),
                new SpinnerOption(45, "45"),
                new SpinnerOption(46, "46"),
                new SpinnerOption(47, "47"),
                new SpinnerOption(48, "48"),
                new SpinnerOption(49, "49"),
                new SpinnerOption(50, "50"),
                new SpinnerOption(51, "51"),
                new SpinnerOption(52, "52"),
                new SpinnerOption(53, "53"),
                new SpinnerOption(54, "54"),
                new SpinnerOption(55, "55"),
                new SpinnerOption(56, "56"),
                new SpinnerOption(57, "57"),
                new SpinnerOption(58, "58"),
                new SpinnerOption(59, "59"),
                new SpinnerOption(60, "60")
        });
        if (atualizar)
            this.edt_respiracao_TempoApneiaOptions.setValue(options);
        return options;
    }
    //endregion


    private void setViews() {

        this.txtTitulo = findViewById(R.id.comunicacaoDiretaComSIM300Activity_tituloGeral);
        this.txtTitulo.setText("Comunicação");

        this.cmbTipoDeConexao = findViewById(R.id.comunicacaoDiretaComSIM300Activity_cmbTipoDeConexao);

        this.cmbTipoDeConexao.setAdapter(new ArrayAdapter<>(this, R.layout.fragment_spinner_item, new String[]{
                "Bluetooth",
                "USB",
        }));

        this.cmbDispositivos = findViewById(R.id.comunicacaoDiretaComSIM300Activity_cmbDispositivos);
        this.txtDispositivos = findViewById(R.id.comunicacaoDiretaComSIM300Activity_txtDispositivos);
        this.btnListarDispositivos = findViewById(R.id.comunicacaoDiretaComSIM300Activity_btnListarDispositivos);
        this.btnInterromperEDesconectar = findViewById(R.id.comunicacaoDiretaComSIM300Activity_btnInterromperEDesconectar);

        this.pnlStatus = findViewById(R.id.comunicacaoDiretaComSIM300Activity_pnlStatus);
        this.txtStatus = findViewById(R.id.comunicacaoDiretaComSIM300Activity_txtStatus);

        this.txtStatus.setVisibility(View.GONE);
        this.btnExecutar = findViewById(R.id.comunicacaoDiretaComSIM300Activity_btnExecutar);
        this.btnExecutar.setOnClickListener(btnExecutarOnClickListener);
        // The Executar button starts hidden and is only shown by the device-selection listener
        // after the subclass accepts a device.
        this.btnExecutar.setVisibility(View.GONE);
    }

    /**
     * True only when Bluetooth, position 0 in the adapter built by setViews, is selected. isUSB
     * likewise checks position 1.
     */
    protected boolean isBluetooth() {
        return this.cmbTipoDeConexao.getSelectedItemPosition() == 0;
    }

    protected boolean isUSB() {
        return this.cmbTipoDeConexao.getSelectedItemPosition() == 1;
    }


    /**
     * Each step is null-checked because this can run before any test has created a device, or
     * before a subclass has supplied its links. It is called from onPause, onStop, onBackPressed
     * and onDestroy, so it can run several times in a row as the activity winds down.
     */
    private void fecharConexoes() {
        if (this.dispositivo != null)
            this.dispositivo.disconnect();
        if (this.bluetoothCommunicationInterface != null)
            this.bluetoothCommunicationInterface.close();
        if (this.usbCommunicationInterface != null)
            this.usbCommunicationInterface.close();
    }

    @Override
    protected void onDestroy() {
        fecharConexoes();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        fecharConexoes();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Closing here means even a brief pause, such as a dialog from another app or the screen
        // turning off, drops the links. A test must then be reconnected through realizarTeste.
        fecharConexoes();
        super.onPause();
    }

    @Override
    protected void onStop() {
        fecharConexoes();
        super.onStop();
    }


}

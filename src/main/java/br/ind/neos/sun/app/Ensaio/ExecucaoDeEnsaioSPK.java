/*
 * Runs a sequence of SPK simulator tests from an Android activity. It loads the sequence group
 * from the offline store or a controller, expands repetitions into an ordered test list, connects
 * a DispositivoSPK100 and steps through the tests one at a time. For each test, prepararTeste adds
 * a row to an expandable list and asks EnsaioSPK to configure the device; the callback posts the
 * result through novoResultadoDeTeste, where it is validated, stored in _resultados, and the flow
 * moves to the next test. The operator's readings are typed into the row's detail view, split into
 * digit fields and handed to EnsaioSPK through supplier lambdas registered in iniciar. The
 * counters numeroDoTeste, indiceDoResultado and indiceDaConfiguracaoEnviada are shared by the flow
 * methods and the list adapter, which use them to pick the row to highlight, expand and edit.
 */
package br.ind.neos.sun.app.Ensaio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.MutableLiveData;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.CustomExpandableListAdapter;
import br.ind.neos.sun.app.DoubleFieldTextWatcher;
import br.ind.neos.sun.app.IntegerFieldTextWatcher;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.SpinnerOption;
import br.ind.neos.sun.app.SpinnerOptions;
import br.ind.neos.sun.app.data.EnsaioOfflineRepository;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.devices.DeviceProtocol;
import br.ind.neos.sun.devices.ICommunicationInterface;
import br.ind.neos.sun.devices.spk.DispositivoSPK100;
import br.ind.neos.sun.devices.spk.EnsaioSPK;
import br.ind.neos.sun.devices.spk.SequenciaSPK;
import br.ind.neos.sun.devices.spk.TesteSPK;
import br.ind.neos.sun.domain.controller.SequenciaSpkController;
import br.ind.neos.sun.domain.controller.TesteSpkController;
import br.ind.neos.sun.domain.model.Analisador;
import br.ind.neos.sun.domain.model.CheckListDoEnsaio;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.InclusaoDeResultadoDeTesteSpk;
import br.ind.neos.sun.domain.model.ItemDeOrdemDeServico;
import br.ind.neos.sun.domain.model.OrdemDeServico;
import br.ind.neos.sun.domain.model.ResultadoDeTesteDeOrdemDeServico;
import br.ind.neos.sun.domain.model.SequenciaSpkGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.ValidacaoDeTesteSPK;
import br.ind.neos.sun.framework.Convert;
import br.ind.neos.sun.framework.Formatter;
import br.ind.neos.sun.framework.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Controller for one SPK test run; it owns the device connection, the ordered test list, the
 * confirmed results and the grid rows shown in the activity's expandable list. After the last
 * test, btnExecutar becomes a confirm button that stores the results offline or submits them
 * through TesteSpkController, then closes the activity.
 */
public class ExecucaoDeEnsaioSPK implements IExecucaoDeEnsaio {

    /**
     * Digit slots of the values last confirmed in a detail view: suffix-less fields come from
     * edtValor, suffix 2 from edtValor2, suffix 3 from edtValor3. The suppliers set up in iniciar
     * return them, so several device tables share the same slots and only the latest entry is ever
     * visible to EnsaioSPK.
     */
    Integer centena, dezena, unidade, decimo, centesimo, centena2, dezena2, unidade2, decimo2, centesimo2, centena3, dezena3, unidade3, decimo3, centesimo3;
    /**
     * Text of the item picked in the list spinner for pass/fail style tests; it is returned by the
     * signal and apnea suppliers.
     */
    String resultado;

    /**
     * Bridges the device callback to the UI: postValue may be called from any thread and the
     * observer runs on the main thread while the activity is active. It starts as null, and that
     * initial value reaches the observer on first activation.
     */
    MutableLiveData<ExecucaoDeTeste> novoResultadoDeTeste = new MutableLiveData<>(null);
    /**
     * Carries the outcome of the sensor-type download; only a true value makes
     * finalizarConsultaDeSensores build the test screen.
     */
    MutableLiveData<Boolean> aoFinalizarConsultaDeSensores = new MutableLiveData<>(null);

    /**
     * Index into _testes of the test being prepared or run; -1 means no test is current, e.g.
     * after finalizarTestes or limparTela.
     */
    int numeroDoTeste = -1;
    /**
     * Grid row and result slot of the current test; it drives the highlighted and expanded row
     * and, plus one, becomes the result's testNumber. In the normal flow it advances together with
     * numeroDoTeste.
     */
    int indiceDoResultado = -1;
    /**
     * Row whose result-entry panel is shown; set when the test is executed and reset to -1 once
     * its result is confirmed.
     */
    int indiceDaConfiguracaoEnviada = -1;
    /**
     * Set by finalizarTestes; it switches btnExecutar from running the current test to submitting
     * all results.
     */
    boolean executouTodos = false;

    /**
     * Results confirmed so far, in the order they were accepted; enviarTestes sends exactly this
     * list.
     */
    List<TesteSPK> _resultados = new ArrayList<>();

    /**
     * Builds the flat test list from the group: each step is added once per repetition (zero or
     * negative counts as one), then the list is sorted by numero. Example: A(numero 2, repeticoes
     * 3) and B(numero 1, repeticoes 0) give [B, A, A, A]. The same SequenciaSPK object is added
     * for each repetition, so changes made to a step, such as the chosen SpO2 sensor, apply to all
     * its repetitions.
     */
    void setTestes(SequenciaSpkGrupo sequenciaGrupo) {
        _sequenciaGrupo = sequenciaGrupo;
        for (SequenciaSPK sequencia : sequenciaGrupo.itens) {
            int repeticoes = sequencia.repeticoes > 0 ? sequencia.repeticoes : 1;
            for (int i = 0; i < repeticoes; i++) {
                _testes.add(sequencia);
            }
        }
        // List.sort is stable, so repetitions and steps with the same numero keep the order in
        // which they were added.
        _testes.sort((left, right) -> left.numero > right.numero ? 1 : left.numero == right.numero ? 0 : -1);
        // Hands the group to the activity so its checklist can be filled before iniciar proceeds.
        ensaioActivity.setCheckList(sequenciaGrupo);
    }

    List<TesteSPK> getResultados() {
        return _resultados;
    }

    void limparResultados() {
        _resultados.clear();
    }

    void adicionarResultado(TesteSPK resultado) {
        _resultados.add(resultado);
    }

    /**
     * Grid rows keyed by result index; the adapter reads the values in the map's iteration order
     * and uses the position in that list as the group position.
     */
    HashMap<Integer, ExecucaoDeTeste> _itemsDaGrade = new HashMap<>();

    HashMap<Integer, ExecucaoDeTeste> getItensDaGrade() {
        return _itemsDaGrade;
    }

    /**
     * In both branches the key ends up mapped to the given value; a null entry still occupies its
     * key and counts in getItensDaGrade().size().
     */
    void setItemDaGrade(int line, ExecucaoDeTeste execucao) {
        if (execucao == null) {
            _itemsDaGrade.remove(line);
            _itemsDaGrade.put(line, execucao);
        } else {
            _itemsDaGrade.put(line, execucao);
        }
    }

    ExecucaoDeTeste getItemDaGrade(int line) {
        return _itemsDaGrade.get(line);
    }

    /**
     * Entry point: builds the controller, which loads the sequence in its constructor, and
     * immediately starts connecting through iniciar.
     */
    public static IExecucaoDeEnsaio executar(BaseEnsaioActivity activity) {
        ExecucaoDeEnsaioSPK instance = new ExecucaoDeEnsaioSPK(activity);
        instance.iniciar();
        return instance;
    }

    /**
     * Stops the run without touching the connection selectors: clears results, grid and counters,
     * detaches both button listeners so they do nothing until a new instance binds them again,
     * hides the test UI and closes the device connection.
     */
    @Override
    public void interromper() {
        limparResultados();
        limparGrade();
        limparTela();

        ensaioActivity.btnExecutar.setOnClickListener(null);
        ensaioActivity.btnProximo.setOnClickListener(null);

        ensaioActivity.btnIniciarTestes.setText(R.string.txt_iniciar);
        ensaioActivity.btnIniciarTestes.setVisibility(View.GONE);
        execucaoDeTesteListView.setVisibility(View.GONE);
        ensaioActivity.pnlStatus.setVisibility(View.GONE);
        ensaioActivity.btnExecutar.setEnabled(true);

        if (dispositivo != null) {
            dispositivo.disconnect();
            dispositivo = null;
        }
    }

    /**
     * Full teardown: interromper plus unlocking the connection type and device selectors and
     * resetting the device choice to its first entry, so the operator can pick another analyzer.
     */
    @Override
    public void desconectar() {
        interromper();

        ensaioActivity.cmbTipoDeConexao.setEnabled(true);
        ensaioActivity.cmbDispositivos.setEnabled(true);
        ensaioActivity.cmbDispositivos.setSelection(0);
        ensaioActivity.btnListarDispositivos.setVisibility(View.VISIBLE);
        ensaioActivity.btnInterromperEDesconectar.setVisibility(View.GONE);

        ensaioActivity.btnIniciarTestes.setText(R.string.txt_iniciar);
        ensaioActivity.btnIniciarTestes.setVisibility(View.GONE);
    }

    Analisador analisador;
    BaseEnsaioActivity ensaioActivity;
    OrdemDeServico ordemDeServico;
    ItemDeOrdemDeServico itemDeOrdemDeServico;
    ICommunicationInterface communicationInterface;
    TesteSpkController testeSpkController;

    /**
     * Wires the activity's buttons and the two LiveData observers before any device work, then
     * loads the test sequence; iniciar must run after this so that _testes and _sequenciaGrupo are
     * populated.
     */
    public ExecucaoDeEnsaioSPK(BaseEnsaioActivity activity) {
        ensaioActivity = activity;
        communicationInterface = activity.getCommunicationInterface();
        ordemDeServico = activity.ordemDeServico;
        itemDeOrdemDeServico = activity.itemDeOrdemDeServico;
        ensaioActivity.btnExecutar.setOnClickListener(btnExecutarOnClick);
        ensaioActivity.btnProximo.setOnClickListener(btnProximoOnClick);
        // Observers are bound to the activity lifecycle, so results posted while the activity is
        // stopped are delivered when it becomes active again.
        novoResultadoDeTeste.observe(activity, teste -> this.onNovoResultadoDeTeste(teste));
        aoFinalizarConsultaDeSensores.observe(activity, b -> {
            this.finalizarConsultaDeSensores(b);
        });
        testeSpkController = new TesteSpkController(AppContext.getInstance(activity.context));
        analisador = activity.analisador;
        execucaoDeTesteListView = activity.findViewById(R.id.ActivityEnsaio_lista);
        // Loads and expands the sequence now; if loading fails, _testes stays empty and iniciar
        // reports that no tests exist.
        definirSequencia();
    }

    /**
     * Screen measurements used only to place the expand indicator at the right edge of the list.
     */
    Display defaultDisplay = null;
    Point defaultDisplaySize = null;
    int defaultDisplayWidth = 0;
    int defaultDisplayPixels = 0;
    DisplayMetrics displayMetrics = null;
    List<SequenciaSPK> _testes = new ArrayList<>();
    List<SequenciaSPK> getTestes() {
        return _testes;
    }

    EnsaioSPK ensaio;
    TesteSpkEntityAdapter testeSpkEntityAdapter;
    DispositivoSPK100 dispositivo;

    ExpandableListView execucaoDeTesteListView;
    boolean telaIniciada = false;

    /**
     * Receives the sensor-type download outcome on the main thread. Null and false are ignored;
     * true either reports that no sensor types were read, with download diagnostics and the start
     * button left visible for a retry, or builds the test screen the same way as the non-oximeter
     * branch of iniciar.
     */
    public void finalizarConsultaDeSensores(Boolean sucesso) {
        if (sucesso != null && sucesso)  {
            // An empty sensor list means the oximeter tests could not offer a sensor choice, so
            // the run is not started.
            if (dispositivo.tiposDeSensor.size() == 0) {
                ShowError.show(ensaioActivity,
                        " Não foi possível ler os tipos de sensor do simulador." + '\n' +
                                " Tamanho da memória:" + ensaio.maxDownloadProgress +
                                '\n' + " Linhas lidas:" + ensaio.downloadProgress +
                                '\n' + " Tabelas lidas:" + dispositivo.rTable.size() +
                                '\n');
                ensaioActivity.pnlStatus.setVisibility(View.GONE);
                ensaioActivity.txtStatus.setVisibility(View.GONE);
                ensaioActivity.btnIniciarTestes.setVisibility(View.VISIBLE);
            } else {
                ensaioActivity.pnlStatus.setVisibility(View.VISIBLE);
                ensaioActivity.txtStatus.setVisibility(View.GONE);
                ensaioActivity.btnIniciarTestes.setVisibility(View.VISIBLE);

                // The checklist button appears only when the group defines checklist items.
                if (_sequenciaGrupo.checkList != null && _sequenciaGrupo.checkList.size() > 0) {
                    ensaioActivity.btnCheckList.setVisibility(View.VISIBLE);
                }

                // The connection selectors stay locked while a device is connected; desconectar
                // unlocks them.
                ensaioActivity.cmbTipoDeConexao.setEnabled(false);
                ensaioActivity.cmbDispositivos.setEnabled(false);
                ensaioActivity.btnListarDispositivos.setVisibility(View.GONE);
                ensaioActivity.btnInterromperEDesconectar.setVisibility(View.VISIBLE);
                ensaioActivity.btnIniciarTestes.setText(R.string.txt_reiniciar);
                execucaoDeTesteListView.setVisibility(View.VISIBLE);

                // Puts the group indicator in the rightmost 120 dp of the list. Example: a screen
                // 1080 px wide at density 3.0 gives 360 px, so the bounds are 720 to 1080.
                defaultDisplay = ensaioActivity.getWindowManager().getDefaultDisplay();
                defaultDisplaySize = new Point();
                defaultDisplay.getSize(defaultDisplaySize);
                defaultDisplayWidth = defaultDisplaySize.x;
                displayMetrics = ensaioActivity.getResources().getDisplayMetrics();
                defaultDisplayPixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, displayMetrics);

                // Platform versions below API 18 lack setIndicatorBoundsRelative, so the absolute
                // variant is used there.
                if (Build.VERSION.SDK_INT < 18) {
                    execucaoDeTesteListView.setIndicatorBounds(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
                } else {
                    execucaoDeTesteListView.setIndicatorBoundsRelative(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
                }

                ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));
                ensaioActivity.btnProximo.setVisibility(View.GONE);
                ensaioActivity.pnlStatus.setVisibility(View.VISIBLE);

                // Any earlier run's results and rows are discarded before starting again at the
                // first test.
                limparResultados();
                limparGrade();

                numeroDoTeste = 0;
                indiceDoResultado = 0;
                prepararTeste(false);

                // From here on onNovoResultadoDeTeste accepts results; before it, posted results
                // are ignored.
                telaIniciada = true;
            }
        }
    }

    /**
     * Picks the sequence group for this work-order item. Offline, it scans the stored
     * EnsaioOffline groups for the item's sequence id; when several match, the last one wins, and
     * when none match, nothing is loaded. Online, it asks SequenciaSpkController and shows the
     * error message on failure.
     */
    protected void definirSequencia() {
        if (ordemDeServico.offline) {
            EnsaioOffline ensaioOffline = new EnsaioOfflineRepository(AppContext.getInstance(ensaioActivity.context), EnsaioOffline.class).get(ordemDeServico.id);
            SequenciaSpkGrupo grupo = null;
            for (SequenciaSpkGrupo g : ensaioOffline.sequenciasSPK) {
                if (g.id == itemDeOrdemDeServico.sequencia.id) {
                    grupo = g;
                }
            }
            if (grupo == null) return;
            setTestes(grupo);
        } else {
            SequenciaSpkController controller = new SequenciaSpkController(AppContext.getInstance(ensaioActivity.context));
            Result<SequenciaSpkGrupo> res = controller.get(itemDeOrdemDeServico.sequencia.id);
            if (res.isError()) {
                ShowError.show(ensaioActivity, res.toError().getError().getMessage());
            } else {
                setTestes(res.getData());
            }
        }
    }

    /**
     * Starts a run: resets the status UI, installs a fresh list adapter, waits for the checklist
     * if needed, opens a new device connection, registers the digit suppliers on a new EnsaioSPK
     * and either downloads sensor types first or builds the test screen directly.
     */
    private void iniciar() {
        ensaioActivity.pnlStatus.setVisibility(View.GONE);
        ensaioActivity.txtStatus.setVisibility(View.VISIBLE);
        ensaioActivity.txtStatus.setText(getString(R.string.txt_conectando_analisador));
        ensaioActivity.btnIniciarTestes.setVisibility(View.GONE);
        ensaioActivity.btnCheckList.setVisibility(View.GONE);

        testeSpkEntityAdapter = new TesteSpkEntityAdapter(ensaioActivity);
        execucaoDeTesteListView.setAdapter(testeSpkEntityAdapter);

        // While the checklist is unfilled, it is shown and iniciar runs again from the top in its
        // callback, so every step below happens only once the checklist is done.
        if (!ensaioActivity.preencheuOCheckList) {
            ensaioActivity.mostrarCheckList(() -> {
                iniciar();
                return null;
            });
            return;
        }

        // A previous connection is closed first so that only one device object is connected at a
        // time.
        if (dispositivo != null) {
            dispositivo.disconnect();
            dispositivo = null;
        }

        // Stops before creating the device, so no connection is opened for an empty sequence.
        if (getTestes().size() == 0) {
            ShowError.show(ensaioActivity, ensaioActivity.getString(R.string.txt_nenhum_teste_cadastrado_nesta_sequencia));
            return;
        }

        // EnsaioSPK pulls the operator's values through these suppliers instead of receiving them;
        // each lambda reads the field at call time, so it always returns whatever the confirm
        // button last stored.
        ensaio = new EnsaioSPK();
        ensaio.getTB_SPK_ECG_FREQ_CENTENA = () -> centena;
        ensaio.getTB_SPK_ECG_FREQ_DEZENA = () -> dezena;
        ensaio.getTB_SPK_ECG_FREQ_UNIDADE = () -> unidade;

        ensaio.getTB_SPK_ECG_AMPL_UNIDADE = () -> unidade;
        ensaio.getTB_SPK_ECG_AMPL_DECIMO = () -> decimo;
        ensaio.getTB_SPK_ECG_AMPL_CENTESIMO = () -> centesimo;

        ensaio.getTB_SPK_SINAL_RESULTADO = () -> resultado;


        ensaio.getTB_RESP_FREQ_CENTENA = () -> centena;
        ensaio.getTB_RESP_FREQ_DEZENA = () -> dezena;
        ensaio.getTB_RESP_FREQ_UNIDADE = () -> unidade;

        ensaio.getTB_RESP_AMPL_UNIDADE = () -> unidade;
        ensaio.getTB_RESP_AMPL_DECIMO = () -> decimo;

        ensaio.getTB_APNEIA_RESULTADO = () -> resultado;


        ensaio.getTB_TEMP_DEZENA = () -> dezena;
        ensaio.getTB_TEMP_UNIDADE = () -> unidade;
        ensaio.getTB_TEMP_DECIMO = () -> decimo;

        ensaio.getTB_PI_CENTENA = () -> centena;
        ensaio.getTB_PI_DEZENA = () -> dezena;
        ensaio.getTB_PI_UNIDADE = () -> unidade;
        ensaio.getTB_PI_DECIMO = () -> decimo;

        ensaio.getTB_PI_CENTENA_SIST = () -> centena;
        ensaio.getTB_PI_DEZENA_SIST = () -> dezena;
        ensaio.getTB_PI_UNIDADE_SIST = () -> unidade;
        // Pressure tests with two readings take the second reading's digits from the suffix 2
        // fields, and the PNI mean below uses suffix 3.
        ensaio.getTB_PI_CENTENA_DIAST = () -> centena2;
        ensaio.getTB_PI_DEZENA_DIAST = () -> dezena2;
        ensaio.getTB_PI_UNIDADE_DIAST = () -> unidade2;


        ensaio.getTB_PNI_CENTENA_SIST = () -> centena;
        ensaio.getTB_PNI_DEZENA_SIST = () -> dezena;
        ensaio.getTB_PNI_UNIDADE_SIST = () -> unidade;
        ensaio.getTB_PNI_CENTENA_DIAST = () -> centena2;
        ensaio.getTB_PNI_DEZENA_DIAST = () -> dezena2;
        ensaio.getTB_PNI_UNIDADE_DIAST = () -> unidade2;
        ensaio.getTB_PNI_CENTENA_MED = () -> centena3;
        ensaio.getTB_PNI_DEZENA_MED = () -> dezena3;
        ensaio.getTB_PNI_UNIDADE_MED = () -> unidade3;

        ensaio.getTB_PE_CENTENA = () -> centena;
        ensaio.getTB_PE_DEZENA = () -> dezena;
        ensaio.getTB_PE_UNIDADE = () -> unidade;
        ensaio.getTB_PE_DECIMO = () -> decimo;

        ensaio.getTB_MANOMETRO_CENTENA = () -> centena;
        ensaio.getTB_MANOMETRO_DEZENA = () -> dezena;
        ensaio.getTB_MANOMETRO_UNIDADE = () -> unidade;
        ensaio.getTB_MANOMETRO_DECIMO = () -> decimo;


        ensaio.getTB_VAZAMENTO_CENTENA = () -> centena;
        ensaio.getTB_VAZAMENTO_DEZENA = () -> dezena;
        ensaio.getTB_VAZAMENTO_UNIDADE = () -> unidade;
        ensaio.getTB_VAZAMENTO_DECIMO = () -> decimo;

        ensaio.getTB_SOP_FREQ_CENTENA = () -> centena;
        ensaio.getTB_SOP_FREQ_DEZENA = () -> dezena;
        ensaio.getTB_SOP_FREQ_UNIDADE = () -> unidade;

        ensaio.getTB_SOP_SPO2_CENTENA = () -> centena;
        ensaio.getTB_SOP_SPO2_DEZENA = () -> dezena;
        ensaio.getTB_SOP_SPO2_UNIDADE = () -> unidade;

        // The device is connected and asked for its data before being attached to the test, so
        // EnsaioSPK starts with a live device.
        dispositivo = new DispositivoSPK100(communicationInterface);

        dispositivo.connect();

        DeviceProtocol.requestDeviceData(dispositivo);

        ensaio.setDispositivo(dispositivo);

        if (getTestes().size() == 0) {
            ShowError.show(ensaioActivity, ensaioActivity.getString(R.string.txt_nenhum_teste_cadastrado_nesta_sequencia));
            return;
        }

        // Testes de oxímetro (12 e 13) precisam dos tipos de sensor lidos do simulador
        if (getTestes().stream().anyMatch(sequenciaSPK -> sequenciaSPK.tipoDeTeste == 12 || sequenciaSPK.tipoDeTeste == 13)) {
            // A false value is posted first; finalizarConsultaDeSensores ignores everything but
            // true, so only the download callback's true builds the screen.
            aoFinalizarConsultaDeSensores.postValue(false);
            ensaio.carregarTiposDeSensorDoDispositivo(v -> aoFinalizarConsultaDeSensores.postValue(true));
        } else {
            // Without oximeter tests no sensor list is needed and the screen is built right away.
            ensaioActivity.pnlStatus.setVisibility(View.VISIBLE);
            ensaioActivity.txtStatus.setVisibility(View.GONE);
            ensaioActivity.btnIniciarTestes.setVisibility(View.VISIBLE);

            if (_sequenciaGrupo.checkList != null && _sequenciaGrupo.checkList.size() > 0) {
                ensaioActivity.btnCheckList.setVisibility(View.VISIBLE);
            }

            ensaioActivity.cmbTipoDeConexao.setEnabled(false);
            ensaioActivity.cmbDispositivos.setEnabled(false);
            ensaioActivity.btnListarDispositivos.setVisibility(View.GONE);
            ensaioActivity.btnInterromperEDesconectar.setVisibility(View.VISIBLE);
            ensaioActivity.btnIniciarTestes.setText(R.string.txt_reiniciar);
            execucaoDeTesteListView.setVisibility(View.VISIBLE);

            defaultDisplay = ensaioActivity.getWindowManager().getDefaultDisplay();
            defaultDisplaySize = new Point();
            defaultDisplay.getSize(defaultDisplaySize);
            defaultDisplayWidth = defaultDisplaySize.x;
            displayMetrics = ensaioActivity.getResources().getDisplayMetrics();
            defaultDisplayPixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, displayMetrics);

            if (Build.VERSION.SDK_INT < 18) {
                execucaoDeTesteListView.setIndicatorBounds(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
            } else {
                execucaoDeTesteListView.setIndicatorBoundsRelative(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
            }

            ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));
            ensaioActivity.btnProximo.setVisibility(View.GONE);

            limparResultados();
            limparGrade();

            numeroDoTeste = 0;
            indiceDoResultado = 0;
            // Prepares the first test; later tests are prepared by irParaOProximoTeste after each
            // confirmed result.
            prepararTeste(false);

            telaIniciada = true;
        }
    }

    /**
     * Clearing the map and refreshing removes every row from the list.
     */
    void limparGrade() {
        _itemsDaGrade.clear();
        atualizarGrade();
    }

    /**
     * Shows a row for the test at numeroDoTeste and asks EnsaioSPK to configure the device for it.
     * Does nothing once numeroDoTeste is past the last test. The device result is written into the
     * row's ExecucaoDeTeste and posted to novoResultadoDeTeste, which continues the flow on the
     * main thread.
     */
    private void prepararTeste(boolean ignorarODialog) {
        if (numeroDoTeste >= getTestes().size()) {
            return;
        }

        SequenciaSPK sequenciaSPK = getTestes().get(numeroDoTeste);
        // Fills the step's description before the row is drawn, since the group header shows
        // descTipoDeTeste.
        sequenciaSPK.fillDescription();
        ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));

        // The row is added with a null result so its header and instructions appear before the
        // device reports anything.
        ExecucaoDeTeste execucao = new ExecucaoDeTeste();
        execucao.sequencia = sequenciaSPK;
        execucao.resultado = null;
        setItemDaGrade(indiceDoResultado, execucao);
        atualizarGrade();

        UserMessages userMessages = new UserMessages();
        String userMessage = userMessages.GetSPKUserMessage(sequenciaSPK);
        String userTitle = userMessages.GetSPKUserMessageTitle(sequenciaSPK);
        // Test types with a preparation message (5, 9 and 10 in UserMessages) wait for OK before
        // configuration starts, giving the operator time to set up the monitor or circuit; the
        // rest are configured at once.
        if (ignorarODialog || userMessage == null || userMessage.isEmpty()) {
            ensaio.configurarTeste(dispositivo, sequenciaSPK, resultado -> {
                execucao.resultado = resultado;
                novoResultadoDeTeste.postValue(execucao);
            });
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ensaioActivity);
            AlertDialog dialog = builder.setTitle(userTitle == "" ? "INFORMAÇÃO" : userTitle).setMessage(userMessage).setPositiveButton(R.string.txt_ok, (dlgInterface, which) -> {
                ensaio.configurarTeste(dispositivo, sequenciaSPK, resultado -> {
                    execucao.resultado = resultado;
                    novoResultadoDeTeste.postValue(execucao);
                });
            }).create();
            dialog.show();
        }
    }

    /**
     * Completes a device result on the main thread: stamps it with the analyzer id, the work-order
     * item id and a 1-based test number (the third result gets 3), re-enables the controls and
     * sends it to validation. Results arriving before the screen is built, including the initial
     * null value, are dropped.
     */
    private void onNovoResultadoDeTeste(ExecucaoDeTeste value) {
        if (!telaIniciada) {
            return;
        }

        ensaioActivity.btnProximo.setEnabled(true);
        ensaioActivity.btnExecutar.setEnabled(true);
        execucaoDeTesteListView.setEnabled(true);
        value.resultado.deviceId = analisador.id;
        value.resultado.testGroup = itemDeOrdemDeServico.id;
        value.resultado.testNumber = indiceDoResultado + 1;
        validarTeste(value);
    }

    /**
     * Ends the run: closes the device, hides the next button and turns btnExecutar into the
     * confirm button. With both counters at -1, atualizarGrade highlights and expands no row.
     */
    private void finalizarTestes() {
        if (dispositivo != null)
            dispositivo.disconnect();
        ensaioActivity.btnProximo.setVisibility(View.GONE);
        Toast.makeText(ensaioActivity, getString(R.string.txt_todos_os_testes_foram_realizados), Toast.LENGTH_LONG).show();
        ensaioActivity.btnExecutar.setText(R.string.txt_confirmar);
        executouTodos = true;
        numeroDoTeste = -1;
        indiceDoResultado = -1;
        atualizarGrade();
    }

    /**
     * Dual-purpose handler. After all tests it closes the device, clears the counters and submits
     * the results. Otherwise it opens the result-entry panel for the current row, sends the SpO2
     * sensor choice and starts the current test on the device, disabling next until a result
     * arrives.
     */
    private View.OnClickListener btnExecutarOnClick = (view) -> {
        if (executouTodos) {
            if (dispositivo != null) {
                dispositivo.disconnect();
                dispositivo = null;
            }

            numeroDoTeste = -1;
            indiceDaConfiguracaoEnviada = -1;
            enviarTestes();

            ensaioActivity.cmbTipoDeConexao.setEnabled(true);
            ensaioActivity.cmbDispositivos.setEnabled(true);
            ensaioActivity.btnListarDispositivos.setEnabled(true);

        } else {
            // getChildView shows the entry panel for the row whose index equals this value;
            // numeroDoTeste and indiceDoResultado advance together, so this is the current row.
            indiceDaConfiguracaoEnviada = numeroDoTeste;
            atualizarGrade();
            // Spinner position 0 is the placeholder, so the device gets position minus one:
            // position 2 sends index 1, and no choice sends -1.
            ensaio.sendSPKSopSensorConfig(this.sensorSelecionado - 1);
            ensaio.iniciarTeste(numeroDoTeste);
            ensaioActivity.btnProximo.setEnabled(false);
        }
    };

    /**
     * Checks the result with ValidacaoDeTesteSPK. When it is invalid, the operator chooses: yes
     * reruns the same test by clicking execute again without storing the result, no keeps the
     * invalid result and continues as if it were valid.
     */
    private void validarTeste(ExecucaoDeTeste value) {
        ValidacaoDeTesteSPK validacao = new ValidacaoDeTesteSPK(value.resultado);
        if (!validacao.TestIsValid()) {
            new AlertDialog.Builder(ensaioActivity)
                    .setTitle(R.string.txt_atencao)
                    .setMessage(validacao.TestErrorMessage())
                    .setPositiveButton(R.string.txt_sim, (dlgInterface, which) -> {
                        btnExecutarOnClick.onClick(null);
                    })
                    .setNegativeButton(R.string.txt_nao, (dlgInterface, which) -> {
                        confirmarResultadoDeTeste(value);
                    })
                    .create()
                    .show();

        } else {
            confirmarResultadoDeTeste(value);
        }
    }

    /**
     * Accepts a result: closes the entry panel, stores the result, updates its row and moves
     * indiceDoResultado to the next slot. On the last test it finishes the run; otherwise it
     * advances automatically by calling the next-button handler.
     */
    private void confirmarResultadoDeTeste(ExecucaoDeTeste value) {
        indiceDaConfiguracaoEnviada = -1;
        adicionarResultado(value.resultado);
        setItemDaGrade(indiceDoResultado, value);
        atualizarGrade();
        indiceDoResultado++;
        ensaioActivity.btnProximo.setVisibility(View.VISIBLE);
        // Example: with 4 tests, confirming the test at index 3 satisfies 3 >= 3 and ends the run.
        if (numeroDoTeste >= getTestes().size() - 1) {
            finalizarTestes();
            return;
        }

        btnProximoOnClick.onClick(null);
    }

    /**
     * Redraws the list: collapses every group, pushes the current rows to the adapter, then
     * expands and scrolls to indiceDoResultado when it is a valid group position. With -1 nothing
     * is expanded.
     */
    private void atualizarGrade() {
        for (int i = 0; i < execucaoDeTesteListView.getAdapter().getCount(); i++)
            execucaoDeTesteListView.collapseGroup(i);

        if (testeSpkEntityAdapter != null) {
            testeSpkEntityAdapter.setItems(new ArrayList<>(_itemsDaGrade.values()));
            testeSpkEntityAdapter.notifyDataSetChanged();
        }

        if (indiceDoResultado >= 0 && indiceDoResultado < execucaoDeTesteListView.getAdapter().getCount()) {
            execucaoDeTesteListView.expandGroup(indiceDoResultado);
            execucaoDeTesteListView.smoothScrollToPosition(indiceDoResultado);
        }
    }

    /**
     * Resolves string resources through the activity.
     */
    private String getString(int resourceId) {
        return ensaioActivity.getString(resourceId);
    }

    /**
     * Also called with a null view from confirmarResultadoDeTeste, so moving to the next test does
     * not depend on a real click.
     */
    private View.OnClickListener btnProximoOnClick = view -> {
        ensaioActivity.btnProximo.setVisibility(View.GONE);
        irParaOProximoTeste();
    };

    /**
     * Advances numeroDoTeste by one, refreshes the grid and prepares that test; past the end,
     * prepararTeste returns without adding a row. A value of -1 is first treated as 0.
     */
    private void irParaOProximoTeste() {
        if (numeroDoTeste == -1)
            numeroDoTeste = 0;
        int nextTest = numeroDoTeste + 1;
        SequenciaSPK sequenciaAtual = getTestes().get(numeroDoTeste);
        if (nextTest < getTestes().size()) {
            SequenciaSPK proximaSequencia = getTestes().get(nextTest);
            numeroDoTeste++;
            atualizarGrade();
            prepararTeste(false);
        } else {
            numeroDoTeste++;
            atualizarGrade();
            prepararTeste(false);
        }
    }

    /**
     * Resets results and counters, then empties the grid; the final refresh happens with both
     * counters at -1.
     */
    void limparTela() {
        limparResultados();
        numeroDoTeste = -1;
        indiceDoResultado = -1;
        atualizarGrade();
        limparGrade();
    }

    /**
     * One grid row: the sequence step it runs and the device result, which stays null until the
     * device reports.
     */
    class ExecucaoDeTeste {
        public InstrucaoDeEnsaioSPK instrucao;
        public SequenciaSPK sequencia;
        public TesteSPK resultado;
    }

    /**
     * Stores or sends all confirmed results. Offline, they are appended to the stored
     * EnsaioOffline, the matching work-order item is marked executed with the current date and the
     * checklist, and the record is saved. Online, they go with the checklist to
     * TesteSpkController. On success the activity closes with RESULT_OK; on an online error the
     * message is shown and the activity stays open.
     */
    private void enviarTestes() {
        if (ordemDeServico.offline) {
            EnsaioOfflineRepository ensaioOfflineRepository = new EnsaioOfflineRepository(AppContext.getInstance(ensaioActivity.context), EnsaioOffline.class);
            EnsaioOffline ensaioOffline = ensaioOfflineRepository.get(ordemDeServico.id);
            ensaioOffline.testesSPK.addAll(getResultados());
            // Inside this loop the name ordemDeServico refers to each item, hiding the field of
            // the same name.
            for (ItemDeOrdemDeServico ordemDeServico : ensaioOffline.ordemDeServico.itens) {
                if (ordemDeServico.id.equals(itemDeOrdemDeServico.id)) {
                    ordemDeServico.resultado = new ResultadoDeTesteDeOrdemDeServico();
                    ordemDeServico.resultado.data = new Date();
                    ordemDeServico.resultado.situacao = new Tipo(3, "Executado");
                    ordemDeServico.resultado.checkList = ensaioActivity.checkListDoEnsaio;
                    ordemDeServico.resultado.observacaoDoCheckList = ensaioActivity.edtObservacaoNoCheckList.getText().toString();
                }
            }
            ensaioOfflineRepository.save(ensaioOffline);

            Toast.makeText(ensaioActivity, getString(R.string.txt_teste_concluido_com_sucesso), Toast.LENGTH_LONG).show();
            ensaioActivity.setResult(Activity.RESULT_OK);
            ensaioActivity.finish();
        } else {
            InclusaoDeResultadoDeTesteSpk inclusaoDeResultadoDeTeste = new InclusaoDeResultadoDeTesteSpk();
            inclusaoDeResultadoDeTeste.testes = Convert.toArray(getResultados());
            inclusaoDeResultadoDeTeste.checkList = (CheckListDoEnsaio[]) ensaioActivity.checkListDoEnsaio.toArray(new CheckListDoEnsaio[0]);
            inclusaoDeResultadoDeTeste.observacaoDoCheckList = ensaioActivity.edtObservacaoNoCheckList.getText().toString();
            // The call returns a Result; only when it is not an error does the item take the
            // returned result and the activity close.
            Result<ResultadoDeTesteDeOrdemDeServico> result = testeSpkController.enviarTestes(inclusaoDeResultadoDeTeste);
            if (result.isError()) {
                ShowError.show(ensaioActivity, result.toError().getError().getMessage());
            } else {
                Toast.makeText(ensaioActivity, getString(R.string.txt_teste_concluido_com_sucesso), Toast.LENGTH_LONG).show();
                itemDeOrdemDeServico.resultado = result.getData();
                ensaioActivity.setResult(Activity.RESULT_OK);
                ensaioActivity.finish();
            }
        }
    }

    /**
     * EditTexts that already have a text watcher; prepararTelaParaPreenchimento uses it to attach
     * at most one watcher per field.
     */
    List<EditText> whatchedTexts = new ArrayList<>();
    /**
     * Spinner position of the chosen SpO2 sensor, shared by all rows; 0 is the placeholder, so
     * real sensors start at 1.
     */
    private int sensorSelecionado = 0;
    /**
     * Loaded sequence group; its checkList decides whether the checklist button is shown.
     */
    SequenciaSpkGrupo _sequenciaGrupo;

    /**
     * List adapter for the grid: each group is a test header and its single child is the detail
     * view with instructions, result and, for the row being executed, the entry panel. Per-row
     * state is kept in maps keyed by group position, so values survive views being redrawn.
     */
    public class TesteSpkEntityAdapter extends CustomExpandableListAdapter<ExecucaoDeTeste> {
        /**
         * Default and operator-entered values for each of the three entry fields, as formatted
         * strings, keyed by group position.
         */
        private HashMap<Integer, String> _valorDefault = new HashMap<>(), _valorInformado = new HashMap<>();
        private HashMap<Integer, String> _valorDefault2 = new HashMap<>(), _valorInformado2 = new HashMap<>();
        private HashMap<Integer, String> _valorDefault3 = new HashMap<>(), _valorInformado3 = new HashMap<>();
        /**
         * Index picked in the list spinner, keyed by group position.
         */
        private HashMap<Integer, Integer> _valorSelecionado = new HashMap<>();

        public TesteSpkEntityAdapter(AppCompatActivity context) {
            super(context);
        }

        @Override
        public View getGroupView(int groupPosition, boolean b, View convertView, ViewGroup viewGroup) {
            ExecucaoDeTeste execucao = null;
            View view;
            if (convertView != null) {
                view = convertView;
            } else {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.fragment_item_de_ensaio_grupo, null);
            }
            TextView txtNumero = view.findViewById(R.id.fragment_item_de_ensaio_grupo_txtNumero);
            TextView txtTeste = view.findViewById(R.id.fragment_item_de_ensaio_grupo_txtTeste);
            // Rows are looked up by position in the map's values; a position beyond the map leaves
            // the header texts unset.
            if (groupPosition < getItensDaGrade().size()) {
                List<ExecucaoDeTeste> items = new ArrayList<>(getItensDaGrade().values());
                execucao = items.get(groupPosition);
            }
            if (execucao != null) {
                txtNumero.setText(execucao.sequencia.numero + "/" + getTestes().size());
                txtTeste.setText(execucao.sequencia.descTipoDeTeste);
            }
            if (groupPosition == indiceDoResultado) {
                view.setBackgroundColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
                txtNumero.setTextColor(AppContext.getInstance(ensaioActivity.context).getSecondaryColor());
                txtTeste.setTextColor(AppContext.getInstance(ensaioActivity.context).getSecondaryColor());
            } else {
                view.setBackground(AppCompatResources.getDrawable(ensaioActivity.context, R.drawable.bottom_line));
                txtNumero.setTextColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
                txtTeste.setTextColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
            }
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each test has exactly one child, its detail view.
            return 1;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
            View view;
            // A detail view is reused only for the row it was created for, because its field
            // watchers are bound to that row's position and decimal places.
            if (convertView != null && Integer.valueOf(groupPosition).equals(convertView.getTag())) {
                view = convertView;
            } else {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.fragment_item_de_ensaio_detalhe_spk, null);
                view.setTag(groupPosition);
            }

            ExecucaoDeTeste execucao = null;
            if (groupPosition < getItensDaGrade().size()) {
                List<ExecucaoDeTeste> items = new ArrayList<>(getItensDaGrade().values());
                execucao = items.get(groupPosition);
            }

            // An empty slot or a missing device leaves the inflated layout without content.
            if (execucao == null || dispositivo == null) {
                return view;
            }

            TextView tblInfo0 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_TBL_INFO0);
            TextView tblInfo1 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_TBL_INFO1);
            TextView tblInfo2 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_TBL_INFO2);
            TextView tblInfo3 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_TBL_INFO3);
            TextView tblInfo4 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_TBL_INFO4);
            TextView tblInfo5 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_TBL_INFO5);
            TextView tblInfo6 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_TBL_INFO6);
            TextView tblInfo7 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_TBL_INFO7);
            TextView tblInfo8 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_TBL_INFO8);
            TextView tblInfo9 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_TBL_INFO9);
            TextView tblInfo10 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_TBL_INFO10);
            TextView txtResultado = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_txtResultado);
            TextView txtOrientacao = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_txtOrientacao);
            TextView txtSubOrientacao = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_txtSubOrientacao);
            TextView txtSubOrientacao2 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_txtSubOrientacao2);
            TextView txtSubOrientacao3 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_txtSubOrientacao3);

            ExecucaoDeTeste finalExecucao = execucao;

            // The result line appears only after the device has reported, showing its
            // measuredValue.
            txtResultado.setVisibility(finalExecucao.resultado != null ? View.VISIBLE : View.GONE);
            if (finalExecucao.resultado != null) {
                txtResultado.setText(getString(R.string.txt_resultado) + ": " + finalExecucao.resultado.measuredValue);
            }

            InstrucaoDeEnsaioSPK instrucao = new InstrucaoDeEnsaioSPK(dispositivo, tblInfo0, tblInfo1, tblInfo2, tblInfo3, tblInfo4,
                    tblInfo5, tblInfo6, tblInfo7, tblInfo8, tblInfo9, tblInfo10);

            // The next step is taken from numeroDoTeste + 1, whatever row is being drawn, and is
            // null after the last test.
            SequenciaSPK proximaSequencia = getTestes().size() - 1 >= (numeroDoTeste + 1) ? getTestes().get(numeroDoTeste + 1) : null;
            instrucao.WriteSPKInstructions(finalExecucao.sequencia, proximaSequencia);

            TextView txtSensor = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_txtSensor);
            Spinner cmbSensor = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_cmbSensor);
            txtSensor.setVisibility(View.INVISIBLE);
            cmbSensor.setVisibility(View.INVISIBLE);

            // Builds the sensor choices with a placeholder at position 0 followed by the device's
            // sensor types, so position p maps to tiposDeSensor.get(p - 1).
            SpinnerOptions opcoesSensor = new SpinnerOptions();
            opcoesSensor.set(0, new SpinnerOption(-1, "selecione..."));
            int index = 0;
            for (String tipoDeSensor : dispositivo.tiposDeSensor) {
                opcoesSensor.add(new SpinnerOption(index, tipoDeSensor));
                index++;
            }
            SpinnerOptions.setAdapter(ensaioActivity, cmbSensor, opcoesSensor);
            cmbSensor.setSelection(sensorSelecionado);
            // The choice is stored in the shared sensorSelecionado, which btnExecutar sends to the
            // device and other rows reuse.
            cmbSensor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    sensorSelecionado = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // The entry panel is shown only on the row whose configuration was sent by
            // btnExecutar; all other rows hide it.
            if (indiceDaConfiguracaoEnviada == groupPosition) {
                View pnlResultado = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_pnlResultado);
                pnlResultado.setVisibility(View.VISIBLE);

                Button btnConfirmarResultado = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_btnConfirmarResultado);
                EditText edtValor = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_edtValor);
                EditText edtValor2 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_edtValor2);
                EditText edtValor3 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_edtValor3);
                Spinner cmbValor = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_cmbValor);

                // Writes the row and its current field text to standard output.
                System.out.println("Linha: " + groupPosition + " - edtValor: " + edtValor.getText().toString());

                btnConfirmarResultado.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every slot is zeroed first so digits the operator omits read as 0
                        // instead of keeping a previous entry: after "123", entering "45" sets
                        // centena back to 0.
                        centena = 0;
                        dezena = 0;
                        unidade = 0;
                        decimo = 0;
                        centesimo = 0;

                        centena2 = 0;
                        dezena2 = 0;
                        unidade2 = 0;
                        decimo2 = 0;
                        centesimo2 = 0;

                        centena3 = 0;
                        dezena3 = 0;
                        unidade3 = 0;
                        decimo3 = 0;
                        centesimo3 = 0;

                        resultado = "";

                        // Oximeter tests require a sensor; without one an error is shown and
                        // nothing is sent. The chosen type is stored on the step, which is shared
                        // by all its repetitions.
                        if (finalExecucao.sequencia.tipoDeTeste == 12 || finalExecucao.sequencia.tipoDeTeste == 13) {
                            if (cmbSensor.getSelectedItemPosition() == 0) {
                                ShowError.show(ensaioActivity, context.getString(R.string.txt_selecione_o_tipo_de_sensor));
                                return;
                            } else {
                                finalExecucao.sequencia.spO2.spO2_Sensor = dispositivo.tiposDeSensor.get(cmbSensor.getSelectedItemPosition() - 1);
                            }
                        }

                        // Separa o valor digitado em dígitos (centena, dezena, unidade, décimo, centésimo) enviados ao simulador
                        if (edtValor.getVisibility() == View.VISIBLE && edtValor.getText().toString() != "") {
                            String valorReal = edtValor.getText().toString();
                            // Splits on the comma into integer and decimal parts. Example:
                            // "123,45" gives centena 1, dezena 2, unidade 3, decimo 4, centesimo
                            // 5; "98,6" gives dezena 9, unidade 8, decimo 6; "7" gives unidade 7.
                            // Parts longer than three integer or two decimal digits set no slot
                            // and stay 0.
                            String[] tmp = valorReal.split(",");
                            // split returns an empty array only when the text consists solely of
                            // commas, such as ",", and then the whole text is used as the integer
                            // part.
                            if (tmp.length == 0) {
                                tmp = new String[] { valorReal };
                            }
                            String valorInteiro = tmp[0];
                            String valorDecimal = tmp.length > 1 ? tmp[1] : "";

                            if (valorInteiro.length() == 3) {
                                centena = Convert.toInt32(valorInteiro.substring(0, 1));
                                dezena = Convert.toInt32(valorInteiro.substring(1, 2));
                                unidade = Convert.toInt32(valorInteiro.substring(2, 3));
                            }

                            if (valorInteiro.length() == 2) {
                                dezena = Convert.toInt32(valorInteiro.substring(0, 1));
                                unidade = Convert.toInt32(valorInteiro.substring(1, 2));
                            }

                            if (valorInteiro.length() == 1) {
                                unidade = Convert.toInt32(valorInteiro.substring(0, 1));
                            }

                            if (valorDecimal.length() == 2) {
                                decimo = Convert.toInt32(valorDecimal.substring(0, 1));
                                centesimo = Convert.toInt32(valorDecimal.substring(1, 2));
                            }

                            if (valorDecimal.length() == 1) {
                                decimo = Convert.toInt32(valorDecimal.substring(0, 1));
                            }


                        }
                        // Same digit split as the first field, filling the suffix 2 slots; for
                        // two-reading pressure tests this is the diastolic value.
                        if (edtValor2.getVisibility() == View.VISIBLE && edtValor2.getText().toString() != "") {
                            String valorReal = edtValor2.getText().toString();
                            String[] tmp = valorReal.split(",");
                            if (tmp.length == 0) {
                                tmp = new String[] { valorReal };
                            }
                            String valorInteiro = tmp[0];
                            String valorDecimal = tmp.length > 1 ? tmp[1] : "";
                            if (valorInteiro.length() == 3) {
                                centena2 = Convert.toInt32("" + valorInteiro.toCharArray()[0]);
                                dezena2 = Convert.toInt32("" + valorInteiro.toCharArray()[1]);
                                unidade2 = Convert.toInt32("" + valorInteiro.toCharArray()[2]);
                            }

                            if (valorInteiro.length() == 2) {
                                dezena2 = Convert.toInt32("" + valorInteiro.toCharArray()[0]);
                                unidade2 = Convert.toInt32("" + valorInteiro.toCharArray()[1]);
                            }

                            if (valorInteiro.length() == 1) {
                                unidade2 = Convert.toInt32("" + valorInteiro.toCharArray()[0]);
                            }

                            if (valorDecimal.length() == 2) {
                                decimo2 = Convert.toInt32("" + valorDecimal.toCharArray()[0]);
                                centesimo2 = Convert.toInt32("" + valorDecimal.toCharArray()[1]);
                            }

                            if (valorDecimal.length() == 1) {
                                decimo2 = Convert.toInt32("" + valorDecimal.toCharArray()[0]);
                            }
                        }

                        // Same digit split again, filling the suffix 3 slots.
                        if (edtValor3.getVisibility() == View.VISIBLE && edtValor3.getText().toString() != "") {
                            String valorReal = edtValor3.getText().toString();
                            String[] tmp = valorReal.split(",");
                            if (tmp.length == 0) {
                                tmp = new String[] { valorReal };
                            }
                            String valorInteiro = tmp[0];
                            String valorDecimal = tmp.length > 1 ? tmp[1] : "";
                            if (valorInteiro.length() == 3) {
                                centena3 = Convert.toInt32("" + valorInteiro.toCharArray()[0]);
                                dezena3 = Convert.toInt32("" + valorInteiro.toCharArray()[1]);
                                unidade3 = Convert.toInt32("" + valorInteiro.toCharArray()[2]);
                            }

                            if (valorInteiro.length() == 2) {
                                dezena3 = Convert.toInt32("" + valorInteiro.toCharArray()[0]);
                                unidade3 = Convert.toInt32("" + valorInteiro.toCharArray()[1]);
                            }

                            if (valorInteiro.length() == 1) {
                                unidade3 = Convert.toInt32("" + valorInteiro.toCharArray()[0]);
                            }

                            if (valorDecimal.length() == 2) {
                                decimo3 = Convert.toInt32("" + valorDecimal.toCharArray()[0]);
                                centesimo3 = Convert.toInt32("" + valorDecimal.toCharArray()[1]);
                            }

                            if (valorDecimal.length() == 1) {
                                decimo3 = Convert.toInt32("" + valorDecimal.toCharArray()[0]);
                            }
                        }

                        // For list-type tests the spinner's text, e.g. "Sinal identificado",
                        // becomes resultado.
                        if (cmbValor.getVisibility() == View.VISIBLE) {
                            resultado = cmbValor.getSelectedItem().toString();
                        }

                        // All slots and resultado are set before this call, so the suppliers
                        // registered in iniciar return this entry whenever EnsaioSPK reads them.
                        ensaio.finalizarTeste();
                    }
                });
                // Configures the panel's fields for the row's test type; it runs on every redraw
                // of the executing row.
                prepararTelaParaPreenchimento(groupPosition, finalExecucao.sequencia, txtOrientacao, txtSubOrientacao, edtValor, txtSubOrientacao2, edtValor2, txtSubOrientacao3, edtValor3, cmbValor, txtSensor, cmbSensor);
            } else {
                view.findViewById(R.id.fragment_item_de_ensaio_detalhe_spk_pnlResultado).setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Lays out the entry panel for one test type: hides and clears everything, picks the
         * prompt, default value, decimal places and which fields to show, stores each row's
         * defaults once, attaches watchers that record typed values per row, and restores the last
         * recorded value into the visible fields.
         */
        private void prepararTelaParaPreenchimento(final int groupPosition, SequenciaSPK sequenciaSPK, TextView txtOrientacao, TextView txtSubOrientacao, EditText edtValor, TextView txtSubOrientacao2, EditText edtValor2, TextView txtSubOrientacao3, EditText edtValor3, Spinner cmbValor, TextView txtSensor, Spinner cmbSensor) {
            String mensagem = "";
            String mensagem2 = "";
            String mensagem3 = "";
            double valorDefault = 0;
            double valorDefault2 = 0;
            int casasDecimais = 0;
            int casasDecimais2 = 0;
            int casasDecimais3 = 0;
            boolean exibeValor = false;
            boolean exibeValor2 = false;
            boolean exibeLista = false;
            List<String> listaValores = new ArrayList<>();
            // Only oximeter tests (types 12 and 13) show the sensor spinner.
            boolean exibirSensor = sequenciaSPK.tipoDeTeste == 12 || sequenciaSPK.tipoDeTeste == 13;

            // Everything starts hidden and empty so the switch below only has to turn on what the
            // current test type needs.
            txtOrientacao.setVisibility(View.GONE);
            txtSubOrientacao.setVisibility(View.GONE);
            edtValor.setVisibility(View.GONE);
            edtValor.setText(null);
            txtSubOrientacao2.setVisibility(View.GONE);
            edtValor2.setVisibility(View.GONE);
            edtValor2.setText(null);
            txtSubOrientacao3.setVisibility(View.GONE);
            edtValor3.setVisibility(View.GONE);
            edtValor3.setText(null);
            cmbValor.setVisibility(View.GONE);
            cmbValor.setSelection(0);
            txtSensor.setVisibility(View.GONE);
            cmbSensor.setSelection(0);
            cmbSensor.setVisibility(View.GONE);

            // Each case sets the prompt and defaults for one test type; pass/fail types (2 and 5)
            // use the list spinner, the rest use numeric fields, and unknown types show no prompt
            // and no fields.
            switch (sequenciaSPK.tipoDeTeste) {
                case 0: {
                    valorDefault = sequenciaSPK.ECG_FreqIndexToValue();
                    mensagem = "Digite ou selecione o valor lido no monitor para a frequência cardíaca configurada em BPM:";
                    casasDecimais = 0;
                    exibeValor = true;
                }
                break;
                case 1: {
                    valorDefault = sequenciaSPK.ECG_AmplIndexToValue();
                    mensagem = "Digite ou selecione o valor lido no monitor para a amplitude do sinal em mV (mili Volts):";
                    casasDecimais = 2;
                    casasDecimais2 = 2;
                    casasDecimais3 = 2;
                    exibeValor = true;
                }
                break;
                case 2: {
                    mensagem = "Verifique se o sinal configurado foi identificado corretamente pelo monitor:";
                    listaValores.add("Sinal não identificado");
                    listaValores.add("Sinal identificado");
                    exibeLista = true;
                }
                break;
                case 5: {
                    mensagem = "Verifique se o alarme foi acionado após decorrido o tempo em apnéia mostrado ao lado:";
                    listaValores.add("Alarme não-conforme");
                    listaValores.add("Alarme conforme");
                    exibeLista = true;
                }
                break;
                case 3: {
                    valorDefault = sequenciaSPK.respiracao_Frequencia;
                    mensagem = "Digite ou selecione o valor lido no monitor para a frequência respiratória configurada em BrPM:";
                    casasDecimais = 0;
                    exibeValor = true;
                }
                break;
                case 4: {
                    valorDefault = sequenciaSPK.respiracao_Amplitude;
                    mensagem = "Digite ou selecione o valor lido no monitor para a amplitude do sinal em Ω (Ohms):";
                    casasDecimais = 1;
                    casasDecimais2 = 1;
                    casasDecimais3 = 1;
                    exibeValor = true;
                }
                break;
                case 6: {
                    valorDefault = sequenciaSPK.temperatura;
                    mensagem = "Digite ou selecione o valor lido no monitor para a temperatura em ºC (graus celcius):";
                    casasDecimais = 1;
                    casasDecimais2 = 1;
                    casasDecimais3 = 1;
                    exibeValor = true;
                }
                break;
                case 9: {
                    valorDefault = sequenciaSPK.vazamento;
                    mensagem = "Aguarde o final do teste e digite ou selecione o valor lido no simulador para o vazamento em mmHg/min (milímetros de mercúrio por minuto):";
                    casasDecimais = 1;
                    casasDecimais2 = 1;
                    casasDecimais3 = 1;
                    exibeValor = true;
                }
                break;
                case 10: {
                    valorDefault = sequenciaSPK.PressaoPE;
                    mensagem = "Digite ou selecione o valor lido no monitor para a pressão estática em mmHg (milímetros de mercúrio):";
                    casasDecimais = 1;
                    casasDecimais2 = 1;
                    casasDecimais3 = 1;
                    exibeValor = true;
                }
                break;
                case 7: {
                    valorDefault = sequenciaSPK.pressao1PI;
                    mensagem = "Digite ou selecione o valor lido no monitor para a pressão invasiva em mmHg (milímetros de mercúrio):";
                    // Invasive pressure shows systolic and diastolic fields with integer input for
                    // every simulation type except 8, which switches to a single static-pressure
                    // field with one decimal place.
                    int subIndice = sequenciaSPK.tipoDeSimulacaoPI;
                    switch (subIndice) {
                        default: {
                            valorDefault2 = sequenciaSPK.pressao2PI;
                            mensagem2 = "Sistólica";
                            mensagem3 = "Diastólica";
                            casasDecimais2 = 0;
                            exibeValor2 = true;
                        } break;
                        case 8: {
                            valorDefault = sequenciaSPK.pressao1PI;
                            mensagem = "Digite ou selecione o valor lido no monitor para a pressão invasiva estática em mmHg (milímetros de mercúrio):";
                            casasDecimais = 1;
                            casasDecimais2 = 1;
                            casasDecimais3 = 1;
                        }
                        break;
                    }
                    exibeValor = true;

                }break;
                case 11: {
                    valorDefault = sequenciaSPK.manometro_Pressao;
                    mensagem = "Digite ou selecione o valor lido no simulador em mmHg (milímetros de mercúrio):";
                    casasDecimais = 1;
                    casasDecimais2 = 1;
                    casasDecimais3 = 1;
                    exibeValor = true;
                }
                break;
                case 12: {
                    mensagem = "Digite ou selecione o valor lido no oxímetro para a saturação em % (porcentagem):";
                    casasDecimais = 0;
                    exibeValor = true;
                }
                break;
                case 13: {
                    mensagem = "Digite ou selecione o valor lido no oxímetro para frequência cardíaca em BPM (batimentos por minuto):";
                    casasDecimais = 0;
                    exibeValor = true;
                }
                break;
                default: {
                    mensagem = "";
                    casasDecimais = 0;
                    break;
                }
            }

            // Maximum field length is decimal places plus 4: 0 decimals allow 4 characters, 2
            // decimals allow 6, enough for "123,45".
            edtValor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(casasDecimais + 4)});
            edtValor2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(casasDecimais2 + 4)});
            edtValor3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(casasDecimais3 + 4)});

            // Numeric keyboard with the password variation; clearing the transformation method
            // keeps the typed digits visible instead of masked.
            edtValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            edtValor.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            edtValor.setTransformationMethod(null);
            edtValor2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            edtValor2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            edtValor2.setTransformationMethod(null);
            edtValor3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            edtValor3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            edtValor3.setTransformationMethod(null);

            if (mensagem != "") {
                txtOrientacao.setText(mensagem);
                txtOrientacao.setVisibility(View.VISIBLE);
            }

            // Defaults are stored only the first time a row is laid out, so later redraws keep
            // what the operator typed instead of resetting it to the configured value. The third
            // field's default is always 0.
            if (!_valorDefault.containsKey(groupPosition)) {
                _valorDefault.put(groupPosition, Formatter.formatDouble(valorDefault, casasDecimais));
                _valorInformado.put(groupPosition, Formatter.formatDouble(valorDefault, casasDecimais));
            }

            if (!_valorDefault2.containsKey(groupPosition)) {
                _valorDefault2.put(groupPosition, Formatter.formatDouble(valorDefault2, casasDecimais2));
                _valorInformado2.put(groupPosition, Formatter.formatDouble(valorDefault2, casasDecimais2));
            }

            if (!_valorDefault3.containsKey(groupPosition)) {
                _valorDefault3.put(groupPosition, Formatter.formatDouble(0.0, casasDecimais3));
                _valorInformado3.put(groupPosition, Formatter.formatDouble(0.0, casasDecimais3));
            }

            // Each EditText gets its watcher only once. Without this check, watchers would stack up
            // on the same field. A watcher keeps the group position and decimal places of the row
            // its view was created for.
            if (!whatchedTexts.contains(edtValor)) {
                whatchedTexts.add(edtValor);
                if (casasDecimais > 0) {
                    // casasDecimais is assigned in several places, so the lambda cannot capture
                    // it; this copy is effectively final and keeps the row's decimal places.
                    int decimalPlaces = casasDecimais;
                    new DoubleFieldTextWatcher(edtValor, numero -> {
                        if (numero != null) {
                            _valorInformado.put(groupPosition, Formatter.formatDouble(numero, decimalPlaces));
                        }
                    }, true, false, casasDecimais);
                } else {
                    // Integer tests record the typed number as plain text for this row.
                    new IntegerFieldTextWatcher(edtValor, numero -> {
                        if (numero != null)
                            _valorInformado.put(groupPosition, numero.toString());
                    }, true, false);
                }
            }

            if (!whatchedTexts.contains(edtValor2)) {
                whatchedTexts.add(edtValor2);
                if (casasDecimais2 > 0) {
                    int decimalPlaces = casasDecimais2;
                    new DoubleFieldTextWatcher(edtValor2, numero -> {
                        if (numero != null)
                            _valorInformado2.put(groupPosition, Formatter.formatDouble(numero, decimalPlaces));
                    }, true, false, casasDecimais2);
                } else {
                    new IntegerFieldTextWatcher(edtValor2, numero -> {
                        if (numero != null)
                            _valorInformado2.put(groupPosition, numero.toString());
                    }, true, false);
                }
            }

            if (!whatchedTexts.contains(edtValor3)) {
                whatchedTexts.add(edtValor3);
                if (casasDecimais3 > 0) {
                    int decimalPlaces = casasDecimais3;
                    new DoubleFieldTextWatcher(edtValor3, numero -> {
                        if (numero != null)
                            _valorInformado3.put(groupPosition, Formatter.formatDouble(numero, decimalPlaces));
                    }, true, false, casasDecimais3);
                } else {
                    new IntegerFieldTextWatcher(edtValor3, numero -> {
                        if (numero != null)
                            _valorInformado3.put(groupPosition, numero.toString());
                    }, true, false);
                }
            }

            if (exibeValor) {
                String valorAtual = edtValor.getText().toString();
                // Restores the row's last recorded value, or its default, so redrawing the panel
                // does not lose input.
                edtValor.setText(_valorInformado.get(groupPosition));
                edtValor.setVisibility(View.VISIBLE);
            }

            if (exibeValor2) {
                String valorAtual = edtValor2.getText().toString();
                // Second field appears only for two-reading invasive pressure.
                edtValor2.setText(_valorInformado2.get(groupPosition).toString());
                edtValor2.setVisibility(View.VISIBLE);
            }

            if (exibeLista) {
                cmbValor.setVisibility(View.VISIBLE);

                // List options are numbered from 0 in the order added, so "não" outcomes come
                // first and the spinner's initial item is the failing one.
                SpinnerOptions resultados = new SpinnerOptions();
                for (String itemDaLista : listaValores) {
                    resultados.add(new SpinnerOption(resultados.size(), itemDaLista));
                }
                SpinnerOptions.setAdapter(ensaioActivity, cmbValor, resultados);
            }

            if (exibirSensor) {
                txtSensor.setVisibility(View.VISIBLE);
                cmbSensor.setVisibility(View.VISIBLE);
                // Keeps this row's spinner in step with the shared sensor choice made on any row.
                if (sensorSelecionado != cmbSensor.getSelectedItemPosition()) {
                    cmbSensor.setSelection(sensorSelecionado);
                }
            }

            // Sub-labels name the two pressure readings; they are empty, and so stay hidden, for
            // every other test type.
            if (mensagem2 != "") {
                txtSubOrientacao.setText(mensagem2);
                txtSubOrientacao.setVisibility(View.VISIBLE);
            }

            if (mensagem3 != "") {
                txtSubOrientacao2.setText(mensagem3);
                txtSubOrientacao2.setVisibility(View.VISIBLE);
            }

            if (false) {
                txtSubOrientacao3.setText("");
                txtSubOrientacao3.setVisibility(View.VISIBLE);
            }

            // Records the list choice per row; the confirm handler reads the spinner directly when
            // building resultado.
            cmbValor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View v, int position, long arg3) {
                    _valorSelecionado.put(groupPosition, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
    }

    /**
     * Supplies the pre-start prompt and title shown by prepararTeste; only types 5, 9 and 10 have
     * one, and every other type gets an empty string, which makes prepararTeste skip the dialog.
     */
    class UserMessages {

        /**
         * Apnea (type 5) includes the step's apnea time in seconds so the operator can set the
         * monitor's alarm below it.
         */
        public String GetSPKUserMessage(SequenciaSPK sequencia) {
            String userMessage = "";
            switch (sequencia.tipoDeTeste) {
                case 5:
                    userMessage = "Configure o monitor para que o alarme de apnéia seja acionado em um tempo menor que '" + sequencia.respiracao_TempoApneia + " segundos'. O teste de apnéia será iniciado assim que o botão OK for pressionado.";
                    break;
                case 9:
                    userMessage = "Após montar o circuito para o teste de vazamento pressione o botão OK para iniciar o teste.";
                    break;
                case 10:
                    userMessage = "Após montar o circuito para o teste de pressão estática, pressione o botão OK para iniciar o teste.";
                    break;
            }
            return userMessage;
        }

        /**
         * Titles match the messages case by case, so a non-empty message always comes with a
         * non-empty title.
         */
        public String GetSPKUserMessageTitle(SequenciaSPK sequencia) {
            String userMessageTitle = "";
            switch (sequencia.tipoDeTeste) {
                case 5:
                    userMessageTitle = "INICIAR APNEIA?";
                    break;
                case 9:
                    userMessageTitle = "MONTAR CIRCUITO DE VAZAMENTO";
                    break;
                case 10:
                    userMessageTitle = "MONTAR CIRCUITO DE PRESSÃO ESTÁTICA";
                    break;
            }
            return userMessageTitle;
        }
    }
}

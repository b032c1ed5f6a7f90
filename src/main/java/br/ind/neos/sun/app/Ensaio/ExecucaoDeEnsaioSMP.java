/*
 * Runs one SMP test sequence on an Android screen and records a result for each test. It loads the
 * sequence group, either from the offline store or from SequenciaSmpController, and expands it
 * into a flat list with one entry per repetition. It then connects a DispositivoSMP100 and steps
 * through that list one test at a time. For each test, prepararTeste configures the device through
 * EnsaioSMP. The user types or picks the reading in the expanded row of an ExpandableListView, and
 * the confirm button splits that reading into digit fields that EnsaioSMP reads through suppliers.
 * The result comes back through a LiveData observer, where it is validated and stored. The
 * counters numeroDoTeste, indiceDoResultado and indiceDaConfiguracaoEnviada tie the list rows, the
 * device calls and the stored results together. After the last test, the executar button either
 * sends the results through TesteSmpController or saves them into the offline record, and then
 * finishes the activity.
 */
package br.ind.neos.sun.app.Ensaio;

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
import br.ind.neos.sun.devices.smp.DispositivoSMP100;
import br.ind.neos.sun.devices.smp.EnsaioSMP;
import br.ind.neos.sun.devices.smp.SequenciaSMP;
import br.ind.neos.sun.devices.smp.TesteSMP;
import br.ind.neos.sun.domain.controller.SequenciaSmpController;
import br.ind.neos.sun.domain.controller.TesteSmpController;
import br.ind.neos.sun.domain.model.Analisador;
import br.ind.neos.sun.domain.model.CheckListDoEnsaio;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.InclusaoDeResultadoDeTesteSmp;
import br.ind.neos.sun.domain.model.ItemDeOrdemDeServico;
import br.ind.neos.sun.domain.model.OrdemDeServico;
import br.ind.neos.sun.domain.model.ResultadoDeTesteDeOrdemDeServico;
import br.ind.neos.sun.domain.model.SequenciaSmpGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.ValidacaoDeTesteSMP;
import br.ind.neos.sun.framework.Convert;
import br.ind.neos.sun.framework.Formatter;
import br.ind.neos.sun.framework.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements IExecucaoDeEnsaio, so the activity can stop the run with interromper or desconectar.
 * A run is created and started through the static executar method, which calls the constructor and
 * then iniciar in that order.
 */
public class ExecucaoDeEnsaioSMP implements IExecucaoDeEnsaio {

    BaseEnsaioActivity ensaioActivity;
    SequenciaSmpGrupo _sequenciaGrupo;
    TesteSmpEntityAdapter testeSmpEntityAdapter;
    EnsaioSMP ensaio;
    DispositivoSMP100 dispositivo;
    /**
     * Result callbacks write here with postValue instead of touching views. The observer
     * registered in the constructor then runs onNovoResultadoDeTeste on the main thread, bound to
     * the activity's lifecycle.
     */
    MutableLiveData<ExecucaoDeTeste> novoResultadoDeTeste = new MutableLiveData<>(null);
    /**
     * Receives false when the sensor-type query starts and true when it finishes.
     * finalizarConsultaDeSensores acts only on true, so the false value changes nothing on screen.
     */
    MutableLiveData<Boolean> aoFinalizarConsultaDeSensores = new MutableLiveData<>(null);
    /**
     * Index into getTestes() of the test being prepared or run. It is -1 before a run starts and
     * after all tests are done.
     */
    int numeroDoTeste = -1;
    /**
     * Row of the current test in the list and the position of its result. It equals the number of
     * results confirmed so far, and each result's testNumber is this value plus one.
     */
    int indiceDoResultado = -1;
    /**
     * Copied from numeroDoTeste when the executar button starts a test. getChildView shows the
     * answer panel only on the row whose group position equals it. It is reset to -1 once the
     * result is confirmed, which hides the panel again.
     */
    int indiceDaConfiguracaoEnviada = -1;
    /**
     * Becomes true in finalizarTestes. From then on the executar button sends the collected
     * results instead of starting a test.
     */
    boolean executouTodos = false;
    List<TesteSMP> _resultados = new ArrayList<>();
    /**
     * Rows of the list, keyed by result index. The adapter and getGroupView read them through
     * values(), so a group position is a place in that iteration rather than a map key.
     */
    HashMap<Integer, ExecucaoDeTeste> _itemsDaGrade = new HashMap<Integer, ExecucaoDeTeste>();
    /**
     * Becomes true only after the first test has been prepared. Until then, onNovoResultadoDeTeste
     * discards anything posted to novoResultadoDeTeste.
     */
    boolean telaIniciada = false;
    Display defaultDisplay = null;
    Point defaultDisplaySize = null;
    int defaultDisplayWidth = 0;
    DisplayMetrics displayMetrics = null;
    /**
     * Holds 120 dp converted to pixels for the current screen density. It is the width reserved
     * for the group expand indicator at the right edge of the list.
     */
    int defaultDisplayPixels = 0;
    /**
     * Flattened sequence with one entry per repetition, sorted by numero. The same SequenciaSMP
     * object can appear several times in a row, so a change made to one occurrence is seen by all
     * of its repetitions.
     */
    List<SequenciaSMP> _testes = new ArrayList<>();
    TesteSmpController testeSmpController;
    Analisador analisador;
    OrdemDeServico ordemDeServico;
    ItemDeOrdemDeServico itemDeOrdemDeServico;
    ICommunicationInterface communicationInterface;
    /**
     * EditTexts that already have a field watcher attached. A detail view that is reused therefore
     * never gets a second watcher on the same field.
     */
    List<EditText> whatchedTexts = new ArrayList<>();
    /**
     * Spinner position of the chosen sensor, shared by every row. Position 0 is the "selecione..."
     * placeholder, so the sensor index sent to the device is this value minus one.
     */
    private int sensorSelecionado = 0;

    /**
     * Binds the activity's executar and proximo buttons to this run and observes both LiveData
     * values on the activity's lifecycle. It then loads the test list. It does not connect to the
     * device; iniciar does that, and executar calls it right after construction.
     */
    public ExecucaoDeEnsaioSMP(BaseEnsaioActivity activity) {
        ensaioActivity = activity;
        communicationInterface = activity.getCommunicationInterface();
        ordemDeServico = activity.ordemDeServico;
        itemDeOrdemDeServico = activity.itemDeOrdemDeServico;
        ensaioActivity.btnExecutar.setOnClickListener(btnExecutarOnClick);
        ensaioActivity.btnProximo.setOnClickListener(btnProximoOnClick);
        novoResultadoDeTeste.observe(activity, ExecucaoDeEnsaioSMP.this::onNovoResultadoDeTeste);
        aoFinalizarConsultaDeSensores.observe(activity, ExecucaoDeEnsaioSMP.this::finalizarConsultaDeSensores);
        testeSmpController = new TesteSmpController(AppContext.getInstance(activity.context));
        analisador = activity.analisador;
        execucaoDeTesteListView = activity.findViewById(R.id.ActivityEnsaio_lista);
        definirSequencia();
    }

    ExpandableListView execucaoDeTesteListView;

    List<SequenciaSMP> getTestes() {
        return _testes;
    }

    /**
     * Appends to _testes without clearing it, and the constructor calls it once through
     * definirSequencia. A repetition count of zero or less still adds the entry once. For example,
     * an item with numero 2 and repeticoes 3 plus an item with numero 1 and repeticoes 0 gives the
     * numbers [1, 2, 2, 2] after the sort. The group is then passed to the activity for its
     * checklist.
     */
    void setTestes(SequenciaSmpGrupo value) {
        _sequenciaGrupo = value;
        for (SequenciaSMP sequencia : value.itens) {
            int repeticoes = sequencia.repeticoes > 0 ? sequencia.repeticoes : 1;
            for (int rep = 0; rep < repeticoes; rep++) {
                _testes.add(sequencia);
            }
        }
        // List.sort is stable, so the repetitions of one entry stay next to each other, and
        // entries with equal numbers keep the order they had in the group.
        _testes.sort((a, b) -> a.numero > b.numero ? 1 : a.numero == b.numero ? 0 : -1);
        ensaioActivity.setCheckList(value);
    }

    List<TesteSMP> getResultados() {
        return _resultados;
    }

    void limparResultados() {
        _resultados.clear();
    }

    void adicionarResultado(TesteSMP teste) {
        _resultados.add(teste);
    }

    HashMap<Integer, ExecucaoDeTeste> getItensDaGrade() {
        return _itemsDaGrade;
    }

    /**
     * Stores the row for a result index and replaces any row already there. A test that is
     * repeated after a failed validation therefore keeps a single row.
     */
    void setItemDaGrade(int indice, ExecucaoDeTeste item) {
        if (item == null) {
            _itemsDaGrade.remove(Integer.valueOf(indice));
            _itemsDaGrade.put(indice, item);
        } else {
            _itemsDaGrade.put(indice, item);
        }
    }

    ExecucaoDeTeste getItemDaGrade(int indice) {
        return _itemsDaGrade.get(indice);
    }

    /**
     * Stops the run. It clears results, rows and counters, removes the listeners on executar and
     * proximo, hides the list and status panel, and disconnects the device. Those listeners are
     * attached only in the constructor, so running again needs a new instance created through
     * executar.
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
     * Does everything interromper does, then unlocks the connection type and device pickers. It
     * also resets the device picker to its first entry and brings back the list-devices button, so
     * another device can be chosen.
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

    /**
     * Constructs the run, which loads the test list, then calls iniciar, which connects and
     * prepares the first test. It returns the interface the activity uses to stop the run later.
     */
    public static IExecucaoDeEnsaio executar(BaseEnsaioActivity activity) {
        ExecucaoDeEnsaioSMP result = new ExecucaoDeEnsaioSMP(activity);
        result.iniciar();
        return result;
    }

    /**
     * For offline orders, it reads the stored EnsaioOffline by order id and picks the SMP group
     * whose id matches the item's sequence. For online orders, it fetches the group from
     * SequenciaSmpController. If no group matches, or the controller returns an error (shown to
     * the user), _testes stays empty and iniciar later reports that the sequence has no tests.
     */
    protected void definirSequencia() {
        if (ordemDeServico.offline) {
            final EnsaioOfflineRepository repository = new EnsaioOfflineRepository(AppContext.getInstance(ensaioActivity.context), EnsaioOffline.class);
            EnsaioOffline ensaioOffline = repository.get(ordemDeServico.id);
            SequenciaSmpGrupo sequencia = null;
            // The loop does not stop at the first match. If several groups carry the same id, the
            // last one is kept.
            for (SequenciaSmpGrupo item : ensaioOffline.sequenciasSMP) {
                if (item.id == itemDeOrdemDeServico.sequencia.id) {
                    sequencia = item;
                }
            }
            if (sequencia == null) return;
            setTestes(sequencia);
        } else {
            Result<SequenciaSmpGrupo> sequencia = new SequenciaSmpController(AppContext.getInstance(ensaioActivity.context)).get(itemDeOrdemDeServico.sequencia.id);
            if (sequencia.isError()) {
                ShowError.show(ensaioActivity, sequencia.toError().getError().getMessage());
                return;
            }
            setTestes(sequencia.getData());
        }
    }

    /**
     * Digits of the values typed in the three answer fields, filled by the confirm button just
     * before finalizarTeste. The plain set holds the main or systolic value, set 2 the diastolic
     * value and set 3 the mean. resultado holds the text picked in the option spinner. EnsaioSMP
     * reads all of them through the suppliers assigned in iniciar.
     */
    Integer unidade3;
    Integer dezena3;
    Integer centena3;
    Integer decimo3;
    Integer centesimo3;
    Integer unidade2;
    Integer dezena2;
    Integer centena2;
    Integer decimo2;
    Integer centesimo2;
    Integer unidade;
    Integer dezena;
    Integer centena;
    Integer decimo;
    Integer centesimo;
    String resultado;

    /**
     * First resets the status area and installs a new adapter. If the checklist is unfilled, it
     * shows the checklist and returns; the callback calls iniciar again once the checklist is
     * done. Otherwise it drops any earlier connection, stops if there are no tests, builds the
     * EnsaioSMP suppliers and connects. The screen is then set up either here or, for tests that
     * need a sensor, after the sensor query.
     */
    private void iniciar() {
        ensaioActivity.pnlStatus.setVisibility(View.GONE);
        ensaioActivity.txtStatus.setVisibility(View.VISIBLE);
        ensaioActivity.txtStatus.setText(getString(R.string.txt_conectando_analisador));
        ensaioActivity.btnIniciarTestes.setVisibility(View.GONE);
        ensaioActivity.btnCheckList.setVisibility(View.GONE);
        // A new adapter is created on every start. Its per-row default, typed and selected values
        // are therefore empty again after a restart.
        testeSmpEntityAdapter = new TesteSmpEntityAdapter(ensaioActivity);
        execucaoDeTesteListView.setAdapter(testeSmpEntityAdapter);
        if (!ensaioActivity.preencheuOCheckList) {
            ensaioActivity.mostrarCheckList(() -> {
                iniciar();
                return null;
            });
            return;
        }
        if (dispositivo != null) {
            dispositivo.disconnect();
            dispositivo = null;
        }
        if (getTestes().size() == 0) {
            ShowError.show(ensaioActivity, ensaioActivity.getString(R.string.txt_nenhum_teste_cadastrado_nesta_sequencia));
            return;
        }
        // Each supplier reads the field at the moment EnsaioSMP calls it, not when it is assigned.
        // The digits set by the confirm button just before finalizarTeste are what reach the
        // device tables. Many tables share the same field set because only one test's reading is
        // entered at a time.
        ensaio = new EnsaioSMP();
        ensaio.getTB_SMP_ECG_FREQ_CENTENA = () -> centena;
        ensaio.getTB_SMP_ECG_FREQ_DEZENA = () -> dezena;
        ensaio.getTB_SMP_ECG_FREQ_UNIDADE = () -> unidade;
        ensaio.getTB_SMP_ECG_AMPL_UNIDADE = () -> unidade;
        ensaio.getTB_SMP_ECG_AMPL_DECIMO = () -> decimo;
        ensaio.getTB_SMP_ECG_AMPL_CENTESIMO = () -> centesimo;
        ensaio.getTB_SMP_SINAL_RESULTADO = () -> resultado;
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
        // Diastolic invasive and non-invasive pressure tables read the second field set, filled
        // from the second answer field.
        ensaio.getTB_PI_CENTENA_DIAST = () -> centena2;
        ensaio.getTB_PI_DEZENA_DIAST = () -> dezena2;
        ensaio.getTB_PI_UNIDADE_DIAST = () -> unidade2;
        ensaio.getTB_PNI_CENTENA_SIST = () -> centena;
        ensaio.getTB_PNI_DEZENA_SIST = () -> dezena;
        ensaio.getTB_PNI_UNIDADE_SIST = () -> unidade;
        ensaio.getTB_PNI_CENTENA_DIAST = () -> centena2;
        ensaio.getTB_PNI_DEZENA_DIAST = () -> dezena2;
        ensaio.getTB_PNI_UNIDADE_DIAST = () -> unidade2;
        // The non-invasive mean pressure table reads the third field set, filled from the third
        // answer field.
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
        // A new DispositivoSMP100 is built on the activity's communication interface. It is
        // connected and passed to DeviceProtocol.requestDeviceData before being handed to the
        // EnsaioSMP instance.
        dispositivo = new DispositivoSMP100(communicationInterface);
        dispositivo.connect();
        DeviceProtocol.requestDeviceData(dispositivo);
        ensaio.setDispositivo(dispositivo);
        if (getTestes().size() == 0) {
            ShowError.show(ensaioActivity, ensaioActivity.getString(R.string.txt_nenhum_teste_cadastrado_nesta_sequencia));
            return;
        }
        // Tests of type 12 or 13 show a sensor spinner, so the sensor types must be read from the
        // device before the screen is set up. Posting false marks the query as running. The
        // completion callback posts true, and finalizarConsultaDeSensores then continues the setup
        // on the main thread.
        if (getTestes().stream().anyMatch(t -> t.tipoDeTeste == 12 || t.tipoDeTeste == 13)) {
            aoFinalizarConsultaDeSensores.postValue(false);
            ensaio.carregarTiposDeSensorDoDispositivo(v -> {
                aoFinalizarConsultaDeSensores.postValue(true);
            });
        } else {
            // No test needs a sensor, so the screen is set up at once. The connection controls are
            // locked, the checklist button appears only when the group has checklist items, the
            // list becomes visible, and the counters point at the first test before prepararTeste
            // shows it.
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
            // The expand indicator occupies the rightmost 120 dp of the display width. For
            // example, a 1080 px wide display at density 3.0 gives 360 px, so the indicator spans
            // x from 720 to 1080.
            defaultDisplayPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, displayMetrics);
            // setIndicatorBoundsRelative exists only from API level 18. Older devices use the
            // absolute setIndicatorBounds with the same values.
            if (Build.VERSION.SDK_INT < 18) {
                execucaoDeTesteListView.setIndicatorBounds(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
            } else {
                execucaoDeTesteListView.setIndicatorBoundsRelative(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
            }
            ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));
            ensaioActivity.btnProximo.setVisibility(View.GONE);
            limparResultados();
            limparGrade();
            // The run starts at the first test and the first row. prepararTeste(false) may first
            // show a confirmation dialog for tests that have a user message.
            numeroDoTeste = 0;
            indiceDoResultado = 0;
            prepararTeste(false);
            telaIniciada = true;
        }
    }

    /**
     * Runs on the main thread for each posted value; null and false do nothing. With true and an
     * empty sensor list, it shows an error and leaves the start button visible so the connection
     * can be retried. With sensors available, it performs the same screen setup as iniciar's path
     * without sensors and prepares the first test.
     */
    public void finalizarConsultaDeSensores(Boolean value) {
        if (value != null && value) {
            if (dispositivo.tiposDeSensor.size() == 0) {
                // The error lists the memory size reported by EnsaioSMP, the number of lines read
                // and the number of tables read. The user can see how far the read got before it
                // ended without sensors.
                ShowError.show(ensaioActivity, " Não foi possível ler os tipos de sensor do simulador." + "\n Tamanho da memória:" + ensaio.maxDownloadProgress + "\n Linhas lidas:" + ensaio.downloadProgress + "\n Tabelas lidas:" + dispositivo.rTable.size() + "\n");
                ensaioActivity.pnlStatus.setVisibility(View.GONE);
                ensaioActivity.txtStatus.setVisibility(View.GONE);
                ensaioActivity.btnIniciarTestes.setVisibility(View.VISIBLE);
                return;
            } else {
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
                defaultDisplayPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, displayMetrics);
                if (Build.VERSION.SDK_INT < 18) {
                    execucaoDeTesteListView.setIndicatorBounds(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
                } else {
                    execucaoDeTesteListView.setIndicatorBoundsRelative(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
                }
                ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));
                ensaioActivity.btnProximo.setVisibility(View.GONE);
                ensaioActivity.pnlStatus.setVisibility(View.VISIBLE);
                limparResultados();
                limparGrade();
                numeroDoTeste = 0;
                indiceDoResultado = 0;
                prepararTeste(false);
                telaIniciada = true;
            }
        }
    }

    /**
     * Removes every row, then refreshes, so the list and the adapter become empty together.
     */
    void limparGrade() {
        _itemsDaGrade.clear();
        atualizarGrade();
    }

    /**
     * Supplies the text and title for the confirmation dialog shown before configuring a test.
     * Only test types 5, 9 and 10 have one. Every other type gets empty strings, and for those
     * prepararTeste configures the device without a dialog.
     */
    class UserMessages {
        public String GetSMPUserMessage(SequenciaSMP sequencia) {
            String message = "";
            switch (sequencia.tipoDeTeste) {
                case 5:
                    // The apnea message embeds the configured apnea time in seconds from
                    // respiracao_TempoApneia. The monitor alarm has to be set shorter than that
                    // time.
                    message = "Configure o monitor para que o alarme de apnéia seja acionado em um tempo menor que '" + sequencia.respiracao_TempoApneia + " segundos'. O teste de apnéia será iniciado assim que o botão OK for pressionado.";
                    break;
                case 9:
                    message = "Após montar o circuito para o teste de vazamento pressione o botão OK para iniciar o teste.";
                    break;
                case 10:
                    message = "Após montar o circuito para o teste de pressão estática, pressione o botão OK para iniciar o teste.";
                    break;
            }
            return message;
        }

        public String GetSMPUserMessageTitle(SequenciaSMP sequencia) {
            String message = "";
            switch (sequencia.tipoDeTeste) {
                case 5:
                    message = "INICIAR APNEIA?";
                    break;
                case 9:
                    message = "MONTAR CIRCUITO DE VAZAMENTO";
                    break;
                case 10:
                    message = "MONTAR CIRCUITO DE PRESSÃO ESTÁTICA";
                    break;
            }
            return message;
        }
    }

    /**
     * Does nothing once numeroDoTeste is past the last test. Otherwise it adds a row with no
     * result at indiceDoResultado, refreshes the list, and configures the device for the test
     * through ensaio.configurarTeste. For tests with a user message, configuration waits for the
     * OK button unless skipUserMessage is true. The result callback fills the row and posts it to
     * novoResultadoDeTeste.
     */
    private void prepararTeste(boolean skipUserMessage) {
        if(numeroDoTeste >= getTestes().size()) {
            return;
        }
        SequenciaSMP sequencia = getTestes().get(numeroDoTeste);
        sequencia.fillDescription();
        ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));
        ExecucaoDeTeste item = new ExecucaoDeTeste();
        item.sequencia = sequencia;
        item.resultado = null;
        // The row is keyed by indiceDoResultado. Preparing the same test again after a rejected
        // result overwrites the existing row instead of adding a new one.
        setItemDaGrade(indiceDoResultado, item);
        atualizarGrade();
        UserMessages userMessages = new UserMessages();
        String message = userMessages.GetSMPUserMessage(sequencia);
        String messageTitle = userMessages.GetSMPUserMessageTitle(sequencia);
        if (!skipUserMessage && message != null && !message.isEmpty()) {
            // In this branch the device is configured only from the OK button's handler. Until OK
            // is pressed, nothing is sent for this test.
            new AlertDialog.Builder(ensaioActivity)
                    .setTitle(messageTitle == "" ? "INFORMAÇÃO" : messageTitle)
                    .setMessage(message)
                    .setPositiveButton(R.string.txt_ok, (dialogInterface, i) -> ensaio.configurarTeste(dispositivo, sequencia, resultado -> {
                        // The callback only stores the result and posts the row with postValue.
                        // onNovoResultadoDeTeste then updates buttons and the list on the main
                        // thread.
                        item.resultado = resultado;
                        novoResultadoDeTeste.postValue(item);
                    }))
                    .create()
                    .show();
        } else {
            ensaio.configurarTeste(dispositivo, sequencia, resultado -> {
                item.resultado = resultado;
                novoResultadoDeTeste.postValue(item);
            });
        }
    }

    /**
     * Ignores results until telaIniciada is true. It re-enables the buttons and list that the
     * executar click disabled, then stamps the result with the analyser id, the service-order item
     * id as test group, and a 1-based test number before validating it. For example, the third
     * result arrives with indiceDoResultado 2 and gets testNumber 3.
     */
    private void onNovoResultadoDeTeste(ExecucaoDeTeste item) {
        if (!telaIniciada) {
            return;
        }
        ensaioActivity.btnProximo.setEnabled(true);
        ensaioActivity.btnExecutar.setEnabled(true);
        execucaoDeTesteListView.setEnabled(true);
        item.resultado.deviceId = analisador.id;
        item.resultado.testGroup = itemDeOrdemDeServico.id;
        item.resultado.testNumber = indiceDoResultado + 1;
        validarTeste(item);
    }

    /**
     * Called after the last result is confirmed. It disconnects the device, relabels the executar
     * button as confirm and sets executouTodos, so the next press sends the results. Both counters
     * go to -1, so atualizarGrade expands and highlights no row.
     */
    private void finalizarTestes() {
        if (dispositivo != null) {
            dispositivo.disconnect();
        }
        ensaioActivity.btnProximo.setVisibility(View.GONE);
        Toast.makeText(ensaioActivity, getString(R.string.txt_todos_os_testes_foram_realizados), Toast.LENGTH_LONG).show();
        ensaioActivity.btnExecutar.setText(R.string.txt_confirmar);
        executouTodos = true;
        numeroDoTeste = -1;
        indiceDoResultado = -1;
        atualizarGrade();
    }

    /**
     * ValidacaoDeTesteSMP decides whether the result is acceptable. If it is not, a dialog shows
     * its error message. Yes repeats the same test through the executar handler, since
     * numeroDoTeste has not moved. No keeps the result as it is. A valid result is confirmed
     * without asking.
     */
    private void validarTeste(ExecucaoDeTeste teste) {
        ValidacaoDeTesteSMP validacao = new ValidacaoDeTesteSMP(teste.resultado);
        if (!validacao.TestIsValid()) {
            new AlertDialog.Builder(ensaioActivity)
                    .setTitle(R.string.txt_atencao)
                    .setMessage(validacao.TestErrorMessage())
                    .setPositiveButton(R.string.txt_sim, (dialog, which) -> {
                        // The executar handler does not use its view argument, so null is passed.
                        // executouTodos is still false here, so the handler starts the current
                        // test again.
                        btnExecutarOnClick.onClick(null);
                    })
                    .setNegativeButton(R.string.txt_nao, (dialog, which) -> {
                        confirmarResultadoDeTeste(teste);
                    })
                    .create().show();
        } else {
            confirmarResultadoDeTeste(teste);
        }
    }

    /**
     * Stores the result, keeps its row and moves indiceDoResultado to the next row. It then either
     * finishes the run or advances through the proximo handler. With four tests, confirming
     * numeroDoTeste 3 satisfies 3 >= 4 - 1 and finishes, while confirming test 2 moves on to test
     * 3.
     */
    private void confirmarResultadoDeTeste(ExecucaoDeTeste teste) {
        // Clearing this first hides the answer panel of the confirmed row on the next refresh.
        indiceDaConfiguracaoEnviada = -1;
        adicionarResultado(teste.resultado);
        setItemDaGrade(indiceDoResultado, teste);
        atualizarGrade();
        indiceDoResultado = indiceDoResultado + 1;
        ensaioActivity.btnProximo.setVisibility(View.VISIBLE);
        if (numeroDoTeste >= getTestes().size() - 1) {
            finalizarTestes();
        } else {
            btnProximoOnClick.onClick(null);
        }
    }

    /**
     * Has two modes depending on executouTodos. After all tests, it drops the connection, resets
     * the counters and sends the results; on success this finishes the activity, then the
     * connection controls are unlocked. Before that, it marks the current test as awaiting an
     * answer and refreshes, so getChildView shows the answer panel. It then sends the sensor
     * setting and starts the test, keeping proximo disabled until a result arrives.
     */
    private View.OnClickListener btnExecutarOnClick = view -> {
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
            // The answer panel is matched against the row's group position. That works because
            // numeroDoTeste and indiceDoResultado both start at 0 and each advance once per
            // confirmed test, so they stay equal.
            indiceDaConfiguracaoEnviada = numeroDoTeste;
            atualizarGrade();
            // Spinner position 1 maps to sensor index 0. With the placeholder still selected, the
            // value passed is -1.
            ensaio.sendSMPSopSensorConfig(sensorSelecionado - 1);
            ensaio.iniciarTeste(numeroDoTeste);
            ensaioActivity.btnProximo.setEnabled(false);
        }
    };

    /**
     * Hides the proximo button and advances to the next test. confirmarResultadoDeTeste also calls
     * this handler directly with a null view.
     */
    private View.OnClickListener btnProximoOnClick = view -> {
        ensaioActivity.btnProximo.setVisibility(View.GONE);
        irParaOProximoTeste();
    };

    /**
     * Moves numeroDoTeste one step forward, refreshes the list and prepares that test. A counter
     * of -1 is first taken as 0, so the test prepared is index 1. When the new index is past the
     * end, prepararTeste returns without doing anything.
     */
    private void irParaOProximoTeste() {
        if(numeroDoTeste == -1) numeroDoTeste = 0;
        int prox = numeroDoTeste + 1;
        SequenciaSMP atual = getTestes().get(numeroDoTeste);
        if (prox < getTestes().size()) {
            SequenciaSMP proximo = getTestes().get(prox);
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
     * Clears results and sets both counters to -1 before refreshing. With the counters at -1, the
     * refresh expands no row, and limparGrade then empties the rows.
     */
    void limparTela() {
        limparResultados();
        numeroDoTeste = -1;
        indiceDoResultado = -1;
        atualizarGrade();
        limparGrade();
    }

    /**
     * Collapses every group, then passes the adapter a new list built from the map's values and
     * notifies it. If indiceDoResultado is a valid row, that row is expanded and scrolled into
     * view. Only the current test's detail is ever open; after finalizarTestes sets -1, nothing is
     * expanded.
     */
    private void atualizarGrade() {
        for (int i = 0; i < execucaoDeTesteListView.getAdapter().getCount(); i++) {
            execucaoDeTesteListView.collapseGroup(i);
        }
        if (testeSmpEntityAdapter != null) {
            testeSmpEntityAdapter.setItems(new ArrayList<>(_itemsDaGrade.values()));
            testeSmpEntityAdapter.notifyDataSetChanged();
        }
        if (indiceDoResultado >= 0 && indiceDoResultado < execucaoDeTesteListView.getAdapter().getCount()) {
            execucaoDeTesteListView.expandGroup(indiceDoResultado);
            execucaoDeTesteListView.smoothScrollToPosition(indiceDoResultado);
        }
    }

    private String getString(int id) {
        return ensaioActivity.getString(id);
    }

    /**
     * For offline orders, it appends the results to the stored EnsaioOffline and marks the
     * matching order item as executed with the current date, the checklist and the checklist note.
     * It then saves and finishes with RESULT_OK. For online orders, it sends the results,
     * checklist and note through TesteSmpController. On error the message is shown and the
     * activity stays open; on success the returned result is stored on the item and the activity
     * finishes.
     */
    private void enviarTestes() {
        if (ordemDeServico.offline) {
            final EnsaioOfflineRepository repository = new EnsaioOfflineRepository(AppContext.getInstance(ensaioActivity.context), EnsaioOffline.class);
            EnsaioOffline ensaioOffline = repository.get(ordemDeServico.id);
            ensaioOffline.testesSMP.addAll(getResultados());
            for (ItemDeOrdemDeServico item : ensaioOffline.ordemDeServico.itens) {
                // The item ids are compared with equals, so two distinct objects holding the same
                // id still match.
                if (item.id.equals(itemDeOrdemDeServico.id)) {
                    item.resultado = new ResultadoDeTesteDeOrdemDeServico();
                    item.resultado.data = new Date();
                    item.resultado.situacao = new Tipo(3, "Executado");
                    item.resultado.checkList = ensaioActivity.checkListDoEnsaio;
                    item.resultado.observacaoDoCheckList = ensaioActivity.edtObservacaoNoCheckList.getText().toString();
                }
            }
            repository.save(ensaioOffline);
            Toast.makeText(ensaioActivity, getString(R.string.txt_teste_concluido_com_sucesso), Toast.LENGTH_LONG).show();
            ensaioActivity.setResult(ensaioActivity.RESULT_OK);
            ensaioActivity.finish();
        } else {
            InclusaoDeResultadoDeTesteSmp request = new InclusaoDeResultadoDeTesteSmp();
            request.testes = Convert.toArray(getResultados());
            request.checkList = (CheckListDoEnsaio[]) ensaioActivity.checkListDoEnsaio.toArray(new CheckListDoEnsaio[0]);
            request.observacaoDoCheckList = ensaioActivity.edtObservacaoNoCheckList.getText().toString();
            Result<ResultadoDeTesteDeOrdemDeServico> response = testeSmpController.enviarTestes(request);
            if (response.isError()) {
                ShowError.show(ensaioActivity, response.toError().getError().getMessage());
                return;
            } else {
                Toast.makeText(ensaioActivity, getString(R.string.txt_teste_concluido_com_sucesso), Toast.LENGTH_LONG).show();
                itemDeOrdemDeServico.resultado = response.getData();
                ensaioActivity.setResult(ensaioActivity.RESULT_OK);
                ensaioActivity.finish();
            }
        }
    }

    /**
     * One list row: the sequence entry being tested and its device result, which stays null until
     * the configurarTeste callback fills it.
     */
    class ExecucaoDeTeste {
        public SequenciaSMP sequencia;
        public TesteSMP resultado;
        public InstrucaoDeEnsaioSMP instrucao;
    }

    /**
     * Shows one group per row with exactly one detail child, which holds the instructions and the
     * answer panel. The maps keyed by group position keep each row's default, typed and selected
     * values, so entries survive refreshes and view reuse for as long as this adapter instance
     * lives.
     */
    public class TesteSmpEntityAdapter extends CustomExpandableListAdapter<ExecucaoDeTeste> {

        /**
         * _valorDefault keeps the row's default formatted with the field's decimals, and
         * _valorInformado keeps what the user typed, starting from that default. The 2 and 3 maps
         * do the same for the second and third fields.
         */
        private HashMap<Integer, String> _valorDefault = new HashMap<Integer, String>();
        private HashMap<Integer, String> _valorInformado = new HashMap<Integer, String>();
        private HashMap<Integer, String> _valorDefault2 = new HashMap<Integer, String>();
        private HashMap<Integer, String> _valorInformado2 = new HashMap<Integer, String>();
        private HashMap<Integer, String> _valorDefault3 = new HashMap<Integer, String>();
        private HashMap<Integer, String> _valorInformado3 = new HashMap<Integer, String>();
        /**
         * Position picked in the option spinner for each row, recorded by its selection listener.
         */
        private HashMap<Integer, Integer> _valorSelecionado = new HashMap<Integer, Integer>();

        public TesteSmpEntityAdapter(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.fragment_item_de_ensaio_grupo, null);
            }
            TextView txtNumero = view.findViewById(R.id.fragment_item_de_ensaio_grupo_txtNumero);
            TextView txtTeste = view.findViewById(R.id.fragment_item_de_ensaio_grupo_txtTeste);
            ExecucaoDeTeste item = null;
            // For a position with no row, the texts are left untouched, so a reused view keeps
            // whatever it showed before.
            if (groupPosition < getItensDaGrade().size()) {
                item = new ArrayList<>(getItensDaGrade().values()).get(groupPosition);
            }
            if (item != null) {
                txtNumero.setText(item.sequencia.numero + "/" + getTestes().size());
                txtTeste.setText(item.sequencia.descTipoDeTeste);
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
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            View view1;
            // A detail view is reused only for the row it was created for, because its field
            // watchers are bound to that row's position and decimal places.
            if (view == null || !Integer.valueOf(groupPosition).equals(view.getTag())) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view1 = layoutInflater.inflate(R.layout.fragment_item_de_ensaio_detalhe_smp, null);
                view1.setTag(groupPosition);
            } else {
                view1 = view;
            }
            ExecucaoDeTeste item = null;
            if (groupPosition < getItensDaGrade().size()) {
                item = new ArrayList<>(getItensDaGrade().values()).get(groupPosition);
            }
            if (item != null && dispositivo != null) {
                {
                    TextView txtInfo0 = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_TBL_INFO0);
                    TextView txtInfo1 = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_TBL_INFO1);
                    TextView txtInfo2 = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_TBL_INFO2);
                    TextView txtInfo3 = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_TBL_INFO3);
                    TextView txtInfo4 = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_TBL_INFO4);
                    TextView txtInfo5 = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_TBL_INFO5);
                    TextView txtInfo6 = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_TBL_INFO6);
                    TextView txtInfo7 = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_TBL_INFO7);
                    TextView txtInfo8 = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_TBL_INFO8);
                    TextView txtInfo9 = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_TBL_INFO9);
                    TextView txtInfo10 = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_TBL_INFO10);
                    TextView txtResultado = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_txtResultado);
                    TextView txtOrientacao = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_txtOrientacao);
                    TextView txtSubOrientacao = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_txtSubOrientacao);
                    TextView txtSubOrientacao2 = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_txtSubOrientacao2);
                    TextView txtSubOrientacao3 = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_txtSubOrientacao3);
                    txtResultado.setVisibility(item.resultado != null ? View.VISIBLE : View.GONE);
                    if (item.resultado != null) {
                        txtResultado.setText(getString(R.string.txt_resultado) + ": " + item.resultado.measuredValue);
                    }
                    InstrucaoDeEnsaioSMP instrucao = new InstrucaoDeEnsaioSMP(dispositivo, txtInfo0, txtInfo1, txtInfo2, txtInfo3, txtInfo4, txtInfo5, txtInfo6, txtInfo7, txtInfo8, txtInfo9, txtInfo10);
                    // The next test is taken from numeroDoTeste, not from groupPosition. With five
                    // tests and numeroDoTeste 4 there is none, and null is passed.
                    SequenciaSMP proximo = (getTestes().size() - 1) >= (numeroDoTeste + 1) ? getTestes().get(numeroDoTeste + 1) : null;
                    instrucao.WriteSMPInstructions(item.sequencia, proximo);
                    TextView txtSensor = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_txtSensor);
                    Spinner cmbSensor = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_cmbSensor);
                    txtSensor.setVisibility(View.INVISIBLE);
                    cmbSensor.setVisibility(View.INVISIBLE);
                    // Position 0 is a placeholder with value -1, followed by one option per device
                    // sensor type valued by its index. Spinner position p therefore matches
                    // tiposDeSensor index p - 1.
                    SpinnerOptions sensores = new SpinnerOptions();
                    sensores.set(0, new SpinnerOption(-1, "selecione..."));
                    int index = 0;
                    for (String tipo : dispositivo.tiposDeSensor) {
                        sensores.add(new SpinnerOption(index++, tipo));
                    }
                    SpinnerOptions.setAdapter(ensaioActivity, cmbSensor, sensores);
                    // Every row's spinner starts at the shared selection, and any pick updates
                    // that shared value for all rows.
                    cmbSensor.setSelection(sensorSelecionado);
                    cmbSensor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            sensorSelecionado = i;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    // Only the row whose test was just started gets the answer panel. All other
                    // rows hide it.
                    if (indiceDaConfiguracaoEnviada == groupPosition) {
                        view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_pnlResultado).setVisibility(View.VISIBLE);
                        final Button btnConfirmar = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_btnConfirmarResultado);
                        final EditText edtValor = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_edtValor);
                        final EditText edtValor2 = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_edtValor2);
                        final EditText edtValor3 = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_edtValor3);
                        final Spinner cmbValor = view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_cmbValor);
                        System.out.println("Linha: " + groupPosition + " - edtValor: " + edtValor.getText().toString());
                        final ExecucaoDeTeste teste1 = item;
                        btnConfirmar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Every digit field and resultado are reset to zero or empty
                                // first. A field that is hidden or left blank for this test
                                // therefore sends 0, not a digit from an earlier test.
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
                                // Sensor tests cannot be confirmed with the placeholder selected.
                                // Otherwise, the chosen sensor's name, at spinner position minus
                                // one, is written into the sequence's spO2 settings.
                                if(teste1.sequencia.tipoDeTeste == 12 || teste1.sequencia.tipoDeTeste == 13) {
                                    if(cmbSensor.getSelectedItemPosition() == 0) {
                                        ShowError.show(ensaioActivity, context.getString(R.string.txt_selecione_o_tipo_de_sensor));
                                        return;
                                    } else {
                                        teste1.sequencia.spO2.spO2_Sensor = dispositivo.tiposDeSensor.get(cmbSensor.getSelectedItemPosition() - 1);
                                    }
                                }
                                // Splits the text at the comma and assigns digits by the length of
                                // each part. "123,45" gives 1, 2, 3, 4 and 5 for centena through
                                // centesimo, while "98,5" gives dezena 9, unidade 8 and decimo 5.
                                // A part longer than three integer digits or two decimals leaves
                                // its digits at 0.
                                if (edtValor.getVisibility() == View.VISIBLE && edtValor.getText().toString() != "") {
                                    String valor = edtValor.getText().toString();
                                    String[] parts = valor.split(",");
                                    // String.split drops trailing empty strings, so text made only
                                    // of commas gives an empty array. Using the whole text as the
                                    // single part keeps parts[0] valid.
                                    if (parts.length == 0) {
                                        parts = new String[]{valor};
                                    }
                                    String inteiros = parts[0];
                                    String decimais = "";
                                    if (parts.length > 1) {
                                        decimais = parts[1];
                                    }
                                    if (inteiros.length() == 3) {
                                        centena = Convert.toInt32(inteiros.substring(0, 1));
                                        dezena = Convert.toInt32(inteiros.substring(1, 2));
                                        unidade = Convert.toInt32(inteiros.substring(2, 3));
                                    }
                                    if (inteiros.length() == 2) {
                                        dezena = Convert.toInt32(inteiros.substring(0, 1));
                                        unidade = Convert.toInt32(inteiros.substring(1, 2));
                                    }
                                    if (inteiros.length() == 1) {
                                        unidade = Convert.toInt32(inteiros.substring(0, 1));
                                    }
                                    if (decimais.length() == 2) {
                                        decimo = Convert.toInt32(decimais.substring(0, 1));
                                        centesimo = Convert.toInt32(decimais.substring(1, 2));
                                    }
                                    if (decimais.length() == 1) {
                                        decimo = Convert.toInt32(decimais.substring(0, 1));
                                    }
                                }
                                // The second field fills set 2 by the same length rules, reading
                                // single characters from the char array.
                                if (edtValor2.getVisibility() == View.VISIBLE && edtValor2.getText().toString() != "") {
                                    String valor2 = edtValor2.getText().toString();
                                    String[] parts2 = valor2.split(",");
                                    if (parts2.length == 0) {
                                        parts2 = new String[]{valor2};
                                    }
                                    String inteiros2 = parts2[0];
                                    String decimais2 = "";
                                    if (parts2.length > 1) {
                                        decimais2 = parts2[1];
                                    }
                                    if (inteiros2.length() == 3) {
                                        centena2 = Convert.toInt32("" + inteiros2.toCharArray()[0]);
                                        dezena2 = Convert.toInt32("" + inteiros2.toCharArray()[1]);
                                        unidade2 = Convert.toInt32("" + inteiros2.toCharArray()[2]);
                                    }
                                    if (inteiros2.length() == 2) {
                                        dezena2 = Convert.toInt32("" + inteiros2.toCharArray()[0]);
                                        unidade2 = Convert.toInt32("" + inteiros2.toCharArray()[1]);
                                    }
                                    if (inteiros2.length() == 1) {
                                        unidade2 = Convert.toInt32("" + inteiros2.toCharArray()[0]);
                                    }
                                    if (decimais2.length() == 2) {
                                        decimo2 = Convert.toInt32("" + decimais2.toCharArray()[0]);
                                        centesimo2 = Convert.toInt32("" + decimais2.toCharArray()[1]);
                                    }
                                    if (decimais2.length() == 1) {
                                        decimo2 = Convert.toInt32("" + decimais2.toCharArray()[0]);
                                    }
                                }
                                // The third field fills set 3 the same way. It is shown only for
                                // non-invasive pressure, where it holds the mean.
                                if (edtValor3.getVisibility() == View.VISIBLE && edtValor3.getText().toString() != "") {
                                    String valor3 = edtValor3.getText().toString();
                                    String[] parts3 = valor3.split(",");
                                    if (parts3.length == 0) {
                                        parts3 = new String[]{valor3};
                                    }
                                    String inteiros3 = parts3[0];
                                    String decimais3 = "";
                                    if (parts3.length > 1) {
                                        decimais3 = parts3[1];
                                    }
                                    if (inteiros3.length() == 3) {
                                        centena3 = Convert.toInt32("" + inteiros3.toCharArray()[0]);
                                        dezena3 = Convert.toInt32("" + inteiros3.toCharArray()[1]);
                                        unidade3 = Convert.toInt32("" + inteiros3.toCharArray()[2]);
                                    }
                                    if (inteiros3.length() == 2) {
                                        dezena3 = Convert.toInt32("" + inteiros3.toCharArray()[0]);
                                        unidade3 = Convert.toInt32("" + inteiros3.toCharArray()[1]);
                                    }
                                    if (inteiros3.length() == 1) {
                                        unidade3 = Convert.toInt32("" + inteiros3.toCharArray()[0]);
                                    }
                                    if (decimais3.length() == 2) {
                                        decimo3 = Convert.toInt32("" + decimais3.toCharArray()[0]);
                                        centesimo3 = Convert.toInt32("" + decimais3.toCharArray()[1]);
                                    }
                                    if (decimais3.length() == 1) {
                                        decimo3 = Convert.toInt32("" + decimais3.toCharArray()[0]);
                                    }
                                }
                                // For tests answered with the option spinner, the chosen text is
                                // what EnsaioSMP reads through the resultado supplier.
                                if (cmbValor.getVisibility() == View.VISIBLE) {
                                    resultado = cmbValor.getSelectedItem().toString();
                                }
                                // Called only after every field is set, because the suppliers hand
                                // EnsaioSMP whatever the fields hold at the moment it reads them.
                                ensaio.finalizarTeste();
                            }
                        });
                        // Run after the confirm handler is attached, so the fields it fills and
                        // shows are the same fields the handler reads.
                        prepararTelaParaPreenchimento(groupPosition, item.sequencia, txtOrientacao, txtSubOrientacao, edtValor, txtSubOrientacao2, edtValor2, txtSubOrientacao3, edtValor3, cmbValor, txtSensor, cmbSensor);
                    } else {
                        view1.findViewById(R.id.fragment_item_de_ensaio_detalhe_smp_pnlResultado).setVisibility(View.GONE);
                    }
                }
            }
            return view1;
        }

        @Override
        public int getChildrenCount(int i) {
            return 1;
        }

        /**
         * Hides and clears every input, then uses tipoDeTeste to decide which fields, labels,
         * decimals and defaults apply. On a row's first visit it records formatted defaults,
         * attaches a watcher to each field once, and shows the row's saved values. A test type not
         * handled by the switch leaves all inputs hidden.
         */
        private void prepararTelaParaPreenchimento(final int index, SequenciaSMP sequencia, TextView txtOrientacao, TextView txtSubOrientacao, EditText edtValor, TextView txtSubOrientacao2, EditText edtValor2, TextView txtSubOrientacao3, EditText edtValor3, Spinner cmbValor, TextView txtSensor, Spinner cmbSensor) {
            int casasDecimais1 = 0;
            int casasDecimais2 = 0;
            int casasDecimais3 = 0;
            double valorDefault = 0;
            double valorDefault2 = 0;
            double valorDefault3 = 0;
            String mensagem = "";
            String mensagem2 = "";
            String mensagem3 = "";
            String mensagem4 = "";
            boolean editar1 = false;
            boolean editar2 = false;
            boolean editar3 = false;
            boolean combo = false;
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
            final boolean pedirSensor = sequencia.tipoDeTeste == 12 || sequencia.tipoDeTeste == 13;
            List<String> options = new ArrayList<>();
            // Each case selects the inputs (editar1 to editar3, or combo for a fixed choice), the
            // prompt and the decimals. Type 8, and type 7 when not in the static mode, add
            // Sistólica and Diastólica sub-labels; type 8 also adds Média and a third field.
            switch (sequencia.tipoDeTeste) {
                case 0:
                    editar1 = true;
                    mensagem = "Digite ou selecione o valor lido no monitor para a frequência cardíaca configurada em BPM:";
                    valorDefault = sequencia.ECG_FreqIndexToValue();
                    casasDecimais1 = 0;
                    break;
                case 1:
                    editar1 = true;
                    // Type 1 uses two decimals on every field, so its fields accept values such as
                    // "1,00".
                    casasDecimais1 = 2;
                    casasDecimais2 = 2;
                    casasDecimais3 = 2;
                    mensagem = "Digite ou selecione o valor lido no monitor para a amplitude do sinal em mV (mili Volts):";
                    valorDefault = sequencia.ECG_AmplIndexToValue();
                    break;
                case 2:
                    combo = true;
                    mensagem = "Verifique se o sinal configurado foi identificado corretamente pelo monitor:";
                    options.add("Sinal não identificado");
                    options.add("Sinal identificado");
                    break;
                case 3:
                    editar1 = true;
                    mensagem = "Digite ou selecione o valor lido no monitor para a frequência respiratória configurada em BrPM:";
                    valorDefault = sequencia.respiracao_Frequencia;
                    casasDecimais1 = 0;
                    break;
                case 4:
                    editar1 = true;
                    mensagem = "Digite ou selecione o valor lido no monitor para a amplitude do sinal em \u03A9 (Ohms):";
                    valorDefault = sequencia.respiracao_Amplitude;
                    casasDecimais1 = 1;
                    casasDecimais2 = 1;
                    casasDecimais3 = 1;
                    break;
                case 5:
                    combo = true;
                    mensagem = "Verifique se o alarme foi acionado após decorrido o tempo em apnéia mostrado ao lado:";
                    options.add("Alarme não-conforme");
                    options.add("Alarme conforme");
                    break;
                case 6:
                    editar1 = true;
                    mensagem = "Digite ou selecione o valor lido no monitor para a temperatura em ºC (graus celcius):";
                    valorDefault = sequencia.temperatura;
                    casasDecimais1 = 1;
                    casasDecimais2 = 1;
                    casasDecimais3 = 1;
                    break;
                case 7:
                    editar1 = true;
                    // When tipoDeSimulacaoPI is 8, a single field with one decimal defaulting to
                    // pressao1PI is shown. Otherwise two integer fields default to pressao1PI and
                    // pressao2PI.
                    if (sequencia.tipoDeSimulacaoPI == 8) {
                        casasDecimais1 = 1;
                        casasDecimais2 = 1;
                        casasDecimais3 = 1;
                        mensagem = "Digite ou selecione o valor lido no monitor para a pressão invasiva estática em mmHg (milímetros de mercúrio):";
                        valorDefault = sequencia.pressao1PI;
                    } else {
                        mensagem = "Digite ou selecione o valor lido no monitor para a pressão invasiva em mmHg (milímetros de mercúrio):";
                        mensagem2 = "Sistólica";
                        mensagem3 = "Diastólica";
                        valorDefault = sequencia.pressao1PI;
                        valorDefault2 = sequencia.pressao2PI;
                        editar2 = true;
                    }
                    break;
                case 8:
                    editar1 = true;
                    mensagem = "Digite ou selecione o valor lido no monitor para a pressão não-invasiva em mmHg (milímetros de mercúrio):";
                    mensagem2 = "Sistólica";
                    mensagem3 = "Diastólica";
                    mensagem4 = "Média";
                    valorDefault = sequencia.pressaoSistolicaPNI;
                    valorDefault2 = sequencia.pressaoDiastolicaPNI;
                    valorDefault3 = sequencia.pressaoMediaPNI;
                    editar2 = true;
                    editar3 = true;
                    break;
                case 9:
                    editar1 = true;
                    mensagem = "Aguarde o final do teste e digite ou selecione o valor lido no simulador para o vazamento em mmHg/min (milímetros de mercúrio por minuto):";
                    valorDefault = sequencia.vazamento;
                    casasDecimais1 = 1;
                    casasDecimais2 = 1;
                    casasDecimais3 = 1;
                    break;
                case 10:
                    editar1 = true;
                    mensagem = "Digite ou selecione o valor lido no monitor para a pressão estática em mmHg (milímetros de mercúrio):";
                    valorDefault = sequencia.pressaoPE;
                    casasDecimais1 = 1;
                    casasDecimais2 = 1;
                    casasDecimais3 = 1;
                    break;
                case 11:
                    editar1 = true;
                    mensagem = "Digite ou selecione o valor lido no simulador em mmHg (milímetros de mercúrio):";
                    valorDefault = sequencia.manometro_Pressao;
                    casasDecimais1 = 1;
                    casasDecimais2 = 1;
                    casasDecimais3 = 1;
                    break;
                // Types 12 and 13 set no default, so their first field starts with 0 formatted to
                // zero decimals.
                case 12:
                    editar1 = true;
                    mensagem = "Digite ou selecione o valor lido no oxímetro para a saturação em % (porcentagem):";
                    casasDecimais1 = 0;
                    break;
                case 13:
                    editar1 = true;
                    mensagem = "Digite ou selecione o valor lido no oxímetro para frequência cardíaca em BPM (batimentos por minuto):";
                    casasDecimais1 = 0;
                    break;
            }
            // Each field allows its decimals plus four characters: three integer digits and the
            // separator. Zero decimals allows 4 characters, and two decimals allows 6, enough for
            // "123,45".
            int maxLength = casasDecimais1 + 4;
            int maxLength2 = casasDecimais2 + 4;
            int maxLength3 = casasDecimais3 + 4;
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            edtValor.setFilters(FilterArray);
            FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength2);
            edtValor2.setFilters(FilterArray);
            FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength3);
            edtValor3.setFilters(FilterArray);
            edtValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            edtValor.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            edtValor.setTransformationMethod(null);//Deixa os asteriscos sumirem
            edtValor2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            edtValor2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            edtValor2.setTransformationMethod(null);//Deixa os asteriscos sumirem
            edtValor3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            edtValor3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            edtValor3.setTransformationMethod(null);//Deixa os asteriscos sumirem
            if (mensagem != "") {
                txtOrientacao.setText(mensagem);
                txtOrientacao.setVisibility(View.VISIBLE);
            }
            // Defaults are recorded only the first time a row is prepared. Later refreshes keep
            // the user's typed value in _valorInformado instead of resetting it.
            if (!_valorDefault.containsKey(index)) {
                _valorDefault.put(index, Formatter.formatDouble(valorDefault, casasDecimais1));
                _valorInformado.put(index, Formatter.formatDouble(valorDefault, casasDecimais1));
            }
            if (!_valorDefault2.containsKey(index)) {
                _valorDefault2.put(index, Formatter.formatDouble(valorDefault2, casasDecimais2));
                _valorInformado2.put(index, Formatter.formatDouble(valorDefault2, casasDecimais2));
            }
            if (!_valorDefault3.containsKey(index)) {
                _valorDefault3.put(index, Formatter.formatDouble(valorDefault3, casasDecimais3));
                _valorInformado3.put(index, Formatter.formatDouble(valorDefault3, casasDecimais3));
            }
            // The watcher is attached once per EditText, and the detail view holding it is reused
            // only for the same group. The row index and decimals captured here therefore always
            // match the field. Each parsed value is stored formatted with the field's decimals,
            // and a null parse keeps the previous value.
            if(!whatchedTexts.contains(edtValor)) {
                whatchedTexts.add(edtValor);
                if (casasDecimais1 > 0) {
                    int finalCasasDecimais = casasDecimais1;
                    final DoubleFieldTextWatcher watcher = new DoubleFieldTextWatcher(edtValor, d -> {
                        if (d != null) {
                            _valorInformado.put(index, Formatter.formatDouble(d, finalCasasDecimais));
                        }
                    }, true, false, casasDecimais1);
                } else {
                    final IntegerFieldTextWatcher watcher = new IntegerFieldTextWatcher(edtValor, d -> {
                        if (d != null) {
                            _valorInformado.put(index, d.toString());
                        }
                    }, true, false);
                }
            }
            if(!whatchedTexts.contains(edtValor2)) {
                whatchedTexts.add(edtValor2);
                // The second field gets a decimal watcher when it has decimals and an integer
                // watcher otherwise, both writing into _valorInformado2 for this row.
                if (casasDecimais2 > 0) {
                    int finalCasasDecimais1 = casasDecimais2;
                    DoubleFieldTextWatcher watcher = new DoubleFieldTextWatcher(edtValor2, d -> {
                        if (d != null) {
                            _valorInformado2.put(index, Formatter.formatDouble(d, finalCasasDecimais1));
                        }
                    }, true, false, casasDecimais2);
                } else {
                    IntegerFieldTextWatcher watcher = new IntegerFieldTextWatcher(edtValor2, d -> {
                        if (d != null) {
                            _valorInformado2.put(index, d.toString());
                        }
                    }, true, false);
                }
            }
            if(!whatchedTexts.contains(edtValor3)) {
                whatchedTexts.add(edtValor3);
                // The third field follows the same rule, storing into _valorInformado3.
                if (casasDecimais3 > 0) {
                    int finalCasasDecimais2 = casasDecimais3;
                    DoubleFieldTextWatcher watcher = new DoubleFieldTextWatcher(edtValor3, d -> {
                        if (d != null) {
                            _valorInformado3.put(index, Formatter.formatDouble(d, finalCasasDecimais2));
                        }
                    }, true, false, casasDecimais3);
                } else {
                    IntegerFieldTextWatcher watcher = new IntegerFieldTextWatcher(edtValor3, d -> {
                        if (d != null) {
                            _valorInformado3.put(index, d.toString());
                        }
                    }, true, false);
                }
            }
            // The fields were cleared above, so the text shown comes only from the row's saved
            // value, either its default or the last value typed.
            if (editar1) {
                String textoAtual = edtValor.getText().toString();
                String valorDefault1 = _valorInformado.get(index);
                edtValor.setText(_valorInformado.get(index));
                edtValor.setVisibility(View.VISIBLE);
            }
            if (editar2) {
                String textoAtual2 = edtValor2.getText().toString();
                String valorDefault2_1 = _valorInformado2.get(index);
                edtValor2.setText(_valorInformado2.get(index).toString());
                edtValor2.setVisibility(View.VISIBLE);
            }
            if (editar3) {
                String textoAtual3 = edtValor3.getText().toString();
                String valorDefault3_1 = _valorInformado3.get(index);
                edtValor3.setText(_valorInformado3.get(index).toString());
                edtValor3.setVisibility(View.VISIBLE);
            }
            // Options are valued 0, 1 and so on in list order. The spinner's listener later stores
            // the chosen position for this row in _valorSelecionado.
            if (combo) {
                cmbValor.setVisibility(View.VISIBLE);
                final SpinnerOptions items = new SpinnerOptions();
                for (String s : options) {
                    items.add(new SpinnerOption(items.size(), s));
                }
                SpinnerOptions.setAdapter(ensaioActivity, cmbValor, items);
            }
            // For the sensor test types, the sensor label and spinner are shown and moved back to
            // the shared selection, since it was reset to 0 above.
            if (pedirSensor) {
                txtSensor.setVisibility(View.VISIBLE);
                cmbSensor.setVisibility(View.VISIBLE);
                if (sensorSelecionado != cmbSensor.getSelectedItemPosition()) {
                    cmbSensor.setSelection(sensorSelecionado);
                }
            }
            // Sub-labels appear only for the fields this test uses: the first sub-label above the
            // first field, then above the second and third fields.
            if (mensagem2 != "") {
                txtSubOrientacao.setText(mensagem2);
                txtSubOrientacao.setVisibility(View.VISIBLE);
            }
            if (mensagem3 != "") {
                txtSubOrientacao2.setText(mensagem3);
                txtSubOrientacao2.setVisibility(View.VISIBLE);
            }
            if (mensagem4 != "") {
                txtSubOrientacao3.setText(mensagem4);
                txtSubOrientacao3.setVisibility(View.VISIBLE);
            }
            // Records the chosen option position per row whenever the user changes the spinner.
            cmbValor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    _valorSelecionado.put(index, i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }
}

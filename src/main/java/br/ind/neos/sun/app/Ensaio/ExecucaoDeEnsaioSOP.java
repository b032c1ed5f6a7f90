/*
 * Runs one SOP simulator test session inside a test activity: it loads the ordered test list for
 * the service-order item, connects to the device, reads its sensor types, then runs the tests one
 * at a time. Each test is configured on the device through EnsaioSOP, and its result arrives in a
 * callback that is posted to a LiveData, so validation, recording and advancing happen on the
 * activity's thread. An expandable list shows one group per prepared test, and only the group
 * whose configuration was sent shows the input panel. After the last test the Execute button
 * becomes a confirm action that stores the results offline or sends them to the server, then
 * closes the activity. The counters numeroDoTeste, indiceDoResultado and
 * indiceDaConfiguracaoEnviada are shared by the click handlers, the device callbacks and the
 * adapter, and -1 marks each as idle.
 */
package br.ind.neos.sun.app.Ensaio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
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
import br.ind.neos.sun.app.Controls.NumericEditText;
import br.ind.neos.sun.app.CustomExpandableListAdapter;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.SpinnerOption;
import br.ind.neos.sun.app.SpinnerOptions;
import br.ind.neos.sun.app.data.EnsaioOfflineRepository;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.devices.DeviceProtocol;
import br.ind.neos.sun.devices.ICommunicationInterface;
import br.ind.neos.sun.devices.sop.DispositivoSOP100;
import br.ind.neos.sun.devices.sop.EnsaioSOP;
import br.ind.neos.sun.devices.sop.SequenciaSOP;
import br.ind.neos.sun.devices.sop.TesteSOP;
import br.ind.neos.sun.domain.controller.SequenciaSopController;
import br.ind.neos.sun.domain.controller.TesteSopController;
import br.ind.neos.sun.domain.model.Analisador;
import br.ind.neos.sun.domain.model.CheckListDoEnsaio;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.InclusaoDeResultadoDeTesteSop;
import br.ind.neos.sun.domain.model.ItemDeOrdemDeServico;
import br.ind.neos.sun.domain.model.OrdemDeServico;
import br.ind.neos.sun.domain.model.ResultadoDeTesteDeOrdemDeServico;
import br.ind.neos.sun.domain.model.SequenciaSopGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.ValidacaoDeTesteSOP;
import br.ind.neos.sun.framework.Convert;
import br.ind.neos.sun.framework.Formatter;
import br.ind.neos.sun.framework.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements IExecucaoDeEnsaio so the activity can stop or disconnect the session through
 * interromper and desconectar without knowing the device type.
 */
public class ExecucaoDeEnsaioSOP implements IExecucaoDeEnsaio {
    ICommunicationInterface communicationInterface;
    OrdemDeServico ordemDeServico;
    ItemDeOrdemDeServico itemDeOrdemDeServico;
    TesteSopController testeSopController;
    Analisador analisador;
    /**
     * Device callbacks post to this with postValue, and the constructor observes it on the
     * activity, so onNovoResultadoDeTeste always runs on the main thread, where touching views is
     * allowed.
     */
    MutableLiveData<ExecucaoDeTeste> novoResultadoDeTeste = new MutableLiveData<ExecucaoDeTeste>(null);
    /**
     * iniciar posts false before reading sensors and true when the read finishes;
     * finalizarConsultaDeSensores ignores null and false, so only the completion value builds the
     * screen.
     */
    MutableLiveData<Boolean> aoFinalizarConsultaDeSensores = new MutableLiveData<Boolean>(null);
    BaseEnsaioActivity ensaioActivity;
    ExpandableListView execucaoDeTesteListView;
    /**
     * Index into the expanded list from getTestes() of the test being prepared or run; -1 means no
     * test is active.
     */
    int numeroDoTeste = -1;
    SequenciaSopGrupo _sequenciaGrupo;
    /**
     * Grid position of the current test, which is also the count of results confirmed so far; it
     * keys _itemsDaGrade and gives testNumber, which is this plus one.
     */
    int indiceDoResultado = -1;
    /**
     * Grid group whose sensor configuration was sent to the device; the adapter shows the result
     * input panel only for this group, and confirming a result sets it back to -1.
     */
    int indiceDaConfiguracaoEnviada = -1;
    /**
     * Set once finalizarTestes runs; from then on btnExecutarOnClick submits the results instead
     * of starting a test.
     */
    boolean executouTodos = false;
    /**
     * Confirmed device results, in the order they were confirmed; enviarTestes sends or stores
     * exactly this list.
     */
    List<TesteSOP> _resultados = new ArrayList<TesteSOP>();

    List<TesteSOP> getResultados() {
        return _resultados;
    }

    void limparResultados() {
        _resultados.clear();
    }

    void adicionarResultado(TesteSOP resultado) {
        _resultados.add(resultado);
    }

    /**
     * Grid contents keyed by result index; the adapter maps group position n to the n-th element
     * of values(), so positions depend on this map's iteration order.
     */
    HashMap<Integer, ExecucaoDeTeste> _itemsDaGrade = new HashMap<Integer, ExecucaoDeTeste>();

    HashMap<Integer, ExecucaoDeTeste> getItensDaGrade() {
        return _itemsDaGrade;
    }

    /**
     * Both branches end with index mapped to teste; with null the key stays present with a null
     * value, which still counts in size() and appears in values().
     */
    void setItemDaGrade(int index, ExecucaoDeTeste teste) {
        if (teste == null) {
            _itemsDaGrade.remove(index);
            _itemsDaGrade.put(index, teste);
        } else
            _itemsDaGrade.put(index, teste);
    }

    ExecucaoDeTeste getItemDaGrade(int index) {
        return _itemsDaGrade.get(index);
    }

    boolean telaIniciada = false;

    /**
     * The constructor wires listeners and loads the sequence; iniciar then checks the checklist
     * and connects, so a caller gets a session that is already starting.
     */
    public static IExecucaoDeEnsaio executar(BaseEnsaioActivity ensaioActivity) {
        ExecucaoDeEnsaioSOP execucaoDeEnsaio = new ExecucaoDeEnsaioSOP(ensaioActivity);
        execucaoDeEnsaio.iniciar();
        return execucaoDeEnsaio;
    }

    /**
     * Has two modes. After all tests are done, it drops the device, resets counters and submits
     * the results. Otherwise it starts the current test. validarTeste also calls it with a null
     * view to repeat a rejected test.
     */
    private View.OnClickListener btnExecutarOnClick = view -> {
        if (executouTodos) {
            if (this.dispositivo != null) {
                this.dispositivo.disconnect();
                this.dispositivo = null;
            }
            // Counters are reset before enviarTestes so the grid shows no active group while the
            // results are sent.
            numeroDoTeste = -1;
            indiceDaConfiguracaoEnviada = -1;
            enviarTestes();
            // Re-enabling the connection controls only matters when submission fails, because on
            // success the activity finishes.
            ensaioActivity.cmbTipoDeConexao.setEnabled(true);
            ensaioActivity.cmbDispositivos.setEnabled(true);
            ensaioActivity.btnListarDispositivos.setEnabled(true);
        } else {
            // Spinner position 0 is the "selecione..." placeholder, so a real sensor must be
            // chosen before anything is sent.
            if (this.sensorSelecionado == 0) {
                ShowError.show(ensaioActivity, getString(R.string.txt_selecione_o_tipo_de_sensor));
                return;
            }
            // Set before atualizarGrade so that the rebuilt child view for this group opens the
            // result input panel.
            indiceDaConfiguracaoEnviada = numeroDoTeste;
            atualizarGrade();
            // Spinner positions are offset by the placeholder, so position p selects device sensor
            // p - 1; for example, position 2 sends sensor index 1.
            this.ensaio.sendSOPSensorConfig(this.sensorSelecionado - 1);
            this.ensaio.iniciarTeste(numeroDoTeste);
            // Next stays disabled until onNovoResultadoDeTeste re-enables it when the device
            // result arrives.
            ensaioActivity.btnProximo.setEnabled(false);
        }
    };

    /**
     * Also called directly with a null view from confirmarResultadoDeTeste, so confirming a result
     * advances automatically.
     */
    private View.OnClickListener btnProximoOnClick = view -> {
        ensaioActivity.btnProximo.setVisibility(View.GONE);
        irParaOProximoTeste();
    };

    /**
     * Clears results, grid and counters, detaches both button listeners and drops the device. The
     * buttons stay inert until a new session is created with executar.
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
        if (this.dispositivo != null) {
            this.dispositivo.disconnect();
            this.dispositivo = null;
        }
    }

    /**
     * Does everything interromper does, then restores the connection controls and resets the
     * device choice to its first entry so the user can connect again.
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
     * Listeners and LiveData observers are bound to the activity before definirSequencia runs.
     * definirSequencia needs ordemDeServico, itemDeOrdemDeServico and the activity context, which
     * are copied in first.
     */
    public ExecucaoDeEnsaioSOP(BaseEnsaioActivity ensaioActivity) {
        this.ensaioActivity = ensaioActivity;
        this.communicationInterface = this.ensaioActivity.getCommunicationInterface();
        this.ordemDeServico = this.ensaioActivity.ordemDeServico;
        this.itemDeOrdemDeServico = this.ensaioActivity.itemDeOrdemDeServico;
        this.ensaioActivity.btnExecutar.setOnClickListener(btnExecutarOnClick);
        this.ensaioActivity.btnProximo.setOnClickListener(btnProximoOnClick);
        this.novoResultadoDeTeste.observe(ensaioActivity, teste -> this.onNovoResultadoDeTeste(teste));
        this.aoFinalizarConsultaDeSensores.observe(ensaioActivity, bool -> finalizarConsultaDeSensores(bool));
        testeSopController = new TesteSopController(AppContext.getInstance(ensaioActivity.context));
        analisador = this.ensaioActivity.analisador;
        execucaoDeTesteListView = ensaioActivity.findViewById(R.id.ActivityEnsaio_lista);
        definirSequencia();


    }


    /**
     * Loads the sequence group for the item, either from the stored offline test or through the
     * controller. On a controller error it only shows the message, so _testes stays empty and
     * iniciar later reports that no tests exist.
     */
    protected void definirSequencia() {
        if (this.ordemDeServico.offline) {
            EnsaioOfflineRepository ensaioOfflineRepository = new EnsaioOfflineRepository(AppContext.getInstance(this.ensaioActivity.context), EnsaioOffline.class);
            EnsaioOffline ensaioOffline = ensaioOfflineRepository.get(ordemDeServico.id);
            SequenciaSopGrupo sequenciaGrupo = null;
            // If no group id matches, sequenciaGrupo stays null and no tests are set.
            for (SequenciaSopGrupo sequenciaSOPGrupo : ensaioOffline.sequenciasSOP) {
                // Group ids are compared with ==, as primitives or references, depending on their
                // declared type.
                if (sequenciaSOPGrupo.id == this.itemDeOrdemDeServico.sequencia.id)
                    sequenciaGrupo = sequenciaSOPGrupo;
            }
            if (sequenciaGrupo == null) return;
            setTestes(sequenciaGrupo);

        } else {
            Result<SequenciaSopGrupo> sequenciaSOPGrupoResult = new SequenciaSopController(AppContext.getInstance(this.ensaioActivity.context)).get(this.itemDeOrdemDeServico.sequencia.id);
            if (sequenciaSOPGrupoResult.isError()) {
                ShowError.show(this.ensaioActivity, sequenciaSOPGrupoResult.toError().getError().getMessage());
                return;
            }
            SequenciaSopGrupo sequenciaSopGrupo = sequenciaSOPGrupoResult.getData();
            setTestes(sequenciaSopGrupo);
        }
    }

    /**
     * The expanded test list: a sequence item with several repetitions appears once per
     * repetition, and every copy refers to the same SequenciaSOP object.
     */
    List<SequenciaSOP> _testes = new ArrayList<>();

    List<SequenciaSOP> getTestes() {
        return _testes;
    }

    /**
     * Appends to _testes without clearing it first. Example: items numero 2 with repeticoes 3 and
     * numero 1 with repeticoes 0 give the list [1, 2, 2, 2], because zero or negative repetitions
     * count as one.
     */
    void setTestes(SequenciaSopGrupo sopGrupo) {
        this._sequenciaGrupo = sopGrupo;
        for (SequenciaSOP teste : sopGrupo.itens) {
            int quantidadeDeRepeticoes = teste.repeticoes > 0 ? teste.repeticoes : 1;
            for (int i = 0; i < quantidadeDeRepeticoes; i++) {
                _testes.add(teste);
            }
        }

        // List.sort is stable, so entries with equal numero keep their insertion order and the
        // repetitions stay together.
        _testes.sort((b0, b1) -> b0.numero > b1.numero ? 1 : b0.numero == b1.numero ? 0 : -1);

        // Hands the group to the activity so its checklist is ready before iniciar checks
        // preencheuOCheckList.
        this.ensaioActivity.setCheckList(sopGrupo);

    }

    /**
     * Used only by finalizarConsultaDeSensores to place the expand indicator of the list.
     */
    Display defaultDisplay = null;
    Point defaultDisplaySize = null;
    int defaultDisplayWidth = 0;
    DisplayMetrics displayMetrics = null;
    int defaultDisplayPixels = 0;


    TesteSopEntityAdapter testeSopEntityAdapter;
    EnsaioSOP ensaio;
    DispositivoSOP100 dispositivo;


    /**
     * Entry point of a session, and also the target of the checklist callback. If the checklist is
     * not filled in yet, it shows the checklist and returns; after the checklist completes,
     * iniciar runs again from the top. Sensor types are read asynchronously, and the rest of the
     * screen is built in finalizarConsultaDeSensores.
     */
    private void iniciar() {
        ensaioActivity.pnlStatus.setVisibility(View.GONE);
        ensaioActivity.txtStatus.setVisibility(View.VISIBLE);
        ensaioActivity.txtStatus.setText(getString(R.string.txt_conectando_analisador));
        ensaioActivity.btnIniciarTestes.setVisibility(View.GONE);
        ensaioActivity.btnCheckList.setVisibility(View.GONE);
        testeSopEntityAdapter = new TesteSopEntityAdapter(ensaioActivity);

        // The adapter is attached before the checklist gate, so atualizarGrade can read its count
        // even on the early return.
        execucaoDeTesteListView.setAdapter(testeSopEntityAdapter);
        if (!ensaioActivity.preencheuOCheckList) {
            ensaioActivity.mostrarCheckList(() -> {
                iniciar();
                return null;
            });
            return;
        }
        // Drops any earlier connection so a restart never keeps two device objects open.
        if (dispositivo != null) {
            dispositivo.disconnect();
            dispositivo = null;
        }

        if (getTestes().size() == 0) {
            ShowError.show(ensaioActivity, ensaioActivity.getString(R.string.txt_nenhum_teste_cadastrado_nesta_sequencia));
            return;
        }

        // The suppliers read the centena, dezena and unidade fields each time they are called.
        // Digits parsed later by the confirm button therefore reach the ensaio without being
        // passed explicitly, and both the frequency and the SpO2 suppliers return the same three
        // digits.
        ensaio = new EnsaioSOP();
        ensaio.getTB_SOP_FREQ_CENTENA = () -> centena;
        ensaio.getTB_SOP_FREQ_DEZENA = () -> dezena;
        ensaio.getTB_SOP_FREQ_UNIDADE = () -> unidade;
        ensaio.getTB_SOP_SPO2_CENTENA = () -> centena;
        ensaio.getTB_SOP_SPO2_DEZENA = () -> dezena;
        ensaio.getTB_SOP_SPO2_UNIDADE = () -> unidade;


        dispositivo = new DispositivoSOP100(communicationInterface);
        dispositivo.connect();

        DeviceProtocol.requestDeviceData(dispositivo, 15000);
        ensaio.setDispositivo(dispositivo);

        // Posts false first so an observer that still holds an older true does not rebuild the
        // screen before the new sensor read completes.
        aoFinalizarConsultaDeSensores.postValue(false);

        // The completion callback only posts true; all UI work waits for the observer on the main
        // thread.
        ensaio.carregarTiposDeSensorDoDispositivo((s) -> aoFinalizarConsultaDeSensores.postValue(true));
    }


    /**
     * Runs on the main thread through the observer. With no sensor types it shows read diagnostics
     * and leaves only the restart button. Otherwise it locks the connection controls, lays out the
     * list, resets results and counters to the first test, and prepares it. telaIniciada is set
     * last, so device results are ignored until the screen is ready.
     */
    public void finalizarConsultaDeSensores(Boolean iniciada) {

        if (iniciada == null || !iniciada) return;
        if (dispositivo.tiposDeSensor.size() == 0) {
            // The message reports how much of the device memory was read, which helps tell a
            // failed download from a device with no sensor tables.
            ShowError.show(ensaioActivity, " Não foi possível ler os tipos de sensor do simulador.\n Tamanho da memória:" + ensaio.maxDownloadProgress + "\n Linhas lidas:" + ensaio.downloadProgress + "\n Tabelas lidas:" + dispositivo.rTable.size() + "\n");
            ensaioActivity.pnlStatus.setVisibility(View.GONE);
            ensaioActivity.txtStatus.setVisibility(View.GONE);
            ensaioActivity.btnIniciarTestes.setVisibility(View.VISIBLE);
        } else {

            ensaioActivity.pnlStatus.setVisibility(View.VISIBLE);
            ensaioActivity.txtStatus.setVisibility(View.GONE);
            ensaioActivity.btnIniciarTestes.setVisibility(View.VISIBLE);

            if (this._sequenciaGrupo.checkList != null && this._sequenciaGrupo.checkList.size() > 0)
                ensaioActivity.btnCheckList.setVisibility(View.VISIBLE);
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
            // Converts 120 dp to pixels. Example: at density 2.0 this gives 240 px, so on a 1080
            // px wide display the indicator spans 840 to 1080, at the right edge.
            defaultDisplayPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, displayMetrics);
            // setIndicatorBoundsRelative exists only from API 18, so older devices use the
            // absolute version.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
                execucaoDeTesteListView.setIndicatorBounds(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
            else
                execucaoDeTesteListView.setIndicatorBoundsRelative(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);

            ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));
            ensaioActivity.btnProximo.setVisibility(View.GONE);
            limparResultados();
            limparGrade();
            numeroDoTeste = 0;
            indiceDoResultado = 0;
            // false means the information dialog, when there is one, is shown before the first
            // test is configured.
            prepararTeste(false);
            telaIniciada = true;
        }
    }

    /**
     * Empties the grid and redraws it so no stale groups stay visible.
     */
    void limparGrade() {
        _itemsDaGrade.clear();
        atualizarGrade();
    }

    /**
     * Resets the counters before redrawing, so no group is expanded or highlighted; then it
     * empties the grid.
     */
    void limparTela() {
        limparResultados();
        numeroDoTeste = -1;
        indiceDoResultado = -1;
        atualizarGrade();
        limparGrade();
    }


    /**
     * Adds a grid entry with a null result at indiceDoResultado, so the test appears before the
     * device answers, then configures the device. The result callback fills the entry and posts it
     * to novoResultadoDeTeste. When the index is past the end, it returns quietly.
     */
    private void prepararTeste(boolean pularInfo) {
        if (numeroDoTeste >= getTestes().size()) return;

        SequenciaSOP teste = getTestes().get(numeroDoTeste);
        teste.fillDescription();
        ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));
        ExecucaoDeTeste resultadoDoTeste = new ExecucaoDeTeste();
        resultadoDoTeste.sequencia = teste;
        resultadoDoTeste.resultado = null;
        this.setItemDaGrade(indiceDoResultado, resultadoDoTeste);
        atualizarGrade();

        UserMessages messages = new UserMessages();
        String userMessage = messages.GetSOPUserMessage(teste);
        String userMessageTitle = messages.GetSOPUserMessageTitle(teste);
        // With an information message, configuration waits until the user presses OK. Without one,
        // or when pularInfo is true, the test is configured right away.
        if (!pularInfo && userMessage != null && !userMessage.isEmpty()) {
            new AlertDialog.Builder(ensaioActivity)
                    .setTitle(userMessageTitle == "" ? "INFORMAÇÃO" : userMessageTitle)
                    .setMessage(userMessage)
                    .setPositiveButton(R.string.txt_ok, (dialog, which) -> {
                        // The callback may run off the main thread, so it only fills the result
                        // and uses postValue; the views are updated by the observer.
                        ensaio.configurarTeste(dispositivo, teste, tipoDeSensor -> {
                            resultadoDoTeste.resultado = tipoDeSensor;
                            novoResultadoDeTeste.postValue(resultadoDoTeste);
                        });
                    })
                    .create().show();
        } else
            ensaio.configurarTeste(dispositivo, teste, tipoDeSensor -> {
                resultadoDoTeste.resultado = tipoDeSensor;
                novoResultadoDeTeste.postValue(resultadoDoTeste);
            });


    }

    /**
     * Stamps the result with the analyzer, the item group and a 1-based test number. For example,
     * indiceDoResultado 0 gives testNumber 1. It then passes the result on for validation.
     */
    private void onNovoResultadoDeTeste(ExecucaoDeTeste teste) {
        // Results that arrive before finalizarConsultaDeSensores has built the screen are dropped.
        if (!telaIniciada) return;

        ensaioActivity.btnProximo.setEnabled(true);
        ensaioActivity.btnExecutar.setEnabled(true);
        execucaoDeTesteListView.setEnabled(true);

        teste.resultado.deviceId = analisador.id;//save o serial do analisador utilizado para obter os dados
        teste.resultado.testGroup = itemDeOrdemDeServico.id;
        teste.resultado.testNumber = indiceDoResultado + 1;//+i para nao o numero do teste ser = 0


        validarTeste(teste);
    }

    /**
     * Disconnects the device but keeps the reference; btnExecutarOnClick drops it later. With both
     * counters at -1, atualizarGrade expands no group and no group is highlighted.
     */
    private void finalizarTestes() {
        if (dispositivo != null) dispositivo.disconnect();
        ensaioActivity.btnProximo.setVisibility(View.GONE);
        Toast.makeText(ensaioActivity, getString(R.string.txt_todos_os_testes_foram_realizados), Toast.LENGTH_LONG).show();

        ensaioActivity.btnExecutar.setText(R.string.txt_confirmar);
        executouTodos = true;
        numeroDoTeste = -1;
        indiceDoResultado = -1;
        atualizarGrade();

    }

    /**
     * For an invalid result, "yes" repeats the current test through the Execute handler, while
     * executouTodos is still false. "no" keeps the result anyway.
     */
    private void validarTeste(ExecucaoDeTeste teste) {
        ValidacaoDeTesteSOP validacaoDeTeste = new ValidacaoDeTesteSOP(teste.resultado);
        if (!validacaoDeTeste.TestIsValid()) {
            new AlertDialog.Builder(ensaioActivity)
                    .setTitle(R.string.txt_atencao)
                    .setMessage(validacaoDeTeste.TestErrorMessage())
                    .setPositiveButton(R.string.txt_sim, (dialog, which) -> {
                        btnExecutarOnClick.onClick(null);
                    })
                    .setNegativeButton(R.string.txt_nao, (dialog, which) -> confirmarResultadoDeTeste(teste))
                    .create().show();
        } else confirmarResultadoDeTeste(teste);
    }

    /**
     * Closes the input panel by clearing indiceDaConfiguracaoEnviada, records the result and
     * advances indiceDoResultado. Then it either finishes or moves on. Example: with 3 tests,
     * numeroDoTeste 2 meets 2 >= 3 - 1, so finalizarTestes runs instead of advancing.
     */
    private void confirmarResultadoDeTeste(ExecucaoDeTeste teste) {
        indiceDaConfiguracaoEnviada = -1;
        adicionarResultado(teste.resultado);
        setItemDaGrade(indiceDoResultado, teste);
        atualizarGrade();

        indiceDoResultado++;
        ensaioActivity.btnProximo.setVisibility(View.VISIBLE);

        if (numeroDoTeste >= getTestes().size() - 1)
            finalizarTestes();
        else btnProximoOnClick.onClick(null);




    }

    /**
     * Collapses every group, rebuilds the adapter items from the grid map, then expands and
     * scrolls to the current result index. When that index is -1 or out of range, nothing is
     * expanded.
     */
    private void atualizarGrade() {
        for (int i = 0; i < execucaoDeTesteListView.getAdapter().getCount(); i++) {
            execucaoDeTesteListView.collapseGroup(i);
        }

        if (testeSopEntityAdapter != null) {
            testeSopEntityAdapter.setItems(new ArrayList<>(_itemsDaGrade.values()));
            testeSopEntityAdapter.notifyDataSetChanged();
        }
        if (indiceDoResultado >= 0 && indiceDoResultado < execucaoDeTesteListView.getAdapter().getCount()) {
            execucaoDeTesteListView.expandGroup(indiceDoResultado);
            execucaoDeTesteListView.smoothScrollToPosition(indiceDoResultado);
        }
    }

    private String getString(int resouce) {
        return this.ensaioActivity.getString(resouce);
    }

    /**
     * Treats -1 as the first test, then moves numeroDoTeste forward one place and prepares that
     * test. Once the index passes the end, prepararTeste does nothing.
     */
    private void irParaOProximoTeste() {
        if (numeroDoTeste == -1)
            numeroDoTeste = 0;

        final int numeroDoProximoTeste = numeroDoTeste + 1;
        SequenciaSOP tesc = getTestes().get(numeroDoTeste);
        if (numeroDoProximoTeste < getTestes().size()) {
            SequenciaSOP proximo = getTestes().get(numeroDoProximoTeste);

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
     * Offline, it appends the results to the stored offline test, marks the matching item as
     * executed with the checklist and its note, saves, and closes the activity with RESULT_OK.
     * Online, it sends everything in one InclusaoDeResultadoDeTesteSop. On error the activity
     * stays open with the message shown; on success the returned result is stored on the item.
     */
    private void enviarTestes() {
        if (ordemDeServico.offline) {
            EnsaioOfflineRepository ensaioOfflineRepository = new EnsaioOfflineRepository(AppContext.getInstance(this.ensaioActivity.context), EnsaioOffline.class);
            EnsaioOffline ensaioOffline = ensaioOfflineRepository.get(ordemDeServico.id);
            ensaioOffline.testesSOP.addAll(this.getResultados());

            for (ItemDeOrdemDeServico itemDeOS : ensaioOffline.ordemDeServico.itens) {
                // Item ids are compared with equals, so matching is by value and not by object
                // identity.
                if (itemDeOS.id.equals(this.itemDeOrdemDeServico.id)) {
                    itemDeOS.resultado = new ResultadoDeTesteDeOrdemDeServico();
                    itemDeOS.resultado.data = new Date();
                    itemDeOS.resultado.situacao = new Tipo(3, "Executado");
                    itemDeOS.resultado.checkList = this.ensaioActivity.checkListDoEnsaio;
                    itemDeOS.resultado.observacaoDoCheckList = this.ensaioActivity.edtObservacaoNoCheckList.getText().toString();
                }
            }
            ensaioOfflineRepository.save(ensaioOffline);


            Toast.makeText(this.ensaioActivity, getString(R.string.txt_teste_concluido_com_sucesso), Toast.LENGTH_LONG).show();
            this.ensaioActivity.setResult(Activity.RESULT_OK);
            this.ensaioActivity.finish();
        } else {
            InclusaoDeResultadoDeTesteSop inclusao = new InclusaoDeResultadoDeTesteSop();
            inclusao.testes = Convert.toArray(this.getResultados());
            // The checklist list is copied into an array, since the request carries arrays and not
            // lists.
            inclusao.checkList = (CheckListDoEnsaio[]) this.ensaioActivity.checkListDoEnsaio.toArray(new CheckListDoEnsaio[]{});
            inclusao.observacaoDoCheckList = this.ensaioActivity.edtObservacaoNoCheckList.getText().toString();
            Result<ResultadoDeTesteDeOrdemDeServico> resultado = testeSopController.enviarTestes(inclusao);

            if (resultado.isError()) {
                ShowError.show(this.ensaioActivity, resultado.toError().getError().getMessage());
            } else {

                Toast.makeText(this.ensaioActivity, getString(R.string.txt_teste_concluido_com_sucesso), Toast.LENGTH_LONG).show();
                this.itemDeOrdemDeServico.resultado = resultado.getData();
                this.ensaioActivity.setResult(Activity.RESULT_OK);
                this.ensaioActivity.finish();
            }
        }
    }

    //variaveis usadas para guardar o valor que o usuario seleciona/informa para uso posterior
    private HashMap<Integer, String> _valorDefault = new HashMap<Integer, String>();//mantem os valores default
    /**
     * Keyed by grid group position, as are _valorDefault and _valorSelecionado.
     */
    private HashMap<Integer, String> _valorInformado = new HashMap<Integer, String>();//mantem os valores informados pelo usuario
    private HashMap<Integer, Integer> _valorSelecionado = new HashMap<Integer, Integer>();//mantem os indices dos valores selecionados pelo usuario
    /**
     * The confirm button resets these to 0 and then fills them from the typed value, so any digit
     * that is not typed stays 0. Only centena, dezena and unidade are read by the suppliers
     * installed in iniciar.
     */
    Integer centena;//digitos do valor informado, repassados ao ensaio
    Integer dezena;
    Integer unidade;
    Integer decimo;
    Integer centesimo;
    String resultado;//valor selecionado no cmbValor

    /**
     * Spinner position and not a sensor index; 0 is the placeholder. This single field is shared
     * by every group, so a sensor chosen for one test stays selected for the next.
     */
    private int sensorSelecionado = 0;//guarda o valor/indice do tipo de sensor selecionado

    /**
     * Grid adapter: each group is one prepared test with exactly one child. The child holds the
     * instructions, the sensor spinner and, for the sent group only, the result input panel.
     */
    public class TesteSopEntityAdapter extends CustomExpandableListAdapter<ExecucaoDeTeste> {
        LayoutInflater inflater;

        /**
         * The last child holder built or reused for each group; it is disposed before a new child
         * view is inflated for that group.
         */
        HashMap<Integer, ChildViewHolder> viewHolders = new HashMap<>();

        public TesteSopEntityAdapter(AppCompatActivity context) {
            super(context);
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Reads the n-th grid value for group n. It shows the sequence's own numero against the
         * total entry count; for example, numero 3 out of 5 entries reads "3/5". The current
         * result group is drawn in the primary color.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View itemView = convertView;
            if (itemView == null)
                itemView = this.inflater.inflate(R.layout.fragment_item_de_ensaio_grupo, null);

            TextView txtNumero = itemView.findViewById(R.id.fragment_item_de_ensaio_grupo_txtNumero);
            TextView txtTeste = itemView.findViewById(R.id.fragment_item_de_ensaio_grupo_txtTeste);

            ExecucaoDeTeste execucaoDeTeste = null;
            if (groupPosition < getItensDaGrade().size()) {
                ArrayList<ExecucaoDeTeste> itens = new ArrayList<>(getItensDaGrade().values());
                execucaoDeTeste = itens.get(groupPosition);
            }

            if (execucaoDeTeste != null) {
                txtNumero.setText(execucaoDeTeste.sequencia.numero + "/" + getTestes().size());
                txtTeste.setText(execucaoDeTeste.sequencia.descTipoDeTeste);
            }


            if (groupPosition == indiceDoResultado) {
                itemView.setBackgroundColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
                txtNumero.setTextColor(AppContext.getInstance(ensaioActivity.context).getSecondaryColor());
                txtTeste.setTextColor(AppContext.getInstance(ensaioActivity.context).getSecondaryColor());
            } else {
                itemView.setBackground(AppCompatResources.getDrawable(ensaioActivity.context, R.drawable.bottom_line));
                txtNumero.setTextColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
                txtTeste.setTextColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
            }
            return itemView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        /**
         * Fills a group's detail only when the group has an entry and a device is connected. The
         * instructions look one test ahead. The result panel and its confirm button are built only
         * for the group whose configuration was sent.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View itemView = convertView;
            ChildViewHolder childViewHolder;

            if (itemView == null) {
                // A new view replaces the group's old one, so the old holder's numeric field is
                // disposed first.
                if (viewHolders.containsKey(groupPosition))
                    viewHolders.get(groupPosition).dispose();

                childViewHolder = new ChildViewHolder();
                itemView = this.inflater.inflate(R.layout.fragment_item_de_ensaio_detalhe_sop, null);
                childViewHolder.edtValor = (NumericEditText) itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_edtValor);
                itemView.setTag(childViewHolder);
            } else
                childViewHolder = (ChildViewHolder) itemView.getTag();
            viewHolders.put(groupPosition, childViewHolder);

            ExecucaoDeTeste execucaoDeTeste = null;
            if (groupPosition < getItensDaGrade().size()) {
                ArrayList<ExecucaoDeTeste> itens = new ArrayList<>(getItensDaGrade().values());
                execucaoDeTeste = itens.get(groupPosition);
            }

            if (execucaoDeTeste != null && dispositivo != null) {
                final TextView TBL_INFO0 = (TextView) itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_TBL_INFO0);
                final TextView TBL_INFO1 = (TextView) itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_TBL_INFO1);
                final TextView TBL_INFO2 = (TextView) itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_TBL_INFO2);
                final TextView TBL_INFO3 = (TextView) itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_TBL_INFO3);
                final TextView TBL_INFO4 = (TextView) itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_TBL_INFO4);
                final TextView TBL_INFO5 = (TextView) itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_TBL_INFO5);
                final TextView TBL_INFO6 = (TextView) itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_TBL_INFO6);
                final TextView TBL_INFO7 = (TextView) itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_TBL_INFO7);
                final TextView TBL_INFO8 = (TextView) itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_TBL_INFO8);
                final TextView TBL_INFO9 = (TextView) itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_TBL_INFO9);
                final TextView TBL_INFO10 = (TextView) itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_TBL_INFO10);
                TextView txtResultado = (TextView) itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_txtResultado);
                TextView txt0 = (TextView) itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_txtOrientacao);
                TextView txt1 = (TextView) itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_txtSubOrientacao);
                TextView txt2 = (TextView) itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_txtSubOrientacao2);
                TextView txt3 = (TextView) itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_txtSubOrientacao3);

                txtResultado.setVisibility(execucaoDeTeste.resultado != null ? View.VISIBLE : View.GONE);
                if (execucaoDeTeste.resultado != null)
                    txtResultado.setText(getString(R.string.txt_resultado) + ": " + execucaoDeTeste.resultado.measuredValue);

                final InstrucaoDeEnsaioSOP instrucao = new InstrucaoDeEnsaioSOP(dispositivo, TBL_INFO0, TBL_INFO1, TBL_INFO2, TBL_INFO3, TBL_INFO4, TBL_INFO5, TBL_INFO6, TBL_INFO7, TBL_INFO8, TBL_INFO9, TBL_INFO10);
                // Look-ahead for the instructions, null on the last test. Example: with 4 tests
                // and numeroDoTeste 3, 3 >= 4 fails, so proximoTeste is null.
                SequenciaSOP proximoTeste = getTestes().size() - 1 >= numeroDoTeste + 1 ? getTestes().get(numeroDoTeste + 1) : null;
                instrucao.WriteSOPInstructions(execucaoDeTeste.sequencia, proximoTeste);


                TextView txtSensor = itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_txtSensor);
                Spinner cmbSensor = itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_cmbSensor);


                txtSensor.setVisibility(View.VISIBLE);
                cmbSensor.setVisibility(View.VISIBLE);

                SpinnerOptions tiposDeSensor = new SpinnerOptions();
                // Position 0 holds the placeholder with value -1; device sensors follow with
                // 0-based values, so position p shows sensor p - 1.
                tiposDeSensor.set(0, new SpinnerOption(-1, "selecione..."));
                int index = 0;
                for (String sensor : dispositivo.tiposDeSensor) {
                    tiposDeSensor.add(new SpinnerOption(index, sensor));
                    index++;
                }
                SpinnerOptions.setAdapter(ensaioActivity, cmbSensor, tiposDeSensor);

                cmbSensor.setSelection(sensorSelecionado);
                cmbSensor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        sensorSelecionado = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });


                if (indiceDaConfiguracaoEnviada == groupPosition) {
                    itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_pnlResultado).setVisibility(View.VISIBLE);
                    Button btnConfirmarResultado = (Button) itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_btnConfirmarResultado);
                    final EditText txtValor2 = (EditText) itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_edtValor2);
                    final EditText txtValor3 = (EditText) itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_edtValor3);
                    final Spinner cmbValor = (Spinner) itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_cmbValor);
                    final NumericEditText txtValor = childViewHolder.edtValor;
                    final ExecucaoDeTeste itemDaGrade = execucaoDeTeste;


                    // Resets the digit fields and requires a sensor, which it stores on the
                    // sequence. It splits the typed value at a comma into integer and decimal
                    // digits, takes the selected list value if that list is shown, and asks the
                    // ensaio to finish the test.
                    btnConfirmarResultado.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View btnView) {
                            centena = 0;//inicializando as variaveis
                            dezena = 0;
                            unidade = 0;
                            decimo = 0;
                            centesimo = 0;
                            resultado = "";
                            if (cmbSensor.getSelectedItemPosition() == 0) {
                                ShowError.show(ensaioActivity, context.getString(R.string.txt_selecione_o_tipo_de_sensor));
                                return;
                            }
                            itemDaGrade.sequencia.spO2_Sensor = dispositivo.tiposDeSensor.get(cmbSensor.getSelectedItemPosition() - 1);

                            if (txtValor.getVisibility() == View.VISIBLE && txtValor.getText().toString() != "") {
                                String str_valorInformado = txtValor.getText().toString();


                                // A value without a comma yields a single element, so parteDecimal
                                // is empty. Example: "98,5" gives dezena 9, unidade 8, decimo 5,
                                // and centena stays 0.
                                String[] numero = str_valorInformado.split(",");
                                if (numero.length == 0)
                                    numero = new String[]{str_valorInformado};
                                String parteInteira = numero[0];
                                String parteDecimal = numero.length > 1 ? numero[1] : "";


                                // Only integer parts of 1 to 3 digits are split into digits; a
                                // longer value such as "1000" leaves all integer digits at 0.
                                if (parteInteira.length() == 3) {
                                    centena = Convert.toInt32(parteInteira.substring(0, 1));
                                    dezena = Convert.toInt32(parteInteira.substring(1, 2));
                                    unidade = Convert.toInt32(parteInteira.substring(2, 3));
                                }
                                if (parteInteira.length() == 2) {
                                    dezena = Convert.toInt32(parteInteira.substring(0, 1));
                                    unidade = Convert.toInt32(parteInteira.substring(1, 2));
                                }
                                if (parteInteira.length() == 1)
                                    unidade = Convert.toInt32(parteInteira.substring(0, 1));

                                // As with the integer part, only 1 or 2 decimal digits are read;
                                // any others are ignored.
                                if (parteDecimal.length() == 2) {
                                    decimo = Convert.toInt32(parteDecimal.substring(0, 1));
                                    centesimo = Convert.toInt32(parteDecimal.substring(1, 2));
                                }
                                if (parteDecimal.length() == 1)
                                    decimo = Convert.toInt32(parteDecimal.substring(0, 1));


                            }

                            if (cmbValor.getVisibility() == View.VISIBLE)
                                resultado = cmbValor.getSelectedItem().toString();
                            ensaio.finalizarTeste();
                        }
                    });

                    prepararTelaParaPreenchimento(groupPosition, execucaoDeTeste.sequencia, txt0, txt1, txt2, txt3, txtValor, txtValor2, txtValor3, cmbValor, cmbSensor);
                } else itemView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sop_pnlResultado).setVisibility(View.GONE);
            }

            return itemView;
        }

        /**
         * Keeps the numeric field of a child view so the view can be reused and the field disposed
         * when the view is replaced.
         */
        class ChildViewHolder {
            NumericEditText edtValor;

            public void dispose() {
                edtValor.dispose();
            }
        }

        /**
         * Hides every optional input, resets the spinners, then shows the prompt for the test
         * type: 0 asks for saturation and 1 for heart rate. It restores the value typed earlier
         * for this group and the shared sensor choice. Listeners store edits only while this group
         * is the one whose configuration was sent.
         */
        private void prepararTelaParaPreenchimento(final int groupPosition, SequenciaSOP teste, TextView txt0, TextView txt1, TextView txt2, TextView txt3,
                                                   final NumericEditText txtValor, final EditText txtValor2, final EditText txtValor3, final Spinner cmbValor, final Spinner cmbSensor) {
            txt0.setVisibility(View.GONE);
            txt1.setVisibility(View.GONE);
            txt2.setVisibility(View.GONE);
            txtValor2.setVisibility(View.GONE);
            txtValor2.setText(null);
            txt3.setVisibility(View.GONE);
            txtValor3.setVisibility(View.GONE);
            txtValor3.setText(null);
            cmbValor.setVisibility(View.GONE);
            cmbValor.setSelection(0);
            cmbSensor.setSelection(0);


            //abaixo, verifica qual tipo de campo sera exibido e atualiza o valor selecionado pelo usuario

            String str_valor0 = "";//titulo para o usuario, campo de entrada NumericEditText
            String str_valor01 = "";//titulo para o usuario, campo de entrada EditText2
            List<String> selecao0 = new ArrayList<>();//dados do Spinner
            boolean camposComNumericEdit0 = false;

            switch (teste.tipoDeTeste) {
                case 0:
                    str_valor0 = "Digite ou selecione o valor lido no oxímetro para a saturação em % (porcentagem):";
                    camposComNumericEdit0 = true;
                    break;
                case 1:
                    str_valor0 = "Digite ou selecione o valor lido no oxímetro para frequência cardíaca em BPM (batimentos por minuto):";
                    camposComNumericEdit0 = true;
                    break;
                //colocar o novo tipo de teste aqui
            }


            txtValor.setVisibility(View.GONE);
            // Precision 0 restricts the numeric field to whole numbers.
            txtValor.setPrecision(0);
            txtValor.setOnChangeListener(valor -> {
                if (groupPosition == indiceDaConfiguracaoEnviada && valor != null)
                    _valorInformado.put(groupPosition, valor);//sempre que o usuario digitar um valor, este sera guardado
            });

            // The number keypad is used, and the null transformation shows the digits in plain
            // text instead of masking them.
            txtValor2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            txtValor2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            txtValor2.setTransformationMethod(null);
            txtValor3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            txtValor3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            txtValor3.setTransformationMethod(null);

            if (str_valor0 != "") {
                txt0.setText(str_valor0);
                txt0.setVisibility(View.VISIBLE);
            }

            // The first time a group is shown, both its default value and its typed value start at
            // zero formatted with no decimals.
            if (!_valorDefault.containsKey(groupPosition)) {//caso nao haja valor para este item na grade, sera atribuido os valores inicias
                _valorDefault.put(groupPosition, Formatter.formatDouble(0D, 0));
                _valorInformado.put(groupPosition, Formatter.formatDouble(0D, 0));
            }

            if (camposComNumericEdit0) {
                String valorSelecionado = txtValor.getText().toString();
                valorSelecionado = _valorInformado.get(groupPosition);
                txtValor.setText(_valorInformado.get(groupPosition));//exibindo o valor ja selecionado anteriormente
                txtValor.setVisibility(View.VISIBLE);
            }

            // The reset to position 0 above is undone here, so a sensor chosen earlier stays
            // selected when the panel is rebuilt.
            if (sensorSelecionado != cmbSensor.getSelectedItemPosition())
                cmbSensor.setSelection(sensorSelecionado);

            if (str_valor01 != "") {
                txt1.setText(str_valor01);
                txt1.setVisibility(View.VISIBLE);
            }

            cmbValor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (groupPosition == indiceDaConfiguracaoEnviada)
                        _valorSelecionado.put(groupPosition, position);//sempre que o usuario selecionar um valor, este sera guardado
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }

    }


    /**
     * One grid entry: the sequence item it runs and the device result, which stays null until the
     * configuration callback fills it.
     */
    class ExecucaoDeTeste {
        public SequenciaSOP sequencia;
        public TesteSOP resultado;
        public InstrucaoDeEnsaioSOP instrucao;

    }

    /**
     * Supplies the text and title for the information dialog shown before a test. prepararTeste
     * shows the dialog only when the text is not empty.
     */
    class UserMessages {

        public String GetSOPUserMessage(SequenciaSOP sequencia) {
            String sUserMessage = "";
            switch (sequencia.tipoDeTeste) {


            }
            return sUserMessage;
        }

        public String GetSOPUserMessageTitle(SequenciaSOP sequencia) {
            String sUserMessageTitle = "";
            switch (sequencia.tipoDeTeste) {


            }
            return sUserMessageTitle;
        }

    }

}

/*
 * Runs one ASE test sequence for a service-order item. It loads the sequence group from offline
 * storage or through a controller, expands it into an ordered list of executions, connects a
 * DispositivoASE100 and steps through the tests one by one. Device readings arrive through
 * callbacks and are posted to LiveData, then handled on the main thread. There they are validated
 * or, for type 3 tests, collected reading by reading. numeroDoTeste (position in the test list)
 * and indiceDoResultado (grid row and result position) are cursors shared by the preparation code,
 * the button handlers and the list adapter. After the last test, Executar submits all results and
 * closes the activity.
 */
package br.ind.neos.sun.app.Ensaio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.MutableLiveData;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.CustomExpandableListAdapter;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.data.EnsaioOfflineRepository;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DeviceProtocol;
import br.ind.neos.sun.devices.ICommunicationInterface;
import br.ind.neos.sun.devices.ase.DispositivoASE100;
import br.ind.neos.sun.devices.ase.EnsaioASE;
import br.ind.neos.sun.devices.ase.SequenciaASE;
import br.ind.neos.sun.devices.ase.TesteASE;
import br.ind.neos.sun.domain.controller.SequenciaAseController;
import br.ind.neos.sun.domain.controller.TesteAseController;
import br.ind.neos.sun.domain.model.Analisador;
import br.ind.neos.sun.domain.model.CheckListDoEnsaio;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.InclusaoDeResultadoDeTesteAse;
import br.ind.neos.sun.domain.model.ItemDeOrdemDeServico;
import br.ind.neos.sun.domain.model.OrdemDeServico;
import br.ind.neos.sun.domain.model.ResultadoDeTesteDeOrdemDeServico;
import br.ind.neos.sun.domain.model.SequenciaAseGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.ValidacaoDeTesteASE;
import br.ind.neos.sun.framework.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Holds all run state for one activity screen. executar makes a new instance per start, and
 * interromper detaches its button listeners, so after an interruption those buttons no longer
 * reach this instance.
 */
public class ExecucaoDeEnsaioASE implements br.ind.neos.sun.app.Ensaio.IExecucaoDeEnsaio {

    BaseEnsaioActivity ensaioActivity;
    ICommunicationInterface communicationInterface;
    /**
     * The current device connection. iniciar, finalizarTestes, the submit path of Executar,
     * interromper and enviarTestes each disconnect it and set it to null, so a non-null value is a
     * connection opened by iniciar.
     */
    DispositivoASE100 dispositivo;

    OrdemDeServico ordemDeServico;
    ItemDeOrdemDeServico itemDeOrdemDeServico;
    SequenciaAseGrupo _sequenciaGrupo;
    TesteAseController testeAseController;

    ExpandableListView execucaoDeTesteListView;
    TesteAseEntityAdapter testeAseEntityAdapter;
    ProgressBar progressBar;
    /**
     * Carries each finished measurement from the device callback to onNovoResultadoDeTeste.
     * postValue can be called from any thread, and the observer set in the constructor runs on the
     * main thread.
     */
    MutableLiveData<ExecucaoDeTeste> novoResultadoDeTeste = new MutableLiveData<>(null);
    /**
     * Signals that EnsaioASE switched the supply relays. Each post is a fresh random UUID; only
     * the arrival of a value matters, not its content.
     */
    MutableLiveData<String> aseTrocaAlimentacao = new MutableLiveData<>(null);
    Analisador analisador;
    EnsaioASE ensaio;

    /**
     * Index into _testes of the test being prepared or run. It is -1 before the start, after
     * finalizarTestes and after a reset.
     */
    int numeroDoTeste = -1;
    /**
     * Grid row index and position of the next result. It can run ahead of numeroDoTeste because
     * each reading of a type 3 test gets its own row. Example: tests [type 0, type 3], with the
     * type 3 test giving two readings, leave rows 0 to 3, row 3 still waiting, and this index at 3
     * when the null reading ends the series.
     */
    int indiceDoResultado = -1;
    /**
     * Set by finalizarTestes. It switches btnExecutarOnClick from running a test to submitting all
     * results.
     */
    boolean executouTodos = false;
    /**
     * Measurements accepted so far, in acceptance order. This list is what enviarTestes sends or
     * saves.
     */
    List<TesteASE> _resultados = new ArrayList<>();
    /**
     * Grid rows keyed by row index. The adapter reads them through values(), so the displayed
     * order follows the map's iteration order.
     */
    HashMap<Integer, ExecucaoDeTeste> _itemsDaGrade = new HashMap<>();
    /**
     * Becomes true only once iniciar has prepared the first test. Until then both LiveData
     * observers return early.
     */
    boolean telaIniciada = false;

    /**
     * Reads shared objects from the activity, wires both buttons and both LiveData observers, then
     * loads the sequence at once. iniciar must run after this so that _testes is filled before the
     * first test is prepared.
     */
    public ExecucaoDeEnsaioASE(BaseEnsaioActivity ensaioActivity) {
        this.ensaioActivity = ensaioActivity;
        this.communicationInterface = ensaioActivity.getCommunicationInterface();
        this.ordemDeServico = ensaioActivity.ordemDeServico;
        this.itemDeOrdemDeServico = ensaioActivity.itemDeOrdemDeServico;
        this.ensaioActivity.btnExecutar.setOnClickListener(btnExecutarOnClick);
        this.ensaioActivity.btnProximo.setOnClickListener(btnProximoOnClick);
        // The observers are bound to the activity's lifecycle. LiveData delivers values to them on
        // the main thread, and only while the activity is active.
        novoResultadoDeTeste.observe(ensaioActivity, teste -> onNovoResultadoDeTeste(teste));
        aseTrocaAlimentacao.observe(ensaioActivity, chave -> onAseTrocaAlimentacao(chave));
        this.testeAseController = new TesteAseController(AppContext.getInstance(ensaioActivity.context));
        this.execucaoDeTesteListView = (ExpandableListView) ensaioActivity.findViewById(R.id.ActivityEnsaio_lista);
        this.progressBar = (ProgressBar) ensaioActivity.findViewById(R.id.ActivityEnsaio_progressBar);
        this.analisador = ensaioActivity.analisador;
        definirSequencia();
    }

    /**
     * One entry per execution, sorted by numero. A repeated test appears as the same SequenciaASE
     * object several times.
     */
    List<SequenciaASE> getTestes() { return _testes; }
    List<SequenciaASE> _testes = new ArrayList<>();
    /**
     * Expands each item by its repeticoes count, where zero or a negative count means one run,
     * appending to the existing list. It then sorts ascending by numero. Example: item numero 2
     * with repeticoes 0 and item numero 1 with repeticoes 2 give [1, 1, 2].
     */
    void setTestes(SequenciaAseGrupo sequenciaGrupo) {
        this._sequenciaGrupo = sequenciaGrupo;
        for(SequenciaASE teste : sequenciaGrupo.itens){
            int vezes = teste.repeticoes > 0 ? teste.repeticoes : 1;
            for (int i = 0; i < vezes; i++){
                _testes.add(teste);
            }
        }
        // The comparator returns 1, 0 or -1 by numero. List.sort on objects is stable, so entries
        // sharing a numero keep their insertion order.
        _testes.sort((a, b) -> a.numero > b.numero ? 1 : a.numero == b.numero ? 0 : -1);
        // Hands the group to the activity so that its checklist matches this sequence.
        ensaioActivity.setCheckList(sequenciaGrupo);
    }

    List<TesteASE> getResultados() { return _resultados; }
    void limparResultados() { _resultados.clear(); }
    void adicionarResultado(TesteASE teste) { _resultados.add(teste); }

    HashMap<Integer, ExecucaoDeTeste> getItensDaGrade() { return _itemsDaGrade; }
    /**
     * Stores the row for a grid index, replacing any row already kept under that index.
     */
    void setItemDaGrade(int index, ExecucaoDeTeste item) {
        if(item == null) {
            _itemsDaGrade.remove(index);
            _itemsDaGrade.put(index, item);
        } else {
            _itemsDaGrade.put(index, item);
        }
    }
    ExecucaoDeTeste getItemDaGrade(int index) { return _itemsDaGrade.get(index); }

    /**
     * Factory that starts a run. The constructor loads the sequence, and iniciar then begins the
     * tests.
     */
    public static IExecucaoDeEnsaio executar(BaseEnsaioActivity ensaioActivity) {
        ExecucaoDeEnsaioASE instance = new ExecucaoDeEnsaioASE(ensaioActivity);
        instance.iniciar();
        return instance;
    }

    /**
     * Finds the SequenciaAseGrupo whose id matches the order item's sequence. Offline orders
     * search the stored EnsaioOffline; online orders ask SequenciaAseController, and an error is
     * shown to the user. When nothing is found or the controller fails, _testes stays empty, and
     * iniciar later reports that the sequence has no tests.
     */
    protected void definirSequencia() {
        if(this.ordemDeServico.offline) {
            EnsaioOffline ensaioOffline = new EnsaioOfflineRepository(AppContext.getInstance(ensaioActivity.context), EnsaioOffline.class).get(ordemDeServico.id);
            SequenciaAseGrupo grupo = null;
            for (SequenciaAseGrupo sequencia : ensaioOffline.sequenciasASE) {
                // There is no break, so with duplicate ids the last matching group is used.
                if (sequencia.id == this.itemDeOrdemDeServico.sequencia.id) grupo = sequencia;
            }
            if (grupo == null) return;
            setTestes(grupo);
        } else {
            Result<SequenciaAseGrupo> sequenciaOrError = new SequenciaAseController(AppContext.getInstance(ensaioActivity.context)).get(itemDeOrdemDeServico.sequencia.id);
            if(sequenciaOrError.isError()) {
                ShowError.show(ensaioActivity, sequenciaOrError.toError().getError().getMessage());
                return;
            }
            setTestes(sequenciaOrError.getData());
        }
    }

    /**
     * Starts or restarts the run. Until the activity reports the checklist as filled, it shows the
     * checklist and re-enters itself from the callback, so the rest only runs once the checklist
     * is done. It then locks the connection widgets, rebuilds the adapter, clears results and
     * rows, creates a fresh EnsaioASE, connects the device and prepares test 0.
     */
    private void iniciar() {
        if (!ensaioActivity.preencheuOCheckList) {
            ensaioActivity.mostrarCheckList(() -> {
                iniciar();
                return null;
            });
            return;
        }
        // On a restart, drops the previous connection before a new one is opened below.
        if (dispositivo != null) {
            dispositivo.disconnect();
            dispositivo = null;
        }
        this.ensaioActivity.cmbTipoDeConexao.setEnabled(false);
        this.ensaioActivity.cmbDispositivos.setEnabled(false);
        this.ensaioActivity.btnListarDispositivos.setVisibility(View.GONE);
        this.ensaioActivity.btnInterromperEDesconectar.setVisibility(View.VISIBLE);
        this.ensaioActivity.btnIniciarTestes.setText(R.string.txt_reiniciar);
        execucaoDeTesteListView.setVisibility(View.VISIBLE);

        // Places the group indicator in the right-most 120 dp of the screen. Example: a 1080 px
        // wide screen at density 2.0 gives 240 px, so the bounds are 840 to 1080.
        defaultDisplay = ensaioActivity.getWindowManager().getDefaultDisplay();
        defaultDisplaySize = new Point();
        defaultDisplay.getSize(defaultDisplaySize);
        defaultDisplayWidth = defaultDisplaySize.x;
        displayMetrics = ensaioActivity.getResources().getDisplayMetrics();
        defaultDisplayPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                120, displayMetrics);

        // setIndicatorBoundsRelative exists only from API level 18, so older versions use the
        // absolute variant.
        if (Build.VERSION.SDK_INT < 18) {
            execucaoDeTesteListView.setIndicatorBounds(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
        } else {
            execucaoDeTesteListView.setIndicatorBoundsRelative(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
        }

        ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));
        ensaioActivity.btnProximo.setVisibility(View.GONE);
        testeAseEntityAdapter = new TesteAseEntityAdapter(ensaioActivity);
        execucaoDeTesteListView.setAdapter(testeAseEntityAdapter);
        ensaioActivity.pnlStatus.setVisibility(View.VISIBLE);
        // Clears earlier results and rows so that a restart begins with an empty grid.
        limparResultados();
        limparGrade();

        // A new EnsaioASE is made for each start. Its supply-relay callback is routed through
        // aseTrocaAlimentacao, so the dialog is built on the main thread.
        ensaio = new EnsaioASE();
        ensaio.setTrocaAlimentacao(this::ASE_TrocaAlimentacao);
        if (this.dispositivo != null) {
            ShowError.show(this.ensaioActivity, "Dispositivo já conectado.");
            return;
        }
        // Connects and requests the device data before any test is configured.
        this.dispositivo = new DispositivoASE100(this.communicationInterface);
        this.dispositivo.connect();
        DeviceProtocol.requestDeviceData(this.dispositivo);
        // With no tests the run stops here, and telaIniciada stays false, so the observers keep
        // ignoring events.
        if (getTestes().size() == 0) {
            ShowError.show(ensaioActivity, ensaioActivity.getString(R.string.txt_nenhum_teste_cadastrado_nesta_sequencia));
            return;
        }
        // Both cursors start at zero. prepararTeste(false) may first show a hookup dialog for test
        // 0.
        this.numeroDoTeste = 0;
        this.indiceDoResultado = 0;
        prepararTeste(false);
        this.telaIniciada = true;
    }

    /**
     * Filled by iniciar only to compute the indicator bounds.
     */
    Display defaultDisplay = null;
    Point defaultDisplaySize = null;
    int defaultDisplayWidth = 0;
    DisplayMetrics displayMetrics = null;
    int defaultDisplayPixels = 0;

    /**
     * Removes every row and refreshes the list so that the adapter shows nothing.
     */
    void limparGrade() {
        _itemsDaGrade.clear();
        atualizarGrade();
    }

    /**
     * Called by EnsaioASE when the supply relays switch. postValue works from any thread and moves
     * the handling to the main-thread observer.
     */
    public void ASE_TrocaAlimentacao(EnsaioASE instance) {
        aseTrocaAlimentacao.postValue(UUID.randomUUID().toString());
    }

    /**
     * Prompts the user only while a run is on screen and ensaio reports executando. Pressing OK
     * calls SendASEFugaTestStart with 1. The dialog keeps the default cancelable setting, so
     * dismissing it sends nothing.
     */
    public void onAseTrocaAlimentacao(String chave) {
        if(!telaIniciada || ensaio == null || !ensaio.executando) return;
        AlertDialog.Builder build = new AlertDialog.Builder(ensaioActivity).
                setTitle("COMUTAÇÃO DE RELÉS DA ALIMENTAÇÃO").
                setMessage("Os relés de alimentação do equipamento em teste foram comutados, ligue o equipamento " +
                "novamente e pressione o botão 'OK' após a conclusão do procedimento.").
                setPositiveButton(R.string.txt_ok, (dialog, which) -> ensaio.SendASEFugaTestStart((byte)1));
        AlertDialog dialog = build.create();
        dialog.show();
    }

    /**
     * Puts the test at numeroDoTeste into the grid as a row without a result at indiceDoResultado,
     * then configures it on the device. The configurarTeste callback stores the reading on that
     * row and posts it to novoResultadoDeTeste. If numeroDoTeste is past the end, it returns
     * without any effect.
     */
    private void prepararTeste(boolean manterCorrente) {
        if (numeroDoTeste >= getTestes().size()) return;
        SequenciaASE SequenciaASE = this.getTestes().get(this.numeroDoTeste);
        SequenciaASE.fillDescription();
        ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));
        ExecucaoDeTeste execucaoDeTeste = new ExecucaoDeTeste();
        execucaoDeTeste.sequencia = SequenciaASE;
        execucaoDeTeste.resultado = null;
        setItemDaGrade(indiceDoResultado, execucaoDeTeste);
        atualizarGrade();
        String mensagem = new UserMessages().GetASEUserMessage(SequenciaASE);
        // Configures at once when manterCorrente is true or the test type has no hookup text in
        // UserMessages; otherwise it waits for the user.
        if(manterCorrente || mensagem == null || mensagem.isEmpty()) {
            // The same ExecucaoDeTeste is both the grid row and the posted value, so setting
            // resultado here also fills the row.
            ensaio.configurarTeste(dispositivo, SequenciaASE, testeASE -> {
                execucaoDeTeste.resultado = testeASE;
                novoResultadoDeTeste.postValue(execucaoDeTeste);
            });
        } else {
            // The dialog is not cancelable. Only OK leads to configurarTeste, so without it the
            // test would never be configured.
            AlertDialog.Builder build = new AlertDialog.Builder(ensaioActivity).
                    setTitle("ALTERAR CONFIGURAÇÃO").
                    setMessage(mensagem).
                    setCancelable(false).
                    setPositiveButton(R.string.txt_ok, (dialog, which) -> {
                        ensaio.configurarTeste(dispositivo, SequenciaASE, testeASE -> {
                            execucaoDeTeste.resultado = testeASE;
                            novoResultadoDeTeste.postValue(execucaoDeTeste);
                        });
                    });
            AlertDialog dialog = build.create();
            dialog.show();
        }
    }

    /**
     * Runs on the main thread for each posted reading. It hides the progress bar and re-enables
     * the controls that btnExecutarOnClick disabled. Type 3 tests go to
     * TratarRetornoDeTesteDeFuga. For other types, a null result leaves the run waiting with the
     * controls enabled. A reading is tagged with the analyzer id, the order item id and the row
     * index, then validated.
     */
    private void onNovoResultadoDeTeste(ExecucaoDeTeste execucaoDeTeste) {
        // This also skips the initial null value the LiveData was created with, which can be
        // delivered when the observer is registered.
        if(!telaIniciada) return;
        progressBar.setVisibility(View.GONE);
        this.ensaioActivity.btnExecutar.setEnabled(true);
        this.ensaioActivity.btnProximo.setEnabled(true);
        this.ensaioActivity.btnExecutar.setEnabled(true);
        execucaoDeTesteListView.setEnabled(true);
        if (execucaoDeTeste.sequencia.tipoDeTeste == 3) {
            TratarRetornoDeTesteDeFuga(execucaoDeTeste);
        } else if (execucaoDeTeste.resultado != null) {
            execucaoDeTeste.resultado.deviceId = analisador.id;
            execucaoDeTeste.resultado.testGroup = itemDeOrdemDeServico.id;
            execucaoDeTeste.resultado.testNumber = indiceDoResultado;
            validarTeste(execucaoDeTeste);
        }
    }

    /**
     * True after a type 3 test has produced a reading and until a null reading ends the series. A
     * manual Executar click during that time rolls back the series before repeating it.
     */
    private boolean tratandoResultadoDeCrrenteDeFuga = false;
    /**
     * Handles one reading of a type 3 test, without validation. A reading is stored in _resultados
     * and copied onto a finished row at indiceDoResultado. A new placeholder row for the same test
     * is added at the next index, and SendASEFugaTestStart(0) is sent. A null reading ends the
     * series: the run finishes if this was the last test, otherwise it moves to the next test.
     */
    private void TratarRetornoDeTesteDeFuga(ExecucaoDeTeste execucaoDeTeste) {
        boolean resultado = execucaoDeTeste.resultado != null;
        // Sem resultado, segue para o próximo teste
        boolean fimDeTratamento = !resultado;
        this.tratandoResultadoDeCrrenteDeFuga = execucaoDeTeste.resultado != null;
        if (execucaoDeTeste.resultado != null) {
            execucaoDeTeste.resultado.deviceId = analisador.id;
            execucaoDeTeste.resultado.testGroup = itemDeOrdemDeServico.id;
            execucaoDeTeste.resultado.testNumber = indiceDoResultado;
            adicionarResultado(execucaoDeTeste.resultado);
            ExecucaoDeTeste execucaoDeTesteResultado = new ExecucaoDeTeste();
            execucaoDeTesteResultado.sequencia = execucaoDeTeste.sequencia;
            execucaoDeTesteResultado.instrucao = execucaoDeTeste.instrucao;
            execucaoDeTesteResultado.resultado = execucaoDeTeste.resultado;
            setItemDaGrade(indiceDoResultado, execucaoDeTesteResultado);

            // The placeholder row exists before the next reading arrives, so the highlighted row
            // is the one that will receive it.
            ++indiceDoResultado;
            ExecucaoDeTeste execucaoDeTesteSequencia = new ExecucaoDeTeste();
            execucaoDeTesteSequencia.sequencia = execucaoDeTeste.sequencia;
            execucaoDeTesteSequencia.instrucao = execucaoDeTeste.instrucao;
            setItemDaGrade(indiceDoResultado, execucaoDeTesteSequencia);

            atualizarGrade();
            ensaio.SendASEFugaTestStart((byte)0);
        }
        if (fimDeTratamento) {
            this.ensaioActivity.btnProximo.setVisibility(View.VISIBLE);
            // numeroDoTeste at size minus 1 means this was the last entry in _testes.
            if (numeroDoTeste >= getTestes().size() - 1) {
                finalizarTestes();
            } else {
                // Passing a null view is enough, because btnProximoOnClick ignores its argument.
                btnProximoOnClick.onClick(null);
            }
        }
    }

    /**
     * Closes the connection and turns Executar into a confirm button; executouTodos makes the next
     * click submit. Both cursors go to -1, so atualizarGrade expands and highlights no row.
     */
    private void finalizarTestes() {
        if (dispositivo != null) {
            dispositivo.disconnect();
            dispositivo = null;
        }
        this.ensaioActivity.btnProximo.setVisibility(View.GONE);
        String message = getString(R.string.txt_todos_os_testes_foram_realizados);
        Toast.makeText(ensaioActivity, message, Toast.LENGTH_LONG).show();
        this.ensaioActivity.btnExecutar.setText(R.string.txt_confirmar);
        executouTodos = true;
        this.numeroDoTeste = -1;
        this.indiceDoResultado = -1;
        atualizarGrade();
    }

    /**
     * Checks a non-type-3 reading with ValidacaoDeTesteASE. If it is invalid, answering yes
     * repeats the same test through btnExecutarOnClick with a null view, leaving the cursors
     * unchanged. Answering no accepts the reading anyway. Dismissing the dialog does neither, and
     * the enabled Executar button remains available.
     */
    private void validarTeste(ExecucaoDeTeste execucaoDeTeste) {
        ValidacaoDeTesteASE validacao = new ValidacaoDeTesteASE(execucaoDeTeste.resultado);
        if (!validacao.TestIsValid()) { // Repetir o teste
            AlertDialog.Builder build = new AlertDialog.Builder(ensaioActivity).
                    setTitle(R.string.txt_atencao).
                    setMessage(validacao.TestErrorMessage()).
                    setPositiveButton(R.string.txt_sim, (dialog, which) -> {
                        btnExecutarOnClick.onClick(null);
                    }).
                    setNegativeButton(R.string.txt_nao, (dialog, which) -> {
                        confirmarResultadoDeTeste(execucaoDeTeste);
                    });
            AlertDialog dialog = build.create();
            dialog.show();
        } else { // Gravar teste. Iniciar o próximo
            confirmarResultadoDeTeste(execucaoDeTeste);
        }
    }

    /**
     * Accepts a reading: records it, writes it on its row and moves to the next row. It then
     * finishes after the last test, or otherwise advances to the next test automatically.
     */
    private void confirmarResultadoDeTeste(ExecucaoDeTeste execucaoDeTeste) {
        adicionarResultado(execucaoDeTeste.resultado);
        setItemDaGrade(indiceDoResultado, execucaoDeTeste);
        atualizarGrade();
        // The increment must follow setItemDaGrade so that the result lands on the row it was
        // measured for.
        ++indiceDoResultado;
        this.ensaioActivity.btnProximo.setVisibility(View.VISIBLE);
        if (numeroDoTeste >= getTestes().size() - 1) {
            finalizarTestes();
        } else {
            btnProximoOnClick.onClick(null);
        }
    }

    /**
     * Executar handler with two modes. After all tests it disconnects, resets numeroDoTeste,
     * submits through enviarTestes and re-enables the connection widgets. Otherwise it starts the
     * current test: it shows progress and disables the buttons and the list until
     * onNovoResultadoDeTeste re-enables them. Internal calls pass a null view, so only a real
     * click can trigger the type 3 rollback.
     */
    private View.OnClickListener btnExecutarOnClick = view -> {
        if (executouTodos) {
            if (dispositivo != null) {
                dispositivo.disconnect();
                dispositivo = null;
            }
            this.numeroDoTeste = -1;
            enviarTestes();
            this.ensaioActivity.cmbTipoDeConexao.setEnabled(true);
            this.ensaioActivity.cmbDispositivos.setEnabled(true);
            this.ensaioActivity.btnListarDispositivos.setEnabled(true);
            return;
        } else if ((view != null && tratandoResultadoDeCrrenteDeFuga)) {
            // This rolls back consecutive type 3 rows and results, from the current index
            // downward, so a repeated leak test does not keep stale readings. indiceDoResultado
            // then returns to the first removed row.
            if (getTestes().get(numeroDoTeste).tipoDeTeste == 3 &&
                this.indiceDoResultado > 0) {
                // Example: rows 0 and 1 of type 0, rows 2 and 3 of type 3 with results, and
                // placeholder row 4 with the index at 4. This removes rows 4, 3 and 2 and stops at
                // row 1. It then removes results 3 and 2 and sets indiceDoResultado to 2.
                int indiceInicial = this.indiceDoResultado;
                while (indiceInicial >= 0 && _itemsDaGrade.size() - 1 >= indiceInicial &&
                       _itemsDaGrade.get(indiceInicial).sequencia.tipoDeTeste == 3) {
                    _itemsDaGrade.remove(indiceInicial);
                    indiceInicial--;
                }
                // Results are removed from the highest index down, so the lower indexes still to
                // be checked stay valid while the list shrinks.
                for (int i = indiceDoResultado - 1; i >= 0 && _resultados.size() - 1 >= i &&
                     _resultados.get(i).testType == 3; i--) {
                    _resultados.remove(i);
                }
                indiceDoResultado = indiceInicial + 1;
            }
            atualizarGrade();
        }
        progressBar.setVisibility(View.VISIBLE);
        this.ensaioActivity.btnExecutar.setEnabled(false);
        // iniciarTeste receives numeroDoTeste, the position in _testes, not the row index.
        ensaio.iniciarTeste(numeroDoTeste);
        this.ensaioActivity.btnProximo.setEnabled(false);
        execucaoDeTesteListView.setEnabled(false);
    };

    /**
     * Refreshes the list from _itemsDaGrade. It collapses every group and gives the adapter a
     * fresh copy of the rows. It then expands and scrolls to the row at indiceDoResultado when
     * that index is in range. It does nothing before iniciar has set an adapter.
     */
    private void atualizarGrade() {
        if(execucaoDeTesteListView.getAdapter() == null) return;
        // Collapsing all groups first leaves only the current row open after the refresh.
        for (int i = 0; i < execucaoDeTesteListView.getAdapter().getCount(); i++)
        {
            execucaoDeTesteListView.collapseGroup(i);
        }
        if(this.testeAseEntityAdapter != null) {
            this.testeAseEntityAdapter.setItems(new ArrayList<>(_itemsDaGrade.values()));
            this.testeAseEntityAdapter.notifyDataSetChanged();
        }
        // A cursor of -1, before the start or after finalizarTestes, expands nothing.
        if (indiceDoResultado >= 0 && indiceDoResultado < execucaoDeTesteListView.getAdapter().getCount()) {
            execucaoDeTesteListView.expandGroup(indiceDoResultado);
            execucaoDeTesteListView.smoothScrollToPosition(indiceDoResultado);
        }
    }

    private String getString(int id) { return ensaioActivity.getString(id); }

    /**
     * Shows each grid row as a group with one detail child. Both views look the row up by position
     * in the values of _itemsDaGrade, and the group whose position equals indiceDoResultado is
     * highlighted.
     */
    public class TesteAseEntityAdapter extends CustomExpandableListAdapter<ExecucaoDeTeste> {
        public TesteAseEntityAdapter(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Reuses convertView when the list supplies one and otherwise inflates the group
            // layout.
            View rowView = convertView;
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.fragment_item_de_ensaio_grupo, null);
            }
            // Get the local UI widgets.
            final TextView txtNumero = (TextView) rowView.findViewById(R.id.fragment_item_de_ensaio_grupo_txtNumero);
            final TextView txtTeste = (TextView) rowView.findViewById(R.id.fragment_item_de_ensaio_grupo_txtTeste);
            ExecucaoDeTeste execucaoDeTeste = null;
            // For positions beyond the row count, the texts are left as they were, either empty or
            // from a recycled view.
            if(groupPosition < getItensDaGrade().size()) {
                execucaoDeTeste = new ArrayList<>(getItensDaGrade().values()).get(groupPosition);
            }
            if(execucaoDeTeste != null) {
                // Shows the sequence numero over the count of executions. Example: numero 2 in a
                // list of five executions reads 2/5, and repeated executions of one test show the
                // same numero.
                txtNumero.setText(execucaoDeTeste.sequencia.numero + "/" + getTestes().size());
                txtTeste.setText(execucaoDeTeste.sequencia.descTipoDeTeste);
            }

            // The current row uses the primary color as background with secondary-colored text.
            // Other rows invert this over a bottom-line drawable.
            if (groupPosition == indiceDoResultado) {
                rowView.setBackgroundColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
                txtNumero.setTextColor(AppContext.getInstance(ensaioActivity.context).getSecondaryColor());
                txtTeste.setTextColor(AppContext.getInstance(ensaioActivity.context).getSecondaryColor());
            } else {
                rowView.setBackground(AppCompatResources.getDrawable(ensaioActivity.context, R.drawable.bottom_line));
                txtNumero.setTextColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
                txtTeste.setTextColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
            }
            return rowView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every group has exactly one child, the detail view.
            return 1;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View rowView = convertView;
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.fragment_item_de_ensaio_detalhe, null);
            }

            ExecucaoDeTeste execucaoDeTeste = null;
            if(groupPosition < getItensDaGrade().size()) {
                execucaoDeTeste = new ArrayList<>(getItensDaGrade().values()).get(groupPosition);
            }

            if(execucaoDeTeste != null) {
                final TextView tblInfo0 = (TextView) rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO0);
                final TextView tblInfo1 = (TextView) rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO1);
                final TextView tblInfo2 = (TextView) rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO2);
                final TextView tblInfo3 = (TextView) rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO3);
                final TextView tblInfo4 = (TextView) rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO4);
                final TextView tblInfo5 = (TextView) rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO5);
                final TextView tblInfo6 = (TextView) rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO6);
                final TextView tblInfo7 = (TextView) rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO7);
                final TextView tblInfo8 = (TextView) rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO8);
                final TextView tblInfo9 = (TextView) rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO9);
                final TextView tblInfo10 = (TextView) rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO10);
                final TextView txtResultado = (TextView) rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_txtResultado);

                // A new InstrucaoDeEnsaioASE is built on each bind to write the test's
                // instructions into the eleven info fields.
                InstrucaoDeEnsaioASE instrucao = new InstrucaoDeEnsaioASE(dispositivo, tblInfo0, tblInfo1, tblInfo2, tblInfo3, tblInfo4, tblInfo5, tblInfo6, tblInfo7, tblInfo8, tblInfo9, tblInfo10);
                instrucao.WriteASEInstructions(execucaoDeTeste.sequencia);

                // Rows still waiting for a reading show an empty result line.
                if(execucaoDeTeste.resultado != null)
                    txtResultado.setText(ExecucaoDeEnsaioASE.this.getString(R.string.txt_resultado) + ": " + execucaoDeTeste.resultado.measuredValueDesc);
                else
                    txtResultado.setText("");
            }

            return rowView;
        }
    }

    /**
     * One grid row: the test it belongs to and, once measured, its reading. resultado stays null
     * while the row is waiting.
     */
    class ExecucaoDeTeste {
        public TesteASE resultado;
        public SequenciaASE sequencia;
        public InstrucaoDeEnsaioASE instrucao;
    }

    /**
     * Builds the hookup instructions shown before a test is configured.
     */
    class UserMessages {
        /**
         * Chooses the text by tipoDeTeste. A null test, or any type other than 0, 1, 2, 3, 5 or 6,
         * gives an empty string, which makes prepararTeste configure the test without a dialog.
         */
        private String GetASEUserMessage(SequenciaASE teste) {
            String mensagem = "";
            if (teste != null) {
                switch (teste.tipoDeTeste) {
                    case 0:
                        mensagem += GetASEUserMessageResistenciaTerra(teste);
                        break;
                    case 1:
                        mensagem += GetASEUserMessageResistenciaIsolacao(teste);
                        break;
                    case 2:
                        mensagem += GetASEUserMessageFugaManual(teste);
                        break;
                    case 3:
                        mensagem += GetASEUserMessageFuga(teste);
                        break;
                    // Types 5 and 6 share one message.
                    case 5:
                    case 6:
                        mensagem += GetASEUserMessageRede(teste);
                        break;
                }
            }
            return mensagem;
        }

        private String GetASEUserMessageRede(SequenciaASE teste) {
            String mensagem = "";
            mensagem += "De acordo com as configurações do teste, realizar as seguintes conexões: \n";
            mensagem += "  - Verifique se o equipamento em teste está conectado e ligado corretamente.";
            return mensagem;
        }

        /**
         * Includes the test's descMedidor1 and descMedidor2 texts in the listed connections.
         */
        private String GetASEUserMessageFugaManual(SequenciaASE teste) {
            String mensagem = "";
            mensagem += "De acordo com as configurações do teste, realizar as seguintes conexões: \n";
            mensagem += "  - DM1: " + teste.descMedidor1 + "\n";
            mensagem += "  - DM2: " + teste.descMedidor2 + "\n";
            mensagem += "  - Verificar aterramento de proteção do EST.\n";
            return mensagem;
        }

        private String GetASEUserMessageResistenciaTerra(SequenciaASE teste) {
            String mensagem = "";
            mensagem += "De acordo com as configurações do teste, realizar as seguintes conexões: \n";
            mensagem += "  - Ligar aterramento externo do equipamento na ponta Kelvin;\n";
            mensagem += "  - Verificar aterramento de proteção do EST.\n";
            return mensagem;
        }

        private String GetASEUserMessageResistenciaIsolacao(SequenciaASE teste) {
            String mensagem = "";
            mensagem += "De acordo com as configurações do teste, realizar as seguintes conexões: \n";
            mensagem += "  - DM1: " + teste.descMedidor1 + "\n";
            mensagem += "  - DM2: " + teste.descMedidor2;
            return mensagem;
        }

        /**
         * Picks the text by norma and figura: norma 1 covers figura 0 to 4, and norma 2 covers
         * figura 0 to 7. Any other pair returns an empty string, so such a type 3 test is
         * configured with no prompt.
         */
        private String GetASEUserMessageFuga(SequenciaASE teste) {
            String mensagem = "";
            if (teste.norma == 1) {
                switch (teste.figura) {
                    case 0:
                        mensagem += "De acordo com a figura 6 da norma 62353, realizar as seguintes conexões: \n";
                        mensagem += "  - Ligar partes aplicadas em PA;\n";
                        mensagem += "  - Ligar todas as parte metalicas em Kelvin;\n";
                        mensagem += "  - Verificar aterramento de proteção do EST.";
                        break;
                    case 1:
                        mensagem += "De acordo com a figura 7 da norma 62353, realizar as seguintes conexões: \n";
                        mensagem += "  - Ligar partes aplicadas em PA;\n";
                        mensagem += "  - Ligar todas as parte metalicas em Kelvin;\n";
                        mensagem += "  - Verificar aterramento de proteção do EST.";
                        break;
                    case 2:
                        mensagem += "De acordo com a figura 9 da norma 62353, realizar as seguintes conexões: \n";
                        mensagem += "  - Ligar partes aplicadas em PA;\n";
                        mensagem += "  - Ligar todas as parte metalicas em Kelvin;\n";
                        mensagem += "  - Verificar aterramento de proteção do EST.";
                        break;
                    case 3:
                        mensagem += "De acordo com a figura 10 da norma 62353, realizar as seguintes conexões: \n";
                        mensagem += "  - Ligar partes aplicadas em PA;\n";
                        mensagem += "  - Ligar todas as parte metalicas em Kelvin;\n";
                        mensagem += "  - Verificar aterramento de proteção do EST.";
                        break;
                    case 4:
                        mensagem += "De acordo com a figura 11 da norma 62353, realizar as seguintes conexões: \n";
                        mensagem += "  - Ligar partes aplicadas em PA;\n";
                        mensagem += "  - Ligar todas as parte metalicas em Kelvin.";
                        break;
                }
            } else if (teste.norma == 2) {
                switch (teste.figura) {
                    case 0:
                        mensagem += "De acordo com a figura 13 da norma 60601, realizar as seguintes conexões: \n";
                        mensagem += "  - Ligar partes aplicadas em PA;\n";
                        mensagem += "  - Verificar aterramento de proteção do EST;\n";
                        mensagem += "  - Ligar aterramento funcional em AF.\n";
                        break;
                    case 1:
                        mensagem += "De acordo com a figura 14 da norma 60601, realizar as seguintes conexões: \n";
                        mensagem += "  - Ligar partes aplicadas em PA;\n";
                        mensagem += "  - Ligar I/O's de sinal em BA;\n";
                        mensagem += "  - Ligar referência de fuga em Kelvin;\n";
                        mensagem += "  - Verificar aterramento de protecao do EST;\n";
                        mensagem += "  - Ligar aterramento funcional em AF.\n";
                        break;
                    case 2:
                        mensagem += "De acordo com a figura 15 da norma 60601, realizar as seguintes conexões: \n";
                        mensagem += "  - Ligar partes aplicadas em PA;\n";
                        mensagem += "  - Ligar parte metálica não aterrada em Kelvin;\n";
                        mensagem += "  - Verificar aterramento de protecao do EST;\n";
                        mensagem += "  - Ligar aterramento funcional em AF.";
                        break;
                    case 3:
                        mensagem += "De acordo com a figura 16 da norma 60601, realizar as seguintes conexões: \n";
                        mensagem += "  - Ligar partes aplicadas em PA;\n";
                        mensagem += "  - Ligar parte metálica não aterrada em Kelvin;\n";
                        mensagem += "  - Aterrar I/O's de sinal, caso existam;\n";
                        mensagem += "  - Verificar aterramento de protecao do EST;\n";
                        mensagem += "  - Ligar aterramento funcional em AF.";
                        break;
                    case 4:
                        mensagem += "De acordo com a figura 17 da norma 60601, realizar as seguintes conexões: \n";
                        mensagem += "  - Ligar partes aplicadas em PA;\n";
                        mensagem += "  - Ligar parte metálica não aterrada em Kelvin;\n";
                        mensagem += "  - Ligar I/O's de sinal em BA;\n";
                        mensagem += "  - Verificar aterramento de protecao do EST;\n";
                        mensagem += "  - Ligar aterramento funcional em AF.";
                        break;
                    case 5:
                        mensagem += "De acordo com a figura 18 da norma 60601, realizar as seguintes conexões: \n";
                        mensagem += "  - Ligar partes aplicadas em PA;\n";
                        mensagem += "  - Ligar parte metálica não aterrada em BA;\n";
                        mensagem += "  - Verificar aterramento de protecao do EST;\n";
                        mensagem += "  - Ligar aterramento funcional em AF.";
                        break;
                    case 6:
                        mensagem += "De acordo com a figura 19 da norma 60601, realizar as seguintes conexões: \n";
                        mensagem += "  - Ligar partes aplicadas em PA;\n";
                        mensagem += "  - Verificar aterramento de protecao do EST;\n";
                        mensagem += "  - Ligar aterramento funcional em AF.";
                        break;
                    case 7:
                        mensagem += "De acordo com a figura 20 da norma 60601, realizar as seguintes conexões: \n";
                        mensagem += "  - Ligar partes aplicadas em PA;\n";
                        mensagem += "  - Ligar parte metálica não aterrada em Kelvin;";
                        mensagem += "  - Ligar I/O's de sinal em BA;\n";
                        mensagem += "  - Verificar aterramento de protecao do EST;\n";
                        mensagem += "  - Ligar aterramento funcional em AF.";
                        break;
                }
            }
            return mensagem;
        }
    }

    /**
     * Próximo handler: hides the button and moves to the next test. It is also called internally
     * with a null view.
     */
    private View.OnClickListener btnProximoOnClick = view -> {
        ensaioActivity.btnProximo.setVisibility(View.GONE);
        GoToNextASETest();
    };

    /**
     * Advances numeroDoTeste and prepares that test. When the connections need not change, the
     * test is prepared with manterCorrente true, which skips the hookup dialog, and is started at
     * once. Otherwise prepararTeste may ask the user to reconnect first.
     */
    private void GoToNextASETest() {
        // -1 means the cursors were reset, and it is treated as position 0.
        if (this.numeroDoTeste == -1) this.numeroDoTeste = 0;
        boolean mesmaConfiguracao = false;
        int indiceSeguinte = numeroDoTeste + 1;
        SequenciaASE SequenciaASE = this.getTestes().get(numeroDoTeste);
        if (indiceSeguinte < this.getTestes().size()) {
            SequenciaASE proximoSequenciaASE = getTestes().get(indiceSeguinte);
            // && binds tighter than ||, so the md1 and md2 checks apply only to types 1 and 2, and
            // configuration only to type 2. Types 0, 5 and 6 match on type alone; type 3 never
            // matches, so each type 3 test shows its prompt. Example: two type 1 tests with equal
            // md1 but different md2 do not match.
            if(proximoSequenciaASE.tipoDeTeste == SequenciaASE.tipoDeTeste &&
                    (proximoSequenciaASE.tipoDeTeste == 6 ||
                     proximoSequenciaASE.tipoDeTeste == 5 ||
                     proximoSequenciaASE.tipoDeTeste == 0 ||
                     proximoSequenciaASE.tipoDeTeste == 1 && proximoSequenciaASE.md1 == SequenciaASE.md1 && proximoSequenciaASE.md2 == SequenciaASE.md2 ||
                     proximoSequenciaASE.tipoDeTeste == 2 && proximoSequenciaASE.md1 == SequenciaASE.md1 && proximoSequenciaASE.md2 == SequenciaASE.md2 && proximoSequenciaASE.configuration == SequenciaASE.configuration)
                    ) {
                mesmaConfiguracao = true;
            }
            // The cursor moves before prepararTeste, which reads it to choose the test.
            this.numeroDoTeste += 1;
            atualizarGrade();
            if (mesmaConfiguracao) {
                prepararTeste(mesmaConfiguracao);
                btnExecutarOnClick.onClick(null);
            } else {
                prepararTeste(mesmaConfiguracao);
            }
        } else {
            // Past the last test, numeroDoTeste goes beyond the list, and prepararTeste then
            // returns without doing anything.
            this.numeroDoTeste += 1;
            atualizarGrade();
            prepararTeste(mesmaConfiguracao);
        }
    }

    /**
     * Stops the run. It clears results, rows and cursors and removes the button listeners so that
     * Executar and Próximo no longer reach this instance. It also hides the list, the status panel
     * and the progress bar and disconnects the device.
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
        progressBar.setVisibility(View.GONE);
        ensaioActivity.btnExecutar.setEnabled(true);
        if (dispositivo != null) {
            dispositivo.disconnect();
            dispositivo = null;
        }
    }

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
     * Resets results and both cursors to -1 before clearing the rows, so the final refresh expands
     * no row.
     */
    void limparTela() {
        limparResultados();
        this.numeroDoTeste = -1;
        this.indiceDoResultado = -1;
        atualizarGrade();
        limparGrade();
    }

    /**
     * Submits the accepted results. Offline orders append them to the stored EnsaioOffline, mark
     * the matching item as executed with the current date and checklist, save, and close the
     * activity with RESULT_OK. Online orders send results, checklist and note through
     * TesteAseController. On error the message is shown and the activity stays open with
     * executouTodos still true, so another Executar click sends again.
     */
    private void enviarTestes() {
        if (ordemDeServico.offline) {
            EnsaioOfflineRepository repository = new EnsaioOfflineRepository(AppContext.getInstance(ensaioActivity.context), EnsaioOffline.class);
            EnsaioOffline ensaioOffline = repository.get(ordemDeServico.id);
            ensaioOffline.testesASE.addAll(getResultados());
            for (ItemDeOrdemDeServico itemDaOrdemDeServico : ensaioOffline.ordemDeServico.itens) {
                // Matches by id with equals, so only the item under test gets the new result.
                if (itemDaOrdemDeServico.id.equals(this.itemDeOrdemDeServico.id)) {
                    itemDaOrdemDeServico.resultado = new ResultadoDeTesteDeOrdemDeServico();
                    itemDaOrdemDeServico.resultado.data = new Date();
                    // Writes the executed status as Tipo 3 labelled Executado, together with the
                    // checklist and the text typed in the checklist note field.
                    itemDaOrdemDeServico.resultado.situacao = new Tipo(3, "Executado");
                    itemDaOrdemDeServico.resultado.checkList = ensaioActivity.checkListDoEnsaio;
                    itemDaOrdemDeServico.resultado.observacaoDoCheckList = ensaioActivity.edtObservacaoNoCheckList.getText().toString();
                }
            }
            repository.save(ensaioOffline);
            String message = getString(R.string.txt_teste_concluido_com_sucesso);
            Toast.makeText(ensaioActivity, message, Toast.LENGTH_LONG).show();
            if (dispositivo != null) {
                dispositivo.disconnect();
                dispositivo = null;
            }
            ensaioActivity.setResult(Activity.RESULT_OK);
            ensaioActivity.finish();
        } else {
            InclusaoDeResultadoDeTesteAse inclusaoDeResultado = new InclusaoDeResultadoDeTesteAse();
            inclusaoDeResultado.testes =  Convert.toArray(getResultados());
            // toArray with a zero-length array yields a correctly typed array of the checklist
            // entries.
            inclusaoDeResultado.checkList = (CheckListDoEnsaio[]) ensaioActivity.checkListDoEnsaio.toArray(new CheckListDoEnsaio[0]);
            inclusaoDeResultado.observacaoDoCheckList = ensaioActivity.edtObservacaoNoCheckList.getText().toString();
            Result<ResultadoDeTesteDeOrdemDeServico> resultadoDeTesteDeOrdemDeServicoOrError = testeAseController.enviarTestes(inclusaoDeResultado);
            if(resultadoDeTesteDeOrdemDeServicoOrError.isError()) {
                ShowError.show(ensaioActivity, resultadoDeTesteDeOrdemDeServicoOrError.toError().getError().getMessage());
                return;
            }
            String message = getString(R.string.txt_teste_concluido_com_sucesso);
            Toast.makeText(ensaioActivity, message, Toast.LENGTH_LONG).show();
            if (dispositivo != null) {
                dispositivo.disconnect();
                dispositivo = null;
            }
            // Stores the returned result on the order item object taken from the activity before
            // the activity finishes.
            itemDeOrdemDeServico.resultado = resultadoDeTesteDeOrdemDeServicoOrError.getData();
            ensaioActivity.setResult(Activity.RESULT_OK);
            ensaioActivity.finish();
        }
    }
}

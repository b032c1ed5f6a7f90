/*
 * Runs an AQT test sequence inside an ensaio activity. It loads the sequence group for the
 * service-order item, either from the offline store or through SequenciaAqtController, repeats
 * each entry by its repetition count and sorts the list by numero. iniciar connects a
 * DispositivoAQT110 and prepares the first test; the execute button starts it, and the device
 * result returns through the novoResultadoDeTeste LiveData, where it is stamped, validated,
 * stored, and the next test is prepared. numeroDoTeste (position in the test list) and
 * indiceDoResultado (grid row and testNumber) start at 0 and advance together, and -1 marks that
 * no test is active. After the last test the execute button becomes a confirm button that saves or
 * sends the results and finishes the activity.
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
import br.ind.neos.sun.devices.aqt.DispositivoAQT110;
import br.ind.neos.sun.devices.aqt.EnsaioAQT;
import br.ind.neos.sun.devices.aqt.SequenciaAQT;
import br.ind.neos.sun.devices.aqt.TesteAQT;
import br.ind.neos.sun.domain.controller.SequenciaAqtController;
import br.ind.neos.sun.domain.controller.TesteAqtController;
import br.ind.neos.sun.domain.model.Analisador;
import br.ind.neos.sun.domain.model.CheckListDoEnsaio;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.InclusaoDeResultadoDeTesteAqt;
import br.ind.neos.sun.domain.model.ItemDeOrdemDeServico;
import br.ind.neos.sun.domain.model.OrdemDeServico;
import br.ind.neos.sun.domain.model.ResultadoDeTesteDeOrdemDeServico;
import br.ind.neos.sun.domain.model.SequenciaAqtGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.ValidacaoDeTesteAQT;
import br.ind.neos.sun.framework.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The execute and next listeners are assigned only in the constructor, so after interromper
 * detaches them the buttons stay inert until a new instance is built through executar.
 */
public class ExecucaoDeEnsaioAQT implements IExecucaoDeEnsaio{

    /**
     * Recreated on every iniciar; it configures each test on the device and starts it by its index
     * in the test list.
     */
    EnsaioAQT ensaio;
    TesteAseEntityAdapter testeAseEntityAdapter;
    ICommunicationInterface communicationInterface;
    ExpandableListView execucaoDeTesteListView;
    OrdemDeServico ordemDeServico;
    Analisador analisador;
    ItemDeOrdemDeServico itemDeOrdemDeServico;
    /**
     * Null whenever no run is connected; every path that ends a run disconnects it and sets it
     * back to null.
     */
    DispositivoAQT110 dispositivo;
    TesteAqtController testeAqtController;
    /**
     * Carries a finished ExecucaoDeTeste from the device callback to onNovoResultadoDeTeste
     * through the observer registered in the constructor.
     */
    MutableLiveData<ExecucaoDeTeste> novoResultadoDeTeste = new MutableLiveData<>(null);
    MutableLiveData<String> aseTrocaAlimentacao = new MutableLiveData<>(null);
    /**
     * Index into _testes of the test being prepared or run; -1 when none is active.
     */
    int numeroDoTeste = -1;
    /**
     * Key of the current row in _itemsDaGrade, the highlighted and expanded group in the list, and
     * the testNumber written into each result.
     */
    int indiceDoResultado = -1;
    ProgressBar progressBar;
    /**
     * Set by finalizarTestes; while true, the execute button confirms and sends instead of
     * starting a test.
     */
    boolean executouTodos = false;

    BaseEnsaioActivity ensaioActivity;

    public ExecucaoDeEnsaioAQT(BaseEnsaioActivity ensaioActivity) {
        this.ensaioActivity = ensaioActivity;
        this.communicationInterface = ensaioActivity.getCommunicationInterface();
        this.ordemDeServico = ensaioActivity.ordemDeServico;
        this.itemDeOrdemDeServico = ensaioActivity.itemDeOrdemDeServico;

        // The listener fields are declared further down, but field initializers run before the
        // constructor body, so they are already non-null here.
        ensaioActivity.btnExecutar.setOnClickListener(btnExecutarOnClick);
        ensaioActivity.btnProximo.setOnClickListener(btnProximoOnClick);

        // Bound to the activity's lifecycle, so values are delivered on the main thread while the
        // activity is at least started.
        this.novoResultadoDeTeste.observe(ensaioActivity, teste -> ExecucaoDeEnsaioAQT.this.onNovoResultadoDeTeste(teste));

        this.testeAqtController = new TesteAqtController(AppContext.getInstance(ensaioActivity.context));
        this.execucaoDeTesteListView = ensaioActivity.findViewById(R.id.ActivityEnsaio_lista);
        this.progressBar = ensaioActivity.findViewById(R.id.ActivityEnsaio_progressBar);
        this.analisador = ensaioActivity.analisador;

        // Must run after ordemDeServico and itemDeOrdemDeServico are copied, since it reads both
        // to pick the sequence.
        definirSequencia();
    }


    /**
     * Confirmed results in the order they were accepted; this list is what enviarTestes saves or
     * sends.
     */
    List<TesteAQT> _resultados = new ArrayList<>();
    /**
     * The expanded, sorted run order; one entry per execution, not per sequence item.
     */
    List<SequenciaAQT> _testes = new ArrayList<>();
    SequenciaAqtGrupo _sequenciaGrupo;
    List<SequenciaAQT> getTestes() {
        return this._testes;
    }

    /**
     * Expands and orders the group's items. For example, an item with numero 2 and repeticoes 3
     * and an item with numero 1 and repeticoes 0 become [1, 2, 2, 2].
     */
    void setTestes(SequenciaAqtGrupo testes) {
        this._sequenciaGrupo = testes;

        for (SequenciaAQT item: testes.itens){
            // Zero or negative repetitions still run the item once.
            int repeticoes = (item.repeticoes > 0) ? item.repeticoes : 1;

            for (int i = 0; i < repeticoes; i++) {
                this._testes.add(item);
            }
        }

        // List.sort is stable, so repeated copies and items sharing a numero keep their insertion
        // order.
        this._testes.sort((o1, o2) -> {
            if (o1.numero > o2.numero) {
                return 1;
            } else if (o1.numero == o2.numero) {
                return 0;
            } else {
                return -1;
            }
        });

        // Hands the whole group to the activity so its checklist matches the selected sequence.
        this.ensaioActivity.setCheckList(testes);
    }
    List<TesteAQT> getResultados() {
        return this._resultados;
    }
    void limparResultados() {
        this._resultados.clear();
    }
    void adicionarResultado(TesteAQT teste) {
        this._resultados.add(teste);
    }
    /**
     * Rows shown in the list, keyed by indiceDoResultado; the adapter reads them through values()
     * in the map's iteration order.
     */
    HashMap<Integer, ExecucaoDeTeste> _itemsDaGrade = new HashMap<>();
    HashMap<Integer, ExecucaoDeTeste> getItensDaGrade() {
        return _itemsDaGrade;
    }
    /**
     * Both branches end with the index mapped to the item, so a null item still leaves its key in
     * the map and counts toward its size.
     */
    void setItemDaGrade(int indice, ExecucaoDeTeste item) {
        if (item== null) {
            _itemsDaGrade.remove(indice);
            _itemsDaGrade.put(indice, item);
        } else {
            _itemsDaGrade.put(indice, item);
        }
    }
    ExecucaoDeTeste getItemDaGrade(int indice) {
        return _itemsDaGrade.get(indice);
    }


    /**
     * Entry point: builds the instance, which wires the buttons and loads the sequence, then
     * starts the first run.
     */
    public static IExecucaoDeEnsaio executar(BaseEnsaioActivity ensaioActivity) {
        ExecucaoDeEnsaioAQT execucaoDeEnsaioAQT = new ExecucaoDeEnsaioAQT(ensaioActivity);
        execucaoDeEnsaioAQT.iniciar();
        return  execucaoDeEnsaioAQT;
    }


    @Override
    public void interromper() {
        // Results, grid and indices are cleared before the device is released, so a late callback
        // finds telaIniciada unchanged but no row to fill.
        limparResultados();
        limparGrade();
        limparTela();


        // Detaching both listeners stops any further execute or confirm action from this instance.
        ensaioActivity.btnExecutar.setOnClickListener(null);
        ensaioActivity.btnProximo.setOnClickListener(null);

        ensaioActivity.btnIniciarTestes.setText(R.string.txt_iniciar);
        ensaioActivity.btnIniciarTestes.setVisibility(View.GONE);
        execucaoDeTesteListView.setVisibility(View.GONE);
        ensaioActivity.pnlStatus.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        ensaioActivity.btnExecutar.setEnabled(true);

        if (dispositivo != null) {
            dispositivo.disconnect();
            dispositivo = null;
        }
    }

    /**
     * Fills _testes from the sequence referenced by the service-order item; the source depends on
     * whether the order is offline.
     */
    protected void definirSequencia() {
        if (ordemDeServico.offline) {
            EnsaioOfflineRepository offlineRepository = new EnsaioOfflineRepository(AppContext.getInstance(ensaioActivity.context), EnsaioOffline.class);
            EnsaioOffline ensaioOffline = offlineRepository.get(ordemDeServico.id);

            SequenciaAqtGrupo sequenciaAqtSelecionada = null;
            // If no group matches the item's sequence id, no tests are set. When several groups
            // match, the last one is used.
            for (SequenciaAqtGrupo grupo : ensaioOffline.sequenciasAQT) {
                if (grupo.id == itemDeOrdemDeServico.sequencia.id) {
                    sequenciaAqtSelecionada = grupo;
                }
            }

            // Leaves _testes empty, so iniciar later reports that the sequence has no tests.
            if (sequenciaAqtSelecionada == null) return;

            setTestes(sequenciaAqtSelecionada);
        } else {
            Result<SequenciaAqtGrupo> resultSequencia = (new SequenciaAqtController(AppContext.getInstance(ensaioActivity.context))).get(itemDeOrdemDeServico.sequencia.id);
            // On a controller error the message is shown and _testes stays empty, with the same
            // effect as the offline miss above.
            if (resultSequencia.isError()) {
                ShowError.show(ensaioActivity, resultSequencia.toError().getError().getMessage());
                return;
            }

            setTestes(resultSequencia.getData());
        }
    }

    /**
     * Stops the run, then gives the connection controls back to the user and resets the device
     * selection to its first entry.
     */
    @Override
    public void desconectar() {
        this.interromper();

        ensaioActivity.cmbTipoDeConexao.setEnabled(true);
        ensaioActivity.cmbDispositivos.setEnabled(true);
        ensaioActivity.cmbDispositivos.setSelection(0);
        ensaioActivity.btnListarDispositivos.setVisibility(View.VISIBLE);
        ensaioActivity.btnInterromperEDesconectar.setVisibility(View.GONE);
        ensaioActivity.btnIniciarTestes.setText(R.string.txt_iniciar);
        ensaioActivity.btnIniciarTestes.setVisibility(View.GONE);

    }

    boolean telaIniciada = false;

    Display defaultDisplay= null;
    Point defaultDisplaySize = null;
    int defaultDisplayWidth = 0;
    DisplayMetrics displayMetrics = null;

    int defaultDisplayPixels = 0;
    /**
     * Starts or restarts the run; the start button's text switches to restart, and each call
     * clears results and the grid and opens a fresh device connection.
     */
    private void iniciar() {
        // The checklist must be filled first; its completion callback calls iniciar again, which
        // then passes this check.
        if (!ensaioActivity.preencheuOCheckList) {
            ensaioActivity.mostrarCheckList(() -> {
                iniciar();
                return null;
            });

            return;
        }

        // A restart drops the previous connection before a new one is opened further down.
        if (dispositivo != null) {
            dispositivo.disconnect();
            dispositivo = null;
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
        // The group indicator is placed in the rightmost 120 dp. For example, a 1080 px wide
        // display at density 3 gives 360 px, so the bounds are 720 to 1080.
        defaultDisplayPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, displayMetrics);

        // setIndicatorBoundsRelative exists only from API 18 on, so older versions fall back to
        // absolute bounds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            execucaoDeTesteListView.setIndicatorBounds(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
        else
            execucaoDeTesteListView.setIndicatorBoundsRelative(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);

        ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));
        ensaioActivity.btnProximo.setVisibility(View.GONE);

        // A new adapter per run, so atualizarGrade works on an empty list after the clears below.
        testeAseEntityAdapter = new TesteAseEntityAdapter(ensaioActivity);
        execucaoDeTesteListView.setAdapter(testeAseEntityAdapter);

        ensaioActivity.pnlStatus.setVisibility(View.VISIBLE);

        limparResultados();
        limparGrade();

        ensaio = new EnsaioAQT();

        if (dispositivo != null) {
            ShowError.show(ensaioActivity, "Dispositivo já conectado.");
            return;
        }

        // The device is connected before the empty-list check, so a sequence with no tests still
        // leaves a connection open.
        dispositivo = new DispositivoAQT110(this.communicationInterface);
        dispositivo.connect();
        DeviceProtocol.requestDeviceData(dispositivo);

        // Returning here leaves telaIniciada unchanged, so on a first run no result is ever
        // handled.
        if (getTestes().size() == 0) {
            ShowError.show(ensaioActivity, this.ensaioActivity.getString(R.string.txt_nenhum_teste_cadastrado_nesta_sequencia));
            return;
        }

        // Both indices start at 0 so the first test fills the first grid row.
        numeroDoTeste = 0;
        indiceDoResultado = 0;
        prepararTeste(false);

        // onNovoResultadoDeTeste ignores results until this flag is true.
        this.telaIniciada = true;
    }

    void limparGrade() {
        _itemsDaGrade.clear();
        atualizarGrade();
    }

    /**
     * Adds a pending row for the current test and configures it on the device; the result is
     * filled in by the callback. executarPrimeiro skips the confirmation dialog.
     */
    private void prepararTeste(boolean executarPrimeiro) {
        // Guards against running past the end, which happens when GoToNextAQTTest steps beyond the
        // last index.
        if (numeroDoTeste >= getTestes().size()) return;

        SequenciaAQT sequenciaDoTeste = getTestes().get(numeroDoTeste);
        sequenciaDoTeste.fillDescription();

        ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));

        ExecucaoDeTeste execucaoDeTeste = new ExecucaoDeTeste();
        execucaoDeTeste.sequencia = sequenciaDoTeste;
        execucaoDeTeste.resultado = null;
        // The row shows the test before any result exists; confirmarResultadoDeTeste later
        // replaces it at the same index.
        setItemDaGrade(indiceDoResultado, execucaoDeTeste);

        atualizarGrade();

        UserMessages userMessages = new UserMessages();
        String message = userMessages.GetAQTUserMessage(sequenciaDoTeste);

        // The device is configured directly when no user message applies; otherwise it waits for
        // the user to confirm the dialog.
        if (executarPrimeiro || message == null || message.isEmpty()) {
            this.ensaio.configurarTeste(dispositivo, sequenciaDoTeste, (resultado) -> {
                execucaoDeTeste.resultado = resultado;
                // postValue delivers the filled item to the observer on the main thread, where
                // onNovoResultadoDeTeste takes over.
                novoResultadoDeTeste.postValue(execucaoDeTeste);
            });
        } else {
            new AlertDialog.Builder(this.ensaioActivity)
                    .setTitle("ALTERAR CONFIGURAÇÃO")
                    .setMessage(message)
                    .setPositiveButton(R.string.txt_ok, (dialog, which) -> {
                        this.ensaio.configurarTeste(dispositivo, sequenciaDoTeste, (resultado) -> {
                            execucaoDeTeste.resultado = resultado;
                            novoResultadoDeTeste.postValue(execucaoDeTeste);
                        });
                    }).create().show();
        }
    }

    /**
     * Unlocks the controls locked by the execute button, tags the result with the analyzer, the
     * service-order item and the row index, then hands it to validation.
     */
    private void onNovoResultadoDeTeste(ExecucaoDeTeste resultado) {
        if (!this.telaIniciada) return;

        this.progressBar.setVisibility(View.GONE);
        ensaioActivity.btnExecutar.setEnabled(true);
        ensaioActivity.btnProximo.setEnabled(true);
        ensaioActivity.btnExecutar.setEnabled(true);
        execucaoDeTesteListView.setEnabled(true);

        resultado.resultado.deviceId = this.analisador.id;
        resultado.resultado.testGroup = this.itemDeOrdemDeServico.id;
        // indiceDoResultado is still the row of the test that just ran, since it only advances on
        // confirmation.
        resultado.resultado.testNumber = indiceDoResultado;

        validarTeste(resultado);
    }

    /**
     * The retry dialog calls this with a null view; numeroDoTeste and indiceDoResultado are
     * unchanged at that point, so the same test runs again into the same row.
     */
    private View.OnClickListener btnExecutarOnClick = view ->  {
        // Once every test has run, this button acts as confirm: it sends the results and finishes
        // the activity, and no further test is started.
        if (this.executouTodos) {
            if (dispositivo != null) {
                dispositivo.disconnect();
                dispositivo = null;
            }

            // Cleared before sending, so if sending fails the activity stays open with
            // executouTodos still true, and pressing the button again retries enviarTestes.
            this.numeroDoTeste = -1;

            enviarTestes();

            ensaioActivity.cmbTipoDeConexao.setEnabled(true);
            ensaioActivity.cmbDispositivos.setEnabled(true);
            ensaioActivity.btnListarDispositivos.setEnabled(true);
            return;
        }

        // Locks the execute, next and list controls until onNovoResultadoDeTeste unlocks them with
        // the result.
        this.progressBar.setVisibility(View.VISIBLE);
        ensaioActivity.btnExecutar.setEnabled(false);

        this.ensaio.iniciarTeste(this.numeroDoTeste);
        ensaioActivity.btnProximo.setEnabled(false);
        execucaoDeTesteListView.setEnabled(false);
    };

    /**
     * Runs after the last confirmed result; with both indices at -1, atualizarGrade highlights no
     * row.
     */
    private void finalizarTestes() {
        if (dispositivo != null) {
            dispositivo.disconnect();
            dispositivo = null;
        }

        ensaioActivity.btnProximo.setVisibility(View.GONE);
        Toast.makeText(ensaioActivity, getString(R.string.txt_todos_os_testes_foram_realizados), Toast.LENGTH_LONG).show();
        ensaioActivity.btnExecutar.setText(R.string.txt_confirmar);
        this.executouTodos = true;
        this.numeroDoTeste = -1;
        this.indiceDoResultado = -1;
        atualizarGrade();
    }

    /**
     * An invalid result lets the user either run the test again or keep the result; a valid result
     * is kept directly.
     */
    private void validarTeste(ExecucaoDeTeste item) {
        //Validar teste atual e abrir messagem questionando se deve repetir o teste
        ValidacaoDeTesteAQT validacao = new ValidacaoDeTesteAQT(item.resultado);

        if (!validacao.TestIsValid()) {
            new AlertDialog.Builder(this.ensaioActivity)
                    .setTitle(R.string.txt_atencao)
                    .setMessage(validacao.TestErrorMessage())
                    .setPositiveButton(R.string.txt_sim, (dialog, which) -> {
                        // Reruns through the execute listener, so the progress bar and control
                        // locking apply again.
                        this.btnExecutarOnClick.onClick(null);
                    })
                    .setNegativeButton(R.string.txt_nao, (dialog, which) -> {
                        // Keeps the failing result as is; it is saved and counted like a valid
                        // one.
                        confirmarResultadoDeTeste(item);
                    }).create().show();
        } else {
            confirmarResultadoDeTeste(item);
        }
    }

    /**
     * Stores the result, fills its row, and either finishes the run or moves on to the next test
     * without waiting for the next button.
     */
    private void confirmarResultadoDeTeste(ExecucaoDeTeste item) {
        adicionarResultado(item.resultado);
        setItemDaGrade(indiceDoResultado, item);
        atualizarGrade();

        // The row index advances here, while numeroDoTeste advances in GoToNextAQTTest, so both
        // stay equal between tests.
        indiceDoResultado += 1;

        ensaioActivity.btnProximo.setVisibility(View.VISIBLE);

        // With 4 tests, the result of the test at index 3 satisfies 3 >= 3 and ends the run;
        // earlier indices go on to the next test.
        if (numeroDoTeste >= getTestes().size() - 1) {
            finalizarTestes();
        } else {
            // The next button was just shown, but this call hides it again and prepares the
            // following test.
            this.btnProximoOnClick.onClick(null);
        }
    }

    /**
     * Rebuilds the adapter items from the grid map and expands and scrolls to the current row;
     * does nothing before an adapter is set.
     */
    private void atualizarGrade() {
        if (execucaoDeTesteListView.getAdapter() == null) return;

        // Every group is collapsed first so only the current row ends up expanded.
        for (int i = 0; i < execucaoDeTesteListView.getAdapter().getCount(); i++)
            execucaoDeTesteListView.collapseGroup(i);

        if (testeAseEntityAdapter != null) {
            List<ExecucaoDeTeste> itens = new ArrayList<ExecucaoDeTeste>(getItensDaGrade().values());
            testeAseEntityAdapter.setItems(itens);
            testeAseEntityAdapter.notifyDataSetChanged();
        }

        // Skipped when the index is -1 or beyond the rows, as after finalizarTestes or limparTela.
        if (indiceDoResultado >= 0 && indiceDoResultado < execucaoDeTesteListView.getAdapter().getCount()) {
            execucaoDeTesteListView.expandGroup(indiceDoResultado);
            execucaoDeTesteListView.smoothScrollToPosition(indiceDoResultado);
        }
    }

    /**
     * Hides itself, then advances to the next test and prepares it.
     */
    private View.OnClickListener btnProximoOnClick = view -> {
        ensaioActivity.btnProximo.setVisibility(View.GONE);
        GoToNextAQTTest();
    };
    private String getString(int id) {
        return this.ensaioActivity.getString(id);
    }

    /**
     * One grid row: the sequence entry that was run and, once available, its device result, which
     * is null while the test is pending.
     */
    class ExecucaoDeTeste {
        public SequenciaAQT sequencia;
        public InstrucaoDeEnsaioAQT instrucao;
        public TesteAQT resultado;
    }

    /**
     * Both branches advance numeroDoTeste by one, refresh the grid and prepare that test; past the
     * last index prepararTeste returns without doing anything.
     */
    private void GoToNextAQTTest() {
        if (numeroDoTeste == -1) {
            numeroDoTeste = 0;
        }

        int nextTest = numeroDoTeste + 1;

        SequenciaAQT currentTestSequence = getTestes().get(numeroDoTeste);
        if (nextTest < getTestes().size()) {
            int currentTestType = currentTestSequence.tipoDeTeste;
            int nextTestType = getTestes().get(nextTest).tipoDeTeste;


            numeroDoTeste += 1;
            atualizarGrade();
            prepararTeste(false);
        } else {
            numeroDoTeste += 1;
            atualizarGrade();
            prepararTeste(false);
        }
    }

    /**
     * Builds the text for the confirmation dialog in prepararTeste; an empty string means no
     * dialog is shown.
     */
    class UserMessages {
        /**
         * Returns an empty string for a null sequence; only tipoDeTeste 0 adds type-specific text.
         */
        private String GetAQTUserMessage(SequenciaAQT sequencia) {
            String message = "";
            if (sequencia == null) return message;

            if (sequencia.tipoDeTeste == 0) {
                message += GetAQTUserMessageVazamento(sequencia);
            }

            return message;
        }

        private String GetAQTUserMessageVazamento(SequenciaAQT sequencia) {
            String message = "";
            return message;
        }
    }

    /**
     * Resets results and both indices; the grid is refreshed once before and once after the map is
     * cleared.
     */
    void limparTela() {
        this.limparResultados();
        this.numeroDoTeste  = -1;
        this.indiceDoResultado = -1;
        atualizarGrade();
        limparGrade();
    }

    /**
     * Persists the confirmed results. Offline, they are appended to the stored EnsaioOffline and
     * the item is marked as executed; online, they are sent through TesteAqtController. Each
     * success ends the activity with RESULT_OK.
     */
    private void enviarTestes() {
        if (ordemDeServico.offline) {
            EnsaioOfflineRepository offlineRepository = new EnsaioOfflineRepository(AppContext.getInstance(ensaioActivity.context), EnsaioOffline.class);
            EnsaioOffline ensaioOffline = offlineRepository.get(ordemDeServico.id);
            // Appended rather than replaced, so results saved earlier for this order remain in the
            // store.
            ensaioOffline.testesAQT.addAll(getResultados());

            for (ItemDeOrdemDeServico item: ensaioOffline.ordemDeServico.itens) {
                // Only the item matching this run's service-order item gets the result, checklist
                // and checklist note.
                if (item.id.equals(this.itemDeOrdemDeServico.id)) {
                    item.resultado = new ResultadoDeTesteDeOrdemDeServico();
                    item.resultado.data =  new Date();
                    item.resultado.situacao = new Tipo(3, "Executado");
                    item.resultado.checkList = this.ensaioActivity.checkListDoEnsaio;
                    item.resultado.observacaoDoCheckList = this.ensaioActivity.edtObservacaoNoCheckList.getText().toString();
                }
            }

            // The item is marked before saving so the stored order and its results are written
            // together.
            offlineRepository.save(ensaioOffline);

            Toast.makeText(this.ensaioActivity, getString(R.string.txt_teste_concluido_com_sucesso), Toast.LENGTH_LONG).show();

            if (dispositivo != null) {
                dispositivo.disconnect();
                dispositivo = null;
            }
            ensaioActivity.setResult(Activity.RESULT_OK);
            ensaioActivity.finish();
        } else {
            InclusaoDeResultadoDeTesteAqt inclusao = new InclusaoDeResultadoDeTesteAqt();

            inclusao.testes = Convert.toArray(getResultados());
            // The activity's checklist and note are sent with the results in one request.
            inclusao.checkList = (CheckListDoEnsaio[]) this.ensaioActivity.checkListDoEnsaio.toArray(new CheckListDoEnsaio[0]);
            inclusao.observacaoDoCheckList = this.ensaioActivity.edtObservacaoNoCheckList.getText().toString();

            Result<ResultadoDeTesteDeOrdemDeServico> result = this.testeAqtController.enviarTestes(inclusao);

            // On failure the error is shown and the activity stays open; the device was already
            // disconnected by the confirm click.
            if (result.isError()) {
                ShowError.show(this.ensaioActivity, result.toError().getError().getMessage());
                return;
            }

            Toast.makeText(this.ensaioActivity, getString(R.string.txt_teste_concluido_com_sucesso), Toast.LENGTH_LONG).show();
            if (dispositivo != null) {
                dispositivo.disconnect();
                dispositivo = null;
            }

            // The returned result is kept on the in-memory item so the caller sees it after
            // RESULT_OK.
            this.itemDeOrdemDeServico.resultado = result.getData();

            ensaioActivity.setResult(Activity.RESULT_OK);
            ensaioActivity.finish();
        }
    }

    /**
     * Each group is one grid row looked up by position among the map's values, and each has a
     * single detail child with the test's instructions and measured value.
     */
    public class TesteAseEntityAdapter extends CustomExpandableListAdapter<ExecucaoDeTeste> {

        public TesteAseEntityAdapter(AppCompatActivity ctx) {
            super(ctx);
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.fragment_item_de_ensaio_grupo, null);
            }

            TextView numero = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_grupo_txtNumero);
            TextView teste = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_grupo_txtTeste);

            ExecucaoDeTeste execucaoDeTeste = null;
            // The bound check uses the map size, so positions without a row keep whatever text the
            // recycled view held.
            if (groupPosition < getItensDaGrade().size())
                execucaoDeTeste = new ArrayList<ExecucaoDeTeste>(getItensDaGrade().values()).get(groupPosition);

            if (execucaoDeTeste != null) {
                // Shows the sequence's numero over the expanded test count. For example, with run
                // order [1, 2, 2, 2], each repeated row shows 2/4.
                numero.setText(execucaoDeTeste.sequencia.numero + "/" + getTestes().size());
                teste.setText(execucaoDeTeste.sequencia.descTipoDeTeste);
            }

            // The current row uses the primary color as background and the secondary color for
            // text; other rows get the bottom-line drawable and primary-colored text.
            if (groupPosition == indiceDoResultado) {
                convertView.setBackgroundColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
                numero.setTextColor(AppContext.getInstance(ensaioActivity.context).getSecondaryColor());
                teste.setTextColor(AppContext.getInstance(ensaioActivity.context).getSecondaryColor());
            } else {
                convertView.setBackground(AppCompatResources.getDrawable(ensaioActivity.context, R.drawable.bottom_line));
                numero.setTextColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
                teste.setTextColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.fragment_item_de_ensaio_detalhe, null);
            }

            ExecucaoDeTeste item = null;
            if (groupPosition < getItensDaGrade().size())
                item = new ArrayList<ExecucaoDeTeste>(getItensDaGrade().values()).get(groupPosition);

            if (item != null) {

                TextView linha0 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO0);
                TextView linha1 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO1);
                TextView linha2 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO2);
                TextView linha3 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO3);
                TextView linha4 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO4);
                TextView linha5 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO5);
                TextView linha6 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO6);
                TextView linha7 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO7);
                TextView linha8 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO8);
                TextView linha9 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO9);
                TextView linha10 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO10);
                TextView resultado = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_txtResultado);

                // The instructions are written by InstrucaoDeEnsaioAQT into the eleven info lines,
                // using the current device.
                InstrucaoDeEnsaioAQT instrucao = new InstrucaoDeEnsaioAQT(dispositivo, linha0, linha1, linha2, linha3, linha4, linha5, linha6, linha7, linha8, linha9, linha10);
                instrucao.WriteAQTInstructions(item.sequencia);

                if (item.resultado != null) {
                    // Only vazamentoMedido is shown; a pending test shows an empty result line.
                    resultado.setText(getString(R.string.txt_resultado) + ": " + item.resultado.vazamentoMedido);
                } else {
                    resultado.setText("");
                }
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int i) {
            return 1;
        }
    }
}

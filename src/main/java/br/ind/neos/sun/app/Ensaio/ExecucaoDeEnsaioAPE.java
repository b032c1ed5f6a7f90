/*
 * Runs a sequence of APE test steps against a connected device and collects one result per
 * executed step. The constructor loads the step group, either from the offline store or through
 * the controller, and expands repetitions into an ordered list. iniciar then connects a
 * DispositivoAPE100 and prepares the first step. Each step is configured through EnsaioAPE, whose
 * callback posts the finished item to a LiveData, and the observer validates it, updates the grid
 * and advances to the next step. After the last step the Executar button switches to submitting
 * the collected results; numeroDoTeste, indiceDoResultado and indiceDaConfiguracaoEnviada are
 * shared with the list adapter, which uses them to pick the highlighted row and the row that shows
 * the input panel.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.MutableLiveData;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.CustomExpandableListAdapter;
import br.ind.neos.sun.app.IntegerFieldTextWatcher;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.data.EnsaioOfflineRepository;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DeviceProtocol;
import br.ind.neos.sun.devices.ICommunicationInterface;
import br.ind.neos.sun.devices.ape.DispositivoAPE;
import br.ind.neos.sun.devices.ape.DispositivoAPE100;
import br.ind.neos.sun.devices.ape.EnsaioAPE;
import br.ind.neos.sun.devices.ape.SequenciaAPE;
import br.ind.neos.sun.devices.ape.TesteAPE;
import br.ind.neos.sun.domain.controller.SequenciaApeController;
import br.ind.neos.sun.domain.controller.TesteApeController;
import br.ind.neos.sun.domain.model.Analisador;
import br.ind.neos.sun.domain.model.CheckListDoEnsaio;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.InclusaoDeResultadoDeTesteApe;
import br.ind.neos.sun.domain.model.ItemDeOrdemDeServico;
import br.ind.neos.sun.domain.model.OrdemDeServico;
import br.ind.neos.sun.domain.model.ResultadoDeTesteDeOrdemDeServico;
import br.ind.neos.sun.domain.model.SequenciaApeGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.ValidacaoDeTesteAPE;
import br.ind.neos.sun.framework.Formatter;
import br.ind.neos.sun.framework.Result;
import br.ind.neos.sun.framework.ThreadHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ExecucaoDeEnsaioAPE implements IExecucaoDeEnsaio{

    // Campos da tela

    MutableLiveData<ExecucaoDeTeste> novoResultadoDeTeste = new MutableLiveData<>(null);

    BaseEnsaioActivity ensaioActivity;
    Analisador analisador;
    ICommunicationInterface communicationInterface;
    OrdemDeServico ordemDeServico;
    ItemDeOrdemDeServico itemDeOrdemDeServico;
    EnsaioAPE ensaio;
    TesteApeController testeApeController;

    /**
     * Index into _testes of the current step. It is -1 when no step is active: before iniciar,
     * after finalizarTestes and after limparTela.
     */
    int numeroDoTeste = -1;
    /**
     * Grid row that the current step occupies and the position its result takes. It is incremented
     * in confirmarResultadoDeTeste and reset to -1 when the run ends.
     */
    int indiceDoResultado = -1;
    /**
     * Once true, btnExecutarOnClick submits the collected results instead of starting a step.
     */
    boolean executouTodos = false;
    List<TesteAPE> _resultados = new ArrayList<>();
    /**
     * Grid rows keyed by row index. The adapter shows them in the iteration order of values(), and
     * the key decides which row setItemDaGrade replaces.
     */
    HashMap<Integer, ExecucaoDeTeste> _itemsDaGrade = new HashMap<>();
    ExpandableListView execucaoDeTesteListView;
    ProgressBar progressBar;
    /**
     * Set at the end of iniciar. onNovoResultadoDeTeste ignores items while it is false, so an
     * empty sequence never processes results.
     */
    boolean telaIniciada = false;
    Display defaultDisplay = null;
    Point defaultDisplaySize = null;
    int defaultDisplayWidth = 0;
    DisplayMetrics displayMetrics = null;
    int defaultDisplayPixels = 0;
    /**
     * Steps after repetition expansion. A step with repetitions 3 appears here as the same object
     * three times.
     */
    List<SequenciaAPE> _testes = new ArrayList<>();
    DispositivoAPE dispositivo;
    /**
     * Row whose test was started with Executar; only that row's child view shows the input panel.
     * A value of -1 hides the panel everywhere.
     */
    int indiceDaConfiguracaoEnviada = -1;
    /**
     * EditTexts that already received an IntegerFieldTextWatcher, so that recycled views are not
     * watched twice.
     */
    List<EditText> whatchedTexts = new ArrayList<>();

    /**
     * Digits of the manually typed reading. The confirm button in the child view fills them, and
     * EnsaioAPE reads them through the suppliers set in iniciar. They stay null until the first
     * confirm.
     */
    Integer centena;
    Integer dezena;
    Integer unidade;
    Integer decimo;

    SequenciaApeGrupo _sequenciaGrupo;

    TesteApeEntityAdapter testeApeEntityAdapter;

    /**
     * Wires the two buttons, observes results with the activity as lifecycle owner and loads the
     * sequence. The device is not connected here; that happens in iniciar.
     */
    public ExecucaoDeEnsaioAPE(BaseEnsaioActivity ensaioActivity)
    {
        this.ensaioActivity = ensaioActivity;

        this.communicationInterface = ensaioActivity.getCommunicationInterface(); // ICommunicationInterface - Objeto ICommunicationInterface
        this.ordemDeServico = ensaioActivity.ordemDeServico; // OrdemDeServico - Objeto OrdemDeServico
        this.itemDeOrdemDeServico = ensaioActivity.itemDeOrdemDeServico; // ItemDeOrdemDeServico - Objeto ItemDeOrdemDeServico

        this.ensaioActivity.btnExecutar.setOnClickListener(btnExecutarOnClick);
        this.ensaioActivity.btnProximo.setOnClickListener(btnProximoOnClick);

        ExecucaoDeEnsaioAPE currentThis = this;
        // With the activity as owner, posted items are delivered on the main thread, and only
        // while the activity is at least started.
        this.novoResultadoDeTeste.observe(ensaioActivity, teste -> { currentThis.onNovoResultadoDeTeste(teste);} );

        testeApeController = new TesteApeController(AppContext.getInstance(ensaioActivity.context));

        this.execucaoDeTesteListView = ensaioActivity.findViewById(R.id.ActivityEnsaio_lista);
        this.progressBar = ensaioActivity.findViewById(R.id.ActivityEnsaio_progressBar);
        this.analisador = ensaioActivity.analisador;

        // If the sequence cannot be loaded, _testes stays empty and iniciar later reports that no
        // test is registered.
        definirSequencia();
    }

    /**
     * Resets results, grid and counters, detaches the button listeners, hides the run UI and
     * disconnects any open device. Only the constructor attaches the listeners again.
     */
    @Override
    public void interromper(){

        limparResultados();

        limparGrade();

        limparTela();

        this.ensaioActivity.btnExecutar.setOnClickListener(null);

        this.ensaioActivity.btnProximo.setOnClickListener(null);

        this.ensaioActivity.btnIniciarTestes.setText(R.string.txt_iniciar);
        this.ensaioActivity.btnIniciarTestes.setVisibility(View.GONE);
        this.execucaoDeTesteListView.setVisibility(View.GONE);
        this.ensaioActivity.pnlStatus.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        this.ensaioActivity.btnExecutar.setEnabled(true);

        if(this.dispositivo != null) {
            this.dispositivo.disconnect();
            this.dispositivo = null;
        }
    }

    /**
     * Does everything interromper does. It also re-enables the connection-type and device
     * selectors and resets the device choice to the first entry.
     */
    @Override
    public void desconectar(){

        interromper();
        this.ensaioActivity.cmbTipoDeConexao.setEnabled(true);
        this.ensaioActivity.cmbDispositivos.setEnabled(true);
        this.ensaioActivity.cmbDispositivos.setSelection(0);
        this.ensaioActivity.btnListarDispositivos.setVisibility(View.VISIBLE);
        this.ensaioActivity.btnInterromperEDesconectar.setVisibility(View.GONE);
        this.ensaioActivity.btnIniciarTestes.setText(R.string.txt_iniciar);
        this.ensaioActivity.btnIniciarTestes.setVisibility(View.GONE);
    }


    List<SequenciaAPE> getTestes(){
        return _testes;
    }

    /**
     * Expands each item by its repetition count, treating a non-positive count as one run. For
     * example, items numero 2 with repeticoes 3 and numero 1 with repeticoes 0 give the list [1,
     * 2, 2, 2].
     */
    void setTestes(SequenciaApeGrupo sequenciaApeGrupo) {

        this._sequenciaGrupo = sequenciaApeGrupo;
        for(SequenciaAPE q : sequenciaApeGrupo.itens)
        {
            int numeroDeRepeticoes =  q.repeticoes > 0? q.repeticoes : 1;
            for(int i=0; i < numeroDeRepeticoes; i++)
                _testes.add(q);
        }

        // Sorts ascending by numero. List.sort is stable, so steps with equal numero keep their
        // group order and repetitions stay adjacent.
        _testes.sort((a, b) -> (a.numero > b.numero) ? 1 : (a.numero == b.numero) ? 0 : -1);

        this.ensaioActivity.setCheckList(sequenciaApeGrupo);
    }

    List<TesteAPE> getResultados() {
        return _resultados;
    }

    void limparResultados() {
        _resultados.clear();
    }

    void adicionarResultado(TesteAPE resultado) {
        _resultados.add(resultado);
    }

    HashMap<Integer, ExecucaoDeTeste> getItensDaGrade() {
        return _itemsDaGrade;
    }

    /**
     * Both branches leave indice mapped to item, including when item is null.
     */
    void setItemDaGrade(int indice, ExecucaoDeEnsaioAPE.ExecucaoDeTeste item) {
        if(item == null) {
            _itemsDaGrade.remove(indice);
            _itemsDaGrade.put(indice, item);
        }else {
            _itemsDaGrade.put(indice, item);
        }
    }

    ExecucaoDeTeste getItemDaGrade(int indice) {
        return _itemsDaGrade.get(indice);
    }

    /**
     * Builds the run and starts it at once. iniciar may defer itself until the check list has been
     * filled.
     */
    public static IExecucaoDeEnsaio executar(BaseEnsaioActivity ensaioActivity){
        ExecucaoDeEnsaioAPE execucaoDeEnsaioAPE = new ExecucaoDeEnsaioAPE(ensaioActivity);
        execucaoDeEnsaioAPE.iniciar();
        return execucaoDeEnsaioAPE;
    }


    /**
     * Offline orders read the group from the locally saved EnsaioOffline; online orders ask
     * SequenciaApeController. In both cases a missing group returns without filling _testes.
     */
    protected void definirSequencia() {

        if(ordemDeServico.offline) {
            EnsaioOfflineRepository ensaioOfflineService = new EnsaioOfflineRepository(AppContext.getInstance(this.ensaioActivity.context), EnsaioOffline.class);
            EnsaioOffline ensaioOffline = ensaioOfflineService.get(ordemDeServico.id);

            SequenciaApeGrupo sequenciaAPE = null;
            // The loop has no break, so if several groups share the id, the last one wins.
            for(SequenciaApeGrupo q : ensaioOffline.sequenciasAPE) {
                if(q.id == itemDeOrdemDeServico.sequencia.id) {
                    sequenciaAPE = q;
                }
            }

            if (sequenciaAPE == null) return;
            setTestes(sequenciaAPE);
        }
        else
        {
            SequenciaApeController controller = new SequenciaApeController(AppContext.getInstance(this.ensaioActivity.context));
            Result<SequenciaApeGrupo> result = controller.get(itemDeOrdemDeServico.sequencia.id);
            if(result.isError()){
                // On an online failure the error message is shown and the sequence stays empty.
                ShowError.show(this.ensaioActivity, result.toError().getError().getMessage());
                return;
            }
            setTestes(result.getData());

        }

    }

    /**
     * Starts a run in a fixed order: check list first, then the UI, then a fresh EnsaioAPE and
     * device, then the first step.
     */
    private void iniciar() {

        if(!this.ensaioActivity.preencheuOCheckList)
        {
            // Shows the check list and re-enters iniciar from its callback, so nothing below runs
            // until the check list has been filled.
            this.ensaioActivity.mostrarCheckList(() -> {
                this.iniciar();
                return null;
            });

            return;
        }
        // Any device left from an earlier call is disconnected before a new one is created further
        // down.
        if(this.dispositivo != null) {
            this.dispositivo.disconnect();
            this.dispositivo = null;
        }

        // Preparar
        this.ensaioActivity.cmbTipoDeConexao.setEnabled(false);
        this.ensaioActivity.cmbDispositivos.setEnabled(false);
        this.ensaioActivity.btnListarDispositivos.setVisibility(View.GONE);

        this.ensaioActivity.btnInterromperEDesconectar.setVisibility(View.VISIBLE);

        this.ensaioActivity.btnIniciarTestes.setText(R.string.txt_reiniciar);

        this.execucaoDeTesteListView.setVisibility(View.VISIBLE);

        defaultDisplay = this.ensaioActivity.getWindowManager().getDefaultDisplay();
        defaultDisplaySize = new Point();
        defaultDisplay.getSize(defaultDisplaySize);

        defaultDisplayWidth = defaultDisplaySize.x;

        displayMetrics = this.ensaioActivity.getResources().getDisplayMetrics();
        // The expand indicator occupies the last 120 dp of the screen width. For example, a screen
        // 1080 px wide at density 3 gives 360 px, so the bounds are 720 to 1080.
        defaultDisplayPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, displayMetrics);

        // Older API levels only offer the absolute setter; newer levels use the
        // layout-direction-aware one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            this.execucaoDeTesteListView.setIndicatorBounds(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
        else {
            this.execucaoDeTesteListView.setIndicatorBoundsRelative(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
        }

        this.ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));
        this.ensaioActivity.btnProximo.setVisibility(View.GONE);

        testeApeEntityAdapter = new TesteApeEntityAdapter(this.ensaioActivity);
        this.execucaoDeTesteListView.setAdapter(testeApeEntityAdapter);
        this.ensaioActivity.pnlStatus.setVisibility(View.VISIBLE);

        limparResultados();
        limparGrade();

        // A new EnsaioAPE is created for each run. Its manometer suppliers read the digit fields
        // at call time, so they return whatever the confirm button parsed most recently.
        this.ensaio = new EnsaioAPE();
        this.ensaio.getTB_MANOMETRO_CENTENA = () -> this.centena;
        this.ensaio.getTB_MANOMETRO_DEZENA = () -> this.dezena;
        this.ensaio.getTB_MANOMETRO_UNIDADE = () -> this.unidade;
        this.ensaio.getTB_MANOMETRO_DECIMO = () -> this.decimo;

        boolean dispositivoJaEstaConectado = this.dispositivo != null;
        if(dispositivoJaEstaConectado){
            ShowError.show(ensaioActivity, "Dispositivo já conectado.");
            return;
        }

        this.dispositivo = new DispositivoAPE100(this.communicationInterface);
        // The device is connected and asked for its data before any step is prepared.
        this.dispositivo.connect();

        DeviceProtocol.requestDeviceData(dispositivo);

        // With an empty sequence the device stays connected and telaIniciada stays false.
        if (getTestes().size() == 0) {
            ShowError.show(ensaioActivity, ensaioActivity.getString(R.string.txt_nenhum_teste_cadastrado_nesta_sequencia));
            return;
        }

        // Both counters start at 0 and move together: numeroDoTeste advances in GoToNextAPETest,
        // and indiceDoResultado advances in confirmarResultadoDeTeste.
        this.numeroDoTeste = 0;
        indiceDoResultado = 0;

        prepararTeste(false);
        telaIniciada = true;
    }

    /**
     * Empties the rows and refreshes, so the list shows nothing.
     */
    void limparGrade(){
        this._itemsDaGrade.clear();

        atualizarGrade();
    }

    /**
     * Creates the grid row for the current step with no result yet and asks EnsaioAPE to configure
     * the device for it; the result comes back through the callback. When numeroDoTeste is past
     * the end of _testes, the method does nothing.
     */
    private void prepararTeste(boolean apenasRepetirOTeste) {

        if(numeroDoTeste >= getTestes().size())
            return;

        SequenciaAPE sequenciaAPE = getTestes().get(numeroDoTeste);
        sequenciaAPE.fillDescription();

        this.ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));

        ExecucaoDeTeste item = new ExecucaoDeTeste();
        item.sequencia = sequenciaAPE;
        item.resultado = null;
        // The row index is indiceDoResultado, not numeroDoTeste. confirmarResultadoDeTeste later
        // stores the same item under this index again.
        setItemDaGrade(indiceDoResultado, item);

        atualizarGrade();

        UserMessages userMessages = new UserMessages();
        String userMessage = userMessages.GetAPEUserMessage(sequenciaAPE);

        // The configuration dialog appears only for types that have a message (types 0 and 2 in
        // UserMessages) and only when the step is not an automatic repeat. Configuration waits for
        // OK because the dialog cannot be cancelled.
        if (!apenasRepetirOTeste && (userMessage != null) && !userMessage.isEmpty()) {

            new AlertDialog.Builder(this.ensaioActivity)
                    .setTitle("ALTERAR CONFIGURAÇÃO")
                    .setMessage(userMessage)
                    .setCancelable(false)
                    .setPositiveButton(R.string.txt_ok,
                            (dialog, which) -> {
                                // postValue hands the item to the main thread, so this callback
                                // can run on any thread.
                                this.ensaio.configurarTeste(dispositivo, sequenciaAPE, resultado -> {

                                    item.resultado = resultado;
                                    novoResultadoDeTeste.postValue(item);
                                });
                            })
                    .create().show();
        }
        else
        {
            this.ensaio.configurarTeste(dispositivo, sequenciaAPE, resultado -> {

                item.resultado = resultado;
                novoResultadoDeTeste.postValue(item);
            });
        }
    }

    /**
     * Re-enables the controls after a step. When the device produced a result, it stamps the
     * result with the analyser id, the service item id and the row index before validation; a null
     * result only re-enables the controls.
     */
    private void onNovoResultadoDeTeste(ExecucaoDeTeste item) {

        if(!telaIniciada)
            return;

        // Liberar interface
        this.progressBar.setVisibility(View.GONE);

        this.ensaioActivity.btnExecutar.setEnabled(true);
        this.ensaioActivity.btnProximo.setEnabled(true);
        this.ensaioActivity.btnExecutar.setEnabled(true);
        this.execucaoDeTesteListView.setEnabled(true);

        if (item.resultado != null)
        {
            item.resultado.deviceId = this.analisador.id;
            item.resultado.testGroup = itemDeOrdemDeServico.id;
            item.resultado.testNumber = indiceDoResultado;

            validarTeste(item);
        }
    }

    /**
     * Ends the run after the last step is confirmed. It closes the device, sets both counters to
     * -1 so no row is highlighted or expanded, and relabels Executar as Confirmar with
     * executouTodos set, so the next click submits.
     */
    private void finalizarTestes() {

        if(this.dispositivo != null) {
            this.dispositivo.disconnect();
            this.dispositivo = null;
        }

        this.ensaioActivity.btnProximo.setVisibility(View.GONE);

        Toast.makeText(this.ensaioActivity, getString(R.string.txt_todos_os_testes_foram_realizados), Toast.LENGTH_LONG).show();

        this.ensaioActivity.btnExecutar.setText(R.string.txt_confirmar);
        executouTodos = true;
        this.numeroDoTeste = -1;
        this.indiceDoResultado = -1;

        atualizarGrade();
    }

    /**
     * For an invalid result the user is asked what to do. Yes repeats the current step through the
     * Executar handler without storing anything; No stores the result anyway.
     */
    private void validarTeste(ExecucaoDeTeste item) {

        ValidacaoDeTesteAPE validacaoDeTesteAPE = new ValidacaoDeTesteAPE(item.resultado);

        if (!validacaoDeTesteAPE.TestIsValid()) {
            new AlertDialog.Builder(this.ensaioActivity)
                    .setTitle(R.string.txt_atencao)
                    .setMessage(validacaoDeTesteAPE.TestErrorMessage())
                    .setPositiveButton(R.string.txt_sim,
                            (dialog, which) -> {
                                btnExecutarOnClick.onClick(null);

                            })
                    .setNegativeButton(R.string.txt_nao,
                            (dialog, which) -> {
                                confirmarResultadoDeTeste(item);
                            })
                    .create().show();
        } else {
            confirmarResultadoDeTeste(item);
        }
    }

    /**
     * Resetting indiceDaConfiguracaoEnviada hides the input panel before the refresh below.
     */
    private void confirmarResultadoDeTeste(ExecucaoDeTeste item) {

        indiceDaConfiguracaoEnviada = -1;
        adicionarResultado(item.resultado);

        setItemDaGrade(indiceDoResultado, item);

        atualizarGrade();

        // Incremented after the refresh, so that refresh still highlights the row just confirmed.
        indiceDoResultado++;

        this.ensaioActivity.btnProximo.setVisibility(View.VISIBLE);

        // Example with four steps: confirming at numeroDoTeste 3 (3 >= 4 - 1) ends the run, while
        // confirming at 0 to 2 moves on to the next step without a click.
        if (numeroDoTeste >= getTestes().size() - 1)
            finalizarTestes();
        else
            btnProximoOnClick.onClick(null);
    }

    /**
     * Rebuilds the list from the grid map. It collapses every group, gives the adapter a fresh
     * copy of the rows, then expands and scrolls to the current row.
     */
    private void atualizarGrade() {

        // Until iniciar sets the adapter, there is nothing to refresh.
        if(execucaoDeTesteListView.getAdapter() == null)
            return;

        // Fecha todos os itens existentes na grade
        for (int i = 0; i < execucaoDeTesteListView.getAdapter().getCount(); i++) {
            execucaoDeTesteListView.collapseGroup(i);
        }

        // Atualizar a grade
        if(testeApeEntityAdapter != null) {
            testeApeEntityAdapter.setItems(new ArrayList(_itemsDaGrade.values()));
            testeApeEntityAdapter.notifyDataSetChanged();
        }

        // Expande o item que deve aparecer expandido
        if ((this.indiceDoResultado >= 0 )
                && (this.indiceDoResultado < execucaoDeTesteListView.getAdapter().getCount())
        ) {
            execucaoDeTesteListView.expandGroup(this.indiceDoResultado);
            execucaoDeTesteListView.smoothScrollToPosition(this.indiceDoResultado);
        }
    }

    private String getString(int id) {
        return this.ensaioActivity.getString(id);
    }

    /**
     * Advances numeroDoTeste and prepares the following step. A -1 counter is treated as 0 first.
     */
    private void GoToNextAPETest() {

        if(numeroDoTeste == -1)
            numeroDoTeste = 0;

        int proximoTeste = numeroDoTeste + 1;

        SequenciaAPE testeAtual = getTestes().get(numeroDoTeste);
        if (proximoTeste < getTestes().size()) {
            SequenciaAPE proximo = getTestes().get(proximoTeste);

            numeroDoTeste++;

            atualizarGrade();

            // A repeat is a type-0 step that follows another type-0 step with the same manometer
            // pressure. For example, two consecutive type-0 steps at pressure 10 skip the dialog
            // and start on their own, while a change to 12 shows the dialog again.
            boolean apenasRepetirOTeste = ((proximo.tipoDeTeste == 0) && (proximo.tipoDeTeste == testeAtual.tipoDeTeste) && (proximo.manometro_Pressao == testeAtual.manometro_Pressao));

            if (apenasRepetirOTeste) {
                // Pauses two seconds, then reconfigures and presses Executar on the user's behalf.
                ThreadHandler.sleep(2000);
                prepararTeste(apenasRepetirOTeste);
                btnExecutarOnClick.onClick(null);
            } else {
                prepararTeste(apenasRepetirOTeste);
            }
        } else {
            // Beyond the last step, numeroDoTeste passes the end, so prepararTeste returns at once
            // and only the grid is refreshed.
            numeroDoTeste++;
            atualizarGrade();
            prepararTeste(false);
        }
    }

    /**
     * Metodo utilizado para limpar a tela onde os retultados são apresentados
     */
    void limparTela() {

        limparResultados();
        this.numeroDoTeste = -1;
        this.indiceDoResultado = -1;

        atualizarGrade();

        limparGrade();
    }

    /**
     * Submits the collected results. Offline, they are appended to EnsaioOffline, the matching
     * service item is marked situacao 3 "Executado" with date, check list and observation, and the
     * record is saved. Online, they are sent as arrays through TesteApeController. On success both
     * paths close the device, return RESULT_OK and finish the activity; an online error keeps the
     * screen open with the results still held.
     */
    private void enviarTestes() {

        if(ordemDeServico.offline) {
            EnsaioOfflineRepository ensaioOfflineService = new EnsaioOfflineRepository(AppContext.getInstance(this.ensaioActivity.context), EnsaioOffline.class);
            EnsaioOffline ensaioOffline = ensaioOfflineService.get(ordemDeServico.id);

            ensaioOffline.testesAPE.addAll(getResultados());
            for(ItemDeOrdemDeServico i : ensaioOffline.ordemDeServico.itens) {
                // Items are matched by id using equals.
                if(i.id.equals(itemDeOrdemDeServico.id)) {
                    i.resultado = new ResultadoDeTesteDeOrdemDeServico();
                    i.resultado.data = new Date();
                    i.resultado.situacao = new Tipo(3, "Executado");
                    i.resultado.checkList = this.ensaioActivity.checkListDoEnsaio;
                    i.resultado.observacaoDoCheckList = this.ensaioActivity.edtObservacaoNoCheckList.getText().toString();
                }
            }
            ensaioOfflineService.save(ensaioOffline);
            Toast.makeText(ensaioActivity, getString(R.string.txt_teste_concluido_com_sucesso), Toast.LENGTH_LONG).show();

            if(this.dispositivo != null) {
                this.dispositivo.disconnect();
                this.dispositivo = null;
            }

            this.ensaioActivity.setResult(AppCompatActivity.RESULT_OK);
            this.ensaioActivity.finish();
        }
        else
        {
            InclusaoDeResultadoDeTesteApe inclusaoDeResultadoDeTesteApe = new InclusaoDeResultadoDeTesteApe();
            inclusaoDeResultadoDeTesteApe.testes = Convert.toArray(getResultados());
            inclusaoDeResultadoDeTesteApe.checkList = (CheckListDoEnsaio[]) this.ensaioActivity.checkListDoEnsaio.toArray(new CheckListDoEnsaio[0]);
            inclusaoDeResultadoDeTesteApe.observacaoDoCheckList = this.ensaioActivity.edtObservacaoNoCheckList.getText().toString();

            Result<ResultadoDeTesteDeOrdemDeServico> result = testeApeController.enviarTestes(inclusaoDeResultadoDeTesteApe);
            if (result.isError()) {
                ShowError.show(ensaioActivity, result.toError().getError().getMessage());
            } else {
                Toast.makeText(this.ensaioActivity, getString(R.string.txt_teste_concluido_com_sucesso), Toast.LENGTH_LONG).show();


                if(this.dispositivo != null) {
                    this.dispositivo.disconnect();
                    this.dispositivo = null;
                }

                // add o resultado no item
                itemDeOrdemDeServico.resultado = result.getData();

                this.ensaioActivity.setResult(AppCompatActivity.RESULT_OK);
                this.ensaioActivity.finish();
            }
        }
    }

    /**
     * One grid row: the step, and the device result once configuration has finished (null until
     * then).
     */
    class ExecucaoDeTeste {

        public SequenciaAPE sequencia;
        public InstrucaoDeEnsaioAPE instrucao;
        public TesteAPE resultado;
    }

    class UserMessages {

        /**
         * Types 0 and 2 get the circuit-assembly prompt. Every other type gets an empty string,
         * which prepararTeste treats as no dialog.
         */
        private String GetAPEUserMessage(SequenciaAPE apeTest) {
            String text = "";

            switch (apeTest.tipoDeTeste) {
                case 0:
                case 2:
                    text = "Após montar o circuito para o teste de vazamento pressione o botão EXECUTAR.";
                    break;
                default:
                    break;
            }

            return text;
        }

    }

    /**
     * Expandable list with one group per grid row and a single detail child per group. It reads
     * the outer class counters to choose the highlighted row and the row that shows the input
     * panel.
     */
    public class TesteApeEntityAdapter extends CustomExpandableListAdapter<ExecucaoDeTeste> {

        /**
         * Default and typed values per row, kept as strings and keyed by row index, so they
         * survive view recycling.
         */
        private HashMap<Integer, String> _valorDefault = new HashMap<Integer, String>();
        private HashMap<Integer, String> _valorInformado = new HashMap<Integer, String>();
        /**
         * Maps each EditText to the row it currently displays. Each bind updates it, so the
         * field's single watcher writes to the right row.
         */
        private HashMap<EditText, Integer> _indiceDoCampo = new HashMap<EditText, Integer>();

        public TesteApeEntityAdapter(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.fragment_item_de_ensaio_grupo, null);
            }

            TextView txtNumero = convertView.findViewById(R.id.fragment_item_de_ensaio_grupo_txtNumero);
            TextView txtTeste = convertView.findViewById(R.id.fragment_item_de_ensaio_grupo_txtTeste);
            ExecucaoDeTeste item = null;
            if (groupPosition < getItensDaGrade().size())
                item = new ArrayList<>(getItensDaGrade().values()).get(groupPosition);
            if (item != null) {
                txtNumero.setText(item.sequencia.numero + "/" + getTestes().size());
                txtTeste.setText(item.sequencia.descTipoDeTeste);
            }

            // The current row gets the primary colour as background with secondary text. Other
            // rows get the bottom-line drawable and primary text.
            if (groupPosition == indiceDoResultado) {
                convertView.setBackgroundColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
                txtNumero.setTextColor(AppContext.getInstance(ensaioActivity.context).getSecondaryColor());
                txtTeste.setTextColor(AppContext.getInstance(ensaioActivity.context).getSecondaryColor());
            } else {
                convertView.setBackground(AppCompatResources.getDrawable(ensaioActivity.context, R.drawable.bottom_line));
                txtNumero.setTextColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
                txtTeste.setTextColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }


        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            View view;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.fragment_item_de_ensaio_detalhe_ape, null);
            } else {
                view = convertView;
            }

            ExecucaoDeTeste item = null;
            if (groupPosition < getItensDaGrade().size())
                item = new ArrayList<>(getItensDaGrade().values()).get(groupPosition);
            if (item != null) {
                TextView txtMensagem0 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_ape_TBL_INFO0);
                TextView txtMensagem1 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_ape_TBL_INFO1);

                TextView txtMensagem2 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_ape_TBL_INFO2);
                TextView txtMensagem3 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_ape_TBL_INFO3);
                TextView txtMensagem4 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_ape_TBL_INFO4);
                TextView txtMensagem5 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_ape_TBL_INFO5);
                TextView txtMensagem6 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_ape_TBL_INFO6);
                TextView txtMensagem7 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_ape_TBL_INFO7);
                TextView txtMensagem8 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_ape_TBL_INFO8);
                TextView txtMensagem9 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_ape_TBL_INFO9);
                TextView txtMensagem10 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_ape_TBL_INFO10);

                TextView txtResultado = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_ape_txtResultado);

                TextView txtOrientacao = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_ape_txtOrientacao);

                TextView txtSubOrientacao = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_ape_txtSubOrientacao);

                InstrucaoDeEnsaioAPE instrucao =
                        new InstrucaoDeEnsaioAPE(dispositivo, txtMensagem0, txtMensagem1, txtMensagem2, txtMensagem3, txtMensagem4,
                                txtMensagem5, txtMensagem6, txtMensagem7, txtMensagem8, txtMensagem9, txtMensagem10);

                instrucao.WriteAPEInstructions(item.sequencia);

                // True only between the Executar click and the confirmation of that row.
                if(indiceDaConfiguracaoEnviada == groupPosition) {
                    LinearLayout pnlResultado = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_ape_pnlResultado);
                    // Type-2 steps hide the whole result panel.
                    if (item.sequencia.tipoDeTeste == 2)
                        pnlResultado.setVisibility(View.GONE);
                    else pnlResultado.setVisibility(View.VISIBLE);

                    Button btnConfirmarResultado = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_ape_btnConfirmarResultado);
                    EditText edtValor = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_ape_edtValor);

                    System.out.println("Linha: " + groupPosition + " - edtValor: " + edtValor.getText().toString());

                    btnConfirmarResultado.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The digits are reset to zero first, so any digit the entry does not
                            // supply becomes 0 rather than keeping an earlier value.
                            centena = 0;
                            dezena = 0;
                            unidade = 0;
                            decimo = 0;

                            // Grava o valor do Resultado
                            if (edtValor.getVisibility() == View.VISIBLE) {
                                String input = edtValor.getText().toString();

                                if(input != "") {
                                    String d = edtValor.getText().toString();
                                    // The comma is the decimal separator. Example "12,5": the
                                    // integer part "12" gives dezena 1 and unidade 2, the decimal
                                    // "5" gives decimo 5, and centena stays 0. Integer parts
                                    // longer than three characters set no digit, and with two
                                    // decimals only the first is used.
                                    String[] afterSplit = d.split(",");

                                    if((afterSplit == null) || (afterSplit.length == 0))
                                        afterSplit = new String[] { d };

                                    String strInteiro = afterSplit[0];
                                    String strDecimal = afterSplit.length > 1 ? afterSplit[1] : "";

                                    if(strInteiro.length() == 3) {
                                        centena = br.ind.neos.sun.framework.Convert.toInt32(strInteiro.substring(0, 1));
                                        dezena  = br.ind.neos.sun.framework.Convert.toInt32(strInteiro.substring(1, 2));
                                        unidade = br.ind.neos.sun.framework.Convert.toInt32(strInteiro.substring(2, 3));
                                    }
                                    if(strInteiro.length() == 2) {
                                        dezena  = br.ind.neos.sun.framework.Convert.toInt32(strInteiro.substring(0, 1));
                                        unidade = br.ind.neos.sun.framework.Convert.toInt32(strInteiro.substring(1, 2));
                                    }
                                    if(strInteiro.length() == 1) {
                                        unidade = br.ind.neos.sun.framework.Convert.toInt32(strInteiro.substring(0, 1));
                                    }

                                    if(strDecimal.length() == 2) {
                                        decimo = br.ind.neos.sun.framework.Convert.toInt32(strDecimal.substring(0, 1));
                                    }

                                    if(strDecimal.length() == 1) {
                                        decimo = br.ind.neos.sun.framework.Convert.toInt32(strDecimal.substring(0, 1));
                                    }

                                }
                            }

                            // Runs after the digits are set, so the suppliers return this entry.
                            ensaio.finalizarTeste();
                        }
                    });

                    prepararTelaParaPreenchimento(groupPosition, item.sequencia, txtOrientacao, txtSubOrientacao, edtValor);
                }else
                    view.findViewById(R.id.fragment_item_de_ensaio_detalhe_ape_pnlResultado).setVisibility(View.GONE);

                if (item.resultado != null)
                    txtResultado.setText(ExecucaoDeEnsaioAPE.this.getString(R.string.txt_resultado) + ": " + item.resultado.measuredValue);
                else
                    txtResultado.setText("");
            }
            return view;
        }

        /**
         * Configures the input part of the panel. Everything is hidden first, then the instruction
         * and field are shown by step type: type 0 defaults to the manometer pressure, type 2
         * defaults to 0, and other types show neither.
         */
        private void prepararTelaParaPreenchimento(int indice, SequenciaAPE resultado,
                                                   TextView txtOrientacao, TextView txtSubOrientacao, EditText edtValor) {

            txtOrientacao.setVisibility(View.GONE);
            txtSubOrientacao.setVisibility(View.GONE);
            edtValor.setVisibility(View.GONE);
            // Recorded before setText(null), so the watcher attributes that change to this row.
            _indiceDoCampo.put(edtValor, indice);
            edtValor.setText(null);

            boolean receberValorDigitado;
            String instrucao = "Digite o valor lido no simulador:";
            double valorDefault = 0.0;
            String subInstrucao = "";

            if (resultado.tipoDeTeste == 0) {
                valorDefault = resultado.manometro_Pressao;
                receberValorDigitado = true;
            } else if (resultado.tipoDeTeste == 2) {
                receberValorDigitado = true;
            } else {
                instrucao = "";
                receberValorDigitado = false;
            }

            // Allows up to four characters with a numeric keyboard. The null transformation shows
            // the digits in clear despite the password variation.
            edtValor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            edtValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            edtValor.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            edtValor.setTransformationMethod(null);

            if (instrucao != "") {
                txtOrientacao.setText(instrucao);
                txtOrientacao.setVisibility(View.VISIBLE);
            }

            // Defaults are stored only the first time a row is bound, so later binds do not
            // overwrite a typed value. They are formatted with no decimal places.
            if (_valorDefault.containsKey(indice) == false) {
                _valorDefault.put(indice, Formatter.formatDouble(valorDefault, 0));
                _valorInformado.put(indice, Formatter.formatDouble(valorDefault, 0));
            }

            // Each EditText gets a watcher only once, no matter how often getChildView reuses it.
            // The watcher keeps the typed value for the row index the field currently shows.
            if (!whatchedTexts.contains(edtValor)) {
                whatchedTexts.add(edtValor);
                IntegerFieldTextWatcher mudouOTexto = new IntegerFieldTextWatcher(edtValor, novoValor -> {
                    if(novoValor != null) {
                        _valorInformado.put(_indiceDoCampo.get(edtValor), novoValor.toString());
                    }
                }, true, false);
            }

            if (receberValorDigitado) {
                String valor = edtValor.getText().toString();
                String valorInFormado = _valorInformado.get(indice);

                // Restores the row's last typed value, or its default, on each bind.
                edtValor.setText(_valorInformado.get(indice));

                edtValor.setVisibility(View.VISIBLE);
            }

            if (subInstrucao != "") {
                txtSubOrientacao.setText(subInstrucao);
                txtSubOrientacao.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Works in two modes: after all steps it submits the results, otherwise it starts the current
     * step on the device.
     */
    private View.OnClickListener btnExecutarOnClick = view -> {

        if (executouTodos) {
            // Desconecta
            if(this.dispositivo != null) {
                this.dispositivo.disconnect();
                this.dispositivo = null;
            }
            this.numeroDoTeste = -1;
            this.indiceDaConfiguracaoEnviada = -1;
            enviarTestes();

            // These lines run after enviarTestes even when it has finished the activity.
            this.ensaioActivity.cmbTipoDeConexao.setEnabled(true);
            this.ensaioActivity.cmbDispositivos.setEnabled(true);
            this.ensaioActivity.btnListarDispositivos.setEnabled(true);
            return;
        }

            // Marks the row using numeroDoTeste. This matches the grid row because numeroDoTeste
            // and indiceDoResultado advance together in a normal run.
            this.indiceDaConfiguracaoEnviada = this.numeroDoTeste;

            // Atualizar tela
            atualizarGrade();

            // Executa o Teste
            this.ensaio.iniciarTeste(numeroDoTeste);

        // Próximo stays disabled until a result arrives; onNovoResultadoDeTeste enables it again.
        this.ensaioActivity.btnProximo.setEnabled(false);

    };

    /**
     * Hides the button, then advances. confirmarResultadoDeTeste also invokes it directly with a
     * null view.
     */
    private View.OnClickListener btnProximoOnClick = view -> {

        this.ensaioActivity.btnProximo.setVisibility(View.GONE);

        GoToNextAPETest();

    };

}

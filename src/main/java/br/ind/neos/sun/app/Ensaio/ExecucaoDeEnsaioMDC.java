/*
 * Runs one MDC test sequence for a service-order item: it loads the sequence configurations,
 * connects an MDC device, and steps through each configuration while showing progress in an
 * expandable list. Each test is configured on the device through EnsaioMDC, and its measurement
 * comes back through a callback that posts to novoResultadoDeTeste. The observer then stamps,
 * validates and stores the result and moves on to the next configuration. The counters
 * numeroDoTeste, indiceDoResultado and indiceDaConfiguracaoEnviada are shared by the click
 * handlers and the adapter, and they decide which row is highlighted, which row shows the result
 * form and what btnExecutar does. When the last test is confirmed, btnExecutar becomes a confirm
 * action that saves the results, either offline or through the controller, and closes the
 * activity.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.MutableLiveData;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.CustomExpandableListAdapter;
import br.ind.neos.sun.app.DoubleFieldTextWatcher;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.SpinnerOption;
import br.ind.neos.sun.app.SpinnerOptions;
import br.ind.neos.sun.app.config.CommunicationInterfaceForTests;
import br.ind.neos.sun.app.data.EnsaioOfflineRepository;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.devices.DeviceProtocol;
import br.ind.neos.sun.devices.ICommunicationInterface;
import br.ind.neos.sun.devices.mdc.DispositivoMDC;
import br.ind.neos.sun.devices.mdc.EnsaioMDC;
import br.ind.neos.sun.devices.mdc.SequenciaMDC;
import br.ind.neos.sun.devices.mdc.TesteMDC;
import br.ind.neos.sun.domain.controller.SequenciaMdcController;
import br.ind.neos.sun.domain.controller.TesteMdcController;
import br.ind.neos.sun.domain.model.Analisador;
import br.ind.neos.sun.domain.model.CheckListDoEnsaio;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.InclusaoDeResultadoDeTesteMdc;
import br.ind.neos.sun.domain.model.ItemDeOrdemDeServico;
import br.ind.neos.sun.domain.model.OrdemDeServico;
import br.ind.neos.sun.domain.model.ResultadoDeTesteDeOrdemDeServico;
import br.ind.neos.sun.domain.model.SequenciaMdcGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.ValidacaoDeTesteMDC;
import br.ind.neos.sun.framework.Convert;
import br.ind.neos.sun.framework.Formatter;
import br.ind.neos.sun.framework.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds all per-run state and reuses btnExecutar and btnProximo from the activity, so only one
 * instance should drive those buttons at a time; interromper detaches its listeners from them.
 */
public class ExecucaoDeEnsaioMDC implements IExecucaoDeEnsaio {

    BaseEnsaioActivity ensaioActivity;
    TesteMdcEntityAdapter testeMdcEntityAdapter;
    ICommunicationInterface communicationInterface;
    /**
     * Field initializers such as the click listeners and novoResultadoDeTeste run before this
     * body, so the listeners and LiveData are already non-null when they are wired here. The
     * sequence is loaded at the end of construction, but the device connects only later, in
     * iniciar.
     */
    public ExecucaoDeEnsaioMDC(BaseEnsaioActivity ensaioActivity) {

        this.ensaioActivity = ensaioActivity;
        this.communicationInterface = ensaioActivity.getCommunicationInterface();
        this.ordemDeServico = ensaioActivity.ordemDeServico;
        this.itemDeOrdemDeServico = ensaioActivity.itemDeOrdemDeServico;
        this.ensaioActivity.btnExecutar.setOnClickListener(btnExecutarOnClick);
        this.ensaioActivity.btnProximo.setOnClickListener(btnProximoOnClick);
        // The observer is bound to the activity's lifecycle, so results posted from any thread are
        // handled on the main thread while the activity is active.
        this.novoResultadoDeTeste.observe(ensaioActivity, resultado -> this.onNovoResultadoDeTeste(resultado));

        testeMdcController = new TesteMdcController(AppContext.getInstance(ensaioActivity.context));
        analisador = ensaioActivity.analisador;
        execucaoDeTesteListView = (ExpandableListView) ensaioActivity.findViewById(R.id.ActivityEnsaio_lista);
        definirSequencia();
    }
    /**
     * Starts holding null, and LiveData delivers that initial null to the observer once it becomes
     * active; the telaIniciada guard in onNovoResultadoDeTeste returns before that null is
     * dereferenced.
     */
    MutableLiveData<ExecucaoDeTeste> novoResultadoDeTeste = new MutableLiveData<>(null);
    OrdemDeServico ordemDeServico;
    ItemDeOrdemDeServico itemDeOrdemDeServico;
    Analisador analisador;
    EnsaioMDC ensaio;
    TesteMdcController testeMdcController;
    DispositivoMDC dispositivo;
    /**
     * The five digit fields and resultado are read lazily by the suppliers installed on EnsaioMDC,
     * so the confirm button must set them before calling ensaio.finalizarTeste.
     */
    Integer centena;
    Integer dezena;
    Integer unidade;
    Integer decimo;
    Integer centesimo;
    String resultado;
    /**
     * Index into _testes of the configuration currently being run; -1 means no run is in progress.
     */
    int numeroDoTeste = -1;
    /**
     * Key in _itemsDaGrade of the row being filled, which is also the row the adapter highlights
     * and expands; its value plus one becomes the result's testNumber.
     */
    int indiceDoResultado = -1;
    /**
     * Row whose result-entry panel is shown by getChildView; -1 hides the panel on every row.
     */
    int indiceDaConfiguracaoEnviada = -1;
    /**
     * Once true, btnExecutar stops starting tests and instead sends the collected results.
     */
    boolean executouTodos = false;
    List<TesteMDC> _resultados = new ArrayList<>();
    /**
     * Grid rows keyed by result index; the adapter builds its row list from values(), so row
     * positions follow this map's iteration order.
     */
    HashMap<Integer, ExecucaoDeTeste> _itemsDaGrade = new HashMap<>();
    boolean telaIniciada = false;
    Display defaultDisplay = null;
    Point defaultDisplaySize = null;
    int defaultDisplayWidth = 0;
    DisplayMetrics displayMetrics = null;
    int defaultDisplayPixels = 0;

    List<SequenciaMDC> _testes = new ArrayList<>();
    /**
     * EditTexts that already carry a DoubleFieldTextWatcher, kept so recycled detail views are not
     * given a second watcher.
     */
    List<EditText> whatchedTexts = new ArrayList<>();
    List<SequenciaMDC> getTestes() {
        return this._testes;
    }
    void setTestes(SequenciaMdcGrupo testes) {

        // The group is kept so iniciar can check whether it has a checklist.
        this._sequenciaGrupo = testes;
        // testes must not be null. The offline branch returns before this call when no group id
        // matches.
        for (SequenciaMDC ensaio: testes.itens) {
            // Each configuration is added repeticoes times, or once when repeticoes is zero or
            // negative; the same object is added each time, so repeats share one SequenciaMDC.
            int qtd = 1;
            if (ensaio.repeticoes > 0)
                qtd = ensaio.repeticoes;

            for (int i = 0; i < qtd; i++)
                this._testes.add(ensaio);
        }

        // Sorts ascending by numero; List.sort is stable, so repeats stay adjacent. Example: items
        // numero 2 (0 repetitions) and numero 1 (3 repetitions) give the order 1, 1, 1, 2.
        this._testes.sort((ensaio1, ensaio2) -> ensaio1.numero > ensaio2.numero ? 1 : ensaio1.numero == ensaio2.numero ? 0 : -1);

        this.ensaioActivity.setCheckList(testes);
    }
    SequenciaMdcGrupo _sequenciaGrupo;
    List<TesteMDC> getResultados() {
        return this._resultados;
    }
    void limparResultados() {
        this._resultados.clear();
    }
    void adicionarResultado(TesteMDC resultado) {
        this._resultados.add(resultado);
    }

    HashMap<Integer, ExecucaoDeTeste> getItensDaGrade() {
        return this._itemsDaGrade;
    }
    /**
     * Whatever value is passed, including null, the index ends up mapped to it.
     */
    void setItemDaGrade(int indice, ExecucaoDeTeste teste) {

        if (teste == null) {
            this._itemsDaGrade.remove(indice);
            this._itemsDaGrade.put(indice, teste);
        } else {
            this._itemsDaGrade.put(indice, teste);
        }

    }
    ExecucaoDeTeste getItemDaGrade(int indice) {
        return this._itemsDaGrade.get(indice);
    }

    /**
     * Entry point used by the activity: builds the runner, which loads the sequence, then starts
     * the connection and first test through iniciar.
     */
    public static IExecucaoDeEnsaio executar(BaseEnsaioActivity activity) {
        ExecucaoDeEnsaioMDC execucao = new ExecucaoDeEnsaioMDC(activity);
        execucao.iniciar();
        return execucao;
    }

    ExpandableListView execucaoDeTesteListView;
    /**
     * Also invoked directly with a null view by confirmarResultadoDeTeste to advance
     * automatically.
     */
    private View.OnClickListener btnProximoOnClick = v -> {
        ensaioActivity.btnProximo.setVisibility(View.GONE);
        irParaOProximoTeste();
    };
    private View.OnClickListener btnExecutarOnClick = v -> {

        // After all tests, the next click disconnects, resets the counters and saves the results;
        // on success enviarTestes finishes the activity, and on failure the re-enabled controls
        // let the user retry.
        if (executouTodos) {
            if (dispositivo != null) {
                dispositivo.disconnect();
                dispositivo = null;
            }
            this.numeroDoTeste = -1;
            this.indiceDaConfiguracaoEnviada = -1;

            enviarTestes();
            ensaioActivity.cmbTipoDeConexao.setEnabled(true);
            ensaioActivity.cmbDispositivos.setEnabled(true);
            ensaioActivity.btnListarDispositivos.setEnabled(true);
        } else {
            // Marking the current test as sent makes getChildView open the result panel on that
            // row when the grid refreshes, which is why atualizarGrade runs right after.
            indiceDaConfiguracaoEnviada = numeroDoTeste;
            atualizarGrade();
            ensaio.iniciarTeste(numeroDoTeste);
            // btnProximo stays disabled until onNovoResultadoDeTeste receives the measurement.
            ensaioActivity.btnProximo.setEnabled(false);
        }
    };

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

    @Override
    public void interromper() {
        // descartar os resultados
        limparResultados();
        // limpar a tela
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

    protected void definirSequencia() {
        // On failure in either branch an error is shown and setTestes is skipped, which leaves
        // _testes empty; iniciar then reports that no test is registered.
        if (ordemDeServico.offline) {
            EnsaioOfflineRepository repositorioOffline = new EnsaioOfflineRepository(AppContext.getInstance(ensaioActivity.context), EnsaioOffline.class);
            EnsaioOffline ensaioOffline = repositorioOffline.get(ordemDeServico.id);
            SequenciaMdcGrupo seq = null;
            // Scans every stored group without stopping early, so if several groups match, the
            // last match is used.
            for(SequenciaMdcGrupo sequencia : ensaioOffline.sequenciasMDC )
                if (sequencia.id == itemDeOrdemDeServico.sequencia.id)
                    seq = sequencia;

            if (seq == null) {
                ShowError.show(ensaioActivity, ensaioActivity.getString(R.string.txt_nenhum_teste_cadastrado_nesta_sequencia));
                return;
            }
            setTestes(seq);
        } else {
            Result<SequenciaMdcGrupo> retorno  = new SequenciaMdcController(AppContext.getInstance(ensaioActivity.context)).get(itemDeOrdemDeServico.sequencia.id);
            if (retorno.isError()) {
                ShowError.show(ensaioActivity, retorno.toError().getError().getMessage());
                return;
            }
            setTestes(retorno.getData());
        }
    }
    /**
     * Re-entrant: when the checklist is still pending, it shows the checklist and runs again from
     * its callback, so the steps above the checklist check repeat on each attempt.
     */
    private void iniciar() {
        ensaioActivity.pnlStatus.setVisibility(View.GONE);
        ensaioActivity.txtStatus.setVisibility(View.VISIBLE);
        ensaioActivity.txtStatus.setText(getString(R.string.txt_conectando_analisador));
        ensaioActivity.btnIniciarTestes.setVisibility(View.GONE);
        ensaioActivity.btnCheckList.setVisibility(View.GONE);
        testeMdcEntityAdapter = new TesteMdcEntityAdapter(ensaioActivity);
        execucaoDeTesteListView.setAdapter(testeMdcEntityAdapter);

        if (!ensaioActivity.preencheuOCheckList) {
            ensaioActivity.mostrarCheckList(() -> {
                this.iniciar();
                return null;
            });
            return;
        }

        // Any previous connection is dropped before a new DispositivoMDC is created on the same
        // communication interface.
        if (dispositivo != null) {
            dispositivo.disconnect();
            dispositivo = null;
        }

        if (getTestes().size() == 0) {
            ShowError.show(ensaioActivity, ensaioActivity.getString(R.string.txt_nenhum_teste_cadastrado_nesta_sequencia));
            return;
        }

        // The suppliers read the current field values each time EnsaioMDC calls them, not the
        // values at this moment.
        ensaio = new EnsaioMDC();
        ensaio.getTB_MDC_CENTENA = () ->  centena;
        ensaio.getTB_MDC_DEZENA = () -> dezena;
        ensaio.getTB_MDC_UNIDADE = () -> unidade;
        ensaio.getTB_MDC_DECIMO = () -> decimo;
        ensaio.getTB_MDC_CENTESIMO = () -> centesimo;
        ensaio.getTB_MDC_SINAL_RESULTADO = () -> resultado;


        dispositivo = new DispositivoMDC(communicationInterface);
        dispositivo.connect();
        // The test communication interface skips the device-data request that real interfaces
        // receive after connecting.
        if (!(communicationInterface instanceof CommunicationInterfaceForTests)) {
            DeviceProtocol.requestDeviceData(dispositivo);
        }

        if (getTestes().size() == 0) {
            ShowError.show(ensaioActivity, ensaioActivity.getString(R.string.txt_nenhum_teste_cadastrado_nesta_sequencia));
            return;
        }

        ensaioActivity.pnlStatus.setVisibility(View.VISIBLE);
        ensaioActivity.txtStatus.setVisibility(View.GONE);
        ensaioActivity.btnIniciarTestes.setVisibility(View.VISIBLE);
        // _sequenciaGrupo is non-null here because a non-empty _testes can only come from
        // setTestes.
        if (_sequenciaGrupo.checkList != null && _sequenciaGrupo.checkList.size() > 0)
            ensaioActivity.btnCheckList.setVisibility(View.VISIBLE);
        ensaioActivity.cmbTipoDeConexao.setEnabled(false);
        ensaioActivity.cmbDispositivos.setEnabled(false);
        ensaioActivity.btnListarDispositivos.setVisibility(View.GONE);
        ensaioActivity.btnInterromperEDesconectar.setVisibility(View.VISIBLE);
        ensaioActivity.btnIniciarTestes.setText(R.string.txt_reiniciar);
        execucaoDeTesteListView.setVisibility(View.VISIBLE);

        // The group indicator is placed in the rightmost 120 dp of the screen. Example: 1080 px
        // width at density 3 gives 360 px, so the bounds are 720 to 1080; API 18 and later use the
        // layout-direction-aware variant.
        this.defaultDisplay = ensaioActivity.getWindowManager().getDefaultDisplay();
        this.defaultDisplaySize = new Point();
        defaultDisplay.getSize(defaultDisplaySize);
        this.defaultDisplayWidth = defaultDisplaySize.x;

        this.displayMetrics = ensaioActivity.getResources().getDisplayMetrics();
        this.defaultDisplayPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, displayMetrics);
        // API 17 ou anterior
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            execucaoDeTesteListView.setIndicatorBounds(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
            // API 18 ou superior
        else
            execucaoDeTesteListView.setIndicatorBoundsRelative(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);

        ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));
        ensaioActivity.btnProximo.setVisibility(View.GONE);
        limparResultados();
        limparGrade();
        // Both indices start at 0 together and advance one per confirmed result, so the row key
        // and the configuration index stay in step.
        this.numeroDoTeste = 0;
        this.indiceDoResultado = 0;
        prepararTeste(false);
        // Set last, so any result that arrives through the LiveData is processed only after the
        // screen is fully set up.
        this.telaIniciada = true;
    }

    void limparGrade() {
        _itemsDaGrade.clear();
        atualizarGrade();
    }

    /**
     * Adds a grid row for the current configuration with no result yet, then asks EnsaioMDC to
     * configure the device; the measurement arrives later through the callback.
     */
    private void prepararTeste(boolean reiniciar) {

        // Past the last configuration nothing happens, which is what irParaOProximoTeste relies on
        // when it steps beyond the end.
        if (numeroDoTeste >= getTestes().size()) {
            return;
        }
        SequenciaMDC configuracao = getTestes().get(numeroDoTeste);
        configuracao.fillDescription();
        ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));
        ExecucaoDeTeste itemDaGrade = new ExecucaoDeTeste();
        itemDaGrade.sequencia = configuracao;
        itemDaGrade.resultado = null;
        setItemDaGrade(indiceDoResultado, itemDaGrade);
        atualizarGrade();


        // When there is a message and no restart, the device is configured only after the user
        // dismisses an information dialog with OK.
        UserMessages ms = new UserMessages();
        String usermessage = ms.GetMDCUserMessage(configuracao);
        String usertittle = ms.GetMDCUserMessageTitle(configuracao);

        if (reiniciar || usermessage == null || usermessage.isEmpty()) {
            // The callback writes the measurement into this row and uses postValue, so it may run
            // on any thread; the observer handles it on the main thread.
            ensaio.configurarTeste(dispositivo, configuracao, resultado -> {

                itemDaGrade.resultado = resultado;
                this.novoResultadoDeTeste.postValue(itemDaGrade);
            });
            return;
        }
        new androidx.appcompat.app.AlertDialog.Builder(this.ensaioActivity)
                .setTitle(usertittle == "" ? "INFORMAÇÃO" :usertittle)
                .setMessage(usermessage)
                .setPositiveButton(R.string.txt_ok, (dialog, whichButton) -> {
                    ensaio.configurarTeste(dispositivo, configuracao, resultado -> {

                        itemDaGrade.resultado = resultado;
                        this.novoResultadoDeTeste.postValue(itemDaGrade);
                    });
                }).create().show();

    }

    /**
     * Fills in the identifiers the result needs before validation. Example: with indiceDoResultado
     * 0, testNumber becomes 1.
     */
    private void onNovoResultadoDeTeste(ExecucaoDeTeste teste) {
        if (!this.telaIniciada) return;
        ensaioActivity.btnProximo.setEnabled(true);
        ensaioActivity.btnExecutar.setEnabled(true);
        execucaoDeTesteListView.setEnabled(true);
        teste.resultado.deviceId = analisador.id;
        teste.resultado.testGroup = itemDeOrdemDeServico.id;
        teste.resultado.testNumber = this.indiceDoResultado + 1;
        validarTeste(teste);
    }

    /**
     * Setting both counters to -1 removes the highlight and stops atualizarGrade from expanding
     * any row; executouTodos switches btnExecutar to its confirm behaviour.
     */
    private void finalizarTestes() {

        if (this.dispositivo != null)
            this.dispositivo.disconnect();

        ensaioActivity.btnProximo.setVisibility(View.GONE);
        android.widget.Toast.makeText(this.ensaioActivity, getString(R.string.txt_todos_os_testes_foram_realizados), android.widget.Toast.LENGTH_LONG).show();
        ensaioActivity.btnExecutar.setText(R.string.txt_confirmar);
        executouTodos = true;
        numeroDoTeste = -1;
        indiceDoResultado = -1;

        this.atualizarGrade();
    }

   /**
    * On an invalid result the user chooses: Yes runs the same configuration again through
    * btnExecutar, since executouTodos is still false, and No keeps the result anyway.
    */
   private void validarTeste(ExecucaoDeTeste teste) {
        ValidacaoDeTesteMDC validador = new ValidacaoDeTesteMDC(teste.resultado);

        if (!validador.TestIsValid()){
            new androidx.appcompat.app.AlertDialog.Builder(this.ensaioActivity)
                .setTitle(R.string.txt_atencao)
                .setMessage(validador.TestErrorMessage())
                .setPositiveButton(R.string.txt_sim, (dialog, whichButton) -> {
                    btnExecutarOnClick.onClick(null);
                })
                .setNegativeButton(R.string.txt_nao, (dialog, whichButton) -> {
                    confirmarResultadoDeTeste(teste);
                }).create().show();
            return;
        }
        confirmarResultadoDeTeste(teste);
    }

    /**
     * Resetting indiceDaConfiguracaoEnviada closes the result panel before the row is redrawn.
     * After storing, a run with three tests ends when numeroDoTeste is 2 (2 >= 3 - 1); otherwise
     * the next test is prepared automatically.
     */
    private void confirmarResultadoDeTeste(ExecucaoDeTeste teste) {

        this.indiceDaConfiguracaoEnviada = -1;
        this.adicionarResultado(teste.resultado);
        setItemDaGrade(this.indiceDoResultado, teste);
        atualizarGrade();
        this.indiceDoResultado = this.indiceDoResultado + 1;
        ensaioActivity.btnProximo.setVisibility(View.VISIBLE);
        if (numeroDoTeste >= getTestes().size() -1) {
            this.finalizarTestes();
        } else {
            btnProximoOnClick.onClick(null);
        }
    }
    /**
     * Every group is collapsed before the items are replaced, so only the current row is expanded
     * afterwards, and only when indiceDoResultado is a valid position.
     */
    private void atualizarGrade() {

        for(int i=0; i < execucaoDeTesteListView.getAdapter().getCount(); i++)
            execucaoDeTesteListView.collapseGroup(i);

        if (testeMdcEntityAdapter != null) {
            // The adapter receives a fresh list copy of the map values, so later map changes need
            // another refresh to show.
            testeMdcEntityAdapter.setItems(new ArrayList<ExecucaoDeTeste>(_itemsDaGrade.values()));
            testeMdcEntityAdapter.notifyDataSetChanged();
        }

        if (this.indiceDoResultado >= 0 && this.indiceDoResultado < execucaoDeTesteListView.getAdapter().getCount()) {
            execucaoDeTesteListView.expandGroup(this.indiceDoResultado);
            execucaoDeTesteListView.smoothScrollToPosition(this.indiceDoResultado);
        }
    }

    private String getString(int resourceId) {
        return ensaioActivity.getString(resourceId);
    }

    /**
     * Both branches advance the same way; when the index moves past the end, prepararTeste returns
     * without adding a row. Requires _testes to be non-empty, because it reads the current
     * configuration first.
     */
    private void irParaOProximoTeste() {

        if (numeroDoTeste == -1)
            numeroDoTeste = 0;

        int proximoTeste = numeroDoTeste + 1;
        SequenciaMDC anterior = getTestes().get(numeroDoTeste);
        if (proximoTeste < getTestes().size()) {
            SequenciaMDC atual = getTestes().get(proximoTeste);
            numeroDoTeste ++;
            atualizarGrade();
            prepararTeste(false);
        } else {
            numeroDoTeste ++;
            atualizarGrade();
            prepararTeste(false);
        }
    }

    /**
     * Resets both indices to -1 before the grid is cleared and redrawn, so no row is highlighted
     * afterwards.
     */
    void limparTela() {
        this.limparResultados();
        numeroDoTeste = -1;
        indiceDoResultado = -1;
        this.atualizarGrade();
        this.limparGrade();
    }

    private void enviarTestes() {

        // Offline runs update the locally stored order: results are appended, and the matching
        // item is marked as executed now, with the checklist and its note; then the activity
        // finishes with RESULT_OK.
        if (ordemDeServico.offline) {
            EnsaioOfflineRepository repositorioOffline = new EnsaioOfflineRepository(AppContext.getInstance(ensaioActivity.context), EnsaioOffline.class);
            EnsaioOffline ensaioOffline = repositorioOffline.get(ordemDeServico.id);
            ensaioOffline.testesMDC.addAll(this.getResultados());
            for(ItemDeOrdemDeServico item : ensaioOffline.ordemDeServico.itens)
                if (item.id.equals(itemDeOrdemDeServico.id)) {
                    item.resultado = new ResultadoDeTesteDeOrdemDeServico();
                    item.resultado.data = new Date();
                    item.resultado.situacao = new Tipo(3, "Executado");
                    item.resultado.checkList = ensaioActivity.checkListDoEnsaio;
                    item.resultado.observacaoDoCheckList = this.ensaioActivity.edtObservacaoNoCheckList.getText().toString();
                }
            repositorioOffline.save(ensaioOffline);
            Toast.makeText(ensaioActivity, getString(R.string.txt_teste_concluido_com_sucesso), Toast.LENGTH_LONG).show();
            ensaioActivity.setResult(AppCompatActivity.RESULT_OK);
            ensaioActivity.finish();
        } else {
            // Online runs send the results, the checklist and its note in one request. On error
            // the message is shown and the activity stays open; on success the returned result is
            // stored on the item before finishing.
            InclusaoDeResultadoDeTesteMdc resultado = new InclusaoDeResultadoDeTesteMdc();
            resultado.testes = br.ind.neos.sun.framework.Convert.toArray(this.getResultados());
            resultado.checkList = (CheckListDoEnsaio[]) ensaioActivity.checkListDoEnsaio.toArray(new CheckListDoEnsaio[0]);
            resultado.observacaoDoCheckList = this.ensaioActivity.edtObservacaoNoCheckList.getText().toString();
            Result<ResultadoDeTesteDeOrdemDeServico> retorno = testeMdcController.enviarTestes(resultado);

            if (retorno.isError()) {
                ShowError.show(ensaioActivity, retorno.toError().getError().getMessage());
                return;
            }

            Toast.makeText(ensaioActivity, getString(R.string.txt_teste_concluido_com_sucesso), Toast.LENGTH_LONG).show();
            this.itemDeOrdemDeServico.resultado = retorno.getData();
            ensaioActivity.setResult(AppCompatActivity.RESULT_OK);
            ensaioActivity.finish();
        }
    }

    // item da grade: configuração do teste e seu resultado
    class ExecucaoDeTeste {
        /**
         * Null until the device callback delivers a measurement for this row.
         */
        public TesteMDC resultado;
        public SequenciaMDC sequencia;
        public InstrucaoDeEnsaioMDC instrucao;
    }
    /**
     * Each grid row is a group with exactly one child, the detail view. The maps keep per-row
     * values keyed by group position, so typed values survive when views are recycled.
     */
    public class TesteMdcEntityAdapter extends CustomExpandableListAdapter<ExecucaoDeTeste> {

        private HashMap<Integer, String> _valorDefault = new HashMap<>();
        /**
         * Typed value per row, stored as text formatted with two decimals; it is restored into the
         * field each time the detail view is prepared.
         */
        private HashMap<Integer, String> _valorInformado = new HashMap<>();
        private HashMap<Integer, String> _valorDefault2 = new HashMap<>();
        private HashMap<Integer, String> _valorInformado2 = new HashMap<>();
        private HashMap<Integer, String> _valorDefault3 = new HashMap<>();
        private HashMap<Integer, String> _valorInformado3 = new HashMap<>();
        /**
         * Spinner index last chosen for each row.
         */
        private HashMap<Integer, Integer> _valorSelecionado = new HashMap<>();

        public TesteMdcEntityAdapter(androidx.appcompat.app.AppCompatActivity context) {
            super(context);
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = infalInflater.inflate(R.layout.fragment_item_de_ensaio_grupo, null);
            }

            TextView txtNumeroDoTeste = (TextView) view.findViewById(R.id.fragment_item_de_ensaio_grupo_txtNumero);
            TextView txtDescricaoDoTeste = (TextView) view.findViewById(R.id.fragment_item_de_ensaio_grupo_txtTeste);

            ExecucaoDeTeste resultado = null;

            // The row is found by position in the values of the grid map; positions beyond the
            // map's size leave the texts unchanged.
            if (groupPosition < getItensDaGrade().size())
                resultado = new ArrayList<ExecucaoDeTeste>(getItensDaGrade().values()).get(groupPosition);
            if (resultado != null) {
                txtNumeroDoTeste.setText(resultado.sequencia.numero + "/" + getTestes().size());
                txtDescricaoDoTeste.setText(resultado.sequencia.descTipoDeTeste);
            }

            if (groupPosition == indiceDoResultado) {
                view.setBackgroundColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
                txtNumeroDoTeste.setTextColor(AppContext.getInstance(ensaioActivity.context).getSecondaryColor());
                txtDescricaoDoTeste.setTextColor(AppContext.getInstance(ensaioActivity.context).getSecondaryColor());
            } else {
                view.setBackground(AppCompatResources.getDrawable(ensaioActivity.context, R.drawable.bottom_line));
                txtNumeroDoTeste.setTextColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
                txtDescricaoDoTeste.setTextColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
            }

            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {

            // A detail view is reused only for the row it was created for, because its field
            // watcher is bound to that row.
            if (view != null && !Integer.valueOf(groupPosition).equals(view.getTag()))
                view = null;
            if (view == null) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = infalInflater.inflate(R.layout.fragment_item_de_ensaio_detalhe_mdc, null);
                // The tag records the row this view was built for, which the reuse check above
                // compares against.
                view.setTag(groupPosition);
            }

            ExecucaoDeTeste resultado = null;

            if (groupPosition < getItensDaGrade().size())
                resultado = new ArrayList<ExecucaoDeTeste>(getItensDaGrade().values()).get(groupPosition);

            if (resultado != null) {
                TextView txtInfo0 = (TextView) view.findViewById(R.id.fragment_item_de_ensaio_detalhe_mdc_TBL_INFO0);
                TextView txtInfo1 = (TextView) view.findViewById(R.id.fragment_item_de_ensaio_detalhe_mdc_TBL_INFO1);
                TextView txtInfo2 = (TextView) view.findViewById(R.id.fragment_item_de_ensaio_detalhe_mdc_TBL_INFO2);
                TextView txtInfo3 = (TextView) view.findViewById(R.id.fragment_item_de_ensaio_detalhe_mdc_TBL_INFO3);
                TextView txtInfo4 = (TextView) view.findViewById(R.id.fragment_item_de_ensaio_detalhe_mdc_TBL_INFO4);
                TextView txtInfo5 = (TextView) view.findViewById(R.id.fragment_item_de_ensaio_detalhe_mdc_TBL_INFO5);
                TextView txtInfo6 = (TextView) view.findViewById(R.id.fragment_item_de_ensaio_detalhe_mdc_TBL_INFO6);
                TextView txtInfo7 = (TextView) view.findViewById(R.id.fragment_item_de_ensaio_detalhe_mdc_TBL_INFO7);
                TextView txtInfo8 = (TextView) view.findViewById(R.id.fragment_item_de_ensaio_detalhe_mdc_TBL_INFO8);
                TextView txtInfo9 = (TextView) view.findViewById(R.id.fragment_item_de_ensaio_detalhe_mdc_TBL_INFO9);
                TextView txtInfo10 = (TextView) view.findViewById(R.id.fragment_item_de_ensaio_detalhe_mdc_TBL_INFO10);

                TextView txtResultadoDoTeste = (TextView) view.findViewById(R.id.fragment_item_de_ensaio_detalhe_mdc_txtResultado);
                TextView txtOrientacao = (TextView) view.findViewById(R.id.fragment_item_de_ensaio_detalhe_mdc_txtOrientacao);
                TextView txtSubOrientacao = (TextView) view.findViewById(R.id.fragment_item_de_ensaio_detalhe_mdc_txtSubOrientacao);
                // The measured value is shown only after the device callback has filled in the
                // result.
                txtResultadoDoTeste.setVisibility(resultado.resultado != null ? View.VISIBLE : View.GONE);
                if (resultado.resultado != null)
                    txtResultadoDoTeste.setText(getString(R.string.txt_resultado) + ": " + resultado.resultado.measuredValue);

                // The eleven info views receive the instructions for this row's configuration and
                // for the next one. The next one is computed from numeroDoTeste, not from this
                // row. Example: with 3 tests and numeroDoTeste 1, next is index 2; with
                // numeroDoTeste 2 there is none.
                InstrucaoDeEnsaioMDC instrucao = new InstrucaoDeEnsaioMDC(dispositivo, txtInfo0, txtInfo1, txtInfo2, txtInfo3, txtInfo4, txtInfo5, txtInfo6, txtInfo7, txtInfo8, txtInfo9, txtInfo10);
                SequenciaMDC proximo = getTestes().size() - 1 >= numeroDoTeste + 1 ? getTestes().get(numeroDoTeste + 1) : null;
                instrucao.WriteMDCInstructions(resultado.sequencia, proximo);

                if (indiceDaConfiguracaoEnviada == groupPosition) {
                    view.findViewById(R.id.fragment_item_de_ensaio_detalhe_mdc_pnlResultado).setVisibility(View.VISIBLE);
                    Button btnConfirmarResultado = (Button) view.findViewById(R.id.fragment_item_de_ensaio_detalhe_mdc_btnConfirmarResultado);
                    EditText edtValor = (EditText) view.findViewById(R.id.fragment_item_de_ensaio_detalhe_mdc_edtValor);
                    Spinner cmbValor = (Spinner) view.findViewById(R.id.fragment_item_de_ensaio_detalhe_mdc_cmbValor);

                    System.out.println("Linha: " + groupPosition + " - edtValor: " + edtValor.getText().toString());

                    // A new listener replaces the previous one each time this row's view is bound.
                    btnConfirmarResultado.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // All digits and the signal text are reset first, so any position the
                            // input does not supply is sent as 0 or as an empty string.
                            centena = dezena = unidade = decimo = centesimo = 0;
                            ExecucaoDeEnsaioMDC.this.resultado = "";
                            if (edtValor.getVisibility() == View.VISIBLE && edtValor.getText().toString() != "") {
                                String valorInformado = edtValor.getText().toString();
                                // String.split drops trailing empty strings, so input made only of
                                // commas gives an empty array; the fallback keeps partes[0]
                                // readable.
                                String[] partes = valorInformado.split(",");
                                if (partes.length == 0)
                                    partes = new String[]{valorInformado};

                                String inteiro = partes[0];
                                String decimal = partes.length > 1 ? partes[1] : "";
                                // Digits are taken by the length of the integer part. Example:
                                // "123,45" sets centena 1, dezena 2, unidade 3, decimo 4 and
                                // centesimo 5, while "7,5" sets unidade 7 and decimo 5. An integer
                                // part longer than three digits, or a decimal part longer than
                                // two, leaves those positions at 0.
                                if (inteiro.length() == 3) {
                                    centena = Convert.toInt32(inteiro.substring(0, 1));
                                    dezena = Convert.toInt32(inteiro.substring(1, 2));
                                    unidade = Convert.toInt32(inteiro.substring(2, 3));
                                }
                                if (inteiro.length() == 2) {
                                    dezena = Convert.toInt32(inteiro.substring(0, 1));
                                    unidade = Convert.toInt32(inteiro.substring(1, 2));
                                }
                                if (inteiro.length() == 1) {
                                    unidade = Convert.toInt32(inteiro.substring(0, 1));
                                }
                                if (decimal.length() == 2) {
                                    decimo = Convert.toInt32(decimal.substring(0, 1));
                                    centesimo = Convert.toInt32(decimal.substring(1, 2));
                                }
                                if (decimal.length() == 1) {
                                    decimo = Convert.toInt32(decimal.substring(0, 1));
                                }
                            }
                            // For signal tests the selected option's text becomes resultado.
                            if (cmbValor.getVisibility() == View.VISIBLE)
                                ExecucaoDeEnsaioMDC.this.resultado = cmbValor.getSelectedItem().toString();
                            // EnsaioMDC now reads the values through the suppliers set in iniciar;
                            // the measurement then comes back through the callback given to
                            // configurarTeste.
                            ensaio.finalizarTeste();
                        }
                    });
                    prepararTelaParaPreenchimento(groupPosition, resultado.sequencia, txtOrientacao, txtSubOrientacao, edtValor, cmbValor);
                } else {
                    view.findViewById(R.id.fragment_item_de_ensaio_detalhe_mdc_pnlResultado).setVisibility(View.GONE);
                }
            }

            return view;
        }

        /**
         * Resets the form and then shows either the numeric field or the signal spinner, depending
         * on the test type. For types outside 0 to 6, both stay hidden and no orientation is
         * shown.
         */
        private void prepararTelaParaPreenchimento(int groupPosition, SequenciaMDC sequencia, TextView txtOrientacao, TextView txtSubOrientacao, final EditText edtValor, final Spinner cmbValor) {

            txtOrientacao.setVisibility(View.GONE);
            txtSubOrientacao.setVisibility(View.GONE);
            edtValor.setVisibility(View.GONE);
            edtValor.setText(null);
            cmbValor.setVisibility(View.GONE);
            cmbValor.setSelection(0);

            boolean editTextVisible = false;
            boolean spinnerVisible = false;

            String orientacao = "";
            String subOrientacao = "";

            List<String> options = new ArrayList<>();
            // tipos 0 a 3: valor numérico digitado; tipos 4 a 6: sinal identificado ou não
            switch (sequencia.tipoDeTeste) {
                case 0:
                case 1:
                case 2:
                case 3: {
                    editTextVisible = true;
                    spinnerVisible = false;
                    orientacao = "Digite o valor lido no monitor:";
                    sequencia.getReferenceValue();
                    break;
                }
                case 4:
                case 5:
                case 6: {
                    editTextVisible = false;
                    spinnerVisible = true;
                    options.add("Sinal não identificado");
                    // Option index 0 means not identified and index 1 means identified; the
                    // spinner ids below follow this order.
                    options.add("Sinal identificado");
                    orientacao = "Verifique se o sinal configurado foi identificado corretamente pelo monitor:";
                    break;
                }
            }

            if (!"".equals(orientacao)) {
                txtOrientacao.setText(orientacao);
                txtOrientacao.setVisibility(View.VISIBLE);
            }

            // Six characters fit a value such as "123,45". Clearing the transformation method
            // keeps digits visible even though the input type uses the password variation.
            edtValor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            edtValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            edtValor.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            edtValor.setTransformationMethod(null);

            if (orientacao != "") {
                txtOrientacao.setText(orientacao);
                txtOrientacao.setVisibility(View.VISIBLE);
            }

            // Each row starts with zero, formatted with two decimals, as its default and its typed
            // value.
            if (!_valorDefault.containsKey(groupPosition)) {
                _valorDefault.put(groupPosition, Formatter.formatDouble(0.0, 2));
                _valorInformado.put(groupPosition, Formatter.formatDouble(0.0, 2));
            }
            // Each EditText gets the watcher only once, because recycled views come back here
            // repeatedly. The watcher captures the groupPosition of the row its view was created
            // for.
            if (!whatchedTexts.contains(edtValor)) {
                // The watcher stores every non-null value typed into this field under the row
                // captured here.
                whatchedTexts.add(edtValor);
                new DoubleFieldTextWatcher(edtValor, value -> {
                    if (value != null)
                        _valorInformado.put(groupPosition, Formatter.formatDouble(value, 2));
                }, true, false, 2);
            }

            // Restores the value previously typed for this row, or the formatted zero on first
            // display.
            if (editTextVisible) {

                String valorInformado = edtValor.getText().toString();
                valorInformado = _valorInformado.get(groupPosition);
                edtValor.setText(_valorInformado.get(groupPosition));
                edtValor.setVisibility(View.VISIBLE);
            }

            if (spinnerVisible) {
                cmbValor.setVisibility(View.VISIBLE);
                SpinnerOptions spinnerOptions = new SpinnerOptions();
                for (String option : options) {
                    // Each option's id is its position in the list.
                    spinnerOptions.add(new SpinnerOption(spinnerOptions.size(), option));
                }
                SpinnerOptions.setAdapter(ensaioActivity, cmbValor, spinnerOptions);
            }

            if (subOrientacao != "") {
                txtSubOrientacao.setText(subOrientacao);
                txtSubOrientacao.setVisibility(View.VISIBLE);
            }

            // Records the chosen spinner index per row; installed on every preparation, so it
            // replaces the previous listener.
            cmbValor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    _valorSelecionado.put(groupPosition, i);
                }


                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

        /**
         * Stores a non-null integer as text under the row's typed value; null leaves the stored
         * value unchanged.
         */
        private void guardarValorInformado(int groupPosition, Integer valorInformado) {
            if (valorInformado != null) {
                this._valorInformado.put(groupPosition, valorInformado.toString());
            }
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every row has a single child, the detail view with instructions and the result form.
            return 1;
        }
    }

    /**
     * Provides the optional information dialog shown before a test is configured.
     */
    class UserMessages {
        /**
         * Only the default case exists, so every test type gets an empty string, which
         * prepararTeste treats as no message to show.
         */
        public String GetMDCUserMessage(SequenciaMDC configuracao) {
            switch (configuracao.tipoDeTeste) {

                default:
                    return "";
            }
        }

        /**
         * Likewise returns an empty title for every test type.
         */
        public String GetMDCUserMessageTitle(SequenciaMDC configuracao) {
            switch (configuracao.tipoDeTeste) {
                default:
                    return "";
            }
        }
    }
}

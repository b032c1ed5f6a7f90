/*
 * Drives one run of a JAU test sequence, from loading the steps through talking to the device to
 * recording and sending the results. The constructor loads the sequence, then iniciar connects a
 * DispositivoJAU130 and prepares step zero. Each step is configured on the device through
 * EnsaioJAU, and the device's answer is posted to a LiveData observed on the activity. The answer
 * is then validated, stored and shown in an expandable grid, and the run moves to the next step.
 * After the last step the execute button becomes a confirm button, and pressing it saves the
 * results offline or sends them to the server before closing the activity.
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
import android.widget.ProgressBar;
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
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DeviceProtocol;
import br.ind.neos.sun.devices.ICommunicationInterface;
import br.ind.neos.sun.devices.jau.DispositivoJAU;
import br.ind.neos.sun.devices.jau.DispositivoJAU130;
import br.ind.neos.sun.devices.jau.EnsaioJAU;
import br.ind.neos.sun.devices.jau.SequenciaJAU;
import br.ind.neos.sun.devices.jau.TesteJAU;
import br.ind.neos.sun.domain.controller.SequenciaJauController;
import br.ind.neos.sun.domain.controller.TesteJauController;
import br.ind.neos.sun.domain.model.Analisador;
import br.ind.neos.sun.domain.model.CheckListDoEnsaio;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.InclusaoDeResultadoDeTesteJau;
import br.ind.neos.sun.domain.model.ItemDeOrdemDeServico;
import br.ind.neos.sun.domain.model.OrdemDeServico;
import br.ind.neos.sun.domain.model.ResultadoDeTesteDeOrdemDeServico;
import br.ind.neos.sun.domain.model.SequenciaJauGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.ValidacaoDeTesteJAU;
import br.ind.neos.sun.framework.Formatter;
import br.ind.neos.sun.framework.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Per-run controller bound to one BaseEnsaioActivity; it reuses that activity's buttons, list and
 * combos and rebinds their listeners, so only one instance should drive the screen at a time.
 */
public class ExecucaoDeEnsaioJAU implements IExecucaoDeEnsaio
{
    ICommunicationInterface communicationInterface;
    TesteJauController testeJauController;

    OrdemDeServico ordemDeServico;
    ItemDeOrdemDeServico itemDeOrdemDeServico;
    SequenciaJauGrupo _sequenciaGrupo;
    /**
     * Carries a finished step from the device callback to the UI thread; postValue lets the
     * callback fire from any thread while the observer runs on the main thread.
     */
    MutableLiveData<ExecucaoDeTeste> novoResultadoDeTeste = new MutableLiveData<>(null);

    /**
     * Index into the expanded step list of the step currently configured, or -1 when no run is
     * active or the run has finished.
     */
    int numeroDoTeste = -1;
    /**
     * Grid row and result slot for the current step; it advances only when a result is confirmed
     * and is also stamped as the result's testNumber.
     */
    int indiceDoResultado = -1;
    /**
     * Grid row whose result-entry panel is open; set when execution starts and reset to -1 once
     * the result is confirmed or the results are sent.
     */
    int indiceDaConfiguracaoEnviada = -1;
    /**
     * Switches the execute button into confirm-and-send mode after the last step is finished.
     */
    boolean executouTodos = false;
    List<TesteJAU> _resultados = new ArrayList<>();
    /**
     * Grid rows keyed by result index; the adapter reads them back through values() as a
     * positional list.
     */
    HashMap<Integer, ExecucaoDeTeste> _itemsDaGrade = new HashMap<Integer, ExecucaoDeTeste>();
    ExpandableListView execucaoDeTesteListView;
    /**
     * Guards the result observer so device results are ignored until iniciar has prepared the
     * first step.
     */
    boolean telaIniciada = false;
    ProgressBar progressBar;
    Display defaultDisplay = null;
    Point defaultDisplaySize = null;
    int defaultDisplayWidth = 0;
    DisplayMetrics displayMetrics = null;
    int defaultDisplayPixels = 0;
    Analisador analisador;
    /**
     * Steps after repetitions are expanded, sorted by step number; positions here are what
     * numeroDoTeste indexes.
     */
    List<SequenciaJAU> _testes = new ArrayList<>();

    DispositivoJAU dispositivo;
    EnsaioJAU ensaio;
    /**
     * Digits and text typed by the operator; EnsaioJAU reads them through the lambdas set in
     * iniciar when the step is finished.
     */
    Integer centena;
    Integer dezena;
    Integer unidade;
    Integer decimo;
    Integer centesimo;
    String resultado;

    /**
     * EditTexts that already carry a text watcher, so rebinding a reused detail view does not
     * stack a second watcher on the same field.
     */
    List<EditText> whatchedTexts = new ArrayList<>();

    BaseEnsaioActivity ensaioActivity;



    /**
     * Wires the buttons and the result observer, then loads the sequence; nothing talks to the
     * device until iniciar runs.
     */
    public ExecucaoDeEnsaioJAU(BaseEnsaioActivity ensaioActivity) {
        this.ensaioActivity = ensaioActivity;
        this.communicationInterface = ensaioActivity.getCommunicationInterface();
        ordemDeServico = ensaioActivity.ordemDeServico;
        itemDeOrdemDeServico = ensaioActivity.itemDeOrdemDeServico;
        this.ensaioActivity.btnExecutar.setOnClickListener(btnExecutarOnClick);
        this.ensaioActivity.btnProximo.setOnClickListener(btnProximoOnClick);
        // Observing with the activity as lifecycle owner ties delivery of results to that activity
        // being active.
        novoResultadoDeTeste.observe(ensaioActivity, this::onNovoResultadoDeTeste);
        testeJauController = new TesteJauController(AppContext.getInstance(ensaioActivity.context));
        execucaoDeTesteListView = ensaioActivity.findViewById(R.id.ActivityEnsaio_lista);
        progressBar = ensaioActivity.findViewById(R.id.ActivityEnsaio_progressBar);
        analisador = ensaioActivity.analisador;
        definirSequencia();
    }

    @Override
    public void interromper()
    {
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
        if (dispositivo != null) {
            dispositivo.disconnect();
            dispositivo = null;
        }
    }

    @Override
    public void desconectar()
    {
        interromper();
        this.ensaioActivity.cmbTipoDeConexao.setEnabled(true);
        this.ensaioActivity.cmbDispositivos.setEnabled(true);
        this.ensaioActivity.cmbDispositivos.setSelection(0);
        this.ensaioActivity.btnListarDispositivos.setVisibility(View.VISIBLE);
        this.ensaioActivity.btnInterromperEDesconectar.setVisibility(View.GONE);
        this.ensaioActivity.btnIniciarTestes.setText(R.string.txt_iniciar);
        this.ensaioActivity.btnIniciarTestes.setVisibility(View.GONE);
    }

    TesteJauEntityAdapter testeJauEntityAdapter;

    List<SequenciaJAU> getTestes()
    {
        return _testes;
    }

    /**
     * Expands each step by its repeat count, treating zero or negative as one, then sorts by step
     * number. Example: step 2 with repeticoes 3 and step 1 with repeticoes 0 give [1, 2, 2, 2].
     * List.sort is stable, so copies and equal numbers keep their insertion order. Entries are
     * appended, so calling it twice would double the list.
     */
    void setTestes(SequenciaJauGrupo sequencia)
    {
        this._sequenciaGrupo = sequencia;

        for (SequenciaJAU teste: sequencia.itens)
        {
            int repetiticoes = teste.repeticoes > 0 ? teste.repeticoes : 1;

            for(int i = 0; i < repetiticoes; i++)
                _testes.add(teste);
        }

        _testes.sort((SequenciaJAU o1, SequenciaJAU o2) -> o1.numero > o2.numero ? 1 : (o1.numero == o2.numero ? 0 : -1));

        // Hands the group to the activity so the checklist for this sequence can be built before
        // the run starts.
        ensaioActivity.setCheckList(sequencia);
    }

    List<TesteJAU> getResultados()
    {
        return _resultados;
    }

    void limparResultados()
    {
        this._resultados.clear();
    }

    void adicionarResultado(TesteJAU resultado)
    {
        this._resultados.add(resultado);
    }

    HashMap<Integer, ExecucaoDeTeste> getItensDaGrade()
    {
        return this._itemsDaGrade;
    }

    /**
     * A null item is still stored under its key, so the position keeps a slot in the map and the
     * grid views simply skip it.
     */
    void setItemDaGrade(int posicao, ExecucaoDeTeste item)
    {
        if (item == null) {
            this._itemsDaGrade.remove(posicao);
            this._itemsDaGrade.put(posicao, item);
        }
        else {
            this._itemsDaGrade.put(posicao, item);
        }
    }

    ExecucaoDeTeste getItemDaGrade(int posicao)
    {
        return this._itemsDaGrade.get(posicao);
    }

    /**
     * Entry point used by the activity: builds the controller and starts the run at once.
     */
    public static IExecucaoDeEnsaio executar(BaseEnsaioActivity ensaioActivity)
    {
        ExecucaoDeEnsaioJAU execucaoDeEnsaio = new ExecucaoDeEnsaioJAU(ensaioActivity);
        execucaoDeEnsaio.iniciar();
        return execucaoDeEnsaio;
    }

    /**
     * Offline orders read the stored offline record and take the group whose id matches the item's
     * sequence, the last match winning; if none matches, the list stays empty and iniciar later
     * reports that no test is registered. Online orders fetch the group through the controller and
     * show the error message on failure.
     */
    protected void definirSequencia() {
        if (ordemDeServico.offline) {
            EnsaioOffline ensaioOffline = new EnsaioOfflineRepository(AppContext.getInstance(ensaioActivity.context), EnsaioOffline.class).get(ordemDeServico.id);

            SequenciaJauGrupo sequenciaJAU = null;

            for (SequenciaJauGrupo i : ensaioOffline.sequenciasJAU) {
                if (i.id == itemDeOrdemDeServico.sequencia.id)
                    sequenciaJAU = i;
            }

            if (sequenciaJAU == null) return;
            setTestes(sequenciaJAU);
        } else {
            Result<SequenciaJauGrupo> result = new SequenciaJauController(AppContext.getInstance(ensaioActivity.context)).get(itemDeOrdemDeServico.sequencia.id);
            if (result.isError()) {
                ShowError.show(ensaioActivity, result.toError().getError().getMessage());
                return;
            }

            setTestes(result.getData());
        }
    }

    /**
     * Blocks until the checklist is filled: the checklist is shown with a callback that calls
     * iniciar again, and the lambda returns null only to satisfy the callback's return type.
     */
    private void iniciar()
    {
        if (!this.ensaioActivity.preencheuOCheckList)
        {
            this.ensaioActivity.mostrarCheckList(() -> {
                iniciar();
                return null;
            });
            return;
        }

        // Dropping any previous connection first lets a restart via the reiniciar label begin with
        // a fresh device.
        if (dispositivo != null){
            dispositivo.disconnect();
            dispositivo = null;
        }

        this.ensaioActivity.cmbTipoDeConexao.setEnabled(false);
        this.ensaioActivity.cmbDispositivos.setEnabled(false);
        this.ensaioActivity.btnListarDispositivos.setVisibility(View.GONE);
        this.ensaioActivity.btnInterromperEDesconectar.setVisibility(View.VISIBLE);
        this.ensaioActivity.btnIniciarTestes.setText(R.string.txt_reiniciar);
        this.execucaoDeTesteListView.setVisibility(View.VISIBLE);
        this.defaultDisplay = this.ensaioActivity.getWindowManager().getDefaultDisplay();
        this.defaultDisplaySize = new Point();
        this.defaultDisplay.getSize(this.defaultDisplaySize);
        this.defaultDisplayWidth = this.defaultDisplaySize.x;
        this.displayMetrics = this.ensaioActivity.getResources().getDisplayMetrics();
        // Places the group indicator in the last 120 dp of the screen width. Example: with density
        // 2.0, 120 dp is 240 px, so a 1080 px wide screen gets bounds 840 to 1080.
        this.defaultDisplayPixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, this.displayMetrics);

        // The relative variant of the indicator bounds is used from API 18 on; older versions use
        // the absolute one.
        if (Build.VERSION.SDK_INT < 18)
            this.execucaoDeTesteListView.setIndicatorBounds(this.defaultDisplayWidth - defaultDisplayPixels, this.defaultDisplayWidth);
        else
            this.execucaoDeTesteListView.setIndicatorBoundsRelative(this.defaultDisplayWidth - defaultDisplayPixels, this.defaultDisplayWidth);

        this.ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));
        this.ensaioActivity.btnProximo.setVisibility(View.GONE);
        this.testeJauEntityAdapter = new TesteJauEntityAdapter(this.ensaioActivity);
        this.execucaoDeTesteListView.setAdapter(this.testeJauEntityAdapter);
        this.ensaioActivity.pnlStatus.setVisibility(View.VISIBLE);
        limparResultados();
        limparGrade();
        this.ensaio = new EnsaioJAU();
        this.ensaio.setTipoDeAnalisador(this.analisador.tipoDeEquipamento.id);
        // The getters are lambdas, not copies, so EnsaioJAU sees whatever the confirm button wrote
        // into the digit fields at the moment it reads them. ECG and respiration share the same
        // fields, and unidade serves as both the frequency units digit and the amplitude units
        // digit.
        this.ensaio.getTB_JAU_ECG_FREQ_CENTENA = () -> this.centena;
        this.ensaio.getTB_JAU_ECG_FREQ_DEZENA = () -> this.dezena;
        this.ensaio.getTB_JAU_ECG_FREQ_UNIDADE = () -> this.unidade;
        this.ensaio.getTB_JAU_ECG_AMPL_UNIDADE = () -> this.unidade;
        this.ensaio.getTB_JAU_ECG_AMPL_DECIMO = () -> this.decimo;
        this.ensaio.getTB_JAU_ECG_AMPL_CENTESIMO = () -> this.centesimo;
        this.ensaio.getTB_JAU_SINAL_RESULTADO = () -> this.resultado;
        this.ensaio.getTB_RESP_FREQ_CENTENA = () -> this.centena;
        this.ensaio.getTB_RESP_FREQ_DEZENA = () -> this.dezena;
        this.ensaio.getTB_RESP_FREQ_UNIDADE = () -> this.unidade;
        this.ensaio.getTB_RESP_AMPL_UNIDADE = () -> this.unidade;
        this.ensaio.getTB_RESP_AMPL_DECIMO = () -> this.decimo;
        this.ensaio.getTB_APNEIA_RESULTADO = () -> this.resultado;

        if (this.dispositivo != null)
        {
            ShowError.show(this.ensaioActivity, "Dispositivo já conectado.");
            return;
        }

        // Connection and the device-data request happen before the empty-sequence check, so an
        // empty sequence still leaves the device connected.
        this.dispositivo = new DispositivoJAU130(this.communicationInterface);
        this.dispositivo.connect();
        DeviceProtocol.requestDeviceData(this.dispositivo);

        if (getTestes().size() ==  0)
        {
            ShowError.show(this.ensaioActivity, ensaioActivity.getString(R.string.txt_nenhum_teste_cadastrado_nesta_sequencia));
            return;
        }

        // Both indexes start at zero together and then drift apart only through
        // confirmarResultadoDeTeste and GoToNextJAUTest.
        this.numeroDoTeste = 0;
        this.indiceDoResultado = 0;

        prepararTeste(false);

        // Set after prepararTeste, so a result posted while the first step is being configured
        // waits for the observer's check.
        this.telaIniciada = true;
    }

    /**
     * Refreshing right after clearing makes the adapter drop every row from the list on screen.
     */
    void limparGrade()
    {
        this._itemsDaGrade.clear();
        atualizarGrade();
    }

    /**
     * Puts an empty row for the step in the grid, then sends the step's configuration to the
     * device. The callback stores the device result in that row and posts it, which leads to
     * onNovoResultadoDeTeste. Indexes past the end are ignored.
     */
    private void prepararTeste(boolean skipUserMessage)
    {
        if (this.numeroDoTeste >= getTestes().size())
            return;

        SequenciaJAU sequencia = getTestes().get(this.numeroDoTeste);
        // Fills the step's description, which the group row shows as its test name.
        sequencia.FillDescription();

        this.ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));

        ExecucaoDeTeste execucao = new ExecucaoDeTeste();
        execucao.sequencia = sequencia;
        execucao.resultado = null;
        setItemDaGrade(this.indiceDoResultado, execucao);
        atualizarGrade();

        UserMessages userMessages = new UserMessages();
        String mensagem = userMessages.GetJAUUserMessage(sequencia);

        // Without an operator message the configuration is sent immediately; otherwise it is sent
        // only after the dialog's OK.
        if (skipUserMessage || mensagem == null || mensagem.isEmpty())
        {
            this.ensaio.configurarTeste(this.dispositivo, sequencia, resultado -> {
                execucao.resultado = resultado;
                this.novoResultadoDeTeste.postValue(execucao);
            });
        }
        else
        {
            new AlertDialog.Builder(this.ensaioActivity)
                    .setTitle("ALTERAR CONFIGURAÇÃO")
                    .setMessage(mensagem)
                    .setPositiveButton(R.string.txt_ok, (dialog, which) -> this.ensaio.configurarTeste(this.dispositivo, sequencia, resultado -> {
                        execucao.resultado = resultado;
                        this.novoResultadoDeTeste.postValue(execucao);
                    }))
                    .create()
                    .show();
        }
    }

    /**
     * Runs on the main thread for each posted step and re-enables the controls that
     * btnExecutarOnClick disabled. A null result only restores the controls; a real one is stamped
     * with analyser, order item and result index before validation.
     */
    private void onNovoResultadoDeTeste(ExecucaoDeTeste execucao) {
        if (!this.telaIniciada)
            return;

        this.progressBar.setVisibility(View.GONE);
        this.ensaioActivity.btnExecutar.setEnabled(true);
        this.ensaioActivity.btnProximo.setEnabled(true);
        this.ensaioActivity.btnExecutar.setEnabled(true);
        this.execucaoDeTesteListView.setEnabled(true);

        if (execucao.resultado != null)
        {
            execucao.resultado.deviceId = this.analisador.id;
            execucao.resultado.testGroup = this.itemDeOrdemDeServico.id;
            execucao.resultado.testNumber = this.indiceDoResultado;

            validarTeste(execucao);
        }
    }

    /**
     * Ends the run: closes the device, hides the next button and turns the execute button into a
     * confirm button. Both indexes drop to -1, so the grid refresh highlights and expands no row.
     */
    private void finalizarTestes(){
        if (dispositivo != null) {
            dispositivo.disconnect();
            dispositivo = null;
        }
        this.ensaioActivity.btnProximo.setVisibility(View.GONE);
        Toast.makeText(this.ensaioActivity, getString(R.string.txt_todos_os_testes_foram_realizados), Toast.LENGTH_LONG).show();
        this.ensaioActivity.btnExecutar.setText(R.string.txt_confirmar);
        this.executouTodos = true;
        this.numeroDoTeste = -1;
        this.indiceDoResultado = -1;
        atualizarGrade();
    }

    /**
     * A valid result is accepted at once. An invalid one asks the operator: yes re-runs the same
     * step through the execute handler, because no index has moved; no accepts the result anyway.
     */
    private void validarTeste(ExecucaoDeTeste execucao){

        ValidacaoDeTesteJAU validacaoDeTesteJAU = new ValidacaoDeTesteJAU(execucao.resultado);

        if (validacaoDeTesteJAU.TestIsValid())
            confirmarResultadoDeTeste(execucao);
        else
        {
            new AlertDialog.Builder(this.ensaioActivity)
                    .setTitle(R.string.txt_atencao)
                    .setMessage(validacaoDeTesteJAU.TestErrorMessage())
                    .setPositiveButton(R.string.txt_sim, (dialog, which) -> btnExecutarOnClick.onClick(null))
                    .setNegativeButton(R.string.txt_nao, (dialog, which) -> confirmarResultadoDeTeste(execucao))
                    .create()
                    .show();
        }
    }

    /**
     * Closes the entry panel, appends the result and advances the result index. If this was the
     * last step finalizarTestes runs; otherwise the run moves straight on. Example: with 3 steps
     * and numeroDoTeste 2, 2 >= 2 so the run finishes.
     */
    private void confirmarResultadoDeTeste(ExecucaoDeTeste execucao)
    {
        this.indiceDaConfiguracaoEnviada = -1;
        adicionarResultado(execucao.resultado);
        setItemDaGrade(this.indiceDoResultado, execucao);
        atualizarGrade();
        this.indiceDoResultado++;

        this.ensaioActivity.btnProximo.setVisibility(View.VISIBLE);

        // The next button was just made visible, but the advance path hides it again before moving
        // to the next step.
        if (numeroDoTeste >= getTestes().size() - 1)
            finalizarTestes();
        else
            btnProximoOnClick.onClick(null);
    }

    /**
     * Collapses every group, pushes the current rows to the adapter and then expands and scrolls
     * to the current row. Collapsing first leaves only one row open at a time. Before iniciar sets
     * the adapter, this does nothing.
     */
    private void atualizarGrade() {
        if (this.execucaoDeTesteListView.getAdapter() == null)
            return;

        for (int i=0; i < this.execucaoDeTesteListView.getAdapter().getCount(); i++)
            this.execucaoDeTesteListView.collapseGroup(i);

        if (this.testeJauEntityAdapter != null) {
            this.testeJauEntityAdapter.setItems(new ArrayList<ExecucaoDeTeste>(getItensDaGrade().values()));
            this.testeJauEntityAdapter.notifyDataSetChanged();
        }

        // The current row is opened only when it lies within the adapter's count, so -1 after
        // finishing or clearing leaves every group closed.
        if (this.indiceDoResultado >= 0 && this.indiceDoResultado < this.execucaoDeTesteListView.getAdapter().getCount())
        {
            this.execucaoDeTesteListView.expandGroup(this.indiceDoResultado);
            this.execucaoDeTesteListView.smoothScrollToPosition(this.indiceDoResultado);
        }
    }

    private String getString(int id)
    {
        return this.ensaioActivity.getString(id);
    }

    /**
     * One grid row: the step that was configured and, once the device answers, its result.
     */
    class ExecucaoDeTeste
    {
        public TesteJAU resultado;
        public InstrucaoDeEnsaioJAU instrucao;
        public SequenciaJAU sequencia;
    }

    /**
     * Grid adapter for the run: one group row per step and one detail child with instructions and
     * the result-entry panel.
     */
    public class TesteJauEntityAdapter extends CustomExpandableListAdapter<ExecucaoDeTeste>
    {
        /**
         * Per-row state keyed by group position, kept across view rebuilds: the formatted default
         * value, the value currently typed and the chosen spinner position.
         */
        private HashMap<Integer, String> _valorDefault = new HashMap<>();
        private HashMap<Integer, String> _valorInformado = new HashMap<>();
        private HashMap<Integer, Integer> _valorSelecionado = new HashMap<>();

        public TesteJauEntityAdapter(AppCompatActivity context)
        {
            super(context);
        }

        //################TESTES####################################
        //region TESTS
        @Override
        public int getChildrenCount(int groupPosition)
        {
            // Each step has exactly one detail child.
            return 1;
        }
        //endregion

        //################GRUPO####################################
        //region GROUP
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            // Group views are recycled as given, since they carry no per-row listeners.
            View rowView = convertView;

            if (rowView == null)
            {
                LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                rowView = layoutInflater.inflate(R.layout.fragment_item_de_ensaio_grupo, null);
            }

            TextView txtNumero = rowView.findViewById(R.id.fragment_item_de_ensaio_grupo_txtNumero);
            TextView txtTeste = rowView.findViewById(R.id.fragment_item_de_ensaio_grupo_txtTeste);
            ExecucaoDeTeste item = null;

            // Rows are looked up by position in the map's values list; positions beyond the map's
            // size, or null slots, leave the texts as they were.
            if (groupPosition < getItensDaGrade().size())
                item = new ArrayList<ExecucaoDeTeste>(getItensDaGrade().values()).get(groupPosition);

            if (item != null)
            {
                // Shows the step's own number against the expanded list size, so repeated steps
                // share a number. Example: step numero 2 in a list of 5 reads "2/5".
                txtNumero.setText(String.valueOf(item.sequencia.numero) + "/" + String.valueOf(getTestes().size()));
                txtTeste.setText(item.sequencia.descTipoDeTeste);
            }

            // The current step's row uses the primary colour as background with secondary text;
            // the others get a bottom line and primary-coloured text.
            if (groupPosition == indiceDoResultado) {
                rowView.setBackgroundColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
                txtNumero.setTextColor(AppContext.getInstance(ensaioActivity.context).getSecondaryColor());
                txtTeste.setTextColor(AppContext.getInstance(ensaioActivity.context).getSecondaryColor());
            }
            else  {
                rowView.setBackground(AppCompatResources.getDrawable(ensaioActivity.context, R.drawable.bottom_line));
                txtNumero.setTextColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
                txtTeste.setTextColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
            }
            return rowView;
        }
        //endregion

        //################ITEM DO GRUPO#############################
        //region CHILD
        @Override
        public View getChildView(final int groupPosition, final int testePosition, final boolean isLastChild, View convertView, ViewGroup parent)
        {
            // A detail view is reused only for the row it was created for, because its field
            // watchers are bound to that row's position and decimal places.
            View rowView = convertView != null && Integer.valueOf(groupPosition).equals(convertView.getTag()) ? convertView : null;

            if (rowView == null) {
                LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                rowView = layoutInflater.inflate(R.layout.fragment_item_de_ensaio_detalhe_jau, null);
                rowView.setTag(groupPosition);
            }

            ExecucaoDeTeste execucaoDeTeste = null;

            if (groupPosition < getItensDaGrade().size())
                execucaoDeTeste = new ArrayList<ExecucaoDeTeste>(getItensDaGrade().values()).get(groupPosition);

            if (execucaoDeTeste != null)
            {
                TextView tblInfo0 = rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_jau_TBL_INFO0);
                TextView tblInfo1 = rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_jau_TBL_INFO1);
                TextView tblInfo2 = rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_jau_TBL_INFO2);
                TextView tblInfo3 = rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_jau_TBL_INFO3);
                TextView tblInfo4 = rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_jau_TBL_INFO4);
                TextView tblInfo5 = rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_jau_TBL_INFO5);
                TextView tblInfo6 = rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_jau_TBL_INFO6);
                TextView tblInfo7 = rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_jau_TBL_INFO7);
                TextView tblInfo8 = rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_jau_TBL_INFO8);
                TextView tblInfo9 = rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_jau_TBL_INFO9);
                TextView tblInfo10 = rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_jau_TBL_INFO10);
                TextView txtResultado = rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_jau_txtResultado);
                TextView txtOrientacao = rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_jau_txtOrientacao);
                TextView txtSubOrientacao = rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_jau_txtSubOrientacao);

                // Writes the step's instructions into the info fields. The following step, or null
                // at the end of the list, is passed in so the instructions can refer to it.
                InstrucaoDeEnsaioJAU instrucao = new InstrucaoDeEnsaioJAU(dispositivo, tblInfo0, tblInfo1, tblInfo2, tblInfo3, tblInfo4, tblInfo5, tblInfo6, tblInfo7, tblInfo8, tblInfo9, tblInfo10);
                SequenciaJAU nextTest = getTestes().size() - 1 >= numeroDoTeste + 1 ? getTestes().get(numeroDoTeste + 1) : null;

                // A false return means the step needs no operator action here, so the next button
                // is hidden and the run advances at once.
                if (!instrucao.WriteJAUInstructions(execucaoDeTeste.sequencia, nextTest)) {
                    ensaioActivity.btnProximo.setVisibility(View.GONE);
                    GoToNextJAUTest();
                }

                if (execucaoDeTeste.resultado != null) {
                    // The device's measured value is shown once a result exists; rows still
                    // waiting show an empty line.
                    txtResultado.setText(getString(R.string.txt_resultado) + ": " + execucaoDeTeste.resultado.measuredValue);
                }
                else
                {
                    txtResultado.setText("");
                }

                // The entry panel is visible only on the row whose configuration was just sent by
                // the execute button.
                if (indiceDaConfiguracaoEnviada == groupPosition)
                {
                    rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_jau_pnlResultado).setVisibility(View.VISIBLE);

                    Button btnConfirmarResultado = rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_jau_btnConfirmarResultado);
                    EditText edtValor = rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_jau_edtValor);
                    Spinner cmbValor = rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_jau_cmbValor);
                    System.out.println("Linha: " + groupPosition + " - edtValor: " + edtValor.getText().toString());

                    btnConfirmarResultado.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every digit is reset to 0 and the text to empty first, so digits the
                            // operator did not type are sent as zero.
                            centena = dezena = unidade = decimo = centesimo = 0;
                            resultado = "";

                            // The typed text is split at the comma into integer and decimal parts,
                            // and each single digit goes into its own place. Example: "12,5" gives
                            // dezena 1, unidade 2, decimo 5 and leaves centena and centesimo at 0;
                            // "123,45" fills all five. An integer part longer than three digits or
                            // a decimal part longer than two leaves those places at 0.
                            if (edtValor.getVisibility() == View.VISIBLE && edtValor.getText().toString() != "")
                            {

                                String resultadoNumerico = edtValor.getText().toString();

                                // Splits the typed value into the digits the device expects
                                String[] sepResultado = resultadoNumerico.split(",");

                                if (sepResultado.length == 0){
                                    sepResultado = new String[] { resultadoNumerico };
                                }

                                String resultadoInteiro = sepResultado[0];
                                String resultadoDecimal = sepResultado.length > 1 ? sepResultado[1] : "";

                                if (resultadoInteiro.length() == 3) {
                                    centena = br.ind.neos.sun.framework.Convert.toInt32(resultadoInteiro.substring(0, 1));
                                    dezena = br.ind.neos.sun.framework.Convert.toInt32(resultadoInteiro.substring(1, 2));
                                    unidade = br.ind.neos.sun.framework.Convert.toInt32(resultadoInteiro.substring(2, 3));
                                }
                                if (resultadoInteiro.length() == 2) {
                                    dezena = br.ind.neos.sun.framework.Convert.toInt32(resultadoInteiro.substring(0, 1));
                                    unidade = br.ind.neos.sun.framework.Convert.toInt32(resultadoInteiro.substring(1, 2));
                                }
                                if (resultadoInteiro.length() == 1) {
                                    unidade = br.ind.neos.sun.framework.Convert.toInt32(resultadoInteiro.substring(0, 1));
                                }
                                if (resultadoDecimal.length() == 2) {
                                    decimo = br.ind.neos.sun.framework.Convert.toInt32(resultadoDecimal.substring(0, 1));
                                    centesimo = br.ind.neos.sun.framework.Convert.toInt32(resultadoDecimal.substring(1, 2));
                                }
                                if (resultadoDecimal.length() == 1) {
                                    decimo = br.ind.neos.sun.framework.Convert.toInt32(resultadoDecimal.substring(0, 1));
                                }
                            }

                            // Spinner steps send the selected option's text, such as the
                            // identified or conforming option, as the result.
                            if (cmbValor.getVisibility() == View.VISIBLE)
                            {
                                resultado  = cmbValor.getSelectedItem().toString();
                            }

                            // Asks the device to finish the step; it reads the fields above
                            // through the getters set in iniciar, and its answer comes back
                            // through the callback given in prepararTeste.
                            ensaio.finalizarTeste();
                        }
                    });

                    // Runs on every bind of the open row, so the field, spinner and message are
                    // rebuilt each time from the per-row maps.
                    prepararTelaParaPreenchimento(groupPosition, execucaoDeTeste.sequencia, txtOrientacao, txtSubOrientacao, edtValor, cmbValor);
                }
                else
                {
                    rowView.findViewById(R.id.fragment_item_de_ensaio_detalhe_jau_pnlResultado).setVisibility(View.GONE);
                }
            }
            return rowView;
        }

        /**
         * Resets all entry controls to hidden and empty, then shows only what the step type needs:
         * types 3 and 6 take an integer frequency, 4 takes an amplitude with 2 decimals, 7 an
         * amplitude with 1 decimal, and 5 and 8 a two-option spinner. Other types show no message
         * and no control.
         */
        private void prepararTelaParaPreenchimento(final int groupPosition, SequenciaJAU sequencia, TextView txtOrientacao, TextView txtSubOrientacao, final EditText edtValor, Spinner cmbValor){

            txtOrientacao.setVisibility(View.GONE);
            txtSubOrientacao.setVisibility(View.GONE);
            edtValor.setVisibility(View.GONE);
            edtValor.setText(null);
            cmbValor.setVisibility(View.GONE);
            cmbValor.setSelection(0);

            String mensagem = "";
            boolean visibilidadeDoEditText = false;
            boolean visibilidadeDoSpinner = false;
            int decimais = 0;
            double valorDefault = 0d;
            List<String> resultadosPossiveis = new ArrayList<>();

            switch(sequencia.tipoDeTeste) {
                case 4:
                    decimais = 2;
                    mensagem = "Digite ou selecione o valor lido no monitor para a amplitude do sinal em mV (mili Volts):";
                    visibilidadeDoEditText = true;
                    valorDefault = sequencia.ECG_AmplIndexToValue();
                    break;
                case 3:
                    mensagem = "Digite ou selecione o valor lido no monitor para a frequência cardíaca configurada em BPM:";
                    visibilidadeDoEditText = true;
                    valorDefault = sequencia.ECG_FreqIndexToValue();
                    break;
                case 5:
                    mensagem = "Verifique se o sinal configurado foi identificado corretamente pelo monitor:";
                    visibilidadeDoSpinner = true;
                    resultadosPossiveis.add("Sinal não identificado");
                    resultadosPossiveis.add("Sinal identificado");
                    break;
                case 7:
                    decimais = 1;
                    mensagem = "Digite ou selecione o valor lido no monitor para a amplitude do sinal em Ω (Ohms):";
                    visibilidadeDoEditText = true;
                    valorDefault = sequencia.respiracao_Amplitude;
                    break;
                case 6:
                    mensagem = "Digite ou selecione o valor lido no monitor para a frequência respiratória configurada em BrPM:";
                    visibilidadeDoEditText = true;
                    valorDefault = sequencia.respiracao_Frequencia;
                    break;
                case 8:
                    mensagem = "Verifique se o alarme foi acionado após decorrido o tempo em apnéia mostrado ao lado:";
                    visibilidadeDoSpinner = true;
                    resultadosPossiveis.add("Alarme não-conforme");
                    resultadosPossiveis.add("Alarme conforme");
                    break;
            }

            final int casasDecimais = decimais;

            // The field allows four characters plus the decimal places. Example: 2 decimals allow
            // 6 characters, exactly "123,45"; 0 decimals allow 4.
            edtValor.setFilters(new InputFilter[] { new InputFilter.LengthFilter(decimais+4) });
            // Numeric keyboard; the transformation method is cleared so the digits stay visible
            edtValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            edtValor.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            edtValor.setTransformationMethod(null);

            if (mensagem != "") {
                txtOrientacao.setText(mensagem);
                txtOrientacao.setVisibility(View.VISIBLE);
            }

            // The step's default value is stored once per row as both default and typed value, so
            // the field starts with the configured value and later rebinds keep the operator's
            // edits.
            if (!_valorDefault.containsKey(groupPosition)) {
                _valorDefault.put(groupPosition, Formatter.formatDouble(valorDefault, decimais));
                _valorInformado.put(groupPosition, Formatter.formatDouble(valorDefault, decimais));
            }

            if (!whatchedTexts.contains(edtValor)) {
                whatchedTexts.add(edtValor);

                // Steps with decimals get a double watcher formatted to that many places; the
                // others get an integer watcher. Each watcher keeps the typed value for the row in
                // _valorInformado.
                if (decimais > 0)
                    new DoubleFieldTextWatcher(edtValor, valor -> {
                        if (valor != null)
                            _valorInformado.put(groupPosition, Formatter.formatDouble(valor, casasDecimais));
                    }, true, false, decimais);
                else
                    new IntegerFieldTextWatcher(edtValor, valor -> {
                        if (valor != null)
                            _valorInformado.put(groupPosition, valor.toString());
                    }, true, false);
            }

            if (visibilidadeDoEditText) {
                edtValor.getText().toString();
                _valorInformado.get(groupPosition);
                // Restoring the row's stored value makes the field survive collapsing and
                // reopening the row.
                edtValor.setText(_valorInformado.get(groupPosition));
                edtValor.setVisibility(View.VISIBLE);
            }

            if (visibilidadeDoSpinner) {
                cmbValor.setVisibility(View.VISIBLE);
                SpinnerOptions options = new SpinnerOptions();
                // Option ids follow list order, so the negative outcome is 0 and the positive one
                // is 1.
                for (String i : resultadosPossiveis) {
                    options.add(new SpinnerOption(options.size(), i));
                }

                SpinnerOptions.setAdapter(ensaioActivity, cmbValor, options);
            }

            String sub = "";

            if (sub != "") {
                txtSubOrientacao.setText(sub);
                txtSubOrientacao.setVisibility(View.VISIBLE);
            }


            // Records the chosen position per row; the confirm button reads the spinner's selected
            // item itself.
            cmbValor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    _valorSelecionado.put(groupPosition, position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        //endregion
    }

    /**
     * Two modes. After every step is done it closes the device, clears the indexes and sends the
     * results, then re-enables the connection controls. Otherwise it opens the entry panel on the
     * current row, starts the current step on the device and disables the controls until
     * onNovoResultadoDeTeste re-enables them.
     */
    private View.OnClickListener btnExecutarOnClick  = view -> {
        if (this.executouTodos) {
            if (dispositivo != null){
                dispositivo.disconnect();
                dispositivo = null;
            }
            this.numeroDoTeste = -1;
            this.indiceDaConfiguracaoEnviada = -1;
            enviarTestes();
            this.ensaioActivity.cmbTipoDeConexao.setEnabled(true);
            this.ensaioActivity.cmbDispositivos.setEnabled(true);
            this.ensaioActivity.btnListarDispositivos.setEnabled(true);
        }
        else {
            this.indiceDaConfiguracaoEnviada = this.indiceDoResultado;
            atualizarGrade();
            // Types 3 to 8 wait for the operator to type or pick a value, so the busy indicator
            // appears only for the other types.
            if (this.ensaio.sequencia.tipoDeTeste != 3 &&
                    this.ensaio.sequencia.tipoDeTeste != 4 &&
                    this.ensaio.sequencia.tipoDeTeste != 5 &&
                    this.ensaio.sequencia.tipoDeTeste != 6 &&
                    this.ensaio.sequencia.tipoDeTeste != 7 &&
                    this.ensaio.sequencia.tipoDeTeste != 8)
                this.progressBar.setVisibility(View.VISIBLE);

            this.ensaioActivity.btnExecutar.setEnabled(false);
            this.ensaio.iniciarTeste(this.numeroDoTeste);
            this.ensaioActivity.btnProximo.setEnabled(false);
            this.execucaoDeTesteListView.setEnabled(false);
        }
    };

    /**
     * Hides the next button before advancing, so it cannot be pressed twice for the same step.
     */
    private View.OnClickListener btnProximoOnClick  = view -> {
        ensaioActivity.btnProximo.setVisibility(View.GONE);
        GoToNextJAUTest();
    };

    /**
     * Moves numeroDoTeste forward by one and prepares that step; -1 is first treated as 0, so it
     * leads to index 1. Example: with 3 steps, index 1 becomes 2 and step 2 is prepared.
     */
    private void GoToNextJAUTest()
    {
        if (this.numeroDoTeste == -1)
            this.numeroDoTeste = 0;

        int next = this.numeroDoTeste + 1;

        if (next < getTestes().size())
        {
            SequenciaJAU sequenciaJAU = getTestes().get(next);

            this.numeroDoTeste = this.numeroDoTeste + 1;
            atualizarGrade();
            prepararTeste(false);
        }
        else
        {
            // Past the end prepararTeste returns at once, so this branch advances the counter,
            // refreshes the grid and finishes the run.
            this.numeroDoTeste = this.numeroDoTeste + 1;
            atualizarGrade();
            prepararTeste(false);
            finalizarTestes();
        }
    }

    /**
     * Source of the optional confirmation text shown before a step is configured; it returns null
     * for every step, so prepararTeste sends configurations without a dialog.
     */
    class UserMessages
    {

        private String GetJAUUserMessage(SequenciaJAU sequencia) {


            return null;
        }
    }

    /**
     * Resets results and indexes, then refreshes and clears the grid so no row is left
     * highlighted.
     */
    void limparTela()
    {
        limparResultados();
        this.numeroDoTeste = -1;
        this.indiceDoResultado = -1;
        atualizarGrade();
        limparGrade();
    }

    /**
     * Offline, the results are appended to the stored order record, the matching item is marked
     * executed with the checklist and its note, and the record is saved before the activity
     * finishes with RESULT_OK. Online, the results, checklist and note are posted through the
     * controller. On failure the error is shown and the screen stays open with executouTodos still
     * set, so pressing confirm sends again. On success the server's result is kept on the item and
     * the activity finishes.
     */
    private void enviarTestes()
    {
        if (ordemDeServico.offline) {
            EnsaioOfflineRepository repository = new EnsaioOfflineRepository(AppContext.getInstance(ensaioActivity.context), EnsaioOffline.class);
            EnsaioOffline ensaioOffline = repository.get(ordemDeServico.id);
            ensaioOffline.testesJAU.addAll(getResultados());

            for (ItemDeOrdemDeServico i : ensaioOffline.ordemDeServico.itens) {
                if (i.id.equals(itemDeOrdemDeServico.id)) {
                    i.resultado = new ResultadoDeTesteDeOrdemDeServico();
                    i.resultado.data = new Date();
                    // Situation 3, "Executado", marks the item as run in the stored record.
                    i.resultado.situacao = new Tipo(3, "Executado");
                    i.resultado.checkList = ensaioActivity.checkListDoEnsaio;
                    i.resultado.observacaoDoCheckList = this.ensaioActivity.edtObservacaoNoCheckList.getText().toString();
                }
            }

            repository.save(ensaioOffline);

            Toast.makeText(ensaioActivity, getString(R.string.txt_teste_concluido_com_sucesso), Toast.LENGTH_LONG).show();
            if (dispositivo != null) {
                dispositivo.disconnect();
                dispositivo = null;
            }

            ensaioActivity.setResult(Activity.RESULT_OK);
            ensaioActivity.finish();

        } else {
            InclusaoDeResultadoDeTesteJau resultado = new InclusaoDeResultadoDeTesteJau();
            resultado.testes = Convert.toArray(getResultados());
            // The checklist list is copied into a typed array because the payload holds arrays, as
            // the results array built above does.
            resultado.checkList = (CheckListDoEnsaio[]) this.ensaioActivity.checkListDoEnsaio.toArray(new CheckListDoEnsaio[0]);
            resultado.observacaoDoCheckList = this.ensaioActivity.edtObservacaoNoCheckList.getText().toString();

            Result<ResultadoDeTesteDeOrdemDeServico> result = this.testeJauController.enviarTestes(resultado);

            if (result.isError()) {
                ShowError.show(ensaioActivity, result.toError().getError().getMessage());
                return;
            }

            Toast.makeText(ensaioActivity, getString(R.string.txt_teste_concluido_com_sucesso), Toast.LENGTH_LONG).show();
            if (dispositivo != null) {
                dispositivo.disconnect();
                dispositivo = null;
            }
            // Stores the server's result on the shared order item before the activity closes with
            // RESULT_OK.
            this.itemDeOrdemDeServico.resultado = result.getData();
            ensaioActivity.setResult(Activity.RESULT_OK);
            ensaioActivity.finish();
        }
    }
}

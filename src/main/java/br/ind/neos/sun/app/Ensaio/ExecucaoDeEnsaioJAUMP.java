/*
 * Drives a JAUMP test session inside an ensaio activity: it loads the ordered list of sequence
 * steps for the service-order item, either from the offline store or through a controller,
 * connects a DispositivoJAUMP and walks through the steps one at a time. Each step is configured
 * on EnsaioJAUMP and run from btnExecutar. Its result comes back through a LiveData observer, is
 * validated, stored in _resultados and shown in an expandable list keyed by result index. Two
 * cursors, numeroDoTeste into _testes and indiceDoResultado into the grid, advance together after
 * each confirmed result. After the last step btnExecutar becomes a confirm button that saves or
 * sends all results and closes the activity.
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
import br.ind.neos.sun.devices.jaump.DispositivoJAUMP;
import br.ind.neos.sun.devices.jaump.EnsaioJAUMP;
import br.ind.neos.sun.devices.jaump.SequenciaJAUMP;
import br.ind.neos.sun.devices.jaump.TesteJAUMP;
import br.ind.neos.sun.domain.controller.SequenciaJaumpController;
import br.ind.neos.sun.domain.controller.TesteJaumpController;
import br.ind.neos.sun.domain.model.Analisador;
import br.ind.neos.sun.domain.model.CheckListDoEnsaio;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.InclusaoDeResultadoDeTesteJaump;
import br.ind.neos.sun.domain.model.ItemDeOrdemDeServico;
import br.ind.neos.sun.domain.model.OrdemDeServico;
import br.ind.neos.sun.domain.model.ResultadoDeTesteDeOrdemDeServico;
import br.ind.neos.sun.domain.model.SequenciaJaumpGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.ValidacaoDeTesteJAUMP;
import br.ind.neos.sun.framework.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Essa classe reúne todos os controles necessários para inicializar e executar testes JAUMP.
 */
public class ExecucaoDeEnsaioJAUMP implements IExecucaoDeEnsaio{

    /**
     * Created fresh in each iniciar; prepararTeste configures the current step on it and
     * btnExecutar starts it.
     */
    EnsaioJAUMP ensaio;
    ItemDeOrdemDeServico itemDeOrdemDeServico;
    OrdemDeServico ordemDeServico;
    /**
     * Bridge from the device callback to the UI: callbacks set up in prepararTeste post here, and
     * the observer registered in the constructor runs onNovoResultadoDeTeste on the main thread;
     * postValue delivers only the latest value if several are posted before the main thread runs.
     */
    MutableLiveData<ExecucaoDeTeste> novoResultadoDeTeste = new MutableLiveData<ExecucaoDeTeste>(null);
    /**
     * Index into _testes of the step being prepared or run; -1 when no session is active or after
     * the last step.
     */
    int numeroDoTeste = -1;
    /**
     * Key in _itemsDaGrade and group position of the highlighted row; it counts confirmed results,
     * so it is also written into each result's testNumber.
     */
    int indiceDoResultado = -1;
    /**
     * Set by finalizarTestes; switches btnExecutar from running a step to submitting the results.
     */
    boolean executouTodos = false;
    List<TesteJAUMP> _resultados = new ArrayList<TesteJAUMP>();
    /**
     * One grid row per result index; the adapter renders a copy of its values in the map's
     * iteration order.
     */
    HashMap<Integer, ExecucaoDeTeste> _itemsDaGrade = new HashMap<Integer, ExecucaoDeTeste>();
    /**
     * Set only at the end of a successful iniciar; until then incoming results are ignored.
     */
    boolean telaIniciada = false;
    Display defaultDisplay = null;
    android.graphics.Point defaultDisplaySize = null;
    /**
     * Width and density values cached by iniciar to place the group expand indicator at the right
     * edge of the list.
     */
    int defaultDisplayWidth = 0;
    android.util.DisplayMetrics displayMetrics = null;
    int defaultDisplayPixels = 0;
    /**
     * Flattened step list: each sequence item appears repeticoes times, sorted by numero.
     */
    List<SequenciaJAUMP> _testes = new ArrayList<SequenciaJAUMP>();
    DispositivoJAUMP dispositivo;
    BaseEnsaioActivity ensaioActivity;
    ICommunicationInterface communicationInterface;
    TesteJaumpController testeJaumpController;
    ExpandableListView execucaoDeTesteListView;
    ProgressBar progressBar;
    Analisador analisador;
    SequenciaJaumpGrupo _sequenciaGrupo;
    TesteJaumpEntityAdapter testeJaumpEntityAdapter;

    /**
     * Stops the session without leaving the screen: clears results, grid and cursors, detaches the
     * run and next buttons, hides the list and status panel and disconnects the device. The
     * connection selectors stay locked, and the button listeners are only attached again by the
     * constructor.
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

    /**
     * Full teardown: interromper, then re-enables the connection type and device pickers, resets
     * the device selection to the first entry and swaps the stop button back for the
     * device-listing button.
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

    List<SequenciaJAUMP> getTestes()
    {
        return this._testes;
    }

    /**
     * Expands each group item by its repeticoes count, treating zero or negative counts as one,
     * then sorts by numero; List.sort is stable, so copies of the same step stay together.
     * Example: items numero 2 with repeticoes 2 and numero 1 with repeticoes 0 give [1, 2, 2]. It
     * appends to _testes, so a second call adds to the existing list.
     */
    void setTestes(SequenciaJaumpGrupo sequenciaJaumpGrupo)
    {
        _sequenciaGrupo = sequenciaJaumpGrupo;
        // definirSequencia does not call this with a null group when no offline sequence matches.
        for (SequenciaJAUMP item : _sequenciaGrupo.itens
        ) {
            int repeticoes = item.repeticoes > 0 ? item.repeticoes : 1;
            for (int i = 0; i < repeticoes; i++)
            {
                _testes.add(item);
            }
        }

        _testes.sort((a, b) -> a.numero > b.numero? 1: a.numero == b.numero? 0: -1);
        ensaioActivity.setCheckList(sequenciaJaumpGrupo);
    }

    List<TesteJAUMP> getResultados() {
        return this._resultados;
    }
    void limparResultados() {
        this._resultados.clear();
    }

    void adicionarResultado(TesteJAUMP resultado) {
        this._resultados.add(resultado);
    }


    HashMap<Integer, ExecucaoDeTeste> getItensDaGrade(){
        return this._itemsDaGrade;
    }

    /**
     * Both branches end with the key mapped to the given value, null included; the adapter draws a
     * null row without number or description.
     */
    void setItemDaGrade(int numeroDoTeste, ExecucaoDeTeste itemDaGrade) {
        if(itemDaGrade == null){
            this._itemsDaGrade.remove(numeroDoTeste);
            this._itemsDaGrade.put(numeroDoTeste, itemDaGrade);
        }
        else {
            this._itemsDaGrade.put(numeroDoTeste, itemDaGrade);
        }
    }

    ExecucaoDeTeste getItemDaGrade(int numeroDoTeste) {
        return this._itemsDaGrade.get(numeroDoTeste);
    }

    /**
     * Takes its connection, service order, item and analyser from the activity, wires the run and
     * next buttons and the result observer, and loads the step list immediately; no device is
     * connected until iniciar runs.
     */
    public ExecucaoDeEnsaioJAUMP(BaseEnsaioActivity ensaioActivity) {
        this.ensaioActivity = ensaioActivity;
        this.communicationInterface = ensaioActivity.getCommunicationInterface();
        this.ordemDeServico = ensaioActivity.ordemDeServico;
        this.itemDeOrdemDeServico = ensaioActivity.itemDeOrdemDeServico;

        this.ensaioActivity.btnExecutar.setOnClickListener((View.OnClickListener) btnExecutarOnClick);
        this.ensaioActivity.btnProximo.setOnClickListener((View.OnClickListener) btnProximoOnClick);
        // The observer is tied to the activity lifecycle, so values posted while the activity is
        // stopped are delivered when it becomes active again.
        novoResultadoDeTeste.observe(ensaioActivity, resultado -> onNovoResultadoDeTeste(resultado));

        this.testeJaumpController = new TesteJaumpController(AppContext.getInstance(ensaioActivity.context));
        this.execucaoDeTesteListView = ensaioActivity.findViewById(R.id.ActivityEnsaio_lista);
        this.progressBar = ensaioActivity.findViewById(R.id.ActivityEnsaio_progressBar);
        this.analisador = ensaioActivity.analisador;
        definirSequencia();
    }

    /**
     * Entry point: builds the session and starts it, which may first show the checklist.
     */
    public static IExecucaoDeEnsaio executar(BaseEnsaioActivity ensaioActivity) {
        ExecucaoDeEnsaioJAUMP execucaoDeEnsaioJAUMP = new ExecucaoDeEnsaioJAUMP(ensaioActivity);
        execucaoDeEnsaioJAUMP.iniciar();
        return execucaoDeEnsaioJAUMP;
    }

    /**
     * Offline orders read the sequence from the stored EnsaioOffline by matching the item's
     * sequence id; online orders fetch it through SequenciaJaumpController. On a fetch error the
     * message is shown and _testes stays empty.
     */
    protected void definirSequencia(){
        if(this.ordemDeServico.offline){
            EnsaioOfflineRepository ensaioOfflineRepository = new EnsaioOfflineRepository(AppContext.getInstance(ensaioActivity.context), EnsaioOffline.class);
            EnsaioOffline ensaioOffline = ensaioOfflineRepository.get(this.ordemDeServico.id);
            SequenciaJaumpGrupo sequenciaJaumpGrupo = null;
            // The last group whose id matches wins; if none matches, no tests are loaded, so iniciar
            // later reports that the sequence has no tests.
            for (SequenciaJaumpGrupo sequencia:ensaioOffline.sequenciasJAUMP
            ) {
                if(sequencia.id == this.itemDeOrdemDeServico.sequencia.id){
                    sequenciaJaumpGrupo = sequencia;
                }
            }
            if(sequenciaJaumpGrupo == null)
                return;
            setTestes(sequenciaJaumpGrupo);
        }
        else {
            SequenciaJaumpController sequenciaJaumpController = new SequenciaJaumpController(AppContext.getInstance(this.ensaioActivity.context));
            Result<SequenciaJaumpGrupo> result = sequenciaJaumpController.get(this.itemDeOrdemDeServico.sequencia.id);
            if(result.isError()) {
                ShowError.show(this.ensaioActivity, result.toError().getError().getMessage());
                return;
            }
            setTestes(result.getData());
        }
    }


    /**
     * Restarts from scratch on each call: it requires the checklist first, drops any previous
     * device, resets the UI, grid and results, builds a new EnsaioJAUMP, connects a new device and
     * prepares step 0. With an empty step list it stops after connecting and shows a message,
     * leaving telaIniciada unset.
     */
    private void iniciar(){
        if(!this.ensaioActivity.preencheuOCheckList){
            // The callback re-invokes iniciar, which passes this check once the activity marks the
            // checklist as filled.
            this.ensaioActivity.mostrarCheckList(() -> {
                iniciar();
                return null;
            });
            return;
        }

        if (this.dispositivo != null) {
            this.dispositivo.disconnect();
            this.dispositivo = null;
        }

        this.ensaioActivity.cmbTipoDeConexao.setEnabled(false);
        this.ensaioActivity.cmbDispositivos.setEnabled(false);
        this.ensaioActivity.btnListarDispositivos.setVisibility(View.GONE);
        this.ensaioActivity.btnInterromperEDesconectar.setVisibility(View.VISIBLE);
        this.ensaioActivity.btnIniciarTestes.setText(R.string.txt_reiniciar);
        execucaoDeTesteListView.setVisibility(View.VISIBLE);
        this.defaultDisplay = this.ensaioActivity.getWindowManager().getDefaultDisplay();
        this.defaultDisplaySize = new Point();
        this.defaultDisplay.getSize(defaultDisplaySize);
        this.defaultDisplayWidth = this.defaultDisplaySize.x;
        this.displayMetrics = this.ensaioActivity.getResources().getDisplayMetrics();
        // Example: a 1080 px wide display at density 3 turns 120 dp into 360 px, so the indicator
        // spans x 720 to 1080.
        this.defaultDisplayPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, this.displayMetrics);
        // setIndicatorBoundsRelative exists only from API 18, so older devices use the absolute
        // variant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            execucaoDeTesteListView.setIndicatorBounds(this.defaultDisplayWidth - this.defaultDisplayPixels, this.defaultDisplayWidth);
        } else {
            execucaoDeTesteListView.setIndicatorBoundsRelative(this.defaultDisplayWidth - this.defaultDisplayPixels, this.defaultDisplayWidth);
        }
        this.ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));
        this.ensaioActivity.btnProximo.setVisibility(View.GONE);
        this.testeJaumpEntityAdapter = new TesteJaumpEntityAdapter(this.ensaioActivity);
        execucaoDeTesteListView.setAdapter(this.testeJaumpEntityAdapter);
        this.ensaioActivity.pnlStatus.setVisibility(View.VISIBLE);
        limparResultados();
        limparGrade();
        this.ensaio = new EnsaioJAUMP();
        if(this.dispositivo != null)
        {
            ShowError.show(this.ensaioActivity, "Dispositivo já conectado.");
            return;
        }
        this.dispositivo = new DispositivoJAUMP(this.communicationInterface);
        this.dispositivo.connect();

        DeviceProtocol.requestDeviceData(dispositivo, 10000);

        if (getTestes().size() == 0) {
            ShowError.show(this.ensaioActivity, this.ensaioActivity.getString(R.string.txt_nenhum_teste_cadastrado_nesta_sequencia));
            return;
        }

        // Both cursors start at the first step and the first grid row.
        numeroDoTeste = 0;
        indiceDoResultado = 0;
        prepararTeste(false);
        this.telaIniciada = true;
    }

    void limparGrade(){
        _itemsDaGrade.clear();
        atualizarGrade();
    }

    /**
     * Shows the current step as a new empty row at indiceDoResultado and configures it on the
     * device. The callback passed to configurarTeste fills that row's resultado and posts the row
     * to novoResultadoDeTeste; the same row object is later stored by confirmarResultadoDeTeste.
     * With a non-empty user message and userMessage false, configuration waits until the user
     * presses OK in a dialog. Returns at once when numeroDoTeste is past the list.
     */
    private void prepararTeste(boolean userMessage) {
        if (numeroDoTeste >= getTestes().size()) {
            return;
        }
        SequenciaJAUMP sequencia = getTestes().get(numeroDoTeste);
        sequencia.FillDescription();
        this.ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));
        final ExecucaoDeTeste executarTeste = new ExecucaoDeTeste();
        executarTeste.sequencia = sequencia;
        executarTeste.resultado = null;
        setItemDaGrade(indiceDoResultado, executarTeste);
        atualizarGrade();

        String userMessageText = new UserMessages().GetJAUMPUserMessage(sequencia);

        if (userMessage || userMessageText == null || userMessageText.isEmpty())
            this.ensaio.configurarTeste(this.dispositivo, sequencia, resultado -> {
                executarTeste.resultado = resultado;
                novoResultadoDeTeste.postValue(executarTeste);
            });
        else
        {
            AlertDialog msgInicial = new AlertDialog.Builder(this.ensaioActivity)
                    .setTitle("ALTERAR CONFIGURAÇÃO")
                    .setMessage(userMessageText)
                    .setPositiveButton(R.string.txt_ok,  (dialog, which) -> this.ensaio.configurarTeste(this.dispositivo, sequencia, resultado -> {
                        executarTeste.resultado = resultado;
                        novoResultadoDeTeste.postValue(executarTeste);
                    }))
                    .create();
            msgInicial.show();
        }
    }

    /**
     * Re-enables the controls that btnExecutar disabled, stamps the result with the analyser id,
     * the item id as test group and the current result index, then validates it. A row without a
     * result only restores the controls.
     */
    private void onNovoResultadoDeTeste(ExecucaoDeTeste newTest) {
        if (!this.telaIniciada)
            return;

        this.progressBar.setVisibility(View.GONE);
        this.ensaioActivity.btnExecutar.setEnabled(true);
        this.ensaioActivity.btnProximo.setEnabled(true);
        this.ensaioActivity.btnExecutar.setEnabled(true);
        this.execucaoDeTesteListView.setEnabled(true);
        if (newTest.resultado != null) {
            newTest.resultado.deviceId = this.analisador.id;
            newTest.resultado.testGroup = this.itemDeOrdemDeServico.id;
            newTest.resultado.testNumber = indiceDoResultado;
            validarTeste(newTest);
        }
    }

    /**
     * Marks the session complete: disconnects, shows a toast, turns btnExecutar into the confirm
     * button and clears both cursors so that no row is highlighted. Results stay in _resultados
     * until btnExecutar submits them.
     */
    private void finalizarTestes() {
        if(dispositivo!=null) {
            dispositivo.disconnect();
            dispositivo = null;
        }
        this.ensaioActivity.btnProximo.setVisibility(View.GONE);
        Toast.makeText(this.ensaioActivity, getString(R.string.txt_todos_os_testes_foram_realizados), Toast.LENGTH_LONG).show();
        this.ensaioActivity.btnExecutar.setText(R.string.txt_confirmar);
        this.executouTodos = true;
        numeroDoTeste = -1;
        indiceDoResultado = -1;
        atualizarGrade();
    }


    /**
     * For an invalid result the user is asked: Sim repeats the same step by invoking the run
     * handler again (executouTodos is still false), Não accepts the result anyway.
     */
    private void validarTeste(ExecucaoDeTeste item) {
        ValidacaoDeTesteJAUMP validacao = new ValidacaoDeTesteJAUMP(item.resultado);
        boolean valido = validacao.TestIsValid();
        if (!valido) {
            AlertDialog alerta = new AlertDialog.Builder(this.ensaioActivity)
                    .setTitle(R.string.txt_atencao)
                    .setMessage(validacao.TestErrorMessage())
                    .setPositiveButton(R.string.txt_sim, (dialog, id) -> this.btnExecutarOnClick.onClick(null))
                    .setNegativeButton(R.string.txt_nao, (dialog, id) -> confirmarResultadoDeTeste(item)).create();
            alerta.show();
        } else {
            confirmarResultadoDeTeste(item);
        }
    }

    /**
     * Records the result, advances the result index, and either finishes or moves on. Example with
     * 3 steps: after numeroDoTeste 2 the check 2 >= 3 - 1 holds and the session ends; after step 1
     * the next handler is called directly, so the user does not have to press btnProximo.
     */
    private void confirmarResultadoDeTeste(ExecucaoDeTeste item) {
        adicionarResultado(item.resultado);
        setItemDaGrade(indiceDoResultado, item);
        atualizarGrade();
        indiceDoResultado++;
        this.ensaioActivity.btnProximo.setVisibility(View.VISIBLE);
        if (numeroDoTeste >= getTestes().size() - 1)
            finalizarTestes();
        else
        {
            this.btnProximoOnClick.onClick(null);
        }
    }

    /**
     * Collapses every group, hands the adapter a fresh copy of the grid values, then expands and
     * scrolls to the row at indiceDoResultado when it is in range; after finalizarTestes the index
     * is -1 and nothing is expanded. Does nothing until iniciar attaches an adapter.
     */
    private void atualizarGrade(){
        if (execucaoDeTesteListView.getAdapter() == null) {
            return;
        }

        int count = execucaoDeTesteListView.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            execucaoDeTesteListView.collapseGroup(i);
        }

        if(this.testeJaumpEntityAdapter != null){
            this.testeJaumpEntityAdapter.setItems(new ArrayList<ExecucaoDeTeste>(this._itemsDaGrade.values()));
            this.testeJaumpEntityAdapter.notifyDataSetChanged();
        }
        if (this.indiceDoResultado >= 0 && this.indiceDoResultado < execucaoDeTesteListView.getAdapter().getCount()) {
            execucaoDeTesteListView.expandGroup(this.indiceDoResultado);
            execucaoDeTesteListView.smoothScrollToPosition(this.indiceDoResultado);
        }
    }

    private String getString(int resId) {
        return this.ensaioActivity.getString(resId);
    }

    /**
     * Renders each grid row as a group showing step number over total steps and the test
     * description, with one detail child holding the instructions and the measured value. The row
     * at indiceDoResultado gets the primary color as background and secondary-colored text; the
     * others get a bottom line and primary-colored text.
     */
    public class TesteJaumpEntityAdapter extends CustomExpandableListAdapter<ExecucaoDeTeste> {

        public TesteJaumpEntityAdapter(AppCompatActivity _activity) {
            super(_activity);
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.fragment_item_de_ensaio_grupo, null);
            }

            TextView fragment_item_de_ensaio_grupo_txtNumero = convertView.findViewById(R.id.fragment_item_de_ensaio_grupo_txtNumero);
            TextView fragment_item_de_ensaio_grupo_txtTeste = convertView.findViewById(R.id.fragment_item_de_ensaio_grupo_txtTeste);

            ExecucaoDeTeste item = null;

            // Rows are taken by position from a copy of the grid map's values, so group positions
            // follow the map's iteration order; a position beyond the map size leaves the view
            // unfilled.
            if(groupPosition < getItensDaGrade().size())
                item = new ArrayList<ExecucaoDeTeste>(getItensDaGrade().values()).get(groupPosition);

            if(item != null) {
                // Example: a sequence with numero 3 in a 5-step list shows 3/5; numero comes from
                // the sequence, so repeated steps show the same number.
                fragment_item_de_ensaio_grupo_txtNumero.setText(item.sequencia.numero + "/" + getTestes().size());
                fragment_item_de_ensaio_grupo_txtTeste.setText(item.sequencia.descTipoDeTeste);
            }

            if(groupPosition == indiceDoResultado) {
                convertView.setBackgroundColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
                fragment_item_de_ensaio_grupo_txtNumero.setTextColor(AppContext.getInstance(ensaioActivity.context).getSecondaryColor());
                fragment_item_de_ensaio_grupo_txtTeste.setTextColor(AppContext.getInstance(ensaioActivity.context).getSecondaryColor());
            }
            else
            {
                convertView.setBackground(AppCompatResources.getDrawable(ensaioActivity.context, R.drawable.bottom_line));
                fragment_item_de_ensaio_grupo_txtNumero.setTextColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
                fragment_item_de_ensaio_grupo_txtTeste.setTextColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
            }
            return convertView;
        }

        /**
         * Builds a new InstrucaoDeEnsaioJAUMP over the eleven info fields on every bind and writes
         * the step's instructions; the result line stays empty until the step has a measured
         * value.
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.fragment_item_de_ensaio_detalhe, null);
            }

            ExecucaoDeTeste item = null;

            if(groupPosition < getItensDaGrade().size())
                item = new ArrayList<ExecucaoDeTeste>(getItensDaGrade().values()).get(groupPosition);

            if(item != null) {
                TextView fragment_item_de_ensaio_detalhe_TBL_INFO0 = convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO0);
                TextView fragment_item_de_ensaio_detalhe_TBL_INFO1 = convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO1);
                TextView fragment_item_de_ensaio_detalhe_TBL_INFO2 = convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO2);
                TextView fragment_item_de_ensaio_detalhe_TBL_INFO3 = convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO3);
                TextView fragment_item_de_ensaio_detalhe_TBL_INFO4 = convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO4);
                TextView fragment_item_de_ensaio_detalhe_TBL_INFO5 = convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO5);
                TextView fragment_item_de_ensaio_detalhe_TBL_INFO6 = convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO6);
                TextView fragment_item_de_ensaio_detalhe_TBL_INFO7 = convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO7);
                TextView fragment_item_de_ensaio_detalhe_TBL_INFO8 = convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO8);
                TextView fragment_item_de_ensaio_detalhe_TBL_INFO9 = convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO9);
                TextView fragment_item_de_ensaio_detalhe_TBL_INFO10 = convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO10);
                TextView fragment_item_de_ensaio_detalhe_txtResultado = convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_txtResultado);

                InstrucaoDeEnsaioJAUMP instrucaoDeEnsaioJAUMP =  new InstrucaoDeEnsaioJAUMP(dispositivo,
                        fragment_item_de_ensaio_detalhe_TBL_INFO0,
                        fragment_item_de_ensaio_detalhe_TBL_INFO1,
                        fragment_item_de_ensaio_detalhe_TBL_INFO2,
                        fragment_item_de_ensaio_detalhe_TBL_INFO3,
                        fragment_item_de_ensaio_detalhe_TBL_INFO4,
                        fragment_item_de_ensaio_detalhe_TBL_INFO5,
                        fragment_item_de_ensaio_detalhe_TBL_INFO6,
                        fragment_item_de_ensaio_detalhe_TBL_INFO7,
                        fragment_item_de_ensaio_detalhe_TBL_INFO8,
                        fragment_item_de_ensaio_detalhe_TBL_INFO9,
                        fragment_item_de_ensaio_detalhe_TBL_INFO10);

                instrucaoDeEnsaioJAUMP.WriteJAUMPInstructions(item.sequencia);

                if (item.resultado != null) {
                    fragment_item_de_ensaio_detalhe_txtResultado.setText(getString(R.string.txt_resultado) + ": " + item.resultado.measuredValue);
                } else {
                    fragment_item_de_ensaio_detalhe_txtResultado.setText("");
                }
            }
            return convertView;
        }

        /**
         * Each step has exactly one detail row.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }
    }


    /**
     * Dual role: after finalizarTestes it disconnects, clears the cursor, submits the results and
     * then unlocks the connection controls. Otherwise it shows progress, starts the current step
     * on the device and locks the buttons and the list until onNovoResultadoDeTeste re-enables
     * them.
     */
    private View.OnClickListener btnExecutarOnClick = view -> {
        if (executouTodos) {
            if (dispositivo != null) {
                dispositivo.disconnect();
                dispositivo = null;
            }
            numeroDoTeste = -1;
            enviarTestes();
            this.ensaioActivity.cmbTipoDeConexao.setEnabled(true);
            this.ensaioActivity.cmbDispositivos.setEnabled(true);
            this.ensaioActivity.btnListarDispositivos.setEnabled(true);

        }
        else {
            this.progressBar.setVisibility(View.VISIBLE);
            this.ensaioActivity.btnExecutar.setEnabled(false);
            // execução do teste
            ensaio.iniciarTeste(numeroDoTeste);
            this.ensaioActivity.btnProximo.setEnabled(false);
            this.execucaoDeTesteListView.setEnabled(false);
        }
    };

    /**
     * Also called directly with a null view by confirmarResultadoDeTeste to advance automatically.
     */
    private View.OnClickListener btnProximoOnClick = view -> {
        this.ensaioActivity.btnProximo.setVisibility(View.GONE);
        GoToNextJAUMPTest();
    };

    /**
     * Advances numeroDoTeste by one (turning -1 into 0 first), refreshes the grid and prepares the
     * new step; both branches do the same, and prepararTeste has no effect when the new index is
     * past the list. The first get needs a non-empty step list.
     */
    private void GoToNextJAUMPTest(){

        if (numeroDoTeste == -1) {
            numeroDoTeste = 0;
        }
        int proximoTeste = (numeroDoTeste + 1);

        SequenciaJAUMP currentTestItem = getTestes().get(numeroDoTeste);
        if (proximoTeste < getTestes().size()) {
            SequenciaJAUMP nextTestItem = getTestes().get(proximoTeste);
            numeroDoTeste = numeroDoTeste + 1;
            atualizarGrade();
            prepararTeste(false);
        }
        else
        {
            numeroDoTeste++;
            atualizarGrade();
            prepararTeste(false);
        }
    }

    /**
     * Resets results and cursors, then empties the grid; limparGrade refreshes the view once more.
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
     * Offline orders append the results to the stored EnsaioOffline, mark the matching order item
     * with a new result carrying the date, the situation, the checklist and its note, save it and
     * close the activity with RESULT_OK. Online orders send the results, the checklist and the
     * note in one InclusaoDeResultadoDeTesteJaump; on error the message is shown and the activity
     * stays open with the results kept.
     */
    private void enviarTestes() {
        if(this.ordemDeServico.offline)
        {
            EnsaioOfflineRepository ensaioOfflineRepository = new EnsaioOfflineRepository(AppContext.getInstance(ensaioActivity.context), EnsaioOffline.class);

            EnsaioOffline ensaioOffline  = ensaioOfflineRepository.get(this.ordemDeServico.id);

            ensaioOffline.testesJAUMP.addAll(getResultados());

            for (ItemDeOrdemDeServico item : ensaioOffline.ordemDeServico.itens
            ) {
                // Items are matched by id equality; every matching item gets its own result
                // object.
                if(item.id.equals(this.itemDeOrdemDeServico.id)){
                    item.resultado = new ResultadoDeTesteDeOrdemDeServico();
                    item.resultado.data = new Date();
                    item.resultado.situacao = new Tipo(3,"Executado");
                    item.resultado.checkList = ensaioActivity.checkListDoEnsaio;
                    item.resultado.observacaoDoCheckList = ensaioActivity.edtObservacaoNoCheckList.getText().toString();
                }
            }

            ensaioOfflineRepository.save(ensaioOffline);

            Toast.makeText(this.ensaioActivity, getString(R.string.txt_teste_concluido_com_sucesso), Toast.LENGTH_LONG).show();

            if (dispositivo != null) {
                dispositivo.disconnect();
                dispositivo = null;
            }

            this.ensaioActivity.setResult(Activity.RESULT_OK);
            this.ensaioActivity.finish();
        }
        else {
            InclusaoDeResultadoDeTesteJaump testeJaump = new InclusaoDeResultadoDeTesteJaump();
            testeJaump.testes = Convert.toArray(getResultados());
            testeJaump.checkList = (CheckListDoEnsaio[]) this.ensaioActivity.checkListDoEnsaio.toArray(new CheckListDoEnsaio[0]);
            testeJaump.observacaoDoCheckList = this.ensaioActivity.edtObservacaoNoCheckList.getText().toString();
            Result<ResultadoDeTesteDeOrdemDeServico> result = this.testeJaumpController.enviarTestes(testeJaump);
            if (result.isError()) {
                ShowError.show(this.ensaioActivity, result.toError().getError().getMessage());
                return;
            }
            Toast.makeText(this.ensaioActivity, getString(R.string.txt_teste_concluido_com_sucesso), Toast.LENGTH_LONG).show();

            if (dispositivo != null) {
                dispositivo.disconnect();
                dispositivo = null;
            }

            // Keeps the server's returned result on the activity's item before finishing.
            this.itemDeOrdemDeServico.resultado = result.getData();
            this.ensaioActivity.setResult(Activity.RESULT_OK);
            this.ensaioActivity.finish();
        }
    }

    /*
    Classe parcial para tratar a mensagem para o usuário caso necessário
    */
    class UserMessages
    {
        private String GetJAUMPUserMessage(SequenciaJAUMP sequencia)
        {
            return null;
        }
    }

    /*
    Classe que representa a entidade de teste exibida ao lado do número do teste
    */
    class ExecucaoDeTeste
    {
        public SequenciaJAUMP sequencia;
        public InstrucaoDeEnsaioJAUMP instrucao;
        /**
         * Null until the device callback delivers a measurement.
         */
        public TesteJAUMP resultado;
    }
}

/*
 * Runs an ABI test sequence for one service-order item and shows each step in an expandable list.
 * The constructor loads the item's sequence group, from the stored offline test record or from the
 * server controller, and sorts its tests by number. iniciar waits for the checklist, connects a
 * DispositivoABI100 and prepares test 0. From there each test follows the same path: prepararTeste
 * adds a row and configures the device, the callback posts the row to novoResultadoDeTeste, and
 * the observer validates and confirms the result, which advances to the next test. After the last
 * test, the Executar button switches to confirm, and the next click saves the results offline or
 * sends them to the server. numeroDoTeste, indiceDoResultado, _itemsDaGrade and _resultados carry
 * the run's state between these steps.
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
import br.ind.neos.sun.devices.abi.DispositivoABI;
import br.ind.neos.sun.devices.abi.DispositivoABI100;
import br.ind.neos.sun.devices.abi.EnsaioABI;
import br.ind.neos.sun.devices.abi.SequenciaABI;
import br.ind.neos.sun.devices.abi.TesteABI;
import br.ind.neos.sun.domain.controller.SequenciaAbiController;
import br.ind.neos.sun.domain.controller.TesteAbiController;
import br.ind.neos.sun.domain.model.Analisador;
import br.ind.neos.sun.domain.model.CheckListDoEnsaio;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.InclusaoDeResultadoDeTesteAbi;
import br.ind.neos.sun.domain.model.ItemDeOrdemDeServico;
import br.ind.neos.sun.domain.model.OrdemDeServico;
import br.ind.neos.sun.domain.model.ResultadoDeTesteDeOrdemDeServico;
import br.ind.neos.sun.domain.model.SequenciaAbiGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.ValidacaoDeTesteABI;
import br.ind.neos.sun.framework.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ExecucaoDeEnsaioABI implements IExecucaoDeEnsaio {
    /**
     * Builds the dialog text that asks the operator to set the device to a sequence's settings.
     */
    class UserMessages {
        /**
         * Returns an empty string for a null sequence, which makes prepararTeste skip the dialog.
         * The desc fields it reads are filled by fillDescription, which prepararTeste calls first.
         */
        private String GetABIUserMessage(SequenciaABI sequencia) {
            String msg = "";
            if (sequencia != null) {
                msg = "Para continuar o ensaio altere as configurações para:\n\n" +
                    "Tipo de teste: " +
                        sequencia.descTipoDeTeste +
                        "\nModo Bisturi: " +
                        sequencia.descModoBisturi +
                        "\nTipo de carga: " +
                        sequencia.descTipoCarga +
                        "\nCarga: " +
                        sequencia.carga + "Ω\n";
                // tipoDeTeste 0 adds a power line in W; any other value adds the leakage limit in
                // mA instead.
                if (sequencia.tipoDeTeste == 0) {
                    msg += "Potência: " + sequencia.potencia + "W\n\n";
                }
                else {
                    msg += "Limite Fuga: " + sequencia.limiteFuga + "mA\n\n";
                }
                msg += "Ao pressionar \"OK\" o ensaio continuará a ser executado normalmente.";
            }
            return msg;
        }
    }

    /**
     * Index into the sorted _testes of the current test; -1 means no test is active, as before
     * iniciar, after finalizarTestes or limparTela, and after the confirm click.
     */
    int numeroDoTeste = -1;
    /**
     * Carries a row from the device callback to onNovoResultadoDeTeste; postValue delivers it to
     * the observer on the main thread, whichever thread the callback uses.
     */
    MutableLiveData<ExecucaoDeTeste> novoResultadoDeTeste = new MutableLiveData<>(null);
    /**
     * Key of the current row in _itemsDaGrade and the testNumber stamped on its result; it
     * advances only when a result is confirmed, so a repeated test keeps the same row.
     */
    int indiceDoResultado = -1;
    /**
     * Set only by finalizarTestes; from then on a click on btnExecutar saves the run instead of
     * starting a test, and nothing in this class sets it back.
     */
    boolean executouTodos = false;
    /**
     * Recreated by each iniciar; it configures and starts tests on dispositivo.
     */
    EnsaioABI ensaio;

    BaseEnsaioActivity ensaioActivity;
    DispositivoABI dispositivo;
    ICommunicationInterface communicationInterface;

    /**
     * Confirmed results in the order they were confirmed; enviarTestes sends or stores exactly
     * this list.
     */
    List<TesteABI> _resultados = new ArrayList<>();
    List<TesteABI> getResultados() {
        return _resultados;
    }
    void limparResultados() {
        _resultados.clear();
    }
    void adicionarResultado(TesteABI resultado) { _resultados.add(resultado);}

    /**
     * Grid rows keyed by indiceDoResultado; the adapter reads them by position in a copy of
     * values().
     */
    HashMap<Integer, ExecucaoDeTeste> _itemsDaGrade = new HashMap<>();
    HashMap<Integer, ExecucaoDeTeste> getItensDaGrade() {
        return _itemsDaGrade;
    }
    /**
     * A null execution is still stored as a null value under the key, so that key keeps counting
     * toward the grid size, and the adapter views leave such a row's text untouched.
     */
    void setItemDaGrade(int key, ExecucaoDeTeste execucao) {
        if (execucao == null) {
            _itemsDaGrade.remove(key);
            _itemsDaGrade.put(key, execucao);
        }
        else {
            _itemsDaGrade.put(key, execucao);
        }
    }
    ExecucaoDeTeste getItemDaGrade(int key) {
        return _itemsDaGrade.get(key);
    }

    /**
     * Set at the end of iniciar; until then onNovoResultadoDeTeste ignores deliveries. Because
     * postValue delivers later on the main thread, setting it after prepararTeste still comes
     * before the first delivery.
     */
    boolean telaIniciada = false;
    /**
     * Filled by iniciar to place the group expand indicator in the last 120 dp of the display
     * width.
     */
    Display defaultDisplay = null;
    Point defaultDisplaySize = null;
    int defaultDisplayWidth = 0;
    DisplayMetrics displayMetrics = null;
    int defaultDisplayPixels = 0;
    // Varaveis de entidades
    OrdemDeServico ordemDeServico;
    ItemDeOrdemDeServico itemDeOrdemDeServico;
    TesteAbiController testeAbiController;
    /**
     * Kept by setTestes together with the copied test list.
     */
    SequenciaAbiGrupo _sequenciaGrupo;
    Analisador analisador;
    // Controles de tela
    TesteAbiEntityAdapter testeAbiEntityAdapter;
    ExpandableListView execucaoDeTesteListView;
    ProgressBar progressBar;

    /**
     * Tests of the selected group sorted ascending by numero; setTestes appends to this list
     * rather than replacing it.
     */
    List<SequenciaABI> _testes = new ArrayList<>();
    List<SequenciaABI> getTestes() { return _testes; }
    /**
     * Copies the group's items, sorts them and hands the group to the activity's checklist. For
     * example, numeros 3, 1, 2 become 1, 2, 3, so numeroDoTeste 0 refers to numero 1.
     */
    void setTestes(SequenciaAbiGrupo sequenciaGrupo){
        _sequenciaGrupo = sequenciaGrupo;
        for (SequenciaABI sequencia: sequenciaGrupo.itens) {
            _testes.add(sequencia);
        }
        // List.sort is stable, so tests with equal numero keep their order from the group.
        _testes.sort((sequenciaA, sequenciaB) -> {
            if (sequenciaA.numero > sequenciaB.numero)
                return 1;
            else if (sequenciaA.numero == sequenciaB.numero)
                return 0;
            else
                return -1;
        });
        ensaioActivity.setCheckList(sequenciaGrupo);
    }

    /**
     * The constructor loads the sequence; iniciar then either shows the checklist or connects and
     * prepares the first test.
     */
    public static IExecucaoDeEnsaio executar(BaseEnsaioActivity ensaioActivity) {
        ExecucaoDeEnsaioABI execucaoDeEnsaioAbi = new ExecucaoDeEnsaioABI(ensaioActivity);
        execucaoDeEnsaioAbi.iniciar();
        return execucaoDeEnsaioAbi;
    }

    /**
     * Needs the activity's ordemDeServico, itemDeOrdemDeServico, analisador and communication
     * interface set beforehand. It wires the buttons and the result observer before loading the
     * sequence.
     */
    public ExecucaoDeEnsaioABI(BaseEnsaioActivity ensaioActivity) {
        this.ensaioActivity = ensaioActivity;
        communicationInterface = ensaioActivity.getCommunicationInterface();
        ordemDeServico = ensaioActivity.ordemDeServico;
        itemDeOrdemDeServico = ensaioActivity.itemDeOrdemDeServico;
        // Atribuindo eventos à tela
        ensaioActivity.btnExecutar.setOnClickListener(btnExecutarOnClick);
        ensaioActivity.btnProximo.setOnClickListener(btnProximoOnClick);
        // The observer is bound to the activity's lifecycle, so rows are delivered only while the
        // activity is at least started.
        novoResultadoDeTeste.observe(ensaioActivity, execucao -> onNovoResultadoDeTeste(execucao));

        testeAbiController = new TesteAbiController(AppContext.getInstance(this.ensaioActivity.context));
        execucaoDeTesteListView = ensaioActivity.findViewById(R.id.ActivityEnsaio_lista);
        progressBar = ensaioActivity.findViewById(R.id.ActivityEnsaio_progressBar);
        analisador = ensaioActivity.analisador;

        // Runs last because setTestes calls ensaioActivity.setCheckList and needs the activity
        // fields read above.
        definirSequencia();
    }

    @Override
    public void interromper() {
        // Limpa variáveis da execução
        limparResultados();
        limparGrade();
        limparTela();
        // Remove os eventos dos botões executar e próximo|repetir e esconde o botão iniciar
        ensaioActivity.btnExecutar.setOnClickListener(null);
        ensaioActivity.btnProximo.setOnClickListener(null);
        ensaioActivity.btnIniciarTestes.setText(R.string.txt_iniciar);
        ensaioActivity.btnIniciarTestes.setVisibility(View.GONE);
        // Esconde lista
        this.execucaoDeTesteListView.setVisibility(View.GONE);
        // Esconde status lista
        ensaioActivity.pnlStatus.setVisibility(View.GONE);
        // Esconde progress bar
        progressBar.setVisibility(View.GONE);
        // Habilita o botão executar
        ensaioActivity.btnExecutar.setEnabled(true);

        if (dispositivo != null) {
            dispositivo.disconnect();
            dispositivo = null;
        }
    }

    @Override
    public void desconectar() {
        interromper();
        // Habilita os botões de conexão
        ensaioActivity.cmbTipoDeConexao.setEnabled(true);
        ensaioActivity.cmbDispositivos.setEnabled(true);
        ensaioActivity.cmbDispositivos.setSelection(0);
        ensaioActivity.btnListarDispositivos.setVisibility(View.VISIBLE);
        ensaioActivity.btnInterromperEDesconectar.setVisibility(View.GONE);
        ensaioActivity.btnIniciarTestes.setText(R.string.txt_iniciar);
        ensaioActivity.btnIniciarTestes.setVisibility(View.GONE);
    }

    /**
     * Offline orders pick the group from the stored EnsaioOffline; online orders fetch it through
     * the controller. On an error, or when no group matches, _testes stays empty, and iniciar
     * later reports that no tests are registered.
     */
    protected void definirSequencia() {
        if (ordemDeServico.offline) {
            EnsaioOfflineRepository repository = new EnsaioOfflineRepository(AppContext.getInstance(ensaioActivity.context), EnsaioOffline.class);
            EnsaioOffline ensaioOffline = repository.get(ordemDeServico.id);
            SequenciaAbiGrupo sequenciaAbiSelecionada = null;
            // If no group matches the item's sequence id, no tests are set. When several match, the
            // last one wins.
            for (SequenciaAbiGrupo sequenciaAbiGrupo : ensaioOffline.sequenciasABI) {
                if (sequenciaAbiGrupo.id == itemDeOrdemDeServico.sequencia.id) {
                    sequenciaAbiSelecionada = sequenciaAbiGrupo;
                }
            }
            if (sequenciaAbiSelecionada == null) return;
            setTestes(sequenciaAbiSelecionada);
        }
        else {
            SequenciaAbiController sequenciaAbiController = new SequenciaAbiController(AppContext.getInstance(ensaioActivity.context));
            Result<SequenciaAbiGrupo> resultSequenciaGrupo = sequenciaAbiController.get(itemDeOrdemDeServico.sequencia.id);
            if (resultSequenciaGrupo.isError()) {
                ShowError.show(ensaioActivity, resultSequenciaGrupo.toError().getError().getMessage());
                return;
            }
            setTestes(resultSequenciaGrupo.getData());
        }
    }

    /**
     * Re-enters itself through the checklist close callback, so the connection starts only after
     * the checklist is filled. Each call resets the screen, builds a new adapter and EnsaioABI,
     * connects and queries the device, then prepares test 0 without skipping the settings dialog.
     */
    private void iniciar() {
        // Se o checklist ainda não foi preenchido
        if (!ensaioActivity.preencheuOCheckList) {
            // Atribui um evento ao fechar o checklist para que a conexão comece a ser feita assim que o checklist fosse fechado
            ensaioActivity.mostrarCheckList(() -> {
                iniciar();
                return null;
            });
            return;
        }

        // Drops any earlier device, so pressing the button relabelled Reiniciar reconnects from
        // scratch.
        if (dispositivo != null) {
            dispositivo.disconnect();
            dispositivo = null;
        }

        ensaioActivity.cmbTipoDeConexao.setEnabled(false);
        ensaioActivity.cmbDispositivos.setEnabled(false);
        // Esconde o botão listar dispositivos e mostra os outros botões de conexão
        ensaioActivity.btnListarDispositivos.setVisibility(View.GONE);
        ensaioActivity.btnInterromperEDesconectar.setVisibility(View.VISIBLE);
        ensaioActivity.btnIniciarTestes.setText(R.string.txt_reiniciar);
        // Mostra a lista
        execucaoDeTesteListView.setVisibility(View.VISIBLE);

        defaultDisplay = ensaioActivity.getWindowManager().getDefaultDisplay();
        defaultDisplaySize = new Point();
        defaultDisplay.getSize(defaultDisplaySize);
        defaultDisplayWidth = defaultDisplaySize.x;

        displayMetrics = ensaioActivity.getResources().getDisplayMetrics();
        // Converts 120 dp to pixels. At density 2.0 this is 240 px, so on a 1080 px wide display
        // the indicator spans 840 to 1080.
        defaultDisplayPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, displayMetrics);
        // setIndicatorBoundsRelative exists only from API 18 (JELLY_BEAN_MR2), so older versions
        // use the absolute variant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            execucaoDeTesteListView.setIndicatorBounds(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
        } else {
            execucaoDeTesteListView.setIndicatorBoundsRelative(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
        }

        ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));
        ensaioActivity.btnProximo.setVisibility(View.GONE);
        this.testeAbiEntityAdapter = new TesteAbiEntityAdapter(ensaioActivity);
        this.execucaoDeTesteListView.setAdapter(testeAbiEntityAdapter);
        ensaioActivity.pnlStatus.setVisibility(View.VISIBLE);

        limparResultados();
        limparGrade();

        ensaio = new EnsaioABI();

        // Inicializa o ensaio
        if (this.dispositivo != null) {
            ShowError.show(ensaioActivity, "Dispositivo já conectado.");
            return;
        }

        // The device is connected and asked for its data before the test count is checked, so an
        // empty sequence leaves it connected until interromper or desconectar.
        this.dispositivo = new DispositivoABI100(communicationInterface);
        this.dispositivo.connect();
        DeviceProtocol.requestDeviceData(this.dispositivo);

        // Stops with telaIniciada still false, so no result delivery is handled.
        if (getTestes().size() == 0) {
            ShowError.show(ensaioActivity, ensaioActivity.getString(R.string.txt_nenhum_teste_cadastrado_nesta_sequencia));
            return;
        }

        // Define o numero do teste para 0
        this.numeroDoTeste = 0;
        this.indiceDoResultado = 0;
        // Passing false shows the settings dialog for the first test.
        prepararTeste(false);
        telaIniciada = true;
    }

    /**
     * Empties the rows and refreshes the adapter so the list shows nothing.
     */
    void limparGrade() {
        _itemsDaGrade.clear();
        atualizarGrade();
    }

    /**
     * Adds a row without a result for the current test, then configures the device, either after
     * the user presses OK in the settings dialog, which cannot be cancelled, or right away. The
     * row's resultado is set from the device callback and delivered
     * through novoResultadoDeTeste.
     */
    private void prepararTeste(boolean evitarConfirmacao) {
        // Não há mais testes a preparar
        if (numeroDoTeste >= this.getTestes().size()) {
            return;
        }

        // fillDescription fills the desc fields that the dialog and the row views display.
        SequenciaABI sequencia = this.getTestes().get(numeroDoTeste);
        sequencia.fillDescription();

        ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));

        // The row starts with a null result, so it shows the instructions before any measurement.
        final ExecucaoDeTeste execucaoDeTeste = new ExecucaoDeTeste();
        execucaoDeTeste.sequencia = sequencia;
        execucaoDeTeste.resultado = null;
        // Adiciona esta instrução à lista, para que apareça abaixo do último teste na tela.
        this.setItemDaGrade(indiceDoResultado, execucaoDeTeste);
        // Atualiza a lista na tela.
        atualizarGrade();

        UserMessages userMessages = new UserMessages();
        // The message is empty only for a null sequence, so in practice the dialog appears unless
        // evitarConfirmacao is true.
        String msg = userMessages.GetABIUserMessage(sequencia);
        // Se for para mostrar confirmação da configuração do teste
        if (!evitarConfirmacao && msg != null && !msg.isEmpty()) {
            // Cria um dialog para avisar ao usuário
            new AlertDialog.Builder(ensaioActivity)
                .setTitle("ALTERAR CONFIGURAÇÃO")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.txt_ok, (dialog, which) -> ensaio.configurarTeste(dispositivo, sequencia, resultado -> {
                    execucaoDeTeste.resultado = resultado;
                    novoResultadoDeTeste.postValue(execucaoDeTeste);
                }))
                .create().show();
        }
        else {
            // Prepara o dispositivo para iniciar o teste, e depois notifica informando o resultado deste teste.
            ensaio.configurarTeste(dispositivo, sequencia, resultado -> {
                execucaoDeTeste.resultado = resultado;
                novoResultadoDeTeste.postValue(execucaoDeTeste);
            });
        }
    }

    /**
     * Re-enables the controls that the Executar click disabled. A non-null result gets the
     * analyser id, the item id and the row index, then goes to validation; a null result only
     * restores the controls.
     */
    private void onNovoResultadoDeTeste(ExecucaoDeTeste execucao) {
        if (!telaIniciada)
            return;

        progressBar.setVisibility(View.GONE);
        ensaioActivity.btnExecutar.setEnabled(true);
        ensaioActivity.btnProximo.setEnabled(true);
        ensaioActivity.btnExecutar.setEnabled(true);
        this.execucaoDeTesteListView.setEnabled(true);

        if (execucao.resultado != null) {
            execucao.resultado.deviceId = analisador.id;
            execucao.resultado.testGroup = itemDeOrdemDeServico.id;
            // testNumber is the grid row index, not the sequence numero; after two confirmed
            // results the third gets testNumber 2.
            execucao.resultado.testNumber = indiceDoResultado;
            validarTeste(execucao);
        }
    }

    /**
     * Disconnects, turns Executar into Confirmar and sets both indexes to -1, so the grid refresh
     * expands and highlights no row.
     */
    private void finalizarTestes() {
        if (dispositivo != null) {
            dispositivo.disconnect();
            dispositivo = null;
        }

        ensaioActivity.btnProximo.setVisibility(View.GONE);
        Toast.makeText(ensaioActivity, getString(R.string.txt_todos_os_testes_foram_realizados), Toast.LENGTH_LONG).show();
        // Altera o botão executar para confirmar
        ensaioActivity.btnExecutar.setText(R.string.txt_confirmar);
        executouTodos = true;
        numeroDoTeste = -1;
        indiceDoResultado = -1;
        atualizarGrade();
    }

    /**
     * An invalid result opens a question. Sim fires btnExecutarOnClick with a null view, which
     * repeats the test at the same numeroDoTeste; Não confirms the invalid result anyway. Because
     * this dialog can be cancelled, dismissing it confirms nothing. Valid results are confirmed
     * directly.
     */
    private void validarTeste(ExecucaoDeTeste execucao) {
        // Validação do resultado
        ValidacaoDeTesteABI validacao = new ValidacaoDeTesteABI(execucao.resultado);
        // Se o teste foi inválido
        if (!validacao.TestIsValid()) {
            // Abre dialog segundo se deseja refazer o último teste
            new AlertDialog.Builder(ensaioActivity)
                .setTitle(R.string.txt_atencao)
                .setMessage(validacao.TestErrorMessage())
                .setPositiveButton(R.string.txt_sim, (dialogInterface, which) -> btnExecutarOnClick.onClick(null))
                .setNegativeButton(R.string.txt_nao, (dialogInterface, which) -> {
                    confirmarResultadoDeTeste(execucao);
                })
                .create().show();
        }
        else {
            confirmarResultadoDeTeste(execucao);
        }
    }

    /**
     * Stores the result, updates the row and advances indiceDoResultado. With 3 tests and
     * numeroDoTeste at 2, 2 >= 2 finishes the run; otherwise the Próximo handler is called
     * directly and moves on to the next test without waiting for a click.
     */
    private void confirmarResultadoDeTeste(ExecucaoDeTeste execucao) {
        adicionarResultado(execucao.resultado);
        // Seta na grade o resultado deste teste, com a observação de que este teste já foi OK.
        setItemDaGrade(indiceDoResultado, execucao);
        // Atualiza a grade na tela
        atualizarGrade();
        // Aumenta o indice do resultado.
        indiceDoResultado++;
        ensaioActivity.btnProximo.setVisibility(View.VISIBLE);
        // Se foram feitos todos os testes
        if (numeroDoTeste >= this.getTestes().size() - 1) {
            finalizarTestes();
        }
        else {
            this.btnProximoOnClick.onClick(null);
        }
    }


    /**
     * Does nothing until iniciar has set an adapter. It collapses every group, pushes a fresh copy
     * of the rows and expands and scrolls to the current row when its index is in range.
     */
    private void atualizarGrade() {
        if (execucaoDeTesteListView.getAdapter() == null)
            return;

        // Fecha todas as linhas expandidas
        for (int i = 0; i < execucaoDeTesteListView.getAdapter().getCount(); i++) {
            execucaoDeTesteListView.collapseGroup(i);
        }

        if (this.testeAbiEntityAdapter != null) {
            // The adapter receives a copy, so later changes to _itemsDaGrade show only after the
            // next refresh.
            this.testeAbiEntityAdapter.setItems(new ArrayList<>(this._itemsDaGrade.values()));
            this.testeAbiEntityAdapter.notifyDataSetChanged();
        }

        // Expande a linha referente ao resultado do último teste
        if (indiceDoResultado >= 0 && indiceDoResultado < execucaoDeTesteListView.getAdapter().getCount()) {
            execucaoDeTesteListView.expandGroup(indiceDoResultado);
            execucaoDeTesteListView.smoothScrollToPosition(indiceDoResultado);
        }
    }

    /**
     * Shortcut for reading a string resource through the activity.
     */
    private String getString(int id) {
        return ensaioActivity.getString(id);
    }

    /**
     * Evento de clique confirmar no botão executar teste no ensaio ABI.
     */
    private View.OnClickListener btnExecutarOnClick = view -> {
        // Se este evento foi disparado para confirmar e finalizar os testes
        if (executouTodos)
        {
            // On success enviarTestes finishes the activity; on an online error the activity stays
            // open with the device already released.
            if (dispositivo != null) {
                dispositivo.disconnect();
                dispositivo = null;
            }

            numeroDoTeste = -1;
            // Salva os testes para a base de dados e avisa ao usuário do sucesso.
            enviarTestes();
            // Habilita os botões de escolha do dispositivo
            ensaioActivity.cmbTipoDeConexao.setEnabled(true);
            ensaioActivity.cmbDispositivos.setEnabled(true);
            ensaioActivity.btnListarDispositivos.setEnabled(true);
        } else {
            // Locks the buttons and list while the test runs; onNovoResultadoDeTeste unlocks them
            // when a result arrives.
            progressBar.setVisibility(View.VISIBLE);
            ensaioActivity.btnExecutar.setEnabled(false);
            ensaio.iniciarTeste(numeroDoTeste);
            ensaioActivity.btnProximo.setEnabled(false);
            execucaoDeTesteListView.setEnabled(false);
        }
    };

    /**
     * Evento de clique no botão próximo ou repetir no ensaio ABI.
     */
    private View.OnClickListener btnProximoOnClick = view -> {
        ensaioActivity.btnProximo.setVisibility(View.GONE);
        GoToNextABITest();
    };

    /**
     * Treats -1 as 0, reads the ABI configuration from the device, then moves numeroDoTeste
     * forward by one, refreshes the grid and prepares that test. For example, with 3 tests, 1
     * becomes 2. Past the end, prepararTeste returns without adding a row.
     */
    private void GoToNextABITest()
    {
        if (numeroDoTeste == -1)
            numeroDoTeste = 0;

        // Requires a connected dispositivo; after finalizarTestes or interromper it is null and
        // this call throws a NullPointerException.
        this.dispositivo.readAbiConfig();
        int abiConfig = this.dispositivo.abiConfig;

        int nextIdx = numeroDoTeste + 1;
        SequenciaABI currTest = this.getTestes().get(numeroDoTeste);

        if (nextIdx < this.getTestes().size()) {
            SequenciaABI nextTest = this.getTestes().get(nextIdx);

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
     * Limpa todos os dados da tela de testes.
     */
    void limparTela() {
        limparResultados();
        numeroDoTeste = -1;
        indiceDoResultado = -1;
        atualizarGrade();
        limparGrade();
    }

    /**
     * Envia os testes para a API, ou salva no ensaio offline.
     */
    private void enviarTestes() {
        if (this.ordemDeServico.offline) {
            EnsaioOfflineRepository repository = new EnsaioOfflineRepository(AppContext.getInstance(ensaioActivity.context), EnsaioOffline.class);
            EnsaioOffline ensaioOffline = repository.get(ordemDeServico.id);
            ensaioOffline.testesABI.addAll(getResultados());
            for (ItemDeOrdemDeServico item : ensaioOffline.ordemDeServico.itens) {
                if (item.id.equals(itemDeOrdemDeServico.id)) {
                    item.resultado = new ResultadoDeTesteDeOrdemDeServico();
                    item.resultado.data = new Date();
                    // Type 3 labelled Executado marks the item as run in the offline record.
                    item.resultado.situacao = new Tipo(3, "Executado");
                    item.resultado.checkList = ensaioActivity.checkListDoEnsaio;
                    item.resultado.observacaoDoCheckList = ensaioActivity.edtObservacaoNoCheckList.getText().toString();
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
        }
        else {
            InclusaoDeResultadoDeTesteAbi dto = new InclusaoDeResultadoDeTesteAbi();
            dto.testes = Convert.toArray(getResultados());
            // checkListDoEnsaio is converted to an array because the DTO field expects one.
            dto.checkList = (CheckListDoEnsaio[]) ensaioActivity.checkListDoEnsaio.toArray(new CheckListDoEnsaio[0]);
            dto.observacaoDoCheckList = ensaioActivity.edtObservacaoNoCheckList.getText().toString();

            Result<ResultadoDeTesteDeOrdemDeServico> result = testeAbiController.enviarTestes(dto);
            if (result.isError()) {
                ShowError.show(ensaioActivity, result.toError().getError().getMessage());
                return;
            }

            Toast.makeText(ensaioActivity, getString(R.string.txt_teste_concluido_com_sucesso), Toast.LENGTH_LONG).show();

            if (dispositivo != null) {
                dispositivo.disconnect();
                dispositivo = null;
            }

            // Stores the server's result on the item object the activity holds before the activity
            // finishes.
            itemDeOrdemDeServico.resultado = result.getData();

            ensaioActivity.setResult(Activity.RESULT_OK);
            ensaioActivity.finish();
        }
    }

    /**
     * Shows one group per grid row and one detail child under each. Both views look up the row by
     * position in a fresh copy of _itemsDaGrade.values().
     */
    public class TesteAbiEntityAdapter extends CustomExpandableListAdapter<ExecucaoDeTeste> {
        public TesteAbiEntityAdapter(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each row has exactly one child, the panel with its instructions and result.
            return 1;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = convertView;

            // Inflates a new layout only when no recycled view is passed in.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.fragment_item_de_ensaio_detalhe, null);
            }

            ExecucaoDeTeste execucaoDeTeste = null;
            // A position beyond the map size leaves the recycled view's text unchanged.
            if (groupPosition < _itemsDaGrade.size()) {
                execucaoDeTeste = new ArrayList<>(_itemsDaGrade.values()).get(groupPosition);
            }

            if (execucaoDeTeste != null) {
                TextView 
                txtTesteABItblINFO0 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO0),
                txtTesteABItblINFO1 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO1),
                txtTesteABItblINFO2 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO2),
                txtTesteABItblINFO3 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO3),
                txtTesteABItblINFO4 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO4),
                txtTesteABItblINFO5 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO5),
                txtTesteABItblINFO6 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO6),
                txtTesteABItblINFO7 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO7),
                txtTesteABItblINFO8 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO8),
                txtTesteABItblINFO9 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO9),
                txtTesteABItblINFO10 = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO10),
                txtTesteABIresultado = view.findViewById(R.id.fragment_item_de_ensaio_detalhe_txtResultado);

                // Writes the sequence's instructions into the eleven INFO text fields, using the
                // current device.
                InstrucaoDeEnsaioABI instrucao = new InstrucaoDeEnsaioABI(dispositivo, txtTesteABItblINFO0, txtTesteABItblINFO1, txtTesteABItblINFO2, txtTesteABItblINFO3, txtTesteABItblINFO4, txtTesteABItblINFO5, txtTesteABItblINFO6, txtTesteABItblINFO7, txtTesteABItblINFO8, txtTesteABItblINFO9, txtTesteABItblINFO10);
                instrucao.WriteABIInstructions(execucaoDeTeste.sequencia);

                // Shows the measured power once a result exists and clears the text while the row
                // is still waiting.
                if (execucaoDeTeste.resultado != null)
                    txtTesteABIresultado.setText(getString(R.string.txt_resultado) + ": " + execucaoDeTeste.resultado.measuredPower);
                else
                    txtTesteABIresultado.setText("");
            }

            return view;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.fragment_item_de_ensaio_grupo, null);
            }

            TextView
            txtNumero = view.findViewById(R.id.fragment_item_de_ensaio_grupo_txtNumero),
            txtDescricao = view.findViewById(R.id.fragment_item_de_ensaio_grupo_txtTeste);

            ExecucaoDeTeste execucaoDeTeste = null;
            if (groupPosition < _itemsDaGrade.size()) {
                execucaoDeTeste = new ArrayList<>(_itemsDaGrade.values()).get(groupPosition);
            }

            if (execucaoDeTeste != null) {
                // Shows the sequence numero over the test count, for example 2/5 for numero 2 in a
                // five-test sequence.
                txtNumero.setText((execucaoDeTeste.sequencia.numero) + "/" + getTestes().size());
                txtDescricao.setText(execucaoDeTeste.sequencia.descTipoDeTeste);
            }
            // Pinta a linha do resultado com a cor primária
            if (groupPosition == indiceDoResultado) {
                view.setBackgroundColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
                txtNumero.setTextColor(AppContext.getInstance(ensaioActivity.context).getSecondaryColor());
                txtDescricao.setTextColor(AppContext.getInstance(ensaioActivity.context).getSecondaryColor());
            }
            else {
                view.setBackground(AppCompatResources.getDrawable(ensaioActivity.context, R.drawable.bottom_line));
                txtNumero.setTextColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
                txtDescricao.setTextColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
            }

            return view;
        }
    }

    /**
     * One grid row: the sequence to run and its device result, which stays null until the
     * configuration callback fills it.
     */
    class ExecucaoDeTeste {
        public InstrucaoDeEnsaioABI instrucao;
        public SequenciaABI sequencia;
        public TesteABI resultado;
    }
}

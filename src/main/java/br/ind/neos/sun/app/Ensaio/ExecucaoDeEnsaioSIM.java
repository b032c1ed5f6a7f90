/*
 * Drives one simulator test session on an Android screen, from loading the test sequence to
 * sending the confirmed results. The constructor loads the sequence and binds the Execute and Next
 * buttons; iniciar connects the device and shows the first test. Each test then runs in the same
 * order: prepararTeste configures it, Execute starts it, and the confirm button in the expanded
 * row fills the digit fields read by EnsaioSIM. The result comes back through novoResultadoDeTeste
 * and is validated and stored before the next test is prepared. The counters numeroDoTeste,
 * indiceDoResultado and indiceDaConfiguracaoEnviada are shared by the buttons, the adapter and the
 * result handler, and together they decide which row is highlighted and which row shows the input
 * panel.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.CustomExpandableListAdapter;
import br.ind.neos.sun.app.DoubleFieldTextWatcher;
import br.ind.neos.sun.app.IntegerFieldTextWatcher;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.SpinnerOption;
import br.ind.neos.sun.app.SpinnerOptions;
import br.ind.neos.sun.app.config.CommunicationInterfaceForTests;
import br.ind.neos.sun.app.data.EnsaioOfflineRepository;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.devices.DeviceProtocol;
import br.ind.neos.sun.devices.ICommunicationInterface;
import br.ind.neos.sun.devices.sim.DispositivoSIM;
import br.ind.neos.sun.devices.sim.EnsaioSIM;
import br.ind.neos.sun.devices.sim.SequenciaSIM;
import br.ind.neos.sun.devices.sim.TesteSIM;
import br.ind.neos.sun.domain.controller.SequenciaSimController;
import br.ind.neos.sun.domain.controller.TesteSimController;
import br.ind.neos.sun.domain.model.Analisador;
import br.ind.neos.sun.domain.model.CheckListDoEnsaio;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.InclusaoDeResultadoDeTesteSim;
import br.ind.neos.sun.domain.model.ItemDeOrdemDeServico;
import br.ind.neos.sun.domain.model.OrdemDeServico;
import br.ind.neos.sun.domain.model.ResultadoDeTesteDeOrdemDeServico;
import br.ind.neos.sun.domain.model.SequenciaSimGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.ValidacaoDeTesteSIM;
import br.ind.neos.sun.framework.Convert;
import br.ind.neos.sun.framework.Formatter;
import br.ind.neos.sun.framework.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ExecucaoDeEnsaioSIM implements IExecucaoDeEnsaio {
  /**
   * Carries each finished test from the device callback to the UI. postValue can be called from
   * any thread and the observer registered in the constructor runs on the main thread, so button
   * and list updates in onNovoResultadoDeTeste are made there.
   */
  MutableLiveData<ExecucaoDeTeste> novoResultadoDeTeste = new MutableLiveData<>(null);
  // region Ensaio objects
  BaseEnsaioActivity ensaioActivity;
  EnsaioSIM ensaio;
  DispositivoSIM dispositivo;
  /**
   * numeroDoTeste indexes the expanded test list, indiceDoResultado is the grid row being filled,
   * and indiceDaConfiguracaoEnviada is the row whose input panel is open. -1 means none for each.
   * The first two start at 0 together and each rises by one per confirmed test, so the row index
   * and the test index stay equal.
   */
  int numeroDoTeste = -1, indiceDoResultado = -1, indiceDaConfiguracaoEnviada = -1;
  /**
   * Set once every test has a result; it turns the Execute button into the confirm-and-send
   * action.
   */
  boolean executouTodos = false;
  SequenciaSimGrupo _sequenciaGrupo;
  List<TesteSIM> _resultados = new ArrayList<>();
  /**
   * Grid rows keyed by result index. The adapter reads them by their position in values(), not by
   * key.
   */
  HashMap<Integer, ExecucaoDeTeste> _itemsDaGrade = new HashMap<>();
  /**
   * Results are ignored in onNovoResultadoDeTeste until iniciar has finished setting up the
   * screen.
   */
  boolean telaIniciada = false;
  // endregion
  // region Ref. da quantidade de pixels de uma área da tela
  Display defaultDisplay = null;
  Point defaultDisplaySize = null;
  int defaultDisplayWidth = 0;
  DisplayMetrics displayMetrics = null;
  int defaultDisplayPixels = 0;
  // endregion
  ICommunicationInterface communicationInterface;
  OrdemDeServico ordemDeServico;
  ItemDeOrdemDeServico itemDeOrdemDeServico;
  TesteSimController testeSimController;
  List<SequenciaSIM> _testes = new ArrayList<>();
  /**
   * EditText instances that already have a text watcher, so a reused field is not given a second
   * watcher.
   */
  List<EditText> whatchedTexts = new ArrayList<>();
  ExpandableListView execucaoDeTesteListView;
  TesteSimEntityAdapter testeSimEntityAdapter;

  /**
   * Wires the activity's buttons, observes result delivery with the activity as lifecycle owner,
   * and loads the test sequence before anything is shown. The analyser is copied from the activity
   * here because onNovoResultadoDeTeste stamps its id on every result.
   */
  public ExecucaoDeEnsaioSIM(BaseEnsaioActivity context) {
    this.ensaioActivity = context;
    this.communicationInterface = context.getCommunicationInterface();
    this.ordemDeServico = context.ordemDeServico;
    this.itemDeOrdemDeServico = context.itemDeOrdemDeServico;

    this.ensaioActivity.btnExecutar.setOnClickListener(btnExecutarOnClick);
    this.ensaioActivity.btnProximo.setOnClickListener(btnProximoOnClick);
    ExecucaoDeEnsaioSIM execucaoDeEnsaioSIM = this;
    novoResultadoDeTeste.observe(context, new Observer<ExecucaoDeTeste>() {
      @Override
      public void onChanged(@Nullable ExecucaoDeTeste value) {
        execucaoDeEnsaioSIM.onNovoResultadoDeTeste(value);
      }
    });
    this.testeSimController = new TesteSimController(AppContext.getInstance(context.context));
    this.analisador = context.analisador;
    this.execucaoDeTesteListView = (ExpandableListView) context.findViewById(R.id.ActivityEnsaio_lista);
    definirSequencia();
  }

  List<SequenciaSIM> getTestes() {
    return _testes;
  }

  /**
   * Expands the group into the flat run list. A test with repeticoes 0 or less still runs once,
   * and a repeated test appears as the same object several times. For example, items with numero 2
   * (repeticoes 2) and numero 1 (repeticoes 0) become [1, 2, 2]. Tests are added to whatever
   * _testes already holds; the constructor calls this once through definirSequencia.
   */
  void setTestes(SequenciaSimGrupo value) {
    _sequenciaGrupo = value;
    for (SequenciaSIM teste : value.itens) {
      int qtdRepeticoes = teste.repeticoes > 0 ? teste.repeticoes : 1;
      for (int i = 0; i < qtdRepeticoes; i++) {
        _testes.add(teste);
      }
    }
    // Sorts by numero ascending. List.sort is stable, so the copies of a repeated test stay next
    // to each other in insertion order.
    _testes.sort((s1, s2) -> s1.numero > s2.numero ? 1 : (s1.numero == s2.numero ? 0 : -1));
    this.ensaioActivity.setCheckList(value);
  }

  List<TesteSIM> getResultados() {
    return _resultados;
  }

  void limparResultados() {
    _resultados.clear();
  }

  void adicionarResultado(TesteSIM resultado) {
    _resultados.add(resultado);
  }

  HashMap<Integer, ExecucaoDeTeste> getItensDaGrade() {
    return _itemsDaGrade;
  }

  /**
   * Both branches store the value under the index, so a null entry is kept as a key with no value
   * rather than being dropped from the map.
   */
  void setItemDaGrade(int indice, ExecucaoDeTeste execucaoDeTeste) {
    if (execucaoDeTeste == null) {
      _itemsDaGrade.remove(indice);
      _itemsDaGrade.put(indice, execucaoDeTeste);
    } else {
      _itemsDaGrade.put(indice, execucaoDeTeste);
    }
  }

  ExecucaoDeTeste getItemDaGrade(int indice) {
    return _itemsDaGrade.get(indice);
  }

  /**
   * Digits of the values typed in the detail panel, filled by the confirm button and read later by
   * the suppliers set on EnsaioSIM in iniciar. The fields without a suffix hold the first field's
   * hundreds, tens, units, tenths and hundredths; the 2 and 3 fields hold the same digits for the
   * second and third fields.
   */
  Integer centena, dezena, unidade, decimo, centesimo, centena2, dezena2, unidade2, decimo2, centesimo2, centena3, dezena3, unidade3, decimo3,
    centesimo3;
  /**
   * Text of the option chosen in the spinner, read by the signal and apnea result suppliers.
   */
  String resultado;
  Analisador analisador;

  /**
   * Creates the session and starts it right away; the caller keeps the returned object to call
   * interromper or desconectar later.
   */
  public static IExecucaoDeEnsaio executar(BaseEnsaioActivity context) {
    ExecucaoDeEnsaioSIM execucao = new ExecucaoDeEnsaioSIM(context);
    execucao.iniciar();
    return execucao;
  }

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
   * Picks the sequence group from local storage for an offline order, or from the server
   * otherwise. If the offline data has no group with the item's sequence id, no tests are loaded
   * and iniciar later reports an empty sequence. With several matches the last one wins. A server
   * error is shown, and the test list stays empty.
   */
  protected void definirSequencia() {
    if (ordemDeServico.offline) {
      EnsaioOfflineRepository repo =
        new EnsaioOfflineRepository(AppContext.getInstance(ensaioActivity.context), EnsaioOffline.class);
      EnsaioOffline ensaioOffline = repo.get(ordemDeServico.id);
      SequenciaSimGrupo sequenciaSim = null;
      for (SequenciaSimGrupo grupo : ensaioOffline.sequenciasSIM) {
        if (grupo.id == itemDeOrdemDeServico.sequencia.id) {
          sequenciaSim = grupo;
        }
      }
      if (sequenciaSim == null) return;
      setTestes(sequenciaSim);
    } else {
      SequenciaSimController controller = new SequenciaSimController(AppContext.getInstance(ensaioActivity.context));
      Result<SequenciaSimGrupo> result = controller.get(itemDeOrdemDeServico.sequencia.id);
      if (result.isError()) {
        ShowError.show(ensaioActivity, result.toError().getError().getMessage());
        return;
      }
      setTestes(result.getData());
    }
  }

  /**
   * Starts or restarts the session. Until the checklist is filled it only opens the checklist,
   * whose callback calls iniciar again. Once it is filled, iniciar drops any previous device,
   * connects a new one, resets all counters and prepares test 0.
   */
  private void iniciar() {
    ensaioActivity.pnlStatus.setVisibility(View.GONE);
    ensaioActivity.txtStatus.setVisibility(View.VISIBLE);
    ensaioActivity.txtStatus.setText(getString(R.string.txt_conectando_analisador));
    ensaioActivity.btnIniciarTestes.setVisibility(View.GONE);
    ensaioActivity.btnCheckList.setVisibility(View.GONE);
    testeSimEntityAdapter = new TesteSimEntityAdapter(ensaioActivity);
    execucaoDeTesteListView.setAdapter(testeSimEntityAdapter);
    if (ensaioActivity.preencheuOCheckList) {
      if (dispositivo != null) {
        dispositivo.disconnect();
        dispositivo = null;
      }
      if (getTestes().size() == 0) {
        ShowError.show(ensaioActivity, ensaioActivity.getString(R.string.txt_nenhum_teste_cadastrado_nesta_sequencia));
        return;
      }
      // Each supplier reads its field when EnsaioSIM calls it, not when it is set, so the digits
      // written by the confirm button are the ones used. Frequency values use hundreds, tens and
      // units; amplitude values use units, tenths and hundredths. Both read the same unit field.
      ensaio = new EnsaioSIM();
      ensaio.getTB_SIM_ECG_FREQ_CENTENA = () -> centena;
      ensaio.getTB_SIM_ECG_FREQ_DEZENA = () -> dezena;
      ensaio.getTB_SIM_ECG_FREQ_UNIDADE = () -> unidade;
      ensaio.getTB_SIM_ECG_AMPL_UNIDADE = () -> unidade;
      ensaio.getTB_SIM_ECG_AMPL_DECIMO = () -> decimo;
      ensaio.getTB_SIM_ECG_AMPL_CENTESIMO = () -> centesimo;
      ensaio.getTB_SIM_SINAL_RESULTADO = () -> resultado;
      ensaio.getTB_SIM_RESP_FREQ_CENTENA = () -> centena;
      ensaio.getTB_SIM_RESP_FREQ_DEZENA = () -> dezena;
      ensaio.getTB_SIM_RESP_FREQ_UNIDADE = () -> unidade;
      ensaio.getTB_SIM_RESP_AMPL_UNIDADE = () -> unidade;
      ensaio.getTB_SIM_RESP_AMPL_DECIMO = () -> decimo;
      ensaio.getTB_SIM_APNEIA_RESULTADO = () -> resultado;
      dispositivo = new DispositivoSIM(communicationInterface);
      dispositivo.connect();
      // The test communication interface is connected without requesting device data.
      if (!(this.communicationInterface instanceof CommunicationInterfaceForTests)) {
        DeviceProtocol.requestDeviceData(dispositivo);
      }
      if (getTestes().size() == 0) {
        ShowError.show(ensaioActivity, ensaioActivity.getString(R.string.txt_nenhum_teste_cadastrado_nesta_sequencia));
        return;
      }
      ensaioActivity.pnlStatus.setVisibility(View.VISIBLE);
      ensaioActivity.txtStatus.setVisibility(View.GONE);
      ensaioActivity.btnIniciarTestes.setVisibility(View.VISIBLE);
      if (_sequenciaGrupo.checkList != null && _sequenciaGrupo.checkList.size() > 0)
        ensaioActivity.btnCheckList.setVisibility(View.VISIBLE);
      ensaioActivity.cmbTipoDeConexao.setEnabled(false);
      ensaioActivity.cmbDispositivos.setEnabled(false);
      ensaioActivity.btnListarDispositivos.setVisibility(View.GONE);
      ensaioActivity.btnInterromperEDesconectar.setVisibility(View.VISIBLE);
      ensaioActivity.btnIniciarTestes.setText(R.string.txt_reiniciar);
      execucaoDeTesteListView.setVisibility(View.VISIBLE);
      // Places the expand indicator in the rightmost 120 dp of the screen width. For example, a
      // 1080 px wide screen at density 3 gets 360 px, so the bounds are 720 to 1080.
      defaultDisplay = ensaioActivity.getWindowManager().getDefaultDisplay();
      defaultDisplaySize = new Point();
      defaultDisplay.getSize(defaultDisplaySize);
      defaultDisplayWidth = defaultDisplaySize.x;
      defaultDisplayPixels = (int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        60 * 2,
        displayMetrics = ensaioActivity.getResources().getDisplayMetrics()
      );
      // setIndicatorBoundsRelative exists from API level 18, so older devices use the absolute
      // version.
      if (Build.VERSION.SDK_INT < 18)
        execucaoDeTesteListView.setIndicatorBounds(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
      else
        execucaoDeTesteListView.setIndicatorBoundsRelative(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
      ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));
      ensaioActivity.btnProximo.setVisibility(View.GONE);
      limparResultados();
      limparGrade();
      // Counters start at the first test and first row; the first test is prepared before
      // telaIniciada is set, and its result is delivered later through LiveData.
      numeroDoTeste = 0;
      indiceDoResultado = 0;
      prepararTeste(false);
      telaIniciada = true;
    } else {
      // The checklist callback returns null because the callback type needs a return value.
      ensaioActivity.mostrarCheckList(() -> {
        iniciar();
        return null;
      });
    }
  }

  /**
   * Empties the grid map and redraws the list so no stale rows remain.
   */
  void limparGrade() {
    _itemsDaGrade.clear();
    atualizarGrade();
  }

  /**
   * Creates the grid row for the current test with no result yet, then configures the device for
   * it. Nothing happens once numeroDoTeste is past the last test. A test with a user message (only
   * apnea, type 5, has one) waits for the user to press OK in a dialog before the device is
   * configured, unless suprimirMensagem is true.
   */
  private void prepararTeste(boolean suprimirMensagem) {
    int indice = numeroDoTeste;
    if (indice >= getTestes().size()) return;
    SequenciaSIM teste = getTestes().get(indice);
    // Fills the test's description, which the row header shows as descTipoDeTeste.
    teste.FillDescription();
    ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));
    ExecucaoDeTeste item = new ExecucaoDeTeste();
    item.sequencia = teste;
    item.resultado = null;
    setItemDaGrade(indiceDoResultado, item);
    atualizarGrade();
    UserMessages userMessages = new UserMessages();
    final String mensagem = userMessages.GetSIMUserMessage(teste);
    String titulo = userMessages.GetSIMUserMessageTitle(teste);
    if (suprimirMensagem || (mensagem == null || mensagem.isEmpty()))
      ensaio.configurarTeste(dispositivo, teste, resultado1 -> {
        item.resultado = resultado1;
        // The callback may run off the main thread, so the row is posted rather than handled
        // directly. The same item object is already in the grid, so the result appears in that row
        // as well.
        novoResultadoDeTeste.postValue(item);
      });
    else
      new AlertDialog.Builder(ensaioActivity)
        .setTitle(titulo == "" ? "INFORMAÇÃO" : titulo)
        .setMessage(mensagem)
        .setPositiveButton(
          R.string.txt_ok,
          (dialog, id) ->
            ensaio.configurarTeste(dispositivo, teste, resultado1 -> {
              item.resultado = resultado1;
              novoResultadoDeTeste.postValue(item);
            })
        ).create().show();
  }

  /**
   * Handles a posted result on the main thread. It re-enables the controls, stamps the analyser
   * id, the service order item id and a 1-based test number, then passes the result to validation.
   * For example, the first result, with indiceDoResultado 0, gets TestNumber 1.
   */
  private void onNovoResultadoDeTeste(ExecucaoDeTeste teste) {
    if (!telaIniciada) return;
    ensaioActivity.btnProximo.setEnabled(true);
    ensaioActivity.btnExecutar.setEnabled(true);
    execucaoDeTesteListView.setEnabled(true);
    teste.resultado.deviceId = analisador.id;
    teste.resultado.testGroup = itemDeOrdemDeServico.id;
    teste.resultado.TestNumber = indiceDoResultado + 1;
    validarTeste(teste);
  }

  /**
   * Ends the run once the last test is confirmed. The device is disconnected, but the reference is
   * kept so a later restart can disconnect it again. Execute becomes the confirm action, and both
   * counters go to -1 so no row is highlighted or gets an input panel.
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
   * One grid row: the planned test and, once received, its measured result.
   */
  class ExecucaoDeTeste {
    public SequenciaSIM sequencia;
    public InstrucaoDeEnsaioSIM instrucao;
    public TesteSIM resultado;
  }

  /**
   * After all tests, Execute sends the results, which on success ends the activity. Before that,
   * it marks the current row as waiting for input, redraws so that row shows its input panel, and
   * starts the current test on the device. Next stays disabled until a result arrives.
   */
  private View.OnClickListener btnExecutarOnClick = v -> {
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
      indiceDaConfiguracaoEnviada = numeroDoTeste;
      atualizarGrade();
      ensaio.iniciarTeste(numeroDoTeste);
      ensaioActivity.btnProximo.setEnabled(false);
    }
  };

  private void validarTeste(ExecucaoDeTeste execucaoDeTeste) {
    // A valid result is accepted at once. For an invalid one the dialog offers Yes to run the same
    // test again, since the Execute handler is still in its per-test mode and reuses
    // numeroDoTeste, or No to keep the result anyway.
    ValidacaoDeTesteSIM validacaoResultado = new ValidacaoDeTesteSIM(execucaoDeTeste.resultado);
    if (validacaoResultado.TestIsValid())
      confirmarResultadoDeTeste(execucaoDeTeste);
    else
      new AlertDialog.Builder(ensaioActivity)
        .setTitle(R.string.txt_atencao)
        .setMessage(validacaoResultado.TestErrorMessage())
        .setPositiveButton(R.string.txt_sim, (dialog, id) -> {
          btnExecutarOnClick.onClick(null);
        })
        .setNegativeButton(R.string.txt_nao, (dialog, id) -> {
          confirmarResultadoDeTeste(execucaoDeTeste);
        })
        .create().show();
  }

  /**
   * Closing the input panel before redrawing keeps the finished row from showing input fields. The
   * result is stored under the current row and then the row index moves on. After the last test,
   * with numeroDoTeste at size - 1 (for example 2 of 3), the run finishes. Otherwise the Next
   * handler runs at once, which hides Next again and prepares the following test.
   */
  private void confirmarResultadoDeTeste(ExecucaoDeTeste execucaoDeTeste) {
    indiceDaConfiguracaoEnviada = -1;
    adicionarResultado(execucaoDeTeste.resultado);
    setItemDaGrade(indiceDoResultado, execucaoDeTeste);
    atualizarGrade();
    indiceDoResultado += 1;
    ensaioActivity.btnProximo.setVisibility(View.VISIBLE);
    if (numeroDoTeste >= (getTestes().size() - 1))
      finalizarTestes();
    else
      btnProximoOnClick.onClick(null);
  }

  /**
   * Collapses every group, reloads the adapter from the grid map, then expands and scrolls to the
   * current row when its index is within the adapter count. During a run only the active row stays
   * open.
   */
  private void atualizarGrade() {
    for (int i = 0; i < execucaoDeTesteListView.getAdapter().getCount(); i++)
      execucaoDeTesteListView.collapseGroup(i);
    if (testeSimEntityAdapter != null) {
      testeSimEntityAdapter.setItems(new ArrayList<ExecucaoDeTeste>(getItensDaGrade().values()));
      testeSimEntityAdapter.notifyDataSetChanged();
    }
    if (indiceDoResultado >= 0 && indiceDoResultado < execucaoDeTesteListView.getAdapter().getCount()) {
      execucaoDeTesteListView.expandGroup(indiceDoResultado);
      execucaoDeTesteListView.smoothScrollToPosition(indiceDoResultado);
    }
  }

  /**
   * Expandable list of test rows. Each group is the test header and its single child holds the
   * instructions and, for the active row, the value entry panel. The maps keep per-row default,
   * typed and selected values so a row keeps its input across redraws.
   */
  public class TesteSimEntityAdapter extends CustomExpandableListAdapter<ExecucaoDeTeste> {
    private HashMap<Integer, String> _valorDefault = new HashMap<>();
    private HashMap<Integer, String> _valorInformado = new HashMap<>();
    private HashMap<Integer, String> _valorDefault2 = new HashMap<>();
    private HashMap<Integer, String> _valorInformado2 = new HashMap<>();
    private HashMap<Integer, String> _valorDefault3 = new HashMap<>();
    private HashMap<Integer, String> _valorInformado3 = new HashMap<>();
    private HashMap<Integer, Integer> _valorSelecionado = new HashMap<>();

    public TesteSimEntityAdapter(AppCompatActivity context) {
      super(context);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
      // Every test row has exactly one detail child.
      return 1;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
      if (convertView == null) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.fragment_item_de_ensaio_grupo, null);
      }
      final TextView txtNumero = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_grupo_txtNumero);
      TextView txtTeste = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_grupo_txtTeste);
      ExecucaoDeTeste item = null;
      // The row is taken by position from the grid map's values; positions beyond the map size
      // show an empty header.
      if (groupPosition < ExecucaoDeEnsaioSIM.this.getItensDaGrade().size())
        item = new ArrayList<ExecucaoDeTeste>(ExecucaoDeEnsaioSIM.this.getItensDaGrade().values()).get(groupPosition);
      if (item != null) {
        // Shows the test's own number against the total run count, which includes repetitions. For
        // example, numero 3 in a list of 5 entries shows "3/5".
        txtNumero.setText(item.sequencia.numero + "/" + ExecucaoDeEnsaioSIM.this.getTestes().size());
        txtTeste.setText(item.sequencia.descTipoDeTeste);
      }
      // The row at indiceDoResultado is drawn in the app's primary color with secondary text;
      // other rows get the bottom line background and primary text.
      if (groupPosition == ExecucaoDeEnsaioSIM.this.indiceDoResultado) {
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
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
      // A detail view is reused only for the row it was created for, because its field watchers are bound to that row.
      if (convertView != null && !Integer.valueOf(groupPosition).equals(convertView.getTag()))
        convertView = null;
      // The row position is stored as the tag when the view is inflated; the check above compares
      // against it.
      if (convertView == null) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.fragment_item_de_ensaio_detalhe_sim, null);
        convertView.setTag(groupPosition);
      }
      ExecucaoDeTeste executado = null;
      if (groupPosition < ExecucaoDeEnsaioSIM.this.getItensDaGrade().size())
        executado = new ArrayList<ExecucaoDeTeste>(ExecucaoDeEnsaioSIM.this.getItensDaGrade().values()).get(groupPosition);
      if (executado != null) {
        final TextView TBL_INFO0 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_TBL_INFO0);
        final TextView TBL_INFO1 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_TBL_INFO1);
        final TextView TBL_INFO2 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_TBL_INFO2);
        final TextView TBL_INFO3 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_TBL_INFO3);
        final TextView TBL_INFO4 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_TBL_INFO4);
        final TextView TBL_INFO5 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_TBL_INFO5);
        final TextView TBL_INFO6 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_TBL_INFO6);
        final TextView TBL_INFO7 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_TBL_INFO7);
        final TextView TBL_INFO8 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_TBL_INFO8);
        final TextView TBL_INFO9 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_TBL_INFO9);
        final TextView TBL_INFO10 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_TBL_INFO10);
        final TextView txtResultado = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_txtResultado);
        final TextView txtOrientacao = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_txtOrientacao);
        final TextView txtSubOrientacao = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_txtSubOrientacao);
        final TextView txtSubOrientacao2 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_txtSubOrientacao2);
        final TextView txtSubOrientacao3 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_txtSubOrientacao3);
        txtResultado.setVisibility(executado.resultado != null ? View.VISIBLE : View.GONE);
        if (executado.resultado != null)
          txtResultado.setText(ExecucaoDeEnsaioSIM.this.getString(R.string.txt_resultado) + ": " + executado.resultado.MeasuredValue);
        // Writes the test's instructions into the eleven info fields. The device is passed along
        // with them.
        InstrucaoDeEnsaioSIM instrucao = new InstrucaoDeEnsaioSIM(
          dispositivo,
          TBL_INFO0, TBL_INFO1, TBL_INFO2, TBL_INFO3, TBL_INFO4,
          TBL_INFO5, TBL_INFO6, TBL_INFO7, TBL_INFO8, TBL_INFO9, TBL_INFO10
        );
        // The following test is taken from the current run position, not from this row. For
        // example, with 4 tests and numeroDoTeste 3 there is no next test and null is passed.
        SequenciaSIM proximoTeste = getTestes().size() - 1 >= (numeroDoTeste + 1) ? getTestes().get(numeroDoTeste + 1) : null;
        instrucao.WriteSIMInstructions(executado.sequencia, proximoTeste);
        // Only the row that Execute marked shows the input panel. Other rows, including finished
        // ones, hide it.
        if (indiceDaConfiguracaoEnviada == groupPosition) {
          convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_pnlResultado).setVisibility(View.VISIBLE);
          final Button btn = (Button) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_btnConfirmarResultado);
          final EditText edtValor = (EditText) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_edtValor);
          final EditText edtValor2 = (EditText) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_edtValor2);
          final EditText edtValor3 = (EditText) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_edtValor3);
          final Spinner cmbValor = (Spinner) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_cmbValor);
          // Logs the row and the first field's text to standard output each time the panel is
          // drawn.
          System.out.println("Linha: " + groupPosition + " - edtValor: " + edtValor.getText().toString());
          btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // All digits and the selected text are reset first, so a hidden or empty field sends
              // zeros, and an empty result for the spinner tests.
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
              // Splits the typed value at the comma into digits. The integer part fills hundreds,
              // tens and units from the right by its length, and the decimal part fills tenths,
              // then hundredths. For example, "72" gives tens 7 and units 2, and "1,25" gives
              // units 1, tenths 2 and hundredths 5.
              if (edtValor.getVisibility() == View.VISIBLE && edtValor.getText().toString() != "") {
                String valorEdicao = edtValor.getText().toString();
                // String.split drops trailing empty strings, so text made only of commas yields an
                // empty array; the whole text is then treated as the integer part.
                String[] valores = valorEdicao.split(",");
                if (valores.length == 0)
                  valores = new String[]{valorEdicao};
                String parteInteira = valores[0];
                String parteDecimal = (valores.length > 1) ? valores[1] : "";
                if (parteInteira.length() == 3) {
                  centena = Convert.toInt32(parteInteira.substring(0, 1));
                  dezena = Convert.toInt32(parteInteira.substring(1, 2));
                  unidade = Convert.toInt32(parteInteira.substring(2, 3));
                }
                if (parteInteira.length() == 2) {
                  dezena = Convert.toInt32(parteInteira.substring(0, 1));
                  unidade = Convert.toInt32(parteInteira.substring(1, 2));
                }
                if (parteInteira.length() == 1) {
                  unidade = Convert.toInt32(parteInteira.substring(0, 1));
                }

                if (parteDecimal.length() == 2) {
                  decimo = Convert.toInt32(parteDecimal.substring(0, 1));
                  centesimo = Convert.toInt32(parteDecimal.substring(1, 2));
                }
                if (parteDecimal.length() == 1) {
                  decimo = Convert.toInt32(parteDecimal.substring(0, 1));
                }
              }
              // Same digit split as the first field, written into the fields with suffix 2.
              if (edtValor2.getVisibility() == View.VISIBLE && edtValor2.getText().toString() != "") {
                String valorEdicao = edtValor2.getText().toString();
                String[] valores = valorEdicao.split(",");
                if (valores.length == 0)
                  valores = new String[]{valorEdicao};
                String parteInteira = valores[0];
                String parteDecimal = (valores.length > 1) ? valores[1] : "";
                if (parteInteira.length() == 3) {
                  centena2 = Convert.toInt32(parteInteira.toCharArray()[0] + "");
                  dezena2 = Convert.toInt32(parteInteira.toCharArray()[1] + "");
                  unidade2 = Convert.toInt32(parteInteira.toCharArray()[2] + "");
                }
                if (parteInteira.length() == 2) {
                  dezena2 = Convert.toInt32(parteInteira.toCharArray()[0] + "");
                  unidade2 = Convert.toInt32(parteInteira.toCharArray()[1] + "");
                }
                if (parteInteira.length() == 1) {
                  unidade2 = Convert.toInt32(parteInteira.toCharArray()[0] + "");
                }

                if (parteDecimal.length() == 2) {
                  decimo2 = Convert.toInt32(parteDecimal.toCharArray()[0] + "");
                  centesimo2 = Convert.toInt32(parteDecimal.toCharArray()[1] + "");
                }
                if (parteDecimal.length() == 1) {
                  decimo2 = Convert.toInt32(parteDecimal.toCharArray()[0] + "");
                }
              }
              // Same digit split again, written into the fields with suffix 3.
              if (edtValor3.getVisibility() == View.VISIBLE && edtValor3.getText().toString() != "") {
                String valorEdicao = edtValor3.getText().toString();
                String[] valores = valorEdicao.split(",");
                if (valores.length == 0)
                  valores = new String[]{valorEdicao};
                String parteInteira = valores[0];
                String parteDecimal = (valores.length > 1) ? valores[1] : "";
                if (parteInteira.length() == 3) {
                  centena3 = Convert.toInt32(parteInteira.toCharArray()[0] + "");
                  dezena3 = Convert.toInt32(parteInteira.toCharArray()[1] + "");
                  unidade3 = Convert.toInt32(parteInteira.toCharArray()[2] + "");
                }
                if (parteInteira.length() == 2) {
                  dezena3 = Convert.toInt32(parteInteira.toCharArray()[0] + "");
                  unidade3 = Convert.toInt32(parteInteira.toCharArray()[1] + "");
                }
                if (parteInteira.length() == 1) {
                  unidade3 = Convert.toInt32(parteInteira.toCharArray()[0] + "");
                }
                if (parteDecimal.length() == 2) {
                  decimo3 = Convert.toInt32(parteDecimal.toCharArray()[0] + "");
                  centesimo3 = Convert.toInt32(parteDecimal.toCharArray()[1] + "");
                }
                if (parteDecimal.length() == 1) {
                  decimo3 = Convert.toInt32(parteDecimal.toCharArray()[0] + "");
                }
              }
              // Signal and apnea tests report the selected option's text, as given by its
              // toString, instead of digits.
              if (cmbValor.getVisibility() == View.VISIBLE)
                resultado = cmbValor.getSelectedItem().toString();
              // Tells the ensaio the values are ready. The result then comes back through the
              // callback given to configurarTeste in prepararTeste.
              ensaio.finalizarTeste();
            }
          });
          // Runs after the button is wired and sets which fields are visible and what they contain
          // for this row's test type.
          prepararTelaParaPreenchimento(groupPosition, executado.sequencia, txtOrientacao,
            txtSubOrientacao, edtValor, txtSubOrientacao2, edtValor2,
            txtSubOrientacao3, edtValor3, cmbValor);
        } else
          convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_sim_pnlResultado).setVisibility(View.GONE);
      }
      return convertView;
    }

    private void prepararTelaParaPreenchimento(int groupPosition, SequenciaSIM teste, final TextView txtOrientacao, final TextView txtSubOrientacao, final EditText edtValor,
                                               final TextView txtSubOrientacao2, final EditText edtValor2, final TextView txtSubOrientacao3, final EditText edtValor3,
                                               final Spinner cmbValor) {
      // Every field is hidden and cleared first, so only the inputs that the test type turns on
      // below are visible.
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
      String orientacao = "";
      String subOrientacao = "";
      String subOrientacao2 = "";
      String subOrientacao3 = "";
      List<String> opcoesDeRepostas = new ArrayList<>();
      double valorPadrao = 0;
      double valorPadrao2 = 0;
      double valorPadrao3 = 0;
      int casasDecimais = 0;
      int casasDecimais2 = 0;
      int casasDecimais3 = 0;
      boolean mostrarEdt = false;
      boolean mostrarCmb = false;
      // Numeric types show the text field with a default from the test and a number of decimals:
      // ECG rate 0, ECG amplitude 2, respiration amplitude 1, respiration rate 0. Signal and apnea
      // types show a two-option spinner instead. Any other type shows no input.
      switch (teste.tipoDeTeste) {
        case 0: { //ECG_FREQ
          valorPadrao = teste.ECG_FreqIndexToValue();
          casasDecimais = 0;
          orientacao = "Digite ou selecione o valor lido no monitor para a frequência cardíaca configurada em BPM:";
          mostrarEdt = true;
          break;
        }
        case 1: { //ECG_AMPL
          valorPadrao = teste.ECG_AmplIndexToValue();
          casasDecimais = 2;
          casasDecimais2 = 2;
          casasDecimais3 = 2;
          orientacao = "Digite ou selecione o valor lido no monitor para a amplitude do sinal em mV (mili Volts):";
          mostrarEdt = true;
          break;
        }
        case 4: { //RESP_AMPL
          valorPadrao = teste.respiracao_Amplitude;
          casasDecimais = 1;
          casasDecimais2 = 1;
          casasDecimais3 = 1;
          orientacao = "Digite ou selecione o valor lido no monitor para a amplitude do sinal em Ω (Ohms):";
          mostrarEdt = true;
          break;
        }
        case 3: { //RESP_FREQ
          valorPadrao = teste.respiracao_Frequencia;
          casasDecimais = 0;
          orientacao = "Digite ou selecione o valor lido no monitor para a frequência respiratória configurada em BrPM:";
          mostrarEdt = true;
          break;
        }
        case 5: { //RESP_APNEIA
          opcoesDeRepostas.add("Alarme não-conforme");
          opcoesDeRepostas.add("Alarme conforme");
          orientacao = "Verifique se o alarme foi acionado após decorrido o tempo em apnéia mostrado ao lado:";
          mostrarCmb = true;
          break;
        }
        case 2: { //SINAL_ECG
          opcoesDeRepostas.add("Sinal não identificado");
          opcoesDeRepostas.add("Sinal identificado");
          orientacao = "Verifique se o sinal configurado foi identificado corretamente pelo monitor:";
          mostrarCmb = true;
          break;
        }
      }
      // Limits each field to four characters plus its decimals; for example ECG amplitude with 2
      // decimals allows 6 characters.
      edtValor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4 + casasDecimais)});
      edtValor2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4 + casasDecimais2)});
      edtValor3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4 + casasDecimais3)});
      // Number input with the password variation, and a null transformation method so the typed
      // digits are shown as plain text.
      edtValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
      edtValor.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      edtValor.setTransformationMethod(null);
      edtValor2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
      edtValor2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      edtValor2.setTransformationMethod(null);
      edtValor3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
      edtValor3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      edtValor3.setTransformationMethod(null);
      if (orientacao != "") {
        txtOrientacao.setText(orientacao);
        txtOrientacao.setVisibility(View.VISIBLE);
      }
      // Defaults are recorded per row only the first time, and the typed value starts equal to the
      // default. Later redraws of the same row restore what the user typed instead of overwriting
      // it.
      if (!_valorDefault.containsKey(groupPosition)) {
        _valorDefault.put(groupPosition, Formatter.formatDouble(valorPadrao, casasDecimais));
        _valorInformado.put(groupPosition, Formatter.formatDouble(valorPadrao, casasDecimais));
      }
      if (!_valorDefault2.containsKey(groupPosition)) {
        _valorDefault2.put(groupPosition, Formatter.formatDouble(valorPadrao2, casasDecimais2));
        _valorInformado2.put(groupPosition, Formatter.formatDouble(valorPadrao2, casasDecimais2));
      }
      if (!_valorDefault3.containsKey(groupPosition)) {
        _valorDefault3.put(groupPosition, Formatter.formatDouble(valorPadrao3, casasDecimais3));
        _valorInformado3.put(groupPosition, Formatter.formatDouble(valorPadrao3, casasDecimais3));
      }
      // Each field gets a single watcher, registered the first time it is shown
      if (!whatchedTexts.contains(edtValor)) {
        // The watcher's lambda captures this row's position. Because a detail view is reused only
        // for its own row, the position stays correct for the field's lifetime. The decimals in
        // effect on first display decide between the decimal and integer watcher.
        whatchedTexts.add(edtValor);
        if (casasDecimais > 0) {
          final int cd = casasDecimais;
          new DoubleFieldTextWatcher(edtValor, text -> {
            if (text != null)
              _valorInformado.put(groupPosition, Formatter.formatDouble(text, cd));
          }, true, false, casasDecimais);
        } else
          new IntegerFieldTextWatcher(edtValor, text -> {
            if (text != null)
              _valorInformado.put(groupPosition, text.toString());
          }, true, false);
      }
      if (!whatchedTexts.contains(edtValor2)) {
        whatchedTexts.add(edtValor2);
        if (casasDecimais2 > 0) {
          final int cd = casasDecimais2;
          new DoubleFieldTextWatcher(edtValor2, text -> {
            if (text != null)
              _valorInformado2.put(groupPosition, Formatter.formatDouble(text, cd));
          }, true, false, casasDecimais2);
        } else
          new IntegerFieldTextWatcher(edtValor2, text -> {
            if (text != null)
              _valorInformado2.put(groupPosition, text.toString());
          }, true, false);
      }
      if (!whatchedTexts.contains(edtValor3)) {
        whatchedTexts.add(edtValor3);
        if (casasDecimais3 > 0) {
          final int cd = casasDecimais3;
          new DoubleFieldTextWatcher(edtValor3, text -> {
            if (text != null)
              _valorInformado3.put(groupPosition, Formatter.formatDouble(text, cd));
          }, true, false, casasDecimais3);
        } else
          new IntegerFieldTextWatcher(edtValor3, text -> {
            if (text != null)
              _valorInformado3.put(groupPosition, text.toString());
          }, true, false);
      }
      // The field is refilled from the stored typed value, so a redraw of the active row keeps the
      // user's entry. For example, an ECG rate test with default 60 starts as "60" formatted with
      // 0 decimals.
      if (mostrarEdt) {
        String conteudoAtual = edtValor.getText().toString();
        String conteudoAnterior = _valorInformado.get(groupPosition);
        edtValor.setText(_valorInformado.get(groupPosition));
        edtValor.setVisibility(View.VISIBLE);
      }
      // Options get their list index as id, so position 0 is the non-conforming or not-identified
      // answer and position 1 the positive one.
      if (mostrarCmb) {
        cmbValor.setVisibility(View.VISIBLE);
        SpinnerOptions spinnerOptions = new SpinnerOptions();
        for (String str : opcoesDeRepostas)
          spinnerOptions.add(new SpinnerOption(spinnerOptions.size(), str));
        SpinnerOptions.setAdapter(ensaioActivity, cmbValor, spinnerOptions);
      }
      if (subOrientacao != "") {
        txtSubOrientacao.setText(subOrientacao);
        txtSubOrientacao.setVisibility(View.VISIBLE);
      }
      if (subOrientacao2 != "") {
        txtSubOrientacao2.setText(subOrientacao2);
        txtSubOrientacao2.setVisibility(View.VISIBLE);
      }
      if (subOrientacao3 != "") {
        txtSubOrientacao3.setText(subOrientacao3);
        txtSubOrientacao3.setVisibility(View.VISIBLE);
      }
      // Records the chosen position per row. It is not used to restore the spinner, which the
      // reset above sets back to position 0.
      cmbValor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          _valorSelecionado.put(groupPosition, position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
      });
    }
  }

  /**
   * Shorthand for resolving string resources through the activity.
   */
  private String getString(int resourceId) {
    return ensaioActivity.getString(resourceId);
  }

  /**
   * Texts for the dialog shown before a test starts. Only the apnea type (5) has a message and a
   * title; every other type gets empty strings, so prepararTeste configures it without a dialog.
   */
  class UserMessages {
    public String GetSIMUserMessage(SequenciaSIM teste) {
      String mensagem = "";
      switch (teste.tipoDeTeste) {
        case 5: {
          // Puts the test's apnea time into the message, so the user sets the monitor's alarm
          // below that time before pressing OK.
          mensagem = "Configure o monitor para que o alarme de apnéia seja acionado em um tempo menor que '" + teste.respiracao_TempoApneia + " segundos'. O teste de apnéia será iniciado assim que o botão OK for pressionado.";
        }
        break;
      }
      return mensagem;
    }

    public String GetSIMUserMessageTitle(SequenciaSIM teste) {
      String titulo = "";
      switch (teste.tipoDeTeste) {
        case 5: {
          titulo = "INICIAR APNEIA?";
        }
        break;
      }
      return titulo;
    }
  }

  /**
   * Moves to the next test and prepares it. A counter of -1 is treated as 0 first. Both branches
   * advance by one in the same way; when the counter passes the last test, prepararTeste returns
   * without doing anything.
   */
  private void irParaOProximoTeste() {
    int numero = 0;
    if (numeroDoTeste == -1)
      numeroDoTeste = 0;
    // get fails if numeroDoTeste is at or past the list size, so this depends on the counter still
    // pointing at an existing test.
    SequenciaSIM teste = getTestes().get(numeroDoTeste);
    numero = numeroDoTeste + 1;
    if (numero < getTestes().size()) {
      SequenciaSIM proximoTeste = getTestes().get(numero);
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
   * Hides Next while the following test is configured. The same handler is called directly, with a
   * null view, after each confirmed result.
   */
  private View.OnClickListener btnProximoOnClick = view -> {
    ensaioActivity.btnProximo.setVisibility(View.GONE);
    irParaOProximoTeste();
  };

  /**
   * Resets results and both counters to -1, then empties the grid. Each step redraws the list.
   */
  void limparTela() {
    limparResultados();
    numeroDoTeste = -1;
    indiceDoResultado = -1;
    atualizarGrade();
    limparGrade();
  }

  /**
   * Sends the confirmed results. Offline orders add them to the stored record and mark the
   * matching order item as done with the checklist and its note. Online orders post them through
   * the controller. Each path ends the activity with RESULT_OK, except an online error, which is
   * shown and leaves the screen open.
   */
  private void enviarTestes() {
    if (ordemDeServico.offline) {
      EnsaioOfflineRepository repo = new EnsaioOfflineRepository(
        AppContext.getInstance(ensaioActivity.context), EnsaioOffline.class
      );
      EnsaioOffline ensaioOffline = repo.get(ordemDeServico.id);
      // Results are appended, so tests already saved for this order stay in the stored list.
      ensaioOffline.testesSIM.addAll(getResultados());
      // Only the order item with the same id as the current one is marked. The local loop variable
      // hides the field of the same name, which is why the field is reached through this.
      for (ItemDeOrdemDeServico itemDeOrdemDeServico : ensaioOffline.ordemDeServico.itens) {
        if (itemDeOrdemDeServico.id.equals(this.itemDeOrdemDeServico.id)) {
          itemDeOrdemDeServico.resultado = new ResultadoDeTesteDeOrdemDeServico();
          itemDeOrdemDeServico.resultado.data = new Date();
          // Marks the item as executed with the current date, situation code 3, and the checklist
          // answers and note from the activity.
          itemDeOrdemDeServico.resultado.situacao = new Tipo(3, "Executado");
          itemDeOrdemDeServico.resultado.checkList = ensaioActivity.checkListDoEnsaio;
          itemDeOrdemDeServico.resultado.observacaoDoCheckList = ensaioActivity.edtObservacaoNoCheckList.getText().toString();
        }
      }
      repo.save(ensaioOffline);
      Toast.makeText(ensaioActivity, getString(R.string.txt_teste_concluido_com_sucesso), Toast.LENGTH_LONG).show();
      ensaioActivity.setResult(Activity.RESULT_OK);
      ensaioActivity.finish();
    } else {
      InclusaoDeResultadoDeTesteSim inclusao = new InclusaoDeResultadoDeTesteSim();
      inclusao.testes = Convert.toArray(getResultados());
      // Checklist answers and the note come from the activity, the same sources the offline path
      // stores.
      inclusao.checkList = (CheckListDoEnsaio[]) ensaioActivity.checkListDoEnsaio.toArray(new CheckListDoEnsaio[0]);
      inclusao.observacaoDoCheckList = ensaioActivity.edtObservacaoNoCheckList.getText().toString();
      Result<ResultadoDeTesteDeOrdemDeServico> apiResponse =
        testeSimController.enviarTestes(inclusao);
      if (apiResponse.isError())
        ShowError.show(ensaioActivity, apiResponse.toError().getError().getMessage());
      else {
        Toast.makeText(ensaioActivity, getString(R.string.txt_teste_concluido_com_sucesso), Toast.LENGTH_LONG).show();
        // The server's result is kept on the item before the activity finishes.
        itemDeOrdemDeServico.resultado = apiResponse.getData();
        ensaioActivity.setResult(Activity.RESULT_OK);
        ensaioActivity.finish();
      }
    }
  }
}

/*
 * Base activity for running an ensaio against an Analisador reached over Bluetooth or USB.
 * Subclasses supply the two communication interfaces and implement device listing, device
 * selection and the readiness checks. Its onCreate overload reads the OrdemDeServico and
 * ItemDeOrdemDeServico from JSON intent extras, binds the views and wires the listeners. Choosing
 * a transport clears the device spinner, and choosing a device reveals the start button. Starting
 * looks up the Analisador by serial offline or on the server, and realizarTeste then hands control
 * to an IExecucaoDeEnsaio picked by sequence type. A checklist panel swaps with the execution
 * panel, and pause, stop, destroy and back presses close both interfaces.
 */
package br.ind.neos.sun.app.Ensaio;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.ind.neos.sun.app.ActivitySettings;
import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.config.AndroidResourceConfiguration;
import br.ind.neos.sun.app.config.JacksonJsonSerializer;
import br.ind.neos.sun.app.data.EnsaioOfflineRepository;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.app.framework.ShowQuestion;
import br.ind.neos.sun.devices.ICommunicationInterface;
import br.ind.neos.sun.domain.controller.AnalisadorController;
import br.ind.neos.sun.domain.model.Analisador;
import br.ind.neos.sun.domain.model.CheckListDeSequencia;
import br.ind.neos.sun.domain.model.CheckListDoEnsaio;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.ItemDeCheckList;
import br.ind.neos.sun.domain.model.ItemDeOrdemDeServico;
import br.ind.neos.sun.domain.model.OrdemDeServico;
import br.ind.neos.sun.domain.model.SequenciaGrupo;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.function.Supplier;

public abstract class BaseEnsaioActivity<
  TBluetoothCommunicationInterface extends ICommunicationInterface,
  TUsbCommunicationInterface extends ICommunicationInterface>
  extends AppCompatActivity {

  private JacksonJsonSerializer serializer = new JacksonJsonSerializer();

  /**
   * The running test. It is set by realizarTeste and stays null when no test has started or the
   * sequence type matched no case, so every use checks for null first.
   */
  public IExecucaoDeEnsaio execucaoDeEnsaio;
  public AnalisadorController analisadorController;

  public OrdemDeServico ordemDeServico;
  public ItemDeOrdemDeServico itemDeOrdemDeServico;
  public Context context;
  public BaseAdapter listaDeItemDeCheckListAdapter;
  /**
   * Answers for the current checklist, one entry per ItemDeCheckList. Entries are added by
   * setCheckList and read and updated by the adapter; ok stays null until the user touches the
   * box.
   */
  public ArrayList<CheckListDoEnsaio> checkListDoEnsaio;
  public TBluetoothCommunicationInterface bluetoothCommunicationInterface;
  public TUsbCommunicationInterface usbCommunicationInterface;
  public Analisador analisador;

  public Spinner cmbTipoDeConexao, cmbDispositivos;
  public LinearLayout cabecalho, rodape;
  public LinearLayout pnlExecucao, pnlCheckList, pnlStatus;
  public EditText edtObservacaoNoCheckList;
  public TextView txtStatus, txtDispositivos;
  public Button btnIniciarTestes, btnCheckList;
  public Button btnExecutar, btnProximo;
  public Button btnConfirmarCheckList, btnCancelarCheckList;
  public final int MY_LOCATION = 0;
  public ListView listViewCheckList;
  public LinearLayout btnListarDispositivos, btnInterromperEDesconectar;

  /**
   * Switching transport clears the device spinner so devices listed for the other transport cannot
   * be picked. The spinner then reports position -1, which the start handler treats as no device
   * chosen.
   */
  AdapterView.OnItemSelectedListener cmbTipoDeConexaoOnItemSelectedListener =
    new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        cmbDispositivos.setSelection(0);
        cmbDispositivos.setAdapter(null);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    };

  // Bluetooth list has a leading placeholder entry, so its index is shifted by one
  AdapterView.OnItemSelectedListener cmbDispositivosOnItemSelectedListener =
    new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (isBluetooth() && selecionarDispositivoBluetooth(position - 1))
          btnIniciarTestes.setVisibility(View.VISIBLE);
        if (isUSB() && selecionarDispositivoUsb(position))
          btnIniciarTestes.setVisibility(View.VISIBLE);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    };

  /**
   * Each selecionarDispositivo returns true when the index maps to a usable device, which makes
   * the start button visible. For Bluetooth, index -1 comes from the placeholder row.
   */
  protected abstract boolean selecionarDispositivoBluetooth(int index);

  protected abstract boolean selecionarDispositivoUsb(int index);

  protected abstract void listarDispositivos();

  protected abstract void validarInicioDoTeste();

  protected abstract boolean preparadoParaOteste();

  /**
   * Protected state for subclasses. realizarTeste resets it to false before it starts a new
   * execution.
   */
  protected boolean esperandoConectarParaRealizarOTeste;

  public Intent activeBluetooth;
  /**
   * True once the checklist has been confirmed, or when setCheckList found no items. While true,
   * setCheckList adds nothing.
   */
  public boolean preencheuOCheckList = false;

  /**
   * An overload rather than an override of onCreate, so subclasses must call it from their own
   * onCreate to pass their interfaces. setViews has to run before the listeners are attached,
   * because until then the view fields are null.
   */
  protected void onCreate(
    Bundle savedInstanceState,
    TBluetoothCommunicationInterface bluetoothCommunicationInterface,
    TUsbCommunicationInterface usbCommunicationInterface) {
    super.onCreate(savedInstanceState);

    this.bluetoothCommunicationInterface = bluetoothCommunicationInterface;
    this.usbCommunicationInterface = usbCommunicationInterface;
    setContentView(R.layout.activity_ensaio);
    ActivitySettings.configure(this);
    AndroidResourceConfiguration.build(getApplicationContext());
    this.context = getApplicationContext();

    checkListDoEnsaio = new ArrayList<>();

    setViews();

    Intent myIntent = getIntent();
    TypeReference<OrdemDeServico> ordemDeServicoType =
      new TypeReference<OrdemDeServico>() {};
    TypeReference<ItemDeOrdemDeServico> itemType =
      new TypeReference<ItemDeOrdemDeServico>() {};
    // Both extras are JSON strings. If the ORDEM_DE_SERVICO or ITEM extra is missing, the fields
    // that depend on it cannot be filled, and later reads such as ordemDeServico.offline rely on
    // them.
    ordemDeServico =
      (OrdemDeServico) serializer.deserialize(
        myIntent.getStringExtra("ORDEM_DE_SERVICO"),
        ordemDeServicoType);
    itemDeOrdemDeServico =
      (ItemDeOrdemDeServico) serializer.deserialize(myIntent.getStringExtra("ITEM"), itemType);

    cmbTipoDeConexao.setOnItemSelectedListener(
      cmbTipoDeConexaoOnItemSelectedListener);
    cmbDispositivos.setOnItemSelectedListener(
      cmbDispositivosOnItemSelectedListener);
    btnListarDispositivos.setOnClickListener(btnListarDispositivosOnClick);
    btnInterromperEDesconectar.setOnClickListener(btnInterromperEDesconectarOnClick);
    btnIniciarTestes.setOnClickListener(btnIniciarTestesOnClick);
    btnCheckList.setOnClickListener(btnCheckListOnClick);

    listaDeItemDeCheckListAdapter = new ListaDeItemDeCheckListAdapter();
    listViewCheckList.setAdapter(listaDeItemDeCheckListAdapter);
  }

  /**
   * Looks up every view, puts the two transports on the type spinner (position 0 Bluetooth, 1 USB,
   * as isBluetooth and isUSB expect), and hides status, start and checklist buttons until a device
   * is chosen or a checklist is shown.
   */
  private void setViews() {

    cmbTipoDeConexao =
      (Spinner) findViewById(R.id.ActivityEnsaio_cmbTipoDeConexao);
    cmbTipoDeConexao.setAdapter(
      new ArrayAdapter<String>(
        this,
        R.layout.fragment_spinner_item,
        new String[] { "Bluetooth", "USB" }));

    cmbDispositivos = (Spinner) findViewById(R.id.ActivityEnsaio_cmbDispositivos);

    pnlExecucao = (LinearLayout) findViewById(R.id.ActivityEnsaio_pnlExecucao);
    pnlCheckList = (LinearLayout) findViewById(R.id.ActivityEnsaio_pnlCheckList);
    listViewCheckList = (ListView) findViewById(R.id.ActivityEnsaio_checkList);

    txtDispositivos = (TextView) findViewById(R.id.ActivityEnsaio_txtDispositivos);
    btnListarDispositivos = (LinearLayout) findViewById(R.id.ActivityEnsaio_btnListarDispositivos);
    btnInterromperEDesconectar = (LinearLayout) findViewById(R.id.ActivityEnsaio_btnInterromperEDesconectar);

    txtStatus = (TextView) findViewById(R.id.ActivityEnsaio_txtStatus);
    txtStatus.setVisibility(View.GONE);

    pnlStatus = (LinearLayout) findViewById(R.id.ActivityEnsaio_pnlStatus);
    pnlStatus.setVisibility(View.GONE);

    btnIniciarTestes =
      (Button) findViewById(R.id.ActivityEnsaio_btnIniciarTestes);
    btnIniciarTestes.setVisibility(View.GONE);

    btnCheckList = (Button) findViewById(R.id.ActivityEnsaio_btnCheckList);
    btnCheckList.setVisibility(View.GONE);

    btnExecutar = (Button) findViewById(R.id.ActivityEnsaio_btnExecutar);
    btnProximo = (Button) findViewById(R.id.ActivityEnsaio_btnProximo);

    cabecalho = (LinearLayout) findViewById(R.id.ActivityEnsaio_cabecalho);
    rodape = (LinearLayout) findViewById(R.id.ActivityEnsaio_rodape);

    btnConfirmarCheckList = (Button) findViewById(R.id.ActivityEnsaio_btnConfirmarCheckList);
    btnConfirmarCheckList.setOnClickListener(btnConfirmarCheckListOnClick);

    btnCancelarCheckList = (Button) findViewById(R.id.ActivityEnsaio_btnCancelarCheckList);
    btnCancelarCheckList.setOnClickListener(btnCancelarCheckListOnClick);

    edtObservacaoNoCheckList = (EditText) findViewById(R.id.ActivityEnsaio_edtObservacaoDoCheckList);

  }

  protected boolean isBluetooth() {
    return cmbTipoDeConexao.getSelectedItemPosition() == 0;
  }

  protected boolean isUSB() {
    return cmbTipoDeConexao.getSelectedItemPosition() == 1;
  }

  /**
   * Returns null when the type spinner has no selected position, so callers must handle null.
   */
  public ICommunicationInterface getCommunicationInterface() {
    if (isBluetooth()) return this.bluetoothCommunicationInterface;
    if (isUSB()) return this.usbCommunicationInterface;
    return null;
  }

  private View.OnClickListener btnListarDispositivosOnClick =
    v ->
      listarDispositivos();

  /**
   * Asks for confirmation first. On yes it stops the running execution, if there is one, and
   * closes both interfaces whichever transport is selected.
   */
  private View.OnClickListener btnInterromperEDesconectarOnClick =
          v ->
                  ShowQuestion.show(this, "Deseja realmente desconectar?", (dialog, which) -> {
                    if (execucaoDeEnsaio != null) execucaoDeEnsaio.desconectar();
                    bluetoothCommunicationInterface.close();
                    usbCommunicationInterface.close();
                  });

  /**
   * Uses the active network only; it returns false when there is none or it is not connected.
   */
  public boolean isNetworkConnected() {
    ConnectivityManager cm =
      (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    return (
      cm.getActiveNetworkInfo() != null &&
        cm.getActiveNetworkInfo().isConnected()
    );
  }


  /**
   * Null-checked close of both interfaces, shared by the lifecycle callbacks below, so it can run
   * several times as the activity pauses, stops and is destroyed.
   */
  private void fecharConexoes() {
    if (bluetoothCommunicationInterface != null)
      bluetoothCommunicationInterface.close();
    if (usbCommunicationInterface != null) usbCommunicationInterface.close();
  }


  /**
   * Runs the callback stored by mostrarCheckList, if any, before swapping back to the execution
   * panel. The Supplier result is ignored.
   */
  private View.OnClickListener btnConfirmarCheckListOnClick = v -> {
    preencheuOCheckList = true;
    if (this.aoConfirmarCheckList != null) this.aoConfirmarCheckList.get();
    pnlCheckList.setVisibility(View.GONE);
    pnlExecucao.setVisibility(View.VISIBLE);
  };

  private View.OnClickListener btnCancelarCheckListOnClick = v -> {
    preencheuOCheckList = false;
    pnlCheckList.setVisibility(View.GONE);
    pnlExecucao.setVisibility(View.VISIBLE);
  };
  /**
   * Manual opening of the checklist. It clears any pending callback and hides Cancel, so the user
   * can only leave by confirming.
   */
  private View.OnClickListener btnCheckListOnClick = v -> {
    aoConfirmarCheckList = null;
    pnlExecucao.setVisibility(View.GONE);
    pnlCheckList.setVisibility(View.VISIBLE);
    btnCancelarCheckList.setVisibility(View.GONE);
  };
  private Supplier<Void> aoConfirmarCheckList = null;

  /**
   * Opens the checklist with Cancel available. funcao runs only if the user confirms; cancelling
   * clears preencheuOCheckList and never calls it.
   */
  public void mostrarCheckList(Supplier<Void> funcao) {
    aoConfirmarCheckList = funcao;
    pnlExecucao.setVisibility(View.GONE);
    pnlCheckList.setVisibility(View.VISIBLE);
    btnCancelarCheckList.setVisibility(View.VISIBLE);
    btnCheckList.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onDestroy() {
    fecharConexoes();
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    fecharConexoes();
    super.onBackPressed();
  }

  @Override
  protected void onPause() {
    fecharConexoes();
    super.onPause();
  }

  @Override
  protected void onStop() {
    fecharConexoes();
    super.onStop();
  }

  /**
   * Any running execution is interrupted before validation, so a failed lookup still leaves no
   * test running.
   */
  private View.OnClickListener btnIniciarTestesOnClick =
    v -> {
      if (execucaoDeEnsaio != null) execucaoDeEnsaio.interromper();

      // Position 0 of the device spinner, or -1 once its list is cleared, counts as no device
      // chosen.
      if (cmbDispositivos.getSelectedItemPosition() <= 0) {
        ShowError.show(
          BaseEnsaioActivity.this,
          getString(R.string.txt_selecione_o_analisador));
        return;
      }

      validarInicioDoTeste();

      Analisador[] analisadores = new Analisador[] {};
      Result<GetResponse<Analisador>> result = null;

      // Offline orders first search the stored EnsaioOffline for this order. Characters 7 through
      // 17 of the spinner entry are compared with numeroDeSerie, and the last match wins.
      if (ordemDeServico.offline) {
        EnsaioOfflineRepository ensaioOfflineRepository = new EnsaioOfflineRepository(
          AppContext.getInstance(this.context), EnsaioOffline.class);
        for (Analisador analisadorOffline : ensaioOfflineRepository.get(ordemDeServico.id).analisadores) {
          if (analisadorOffline.numeroDeSerie.equals(
            cmbDispositivos.getSelectedItem().toString().substring(7, 18)))
            analisadores = new Analisador[] { analisadorOffline };
        }
      }

      // Evaluates as (offline && no local match && network) || !offline. Online orders always
      // query the server; offline orders query it only when the local search failed and a network
      // is up. Offline with no match and no network falls through to the empty-list error.
      if (ordemDeServico.offline &&
        analisadores.length == 0 &&
        isNetworkConnected() || !ordemDeServico.offline) {

        analisadorController =
          new AnalisadorController(
            AppContext.getInstance(BaseEnsaioActivity.this.context));
        // %3D is the URL-encoded '=', so the filter reads numeroDeSerie=<serial>, using the same
        // 11-character slice as the offline search.
        result =
          (Result) analisadorController.getAll(
            "?query=numeroDeSerie%3D" +
              cmbDispositivos
                .getSelectedItem()
                .toString()
                .substring(7, 18));
        if (result.isError()) {
          ShowError.show(this,result.toError().getError().getMessage());
          return;
        }
        GetResponse<Analisador> res_analisadores =
          ((Result.Success<GetResponse<Analisador>>) result).getData();
        analisadores = res_analisadores.items;
      }

      if (analisadores.length == 0) {
        ShowError.show(
          BaseEnsaioActivity.this,
          "Analisador/simulador não cadastrado.");
        return;
      }
      // Only the first returned Analisador is used.
      analisador = analisadores[0];
      realizarTeste();
    };

  /**
   * Gate for subclasses: when preparadoParaOteste is false nothing changes, and the earlier
   * execution stays interrupted. Otherwise it clears the status and starts the execution class
   * that matches tipoDeSequencia; a type with no case leaves execucaoDeEnsaio null.
   */
  protected void realizarTeste() {
    if (!preparadoParaOteste()) return;

    if (execucaoDeEnsaio != null) execucaoDeEnsaio.interromper();
    execucaoDeEnsaio = null;
    btnIniciarTestes.setVisibility(View.VISIBLE);

    txtStatus.setVisibility(View.GONE);
    txtStatus.setText("");
    esperandoConectarParaRealizarOTeste = false;
    switch (itemDeOrdemDeServico.sequencia.tipoDeSequencia) {
      case 10:
        execucaoDeEnsaio = ExecucaoDeEnsaioAPE.executar(this);
        break;
      case 9:
        execucaoDeEnsaio = ExecucaoDeEnsaioAVM.executar(this);
        break;
      case 5:
        execucaoDeEnsaio = ExecucaoDeEnsaioASE.executar(this);
        break;
      case 1:
        execucaoDeEnsaio = ExecucaoDeEnsaioJAU.executar(this);
        break;
      case 0:
        execucaoDeEnsaio = ExecucaoDeEnsaioABI.executar(this);
        break;
      case 3:
        execucaoDeEnsaio = ExecucaoDeEnsaioSMP.executar(this);
        break;
      case 8:
        execucaoDeEnsaio = ExecucaoDeEnsaioSOP.executar(this);
        break;
      case 4:
        execucaoDeEnsaio = ExecucaoDeEnsaioSIM.executar(this);
        break;
      case 2:
        execucaoDeEnsaio = ExecucaoDeEnsaioJAUMP.executar(this);
        break;
      case 13:
        execucaoDeEnsaio = ExecucaoDeEnsaioSPK.executar(this);
        break;
      case 14:
          execucaoDeEnsaio = ExecucaoDeEnsaioMDC.executar(this);
        break;
    }
  }

  /**
   * Adds one unanswered CheckListDoEnsaio per item of every checklist in the group, appending to
   * the existing list without clearing it. Afterwards the flag is true only when the list is still
   * empty, so a group with no items counts as filled and needs no checklist step.
   */
  public void setCheckList(SequenciaGrupo sequenciaGrupo) {
    if (preencheuOCheckList) return;
    if (sequenciaGrupo.checkList != null) {
      for (CheckListDeSequencia checkList : sequenciaGrupo.checkList) {
        for (ItemDeCheckList itemDeCheckList : checkList.checkList.itens) {
          CheckListDoEnsaio checkListDoEnsaio = new CheckListDoEnsaio();
          checkListDoEnsaio.itemDeCheckList = itemDeCheckList;
          checkListDoEnsaio.ok = null;
          this.checkListDoEnsaio.add(checkListDoEnsaio);
        }
      }
      listaDeItemDeCheckListAdapter.notifyDataSetChanged();
    }
    preencheuOCheckList = checkListDoEnsaio.size() == 0;
  }

  /**
   * Builds its view from checkListDoEnsaio in the outer activity, so every change to that list
   * must be followed by notifyDataSetChanged.
   */
  class ListaDeItemDeCheckListAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return checkListDoEnsaio.size();
    }

    @Override
    public Object getItem(int i) {
      return checkListDoEnsaio.get(i);
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    /**
     * Rows are recycled, so the click listener and checked state are set again on every bind. Each
     * listener writes only into the entry for its own position; a null ok shows as unchecked but
     * stays null until clicked.
     */
    @Override
    public View getView(int i, View view, ViewGroup parent) {
      if (view == null) {
        view =
          getLayoutInflater()
            .inflate(
              R.layout.fragment_checklist_de_ensaio,
              parent,
              false);
      }
      CheckListDoEnsaio pm = checkListDoEnsaio.get(i);
      ((TextView) view.findViewById(R.id.fragment_checklist_de_ensaio_txtDescricao))
        .setText(pm.itemDeCheckList.descricao);
      CheckBox chkOk = (CheckBox) view.findViewById(R.id.fragment_checklist_de_ensaio_chkOk);
      chkOk.setOnClickListener(v -> {
        pm.ok = chkOk.isChecked();
        this.notifyDataSetChanged();
      });
      if (pm.ok != null) {
        chkOk.setChecked(pm.ok);
      } else
        chkOk.setChecked(false);
      return view;
    }
  }
}

/*
 * Runs the screen that downloads stored test results from an analyser or simulator over Bluetooth
 * or USB and saves them as one DownloadDeTeste record. The user picks a connection type and a
 * device and taps Baixar; the serial number is then looked up through AnalisadorController, and
 * the prefix of the equipment's sigla picks which of seven device/ensaio families does the
 * download. Each ensaio reports back through postValue and runOnUiThread, so its callbacks may
 * arrive on any thread, while the LiveData observers set up in onCreateView add results to a
 * per-family list and draw progress on the main thread. Subclasses supply the two communication
 * interfaces, list and select devices, and decide whether a download may start. Salvar stores the
 * list of the chosen family, and a successful save or a confirmed disconnect closes the connection
 * and resets the status area.
 */
package br.ind.neos.sun.app.Download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.config.AndroidResourceConfiguration;
import br.ind.neos.sun.app.config.JacksonJsonSerializer;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.app.framework.ShowQuestion;
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.ICommunicationInterface;
import br.ind.neos.sun.devices.abi.DispositivoABI;
import br.ind.neos.sun.devices.abi.DispositivoABI100;
import br.ind.neos.sun.devices.abi.EnsaioABI;
import br.ind.neos.sun.devices.abi.TesteABI;
import br.ind.neos.sun.devices.ape.DispositivoAPE100;
import br.ind.neos.sun.devices.ape.EnsaioAPE;
import br.ind.neos.sun.devices.ape.TesteAPE;
import br.ind.neos.sun.devices.ase.DispositivoASE100;
import br.ind.neos.sun.devices.ase.EnsaioASE;
import br.ind.neos.sun.devices.ase.TesteASE;
import br.ind.neos.sun.devices.jau.DispositivoJAU;
import br.ind.neos.sun.devices.jau.DispositivoJAU130;
import br.ind.neos.sun.devices.jau.EnsaioJAU;
import br.ind.neos.sun.devices.jau.TesteJAU;
import br.ind.neos.sun.devices.jaump.DispositivoJAUMP;
import br.ind.neos.sun.devices.jaump.EnsaioJAUMP;
import br.ind.neos.sun.devices.jaump.TesteJAUMP;
import br.ind.neos.sun.devices.smp.DispositivoSMP100;
import br.ind.neos.sun.devices.smp.EnsaioSMP;
import br.ind.neos.sun.devices.smp.TesteSMP;
import br.ind.neos.sun.devices.spk.DispositivoSPK;
import br.ind.neos.sun.devices.spk.DispositivoSPK100;
import br.ind.neos.sun.devices.spk.EnsaioSPK;
import br.ind.neos.sun.devices.spk.TesteSPK;
import br.ind.neos.sun.domain.controller.AnalisadorController;
import br.ind.neos.sun.domain.controller.DownloadDeTesteController;
import br.ind.neos.sun.domain.model.Analisador;
import br.ind.neos.sun.domain.model.DownloadDeTeste;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete subclasses must call setCommunicationInterfaces before any download or disconnect,
 * because device creation and interromperEDesconectar both use the stored interfaces.
 */
public abstract class BaseDownloadFragment extends Fragment {

	/**
	 * Assigned from getContext() in onCreateView, and later passed to AppContext.getInstance when
	 * each family's tests are saved.
	 */
	public Context context; 
	public LinearLayout cabecalho;
	public LinearLayout rodape;
	public LinearLayout pnlExecucao;
	public LinearLayout pnlStatus;
	public Spinner cmbTipoDeConexao; // "Bluetooth" ou "USB"
	public Spinner cmbDispositivos;
	public TextView txtDispositivos;
	public LinearLayout btnListarDispositivos;
	public LinearLayout btnInterromperEDesconectar;
	public TextView txtStatus;
	public Button btnBaixar;
	public Button btnTentarNovamente;
	public Button btnSalvar;
	public Button btnDescartar;
	public Intent activeBluetooth;
	public AnalisadorController analisadorController;
	/**
	 * Set by btnBaixarOnClick from the first lookup match and read later by baixarTestes,
	 * baixarTestesJAUMP and btnSalvarOnClick, so saving depends on an earlier successful lookup.
	 */
	public Analisador analisador;
	public final int MY_LOCATION = 0;
	
	/**
	 * Kept in separate fields so that getCommunicationInterface can choose between them from the
	 * spinner, and so that a disconnect can close both.
	 */
	private ICommunicationInterface bluetoothCommunicationInterface;
	private ICommunicationInterface usbCommunicationInterface;
	
	private View root;

	/**
	 * One device per family. Its baixarTestes method creates and connects it only when the field
	 * is null, and it is kept across downloads until interromperEDesconectar disconnects it and
	 * clears the field.
	 */
	private DispositivoJAU dispositivoJAU;
	private DispositivoJAUMP dispositivoJAUMP;
	private DispositivoSMP100 dispositivoSMP;
	private DispositivoSPK dispositivoSPK;
	private DispositivoASE100 dispositivoASE;
	private DispositivoABI dispositivoABI;
	private DispositivoAPE100 dispositivoAPE;

	/**
	 * One ensaio per family. baixarTestes clears all of them before a new download, so after that
	 * at most one is non-null. The progress, retry and result handlers find the active family by
	 * checking which one is non-null.
	 */
	private EnsaioJAU ensaioJAU;
	private EnsaioJAUMP ensaioJAUMP;
	private EnsaioSMP ensaioSMP;
	private EnsaioSPK ensaioSPK;
	private EnsaioABI ensaioABI;
	private EnsaioAPE ensaioAPE;
	private EnsaioASE ensaioASE;
	
	private JacksonJsonSerializer serializer = new JacksonJsonSerializer();
	
	protected boolean esperandoConectarParaRealizarOTeste;
	
	/**
	 * Each list is filled on the main thread by its observer. Each MutableLiveData starts at null,
	 * and the observer receives that null when it registers and skips it.
	 */
	private List<TesteABI> testesABI = new ArrayList<>();
	public MutableLiveData<TesteABI> novoResultadoDeTesteABI = new MutableLiveData<>(null);
	
	private List<TesteAPE> testesAPE = new ArrayList<>();
	public MutableLiveData<TesteAPE> novoResultadoDeTesteAPE = new MutableLiveData<>(null);
	
	private List<TesteASE> testesASE = new ArrayList<>();
	public MutableLiveData<TesteASE> novoResultadoDeTesteASE = new MutableLiveData<>(null);
	
	private List<TesteJAU> testesJAU = new ArrayList<>();
	public MutableLiveData<TesteJAU> novoResultadoDeTesteJAU = new MutableLiveData<>(null);
	
	private List<TesteJAUMP> testesJAUMP = new ArrayList<>();
	public MutableLiveData<TesteJAUMP> novoResultadoDeTesteJAUMP = new MutableLiveData<>(null);
	
	private List<TesteSMP> testesSMP = new ArrayList<>();
	public MutableLiveData<TesteSMP> novoResultadoDeTesteSMP = new MutableLiveData<>(null);

	private List<TesteSPK> testesSPK = new ArrayList<>();
	public MutableLiveData<TesteSPK> novoResultadoDeTesteSPK = new MutableLiveData<>(null);

	/**
	 * Resolves ids against the inflated root, so it works only after onCreateView has assigned
	 * root.
	 */
	private <T extends View> T findViewById(int id) { return root.findViewById(id); }

	private int tipoDeJAU; // 1: "JAU - Padrão", 2: "JAU - Marcapasso"
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	protected void setCommunicationInterfaces(ICommunicationInterface bluetooth, ICommunicationInterface usb) {
		bluetoothCommunicationInterface = bluetooth;
		usbCommunicationInterface = usb;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// root must be inflated before setViews runs, because every lookup in setViews goes
		// through root.
		root = inflater.inflate(R.layout.fragment_download, container, false);

		analisadorController = new AnalisadorController(AppContext.getInstance(context));
        AndroidResourceConfiguration.build(getContext());
        context = getContext();
        // Views are bound before the listeners on the next lines are attached, since those calls
        // dereference the bound fields.
        setViews();
        
        cmbTipoDeConexao.setOnItemSelectedListener(cmbTipoDeConexaoOnItemSelectedListener);
        cmbDispositivos.setOnItemSelectedListener(cmbDispositivosOnItemSelectedListener);
        btnListarDispositivos.setOnClickListener(btnListarDispositivosOnClick);
        btnInterromperEDesconectar.setOnClickListener(btnInterromperEDesconectarOnClick);
        btnBaixar.setOnClickListener(btnBaixarOnClick);
        btnSalvar.setOnClickListener(btnSalvarOnClick);
        btnTentarNovamente.setOnClickListener(btnTentarNovamenteOnClick);

        BaseDownloadFragment self = this;
        // The observers are tied to the view's lifecycle, so results are delivered only while
        // it is active, and always on the main thread.
        novoResultadoDeTesteABI.observe(getViewLifecycleOwner(), item -> { self.onNovoResultadoDeTesteABI(item); } );
        novoResultadoDeTesteAPE.observe(getViewLifecycleOwner(), item -> { self.onNovoResultadoDeTesteAPE(item); } );
		novoResultadoDeTesteASE.observe(getViewLifecycleOwner(), item -> { self.onNovoResultadoDeTesteASE(item); } );
        novoResultadoDeTesteJAU.observe(getViewLifecycleOwner(), item -> { self.onNovoResultadoDeTesteJAU(item); } );
        novoResultadoDeTesteJAUMP.observe(getViewLifecycleOwner(), item -> { self.onNovoResultadoDeTesteJAUMP(item); } );
        novoResultadoDeTesteSMP.observe(getViewLifecycleOwner(), item -> { self.onNovoResultadoDeTesteSMP(item); } );
		novoResultadoDeTesteSPK.observe(getViewLifecycleOwner(), item -> { self.onNovoResultadoDeTesteSPK(item); } );
		// downloadProgress starts at 0, so this observer fires once on registration. With no
		// ensaio active, current and total progress are both 0, the end-of-download branch shows
		// "Testes lidos: 0" in a txtStatus that is still hidden, and pnlStatus stays gone.
		downloadProgress.observe(getViewLifecycleOwner(), item -> { self.onDownloadProgress(item); } );
        
		return root;
	}
	
	private void setViews() {
		
		cmbTipoDeConexao = findViewById(R.id.FragmentDownload_cmbTipoDeConexao);
		// The order of this array sets the positions that isBluetooth and isUSB test (0 is
		// Bluetooth, 1 is USB), so the array and those two methods must be changed together.
		cmbTipoDeConexao.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.fragment_spinner_item, new String[] { "Bluetooth", "USB" }));

		cmbDispositivos = findViewById(R.id.FragmentDownload_cmbDispositivos);
		pnlExecucao = findViewById(R.id.FragmentDownload_pnlExecucao);
		txtDispositivos = findViewById(R.id.FragmentDownload_txtDispositivos);
		btnListarDispositivos = findViewById(R.id.FragmentDownload_btnListarDispositivos); 
		btnInterromperEDesconectar = findViewById(R.id.FragmentDownload_btnInterromperEDesconectar);
		txtStatus = findViewById(R.id.FragmentDownload_txtStatus);
		// The status line, status panel, Baixar and retry buttons start hidden. A device
		// selection, a download, a finished download or an error reveals them.
		txtStatus.setVisibility(View.GONE);
		pnlStatus = findViewById(R.id.FragmentDownload_pnlStatus);
		pnlStatus.setVisibility(View.GONE);
		btnBaixar = findViewById(R.id.FragmentDownload_btnBaixar);
		btnBaixar.setVisibility(View.GONE);
		btnTentarNovamente = findViewById(R.id.FragmentDownload_btnTentarNovamente);
		btnTentarNovamente.setVisibility(View.GONE);
		btnSalvar = findViewById(R.id.FragmentDownload_btnSalvar);
		btnDescartar = findViewById(R.id.FragmentDownload_btnDescartar);
		cabecalho = findViewById(R.id.FragmentDownload_cabecalho);
		rodape = findViewById(R.id.FragmentDownload_rodape);
	}

	protected boolean isBluetooth() {
		// If the selection is lost (position -1), neither this nor isUSB is true, and
		// getCommunicationInterface then returns null.
		return cmbTipoDeConexao.getSelectedItemPosition() == 0; // "Bluetooth"
	}
	
	protected boolean isUSB() {
		return cmbTipoDeConexao.getSelectedItemPosition() == 1; // "USB"
	}
	
	
	AdapterView.OnItemSelectedListener cmbTipoDeConexaoOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
			
			// Switching between Bluetooth and USB drops the device list, so the user must list
			// devices again before choosing one. The listener also fires when the spinner first
			// shows its initial selection.
			cmbDispositivos.setSelection(0);
			cmbDispositivos.setAdapter(null);
		}
		
		@Override
		public void onNothingSelected(final AdapterView<?> parent) {
		}
	};
	
	/**
	 * Subclasses receive the spinner position minus one, so choosing the first entry passes -1. A
	 * true return shows Baixar, and false hides it.
	 */
	abstract protected boolean selecionarDispositivoBluetooth(final int position);
	abstract protected boolean selecionarDispositivoUsb(final int position);
	AdapterView.OnItemSelectedListener cmbDispositivosOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

			// Only one of isBluetooth and isUSB can hold, so at most one selector runs, and its
			// boolean alone controls whether Baixar is visible.
			if (isBluetooth()) if (selecionarDispositivoBluetooth(position - 1)) btnBaixar.setVisibility(View.VISIBLE); else btnBaixar.setVisibility(View.GONE);
			if (isUSB()) if (selecionarDispositivoUsb(position - 1)) btnBaixar.setVisibility(View.VISIBLE); else btnBaixar.setVisibility(View.GONE);
		}
		
		@Override
		public void onNothingSelected(final AdapterView<?> parent) {
		}
	};
	
	/**
	 * Called by the list button and expected to fill cmbDispositivos for the current connection
	 * type.
	 */
	abstract protected void listarDispositivos();
	
	View.OnClickListener btnListarDispositivosOnClick = view -> listarDispositivos();
	
	public ICommunicationInterface getCommunicationInterface() {
		// Returns null when the connection spinner has no valid selection, and a device created at
		// that moment would receive that null.
		return isBluetooth() ? bluetoothCommunicationInterface : isUSB() ? usbCommunicationInterface : null;
	}

	View.OnClickListener btnInterromperEDesconectarOnClick = view ->
	{
		// The teardown runs only when the user confirms the dialog.
		ShowQuestion.show(getActivity(), "Deseja realmente desconectar?", (dialog, which) -> {
			interromperEDesconectar();
		});
	};

	/**
	 * Stops every family that has an ensaio or device. Setting executando to false asks a running
	 * ensaio to stop, and clearing the device field forces the next download to create and connect
	 * a new one. The ensaio objects are kept, so the retry handler can still reach them.
	 */
	private void interromperEDesconectar() {
		if (ensaioABI != null || dispositivoABI != null) {
			if (ensaioABI != null) ensaioABI.executando = false;
			if (dispositivoABI != null) dispositivoABI.disconnect();
			dispositivoABI = null;
		}
		if (ensaioASE != null || dispositivoASE != null) {
			if (ensaioASE != null) ensaioASE.executando = false;
			if (dispositivoASE != null) dispositivoASE.disconnect();
			dispositivoASE = null;
		}
		if (ensaioAPE != null || dispositivoAPE != null) {
			if (ensaioAPE != null) ensaioAPE.executando = false;
			if (dispositivoAPE != null) dispositivoAPE.disconnect();
			dispositivoAPE = null;
		}
		if (ensaioJAU != null || dispositivoJAU != null) {
			if (ensaioJAU != null) ensaioJAU.executando = false;
			if (dispositivoJAU != null) dispositivoJAU.disconnect();
			dispositivoJAU = null;
		}
		if (ensaioJAUMP != null || dispositivoJAUMP != null) {
			if (ensaioJAUMP != null) ensaioJAUMP.executando = false;
			if (dispositivoJAUMP != null) dispositivoJAUMP.disconnect();
			dispositivoJAUMP = null;
		}
		if (ensaioSMP != null || dispositivoSMP != null) {
			if (ensaioSMP != null) ensaioSMP.executando = false;
			if (dispositivoSMP != null) dispositivoSMP.disconnect();
			dispositivoSMP = null;
		}
		if (ensaioSPK != null || dispositivoSPK != null) {
			if (ensaioSPK != null) ensaioSPK.executando = false;
			if (dispositivoSPK != null) dispositivoSPK.disconnect();
			dispositivoSPK = null;
		}
		// Resetting the device spinner triggers its listener with position 0, so the selectors
		// receive -1 and Baixar is hidden again.
		cmbDispositivos.setSelection(0);
		// Both interfaces are closed whichever one was in use, which requires both to have been
		// supplied.
		bluetoothCommunicationInterface.close();
		usbCommunicationInterface.close();
		pnlStatus.setVisibility(View.GONE);
		txtStatus.setText("");
		btnTentarNovamente.setVisibility(View.GONE);
	}

	View.OnClickListener btnBaixarOnClick = view ->
	{
		// The status line is cleared and shown before validation, so a failed lookup leaves it
		// visible but empty.
		txtStatus.setText("");
		txtStatus.setVisibility(View.VISIBLE);
		// Position 0 is the placeholder and a negative position means the list was cleared; either
		// way no device has been chosen.
		if (cmbDispositivos.getSelectedItemPosition() <= 0) {
			ShowError.show(getActivity(), getString(R.string.txt_selecione_o_analisador));
			return;
		}
		// Takes characters 7 to 17 (eleven characters) of the selected item's text as the serial
		// number, so the text must be at least 18 characters long. %3D is the URL encoding of '=',
		// so the server receives the filter numeroDeSerie=<serial>.
		String query = "?query=numeroDeSerie%3D" + cmbDispositivos.getSelectedItem().toString().substring(7, 18);
		// The lookup runs synchronously inside this click handler, and the download starts only
		// after it returns.
		Result result = analisadorController.getAll(query);
		if (result.isError()) {
			ShowError.show(getActivity(), result.toError().getError().getMessage());
			return;
		}
		// A Result that is not an error is treated as Result.Success holding a GetResponse of
		// Analisador, and its items array is read directly.
		GetResponse<Analisador> response = (GetResponse<Analisador>) (((Result.Success) result).getData());
		Analisador[] items = response.items;
		if (items.length == 0) {
			ShowError.show(getActivity(), "Analisador/simulador não cadastrado.");
			return;
		}
		// If several analysers match the serial number, the first one returned is used.
		analisador = items[0];
		baixarTestes();
	};

	/**
	 * Subclass hook, checked first in baixarTestes. A false return stops the download before any
	 * state changes.
	 */
	protected abstract boolean preparadoParaBaixar();
	
	protected void baixarTestes() {
		try {
			if (!preparadoParaBaixar()) return;
			// Every ensaio is cleared before dispatch, so handlers that look for the non-null
			// ensaio never pick up one left over from an earlier download of another family.
			ensaioABI = null;
			ensaioAPE = null;
			ensaioASE = null;
			ensaioJAU = null;
			ensaioJAUMP = null;
			ensaioSMP = null;
			ensaioSPK = null;
			// The family is chosen by the prefix of the sigla, in this order: ABI100 and ABI200 go
			// to ABI, APE100 to APE, ASE100 to ASE, JAU130 and JAU200 to a choice dialog, SMP100
			// to SMP, SPK100 and SMP200 to SPK. Any other sigla gets an error message.
			// btnSalvarOnClick repeats this mapping, so the two must change together.
			if (analisador.tipoDeEquipamento.sigla.startsWith("ABI100") || analisador.tipoDeEquipamento.sigla.startsWith("ABI200"))
				baixarTestesABI();
			else if (analisador.tipoDeEquipamento.sigla.startsWith("APE100"))
				baixarTestesAPE();
			else if (analisador.tipoDeEquipamento.sigla.startsWith("ASE100"))
				baixarTestesASE();
			else if (analisador.tipoDeEquipamento.sigla.startsWith("JAU130") || analisador.tipoDeEquipamento.sigla.startsWith("JAU200")) {
				// JAU equipment can run either of two families. The user's choice is stored in
				// tipoDeJAU so that Salvar later stores the matching list. If the dialog is
				// dismissed, tipoDeJAU keeps its previous value and no download starts.
				final String[] items = {
						"JAU - Padrão",
						"JAU - Marcapasso",
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Selecione o tipo de analisador");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int position) {
						if (position == 0) { tipoDeJAU = 1; baixarTestesJAU(); }
						else if (position == 1) { tipoDeJAU = 2; baixarTestesJAUMP(); }
					}
				});
				builder.show();
			}
			else if (analisador.tipoDeEquipamento.sigla.startsWith("SMP100"))
				baixarTestesSMP();
			else if (analisador.tipoDeEquipamento.sigla.startsWith("SPK100") || analisador.tipoDeEquipamento.sigla.startsWith("SMP200"))
				baixarTestesSPK();
			else ShowError.show(getActivity(), "Download ainda não implementado para " + analisador.tipoDeEquipamento.sigla);
		}
		catch (Exception e) {
            // Catches only failures thrown while this method runs. The JAU dialog callback runs
            // later, outside this try.
            ShowError.show(getActivity(), e.getMessage());
		}
	}

	/**
	 * The posted value only signals that progress changed. onDownloadProgress reads the actual
	 * counters from the active ensaio, so even if postValue merges several updates, the screen
	 * still shows the current figures.
	 */
	public MutableLiveData<Integer> downloadProgress = new MutableLiveData<>(0);
	private void onDownloadProgress(final Integer progressoDaParte) {
		// Any new progress hides the retry button, because the download is moving again.
		if (progressoDaParte != null) {
			if (btnTentarNovamente.getVisibility() == View.VISIBLE) btnTentarNovamente.setVisibility(View.GONE);
			double progressoAtual = 0;
			double progressoDoTotal = 0;
			int contScroll = 0;
			// These checks run in sequence, so if more than one ensaio were non-null, the last one
			// checked would win. baixarTestes keeps it to one.
			if (ensaioABI != null) {
				progressoAtual = ensaioABI.downloadProgress;
				progressoDoTotal = ensaioABI.maxDownloadProgress;
				contScroll = testesABI.size();
			}
			if (ensaioAPE != null) {
				progressoAtual = ensaioAPE.downloadProgress;
				progressoDoTotal = ensaioAPE.maxDownloadProgress;
				contScroll = testesAPE.size();
			}
			if (ensaioASE != null) {
				progressoAtual = ensaioASE.downloadProgress;
				progressoDoTotal = ensaioASE.maxDownloadProgress;
				contScroll = testesASE.size();
			}
			if (ensaioJAU != null) {
				progressoAtual = ensaioJAU.downloadProgress;
				progressoDoTotal = ensaioJAU.maxDownloadProgress;
				contScroll = testesJAU.size();
			}
			if (ensaioJAUMP != null) {
				progressoAtual = ensaioJAUMP.downloadProgress;
				progressoDoTotal = ensaioJAUMP.maxDownloadProgress;
				contScroll = testesJAUMP.size();
			}
			if (ensaioSMP != null) {
				progressoAtual = ensaioSMP.downloadProgress;
				progressoDoTotal = ensaioSMP.maxDownloadProgress;
				contScroll = testesSMP.size();
			}
			if (ensaioSPK != null) {
				progressoAtual = ensaioSPK.downloadProgress;
				progressoDoTotal = ensaioSPK.maxDownloadProgress;
				contScroll = testesSPK.size();
			}
			// For example, 3 of 12 parts gives 3 / 12 * 100 = 25, shown as "Progresso: 25%". A
			// total of 0 is shown as 0 rather than dividing by zero.
			double progress = progressoDoTotal != 0 ? progressoAtual / progressoDoTotal * 100 : 0;
			txtStatus.setText("Progresso: " + Convert.toInt32(progress) + "%");
			// When current equals total, the percentage is replaced by the number of results
			// collected, and the status panel is shown only if that number is above zero.
			if (progressoAtual == progressoDoTotal) { // Fim do download dos testes
				txtStatus.setText("Testes lidos: " + contScroll);
				pnlStatus.setVisibility(contScroll > 0 ? View.VISIBLE : View.GONE);
			}
		}
	}
	
	private void baixarTestesABI() {
		// Reuses the connected device on a repeated download and creates and connects a new one
		// only after a disconnect, or on the first download.
		if (dispositivoABI == null) {
			dispositivoABI = new DispositivoABI100(getCommunicationInterface());
			dispositivoABI.connect();
		}
		if (ensaioABI == null) {
			ensaioABI = new EnsaioABI();
		}
		// The list is cleared before the ensaio is configured, so results from an earlier run
		// never add to the new count.
		testesABI.clear();
		// Each result is posted to the LiveData, so the observer adds it to testesABI on the main
		// thread rather than on the caller's thread.
		ensaioABI.configurarTeste(dispositivoABI, null, result -> novoResultadoDeTesteABI.postValue(result));
		btnBaixar.setVisibility(View.GONE);
		txtStatus.setText("baixando...");
		// The first callback reports progress through LiveData. The second receives an error text
		// and updates views directly, which is why it is wrapped in runOnUiThread; it also shows
		// the retry button.
		ensaioABI.downloadTests(result -> downloadProgress.postValue(result), result -> getActivity().runOnUiThread(() -> {
			txtStatus.setText(result);
			btnTentarNovamente.setVisibility(View.VISIBLE);
		}) );
	}
	
	/**
	 * Same sequence as baixarTestesABI, for the APE family with DispositivoAPE100.
	 */
	private void baixarTestesAPE() {
		if (dispositivoAPE == null) {
			dispositivoAPE = new DispositivoAPE100(getCommunicationInterface());
			dispositivoAPE.connect();
		}
		if (ensaioAPE == null) {
			ensaioAPE = new EnsaioAPE();
		}
		testesAPE.clear();
		ensaioAPE.configurarTeste(dispositivoAPE, null, result -> novoResultadoDeTesteAPE.postValue(result));
		btnBaixar.setVisibility(View.GONE);
		txtStatus.setText("baixando...");
		ensaioAPE.downloadTests(result -> downloadProgress.postValue(result), result -> getActivity().runOnUiThread(() -> {
			txtStatus.setText(result);
			btnTentarNovamente.setVisibility(View.VISIBLE);
		}) );
	}

	/**
	 * Same sequence as baixarTestesABI, for the ASE family with DispositivoASE100.
	 */
	private void baixarTestesASE() {
		if (dispositivoASE == null) {
			dispositivoASE = new DispositivoASE100(getCommunicationInterface());
			dispositivoASE.connect();
		}
		if (ensaioASE == null) {
			ensaioASE = new EnsaioASE();
		}
		testesASE.clear();
		ensaioASE.configurarTeste(dispositivoASE, null, result -> novoResultadoDeTesteASE.postValue(result));
		btnBaixar.setVisibility(View.GONE);
		txtStatus.setText("baixando...");
		ensaioASE.downloadTests(result -> downloadProgress.postValue(result), result -> getActivity().runOnUiThread(() -> {
			txtStatus.setText(result);
			btnTentarNovamente.setVisibility(View.VISIBLE);
		}) );
	}

	/**
	 * Same sequence as baixarTestesABI, for the standard JAU choice with DispositivoJAU130, used
	 * for both JAU130 and JAU200 equipment.
	 */
	private void baixarTestesJAU() {
		if (dispositivoJAU == null) {
			dispositivoJAU = new DispositivoJAU130(getCommunicationInterface());
			dispositivoJAU.connect();
		}
		if (ensaioJAU == null) {
			ensaioJAU = new EnsaioJAU();
		}
		testesJAU.clear();
		ensaioJAU.configurarTeste(dispositivoJAU, null, result -> novoResultadoDeTesteJAU.postValue(result));
		btnBaixar.setVisibility(View.GONE);
		txtStatus.setText("baixando...");
		ensaioJAU.downloadTests(result -> downloadProgress.postValue(result), result -> getActivity().runOnUiThread(() -> {
			txtStatus.setText(result);
			btnTentarNovamente.setVisibility(View.VISIBLE);
		}) );
	}
	
	/**
	 * Same sequence as baixarTestesABI, for the pacemaker JAU choice. The only difference is that
	 * the ensaio is told which analyser model it is talking to.
	 */
	private void baixarTestesJAUMP() {
		if (dispositivoJAUMP == null) {
			dispositivoJAUMP = new DispositivoJAUMP(getCommunicationInterface());
			dispositivoJAUMP.connect();
		}
		if (ensaioJAUMP == null) {
			ensaioJAUMP = new EnsaioJAUMP();
			// This setup runs only when the ensaio is created, which happens on every download
			// because baixarTestes clears it first. A sigla with neither prefix leaves the type
			// unset.
			if (analisador.tipoDeEquipamento.sigla.startsWith("JAU130"))
				ensaioJAUMP.setTipoDeAnalisador(19); // JAU130
			else if (analisador.tipoDeEquipamento.sigla.startsWith("JAU200"))
				ensaioJAUMP.setTipoDeAnalisador(20); // JAU200
		}
		testesJAUMP.clear();
		ensaioJAUMP.configurarTeste(dispositivoJAUMP, null, result -> novoResultadoDeTesteJAUMP.postValue(result));
		btnBaixar.setVisibility(View.GONE);
		txtStatus.setText("baixando...");
		ensaioJAUMP.downloadTests(result -> downloadProgress.postValue(result), result -> getActivity().runOnUiThread(() -> {
			txtStatus.setText(result);
			btnTentarNovamente.setVisibility(View.VISIBLE);
		}) );
	}
	
	/**
	 * Same sequence as baixarTestesABI, for the SMP100 family.
	 */
	private void baixarTestesSMP() {
		if (dispositivoSMP == null) {
			dispositivoSMP = new DispositivoSMP100(getCommunicationInterface());
			dispositivoSMP.connect();
		}
		if (ensaioSMP == null) {
			ensaioSMP = new EnsaioSMP();
		}
		testesSMP.clear();
		ensaioSMP.configurarTeste(dispositivoSMP, null, result -> novoResultadoDeTesteSMP.postValue(result));
		btnBaixar.setVisibility(View.GONE);
		txtStatus.setText("baixando...");
		ensaioSMP.downloadTests(result -> downloadProgress.postValue(result), result -> getActivity().runOnUiThread(() -> {
			txtStatus.setText(result);
			btnTentarNovamente.setVisibility(View.VISIBLE);
		}) );
	}
	
	/**
	 * Same sequence as baixarTestesABI, for the SPK family, which is also used for SMP200
	 * equipment.
	 */
	private void baixarTestesSPK() {
		if (dispositivoSPK == null) {
			dispositivoSPK = new DispositivoSPK100(getCommunicationInterface());
			dispositivoSPK.connect();
		}
		if (ensaioSPK == null) {
			ensaioSPK = new EnsaioSPK();
		}
		testesSPK.clear();
		ensaioSPK.configurarTeste(dispositivoSPK, null, result -> novoResultadoDeTesteSPK.postValue(result));
		btnBaixar.setVisibility(View.GONE);
		txtStatus.setText("baixando...");
		ensaioSPK.downloadTests(result -> downloadProgress.postValue(result), result -> getActivity().runOnUiThread(() -> {
			txtStatus.setText(result);
			btnTentarNovamente.setVisibility(View.VISIBLE);
		}) );
	}
	
	/**
	 * Runs on the main thread. While the ensaio is still running, the status line is left to
	 * onDownloadProgress; once it has stopped, each late result updates the count.
	 */
	private void onNovoResultadoDeTesteABI(final TesteABI novoResultado) {
		if (novoResultado != null) {
			testesABI.add(novoResultado);
			if (!ensaioABI.executando) txtStatus.setText("Testes lidos: " + testesABI.size());
		}
		// The status panel is shown only after the download has stopped and at least one result
		// has arrived. The initial null value reaches this line with no ensaio, so the panel is
		// left as it is.
		if (ensaioABI != null) pnlStatus.setVisibility(!ensaioABI.executando && testesABI.size() > 0 ? View.VISIBLE : View.GONE);
	}
	 
	/**
	 * Same handling as onNovoResultadoDeTesteABI, for APE results.
	 */
	private void onNovoResultadoDeTesteAPE(final TesteAPE novoResultado) {
		if (novoResultado != null)
		{
			testesAPE.add(novoResultado);
			if (!ensaioAPE.executando) txtStatus.setText("Testes lidos: " + testesAPE.size());
		}
		if (ensaioAPE != null) pnlStatus.setVisibility(!ensaioAPE.executando && testesAPE.size() > 0 ? View.VISIBLE : View.GONE);
	}
	 
	/**
	 * Same handling as onNovoResultadoDeTesteABI, for ASE results.
	 */
	private void onNovoResultadoDeTesteASE(final TesteASE novoResultado) {
		if (novoResultado != null)
		{
			testesASE.add(novoResultado);
			if (!ensaioASE.executando) txtStatus.setText("Testes lidos: " + testesASE.size());
		}
		if (ensaioASE != null) pnlStatus.setVisibility(!ensaioASE.executando && testesASE.size() > 0 ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Same handling as onNovoResultadoDeTesteABI, for standard JAU results.
	 */
	private void onNovoResultadoDeTesteJAU(final TesteJAU novoResultado) {
		if (novoResultado != null) {
			testesJAU.add(novoResultado);
			if (!ensaioJAU.executando) txtStatus.setText("Testes lidos: " + testesJAU.size());
		}
		if (ensaioJAU != null) pnlStatus.setVisibility(!ensaioJAU.executando && testesJAU.size() > 0 ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Same handling as onNovoResultadoDeTesteABI, for pacemaker JAU results.
	 */
	private void onNovoResultadoDeTesteJAUMP(final TesteJAUMP novoResultado) {
		if (novoResultado != null) {
			testesJAUMP.add(novoResultado);
			if (!ensaioJAUMP.executando) txtStatus.setText("Testes lidos: " + testesJAUMP.size());
		}
		if (ensaioJAUMP != null) pnlStatus.setVisibility(!ensaioJAUMP.executando && testesJAUMP.size() > 0 ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Same handling as onNovoResultadoDeTesteABI, for SMP results.
	 */
	private void onNovoResultadoDeTesteSMP(final TesteSMP novoResultado) {
		if (novoResultado != null) {
			testesSMP.add(novoResultado);
			if (!ensaioSMP.executando) txtStatus.setText("Testes lidos: " + testesSMP.size());
		}
		if (ensaioSMP != null) pnlStatus.setVisibility(!ensaioSMP.executando && testesSMP.size() > 0 ? View.VISIBLE : View.GONE);
	}	
	
	/**
	 * Same handling as onNovoResultadoDeTesteABI, for SPK results.
	 */
	private void onNovoResultadoDeTesteSPK(final TesteSPK novoResultado) {
		if (novoResultado != null) {
			testesSPK.add(novoResultado);
			if (!ensaioSPK.executando) txtStatus.setText("Testes lidos: " + testesSPK.size());
		}
		if (ensaioSPK != null) pnlStatus.setVisibility(!ensaioSPK.executando && testesSPK.size() > 0 ? View.VISIBLE : View.GONE);
	}	
	
	View.OnClickListener btnTentarNovamenteOnClick = view ->
	{
		// Retry restarts the request from the ensaio's current downloadProgress, so parts already
		// received are not asked for again. Only the ensaio of the current download is non-null,
		// so only that one is resumed.
		if (ensaioABI != null) ensaioABI.requestABITest(ensaioABI.downloadProgress);
		if (ensaioAPE != null) ensaioAPE.requestAPETest(ensaioAPE.downloadProgress);
		if (ensaioASE != null) ensaioASE.requestASETest(ensaioASE.downloadProgress);
		if (ensaioJAU != null) ensaioJAU.requestJAUTest(ensaioJAU.downloadProgress);
		if (ensaioJAUMP != null) ensaioJAUMP.requestJAUMPTest(ensaioJAUMP.downloadProgress);
		if (ensaioSMP != null) ensaioSMP.requestSMPTest(ensaioSMP.downloadProgress);
		if (ensaioSPK != null) ensaioSPK.requestSPKTest(ensaioSPK.downloadProgress);
	};
	
	View.OnClickListener btnSalvarOnClick = view ->
	{
		// Uses the same sigla-to-family mapping as baixarTestes, so the list that gets saved is
		// the one that was downloaded.
		if (analisador.tipoDeEquipamento.sigla.startsWith("ABI100") || analisador.tipoDeEquipamento.sigla.startsWith("ABI200"))
			salvarTestesABI();
		else if (analisador.tipoDeEquipamento.sigla.startsWith("APE100"))
			salvarTestesAPE();
		else if (analisador.tipoDeEquipamento.sigla.startsWith("ASE100"))
			salvarTestesASE();
		else if (analisador.tipoDeEquipamento.sigla.startsWith("JAU130") || analisador.tipoDeEquipamento.sigla.startsWith("JAU200")) {
			// tipoDeJAU is set only by the JAU dialog. If it is still 0, neither branch runs and
			// nothing is saved.
			if (tipoDeJAU == 1) salvarTestesJAU();
			if (tipoDeJAU == 2) salvarTestesJAUMP();
		}
		else if (analisador.tipoDeEquipamento.sigla.startsWith("SMP100"))
			salvarTestesSMP();
		else if (analisador.tipoDeEquipamento.sigla.startsWith("SPK100") || analisador.tipoDeEquipamento.sigla.startsWith("SMP200"))
			salvarTestesSPK();
	};
	
	private void salvarTestesABI() {
		// The record holds a reference to the live testesABI list rather than a copy, and every
		// family's save sets the same situacao.
		DownloadDeTeste downloadDeTeste = new DownloadDeTeste();
		downloadDeTeste.analisador = analisador;
		downloadDeTeste.situacao = new Tipo(1, "Cadastrado");
		downloadDeTeste.testesABI = testesABI;
		// A new controller is created for each save, and the insert runs synchronously on the main
		// thread.
		Result result = new DownloadDeTesteController(AppContext.getInstance(context)).insert(downloadDeTeste);
		if (result.isError())
            ShowError.show(getActivity(), "Ocorreu um erro ao salvar os testes.\n\n" + result.toError().toString());
		else {
			Toast.makeText(getActivity(), "Testes salvos com sucesso!", Toast.LENGTH_LONG).show();
			// After a successful save, the connection is closed and the status area reset. The
			// collected list is emptied only when the next download of this family starts.
			interromperEDesconectar();
		}
	}
	
	/**
	 * Same as salvarTestesABI, storing testesAPE.
	 */
	private void salvarTestesAPE() {
		DownloadDeTeste downloadDeTeste = new DownloadDeTeste();
		downloadDeTeste.analisador = analisador;
		downloadDeTeste.situacao = new Tipo(1, "Cadastrado");
		downloadDeTeste.testesAPE = testesAPE;
		Result result = new DownloadDeTesteController(AppContext.getInstance(context)).insert(downloadDeTeste);
		if (result.isError())
            ShowError.show(getActivity(), "Ocorreu um erro ao salvar os testes.\n\n" + result.toError().toString());
		else {
			Toast.makeText(getActivity(), "Testes salvos com sucesso!", Toast.LENGTH_LONG).show();
			interromperEDesconectar();
		}
	}
	
	/**
	 * Same as salvarTestesABI, storing testesASE.
	 */
	private void salvarTestesASE() {
		DownloadDeTeste downloadDeTeste = new DownloadDeTeste();
		downloadDeTeste.analisador = analisador;
		downloadDeTeste.situacao = new Tipo(1, "Cadastrado");
		downloadDeTeste.testesASE = testesASE;
		Result result = new DownloadDeTesteController(AppContext.getInstance(context)).insert(downloadDeTeste);
		if (result.isError())
            ShowError.show(getActivity(), "Ocorreu um erro ao salvar os testes.\n\n" + result.toError().toString());
		else {
			Toast.makeText(getActivity(), "Testes salvos com sucesso!", Toast.LENGTH_LONG).show();
			interromperEDesconectar();
		}
	}
	
	/**
	 * Same as salvarTestesABI, storing testesJAU when tipoDeJAU is 1.
	 */
	private void salvarTestesJAU() {
		DownloadDeTeste downloadDeTeste = new DownloadDeTeste();
		downloadDeTeste.analisador = analisador;
		downloadDeTeste.situacao = new Tipo(1, "Cadastrado");
		downloadDeTeste.testesJAU = testesJAU;
		Result result = new DownloadDeTesteController(AppContext.getInstance(context)).insert(downloadDeTeste);
		if (result.isError())
            ShowError.show(getActivity(), "Ocorreu um erro ao salvar os testes.\n\n" + result.toError().toString());
		else {
			Toast.makeText(getActivity(), "Testes salvos com sucesso!", Toast.LENGTH_LONG).show();
			interromperEDesconectar();
		}
	}
	
	/**
	 * Same as salvarTestesABI, storing testesJAUMP when tipoDeJAU is 2.
	 */
	private void salvarTestesJAUMP() {
		DownloadDeTeste downloadDeTeste = new DownloadDeTeste();
		downloadDeTeste.analisador = analisador;
		downloadDeTeste.situacao = new Tipo(1, "Cadastrado");
		downloadDeTeste.testesJAUMP = testesJAUMP;
		Result result = new DownloadDeTesteController(AppContext.getInstance(context)).insert(downloadDeTeste);
		if (result.isError())
            ShowError.show(getActivity(), "Ocorreu um erro ao salvar os testes.\n\n" + result.toError().toString());
		else {
			Toast.makeText(getActivity(), "Testes salvos com sucesso!", Toast.LENGTH_LONG).show();
			interromperEDesconectar();
		}
	}
	
	/**
	 * Same as salvarTestesABI, storing testesSMP.
	 */
	private void salvarTestesSMP() {
		DownloadDeTeste downloadDeTeste = new DownloadDeTeste();
		downloadDeTeste.analisador = analisador;
		downloadDeTeste.situacao = new Tipo(1, "Cadastrado");
		downloadDeTeste.testesSMP = testesSMP;
		Result result = new DownloadDeTesteController(AppContext.getInstance(context)).insert(downloadDeTeste);
		if (result.isError())
            ShowError.show(getActivity(), "Ocorreu um erro ao salvar os testes.\n\n" + result.toError().toString());
		else {
			Toast.makeText(getActivity(), "Testes salvos com sucesso!", Toast.LENGTH_LONG).show();
			interromperEDesconectar();
		}
	}
	
	/**
	 * Same as salvarTestesABI, storing testesSPK, which is also used for SMP200 equipment.
	 */
	private void salvarTestesSPK() {
		DownloadDeTeste downloadDeTeste = new DownloadDeTeste();
		downloadDeTeste.analisador = analisador;
		downloadDeTeste.situacao = new Tipo(1, "Cadastrado");
		downloadDeTeste.testesSPK = testesSPK;
		Result result = new DownloadDeTesteController(AppContext.getInstance(context)).insert(downloadDeTeste);
		if (result.isError())
            ShowError.show(getActivity(), "Ocorreu um erro ao salvar os testes.\n\n" + result.toError().toString());
		else {
			Toast.makeText(getActivity(), "Testes salvos com sucesso!", Toast.LENGTH_LONG).show();
			interromperEDesconectar();
		}
	}

}

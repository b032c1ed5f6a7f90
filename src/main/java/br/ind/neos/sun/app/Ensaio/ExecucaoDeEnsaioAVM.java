/*
 * Runs one ventilator-analyser test for a service-order item: it loads the item's step sequence,
 * connects to the AVM100 device, guides the operator through each step, and then stores or sends
 * the collected results. The constructor loads and expands the sequence and hooks the two buttons,
 * and executar then calls iniciar, which connects and prepares the first step. For each step,
 * prepararTeste calls EnsaioAVM.configurarTeste, whose callback posts the measured row to
 * novoResultadoDeTeste; the Executar click starts the step through ensaio.iniciarTeste. The
 * observed row then passes through onNovoResultadoDeTeste, validarTeste and
 * confirmarResultadoDeTeste, which moves on to the next step or calls finalizarTestes. The
 * counters numeroDoTeste and indiceDoResultado, the results list and the grid map are shared by
 * all these methods and by the adapter that draws them.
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
import br.ind.neos.sun.devices.avm.DispositivoAVM100;
import br.ind.neos.sun.devices.avm.EnsaioAVM;
import br.ind.neos.sun.devices.avm.SequenciaAVM;
import br.ind.neos.sun.devices.avm.TesteAVM;
import br.ind.neos.sun.domain.controller.SequenciaAvmController;
import br.ind.neos.sun.domain.controller.TesteAvmController;
import br.ind.neos.sun.domain.model.Analisador;
import br.ind.neos.sun.domain.model.CheckListDoEnsaio;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.InclusaoDeResultadoDeTesteAvm;
import br.ind.neos.sun.domain.model.ItemDeOrdemDeServico;
import br.ind.neos.sun.domain.model.OrdemDeServico;
import br.ind.neos.sun.domain.model.ResultadoDeTesteDeOrdemDeServico;
import br.ind.neos.sun.domain.model.SequenciaAvmGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.ValidacaoDeTesteAVM;
import br.ind.neos.sun.framework.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ExecucaoDeEnsaioAVM implements IExecucaoDeEnsaio {
    /**
     * Carries each device result to the UI. postValue may be called from any thread, and the
     * observer registered in the constructor runs on the main thread. The LiveData starts out
     * holding null, which is why onNovoResultadoDeTeste checks telaIniciada first.
     */
    MutableLiveData<ExecucaoDeTeste> novoResultadoDeTeste = new MutableLiveData<>(null);
    /**
     * Position in getTestes() of the step being prepared or run. It is -1 when idle or after
     * finalizarTestes.
     */
    int numeroDoTeste = -1;
    /**
     * Key in the grid map of the row being filled, and the group the list highlights and expands.
     * It advances only in confirmarResultadoDeTeste, so a step that is run again overwrites the
     * same row.
     */
    int indiceDoResultado = -1;
    /**
     * Set by finalizarTestes. It switches the Executar button from starting a step to submitting
     * all accepted results.
     */
    boolean executouTodos = false;
    /**
     * Accepted results in confirmation order. enviarTestes reads them to save or send.
     */
    List<TesteAVM> _resultados = new ArrayList<>();
    /**
     * Rows shown in the list, keyed by indiceDoResultado. The adapter reads them by position in
     * the map's value list, not by key.
     */
    HashMap<Integer, ExecucaoDeTeste> _itemsDaGrade = new HashMap<>();
    /**
     * Becomes true once iniciar has prepared the first step. Until then, values arriving on
     * novoResultadoDeTeste are ignored.
     */
    boolean telaIniciada = false;
    /**
     * Screen measurements used only by iniciar to place the group expand indicator.
     */
    Display defaultDisplay = null;
    Point defaultDisplaySize = null;
    int defaultDisplayWidth = 0;
    DisplayMetrics displayMetrics = null;
    int defaultDisplayPixels = 0;

    /**
     * Steps in execution order, with each sequence item repeated as often as it asks. setTestes
     * fills this once, when the constructor runs.
     */
    List<SequenciaAVM> _testes = new ArrayList<>();

    TesteAvmController testeAvmController;
    DispositivoAVM100 dispositivo;
    EnsaioAVM ensaio;
    SequenciaAvmGrupo _sequenciaGrupo;
    TesteAvmEntityAdapter testeAvmEntityAdapter;
    BaseEnsaioActivity ensaioActivity;
    ICommunicationInterface communicationInterface = null;
    OrdemDeServico ordemDeServico;
    ItemDeOrdemDeServico itemDeOrdemDeServico;
    ExpandableListView execucaoDeTesteListView;
    ProgressBar progressBar;
    Analisador analisador;

    /**
     * Draws each ExecucaoDeTeste as a header row (step number and test name) with a single detail
     * row holding the setup instructions and the measured value.
     */
    public class TesteAvmEntityAdapter extends CustomExpandableListAdapter<ExecucaoDeTeste> {

        public TesteAvmEntityAdapter(AppCompatActivity context) {
            super(context);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every group has exactly one child: the detail view.
            return 1;
        }

        // Grupo: Lista de Testes
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A recycled view is reused when the list offers one; the layout is inflated only when
            // convertView is null.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(
                        R.layout.fragment_item_de_ensaio_grupo, null);
            }

            TextView txtNumero =  convertView.findViewById(R.id.fragment_item_de_ensaio_grupo_txtNumero);
            TextView txtTeste =  convertView.findViewById(R.id.fragment_item_de_ensaio_grupo_txtTeste);

            ExecucaoDeTeste execucaoDeTeste = null;
            // Groups are matched to rows by position in the map's value list. A position beyond
            // the map leaves the texts as they were in the recycled view.
            if(groupPosition < getItensDaGrade().size()){
                execucaoDeTeste = new ArrayList<>(getItensDaGrade().values()).get(groupPosition);
            }

            if(execucaoDeTeste != null){
                // Shows the step's own numero over the total count of expanded steps. For example,
                // a sequence with a single item repeated three times shows the same numero on all
                // three rows, each over 3.
                txtNumero.setText("" + execucaoDeTeste.sequencia.numero + "/" + getTestes().size()  );
                txtTeste.setText(execucaoDeTeste.sequencia.descTipoDeTeste);
            }

            // The current row gets inverted colours. Every other row must reset both background
            // and text colours, because its view may be recycled from the highlighted one.
            if(groupPosition == indiceDoResultado){
                convertView.setBackgroundColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
                txtNumero.setTextColor(AppContext.getInstance(ensaioActivity.context).getSecondaryColor());
                txtTeste.setTextColor(AppContext.getInstance(ensaioActivity.context).getSecondaryColor());
            }else{
                convertView.setBackground(AppCompatResources.getDrawable(ensaioActivity.context, R.drawable.bottom_line));
                txtNumero.setTextColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
                txtTeste.setTextColor(AppContext.getInstance(ensaioActivity.context).getPrimaryColor());
            }

            return convertView;
        }

        // DETALHE
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(
                        R.layout.fragment_item_de_ensaio_detalhe, null);
            }

            ExecucaoDeTeste execucaoDeTeste = null;
            if(groupPosition < getItensDaGrade().size()){
                execucaoDeTeste = new ArrayList<>(getItensDaGrade().values()).get(groupPosition);
            }

            if(execucaoDeTeste != null){
                TextView TBL_INFO0 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO0);
                TextView TBL_INFO1 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO1);
                TextView TBL_INFO2 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO2);
                TextView TBL_INFO3 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO3);
                TextView TBL_INFO4 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO4);
                TextView TBL_INFO5 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO5);
                TextView TBL_INFO6 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO6);
                TextView TBL_INFO7 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO7);
                TextView TBL_INFO8 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO8);
                TextView TBL_INFO9 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO9);
                TextView TBL_INFO10 = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_TBL_INFO10);
                TextView txtResultado = (TextView) convertView.findViewById(R.id.fragment_item_de_ensaio_detalhe_txtResultado);

                // The instruction helper fills the eleven table cells from the step's settings and
                // the connected device.
                InstrucaoDeEnsaioAVM instrucao = new InstrucaoDeEnsaioAVM(dispositivo,
                        TBL_INFO0, TBL_INFO1, TBL_INFO2, TBL_INFO3, TBL_INFO4, TBL_INFO5, TBL_INFO6, TBL_INFO7,
                        TBL_INFO8, TBL_INFO9, TBL_INFO10);

                instrucao.WriteAVMInstructions(execucaoDeTeste.sequencia);

                // The result line stays empty until a measurement is stored on this row. Clearing
                // it matters when a recycled view that showed a result is reused.
                if(execucaoDeTeste.resultado != null){
                    txtResultado.setText(getString(R.string.txt_resultado) +": "+ execucaoDeTeste.resultado.measuredValueDesc1);
                }else{
                    txtResultado.setText("");
                }
            }

            return convertView;
        }
    }

    /**
     * One row of the grid: the step being run and, once the device answers, its measured result.
     */
    class ExecucaoDeTeste {
        public InstrucaoDeEnsaioAVM instrucao;
        public SequenciaAVM sequencia;
        public TesteAVM resultado;
    }

    /**
     * Needs the activity's views and connection to be ready. It hooks both buttons, subscribes to
     * results and loads the sequence, but does not connect to the device; iniciar does that.
     */
    public ExecucaoDeEnsaioAVM(BaseEnsaioActivity ensaioActivity) {
        this.ensaioActivity = ensaioActivity;
        this.communicationInterface = ensaioActivity.getCommunicationInterface();
        this.ordemDeServico = ensaioActivity.ordemDeServico;
        this.itemDeOrdemDeServico = ensaioActivity.itemDeOrdemDeServico;
        this.ensaioActivity.btnExecutar.setOnClickListener(btnExecutarOnClick);
        this.ensaioActivity.btnProximo.setOnClickListener(btnProximoOnClick);
        // Using the activity as lifecycle owner means results are delivered only while the screen
        // is started, and the observer is dropped when it is destroyed.
        novoResultadoDeTeste.observe(ensaioActivity, (ExecucaoDeTeste novoResultado) -> {
            onNovoResultadoDeTeste(novoResultado);
        });
        this.testeAvmController = new TesteAvmController(AppContext.getInstance(ensaioActivity.context));
        this.execucaoDeTesteListView = ensaioActivity.findViewById(R.id.ActivityEnsaio_lista);
        this.progressBar = ensaioActivity.findViewById(R.id.ActivityEnsaio_progressBar);
        this.analisador = ensaioActivity.analisador;
        // Loading the sequence here means getTestes() is already filled when iniciar checks for an
        // empty sequence.
        definirSequencia();
    }

    /**
     * Resets data and counters, unhooks both buttons, hides the run UI and closes the device
     * connection. It leaves the connection selectors locked; desconectar unlocks them.
     */
    @Override
    public void interromper() {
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
        if(this.dispositivo != null){
            this.dispositivo.disconnect();
            this.dispositivo = null;
        }
    }

    /**
     * Does everything interromper does, then returns the screen to device selection with the first
     * device entry chosen.
     */
    @Override
    public void desconectar() {
        interromper();
        this.ensaioActivity.cmbTipoDeConexao.setEnabled(true);
        this.ensaioActivity.cmbDispositivos.setEnabled(true);
        this.ensaioActivity.cmbDispositivos.setSelection(0);
        this.ensaioActivity.btnListarDispositivos.setVisibility(View.VISIBLE);
        this.ensaioActivity.btnInterromperEDesconectar.setVisibility(View.GONE);
        this.ensaioActivity.btnIniciarTestes.setText(R.string.txt_iniciar);
        this.ensaioActivity.btnIniciarTestes.setVisibility(View.GONE);

    }

    List<SequenciaAVM> getTestes() {
        return _testes;
    }

    /**
     * Repeats each item repeticoes times, counting zero or negative as one, then sorts by numero.
     * List.sort is stable, so repeats keep their relative order. Example: A(numero 2, repeticoes
     * 3) and B(numero 1, repeticoes 0) give B, A, A, A. Items are appended without clearing the
     * list, and the same object is added for each repeat.
     */
    void setTestes(SequenciaAvmGrupo value) {
        this._sequenciaGrupo = value;

        for (SequenciaAVM aIn : value.itens) {
            int repeticoes = aIn.repeticoes > 0 ? aIn.repeticoes : 1;
            for (int i = 0; i < repeticoes; i++) {
                _testes.add(aIn);
            }
        }

        _testes.sort((o1, o2) -> o1.numero > o2.numero ? 1 : o1.numero == o2.numero ? 0 : -1);
        this.ensaioActivity.setCheckList(value);
    }

    /**
     * Entry point for a run: construction loads the sequence, then iniciar checks the checklist
     * and connects.
     */
    public static IExecucaoDeEnsaio executar(BaseEnsaioActivity ensaioActivity) {
        ExecucaoDeEnsaioAVM execucaoDeEnsaioAVM = new ExecucaoDeEnsaioAVM(ensaioActivity);
        execucaoDeEnsaioAVM.iniciar();
        return execucaoDeEnsaioAVM;
    }

    /**
     * Offline orders find the group by id in the locally stored test record, keeping the last
     * match. Online orders fetch it through the controller. If there is no match or the fetch
     * fails, the sequence stays empty and iniciar later reports that no test is registered.
     */
    protected void definirSequencia() {
        if(ordemDeServico.offline){
            EnsaioOffline EnsaioOffline = new EnsaioOfflineRepository(AppContext.getInstance(this.ensaioActivity.context), EnsaioOffline.class).get(this.ordemDeServico.id);
            SequenciaAvmGrupo sequenciasAVMGrupo = null;
            for(SequenciaAvmGrupo item : EnsaioOffline.sequenciasAVM){
                if(item.id == this.itemDeOrdemDeServico.sequencia.id){
                    sequenciasAVMGrupo = item;
                }
            }
            if (sequenciasAVMGrupo == null) return;
            setTestes(sequenciasAVMGrupo);
        }else{
            SequenciaAvmController sequenciaAvmController = new SequenciaAvmController(AppContext.getInstance(this.ensaioActivity.context));
            Result<SequenciaAvmGrupo> result = sequenciaAvmController.get(this.itemDeOrdemDeServico.sequencia.id);
            if (result.isError()) {
                ShowError.show(this.ensaioActivity, result.toError().getError().getMessage());
                return;
            }
            setTestes(result.getData());
        }


    }

    /**
     * Re-entered through the checklist callback. If the checklist is not filled, this shows it and
     * returns, and the callback calls iniciar again. Everything below therefore runs only with the
     * checklist filled.
     */
    private void iniciar() {
        if (!this.ensaioActivity.preencheuOCheckList) {
            this.ensaioActivity.mostrarCheckList(() -> {
                iniciar();
                return null;
            });
            return;
        }

        // Restarting closes any earlier connection before a new one is opened below.
        if (dispositivo != null) {
            dispositivo.disconnect();
            dispositivo = null;
        }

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

        // Converts 120 dp to pixels for this screen, e.g. 360 px at density 3. The expand
        // indicator then occupies the rightmost strip, from 720 to 1080 on a 1080 px wide screen.
        defaultDisplayPixels = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 120, displayMetrics = this.ensaioActivity.getResources().getDisplayMetrics());

        // setIndicatorBoundsRelative exists only from API level 18, so older versions use the
        // absolute form.
        if (Build.VERSION.SDK_INT < 18) {
            this.execucaoDeTesteListView.setIndicatorBounds(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
        } else {
            this.execucaoDeTesteListView.setIndicatorBoundsRelative(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
        }

        this.ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));
        this.ensaioActivity.btnProximo.setVisibility(View.GONE);

        // A fresh adapter on each start, so a restart never shows rows from the previous run.
        testeAvmEntityAdapter = new TesteAvmEntityAdapter(this.ensaioActivity);
        execucaoDeTesteListView.setAdapter(testeAvmEntityAdapter);

        this.ensaioActivity.pnlStatus.setVisibility(View.VISIBLE);

        // These are cleared after the adapter is set, so the atualizarGrade call inside
        // limparGrade refreshes the new list.
        limparResultados();
        limparGrade();

        // A new session object for each run. Both configurarTeste and iniciarTeste are called on
        // it.
        ensaio = new EnsaioAVM();

        if (this.dispositivo != null) {
            ShowError.show(this.ensaioActivity, "Dispositivo já conectado.");
            return;
        }

        this.dispositivo = new DispositivoAVM100(communicationInterface);

        // The connection is opened and device data requested before the empty check below, so an
        // empty sequence shows its error with the device still connected.
        this.dispositivo.connect();
        DeviceProtocol.requestDeviceData(this.dispositivo);

        if (getTestes().size() == 0) {
            ShowError.show(this.ensaioActivity, this.ensaioActivity.getString(R.string.txt_nenhum_teste_cadastrado_nesta_sequencia));
            return;
        }

        // Both counters start at 0, so the first step fills row 0. prepararTeste(false) shows the
        // step's setup dialog if it has one.
        numeroDoTeste = 0;
        indiceDoResultado = 0;
        prepararTeste(false);
        telaIniciada = true;
    }


    /**
     * Empties the rows and refreshes the list. The results list is handled separately by
     * limparResultados.
     */
    void limparGrade() {
        _itemsDaGrade.clear();
        atualizarGrade();
    }

    /**
     * Builds the setup text shown before a step. An empty string means no dialog is shown, and the
     * step is configured at once.
     */
    class UserMessages {

        private String GetAVMUserMessage(SequenciaAVM aItem) {
            String lResult = "";

            if (aItem != null) {
                // tipoDeTeste 0 and 1 ask the operator to set the ventilator by hand. Types 2 to 4
                // report what the analyser was set to for the standard's volume, pressure and FiO2
                // tests. Any other value yields an empty message.
                switch (aItem.tipoDeTeste) {
                    case 0:
                    case 1:
                        // Configuração manual do ventilador
                        if (aItem.tipoDeParametro == 22) {
                            lResult += GetAVMUserMessageManualIE(aItem);
                        } else {
                            lResult += GetAVMUserMessageManual(aItem);
                        }
                        break;
                    case 2:
                        lResult += GetAVMUserMessageNormaVolume(aItem);
                        break;
                    case 3:
                        lResult += GetAVMUserMessageNormaPressao(aItem);
                        break;
                    case 4:
                        lResult += GetAVMUserMessageNormaFio2(aItem);
                        break;

                }
            }
            return lResult;
        }


        private String GetAVMUserMessageManual(SequenciaAVM aItem) {
            String lResult = "";

            // Título - Mensagem Geral
            lResult += "De acordo com as configurações do teste, realizar a seguinte configurações no Ventilador: \n";
            // The value and the unit are joined with no space, e.g. valorReferencia 500 with unit
            // ml prints 500ml.
            lResult += "  - " + aItem.descTipoDeTeste + ": " + aItem.valorReferencia + aItem.descUnidadeMedida + "\n";

            return lResult;
        }

        private String GetAVMUserMessageManualIE(SequenciaAVM aItem) {
            String lResult = "";

            // Título - Mensagem Geral
            lResult += "De acordo com as configurações do teste, realizar a seguinte configurações no Ventilador: \n";
            lResult += "  - " + aItem.descTipoDeTeste + ": " + "1:" + aItem.valorReferencia + "\n";

            return lResult;
        }

        /**
         * The volume test reports valorReferencia as volume, valorReferencia2 as PEEP and
         * valorReferencia3 as oxygen.
         */
        private String GetAVMUserMessageNormaVolume(SequenciaAVM aItem) {
            String lResult = "";

            // Título - Mensagem Geral
            lResult += "De acordo com os testes da norma 80601-2-12, foi realizado as seguintes configurações no AVM: \n";

            // Modo
            lResult += "  - Modo: Ventilação Controlada a Volume\n";

            // Volume
            lResult += "  - Volume: " + aItem.valorReferencia + " ml\n";

            // Pressão Peep
            lResult += "  - Pressão PEEP: " + aItem.valorReferencia2 + " mbar\n";

            // Oxigenio
            lResult += "  - Oxigênio: " + aItem.valorReferencia3 + " %\n";

            return lResult;
        }

        /**
         * Same layout as the volume test, but valorReferencia is the inspiratory pressure plus
         * PEEP.
         */
        private String GetAVMUserMessageNormaPressao(SequenciaAVM aItem) {
            String lResult = "";

            // Título - Mensagem Geral
            lResult += "De acordo com os testes da norma 80601-2-12, foi realizado as seguintes configurações no AVM: \n";

            // Modo
            lResult += "  - Modo: Ventilação Controlada a Pressão\n";

            // Pressão Insp. + Peep
            lResult += "  - Pressão Insp + PEEP: " + aItem.valorReferencia + " mbar\n";

            // Pressão Peep
            lResult += "  - Pressão PEEP: " + aItem.valorReferencia2 + " mbar\n";

            // Oxigenio
            lResult += "  - Oxigênio: " + aItem.valorReferencia3 + " %\n";

            return lResult;
        }

        /**
         * This test reads parametro1 as the time limit and parametro2 as the target oxygen, with
         * valorReferencia as the expected time, unlike the other two standard tests.
         */
        private String GetAVMUserMessageNormaFio2(SequenciaAVM aItem) {
            String lResult = "";

            // Título - Mensagem Geral
            lResult += "De acordo com os testes da norma 80601-2-12, foi realizado as seguintes configurações no AVM: \n";

            // Tempo Limite
            lResult += "  - Tempo Limite: " + aItem.parametro1 + "s\n";

            // Tempo Esperado
            lResult += "  - Tempo Esperado: " + aItem.valorReferencia + "s\n";

            // Oxigenio Alvo
            lResult += "  - Oxigênio Alvo: " + aItem.parametro2 + "%\n";

            return lResult;
        }
    }

    /**
     * Does nothing once numeroDoTeste reaches the end of the sequence. This is what makes stepping
     * past the last item through GoToNextAVMTest harmless.
     */
    private void prepararTeste(boolean isRepeating) {
        if (this.numeroDoTeste >= getTestes().size())
            return;

        SequenciaAVM atual = getTestes().get(this.numeroDoTeste);

        atual.FillDescription();

        ensaioActivity.btnExecutar.setText(getString(R.string.txt_executar));
        ExecucaoDeTeste novoResultado = new ExecucaoDeTeste();
        novoResultado.sequencia = atual;
        novoResultado.resultado = null;

        // The row is placed with no result, so the list shows the step before it runs.
        // confirmarResultadoDeTeste later stores the measured row at the same index.
        this.setItemDaGrade(indiceDoResultado, novoResultado);
        atualizarGrade();

        UserMessages userMessages = this.new UserMessages();

        String message = userMessages.GetAVMUserMessage(atual);
        // Every call in this class passes false for isRepeating, so the dialog appears whenever
        // the step has a non-empty message. The dialog cannot be cancelled, and the device is
        // configured only after OK.
        if (!isRepeating && (message != null) && (!message.isEmpty())) {
            new AlertDialog.Builder(this.ensaioActivity)
                    .setTitle("ALTERAR CONFIGURAÇÃO")
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.txt_ok, (dialog, which) ->
                            ensaio.configurarTeste(this.dispositivo, atual, (TesteAVM resultado) -> {
                                // The device callback posts rather than sets, so it may run off
                                // the main thread. The same row object carries the result to the
                                // observer.
                                novoResultado.resultado = resultado;
                                novoResultadoDeTeste.postValue(novoResultado);
                            })
                    ).create().show();

            return;
        }

        // Steps without a message are configured right away, without a dialog.
        ensaio.configurarTeste(this.dispositivo, atual, (TesteAVM resultado) -> {
            novoResultado.resultado = resultado;
            novoResultadoDeTeste.postValue(novoResultado);
        });
    }

    /**
     * Runs on the main thread for each posted row and re-enables the controls that
     * btnExecutarOnClick disabled. A null result only re-enables them. Otherwise the result is
     * stamped with the analyser id, the service-order item id and its row index before validation.
     */
    private void onNovoResultadoDeTeste(ExecucaoDeTeste novoResultado) {

        // The LiveData starts with null and can deliver it as soon as it is observed. This guard
        // returns before that null row is dereferenced.
        if (!telaIniciada)
            return;

        progressBar.setVisibility(View.GONE);
        ensaioActivity.btnExecutar.setEnabled(true);
        ensaioActivity.btnProximo.setEnabled(true);
        ensaioActivity.btnExecutar.setEnabled(true);
        this.execucaoDeTesteListView.setEnabled(true);

        if (novoResultado.resultado != null) {
            novoResultado.resultado.deviceId = analisador.id;
            novoResultado.resultado.testGroup = itemDeOrdemDeServico.id;
            novoResultado.resultado.testNumber = this.indiceDoResultado;
            validarTeste(novoResultado);
        }
    }


    /**
     * Has two roles. After finalizarTestes has set executouTodos, it disconnects and submits all
     * results. Otherwise it starts the current step on the session object, shows progress and
     * locks the controls until onNovoResultadoDeTeste unlocks them. validarTeste also calls it
     * with a null view to run the same step again.
     */
    private View.OnClickListener btnExecutarOnClick = (View view) -> {

        if (executouTodos) { //clicou para confirmar os resultados
            if (dispositivo != null) {
                dispositivo.disconnect();
                dispositivo = null;
            }
            this.numeroDoTeste = -1;
            // If the online send fails, executouTodos stays true, so another click tries to send
            // again.
            enviarTestes();

            this.ensaioActivity.cmbTipoDeConexao.setEnabled(true);
            this.ensaioActivity.cmbDispositivos.setEnabled(true);
            this.ensaioActivity.btnListarDispositivos.setEnabled(true);
            return;
        }

        ExecucaoDeEnsaioAVM self = this;
        progressBar.setVisibility(View.VISIBLE);
        ensaioActivity.btnExecutar.setEnabled(false);
        ensaio.iniciarTeste(self.numeroDoTeste);
        ensaioActivity.btnProximo.setEnabled(false);
        this.execucaoDeTesteListView.setEnabled(false);
        return;
    };

    /**
     * Setting both counters to -1 means atualizarGrade highlights and expands no row. The Executar
     * button now reads Confirmar and submits the results.
     */
    private void finalizarTestes() {
        if (dispositivo != null) {
            dispositivo.disconnect();
            dispositivo = null;
        }

        ensaioActivity.btnProximo.setVisibility(View.GONE);
        Toast.makeText(this.ensaioActivity, getString(R.string.txt_todos_os_testes_foram_realizados), Toast.LENGTH_LONG).show();

        ensaioActivity.btnExecutar.setText(R.string.txt_confirmar);
        executouTodos = true;
        this.numeroDoTeste = -1;
        this.indiceDoResultado = -1;
        atualizarGrade();
    }

    /**
     * An invalid result lets the operator choose. Sim runs the same step again, because
     * numeroDoTeste and indiceDoResultado are unchanged. Não keeps the result anyway.
     */
    private void validarTeste(ExecucaoDeTeste novoResultado) {

        ValidacaoDeTesteAVM validacao = new ValidacaoDeTesteAVM(novoResultado.resultado);

        if (!validacao.TestIsValid())
        {
            new AlertDialog.Builder(this.ensaioActivity)
                    .setTitle(R.string.txt_atencao)
                    .setMessage(validacao.TestErrorMessage())
                    .setPositiveButton(R.string.txt_sim, (dialog, which) -> {
                        btnExecutarOnClick.onClick(null);
                    })
                    .setNegativeButton(R.string.txt_nao, (dialog, which) -> {
                        confirmarResultadoDeTeste(novoResultado);
                    }).create().show();
            return;
        }
        confirmarResultadoDeTeste(novoResultado);
    }

    /**
     * Stores the result and then advances the row index. With 3 steps, once the step at
     * numeroDoTeste 2 is confirmed, 2 >= 3 - 1 and the run finishes. Earlier steps go straight to
     * the next one, as if Próximo had been pressed.
     */
    private void confirmarResultadoDeTeste(ExecucaoDeTeste novoResultado) {
        adicionarResultado(novoResultado.resultado);
        setItemDaGrade(indiceDoResultado, novoResultado);
        atualizarGrade();
        indiceDoResultado++;
        ensaioActivity.btnProximo.setVisibility(View.VISIBLE);

        if (this.numeroDoTeste >= getTestes().size() - 1) {
            finalizarTestes();
            return;
        }

        btnProximoOnClick.onClick(null);
    }

    /**
     * Collapses every group, replaces the adapter's items with the map's current values, then
     * expands and scrolls to the current row when indiceDoResultado is in range. It does nothing
     * until iniciar has set an adapter.
     */
    private void atualizarGrade() {
        if (this.execucaoDeTesteListView.getAdapter() == null)
            return;

        for (int i = 0; i < this.execucaoDeTesteListView.getAdapter().getCount(); i++) {
            this.execucaoDeTesteListView.collapseGroup(i);
        }

        if (testeAvmEntityAdapter != null) {
            testeAvmEntityAdapter.setItems(new ArrayList<>(_itemsDaGrade.values()));
            testeAvmEntityAdapter.notifyDataSetChanged();
        }

        if (this.indiceDoResultado >= 0 && this.indiceDoResultado < execucaoDeTesteListView.getAdapter().getCount()) {
            execucaoDeTesteListView.expandGroup(this.indiceDoResultado);
            execucaoDeTesteListView.smoothScrollToPosition(this.indiceDoResultado);
        }
    }

    List<TesteAVM> getResultados() {

        return _resultados;
    }

    void limparResultados() {
        _resultados.clear();
    }

    void adicionarResultado(TesteAVM value) {
        this._resultados.add(value);
    }

    HashMap<Integer, ExecucaoDeTeste> getItensDaGrade() {
        return _itemsDaGrade;
    }

    /**
     * Each index holds at most one row. Storing at an existing index replaces the earlier row,
     * which is how a step that is run again overwrites its row.
     */
    void setItemDaGrade(int index, ExecucaoDeTeste value) {

        if(value == null){
            _itemsDaGrade.remove(index);
            _itemsDaGrade.put(index, value);
        }else{
            _itemsDaGrade.put(index ,value);
        }

    }

    ExecucaoDeTeste getItemDaGrade(int index) {
        return _itemsDaGrade.get(index);
    }

    private String getString(int id){
        return this.ensaioActivity.getString(id);
    }

    /**
     * Also called directly with a null view by confirmarResultadoDeTeste to move on without a
     * click.
     */
    private View.OnClickListener btnProximoOnClick = view -> {
        this.ensaioActivity.btnProximo.setVisibility(View.GONE);
        GoToNextAVMTest();
    };

    /**
     * Treats -1 as 0, then advances numeroDoTeste by one and prepares that step. When the index
     * passes the last step, prepararTeste returns at once.
     */
    private void GoToNextAVMTest() {

        if (this.numeroDoTeste == -1)
            this.numeroDoTeste = 0;

        int next = this.numeroDoTeste + 1;
        SequenciaAVM atual = getTestes().get(this.numeroDoTeste);

        if (next < getTestes().size()) {
            SequenciaAVM proximo = getTestes().get(next);

            this.numeroDoTeste += 1;
            atualizarGrade();
            prepararTeste(false);
        } else {
            this.numeroDoTeste += 1;
            atualizarGrade();
            prepararTeste(false);
        }
    }

    /**
     * Clears results and counters before emptying the rows, so the refreshed list has no current
     * row to expand.
     */
    void limparTela() {
        limparResultados();

        this.numeroDoTeste = -1;
        this.indiceDoResultado = -1;

        atualizarGrade();
        limparGrade();

    }

    /**
     * Offline orders append the results to the stored record and mark the matching item as
     * executed (Tipo 3) with the current date, checklist and observation, then save the record.
     * Online orders send the results, checklist and observation through the controller. On
     * success, either path closes the activity with RESULT_OK.
     */
    private void enviarTestes() {

        if(ordemDeServico.offline){
            EnsaioOfflineRepository EnsaioOfflineRepository = new EnsaioOfflineRepository(AppContext.getInstance(ensaioActivity.context), EnsaioOffline.class);
            EnsaioOffline EnsaioOffline = EnsaioOfflineRepository.get(this.ordemDeServico.id);

            EnsaioOffline.testesAVM.addAll(getResultados());

            for(ItemDeOrdemDeServico item : EnsaioOffline.ordemDeServico.itens){
                // Items are matched with equals on id, so every stored item with this id is
                // marked.
                if(item.id.equals(this.itemDeOrdemDeServico.id)){
                    item.resultado = new ResultadoDeTesteDeOrdemDeServico();
                    item.resultado.data = new Date();
                    item.resultado.situacao = new Tipo(3, "Executado");
                    item.resultado.checkList = this.ensaioActivity.checkListDoEnsaio;
                    item.resultado.observacaoDoCheckList = this.ensaioActivity.edtObservacaoNoCheckList.getText().toString();
                }
            }
            EnsaioOfflineRepository.save(EnsaioOffline);

            Toast.makeText(this.ensaioActivity, getString(R.string.txt_teste_concluido_com_sucesso), Toast.LENGTH_LONG).show();

            if (this.dispositivo != null) {
                this.dispositivo.disconnect();
                this.dispositivo = null;
            }

            this.ensaioActivity.setResult(Activity.RESULT_OK);
            this.ensaioActivity.finish();
            return;
        }

        InclusaoDeResultadoDeTesteAvm inclusaoDeResultadoDeTesteAvm = new InclusaoDeResultadoDeTesteAvm();
        inclusaoDeResultadoDeTesteAvm.testes = Convert.toArray(getResultados());
        inclusaoDeResultadoDeTesteAvm.checkList = (CheckListDoEnsaio[]) this.ensaioActivity.checkListDoEnsaio.toArray(new CheckListDoEnsaio[0]);
        inclusaoDeResultadoDeTesteAvm.observacaoDoCheckList = this.ensaioActivity.edtObservacaoNoCheckList.getText().toString();

        Result<ResultadoDeTesteDeOrdemDeServico> result = testeAvmController.enviarTestes(inclusaoDeResultadoDeTesteAvm);

        // On failure the error is shown and the activity stays open with its results kept.
        if (result.isError()) {
            ShowError.show(this.ensaioActivity, result.toError().getError().getMessage());
            return;
        }

        Toast.makeText(this.ensaioActivity, getString(R.string.txt_teste_concluido_com_sucesso), Toast.LENGTH_LONG).show();
        if (this.dispositivo != null) {
            this.dispositivo.disconnect();
            this.dispositivo = null;
        }

        // The returned result is stored on the item the activity holds before it finishes.
        this.itemDeOrdemDeServico.resultado = result.getData();
        this.ensaioActivity.setResult(Activity.RESULT_OK);
        this.ensaioActivity.finish();
    }
}

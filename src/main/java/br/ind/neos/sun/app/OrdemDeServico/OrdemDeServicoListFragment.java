/*
 * Shows a paged, expandable list of service orders and lets the user act on the one that is
 * expanded. onCreateView first builds the shared offline repository, the file controller, the view
 * model and the adapter, then inflates the base view and wires the buttons in setViews. Expanding
 * a group calls aoExpandirItem, which shows the action buttons allowed by the order's situation
 * and offline flag; collapsing hides them again. Each action creates an OrdemDeServicoController
 * over the same repository and, on success, re-runs viewModel.pesquisar(false) to reload the list.
 * Reports and certificates arrive as Base64 text, are written to the public Downloads folder and
 * are opened in a PDF viewer.
 */
package br.ind.neos.sun.app.OrdemDeServico;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.AppFileProvider;
import br.ind.neos.sun.app.CustomExpandableListAdapter;
import br.ind.neos.sun.app.ListaPadraoState;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.controller.ArquivoController;
import br.ind.neos.sun.app.data.EnsaioOfflineRepository;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.app.framework.ShowQuestion;
import br.ind.neos.sun.domain.controller.OrdemDeServicoController;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.ItemDeOrdemDeServico;
import br.ind.neos.sun.domain.model.Login;
import br.ind.neos.sun.domain.model.OrdemDeServico;
import br.ind.neos.sun.domain.model.SituacaoDeOrdemDeServico;
import br.ind.neos.sun.framework.Convert;
import br.ind.neos.sun.framework.Result;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class OrdemDeServicoListFragment extends OrdemDeServicoListaPadraoFragment<OrdemDeServico> {

    /**
     * Request code that identifies the storage permission request made in
     * verifyStoragePermissions.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both read and write are requested together, although only the write permission is checked
     * before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Asks for storage access only when write permission is not yet granted. requestPermissions
     * returns at once and does not wait for the user's answer.
     */
    public static  void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Assigned in onCreateView. The click listeners and the row builders use it, so they depend on
     * onCreateView having run first.
     */
    private Context context = null;
    private Button btnEnsaio;
    private Button btnAlterar;
    private Button btnLiberar;
    private Button btnFiltrarOS;
    private Button btnOffline;
    private LinearLayout pnlFiltrar;
    private LinearLayout btnNovo;
    private LinearLayout btnMostrarFiltro;
    private AppContext appContext;
    /**
     * Read once in onCreateView. Its responsavel and executante flags pick the default situation
     * filter and decide whether Liberar is offered.
     */
    Login login;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        context = getContext();
        appContext = AppContext.getInstance(context);
        verifyStoragePermissions(getActivity());
        login = (Login)appContext.getLogin();
        // A situacao that is already set is kept. Otherwise a user who is responsavel but not
        // executante starts on Executada orders, and everyone else on Cadastrada. Example:
        // responsavel=true and executante=false gives Executada; true and true gives Cadastrada.
        situacao = situacao == null ? (login.responsavel && !login.executante ? SituacaoDeOrdemDeServico.Executada() : SituacaoDeOrdemDeServico.Cadastrada()) : situacao;

        // This one repository is handed to every OrdemDeServicoController created by the fragment
        // and its view model.
        ordemDeServicoRepository = new EnsaioOfflineRepository(AppContext.getInstance(context), EnsaioOffline.class);
        arquivoController = new ArquivoController(appContext);
        this.viewModel = new OrdemDeServicoViewModel(appContext);
        // The adapter passes its row callbacks back to this fragment's getGroupView, getChildView
        // and getChildrenCount.
        this.itemsAdapter = new EntityAdapter<>(this);

        // The base view is inflated before setViews, because setViews looks up its child views.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        titulo = getString(R.string.txt_ordens_de_servico);

        setViews();

        return view;
    }

    ArquivoController arquivoController;

    @Override
    public void setViews() {
        // The base setup runs first, then this class attaches its own buttons and listeners.
        super.setViews();

        btnEnsaio = (Button) this.findViewById(R.id.OrdemDeServicoListActivity_btn2);
        btnEnsaio.setOnClickListener(btnEnsaioOnClick);
        btnEnsaio.setText(R.string.txt_ensaio);
        // Every action button starts hidden. aoExpandirItem reveals the ones that apply to the
        // expanded order.
        btnEnsaio.setVisibility(View.GONE);

        btnNovo = (LinearLayout) this.findViewById(R.id.OrdemDeServicoListActivity_btnNovo);
        btnNovo.setOnClickListener(btnNovoOnClick);

        btnAlterar = (Button) this.findViewById(R.id.OrdemDeServicoListActivity_btn1);
        btnAlterar.setOnClickListener(btnAlterarOnClick);
        btnAlterar.setText(getString(R.string.txt_alterar));
        btnAlterar.setVisibility(View.GONE);

        btnLiberar = (Button) this.findViewById(R.id.OrdemDeServicoListActivity_btn3);
        btnLiberar.setOnClickListener(btnLiberarOnClick);
        btnLiberar.setText(getString(R.string.txt_liberar));
        btnLiberar.setVisibility(View.GONE);

        btnOffline = (Button) this.findViewById(R.id.OrdemDeServicoListActivity_btn4);
        btnOffline.setOnClickListener(btnOfflineOnClick);
        btnOffline.setText(getString(R.string.txt_download));
        btnOffline.setVisibility(View.GONE);

        btnFiltrarOS = (Button) this.findViewById(R.id.OrdemDeServicoListActivity_btnFiltrarOS);

        pnlFiltrar = (LinearLayout) this.findViewById(R.id.OrdemDeServicoListActivity_pnlFiltrar);
        // The filter panel stays hidden until btnMostrarFiltro toggles it between GONE and
        // VISIBLE.
        pnlFiltrar.setVisibility(View.GONE);
        btnMostrarFiltro = (LinearLayout) this.findViewById(R.id.OrdemDeServicoListActivity_btnMostrarFiltro);
        btnMostrarFiltro.setOnClickListener((View v) -> {if (pnlFiltrar.getVisibility() == View.GONE) pnlFiltrar.setVisibility(View.VISIBLE); else pnlFiltrar.setVisibility(View.GONE); });
        btnFiltrarOS.setOnClickListener((View v) -> { viewModel.pesquisar(false); });
    }

    /**
     * Opens the items of the selected order and passes the order as JSON. Ensaio and Alterar share
     * request code 1, and onActivityResult ignores the code, so both trigger a refresh on
     * RESULT_OK.
     */
    private View.OnClickListener btnEnsaioOnClick = (view) -> {
        Intent intent = new Intent(context, ItensDaOrdemDeServicoListActivity.class);
        intent.putExtra("ITEM", jsonSerializer.serialize(itemSelecionado));
        OrdemDeServicoListFragment.this.startActivityForResult(intent, 1);
    };

    private View.OnClickListener btnAlterarOnClick = (view) -> {
        Intent intent = new Intent(context, OrdemDeServicoFormActivity.class);
        intent.putExtra("ITEM", jsonSerializer.serialize(itemSelecionado));
        intent.putExtra("CONTEXT_SCREEN", 0);
        OrdemDeServicoListFragment.this.startActivityForResult(intent, 1);
    };

    /**
     * New orders open the same form with request code 2 and no ITEM extra.
     */
    private View.OnClickListener btnNovoOnClick = (view) -> OrdemDeServicoListFragment.this.startActivityForResult(new Intent(context, OrdemDeServicoFormActivity.class), 2);

    EnsaioOfflineRepository ordemDeServicoRepository;

    /**
     * One button serves both directions. An order already stored offline is transmitted after a
     * confirmation dialog. Any other order is saved to the device at once, with no confirmation.
     */
    private View.OnClickListener btnOfflineOnClick = (view) -> {
        if (itemSelecionado.offline) {
            ShowQuestion.show(requireActivity(), "A ordem ser serviço será transmitida para o servidor e removida do seu dispositivo.\nDeseja prosseguir?", (dialogInterface, i) -> {
                // Only after a successful transmit is the list queried again, so the order shows
                // its new state.
                Result<Boolean> result = new OrdemDeServicoController(appContext, ordemDeServicoRepository).transmitirDadosOffline(itemSelecionado);
                if (result.isError()) {
                    ShowError.show(getActivity(), result.toError());
                } else {
                    viewModel.pesquisar(false);
                }
            });
        } else {
            Result<EnsaioOffline> result = new OrdemDeServicoController(appContext, ordemDeServicoRepository).salvarOffline(itemSelecionado);
            if (result.isError()) {
                // This branch shows only the error message string, while the transmit branch
                // passes the whole error object.
                ShowError.show(getActivity(), result.toError().getError().getMessage());
            } else {
                Toast.makeText(context, "Ordem de serviço está salva no dispositivo!", Toast.LENGTH_LONG).show();
                viewModel.pesquisar(false);
            }
        }
    };

    /**
     * Returns false after showing the error, so the caller skips both the refresh and the success
     * toast.
     */
    protected boolean liberarOrdemDeServico() {
        Result<Boolean> result = ((OrdemDeServicoViewModel)viewModel).liberarOrdemDeServico(itemSelecionado);
        if (result.isError()) {
            ShowError.show(this.getActivity(), result.toError(), null);
            return false;
        }
        return true;
    }

    /**
     * Only the Sim button releases the order; Não closes the dialog without doing anything.
     */
    private View.OnClickListener btnLiberarOnClick = (view) -> {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(R.string.txt_aviso);
        alertDialog.setMessage(R.string.txt_confirma_a_liberacao_da_ordem_de_servico);

        alertDialog.setPositiveButton(R.string.txt_sim, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (liberarOrdemDeServico()) {
                    viewModel.pesquisar(false);
                    Toast.makeText(getContext(), R.string.txt_ordem_liberada_com_sucesso, Toast.LENGTH_LONG).show();
                }
            }
        });

        alertDialog.setNegativeButton(R.string.txt_nao, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });

        alertDialog.create().show();
    };

    /**
     * Adapter that leaves the row building to the fragment it was given. With no fragment it
     * returns null views and zero children.
     */
    public class EntityAdapter<TEntity> extends CustomExpandableListAdapter<TEntity> {

        OrdemDeServicoListaPadraoFragment<TEntity> parentFragment;

        public EntityAdapter(OrdemDeServicoListaPadraoFragment<TEntity> fragment) {
            super(fragment);
            parentFragment = fragment;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return parentFragment != null ? parentFragment.getGroupView(groupPosition, isExpanded, convertView, parent) : null;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return parentFragment != null ? parentFragment.getChildView(groupPosition, childPosition, isLastChild, convertView, parent) : null;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return parentFragment != null ? parentFragment.getChildrenCount(groupPosition) : 0;
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled convertView is reused; the group layout is inflated only when none is
        // supplied.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_ordem_de_servico_lista_grupo, null);
        }
        TextView txtNumero = (TextView) convertView.findViewById(R.id.fragment_ordem_de_servico_lista_grupo_txtNumero);
        TextView txtNome = (TextView) convertView.findViewById(R.id.fragment_ordem_de_servico_lista_grupo_txtNome);

        // The bounds check returns no item for a position past the loaded list, and the row is
        // then returned without its text being updated.
        OrdemDeServico item = groupPosition < viewModel.items.size() ? (OrdemDeServico) viewModel.items.get(groupPosition) : null;
        if (item != null) {
            txtNumero.setText(getString(R.string.txt_nro) + " " + Convert.toString(item.id));
            if (item.cliente != null) {
                // The nickname or trade name is preferred, falling back to the full or company
                // name. When cliente is null, the name view keeps whatever text the recycled row
                // already had.
                txtNome.setText(item.cliente.apelidoOuNomeFantasia != null ? item.cliente.apelidoOuNomeFantasia : item.cliente.nomeCompletoOuRazaoSocial);
            }
            // Orders stored on the device are drawn in orange, and the rest in the app's primary
            // colour.
            if (item.offline) {
                txtNumero.setTextColor(Color.parseColor("#ff8000"));
                txtNome.setTextColor(Color.parseColor("#ff8000"));
            } else {
                txtNumero.setTextColor(appContext.getPrimaryColor());
                txtNome.setTextColor(appContext.getPrimaryColor());
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_ordem_de_servico_lista_detalhe, null);
        }
        TextView txtDetalhe = (TextView) convertView.findViewById(R.id.fragment_ordem_de_servico_lista_detalhe_txtDetalhe);

        // childPosition is not used: the single detail row describes the whole order at
        // groupPosition.
        OrdemDeServico item = groupPosition < viewModel.items.size() ? viewModel.items.get(groupPosition) : null;
        if (item != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.txt_equipamento_sob_teste));
            sb.append("\n\n");
            sb.append(getString(R.string.txt_no_de_serie) + ": ");
            // equipamentoSobTeste is read without a null check, so every listed order must have
            // one.
            sb.append(item.equipamentoSobTeste.numeroDeSerie);
            sb.append('\n');
            if (item.equipamentoSobTeste.numeroDePatrimonio != null) {
                sb.append(getString(R.string.txt_no_patrimonio) + ": ");
                sb.append(item.equipamentoSobTeste.numeroDePatrimonio);
                sb.append('\n');
            }
            sb.append(getString(R.string.txt_modelo) + ": ");
            sb.append(item.equipamentoSobTeste.modelo);


            // Sequences are listed only when the order has items, and items without a sequencia
            // are skipped. Example: three items, one with a null sequencia, give two "id - nome"
            // lines.
            if (item.itens != null && item.itens.size() > 0) {
                sb.append("\n\n");
                sb.append(getString(R.string.txt_sequencias));
                sb.append("\n");
                for (ItemDeOrdemDeServico itemOrdemDeServico : item.itens) {
                    if (itemOrdemDeServico.sequencia != null) {
                        sb.append("\n");
                        sb.append(Convert.toString(itemOrdemDeServico.sequencia.id) + " - " + itemOrdemDeServico.sequencia.nome);
                    }
                }
            }

            txtDetalhe.setText(sb.toString());

            Button btnRelatorio = (Button) convertView.findViewById(R.id.fragment_ordem_de_servico_lista_detalhe_btnRelatorio);
            Button btnCertificado  = (Button) convertView.findViewById(R.id.fragment_ordem_de_servico_lista_detalhe_btnCertificado);

            // Offline orders never show report or certificate buttons. Otherwise the report
            // appears for Executada or Liberada, and the certificate only for Liberada.
            if (item.offline) {
                btnCertificado.setVisibility(View.GONE);
                btnRelatorio.setVisibility(View.GONE);
            }
            else {
                if (item.situacao.id == SituacaoDeOrdemDeServico.Executada().id || item.situacao.id == SituacaoDeOrdemDeServico.Liberada().id) {
                    btnRelatorio.setVisibility(View.VISIBLE);
                }
                else btnRelatorio.setVisibility(View.GONE);

                if (item.situacao.id == SituacaoDeOrdemDeServico.Liberada().id) {
                    btnCertificado.setVisibility(View.VISIBLE);
                }
                else btnCertificado.setVisibility(View.GONE);
            }

            if (item.offline) {
                txtDetalhe.setTextColor(Color.parseColor("#ff8000"));
                // btnOffline is shared by the whole list, so its Upload or Download label follows
                // the last detail row that was drawn.
                btnOffline.setText(R.string.txt_upload);
            } else {
                txtDetalhe.setTextColor(appContext.getPrimaryColor());
                btnOffline.setText(R.string.txt_download);
            }

            // Listeners are reattached on every bind, so a recycled row always acts on the order
            // it currently shows.
            final OrdemDeServico os = item;
            btnRelatorio.setOnClickListener((v) -> {
                Result result = new OrdemDeServicoController(appContext, ordemDeServicoRepository).baixarRelatorio(os);
                if (result.isError()) {
                    ShowError.show(getActivity(), result.toError().getError().getMessage());
                } else {
                    // %08d zero-pads the id to eight digits. For example, id 42 gives "<report
                    // label>_00000042.PDF". The data string is decoded from Base64 into the PDF
                    // bytes.
                    saveFileDoDownloads(Base64.decode((String) result.getData(), Base64.DEFAULT),
                            getString(R.string.txt_arquivo_relatorio_de_ordem_de_servico) + "_" + String.format("%08d", os.id) + ".PDF", true);
                }
            });
            btnCertificado.setOnClickListener((v) -> {
                Result result = new OrdemDeServicoController(appContext, ordemDeServicoRepository).baixarCertificado(os);
                if (result.isError()) {
                    ShowError.show(getActivity(), result.toError().getError().getMessage());
                } else {
                    saveFileDoDownloads(Base64.decode((String) result.getData(), Base64.DEFAULT),
                            getString(R.string.txt_arquivo_certificado_de_ordem_de_servico) + "_" + String.format("%08d", os.id) + ".PDF", true);
                }
            });
        }
        return convertView;
    }

    /**
     * Writes the bytes to the public Downloads directory, replacing any file with the same name.
     * When downloadMode is true it opens the file. Returns true on success; on an I/O failure it
     * shows the message and returns false.
     */
    private boolean saveFileDoDownloads(byte[] bytes, String fileName, boolean downloadMode) {
        File sdcardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(sdcardDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.close();

            // Se abrir o arquivo
            if (downloadMode) {
                // Abre o arquivo Baixado
                Uri uri = AppFileProvider.getUriForFile(this.context,"br.ind.neos.sun.app.appfileprovider", file);
                // ACTION_VIEW with the PDF MIME type lets the user choose a viewer.
                // FLAG_GRANT_READ_URI_PERMISSION lets that app read the content URI.
                Intent target = new Intent(Intent.ACTION_VIEW);
                target.setDataAndType(uri, "application/pdf");
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(target);
            }
            return true;
        } catch (FileNotFoundException e) {
            ShowError.show(this.getActivity(), e.getMessage());
            return false;
        } catch (IOException e) {
            ShowError.show(this.getActivity(), e.getMessage());
            return false;
        }
    }

    @Override
    public void aoExpandirItem(OrdemDeServico item, int positionn) {
        // Hides every action first and then shows only what applies. For Cadastrada, Ensaio and
        // Offline are shown, and Alterar and Excluir only when the order is not offline. For
        // Executada, Liberar is shown only to a responsavel user. Novo stays hidden while a group
        // is expanded.
        btnEnsaio.setVisibility(View.GONE);
        btnAlterar.setVisibility(View.GONE);
        btnLiberar.setVisibility(View.GONE);
        btnNovo.setVisibility(View.GONE);
        btnOffline.setVisibility(View.GONE);
        btnExcluir.setVisibility(View.GONE);

        if (item.situacao.id == SituacaoDeOrdemDeServico.Cadastrada().id) {
            btnAlterar.setVisibility(item.offline ? View.GONE : View.VISIBLE);
            btnExcluir.setVisibility(item.offline ? View.GONE : View.VISIBLE);
            btnEnsaio.setVisibility(View.VISIBLE);
            btnOffline.setVisibility(View.VISIBLE);
        }
        if (item.situacao.id == SituacaoDeOrdemDeServico.Executada().id && login.responsavel) {
            btnLiberar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void aoColapsarItem(OrdemDeServico item, int position) {
        // Collapsing hides every per-order action and brings back the Novo button.
        btnEnsaio.setVisibility(View.GONE);
        btnAlterar.setVisibility(View.GONE);
        btnLiberar.setVisibility(View.GONE);
        btnOffline.setVisibility(View.GONE);
        btnExcluir.setVisibility(View.GONE);
        btnNovo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A refresh happens for any request code, but only when the launched screen returns
        // RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            viewModel.pesquisar(false);
        }
    }

    class OrdemDeServicoListState extends ListaPadraoState<OrdemDeServico> { }

    class OrdemDeServicoViewModelFactory extends EntityViewModelFactory<OrdemDeServico> {
        public OrdemDeServicoViewModelFactory(Context context) {
            super(context);
        }

    }
    class OrdemDeServicoViewModel extends EntityViewModel<OrdemDeServico> {
        public OrdemDeServicoViewModel(AppContext appContext) {
            super(appContext);
            // Newest orders come first, because "id desc" is placed unencoded into every query
            // this view model builds.
            this.orderBy = "id desc";
        }

        @Override
        public Result<List<OrdemDeServico>> getItems(ListaPadraoState<OrdemDeServico> state, String searchTerm) {

            // Example: tamanhoDaPagina 20, preservarDados true, 40 items loaded and term "abc"
            // give "?pagesize=20&skip=40&orderby=id desc&query=searchable%3DABC". The skip offset
            // is the count of items already loaded, which supports appending pages. A null term
            // leaves "searchable%3D" empty.
            String query = "?pagesize=" + tamanhoDaPagina +
                    (state.preservarDados ? "&skip=" + items.size() : "") +
                    "&orderby=" + orderBy +
                    "&query=" + "searchable%3D" + (searchTerm != null ? Uri.encode(searchTerm.toUpperCase()) : "");

            // The situation filter is sent as a second query parameter and URL-encoded. For
            // example, situation id 2 becomes "&query=situacao%3D2".
            if (situacao != null) {
                try {
                    query += "&query=" + URLEncoder.encode(
                            "situacao=" + Convert.toString(situacao.id), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // The exception is only printed, so the query would go out without the
                    // situation filter. UTF-8 is always supported by Java, so this branch is not
                    // reached in practice.
                    e.printStackTrace();
                }
            }

            return new OrdemDeServicoController(this.appContext, OrdemDeServicoListFragment.this.ordemDeServicoRepository).getAll(query);
        }

        @Override
        public Result<List<OrdemDeServico>> getItems(ListaPadraoState<OrdemDeServico> state, long id) {
            // Same paging, ordering and situation filter as the search variant, but selects by
            // "&id=" instead of a search term.
            String query = "?pagesize=" + tamanhoDaPagina +
                    (state.preservarDados ? "&skip=" + items.size() : "") +
                    "&orderby=" + orderBy +
                    "&id=" + id;

            if (situacao != null) {
                try {
                    query += "&query=" + URLEncoder.encode(
                            "situacao=" + Convert.toString(situacao.id), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return new OrdemDeServicoController(this.appContext, OrdemDeServicoListFragment.this.ordemDeServicoRepository).getAll(query);
        }

        @Override
        public ListaPadraoState<OrdemDeServico> createNewState() {
            // Gives the base list a state of this fragment's own list type.
            return new OrdemDeServicoListState();
        }

        @Override
        public Result<Boolean> excluir(OrdemDeServico item) {
            // Deletion goes by id alone, through a controller built over the shared offline
            // repository.
            return new OrdemDeServicoController(this.appContext, OrdemDeServicoListFragment.this.ordemDeServicoRepository).delete(item.id);
        }

        public Result<Boolean> liberarOrdemDeServico(OrdemDeServico item) {
            // Releasing goes by id; liberarOrdemDeServico in the fragment handles the result.
            return new OrdemDeServicoController(this.appContext, OrdemDeServicoListFragment.this.ordemDeServicoRepository).liberar(item.id);
        }
    }
}

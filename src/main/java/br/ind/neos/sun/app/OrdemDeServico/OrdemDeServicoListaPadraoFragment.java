/*
 * Shows a paged, expandable list of service orders that can be filtered by free text, by a numeric
 * id or by a status spinner, with pull-to-refresh, "load more" and delete-with-confirmation. A
 * search is started through the inner view model's pesquisar: it resets the list on the UI thread,
 * loads a page on a background thread and posts the filled state to LiveData. onStateChange then
 * merges that state into viewModel.items and the adapter. The selected row is the single expanded
 * group, tracked in itemSelecionado, itemSelecionadoIndex and PREVIOUS. viewModel, itemsAdapter
 * and the static situacao must all be set before onCreateView runs, because view setup reads them.
 */
package br.ind.neos.sun.app.OrdemDeServico;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.CustomExpandableListAdapter;
import br.ind.neos.sun.app.CustomViewModel;
import br.ind.neos.sun.app.CustomViewModelFactory;
import br.ind.neos.sun.app.ListaPadraoState;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.SpinnerOption;
import br.ind.neos.sun.app.SpinnerOptions;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.domain.model.SituacaoDeOrdemDeServico;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;
import br.ind.neos.sun.framework.ThreadHandler;

import java.util.Arrays;
import java.util.List;

public class OrdemDeServicoListaPadraoFragment<TEntity> extends Fragment{
    public EntityViewModel<TEntity> viewModel;
    private TextView txtTituloGeral;
    protected EditText edtFiltro;
    private LinearLayout btnCarregarMais;
    protected ConstraintLayout rodape;
    protected LinearLayout btnSelecionar;
    private ExpandableListView itemsListView;
    private View root;
    /**
     * Set only while the background part of pesquisar runs; a call made while it is true returns
     * without searching.
     */
    protected boolean pesquisando;
    public Resources res;
    private Spinner edtSituacao;
    protected Button btnExcluir;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Position of the last expanded group, or -1 before any group has been expanded; used to keep
     * at most one group open.
     */
    private int PREVIOUS = -1;
    /**
     * Starts as an empty Intent, so "MODO_BUSCA" reads as false unless a caller passes an intent
     * through the second constructor.
     */
    private Intent _intent = new Intent();
    protected boolean iniciando;

    Intent getIntent(){
        return _intent;
    }

    public OrdemDeServicoListaPadraoFragment(){
    }
    public OrdemDeServicoListaPadraoFragment(Intent intent){
        _intent = intent;
    }

    public CustomExpandableListAdapter<TEntity> itemsAdapter;
    protected IJsonSerializer jsonSerializer = JsonSerializerFactory.createNew();
    protected boolean mostrarMensagemAposExcluirItem = true;
    protected boolean modoBusca = false;

    protected Display defaultDisplay = null;
    protected Point defaultDisplaySize = null;
    protected int defaultDisplayWidth = 0;
    protected DisplayMetrics displayMetrics = null;
    protected int defaultDisplayPixels = 0;
    /**
     * Static, so the chosen status is shared by every instance of this fragment and survives the
     * view being rebuilt; it must be non-null before setViews reads its id.
     */
    protected static Tipo situacao;

    public String titulo = "Título";
    /**
     * Mirrors the expanded group: it is set on expand and cleared on collapse, delete and every
     * new search.
     */
    public TEntity itemSelecionado;
    public int itemSelecionadoIndex = -1;

    /**
     * Pull-to-refresh replaces the list without the central progress bar, since the swipe spinner
     * already shows activity; onStateChange stops the spinner.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = ()->{
        viewModel.pesquisar(false, false);
    };

    public void onCreated(){
    }

    public <T extends View> T findViewById(int id){
        return root.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // While true, the spinner's initial selection callback is ignored, so building the views
        // does not start a second search; the finally block clears it even if inflation throws.
        iniciando = true;
        try {
            root = inflater.inflate(R.layout.fragment_lista_ordem_de_servico, container, false);
            // In search mode, collapsing a row hides the footer.
            modoBusca = getIntent().getBooleanExtra("MODO_BUSCA", false);
            res = getResources();
            setViews();
            itemsListView.setOnGroupExpandListener(listViewOnGroupExpandListener);
            itemsListView.setOnGroupCollapseListener(listViewOnGroupCollapseListener);
            btnCarregarMais.setOnClickListener(btnCarregarMaisOnClickListener);

            // Hidden at first; pesquisar shows it and onStateChange hides it again.
            findViewById(R.id.OrdemDeServicoListActivity_progressBar).setVisibility(View.GONE);
            // Observing with the view lifecycle owner ties the observer to the view, so it is
            // removed when the view is destroyed.
            viewModel.state.observe(getViewLifecycleOwner(), this::onStateChange);
            // Hook for subclasses, run after views and the observer are in place but still while
            // iniciando is true.
            onCreated();
        }
        finally {
            iniciando = false;
        }
        return  root;
    }

    /**
     * Applies a loaded page: with preservarDados the page is appended ("load more"), otherwise it
     * replaces the list. A null state, such as the one set in the view model's constructor, or a
     * state with no result returns early, so the swipe spinner keeps running and the load-more
     * button stays hidden.
     */
    public void onStateChange(ListaPadraoState<TEntity> state) {
        // Hidden first, so the button is visible only when this call finds more data to fetch.
        btnCarregarMais.setVisibility(View.GONE);
        if (state == null || state.getItemsResult == null) {
            return;
        }
        swipeRefresh.setRefreshing(false);

        if (state.getItemsResult instanceof Result.Success) {
            GetResponse<TEntity> result = ((Result.Success<GetResponse<TEntity>>) state.getItemsResult).getData();
            if (result != null) {
                if (!state.preservarDados) {
                    viewModel.items.clear();
                }
                List<TEntity> items = Arrays.asList(result.items);
                viewModel.items.addAll(items);
                viewModel.quantidadeDeDados = result.pageSize;
                viewModel.quantidadeTotalDeDados = result.count;
                // Example: count 45 with 20 items loaded gives true and shows the button; after
                // the third page, 45 items, it gives false.
                viewModel.podeAvancar = result.count > viewModel.items.size();
                viewModel.podeCarregarTodos = (result.count >= viewModel.items.size());
                viewModel.vazio = result.count == 0;
                itemsAdapter.setItems(viewModel.items);
                if (viewModel.podeAvancar) {
                    btnCarregarMais.setVisibility(View.VISIBLE);
                }
                findViewById(R.id.OrdemDeServicoListActivity_progressBar).setVisibility(View.GONE);
                // A success can still carry an error message: the data is shown together with a
                // note that only offline data is listed.
                if (((Result.Success<GetResponse<List<TEntity>>>) state.getItemsResult).errorMessage != null) {
                    ShowError.show(getActivity(), getString(R.string.txt_erro_ao_consultar_dados)+": \n" + ((Result.Success<GetResponse<List<TEntity>>>) state.getItemsResult).errorMessage + "\n\n"+getString(R.string.txt_mostrando_apenas_dados_offline));
                }
            }
        } else {
            // Any result that is not a Success is treated as a Result.Error here.
            ShowError.show(this.getActivity(), getString(R.string.txt_erro_ao_consultar_dados)+": \n" + ((Result.Error) state.getItemsResult).getError().getMessage());
        }
    }

    public void aoExpandirItem(TEntity item, int position)  {
    }

    public void aoColapsarItem(TEntity item, int position)  {
    }

    ExpandableListView.OnGroupExpandListener listViewOnGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
            // Collapsing the previous group below runs the collapse listener, which clears the
            // selection; the selection is therefore assigned only after that step. Example: expand
            // 2, so PREVIOUS is 2; expand 5, group 2 collapses and PREVIOUS becomes 5.
            TEntity item = (TEntity) itemsAdapter.getItens().get(groupPosition);
            if (PREVIOUS == -1) {
                PREVIOUS = groupPosition;
            }
            else {
                if (groupPosition != PREVIOUS) {
                    itemsListView.collapseGroup(PREVIOUS);
                    PREVIOUS = groupPosition;
                }
            }
            itemSelecionado = item;
            itemSelecionadoIndex = groupPosition;
            aoExpandirItem(item, groupPosition);
            itemsAdapter.notifyDataSetChanged();
        }
    };

    ExpandableListView.OnGroupCollapseListener listViewOnGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
        @Override
        public void onGroupCollapse(int groupPosition) {

            // The selection is cleared before the hook runs, so aoColapsarItem always receives
            // null for the item.
            itemSelecionado = null;
            itemSelecionadoIndex = -1;
            if (modoBusca) {
                rodape.setVisibility(View.GONE);
            }
            aoColapsarItem(itemSelecionado, groupPosition);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First search, run once the hosting activity exists, because pesquisar posts work through
        // getActivity().
        viewModel.pesquisar(false);
    }

    View.OnClickListener btnSelecionarOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            aoSelecionar();
        }
    };

    /**
     * Serializes the selected item as JSON under "ITEM_SELECIONADO" and passes it with RESULT_OK
     * to this class's setResult.
     */
    protected void aoSelecionar() {
        Intent intent = new Intent();
        intent.putExtra("ITEM_SELECIONADO", jsonSerializer.serialize(itemSelecionado));
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Binds views and listeners, fills the status spinner with three options and places the expand
     * indicator; itemsAdapter must be assigned before this runs.
     */
    public void setViews() {
        txtTituloGeral = findViewById(R.id.OrdemDeServicoListActivity_tituloGeral);
        txtTituloGeral.setText(titulo);
        btnCarregarMais = findViewById(R.id.OrdemDeServicoListActivity_btnCarregarMais);
        btnCarregarMais.setVisibility(View.GONE);
        edtFiltro = findViewById(R.id.OrdemDeServicoListActivity_edId);
        itemsListView = (ExpandableListView) findViewById(R.id.OrdemDeServicoListActivity_lista);
        itemsListView.setAdapter(itemsAdapter);
        rodape = findViewById(R.id.OrdemDeServicoListActivity_rodape);
        btnExcluir = findViewById(R.id.OrdemDeServicoListActivity_btnExcluir);
        btnExcluir.setOnClickListener(btnExcluirOnClickListener);
        swipeRefresh = findViewById(R.id.OrdemDeServicoListActivity_swipeRefresh);
        swipeRefresh.setOnRefreshListener(onRefreshListener);

        edtSituacao = findViewById(R.id.OrdemDeServicoListActivity_edt_situacao);
        final SpinnerOptions situacoes = new SpinnerOptions(
                new SpinnerOption(SituacaoDeOrdemDeServico.Cadastrada()),
                new SpinnerOption(SituacaoDeOrdemDeServico.Executada()),
                new SpinnerOption(SituacaoDeOrdemDeServico.Liberada())
        );
        SpinnerOptions.setAdapter(this.getActivity(), edtSituacao, situacoes, R.layout.fragment_spinner_item_center_branco);
        SpinnerOptions.setSpinnerValue(edtSituacao, situacao.id, ()->situacoes);
        // The listener changes the shared status and searches again only after setup; during
        // onCreateView the call is skipped.
        SpinnerOptions.setOnItemSelectedListener(edtSituacao, ()->situacoes, (position, item)-> {
            if (!iniciando) {
                situacao = (Tipo) item;
                viewModel.pesquisar(false);
            }
        });

        defaultDisplay = this.getActivity().getWindowManager().getDefaultDisplay();
        defaultDisplaySize = new Point();
        defaultDisplay.getSize(defaultDisplaySize);
        defaultDisplayWidth = defaultDisplaySize.x;
        displayMetrics = res.getDisplayMetrics();
        // Converts 120dp to pixels for the current density. Example: at density 2.0 it gives 240
        // px, so on a 1080 px wide screen the indicator spans 840 to 1080.
        defaultDisplayPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, displayMetrics);

        // Below API 18 only absolute bounds exist; later versions use relative bounds, which
        // follow the layout direction.
        if (Build.VERSION.SDK_INT < 18){
            itemsListView.setIndicatorBounds(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
        } else {
            itemsListView.setIndicatorBoundsRelative(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
        }

    }

    /**
     * Default adapter callbacks: null views and one child per group. Subclasses can override
     * these.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return null;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    private void setResult(int resultCanceled, Intent intent) {
    }

    /**
     * Returns true only when an item is selected and the view model reports success, after
     * removing that row from the adapter. A failed delete shows the error and returns false, as
     * does a call with no selection.
     */
    public boolean aoExcluir() {
        if (itemSelecionado != null) {
            Result result = viewModel.excluir(itemSelecionado);
            if (result instanceof Result.Success) {
                itemsAdapter.remove(itemSelecionadoIndex);
                return true;
            } else {
                ShowError.show(getActivity(), getString(R.string.txt_erro_ao_excluir_item)+": " + ((Result.Error) result).getError().getMessage());
            }
        }
        return false;
    }

    public void finish() {
    }

    public void aoInserir(){
    }

    public void aoEditar(){
    }

    /**
     * Gives the enclosing fragment to code in inner classes, such as the view model's call to the
     * collapse listener.
     */
    public OrdemDeServicoListaPadraoFragment<TEntity> getOuter(){
        return OrdemDeServicoListaPadraoFragment.this;
    }

    protected View.OnClickListener btnNovoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            aoInserir();
        }
    };

    protected View.OnClickListener btnEditarOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            aoEditar();
        }
    };

    /**
     * Asks for confirmation first. The follow-up steps (collapse, clear selection, refresh,
     * optional toast) run only when aoExcluir succeeds; "No" just closes the dialog.
     */
    protected View.OnClickListener btnExcluirOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(OrdemDeServicoListaPadraoFragment.this.getActivity());
            builder.setTitle(R.string.txt_aviso);
            builder.setMessage(R.string.txt_lista_padrao_confirmar_exclusao);

            builder.setPositiveButton(R.string.txt_sim, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (aoExcluir()) {
                        // Collapsing uses the index before it is reset to -1 on the next line.
                        itemsListView.collapseGroup(itemSelecionadoIndex);
                        itemSelecionado = null;
                        itemSelecionadoIndex = -1;
                        itemsAdapter.notifyDataSetChanged();
                        // Subclasses can turn this toast off through
                        // mostrarMensagemAposExcluirItem.
                        if (mostrarMensagemAposExcluirItem) {
                            Toast.makeText(getContext(), R.string.txt_lista_padrao_item_excluido_com_sucesso, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            builder.setNegativeButton(R.string.txt_nao, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    };

    View.OnClickListener btnCarregarMaisOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Keeps the rows already loaded so the next page is appended.
            viewModel.pesquisar(true);
        }
    };

    /**
     * Inner, non-static class, so it can reach the fragment's views, filter box and pesquisando
     * flag; its load and delete methods are defaults meant to be overridden.
     */
    public class EntityViewModel<TEntity> extends CustomViewModel<ListaPadraoState<TEntity>, TEntity> {
        public EntityViewModel(AppContext appContext) {
            super(appContext);
            this.appContext = appContext;
            // Starting from null makes the first observer callback a no-op in onStateChange.
            state.setValue(null);
        }

        public ListaPadraoState<TEntity> createNewState() {
            return null;
        }

        public Result<Boolean> excluir(TEntity item) {
            return null;
        }

        public Result<List<TEntity>> getItems(final ListaPadraoState<TEntity> state, String o) {
            return new Result.Success<List<TEntity>>(null);
        }

        public Result<List<TEntity>> getItems(final ListaPadraoState<TEntity> state, long offLineId) {
            return new Result.Success<List<TEntity>>(null);
        }

        @Override
        public void pesquisar(boolean preservarDados) {
            // The one-argument form always shows the progress bar.
            this.pesquisar(preservarDados, true);
        }

        @Override
        public void pesquisar(boolean preservarDados, boolean mostrarBarraDeProgresso) {
            if (pesquisando) {
                return;
            }
            // The view changes must run on the UI thread. The call with -1 clears the selection
            // even if no group was expanded.
            OrdemDeServicoListaPadraoFragment.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mostrarBarraDeProgresso) {
                        findViewById(R.id.OrdemDeServicoListActivity_progressBar).setVisibility(View.VISIBLE);
                    }
                    itemsListView.collapseGroup(itemSelecionadoIndex);
                    getOuter().listViewOnGroupCollapseListener.onGroupCollapse(-1);
                    if (!preservarDados) {
                        viewModel.items.clear();
                        itemsAdapter.setItems(viewModel.items);
                    }

                }
            });
            // Each search creates its own state object, so no state is reused between searches.
            ThreadHandler.run(() -> {
                pesquisando = true;
                try {
                    ListaPadraoState<TEntity> state = createNewState();
                    // A separate empty state is posted before loading, and this state is posted
                    // after getItems has filled it in.
                    this.state.postValue(createNewState());
                    state.preservarDados = preservarDados;
                    // A number searches by the order's id, any other filter (or none) by text
                    String filtro = edtFiltro.getText().toString().trim();
                    // Up to 18 digits stays below Long.MAX_VALUE (19 digits), so parseLong cannot
                    // overflow. Example: "123" searches by id, while "12a" or a 19-digit number is
                    // searched as text.
                    if (!filtro.matches("\\d{1,18}")) {
                        state.getItemsResult = getItems(state, filtro);
                    } else {
                        long offLineId = Long.parseLong(filtro);
                        state.getItemsResult = getItems(state, offLineId);
                    }
                    this.state.postValue(state);
                }
                finally {
                    pesquisando = false;
                }
            });
        }
    }

    /**
     * Builds the view model with the AppContext instance for the factory's context.
     */
    public class EntityViewModelFactory<TEntity> extends CustomViewModelFactory<TEntity> {
        public EntityViewModelFactory(Context context) {
            super(context);
        }

        @Override
        public <TEntity extends ViewModel> TEntity create(Class<TEntity> modelClass) {
            return (TEntity) new EntityViewModel<TEntity>(AppContext.getInstance(this.context));
        }
    }
}

/*
 * Generic list screen that shows TEntity items in an ExpandableListView with filter, paging,
 * insert, edit, delete and select actions, leaving data access and row views to subclasses.
 * onCreateView inflates the layout, binds views and listeners and observes viewModel.state, and
 * onActivityCreated starts the first search. Each search (EntityViewModel.pesquisar) clears the
 * selection, runs getItems on a background thread and posts a ListaPadraoState, which
 * onStateChange merges into viewModel.items and hands to itemsAdapter. Expanding a group makes it
 * the single selected item and shows the edit/delete buttons, or the footer in search mode, and
 * collapsing clears it. Subclasses must assign viewModel and itemsAdapter before the view is
 * created.
 */
package br.ind.neos.sun.app;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;
import br.ind.neos.sun.framework.ThreadHandler;

import java.util.Arrays;
import java.util.List;

public class ListaPadraoFragment<TEntity> extends Fragment {
    /**
     * Position of the last expanded group, or -1 before any expansion; onGroupExpand uses it to
     * keep at most one group open. It is not reset on collapse.
     */
    private int PREVIOUS = -1;
    /**
     * Holds the extras given to the constructor. With the no-argument constructor this starts as an
     * empty Intent, so MODO_BUSCA reads as false unless extras are restored from saved state.
     */
    private Intent _intent = new Intent();
    private View root;
    protected IJsonSerializer jsonSerializer = JsonSerializerFactory.createNew();
    /**
     * Read after a successful delete to decide whether the success Toast appears; the Toast is
     * shown only when this is false.
     */
    protected boolean mostrarMensagemAposExcluirItem = true;
    /**
     * Taken from the MODO_BUSCA extra in onCreateView; in search mode the new button is hidden,
     * the select button shown, and the footer appears only while an item is expanded.
     */
    protected boolean modoBusca = false;
    /**
     * True only while onCreateView runs, reset in its finally block even if setup throws, so hooks
     * such as onCreated can tell they are part of initial setup.
     */
    protected boolean iniciando = false;
    protected Display defaultDisplay = null;
    protected Point defaultDisplaySize = null;
    protected int defaultDisplayWidth = 0;
    protected DisplayMetrics displayMetrics = null;
    protected int defaultDisplayPixels = 0;

    public Resources res;
    public String titulo = "Título";
    /**
     * Group position of the expanded item, or -1 when nothing is expanded; delete and pesquisar
     * use it to collapse that group.
     */
    public int itemSelecionadoIndex = -1;
    public TEntity itemSelecionado;

    protected ConstraintLayout rodape;
    protected LinearLayout btnNovo;
    protected LinearLayout btnEditar;
    protected LinearLayout btnExcluir;
    protected LinearLayout btnSelecionar;
    protected LinearLayout btnFerramentas;
    private LinearLayout btnCarregarMais;
    protected EditText edtFiltro;
    private LinearLayout btnFiltrar;
    private TextView txtTituloGeral;
    /**
     * Must be assigned before onCreateView, which observes viewModel.state, and before
     * onActivityCreated, which calls pesquisar.
     */
    public ListaPadraoFragment<TEntity>.EntityViewModel<TEntity> viewModel;

    /**
     * Searches only inside root, so it works only after onCreateView has inflated the layout.
     */
    private <T extends View> T findViewById(int id) {
        return root.findViewById(id);
    }

    SwipeRefreshLayout swipeRefresh;
    private ExpandableListView itemsListView;
    private ProgressBar loadingProgressBar;

    /**
     * Bound to the list in setViews, so it must be set before onCreateView or the list gets a null
     * adapter.
     */
    public CustomExpandableListAdapter<TEntity> itemsAdapter;

    /**
     * Hook called at the end of onCreateView, after views and listeners are bound and while
     * iniciando is still true.
     */
    public void onCreated() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        iniciando = true;
        try {
            // Inflate the layout for this fragment
            root = inflater.inflate(R.layout.fragment_lista_padrao, container, false);
            // Read before setViews, because setViews chooses the button layout and group indicator
            // from modoBusca.
            modoBusca = getIntent().getBooleanExtra("MODO_BUSCA", false);
            res = getResources();
            // Listeners are attached only after setViews, since it is setViews that looks up the
            // views the listeners go on.
            setViews();

            itemsListView.setOnGroupExpandListener(listViewOnGroupExpandListener);
            itemsListView.setOnGroupCollapseListener(listViewOnGroupCollapseListener);
            btnNovo.setOnClickListener(btnNovoOnClickListener);
            btnEditar.setOnClickListener(btnEditarOnClickListener);
            btnExcluir.setOnClickListener(btnExcluirOnClickListener);
            btnFiltrar.setOnClickListener(btnFiltrarOnClickListener);
            btnSelecionar.setOnClickListener(btnSelecionarOnClickListener);
            edtFiltro.setOnEditorActionListener(edtFiltroOnSearchAction);
            btnCarregarMais.setOnClickListener(btnCarregarMaisOnClickListener);

            loadingProgressBar = findViewById(R.id.FragmentListaPadrao_progressBar);

            // The observer is tied to this fragment's view lifecycle, so results posted from the
            // background thread reach onStateChange on the main thread.
            viewModel.state.observe(getViewLifecycleOwner(), this::onStateChange);
            swipeRefresh.setOnRefreshListener(onRefreshListener);
            // Offsets are in pixels: the refresh spinner starts at 150 and settles at 170 from the
            // top.
            swipeRefresh.setProgressViewOffset(false, 150, 170);

            final Bundle arguments = getArguments();
            // With the NO_TITLE argument the title row is hidden and the swipe area is fixed at
            // 135 pixels high (a raw pixel value, not dp).
            if (arguments != null && arguments.getBoolean("NO_TITLE")) {
                ((LinearLayout)findViewById(R.id.FragmentListaPadrao_tituloGeralLayout)).setVisibility(View.GONE);
                ViewGroup.LayoutParams params = swipeRefresh.getLayoutParams();
                params.height = 135;
                swipeRefresh.setLayoutParams(params);
            }

            onCreated();
        } finally {
            iniciando = false;
        }
        return root;
    }

    /**
     * Looks up the views of fragment_lista_padrao, applies titulo and the default button
     * visibility, and binds itemsAdapter to the list. Subclasses call it again after setting
     * titulo, so it must be safe to repeat.
     */
    public void setViews() {
        txtTituloGeral = findViewById(R.id.FragmentListaPadrao_tituloGeral);
        txtTituloGeral.setText(titulo);

        btnNovo = findViewById(R.id.FragmentListaPadrao_btnNovo);
        btnEditar = findViewById(R.id.FragmentListaPadrao_btnEditar);
        btnEditar.setVisibility(View.GONE);
        btnExcluir = findViewById(R.id.FragmentListaPadrao_btnExcluir);
        btnExcluir.setVisibility(View.GONE);
        btnSelecionar = findViewById(R.id.FragmentListaPadrao_btnSelecionar);
        btnFerramentas = findViewById(R.id.FragmentListaPadrao_btnFerramentas);
        btnFerramentas.setVisibility(View.GONE);
        btnCarregarMais = findViewById(R.id.FragmentListaPadrao_btnCarregarMais);
        btnCarregarMais.setVisibility(View.GONE);
        edtFiltro = findViewById(R.id.FragmentListaPadrao_edtFiltro);
        btnFiltrar = findViewById(R.id.FragmentListaPadrao_btnFiltrar);
        swipeRefresh = findViewById(R.id.FragmentListaPadrao_swipeRefresh);
        itemsListView = findViewById(R.id.FragmentListaPadrao_lista);
        itemsListView.setAdapter(itemsAdapter);
        rodape = findViewById(R.id.FragmentListaPadrao_rodape);

        if (modoBusca)
            itemsListView.setGroupIndicator(null);
        else {
            // Same indicator placement as ListaPadraoActivity: the rightmost 120dp of the screen.
            defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
            defaultDisplaySize = new Point();
            defaultDisplay.getSize(defaultDisplaySize);
            defaultDisplayWidth = defaultDisplaySize.x;
            displayMetrics = res.getDisplayMetrics();
            // Worked example: a 1080 px wide screen with density 3 gives 120dp = 360 px, so the
            // indicator spans 720 to 1080.
            defaultDisplayPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, displayMetrics);

            // setIndicatorBoundsRelative exists only from API 18, and its bounds follow layout
            // direction; older versions use absolute bounds.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                itemsListView.setIndicatorBounds(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
            else
                itemsListView.setIndicatorBoundsRelative(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
        }

        // In search mode the footer (with the select button) appears only once an item is
        // expanded.
        if (modoBusca) {
            btnNovo.setVisibility(View.GONE);
            btnSelecionar.setVisibility(View.VISIBLE);
            rodape.setVisibility(View.GONE);
        } else {
            btnSelecionar.setVisibility(View.GONE);
        }
    }

    /**
     * Receives every value of viewModel.state on the main thread, including the null set by the
     * EntityViewModel constructor, which only hides the progress and load-more views.
     */
    public void onStateChange(ListaPadraoState<TEntity> state) {
        btnCarregarMais.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);

        if(state == null || state.getItemsResult == null)
            return;

        if(state.getItemsResult instanceof Result.Success) {
            // The success data is cast to GetResponse, so a getItems override must put a
            // GetResponse inside its Result even though the declared type is a List.
            GetResponse items = (GetResponse) ((Result.Success) state.getItemsResult).getData();

            if(items != null) {
                // A new search replaces the list; load-more (preservarDados true) appends the next
                // page to the items already held.
                if(!state.preservarDados) {
                    viewModel.items.clear();
                }
                List arrItems = Arrays.asList(items.items);
                viewModel.items.addAll(arrItems);
                viewModel.quantidadeDeDados = items.pageSize;
                viewModel.quantidadeTotalDeDados = items.count;
                // Example: count 45 with 20 items loaded gives podeAvancar true and shows
                // load-more; after appending up to 45 it is false and the button stays hidden.
                viewModel.podeAvancar = items.count > viewModel.items.size();
                viewModel.podeCarregarTodos = items.count >= viewModel.items.size();
                viewModel.vazio = items.count  == 0;

                // The adapter gets the whole accumulated list, not just this page.
                itemsAdapter.setItems(viewModel.items);

                if(viewModel.podeAvancar) {
                    btnCarregarMais.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // Any result that is not Result.Success is treated as Result.Error and its message is
            // shown in an error dialog.
            ShowError.show(getActivity(),
                    this.getString(R.string.txt_erro_ao_consultar_dados) + ": \n" + ((Result.Error) state.getItemsResult).getError().getMessage());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initial load runs here, after onCreateView has bound the views that pesquisar touches
        // (progress bar, list and filter field).
        viewModel.pesquisar(false);
    }

    private void setResult(int resultOk, Intent intent) {

    }

    /**
     * Serializes the selected item to JSON under ITEM_SELECIONADO and passes it to setResult with
     * RESULT_OK.
     */
    protected void aoSelecionar() {
        Intent intent = new Intent();
        intent.putExtra("ITEM_SELECIONADO", jsonSerializer.serialize(itemSelecionado));
        setResult(Activity.RESULT_OK, intent);
    }

    ExpandableListView.OnGroupExpandListener listViewOnGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
            // The item is looked up in the adapter's list, so groupPosition must index
            // itemsAdapter.getItens().
            TEntity currentItem = itemsAdapter.getItens().get(groupPosition);
            if(PREVIOUS == -1) {
                PREVIOUS = groupPosition;
            } else if(groupPosition != PREVIOUS) {
                // Collapsing the previous group fires the collapse listener, which hides the
                // buttons and clears itemSelecionado and the index before this method sets them
                // again.
                itemsListView.collapseGroup(PREVIOUS);
                PREVIOUS = groupPosition;
            }
            // Set after collapsing the previous group, whose listener resets the index
            itemSelecionadoIndex = groupPosition;

            if(modoBusca) {
                rodape.setVisibility(View.VISIBLE);
            } else {
                btnEditar.setVisibility(View.VISIBLE);
                btnEditar.setEnabled(true);
                btnExcluir.setVisibility(View.VISIBLE);
                btnExcluir.setEnabled(true);
            }

            // Assigned before aoExpandirItem so the hook can rely on itemSelecionado already
            // pointing at the expanded item.
            itemSelecionado = currentItem;
            aoExpandirItem(currentItem, groupPosition);
            itemsAdapter.notifyDataSetChanged();
        }
    };



    /**
     * Hook for subclasses, called after the selection has been updated and before the adapter is
     * notified.
     */
    public void aoExpandirItem(TEntity currentItem, int groupPosition) {

    }

    ExpandableListView.OnGroupCollapseListener listViewOnGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
        @Override
        public void onGroupCollapse(int groupPosition) {
            // Resets every selection-dependent control; pesquisar also calls this directly with
            // INVALID_POSITION to reset selection state before a new search.
            btnEditar.setVisibility(View.GONE);
            btnEditar.setEnabled(false);
            btnExcluir.setVisibility(View.GONE);
            btnExcluir.setEnabled(false);
            btnFerramentas.setVisibility(View.GONE);
            btnFerramentas.setEnabled(false);
            itemSelecionado = null;
            itemSelecionadoIndex = -1;

            if(modoBusca) {
                rodape.setVisibility(View.GONE);
            }

            // itemSelecionado has already been cleared, so the hook receives null as currentItem;
            // only groupPosition identifies the collapsed group.
            aoColapsarItem(itemSelecionado, groupPosition);
        }
    };

    public void aoColapsarItem(TEntity currentItem, int groupPosition) {

    }

    /**
     * Swipe-to-refresh, the filter button and the search IME action all run a fresh search that
     * replaces the list.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = () -> {
        viewModel.pesquisar(false);
    };

    View.OnClickListener btnFiltrarOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewModel.pesquisar(false);
        }
    };

    View.OnClickListener btnSelecionarOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            aoSelecionar();
        }
    };

    TextView.OnEditorActionListener edtFiltroOnSearchAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the search action of the keyboard is consumed; other actions return false so
            // the default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                viewModel.pesquisar(false);
                handled = true;
            }
            return handled;
        }
    };

    protected View.OnClickListener btnNovoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            aoInserir();
        }
    };

    public void aoInserir() {
    }

    protected View.OnClickListener btnEditarOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            aoEditar();
        }
    };

    public void aoEditar() {
    }

    protected View.OnClickListener btnExcluirOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Deletion goes through a yes/no dialog; the negative button does nothing beyond
            // closing it.
            AlertDialog confirmarExclusao;
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.txt_aviso);
            builder.setMessage(R.string.txt_lista_padrao_confirmar_exclusao);
            builder.setPositiveButton(R.string.txt_sim, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // aoExcluir has already removed the item from the adapter, so this collapses
                    // the old position and clears the selection state by hand.
                    if(aoExcluir()) {
                        itemsListView.collapseGroup(itemSelecionadoIndex);
                        btnEditar.setVisibility(View.GONE);
                        btnEditar.setEnabled(false);
                        btnExcluir.setVisibility(View.GONE);
                        btnExcluir.setEnabled(false);
                        itemSelecionado = null;
                        itemSelecionadoIndex = -1;
                        itemsAdapter.notifyDataSetChanged();

                        if(!mostrarMensagemAposExcluirItem) {
                            Toast.makeText(getContext(), R.string.txt_lista_padrao_item_excluido_com_sucesso,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            builder.setNegativeButton(R.string.txt_nao, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            confirmarExclusao = builder.create();
            confirmarExclusao.show();
        }
    };

    /**
     * Returns false when nothing is selected or the delete fails; on success the item is removed
     * from the adapter at itemSelecionadoIndex. excluir must be overridden to return a Result.
     */
    public boolean aoExcluir() {
        if(itemSelecionado != null) {
            // Lógica de exclusão de item aqui.
            Result<Boolean> result = viewModel.excluir(itemSelecionado);
            if(result instanceof  Result.Success) {
                itemsAdapter.remove(itemSelecionadoIndex);
                return true;
            } else {
                ShowError.show(getActivity(),
                        this.getString(R.string.txt_erro_ao_excluir_item) + ": " + ((Result.Error) result).getError().getMessage());
            }
        }
        return false;
    }

    View.OnClickListener btnCarregarMaisOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passing true keeps the loaded items so onStateChange appends the next page.
            viewModel.pesquisar(true);
        }
    };

    Intent getIntent() {
        return _intent;
    }

    /**
     * Inner factory that ignores modelClass and always builds an EntityViewModel for the app's
     * AppContext, cast unchecked to T.
     */
    public class EntityViewModelFactory<TEntity2> extends CustomViewModelFactory<TEntity2> {
        public EntityViewModelFactory(Context context) {
            super(context);
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new EntityViewModel<TEntity2>(AppContext.getInstance(context));
        }
    }

    /**
     * Inner view model, so it can reach the enclosing fragment's views and listeners; subclasses
     * override getItems, excluir and createNewState to supply data.
     */
    public class EntityViewModel<TEntity2> extends CustomViewModel<ListaPadraoState<TEntity2>, TEntity2> {
        public EntityViewModel(AppContext appContext) {
            super(appContext);
            this.appContext = appContext;
            // Starts the observed state at null so the first delivery to onStateChange carries no
            // result and changes nothing but visibility.
            state.setValue(null);
        }

        public Result<List<TEntity2>> getItems(ListaPadraoState<TEntity2> state, String filtro) {
            // Default returns a success with null data, which onStateChange treats as no change to
            // the list.
            return new Result.Success(null);
        }

        public Result<Boolean> excluir(TEntity2 item) {
            return null;
        }

        public ListaPadraoState<TEntity2> createNewState() {
            return null;
        }

        @Override
        public void pesquisar(boolean preservarDados) {
            // The one-argument form always passes carregar as true.
            pesquisar(preservarDados, true);
        }

        @Override
        public void pesquisar(boolean preservarDados, boolean carregar) {
            // The UI work here runs on the calling thread, so pesquisar must be called from the
            // main thread; only the lambda below runs in the background.
            loadingProgressBar.setVisibility(View.VISIBLE);
            itemsListView.collapseGroup(itemSelecionadoIndex);
            // Invoked directly so buttons, itemSelecionado and the index are reset before the
            // reload, even if no group was expanded.
            getOuter().listViewOnGroupCollapseListener.onGroupCollapse(android.widget.ExpandableListView.INVALID_POSITION);

            ThreadHandler.run(() -> {
                // createNewState must return a non-null state, since its fields are written on the
                // next line.
                ListaPadraoState<TEntity2> state = createNewState();
                state.preservarDados = preservarDados;
                state.getItemsResult = getItems(state, edtFiltro.getText().toString());
                // postValue is used because this runs off the main thread; the observer then gets
                // the state on the main thread.
                this.state.postValue(state);
            });
        }
    }

    /**
     * Lets the inner view model reach the enclosing fragment's members explicitly.
     */
    public ListaPadraoFragment<TEntity> getOuter() {
        return ListaPadraoFragment.this;
    }

    public ListaPadraoFragment() {
        // Required empty public constructor
    }

    public ListaPadraoFragment(Intent intent) {
        _intent = intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores saved extras into _intent so the MODO_BUSCA flag survives recreation through
        // the no-argument constructor.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Bundle extras = savedInstanceState.getBundle("LISTA_PADRAO_INTENT_EXTRAS");
            if (extras != null)
                _intent.replaceExtras(extras);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Extras are saved only when present; a missing bundle just leaves the restored Intent
        // empty.
        if (_intent != null && _intent.getExtras() != null)
            outState.putBundle("LISTA_PADRAO_INTENT_EXTRAS", _intent.getExtras());
    }

    /**
     * Adapter that forwards view building to whichever owner it was created with; each constructor
     * sets only one of the two owner fields.
     */
    public class EntityAdapter<TEntity2> extends CustomExpandableListAdapter<TEntity2> {

        ListaPadraoActivity<TEntity2> parentAcivity;
        ListaPadraoFragment<TEntity2> parentFragment;

        public EntityAdapter(ListaPadraoActivity<TEntity2> parentAdapter) {
            super(parentAdapter);
            this.parentAcivity = parentAdapter;
        }

        public EntityAdapter(ListaPadraoFragment<TEntity2> parentAdapter) {
            super(parentAdapter);
            this.parentFragment = parentAdapter;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View result = parentAcivity != null ? parentAcivity.getGroupView(groupPosition, isExpanded, convertView, parent) : null;
            // If a fragment owner is set it decides the result; with no owner the result is null.
            if(parentFragment != null) result = parentFragment.getGroupView(groupPosition, isExpanded, convertView, parent);
            return result;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View result = parentAcivity != null ? parentAcivity.getChildView(groupPosition, childPosition, isLastChild, convertView, parent) : null;
            if(parentFragment != null) result = parentFragment.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            return result;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int result = parentAcivity != null ? parentAcivity.getChildrenCount(groupPosition) : 0;
            // With no owner the count is 0.
            if(parentFragment != null) result = parentFragment.getChildrenCount(groupPosition);
            return result;
        }

    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return null;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Default gives each group exactly one child row.
     */
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    public void finish() {

    }

}

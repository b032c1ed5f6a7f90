/*
 * Shows a generic list screen where entities appear as groups of an expandable list, with a text
 * filter, a "load more" button, insert, edit and delete buttons, and a search mode that hands the
 * chosen item back to the caller. The subclass supplies the viewModel and itemsAdapter. A search
 * runs EntityViewModel.pesquisar, which builds a ListaPadraoState off the main thread and posts it
 * to the state LiveData. onStateChange then merges the returned page into viewModel.items and
 * refreshes the adapter. Expanding a group records it as the selection and shows edit and delete;
 * collapsing clears the selection, and the empty ao* methods are hooks for subclasses.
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModel;

import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;
import br.ind.neos.sun.framework.ThreadHandler;

import java.util.Arrays;
import java.util.List;

/**
 * TEntity is the entity type shown in the list, shared by the adapter, view model and state
 * classes nested here.
 */
public class ListaPadraoActivity<TEntity> extends AppCompatActivity {
    private TextView txtTituloGeral;
    protected LinearLayout btnNovo;
    protected LinearLayout btnEditar;
    protected LinearLayout btnExcluir;
    protected LinearLayout btnSelecionar;
    private LinearLayout btnCarregarMais;
    protected EditText edtFiltro;
    private LinearLayout btnFiltrar;
    protected TextView txtStatus;
    private ExpandableListView itemsListView;
    protected ConstraintLayout rodape;

    private ProgressBar loadingProgressBar;
    /**
     * Not created here; it must be assigned before onCreate reaches its observe call and before
     * onPostCreate starts the first search.
     */
    public EntityViewModel<TEntity> viewModel;

    /**
     * Holds the position of the last expanded group, or -1 before any expansion, so that only one
     * group stays open at a time.
     */
    private int PREVIOUS = -1;
    protected IJsonSerializer jsonSerializer = JsonSerializerFactory.createNew();
    /**
     * Checked after a successful delete; the success toast is displayed when this flag is false.
     */
    protected boolean mostrarMensagemAposExcluirItem = true;
    /**
     * Read from the MODO_BUSCA intent extra in onCreate; in this mode, expanding a group
     * immediately returns it to the caller and groups report no children.
     */
    protected boolean modoBusca = false;

    /**
     * These display fields are filled only by setViews outside search mode, to place the group
     * indicator.
     */
    protected Display defaultDisplay = null;
    protected Point defaultDisplaySize = null;
    protected int defaultDisplayWidth = 0;
    protected DisplayMetrics displayMetrics = null;
    protected int defaultDisplayPixels = 0;

    public Resources res;
    public String titulo = "Título";
    public TEntity itemSelecionado;
    /**
     * Holds -1 whenever nothing is selected; the expand, collapse and delete paths all keep it in
     * step with itemSelecionado.
     */
    public int itemSelecionadoIndex = -1;
    /**
     * Must be assigned before setViews attaches it to the list view.
     */
    public CustomExpandableListAdapter<TEntity> itemsAdapter;

    /**
     * Lets the anonymous listeners and inner classes reach the activity, since `this` inside them
     * is the listener itself.
     */
    public ListaPadraoActivity<TEntity> getOuter() {
        return this;
    }

    ExpandableListView.OnGroupExpandListener listViewOnGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
            TEntity item = itemsAdapter.getItens().get(groupPosition);

            // On the first expansion the position is only recorded. When a different group is
            // later expanded, the previous one is collapsed, which runs the collapse listener and
            // clears the selection. For example, with group 2 open and group 5 expanded, group 2
            // collapses, PREVIOUS becomes 5, and the lines below then select item 5.
            if (PREVIOUS == -1) {
                PREVIOUS = groupPosition;
            } else if (groupPosition != PREVIOUS) {
                itemsListView.collapseGroup(PREVIOUS);
                PREVIOUS = groupPosition;
            }
            itemSelecionado = item;
            itemSelecionadoIndex = groupPosition;

            // In search mode, expanding acts as choosing: the click runs aoSelecionar, which
            // returns the item and closes the screen.
            if (modoBusca)
                btnSelecionar.performClick();
            else {
                btnEditar.setVisibility(View.VISIBLE);
                btnEditar.setEnabled(true);
                btnExcluir.setVisibility(View.VISIBLE);
                btnExcluir.setEnabled(true);
                aoExpandirItem(item, groupPosition);
            }
        }
    };

    //Executa quando expande um item
    public void aoExpandirItem(TEntity item, int groupPosition) {

    }

    /**
     * Undoes what the expand listener set up: hides and disables edit and delete and clears the
     * selection.
     */
    ExpandableListView.OnGroupCollapseListener listViewOnGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
        @Override
        public void onGroupCollapse(int groupPosition) {
            btnEditar.setVisibility(View.GONE);
            btnEditar.setEnabled(false);
            btnExcluir.setVisibility(View.GONE);
            btnExcluir.setEnabled(false);
            itemSelecionado = null;
            itemSelecionadoIndex = -1;

            // The footer is hidden only in search mode; the select button is hidden in both modes.
            if (modoBusca)
                rodape.setVisibility(View.GONE);
            btnSelecionar.setVisibility(View.GONE);

            // itemSelecionado was already set to null above, so the hook receives null as the
            // item.
            aoColapsarItem(itemSelecionado, groupPosition);
        }
    };

    //Executa quando colapsa um item
    public void aoColapsarItem(TEntity item, int groupPosition) {

    }

    /**
     * Starts a new search that replaces the current list.
     */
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

    /**
     * Only the keyboard's search action triggers a new search; returning false for any other
     * action leaves it to default handling.
     */
    TextView.OnEditorActionListener edtFiltroOnSearchAction = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            boolean consumed = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                viewModel.pesquisar(false);
                consumed = true;
            }
            return consumed;
        }
    };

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
     * Asks for confirmation first, so aoExcluir runs only when the user answers yes.
     */
    protected View.OnClickListener btnExcluirOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getOuter());
            builder.setTitle(R.string.txt_aviso);

            //define a mensagem
            builder.setMessage(R.string.txt_lista_padrao_confirmar_exclusao);
            //define um botão como positivo
            builder.setPositiveButton(R.string.txt_sim, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    boolean excluido = aoExcluir();
                    if (excluido) {
                        // After a successful delete, the group is collapsed, the buttons are
                        // hidden, the selection is cleared, and the adapter is told to redraw.
                        itemsListView.collapseGroup(itemSelecionadoIndex);
                        btnEditar.setVisibility(View.GONE);
                        btnEditar.setEnabled(false);
                        btnExcluir.setVisibility(View.GONE);
                        btnExcluir.setEnabled(false);
                        itemSelecionado = null;
                        itemSelecionadoIndex = -1;
                        itemsAdapter.notifyDataSetChanged();

                        if (!mostrarMensagemAposExcluirItem)
                            Toast.makeText(getBaseContext(), R.string.txt_lista_padrao_item_excluido_com_sucesso, Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Answering no does nothing beyond closing the dialog.
            builder.setNegativeButton(R.string.txt_nao, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    ;
                }
            });
            AlertDialog alerta = builder.create();
            alerta.show();
        }
    };

    //Executar quando pressionar o botão inserir
    public void aoInserir() {

    }

    /**
     * Serializes the selected item to JSON under the ITEM_SELECIONADO extra, sets RESULT_OK and
     * finishes, so the calling activity receives it as its result.
     */
    protected void aoSelecionar() {
        Intent intent = new Intent();
        intent.putExtra("ITEM_SELECIONADO", jsonSerializer.serialize(itemSelecionado));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    //Executar quando pressionar o botão editar
    public void aoEditar() {

    }

    /**
     * Returns false when nothing is selected or when the delete fails. Any result that is not
     * Success is treated as Result.Error and its message is shown to the user.
     */
    public boolean aoExcluir() {
        if (itemSelecionado != null) {
            Result<Boolean> result = viewModel.excluir(itemSelecionado);
            if (result instanceof Result.Success) {
                // Removes the entry from the adapter at the selected index, so the list no longer
                // shows it even before the dialog handler refreshes.
                itemsAdapter.remove(itemSelecionadoIndex);
                return true;
            }
            ShowError.show(getOuter(), getString(R.string.txt_erro_ao_excluir_item) + ": " + ((Result.Error) result).getError().getMessage());
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_padrao);
        ActivitySettings.configure(this);

        // modoBusca and res must be set before setViews, which reads both to decide the layout and
        // to compute the indicator bounds.
        modoBusca = getIntent().getBooleanExtra("MODO_BUSCA", false);
        res = getResources();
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

        loadingProgressBar = findViewById(R.id.ActivityListaPadrao_progressBar);

        // Observes with the activity as lifecycle owner, so results posted by pesquisar reach
        // onStateChange on the main thread while the screen is active.
        viewModel.state.observe(this, this::onStateChange);
        // Hook for subclasses, run once views, listeners and the observer are in place.
        onCreated();
    }

    /**
     * Loads the next page while keeping what is already listed, because preservarDados is true.
     */
    View.OnClickListener btnCarregarMaisOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewModel.pesquisar(true);
        }
    };

    /**
     * Hides the progress bar, load-more button and status text on every call, then shows them
     * again only as the new result requires. A null state, such as the initial one, leaves all
     * three hidden.
     */
    public void onStateChange(ListaPadraoState<TEntity> state) {
        btnCarregarMais.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
        txtStatus.setVisibility(View.GONE);

        if (state != null && state.getItemsResult != null) {
            if (state.getItemsResult instanceof Result.Success) {
                GetResponse<TEntity> data = ((Result.Success<GetResponse<TEntity>>) state.getItemsResult).getData();
                if (data != null) {
                    // A new search replaces the list; a "load more" request appends the page to
                    // the existing items.
                    if (!state.preservarDados)
                        viewModel.items.clear();
                    List<TEntity> getList = Arrays.asList(data.items);
                    viewModel.items.addAll(getList);

                    viewModel.quantidadeDeDados = data.pageSize;
                    viewModel.quantidadeTotalDeDados = data.count;
                    // For example, with count 45 and 20 items after the first page, podeAvancar is
                    // true and the load-more button appears. After the third page brings the total
                    // to 45, it becomes false.
                    viewModel.podeAvancar = data.count > viewModel.items.size();
                    viewModel.podeCarregarTodos = data.count >= viewModel.items.size();
                    viewModel.vazio = data.count == 0;
                    itemsAdapter.setItems(viewModel.items);

                    if (viewModel.podeAvancar)
                        btnCarregarMais.setVisibility(View.VISIBLE);

                    // The status text depends on this page alone: an empty page shows it even when
                    // earlier pages were kept.
                    if (getList.size() == 0)
                        txtStatus.setVisibility(View.VISIBLE);
                }
            } else {
                // Anything other than Success is cast to Result.Error, and its message is shown
                // after the generic query error text.
                ShowError.show(getOuter(), getString(R.string.txt_erro_ao_consultar_dados) + ": \n" + ((Result.Error) state.getItemsResult).getError().getMessage());
            }
        }
    }

    //executa após o método onCreate()
    public void onCreated() {

    }

    //executado quando a atividade terminar de ser criada. Usada para inicar pesquisa
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Starts the first search only after onCreate and the onCreated hook have finished.
        super.onPostCreate(savedInstanceState);
        viewModel.pesquisar(false);
    }

    /**
     * Edit, delete, select and load-more start hidden; they appear later through expansion or a
     * search result.
     */
    public void setViews() {
        txtTituloGeral = findViewById(R.id.ActivityListaPadrao_tituloGeral);
        txtTituloGeral.setText(titulo);

        btnNovo = findViewById(R.id.ActivityListaPadrao_btnNovo);
        btnEditar = findViewById(R.id.ActivityListaPadrao_btnEditar);
        btnEditar.setVisibility(View.GONE);
        btnExcluir = findViewById(R.id.ActivityListaPadrao_btnExcluir);
        btnExcluir.setVisibility(View.GONE);
        btnSelecionar = findViewById(R.id.ActivityListaPadrao_btnSelecionar);
        btnSelecionar.setVisibility(View.GONE);
        btnCarregarMais = findViewById(R.id.ActivityListaPadrao_btnCarregarMais);
        btnCarregarMais.setVisibility(View.GONE);
        edtFiltro = findViewById(R.id.ActivityListaPadrao_edtFiltro);
        btnFiltrar = findViewById(R.id.ActivityListaPadrao_btnFiltrar);
        txtStatus = findViewById(R.id.ActivityListaPadrao_txtStatus);
        itemsListView = findViewById(R.id.ActivityListaPadrao_lista);
        itemsListView.setAdapter(itemsAdapter);
        rodape = findViewById(R.id.ActivityListaPadrao_rodape);

        // Search mode removes the group indicator. Otherwise the indicator spans the rightmost 120
        // dp. For example, a 1080 px wide display at density 3 gives 360 px, so the bounds are 720
        // to 1080.
        if (modoBusca)
            itemsListView.setGroupIndicator(null);
        else {
            defaultDisplay = getWindowManager().getDefaultDisplay();
            defaultDisplaySize = new Point();
            defaultDisplay.getSize(defaultDisplaySize);
            defaultDisplayWidth = defaultDisplaySize.x;

            displayMetrics = res.getDisplayMetrics();
            defaultDisplayPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    120, displayMetrics);

            // setIndicatorBoundsRelative is used from API 18 on; older versions only offer the
            // absolute form.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                itemsListView.setIndicatorBounds(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
            else
                itemsListView.setIndicatorBoundsRelative(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
        }

        if (modoBusca) {
            btnNovo.setVisibility(View.GONE);
            btnEditar.setVisibility(View.GONE);
            btnExcluir.setVisibility(View.GONE);
            btnSelecionar.setVisibility(View.VISIBLE);
            rodape.setVisibility(View.GONE);
        } else {
            btnSelecionar.setVisibility(View.GONE);
        }
    }

    /**
     * Overridden with an empty body, so focus changes trigger nothing here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void mostrarBarraDeProgresso() {
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    public void esconderBarraDeProgresso() {
        loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * Default returns null; subclasses override the three view methods below, and EntityAdapter
     * forwards to them.
     */
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * By default each group has exactly one child, the detail row shown when a group is expanded.
     */
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Lets a subclass build its rows by overriding the activity's view methods instead of writing
     * its own adapter.
     */
    public class EntityAdapter<TEntity> extends CustomExpandableListAdapter<TEntity> {

        ListaPadraoActivity<TEntity> parentAcivity;

        public EntityAdapter(ListaPadraoActivity<TEntity> parentAcivity) {
            super(parentAcivity);
            this.parentAcivity = parentAcivity;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return parentAcivity.getGroupView(groupPosition, isExpanded, convertView, parent);
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return parentAcivity.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // In search mode groups report no children, so nothing opens beneath an item.
            return modoBusca ? 0 : parentAcivity.getChildrenCount(groupPosition);
        }
    }

    /**
     * Declared as an inner class so that pesquisar can reach the activity's progress bar, list
     * view and filter field. getItems, createNewState and excluir are defaults meant to be
     * overridden.
     */
    public class EntityViewModel<TEntity> extends CustomViewModel<ListaPadraoState<TEntity>, TEntity> {

        public EntityViewModel(AppContext appContext) {
            super(appContext);
            this.appContext = appContext;
            // Starting with a null state means the first observer callback changes nothing.
            this.state.setValue(null);
        }

        /**
         * Called inside the background task with the current filter text and the state being
         * built.
         */
        public Result<List<TEntity>> getItems(ListaPadraoState<TEntity> state, String filtro) {
            return new Result.Success<List<TEntity>>(null);
        }

        /**
         * pesquisar writes fields on the returned object, so an override must return a non-null
         * state.
         */
        public ListaPadraoState<TEntity> createNewState() {
            return null;
        }

        public Result<Boolean> excluir(TEntity item) {
            return null;
        }

        @Override
        public void pesquisar(boolean preservarDados) {
            pesquisar(preservarDados, true);
        }

        /**
         * Clears the selection first by calling the collapse listener directly, so edit and delete
         * are hidden even when no group was open.
         */
        @Override
        public void pesquisar(boolean preservarDados, boolean exibirBarra) {
            loadingProgressBar.setVisibility(View.VISIBLE);
            itemsListView.collapseGroup(itemSelecionadoIndex);
            getOuter().listViewOnGroupCollapseListener.onGroupCollapse(-1);
            // The query runs through ThreadHandler, and the filter text is read inside that task.
            // postValue then delivers the finished state to onStateChange.
            ThreadHandler.run(() -> {
                ListaPadraoState<TEntity> state = createNewState();
                state.preservarDados = preservarDados;
                state.getItemsResult = getItems(state, edtFiltro.getText().toString());
                this.state.postValue(state);
            });
        }
    }

    /**
     * Used with the lifecycle ViewModel machinery. Both classes are inner classes, so each view
     * model it creates is bound to the same activity instance as the factory.
     */
    public class EntityViewModelFactory<TEntity> extends CustomViewModelFactory<TEntity> {

        public EntityViewModelFactory(Context context) {
            super(context);
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new EntityViewModel(AppContext.getInstance(context));
        }
    }
}

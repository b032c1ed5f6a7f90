/*
 * Lists customers in an expandable list and, when one is expanded, loads that customer's equipment
 * into a nested expandable list shown as the customer's single child row. The data path runs from
 * ClienteViewModel (paged customer fetch) to the outer group rows, and from aoExpandirItem
 * (equipment fetch) to EquipamentoAdapter and the inner list. The inner list's expand and collapse
 * listeners track which equipment is selected in subItemSelecionado and equipamentoGroupPosition.
 * Those two fields drive which footer buttons show, and they feed the edit screen and the delete
 * confirmation. The equipment list object is shared by reference between this activity and the
 * adapter, so removals show up after notifyDataSetChanged.
 */
package br.ind.neos.sun.app.Equipamento;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.ListaPadraoActivity;
import br.ind.neos.sun.app.ListaPadraoState;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.domain.controller.ClienteController;
import br.ind.neos.sun.domain.controller.EquipamentoDeClienteController;
import br.ind.neos.sun.domain.model.ClienteFast;
import br.ind.neos.sun.domain.model.EquipamentoDeCliente;
import br.ind.neos.sun.framework.Convert;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EquipamentoListActivity extends ListaPadraoActivity<ClienteFast> {

    /**
     * Base context captured in onCreate; it is used to build the inner list and to inflate every
     * row layout.
     */
    private Context context = null;

    /**
     * Equipment whose inner group is currently expanded, or null when none is; it is what gets
     * edited or deleted.
     */
    private EquipamentoDeCliente subItemSelecionado = null;

    private EquipamentoAdapter equipamentoAdapter = null;

    /**
     * A single inner list instance created once in onCreate and returned as the child view of
     * whichever customer is expanded.
     */
    private EquipamentoListView equipamentoListView = null;
    /**
     * Inner group position currently expanded; -1 means none.
     */
    private int equipamentoGroupPosition = -1;

    /**
     * Nested list placed inside a row of the outer expandable list.
     */
    public static class EquipamentoListView extends ExpandableListView {

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measuring with a very large AT_MOST height lets the list take the full height of its
            // content, so every equipment row is shown inside the outer row instead of being
            // clipped to a scrollable area.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(999999, MeasureSpec.AT_MOST));
        }

        public EquipamentoListView(Context context) {
            super(context);
        }

        @Override
        public void setGroupIndicator(Drawable groupIndicator) {
            super.setGroupIndicator(groupIndicator);
        }
    }

    class ClienteListState extends ListaPadraoState<ClienteFast> {
    }

    class ClienteViewModelFactory extends EntityViewModelFactory<ClienteFast> {

        public ClienteViewModelFactory(Context context) {
            super(context);
        }
    }

    class ClienteViewModel extends EntityViewModel<ClienteFast> {

        public ClienteViewModel(AppContext context) {
            super(context);
        }

        /**
         * Builds the query string and fetches one page of customers. For example, with a page size
         * of 20, preservarDados true, 40 items already loaded, orderBy "nome" and query "ana", the
         * result is "?pagesize=20&skip=40&orderby=nome&query=searchable%3DANA". When
         * preservarDados is false, no skip is sent and the first page is fetched. A null query
         * leaves the searchable filter empty.
         */
        @Override
        public Result<List<ClienteFast>> getItems(ListaPadraoState<ClienteFast> clienteListState, String query) {
            String url = "?pagesize=" + tamanhoDaPagina + (clienteListState.preservarDados ? "&skip=" + items.size() : "") + "&orderby=" + this.orderBy + "&query=searchable%3D" + (query != null ? Uri.encode(query.toUpperCase()) : "");
            ClienteController clienteController = new ClienteController(appContext);
            return clienteController.getAll(url);
        }

        @Override
        public ListaPadraoState<ClienteFast> createNewState() {
            return new ClienteListState();
        }

        @Override
        public Result<Boolean> excluir(ClienteFast cliente) {
            ClienteController controller = new ClienteController(appContext);
            return controller.delete(cliente.id);
        }
    }

    private AppContext appContext = null;
    private EquipamentoDeClienteController equipamentoController = null;
    /**
     * Replaced with a new list on every customer expansion. The adapter holds this same object, so
     * changes to it are what the inner list displays.
     */
    private List<EquipamentoDeCliente> equipamentosDoClienteSelecionado = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        titulo = getString(R.string.txt_equipamento_de_clientes);
        appContext = AppContext.getInstance(getApplicationContext());
        equipamentoController = new EquipamentoDeClienteController(appContext);
        viewModel = new ClienteViewModel(appContext);
        itemsAdapter = new EntityAdapter<>(this);
        context = getBaseContext();
        equipamentoListView = new EquipamentoListView(context);
        equipamentoListView.setOnGroupExpandListener(EquipamentoListViewExpanListener);
        equipamentoListView.setOnGroupCollapseListener(EquipamentoListViewCollapseListener);
        btnExcluirOnClickListener = btnExcluirEquipamentoOnClickListener;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreated() {
        rodape.setVisibility(View.GONE);
        btnEditar.setVisibility(View.INVISIBLE);
        btnExcluir.setVisibility(View.INVISIBLE);
        btnNovo.setVisibility(View.INVISIBLE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            equipamentoListView.setIndicatorBounds(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
        } else {
            equipamentoListView.setIndicatorBoundsRelative(defaultDisplayWidth - defaultDisplayPixels, defaultDisplayWidth);
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_cliente_grupo, null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.fragment_cliente_grupo_txtNome);
        textView.setTypeface(null, Typeface.BOLD);

        // Guards against a position past the loaded items; in that case the recycled row keeps its
        // previous text.
        ClienteFast cliente = groupPosition < viewModel.items.size() ? viewModel.items.get(groupPosition) : null;

        if (cliente != null) {
            textView.setText(cliente.nome);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // A recycled view may be the inner list itself, which has no text field, so a fresh text
        // row is inflated in that case too.
        if (convertView == null || convertView == equipamentoListView) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_equipamento_grupo, null);
        }

        if (equipamentosDoClienteSelecionado.size() == 0) {
            TextView nenhumEquipamentoText = (TextView) convertView.findViewById(R.id.fragment_equipamento_grupo_txtNome);
            nenhumEquipamentoText.setText(R.string.txt_nenhum_equipamento_cadasrtado);
            nenhumEquipamentoText.setTypeface(null, Typeface.NORMAL);
            return convertView;
        } else
            return equipamentoListView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    /**
     * Same list the adapter was built with, so inner group positions index it directly.
     */
    public List<EquipamentoDeCliente> getEquipamentos() {
        return equipamentosDoClienteSelecionado;
    }

    @Override
    public void aoExpandirItem(ClienteFast clienteFast, int groupPosition) {
        equipamentosDoClienteSelecionado = new ArrayList<>();

        mostrarBarraDeProgresso();
        String query = "";
        try {
            // For a customer with id 7 this gives "?query=iddocliente%3D7". If encoding throws,
            // query stays empty and the fetch runs with no filter.
            query = "?query=" + URLEncoder.encode("iddocliente=" + Convert.toString(clienteFast.id), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Result<GetResponse<EquipamentoDeCliente>> result;
        try {
            result = (Result) equipamentoController.getAll(query);
        } finally {
            esconderBarraDeProgresso();
        }

        // The items array from the response is copied into a mutable ArrayList so the delete
        // handler can later remove from it.
        if (result instanceof Result.Success)
            equipamentosDoClienteSelecionado = new ArrayList<>(Arrays.asList(((Result.Success<GetResponse<EquipamentoDeCliente>>) result).getData().items));
        else
            ShowError.show(getOuter(), getString(R.string.txt_erro_ao_consultar_equipamentos) + ((Result.Error<GetResponse<EquipamentoDeCliente>>) result).getError().getMessage());

        // A new adapter is built for each expansion, which also resets any inner selection state
        // shown by the list.
        equipamentoAdapter = new EquipamentoAdapter(context, equipamentosDoClienteSelecionado);
        equipamentoListView.setAdapter(equipamentoAdapter);

        // An expanded customer allows adding equipment; edit and delete stay hidden until a
        // specific equipment group is expanded.
        rodape.setVisibility(View.VISIBLE);
        btnNovo.setVisibility(View.VISIBLE);
        btnEditar.setVisibility(View.INVISIBLE);
        btnExcluir.setVisibility(View.INVISIBLE);
    }

    @Override
    public void aoColapsarItem(ClienteFast clienteFast, int groupPosition) {
        rodape.setVisibility(View.GONE);
        btnNovo.setVisibility(View.INVISIBLE);
        btnEditar.setVisibility(View.INVISIBLE);
        btnExcluir.setVisibility(View.INVISIBLE);
    }

    @Override
    public void aoInserir() {
        Intent intent = new Intent(getBaseContext(), EquipamentoFormActivity.class);
        IJsonSerializer jsonSerializer = JsonSerializerFactory.createNew();
        intent.putExtra("CONTEXT_SCREEN", 1);
        intent.putExtra("CLIENTE", jsonSerializer.serialize(itemSelecionado));
        startActivity(intent);
    }

    @Override
    public void aoEditar() {
        if (itemSelecionado != null) {
            Intent intent = new Intent(getBaseContext(), EquipamentoFormActivity.class);
            intent.putExtra("CONTEXT_SCREEN", 0);
            IJsonSerializer jsonSerializer = JsonSerializerFactory.createNew();
            intent.putExtra("ITEM", jsonSerializer.serialize(subItemSelecionado));
            intent.putExtra("CLIENTE", jsonSerializer.serialize(itemSelecionado));
            startActivity(intent);
        }
    }

    /**
     * Each equipment is one group, labelled with its type, with exactly one child showing model,
     * serial number and manufacturer. Both the group and the child view index the list by
     * groupPosition.
     */
    public class EquipamentoAdapter extends BaseExpandableListAdapter {

        private Context context = null;

        private List<EquipamentoDeCliente> equipamentos = null;

        public EquipamentoAdapter(Context context, List<EquipamentoDeCliente> equipamentos) {
            this.context = context;
            this.equipamentos = equipamentos;
        }

        public List<EquipamentoDeCliente> getEquipamentos() {
            return equipamentos;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.fragment_equipamento_detalhe, null);
            }

            TextView modeloTextView = (TextView) convertView.findViewById(R.id.fragment_equipamento_detalhe_txtModelo);
            TextView idEquipamentoTextView = (TextView) convertView.findViewById(R.id.fragment_equipamento_detalhe_txtNumeroDeSerie);
            TextView fabricanteTextView = (TextView) convertView.findViewById(R.id.fragment_equipamento_detalhe_txtFabricante);

            // Uses groupPosition, not childPosition, because the only child of group N describes
            // equipment N.
            EquipamentoDeCliente equipamento = getEquipamentos().get(groupPosition);
            modeloTextView.setText(context.getResources().getString(R.string.txt_equipamento_Modelo) + " " + equipamento.modelo);
            idEquipamentoTextView.setText(context.getResources().getString(R.string.txt_equipamento_IdEquipamento) + " " + equipamento.numeroDeSerie);
            fabricanteTextView.setText(context.getResources().getString(R.string.txt_equipamento_Fabricante) + " " + equipamento.fabricante);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return getEquipamentos().size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.fragment_equipamento_grupo, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.fragment_equipamento_grupo_txtNome);
            textView.setText(getEquipamentos().get(groupPosition).tipoDeEquipamento);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions. After a removal the later items shift down, so ids refer to
            // positions, not to particular equipment.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    ExpandableListView.OnGroupExpandListener EquipamentoListViewExpanListener = new ExpandableListView.OnGroupExpandListener() {

        @Override
        public void onGroupExpand(int groupPosition) {
            if (groupPosition == equipamentoGroupPosition) {
                equipamentoListView.collapseGroup(equipamentoGroupPosition);
                equipamentoGroupPosition = -1;
            } else {
                subItemSelecionado = getEquipamentos().get(groupPosition);
                equipamentoGroupPosition = groupPosition;
                btnEditar.setVisibility(View.VISIBLE);
                btnEditar.setEnabled(true);
                btnExcluir.setVisibility(View.VISIBLE);
                btnExcluir.setEnabled(true);
            }
        }
    };

    ExpandableListView.OnGroupCollapseListener EquipamentoListViewCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
        @Override
        public void onGroupCollapse(int groupPosition) {
            equipamentoGroupPosition = -1;
            subItemSelecionado = null;
            btnEditar.setVisibility(View.INVISIBLE);
            btnEditar.setEnabled(false);
            btnExcluir.setVisibility(View.INVISIBLE);
            btnExcluir.setEnabled(false);
        }
    };

    View.OnClickListener btnExcluirEquipamentoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asks for confirmation before deleting the selected equipment. "No" only closes the
            // dialog.
            AlertDialog.Builder alert = new AlertDialog.Builder(getOuter());
            alert.setTitle(R.string.txt_aviso);
            alert.setMessage(R.string.txt_lista_padrao_confirmar_exclusao);
            alert.setPositiveButton(R.string.txt_sim, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    // The delete runs synchronously on the UI thread from inside the dialog
                    // callback.
                    Result<Boolean> result = equipamentoController.delete(subItemSelecionado.id);

                    boolean sucesso = true;

                    if (result instanceof Result.Success<?>)
                        sucesso = true;
                    else {
                        // On failure the dialog is closed and the error message is appended to the
                        // localized prefix; the list and selection are left unchanged.
                        dialog.dismiss();
                        ShowError.show(getOuter(), getString(R.string.txt_erro_ao_excluir_equipamento) + ((Result.Error<Boolean>) result).getError().getMessage());
                        sucesso = false;
                    }

                    if (sucesso) {
                        // The removal happens before the collapse and the notify. The collapse
                        // listener then also clears the selection, and the fields are cleared
                        // again here explicitly.
                        equipamentosDoClienteSelecionado.remove(subItemSelecionado);
                        equipamentoListView.collapseGroup(equipamentoGroupPosition);
                        btnEditar.setVisibility(View.INVISIBLE);
                        btnEditar.setEnabled(false);
                        btnExcluir.setVisibility(View.INVISIBLE);
                        btnExcluir.setEnabled(false);
                        subItemSelecionado = null;
                        equipamentoGroupPosition = -1;
                        // The adapter shares equipamentosDoClienteSelecionado, which no longer
                        // holds the deleted equipment.
                        equipamentoAdapter.notifyDataSetChanged();
                        // Toast confirms the deletion after the list has been refreshed.
                        Toast.makeText(getBaseContext(), getString(R.string.txt_equipamento_excluido_com_sucesso), Toast.LENGTH_LONG).show();
                    }
                }
            });

            alert.setNegativeButton(R.string.txt_nao, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            alert.create().show();
        }
    };
}

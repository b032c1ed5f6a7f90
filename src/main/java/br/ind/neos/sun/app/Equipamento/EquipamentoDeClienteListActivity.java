/*
 * Lists the equipment of one client, or of every client when no "CLIENTE" extra arrives, in an
 * expandable list whose rows are built by the static linha and detalhe helpers. Those two helpers
 * are shared with EquipamentoDeEmpresaListActivity. onCreate sets up the client, title, view model
 * and adapter before handing over to the base list. The view model's getItems turns paging, the
 * text filter and the client id into a REST query string. Insertion and editing open
 * EquipamentoFormActivity with request code 1, and the list reloads when it returns.
 */
package br.ind.neos.sun.app.Equipamento;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.ListaPadraoActivity;
import br.ind.neos.sun.app.ListaPadraoState;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.domain.controller.EquipamentoDeClienteController;
import br.ind.neos.sun.domain.model.Cliente;
import br.ind.neos.sun.domain.model.ClienteFast;
import br.ind.neos.sun.domain.model.Equipamento;
import br.ind.neos.sun.domain.model.EquipamentoDeCliente;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

/**
 * Equipamentos de um cliente, recebido como JSON no extra "CLIENTE": inclusão, alteração e
 * exclusão pela EquipamentoFormActivity. Com "MODO_BUSCA" serve de busca e devolve o equipamento
 * escolhido em "ITEM_SELECIONADO"; sem o extra "CLIENTE" (busca aberta pela ordem de serviço)
 * lista os equipamentos de todos os clientes e não permite inclusão.
 */
public class EquipamentoDeClienteListActivity extends ListaPadraoActivity<EquipamentoDeCliente> {

    /**
     * Base context that linha and detalhe use to reach the layout inflater and string resources.
     */
    private Context context = null;
    /**
     * Stays null when the intent has no "CLIENTE" extra. A null client hides the new button, makes
     * aoInserir and aoEditar do nothing, and drops the client filter from the query.
     */
    private Cliente cliente = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getBaseContext();
        String strCliente = getIntent().getStringExtra("CLIENTE");
        if (strCliente != null)
            cliente = jsonSerializer.deserialize(strCliente, new TypeReference<Cliente>() {
            });

        titulo = getString(R.string.txt_equipamento_de_clientes);
        // The null check on cliente must come first because getNomeDoCliente dereferences it. The
        // suffix is also skipped when both names are null.
        if (cliente != null && getNomeDoCliente() != null)
            titulo += ": " + getNomeDoCliente();

        viewModel = new EquipamentoDeClienteViewModel(AppContext.getInstance(getApplicationContext()));
        itemsAdapter = new EntityAdapter<>(this);
        // Título, view model e adapter antes de super.onCreate, que os usa.
        super.onCreate(savedInstanceState);
    }

    /**
     * Prefers apelidoOuNomeFantasia and falls back to nomeCompletoOuRazaoSocial, so it returns
     * null only when both are null.
     */
    private String getNomeDoCliente() {
        return cliente.apelidoOuNomeFantasia != null ? cliente.apelidoOuNomeFantasia : cliente.nomeCompletoOuRazaoSocial;
    }

    @Override
    public void onCreated() {
        // Um equipamento novo precisa de um cliente.
        if (cliente == null)
            btnNovo.setVisibility(View.GONE);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A position past the loaded items passes null. The row is still returned, but its text is
        // left as the inflated or recycled view had it.
        return linha(context, groupPosition < viewModel.items.size() ? viewModel.items.get(groupPosition) : null, convertView);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Each group has one child, the detail of the same item, so childPosition is not used.
        return detalhe(context, groupPosition < viewModel.items.size() ? viewModel.items.get(groupPosition) : null, convertView);
    }

    /** A linha de um equipamento (de cliente ou da empresa): tipo e número de série. */
    static View linha(Context context, Equipamento equipamento, View convertView) {
        // Reuses the recycled view when the list supplies one and only inflates on the first use.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_equipamento_grupo, null);
        }

        TextView txtNome = (TextView) convertView.findViewById(R.id.fragment_equipamento_grupo_txtNome);
        if (equipamento != null)
            txtNome.setText(equipamento.tipoDeEquipamento + (equipamento.numeroDeSerie != null ? " (" + equipamento.numeroDeSerie + ")" : ""));

        return convertView;
    }

    /** O detalhe de um equipamento: modelo, número de série e fabricante. */
    static View detalhe(Context context, Equipamento equipamento, View convertView) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_equipamento_detalhe, null);
        }

        TextView txtModelo = (TextView) convertView.findViewById(R.id.fragment_equipamento_detalhe_txtModelo);
        TextView txtNumeroDeSerie = (TextView) convertView.findViewById(R.id.fragment_equipamento_detalhe_txtNumeroDeSerie);
        TextView txtFabricante = (TextView) convertView.findViewById(R.id.fragment_equipamento_detalhe_txtFabricante);

        if (equipamento != null) {
            // Each field is its label resource, a space, then the value, or nothing after the
            // space when the value is null.
            txtModelo.setText(context.getString(R.string.txt_equipamento_Modelo) + " " + (equipamento.modelo != null ? equipamento.modelo : ""));
            txtNumeroDeSerie.setText(context.getString(R.string.txt_equipamento_IdEquipamento) + " " + (equipamento.numeroDeSerie != null ? equipamento.numeroDeSerie : ""));
            txtFabricante.setText(context.getString(R.string.txt_equipamento_Fabricante) + " " + (equipamento.fabricante != null ? equipamento.fabricante : ""));
        }

        return convertView;
    }

    /**
     * A EquipamentoFormActivity lê o cliente como ClienteFast e usa só o id dele.
     */
    private String getClienteFastJson() {
        // Copies only the id and the two names, not the whole client.
        ClienteFast clienteFast = new ClienteFast();
        clienteFast.id = cliente.id;
        clienteFast.nomeCompletoOuRazaoSocial = cliente.nomeCompletoOuRazaoSocial;
        clienteFast.apelidoOuNomeFantasia = cliente.apelidoOuNomeFantasia;
        return jsonSerializer.serialize(clienteFast);
    }

    @Override
    public void aoInserir() {
        if (cliente != null) {
            Intent intent = new Intent(getBaseContext(), EquipamentoFormActivity.class);
            // Insertion sends CONTEXT_SCREEN 1 and no ITEM. Editing below sends 0 together with
            // the serialized selected item.
            intent.putExtra("CONTEXT_SCREEN", 1);
            intent.putExtra("CLIENTE", getClienteFastJson());
            // Request code 1 is the one onActivityResult checks before reloading.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void aoEditar() {
        // Needs both a selected row and a client, so editing does nothing in the all-clients list.
        if (itemSelecionado != null && cliente != null) {
            Intent intent = new Intent(getBaseContext(), EquipamentoFormActivity.class);
            intent.putExtra("CONTEXT_SCREEN", 0);
            intent.putExtra("ITEM", jsonSerializer.serialize(itemSelecionado));
            intent.putExtra("CLIENTE", getClienteFastJson());
            startActivityForResult(intent, 1);
        }
    }

    /**
     * O formulário fecha sem definir resultado, então a lista é recarregada sempre que ele volta.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1)
            viewModel.pesquisar(false);
    }

    /**
     * Adds nothing to the base state; createNewState hands it out.
     */
    class EquipamentoDeClienteListState extends ListaPadraoState<EquipamentoDeCliente> {
    }

    class EquipamentoDeClienteViewModel extends EntityViewModel<EquipamentoDeCliente> {

        public EquipamentoDeClienteViewModel(AppContext appContext) {
            super(appContext);
            // Newest ids come first.
            orderBy = "id desc";
        }

        /**
         * Worked example: with a page size of 20, preservarDados set, 40 items already loaded,
         * filter "bomba" and client id 7, the string is "?pagesize=20&skip=40&orderby=id
         * desc&query=searchable%3DBOMBA&query=iddocliente%3D7". Without preservarDados the skip
         * part is absent, so the first page is fetched.
         */
        @Override
        public Result<List<EquipamentoDeCliente>> getItems(ListaPadraoState<EquipamentoDeCliente> state, String filtro) {
            // Mesma paginação das outras listas; o cliente entra como mais um filtro "query".
            String restUrl = "?pagesize=" + tamanhoDaPagina +
                    (state.preservarDados ? "&skip=" + items.size() : "") +
                    "&orderby=" + orderBy +
                    "&query=searchable%3D" + (filtro != null ? Uri.encode(filtro.toUpperCase()) : "") +
                    (cliente != null ? "&query=iddocliente%3D" + cliente.id : "");
            return new EquipamentoDeClienteController(appContext).getAll(restUrl);
        }

        @Override
        public ListaPadraoState<EquipamentoDeCliente> createNewState() {
            return new EquipamentoDeClienteListState();
        }

        @Override
        public Result<Boolean> excluir(EquipamentoDeCliente item) {
            // Deletes by id only; the controller's Result carries success or error back to the
            // base list.
            return new EquipamentoDeClienteController(appContext).delete(item.id);
        }
    }
}

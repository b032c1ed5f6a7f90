/*
 * Fragment version of the customer list. It shows the same paged, searchable expandable list and
 * adds an equipment button to each detail row. onCreateView captures the context and assigns the
 * view model and adapter before super.onCreateView, then sets the title and calls setViews
 * afterwards. The equipment button reloads the full Cliente through ClienteController.get and
 * opens EquipamentoDeClienteListActivity with the customer serialized as JSON. Insert and edit
 * open ClienteFormActivity, using CONTEXT_SCREEN 1 for a new customer and 0 plus the id for an
 * edit. The view model pages results, deletes by id and supplies the list state.
 */
package br.ind.neos.sun.app.Cliente;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.Equipamento.EquipamentoDeClienteListActivity;
import br.ind.neos.sun.app.ListaPadraoFragment;
import br.ind.neos.sun.app.ListaPadraoState;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.domain.controller.ClienteController;
import br.ind.neos.sun.domain.model.Cliente;
import br.ind.neos.sun.domain.model.ClienteFast;
import br.ind.neos.sun.framework.Result;

import java.util.List;

public class ClienteListFragment extends ListaPadraoFragment<ClienteFast> {
    /**
     * Context from getContext in onCreateView, used for inflaters, the controller and intents. It
     * is null until onCreateView runs.
     */
    private Context context = null;

    public ClienteListFragment()
    {
    }

    /**
     * Adds nothing beyond passing the context to the base factory.
     */
    class ClienteViewModelFactory extends EntityViewModelFactory<ClienteFast>
    {
        public ClienteViewModelFactory(Context context_) {
            super(context_);
        }
    }

    /**
     * Empty state subclass returned by createNewState.
     */
    class ClienteListState extends ListaPadraoState<ClienteFast>
    {
    }

    class ClienteViewModel extends EntityViewModel<ClienteFast>
    {
        public ClienteViewModel(AppContext appContext)
        {
            super(appContext);
        }

        public Result<List<ClienteFast>> getItems(ListaPadraoState<ClienteFast> state, String searchText)
        {
            // A new controller is created per load.
            ClienteController controller =
                    new ClienteController(appContext);

            // Builds the paging query: skip is added only when state.preservarDados is set, so a
            // new search restarts at the first page. For example, a page size of 20 with 40 loaded
            // items gives "&skip=40". The search text is upper-cased, URL-encoded and appended after an
            // already URL-encoded "searchable=" filter.
            String endpoint = "?pagesize=" + tamanhoDaPagina + ((state.preservarDados) ? "&skip=" + items.size() : "") + "&orderby=" + orderBy + "&query=searchable%3D" + (searchText != null ? Uri.encode(searchText.toUpperCase()) : "");
            return controller.getAll(endpoint);
        }

        /**
         * Deletes by id and returns the controller's Result without changes.
         */
        public Result<Boolean> excluir(ClienteFast entidade)
        {
            ClienteController controller =
                    new ClienteController(appContext);

            return controller.delete(entidade.id);
        }

        /**
         * Gives the base list a fresh customer-typed state object whenever it asks for one.
         */
        public ListaPadraoState<ClienteFast> createNewState()
        {
            return new ClienteListState();
        }
    }

    /**
     * A single listener instance is shared by every row's button. It takes the customer id from
     * itemSelecionado, not from the row that contains the button.
     */
    View.OnClickListener btnEquipamentosClick = (v) ->
    {
        // buscar dados atualizados do cliente
        ClienteController controller =
                new ClienteController(AppContext.getInstance(context));

        // The call returns its Result directly, which is checked right away inside the click
        // handler.
        Result<Cliente> result = controller.get(this.itemSelecionado.id);

        if (result.isError())
        {
            // On error, only the message is shown and no screen is opened.
            ShowError.show(getActivity(), ((Result.Error<Cliente>)result).getError().getMessage());
        }
        else
        {
            Cliente cliente = result.getData();

            Intent intent = new Intent(this.context, EquipamentoDeClienteListActivity.class);
            intent.putExtra("CONTEXT_SCREEN", 1);
            // The full customer travels as a JSON string extra under "CLIENTE", serialized by the
            // inherited jsonSerializer.
            intent.putExtra("CLIENTE", jsonSerializer.serialize(cliente));
            startActivity(intent);
        }
    };

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Captured first, because the AppContext lookup on the next lines and every later row bind
        // depend on it.
        this.context = getContext();

        // configurações
        this.viewModel =  new ClienteViewModel(AppContext.getInstance(this.context));
        // View model and adapter are assigned before super.onCreateView, so they exist when the
        // base fragment builds its view.
        this.itemsAdapter = new EntityAdapter<>(this);

        View v = super.onCreateView(inflater, container, savedInstanceState);

        // The title is read from resources and assigned after the base view has been created.
        this.titulo = getString(R.string.txt_clientes);

        // Preparando views
        this.setViews();

        // Returns the view built by the base class, with no changes made to it here.
        return v;
    }

    /**
     * Only defers to the base setViews.
     */
    @Override
    public void setViews()
    {
        // Valores padrão
        super.setViews();
    }

    @Override
    public View getGroupView(
            int groupPosition,
            boolean isExpanded,
            View convertView,
            ViewGroup parent) {
        // A recycled row is reused, and a new one is inflated only when none is given.
        if (convertView == null) {
            // Get the layout inflater
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate (R.layout.fragment_cliente_grupo, null);
        }

        TextView txtNome = (TextView) convertView.findViewById(R.id.fragment_cliente_grupo_txtNome);
        txtNome.setTypeface(null, Typeface.BOLD);

        // When groupPosition is beyond the loaded items, entidade stays null and a recycled row
        // keeps its old text.
        ClienteFast entidade = null;

        // Lista já contém o item
        if (groupPosition < viewModel.items.size())
            entidade = viewModel.items.get(groupPosition);

        if (entidade != null) {
            // Falls back to nomeCompletoOuRazaoSocial when apelidoOuNomeFantasia is null. If both
            // are null, the text is set to null.
            txtNome.setText(((entidade.apelidoOuNomeFantasia != null) ? entidade.apelidoOuNomeFantasia : entidade.nomeCompletoOuRazaoSocial));
        }

        return convertView;
    }

    @Override
    public View getChildView(
            int groupPosition,
            int childPosition,
            boolean isLastChild,
            View convertView,
            ViewGroup parent)
    {
        // childPosition is ignored, and the single detail row comes from the group's customer.
        ClienteFast entidade = null;

        // Lista já contém o item
        if (groupPosition < viewModel.items.size())
            entidade = viewModel.items.get(groupPosition);

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate (R.layout.fragment_cliente_detalhe, null);
        }

        TextView txtCpfCnpj = (TextView) convertView.findViewById(R.id.fragment_cliente_detalhe_txtCpfCnpj);
        TextView txtEmail = (TextView) convertView.findViewById(R.id.fragment_cliente_detalhe_txtEmail);
        TextView txtTelefone = (TextView) convertView.findViewById(R.id.fragment_cliente_detalhe_txtTelefone);
        TextView txtTelefone2 = (TextView) convertView.findViewById(R.id.fragment_cliente_detalhe_txtTelefone2);
        TextView txtEndereco = (TextView) convertView.findViewById(R.id.fragment_cliente_detalhe_txtEndereco);
        Button btnEquipamentos = (Button) convertView.findViewById(R.id.fragment_cliente_detalhe_btnEquipamentos);

        // Null CNPJ/CPF or e-mail shows the label with nothing after it.
        txtCpfCnpj.setText("CNPJ/CPF: " + ((entidade.cpfCnpj == null) ? "" : entidade.cpfCnpj));
        txtEmail.setText("E-mail: " + ((entidade.email == null) ? "" : entidade.email));

        // Telefones
        String telefone1 = "";
        String telefone2 = "";

        // Only the first two phones are shown. A one-entry array leaves phone 2 blank, and extra
        // entries are ignored.
        if (entidade.telefones != null)
        {
            if (entidade.telefones.length > 0)
                telefone1 = entidade.telefones[0];

            if (entidade.telefones.length > 1)
                telefone2 = entidade.telefones[1];
        }

        txtTelefone.setText("Telefone 1: " + telefone1);
        txtTelefone2.setText("Telefone 2: " + telefone2);

        String enderecoCompleto = "";

        // A null address is shown as an empty string.
        if (entidade.enderecoPrincipalCompleto != null)
            enderecoCompleto = entidade.enderecoPrincipalCompleto;

        txtEndereco.setText("Endereço: " + enderecoCompleto);
        // The same shared listener is attached on every bind, so recycled rows keep a single click
        // handler.
        btnEquipamentos.setOnClickListener(btnEquipamentosClick);

        return convertView;
    }

    @Override
    public void aoInserir()
    {
        Intent intent = new Intent(this.context, ClienteFormActivity.class);
        // CONTEXT_SCREEN 1 and no ID opens the form for a new customer.
        intent.putExtra("CONTEXT_SCREEN", 1);
        startActivity(intent);
    }

    @Override
    public void aoEditar()
    {
        // Does nothing when no item is selected.
        if (this.itemSelecionado != null) {
            Intent intent = new Intent(this.context, ClienteFormActivity.class);
            // CONTEXT_SCREEN 0 together with the id opens the form for editing that customer.
            intent.putExtra("CONTEXT_SCREEN", 0);
            intent.putExtra("ID", itemSelecionado.id);
            startActivity(intent);
        }
    }
}

/*
 * Shows customers as a paged, searchable expandable list. Each group row shows the customer's name
 * and its single detail row shows CNPJ/CPF, e-mail, up to two phones and the main address.
 * onCreate assigns the title, view model and adapter before calling super.onCreate, so they are
 * already set when the base activity's onCreate runs. The inner view model builds the query sent
 * to ClienteController.getAll and deletes by id. Insert and edit both open ClienteFormActivity,
 * with CONTEXT_SCREEN 1 for a new record and 0 plus the selected id for an edit.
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
import android.widget.TextView;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.ListaPadraoActivity;
import br.ind.neos.sun.app.ListaPadraoState;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.domain.controller.ClienteController;
import br.ind.neos.sun.domain.model.ClienteFast;
import br.ind.neos.sun.framework.Result;

import java.util.List;

public class ClienteListActivity extends ListaPadraoActivity<ClienteFast> {
    /**
     * Base context captured in onCreate and used by both row builders to get the layout inflater,
     * so it is null until onCreate has run.
     */
    private Context context = null;

    public ClienteListActivity()
    {
    }

    /**
     * Adds nothing to the base factory and only forwards the context.
     */
    class ClienteViewModelFactory extends EntityViewModelFactory<ClienteFast>
    {
        public ClienteViewModelFactory(Context context_) {
            super(context_);
        }
    }

    /**
     * Empty subclass, returned by createNewState so the base list gets a customer-typed state.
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

        /**
         * Search text is upper-cased and URL-encoded. For example, "ana" with preservarDados false
         * gives "?pagesize=N&orderby=X&query=searchable%3DANA", where N and X are tamanhoDaPagina
         * and orderBy. With null text, the query ends at "searchable%3D" with an empty value.
         */
        public Result<List<ClienteFast>> getItems(ListaPadraoState<ClienteFast> state, String searchText)
        {
            // A new controller is built on every call, and none is kept between loads.
            ClienteController controller =
                    new ClienteController(appContext);

            String endpoint = "?pagesize=" + tamanhoDaPagina + ((state.preservarDados) ? "&skip=" + items.size() : "") + "&orderby=" + orderBy + "&query=searchable%3D" + (searchText != null ? Uri.encode(searchText.toUpperCase()) : "");
            return controller.getAll(endpoint);
        }

        /**
         * Deletes by the entity's id only and hands the controller's Result back to the caller
         * unchanged.
         */
        public Result<Boolean> excluir(ClienteFast entidade)
        {
            ClienteController controller =
                    new ClienteController(appContext);

            return controller.delete(entidade.id);
        }

        public ListaPadraoState<ClienteFast> createNewState()
        {
            return new ClienteListState();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These three assignments must precede super.onCreate below, because the base class
        // receives control with them already in place.
        this.titulo = "Clientes";
        this.viewModel =  new ClienteViewModel(AppContext.getInstance(getApplicationContext()));
        this.itemsAdapter = new EntityAdapter<>(this);
        // Stored for the inflater lookups in getGroupView and getChildView.
        this.context = this.getBaseContext();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View getGroupView(
            int groupPosition,
            boolean isExpanded,
            View convertView,
            ViewGroup parent) {
        // A recycled row is reused as is, and only a new one is inflated.
        if (convertView == null) {
            // Get the layout inflater
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate (R.layout.fragment_cliente_grupo, null);
        }

        TextView txtNome = (TextView) convertView.findViewById(R.id.fragment_cliente_grupo_txtNome);
        // Bold is applied on every bind, including to recycled views.
        txtNome.setTypeface(null, Typeface.BOLD);

        // When groupPosition is past the loaded items, entidade stays null and a recycled row
        // keeps its previous text.
        ClienteFast entidade = null;

        // Lista já contém o item
        if (groupPosition < viewModel.items.size())
            entidade = viewModel.items.get(groupPosition);

        if (entidade != null) {
            // Only apelidoOuNomeFantasia is shown here, with no fallback to another name field.
            txtNome.setText(entidade.apelidoOuNomeFantasia);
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
        // childPosition is not used, and every detail row is built from the group's customer.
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

        // Null CNPJ/CPF or e-mail prints the label followed by nothing.
        txtCpfCnpj.setText("CNPJ/CPF: " + ((entidade.cpfCnpj == null) ? "" : entidade.cpfCnpj));
        txtEmail.setText("E-mail: " + ((entidade.email == null) ? "" : entidade.email));

        // Telefones
        String telefone1 = "";
        String telefone2 = "";

        // Only the first two array entries are shown. For example, one phone leaves "Telefone 2: "
        // empty, and a third entry is never displayed.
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

        // A null address becomes an empty string after the label.
        if (entidade.enderecoPrincipalCompleto != null)
            enderecoCompleto = entidade.enderecoPrincipalCompleto;

        txtEndereco.setText("Endereço: " + enderecoCompleto);

        return convertView;
    }

    @Override
    public void aoInserir()
    {
        Intent intent = new Intent(this.getBaseContext(), ClienteFormActivity.class);
        // CONTEXT_SCREEN 1 with no ID extra opens the form for a new customer.
        intent.putExtra("CONTEXT_SCREEN", 1);
        startActivity(intent);
    }

    @Override
    public void aoEditar()
    {
        // With nothing selected, editing does nothing.
        if (this.itemSelecionado != null) {
            Intent intent = new Intent(this.getBaseContext(), ClienteFormActivity.class);
            // Edit opens the form with CONTEXT_SCREEN 0, as the fragment's edit path does.
            intent.putExtra("CONTEXT_SCREEN", 0);
            // The form receives only the id and not the list entity.
            intent.putExtra("ID", itemSelecionado.id);
            startActivity(intent);
        }
    }
}

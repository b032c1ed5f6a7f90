/*
 * Read-only search list of the company's own equipment. It reuses the row and detail builders of
 * EquipamentoDeClienteListActivity and hides the new, edit and delete buttons. Its view model
 * fetches pages through EquipamentoDeEmpresaController with the same paging and text filter as the
 * client list, but no client filter. Title, view model, adapter and context are all set before
 * super.onCreate.
 */
package br.ind.neos.sun.app.Equipamento;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.ListaPadraoActivity;
import br.ind.neos.sun.app.ListaPadraoState;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.domain.controller.EquipamentoDeEmpresaController;
import br.ind.neos.sun.domain.model.EquipamentoDeEmpresa;
import br.ind.neos.sun.framework.Result;

import java.util.List;

/**
 * Lista somente leitura dos equipamentos da empresa, usada como busca ("MODO_BUSCA") pela ordem de
 * serviço: devolve o equipamento escolhido em "ITEM_SELECIONADO".
 */
public class EquipamentoDeEmpresaListActivity extends ListaPadraoActivity<EquipamentoDeEmpresa> {

    /**
     * Passed to the shared linha and detalhe helpers for inflating and reading strings.
     */
    private Context context = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        titulo = getString(R.string.txt_equipamento_de_empresa);
        viewModel = new EquipamentoDeEmpresaViewModel(AppContext.getInstance(getApplicationContext()));
        itemsAdapter = new EntityAdapter<>(this);
        context = getBaseContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreated() {
        // Without these buttons the screen offers no insertion, editing or deletion.
        btnNovo.setVisibility(View.GONE);
        btnEditar.setVisibility(View.GONE);
        btnExcluir.setVisibility(View.GONE);
    }

    @Override
    public void aoExpandirItem(EquipamentoDeEmpresa item, int groupPosition) {
        // Hides edit and delete again on every expansion, so they stay hidden whatever the base
        // class does when an item expands.
        btnEditar.setVisibility(View.GONE);
        btnExcluir.setVisibility(View.GONE);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Same out-of-range guard as the client list: a position past the loaded items gets a null
        // equipment and keeps the view's existing text.
        return EquipamentoDeClienteListActivity.linha(context, groupPosition < viewModel.items.size() ? viewModel.items.get(groupPosition) : null, convertView);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return EquipamentoDeClienteListActivity.detalhe(context, groupPosition < viewModel.items.size() ? viewModel.items.get(groupPosition) : null, convertView);
    }

    class EquipamentoDeEmpresaListState extends ListaPadraoState<EquipamentoDeEmpresa> {
    }

    class EquipamentoDeEmpresaViewModel extends EntityViewModel<EquipamentoDeEmpresa> {

        public EquipamentoDeEmpresaViewModel(AppContext appContext) {
            super(appContext);
            orderBy = "id desc";
        }

        @Override
        public Result<List<EquipamentoDeEmpresa>> getItems(ListaPadraoState<EquipamentoDeEmpresa> state, String filtro) {
            // Example: page size 20, preservarDados set, 20 items loaded, filter "ab" gives
            // "?pagesize=20&skip=20&orderby=id desc&query=searchable%3DAB". A null filter leaves
            // "searchable%3D" with nothing after it.
            String restUrl = "?pagesize=" + tamanhoDaPagina +
                    (state.preservarDados ? "&skip=" + items.size() : "") +
                    "&orderby=" + orderBy +
                    "&query=searchable%3D" + (filtro != null ? Uri.encode(filtro.toUpperCase()) : "");
            return new EquipamentoDeEmpresaController(appContext).getAll(restUrl);
        }

        @Override
        public ListaPadraoState<EquipamentoDeEmpresa> createNewState() {
            // Empty state subclass, returned whenever the base list asks for a fresh state.
            return new EquipamentoDeEmpresaListState();
        }
    }
}

/*
 * Lists company users in an expandable list: each group row shows the name in bold, and the child
 * row repeats it after a label. onCreate reads two boolean intent extras, EXECUTANTE and
 * RESPONSAVEL, and these add executante=true and responsavel=true clauses to each page request.
 * The view model builds the request with URLEncoder and passes it to
 * UsuarioDeEmpresaController.getAll. Expanding any group hides the edit and delete buttons.
 */
package br.ind.neos.sun.app.UsuarioDeEmpresa;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.ListaPadraoActivity;
import br.ind.neos.sun.app.ListaPadraoState;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.domain.controller.UsuarioDeEmpresaController;
import br.ind.neos.sun.domain.model.UsuarioDeEmpresa;
import br.ind.neos.sun.framework.Result;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class UsuarioDeEmpresaListActivity extends ListaPadraoActivity<UsuarioDeEmpresa> {

    public void onCreate(Bundle savedInstanceState) {
        titulo = getString(R.string.txt_usuario_de_empresa);
        viewModel = new UsuarioDeEmpresaViewModel(AppContext.getInstance(getApplicationContext()));
        itemsAdapter = new EntityAdapter(UsuarioDeEmpresaListActivity.this);
        context = getBaseContext();
        // Both flags default to false when the extra is absent, and they are read before
        // super.onCreate so they are set before the base onCreate runs.
        executante = getIntent().getBooleanExtra("EXECUTANTE", false);
        responsavel = getIntent().getBooleanExtra("RESPONSAVEL", false);
        super.onCreate(savedInstanceState);
    }

    private Context context = null;
    /**
     * Read by the inner view model on every getItems call; each flag that is true adds one query
     * parameter.
     */
    boolean executante, responsavel;

    //region Métodos Herdados

    //region Cria os GROUPs
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        UsuarioDeEmpresa model = null;
        View v = convertView;

        // Only a missing row is inflated; a recycled one is reused, and its typeface and text are
        // set again.
        if (v == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.fragment_usuario_de_empresa_lista_grupo, null);

        }

        TextView txtNome = (TextView) v.findViewById(R.id.fragment_usuario_de_empresa_lista_grupo_txtNome);
        txtNome.setTypeface(null, Typeface.BOLD);
        // A position past the end of items leaves model null, and the row keeps its previous text.
        if (groupPosition < viewModel.items.size()) {
            model = viewModel.items.get(groupPosition);
        }
        if (model != null) {
            txtNome.setText(model.nome);
        }

        return v;
    }
    //endregion

    //region Cria os CHILDs de cada GROUP
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        View v = convertView;
        UsuarioDeEmpresa model;

        if (groupPosition < viewModel.items.size()) {
            model = viewModel.items.get(groupPosition);
        } else {
            model = null;
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (v == null) {

            v = inflater.inflate(R.layout.fragment_usuario_de_empresa_lista_detalhe, null);

        }

        TextView txtNome = (TextView) v.findViewById(R.id.fragment_usuario_de_empresa_lista_detalhe_txtNome);
        txtNome.setText(getString(R.string.txt_nome) + ": " + (model.nome == null ? "" : model.nome));

        return v;
    }
    //endregion

    //region GroupSelected
    @Override
    public void aoExpandirItem(UsuarioDeEmpresa item, int groupPosition) {
        // Hides edit and delete on every expansion regardless of the item, so neither action is
        // offered once a group is open.
        btnEditar.setVisibility(View.GONE);
        btnExcluir.setVisibility(View.GONE);
    }
    //endregion

    //endregion

    //region ViewModel
    class UsuarioDeEmpresaViewModel extends EntityViewModel<UsuarioDeEmpresa> {

        //region :: Construtor

        public UsuarioDeEmpresaViewModel(AppContext appContext) {
            super(appContext);
        }

        //endregion

        //region   getItems

        @Override
        public br.ind.neos.sun.framework.Result<List<UsuarioDeEmpresa>> getItems(ListaPadraoState<UsuarioDeEmpresa> estado, String filtro) {

            // URLEncoder form-encodes, so a space becomes '+' rather than %20; the filter "abc
            // def" is sent as ABC+DEF. If encoding throws, the upper-cased text is sent unencoded,
            // although UTF-8 is a charset every Java platform must support.
            String filtroCodificado = filtro != null ? filtro.toUpperCase() : "";
            try { filtroCodificado = URLEncoder.encode(filtroCodificado, "UTF-8"); } catch (UnsupportedEncodingException e) { e.printStackTrace(); }
            String restUrl = "?pagesize=" + tamanhoDaPagina +
                    (estado.preservarDados ? "&skip=" + items.size() : "") +
                    "&orderby=" + orderBy +
                    "&query=searchable%3D" + filtroCodificado;


            // Each flag appends its own query parameter after the searchable one, encoded as
            // responsavel%3Dtrue or executante%3Dtrue. With both flags set, the URL carries three
            // query parameters. If encoding threw, the clause would be skipped, because the append
            // happens only after encode returns.
            if (responsavel) {
                String consulta = "responsavel=true";
                try { restUrl += "&query=" + URLEncoder.encode(consulta, "UTF-8"); } catch (UnsupportedEncodingException e) { e.printStackTrace(); }
            }

            if (executante) {
                String consulta = "executante=true";
                try { restUrl += "&query=" + URLEncoder.encode(consulta, "UTF-8"); } catch (UnsupportedEncodingException e) { e.printStackTrace(); }
            }

            // A new controller is built on every call, and its Result is returned unchanged.
            UsuarioDeEmpresaController grupoTesteController = new UsuarioDeEmpresaController(appContext);
            br.ind.neos.sun.framework.Result<List<UsuarioDeEmpresa>> result =
                    grupoTesteController.getAll(restUrl);

            return result;

        }

        //endregion

        //region Passa o Estado para a Activity
        @Override
        public br.ind.neos.sun.app.ListaPadraoState<UsuarioDeEmpresa> createNewState() {
            // The returned state is an empty subclass that only fixes the generic type.
            return new UsuarioDeEmpresaListState();
        }
        //endregion

    }
    //endregion

    //region Factory ViewModel
    class UsuarioDeEmpresaViewModelFactory extends EntityViewModelFactory<UsuarioDeEmpresa> {

        /**
         * Passes the context to EntityViewModelFactory and adds nothing else.
         */
        public UsuarioDeEmpresaViewModelFactory(Context context) {
            super(context);
        }

    }
    //endregion

    //region Estado
    class UsuarioDeEmpresaListState extends ListaPadraoState<UsuarioDeEmpresa> {
    }
    //endregion

}

/*
 * Lists analysers in an expandable list built on ListaPadraoActivity. Each group row shows the
 * serial number and name, and its child row shows who calibrated it plus the active certificate's
 * name and expiry. The inner AnalisadorViewModel fetches pages of records from
 * AnalisadorController, newest id first, and deletes records by id. Both insert and edit open
 * AnalisadorFormActivity; edit also passes the selected record as JSON under "ITEM".
 */
package br.ind.neos.sun.app.Analisador;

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
import br.ind.neos.sun.domain.controller.AnalisadorController;
import br.ind.neos.sun.domain.model.Analisador;
import br.ind.neos.sun.framework.Formatter;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import java.util.List;

public class AnalisadorListActivity extends ListaPadraoActivity<Analisador> {
    /**
     * Base context captured in onCreate and later used to get the layout inflater for rows.
     */
    private Context context = null;

    @Override
    public void onCreate(Bundle onSavedInstance) {

        // Title, view model and adapter are assigned before super.onCreate, so they are already in
        // place when the base onCreate runs.
        titulo = getString(R.string.txt_analisadores);
        viewModel = new AnalisadorViewModel(AppContext.getInstance(getApplicationContext()));
        itemsAdapter = new EntityAdapter<>(this);

        context = getBaseContext();

        super.onCreate(onSavedInstance);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        Analisador item = null;

        TextView txtLinha1;
        TextView txtLinha2;

        // Reuses the recycled row when the list passes one; only a missing row is inflated.
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_analisador_lista_grupo, null);
        }

        txtLinha1 = (TextView) convertView.findViewById(R.id.AnalisadorListActivity_txtGrupoLinha1);
        txtLinha2 = (TextView) convertView.findViewById(R.id.AnalisadorListActivity_txtGrupoLinha2);

        // Guards against positions past the loaded items. In that case the row is returned without
        // new text.
        if (groupPosition < viewModel.items.size()) {
            item = viewModel.items.get(groupPosition);
        }

        if (item != null) {
            txtLinha2.setText(item.getNome());
            // Line one is the serial-number label followed by getNomeInterno; line two is the
            // name.
            txtLinha1.setText(res.getString(R.string.txt_pattern_numerodeSerie) + " " + item.getNomeInterno());
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        Analisador item = null;

        TextView txtCalibradoPor;
        TextView txtCertificado;
        TextView txtValidade;

        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_analisador_lista_detalhe, null);
        }

        txtCalibradoPor = (TextView) convertView.findViewById(R.id.txt_pattern_caliabradopor);
        txtCertificado = (TextView) convertView.findViewById(R.id.txt_pattern_certificado);
        txtValidade = (TextView) convertView.findViewById(R.id.txt_pattern_validade);

        // The detail row is filled from its group's record; childPosition is not read.
        if (groupPosition < viewModel.items.size()) {
            item = viewModel.items.get(groupPosition);
        }

        if (item != null) {
            // A missing calibrator or certificate leaves an empty value after the label, so each
            // label is still shown.
            txtCalibradoPor.setText(res.getString(R.string.txt_newpattern_calibradoPor) + " " + (item.calibradoPor != null ? item.calibradoPor : ""));
            txtCertificado.setText(res.getString(R.string.txt_newpattern_certificado) + " " + (item.certificadoAtivo != null && item.certificadoAtivo.certificado != null ? item.certificadoAtivo.certificado.nome : ""));
            txtValidade.setText(res.getString(R.string.txt_newpattern_validadedocertificado) + " " + (item.certificadoAtivo != null && item.certificadoAtivo.certificado != null ? Formatter.formatDate(item.certificadoAtivo.certificado.dataDeValidade) : ""));
        }

        return convertView;
    }

@Override
    public void aoInserir() {
        // Starts the form without an "ITEM" extra.
        Intent intent = new Intent(getBaseContext(), AnalisadorFormActivity.class);
        intent.putExtra("CONTEXT_SCREEN", 1);
        startActivity(intent);
    }

    @Override
    public void aoEditar() {
        // Does nothing until a row is selected. The record travels as JSON because the form
        // decodes it back with a serializer from the same factory.
        if (itemSelecionado != null) {
            IJsonSerializer jsonSerializer = JsonSerializerFactory.createNew();
            String json = jsonSerializer.serialize(itemSelecionado);

            Intent intent = new Intent(getBaseContext(), AnalisadorFormActivity.class);
            intent.putExtra("CONTEXT_SCREEN", 1);

            intent.putExtra("ITEM", json);

            startActivity(intent);
        }
    }

    class AnalisadorListState extends ListaPadraoState<Analisador> {
    }

    class AnalisadorViewModel extends ListaPadraoActivity<Analisador>.EntityViewModel<Analisador> {
        public AnalisadorViewModel(AppContext appContext) {
            super(appContext);
            // Newest records first; this text goes straight into the orderby query parameter.
            orderBy = "id desc";
        }

        @Override
        public Result<List<Analisador>> getItems(ListaPadraoState<Analisador> state, String filtro) {
            return new AnalisadorController(appContext)
                    .getAll("?pagesize=" + tamanhoDaPagina +
                            (state.preservarDados ? "&skip=" + items.size() : "") +
                            "&orderby=" + orderBy +
                            "&query=searchable%3D" + (filtro != null ? Uri.encode(filtro.toUpperCase()) : ""));
        }

        @Override
        public ListaPadraoState<Analisador> createNewState() {
            return new AnalisadorListState();
        }

        @Override
        public Result<Boolean> excluir(Analisador item) {
            return new AnalisadorController(appContext).delete(item.id);
        }
    }

    class AnalisadorViewModelFactory extends ListaPadraoActivity<Analisador>.EntityViewModelFactory<Analisador> {
        public AnalisadorViewModelFactory(Context context) {
            super(context);
        }
    }
}

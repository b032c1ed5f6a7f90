/*
 * An Android form that creates, edits or, for groups marked sequenciaNeos, only shows a
 * SequenciaMdcGrupo with a name, an active or inactive situation and a list of test types.
 * onCreate fills the base class's resource ids and installs the inner SequenciaMdcFormController
 * before calling super.onCreate. The controller binds the views, loads the group through
 * SequenciaMdcController, saves it with insert or update, and feeds the tiposDeEnsaio list to an
 * inner adapter. Two child screens report back through onActivityResult: request code 1 replaces
 * the whole group, and 201 appends a test type unless one with the same id is already listed.
 */
package br.ind.neos.sun.app.Sequencia.mdc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.FormularioPadraoActivity;
import br.ind.neos.sun.app.FormularioPadraoController;
import br.ind.neos.sun.app.IFormularioPadraoDependencies;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.Sequencia.AdicionarTipoDeEnsaioActivity;
import br.ind.neos.sun.app.SpinnerOption;
import br.ind.neos.sun.app.SpinnerOptions;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.domain.controller.SequenciaMdcController;
import br.ind.neos.sun.domain.model.SequenciaMdcGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.TipoDeEnsaio;
import br.ind.neos.sun.domain.model.TipoDeEnsaioDaSequencia;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.function.Consumer;

public class SequenciaMdcFormActivity extends FormularioPadraoActivity<SequenciaMdcGrupo> {
    /**
     * Assigned at the end of inicializarComponentes and used by getItemSelecionado, inserir and
     * alterar.
     */
    SequenciaMdcController controller;
    /**
     * Keeps the generic type for the serializer when the "GRUPO" extra is read back in
     * onActivityResult.
     */
    TypeReference<SequenciaMdcGrupo> typeReference = new TypeReference<SequenciaMdcGrupo>() {
    };
    //region CAMPOS DO FORMULARIO
    EditText edt_nome;

    /**
     * Starts hidden in inicializarComponentes; preencherCampos decides later whether it shows.
     */
    Button btnTestes;
    ListView listaDeTiposDeEnsaio;
    /**
     * Reads itemSelecionado.tiposDeEnsaio directly, so any code that changes that list must call
     * notifyDataSetChanged to refresh the ListView.
     */
    BaseAdapter listaDeTiposDeEnsaioAdapter;
    LinearLayout btnAdicionarTipoDeEnsaio;

    Spinner edt_situacao;
    /**
     * Starts with an empty SpinnerOptions; each new value reaches the observer registered in
     * inicializarComponentes.
     */
    MutableLiveData<SpinnerOptions> edt_situacaoOptions = new MutableLiveData<>(new SpinnerOptions());

    /**
     * Layout, view and string ids that onCreate copies into the base activity's fields.
     */
    static class ResourcesId {
        static final int viewId = R.layout.activity_sequencia_form;
        static final int titleId = R.id.sequenciaFormActivity_txtTitle;
        static final int btnSalvarId = R.id.sequenciaFormActivity_btnSalvar;
        static final int btnCancelarId = R.id.sequenciaFormActivity_btnCancelar;
        static final int titleInsertId = R.string.txt_inserir_sequencia_mdc;
        static final int titleEditId = R.string.txt_alterar_sequencia_mdc;
    }

    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from btnTestesOnClick; only the presence of data is checked here,
        // not resultCode.
        if (null != data && requestCode == 1) {
            super.onActivityResult(requestCode, resultCode, data);

            // The child screen sends back the whole serialized group, so any changes made there
            // replace the current item.
            formController.itemSelecionado = jsonSerializer.deserialize(data.getStringExtra("GRUPO"), typeReference);
            formController.preencherCampos();
            listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
        }

        // Request code 201 comes from btnAdicionarSequenciaOnClick, and only RESULT_OK adds
        // anything.
        if (requestCode == 201) {
            if (resultCode == Activity.RESULT_OK) {
                var item = new TipoDeEnsaioDaSequencia();
                item.tipoDeEnsaio = jsonSerializer.deserialize(data.getStringExtra("TIPO_DE_ENSAIO"), new TypeReference<TipoDeEnsaio>() {
                });

                // Duplicates are matched by tipoDeEnsaio.id: if the list already holds a type with
                // id 5, picking id 5 again shows the error and leaves the list unchanged.
                if (formController.itemSelecionado.tiposDeEnsaio.stream().filter(i -> i.tipoDeEnsaio.id == item.tipoDeEnsaio.id).count() > 0) {
                    ShowError.show(SequenciaMdcFormActivity.this, getString(R.string.txt_tipo_de_ensaio_ja_cadastrado));
                } else {
                    formController.itemSelecionado.tiposDeEnsaio.add(item);
                    listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An editable group goes through the cancel button handler, which can ask for
        // confirmation; a null item or a sequenciaNeos group gets the default back behaviour.
        if (formController.itemSelecionado != null && !formController.itemSelecionado.sequenciaNeos) formController.btnCancelarClick.onClick(null);
        else super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These ids and the form controller are assigned ahead of super.onCreate, so they are
        // already set during the base class's own onCreate.
        this.viewId = ResourcesId.viewId;
        this.titleId = ResourcesId.titleId;
        this.btnSalvarId = ResourcesId.btnSalvarId;
        this.btnCancelarId = ResourcesId.btnCancelarId;
        this.titleInsertId = ResourcesId.titleInsertId;
        this.titleEditId = ResourcesId.titleEditId;

        this.formController = new SequenciaMdcFormController(this, this.getFormularioPadraoDependencies());
        super.onCreate(savedInstanceState);
    }

    public class SequenciaMdcFormController extends FormularioPadraoController<SequenciaMdcGrupo> {

        public SequenciaMdcFormController(AppCompatActivity context, IFormularioPadraoDependencies formDependencies) {
            super(context, formDependencies);
        }

        @Override
        public void inicializarComponentes() {
            // Stores the view in edt_nome and copies each edited value into itemSelecionado.nome.
            bindStringTextField(R.id.sequenciaFormActivity_edt_nome,
                (i) -> edt_nome = i,
                (v) -> itemSelecionado.nome = v
            );

            btnTestes = findViewById(R.id.sequenciaFormActivity_btnTestes);
            btnTestes.setOnClickListener(this::btnTestesOnClick);
            btnTestes.setVisibility(View.GONE);

            btnAdicionarTipoDeEnsaio = findViewById(R.id.sequenciaFormActivity_btnAdicionarTipoDeTeste);
            btnAdicionarTipoDeEnsaio.setOnClickListener(this::btnAdicionarSequenciaOnClick);

            listaDeTiposDeEnsaio = findViewById(R.id.sequenciaFormActivity_listaTiposDeTeste);
            listaDeTiposDeEnsaioAdapter = new ListaDeTiposDeEnsaioAdapter();
            listaDeTiposDeEnsaio.setAdapter(listaDeTiposDeEnsaioAdapter);

            // The fourth argument supplies the current options from edt_situacaoOptions; the
            // chosen option is cast to Tipo.
            bindCustomRequiredSpinner(R.id.sequenciaFormActivity_cmb_situacao,
                (i) -> edt_situacao = i,
                (v) -> itemSelecionado.situacao = (Tipo) v,
                () -> edt_situacaoOptions.getValue()
            );
            // When SpinnerOptions.setAdapter returns true, the fields are filled again so the
            // spinner selection matches the item.
            edt_situacaoOptions.observe(getOuter(), (newValue) -> {
                if (SpinnerOptions.setAdapter(getOuter(), edt_situacao, newValue)) preencherCampos();
            });

            // Publishes the two options, which notifies the observer registered just above.
            preencher_SituacaoOptions(true);
            controller = new SequenciaMdcController(AppContext.getInstance(context));
        }

        /**
         * Builds two options: 1 for active and 2 for inactive. With salvar true they are published
         * to the LiveData; with false they are only returned, as preencherCampos needs.
         */
        private SpinnerOptions preencher_SituacaoOptions(boolean salvar) {
            var situacoesDisponiveis = new SpinnerOptions(new SpinnerOption[]{
                new SpinnerOption(new Tipo(1, getString(R.string.txt_ativa))),
                new SpinnerOption(new Tipo(2, getString(R.string.txt_inativa)))
            });

            if (salvar) edt_situacaoOptions.setValue(situacoesDisponiveis);
            return situacoesDisponiveis;
        }

        @Override
        public SequenciaMdcGrupo getItemSelecionado(Intent intent, Integer id) {
            // Stays null when the lookup fails, after a toast shows the error message.
            SequenciaMdcGrupo itemSelecionado = null;

            var result = controller.get(id);
            if (result instanceof Result.Success) {
                itemSelecionado = ((Result.Success<SequenciaMdcGrupo>) result).getData();
            } else {
                var message = ((Result.Error<SequenciaMdcGrupo>) result).getError().getMessage();
                Toast.makeText(context, getString(R.string.txt_erro_ao_consultar_sequencia) + ": \n" + message, Toast.LENGTH_LONG).show();
            }

            return itemSelecionado;
        }

        @Override
        public void validar() throws Exception {

        }

        private void btnTestesOnClick(View view) {
            // Sends the current group, serialized, to the item list screen; the result returns as
            // request code 1.
            var intent = new Intent(getOuter(), SequenciaMdcItemListActivity.class);
            intent.putExtra("GRUPO", jsonSerializer.serialize(itemSelecionado));
            startActivityForResult(intent, 1);
        }

        @Override
        public void preencherCampos() {
            // Guard against re-entry: filling the views may fire listeners that lead back here,
            // and the finally block clears the flag even if a step throws.
            if (preenchendoCampos) return;
            preenchendoCampos = true;
            try {
                edt_nome.setText(itemSelecionado.nome);
                // Selects by situacao.id; the supplier builds the option list without publishing
                // it.
                SpinnerOptions.setSpinnerValue(edt_situacao, itemSelecionado.situacao.id, () -> preencher_SituacaoOptions(false));
                // CONTEXT_SCREEN equal to 1 keeps the tests button hidden; any other value shows
                // it.
                btnTestes.setVisibility(CONTEXT_SCREEN == 1 ? View.GONE : View.VISIBLE);
                // A sequenciaNeos group becomes view-only: save is hidden, cancel becomes a back
                // button, and the fields are set read-only.
                if (itemSelecionado.sequenciaNeos) {
                    btnSalvar.setVisibility(View.GONE);
                    btnCancelar.setText(R.string.txt_voltar);
                    btnTestes.setText(R.string.txt_visualizar_testes);
                    title.setText(R.string.txt_testes_ase);
                    setReadOnly(true);
                }
            } finally {
                preenchendoCampos = false;
            }
        }

        @Override
        public SequenciaMdcGrupo novo(Intent intent) {
            var item = new SequenciaMdcGrupo();
            // The default id 1 matches the active option built in preencher_SituacaoOptions.
            item.situacao = new Tipo(1, "Ativo");
            return item;
        }

        @Override
        public void cancelar(Intent intent, Consumer<Boolean> complete) {
            // Editable groups ask for confirmation; yes passes true and no passes false to
            // complete. A sequenciaNeos group proceeds at once.
            if (!itemSelecionado.sequenciaNeos) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getOuter());
                builder.setTitle(R.string.txt_aviso);
                builder.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);

                builder.setPositiveButton(R.string.txt_sim, (dialog, i) -> {
                    complete.accept(true);
                });

                builder.setNegativeButton(R.string.txt_nao, (dialog, i) -> {
                    complete.accept(false);
                });

                AlertDialog alerta = builder.create();
                alerta.show();
            } else complete.accept(true);
        }

        @Override
        public boolean inserir() {
            // Returns false after showing the error; returns true after the success toast.
            boolean sucesso = true;

            var result = controller.insert(itemSelecionado);

            if (result.isError()) {
                error(getString(R.string.txt_erro_ao_salvar_sequencia), (Result.Error<SequenciaMdcGrupo>) result);
                sucesso = false;
            } else {
                toast(getString(R.string.txt_sequencia_inserida_com_sucesso));
            }

            return sucesso;
        }

        @Override
        public boolean alterar() {
            boolean sucesso = true;

            // Same flow as inserir, but calls update.
            var result = controller.update(itemSelecionado);

            if (result.isError()) {
                error(getString(R.string.txt_erro_ao_salvar_sequencia), (Result.Error<SequenciaMdcGrupo>) result);
                sucesso = false;
            } else {
                toast(getString(R.string.txt_sequencia_alterada_com_sucesso));
            }

            return sucesso;
        }

        protected void btnAdicionarSequenciaOnClick(View view) {
            // The picked type comes back in onActivityResult under request code 201.
            Intent intent = new Intent(getOuter(), AdicionarTipoDeEnsaioActivity.class);
            startActivityForResult(intent, 201);
        }

        @Override
        public void onChange() {
            // Prevents nested calls while the options are published again.
            if (changing) return;
            changing = true;
            try {
                preencher_SituacaoOptions(true);
            } finally {
                changing = false;
            }
        }

        /**
         * Lists the names in itemSelecionado.tiposDeEnsaio, with a delete button on each row.
         */
        class ListaDeTiposDeEnsaioAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                return itemSelecionado.tiposDeEnsaio.size();
            }

            @Override
            public Object getItem(int position) {
                return itemSelecionado.tiposDeEnsaio.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The id is just the position, so ids move when a row is removed.
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                // Inflates a row only when there is no recycled view to reuse.
                if (view == null) {
                    LayoutInflater inflater = getLayoutInflater();
                    view = inflater.inflate(R.layout.fragment_tipo_de_ensaio_da_sequencia_lista, viewGroup, false);
                }

                var ensaioDaSequencia = itemSelecionado.tiposDeEnsaio.get(position);
                ((TextView) view.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_txtNome)).setText(ensaioDaSequencia.tipoDeEnsaio.nome);
                ((LinearLayout) view.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_btnExcluir)).setOnClickListener(i -> {
                    // Removes by the position this row was bound with. The refresh that follows
                    // rebinds every row, so with three rows, deleting row 0 makes the former row 1
                    // position 0 with a matching listener.
                    itemSelecionado.tiposDeEnsaio.remove(position);
                    notifyDataSetChanged();
                });
                return view;
            }
        }
    }

    /**
     * Gives the inner classes the activity itself, since inside the controller `this` is the
     * controller.
     */
    SequenciaMdcFormActivity getOuter() {
        return this;
    }
}

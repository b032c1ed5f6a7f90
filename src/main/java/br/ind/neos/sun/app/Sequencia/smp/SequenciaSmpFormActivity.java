/*
 * Edits one SMP sequence group: its name, its status and its list of test types. The inner
 * controller binds the widgets, fills them from itemSelecionado, and saves through
 * SequenciaSmpController insert or update. Adding a test type opens AdicionarTipoDeEnsaioActivity
 * with request code 201, and the returned type is appended only if its id is not already listed.
 * The tests button sends the group as JSON under "GRUPO" to SequenciaSmpItemListActivity with
 * request code 1, and the group it returns replaces the one being edited. Groups flagged
 * sequenciaNeos are shown read-only, with no save button.
 */
package br.ind.neos.sun.app.Sequencia.smp;

import android.content.Intent;
import android.os.Bundle;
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
import br.ind.neos.sun.domain.controller.SequenciaSmpController;
import br.ind.neos.sun.domain.model.SequenciaSmpGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.TipoDeEnsaio;
import br.ind.neos.sun.domain.model.TipoDeEnsaioDaSequencia;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.function.Consumer;

public class SequenciaSmpFormActivity extends FormularioPadraoActivity<SequenciaSmpGrupo> {
    EditText edt_nome;
    Spinner edt_situacao;

    ListView listaDeTiposDeEnsaio;
    BaseAdapter listaDeTiposDeEnsaioAdapter;
    LinearLayout btnAdicionarTipoDeEnsaio;
    Button btnTestes;


    /**
     * Holds the status spinner options. Each setValue reaches the observer registered in
     * inicializarComponentes, which re-applies the spinner adapter.
     */
    MutableLiveData<SpinnerOptions> edt_situacaoOptions;

    SequenciaSmpController controller;


    /**
     * Deserializes the group JSON that the item list sends back under "GRUPO".
     */
    TypeReference<SequenciaSmpGrupo> typeReference = new TypeReference<SequenciaSmpGrupo>() {
    };


    public SequenciaSmpFormActivity() {

        // Starts with an empty SpinnerOptions so the options supplier given to the status spinner
        // has a value before the real options are published.
        edt_situacaoOptions = new MutableLiveData<>(new SpinnerOptions());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the item list opened by irParaTestes. The whole group edited there
        // replaces itemSelecionado, then the fields and the test type list are refreshed from it.
        if (data != null && requestCode == 1) {
            super.onActivityResult(requestCode, resultCode, data);

            formController.itemSelecionado = jsonSerializer.deserialize(data.getStringExtra("GRUPO"), typeReference);
            formController.preencherCampos();
            listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
        }

        // Request code 201 is the test type picker opened by btnAdicionarSequenciaOnClick. Only a
        // RESULT_OK answer adds anything.
        if (requestCode == 201) {
            if (resultCode == RESULT_OK) {
                TipoDeEnsaioDaSequencia item = new TipoDeEnsaioDaSequencia();
                item.tipoDeEnsaio = jsonSerializer.deserialize(data.getStringExtra("TIPO_DE_ENSAIO"), new TypeReference<TipoDeEnsaio>() {
                });

                // Duplicates are detected by tipoDeEnsaio.id. If the list already has an entry
                // with id 5 and the picked type also has id 5, count is 1, so the error is shown
                // and nothing is added.
                long count = formController.itemSelecionado.tiposDeEnsaio.stream()
                        .filter(s -> s.tipoDeEnsaio.id == item.tipoDeEnsaio.id)
                        .count();

                if (count > 0) {
                    ShowError.show(getOuter(), getString(R.string.txt_tipo_de_ensaio_ja_cadastrado));
                } else {
                    formController.itemSelecionado.tiposDeEnsaio.add(item);
                    listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An editable group goes through the cancel button handler so the confirmation in cancelar
        // runs. A null item or a sequenciaNeos group closes directly.
        if (formController.itemSelecionado != null
                && !formController.itemSelecionado.sequenciaNeos) {
            formController.btnCancelarClick.onClick(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The resource ids and formController are assigned before super.onCreate, so they are
        // already set when the base onCreate runs.
        viewId = ResourcesId.viewId;
        titleId = ResourcesId.titleId;
        btnSalvarId = ResourcesId.btnSalvarId;
        btnCancelarId = ResourcesId.btnCancelarId;
        titleInsertId = ResourcesId.titleInsertId;
        titleEditId = ResourcesId.titleEditId;
        formController = new SequenciaSmpFormController(this, getFormularioPadraoDependencies());
        super.onCreate(savedInstanceState);
    }

    /**
     * Lets code in the inner controller, the adapter and the lambdas pass the activity itself,
     * where a plain this would be the inner object.
     */
    SequenciaSmpFormActivity getOuter() {
        return this;
    }


    /**
     * Inner, non-static class, so it writes the activity's widget fields and shares controller and
     * edt_situacaoOptions with it. Its overrides are the steps the FormularioPadraoController base
     * calls: build components, load or create an item, fill fields, cancel, insert, update.
     */
    public class SequenciaSmpFormController extends FormularioPadraoController<SequenciaSmpGrupo> {
        public SequenciaSmpFormController(AppCompatActivity activity, IFormularioPadraoDependencies dependencies) {
            super(activity, dependencies);
        }

        @Override
        public void inicializarComponentes() {
            // The first lambda keeps the bound EditText. The second copies each edited value into
            // itemSelecionado.nome.
            bindStringTextField(
                    R.id.sequenciaFormActivity_edt_nome,
                    textField -> {
                        edt_nome = textField;
                    },
                    value -> {
                        itemSelecionado.nome = value;
                    });
            // The tests button starts hidden. preencherCampos decides later whether to show it.
            btnTestes = (Button) findViewById(R.id.sequenciaFormActivity_btnTestes);
            btnTestes.setOnClickListener(view -> {
                irParaTestes();
            });
            btnTestes.setVisibility(View.GONE);

            btnAdicionarTipoDeEnsaio = (LinearLayout) findViewById(R.id.sequenciaFormActivity_btnAdicionarTipoDeTeste);
            btnAdicionarTipoDeEnsaio.setOnClickListener(this::btnAdicionarSequenciaOnClick);

            // The adapter reads itemSelecionado.tiposDeEnsaio directly, so any change to that list
            // needs notifyDataSetChanged to show.
            listaDeTiposDeEnsaio = (ListView) findViewById(R.id.sequenciaFormActivity_listaTiposDeTeste);
            listaDeTiposDeEnsaioAdapter = new ListaDeTiposDeEnsaioAdapter();
            listaDeTiposDeEnsaio.setAdapter(listaDeTiposDeEnsaioAdapter);

            // The chosen option value is cast to Tipo and stored as the situacao. The last lambda
            // hands the spinner whatever options the LiveData holds at that moment.
            bindCustomRequiredSpinner(
                    R.id.sequenciaFormActivity_cmb_situacao,
                    field -> {
                        edt_situacao = field;
                    },
                    value -> {
                        itemSelecionado.situacao = (Tipo) value;
                    },
                    () -> (SpinnerOptions) edt_situacaoOptions.getValue());

            // When new options arrive, the adapter is reset. If setAdapter reports true, the
            // fields are refilled so the spinner shows the item's status again.
            edt_situacaoOptions.observe(getOuter(), options -> {
                if (SpinnerOptions.setAdapter(getOuter(), edt_situacao, options)) {
                    preencherCampos();
                }
            });

            // Publishes the fixed status options right away. The domain controller used by
            // getItemSelecionado, inserir and alterar is created here.
            preencher_SituacaoOptions(true);
            controller = new SequenciaSmpController(AppContext.getInstance(context));
        }

        /**
         * Builds the two fixed options, id 1 for active and id 2 for inactive. With load false
         * they are only returned and the LiveData is left unchanged.
         */
        private SpinnerOptions preencher_SituacaoOptions(boolean load) {
            SpinnerOptions options = new SpinnerOptions(
                    new SpinnerOption[]{
                            new SpinnerOption(new Tipo(1, getString(R.string.txt_ativa))),
                            new SpinnerOption(new Tipo(2, getString(R.string.txt_inativa))),}
            );
            if (load) {
                edt_situacaoOptions.setValue(options);
            }
            return options;
        }


        @Override
        public SequenciaSmpGrupo getItemSelecionado(Intent data, Integer id) {
            Result response = controller.get(id);
            SequenciaSmpGrupo item = null;
            if (response instanceof Result.Success) {
                item = ((Result.Success<SequenciaSmpGrupo>) response).getData();
            } else {
                Toast.makeText(context, getString(R.string.txt_erro_ao_consultar_sequencia)
                                + ": \n"
                                + ((Result.Error) response).getError().getMessage(),
                        Toast.LENGTH_LONG).show();
            }
            return item;
        }

        /**
         * Serializes the current group, including edits not yet saved, so the item list works on
         * that copy. The answer comes back through request code 1 in onActivityResult.
         */
        private void irParaTestes() {
            Intent intent = new Intent(getOuter(), SequenciaSmpItemListActivity.class);
            intent.putExtra("GRUPO", jsonSerializer.serialize(itemSelecionado));
            startActivityForResult(intent, 1);
        }

        @Override
        public void preencherCampos() {

            // Filling the text and the spinner can fire change callbacks that lead back here. The
            // flag blocks that re-entry, and finally clears it even if filling throws.
            if (preenchendoCampos) {
                return;
            }
            preenchendoCampos = true;
            try {
                edt_nome.setText(itemSelecionado.nome);
                // Selects the spinner entry whose id matches the item's status. The lambda builds
                // the options without publishing them.
                SpinnerOptions.setSpinnerValue(edt_situacao, itemSelecionado.situacao.id, () -> preencher_SituacaoOptions(false));
                // CONTEXT_SCREEN 1 keeps the tests button hidden. Any other value shows it.
                btnTestes.setVisibility(CONTEXT_SCREEN == 1 ? View.GONE : View.VISIBLE);

                // A sequenciaNeos group becomes view-only: save is hidden, cancel reads as back,
                // the tests button becomes view tests, and the form is set read-only.
                if (itemSelecionado.sequenciaNeos) {
                    btnSalvar.setVisibility(View.GONE);
                    btnCancelar.setText(R.string.txt_voltar);
                    btnTestes.setText(R.string.txt_visualizar_testes);
                    title.setText(R.string.txt_testes_ase);
                    this.setReadOnly(true);
                }
            } finally {
                preenchendoCampos = false;
            }
        }

        @Override
        public SequenciaSmpGrupo novo(Intent data) {
            // New groups start with status id 1, the same id as the first spinner option.
            SequenciaSmpGrupo item = new SequenciaSmpGrupo();
            item.situacao = new Tipo(1, "Ativo");
            return item;
        }

        @Override
        public void cancelar(Intent data, Consumer<Boolean> result) {
            // For an editable group, yes or no in the dialog is passed on as true or false. A
            // sequenciaNeos group has nothing to discard, so cancel is accepted at once.
            if (!itemSelecionado.sequenciaNeos) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getOuter());
                alertDialogBuilder.setTitle(R.string.txt_aviso);
                alertDialogBuilder.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);
                alertDialogBuilder.setPositiveButton(R.string.txt_sim, (s, t) -> {
                    result.accept(true);
                });
                alertDialogBuilder.setNegativeButton(R.string.txt_nao, (s, t) -> {
                    result.accept(false);
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                result.accept(true);
            }
        }

        @Override
        public boolean inserir() {
            // Returns true only when the domain insert succeeds. On error the message is shown
            // through error() and false is returned. alterar follows the same pattern.
            boolean result = false;
            Result response = controller.insert(itemSelecionado);
            if (response.isError()) {
                error(getString(R.string.txt_erro_ao_salvar_sequencia), (Result.Error) response);
            } else {
                toast(getString(R.string.txt_sequencia_inserida_com_sucesso));
                result = true;
            }
            return result;
        }

        @Override
        public boolean alterar() {
            boolean result = false;
            Result response = controller.update(itemSelecionado);
            if (response.isError()) {
                error(getString(R.string.txt_erro_ao_salvar_sequencia), (Result.Error) response);
            } else {
                toast(getString(R.string.txt_sequencia_alterada_com_sucesso));
                result = true;
            }
            return result;
        }

        /**
         * Request code 201 routes the picked test type to onActivityResult.
         */
        protected void btnAdicionarSequenciaOnClick(View v) {
            Intent intent = new Intent(getOuter(), AdicionarTipoDeEnsaioActivity.class);
            startActivityForResult(intent, 201);
        }

        @Override
        public void onChange() {
            // Publishing the options fires the observer, which may refill the fields. The changing
            // flag stops that chain from re-entering onChange.
            if (changing) return;
            changing = true;
            try {
                preencher_SituacaoOptions(true);
            } finally {
                changing = false;
            }
        }

        @Override
        public void validar() throws Exception {
        }

        /**
         * Each row is the entry at the same position in itemSelecionado.tiposDeEnsaio, and the row
         * id is simply that position.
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
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.fragment_tipo_de_ensaio_da_sequencia_lista, parent, false);
                }

                TipoDeEnsaioDaSequencia item = itemSelecionado.tiposDeEnsaio.get(position);

                TextView txtNome = (TextView) convertView.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_txtNome);
                txtNome.setText(item.tipoDeEnsaio.nome);
                LinearLayout btnExcluir = (LinearLayout) convertView.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_btnExcluir);
                // The listener is set again every time the row is bound, so it removes the entry
                // at the position the row currently shows and then refreshes the list.
                btnExcluir.setOnClickListener(s -> {
                    itemSelecionado.tiposDeEnsaio.remove(position);
                    notifyDataSetChanged();
                });

                return convertView;
            }
        }
    }

    /**
     * Layout, view and string ids copied into the base form fields at the start of onCreate.
     */
    static class ResourcesId {
        static final int viewId = R.layout.activity_sequencia_form;
        static final int titleId = R.id.sequenciaFormActivity_txtTitle;
        static final int btnSalvarId = R.id.sequenciaFormActivity_btnSalvar;
        static final int btnCancelarId = R.id.sequenciaFormActivity_btnCancelar;
        static final int titleInsertId = R.string.txt_inserir_sequencia_smp;
        static final int titleEditId = R.string.txt_alterar_sequencia_smp;
    }
}

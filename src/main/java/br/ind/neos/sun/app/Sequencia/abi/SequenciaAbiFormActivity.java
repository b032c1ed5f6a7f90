/*
 * Android form screen for creating and editing a SequenciaAbiGrupo, which has a name, an active or
 * inactive situation and a list of test types. In onCreate the activity plugs its inner
 * SequenciaAbiFormController into the generic FormularioPadraoActivity. That controller binds the
 * views, loads the item through SequenciaAbiController, and its inserir and alterar send the
 * in-memory item to insert or update. Test types come back from AdicionarTipoDeEnsaioActivity
 * under request code 201 and are merged into the item. Request code 1 opens the item list screen
 * and replaces the whole item with the group it returns. Items flagged sequenciaNeos are shown
 * read-only with only a back button.
 */
package br.ind.neos.sun.app.Sequencia.abi;

import android.app.Activity;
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

import androidx.annotation.Nullable;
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
import br.ind.neos.sun.domain.controller.SequenciaAbiController;
import br.ind.neos.sun.domain.model.SequenciaAbiGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.TipoDeEnsaio;
import br.ind.neos.sun.domain.model.TipoDeEnsaioDaSequencia;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.function.Consumer;

public class SequenciaAbiFormActivity extends FormularioPadraoActivity<SequenciaAbiGrupo> {

    EditText edt_nome;
    Button btnTestes;
    LinearLayout btnAdicionarTipoDeEnsaio;
    ListView listaDeTiposDeEnsaio;
    BaseAdapter listaDeTiposDeEnsaioAdapter;
    Spinner edt_situacao;

    SequenciaAbiController controller;

    /**
     * The anonymous subclass keeps the generic type at runtime, so Jackson can deserialize the
     * "GRUPO" extra into a SequenciaAbiGrupo.
     */
    TypeReference<SequenciaAbiGrupo> typeReference = new TypeReference<SequenciaAbiGrupo>() {};
    /**
     * Starts as empty SpinnerOptions; the observer registered in inicializarComponentes pushes
     * each new value into the situation spinner.
     */
    MutableLiveData<SpinnerOptions> edt_situacaoOptions = new MutableLiveData<>(new SpinnerOptions());

    public SequenciaAbiFormActivity() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 1) {
                super.onActivityResult(requestCode, resultCode, data);
                // The item list screen returns the whole group as JSON, so the edited item is
                // replaced. The fields and the list are refreshed so the adapter reads the new
                // tiposDeEnsaio.
                formController.itemSelecionado = jsonSerializer.deserialize(data.getStringExtra("GRUPO"), typeReference);
                formController.preencherCampos();
                listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
            }
        }
        // Result of AdicionarTipoDeEnsaioActivity: the chosen TipoDeEnsaio arrives as JSON under
        // "TIPO_DE_ENSAIO" and is wrapped in a new TipoDeEnsaioDaSequencia.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            TipoDeEnsaioDaSequencia sequencia = new TipoDeEnsaioDaSequencia();
            TypeReference<TipoDeEnsaio> tipoDeEnsaioReference = new TypeReference<TipoDeEnsaio>() {};
            sequencia.tipoDeEnsaio = jsonSerializer.deserialize(data.getStringExtra("TIPO_DE_ENSAIO"), tipoDeEnsaioReference);

            // Duplicates are matched by tipoDeEnsaio id. For example, if the list already holds id
            // 3, choosing id 3 again shows an error and leaves the list unchanged.
            if (formController.itemSelecionado.tiposDeEnsaio.stream().filter(s -> s.tipoDeEnsaio.id == sequencia.tipoDeEnsaio.id).count() > 0) {
                ShowError.show(this, getString(R.string.txt_tipo_de_ensaio_ja_cadastrado));
            }else
            {
                // The new entry lives only in itemSelecionado until inserir or alterar passes the
                // item to the controller.
                formController.itemSelecionado.tiposDeEnsaio.add(sequencia);
                listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Editable items go through the cancel button handler, whose cancelar asks for
        // confirmation. A null item or a sequenciaNeos item leaves straight away.
        if (formController.itemSelecionado != null && formController.itemSelecionado.sequenciaNeos == false) {
            formController.btnCancelarClick.onClick(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The resource ids and formController are assigned before super.onCreate, so they are
        // already set when the base class's onCreate runs.
        viewId = ResourcesId.viewId;
        titleId = ResourcesId.titleId;
        btnSalvarId = ResourcesId.btnSalvarId;
        btnCancelarId = ResourcesId.btnCancelarId;
        titleInsertId = ResourcesId.titleInsertId;
        titleEditId = ResourcesId.titleEditId;
        formController = new SequenciaAbiFormController(this, getFormularioPadraoDependencies());
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the activity itself, so code inside the inner controller can pass it as context and
     * as lifecycle owner.
     */
    SequenciaAbiFormActivity getOuter() {
        return SequenciaAbiFormActivity.this;
    }

    /**
     * A non-static inner class, so it can assign and read the activity's view fields and its
     * SequenciaAbiController.
     */
    public class SequenciaAbiFormController extends FormularioPadraoController<SequenciaAbiGrupo> {

        public SequenciaAbiFormController(AppCompatActivity context, IFormularioPadraoDependencies dependencies) {
            super(context, dependencies);
        }

        @Override
        public void inicializarComponentes() {
            bindStringTextField(R.id.sequenciaFormActivity_edt_nome, outter -> edt_nome = outter, value -> itemSelecionado.nome = value);

            btnTestes = SequenciaAbiFormActivity.this.findViewById(R.id.sequenciaFormActivity_btnTestes);
            btnTestes.setOnClickListener(view -> irParaTestes());
            // Starts hidden; preencherCampos later shows it unless CONTEXT_SCREEN is 1.
            btnTestes.setVisibility(View.GONE);

            btnAdicionarTipoDeEnsaio = SequenciaAbiFormActivity.this.findViewById(R.id.sequenciaFormActivity_btnAdicionarTipoDeTeste);
            btnAdicionarTipoDeEnsaio.setOnClickListener(this::btnAdicionarTipoDeEnsaioOnClick);

            listaDeTiposDeEnsaio = SequenciaAbiFormActivity.this.findViewById(R.id.sequenciaFormActivity_listaTiposDeTeste);
            listaDeTiposDeEnsaioAdapter = new ListaDeTiposDeEnsaioAdapter();
            listaDeTiposDeEnsaio.setAdapter(listaDeTiposDeEnsaioAdapter);

            // The spinner writes its selection into situacao as a Tipo and reads its options from
            // the current LiveData value.
            bindCustomRequiredSpinner(R.id.sequenciaFormActivity_cmb_situacao,
                    outter -> edt_situacao = outter,
                    value -> itemSelecionado.situacao = (Tipo) value,
                    () -> edt_situacaoOptions.getValue());
            // When setAdapter reports true, the fields are filled again, so the spinner can select
            // the item's situacao from the new options.
            edt_situacaoOptions.observe(getOuter(), value -> {
                if (SpinnerOptions.setAdapter(getOuter(), edt_situacao, value))
                {
                    SequenciaAbiFormActivity.SequenciaAbiFormController.this.preencherCampos();
                }
            });
            // Publishing the options triggers the observer above.
            preencher_SituacaoOptions(true);

            // Created last; getItemSelecionado and the save methods depend on it.
            controller = new SequenciaAbiController(AppContext.getInstance(context));

        }

        /**
         * Builds two options, id 1 for active and id 2 for inactive. With preencherValor false it
         * only returns them, which is how setSpinnerValue uses it as a fallback.
         */
        private SpinnerOptions preencher_SituacaoOptions(boolean preencherValor) {
            SpinnerOptions options = new SpinnerOptions(new SpinnerOption(new Tipo(1, getString(R.string.txt_ativa))),
                    new SpinnerOption(new Tipo(2, getString(R.string.txt_inativa))));
            if (preencherValor) {
                edt_situacaoOptions.setValue(options);
            }
            return options;
        }

        @Override
        public SequenciaAbiGrupo getItemSelecionado(Intent intent, Integer id) {
            // On failure a long toast shows the error message and null is returned instead of an
            // item.
            Result<SequenciaAbiGrupo> result = controller.get(id);
            if (result instanceof Result.Success) {
                return (((Result.Success<SequenciaAbiGrupo>) result).getData());
            } else {
                Toast.makeText(context, getString(R.string.txt_erro_ao_consultar_sequencia) + ": \n" + ((Result.Error) result).getError().getMessage(), Toast.LENGTH_LONG).show();
                return null;
            }
        }

        private void irParaTestes() {
            Intent intent = new Intent(getOuter(), SequenciaAbiItemListActivity.class);
            // The current in-memory item, unsaved edits included, is sent; its reply is handled
            // under request code 1 in onActivityResult.
            intent.putExtra("GRUPO", jsonSerializer.serialize(itemSelecionado));
            startActivityForResult(intent, 1);
        }

        @Override
        public void validar() throws Exception {
        }

        @Override
        public void preencherCampos() {
            // Guards against re-entry, since the spinner observer can call preencherCampos while
            // fields are being filled. The finally block clears the flag even if filling throws.
            if (preenchendoCampos) {
                return;
            }
            preenchendoCampos = true;
            try {
                edt_nome.setText(itemSelecionado.nome);
                SpinnerOptions.setSpinnerValue(edt_situacao, itemSelecionado.situacao.id, () -> preencher_SituacaoOptions(false));
                btnTestes.setVisibility(CONTEXT_SCREEN == 1
                        ? View.GONE
                        : View.VISIBLE);

                // For sequenciaNeos items, saving is hidden, cancel becomes "back", the title
                // changes and the form becomes read-only.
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
        public SequenciaAbiGrupo novo(Intent intent) {
            SequenciaAbiGrupo sequencia = new SequenciaAbiGrupo();
            // Id 1 matches the active option built in preencher_SituacaoOptions, so a new item
            // shows as active.
            sequencia.situacao = new Tipo(1, "Ativo");
            return sequencia;
        }

        @Override
        public void cancelar(Intent intent, Consumer<Boolean> result) {
            // Read-only items cancel without asking. Otherwise the result consumer gets true or
            // false from the dialog's yes or no button.
            if (itemSelecionado.sequenciaNeos) {
                result.accept(true);
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(getOuter());
                alert.setTitle(R.string.txt_aviso);
                alert.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);
                alert.setPositiveButton(R.string.txt_sim, (dialogInterface, value) -> result.accept(true));
                alert.setNegativeButton(R.string.txt_nao, (dialogInterface, value) -> result.accept(false));
                alert.create().show();
            }
        }

        @Override
        public boolean inserir() {
            Result<SequenciaAbiGrupo> result = controller.insert(itemSelecionado);
            // On error the failure is reported and false is returned. On success a toast confirms
            // the insert.
            if (result.isError()) {
                error(getString(R.string.txt_erro_ao_salvar_sequencia), ((Result.Error) result));
                return false;
            } else {
                toast(getString(R.string.txt_sequencia_inserida_com_sucesso));
                return true;
            }
        }

        @Override
        public boolean alterar() {
            Result<SequenciaAbiGrupo> result = controller.update(itemSelecionado);
            // Same outcome handling as inserir, but with an update call and the update success
            // message.
            if (result.isError()) {
                error(getString(R.string.txt_erro_ao_salvar_sequencia), ((Result.Error) result));
                return false;
            } else {
                toast(getString(R.string.txt_sequencia_alterada_com_sucesso));
                return true;
            }
        }

        protected void btnAdicionarTipoDeEnsaioOnClick(View view) {
            Intent intent = new Intent(getOuter(), AdicionarTipoDeEnsaioActivity.class);
            startActivityForResult(intent, 201);
        }

        @Override
        public void onChange() {
            // The changing flag stops nested onChange calls while the options are republished.
            if (changing) {
                return;
            }
            changing = true;
            try {
                preencher_SituacaoOptions(true);
            } finally {
                changing = false;
            }
        }

        /**
         * Every method reads itemSelecionado on each call, so after the item is replaced,
         * notifyDataSetChanged is enough to show the new list.
         */
        class ListaDeTiposDeEnsaioAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                return itemSelecionado.tiposDeEnsaio.size();
            }

            @Override
            public Object getItem(int i) {
                return itemSelecionado.tiposDeEnsaio.get(i);
            }

            @Override
            public long getItemId(int i) {
                // The row position doubles as the item id; entries have no stable id here.
                return i;
            }

            @Override
            public View getView(final int pos, View view, ViewGroup viewGroup) {
                // Reuses the recycled row view when one is given and inflates only when none is.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.fragment_tipo_de_ensaio_da_sequencia_lista, viewGroup, false);
                }
                final TipoDeEnsaioDaSequencia sequencia = itemSelecionado.tiposDeEnsaio.get(pos);
                TextView txtNome = view.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_txtNome);
                txtNome.setText(sequencia.tipoDeEnsaio.nome);
                ((LinearLayout)view.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_btnExcluir)).setOnClickListener(view1 -> {
                    itemSelecionado.tiposDeEnsaio.remove(pos);
                    notifyDataSetChanged();
                });
                return view;
            }
        }
    }

    /**
     * Layout, view and string ids handed to the base form in onCreate.
     */
    static class ResourcesId {
        static final int viewId = R.layout.activity_sequencia_form;
        static final int titleId = R.id.sequenciaFormActivity_txtTitle;
        static final int btnSalvarId = R.id.sequenciaFormActivity_btnSalvar;
        static final int btnCancelarId = R.id.sequenciaFormActivity_btnCancelar;
        static final int titleInsertId = R.string.txt_inserir_sequencia_abi;
        static final int titleEditId = R.string.txt_alterar_sequencia_abi;
    }
}

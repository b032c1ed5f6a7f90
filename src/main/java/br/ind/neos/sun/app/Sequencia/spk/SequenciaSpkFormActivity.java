/*
 * Shows an Android form for creating or editing a SequenciaSpkGrupo, which has a name, an active
 * or inactive situation and a list of test types. The inner controller binds the views into the
 * activity's fields, loads the record through SequenciaSpkController and saves it with insert or
 * update. Two child screens return data through onActivityResult. Request code 1 sends the group
 * as JSON under "GRUPO" to the item list and takes the edited group back. Request code 201 picks a
 * test type, which is appended unless its id is already in the list. When sequenciaNeos is set,
 * the form turns read-only, hides Save and closes without asking for confirmation.
 */
package br.ind.neos.sun.app.Sequencia.spk;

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
import br.ind.neos.sun.domain.controller.SequenciaSpkController;
import br.ind.neos.sun.domain.model.SequenciaSpkGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.TipoDeEnsaio;
import br.ind.neos.sun.domain.model.TipoDeEnsaioDaSequencia;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.function.Consumer;

public class SequenciaSpkFormActivity extends FormularioPadraoActivity<SequenciaSpkGrupo> {

    /**
     * Resource ids that onCreate copies into the inherited id fields before the base class builds
     * the screen.
     */
    static class ResourcesId {
        static final int viewId = R.layout.activity_sequencia_form
                ,titleId = R.id.sequenciaFormActivity_txtTitle
                ,btnSalvarId = R.id.sequenciaFormActivity_btnSalvar
                ,btnCancelarId = R.id.sequenciaFormActivity_btnCancelar
                ,titleInsertId = R.string.txt_inserir_sequencia_spk
                ,titleEditId = R.string.txt_alterar_sequencia_spk
        ;
    }

    /**
     * Fills the form hooks for a SequenciaSpkGrupo. Being a non-static inner class, it writes
     * straight into the enclosing activity's view fields and reaches the activity through
     * getOuter().
     */
    public class SequenciaSpkFormController extends FormularioPadraoController<SequenciaSpkGrupo> {

        public SequenciaSpkFormController(AppCompatActivity activity, IFormularioPadraoDependencies dependencies) {
            super(activity, dependencies);
        }

        @Override
        public void inicializarComponentes() {
            // The second lambda keeps the bound view in edt_nome, and the third writes each edit
            // back to itemSelecionado.nome.
            bindStringTextField(
                 R.id.sequenciaFormActivity_edt_nome
                 ,(view) -> edt_nome = view
                 , (val) -> itemSelecionado.nome = val
            );
            btnTestes = findViewById(R.id.sequenciaFormActivity_btnTestes);
            btnTestes.setOnClickListener(v -> irParaTestes());
            // Starts hidden; preencherCampos later shows it or keeps it hidden depending on
            // CONTEXT_SCREEN.
            btnTestes.setVisibility(View.GONE);

            btnAdicionarTipoDeEnsaio = findViewById(R.id.sequenciaFormActivity_btnAdicionarTipoDeTeste);
            btnAdicionarTipoDeEnsaio.setOnClickListener(this::btnAdicionarSequenciaOnClick);

            listaDeTiposDeEnsaio = findViewById(R.id.sequenciaFormActivity_listaTiposDeTeste);
            listaDeTiposDeEnsaioAdapter = new ListaDeTiposDeEnsaioAdapter();
            listaDeTiposDeEnsaio.setAdapter(listaDeTiposDeEnsaioAdapter);

            // The options supplier reads the current LiveData value, so the spinner works with
            // whichever option list was posted last.
            bindCustomRequiredSpinner(
                    R.id.sequenciaFormActivity_cmb_situacao
                    , (view) -> edt_situacao = view
                    , (val) -> itemSelecionado.situacao = (Tipo) val
                    , () -> edt_situacaoOptions.getValue()
            );
            // When SpinnerOptions.setAdapter returns true for a newly posted list, the fields are
            // filled again so the spinner selection matches itemSelecionado.situacao.
            edt_situacaoOptions.observe(getOuter(), options -> {
                if(SpinnerOptions.setAdapter(
                                getOuter()
                                , edt_situacao
                                , options
                        )) {
                    preencherCampos();
                }
            });
            // Posts the fixed option list to edt_situacaoOptions so the observer above can install
            // the spinner adapter.
            preencher_SituacaoOptions(true);
            // getItemSelecionado, alterar and inserir all call controller, so it has to be set
            // before any of them run.
            controller = new SequenciaSpkController(AppContext.getInstance(context));
        }

        /**
         * Builds the two fixed choices: id 1 is active and id 2 is inactive. With
         * atualizarLiveData false the list is only returned and nothing is posted.
         */
        private SpinnerOptions preencher_SituacaoOptions(boolean atualizarLiveData) {
            SpinnerOptions options =  new SpinnerOptions(
                    new SpinnerOption(new Tipo(1, getString(R.string.txt_ativa)))
                    , new SpinnerOption(new Tipo(2, getString(R.string.txt_inativa)))
            );
            if(atualizarLiveData){
                edt_situacaoOptions.setValue(options);
            }
            return options;
        }
        @Override
        public SequenciaSpkGrupo getItemSelecionado(Intent extras, Integer id) {
            // If the lookup fails, select stays null, a long toast shows the error message and
            // null is returned. Any non-Success result is cast to Result.Error.
            SequenciaSpkGrupo select = null;
            Result<SequenciaSpkGrupo> result =  controller.get(id);
            if(result instanceof Result.Success){
                select = ((Result.Success<SequenciaSpkGrupo>)result).getData();
            }else{
                Toast.makeText(context
                        , getString(R.string.txt_erro_ao_consultar_sequencia)
                                + ": \n" + ((Result.Error<SequenciaSpkGrupo>)result).getError().getMessage()
                        ,Toast.LENGTH_LONG)
                        .show();
            }
            return select;
        }

        private void irParaTestes(){
            // Serialises the current group to JSON under "GRUPO". Request code 1 is matched in
            // onActivityResult, which replaces itemSelecionado with the group that comes back.
            Intent intent = new Intent(getOuter(), SequenciaSpkItemListActivity.class);
            intent.putExtra(
                    "GRUPO"
                    , jsonSerializer.serialize(itemSelecionado)
            );
            startActivityForResult(intent, 1);
        }

        @Override
        public void preencherCampos() {
            // Guard against re-entry. The flag is set before filling and cleared in finally even
            // if filling throws.
            if(preenchendoCampos){
                return;
            }
            preenchendoCampos = true;
            try {
                edt_nome.setText(itemSelecionado.nome);
                SpinnerOptions.setSpinnerValue(edt_situacao, itemSelecionado.situacao.id,() -> preencher_SituacaoOptions(false));
                // CONTEXT_SCREEN 1 keeps the tests button hidden, and any other value shows it.
                btnTestes.setVisibility(CONTEXT_SCREEN == 1?View.GONE: View.VISIBLE);
                // A sequenciaNeos group is view-only: Save is hidden, Cancel becomes Back and the
                // tests button only views the tests.
                if(itemSelecionado.sequenciaNeos){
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
        public SequenciaSpkGrupo novo(Intent extras) {
            SequenciaSpkGrupo item =  new SequenciaSpkGrupo();
            // A new group starts as situation id 1, the first spinner option, so the required
            // spinner has a valid value.
            item.situacao = new Tipo(1,"Ativo");
            return item;
        }

        @Override
        public void validar() throws Exception {

        }

        @Override
        public void cancelar(Intent intent, Consumer<Boolean> retornoCancelarOnClick) {
            // Only editable groups ask for confirmation; Yes passes true and No passes false to
            // the callback. A read-only group closes at once with true.
            if(!itemSelecionado.sequenciaNeos) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getOuter());
                builder.setTitle(R.string.txt_aviso);
                builder.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);
                builder.setPositiveButton(R.string.txt_sim, (d, i) -> {
                    retornoCancelarOnClick.accept(true);
                });
                builder.setNegativeButton(R.string.txt_nao, (d, i) -> {
                    retornoCancelarOnClick.accept(false);
                });
                builder.create().show();
            }else{
                retornoCancelarOnClick.accept(true);
            }
        }
        @Override
        public boolean alterar() {
            // Returns true on success after showing a toast. On failure it reports the error
            // through error() and returns false.
            Result<SequenciaSpkGrupo> result = controller.update(itemSelecionado);
            boolean sucesso;
            if(result.isError()){
                error(getString(R.string.txt_erro_ao_salvar_sequencia), (Result.Error<SequenciaSpkGrupo>)result);
                sucesso = false;
            }else{
                toast(getString(R.string.txt_sequencia_alterada_com_sucesso));
                sucesso = true;
            }
            return sucesso;
        }
        @Override
        public boolean inserir() {
            // Same flow as alterar, but it calls insert and uses the inserted-success message.
            Result<SequenciaSpkGrupo> result = controller.insert(itemSelecionado);
            boolean sucesso;
            if(result.isError()){
                error(getString(R.string.txt_erro_ao_salvar_sequencia), (Result.Error<SequenciaSpkGrupo>)result);
                sucesso = false;
            }else{
                toast(getString(R.string.txt_sequencia_inserida_com_sucesso));
                sucesso = true;
            }
            return sucesso;
        }

        /**
         * Request code 201 is matched in onActivityResult, which adds the chosen test type.
         */
        protected void btnAdicionarSequenciaOnClick(View view) {
            Intent intent = new Intent(getOuter(), AdicionarTipoDeEnsaioActivity.class);
            startActivityForResult(intent, 201);
        }

        @Override
        public void onChange() {
            // The changing flag stops re-entry while the options are posted, and finally clears it
            // even if posting throws.
            if(changing)return;
            changing = true;
            try{
                preencher_SituacaoOptions(true);
            } finally {
                changing = false;
            }
        }

        /**
         * Reads and changes itemSelecionado.tiposDeEnsaio directly, so any change to that list
         * must be followed by notifyDataSetChanged. Each item's id is simply its position.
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
                return i;
            }
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Reuses the recycled row when there is one and inflates a new row only when view
                // is null.
                if (view == null)
                    view = getLayoutInflater().inflate(R.layout.fragment_tipo_de_ensaio_da_sequencia_lista, viewGroup, false);
                TipoDeEnsaioDaSequencia tipoDeTeste = itemSelecionado.tiposDeEnsaio.get(i);
                TextView txtNome = view.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_txtNome);
                txtNome.setText(tipoDeTeste.tipoDeEnsaio.nome);
                LinearLayout btnExcluir = view.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_btnExcluir);
                // Removes the entry by the position captured when the row was bound, then
                // refreshes. For example, deleting row 1 of [A, B, C] leaves [A, C].
                btnExcluir.setOnClickListener(v -> {
                    itemSelecionado.tiposDeEnsaio.remove(i);
                    notifyDataSetChanged();
                });
                return view;
            }
        }
    }

    /**
     * Lets lambdas inside the inner controller pass the activity as the Context or LifecycleOwner.
     */
    SequenciaSpkFormActivity getOuter(){
        return this;
    }

    ListView listaDeTiposDeEnsaio;
    BaseAdapter listaDeTiposDeEnsaioAdapter;
    Spinner edt_situacao;
    LinearLayout btnAdicionarTipoDeEnsaio;
    Button btnTestes;
    EditText edt_nome;
    SequenciaSpkController controller;
    /**
     * Type token used to turn the "GRUPO" JSON from the item list back into a SequenciaSpkGrupo.
     */
    TypeReference<SequenciaSpkGrupo> typeReference = new TypeReference<SequenciaSpkGrupo>() {};
    /**
     * Starts with an empty SpinnerOptions, so the spinner's options supplier has a value before
     * the first post.
     */
    MutableLiveData<SpinnerOptions> edt_situacaoOptions = new MutableLiveData<>(new SpinnerOptions());

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The request-1 result is used whenever an intent comes back, whatever the resultCode. The
        // returned group replaces itemSelecionado, and then the fields and the test type list are
        // refreshed.
        if(intent != null && requestCode == 1) {
            super.onActivityResult(requestCode, resultCode, intent);
            formController.itemSelecionado = jsonSerializer.deserialize(
                    intent.getStringExtra("GRUPO")
                    ,typeReference
            );
            formController.preencherCampos();
            listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
        }
        // Wraps the picked TipoDeEnsaio, read from the "TIPO_DE_ENSAIO" JSON, in a new
        // TipoDeEnsaioDaSequencia entry.
        if(requestCode == 201 && resultCode == RESULT_OK) {
            TipoDeEnsaioDaSequencia sequencia = new TipoDeEnsaioDaSequencia();
            TypeReference<TipoDeEnsaio> typeReference = new TypeReference<TipoDeEnsaio>() {};
            sequencia.tipoDeEnsaio = jsonSerializer.deserialize(intent.getStringExtra("TIPO_DE_ENSAIO"), typeReference);
            // Duplicates are matched by tipoDeEnsaio.id. If id 5 is already listed and id 5 is
            // picked again, an error is shown and nothing is added.
            if(formController.itemSelecionado.tiposDeEnsaio.stream().filter(item -> item.tipoDeEnsaio.id == sequencia.tipoDeEnsaio.id).count() > 0){
                ShowError.show(getOuter(), getString(R.string.txt_tipo_de_ensaio_ja_cadastrado));
            }else {
                formController.itemSelecionado.tiposDeEnsaio.add(sequencia);
                listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // For an editable group, Back goes through the Cancel button's handler, so the
        // confirmation dialog appears. With no loaded item, or a sequenciaNeos group, the default
        // back handling runs.
        if(formController.itemSelecionado != null && !formController.itemSelecionado.sequenciaNeos){
            formController.btnCancelarClick.onClick(null);
        }else{
            super.onBackPressed();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resource ids and the controller are assigned before super.onCreate, so they are already
        // set when the base class runs.
        viewId = ResourcesId.viewId;
        titleId = ResourcesId.titleId;
        btnSalvarId = ResourcesId.btnSalvarId;
        btnCancelarId = ResourcesId.btnCancelarId;
        titleInsertId = ResourcesId.titleInsertId;
        titleEditId = ResourcesId.titleEditId;
        formController = new SequenciaSpkFormController(this, getFormularioPadraoDependencies());
        super.onCreate(savedInstanceState);
    }
}

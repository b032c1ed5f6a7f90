/*
 * Drives an Android form for creating or editing a SequenciaJaumpGrupo: a name, an active/inactive
 * situation and a list of test types. onCreate sets the layout and resource ids, then builds the
 * inner SequenciaJaumpFormController before calling the base onCreate. The controller binds views,
 * loads and saves the group through SequenciaJaumpController, and keeps the group in
 * itemSelecionado, which the list adapter reads directly. Two child screens report back through
 * onActivityResult: request 1 returns a whole group as JSON, and request 201 returns one test type
 * to append. Groups flagged sequenciaNeos are shown read-only, with no save button and no cancel
 * prompt.
 */
package br.ind.neos.sun.app.Sequencia.jaump;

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
import br.ind.neos.sun.domain.controller.SequenciaJaumpController;
import br.ind.neos.sun.domain.model.SequenciaJaumpGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.TipoDeEnsaio;
import br.ind.neos.sun.domain.model.TipoDeEnsaioDaSequencia;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.function.Consumer;

public class SequenciaJaumpFormActivity extends FormularioPadraoActivity<SequenciaJaumpGrupo> {

    Button btnTestes;

    ListView listaDeTiposDeEnsaio;
    BaseAdapter listaDeTiposDeEnsaioAdapter;
    LinearLayout btnAdicionarTipoDeEnsaio;

    EditText edt_nome;

    Spinner edt_situacao;
    MutableLiveData<SpinnerOptions> edt_situacaoOptions = new MutableLiveData<>(new SpinnerOptions());

    TypeReference<SequenciaJaumpGrupo> typeReference = new TypeReference<SequenciaJaumpGrupo>() {
    };

    SequenciaJaumpController controller;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(data != null) {
            if (requestCode == 1) {

                super.onActivityResult(requestCode, resultCode, data);

                String grupoJson = data.getStringExtra("GRUPO");

                // The group edited on the item list screen replaces the current one, so the form
                // fields and the adapter, which both read itemSelecionado, are refreshed from the
                // new object.
                formController.itemSelecionado = this.jsonSerializer.deserialize(grupoJson, typeReference);
                formController.preencherCampos();
                this.listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
            }
        }

        // A test type chosen on AdicionarTipoDeEnsaioActivity arrives as JSON under
        // "TIPO_DE_ENSAIO" and is wrapped in a new sequence entry.
        if(requestCode == 201 && resultCode == Activity.RESULT_OK){

            TipoDeEnsaioDaSequencia tipoSelecionadoDaSequencia = new TipoDeEnsaioDaSequencia();

            TypeReference<TipoDeEnsaio> typeReference = new TypeReference<TipoDeEnsaio>(){};
            TipoDeEnsaio tipoSelecionado = this.jsonSerializer.deserialize(data.getStringExtra("TIPO_DE_ENSAIO"), typeReference);
            tipoSelecionadoDaSequencia.tipoDeEnsaio = tipoSelecionado;

            // Duplicates are matched by the test type's id. For example, if the list already holds
            // id 3 and id 3 comes back, an error is shown and the list stays unchanged.
            if(formController.itemSelecionado.tiposDeEnsaio.stream().filter(tip -> tip.tipoDeEnsaio.id == tipoSelecionadoDaSequencia.tipoDeEnsaio.id).count() > 0){

                ShowError.show(getOuter(), getString(R.string.txt_tipo_de_ensaio_ja_cadastrado));

            } else {
                this.formController.itemSelecionado.tiposDeEnsaio.add(tipoSelecionadoDaSequencia);
                this.listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // An editable group goes through the form's cancel click handler instead of closing at
        // once. A null item or a sequenciaNeos group falls back to the default back behaviour.
        if (formController.itemSelecionado != null && !formController.itemSelecionado.sequenciaNeos)
        {
            formController.btnCancelarClick.onClick(null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Inside the inner controller and its lambdas, `this` is the controller, so this accessor
     * supplies the activity as the Context and lifecycle owner.
     */
    SequenciaJaumpFormActivity getOuter() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // These ids are assigned before super.onCreate, so they are already set when the base
        // onCreate runs.
        this.viewId = ResourcesId.viewId;
        this.titleId = ResourcesId.titleId;

        this.btnSalvarId = ResourcesId.btnSalvarId;
        this.btnCancelarId = ResourcesId.btnCancelarId;

        this.titleInsertId = ResourcesId.titleInsertId;
        this.titleEditId = ResourcesId.titleEditId;

        formController = new SequenciaJaumpFormController(this, getFormularioPadraoDependencies());

        super.onCreate(savedInstanceState);
    }

    /**
     * Groups the layout, view and string resource ids that onCreate copies into the base form
     * fields.
     */
    static class ResourcesId {

        static final int viewId = R.layout.activity_sequencia_form;
        static final int titleId = R.id.sequenciaFormActivity_txtTitle;

        static final int btnSalvarId = R.id.sequenciaFormActivity_btnSalvar;
        static final int btnCancelarId = R.id.sequenciaFormActivity_btnCancelar;


        static final int titleInsertId = R.string.txt_inserir_sequencia_jaump;
        static final int titleEditId = R.string.txt_alterar_sequencia_jaump;
    }

    /**
     * This is a non-static inner class, so it can assign the activity's view fields and reach its
     * jsonSerializer and layout inflater.
     */
    public class SequenciaJaumpFormController extends FormularioPadraoController<SequenciaJaumpGrupo>{

        public SequenciaJaumpFormController(AppCompatActivity activity, IFormularioPadraoDependencies dep) {
            super(activity, dep);
        }

        @Override
        public void inicializarComponentes(){

            // The first lambda stores the bound view in edt_nome. The second writes each text
            // change into itemSelecionado.nome.
            bindStringTextField(R.id.sequenciaFormActivity_edt_nome
                    , newComp -> edt_nome = newComp
                    , s -> itemSelecionado.nome = s);

            btnTestes = findViewById(R.id.sequenciaFormActivity_btnTestes);
            btnTestes.setOnClickListener(v -> irParaTestes());
            // The tests button starts hidden. preencherCampos decides whether it is shown.
            btnTestes.setVisibility(View.GONE);

            btnAdicionarTipoDeEnsaio = (LinearLayout)findViewById(R.id.sequenciaFormActivity_btnAdicionarTipoDeTeste);
            btnAdicionarTipoDeEnsaio.setOnClickListener(this::btnAdicionarSequenciaOnClick);

            listaDeTiposDeEnsaio = (ListView)findViewById(R.id.sequenciaFormActivity_listaTiposDeTeste);

            listaDeTiposDeEnsaioAdapter = new ListaDeTiposDeEnsaioAdapter();
            listaDeTiposDeEnsaio.setAdapter(listaDeTiposDeEnsaioAdapter);

            // The chosen spinner object is cast to Tipo and stored as the situation. The options
            // are read from the LiveData at the moment they are needed.
            bindCustomRequiredSpinner(
                R.id.sequenciaFormActivity_cmb_situacao
                , newSpinner -> edt_situacao = newSpinner
                , tipo -> itemSelecionado.situacao = (Tipo) tipo
                , () -> edt_situacaoOptions.getValue());

            // When new options are published, the adapter is rebuilt. If setAdapter reports true,
            // the fields are refilled so the spinner reselects the item's situation.
            edt_situacaoOptions.observe(getOuter(), newOptions -> {
                if (SpinnerOptions.setAdapter(getOuter(), edt_situacao, newOptions)) {
                    preencherCampos();
                }
            });

            // Publishing the initial options triggers the observer registered just above.
            preencher_SituacaoOptions(true);

            controller = new SequenciaJaumpController(AppContext.getInstance(context));
        }

        private SpinnerOptions preencher_SituacaoOptions(boolean salvar) {

            // Builds the only two situations: id 1 for active and id 2 for inactive. With salvar
            // false they are only returned, which preencherCampos uses as a fallback.
            var options = new SpinnerOptions(new SpinnerOption[] {
                new SpinnerOption(new Tipo(1, getString(R.string.txt_ativa))),
                new SpinnerOption(new Tipo(2, getString(R.string.txt_inativa)))
            });

            if (salvar) {
                edt_situacaoOptions.setValue(options);
            }

            return options;
        }

        @Override
        public SequenciaJaumpGrupo getItemSelecionado(Intent intent, Integer id) {

            // On failure a long toast shows the error message and null is returned in place of a
            // group.
            Result<br.ind.neos.sun.domain.model.SequenciaJaumpGrupo> result = controller.get(id);

            br.ind.neos.sun.domain.model.SequenciaJaumpGrupo itemSelecionado = null;

            if(result instanceof Result.Success) {
                itemSelecionado = ((Result.Success<br.ind.neos.sun.domain.model.SequenciaJaumpGrupo>)result).getData();
            } else {
                Toast.makeText(context, getString(R.string.txt_erro_ao_consultar_sequencia) + ": \n" + ((Result.Error<br.ind.neos.sun.domain.model.SequenciaJaumpGrupo>)result).getError().getMessage(), Toast.LENGTH_LONG).show();
            }

            return itemSelecionado;
        }

        private void irParaTestes() {

            Intent intent = new Intent(getOuter(), SequenciaJaumpItemListActivity.class);

            intent.putExtra("GRUPO", this.jsonSerializer.serialize(itemSelecionado));

            // Request code 1 is the one onActivityResult reads the returned "GRUPO" extra from.
            startActivityForResult(intent, 1);
        }

        @Override
        public void preencherCampos() {

            // Setting widget values can lead back into this method. The flag blocks that re-entry,
            // and the finally block clears it even if a setter throws.
            if (preenchendoCampos) {
                return;
            }

            preenchendoCampos = true;

            try {
                edt_nome.setText(itemSelecionado.nome);

                // The spinner is matched by situation id. If the value can't be placed, the lambda
                // builds the options without publishing them.
                SpinnerOptions.setSpinnerValue(edt_situacao, itemSelecionado.situacao.id, () -> preencher_SituacaoOptions(false));

                // The tests button is visible unless CONTEXT_SCREEN equals 1.
                btnTestes.setVisibility(CONTEXT_SCREEN == 1 ? View.GONE : View.VISIBLE);

                // A sequenciaNeos group hides save, turns cancel into a back button and locks the
                // form.
                if (itemSelecionado.sequenciaNeos) {
                    this.btnSalvar.setVisibility(View.GONE);
                    this.btnCancelar.setText(R.string.txt_voltar);

                    btnTestes.setText(R.string.txt_visualizar_testes);
                    title.setText(R.string.txt_testes_ase);

                    setReadOnly(true);
                }
            } finally {
                preenchendoCampos = false;
            }
        }

        @Override
        public SequenciaJaumpGrupo novo(Intent intent) {

            var itemSelecionado = new SequenciaJaumpGrupo();
            // New groups default to situation id 1, the first spinner option. Selection goes by
            // id, so this label is not what the spinner shows.
            itemSelecionado.situacao = new Tipo(1, "Ativo");

            return itemSelecionado;
        }

        @Override
        public void cancelar(Intent intent, Consumer<Boolean> callback) {

            // Editable groups ask for confirmation: "yes" passes true to the callback and "no"
            // passes false. sequenciaNeos groups pass true at once.
            if (!itemSelecionado.sequenciaNeos) {

                var dialogConfirmation = new AlertDialog.Builder(getOuter());
                dialogConfirmation.setTitle(R.string.txt_aviso);
                dialogConfirmation.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);

                dialogConfirmation.setPositiveButton(R.string.txt_sim, (dialogInterface, i) -> callback.accept(true));
                dialogConfirmation.setNegativeButton(R.string.txt_nao, (dialogInterface, i) -> callback.accept(false));

                dialogConfirmation.create().show();
            } else {
                callback.accept(true);
            }

        }

        @Override
        public void validar() throws Exception {

        }

        @Override
        public boolean inserir() {

            // Returns true after a success toast. On error, the Result.Error is passed to the base
            // error helper with a save-failure message and false is returned.
            Result<br.ind.neos.sun.domain.model.SequenciaJaumpGrupo> result = controller.insert(itemSelecionado);

            boolean sucesso = false;

            if(result.isError()) {

                error(getString(R.string.txt_erro_ao_salvar_sequencia), (Result.Error<br.ind.neos.sun.domain.model.SequenciaJaumpGrupo>) result);
            } else {

                toast(getString((R.string.txt_sequencia_inserida_com_sucesso)));
                sucesso = true;
            }

            return sucesso;
        }

        @Override
        public boolean alterar() {

            // Works like inserir but calls update and shows the changed-successfully message.
            Result<br.ind.neos.sun.domain.model.SequenciaJaumpGrupo> result = controller.update(itemSelecionado);

            boolean sucesso = false;

            if(result.isError()) {

                error(getString(R.string.txt_erro_ao_salvar_sequencia), (Result.Error<br.ind.neos.sun.domain.model.SequenciaJaumpGrupo>) result);
            } else {

                toast(getString((R.string.txt_sequencia_alterada_com_sucesso)));
                sucesso = true;
            }

            return sucesso;
        }

        protected void btnAdicionarSequenciaOnClick(View button)
        {
            Intent intent = new Intent(getOuter(), AdicionarTipoDeEnsaioActivity.class);
            // Request code 201 is what makes onActivityResult treat the result as a test type to
            // append.
            startActivityForResult(intent, 201);
        }

        @Override
        public void onChange() {

            // The changing flag stops re-entry. The refresh itself republishes the situation
            // options, which fires the observer and can refill the fields.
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
         * Reads itemSelecionado.tiposDeEnsaio live on every call, so any change to that list needs
         * notifyDataSetChanged to show. Item ids are simply positions.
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
            public View getView(int position, View view, ViewGroup parent) {

                // A recycled row is reused. Only a missing view is inflated.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.fragment_tipo_de_ensaio_da_sequencia_lista, parent, false);
                }

                TipoDeEnsaioDaSequencia tipoDeEnsaioDaSequencia = itemSelecionado.tiposDeEnsaio.get(position);

                TextView txtNome = (TextView) view.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_txtNome);
                txtNome.setText(tipoDeEnsaioDaSequencia.tipoDeEnsaio.nome);

                LinearLayout btnExcluir = (LinearLayout) view.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_btnExcluir);
                // The click handler removes the entry at this row's position when it was bound.
                // Notifying the adapter rebinds the rows, so the remaining handlers get their new
                // positions.
                btnExcluir.setOnClickListener(selectedView -> {
                    itemSelecionado.tiposDeEnsaio.remove(position);
                    notifyDataSetChanged();
                });

                return view;
            }
        }

    }

}

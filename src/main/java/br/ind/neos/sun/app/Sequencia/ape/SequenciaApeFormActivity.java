/*
 * Runs the Android form that creates, edits or shows one sequence group. onCreate sets the layout
 * and resource ids, then gives the lifecycle to the base form activity, using the inner
 * SequenciaApeFormController, which binds the fields, loads the group through
 * SequenciaApeController and saves it with insert or update. The group's test types live in
 * itemSelecionado.tiposDeEnsaio and are shown by an adapter that reads that list directly. Two
 * child activities report back through onActivityResult: request code 1 returns a replacement
 * group as JSON, and request code 201 returns one test type to append. Groups flagged
 * sequenciaNeos are shown read-only with only a back button.
 */
package br.ind.neos.sun.app.Sequencia.ape;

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
import br.ind.neos.sun.domain.controller.SequenciaApeController;
import br.ind.neos.sun.domain.model.SequenciaApeGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.TipoDeEnsaio;
import br.ind.neos.sun.domain.model.TipoDeEnsaioDaSequencia;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.function.Consumer;

public class SequenciaApeFormActivity extends FormularioPadraoActivity<SequenciaApeGrupo>  {

    /**
     * Keeps the full generic type so the JSON deserializer can rebuild a SequenciaApeGrupo from
     * the "GRUPO" extra.
     */
    TypeReference<SequenciaApeGrupo> typeReference = new TypeReference<SequenciaApeGrupo>() {};

    EditText edt_nome;
    Spinner edt_situacao;
    SequenciaApeController controller;
    Button btnTestes;
    ListView listaDeTiposDeEnsaio;
    LinearLayout btnAdicionarTipoDeEnsaio;
    BaseAdapter listaDeTiposDeEnsaioAdapter;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if(data != null) {

            // Code 1 comes from irParaTestes. The returned group replaces the edited item as a
            // whole, so the fields are filled again and the list is redrawn, because the adapter
            // reads itemSelecionado on every call.
            if (requestCode == 1) {

                super.onActivityResult(requestCode, resultCode, data);
                String json = data.getStringExtra("GRUPO");
                formController.itemSelecionado = jsonSerializer.deserialize(json, typeReference);
                formController.preencherCampos();
                listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
            }

        }

        // Code 201 comes from btnAdicionarSequenciaOnClick. The new entry wraps the chosen test
        // type and is appended only when no existing entry has the same test type id.
        if ( requestCode == 201 && resultCode == RESULT_OK ) {
            TipoDeEnsaioDaSequencia tipoDeEnsaioDaSequencia = new TipoDeEnsaioDaSequencia();
            var tipoDeEnsaioTypeReference = new TypeReference<TipoDeEnsaio>() {
            };
            tipoDeEnsaioDaSequencia.tipoDeEnsaio = jsonSerializer.deserialize(
                    data.getStringExtra("TIPO_DE_ENSAIO"), tipoDeEnsaioTypeReference);

            // Counts entries whose test type id matches the one returned. For example, with ids 3
            // and 7 already listed, a returned id of 7 gives a count of 1, so the error is shown
            // and the list is not changed.
            var totalExistentes = formController.itemSelecionado.tiposDeEnsaio
                    .stream()
                    .filter(item -> item.tipoDeEnsaio.id == tipoDeEnsaioDaSequencia.tipoDeEnsaio.id )
                    .count();

            if ( totalExistentes > 0 ) {
                ShowError.show(getOuter(), getString(R.string.txt_tipo_de_ensaio_ja_cadastrado));
            }
            else {
                formController.itemSelecionado.tiposDeEnsaio.add(tipoDeEnsaioDaSequencia);
                listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
            }


        }

    }

    @Override
    public void onBackPressed() {
        // Editable groups go through the cancel button handler, which shows the confirmation
        // dialog in cancelar. A null item or a sequenciaNeos group falls back to the default back
        // behaviour.
        if ( formController.itemSelecionado != null && !formController.itemSelecionado.sequenciaNeos ) {
            formController.btnCancelarClick.onClick(null);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // These ids and the form controller are set before super.onCreate runs, so they are
        // already in place for anything the base activity does while it is being created.
        viewId = R.layout.activity_sequencia_form;
        titleId = R.id.sequenciaFormActivity_txtTitle;
        btnSalvarId = R.id.sequenciaFormActivity_btnSalvar;
        btnCancelarId = R.id.sequenciaFormActivity_btnCancelar;

        titleInsertId = R.string.txt_inserir_sequencia_ape;
        titleEditId = R.string.txt_alterar_sequencia_ape;
        formController = new SequenciaApeFormController(this, getFormularioPadraoDependencies());

        super.onCreate(savedInstanceState);
    }


    /**
     * Holds the situation options. The observer registered in inicializarComponentes attaches them
     * to the spinner each time a new value is set.
     */
    MutableLiveData<SpinnerOptions> edt_situacaoOptions = new MutableLiveData<>(new SpinnerOptions());

    /**
     * Gives the inner controller and adapter a reference to the activity, because inside them
     * "this" is the inner object.
     */
    SequenciaApeFormActivity getOuter() { return this; }

    public class SequenciaApeFormController extends FormularioPadraoController<SequenciaApeGrupo>  {

        public SequenciaApeFormController(AppCompatActivity activity, IFormularioPadraoDependencies dependencies) {
            super(activity, dependencies);
        }

        @Override
        public SequenciaApeGrupo novo(Intent intent) {
            // A new group starts with situation id 1, which matches the first option built by
            // preencher_SituacaoOptions.
            var sequenciaApeGrupo  = new SequenciaApeGrupo();
            sequenciaApeGrupo.situacao = new Tipo(1, "Ativo");
            return sequenciaApeGrupo;
        }

        @Override
        public SequenciaApeGrupo getItemSelecionado(Intent intent, Integer id) {

            SequenciaApeGrupo result;

            // On failure the error message is shown in a toast and null is returned instead of a
            // group.
            var resultConsulta = controller.get(id);

            if ( resultConsulta instanceof Result.Success)
            {
                var success = ((Result.Success<SequenciaApeGrupo>) resultConsulta).getData();
                result = success;
            } else {
                var error = ((Result.Error<SequenciaApeGrupo>) resultConsulta);
                Toast.makeText(context, getString(R.string.txt_erro_ao_consultar_sequencia) + ": \n" + error.getError().getMessage(),
                        Toast.LENGTH_LONG).show();

                result = null;
            }
            return result;
        }

        @Override
        public void inicializarComponentes() {
            // Stores the bound view in edt_nome and writes every edit back into
            // itemSelecionado.nome.
            bindStringTextField(R.id.sequenciaFormActivity_edt_nome, vr -> edt_nome = vr, value -> itemSelecionado.nome = value);

            btnTestes = (Button) findViewById(R.id.sequenciaFormActivity_btnTestes);
            btnTestes.setOnClickListener(v -> irParaTestes());
            // Starts hidden. preencherCampos later decides whether it is shown, based on
            // CONTEXT_SCREEN.
            btnTestes.setVisibility(View.GONE);

            btnAdicionarTipoDeEnsaio = (LinearLayout) findViewById(R.id.sequenciaFormActivity_btnAdicionarTipoDeTeste);
            btnAdicionarTipoDeEnsaio.setOnClickListener(this::btnAdicionarSequenciaOnClick);

            listaDeTiposDeEnsaio = (ListView) findViewById(R.id.sequenciaFormActivity_listaTiposDeTeste);
            // The adapter holds no copy of the data, so every change to tiposDeEnsaio must be
            // followed by notifyDataSetChanged.
            listaDeTiposDeEnsaioAdapter = new ListaDeTiposDeEnsaioAdapter();
            listaDeTiposDeEnsaio.setAdapter(listaDeTiposDeEnsaioAdapter);

            bindCustomRequiredSpinner(R.id.sequenciaFormActivity_cmb_situacao, vr -> edt_situacao = vr,
                    vr -> itemSelecionado.situacao = (Tipo) vr,
                    () -> edt_situacaoOptions.getValue());

            // Once setAdapter reports that the spinner got its adapter, the fields are filled
            // again so the spinner selects the item's situation.
            edt_situacaoOptions.observe(getOuter(), items -> {
                if (SpinnerOptions.setAdapter(getOuter(), edt_situacao, items))
                    preencherCampos();
            });

            preencher_SituacaoOptions(true);


            // Created last here. getItemSelecionado, inserir and alterar all call this controller,
            // so they depend on this method having run first.
            controller  = new SequenciaApeController(AppContext.getInstance(context));

        }

        /**
         * Builds the two situation options, with ids 1 and 2. With popular set to true they are
         * published through the live data, which fires the observer; with false they are only
         * returned.
         */
        private SpinnerOptions preencher_SituacaoOptions(boolean popular) {
            var data = new SpinnerOptions(new SpinnerOption[] {
                    new SpinnerOption(new Tipo(1, getString(R.string.txt_ativa))),
                    new SpinnerOption(new Tipo(2, getString(R.string.txt_inativa)))
            });
            if (popular)
                edt_situacaoOptions.setValue(data);
            return data;
        }

        private void irParaTestes() {
            var intent =  new Intent(getOuter(), SequenciaApeItemListActivity.class);
            intent.putExtra("GRUPO", jsonSerializer.serialize(itemSelecionado));
            SequenciaApeFormActivity.this.startActivityForResult(intent, 1);
        }

        @Override
        public void preencherCampos() {

            // Guards against re-entry. preenchendoCampos is set below and cleared by the finally
            // block.
            if ( preenchendoCampos == true ) {
                return;
            }

            preenchendoCampos = true;

            try {
                edt_nome.setText(itemSelecionado.nome);
                // Selects the option whose id equals situacao.id. The supplier builds the options
                // without publishing them, so this call does not fire the spinner observer again.
                SpinnerOptions.setSpinnerValue(edt_situacao, itemSelecionado.situacao.id, () -> preencher_SituacaoOptions(false));

                // CONTEXT_SCREEN 1 hides the tests button; any other value shows it.
                btnTestes.setVisibility(CONTEXT_SCREEN == 1
                        ? View.GONE : View.VISIBLE);

                // Switches to view-only mode. Nothing in this method undoes these changes for a
                // later item.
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
        public void validar() throws Exception {

        }

        @Override
        public void cancelar(Intent intent, Consumer<Boolean> callbackCancelar) {

            // A sequenciaNeos group cannot be edited, so it is cancelled without asking. Otherwise
            // the callback gets true for the yes button and false for the no button.
            if ( itemSelecionado.sequenciaNeos ) {
                callbackCancelar.accept(true);
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getOuter());
                builder.setTitle(R.string.txt_aviso);
                builder.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);
                builder.setPositiveButton(R.string.txt_sim, (dialog, which) -> callbackCancelar.accept(true));
                builder.setNegativeButton(R.string.txt_nao, (dialog, which) -> {
                    callbackCancelar.accept(false);
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        }

        @Override
        public boolean inserir() {

            boolean result;

            // Returns true only when the insert succeeds. A failure is shown through error()
            // together with the Result.Error it carries.
            Result<SequenciaApeGrupo> saveResult = controller.insert(itemSelecionado);

            if ( saveResult.isError() ) {
                error(getString(R.string.txt_erro_ao_salvar_sequencia), (Result.Error<SequenciaApeGrupo>) saveResult);
                result = false;
            }
            else {
                toast(getString(R.string.txt_sequencia_inserida_com_sucesso));
                result = true;
            }

            return result;
        }

        @Override
        public boolean alterar() {
            boolean result;

            // Works the same way as inserir, but calls update on the existing group.
            Result<SequenciaApeGrupo> saveResult = controller.update(itemSelecionado);

            if ( saveResult.isError() ) {
                error(getString(R.string.txt_erro_ao_salvar_sequencia), (Result.Error<SequenciaApeGrupo>) saveResult);
                result = false;
            }
            else {
                toast(getString(R.string.txt_sequencia_alterada_com_sucesso));
                result = true;
            }

            return result;
        }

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
                // The row position doubles as its id, because entries have no stable key of their
                // own.
                return i;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {

                // A recycled row view is reused when one is given. A new one is inflated without
                // attaching it, because the ListView adds it itself.
                if (view == null) {
                    LayoutInflater inflater = getLayoutInflater();
                    int layout = R.layout.fragment_tipo_de_ensaio_da_sequencia_lista;
                    view = (View) inflater.inflate(layout, viewGroup, false);
                }

                TipoDeEnsaioDaSequencia model = itemSelecionado.tiposDeEnsaio.get(position);

                TextView txtNome = (TextView) view.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_txtNome);
                txtNome.setText(model.tipoDeEnsaio.nome);

                LinearLayout btnExcluir = (LinearLayout) view.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_btnExcluir);
                // The listener keeps the position it was bound with. notifyDataSetChanged rebinds
                // the visible rows, so for example after deleting B from [A, B, C], C's row is
                // rebound with position 1.
                btnExcluir.setOnClickListener(v -> {

                    itemSelecionado.tiposDeEnsaio.remove(position);
                    notifyDataSetChanged();

                });

                return view;

            }


        }

        protected void btnAdicionarSequenciaOnClick(View view) {
            var intent =  new Intent(getOuter(), AdicionarTipoDeEnsaioActivity.class);
            // Request code 201 is the one onActivityResult checks to append the chosen test type.
            SequenciaApeFormActivity.this.startActivityForResult(intent, 201);
        }

        @Override
        public void onChange() {
            // The changing flag stops nested calls while the options are being published again.
            if (changing)
                return;
            changing = true;
            try {
                preencher_SituacaoOptions(true);

            } finally {
                changing = false;
            }
        }
    }

    /**
     * Collects, as compile-time constants, the same resource ids that onCreate assigns.
     */
    static class ResourcesId {
        static final int viewId = R.layout.activity_sequencia_form;
        static final int titleId = R.id.sequenciaFormActivity_txtTitle;
        static final int btnSalvarId = R.id.sequenciaFormActivity_btnSalvar;
        static final int btnCancelarId = R.id.sequenciaFormActivity_btnCancelar;

        static final int titleInsertId = R.string.txt_inserir_sequencia_ape;
        static final int titleEditId = R.string.txt_alterar_sequencia_ape;
    }
}

/*
 * Edits one sequence group: its name, its Ativa/Inativa status and its list of test types. The
 * outer activity only supplies resource ids and routes activity results, while the inner
 * controller binds the views, loads, inserts or updates the group through SequenciaAvmController,
 * and keeps `itemSelecionado` as the shared state that every view and adapter reads. Test types
 * are picked in AdicionarTipoDeEnsaioActivity (request 201) and appended in memory. The group's
 * items are edited in SequenciaAvmItemListActivity (request 1), which sends the whole group back
 * as JSON. Groups flagged `sequenciaNeos` are shown read-only.
 */
package br.ind.neos.sun.app.Sequencia.avm;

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
import br.ind.neos.sun.domain.controller.SequenciaAvmController;
import br.ind.neos.sun.domain.model.SequenciaAvmGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.TipoDeEnsaio;
import br.ind.neos.sun.domain.model.TipoDeEnsaioDaSequencia;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.function.Consumer;

public class SequenciaAvmFormActivity 
    extends FormularioPadraoActivity<SequenciaAvmGrupo> {
    /**
     * Layout, view and string ids that onCreate copies into the base form's fields.
     */
    static class ResourcesId {
        final static int viewId = R.layout.activity_sequencia_form;
        final static int titleId = R.id.sequenciaFormActivity_txtTitle;
        final static int btnSalvarId = R.id.sequenciaFormActivity_btnSalvar;
        final static int btnCancelarId = R.id.sequenciaFormActivity_btnCancelar;
    
        final static int titleInsertId = R.string.txt_inserir_sequencia_avm;
        final static int titleEditId = R.string.txt_alterar_sequencia_avm;
    }

    EditText edt_nome;
    Spinner edt_situacao;
    Button btnTestes;
    LinearLayout btnAdicionarTipoDeEnsaio;
    ListView listaDeTiposDeEnsaio;

    BaseAdapter listaDeTiposDeEnsaioAdapter;

    /**
     * Holds the current status options; setting a new value makes the observer in
     * inicializarComponentes rebuild the spinner's adapter.
     */
    MutableLiveData<SpinnerOptions> edt_situacaoOptions;

    TypeReference<SequenciaAvmGrupo> typeReference = new TypeReference<SequenciaAvmGrupo>() {};
    
    SequenciaAvmController controller;

    public SequenciaAvmFormActivity() {
        edt_situacaoOptions = new MutableLiveData<>(new SpinnerOptions());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && requestCode == 1) {
            super.onActivityResult(requestCode, resultCode, data);
            // Request 1 is the item list opened by irParaTestes, which returns the whole edited
            // group as JSON under "GRUPO"; it replaces the current group, so fields and list are
            // refilled from it.
            formController.itemSelecionado = jsonSerializer.deserialize(data.getStringExtra("GRUPO"), typeReference);
            formController.preencherCampos();
            listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
        }

        if (requestCode == 201 && resultCode == RESULT_OK) {
            var sequencia = new TipoDeEnsaioDaSequencia();
            var typeReference = new TypeReference<TipoDeEnsaio>() {};
            sequencia.tipoDeEnsaio = jsonSerializer.deserialize(
                data.getStringExtra("TIPO_DE_ENSAIO"),
                typeReference
            );

            // Counts entries whose test type has the same id as the picked one, so a type already
            // in the list is rejected with an error and not added twice.
            var jaExiste = formController.itemSelecionado
                .tiposDeEnsaio
                .stream()
                .filter(s -> s.tipoDeEnsaio.id == sequencia.tipoDeEnsaio.id)
                .count();

            if (jaExiste > 0L) {
                ShowError.show(getOuter(), getString(R.string.txt_tipo_de_ensaio_ja_cadastrado));
                return;
            }

            // Only the in-memory list changes here; nothing is stored until inserir or alterar
            // runs on save.
            formController
                .itemSelecionado
                .tiposDeEnsaio
                .add(sequencia);

            listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // An editable group goes through the cancel button's handler, which asks for confirmation
        // in cancelar. A read-only Neos group, or no group at all, leaves at once.
        if (formController.itemSelecionado != null && !formController.itemSelecionado.sequenciaNeos)
            formController.btnCancelarClick.onClick(null);
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These ids and formController are set before super.onCreate, so any use of them by the
        // base class's onCreate sees these values.
        viewId = ResourcesId.viewId;
        titleId = ResourcesId.titleId;
        btnSalvarId = ResourcesId.btnSalvarId;
        btnCancelarId = ResourcesId.btnCancelarId;

        titleInsertId = ResourcesId.titleInsertId;
        titleEditId = ResourcesId.titleEditId;
        
        formController = new SequenciaAvmFormController(this, getFormularioPadraoDependencies());
        
        super.onCreate(savedInstanceState);
    }

    ///////////////////////////////////////////////////////////////////////
    // classe interna de controle do formulario, cuida de chamar        //
    // as regras de negocio.                                           //
    ///////////////////////////////////////////////////////////////////
    public class SequenciaAvmFormController extends FormularioPadraoController<SequenciaAvmGrupo> {
        /**
         * Inner (non-static) class, so it reads and writes the activity's view fields directly and
         * reaches the activity itself through getOuter().
         */
        public SequenciaAvmFormController(AppCompatActivity context, IFormularioPadraoDependencies dependencies) {
            super(context, dependencies);
        }
    
        @Override
        public void inicializarComponentes() {
            bindStringTextField(
                R.id.sequenciaFormActivity_edt_nome,
                (edt_nome) -> SequenciaAvmFormActivity.this.edt_nome = edt_nome,
                (value) -> itemSelecionado.nome = value
            );


            // Hidden at first; preencherCampos shows it once a group is loaded, unless
            // CONTEXT_SCREEN is 1.
            SequenciaAvmFormActivity.this.btnTestes = findViewById(R.id.sequenciaFormActivity_btnTestes);
            SequenciaAvmFormActivity.this.btnTestes.setOnClickListener((v) -> irParaTestes());
            SequenciaAvmFormActivity.this.btnTestes.setVisibility(View.GONE);

            SequenciaAvmFormActivity.this.btnAdicionarTipoDeEnsaio = findViewById(R.id.sequenciaFormActivity_btnAdicionarTipoDeTeste);
            SequenciaAvmFormActivity.this.btnAdicionarTipoDeEnsaio.setOnClickListener(this::btnAdicionarSequenciaOnClick);

            SequenciaAvmFormActivity.this.listaDeTiposDeEnsaio = findViewById(R.id.sequenciaFormActivity_listaTiposDeTeste);
            SequenciaAvmFormActivity.this.listaDeTiposDeEnsaioAdapter = new ListaDeTiposDeEnsaioAdapter();
            SequenciaAvmFormActivity.this.listaDeTiposDeEnsaio.setAdapter(SequenciaAvmFormActivity.this.listaDeTiposDeEnsaioAdapter);

            // The last lambda hands the binder the options currently held in edt_situacaoOptions;
            // the chosen value is stored as a Tipo in the group's status.
            this.bindCustomRequiredSpinner(
                R.id.sequenciaFormActivity_cmb_situacao,
                (edt_spinner) -> SequenciaAvmFormActivity.this.edt_situacao = edt_spinner,
                (value) -> {
                    itemSelecionado.situacao = (Tipo) value;
                },
                () -> SequenciaAvmFormActivity.this.edt_situacaoOptions.getValue()
            );

            // Each time new options are set, the spinner gets a new adapter; when
            // SpinnerOptions.setAdapter returns true, the fields are refilled so the spinner shows
            // the group's status.
            SequenciaAvmFormActivity.this.edt_situacaoOptions.observe(SequenciaAvmFormActivity.this.getOuter(), (options) -> {
                var selection = SpinnerOptions.setAdapter(
                    getOuter(),
                    SequenciaAvmFormActivity.this.edt_situacao,
                    options
                );
                if (selection)
                    preencherCampos();
            });

            // Posts the initial options, which runs the observer above.
            this.preencher_SituacaoOptions(true);
            
            // Created last; getItemSelecionado, inserir and alterar all use it, so they depend on
            // this method having run first.
            SequenciaAvmFormActivity.this.controller = new SequenciaAvmController(AppContext.getInstance(context));
        }
    
        /**
         * Builds the two fixed status options, id 1 for active and id 2 for inactive. With
         * triggerChange false the options are only returned and not posted, so the observer is not
         * run again; preencherCampos uses this as the fallback source for setSpinnerValue.
         */
        private SpinnerOptions preencher_SituacaoOptions(boolean triggerChange) {  
            var options = new SpinnerOptions(new SpinnerOption[] { 
                new SpinnerOption(new Tipo(1, getString(R.string.txt_ativa))),
                new SpinnerOption(new Tipo(2, getString(R.string.txt_inativa))),
            });
            if (triggerChange)
                edt_situacaoOptions.setValue(options);
            return options;
        }
    
        @Override
        public SequenciaAvmGrupo getItemSelecionado(Intent data, Integer selectedId) {
            SequenciaAvmGrupo sequencia = null;

            var sequenciaResult = SequenciaAvmFormActivity.this.controller.get(selectedId);

            if (sequenciaResult instanceof Result.Success)
                sequencia = ((Result.Success<SequenciaAvmGrupo>) sequenciaResult).getData();
            else {
                var error = (Result.Error<SequenciaAvmGrupo>) sequenciaResult;
                var errorStr = error.getError().getMessage();
                Toast.makeText(context, getString(R.string.txt_erro_ao_consultar_sequencia) + ": \n" + errorStr, Toast.LENGTH_LONG).show();
            }

            return sequencia;
        }

        private void irParaTestes() {
           
            var intent = new Intent(SequenciaAvmFormActivity.this.getOuter(), SequenciaAvmItemListActivity.class);
            // The group is passed by value as JSON; changes made in the list screen come back only
            // through onActivityResult with request 1.
            intent.putExtra("GRUPO", jsonSerializer.serialize(itemSelecionado));
            startActivityForResult(intent, 1);
        }
        
        @Override
        public void preencherCampos() {
            // Reentrancy guard: filling can run the spinner observer, which calls preencherCampos
            // again, and the guard stops that nested call.
            if (preenchendoCampos == true)
                return;
        
            preenchendoCampos = true;

            try {
                edt_nome.setText(itemSelecionado.nome);
                // Selects the spinner entry whose id equals the group's status id, so a null
                // status here would throw.
                SpinnerOptions.setSpinnerValue(
                    edt_situacao, 
                    itemSelecionado.situacao.id,
                    () -> preencher_SituacaoOptions(false)
                );
                btnTestes.setVisibility(CONTEXT_SCREEN == 1 ? View.GONE : View.VISIBLE);

                // Neos groups are view-only: save is hidden, cancel reads as back, the tests
                // button only views the items, and every field is locked.
                if (itemSelecionado.sequenciaNeos) {
                    this.btnSalvar.setVisibility(View.GONE);
                    this.btnCancelar.setText(getString(R.string.txt_voltar));

                    SequenciaAvmFormActivity.this.btnTestes.setText(getString(R.string.txt_visualizar_testes));

                    this.title.setText(getString(R.string.txt_testes_ase));
                    this.setReadOnly(true);
                }
            }
            finally {
                // The flag set above is cleared here, even if filling throws.
                preenchendoCampos = false;
            }
        }
        
        @Override
        public SequenciaAvmGrupo novo(Intent data) {
            var grupo = new SequenciaAvmGrupo();
            // Status id 1 matches the "active" option built in preencher_SituacaoOptions, so the
            // spinner starts on it.
            grupo.situacao = new Tipo(1, "Ativo");
            return grupo;
        }
    
        @Override
        public void cancelar(Intent data, Consumer<Boolean> notificarController) {
            // Only an editable group asks for confirmation; yes passes true and no passes false to
            // the caller. A Neos group has nothing to discard and closes with true at once.
            if (!itemSelecionado.sequenciaNeos) {
                var alertDlg = new AlertDialog.Builder(getOuter());
                alertDlg.setTitle(R.string.txt_aviso);
                alertDlg.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);
    
                alertDlg.setPositiveButton(getResources().getString(R.string.txt_sim), (dialog, which) -> notificarController.accept(true));
                alertDlg.setNegativeButton(getResources().getString(R.string.txt_nao), (dialog, which) -> notificarController.accept(false));
                alertDlg.create().show();
            }
            else
                notificarController.accept(true);
        }
    
        @Override
        public boolean inserir() {
            var result = SequenciaAvmFormActivity.this.controller.insert(itemSelecionado);

            boolean sucesso = false;
            if (result.isError()) {
                error(getString(R.string.txt_erro_ao_salvar_sequencia), (Result.Error<SequenciaAvmGrupo>) result);
            } else {
                toast(getString(R.string.txt_sequencia_inserida_com_sucesso));
                sucesso = true;
            }

            return sucesso;
        }
    
        @Override
        public boolean alterar() {
            var result = SequenciaAvmFormActivity.this.controller.update(itemSelecionado);

            boolean sucesso = false;
            if (result.isError()) {
                error(getString(R.string.txt_erro_ao_salvar_sequencia), (Result.Error<SequenciaAvmGrupo>) result);
            } else {
                toast(getString(R.string.txt_sequencia_alterada_com_sucesso));
                sucesso = true;
            }

            return sucesso;
        }
    
        @Override
        public void validar() throws Exception {
        }

        /**
         * The picked type comes back in onActivityResult under request code 201.
         */
        protected void btnAdicionarSequenciaOnClick(View v) {
            var intent = new Intent(SequenciaAvmFormActivity.this.getOuter(), AdicionarTipoDeEnsaioActivity.class);
            startActivityForResult(intent, 201);
        }

        @Override
        public void onChange() {
            // Guard so that a change raised while the options are being rebuilt does not rebuild
            // them again.
            if (changing)
                return;
            changing = true;

            try {
                this.preencher_SituacaoOptions(true);
            }
            finally {
                changing = false;
            }
        }

        /**
         * Reads the group's list live on each call instead of copying it, so after the group is
         * replaced or changed, notifyDataSetChanged is enough to redraw.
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
                // The row position serves as the id; the list entries carry no id of their own.
                return i;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final var view = (convertView != null) ? convertView : getLayoutInflater().inflate(R.layout.fragment_tipo_de_ensaio_da_sequencia_lista, parent, false);

                final var item = itemSelecionado.tiposDeEnsaio.get(position);

                final var txtNome = (TextView) view.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_txtNome);

                txtNome.setText(item.tipoDeEnsaio.nome);

                final var btnExcluir = (LinearLayout) view.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_btnExcluir);
                // The click removes the entry at the position this row was bound to;
                // notifyDataSetChanged then rebinds every row, so the remaining rows get their new
                // positions.
                btnExcluir.setOnClickListener((v) -> {
                    itemSelecionado
                        .tiposDeEnsaio
                        .remove(position);

                    notifyDataSetChanged();
                });

                return view;
            }
        }
    }

    /**
     * Gives the inner controller the activity itself, since `this` inside it is the controller.
     */
    SequenciaAvmFormActivity getOuter() { return this; }
}

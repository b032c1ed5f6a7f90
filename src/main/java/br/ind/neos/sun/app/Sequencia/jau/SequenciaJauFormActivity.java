/*
 * Inserts or edits a JAU sequence group: its name, its situation and its list of test types.
 * onCreate supplies layout and string ids and the inner FormularioPadraoController before the base
 * onCreate runs. The controller binds the widgets to itemSelecionado, loads the group through
 * SequenciaJauController and saves it with insert or update. Test types are added through
 * AdicionarTipoDeEnsaioActivity (request 201), with duplicate ids rejected, and removed through
 * each row's delete button. The tests screen (request 1) gets the group as JSON under "GRUPO" and
 * returns it, replacing itemSelecionado. Groups flagged sequenciaNeos are shown read-only.
 */
package br.ind.neos.sun.app.Sequencia.jau;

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
import br.ind.neos.sun.domain.controller.SequenciaJauController;
import br.ind.neos.sun.domain.model.SequenciaJauGrupo;
import br.ind.neos.sun.domain.model.Tipo;
import br.ind.neos.sun.domain.model.TipoDeEnsaio;
import br.ind.neos.sun.domain.model.TipoDeEnsaioDaSequencia;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.function.Consumer;

public class SequenciaJauFormActivity extends FormularioPadraoActivity<SequenciaJauGrupo> {

    /**
     * Ids that onCreate copies into the base form's fields.
     */
    static class ResourcesId{
        final static int viewId = R.layout.activity_sequencia_form;
        final static int titleId = R.id.sequenciaFormActivity_txtTitle;
        final static int btnSalvarId = R.id.sequenciaFormActivity_btnSalvar;
        final static int btnCancelarId = R.id.sequenciaFormActivity_btnCancelar;
        final static int titleInsertId = R.string.txt_inserir_sequencia_jau;
        final static int titleEditId = R.string.txt_alterar_sequencia_jau;
    }

    EditText edt_nome;
    Spinner edt_situacao;
    /**
     * Keeps the generic type so jsonSerializer can rebuild a SequenciaJauGrupo from JSON.
     */
    TypeReference<SequenciaJauGrupo> typeReference = new TypeReference<SequenciaJauGrupo>(){};
    /**
     * Holds the current situation options. The observer set up in inicializarComponentes reapplies
     * them to the spinner on every new value.
     */
    MutableLiveData<SpinnerOptions> edt_situacaoOptions = new MutableLiveData<>(new SpinnerOptions());
    SequenciaJauController controller;
    Button btnTestes;
    LinearLayout btnAdicionarTipoDeEnsaio;
    ListView listaDeTiposDeEnsaio;
    BaseAdapter listaDeTiposDeEnsaioAdapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1 = retorno da lista de testes
        if (data != null && requestCode == 1)
        {
            super.onActivityResult(requestCode, resultCode, data);
            // For request 1, any returned data replaces the whole group, whatever the resultCode.
            // The adapter reads itemSelecionado.tiposDeEnsaio, so it is told to refresh after the
            // fields are refilled.
            formController.itemSelecionado = jsonSerializer.deserialize(
                data.getStringExtra("GRUPO"),
                typeReference
            );
            formController.preencherCampos();
            listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
        }

        // 201 = retorno da tela de adicionar tipo de ensaio
        if(requestCode == 201 && resultCode == RESULT_OK){
            TipoDeEnsaioDaSequencia tipoDeEnsaioDaSequencia = new TipoDeEnsaioDaSequencia();
            TypeReference<TipoDeEnsaio> tipoDeEnsaioTypeReference = new TypeReference<TipoDeEnsaio>(){};
            tipoDeEnsaioDaSequencia.tipoDeEnsaio = jsonSerializer.deserialize(
                data.getStringExtra("TIPO_DE_ENSAIO"),
                tipoDeEnsaioTypeReference
            );

            // Counts entries that already have the same tipoDeEnsaio id. With ids 3 and 7 in the
            // list, adding 7 gives 1 and shows an error, while adding 5 gives 0 and appends it.
            long vezesAdicionado = formController.itemSelecionado.tiposDeEnsaio
                .stream()
                .filter(sTipo -> sTipo.tipoDeEnsaio.id == tipoDeEnsaioDaSequencia.tipoDeEnsaio.id)
                .count();

            if(vezesAdicionado > 0){
                ShowError.show(getOuter(), getString(R.string.txt_tipo_de_ensaio_ja_cadastrado));
            }
            else{
                formController.itemSelecionado.tiposDeEnsaio.add(tipoDeEnsaioDaSequencia);
                listaDeTiposDeEnsaioAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
     public void onBackPressed(){
        // A missing item or a sequenciaNeos group leaves at once. Any other group goes through the
        // cancel button's click handler, as if it had been tapped.
        if (formController.itemSelecionado == null || formController.itemSelecionado.sequenciaNeos){
            super.onBackPressed();
        }
        else{
            formController.btnCancelarClick.onClick(null);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        this.viewId = ResourcesId.viewId;
        this.titleId = ResourcesId.titleId;
        this.btnSalvarId = ResourcesId.btnSalvarId;
        this.btnCancelarId = ResourcesId.btnCancelarId;
        this.titleInsertId = ResourcesId.titleInsertId;
        this.titleEditId = ResourcesId.titleEditId;

        // The controller is created before super.onCreate, along with the ids above, so the base
        // class has them when it runs.
        this.formController = new SequenciaJauFormController(this, this.getFormularioPadraoDependencies());
        super.onCreate(savedInstanceState);
    }

    /**
     * Lets the inner classes reach the activity, because inside them this is the controller or
     * adapter.
     */
    SequenciaJauFormActivity getOuter(){ return this; }

    public class SequenciaJauFormController extends FormularioPadraoController<SequenciaJauGrupo> {

        public SequenciaJauFormController(AppCompatActivity context, IFormularioPadraoDependencies dependencies) {
            super(context, dependencies);
        }

        @Override
        public void inicializarComponentes(){

            // Stores the EditText in edt_nome and copies typed text into itemSelecionado.nome.
            bindStringTextField(
                R.id.sequenciaFormActivity_edt_nome,
                _edt_nome -> edt_nome = _edt_nome,
                nome -> itemSelecionado.nome = nome
            );

            btnTestes = findViewById(R.id.sequenciaFormActivity_btnTestes);
            btnTestes.setOnClickListener(sender -> irParaTestes());
            // Starts hidden. preencherCampos shows it unless CONTEXT_SCREEN is 1.
            btnTestes.setVisibility(View.GONE);

            btnAdicionarTipoDeEnsaio = findViewById(R.id.sequenciaFormActivity_btnAdicionarTipoDeTeste);
            btnAdicionarTipoDeEnsaio.setOnClickListener(this::btnAdicionarSequenciaOnClick);
            listaDeTiposDeEnsaio = findViewById(R.id.sequenciaFormActivity_listaTiposDeTeste);
            // onActivityResult calls notifyDataSetChanged on this adapter, so this has to run
            // first.
            listaDeTiposDeEnsaioAdapter = new ListaDeTiposDeEnsaioAdapter();
            listaDeTiposDeEnsaio.setAdapter(listaDeTiposDeEnsaioAdapter);

            // The selected option's value is cast to Tipo and stored as the group's situacao.
            bindCustomRequiredSpinner(
                R.id.sequenciaFormActivity_cmb_situacao,
                _edt_situacao -> edt_situacao = _edt_situacao,
                id -> itemSelecionado.situacao = (Tipo)id,
                () -> edt_situacaoOptions.getValue()
            );

            // When setAdapter returns true, the fields are refilled so the spinner reselects the
            // item's situation.
            edt_situacaoOptions.observe(getOuter(), opcoes -> {
                if(SpinnerOptions.setAdapter(getOuter(), edt_situacao, opcoes)){
                    preencherCampos();
                }
            });

            // Publishing the first options fires the observer above.
            atualizarSituacaoOptions(true);

            // getItemSelecionado, inserir and alterar all use this controller, so they rely on it
            // being set here.
            controller = new SequenciaJauController(
                AppContext.getInstance(context)
            );
        }

        /**
         * Builds the two fixed options, id 1 and id 2. With definirValor true it publishes them
         * and triggers the observer. With false it only returns them, as the fallback passed to
         * setSpinnerValue.
         */
        private SpinnerOptions atualizarSituacaoOptions(boolean definirValor){
            SpinnerOptions opcoes = new SpinnerOptions(new SpinnerOption[]{
                new SpinnerOption(new Tipo(1, getString(R.string.txt_ativa))),
                new SpinnerOption(new Tipo(2, getString(R.string.txt_inativa)))
            });

            if(definirValor){ edt_situacaoOptions.setValue(opcoes); }

            return opcoes;
        }

        @Override
        public SequenciaJauGrupo getItemSelecionado(Intent intent, Integer itemId){
            // On error a long toast shows the failure message and null is returned.
            Result<SequenciaJauGrupo> resultItem = controller.get(itemId);
            SequenciaJauGrupo item = null;

            if(resultItem instanceof Result.Success) {
                item = ((Result.Success<SequenciaJauGrupo>) resultItem).getData();
            } else {
                String message = getString(R.string.txt_erro_ao_consultar_sequencia);
                Result.Error error = ((Result.Error)resultItem);
                message += ": \n" + error.getError().getMessage();
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }

            return item;
        }

        @Override
        public void onChange(){
            // The changing flag makes nested calls return at once. The finally block clears it
            // even if updating throws.
            if(changing){ return; }

            changing = true;

            try{
                atualizarSituacaoOptions(true);

            }
            finally {
                changing = false;
            }
        }

        @Override
        public void validar() throws Exception{

        }

        @Override
        public void preencherCampos(){
            // Same guard pattern, so a change triggered while fields are being set cannot start a
            // second fill.
            if(preenchendoCampos){ return; }

            preenchendoCampos = true;

            try{
                edt_nome.setText(itemSelecionado.nome);

                SpinnerOptions.setSpinnerValue(edt_situacao, itemSelecionado.situacao.id, () -> atualizarSituacaoOptions(false));

                // 1 = tela de inserção
                btnTestes.setVisibility(CONTEXT_SCREEN == 1 ? View.GONE : View.VISIBLE);

                // No else branch exists, so these changes stay until the activity is closed.
                if(itemSelecionado.sequenciaNeos){
                    btnSalvar.setVisibility(View.GONE);
                    btnCancelar.setText(R.string.txt_voltar);
                    btnTestes.setText(R.string.txt_visualizar_testes);
                    title.setText(R.string.txt_testes_ase);
                    setReadOnly(true);
                }

            } finally{
                preenchendoCampos = false;
            }
        }

        @Override
        public SequenciaJauGrupo novo(Intent intent){

            SequenciaJauGrupo result = new SequenciaJauGrupo();
            // Id 1 matches the first spinner option, so a new group starts as active.
            result.situacao = new Tipo(1, "Ativo");

            return result;
        }

        @Override
        public void cancelar(Intent intent, Consumer<Boolean> onFinish){
            // A sequenciaNeos group closes without asking. Otherwise the dialog passes true for
            // Yes and false for No to onFinish.
            if(itemSelecionado.sequenciaNeos){
                onFinish.accept(true);
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getOuter());
            builder.setTitle(R.string.txt_aviso);
            builder.setMessage(R.string.txt_lista_padrao_confirmar_cancelamento);
            builder.setPositiveButton(R.string.txt_sim, (dialog, which) -> {
                onFinish.accept(true);
            });
            builder.setNegativeButton(R.string.txt_nao, (dialog, which) -> {
                onFinish.accept(false);
            });

            builder.create().show();
        }

        private void irParaTestes(){

            Intent intent = new Intent(getOuter(), SequenciaJauItemListActivity.class);

            // The whole group goes as JSON under "GRUPO". Request 1's result is handled in
            // onActivityResult.
            intent.putExtra("GRUPO", jsonSerializer.serialize(itemSelecionado));
            startActivityForResult(intent, 1);
        }

        @Override
        public boolean inserir(){
            boolean result = false;
            // Returns true after a success toast. On error it shows the failure and returns false.
            Result<SequenciaJauGrupo> resultSequencia = controller.insert(itemSelecionado);

            if(resultSequencia.isError()){
                error(
                    getString(R.string.txt_erro_ao_salvar_sequencia),
                    ((Result.Error) resultSequencia));
            }
            else{
                toast(getString(R.string.txt_sequencia_inserida_com_sucesso));
                result = true;
            }

            return result;
        }

        @Override
        public boolean alterar(){
            boolean result = false;
            // Same pattern as inserir, but updating.
            Result<SequenciaJauGrupo> resultSequencia = controller.update(itemSelecionado);

            if(resultSequencia.isError()){
                error(
                    getString(R.string.txt_erro_ao_salvar_sequencia),
                    ((Result.Error) resultSequencia));
            }
            else{
                toast(getString(R.string.txt_sequencia_alterada_com_sucesso));
                result = true;
            }

            return result;
        }

        protected void btnAdicionarSequenciaOnClick(View view){
            Intent intent = new Intent(getOuter(), AdicionarTipoDeEnsaioActivity.class);
            // The result arrives in onActivityResult under request code 201.
            startActivityForResult(intent, 201);
        }

        class ListaDeTiposDeEnsaioAdapter extends BaseAdapter {
            @Override
            public int getCount() { return itemSelecionado.tiposDeEnsaio.size(); }

            @Override
            public Object getItem(int i) { return itemSelecionado.tiposDeEnsaio.get(i); }

            @Override
            public long getItemId(int i) { return i; }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    LayoutInflater inflater = getLayoutInflater();
                    convertView = inflater.inflate(R.layout.fragment_tipo_de_ensaio_da_sequencia_lista, parent, false);
                }

                TipoDeEnsaioDaSequencia item = itemSelecionado.tiposDeEnsaio.get(position);
                TextView txtNome = (TextView) convertView.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_txtNome);
                String labelNome = item.tipoDeEnsaio.nome;

                txtNome.setText(labelNome);

                LinearLayout btnExcluir = (LinearLayout) convertView.findViewById(R.id.fragment_tipo_de_ensaio_da_sequencia_btnExcluir);

                // The listener is set again on every getView, so a recycled row removes the entry
                // at its current position, then refreshes the list.
                btnExcluir.setOnClickListener(sender -> {
                    itemSelecionado.tiposDeEnsaio.remove(position);
                    notifyDataSetChanged();
                });

                return convertView;
            }
        }
    }
}

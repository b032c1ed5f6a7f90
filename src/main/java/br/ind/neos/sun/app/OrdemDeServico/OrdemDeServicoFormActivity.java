/*
 * Shows and edits one service order: it loads the order through OrdemDeServicoController, binds
 * the form fields to the order held as the inner controller's itemSelecionado, and saves it by
 * insert or update. The activity fills in its base class's layout, title and button ids and
 * creates the inner OrdemDeServicoFormController before entering the base onCreate. The controller
 * then finds the views, binds the fields and lookups, and builds the repository and domain
 * controller. Lookup screens and the add-sequence screen report back through onActivityResult,
 * which appends chosen sequences to the order's itens list that ListaSequenciasAdapter reads live.
 * onChange switches between the client-equipment and company-equipment pickers depending on
 * whether a client is set.
 */
package br.ind.neos.sun.app.OrdemDeServico;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.Cliente.ClienteListActivity;
import br.ind.neos.sun.app.Equipamento.EquipamentoDeClienteListActivity;
import br.ind.neos.sun.app.Equipamento.EquipamentoDeEmpresaListActivity;
import br.ind.neos.sun.app.FormularioPadraoActivity;
import br.ind.neos.sun.app.FormularioPadraoController;
import br.ind.neos.sun.app.IFormularioPadraoDependencies;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.SpinnerOptions;
import br.ind.neos.sun.app.UsuarioDeEmpresa.UsuarioDeEmpresaListActivity;
import br.ind.neos.sun.app.data.EnsaioOfflineRepository;
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.domain.controller.OrdemDeServicoController;
import br.ind.neos.sun.domain.model.Cliente;
import br.ind.neos.sun.domain.model.ClienteFast;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.EquipamentoDeCliente;
import br.ind.neos.sun.domain.model.EquipamentoDeEmpresa;
import br.ind.neos.sun.domain.model.ItemDeOrdemDeServico;
import br.ind.neos.sun.domain.model.OrdemDeServico;
import br.ind.neos.sun.domain.model.SequenciaGrupo;
import br.ind.neos.sun.domain.model.SituacaoDeOrdemDeServico;
import br.ind.neos.sun.domain.model.TipoDeEquipamento;
import br.ind.neos.sun.domain.model.UsuarioDeEmpresa;
import br.ind.neos.sun.framework.Formatter;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Date;
import java.util.function.Consumer;

/**
 * Form activity for OrdemDeServico; the generic parameter is the model type that the base form and
 * the inner controller share as itemSelecionado.
 */
public class OrdemDeServicoFormActivity
        extends FormularioPadraoActivity<OrdemDeServico> {
    /**
     * Class-level copies of the same resource ids that onCreate assigns to the base-class fields;
     * onCreate itself uses the R values directly.
     */
    static final int btnCancelarId = R.id.ordemDeServicoFormActivity_btnCancelar;
    static final int btnSalvarId = R.id.ordemDeServicoFormActivity_btnSalvar;
    static final int titleEditId = R.string.txt_ordem_de_servico;
    static final int titleId = R.id.ordemDeServicoFormActivity_txtTitle;
    static final int titleInsertId = R.string.txt_ordem_de_servico;
    static final int viewId = R.layout.activity_ordem_de_servico_form;

    /**
     * Anonymous TypeReference subclasses keep the generic type at runtime, so jsonSerializer can
     * rebuild an OrdemDeServico from the JSON string in an Intent extra.
     */
    TypeReference<OrdemDeServico> typeReference =
            new TypeReference<OrdemDeServico>() {
            };

    /**
     * The view references below are filled in by inicializarComponentes, through the consumers
     * passed to the bind methods, and are read by preencherCampos; they hold null until then.
     */
    Button btnExcluir;
    LinearLayout btnAdicionarSequencia;

    EditText edt_dataDeAgendamento;
    EditText edt_situacao;
    EditText edt_usuarioResponsavel;
    EditText edt_usuarioExecutor;
    EditText edt_cliente;

    /**
     * Containers for the two equipment pickers; onChange shows exactly one of them and hides the
     * other.
     */
    LinearLayout cmb_equipamentoDeCliente;
    EditText edt_equipamentoDeCliente;

    LinearLayout cmb_equipamentoDeEmpresa;
    EditText edt_equipamentoDeEmpresa;

    MutableLiveData<SpinnerOptions> edt_situacaoOptions =
            new MutableLiveData<>(new SpinnerOptions());
    EditText edt_usuarioOptions;

    /**
     * Adapter and list for the order's sequence items; the adapter keeps no copy and reads
     * itemSelecionado.itens on every call.
     */
    BaseAdapter listaSequenciasAdapter;
    ListView listaSequencias;

    /**
     * Type references for the values the lookup screens send back, one per lookup kind; the
     * responsible-user and executor lookups share this first one.
     */
    TypeReference<UsuarioDeEmpresa> usuarioDeEmpresaTypeReference =
            new TypeReference<UsuarioDeEmpresa>() {
            };
    TypeReference<ClienteFast> clienteFastTypeReference =
            new TypeReference<ClienteFast>() {
            };
    TypeReference<EquipamentoDeCliente> equipamentoDeClienteTypeReference =
            new TypeReference<EquipamentoDeCliente>() {
            };
    TypeReference<EquipamentoDeEmpresa> equipamentoDeEmpresaTypeReference =
            new TypeReference<EquipamentoDeEmpresa>() {
            };

    /**
     * Created in inicializarComponentes, typed to EnsaioOffline, and handed to
     * OrdemDeServicoController.
     */
    private EnsaioOfflineRepository ordemDeServicoRepository;

    /**
     * All base-class ids and formController are assigned before super.onCreate runs, so anything
     * the base onCreate reads from them is already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.viewId = R.layout.activity_ordem_de_servico_form;

        super.titleId = R.id.ordemDeServicoFormActivity_txtTitle;

        super.btnSalvarId = R.id.ordemDeServicoFormActivity_btnSalvar;
        super.btnCancelarId = R.id.ordemDeServicoFormActivity_btnCancelar;

        super.titleInsertId = R.string.txt_ordem_de_servico;
        super.titleEditId = R.string.txt_ordem_de_servico;

        // The controller is an inner class, so it can reach this activity's view fields and
        // getOuter.
        formController =
                new OrdemDeServicoFormController(this, getFormularioPadraoDependencies());
        super.onCreate(savedInstanceState);
    }

    /**
     * Handles request code 1 (a whole order sent back as JSON) and 201 (a sequence from
     * AdicionarSequenciaActivity); every other code, including the 101 to 105 used by the lookups,
     * reaches only super.onActivityResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 1) {
            super.onActivityResult(requestCode, resultCode, data);
            // Replaces the order being edited with the one deserialized from the ITEM_SELECIONADO
            // extra.
            formController.itemSelecionado =
                    jsonSerializer.deserialize(
                            data.getStringExtra("ITEM_SELECIONADO"),
                            typeReference);
        }
        // Result of AdicionarSequenciaActivity: append the chosen sequence to the order
        if (requestCode == 201) {
            if (resultCode == Activity.RESULT_OK) {
                // Builds a new item from two JSON extras: the equipment type under
                // TIPO_DE_ANALISADOR and the sequence under SEQUENCIA.
                @NonNull ItemDeOrdemDeServico itemDeOrdemDeServico =
                        new ItemDeOrdemDeServico();
                TypeReference<TipoDeEquipamento> tipoDeEquipamentoTypeReference =
                        new TypeReference<TipoDeEquipamento>() {
                        };
                TypeReference<SequenciaGrupo> sequenciaGrupoTypeReference =
                        new TypeReference<SequenciaGrupo>() {
                        };
                itemDeOrdemDeServico.tipoDeEquipamento =
                        jsonSerializer.deserialize(
                                data.getStringExtra("TIPO_DE_ANALISADOR"),
                                tipoDeEquipamentoTypeReference);
                itemDeOrdemDeServico.sequencia =
                        jsonSerializer.deserialize(
                                data.getStringExtra("SEQUENCIA"),
                                sequenciaGrupoTypeReference);
                // The item goes into the list the adapter reads, so notifying the adapter is
                // enough to show the new row; a cancelled result adds nothing.
                formController.itemSelecionado
                        .itens.add(itemDeOrdemDeServico);
                listaSequenciasAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Carries the form's behaviour for the base form: loading, filling fields, creating a new
     * order, reacting to changes and saving. Its itemSelecionado is the order that every binding
     * and the adapter write to or read from.
     */
    public class OrdemDeServicoFormController
            extends FormularioPadraoController<OrdemDeServico> {
        public OrdemDeServicoFormController(
                AppCompatActivity activity,
                IFormularioPadraoDependencies iFormularioPadraoDependencies) {
            super(activity, iFormularioPadraoDependencies);
        }

        /**
         * Created at the end of inicializarComponentes, so getItemSelecionado, inserir and alterar
         * need that method to have run first.
         */
        OrdemDeServicoController controller;
        /**
         * Kept as a field so onChange can update the CLIENTE extra on the same Intent object that
         * the client-equipment lookup was bound with.
         */
        Intent intentEquipamentoDeCliente;

        /**
         * Loads the order by id. On a Success result the data is cast to OrdemDeServico; otherwise
         * the result is treated as a Result.Error, its message is shown in a long toast, and null
         * is returned.
         */
        @Override
        public OrdemDeServico getItemSelecionado(
                Intent intent, @Nullable Integer id) {
            Result result
                    = controller.get(id);
            OrdemDeServico itemSelecionado;
            if (result instanceof Result.Success) {
                itemSelecionado =
                        (OrdemDeServico) ((Result.Success) result).getData();
            } else {
                itemSelecionado = null;
                Toast.makeText(
                       context,
                       getString(
                               R.string.txt_erro_ao_consultar_ordem_de_servico)
                               + ": \n" +
                               ((Result.Error)
                               result).getError().getMessage(),
                       Toast.LENGTH_LONG)
                     .show();
            }
            return itemSelecionado;
        }

        /**
         * Each bind call below gets the view id, a consumer that stores the found EditText in the
         * activity field, and a consumer that writes the typed or chosen value into
         * itemSelecionado, so the model is updated from the view without a separate read step.
         */
        @Override
        public void inicializarComponentes() {
            cmb_equipamentoDeCliente =
                    ((LinearLayout) findViewById(
                            R.id.ordemDeServicoFormActivity_cmb_equipamentoDeCliente));
            cmb_equipamentoDeEmpresa =
                    ((LinearLayout) findViewById(
                            R.id.ordemDeServicoFormActivity_cmb_equipamentoDeEmpresa));
            btnExcluir = (Button) findViewById(
                    R.id.ordemDeServicoFormActivity_btnExcluir);
            // The delete button stays hidden; preencherCampos hides it again for new orders.
            btnExcluir.setVisibility(View.GONE);
            btnAdicionarSequencia =
                    (LinearLayout) findViewById(
                            R.id.ordemDeServicoFormActivity_btnAdicionarSequencia);
            // Opens the sequence picker under request code 201, which onActivityResult handles.
            btnAdicionarSequencia.setOnClickListener(
                    this::btnAdicionarSequenciaOnClick);
            listaSequencias =
                    ((ListView) findViewById(
                            R.id.ordemDeServicoFormActivity_listaSequencias));
            listaSequenciasAdapter = new ListaSequenciasAdapter();
            listaSequencias.setAdapter(listaSequenciasAdapter);

            bindRequiredDateTextField(
                    R.id.ordemDeServicoFormActivity_edt_dataDeAgendamento,
                    edt_dataDeAgendamento -> OrdemDeServicoFormActivity.this.edt_dataDeAgendamento =
                            edt_dataDeAgendamento,
                    dataDeAgendamento -> itemSelecionado.dataDeAgendamento =
                            dataDeAgendamento);

            // The situation field is display-only; edits are ignored
            bindStringTextField(
                    R.id.ordemDeServicoFormActivity_edt_situacao,
                    edt_situacao -> OrdemDeServicoFormActivity.this.edt_situacao =
                            edt_situacao,
                    situacao -> {
                    });

            // The RESPONSAVEL extra marks the user-list launch for the responsible user; the
            // executor lookup sets EXECUTANTE instead, and both return a UsuarioDeEmpresa that is
            // shown by its nome.
            Intent intentUsuarioResponsavel =
                    new Intent(getOuter(), UsuarioDeEmpresaListActivity.class);
            intentUsuarioResponsavel.putExtra("RESPONSAVEL", true);
            // Optional lookup under request code 101, while the executor lookup below is required
            // and uses 102.
            bindLookup(
                    R.id.ordemDeServicoFormActivity_edt_usuarioResponsavel,
                    R.id.ordemDeServicoFormActivity_btn_search_usuarioResponsavel,
                    o -> ((UsuarioDeEmpresa) o).nome,
                    edt_usuarioResponsavel -> OrdemDeServicoFormActivity.this.edt_usuarioResponsavel =
                            edt_usuarioResponsavel,
                    o -> itemSelecionado.usuarioResponsavel =
                            ((UsuarioDeEmpresa) o),
                    intentUsuarioResponsavel,
                    usuarioDeEmpresaTypeReference,
                    101
            );

            Intent intentUsuarioExecutor =
                    new Intent(getOuter(), UsuarioDeEmpresaListActivity.class);
            intentUsuarioExecutor.putExtra("EXECUTANTE", true);
            bindRequiredLookup(
                    R.id.ordemDeServicoFormActivity_edt_usuarioExecutor,
                    R.id.ordemDeServicoFormActivity_btn_search_usuarioExecutor,
                    o -> ((UsuarioDeEmpresa) o).nome,
                    edt_usuarioExecutor -> OrdemDeServicoFormActivity.this.edt_usuarioExecutor =
                            edt_usuarioExecutor,
                    o -> itemSelecionado.usuarioExecutor =
                            ((UsuarioDeEmpresa) o),
                    intentUsuarioExecutor,
                    usuarioDeEmpresaTypeReference,
                    102
            );

            // Client lookup under request code 103, shown by apelidoOuNomeFantasia; choosing a
            // client sets itemSelecionado.cliente, which onChange uses to decide which equipment
            // picker to show.
            bindLookup(
                    R.id.ordemDeServicoFormActivity_edt_cliente,
                    R.id.ordemDeServicoFormActivity_btn_search_cliente,
                    o -> ((ClienteFast) o).apelidoOuNomeFantasia,
                    edt_cliente -> OrdemDeServicoFormActivity.this.edt_cliente =
                            edt_cliente,
                    o -> itemSelecionado.cliente =
                            ((ClienteFast) o),
                    new Intent(getOuter(), ClienteListActivity.class),
                    clienteFastTypeReference,
                    103
            );

            // onChange puts the order's client on this intent, so the lookup below lists that
            // client's equipment.
            intentEquipamentoDeCliente =
                    new Intent(getOuter(),
                                    EquipamentoDeClienteListActivity.class);
            // Both equipment lookups write the same field, equipamentoSobTeste, and show its
            // tipoDeEquipamento. Request code 104 lists client equipment and 105 lists company
            // equipment, and only the picker that onChange made visible is shown.
            bindRequiredLookup(
                    R.id.ordemDeServicoFormActivity_edt_equipamentoDeCliente,
                    R.id.ordemDeServicoFormActivity_btn_search_equipamentoDeCliente,
                    o -> ((EquipamentoDeCliente) o).tipoDeEquipamento,
                    edt_equipamentoDeCliente -> OrdemDeServicoFormActivity.this.edt_equipamentoDeCliente =
                            edt_equipamentoDeCliente,
                    o -> itemSelecionado.equipamentoSobTeste =
                            ((EquipamentoDeCliente) o),
                    intentEquipamentoDeCliente,
                    equipamentoDeClienteTypeReference,
                    104
            );

            bindRequiredLookup(
                    R.id.ordemDeServicoFormActivity_edt_equipamentoDeEmpresa,
                    R.id.ordemDeServicoFormActivity_btn_search_equipamentoDeEmpresa,
                    o -> ((EquipamentoDeEmpresa) o).tipoDeEquipamento,
                    edt_equipamentoDeEmpresa -> OrdemDeServicoFormActivity.this.edt_equipamentoDeEmpresa =
                            edt_equipamentoDeEmpresa,
                    o -> itemSelecionado.equipamentoSobTeste =
                            ((EquipamentoDeEmpresa) o),
                    new Intent(getOuter(),
                               EquipamentoDeEmpresaListActivity.class),
                    equipamentoDeEmpresaTypeReference,
                    105
            );
            // The repository and controller are built last, after all the bindings are in place.
            ordemDeServicoRepository =
                    new EnsaioOfflineRepository(
                            AppContext.getInstance(context),
                            EnsaioOffline.class
                    );
            controller =
                    new OrdemDeServicoController(
                            AppContext.getInstance(context),
                            ordemDeServicoRepository
                    );
            typeReference = new TypeReference<OrdemDeServico>() {
            };
        }

        /**
         * Rows come straight from itemSelecionado.itens and item ids are positions, so an id no
         * longer matches its item once the list changes.
         */
        class ListaSequenciasAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                return itemSelecionado.itens.size();
            }

            @Override
            public Object getItem(int i) {
                return itemSelecionado.itens.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                View v = view;
                if (v == null) {
                    // A recycled row is reused as is; a row is inflated only when none is passed
                    // in.
                    v = getLayoutInflater().inflate(
                            R.layout.fragment_sequencia_de_os_lista,
                            viewGroup, false);
                }
                @NonNull
                ItemDeOrdemDeServico item =
                        itemSelecionado.itens.get(
                                i);
                ((TextView) v.findViewById(
                        R.id.fragment_sequencia_de_os_lista_txtNome)).setText(
                        item.sequencia.nome);
                ((LinearLayout) v.findViewById(
                        R.id
                                .fragment_sequencia_de_os_lista_btnExcluir))
                        .setOnClickListener(view1 -> {
                            // Removes by the position this row was bound with.
                            // notifyDataSetChanged rebinds every row, so after index 1 of three
                            // items is removed, the former index 2 is bound again at 1 with a new
                            // listener.
                            itemSelecionado.itens.remove(i);
                            notifyDataSetChanged();
                        });
                return v;
            }
        }

        @Override
        public void preencherCampos() {
            // An id above zero marks a stored order and puts it into the title; for id 42 the
            // title is the order label, a space, then Convert.toString(42). An id of zero or less
            // means a new order.
            if (itemSelecionado != null && itemSelecionado.id > 0) {
                title.setText(getString(R.string.txt_ordem_de_servico) + " " + Convert.toString(itemSelecionado.id));
            } else {
                btnExcluir.setVisibility(Button.GONE);
            }
            edt_dataDeAgendamento.setText(Formatter.formatDate(itemSelecionado.dataDeAgendamento));

            if (itemSelecionado.situacao != null) {
                edt_situacao.setText(itemSelecionado.situacao.descricao);
            }

            // A missing reference sets its field to null text rather than leaving the previous
            // text in place.
            String strResponsavel = itemSelecionado.usuarioResponsavel != null ? itemSelecionado.usuarioResponsavel.nome : null;
            edt_usuarioResponsavel.setText(strResponsavel);

            String strExecutor = itemSelecionado.usuarioExecutor != null ? itemSelecionado.usuarioExecutor.nome : null;
            edt_usuarioExecutor.setText(strExecutor);

            String  strCliente = itemSelecionado.cliente != null ? itemSelecionado.cliente.apelidoOuNomeFantasia : null;
            edt_cliente.setText(strCliente);

            // Both equipment fields show the same equipamentoSobTeste, since either lookup writes
            // it.
            edt_equipamentoDeCliente.setText(itemSelecionado.equipamentoSobTeste != null ? itemSelecionado.equipamentoSobTeste.tipoDeEquipamento : null);

            edt_equipamentoDeEmpresa.setText(itemSelecionado.equipamentoSobTeste != null ? itemSelecionado.equipamentoSobTeste.tipoDeEquipamento : null);

            // Redraws the sequence rows from the current itens list.
            listaSequenciasAdapter.notifyDataSetChanged();
        }

        /**
         * A new order is scheduled for the current date and time and starts in the Cadastrada
         * situation.
         */
        @Override
        public @NonNull OrdemDeServico novo(Intent intent) {
            OrdemDeServico os = new OrdemDeServico();
            os.dataDeAgendamento = new Date();
            os.situacao = SituacaoDeOrdemDeServico.Cadastrada();
            return os;
        }

        /**
         * Reports success at once, with nothing to undo.
         */
        @Override
        public void cancelar(Intent intent,
                             @NonNull Consumer<Boolean> onSuccess) {
            onSuccess.accept(true);
        }

        /**
         * Throws nothing, so this method adds no rule of its own before saving.
         */
        @Override
        public void validar() throws Exception {
        }

        // Client-owned equipment is chosen when a client is set, otherwise company equipment
        @Override
        public void onChange() {
            // The client branch runs only when both an order and its client exist; with no order
            // or no client, the company picker is shown.
            if (itemSelecionado != null && itemSelecionado.cliente != null) {
                // The lookup reads a Cliente: the id it lists by and the name for its title.
                Cliente cliente = itemSelecionado.cliente.idOnly();
                cliente.apelidoOuNomeFantasia = itemSelecionado.cliente.apelidoOuNomeFantasia;
                // Serializing the Cliente into CLIENTE on the shared intent means the next launch
                // of the client-equipment lookup carries the client currently chosen.
                intentEquipamentoDeCliente.putExtra("CLIENTE", jsonSerializer.serialize(cliente));
                cmb_equipamentoDeCliente.setVisibility(View.VISIBLE);
                cmb_equipamentoDeEmpresa.setVisibility(View.GONE);
            } else {
                cmb_equipamentoDeCliente.setVisibility(View.GONE);
                cmb_equipamentoDeEmpresa.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Inserts the order. An error result shows the save-error message with its details and
         * returns false; a success shows a toast and returns true.
         */
        @Override
        public boolean inserir() {
            boolean sucesso;
            Result<OrdemDeServico> result =
                    controller.insert(itemSelecionado);
            if (result.isError()) {
                error(getString(R.string.txt_erro_ao_salvar_ordem_de_servico),
                      result.toError());
                sucesso = false;
            } else {
                sucesso = true;
                toast(getString(R.string.txt_ordem_de_servico_inserida_com_sucesso));
            }
            return sucesso;
        }

        /**
         * Works like inserir but calls update, and gets the error by casting the result to
         * Result.Error.
         */
        @Override
        public boolean alterar() {
            boolean sucesso;
            Result<OrdemDeServico> result =
                    controller.update(itemSelecionado);
            if (result.isError()) {
                error(getString(R.string.txt_erro_ao_salvar_ordem_de_servico),
                      (Result.Error) result);
                sucesso = false;
            } else {
                sucesso = true;
                toast(getString(R.string.txt_ordem_de_servico_alterada_com_sucesso));
            }
            return sucesso;
        }

        /**
         * Launches AdicionarSequenciaActivity for a result under request code 201; the chosen
         * sequence arrives in onActivityResult.
         */
        protected void btnAdicionarSequenciaOnClick(View view) {
            @NonNull Intent intent =
                    new Intent(getOuter(), AdicionarSequenciaActivity.class);
            startActivityForResult(intent, 201);
        }
    }

    /**
     * Gives the inner controller the activity itself, since inside the controller this refers to
     * the controller and not to a Context for building Intents.
     */
    OrdemDeServicoFormActivity getOuter() {
        return this;
    }
}

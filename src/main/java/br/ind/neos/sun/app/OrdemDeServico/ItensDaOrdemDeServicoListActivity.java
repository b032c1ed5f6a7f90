/*
 * Shows the items of a service order received as JSON and lets the user run a test on each item,
 * or discard one. The order can be finalized only once every item has a result. onCreate
 * deserializes the order and fills an expandable list whose rows are built by the activity's own
 * getGroupView. Running, discarding or finalizing leads either to a child activity or to the
 * controller. Any child that returns RESULT_OK makes the activity reload the order and rebuild the
 * list. Finalizing checks the input fields and asks for confirmation before calling the
 * controller.
 */
package br.ind.neos.sun.app.OrdemDeServico;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import br.ind.neos.sun.app.ActivitySettings;
import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.CustomExpandableListAdapter;
import br.ind.neos.sun.app.Ensaio.DescartarEnsaioActivity;
import br.ind.neos.sun.app.Ensaio.EnsaioActivity;
import br.ind.neos.sun.app.Ensaio.EnsaioActivityForTests;
import br.ind.neos.sun.app.IntegerFieldTextWatcher;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.data.EnsaioOfflineRepository;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.app.framework.ShowQuestion;
import br.ind.neos.sun.domain.controller.FinalizarOrdemDeServicoRequest;
import br.ind.neos.sun.domain.controller.OrdemDeServicoController;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.ItemDeOrdemDeServico;
import br.ind.neos.sun.domain.model.OrdemDeServico;
import br.ind.neos.sun.framework.Configuration;
import br.ind.neos.sun.framework.Formatter;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;

import com.fasterxml.jackson.core.type.TypeReference;

public class ItensDaOrdemDeServicoListActivity extends AppCompatActivity {

    private ExpandableListView itemsListView;
    private ItemDeOrdemDeServicoAdapter itemsAdapter;
    private ProgressBar progressBar;
    private IJsonSerializer jsonSerializer;
    private Context context;
    private TextView titulo;
    private OrdemDeServico ordemDeServico;
    private Button btnFinalizar;
    EditText edtTemperatura;
    EditText edtUmidade;
    EditText edtLocalEnsaio;
    EditText edtObservacao;
    /**
     * Starts true so finalizing is blocked until atualizarSituacaoDoBotaoFinalizar has checked the
     * items; that method recomputes it after every reload.
     */
    private boolean testePendente = true;
    /**
     * The same repository backs the controller built in onCreate and the one built in
     * confirmarTesteExcluido, so both work on the same stored data.
     */
    EnsaioOfflineRepository ordemDeServicoRepository;
    private OrdemDeServicoController ordemDeServicoController;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_itens_de_ordem_de_servico);
        ActivitySettings.configure(this);
        // This base context is used for inflating rows and building intents, while dialogs receive
        // the activity itself.
        context = getBaseContext();
        ordemDeServicoRepository = new EnsaioOfflineRepository(AppContext.getInstance(context), EnsaioOffline.class);
        ordemDeServicoController = new OrdemDeServicoController(AppContext.getInstance(context), ordemDeServicoRepository);
        setViews();
        Intent intentParam = getIntent();
        jsonSerializer = JsonSerializerFactory.createNew();

        // The anonymous subclass keeps the generic type so the deserializer can build an
        // OrdemDeServico.
        TypeReference<OrdemDeServico> typeTokenEntity = new TypeReference<OrdemDeServico>() {};
        String serializedObject = intentParam.getStringExtra("ITEM");
        // The "ITEM" extra must hold an order whose itens list is not null, because the adapter
        // and the pending check below use it directly.
        ordemDeServico = jsonSerializer.deserialize(serializedObject, typeTokenEntity);

        itemsAdapter = new ItemDeOrdemDeServicoAdapter(this);
        itemsAdapter.setItems(ordemDeServico.itens);
        itemsListView.setAdapter(itemsAdapter);
        btnFinalizar.setOnClickListener(btnFinalizarOnClick);

        // Must run after the order is loaded: it hides the finalize button if any item still lacks
        // a result.
        atualizarSituacaoDoBotaoFinalizar();
    }

    private void setViews() {
        itemsListView = (ExpandableListView) findViewById(R.id.ItemDeOrdemDeServicoListActivity_lista);
        progressBar = (ProgressBar) findViewById(R.id.ItemDeOrdemDeServicoListActivity_progressBar);
        progressBar.setVisibility(View.GONE);
        titulo = (TextView) findViewById(R.id.ItemDeOrdemDeServicoListActivity_txtTitulo);
        titulo.setText(R.string.txt_ensaio);
        btnFinalizar = (Button) findViewById(R.id.ItemDeOrdemDeServicoListActivity_btn1);
        btnFinalizar.setVisibility(View.VISIBLE);
        btnFinalizar.setText(R.string.txt_finalizar);

        edtTemperatura = (EditText) findViewById(R.id.ItemDeOrdemDeServicoListActivity_edtTemperatura);
        // The callback ignores the value, because finalizing reads the raw text of the field
        // later; the watcher is not stored anywhere.
        new IntegerFieldTextWatcher(edtTemperatura, (Integer val) -> {

        }, true, false);

        edtUmidade = (EditText) findViewById(R.id.ItemDeOrdemDeServicoListActivity_edtUmidade);
        new IntegerFieldTextWatcher(edtUmidade, (Integer val) -> {

        }, true, false);

        edtLocalEnsaio = (EditText) findViewById(R.id.ItemDeOrdemDeServicoListActivity_edtLocalEnsaio);
        // AllCaps turns the typed letters into upper case, so the place of the test is kept in
        // capitals.
        edtLocalEnsaio.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        edtObservacao = (EditText) findViewById(R.id.ItemDeOrdemDeServicoListActivity_edtObservacao);

        // The layout has three buttons, and this screen uses only the first one.
        Button btn2 = (Button) findViewById(R.id.ItemDeOrdemDeServicoListActivity_btn2);
        btn2.setVisibility(View.GONE);
        Button btn3 = (Button) findViewById(R.id.ItemDeOrdemDeServicoListActivity_btn3);
        btn3.setVisibility(View.GONE);
    }

    /**
     * The checks run in order: pending test, offline order, humidity, temperature, place. The
     * first one that fails shows its message and stops. The observation field may be left empty.
     */
    private View.OnClickListener btnFinalizarOnClick = (view) -> {

        if (testePendente) {
            ShowError.show(this, "Realize o ensaio antes de finalizar.");
            return;
        }

        // An order still marked offline has to be uploaded before the server can finalize it.
        if (ordemDeServico.offline) {
            ShowError.show(this, "Realize o upload da ordem de serviço antes de finalizar.");
            return;
        }

        if (edtUmidade.getText().toString().isEmpty()) {
            ShowError.show(this, getString(R.string.txt_informe_a_umidade));
            return;
        }

        if (edtTemperatura.getText().toString().isEmpty()) {
            ShowError.show(this, getString(R.string.txt_informe_a_temperatura));
            return;
        }

        if (edtLocalEnsaio.getText().toString().isEmpty()) {
            ShowError.show(this, getString(R.string.txt_informe_o_local_do_ensaio));
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getOuter());
        builder.setTitle(R.string.txt_aviso);
        builder.setMessage(R.string.txt_confirma_realmenete_a_finalizacao_da_ordem_de_servico);
        builder.setPositiveButton(R.string.txt_sim, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request is built when Yes is tapped, so it carries the field texts as they
                // are at that moment, as plain strings.
                FinalizarOrdemDeServicoRequest request = new FinalizarOrdemDeServicoRequest();
                request.idDaOrdemDeServico = ordemDeServico.id;
                request.umidade = edtUmidade.getText().toString();
                request.temperatura = edtTemperatura.getText().toString();
                request.localEnsaio = edtLocalEnsaio.getText().toString();
                request.observacao = edtObservacao.getText().toString();
                // The call is made directly in the click handler. On success the activity closes;
                // on error it stays open so the user can retry.
                Result<Boolean> result = ordemDeServicoController.finalizar(request);
                if (result.isError()) {
                    // Inside this anonymous listener `this` is the listener, so getOuter supplies
                    // the activity for the error dialog.
                    ShowError.show(getOuter(), result.toError().getError().getMessage());
                } else {
                    Toast.makeText(getBaseContext(), R.string.txt_ordem_de_servico_finalizada_com_sucesso, Toast.LENGTH_LONG).show();
                    // RESULT_OK tells the calling activity that the order was finalized.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
        // No does nothing here, and the dialog simply closes.
        builder.setNegativeButton(R.string.txt_nao, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog ad = builder.create();
        ad.show();
    };

    /**
     * Builds the row for one item of the order. It reuses convertView when given and otherwise
     * inflates a new layout.
     */
    private View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.fragment_item_de_ordem_de_servico_lista_grupo, null);
        }

        // Group positions index ordemDeServico.itens, the same list handed to the adapter. A
        // reload replaces both together, so they stay in step.
        ItemDeOrdemDeServico item = ordemDeServico.itens.get(groupPosition);

        TextView txtNome = (TextView)view.findViewById(R.id.fragment_item_de_ordem_de_servico_lista_grupo_txtNome);
        TextView txtDetalhe = (TextView)view.findViewById(R.id.fragment_item_de_ordem_de_servico_lista_grupo_txtDetalhe);
        TextView txtSituacao = (TextView)view.findViewById(R.id.fragment_item_de_ordem_de_servico_lista_grupo_txtSituacao);
        LinearLayout btnExecutar = (LinearLayout) view.findViewById(R.id.fragment_item_de_ordem_de_servico_lista_grupo_btnExecutar);
        LinearLayout btnDescartar = (LinearLayout) view.findViewById(R.id.fragment_item_de_ordem_de_servico_lista_grupo_btnDescartar);

        // A missing sequencia shows an empty name, but tipoDeEquipamento must be set.
        txtNome.setText(item.sequencia != null ? item.sequencia.nome : "");
        txtDetalhe.setText(item.tipoDeEquipamento.nome);

        // A null resultado means the item is untested, so only the execute button shows. Listeners
        // are set again on every bind because recycled views keep the last item's state.
        if (item.resultado == null) {
            btnDescartar.setVisibility(View.GONE);
            btnExecutar.setVisibility(View.VISIBLE);
            txtSituacao.setVisibility(View.GONE);
            btnExecutar.setOnClickListener(v -> {
                // When the setting equals "T", the test variant of the test activity is opened
                // instead of the normal one.
                String configuracaoDeConexao = Configuration.read("ConexaoParaSimulacao");
                Class<?> cls = "T".equals(configuracaoDeConexao) ? EnsaioActivityForTests.class : EnsaioActivity.class;
                Intent intent = new Intent(context, cls);
                intent.putExtra("ORDEM_DE_SERVICO", jsonSerializer.serialize(ordemDeServico));
                intent.putExtra("ITEM", jsonSerializer.serialize(item));
                // Request code 1 marks a test run, but onActivityResult ignores the code and
                // reloads on any RESULT_OK.
                startActivityForResult(intent, 1);
            });
        } else {
            txtSituacao.setText(getString(R.string.txt_teste_realizado) + ": " + Formatter.formatDateTime(item.resultado.data));
            txtSituacao.setVisibility(View.VISIBLE);
            btnExecutar.setVisibility(View.GONE);
            btnDescartar.setVisibility(View.VISIBLE);
            btnDescartar.setOnClickListener(v-> {
                // Offline results are discarded locally after a confirmation question. Online
                // results go to DescartarEnsaioActivity with request code 2.
                if (ordemDeServico.offline) {
                    ShowQuestion.show(this, getString(R.string.txt_deseja_realmente_cancelar_o_ensaio), (dialog, which) -> {
                        ordemDeServicoController.descartarEnsaioOffLine(ordemDeServico, item);
                        Toast.makeText(this, getString(R.string.txt_ensaio_cancelado_com_sucesso), Toast.LENGTH_LONG).show();
                        // The reload picks up the item's cleared result, so the row changes back
                        // to the execute button.
                        confirmarTesteExcluido();
                    });
                } else {
                    Intent intent = new Intent(context, DescartarEnsaioActivity.class);
                    intent.putExtra("ITEM", jsonSerializer.serialize(item));
                    startActivityForResult(intent, 2);
                }
            });
        }

        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A completed test and a discarded test both lead to the same reload. A cancelled child
        // activity leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            confirmarTesteExcluido();
        }
    }

    private void confirmarTesteExcluido() {
        // The order is fetched again by id, so the list shows what the controller now holds rather
        // than the copy received from the intent.
        OrdemDeServicoController controller = new OrdemDeServicoController(AppContext.getInstance(context), ordemDeServicoRepository);
        Result<OrdemDeServico> resultado =  controller.get(ordemDeServico.id);
        if (resultado.isError()) {
            ShowError.show(this, resultado.toError().getError().getMessage());
        } else {
            ordemDeServico = resultado.getData();
            // A new adapter is attached instead of changing the old one in place, and it is bound
            // to the reloaded item list.
            itemsAdapter = new ItemDeOrdemDeServicoAdapter(this);
            itemsAdapter.setItems(ordemDeServico.itens);
            itemsListView.setAdapter(itemsAdapter);
            itemsAdapter.notifyDataSetChanged();
            atualizarSituacaoDoBotaoFinalizar();
        }
    }

    private void atualizarSituacaoDoBotaoFinalizar() {
        // Example: with three items where the second has no result, the loop stops at it,
        // testePendente stays true and the button is hidden. With all three tested, the button
        // becomes visible.
        testePendente = false;
        for (ItemDeOrdemDeServico item : ordemDeServico.itens) {
            if (item.resultado == null) {
                testePendente = true;
                break;
            }
        }
        btnFinalizar.setVisibility(testePendente ? View.GONE : View.VISIBLE);
    }

    /**
     * Gives anonymous inner classes a way to reach the activity, since `this` inside them refers
     * to the inner class.
     */
    ItensDaOrdemDeServicoListActivity getOuter() {
        return this;
    }

    /**
     * The adapter hands group rendering to the activity and reports no children, so each item
     * appears as one row that never expands.
     */
    public  class ItemDeOrdemDeServicoAdapter extends CustomExpandableListAdapter<ItemDeOrdemDeServico> {

        ItensDaOrdemDeServicoListActivity parentAcivity;

        public ItemDeOrdemDeServicoAdapter(AppCompatActivity context) {
            super(context);
            // The cast needs the constructor to receive this activity type; any other activity
            // would throw ClassCastException.
            parentAcivity = (ItensDaOrdemDeServicoListActivity)context;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return parentAcivity.getGroupView(groupPosition, isExpanded, convertView, parent);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // With zero children reported, this is not expected to be asked for rows, and it
            // returns convertView unchanged.
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {return 0;}
    }

}

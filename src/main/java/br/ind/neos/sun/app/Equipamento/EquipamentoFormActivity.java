/*
 * Drives the form screen for adding or editing one equipment record that belongs to a customer.
 * onCreate binds the views, attaches a watcher to each input that sets that field's validity flag,
 * then reads the launching Intent. CONTEXT_SCREEN chooses edit (0) or new (1), and the JSON extras
 * "CLIENTE" and "ITEM" are deserialized into the selected customer and item. Saving needs all six
 * flags true, copies the field text into the item and sends it to the controller's insert or
 * update; cancel only finishes the activity.
 */
package br.ind.neos.sun.app.Equipamento;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.ind.neos.sun.app.ActivitySettings;
import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.DateFieldTextWatcher;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.RequiredFieldTextWatcher;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.domain.controller.EquipamentoDeClienteController;
import br.ind.neos.sun.domain.model.ClienteFast;
import br.ind.neos.sun.domain.model.EquipamentoDeCliente;
import br.ind.neos.sun.framework.Convert;
import br.ind.neos.sun.framework.Formatter;
import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;
import br.ind.neos.sun.framework.Result;
import br.ind.neos.sun.framework.ThreadHandler;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Form activity whose state is the selected customer and item, the view references, and one
 * validity flag per input that only the watchers change.
 */
public class EquipamentoFormActivity extends AppCompatActivity {
    private ClienteFast clienteSelecionado;
    private EquipamentoDeCliente itemSelecionado;
    private Context context;

    private Resources res;

    private TextView title;
    private EditText edtTipoDeEquipamento;
    private EditText edtNumeroDeSerie;
    private EditText edtNumeroDePatrimonio;
    private EditText edtFabricante;
    private EditText edtModelo;
    private EditText edtDataDeFabricacao;

    private TextView txtAvisoTipoDeEquipamento;
    private TextView txtAvisoNumeroDeSerie;
    private TextView txtAvisoNumeroDePatrimonio;
    private TextView txtAvisoFabricante;
    private TextView txtAvisoModelo;
    private TextView txtAvisoDataDeFabricacao;

    private Button btnSalvar;
    private Button btnCancelar;

    private EquipamentoDeClienteController controller;

    /**
     * The initializer of 1 is always replaced in iniciaTela, which falls back to 0 (edit) when the
     * extra is absent.
     */
    int CONTEXT_SCREEN = 1;

    /**
     * All flags start false, so an empty new form cannot be saved until every watcher reports its
     * field as valid.
     */
    private boolean edtTipoDeEquipamentoIsValid = false;
    private boolean edtNumeroDeSerieIsValid = false;
    private boolean edtNumeroDePatrimonioIsValid = false;
    private boolean edtFabricanteIsValid = false;
    private boolean edtModeloIsValid = false;
    private boolean edtDataDeFabricacaoIsValid = false;

    /**
     * Plain conjunction of the six flags: one field still false, for example the manufacture date,
     * is enough to block saving.
     */
    public boolean isFormValid(){
        return edtNumeroDeSerieIsValid
                && edtNumeroDePatrimonioIsValid
                && edtFabricanteIsValid
                && edtModeloIsValid
                && edtDataDeFabricacaoIsValid
                && edtTipoDeEquipamentoIsValid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipamento_form);
        ActivitySettings.configure(this);

        // Stays null in new mode until the save handler creates a fresh item.
        this.itemSelecionado = null;
        // Base context kept for the success toast shown after saving.
        this.context = getBaseContext();
        // Controller built on the shared AppContext, used later for insert and update.
        this.controller = new EquipamentoDeClienteController(AppContext.getInstance(getBaseContext()));

        // Must run before iniciaTela, because filling the fields in edit mode calls setText, which
        // fires the watchers registered here and so sets the flags for prefilled values.
        inicializarComponentes();

        this.res = getBaseContext().getResources();

        // Obter o Intent que iniciou esta Activity
        Intent intent = getIntent();
        // Reads mode and data from the Intent and fills the title and fields before the buttons
        // are wired.
        iniciaTela(intent);

        this.btnCancelar.setOnClickListener(btnCancelarClick);
        this.btnSalvar.setOnClickListener(btnSalvarClick);
    }

    public void inicializarComponentes(){
        this.title = findViewById(R.id.equipamentoFormActivity_title);
        this.edtTipoDeEquipamento = (EditText) findViewById(R.id.equipamentoFormActivity_edtTipoDeEquipamento);
        this.edtNumeroDeSerie = findViewById(R.id.equipamentoFormActivity_edtNumeroDeSerie);
        // Caps the serial number at 11 characters; longer typed or pasted text is cut by the
        // filter.
        this.edtNumeroDeSerie.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        this.edtNumeroDePatrimonio = findViewById(R.id.equipamentoFormActivity_edtNumeroDePatrimonio);
        this.edtFabricante = findViewById(R.id.equipamentoFormActivity_edtFabricante);
        this.edtModelo = findViewById(R.id.equipamentoFormActivity_edtModelo);
        this.edtDataDeFabricacao = findViewById(R.id.equipamentoFormActivity_edtDataDeFabricacao);

        this.txtAvisoTipoDeEquipamento = (TextView) findViewById(R.id.equipamentoFormActivity_txtAvisoTipoDeEquipamento);
        this.txtAvisoNumeroDeSerie = (TextView) findViewById(R.id.equipamentoFormActivity_txtAvisoNumeroDeSerie);
        this.txtAvisoNumeroDePatrimonio = (TextView) findViewById(R.id.equipamentoFormActivity_txtAvisoNumeroDePatrimonio);
        this.txtAvisoFabricante = (TextView) findViewById(R.id.equipamentoFormActivity_txtAvisoFabricante);
        this.txtAvisoDataDeFabricacao = (TextView) findViewById(R.id.equipamentoFormActivity_txtAvisoDataDeFabricacao);
        this.txtAvisoModelo = (TextView) findViewById(R.id.equipamentoFormActivity_txtAvisoModelo);

        this.edtTipoDeEquipamento.addTextChangedListener(new RequiredFieldTextWatcher(this.edtTipoDeEquipamento, valid -> edtTipoDeEquipamentoIsValid = valid, this.txtAvisoTipoDeEquipamento));
        this.edtNumeroDeSerie.addTextChangedListener(new RequiredFieldTextWatcher(this.edtNumeroDeSerie, valid -> edtNumeroDeSerieIsValid = valid , this.txtAvisoNumeroDeSerie));
        this.edtNumeroDePatrimonio.addTextChangedListener(new RequiredFieldTextWatcher(this.edtNumeroDePatrimonio, valid -> edtNumeroDePatrimonioIsValid = valid, this.txtAvisoNumeroDePatrimonio));
        this.edtFabricante.addTextChangedListener(new RequiredFieldTextWatcher(this.edtFabricante, valid -> edtFabricanteIsValid = valid, this.txtAvisoFabricante));
        this.edtModelo.addTextChangedListener(new RequiredFieldTextWatcher(this.edtModelo, valid -> edtModeloIsValid = valid, this.txtAvisoModelo));
        // The manufacture date uses DateFieldTextWatcher instead of the required-field watcher,
        // with an extra true argument passed to it.
        this.edtDataDeFabricacao.addTextChangedListener(new DateFieldTextWatcher(this.edtDataDeFabricacao , valid -> edtDataDeFabricacaoIsValid = valid, txtAvisoDataDeFabricacao, true));

        this.btnSalvar = findViewById(R.id.equipamentoFormActivity_btnSalvar);
        this.btnCancelar = findViewById(R.id.equipamentoFormActivity_btnCancelar);
    }

    public void gerarDadosDeTeste()
    {
    }

    public void iniciaTela(Intent intent){

        // Window resizes when the soft keyboard opens, keeping the lower fields reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        try{
            // Example: an Intent without this extra yields 0, so the screen opens in edit mode.
            this.CONTEXT_SCREEN = intent.getIntExtra("CONTEXT_SCREEN", 0);
            IJsonSerializer serializer = JsonSerializerFactory.createNew();

            TypeReference<ClienteFast> tipoCliente = new TypeReference<ClienteFast>() {};
            // The customer is read in both modes; its identity is attached to the item on save.
            clienteSelecionado = (ClienteFast) serializer.deserialize(intent.getStringExtra("CLIENTE"), tipoCliente);
            switch(CONTEXT_SCREEN) {
                case 0: // eh edicao
                    this.title.setText(R.string.txt_equipamento_title_editEquipment);
                    TypeReference<EquipamentoDeCliente> tipoItem = new TypeReference<EquipamentoDeCliente>() {};
                    itemSelecionado = (EquipamentoDeCliente) serializer.deserialize(intent.getStringExtra("ITEM"), tipoItem);
                    // When "ITEM" is missing or deserializes to null, the fields stay empty and
                    // the title still says edit.
                    if(itemSelecionado != null){
                        edtTipoDeEquipamento.setText(itemSelecionado.tipoDeEquipamento);
                        edtNumeroDeSerie.setText(itemSelecionado.numeroDeSerie);
                        edtNumeroDePatrimonio.setText(itemSelecionado.numeroDePatrimonio);
                        edtFabricante.setText(itemSelecionado.fabricante);
                        edtModelo.setText(itemSelecionado.modelo);
                        // The date is shown through Formatter.formatDate and read back on save
                        // with Convert.toDate.
                        edtDataDeFabricacao.setText(Formatter.formatDate(itemSelecionado.dataDeFabricacao));
                    }
                    break;
                case 1: // eh novo
                    this.title.setText(R.string.txt_equipamento_title_newEquipment);
                    gerarDadosDeTeste();
                    break;
            }
        }
        catch(Exception e){
            // Any failure while reading or filling shows an error with the exception text, and the
            // activity stays open.
            ShowError.show(getOuter(), getString(R.string.txt_erro_ao_preencher_a_tela) + e.toString());
        }
    }

    /**
     * Cancel finishes without saving anything.
     */
    View.OnClickListener btnCancelarClick = view -> finish();

    View.OnClickListener btnSalvarClick = view -> {

        // Blocks saving with a toast while any validity flag is false.
        if(!isFormValid()){
            Toast.makeText(getApplicationContext(), getString(R.string.txt_preencha_corretamente_os_dados), Toast.LENGTH_LONG).show();
            return;
        }

        try{
            // Only mode 1 counts as new; any other value, including 0, goes down the update path.
            boolean isNovo = (CONTEXT_SCREEN == 1);
            // In edit mode the deserialized item is reused, so fields not on this form keep the
            // values it arrived with.
            if(isNovo) { itemSelecionado = new EquipamentoDeCliente(); }

            // Links the item to the customer through idOnly(); if the customer or item is null
            // here, the exception is caught below and shown as a save error.
            itemSelecionado.cliente = clienteSelecionado.idOnly();
            itemSelecionado.tipoDeEquipamento = edtTipoDeEquipamento.getText().toString();
            itemSelecionado.numeroDeSerie = edtNumeroDeSerie.getText().toString();
            itemSelecionado.numeroDePatrimonio = edtNumeroDePatrimonio.getText().toString();
            itemSelecionado.fabricante = edtFabricante.getText().toString();
            itemSelecionado.modelo = edtModelo.getText().toString();
            // Date text is converted back to a date object; a conversion failure also ends in the
            // catch below.
            itemSelecionado.dataDeFabricacao = Convert.toDate(edtDataDeFabricacao.getText().toString());

            // The same mode test chooses insert or update.
            Result result = isNovo ? controller.insert(itemSelecionado) : controller.update(itemSelecionado);

            if(result instanceof Result.Success){
                Toast.makeText(context, isNovo ? R.string.txt_equipamento_inserido_com_sucesso : R.string.txt_equipamento_alterado_com_sucesso, Toast.LENGTH_LONG).show();
                // finish is only reached after ThreadHandler.sleep(3000) returns.
                ThreadHandler.sleep(3000);
                this.finish();
            }
            else{
                // Any result that is not Result.Success is cast to Result.Error and its error
                // message is shown, leaving the form open for another try.
                ShowError.show(getOuter(), getString(R.string.txt_erro_ao_salvar_equipamento) + ": " + ((Result.Error)result).getError().getMessage());
            }
        }
        catch(Exception e){
            // Exceptions thrown while saving are shown with the exception text and keep the form
            // open.
            ShowError.show(getOuter(), getString(R.string.txt_erro_ao_salvar_equipamento) + ": " +e.toString());
        }
    };

    /**
     * Returns this activity as the Activity argument that ShowError.show needs.
     */
    Activity getOuter(){
        return this;
    }

}

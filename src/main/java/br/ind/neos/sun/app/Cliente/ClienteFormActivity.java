/*
 * Shows a form for creating or editing one customer, either a person identified by CPF or a
 * company identified by CNPJ, and saves it through ClienteController. onCreate binds the views and
 * listeners, then iniciaTela reads the intent to choose new or edit mode; in edit mode it copies
 * the loaded record's name, document, e-mail, first two phones, first address and state into the
 * fields. Text watchers and the state spinner keep the shared validaCampos array in step with the
 * fields, and the save button builds and submits a Cliente only when all ten flags are true.
 * togleCPF and mascara switch the document field between the two kinds, then check it and rewrite
 * it with the matching punctuation. While they write, they detach the document watcher so their
 * own setText calls do not re-enter it.
 */
package br.ind.neos.sun.app.Cliente;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.ind.neos.sun.app.ActivitySettings;
import br.ind.neos.sun.app.AppContext;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.framework.ShowError;
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.domain.ApplicationConstants;
import br.ind.neos.sun.domain.controller.ClienteController;
import br.ind.neos.sun.domain.model.Cidade;
import br.ind.neos.sun.domain.model.Cliente;
import br.ind.neos.sun.domain.model.Endereco;
import br.ind.neos.sun.domain.model.EnderecoDePessoa;
import br.ind.neos.sun.domain.model.Estado;
import br.ind.neos.sun.domain.model.Telefone;
import br.ind.neos.sun.domain.model.TipoDePessoa;
import br.ind.neos.sun.framework.Result;

import java.util.ArrayList;

/**
 * The fields below are read and written by the lifecycle methods and the anonymous listeners
 * declared in this class, which share them as form state.
 */
public class ClienteFormActivity extends AppCompatActivity {

    /**
     * Base context taken in onCreate; it builds the controller and the spinner adapter and is
     * passed to every Toast shown here.
     */
    private Context context;
    /**
     * Holds the customer loaded in edit mode, or the fresh Cliente created when saving in new
     * mode; null until one of those happens.
     */
    private Cliente itemSelecionado;
    /**
     * All reads and writes of customers go through this controller, and each call returns a Result
     * that is either Success or Error.
     */
    private ClienteController controller;

    private TextView campoTitle;
    private EditText editName;
    private EditText editNomeFantasiaOuApelido;
    private EditText editEmail;
    private EditText editCpf;
    private EditText editTel1;
    private EditText editTel2;
    private EditText editLogradouro;
    private EditText editNumero;
    private EditText editComplemento;
    private EditText editBairro;
    private EditText editCEP;
    private EditText editNomeDaCidade;
    /**
     * Despite the edit prefix this is a Spinner over ApplicationConstants.ARRAY_DE_ESTADOS; its
     * listener mirrors the position into estadoSelecionado and validaCampos[8].
     */
    private Spinner editEstado;
    /**
     * The two checkboxes act as a radio pair: togleCPF disables whichever kind is active and
     * enables the other, so a tap can only switch kinds.
     */
    private CheckBox checkBoxCnpj;
    private CheckBox checkBoxCpf;
    /**
     * Each warning label below is shown while its field is empty or invalid and hidden once the
     * field passes its check.
     */
    private TextView campoNomeAviso;
    private TextView campoCpfAviso;
    private TextView campoEmailAviso;
    private TextView camporTel1Aviso;
    private TextView campoLogradouroAviso;
    private TextView campoNumeroAviso;
    private TextView campoBairroAviso;
    private TextView campoCEPAviso;
    private TextView campoCidadeAviso;
    private TextView campoEstadoAviso;

    /**
     * Starts as new mode, but iniciaTela overwrites it from the intent and defaults to
     * EDIT_CONTEXT when no extra was sent; the save handler inserts only when it equals
     * NEW_CONTEXT and updates otherwise.
     */
    private int CONTEXT_SCREEN = ApplicationConstants.NEW_CONTEXT;
    /**
     * The kind the document field currently holds; togleCPF sets it and the document watcher
     * passes it to mascara on every change.
     */
    private int statusCPF = ApplicationConstants.CPF;
    /**
     * Id of the record being edited, copied back onto itemSelecionado before an update; reset to 0
     * when iniciaTela falls back to new mode.
     */
    private int id = 0;
    /**
     * Spinner position of the chosen state, or -1 after onNothingSelected; the save handler uses
     * it to index ARRAY_DE_ESTADOS.
     */
    private int estadoSelecionado = -1;
    /**
     * One flag per required field, all of which must be true to save. The indexes are 0 name, 1
     * email, 2 phone 1, 3 street, 4 number, 5 district, 6 postal code, 7 city, 8 state and 9
     * document.
     */
    private Boolean[] validaCampos = {false, false, false, false, false, false, false, false, false, false};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cliente_form);
        ActivitySettings.configure(this);
        // The view lookups and watchers must exist before iniciaTela runs, because iniciaTela
        // writes into those views and relies on the watchers to refresh the flags.
        context = getBaseContext();
        itemSelecionado = null;
        // AppContext.getInstance gets the same base context that the Toasts use.
        controller = new ClienteController(AppContext.getInstance(context));

        iniciarComponentes();
        // The launching intent carries CONTEXT_SCREEN and, for editing, the customer ID.
        iniciaTela(getIntent());
    }

    //INICIALIZA E CONFIGURA COMPONENTES
    public void iniciarComponentes(){

        //COMPONENTES
        campoTitle = (TextView) findViewById(R.id.clienteFormActivity_Title);
        // Each watched field gets its watcher as soon as it is bound, so every later setText,
        // including those in iniciaTela, updates its flag and warning just as typing does.
        editName = (EditText) findViewById(R.id.clienteFormActivity_editName);
        editNomeFantasiaOuApelido = (EditText) findViewById(R.id.clienteFormActivity_editNomeFantasiaOuApelido);
        editName.addTextChangedListener(nameTextWatcher);
        editCpf = (EditText) findViewById(R.id.clienteFormActivity_editCPF);
        // The document watcher is detached and reattached by togleCPF and mascara whenever they
        // rewrite this field themselves.
        editCpf.addTextChangedListener(cpfTextWatcher);

        editLogradouro = (EditText) findViewById(R.id.clienteFormActivity_editLogradouro);
        editLogradouro.addTextChangedListener(logradouroTextWatcher);
        editNumero = (EditText) findViewById(R.id.clienteFormActivity_editNumero);
        editNumero.addTextChangedListener(numeroTextWatcher);
        // Complement has no watcher and no flag, so it is optional and never blocks saving.
        editComplemento = (EditText) findViewById(R.id.clienteFormActivity_editComplemento);
        editBairro = (EditText) findViewById(R.id.clienteFormActivity_editBairro);
        editBairro.addTextChangedListener(bairroTextWatcher);
        editCEP = (EditText) findViewById(R.id.clienteFormActivity_editCEP);
        editCEP.addTextChangedListener(cepTextWatcher);
        editNomeDaCidade = (EditText) findViewById(R.id.clienteFormActivity_editNomeDaCidade);
        editNomeDaCidade.addTextChangedListener(cidadeTextWatcher);

        editEmail = (EditText) findViewById(R.id.clienteFormActivity_editEmail);
        editEmail.addTextChangedListener(emailTextWatcher);
        editTel1 = (EditText) findViewById(R.id.clienteFormActivity_editPhone1);
        editTel1.addTextChangedListener(tel1TextWatcher);
        // Phone 2 is optional: it has no watcher or flag, and the save handler checks its length
        // only when it is not empty.
        editTel2 = (EditText) findViewById(R.id.clienteFormActivity_editPhone2);

        Button btnCancelar = findViewById(R.id.clienteFormActivity_btnCancelar);
        btnCancelar.setOnClickListener(btnCancelarOnClickListener);
        Button btnSalvar = findViewById(R.id.clienteFormActivity_btnSalvar);
        btnSalvar.setOnClickListener(btnSalvarOnClickListener);
        // Layout id checkBox2 is the CPF option and checkBox1 is the CNPJ option.
        checkBoxCpf = (CheckBox) findViewById(R.id.checkBox2);
        checkBoxCpf.setOnClickListener(cpfClickListener);
        checkBoxCnpj = (CheckBox) findViewById(R.id.checkBox1);
        checkBoxCnpj.setOnClickListener(cnpjClickListner);

        campoNomeAviso = (TextView)findViewById(R.id.clienteFormActivity_editNameAlert);
        campoCpfAviso = (TextView)findViewById(R.id.clienteFormActivity_editCPFAviso);
        campoEmailAviso = (TextView)findViewById(R.id.clienteFormActivity_editEmailAviso);
        camporTel1Aviso = (TextView)findViewById(R.id.clienteFormActivity_editPhone1Aviso);
        campoLogradouroAviso = (TextView)findViewById(R.id.clienteFormActivity_editLogradouroAviso);
        campoNumeroAviso = (TextView)findViewById(R.id.clienteFormActivity_editNumeroAviso);
        campoBairroAviso = (TextView)findViewById(R.id.clienteFormActivity_editBairroAviso);
        campoCEPAviso = (TextView)findViewById(R.id.clienteFormActivity_editCEPAviso);
        campoCidadeAviso = (TextView)findViewById(R.id.clienteFormActivity_editCidadeAviso);
        campoEstadoAviso = (TextView)findViewById(R.id.clienteFormActivity_editEstadoAviso);


        // The same dropdown layout is used for the closed spinner and for its list.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_dropdown_item, ApplicationConstants.ARRAY_DE_ESTADOS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        editEstado = (Spinner)findViewById(R.id.clienteFormActivity_editEstado);
        editEstado.setAdapter(adapter);
        // Position 0 counts as no state chosen, so a state is accepted only when the position is
        // greater than 0.
        editEstado.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored even for position 0 because the save handler reads this field, not the
                // spinner, to look up the state.
                estadoSelecionado = position;

                if(estadoSelecionado > 0) {
                    campoEstadoAviso.setVisibility(View.INVISIBLE);
                    validaCampos[8] = true;
                    return;
                }

                campoEstadoAviso.setVisibility(View.VISIBLE);
                validaCampos[8] = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // -1 marks no selection; flag 8 becomes false, so saving is refused before the
                // handler ever uses this value as an index.
                estadoSelecionado = -1;
                campoEstadoAviso.setVisibility(View.VISIBLE);
                validaCampos[8] = false;
            }
        });


        //DEMARCAÇÃO DO TIPO DE PESSOA - OPÇÃO DE VALOR PADRÃO - CPF
        togleCPF(ApplicationConstants.CPF);

        //PREENCHE DE INFORMAÇÃO DE TESTE
        preencherTeste1();
    }


    public void iniciaTela(Intent intent){

        // Resizing the window for the soft keyboard keeps the lower address fields reachable while
        // typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Any exception while loading or filling the form is reported in a Toast and the screen
        // stays open with whatever was filled so far.
        try
        {
            //LEITURA DO CONTEXTO INFORMADO E DO ID CASO EXISTA
            CONTEXT_SCREEN = intent.getIntExtra("CONTEXT_SCREEN", ApplicationConstants.EDIT_CONTEXT);

            // Because the default is EDIT_CONTEXT, an intent with no CONTEXT_SCREEN extra takes
            // the edit path and looks up ID, which itself defaults to 0.
            if(CONTEXT_SCREEN == ApplicationConstants.EDIT_CONTEXT)
            {
                int idCliente = intent.getIntExtra("ID", 0);

                //CONSULTA O ITEM SELECIONADO
                Result result = controller.get(idCliente);
                // On Error a Toast shows the message and itemSelecionado stays null, so control
                // falls to the else branch below and the screen becomes a new-customer form.
                if (result instanceof Result.Success){
                    itemSelecionado = (Cliente)((Result.Success)result).getData();
                }else{
                    Toast.makeText(context, "Erro ao consultar cliente: \n"+ ((Result.Error)result).getError().getMessage(), Toast.LENGTH_LONG).show();
                }

                // Only a record that was actually found keeps the screen in edit mode.
                if(itemSelecionado != null){

                    // Saved so the save handler can put the same id back on the object before
                    // calling update.
                    id = itemSelecionado.id;
                    campoTitle.setText("EDITAR CLIENTE");

                    // All flags are forced true before the fields are filled; the watchers fired
                    // by the setText calls below then recompute the flags of the watched fields
                    // from the loaded values.
                    validaCampos[0] = true;
                    validaCampos[1] = true;
                    validaCampos[2] = true;
                    validaCampos[3] = true;
                    validaCampos[4] = true;
                    validaCampos[5] = true;
                    validaCampos[6] = true;
                    validaCampos[7] = true;
                    validaCampos[8] = true;
                    validaCampos[9] = true;

                    // Warnings are hidden up front for the same reason; a watched field that loads
                    // empty shows its warning again through its watcher.
                    campoLogradouroAviso.setVisibility(View.INVISIBLE);
                    camporTel1Aviso.setVisibility(View.INVISIBLE);
                    campoEmailAviso.setVisibility(View.INVISIBLE);
                    campoCpfAviso.setVisibility(View.INVISIBLE);
                    campoNomeAviso.setVisibility(View.INVISIBLE);
                    campoNumeroAviso.setVisibility(View.INVISIBLE);
                    campoBairroAviso.setVisibility(View.INVISIBLE);
                    campoCEPAviso.setVisibility(View.INVISIBLE);
                    campoCidadeAviso.setVisibility(View.INVISIBLE);
                    campoEstadoAviso.setVisibility(View.INVISIBLE);

                    editName.setText(itemSelecionado.getNomeCompletoOuRazaoSocial());
                    editNomeFantasiaOuApelido.setText(itemSelecionado.getApelidoOuNomeFantasia());
                    editEmail.setText(itemSelecionado.email);

                    // The stored document may carry punctuation, so dots, dashes and slashes are
                    // removed before its length decides the kind.
                    String cpfCnpj = itemSelecionado.getCpfCnpj();

                    if (cpfCnpj != null){
                        cpfCnpj = cpfCnpj.replace(".", "").replace("-", "").replace("/", "");
                        // A bare 14-digit value is treated as a CNPJ, and togleCPF switches mode
                        // before the text is set so that the 18-character limit and CNPJ check
                        // apply; any other length stays in the CPF mode set by iniciarComponentes.
                        if (cpfCnpj.length() == 14){
                            togleCPF(ApplicationConstants.CNPJ);
                        }
                    }

                    // setText fires cpfTextWatcher, so the mask is reapplied and validaCampos[9]
                    // is recomputed from the loaded value.
                    editCpf.setText(cpfCnpj);

                    // numeroComDDD is shown with its parentheses and dash removed; for example,
                    // "(11)98765-4321" becomes "11987654321". Only the first two phones have
                    // fields.
                    if(itemSelecionado.telefones.size() >= 1){
                        String tel = itemSelecionado.telefones.get(0).numeroComDDD.replace("(","").replace(")","").replace("-","");
                        editTel1.setText(tel);
                    }

                    if(itemSelecionado.telefones.size() >= 2){
                        String tel2 = itemSelecionado.telefones.get(1).numeroComDDD.replace("(","").replace(")","").replace("-","");
                        editTel2.setText(tel2);
                    }

                    // Only the first address is shown; the save handler later replaces the whole
                    // list with this single address.
                    if(itemSelecionado.enderecos.size() >= 1){
                        EnderecoDePessoa endereco = itemSelecionado.enderecos.get(0);
                        editLogradouro.setText(endereco.endereco.logradouro);
                        editNumero.setText(endereco.endereco.numero);
                        editComplemento.setText(endereco.endereco.complemento);
                        editBairro.setText(endereco.endereco.bairro);
                        editCEP.setText(endereco.endereco.cep);
                        editNomeDaCidade.setText(endereco.endereco.cidade.nome);

                        // Entries in ARRAY_DE_ESTADOS are matched against the state's name and UF
                        // joined by " - ", ignoring case.
                        int i = 0;
                        // Estado não encontrado na lista seleciona a primeira posição
                        int posicao = 0;

                        // Linear scan; i counts the position of s so the first match gives the
                        // spinner index.
                        for (String s : ApplicationConstants.ARRAY_DE_ESTADOS) {

                            if(s.toUpperCase().equals((endereco.endereco.cidade.estado.nome + " - " + endereco.endereco.cidade.estado.uf).toUpperCase())){
                                posicao = i;
                                break;
                            }

                            i++;
                        }

                        // If no entry matches, position 0 is selected, which the spinner listener
                        // treats as no state chosen, so the user must pick one before saving.
                        editEstado.setSelection(posicao);
                    }
                }
                else{
                    // Record not found: the screen switches to new mode with an empty form, so a
                    // later save inserts rather than updates.
                    campoTitle.setText(R.string.txt_client_title_newClient);
                    id = 0;
                    CONTEXT_SCREEN = ApplicationConstants.NEW_CONTEXT;

                    // Flags are set true before the fields are cleared; the watched fields'
                    // watchers run again on the setText calls below.
                    validaCampos[0] = true;
                    validaCampos[1] = true;
                    validaCampos[2] = true;
                    validaCampos[3] = true;
                    validaCampos[4] = true;
                    validaCampos[5] = true;
                    validaCampos[6] = true;
                    validaCampos[7] = true;
                    validaCampos[8] = true;
                    validaCampos[9] = true;

                    editName.setText("");
                    editNomeFantasiaOuApelido.setText("");
                    editEmail.setText("");
                    editCpf.setText("");
                    editTel1.setText("");
                    editTel2.setText("");
                    editLogradouro.setText("");
                    editNumero.setText("");
                    editComplemento.setText("");
                    editBairro.setText("");
                    editCEP.setText("");
                    editNomeDaCidade.setText("");
                    // Selecting the placeholder position leaves the spinner listener to decide
                    // flag 8.
                    editEstado.setSelection(0);

                    // All warnings are hidden afterwards so the blank form opens without any
                    // warning showing.
                    campoLogradouroAviso.setVisibility(View.INVISIBLE);
                    camporTel1Aviso.setVisibility(View.INVISIBLE);
                    campoEmailAviso.setVisibility(View.INVISIBLE);
                    campoCpfAviso.setVisibility(View.INVISIBLE);
                    campoNomeAviso.setVisibility(View.INVISIBLE);
                    campoNumeroAviso.setVisibility(View.INVISIBLE);
                    campoBairroAviso.setVisibility(View.INVISIBLE);
                    campoCEPAviso.setVisibility(View.INVISIBLE);
                    campoCidadeAviso.setVisibility(View.INVISIBLE);
                    campoEstadoAviso.setVisibility(View.INVISIBLE);
                }
            }
        }
        catch (Exception e)
        {
            // e.toString gives the exception class and message.
            Toast.makeText(context, "Erro ao preencher a tela: " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }


    //LISTENER
    private View.OnClickListener cpfClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the CPF box always switches to CPF mode, which also clears any document
            // already typed.
            togleCPF(ApplicationConstants.CPF);
        }
    };

    private View.OnClickListener cnpjClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same for CNPJ: the typed document is discarded and the CNPJ length limit applies.
            togleCPF(ApplicationConstants.CNPJ);
        }
    };

    private View.OnClickListener btnCancelarOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the form without saving anything.
            finish();
        }
    };

    /**
     * Save flow: check the flags, copy the fields into a Cliente, rebuild its single address and
     * up to two phones, then insert or update and close the form on success.
     */
    private View.OnClickListener btnSalvarOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {

                // Every flag must be true; one false flag shows the fill-all-fields Toast and
                // nothing else happens.
                if(validaCampos[0] && validaCampos[1] && validaCampos[2] && validaCampos[3] && validaCampos[4]
                        && validaCampos[5] && validaCampos[6] && validaCampos[7] && validaCampos[8] && validaCampos[9]){

                    // The two booleans are exact opposites and both derive from CONTEXT_SCREEN; a
                    // new-mode save creates a new object, any other mode reuses the loaded one.
                    boolean inserir = CONTEXT_SCREEN == ApplicationConstants.NEW_CONTEXT;
                    boolean alterar = CONTEXT_SCREEN != ApplicationConstants.NEW_CONTEXT;

                    if(inserir){
                        // A fresh object, so any field not assigned below keeps the Cliente
                        // default.
                        itemSelecionado = new Cliente();
                    }else{
                        // Reusing the loaded object keeps any field this form does not edit.
                        itemSelecionado.id = id;
                    }

                    // The checked box decides which set of name and document fields is filled; the
                    // other kind's fields are nulled so the record holds one kind only.
                    if (checkBoxCnpj.isChecked())
                    {
                        itemSelecionado.tipoDePessoa = new TipoDePessoa.PessoaJuridica();
                        itemSelecionado.razaoSocial = editName.getText().toString();
                        itemSelecionado.nomeFantasia = editNomeFantasiaOuApelido.getText().toString();
                        // The document is stored as shown in the field, with its mask punctuation.
                        itemSelecionado.cnpj = editCpf.getText().toString();
                        itemSelecionado.nomeCompleto = null;
                        itemSelecionado.apelido = null;
                        itemSelecionado.cpf = null;
                    }

                    if (checkBoxCpf.isChecked())
                    {
                        itemSelecionado.tipoDePessoa = new TipoDePessoa.PessoaFisica();
                        itemSelecionado.nomeCompleto = editName.getText().toString();
                        itemSelecionado.apelido = editNomeFantasiaOuApelido.getText().toString();
                        itemSelecionado.cpf = editCpf.getText().toString();
                        itemSelecionado.razaoSocial = null;
                        itemSelecionado.nomeFantasia = null;
                        itemSelecionado.cnpj = null;
                    }

                    itemSelecionado.email = editEmail.getText().toString();

                    // The address list is rebuilt with exactly one entry; in edit mode it reuses
                    // the first existing EnderecoDePessoa so its other fields survive, and any
                    // further addresses are dropped.
                    ArrayList<EnderecoDePessoa> listaDeEnderecos = new ArrayList<EnderecoDePessoa>();
                    EnderecoDePessoa enderecoDePessoa;

                    if(inserir){
                        enderecoDePessoa = new EnderecoDePessoa();
                        enderecoDePessoa.endereco = new Endereco();
                    }else{
                        if (itemSelecionado.enderecos.isEmpty()){
                            enderecoDePessoa = new EnderecoDePessoa();
                        }else{
                            enderecoDePessoa = itemSelecionado.enderecos.get(0);
                        }

                        // A loaded entry without an Endereco gets a new one so the assignments
                        // below have a target.
                        enderecoDePessoa.endereco = enderecoDePessoa.endereco != null ? enderecoDePessoa.endereco : new Endereco();
                    }

                    enderecoDePessoa.endereco.logradouro = editLogradouro.getText().toString();
                    enderecoDePessoa.endereco.numero = editNumero.getText().toString();
                    enderecoDePessoa.endereco.complemento = editComplemento.getText().toString();
                    enderecoDePessoa.endereco.bairro = editBairro.getText().toString();
                    enderecoDePessoa.endereco.cep = editCEP.getText().toString();
                    // City and state are new objects on every save, holding only the typed city
                    // name and the state's UF; the state name is not set.
                    enderecoDePessoa.endereco.cidade = new Cidade();
                    enderecoDePessoa.endereco.cidade.nome = editNomeDaCidade.getText().toString();
                    enderecoDePessoa.endereco.cidade.estado = new Estado();
                    // The UF is the text after the dash, trimmed; for an entry such as "Sao Paulo
                    // - SP" that gives "SP".
                    enderecoDePessoa.endereco.cidade.estado.uf = ApplicationConstants.ARRAY_DE_ESTADOS[estadoSelecionado].split("-")[1].trim();

                    listaDeEnderecos.add(enderecoDePessoa);

                    itemSelecionado.enderecos = listaDeEnderecos;

                    // Each phone is normalised by trimming and removing "(", ")" and "-", then
                    // must be 10 or 11 digits. The first two digits become the area code and the
                    // rest the number; "11987654321" gives area code 11 and number "987654321".
                    ArrayList<Telefone> listaDeTelefones = new ArrayList<Telefone>();
                    Telefone telefone;
                    String numeroTelefone = null;

                    if(editTel1.getText().toString() != null){
                        numeroTelefone = editTel1.getText().toString().trim();
                    }

                    // An empty phone 1 is skipped here, although flag 2 already requires it to be
                    // non-empty.
                    if(!numeroTelefone.isEmpty()){

                        numeroTelefone = numeroTelefone.replace("(", "").replace(")", "").replace("-", "").trim();

                        if(numeroTelefone.length() == 10 || numeroTelefone.length() == 11){

                            // New mode always builds a new Telefone; edit mode reuses the loaded
                            // phone at the same position, so its other fields are kept, or builds
                            // a new one if there is none.
                            if(inserir){
                                telefone = new Telefone();
                            }else{
                                telefone = null;
                            }

                            if (alterar){
                                telefone = itemSelecionado.telefones.size() >= 1 ? itemSelecionado.telefones.get(0) : new Telefone();
                            }

                            // The country code is always set to "+55".
                            telefone.pais = "+55";
                            // Convert.toInt32 turns the two leading digits into the area code.
                            telefone.ddd = Convert.toInt32(numeroTelefone.substring(0, 2));
                            telefone.numero = numeroTelefone.substring(2, numeroTelefone.length());

                            listaDeTelefones.add(telefone);
                        }
                        else{
                            // A wrong length aborts the whole save before anything is sent, so
                            // neither the address nor the phones already copied onto the object
                            // are persisted.
                            Toast.makeText(context, "Número de telefone inválido", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    // numeroTelefone is reused for phone 2 and is overwritten with its trimmed
                    // text before any check.
                    if(editTel2.getText().toString() != null){
                        numeroTelefone = editTel2.getText().toString().trim();
                    }

                    if(!numeroTelefone.isEmpty()){

                        numeroTelefone = numeroTelefone.replace("(", "").replace(")", "").replace("-", "").trim();

                        // Same 10- or 11-digit rule as phone 1; in edit mode the loaded second
                        // phone is reused if there is one.
                        if(numeroTelefone.length() == 10 || numeroTelefone.length() == 11){

                            if(inserir){
                                telefone = new Telefone();
                            }else{
                                telefone = null;
                            }

                            if (alterar){
                                telefone = itemSelecionado.telefones.size() >= 2 ? itemSelecionado.telefones.get(1) : new Telefone();
                            }

                            telefone.pais = "+55";
                            telefone.ddd = Convert.toInt32(numeroTelefone.substring(0, 2));
                            telefone.numero = numeroTelefone.substring(2, numeroTelefone.length());
                            listaDeTelefones.add(telefone);
                        }
                        else{
                            Toast.makeText(context, "Número de telefone inválido", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    // The phone list is replaced with only the phones that passed; loaded phones
                    // beyond the second are dropped.
                    itemSelecionado.telefones = listaDeTelefones;

                    Result result;

                    // The mode chosen from CONTEXT_SCREEN picks insert or update.
                    if(inserir){
                        result = controller.insert(itemSelecionado);
                    }else{
                        result = controller.update(itemSelecionado);
                    }

                    // On success the Toast text depends on the mode and the form closes; on Error
                    // ShowError shows the controller's message and the form stays open for
                    // correction.
                    if (result instanceof Result.Success)
                    {
                        Toast.makeText(context, inserir ? R.string.txt_cliente_inserido_com_sucesso : R.string.txt_cliente_alterado_com_sucesso, Toast.LENGTH_LONG).show();
                        finish();
                    }
                    else{
                        // getOuter supplies the activity because inside this anonymous listener
                        // this refers to the listener.
                        ShowError.show(getOuter(),getString(R.string.txt_erro_ao_salvar_cliente) + ": " + ((Result.Error) result).getError().getMessage());
                    }
                }else{
                    // Reached when any one of the ten flags is false; the warning labels show
                    // which field is at fault.
                    Toast.makeText(context, "Preencha todos os campos corretamente.", Toast.LENGTH_LONG).show();
                }
            }catch (Exception ex){
                // Any exception raised while building or saving the record ends here, with the
                // form left open.
                ShowError.show(getOuter(), getString(R.string.txt_erro_ao_salvar_cliente) + ": " + ex.toString());
            }
        }
    };

    //WATCHERS
    private TextWatcher nameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Any non-empty name is accepted; there is no format or length check.
            if (s.length() > 0){
                campoNomeAviso.setVisibility(View.INVISIBLE);
                validaCampos[0] = true;
                return;
            }

            campoNomeAviso.setVisibility(View.VISIBLE);
            validaCampos[0] = false;
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    private TextWatcher cpfTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // An empty field restores the generic warning text and marks validaCampos[9] invalid.
            if (s.length() > 0)
            {
                // Every change, including each typed character, rechecks and reformats the whole
                // text; mascara detaches this watcher before rewriting, so its own setText does
                // not call back here.
                mascara(statusCPF, s);
                return;
            }

            // Only the warning text is reset here; the label's visibility is left as it was.
            campoCpfAviso.setText(ApplicationConstants.TXT_AVISO);
            validaCampos[9] = false;
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    private TextWatcher emailTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Presence check only; the address format is not validated.
            if (s.length() > 0){
                campoEmailAviso.setVisibility(View.INVISIBLE);
                validaCampos[1] = true;
                return;
            }

            campoEmailAviso.setVisibility(View.VISIBLE);
            validaCampos[1] = false;
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    private TextWatcher tel1TextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Presence check only; the digit count is checked when saving.
            if (s.length() > 0){
                camporTel1Aviso.setVisibility(View.INVISIBLE);
                validaCampos[2] = true;
                return;
            }

            camporTel1Aviso.setVisibility(View.VISIBLE);
            validaCampos[2] = false;
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    private TextWatcher logradouroTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Street name only needs to be non-empty.
            if (s.length() > 0){
                campoLogradouroAviso.setVisibility(View.INVISIBLE);
                validaCampos[3] = true;
                return;
            }

            campoLogradouroAviso.setVisibility(View.VISIBLE);
            validaCampos[3] = false;
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    private TextWatcher numeroTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The number is free text, so letters or "s/n" style values pass.
            if (s.length() > 0){
                campoNumeroAviso.setVisibility(View.INVISIBLE);
                validaCampos[4] = true;
                return;
            }

            campoNumeroAviso.setVisibility(View.VISIBLE);
            validaCampos[4] = false;
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };


    private TextWatcher bairroTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // District only needs to be non-empty.
            if (s.length() > 0){
                campoBairroAviso.setVisibility(View.INVISIBLE);
                validaCampos[5] = true;
                return;
            }

            campoBairroAviso.setVisibility(View.VISIBLE);
            validaCampos[5] = false;
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };


    private TextWatcher cepTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Any non-empty postal code passes; its digits are not checked here or when saving.
            if (s.length() > 0){
                campoCEPAviso.setVisibility(View.INVISIBLE);
                validaCampos[6] = true;
                return;
            }

            campoCEPAviso.setVisibility(View.VISIBLE);
            validaCampos[6] = false;
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    private TextWatcher cidadeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // City name only needs to be non-empty; the save handler stores it as typed.
            if (s.length() > 0){
                campoCidadeAviso.setVisibility(View.INVISIBLE);
                validaCampos[7] = true;
                return;
            }

            campoCidadeAviso.setVisibility(View.VISIBLE);
            validaCampos[7] = false;
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };


    //METODOS DE UTILIDADES

    public void togleCPF(int status){

        // Exceptions here are only logged, so the form keeps whatever state was reached.
        try
        {
            // The field is cleared with its watcher detached so the clear does not run the
            // watcher; the warning and flag 9 are set directly instead. Switching kind always
            // discards the typed document.
            campoCpfAviso.setText(ApplicationConstants.TXT_AVISO);
            campoCpfAviso.setVisibility(View.VISIBLE);
            editCpf.removeTextChangedListener(cpfTextWatcher);
            editCpf.setText("");
            editCpf.addTextChangedListener(cpfTextWatcher);
            validaCampos[9] = false;

            // The active box is disabled so tapping it again cannot undo the choice, and the other
            // box is enabled and unchecked so it can switch back.
            if(status == ApplicationConstants.CPF)
            {
                checkBoxCpf.setEnabled(false);
                checkBoxCnpj.setEnabled(true);
                checkBoxCnpj.setChecked(false);
                campoCpfAviso.setText(ApplicationConstants.TXT_AVISO);
                statusCPF = ApplicationConstants.CPF;
                // 14 characters fit a masked CPF: 11 digits plus two dots and a dash.
                editCpf.setFilters(new InputFilter[] { new InputFilter.LengthFilter(14) });
            }
            if(status == ApplicationConstants.CNPJ)
            {
                checkBoxCnpj.setChecked(true);
                checkBoxCnpj.setEnabled(false);
                checkBoxCpf.setEnabled(true);
                checkBoxCpf.setChecked(false);
                campoCpfAviso.setText(ApplicationConstants.TXT_AVISO);
                statusCPF = ApplicationConstants.CNPJ;
                // 18 characters fit a masked CNPJ: 14 digits plus two dots, a slash and a dash.
                editCpf.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
            }

            // Logs the active kind after each switch.
            Log.d("cpfStatus", Integer.toString(statusCPF));
        }
        catch(Exception ex)
        {
            Log.d("togleCPF", ex.toString());
        }
    }

    /**
     * Checks and formats the document field. Status 1 treats the text as a CPF and status 0 as a
     * CNPJ; any other value does nothing. On success the field is rewritten with its mask, the
     * warning is hidden and validaCampos[9] becomes true. On failure the CPF or CNPJ warning text
     * is shown and the flag becomes false.
     */
    public void mascara(int status, CharSequence s)
    {

        // A null sequence does nothing and leaves flag 9 as it was.
        if (s != null)
        {
            if (status == ApplicationConstants.CPF)
            {
                try
                {
                    // A throwaway Cliente is created only to reuse its CPF check on the current
                    // text.
                    Cliente cliente = new Cliente();
                    cliente.cpf = s.toString();

                    // After a pass, dots and dashes are removed and the 11 digits are regrouped
                    // 3.3.3-2; for example, "12345678909" becomes "123.456.789-09".
                    if (cliente.ValidaCPF())
                    {
                        String inteiro = s.toString().replace(".", "").replace("-", "");
                        String formatado = inteiro.substring(0, 3) + "." + inteiro.substring(3, 6) + "." + inteiro.substring(6, 9) + "-" + inteiro.substring(9, 11);
                        Log.d("Mascara", formatado);
                        // The watcher is detached around this setText; otherwise the rewrite would
                        // call mascara again.
                        editCpf.removeTextChangedListener(cpfTextWatcher);
                        editCpf.setText(formatado);
                        editCpf.addTextChangedListener(cpfTextWatcher);
                        validaCampos[9] = true;

                        campoCpfAviso.setVisibility(View.INVISIBLE);
                        return;
                    }

                    // A failed check shows the CPF-specific warning and blocks saving until the
                    // text passes.
                    campoCpfAviso.setVisibility(View.VISIBLE);
                    campoCpfAviso.setText(ApplicationConstants.TXT_CPF);
                    validaCampos[9] = false;
                }
                catch (Exception ex)
                {
                    // An exception, for example from substring on an unexpected length, is only
                    // logged and leaves flag 9 unchanged.
                    Log.d("mascara", ex.toString());
                }

                // Stops here so a CPF status never reaches the CNPJ branch.
                return;
            }

            if (status == ApplicationConstants.CNPJ)
            {
                try
                {
                    // Same approach for CNPJ: a throwaway Cliente holds the text for its
                    // validation method.
                    Cliente cliente = new Cliente();
                    cliente.cnpj = s.toString();
                    Log.d("Mascara", s.toString());

                    if (cliente.ValidaCNPJ())
                    {
                        // Dots, dashes and slashes are removed and the 14 digits are regrouped
                        // 2.3.3/4-2; for example, "11222333000181" becomes "11.222.333/0001-81".
                        String inteiro = s.toString().replace(".", "").replace("-", "").replace("/", "");
                        String formatado = inteiro.substring(0, 2) + "." + inteiro.substring(2, 5) + "." + inteiro.substring(5, 8) + "/" + inteiro.substring(8, 12) + "-" + inteiro.substring(12, 14);
                        Log.d("Mascara", formatado);
                        // Detaching the watcher around the rewrite again prevents re-entry.
                        editCpf.removeTextChangedListener(cpfTextWatcher);
                        editCpf.setText(formatado);
                        editCpf.addTextChangedListener(cpfTextWatcher);
                        validaCampos[9] = true;

                        campoCpfAviso.setVisibility(View.INVISIBLE);
                        return;
                    }

                    // The CNPJ-specific warning replaces the generic one while the text is
                    // invalid.
                    campoCpfAviso.setVisibility(View.VISIBLE);
                    campoCpfAviso.setText(ApplicationConstants.TXT_CNPJ);
                    validaCampos[9] = false;

                }
                catch (Exception ex)
                {
                    // As in the CPF branch, failures are only logged.
                    Log.d("mascara", ex.toString());
                }
            }
        }
    }

    //METODOS
    public Activity getOuter() { return this;}

    /**
     * Has an empty body, so its call at the end of iniciarComponentes leaves every field as it
     * was.
     */
    public void preencherTeste1(){
    }
}

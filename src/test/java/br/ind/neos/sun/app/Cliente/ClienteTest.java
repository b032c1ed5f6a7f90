/*
 * Exercises the client list and client form end to end, against the server that ComServidor starts
 * for each test. abrirLista logs in, keeps the main activity and the list fragment in fields, and
 * waits for the 3 clients the server starts with. Each test acts on the screens, then reads the
 * server's client collection through clientes and cliente to check what was stored. Together they
 * cover filtering, and the form's refusal of a missing state or an invalid CPF. They also cover
 * how documents and phones are formatted on save, editing that updates rather than inserts,
 * deletion, and opening the form from ClienteListActivity.
 */
package br.ind.neos.sun.app.Cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import br.ind.neos.sun.app.ComServidor;
import br.ind.neos.sun.app.MainActivity;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.Telas;

/** The client jobs, from page 1 of the main screen (ClienteListFragment) and ClienteFormActivity. */
@Config(qualifiers = "h1000dp")
public class ClienteTest extends ComServidor {

    private MainActivity main;
    private ClienteListFragment lista;

    /**
     * Must run first in each test that uses main or lista, since it is the only place that sets
     * them.
     */
    private View abrirLista() throws Exception {
        main = Telas.entrar("tecnico", "tecnico123");
        lista = Telas.fragmento(main, ClienteListFragment.class);
        esperar(() -> lista.viewModel.items.size() == 3);
        return lista.getView();
    }

    /**
     * The server's client collection as a map from id to JSON; the tests count it and read clients
     * 1 and 2 by id.
     */
    private Map<Long, ObjectNode> clientes() {
        return servidor.getStore().colecao("cliente");
    }

    /**
     * path never returns null, so a client without the field is simply skipped; the result is null
     * when no client matches.
     */
    private ObjectNode cliente(String campo, String valor) {
        return clientes().values().stream().filter(c -> valor.equals(c.path(campo).asText())).findFirst().orElse(null);
    }

    /**
     * Pressing the filter button with the current filter text reloads the list from the server;
     * the hidden progress bar marks the end of the load.
     */
    private List<String> recarregar(View raiz) throws Exception {
        raiz.findViewById(R.id.FragmentListaPadrao_btnFiltrar).performClick();
        esperar(() -> raiz.findViewById(R.id.FragmentListaPadrao_progressBar).getVisibility() == View.GONE);
        return Telas.textos(raiz);
    }

    /**
     * Fills every field the tests need except the state, which is a spinner and is set apart
     * through escolherEstado.
     */
    private static void preencher(ClienteFormActivity f, String nome, String apelido, String documento, String telefone) {
        Telas.digitar(f.findViewById(R.id.clienteFormActivity_editName), nome);
        Telas.digitar(f.findViewById(R.id.clienteFormActivity_editNomeFantasiaOuApelido), apelido);
        Telas.digitar(f.findViewById(R.id.clienteFormActivity_editCPF), documento);
        Telas.digitar(f.findViewById(R.id.clienteFormActivity_editEmail), "contato@example.com");
        Telas.digitar(f.findViewById(R.id.clienteFormActivity_editPhone1), telefone);
        Telas.digitar(f.findViewById(R.id.clienteFormActivity_editLogradouro), "Av. Brasil");
        Telas.digitar(f.findViewById(R.id.clienteFormActivity_editNumero), "500");
        Telas.digitar(f.findViewById(R.id.clienteFormActivity_editBairro), "Jardins");
        Telas.digitar(f.findViewById(R.id.clienteFormActivity_editCEP), "01400-000");
        Telas.digitar(f.findViewById(R.id.clienteFormActivity_editNomeDaCidade), "Campinas");
    }

    /**
     * Picks the entry whose text ends with the state code; the spinner is refreshed with
     * Telas.atualizar after setSelection so that the form sees the choice.
     */
    private static void escolherEstado(ClienteFormActivity f, String estado) {
        Spinner spinner = f.findViewById(R.id.clienteFormActivity_editEstado);
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).toString().endsWith(estado)) spinner.setSelection(i);
        Telas.atualizar(spinner);
    }

    @Test
    public void listaEPesquisaClientes() throws Exception {
        View raiz = abrirLista();
        List<String> textos = Telas.textos(raiz);
        assertTrue(textos.containsAll(List.of("Ana", "Clinica Vida Nova", "Hospital Santa Clara")));

        Telas.digitar(raiz.findViewById(R.id.FragmentListaPadrao_edtFiltro), "vida");
        raiz.findViewById(R.id.FragmentListaPadrao_btnFiltrar).performClick();
        esperar(() -> lista.viewModel.items.size() == 1);
        textos = Telas.textos(raiz);
        assertTrue(textos.contains("Clinica Vida Nova"));
        assertFalse(textos.contains("Ana"));
    }

    @Test
    public void cadastraPessoaFisicaEJuridicaERecusaEstadoVazioECpfInvalido() throws Exception {
        View raiz = abrirLista();
        raiz.findViewById(R.id.FragmentListaPadrao_btnNovo).performClick();
        ClienteFormActivity form = Telas.proxima(main, ClienteFormActivity.class);
        preencher(form, "Carlos Alberto Souza", "Carlos", "11144477735", "19987654321");
        form.findViewById(R.id.clienteFormActivity_btnSalvar).performClick();
        // The first save has no state chosen, so it is refused with this toast and nothing is
        // stored.
        assertEquals("Preencha todos os campos corretamente.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, clientes().size());

        escolherEstado(form, "SP");
        // With the state chosen, a CPF whose check digits are wrong is still refused, as the
        // unchanged count shows.
        Telas.digitar(form.findViewById(R.id.clienteFormActivity_editCPF), "12345678900");
        Telas.digitar(form.findViewById(R.id.clienteFormActivity_editNumero), "501");
        form.findViewById(R.id.clienteFormActivity_btnSalvar).performClick();
        assertEquals(3, clientes().size());
        Telas.digitar(form.findViewById(R.id.clienteFormActivity_editCPF), "11144477735");
        form.findViewById(R.id.clienteFormActivity_btnSalvar).performClick();
        // A finishing form means the save succeeded.
        assertTrue(form.isFinishing());
        ObjectNode pessoa = cliente("nomeCompleto", "Carlos Alberto Souza");
        // The kind of person is stored as id 1 for an individual and id 2 for a company, as the
        // second client shows.
        assertEquals(1, pessoa.path("tipoDePessoa").path("id").asInt());
        // Saving formats the CPF with dots and a dash, and wraps the phone's first two digits in
        // parentheses.
        assertEquals("111.444.777-35", pessoa.path("cpf").asText());
        assertEquals("(19)987654321", pessoa.path("telefones").path(0).path("numeroComDDD").asText());
        // The state travels nested under the first address's city, as its two-letter code.
        assertEquals("SP", pessoa.path("enderecos").path(0).path("endereco").path("cidade").path("estado").path("uf").asText());

        raiz.findViewById(R.id.FragmentListaPadrao_btnNovo).performClick();
        form = Telas.proxima(main, ClienteFormActivity.class);
        // The company reuses a valid CPF and an empty nickname, so the checkbox below must discard
        // that CPF.
        preencher(form, "Laboratorio Exame Ltda", "", "11144477735", "1933334444");
        escolherEstado(form, "RJ");
        // Switching to CNPJ clears the valid CPF, so the form is refused until a CNPJ is typed.
        form.findViewById(R.id.checkBox1).performClick();
        form.findViewById(R.id.clienteFormActivity_btnSalvar).performClick();
        // Still 4 clients: the company save was refused.
        assertEquals(4, clientes().size());
        Telas.digitar(form.findViewById(R.id.clienteFormActivity_editCPF), "11222333000181");
        form.findViewById(R.id.clienteFormActivity_btnSalvar).performClick();
        // A company's name is stored as razaoSocial, while an individual's goes to nomeCompleto.
        ObjectNode empresa = cliente("razaoSocial", "Laboratorio Exame Ltda");
        assertEquals(2, empresa.path("tipoDePessoa").path("id").asInt());
        assertEquals("11.222.333/0001-81", empresa.path("cnpj").asText());

        // After a reload the individual shows under the nickname, and the company with an empty
        // nickname under its company name.
        List<String> textos = recarregar(raiz);
        assertTrue(textos.containsAll(List.of("Carlos", "Laboratorio Exame Ltda")));
    }

    @Test
    public void editaUmClienteSemCriarOutro() throws Exception {
        View raiz = abrirLista();
        Telas.expandir(raiz.findViewById(R.id.FragmentListaPadrao_lista), "Ana");
        raiz.findViewById(R.id.FragmentListaPadrao_btnEditar).performClick();
        ClienteFormActivity form = Telas.proxima(main, ClienteFormActivity.class);
        // Refreshes the whole form once after opening, before any field is typed into.
        Telas.atualizar(form.getWindow().getDecorView());
        Telas.digitar(form.findViewById(R.id.clienteFormActivity_editEmail), "ana.nova@example.com");
        form.findViewById(R.id.clienteFormActivity_btnSalvar).performClick();
        assertTrue(form.isFinishing());
        // Same count and the same client 1 with the new email and its name unchanged: the edit
        // updated the record instead of inserting one.
        assertEquals(3, clientes().size());
        assertEquals("ana.nova@example.com", clientes().get(1L).path("email").asText());
        assertEquals("Ana Paula Ferreira", clientes().get(1L).path("nomeCompleto").asText());
        recarregar(raiz);
        // A reload collapses the list, so the item is expanded again to reveal its email line.
        Telas.expandir(raiz.findViewById(R.id.FragmentListaPadrao_lista), "Ana");
        assertTrue(Telas.textos(raiz).contains("E-mail: ana.nova@example.com"));
    }

    @Test
    public void excluiUmCliente() throws Exception {
        View raiz = abrirLista();
        Telas.expandir(raiz.findViewById(R.id.FragmentListaPadrao_lista), "Clinica Vida Nova");
        raiz.findViewById(R.id.FragmentListaPadrao_btnExcluir).performClick();
        Telas.confirmar();

        // After confirming, the collection drops from 3 to 2 and the client is absent from both
        // the server and the list.
        assertEquals(2, clientes().size());
        assertEquals(null, cliente("apelidoOuNomeFantasia", "Clinica Vida Nova"));
        assertFalse(Telas.textos(raiz).contains("Clinica Vida Nova"));
    }

    @Test
    public void listaDeClientesAbreOFormularioParaIncluirOuParaAlterar() throws Exception {
        // Logs in through the controller alone, without the main screen, so ClienteListActivity
        // can be built on its own.
        login("tecnico", "tecnico123");
        ClienteListActivity tela = Robolectric.buildActivity(ClienteListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClienteListActivity.class)).setup().get();
        esperar(() -> tela.viewModel.items.size() == 3);
        tela.findViewById(R.id.ActivityListaPadrao_btnNovo).performClick();
        ClienteFormActivity novo = Telas.proxima(tela, ClienteFormActivity.class);
        // A new client gets the title from the string resource and an empty name.
        assertEquals(novo.getString(R.string.txt_client_title_newClient), titulo(novo));
        assertEquals("", ((TextView) novo.findViewById(R.id.clienteFormActivity_editName)).getText().toString());

        Telas.expandir(tela.findViewById(R.id.ActivityListaPadrao_lista), "Hospital Santa Clara");
        tela.findViewById(R.id.ActivityListaPadrao_btnEditar).performClick();
        ClienteFormActivity edicao = Telas.proxima(tela, ClienteFormActivity.class);
        assertEquals("EDITAR CLIENTE", titulo(edicao));
        Telas.digitar(edicao.findViewById(R.id.clienteFormActivity_editName), "Hospital Santa Clara Ltda");
        edicao.findViewById(R.id.clienteFormActivity_btnSalvar).performClick();
        assertEquals(3, clientes().size());
        // Hospital Santa Clara is client 2 and a company, so the renamed name lands in razaoSocial
        // with no client added.
        assertEquals("Hospital Santa Clara Ltda", clientes().get(2L).path("razaoSocial").asText());
    }

    private static String titulo(ClienteFormActivity form) {
        return ((TextView) form.findViewById(R.id.clienteFormActivity_Title)).getText().toString();
    }
}

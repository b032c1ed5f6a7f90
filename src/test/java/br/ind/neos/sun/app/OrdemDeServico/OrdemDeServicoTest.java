/*
 * Runs each service-order job through the real screens against the test server. The jobs are
 * listing and paging, searching, creating and editing orders through lookup screens, deleting,
 * discarding and finishing tests, releasing, downloading PDFs, and moving an order to and from the
 * device. Robolectric does not launch screens started for a result. So abrir builds the started
 * screen from the caller's pending intent, and devolver hands its result back. Every child screen
 * opened here goes through that pair. Assertions read the store for what was saved and use numeros
 * for the order ids the list shows, top to bottom. OrdemDeServicoRegrasTest reuses the static
 * helpers.
 */
package br.ind.neos.sun.app.OrdemDeServico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import br.ind.neos.sun.app.Cliente.ClienteListActivity;
import br.ind.neos.sun.app.ComServidor;
import br.ind.neos.sun.app.Ensaio.DescartarEnsaioActivity;
import br.ind.neos.sun.app.Equipamento.EquipamentoDeClienteListActivity;
import br.ind.neos.sun.app.MainActivity;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.Sequencia.ase.SequenciaAseListActivity;
import br.ind.neos.sun.app.TipoDeEquipamento.TipoDeEquipamentoListActivity;
import br.ind.neos.sun.app.Telas;
import br.ind.neos.sun.app.UsuarioDeEmpresa.UsuarioDeEmpresaListActivity;
import br.ind.neos.sun.app.data.EnsaioOfflineRepository;
import br.ind.neos.sun.devices.ape.TesteAPE;
import br.ind.neos.sun.devices.ase.TesteASE;
import br.ind.neos.sun.devices.mdc.TesteMDC;
import br.ind.neos.sun.domain.controller.OrdemDeServicoController;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.OrdemDeServico;
import br.ind.neos.sun.domain.model.ResultadoDeTesteDeOrdemDeServico;
import br.ind.neos.sun.stubs.Store;

/** The service-order jobs, each run from the main screen against the REST stand-in. */
@Config(qualifiers = "w480dp-h2000dp")
public class OrdemDeServicoTest extends ComServidor {

    @Test
    public void listaPaginaECarregaMais() throws Exception {
        // Adds twenty situation-1 orders with no items. Coming after the four stored orders, they
        // take ids 5 to 24.
        for (int i = 0; i < 20; i++)
            servidor.getStore().inserir("ordemdeservico", (ObjectNode) Store.JSON.readTree(
                    "{\"situacao\":{\"id\":1,\"descricao\":\"Cadastrada\"},\"equipamentoSobTeste\":{},\"itens\":[]}"));
        MainActivity a = principal("tecnico");
        esperar(() -> numeros(a).size() == 20);
        assertEquals(20, numeros(a).size());
        // The list is newest first, so order 24 heads the first page of 20.
        assertEquals(24, (int) numeros(a).get(0));
        View carregarMais = a.findViewById(R.id.OrdemDeServicoListActivity_btnCarregarMais);
        assertEquals(View.VISIBLE, carregarMais.getVisibility());
        carregarMais.performClick();
        esperar(() -> numeros(a).size() == 22);
        // The second page holds the two older situation-1 orders, 4 then 1. Being shorter than 20,
        // it hides the button.
        assertEquals(List.of(4, 1), numeros(a).subList(20, 22));
        assertEquals(View.GONE, carregarMais.getVisibility());
    }

    @Test
    public void pesquisaPorTextoPorNumeroEFiltraPorSituacao() throws Exception {
        MainActivity a = principal("tecnico");
        esperar(() -> numeros(a).size() == 2);
        a.findViewById(R.id.OrdemDeServicoListActivity_btnMostrarFiltro).performClick();
        EditText filtro = a.findViewById(R.id.OrdemDeServicoListActivity_edId);
        filtro.setText("df2020001");
        a.findViewById(R.id.OrdemDeServicoListActivity_btnFiltrarOS).performClick();
        // A lowercase serial finds order 1 only, so the text search ignores case.
        esperar(() -> numeros(a).equals(List.of(1)));
        assertEquals(List.of(1), numeros(a));
        filtro.setText("4");
        a.findViewById(R.id.OrdemDeServicoListActivity_btnFiltrarOS).performClick();
        esperar(() -> numeros(a).equals(List.of(4)));
        // Typing a number searches by order id.
        assertEquals(List.of(4), numeros(a));
        filtro.setText("");
        ((Spinner) a.findViewById(R.id.OrdemDeServicoListActivity_edt_situacao)).setSelection(2);
        // With the text cleared, spinner position 2 alone decides the list, which then shows only
        // order 3.
        esperar(() -> numeros(a).equals(List.of(3)));
        assertEquals(List.of(3), numeros(a));
    }

    @Test
    public void criaUmaOrdemComSeusUsuariosClienteEquipamentoESequencia() throws Exception {
        MainActivity a = principal("tecnico");
        esperar(() -> numeros(a).size() == 2);
        a.findViewById(R.id.OrdemDeServicoListActivity_btnNovo).performClick();
        Activity form = abrir(a, OrdemDeServicoFormActivity.class);
        escolher(form, R.id.ordemDeServicoFormActivity_btn_search_usuarioExecutor, UsuarioDeEmpresaListActivity.class, "Joao Carlos da Silva");
        escolher(form, R.id.ordemDeServicoFormActivity_btn_search_usuarioResponsavel, UsuarioDeEmpresaListActivity.class, "Paulo Lima");
        escolher(form, R.id.ordemDeServicoFormActivity_btn_search_cliente, ClienteListActivity.class, "Clinica Vida Nova");
        // escolher returns how many rows the lookup listed. The equipment lookup lists one row,
        // limited to the client chosen just before.
        assertEquals(1, escolher(form, R.id.ordemDeServicoFormActivity_btn_search_equipamentoDeCliente, EquipamentoDeClienteListActivity.class, "BE5521"));
        form.findViewById(R.id.ordemDeServicoFormActivity_btnAdicionarSequencia).performClick();
        Activity adicionar = abrir(form, AdicionarSequenciaActivity.class);
        escolher(adicionar, R.id.AdicionarSequenciaActivity_btn_search_tipoDeAnalisador, TipoDeEquipamentoListActivity.class, "ASE100");
        escolher(adicionar, R.id.AdicionarSequenciaActivity_btn_search_sequencia, SequenciaAseListActivity.class, "Seguranca eletrica");
        adicionar.findViewById(R.id.AdicionarSequenciaActivity_btnSalvar).performClick();
        // The sequence joins the order only once devolver returns the child screen's result to the
        // form.
        devolver(form, adicionar);
        form.findViewById(R.id.ordemDeServicoFormActivity_btnSalvar).performClick();
        devolver(a, form);

        // The new order gets id 5 and situation 1. Each id checked below is the stored record for
        // one of the lookup picks.
        ObjectNode os = servidor.getStore().get("ordemdeservico", 5);
        assertEquals(1, os.path("situacao").path("id").asInt());
        assertEquals(1, os.path("usuarioExecutor").path("id").asInt());
        assertEquals(3, os.path("usuarioResponsavel").path("id").asInt());
        assertEquals(3, os.path("cliente").path("id").asInt());
        assertEquals("BE5521", os.path("equipamentoSobTeste").path("numeroDeSerie").asText());
        // Sequence 6 and equipment type 144 are the records the ASE100 and Seguranca eletrica
        // picks resolve to.
        assertEquals(6, os.path("itens").path(0).path("sequencia").path("id").asInt());
        assertEquals(144, os.path("itens").path(0).path("tipoDeEquipamento").path("id").asInt());
        esperar(() -> numeros(a).size() == 3);
        // Newest first, so the new order 5 comes before 4 and 1.
        assertEquals(List.of(5, 4, 1), numeros(a));
    }

    @Test
    public void alteraDataESequenciasDeUmaOrdem() throws Exception {
        MainActivity a = principal("tecnico");
        esperar(() -> numeros(a).size() == 2);
        expandir(a, 4);
        // btn1 opens the edit form for the selected order 4.
        a.findViewById(R.id.OrdemDeServicoListActivity_btn1).performClick();
        Activity form = abrir(a, OrdemDeServicoFormActivity.class);
        ((EditText) form.findViewById(R.id.ordemDeServicoFormActivity_edt_dataDeAgendamento)).setText("10/07/2025");
        form.findViewById(R.id.ordemDeServicoFormActivity_btn_search_equipamentoDeCliente).performClick();
        // The equipment lookup lists two rows for order 4's client.
        assertEquals(2, escolher(form, R.id.ordemDeServicoFormActivity_btn_search_equipamentoDeCliente, EquipamentoDeClienteListActivity.class, "MM7781"));
        ListView sequencias = form.findViewById(R.id.ordemDeServicoFormActivity_listaSequencias);
        // Builds the second sequence row and presses its delete button, leaving only item 14.
        sequencias.getAdapter().getView(1, null, sequencias).findViewById(R.id.fragment_sequencia_de_os_lista_btnExcluir).performClick();
        form.findViewById(R.id.ordemDeServicoFormActivity_btnSalvar).performClick();
        devolver(a, form);

        ObjectNode os = servidor.getStore().get("ordemdeservico", 4);
        assertEquals(1, os.path("itens").size());
        assertEquals(14, os.path("itens").path(0).path("id").asInt());
        // The date is typed day first and stored in year-month-day form.
        assertTrue(os.path("dataDeAgendamento").asText().startsWith("2025-07-10"));
        // The list refreshes only after the form returns, so the test waits until the first row
        // holds one item.
        esperar(() -> numeros(a).size() == 2 && ((OrdemDeServico) lista(a).getExpandableListAdapter().getGroup(0)).itens.size() == 1);
        assertEquals(1, ((OrdemDeServico) lista(a).getExpandableListAdapter().getGroup(0)).itens.size());
    }

    @Test
    public void excluiUmaOrdemCadastrada() throws Exception {
        MainActivity a = principal("tecnico");
        esperar(() -> numeros(a).size() == 2);
        expandir(a, 1);
        // Expanding 1 and then 4 leaves 4 as the selection, so delete acts on it.
        expandir(a, 4);
        a.findViewById(R.id.OrdemDeServicoListActivity_btnExcluir).performClick();
        Telas.confirmar();
        assertNull(servidor.getStore().get("ordemdeservico", 4));
        assertEquals(List.of(1), numeros(a));
    }

    @Test
    public void abreOsEnsaiosEDescartaUmResultadoComMotivo() throws Exception {
        resultadoNoServidor(4, 0);
        MainActivity a = principal("tecnico");
        esperar(() -> numeros(a).size() == 2);
        // The ensaios button stays hidden until a row is selected.
        assertEquals(View.GONE, a.findViewById(R.id.OrdemDeServicoListActivity_btn2).getVisibility());
        expandir(a, 4);
        a.findViewById(R.id.OrdemDeServicoListActivity_btn2).performClick();
        ItensDaOrdemDeServicoListActivity itens = abrir(a, ItensDaOrdemDeServicoListActivity.class);
        // The untested item 1 offers executar, while the tested item 0 offers descartar.
        assertEquals(View.VISIBLE, linha(itens, 1).findViewById(BTN_EXECUTAR).getVisibility());
        linha(itens, 0).findViewById(BTN_DESCARTAR).performClick();
        DescartarEnsaioActivity descartar = abrir(itens, DescartarEnsaioActivity.class);
        ((EditText) descartar.findViewById(R.id.descartarEnsaioActivity_edtMotivo)).setText("Cabo solto");
        descartar.findViewById(R.id.descartarEnsaioActivity_btnConfirmar).performClick();
        devolver(itens, descartar);

        // The discard clears item 0's result on the server and records the reason in the descarte
        // collection. The row then offers executar again.
        assertTrue(servidor.getStore().get("ordemdeservico", 4).path("itens").path(0).path("resultado").isNull());
        assertEquals("Cabo solto", servidor.getStore().colecao("descarte").values().iterator().next().path("motivo").asText());
        assertEquals(View.VISIBLE, linha(itens, 0).findViewById(BTN_EXECUTAR).getVisibility());
    }

    @Test
    public void finalizaComTemperaturaUmidadeELocalExigidos() throws Exception {
        resultadoNoServidor(4, 0);
        // With both of order 4's items carrying results, the finish button is shown.
        resultadoNoServidor(4, 1);
        MainActivity a = principal("tecnico");
        esperar(() -> numeros(a).size() == 2);
        expandir(a, 4);
        a.findViewById(R.id.OrdemDeServicoListActivity_btn2).performClick();
        ItensDaOrdemDeServicoListActivity itens = abrir(a, ItensDaOrdemDeServicoListActivity.class);
        View finalizar = itens.findViewById(R.id.ItemDeOrdemDeServicoListActivity_btn1);
        assertEquals(View.VISIBLE, finalizar.getVisibility());
        ((EditText) itens.findViewById(R.id.ItemDeOrdemDeServicoListActivity_edtTemperatura)).setText("23");
        ((EditText) itens.findViewById(R.id.ItemDeOrdemDeServicoListActivity_edtUmidade)).setText("55");
        finalizar.performClick();
        // Without a location, a dialog asks for one and the order stays in situation 1.
        assertEquals(itens.getString(R.string.txt_informe_o_local_do_ensaio), Telas.mensagemDoDialogo());
        assertEquals(1, situacaoNoServidor(4));
        ((EditText) itens.findViewById(R.id.ItemDeOrdemDeServicoListActivity_edtLocalEnsaio)).setText("Sala 2");
        finalizar.performClick();
        Telas.confirmar();
        devolver(a, itens);

        ObjectNode os = servidor.getStore().get("ordemdeservico", 4);
        assertEquals(2, os.path("situacao").path("id").asInt());
        assertEquals("23", os.path("temperatura").asText());
        assertEquals("55", os.path("umidade").asText());
        // The location is stored upper-cased, so Sala 2 becomes SALA 2. Temperature and humidity
        // keep the typed text.
        assertEquals("SALA 2", os.path("localEnsaio").asText());
        // The finished order 4 leaves the situation-1 list, so only order 1 remains.
        esperar(() -> numeros(a).equals(List.of(1)));
        assertEquals(List.of(1), numeros(a));
    }

    @Test
    public void responsavelLiberaUmaOrdemExecutada() throws Exception {
        MainActivity a = principal("gerente");
        esperar(() -> numeros(a).equals(List.of(2)));
        expandir(a, 2);
        a.findViewById(R.id.OrdemDeServicoListActivity_btn3).performClick();
        Telas.confirmar();
        // After confirmation, order 2 moves from situation 2 to 3 and drops out of the gerente's
        // list.
        assertEquals(3, situacaoNoServidor(2));
        esperar(() -> numeros(a).isEmpty());
        assertEquals(List.of(), numeros(a));
    }

    @Test
    public void baixaRelatorioECertificadoEAbreOsPdfs() throws Exception {
        // On a device the public Downloads folder lies in the external storage that file_paths.xml shares
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Setting the external storage root to the Downloads folder's parent makes the provider's
        // external path cover the folder where the PDFs land.
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        MainActivity a = principal("tecnico");
        esperar(() -> numeros(a).size() == 2);
        ((Spinner) a.findViewById(R.id.OrdemDeServicoListActivity_edt_situacao)).setSelection(2);
        // Spinner position 2 lists only order 3.
        esperar(() -> numeros(a).equals(List.of(3)));
        expandir(a, 3);
        for (int botao : new int[]{R.id.fragment_ordem_de_servico_lista_detalhe_btnRelatorio, R.id.fragment_ordem_de_servico_lista_detalhe_btnCertificado}) {
            a.findViewById(botao).performClick();
            // Each button starts a view intent for a PDF served through the app's file provider.
            // The path is external, then Download, then the file name, which ends in the order
            // number padded to eight digits.
            Intent ver = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, ver.getAction());
            assertEquals("application/pdf", ver.getType());
            assertEquals("br.ind.neos.sun.app.appfileprovider", ver.getData().getAuthority());
            assertEquals("/external/Download/" + ver.getData().getLastPathSegment(), ver.getData().getPath());
            assertTrue(ver.getData().getLastPathSegment().endsWith("_00000003.PDF"));
            byte[] pdf = Files.readAllBytes(new File(downloads, ver.getData().getLastPathSegment()).toPath());
            // The file in Downloads must begin with the PDF header bytes.
            assertEquals("%PDF", new String(pdf, 0, 4));
        }
    }

    @Test
    public void guardaUmaOrdemNoDispositivoEDevolveComOsResultados() throws Exception {
        MainActivity a = principal("tecnico");
        esperar(() -> numeros(a).size() == 2);
        expandir(a, 1);
        // For an order that lives on the server, btn4 saves it to the device. Once the copy
        // exists, its label reads upload.
        TextView offline = a.findViewById(R.id.OrdemDeServicoListActivity_btn4);
        offline.performClick();
        esperar(() -> numeros(a).size() == 2 && ordem(a, 1).offline);
        assertEquals(List.of(4, 1), numeros(a));
        // With a device copy in the list, load more stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.OrdemDeServicoListActivity_btnCarregarMais).getVisibility());
        TextView numero = grupo(a, 1).findViewById(R.id.fragment_ordem_de_servico_lista_grupo_txtNumero);
        // An offline order's number is drawn in the color #ff8000.
        assertEquals(Color.parseColor("#ff8000"), numero.getCurrentTextColor());
        EnsaioOfflineRepository repositorio = new EnsaioOfflineRepository(appContext, EnsaioOffline.class);
        EnsaioOffline copia = repositorio.get(1);
        // The saved copy carries one ASE sequence.
        assertEquals(1, copia.sequenciasASE.size());
        // What running the APE (item 9) and MDC (item 11) items on the device leaves in the copy
        TesteAPE ape = new TesteAPE();
        ape.testGroup = 9;
        copia.testesAPE.add(ape);
        TesteMDC mdc = new TesteMDC();
        mdc.testGroup = 11;
        copia.testesMDC.add(mdc);
        // Item indexes start at 0, so indexes 8 and 10 hold items 9 and 11, which the tests'
        // testGroup values point at.
        copia.ordemDeServico.itens.get(8).resultado = new ResultadoDeTesteDeOrdemDeServico();
        copia.ordemDeServico.itens.get(10).resultado = new ResultadoDeTesteDeOrdemDeServico();
        repositorio.save(copia);

        expandir(a, 1);
        assertEquals(a.getString(R.string.txt_upload), offline.getText().toString());
        offline.performClick();
        Telas.confirmar();
        // Once the upload is confirmed, the device copy is removed and the results and test
        // records reach the server.
        assertNull(repositorio.get(1));
        assertTrue(servidor.getStore().get("ordemdeservico", 1).path("itens").path(8).path("resultado").isObject());
        assertTrue(servidor.getStore().get("ordemdeservico", 1).path("itens").path(10).path("resultado").isObject());
        assertEquals(9, servidor.getStore().colecao("testeape").values().iterator().next().path("testGroup").asInt());
        assertEquals(11, servidor.getStore().colecao("testemdc").values().iterator().next().path("testGroup").asInt());
        // After the reload, order 1 shows as a server order again.
        esperar(() -> numeros(a).size() == 2 && !ordem(a, 1).offline);
    }

    @Test
    public void descartaNoDispositivoUmResultadoDeOrdemOffline() throws Exception {
        login("tecnico", "tecnico123");
        EnsaioOfflineRepository repositorio = new EnsaioOfflineRepository(appContext, EnsaioOffline.class);
        OrdemDeServicoController controller = new OrdemDeServicoController(appContext, repositorio);
        // Order 4 is put on the device through the controller. It then gets an ASE test for item
        // 14 and a result on its first item, as a run would leave it.
        controller.salvarOffline(controller.get(4).getData());
        EnsaioOffline copia = repositorio.get(4);
        copia.testesASE.add(testeAse(14));
        copia.ordemDeServico.itens.get(0).resultado = new ResultadoDeTesteDeOrdemDeServico();
        repositorio.save(copia);

        MainActivity a = principal("tecnico");
        esperar(() -> numeros(a).equals(List.of(1, 4)));
        expandir(a, 4);
        a.findViewById(R.id.OrdemDeServicoListActivity_btn2).performClick();
        ItensDaOrdemDeServicoListActivity itens = abrir(a, ItensDaOrdemDeServicoListActivity.class);
        // For an offline order, discard asks only for confirmation and changes only the device
        // copy. The server's descarte collection stays empty.
        linha(itens, 0).findViewById(BTN_DESCARTAR).performClick();
        Telas.confirmar();

        copia = repositorio.get(4);
        assertTrue(copia.testesASE.isEmpty());
        assertNull(copia.ordemDeServico.itens.get(0).resultado);
        assertEquals(View.VISIBLE, linha(itens, 0).findViewById(BTN_EXECUTAR).getVisibility());
        assertTrue(servidor.getStore().colecao("descarte").isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    static final int BTN_EXECUTAR = R.id.fragment_item_de_ordem_de_servico_lista_grupo_btnExecutar;
    static final int BTN_DESCARTAR = R.id.fragment_item_de_ordem_de_servico_lista_grupo_btnDescartar;

    /** Gives the order's item the result a test run leaves on the server. */
    private void resultadoNoServidor(int os, int item) {
        // Order 2's first item serves as the sample result. deepCopy keeps the target from sharing
        // the node with order 2.
        JsonNode resultado = servidor.getStore().get("ordemdeservico", 2).path("itens").path(0).path("resultado").deepCopy();
        ((ObjectNode) servidor.getStore().get("ordemdeservico", os).path("itens").get(item)).set("resultado", resultado);
    }

    private int situacaoNoServidor(int os) {
        return servidor.getStore().get("ordemdeservico", os).path("situacao").path("id").asInt();
    }

    static TesteASE testeAse(int item) {
        TesteASE teste = new TesteASE();
        teste.testGroup = item;
        return teste;
    }

    static View linha(ItensDaOrdemDeServicoListActivity itens, int posicao) {
        ExpandableListView lista = itens.findViewById(R.id.ItemDeOrdemDeServicoListActivity_lista);
        // Builds a fresh group view from the adapter instead of finding the row on screen, so it
        // reflects the adapter's current data.
        return lista.getExpandableListAdapter().getGroupView(posicao, false, null, lista);
    }

    static OrdemDeServico ordem(MainActivity a, int numero) {
        // Maps an order number to its list position through numeros.
        return (OrdemDeServico) lista(a).getExpandableListAdapter().getGroup(numeros(a).indexOf(numero));
    }

    static View grupo(MainActivity a, int numero) {
        return lista(a).getExpandableListAdapter().getGroupView(numeros(a).indexOf(numero), false, null, lista(a));
    }

    /** Opens the screen the caller has just started for a result, with the caller's intent. */
    static <T extends Activity> T abrir(Activity pai, Class<T> tela) {
        // Peeking leaves the intent queued, so devolver can take it later. The class check fails
        // at once if a different screen was started.
        Intent intent = shadowOf(pai).peekNextStartedActivityForResult().intent;
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    /** Hands the finished screen's result back to the caller that started it. */
    static void devolver(Activity pai, Activity filho) {
        assertTrue(filho.isFinishing());
        Intent intent = shadowOf(pai).getNextStartedActivityForResult().intent;
        // Delivers the child's result code and data to the parent, then refreshes the parent's
        // views so the change shows.
        shadowOf(pai).receiveResult(intent, shadowOf(filho).getResultCode(), shadowOf(filho).getResultIntent());
        Telas.atualizar(pai.getWindow().getDecorView());
    }

    /** Clicks a lookup button, picks the row showing the text in the search screen it opens, and returns it. */
    /** Picks the row with the text on the lookup the button opens; gives the number of rows it listed. */
    static int escolher(Activity pai, int botao, Class<? extends Activity> tela, String texto) throws InterruptedException {
        pai.findViewById(botao).performClick();
        Activity busca = abrir(pai, tela);
        ExpandableListView lista = busca.findViewById(R.id.ActivityListaPadrao_lista);
        // Waits until a row shows the text, because the lookup loads after it opens. The row count
        // is read before expanding, and expanding is what picks the row.
        esperar(() -> posicao(lista, texto) >= 0);
        int linhas = lista.getExpandableListAdapter().getGroupCount();
        lista.expandGroup(posicao(lista, texto));
        devolver(pai, busca);
        return linhas;
    }

    static int posicao(ExpandableListView lista, String texto) {
        ExpandableListAdapter adapter = lista.getExpandableListAdapter();
        // Before the first load the adapter is null, which gives -1, so the wait goes on.
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++)
            if (textos(adapter.getGroupView(i, false, null, lista)).contains(texto)) return i;
        return -1;
    }

    /**
     * Joins the text of every TextView in the tree, depth first, each followed by a newline.
     * contains can then match part of any single label.
     */
    static String textos(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(textos(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Taps the order's row, which expands it and selects it. */
    static void expandir(MainActivity a, int numero) {
        // Expands the row at the order's position in numeros and refreshes the list so the
        // selection takes effect.
        lista(a).expandGroup(numeros(a).indexOf(numero));
        Telas.atualizar(lista(a));
    }

    /** Logs in and opens the main screen; the situation filter starts from the user's default. */
    private MainActivity principal(String usuario) throws InterruptedException {
        OrdemDeServicoListaPadraoFragment.situacao = null;
        login(usuario, usuario + "123");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        esperar(() -> a.findViewById(R.id.OrdemDeServicoListActivity_lista) != null);
        return a;
    }

    static ExpandableListView lista(Activity a) {
        return a.findViewById(R.id.OrdemDeServicoListActivity_lista);
    }

    /** Numbers of the orders the list shows, in order. */
    static List<Integer> numeros(MainActivity a) {
        List<Integer> numeros = new ArrayList<>();
        ExpandableListAdapter adapter = lista(a).getExpandableListAdapter();
        // Each group is an OrdemDeServico, and its id is the order number.
        for (int i = 0; i < adapter.getGroupCount(); i++) numeros.add(((OrdemDeServico) adapter.getGroup(i)).id);
        return numeros;
    }
}

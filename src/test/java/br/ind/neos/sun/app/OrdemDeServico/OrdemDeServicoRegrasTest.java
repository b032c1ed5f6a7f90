/*
 * Checks the rules the service-order screens rest on. The first rule is which row buttons an order
 * gets, given its situation and the user's role. The others are how offline copies merge into a
 * list fetched from the server, and how discarding an item's result changes only that item's
 * offline data. UI checks go through principal, which clears the shared situation filter, logs in
 * and waits for the order list. They also use the list helpers from OrdemDeServicoTest. The
 * controller checks build an OrdemDeServicoController directly over the offline repository.
 */
package br.ind.neos.sun.app.OrdemDeServico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static br.ind.neos.sun.app.OrdemDeServico.OrdemDeServicoTest.expandir;
import static br.ind.neos.sun.app.OrdemDeServico.OrdemDeServicoTest.numeros;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.ind.neos.sun.app.ComServidor;
import br.ind.neos.sun.app.MainActivity;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.controller.LoginController;
import br.ind.neos.sun.app.data.EnsaioOfflineRepository;
import br.ind.neos.sun.devices.mdc.TesteMDC;
import br.ind.neos.sun.domain.controller.OrdemDeServicoController;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.ItemDeOrdemDeServico;
import br.ind.neos.sun.domain.model.OrdemDeServico;
import br.ind.neos.sun.domain.model.ResultadoDeTesteDeOrdemDeServico;
import br.ind.neos.sun.domain.model.TipoDeEquipamento;
import br.ind.neos.sun.framework.GetResponse;
import br.ind.neos.sun.framework.Result;

/** The rules the service-order jobs rest on: row buttons by situation and role, offline merge, offline copy and discard. */
@Config(qualifiers = "w480dp-h2000dp")
public class OrdemDeServicoRegrasTest extends ComServidor {

    @Test
    public void botoesDaLinhaSeguemASituacaoEOPapelDoUsuario() throws Exception {
        MainActivity tecnico = principal("tecnico");
        esperar(() -> numeros(tecnico).size() == 2);
        expandir(tecnico, 4);
        // For the technician, order 4 in the default list shows these four labels. The labels come
        // in the order of the id array in botoes, not in screen order.
        assertEquals(List.of("Ensaio", "Alterar", "Download", "Excluir"), botoes(tecnico));
        ((Spinner) tecnico.findViewById(R.id.OrdemDeServicoListActivity_edt_situacao)).setSelection(1);
        // Spinner position 1 lists only order 2, and the technician gets just Liberar for it.
        esperar(() -> numeros(tecnico).equals(List.of(2)));
        expandir(tecnico, 2);
        assertEquals(List.of("Liberar"), botoes(tecnico));

        login("novato", "novato123");
        // The terms are accepted through the controller, so novato's main screen opens without the
        // terms page.
        new LoginController(appContext).aceitarTermosDeUso();
        MainActivity novato = principal("novato");
        esperar(() -> numeros(novato).size() == 2);
        ((Spinner) novato.findViewById(R.id.OrdemDeServicoListActivity_edt_situacao)).setSelection(1);
        esperar(() -> numeros(novato).equals(List.of(2)));
        expandir(novato, 2);
        // The same order gives novato no row buttons at all.
        assertEquals(List.of(), botoes(novato));

        // A responsible user who does not execute starts on the executed orders
        MainActivity gerente = principal("gerente");
        // gerente's list holds only order 2 without the spinner being touched.
        esperar(() -> numeros(gerente).equals(List.of(2)));
        assertEquals(List.of(2), numeros(gerente));
    }

    @Test
    public void ordemGuardadaNoDispositivoNaoSeAlteraNemExclui() throws Exception {
        login("tecnico", "tecnico123");
        OrdemDeServicoController controller = controller();
        // Once order 4 is saved to the device, its row shows only Ensaio and Upload. Alterar,
        // Download and Excluir are gone.
        controller.salvarOffline(controller.get(4).getData());
        MainActivity a = principal("tecnico");
        esperar(() -> numeros(a).equals(List.of(1, 4)));
        expandir(a, 4);
        assertEquals(List.of("Ensaio", "Upload"), botoes(a));
    }

    @Test
    public void copiasOfflineTomamOLugarDasDoServidorEFicamQuandoEleFalha() {
        login("tecnico", "tecnico123");
        OrdemDeServicoController controller = controller();
        assertNotNull(controller.salvarOffline(controller.get(4).getData()).getData());
        // Situation 1, 20 per page, newest id first. %3D is the URL-encoded equals sign.
        String consulta = "?pagesize=20&orderby=id desc&query=situacao%3D1";
        Result<List<OrdemDeServico>> result = controller.getAll(consulta);
        // The double cast reaches the GetResponse that getAll carries as its data, despite the
        // declared List type.
        GetResponse<OrdemDeServico> lista = (GetResponse<OrdemDeServico>) (Object) result.getData();
        assertEquals(2, lista.items.length);
        assertEquals(1, lista.items[0].id);
        assertFalse(lista.items[0].offline);
        // Order 4 comes back as the device copy, at the place the server's version would take.
        // Order 1 stays as fetched.
        assertEquals(4, lista.items[1].id);
        assertTrue(lista.items[1].offline);
        assertNull(((Result.Success<?>) result).errorMessage);

        // Once the server is stopped the result is still a success, holding only the device copy.
        // Its errorMessage now reports the failure.
        servidor.stop();
        result = controller.getAll(consulta);
        lista = (GetResponse<OrdemDeServico>) (Object) result.getData();
        assertEquals(1, lista.items.length);
        assertTrue(lista.items[0].offline);
        assertNotNull(((Result.Success<?>) result).errorMessage);
    }

    @Test
    public void descarteOfflineTiraSoOsTestesDoItemInclusiveMdc() {
        login("tecnico", "tecnico123");
        EnsaioOfflineRepository repositorio = new EnsaioOfflineRepository(appContext, EnsaioOffline.class);
        EnsaioOffline copia = new EnsaioOffline();
        // The copy is built by hand with two tested items of sequence type 14. Each has one MDC
        // test linked through a testGroup equal to the item id.
        copia.setId(300);
        copia.ordemDeServico = new OrdemDeServico();
        copia.ordemDeServico.id = 300;
        copia.ordemDeServico.itens = new ArrayList<>(Arrays.asList(itemTestado(200, 14), itemTestado(201, 14)));
        copia.testesMDC.add(testeMdc(200));
        copia.testesMDC.add(testeMdc(201));
        repositorio.save(copia);

        // Order 300 exists only on the device, so get returns it marked offline.
        OrdemDeServico os = controller().get(300).getData();
        assertTrue(os.offline);
        // Discarding item 200 removes only the MDC test with testGroup 200 and clears that item's
        // result, both in storage and in the order in hand. Item 201 keeps its test and result.
        controller().descartarEnsaioOffLine(os, os.itens.get(0));

        copia = repositorio.get(300);
        assertEquals(1, copia.testesMDC.size());
        assertEquals(201, copia.testesMDC.get(0).testGroup);
        assertNull(copia.ordemDeServico.itens.get(0).resultado);
        assertNotNull(copia.ordemDeServico.itens.get(1).resultado);
        assertNull(os.itens.get(0).resultado);
    }

    // ------------------------------------------------------------------ helpers

    private MainActivity principal(String usuario) throws InterruptedException {
        // situacao is a static filter that would otherwise carry over from an earlier activity or
        // test. Clearing it lets each user start from their default.
        OrdemDeServicoListaPadraoFragment.situacao = null;
        login(usuario, usuario + "123");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The order list exists only once login has finished and the main screen has left the
        // login form.
        esperar(() -> a.findViewById(R.id.OrdemDeServicoListActivity_lista) != null);
        return a;
    }

    private OrdemDeServicoController controller() {
        return new OrdemDeServicoController(appContext, new EnsaioOfflineRepository(appContext, EnsaioOffline.class));
    }

    /** Labels of the row buttons shown for the selected order. */
    private static List<String> botoes(MainActivity a) {
        List<String> botoes = new ArrayList<>();
        // Ids are checked in this fixed order. Any visible view that is not a TextView is reported
        // as Novo.
        for (int id : new int[]{R.id.OrdemDeServicoListActivity_btnNovo, R.id.OrdemDeServicoListActivity_btn2, R.id.OrdemDeServicoListActivity_btn1,
                R.id.OrdemDeServicoListActivity_btn3, R.id.OrdemDeServicoListActivity_btn4, R.id.OrdemDeServicoListActivity_btnExcluir})
            if (a.findViewById(id).getVisibility() == android.view.View.VISIBLE)
                botoes.add(a.findViewById(id) instanceof TextView ? ((TextView) a.findViewById(id)).getText().toString() : "Novo");
        return botoes;
    }

    /**
     * An item with an empty result object and the given sequence type, which is enough for it to
     * count as tested.
     */
    private static ItemDeOrdemDeServico itemTestado(int id, int tipoDeSequencia) {
        ItemDeOrdemDeServico item = new ItemDeOrdemDeServico();
        item.id = id;
        item.tipoDeEquipamento = new TipoDeEquipamento();
        item.tipoDeEquipamento.tipoDeSequencia = tipoDeSequencia;
        item.resultado = new ResultadoDeTesteDeOrdemDeServico();
        return item;
    }

    /**
     * An MDC test tied to an item by setting testGroup to the item's id.
     */
    private static TesteMDC testeMdc(int item) {
        TesteMDC teste = new TesteMDC();
        teste.testGroup = item;
        return teste;
    }
}

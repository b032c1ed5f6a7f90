/*
 * Drives the client-equipment screens through the UI and checks the test server's store after each
 * action. Each test logs in as the technician and opens an equipment list, either for one client
 * or grouped by client. It then creates, edits and deletes entries through the shared form. Both
 * the stored records and the rows on screen are checked. The helpers equipamentos and equipamento
 * read the store's equipamentodecliente collection directly. The helpers preencher and salvar act
 * on a form that must already be open. After each list change the test waits on the view model's
 * item count, because the rows change only after the form's result is handed back.
 */
package br.ind.neos.sun.app.Equipamento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import br.ind.neos.sun.app.Cliente.ClienteListFragment;
import br.ind.neos.sun.app.ComServidor;
import br.ind.neos.sun.app.MainActivity;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.Telas;

/** A client's equipment: from ClienteListFragment's "Equipamentos", and from the main screen's EquipamentoListActivity. */
@Config(qualifiers = "h1000dp")
public class EquipamentoTest extends ComServidor {

    /**
     * Map of the store's equipment records keyed by id. The size checks against 5 count every
     * client's entries, not only the entries of the client on screen.
     */
    private Map<Long, ObjectNode> equipamentos() {
        return servidor.getStore().colecao("equipamentodecliente");
    }

    private ObjectNode equipamento(String numeroDeSerie) {
        // Gives the first record whose numeroDeSerie text equals the serial, or null when there is
        // none. The delete checks rely on that null.
        return equipamentos().values().stream().filter(e -> numeroDeSerie.equals(e.path("numeroDeSerie").asText())).findFirst().orElse(null);
    }

    /**
     * Fills every field of an open form. The asset number is derived from the serial, so serial
     * VP3001 gives PAT-VP3001. The date field gets the digits as typed.
     */
    private static void preencher(Activity form, String tipo, String serie, String modelo) {
        Telas.digitar(form.findViewById(R.id.equipamentoFormActivity_edtTipoDeEquipamento), tipo);
        Telas.digitar(form.findViewById(R.id.equipamentoFormActivity_edtNumeroDeSerie), serie);
        Telas.digitar(form.findViewById(R.id.equipamentoFormActivity_edtNumeroDePatrimonio), "PAT-" + serie);
        Telas.digitar(form.findViewById(R.id.equipamentoFormActivity_edtFabricante), "Neos");
        Telas.digitar(form.findViewById(R.id.equipamentoFormActivity_edtModelo), modelo);
        Telas.digitar(form.findViewById(R.id.equipamentoFormActivity_edtDataDeFabricacao), "15032021");
    }

    private static void salvar(Activity form) {
        form.findViewById(R.id.equipamentoFormActivity_btnSalvar).performClick();
    }

    @Test
    public void equipamentosDoClientePeloBotaoDaListaDeClientes() throws Exception {
        MainActivity main = Telas.entrar("tecnico", "tecnico123");
        ClienteListFragment clientes = Telas.fragmento(main, ClienteListFragment.class);
        // The client list must hold its three clients before a row can be expanded. Expanding the
        // hospital row selects it, so the Equipamentos button acts on that client.
        esperar(() -> clientes.viewModel.items.size() == 3);
        Telas.expandir(clientes.getView().findViewById(R.id.FragmentListaPadrao_lista), "Hospital Santa Clara");
        clientes.getView().findViewById(R.id.fragment_cliente_detalhe_btnEquipamentos).performClick();

        EquipamentoDeClienteListActivity lista = Telas.proxima(main, EquipamentoDeClienteListActivity.class);
        View raiz = lista.getWindow().getDecorView();
        // Only this client's two entries are listed. The BE5521 entry belongs to another client
        // and must not appear among the row texts.
        esperar(() -> lista.viewModel.items.size() == 2);
        List<String> textos = Telas.textos(raiz);
        assertTrue(textos.containsAll(List.of("Desfibrilador (DF2020001)", "Monitor multiparametrico (MM7781)")));
        assertFalse(textos.contains("Bisturi eletrico (BE5521)"));

        lista.findViewById(R.id.ActivityListaPadrao_btnNovo).performClick();
        EquipamentoFormActivity form = Telas.proxima(lista, EquipamentoFormActivity.class);
        preencher(form, "Ventilador pulmonar", "VP3001", "Inter 7");
        salvar(form);
        // A finishing form shows the save went through. The new record is tied to client id 2, the
        // client the list was opened for, although the form has no client field.
        assertTrue(form.isFinishing());
        assertEquals(2L, equipamento("VP3001").path("cliente").path("id").asLong());
        // The form's result is handed back by hand, and only then does the list reload to three
        // rows.
        Telas.devolver(lista, form);
        esperar(() -> lista.viewModel.items.size() == 3);

        ExpandableListView listView = lista.findViewById(R.id.ActivityListaPadrao_lista);
        Telas.expandir(listView, "DF2020001");
        lista.findViewById(R.id.ActivityListaPadrao_btnEditar).performClick();
        form = Telas.proxima(lista, EquipamentoFormActivity.class);
        Telas.digitar(form.findViewById(R.id.equipamentoFormActivity_edtModelo), "Cardiomax 2");
        salvar(form);
        // The store still holds five records, so saving from the edit form changed record 1 in
        // place instead of adding one.
        assertEquals(5, equipamentos().size());
        assertEquals("Cardiomax 2", equipamentos().get(1L).path("modelo").asText());
        Telas.devolver(lista, form);
        // After the reload the edited DF2020001 entry is expected at index 2, the third of the
        // three rows.
        esperar(() -> lista.viewModel.items.size() == 3 && "Cardiomax 2".equals(lista.viewModel.items.get(2).modelo));

        Telas.expandir(listView, "MM7781");
        lista.findViewById(R.id.ActivityListaPadrao_btnExcluir).performClick();
        // Deletion waits for the confirmation dialog. Once it is confirmed, the record is gone
        // from both the store and the rows.
        Telas.confirmar();
        assertNull(equipamento("MM7781"));
        assertFalse(Telas.textos(raiz).contains("Monitor multiparametrico (MM7781)"));
    }

    @Test
    public void equipamentosDeClientesPelaTelaPrincipal() throws Exception {
        MainActivity main = Telas.entrar("tecnico", "tecnico123");
        // This list groups equipment by client, so its three view model items are clients, not
        // equipment.
        main.findViewById(R.id.ActivityMain_btnEquipamentos).performClick();
        EquipamentoListActivity lista = Telas.proxima(main, EquipamentoListActivity.class);
        // The client row is expanded before the new entry is created, and the new entry then
        // belongs to client id 1. The expanded client therefore decides the owner.
        esperar(() -> lista.viewModel.items.size() == 3);
        ExpandableListView clientes = lista.findViewById(R.id.ActivityListaPadrao_lista);
        Telas.expandir(clientes, "Ana Paula Ferreira");
        View raiz = lista.getWindow().getDecorView();
        assertTrue(Telas.textos(raiz).contains("Esfigmomanometro"));

        lista.findViewById(R.id.ActivityListaPadrao_btnNovo).performClick();
        EquipamentoFormActivity form = Telas.proxima(lista, EquipamentoFormActivity.class);
        // The new entry is created while Ana Paula Ferreira's row is expanded, which decides its
        // owner.
        preencher(form, "Oximetro", "OX1234", "Oxi 2");
        salvar(form);
        assertEquals(1L, equipamento("OX1234").path("cliente").path("id").asLong());

        // Each expanded client shows a nested expandable list of its equipment. Expanding an entry
        // inside it picks the record that the edit and delete buttons act on.
        ExpandableListView equipamentosDaAna = Telas.achar(raiz, EquipamentoListActivity.EquipamentoListView.class);
        Telas.expandir(equipamentosDaAna, "Esfigmomanometro");
        lista.findViewById(R.id.ActivityListaPadrao_btnEditar).performClick();
        form = Telas.proxima(lista, EquipamentoFormActivity.class);
        Telas.digitar(form.findViewById(R.id.equipamentoFormActivity_edtFabricante), "Missouri");
        salvar(form);
        // The store still shows Premium after the first save. Only the second save, with the asset
        // number also set to PAT-1004, stores Missouri.
        assertEquals("Premium", equipamento("ES0042").path("fabricante").asText());
        Telas.digitar(form.findViewById(R.id.equipamentoFormActivity_edtNumeroDePatrimonio), "PAT-1004");
        salvar(form);
        assertEquals(5, equipamentos().size());
        assertEquals("Missouri", equipamento("ES0042").path("fabricante").asText());

        lista.findViewById(R.id.ActivityListaPadrao_btnExcluir).performClick();
        Telas.confirmar();
        assertNull(equipamento("ES0042"));
        // Deleting from the main screen's list reports success through a toast as well as removing
        // the row.
        assertEquals("Equipamento excluído com sucesso", ShadowToast.getTextOfLatestToast());
        assertFalse(Telas.textos(raiz).contains("Esfigmomanometro"));

        // A client with no equipment, expanded after one that has a nested list, shows the notice.
        equipamentos().values().removeIf(e -> "BE5521".equals(e.path("numeroDeSerie").asText()));
        // The record is removed through the store map, not the UI. The client's nested list is
        // then rebuilt only when its row is expanded.
        Telas.expandir(clientes, "Clinica Vida Nova");
        assertTrue(Telas.textos(raiz).contains("Nenhum equipamento cadastrado"));
    }
}

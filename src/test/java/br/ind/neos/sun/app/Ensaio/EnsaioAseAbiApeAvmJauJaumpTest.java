/*
 * Robolectric tests that run one item of order 1 through the whole execution flow, once per test
 * family, then check what the run stored. Each test logs in and calls executarOnline, or calls
 * executar directly in the offline case. executar opens ItensDaOrdemDeServicoListActivity with the
 * serialized order and clicks the row whose sequence type matches. It then builds the
 * EnsaioActivityForTests the click started and loops, answering dialogs, typing queued values and
 * pressing execute, until that screen finishes. The online path then reads the server store: the
 * order's checklist and the collection "teste" plus the family. The server, login, esperar and
 * appContext are inherited from ComServidor.
 */
package br.ind.neos.sun.app.Ensaio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import br.ind.neos.sun.app.ComServidor;
import br.ind.neos.sun.app.OrdemDeServico.ItensDaOrdemDeServicoListActivity;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.Telas;
import br.ind.neos.sun.app.data.EnsaioOfflineRepository;
import br.ind.neos.sun.domain.controller.OrdemDeServicoController;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.OrdemDeServico;
import br.ind.neos.sun.framework.JsonSerializerFactory;

/**
 * Per family: order 1's item run from the order's test list in test mode (EnsaioActivityForTests
 * on the simulated analyzer), the results sent to the server (or kept in the offline copy) and
 * shown on the item. The screen is tall so that the list shows the row of the running test.
 */
@Config(qualifiers = "h1200dp")
public class EnsaioAseAbiApeAvmJauJaumpTest extends ComServidor {

    @Test
    public void aseMedeRedeEAterramento() throws Exception {
        // Sequence type 5 with family "ase" reads back the "testease" collection. Two tests are
        // expected: the first holds the RMS voltage and the second the earth resistance.
        List<JsonNode> testes = executarOnline(5, "ase");
        assertEquals(2, testes.size());
        assertEquals(127.0, testes.get(0).path("voltageRMS").asDouble(), 0);
        assertEquals(0.05, testes.get(1).path("protectiveEarthResistance").asDouble(), 0);
    }

    @Test
    public void aseDeOrdemOfflineFicaNaCopiaLocal() throws Exception {
        // Saving order 1 offline first sends the results to the repository's copy instead of the
        // server. The test checks the copy's ASE tests, the situacao id of the copy's item at list
        // index 5, and that the server's "testease" collection stayed empty.
        login("tecnico", "tecnico123");
        EnsaioOfflineRepository repositorio = new EnsaioOfflineRepository(appContext, EnsaioOffline.class);
        OrdemDeServicoController controller = new OrdemDeServicoController(appContext, repositorio);
        assertFalse(controller.salvarOffline(controller.get(1).getData()).isError());
        // Calls executar directly, skipping executarOnline's server-side checks, since nothing is
        // meant to reach the server here.
        executar(5);
        EnsaioOffline copia = repositorio.get(1);
        assertEquals(2, copia.testesASE.size());
        assertEquals(3, copia.ordemDeServico.itens.get(5).resultado.situacao.id);
        assertTrue(servidor.getStore().colecao("testease").isEmpty());
    }

    @Test
    public void abiMedePotenciaEmCadaModo() throws Exception {
        List<JsonNode> testes = executarOnline(0, "abi");
        assertEquals(2, testes.size());
        assertEquals(1, testes.get(1).path("operationMode").asInt());
        assertEquals(50.0, testes.get(1).path("measuredPower").asDouble(), 0);
    }

    @Test
    public void apeRepeteOManometroReprovadoEMedeOVazamento() throws Exception {
        // Two values are queued: one for the manometer prompt and one for its repeat after the
        // failure dialog is answered positively. The loop in executar takes them one per prompt,
        // in this order.
        List<JsonNode> testes = executarOnline(10, "ape", "50", "100");
        assertEquals(2, testes.size());
        assertEquals(100.0, testes.get(0).path("measuredPressure").asDouble(), 0);
        assertEquals(0.1, testes.get(1).path("measuredLeak").asDouble(), 0);
    }

    @Test
    public void avmMedeOVolume() throws Exception {
        List<JsonNode> testes = executarOnline(9, "avm");
        assertEquals(1, testes.size());
        assertEquals(500.0, testes.get(0).path("measuredNumberValue").asDouble(), 0);
    }

    @Test
    public void jauMedeEnergiaEFrequenciaDigitada() throws Exception {
        // The typed "61" comes back as the second test's measured value "61 BPM", with test type
        // 3.
        List<JsonNode> testes = executarOnline(1, "jau", "61");
        assertEquals(2, testes.size());
        assertEquals(200.0, testes.get(0).path("measuredEnergy").asDouble(), 0);
        assertEquals(3, testes.get(1).path("testType").asInt());
        assertEquals("61 BPM", testes.get(1).path("measuredValue").asText());
    }

    @Test
    public void jaumpMedeOPulso() throws Exception {
        List<JsonNode> testes = executarOnline(2, "jaump");
        assertEquals(1, testes.size());
        assertEquals(70.0, testes.get(0).path("measuredValue1").asDouble(), 0);
    }

    /**
     * Runs the item of the given sequence type of order 1 from the order's test list: lists the
     * simulated analyzers, picks the first, ticks and confirms the checklist, answers every dialog
     * with its positive button (a failed item is run again), types the given values where the
     * operator is asked for one, executes each item and confirms the results; then hands the
     * result to the list, whose row must show the test done.
     */
    private void executar(int tipoDeSequencia, String... digitados) throws Exception {
        OrdemDeServicoController controller = new OrdemDeServicoController(appContext, new EnsaioOfflineRepository(appContext, EnsaioOffline.class));
        OrdemDeServico os = controller.get(1).getData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItensDaOrdemDeServicoListActivity.class);
        // The order travels to the list activity serialized in the "ITEM" extra.
        intent.putExtra("ITEM", JsonSerializerFactory.createNew().serialize(os));
        ItensDaOrdemDeServicoListActivity lista = Robolectric.buildActivity(ItensDaOrdemDeServicoListActivity.class, intent).setup().get();
        // Finds the group position of the first item with the wanted sequence type. The loop has
        // no bound, so a type absent from the order ends in an IndexOutOfBoundsException from
        // itens.get.
        int g = 0;
        while (os.itens.get(g).sequencia.tipoDeSequencia != tipoDeSequencia) g++;
        // The row is built fresh through the adapter rather than found on screen, so the click
        // reaches the execute button's listener even when the row is not laid out.
        linha(lista, g).findViewById(R.id.fragment_item_de_ordem_de_servico_lista_grupo_btnExecutar).performClick();

        // Under Robolectric the click only records the intent. The test builds
        // EnsaioActivityForTests itself from that intent and later hands the same intent back to
        // the list as the request.
        Intent aberta = shadowOf(lista).getNextStartedActivity();
        EnsaioActivityForTests ensaio = Robolectric.buildActivity(EnsaioActivityForTests.class, aberta).setup().get();
        ensaio.btnListarDispositivos.performClick();
        // Waits up to 3000 ms for the device spinner to hold more than its first entry; index 1 is
        // then the first listed analyzer.
        esperar(() -> ensaio.cmbDispositivos.getCount() > 1, 3000);
        ensaio.cmbDispositivos.setSelection(1);
        // Drains the main looper so the selection listener has run before the tests are started.
        idle();
        ensaio.btnIniciarTestes.performClick();
        esperar(() -> ensaio.pnlCheckList.getVisibility() == View.VISIBLE, 3000);
        // Rows come from the adapter, not from the ListView's children, so every checklist entry
        // is ticked even when it is not laid out.
        for (int i = 0; i < ensaio.listViewCheckList.getAdapter().getCount(); i++)
            ensaio.listViewCheckList.getAdapter().getView(i, null, ensaio.listViewCheckList)
                    .findViewById(R.id.fragment_checklist_de_ensaio_chkOk).performClick();
        ensaio.btnConfirmarCheckList.performClick();

        // Typed values are used front to back, one for each prompt that shows both a value field
        // and a confirm button.
        Deque<String> valores = new ArrayDeque<>(Arrays.asList(digitados));
        // The loop has a 20-second wall-clock deadline. Each pass first gives esperar 400 ms with
        // a condition that never holds, which acts as a pause so background work and the UI can
        // move on.
        long fim = System.currentTimeMillis() + 20000;
        while (!ensaio.isFinishing()) {
            assertTrue("A execução não terminou", System.currentTimeMillis() < fim);
            esperar(() -> false, 400);
            // Each pass does one thing, in priority order: a showing dialog is answered first,
            // then a pending value is typed, and only then execute is pressed. This keeps execute
            // from being pressed while a dialog or prompt is waiting.
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing())
                ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            else if (!valores.isEmpty() && digitar(ensaio, valores.peek()))
                valores.pop();
            else if (ensaio.btnExecutar.isEnabled())
                ensaio.btnExecutar.performClick();
        }
        // The run must end with RESULT_OK. The result is then delivered to the list as the system
        // would deliver it, and the rebuilt row's status must begin with "Teste realizado".
        assertEquals(Activity.RESULT_OK, shadowOf(ensaio).getResultCode());
        shadowOf(lista).receiveResult(aberta, Activity.RESULT_OK, null);
        idle();
        assertTrue(((TextView) linha(lista, g).findViewById(R.id.fragment_item_de_ordem_de_servico_lista_grupo_txtSituacao))
                .getText().toString().startsWith("Teste realizado"));
    }

    /**
     * Runs the item online; returns the tests the server stored for it, after checking that the
     * order's item got its result with the checklist ticked.
     */
    private List<JsonNode> executarOnline(int tipoDeSequencia, String familia, String... digitados) throws Exception {
        login("tecnico", "tecnico123");
        executar(tipoDeSequencia, digitados);
        // Only the item whose sequence type matches is checked. Its checklist must hold exactly
        // three entries, and every one of them must be ok.
        for (JsonNode item : servidor.getStore().get("ordemdeservico", 1).path("itens"))
            if (item.path("sequencia").path("tipoDeSequencia").asInt() == tipoDeSequencia) {
                assertEquals(3, item.path("resultado").path("checkList").size());
                for (JsonNode c : item.path("resultado").path("checkList")) assertTrue(c.path("ok").asBoolean());
            }
        // Copies the collection's values into a list. The tests read it with get(0) and get(1), so
        // their expectations follow the store's iteration order.
        return new ArrayList<>(servidor.getStore().colecao("teste" + familia).values());
    }

    /**
     * Builds the group row at position g fresh from the list's adapter, with no recycled view, so
     * the row reflects the adapter's current data.
     */
    private static View linha(ItensDaOrdemDeServicoListActivity lista, int g) {
        ExpandableListView lv = lista.findViewById(R.id.ItemDeOrdemDeServicoListActivity_lista);
        return lv.getExpandableListAdapter().getGroupView(g, false, null, lv);
    }

    /** Types the value in the operator's field shown in the list of tests, and confirms it. */
    private static boolean digitar(EnsaioActivityForTests ensaio, String valor) {
        View lista = ensaio.findViewById(R.id.ActivityEnsaio_lista);
        // Refreshes the test list through Telas.atualizar before searching it, so the search sees
        // the current rows.
        Telas.atualizar(lista);
        EditText campo = visivel(lista, EditText.class, "edtValor");
        Button confirmar = visivel(lista, Button.class, "btnConfirmarResultado");
        // When the prompt is not shown, nothing is touched and false is returned. The value then
        // stays queued, and executar's loop falls through to the execute button.
        if (campo == null || confirmar == null) return false;
        campo.setText(valor);
        confirmar.performClick();
        return true;
    }

    /**
     * Depth-first search for the first view of the given class whose resource entry name ends with
     * id. An invisible view prunes its whole subtree, so hidden rows are skipped, and the suffix
     * match finds the field in whichever family's row is shown.
     */
    private static <T extends View> T visivel(View v, Class<T> classe, String id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // Views without an id are skipped before the lookup, because getResourceEntryName needs a
        // real resource id.
        if (classe.isInstance(v) && v.getId() != View.NO_ID && v.getResources().getResourceEntryName(v.getId()).endsWith(id))
            return classe.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T achado = visivel(((ViewGroup) v).getChildAt(i), classe, id);
                if (achado != null) return achado;
            }
        return null;
    }

    private static void idle() {
        // Runs every task queued on the main looper now; otherwise posted work would stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

}

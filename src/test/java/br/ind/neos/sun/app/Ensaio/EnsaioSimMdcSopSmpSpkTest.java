/*
 * Robolectric tests that run one item of order 1 per family through the test screen, typing each
 * reading into that family's detail row. Every test calls executar. It logs in, optionally saves
 * the order offline, opens the item list with the order in "ITEM", clicks the row with the given
 * item id and takes the started EnsaioActivityForTests from Telas.proxima. After the checklist,
 * each reading goes through executarItem (pick the sensor, press execute) and then informar (pick
 * the sensor again, type, confirm), with view ids built from the family name. Results are checked
 * in two places. The first is the offline copy's list field for the family, or else the server's
 * collection "teste" plus the family and the order's checklist. The second is the item row's
 * status text.
 */
package br.ind.neos.sun.app.Ensaio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import br.ind.neos.sun.app.ComServidor;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.Telas;
import br.ind.neos.sun.app.data.EnsaioOfflineRepository;
import br.ind.neos.sun.app.OrdemDeServico.ItensDaOrdemDeServicoListActivity;
import br.ind.neos.sun.domain.controller.OrdemDeServicoController;
import br.ind.neos.sun.domain.model.EnsaioOffline;
import br.ind.neos.sun.domain.model.OrdemDeServico;
import br.ind.neos.sun.framework.JsonSerializerFactory;

/**
 * Per family (SIM, MDC, SOP, SMP, SPK): "executar" of the order's item in test mode, analyzer
 * listed and picked, checklist ticked and confirmed, each item's reading typed (MDC, the only one
 * of these with limits, first a wrong one, then the item offered again), results confirmed and
 * sent. The tall screen lets the test list lay out the open row.
 */
@Config(qualifiers = "w480dp-h2000dp")
public class EnsaioSimMdcSopSmpSpkTest extends ComServidor {

    @Test
    public void simEnviaAsFrequenciasDigitadas() throws Exception {
        // Arguments are the family, the item id, the offline flag, the wrong reading (null for
        // none) and then one reading for each test the item should store.
        executar("sim", 5, false, null, "60", "20");
    }

    @Test
    public void mdcRepeteODebitoReprovado() throws Exception {
        // The reading "1,00" is typed first and must bring up the dialog that offers the item
        // again; "2,50" is then typed on the repeat. Since valores holds one entry, exactly one
        // stored test is expected.
        executar("mdc", 11, false, "1,00", "2,50");
    }

    @Test
    public void sopUsaOSensorLidoDoSimulador() throws Exception {
        executar("sop", 7, false, null, "97");
    }

    @Test
    public void smpEnviaEcgETemperatura() throws Exception {
        executar("smp", 4, false, null, "60", "37");
    }

    @Test
    public void spkEnviaAFrequenciaDigitada() throws Exception {
        executar("spk", 10, false, null, "60");
    }

    /** In an order saved offline the results go to its offline copy, and the item shows them. */
    @Test
    public void smpDeOrdemOfflineFicaNaCopiaLocal() throws Exception {
        // Uses the same readings as smpEnviaEcgETemperatura. With offline set to true, the count
        // is read from the copy's testesSMP field instead of the server.
        executar("smp", 4, true, null, "60", "37");
    }

    /**
     * Runs the family's item of order 1 with the readings typed in turn; a wrong reading, when
     * given, is typed first and the item offered again.
     */
    private void executar(String familia, long idDoItem, boolean offline, String errado, String... valores) throws Exception {
        assertFalse(login("tecnico", "tecnico123").isError());
        EnsaioOfflineRepository repositorio = new EnsaioOfflineRepository(appContext, EnsaioOffline.class);
        OrdemDeServicoController controller = new OrdemDeServicoController(appContext, repositorio);
        OrdemDeServico ordem = controller.get(1).getData();
        // After the save, the order is read again so the list is opened with the order as the
        // controller returns it.
        if (offline) {
            assertFalse(controller.salvarOffline(ordem).isError());
            ordem = controller.get(1).getData();
        }
        Intent intent = new Intent(appContext.getContext(), ItensDaOrdemDeServicoListActivity.class);
        intent.putExtra("ITEM", JsonSerializerFactory.createNew().serialize(ordem));
        ItensDaOrdemDeServicoListActivity itens = Robolectric.buildActivity(ItensDaOrdemDeServicoListActivity.class, intent).setup().get();
        int posicao = 0;
        while (ordem.itens.get(posicao).id != idDoItem) posicao++;
        linhaDoItem(itens, posicao).findViewById(R.id.fragment_item_de_ordem_de_servico_lista_grupo_btnExecutar).performClick();

        EnsaioActivityForTests ensaio = Telas.proxima(itens, EnsaioActivityForTests.class);
        ensaio.btnListarDispositivos.performClick();
        esperar(() -> ensaio.cmbDispositivos.getCount() > 1);
        ensaio.cmbDispositivos.setSelection(1);
        // Start is pressed only once its button appears, which follows the processing of the
        // device selection.
        esperar(() -> ensaio.btnIniciarTestes.getVisibility() == View.VISIBLE);
        ensaio.btnIniciarTestes.performClick();
        esperar(() -> ensaio.pnlCheckList.getVisibility() == View.VISIBLE);
        // The laid-out children are ticked here, so atualizar lays them out first. The class's
        // tall-screen qualifier keeps every checklist row among those children.
        Telas.atualizar(ensaio.listViewCheckList);
        for (int i = 0; i < ensaio.listViewCheckList.getChildCount(); i++)
            ensaio.listViewCheckList.getChildAt(i).findViewById(R.id.fragment_checklist_de_ensaio_chkOk).performClick();
        ensaio.btnConfirmarCheckList.performClick();
        // Readings start only once the status panel shows after the checklist is confirmed.
        esperar(() -> ensaio.pnlStatus.getVisibility() == View.VISIBLE);

        // Worked example for "mdc": executarItem and informar with "1,00", a dialog is expected
        // and confirmed. The loop then types "2,50" at i = 0 without calling executarItem again,
        // because the confirmed dialog has already left the item ready for another reading.
        if (errado != null) {
            executarItem(ensaio, familia);
            informar(ensaio, familia, errado);
            assertNotNull("o item reprovado não foi oferecido de novo", Telas.mensagemDoDialogo());
            Telas.confirmar();
        }
        for (int i = 0; i < valores.length; i++) {
            if (i > 0 || errado == null) executarItem(ensaio, familia);
            informar(ensaio, familia, valores[i]);
            // Every valid reading must leave no dialog open.
            assertNull(Telas.mensagemDoDialogo());
        }
        // After the last reading, the execute button's text becomes the confirm string; pressing
        // it then finishes the screen.
        esperar(() -> ensaio.btnExecutar.getText().toString().equals(ensaio.getString(R.string.txt_confirmar)));
        ensaio.btnExecutar.performClick();
        esperar(ensaio::isFinishing);
        assertTrue(ensaio.isFinishing());

        ShadowActivity s = shadowOf(ensaio);
        // Passes the finished screen's own intent, result code and result data back to the list,
        // as the system would.
        shadowOf(itens).receiveResult(ensaio.getIntent(), s.getResultCode(), s.getResultIntent());
        if (offline) {
            assertEquals(valores.length, testesOffline(repositorio.get(1), familia));
        } else {
            // Counts only the tests whose testGroup equals this item's id, so tests of other items
            // in the same collection don't change the count.
            long guardados = servidor.getStore().colecao("teste" + familia).values().stream()
                    .filter(t -> t.path("testGroup").asLong() == idDoItem).count();
            assertEquals(valores.length, guardados);
            for (JsonNode item : servidor.getStore().get("ordemdeservico", 1).path("itens"))
                if (item.path("id").asLong() == idDoItem)
                    assertEquals("[true, true, true]", item.path("resultado").path("checkList").findValuesAsText("ok").toString());
        }
        TextView situacao = linhaDoItem(itens, posicao).findViewById(R.id.fragment_item_de_ordem_de_servico_lista_grupo_txtSituacao);
        assertTrue(situacao.getText().toString().startsWith(itens.getString(R.string.txt_teste_realizado)));
    }

    /**
     * Reads by reflection the public field named "testes" plus the upper-cased family ("smp" gives
     * testesSMP) and returns its size. A missing field throws NoSuchFieldException.
     */
    private static int testesOffline(EnsaioOffline offline, String familia) throws Exception {
        Object testes = EnsaioOffline.class.getField("testes" + familia.toUpperCase()).get(offline);
        return ((java.util.List<?>) testes).size();
    }

    private static View linhaDoItem(Activity itens, int posicao) {
        ExpandableListView lista = itens.findViewById(R.id.ItemDeOrdemDeServicoListActivity_lista);
        return lista.getExpandableListAdapter().getGroupView(posicao, false, null, lista);
    }

    private static void executarItem(Activity ensaio, String familia) {
        escolherSensor(ensaio, familia);
        ensaio.findViewById(R.id.ActivityEnsaio_btnExecutar).performClick();
        // Pressing execute must not bring up a dialog.
        assertNull(Telas.mensagemDoDialogo());
    }

    /**
     * Picks the first sensor where the current row asks for one. Again before confirming: under
     * Robolectric a Spinner's setSelection calls its listener at once, so the row's redraw, which
     * resets the spinner before restoring the choice, clears the choice.
     */
    private static void escolherSensor(Activity ensaio, String familia) {
        ExpandableListView lista = ensaio.findViewById(R.id.ActivityEnsaio_lista);
        Telas.atualizar(lista);
        // Index 1 is selected only in laid-out rows where this family's sensor spinner is actually
        // shown.
        for (int i = 0; i < lista.getChildCount(); i++) {
            View sensor = lista.getChildAt(i).findViewById(id(ensaio, familia, "cmbSensor"));
            if (sensor != null && sensor.isShown()) ((Spinner) sensor).setSelection(1);
        }
    }

    /** Types the reading in the open detail row and confirms it. */
    private static void informar(Activity ensaio, String familia, String valor) {
        escolherSensor(ensaio, familia);
        View detalhe = detalheAberto(ensaio, familia);
        Telas.digitar(detalhe.findViewById(id(ensaio, familia, "edtValor")), valor);
        detalhe.findViewById(id(ensaio, familia, "btnConfirmarResultado")).performClick();
        // Drains the main looper after confirming, so a dialog posted by the confirm already
        // exists when callers check Telas.mensagemDoDialogo.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int id(Activity tela, String familia, String nome) {
        // Builds ids of the form fragment_item_de_ensaio_detalhe_ plus the family, an underscore
        // and the name. getIdentifier returns 0 when no such id exists.
        return tela.getResources().getIdentifier("fragment_item_de_ensaio_detalhe_" + familia + "_" + nome, "id", tela.getPackageName());
    }

    /** The shown detail row whose result panel is open. */
    private static View detalheAberto(Activity tela, String familia) {
        ExpandableListView lista = tela.findViewById(R.id.ActivityEnsaio_lista);
        for (int i = 0; i < lista.getChildCount(); i++) {
            // The first laid-out child whose result panel is VISIBLE is returned; when there is
            // none, the test fails.
            View painel = lista.getChildAt(i).findViewById(id(tela, familia, "pnlResultado"));
            if (painel != null && painel.getVisibility() == View.VISIBLE) return lista.getChildAt(i);
        }
        throw new AssertionError("Nenhum painel de resultado aberto");
    }

}


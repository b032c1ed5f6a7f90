package br.ind.neos.sun.app.Download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Adapter;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import br.ind.neos.sun.app.ComServidor;
import br.ind.neos.sun.app.MainActivity;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.Telas;
import br.ind.neos.sun.app.config.CommunicationInterfaceForTests;

/**
 * Download page of the main screen in test mode (DownloadFragmentForTests on the simulated
 * analyzers, which keep 3 tests in positions 0 to 2 and leave the rest of the memory empty).
 */
public class DownloadTest extends ComServidor {

    /** Family (field ensaio&lt;family&gt; of the page), device shown in the list, JAU choice, list saved. */
    private static final String[][] FAMILIAS = {
            {"ABI", "ABI100_ABI10000001", "", "testesABI"},
            {"APE", "APE100_APE10000001", "", "testesAPE"},
            {"ASE", "ASE100_ASE10000001", "", "testesASE"},
            {"JAU", "JAU130_JAU13000001", "JAU - Padrão", "testesJAU"},
            {"JAUMP", "JAU200_JAU20000001", "JAU - Marcapasso", "testesJAUMP"},
            {"SMP", "SMP100_SMP10000001", "", "testesSMP"},
            {"SPK", "SPK100_SPK10000001", "", "testesSPK"},
    };

    @Test
    public void baixaOsTestesGravadosDeCadaFamiliaESalvaNoServidor() throws Exception {
        // Every family runs on the same page, one after another. The count at the end expects
        // exactly one saved download per family.
        DownloadFragmentForTests tela = abrir();
        for (String[] f : FAMILIAS) {
            baixar(tela, f[1], f[2]);
            // A memory of 5 positions (3 tests, 2 empty) keeps the run short; the app's rules are
            // unchanged (the run ends one position before the end of the memory).
            encolherMemoria(tela, f[0], 5);
            // 15 s covers a whole simulated run.
            esperar(() -> status(tela).startsWith("Testes lidos"), 15000);
            assertEquals(f[1], "Testes lidos: 3", status(tela));
            assertTrue(f[1], tela.pnlStatus.isShown());

            tela.btnSalvar.performClick();
            ObjectNode salvo = ultimoDownload();
            // substring(7) drops the model prefix: "ABI100_ABI10000001" gives "ABI10000001". Every
            // entry in FAMILIAS has a 7-character prefix.
            assertEquals(f[1].substring(7), salvo.path("analisador").path("numeroDeSerie").asText());
            assertEquals(f[1], 3, salvo.path(f[3]).size());
            // Saving hides the status panel again, ready for the next family.
            assertFalse(tela.pnlStatus.isShown());
        }
        assertEquals(FAMILIAS.length, servidor.getStore().colecao("downloaddeteste").size());
    }

    /**
     * The APE keeps 10 positions: the progress shown is the position over the memory size, and at
     * the end of the memory the run stops by itself with the tests read and the save panel.
     */
    @Test
    public void progressoAteOFimDaMemoria() throws Exception {
        DownloadFragmentForTests tela = abrir();
        List<String> mostrados = new ArrayList<>();
        // Records each status text once in a row, so one percentage repeated counts once. It also
        // checks that every progress text is visible.
        tela.txtStatus.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(Editable s) {
                if (mostrados.isEmpty() || !mostrados.get(mostrados.size() - 1).equals(s.toString()))
                    mostrados.add(s.toString());
                if (s.toString().startsWith("Progresso")) assertTrue(tela.txtStatus.isShown());
            }
        });
        baixar(tela, "APE100_APE10000001", "");
        esperar(() -> status(tela).startsWith("Testes lidos"), 15000);

        // Each step is the position over 10. 90% never shows, because the run ends one position
        // before the end of the memory, and the finish reports 100%.
        assertEquals(Arrays.asList("Progresso: 10%", "Progresso: 20%", "Progresso: 30%", "Progresso: 40%",
                        "Progresso: 50%", "Progresso: 60%", "Progresso: 70%", "Progresso: 80%", "Progresso: 100%"),
                mostrados.stream().filter(t -> t.startsWith("Progresso")).collect(Collectors.toList()));
        assertEquals("Testes lidos: 3", status(tela));
        assertTrue(tela.pnlStatus.isShown());
        assertFalse(tela.btnTentarNovamente.isShown());
    }

    /**
     * A link that drops during the download leaves a position unanswered: the error and "Tentar
     * novamente" appear, and the retry resumes at that position, losing and repeating no test.
     */
    @Test
    public void tentarNovamenteRetomaAPosicaoQueFalhou() throws Exception {
        DownloadFragmentForTests tela = abrir();
        // The USB link gives access to the test interface that can be closed in the middle of the
        // run.
        selecionar(tela.cmbTipoDeConexao, "USB");
        baixar(tela, "JAU130_JAU13000001", "JAU - Padrão");
        Object ensaio = encolherMemoria(tela, "JAU", 5);
        CommunicationInterfaceForTests usb = (CommunicationInterfaceForTests) tela.getCommunicationInterface();
        usb.close();

        esperar(() -> tela.btnTentarNovamente.isShown(), 5000);
        int posicao = ensaio.getClass().getField("downloadProgress").getInt(ensaio);
        // With 5 positions the run ends at 4, so a lower position shows the link dropped before
        // the end.
        assertTrue(posicao < 4);
        assertEquals("Erro ao ler a posição " + posicao, status(tela));

        usb.readDevices(19); // the JAU130 is back on the link
        tela.btnTentarNovamente.performClick();
        esperar(() -> status(tela).startsWith("Testes lidos"), 5000);
        assertEquals("Testes lidos: 3", status(tela));
        assertFalse(tela.btnTentarNovamente.isShown());
        tela.btnSalvar.performClick();
        // Exactly 3 tests: the retry neither lost nor repeated a position.
        assertEquals(3, ultimoDownload().path("testesJAU").size());
    }

    private DownloadFragmentForTests abrir() throws Exception {
        MainActivity main = Telas.entrar("tecnico", "tecnico123");
        ((ViewPager) main.findViewById(R.id.ActivityMain_pager)).setCurrentItem(3);
        esperar(() -> Telas.fragmento(main, DownloadFragmentForTests.class) != null, 2000);
        DownloadFragmentForTests tela = Telas.fragmento(main, DownloadFragmentForTests.class);
        Telas.atualizar(tela.getView()); // first layout: the spinners report their first selection
        return tela;
    }

    /** Lists the devices of the chosen link, picks one, downloads and, for a JAU, picks the kind. */
    private static void baixar(DownloadFragmentForTests tela, String aparelho, String tipoDeJau) throws Exception {
        Adapter anterior = tela.cmbDispositivos.getAdapter();
        tela.btnListarDispositivos.performClick();
        // Compares the adapter itself, so the wait ends only once the listing has put in a new one
        // with more than one entry. The old adapter does not count.
        esperar(() -> tela.cmbDispositivos.getAdapter() != anterior && tela.cmbDispositivos.getCount() > 1, 3000);
        selecionar(tela.cmbDispositivos, aparelho);
        assertTrue(tela.btnBaixar.isShown());
        tela.btnBaixar.performClick();
        if (!tipoDeJau.isEmpty()) {
            esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 3000);
            AlertDialog escolha = ShadowAlertDialog.getLatestAlertDialog();
            // Picks the JAU kind by its text, so the order of the choices does not matter.
            shadowOf(escolha).clickOnItem(Arrays.asList(shadowOf(escolha).getItems()).indexOf(tipoDeJau));
        }
    }

    /** Waits for the page's run of that family and gives its analyzer a memory of that size. */
    private static Object encolherMemoria(DownloadFragmentForTests tela, String familia, int posicoes) throws Exception {
        // The field is private, so it is read by reflection. It stays null until the page starts
        // that family's run, hence the wait.
        Field campo = BaseDownloadFragment.class.getDeclaredField("ensaio" + familia);
        campo.setAccessible(true);
        // The lambda cannot throw a checked exception, so the access failure is rethrown as an
        // AssertionError.
        esperar(() -> { try { return campo.get(tela) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } }, 3000);
        Object ensaio = campo.get(tela);
        // Changes the object the current run uses, so the smaller memory applies to this run.
        ensaio.getClass().getField("maxDownloadProgress").setInt(ensaio, posicoes);
        return ensaio;
    }

    private ObjectNode ultimoDownload() {
        // Sorted by id, so the last entry is the download with the highest id.
        return new TreeMap<Long, ObjectNode>(servidor.getStore().colecao("downloaddeteste")).lastEntry().getValue();
    }

    private static String status(DownloadFragmentForTests tela) {
        return tela.txtStatus.getText().toString();
    }

    private static void selecionar(Spinner spinner, String texto) {
        for (int i = 0; i < spinner.getCount(); i++)
            if (texto.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                // Runs the main looper so the selection listener acts before the next step.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        // The message names the option that the spinner lacked.
        throw new AssertionError("Sem a opção " + texto);
    }
}

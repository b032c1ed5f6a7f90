/*
 * Robolectric test of the SIM300 direct-communication screen, reached from the analyzer list on
 * the main screen. It opens the analyzers page, expands the simulated device's group, presses the
 * tools button and builds the screen that opens. It then replaces the screen's link with a
 * Gravador, which records every byte sent and still forwards it to the simulated link. Choices go
 * through escolher, and executar compares the bytes received since the previous send with the
 * frame quadro builds, once for each of the three configurations.
 */
package br.ind.neos.sun.app.Equipamento;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import br.ind.neos.sun.app.ComServidor;
import br.ind.neos.sun.app.MainActivity;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.Telas;
import br.ind.neos.sun.app.Analisador.AnalisadorListFragment;
import br.ind.neos.sun.app.config.CommunicationInterfaceForTests;
import static br.ind.neos.sun.devices.QuadrosDosDispositivosTest.quadro;

/** SIM300 tools, from the analyzer list of the main screen, on the simulated SIM300 (setting "T"). */
public class ComunicacaoDiretaComSIM300Test extends ComServidor {

    @Test
    public void enviaAoSim300AsConfiguracoesDeEcgRespiracaoEApneia() throws Exception {
        MainActivity main = Telas.entrar("tecnico", "tecnico123");
        ((ViewPager) main.findViewById(R.id.ActivityMain_pager)).setCurrentItem(2);
        esperar(() -> Telas.fragmento(main, AnalisadorListFragment.class) != null);
        AnalisadorListFragment analisadores = Telas.fragmento(main, AnalisadorListFragment.class);
        ExpandableListView lista = analisadores.getView().findViewById(R.id.FragmentListaPadrao_lista);
        esperar(() -> lista.getExpandableListAdapter() != null && lista.getExpandableListAdapter().getGroupCount() > 0);
        Telas.expandir(lista, "SIM300_SIM30000001");
        analisadores.getView().findViewById(R.id.FragmentListaPadrao_btnFerramentas).performClick();
        ComunicacaoDiretaComSIM300ActivityForTests tela = Telas.proxima(main, ComunicacaoDiretaComSIM300ActivityForTests.class);
        Telas.atualizar(tela.getWindow().getDecorView());
        // The recorder replaces the link before the device list is requested, so every frame sent
        // afterwards is captured.
        Gravador sim300 = new Gravador(tela.bluetoothCommunicationInterface);
        tela.bluetoothCommunicationInterface = sim300;

        tela.btnListarDispositivos.performClick();
        esperar(() -> tela.cmbDispositivos.getCount() > 0);
        // The spinner's first entry is the "Selecione" prompt, so the device sits at index 1.
        assertEquals(Arrays.asList("Selecione", "SIM300_SIM30000001"), itens(tela.cmbDispositivos));
        tela.cmbDispositivos.setSelection(1);

        escolher(tela, R.id.comunicacaoDiretaComSIM300Activity_edt_tipoDeTeste, "ECG");
        escolher(tela, R.id.comunicacaoDiretaComSIM300Activity_edt_tipoDeSinal, "ECG");
        escolher(tela, R.id.comunicacaoDiretaComSIM300Activity_edt_sinal, "60 BPM");
        escolher(tela, R.id.comunicacaoDiretaComSIM300Activity_edt_amplitude, "1,0 mVpp");
        // The expected bytes are whatever the device frame tests' quadro builds from these
        // arguments. The first execute also connects.
        executar(tela, sim300, quadro(117, 1, 5, 204, 0, 0));

        escolher(tela, R.id.comunicacaoDiretaComSIM300Activity_edt_tipoDeTeste, "Respiração");
        escolher(tela, R.id.comunicacaoDiretaComSIM300Activity_edt_respiracao_Frequencia, "20");
        escolher(tela, R.id.comunicacaoDiretaComSIM300Activity_edt_respiracaoTaxa, "1:2");
        escolher(tela, R.id.comunicacaoDiretaComSIM300Activity_edt_respiracaoAmplitude, "2 Ω");
        executar(tela, sim300, quadro(118, 0, 20, 2, 2));

        escolher(tela, R.id.comunicacaoDiretaComSIM300Activity_edt_tipoDeTeste, "Respiração (Apneia)");
        // The respiration choices made above stay selected, so only the apnea time is picked
        // before this send.
        escolher(tela, R.id.comunicacaoDiretaComSIM300Activity_edt_respiracao_tempoApneia, "10");
        executar(tela, sim300, quadro(119, 0, 20, 2, 2, 10));
    }

    /** Executes and checks the frame the SIM300 got for it (the first send also connects). */
    private static void executar(ComunicacaoDiretaComSIM300ActivityForTests tela, Gravador sim300, byte[] esperado) throws Exception {
        // The length is recorded before the click, so only the bytes sent by this execute are
        // compared. The wait ends once at least the expected count has arrived, and any extra
        // bytes make the comparison fail.
        int antes = sim300.recebidos().length;
        tela.btnExecutar.performClick();
        esperar(() -> sim300.recebidos().length >= antes + esperado.length);
        byte[] recebidos = sim300.recebidos();
        assertArrayEquals(esperado, Arrays.copyOfRange(recebidos, antes, recebidos.length));
    }

    private static void escolher(ComunicacaoDiretaComSIM300ActivityForTests tela, int id, String opcao) {
        Spinner spinner = tela.findViewById(id);
        // Looks up the option by its displayed text. When the option is absent, the test fails
        // with a message listing the available options.
        int i = itens(spinner).indexOf(opcao);
        if (i < 0) throw new AssertionError("Sem a opção " + opcao + " em " + itens(spinner));
        spinner.setSelection(i);
        // Idles the main looper so this selection's listener has run before the next choice is
        // made.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static java.util.List<String> itens(Spinner spinner) {
        java.util.List<String> itens = new java.util.ArrayList<>();
        // String.valueOf turns a null item into "null" instead of throwing.
        for (int i = 0; i < spinner.getCount(); i++) itens.add(String.valueOf(spinner.getItemAtPosition(i)));
        return itens;
    }

    /** The screen's simulated link, keeping the bytes the SIM300 gets; it takes over the lists the screen observes. */
    private static class Gravador extends CommunicationInterfaceForTests {
        /**
         * Both writes and reads lock this stream, so a read sees only whole sends, whatever thread
         * calls sendData.
         */
        private final ByteArrayOutputStream recebidos = new ByteArrayOutputStream();

        Gravador(CommunicationInterfaceForTests link) {
            super("Bluetooth");
            // Takes the original link's device list and connection state, which the screen
            // observes, so the screen keeps working after the swap.
            bluetoothDeviceList = link.bluetoothDeviceList;
            deviceIsConnected = link.deviceIsConnected;
        }

        @Override
        public int sendData(byte[] command) {
            synchronized (recebidos) {
                recebidos.write(command, 0, command.length);
            }
            // Records the bytes before delegating, so they are kept whatever the parent's send
            // then does.
            return super.sendData(command);
        }

        byte[] recebidos() {
            synchronized (recebidos) {
                // Returns a copy, so callers can slice it while more bytes keep arriving.
                return recebidos.toByteArray();
            }
        }
    }
}

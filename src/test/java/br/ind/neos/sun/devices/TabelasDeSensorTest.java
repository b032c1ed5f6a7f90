package br.ind.neos.sun.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import br.ind.neos.sun.devices.mdc.DispositivoMDC;
import br.ind.neos.sun.devices.sim.DispositivoSIM;
import br.ind.neos.sun.devices.smp.DispositivoSMP100;
import br.ind.neos.sun.devices.smp.EnsaioSMP;
import br.ind.neos.sun.devices.sop.DispositivoSOP100;
import br.ind.neos.sun.devices.sop.EnsaioSOP;
import br.ind.neos.sun.devices.spk.DispositivoSPK100;
import br.ind.neos.sun.devices.spk.EnsaioSPK;

/**
 * The replies the SIM, MDC, SOP, SMP and SPK devices take, the sensor tables of the last three, and
 * an SMP download on a link that gives no memory position.
 */
public class TabelasDeSensorTest {

    /**
     * Table index 0 holds "Nellcor" and index 1 "Masimo"; two tables are announced.
     */
    private static final String[] SENSORES = {"Nellcor", "Masimo"};

    @Test
    public void dispositivosAceitamSoAsRespostasDaFamilia() {
        DeviceBase sop = new DispositivoSOP100(new Analisador());
        // SOP takes command 94 with length 87 or 3, and 140 only with length 3.
        assertTrue(sop.receivedCommandIsValid(94, 87) && sop.receivedCommandIsValid(94, 3) && sop.receivedCommandIsValid(140, 3));
        assertFalse(sop.receivedCommandIsValid(94, 86) || sop.receivedCommandIsValid(140, 4) || sop.receivedCommandIsValid(0x66, 51));
        DeviceBase smp = new DispositivoSMP100(new Analisador());
        assertTrue(smp.receivedCommandIsValid(102, 3) && smp.receivedCommandIsValid(102, 51) && smp.receivedCommandIsValid(94, 87));
        assertFalse(smp.receivedCommandIsValid(102, 50));
        DeviceBase spk = new DispositivoSPK100(new Analisador());
        assertTrue(spk.receivedCommandIsValid(102, 50) && spk.receivedCommandIsValid(140, 3));
        assertTrue(new DispositivoSIM(new Analisador()).receivedCommandIsValid(0x75, 6));
        assertFalse(new DispositivoMDC(new Analisador()).receivedCommandIsValid(0x20, 5));
    }

    /**
     * The analyzer answers every count request and, before the table asked for first, sends a
     * table of another index: the names come once each, in index order.
     */
    @Test
    public void sopSmpSpkLeemCadaTabelaDeSensorUmaVez() throws Exception {
        DispositivoSOP100 sop = new DispositivoSOP100(new Analisador());
        EnsaioSOP ensaioSOP = new EnsaioSOP();
        assertEquals(Arrays.asList(SENSORES), carregar(sop, d -> ensaioSOP.setDispositivo(sop), ensaioSOP::carregarTiposDeSensorDoDispositivo, () -> sop.tiposDeSensor));
        DispositivoSMP100 smp = new DispositivoSMP100(new Analisador());
        EnsaioSMP ensaioSMP = new EnsaioSMP();
        assertEquals(Arrays.asList(SENSORES), carregar(smp, d -> ensaioSMP.setDispositivo(smp), ensaioSMP::carregarTiposDeSensorDoDispositivo, () -> smp.tiposDeSensor));
        DispositivoSPK100 spk = new DispositivoSPK100(new Analisador());
        EnsaioSPK ensaioSPK = new EnsaioSPK();
        assertEquals(Arrays.asList(SENSORES), carregar(spk, d -> ensaioSPK.setDispositivo(spk), ensaioSPK::carregarTiposDeSensorDoDispositivo, () -> spk.tiposDeSensor));
    }

    /** The analyzer's identity frames, which the SMP lets through, read no position: the download reports it. */
    @Test
    public void smpSemAPosicaoPedidaAcusaOErro() {
        DispositivoSMP100 smp = new DispositivoSMP100(new Analisador());
        smp.connect();
        EnsaioSMP ensaio = new EnsaioSMP();
        ensaio.configurarTeste(smp, null, teste -> { });
        List<String> erros = new ArrayList<>();
        ensaio.downloadTests(progresso -> { }, erros::add);
        // The download stops at the first position and reports exactly one error.
        assertEquals(Arrays.asList("Erro ao ler a posição 0"), erros);
    }

    /**
     * Connects, binds the Ensaio, starts the load and waits up to 10 s for its completion
     * callback, then returns the names the device kept.
     */
    private static List<String> carregar(DeviceBase dispositivo, Consumer<DeviceBase> ligar, Consumer<Consumer<Void>> carregar,
                                         java.util.function.Supplier<List<String>> sensores) throws InterruptedException {
        dispositivo.connect();
        ligar.accept(dispositivo);
        CountDownLatch fim = new CountDownLatch(1);
        carregar.accept(v -> fim.countDown());
        assertTrue(fim.await(10, TimeUnit.SECONDS));
        Thread.sleep(700); // a count answered late would start the reading again
        return sensores.get();
    }

    /**
     * Answers 0x8C with the number of tables and 0x5E with the 87-byte table of the index; a memory
     * position (0x66) gets only the analyzer's identity, as from a link that dropped.
     */
    static class Analisador implements ICommunicationInterface {
        /**
         * A single thread delivers replies in the order they were queued.
         */
        private final ExecutorService respostas = Executors.newSingleThreadExecutor();
        private IDeviceReader leitor;
        private boolean trocouAOrdem;

        @Override
        public int sendData(byte[] c) {
            // Arrays shorter than 4 bytes get no reply. c[2] is the command, after 02 and LEN.
            if (c.length < 4) return 0;
            if ((c[2] & 0xFF) == 0x8C) responder(0x8C, 0, SENSORES.length);
            // A position request gets the identity frame instead of position data.
            if ((c[2] & 0xFF) == 0x66) responder(111, 96, 1, 0, 0);
            // c[4] is the table index asked for; only indexes 0 and 1 are answered.
            if ((c[2] & 0xFF) == 0x5E && c[4] < SENSORES.length) {
                // Only once per Analisador, the first table request is preceded by the other
                // index's table: 0 gets table 1 first, 1 gets table 0 first.
                if (!trocouAOrdem) {
                    trocouAOrdem = true;
                    responder(tabela(1 - c[4]));
                }
                responder(tabela(c[4]));
            }
            return c.length;
        }

        /**
         * 87 ints: 0x5E at 0, the index at 2, the name from 67 on, the rest zero. That leaves 20
         * chars for a name.
         */
        private static int[] tabela(int indice) {
            int[] t = new int[87];
            t[0] = 0x5E;
            t[2] = indice;
            for (int i = 0; i < SENSORES[indice].length(); i++) t[67 + i] = SENSORES[indice].charAt(i);
            return t;
        }

        private void responder(int... dados) {
            byte[] q = QuadrosDosDispositivosTest.quadro(dados);
            // Like the analyzer: a moment later, one reply after the other
            respostas.execute(() -> {
                ThreadHandler.sleep(20);
                leitor.onReadData(q, q.length);
            });
        }

        @Override public void registerReader(IDeviceReader reader) { leitor = reader; }
        @Override public void unregisterReader(IDeviceReader reader) { leitor = null; }
        @Override public void setContext(Object context) { }
        @Override public void open(Object parameter) { }
        @Override public void close() { }
        @Override public boolean isActive() { return true; }
        @Override public boolean isDeviceConnected() { return true; }
    }
}

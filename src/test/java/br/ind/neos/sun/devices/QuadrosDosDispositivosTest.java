/*
 * Checks the serial framing of DeviceBase in both directions. The fake Link records the one frame
 * a device sends, and quadro builds incoming frames that are fed to onReadData. Each device family
 * must forward only well-formed (command, length) pairs it accepts to the registered receive
 * callback, while identity replies only fill the device's own fields. An AVM test started without
 * a device and a failed AVM manual validation are checked at the end.
 */
package br.ind.neos.sun.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import br.ind.neos.sun.devices.abi.DispositivoABI100;
import br.ind.neos.sun.devices.ape.DispositivoAPE100;
import br.ind.neos.sun.devices.ase.DispositivoASE100;
import br.ind.neos.sun.devices.avm.DispositivoAVM100;
import br.ind.neos.sun.devices.avm.EnsaioAVM;
import br.ind.neos.sun.devices.avm.SequenciaAVM;
import br.ind.neos.sun.devices.avm.TesteAVM;
import br.ind.neos.sun.devices.jau.DispositivoJAU130;
import br.ind.neos.sun.devices.jaump.DispositivoJAUMP;
import br.ind.neos.sun.domain.model.ValidacaoDeTesteAVM;

/**
 * DeviceBase's frame 02 LEN payload CHK 03 (CHK = low byte of the payload's sum) both ways, and
 * the replies the ASE, ABI, APE, AVM, JAU and JAUMP devices hand to their Ensaio; also an AVM
 * start with no device and the limit unit of a failed AVM manual test.
 */
public class QuadrosDosDispositivosTest {

    @Test
    public void comandoSaiEnquadradoComOByteBaixoDaSoma() {
        Link link = new Link();
        // Only the first 3 bytes are framed, so the 9 is left out. The checksum is 0x84 + 1 + 0xF0
        // = 373 = 0x175, giving the low byte 0x75.
        new DispositivoASE100(link).sendCommand(new byte[]{(byte) 0x84, 1, (byte) 0xF0, 9}, 3);
        assertArrayEquals(new byte[]{2, 3, (byte) 0x84, 1, (byte) 0xF0, 0x75, 3}, link.enviado);
    }

    @Test
    public void soQuadroIntegroEAceitoChegaAoEnsaio() throws Exception {
        DispositivoAPE100 ape = new DispositivoAPE100(new Link());
        BlockingQueue<String> recebidos = new LinkedBlockingQueue<>();
        ape.setOnReceiveData((dados, tamanho) -> recebidos.add(dados[0] + "/" + tamanho));

        // The frame has a 6-byte payload and 10 bytes in all. It arrives in two 5-byte reads, so
        // the device must join the pieces before it checks the frame.
        byte[] vazamento = quadro(0x69, 0, 200, 0, 3, 232);
        ape.onReadData(Arrays.copyOf(vazamento, 5), 5);
        ape.onReadData(Arrays.copyOfRange(vazamento, 5, vazamento.length), vazamento.length - 5);
        // The callback gets the payload from its command byte onward, with the payload length:
        // 0x69 = 105 and 6 bytes.
        assertEquals("105/6", recebidos.poll(2, TimeUnit.SECONDS));

        byte[] somaErrada = quadro(0x69, 0, 200, 0, 3, 232);
        // Index 8 is the checksum byte.
        somaErrada[8]++;
        byte[] semFim = quadro(0x69, 0, 200, 0, 3, 232);
        // Index 9 is the end byte, changed from 3 to 4.
        semFim[9] = 4;
        // The length byte declares 150 payload bytes, but only a few bytes follow.
        byte[] longoDemais = new byte[]{2, (byte) 150, 0x69, 0, 0x69, 3};
        ape.onReadData(somaErrada, somaErrada.length);
        ape.onReadData(semFim, semFim.length);
        ape.onReadData(longoDemais, longoDemais.length);
        ape.onReadData(quadro(0x69, 0, 200, 0, 3), 9); // tamanho que o APE não aceita
        // None of the four bad frames may reach the callback.
        assertNull(recebidos.poll(300, TimeUnit.MILLISECONDS));

        // Registro de 51 bytes 0x66 passa com qualquer soma; 3 bytes podem terminar em 0xE0
        byte[] registro = quadro(new int[51]);
        // The command byte is set after quadro has run, so the checksum stays 0 while the payload
        // sums to 0x66.
        registro[2] = 0x66;
        ape.onReadData(registro, registro.length);
        assertEquals("102/51", recebidos.poll(2, TimeUnit.SECONDS));
        byte[] posicaoVazia = quadro(0x66, 0, 5);
        // Index 6 is the end byte of this 3-byte payload.
        posicaoVazia[6] = (byte) 0xE0;
        ape.onReadData(posicaoVazia, posicaoVazia.length);
        assertEquals("102/3", recebidos.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void identidadeVaiAoDispositivoENaoAoEnsaio() throws Exception {
        DispositivoAVM100 avm = new DispositivoAVM100(new Link());
        BlockingQueue<String> recebidos = new LinkedBlockingQueue<>();
        avm.setOnReceiveData((dados, tamanho) -> recebidos.add(dados[0] + "/" + tamanho));
        // The device ID comes from the second payload byte, 160.
        avm.onReadData(quadro(111, 160, 1, 0, 0), 9);
        // The firmware version comes from payload bytes 2 and 5, read as "2.05".
        avm.onReadData(quadro(97, 2, 5), 7);
        // The reply is handled asynchronously, so the test waits up to 100 × 20 ms for
        // firmwareVersion to appear.
        for (int i = 0; i < 100 && avm.firmwareVersion == null; i++) Thread.sleep(20);
        assertEquals(160, avm.deviceID);
        assertEquals("AVM100", avm.deviceModel);
        assertEquals("2.05", avm.firmwareVersion);
        // Identity replies are kept by the device and never forwarded.
        assertNull(recebidos.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void cadaFamiliaAceitaSoAsSuasRespostas() {
        // Acceptance depends on both the command and the length. For example, ASE takes 128 with
        // 50 bytes but not with 2, and JAU takes 'c' with 14 or 16 bytes but not 15.
        Link link = new Link();
        DeviceBase ase = new DispositivoASE100(link);
        assertTrue(ase.receivedCommandIsValid(128, 50) && ase.receivedCommandIsValid(131, 50)
                && ase.receivedCommandIsValid(132, 2) && ase.receivedCommandIsValid(102, 51));
        assertFalse(ase.receivedCommandIsValid(128, 2) || ase.receivedCommandIsValid(133, 50) || ase.receivedCommandIsValid(0x69, 6));
        DeviceBase abi = new DispositivoABI100(link);
        assertTrue(abi.receivedCommandIsValid(0x66, 0x32) && abi.receivedCommandIsValid(0x66, 0x41));
        assertFalse(abi.receivedCommandIsValid(0x66, 51) || abi.receivedCommandIsValid(0x80, 0x41));
        DeviceBase ape = new DispositivoAPE100(link);
        assertTrue(ape.receivedCommandIsValid(0x69, 6) && ape.receivedCommandIsValid(0x66, 3));
        assertFalse(ape.receivedCommandIsValid(0x69, 51) || ape.receivedCommandIsValid(0x7D, 6));
        DeviceBase avm = new DispositivoAVM100(link);
        assertTrue(avm.receivedCommandIsValid(128, 5) && avm.receivedCommandIsValid(129, 9) && avm.receivedCommandIsValid(131, 7));
        assertFalse(avm.receivedCommandIsValid(128, 9) || avm.receivedCommandIsValid(132, 5));
        DeviceBase jau = new DispositivoJAU130(link);
        assertTrue(jau.receivedCommandIsValid('c', 14) && jau.receivedCommandIsValid('c', 16));
        assertFalse(jau.receivedCommandIsValid('c', 15) || jau.receivedCommandIsValid('t', 6));
        DeviceBase jaump = new DispositivoJAUMP(link);
        assertTrue(jaump.receivedCommandIsValid(105, 51) && jaump.receivedCommandIsValid(106, 10) && jaump.receivedCommandIsValid(109, 13));
        assertFalse(jaump.receivedCommandIsValid(105, 50) || jaump.receivedCommandIsValid(109, 10));
    }

    @Test
    public void avmSemDispositivoDevolveResultadoNuloEDescreveLimiteAbsoluto() {
        EnsaioAVM ensaio = new EnsaioAVM();
        BlockingQueue<Object> resultados = new LinkedBlockingQueue<>();
        ensaio.configurarTeste(null, new SequenciaAVM(0, 5, 500, 10, 10, 1, 0), t -> resultados.add(String.valueOf(t)));
        // The test calls poll without a timeout, so with a null device the null result must
        // already be delivered when iniciarTeste returns.
        ensaio.iniciarTeste(1);
        assertEquals("null", resultados.poll());

        // 530 ml against 500 ml with limits of 10 ml fails, and the message gives the limits in ml
        ValidacaoDeTesteAVM validacao = new ValidacaoDeTesteAVM(new TesteAVM(1, 0, 5, "", 500, 530, 10, 10, 1, 0));
        assertFalse(validacao.TestIsValid());
        // The full message is passed as the assertion text so a failure shows what was produced.
        assertTrue(validacao.TestErrorMessage(), validacao.TestErrorMessage().contains("Desvio máximo superior: 10.0ml"));
    }

    /** 02 LEN payload CHK 03, CHK the low byte of the payload sum. */
    public static byte[] quadro(int... dados) {
        // Four bytes are added around the payload: start 2, length, checksum and end 3.
        byte[] q = new byte[dados.length + 4];
        q[0] = 2;
        // The length is cast to a byte, so payloads over 255 bytes would wrap.
        q[1] = (byte) dados.length;
        int soma = 0;
        for (int i = 0; i < dados.length; i++) {
            q[i + 2] = (byte) dados[i];
            // The sum is kept as an int and cut to its low byte only when stored. For example,
            // 0x69 + 0 + 200 + 0 + 3 + 232 = 540 = 0x21C gives a checksum of 0x1C.
            soma += dados[i];
        }
        q[dados.length + 2] = (byte) soma;
        q[dados.length + 3] = 3;
        return q;
    }

    /** Keeps what the device sent; receives nothing by itself. */
    static class Link implements ICommunicationInterface {
        /**
         * Holds the last array given to sendData; it stays null until something is sent.
         */
        byte[] enviado;

        @Override public int sendData(byte[] c) { enviado = c; return c.length; }
        @Override public void setContext(Object context) { }
        @Override public void open(Object parameter) { }
        @Override public void close() { }
        /**
         * Both status checks always report true, and registering a reader is ignored, so data
         * reaches a device only through direct onReadData calls.
         */
        @Override public boolean isActive() { return true; }
        @Override public void registerReader(IDeviceReader reader) { }
        @Override public void unregisterReader(IDeviceReader reader) { }
        @Override public boolean isDeviceConnected() { return true; }
    }
}

/*
 * Runs one MDC test. configurarTeste stores the sequence, the device and the completion callback,
 * and routes the device's incoming data to executarComando. iniciarTeste marks the run active and
 * sends the sequence's settings to the device. finalizarTeste builds a TesteMDC from the sequence
 * plus digits read through the public suppliers, then hands it to the callback. The calls must
 * come in that order, since the later two read the stored sequence and device.
 */
package br.ind.neos.sun.devices.mdc;

import br.ind.neos.sun.devices.DataDoSistema;
import br.ind.neos.sun.devices.Ensaio;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class EnsaioMDC extends Ensaio<SequenciaMDC, DispositivoMDC, TesteMDC> {

    /**
     * Read only in leResultadoPreenchidoMDC, so all six must be assigned before finalizarTeste or
     * that call throws NullPointerException.
     */
    public Supplier<Integer> getTB_MDC_CENTESIMO;
    public Supplier<Integer> getTB_MDC_DECIMO;
    public Supplier<Integer> getTB_MDC_UNIDADE;
    public Supplier<Integer> getTB_MDC_DEZENA;
    public Supplier<Integer> getTB_MDC_CENTENA;
    public Supplier<String> getTB_MDC_SINAL_RESULTADO;

    private SequenciaMDC sequencia;
    private DispositivoMDC dispositivo;
    /**
     * True from iniciarTeste until finalizarTeste completes.
     */
    public boolean Executando = false;
    private Consumer<TesteMDC> finalizarTeste;

    private int numeroDoTeste;

    /**
     * Swaps the device outside configurarTeste while still routing its data to executarComando; a
     * null device throws here.
     */
    public void setDispositivo(DispositivoMDC dispositivo) {
        this.dispositivo = dispositivo;
        this.dispositivo.setOnReceiveData((dados, count) -> executarComando(dados, count));
    }

    @Override
    public void configurarTeste (DispositivoMDC dispositivo, SequenciaMDC sequencia, Consumer<TesteMDC> finalizarTeste) {
        this.sequencia = sequencia;
        this.dispositivo = dispositivo;
        this.finalizarTeste = finalizarTeste;

        if (this.dispositivo != null) {
            this.dispositivo.setOnReceiveData((dados, count) -> executarComando(dados, count));
        }
    }

    @Override
    public void iniciarTeste(int numeroDoTeste) {
        Executando = true;
        this.numeroDoTeste = numeroDoTeste;

        sendMDCConfig(sequencia);
    }

    public void finalizarTeste() {
        TesteMDC resultado = leResultadoPreenchidoMDC(sequencia);
        
        // The callback is optional; without one the result is dropped, but the run is still marked
        // finished.
        if (finalizarTeste != null) {
            finalizarTeste.accept(resultado);
        }

        Executando = false;
    }

    public void executarComando(int[] dados, int count) {

    }

    public void sendMDCConfig(SequenciaMDC sequencia) {
        
        // Payload is a fixed leading 32 followed by tipoDeTeste, temperaturaCorporal,
        // temperaturaDoInjetavel and tipoDeTermistor. Each int keeps only its low 8 bits, so 300
        // would be sent as 44.
        var data = new byte[] {
            (byte)32, 
            (byte)sequencia.tipoDeTeste, 
            (byte)sequencia.temperaturaCorporal, 
            (byte)sequencia.temperaturaDoInjetavel, 
            (byte)sequencia.tipoDeTermistor 
        };

        dispositivo.sendCommand(data, data.length);
    }

    /**
     * Limits, unit and reference come from the sequence. The measured value is centena*100 +
     * dezena*10 + unidade + decimo/10 + centesimo/100, so digits 1,2,3,4,5 give about 123.45. The
     * first three terms are int arithmetic; the last two are cast to double so their fractions
     * survive.
     */
    private TesteMDC leResultadoPreenchidoMDC(SequenciaMDC sequencia) {        
        // valor medido composto a partir dos dígitos informados
        TesteMDC resultado = new TesteMDC(numeroDoTeste, 
            DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
            sequencia.tipoDeTeste,
            sequencia.limiteSuperior,
            sequencia.limiteInferior,
            sequencia.unidadeLimites,
            sequencia.getReferenceValue(),
            sequencia.getReferenceValueDescription(),
            getTB_MDC_CENTENA.get() * 100 + getTB_MDC_DEZENA.get() * 10 + getTB_MDC_UNIDADE.get() + (double)getTB_MDC_DECIMO.get() / 10 + (double)getTB_MDC_CENTESIMO.get() / 100,
            getTB_MDC_SINAL_RESULTADO.get(),
            sequencia.temperaturaCorporal,
            sequencia.temperaturaDoInjetavel,
            sequencia.tipoDeTermistor);

        resultado.TestIsValid();
        return resultado;
    }
}

/*
 * Runs one SIM test of type 0 to 5. configurarTeste stores the sequence, the device and the
 * completion callback, and routes the device's data to executarComando. iniciarTeste marks the run
 * active and sends the ECG, Resp or Apneia configuration frame chosen by tipoDeTeste.
 * finalizarTeste builds a TesteSIM from the sequence plus values read through the public
 * suppliers, then hands it to the callback. The calls need that order, and only the suppliers used
 * by the current test type are read, so only those must be assigned before finalizing.
 */
package br.ind.neos.sun.devices.sim;

import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DataDoSistema;
import br.ind.neos.sun.devices.Ensaio;
import br.ind.neos.sun.devices.Log;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class EnsaioSIM extends Ensaio<SequenciaSIM, DispositivoSIM, TesteSIM> {

    /**
     * Each supplier is read by exactly one test type in LeResultadoPreenchidoSIM: ECG_FREQ by 0,
     * ECG_AMPL by 1, SINAL_RESULTADO by 2, RESP_FREQ by 3, RESP_AMPL by 4 and APNEIA_RESULTADO by
     * 5.
     */
    public Supplier<Integer> getTB_SIM_RESP_FREQ_UNIDADE;
    public Supplier<Integer> getTB_SIM_RESP_FREQ_DEZENA;
    public Supplier<Integer> getTB_SIM_RESP_FREQ_CENTENA;
    public Supplier<Integer> getTB_SIM_RESP_AMPL_UNIDADE;
    public Supplier<Integer> getTB_SIM_RESP_AMPL_DECIMO;
    public Supplier<String> getTB_SIM_APNEIA_RESULTADO;
    public Supplier<Integer> getTB_SIM_ECG_FREQ_UNIDADE;
    public Supplier<Integer> getTB_SIM_ECG_FREQ_DEZENA;
    public Supplier<Integer> getTB_SIM_ECG_FREQ_CENTENA;
    public Supplier<Integer> getTB_SIM_ECG_AMPL_UNIDADE;
    public Supplier<Integer> getTB_SIM_ECG_AMPL_DECIMO;
    public Supplier<Integer> getTB_SIM_ECG_AMPL_CENTESIMO;
    public Supplier<String> getTB_SIM_SINAL_RESULTADO;

    private SequenciaSIM sequencia;
    private DispositivoSIM dispositivo;
    /**
     * True from iniciarTeste until finalizarTeste ends.
     */
    public boolean Executando = false;
    private Consumer<TesteSIM> finalizarTeste;

    private int numeroDoTeste;

    @Override
    public void configurarTeste (DispositivoSIM dispositivo, SequenciaSIM sequencia, Consumer<TesteSIM> finalizarTeste) {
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

        // Types 0 to 2 share the ECG frame and types 3 and 4 share the Resp frame. Any other type
        // is only logged, so nothing is sent, yet Executando is still set.
        switch (sequencia.tipoDeTeste) {
            case 0:
            case 1:
            case 2:
                SendSIMEcgConfig(sequencia);
                break;
            case 3:
            case 4:
                SendSIMRespConfig(sequencia);
                break;
            case 5:
                SendSIMApneiaConfig(sequencia);
                break;
            default:
                Log.log("Tipo de teste não implementado: " + sequencia.tipoDeTeste);
                break;
        }
    }

    public void finalizarTeste() {
        TesteSIM resultado = LeResultadoPreenchidoSIM(sequencia);
        
        // A type outside 0 to 5 yields a null result, so the callback is skipped, but the run is
        // still marked finished.
        if (finalizarTeste != null && resultado != null) {
            finalizarTeste.accept(resultado);
        }

        Executando = false;
    }

    public void executarComando(int[] dados, int count) {

    }

    /**
     * Builds the result from the stored test number, the current date-time text, and the
     * sequence's value, limits and unit code. It then adds the fields for that type's own
     * measurement, and returns null for any type outside 0 to 5.
     */
    public TesteSIM LeResultadoPreenchidoSIM(SequenciaSIM sequencia) {
        TesteSIM resultado = null;

        switch (sequencia.tipoDeTeste) 
        {
            // The reference comes from ECG_FreqIndexToValue converted to int, and the measured
            // value from three digits, so 0, 7, 2 gives 72.
            case 0:
                resultado = new TesteSIM(numeroDoTeste, 0,
                    sequencia.value,
                    DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                    sequencia.limiteSuperior,
                    sequencia.limiteInferior,
                    sequencia.unidadeLimites,
                    Convert.toInt32(sequencia.ECG_FreqIndexToValue()),
                    getTB_SIM_ECG_FREQ_CENTENA.get() * 100 + getTB_SIM_ECG_FREQ_DEZENA.get() * 10 + getTB_SIM_ECG_FREQ_UNIDADE.get(),
                    sequencia.ECG_AmplIndexToValue(),
                    sequencia.sinal + " BPM");
                break;

            // The measured value is unidade + decimo/10 + centesimo/100, so 1, 2, 5 gives about
            // 1.25; the double casts keep the fractions.
            case 1:
                resultado = new TesteSIM(numeroDoTeste, 1,
                    sequencia.value,
                    DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                    sequencia.limiteSuperior,
                    sequencia.limiteInferior,
                    sequencia.unidadeLimites,
                    sequencia.ECG_FreqIndexToValue(),
                    getTB_SIM_ECG_AMPL_UNIDADE.get() + (double)getTB_SIM_ECG_AMPL_DECIMO.get() / 10 + (double)getTB_SIM_ECG_AMPL_CENTESIMO.get() / 100,
                    sequencia.ECG_AmplIndexToValue(),
                    sequencia.sinal + " BPM");
                break;

            case 2:
                // The match is exact and case-sensitive. Calling equals on the literal means a
                // null string counts as not identified instead of throwing.
                boolean sinalIdentificado = "Sinal identificado".equals(getTB_SIM_SINAL_RESULTADO.get());
                resultado = new TesteSIM(numeroDoTeste, 2,
                    sequencia.value,
                    DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                    sequencia.limiteSuperior,
                    sequencia.limiteInferior,
                    sequencia.unidadeLimites,
                    sinalIdentificado,
                    sequencia.ECG_AmplIndexToValue(),
                    sequencia.value);
                break;

            // Passes the sequence's three respiration settings and a measured value built from
            // three digits, so 0, 2, 0 gives 20.
            case 3:
                resultado = new TesteSIM(numeroDoTeste, 3,
                    sequencia.value,
                    DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                    sequencia.limiteSuperior,
                    sequencia.limiteInferior,
                    sequencia.unidadeLimites,
                    sequencia.respiracao_Frequencia,
                    sequencia.respiracao_Taxa,
                    sequencia.respiracao_Amplitude,
                    getTB_SIM_RESP_FREQ_CENTENA.get() * 100 + getTB_SIM_RESP_FREQ_DEZENA.get() * 10 + getTB_SIM_RESP_FREQ_UNIDADE.get());
                break;

            // Uses the same settings, with a measured amplitude of unidade + decimo/10, so 1 and 5
            // give 1.5.
            case 4:
                resultado = new TesteSIM(numeroDoTeste, 4,
                    sequencia.value,
                    DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                    sequencia.limiteSuperior,
                    sequencia.limiteInferior,
                    sequencia.unidadeLimites,
                    sequencia.respiracao_Frequencia,
                    sequencia.respiracao_Taxa,
                    sequencia.respiracao_Amplitude,
                    getTB_SIM_RESP_AMPL_UNIDADE.get() + (double)getTB_SIM_RESP_AMPL_DECIMO.get() / 10);
                break;

            case 5:
                // Adds respiracao_TempoApneia. alarmeConforme is true only for the exact text
                // "Alarme conforme", and false for null or anything else.
                boolean alarmeConforme = "Alarme conforme".equals(getTB_SIM_APNEIA_RESULTADO.get());
                resultado = new TesteSIM(numeroDoTeste, 5,
                    sequencia.value,
                    DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                    sequencia.limiteSuperior,
                    sequencia.limiteInferior,
                    sequencia.unidadeLimites,
                    sequencia.respiracao_Frequencia,
                    sequencia.respiracao_Taxa,
                    sequencia.respiracao_Amplitude,
                    sequencia.respiracao_TempoApneia,
                    alarmeConforme);
                break;
        }

        // TestIsValid runs only on a built result, so an unknown type returns null without it.
        if (resultado != null) {
            resultado.TestIsValid();
        }
        return resultado;
    }

    public void SendSIMConfig(SequenciaSIM sequencia) {
        int tipoDeTeste = sequencia.tipoDeTeste;
    }

    /**
     * Six-byte frame: a leading 117, then amplitude, tipoDeSinal and sinal, then two zero bytes.
     * Each int keeps only its low 8 bits, so 300 would be sent as 44.
     */
    private void SendSIMEcgConfig(SequenciaSIM sequencia) {
        var data = new byte[] {
            (byte)117,
            (byte)sequencia.amplitude,
            (byte)sequencia.tipoDeSinal,
            (byte)sequencia.sinal,
            (byte)0,
            (byte)0
        };

        // Needs a device supplied by configurarTeste; a null device throws here.
        dispositivo.sendCommand(data, data.length);
    }

    private void SendSIMRespConfig(SequenciaSIM sequencia) {
        // Five-byte frame: a leading 118 and a zero byte, then respiracao_Frequencia,
        // respiracao_Taxa and respiracao_Amplitude, each cut to 8 bits.
        var data = new byte[] {
            (byte)118,
            (byte) 0,
            (byte)sequencia.respiracao_Frequencia,
            (byte)sequencia.respiracao_Taxa,
            (byte)sequencia.respiracao_Amplitude
        };

        dispositivo.sendCommand(data, data.length);
    }

    private void SendSIMApneiaConfig(SequenciaSIM sequencia) {
        // Same layout as the Resp frame but with a leading 119 and respiracao_TempoApneia
        // appended, six bytes in all.
        var data = new byte[] {
            (byte)119,
            (byte) 0,
            (byte)sequencia.respiracao_Frequencia,
            (byte)sequencia.respiracao_Taxa,
            (byte)sequencia.respiracao_Amplitude,
            (byte)sequencia.respiracao_TempoApneia
        };

        dispositivo.sendCommand(data, data.length);
    }
}

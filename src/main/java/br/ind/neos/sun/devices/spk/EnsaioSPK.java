/*
 * Drives a test session on the SPK simulator. For each sequence step, iniciarTeste writes one
 * configuration frame to the device, and finalizarTeste later builds the result from digit values
 * read off the screen through the Supplier fields. The same device callback also serves two
 * downloads that share downloadProgress and maxDownloadProgress. The first is the sensor-table
 * load: a count request, then one table per index, each accepted reply requesting the next. The
 * second is the stored-test download: one memory position at a time, each request blocking until
 * its reply or about 2 s. setDispositivo or configurarTeste must run before anything is sent, and
 * the sequence given to configurarTeste decides how replies are routed.
 */
package br.ind.neos.sun.devices.spk;

import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DataDoSistema;
import br.ind.neos.sun.devices.DeviceConstants;
import br.ind.neos.sun.devices.Ensaio;
import br.ind.neos.sun.devices.Log;
import br.ind.neos.sun.devices.ThreadHandler;
import br.ind.neos.sun.devices.sop.RTable;
import br.ind.neos.sun.devices.sop.SequenciaSOP;
import br.ind.neos.sun.devices.sop.TesteSOP;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Realiza o ensaio do SPK. Each test configures the simulator and its result is built from the
 * values the operator reads on the monitor (the getTB_* suppliers). Without a sequence
 * (configurarTeste with null) the device's stored tests are downloaded instead.
 */
public class EnsaioSPK extends Ensaio<SequenciaSPK, DispositivoSPK, TesteSPK> {

    /**
     * Every command goes through this reference, so calling any send method before setDispositivo
     * or configurarTeste throws NullPointerException.
     */
    private DispositivoSPK dispositivo;
    /**
     * A null value selects download mode in the receive callback, but iniciarTeste and
     * LeResultadoPreenchidoSPK dereference it, so a live test needs a non-null sequence.
     */
    private SequenciaSPK sequencia;
    /**
     * Receives the built result of a live test, and also each stored test decoded during
     * downloadTests.
     */
    private Consumer<TesteSPK> finalizarTeste;
    private Consumer<Integer> onDownloadProgress;
    private Consumer<String> onDownloadError;
    /**
     * Set by iniciarTeste and stamped into every result built by LeResultadoPreenchidoSPK.
     */
    private int numeroDoTeste;

    /**
     * Shared by the sensor-table load (tables read / tables in the simulator) and the download of
     * stored tests (positions read / memory size).
     */
    public int downloadProgress;
    /**
     * Reset to the memory size by downloadTests, replaced by the table count in executarComando,
     * and zeroed by carregarTiposDeSensorDoDispositivo, where 0 means the count has not arrived
     * yet.
     */
    public int maxDownloadProgress = DeviceConstants.QNT_TESTES_MEM_SPK;
    /**
     * True from iniciarTeste until finalizarTeste, and from downloadTests until the last memory
     * position is handled.
     */
    public boolean executando = false;

    /**
     * Target of the request in progress; requestSPKTest keeps waiting while posicaoLida is below
     * it.
     */
    private int ultimaPosicaoSolicitada = 0;
    /**
     * Written on the receive side by executeSpkCommand and polled by requestSPKTest; downloadTests
     * starts both at -1 so that position 0 counts as unread.
     */
    private int posicaoLida = 0;
    /**
     * fillRTable sets it when the expected table arrives, and downloadTable clears it before
     * asking for the next one. After the last table it stays true, which ends the wait loop in
     * carregarTiposDeSensorDoDispositivo.
     */
    private boolean interromperLeitura = false;
    /**
     * Held by requestSPKTest for the whole send-and-wait, so calls that come through it run one at
     * a time.
     */
    private Object _lock = new Object();

    // Pega os valores da tela.
    public Supplier<Integer> getTB_SPK_ECG_FREQ_CENTENA;
    public Supplier<Integer> getTB_SPK_ECG_FREQ_DEZENA;
    public Supplier<Integer> getTB_SPK_ECG_FREQ_UNIDADE;
    public Supplier<Integer> getTB_SPK_ECG_AMPL_UNIDADE;
    public Supplier<Integer> getTB_SPK_ECG_AMPL_DECIMO;
    public Supplier<Integer> getTB_SPK_ECG_AMPL_CENTESIMO;
    public Supplier<String> getTB_SPK_SINAL_RESULTADO;
    public Supplier<Integer> getTB_RESP_FREQ_CENTENA;
    public Supplier<Integer> getTB_RESP_FREQ_DEZENA;
    public Supplier<Integer> getTB_RESP_FREQ_UNIDADE;
    public Supplier<Integer> getTB_RESP_AMPL_UNIDADE;
    public Supplier<Integer> getTB_RESP_AMPL_DECIMO;
    public Supplier<String> getTB_APNEIA_RESULTADO;
    /**
     * Temperature is read as tens, units and tenths, not hundreds.
     */
    public Supplier<Integer> getTB_TEMP_DEZENA;
    public Supplier<Integer> getTB_TEMP_UNIDADE;
    public Supplier<Integer> getTB_TEMP_DECIMO;
    /**
     * These four digits serve the static PI simulation (type 8); the _SIST and _DIAST groups serve
     * every other PI simulation type.
     */
    public Supplier<Integer> getTB_PI_CENTENA;
    public Supplier<Integer> getTB_PI_DEZENA;
    public Supplier<Integer> getTB_PI_UNIDADE;
    public Supplier<Integer> getTB_PI_DECIMO;
    public Supplier<Integer> getTB_PI_CENTENA_SIST;
    public Supplier<Integer> getTB_PI_DEZENA_SIST;
    public Supplier<Integer> getTB_PI_UNIDADE_SIST;
    public Supplier<Integer> getTB_PI_CENTENA_DIAST;
    public Supplier<Integer> getTB_PI_DEZENA_DIAST;
    public Supplier<Integer> getTB_PI_UNIDADE_DIAST;
    // Assigned by the screen like the SMP ones; SPK has no non-invasive pressure test.
    public Supplier<Integer> getTB_PNI_CENTENA_SIST;
    public Supplier<Integer> getTB_PNI_DEZENA_SIST;
    public Supplier<Integer> getTB_PNI_UNIDADE_SIST;
    public Supplier<Integer> getTB_PNI_CENTENA_DIAST;
    public Supplier<Integer> getTB_PNI_DEZENA_DIAST;
    public Supplier<Integer> getTB_PNI_UNIDADE_DIAST;
    public Supplier<Integer> getTB_PNI_CENTENA_MED;
    public Supplier<Integer> getTB_PNI_DEZENA_MED;
    public Supplier<Integer> getTB_PNI_UNIDADE_MED;
    /**
     * Static-pressure, manometer and leak readings each take hundreds, tens, units and a tenths
     * digit.
     */
    public Supplier<Integer> getTB_PE_CENTENA;
    public Supplier<Integer> getTB_PE_DEZENA;
    public Supplier<Integer> getTB_PE_UNIDADE;
    public Supplier<Integer> getTB_PE_DECIMO;
    public Supplier<Integer> getTB_MANOMETRO_CENTENA;
    public Supplier<Integer> getTB_MANOMETRO_DEZENA;
    public Supplier<Integer> getTB_MANOMETRO_UNIDADE;
    public Supplier<Integer> getTB_MANOMETRO_DECIMO;
    public Supplier<Integer> getTB_VAZAMENTO_CENTENA;
    public Supplier<Integer> getTB_VAZAMENTO_DEZENA;
    public Supplier<Integer> getTB_VAZAMENTO_UNIDADE;
    public Supplier<Integer> getTB_VAZAMENTO_DECIMO;
    /**
     * The FREQ digits are read for SPK_SPO2_FREQUENCIA and the SPO2 digits for SPK_SPO2_SATURACAO.
     */
    public Supplier<Integer> getTB_SOP_FREQ_CENTENA;
    public Supplier<Integer> getTB_SOP_FREQ_DEZENA;
    public Supplier<Integer> getTB_SOP_FREQ_UNIDADE;
    public Supplier<Integer> getTB_SOP_SPO2_CENTENA;
    public Supplier<Integer> getTB_SOP_SPO2_DEZENA;
    public Supplier<Integer> getTB_SOP_SPO2_UNIDADE;

    /**
     * Sets no device; setDispositivo or configurarTeste must follow before any command is sent.
     */
    public EnsaioSPK() {
    }

    /**
     * Routes every reply of the device to executarComando (sensor table), before any test is
     * configured.
     */
    public void setDispositivo(DispositivoSPK disp) {
        dispositivo = disp;
        // Replaces any callback installed by configurarTeste; from then on, replies whose first
        // value is not a sensor-table code fall through executarComando unhandled.
        disp.setOnReceiveData((dados, tamanho) -> executarComando(dados, tamanho));
    }

    /**
     * With a null sequence the replies are read as stored tests (download); otherwise as replies
     * of a live test.
     */
    @Override
    public void configurarTeste(DispositivoSPK dispositivo, SequenciaSPK sequencia, Consumer<TesteSPK> finalizarTeste) {
        this.sequencia = sequencia;
        this.dispositivo = dispositivo;
        this.finalizarTeste = finalizarTeste;

        // With a null device, the previous callback and device reference stay as they were in the
        // callback, while the field is still overwritten with null.
        if (dispositivo != null) {
            dispositivo.setOnReceiveData((dados, tamanho) -> {
                // The lambda captures the sequencia parameter, not the field, so the routing is
                // fixed until configurarTeste installs a new callback.
                if (sequencia == null) {
                    executeSpkCommand(dados, tamanho);
                } else {
                    executarComando(dados, tamanho);
                }
            });
        }
    }

    /**
     * Sends the configuration of the current test to the simulator; the result comes from the
     * operator through finalizarTeste.
     */
    @Override
    public void iniciarTeste(int numeroDoTeste) {
        // Set before the frame goes out, so the session reads as running while the device applies
        // the configuration.
        executando = true;
        this.numeroDoTeste = numeroDoTeste;

        // A null sequence throws NullPointerException here, so a live test needs configurarTeste
        // with a real sequence.
        switch (sequencia.tipoDeTeste) {
            case DeviceConstants.SPK_ECG_FREQ:
            case DeviceConstants.SPK_ECG_AMPL:
            case DeviceConstants.SPK_SINAIS:
                sendSPKEcgConfig(sequencia);
                break;
            case DeviceConstants.SPK_RESPIRACAO_FREQ:
            case DeviceConstants.SPK_RESPIRACAO_AMPL:
                sendSPKRespConfig(sequencia);
                break;
            case DeviceConstants.SPK_APNEIA:
                sendSPKApneiaConfig(sequencia);
                break;
            case DeviceConstants.SPK_TEMPERATURA:
                sendSPKTempConfig(sequencia);
                break;
            case DeviceConstants.SPK_PI:
                sendSPKPIConfig(sequencia);
                break;
            case DeviceConstants.SPK_VAZAMENTO:
                sendSPKVazamentoConfig(sequencia);
                break;
            case DeviceConstants.SPK_PRESSAO_ESTATICA:
                sendSPKPEConfig(sequencia);
                break;
            case DeviceConstants.SPK_MANOMETRO:
                sendSPKManometroConfig();
                break;
            case DeviceConstants.SPK_SPO2_SATURACAO:
            case DeviceConstants.SPK_SPO2_FREQUENCIA:
                // SpO2 steps send the fields of the nested oximeter sequence, not those of the SPK
                // sequence.
                sendSPKSpo2Config(sequencia.spO2);
                break;
            default:
                // For an unknown type nothing is sent, but executando stays true until
                // finalizarTeste runs.
                Log.log("Tipo de teste não implementado: " + sequencia.tipoDeTeste);
                break;
        }
    }

    /**
     * Replies during a live test: only the sensor-table frames (count, then one table per index).
     */
    public void executarComando(int[] dados, int tamanho) {
        // The first value is the command code of the reply; any code not matched here is ignored.
        switch (dados[0]) {
            case DeviceConstants.SPK_RD_QNT_CURVAS_R_MAX:
                // Quantidade de tabelas, 16 bits big-endian.
                maxDownloadProgress = ((byte) dados[1] << 8) + dados[2];
                // Restarts at index 0 and requests the first table; every later request comes from
                // fillRTable when the previous table is accepted, so replies drive the chain.
                downloadProgress = 0;
                downloadTable();
                break;
            case DeviceConstants.SPK_RD_CURVA_R_NUMERO_INDICE:
                fillRTable(dados, tamanho);
                break;
        }
    }

    /**
     * Reads the screen suppliers at call time, so the operator must have entered the readings
     * first; the result is handed to the consumer before executando is cleared.
     */
    public void finalizarTeste() {
        TesteSPK teste = LeResultadoPreenchidoSPK(sequencia);
        // Without a consumer, the result is built and validated but discarded.
        if (finalizarTeste != null) {
            finalizarTeste.accept(teste);
        }

        executando = false;
    }

    /**
     * Six-byte frame: code, amplitude, signal type, signal, then two zero bytes.
     */
    private void sendSPKEcgConfig(SequenciaSPK spk) {
        byte[] aData = new byte[]{
                (byte) DeviceConstants.SPK_WR_CONFIGURA_ECG,
                (byte) spk.amplitude,
                (byte) spk.tipoDeSinal,
                (byte) spk.sinal,
                0,
                0
        };
        dispositivo.sendCommand(aData, aData.length);
    }

    /**
     * Five bytes with a zero in position 1; the apnea frame below uses the same layout plus the
     * apnea time.
     */
    private void sendSPKRespConfig(SequenciaSPK spk) {
        byte[] aData = new byte[]{
                (byte) 0x76, // configura respiração (DeviceConstants has no SPK_ name for it)
                0,
                (byte) spk.respiracao_Frequencia,
                (byte) spk.respiracao_Taxa,
                (byte) spk.respiracao_Amplitude
        };
        dispositivo.sendCommand(aData, aData.length);
    }

    private void sendSPKApneiaConfig(SequenciaSPK spk) {
        byte[] aData = new byte[]{
                (byte) DeviceConstants.SPK_WR_CONFIGURA_APNEIA,
                0,
                (byte) spk.respiracao_Frequencia,
                (byte) spk.respiracao_Taxa,
                (byte) spk.respiracao_Amplitude,
                (byte) spk.respiracao_TempoApneia
        };
        dispositivo.sendCommand(aData, aData.length);
    }

    private void sendSPKTempConfig(SequenciaSPK spk) {
        // The cast keeps only the low 8 bits of the temperature setting.
        byte[] aData = new byte[]{(byte) DeviceConstants.SPK_WR_CONFIGURA_TEMP, (byte) spk.temperatura};
        dispositivo.sendCommand(aData, aData.length);
    }

    /**
     * Pressures go as two bytes, high byte first.
     */
    private void sendSPKPIConfig(SequenciaSPK spk) {
        // For example, pressao1PI 300 (0x012C) goes out as 0x01 then 0x2C.
        byte[] aData = new byte[]{
                (byte) DeviceConstants.SPK_WR_CONFIGURA_PI,
                (byte) spk.sensibilidadePI,
                (byte) spk.tipoDeSimulacaoPI,
                (byte) (spk.pressao1PI >> 8),
                (byte) spk.pressao1PI,
                (byte) (spk.pressao2PI >> 8),
                (byte) spk.pressao2PI,
                (byte) spk.canalPI,
                (byte) spk.sinal
        };
        dispositivo.sendCommand(aData, aData.length);
    }

    /**
     * Initial pressure and time are each sent as 16-bit values, high byte first.
     */
    private void sendSPKVazamentoConfig(SequenciaSPK spk) {
        byte[] aData = new byte[]{
                (byte) DeviceConstants.SPK_WR_CONFIGURA_VAZAMENTO,
                (byte) (spk.vazamento_PressaoInicial >> 8),
                (byte) spk.vazamento_PressaoInicial,
                (byte) (spk.vazamento_Tempo >> 8),
                (byte) spk.vazamento_Tempo
        };
        dispositivo.sendCommand(aData, aData.length);
    }

    private void sendSPKPEConfig(SequenciaSPK spk) {
        byte[] aData = new byte[]{
                (byte) DeviceConstants.SPK_WR_CONFIGURA_PE,
                (byte) (spk.PressaoPE >> 8),
                (byte) spk.PressaoPE
        };
        dispositivo.sendCommand(aData, aData.length);
    }

    /**
     * Only the command code is sent; the manometer value is typed by the operator afterwards.
     */
    private void sendSPKManometroConfig() {
        byte[] aData = new byte[]{(byte) DeviceConstants.SPK_WR_CONFIGURA_MANOMETRO};
        dispositivo.sendCommand(aData, aData.length);
    }

    /**
     * Sets saturation, frequency, perfusion and finger colour or width; the sensor model goes in a
     * separate frame through sendSPKSopSensorConfig.
     */
    private void sendSPKSpo2Config(SequenciaSOP spO2) {
        byte[] aData = new byte[]{
                (byte) DeviceConstants.SPK_WR_CONFIGURA_SPO2,
                (byte) spO2.spO2_Saturacao,
                (byte) spO2.spO2_Freq,
                (byte) spO2.spO2_NivelDePerfusao,
                (byte) spO2.spO2_CorLarguraDedo
        };
        dispositivo.sendCommand(aData, aData.length);
    }

    /**
     * SensorDesired is the index in dispositivo.tiposDeSensor; -1 (no sensor chosen) sends
     * nothing.
     */
    public void sendSPKSopSensorConfig(int SensorDesired) {
        // Only negative values are filtered out; an index above 255 is cut to its low byte by the
        // cast below.
        if (SensorDesired < 0) {
            return;
        }
        byte[] aData = new byte[]{(byte) DeviceConstants.SPK_WR_CONFIGURA_SPO2_SENSOR, (byte) SensorDesired};
        dispositivo.sendCommand(aData, aData.length);
    }

    /**
     * Each supplier is called once. For example, 1, 2 and 0 give 120; a null supplier throws
     * NullPointerException.
     */
    private int valor(Supplier<Integer> centena, Supplier<Integer> dezena, Supplier<Integer> unidade) {
        return centena.get() * 100 + dezena.get() * 10 + unidade.get();
    }

    /**
     * Builds the result of the current test from the values typed by the operator.
     */
    private TesteSPK LeResultadoPreenchidoSPK(SequenciaSPK seq) {
        // The timestamp is the moment the result is built, not when the test was configured.
        String data = DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss");
        TesteSPK teste = null;

        // The second constructor argument is the numeric type kept in the result; both PI forms
        // use 7.
        switch (seq.tipoDeTeste) {
            case DeviceConstants.SPK_ECG_FREQ:
                teste = new TesteSPK(numeroDoTeste, 0, seq.value, seq.valueDescription, data,
                        seq.limiteSuperior, seq.limiteInferior, seq.unidadeLimites,
                        seq.ECG_FreqIndexToValue(),
                        valor(getTB_SPK_ECG_FREQ_CENTENA, getTB_SPK_ECG_FREQ_DEZENA, getTB_SPK_ECG_FREQ_UNIDADE),
                        seq.ECG_AmplIndexToValue(), seq.valueDescription);
                break;
            case DeviceConstants.SPK_ECG_AMPL:
                teste = new TesteSPK(numeroDoTeste, 1, seq.value, seq.valueDescription, data,
                        seq.limiteSuperior, seq.limiteInferior, seq.unidadeLimites,
                        seq.ECG_FreqIndexToValue(),
                        getTB_SPK_ECG_AMPL_UNIDADE.get() + getTB_SPK_ECG_AMPL_DECIMO.get() / 10.0
                                + getTB_SPK_ECG_AMPL_CENTESIMO.get() / 100.0,
                        seq.ECG_AmplIndexToValue(), seq.valueDescription);
                break;
            case DeviceConstants.SPK_SINAIS:
                teste = new TesteSPK(numeroDoTeste, 2, seq.value, seq.valueDescription, data,
                        seq.limiteSuperior, seq.limiteInferior, seq.unidadeLimites,
                        "Sinal identificado".equals(getTB_SPK_SINAL_RESULTADO.get()),
                        seq.ECG_AmplIndexToValue(), seq.valueDescription);
                break;
            case DeviceConstants.SPK_RESPIRACAO_FREQ:
                teste = new TesteSPK(numeroDoTeste, 3, seq.value, seq.valueDescription, data,
                        seq.limiteSuperior, seq.limiteInferior, seq.unidadeLimites,
                        seq.respiracao_Frequencia, seq.respiracao_Taxa, seq.respiracao_Amplitude,
                        valor(getTB_RESP_FREQ_CENTENA, getTB_RESP_FREQ_DEZENA, getTB_RESP_FREQ_UNIDADE));
                break;
            case DeviceConstants.SPK_RESPIRACAO_AMPL:
                teste = new TesteSPK(numeroDoTeste, 4, seq.value, seq.valueDescription, data,
                        seq.limiteSuperior, seq.limiteInferior, seq.unidadeLimites,
                        seq.respiracao_Frequencia, seq.respiracao_Taxa, (double) seq.respiracao_Amplitude,
                        getTB_RESP_AMPL_UNIDADE.get() + getTB_RESP_AMPL_DECIMO.get() / 10.0);
                break;
            case DeviceConstants.SPK_APNEIA:
                teste = new TesteSPK(numeroDoTeste, 5, seq.value, seq.valueDescription, data,
                        seq.limiteSuperior, seq.limiteInferior, seq.unidadeLimites,
                        seq.respiracao_Frequencia, seq.respiracao_Taxa, seq.respiracao_Amplitude,
                        seq.respiracao_TempoApneia,
                        "Alarme conforme".equals(getTB_APNEIA_RESULTADO.get()));
                break;
            case DeviceConstants.SPK_TEMPERATURA:
                teste = new TesteSPK(numeroDoTeste, 6, seq.value, seq.valueDescription, data,
                        seq.limiteSuperior, seq.limiteInferior, seq.unidadeLimites,
                        seq.temperatura,
                        getTB_TEMP_DEZENA.get() * 10 + getTB_TEMP_UNIDADE.get() + getTB_TEMP_DECIMO.get() / 10.0);
                break;
            case DeviceConstants.SPK_PI:
                // Simulation type 8 is a static pressure; the others give systolic/diastolic.
                if (seq.tipoDeSimulacaoPI == 8) {
                    teste = new TesteSPK(numeroDoTeste, 7, seq.value, seq.valueDescription, data,
                            seq.limiteSuperior, seq.limiteInferior, seq.unidadeLimites,
                            seq.pressao1PI, seq.PI_IndexToSensibilidade(),
                            valor(getTB_PI_CENTENA, getTB_PI_DEZENA, getTB_PI_UNIDADE) + getTB_PI_DECIMO.get() / 10.0,
                            seq.canalPI);
                } else {
                    teste = new TesteSPK(numeroDoTeste, 7, seq.value, seq.valueDescription, data,
                            seq.limiteSuperior, seq.limiteInferior, seq.unidadeLimites,
                            seq.pressao1PI, seq.pressao2PI, seq.PI_IndexToSensibilidade(), seq.tipoDeSimulacaoPI,
                            valor(getTB_PI_CENTENA_SIST, getTB_PI_DEZENA_SIST, getTB_PI_UNIDADE_SIST),
                            valor(getTB_PI_CENTENA_DIAST, getTB_PI_DEZENA_DIAST, getTB_PI_UNIDADE_DIAST),
                            seq.canalPI);
                }
                break;
            case DeviceConstants.SPK_VAZAMENTO:
                teste = new TesteSPK(numeroDoTeste, 9, seq.value, seq.valueDescription, data,
                        seq.limiteSuperior, seq.limiteInferior, seq.unidadeLimites,
                        seq.vazamento_PressaoInicial, seq.vazamento_Tempo, seq.vazamento,
                        valor(getTB_VAZAMENTO_CENTENA, getTB_VAZAMENTO_DEZENA, getTB_VAZAMENTO_UNIDADE)
                                + getTB_VAZAMENTO_DECIMO.get() / 10.0);
                break;
            case DeviceConstants.SPK_PRESSAO_ESTATICA:
                teste = new TesteSPK(numeroDoTeste, 10, seq.value, seq.valueDescription, data,
                        seq.limiteSuperior, seq.limiteInferior, seq.unidadeLimites,
                        seq.PressaoPE,
                        valor(getTB_PE_CENTENA, getTB_PE_DEZENA, getTB_PE_UNIDADE) + getTB_PE_DECIMO.get() / 10.0);
                break;
            case DeviceConstants.SPK_MANOMETRO:
                teste = new TesteSPK(numeroDoTeste, 11, seq.value, seq.valueDescription, data,
                        seq.limiteSuperior, seq.limiteInferior, seq.unidadeLimites,
                        seq.manometro_Pressao,
                        valor(getTB_MANOMETRO_CENTENA, getTB_MANOMETRO_DEZENA, getTB_MANOMETRO_UNIDADE)
                                + getTB_MANOMETRO_DECIMO.get() / 10.0);
                break;
            case DeviceConstants.SPK_SPO2_SATURACAO:
            case DeviceConstants.SPK_SPO2_FREQUENCIA:
                // Built as an oximeter test (type 0 saturation, 1 frequency) and converted, which
                // turns the type back into 12 or 13.
                SequenciaSOP spO2 = seq.spO2;
                // Only the digit group that matches the test type is read; the other group is left
                // untouched.
                int medida = seq.tipoDeTeste == DeviceConstants.SPK_SPO2_SATURACAO
                        ? valor(getTB_SOP_SPO2_CENTENA, getTB_SOP_SPO2_DEZENA, getTB_SOP_SPO2_UNIDADE)
                        : valor(getTB_SOP_FREQ_CENTENA, getTB_SOP_FREQ_DEZENA, getTB_SOP_FREQ_UNIDADE);
                TesteSOP testeSOP = new TesteSOP(numeroDoTeste, data, seq.tipoDeTeste - 12,
                        seq.limiteSuperior, seq.limiteInferior, seq.unidadeLimites,
                        medida, spO2.spO2_Freq, spO2.SpO2_IndexToNivelDePerfusao(), spO2.SpO2_IndexToCorLarguraDedo(),
                        spO2.spO2_Sensor, spO2.spO2_Saturacao, spO2.spO2_Freq);
                teste = new TesteSPK(testeSOP);
                break;
        }
        // If tipoDeTeste matched no case, teste is still null and this call throws
        // NullPointerException.
        teste.TestIsValid();

        return teste;
    }

    /**
     * Same steps as EnsaioSOP: asks for the number of sensor tables every 500 ms until it comes
     * (up to 10 times), then waits up to 180 s for the tables. finalizar is called on the worker thread,
     * also on timeout.
     */
    public void carregarTiposDeSensorDoDispositivo(Consumer<Void> finalizar) {
        // Cleared before the wait loop starts, because a true value would end that loop at once.
        interromperLeitura = false;

        // Emptying the lists first stops a second load from appending tables after those of an
        // earlier load.
        dispositivo.tiposDeSensorCarregados = false;
        dispositivo.tiposDeSensor.clear();
        dispositivo.rTable.clear();

        downloadProgress = 0;
        // Zero marks "count not received"; the count reply, through executarComando, makes it
        // positive and starts the table chain.
        maxDownloadProgress = 0;

        ThreadHandler.run((t) -> {
            // The count is checked before each new request, so a count that arrived in time
            // does not start the table download a second time.
            int backup_count = 10;
            // At most 10 requests, about 5 s in total.
            while (maxDownloadProgress == 0 && backup_count > 0) {
                requestSPKRCurvesCount();
                ThreadHandler.sleep(500);
                backup_count--;
            }
            // If no count arrived, the wait is skipped and finalizar runs with empty lists.
            if (maxDownloadProgress > 0) {
                int max = 180;
                // Ends when the sensors are loaded, after 180 one-second steps, or when
                // interromperLeitura is left true after the last table.
                while (!dispositivo.tiposDeSensorCarregados && max > 0 && !interromperLeitura) {
                    ThreadHandler.sleep(1000);
                    max--;
                }
            }
            // Consumer<Void> can only be given null; finalizar runs on this worker thread.
            finalizar.accept(null);
        });
    }

    public void requestSPKRCurvesCount() {
        byte[] aData = new byte[]{(byte) DeviceConstants.SPK_RD_QNT_CURVAS_R_MAX};
        dispositivo.sendCommand(aData, aData.length);
    }

    public void requestSPKTable(int index) {
        // The index goes out as two bytes, high first; for example, 300 becomes 0x01, 0x2C.
        byte[] aData = new byte[]{(byte) DeviceConstants.SPK_RD_CURVA_R_NUMERO_INDICE, (byte) (index >> 8), (byte) index};
        dispositivo.sendCommand(aData, aData.length);
    }

    private void downloadTable() {
        // Cleared so that the wait loop keeps waiting until this table's reply is accepted.
        interromperLeitura = false;
        requestSPKTable(downloadProgress);
    }

    /**
     * Accepts only the table whose index (bytes 1 and 2) is the one asked for; an 87-byte frame is
     * parsed into an RTable, another length skips that table. After the last table the sensor
     * names are built.
     */
    private void fillRTable(int[] dadosRecebidos, int tamanho) {
        // Replies for any other index, whether repeated or late, are dropped, and in that case no
        // new request is sent.
        if (((dadosRecebidos[1] << 8) + dadosRecebidos[2]) == downloadProgress) {
            interromperLeitura = true;

            // A frame of any other length still advances the index, but no table is added for it.
            if (tamanho == 87) {
                dispositivo.rTable.add(new RTable(dadosRecebidos, downloadProgress));
            }
            downloadProgress = downloadProgress + 1;

            // For example, with 3 tables, indexes 0, 1 and 2 are requested; after index 2,
            // progress is 3 and the sensors are built.
            if (downloadProgress < maxDownloadProgress) {
                downloadTable();
            } else {
                dispositivo.carregarSensoresAPartirDaRTable();
            }
        }
    }

    /**
     * Stored tests reach the finalizarTeste consumer, so configurarTeste with a null sequence must
     * run first to route replies to executeSpkCommand.
     */
    public void downloadTests(Consumer<Integer> onDownloadProgress, Consumer<String> onDownloadError) {
        this.onDownloadProgress = onDownloadProgress;
        this.onDownloadError = onDownloadError;
        downloadProgress = 0;
        maxDownloadProgress = DeviceConstants.QNT_TESTES_MEM_SPK;
        executando = true;

        // Starting at -1 makes the wait for position 0 loop until its reply sets posicaoLida to 0.
        ultimaPosicaoSolicitada = -1;
        posicaoLida = -1;
        // Blocks the caller until the reply for position 0 or a timeout; each later position is
        // requested from the receive handler.
        requestSPKTest(0);
    }

    /**
     * Asks for the stored test at a memory position and waits up to about 2 s for it. The next
     * request waits for this one to end, so the short polling step sets the download speed.
     */
    public void requestSPKTest(int posicao) {
        synchronized (_lock) {
            // Recorded before sending, so a fast reply is compared against the right target.
            ultimaPosicaoSolicitada = posicao;
            byte[] aData = {(byte) DeviceConstants.SPK_RD_LOG_RESULTADO, (byte) (posicao >> 8), (byte) posicao};
            dispositivo.sendCommand(aData, aData.length);

            int tentativas = 1;
            // Any reply with a position at or beyond the requested one ends the wait; 200 tries of
            // 10 ms each give about 2 s.
            while (posicaoLida < ultimaPosicaoSolicitada) {
                if (tentativas < 200) {
                    ThreadHandler.sleep(10);
                } else {
                    String erro = "Erro ao ler a posição " + ultimaPosicaoSolicitada;
                    Log.log(erro);
                    if (onDownloadError != null) {
                        onDownloadError.accept(erro);
                    }
                    // After a timeout, no further position is requested and downloadProgress stays
                    // where it was.
                    break;
                }
                tentativas++;
            }
        }
    }

    /**
     * One memory position: [0x66, posHi, posLo] (3 bytes) is an empty position; a 51-byte record
     * holds a test (layout in lerTesteGravado). Each expected position advances the download.
     */
    private void executeSpkCommand(int[] dados, int tamanho) {
        // Updated for every reply, matching or not, because this is the value that releases the
        // wait in requestSPKTest.
        posicaoLida = (dados[1] << 8) + dados[2];

        // Only the expected position advances the download; replies for other positions are
        // ignored here.
        if (posicaoLida == downloadProgress) {
            // A 3-byte empty position skips decoding but still advances the download.
            if (tamanho == 51) {
                TesteSPK teste = lerTesteGravado(dados);
                if (teste != null && finalizarTeste != null) {
                    finalizarTeste.accept(teste);
                }
            }

            downloadProgress++;
            // With N positions, reading position N-2 makes progress N-1, and the else branch then
            // raises it to N, so the final reported value equals maxDownloadProgress.
            if (downloadProgress < maxDownloadProgress - 1) {
                if (onDownloadProgress != null) {
                    onDownloadProgress.accept(downloadProgress);
                }
                // The next request is sent from inside this receive handler.
                requestSPKTest(downloadProgress);
            } else {
                executando = false;
                downloadProgress++;
                if (onDownloadProgress != null) {
                    onDownloadProgress.accept(downloadProgress);
                }
            }
        }
    }

    /**
     * Stored test record (51 bytes): 0 = 0x66; 1-2 position; 3 order of the test in its group
     * (from 0); 4-5 group number; 6 second, 7 minute, 8 hour, 10 day, 11 month, 12 year (two
     * digits); 13 test type (9 leak, 10 static pressure, 11 manometer, 14 hysteresis, 141
     * hysteresis result); 14-15 reference pressure (leak: initial pressure) in mmHg; 16-17 leak
     * time in s; 18-19 leak limit in tenths of mmHg/min; 20-21 measured value in tenths (signed);
     * 34-48 identification text (ASCII, zero-padded). Multi-byte values are big-endian. Other
     * types give null.
     */
    private TesteSPK lerTesteGravado(int[] r) {
        int tipo = r[13];
        if (tipo != 9 && tipo != 10 && tipo != 11 && tipo != 14 && tipo != 141) {
            return null;
        }
        // Byte 9 is not read.
        String dataHora = Convert.toString(r[10], "00") + "/" + Convert.toString(r[11], "00") + "/"
                + Convert.toString(r[12], "00") + " " + Convert.toString(r[8], "00") + ":"
                + Convert.toString(r[7], "00") + ":" + Convert.toString(r[6], "00");
        // For example, group 2 and order 3 give 2003.
        int numeroDoTeste = ((r[4] << 8) + r[5]) * 1000 + r[3];
        int referencia = (r[14] << 8) + r[15];
        int tempo = (r[16] << 8) + r[17];
        // For example, 0x00 and 0x0F give a limit of 1.5.
        double limite = ((r[18] << 8) + r[19]) / 10.0;
        // The byte cast makes the high byte signed: 0xFF and 0xF6 give -10, which is -1.0.
        double medido = (((byte) r[20] << 8) + r[21]) / 10.0;

        byte[] id = new byte[15];
        for (int i = 34; i < 49; i++) {
            id[i - 34] = Convert.toByte(r[i]);
        }
        // Removing the zero bytes keeps the padding out of the identification text.
        String identificacao = Convert.toAsciiString(id).replace("\0", "");

        // Only a leak record carries time and limit. The other accepted types pass the measured
        // value where the leak time would go, followed by two zeros.
        if (tipo == 9) {
            // Limits are fixed at 0 and 0, and the limit unit at 1, for every stored record.
            return new TesteSPK(numeroDoTeste, tipo, referencia + " mmHg", dataHora, 0, 0, 1,
                    referencia, tempo, limite, medido, identificacao);
        }
        return new TesteSPK(numeroDoTeste, tipo, referencia + " mmHg", dataHora, 0, 0, 1,
                referencia, medido, 0, 0, identificacao);
    }
}

/*
 * Drives a pulse-oximetry test run over a DispositivoSOP. It pushes the four stimulus settings of
 * a SequenciaSOP to the device as two-byte commands, and later builds a TesteSOP from six
 * externally supplied digits and hands it to the finishing callback. It also downloads the
 * device's table of sensor curves: carregarTiposDeSensorDoDispositivo asks for the row count, the
 * device's replies come back through the data callback into executarComando, and each accepted row
 * triggers the request for the next one until fillRTable reaches the count. At that point the
 * device builds its sensor list from the collected rows. The fields downloadProgress,
 * maxDownloadProgress and interromperLeitura are shared between that callback path and the waiting
 * background thread.
 */
package br.ind.neos.sun.devices.sop;

import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DataDoSistema;
import br.ind.neos.sun.devices.Ensaio;
import br.ind.neos.sun.devices.Log;
import br.ind.neos.sun.devices.StringUtils;
import br.ind.neos.sun.devices.ThreadHandler;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class EnsaioSOP extends Ensaio<SequenciaSOP, DispositivoSOP, TesteSOP> {

    /**
     * Reports the inverse of interromperLeitura, which carregarTiposDeSensorDoDispositivo and
     * downloadTable clear and which fillRTable and FimProcedimentoDownload set.
     */
    public boolean isBuscandoSensores() {
        return !interromperLeitura;
    }

    /**
     * Index of the next table row expected from the device; it is sent in each row request and
     * compared with the index echoed in each reply.
     */
    public int downloadProgress;

    /**
     * Row count reported by the device in its reply to requestSOPRCurvesCount; zero means no count
     * has arrived yet, which the polling loop in carregarTiposDeSensorDoDispositivo relies on.
     */
    public int maxDownloadProgress;

    /**
     * Reset to zero whenever a row is requested or accepted.
     */
    private int commAttempts;

    private DispositivoSOP dispositivo;

    /**
     * Registers executarComando as the receiver of every data frame from disp, so download replies
     * reach this object even without a configured test.
     */
    public void setDispositivo(DispositivoSOP disp) {
        dispositivo = disp;
        disp.setOnReceiveData((dados, comando) -> executarComando(dados, comando));
    }

    private SequenciaSOP sequencia;

    private int numeroDoTeste;

    private Consumer<TesteSOP> finalizarTeste;

    /**
     * Stores the sequence, device and completion callback for the next run, and routes the
     * device's replies to executarComando when a device is given.
     */
    @Override
    public void configurarTeste(DispositivoSOP dispositivo,
                                SequenciaSOP sequencia,
                                Consumer<TesteSOP> finalizarTeste) {

        this.sequencia = sequencia;
        this.dispositivo = dispositivo;
        this.finalizarTeste = finalizarTeste;
        if (dispositivo != null) {
            dispositivo.setOnReceiveData((dados, comando) -> executarComando(dados, comando));
        }
    }

    /**
     * Marks the run as executing and sends the sequence's settings; the number is kept for the
     * TesteSOP that finalizarTeste builds later.
     */
    @Override
    public void iniciarTeste(int numeroDoTeste) {
        Executando = true;

        this.numeroDoTeste = numeroDoTeste;

        sendSOPConfig(sequencia);
    }

    /**
     * Dispatches on the first value of a received frame: 140 (0x8C) answers requestSOPRCurvesCount
     * and 94 (0x5E) answers a row request, while other codes are ignored. The second argument is
     * passed on to fillRTable as the frame size.
     */
    public void executarComando(int[] dados, int comando) {
        switch (dados[0]) {
            case 140: // Received Table Count
                // The count arrives as a big-endian pair, with the high byte narrowed to a signed
                // byte before the shift; for example, dados[1]=1 and dados[2]=4 give 256+4=260
                // rows. Receiving it restarts the download at row 0.
                maxDownloadProgress = ((byte) dados[1] << 8) + dados[2];
                downloadProgress = 0;
                downloadTable();
                break;
            case 94: // receive rtable
                fillRTable(dados, comando);
                break;
        }
    }

    /**
     * Builds the result from the current digit suppliers and passes it to the callback if one was
     * configured; only after that does it clear Executando.
     */
    public void finalizarTeste() {
        TesteSOP teste = leResultadoPreenchidoSOP(sequencia);
        if (finalizarTeste != null) {
            finalizarTeste.accept(teste);
        }

        Executando = false;
    }

    /**
     * Set by iniciarTeste and cleared by finalizarTeste.
     */
    public boolean Executando = false;

    /**
     * Sends the four settings in a fixed order, each as its own command: frequency, saturation,
     * perfusion level and finger size.
     */
    public void sendSOPConfig(SequenciaSOP sequencia) {
        Log.log("SendSOPFreqConfig");
        sendSOPFreqConfig(sequencia);
        Log.log("SendSOPSpo2Config");
        sendSOPSpo2Config(sequencia);
        Log.log("SendSOPAmpliConfig");
        sendSOPAmpliConfig(sequencia);
        Log.log("SendSOPTransConfig");
        sendSOPTransConfig(sequencia);
    }

    /**
     * Opcode 0x7F followed by the desired sensor narrowed to one byte.
     */
    public void sendSOPSensorConfig(int SensorDesired) {
        byte[] aData = new byte[]{(byte) 0x7f, (byte) SensorDesired};

        dispositivo.sendCommand(aData, 2);
    }

    /**
     * Each of the four config commands is an odd opcode (0x81, 0x83, 0x85, 0x87) plus the sequence
     * value cut to its low byte, so values above 255 wrap; for example, a frequency of 300 goes
     * out as 44.
     */
    public void sendSOPFreqConfig(SequenciaSOP sequencia) {
        byte[] aData = new byte[]{(byte) 0x81, (byte) sequencia.spO2_Freq};

        dispositivo.sendCommand(aData, 2);
    }

    public void sendSOPSpo2Config(SequenciaSOP sequencia) {
        byte[] aData = new byte[]{(byte) 0x83, (byte) sequencia.spO2_Saturacao};

        dispositivo.sendCommand(aData, 2);
    }

    public void sendSOPAmpliConfig(SequenciaSOP sequencia) {
        byte[] aData = new byte[]{(byte) 0x85, (byte) sequencia.spO2_NivelDePerfusao};

        dispositivo.sendCommand(aData, 2);
    }

    public void sendSOPTransConfig(SequenciaSOP sequencia) {
        byte[] aData = new byte[]{(byte) 0x87, (byte) sequencia.spO2_CorLarguraDedo};

        dispositivo.sendCommand(aData, 2);
    }

    /**
     * The index goes out big-endian in two bytes after opcode 0x5E, so 300 becomes 0x01, 0x2C;
     * only the low 16 bits are sent.
     */
    public void requestSOPSensor(int Index) {
        byte[] aData = new byte[]{(byte) 0x5e, (byte) (Index >> 8), (byte) Index};

        dispositivo.sendCommand(aData, 3);
    }


    /**
     * Asks for the row count; the device answers with a frame whose first value is 140, which
     * executarComando handles.
     */
    public void requestSOPRCurvesCount() {
        byte[] aData = new byte[]{(byte) 0x8c};

        dispositivo.sendCommand(aData, 1);
    }

    /**
     * Same frame layout and opcode as requestSOPSensor: 0x5E, then the row index as two big-endian
     * bytes.
     */
    public void requestSOPTable(int startingIndex) {
        byte[] aData = new byte[]{(byte) 0x5e, (byte) (startingIndex >> 8), (byte) (startingIndex)};

        dispositivo.sendCommand(aData, 3);
    }

    /**
     * Sends one 21-string record starting at indiceDasDivisoes: the name at offset 0, sixteen
     * numbers at offsets 1 to 16, and four more at 17 to 20. The frame is opcode 0x88, then the
     * sixteen numbers as 4-byte big-endian values (64 bytes), then the first 16 bytes of the
     * encoded name, then the last four numbers as one byte each: 1+64+16+4=85 bytes.
     */
    public void sendSOPTable(String[] aValores, int indiceDasDivisoes) {
        // At a record start the name is padded with spaces to 16 characters and written back into
        // aValores, so the caller's array changes. The 16 name bytes taken below require at least
        // 16 encoded bytes.
        if (indiceDasDivisoes % 21 == 0) {
            if (aValores[indiceDasDivisoes].length() != 16) {
                aValores[indiceDasDivisoes] = StringUtils.padRight(aValores[indiceDasDivisoes], 16, ' ');
            }
        }
        byte[] bytes = StringUtils.getBytes(aValores[indiceDasDivisoes], 1);

        byte[] aData = new byte[]{
                (byte) 0x88,
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 1]) >> 24),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 1]) >> 16),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 1]) >> 8),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 1])),

                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 2]) >> 24),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 2]) >> 16),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 2]) >> 8),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 2])),

                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 3]) >> 24),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 3]) >> 16),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 3]) >> 8),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 3])),

                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 4]) >> 24),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 4]) >> 16),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 4]) >> 8),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 4])),

                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 5]) >> 24),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 5]) >> 16),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 5]) >> 8),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 5])),

                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 6]) >> 24),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 6]) >> 16),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 6]) >> 8),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 6])),

                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 7]) >> 24),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 7]) >> 16),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 7]) >> 8),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 7])),

                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 8]) >> 24),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 8]) >> 16),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 8]) >> 8),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 8])),

                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 9]) >> 24),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 9]) >> 16),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 9]) >> 8),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 9])),

                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 10]) >> 24),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 10]) >> 16),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 10]) >> 8),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 10])),

                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 11]) >> 24),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 11]) >> 16),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 11]) >> 8),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 11])),

                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 12]) >> 24),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 12]) >> 16),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 12]) >> 8),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 12])),

                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 13]) >> 24),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 13]) >> 16),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 13]) >> 8),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 13])),

                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 14]) >> 24),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 14]) >> 16),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 14]) >> 8),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 14])),

                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 15]) >> 24),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 15]) >> 16),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 15]) >> 8),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 15])),

                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 16]) >> 24),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 16]) >> 16),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 16]) >> 8),
                (byte) (Convert.toUInt32(aValores[indiceDasDivisoes + 16])),

                bytes[0],
                bytes[1],
                bytes[2],
                bytes[3],
                bytes[4],
                bytes[5],
                bytes[6],
                bytes[7],
                bytes[8],
                bytes[9],
                bytes[10],
                bytes[11],
                bytes[12],
                bytes[13],
                bytes[14],
                bytes[15],

                (byte) Convert.toUInt32(aValores[indiceDasDivisoes + 17]),
                (byte) Convert.toUInt32(aValores[indiceDasDivisoes + 18]),
                (byte) Convert.toUInt32(aValores[indiceDasDivisoes + 19]),
                (byte) Convert.toUInt32(aValores[indiceDasDivisoes + 20])
        };

        // The length passed matches the 85 bytes built above.
        dispositivo.sendCommand(aData, 85);
    }

    /**
     * Opcode 0x70 followed by both values as 4-byte big-endian integers, 9 bytes in all; for
     * example, 1000 is sent as 0x00 0x00 0x03 0xE8.
     */
    public void sendSOPLedDivisors(int valor1, int valor2) {
        byte[] aData = new byte[]{
                (byte) 0x70,
                (byte) (valor1 >> 24),
                (byte) (valor1 >> 16),
                (byte) (valor1 >> 8),
                (byte) (valor1),
                (byte) (valor2 >> 24),
                (byte) (valor2 >> 16),
                (byte) (valor2 >> 8),
                (byte) (valor2)
        };

        dispositivo.sendCommand(aData, 9);
    }

    /**
     * One-byte request with opcode 0x63.
     */
    public void requestSOPLedDivisors() {
        byte[] aData = new byte[]{
                (byte) 0x63
        };
        dispositivo.sendCommand(aData, 1);
    }

    /**
     * Suppliers set from outside, each returning one decimal digit of the measured saturation or
     * frequency. They are read only when finalizarTeste builds the result, so the set matching the
     * test type must be assigned by then.
     */
    public Supplier<Integer> getTB_SOP_SPO2_CENTENA;
    public Supplier<Integer> getTB_SOP_SPO2_DEZENA;
    public Supplier<Integer> getTB_SOP_SPO2_UNIDADE;

    public Supplier<Integer> getTB_SOP_FREQ_CENTENA;
    public Supplier<Integer> getTB_SOP_FREQ_DEZENA;
    public Supplier<Integer> getTB_SOP_FREQ_UNIDADE;

    /**
     * Combines the three digits for the test type into one number and builds a TesteSOP
     * timestamped with the system date and time, then calls its validation before returning it.
     * Only types 0 (saturation) and 1 (frequency) create a result, so tipoDeTeste must be one of
     * them.
     */
    private TesteSOP leResultadoPreenchidoSOP(SequenciaSOP sequencia) {
        TesteSOP teste = null;

        switch (sequencia.tipoDeTeste) {
            case 0:    //SOP_SPO2:
            {
                // Hundreds, tens and units: digits 0, 9 and 8 give 0*100+9*10+8=98.
                int medidaAtual = getTB_SOP_SPO2_CENTENA.get() * 100
                        + getTB_SOP_SPO2_DEZENA.get() * 10
                        + getTB_SOP_SPO2_UNIDADE.get();
                teste = new TesteSOP(numeroDoTeste,
                        DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                        0,//SOP_SPO2,
                        sequencia.limiteSuperior,
                        sequencia.limiteInferior,
                        sequencia.unidadeLimites,
                        medidaAtual,
                        sequencia.spO2_Freq,
                        sequencia.SpO2_IndexToNivelDePerfusao(),
                        sequencia.SpO2_IndexToCorLarguraDedo(),
                        sequencia.spO2_Sensor,
                        sequencia.spO2_Saturacao,
                        sequencia.spO2_Freq);
            }
            break;
            case 1:    //SOP_FREQ:
            {
                int medidaAtual = getTB_SOP_FREQ_CENTENA.get() * 100
                        + getTB_SOP_FREQ_DEZENA.get() * 10
                        + getTB_SOP_FREQ_UNIDADE.get();
                teste = new TesteSOP(numeroDoTeste,
                        DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                        1,//SOP_FREQ,
                        sequencia.limiteSuperior,
                        sequencia.limiteInferior,
                        sequencia.unidadeLimites,
                        medidaAtual,
                        sequencia.spO2_Freq,
                        sequencia.SpO2_IndexToNivelDePerfusao(),
                        sequencia.SpO2_IndexToCorLarguraDedo(),
                        sequencia.spO2_Sensor,
                        sequencia.spO2_Saturacao,
                        sequencia.spO2_Freq);
            }
            break;
        }
        teste.TestIsValid();

        return teste;
    }

    /**
     * Clears the device's sensor list, its table and the progress counters, then polls from a
     * background thread. finalizar is called once when that thread ends, whether or not the
     * download finished.
     */
    public void carregarTiposDeSensorDoDispositivo(Consumer<Void> finalizar) {
        interromperLeitura = false;

        dispositivo.tiposDeSensorCarregados = false;

        dispositivo.tiposDeSensor.clear();
        dispositivo.rTable.clear();

        downloadProgress = 0;
        maxDownloadProgress = 0;

        ThreadHandler.run((t) -> {
            // Sends the count request up to 10 times, 500 ms apart (about 5 s in all), stopping as
            // soon as executarComando has stored a nonzero count.
            int backup_count = 10;
            while (maxDownloadProgress == 0 && backup_count > 0) {
                requestSOPRCurvesCount();
                ThreadHandler.sleep(500);
                backup_count--;
            }
            // Once a count exists, waits in 1 s steps for up to 180 s until the device reports its
            // sensor types loaded or interromperLeitura is set. Without a count it goes straight
            // to finalizar.
            if (maxDownloadProgress > 0) {
                int max = 180;
                while (!dispositivo.tiposDeSensorCarregados && max > 0 && !interromperLeitura) {
                    ThreadHandler.sleep(1000);
                    max--;
                }
            }
            finalizar.accept(null);
        });
    }

    /**
     * Sends a request for row downloadProgress*21, resets the per-row state, then requests row
     * downloadProgress. fillRTable accepts only the reply whose echoed index equals
     * downloadProgress.
     */
    private void downloadTable() {
        requestSOPTable((downloadProgress) * 21);

        commAttempts = 0;

        erroNaLeitura = false;
        interromperLeitura = false;

        requestSOPTable(downloadProgress);
    }

    /**
     * Accepts a reply only when the index in dadosRecebidos[1..2] equals downloadProgress, so
     * repeated or stale replies are dropped. Only an 87-value frame is stored as an RTable, since
     * RTable reads positions up to 86; a shorter accepted frame still advances the counter.
     */
    private void fillRTable(int[] dadosRecebidos, int receiveSize) {
        if (((dadosRecebidos[1] << 8) + dadosRecebidos[2]) == downloadProgress) {
            interromperLeitura = true;

            commAttempts = 0;

            erroNaLeitura = false;

            RTable rTable = null;
            if (receiveSize == 87) {
                rTable = new RTable(dadosRecebidos, downloadProgress);
                dispositivo.rTable.add(rTable);
            }
            // Each accepted row requests the next until the count from the 140 reply is reached;
            // for example, with 3 rows, rows 0, 1 and 2 are fetched and the third acceptance ends
            // the download.
            downloadProgress = downloadProgress + 1;

            if (downloadProgress < maxDownloadProgress) {
                downloadTable();
            } else {
                //aqui baixou tudo
                FimProcedimentoDownload();
            }
        }
    }

    /**
     * Marks reading as stopped and lets the device turn the collected rows into its sensor list.
     */
    private void FimProcedimentoDownload() {
        dispositivo.rTable.size();
        interromperLeitura = true;
        dispositivo.carregarSensoresAPartirDaRTable();
    }

    /**
     * Shared between the reply callback and the waiting thread. It is set when a row is accepted
     * or the download ends, and cleared when a download or row request starts.
     */
    private boolean interromperLeitura = false;
    private boolean erroNaLeitura = false;

}

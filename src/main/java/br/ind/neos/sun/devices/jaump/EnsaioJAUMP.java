/*
 * Drives a JAUMP test run, or a download of stored tests, over a DispositivoJAUMP. configurarTeste
 * must come first: it stores the device, sequence and completion consumer and installs the receive
 * handler. That handler sends each incoming frame to executarComando when a sequence was given and
 * to executeJaumpCommand otherwise. iniciarTeste sends a start frame chosen by
 * sequencia.tipoDeTeste, and the matching result frame is decoded into a TesteJAUMP and passed to
 * finalizarTeste. downloadTests instead requests stored records one position at a time, with
 * requestJAUMPTest and executeJaumpCommand sharing ultimaPosicaoSolicitada, posicaoLida and
 * downloadProgress to pace the requests.
 */
package br.ind.neos.sun.devices.jaump;

import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DataDoSistema;
import br.ind.neos.sun.devices.Ensaio;
import br.ind.neos.sun.devices.Log;
import br.ind.neos.sun.devices.ThreadHandler;

import java.util.function.Consumer;

public class EnsaioJAUMP extends Ensaio<SequenciaJAUMP, DispositivoJAUMP,TesteJAUMP> {

    // parametros do ensaio
    private Consumer<TesteJAUMP> finalizarTeste;
    /**
     * A null sequence selects download mode. Otherwise its tipoDeTeste decides which start frame
     * is sent and which result frames are accepted.
     */
    private SequenciaJAUMP sequencia;
    private int numeroDoTeste;
    private boolean interromperLeitura = false;
    private DispositivoJAUMP dispositivo;
    /**
     * Only the value 20 changes how executeJaumpCommand locates the memory position and the
     * dessincro index.
     */
    private int tipoDeAnalisador;
    // parametros do download de ensaios
    public int maxDownloadProgress = 1024;
    private Consumer<Integer> onDownloadProgress;
    private Consumer<String> onDownloadError;
    /**
     * Counts finished positions, and is also the position the next download frame must carry to be
     * accepted.
     */
    public int downloadProgress;
    /**
     * Last position sent by requestJAUMPTest; its wait loop runs until posicaoLida catches up with
     * it.
     */
    private int ultimaPosicaoSolicitada = 0;
    /**
     * Position carried by the latest download frame; set by executeJaumpCommand and polled by
     * requestJAUMPTest.
     */
    private int posicaoLida = 0;
    /**
     * Set to true by iniciarTeste or downloadTests, and cleared when a result is delivered or the
     * last download position is processed.
     */
    public boolean executando = false;
    /**
     * Held for the whole of each requestJAUMPTest, including its wait, so requests from different
     * threads do not interleave.
     */
    private Object _lock = new Object();

    /**
     * Configura uma nova instancia do ensaio.
     *
     * @param dispositivo       Dispositivo ao qual este ensaio se refere
     * @param sequencia         Instancia de sequencia que configura este ensaio
     * @param finalizarTeste    Consumer que sera chamado quando o ensaio terminar.
     */
    @Override
    public void configurarTeste(DispositivoJAUMP dispositivo, SequenciaJAUMP sequencia, Consumer<TesteJAUMP> finalizarTeste) {
        this.sequencia = sequencia;
        this.dispositivo = dispositivo;
        this.finalizarTeste = finalizarTeste;

        // sem sequencia as respostas do dispositivo sao tratadas como download de ensaios
        if (dispositivo != null) {

            // The lambda checks the sequencia parameter captured here, not the field, to choose
            // between download handling and live-result handling.
            dispositivo.setOnReceiveData((data, dataLen) -> {
                if (sequencia == null) {
                    executeJaumpCommand(data, dataLen);
                } else {
                    executarComando(data, dataLen);
                }
            });
        }
    }

    @Override
    public void iniciarTeste(int numeroDoTeste) {
        this.executando = true;
        this.numeroDoTeste = numeroDoTeste;

        // sequencia must be non-null here, so this only works after configurarTeste was given a
        // sequence. Types 0, 1 and 2 share one start frame.
        switch (sequencia.tipoDeTeste) {
            case 0: // Frequência
            case 2: // Largura
            case 1: // Amplitude
                SendJAUMPTestStart(sequencia);
                break;
            case 3: // Sensibilidade
                SendJAUMPSensibilityTestStart(sequencia);
                break;
            case 4: // Período refratário
                SendJAUMPRefratTestStart(sequencia);
                break;
            default:
                // An unknown type sends nothing, yet executando stays true.
                Log.log("Tipo de teste não implementado: " + Convert.toString(sequencia.tipoDeTeste));
                break;
        }
    }
    
    public void executarComando(int[] data, int len){
        // data[0] is the response code. Each result code is accepted only when it matches the
        // configured test type; any other code, or a mismatch, is ignored and executando is left
        // unchanged.
        switch(data[0]){
            case 105: // Resultado
                if(sequencia.tipoDeTeste == 0 ||
                   sequencia.tipoDeTeste == 2 ||
                   sequencia.tipoDeTeste == 1)
                {
                    JAUMP_ReadResult(data);
                }
                break;
            case 106: // Resultado de sensibilidade
                if(sequencia.tipoDeTeste == 3 )
                {
                    JAUMP_ReadSensibilityResult(data);
                }
                break;
            case 109: // Resultado de período refratário
                if(sequencia.tipoDeTeste == 4)
                {
                    JAUMP_ReadRefratResult(data);
                }
                break;            
        }
        
    }

    /**
     * Executa o download dos ensaios no dispositivo JAUMP, fazendo download de
     * um por um, atualizando o progresso através do Consumer onDownloadProgress.
     *
     * @param onDownloadProgress
     * @param onDownloadError
     */
    public void downloadTests(Consumer<Integer> onDownloadProgress, Consumer<String> onDownloadError) {
        this.onDownloadProgress = onDownloadProgress;
        this.onDownloadError = onDownloadError;
        this.downloadProgress = 0;
        this.executando = true;
        // Both positions start at -1, so the first wait in requestJAUMPTest lasts until a frame
        // for position 0 is actually read.
        ultimaPosicaoSolicitada = -1;
        posicaoLida = -1;
        // This call blocks for up to about 1.9 s while waiting for position 0. Later positions are
        // requested from executeJaumpCommand.
        requestJAUMPTest(0);
    }

    /**
     * Sends one read request and blocks until executeJaumpCommand reports that position or about
     * two seconds pass. A timeout is logged and passed to onDownloadError, but this method does
     * not retry.
     */
    public void requestJAUMPTest(int position) {
        synchronized (_lock) {
            ultimaPosicaoSolicitada = position;
            byte[] cmd = new byte[3];
            cmd[0] = (byte) 102;
            // The position goes out big-endian in two bytes; for example, 300 gives 0x01 and 0x2C,
            // and bits above 16 are lost.
            cmd[1] = (byte) (position >> 8);
            cmd[2] = (byte) (position & 0x00FF);

            dispositivo.sendCommand(cmd, 3);
            // The counter starts at 1, so at most 19 sleeps of 100 ms are taken before giving up.
            int i = 1;
            while (posicaoLida < ultimaPosicaoSolicitada && i < 20) { // Aguarda cerca de 2s
                ThreadHandler.sleep(100);
                i++;
            }

            // Reaching 20 alone is not an error: a frame that arrived during the last sleep still
            // counts as read.
            if (i == 20 && posicaoLida < ultimaPosicaoSolicitada) {
                String error = "Erro ao ler a posição " + ultimaPosicaoSolicitada;
                Log.log(error);
                if (onDownloadError != null) {
                    onDownloadError.accept(error);
                }
            }
        }
    }

    /**
     * Decodes a result frame for test types 0, 1 or 2 into a TesteJAUMP, delivers it and ends the
     * run.
     */
    private void JAUMP_ReadResult(int[] data) {
        // The high byte is cast to byte before shifting, so it is sign-extended. Bytes 0x01,0x2C
        // give 300, but a high byte of 0x80 or more gives a negative value. The same pattern
        // decodes every 16-bit field below.
        int memoryPosition = ((byte) data[1] << 8) + data[2];
        TesteJAUMP newTeste;
        double limitemA = 0.0;
        double limiteMS = 0.0;

        // limitemA takes the sequence's programmed value and limiteMS the measured one for the
        // tested quantity. For example, for type 2 with bytes 7-8 of 0x02,0x58, limiteMS becomes
        // 600 / 10 = 60.0.
        switch (sequencia.tipoDeTeste) {
            case 0: // Frequência
                limitemA = sequencia.frequenciaMP;
                limiteMS = Convert.toSingle((((byte) data[5] << 8) + data[6]) / 10d) * 1.0;
                break;
            case 2: // Largura
                limitemA = sequencia.larguraMP;
                limiteMS = Convert.toSingle((((byte) data[7] << 8) + data[8]) / 10d) * 1.0;
                break;
            case 1: // Amplitude
                limitemA = sequencia.amplitudeMP;
                limiteMS = Convert.toSingle((((byte) data[9] << 8) + data[10]) / 10d) * 1.0;
                break;
        }
        // The error code is fixed at 0, and the timestamp comes from DataDoSistema rather than
        // from the frame. Voltage and current are divided by 10000, and the three pulse values by
        // 10.
        newTeste = new TesteJAUMP(memoryPosition,
                0, // Código do erro
                DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                sequencia.limiteSuperior, sequencia.limiteInferior, sequencia.unidadeLimites,
                sequencia.tipoDeTeste,
                limitemA, limiteMS,
                ((byte) data[13] << 8) + data[14], // Quantidade de comandos entregues pela bateria
                (((byte) data[3] << 8) + data[4]) / 10000d, // Tensão da bateria
                (((byte) data[5] << 8) + data[6]) / 10d, // Frequência
                (((byte) data[7] << 8) + data[8]) / 10d, // Largura
                (((byte) data[9] << 8) + data[10]) / 10d, // Amplitude
                (((byte) data[11] << 8) + data[12]) / 10000d, // Corrente
                "");

        newTeste.TestIsValid();
        if (finalizarTeste != null) {
            finalizarTeste.accept(newTeste);
        }
        // Clearing executando marks the run finished even when no finalizarTeste consumer was
        // given.
        executando = false;
    }

    /**
     * Decodes a type 3 result frame, delivers it and ends the run; the stored settings come from
     * the sequence rather than the frame.
     */
    private void JAUMP_ReadSensibilityResult(int[] data) {
        int memoryPosition = ((byte) data[1] << 8) + data[2];
        TesteJAUMP newTeste;

        // The 16-bit value in bytes 3-4 is passed three times: twice divided by 1000 (1500 becomes
        // 1.5) and once raw.
        newTeste = new TesteJAUMP(memoryPosition,
                0, // Código do erro
                DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                sequencia.tipoDeTeste,
                sequencia.sensibilidade,
                (((byte) data[3] << 8) + data[4]) / 1000d,
                sequencia.carga,
                sequencia.frequenciaMP,
                sequencia.larguraMP,
                sequencia.amplitudeMP,
                (((byte) data[3] << 8) + data[4]) / 1000d,
                data[5], // flag
                ((byte) data[6] << 8) + data[7], // número da sequência
                ((byte) data[8] << 8) + data[9], // valor de TSA
                ((byte) data[3] << 8) + data[4],
                "");

        if (finalizarTeste != null) {
            finalizarTeste.accept(newTeste);
        }
        executando = false;
    }

    /**
     * Decodes a type 4 result frame, delivers it and ends the run.
     */
    private void JAUMP_ReadRefratResult(int[] data) {
        int memoryPosition = ((byte) data[1] << 8) + data[2];
        TesteJAUMP newTeste;

        // PRP comes from bytes 3-4 and SRP from bytes 5-6. Each is passed raw next to the sequence
        // maximum and again further down. Battery voltage from bytes 8-9 is divided by 1000.
        newTeste = new TesteJAUMP(memoryPosition,
                0, // Código do erro
                DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                sequencia.tipoDeTeste,
                sequencia.tempoPRPMaximo,
                ((byte) data[3] << 8) + data[4],
                sequencia.tempoSRPMaximo,
                ((byte) data[5] << 8) + data[6],
                sequencia.carga,
                sequencia.frequenciaMP,
                sequencia.larguraMP,
                sequencia.amplitudeMP,
                ((byte) data[3] << 8) + data[4],
                ((byte) data[5] << 8) + data[6],
                data[7], // número da sequencia
                ((byte) data[10] << 8) + data[11], // QT de comandos entregues antes da Arritmia
                (((byte) data[8] << 8) + data[9]) / 1000d, // Tensão da bateria
                "");

        if (finalizarTeste != null) {
            finalizarTeste.accept(newTeste);
        }

        executando = false;
    }

    public void SendJAUMPTestStart(SequenciaJAUMP sequencia) {
        // Three-byte frame: command 0x80, a zero byte, and the load index truncated to 8 bits.
        byte[] cmd = new byte[3];
        cmd[0] = (byte) 0x80;                                         // Comando
        cmd[1] = 0;
        cmd[2] = (byte) sequencia.carga;                              // Carga
        dispositivo.sendCommand(cmd, 3);
    }

    public void SendJAUMPSensibilityTestStart(SequenciaJAUMP sequencia) {
        byte[] cmd = new byte[6];
        cmd[0] = (byte) 0x81;                                           // Comando
        cmd[1] = 0;
        cmd[2] = (byte) sequencia.formaDeOnda;                          // Forma de onda
        // The waveform width goes out big-endian, and each cast keeps only the low 8 bits of its
        // part.
        cmd[3] = (byte) (sequencia.formaDeOndaLargura >> 8);            // Largura da forma de onda
        cmd[4] = (byte) sequencia.formaDeOndaLargura;
        cmd[5] = (byte) sequencia.carga;                                // Carga

        dispositivo.sendCommand(cmd, 6);
    }

    public void SendJAUMPRefratTestStart(SequenciaJAUMP sequencia) {
        byte[] cmd = new byte[8];
        cmd[0] = (byte) 0x82;                                           // Comando
        cmd[1] = 0;
        cmd[2] = (byte) sequencia.formaDeOnda;                          // Forma de onda
        cmd[3] = (byte) (sequencia.formaDeOndaLargura >> 8);            // Largura da forma de onda
        cmd[4] = (byte) sequencia.formaDeOndaLargura;
        // The amplitude is multiplied by 1000 and truncated to int before being split; for
        // example, 2.5 becomes 2500 and is sent as 0x09 and 0xC4.
        cmd[5] = (byte) (((int) (sequencia.formaDeOndaAmplitude * 1000)) >> 8); // Amplitude da forma de onda
        cmd[6] = (byte) ((int) (sequencia.formaDeOndaAmplitude * 1000));
        cmd[7] = (byte) sequencia.carga;                                // Carga

        dispositivo.sendCommand(cmd, 8);
    }

    /**
     * Informa qual o analisador deste ensaio
     * @param tipoDeAnalisador 
     * 
     * O parametro tipoDeAnalisador é utilizado em executeJaumpCommand
     */
    public void setTipoDeAnalisador(int tipoDeAnalisador){
        // Left at 0 unless set, which selects the split-by-100 layout in executeJaumpCommand.
        this.tipoDeAnalisador = tipoDeAnalisador;
    }
    
    /**
     * Executa comando a partir das respostas do JAUMP
     *
     * @param data  Dados recebidos do dispositivo
     * @param len   Tamanho dos dados recebidos
     */
    private void executeJaumpCommand(int[] data, int len) {
        // Read without the byte cast, so no sign extension applies. It is stored before the check,
        // so the wait in requestJAUMPTest ends even for a frame that is then ignored.
        posicaoLida = (data[1] << 8) + data[2];

        // A frame for any other position changes nothing else. A matching frame always advances
        // the download, whether or not its length carries a record.
        if (posicaoLida == downloadProgress) { // O download tem que ser feito de um em um
            // Only frames of length 35 or 51 are parsed into a TesteJAUMP; other lengths go
            // straight to the progress step.
            switch (len) {
                case 35:
                case 51: // Respostas que trazem o registro do ensaio

                    int memoryPosition;              // Posição na memória
                    int indexDessincro;
                    String dataDoTeste;              // Data do teste
                    String id;                       // id do batimento
                    int quantidadeDeCargas;          // Número de cargas
                    double vAverage;                 // Tensão média
                    double capacitanciaEnergia;      // Capacitância de energia

                    // Captura a posição de memória no digitalizador
                    if (tipoDeAnalisador == 20) {
                        memoryPosition  = data[34];
                        indexDessincro  = ((byte) data[4] << 8) + data[5];
                    } else {
                        indexDessincro  = ((((byte) data[4] << 8) + data[5]) / 100);
                        memoryPosition  = ((((byte) data[4] << 8) + data[5]) % 100);
                    }

                    // The fields sit in the order seconds (6), minutes (7), hour (8), day (10),
                    // month (11), year (12). Each is turned into text, parsed back and padded to
                    // two digits.
                    String dia     = Convert.toStringX((byte) data[10]);
                    String mes     = Convert.toStringX((byte) data[11]);
                    String ano     = Convert.toStringX((byte) data[12]);
                    String hora    = Convert.toStringX((byte) data[8]);
                    String minuto  = Convert.toStringX((byte) data[7]);
                    String segundo = Convert.toStringX((byte) data[6]);
                    // Segundo ilegível é substituído por um valor fixo
                    try {
                        Convert.toInt32(segundo);
                    } catch (Exception e) {
                        segundo = "55";
                    }
                    dataDoTeste = Convert.toString(Convert.toInt32(dia), "00") + "/"
                            + Convert.toString(Convert.toInt32(mes), "00") + "/"
                            + Convert.toString(Convert.toInt32(ano), "00") + " "
                            + Convert.toString(Convert.toInt32(hora), "00") + ":"
                            + Convert.toString(Convert.toInt32(minuto), "00") + ":"
                            + Convert.toString(Convert.toInt32(segundo), "00");

                    id = getIDFromCommand(data);                                        
                    quantidadeDeCargas    = Convert.toInt32(data[16]);
                    double pulseLarguraMs = Convert.toSingle((((byte) data[24] << 8) + data[25]) / 100d);
                    vAverage              = (((byte) data[20] << 8) + data[21]) / 10d;
                    // The int divisor is promoted to double, so zero charges yields Infinity or
                    // NaN rather than an exception.
                    capacitanciaEnergia   = vAverage / quantidadeDeCargas;

                    TesteJAUMP newTeste = null;
                    // Byte 3 selects the record layout: 4, 5 and 6 each build a record with a
                    // different constructor form, with 5 fixing the type at 3 and 6 at 4. Any
                    // other value leaves newTeste null, and that null is what finalizarTeste
                    // receives.
                    switch ((byte) data[3]) {
                        case 4:
                            // Each record ends with the id, a slash and the index; for example, id
                            // AB with index 12 gives AB/12.
                            newTeste = new TesteJAUMP(memoryPosition,
                                            indexDessincro, // Index dessincro
                                            dataDoTeste,
                                            0.0, 0.0, 0, 0, 0.0, 0.0,
                                            quantidadeDeCargas, // Quantidade de cargas
                                            (((byte) data[18] << 8) + data[19]) / 10d,
                                            (((byte) data[26] << 8) + data[27]) / 10d,
                                            (((byte) data[24] << 8) + data[25]) / 10d,
                                            capacitanciaEnergia,
                                            vAverage,
                                            id + "/" + indexDessincro);                            
                            break;
                        case 5:
                            newTeste = new TesteJAUMP(memoryPosition,
                                            indexDessincro, // Index dessincro
                                            dataDoTeste,
                                            3, 0.0, 
                                            (((byte) data[14] << 8) + data[15]) / 1000d, // Sensibilidade
                                            0, 0.0, 0.0, 0.0,
                                            (((byte) data[14] << 8) + data[15]) / 1000d, // Sensibilidade
                                            data[16],
                                            0,
                                            ((byte) data[19] << 8) + data[20],
                                            0.0,
                                            id + "/" + indexDessincro);
                            break;
                        case 6:
                            newTeste = new TesteJAUMP(memoryPosition,
                                            indexDessincro, // Index dessincro
                                            dataDoTeste,
                                            4,
                                            0.0,
                                            ((byte) data[14] << 8) + data[15], // PRP
                                            0.0,
                                            ((byte) data[16] << 8) + data[17],  // SRP
                                            0, 0.0, 0.0, 0.0,
                                            ((byte) data[14] << 8) + data[15], // PRP
                                            ((byte) data[16] << 8) + data[17],  // SRP
                                            data[18],
                                            ((byte) data[21] << 8) + data[22],  // QT de comandos
                                            0.0, id + "/" + indexDessincro);
                            break;
                    }                    

                    if (finalizarTeste != null) {
                        finalizarTeste.accept(newTeste);
                    }
            }

            // Se ainda possuir comandos para baixar (download)
            if (++downloadProgress < maxDownloadProgress - 1) {
                if (onDownloadProgress != null)
                    onDownloadProgress.accept(downloadProgress);

                // Called from inside the receive handler, so the next request and its wait finish
                // before this handler returns.
                requestJAUMPTest(downloadProgress);

            } else { // Se já estiver baixado (download) todos os comandos
                executando = false;
                // The extra increment makes the final report equal maxDownloadProgress (1023
                // becomes 1024), so progress equal to the maximum means complete.
                downloadProgress++;
                if (onDownloadProgress != null)
                    onDownloadProgress.accept(downloadProgress);
            }
        }
    }

    private String getIDFromCommand(int data[]) {
        byte[] data2 = new byte[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        
        // A zero byte at 35 means the buffer is left as is. Otherwise the 15 bytes at 35-49 are
        // copied and NUL characters are stripped, so a shorter id padded with zeros comes back
        // without its padding.
        if ((byte) data[35] != 0) {
            for (int i = 35; i < 50; i++) {
                data2[i - 35] = Convert.toByte(data[i]);
            }
        }
        return Convert.toAsciiString(data2).replace("\0", "");
    }
}

/*
 * Runs one APE test or downloads the test records stored in the device, exchanging byte commands
 * with a DispositivoAPE and passing each result as a TesteAPE to the finalizarTeste consumer.
 * configurarTeste must come first: it installs the receive callback, which sends frames to the
 * record download handler when the sequence is null and to live test handling otherwise. A
 * download is chained, with each handled position requesting the next, while requestAPETest polls
 * the shared posicaoLida until that position arrives. executando is raised at start and cleared
 * when the result or the last record is delivered.
 */
package br.ind.neos.sun.devices.ape;

import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DataDoSistema;
import br.ind.neos.sun.devices.Ensaio;
import br.ind.neos.sun.devices.Log;
import br.ind.neos.sun.devices.ThreadHandler;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Realiza o ensaio do APE
 */
public class EnsaioAPE extends Ensaio<SequenciaAPE, DispositivoAPE, TesteAPE> {

    /**
     * Digits of a manually entered manometer reading; all four must be set before finalizarTeste
     * runs for test types 0 and 1.
     */
    public Supplier<Integer> getTB_MANOMETRO_CENTENA;
    public Supplier<Integer> getTB_MANOMETRO_DEZENA;
    public Supplier<Integer> getTB_MANOMETRO_DECIMO;
    public Supplier<Integer> getTB_MANOMETRO_UNIDADE;
    private int numeroDoTeste;
    private Consumer<TesteAPE> finalizarTeste;
    private SequenciaAPE sequencia;
    private DispositivoAPE dispositivo;
    private boolean interromperLeitura = false;
    /**
     * Positions 0 through maxDownloadProgress - 2 are requested, and the counter is pushed to this
     * value when the last one is handled.
     */
    public int maxDownloadProgress = 10;
    public int downloadProgress;
    private int ultimaPosicaoSolicitada = 0;
    private int posicaoLida = 0;
    public boolean executando = false;

    private Consumer<String> onDownloadError;
    private Consumer<Integer> onDownloadProgress;

    private Object _lock = new Object();

    public EnsaioAPE() {
        super();
    }

    @Override
    public void configurarTeste(DispositivoAPE dispositivo, SequenciaAPE sequencia, Consumer<TesteAPE> finalizarTeste) {
        this.sequencia = sequencia;
        this.dispositivo = dispositivo;
        this.finalizarTeste = finalizarTeste;
        if (dispositivo != null) {
            // Routing depends on the sequence passed here, not the field; the int array arrives
            // first and both handlers treat it as the frame.
            dispositivo.setOnReceiveData((response, command) -> {
                if (sequencia == null) {
                    executeApeCommand(response, command);
                    return;
                }
                executarComando(response, command);
            });
        }
    }

    @Override
    public void iniciarTeste(int numeroDoTeste) {
        executando = true;
        this.numeroDoTeste = numeroDoTeste;
        // Type 1 sends no command; an unknown type is only logged and executando stays true.
        switch (this.sequencia.tipoDeTeste) {
            case 0:
                sendAPEManometroConfig(sequencia);
                return;
            case 1:
                return;
            case 2:
                sendAPEVazamentoConfig(sequencia);
                return;
            default:
                Log.log("Tipo de teste não implementado: " + this.sequencia.tipoDeTeste);
                return;
        }
    }

    /**
     * Only 0x69 frames received during a leak test (type 2) are handled.
     */
    public void executarComando(int[] response, int command) {
        if (response[0] == 0x69 && sequencia.tipoDeTeste == 2) {
            APE_ReadLeakResult(response);
        }
    }

    /**
     * Executa o download dos dados de teste
     * @param onDownloadProgress função chamada para atualizar a barra de progresso
     * @param onDownloadError função chamada em caso de erro
     */
    public void downloadTests(Consumer<Integer> onDownloadProgress, Consumer<String> onDownloadError) {
        this.onDownloadProgress = onDownloadProgress;
        this.onDownloadError = onDownloadError;
        downloadProgress = 0;
        executando = true;
        // Starting both at -1 makes the wait for position 0 hold until record 0 is actually read.
        this.ultimaPosicaoSolicitada = -1;
        this.posicaoLida = -1;
        requestAPETest(0);
    }

    public void requestAPETest(int posicao) {
        synchronized (_lock) {
            int numTentativas = 1;
            ultimaPosicaoSolicitada = posicao;
            // The position follows 0x66 as two big-endian bytes: 300 gives 0x66, 0x01, 0x2C.
            byte[] byteToSend = { 0x66, (byte)(posicao >> 8), (byte)posicao};
            dispositivo.sendCommand(byteToSend, byteToSend.length);
            // numTentativas starts at 1, so there are at most 19 waits of 500 ms, about 9.5 s.
            while (posicaoLida < ultimaPosicaoSolicitada && numTentativas < 20) {
                ThreadHandler.sleep(500);
                numTentativas++;
            }
            // After this error no further position is requested, since the next request is only
            // made from the response handler.
            if (numTentativas == 20 && posicaoLida < ultimaPosicaoSolicitada) {
                String error = "Erro ao ler a posição " + ultimaPosicaoSolicitada;
                Log.log(error);
                if (onDownloadError != null)
                    onDownloadError.accept(error);
            }
        }
    }

    /**
     * Any test type other than 0 or 1 hands null to the consumer.
     */
    public void finalizarTeste() {
        TesteAPE ensaioFinalizado = LeResultadoPreenchidoAPE(sequencia);
        if (finalizarTeste != null) {
            finalizarTeste.accept(ensaioFinalizado);
        }
        executando = false;
    }

    private void sendAPEVazamentoConfig(SequenciaAPE seq) {
        Log.log(EnsaioAPE.class.getName() + ".SendAPEVazamentoConfig()");
        // Command 125 carries the initial pressure and the time as two big-endian bytes each; only
        // their low 16 bits are sent.
        byte[] array = new byte[] { 125, (byte) (seq.vazamento_PressaoInicial >> 8),
                (byte) seq.vazamento_PressaoInicial, (byte) (seq.vazamentoTempo >> 8), (byte) seq.vazamentoTempo };
        dispositivo.sendCommand(array, 5);
    }

    private void sendAPEManometroConfig(SequenciaAPE seq) {
        Log.log(EnsaioAPE.class.getName() + ".SendAPEManometroConfig()");
        byte[] array = new byte[] { 127 };
        dispositivo.sendCommand(array, array.length);
    }

    private void APE_ReadLeakResult(int[] array) {
        Log.log(EnsaioAPE.class.getName() + ".APE_ReadLeakResult()");
        // The leak is the signed 16-bit value in elements 4 and 5 divided by 10000: 0x01, 0x2C
        // gives 300 / 10000 = 0.03.
        TesteAPE teste = new TesteAPE(this.sequencia.currentExecutionIndex, this.sequencia.tipoDeTeste,
                this.sequencia.value, DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"), this.sequencia.limiteSuperior,
                this.sequencia.limiteInferior, this.sequencia.unidadeLimites,
                this.sequencia.vazamento_PressaoInicial, this.sequencia.vazamentoTempo, this.sequencia.vazamento,
                ((((byte) array[4] << 8) + array[5]) / 10000.0));

        if (finalizarTeste != null)
            finalizarTeste.accept(teste);

        executando = false;
    }

    private TesteAPE LeResultadoPreenchidoAPE(SequenciaAPE seq) {
        TesteAPE ensaio;
        switch (seq.tipoDeTeste) {
            case 0: // Manometro
                // Digits 1, 2, 3 and 4 give 100 + 20 + 3 + 0.4 = 123.4.
                ensaio = new TesteAPE(numeroDoTeste, 0, seq.value,
                        DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"), seq.limiteSuperior, seq.limiteInferior,
                        seq.unidadeLimites, seq.manometro_Pressao,
                        (getTB_MANOMETRO_CENTENA.get() * 100) + (getTB_MANOMETRO_DEZENA.get() * 10) + getTB_MANOMETRO_UNIDADE.get()
                                + (getTB_MANOMETRO_DECIMO.get() / 10.0));
                break;
            case 1: // Histerese
                ensaio = new TesteAPE(numeroDoTeste, 1, seq.value,
                        DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"), seq.limiteSuperior, seq.limiteInferior,
                        seq.unidadeLimites, seq.manometro_Pressao,
                        (getTB_MANOMETRO_CENTENA.get() * 100) + (getTB_MANOMETRO_DEZENA.get() * 10) + getTB_MANOMETRO_UNIDADE.get()
                                + (getTB_MANOMETRO_DECIMO.get() / 10.0));
                break;
            default:
                ensaio = null;
        }
        return ensaio;
    }

    private void executeApeCommand(int[] command, int response) {
        // The echoed position, big-endian in elements 1 and 2, is what the polling loop in
        // requestAPETest waits for.
        posicaoLida = (command[1] << 8) + command[2];
        // Frames for any other position only update posicaoLida and do not advance the download.
        if (posicaoLida == downloadProgress) {
            // Only a 0x33 reply carries a stored test; other replies for the expected position
            // just advance to the next one.
            if (response == 0x33) {
                String ano = Convert.toStringX((byte) command[10]);
                String mes = Convert.toStringX((byte) command[11]);
                String dia = Convert.toStringX((byte) command[12]);
                String hora = Convert.toStringX((byte) command[8]);
                String minuto = Convert.toStringX((byte) command[7]);
                String segundo = Convert.toStringX((byte) command[6]);
                // An unparseable seconds value becomes 55 so the date can still be built; the
                // other fields have no fallback.
                try {
                    Convert.toInt32(segundo);
                } catch (Exception _ex) {
                    segundo = "55";
                }
                String dateAndTime = Convert.toString(Convert.toInt32(ano), "00") + "/"
                        + Convert.toString(Convert.toInt32(mes), "00") + "/"
                        + Convert.toString(Convert.toInt32(dia), "00") + " "
                        + Convert.toString(Convert.toInt32(hora), "00") + ":"
                        + Convert.toString(Convert.toInt32(minuto), "00") + ":"
                        + Convert.toString(Convert.toInt32(segundo), "00") + "";
                TesteAPE teste;
                // Element 33 holds the record type: 1 is a leak test, 0 and 2 to 4 are manometer
                // tests, and anything else passes null on.
                switch ((byte) command[33]) {
                    case 0:
                        teste = adicionaTesteAPEManometro(command, dateAndTime);
                        break;
                    case 1:
                        teste = adicionaTesteAPEVazamento(command, dateAndTime);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        teste = adicionaTesteAPEManometro(command, dateAndTime);
                        break;
                    default:
                        teste = null;
                }
                if (finalizarTeste != null)
                    finalizarTeste.accept(teste);
            }
            // With maxDownloadProgress 10: after position 8 the counter becomes 9, the else branch
            // raises it to 10 and reports 10, ending the download.
            downloadProgress++;
            if (downloadProgress < maxDownloadProgress - 1) {
                if (onDownloadProgress != null)
                    onDownloadProgress.accept(downloadProgress);
                requestAPETest(downloadProgress);
            } else {
                this.executando = false;
                ++downloadProgress;
                if (onDownloadProgress != null)
                    onDownloadProgress.accept(downloadProgress);
            }
        }
    }

    /**
     * Cria o objeto de teste de vazamento
     * @param str string de resposta do dispositivo
     * @param dateAndTime data e hora do teste
     * @return objeto de teste de vazamento
     */
    private TesteAPE adicionaTesteAPEVazamento(int[] str, String dateAndTime) {
        String leakageInfo = getAPEIDFromCommand(str);
        // The test number is elements 4-5 as a signed 16-bit value times 1000 plus signed element
        // 6, so 0x00, 0x0C, 0x05 gives 12005; elements 11-12 are divided by 100 and truncated, and
        // elements 17-18 are divided by 10.
        return new TesteAPE((((byte) str[4] << 8) + str[5]) * 1000 + (byte) str[6], dateAndTime, 2, 0.0, 0.0,
                0, (int) ((((byte) str[11] << 8) + str[12]) / 100.0), ((byte) str[15] << 8) + str[16], 0,
                (((byte) str[17] << 8) + str[18]) / 10.0, 0.0, leakageInfo);
    }

    /**
     * Cria o objeto de teste de manometro
     * @param str string de resposta do dispositivo
     * @param dateAndTime data e hora do teste
     * @return objeto de teste de manometro
     */
    private TesteAPE adicionaTesteAPEManometro(int[] str, String dateAndTime) {
        String manometerInfo = getAPEIDFromCommand(str);
        // Types 2, 3 and 4 collapse to 1, so the stored type is 0 or 1.
        byte testType = (byte) str[33];
        if (testType != 0)
            testType = 1;
        // The reading is the 32-bit value in elements 29 to 32, most significant first, divided by
        // 10.
        return new TesteAPE((((byte) str[4] << 8) + str[5]) * 1000 + (byte) str[6], dateAndTime, testType, 0.0, 0.0,
                1, 0, 0, 0, 0.0,
                (((byte) str[29] << 24) + ((byte) str[30] << 16) + ((byte) str[31] << 8) + str[32]) / 10.0,
                manometerInfo);
    }

    private String getAPEIDFromCommand(int[] array) {
        byte[] buffer = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        int n = 34;
        // A zero in element 34 means there is no identifier, so nothing is copied and the buffer
        // stays zeros; otherwise the 15 elements 34 to 48 fill it.
        if ((byte) array[34] != 0) {
            for (; n < 49; ++n) {
                buffer[(n - 34)] = Convert.toByte(array[n]);
            }
        }
        // Removing NUL characters keeps leftover zero bytes out of the text.
        return Convert.toAsciiString(buffer).replace("\0", "");
    }
}

/*
 * Runs single ASE tests on a device and downloads stored test records from it. configurarTeste
 * installs a receive handler on the device: when a sequence is given, packets go to
 * executarComando, which decodes live results; with no sequence, they go to executeAseCommand,
 * which decodes downloaded records. iniciarTeste sends a start command chosen by
 * sequencia.tipoDeTeste, and results arrive later through the handler and are passed to the
 * finalizarTeste callback. Downloading is a request/reply loop: requestASETest asks for one index
 * and polls until the handler marks it read, and each accepted reply requests the next index.
 * configurarTeste must run first, since the other methods use the stored device and sequence.
 */
package br.ind.neos.sun.devices.ase;

import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DataDoSistema;
import br.ind.neos.sun.devices.Ensaio;
import br.ind.neos.sun.devices.Log;
import br.ind.neos.sun.devices.ThreadHandler;

import java.util.function.Consumer;

public class EnsaioASE extends Ensaio<SequenciaASE, DispositivoASE, TesteASE> {

    private SequenciaASE sequencia;
    private DispositivoASE dispositivo;
    public   int          downloadProgress;
    /**
     * The download ends once downloadProgress reaches maxDownloadProgress - 1, which is 2143.
     * After reading index 2142, progress becomes 2143, which is not below 2143, so no further
     * request is sent and 2144 is reported as final progress.
     */
    public   int          maxDownloadProgress = 2144;
    /**
     * Handshake between requestASETest, which sets this to the index it asked for, and
     * executeAseCommand, which sets posicaoLida when that index arrives; downloadTests starts both
     * at -1.
     */
    private  int          ultimaPosicaoSolicitada = 0;
    private  int          posicaoLida = 0;
    /**
     * Held for the whole send-and-poll cycle in requestASETest.
     */
    private  Object       _lock = new Object();    
    private  int          numeroDoTeste;    
    /**
     * Set true when a test or download starts; cleared after a live result is read or when the
     * download reaches its last index.
     */
    public   boolean      executando = false;
    private  Consumer<EnsaioASE> trocaAlimentacao;
    private  Consumer<TesteASE> finalizarTeste; 
    private  Consumer<Integer> onDownloadProgress;
    private  Consumer<String> onDownloadError;
    

    public EnsaioASE() {
        super();
    }
        
  	
    // Callback chamado quando a placa solicita a troca de alimentação (comando 132, tipo 0)
    public void setTrocaAlimentacao(Consumer<EnsaioASE> trocaAlimentacao)
    {
       this.trocaAlimentacao = trocaAlimentacao;
    }
  
    @Override
    public void configurarTeste(DispositivoASE dispositivo, SequenciaASE sequencia, Consumer<TesteASE> finalizarTeste) {
        this.sequencia = sequencia;
    	this.dispositivo = dispositivo;
        this.finalizarTeste = finalizarTeste;
        
        // With a null device no handler is installed, so nothing will ever be received.
        if (dispositivo != null) {
            dispositivo.setOnReceiveData(
                (dados, tamanho) -> {
                    // This tests the captured parameter, not the field, so the route is fixed when
                    // configurarTeste runs.
                    if (sequencia == null)
                        executeAseCommand(dados, tamanho);
                    else
                        executarComando(dados, tamanho);
                }
            );
        }
    }
    
    @Override
    public void iniciarTeste(int numeroDoTeste) {
        this.executando = true;
        this.numeroDoTeste = numeroDoTeste;
        // Requires a sequence; types 5 and 6 share one start command, and any other type, such as
        // 4, is only logged, so no command is sent.
        switch (sequencia.tipoDeTeste) {
            case 0:
                SendASEResistenciaTerraTestStart(sequencia);
                break;

            case 1:
                SendASEResistenciaIsolacaoTestStart(sequencia);
                break;

            case 2:
                SendASEFugaManualTestStart(sequencia);
                break;

            case 3:
                SendASEFugaTestStart(sequencia);
                break;

            case 5:
            case 6:
                SendASERedeTestStart(sequencia);
                break;

            default:
                Log.log("Tipo de teste não implementado: " + sequencia.tipoDeTeste);
                break;
        }
    }
    
    public void executarComando(int[] dados, int tamanho)
    {
        // Dispatches on the command byte, which matches the code of the start command sent.
        switch (dados[0])
        {
            case 102:
            case 128:
            case 129:
            case 130:
            case 131:
                ASE_ReadResult(dados);
                break;
            case 132:
                // A long 132 packet carries a result; a short one carries a control type in
                // dados[1]. Type 1 continues the test with the two-byte start, type 2 ends it with
                // a null result, and type 0 asks for a power change.
                if (tamanho > 10) {
                    ASE_ReadResult(dados);
                    break;
                }
                int tipoDeCommunication = dados[1];
                switch (tipoDeCommunication)
                {
                    case 1:
                        executando = true;
                        SendASEFugaTestStart((byte)1);
                        break;

                    case 2:
                        if (finalizarTeste != null)
                            finalizarTeste.accept(null);
                        break;
                    case 0:
                        executando = true;
                        ASE_TrocaAlimentacao();
                        break;
                }
                break;

            // Any other code ends the test with a null result.
            default:
                Log.log("Comando inválido recebido");
                if (finalizarTeste != null)
                    finalizarTeste.accept(null);
                break;
        }
    }
     
    /**
     * Builds the result from the packet using the configured test type, then hands it to
     * finalizarTeste and clears executando; for a type not listed, null is handed over.
     */
    private void ASE_ReadResult(int[] dados)
    {
       TesteASE teste = null;
       switch (sequencia.tipoDeTeste)
       {
           case 0:
               // The value is big-endian in bytes 14 and 15, with the high byte sign-extended by
               // the cast. For example, 0x01 and 0xF4 give 256 + 244 = 500, which is 0.5.
               teste = new TesteASE(numeroDoTeste, DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                                           0, sequencia.referencia,
                                           ((((byte)dados[14]) << 8) + dados[15]) / 1000.0,
                                           (byte)dados[13], "", 0, "");
               break;

           case 1:
               double corrente;
               // The firmware version with its dots removed is parsed as an integer. For example,
               // "1.00.27" gives 10027, which is scaled by /100, and "1.00.26" gives 10026, which
               // is scaled by /10; a non-numeric result throws NumberFormatException. Bytes 0x03
               // and 0xE8 give 1000, that is 10.0 or 100.0.
               if(Integer.parseInt(dispositivo.firmwareVersion.replace(".","")) >= 10027){
                   corrente = ((dados[14] & 0xFF) << 8 | (dados[15] & 0xFF)) / 100.0;
               }else{
                   corrente = ((dados[14] & 0xFF) << 8 | (dados[15] & 0xFF)) / 10.0;
               }
               teste = new TesteASE(numeroDoTeste,  DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                                           1, sequencia.referencia,
                                           corrente,
                                           dados[13] & 0xFF, sequencia.md1, sequencia.md2, "", 0, "");
               break;

           case 2:
               // A 32-bit big-endian value in bytes 14 to 17, divided by 10. For example, 0, 0,
               // 0x01, 0x2C gives 300, that is 30.0.
               teste = new TesteASE(numeroDoTeste, DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                                           2, sequencia.referencia,
                                           ((((byte)dados[14]) << 24)+(((byte)dados[15]) << 16)+(((byte)dados[16]) << 8)+(dados[17])) / 10.0,
                                           0 , sequencia.md1, sequencia.md2, sequencia.configuration, "", 0, "");
               break;

           case 3:

               // Same 32-bit reading as type 2, plus bytes 19 to 23 passed as separate bytes.
               teste = new TesteASE(numeroDoTeste, sequencia.numero, DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                                           3, sequencia.referencia,
                                           ((((byte)dados[14]) << 24)+(((byte)dados[15]) << 16)+(((byte)dados[16]) << 8)+( dados[17])) / 10.0,
                                           sequencia.norma, sequencia.figura, (byte)dados[20], (byte)dados[21], (byte)dados[22], (byte)dados[23], (byte)dados[19], "", 0, "");
               break;

           case 5:
           case 6:
               // Bytes 15 and 16 are divided by 100 and bytes 13 and 14 by 10. For example, 0x08
               // and 0x98 in bytes 13 and 14 give 2200, that is 220.0.
               teste = new TesteASE(numeroDoTeste,DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                                           sequencia.tipoDeTeste, sequencia.referencia,
                                           sequencia.limiteSuperior,
                                           sequencia.limiteInferior, sequencia.unidadeLimites, ((((byte)dados[15]) << 8) + dados[16]) / 100.0,
                                           ((((byte)dados[13]) << 8) + dados[14]) / 10.0, "", 0, "");
               break;
       }
       if (finalizarTeste != null)
           finalizarTeste.accept(teste);
       this.executando = false;
    }

    public void ASE_TrocaAlimentacao() {
        // setTrocaAlimentacao must have been called before a 132 type-0 packet arrives.
        trocaAlimentacao.accept(this);
    }

    public void SendASEFugaTestStart(SequenciaASE teste)
    {
        // As a byte, -124 is 0x84, which is 132. The reference is truncated to int and sent as two
        // big-endian bytes: for example, 1500.7 gives 1500, sent as 0x05 0xDC.
        byte[] config = new byte[] {-124,
                                    (byte)teste.norma, (byte)teste.figura, (byte)((int)teste.referencia >> 8),
                                    (byte)((int)teste.referencia), (byte)0, (byte)teste.pa};
        dispositivo.sendCommand(config, config.length);
    }

    public void SendASEFugaTestStart(byte tipo)
    {
        // Short form sent when the device answers 132 with type 1; executarComando passes 1.
        byte[] config = new byte[] {-124, tipo};
        dispositivo.sendCommand(config, config.length);
    }

    public void SendASEFugaManualTestStart(SequenciaASE teste)
    {
        // Command 131. The configuration bit field is unpacked into separate flag bytes in this
        // order: bits 1 to 4, md1, md2, bits 5 and 6 as one 0 to 3 value, bits 7 to 10, and bit 0
        // last. For example, 0x23 (bits 0, 1 and 5) gives 1,0,0,0,md1,md2,1,0,0,0,0,1.
        byte[] config = new byte[] {-125,
                                    (byte)((teste.configuration & 0x02) >> 1), (byte)((teste.configuration & 0x04) >> 2),
                                    (byte)((teste.configuration & 0x08) >> 3), (byte)((teste.configuration & 0x10) >> 4),
                                    (byte)teste.md1, (byte)teste.md2, (byte)((teste.configuration >> 5) & 0x03),
                                    (byte)((teste.configuration >> 7) & 0x01), (byte)((teste.configuration >> 8) & 0x01),
                                    (byte)((teste.configuration >> 9) & 0x01), (byte)((teste.configuration >> 10) & 0x01),
                                    (byte)(teste.configuration & 0x01)};
        dispositivo.sendCommand(config, config.length);
    }

    public void SendASEResistenciaTerraTestStart(SequenciaASE teste)
    {
        // Command 128 with the norm and a trailing 0.
        byte[] config = new byte[] {-128, (byte)teste.norma, 0};
        dispositivo.sendCommand(config, config.length);
    }

    public void SendASEResistenciaIsolacaoTestStart(SequenciaASE teste)
    {
        // Command 130 with the norm, md1, md2 and a trailing 0.
        byte[] config = new byte[] {-126, (byte)teste.norma, (byte)teste.md1,
        		(byte)teste.md2, 0};
        dispositivo.sendCommand(config, config.length);
    }

    public void SendASERedeTestStart(SequenciaASE teste)
    {
        // Command 129 with a single 0 parameter.
        byte[] config = new byte[] {-127, 0};
        dispositivo.sendCommand(config, config.length);
    }             
    	
    // ------------------ Download Methods -----------------------

    public void downloadTests(Consumer<Integer> onProgress, Consumer<String> onError) {
        // Callbacks are stored for executeAseCommand and requestASETest to report through.
        this.onDownloadProgress = onProgress;
        this.onDownloadError = onError;       
        downloadProgress = 0;
        executando = true;
        // At -1, posicaoLida stays below any requested index until a reply is decoded.
        ultimaPosicaoSolicitada = -1;
        posicaoLida = -1;

        requestASETest(0);
    }

    public void requestASETest(int index) {
        synchronized (_lock) {
            this.ultimaPosicaoSolicitada = index;
            // Command 102 with the index in two big-endian bytes. For example, 300 gives 0x01,
            // 0x2C.
            byte[] command = new byte[] {102, (byte)(index >> 8), (byte)index};
            dispositivo.sendCommand(command, 3);
            int attempt = 1;
            // Polls up to 19 times at 500 ms, about 9.5 s, until executeAseCommand reads the
            // position.
            while (this.posicaoLida < this.ultimaPosicaoSolicitada && attempt < 20) {
                ThreadHandler.sleep(500);
                attempt++;
            }
            
            // A timeout is reported through onDownloadError; no next index is requested, so the
            // download stops there.
            if (attempt == 20 && this.posicaoLida < this.ultimaPosicaoSolicitada) {
                String errorMessage = "Erro ao ler a posição " + ultimaPosicaoSolicitada;
                Log.log(errorMessage);
                if (onDownloadError != null)
                    onDownloadError.accept(errorMessage);
            }
        }        
    }

    private void executeAseCommand(int[] dados, int tamanho) {
        // A packet is accepted only if its index in bytes 1 and 2 equals downloadProgress and its
        // length is 51; any other packet is dropped without a message. For example, index 258 has
        // bytes 1 and 2.
        if (((dados[1] << 8) + dados[2]) == downloadProgress && tamanho == 51) {
            posicaoLida = downloadProgress;
            // The date and time come from bytes 6 to 12; each byte is turned into text here and
            // parsed back with Convert.toInt32 below.
            String dia = Convert.toStringX((byte) dados[10]);
            String mes = Convert.toStringX((byte) dados[11]);
            String ano = Convert.toStringX((byte) dados[12]);
            String hora = Convert.toStringX((byte) dados[8]);
            String minuto = Convert.toStringX((byte) dados[7]);
            String segundo = Convert.toStringX((byte) dados[6]);

            // An unparsable seconds field is replaced by "55"; the other fields have no such
            // fallback.
            try {
                Convert.toInt32(segundo);
            } catch (Exception e) {
                segundo = "55";
            }

            String horaString = Convert.toString(Convert.toInt32(dia), "00") + "/" +
                                Convert.toString(Convert.toInt32(mes), "00") + "/" +
                                Convert.toString(Convert.toInt32(ano), "00") + " "+ 
                                Convert.toString(Convert.toInt32(hora), "00") + ":" +
                                Convert.toString(Convert.toInt32(minuto), "00") + ":" +
                                Convert.toString(Convert.toInt32(segundo), "00");

            String iddut = getIDFromCommand(dados);
            TesteASE teste;

            // Byte 3 selects the decoder for 1 to 4. Any other value gives a null record, which is
            // still passed to finalizarTeste and still advances the download.
            switch ((byte) dados[3]) {
                case 1:
                    teste = adicionaTesteASEResistTerra(dados, horaString, iddut);
                break;
                case 2:
                    teste = adicionaTesteASEFuga(dados, horaString, iddut);
                break;
                case 3:
                    teste = adicionaTesteASEResistIsolacao(dados, horaString, iddut);
                break;
                case 4:
                    teste = adicionaTesteASERede(dados, horaString, iddut);
                break;
                default:
                    teste = null;
                break;
            }

            if (finalizarTeste != null)
                finalizarTeste.accept(teste);                                         

            // See maxDownloadProgress for the stop rule; while below it, progress is reported and
            // the next index is requested.
            downloadProgress++;
            if (downloadProgress < (maxDownloadProgress - 1)) {
                if (onDownloadProgress != null)
                    onDownloadProgress.accept(downloadProgress);
                requestASETest(downloadProgress);
            } else {
                executando = false;
                downloadProgress++;
                if (onDownloadProgress != null)
                    onDownloadProgress.accept(downloadProgress);
            }
        }
    }

    private String getIDFromCommand(int[] dados) {
        String iddut = "";
        // Fifteen bytes, matching packet bytes 35 to 49.
        byte[] winbytes = new byte[] {0, 0, 0, 0, 0, 0 ,0 ,0, 0, 0, 0, 0, 0 ,0, 0};
        
        // When byte 35 is zero, nothing is copied and the buffer stays all zero.
        if (((byte) dados[35]) != 0) {
            for (int i = 35; i < 50; i++) {
                winbytes[i - 35] = Convert.toByte(dados[i]);
            }
        }
        // NUL characters are stripped from the converted text.
        iddut = Convert.toString(winbytes).replace("\0", "");
        return iddut;
    }

    private TesteASE adicionaTesteASEResistTerra(int[] dados, String dataHora, String iddut) {
        // The group number is big-endian in bytes 4 and 5, with the high byte sign-extended.
        int gTeste = ((byte)dados[4] << 8) + dados[5];

        byte figura = (byte)dados[14];
        // Bytes 16 and 17 are divided by 1000; for example, 0x01 and 0xF4 give 0.5.
        double medida = ((double)(((byte)dados[16] << 8) + dados[17]) / 1000.0);
        byte limiteSup = (byte)dados[15];

        TesteASE teste = new TesteASE(gTeste, figura, dataHora, 0, 0.0, medida, limiteSup, "", 0, "");
        teste.iddut = iddut;

        return teste;                                    
    }

    private TesteASE adicionaTesteASEFuga(int[] dados, String dataHora, String iddut) {
        TesteASE teste = null;
        // Byte 15 selects the record layout: 0 for one form, 1 or 2 for the other; any other value
        // returns null.
        switch ((byte)dados[15])
        {
            case 0:
                // Rebuilds the configuration bit field from bytes 22 to 30, placing each byte at
                // the bit position SendASEFugaManualTestStart read it from. Bit 0 is not restored.
                int configuration = (((byte)dados[22]) << 1) + (((byte)dados[23]) << 2) + (((byte)dados[24]) << 3) + (((byte)dados[25]) << 4) +
                                    (((byte)dados[26]) << 5) + (((byte)dados[27]) << 7) + (((byte)dados[28]) << 8) + (((byte)dados[29]) << 9) + (((byte)dados[30]) << 10);

                // The 32-bit value in bytes 16 to 19 is divided by 10, as in live results. Bytes
                // 20 and 21 go in the md1 and md2 positions.
                teste = new TesteASE(((byte)dados[4] << 8) + dados[5], (byte)dados[14], dataHora, 2, 0.0,
                                                ((((byte)dados[16]) << 24) + (((byte)dados[17]) << 16) + (((byte)dados[18]) << 8) + (dados[19])) / 10.0, 0,
                                                (byte)dados[20], (byte)dados[21], configuration, "", 0, "");

                teste.testGroup = ((byte)dados[4] << 8) + dados[5];
                teste.iddut = iddut;
                break;
            case 1:
            case 2:
                teste = new TesteASE(((byte)dados[4] << 8) + dados[5], (byte)dados[14], 0, dataHora,
                                            3, 0.0,  ((((byte)dados[16]) << 24) + (((byte)dados[17]) << 16) + (((byte)dados[18]) << 8) + (dados[19])) / 10.0,
                                            (byte)dados[15], (byte)dados[20], (byte)dados[22], (byte)dados[23], (byte)dados[24], (byte)dados[25],
                                            (byte)dados[21], "", 0, "");

                teste.testGroup = ((byte)dados[4] << 8) + dados[5];
                teste.iddut = iddut;
                break;
         }

         return teste;
     }

     private TesteASE adicionaTesteASEResistIsolacao(int[] dados, String dataHora, String iddut) {
         double resistencia;
         // Same firmware-version scaling rule as for live type-1 results, applied to bytes 16 and
         // 17.
         if(Integer.parseInt(dispositivo.firmwareVersion.replace(".","")) >= 10027){
             resistencia = ((dados[16] & 0xFF) << 8 | (dados[17] & 0xFF))/100.0;
         }else{
             resistencia = ((dados[16] & 0xFF) << 8 | (dados[17] & 0xFF))/10.0;
         }
         TesteASE teste = new TesteASE(((byte)dados[4] << 8) + dados[5], (byte)dados[14], dataHora, 1, 0.0,
                                             resistencia , (byte)dados[15], (byte)dados[18], (byte)dados[19], "", 0, "");

         teste.testGroup = ((byte)dados[4] << 8) + dados[5];
         teste.iddut = iddut;
         return teste;
     }

     private TesteASE adicionaTesteASERede(int[] dados, String dataHora, String iddut) {
         // Bytes 17 and 18 are divided by 100 and bytes 15 and 16 by 10. For example, 0x08 and
         // 0x98 in bytes 15 and 16 give 220.0.
         TesteASE teste = new TesteASE(((byte)dados[4] << 8) + dados[5], (byte)dados[14], dataHora, 4, 0.0,
                                             0.0, 0.0, 0, ((((byte)dados[17]) << 8) + dados[18]) / 100.0,
                                             ((((byte)dados[15]) << 8) + dados[16]) / 10.0, "", 0, "");
         teste.testGroup = ((byte)dados[4] << 8) + dados[5];
         teste.iddut = iddut;
         return teste;
     }

}//--------------- Fim da classe -----------------

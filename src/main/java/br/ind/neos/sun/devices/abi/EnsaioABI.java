/*
 * Drives ABI tests on a DispositivoABI in one of two modes, fixed by configurarTeste. With a
 * sequence, the operation mode is sent, iniciarTeste sends a power (0x80) or leakage (0x81)
 * command, and a reply starting with 102 becomes a TesteABI. Without a sequence, downloadTests
 * fetches stored records by position: requestABITest sends 0x66 and blocks until executeAbiCommand
 * sees the reply, which builds a record and requests the next position. Both modes hand results to
 * the same finalizarTeste callback. configurarTeste must run first, because the other calls use
 * the device and sequence it stores.
 */
package br.ind.neos.sun.devices.abi;

import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DataDoSistema;
import br.ind.neos.sun.devices.Ensaio;
import br.ind.neos.sun.devices.Log;
import br.ind.neos.sun.devices.ThreadHandler;

import java.util.function.Consumer;

public class EnsaioABI extends Ensaio<SequenciaABI, DispositivoABI, TesteABI>{
    /**
     * Next record position expected in download mode; only a reply for this position is processed,
     * and each one advances it by one.
     */
    public int downloadProgress;
    private DispositivoABI dispositivo;
    private boolean interromperLeitura = false;
    /**
     * The download stops once downloadProgress reaches this value minus one: positions 0 to 2142
     * are requested, and after the last reply the reported progress is 2144.
     */
    public int maxDownloadProgress = 2144;
    private int ultimaPosicaoSolicitada = 0;
    private Consumer<TesteABI> finalizarTeste;
    private int numeroDoTeste;
    private SequenciaABI sequencia;
    /**
     * True during a live test or a download; cleared after a live result is delivered or when the
     * last record position is passed.
     */
    public boolean executando = false;
    private Consumer<Integer> onDownloadProgress;
    private Consumer<String> onDownloadError;
    private int posicaoLida = 0;
    private Object _lock = new Object();
    
    public EnsaioABI(){
    }
    
    /**
     * Installs a receive handler whose mode is fixed by sequenciaABI at this call: null routes
     * replies to executeAbiCommand for download, otherwise to executarComando. A non-null sequence
     * also needs a non-null device, because the operation mode is sent through it.
     */
    @Override
    public void configurarTeste(DispositivoABI dispositivo, SequenciaABI sequenciaABI, Consumer<TesteABI> finalizarTeste){
        sequencia = sequenciaABI;
        this.dispositivo = dispositivo;
        this.finalizarTeste = finalizarTeste;
        // Sem sequência (download dos testes gravados) não há modo de operação a enviar.
        if (sequenciaABI != null) sendABIOperationMode(sequenciaABI);
        if (dispositivo != null){
            this.dispositivo.setOnReceiveData((data, size) -> {
                if (sequenciaABI == null){ 
                    executeAbiCommand(data, size);
                }else{
                    executarComando(data, size);
                }
			});
        }
    }
    
    /// <summary>
    /// Envia o modo de operação do bisturi para o equipamento associado ao teste.
    /// </summary>
    /// <param name="sequenciaABI">Sequência que inclui o modo de operação do bisturi.</param>
    public void sendABIOperationMode(SequenciaABI sequenciaABI) {
        // The cast keeps only the low 8 bits of modoBisturi: 300 goes out as 44.
        byte[] commands = new byte[]{0x6A, (byte)sequenciaABI.modoBisturi};
        dispositivo.sendCommand(commands, (int)commands.length);
    }
    
    /// <summary>
    /// Envia ao equipamento o comando do teste conforme o tipo definido na sequência.
    /// </summary>
    /// <param name="numTeste">Número do teste</param>
    @Override
    public void iniciarTeste(int numTeste) {
        executando = true;
        numeroDoTeste = numTeste;

        // For device ID 88 the load is sent ten times larger, then restored in finally even if
        // sending throws: 150 goes out as 1500 (0x05 0xDC) and reads 150 again afterward.
        int cargaAux = sequencia.carga;

        try {
            if (dispositivo.deviceID == 88) {
                sequencia.carga *= 10;
            }
            if (sequencia.tipoDeTeste == 0) {
                enviarTesteDePotencia();
            } else if (sequencia.tipoDeTeste == 0x81) {
                enviarTesteDeCorrenteDeFuga();
            } else {
                Log.log("Tipo de teste não implementado: " + sequencia.tipoDeTeste);
            }
        } finally {
            sequencia.carga = cargaAux;
        }
    }
    
    public void executarComando(int dadosRecebidos[], int tamanho) {
        switch (dadosRecebidos[0]) {
            case 102:
                lerResultadoDoTeste(dadosRecebidos);
                break;
            default:
                break;
        }
    }
    
    // Verifica se a carga da sequência é suportada pela configuração de carga do equipamento
    public boolean cargaSelecionadaNaSequenciaEhCompativelComEquipamento(){
        // Byte 3 of the device buffer is the load configuration only if genericCommandIsValid
        // accepts the buffer's first byte and size; otherwise 0 is used.
        int configuracaoDaCarga = this.dispositivo.genericCommandIsValid(this.dispositivo.getDataBuffer()[0], this.dispositivo.getDataBufferSize()) ? this.dispositivo.getDataBuffer()[3] : 0;
        // Only tipoCarga 0 loads above the limit for the configuration fail: 1550 for 0x01, 2050
        // for 0x08 and 2350 for 0x04. Configuration 0x08 with carga 2100 gives false, while
        // tipoCarga 1 or configuration 0 always gives true.
        return !(configuracaoDaCarga == 0x01 && this.sequencia.carga > 1550 && this.sequencia.tipoCarga == 0)
            && !(configuracaoDaCarga == 0x08 && this.sequencia.carga > 2050 && this.sequencia.tipoCarga == 0)
            && !(configuracaoDaCarga == 0x04 && this.sequencia.carga > 2350 && this.sequencia.tipoCarga == 0);
    }
    
    /**
     * Copies indices 49 to 63 only when index 49 is non-zero, then strips NULs, so a zero there
     * gives an empty string and the caller falls back to the sequence text.
     */
    protected String getDescricaoDoModoDeOperacaoDoBisturi(int bytes[]) {
        byte[] nomeDoModoDoBisturi = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

        if ((byte)bytes[49] != 0) {
            for (int i = 49; i < 64; i++)
                nomeDoModoDoBisturi[i - 49] = (byte)bytes[i];
        }
        
        return new String(nomeDoModoDoBisturi).replace("" + (char)0, "");
    }
    
    public void downloadTests(Consumer<Integer> onDownloadProgress, Consumer<String> onDownloadError) {
        this.onDownloadProgress = onDownloadProgress;
        this.onDownloadError = onDownloadError;
        downloadProgress = 0;
        executando = true;
        // posicaoLida starts at -1 so the wait for position 0 lasts until a reply actually sets
        // it.
        ultimaPosicaoSolicitada = posicaoLida = -1;
        requestABITest(0);
    }
    
    public void requestABITest(int position) {
        synchronized (_lock) {
            ultimaPosicaoSolicitada = position;
            // The position goes out big-endian after 0x66, keeping its low 16 bits: 300 becomes
            // 0x66 0x01 0x2C.
            byte[] command = {
                (byte)0x66,
                (byte)(position >> 8),
                (byte)(position)
            };
            dispositivo.sendCommand(command, 3);

            // Polls every 500 ms for at most 19 rounds, about 9.5 s, and stops early once a reply
            // sets posicaoLida to the requested position or beyond. After a timeout nothing
            // further is requested, so the download halts at that position.
            int timeout = 1;
            while ((posicaoLida < ultimaPosicaoSolicitada) && (timeout < 20)) {
                ThreadHandler.sleep(500);
                timeout++;
            }
            // se atingiu 20 iterações sem ter completado o download da posição solicitada
            // exibe mensagem de erro
            if ((timeout == 20) && (posicaoLida < ultimaPosicaoSolicitada)) {
                String message = "Erro ao ler a posição " + ultimaPosicaoSolicitada;
                Log.log(message);
                if (onDownloadError != null)
                    onDownloadError.accept(message);
            }
        }
    }
    
    protected void enviarTesteDePotencia() {
        Log.log("EnsaioABI.enviarTesteDePotencia()");
        byte[] req = { 
            (byte)0x80, 
            (byte)sequencia.tipoCarga,
            (byte)sequencia.modoBisturi, 
            (byte)(sequencia.carga >> 8),
            (byte)sequencia.carga };
        dispositivo.sendCommand(req, 5);
    }
    
    /**
     * Byte 2 repeats tipoDeTeste, which is 0x81 when reached from iniciarTeste; limiteFuga keeps
     * only its low byte.
     */
    protected void enviarTesteDeCorrenteDeFuga() {
        Log.log("EnsaioABI.enviarTesteDeCorrenteDeFuga()");
        byte[] req = { 
            (byte)0x81, 
            (byte)(0x00),
            (byte)(sequencia.tipoDeTeste),
            (byte)(sequencia.modoBisturi),
            (byte)(sequencia.limiteFuga),
            (byte)(sequencia.carga >> 8),
            (byte)(sequencia.carga) };
        dispositivo.sendCommand(req, 7);
    }
    
    protected void lerResultadoDoTeste(int dadosRecebidos[]) {
        Log.log("EnsaioABI.lerResultadoDoTeste()");

        // Obtém a descrição do modo de operação informada pelo equipamento
        String nomeDoModoDoBisturi = getDescricaoDoModoDeOperacaoDoBisturi(dadosRecebidos);
        if ("".equals(nomeDoModoDoBisturi))
            // Se o equipamento não informou o modo de operação,
            // usa a descrição do modo enviada na sequencia
            nomeDoModoDoBisturi = sequencia.descModoBisturi;
        
        // Fields are big-endian with the high byte cast to byte, so they are signed: 0x01 0xF4
        // gives 500, and 0xFF 0x38 gives -200.
        float ADC_Current = (float)((byte)dadosRecebidos[13] << 24) + ((byte)dadosRecebidos[14] << 16) + ((byte)dadosRecebidos[15] << 8) + dadosRecebidos[16];
        int Leakage_Current = ((byte)dadosRecebidos[25] << 8) + dadosRecebidos[26];
        int Leakage_Voltage = ((byte)dadosRecebidos[23] << 8) + dadosRecebidos[24];
        int Load_Current = ((byte)dadosRecebidos[17] << 8) + dadosRecebidos[18];
        int Load_Voltage = ((byte)dadosRecebidos[19] << 8) + dadosRecebidos[20];
        int Tomada_ASI = ((byte)dadosRecebidos[21] << 8) + dadosRecebidos[22];
        
        // Monta o resultado do teste para entregá-lo ao callback de finalização
        TesteABI resultado = new TesteABI(
            ((byte)dadosRecebidos[2] << 8) + dadosRecebidos[3],
            sequencia.tipoDeTeste,
            sequencia.modoBisturi,
            nomeDoModoDoBisturi,
            DataDoSistema.getDataEHora(),
            sequencia.potencia,
            (ADC_Current / 1000.0),
            ((float)Leakage_Current / 10.0),
            ((float)Load_Voltage / 10.0),
            sequencia.limiteFuga,
            (float)Load_Current,
            (float)Leakage_Voltage,
            ((float)Tomada_ASI / 10.0),
            (int)sequencia.limiteSuperior,
            (int)sequencia.limiteInferior,
            sequencia.unidadeLimites
        );

        if (finalizarTeste != null){
            finalizarTeste.accept(resultado);
        }
        
        // Cleared only after the callback returns, so the callback still sees executando as true.
        executando = false;
    }
    
    /**
     * Reads a 15-character tag from indices 35 to 49 when index 35 is non-zero and strips NULs;
     * otherwise it returns an empty string.
     */
    private String getIDFromCommand(int[] dadosRecebidos){
        byte[] tag_id = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        if(((byte)dadosRecebidos[35]) != 0){
            for(int i=35; i< 50; i++){
                tag_id[i-35] = Convert.toByte(dadosRecebidos[i]);
            }
        }
        return Convert.toAsciiString(tag_id).replace("" + (char)0, "");
    }
    
    /**
     * Same scheme at indices 51 to 65, not the 49 to 63 read for live results.
     */
    private String getOperationModeFromCommand(int[] dadosRecebidos){
        byte[] nomeDoModoDoBisturi = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        if (((byte)dadosRecebidos[51]) != 0){
            for (int i = 51; i < 66; i++){
                nomeDoModoDoBisturi[i - 51] = Convert.toByte(dadosRecebidos[i]);
            }
        }
        return Convert.toAsciiString(nomeDoModoDoBisturi).replace("" + (char)0x00, "");
    }

    private void executeAbiCommand(int[] rxBuffer, int bufferLength) {
        // The position comes from bytes 1 and 2 without sign extension (0x08 0x5F gives 2143). It
        // is stored before the match check, so a waiting requestABITest sees every reply.
        posicaoLida = (rxBuffer[1] << 8) + rxBuffer[2];
        if (posicaoLida == downloadProgress) {
            // Only 51-entry replies carry a record; other lengths still advance the position
            // without calling finalizarTeste.
            if (bufferLength == 0x33) {
                // Extrai a data do teste do dispositivo e os separa em variáveis individuais
                String day = Convert.toStringX((byte)rxBuffer[10]);
                String month = Convert.toStringX((byte)rxBuffer[11]);
                String year = Convert.toStringX((byte)rxBuffer[12]);
                String hour = Convert.toStringX((byte)rxBuffer[8]);
                String minute = Convert.toStringX((byte)rxBuffer[7]);
                String second = Convert.toStringX((byte)rxBuffer[6]);

                // se os segundos não puderem ser convertidos, usa 55
                try {
                    Convert.toInt32(second);
                } catch (Exception e) {   
                    second = "55";
                }
                // Formata as variáveis individuais em uma string
                String dateTime = Convert.toString(Convert.toInt32(day), "00") + "/" +   // dd
                    Convert.toString(Convert.toInt32(month), "00") + "/" +                        // mm
                    Convert.toString(Convert.toInt32(year), "00") + " " +                         // YY
                    Convert.toString(Convert.toInt32(hour), "00") + ":" +                         // hh
                    Convert.toString(Convert.toInt32(minute), "00") + ":" +                       // mm
                    Convert.toString(Convert.toInt32(second), "00");                              // ss

                // Monta o teste com a informação obtida no equipamento
                TesteABI teste = null; 
                // A non-zero index 14 marks a leakage record and zero marks a power record,
                // matching the type 0 that iniciarTeste treats as a power test.
                if ((byte)rxBuffer[14] != 0) {
                    teste = adicionaTesteABIFuga(rxBuffer, dateTime);
                } else {
                    teste = adicionaTesteABIPotencia(rxBuffer, dateTime);
                }
                
                if (finalizarTeste != null){
                    finalizarTeste.accept(teste);
                }
            }

            downloadProgress += 1;

            if (downloadProgress < (maxDownloadProgress - 1)) {
                if (onDownloadProgress != null)
                    onDownloadProgress.accept(downloadProgress);

                // The next request is sent from inside this reply handler, so the download
                // proceeds as a chain of reply, then request.
                requestABITest(downloadProgress);
            } else {
                executando = false;
                downloadProgress += 1;
                if (onDownloadProgress != null)
                    onDownloadProgress.accept(downloadProgress);
            }
        }
    }
    
    private TesteABI adicionaTesteABIPotencia(int[] rxBuffer, String dateTime) {
        String tag_id = getIDFromCommand(rxBuffer);

        String nomeDoModoDoBisturi = getOperationModeFromCommand(rxBuffer);

        // The equipment ID is the signed 16-bit value at indices 4 and 5 times 1000, plus the
        // signed byte at 34: 0x00 0x0C with 7 gives 12007.
        int idEquipamento = (((byte)rxBuffer[4] << 8) + rxBuffer[5]) * 1000 + (byte)rxBuffer[34];
        int tipoDeTeste = (byte)rxBuffer[14];
        int opMode = (byte)rxBuffer[30];
        // The target power from indices 32 and 33 counts only when index 31 is 0; otherwise 0 is
        // stored.
        int targetPower = (rxBuffer[31] == 0) ? (((byte)rxBuffer[32] << 8) + rxBuffer[33]) : 0;
        int adcCurrent = ((byte)rxBuffer[15] << 24) + ((byte)rxBuffer[16] << 16) + ((byte)rxBuffer[17] << 8) + rxBuffer[18];
        int leakageVoltage = ((byte)rxBuffer[27] << 8) + rxBuffer[28];
        int leakageCurrent = ((byte)rxBuffer[23] << 8) + rxBuffer[24];
        int tomadaASI = ((byte)rxBuffer[19] << 8) + rxBuffer[20];
        int leakageCurrentLimit = 0;
        int picoVoltsNaCarga = ((byte)rxBuffer[25] << 8) + rxBuffer[26];
        int picoCorrenteNaCarga = ((byte)rxBuffer[23] << 8) + rxBuffer[24];
        
        TesteABI ta = new TesteABI(
            idEquipamento,
            tipoDeTeste,
            opMode,
            nomeDoModoDoBisturi,
            dateTime,
            targetPower,
            (adcCurrent / 1000.0), 
            (leakageVoltage / 10.0),
            (leakageCurrent / 10.0), 
            leakageCurrentLimit,
            (tomadaASI / 1000.0),
            (picoVoltsNaCarga / 1000.0),
            (picoCorrenteNaCarga / 10.0), 
            0,
            0,
            0,
            tag_id
        );

        return ta;
    }

    private TesteABI adicionaTesteABIFuga(int[] rxBuffer, String dateTime) {
        String tag_id = getIDFromCommand(rxBuffer);

        String nomeDoModoDoBisturi = getOperationModeFromCommand(rxBuffer);

        int idEquipamento = (((byte)rxBuffer[4] << 8) + rxBuffer[5]) * 1000 + (byte)rxBuffer[34];
        int tipoDeTeste = (byte)rxBuffer[14];
        int opMode = (byte)rxBuffer[30];
        int targetPower = 0;
        int adcCurrent = 0;
        int leakageVoltage = 0;
        int leakageCurrent = 0;
        int tomadaASI = ((byte)rxBuffer[19] << 8) + rxBuffer[20];
        // Power, ADC, leakage voltage and leakage current are 0 here; the current limit is the
        // signed byte at index 32.
        int leakageCurrentLimit = (byte)rxBuffer[32];
        int picoVoltsNaCarga = ((byte)rxBuffer[25] << 8) + rxBuffer[26];
        int picoCorrenteNaCarga = ((byte)rxBuffer[23] << 8) + rxBuffer[24];
        
        TesteABI ta = new TesteABI(
            idEquipamento,
            tipoDeTeste,
            opMode,
            nomeDoModoDoBisturi,
            dateTime,
            targetPower,
            (adcCurrent / 1000.0), 
            (leakageVoltage / 10.0),
            (leakageCurrent / 10.0), 
            leakageCurrentLimit,
            (tomadaASI / 1000.0),
            (picoVoltsNaCarga / 1000.0),
            (picoCorrenteNaCarga / 10.0), 
            0,
            0,
            0,
            tag_id
        );

        return ta;
    }

}

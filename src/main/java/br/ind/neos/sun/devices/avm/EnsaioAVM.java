/*
 * Runs one AVM test against a device. configurarTeste must come first: it stores the sequence,
 * device and result callback and routes device replies to executarComando. iniciarTeste picks and
 * sends a start frame by tipoDeTeste. When one of five reply codes arrives, AVM_ReadResult decodes
 * big-endian byte fields into scaled measurements, builds a TesteAVM from them and the sequence
 * settings, and passes it to the callback before clearing executando.
 */
package br.ind.neos.sun.devices.avm;

import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DataDoSistema;
import br.ind.neos.sun.devices.Ensaio;
import br.ind.neos.sun.devices.Log;

import java.util.function.Consumer;

public class EnsaioAVM extends Ensaio<SequenciaAVM, DispositivoAVM, TesteAVM> {

    private SequenciaAVM sequencia;

    /**
     * Set to true when a start frame is sent and back to false only after a result is delivered;
     * an unknown tipoDeTeste leaves it true.
     */
    public boolean executando = false;
    private DispositivoAVM dispositivo;
    private Consumer<TesteAVM> finalizarTeste;

    /**
     * The caller's test number, copied into each TesteAVM built from a reply.
     */
    private int numeroDoTeste;

    @Override
    public void configurarTeste(DispositivoAVM dispositivo, SequenciaAVM sequencia, Consumer<TesteAVM> callback) {
        this.sequencia = sequencia;
        this.dispositivo = dispositivo;
        this.finalizarTeste = callback;
        
        // With no device, no receive handler is hooked; iniciarTeste then reports a null result.
        if(dispositivo == null)
            return;
        
        // From here on, every reply from the device goes to executarComando.
        dispositivo.setOnReceiveData((data, parameterLength) -> executarComando(data, parameterLength));
    }

    @Override
    public void iniciarTeste(int numeroDoTeste) {
        // With no device nothing can be sent: the callback gets null at once, as for an unknown
        // reply, so the caller is not left waiting.
        if (dispositivo == null) {
            if (this.finalizarTeste != null)
                this.finalizarTeste.accept(null);
            return;
        }
        executando = true;
        this.numeroDoTeste = numeroDoTeste;

        // Maps the test type to a start frame: 2 volume (0x81), 3 pressure (0x82), 4 FiO2 (0x83),
        // 0 and 1 manual (0x80).
        switch (sequencia.tipoDeTeste) {
            case 2:
            SendAVMStandardVolumeTestStart(sequencia);
            break;

            case 3:
            SendAVMStandardPressureTestStart(sequencia);
            break;

            case 4:
            SendAVMStandardFio2TestStart(sequencia);
            break;

            case 0:
            case 1:
            SendAVMManualTestStart(sequencia);
            break;

            default:
            Log.log("Tipo de teste n\u00e3o implementado: " + sequencia.tipoDeTeste);
            break;
        }
    }

    
    public void executarComando(int[] data, int parameterLength) {
        // data[0] holds the command code; codes other than the five listed are ignored and produce
        // no result.
        int command = data[0];
        
        
        switch(command) {
            case 103:
            case 128:
            case 129:
            case 130:
            case 131:
                AVM_ReadResult(data);
            return;
        }
    }

    private void AVM_ReadResult(int[] data) {
        TesteAVM teste = null;

        switch(sequencia.tipoDeTeste) {
            case 4:
            // Reads a 4-byte value in thousandths and a 2-byte value in tenths, high byte first.
            // Every byte except the last of a field is cast to byte, so values of 128 and above
            // count as negative. Example: data[1..4] = 0, 0, 3, 232 gives 1000 / 1000.0 = 1.0.
            double valor1 = (((byte) data[1] << 24) + ((byte) data[2] << 16) + ((byte) data[3] << 8) + (data[4])) / 1000.0d;
            double valor2 = (((byte) data[5] << 8) + (data[6])) / 10.0d;
            teste = new TesteAVM(
                this.numeroDoTeste,
                this.sequencia.tipoDeTeste,
                DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                valor1,
                Convert.toInt32(sequencia.valorReferencia),
                sequencia.parametro1,
                sequencia.parametro2,
                valor2
            );
            break;

            case 2:
            case 3:
            // Three fields: 3 bytes in hundredths, 3 bytes in thousandths and 2 bytes in tenths;
            // for example, data[1..3] = 0, 1, 244 gives 500 / 100.0 = 5.0.
            double medida1 = (((byte) data[1] << 16) + ((byte) data[2] << 8) + (data[3])) / 100.0d;
            double medida2 = (((byte) data[4] << 16) + ((byte) data[5] << 8) + (data[6])) / 1000.0d;
            double medida3 = (((byte) data[7] << 8) + (data[8])) / 10.0d;
            teste = new TesteAVM(
                this.numeroDoTeste, 
                this.sequencia.tipoDeTeste,
                DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                medida1,
                medida2,
                medida3,
                this.sequencia.valorReferencia,
                this.sequencia.valorReferencia2,
                this.sequencia.valorReferencia3,
                this.sequencia.limiteSuperior,
                this.sequencia.limiteInferior,
                this.sequencia.unidadeLimites,
                this.sequencia.limiteSuperior2,
                this.sequencia.limiteInferior2,
                this.sequencia.unidadeLimites2,
                this.sequencia.limiteSuperior3,
                this.sequencia.limiteInferior3,
                this.sequencia.unidadeLimites3,
                sequencia.parametro1
            );
            break;

            case 0:
            case 1:
            // Uses the same 4-byte thousandths layout as the FiO2 case.
            double instrumentRead = (((byte) data[1] << 24) + ((byte) data[2] << 16) + ((byte) data[3] << 8) + (data[4])) / 1000.0d;
            teste = new TesteAVM(
                this.numeroDoTeste,
                this.sequencia.tipoDeTeste,
                this.sequencia.tipoDeParametro,
                DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                this.sequencia.valorReferencia,
                instrumentRead,
                this.sequencia.limiteSuperior,
                this.sequencia.limiteInferior,
                this.sequencia.unidadeLimites,
                this.sequencia.unidadeMedida
            );
            break;

            default:
            // Unknown types still reach the callback, with null.
            teste = null;
            break;
        }

        if(this.finalizarTeste != null)
            this.finalizarTeste.accept(teste);

        // Cleared after the callback returns, so executando is still true while the callback runs.
        executando = false;
    }

    public void SendAVMManualTestStart(SequenciaAVM sequencia) {
        // Two bytes: opcode 0x80 and the parameter type code.
        byte[] cmd = new byte[2];
        cmd[0] = (byte) 0x80;
        cmd[1] = (byte) sequencia.tipoDeParametro;

        dispositivo.sendCommand(cmd, 2); //Configuração
    }

    public void SendAVMStandardVolumeTestStart(SequenciaAVM sequencia) {
        byte[] cmd =  new byte[7];
        cmd[0] = (byte) 0x81;
        // valorReferencia and valorReferencia3 go as 16-bit values, high byte first;
        // valorReferencia2 and parametro1 go as single low bytes. For example, a converted 500
        // becomes 0x01, 0xF4.
        cmd[1] = (byte) (Convert.toInt32(sequencia.valorReferencia) >> 8);
        cmd[2] = (byte) (Convert.toInt32(sequencia.valorReferencia));
        cmd[3] = (byte) (Convert.toInt32(sequencia.valorReferencia3) >> 8);
        cmd[4] = (byte) (Convert.toInt32(sequencia.valorReferencia3));
        cmd[5] = (byte) Convert.toInt32(sequencia.valorReferencia2);
        cmd[6] = (byte) sequencia.parametro1;
        dispositivo.sendCommand(cmd, 7); //Configuração

    }

    public void SendAVMStandardPressureTestStart(SequenciaAVM sequencia) {
        byte[] cmd = new byte[6];
        cmd[0] = (byte) 0x82;
        // Unlike the volume frame, valorReferencia takes one byte here, so only its low 8 bits are
        // sent.
        cmd[1] = (byte) Convert.toInt32(sequencia.valorReferencia);
        cmd[2] = (byte) (Convert.toInt32(sequencia.valorReferencia3) >> 8);
        cmd[3] = (byte) (Convert.toInt32(sequencia.valorReferencia3));
        cmd[4] = (byte) Convert.toInt32(sequencia.valorReferencia2);
        cmd[5] = (byte) sequencia.parametro1;
        dispositivo.sendCommand(cmd, 6); //Configuração
    }

    public void SendAVMStandardFio2TestStart(SequenciaAVM sequencia) {
        byte[] cmd = new byte[5];
        cmd[0] = (byte) 0x83;
        // parametro1 and parametro2 each go as 16-bit values, high byte first.
        cmd[1] = (byte) (sequencia.parametro1 >> 8);
        cmd[2] = (byte) (sequencia.parametro1);
        cmd[3] = (byte) (sequencia.parametro2 >> 8);
        cmd[4] = (byte) (sequencia.parametro2);
        dispositivo.sendCommand(cmd, 5); //Configuração
    }
}

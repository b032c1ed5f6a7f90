/*
 * Runs an AQT test on a device, and configurarTeste must come first. It stores the device, the
 * sequence and the result callback, and routes the device's received frames to executarComando.
 * iniciarTeste then sends the leak start frame when tipoDeTeste is 0, and the reply's first value
 * decides whether a TesteAQT or null reaches the callback. executando turns true on start and is
 * cleared only after a result is read.
 */
package br.ind.neos.sun.devices.aqt;

import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DataDoSistema;
import br.ind.neos.sun.devices.Ensaio;
import br.ind.neos.sun.devices.Log;

import java.util.function.Consumer;

public class EnsaioAQT extends Ensaio<SequenciaAQT, DispositivoAQT, TesteAQT> {

  private int testNumber;
  private SequenciaAQT sequence;
  private DispositivoAQT dispositivo;
  private Consumer<TesteAQT> finalizarTeste;

  public boolean executando = false;


  @Override
  public void configurarTeste(DispositivoAQT dispositivo, SequenciaAQT sequence,
      Consumer<TesteAQT> finalizarTeste) {
    this.sequence = sequence;
    this.dispositivo = dispositivo;
    this.finalizarTeste = finalizarTeste;
    if (dispositivo != null)
      dispositivo.setOnReceiveData((data, command) -> executarComando(data, command));
  }

  @Override
  public void iniciarTeste(int testNumber) {
    executando = true;
    this.testNumber = testNumber;

    if (sequence.tipoDeTeste == 0)
      SendAQTVazamentoTestStart(sequence);
    else
      Log.log("Tipo de teste não implementado: " + sequence.tipoDeTeste);
  }

  /**
   * Reads the sequence argument but sends through the stored device. Only the low 16 bits of each
   * value are kept: pressaoInicial 300 (0x012C) gives 0x01, 0x2C, while 70000 would arrive as
   * 4464.
   */
  public void SendAQTVazamentoTestStart(SequenciaAQT sequence) {
    // comando de início do teste de vazamento; valores de 16 bits em big-endian
    byte[] rawdatabuffer = new byte[11];
    rawdatabuffer[0] = (byte) 0x84;
    rawdatabuffer[1] = 0;
    rawdatabuffer[2] = (byte) (sequence.pressaoInicial >> 8);
    rawdatabuffer[3] = (byte) (sequence.pressaoInicial >> 0);
    rawdatabuffer[4] = (byte) (sequence.tempoMaximoParaEstabilidade >> 8);
    rawdatabuffer[5] = (byte) (sequence.tempoMaximoParaEstabilidade >> 0);
    rawdatabuffer[6] = (byte) (sequence.tempoDuracao >> 8);
    rawdatabuffer[7] = (byte) (sequence.tempoDuracao >> 0);
    rawdatabuffer[8] = (byte) (Convert.toInt32(sequence.vazamentoMaximo) >> 8);
    rawdatabuffer[9] = (byte) (Convert.toInt32(sequence.vazamentoMaximo) >> 0);
    rawdatabuffer[10] = (byte) sequence.norma;

    dispositivo.sendCommand(rawdatabuffer, 0x0B);
  }

  /**
   * A first value of 0 or 0x66 is read as a result. Any other value passes null to the callback
   * and leaves executando true.
   */
  public void executarComando(int[] data, int command) {

    if (data[0] == 0 || data[0] == 0x66) {
      lerResultadoDoTeste(data);
    } else {
      Log.log("Comando inválido recebido");
      if (finalizarTeste != null)
        finalizarTeste.accept(null);
    }
  }

  private void lerResultadoDoTeste(int[] data) {
    Log.log("Dados recebidos: " + Convert.toString(data));

    // All measured fields are zero and testType is 0, so only the test number, the sequence numero
    // (as the group) and the current time carry data.
    TesteAQT teste = (sequence.tipoDeTeste != 0) ? null
        : new TesteAQT(testNumber, sequence.numero,
            DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"), 0, 0, 0, 0, 0, 0, 0);

    if (finalizarTeste != null)
      finalizarTeste.accept(teste);

    executando = false;
  }
}

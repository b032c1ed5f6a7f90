package br.ind.neos.sun.devices.jau;

import br.ind.neos.sun.devices.Chart;
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DataDoSistema;
import br.ind.neos.sun.devices.DataPoint;
import br.ind.neos.sun.devices.Ensaio;
import br.ind.neos.sun.devices.Log;
import br.ind.neos.sun.devices.ThreadHandler;
import br.ind.neos.sun.devices.jaump.SequenciaJAUMP;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class EnsaioJAU extends Ensaio<SequenciaJAU, DispositivoJAU, TesteJAU> {

  // Ensaio
  private DispositivoJAU dispositivo;
  public SequenciaJAU sequencia;
  private Consumer<TesteJAU> finalizarTeste;
  private Consumer<Integer> onDownloadProgress;
  private Consumer<String> onDownloadError;

  private int tipoDeAnalisador;

  // Downloads
  public int downloadProgress;

  // Leitura de Forma de onda
  private Chart chartAtual = null;
  private TesteJAU testeAtual = null;
  private boolean interromperLeitura = false;
  public int maxDownloadProgress = 1024;
  private int numeroDoTeste;
  private int ultimaPosicaoSolicitada = 0;
  private int posicaoLida = 0;
  public boolean executando = false;

  // Pega os valores da tela.
  public Supplier<Integer> getTB_RESP_FREQ_CENTENA;
  public Supplier<Integer> getTB_RESP_FREQ_DEZENA;
  public Supplier<Integer> getTB_RESP_FREQ_UNIDADE;
  public Supplier<Integer> getTB_RESP_AMPL_UNIDADE;
  public Supplier<Integer> getTB_RESP_AMPL_DECIMO;
  public Supplier<Integer> getTB_JAU_ECG_FREQ_CENTENA;
  public Supplier<Integer> getTB_JAU_ECG_FREQ_DEZENA;
  public Supplier<Integer> getTB_JAU_ECG_FREQ_UNIDADE;
  public Supplier<Integer> getTB_JAU_ECG_AMPL_UNIDADE;
  public Supplier<Integer> getTB_JAU_ECG_AMPL_DECIMO;
  public Supplier<Integer> getTB_JAU_ECG_AMPL_CENTESIMO;
  public Supplier<String> getTB_JAU_SINAL_RESULTADO;
  public Supplier<String> getTB_APNEIA_RESULTADO;


  private Object _lock = new Object();

  /*
   * Configura de forma que essa classe terá acesso ao dispositivo e a sequência
   * de atah agora.
   *
   * onReceiveData - Ação executada ao receber dados do dispositivo.
   * FinalizarTeste - Ação executada ao finzalizar um teste.
   */
  @Override
  public void configurarTeste(DispositivoJAU dispositivo,
                              SequenciaJAU sequencia,
                              Consumer<TesteJAU> finalizarTeste) {

    this.sequencia = sequencia;
    this.dispositivo = dispositivo;
    this.finalizarTeste = finalizarTeste;

    if (dispositivo != null) {
      dispositivo.setOnReceiveData(
        (dados, comando) -> {
          if (sequencia == null) {
            executeJauCommand(dados, comando);
          }
          else {
            executarComando(dados, comando);
          }
        });
    }
  }

  @Override
  public void iniciarTeste(int numeroDoTeste) {
    executando = true;
    this.numeroDoTeste = numeroDoTeste;
    final var analisador = tipoDeAnalisador;

    if (analisador == 19) {
      SendJAUConfig(sequencia);
    }
    else if (analisador == 20) {
      SendJAU200Config(sequencia);
    }
  }

  public void downloadTests(Consumer<Integer> onDownloadProgress, Consumer<String> onDownloadError) {
    this.onDownloadProgress = onDownloadProgress;
    this.onDownloadError = onDownloadError;
    downloadProgress = 0;
    executando = true;

    ultimaPosicaoSolicitada = -1;
    posicaoLida = -1;
    requestJAUTest(0);
  }

  public void requestJAUTest(int testIndex) {
    synchronized(_lock) {
      ultimaPosicaoSolicitada = testIndex;
      byte[] commandBuffer = { 'f', (byte)(testIndex >> 8), (byte)testIndex };
      dispositivo.sendCommand(commandBuffer, 3);
      int tentativas = 1;

      // Aguarda a resposta do dispositivo por até 20 tentativas.
      while (posicaoLida < ultimaPosicaoSolicitada) {
        if (tentativas < 20) {
          ThreadHandler.sleep(100);
        }
        else {
          String erro = "Erro ao ler a posição " + ultimaPosicaoSolicitada;

          Log.log(erro);
          if (onDownloadError != null) {
            onDownloadError.accept(erro);
          }
          break;
        }

        tentativas++;
      }
    }
  }

  public void SendJAUConfig(SequenciaJAU jau) {
    byte[] commandBuffer = new byte[] {
      (byte)'t', // Comando 0
      (byte)jau.sinalECG, // Comando 1
      (byte)jau.amplitudeECG, // Comando 2
      (byte)SelectJAUScale(jau.energia), // Comando 3
      (byte)(jau.carga >> 8), // Comando 4
      (byte)jau.carga, // Comando 5
    };

    dispositivo.sendCommand(commandBuffer, 6);
  }

  public void SendJAU200Config(SequenciaJAU jau) {
    switch (jau.tipoDeTeste) {
      case 3, 4, 5 -> SendJAUEcgConfig(jau);
      case 6, 7 -> SendJAURespConfig(jau);
      case 8 -> SendJAUApneiaConfig(jau);
      case 0, 1, 2 -> SendJAUConfig(jau);
    }
  }

  private void SendJAUEcgConfig(SequenciaJAU jau) {
    byte[] commandBuffer = new byte[] {
      (byte)'u', // Comando 0
      (byte)jau.amplitudeECG, // Comando 1
      (byte)jau.tipoDeSinalECG, // Comando 2
      (byte)jau.sinalECG, // Comando 3
      0, // Comando 4
      0, // Comando 5
    };

    dispositivo.sendCommand(commandBuffer, 6);
  }

  private void SendJAURespConfig(SequenciaJAU jau) {
    byte[] commandBuffer = new byte[] {
      (byte)'v', // Comando 0
      0, // Comando 1
      (byte)jau.respiracao_Frequencia, // Comando 2
      (byte)jau.respiracao_Taxa, // Comando 3
      (byte)jau.respiracao_Amplitude, // Comando 4
    };

    dispositivo.sendCommand(commandBuffer, 5);
  }

  private void SendJAUApneiaConfig(SequenciaJAU jau) {
    byte[] commandBuffer = new byte[] {
      (byte)'w', // Comando 0
      0, // Comando 1
      (byte)jau.respiracao_Frequencia, // Comando 2
      (byte)jau.respiracao_Taxa, // Comando 3
      (byte)jau.respiracao_Amplitude, // Comando 4
      (byte)jau.respiracao_TempoApneia, // Comando 5
    };

    dispositivo.sendCommand(commandBuffer, 6);
  }

  public void RequestJAUMPLastChart() {
    byte[] BufferComando = new byte[] { (byte)'e' };
    dispositivo.sendCommand(BufferComando, 1);
  }

  public void RequestJAULastChart() {
    byte[] BufferComando = new byte[] {
      (byte)'g', // Comando 0
      (byte)0xff, // Comando 1
    };
    dispositivo.sendCommand(BufferComando, 2);
  }

  public void RequestJAUTest(int IndiceDoTeste) {
    byte[] BufferComando = new byte[] {
      (byte)'f', // Comando 0
      (byte)(IndiceDoTeste >> 8), // Comando 1
      (byte)IndiceDoTeste, // Comando 2
    };
    dispositivo.sendCommand(BufferComando, 3);
  }

  public void SendJAUMPTestStart(SequenciaJAUMP JAUMP) {
    byte[] BufferComando = new byte[] {
      (byte)0x80, // Comando 0
      0, // Comando 1
      (byte)JAUMP.carga, // Comando 2
    };
    dispositivo.sendCommand(BufferComando, 3);
  }

  public void SendJAUMPSensibilityTestStart(SequenciaJAUMP JAUMP) {
    byte[] BufferComando = new byte[] {
      (byte)0x81, // Comando 0
      0, // Comando 1
      (byte)JAUMP.formaDeOnda, // Comando 2
      (byte)(JAUMP.formaDeOndaLargura >> 8), // Comando 3
      (byte)JAUMP.formaDeOndaLargura, // Comando 4
      (byte)JAUMP.carga, // Comando 5
    };
    dispositivo.sendCommand(BufferComando, 6);
  }

  public void SendJAUMPRefratTestStart(SequenciaJAUMP JAUMP) {
    byte[] BufferComando = new byte[] {
      (byte)0x82, // Comando 0
      0, // Comando 1
      (byte)JAUMP.formaDeOnda, // Comando 2
      (byte)(JAUMP.formaDeOndaLargura >> 8), // Comando 3
      (byte)JAUMP.formaDeOndaLargura, // Comando 4
      (byte)((int)(JAUMP.formaDeOndaAmplitude * 1000) >> 8), // Comando 5
      (byte)((int)(JAUMP.formaDeOndaAmplitude * 1000)), // Comando 6
      (byte)JAUMP.carga, // Comando 7
    };
    dispositivo.sendCommand(BufferComando, 8);
  }

  public void CreateNewJAUTestGroup()
  {
    byte[] BufferComando = new byte[] { (byte)'r' };
    dispositivo.sendCommand(BufferComando, 1);
  }

  public void executarComando(int[] comando, int tamanho) {
    switch (comando[0]) {
      case 'c' -> JAU_ReadResult(comando);
      case 'e', 'g' -> JAU_ReadChart(comando);
    }
  }

  public void finalizarTeste() {
    final var teste = LeResultadoPreenchidoJAU(sequencia);

    if (finalizarTeste != null) {
      finalizarTeste.accept(teste);
    }

    executando = false;
  }

  private TesteJAU LeResultadoPreenchidoJAU(SequenciaJAU sequencia) {
    return switch (sequencia.tipoDeTeste) {
      case 3 -> new TesteJAU(numeroDoTeste,
                             3,
                             sequencia.value,
                             DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                             sequencia.limiteSuperior,
                             sequencia.limiteInferior,
                             sequencia.unidadeLimites,
                             Convert.toInt32(sequencia.ECG_FreqIndexToValue()),
                             Convert.toInt32(getTB_JAU_ECG_FREQ_CENTENA.get()) * 100 +
                             Convert.toInt32(getTB_JAU_ECG_FREQ_DEZENA.get()) * 10 +
                             Convert.toInt32(getTB_JAU_ECG_FREQ_UNIDADE.get()), // Valor obtido da tela.
                             sequencia.ECG_AmplIndexToValue(),
                             "" + sequencia.sinalECG + " BPM"
      );
      case 4 -> new TesteJAU(numeroDoTeste,
                             4,
                             sequencia.value,
                             DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                             sequencia.limiteSuperior,
                             sequencia.limiteInferior,
                             sequencia.unidadeLimites,
                             Convert.toInt32(
                               sequencia.ECG_AmplIndexToValue()),
                             getTB_JAU_ECG_AMPL_UNIDADE.get() +
                             (getTB_JAU_ECG_AMPL_DECIMO.get() / 10.0) +
                             (getTB_JAU_ECG_AMPL_CENTESIMO.get() / 100.0),  // Obtido da tela.
                             sequencia.ECG_AmplIndexToValue(),
                             "" + sequencia.sinalECG + " BPM");
      case 5 -> {
        boolean isSinalIdentificado = "Sinal identificado".equals(getTB_JAU_SINAL_RESULTADO.get()); // Obtido da tela.

        yield new TesteJAU(numeroDoTeste,
                           5,
                           sequencia.value,
                           DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                           sequencia.limiteSuperior,
                           sequencia.limiteInferior,
                           sequencia.unidadeLimites,
                           isSinalIdentificado,
                           sequencia.ECG_AmplIndexToValue(),
                           sequencia.value);
      }

      case 6 -> new TesteJAU(numeroDoTeste,
                             6,
                             sequencia.value,
                             DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                             sequencia.limiteSuperior,
                             sequencia.limiteInferior,
                             sequencia.unidadeLimites, sequencia.respiracao_Frequencia,
                             sequencia.respiracao_Taxa,
                             sequencia.respiracao_Amplitude,
                             getTB_RESP_FREQ_CENTENA.get() * 100 +
                             getTB_RESP_FREQ_DEZENA.get() * 10 +
                             getTB_RESP_FREQ_UNIDADE.get()); // Valor obtido da tela.
      case 7 -> new TesteJAU(numeroDoTeste,
                             7,
                             sequencia.value,
                             DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                             sequencia.limiteSuperior,
                             sequencia.limiteInferior,
                             sequencia.unidadeLimites, sequencia.respiracao_Frequencia,
                             sequencia.respiracao_Taxa,
                             sequencia.respiracao_Amplitude,
                             getTB_RESP_AMPL_UNIDADE.get() +
                             (getTB_RESP_AMPL_DECIMO.get() / 10.0)); // Obtido da tela.
      case 8 -> {
        boolean isAlarmeConforme = "Alarme conforme".equals(getTB_APNEIA_RESULTADO.get()); // Obtido da tela.

        yield new TesteJAU(numeroDoTeste,
                           8,
                           sequencia.value,
                           DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                           sequencia.limiteSuperior,
                           sequencia.limiteInferior,
                           sequencia.unidadeLimites, sequencia.respiracao_Frequencia,
                           sequencia.respiracao_Taxa,
                           sequencia.respiracao_Amplitude,
                           sequencia.respiracao_TempoApneia,
                           isAlarmeConforme);
      }

      default -> null;
    };
  }

  private void JAU_ReadChart(int[] comando) {
    for (int i = 1; i < 129; i += 2) {
      double ponto = (Convert.toUShort(comando[i + 1]) << 8) + Convert.toUShort(comando[i]) - 32768;
      ponto = ponto * MultiplicadorDeTensao();

      if (chartAtual != null && chartAtual.points.size() < 1000) {
        chartAtual.points.add(
          new DataPoint((double)chartAtual.points.size() * 0.1, ponto));
      }
    }
  }

  private double MultiplicadorDeTensao() {
    double multiplicador = 1.0;

    if (testeAtual != null) {
      switch (testeAtual.resistiveLoad) {
        case 25 -> multiplicador = 1.0;
        case 50 -> multiplicador = 2.0;
        case 75 -> multiplicador = 3.0;
        case 100 -> multiplicador = 4.0;
        case 125 -> multiplicador = 5.0;
        case 150 -> multiplicador = 6.0;
        case 175 -> multiplicador = 7.0;
      }

      multiplicador *= testeAtual.referenceEnergy <= 50 ? 0.03759765625 : 0.1910400390625;
    }

    return multiplicador;
  }

  private void JAU_ReadResult(int[] result) {
    if (dispositivo.deviceID == 19) {
      testeAtual = switch (sequencia.tipoDeTeste) {
        case 0 -> new TesteJAU(0,
                               numeroDoTeste, // BestShot
                               DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                               sequencia.energia,
                               Convert.toSingle((((byte)result[1] << 8) + result[2]) / 10.0),
                               Convert.toSingle((((byte)result[3] << 8) + result[4]) / 10.0),
                               Convert.toSingle((((byte)result[5] << 8) + result[6]) / 10.0),
                               Convert.toSingle((((byte)result[7] << 8) + result[8]) / 10.0),
                               sequencia.carga, sequencia.limiteSuperior, sequencia.limiteInferior,
                               sequencia.unidadeLimites,
                               "");
        case 1 -> new TesteJAU(numeroDoTeste, // Dose requerida
                               DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                               1,
                               sequencia.energia,
                               Convert.toSingle((((byte)result[1] << 8) + result[2]) / 10.0),
                               Convert.toSingle((((byte)result[7] << 8) + result[8]) / 10.0),
                               sequencia.carga, sequencia.delayMaximo, sequencia.tipoDeSinalECG,
                               sequencia.amplitudeECG, "", "");
        case 2 -> new TesteJAU(numeroDoTeste, // Carregar capacitor
                               DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                               2, sequencia.energia,
                               Convert.toSingle((((byte)result[1] << 8) + result[2]) / 10.0),
                               Convert.toSingle((((byte)result[11] << 8) + result[12]) / 100.0),
                               sequencia.carga,
                               sequencia.tempoCargaCapacitor, "");
        default -> testeAtual;
      };
    }
    else {
      testeAtual = switch (sequencia.tipoDeTeste) {
        case 0 -> new TesteJAU(0,
                               (byte)result[11], // BestShot
                               DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                               sequencia.energia,
                               Convert.toSingle((((byte)result[1] << 8) + result[2]) / 10.0),
                               Convert.toSingle((((byte)result[3] << 8) + result[4]) / 10.0),
                               Convert.toSingle((((byte)result[5] << 8) + result[6]) / 10.0),
                               Convert.toSingle((((byte)result[7] << 8) + result[8]) / 10.0),
                               sequencia.carga,
                               sequencia.limiteSuperior, sequencia.limiteInferior,
                               sequencia.unidadeLimites,
                               "");
        case 1 -> new TesteJAU((byte)result[11], // Dose requerida
                               DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                               1,
                               sequencia.energia,
                               Convert.toSingle((((byte)result[1] << 8) + result[2]) / 10.0),
                               Convert.toSingle((((byte)result[7] << 8) + result[8]) / 10.0),
                               sequencia.carga, sequencia.delayMaximo, sequencia.tipoDeSinalECG,
                               sequencia.amplitudeECG, "", "");
        case 2 -> new TesteJAU((byte)result[11], // Carregar capacitor
                               DataDoSistema.getDataEHora("dd/MM/yyyy HH:mm:ss"),
                               2, sequencia.energia,
                               Convert.toSingle((((byte)result[1] << 8) + result[2]) / 10.0),
                               Convert.toSingle((((byte)result[12] << 8) + result[13]) / 100.0),
                               sequencia.carga,
                               sequencia.tempoCargaCapacitor, "");
        default -> testeAtual;
      };
    }
    testeAtual.TestIsValid();

    if (finalizarTeste != null) {
      finalizarTeste.accept(testeAtual);
    }

    executando = false;
  }

  public void setTipoDeAnalisador(int modelo) {
    tipoDeAnalisador = modelo;
  }

  private void executeJauCommand(int[] result, int tamanho)
  {
    // Leitura do índice dos testes.
    posicaoLida = (result[1]<<8) + result[2];

    if (posicaoLida == downloadProgress) { //posição está correta
      if (tamanho == 35 || tamanho == 51) { //leu resultado de um teste
        String dtia = Convert.toStringX((byte)result[10]);
        String mes = Convert.toStringX((byte)result[11]);
        String ano = Convert.toStringX((byte)result[12]);
        String hora = Convert.toStringX((byte)result[8]);
        String minu = Convert.toStringX((byte)result[7]);
        String segu = Convert.toStringX((byte)result[6]); //segundos às vezes vem corrompido!
        try {
          Convert.toInt32(segu);
        } catch (Exception e) {
          segu = "55";
        }
        String dataHora = Convert.toString(Convert.toInt32(dtia), "00") + "/" +
            Convert.toString(Convert.toInt32(mes), "00") + "/" +
            Convert.toString(Convert.toInt32(ano), "00") + " " +
            Convert.toString(Convert.toInt32(hora), "00") + ":" +
            Convert.toString(Convert.toInt32(minu), "00") + ":" +
            Convert.toString(Convert.toInt32(segu), "00");

        //Lê a string ID
        String ID = getIDFromCommand(result);
        double dose = ((byte)result[20]<<8) + result[21];
        dose = dose/10;

        int dosesRestantes = Convert.toInt32(result[16]);
        Convert.toSingle((((byte)result[24] << 8) + result[25]) / 100.0);
        TesteJAU jauTeste;
        if (tamanho == 35) {
          jauTeste = new TesteJAU(
            (((byte)result[4]<<8) + result[5]) / 100,
            (((byte)result[4]<<8) + result[5]) % 100,
            dataHora,
            0,
            (((byte)result[18]<<8) + result[19]) / 10.0,
            dose,
            dose / dosesRestantes,
            Convert.toSingle((((byte)result[22] << 8) + result[23]) / 10.0),
            Convert.toSingle(((((byte)result[24] << 8) + result[25]) / 100.0)),
            dosesRestantes,
            0,0,0,0.0,0.0,
            Convert.toString(((byte)result[4]<<8) + result[5])
            );
        }
        else {
          int num = (byte)result[34];
          if (num < 0) {
            num = 255 + num;
          }
          jauTeste = new TesteJAU(
            ((byte)result[4]<<8) + result[5],
            num,
            dataHora,
            0,
            (((byte)result[18]<<8) + result[19]) / 10.0,
            dose,
            dose / dosesRestantes,
            Convert.toSingle((((byte)result[22] << 8) + result[23]) / 10.0),
            Convert.toSingle((((byte)result[24] << 8) + result[25]) / 10.0),
            dosesRestantes,
            0,0,0,0.0,0.0,
            ID + "/" + Convert.toString(((byte)result[4]<<8) + result[5])
            );
        }

        if (finalizarTeste != null) {
          finalizarTeste.accept(jauTeste);
        }
      }

      downloadProgress++;
      if (downloadProgress < maxDownloadProgress-1) {
        if (onDownloadProgress != null) {
          onDownloadProgress.accept(downloadProgress);
        }

        // Baixar outro teste.
        requestJAUTest(downloadProgress);
      }
      else {
        executando = false;
        downloadProgress++;
        if (onDownloadProgress != null) {
          onDownloadProgress.accept(downloadProgress);
        }
      }
    }
  }

  private String getIDFromCommand(int[] command) {
    byte[] data = new byte[]
    { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    if ((byte)command[35] != 0) {
      for (int i = 35; i < 50; i++) {
        data[i - 35] = Convert.toByte(command[i]);
      }
    }

    String s = Convert.toAsciiString(data);
    return s.replace("\u0000", "");
  }

  private byte SelectJAUScale(int energy) {
    return energy <= 50 ? (byte)0x80 : (byte)0x20;
  }
}

/*
 * Result record of one AQT test, holding identity data, the configured leak parameters and the
 * measured values. The full constructor also derives testTypeDesc from testType.
 */
package br.ind.neos.sun.devices.aqt;

public class TesteAQT {
  public int deviceId;
  public long id;
  public String nomeArquivoGrafico;
  public int testNumber;
  public int testGroup;
  public String dateTime;
  public String descStatus;
  public int testType;
  public String testTypeDesc;
  public int cronometro;

  public double pressaoInicial;
  public int tempoEstabilidade;
  public int tempoDuracao;
  public double vazamentoMaximo;

  public double pressaoMedida;
  public double vazamentoMedido;

  /**
   * Stores every argument, including testNumber, testGroup, dateTime and testType.
   */
  public TesteAQT(int testNumber, int testGroup, String dateTime, double pressaoInicial,
      double pressaoMedida, int tempoEstabilidade, int tempoDuracao, double vazamentoMaximo,
      double vazamentoMedido, int testType) {
    this.testNumber = testNumber;
    this.testGroup = testGroup;
    this.dateTime = dateTime;
    this.testType = testType;
    // No argument sets cronometro, so it always starts at 0.
    this.cronometro = 0;
    this.pressaoInicial = pressaoInicial;
    this.tempoEstabilidade = tempoEstabilidade;
    this.tempoDuracao = tempoDuracao;
    this.vazamentoMaximo = vazamentoMaximo;

    this.pressaoMedida = pressaoMedida;
    this.vazamentoMedido = vazamentoMedido;

    // The description follows the stored testType.
    fillTestTypeDesc();
  }

  /**
   * Only testType 0 gets a text, "Vazamento"; any other type leaves testTypeDesc null on a new
   * object.
   */
  private void fillTestTypeDesc() {
    if (testType == 0)
      testTypeDesc = "Vazamento";
  }

  /**
   * Leaves every field at its default, with testTypeDesc null because fillTestTypeDesc is not
   * called.
   */
  public TesteAQT() {}
}

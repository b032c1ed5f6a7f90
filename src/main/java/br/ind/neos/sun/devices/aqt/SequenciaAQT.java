/*
 * Holds the parameters of one test sequence. It has fields for every test kind and one constructor
 * per kind that sets only that kind's fields, leaving the rest at Java defaults. Every constructor
 * except the no-argument one calls fillDescription, which turns the codes tipoDeTeste,
 * unidadeMedida, tipoLetalidade, tipoEquipamento and norma into display texts. Because unset codes
 * default to 0, those texts take the code-0 value: for example, descTipoEquipamento becomes
 * "Autoclave" and descNorma becomes "-" when neither code is passed. EnsaioAQT reads the leak
 * fields from here to build its start frame.
 */
package br.ind.neos.sun.devices.aqt;

public class SequenciaAQT {

  /**
   * Test kind code, named by FillDescTipoTeste. It also decides whether the unit and lethality
   * texts are filled.
   */
  public int tipoDeTeste;
  /**
   * These four values go out as 16-bit fields in the leak start frame, vazamentoMaximo after
   * Convert.toInt32, so values above 65535 lose their high bits. norma goes out as a single byte.
   */
  public int pressaoInicial; // (16)
  public int tempoMaximoParaEstabilidade; // (16)
  public int tempoDuracao; // (16)
  public double vazamentoMaximo; // (16)
  public int norma; // (8)

  /**
   * Penetration parameters, set by both penetration constructors. The first three are also set by
   * the adjustable-cycle phase constructor.
   */
  public double temperaturaOperacao;
  public double deltaTemperatura;
  public double erroTemperatura;
  public int tempoFase1Esperado;
  public int tempoFase2Esperado;
  public int tempoFase3Esperado;
  public int tempoFase4Esperado;
  public int tempoEntreMedidas;

  public int tipoLetalidade;
  // 0 = A0
  // 1 = F0

  public int valorD;
  public int temperaturaD;
  /**
   * Initial population arrives as separate exponent and mantissa values, set only by the lethality
   * constructor. populacaoInicial itself is set by no constructor here.
   */
  public int populacaoInicialExpoente;
  public int populacaoInicialMantissa;

  /**
   * Distribution limits and reference temperature, set only by the distribution constructor.
   */
  public int limiteInferior;
  public int limiteSuperior;
  public double temperaturaRef;

  public int tipoEquipamento;
  // 0 = Autoclave
  // 1 = Lavadora e desinfetadora
  // 2 = Esterilizadora e despirogenizadora
  // 3 = Estufa de incubação
  // 4 = Freezer
  // 5 = Câmara Climática

  public int temperaturaInicial;
  /**
   * The door-opening and power-loss constructors both set temperaturaInicial, temperaturaLimite
   * and tempoLimite; only door opening also sets tempoRetorno.
   */
  public int temperaturaLimite;
  public int tempoLimite;

  public int tempoRetorno;

  /**
   * Phase position within an adjustable cycle. The cycle constructor sets it to 0 and the phase
   * constructor stores the value it is given.
   */
  public int indice;
  /**
   * descTipoCarga, descTitulo and descTexto are passed in or set to empty. The remaining desc
   * fields are written only by fillDescription and stay null until a known code is seen.
   */
  public String descTipoCarga; // String Tipo de carga
  public String descTipoEquipamento;
  public String descTipoDeTeste;
  public String descTitulo;
  public String descTexto;
  public String descNorma; // String tipo de norma utilizada
  public String descUnidadeMedida;

  public int unidadeMedida; // 0 = kPa | 1 = mmHg | 2 = cmH2O
  /**
   * No constructor here sets numero, so it stays 0 unless assigned; EnsaioAQT passes it as the
   * result's test group.
   */
  public int numero; // Numero de identificação da sequência
  public int id;
  public String nomeCiclo;
  public String nomeFase;
  public double umidade1;
  public double umidade2;
  public double umidade3;
  public int repeticoes;
  public int tempoEstimado;
  public int tempoEstimadoMinimo;
  public double temperatura;
  public int populacaoInicial;
  public int tempoSecagem;
  public int tempoEsterilizacao;
  public double deltaE;
  public double deltaT;
  public String descLetalidade;
  public int tempoEsperado;
  public int realizarCalculos;
  public int testarTemperatura;
  /**
   * Set to 0 by the cycle constructor and to 1 by the phase constructor, whose increment starts
   * from a new object's default 0, so it is not a count shared between objects.
   */
  public int numeroFases;

  //preencher descrições
  public SequenciaAQT(int tipoDeTeste, int tipoEquipamento, String descTitulo, String descTexto) {
    // Only this constructor sets tipoEquipamento. The others leave it at 0, which fillDescription
    // turns into "Autoclave".
    this.tipoDeTeste = tipoDeTeste;
    this.tipoEquipamento = tipoEquipamento;
    this.descTexto = descTexto;
    this.descTitulo = descTitulo;

    nomeCiclo = "";
    nomeFase = "";

    fillDescription();
  }

  /**
   * Calls nothing, so every string field, descriptions included, stays null until it is assigned
   * or fillDescription runs.
   */
  public SequenciaAQT() {}

  // vazamento
  public SequenciaAQT(int tipoDeTeste, int pressaoInicial, int tempoMaximoParaEstabilidade,
      int tempoDuracao, double vazamentoMaximo, int norma, String descTipoCarga,
      int unidadeMedida) {
    // unidadeMedida is stored before fillDescription so the unit text can be chosen. The pressure
    // and time values stored afterwards are not read by fillDescription, so their order does not
    // matter.
    this.tipoDeTeste = tipoDeTeste;
    this.norma = norma;
    this.unidadeMedida = unidadeMedida;
    this.descTipoCarga = descTipoCarga;
    this.descTexto = "";
    this.descTitulo = "";
    this.nomeCiclo = "";
    this.nomeFase = "";

    fillDescription();

    this.pressaoInicial = pressaoInicial;
    this.tempoMaximoParaEstabilidade = tempoMaximoParaEstabilidade;
    this.tempoDuracao = tempoDuracao;
    this.vazamentoMaximo = vazamentoMaximo;
  }

  // penetracao de temperatura
  public SequenciaAQT(int tipoDeTeste, double temperaturaOperacao, double deltaTemperatura,
      double erroTemperatura, int tempoFase1Esperado, int tempoFase2Esperado,
      int tempoFase3Esperado, int tempoFase4Esperado, int tempoEntreMedidas, int norma,
      String descTipoCarga) {
    // tipoLetalidade is not set here, so with tipoDeTeste 2 descLetalidade still becomes "A0" from
    // the default 0.
    this.tipoDeTeste = tipoDeTeste;
    this.norma = norma;
    this.descTipoCarga = descTipoCarga;
    this.descTexto = "";
    this.descTitulo = "";
    this.nomeCiclo = "";
    this.nomeFase = "";

    // paramentros
    this.temperaturaOperacao = temperaturaOperacao;
    this.deltaTemperatura = deltaTemperatura;
    this.erroTemperatura = erroTemperatura;
    this.tempoFase1Esperado = tempoFase1Esperado;
    this.tempoFase2Esperado = tempoFase2Esperado;
    this.tempoFase3Esperado = tempoFase3Esperado;
    this.tempoFase4Esperado = tempoFase4Esperado;
    this.tempoEntreMedidas = tempoEntreMedidas;

    fillDescription();
  }

  // penetracao de temperatura com letalidade
  public SequenciaAQT(int tipoDeTeste, double temperaturaOperacao, double deltaTemperatura,
      double erroTemperatura, int tempoFase1Esperado, int tempoFase2Esperado,
      int tempoFase3Esperado, int tempoFase4Esperado, int tempoEntreMedidas, int tipoLetalidade,
      int populacaoInicialExpoente, int populacaoInicialMantissa, int valorD, int temperaturaD,
      int norma, String descTipoCarga) {
    // tipoLetalidade is stored before fillDescription, so with tipoDeTeste 2 a value of 1 gives
    // "F0". With any other tipoDeTeste, descLetalidade stays null.
    this.tipoDeTeste = tipoDeTeste;
    this.norma = norma;
    this.descTipoCarga = descTipoCarga;
    this.descTexto = "";
    this.descTitulo = "";
    this.nomeCiclo = "";
    this.nomeFase = "";

    // parametros
    this.temperaturaOperacao = temperaturaOperacao;
    this.deltaTemperatura = deltaTemperatura;
    this.erroTemperatura = erroTemperatura;
    this.tempoFase1Esperado = tempoFase1Esperado;
    this.tempoFase2Esperado = tempoFase2Esperado;
    this.tempoFase3Esperado = tempoFase3Esperado;
    this.tempoFase4Esperado = tempoFase4Esperado;
    this.tempoEntreMedidas = tempoEntreMedidas;
    this.tipoLetalidade = tipoLetalidade;

    this.valorD = valorD;
    this.temperaturaD = temperaturaD;
    this.populacaoInicialExpoente = populacaoInicialExpoente;
    this.populacaoInicialMantissa = populacaoInicialMantissa;

    fillDescription();
  }

  // abertura de porta
  public SequenciaAQT(int tipoDeTeste, int temperaturaInicial, int temperaturaLimite,
      int tempoLimite, int tempoRetorno, int norma, String descTipoCarga) {
    // Same fields as the power-loss constructor, plus tempoRetorno.
    this.tipoDeTeste = tipoDeTeste;
    this.norma = norma;
    this.descTipoCarga = descTipoCarga;
    this.descTexto = "";
    this.descTitulo = "";
    this.nomeCiclo = "";
    this.nomeFase = "";

    fillDescription();

    // Parametros
    this.temperaturaInicial = temperaturaInicial;
    this.temperaturaLimite = temperaturaLimite;
    this.tempoLimite = tempoLimite;
    this.tempoRetorno = tempoRetorno;
  }

  // queda de energia
  public SequenciaAQT(int tipoDeTeste, int temperaturaInicial, int temperaturaLimite,
      int tempoLimite, int norma, String descTipoCarga) {
    this.tipoDeTeste = tipoDeTeste;
    this.norma = norma;
    this.descTipoCarga = descTipoCarga;
    this.descTexto = "";
    this.descTitulo = "";
    this.nomeCiclo = "";
    this.nomeFase = "";

    fillDescription();

    // Parametros
    this.temperaturaInicial = temperaturaInicial;
    this.temperaturaLimite = temperaturaLimite;
    this.tempoLimite = tempoLimite;
  }

  // distribuicao de temperatura
  public SequenciaAQT(int tipoDeTeste, int tempoDuracao, int tempoEntreMedidas,
      double temperaturaRef, int limiteInferior, int limiteSuperior, int norma,
      String descTipoCarga) {
    // temperaturaRef is a double while both limits are ints. FillDescTipoTeste maps code 1 to the
    // distribution text.
    this.tipoDeTeste = tipoDeTeste;
    this.limiteInferior = limiteInferior;
    this.limiteSuperior = limiteSuperior;
    this.norma = norma;
    this.descTipoCarga = descTipoCarga;
    this.descTexto = "";
    this.descTitulo = "";
    this.nomeCiclo = "";
    this.nomeFase = "";

    fillDescription();

    this.temperaturaRef = temperaturaRef;
    this.tempoDuracao = tempoDuracao;
    this.tempoEntreMedidas = tempoEntreMedidas;
  }

  // pressao dinamica
  public SequenciaAQT(int tipoDeTeste, double vazamentoMaximo, int tempoDuracao,
      int tempoEntreMedidas, int norma, String descTipoCarga, int unidadeMedida) {
    // unidadeMedida is set before fillDescription, so with tipoDeTeste 6 a unit code of 2 gives
    // "cmH2O".
    this.tipoDeTeste = tipoDeTeste;
    this.norma = norma;
    this.unidadeMedida = unidadeMedida;
    this.descTipoCarga = descTipoCarga;
    this.descTexto = "";
    this.descTitulo = "";
    this.nomeCiclo = "";
    this.nomeFase = "";

    fillDescription();

    this.vazamentoMaximo = vazamentoMaximo;
    this.tempoDuracao = tempoDuracao;
    this.tempoEntreMedidas = tempoEntreMedidas;
  }

  //Ciclo ajustável
  public SequenciaAQT(int tipoDeTeste, String nomeCiclo, int tempoDuracao, int tempoEntreMedidas,
      int norma, String descTipoCarga) {
    // Resets numeroFases and indice to 0 and leaves nomeFase empty. Phases are built as separate
    // objects by the next constructor, and no link to them is kept here.
    this.tipoDeTeste = tipoDeTeste;
    this.norma = norma;
    this.descTipoCarga = descTipoCarga;
    this.descTexto = "";
    this.descTitulo = "";
    this.nomeFase = "";
    this.numeroFases = 0;
    this.indice = 0;

    this.nomeCiclo = nomeCiclo;
    this.tempoDuracao = tempoDuracao;
    this.tempoEntreMedidas = tempoEntreMedidas;

    fillDescription();
  }

  //Fase ciclo ajustável
  public SequenciaAQT(int tipoDeTeste, int indice, String nomeFase, int tempoEsperado,
      double temperaturaOperacao, double deltaTemperatura, double erroTemperatura,
      int realizarCalculos, int testarTemperatura) {
    // norma and unidadeMedida stay 0, so descNorma becomes "-"; indice is stored exactly as given.
    this.tipoDeTeste = tipoDeTeste;
    this.descTexto = "";
    this.descTitulo = "";
    this.descTipoCarga = "";
    this.nomeCiclo = "";

    this.indice = indice;
    this.nomeFase = nomeFase;
    this.tempoEsperado = tempoEsperado;
    this.temperaturaOperacao = temperaturaOperacao;
    this.deltaTemperatura = deltaTemperatura;
    this.erroTemperatura = erroTemperatura;
    this.realizarCalculos = realizarCalculos;
    this.testarTemperatura = testarTemperatura;
    this.numeroFases++;

    fillDescription();
  }

  /**
   * An unknown unit code leaves descUnidadeMedida as it was, which is null on a new object.
   */
  private void FillDescUnidadeMedida() {
    // apenas vazamento (0) e pressão dinâmica (6) usam unidade de pressão
    if (tipoDeTeste == 0
        || tipoDeTeste == 6)
      switch (unidadeMedida) {
        case 0:
          descUnidadeMedida = "kPa";
          break;
        case 1:
          descUnidadeMedida = "mmHg";
          break;
        case 2:
          descUnidadeMedida = "cmH2O";
          break;
        default:
          break;
      }
  }

  /**
   * Package-private, unlike the other fillers. An unknown lethality code leaves descLetalidade
   * unchanged.
   */
  void FillDescLetalidade() {
    // letalidade só se aplica à penetração de temperatura (2)
    if (tipoDeTeste == 2)
      switch (tipoLetalidade) {
        case 0:
          descLetalidade = "A0";
          break;
        case 1:
          descLetalidade = "F0";
          break;
        default:
          break;
      }
  }

  /**
   * Covers codes 0 to 5; for example, 4 gives the refrigeration text. Any other code leaves
   * descTipoEquipamento unchanged.
   */
  private void FillDescTipoEquipamento() {
    switch (tipoEquipamento) {
      case 0:
        descTipoEquipamento = "Autoclave";
        break;
      case 1:
        descTipoEquipamento = "Lavadoras e Desinfetadoras";
        break;
      case 2:
        descTipoEquipamento = "Estufas de esterilização e despirogenização";
        break;
      case 3:
        descTipoEquipamento = "Estufas de incubação";
        break;
      case 4:
        descTipoEquipamento = "Refrigeradores, Congeladores e Câmaras frias";
        break;
      case 5:
        descTipoEquipamento = "Câmaras climáticas";
        break;
      default:
        break;
    }
  }

  /**
   * Code 0 gives "-" and codes 1 and 2 give numeric texts. Any other code leaves descNorma
   * unchanged.
   */
  private void FillDescNorma() {
    switch (norma) {
      case 0:
        descNorma = "-";
        break;
      case 1:
        descNorma = "17665";
        break;
      case 2:
        descNorma = "16328";
        break;
      default:
        break;
    }
  }

  /**
   * Each code from 0 to 16 gets a text; for example, 6 gives "Pressão Dinâmica". Codes outside
   * that range leave descTipoDeTeste unchanged.
   */
  private void FillDescTipoTeste() {
    switch (tipoDeTeste) {
      case 0:
        descTipoDeTeste = "Vazamento";
        break;
      case 1:
        descTipoDeTeste = "Distribuição de Temperatura";
        break;
      case 2:
        descTipoDeTeste = "Penetração de Temperatura";
        break;
      case 3:
        descTipoDeTeste = "Abertura de Porta";
        break;
      case 4:
        descTipoDeTeste = "Queda de Energia";
        break;
      case 5:
        descTipoDeTeste = "Manual";
        break;
      case 6:
        descTipoDeTeste = "Pressão Dinâmica";
        break;
      case 7:
        descTipoDeTeste = "Ciclos Ajustáveis";
        break;
      case 8:
        descTipoDeTeste = "Introdução";
        break;
      case 9:
        descTipoDeTeste = "Norma";
        break;
      case 10:
        descTipoDeTeste = "Termos";
        break;
      case 11:
        descTipoDeTeste = "Objetivo";
        break;
      case 12:
        descTipoDeTeste = "Procedimento";
        break;
      case 13:
        descTipoDeTeste = "Critério de aceitação";
        break;
      case 14:
        descTipoDeTeste = "Conclusão";
        break;
      case 15:
        descTipoDeTeste = "Indicador";
        break;
      case 16:
        descTipoDeTeste = "Equação";
        break;

      default:
        break;
    }
  }

  //Preenchendo descrições
  public void fillDescription() {
    // The five fillers are independent, so their order does not matter. Each one overwrites only
    // on a known code, so calling this again after switching to an unknown code keeps the old
    // text.
    FillDescUnidadeMedida();
    FillDescTipoTeste();
    FillDescLetalidade();
    FillDescTipoEquipamento();
    FillDescNorma();
  }
}

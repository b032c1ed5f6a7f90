package br.ind.neos.sun.devices.ase;

import br.ind.neos.sun.devices.Certificate;
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DeviceConstants;
import br.ind.neos.sun.devices.Environment;
import br.ind.neos.sun.devices.SystemConfiguration;

import java.util.ArrayList;

/**
 * Classe que implementa os tipos de Teste do Analisador de Segurança 
 * Elétrica.
 */
public class TesteASE
{
  public String descMedidor1;
  public String descMedidor2;
  public int deviceId;
  public double grausLiberdade;
  public double incertezaCombinada;
  public double incertezaExpandida;
  public double incertezaPadraoAnalisador;
  public double measuredNumberValue;
  public String testTypeDesc;
  public int testType;
  public double limiteSuperior;
  public double limiteInferior;
  public double referenceValue;
  public double protectiveEarthResistance;
  public double insulationResistance;
  public double leakageCurrent;
  public double voltageRMS;
  public double currentRMS;
  public double apparentPower;
  public int executionIndex;
  public ArrayList<Double> measuredValues;
  public ArrayList<Double> measuredValues2;
  public int quantidade;
  public double somaValorMedido;
  public double mediaValorMedido;
  public double tendenciaValorMedido;
  public double desvioPadrao;
  public double incertezaPadraoValorMedido;
  public double fatorAbrangencia;
  public int md1;
  public int md2;
  public int configuration;
  public int norm;
  public int figure;
  public int combinacaoMD1;
  public int combinacaoMD2;
  public int combinacaoConfiguracao;
  public int combinacaoConfiguracaoPA;
  public int combinacaoAlimentacao;
  public int id;
  public int testNumber;
  public int testGroup;
  public int testOrder;
  public String dateTime;
  public int unidadeLimites;
  public double absError;
  public double percentualError;
  public String referenceValueDesc;
  public String measuredValueDesc;
  public String iddut;
  public int status;
  public String statusDescription;
  public String descUnidadeLimites;

  public TesteASE()
  {
  }
  
  /**
   * método que recebe dados de um TesteASE referente ao resultado de uma 
   * medida de impedância
   * 
   *@param id Id do TesteASE
   *@param testNumber Número do TesteASE
   *@param dateTime Data/Hora do TesteASE
   *@param testType Tipo de Teste do TesteASE
   *@param limiteSuperior Limite superior da medida
   *@param limiteInferior Limite inferior da medida
   *@param unidadeLimites Unidade dos limites da medida (Absoluto ou Relativo).
   *@param referenceValue Valor de Referência caso a medida seja relativa
   *@param protectiveEarthResistance Resistência de Terra da Medida
   *@param insulationResistance Resistência de Isolação da Medida
   *@param leakageCurrent Corrente de Fuga da Medida
   *@param voltageRMS Tensão RMS medida
   *@param currentRMS Corrente RMS medida
   *@param apparentPower Potência Aparente medida
   *@param md1 Medidor de Corrente 1 que fez parte da medida
   *@param md2 Medidor de Corrente 2 que fez parte da medida
   *@param configuration Configuração do analisador que foi utilizada na medida 
   *       para pegar a medida de impedância
   *@param norm Norma empregada na medida
   *@param figure Figura da Norma empregada na Medida
   *@param combinacaoMD1 Combinação Selecionada no MD1
   *@param combinacaoMD2 Combinação Selecionada no MD2
   *@param combinacaoConfiguracao Combinação Selecionada nas configurações
   *@param combinacaoAlimentacao Combinação Selecionada na Alimentação
   *@param status Status do Teste (1 Passou, 0 Falhou)
   *@param statusDescription Descrição do Status do Teste
   */
  public TesteASE(int id,
		  int testNumber,
		  String dateTime,
		  int testType,
		  double limiteSuperior, double limiteInferior, 
		  int unidadeLimites,
		  double referenceValue,  
		  double protectiveEarthResistance,
		  double insulationResistance, 
		  double leakageCurrent,
		  double voltageRMS,
	      double currentRMS,
	      double apparentPower,
	      int md1, int md2,
	      int configuration,
	      int norm,
	      int figure,
	      int combinacaoMD1,
	      int combinacaoMD2,
	      int combinacaoConfiguracao,
	      int combinacaoConfiguracaoPA,
	      int combinacaoAlimentacao,
	      String iddut,
	      int status,
	      String statusDescription)
  {
	  this.id = id;
	  this.testNumber = testNumber;
	  // o grupo é o milhar do número do teste; a ordem começa em 1 dentro do grupo
	  this.testGroup = testNumber / 1000;
	  this.testOrder = testNumber - (this.testGroup * 1000) + 1;
	  this.testType = testType;
	  this.dateTime = dateTime;
	  this.limiteSuperior = limiteSuperior;
	  this.limiteInferior = limiteInferior;
	  this.unidadeLimites = unidadeLimites;
	  // FillDescUnidadeLimites reads testType and unidadeLimites, so both must be assigned before
	  // this call.
	  FillDescUnidadeLimites();
	  this.executionIndex = -1;
	  this.referenceValue = referenceValue;
	  this.protectiveEarthResistance = protectiveEarthResistance;
	  this.insulationResistance = insulationResistance;
	  this.leakageCurrent = leakageCurrent;
	  this.voltageRMS = voltageRMS;
	  this.currentRMS = currentRMS;
	  this.apparentPower = apparentPower;    
	  switch (this.testType)
	  {
	    case 0:
	      this.absError = 0;
	      this.percentualError = 0;
	      this.referenceValueDesc = this.referenceValue + "\u03a9";
	      this.measuredValueDesc = this.protectiveEarthResistance + "\u03a9";
	      break;
	    case 1:
	      this.absError = 0;
	      this.percentualError = 0;
	      this.referenceValueDesc = this.referenceValue + "M\u03a9";
	      this.measuredValueDesc = this.insulationResistance + "M\u03a9";
	      break;
	    case 2:
	    case 3:
	      this.absError = 0;
	      this.percentualError = 0;
	      this.referenceValueDesc = this.referenceValue + "\u00b5A";
	      this.measuredValueDesc = this.leakageCurrent + "\u00b5A";
	      break;
	    case 5:
	      this.absError = voltageRMS - referenceValue;
	      // Relative error as a percentage of the reference. Example: 231 V against 230 gives
	      // 0.435%. A reference of 0 gives Infinity or NaN.
	      this.percentualError = (Math.abs(this.absError) * 100) / this.referenceValue;
	      this.referenceValueDesc = this.referenceValue + "V";
	      this.measuredValueDesc = this.voltageRMS + "V";
	      break;
	    case 6:
	      this.absError = currentRMS - referenceValue;
	      this.percentualError = (Math.abs(this.absError) * 100) / this.referenceValue;
	      this.referenceValueDesc = this.referenceValue + "A";
	      this.measuredValueDesc = this.currentRMS + "A";
	      break;
	  
	  }
	  this.md1 = md1;
	  this.md2 = md2;
	  // FillDescMD indexes the MD tables with md1 and md2 for testType 1 and 2. Values of -1 or
	  // values out of range throw ArrayIndexOutOfBoundsException there.
	  FillDescMD();
	  this.configuration = configuration;
	  this.norm = norm;
	  this.figure = figure;
	  FillTestTypeDesc();
	  this.combinacaoMD1 = combinacaoMD1;
	  this.combinacaoMD2 = combinacaoMD2;
	  this.combinacaoConfiguracao = combinacaoConfiguracao;
	  this.combinacaoConfiguracaoPA = combinacaoConfiguracaoPA;
	  this.combinacaoAlimentacao = combinacaoAlimentacao;
	  this.status = status;
	  this.statusDescription = statusDescription;
  }
  
  /**
   * método que recebe dados de um TesteASE referente ao resultado de uma 
   * medida, com o grupo de medidas e a identificação do DUT
   * 
   *@param id Id do TesteASE
   *@param testGroup Número do grupo de medidas
   *@param testNumber Número do TesteASE
   *@param dateTime Data/Hora do TesteASE
   *@param testType Tipo de Teste do TesteASE
   *@param limiteSuperior Limite superior da medida
   *@param limiteInferior Limite inferior da medida
   *@param unidadeLimites Unidade dos limites da medida (Absoluto ou Relativo).
   *@param referenceValue Valor de Referência caso a medida seja relativa
   *@param protectiveEarthResistance Resistência de Terra da Medida
   *@param insulationResistance Resistência de Isolação da Medida
   *@param leakageCurrent Corrente de Fuga da Medida
   *@param voltageRMS Tensão RMS medida
   *@param currentRMS Corrente RMS medida
   *@param apparentPower Potência Aparente medida
   *@param md1 Medidor de Corrente 1 que fez parte da medida
   *@param md2 Medidor de Corrente 2 que fez parte da medida
   *@param configuration Configuração do analisador que foi utilizada na medida
   *@param norm Norma empregada na medida
   *@param figure Figura da Norma empregada na Medida
   *@param iddut Identificação do DUT
   *@param combinacaoMD1 Combinação Selecionada no MD1
   *@param combinacaoMD2 Combinação Selecionada no MD2
   *@param combinacaoConfiguracao Combinação Selecionada nas configurações
   *@param combinacaoAlimentacao Combinação Selecionada na Alimentação
   *@param status Status do Teste (1 Passou, 0 Falhou)
   *@param statusDescription Descrição do Status do Teste
   */
  public TesteASE(int id,
		  int testGroup,
		  int testNumber,
		  String dateTime,
		  int testType,
		  double limiteSuperior, double limiteInferior, 
		  int unidadeLimites,
		  double referenceValue,  
		  double protectiveEarthResistance,
		  double insulationResistance, 
		  double leakageCurrent,
		  double voltageRMS,
	      double currentRMS,
	      double apparentPower,
	      int md1, int md2,
	      int configuration,
	      int norm,
	      int figure,
	      String iddut,
	      int combinacaoMD1,
	      int combinacaoMD2,
	      int combinacaoConfiguracao,
	      int combinacaoConfiguracaoPA,
	      int combinacaoAlimentacao,
	      String dutInfo,
	      int status,
	      String statusDescription)
  {
	  this.id = id;
	  this.testNumber = testNumber;
	  this.testGroup = testGroup;
	  this.testOrder = testNumber;
	  this.testType = testType;
	  this.dateTime = dateTime;
	  this.limiteSuperior = limiteSuperior;
	  this.limiteInferior = limiteInferior;
	  this.unidadeLimites = unidadeLimites;
	  this.executionIndex = -1;
	  FillDescUnidadeLimites();
	  this.referenceValue = referenceValue;
	  this.protectiveEarthResistance = protectiveEarthResistance;
	  this.insulationResistance = insulationResistance;
	  this.leakageCurrent = leakageCurrent;
	  this.voltageRMS = voltageRMS;
	  this.currentRMS = currentRMS;
	  this.apparentPower = apparentPower;    
	  switch (this.testType)
	  {
	    case 0:
	      this.absError = 0;
	      this.percentualError = 0;
	      this.referenceValueDesc = this.referenceValue + "\u03a9";
	      this.measuredValueDesc = this.protectiveEarthResistance + "\u03a9";
	      break;
	    case 1:
	      this.absError = 0;
	      this.percentualError = 0;
	      this.referenceValueDesc = this.referenceValue + "M\u03a9";
	      this.measuredValueDesc = this.insulationResistance + "M\u03a9";
	      break;
	    case 2:
	    case 3:
	      this.absError = 0;
	      this.percentualError = 0;
	      this.referenceValueDesc = this.referenceValue + "\u00b5A";
	      this.measuredValueDesc = this.leakageCurrent + "\u00b5A";
	      break;
	    case 4:
	      // testType 4 shows voltage and current together. absError and referenceValueDesc are
	      // left unset.
	      this.measuredValueDesc = this.voltageRMS + "V / " + this.currentRMS + "A";
	      break;    
	    case 5:
	      this.absError = voltageRMS - referenceValue;
	      this.percentualError = (Math.abs(this.absError) * 100) / this.referenceValue;
	      this.referenceValueDesc = this.referenceValue + "V";
	      this.measuredValueDesc = this.voltageRMS + "V";
	      break;
	    case 6:
	      this.absError = currentRMS - referenceValue;
	      this.percentualError = (Math.abs(this.absError) * 100) / this.referenceValue;
	      this.referenceValueDesc = this.referenceValue + "A";
	      this.measuredValueDesc = this.currentRMS + "A";
	      break;
	    default:
	      break;
	  }
	  this.md1 = md1;
	  this.md2 = md2;
	  FillDescMD();
	  this.configuration = configuration;
	  this.norm = norm;
	  this.figure = figure;
	  this.iddut = iddut;
	  FillTestTypeDesc();
	  this.combinacaoMD1 = combinacaoMD1;
	  this.combinacaoMD2 = combinacaoMD2;
	  this.combinacaoConfiguracao = combinacaoConfiguracao;
	  this.combinacaoConfiguracaoPA = combinacaoConfiguracaoPA;
	  this.combinacaoAlimentacao = combinacaoAlimentacao;
	  this.status = status;
	  this.statusDescription = statusDescription;
  }
  
  /**
   * método que recebe dados de um TesteASE referente ao resultado de uma 
   * medida de Resistência de Terra
   * @param testNumber Número do TesteASE
   * @param dateTime Data/Hora do TesteASE
   * @param testType Tipo de Teste do TesteASE
   * @param referenceValue Valor de Referência caso a medida seja relativa
   * @param protectiveEarthResistance Resistência de Terra da Medida
   * @param norm Norma empregada na medida
   * @param status Status do Teste (1 Passou, 0 Falhou)
   * @param statusDescription Descrição do Status do Teste
   */
  public TesteASE(int testNumber,
		  String dateTime,
		  int testType,
		  double referenceValue,  
		  double protectiveEarthResistance,
		  int norm,
		  String iddut,
		  int status,
		  String statusDescription)
  {
	  this.id = 0;
	  this.testNumber = testNumber;
	  this.testGroup = testNumber / 1000;
	  this.testOrder = testNumber - (this.testGroup * 1000) + 1;
	  this.testType = testType;
	  this.dateTime = dateTime;
	  this.limiteSuperior = 0;
	  this.limiteInferior = 0;
	  this.unidadeLimites = -1;
	  this.descUnidadeLimites = "";
	  this.executionIndex = -1;
	  this.absError = 0;
	  this.percentualError = 0;
	  this.referenceValue = referenceValue;
	  this.referenceValueDesc = this.referenceValue + "\u03a9";
	  this.protectiveEarthResistance = protectiveEarthResistance;
	  this.insulationResistance = 0;
	  this.leakageCurrent = 0;
	  this.voltageRMS = 0;
	  this.currentRMS = 0;
	  this.apparentPower = 0;    
	  this.measuredValueDesc = this.protectiveEarthResistance + "\u03a9";
	  this.md1 = -1;
	  this.md2 = -1;
	  FillDescMD();
	  this.configuration = 0;
	  this.norm = norm;
	  this.figure = 0;
	  this.combinacaoMD1 = 0;
	  this.combinacaoMD2 = 0;
	  this.combinacaoConfiguracao = 0;
	  this.combinacaoConfiguracaoPA = 0;
	  this.combinacaoAlimentacao = 0;  
	  this.status = status;
	  this.statusDescription = statusDescription;
	  this.iddut = "";
	  FillTestTypeDesc();
  }
  
  
  /**
   * método que recebe dados de um TesteASE referente ao resultado de uma 
   * medida de Resistência de Terra
   * @param testGroup Número do grupo de medidas
   * @param testNumber Número do TesteASE
   * @param dateTime Data/Hora do TesteASE
   * @param testType Tipo de Teste do TesteASE
   * @param referenceValue Valor de Referência caso a medida seja relativa
   * @param protectiveEarthResistance Resistência de Terra da Medida
   * @param norm Norma empregada na medida
   * @param status Status do Teste (1 Passou, 0 Falhou)
   * @param statusDescription Descrição do Status do Teste
   */
  public TesteASE(int testGroup,
		  int testNumber,
		  String dateTime,
		  int testType,
		  double referenceValue,  
		  double protectiveEarthResistance,
		  int norm,
		  String iddut,
		  int status,
		  String statusDescription)
  {
	  this.id = 0;
	  this.testNumber = testNumber;
	  this.testGroup = testGroup;
	  this.testOrder = testNumber;
	  this.testType = testType;
	  this.dateTime = dateTime;
	  this.limiteSuperior = 0;
	  this.limiteInferior = 0;
	  this.unidadeLimites = -1;
	  this.descUnidadeLimites = "";
	  this.executionIndex = -1;
	  this.absError = 0;
	  this.percentualError = 0;
	  this.referenceValue = referenceValue;
	  this.referenceValueDesc = Convert.toString(referenceValue);
	  this.protectiveEarthResistance = protectiveEarthResistance;
	  this.insulationResistance = 0;
	  this.leakageCurrent = 0;
	  this.voltageRMS = 0;
	  this.currentRMS = 0;
	  this.apparentPower = 0;    
	  this.measuredValueDesc = this.protectiveEarthResistance + "\u03a9";
	  this.md1 = -1;
	  this.md2 = -1;
	  FillDescMD();
	  this.configuration = 0;
	  this.norm = norm;
	  this.figure = 0;
	  this.combinacaoMD1 = 0;
	  this.combinacaoMD2 = 0;
	  this.combinacaoConfiguracao = 0;
	  this.combinacaoConfiguracaoPA = 0;
	  this.combinacaoAlimentacao = 0;  
	  this.status = status;
	  this.statusDescription = statusDescription;
	  this.iddut = "";
	  FillTestTypeDesc();
  }
  
  /**
   * método que implementa um TesteASE referente ao resultado de uma medida 
   * de Resistência de Isolação
   * @param testNumber Número do TesteASE
   * @param dateTime Data/Hora do TesteASE
   * @param testType Tipo de Teste do TesteASE
   * @param referenceValue Valor de Referência caso a medida seja relativa
   * @param insulationResistance Resistência de Isolação da Medida
   * @param norm Norma empregada na medida
   * @param md1 Configuração do Medidor de Corrente 1 empregada na medida
   * @param md2 Configuração do Medidor de Corrente 2 empregada na medida
   * @param status Status do Teste (1 Passou, 0 Falhou)
   * @param statusDescription Descrição do Status do Teste
   */
  public TesteASE(int testNumber,
		  String dateTime,
		  int testType,
		  double referenceValue,  
		  double insulationResistance,
		  int norm,
		  int md1,
		  int md2,
		  String iddut,
		  int status,
		  String statusDescription)
  {
	  this.id = 0;
	  this.testNumber = testNumber;
	  this.testGroup = testNumber / 1000;
	  this.testOrder = testNumber - (this.testGroup * 1000) + 1;  
	  this.testType = testType;
	  this.dateTime = dateTime;
	  this.limiteSuperior = 0;
	  this.limiteInferior = 0;
	  this.unidadeLimites = -1;
	  this.descUnidadeLimites = "";
	  this.executionIndex = -1;
	  this.absError = 0;
	  this.percentualError = 0;
	  this.referenceValue = referenceValue;
	  this.referenceValueDesc = this.referenceValue + "M\u03a9";
	  this.protectiveEarthResistance = 0;
	  this.insulationResistance = insulationResistance;
	  this.leakageCurrent = 0;
	  this.voltageRMS = 0;
	  this.currentRMS = 0;
	  this.apparentPower = 0;    
	  this.measuredValueDesc = this.insulationResistance + "M\u03a9";
	  this.md1 = md1;
	  this.md2 = md2;
	  FillDescMD();
	  this.configuration = 0;
	  this.norm = norm;
	  this.figure = 0;
	  this.combinacaoMD1 = 0;
	  this.combinacaoMD2 = 0;
	  this.combinacaoConfiguracao = 0;
	  this.combinacaoConfiguracaoPA = 0;
	  this.combinacaoAlimentacao = 0;  
	  this.status = status;
	  this.statusDescription = statusDescription;
	  this.iddut = "";
	  FillTestTypeDesc();
  }
  
  /**
   * método que implementa um TesteASE referente ao resultado de uma medida 
   * de Resistência de Isolação
   * @param testGroup Número do grupo de medidas
   * @param testNumber Número do TesteASE
   * @param dateTime Data/Hora do TesteASE
   * @param testType Tipo de Teste do TesteASE
   * @param referenceValue Valor de Referência caso a medida seja relativa
   * @param insulationResistance Resistência de Isolação da Medida
   * @param norm Norma empregada na medida
   * @param md1 Configuração do Medidor de Corrente 1 empregada na medida
   * @param md2 Configuração do Medidor de Corrente 2 empregada na medida
   * @param status Status do Teste (1 Passou, 0 Falhou)
   * @param statusDescription Descrição do Status do Teste
   */
  public TesteASE(int testGroup,
		  int testNumber,
		  String dateTime,
		  int testType,
		  double referenceValue,  
		  double insulationResistance,
		  int norm,
		  int md1,
		  int md2,
		  String iddut,
		  int status,
		  String statusDescription)
  {
	  this.id = 0;
	  this.testNumber = testNumber;
	  this.testGroup = testGroup;
	  this.testOrder = testNumber;
	  this.testType = testType;
	  this.dateTime = dateTime;
	  this.limiteSuperior = 0;
	  this.limiteInferior = 0;
	  this.unidadeLimites = -1;
	  this.descUnidadeLimites = "";
	  this.norm = norm;
	  this.figure = 0;
	  this.executionIndex = -1;
	  this.absError = 0;
	  this.percentualError = 0;
	  this.referenceValue = referenceValue;
	  this.referenceValueDesc = Convert.toString(referenceValue);
	  this.protectiveEarthResistance = 0;
	  this.insulationResistance = insulationResistance;
	  this.leakageCurrent = 0;
	  this.voltageRMS = 0;
	  this.currentRMS = 0;
	  this.apparentPower = 0;    
	  this.measuredValueDesc = this.insulationResistance + "M\u03a9";
	  this.md1 = md1;
	  this.md2 = md2;
	  FillDescMD();
	  this.configuration = 0;
	  this.combinacaoMD1 = 0;
	  this.combinacaoMD2 = 0;
	  this.combinacaoConfiguracao = 0;
	  this.combinacaoConfiguracaoPA = 0;
	  this.combinacaoAlimentacao = 0;  
	  this.status = status;
	  this.statusDescription = statusDescription;
	  this.iddut = "";
	  FillTestTypeDesc();
  }
  
  /**
   * método que recebe dados de um TesteASE referente ao resultado de uma 
   * medida de rede
   * @param testNumber Número do TesteASE
   * @param dateTime Data/Hora do TesteASE
   * @param testType Tipo de Teste do TesteASE
   * @param limiteSuperior Limite superior da medida
   * @param limiteInferior Limite inferior da medida
   * @param unidadeLimites Unidade dos limites da medida (Absoluto ou Relativo).
   * @param referenceValue Valor de Referência caso a medida seja relativa
   * @param currentRMS Corrente RMS medida
   * @param voltageRMS Tensão RMS medida
   * @param status Status do Teste (1 Passou, 0 Falhou)
   * @param statusDescription Descrição do Status do Teste
   */
  public TesteASE(int testNumber,
		  String dateTime,
		  int testType,
		  double referenceValue,
		  double limiteSuperior, double limiteInferior,
		  int unidadeLimites,
		  double currentRMS,  
		  double voltageRMS,
		  String iddut,
		  int status,
		  String statusDescription)
  {
	  this.id = 0;
	  this.testNumber = testNumber;
	  this.testGroup = testNumber / 1000;
	  this.testOrder = testNumber - (this.testGroup * 1000) + 1;
	  this.testType = testType;
	  this.dateTime = dateTime;
	  this.limiteSuperior = limiteSuperior;
	  this.limiteInferior = limiteInferior;
	  this.unidadeLimites = unidadeLimites; 
	  this.executionIndex = -1;
	  this.voltageRMS = voltageRMS;
	  this.currentRMS = currentRMS;
	  this.referenceValue = referenceValue;
	  if (testType == 6)
	  {
	    this.measuredValueDesc = this.currentRMS + "A";
	    this.referenceValueDesc = referenceValue + "A";
	    this.absError = currentRMS - referenceValue;
	  }
	  else if (testType == 5)
	  {
	    this.measuredValueDesc = this.voltageRMS + "V";
	    this.referenceValueDesc = referenceValue + "V";
	    this.absError = voltageRMS - referenceValue;
	  }
	  else
	  {
	    this.measuredValueDesc = this.voltageRMS + "V  " + this.currentRMS + "A";
	    this.referenceValueDesc = "";
	  }
	  // Computed for every type. When testType is neither 5 nor 6, absError stays 0, and a
	  // reference of 0 then gives NaN.
	  this.percentualError = Math.abs(this.absError) * 100 / referenceValue;
	  this.protectiveEarthResistance = 0;
	  this.insulationResistance = 0;
	  this.leakageCurrent = 0;
	  this.apparentPower = (currentRMS * voltageRMS);    
	  this.md1 = -1;
	  this.md2 = -1;
	  FillDescMD();
	  this.configuration = 0;
	  this.norm = 0;
	  this.figure = 0;
	  this.combinacaoMD1 = 0;
	  this.combinacaoMD2 = 0;
	  this.combinacaoConfiguracao = 0;
	  this.combinacaoConfiguracaoPA = 0;
	  this.combinacaoAlimentacao = 0;  
	  this.status = status;
	  this.statusDescription = statusDescription;
	  this.iddut = "";
	  FillTestTypeDesc();
  }
  
  /**
   * método que recebe dados de um TesteASE referente ao resultado de uma 
   * medida de rede
   * @param testGroup Número do grupo de medidas
   * @param testNumber Número do TesteASE
   * @param dateTime Data/Hora do TesteASE
   * @param testType Tipo de Teste do TesteASE
   * @param limiteSuperior Limite superior da medida
   * @param limiteInferior Limite inferior da medida
   * @param unidadeLimites Unidade dos limites da medida (Absoluto ou Relativo).
   * @param referenceValue Valor de Referência caso a medida seja relativa
   * @param currentRMS Corrente RMS medida
   * @param voltageRMS Tensão RMS medida
   * @param status Status do Teste (1 Passou, 0 Falhou)
   * @param statusDescription Descrição do Status do Teste
   */
  public TesteASE(int testGroup,
		  int testNumber,
		  String dateTime,
		  int testType,
		  double referenceValue,
		  double limiteSuperior, 
		  double limiteInferior,
		  int unidadeLimites,
		  double currentRMS,  
		  double voltageRMS,
		  String iddut,
		  int status,
		  String statusDescription)
  {
	  this.id = 0;
	  this.testNumber = testNumber;
	  this.testGroup = testGroup;
	  this.testOrder = testNumber;  
	  this.testType = testType;
	  this.dateTime = dateTime;
	  this.limiteSuperior = limiteSuperior;
	  this.limiteInferior = limiteInferior;
	  this.unidadeLimites = unidadeLimites; 
	  this.executionIndex = -1;
	  this.voltageRMS = voltageRMS;
	  this.currentRMS = currentRMS;
	  this.referenceValue = referenceValue;
	  if (testType == 6)
	  {
	    this.measuredValueDesc = this.currentRMS + "A";
	    this.referenceValueDesc = referenceValue + "A";
	    this.absError = currentRMS - referenceValue;
	  }
	  else if (testType == 5)
	  {
	    this.measuredValueDesc = this.voltageRMS + "V";
	    this.referenceValueDesc = referenceValue + "V";
	    this.absError = voltageRMS - referenceValue;
	  }
	  else
	  {
	    this.measuredValueDesc = this.voltageRMS + "V  " + this.currentRMS + "A";
	    this.referenceValueDesc = "";
	  }
	  this.percentualError = Math.abs(this.absError) * 100 / referenceValue;
	  this.protectiveEarthResistance = 0;
	  this.insulationResistance = 0;
	  this.leakageCurrent = 0;
	  this.apparentPower = (currentRMS * voltageRMS);    
	  this.md1 = -1;
	  this.md2 = -1;
	  FillDescMD();
	  this.configuration = 0;
	  this.norm = 0;
	  this.figure = 0;
	  this.combinacaoMD1 = 0;
	  this.combinacaoMD2 = 0;
	  this.combinacaoConfiguracao = 0;
	  this.combinacaoConfiguracaoPA = 0;
	  this.combinacaoAlimentacao = 0;  
	  this.status = status;
	  this.statusDescription = statusDescription;
	  this.iddut = "";
	  FillTestTypeDesc();
  }
  
  
  /**
   * método que implementa um TesteASE referente ao resultado de uma medida 
   * de Corrente de Fuga
   * @param testNumber Número do TesteASE
   * @param dateTime Data/Hora do TesteASE
   * @param testType Tipo de Teste do TesteASE
   * @param referenceValue Valor de Referência caso a medida seja relativa
   * @param leakageCurrent Corrente de Fuga medida
   * @param norm Norma empregada na medida
   * @param md1 Configuração do Medidor de Corrente 1 empregada na medida
   * @param md2 Configuração do Medidor de Corrente 2 empregada na medida
   * @param configuration Configuração de Ligação ou desligação de Fase, Neutro, Terra e Rede
   * @param status Status do Teste (1 Passou, 0 Falhou)
   * @param statusDescription Descrição do Status do Teste
   */
  public TesteASE(int testNumber,
		  String dateTime,
		  int testType,
		  double referenceValue,  
		  double leakageCurrent,
		  int norm,
		  int md1,
		  int md2,
		  int configuration,
		  String iddut,
		  int status,
		  String statusDescription)
  {
	  this.id = 0;
	  this.testNumber = testNumber;
	  this.testGroup = testNumber / 1000;
	  this.testOrder = testNumber - (this.testGroup * 1000) + 1;
	  this.testType = testType;
	  this.dateTime = dateTime;
	  this.limiteSuperior = 0;
	  this.limiteInferior = 0;
	  this.unidadeLimites = -1;
	  this.descUnidadeLimites = "";
	  this.executionIndex = -1;
	  this.absError = 0;
	  this.percentualError = 0;
	  this.referenceValue = referenceValue;
	  this.referenceValueDesc = this.referenceValue + "\u00b5A";
	  this.protectiveEarthResistance = 0;
	  this.insulationResistance = 0;
	  this.leakageCurrent = leakageCurrent;
	  this.voltageRMS = 0;
	  this.currentRMS = 0;
	  this.apparentPower = 0;    
	  this.measuredValueDesc = this.leakageCurrent + "\u00b5A";
	  this.md1 = md1;
	  this.md2 = md2;
	  FillDescMD();
	  this.configuration = configuration;
	  this.norm = norm;
	  this.figure = 0;
	  this.combinacaoMD1 = 0;
	  this.combinacaoMD2 = 0;
	  this.combinacaoConfiguracao = 0;
	  this.combinacaoConfiguracaoPA = 0;
	  this.combinacaoAlimentacao = 0;  
	  this.status = status;
	  this.statusDescription = statusDescription;
	  this.iddut = "";
	  FillTestTypeDesc();
  }
  
  /**
   * método que implementa um TesteASE referente ao resultado de uma medida 
   * de Corrente de Fuga
   * @param testGroup Número do grupo de medidas
   * @param testNumber Número do TesteASE
   * @param dateTime Data/Hora do TesteASE
   * @param testType Tipo de Teste do TesteASE
   * @param referenceValue Valor de Referência caso a medida seja relativa
   * @param leakageCurrent Corrente de Fuga medida
   * @param norm Norma empregada na medida
   * @param md1 Configuração do Medidor de Corrente 1 empregada na medida
   * @param md2 Configuração do Medidor de Corrente 2 empregada na medida
   * @param configuration Configuração de Ligação ou desligação de Fase, Neutro, Terra e Rede
   * @param status Status do Teste (1 Passou, 0 Falhou)
   * @param statusDescription Descrição do Status do Teste
   */
  public TesteASE(int testGroup,
		  int testNumber,
		  String dateTime,
		  int testType,
		  double referenceValue,  
		  double leakageCurrent,
		  int norm,
		  int md1,
		  int md2,
		  int configuration,
		  String iddut,
		  int status,
		  String statusDescription)
  {
	  this.id = 0;
	  this.testNumber = testNumber;
	  this.testGroup = testGroup;
	  this.testOrder = testNumber;
	  this.testType = testType;
	  this.dateTime = dateTime;
	  this.limiteSuperior = 0;
	  this.limiteInferior = 0;
	  this.unidadeLimites = -1;
	  this.descUnidadeLimites = "";
	  this.executionIndex = -1;
	  this.absError = 0;
	  this.percentualError = 0;
	  this.referenceValue = referenceValue;
	  this.referenceValueDesc = Convert.toString(this.referenceValue);
	  this.protectiveEarthResistance = 0;
	  this.insulationResistance = 0;
	  this.leakageCurrent = leakageCurrent;
	  this.voltageRMS = 0;
	  this.currentRMS = 0;
	  this.apparentPower = 0;    
	  this.measuredValueDesc = this.leakageCurrent + "\u00b5A";
	  this.md1 = md1;
	  this.md2 = md2;
	  FillDescMD();
	  this.configuration = configuration;
	  this.norm = norm;
	  this.figure = 0;
	  this.combinacaoMD1 = 0;
	  this.combinacaoMD2 = 0;
	  this.combinacaoConfiguracao = 0;
	  this.combinacaoConfiguracaoPA = 0;
	  this.combinacaoAlimentacao = 0;  
	  this.status = status;
	  this.statusDescription = statusDescription;
	  this.iddut = "";
	  FillTestTypeDesc();
  }
  
  /**
   * método que implementa um TesteASE referente ao resultado de uma medida 
   * de Corrente de Fuga
   * @param testGroup Número do grupo dos Testes
   * @param testNumber Número dos TesteASE
   * @param executionIndex Índice de Execução do TesteASE
   * @param dateTime Data/Hora do TesteASE
   * @param testType Tipo de Teste do TesteASE
   * @param referenceValue Valor de Referência caso a medida seja relativa
   * @param leakageCurrent Corrente de Fuga medida
   * @param norm Norma empregada na medida
   * @param figure Figura da Norma empregada na medida
   * @param combinacaoMD1 Combinação Selecionada no MD1
   * @param combinacaoMD2 Combinação Selecionada no MD2
   * @param combinacaoConfiguracao Combinação Selecionada nas configurações
   * @param combinacaoAlimentacao Combinação Selecionada na Alimentação
   * @param status Ignorado; o status é calculado comparando a referência com a corrente de fuga
   * @param statusDescription Descrição do Status do Teste
   */
  public TesteASE(int testGroup,
		  int testNumber,
		  int executionIndex,
		  String dateTime, 
		  int testType, 
		  double referenceValue,
		  double leakageCurrent, 
		  int norm,
		  int figure,
		  int combinacaoMD1, int combinacaoMD2,
		  int combinacaoConfiguracao,
		  int combinacaoConfiguracaoPA,
		  int combinacaoAlimentacao,
		  String iddut,
		  int status,
		  String statusDescription)
  {
	  this.id = 0;
	  this.executionIndex = executionIndex;
	  this.testNumber = testNumber;
	  this.testGroup = testGroup;
	  this.testOrder = testNumber;
	  this.testType = testType;
	  this.dateTime = dateTime;
	  this.limiteSuperior = 0;
	  this.limiteInferior = 0;
	  this.unidadeLimites = -1;
	  this.descUnidadeLimites = "";
	  this.absError = 0;
	  this.percentualError = 0;
	  this.referenceValue = referenceValue;
	  this.referenceValueDesc = Convert.toString(this.referenceValue);
	  this.protectiveEarthResistance = 0;
	  this.insulationResistance = 0;
	  this.leakageCurrent = leakageCurrent;
	  this.voltageRMS = 0;
	  this.currentRMS = 0;
	  this.apparentPower = 0;    
	  this.measuredValueDesc = this.leakageCurrent + "\u00b5A";
	  this.md1 = -1;
	  this.md2 = -1;
	  FillDescMD();
	  this.configuration = -1;
	  this.norm = norm;
	  this.figure = figure;
	  this.combinacaoMD1 = combinacaoMD1;
	  this.combinacaoMD2 = combinacaoMD2;
	  this.combinacaoConfiguracao = combinacaoConfiguracao;
	  this.combinacaoConfiguracaoPA = combinacaoConfiguracaoPA;
	  this.combinacaoAlimentacao = combinacaoAlimentacao;  
	  FillTestTypeDesc();
	  // Passes when the leakage current is at or below the reference. The status argument is not
	  // used.
	  if (this.referenceValue >= this.leakageCurrent)
	      this.status = 1;
	  else
	      this.status = 0;
	  this.statusDescription = statusDescription;
	  this.iddut = "";
  }
  
  
  /**
   * método que implementa um TesteASE referente ao resultado de uma medida 
   * de Corrente de Fuga
   * @param testNumber Número dos TesteASE
   * @param executionIndex Índice de Execução do TesteASE
   * @param dateTime Data/Hora do TesteASE
   * @param testType Tipo de Teste do TesteASE
   * @param referenceValue Valor de Referência caso a medida seja relativa
   * @param leakageCurrent Corrente de Fuga medida
   * @param norm Norma empregada na medida
   * @param figure Figura da Norma empregada na medida
   * @param combinacaoMD1 Combinação Selecionada no MD1
   * @param combinacaoMD2 Combinação Selecionada no MD2
   * @param combinacaoConfiguracao Combinação Selecionada nas configurações
   * @param combinacaoAlimentacao Combinação Selecionada na Alimentação
   * @param status Ignorado; o status é calculado comparando a referência com a corrente de fuga
   * @param statusDescription Descrição do Status do Teste
   */
  public TesteASE(int testNumber,
		  int executionIndex,
		  String dateTime, 
		  int testType, 
		  double referenceValue,
		  double leakageCurrent, 
		  int norm,
		  int figure,
		  int combinacaoMD1, int combinacaoMD2,
		  int combinacaoConfiguracao,
		  int combinacaoConfiguracaoPA,
		  int combinacaoAlimentacao,
		  String iddut,
		  int status,
		  String statusDescription)
  {
	  this.id = 0;
	  this.executionIndex = executionIndex;
	  this.testNumber = testNumber;
	  this.testGroup = testNumber / 1000;
	  this.testOrder = testNumber - (this.testGroup * 1000) + 1;
	  this.testType = testType;
	  this.dateTime = dateTime;
	  this.limiteSuperior = 0;
	  this.limiteInferior = 0;
	  this.unidadeLimites = -1;
	  this.descUnidadeLimites = "";
	  this.absError = 0;
	  this.percentualError = 0;
	  this.referenceValue = referenceValue;
	  this.referenceValueDesc = this.referenceValue + "\u00b5A";
	  this.protectiveEarthResistance = 0;
	  this.insulationResistance = 0;
	  this.leakageCurrent = leakageCurrent;
	  this.voltageRMS = 0;
	  this.currentRMS = 0;
	  this.apparentPower = 0;    
	  this.measuredValueDesc = this.leakageCurrent + "\u00b5A";
	  this.md1 = -1;
	  this.md2 = -1;
	  FillDescMD();
	  this.configuration = -1;
	  this.norm = norm;
	  this.figure = figure;
	  this.combinacaoMD1 = combinacaoMD1;
	  this.combinacaoMD2 = combinacaoMD2;
	  this.combinacaoConfiguracao = combinacaoConfiguracao;
	  this.combinacaoConfiguracaoPA = combinacaoConfiguracaoPA;
	  this.combinacaoAlimentacao = combinacaoAlimentacao;  
	  FillTestTypeDesc();
	  // Passes when the leakage current is at or below the reference. The status argument is not
	  // used.
	  if (this.referenceValue >= this.leakageCurrent)
	      this.status = 1;
	  else
	      this.status = 0;
	  this.statusDescription = statusDescription;
	  this.iddut = "";
  }

  /**
   * método que implementa um TesteASE referente ao resultado de um conjunto
   *  de medidas  
   * @param testType Tipo de Teste do TesteASE
   * @param protectiveEarthResistance Resistência de Terra da Medida
   * @param insulationResistance Resistência de Isolação da Medida
   * @param leakageCurrent Corrente de Fuga medida
   */
  public TesteASE(int testType,
		  double protectiveEarthResistance,
		  double insulationResistance,
		  double leakageCurrent, 
		  double voltageRMS,
		  double currentRMS,
		  double apparentPower,
		  double limiteSuperior, 
		  double limiteInferior,
		  double referenceValue,
		  int md1, int md2,
		  int configuration,
		  int norm,
		  int figure,
		  int combinacaoMD1,
		  int combinacaoMD2,
		  int combinacaoConfiguracao,
		  int combinacaoConfiguracaoPA,
		  int combinacaoAlimentacao)
  {
	  this.testType = testType;
	  this.limiteSuperior = limiteSuperior;
	  this.limiteInferior = limiteInferior;
	  this.referenceValue = referenceValue;
	  this.protectiveEarthResistance = protectiveEarthResistance;
	  this.insulationResistance = insulationResistance;
	  this.leakageCurrent = leakageCurrent;
	  this.voltageRMS = voltageRMS;
	  this.currentRMS = currentRMS;
	  this.apparentPower = apparentPower;    
	  this.executionIndex = -1;
	  // This constructor creates the lists and zeroes the accumulators. Only objects built this
	  // way can run GenerateStatistics; in the other constructors measuredValues stays null.
	  this.measuredValues = new ArrayList<Double>();
	  this.measuredValues2 = new ArrayList<Double>();
	  this.quantidade = 0; 
	  this.somaValorMedido = 0;
	  this.mediaValorMedido = 0;
	  this.tendenciaValorMedido = 0;
	  this.desvioPadrao = 0;
	  this.incertezaPadraoValorMedido = 0;
	  this.fatorAbrangencia = 0; 
	  this.md1 = md1;
	  this.md2 = md2;
	  FillDescMD();
	  this.configuration = configuration;
	  this.norm = norm;
	  this.figure = figure;
	  this.combinacaoMD1 = combinacaoMD1;
	  this.combinacaoMD2 = combinacaoMD2;
	  this.combinacaoConfiguracao = combinacaoConfiguracao;
	  this.combinacaoConfiguracaoPA = combinacaoConfiguracaoPA;
	  this.combinacaoAlimentacao = combinacaoAlimentacao;
	  FillTestTypeDesc();
  }
  
  /**
   * método que preenche as descrições dentro do Teste
   * 
   */
  public void fillDescription()
  {
	  FillDescMD();
	  FillDescUnidadeLimites();
	  FillTestTypeDesc();
  }  
  
  /**
   * método que lê o código do tipo do teste e preenche a sua descrição
   * 
   */
  private void FillTestTypeDesc()
  {   
    switch (testType)
    {
      case 0:
        testTypeDesc = "Resist\u00eancia de Aterramento";
        break;
      case 1:
        testTypeDesc = "Resist\u00eancia de Isola\u00e7\u00e3o";
        break;
      case 2:
        testTypeDesc = "Corrente de Fuga";
        break;
      case 3:
        // The newline separates the test name from the standard and figure line. Figure codes are
        // list positions, not figure numbers, so figure 0 under norm 1 is figure 6.
        testTypeDesc = "Corrente de Fuga\n";
        if (norm == 1)
        {
          testTypeDesc += "62353 - Figura ";
          switch (figure)
          {
            case 2:
              testTypeDesc += "9";
              break;
            case 0:
              testTypeDesc += "6";
              break;
            case 1:
              testTypeDesc += "7";
              break;
            case 3:
              testTypeDesc += "10";
              break;
            case 4:
              testTypeDesc += "11";
              break;
          }
        }
        else if (norm == 2)
        {
          testTypeDesc += "60601 - Figura ";
          switch (figure)
          {
            case 0:
              testTypeDesc += "13";
              break;
            case 1:
              testTypeDesc += "14";
              break;
            case 2:
              testTypeDesc += "15";
              break;
            case 3:
              testTypeDesc += "16";
              break;
            case 4:
              testTypeDesc += "17";
              break;
            case 5:
              testTypeDesc += "18";
              break;
            case 6:
              testTypeDesc += "19";
              break;
            case 7:
              testTypeDesc += "20";
              break;
          }
        }
        break;
      case 4:
        testTypeDesc = "Rede";
        break;
      case 5:
        testTypeDesc = "Rede (Tens\u00e3o)";
        break;
      case 6:
        testTypeDesc = "Rede (Corrente)";
        break;
    }
  }
  
  /**
   * método que preenche a descrição das unidades dos limites
   * 
   */ 
  private void FillDescUnidadeLimites()
  {
    // Only unidadeLimites 0 is treated as percentage. For other values, test types other than 0, 1
    // and 3 leave the description null.
    if (unidadeLimites == 0)
      descUnidadeLimites = "%";
    else
      switch (testType)
      {
        case 0:
          descUnidadeLimites = "Ohms";
          break;
        case 1:
          descUnidadeLimites = "MOhms";
          break;
        case 3:
          descUnidadeLimites = "uA";
          break;
      }  
  }
  
  /**
   * método que preenche a descrição dos medidores
   * 
   */
  private void FillDescMD()
  {
    // Only leakage (2) and insulation (1) tests have meter descriptions. These depend on testType
    // being assigned before the call.
    if (testType == 2)
    {
      descMedidor1 = DeviceConstants.ASE_CF_CONFIG_MD1[md1];
      descMedidor2 = DeviceConstants.ASE_CF_CONFIG_MD2[md2];
    }
    else if (testType == 1)
    {
      descMedidor1 = DeviceConstants.ASE_ISO_CONFIG_MD[md1];
      descMedidor2 = DeviceConstants.ASE_ISO_CONFIG_MD[md2];
    }
    else
    {
      descMedidor1 = "";
      descMedidor2 = "";
    }  
  }
  
  /**
   * método que retorna a descrição do estado da ligação da fase
   * @return string Descrição do estado da ligação da Fase
   */
  public String GetDescEstadoFase()
  {
    return (configuration & 0x02) > 0 ? "Ligado" : "Desligado";
  }
  
  /**
   * método que retorna a descrição do estado da ligação do neutro
   * @return string Descrição do estado da ligação do Neutro
   */
  public String GetDescEstadoNeutro()
  {
    return (configuration & 0x04) > 0 ? "" + "Ligado" : "" + "Desligado";
  }
  
  /**
   * método que retorna a descrição do estado da ligação do Terra
   * @return string Descrição do estado da ligação do Terra
   */
  public String GetDescEstadoTerra()
  {
    return (configuration & 0x08) > 0 ? "" + "Ligado" : "" + "Desligado";
  }
  
  /**
   * método que retorna a descrição do estado da ligação da rede
   * @return string Descrição do estado da ligação da rede
   */
  public String GetDescEstadoRede()
  {
    return (configuration & 0x10) > 0 ? "Reverso" : "Direto";
  }
  
  /**
   * método que retorna a descrição da mudança de estado da alimentação
   * @return string Descrição da mudança de estado da alimentação.
   */
  public String GetDescEstadoVext()
  {
    // Bits 5 and 6 hold a two-bit power state. Example: 0x40 gives 2, which is shown as in series
    // with DM. The value 3 falls back to Desligado.
    int vext = (int)((configuration & 0x60) >> 5);
    String desc = "Desligado";
       
    switch (vext)
    {
      case 0:
        desc = "Desligado";
        break;
      case 1:
        desc = "Ligado";
        break;
      case 2:
        desc = "Em serie com DM";
        break;
    }
    return desc;
  }
  
  /**
   * método que retorna a descrição da mudança de estado da rede
   * @return string Descrição da mudança de estado da rede
   */
  public String GetDescEstadoVextRede()
  {
    return (configuration & 0x80) > 0 ? "Reverso" : "Direto";
  }
  
  /**
   * método que retorna a descrição do estado do Applied Part
   * @return string Descrição do estado do AF
   */
  public String GetDescEstadoAF()
  {
    return ((configuration & 0x100) > 0) ? "Ligado a TE" : "Aberto";
  }
  
  /**
   * método que retorna a descrição do Kelvin
   * @return string Descrição do estado do Kelvin
   */
  public String GetDescEstadoKelvin()
  {
    return (configuration & 0x200) > 0 ? "Ligado a TE" : "Aberto";
  }
  
  /**
   * método que retorna a descrição se é teste do Applied Part
   * @return string Descrição do estado se o Teste é APPLIED PART
   */
  public String GetDescEstadoPA()
  {
    // This reads the same bit 0x200 as Kelvin.
    return (configuration & 0x200) > 0 ? "Ligado a TE" : "Aberto";
  }
  
  /**
   * método que retorna o estado da Fase
   * @return boolean Estado da Fase
   */
  public boolean GetEstadoFase()
  {
    return (configuration & 0x02) > 0;
  }
  
  /**
   * método que retorna o estado do Neutro
   * @return boolean Estado do Neutro
   */
  public boolean GetEstadoNeutro()
  {
    return (configuration & 0x04) > 0;
  }

  /**
   * método que retorna o estado do Terra
   * @return boolean Estado do Terra
   */
  public boolean GetEstadoTerra()
  {
    return (configuration & 0x08) > 0;
  }
  
  /**
   * método que retorna o estado da rede
   * @return boolean Estado da rede
   */
  public boolean GetEstadoRede()
  {
    return (configuration & 0x10) > 0;
  }
  
  /**
   * método que retorna o estado da alimentação
   * @return int Estado da alimentação
   */
  public int GetEstadoVext()
  {
    int vext = (int)((configuration & 0x60) >> 5);
    return vext;
  }
  
  /**
   * método que retorna o estado da Vext Rede
   * @return boolean Estado da Vext Rede
   */
  public boolean GetEstadoVextRede()
  {
    return (configuration & 0x80) > 0;
  }
  
  /**
   * método que retorna o estado do Applied Part
   * @return boolean Estado do AF
   */
  public boolean GetEstadoAF()
  {
    return (configuration & 0x100) > 0;
  }
  
  /**
   * método que retorna o estado do Kelvin
   * @return boolean Estado do Kelvin
   */
  public boolean GetEstadoKelvin()
  {
    return (configuration & 0x200) > 0;
  }
  
  /**
   * método que retorna o estado do Teste do PA
   * @return boolean Estado do Teste do PA
   */
  public boolean GetEstadoPA()
  {
    // This reads the same bit 0x200 as Kelvin.
    return (configuration & 0x200) > 0;
  }
  
  /**
   * método que retorna a Configuração do Teste
   * @return String Descrição da Configuracao
   */
  public String GetDescConfig()
  {
    String desc = "";
    desc += "Fase(";
      
    if (GetEstadoFase())
        desc += "X";
    
    desc += ") ";
    desc += "Neut(";
    
    if (GetEstadoNeutro())
        desc += "X";
    
    desc += ") ";
    desc += "Terra(";

    if (GetEstadoTerra())
        desc += "X";
    
    desc += ") ";
    desc += "Rede(";

    desc += GetEstadoRede() ? "REV" : "DIR";
    desc += ") ";
    desc += Environment.NewLine;
    desc += "Vext(";

    switch (GetEstadoVext())
    {
      case 0:
        desc += "Desl";
        break;
      case 1:
        desc += "Lig";
        break;
      case 2:
        desc += "DM";
        break;
    }
    desc += ") ";
    desc += "Vext(";
    desc += GetEstadoVextRede() ? "REV" : "DIR";
    desc += ") ";
    desc += Environment.NewLine;
    desc += "AF(";
    if (GetEstadoAF())
    	desc += "TE";
    desc += ") ";
    desc += "Kelvin(";
    if (GetEstadoKelvin())
    	desc += "TE";
    desc += ") ";
    desc += "PA(";
    if (GetEstadoPA())
    	desc += "TE";
    desc += ") ";
    return desc;
  }
  
  /**
   * método que retorna a descrição da norma
   * @return string Descrição da norma 
   */
  public String GetDescNorma()
  {
    String desc = "";
    if (this.norm == 1)
    {
      desc += "62353 - Figura ";
      switch (figure)
      {
        case 0:
          desc += "6";
          break;
        case 1:
          desc += "7";
          break;
        case 2:
          desc += "9";
          break;
        case 3:
          desc += "10";
          break;
        case 4:
          desc += "11";
          break;
      }
    }
    else if (this.norm == 2)
    {
      desc += "60601 - Figura ";
      switch (figure)
      {
        case 0:
          desc += "13";
          break;
        case 1:
          desc += "14";
          break;
        case 2:
          desc += "15";
          break;
        case 3:
          desc += "16";
          break;
        case 4:
          desc += "17";
          break;
        case 5:
          desc += "18";
          break;
        case 6:
          desc += "19";
          break;
        case 7:
          desc += "20";
          break;
      }
    }
    return desc;
  }
  
  /**
   * método que retorna a descrição das combinacoes de alimentação, MD1, MD2
   * Configuração e Configuração do PA.
   * @return string Descrição das combinacoes de alimentação, MD1, MD2, Configuração 
   *         e Configuração do PA.
   */
  public String GetDescCombinacoes()
  {
    String desc = "";
    // Compares references with != rather than content. It works only because the helpers return
    // the literal "" when nothing is found, which is interned. Each empty part is printed as a dot
    // so that the five lines keep their positions.
    if (GetDescCombinacaoAlimentacao() != "")
    {
    	desc += this.GetDescCombinacaoAlimentacao();
    	desc += Environment.NewLine;
    }
    else
    {
    	desc += ".";
    	desc += Environment.NewLine;
    }
    if (GetDescCombinacaoMD1() != "")
    {
    	desc += this.GetDescCombinacaoMD1();
    	desc += Environment.NewLine;  
    }
    else
    {
    	desc += ".";
    	desc += Environment.NewLine;
    }
    if (GetDescCombinacaoMD2() != "")
    {
    	desc += this.GetDescCombinacaoMD2();
    	desc += Environment.NewLine;
    }
    else
    {
    	desc += ".";
    	desc += Environment.NewLine;
    }
    if (GetDescCombinacaoConfiguracao() != "")
    {
    	desc += this.GetDescCombinacaoConfiguracao();
    	desc += Environment.NewLine;
    }
    else
    {
    	desc += ".";
    	desc += Environment.NewLine;
    }
    if (GetDescCombinacaoConfiguracaoPA() != "")
    {
    	desc += this.GetDescCombinacaoConfiguracaoPA();
    	desc += Environment.NewLine;
    }
    else
    {
    	desc += ".";
    	desc += Environment.NewLine;
    }
    return desc;
  }
  
  /**
   * método que retorna a descrição das alimentações
   * @return String Descrição das alimentações
   */
  public String GetDescCombinacaoAlimentacao()
  {
    // Table indexes are not checked. A combination outside the table for the chosen figure throws
    // ArrayIndexOutOfBoundsException.
    int combinacaoAlimentacao = this.combinacaoAlimentacao;
    String desc = "";
    if (this.norm == 1)
    {
      switch (figure)
      {
        case 0:
          desc = DeviceConstants.ASE_CF_COMBINACAOALIMENTACAOFIGURA6_DESC[combinacaoAlimentacao];
          break;
        case 1:
          desc = DeviceConstants.ASE_CF_COMBINACAOALIMENTACAOFIGURA7_DESC[combinacaoAlimentacao];
          break;
        case 2:
          desc = DeviceConstants.ASE_CF_COMBINACAOALIMENTACAOFIGURA9_DESC[combinacaoAlimentacao];
          break;
        case 3:
          desc = DeviceConstants.ASE_CF_COMBINACAOALIMENTACAOFIGURA10_DESC[combinacaoAlimentacao];
          break;
        case 4:
          desc = DeviceConstants.ASE_CF_COMBINACAOALIMENTACAOFIGURA11_DESC[combinacaoAlimentacao];
          break;
      }
    }
    else if (this.norm == 2)
    {
      switch (figure)
      {
        case 0:
        case 2:
        case 6:
          desc = DeviceConstants.ASE_CF_COMBINACAOALIMENTACAO_DESC[combinacaoAlimentacao];
          break;
        case 1:
        case 3:
        case 4:
        case 5:
        case 7:
          desc = DeviceConstants.ASE_CF_COMBINACAOALIMENTACAOEVEXT_DESC[combinacaoAlimentacao];
          break;
      }
    }
    return desc;
  }
  
  /**
   * método que retorna a descrição das configurações
   * @return String Descrição das configurações
   */
  public String GetDescCombinacaoConfiguracao()
  {  
    int combinacaoConfiguracao = this.combinacaoConfiguracao;
    String desc = "";
    if (this.norm == 1)
    {
      desc = (figure != 1)  ?
              DeviceConstants.ASE_CF_COMBINACAOCONFIGURACAOPADRAO_DESC[combinacaoConfiguracao]
              : DeviceConstants.ASE_CF_COMBINACAOCONFIGURACAOFIGURA7_DESC[combinacaoConfiguracao];
    }
    else if (this.norm == 2)
    {
      switch (figure)
      {
        case 0:
          desc = DeviceConstants.ASE_CF_COMBINACAOCONFIGURACAOFIGURA13_DESC[combinacaoConfiguracao];
          break;
        case 1:
          desc = DeviceConstants.ASE_CF_COMBINACAOCONFIGURACAOFIGURA14_DESC[combinacaoConfiguracao];
          break;
        case 2:
          desc = DeviceConstants.ASE_CF_COMBINACAOCONFIGURACAOFIGURA15_DESC[combinacaoConfiguracao];
          break;
        case 3:
          desc = DeviceConstants.ASE_CF_COMBINACAOCONFIGURACAOFIGURA16_DESC[combinacaoConfiguracao];
          break;
        case 4:
        case 7:
          desc = DeviceConstants.ASE_CF_COMBINACAOCONFIGURACAOFIGURAS17E20_DESC[combinacaoConfiguracao];
          break;
        case 5:
          desc = DeviceConstants.ASE_CF_COMBINACAOCONFIGURACAOFIGURA18_DESC[combinacaoConfiguracao];
          break;
        case 6:
          desc = DeviceConstants.ASE_CF_COMBINACAOCONFIGURACAOFIGURA19_DESC[combinacaoConfiguracao];
          break;
      }
    }
    return desc;
  }
  
  /**
   * método que retorna a descrição das configurações
   * @return String Descrição das configurações APPLIED PART
   */
  public String GetDescCombinacaoConfiguracaoPA()
  {  
    int combinacaoConfiguracaoPA = this.combinacaoConfiguracaoPA;
    String desc = "";
    if (this.norm == 2)
    {
      switch (figure)
      {
        case 0:
          desc = DeviceConstants.ASE_CF_COMBINACAOCONFPAFIGURA13_DESC[combinacaoConfiguracaoPA];
          break;
        case 1:
          desc = DeviceConstants.ASE_CF_COMBINACAOCONFPAFIGURA14_DESC[combinacaoConfiguracaoPA];
          break;
      }
    }
    return desc;
  }
  
  /**
   * método que retorna a descrição das combinacaoes predefinidas 
   * para MD1
   * @return String Descrição das combinacaoes predefinidas 
   *         para MD1
   */
  public String GetDescCombinacaoMD1()
  {
    int combinacaoMD1 = this.combinacaoMD1;
    String desc = "";
    if(this.norm == 1)
    	desc = (figure == 0) ?
    			DeviceConstants.ASE_CF_COMBINACAOMD1FIGURA6_DESC[combinacaoMD1] :
          (figure == 1) ?
          DeviceConstants.ASE_CF_COMBINACAOMD1FIGURA7_DESC[combinacaoMD1] :
          DeviceConstants.ASE_CF_COMBINACAOMD1PA62353_DESC[combinacaoMD1];
    else if(this.norm == 2)
    	desc = (figure == 0) ?
    			DeviceConstants.ASE_CF_COMBINACAOMD1FIGURA13_DESC[combinacaoMD1] :
            (figure == 1) ?
            DeviceConstants.ASE_CF_COMBINACAOMD1FIGURA14_DESC[combinacaoMD1] :
            (figure == 6) ?
            DeviceConstants.ASE_CF_COMBINACAOMD1FIGURA19_DESC[combinacaoMD1] :
            DeviceConstants.ASE_CF_COMBINACAOMD1PA60601_DESC[combinacaoMD1];
    return desc;
  }
  
  /**
   * método que retorna a descrição das combinações predefinidas 
   * para MD2
   * @return String Descrição das combinações predefinidas 
   *         para MD2
   */
  public String GetDescCombinacaoMD2()
  {	  
    int combinacaoMD2 = this.combinacaoMD2;
    String desc = "";
    if (this.norm == 1)
    {
      switch (figure)
      {
        case 0:
          desc = DeviceConstants.ASE_CF_COMBINACAOMD2FIGURA6_DESC[combinacaoMD2];
          break;
        case 1:
          desc = DeviceConstants.ASE_CF_COMBINACAOMD2FIGURA7_DESC[combinacaoMD2];
          break;
        case 2:
          desc = DeviceConstants.ASE_CF_COMBINACAOMD2FIGURA9_DESC[combinacaoMD2];
          break;
        case 3:
          desc = DeviceConstants.ASE_CF_COMBINACAOMD2FIGURA10_DESC[combinacaoMD2];
          break;
        case 4:
          // Figure 11 always uses entry 0 regardless of combinacaoMD2.
          desc = DeviceConstants.ASE_CF_COMBINACAOMD2FIGURA11_DESC[0];
          break;
      }
    }
    else if (this.norm == 2)
    {
      switch (figure)
      {
        case 1:
          desc = DeviceConstants.ASE_CF_COMBINACAOMD2FIGURA14_DESC[combinacaoMD2];
          break;
        case 6:
          desc = DeviceConstants.ASE_CF_COMBINACAOMD2FIGURA19_DESC[combinacaoMD2];
          break;
        default:
          desc = DeviceConstants.ASE_CF_COMBINACAOMD2TERRA_DESC[combinacaoMD2];
          break;
      }
    }
    return desc;
  }
  
  /**
   * método que calcula as estatísticas das medidas e valida o resultado
   * do teste
   * @param certificate Certificate do Analisador de Segurança
   * @param configuration Configuração do Sistema
   */
  public void GenerateStatistics(Certificate certificate,SystemConfiguration configuration)
  {
    // The order is required: the sum feeds the mean, the mean feeds the bias and the dispersion,
    // and these feed the combined uncertainty, the degrees of freedom, the coverage factor and the
    // expanded uncertainty, in that sequence. ValidateStatistics must come last because it reads
    // incertezaExpandida and tendenciaValorMedido.
    CalculaSoma(); 
    CalculaMedia(); 
    CalculaTendencia();
    CalculaIncertezaMedida();
    CalculaGrausDeLiberdadeEfetivos(certificate,configuration);
    CalculaIncertezaExpandida();      
    ValidateStatistics();
  }
  
  /**
   * método que calcula a Soma dos valores medidos
   */
  private void CalculaSoma()
  {
    int i;
    // testType 7 sums the product of the paired entries of measuredValues and measuredValues2, so
    // both lists must have at least as many entries as measuredValues. The sum accumulates onto
    // the current field value, so calling this twice without resetting somaValorMedido doubles it.
    if (testType != 7)
    {
      for (i = 0; i < measuredValues.size(); i++)
        somaValorMedido += measuredValues.get(i);
    }
    else
    {
      // Example: readings 220 and 2 give a term of 440 per pair.
      for (i = 0; i < measuredValues.size(); i++)
        somaValorMedido += measuredValues.get(i) * measuredValues2.get(i);
    }
  }
  
  /**
   * método que calcula a Média Aritmética entre valores medidos 
   */
  private void CalculaMedia()
  {
    // quantidade is never derived from measuredValues here; the caller must set it before
    // GenerateStatistics. If it is left at 0 the mean becomes NaN or Infinity, and so does every
    // statistic after it.
    mediaValorMedido = somaValorMedido / quantidade;
  }
  
  /**
   * método que calcula a Tendência 
   */
  private void CalculaTendencia()
  {
    tendenciaValorMedido = mediaValorMedido - referenceValue;
  }
  
  /**
   * método que calcula Incerteza Padrão da Medida
   */
  private void CalculaIncertezaMedida()
  {
    double dCalc = 0;
       
    if (testType != 7)
    {
      for (int i = 0; i < measuredValues.size(); i++)
        dCalc += Math.pow(measuredValues.get(i) - mediaValorMedido, 2);
    }
    else
    {
      for (int i = 0; i < measuredValues.size(); i++)
        dCalc += Math.pow(measuredValues.get(i) * measuredValues2.get(i) - mediaValorMedido, 2);
    }
    // For testType 3 the sample count is overwritten with 3 regardless of how many readings were
    // summed. CalculaMedia has already run with the previous value, but the degrees of freedom
    // later use this forced value.
    if (testType == 3)
      quantidade = 3;
    
    // Sample standard deviation of the readings: sqrt(sum of squared deviations / (quantidade -
    // 1)). With quantidade 1 this divides by zero and gives NaN or Infinity; for testType 3
    // quantidade is first forced to 3, so readings 10, 12 and 14 (mean 12) give sqrt(8 / 2) = 2.
    incertezaPadraoValorMedido = Math.sqrt(dCalc / (quantidade - 1));  
  }
  
  /**
   * método que calcula os Graus de Liberdades Efetivos
   * @param certificate certificado do Analisador de Segurança Elétrica 
   * @param configuration configuração do sistema
   */
  private void CalculaGrausDeLiberdadeEfetivos(Certificate certificate,SystemConfiguration configuration)
  {
    double incertezaResolucao = CalculaIncertezaResolucao();
    incertezaPadraoAnalisador = CalculaIncertezaAnalisador(certificate);   
    
    // certificate.test must hold at least one entry; get(0) is read for the calibration sample
    // count. If that count is 1, the term divides by zero.
    ArrayList<Certificate> vlCertificate = certificate.test;
    // The combined standard uncertainty is the root sum of squares of the repeatability, analyser
    // and resolution components. Example: 0.3, 0.4 and 0 give 0.5.
    incertezaCombinada = Math.sqrt(Math.pow(incertezaPadraoValorMedido, 2)
    		+ Math.pow(incertezaPadraoAnalisador, 2)
    		+ Math.pow(incertezaResolucao, 2));
    double vlIncPowIncCom4 = Math.pow(incertezaCombinada, 4);
    // Welch-Satterthwaite effective degrees of freedom: uc^4 / (um^4/(quantidade-1) + ua^4/(n-1)),
    // where n is the testQuantity of the first certificate entry. The resolution term has no entry
    // in the denominator. Example: uc 2, um 1, quantidade 5, ua 1, n 11 gives 16 / (0.25 + 0.1) =
    // 45.7, rounded to 46.
    grausLiberdade = Math.round(vlIncPowIncCom4 /
    		(Math.pow(incertezaPadraoValorMedido, 4) / (quantidade - 1)
    				+ Math.pow(incertezaPadraoAnalisador, 4) / (vlCertificate.get(0).testQuantity - 1)));
    
    CalculaFatorAbrangencia(configuration);
  }
  
  /**
   * método que calcula a Incerteza Expandida
   */
  private void CalculaIncertezaExpandida()
  {
    // Expanded uncertainty U = k * uc. Example: k 2 and uc 0.5 give U 1.0.
    incertezaExpandida = fatorAbrangencia * incertezaCombinada;
  }
  
  /**
   * método que calcula o Fator de Abrangencia
   * @param configuration configuração do sistema
   */
  private void CalculaFatorAbrangencia(SystemConfiguration configuration)
  {
    // Student t factors are taken from the tables only when the rounded degrees of freedom are
    // below 10. The cases from 10 upward cannot be reached from this branch. At 10 or more, fixed
    // normal-distribution factors are used.
    if (grausLiberdade < 10)
    {
      if (configuration.ConfidenceInterval == DeviceConstants.CI_68_27)
      {
        // If grausLiberdade is 0 or negative, no case matches and fatorAbrangencia keeps its
        // previous value. That value is 0 when the object was built by the statistics constructor.
        switch ((int)grausLiberdade)
        {
          case 1:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_1;
            break;
          case 2:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_2;
            break;
          case 3:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_3;
            break;
          case 4:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_4;
            break;
          case 5:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_5;
            break;
          case 6:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_6;
            break;
          case 7:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_7;
            break;
          case 8:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_8;
            break;
          case 9:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_9;
            break;
          case 10:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_10;
            break;
          case 11:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_11;
            break;
          case 12:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_12;
            break;
          case 13:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_13;
            break;
          case 14:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_14;
            break;
          case 15:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_15;
            break;
          case 16:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_16;
            break;
          case 17:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_17;
            break;
          case 18:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_18;
            break;
          case 19:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_19;
            break;
          case 20:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_20;
            break;
          case 25:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_25;
            break;
          case 30:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_30;
            break;
          case 35:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_35;
            break;
          case 40:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_40;
            break;
          case 50:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_50;
            break;
          case 60:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_60;
            break;
          case 70:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_70;
            break;
          case 80:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_80;
            break;
          case 90:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_90;
            break;
          case 100:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_100;
            break;
          case 150:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_150;
            break;
          case 200:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_200;
            break;
          case 1000:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_1000;
            break;
          case 10000:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_10000;
            break;
          case 100000:
            fatorAbrangencia = DeviceConstants.T_Stu_68_27_100000;
            break;
        }
      }
      else if (configuration.ConfidenceInterval == DeviceConstants.CI_95_00)
      {
        switch ((int)grausLiberdade)
        {
          case 1:
            fatorAbrangencia = DeviceConstants.T_Stu_95_1;
            break;
          case 2:
            fatorAbrangencia = DeviceConstants.T_Stu_95_2;
            break;
          case 3:
            fatorAbrangencia = DeviceConstants.T_Stu_95_3;
            break;
          case 4:
            fatorAbrangencia = DeviceConstants.T_Stu_95_4;
            break;
          case 5:
            fatorAbrangencia = DeviceConstants.T_Stu_95_5;
            break;
          case 6:
            fatorAbrangencia = DeviceConstants.T_Stu_95_6;
            break;
          case 7:
            fatorAbrangencia = DeviceConstants.T_Stu_95_7;
            break;
          case 8:
            fatorAbrangencia = DeviceConstants.T_Stu_95_8;
            break;
          case 9:
            fatorAbrangencia = DeviceConstants.T_Stu_95_9;
            break;
          case 10:
            fatorAbrangencia = DeviceConstants.T_Stu_95_10;
            break;
          case 11:
            fatorAbrangencia = DeviceConstants.T_Stu_95_11;
            break;
          case 12:
            fatorAbrangencia = DeviceConstants.T_Stu_95_12;
            break;
          case 13:
            fatorAbrangencia = DeviceConstants.T_Stu_95_13;
            break;
          case 14:
            fatorAbrangencia = DeviceConstants.T_Stu_95_14;
            break;
          case 15:
            fatorAbrangencia = DeviceConstants.T_Stu_95_15;
            break;
          case 16:
            fatorAbrangencia = DeviceConstants.T_Stu_95_16;
            break;
          case 17:
            fatorAbrangencia = DeviceConstants.T_Stu_95_17;
            break;
          case 18:
            fatorAbrangencia = DeviceConstants.T_Stu_95_18;
            break;
          case 19:
            fatorAbrangencia = DeviceConstants.T_Stu_95_19;
            break;
          case 20:
            fatorAbrangencia = DeviceConstants.T_Stu_95_20;
            break;
          case 25:
            fatorAbrangencia = DeviceConstants.T_Stu_95_25;
            break;
          case 30:
            fatorAbrangencia = DeviceConstants.T_Stu_95_30;
            break;
          case 35:
            fatorAbrangencia = DeviceConstants.T_Stu_95_35;
            break;
          case 40:
            fatorAbrangencia = DeviceConstants.T_Stu_95_40;
            break;
          case 50:
            fatorAbrangencia = DeviceConstants.T_Stu_95_50;
            break;
          case 60:
            fatorAbrangencia = DeviceConstants.T_Stu_95_60;
            break;
          case 70:
            fatorAbrangencia = DeviceConstants.T_Stu_95_70;
            break;
          case 80:
            fatorAbrangencia = DeviceConstants.T_Stu_95_80;
            break;
          case 90:
            fatorAbrangencia = DeviceConstants.T_Stu_95_90;
            break;
          case 100:
            fatorAbrangencia = DeviceConstants.T_Stu_95_100;
            break;
          case 150:
            fatorAbrangencia = DeviceConstants.T_Stu_95_150;
            break;
          case 200:
            fatorAbrangencia = DeviceConstants.T_Stu_95_200;
            break;
          case 1000:
            fatorAbrangencia = DeviceConstants.T_Stu_95_1000;
            break;
          case 10000:
            fatorAbrangencia = DeviceConstants.T_Stu_95_10000;
            break;
          case 100000:
            fatorAbrangencia = DeviceConstants.T_Stu_95_100000;
            break;
        }  
      }
      else if (configuration.ConfidenceInterval == DeviceConstants.CI_95_45)
      {
        switch ((int)grausLiberdade)
        {
          case 1:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_1;
            break;
          case 2:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_2;
            break;
          case 3:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_3;
            break;
          case 4:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_4;
            break;
          case 5:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_5;
            break;
          case 6:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_6;
            break;
          case 7:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_7;
            break;
          case 8:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_8;
            break;
          case 9:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_9;
            break;
          case 10:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_10;
            break;
          case 11:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_11;
            break;
          case 12:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_12;
            break;
          case 13:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_13;
            break;
          case 14:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_14;
            break;
          case 15:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_15;
            break;
          case 16:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_16;
            break;
          case 17:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_17;
            break;
          case 18:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_18;
            break;
          case 19:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_19;
            break;
          case 20:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_20;
            break;
          case 25:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_25;
            break;
          case 30:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_30;
            break;
          case 35:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_35;
            break;
          case 40:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_40;
            break;
          case 50:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_50;
            break;
          case 60:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_60;
            break;
          case 70:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_70;
            break;
          case 80:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_80;
            break;
          case 90:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_90;
            break;
          case 100:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_100;
            break;
          case 150:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_150;
            break;
          case 200:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_200;
            break;
          case 1000:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_1000;
            break;
          case 10000:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_10000;
            break;
          case 100000:
            fatorAbrangencia = DeviceConstants.T_Stu_95_45_100000;
            break;
        }  
      }
      else if (configuration.ConfidenceInterval == DeviceConstants.CI_99_00)
      {
        switch ((int)grausLiberdade)
        {
          case 1:
            fatorAbrangencia = DeviceConstants.T_Stu_99_1;
            break;
          case 2:
            fatorAbrangencia = DeviceConstants.T_Stu_99_2;
            break;
          case 3:
            fatorAbrangencia = DeviceConstants.T_Stu_99_3;
            break;
          case 4:
            fatorAbrangencia = DeviceConstants.T_Stu_99_4;
            break;
          case 5:
            fatorAbrangencia = DeviceConstants.T_Stu_99_5;
            break;
          case 6:
            fatorAbrangencia = DeviceConstants.T_Stu_99_6;
            break;
          case 7:
            fatorAbrangencia = DeviceConstants.T_Stu_99_7;
            break;
          case 8:
            fatorAbrangencia = DeviceConstants.T_Stu_99_8;
            break;
          case 9:
            fatorAbrangencia = DeviceConstants.T_Stu_99_9;
            break;
          case 10:
            fatorAbrangencia = DeviceConstants.T_Stu_99_10;
            break;
          case 11:
            fatorAbrangencia = DeviceConstants.T_Stu_99_11;
            break;
          case 12:
            fatorAbrangencia = DeviceConstants.T_Stu_99_12;
            break;
          case 13:
            fatorAbrangencia = DeviceConstants.T_Stu_99_13;
            break;
          case 14:
            fatorAbrangencia = DeviceConstants.T_Stu_99_14;
            break;
          case 15:
            fatorAbrangencia = DeviceConstants.T_Stu_99_15;
            break;
          case 16:
            fatorAbrangencia = DeviceConstants.T_Stu_99_16;
            break;
          case 17:
            fatorAbrangencia = DeviceConstants.T_Stu_99_17;
            break;
          case 18:
            fatorAbrangencia = DeviceConstants.T_Stu_99_18;
            break;
          case 19:
            fatorAbrangencia = DeviceConstants.T_Stu_99_19;
            break;
          case 20:
            fatorAbrangencia = DeviceConstants.T_Stu_99_20;
            break;
          case 25:
            fatorAbrangencia = DeviceConstants.T_Stu_99_25;
            break;
          case 30:
            fatorAbrangencia = DeviceConstants.T_Stu_99_30;
            break;
          case 35:
            fatorAbrangencia = DeviceConstants.T_Stu_99_35;
            break;
          case 40:
            fatorAbrangencia = DeviceConstants.T_Stu_99_40;
            break;
          case 50:
            fatorAbrangencia = DeviceConstants.T_Stu_99_50;
            break;
          case 60:
            fatorAbrangencia = DeviceConstants.T_Stu_99_60;
            break;
          case 70:
            fatorAbrangencia = DeviceConstants.T_Stu_99_70;
            break;
          case 80:
            fatorAbrangencia = DeviceConstants.T_Stu_99_80;
            break;
          case 90:
            fatorAbrangencia = DeviceConstants.T_Stu_99_90;
            break;
          case 100:
            fatorAbrangencia = DeviceConstants.T_Stu_99_100;
            break;
          case 150:
            fatorAbrangencia = DeviceConstants.T_Stu_99_150;
            break;
          case 200:
            fatorAbrangencia = DeviceConstants.T_Stu_99_200;
            break;
          case 1000:
            fatorAbrangencia = DeviceConstants.T_Stu_99_1000;
            break;
          case 10000:
            fatorAbrangencia = DeviceConstants.T_Stu_99_10000;
            break;
          case 100000:
            fatorAbrangencia = DeviceConstants.T_Stu_99_100000;
            break;
        }  
      }
      else if (configuration.ConfidenceInterval == DeviceConstants.CI_99_73)
      {
        switch ((int)grausLiberdade)
        {
          case 1:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_1;
            break;
          case 2:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_2;
            break;
          case 3:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_3;
            break;
          case 4:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_4;
            break;
          case 5:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_5;
            break;
          case 6:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_6;
            break;
          case 7:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_7;
            break;
          case 8:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_8;
            break;
          case 9:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_9;
            break;
          case 10:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_10;
            break;
          case 11:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_11;
            break;
          case 12:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_12;
            break;
          case 13:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_13;
            break;
          case 14:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_14;
            break;
          case 15:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_15;
            break;
          case 16:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_16;
            break;
          case 17:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_17;
            break;
          case 18:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_18;
            break;
          case 19:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_19;
            break;
          case 20:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_20;
            break;
          case 25:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_25;
            break;
          case 30:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_30;
            break;
          case 35:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_35;
            break;
          case 40:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_40;
            break;
          case 50:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_50;
            break;
          case 60:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_60;
            break;
          case 70:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_70;
            break;
          case 80:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_80;
            break;
          case 90:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_90;
            break;
          case 100:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_100;
            break;
          case 150:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_150;
            break;
          case 200:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_200;
            break;
          case 1000:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_1000;
            break;
          case 10000:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_10000;
            break;
          case 100000:
            fatorAbrangencia = DeviceConstants.T_Stu_99_73_100000;
            break;
        }
	  }
    }
    else
    {
      // Coverage factors for large samples: 68.27% maps to 1, 95% to 1.96, 95.45% to 2, 99% to
      // 2.576 and 99.73% to 3. Any other ConfidenceInterval value leaves the factor unchanged.
      if (configuration.ConfidenceInterval == DeviceConstants.CI_68_27)
        fatorAbrangencia = 1;
      else if (configuration.ConfidenceInterval == DeviceConstants.CI_95_00)
        fatorAbrangencia = 1.96;
      else if (configuration.ConfidenceInterval == DeviceConstants.CI_95_45)
        fatorAbrangencia = 2;
      else if (configuration.ConfidenceInterval == DeviceConstants.CI_99_00)
        fatorAbrangencia = 2.576;
      else if (configuration.ConfidenceInterval == DeviceConstants.CI_99_73)
        fatorAbrangencia = 3;
    }  
  }
      
  /**
   * método que calcula a Incerteza do Analisador de Segurança Elétrica
   * @return Incerteza do Analisador de Segurança Elétrica
   */
  private double CalculaIncertezaAnalisador(Certificate certificate)
  {
    double incertezaCentro = 0;
    double incertezaSuperior = 0;
    double incertezaSuperiorDeslocamento=0;
    double incertezaInferior = 0;
    double incertezaA = 0;
    double incertezaB = 0;
    double referenciaA = 0, referenciaB = 0, mediaCorrentes = 0;
        
    ArrayList<Certificate> vlCertificate = certificate.test;
    
    double valorReferencia = referenceValue;
    
    // The loop runs over measuredValues.size() while indexing measuredValues2, so the second list
    // must be at least as long as the first. The total is later divided by quantidade to compare
    // the mean current against certificate points.
    if (measuredValues2.size() != 0)
    {
      for (int i = 0; i < measuredValues.size(); i++)
        mediaCorrentes += measuredValues2.get(i);
    }
    
    for (int i = 0; i < vlCertificate.size(); i++)
    {
      int vlParametro = FillTestTypeParameterType(vlCertificate.get(i).parameterType);
      
      // The comparison valorReferencia / 5 < mediaValorMedido chooses the branch. When the mean is
      // above one fifth of the reference, the reference value is located in the certificate.
      // Otherwise the non-6/3/2 types fall to the testType 7 handling, and the rest fall to the
      // branch that locates the mean instead.
      if ((testType == 5 || testType == 6 || testType == 0 ||this.testType == 1) && valorReferencia / 5 < mediaValorMedido)
      {
	      // An exact match on reference and on parameter type takes half of the certificate
	      // uncertainty. The halving implies that certificate values are stored as expanded
	      // uncertainties with factor 2.
	      if (valorReferencia == vlCertificate.get(i).referenceValue && vlParametro == testType)
	        incertezaCentro = vlCertificate.get(i).uncertainty / 2;
	      else if(valorReferencia < vlCertificate.get(i).referenceValue && i >= 1 && vlParametro == testType
	    		  && incertezaSuperior == 0 && incertezaCentro == 0)
	      {
	        incertezaSuperior = vlCertificate.get(i).uncertainty;
	        incertezaInferior = vlCertificate.get(i - 1).uncertainty;
	        referenciaB = vlCertificate.get(i).referenceValue;
	        referenciaA = vlCertificate.get(i - 1).referenceValue;
	      }
	      // At a boundary where the parameter type changes, the first uncertainty of the new block
	      // is remembered. If nothing brackets the reference before the block ends, the next check
	      // uses it as the centre value.
	      if (i > 0 && incertezaCentro == 0 && incertezaSuperior == 0	&& 
	    		  (vlCertificate.get(i).parameterType != vlCertificate.get(i - 1).parameterType && vlParametro == testType))
	        incertezaSuperiorDeslocamento = vlCertificate.get(i).uncertainty;
	      if (i < vlCertificate.size() - 1 && incertezaCentro == 0
	    		  && incertezaSuperior == 0 && (vlCertificate.get(i).parameterType != vlCertificate.get(i + 1).parameterType && vlParametro == testType))
	        incertezaCentro = incertezaSuperiorDeslocamento / 2;
      }
      else if (testType != 6 && testType != 3 && testType != 2)
      {
	      if (testType == 7)
	      {
	    	  if (vlCertificate.get(i).parameterType == 0)
	    	  {
	    		  if (valorReferencia == vlCertificate.get(i).referenceValue)
	    			  incertezaA = vlCertificate.get(i).uncertainty;
	    		  else if (valorReferencia < vlCertificate.get(i).referenceValue && i >= 1 && incertezaSuperior == 0)
	    		  {
	    			  // Linear interpolation between the two neighbouring points. Example: points
	    			  // (10, 0.2) and (20, 0.4) at reference 15 give 0.2 + 5 * 0.02 = 0.3.
	    			  if (vlCertificate.get(i).parameterType == vlCertificate.get(i - 1).parameterType && incertezaA == 0 && incertezaSuperiorDeslocamento == 0)
	    				  incertezaA = vlCertificate.get(i - 1).uncertainty 
	    				  	+ (valorReferencia - vlCertificate.get(i - 1).referenceValue) 
	    				  		* ((vlCertificate.get(i).uncertainty - vlCertificate.get(i - 1).uncertainty) 
	    				  				/ (vlCertificate.get(i).referenceValue - vlCertificate.get(i - 1).referenceValue));
	    		  }
	    		  if (i > 0 && incertezaCentro == 0 && incertezaSuperior == 0
	    				  && vlCertificate.get(i).parameterType != vlCertificate.get(i - 1).parameterType)
	    			  incertezaSuperiorDeslocamento = vlCertificate.get(i).uncertainty;
	    		  if (i < vlCertificate.size() - 1 && incertezaA == 0 && incertezaSuperior == 0
	    				  && vlCertificate.get(i).parameterType != vlCertificate.get(i + 1).parameterType && vlParametro == 6)
	    		  {
	    			  incertezaA = incertezaSuperiorDeslocamento;
	    			  incertezaSuperiorDeslocamento = incertezaA;
	    		  }
	    	  }
	    	  else if (vlCertificate.get(i).parameterType == 1)
	    	  {
	    		  // The mean current divides the summed measuredValues2 by quantidade, so
	    		  // quantidade must be non-zero.
	    		  if (mediaCorrentes / quantidade == vlCertificate.get(i).referenceValue)
	    			  incertezaB = vlCertificate.get(i).uncertainty;
	    		  else if (mediaCorrentes / quantidade < vlCertificate.get(i).referenceValue && i >= 1 
	    				  && vlParametro == 6 && incertezaSuperior == 0)
	    		  {
	    			  if (vlCertificate.get(i).parameterType == vlCertificate.get(i - 1).parameterType && incertezaB == 0 && incertezaSuperiorDeslocamento == 0)
	    				  incertezaB = vlCertificate.get(i - 1).uncertainty 
	    				  	+ (mediaCorrentes / quantidade - vlCertificate.get(i - 1).referenceValue) 
	    				  		* ((vlCertificate.get(i).uncertainty - vlCertificate.get(i - 1).uncertainty) 
	    				  				/ (vlCertificate.get(i).referenceValue - vlCertificate.get(i - 1).referenceValue));
	    		  }
	    		  if (i > 0 && incertezaCentro == 0 && incertezaSuperior == 0
	    				  && vlCertificate.get(i).parameterType != vlCertificate.get(i - 1).parameterType)
	    			  incertezaSuperiorDeslocamento = vlCertificate.get(i).uncertainty;
	    		  if (i < vlCertificate.size() - 1 && incertezaB == 0 && incertezaSuperior == 0
	    				  && vlCertificate.get(i).parameterType != vlCertificate.get(i + 1).parameterType && vlParametro == 6)
	    		  {
	    			  incertezaB = incertezaSuperiorDeslocamento;
	    			  incertezaSuperiorDeslocamento = incertezaB;
	    		  }
	    	  }
	      }
      }
      else if (vlCertificate.get(i).parameterType == 1 || vlCertificate.get(i).parameterType == 2)
      {
    	  // In this branch the certificate is searched by the mean reading rather than by the
    	  // reference value. parameterType 1 and 2 are the current-like entries.
    	  if (mediaValorMedido == vlCertificate.get(i).referenceValue && vlParametro == testType)
    		  incertezaCentro = vlCertificate.get(i).uncertainty / 2;
    	  else if (mediaValorMedido < vlCertificate.get(i).referenceValue && i >= 1 && vlParametro == testType
    			  && incertezaSuperior == 0)
    	  {
    		  if (vlCertificate.get(i).parameterType == vlCertificate.get(i - 1).parameterType && incertezaCentro == 0)
    		  {
    			  incertezaSuperior = vlCertificate.get(i).uncertainty;
    			  incertezaInferior = vlCertificate.get(i - 1).uncertainty;
    			  referenciaB = vlCertificate.get(i).referenceValue;
    			  referenciaA = vlCertificate.get(i - 1).referenceValue;
    		  }
    	  }
    	  if (i > 0 && incertezaCentro == 0 && incertezaSuperior == 0 &&
    			  vlCertificate.get(i).parameterType != vlCertificate.get(i - 1).parameterType && vlParametro == testType)
    		  incertezaSuperiorDeslocamento = vlCertificate.get(i).uncertainty;
    	  if (i < vlCertificate.size() - 1 && incertezaCentro == 0 && incertezaSuperior == 0 && vlCertificate.get(i).parameterType != vlCertificate.get(i + 1).parameterType 
    			  && vlParametro == testType)
    		  incertezaCentro = incertezaSuperiorDeslocamento / 2;
      }
    }
    // Interpolation result for when no exact point was found, halved to give a standard
    // uncertainty. If no bracket was found, referenciaA and referenciaB are both 0, this is
    // skipped and 0 is returned.
    if (incertezaCentro == 0 && (testType == 5 || testType == 2||testType==0||this.testType == 1) && referenciaB != referenciaA)
      return ((incertezaInferior + (valorReferencia - referenciaA) * ((incertezaSuperior - incertezaInferior) / (referenciaB - referenciaA))) / 2);
    else if ((incertezaCentro == 0) && (testType == 3 ||this.testType == 6))
    {
      if (mediaValorMedido >= referenciaB)
        incertezaCentro = incertezaSuperior / 2;
      else
        incertezaCentro = incertezaInferior / 2;
      if (this.testType == 6)
      {    
        if (mediaValorMedido >= referenciaB)
          this.referenceValue = referenciaB;
        else
          this.referenceValue = referenciaA;
      }
    }
    else if (incertezaCentro == 0 && (testType == 7))
      incertezaCentro = incertezaA / 2 + incertezaB / 2;
    return incertezaCentro;
  }  
  
  /**
   * método que informa se foi aprovado ou não no teste de acordo com o
   * limite preestabelecido
   */ 
  public void ValidateStatistics()
  {
    // Starts as passed; each check can only set 0. Test types that match no check stay passed.
    status = 1;
    double vlReferenceValue = this.referenceValue;
    // Limit checks apply to testType 5, and to testType 6 when its mean exceeds one fifth of the
    // reference. Every other type is compared one-sidedly against referenceValue as a maximum or
    // minimum.
    if (this.testType != 5 && (this.testType != 6 || !(vlReferenceValue / 5 < mediaValorMedido)))
    {
      if (this.testType == 0)
      {
        // The upper bound of the reading plus its uncertainty must not exceed the reference.
        // Example: mean 0.18 + U 0.03 against 0.2 fails.
        if (mediaValorMedido + incertezaExpandida > vlReferenceValue)
          status = 0;
      }
      else if (this.testType == 1)
      {
        // Insulation resistance is a minimum, so the reading minus uncertainty must reach the
        // reference.
        if (mediaValorMedido - incertezaExpandida < vlReferenceValue)
          status = 0;  
      }
      else if (this.testType == 3 || this.testType == 2)
      {
        if (mediaValorMedido + incertezaExpandida > vlReferenceValue)
          status = 0;
      }
    }
    else if (tendenciaValorMedido - incertezaExpandida < 0)
    {
      if (unidadeLimites == 0)
      {
        if (limiteInferior < (tendenciaValorMedido - incertezaExpandida) * -1 * 100 / vlReferenceValue)
          status = 0;
        if (limiteSuperior < (tendenciaValorMedido + incertezaExpandida) * 100 / vlReferenceValue)
          status = 0;
      }
      else if (limiteInferior < (tendenciaValorMedido - incertezaExpandida) * -1
          || limiteSuperior < (tendenciaValorMedido + incertezaExpandida))
        status = 0;
    }
    else if (tendenciaValorMedido + incertezaExpandida < 0)
    {
      if (unidadeLimites == 0)
      {
        if (limiteInferior < (tendenciaValorMedido + incertezaExpandida) * -1 * 100 / vlReferenceValue)
          status = 0;
      }
      else if (limiteInferior  < (tendenciaValorMedido + incertezaExpandida) * -1)
        status = 0;
    }
    else if (tendenciaValorMedido + incertezaExpandida > 0)
    {
      if (unidadeLimites == 0)
      {
        if (limiteSuperior < (tendenciaValorMedido + incertezaExpandida) * 100 / vlReferenceValue)
          status = 0;
      }
      else if (limiteSuperior < (tendenciaValorMedido + incertezaExpandida))
        status = 0;
    }
    else if (tendenciaValorMedido - incertezaExpandida > 0)
    {
      if (unidadeLimites == 0)
      {
        if (limiteInferior < (tendenciaValorMedido + incertezaExpandida) * 100 / vlReferenceValue)
          status = 0;
      }
      else if (limiteInferior < (tendenciaValorMedido - incertezaExpandida))
        status = 0;  
    }  
  }
    
  /**
   * método que preenche o tipo de parametro de teste
   * @param parameterType Tipo de parametro de Teste.
   * @return int Retorna o tipo de parametro de Teste.
   */
  private int FillTestTypeParameterType(int parameterType)
  {
	  // Maps a certificate parameterType to this class's testType codes. Code 0 becomes 5 when the
	  // mean is above one fifth of the reference and 6 otherwise. Unknown codes return 0, which
	  // matches testType 0.
	  int testTypeParamType = 0;
	  switch(parameterType)
	  {
	  	case 0:
	  		testTypeParamType = 6;
	  		if(referenceValue / 5 < mediaValorMedido)
	  			testTypeParamType = 5;
	  		break;
	  	case 1:
	  		testTypeParamType = 6;
	  		break;
	  	case 2:
	  		// Parameter 2 maps to testType 2 when no standard is selected and to 3 when one is, so
	  		// the certificate lookup depends on norm being set first.
	  		if(norm == 0)
	  			testTypeParamType = 2;
	  		else
	  			testTypeParamType = 3;
	  		break;
	  	case 4:
	  		testTypeParamType = 1;
	  		break;
	  }
	  return testTypeParamType;
  }
  
  /**
   * método que calcula a incerteza de resolução
   * @return double Retorna a incerteza de resolução
   */
  private double CalculaIncertezaResolucao()
  {
	  double resolucao = 0;
	  if(testType == 0)
		  resolucao = 0.001;  
	  else if(testType == 1 ||
			  testType == 2 ||
			  testType == 3 ||
			  testType == 5 ||
			  testType == 7)
		  resolucao = 0.1;
	  else if(testType == 6)
		  resolucao = 0.01;
	  
	  // Uniform-distribution resolution uncertainty: half the resolution divided by sqrt(3).
	  // Example: resolution 0.1 gives 0.05 / 1.732 = 0.0289. testType 4 and unknown types get 0.
	  return (resolucao/2.0)/Math.sqrt(3);
  }
}

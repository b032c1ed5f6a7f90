package br.ind.neos.sun.devices.jaump;

import br.ind.neos.sun.devices.Certificate;
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DeviceConstants;
import br.ind.neos.sun.devices.Regex;
import br.ind.neos.sun.devices.ResourceDictionary;
import br.ind.neos.sun.devices.SystemConfiguration;

import java.util.ArrayList;

/**
 * One pacemaker-analyzer test record. It doubles as a statistics accumulator when built with the
 * five-argument constructor. Every public field is read and written directly by callers, so no
 * constructor enforces consistency between fields set later.
 */
public class TesteJAUMP {

    /**
     * Resource Dictionary
     */
    private ResourceDictionary Resource;

    /**
     * Pega / define valores de configurções padrões
     */
    private SystemConfiguration gSystemConfig;

    /**
     * Identifica os testes
     */
    public int id;
    /**
     * With the constructors that take an id, testGroup is testNumber / 100 and testOrder is the
     * remainder + 1, so 312 gives group 3 and order 13. The constructors that take testGroup
     * explicitly set testOrder to testNumber + 1 instead.
     */
    public int testNumber;
    public int testGroup;
    public int testOrder;
    public String dateTime;
    public double limiteSuperior;
    public double limiteInferior;
    public int unidadeLimites;
    public int tipoDeTeste;
    public double referenceValue1;
    public double measuredValue1;
    public double referenceValue2;
    public double measuredValue2;
    public double absError;
    public double percentualError;
    public int carga;
    public double energiaMP;
    public double frequenciaMP;
    public double larguraMP;
    public double correntePicoMP;
    public double tensaoPicoMP;
    public double sensibilidade;
    public int tempoPRPMaximo;
    public int tempoSRPMaximo;
    public int formaDeOnda;
    public int formaDeOndaFrequencia;
    public int formaDeOndaLargura;
    public double formaDeOndaAmplitude;
    public int status;
    public String statusDescription;
    public String testDescription;
    public ArrayList<Double> measuredValues;

    /********************************
     * PROPRIEDADES PARA AS ESTATISTICAS
     */
    public String referenceValue;
    /**
     * This must equal measuredValues.size() before GenerateStatistics runs, because the mean and
     * the standard deviation divide by it rather than by the list size.
     */
    public int quantidade; //Número de medições (n)
    public int deviceId;
    public double somaValorMedido;
    public double mediaValorMedido;
    public double tendenciaValorMedido;
    public double desvioPadrao;
    public double incertezaPadraoValorMedido;
    public double incertezaPadraoAnalisador;
    public double incertezaExpandida;
    public double incertezaCombinada;
    public double fatorAbrangencia;
    public double grausLiberdade;

    /**
     * Propriedades para conversão e visualização
     */
    public String descCarga;
    public String descTipoTeste;
    public String measuredValue;
    public String descUnidadeLimites;
    public String descFormaDeOnda;
    /********************************/

    /*
     * Construtores
     */
    public TesteJAUMP() {

    }

    /**
     * Cria uma instancia de TesteJAUMP
     *
     * @param id                Id do teste
     * @param testNumber        Número global do teste
     * @param dateTime          Data do teste
     * @param tipoDeTeste       Tipo de teste
     * @param status            Status do teste
     * @param statusDescription Descrição do status
     */
    public TesteJAUMP(int id, int testNumber, String dateTime, double limiteSuperior,
                      double limiteInferior, int unidadeLimites, int tipoDeTeste,
                      double referenceValue1, double referenceValue2, double measuredValue1,
                      double measuredValue2, int carga, double energiaMP, double frequenciaMP,
                      double larguraMP, double correntePicoMP, double tensaoPicoMP,
                      double sensibilidade, int tempoPRPMaximo, int tempoSRPMaximo, int formaDeOnda,
                      int formaDeOndaFrequencia, int formaDeOndaLargura, double formaDeOndaAmplitude,
                      int status, String statusDescription) {
        //Busca dados do dicionários
        this.SetLanguageDictionary();

        //Id do teste
        this.id = id;
        //Número do teste
        this.testNumber = testNumber;
        //Identificaçõa da grade do teste
        this.testGroup = testNumber / 100;
        //Ordem, dentro da grupo, na qual os testes devem ser efetuados. Corresponde ao valor das dezenas e centenas
        this.testOrder = testNumber - (this.testGroup * 100) + 1;
        //Data do teste
        this.dateTime = dateTime;
        //Limites
        this.limiteSuperior = limiteSuperior;
        // This constructor leaves testGroup and testOrder at their default 0, since neither is
        // assigned anywhere in its body.
        this.limiteInferior = limiteInferior;
        this.unidadeLimites = unidadeLimites;
        //Tipo de teste
        this.tipoDeTeste = tipoDeTeste;
        //Valores referenciais
        this.referenceValue1 = referenceValue1;
        this.measuredValue1 = measuredValue1;
        this.referenceValue2 = referenceValue2;
        this.measuredValue2 = measuredValue2;
        //Calcula erros (refratário: 4, sensibilidade: 3)
        if (tipoDeTeste == 4 || tipoDeTeste == 3) {
            this.absError = 0; //Para teste refratário não há valor de referência
            this.percentualError = 0;
        } else {
            this.absError = this.measuredValue1 - this.referenceValue1;
            // This is a double division, so a referenceValue1 of 0 yields Infinity or NaN rather
            // than an exception. Example: measured 63, reference 60 gives absError 3 and
            // percentualError 5.
            this.percentualError = (this.absError * 100) / this.referenceValue1;
        }
        //Carga
        this.carga = carga;
        //Dados do pulso de marcapasso
        this.energiaMP = energiaMP;
        this.frequenciaMP = frequenciaMP;
        this.larguraMP = larguraMP;
        this.correntePicoMP = correntePicoMP;
        this.tensaoPicoMP = tensaoPicoMP;
        //Sensibilidade
        this.sensibilidade = sensibilidade;
        //Refratário
        this.tempoPRPMaximo = tempoPRPMaximo;
        this.tempoSRPMaximo = tempoSRPMaximo;
        //Forma de onda do sinal
        this.formaDeOnda = formaDeOnda;
        this.formaDeOndaFrequencia = formaDeOndaFrequencia;
        this.formaDeOndaLargura = formaDeOndaLargura;
        this.formaDeOndaAmplitude = formaDeOndaAmplitude;
        //Validação do teste
        this.status = status;
        this.statusDescription = statusDescription;
        this.testDescription = "";
        //Converte dados
        this.FillDescription();
    }

    /**
     * Cria uma instancia de TesteJAUMP
     *
     * @param id              Id do teste
     * @param testGroup       Identificação da grade do teste
     * @param testNumber      Número global do teste
     * @param dateTime        Data do teste
     * @param tipoDeTeste     Tipo de teste
     * @param status          Status do teste
     * @param testDescription Descrição do teste
     */
    public TesteJAUMP(int id, int testGroup, int testNumber, String dateTime, double limiteSuperior,
                      double limiteInferior, int unidadeLimites, int tipoDeTeste,
                      double referenceValue1, double referenceValue2, double measuredValue1,
                      double measuredValue2, int carga, double energiaMP, double frequenciaMP,
                      double larguraMP, double correntePicoMP, double tensaoPicoMP,
                      double sensibilidade, int tempoPRPMaximo, int tempoSRPMaximo, int formaDeOnda,
                      int formaDeOndaFrequencia, int formaDeOndaLargura, double formaDeOndaAmplitude,
                      int status, String testDescription) {
        //Busca dados do dicionário
        this.SetLanguageDictionary();

        //Id do teste
        this.id = id;
        //Número do teste
        this.testNumber = testNumber;
        //Identificaçõa da grade do teste
        this.testGroup = testGroup;
        //Ordem, dentro da grupo, na qual os testes devem ser efetuados. Corresponde ao valor das dezenas e centenas
        this.testOrder = testNumber + 1;
        //Data do teste
        this.dateTime = dateTime;
        //Limites
        this.limiteSuperior = limiteSuperior;
        this.limiteInferior = limiteInferior;
        this.unidadeLimites = unidadeLimites;
        //Tipo de teste
        this.tipoDeTeste = tipoDeTeste;
        //Valores referenciais
        this.referenceValue1 = referenceValue1;
        this.measuredValue1 = measuredValue1;
        this.referenceValue2 = referenceValue2;
        this.measuredValue2 = measuredValue2;
        //Calcula erros (refratário: 4, sensibilidade: 3)
        if (tipoDeTeste == 4 || tipoDeTeste == 3) {
            this.absError = 0; //Para teste refratário não há valor de referência
            this.percentualError = 0;
        } else {
            this.absError = this.measuredValue1 - this.referenceValue1;
            this.percentualError = (this.absError * 100) / this.referenceValue1;
        }
        //Carga
        this.carga = carga;
        //Dados do pulso de marcapasso
        this.energiaMP = energiaMP;
        this.frequenciaMP = frequenciaMP;
        this.larguraMP = larguraMP;
        this.correntePicoMP = correntePicoMP;
        this.tensaoPicoMP = tensaoPicoMP;
        //Sensibilidade
        this.sensibilidade = sensibilidade;
        //Refratário
        this.tempoPRPMaximo = tempoPRPMaximo;
        this.tempoSRPMaximo = tempoSRPMaximo;
        //Forma de onda do sinal
        this.formaDeOnda = formaDeOnda;
        this.formaDeOndaFrequencia = formaDeOndaFrequencia;
        this.formaDeOndaLargura = formaDeOndaLargura;
        this.formaDeOndaAmplitude = formaDeOndaAmplitude;
        //Validação do teste
        this.status = status;
        this.statusDescription = "";
        this.testDescription = testDescription;
        //Converte dadis
        this.FillDescription();
    }

    /**
     * Cria uma instancia de testes do jaump
     *
     * @param testNumber      Número global
     * @param testGroup       Identificação da grade do teste
     * @param dateTime        Data
     * @param limiteSuperior  Limite superior em % ou unidade do sistema internacional
     * @param limiteInferior  Limite inferior em % ou unidade do sistema internacional
     * @param unidadeLimites  0: valor em % / outro: valor em unidade do sistema internacional
     * @param tipoDeTeste     Tipo de teste
     * @param referenceValue1 Valor de referência
     * @param measuredValue1  Valor medido
     * @param carga           Carga
     * @param energiaMP       Energia do pulso do marcapasso
     * @param testDescription Descrição do teste
     */
    public TesteJAUMP(int testNumber, int testGroup, String dateTime, double limiteSuperior,
                      double limiteInferior, int unidadeLimites, int tipoDeTeste,
                      double referenceValue1, double measuredValue1, int carga,
                      double energiaMP, double frequenciaMP, double larguraMP,
                      double correntePicoMP, double tensaoPicoMP, String testDescription) {
        // Unlike the first two constructors, this one always computes the errors, whatever
        // tipoDeTeste is. An id of -1 marks a test without a stored id, and status starts at 1.
        this.SetLanguageDictionary();

        //Id do teste
        this.id = -1;
        //Número do teste
        this.testNumber = testNumber;
        //Identificaçõa da grade do teste
        this.testGroup = testGroup;
        //Ordem, dentro da grupo, na qual os testes devem ser efetuados. Corresponde ao valor das dezenas e centenas
        this.testOrder = testNumber + 1;
        //Data do teste
        this.dateTime = dateTime;
        //Limites
        this.limiteSuperior = limiteSuperior;
        this.limiteInferior = limiteInferior;
        this.unidadeLimites = unidadeLimites;
        //Tipo de teste
        this.tipoDeTeste = tipoDeTeste;
        //Valores referenciais
        this.referenceValue1 = referenceValue1;
        this.measuredValue1 = measuredValue1;
        this.referenceValue2 = 0;
        this.measuredValue2 = 0;
        //Calcula erros
        this.absError = this.measuredValue1 - this.referenceValue1;
        // The same division applies here: a zero reference gives Infinity or NaN in
        // percentualError.
        this.percentualError = (this.absError * 100) / this.referenceValue1;
        //Carga
        this.carga = carga;
        //Dados do pulso de marcapasso
        this.energiaMP = energiaMP;
        this.frequenciaMP = frequenciaMP;
        this.larguraMP = larguraMP;
        this.correntePicoMP = correntePicoMP;
        this.tensaoPicoMP = tensaoPicoMP;
        //Sensibilidade
        this.sensibilidade = 0;
        //Refratário
        this.tempoPRPMaximo = 0;
        this.tempoSRPMaximo = 0;
        //Forma de onda do sinal
        this.formaDeOnda = 0;
        this.formaDeOndaFrequencia = 0;
        this.formaDeOndaLargura = 0;
        this.formaDeOndaAmplitude = 0;
        //Validação do teste
        this.status = 1;
        this.statusDescription = "";
        this.testDescription = testDescription;
        //Converte dadis
        this.FillDescription();
    }

    /**
     * Cria uma instancia de TesteJAUMP
     *
     * @param id                Id do teste
     * @param testNumber        Número global do teste
     * @param dateTime          Data do teste
     * @param tipoDeTeste       Tipo de teste
     * @param status            Status do teste
     * @param statusDescription Descrição do status
     */
    public TesteJAUMP(int id, int testNumber, String dateTime, double limiteSuperior,
                      double limiteInferior, int unidadeLimites, int tipoDeTeste,
                      double referenceValue1, double measuredValue1, int carga,
                      double energiaMP, double frequenciaMP, double larguraMP,
                      double correntePicoMP, double tensaoPicoMP, int status, String statusDescription) {
        //Buxca dados do dicionário
        this.SetLanguageDictionary();

        //Id do teste
        this.id = id;
        //Número do teste
        this.testNumber = testNumber;
        //Data do teste
        this.dateTime = dateTime;
        //Limites
        this.limiteSuperior = limiteSuperior;
        this.limiteInferior = limiteInferior;
        this.unidadeLimites = unidadeLimites;
        //Tipo de teste
        this.tipoDeTeste = tipoDeTeste;
        //Valores referenciais
        this.referenceValue1 = referenceValue1;
        this.measuredValue1 = measuredValue1;
        this.referenceValue2 = 0;
        this.measuredValue2 = 0;
        //Calcula erros
        this.absError = this.measuredValue1 - this.referenceValue1;
        // The same division applies here: a zero reference gives Infinity or NaN in
        // percentualError.
        this.percentualError = (this.absError * 100) / this.referenceValue1;
        //Carga
        this.carga = carga;
        //Dados do pulso de marcapasso
        this.energiaMP = energiaMP;
        this.frequenciaMP = frequenciaMP;
        this.larguraMP = larguraMP;
        this.correntePicoMP = correntePicoMP;
        this.tensaoPicoMP = tensaoPicoMP;
        //Sensibilidade
        this.sensibilidade = 0;
        //Refratário
        this.tempoPRPMaximo = 0;
        this.tempoSRPMaximo = 0;
        //Forma de onda do sinal
        this.formaDeOnda = 0;
        this.formaDeOndaFrequencia = 0;
        this.formaDeOndaLargura = 0;
        this.formaDeOndaAmplitude = 0;
        //Validação do teste
        this.status = status;
        this.statusDescription = statusDescription;
        this.testDescription = "";
        //Converte dadis
        this.FillDescription();
    }

    /**
     * Cria uma instancia de TesteJAUMP
     *
     * @param testNumber      Número global do teste
     * @param testGroup       Identificação da grade do teste
     * @param dateTime        Data do teste
     * @param tipoDeTeste     Tipo de teste
     * @param testDescription Descrição do teste
     */
    public TesteJAUMP(int testNumber, int testGroup, String dateTime, int tipoDeTeste,
                      double referenceValue1, double measuredValue1,
                      int carga, double frequenciaMP, double larguraMP, double correntePicoMP,
                      double sensibilidade,
                      int formaDeOnda, int formaDeOndaFrequencia, int formaDeOndaLargura, double formaDeOndaAmplitude,
                      String testDescription) {
        //Busca dados do dicionários
        this.SetLanguageDictionary();

        //Id do teste
        this.id = -1;
        //Número do teste
        this.testNumber = testNumber;
        //Identificaçõa da grade do teste
        this.testGroup = testGroup;
        //Ordem, dentro da grupo, na qual os testes devem ser efetuados. Corresponde ao valor das dezenas e centenas
        this.testOrder = testNumber + 1;
        //Data do teste
        this.dateTime = dateTime;
        //Limites
        this.limiteSuperior = 0;
        // Sensitivity-style constructors zero the limits and the errors. Validation for these
        // tests goes through SensibilityTestIsValid, which compares only the measured value with
        // the reference.
        this.limiteInferior = 0;
        this.unidadeLimites = 0;
        //Tipo de teste
        this.tipoDeTeste = tipoDeTeste;
        //Valores referenciais
        this.referenceValue1 = referenceValue1;
        this.measuredValue1 = measuredValue1;
        this.referenceValue2 = 0;
        this.measuredValue2 = 0;
        //Calcula erros
        this.absError = 0;
        this.percentualError = 0;
        //Carga
        this.carga = carga;
        //Dados do pulso de marcapasso
        this.energiaMP = 0;
        this.frequenciaMP = frequenciaMP;
        this.larguraMP = larguraMP;
        this.correntePicoMP = correntePicoMP;
        this.tensaoPicoMP = 0;
        //Sensibilidade
        this.sensibilidade = sensibilidade;
        //Refratário
        this.tempoPRPMaximo = 0;
        this.tempoSRPMaximo = 0;
        //Forma de onda do sinal
        this.formaDeOnda = formaDeOnda;
        this.formaDeOndaFrequencia = formaDeOndaFrequencia;
        this.formaDeOndaLargura = formaDeOndaLargura;
        this.formaDeOndaAmplitude = formaDeOndaAmplitude;
        //Validação do teste
        this.status = 1;
        this.statusDescription = "";
        this.testDescription = testDescription;
        //Converte dadis
        this.FillDescription();
    }

    /**
     * Cria uma instancia de TesteJAUMP
     *
     * @param id                Id do teste
     * @param testNumber        Número global do teste
     * @param dateTime          Data do teste
     * @param tipoDeTeste       Tipo de teste
     * @param status            Status do teste
     * @param statusDescription Descrição do status
     */
    public TesteJAUMP(int id, int testNumber, String dateTime, int tipoDeTeste,
                      double referenceValue1, double measuredValue1,
                      int carga, double frequenciaMP, double larguraMP, double correntePicoMP,
                      double sensibilidade,
                      int formaDeOnda, int formaDeOndaFrequencia, int formaDeOndaLargura, double formaDeOndaAmplitude,
                      int status, String statusDescription) {
        //Busca dados do dicionários
        this.SetLanguageDictionary();

        //Id do teste
        this.id = id;
        //Número do teste
        this.testNumber = testNumber;
        //Identificaçõa da grade do teste
        this.testGroup = testNumber / 100;
        //Ordem, dentro da grupo, na qual os testes devem ser efetuados. Corresponde ao valor das dezenas e centenas
        this.testOrder = testNumber - (this.testGroup * 100) + 1;
        //Data do teste
        this.dateTime = dateTime;
        //Limites
        this.limiteSuperior = 0;
        this.limiteInferior = 0;
        this.unidadeLimites = 0;
        //Tipo de teste
        this.tipoDeTeste = tipoDeTeste;
        //Valores referenciais
        this.referenceValue1 = referenceValue1;
        this.measuredValue1 = measuredValue1;
        this.referenceValue2 = 0;
        this.measuredValue2 = 0;
        //Calcula erros
        this.absError = 0;
        this.percentualError = 0;
        //Carga
        this.carga = carga;
        //Dados do pulso de marcapasso
        this.energiaMP = 0;
        this.frequenciaMP = frequenciaMP;
        this.larguraMP = larguraMP;
        this.correntePicoMP = correntePicoMP;
        this.tensaoPicoMP = 0;
        //Sensibilidade
        this.sensibilidade = sensibilidade;
        //Refratário
        this.tempoPRPMaximo = 0;
        this.tempoSRPMaximo = 0;
        //Forma de onda do sinal
        this.formaDeOnda = formaDeOnda;
        this.formaDeOndaFrequencia = formaDeOndaFrequencia;
        this.formaDeOndaLargura = formaDeOndaLargura;
        this.formaDeOndaAmplitude = formaDeOndaAmplitude;
        //Validação do teste
        this.status = status;
        this.statusDescription = statusDescription;
        this.testDescription = "";
        //Converte dadis
        this.FillDescription();
    }

    /**
     * Cria uma instancia de TesteJAUMP (para testes refratários, somente)
     *
     * @param testNumber      Número global do teste
     * @param testGroup       Identificação da grade do teste
     * @param dateTime        Data do teste
     * @param tipoDeTeste     Tipo de teste
     * @param testDescription Descrição do teste
     */
    public TesteJAUMP(int testNumber, int testGroup, String dateTime, int tipoDeTeste,
                      double referenceValue1, double measuredValue1, double referenceValue2,
                      double measuredValue2, int carga, double frequenciaMP, double larguraMP,
                      double correntePicoMP,
                      int tempoPRPMaximo, int tempoSRPMaximo,
                      int formaDeOnda, int formaDeOndaLargura, double formaDeOndaAmplitude, String testDescription) {
        //Busca dados do dicionários
        this.SetLanguageDictionary();

        //Id do teste
        this.id = -1;
        //Número do teste
        this.testNumber = testNumber;
        //Identificaçõa da grade do teste
        this.testGroup = testGroup;
        //Ordem, dentro da grupo, na qual os testes devem ser efetuados. Corresponde ao valor das dezenas e centenas
        this.testOrder = testNumber + 1;
        //Data do teste
        this.dateTime = dateTime;
        //Limites
        this.limiteSuperior = 0;
        // For the refractory constructors, referenceValue1/measuredValue1 hold PRP and
        // referenceValue2/measuredValue2 hold SRP, matching RefratTestIsValid and
        // FillReferenceValue case 4.
        this.limiteInferior = 0;
        this.unidadeLimites = 0;
        //Tipo de teste
        this.tipoDeTeste = tipoDeTeste;
        //Valores referenciais
        this.referenceValue1 = referenceValue1;
        this.measuredValue1 = measuredValue1;
        this.referenceValue2 = referenceValue2;
        this.measuredValue2 = measuredValue2;
        //Calcula erros
        this.absError = 0;
        this.percentualError = 0;
        //Carga
        this.carga = carga;
        //Dados do pulso de marcapasso
        this.energiaMP = 0;
        this.frequenciaMP = frequenciaMP;
        this.larguraMP = larguraMP;
        this.correntePicoMP = correntePicoMP;
        this.tensaoPicoMP = 0;
        //Sensibilidade
        this.sensibilidade = 0;
        //Refratário
        this.tempoPRPMaximo = tempoPRPMaximo;
        this.tempoSRPMaximo = tempoSRPMaximo;
        //Forma de onda do sinal
        this.formaDeOnda = formaDeOnda;
        this.formaDeOndaFrequencia = 0;
        this.formaDeOndaLargura = formaDeOndaLargura;
        this.formaDeOndaAmplitude = formaDeOndaAmplitude;
        //Validação do teste
        this.status = 1;
        this.statusDescription = "";
        this.testDescription = testDescription;
        //Converte dadis
        this.FillDescription();
    }

    /**
     * Cria uma instancia de TesteJAUMP (para testes refratários, somente)
     *
     * @param id                Id do teste
     * @param testNumber        Número global do teste
     * @param dateTime          Data do teste
     * @param tipoDeTeste       Tipo de teste
     * @param status            Status do teste
     * @param statusDescription Descrição do status
     */
    public TesteJAUMP(int id, int testNumber, String dateTime, int tipoDeTeste,
                      double referenceValue1, double measuredValue1, double referenceValue2,
                      double measuredValue2, int carga, double frequenciaMP, double larguraMP,
                      double correntePicoMP,
                      int tempoPRPMaximo, int tempoSRPMaximo,
                      int formaDeOnda, int formaDeOndaLargura, double formaDeOndaAmplitude,
                      int status, String statusDescription) {
        //Busca dados do dicionários
        this.SetLanguageDictionary();

        //Id do teste
        this.id = id;
        //Número do teste
        this.testNumber = testNumber;
        //Identificaçõa da grade do teste
        this.testGroup = testNumber / 100;
        //Ordem, dentro da grupo, na qual os testes devem ser efetuados. Corresponde ao valor das dezenas e centenas
        this.testOrder = testNumber - (this.testGroup * 100) + 1;
        //Data do teste
        this.dateTime = dateTime;
        //Limites
        this.limiteSuperior = 0;
        this.limiteInferior = 0;
        this.unidadeLimites = 0;
        //Tipo de teste
        this.tipoDeTeste = tipoDeTeste;
        //Valores referenciais
        this.referenceValue1 = referenceValue1;
        this.measuredValue1 = measuredValue1;
        this.referenceValue2 = referenceValue2;
        this.measuredValue2 = measuredValue2;
        //Calcula erros
        this.absError = 0;
        this.percentualError = 0;
        //Carga
        this.carga = carga;
        //Dados do pulso de marcapasso
        this.energiaMP = 0;
        this.frequenciaMP = frequenciaMP;
        this.larguraMP = larguraMP;
        this.correntePicoMP = correntePicoMP;
        this.tensaoPicoMP = 0;
        //Sensibilidade
        this.sensibilidade = 0;
        //Refratário
        this.tempoPRPMaximo = tempoPRPMaximo;
        this.tempoSRPMaximo = tempoSRPMaximo;
        //Forma de onda do sinal
        this.formaDeOnda = formaDeOnda;
        this.formaDeOndaFrequencia = 0;
        this.formaDeOndaLargura = formaDeOndaLargura;
        this.formaDeOndaAmplitude = formaDeOndaAmplitude;
        //Validação do teste
        this.status = status;
        this.statusDescription = statusDescription;
        this.testDescription = "";
        //Converte dadis
        this.FillDescription();
    }

    /**
     * Cria uma instancia de estatísticas do TesteJAUMP, para usar uma sessão de teste
     *
     * @param tipoDeTeste    Tipo de teste
     * @param referenceValue Valor de referência
     * @param limiteSuperior Limite superior (%) / (unidade do sistema internacional)
     * @param limiteInferior Limite inferior (%) / (unidade do sistema internacional)
     * @param unidadeLimites 0: valor em % / outro: valor em unidade do sistema internacional
     */
    public TesteJAUMP(int tipoDeTeste, String referenceValue,
                      double limiteSuperior, double limiteInferior, int unidadeLimites) {
        // This statistics instance never calls FillDescription. That keeps the caller's
        // referenceValue string, which the calculations later parse into a number.
        this.SetLanguageDictionary();
        //Inicia array de double
        this.measuredValues = new ArrayList<Double>();

        //Valores referenciais
        this.referenceValue = referenceValue;
        //Tipo de teste
        this.tipoDeTeste = tipoDeTeste;
        //Limites
        this.limiteSuperior = limiteSuperior;
        this.limiteInferior = limiteInferior;
        this.unidadeLimites = unidadeLimites;

        /*
         * Inicia propriedades de estatísticas
         */
        //Quantidade
        this.quantidade = 0;
        //Soma
        this.somaValorMedido = 0;
        //Média
        this.mediaValorMedido = 0;
        //Tendência
        this.tendenciaValorMedido = 0;
        //Desvion padrão
        this.desvioPadrao = 0;
        //Incerteza padrão
        this.incertezaPadraoValorMedido = 0;
        //Fator de abrangência
        this.fatorAbrangencia = 0;
    }
    /***************************************************************************/

    /*
     * FUNCTIONS
     **************************************************************************/
    /*
     * Métodos que convertem valores em descrições
     */
    public void FillDescription() {
        // FillReferenceValue overwrites the referenceValue string. Calling FillDescription on a
        // statistics instance would therefore replace the text that CalculaTendencia and
        // ValidateStatistics parse.
        this.FillDescTipoTeste();
        this.FillReferenceValue();
        this.FillMeasuredValue();
        this.FillDescUnidadeLimites();
        this.FillDescCarga();
        this.FillDescFormaDeOnda();
    }

    /**
     * Converte o valor de "tipoDeTeste" para uma descrição
     */
    public void FillDescTipoTeste() {
        // A tipoDeTeste outside 0–4 leaves descTipoTeste unchanged, which is null on a new
        // instance.
        switch (this.tipoDeTeste) {
            case 0:
                this.descTipoTeste = ResourceDictionary.get("JAUMP_FREQUENCIA_DESC");
                break;
            case 1:
                this.descTipoTeste = ResourceDictionary.get("JAUMP_AMPLITUDE_DESC");
                break;
            case 2:
                this.descTipoTeste = ResourceDictionary.get("JAUMP_LARGURA_DESC");
                break;
            case 3:
                this.descTipoTeste = ResourceDictionary.get("JAUMP_SENSIBILIDADE_DESC");
                break;
            case 4:
                this.descTipoTeste = ResourceDictionary.get("JAUMP_REFRATARIO_DESC");
                break;
        }
    }

    /**
     * Converte o valor de "carga" para uma descrição
     */
    private void FillDescCarga() {
        // carga is an index into fixed load values. Any index outside 0–6 is shown as the raw
        // number.
        switch (this.carga) {
            case 0:
                this.descCarga = "50";
                break;
            case 1:
                this.descCarga = "100";
                break;
            case 2:
                this.descCarga = "200";
                break;
            case 3:
                this.descCarga = "500";
                break;
            case 4:
                this.descCarga = "600";
                break;
            case 5:
                this.descCarga = "1000";
                break;
            case 6:
                this.descCarga = "1500";
                break;
            default:
                this.descCarga = Convert.toString(this.carga);
                break;
        }
    }

    /**
     * Converte "referenceValue" em um string para ser exibida no layout
     */
    public void FillReferenceValue() {
        switch (this.tipoDeTeste) {
            case 0:
                // The reference is formatted with two decimals, and its unit depends on the test
                // type.
                this.referenceValue = Convert.toString(this.referenceValue1, "0.00") + " PPM";
                break;
            case 1:
                this.referenceValue = Convert.toString(this.referenceValue1, "0.00") + " mA";
                break;
            case 2:
                this.referenceValue = Convert.toString(this.referenceValue1, "0.00") + " ms";
                break;
            case 3:
                this.referenceValue = Convert.toString(this.referenceValue1, "0.00") + " mV";
                break;
            case 4:
                // The refractory reference is shown on two lines, PRP first and SRP second.
                this.referenceValue = "PRP: " + Convert.toString(this.referenceValue1, "0.00") + " ms \n"
                        + "SRP: " + Convert.toString(this.referenceValue2, "0.00") + " ms";
                break;
        }
    }

    /**
     * Converte "measuredValue" em um string para ser exibida no layout
     */
    public void FillMeasuredValue() {
        switch (this.tipoDeTeste) {
            case 0:
                this.measuredValue = Convert.toString(this.measuredValue1, "0.00") + " PPM";
                break;
            case 1:
                this.measuredValue = Convert.toString(this.measuredValue1, "0.00") + " mA";
                break;
            case 2:
                this.measuredValue = Convert.toString(this.measuredValue1, "0.00") + " ms";
                break;
            case 3:
                this.measuredValue = Convert.toString(this.measuredValue1, "0.00") + " mV";
                break;
            case 4:
                //In this case, measured value not includes error
                this.measuredValue = "PRP: " + Convert.toString(this.measuredValue1, "0.00") + " ms \n"
                        + "SRP: " + Convert.toString(this.measuredValue2, "0.00") + " ms";
                break;
        }
    }

    /**
     * Determina a descrição da unidadede de erros máximos
     */
    public void FillDescUnidadeLimites() {
        //This TesteJAUMP limit value in % (percentrual)
        if (this.unidadeLimites == 0) {
            // Percent limits use "%" for every test type.
            this.descUnidadeLimites = "%";
        }
        //This TesteJAUMP limit value in units of the measured quantity
        else {
            // Only types 0–2 have an absolute limit unit. Types 3 and 4 with a nonzero
            // unidadeLimites leave descUnidadeLimites unchanged.
            switch (this.tipoDeTeste) {
                case 0:
                    this.descUnidadeLimites = "PPM";
                    break;
                case 1:
                    this.descUnidadeLimites = "mA";
                    break;
                case 2:
                    this.descUnidadeLimites = "ms";
                    break;
            }
        }
    }

    /**
     * Converte o valor de "formaDeOnda" para uma descrição
     */
    private void FillDescFormaDeOnda() {
        // A formaDeOnda outside 0–2 leaves descFormaDeOnda unchanged.
        switch (this.formaDeOnda) {
            case 0:
                this.descFormaDeOnda = ResourceDictionary.get("JAUMP_QUADRADA_DESC");
                break;
            case 1:
                this.descFormaDeOnda = ResourceDictionary.get("JAUMP_TRIANGULAR_DESC");
                break;
            case 2:
                this.descFormaDeOnda = ResourceDictionary.get("JAUMP_SENOIDAL_DESC");
                break;
        }
    }

    /**
     * Validate this TesteJAUMP (Freqûemcia, Amplitude, Largura)
     * return True if is a valid TesteJAUMP
     */
    public boolean TestIsValid() {
        //Check if measuredValue exist
        if (this.measuredValue1 == 0) {
            //Not exist it, then is a error
            return false;
        }
        //This TesteJAUMP limit value in % (percentrual)
        if (this.unidadeLimites == 0) {
            //This TesteJAUMP has a value greater than reference value
            if (this.measuredValue1 >= this.referenceValue1) {
                //But the measured value are less than limit
                //then this TesteJAUMP is valid
                if (this.percentualError <= this.limiteSuperior) {
                    // This compares the signed percentualError computed in the constructor, so the
                    // result is only as current as that field. Example: reference 60, measured 63
                    // and limiteSuperior 5 gives 5 <= 5, which is valid. A failure sets status to
                    // 0, and this method never sets it back to 1.
                    return true;
                }
                //This TesteJAUMP is not valid
                this.status = 0;
                //Set status description
                //Valor medido ultrapassa o valor limite superior(xx%).
                this.statusDescription = ResourceDictionary.get("JAUMP_TESTVALID_SUPERIOR") + this.limiteSuperior + "%).";
                return false;
            }
            //This TesteJAUMP has a value less than reference value
            //When converting percent to value, this's value may be a negative value, but inside of limit
            //then this TesteJAUMP is valid
            if (Math.abs(this.percentualError) <= this.limiteInferior) {
                // Below the reference, percentualError is negative, so its magnitude is compared
                // with limiteInferior. Measured 57 against 60 gives |-5| = 5.
                return true;
            }
            //This TesteJAUMP is not valid
            this.status = 0;
            //Set status description
            //Valor medido ultrapassa o valor limite inferior(xx% abs)!
            this.statusDescription = ResourceDictionary.get("JAUMP_TESTVALID_INFERIOR") + this.limiteInferior + "%).";
            return false;
        }
        //This TesteJAUMP limit value in unit of international system
        //This TesteJAUMP has a value greater than reference value
        if (this.measuredValue1 >= this.referenceValue1) {
            //But if measured value are less than sum of limits with reference value
            //then this TesteJAUMP is valid
            if (this.measuredValue1 <= this.referenceValue1 + this.limiteSuperior) {
                // With absolute limits, the accepted band is reference + limiteSuperior. For
                // reference 60 and limit 2, anything up to 62 passes.
                return true;
            }
            //This TesteJAUMP is not valid
            this.status = 0;
            //Set status description
            //Valor medido ultrapassa o valor limite superior(xx ABS)!
            this.statusDescription = ResourceDictionary.get("JAUMP_TESTVALID_ENERGIA_SUPERIOR") + (this.referenceValue1 + this.limiteSuperior) + "U).";
            return false;
        }
        //This TesteJAUMP has a value less than reference value
        //and is greater than sub of limits with this reference value
        //then this TesteJAUMP is valid
        if (this.measuredValue1 >= this.referenceValue1 - this.limiteInferior) {
            // The lower bound is reference - limiteInferior. For 60 and 2, values down to 58 pass.
            return true;
        }
        //This TesteJAUMP is not valid
        this.status = 0;
        //Valor medido ultrapassa o valor limite inferior(xx ABS)!
        this.statusDescription = ResourceDictionary.get("JAUMP_TESTVALID_ENERGIA_INFERIOR") + (this.referenceValue1 - this.limiteInferior) + "U).";
        return false;
    }

    /**
     * Valida Sensibility TesteJAUMP
     *
     * @return True if sensibility TesteJAUMP are a valid
     */
    public boolean SensibilityTestIsValid() {
        //This test are correct if measured value are less than limit
        if (this.measuredValue1 > this.referenceValue1) {
            // A measured value equal to the limit passes; only a strictly greater one fails.
            return false;
        }
        return true;
    }

    /**
     * Validate Refratário TesteJAUMP
     *
     * @return 0: Valid test, 1: PPR is more than limit, 2: SRP is more than limit
     */
    public int RefratTestIsValid() {
        //if PRP is more than limit
        if (this.measuredValue1 > this.referenceValue1) {
            // PRP is checked first, so when both PRP and SRP exceed their limits, only 1 is
            // returned.
            return 1;
        }
        //if SRP is more than limit
        if (this.measuredValue2 > this.referenceValue2) {
            return 2;
        }
        return 0;

    }

    /**
     * Mensagem de erro do teste
     *
     * @return Mensagem de erro
     */
    public String TestErrorMessage() {
        // Both strings start empty, so an unhandled tipoDeTeste, including 4, returns "".
        String unitError = "";
        String errorMessage = "";
        switch (this.tipoDeTeste) {
            case 0:
                //Monta a unidade
                if (this.unidadeLimites == 0) {
                    unitError = "%";
                } else {
                    unitError = "PPM";
                }

                errorMessage = ResourceDictionary.get("JAUMP_FREQUENCIA_MSG") + "\n\n"
                        + ResourceDictionary.get("TE_REFERENCIA") + Convert.toString(this.referenceValue1, "0.00") + " PPM\n"
                        + ResourceDictionary.get("TE_DESVIO_MAX_INF") + Convert.toString(this.limiteInferior, "0.00") + " " + unitError + "\n"
                        + ResourceDictionary.get("TE_DESVIO_MAX_SUP") + Convert.toString(this.limiteSuperior, "0.00") + " " + unitError + "\n\n"
                        + ResourceDictionary.get("TE_VALOR_MEDIDO") + Convert.toString(this.measuredValue1, "0.00") + "\n"
                        + ResourceDictionary.get("TE_ERRO_PERCENTUAL") + Convert.toString(Math.abs(this.percentualError), "0.00") + " %\n"
                        + ResourceDictionary.get("TE_ERRO_ABS") + Convert.toString(this.absError, "0.00") + " PPM\n\n"
                        + ResourceDictionary.get("TE_REFAZER_TESTE");

                break;
            case 1:
                //Monta a unidade
                if (this.unidadeLimites == 0) {
                    unitError = "%";
                } else {
                    unitError = "mA";
                }

                errorMessage = ResourceDictionary.get("JAUMP_AMPLITUDE_MSG") + "\n\n"
                        + ResourceDictionary.get("TE_REFERENCIA") + Convert.toString(this.referenceValue1, "0.00") + " mV\n"
                        + ResourceDictionary.get("TE_DESVIO_MAX_INF") + Convert.toString(this.limiteInferior, "0.00") + " " + unitError + "\n"
                        + ResourceDictionary.get("TE_DESVIO_MAX_SUP") + Convert.toString(this.limiteSuperior, "0.00") + " " + unitError + "\n\n"
                        + ResourceDictionary.get("TE_VALOR_MEDIDO") + Convert.toString(this.measuredValue1, "0.00") + "\n"
                        + ResourceDictionary.get("TE_ERRO_PERCENTUAL") + Convert.toString(Math.abs(this.percentualError), "0.00") + " %\n"
                        + ResourceDictionary.get("TE_ERRO_ABS") + Convert.toString(this.absError, "0.00") + " mA\n\n"
                        + ResourceDictionary.get("TE_REFAZER_TESTE");

                break;
            case 2:
                //Monta a unidade
                if (this.unidadeLimites == 0) {
                    unitError = "%";
                } else {
                    unitError = "ms";
                }

                errorMessage = ResourceDictionary.get("JAUMP_LARGURA_MSG") + "\n\n"
                        + ResourceDictionary.get("TE_REFERENCIA") + Convert.toString(this.referenceValue1, "0.00") + " BrPM\n"
                        + ResourceDictionary.get("TE_DESVIO_MAX_INF") + Convert.toString(this.limiteInferior, "0.00") + " " + unitError + "\n"
                        + ResourceDictionary.get("TE_DESVIO_MAX_SUP") + Convert.toString(this.limiteSuperior, "0.00") + " " + unitError + "\n\n"
                        + ResourceDictionary.get("TE_VALOR_MEDIDO") + Convert.toString(this.measuredValue1, "0.00") + "\n"
                        + ResourceDictionary.get("TE_ERRO_PERCENTUAL") + Convert.toString(Math.abs(this.percentualError), "0.00") + " %\n"
                        + ResourceDictionary.get("TE_ERRO_ABS") + Convert.toString(this.absError, "0.00") + " ms\n\n"
                        + ResourceDictionary.get("TE_REFAZER_TESTE");

                break;
            case 3:
                //In this case the error message are speciline
                errorMessage = ResourceDictionary.get("JAUMP_SENSIBILIDADE_MSG") + "\n\n"
                        + ResourceDictionary.get("JAUMP_LIMITE") + Convert.toString(this.referenceValue1, "0.00") + " mV\n"
                        + ResourceDictionary.get("TE_VALOR_MEDIDO") + Convert.toString(this.measuredValue1, "0.00") + " mV\n\n"
                        + ResourceDictionary.get("TE_REFAZER_TESTE");

                break;
            case 4:
                //Error message for this test will be by each case
                break;
        }
        // Refractory messages are built by TestErrorMessage(int) from the code returned by
        // RefratTestIsValid.
        return errorMessage;
    }

    /**
     * Generate message of error of refractory TesteJAUMP
     *
     * @param errorType 1: PRP is more than limit, 2: SRP is more than limit
     */
    public String TestErrorMessage(int errorType) {
        String msg = "";
        switch (this.tipoDeTeste) {
            case 4:
                //PRP out limit
                if (errorType == 1) {
                    // The refractory values are formatted without decimals, unlike the other
                    // messages.
                    msg = ResourceDictionary.get("JAUMP_REFRATARIO__ERROR_MSG_1") + "\n\n"
                            + ResourceDictionary.get("JAUMP_LIMITE") + Convert.toString(this.referenceValue1, "0") + " ms\n"
                            + ResourceDictionary.get("TE_VALOR_MEDIDO") + Convert.toString(this.measuredValue1, "0") + " ms\n\n"
                            + ResourceDictionary.get("TE_REFAZER_TESTE");
                } else {
                    msg = ResourceDictionary.get("JAUMP_REFRATARIO__ERROR_MSG_1") + "\n\n"
                            + ResourceDictionary.get("JAUMP_LIMITE") + Convert.toString(this.referenceValue2, "0") + " ms\n"
                            + ResourceDictionary.get("TE_VALOR_MEDIDO") + Convert.toString(this.measuredValue2, "0") + " ms\n\n"
                            + ResourceDictionary.get("TE_REFAZER_TESTE");
                }
                break;
            default:
        }
        // Any tipoDeTeste other than 4 returns an empty string.
        return msg;
    }

    /***********************************************************************/
    /*
     * MÉTODOS PARA SE USADOS AO ADICIONAR O TESTE JAUMP EM UM CERTIFICADO
     */

    /**
     * Calcula todos os dados estatísticos
     */
    public void GenerateStatistics(Certificate certificate, SystemConfiguration gSystemConfig) {
        // The order is required. The mean needs the sum, the tendency and the spread need the
        // mean, the degrees of freedom need the spread, and the expanded uncertainty needs the
        // factor set inside CalculaGrausDeLiberdadeEfetivos.
        this.CalculaSoma();
        this.CalculaMedia();
        this.CalculaTendencia();
        this.CalculaIncertezaMedida();
        this.CalculaGrausDeLiberdadeEfetivos(certificate, gSystemConfig);
        // fatorAbrangencia is set inside the degrees-of-freedom step, so this line must follow it.
        this.CalculaIncertezaExpandida();

        //Valida (Define o status do teste)
        this.ValidateStatistics();
    }

    /*
     * Calculos estatísticos
     * *****************************************************************************************/
    /**
     * Faz a soma dos valores medidos e salva na propriedade "somaValorMedido"
     */
    private void CalculaSoma() {

        // This adds to the current somaValorMedido instead of resetting it. Running
        // GenerateStatistics twice on one instance therefore doubles the sum.
        for (int i = 0; i < this.measuredValues.size(); i++) {
            this.somaValorMedido += this.measuredValues.get(i);
        }
    }

    /**
     * Calcula a média dos valores medidos e salva na propriedade "mediaValorMedido"
     */
    private void CalculaMedia() {

        // The division is by quantidade, not by the list size. A quantidade of 0 gives NaN or
        // Infinity instead of an exception.
        this.mediaValorMedido = this.somaValorMedido / this.quantidade;
    }

    /**
     * Calcula a Tendência dos valores medidos e salva na propriedade "tendenciaValorMedido"
     */
    private void CalculaTendencia() {
        // The "%" and the letters are stripped before parsing, so "60PPM" becomes 60. Example: a
        // mean of 61.2 against 60 gives a tendency of 1.2.
        this.tendenciaValorMedido = this.mediaValorMedido
                - Convert.toDouble(Regex.replace(this.referenceValue.replace("%", ""), "[A-Za-z]", ""));
    }

    /**
     * Calcula a incerteza da média e salva na propriedade "incertezaPadraoValorMedido"
     */
    private void CalculaIncertezaMedida() {

        double somaDosQuadrados = 0;

        //Sum of subtraction of each measurement with your average
        for (int i = 0; i < this.measuredValues.size(); i++) {
            somaDosQuadrados += Math.pow((this.measuredValues.get(i) - this.mediaValorMedido), 2);
        }

        // This is the sample standard deviation with n - 1. Values 10 and 12 give mean 11, squared
        // deviations summing to 2, and sqrt(2 / 1) ≈ 1.414. A quantidade of 1 divides by zero and
        // yields NaN or Infinity.
        this.incertezaPadraoValorMedido = Math.sqrt(somaDosQuadrados / (this.quantidade - 1));

    }

    /**
     * Calcula os graus de liberdade efetivos e salva na propriedade "grausLiberdade"
     * (percisa de incerteza padrão do analizador e incerteza da resolução)
     * Mas antes chama o método "CalculaIncertezaAnalisador"
     *
     * this.grausLiberdade = Round( ( this.incertezaCombinada ^ 4 ) / ( ((this.incertezaPadraoValorMedido ^ 4) / (this.quantidade -
     * 1)) + ((this.incertezaPadraoAnalisador ^ 4) / (testQuantity do certificado - 1)) ) )
     */
    private void CalculaGrausDeLiberdadeEfetivos(Certificate certificate, SystemConfiguration gSystemConfig) {

        //Calcina a incerteza sa resolução
        double incResolucao = CalculaIncertezaResolucao();
        //Calcula a incerteza do padrão do analizador
        this.incertezaPadraoAnalisador = this.CalculaIncertezaAnalisador(certificate);
        //Calculate de combined uncertainty
        this.incertezaCombinada = Math.sqrt(Math.pow(this.incertezaPadraoValorMedido, 2)
                + Math.pow(this.incertezaPadraoAnalisador, 2)
                + Math.pow(incResolucao, 2));

        //Coeficiente para calculo dos graus de liberdade efetivos
        ArrayList<Certificate> test = certificate.test;
        // The resolution term appears in the combined uncertainty but not in this denominator, so
        // it counts as having infinite degrees of freedom. Only the first certificate entry's
        // testQuantity is used, which means certificate.test must not be empty. Example: uc 0.5,
        // u_m 0.3 with n = 5, u_a 0.35 with testQuantity 10 gives 0.0625 / (0.002025 + 0.001667) ≈
        // 16.9, which rounds to 17.
        double koef = Math.pow(this.incertezaCombinada, 4)
                / (
                Math.pow(this.incertezaPadraoValorMedido, 4) / (this.quantidade - 1)
                        + Math.pow(this.incertezaPadraoAnalisador, 4) / (test.get(0).testQuantity - 1)
        );
        //Monta os graus de liberdade efetivos
        this.grausLiberdade = Math.round(koef);

        //Calcula o fator de abrangencia
        this.CalculaFatorAbrangencia(gSystemConfig);
    }

    /**
     * Retrona a incerteza da resolução do equipamento
     */
    private double CalculaIncertezaResolucao() {
        //get test parameter step
        double resolution = 0;
        // Types 0–2 use a step of 0.1. Types 3 and 4 get a resolution uncertainty of 0.
        switch (this.tipoDeTeste) {
            case 0:
            case 1:
            case 2:
                resolution = 0.1;
                break;
            case 3:
                resolution = 0;
                break;
            case 4:
                resolution = 0;
                break;
        }

        // This treats the resolution as a rectangular distribution of half-width resolution/2. For
        // 0.1 that gives 0.05 / √3 ≈ 0.0289.
        return (resolution / 2) / Math.sqrt(3);
    }

    /**
     * Calcula a incerteza do padrão do analizador
     */
    private double CalculaIncertezaAnalisador(Certificate certificate) {

        double upperLimitInertia = 0;
        double lowerLimitInertia = 0;
        double upperRefValue = 0;
        double lowerReferenceValue = 0;
        double incertezaIntervalo = 0;
        double error = 0;
        ArrayList<Certificate> testCertificate = certificate.test;
        // The statistics reference string is parsed the same way as in CalculaTendencia. It is
        // then compared with == against the certificate points, so only an exact numeric match
        // counts as case 1.
        double referenceValue = Convert
                .toDouble(Regex.replace(this.referenceValue.replace("%", ""), "[A-Za-z]", ""));
        int testType = 0;

        // Every rule below is gated on error and/or upperLimitInertia still being 0, so the first
        // point that qualifies wins. Later entries cannot override an exact match, a bracket, or a
        // closed single-range result.
        for (int i = 0; i < testCertificate.size(); i++) {
            //Interpreta o tipo de teste
            testType = this.FillTestTypeParameterType(testCertificate.get(i).parameterType);
            //1- O ponto de calibração existe no certificado de calibração
            if ((referenceValue == testCertificate.get(i).referenceValue) &&
                    (testType == this.tipoDeTeste)) {
                //Neste caso a incerteza é a metade
                error = testCertificate.get(i).uncertainty / 2;
            }
            //2- O ponto está entre dois pontos consecutivos do certificado de calibração
            else if (
                    (referenceValue < testCertificate.get(i).referenceValue)
                            && ((i - 1) >= 0)
                            && (testType == this.tipoDeTeste)
                            && (upperLimitInertia == 0)
                            && (error == 0)
            ) {
                // A bracket is only taken when both neighbours belong to the same parameterType,
                // so interpolation never crosses into another range.
                if (testCertificate.get(i).parameterType == testCertificate.get((i - 1)).parameterType) {
                    upperLimitInertia = testCertificate.get(i).uncertainty;
                    lowerLimitInertia = testCertificate.get((i - 1)).uncertainty;
                    upperRefValue = testCertificate.get(i).referenceValue;
                    lowerReferenceValue = testCertificate.get((i - 1)).referenceValue;
                }
            }
            //3- Início de uma faixa do tipo de teste
            if (
                         ((i - 1) >= 0)
                         && (error == 0)
                         && (upperLimitInertia == 0)
                         && (testCertificate.get(i).parameterType != testCertificate.get(i - 1).parameterType)
                         && (testType == this.tipoDeTeste)
            ) {
                // This is the first entry of a new parameterType range. Its uncertainty is kept in
                // case the range turns out to be a single point.
                incertezaIntervalo = testCertificate.get(i).uncertainty;
            }
            //4- Fim da faixa: caso onde somente uma faixa se aplica para o teste
            if (
                    ((i + 1) < testCertificate.size())
                            && (error == 0)
                            && (incertezaIntervalo != 0)
                            && (upperLimitInertia == 0)
                            && (testCertificate.get(i).parameterType != testCertificate.get(i + 1).parameterType)
                            && (testType == this.tipoDeTeste)
            ) {
                //Neste caso a incerteza é a metade
                error = incertezaIntervalo / 2;
            }
        }

        //Interpolação linear entre os dois pontos do certificado
        if (error == 0 && upperRefValue != lowerReferenceValue) {
            // This interpolates linearly between the bracketing certificate points and then halves
            // the result. Example: 50 → 0.2 and 100 → 0.4 at reference 60 gives 0.2 + 10 × 0.004 =
            // 0.24, halved to 0.12. If no bracket was found, both reference points are 0, so this
            // is skipped and the result stays 0.
            error = (lowerLimitInertia
                    + ((referenceValue - lowerReferenceValue) * ((upperLimitInertia - lowerLimitInertia) / (upperRefValue - lowerReferenceValue)))
            ) / 2;
        }
        // Case 1 and the single-range case already halved the uncertainty, so every path returns
        // half of a certificate uncertainty.
        return error;
    }

    /**
     * Calcula a incerteza expandida e salva na propriedade "incertezaExpandida"
     */
    private void CalculaIncertezaExpandida() {
        // Example: k = 2.11 and uc = 0.5 give 1.055.
        this.incertezaExpandida = this.fatorAbrangencia * this.incertezaCombinada;
    }

    /**
     * Calcula o fator de abrangencia e salva na propriedade "fatorAbrangencia"
     * Mas percisa da propriedade "grausLiberdade", quei será modificada ao chamar o método
     * "CalculaGrausDeLiberdadeEfetivos"
     */
    private void CalculaFatorAbrangencia(SystemConfiguration gSystemConfig) {

        //Verifica ovalor da porcentagem exata
        if (this.grausLiberdade < 10) {
            // Only grausLiberdade values 0–9 reach these tables. A value of 0 or below matches no
            // case and leaves fatorAbrangencia unchanged, which is 0 on a new statistics instance.
            if (gSystemConfig.ConfidenceInterval == DeviceConstants.CI_68_27) {
                switch ((int) this.grausLiberdade) {
                    case 1:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_1;
                        break;
                    case 2:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_2;
                        break;
                    case 3:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_3;
                        break;
                    case 4:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_4;
                        break;
                    case 5:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_5;
                        break;
                    case 6:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_6;
                        break;
                    case 7:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_7;
                        break;
                    case 8:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_8;
                        break;
                    case 9:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_9;
                        break;
                    case 10:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_10;
                        break;
                    case 11:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_11;
                        break;
                    case 12:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_12;
                        break;
                    case 13:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_13;
                        break;
                    case 14:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_14;
                        break;
                    case 15:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_15;
                        break;
                    case 16:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_16;
                        break;
                    case 17:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_17;
                        break;
                    case 18:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_18;
                        break;
                    case 19:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_19;
                        break;
                    case 20:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_20;
                        break;

                    case 25:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_25;
                        break;
                    case 30:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_30;
                        break;
                    case 35:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_35;
                        break;
                    case 40:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_40;
                        break;
                    case 50:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_50;
                        break;
                    case 60:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_60;
                        break;
                    case 70:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_70;
                        break;
                    case 80:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_80;
                        break;
                    case 90:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_90;
                        break;
                    case 100:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_100;
                        break;
                    case 150:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_150;
                        break;
                    case 200:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_200;
                        break;
                    case 1000:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_1000;
                        break;
                    case 10000:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_10000;
                        break;
                    case 100000:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_100000;
                        break;
                }
            } else if (gSystemConfig.ConfidenceInterval == DeviceConstants.CI_95_00) {
                switch ((int) this.grausLiberdade) {
                    case 1:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_1;
                        break;
                    case 2:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_2;
                        break;
                    case 3:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_3;
                        break;
                    case 4:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_4;
                        break;
                    case 5:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_5;
                        break;
                    case 6:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_6;
                        break;
                    case 7:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_7;
                        break;
                    case 8:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_8;
                        break;
                    case 9:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_9;
                        break;
                    case 10:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_10;
                        break;
                    case 11:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_11;
                        break;
                    case 12:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_12;
                        break;
                    case 13:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_13;
                        break;
                    case 14:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_14;
                        break;
                    case 15:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_15;
                        break;
                    case 16:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_16;
                        break;
                    case 17:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_17;
                        break;
                    case 18:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_18;
                        break;
                    case 19:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_19;
                        break;
                    case 20:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_20;
                        break;

                    case 25:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_25;
                        break;
                    case 30:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_30;
                        break;
                    case 35:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_35;
                        break;
                    case 40:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_40;
                        break;
                    case 50:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_50;
                        break;
                    case 60:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_60;
                        break;
                    case 70:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_70;
                        break;
                    case 80:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_80;
                        break;
                    case 90:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_90;
                        break;
                    case 100:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_100;
                        break;
                    case 150:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_150;
                        break;
                    case 200:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_200;
                        break;
                    case 1000:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_1000;
                        break;
                    case 10000:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_10000;
                        break;
                    case 100000:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_100000;
                        break;
                }
            } else if (gSystemConfig.ConfidenceInterval == DeviceConstants.CI_95_45) {
                switch ((int) this.grausLiberdade) {
                    case 1:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_1;
                        break;
                    case 2:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_2;
                        break;
                    case 3:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_3;
                        break;
                    case 4:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_4;
                        break;
                    case 5:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_5;
                        break;
                    case 6:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_6;
                        break;
                    case 7:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_7;
                        break;
                    case 8:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_8;
                        break;
                    case 9:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_9;
                        break;
                    case 10:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_10;
                        break;
                    case 11:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_11;
                        break;
                    case 12:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_12;
                        break;
                    case 13:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_13;
                        break;
                    case 14:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_14;
                        break;
                    case 15:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_15;
                        break;
                    case 16:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_16;
                        break;
                    case 17:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_17;
                        break;
                    case 18:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_18;
                        break;
                    case 19:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_19;
                        break;
                    case 20:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_20;
                        break;

                    case 25:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_25;
                        break;
                    case 30:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_30;
                        break;
                    case 35:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_35;
                        break;
                    case 40:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_40;
                        break;
                    case 50:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_50;
                        break;
                    case 60:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_60;
                        break;
                    case 70:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_70;
                        break;
                    case 80:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_80;
                        break;
                    case 90:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_90;
                        break;
                    case 100:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_100;
                        break;
                    case 150:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_150;
                        break;
                    case 200:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_200;
                        break;
                    case 1000:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_1000;
                        break;
                    case 10000:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_10000;
                        break;
                    case 100000:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_100000;
                        break;
                }
            } else if (gSystemConfig.ConfidenceInterval == DeviceConstants.CI_99_00) {
                switch ((int) this.grausLiberdade) {
                    case 1:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_1;
                        break;
                    case 2:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_2;
                        break;
                    case 3:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_3;
                        break;
                    case 4:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_4;
                        break;
                    case 5:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_5;
                        break;
                    case 6:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_6;
                        break;
                    case 7:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_7;
                        break;
                    case 8:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_8;
                        break;
                    case 9:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_9;
                        break;
                    case 10:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_10;
                        break;
                    case 11:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_11;
                        break;
                    case 12:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_12;
                        break;
                    case 13:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_13;
                        break;
                    case 14:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_14;
                        break;
                    case 15:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_15;
                        break;
                    case 16:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_16;
                        break;
                    case 17:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_17;
                        break;
                    case 18:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_18;
                        break;
                    case 19:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_19;
                        break;
                    case 20:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_20;
                        break;

                    case 25:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_25;
                        break;
                    case 30:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_30;
                        break;
                    case 35:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_35;
                        break;
                    case 40:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_40;
                        break;
                    case 50:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_50;
                        break;
                    case 60:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_60;
                        break;
                    case 70:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_70;
                        break;
                    case 80:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_80;
                        break;
                    case 90:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_90;
                        break;
                    case 100:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_100;
                        break;
                    case 150:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_150;
                        break;
                    case 200:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_200;
                        break;
                    case 1000:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_1000;
                        break;
                    case 10000:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_10000;
                        break;
                    case 100000:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_100000;
                        break;
                }
            } else if (gSystemConfig.ConfidenceInterval == DeviceConstants.CI_99_73) {
                switch ((int) this.grausLiberdade) {
                    case 1:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_1;
                        break;
                    case 2:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_2;
                        break;
                    case 3:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_3;
                        break;
                    case 4:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_4;
                        break;
                    case 5:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_5;
                        break;
                    case 6:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_6;
                        break;
                    case 7:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_7;
                        break;
                    case 8:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_8;
                        break;
                    case 9:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_9;
                        break;
                    case 10:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_10;
                        break;
                    case 11:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_11;
                        break;
                    case 12:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_12;
                        break;
                    case 13:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_13;
                        break;
                    case 14:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_14;
                        break;
                    case 15:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_15;
                        break;
                    case 16:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_16;
                        break;
                    case 17:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_17;
                        break;
                    case 18:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_18;
                        break;
                    case 19:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_19;
                        break;
                    case 20:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_20;
                        break;

                    case 25:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_25;
                        break;
                    case 30:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_30;
                        break;
                    case 35:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_35;
                        break;
                    case 40:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_40;
                        break;
                    case 50:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_50;
                        break;
                    case 60:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_60;
                        break;
                    case 70:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_70;
                        break;
                    case 80:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_80;
                        break;
                    case 90:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_90;
                        break;
                    case 100:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_100;
                        break;
                    case 150:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_150;
                        break;
                    case 200:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_200;
                        break;
                    case 1000:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_1000;
                        break;
                    case 10000:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_10000;
                        break;
                    case 100000:
                        this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_100000;
                        break;
                }
            }
        }
        //Verifica a porcentagem de destribuição normal
        else if (gSystemConfig.ConfidenceInterval == DeviceConstants.CI_68_27) {
            this.fatorAbrangencia = 1;
        } else if (gSystemConfig.ConfidenceInterval == DeviceConstants.CI_95_00) {
            this.fatorAbrangencia = 1.960;
        } else if (gSystemConfig.ConfidenceInterval == DeviceConstants.CI_95_45) {
            this.fatorAbrangencia = 2;
        } else if (gSystemConfig.ConfidenceInterval == DeviceConstants.CI_99_00) {
            this.fatorAbrangencia = 2.576;
        } else if (gSystemConfig.ConfidenceInterval == DeviceConstants.CI_99_73) {
            this.fatorAbrangencia = 3;
        }
    }

    /**
     * Valida as estatísticas do teste e define a propriedade "status"
     * (1: dentro do limite, 0: fora do limite), comparando a tendência
     * somada à incerteza expandida com o limite permitido
     */
    public void ValidateStatistics() {
        //Define "enable"
        this.status = 1;

        //Valor de referência numérico, usado para converter o desvio em %
        double referenceValue = Convert.toDouble(Regex.replace(this.referenceValue.replace("%", ""), "[A-Za-z]", ""));

        //Tendencia menos a incerteza é menor que zero
        if (this.tendenciaValorMedido - this.incertezaExpandida < 0) {
            //Se limite em %
            if (this.unidadeLimites == 0) {
                //Verifica se o valor esta dentro do limite
                if (this.limiteInferior < ((this.tendenciaValorMedido - this.incertezaExpandida)
                        * -1 * 100 / referenceValue)) {
                    //Fora do limite
                    this.status = 0;
                }
                if (this.limiteSuperior < ((this.tendenciaValorMedido + this.incertezaExpandida)
                        * 100 / referenceValue)) {
                    this.status = 0;
                }
            }
            //Limite na unidade do sistema internacional
            else {
                //Verifica se o valor esta dentro do limite
                if (this.limiteInferior < ((this.tendenciaValorMedido - this.incertezaExpandida) * -1)) {
                    //Fora do limite
                    this.status = 0;
                }
                if (this.limiteSuperior < (this.tendenciaValorMedido + this.incertezaExpandida)) {
                    this.status = 0;
                }
            }

        } else {
            //Tendencia mais a incerteza é menor que zero
            if (this.tendenciaValorMedido + this.incertezaExpandida < 0) {
                //Se limite em %
                if (this.unidadeLimites == 0) {
                    //Verifica se o valor esta dentro do limite
                    if (this.limiteInferior < ((this.tendenciaValorMedido + this.incertezaExpandida)
                            * -1 * 100 / referenceValue)) {
                        //Fora do limite
                        this.status = 0;
                    }
                }
                //Limite na unidade do sistema internacional
                else {
                    //Verifica se o valor esta dentro do limite
                    if (this.limiteInferior < ((this.tendenciaValorMedido + this.incertezaExpandida) * -1)) {
                        //Fora do limite
                        this.status = 0;
                    }
                }
            } else {
                //Tendencia mais a incerteza é maior que zero
                if (this.tendenciaValorMedido + this.incertezaExpandida > 0) {
                    //Se limite em %
                    if (this.unidadeLimites == 0) {
                        //Verifica se o valor esta dentro do limite
                        if (this.limiteSuperior < ((this.tendenciaValorMedido + this.incertezaExpandida)
                                * 100 / referenceValue)) {
                            //Fora do limite
                            this.status = 0;
                        }
                    }
                    //Limite na unidade do sistema internacional
                    else {
                        //Verifica se o valor esta dentro do limite
                        if (this.limiteSuperior < (this.tendenciaValorMedido + this.incertezaExpandida)) {
                            //Fora do limite
                            this.status = 0;
                        }
                    }
                } else {
                    //Tendencia menos a incerteza é maior que zero
                    if (this.tendenciaValorMedido - this.incertezaExpandida > 0) {
                        //Se limite em %
                        if (this.unidadeLimites == 0) {
                            //Verifica se o valor esta dentro do limite
                            if (this.limiteInferior < ((this.tendenciaValorMedido + this.incertezaExpandida)
                                    * 100 / referenceValue)) {
                                //Fora do limite
                                this.status = 0;
                            }
                        }
                        //Limite na unidade do sistema internacional
                        else {
                            //Verifica se o valor esta dentro do limite
                            if (this.limiteInferior < (this.tendenciaValorMedido - this.incertezaExpandida)) {
                                //Fora do limite
                                this.status = 0;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A partir do Test Parameter Type retorna o tipo de test relacionado
     *
     * @return Tipo do teste
     */
    private int FillTestTypeParameterType(int parameterType) {
        // Any parameterType other than 5, 6 or 7 maps to 0, the same as frequency. Such
        // certificate entries therefore count as frequency points in CalculaIncertezaAnalisador.
        int testType = 0;
        //Frequency
        if (parameterType == 5) {
            testType = 0;
        }
        //Amplitude
        if (parameterType == 6) {
            testType = 1;
        }
        //Width
        if (parameterType == 7) {
            testType = 2;
        }

        return testType;
    }

    private void GetSystemConfig() {
    }
    /*****************************************************************************************/

    private void SetLanguageDictionary() {
    }
}

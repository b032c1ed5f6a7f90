/*
 * Represents one meter test of voltage, current or resistance (type codes 0, 1 and 2) and judges
 * it against lower and upper deviation limits, given either in percent or in the measured unit. In
 * single-reading mode, the first two constructors compute the absolute and percent error at once;
 * TestIsValid then gives the verdict and TestErrorMessage describes a failure. In multi-reading
 * mode, the third constructor sets the reference, and callers fill measuredValues and quantidade.
 * GenerateStatistics then runs a fixed chain of private steps that builds the mean, tendency,
 * spread, and combined and expanded uncertainty. That chain takes the analyser uncertainty from a
 * Certificate and the coverage factor from SystemConfiguration. All steps share the public fields,
 * so each step reads what the step before it wrote.
 */
package br.ind.neos.sun.devices.mmd;

import br.ind.neos.sun.devices.Certificate;
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DeviceConstants;
import br.ind.neos.sun.devices.SystemConfiguration;

import java.util.ArrayList;

/**
 * All state is held in public mutable fields that the methods both read and write, so any value a
 * caller sets between calls (for example quantidade or measuredValues) feeds every later
 * computation.
 */
public class TesteMMD
{
    /**
     * Key passed to the first constructor; the second constructor sets -1 and the third leaves it
     * 0.
     */
    public int id;
    public int testNumber;
    /**
     * 0, 1 and 2 select the voltage, current and resistance paths in every switch; any other value
     * matches no case, so the descriptions stay null and TestIsValid returns false.
     */
    public int testType;
    public String testTypeDesc;
    public String dateTime;
    /**
     * Maximum deviation allowed above the reference, compared as a positive magnitude; its unit is
     * chosen by unidadeLimites.
     */
    public double limiteSuperior;
    /**
     * Maximum deviation allowed below the reference, also compared as a positive magnitude, so a
     * reading under the reference has its negative error flipped before the comparison.
     */
    public double limiteInferior;
    /**
     * 0 means both limits are percentages of the reference; any other value means they are in the
     * measured unit.
     */
    public int unidadeLimites;
    public String descUnidadeLimites;
    /**
     * Outcome flag where 0 marks a failure; Value_TestIsValid only ever sets it to 0, while
     * ValidateStatistics first resets it to 1 and then may lower it.
     */
    public int status;
    public String statusDescription;
    /**
     * Single reading used by TestIsValid; the statistics path works on measuredValues instead.
     */
    public double measuredNumberValue;
    /**
     * Numeric reference for the statistics path, filled only by SetReferenceValue; the first two
     * constructors leave it 0.
     */
    public double referenceNumberValue;
    public String referenceValue;
    public String measuredValue;
    /**
     * Measured minus reference in the quantity's unit, so it is negative when the reading is low.
     */
    public double absError;
    public double percentualError;
    /**
     * References by type; the single-reading builders zero the two that do not match testType, so
     * at most one of the three is nonzero there.
     */
    public double tensao;
    public double corrente;
    public double resistencia;
    /**
     * Sample count n, used as a divisor by the statistics steps; it is not taken from
     * measuredValues, so it must match the list size before GenerateStatistics runs.
     */
    public int quantidade;
    /**
     * Readings for the statistics path; only the third constructor creates the list, and with the
     * other constructors it stays null, so CalculaSoma would throw NullPointerException.
     */
    public ArrayList<Double> measuredValues;
    public double somaValorMedido;
    public double mediaValorMedido;
    /**
     * Mean minus reference: positive when the readings sit above the reference on average.
     */
    public double tendenciaValorMedido;
    /**
     * Holds the square root of the sum of squared deviations divided by n - 1, that is, the sample
     * standard deviation.
     */
    public double variancia;
    public double desvioPadrao;
    public double incertezaPadraoValorMedido;
    public double incertezaPadraoAnalisador;
    /**
     * Effective degrees of freedom, rounded to a whole number but stored as a double.
     */
    public double grausLiberdade;
    /**
     * Coverage factor k; it keeps its previous value (0 from the third constructor) when no table
     * entry or confidence level matches.
     */
    public double fatorAbrangencia;
    public double incertezaCombinada;
    public double incertezaExpandida;
    public int testGroup;
    
    
    
    
    /**
     * Leaves every field at its Java default: numbers 0, and strings and measuredValues null.
     */
    public TesteMMD() {}
    /**
     * Builds a single-reading test from values already known, including a stored status; of the
     * three reference arguments, only the one matching the type is used.
     */
    public TesteMMD(int primaryKey,int num, String date_time, int type, double limiteSupMaxDesvio, double limiteInfMaxDesvio, int unidadeMaxDesvio, int status_result, String desc_status_result, String referenceValueStr, String measuredValueStr,double valorMedido, double valorTensao, double valorCorrente, double valorResistencia)
    {
        this.id = primaryKey;
        this.testNumber = num;
        this.testType = type;
        // testType must be assigned before this call because FillTestTypeDesc switches on it.
        FillTestTypeDesc();
        this.dateTime = date_time;
        this.limiteInferior = limiteInfMaxDesvio;
        this.limiteSuperior = limiteSupMaxDesvio;
        this.unidadeLimites = unidadeMaxDesvio;
        // Needs both unidadeLimites and testType to be set already, since it reads both.
        FillDescUnidadeLimites();
        this.status = status_result;
        this.statusDescription = desc_status_result;
        // An unknown type skips every builder, so the errors, display strings and references stay
        // at their defaults.
        switch (testType)
        {
            case 0: //TENSAO
                CriaTesteTensao(valorMedido, valorTensao);
                break;
            case 1: //CORRENTE
                CriaTesteCorrente(valorMedido, valorCorrente);
                break;
            case 2: //RESISTENCIA
                CriaTesteResistencia(valorMedido, valorResistencia);
                break;
        }
    }
    /**
     * Builds a new single-reading test that has not been judged yet: id -1 and status 1 until
     * TestIsValid runs. The double parameter referenceValue shadows the String field of the same
     * name, which is why the field is written through this.
     */
    public TesteMMD(int testNumber, int testType, String valueRef, String dateTime, double limiteSuperior, double limiteInferior, int unidadeLimite, double measuredValue, double referenceValue)
    {
        this.id = -1;
        this.testNumber = testNumber;
        // The builder below overwrites this with the formatted reference for types 0 to 2, so
        // valueRef remains only for other types.
        this.referenceValue = valueRef;
        this.testType = testType;
        FillTestTypeDesc();
        this.dateTime = dateTime;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = unidadeLimite;
        FillDescUnidadeLimites();
        this.status = 1; //Default
        this.statusDescription = ""; //Default
        switch (testType)
        {
            case 0: //TENSAO
                CriaTesteTensao(measuredValue, referenceValue);
                break;
            case 1: //CORRENTE
                CriaTesteCorrente(measuredValue, referenceValue);
                break;
            case 2: //RESISTENCIA
                CriaTesteResistencia(measuredValue, referenceValue);
                break;
        }
    }
    
    /**
     * Prepares a multi-reading test: it stores references for all three types, lets
     * SetReferenceValue pick the one for testNumeric, and expects readings to be added to
     * measuredValues later. testTypeDesc and descUnidadeLimites are not filled by this
     * constructor.
     */
    public TesteMMD(int testNumeric, double limiteSup, double limiteInf, int unidadeMaxDesv, double v_ref, double a_ref, double r_ref)
    {
        this.measuredValues = new ArrayList<>();
        this.testType = testNumeric;
        this.tensao = v_ref;
        this.corrente = a_ref;
        this.resistencia = r_ref;
        this.limiteSuperior = limiteSup;
        this.limiteInferior = limiteInf;
        this.unidadeLimites = unidadeMaxDesv;
        // The accumulators start at zero because CalculaSoma adds onto somaValorMedido instead of
        // assigning it.
        this.quantidade = 0;
        this.somaValorMedido = 0;
        this.mediaValorMedido = 0;
        this.tendenciaValorMedido = 0;
        this.desvioPadrao = 0;
        this.incertezaPadraoValorMedido = 0;
        this.fatorAbrangencia = 0;
        // Must run last, after tensao, corrente, resistencia and testType are set, because it
        // copies one of them into referenceNumberValue.
        SetReferenceValue();
    }
    /**
     * The error is measured minus reference, in volts; the percent error divides it by the
     * reference. Example: measured 231 and reference 220 give an absError of 11 and a
     * percentualError of 5.0. A zero reference makes the double division yield infinity or NaN
     * instead of throwing.
     */
    private void CriaTesteTensao(double valorMedido, double valorTensao)
    {
        this.absError = (valorMedido - valorTensao);
        this.percentualError = this.absError * 100 / valorTensao;
        this.measuredNumberValue = valorMedido;
        // The measured text keeps one decimal through the pattern 0.0, while the reference text
        // goes through Convert.toInt32; both get the V suffix.
        this.measuredValue = Convert.toString(measuredNumberValue, "0.0") + " V";
        this.referenceValue = Convert.toInt32(valorTensao) + " V";
        // Only the voltage reference is kept; the other two are zeroed so that no value from an
        // earlier call remains.
        this.tensao = valorTensao;
        this.corrente = 0;
        this.resistencia = 0;
    }
    /**
     * Same computation as the voltage builder, in amperes with the A suffix, keeping only
     * corrente.
     */
    private void CriaTesteCorrente(double valorMedido, double valorCorrente)
    {
        this.absError = (valorMedido - valorCorrente);
        this.percentualError = this.absError * 100 / valorCorrente;
        this.measuredNumberValue = valorMedido;
        this.measuredValue = Convert.toString(measuredNumberValue, "0.0") + " A";
        this.referenceValue = Convert.toInt32(valorCorrente) + " A";
        this.tensao = 0;
        this.corrente = valorCorrente;
        this.resistencia = 0;
    }
    private void CriaTesteResistencia(double valorMedido, double valorResistencia)
    {
        this.absError = (valorMedido - valorResistencia);
        this.percentualError = this.absError * 100 / valorResistencia;
        this.measuredNumberValue = valorMedido;
        this.measuredValue = Convert.toString(measuredNumberValue, "0.0") + " \u03a9";
        this.referenceValue = Convert.toInt32(valorResistencia) + " \u03a9";
        this.tensao = 0;
        this.corrente = 0;
        this.resistencia = valorResistencia;
    }
    /**
     * Leaves testTypeDesc unchanged (null after construction) for types outside 0 to 2.
     */
    private void FillTestTypeDesc()
    {
        switch (testType)
        {
            case 0:
                testTypeDesc = "Tensão";
                break;
            case 1:
                testTypeDesc = "Corrente";
                break;
            case 2:
                testTypeDesc = "Resistência";
                break;
        }
    }
    /**
     * Builds the unit label that TestErrorMessage appends to the limits: % for percent limits,
     * otherwise the symbol of the measured quantity.
     */
    private void FillDescUnidadeLimites()
    {
        if(unidadeLimites == 0)//Percentual
        {
            descUnidadeLimites = "%";
        }
        else        
        {
            switch (testType)
            {
                case 0:
                    descUnidadeLimites = "V";
                    break;
                case 1:
                    descUnidadeLimites = "A";
                    break;
                case 2:
                    descUnidadeLimites = "\u03a9";
                    break;
            }
        }
        
    }
    /**
     * Judges the single reading against the reference of its own type; on failure,
     * Value_TestIsValid also writes status and statusDescription, so the call has side effects as
     * well as a result.
     */
    public boolean TestIsValid()
    {
        switch (testType)
        {
            case 0:
                return Value_TestIsValid(tensao, measuredNumberValue);
            case 1:
                return Value_TestIsValid(corrente, measuredNumberValue);
            case 2:
                return Value_TestIsValid(resistencia,measuredNumberValue);
            default:
                return false;
        }
    }
    /**
     * Chooses the side by comparing the reading with the reference, then checks only that side's
     * limit. A reading equal to the reference takes the upper branch and, with zero error, passes
     * for any limiteSuperior of 0 or more.
     */
    private boolean Value_TestIsValid(double valueRef, double valueMeasured)
    {
        if (unidadeLimites == 0) //Percentual
        {
            // Percent mode judges by the percentualError stored by the constructor; the two
            // arguments only decide the side. Example: reference 100 and reading 103 give 3 %,
            // which passes when limiteSuperior is 5.
            if (valueMeasured >= valueRef)
            {
                if (this.percentualError <= this.limiteSuperior)//Passou Percentual Positivo = Valor medido acima do esperado
                    return true;
                else
                {//Reprovado - Percentual acima do esperado
                    this.status = 0;
                    this.statusDescription = "Valor medido maior que o limite superior (" + this.limiteSuperior + "%).";
                    return false;
                }
            }
            else
            {
                // percentualError is negative here, so its sign is flipped before it is compared
                // with the positive lower limit. Example: reading 96 on a reference of 100 gives
                // -4, flipped to 4, which passes when limiteInferior is at least 4.
                if ((this.percentualError * -1) <= this.limiteInferior)//Passou Percentual Negativo = Valor medido abaixo do esperado
                    return true;
                else
                {//Reprovado - Percentual abaixo do esperado
                    this.status = 0;
                    this.statusDescription = "Valor medido menor que o limite inferior (" + this.limiteInferior + "%).";
                    return false;
                }
            }
        }
        else //Unidade dos valores
        {
            if (valueMeasured >= valueRef)
            {
                // Absolute mode works on the values themselves. Example: reference 10 with
                // limiteSuperior 0.5 accepts readings up to 10.5.
                if (valueMeasured <= (valueRef + this.limiteSuperior))//Passou - Valor medido acima do esperado
                    return true;
                else
                {//Reprovado - Valor acima do limite absoluto
                    this.status = 0;
                    this.statusDescription = "Valor medido maior que o limite superior (" + this.limiteSuperior + " abs).";
                    return false;
                }
            }
            else
            {
                // Example: reference 10 with limiteInferior 0.3 accepts readings down to 9.7.
                if (valueMeasured >= (valueRef - this.limiteInferior))//Passou - Valor medido abaixo do esperado
                    return true;
                else
                {//Reprovado - Valor abaixo do limite absoluto
                    this.status = 0;
                    this.statusDescription = "Valor medido menor que o limite inferior (" + this.limiteInferior + " abs).";
                    return false;
                }

            }
        }
    }
     /**
      * Builds the text shown when a test fails, ending in a question asking whether to redo the
      * test. The percent error is printed as a magnitude with two decimals, while the absolute
      * error keeps its sign; the limits carry descUnidadeLimites as their unit.
      */
     public String TestErrorMessage()
    {
        switch (testType)
        {
                case 0:
                    return "A tensão está fora dos limites esperados:\n\n" +
                           "Referência: " + this.tensao + " V\n" +
                           "Desvio máximo inferior: " + this.limiteInferior + this.descUnidadeLimites + "\n" +
                           "Desvio máximo superior: " + this.limiteSuperior + this.descUnidadeLimites + "\n\n" +
                           "Valor medido: " + this.measuredValue + "\n" +
                           "Erro percentual: " + Convert.toString(Math.abs(this.percentualError),"0.00") + " %\n" +
                           "Erro absoluto: " + this.absError + " V\n\n" +
                           "Deseja refazer este teste?";
                case 1:
                    return "A corrente está fora dos limites esperados:\n\n" +
                           "Referência: " + this.corrente + " A\n" +
                           "Desvio máximo inferior: " + this.limiteInferior + this.descUnidadeLimites + "\n" +
                           "Desvio máximo superior: " + this.limiteSuperior + this.descUnidadeLimites + "\n\n" +
                           "Valor medido: " + this.measuredValue + "\n" +
                           "Erro percentual: " + Convert.toString(Math.abs(this.percentualError),"0.00") + " %\n" +
                           "Erro absoluto: " + this.absError + " A\n\n" +
                           "Deseja refazer este teste?";
                case 2:
                    return "A tensão está fora dos limites esperados:\n\n" +
                           "Referência: " + this.resistencia + " \u03a9\n" +
                           "Desvio máximo inferior: " + this.limiteInferior + this.descUnidadeLimites + "\n" +
                           "Desvio máximo superior: " + this.limiteSuperior + this.descUnidadeLimites + "\n\n" +
                           "Valor medido: " + this.measuredValue + "\n" +
                           "Erro percentual: " + Convert.toString(Math.abs(this.percentualError),"0.00") + " %\n" +
                           "Erro absoluto: " + this.absError + " \u03a9\n\n" +
                           "Deseja refazer este teste?";
        }
        // Reached only for types outside 0 to 2, which get an empty message.
        return "";
    }
    /**
     * Runs the uncertainty chain in a fixed order; each step reads fields the one before it wrote,
     * so reordering the calls breaks the results. SetReferenceValue must have run first (the third
     * constructor does this), and measuredValues and quantidade must be filled. somaValorMedido is
     * added to rather than reset, so a second call on the same object counts the readings twice.
     */
    public void GenerateStatistics(Certificate calibrationInfo,SystemConfiguration sysConfig)
    {

        CalculaSoma();
        CalculaMedia();
        CalculaTendencia();
        CalculaVariancia();
        CalculaIncertezaPadraoMedida();
        // Besides the degrees of freedom, this step sets the analyser uncertainty, the combined
        // uncertainty and the coverage factor, all of which CalculaIncertezaExpandida needs next.
        CalculaGrausDeLiberdadeEfetivos(calibrationInfo,sysConfig);
        CalculaIncertezaExpandida();
        ValidateStatistics();
        
    }
    /**
     * Adds every reading onto the current somaValorMedido, which therefore must start at 0.
     */
    private void CalculaSoma()
    {
        
        for (int i = 0; i < this.measuredValues.size(); i++)
        {
            this.somaValorMedido += this.measuredValues.get(i);
        }

    }
    private void CalculaMedia()
    {
        // Divides by quantidade, not by the list size. Example: readings 10.1, 10.3 and 10.2 with
        // quantidade 3 sum to 30.6 and give 10.2. A quantidade of 0 yields infinity or NaN,
        // because the division is done in doubles.
        this.mediaValorMedido = this.somaValorMedido / this.quantidade;
        
        
    }
    private void CalculaTendencia()
    {
        // Needs referenceNumberValue from SetReferenceValue. Example: mean 10.2 against reference
        // 10 gives a tendency of +0.2.
        this.tendenciaValorMedido = this.mediaValorMedido - this.referenceNumberValue;
        
        
    }
    private void CalculaVariancia()
    {
        // Squared deviations are taken from mediaValorMedido, so CalculaMedia must have run first.
        double somaQuadrados=0;
        for(int i=0;i<this.measuredValues.size();i++)
        {
            somaQuadrados += Math.pow((this.measuredValues.get(i) - this.mediaValorMedido), 2);
        }
        // Divides by n - 1 and takes the root. Example: readings 10.1, 10.3 and 10.2 have squared
        // deviations 0.01, 0.01 and 0, summing to 0.02; 0.02 / 2 = 0.01, and its root is 0.1. With
        // quantidade 1 the divisor is 0 and the result is NaN or infinity.
        this.variancia = Math.sqrt(somaQuadrados/(this.quantidade-1));

        
    }
    private void CalculaIncertezaPadraoMedida()
    {
        // Standard uncertainty of the mean, computed as s / sqrt(n). Example: 0.1 / sqrt(3) is
        // about 0.0577.
        this.incertezaPadraoValorMedido = this.variancia / Math.sqrt(this.quantidade);
        
    }
    private void CalculaGrausDeLiberdadeEfetivos(Certificate calibrationInfo, SystemConfiguration sysConfig)
    {
        // Looks up the analyser uncertainty for referenceNumberValue in the certificate rows.
        this.incertezaPadraoAnalisador = CalculaIncertezaAnalisador(calibrationInfo);                        
        // Root sum of squares of the two standard uncertainties. Example: 0.0577 and 0.1 combine
        // to about 0.1155.
        this.incertezaCombinada = Math.sqrt(Math.pow(this.incertezaPadraoValorMedido, 2) + Math.pow(this.incertezaPadraoAnalisador, 2));
        // Welch-Satterthwaite formula: uc^4 divided by the sum of each uncertainty^4 over its own
        // degrees of freedom, which are n - 1 for the readings and testQuantity - 1 from the first
        // certificate row for the analyser. Example: both uncertainties 0.1, n = 5 and
        // testQuantity 11 give 0.0004 / (0.000025 + 0.00001), about 11.4. An empty certificate
        // list makes get(0) throw.
        this.grausLiberdade = Math.pow(this.incertezaCombinada, 4) / (Math.pow(this.incertezaPadraoValorMedido, 4) / (this.quantidade - 1) + Math.pow(this.incertezaPadraoAnalisador, 4) / (calibrationInfo.test.get(0).testQuantity - 1));
        // Math.round returns a long, so 11.4 becomes 11 and 11.5 becomes 12; NaN rounds to 0,
        // which matches no table entry.
        this.grausLiberdade = Math.round(this.grausLiberdade);
        // Must follow the rounding, because the factor is selected by the whole-number degrees.
        CalculaFatorAbrangencia(sysConfig);
        
    }
    private void CalculaIncertezaExpandida()
    {
        // Example: k = 1.96 and uc = 0.1155 give U of about 0.226.
        this.incertezaExpandida = this.fatorAbrangencia * this.incertezaCombinada;
        
    }
    /**
     * Chooses k from the configured confidence level. Below 10 degrees, it reads the Student t
     * constant in DeviceConstants for that level and the degrees cast to int; at 10 or more, it
     * uses a fixed normal-distribution value. A ConfidenceInterval that matches none of the five
     * level constants, or degrees with no case, leave fatorAbrangencia unchanged.
     */
    private void CalculaFatorAbrangencia(SystemConfiguration sysConfig)
    {
        if(this.grausLiberdade < 10)
        {
            // Each branch compares ConfidenceInterval with one level constant, then selects that
            // level's t constant by the degrees of freedom.
            if(sysConfig.ConfidenceInterval == DeviceConstants.CI_68_27)
            {
                switch ((int)this.grausLiberdade) 
                {
                    case 1: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_1;
                        break;
                    case 2: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_2;
                        break;
                    case 3: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_3;
                        break;
                    case 4: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_4;
                        break;
                    case 5: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_5;
                        break;
                    case 6: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_6;
                        break;
                    case 7: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_7;
                        break;
                    case 8: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_8;
                        break;
                    case 9: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_9;
                        break;
                    case 10: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_10;
                        break;
                    case 11: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_11;
                        break;
                    case 12: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_12;
                        break;
                    case 13: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_13;
                        break;
                    case 14: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_14;
                        break;
                    case 15: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_15;
                        break;
                    case 16: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_16;
                        break;
                    case 17: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_17;
                        break;
                    case 18: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_18;
                        break;
                    case 19: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_19;
                        break;
                    case 20: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_20;
                        break;
                    case 25: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_25;
                        break;
                    case 30: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_30;
                        break;
                    case 35: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_35;
                        break;
                    case 40: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_40;
                        break;
                    case 50: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_50;
                        break;
                    case 60: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_60;
                        break;
                    case 70: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_70;
                        break;
                    case 80: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_80;
                        break;
                    case 90: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_90;
                        break;
                    case 100: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_100;
                        break;
                    case 150: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_150;
                        break;
                    case 200: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_200;
                        break;
                    case 1000: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_1000;
                        break;
                    case 10000: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_10000;
                        break;
                    case 100000: this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_100000;
                        break;
                }
            }
            else if(sysConfig.ConfidenceInterval == DeviceConstants.CI_95_00)
            {
                switch ((int)this.grausLiberdade) 
                {
                    case 1: this.fatorAbrangencia = DeviceConstants.T_Stu_95_1;
                        break;
                    case 2: this.fatorAbrangencia = DeviceConstants.T_Stu_95_2;
                        break;
                    case 3: this.fatorAbrangencia = DeviceConstants.T_Stu_95_3;
                        break;
                    case 4: this.fatorAbrangencia = DeviceConstants.T_Stu_95_4;
                        break;
                    case 5: this.fatorAbrangencia = DeviceConstants.T_Stu_95_5;
                        break;
                    case 6: this.fatorAbrangencia = DeviceConstants.T_Stu_95_6;
                        break;
                    case 7: this.fatorAbrangencia = DeviceConstants.T_Stu_95_7;
                        break;
                    case 8: this.fatorAbrangencia = DeviceConstants.T_Stu_95_8;
                        break;
                    case 9: this.fatorAbrangencia = DeviceConstants.T_Stu_95_9;
                        break;
                    case 10: this.fatorAbrangencia = DeviceConstants.T_Stu_95_10;
                        break;
                    case 11: this.fatorAbrangencia = DeviceConstants.T_Stu_95_11;
                        break;
                    case 12: this.fatorAbrangencia = DeviceConstants.T_Stu_95_12;
                        break;
                    case 13: this.fatorAbrangencia = DeviceConstants.T_Stu_95_13;
                        break;
                    case 14: this.fatorAbrangencia = DeviceConstants.T_Stu_95_14;
                        break;
                    case 15: this.fatorAbrangencia = DeviceConstants.T_Stu_95_15;
                        break;
                    case 16: this.fatorAbrangencia = DeviceConstants.T_Stu_95_16;
                        break;
                    case 17: this.fatorAbrangencia = DeviceConstants.T_Stu_95_17;
                        break;
                    case 18: this.fatorAbrangencia = DeviceConstants.T_Stu_95_18;
                        break;
                    case 19: this.fatorAbrangencia = DeviceConstants.T_Stu_95_19;
                        break;
                    case 20: this.fatorAbrangencia = DeviceConstants.T_Stu_95_20;
                        break;
                    case 25: this.fatorAbrangencia = DeviceConstants.T_Stu_95_25;
                        break;
                    case 30: this.fatorAbrangencia = DeviceConstants.T_Stu_95_30;
                        break;
                    case 35: this.fatorAbrangencia = DeviceConstants.T_Stu_95_35;
                        break;
                    case 40: this.fatorAbrangencia = DeviceConstants.T_Stu_95_40;
                        break;
                    case 50: this.fatorAbrangencia = DeviceConstants.T_Stu_95_50;
                        break;
                    case 60: this.fatorAbrangencia = DeviceConstants.T_Stu_95_60;
                        break;
                    case 70: this.fatorAbrangencia = DeviceConstants.T_Stu_95_70;
                        break;
                    case 80: this.fatorAbrangencia = DeviceConstants.T_Stu_95_80;
                        break;
                    case 90: this.fatorAbrangencia = DeviceConstants.T_Stu_95_90;
                        break;
                    case 100: this.fatorAbrangencia = DeviceConstants.T_Stu_95_100;
                        break;
                    case 150: this.fatorAbrangencia = DeviceConstants.T_Stu_95_150;
                        break;
                    case 200: this.fatorAbrangencia = DeviceConstants.T_Stu_95_200;
                        break;
                    case 1000: this.fatorAbrangencia = DeviceConstants.T_Stu_95_1000;
                        break;
                    case 10000: this.fatorAbrangencia = DeviceConstants.T_Stu_95_10000;
                        break;
                    case 100000: this.fatorAbrangencia = DeviceConstants.T_Stu_95_100000;
                        break;
                }
            }
            else if(sysConfig.ConfidenceInterval == DeviceConstants.CI_95_45)
            {
                switch ((int)this.grausLiberdade) 
                {
                    case 1: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_1;
                        break;
                    case 2: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_2;
                        break;
                    case 3: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_3;
                        break;
                    case 4: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_4;
                        break;
                    case 5: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_5;
                        break;
                    case 6: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_6;
                        break;
                    case 7: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_7;
                        break;
                    case 8: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_8;
                        break;
                    case 9: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_9;
                        break;
                    case 10: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_10;
                        break;
                    case 11: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_11;
                        break;
                    case 12: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_12;
                        break;
                    case 13: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_13;
                        break;
                    case 14: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_14;
                        break;
                    case 15: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_15;
                        break;
                    case 16: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_16;
                        break;
                    case 17: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_17;
                        break;
                    case 18: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_18;
                        break;
                    case 19: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_19;
                        break;
                    case 20: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_20;
                        break;
                    case 25: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_25;
                        break;
                    case 30: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_30;
                        break;
                    case 35: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_35;
                        break;
                    case 40: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_40;
                        break;
                    case 50: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_50;
                        break;
                    case 60: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_60;
                        break;
                    case 70: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_70;
                        break;
                    case 80: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_80;
                        break;
                    case 90: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_90;
                        break;
                    case 100: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_100;
                        break;
                    case 150: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_150;
                        break;
                    case 200: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_200;
                        break;
                    case 1000: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_1000;
                        break;
                    case 10000: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_10000;
                        break;
                    case 100000: this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_100000;
                        break;
                }
            }
            else if(sysConfig.ConfidenceInterval == DeviceConstants.CI_99_00)
            {
                switch ((int)this.grausLiberdade) 
                {
                    case 1: this.fatorAbrangencia = DeviceConstants.T_Stu_99_1;
                        break;
                    case 2: this.fatorAbrangencia = DeviceConstants.T_Stu_99_2;
                        break;
                    case 3: this.fatorAbrangencia = DeviceConstants.T_Stu_99_3;
                        break;
                    case 4: this.fatorAbrangencia = DeviceConstants.T_Stu_99_4;
                        break;
                    case 5: this.fatorAbrangencia = DeviceConstants.T_Stu_99_5;
                        break;
                    case 6: this.fatorAbrangencia = DeviceConstants.T_Stu_99_6;
                        break;
                    case 7: this.fatorAbrangencia = DeviceConstants.T_Stu_99_7;
                        break;
                    case 8: this.fatorAbrangencia = DeviceConstants.T_Stu_99_8;
                        break;
                    case 9: this.fatorAbrangencia = DeviceConstants.T_Stu_99_9;
                        break;
                    case 10: this.fatorAbrangencia = DeviceConstants.T_Stu_99_10;
                        break;
                    case 11: this.fatorAbrangencia = DeviceConstants.T_Stu_99_11;
                        break;
                    case 12: this.fatorAbrangencia = DeviceConstants.T_Stu_99_12;
                        break;
                    case 13: this.fatorAbrangencia = DeviceConstants.T_Stu_99_13;
                        break;
                    case 14: this.fatorAbrangencia = DeviceConstants.T_Stu_99_14;
                        break;
                    case 15: this.fatorAbrangencia = DeviceConstants.T_Stu_99_15;
                        break;
                    case 16: this.fatorAbrangencia = DeviceConstants.T_Stu_99_16;
                        break;
                    case 17: this.fatorAbrangencia = DeviceConstants.T_Stu_99_17;
                        break;
                    case 18: this.fatorAbrangencia = DeviceConstants.T_Stu_99_18;
                        break;
                    case 19: this.fatorAbrangencia = DeviceConstants.T_Stu_99_19;
                        break;
                    case 20: this.fatorAbrangencia = DeviceConstants.T_Stu_99_20;
                        break;
                    case 25: this.fatorAbrangencia = DeviceConstants.T_Stu_99_25;
                        break;
                    case 30: this.fatorAbrangencia = DeviceConstants.T_Stu_99_30;
                        break;
                    case 35: this.fatorAbrangencia = DeviceConstants.T_Stu_99_35;
                        break;
                    case 40: this.fatorAbrangencia = DeviceConstants.T_Stu_99_40;
                        break;
                    case 50: this.fatorAbrangencia = DeviceConstants.T_Stu_99_50;
                        break;
                    case 60: this.fatorAbrangencia = DeviceConstants.T_Stu_99_60;
                        break;
                    case 70: this.fatorAbrangencia = DeviceConstants.T_Stu_99_70;
                        break;
                    case 80: this.fatorAbrangencia = DeviceConstants.T_Stu_99_80;
                        break;
                    case 90: this.fatorAbrangencia = DeviceConstants.T_Stu_99_90;
                        break;
                    case 100: this.fatorAbrangencia = DeviceConstants.T_Stu_99_100;
                        break;
                    case 150: this.fatorAbrangencia = DeviceConstants.T_Stu_99_150;
                        break;
                    case 200: this.fatorAbrangencia = DeviceConstants.T_Stu_99_200;
                        break;
                    case 1000: this.fatorAbrangencia = DeviceConstants.T_Stu_99_1000;
                        break;
                    case 10000: this.fatorAbrangencia = DeviceConstants.T_Stu_99_10000;
                        break;
                    case 100000: this.fatorAbrangencia = DeviceConstants.T_Stu_99_100000;
                        break;
                }
            }
            else if(sysConfig.ConfidenceInterval == DeviceConstants.CI_99_73)
            {
                switch ((int)this.grausLiberdade) 
                {
                    case 1: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_1;
                        break;
                    case 2: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_2;
                        break;
                    case 3: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_3;
                        break;
                    case 4: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_4;
                        break;
                    case 5: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_5;
                        break;
                    case 6: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_6;
                        break;
                    case 7: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_7;
                        break;
                    case 8: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_8;
                        break;
                    case 9: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_9;
                        break;
                    case 10: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_10;
                        break;
                    case 11: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_11;
                        break;
                    case 12: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_12;
                        break;
                    case 13: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_13;
                        break;
                    case 14: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_14;
                        break;
                    case 15: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_15;
                        break;
                    case 16: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_16;
                        break;
                    case 17: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_17;
                        break;
                    case 18: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_18;
                        break;
                    case 19: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_19;
                        break;
                    case 20: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_20;
                        break;
                    case 25: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_25;
                        break;
                    case 30: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_30;
                        break;
                    case 35: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_35;
                        break;
                    case 40: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_40;
                        break;
                    case 50: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_50;
                        break;
                    case 60: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_60;
                        break;
                    case 70: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_70;
                        break;
                    case 80: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_80;
                        break;
                    case 90: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_90;
                        break;
                    case 100: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_100;
                        break;
                    case 150: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_150;
                        break;
                    case 200: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_200;
                        break;
                    case 1000: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_1000;
                        break;
                    case 10000: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_10000;
                        break;
                    case 100000: this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_100000;
                        break;
                }
            }
        }
        else
        {//Grau de liberdade >= 10 - nao usa a tabela t-Student
            // The t constants are not consulted here; k depends only on the confidence level,
            // whatever the exact degrees.
            if (sysConfig.ConfidenceInterval == DeviceConstants.CI_68_27)
            {
                this.fatorAbrangencia = 1;
            }
            else if (sysConfig.ConfidenceInterval == DeviceConstants.CI_95_00)
            {
                this.fatorAbrangencia = 1.96;
            }
            else if (sysConfig.ConfidenceInterval == DeviceConstants.CI_95_45)
            {
                this.fatorAbrangencia = 2.00;
            }
            else if (sysConfig.ConfidenceInterval == DeviceConstants.CI_99_00)
            {
                this.fatorAbrangencia = 2.576;
            }
            else if (sysConfig.ConfidenceInterval == DeviceConstants.CI_99_73)
            {
                this.fatorAbrangencia = 3;
            }

        }
    }
    /**
     * Finds the analyser standard uncertainty for referenceNumberValue in the certificate rows,
     * using 0 as the not-found marker, so a row whose real uncertainty is 0 counts as not found.
     * The order of preference is an exact reference match of the same type, then interpolation
     * between two rows of that type that bracket the reference, then the block fallback below.
     */
    private double CalculaIncertezaAnalisador(Certificate calibrationInfo)
    {
        double incerteza_desconhecida = 0;
        double inc_ref_inferior=0, inc_ref_superior=0, ref_in = 0, ref_sup = 0, inc_pendente = 0;
        int tipo_parametro_teste;
        // Scans every row with no early exit, so a later exact match of the same type replaces an
        // earlier one.
        for (int i = 0; i < calibrationInfo.test.size(); i++)
        {
            tipo_parametro_teste = calibrationInfo.test.get(i).parameterType;
            if (this.referenceNumberValue == calibrationInfo.test.get(i).referenceValue && tipo_parametro_teste == this.testType)//Encontrou igual
            {
                incerteza_desconhecida = calibrationInfo.test.get(i).uncertainty;
            } 
            else if (this.referenceNumberValue < calibrationInfo.test.get(i).referenceValue && i >= 1)
            {
                // Row i is a row above the reference; it becomes the upper bracket and row i - 1
                // the lower one only if nothing has been found yet. The first row above the
                // reference is taken, which assumes that rows of one type are in ascending
                // reference order. Example: rows 10 and 20 with reference 15 give ref_in 10 and
                // ref_sup 20.
                if (tipo_parametro_teste == this.testType && inc_ref_superior==0 && incerteza_desconhecida == 0)//o parametro do teste atual é igual ao parametro do teste do certificado
                {
                    // Requiring row i - 1 to share the type keeps the lower bracket from coming
                    // out of another quantity's block.
                    if (tipo_parametro_teste == calibrationInfo.test.get(i - 1).parameterType)//Parametro testes de interesse - nao pendente
                    {
                        inc_ref_superior = calibrationInfo.test.get(i).uncertainty;
                        inc_ref_inferior = calibrationInfo.test.get(i - 1).uncertainty;
                        ref_sup = calibrationInfo.test.get(i).referenceValue;
                        ref_in = calibrationInfo.test.get(i - 1).referenceValue;
                    }
                }
            }
            // While nothing has been found, the first row of a new block of the test's type (its
            // type differs from the row before it) stores its uncertainty as a candidate; row 0 is
            // never a candidate because i must be above 0.
            if (i > 0 && incerteza_desconhecida == 0 && inc_ref_superior==0)
            {//Se a incerteza foi alterada, a possivel pendente n esta valida
                if ((calibrationInfo.test.get(i).parameterType != calibrationInfo.test.get(i - 1).parameterType) && tipo_parametro_teste == this.testType)
                {//Pegar a possivel pendente
                    inc_pendente = calibrationInfo.test.get(i).uncertainty;
                }
            }
            // The candidate is used when a row of the test's type is followed by a row of another
            // type, that is, at the end of a block; the last row in the list is excluded by i <
            // size - 1. Example: a block holding a single row of the test's type, placed between
            // other types, yields that row's uncertainty whatever the reference.
            if (i < calibrationInfo.test.size() - 1 && incerteza_desconhecida == 0 && inc_pendente != 0 && inc_ref_superior == 0)//A incerteza e mesma que a pendente
                {
                    if (calibrationInfo.test.get(i).parameterType != calibrationInfo.test.get(i + 1).parameterType && tipo_parametro_teste == this.testType)
                    {//Achou a incerteza
                        incerteza_desconhecida = inc_pendente;
                    }
                }
        }
        // Linear interpolation. Example: rows 10 -> 0.2 and 20 -> 0.4, reference 15, gives 0.2 + 5
        // * (0.2 / 10) = 0.3. If no bracket was found, ref_sup - ref_in is 0, this is skipped and
        // the result stays 0.
        if (incerteza_desconhecida == 0 && ref_sup != ref_in)//Interpolar
        {
            incerteza_desconhecida = inc_ref_inferior + ( (this.referenceNumberValue - ref_in) * ( (inc_ref_superior-inc_ref_inferior) / (ref_sup-ref_in)) );
        }
        // Returns 0 when no rule applies; then incertezaCombinada equals the reading uncertainty,
        // and the degrees of freedom reduce to n - 1, for example 4 when n is 5.
        return incerteza_desconhecida;
    }
    /**
     * Status is reset to 1 first, so each call re-evaluates from scratch. The lower and upper
     * sides are each checked. Example: tendency -0.3 and U 0.5 give -0.8 < 0, a
     * magnitude of 0.8, and on reference 100 that is 0.8 %. Status becomes 0 if limiteInferior is
     * below 0.8.
     */
    public void ValidateStatistics()
    {
        this.status = 1; //Default
        // Lower side: the most negative edge of tendency ± U is tendency - U, and its magnitude is
        // compared with limiteInferior, as a percent of the reference when unidadeLimites is 0.
        if(this.tendenciaValorMedido - this.incertezaExpandida<0)
        {
            if(this.unidadeLimites==0)
            {
                // With a zero referenceNumberValue the magnitude here is positive and the percent
                // becomes infinity, so any finite limit sets status 0.
                if(this.limiteInferior < (((this.tendenciaValorMedido - this.incertezaExpandida) * -1) * 100/this.referenceNumberValue))
                   this.status = 0;
            }
            else
            {
               // Example: tendency -0.1 and U 0.226 give a magnitude of 0.326, so a limiteInferior
               // of 0.3 sets status 0.
               if (this.limiteInferior < (this.tendenciaValorMedido - this.incertezaExpandida) * -1)
                   this.status = 0;
            }
        }
        else if(this.tendenciaValorMedido + this.incertezaExpandida<0)
        {
            if(this.unidadeLimites==0)
            {
                if(this.limiteInferior < (((this.tendenciaValorMedido + this.incertezaExpandida) * -1) * 100/this.referenceNumberValue))
                    this.status = 0;
            }
            else
            {
                if(this.limiteInferior < (this.tendenciaValorMedido + this.incertezaExpandida) * -1)
                    this.status = 0;
            }
        }
        // Upper side, checked independently of the lower side, so either side alone can set status
        // 0. Example: tendency 0.2 and U 0.226 give 0.426, which on a reference of 10 is 4.26 %; a
        // 5 % limit passes and a 4 % limit fails.
        if(this.tendenciaValorMedido + this.incertezaExpandida>0)
        {
            if(this.unidadeLimites==0)
            {
                if(this.limiteSuperior < (((this.tendenciaValorMedido + this.incertezaExpandida) * 1) * 100/this.referenceNumberValue))
                    this.status = 0;
            }
            else
            {
                // Absolute mode compares tendency + U directly with limiteSuperior in the measured
                // unit.
                if(this.limiteSuperior < (this.tendenciaValorMedido + this.incertezaExpandida))
                    this.status = 0;
            }
        }
        else if(this.tendenciaValorMedido - this.incertezaExpandida>0)
        {
            if(this.unidadeLimites==0)
            {
                if(this.limiteInferior < (((this.tendenciaValorMedido + this.incertezaExpandida) * 1) * 100/this.referenceNumberValue))
                    this.status = 0;
            }
            else
            {
                if(this.limiteInferior < (this.tendenciaValorMedido - this.incertezaExpandida))
                    this.status = 0;
            }
        }
    }
    /**
     * Copies the reference for testType into referenceNumberValue and its text into
     * referenceValue; a type outside 0 to 2 leaves both unchanged. Callers that change testType or
     * the reference fields afterwards must call it again, since CalculaTendencia and
     * CalculaIncertezaAnalisador read referenceNumberValue.
     */
    public void SetReferenceValue()
    {
        switch(this.testType)
        {
            case 0:
                this.referenceNumberValue = this.tensao;
                // Unlike the single-reading builders, this text has no unit suffix.
                this.referenceValue = Convert.toString(this.referenceNumberValue);
                break;
            case 1:
                this.referenceNumberValue = this.corrente;
                this.referenceValue = Convert.toString(this.referenceNumberValue);
                break;
            case 2:
                this.referenceNumberValue = this.resistencia;
                this.referenceValue = Convert.toString(this.referenceNumberValue);
                break;
        }
    }
    
}

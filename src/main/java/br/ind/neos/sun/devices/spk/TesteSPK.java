/*
 * Records one device check, chosen by the numeric testType, and decides whether it passes. Each
 * single-reading constructor copies the shared header, then a CriaTeste helper computes the signed
 * absolute and percent error, builds the display text with its unit and resets the fields of the
 * other check kinds. TestIsValid compares the stored errors with limiteInferior and limiteSuperior
 * in percent or absolute mode, lowering status on failure, and TestErrorMessage builds the retry
 * prompt from the same fields. For repeated readings, the list constructor, GenerateStatistics and
 * ValidateStatistics derive mean, bias and expanded uncertainty from certificate entries and
 * coverage factors before setting status.
 */
package br.ind.neos.sun.devices.spk;

import br.ind.neos.sun.devices.Certificate;
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DeviceConstants;
import br.ind.neos.sun.devices.SystemConfiguration;
import br.ind.neos.sun.devices.sop.TesteSOP;

import java.util.ArrayList;

/**
 * All state sits in public fields that the builders, validators and message methods read and write
 * in turn, so a step that runs later sees whatever an earlier step left behind. Only the
 * constructor taking pi_ReferenceValue, vazamento_PressaoInicial and vazamento_Tempo allocates
 * measuredValues and measuredValues2; every other constructor leaves both lists null, so the
 * statistics path depends on an object built by that constructor.
 */
public class TesteSPK
{
    /**
     * Set to -1 by every constructor that builds a new check, taken from the caller by the first
     * constructor, and left at 0 by the list constructor and the no-argument one.
     */
    public int id;
    public int deviceId;
    /**
     * testGroup and testOrder are derived from testNumber only by the pressure constructor that
     * takes valorReferencia; every other constructor leaves both at 0.
     */
    public int testGroup;
    public int testOrder;
    public int testNumber;
    /**
     * Selects the kind of check. The switches in this class handle 0 to 7, 9 to 13 and 141, while
     * 14 reaches only criaTesteHisterese. It must be assigned before FillTestTypeDesc and
     * FillDescUnidadeLimites run, since both switch on it.
     */
    public int testType;
    /**
     * Filled from testType by FillTestTypeDesc; stays null for types that helper has no case for.
     */
    public String testTypeDesc;
    public String testDescription;
    public String referenceValueDescription;
    public String dateTime;
    /**
     * Both limits are read as positive magnitudes: the upper one bounds errors with the reading
     * above the reference, and the lower one bounds the negated error when the reading falls below
     * it. They are percent when unidadeLimites is 0 and absolute otherwise.
     */
    public double limiteInferior;
    public double limiteSuperior;
    /**
     * Reference used by the statistics path and kept for display; the single-reading validators
     * compare against the type-specific reference fields instead.
     */
    public double referenceValue;
    /**
     * 0 selects percent limits and the "%" label; any other value selects absolute limits with the
     * unit label that FillDescUnidadeLimites picks from testType.
     */
    public int unidadeLimites;
    public String descUnidadeLimites;
    /**
     * 1 means passed and 0 failed. Most constructors start it at 1. CriaTesteSinal,
     * CriaTesteRespApneia and Value_TestIsValid can lower it, criaTesteHistereseResultado sets it
     * from TestIsValid, and ValidateStatistics resets it to 1 before its own checks.
     */
    public int status;
    /**
     * Holds the reason written by Value_TestIsValid when a limit is exceeded; the builders leave
     * it empty.
     */
    public String statusDescription;

    /**
     * Statistics for repeated readings, filled in order by GenerateStatistics. quantidade is the
     * divisor for the mean and the variance and is not counted from the list here, so it must
     * equal the number of entries in measuredValues. mediaValorMedido2 is only zeroed by the list
     * constructor and read here.
     */
    public double mediaValorMedido;
    public double mediaValorMedido2;
    public int quantidade;
    public double somaValorMedido;
    /**
     * Bias: mean minus referenceValue, so a mean of 100.4 against 100 gives about 0.4.
     */
    public double tendenciaValorMedido;
    public double desvioPadrao;
    /**
     * Sample standard deviation of measuredValues, with quantidade - 1 as the divisor.
     */
    public double incertezaPadraoValorMedido;
    public double fatorAbrangencia;
    /**
     * Standard uncertainty looked up in the certificate entries by CalculaIncertezaAnalisador.
     */
    public double incertezaPadraoAnalisador;
    /**
     * Root of the sum of squares of the two standard uncertainties above.
     */
    public double incertezaCombinada;
    public double incertezaExpandida;
    /**
     * Effective degrees of freedom, floored to a whole number; it selects the coverage factor.
     */
    public double grausLiberdade;
    /**
     * Allocated only by the list constructor; every other constructor leaves both lists null.
     */
    public ArrayList<Double> measuredValues;
    public ArrayList<Double> measuredValues2;
    public double somaValorMedido2;
    /**
     * Signed error, reading minus reference, so a reading below the reference gives a negative
     * value. percentualError is absError times 100 over the reference. For reference 60 and
     * reading 63 they are 3 and 5.
     */
    public double absError;
    public double percentualError;
    /**
     * Display text of the reading with its unit; for signal and apnea checks it holds a verdict
     * phrase instead of a number.
     */
    public String measuredValue;
    /**
     * Numeric reading compared by TestIsValid; dynamic invasive pressure, signal and apnea checks
     * leave it at 0 and keep their outcome elsewhere.
     */
    public double measuredNumberValue;
    /**
     * Only the dynamic invasive pressure builder stores non-zero readings here; measuredMedia is
     * set to 0 by every builder shown.
     */
    public int measuredSistolica;
    public int measuredDiastolica;
    public int measuredMedia;

    /**
     * Kept only by the ECG frequency, amplitude and signal builders; the other builders reset
     * these fields.
     */
    public int ecg_ReferenceFreq;
    public double ecg_ReferenceAmpl;
    public String ecg_Sinal;

    public int resp_ReferenceFreq;
    public int resp_Taxa;
    public int resp_ReferenceAmpl;
    public int resp_LimiteApneia;

    public int temp_ReferenceValue;

    public int manometro_ReferenceValue;

    /**
     * The first constructor sends the value 8 to the static builder, which also stores 8; other
     * values go to the dynamic builder.
     */
    public int pi_TipoDeSimulacao;
    public String pi_Sensibilidade;
    public int pi_ReferenceValue;
    public int pi_ReferenceDiastolica;
    public int pi_ReferenceSistolica;
    /**
     * Signed errors of each pressure, set only by CriaTestePIDinamica; PI_TestErrorMessage
     * compares them with absError to tell which pressure absError came from.
     */
    public double erroSistolica;
    public double erroDiastolica;
    /**
     * Stored as the builder argument plus one, so an argument of 0 is kept as 1.
     */
    public int pi_Canal;

    public double pni_VolumePulso;
    public String pni_FaixaEtaria;
    public int pni_ReferenceDiastolica;
    public int pni_ReferenceSistolica;
    public int pni_ReferenceMedia;
    public double erroMedia;

    /**
     * Inputs of the leak check. CalculaIncertezaAnalisador looks up the starting pressure and the
     * duration in certificate entries, and vazamento_Limite is the highest rate TestIsValid
     * accepts.
     */
    public int vazamento_PressaoInicial;
    public int vazamento_Tempo;
    public double vazamento_Limite;

    public int pe_ReferenceValue;

    /**
     * Filled by the constructor taking a TesteSOP and reset by the pressure constructor; the other
     * builders do not touch them.
     */
    public String spo2_Sensor;
    public int spo2_ReferenceSaturacao;
    public int spo2_Frequencia;
    public int spo2_NivelDePerfusao;
    public String spo2_CorLarguraDedo;
    public int spo2_Saturacao;

    /**
     * Rebuilds a check from all stored columns and dispatches on testType to the same builders
     * used for new checks. status and statusDescription are assigned before the switch because the
     * signal and apnea builders derive their verdict from status == 1 and may lower it. Types
     * without a case here, such as 12 and 13, keep only the header fields, and the type-specific
     * fields stay at Java defaults.
     */
    public TesteSPK(int id, int testNumber, String dateTime, int testType, double limiteSuperior, double limiteInferior, int unidadeLimites, int status, String statusDescription, String testTypeDescription, String referenceValueDescription, double referenceValue, double measuredNumberValue, double measuredSistolica, double measuredDiastolica, double measuredMedia, int ecg_ReferenceFreq, double ecg_ReferenceAmpl, String ecg_Sinal, int resp_ReferenceFreq, int resp_Taxa, int resp_ReferenceAmpl, int resp_LimiteApneia, int temp_ReferenceValue, String pi_Sensibilidade, int pi_TipoDeSimulacao, int pi_ReferenceValue, int pi_ReferenceSistolica, int pi_ReferenceDiastolica, int pi_Canal, double pni_VolumePulso, String pni_FaixaEtaria, int pni_ReferenceSistolica, int pni_ReferenceDiastolica, int pni_ReferenceMedia, int vazamento_PressaoInicial, int vazamento_Tempo, double vazamento_Limite, int pe_ReferenceValue, int manometro_ReferenceValue)
    {
        this.id = id;
        this.testNumber = testNumber;
        this.referenceValue = referenceValue;
        this.referenceValueDescription = referenceValueDescription;
        this.testType = testType;
        // Needs testType assigned on the line before, since it switches on it.
        this.FillTestTypeDesc();
        this.dateTime = dateTime;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = unidadeLimites;
        // Runs after both unidadeLimites and testType are assigned, because the unit label depends
        // on each.
        this.FillDescUnidadeLimites();
        this.status = status;
        this.statusDescription = statusDescription;

        switch (this.testType)
        {
            case 0: //ECG Frequência
                // The cast truncates toward zero, so a stored 72.9 is rebuilt as 72 beats.
                CriaTesteECGFreq(ecg_ReferenceFreq, (int)measuredNumberValue, ecg_ReferenceAmpl, ecg_Sinal);
                break;
            case 1: //ECG Amplitude
                CriaTesteECGAmpl(ecg_ReferenceFreq, measuredNumberValue, ecg_ReferenceAmpl, ecg_Sinal);
                break;
            case 2: //Arritmia/Performance
                CriaTesteSinal(status == 1, ecg_ReferenceAmpl, ecg_Sinal);
                break;
            case 3: //Respiração (Frequência)
                // The respiration rate reading is truncated to whole breaths before the builder
                // runs.
                CriaTesteRespFreq(resp_ReferenceFreq, resp_Taxa, resp_ReferenceAmpl, (int)measuredNumberValue);
                break;
            case 4: //Respiração (Amplitude)
                CriaTesteRespAmpl(resp_ReferenceFreq, resp_Taxa, resp_ReferenceAmpl, measuredNumberValue);
                break;
            case 5: //Respiração (Apnéia)
                // As with the signal check, the apnea verdict is taken from the stored status.
                CriaTesteRespApneia(resp_ReferenceFreq, resp_Taxa, resp_ReferenceAmpl, resp_LimiteApneia, status == 1);
                break;
            case 6: //Temperatura
                CriaTesteTemp(temp_ReferenceValue, measuredNumberValue);
                break;
            case 7: //Pressão Invasiva (8 = simulação estática)
                // The static builder uses the single reading and pi_ReferenceValue; the dynamic
                // one uses the systolic and diastolic pair.
                if (pi_TipoDeSimulacao != 8)
                    CriaTestePIDinamica(pi_ReferenceSistolica, pi_ReferenceDiastolica, pi_Sensibilidade, pi_TipoDeSimulacao, (int)measuredSistolica, (int)measuredDiastolica, pi_Canal);
                else
                    CriaTestePIEstatica(pi_ReferenceValue, pi_Sensibilidade, measuredNumberValue, pi_Canal);
                break;
            case 9: //Vazamento
                // The rebuilt leak check takes its starting pressure, duration and limit from the
                // vazamento_ columns.
                CriaTesteVazamento(vazamento_PressaoInicial, vazamento_Tempo, vazamento_Limite, measuredNumberValue);
                break;
            case 10: //Pressão Estática
                CriaTestePE(pe_ReferenceValue, measuredNumberValue);
                break;
            case 11: //Manômetro
                // The manometer reference column goes to manometro_ReferenceValue, which
                // TestIsValid reads for type 11.
                CriaTesteManometro(manometro_ReferenceValue, measuredNumberValue);
                break;
        }
    }

    /**
     * Builds a new ECG frequency or amplitude check. ecg_ReferenceFreq arrives as a double and is
     * truncated to int for both builders; any testType other than 0 or 1 keeps only the header.
     */
    public TesteSPK(int testNumber, int testType, double referenceValue, String referenceValueDescription, String dateTime, int limiteSuperior, int limiteInferior, int testUnidade, double ecg_ReferenceFreq, double measured, double ecg_ReferenceAmpl, String ecg_Sinal)
    {
        this.id = -1;
        this.testNumber = testNumber;
        this.referenceValue = referenceValue;
        this.referenceValueDescription = referenceValueDescription;
        this.testType = testType;
        this.FillTestTypeDesc();
        this.dateTime = dateTime;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = testUnidade;
        this.FillDescUnidadeLimites();
        this.status = 1;
        this.statusDescription = "";

        switch (this.testType)
        {
            case 0: //ECG Frequência
                // The frequency check truncates both reference and reading to int, while the
                // amplitude check keeps the reading as a double.
                CriaTesteECGFreq((int)ecg_ReferenceFreq, (int)measured, ecg_ReferenceAmpl, ecg_Sinal);
                break;
            case 1: //ECG Amplitude
                CriaTesteECGAmpl((int)ecg_ReferenceFreq, measured, ecg_ReferenceAmpl, ecg_Sinal);
                break;
        }
    }

    /**
     * Records the error for testType 14: signed error against the int reference and its percent,
     * with the reading formatted by Convert.toString with the "0.0" pattern plus " mmHg". status
     * is not touched here, so it stays at the 1 set by the constructor. Example: reference 100 and
     * reading 101.5 give absError 1.5 and percentualError 1.5.
     */
    private void criaTesteHisterese(int manometro_ReferenceValue, double measuredNumberValue)
    {
        this.absError = measuredNumberValue - (double)manometro_ReferenceValue;
        // The division is done in double, so a reference of 0 yields an infinite or NaN percent
        // rather than an exception.
        this.percentualError = this.absError * 100 / manometro_ReferenceValue;
        this.measuredNumberValue = measuredNumberValue;
        this.measuredValue = Convert.toString(this.measuredNumberValue, "0.0") + " mmHg";

        this.measuredSistolica = 0;
        this.measuredDiastolica = 0;
        this.measuredMedia = 0;
        this.ecg_ReferenceFreq = 0;
        this.ecg_ReferenceAmpl = 0;
        this.ecg_Sinal = "";
        this.resp_ReferenceFreq = 0;
        this.resp_Taxa = 0;
        this.resp_ReferenceAmpl = 0;
        this.resp_LimiteApneia = 0;
        this.temp_ReferenceValue = 0;
        this.pi_Sensibilidade = "";
        this.pi_TipoDeSimulacao = 0;
        this.pi_ReferenceValue = 0;
        this.pi_ReferenceDiastolica = 0;
        this.pi_ReferenceSistolica = 0;
        this.pni_VolumePulso = 0;
        this.pni_FaixaEtaria = "";
        this.pni_ReferenceDiastolica = 0;
        this.pni_ReferenceSistolica = 0;
        this.pni_ReferenceMedia = 0;
        this.vazamento_PressaoInicial = 0;
        this.vazamento_Tempo = 0;
        this.vazamento_Limite = 0;
        this.pe_ReferenceValue = 0;
        this.manometro_ReferenceValue = manometro_ReferenceValue;
    }

    /**
     * Result step for testType 141. Here percentualError is the reading as a percent of the
     * reference, not an error, and absError is 0: reference 200 and reading 196 give 98. The
     * reference is kept in manometro_ReferenceValue so that case 141 of TestIsValid finds it.
     */
    private void criaTesteHistereseResultado(double referenceValue, double measured)
    {
        this.absError = 0;
        this.percentualError = 100 * measured / referenceValue;
        this.measuredNumberValue = measured;
        this.measuredValue = Convert.toString(this.measuredNumberValue, "0.0") + " mmHg";

        this.measuredSistolica = 0;
        this.measuredDiastolica = 0;
        this.measuredMedia = 0;
        this.ecg_ReferenceFreq = 0;
        this.ecg_ReferenceAmpl = 0;
        this.ecg_Sinal = "";
        this.resp_ReferenceFreq = 0;
        this.resp_Taxa = 0;
        this.resp_ReferenceAmpl = 0;
        this.resp_LimiteApneia = 0;
        this.temp_ReferenceValue = 0;
        this.pi_Sensibilidade = "";
        this.pi_TipoDeSimulacao = 0;
        this.pi_ReferenceValue = 0;
        this.pi_ReferenceDiastolica = 0;
        this.pi_ReferenceSistolica = 0;
        this.pni_VolumePulso = 0;
        this.pni_FaixaEtaria = "";
        this.pni_ReferenceDiastolica = 0;
        this.pni_ReferenceSistolica = 0;
        this.pni_ReferenceMedia = 0;
        this.vazamento_PressaoInicial = 0;
        this.vazamento_Tempo = 0;
        this.vazamento_Limite = 0;
        this.pe_ReferenceValue = 0;
        this.manometro_ReferenceValue = (int)referenceValue;
        // Runs last because TestIsValid reads measuredNumberValue, manometro_ReferenceValue and
        // percentualError set above; a failing limit check also fills statusDescription.
        if (this.TestIsValid())
            this.status = 1;
        else
            this.status = 0;
    }

    /**
     * Builds a new pressure check with a group-encoded testNumber. Leak, static pressure,
     * manometer and the two hysteresis steps share this signature, and valorReferencia and
     * valorMedido play different roles in each case.
     */
    public TesteSPK(int testNumber, int testType, String referenceValueDescription, String dateTime, int limiteSuperior, int limiteInferior, int testUnidade, int valorReferencia, double valorMedido, double limiteVazamento, double vazamentoMedido, String testDescription)
    {
        this.id = -1;
        this.testNumber = testNumber;
        // Integer division splits testNumber by thousands: 2003 gives testGroup 2 and testOrder
        // 2003 - 2000 + 1 = 4, so orders count from 1 within a group.
        this.testGroup = this.testNumber / 1000;
        this.testOrder = this.testNumber - (this.testGroup * 1000) + 1;
        this.referenceValueDescription = referenceValueDescription;
        this.testType = testType;
        this.FillTestTypeDesc();
        this.dateTime = dateTime;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = testUnidade;
        this.FillDescUnidadeLimites();
        this.status = 1;
        this.statusDescription = "";

        this.testDescription = testDescription;

        // The SpO2 fields are reset here, unlike in the other single-reading constructors, which
        // leave them at Java defaults.
        this.spo2_CorLarguraDedo = "";
        this.spo2_NivelDePerfusao = 0;
        this.spo2_ReferenceSaturacao = 0;
        this.spo2_Saturacao = 0;
        this.spo2_Sensor = "";
        this.spo2_Frequencia = 0;

        switch (this.testType)
        {
            case 9:  //Vazamento
                // In the leak case valorReferencia is the starting pressure, valorMedido truncated
                // to int is the duration, limiteVazamento is the rate limit and vazamentoMedido is
                // the measured rate.
                CriaTesteVazamento(valorReferencia, (int)valorMedido, limiteVazamento, vazamentoMedido);
                break;
            case 10:
                CriaTestePE(valorReferencia, valorMedido);
                break;
            case 11:
                CriaTesteManometro(valorReferencia, valorMedido);
                break;
            case 14:
                // The hysteresis step records a signed error, while the result step for 141
                // computes a ratio and decides status itself.
                criaTesteHisterese(valorReferencia, valorMedido);
                break;
            case 141:
                criaTesteHistereseResultado(valorReferencia, valorMedido);
                break;
        }
    }

    /**
     * Reference and reading are whole beats, so absError is an integer difference widened to
     * double, and the percent uses a double division. Reference 60 and reading 57 give -3 and -5.
     */
    private void CriaTesteECGFreq(int ecg_ReferenceFreq, int measured, double ecg_ReferenceAmpl, String ecg_Sinal)
    {
        this.absError = measured - ecg_ReferenceFreq;
        this.percentualError = this.absError * 100 / (double)ecg_ReferenceFreq;
        this.measuredNumberValue = measured;
        // Rendered with Convert.toInt32 plus " BPM", so no decimals appear in the text.
        this.measuredValue = Convert.toInt32(this.measuredNumberValue) + " BPM";

        this.measuredSistolica = 0;
        this.measuredDiastolica = 0;
        this.measuredMedia = 0;
        this.ecg_ReferenceFreq = ecg_ReferenceFreq;
        this.ecg_ReferenceAmpl = ecg_ReferenceAmpl;
        this.ecg_Sinal = ecg_Sinal;
        this.resp_ReferenceFreq = 0;
        this.resp_Taxa = 0;
        this.resp_ReferenceAmpl = 0;
        this.resp_LimiteApneia = 0;
        this.temp_ReferenceValue = 0;
        this.pi_Sensibilidade = "";
        this.pi_TipoDeSimulacao = 0;
        this.pi_ReferenceValue = 0;
        this.pi_ReferenceDiastolica = 0;
        this.pi_ReferenceSistolica = 0;
        this.pni_VolumePulso = 0;
        this.pni_FaixaEtaria = "";
        this.pni_ReferenceDiastolica = 0;
        this.pni_ReferenceSistolica = 0;
        this.pni_ReferenceMedia = 0;
        this.vazamento_PressaoInicial = 0;
        this.vazamento_Tempo = 0;
        this.vazamento_Limite = 0;
        this.pe_ReferenceValue = 0;
        this.manometro_ReferenceValue = 0;
    }

    /**
     * Amplitude check in millivolts. Reference 1.0 and reading 0.95 give absError of about -0.05
     * and percentualError of about -5, and the reading is shown with the "0.00" pattern.
     */
    private void CriaTesteECGAmpl(int ecg_ReferenceFreq, double measured, double ecg_ReferenceAmpl, String ecg_Sinal)
    {
        this.absError = measured - ecg_ReferenceAmpl;
        this.percentualError = this.absError * 100 / (double)ecg_ReferenceAmpl;
        this.measuredNumberValue = measured;
        this.measuredValue = Convert.toString(this.measuredNumberValue, "0.00") + " mV";

        this.measuredSistolica = 0;
        this.measuredDiastolica = 0;
        this.measuredMedia = 0;
        this.ecg_ReferenceFreq = ecg_ReferenceFreq;
        this.ecg_ReferenceAmpl = ecg_ReferenceAmpl;
        this.ecg_Sinal = ecg_Sinal;
        this.resp_ReferenceFreq = 0;
        this.resp_Taxa = 0;
        this.resp_ReferenceAmpl = 0;
        this.resp_LimiteApneia = 0;
        this.temp_ReferenceValue = 0;
        this.pi_Sensibilidade = "";
        this.pi_TipoDeSimulacao = 0;
        this.pi_ReferenceValue = 0;
        this.pi_ReferenceDiastolica = 0;
        this.pi_ReferenceSistolica = 0;
        this.pni_VolumePulso = 0;
        this.pni_FaixaEtaria = "";
        this.pni_ReferenceDiastolica = 0;
        this.pni_ReferenceSistolica = 0;
        this.pni_ReferenceMedia = 0;
        this.vazamento_PressaoInicial = 0;
        this.vazamento_Tempo = 0;
        this.vazamento_Limite = 0;
        this.pe_ReferenceValue = 0;
        this.manometro_ReferenceValue = 0;
    }

    /**
     * Builds a new arrhythmia/performance check; only testType 2 reaches CriaTesteSinal, and any
     * other type keeps only the header.
     */
    public TesteSPK(int testNumber, int testType, double referenceValue, String referenceValueDescription, String dateTime, int limiteSuperior, int limiteInferior, int testUnidade, boolean sinalIdentificado, double ecg_ReferenceAmpl, String ecg_Sinal)
    {
        this.id = -1;
        this.testNumber = testNumber;
        this.referenceValue = referenceValue;
        this.referenceValueDescription = referenceValueDescription;
        this.testType = testType;
        this.FillTestTypeDesc();
        this.dateTime = dateTime;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = testUnidade;
        this.FillDescUnidadeLimites();
        this.status = 1;
        this.statusDescription = "";
        if (this.testType == 2)
            CriaTesteSinal(sinalIdentificado, ecg_ReferenceAmpl, ecg_Sinal);
    }

    /**
     * No numeric error applies, so both errors and measuredNumberValue are 0 and the verdict lives
     * in measuredValue and status. status is only lowered on failure, so a success keeps whatever
     * the caller set before.
     */
    private void CriaTesteSinal(boolean sinalIdentificado, double ecg_ReferenceAmpl, String ecg_Sinal)
    {
        this.absError = 0;
        this.percentualError = 0;
        this.measuredNumberValue = 0;

        this.measuredSistolica = 0;
        this.measuredDiastolica = 0;
        this.measuredMedia = 0;
        if (sinalIdentificado)
        {
            this.measuredValue = "Sinal identificado";
        }
        else
        {
            this.measuredValue = "Sinal não-identificado";
            this.status = 0;
        }
        this.ecg_ReferenceFreq = 0;
        this.ecg_ReferenceAmpl = ecg_ReferenceAmpl;
        this.ecg_Sinal = ecg_Sinal;
        this.resp_ReferenceFreq = 0;
        this.resp_Taxa = 0;
        this.resp_ReferenceAmpl = 0;
        this.resp_LimiteApneia = 0;
        this.temp_ReferenceValue = 0;
        this.pi_Sensibilidade = "";
        this.pi_TipoDeSimulacao = 0;
        this.pi_ReferenceValue = 0;
        this.pi_ReferenceDiastolica = 0;
        this.pi_ReferenceSistolica = 0;
        this.pni_VolumePulso = 0;
        this.pni_FaixaEtaria = "";
        this.pni_ReferenceDiastolica = 0;
        this.pni_ReferenceSistolica = 0;
        this.pni_ReferenceMedia = 0;
        this.vazamento_PressaoInicial = 0;
        this.vazamento_Tempo = 0;
        this.vazamento_Limite = 0;
        this.pe_ReferenceValue = 0;
        this.manometro_ReferenceValue = 0;
    }

    /**
     * Builds a new respiration rate check; only testType 3 reaches the builder.
     */
    public TesteSPK(int testNumber, int testType, double referenceValue, String referenceValueDescription, String dateTime, int limiteSuperior, int limiteInferior, int testUnidade, int resp_ReferenceFreq, int resp_Taxa, int resp_ReferenceAmpl, int measured)
    {
        this.id = -1;
        this.testNumber = testNumber;
        this.referenceValue = referenceValue;
        this.referenceValueDescription = referenceValueDescription;
        this.testType = testType;
        this.FillTestTypeDesc();
        this.dateTime = dateTime;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = testUnidade;
        this.FillDescUnidadeLimites();
        this.status = 1;
        this.statusDescription = "";
        if (this.testType == 3)
            CriaTesteRespFreq(resp_ReferenceFreq, resp_Taxa, resp_ReferenceAmpl, measured);
    }

    /**
     * Same arithmetic as the ECG rate: reference 20 and reading 22 give 2 and 10, shown as a whole
     * number plus " BrPM".
     */
    private void CriaTesteRespFreq(int resp_ReferenceFreq, int resp_Taxa, int resp_ReferenceAmpl, int measured)
    {
        this.absError = measured - resp_ReferenceFreq;
        this.percentualError = this.absError * 100 / (double)resp_ReferenceFreq;
        this.measuredNumberValue = (double)measured;
        this.measuredValue = Convert.toInt32(this.measuredNumberValue) + " BrPM";

        this.measuredSistolica = 0;
        this.measuredDiastolica = 0;
        this.measuredMedia = 0;
        this.ecg_ReferenceFreq = 0;
        this.ecg_ReferenceAmpl = 0;
        this.ecg_Sinal = "";
        this.resp_ReferenceFreq = resp_ReferenceFreq;
        this.resp_Taxa = resp_Taxa;
        this.resp_ReferenceAmpl = resp_ReferenceAmpl;
        this.resp_LimiteApneia = 0;
        this.temp_ReferenceValue = 0;
        this.pi_Sensibilidade = "";
        this.pi_TipoDeSimulacao = 0;
        this.pi_ReferenceValue = 0;
        this.pi_ReferenceDiastolica = 0;
        this.pi_ReferenceSistolica = 0;
        this.pni_VolumePulso = 0;
        this.pni_FaixaEtaria = "";
        this.pni_ReferenceDiastolica = 0;
        this.pni_ReferenceSistolica = 0;
        this.pni_ReferenceMedia = 0;
        this.vazamento_PressaoInicial = 0;
        this.vazamento_Tempo = 0;
        this.vazamento_Limite = 0;
        this.pe_ReferenceValue = 0;
        this.manometro_ReferenceValue = 0;
    }

    /**
     * Builds a new apnea alarm check; alarmeConforme carries the verdict, and only testType 5 uses
     * it.
     */
    public TesteSPK(int testNumber, int testType, double referenceValue, String referenceValueDescription, String dateTime, int limiteSuperior, int limiteInferior, int testUnidade, int resp_ReferenceFreq, int resp_Taxa, int resp_ReferenceAmpl, int resp_LimiteApneia, boolean alarmeConforme)
    {
        this.id = -1;
        this.testNumber = testNumber;
        this.referenceValue = referenceValue;
        this.referenceValueDescription = referenceValueDescription;
        this.testType = testType;
        this.FillTestTypeDesc();
        this.dateTime = dateTime;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = testUnidade;
        this.FillDescUnidadeLimites();
        this.status = 1;
        this.statusDescription = "";
        if (this.testType == 5)
            CriaTesteRespApneia(resp_ReferenceFreq, resp_Taxa, resp_ReferenceAmpl, resp_LimiteApneia, alarmeConforme);
    }

    /**
     * Like CriaTesteSinal, the outcome is a phrase and a status change with no numeric error; it
     * also keeps resp_LimiteApneia with the other respiration settings.
     */
    private void CriaTesteRespApneia(int resp_ReferenceFreq, int resp_Taxa, int resp_ReferenceAmpl, int resp_LimiteApneia, boolean alarmeConforme)
    {
        this.absError = 0;
        this.percentualError = 0;
        this.measuredNumberValue = 0;

        this.measuredSistolica = 0;
        this.measuredDiastolica = 0;
        this.measuredMedia = 0;
        if (alarmeConforme)
        {
            this.measuredValue = "Alarme conforme";
        }
        else
        {
            this.measuredValue = "Alarme não-conforme";
            this.status = 0;
        }
        this.ecg_ReferenceFreq = 0;
        this.ecg_ReferenceAmpl = 0;
        this.ecg_Sinal = "";
        this.resp_ReferenceFreq = resp_ReferenceFreq;
        this.resp_Taxa = resp_Taxa;
        this.resp_ReferenceAmpl = resp_ReferenceAmpl;
        this.resp_LimiteApneia = resp_LimiteApneia;
        this.temp_ReferenceValue = 0;
        this.pi_Sensibilidade = "";
        this.pi_TipoDeSimulacao = 0;
        this.pi_ReferenceValue = 0;
        this.pi_ReferenceDiastolica = 0;
        this.pi_ReferenceSistolica = 0;
        this.pni_VolumePulso = 0;
        this.pni_FaixaEtaria = "";
        this.pni_ReferenceDiastolica = 0;
        this.pni_ReferenceSistolica = 0;
        this.pni_ReferenceMedia = 0;
        this.vazamento_PressaoInicial = 0;
        this.vazamento_Tempo = 0;
        this.vazamento_Limite = 0;
        this.pe_ReferenceValue = 0;
        this.manometro_ReferenceValue = 0;
    }

    /**
     * One int reference and one reading serve three kinds: temp_ReferenceValue also becomes the
     * static pressure or manometer reference for types 10 and 11.
     */
    public TesteSPK(int testNumber, int testType, double referenceValue, String referenceValueDescription, String dateTime, int limiteSuperior, int limiteInferior, int testUnidade, int temp_ReferenceValue, double measured)
    {
        this.id = -1;
        this.testNumber = testNumber;
        this.referenceValue = referenceValue;
        this.referenceValueDescription = referenceValueDescription;
        this.testType = testType;
        this.FillTestTypeDesc();
        this.dateTime = dateTime;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = testUnidade;
        this.FillDescUnidadeLimites();
        this.status = 1;
        this.statusDescription = "";

        switch (this.testType)
        {
            case 6: //Temperatura
                CriaTesteTemp(temp_ReferenceValue, measured);
                break;
            case 10: //Pressão Estática/Esfigmomanômetro
                CriaTestePE(temp_ReferenceValue, measured);
                break;
            case 11: //SPK=Manômetro
                CriaTesteManometro(temp_ReferenceValue, measured);
                break;
        }

    }

    /**
     * Reference 37 and reading 37.4 give absError of about 0.4 and percentualError of about 1.08,
     * formatted with "0.0" plus " ºC".
     */
    private void CriaTesteTemp(int temp_ReferenceValue, double measured)
    {
        this.absError = measured - temp_ReferenceValue;
        this.percentualError = this.absError * 100 / (double)temp_ReferenceValue;
        this.measuredNumberValue = measured;
        this.measuredValue = Convert.toString(this.measuredNumberValue, "0.0") + " ºC";

        this.measuredSistolica = 0;
        this.measuredDiastolica = 0;
        this.measuredMedia = 0;
        this.ecg_ReferenceFreq = 0;
        this.ecg_ReferenceAmpl = 0;
        this.ecg_Sinal = "";
        this.resp_ReferenceFreq = 0;
        this.resp_Taxa = 0;
        this.resp_ReferenceAmpl = 0;
        this.resp_LimiteApneia = 0;
        this.temp_ReferenceValue = temp_ReferenceValue;
        this.pi_Sensibilidade = "";
        this.pi_TipoDeSimulacao = 0;
        this.pi_ReferenceValue = 0;
        this.pi_ReferenceDiastolica = 0;
        this.pi_ReferenceSistolica = 0;
        this.pni_VolumePulso = 0;
        this.pni_FaixaEtaria = "";
        this.pni_ReferenceDiastolica = 0;
        this.pni_ReferenceSistolica = 0;
        this.pni_ReferenceMedia = 0;
        this.vazamento_PressaoInicial = 0;
        this.vazamento_Tempo = 0;
        this.vazamento_Limite = 0;
        this.pe_ReferenceValue = 0;
        this.manometro_ReferenceValue = 0;
    }

    /**
     * Static pressure against an int reference: 100 and 98.5 give -1.5 and -1.5. Among the
     * reference fields only pe_ReferenceValue is kept.
     */
    private void CriaTestePE(int pe_ReferenceValue, double measured)
    {
        this.absError = measured - pe_ReferenceValue;
        this.percentualError = this.absError * 100 / (double)pe_ReferenceValue;
        this.measuredNumberValue = measured;
        this.measuredValue = Convert.toString(this.measuredNumberValue, "0.0") + " mmHg";

        this.measuredSistolica = 0;
        this.measuredDiastolica = 0;
        this.measuredMedia = 0;
        this.ecg_ReferenceFreq = 0;
        this.ecg_ReferenceAmpl = 0;
        this.ecg_Sinal = "";
        this.resp_ReferenceFreq = 0;
        this.resp_Taxa = 0;
        this.resp_ReferenceAmpl = 0;
        this.resp_LimiteApneia = 0;
        this.temp_ReferenceValue = 0;
        this.pi_Sensibilidade = "";
        this.pi_TipoDeSimulacao = 0;
        this.pi_ReferenceValue = 0;
        this.pi_ReferenceDiastolica = 0;
        this.pi_ReferenceSistolica = 0;
        this.pni_VolumePulso = 0;
        this.pni_FaixaEtaria = "";
        this.pni_ReferenceDiastolica = 0;
        this.pni_ReferenceSistolica = 0;
        this.pni_ReferenceMedia = 0;
        this.vazamento_PressaoInicial = 0;
        this.vazamento_Tempo = 0;
        this.vazamento_Limite = 0;
        this.pe_ReferenceValue = pe_ReferenceValue;
        this.manometro_ReferenceValue = 0;
    }

    /**
     * Same arithmetic as CriaTestePE, but the reference is stored in manometro_ReferenceValue,
     * which TestIsValid and TestErrorMessage read for type 11.
     */
    private void CriaTesteManometro(int manometro_ReferenceValue, double measured)
    {
        this.absError = measured - manometro_ReferenceValue;
        this.percentualError = this.absError * 100 / (double)manometro_ReferenceValue;
        this.measuredNumberValue = measured;
        this.measuredValue = Convert.toString(this.measuredNumberValue, "0.0") + " mmHg";

        this.measuredSistolica = 0;
        this.measuredDiastolica = 0;
        this.measuredMedia = 0;
        this.ecg_ReferenceFreq = 0;
        this.ecg_ReferenceAmpl = 0;
        this.ecg_Sinal = "";
        this.resp_ReferenceFreq = 0;
        this.resp_Taxa = 0;
        this.resp_ReferenceAmpl = 0;
        this.resp_LimiteApneia = 0;
        this.temp_ReferenceValue = 0;
        this.pi_Sensibilidade = "";
        this.pi_TipoDeSimulacao = 0;
        this.pi_ReferenceValue = 0;
        this.pi_ReferenceDiastolica = 0;
        this.pi_ReferenceSistolica = 0;
        this.pni_VolumePulso = 0;
        this.pni_FaixaEtaria = "";
        this.pni_ReferenceDiastolica = 0;
        this.pni_ReferenceSistolica = 0;
        this.pni_ReferenceMedia = 0;
        this.vazamento_PressaoInicial = 0;
        this.vazamento_Tempo = 0;
        this.vazamento_Limite = 0;
        this.pe_ReferenceValue = 0;
        this.manometro_ReferenceValue = manometro_ReferenceValue;
    }

    /**
     * Builds a new dynamic invasive pressure check; only testType 7 reaches the builder.
     */
    public TesteSPK(int testNumber, int testType, double referenceValue, String referenceValueDescription, String dateTime, int limiteSuperior, int limiteInferior, int testUnidade, int pi_ReferenceSistolica, int pi_ReferenceDiastolica, String pi_Sensibilidade, int pi_TipoDeSimulacao, int measuredSistolica, int measuredDiastolica, int pi_Canal)
    {
        this.id = -1;
        this.testNumber = testNumber;
        this.referenceValue = referenceValue;
        this.referenceValueDescription = referenceValueDescription;
        this.testType = testType;
        this.FillTestTypeDesc();
        this.dateTime = dateTime;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = testUnidade;
        this.FillDescUnidadeLimites();
        this.status = 1;
        this.statusDescription = "";
        if (this.testType == 7)
            CriaTestePIDinamica(pi_ReferenceSistolica, pi_ReferenceDiastolica, pi_Sensibilidade, pi_TipoDeSimulacao, measuredSistolica, measuredDiastolica, pi_Canal);
    }

    /**
     * Computes an error for each pressure and reports only the larger in magnitude through
     * absError and percentualError; TestIsValid later checks each pressure separately against the
     * limits.
     */
    private void CriaTestePIDinamica(int pi_ReferenceSistolica, int pi_ReferenceDiastolica, String pi_Sensibilidade, int pi_TipoDeSimulacao, int measuredSistolica, int measuredDiastolica, int pi_Canal)
    {
        double absErrorSistolica = measuredSistolica - pi_ReferenceSistolica;
        double percentualErrorSistolica = absErrorSistolica * 100 / (double)pi_ReferenceSistolica;

        double absErrorDiastolica;
        double percentualErrorDiastolica;
        // A zero diastolic reference cannot be divided by, so a higher reading gets the fixed
        // percent 1000000000 and an equal reading gets 0; every other case goes through the
        // division.
        if (pi_ReferenceDiastolica == 0 && pi_ReferenceDiastolica < measuredDiastolica)
            percentualErrorDiastolica = 1000000000;
        else if (pi_ReferenceDiastolica == 0 && pi_ReferenceDiastolica == measuredDiastolica)
            percentualErrorDiastolica = 0;
        else
            percentualErrorDiastolica = (measuredDiastolica - pi_ReferenceDiastolica) * 100.0 / (double)pi_ReferenceDiastolica;

        this.erroSistolica = measuredSistolica - pi_ReferenceSistolica;
        this.erroDiastolica = measuredDiastolica - pi_ReferenceDiastolica;
        absErrorDiastolica = this.erroDiastolica;

        // The comparison is strict, so a tie goes to the diastolic error. Reference 120/80 with
        // readings 123/78 gives errors 3 and -2, so absError is 3 and percentualError 2.5.
        if (Math.abs(absErrorSistolica) > Math.abs(absErrorDiastolica))
        {
            this.absError = absErrorSistolica;
            this.percentualError = percentualErrorSistolica;
        }
        else
        {
            this.absError = absErrorDiastolica;
            this.percentualError = percentualErrorDiastolica;
        }

        this.measuredNumberValue = 0;
        this.measuredSistolica = measuredSistolica;
        this.measuredDiastolica = measuredDiastolica;
        this.measuredMedia = 0;
        // Joins both readings with a slash and adds " mmHg"; measuredNumberValue stays 0 for this
        // kind.
        this.measuredValue = Convert.toString(measuredSistolica) + "/" + Convert.toString(measuredDiastolica) + " mmHg";

        this.ecg_ReferenceFreq = 0;
        this.ecg_ReferenceAmpl = 0;
        this.ecg_Sinal = "";
        this.resp_ReferenceFreq = 0;
        this.resp_Taxa = 0;
        this.resp_ReferenceAmpl = 0;
        this.resp_LimiteApneia = 0;
        this.temp_ReferenceValue = 0;
        this.pi_TipoDeSimulacao = pi_TipoDeSimulacao;
        this.pi_Sensibilidade = pi_Sensibilidade;
        // Stored plus one, as in the static builder.
        this.pi_Canal = pi_Canal + 1;
        this.pi_ReferenceValue = 0;
        this.pi_ReferenceDiastolica = pi_ReferenceDiastolica;
        this.pi_ReferenceSistolica = pi_ReferenceSistolica;
        this.pni_VolumePulso = 0;
        this.pni_FaixaEtaria = "";
        this.pni_ReferenceDiastolica = 0;
        this.pni_ReferenceSistolica = 0;
        this.pni_ReferenceMedia = 0;
        this.vazamento_PressaoInicial = 0;
        this.vazamento_Tempo = 0;
        this.vazamento_Limite = 0;
        this.pe_ReferenceValue = 0;
        this.manometro_ReferenceValue = 0;
    }

    /**
     * Builds a new static invasive pressure check; only testType 7 reaches the builder.
     */
    public TesteSPK(int testNumber, int testType, double referenceValue, String referenceValueDescription, String dateTime, int limiteSuperior, int limiteInferior, int testUnidade, int pi_ReferenceValue, String pi_Sensibilidade, double measuredNumberValue, int pi_Canal)
    {
        this.id = -1;
        this.testNumber = testNumber;
        this.referenceValue = referenceValue;
        this.referenceValueDescription = referenceValueDescription;
        this.testType = testType;
        this.FillTestTypeDesc();
        this.dateTime = dateTime;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = testUnidade;
        this.FillDescUnidadeLimites();
        this.status = 1;
        this.statusDescription = "";
        if (this.testType == 7)
            CriaTestePIEstatica(pi_ReferenceValue, pi_Sensibilidade, measuredNumberValue, pi_Canal);
    }

    /**
     * Single-reading error like CriaTestePE. pi_ReferenceValue is kept, and it must be greater
     * than 0 for TestIsValid and TestErrorMessage to treat the record as static.
     */
    private void CriaTestePIEstatica(int pi_ReferenceValue, String pi_Sensibilidade, double measuredNumberValue, int pi_Canal)
    {
        this.absError = measuredNumberValue - pi_ReferenceValue;
        this.percentualError = this.absError * 100 / (double)pi_ReferenceValue;
        this.measuredNumberValue = measuredNumberValue;
        this.measuredValue = Convert.toString(this.measuredNumberValue, "0.0") + " mmHg";

        this.measuredSistolica = 0;
        this.measuredDiastolica = 0;
        this.measuredMedia = 0;
        this.ecg_ReferenceFreq = 0;
        this.ecg_ReferenceAmpl = 0;
        this.ecg_Sinal = "";
        this.resp_ReferenceFreq = 0;
        this.resp_Taxa = 0;
        this.resp_ReferenceAmpl = 0;
        this.resp_LimiteApneia = 0;
        this.temp_ReferenceValue = 0;
        // Storing 8 makes the first constructor send the record back to this builder when it is
        // rebuilt.
        this.pi_TipoDeSimulacao = 8;
        this.pi_Sensibilidade = pi_Sensibilidade;
        this.pi_ReferenceValue = pi_ReferenceValue;
        this.pi_Canal = pi_Canal + 1;
        this.pi_ReferenceDiastolica = 0;
        this.pi_ReferenceSistolica = 0;
        this.pni_VolumePulso = 0;
        this.pni_FaixaEtaria = "";
        this.pni_ReferenceDiastolica = 0;
        this.pni_ReferenceSistolica = 0;
        this.pni_ReferenceMedia = 0;
        this.vazamento_PressaoInicial = 0;
        this.vazamento_Tempo = 0;
        this.vazamento_Limite = 0;
        this.pe_ReferenceValue = 0;
        this.manometro_ReferenceValue = 0;
    }

    public TesteSPK(int testNumber, int testType, double referenceValue, String referenceValueDescription, String dateTime, int limiteSuperior, int limiteInferior, int testUnidade, int pressaoInicial, int tempo, int pe_ReferenceValue, double measuredNumberValue, String measuredValue, int parametro1, int parametro2, int pi_Canal)
    {
        this.id = -1;
        this.testNumber = testNumber;
        this.referenceValue = referenceValue;
        this.referenceValueDescription = referenceValueDescription;
        this.testType = testType;
        this.FillTestTypeDesc();
        this.dateTime = dateTime;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = testUnidade;
        this.FillDescUnidadeLimites();
        this.status = 1;
        this.statusDescription = "";
    }

    /**
     * Builds a new SpO2 check; only testType 12 reaches CriaTesteSpO2.
     */
    public TesteSPK(int testNumber, int testType, double referenceValue, String referenceValueDescription, String dateTime, int limiteSuperior, int limiteInferior, int testUnidade, int spo2_ReferenceSaturacao, int spo2_Frequencia, String spo2_CorLarguraDedo, String spo2_Sensor, double spo2_ReferenceSpo2)
    {
        this.id = -1;
        this.testNumber = testNumber;
        this.referenceValue = referenceValue;
        this.referenceValueDescription = referenceValueDescription;
        this.testType = testType;
        this.FillTestTypeDesc();
        this.dateTime = dateTime;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = testUnidade;
        this.FillDescUnidadeLimites();
        this.status = 1;
        this.statusDescription = "";
        if(this.testType == 12)
            CriaTesteSpO2(spo2_ReferenceSaturacao, spo2_Frequencia, spo2_CorLarguraDedo, spo2_Sensor, spo2_ReferenceSpo2);
    }

    /**
     * Treats its last argument as the reading: reference saturation 97 and 95 give absError -2 and
     * percentualError of about -2.06, shown as a whole number plus " %".
     */
    private void CriaTesteSpO2(int spo2_ReferenceSaturacao, int spo2_Frequencia, String spo2_CorLarguraDedo, String spo2_Sensor, double spo2_ReferenceSpo2)
    {
        this.absError = spo2_ReferenceSpo2 - spo2_ReferenceSaturacao;
        this.percentualError = this.absError * 100 / (double)spo2_ReferenceSaturacao;
        this.measuredNumberValue = spo2_ReferenceSpo2;
        this.measuredValue = Convert.toInt32(this.measuredNumberValue) + " %";

        this.measuredSistolica = 0;
        this.measuredDiastolica = 0;
        this.measuredMedia = 0;
        this.ecg_ReferenceFreq = 0;
        this.ecg_ReferenceAmpl = 0;
        this.ecg_Sinal = "";
        this.resp_ReferenceFreq = 0;
        this.resp_Taxa = 0;
        this.resp_ReferenceAmpl = 0;
        this.resp_LimiteApneia = 0;
        this.temp_ReferenceValue = 0;
        this.pi_Sensibilidade = "";
        this.pi_TipoDeSimulacao = 0;
        this.pi_ReferenceValue = 0;
        this.pi_ReferenceDiastolica = 0;
        this.pi_ReferenceSistolica = 0;
        this.pni_VolumePulso = 0;
        this.pni_FaixaEtaria = "";
        this.pni_ReferenceDiastolica = 0;
        this.pni_ReferenceSistolica = 0;
        this.pni_ReferenceMedia = 0;
        this.vazamento_PressaoInicial = 0;
        this.vazamento_Tempo = 0;
        this.vazamento_Limite = 0;
        this.pe_ReferenceValue = 0;
        this.manometro_ReferenceValue = 0;
    }

    /**
     * Builds a respiration amplitude or leak check from three generic parameters whose meaning
     * depends on testType; for type 4 parametro3 is truncated to int as the reference amplitude.
     */
    public TesteSPK(int testNumber, int testType, double referenceValue, String referenceValueDescription, String dateTime, int limiteSuperior, int limiteInferior, int testUnidade, int parametro1, int parametro2, double parametro3, double measured)
    {
        this.id = -1;
        this.testNumber = testNumber;
        this.referenceValue = referenceValue;
        this.referenceValueDescription = referenceValueDescription;
        this.testType = testType;
        this.FillTestTypeDesc();
        this.dateTime = dateTime;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = testUnidade;
        this.FillDescUnidadeLimites();
        this.status = 1;
        this.statusDescription = "";

        switch (this.testType)
        {
            case 4: //Respiração (Amplitude)
                CriaTesteRespAmpl(parametro1, parametro2, (int)parametro3, measured);
                break;
            case 9: //Vazamento
                // In the leak case parametro1 is the starting pressure, parametro2 the duration
                // and parametro3 the rate limit.
                CriaTesteVazamento(parametro1, parametro2, parametro3, measured);
                break;
        }
    }

    /**
     * The leak check has no reference error, so both errors are 0. TestIsValid passes it when the
     * rate is at most vazamento_Limite, so 2.5 against 3.0 passes.
     */
    private void CriaTesteVazamento(int pressaoInicial, int tempo, double limiteVazamento, double measured)
    {
        this.absError = 0;
        this.percentualError = 0;
        this.measuredNumberValue = measured;
        this.measuredValue = Convert.toString(this.measuredNumberValue, "0.0") + " mmHg/min";

        this.measuredSistolica = 0;
        this.measuredDiastolica = 0;
        this.measuredMedia = 0;
        this.ecg_ReferenceFreq = 0;
        this.ecg_ReferenceAmpl = 0;
        this.ecg_Sinal = "";
        this.resp_ReferenceFreq = 0;
        this.resp_Taxa = 0;
        this.resp_ReferenceAmpl = 0;
        this.resp_LimiteApneia = 0;
        this.temp_ReferenceValue = 0;
        this.pi_Sensibilidade = "";
        this.pi_TipoDeSimulacao = 0;
        this.pi_ReferenceValue = 0;
        this.pi_ReferenceDiastolica = 0;
        this.pi_ReferenceSistolica = 0;
        this.pni_VolumePulso = 0;
        this.pni_FaixaEtaria = "";
        this.pni_ReferenceDiastolica = 0;
        this.pni_ReferenceSistolica = 0;
        this.pni_ReferenceMedia = 0;
        this.vazamento_PressaoInicial = pressaoInicial;
        this.vazamento_Tempo = tempo;
        this.vazamento_Limite = limiteVazamento;
        this.pe_ReferenceValue = 0;
        this.manometro_ReferenceValue = 0;
    }

    /**
     * Impedance reference in ohms: 1000 and 980 give -20 and -2, shown with "0.0" plus " Ω".
     */
    private void CriaTesteRespAmpl(int resp_ReferenceFreq, int resp_Taxa, int resp_ReferenceAmpl, double measured)
    {
        this.absError = measured - resp_ReferenceAmpl;
        this.percentualError = this.absError * 100 / (double)resp_ReferenceAmpl;
        this.measuredNumberValue = measured;
        this.measuredValue = Convert.toString(this.measuredNumberValue, "0.0") + " Ω";

        this.measuredSistolica = 0;
        this.measuredDiastolica = 0;
        this.measuredMedia = 0;
        this.ecg_ReferenceFreq = 0;
        this.ecg_ReferenceAmpl = 0;
        this.ecg_Sinal = "";
        this.resp_ReferenceFreq = resp_ReferenceFreq;
        this.resp_Taxa = resp_Taxa;
        this.resp_ReferenceAmpl = resp_ReferenceAmpl;
        this.resp_LimiteApneia = 0;
        this.temp_ReferenceValue = 0;
        this.pi_Sensibilidade = "";
        this.pi_TipoDeSimulacao = 0;
        this.pi_ReferenceValue = 0;
        this.pi_ReferenceDiastolica = 0;
        this.pi_ReferenceSistolica = 0;
        this.pni_VolumePulso = 0;
        this.pni_FaixaEtaria = "";
        this.pni_ReferenceDiastolica = 0;
        this.pni_ReferenceSistolica = 0;
        this.pni_ReferenceMedia = 0;
        this.vazamento_PressaoInicial = 0;
        this.vazamento_Tempo = 0;
        this.vazamento_Limite = 0;
        this.pe_ReferenceValue = 0;
        this.manometro_ReferenceValue = 0;
    }

    /**
     * Prepares a check for repeated readings: allocates both lists and zeroes the running sums.
     * id, status and the descriptions are not set, and neither label helper runs, so they keep
     * Java defaults until ValidateStatistics writes status. Before GenerateStatistics, readings
     * must be added to measuredValues and quantidade set to their count.
     */
    public TesteSPK(int testType, double referenceValue, String referenceValueDescription, double limiteSuperior, double limiteInferior, int unidadelimites, int pi_ReferenceValue, int vazamento_PressaoInicial, int vazamento_Tempo)
    {
        this.measuredValues = new ArrayList<Double>();
        this.measuredValues2 = new ArrayList<Double>();
        this.referenceValue = referenceValue;
        this.referenceValueDescription = referenceValueDescription;
        this.testType = testType;
        this.limiteSuperior = limiteSuperior;
        this.limiteInferior = limiteInferior;
        this.unidadeLimites = unidadelimites;
        this.quantidade = 0;
        this.somaValorMedido = 0;
        this.mediaValorMedido = 0;
        this.somaValorMedido2 = 0;
        this.mediaValorMedido2 = 0;
        this.tendenciaValorMedido = 0;
        this.desvioPadrao = 0;
        this.incertezaPadraoValorMedido = 0;
        this.fatorAbrangencia = 0;
        this.vazamento_PressaoInicial = vazamento_PressaoInicial;
        this.vazamento_Tempo = vazamento_Tempo;
        this.pi_ReferenceValue = pi_ReferenceValue;
    }

    /**
     * Leaves every field at its Java default, with both lists and all strings null.
     */
    public TesteSPK()
    {

    }

    /**
     * Types without a case, including 12, 13, 14 and 141, leave testTypeDesc unchanged, which is
     * null on a new object.
     */
    private void FillTestTypeDesc()
    {
        switch (this.testType)
        {
            case 0:
                this.testTypeDesc = "ECG (Frequência)";
                break;
            case 1:
                this.testTypeDesc = "ECG (Amplitude)";
                break;
            case 2:
                this.testTypeDesc = "Arritmias/Performance (Verificação)";
                break;
            case 3:
                this.testTypeDesc = "Respiração (Frequência)";
                break;
            case 4:
                this.testTypeDesc = "Respiração (Amplitude)";
                break;
            case 5:
                this.testTypeDesc = "Respiração (Apnéia)";
                break;
            case 6:
                this.testTypeDesc = "Temperatura";
                break;
            case 7:
                this.testTypeDesc = "Pressão Invasiva";
                break;
            case 9:
                this.testTypeDesc = "Vazamento";
                break;
            case 10:
                this.testTypeDesc = "Pressão Estática";
                break;
            case 11:
                this.testTypeDesc = "Manômetro";
                break;
        }
    }
    /**
     * The "%" label applies whenever unidadeLimites is 0, whatever testType is. Types 2 and 5 have
     * no unit case and keep descUnidadeLimites unchanged.
     */
    private void FillDescUnidadeLimites()
    {
        if (this.unidadeLimites == 0)
        {
            this.descUnidadeLimites = "%";
        }
        else
        {
            switch (this.testType)
            {
                case 0:  //ECG (Frequência)
                    this.descUnidadeLimites = "BPM";
                    break;
                case 1:  //ECG (Amplitude)
                    this.descUnidadeLimites = "mV";
                    break;
                case 3:  //Respiração (Frequência)
                    this.descUnidadeLimites = "BrPM";
                    break;
                case 4:  //Respiração (Amplitude)
                    this.descUnidadeLimites = "Ω";
                    break;
                case 6:  //Temperatura
                    this.descUnidadeLimites = "ºC";
                    break;
                case 7:  //Pressão Invasiva
                    this.descUnidadeLimites = "mmHg";
                    break;
                case 9:  //Vazamento
                    this.descUnidadeLimites = "mmHg/min";
                    break;
                case 10:  //Pressão Estática
                    this.descUnidadeLimites = "mmHg";
                    break;
                case 11:  //Manômetro
                    this.descUnidadeLimites = "mmHg";
                    break;
                case 12: //SpO2
                    this.descUnidadeLimites = "% (Unidades)";
                    break;
                case 13: //Pulso
                    this.descUnidadeLimites = "BPM";
                    break;
            }
        }
    }


    /**
     * Dispatches to Value_TestIsValid with the reference field of the check kind; that call may
     * set status to 0 and fill statusDescription, while cases 2, 5 and 9 only read fields.
     */
    public boolean TestIsValid()
    {
        switch (this.testType)
        {
            case 0: //ECG Frequência
                return Value_TestIsValid((double)this.ecg_ReferenceFreq, this.measuredNumberValue);
            case 1: //ECG Amplitude
                return Value_TestIsValid(this.ecg_ReferenceAmpl, this.measuredNumberValue);
            case 2: //Arritmia/Performance
                return this.status == 1;
            case 3: //Respiração (Frequência)
                return Value_TestIsValid((double)this.resp_ReferenceFreq, this.measuredNumberValue);
            case 4: //Respiração (Amplitude)
                return Value_TestIsValid((double)this.resp_ReferenceAmpl, this.measuredNumberValue);
            case 5: //Respiração (Apnéia)
                return this.status == 1;
            case 6: //Temperatura
                return Value_TestIsValid((double)this.temp_ReferenceValue, this.measuredNumberValue);
            case 7: //Pressão Invasiva
                // Static and dynamic are told apart by pi_ReferenceValue alone, not by
                // pi_TipoDeSimulacao. In the dynamic case && stops at the first failing pressure,
                // so statusDescription reports the systolic side when both fail.
                if (this.pi_ReferenceValue > 0) //Estática
                    return Value_TestIsValid((double)this.pi_ReferenceValue, this.measuredNumberValue);
                else //Dinâmica
                    return Value_TestIsValid((double)this.pi_ReferenceSistolica, this.measuredSistolica) && Value_TestIsValid((double)this.pi_ReferenceDiastolica, this.measuredDiastolica);
            case 9: //Vazamento
                // The leak passes at or below the limit, and this case does not change status.
                return this.measuredNumberValue <= this.vazamento_Limite;
            case 10: //Pressão estatica
                return Value_TestIsValid((double)this.pe_ReferenceValue, this.measuredNumberValue);
            case 11: //SPK=Manômetro
                return Value_TestIsValid((double)this.manometro_ReferenceValue, this.measuredNumberValue);
            case 141:
                return Value_TestIsValid((double)this.manometro_ReferenceValue, this.measuredNumberValue);
            case 12: //SpO2
                return Value_TestIsValid(this.spo2_ReferenceSaturacao, this.measuredNumberValue);
            case 13: //Pulso
                return Value_TestIsValid((double)this.spo2_Frequencia, this.measuredNumberValue);
        }
        // Test types with no case here, such as 14, are reported as invalid.
        return false;
    }

    /**
     * Checks one reading against the limits and records the failing side. The reference argument
     * only picks the side; in percent mode the comparison reads the stored percentualError, so a
     * CriaTeste helper must have set it first.
     */
    private boolean Value_TestIsValid(double referenceValue, double measuredValue)
    {
        if (this.unidadeLimites == 0) // Percentual
        {
            // Percent example with reference 60: reading 63 has percentualError 5 and passes when
            // limiteSuperior is 5 or more; reading 57 has -5, which is negated to 5 and checked
            // against limiteInferior.
            if (measuredValue >= referenceValue) //valor medido maior/igual que a referencia
            {
                if (this.percentualError <= limiteSuperior)
                    return true;
                else
                {
                    this.status = 0;
                    this.statusDescription = "Valor maior que o limite superior (" + this.limiteSuperior + "%).";
                    return false;
                }
            }
            else
            {
                if (this.percentualError * -1 <= limiteInferior)
                    return true;
                else
                {
                    this.status = 0;
                    this.statusDescription = "Valor menor que o limite inferior (" + this.limiteInferior + "%).";
                    return false;
                }
            }
        }
        else // Absoluto
        {
            // Absolute mode compares readings directly: reference 60 with limiteSuperior 2 accepts
            // up to 62, so 63 fails, and limiteInferior 2 accepts down to 58.
            if (measuredValue >= referenceValue) //valor medido maior/igual que a referencia
            {
                if (measuredValue <= referenceValue + limiteSuperior)
                    return true;
                else
                {
                    this.status = 0;
                    this.statusDescription = "Valor maior que o limite superior (" + this.limiteSuperior + " abs).";
                    return false;
                }
            }
            else
            {
                if (measuredValue >= referenceValue - limiteInferior)
                    return true;
                else
                {
                    this.status = 0;
                    this.statusDescription = "Valor menor que o limite inferior (" + this.limiteInferior + " abs).";
                    return false;
                }
            }
        }
    }

    /**
     * Builds a retry prompt for the current type from the stored fields. The percent error is
     * printed as its absolute value with two decimals, and absError with Java's default double
     * text. Types without a case get an empty string.
     */
    public String TestErrorMessage()
    {
        switch (this.testType)
        {
            case 0: //ECG Frequência
                return "A frequência dos batimentos cardíacos medida pelo monitor está fora dos limites esperados:\n\nReferência: " + this.ecg_ReferenceFreq + " BPM\nDesvio máximo inferior: " + this.limiteInferior + this.descUnidadeLimites + "\nDesvio máximo superior: " + this.limiteSuperior + this.descUnidadeLimites + "\n\nValor medido: " + this.measuredValue + "\nErro percentual: " + Convert.toString(Math.abs(this.percentualError), "0.00") + " %" + "\nErro absoluto: " + this.absError + " BPM" + "\n\nDeseja refazer este teste?";
            case 1: //ECG Amplitude
                return "A amplitude do sinal cardíaco medida pelo monitor está fora dos limites esperados:\n\nReferência: " + this.ecg_ReferenceAmpl + " mV\nDesvio máximo inferior: " + this.limiteInferior + this.descUnidadeLimites + "\nDesvio máximo superior: " + this.limiteSuperior + this.descUnidadeLimites + "\n\nValor medido: " + this.measuredValue + "\nErro percentual: " + Convert.toString(Math.abs(this.percentualError), "0.00") + " %" + "\nErro absoluto: " + this.absError + " mV" + "\n\nDeseja refazer este teste?";
            case 2: //Arritmia/Performance
                // Names the signal from ecg_Sinal and warns that failing it fails the whole run.
                return "O sinal abaixo não foi identificado pelo monitor:\n\n  - " + this.ecg_Sinal + "\n\nEsta ação fará com que o ensaio seja reprovado. Deseja refazer este teste?";
            case 3: //Respiração (Frequência)
                return "A frequência da respiração medida pelo monitor está fora dos limites esperados:\n\nReferência: " + this.resp_ReferenceFreq + " BrPM\nDesvio máximo inferior: " + this.limiteInferior + this.descUnidadeLimites + "\nDesvio máximo superior: " + this.limiteSuperior + this.descUnidadeLimites + "\n\nValor medido: " + this.measuredValue + "\nErro percentual: " + Convert.toString(Math.abs(this.percentualError), "0.00") + " %" + "\nErro absoluto: " + this.absError + " BrPM" + "\n\nDeseja refazer este teste?";
            case 4: //Respiração (Amplitude)
                return "A frequência da respiração medida pelo monitor está fora dos limites esperados:\n\nReferência: " + this.resp_ReferenceAmpl + " Ω\nDesvio máximo inferior: " + this.limiteInferior + this.descUnidadeLimites + "\nDesvio máximo superior: " + this.limiteSuperior + this.descUnidadeLimites + "\n\nValor medido: " + this.measuredValue + "\nErro percentual: " + Convert.toString(Math.abs(this.percentualError), "0.00") + " %" + "\nErro absoluto: " + this.absError + " Ω" + "\n\nDeseja refazer este teste?";
            case 5: //Respiração (Apnéia)
                return "O alarme de apnéia não foi acionado no monitor.\n\nA reprovação nesse teste fará com que o ensaio seja reprovado. Deseja refazer este teste?";
            case 6: //Temperatura
                return "A temperatura medida pelo monitor está fora dos limites esperados:\n\nReferência: " + this.temp_ReferenceValue + " ºC\nDesvio máximo inferior: " + this.limiteInferior + this.descUnidadeLimites + "\nDesvio máximo superior: " + this.limiteSuperior + this.descUnidadeLimites + "\n\nValor medido: " + this.measuredValue + "\nErro percentual: " + Convert.toString(Math.abs(this.percentualError), "0.00") + " %" + "\nErro absoluto: " + this.absError + " ºC" + "\n\nDeseja refazer este teste?";
            case 7: //Pressão Invasiva
                // Same split as TestIsValid: a positive pi_ReferenceValue means static, otherwise
                // PI_TestErrorMessage picks the pressure.
                if (this.pi_ReferenceValue > 0)
                    return "A pressão invasiva estática medida pelo monitor está fora dos limites esperados:\n\nReferência: " + this.pi_ReferenceValue + " mmHg\nDesvio máximo inferior: " + this.limiteInferior + this.descUnidadeLimites + "\nDesvio máximo superior: " + this.limiteSuperior + this.descUnidadeLimites + "\n\nValor medido: " + this.measuredValue + "\nErro percentual: " + Convert.toString(Math.abs(this.percentualError), "0.00") + " %" + "\nErro absoluto: " + this.absError + " mmHg" + "\n\nDeseja refazer este teste?";
                else
                    return PI_TestErrorMessage();
            case 9: //Vazamento
                // The leak prompt shows vazamento_Limite as the reference and has no percent or
                // absolute error.
                return "O vazamento encontrado foi maior que o valor máximo especificado:\n\nReferência: " + this.vazamento_Limite + " mmHg/min\nValor medido: " + this.measuredValue + "\n\nDeseja refazer este teste?";
            case 10: //Pressão Estática/Esfigmomanômetro
                return "A pressão medida pelo monitor está fora dos limites esperados:\n\nReferência: " + this.pe_ReferenceValue + " mmHg\nDesvio máximo inferior: " + this.limiteInferior + this.descUnidadeLimites + "\nDesvio máximo superior: " + this.limiteSuperior + this.descUnidadeLimites + "\n\nValor medido: " + this.measuredValue + "\nErro percentual: " + Convert.toString(Math.abs(this.percentualError), "0.00") + " %" + "\nErro absoluto: " + this.absError + " mmHg" + "\n\nDeseja refazer este teste?";
            case 11: //SPK
                return "A pressão medida pelo SPK está fora dos limites esperados:\n\nReferência: " + this.manometro_ReferenceValue + " mmHg\nDesvio máximo inferior: " + this.limiteInferior + this.descUnidadeLimites + "\nDesvio máximo superior: " + this.limiteSuperior + this.descUnidadeLimites + "\n\nValor medido: " + this.measuredValue + "\nErro percentual: " + Convert.toString(Math.abs(this.percentualError), "0.00") + " %" + "\nErro absoluto: " + this.absError + " mmHg" + "\n\nDeseja refazer este teste?";
            case 12: //SpO2
                // Labels the limits with " %" directly instead of descUnidadeLimites and prints no
                // absolute error.
                return "A saturação de oxigênio medida pelo oximetro está fora dos limites esperados:\n\nReferência: " + this.spo2_ReferenceSaturacao + " %" + "\nDesvio máximo inferior: " + this.limiteInferior + " %" + "\nDesvio máximo superior: " + this.limiteSuperior + " %" + "\n\nValor medido: " + this.measuredValue +  "\nErro percentual: " + Convert.toString(Math.abs(this.percentualError), "0.00") +  " %" + "\n\nDeseja refazer este teste?";
            case 13: //Pulso
                return "A frequência dos batimentos cardíacos medida pelo oximetro está fora dos limites esperados:\n\nReferência: " + this.spo2_Frequencia + " BPM" + "\nDesvio máximo inferior: " + this.limiteInferior + this.descUnidadeLimites + "\nDesvio máximo superior: " + this.limiteSuperior + this.descUnidadeLimites + "\n\nValor medido: " + this.measuredValue + "\nErro percentual: " + Convert.toString(Math.abs(this.percentualError), "0.00") + " %" + "\nErro absoluto: " + this.absError + " BPM" + "\n\nDeseja refazer este teste?";
        }
        return "";
    }

    /**
     * Finds which pressure absError came from by exact comparison with the stored signed errors.
     * Diastolic is checked first, matching the tie rule of CriaTestePIDinamica; an absError equal
     * to neither gives an empty string.
     */
    private String PI_TestErrorMessage()
    {
        if (this.erroDiastolica == this.absError)
            return "A pressão diastólica medida pelo monitor está fora dos limites esperados:\n\nReferência: " + this.pi_ReferenceDiastolica + " mmHg\nDesvio máximo inferior: " + this.limiteInferior + this.descUnidadeLimites + "\nDesvio máximo superior: " + this.limiteSuperior + this.descUnidadeLimites + "\n\nValor medido: " + this.measuredDiastolica + " mmHg\nErro percentual: " + Convert.toString(Math.abs(this.percentualError), "0.00") + " %" + "\nErro absoluto: " + this.absError + " mmHg" + "\n\nDeseja refazer este teste?";
        else if (this.erroSistolica == this.absError)
            return "A pressão sistólica medida pelo monitor está fora dos limites esperados:\n\nReferência: " + this.pi_ReferenceSistolica + " mmHg\nDesvio máximo inferior: " + this.limiteInferior + this.descUnidadeLimites + "\nDesvio máximo superior: " + this.limiteSuperior + this.descUnidadeLimites + "\n\nValor medido: " + this.measuredSistolica + " mmHg\nErro percentual: " + Convert.toString(Math.abs(this.percentualError), "0.00") + " %" + "\nErro absoluto: " + this.absError + " mmHg" + "\n\nDeseja refazer este teste?";
        else
            return "";
    }

    /**
     * Same matching as PI_TestErrorMessage for non-invasive pressure, checked in the order
     * diastolic, mean, systolic, with the pni_ references in the text.
     */
    private String PNI_TestErrorMessage()
    {
        if (this.erroDiastolica == this.absError)
            return "A pressão diastólica medida pelo monitor está fora dos limites esperados:\n\nReferência: " + this.pni_ReferenceDiastolica + " mmHg\nDesvio máximo inferior: " + this.limiteInferior + this.descUnidadeLimites + "\nDesvio máximo superior: " + this.limiteSuperior + this.descUnidadeLimites + "\n\nValor medido: " + this.measuredDiastolica + " mmHg\nErro percentual: " + Convert.toString(Math.abs(this.percentualError), "0.00") + " %" + "\nErro absoluto: " + this.absError + " mmHg" + "\n\nDeseja refazer este teste?";
        else if (this.erroMedia == this.absError)
            return "A pressão média medida pelo monitor está fora dos limites esperados:\n\nReferência: " + this.pni_ReferenceMedia + " mmHg\nDesvio máximo inferior: " + this.limiteInferior + this.descUnidadeLimites + "\nDesvio máximo superior: " + this.limiteSuperior + this.descUnidadeLimites + "\n\nValor medido: " + this.measuredMedia + " mmHg\nErro percentual: " + Convert.toString(Math.abs(this.percentualError), "0.00") + " %" + "\nErro absoluto: " + this.absError + " mmHg" + "\n\nDeseja refazer este teste?";
        else if (this.erroSistolica == this.absError)
            return "A pressão sistólica medida pelo monitor está fora dos limites esperados:\n\nReferência: " + this.pni_ReferenceSistolica + " mmHg\nDesvio máximo inferior: " + this.limiteInferior + this.descUnidadeLimites + "\nDesvio máximo superior: " + this.limiteSuperior + this.descUnidadeLimites + "\n\nValor medido: " + this.measuredSistolica + " mmHg\nErro percentual: " + Convert.toString(Math.abs(this.percentualError), "0.00") + " %" + "\nErro absoluto: " + this.absError + " mmHg" + "\n\nDeseja refazer este teste?";
        else
            return "";
    }

    /**
     * The order is fixed: each step reads fields written by the one before, and the
     * degrees-of-freedom step also sets the coverage factor that CalculaIncertezaExpandida
     * multiplies. ValidateStatistics runs last and overwrites status.
     */
    public void GenerateStatistics(Certificate certificate, SystemConfiguration config)
    {
        CalculaSoma();
        CalculaMedia();
        CalculaTendencia();
        CalculaIncertezaMedida();
        CalculaGrausDeLiberdadeEfetivos(certificate, config);
        CalculaIncertezaExpandida();
        ValidateStatistics();
    }

    /**
     * Adds onto the current somaValorMedido instead of starting from 0, so a second
     * GenerateStatistics call on the same readings doubles the sum. Only measuredValues is summed;
     * measuredValues2 is not read here.
     */
    private void CalculaSoma()
    {
        for (int i = 0; i < this.measuredValues.size(); i++)
        {
            this.somaValorMedido = this.somaValorMedido + this.measuredValues.get(i);
        }
    }

    /**
     * Divides by quantidade, not by the list size; with quantidade 0 the double division gives a
     * NaN or infinite mean.
     */
    private void CalculaMedia()
    {
        this.mediaValorMedido = this.somaValorMedido / this.quantidade;
    }

    /**
     * Example: a mean of 120.5 against referenceValue 120 gives a bias of 0.5.
     */
    private void CalculaTendencia()
    {
        this.tendenciaValorMedido = this.mediaValorMedido - this.referenceValue;
    }

    /**
     * Readings 99, 100 and 101 with quantidade 3: mean 100, squared deviations sum to 2, divided
     * by 2 gives 1, root 1. With quantidade 1 the divisor is 0.
     */
    private void CalculaIncertezaMedida()
    {
        double somatorio = 0;
        for (int i = 0; i < this.measuredValues.size(); i++)
        {
            somatorio = somatorio + (Math.pow(this.measuredValues.get(i) - mediaValorMedido, 2));
        }
        this.incertezaPadraoValorMedido = Math.sqrt(somatorio / (double)(this.quantidade - 1));
    }

    /**
     * Combines the measured and analyser standard uncertainties and applies the
     * Welch–Satterthwaite formula for effective degrees of freedom, the analyser side using
     * testQuantity of the first certificate entry, then picks the coverage factor.
     */
    private void CalculaGrausDeLiberdadeEfetivos(Certificate certificate, SystemConfiguration config)
    {
        this.incertezaPadraoAnalisador = CalculaIncertezaAnalisador(certificate);
        // certificate.test must hold at least one entry, since get(0) is read below.
        ArrayList<Certificate> certificates = certificate.test;

        this.incertezaCombinada = Math.sqrt(Math.pow(this.incertezaPadraoValorMedido, 2) + Math.pow(this.incertezaPadraoAnalisador, 2));
        // Example: both uncertainties 1, quantidade 3 and testQuantity 11 give a combined √2,
        // numerator 4, denominator 0.5 + 0.1 = 0.6, and 6.67 floored to 6.
        this.grausLiberdade = Math.floor(Math.pow(this.incertezaCombinada, 4) / ((Math.pow(this.incertezaPadraoValorMedido, 4) / (double)(this.quantidade - 1)) + (Math.pow(this.incertezaPadraoAnalisador, 4) / (double)(certificates.get(0).testQuantity - 1))));

        CalculaFatorAbrangencia(config);
    }

    /**
     * Example: coverage factor 2 and combined uncertainty 1.414 give about 2.83.
     */
    private void CalculaIncertezaExpandida()
    {
        this.incertezaExpandida = (this.fatorAbrangencia * this.incertezaCombinada);
    }

    /**
     * Below 10 degrees of freedom the factor comes from the Student t constants for the configured
     * confidence level; otherwise fixed normal-distribution factors are used. When no case
     * matches, the factor keeps its previous value, which is 0 after the list constructor.
     */
    private void CalculaFatorAbrangencia(SystemConfiguration config)
    {
        if (this.grausLiberdade < 10)
        {
            //T de Student
            if (config.ConfidenceInterval == DeviceConstants.CI_68_27)
            {
                // The cast drops nothing, since grausLiberdade is already floored.
                switch ((int)this.grausLiberdade)
                {
                    case(1): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_1;
                        break;
                    case(2): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_2;
                        break;
                    case(3): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_3;
                        break;
                    case(4): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_4;
                        break;
                    case(5): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_5;
                        break;
                    case(6): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_6;
                        break;
                    case(7): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_7;
                        break;
                    case(8): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_8;
                        break;
                    case(9): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_9;
                        break;
                    case(10): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_10;
                        break;
                    case(11): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_11;
                        break;
                    case(12): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_12;
                        break;
                    case(13): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_13;
                        break;
                    case(14): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_14;
                        break;
                    case(15): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_15;
                        break;
                    case(16): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_16;
                        break;
                    case(17): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_17;
                        break;
                    case(18): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_18;
                        break;
                    case(19): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_19;
                        break;
                    case(20): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_20;
                        break;
                    case(25): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_25;
                        break;
                    case(30): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_30;
                        break;
                    case(35): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_35;
                        break;
                    case(40): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_40;
                        break;
                    case(50): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_50;
                        break;
                    case(60): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_60;
                        break;
                    case(70): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_70;
                        break;
                    case(80): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_80;
                        break;
                    case(90): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_90;
                        break;
                    case(100): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_100;
                        break;
                    case(150): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_150;
                        break;
                    case(200): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_200;
                        break;
                    case(1000): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_1000;
                        break;
                    case(10000): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_10000;
                        break;
                    case(100000): this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_100000;
                        break;
                }
            }
            if (config.ConfidenceInterval == DeviceConstants.CI_95_00)
            {
                switch ((int)this.grausLiberdade)
                {
                    case (1): this.fatorAbrangencia = DeviceConstants.T_Stu_95_1;
                        break;
                    case (2): this.fatorAbrangencia = DeviceConstants.T_Stu_95_2;
                        break;
                    case (3): this.fatorAbrangencia = DeviceConstants.T_Stu_95_3;
                        break;
                    case (4): this.fatorAbrangencia = DeviceConstants.T_Stu_95_4;
                        break;
                    case (5): this.fatorAbrangencia = DeviceConstants.T_Stu_95_5;
                        break;
                    case (6): this.fatorAbrangencia = DeviceConstants.T_Stu_95_6;
                        break;
                    case (7): this.fatorAbrangencia = DeviceConstants.T_Stu_95_7;
                        break;
                    case (8): this.fatorAbrangencia = DeviceConstants.T_Stu_95_8;
                        break;
                    case (9): this.fatorAbrangencia = DeviceConstants.T_Stu_95_9;
                        break;
                    case (10): this.fatorAbrangencia = DeviceConstants.T_Stu_95_10;
                        break;
                    case (11): this.fatorAbrangencia = DeviceConstants.T_Stu_95_11;
                        break;
                    case (12): this.fatorAbrangencia = DeviceConstants.T_Stu_95_12;
                        break;
                    case (13): this.fatorAbrangencia = DeviceConstants.T_Stu_95_13;
                        break;
                    case (14): this.fatorAbrangencia = DeviceConstants.T_Stu_95_14;
                        break;
                    case (15): this.fatorAbrangencia = DeviceConstants.T_Stu_95_15;
                        break;
                    case (16): this.fatorAbrangencia = DeviceConstants.T_Stu_95_16;
                        break;
                    case (17): this.fatorAbrangencia = DeviceConstants.T_Stu_95_17;
                        break;
                    case (18): this.fatorAbrangencia = DeviceConstants.T_Stu_95_18;
                        break;
                    case (19): this.fatorAbrangencia = DeviceConstants.T_Stu_95_19;
                        break;
                    case (20): this.fatorAbrangencia = DeviceConstants.T_Stu_95_20;
                        break;
                    case (25): this.fatorAbrangencia = DeviceConstants.T_Stu_95_25;
                        break;
                    case (30): this.fatorAbrangencia = DeviceConstants.T_Stu_95_30;
                        break;
                    case (35): this.fatorAbrangencia = DeviceConstants.T_Stu_95_35;
                        break;
                    case (40): this.fatorAbrangencia = DeviceConstants.T_Stu_95_40;
                        break;
                    case (50): this.fatorAbrangencia = DeviceConstants.T_Stu_95_50;
                        break;
                    case (60): this.fatorAbrangencia = DeviceConstants.T_Stu_95_60;
                        break;
                    case (70): this.fatorAbrangencia = DeviceConstants.T_Stu_95_70;
                        break;
                    case (80): this.fatorAbrangencia = DeviceConstants.T_Stu_95_80;
                        break;
                    case (90): this.fatorAbrangencia = DeviceConstants.T_Stu_95_90;
                        break;
                    case (100): this.fatorAbrangencia = DeviceConstants.T_Stu_95_100;
                        break;
                    case (150): this.fatorAbrangencia = DeviceConstants.T_Stu_95_150;
                        break;
                    case (200): this.fatorAbrangencia = DeviceConstants.T_Stu_95_200;
                        break;
                    case (1000): this.fatorAbrangencia = DeviceConstants.T_Stu_95_1000;
                        break;
                    case (10000): this.fatorAbrangencia = DeviceConstants.T_Stu_95_10000;
                        break;
                    case (100000): this.fatorAbrangencia = DeviceConstants.T_Stu_95_100000;
                        break;
                }
            }
            else if (config.ConfidenceInterval == DeviceConstants.CI_95_45)
            {
                switch ((int)this.grausLiberdade)
                {
                    case (1): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_1;
                        break;
                    case (2): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_2;
                        break;
                    case (3): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_3;
                        break;
                    case (4): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_4;
                        break;
                    case (5): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_5;
                        break;
                    case (6): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_6;
                        break;
                    case (7): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_7;
                        break;
                    case (8): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_8;
                        break;
                    case (9): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_9;
                        break;
                    case (10): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_10;
                        break;
                    case (11): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_11;
                        break;
                    case (12): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_12;
                        break;
                    case (13): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_13;
                        break;
                    case (14): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_14;
                        break;
                    case (15): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_15;
                        break;
                    case (16): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_16;
                        break;
                    case (17): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_17;
                        break;
                    case (18): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_18;
                        break;
                    case (19): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_19;
                        break;
                    case (20): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_20;
                        break;
                    case (25): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_25;
                        break;
                    case (30): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_30;
                        break;
                    case (35): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_35;
                        break;
                    case (40): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_40;
                        break;
                    case (50): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_50;
                        break;
                    case (60): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_60;
                        break;
                    case (70): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_70;
                        break;
                    case (80): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_80;
                        break;
                    case (90): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_90;
                        break;
                    case (100): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_100;
                        break;
                    case (150): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_150;
                        break;
                    case (200): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_200;
                        break;
                    case (1000): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_1000;
                        break;
                    case (10000): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_10000;
                        break;
                    case (100000): this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_100000;
                        break;
                }
            }
            else if (config.ConfidenceInterval == DeviceConstants.CI_99_00)
            {
                switch ((int)this.grausLiberdade)
                {
                    case (1): this.fatorAbrangencia = DeviceConstants.T_Stu_99_1;
                        break;
                    case (2): this.fatorAbrangencia = DeviceConstants.T_Stu_99_2;
                        break;
                    case (3): this.fatorAbrangencia = DeviceConstants.T_Stu_99_3;
                        break;
                    case (4): this.fatorAbrangencia = DeviceConstants.T_Stu_99_4;
                        break;
                    case (5): this.fatorAbrangencia = DeviceConstants.T_Stu_99_5;
                        break;
                    case (6): this.fatorAbrangencia = DeviceConstants.T_Stu_99_6;
                        break;
                    case (7): this.fatorAbrangencia = DeviceConstants.T_Stu_99_7;
                        break;
                    case (8): this.fatorAbrangencia = DeviceConstants.T_Stu_99_8;
                        break;
                    case (9): this.fatorAbrangencia = DeviceConstants.T_Stu_99_9;
                        break;
                    case (10): this.fatorAbrangencia = DeviceConstants.T_Stu_99_10;
                        break;
                    case (11): this.fatorAbrangencia = DeviceConstants.T_Stu_99_11;
                        break;
                    case (12): this.fatorAbrangencia = DeviceConstants.T_Stu_99_12;
                        break;
                    case (13): this.fatorAbrangencia = DeviceConstants.T_Stu_99_13;
                        break;
                    case (14): this.fatorAbrangencia = DeviceConstants.T_Stu_99_14;
                        break;
                    case (15): this.fatorAbrangencia = DeviceConstants.T_Stu_99_15;
                        break;
                    case (16): this.fatorAbrangencia = DeviceConstants.T_Stu_99_16;
                        break;
                    case (17): this.fatorAbrangencia = DeviceConstants.T_Stu_99_17;
                        break;
                    case (18): this.fatorAbrangencia = DeviceConstants.T_Stu_99_18;
                        break;
                    case (19): this.fatorAbrangencia = DeviceConstants.T_Stu_99_19;
                        break;
                    case (20): this.fatorAbrangencia = DeviceConstants.T_Stu_99_20;
                        break;
                    case (25): this.fatorAbrangencia = DeviceConstants.T_Stu_99_25;
                        break;
                    case (30): this.fatorAbrangencia = DeviceConstants.T_Stu_99_30;
                        break;
                    case (35): this.fatorAbrangencia = DeviceConstants.T_Stu_99_35;
                        break;
                    case (40): this.fatorAbrangencia = DeviceConstants.T_Stu_99_40;
                        break;
                    case (50): this.fatorAbrangencia = DeviceConstants.T_Stu_99_50;
                        break;
                    case (60): this.fatorAbrangencia = DeviceConstants.T_Stu_99_60;
                        break;
                    case (70): this.fatorAbrangencia = DeviceConstants.T_Stu_99_70;
                        break;
                    case (80): this.fatorAbrangencia = DeviceConstants.T_Stu_99_80;
                        break;
                    case (90): this.fatorAbrangencia = DeviceConstants.T_Stu_99_90;
                        break;
                    case (100): this.fatorAbrangencia = DeviceConstants.T_Stu_99_100;
                        break;
                    case (150): this.fatorAbrangencia = DeviceConstants.T_Stu_99_150;
                        break;
                    case (200): this.fatorAbrangencia = DeviceConstants.T_Stu_99_200;
                        break;
                    case (1000): this.fatorAbrangencia = DeviceConstants.T_Stu_99_1000;
                        break;
                    case (10000): this.fatorAbrangencia = DeviceConstants.T_Stu_99_10000;
                        break;
                    case (100000): this.fatorAbrangencia = DeviceConstants.T_Stu_99_100000;
                        break;
                }
            }
            else if (config.ConfidenceInterval == DeviceConstants.CI_99_73)
            {
                switch ((int)this.grausLiberdade)
                {
                    case (1): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_1;
                        break;
                    case (2): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_2;
                        break;
                    case (3): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_3;
                        break;
                    case (4): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_4;
                        break;
                    case (5): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_5;
                        break;
                    case (6): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_6;
                        break;
                    case (7): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_7;
                        break;
                    case (8): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_8;
                        break;
                    case (9): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_9;
                        break;
                    case (10): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_10;
                        break;
                    case (11): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_11;
                        break;
                    case (12): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_12;
                        break;
                    case (13): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_13;
                        break;
                    case (14): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_14;
                        break;
                    case (15): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_15;
                        break;
                    case (16): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_16;
                        break;
                    case (17): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_17;
                        break;
                    case (18): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_18;
                        break;
                    case (19): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_19;
                        break;
                    case (20): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_20;
                        break;
                    case (25): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_25;
                        break;
                    case (30): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_30;
                        break;
                    case (35): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_35;
                        break;
                    case (40): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_40;
                        break;
                    case (50): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_50;
                        break;
                    case (60): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_60;
                        break;
                    case (70): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_70;
                        break;
                    case (80): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_80;
                        break;
                    case (90): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_90;
                        break;
                    case (100): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_100;
                        break;
                    case (150): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_150;
                        break;
                    case (200): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_200;
                        break;
                    case (1000): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_1000;
                        break;
                    case (10000): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_10000;
                        break;
                    case (100000): this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_100000;
                        break;
                }
            }
        }
        else
        {
            // Large-sample coverage factors of the normal distribution: 1.0, 1.96, 2.0, 2.576 and
            // 3.0 for the five confidence levels.
            if (config.ConfidenceInterval == DeviceConstants.CI_68_27)
                this.fatorAbrangencia = 1.0;
            else if (config.ConfidenceInterval == DeviceConstants.CI_95_00)
                this.fatorAbrangencia = 1.96;
            else if (config.ConfidenceInterval == DeviceConstants.CI_95_45)
                this.fatorAbrangencia = 2.0;
            else if (config.ConfidenceInterval == DeviceConstants.CI_99_00)
                this.fatorAbrangencia = 2.576;
            else if (config.ConfidenceInterval == DeviceConstants.CI_99_73)
                this.fatorAbrangencia = 3.0;
        }
    }

    /**
     * Finds the analyser's standard uncertainty at this check's reference in certificate.test, an
     * ordered list of entries carrying parameterType, referenceValue and uncertainty. An exact
     * reference match gives half its uncertainty; otherwise the first entry above the reference
     * and the one before it are kept and interpolated after the loop. Leak checks instead add half
     * the starting-pressure and half the duration uncertainties.
     */
    private double CalculaIncertezaAnalisador(Certificate certificate)
    {
        ArrayList<Certificate> certificates = certificate.test;
        double referenceValue = this.referenceValue;
        // referenceValue is split by decimal position into K2 and K1: 1208000 gives K2 =
        // floor(120.8) = 120 and K1 = floor(8000 / 100) = 80. ValidateStatistics repeats this
        // split and must stay in step with it.
        double referenceK2 = Math.floor(referenceValue / 10000.0);
        double referenceK1 = Math.floor((referenceValue - referenceK2 * 10000.0) / 100.0);

        double incertezaTempo;
        if (this.testType == 7)
            incertezaTempo = 1;
        else
            incertezaTempo = 0;

        // Smaller values are split at other positions: 500000 first gives K2 50, below 99, so K2
        // becomes floor(5.0) = 5 and K1 floor(0 / 10) = 0.
        if (referenceK2 < 99)
        {
            referenceK2 = Math.floor(referenceValue / 100000.0);
            referenceK1 = Math.floor((referenceValue - referenceK2 * 100000.0) / 10.0);

        }
        else if (referenceK2 > 1000)
        {
            referenceK2 = Math.floor(referenceValue / 1000000.0);
            referenceK1 = Math.floor((referenceValue - referenceK2 * 1000000.0) / 1000.0);
        }
        else if (referenceK2 > 10000)
        {
            referenceK2 = Math.floor(referenceValue / 10000000.0);
        }

        double incertezaPadraoValorMedido = 0;
        double incertezaPressaoInicial = 0;
        double incertezaMenorValor = 0;
        double referenciaMenorValor = 0;
        double incertezaMaiorValor = 0;
        double referenciaMaiorValor = 0;
        double pontoIntermediario = 0;
        int testType = 0;
        // One pass over the entries; the guards on values already found make the first match or
        // bracket win.
        for (int i = 0; i < certificates.size(); i++)
        {
            // Maps the entry's parameterType onto this class's testType numbers so it can be
            // compared with this.testType.
            testType = FillTestTypeParameterType(certificates.get(i).parameterType);
            // Dynamic invasive pressure looks up K2 while somaValorMedido is 0 and K1 otherwise;
            // the local referenceValue keeps that part for the interpolation after the loop.
            if (this.testType == 7 && this.pi_ReferenceValue == 0)
            {
                if (this.somaValorMedido == 0)
                    referenceValue = referenceK2;
                else
                    referenceValue = referenceK1;

                // Half of the certificate uncertainty is the standard uncertainty, so 0.8 gives
                // 0.4.
                if (referenceValue == certificates.get(i).referenceValue && testType == this.testType)
                {
                    incertezaPadraoValorMedido = certificates.get(i).uncertainty / 2;
                }
                else if (referenceValue < certificates.get(i).referenceValue && i >= 1 && testType == this.testType && incertezaMaiorValor == 0 && incertezaPadraoValorMedido == 0)
                {
                    // The bracket is captured once, since the guards on incertezaMaiorValor and
                    // incertezaPadraoValorMedido stop later entries from replacing it.
                    incertezaMaiorValor = certificates.get(i).uncertainty;
                    incertezaMenorValor = certificates.get(i - 1).uncertainty;
                    referenciaMaiorValor = certificates.get(i).referenceValue;
                    referenciaMenorValor = certificates.get(i - 1).referenceValue;
                }
            }
            else if (this.testType == 9) //Incerteza para pressão inicial e tempo do vazamento
            {
                // Leak entries are matched on the raw parameterType, 7 for the starting pressure
                // and 8 for the duration, not on the mapped type.
                if (certificates.get(i).parameterType == 7)
                {
                    // An exact match takes the uncertainty whole; the halving happens in the final
                    // sum.
                    if (this.vazamento_PressaoInicial == certificates.get(i).referenceValue)
                    {
                        incertezaPressaoInicial = certificates.get(i).uncertainty;
                    }
                    else if (vazamento_PressaoInicial < certificates.get(i).referenceValue && i >= 1 && incertezaMaiorValor == 0)
                    {
                        if (certificates.get(i).parameterType == certificates.get(i - 1).parameterType && incertezaPressaoInicial == 0 && pontoIntermediario == 0)
                        {
                            // Linear interpolation between neighbours of the same parameterType:
                            // entries (100, 0.5) and (300, 0.9) with a starting pressure of 200
                            // give 0.5 + 100 × 0.4 / 200 = 0.7.
                            incertezaPressaoInicial = certificates.get(i - 1).uncertainty + ((vazamento_PressaoInicial - certificates.get(i - 1).referenceValue) * ((certificates.get(i).uncertainty - certificates.get(i - 1).uncertainty) / (certificates.get(i).referenceValue - certificates.get(i - 1).referenceValue)));
                        }
                    }

                    // Remembers the uncertainty of the first entry of a new parameterType run, for
                    // the fallback below.
                    if (i > 0 && incertezaPadraoValorMedido == 0 && incertezaMaiorValor == 0 && certificates.get(i).parameterType != certificates.get(i - 1).parameterType)
                    {
                        pontoIntermediario = certificates.get(i).uncertainty;
                    }
                    // At the last entry of a run with nothing found yet, the remembered
                    // first-entry uncertainty is used for the starting pressure.
                    if (i < certificates.size() - 1 && incertezaPressaoInicial == 0 && incertezaMaiorValor == 0 && certificates.get(i).parameterType != certificates.get(i + 1).parameterType)
                    {
                        incertezaPressaoInicial = pontoIntermediario;
                    }
                }
                else if (certificates.get(i).parameterType == 8)
                {
                    if (this.vazamento_Tempo == certificates.get(i).referenceValue)
                    {
                        // Exact duration match, taken whole and halved in the final sum.
                        incertezaTempo = certificates.get(i).uncertainty;
                    }
                    else if (vazamento_Tempo < certificates.get(i).referenceValue && i >= 1 && incertezaMaiorValor == 0)
                    {
                        if (certificates.get(i).parameterType == certificates.get(i - 1).parameterType && incertezaTempo == 0 && pontoIntermediario == 0)
                        {
                            // Same interpolation as for the starting pressure, applied to the
                            // duration.
                            incertezaTempo = certificates.get(i - 1).uncertainty + ((vazamento_Tempo - certificates.get(i - 1).referenceValue) * ((certificates.get(i).uncertainty - certificates.get(i - 1).uncertainty) / (certificates.get(i).referenceValue - certificates.get(i - 1).referenceValue)));
                        }
                    }

                    if (i > 0 && incertezaPadraoValorMedido == 0 && incertezaMaiorValor == 0 && certificates.get(i).parameterType != certificates.get(i - 1).parameterType)
                    {
                        pontoIntermediario = certificates.get(i).uncertainty;
                    }
                    // Duration fallback to the remembered first-entry uncertainty at the end of a
                    // run.
                    if (i < certificates.size() - 1 && incertezaTempo == 0 && incertezaMaiorValor == 0 && certificates.get(i).parameterType != certificates.get(i + 1).parameterType)
                    {
                        incertezaTempo = pontoIntermediario;
                    }
                }
            }
            else
            {
                // All other types: an exact match is halved, or two same-type neighbours are
                // recorded as the bracket for interpolation after the loop.
                if (referenceValue == certificates.get(i).referenceValue && testType == this.testType)
                {
                    incertezaPadraoValorMedido = certificates.get(i).uncertainty / 2;
                }
                else if (referenceValue < certificates.get(i).referenceValue && i >= 1 && testType == this.testType && incertezaMaiorValor == 0 && incertezaPadraoValorMedido == 0)
                {
                    // The bracket needs the entry before to share the parameterType, so a
                    // reference below the first entry of a run is not bracketed.
                    if (certificates.get(i).parameterType == certificates.get(i - 1).parameterType)
                    {
                        incertezaMaiorValor = certificates.get(i).uncertainty;
                        incertezaMenorValor = certificates.get(i - 1).uncertainty;
                        referenciaMaiorValor = certificates.get(i).referenceValue;
                        referenciaMenorValor = certificates.get(i - 1).referenceValue;
                    }
                }

                // For a run walked without a match or bracket, the first entry's uncertainty is
                // remembered, and the next check halves it at the run's last entry if it is
                // non-zero.
                if (i > 0 && incertezaPadraoValorMedido == 0 && incertezaMaiorValor == 0 && certificates.get(i).parameterType != certificates.get(i - 1).parameterType && testType == this.testType)
                {
                    pontoIntermediario = certificates.get(i).uncertainty;
                }
                if (i < certificates.size() - 1 && incertezaPadraoValorMedido == 0 && pontoIntermediario != 0 && incertezaMaiorValor == 0 && certificates.get(i).parameterType != certificates.get(i + 1).parameterType && testType == this.testType)
                {
                    incertezaPadraoValorMedido = pontoIntermediario / 2;
                }
            }
        }

        // Interpolates within the bracket and halves: entries (100, 0.4) and (200, 0.6) with
        // reference 150 give (0.4 + 50 × 0.2 / 100) / 2 = 0.25. With no bracket both references
        // are 0 and the division gives NaN. Leak checks return half of each part, so pressure 0.7
        // and duration 0.2 give 0.45.
        if (incertezaPadraoValorMedido == 0 && this.testType != 9)
            incertezaPadraoValorMedido = (incertezaMenorValor + ((referenceValue - referenciaMenorValor) * ((incertezaMaiorValor - incertezaMenorValor) / (referenciaMaiorValor - referenciaMenorValor)))) / 2; //Interpolação Linear.
        else if(incertezaPadraoValorMedido == 0)
            incertezaPadraoValorMedido = (incertezaTempo / 2) + (incertezaPressaoInicial / 2);
        return incertezaPadraoValorMedido;
    }

    /**
     * Decides pass or fail from the bias together with the expanded uncertainty. status is reset
     * to 1 first, so any earlier failure, such as one from Value_TestIsValid, is discarded. The
     * lower excursion is compared against limiteInferior and the upper one against limiteSuperior.
     */
    public void ValidateStatistics()
    {
        // The reset comes first so the checks below can only lower it.
        this.status = 1;
        double referenceK1 = 0;
        double referenceK2 = 0;
        double theReferenceValue = 0;

        // Same decimal split of referenceValue as in CalculaIncertezaAnalisador, so the part
        // compared here is the part whose uncertainty was looked up.
        if (this.testType == 7 && pi_ReferenceValue == 0)
        {
            double referenceValue = this.referenceValue;
            referenceK2 = Math.floor(referenceValue / 10000.0);
            referenceK1 = Math.floor((referenceValue - referenceK2 * 10000.0) / 100.0);
            if (referenceK2 < 99)
            {
                referenceK2 = Math.floor(referenceValue / 100000.0);
                referenceK1 = Math.floor((referenceValue - referenceK2 * 100000.0) / 10.0);

            }
            else if (referenceK2 > 1000)
            {
                referenceK2 = Math.floor(referenceValue / 1000000.0);
                referenceK1 = Math.floor((referenceValue - referenceK2 * 1000000.0) / 1000.0);
            }
            else if (referenceK2 > 10000)
            {
                referenceK2 = Math.floor(referenceValue / 10000000.0);
            }

            // As in the lookup, K2 is used while somaValorMedido is 0 and K1 otherwise.
            if (this.somaValorMedido == 0)
                theReferenceValue = referenceK2;
            else
                theReferenceValue = referenceK1;
        }
        else
            theReferenceValue = this.referenceValue;

        // Example: a mean rate of 2.0 with expanded uncertainty 0.5 against referenceValue 3 gives
        // 2.5 and passes, while a mean of 2.8 gives 3.3 and fails. The limit here is
        // referenceValue, not vazamento_Limite.
        if (this.testType == 9) //APENAS PARA O TESTE DE VAZAMENTO
        {
            // Se a soma da média do valor medido com a Incerteza Expandida for maior que o limite, o teste é reprovado.
            if (this.mediaValorMedido + this.incertezaExpandida > theReferenceValue)
                this.status = 0;
        }
        else
        {
            if (this.testType == 7 && this.pi_ReferenceValue == 0)//PARA O TESTE DE PRESSÃO INVASIVA DINÂMICA
            {
                // The bias is taken against the selected part, using mediaValorMedido2 when
                // somaValorMedido is 0; tendenciaValorMedido is not used in this branch.
                double desvio = 0;
                if (this.somaValorMedido == 0)
                    desvio = this.mediaValorMedido2 - referenceK2;
                else
                    desvio = this.mediaValorMedido - referenceK1;

                // The lower excursion is checked first, and the upper one is checked as well. For
                // example, with a bias of -0.5 and U 0.3, bias-U = -0.8, so 0.8 is compared to the
                // limit. In percent mode this is 0.8 × 100/ref, which is 0.8 % for a reference of
                // 100.
                if (desvio - this.incertezaExpandida < 0) //é negativo
                {
                    // In percent mode the lower excursion is scaled by 100 over the selected part,
                    // not over the full referenceValue.
                    if (this.unidadeLimites == 0) //TAXA
                    {
                        if (this.limiteInferior < ((desvio - this.incertezaExpandida) * -1) * 100 / theReferenceValue)
                            this.status = 0;
                    }
                    else //ABSOLUTO
                    {
                        if (this.limiteInferior < (desvio - this.incertezaExpandida) * -1)
                            this.status = 0;
                    }
                }
                else if (desvio + this.incertezaExpandida < 0) //é negativo
                {
                    if (this.unidadeLimites == 0) //TAXA
                    {
                        if (this.limiteInferior < (((desvio + this.incertezaExpandida) * -1) * 100 / theReferenceValue))
                            this.status = 0;
                    }
                    else //ABSOLUTO
                    {
                        if (this.limiteInferior < ((desvio + this.incertezaExpandida) * -1))
                            this.status = 0;
                    }
                }
                // The upper check runs even when the lower one ran, so an interval spanning the
                // reference is checked on both sides. Example: bias 0.5 and U 0.3 give 0.8 against
                // limiteSuperior, or 0.4 percent for a part of 200.
                if (desvio + this.incertezaExpandida > 0) //é positivo
                {
                    if (this.unidadeLimites == 0) //TAXA
                    {
                        if (this.limiteSuperior < (((desvio + this.incertezaExpandida) * 100) / theReferenceValue))
                            this.status = 0;
                    }
                    else //ABSOLUTO
                    {
                        if (this.limiteSuperior < (desvio + this.incertezaExpandida))
                            this.status = 0;
                    }
                }
                else if (desvio - this.incertezaExpandida > 0) //positivo
                {
                    if (this.unidadeLimites == 0) //TAXA
                    {
                        if (this.limiteInferior < (((desvio + this.incertezaExpandida) * 100) / theReferenceValue))
                            this.status = 0;
                    }
                    else //ABSOLUTO
                    {
                        if (this.limiteInferior < (desvio - this.incertezaExpandida))
                            this.status = 0;
                    }
                }
            }
            else
            {
                // General case, using tendenciaValorMedido. Example: bias 0.1 and U 0.5 give a
                // lower excursion of 0.4 checked against limiteInferior and an upper one of 0.6
                // checked below against limiteSuperior.
                if (this.tendenciaValorMedido - this.incertezaExpandida < 0) //é negativo
                {
                    if (this.unidadeLimites == 0) //TAXA
                    {
                        // Percent mode scales the excursion by 100 over referenceValue, so 0.4
                        // with a reference of 80 is 0.5 percent.
                        if (this.limiteInferior < ((this.tendenciaValorMedido - this.incertezaExpandida) * -1) * 100 / theReferenceValue)
                            this.status = 0;
                    }
                    else //ABSOLUTO
                    {
                        if (this.limiteInferior < (this.tendenciaValorMedido - this.incertezaExpandida) * -1)
                            this.status = 0;
                    }
                }
                else if (this.tendenciaValorMedido + this.incertezaExpandida < 0) //é negativo
                {
                    if (this.unidadeLimites == 0) //TAXA
                    {
                        if (this.limiteInferior < (((this.tendenciaValorMedido + this.incertezaExpandida) * -1) * 100 / theReferenceValue))
                            this.status = 0;
                    }
                    else //ABSOLUTO
                    {
                        if (this.limiteInferior < ((this.tendenciaValorMedido + this.incertezaExpandida) * -1))
                            this.status = 0;
                    }
                }
                // Upper example in percent mode: an excursion of 0.6 with referenceValue 120 is
                // 0.5 percent, failing when limiteSuperior is below 0.5.
                if (this.tendenciaValorMedido + this.incertezaExpandida > 0) //é positivo
                {
                    if (this.unidadeLimites == 0) //TAXA
                    {
                        if (this.limiteSuperior < (((this.tendenciaValorMedido + this.incertezaExpandida) * 100) / theReferenceValue))
                            this.status = 0;
                    }
                    else //ABSOLUTO
                    {
                        if (this.limiteSuperior < (this.tendenciaValorMedido + this.incertezaExpandida))
                            this.status = 0;
                    }
                }
                else if (this.tendenciaValorMedido - this.incertezaExpandida > 0) //positivo
                {
                    if (this.unidadeLimites == 0) //TAXA
                    {
                        if (this.limiteInferior < (((this.tendenciaValorMedido + this.incertezaExpandida) * 100) / theReferenceValue))
                            this.status = 0;
                    }
                    else //ABSOLUTO
                    {
                        if (this.limiteInferior < (this.tendenciaValorMedido - this.incertezaExpandida))
                            this.status = 0;
                    }
                }
            }
        }
    }

    /**
     * Maps certificate parameter types to check types: 1 to 1, 2 to 4 to 2, 5 to 3, 6 to 6, 9 and
     * 10 to 7, and 7 to 11 only while mediaValorMedido2 is 0. Unlisted types, and 7 otherwise,
     * give 0.
     */
    private int FillTestTypeParameterType(int type)
    {
        int aux = 0;
        switch (type)
        {
            case 1:
                aux = 1;
                break;
            case 2:
                aux = 2;
                break;
            case 3:
                aux = 2;
                break;
            case 4:
                aux = 2;
                break;
            case 5:
                aux = 3;
                break;
            case 6:
                aux = 6;
                break;
            case 7:
                if (this.mediaValorMedido2 == 0)
                    aux = 11;
                break;
            case 9:
                aux = 7;
                break;
            case 10:
                aux = 7;
                break;
        }
        return aux;
    }

    /**
     * Converts an oximeter check into this class: a source type of 0 or 1 becomes 12 or 13, the
     * limits and errors are copied rather than recomputed, and the reference and display text come
     * from the source's saturation or pulse fields. FillTestTypeDesc has no case for 12 or 13, so
     * testTypeDesc stays null.
     */
    public TesteSPK(TesteSOP sop)
    {
        this.id = -1;
        this.testNumber = sop.testNumber;
        this.testType = sop.testType + 12; // +12 para o tipo ficar SpO2 (12) ou Pulso (13)
        this.dateTime = sop.dateTime;
        this.limiteInferior = sop.limiteInferior;
        this.limiteSuperior = sop.limiteSuperior;
        this.unidadeLimites = sop.unidadeLimites;
        // Copied as they are, so TestErrorMessage shows the source's errors, and in percent mode
        // TestIsValid reads this percentualError for types 12 and 13.
        this.absError = sop.absError;
        this.percentualError = sop.percentualError;
        this.FillTestTypeDesc();
        this.FillDescUnidadeLimites();
        this.status = 1;
        this.statusDescription = "";

        this.measuredSistolica = 0;
        this.measuredDiastolica = 0;
        this.measuredMedia = 0;
        this.ecg_ReferenceFreq = 0;
        this.ecg_ReferenceAmpl = 0;
        this.ecg_Sinal = "";
        this.resp_ReferenceFreq = 0;
        this.resp_Taxa = 0;
        this.resp_ReferenceAmpl = 0;
        this.resp_LimiteApneia = 0;
        this.temp_ReferenceValue = 0;
        this.pi_TipoDeSimulacao = 8;
        this.pi_Sensibilidade = "";
        this.pi_ReferenceValue = 0;
        this.pi_Canal = 1;
        this.pi_ReferenceDiastolica = 0;
        this.pi_ReferenceSistolica = 0;
        this.pni_VolumePulso = 0;
        this.pni_FaixaEtaria = "";
        this.pni_ReferenceDiastolica = 0;
        this.pni_ReferenceSistolica = 0;
        this.pni_ReferenceMedia = 0;
        this.vazamento_PressaoInicial = 0;
        this.vazamento_Tempo = 0;
        this.vazamento_Limite = 0;
        this.pe_ReferenceValue = 0;
        this.manometro_ReferenceValue = 0;

        this.spo2_CorLarguraDedo = sop.spo2_CorLarguraDedo;
        this.spo2_NivelDePerfusao = sop.spo2_NivelDePerfusao;
        this.spo2_ReferenceSaturacao = sop.spo2_ReferenceSaturacao;
        // spo2_Saturacao receives the source's reading, not a reference.
        this.spo2_Saturacao = sop.measuredNumberValue;
        this.spo2_Sensor = sop.spo2_Sensor;
        this.spo2_Frequencia = sop.spo2_ReferenceFreq;

        this.measuredNumberValue = sop.measuredNumberValue;
        // Each case formats the reading with the "0" pattern and takes referenceValue from the
        // matching source reference; any other resulting type leaves measuredValue null and
        // referenceValue 0.
        switch (this.testType)
        {
            case 12: // SPO2
                this.measuredNumberValue=sop.measuredNumberValue;
                this.measuredValue = Convert.toString(this.measuredNumberValue, "0") + " %SpO2";
                this.referenceValue = sop.spo2_ReferenceSaturacao;
                break;
            case 13: // Pulso
                this.measuredNumberValue = sop.measuredNumberValue;
                this.measuredValue = Convert.toString(this.measuredNumberValue, "0") + " BPM";
                this.referenceValue = sop.spo2_ReferenceFreq;
                break;
        }
    }
}

package br.ind.neos.sun.devices.smp;

import br.ind.neos.sun.devices.Certificate;
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DeviceConstants;
import br.ind.neos.sun.devices.SystemConfiguration;
import br.ind.neos.sun.devices.sop.TesteSOP;

import java.util.ArrayList;

/**
 * All fields are public and mutable, and the methods talk to each other only through them. The
 * convention across the class is that status 1 means the test passed and 0 means it failed:
 * TestIsValid checks status == 1 for the signal and apnea types, and every failing check writes 0.
 */
public class TesteSMP {

    //region Fields
    public int id;

    /**
     * Set only by the hysteresis constructor, from numeroTeste divided by 1000 with integer
     * division.
     */
    public int testNumber;
    /**
     * Set only by the hysteresis constructor, from the remainder of numeroTeste after removing the
     * group, plus one.
     */
    public int testGroup;
    public int testOrder;
    /**
     * For type 8, and for type 7 when pi_ReferenceValue is 0, this holds two reference values
     * packed into one number. CalculaIncertezaAnalisador and ValidateStatistics unpack it by
     * dividing by powers of ten.
     */
    public double referenceValue;
    public String referenceValueDescription;
    /**
     * Codes 0 to 11 carry descriptions in FillTestTypeDesc. Codes 12 and 13 come from the TesteSOP
     * constructor, and 14 and 141 from the hysteresis constructor. Every switch in the class
     * branches on this value.
     */
    public int testType;
    public String testTypeDesc;
    public String dateTime;
    public double limiteInferior;
    public double limiteSuperior;
    /**
     * 0 makes every limit check a percentage check. Any other value compares absolute differences
     * in the unit chosen by FillDescUnidadeLimites.
     */
    public int unidadeLimites;
    public String descUnidadeLimites;
    /**
     * Starts at 1 in most constructors and is forced to 0 by CriaTesteSinal, CriaTesteRespApneia,
     * Value_TestIsValid and ValidateStatistics when a check fails.
     */
    public int status;
    public String statusDescription;
    public String testDescription;
    public int deviceId;
    /**
     * Display text with its unit, built by each CriaTeste method. TestErrorMessage embeds it as
     * shown, so a changed format shows up in the messages.
     */
    public String measuredValue;
    /**
     * The numeric reading that TestIsValid compares. It is 0 for the signal, apnea, dynamic
     * invasive pressure and non-invasive pressure types, whose readings live in the
     * measuredSistolica, measuredDiastolica and measuredMedia fields.
     */
    public double measuredNumberValue;
    /**
     * Signed measured minus reference. For dynamic invasive pressure and non-invasive pressure it
     * holds the component with the largest magnitude. PI_TestErrorMessage and PNI_TestErrorMessage
     * match it against erroSistolica, erroDiastolica and erroMedia to find which component to
     * report.
     */
    public double absError;
    /**
     * Percent deviation from the reference. Value_TestIsValid reads this field, not its arguments,
     * when limits are in percent, so a CriaTeste method must set it before any validation.
     */
    public double percentualError;

    public int measuredSistolica;
    public int measuredDiastolica;
    public int measuredMedia;

    public int ecg_ReferenceFreq;
    public double ecg_ReferenceAmpl;
    public String ecg_Sinal;

    public int resp_ReferenceFreq;
    public int resp_Taxa;
    public int resp_ReferenceAmpl;
    public int resp_LimiteApneia;

    public int pni_ReferenceSistolica;
    public int pni_ReferenceDiastolica;
    public int pni_ReferenceMedia;
    public double pni_VolumePulso;
    public String pni_FaixaEtaria;

    /**
     * The full constructor treats 8 as the static simulation, and CriaTestePIEstatica stores 8
     * here.
     */
    public int pi_TipoDeSimulacao;
    /**
     * A value above 0 makes TestIsValid and TestErrorMessage treat type 7 as a single static
     * pressure. A value of 0 selects the systolic/diastolic pair. The statistics code uses the
     * same switch to decide whether referenceValue is packed.
     */
    public int pi_ReferenceValue;
    public int pi_ReferenceSistolica;
    public int pi_ReferenceDiastolica;
    /**
     * Stored as the channel argument plus one by both invasive pressure builders.
     */
    public int pi_Canal;
    public String pi_Sensibilidade;

    public int temp_ReferenceValue;

    public int vazamento_PressaoInicial;
    public int vazamento_Tempo;
    /**
     * Upper bound for the leak test. TestIsValid passes when measuredNumberValue is at or below
     * it, and the statistics check fails when the mean plus expanded uncertainty exceeds
     * referenceValue.
     */
    public double vazamento_Limite;

    public int pe_ReferenceValue;

    public int manometro_ReferenceValue;

    public int spo2_ReferenceSaturacao;
    public int spo2_NivelDePerfusao;
    public String spo2_CorLarguraDedo;
    public String spo2_Sensor;
    public int spo2_Saturacao;
    public int spo2_Frequencia;

    /**
     * Signed measured minus reference for the systolic component. The value is kept so the
     * error-message methods can tell, by equality with absError, which component has the largest
     * error.
     */
    public double erroSistolica;

    public double erroDiastolica;
    public double erroMedia;
    //endregion

    public ArrayList<Double> measuredValues;
    /**
     * Second column of readings, read only when testType is 8. It must hold at least as many
     * entries as measuredValues, because both are indexed with the same counter.
     */
    public ArrayList<Double> measuredValues2;

    /**
     * Number of readings used as the divisor for means and variances. The statistics constructor
     * sets it to 0 and nothing in the class increments it, so the caller must set it before
     * GenerateStatistics. With fewer than two readings, the variance and degrees of freedom divide
     * by zero and become infinite or NaN.
     */
    public int quantidade;
    /**
     * Besides the sum, this field works as a flag after CalculaIncertezaMedida for type 8. It is
     * zeroed when the second column has the larger scatter, and later steps test it against 0 to
     * pick the second packed reference.
     */
    public double somaValorMedido;
    public double somaValorMedido2;
    public double mediaValorMedido;
    public double mediaValorMedido2;
    /**
     * Mean minus referenceValue. ValidateStatistics uses it for the single-reference types only.
     */
    public double tendenciaValorMedido;
    public double desvioPadrao;
    /**
     * Standard deviation of the readings, from the sum of squared deviations over quantidade minus
     * one.
     */
    public double incertezaPadraoValorMedido;
    /**
     * Half the certificate uncertainty at the reference point, exact or interpolated, from
     * CalculaIncertezaAnalisador.
     */
    public double incertezaPadraoAnalisador;
    /**
     * Root of the sum of squares of the measurement and analyzer standard uncertainties.
     */
    public double incertezaCombinada;
    /**
     * Effective degrees of freedom, rounded down. CalculaFatorAbrangencia uses it as the table
     * key.
     */
    public double grausLiberdade;
    public double fatorAbrangencia;
    /**
     * fatorAbrangencia times incertezaCombinada. ValidateStatistics widens the bias by this amount
     * on both sides before comparing with the limits.
     */
    public double incertezaExpandida;

    /**
     * Leaves every field at its Java default, so the lists are null and the description strings
     * are null until the caller fills them.
     */
    public TesteSMP() {

    }

    public TesteSMP(int id, int testNumber, String dateTime, int testType, double limiteSuperior, double limiteInferior, int unidadeLimites, int status, String statusDescription, String testDescription, String referenceValueDescription, double referenceValue, double measuredNumber, double measuredSistolica, double measuredDiastolica,
            double measuredMedia, int ecg_Freq, double ecg_Ampl, String ecg_Sinal, int resp_Freq, int resp_Taxa, int resp_Ampl, int resp_LimiteApneia, int temp_Valor, String pi_Sensibilidade, int pi_Tipo, int pi_Pressao, int pi_Pressao_Sistolica, int pi_Pressao_Diastolica, int pi_Canal, double pni_VolumePulso,
            String pni_FaixaEtaria, int pni_Pressao_Sistolica, int pni_Pressao_Diastolica, int pni_Pressao_Media, int vazamento_PressaoInicial, int vazamento_Tempo, double vazamento_Limite, int pe_ReferenceValue, int manometro_ReferenceValue) {

        this.id = id;
        this.testNumber = testNumber;
        this.referenceValue = referenceValue;
        this.referenceValueDescription = referenceValueDescription;
        this.testType = testType;
        // testType must be assigned before this call, because the description is chosen from it.
        FillTestTypeDesc();
        this.dateTime = dateTime;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = unidadeLimites;
        // This call needs both testType and unidadeLimites already set. Percent limits always get
        // "%", and absolute limits get a unit per test type.
        FillDescUnidadeLimites();
        this.status = status;
        this.statusDescription = statusDescription;

        // status is assigned before this switch so the signal and apnea branches can read the
        // stored pass flag. The CriaTeste methods then overwrite absError, percentualError and the
        // per-type fields from the raw arguments.
        switch (this.testType) {
        case 0:
            // The measured frequency is truncated to int here, so 72.9 is stored as 72.
            CriaTesteECGFreq(ecg_Freq, (int)measuredNumber, ecg_Ampl, ecg_Sinal);
            break;
        case 1:
            CriaTesteECGAmpl(ecg_Freq, measuredNumber, ecg_Ampl, ecg_Sinal);
            break;
        case 2:
            // For the signal check the stored status is the only evidence. If it is not 1,
            // CriaTesteSinal records "not identified" and forces status to 0.
            if (status == 1) {
                CriaTesteSinal(true, ecg_Ampl, ecg_Sinal);
            } else {
                CriaTesteSinal(false, ecg_Ampl, ecg_Sinal);
            }
            break;
        case 3:
            CriaTesteRespFreq(resp_Freq, resp_Taxa, resp_Ampl, (int) measuredNumber);
            break;
        case 4:
            CriaTesteRespAmpl(resp_Freq, resp_Taxa, resp_Ampl, measuredNumber);
            break;
        case 5:
            if (status == 1) {
                CriaTesteRespApneia(resp_Freq, resp_Taxa, resp_Ampl, resp_LimiteApneia, true);
            } else {
                CriaTesteRespApneia(resp_Freq, resp_Taxa, resp_Ampl, resp_LimiteApneia, false);
            }
            break;
        case 6:
            CriaTesteTemp(temp_Valor, measuredNumber);
            break;
        case 7:
            // A pi_Tipo of 8 selects the single static pressure. Any other simulation type is
            // rebuilt from the systolic and diastolic readings, which are truncated to int.
            if (pi_Tipo != 8) {
                CriaTestePIDinamica(pi_Pressao_Sistolica, pi_Pressao_Diastolica, pi_Sensibilidade, pi_Tipo, (int) measuredSistolica,
                        (int) measuredDiastolica, pi_Canal);
            } else {
                CriaTestePIEstatica(pi_Pressao, pi_Sensibilidade, measuredNumber, pi_Canal);
            }
            break;
        case 8:
            // The three non-invasive readings arrive as doubles and are truncated to int, so 120.7
            // becomes 120 before the errors are computed.
            CriaTestePNI(pni_Pressao_Sistolica, pni_Pressao_Diastolica, pni_Pressao_Media, pni_VolumePulso, pni_FaixaEtaria,
                    (int) measuredSistolica, (int) measuredDiastolica, (int) measuredMedia);
            break;
        case 9:
            CriaTesteVazamento(vazamento_PressaoInicial, vazamento_Tempo, vazamento_Limite, measuredNumber);
            break;
        case 10:
            CriaTestePE(pe_ReferenceValue, measuredNumber);
            break;
        case 11:
            CriaTesteManometro(manometro_ReferenceValue, measuredNumber);
            break;
        }
    }

    /**
     * Codes without a case here, such as 12, 13, 14 and 141, leave testTypeDesc unchanged, which
     * on a new object means null.
     */
    private void FillTestTypeDesc() {
        switch (testType) {
        case 0:
            testTypeDesc = "ECG (Frequência)";
            break;
        case 1:
            testTypeDesc = "ECG (Amplitude)";
            break;
        case 2:
            testTypeDesc = "Arritmias/Performance (Verificação)";
            break;
        case 3:
            testTypeDesc = "Respiração (Frequência)";
            break;
        case 4:
            testTypeDesc = "Respiração (Amplitude)";
            break;
        case 5:
            testTypeDesc = "Respiração (Apnéia)";
            break;
        case 6:
            testTypeDesc = "Temperatura";
            break;
        case 7:
            testTypeDesc = "Pressão Invasiva";
            break;
        case 8:
            testTypeDesc = "Pressão Não-Invasiva";
            break;
        case 9:
            testTypeDesc = "Vazamento";
            break;
        case 10:
            testTypeDesc = "Pressão Estática";
            break;
        case 11:
            testTypeDesc = "Manômetro";
            break;
        }
    }

    /**
     * In absolute mode, a type with no case (2 and 5, for example) leaves descUnidadeLimites
     * unchanged, and the error messages then append that value after the limits.
     */
    private void FillDescUnidadeLimites() {
        // %
        if (unidadeLimites == 0) {
            descUnidadeLimites = "%";
        }
        // Absoluto
        else {
            switch (testType) {
            case 0:
                descUnidadeLimites = "BPM";
                break;
            case 1:
                descUnidadeLimites = "mV";
                break;
            case 3:
                descUnidadeLimites = "BrPM";
                break;
            case 4:
                descUnidadeLimites = "\u03a9";
                break;
            case 7:
                descUnidadeLimites = "mmHg";
                break;
            case 8:
                descUnidadeLimites = "mmHg";
                break;
            case 6:
                descUnidadeLimites = "\u00baC";
                break;
            case 9:
                descUnidadeLimites = "mmHg/min";
                break;
            case 10:
                descUnidadeLimites = "mmHg";
                break;
            case 11:
                descUnidadeLimites = "mmHg";
                break;
            case 12:
                descUnidadeLimites = "% (Unidades)";
                break;
            case 13:
                descUnidadeLimites = "BPM";
                break;
            }
        }
    }

    /**
     * Dispatches by testType to the limit check for that type's reference field, always comparing
     * against measuredNumberValue or the pressure components. The check is not read-only: a
     * failing Value_TestIsValid sets status to 0 and writes statusDescription. Types 2 and 5 just
     * echo the stored status, type 9 compares against the leak limit, and any unknown code returns
     * false.
     */
    public boolean TestIsValid() {
        switch (testType) {
        case 0:
            return Value_TestIsValid(ecg_ReferenceFreq, measuredNumberValue);
        case 2:
            return status == 1;
        case 1:
            return Value_TestIsValid(ecg_ReferenceAmpl, measuredNumberValue);
        case 3:
            return Value_TestIsValid(resp_ReferenceFreq, measuredNumberValue);
        case 4:
            return Value_TestIsValid(resp_ReferenceAmpl, measuredNumberValue);
        case 5:
            return status == 1;
        case 6:
            return Value_TestIsValid(temp_ReferenceValue, measuredNumberValue);
        case 7:
            // A positive pi_ReferenceValue marks the static case set up by CriaTestePIEstatica.
            // Otherwise systolic is checked first and diastolic only if systolic passed, so
            // statusDescription names the first component that fails.
            if (pi_ReferenceValue > 0) {
                return Value_TestIsValid(pi_ReferenceValue, measuredNumberValue);
            } else {
                boolean parcial = Value_TestIsValid(pi_ReferenceSistolica, measuredSistolica);
                if (parcial) {
                    parcial = Value_TestIsValid(pi_ReferenceDiastolica, measuredDiastolica);
                }
                return parcial;
            }
        case 8:
            // Checks systolic, then diastolic, then mean, stopping at the first failure. A reading
            // that fails on two components leaves the description of the earlier one.
            boolean parcial = Value_TestIsValid(pni_ReferenceSistolica, measuredSistolica);
            if (parcial) {
                parcial = Value_TestIsValid(pni_ReferenceDiastolica, measuredDiastolica);
            }
            if (parcial) {
                parcial = Value_TestIsValid(pni_ReferenceMedia, measuredMedia);
            }

            return parcial;
        case 9:
            // The leak test has no lower limit: a reading equal to vazamento_Limite still passes.
            return measuredNumberValue <= vazamento_Limite;
        case 10:
            return Value_TestIsValid(pe_ReferenceValue, measuredNumberValue);
        case 11:
            return Value_TestIsValid(manometro_ReferenceValue, measuredNumberValue);
        // Type 141, built by criaTesteHistereseResultado, shares the manometer reference field.
        // Its percentualError there holds the reading as a percent of the reference.
        case 141:
            return Value_TestIsValid(manometro_ReferenceValue, measuredNumberValue);
        case 12:
            return Value_TestIsValid(spo2_ReferenceSaturacao, measuredNumberValue);
        case 13:
            return Value_TestIsValid(spo2_Frequencia, measuredNumberValue);
        default:
            return false;
        }
    }

    /**
     * Returns whether medido lies within the tolerance around referencia, and on failure sets
     * status to 0 and a Portuguese statusDescription. In percent mode, medido and referencia only
     * choose the side. The size of the deviation comes from the percentualError field, so callers
     * must set it first. Example: reference 60, reading 64, limits 5 percent: percentualError is
     * 6.67, which exceeds 5 and fails. With absolute limits of 3, 64 exceeds 63 and also fails.
     */
    private boolean Value_TestIsValid(double referencia, double medido) {
        // %
        if (unidadeLimites == 0) {
            // A reading equal to the reference takes the upper branch, where a percentualError of
            // 0 always passes.
            if (medido >= referencia) {
                if (percentualError <= limiteSuperior) {
                    return true;
                } else {
                    status = 0;

                    statusDescription = "Valor maior que o limite superior (" + limiteSuperior + "%).";

                    return false;
                }
            } else {
                // percentualError is negative on this side, so it is negated before comparing with
                // the positive lower limit. Example: -3.0 becomes 3.0, which passes against a
                // limit of 5.
                if ((percentualError * -1) <= limiteInferior) {
                    return true;
                } else {
                    status = 0;
                    statusDescription = "Valor menor que o limite inferior (" + limiteInferior + "%).";

                    return false;
                }
            }
        }
        // Absoluto
        else {
            // Absolute mode compares the reading directly with the reference shifted by each
            // limit. For reference 100, limiteInferior 2 and limiteSuperior 3, the range 98 to 103
            // passes, end points included.
            if (medido >= referencia) {
                if (medido <= (referencia + limiteSuperior)) {
                    return true;
                } else {
                    status = 0;
                    statusDescription = "Valor maior que o limite superior (" + limiteSuperior + " abs).";

                    return false;
                }
            } else {
                if (medido >= (referencia - limiteInferior)) {
                    return true;
                } else {
                    status = 0;
                    statusDescription = "Valor menor que o limite inferior (" + limiteInferior + " abs).";

                    return false;
                }
            }
        }
    }

    /**
     * Builds the Portuguese text that asks the user whether to redo a failed test. The case comes
     * from testType. Most cases list the reference with its unit, both limits followed by
     * descUnidadeLimites, the measured text, the percent error without sign and the absolute
     * error. Types with no case, such as 14 and 141, return an empty string.
     */
    public String TestErrorMessage() {
        String msg = "";

        switch (testType) {
        case 0:
            // Math.abs drops the sign of the percent error for display. Whether the reading was
            // high or low shows only through the measured and reference values.
            msg = "A frequência dos batimentos cardíacos medida pelo monitor está fora dos limites esperados:" + "\n\n" + "Referência: "
                    + ecg_ReferenceFreq + " BPM" + "\n" + "Desvio máximo inferior: " + limiteInferior + descUnidadeLimites + "\n" + "Desvio máximo superior: " + limiteSuperior
                    + descUnidadeLimites + "\n\n" + "Valor medido: " + measuredValue + "\n" + "Erro percentual: " + Convert.toString(Math.abs(percentualError), "0.00") + " %" + "\n"
                    + "Erro absoluto: " + absError + " BPM" + "\n\n" + "Deseja refazer este teste?";
            break;
        case 1:
            msg = "A amplitude do sinal cardíaco medida pelo monitor está fora dos limites esperados:" + "\n\n" + "Referência: " + ecg_ReferenceAmpl + " mV" + "\n" + "Desvio máximo inferior: "
                    + limiteInferior + descUnidadeLimites + "\n" + "Desvio máximo superior: " + limiteSuperior + descUnidadeLimites + "\n\n" + "Valor medido: " + measuredValue + "\n"
                    + "Erro percentual: " + Convert.toString(Math.abs(percentualError), "0.00") + " %" + "\n" + "Erro absoluto: " + absError + " mV" + "\n\n" + "Deseja refazer este teste?";
            break;
        case 2:
            msg = "O sinal abaixo não foi identificado pelo monitor:" + "\n\n" + "  - " + ecg_Sinal + "\n\n" + "Esta ação fará com que o ensaio seja reprovado. Deseja refazer este teste?";
            break;
        case 3:
            msg = "A frequência da respiração medida pelo monitor está fora dos limites esperados:" + "\n\n" + "Referência: " + resp_ReferenceFreq + " BrPM" + "\n" + "Desvio máximo inferior: "
                    + limiteInferior + descUnidadeLimites + "\n" + "Desvio máximo superior: " + limiteSuperior + descUnidadeLimites + "\n\n" + "Valor medido: " + measuredValue + "\n"
                    + "Erro percentual: " + Convert.toString(Math.abs(percentualError), "0.00") + " %" + "\n" + "Erro absoluto: " + absError + " BrPM" + "\n\n" + "Deseja refazer este teste?";
            break;
        case 4:
            msg = "A frequência da respiração medida pelo monitor está fora dos limites esperados:" + "\n\n" + "Referência: " + resp_ReferenceAmpl + " \u03a9" + "\n" + "Desvio máximo inferior: " + limiteInferior
                    + descUnidadeLimites + "\n" + "Desvio máximo superior: " + limiteSuperior + descUnidadeLimites + "\n\n" + "Valor medido: " + measuredValue + "\n" + "Erro percentual: "
                    + Convert.toString(Math.abs(percentualError), "0.00") + " %" + "\n" + "Erro absoluto: " + absError + " \u03a9" + "\n\n" + "Deseja refazer este teste?";
            break;
        case 5:
            msg = "O alarme de apnéia não foi acionado no monitor." + "\n\n" + "A reprovação nesse teste fará com que o ensaio seja reprovado. Deseja refazer este teste?";
            break;
        case 6:
            msg = "A temperatura medida pelo monitor está fora dos limites esperados:" + "\n\n" + "Referência: " + temp_ReferenceValue + " \u00baC" + "\n" + "Desvio máximo inferior: " + limiteInferior
                    + descUnidadeLimites + "\n" + "Desvio máximo superior: " + limiteSuperior + descUnidadeLimites + "\n\n" + "Valor medido: " + measuredValue + "\n" + "Erro percentual: "
                    + Convert.toString(Math.abs(percentualError), "0.00") + " %\n" + "Erro absoluto: " + absError + " \u00baC" + "\n\n" + "Deseja refazer este teste?";
            break;
        case 7:
            // Same split as TestIsValid: a positive static reference gets a single-value message,
            // and otherwise the message depends on which component has the larger error.
            if (pi_ReferenceValue > 0) {
                msg = "A pressão invasiva estática medida pelo monitor está fora dos limites esperados:" + "\n\n" + "Referência: " + pi_ReferenceValue + " mmHg" + "\n" + "Desvio máximo inferior: "
                        + limiteInferior + descUnidadeLimites + "\n" + "Desvio máximo superior: " + limiteSuperior + descUnidadeLimites + "\n\n" + "Valor medido: " + measuredValue + "\n"
                        + "Erro percentual: " + Convert.toString(Math.abs(percentualError), "0.00") + " %" + "\n" + "Erro absoluto: " + absError + " mmHg" + "\n\n" + "Deseja refazer este teste?";
            } else {
                msg = PI_TestErrorMessage();
            }
            break;
        case 8:
            msg = PNI_TestErrorMessage();
            break;
        case 9:
            // The leak message shows only the limit and the reading, because CriaTesteVazamento
            // leaves both error fields at 0.
            msg = "O vazamento encontrado foi maior que o valor máximo especificado:" + "\n\n" + "Referência: " + vazamento_Limite + " mmHg/min" + "\n" + "Valor medido: " + measuredValue
                    + "\n\n" + "Deseja refazer este teste?";
            break;
        case 10:
            msg = "A pressão medida pelo monitor está fora dos limites esperados:" + "\n\n" + "Referência: " + pe_ReferenceValue + " mmHg" + "\n" + "Desvio máximo inferior: " + limiteInferior
                    + descUnidadeLimites + "\n" + "Desvio máximo superior: " + limiteSuperior + descUnidadeLimites + "\n\n" + "Valor medido: " + measuredValue + "\n" + "Erro percentual: "
                    + Convert.toString(Math.abs(percentualError), "0.00") + " %" + "\n" + "Erro absoluto: " + absError + " mmHg" + "\n\n" + "Deseja refazer este teste?";
            break;
        case 11:
            msg = "A pressão medida pelo SMP está fora dos limites esperados:" + "\n\n" + "Referência: " + manometro_ReferenceValue + " mmHg" + "\n" + "Desvio máximo inferior: " + limiteInferior
                    + descUnidadeLimites + "\n" + "Desvio máximo superior: " + limiteSuperior + descUnidadeLimites + "\n\n" + "Valor medido: " + measuredValue + "\n" + "Erro percentual: "
                    + Convert.toString(Math.abs(percentualError), "0.00") + " %" + "\n" + "Erro absoluto: " + absError + " mmHg" + "\n\n" + "Deseja refazer este teste?";
            break;
        case 12:
            // The saturation message uses a literal percent sign for the limits instead of
            // descUnidadeLimites and leaves out the absolute error.
            msg = "A saturação de oxigênio medida pelo oximetro está fora dos limites esperados:" + "\n\n" + "Referência: " + spo2_ReferenceSaturacao + " %" + "\n" + "Desvio máximo inferior: "
                    + limiteInferior + " %" + "\n" + "Desvio máximo superior: " + limiteSuperior + " %" + "\n\n" + "Valor medido: " + measuredValue + "\n" + "Erro percentual: "
                    + Convert.toString(Math.abs(percentualError), "0.00") + " %" + "\n\n" + "Deseja refazer este teste?";
            break;
        case 13:
            msg = "A frequência dos batimentos cardíacos medida pelo oximetro está fora dos limites esperados:" + "\n\n" + "Referência: " + spo2_Frequencia + " BPM" + "\n" + "Desvio máximo inferior: "
                    + limiteInferior + descUnidadeLimites + "\n" + "Desvio máximo superior: " + limiteSuperior + descUnidadeLimites + "\n\n" + "Valor medido: " + measuredValue + "\n"
                    + "Erro percentual: " + Convert.toString(Math.abs(percentualError), "0.00") + " %" + "\n" + "Erro absoluto: " + absError + " BPM" + "\n\n" + "Deseja refazer este teste?";
            break;
        }

        return msg;
    }

    /**
     * Reports the component whose signed error equals absError. CriaTestePIDinamica copies
     * absError from erroSistolica or erroDiastolica, so exactly one of them matches unless the two
     * are equal.
     */
    private String PI_TestErrorMessage() {
        // Diastolic is tested first, so when both errors are equal the diastolic text wins. This
        // matches CriaTestePIDinamica, which also picks diastolic on a tie.
        if (erroDiastolica == absError) {
            return "A pressão diastólica medida pelo monitor está fora dos limites esperados:" + "\n\n" + "Referência: " + pi_ReferenceDiastolica + " mmHg" + "\n" + "Desvio máximo inferior: "
                    + limiteInferior + descUnidadeLimites + "\n" + "Desvio máximo superior: " + limiteSuperior + descUnidadeLimites + "\n\n" + "Valor medido: " + measuredDiastolica + " mmHg" + "\n"
                    + "Erro percentual: " + Convert.toString(Math.abs(percentualError), "0.00") + " %" + "\n" + "Erro absoluto: " + absError + " mmHg" + "\n\n" + "Deseja refazer este teste?";
        } else if (erroSistolica == absError) {
            return "A pressão sistólica medida pelo monitor está fora dos limites esperados:" + "\n\n" + "Referência: " + pi_ReferenceSistolica + " mmHg" + "\n" + "Desvio máximo inferior: "
                    + limiteInferior + descUnidadeLimites + "\n" + "Desvio máximo superior: " + limiteSuperior + descUnidadeLimites + "\n\n" + "Valor medido: " + measuredSistolica + " mmHg" + "\n"
                    + "Erro percentual: " + Convert.toString(Math.abs(percentualError), "0.00") + " %" + "\n" + "Erro absoluto: " + absError + " mmHg" + "\n\n" + "Deseja refazer este teste?";
        }

        // Reached only when neither component matches absError, for example on an object that was
        // not built through CriaTestePIDinamica.
        return "";
    }

    /**
     * Same matching as PI_TestErrorMessage, over three components checked in the order diastolic,
     * mean, systolic. When magnitudes tie, absError comes from the component CriaTestePNI
     * preferred, and this order finds the same one as long as the signed values are equal too.
     */
    private String PNI_TestErrorMessage() {
        if (erroDiastolica == absError) {
            return "A pressão diastólica medida pelo monitor está fora dos limites esperados:" + "\n\n" + "Referência: " + pni_ReferenceDiastolica + " mmHg" + "\n" + "Desvio máximo inferior: "
                    + limiteInferior + descUnidadeLimites + "\n" + "Desvio máximo superior: " + limiteSuperior + descUnidadeLimites + "\n\n" + "Valor medido: " + measuredDiastolica + " mmHg" + "\n"
                    + "Erro percentual: " + Convert.toString(Math.abs(percentualError), "0.00") + " %" + "\n" + "Erro absoluto: " + absError + " mmHg" + "\n\n" + "Deseja refazer este teste?";
        } else if (erroMedia == absError) {
            return "A pressão média medida pelo monitor está fora dos limites esperados:" + "\n\n" + "Referência: " + pni_ReferenceMedia + " mmHg" + "\n" + "Desvio máximo inferior: "
                    + limiteInferior + descUnidadeLimites + "\n" + "Desvio máximo superior: " + limiteSuperior + descUnidadeLimites + "\n\n" + "Valor medido: " + measuredMedia + " mmHg" + "\n"
                    + "Erro percentual: " + Convert.toString(Math.abs(percentualError), "0.00") + " %" + "\n" + "Erro absoluto: " + absError + " mmHg" + "\n\n" + "Deseja refazer este teste?";
        } else if (erroSistolica == absError) {
            return "A pressão sistólica medida pelo monitor está fora dos limites esperados:" + "\n\n" + "Referência: " + pni_ReferenceSistolica + " mmHg" + "\n" + "Desvio máximo inferior: "
                    + limiteInferior + descUnidadeLimites + "\n" + "Desvio máximo superior: " + limiteSuperior + descUnidadeLimites + "\n\n" + "Valor medido: " + measuredSistolica + " mmHg" + "\n"
                    + "Erro percentual: " + Convert.toString(Math.abs(percentualError), "0.00") + " %" + "\n" + "Erro absoluto: " + absError + " mmHg" + "\n\n" + "Deseja refazer este teste?";
        }

        return "";
    }

    /**
     * The order is fixed by data flow. Each step reads fields written by the one before.
     * CalculaIncertezaMedida also zeroes one of the two sums for type 8, and
     * CalculaIncertezaAnalisador and ValidateStatistics read that as a flag. ValidateStatistics
     * first resets status to 1, so any earlier pass flag is replaced.
     */
    public void GenerateStatistics(Certificate cert, SystemConfiguration sys) {
        CalculaSoma();
        CalculaMedia();
        CalculaTendencia();
        CalculaIncertezaMedida();
        CalculaGrausDeLiberdadeEfetivos(cert, sys);
        CalculaIncertezaExpandida();
        ValidateStatistics();
    }

    /**
     * The sums are added to the current field values rather than to fresh locals. The statistics
     * constructor zeroes them, so calling this a second time on the same object doubles them.
     */
    private void CalculaSoma() {
        // Duas colunas de medidas
        if (testType == 8) {
            for (int i = 0; i < measuredValues.size(); i++) {
                somaValorMedido += measuredValues.get(i);
                somaValorMedido2 += measuredValues2.get(i);
            }
        }
        // Uma coluna de medidas
        else {
            for (int i = 0; i < measuredValues.size(); i++) {
                somaValorMedido += measuredValues.get(i);
            }
        }
    }

    /**
     * Divides by quantidade rather than by the list size, so the caller must keep the two equal. A
     * quantidade of 0 gives NaN or infinity.
     */
    private void CalculaMedia() {
        // Duas colunas de medidas
        if (testType == 8) {
            mediaValorMedido = somaValorMedido / quantidade;
            mediaValorMedido2 = somaValorMedido2 / quantidade;
        }
        // Uma coluna de medidas
        else {
            mediaValorMedido = somaValorMedido / quantidade;
        }
    }

    /**
     * Uses the raw referenceValue. For type 8 and dynamic invasive pressure that value is packed,
     * so ValidateStatistics ignores this field there and computes its own error against the
     * unpacked reference.
     */
    private void CalculaTendencia() {
        tendenciaValorMedido = mediaValorMedido - referenceValue;
    }

    /**
     * Sample standard deviation with n minus 1 in the denominator. Example: readings 10, 12 and 14
     * have mean 12 and squared deviations summing to 8. Dividing 8 by 2 gives 4, and the root is
     * 2.
     */
    private void CalculaIncertezaMedida() {
        double somatorioColuna1 = 0.0;

        // Duas colunas de medidas
        if (testType == 8) {
            double somatorioColuna2 = 0.0;

            for (int i = 0; i < measuredValues.size(); i++) {
                somatorioColuna1 += Math.pow((measuredValues.get(i) - mediaValorMedido), 2);
                somatorioColuna2 += Math.pow((measuredValues2.get(i) - mediaValorMedido2), 2);
            }

            // With two columns, only the column with the larger scatter is kept. The other
            // column's sum is zeroed to mark the choice: a zero somaValorMedido means the second
            // column won. A tie keeps the first column.
            if (somatorioColuna2 > somatorioColuna1) {
                somatorioColuna1 = somatorioColuna2;
                somaValorMedido = 0;
            } else {
                somaValorMedido2 = 0;
            }
        }
        // Uma coluna de medidas
        else {
            for (int i = 0; i < measuredValues.size(); i++) {
                somatorioColuna1 += Math.pow((measuredValues.get(i) - mediaValorMedido), 2);
            }
        }

        incertezaPadraoValorMedido = Math.sqrt(somatorioColuna1 / (quantidade - 1));
    }

    /**
     * Combines the two standard uncertainties and computes the effective degrees of freedom from
     * the fourth powers of each uncertainty over its own degrees of freedom. The analyzer side
     * uses testQuantity of the first certificate entry, so cert.test must not be empty. Example:
     * both uncertainties 1, quantidade 5 and testQuantity 3 give a combined uncertainty of the
     * square root of 2. The fourth power is 4, divided by 1/4 + 1/2 = 0.75, which gives 5.33 and
     * floors to 5.
     */
    private void CalculaGrausDeLiberdadeEfetivos(Certificate cert, SystemConfiguration sys) {
        incertezaPadraoAnalisador = CalculaIncertezaAnalisador(cert);
        incertezaCombinada = Math.sqrt(Math.pow(incertezaPadraoValorMedido, 2) + Math.pow(incertezaPadraoAnalisador, 2));

        ArrayList<Certificate> certifParams = cert.test;
        grausLiberdade = Math.floor(Math.pow(incertezaCombinada, 4) /
                ((Math.pow(incertezaPadraoValorMedido, 4) / (quantidade - 1)) +
                        (Math.pow(incertezaPadraoAnalisador, 4) / (certifParams.get(0).testQuantity - 1))));

        // The coverage factor depends on the rounded degrees of freedom just computed, so it must
        // be chosen after that value.
        CalculaFatorAbrangencia(sys);
    }

    /**
     * Needs both fatorAbrangencia and incertezaCombinada, so it runs after
     * CalculaGrausDeLiberdadeEfetivos.
     */
    private void CalculaIncertezaExpandida() {
        incertezaExpandida = fatorAbrangencia * incertezaCombinada;
    }

    /**
     * Below 10 degrees of freedom, the factor comes from the DeviceConstants table for the
     * configured confidence interval, keyed by the integer degrees of freedom. From 10 up, a fixed
     * factor per interval is used. A degrees-of-freedom value under 1, or an interval that matches
     * none of the constants, leaves fatorAbrangencia unchanged, which is 0 after the statistics
     * constructor. Example: 5 degrees of freedom with CI_95_00 selects T_Stu_95_5.
     */
    private void CalculaFatorAbrangencia(SystemConfiguration sys) {
        if (grausLiberdade < 10.0) {
            if (sys.ConfidenceInterval == DeviceConstants.CI_68_27) {
                switch ((int)grausLiberdade) {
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
            if (sys.ConfidenceInterval == DeviceConstants.CI_95_00) {
                switch ((int)grausLiberdade) {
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
            } else if (sys.ConfidenceInterval == DeviceConstants.CI_95_45) {
                switch ((int)grausLiberdade) {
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
            } else if (sys.ConfidenceInterval == DeviceConstants.CI_99_00) {
                switch ((int)grausLiberdade) {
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
            } else if (sys.ConfidenceInterval == DeviceConstants.CI_99_73) {
                switch ((int)grausLiberdade) {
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
        } else {
            // At 10 or more degrees of freedom, each confidence interval maps to one fixed factor,
            // with no table lookup.
            if (sys.ConfidenceInterval == DeviceConstants.CI_68_27) {
                fatorAbrangencia = 1;
            } else if (sys.ConfidenceInterval == DeviceConstants.CI_95_00) {
                fatorAbrangencia = 1.96;
            } else if (sys.ConfidenceInterval == DeviceConstants.CI_95_45) {
                fatorAbrangencia = 2;
            } else if (sys.ConfidenceInterval == DeviceConstants.CI_99_00) {
                fatorAbrangencia = 2.576;
            } else if (sys.ConfidenceInterval == DeviceConstants.CI_99_73) {
                fatorAbrangencia = 3;
            }
        }
    }

    /**
     * Finds the analyzer's standard uncertainty at this test's reference from the certificate
     * entries in cert.test. An entry matching the reference exactly, with a parameter type that
     * maps to this testType, gives half its uncertainty. Otherwise the first entry above the
     * reference and the one before it bracket the point for linear interpolation. The leak type
     * instead combines separate pressure and time uncertainties. Returns 0 when nothing matches
     * and no bracket is found.
     */
    private double CalculaIncertezaAnalisador(Certificate cert) {
        ArrayList<Certificate> certifParams = cert.test;

        double referencia = referenceValue;
        // Splits a packed reference. Example: 1208000 / 10000 floors to 120, and (1208000 -
        // 1200000) / 100 gives 80. 120 is not below 99 or above 1000, so the pair is 120 and 80.
        // For 12008000, the first split gives 1200, which is over 1000, so the values become 12
        // and 8.
        double unitsDiv = Math.floor(referencia / 10000);
        double decimalsDiv = Math.floor((referencia - (unitsDiv * 10000)) / 100);
        double incertezaTempo = 0;

        if (testType == 7) {
            incertezaTempo = 1;
        }

        // Separa os dois valores de referência codificados em referenceValue
        if (unitsDiv < 99) {
            unitsDiv = Math.floor(referencia / 100000);
            decimalsDiv = Math.floor((referencia - (unitsDiv * 100000)) / 10);
        } else if (unitsDiv > 1000) {
            unitsDiv = Math.floor(referencia / 1000000);
            decimalsDiv = Math.floor((referencia - (unitsDiv * 1000000)) / 1000);
        } else if (unitsDiv > 10000) {
            unitsDiv = Math.floor(referencia / 10000000);
        }

        double incertezaEncontrada = 0.0;
        double incertezaPressao = 0.0;
        double incertezaInferior = 0.0;
        double referenciaInferior = 0.0;
        double incertezaSuperior = 0.0;
        double referenciaSuperior = 0.0;
        double incertezaTabela = 0.0;

        // Walks the certificate entries in list order. The interpolation and table-start logic
        // compare each entry with its neighbours, so entries of one parameter type must be
        // contiguous and sorted by reference value.
        for (int i = 0; i < certifParams.size(); i++) {
            // Translates the certificate parameter type into this class's testType code, so that
            // entries can be matched by ttDesc == testType.
            int ttDesc = FillTestTypeParameterType(certifParams.get(i).parameterType);

            // Vazamento (pressão inicial e tempo)
            if (testType == 9) {
                // For the leak test, the raw parameter type separates pressure entries (7) from
                // time entries (8) instead of using the ttDesc mapping.
                if (certifParams.get(i).parameterType == 7) {
                    if (vazamento_PressaoInicial == certifParams.get(i).referenceValue) {
                        incertezaPressao = certifParams.get(i).uncertainty;
                    } else if (vazamento_PressaoInicial < certifParams.get(i).referenceValue && i >= 1 && incertezaSuperior == 0) {
                        if (certifParams.get(i).parameterType == certifParams.get(i - 1).parameterType && incertezaPressao == 0 && incertezaTabela == 0) {
                            incertezaPressao = certifParams.get(i - 1).uncertainty +
                                    (vazamento_PressaoInicial - certifParams.get(i - 1).referenceValue) *
                                            ((certifParams.get(i).uncertainty - certifParams.get(i - 1).uncertainty) /
                                                    (certifParams.get(i).referenceValue - certifParams.get(i - 1).referenceValue));
                        }
                    }

                    // First entry of a new parameter table.
                    if (i > 0 && incertezaEncontrada == 0 && incertezaSuperior == 0 && certifParams.get(i).parameterType != certifParams.get(i - 1).parameterType) {
                        incertezaTabela = certifParams.get(i).uncertainty;
                    }

                    // Last entry of the table and no estimation yet: use the first entry.
                    if (i < certifParams.size() - 1 && incertezaPressao == 0 && incertezaSuperior == 0 && certifParams.get(i).parameterType != certifParams.get(i + 1).parameterType) {
                        incertezaPressao = incertezaTabela;
                        incertezaTabela = incertezaPressao;
                    }
                } else if (certifParams.get(i).parameterType == 8) {
                    // Same lookup as the pressure block, applied to the time entries and to
                    // vazamento_Tempo.
                    if (vazamento_Tempo == certifParams.get(i).referenceValue) {
                        incertezaTempo = certifParams.get(i).uncertainty;
                    } else if (vazamento_Tempo < certifParams.get(i).referenceValue && i >= 1 && incertezaSuperior == 0) {
                        if (certifParams.get(i).parameterType == certifParams.get(i - 1).parameterType && incertezaTempo == 0 && incertezaTabela == 0) {
                            incertezaTempo = certifParams.get(i - 1).uncertainty +
                                    (vazamento_Tempo - certifParams.get(i - 1).referenceValue) *
                                            ((certifParams.get(i).uncertainty - certifParams.get(i - 1).uncertainty) /
                                                    (certifParams.get(i).referenceValue - certifParams.get(i - 1).referenceValue));
                        }
                    }

                    // First entry of a new parameter table.
                    if (i > 0 && incertezaEncontrada == 0 && incertezaSuperior == 0 && certifParams.get(i).parameterType != certifParams.get(i - 1).parameterType) {
                        incertezaTabela = certifParams.get(i).uncertainty;
                    }

                    // Last entry of the table and no estimation yet: use the first entry.
                    if (i < certifParams.size() - 1 && incertezaTempo == 0 && incertezaSuperior == 0 && certifParams.get(i).parameterType != certifParams.get(i + 1).parameterType) {
                        incertezaTempo = incertezaTabela;
                    }
                }
            }
            // Standard tests
            else {
                // Pressão Não-Invasiva e Pressão Invasiva dinâmica
                if (testType == 8 || (testType == 7 && pi_ReferenceValue == 0)) {
                    // Picks the first packed value when CalculaIncertezaMedida zeroed the first
                    // sum, meaning the second column had more scatter. Otherwise it picks the
                    // second value. For type 7 only one column exists, so the second value is used
                    // unless the readings sum to zero.
                    if (somaValorMedido == 0) {
                        referencia = unitsDiv;
                    } else {
                        referencia = decimalsDiv;
                    }

                    // An exact match on reference and mapped type takes half the certificate
                    // uncertainty. Later matches overwrite earlier ones, so the last exact match
                    // wins.
                    if (referencia == certifParams.get(i).referenceValue && ttDesc == testType) {
                        incertezaEncontrada = certifParams.get(i).uncertainty / 2.0;
                    } else if (referencia < certifParams.get(i).referenceValue && i >= 1 && ttDesc == testType && incertezaSuperior == 0 && incertezaEncontrada == 0) {
                        incertezaSuperior = certifParams.get(i).uncertainty;
                        incertezaInferior = certifParams.get(i - 1).uncertainty;
                        referenciaSuperior = certifParams.get(i).referenceValue;
                        referenciaInferior = certifParams.get(i - 1).referenceValue;
                    }
                }
                // Todos os outros
                else {
                    // Single-reference types compare the raw referenceValue with each entry.
                    if (referencia == certifParams.get(i).referenceValue && ttDesc == testType) {
                        incertezaEncontrada = certifParams.get(i).uncertainty / 2.0;
                    } else if (referencia < certifParams.get(i).referenceValue && i >= 1 && ttDesc == testType && incertezaSuperior == 0 && incertezaEncontrada == 0) {
                        // Brackets only inside one parameter table. An entry above the reference
                        // that starts a new table is skipped, so no pair is built across tables.
                        if (certifParams.get(i).parameterType == certifParams.get(i - 1).parameterType) {
                            incertezaSuperior = certifParams.get(i).uncertainty;
                            incertezaInferior = certifParams.get(i - 1).uncertainty;
                            referenciaSuperior = certifParams.get(i).referenceValue;
                            referenciaInferior = certifParams.get(i - 1).referenceValue;
                        }
                    }

                    // Keeps the uncertainty of the first entry of a table that matches this test
                    // type, for use when the reference is not covered by any bracket.
                    if (i > 0 && incertezaEncontrada == 0 && incertezaSuperior == 0 && certifParams.get(i).parameterType != certifParams.get(i - 1).parameterType && ttDesc == testType) {
                        incertezaTabela = certifParams.get(i).uncertainty;
                    }

                    // At the last entry of a table, with no exact match and no bracket, half the
                    // first entry's uncertainty is taken as the result. This stops the final
                    // interpolation from running with empty bounds.
                    if (i < certifParams.size() - 1 && incertezaEncontrada == 0 && incertezaTabela != 0 && incertezaSuperior == 0 && certifParams.get(i).parameterType != certifParams.get(i + 1).parameterType
                            && ttDesc == testType) {
                        incertezaEncontrada = incertezaTabela / 2;
                    }
                }
            }
        }

        // Interpolação linear entre os pontos do certificado
        if (incertezaEncontrada == 0.0 && testType != 9 && referenciaSuperior != referenciaInferior) {
            // Example: bracket 100 with 0.4 and 200 with 0.6, and a reference of 150: 0.4 + 50 *
            // (0.2 / 100) = 0.5, halved to 0.25. When no bracket was found, both reference bounds
            // are 0 and this step is skipped, so the result stays 0.
            incertezaEncontrada = (incertezaInferior +
                    (referencia - referenciaInferior) *
                            ((incertezaSuperior - incertezaInferior) /
                                    (referenciaSuperior - referenciaInferior)))
                    / 2;
        } else if (incertezaEncontrada == 0.0 && testType == 9) {
            // The leak result adds the halves of the time and pressure uncertainties. Example: 0.4
            // and 0.6 give 0.5.
            incertezaEncontrada = (incertezaTempo / 2) + (incertezaPressao / 2);
        }

        return incertezaEncontrada;
    }

    /**
     * Sets status from the statistics. status starts at 1 and any failing side sets it to 0. The
     * measured mean minus the reference is widened by the expanded uncertainty in both directions,
     * and the widened value is compared with limiteInferior on the negative side and
     * limiteSuperior on the positive side. For the leak type it is only compared with the limit
     * held in referenceValue.
     */
    public void ValidateStatistics() {
        status = 1;
        double referencia;
        double unitsDiv;
        double decimalsDiv;

        // Unpacks referenceValue exactly as CalculaIncertezaAnalisador does, so both methods reach
        // the same reference point.
        if (testType == 8 || (testType == 7 && pi_ReferenceValue == 0)) {
            unitsDiv = Math.floor((referenceValue / 10000));
            decimalsDiv = Math.floor((referenceValue - (unitsDiv * 10000)) / 100);

            if (unitsDiv < 99) {
                unitsDiv = Math.floor((referenceValue / 100000));
                decimalsDiv = Math.floor((referenceValue - (unitsDiv * 100000)) / 10);
            } else if (unitsDiv > 1000) {
                unitsDiv = Math.floor((referenceValue / 1000000));
                decimalsDiv = Math.floor((referenceValue - (unitsDiv * 1000000)) / 1000);
            } else if (unitsDiv > 10000) {
                unitsDiv = Math.floor((referenceValue / 10000000));
            }

            // Same column choice as in CalculaIncertezaAnalisador. Both depend on the zeroed sum
            // left by CalculaIncertezaMedida.
            if (somaValorMedido == 0) {
                referencia = unitsDiv;
            } else {
                referencia = decimalsDiv;
            }
        } else {
            referencia = referenceValue;
            unitsDiv = 0.0;
            decimalsDiv = 0.0;
        }

        // The leak test fails when the mean plus the expanded uncertainty is above referenceValue.
        // Example: mean 2.5, expanded uncertainty 0.8 and limit 3 give 3.3, which fails.
        if (testType == 9) {
            if ((mediaValorMedido + incertezaExpandida) > referencia) {
                status = 0;
            }
        } else // Pressão Não-Invasiva e Pressão Invasiva dinâmica
        {
            if (testType == 8 || (testType == 7 && pi_ReferenceValue == 0)) {
                double erroEncontrado = 0.0;

                // The error is taken against the packed value matching the column that was kept.
                // The second column's mean goes with the first packed value, and the first
                // column's mean with the second.
                if (somaValorMedido == 0) {
                    erroEncontrado = mediaValorMedido2 - unitsDiv;
                } else {
                    erroEncontrado = mediaValorMedido - decimalsDiv;
                }

                // The negative side is compared with limiteInferior and the positive side with
                // limiteSuperior, in percent of referencia when unidadeLimites is 0 and in absolute
                // units otherwise.
                if ((erroEncontrado - incertezaExpandida) < 0.0) {
                    if (unidadeLimites == 0) {
                        if (limiteInferior < (((erroEncontrado - incertezaExpandida) * -1.0 * 100) / referencia)) {
                            status = 0;
                        }
                    } else {
                        if (limiteInferior < ((erroEncontrado - incertezaExpandida) * -1.0)) {
                            status = 0;
                        }
                    }
                } else if ((erroEncontrado + incertezaExpandida) < 0.0) {
                    if (unidadeLimites == 0) {
                        if (limiteInferior < (((erroEncontrado + incertezaExpandida) * -1.0 * 100) / referencia)) {
                            status = 0;
                        }
                    } else {
                        if (limiteInferior < ((erroEncontrado + incertezaExpandida) * -1.0)) {
                            status = 0;
                        }
                    }
                }
                if ((erroEncontrado + incertezaExpandida) > 0.0) {
                    if (unidadeLimites == 0) {
                        if (limiteSuperior < (((erroEncontrado + incertezaExpandida) * 100) / referencia)) {
                            status = 0;
                        }
                    } else {
                        if (limiteSuperior < (erroEncontrado + incertezaExpandida)) {
                            status = 0;
                        }
                    }
                } else if ((erroEncontrado - incertezaExpandida) > 0.0) {
                    if (unidadeLimites == 0) {
                        if (limiteInferior < (((erroEncontrado + incertezaExpandida) * 100) / referencia)) {
                            status = 0;
                        }
                    } else {
                        if (limiteInferior < (erroEncontrado - incertezaExpandida)) {
                            status = 0;
                        }
                    }
                }
            } else {
                // Example: reference 100, bias -1.5, expanded uncertainty 1.0, limits in percent
                // with limiteInferior 2. Bias minus uncertainty is -2.5, which is 2.5 percent and
                // above 2, so status becomes 0.
                if ((tendenciaValorMedido - incertezaExpandida) < 0.0) {
                    if (unidadeLimites == 0) {
                        if (limiteInferior < (((tendenciaValorMedido - incertezaExpandida) * -1.0 * 100) / referencia)) {
                            status = 0;
                        }
                    } else {
                        if (limiteInferior < ((tendenciaValorMedido - incertezaExpandida) * -1.0)) {
                            status = 0;
                        }
                    }
                } else if ((tendenciaValorMedido + incertezaExpandida) < 0.0) {
                    if (unidadeLimites == 0) {
                        if (limiteInferior < (((tendenciaValorMedido + incertezaExpandida) * -1.0 * 100) / referencia)) {
                            status = 0;
                        }
                    } else {
                        if (limiteInferior < ((tendenciaValorMedido + incertezaExpandida) * -1.0)) {
                            status = 0;
                        }
                    }
                }
                // Example: reference 100, bias 1.0, expanded uncertainty 0.5, limiteSuperior 2
                // percent. The sum 1.5 is 1.5 percent, within the limit, so this side leaves
                // status unchanged.
                if ((tendenciaValorMedido + incertezaExpandida) > 0.0) {
                    if (unidadeLimites == 0) {
                        if (limiteSuperior < (((tendenciaValorMedido + incertezaExpandida) * 100) / referencia)) {
                            status = 0;
                        }
                    } else {
                        if (limiteSuperior < (tendenciaValorMedido + incertezaExpandida)) {
                            status = 0;
                        }
                    }
                } else if ((tendenciaValorMedido - incertezaExpandida) > 0.0) {
                    if (unidadeLimites == 0) {
                        if (limiteInferior < (((tendenciaValorMedido + incertezaExpandida) * 100) / referencia)) {
                            status = 0;
                        }
                    } else {
                        if (limiteInferior < (tendenciaValorMedido - incertezaExpandida)) {
                            status = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a certificate parameter type to the testType code its entries apply to. Types 2 to 4
     * map to 2 and types 9 and 10 to 7. Unlisted types give 0. Type 7 maps to 8 when a
     * second-column mean exists and to 11 otherwise, so this needs CalculaMedia to have run first.
     */
    private int FillTestTypeParameterType(int parTipoDesc) {
        int tipoDesc = 0;

        switch (parTipoDesc) {
        case 1:
            tipoDesc = 1;
            break;
        case 2:
        case 3:
        case 4:
            tipoDesc = 2;
            break;
        case 5:
            tipoDesc = 3;
            break;
        case 6:
            tipoDesc = 6;
            break;
        case 7:
            if (mediaValorMedido2 == 0) {
                tipoDesc = 11;
            } else {
                tipoDesc = 8;
            }
            break;
        case 9:
        case 10:
            tipoDesc = 7;
            break;
        }

        return tipoDesc;
    }

    /**
     * Builds an SpO2 result from a TesteSOP by copying its limits, errors and readings instead of
     * computing them. The SOP test type is shifted by 12, so SOP types 0 and 1 become 12 and 13.
     * The other per-type fields are set to neutral values, and status starts at 1.
     */
    public TesteSMP(TesteSOP teste) {
        this.id = -1;
        this.testNumber = teste.testNumber;
        // After the shift, only 12 and 13 get a measuredValue and a referenceValue in the switch
        // below. Other SOP types keep only the copied fields.
        this.testType = teste.testType + 12;
        this.dateTime = teste.dateTime;
        this.limiteInferior = teste.limiteInferior;
        this.limiteSuperior = teste.limiteSuperior;
        this.unidadeLimites = teste.unidadeLimites;
        this.absError = teste.absError;
        this.percentualError = teste.percentualError;

        FillTestTypeDesc();
        FillDescUnidadeLimites();

        this.status = 1;
        this.statusDescription = "";

        measuredSistolica = 0;
        measuredDiastolica = 0;
        measuredMedia = 0;

        ecg_ReferenceFreq = 0;
        ecg_ReferenceAmpl = 0.0;
        ecg_Sinal = "";
        
        resp_ReferenceFreq = 0;
        resp_Taxa = 0;
        resp_ReferenceAmpl = 0;
        resp_LimiteApneia = 0;
        
        temp_ReferenceValue = 0;

        pi_TipoDeSimulacao = 8;
        pi_Sensibilidade = "";
        pi_ReferenceValue = 0;
        pi_Canal = 1;
        pi_ReferenceDiastolica = 0;
        pi_ReferenceSistolica = 0;

        pni_VolumePulso = 0.0;
        pni_FaixaEtaria = "";
        pni_ReferenceDiastolica = 0;
        pni_ReferenceSistolica = 0;
        pni_ReferenceMedia = 0;

        vazamento_PressaoInicial = 0;
        vazamento_Tempo = 0;
        vazamento_Limite = 0.0;
        
        pe_ReferenceValue = 0;

        manometro_ReferenceValue = 0;

        spo2_CorLarguraDedo = teste.spo2_CorLarguraDedo;
        spo2_NivelDePerfusao = teste.spo2_NivelDePerfusao;
        spo2_ReferenceSaturacao = teste.spo2_ReferenceSaturacao;
        spo2_Saturacao = teste.measuredNumberValue;
        spo2_Sensor = teste.spo2_Sensor;
        spo2_Frequencia = teste.spo2_ReferenceFreq;

        measuredNumberValue = teste.measuredNumberValue;

        switch (testType) {
        case 12:
            measuredNumberValue = teste.measuredNumberValue;
            // Type 12 shows saturation with a "%SpO2" suffix and uses the SOP reference saturation
            // as referenceValue.
            measuredValue = Convert.toString(measuredNumberValue, "0") + " %SpO2";
            referenceValue = teste.spo2_ReferenceSaturacao;
            break;
        case 13:
            measuredNumberValue = teste.measuredNumberValue;
            // Type 13 shows heart rate in BPM against the SOP reference frequency, the same field
            // that TestIsValid reads as spo2_Frequencia.
            measuredValue = Convert.toString(measuredNumberValue, "0") + " BPM";
            referenceValue = teste.spo2_ReferenceFreq;
            break;
        }
    }

    //region CriaTeste
    private void CriaTesteECGFreq(int freqRef, int freqMedida, double ampRef, String sinaisMedidos) {
        // Example: reference 60 and reading 63 give an absolute error of 3 and a percent error of
        // 3 * 100.0 / 60 = 5.0. The 100.0 makes the division floating-point, so a reference of 0
        // gives infinity rather than an exception.
        absError = freqMedida - freqRef;
        percentualError = ((freqMedida - freqRef) * 100.0) / freqRef;
        measuredNumberValue = freqMedida;
        measuredValue = Convert.toInt32(measuredNumberValue) + " BPM";

        // Each CriaTeste method zeroes the readings and references of every other test type, so no
        // leftover value reaches TestIsValid or the messages through the shared fields.
        measuredSistolica = 0;
        measuredDiastolica = 0;
        measuredMedia = 0;

        ecg_ReferenceFreq = freqRef;
        ecg_ReferenceAmpl = ampRef;
        ecg_Sinal = sinaisMedidos;
        
        resp_ReferenceFreq = 0;
        resp_Taxa = 0;
        resp_ReferenceAmpl = 0;
        resp_LimiteApneia = 0;

        temp_ReferenceValue = 0;

        pi_TipoDeSimulacao = 0;
        pi_Sensibilidade = "";
        pi_ReferenceValue = 0;
        pi_ReferenceDiastolica = 0;
        pi_ReferenceSistolica = 0;

        pni_VolumePulso = 0.0;
        pni_FaixaEtaria = "";
        pni_ReferenceDiastolica = 0;
        pni_ReferenceSistolica = 0;
        pni_ReferenceMedia = 0;

        vazamento_PressaoInicial = 0;
        vazamento_Tempo = 0;
        vazamento_Limite = 0.0;
        
        pe_ReferenceValue = 0;

        manometro_ReferenceValue = 0;
    }

    private void CriaTesteECGAmpl(int freqRef, double ampMedida, double ampRef, String sinaisMedidos) {
        absError = ampMedida - ampRef;
        // The amplitude is kept as a double with two decimals in the display. Example: 1.05
        // against 1.00 gives 0.05 absolute and 5.0 percent.
        percentualError = ((ampMedida - ampRef) * 100.0) / ampRef;
        measuredNumberValue = ampMedida;
        measuredValue = Convert.toString(measuredNumberValue, "0.00") + " mV";

        measuredSistolica = 0;
        measuredDiastolica = 0;
        measuredMedia = 0;

        ecg_ReferenceFreq = freqRef;
        ecg_ReferenceAmpl = ampRef;
        ecg_Sinal = sinaisMedidos;
        
        resp_ReferenceFreq = 0;
        resp_Taxa = 0;
        resp_ReferenceAmpl = 0;
        resp_LimiteApneia = 0;

        temp_ReferenceValue = 0;

        pi_TipoDeSimulacao = 0;
        pi_Sensibilidade = "";
        pi_ReferenceValue = 0;
        pi_ReferenceDiastolica = 0;
        pi_ReferenceSistolica = 0;

        pni_VolumePulso = 0.0;
        pni_FaixaEtaria = "";
        pni_ReferenceDiastolica = 0;
        pni_ReferenceSistolica = 0;
        pni_ReferenceMedia = 0;

        vazamento_PressaoInicial = 0;
        vazamento_Tempo = 0;
        vazamento_Limite = 0.0;
        
        pe_ReferenceValue = 0;

        manometro_ReferenceValue = 0;
    }

    private void CriaTesteSinal(boolean sinalIdentificado, double ampRef, String sinaisMedidos) {
        // The signal check has no numeric error. It only records whether the signal was seen and
        // forces status to 0 when it was not, leaving any other status as the caller set it.
        absError = 0;
        percentualError = 0.0;
        measuredNumberValue = 0.0;

        measuredSistolica = 0;
        measuredDiastolica = 0;
        measuredMedia = 0;

        if (sinalIdentificado) {
            measuredValue = "Sinal identificado";
        } else {
            measuredValue = "Sinal não-identificado";
            status = 0;
        }

        ecg_ReferenceFreq = 0;
        ecg_ReferenceAmpl = ampRef;
        ecg_Sinal = sinaisMedidos;
        
        resp_ReferenceFreq = 0;
        resp_Taxa = 0;
        resp_ReferenceAmpl = 0;
        resp_LimiteApneia = 0;

        temp_ReferenceValue = 0;

        pi_TipoDeSimulacao = 0;
        pi_Sensibilidade = "";
        pi_ReferenceValue = 0;
        pi_ReferenceDiastolica = 0;
        pi_ReferenceSistolica = 0;

        pni_VolumePulso = 0.0;
        pni_FaixaEtaria = "";
        pni_ReferenceDiastolica = 0;
        pni_ReferenceSistolica = 0;
        pni_ReferenceMedia = 0;

        vazamento_PressaoInicial = 0;
        vazamento_Tempo = 0;
        vazamento_Limite = 0.0;
        
        pe_ReferenceValue = 0;

        manometro_ReferenceValue = 0;
    }

    private void CriaTesteRespFreq(int resp_Freq, int resp_Taxa, int resp_Ampl, int freqMedida) {
        absError = freqMedida - resp_Freq;
        // Same error arithmetic as the ECG frequency, in breaths per minute. Example: 20 against
        // 18 gives 2 absolute and 11.1 percent.
        percentualError = ((freqMedida - resp_Freq) * 100.0) / resp_Freq;
        measuredNumberValue = freqMedida;
        measuredValue = Convert.toInt32(measuredNumberValue) + " BrPM";

        measuredSistolica = 0;
        measuredDiastolica = 0;
        measuredMedia = 0;

        ecg_ReferenceFreq = 0;
        ecg_ReferenceAmpl = 0.0;
        ecg_Sinal = "";
        
        this.resp_ReferenceFreq = resp_Freq;
        this.resp_Taxa = resp_Taxa;
        this.resp_ReferenceAmpl = resp_Ampl;
        resp_LimiteApneia = 0;

        temp_ReferenceValue = 0;

        pi_TipoDeSimulacao = 0;
        pi_Sensibilidade = "";
        pi_ReferenceValue = 0;
        pi_ReferenceDiastolica = 0;
        pi_ReferenceSistolica = 0;

        pni_VolumePulso = 0.0;
        pni_FaixaEtaria = "";
        pni_ReferenceDiastolica = 0;
        pni_ReferenceSistolica = 0;
        pni_ReferenceMedia = 0;

        vazamento_PressaoInicial = 0;
        vazamento_Tempo = 0;
        vazamento_Limite = 0.0;
        
        pe_ReferenceValue = 0;

        manometro_ReferenceValue = 0;
    }

    private void CriaTesteRespAmpl(int resp_Freq, int resp_Taxa, int resp_Ampl, double ampMedida) {
        absError = ampMedida - resp_Ampl;
        // resp_Ampl is an int reference, but the reading is a double and is shown with one
        // decimal.
        percentualError = ((ampMedida - resp_Ampl) * 100.0) / resp_Ampl;
        measuredNumberValue = ampMedida;
        measuredValue = Convert.toString(measuredNumberValue, "0.0") + " \u03a9";

        measuredSistolica = 0;
        measuredDiastolica = 0;
        measuredMedia = 0;

        ecg_ReferenceFreq = 0;
        ecg_ReferenceAmpl = 0.0;
        ecg_Sinal = "";
        
        this.resp_ReferenceFreq = resp_Freq;
        this.resp_Taxa = resp_Taxa;
        this.resp_ReferenceAmpl = resp_Ampl;
        resp_LimiteApneia = 0;

        temp_ReferenceValue = 0;

        pi_TipoDeSimulacao = 0;
        pi_Sensibilidade = "";
        pi_ReferenceValue = 0;
        pi_ReferenceDiastolica = 0;
        pi_ReferenceSistolica = 0;

        pni_VolumePulso = 0.0;
        pni_FaixaEtaria = "";
        pni_ReferenceDiastolica = 0;
        pni_ReferenceSistolica = 0;
        pni_ReferenceMedia = 0;

        vazamento_PressaoInicial = 0;
        vazamento_Tempo = 0;
        vazamento_Limite = 0.0;
        
        pe_ReferenceValue = 0;

        manometro_ReferenceValue = 0;
    }

    private void CriaTesteRespApneia(int resp_Freq, int resp_Taxa, int resp_Ampl, int resp_LimiteApneia, boolean alarmeConforme) {
        // Like the signal check: no numeric error, and only an alarm that does not conform sets
        // status to 0.
        absError = 0;
        percentualError = 0.0;
        measuredNumberValue = 0.0;

        measuredSistolica = 0;
        measuredDiastolica = 0;
        measuredMedia = 0;

        if (alarmeConforme) {
            measuredValue = "Alarme conforme";
        } else {
            measuredValue = "Alarme não-conforme";
            status = 0;
        }

        ecg_ReferenceFreq = 0;
        ecg_ReferenceAmpl = 0.0;
        ecg_Sinal = "";
        
        this.resp_ReferenceFreq = resp_Freq;
        this.resp_Taxa = resp_Taxa;
        this.resp_ReferenceAmpl = resp_Ampl;
        this.resp_LimiteApneia = resp_LimiteApneia;

        temp_ReferenceValue = 0;

        pi_TipoDeSimulacao = 0;
        pi_Sensibilidade = "";
        pi_ReferenceValue = 0;
        pi_ReferenceDiastolica = 0;
        pi_ReferenceSistolica = 0;

        pni_VolumePulso = 0.0;
        pni_FaixaEtaria = "";
        pni_ReferenceDiastolica = 0;
        pni_ReferenceSistolica = 0;
        pni_ReferenceMedia = 0;

        vazamento_PressaoInicial = 0;
        vazamento_Tempo = 0;
        vazamento_Limite = 0.0;
        
        pe_ReferenceValue = 0;

        manometro_ReferenceValue = 0;
    }

    private void CriaTesteTemp(int tempRef, double tempMedida) {
        absError = tempMedida - tempRef;
        // Example: 37.4 against a reference of 37 gives 0.4 absolute and 1.08 percent.
        percentualError = ((tempMedida - tempRef) * 100.0) / tempRef;
        measuredNumberValue = tempMedida;
        measuredValue = Convert.toString(measuredNumberValue, "0.0") + " \u00baC";

        measuredSistolica = 0;
        measuredDiastolica = 0;
        measuredMedia = 0;

        ecg_ReferenceFreq = 0;
        ecg_ReferenceAmpl = 0.0;
        ecg_Sinal = "";
        
        resp_ReferenceFreq = 0;
        resp_Taxa = 0;
        resp_ReferenceAmpl = 0;
        resp_LimiteApneia = 0;

        temp_ReferenceValue = tempRef;

        pi_TipoDeSimulacao = 0;
        pi_Sensibilidade = "";
        pi_ReferenceValue = 0;
        pi_ReferenceDiastolica = 0;
        pi_ReferenceSistolica = 0;

        pni_VolumePulso = 0.0;
        pni_FaixaEtaria = "";
        pni_ReferenceDiastolica = 0;
        pni_ReferenceSistolica = 0;
        pni_ReferenceMedia = 0;

        vazamento_PressaoInicial = 0;
        vazamento_Tempo = 0;
        vazamento_Limite = 0.0;
        
        pe_ReferenceValue = 0;

        manometro_ReferenceValue = 0;
    }

    private void CriaTestePIEstatica(int pressaoRef, String sensibilidade, double pressaoMedida, int canal) {
        // Sets pi_TipoDeSimulacao to 8 and pi_ReferenceValue to the reference, which together mark
        // this object as the static case for TestIsValid, TestErrorMessage and the statistics.
        absError = pressaoMedida - pressaoRef;
        percentualError = ((pressaoMedida - pressaoRef) * 100.0) / pressaoRef;
        measuredNumberValue = pressaoMedida;
        measuredValue = Convert.toString(measuredNumberValue, "0.0") + " mmHg";

        measuredSistolica = 0;
        measuredDiastolica = 0;
        measuredMedia = 0;

        ecg_ReferenceFreq = 0;
        ecg_ReferenceAmpl = 0.0;
        ecg_Sinal = "";
        
        resp_ReferenceFreq = 0;
        resp_Taxa = 0;
        resp_ReferenceAmpl = 0;
        resp_LimiteApneia = 0;

        temp_ReferenceValue = 0;

        pi_TipoDeSimulacao = 8;
        pi_Sensibilidade = sensibilidade;
        pi_ReferenceValue = pressaoRef;
        pi_Canal = canal + 1;
        pi_ReferenceDiastolica = 0;
        pi_ReferenceSistolica = 0;

        pni_VolumePulso = 0.0;
        pni_FaixaEtaria = "";
        pni_ReferenceDiastolica = 0;
        pni_ReferenceSistolica = 0;
        pni_ReferenceMedia = 0;

        vazamento_PressaoInicial = 0;
        vazamento_Tempo = 0;
        vazamento_Limite = 0.0;
        
        pe_ReferenceValue = 0;

        manometro_ReferenceValue = 0;
    }

    private void CriaTestePIDinamica(int pressaoRefS, int pressaoRefD, String sensibilidade, int tipoSimulacao, int sistolica, int diastolica, int canal) {
        // Computes the percent error of each component and keeps the one with the larger absolute
        // error in absError and percentualError.
        double erroPercentS = ((sistolica - pressaoRefS) * 100.0) / pressaoRefS;
        double erroPercentD = 0.0;
        // A diastolic reference of 0 cannot be divided by. A positive reading then gets a percent
        // error of 1e9, so the percent check fails, and a reading of 0 gets 0.
        if (pressaoRefD == 0 && pressaoRefD < diastolica) {
            erroPercentD = 1000000000;
        } else if (pressaoRefD == 0 && pressaoRefD == diastolica) {
            erroPercentD = 0;
        } else {
            erroPercentD = ((diastolica - pressaoRefD) * 100.0) / pressaoRefD;
        }
        this.erroSistolica = sistolica - pressaoRefS;
        this.erroDiastolica = diastolica - pressaoRefD;

        // Strictly greater picks systolic, so a tie in magnitude goes to diastolic. Example:
        // systolic +4 and diastolic -6 give absError -6 and the diastolic percent error.
        if (Math.abs(erroSistolica) > Math.abs(erroDiastolica)) {
            absError = erroSistolica;
            percentualError = erroPercentS;
        } else {
            absError = erroDiastolica;
            percentualError = erroPercentD;
        }

        measuredNumberValue = 0.0;
        measuredSistolica = sistolica;
        measuredDiastolica = diastolica;
        measuredMedia = 0;
        measuredValue = Convert.toString(measuredSistolica) + "/" + Convert.toString(measuredDiastolica) + " mmHg";

        ecg_ReferenceFreq = 0;
        ecg_ReferenceAmpl = 0.0;
        ecg_Sinal = "";
        
        resp_ReferenceFreq = 0;
        resp_Taxa = 0;
        resp_ReferenceAmpl = 0;
        resp_LimiteApneia = 0;

        temp_ReferenceValue = 0;

        pi_TipoDeSimulacao = tipoSimulacao;
        pi_Sensibilidade = sensibilidade;
        pi_Canal = canal + 1;
        pi_ReferenceValue = 0;
        pi_ReferenceDiastolica = pressaoRefD;
        pi_ReferenceSistolica = pressaoRefS;

        pni_VolumePulso = 0.0;
        pni_FaixaEtaria = "";
        pni_ReferenceDiastolica = 0;
        pni_ReferenceSistolica = 0;
        pni_ReferenceMedia = 0;

        vazamento_PressaoInicial = 0;
        vazamento_Tempo = 0;
        vazamento_Limite = 0.0;
        
        pe_ReferenceValue = 0;

        manometro_ReferenceValue = 0;
    }

    private void CriaTesteVazamento(int pressaoInicial, int tempo, double vazamentoLimite, double vazamentoMedida) {
        // The leak test keeps both errors at 0. Pass or fail comes only from comparing the reading
        // with vazamento_Limite in TestIsValid.
        absError = 0;
        percentualError = 0.0;
        measuredNumberValue = vazamentoMedida;
        measuredValue = Convert.toString(measuredNumberValue, "0.0") + " mmHg/min";

        measuredSistolica = 0;
        measuredDiastolica = 0;
        measuredMedia = 0;

        ecg_ReferenceFreq = 0;
        ecg_ReferenceAmpl = 0.0;
        ecg_Sinal = "";
        
        resp_ReferenceFreq = 0;
        resp_Taxa = 0;
        resp_ReferenceAmpl = 0;
        resp_LimiteApneia = 0;

        temp_ReferenceValue = 0;

        pi_TipoDeSimulacao = 0;
        pi_Sensibilidade = "";
        pi_ReferenceValue = 0;
        pi_ReferenceDiastolica = 0;
        pi_ReferenceSistolica = 0;

        pni_VolumePulso = 0.0;
        pni_FaixaEtaria = "";
        pni_ReferenceDiastolica = 0;
        pni_ReferenceSistolica = 0;
        pni_ReferenceMedia = 0;

        vazamento_PressaoInicial = pressaoInicial;
        vazamento_Tempo = tempo;
        vazamento_Limite = vazamentoLimite;
        
        pe_ReferenceValue = 0;

        manometro_ReferenceValue = 0;
    }

    private void CriaTestePE(int pressaoRef, double pressaoMedida) {
        // Same arithmetic as the manometer builder, but the reference goes to pe_ReferenceValue,
        // which TestIsValid reads for type 10.
        absError = pressaoMedida - pressaoRef;
        percentualError = ((pressaoMedida - pressaoRef) * 100.0) / pressaoRef;
        measuredNumberValue = pressaoMedida;
        measuredValue = Convert.toString(measuredNumberValue, "0.0") + " mmHg";

        measuredSistolica = 0;
        measuredDiastolica = 0;
        measuredMedia = 0;

        ecg_ReferenceFreq = 0;
        ecg_ReferenceAmpl = 0.0;
        ecg_Sinal = "";
        
        resp_ReferenceFreq = 0;
        resp_Taxa = 0;
        resp_ReferenceAmpl = 0;
        resp_LimiteApneia = 0;

        temp_ReferenceValue = 0;

        pi_TipoDeSimulacao = 0;
        pi_Sensibilidade = "";
        pi_ReferenceValue = 0;
        pi_ReferenceDiastolica = 0;
        pi_ReferenceSistolica = 0;

        pni_VolumePulso = 0.0;
        pni_FaixaEtaria = "";
        pni_ReferenceDiastolica = 0;
        pni_ReferenceSistolica = 0;
        pni_ReferenceMedia = 0;

        vazamento_PressaoInicial = 0;
        vazamento_Tempo = 0;
        vazamento_Limite = 0.0;
        
        pe_ReferenceValue = pressaoRef;

        manometro_ReferenceValue = 0;
    }

    private void CriaTesteManometro(int pressaoRef, double pressaoMedida) {
        // Example: 101.5 against 100 gives 1.5 absolute and 1.5 percent. The reference goes to
        // manometro_ReferenceValue, which TestIsValid reads for types 11 and 141.
        absError = pressaoMedida - pressaoRef;
        percentualError = ((pressaoMedida - pressaoRef) * 100.0) / pressaoRef;
        measuredNumberValue = pressaoMedida;
        measuredValue = Convert.toString(measuredNumberValue, "0.0") + " mmHg";

        measuredSistolica = 0;
        measuredDiastolica = 0;
        measuredMedia = 0;

        ecg_ReferenceFreq = 0;
        ecg_ReferenceAmpl = 0.0;
        ecg_Sinal = "";
        
        resp_ReferenceFreq = 0;
        resp_Taxa = 0;
        resp_ReferenceAmpl = 0;
        resp_LimiteApneia = 0;

        temp_ReferenceValue = 0;

        pi_TipoDeSimulacao = 0;
        pi_Sensibilidade = "";
        pi_ReferenceValue = 0;
        pi_ReferenceDiastolica = 0;
        pi_ReferenceSistolica = 0;

        pni_VolumePulso = 0.0;
        pni_FaixaEtaria = "";
        pni_ReferenceDiastolica = 0;
        pni_ReferenceSistolica = 0;
        pni_ReferenceMedia = 0;

        vazamento_PressaoInicial = 0;
        vazamento_Tempo = 0;
        vazamento_Limite = 0.0;
        
        pe_ReferenceValue = 0;

        manometro_ReferenceValue = pressaoRef;
    }

    private void CriaTestePNI(int pressaoRefS, int pressaoRefD, int pressaoRefM, double volumePulso, String idadeRef, int sistolica, int diastolica, int media) {

        // Example: reference 120/80/93 and readings 124/74/95 give errors +4, -6 and +2. The
        // diastolic error has the largest magnitude, so absError is -6 and percentualError is
        // -7.5.
        double erroRelativoS = sistolica - pressaoRefS;
        double erroPercentS = ((erroRelativoS) * 100.0) / pressaoRefS;
        double erroRelativoD = diastolica - pressaoRefD;
        double erroPercentD = ((erroRelativoD) * 100.0) / pressaoRefD;
        double erroRelativoM = media - pressaoRefM;
        double erroPercentM = ((erroRelativoM) * 100.0) / pressaoRefM;

        this.erroSistolica = erroRelativoS;
        this.erroDiastolica = erroRelativoD;
        this.erroMedia = erroRelativoM;

        // Systolic must be strictly largest. Diastolic wins over the mean only if strictly
        // greater, so ties fall to the later component.
        if (Math.abs(erroSistolica) > Math.abs(erroDiastolica) && Math.abs(erroSistolica) > Math.abs(erroMedia)) {
            absError = erroSistolica;
            percentualError = erroPercentS;
        } else if (Math.abs(erroDiastolica) > Math.abs(erroMedia)) {
            absError = erroDiastolica;
            percentualError = erroPercentD;
        } else {
            absError = erroMedia;
            percentualError = erroPercentM;
        }

        measuredNumberValue = 0.0;
        measuredSistolica = sistolica;
        measuredDiastolica = diastolica;
        measuredMedia = media;
        // The display reads systolic/diastolic with the mean in parentheses, followed by mmHg.
        measuredValue = Convert.toString(measuredSistolica) + "/" + Convert.toString(measuredDiastolica) + "(" + Convert.toString(measuredMedia) + ") mmHg";

        ecg_ReferenceFreq = 0;
        ecg_ReferenceAmpl = 0.0;
        ecg_Sinal = "";
        
        resp_ReferenceFreq = 0;
        resp_Taxa = 0;
        resp_ReferenceAmpl = 0;
        resp_LimiteApneia = 0;

        temp_ReferenceValue = 0;

        pi_Sensibilidade = "";
        pi_ReferenceValue = 0;
        pi_ReferenceDiastolica = 0;
        pi_ReferenceSistolica = 0;

        pni_VolumePulso = volumePulso;
        pni_FaixaEtaria = idadeRef;
        pni_ReferenceDiastolica = pressaoRefD;
        pni_ReferenceSistolica = pressaoRefS;
        pni_ReferenceMedia = pressaoRefM;

        vazamento_PressaoInicial = 0;
        vazamento_Tempo = 0;
        vazamento_Limite = 0.0;
        
        pe_ReferenceValue = 0;

        manometro_ReferenceValue = 0;
    }

    private void criaTesteHistereseResultado(double referenceValue, double pressaoMedida) {
        absError = 0;
        // Unlike the other builders, percentualError here holds the reading as a percent of the
        // reference, not the deviation. Example: 50 against 200 gives 25. absError stays 0.
        percentualError = pressaoMedida * 100.0 / referenceValue;
        measuredNumberValue = pressaoMedida;
        measuredValue = Convert.toString(measuredNumberValue, "0.0") + " mmHg";

        measuredSistolica = 0;
        measuredDiastolica = 0;
        measuredMedia = 0;

        ecg_ReferenceFreq = 0;
        ecg_ReferenceAmpl = 0.0;
        ecg_Sinal = "";
        
        resp_ReferenceFreq = 0;
        resp_Taxa = 0;
        resp_ReferenceAmpl = 0;
        resp_LimiteApneia = 0;

        temp_ReferenceValue = 0;

        pi_TipoDeSimulacao = 0;
        pi_Sensibilidade = "";
        pi_ReferenceValue = 0;
        pi_ReferenceDiastolica = 0;
        pi_ReferenceSistolica = 0;

        pni_VolumePulso = 0.0;
        pni_FaixaEtaria = "";
        pni_ReferenceDiastolica = 0;
        pni_ReferenceSistolica = 0;
        pni_ReferenceMedia = 0;

        vazamento_PressaoInicial = 0;
        vazamento_Tempo = 0;
        vazamento_Limite = 0.0;
        
        pe_ReferenceValue = 0;

        manometro_ReferenceValue = (int) referenceValue;

        // Validates at once through TestIsValid's type 141 case and stores the result. Unlike the
        // other builders, this one decides status itself instead of leaving it to the caller.
        if (TestIsValid()) {
            status = 1;
        } else {
            status = 0;
        }
    }

    private void criaTesteHisterese(int referenceValue, double pressaoMedida) {
        // Standard deviation arithmetic against an int reference. Example: 98.0 against 100 gives
        // -2 absolute and -2 percent. The reference goes to manometro_ReferenceValue.
        absError = pressaoMedida - referenceValue;
        percentualError = absError * 100.0 / referenceValue;
        measuredNumberValue = pressaoMedida;
        measuredValue = Convert.toString(measuredNumberValue, "0.0") + " mmHg";

        measuredSistolica = 0;
        measuredDiastolica = 0;
        measuredMedia = 0;

        ecg_ReferenceFreq = 0;
        ecg_ReferenceAmpl = 0.0;
        ecg_Sinal = "";
        
        resp_ReferenceFreq = 0;
        resp_Taxa = 0;
        resp_ReferenceAmpl = 0;
        resp_LimiteApneia = 0;

        temp_ReferenceValue = 0;

        pi_TipoDeSimulacao = 0;
        pi_Sensibilidade = "";
        pi_ReferenceValue = 0;
        pi_ReferenceDiastolica = 0;
        pi_ReferenceSistolica = 0;

        pni_VolumePulso = 0.0;
        pni_FaixaEtaria = "";
        pni_ReferenceDiastolica = 0;
        pni_ReferenceSistolica = 0;
        pni_ReferenceMedia = 0;

        vazamento_PressaoInicial = 0;
        vazamento_Tempo = 0;
        vazamento_Limite = 0.0;
        
        pe_ReferenceValue = 0;

        manometro_ReferenceValue = referenceValue;
    }
    //endregion

    public TesteSMP(int numeroTeste, int tipoTeste, double valorReferencia, String descricaoValorRef, String dataHora, int limiteSuperior,
            int limiteInferior, int tipoUnidadeLimite, double freqRef, double valorMedido, double ampRef, String ecg_Sinal) {
        // Handles only types 0 and 1. For any other tipoTeste, the header is set but no error or
        // measured value is computed.
        this.id = -1;
        this.testNumber = numeroTeste;
        this.referenceValue = valorReferencia;
        this.referenceValueDescription = descricaoValorRef;
        this.testType = tipoTeste;

        FillTestTypeDesc();

        this.dateTime = dataHora;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = tipoUnidadeLimite;

        FillDescUnidadeLimites();

        this.status = 1;
        this.statusDescription = "";

        switch (testType) {
        case 0:
            CriaTesteECGFreq((int) freqRef, (int) valorMedido, ampRef, ecg_Sinal);
            break;
        case 1:
            CriaTesteECGAmpl((int) freqRef, valorMedido, ampRef, ecg_Sinal);
            break;

        }

    }

    public TesteSMP(int numeroTeste, int tipoTeste, String descricaoValorRef, String dataHora, int limiteSuperior, int limiteInferior, int tipoUnidadeLimite, int primariaRef, double valorReferencia, double vazamentoLimite,
            double vazamentoMedido, String testDescription) {
        this.id = -1;
        this.testNumber = numeroTeste;
        // Example: numeroTeste 2005 gives group 2 and order 2005 - 2000 + 1 = 6, so the remainder
        // becomes a count starting at 1.
        this.testGroup = numeroTeste / 1000;
        this.testOrder = numeroTeste - (this.testGroup * 1000) + 1;
        this.referenceValueDescription = descricaoValorRef;
        this.testType = tipoTeste;

        FillTestTypeDesc();

        this.dateTime = dataHora;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = tipoUnidadeLimite;

        FillDescUnidadeLimites();

        this.status = 1;
        this.statusDescription = "";

        this.testDescription = testDescription;

        this.spo2_CorLarguraDedo = "";
        this.spo2_NivelDePerfusao = 0;
        this.spo2_ReferenceSaturacao = 0;
        this.spo2_Saturacao = 0;
        this.spo2_Sensor = "";
        this.spo2_Frequencia = 0;
        
        // In this constructor, valorReferencia carries the measured pressure and primariaRef the
        // reference. referenceValue itself is never assigned here, so it stays 0.
        switch (testType) {
        case 14:
            criaTesteHisterese(primariaRef, valorReferencia);
            break;
        case 141:
            criaTesteHistereseResultado(primariaRef, valorReferencia);
            break;
        case 9:
            // For the leak test, valorReferencia is truncated to int and used as the test time,
            // and vazamentoMedido is the reading.
            CriaTesteVazamento(primariaRef, (int) valorReferencia, vazamentoLimite, vazamentoMedido);
            break;
        case 10:
            CriaTestePE(primariaRef, valorReferencia);
            break;
        case 11:
            CriaTesteManometro(primariaRef, valorReferencia);
            break;
        }
    }

    public TesteSMP(int numeroTeste, int tipoTeste, double valorReferencia, String descricaoValorRef, String dataHora, int limiteSuperior,
            int limiteInferior, int tipoUnidadeLimite, boolean sinalIdentificado, double ampRef, String ecg_Sinal) {
        this.id = -1;
        this.testNumber = numeroTeste;
        this.referenceValue = valorReferencia;
        this.referenceValueDescription = descricaoValorRef;
        this.testType = tipoTeste;

        FillTestTypeDesc();

        this.dateTime = dataHora;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = tipoUnidadeLimite;

        FillDescUnidadeLimites();

        this.status = 1;
        this.statusDescription = "";

        // Builds the signal result only for type 2. Other types keep just the header fields.
        if (testType == 2) {
            CriaTesteSinal(sinalIdentificado, ampRef, ecg_Sinal);
        }
    }

    public TesteSMP(int numeroTeste, int tipoTeste, double valorReferencia, String descricaoValorRef, String dataHora, int limiteSuperior,
            int limiteInferior, int tipoUnidadeLimite, int freqRef, int taxaRespiracao, int ampRef, int valorMedido) {
        this.id = -1;
        this.testNumber = numeroTeste;
        this.referenceValue = valorReferencia;
        this.referenceValueDescription = descricaoValorRef;
        this.testType = tipoTeste;

        FillTestTypeDesc();

        this.dateTime = dataHora;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = tipoUnidadeLimite;

        FillDescUnidadeLimites();

        this.status = 1;
        this.statusDescription = "";

        // Builds the respiration frequency result only for type 3.
        if (testType == 3) {
            CriaTesteRespFreq(freqRef, taxaRespiracao, ampRef, valorMedido);
        }
    }

    public TesteSMP(int numeroTeste, int tipoTeste, double valorReferencia, String descricaoValorRef, String dataHora, int limiteSuperior,
            int limiteInferior, int tipoUnidadeLimite, int freqRef, int taxaRespiracao, int ampRef, int limiteApneia, boolean alarmeConforme) {
        this.id = -1;
        this.testNumber = numeroTeste;
        this.referenceValue = valorReferencia;
        this.referenceValueDescription = descricaoValorRef;
        this.testType = tipoTeste;

        FillTestTypeDesc();

        this.dateTime = dataHora;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = tipoUnidadeLimite;

        FillDescUnidadeLimites();

        this.status = 1;
        this.statusDescription = "";

        // Builds the apnea result only for type 5. A non-conforming alarm then overrides the
        // status of 1 set above.
        if (testType == 5) {
            CriaTesteRespApneia(freqRef, taxaRespiracao, ampRef, limiteApneia, alarmeConforme);
        }
    }

    public TesteSMP(int numeroTeste, int tipoTeste, double valorReferencia, String descricaoValorRef, String dataHora, int limiteSuperior,
            int limiteInferior, int tipoUnidadeLimite, int pressao, double valorMedido) {
        this.id = -1;
        this.testNumber = numeroTeste;
        this.referenceValue = valorReferencia;
        this.referenceValueDescription = descricaoValorRef;
        this.testType = tipoTeste;

        FillTestTypeDesc();

        this.dateTime = dataHora;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = tipoUnidadeLimite;

        FillDescUnidadeLimites();

        this.status = 1;
        this.statusDescription = "";

        // The single int argument serves as the reference for temperature, static pressure or
        // manometer, depending on testType.
        switch (testType) {
        case 6:
            CriaTesteTemp(pressao, valorMedido);
            break;
        case 10:
            CriaTestePE(pressao, valorMedido);
            break;
        case 11:
            CriaTesteManometro(pressao, valorMedido);
            break;
        }
    }

    public TesteSMP(int numeroTeste, int tipoTeste, double valorReferencia, String descricaoValorRef, String dataHora, int limiteSuperior,
            int limiteInferior, int tipoUnidadeLimite, int pi_Sistolica, int pi_Diastolica, String sensibilidade, int tipoSimulacao, int sistolica, int diastolica, int canal) {
        this.id = -1;
        this.testNumber = numeroTeste;
        this.referenceValue = valorReferencia;
        this.referenceValueDescription = descricaoValorRef;
        this.testType = tipoTeste;

        FillTestTypeDesc();

        this.dateTime = dataHora;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = tipoUnidadeLimite;

        FillDescUnidadeLimites();

        this.status = 1;
        this.statusDescription = "";

        // Builds the dynamic invasive pressure result only for type 7. pi_ReferenceValue ends at
        // 0, which selects the systolic/diastolic checks.
        if (testType == 7) {
            CriaTestePIDinamica(pi_Sistolica, pi_Diastolica, sensibilidade, tipoSimulacao, sistolica, diastolica, canal);
        }
    }

    public TesteSMP(int numeroTeste, int tipoTeste, double valorReferencia, String descricaoValorRef, String dataHora, int limiteSuperior,
            int limiteInferior, int tipoUnidadeLimite, int pressao, String sensibilidade, double valorMedido, int canal) {
        this.id = -1;
        this.testNumber = numeroTeste;
        this.referenceValue = valorReferencia;
        this.referenceValueDescription = descricaoValorRef;
        this.testType = tipoTeste;

        FillTestTypeDesc();

        this.dateTime = dataHora;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = tipoUnidadeLimite;

        FillDescUnidadeLimites();

        this.status = 1;
        this.statusDescription = "";

        // Also for type 7, but this builder sets pi_ReferenceValue to the pressure argument. A
        // reference of 0 would therefore make later checks take the systolic/diastolic path.
        if (testType == 7) {
            CriaTestePIEstatica(pressao, sensibilidade, valorMedido, canal);
        }
    }

    public TesteSMP(int numeroTeste, int tipoTeste, double valorReferencia, String descricaoValorRef, String dataHora, int limiteSuperior, int limiteInferior, int tipoUnidadeLimite, int pni_Sistolica, int pni_Diastolica, int pni_Media,
            double volumePulso, String idadeRef, int sistolica, int diastolica, int media) {
        this.id = -1;
        this.testNumber = numeroTeste;
        this.referenceValue = valorReferencia;
        this.referenceValueDescription = descricaoValorRef;
        this.testType = tipoTeste;

        FillTestTypeDesc();

        this.dateTime = dataHora;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = tipoUnidadeLimite;

        FillDescUnidadeLimites();

        this.status = 1;
        this.statusDescription = "";

        // Builds the non-invasive pressure result only for type 8.
        if (testType == 8) {
            CriaTestePNI(pni_Sistolica, pni_Diastolica, pni_Media, volumePulso, idadeRef, sistolica, diastolica, media);
        }
    }

    public TesteSMP(int numeroTeste, int tipoTeste, double valorReferencia, String descricaoValorRef, String dataHora, int limiteSuperior,
            int limiteInferior, int tipoUnidadeLimite, int satRef, int freqRef, String corLarguraDedo, String sensor, double sat) {
        this.id = -1;
        this.testNumber = numeroTeste;
        this.referenceValue = valorReferencia;
        this.referenceValueDescription = descricaoValorRef;
        this.testType = tipoTeste;

        FillTestTypeDesc();

        this.dateTime = dataHora;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = tipoUnidadeLimite;

        FillDescUnidadeLimites();

        this.status = 1;
        this.statusDescription = "";

        // Builds the saturation result only for type 12. The frequency, finger and sensor
        // arguments are passed on, but CriaTesteSpO2 does not store them.
        if (testType == 12) {
            CriaTesteSpO2(satRef, freqRef, corLarguraDedo, sensor, sat);
        }
    }

    public TesteSMP(int numeroTeste, int tipoTeste, double valorReferencia, String descricaoValorRef, String dataHora, int limiteSuperior,
            int limiteInferior, int tipoUnidadeLimite, int primariaRef, int secundariaRef, double referenciaOuLimite, double valorMedido) {
        this.id = -1;
        this.testNumber = numeroTeste;
        this.referenceValue = valorReferencia;
        this.referenceValueDescription = descricaoValorRef;
        this.testType = tipoTeste;

        FillTestTypeDesc();

        this.dateTime = dataHora;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = tipoUnidadeLimite;

        FillDescUnidadeLimites();

        this.status = 1;
        this.statusDescription = "";

        // referenciaOuLimite is the amplitude reference (truncated to int) for type 4 and the leak
        // limit for type 9. primariaRef and secundariaRef are frequency and rate, or initial
        // pressure and time.
        switch (testType) {
        case 4:
            CriaTesteRespAmpl(primariaRef, secundariaRef, (int) referenciaOuLimite, valorMedido);
            break;
        case 9:
            CriaTesteVazamento(primariaRef, secundariaRef, referenciaOuLimite, valorMedido);
            break;
        }
    }

    /**
     * Prepares an object for GenerateStatistics: it creates empty reading lists and zeroes the
     * sums and derived values. Limits, reference and pressure settings are copied in. The caller
     * must then add the readings and set quantidade.
     */
    public TesteSMP(int testType, double valorReferencia, String descricaoValorRef, double limiteSuperior, double limiteInferior, int tipoUnidadeLimite, int pressao, int vazamento_PressaoInicial, int vazamento_Tempo)
    {
        this.measuredValues = new ArrayList<>();
        this.measuredValues2 = new ArrayList<>();

        this.referenceValue = valorReferencia;
        this.referenceValueDescription = descricaoValorRef;
        this.testType = testType;
        this.limiteSuperior = limiteSuperior;
        this.limiteInferior = limiteInferior;
        this.unidadeLimites = tipoUnidadeLimite;
        // Nothing in the class adds to this count, so it must be set to the number of readings
        // before the statistics run.
        quantidade = 0;

        somaValorMedido = 0.0;
        mediaValorMedido = 0.0;
        somaValorMedido2 = 0.0;
        mediaValorMedido2 = 0.0;
        tendenciaValorMedido = 0.0;
        desvioPadrao = 0.0;

        incertezaPadraoValorMedido = 0.0;
        fatorAbrangencia = 0.0;

        this.vazamento_PressaoInicial = vazamento_PressaoInicial;
        this.vazamento_Tempo = vazamento_Tempo;

        // The pressure lands in pi_ReferenceValue because the statistics code tests that field for
        // 0 to decide whether a type 7 referenceValue is packed.
        pi_ReferenceValue = pressao;
    }

    //region Criar teste a partir do saturimetro
    private void CriaTesteSpO2(int referenceSaturation, int referenceFrequency, String adjustment, String sensor, double sat) {
        // Example: 97 against a reference of 98 gives -1 absolute and about -1.02 percent. The
        // display shows the reading through Convert.toInt32 followed by a percent sign.
        absError = sat - referenceSaturation;
        percentualError = ((sat - referenceSaturation) * 100.0) / referenceSaturation;
        measuredNumberValue = sat;
        measuredValue = Convert.toInt32(measuredNumberValue) + " %";

        measuredSistolica = 0;
        measuredDiastolica = 0;
        measuredMedia = 0;

        ecg_ReferenceFreq = 0;
        ecg_ReferenceAmpl = 0.0;
        ecg_Sinal = "";

        resp_ReferenceFreq = 0;
        resp_Taxa = 0;
        resp_ReferenceAmpl = 0;
        resp_LimiteApneia = 0;

        temp_ReferenceValue = 0;

        pi_TipoDeSimulacao = 0;
        pi_Sensibilidade = "";
        pi_ReferenceValue = 0;
        pi_ReferenceDiastolica = 0;
        pi_ReferenceSistolica = 0;

        pni_VolumePulso = 0.0;
        pni_FaixaEtaria = "";
        pni_ReferenceDiastolica = 0;
        pni_ReferenceSistolica = 0;
        pni_ReferenceMedia = 0;

        vazamento_PressaoInicial = 0;
        vazamento_Tempo = 0;
        vazamento_Limite = 0.0;

        pe_ReferenceValue = 0;

        manometro_ReferenceValue = 0;
    }
    //endregion
}

/*
 * Holds one test of a device against a reference value, decides pass or fail, and derives
 * uncertainty statistics from repeated readings. The value constructor stores the test settings,
 * fills the two description fields from their codes, and then acts on the type. For flow types 0
 * to 3 it computes absolute and percent error; for types 4 to 6 it sets status from the device's
 * text. TestIsValid then checks that single reading against the upper and lower limits. For
 * repeated readings the caller fills measuredValues and quantidade and calls GenerateStatistics,
 * which runs sum, mean, bias, type A and type B uncertainty, degrees of freedom, coverage factor,
 * expanded uncertainty and validation in that order, each step reading fields the one before
 * wrote.
 */
package br.ind.neos.sun.devices.mdc;

import br.ind.neos.sun.devices.Certificate;
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DeviceConstants;
import br.ind.neos.sun.devices.Regex;
import br.ind.neos.sun.devices.SystemConfiguration;

import java.util.ArrayList;

/**
 * Fields stay at their Java defaults (0, 0.0 or null) until the constructor or a statistics step
 * writes them, so reading a result before its step has run yields zero or null rather than an
 * error.
 */
public class TesteMDC {
    public int id;
    public int deviceId;
    public int testGroup;
    public int testNumber;
    public String dateTime; // Date and time of measurement
    /**
     * Also written by Value_TestIsValid and then overwritten by ValidateStatistics, so after
     * GenerateStatistics it reflects the statistical check, not the single-reading check. The
     * value constructor leaves it at 0 for types 0 to 3.
     */
    public int status; // Test validation status: 1 – Valid Test / 0 – Invalid Test
    /**
     * Only a failing check writes this text, naming the side and the limit; a passing check leaves
     * any earlier text in place.
     */
    public String statusDescription; // Test validation status description
    public String referenceValue; // Reference value of the test
    public double measuredNumberValue; // Measured value from the device under test.
    /**
     * Text form of the reading: for types 0 to 3 the number passed through Convert.toString with
     * the pattern "0.0", for types 4 to 6 the device's own text, and null for any other type code.
     */
    public String measuredValue;
    public double absError; // Absolute error between the measured value and reference value.
    /**
     * Set only by the value constructor for types 0 to 3, relative to ref_number_value;
     * Value_TestIsValid reads it in percent mode, so on an object built with the default
     * constructor it stays 0.
     */
    public double percentualError; // Percent error between the measured value and reference value.
    public double limiteSuperior; // Validation limit performed in addition to reference value
    public double limiteInferior; // Validation limit performed in subtracting the reference value
    /**
     * Value_TestIsValid and ValidateStatistics treat 0 as percent and every other value as
     * absolute limits, while FillDescUnidadeLimites has a description only for 0 and 1.
     */
    public int unidadeLimites; //Validation limits unit: 0 – % / 1 – L/min
    public String descUnidadeLimites; // Validation limits unit description.
    public int testType; //Type of test: 0 – 2.5L/min / 1 – 5L/min / 2 – 7.5L/min / 3 – 10L/min / 4 – Interrupção / 5 – LR SHUNT / 6 – Pulso – Calibração
    public String testTypeDesc; //Test type description.
    public int temperaturaCorporal; //Patient body temperature
    public int temperaturaDoInjetavel; // Injectate temperature
    public int tipoDeTermistor; // Type of thermistor used
    /**
     * Must be non-null and hold the readings before GenerateStatistics; the default constructor
     * leaves it null and the value constructor never fills it.
     */
    public ArrayList<Double> measuredValues; // Array of measured values
    /**
     * Accumulates from its current value, so it must be 0 when GenerateStatistics starts for the
     * sum to be correct.
     */
    public double somaValorMedido; // Sum of measured values
    public double mediaValorMedido; // Average of the measured values
    public double tendenciaValorMedido; // Bias of the average measured value against the reference value
    public double desvioPadrao; // Standard measurements deviation
    /**
     * Used as n in the mean and as n - 1 in the spread and the degrees of freedom. It is not taken
     * from measuredValues.size(), so the caller keeps the two in step.
     */
    public int quantidade; // Number of measurements
    /**
     * Filled by CalculaIncertezaMedida as the sample standard deviation of the readings.
     */
    public double incertezaPadraoValorMedido; // Measured standard uncertainty type A value
    /**
     * Half of a certificate uncertainty, either exact or interpolated; 0.0 when the certificate
     * has no usable entry for testType.
     */
    public double incertezaPadraoAnalisador; // Standard Uncertainty type B of the analyzer
    public double incertezaCombinada; // Combined uncertainty
    /**
     * Holds a whole number once computed, because the result of Math.round is stored; values below
     * 10 select a table entry for the coverage factor.
     */
    public double grausLiberdade; // Effective degrees of freedom
    public double fatorAbrangencia; // Coverage Factor
    /**
     * Product of coverage factor and combined uncertainty; ValidateStatistics adds it to and
     * subtracts it from the bias to widen the interval on both sides.
     */
    public double incertezaExpandida; //Expanded uncertainty
    public double referenceNumberValue; // Reference value generaged to verify the device measures.


    /**
     * Leaves every field at its default; a caller using it must set testType, limits,
     * referenceValue, measuredValues and quantidade before calling the statistics steps.
     */
    public TesteMDC() {};

    /**
     * Builds one single-reading test. ref_number_value drives the error calculation and is not
     * stored, while ref_value is kept only as text for later parsing. num_value is used for types
     * 0 to 3 and measured_value for types 4 to 6. Each Fill method runs right after its code is
     * stored because it reads the field, not the argument.
     */
    public TesteMDC(int test_number, String date_time, int test_type, double limite_superior, double limite_inferior, int unidade_limites,
                    double ref_number_value, String ref_value, double num_value, String measured_value,
                    int temp_corporal, int temp_injetavel, int tipo_termistor) {
        testNumber = test_number;
        referenceValue = ref_value;
        measuredNumberValue = num_value;
        testType = test_type;
        FillTestTypeDesc();
        dateTime = date_time;
        limiteInferior = limite_inferior;
        limiteSuperior = limite_superior;
        unidadeLimites = unidade_limites;
        FillDescUnidadeLimites();
        temperaturaCorporal = temp_corporal;
        temperaturaDoInjetavel = temp_injetavel;
        tipoDeTermistor = tipo_termistor;

        // Codes 0 to 3 are numeric readings and codes 4 to 6 carry a text result; any other code
        // leaves measuredValue, both errors and status at their defaults.
        switch (testType) {
            case 0: // 2.5 L/min
            case 1: // 5.0 L/min
            case 2: // 7.5 L/min
            case 3: // 10.0 L/min
                measuredValue = Convert.toString(num_value, "0.0");
                // Example: num_value 4.7 against ref_number_value 5.0 gives absError about -0.3
                // and percentualError about -6. A ref_number_value of 0 makes the percent
                // infinite, or NaN when the reading is also 0.
                absError = num_value - ref_number_value;
                percentualError = (absError * 100) / ref_number_value;
                break;
            case 4: // Interrupção
            case 5: // LR SHUNT
            case 6: // Pulso - Calibração
                measuredValue = measured_value;
                // Calling equals on the literal keeps a null measured_value from throwing; null
                // and every text other than this exact string give status 1.
                if ("Sinal não-identificado".equals(measured_value)) {
                    status = 0;
                } else {
                    status = 1;
                };
                break;
        }
    }

    /**
     * Maps testType to its label; codes outside 0 to 6 leave testTypeDesc unchanged, which is null
     * on a new object.
     */
    private void FillTestTypeDesc() {
        switch (testType) {
            case 0: // 2.5 L/min
                testTypeDesc = "2.5 L/min";
                break;
            case 1: // 5.0 L/min
                testTypeDesc = "5.0 L/min";
                break;
            case 2: // 7.5 L/min
                testTypeDesc = "7.5 L/min";
                break;
            case 3: // 10.0 L/min
                testTypeDesc = "10.0 L/min";
                break;
            case 4: // Interrupção
                testTypeDesc = "Interrupção";
                break;
            case 5: // LR SHUNT
                testTypeDesc = "LR SHUNT";
                break;
            case 6: // Pulso - Calibração
                testTypeDesc = "Pulso - Calibração";
                break;
        }
    }

    /**
     * Maps the limit unit code to its symbol; any code other than 0 or 1 leaves descUnidadeLimites
     * unchanged.
     */
    private void FillDescUnidadeLimites() {
        switch (unidadeLimites) {
            case 0: // %
                descUnidadeLimites = "%";
                break;
            case 1: // L/min
                descUnidadeLimites = "L/min";
                break;
        }
    }

    /**
     * Checks one reading against the limits and returns the verdict, with status and
     * statusDescription updated as a side effect for types 0 to 3. Types 4 to 6 return true here
     * whatever status the constructor set from the device text, and any other code returns false.
     * In percent mode the result depends on percentualError from the value constructor.
     */
    public boolean TestIsValid() {
        boolean isValid = false;

        switch (testType) {
            case 0: // 2.5 L/min
                // 2.5 is the fixed nominal for type 0 and only chooses which limit applies; the
                // error compared in percent mode was computed against the constructor's reference.
                isValid = Value_TestIsValid(2.5, measuredNumberValue);
                break;
            case 1: // 5.0 L/min
                isValid = Value_TestIsValid(5.0, measuredNumberValue);
                break;
            case 2: // 7.5 L/min
                isValid = Value_TestIsValid(7.5, measuredNumberValue);
                break;
            case 3: // 10.0 L/min
                isValid = Value_TestIsValid(10.0, measuredNumberValue);
                break;
            case 4: // Interrupção
                // Text-result types are not range-checked; their outcome is the status set from
                // the device text in the constructor.
                isValid = true;
                break;
            case 5: // LR SHUNT
                isValid = true;
                break;
            case 6: // Pulso - Calibração
                isValid = true;
                break;
        }

        return isValid;
    }

    /**
     * Resets status to 1, then picks the upper or lower limit by comparing the reading with
     * ref_value. Percent mode compares percentualError with the limit; absolute mode compares the
     * reading with ref_value plus limiteSuperior or minus limiteInferior. A failure sets status 0
     * and a message that embeds the limit value.
     */
    private boolean Value_TestIsValid(double ref_value, double measured_value) {
        boolean ret_value = false;
        status = 1;
        // 0 selects percent limits; every other value selects absolute limits in the reading's own
        // unit.
        if (unidadeLimites == 0) {
            // A reading equal to the nominal is checked against the upper limit.
            if (measured_value >= ref_value) {
                if (percentualError <= limiteSuperior) {
                    ret_value = true;
                } else {
                    status = 0;
                    statusDescription = "Valor maior que o limite superior (" + limiteSuperior +"%).";
                }
            } else if (percentualError * -1 <= limiteInferior) {
                ret_value = true;
            } else {
                status = 0;
                statusDescription = "Valor menor que o limite inferior (" + limiteInferior +"%).";
            }
        } else {
            if (measured_value >= ref_value) {
                // Example: nominal 10.0, limiteSuperior 0.5 and reading 10.4 pass since 10.4 is
                // within 10.5; a reading of 10.6 fails.
                if (measured_value <= ref_value + limiteSuperior) {
                    ret_value = true;
                } else {
                    status = 0;
                    statusDescription = "Valor maior que o limite superior (" + limiteSuperior +" abs).";
                }
            } else if (measured_value >= ref_value - limiteInferior) {
                ret_value = true;
            } else {
                status = 0;
                statusDescription = "Valor menor que o limite inferior (" + limiteInferior +" abs).";
            }
        }
        return ret_value;
    }

    /**
     * Runs the statistical evaluation of repeated readings. Preconditions: measuredValues holds
     * the readings, quantidade equals their count and is at least 2 for finite results,
     * somaValorMedido is 0, referenceValue parses to a number, and certificate.test has at least
     * one entry. The steps keep this order because each reads fields the one before wrote; the
     * final status comes from ValidateStatistics.
     */
    public void GenerateStatistics(Certificate certificate, SystemConfiguration configuration) {
        // Calcula soma;
        CalculaSoma();

        // Calcula média
        CalculaMedia();

        // Calcula tendencia
        CalculaTendencia();

        // Calcula a Incerteza Padrão de Tipo A da Medição do Valor Medido
        CalculaIncertezaMedida();

        // Calcula o Número de Graus de Liberdade Efetivos
        CalculaGrausDeLiberdadeEfetivos(certificate, configuration);

        // Calcular a incerteza expandida
        CalculaIncertezaExpandida();

        // Valida a tendencia
        ValidateStatistics();
    }

    /**
     * Adds each reading to somaValorMedido without resetting it, so a second call on the same
     * object adds onto the previous total. Example: 5.1, 4.9 and 5.0 give about 15.0.
     */
    private void CalculaSoma() {
        for (int i = 0; i < measuredValues.size(); i++) {
            somaValorMedido = somaValorMedido + measuredValues.get(i);
        }
    }

    /**
     * Divides by quantidade rather than the list size. Example: 15.0 / 3 = 5.0; quantidade 0 gives
     * infinity or NaN because the division is done in double.
     */
    private void CalculaMedia() {
        mediaValorMedido = somaValorMedido / quantidade;
    }

    private void CalculaTendencia() {
        tendenciaValorMedido = mediaValorMedido - Convert.toDouble(Regex.replace(referenceValue.replace("%", ""),"[A-Za-z]",""));
    }

    /**
     * Sample standard deviation of the readings around the mean, so CalculaMedia must run first.
     * Example: 5.1, 4.9 and 5.0 with mean 5.0 give squares 0.01 + 0.01 + 0 = 0.02; divided by 2
     * that is 0.01, and the root is 0.1.
     */
    private void CalculaIncertezaMedida() {
        double temp = 0.0;

        for (int i = 0; i < measuredValues.size(); i++) {
            temp = temp + Math.pow(measuredValues.get(i) - mediaValorMedido, 2);
        }
        // The divisor is quantidade - 1 while the loop runs over the list size; with quantidade 1
        // this is 0 / 0 and the result is NaN.
        temp = temp / (quantidade - 1);
        incertezaPadraoValorMedido = Math.sqrt(temp);
    }

    /**
     * Gets the type B value from the certificate, combines it with type A as a root sum of
     * squares, estimates the effective degrees of freedom, and finally sets the coverage factor.
     * incertezaCombinada and fatorAbrangencia are therefore both ready when it returns, which
     * CalculaIncertezaExpandida relies on.
     */
    private void CalculaGrausDeLiberdadeEfetivos(Certificate certificate, SystemConfiguration configuration) {
        incertezaPadraoAnalisador = CalculaIncertezaAnalisador(certificate);

        // Only the first entry's testQuantity is used, as the analyzer's sample size in the
        // degrees-of-freedom formula; an empty list throws there.
        ArrayList<Certificate> tests = certificate.test;

        // Example: type A 0.1 and type B 0.1 give sqrt(0.02), about 0.1414.
        incertezaCombinada = Math.sqrt(Math.pow(incertezaPadraoValorMedido, 2) + Math.pow(incertezaPadraoAnalisador, 2));

        // Welch-Satterthwaite
        grausLiberdade = Math.pow(incertezaCombinada, 4)/((Math.pow(incertezaPadraoValorMedido, 4))/(quantidade-1) +
                                                                        (Math.pow(incertezaPadraoAnalisador, 4))/(tests.get(0).testQuantity-1));

        // Example: type A 0.1 with quantidade 3 and type B 0.1 with testQuantity 11 give 0.0004 /
        // (0.0001/2 + 0.0001/10) = 0.0004 / 0.00006, about 6.67, stored as 7. If both
        // uncertainties are 0 the ratio is NaN, Math.round gives 0, and no table case matches.
        grausLiberdade = Math.round(grausLiberdade);

        // Runs after the rounding because the lookup keys on the whole-number degrees.
        CalculaFatorAbrangencia(configuration);
    }

    /**
     * Must run after CalculaGrausDeLiberdadeEfetivos, which sets both factors. Example: factor 2.0
     * and combined 0.1414 give about 0.283.
     */
    private void CalculaIncertezaExpandida() {
        incertezaExpandida = fatorAbrangencia * incertezaCombinada;
    }

    /**
     * Below 10 degrees of freedom the factor is looked up in DeviceConstants by the configured
     * interval constant and the degrees cast to int; from 10 up a fixed factor per interval is
     * used. Degrees with no matching case, such as 0 or negatives, or an interval equal to none of
     * the five constants, leave fatorAbrangencia at its previous value, 0.0 on a fresh object.
     */
    private void CalculaFatorAbrangencia(SystemConfiguration configuration) {
        if (grausLiberdade < 10) {
            if (configuration.ConfidenceInterval == DeviceConstants.CI_68_27) {
                // The cast loses nothing because grausLiberdade was already rounded. Example: 7.0
                // at CI_68_27 selects T_Stu_68_27_7.
                switch ((int) grausLiberdade) {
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
            } else if (configuration.ConfidenceInterval == DeviceConstants.CI_95_00) {
                // Same lookup for CI_95_00; example: 4 degrees selects T_Stu_95_4.
                switch ((int) grausLiberdade) {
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
            } else if (configuration.ConfidenceInterval == DeviceConstants.CI_95_45) {
                // Same lookup for CI_95_45; example: 2 degrees selects T_Stu_95_45_2.
                switch ((int) grausLiberdade) {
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
            } else if (configuration.ConfidenceInterval == DeviceConstants.CI_99_00) {
                // Same lookup for CI_99_00; example: 9 degrees selects T_Stu_99_9.
                switch ((int) grausLiberdade) {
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
            } else if (configuration.ConfidenceInterval == DeviceConstants.CI_99_73) {
                // Same lookup for CI_99_73; example: 5 degrees selects T_Stu_99_73_5.
                switch ((int) grausLiberdade) {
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
            // Example: 12 degrees at CI_95_00 gives 1.96, the same factor as for 10 or 1000
            // degrees.
            if (configuration.ConfidenceInterval == DeviceConstants.CI_68_27) {
                fatorAbrangencia = 1.0;
            } else if (configuration.ConfidenceInterval == DeviceConstants.CI_95_00) {
                fatorAbrangencia = 1.96;
            } else if (configuration.ConfidenceInterval == DeviceConstants.CI_95_45) {
                fatorAbrangencia = 2.0;
            } else if (configuration.ConfidenceInterval == DeviceConstants.CI_99_00) {
                fatorAbrangencia = 2.576;
            } else if (configuration.ConfidenceInterval == DeviceConstants.CI_99_73) {
                fatorAbrangencia = 3.0;
            }
        }
    }

    /**
     * Finds the analyzer's standard uncertainty at the numeric reference. Certificate entries are
     * read in list order and grouped into runs of equal parameterType, and only entries whose
     * parameterType equals testType count. An exact reference match gives half its uncertainty;
     * otherwise the first neighbouring pair of the run that brackets the reference is linearly
     * interpolated and halved. Returns 0.0 when nothing applies.
     */
    private double CalculaIncertezaAnalisador(Certificate certificate) {
        ArrayList<Certificate> tests = certificate.test;
        Certificate testResultBeans = null;
        // The value 0.0 doubles as "not found" for these locals, so a certificate point whose
        // uncertainty is 0 behaves as if it were missing.
        double rs6200 = Convert.toDouble(Regex.replace(referenceValue.replace("%", ""),"[A-Za-z]","")),
               incerteza_correspondente = 0.0,
               incerteza_menor_rs6200 = 0.0,
               referenciaBaixa = 0.0,
               incerteza_superior_rs6200 = 0.0,
               referenciaAlta = 0.0,
               incerteza_vizinha = 0.0;

        for (int i = 0; i < tests.size(); i++) {
            testResultBeans = tests.get(i);
            int parameterType = testResultBeans.parameterType;
            // Exact match uses exact double equality between the parsed reference and the entry.
            // Example: reference 5.0 and entry uncertainty 0.10 give 0.05. A later exact match in
            // the list replaces an earlier one.
            if (rs6200 == testResultBeans.referenceValue && parameterType == testType) {
                incerteza_correspondente = testResultBeans.uncertainty / 2;
            } else if (rs6200 < testResultBeans.referenceValue &&
                         i >= 1 && parameterType == testType &&
                               incerteza_superior_rs6200 == 0.0 && incerteza_correspondente == 0.0 &&
                               testResultBeans.parameterType == tests.get(i-1).parameterType) {
                // First entry above the reference whose previous entry has the same parameterType:
                // this entry becomes the upper point and the previous one the lower point. The
                // zero checks keep only the first such pair and skip it once an exact match was
                // seen.
                incerteza_superior_rs6200 = tests.get(i).uncertainty;
                incerteza_menor_rs6200 = tests.get(i-1).uncertainty;
                referenciaAlta = testResultBeans.referenceValue;
                referenciaBaixa = tests.get(i-1).referenceValue;
            }
            // Before any match or bracket, the uncertainty of the entry that opens a testType run
            // after index 0 is kept as a fallback.
            if (i > 0 && incerteza_correspondente == 0.0 && incerteza_superior_rs6200 == 0.0) {
                if (tests.get(i).parameterType != tests.get(i-1).parameterType && parameterType == testType) {
                    incerteza_vizinha = tests.get(i).uncertainty;
                }
            }
            // The guard keeps tests.get(i+1) inside the list. At the last entry of the testType
            // run, if no match or bracket was found and a fallback exists, half the fallback
            // becomes the result.
            if ((i < tests.size() - 1)) {
                if ((incerteza_correspondente == 0.0) && (incerteza_vizinha != 0.0) && (incerteza_superior_rs6200 == 0.0)) {
                    if ((tests.get(i).parameterType != tests.get(i+1).parameterType) && (parameterType == testType)) {
                        incerteza_correspondente = incerteza_vizinha / 2;
                    }
                }
            }
        }

        // referenciaAlta and referenciaBaixa stay 0.0 unless a bracket was found, so interpolation
        // runs only then and only if the two points differ. Example: lower point 5.0 with 0.10 and
        // upper 10.0 with 0.20 at reference 7.5 give 0.10 + 2.5 × 0.02 = 0.15.
        if (incerteza_correspondente == 0.0 && referenciaAlta != referenciaBaixa) {
            // Linear interpolation between the neighbouring certificate points
            incerteza_correspondente = incerteza_menor_rs6200 + ((rs6200-referenciaBaixa) * ((incerteza_superior_rs6200-incerteza_menor_rs6200)/(referenciaAlta-referenciaBaixa)));

            // Halved like the exact-match and fallback results; the example above returns 0.075.
            incerteza_correspondente = incerteza_correspondente / 2;
        }

        return incerteza_correspondente;
    }

    /**
     * Resets status to 1 and sets it to 0 when the bias widened by the expanded uncertainty
     * exceeds limiteInferior below zero or limiteSuperior above it. In percent mode, the
     * excess is scaled by the numeric reference. Example: bias -0.1, U 0.2 and reference 5 give
     * 0.3, or 6%, which fails against a 5% limit. A reference of 0 in percent mode gives an
     * infinite value, which fails any finite limit.
     */
    public void ValidateStatistics() {
        // Any status left by Value_TestIsValid is discarded here, so only these checks decide the
        // final verdict.
        status = 1;
        // Parsed the same way as in CalculaTendencia; every percent-mode comparison divides by
        // this value.
        double rs6200 = Convert.toDouble(Regex.replace(referenceValue.replace("%", ""),"[A-Za-z]",""));

        // The branches run in a fixed order: bias minus U below zero, then bias plus U below zero,
        // then bias plus U above zero, then bias minus U above zero. Only the first one that holds
        // is evaluated; the first one also checks bias plus U against limiteSuperior.
        if ((tendenciaValorMedido - incertezaExpandida) < 0) {
            if (unidadeLimites == 0) {
                // Example in percent mode: bias -0.05, U 0.1 and reference 2.5 give (0.15 × 100) /
                // 2.5 = 6, which fails a lower limit of 5.
                if (limiteInferior < (((tendenciaValorMedido - incertezaExpandida) * -1) * 100 / rs6200)) {
                    status = 0;
                }
                // The interval reaches below zero here, so the upper side is checked too; with the
                // numbers above bias plus U is 0.05, giving 2, which passes an upper limit of 5.
                if (limiteSuperior < (((tendenciaValorMedido + incertezaExpandida) * 100) / rs6200)) {
                    status = 0;
                }
            } else {
                // Absolute mode compares the excess directly in the unit of the limits. Example:
                // bias -0.2 and U 0.3 give 0.5, which fails limiteInferior 0.4.
                if (limiteInferior < (((tendenciaValorMedido - incertezaExpandida) * -1))) {
                    status = 0;
                }
                if (limiteSuperior < (((tendenciaValorMedido + incertezaExpandida) ))) {
                    status = 0;
                }
            }
        } else {
            // Reached only when bias minus U is zero or more; this branch then needs bias plus U
            // below zero and checks only the lower limit.
            if ((tendenciaValorMedido + incertezaExpandida) < 0) {
                if (unidadeLimites == 0) {
                    if (limiteInferior < (((tendenciaValorMedido + incertezaExpandida) * -1) * 100 / rs6200)) {
                        status = 0;
                    }
                } else {
                    if (limiteInferior < (((tendenciaValorMedido + incertezaExpandida) * -1 ))) {
                        status = 0;
                    }
                }
            } else {
                // Example in absolute mode: bias 0.3 and U 0.25 give 0.55, which fails
                // limiteSuperior 0.5. In percent mode bias 0.1, U 0.05 and reference 2.5 give 6.
                if ((tendenciaValorMedido + incertezaExpandida) > 0) {
                    if (unidadeLimites == 0) {
                        if (limiteSuperior < (((tendenciaValorMedido + incertezaExpandida) * 100) / rs6200)) {
                            status = 0;
                        }
                    } else {
                        if (limiteSuperior < (((tendenciaValorMedido + incertezaExpandida) ))) {
                            status = 0;
                        }
                    }
                } else {
                    // Reached only when bias plus U is exactly zero while bias minus U is zero or
                    // more; it compares against limiteInferior.
                    if ((tendenciaValorMedido - incertezaExpandida) > 0) {
                        if (unidadeLimites == 0) {
                            if (limiteInferior < (((tendenciaValorMedido + incertezaExpandida) * 100) / rs6200)) {
                                status = 0;
                            }
                        } else {
                            if (limiteInferior < (((tendenciaValorMedido - incertezaExpandida) ))) {
                                status = 0;
                            }
                        }
                    }
                }
            }
        }
    }
}

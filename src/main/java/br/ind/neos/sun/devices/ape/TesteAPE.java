package br.ind.neos.sun.devices.ape;

import br.ind.neos.sun.devices.Certificate;
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DeviceConstants;
import br.ind.neos.sun.devices.Regex;
import br.ind.neos.sun.devices.SystemConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe que descreve um ensaio realizado no APE
 */
public class TesteAPE {

    // Dados da tabela relacionada ao teste
    public int id;                            // id no banco de dados
    public int deviceId;                      // id no banco de dados do device em questão
    /**
     * Derived as testNumber / 1000 only by the leak-run constructor; the second persisted-test
     * constructor receives it directly, and the others leave it at 0.
     */
    public int testGroup;                     // numero do grupo de teste
    public int testNumber;                    // numero do teste
    /**
     * A 1-based position: testNumber + 1 in the second persisted-test constructor, or the index
     * within the group + 1 in the leak-run constructor.
     */
    public int testOrder;                     // ordem do teste
    public String referenceValue;             // valor de referência
    /**
     * The same codes drive every switch in the class; any other code skips the Cria* helpers,
     * leaves testTypeDesc null on a new object, and makes TestIsValid return false.
     */
    public int testType;                      // tipo de teste (0... manômetro | 1... histerese | 2... vazamento)
    public String testTypeDesc;               // descrição do tipo de teste
    public String dateTime;                   // identificador temporal
    /**
     * Both limits are positive magnitudes, one for each side of the reference; in absolute mode,
     * limiteInferior 2 with reference 100 lets readings down to 98 pass.
     */
    public double limiteInferior;             // limite inferior
    public double limiteSuperior;             // limite superior
    /**
     * Value_TestIsValid and ValidateStatistics test only for 0 here, so every nonzero value is
     * treated as absolute.
     */
    public int unidadeLimites;                // unidade dos limites (0... % | 1... abs)
    public String descUnidadeLimites;         // descrição da unidade dos limites
    /**
     * The test-running constructors start this at 1, and the checks only lower it to 0;
     * ValidateStatistics resets it to 1 before judging again.
     */
    public int status;                        // valor booleano (0... reprovado | 1... aprovado)
    public String statusDescription;          // descrição do status
    public String testDescription;            // descrição do teste
    /**
     * Measured value minus the gauge reference, or minus the leak limit for leak tests, so a
     * positive value means the reading is above.
     */
    public double absError;                   // erro absoluto
    /**
     * absError as a percent of the same base; with a base of 0, double division gives infinity or
     * NaN instead of throwing.
     */
    public double percentualError;            // erro percentual
    /**
     * The number the validity checks use; in the leak-run constructor it is the pressure reading
     * when nonzero, and otherwise the leak reading.
     */
    public double measuredNumberValue;        // valor numérico medido
    public String measuredValue;              // valor medido

    // Manometro
    public int manometro_ReferenceValue;      // valor de referência (padrão em mmHg)

    // Vazamento
    public int vazamento_PressaoInicial;      // pressão inicial (padrão em mmHg)
    /**
     * Matched against certificate entries of parameter type 3 when CalculaIncertezaAnalisador
     * looks for the time contribution.
     */
    public int vazamento_Tempo;               // tempo (padrão em min)
    /**
     * TestIsValid passes a leak test when measuredNumberValue is at most this value, equality
     * included.
     */
    public double vazamento_Limite;           // limite de vazamento (padrão mmHg/min)
    public double measuredLeak;               // vazamento medido
    /**
     * CriaTesteManometro also copies the gauge reading here, so the field is not specific to leak
     * tests.
     */
    public double measuredPressure;           // pressão medida

    // Dados estatísticos
    public List<Double> measuredValues;       // lista de valores medidos
    /**
     * The sample size, used as the divisor of the mean and as n in the n - 1 terms of the spread
     * and the degrees of freedom; a value of 0 or 1 gives infinite or NaN results.
     */
    public int quantidade;                    // quantidade
    /**
     * CalculaSoma adds onto this field without resetting it, so a repeated GenerateStatistics call
     * adds the list again onto the earlier total.
     */
    public double somaValorMedido;            // soma do valor medido
    public double mediaValorMedido;           // média do valor medido
    /**
     * The mean minus the numeric reference; ValidateStatistics bounds this bias, widened by the
     * expanded uncertainty.
     */
    public double tendenciaValorMedido;       // tendência do valor medido
    public double desvioPadrao;               // desvio padrão
    /**
     * Sample standard deviation of measuredValues, using the n - 1 divisor.
     */
    public double incertezaPadraoValorMedido; // Incerteza padrão do valor medido
    /**
     * Root-sum-square of the sample and analyser standard uncertainties.
     */
    public double incertezaCombinada;         // Incerteza combinada
    /**
     * Effective degrees of freedom, rounded to an integer; it selects the Student t constant, or
     * the fixed factor from 10 upwards.
     */
    public int grausLiberdade;                // Graus de liberdade
    public double incertezaExpandida;         // Incerteza expandida
    /**
     * Stays 0 until CalculaFatorAbrangencia finds a matching case, so an unmatched interval or
     * degree count gives an expanded uncertainty of 0.
     */
    public double fatorAbrangencia;           // Fator de abrangência
    /**
     * Taken from the certificate entries nearest the reference: half an exact point's uncertainty,
     * or half the value interpolated between two points.
     */
    public double incertezaPadraoAnalisador;  // Incerteza padrão do analisador

    // Construtor vazio
    public TesteAPE() {

    }

    /**
     * Construtor híbrido: com parâmetros referente a um teste em um parâmetro já inserido em um certificado
     */
    public TesteAPE(int id,
                    int testNumber,
                    String dateTime,
                    int testType,
                    double limiteSuperior,
                    double limiteInferior,
                    int unidadeLimites,
                    int status,
                    String statusDescription,
                    String unitDescription,
                    String referenceValue,
                    double measuredNumberValue,
                    int vazamento_PressaoInicial,
                    int vazamento_Tempo,
                    double vazamento_Limite,
                    int manometro_ReferenceValue) {

        this.id = id;
        this.testNumber = testNumber;
        this.referenceValue = referenceValue;
        this.testType = testType;

        // testType must already be assigned, because the description is chosen from it.
        FillTestTypeDesc(); // preenche a descrição
        this.dateTime = dateTime;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = unidadeLimites;

        // Reads both unidadeLimites and testType, so it must come after both assignments.
        FillDescUnidadeLimites(); // preenche a descrição

        this.status = status;
        // The stored description is kept as given; only a later failing TestIsValid call
        // overwrites it.
        this.statusDescription = statusDescription;

        // Only the parameter group that matches the type is used, so a type 2 test ignores
        // manometro_ReferenceValue; an unknown code leaves measuredNumberValue at 0 and
        // measuredValue null.
        switch (testType) {

            case 0: // Manômetro
            case 1: // Histerese
                CriaTesteManometro(manometro_ReferenceValue, measuredNumberValue);
                break;

            case 2: // Vazamento
                CriaTesteVazamento(vazamento_PressaoInicial, vazamento_Tempo, vazamento_Limite, measuredNumberValue);
                break;

        }

    }

    /**
     * Construtor híbrido: com parâmetros referente a um teste em um parâmetro a ser inserido em um certificado
     */
    public TesteAPE(int id,
                    int testGroup,
                    int testNumber,
                    String dateTime,
                    int testType,
                    double limiteSuperior,
                    double limiteInferior,
                    int unidadeLimites,
                    int status,
                    String testDescription,
                    String unitDescription,
                    String referenceValue,
                    double measuredNumberValue,
                    int vazamento_PressaoInicial,
                    int vazamento_Tempo,
                    double vazamento_Limite,
                    int manometro_ReferenceValue) {

        this.id = id;
        this.testGroup = testGroup;
        this.testNumber = testNumber;
        // No group offset is removed here, unlike in the leak-run constructor: testNumber 3 gives
        // order 4.
        this.testOrder = testNumber + 1; // o valor real da coluna TestOrder será o valor de TestNumber + 1
        this.referenceValue = referenceValue;
        this.testType = testType;

        FillTestTypeDesc(); // preenche a descrição
        this.dateTime = dateTime;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = unidadeLimites;

        FillDescUnidadeLimites(); // preenche a descrição

        this.status = status;
        // Always starts blank; the text passed in goes to testDescription instead.
        this.statusDescription = "";
        this.testDescription = testDescription;

        // Same dispatch as the other persisted-test constructor: codes 0 and 1 share the gauge
        // path and code 2 takes the leak path.
        switch (testType) {

            case 0: // Manômetro
            case 1: // Histerese
                CriaTesteManometro(manometro_ReferenceValue, measuredNumberValue);
                break;

            case 2: // Vazamento
                CriaTesteVazamento(vazamento_PressaoInicial, vazamento_Tempo, vazamento_Limite, measuredNumberValue);
                break;

        }

    }

    /**
     * Construtor utilizado para efetuar o teste de vazamento
     */
    public TesteAPE(int testNumber,
                    String dateTime,
                    int testType,
                    double limiteSuperior,
                    double limiteInferior,
                    int unidadeLimites,
                    int vazamento_PressaoInicial,
                    int vazamento_Tempo,
                    int vazamento_Limite,
                    double leakageValue,
                    double pressureValue,
                    String unitDescription) {

        id = -1; // Padrão usado para indicar que o número id ainda não foi definido para este objeto

        this.testNumber = testNumber;
        this.testType = testType;

        // Integer division reads testNumber as group * 1000 + index, so 2005 gives group 2.
        testGroup = testNumber / 1000;
        // Continuing the example, 2005 - 2000 + 1 gives order 6.
        testOrder = testNumber - (testGroup * 1000) + 1; // posição do teste dentro do grupo + 1

        FillTestTypeDesc(); // preenche a descrição

        this.dateTime = dateTime;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = unidadeLimites;

        FillDescUnidadeLimites(); // preenche a descrição

        // The raw readings are stored directly; this path computes no absError or percentualError,
        // which stay 0.
        this.vazamento_PressaoInicial = vazamento_PressaoInicial;
        this.vazamento_Tempo = vazamento_Tempo;
        this.vazamento_Limite = vazamento_Limite;
        this.measuredLeak = leakageValue;
        this.measuredPressure = pressureValue;

        this.referenceValue = "";
        this.measuredValue = "";

        // Prefers the pressure reading: pressure 300 with leak 2.5 gives 300, and only a pressure
        // of exactly 0 switches to the leak value.
        if (pressureValue != 0) {
            measuredNumberValue = pressureValue;
        } else {
            measuredNumberValue = leakageValue;
        }

        // Starts approved; a later TestIsValid call on a gauge or hysteresis test may lower it.
        status = 1;
        statusDescription = "";
        // The unit text passed in is kept as the test's description.
        this.testDescription = unitDescription;

    }

    /**
     * Construtor utilizado para efetuar o teste de manometro e versão alternativa para histerese
     */
    public TesteAPE(int testNumber,
                    int testType,
                    String referenceValue,
                    String dateTime,
                    int limiteSuperior,
                    int limiteInferior,
                    int unidadeLimites,
                    int manometro_ReferenceValue,
                    double measuredNumberValue) {

        id = -1; // Padrão usado para indicar que o número id ainda não foi definido para este objeto

        this.testNumber = testNumber;
        this.referenceValue = referenceValue;
        this.testType = testType;

        FillTestTypeDesc(); // preenche a descrição
        this.dateTime = dateTime;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = unidadeLimites;

        FillDescUnidadeLimites(); // preenche a descrição

        // Starts approved so that only a failing limit check marks it 0.
        status = 1;
        statusDescription = "";

        // Only codes 0 and 1 build the reading here; a leak code leaves measuredNumberValue at 0
        // and measuredValue null, and testGroup and testOrder stay 0.
        switch (testType) {

            case 0: // Manômetro
            case 1: // Histerese
                CriaTesteManometro(manometro_ReferenceValue, measuredNumberValue);
                break;

        }

    }

    /**
     * Derives the gauge errors from the integer reference in mmHg and zeroes the leak fields.
     * Example: reference 100 and reading 98.5 give absError -1.5 and percentualError -1.5.
     */
    private void CriaTesteManometro(int manometro_ReferenceValue, double measuredNumberValue) {

        double referencia = manometro_ReferenceValue;
        absError = measuredNumberValue - referencia;
        percentualError = absError * 100.0 / referencia;
        this.measuredNumberValue = measuredNumberValue;
        // This display text is what TestErrorMessage shows as the measured value.
        measuredValue = Convert.toString(this.measuredNumberValue, "0.0") + " mmHg";
        vazamento_PressaoInicial = 0;
        vazamento_Tempo = 0;
        vazamento_Limite = 0.0;
        this.manometro_ReferenceValue = manometro_ReferenceValue;
        // The reading is also kept as measuredPressure, alongside measuredNumberValue.
        measuredPressure = measuredNumberValue;

    }

    /**
     * Construtor alternativo utilizado para realizar um teste de vazamento
     */
    public TesteAPE(int testNumber,
                    int testType,
                    String referenceValue,
                    String dateTime,
                    int limiteSuperior,
                    int limiteInferior,
                    int unidadeLimites,
                    int vazamento_PressaoInicial,
                    int vazamento_Tempo,
                    double vazamento_Limite,
                    double measuredNumberValue) {

        id = -1; // Padrão usado para indicar que o número id ainda não foi definido para este objeto

        this.testNumber = testNumber;
        // Keeps only the text before the first "(", and a string without one is kept whole; a null
        // reference throws NullPointerException here.
        this.referenceValue = referenceValue.split("\\(")[0];
        this.testType = testType;

        FillTestTypeDesc(); // preenche a descrição
        this.dateTime = dateTime;
        this.limiteInferior = limiteInferior;
        this.limiteSuperior = limiteSuperior;
        this.unidadeLimites = unidadeLimites;

        FillDescUnidadeLimites(); // preenche a descrição

        status = 1;
        statusDescription = "";

        // Only code 2 builds the reading; any other code leaves the measured and error fields at
        // 0.
        switch (testType) {

            case 2: // Vazamento
                CriaTesteVazamento(vazamento_PressaoInicial, vazamento_Tempo, vazamento_Limite, measuredNumberValue);
                break;

        }

    }

    /**
     * Errors are taken relative to the leak limit, not to a pressure: limit 5 and measured 3.2
     * give absError -1.8 and percentualError -36. The method also zeroes manometro_ReferenceValue.
     */
    private void CriaTesteVazamento(int vazamento_PressaoInicial, int vazamento_Tempo, double vazamento_Limite,
                                    double measuredNumberValue) {

        absError = measuredNumberValue - vazamento_Limite;
        percentualError = absError * 100.0 / vazamento_Limite;
        this.measuredNumberValue = measuredNumberValue;
        // Display text with the leak-rate unit, shown by TestErrorMessage in the leak message.
        measuredValue = Convert.toString(this.measuredNumberValue, "0.0") + " mmHg/min";
        this.vazamento_PressaoInicial = vazamento_PressaoInicial;
        this.vazamento_Tempo = vazamento_Tempo;
        this.vazamento_Limite = vazamento_Limite;
        measuredLeak = measuredNumberValue;
        manometro_ReferenceValue = 0;

    }

    /**
     * Construtor utilizado para realizar a instrução de validação estatística
     */
    public TesteAPE(int testType,
                    String referenceValue,
                    double limiteSuperior,
                    double limiteInferior,
                    int unidadeLimites) {

        // Only this constructor creates the list; on objects built any other way it is null, and
        // GenerateStatistics would throw NullPointerException in CalculaSoma.
        measuredValues = new ArrayList<>();

        // Kept as text; CalculaTendencia, CalculaIncertezaAnalisador and ValidateStatistics strip
        // "%" and letters from it before parsing a number.
        this.referenceValue = referenceValue;
        this.testType = testType;
        this.limiteSuperior = limiteSuperior;
        this.limiteInferior = limiteInferior;
        this.unidadeLimites = unidadeLimites;

        // The accumulators start at zero; incertezaCombinada, grausLiberdade and
        // incertezaExpandida keep their default of zero until GenerateStatistics runs.
        quantidade = 0;
        somaValorMedido = 0;
        mediaValorMedido = 0;
        tendenciaValorMedido = 0;
        desvioPadrao = 0;
        incertezaPadraoValorMedido = 0;
        fatorAbrangencia = 0;

    }

    /**
     * Preenche o campo "descrição do tipo de teste"
     */
    private void FillTestTypeDesc() {

        // Codes outside 0 to 2 leave testTypeDesc as it was, which is null on a new object.
        switch (testType) {

            case 0:
                testTypeDesc = "Manômetro";
                break;

            case 1:
                testTypeDesc = "Histerese";
                break;

            case 2:
                testTypeDesc = "Vazamento";
                break;
        }

    }

    private void FillDescUnidadeLimites() {

        // Percent mode wins whatever the type; the leading space lets TestErrorMessage append the
        // unit straight after a number.
        if (unidadeLimites == 0) {
            descUnidadeLimites = " %";
        } else {

            // Absolute limits take the unit of the test kind; an unknown code leaves the field
            // untouched, null on a new object.
            switch (testType) {

                case 0: // Manômetro
                case 1: // Histerese
                    descUnidadeLimites = " mmHg";
                    break;

                case 2: // Vazamento
                    descUnidadeLimites = " mmHg/min";
                    break;

            }
        }

    }

    /**
     * Descobre se o teste obteve o resultado desejado
     */
    public boolean TestIsValid() {

        boolean isValid = true;

        // Gauge and hysteresis tests use the two-sided limit check, which can also set status; the
        // leak case only compares the reading with the limit and never changes status or
        // statusDescription.
        switch (testType) {

            case 0: // Manômetro
            case 1: // Histerese
                isValid = Value_TestIsValid(manometro_ReferenceValue, measuredNumberValue);
                break;

            case 2: // Vazamento
                // Equality passes: with limit 5, a reading of 5.0 is valid and 5.1 is not.
                if (measuredNumberValue <= vazamento_Limite) {
                    isValid = true;
                } else {
                    isValid = false;
                }
                break;

            // Unknown codes fail without touching status or statusDescription.
            default:
                isValid = false;
                break;

        }

        return isValid;

    }

    /**
     * Procura por erros no teste
     */
    private boolean Value_TestIsValid(double referenceValue, double measuredNumberValue) {

        boolean isValid = true;

        // Percent mode compares percentualError, so it depends on CriaTesteManometro having
        // computed it; absolute mode builds bounds around the reference passed in, which is the
        // integer gauge reference, not the String field.
        if (unidadeLimites == 0) {
            // The reading chooses the side: at or above the reference tests the upper limit, and
            // below it tests the lower one.
            if (measuredNumberValue >= referenceValue) {
                if (percentualError <= limiteSuperior) {
                    isValid = true;
                } else {
                    // Only a failure writes status and the message; a pass leaves both as they
                    // were, so an earlier failure mark is not cleared.
                    isValid = false;
                    status = 0;
                    statusDescription = "Valor maior que o limite superior (" + limiteSuperior + "%).";
                }
            } else {
                // Negating turns the negative percent into a magnitude: reference 100 and reading
                // 97 give -3%, so 3 is compared with limiteInferior, and a limit of 2 fails.
                if (percentualError * -1 <= limiteInferior) {
                    isValid = true;
                } else {
                    isValid = false;
                    status = 0;
                    statusDescription = "Valor menor que o limite inferior (" + limiteInferior + "%).";
                }
            }
        } else {
            if (measuredNumberValue >= referenceValue) {
                // Absolute example: reference 100 and upper limit 2 let 102 pass, while 102.5
                // fails.
                if (measuredNumberValue <= (referenceValue + limiteSuperior)) {
                    isValid = true;
                } else {
                    isValid = false;
                    status = 0;
                    statusDescription = "Valor maior que o limite superior (" + limiteSuperior + " abs).";
                }
            } else {
                // Reading 98 against reference 100 with lower limit 2 passes, because 98 is not
                // below 98.
                if (measuredNumberValue >= (referenceValue - limiteInferior)) {
                    isValid = true;
                } else {
                    isValid = false;
                    status = 0;
                    statusDescription = "Valor menor que o limite inferior (" + limiteInferior + " abs).";
                }
            }
        }

        return isValid;

    }

    /**
     * Transforma o erro em uma string
     */
    public String TestErrorMessage() {

        // Any code other than 0 to 2 returns this empty string.
        String returnMessage = "";

        switch (testType) {

            case 0: // Manômetro
            case 1: // Histerese
                // The percent error is printed as a magnitude with two decimals, while absError
                // keeps its sign and default double formatting; descUnidadeLimites supplies the
                // spaced unit after each limit.
                returnMessage = "A pressão medida pelo APE está fora dos limites esperados:\n" +
                        "\n" +
                        "Referência: " + manometro_ReferenceValue + " mmHg\n" +
                        "Desvio máximo inferior: " + limiteInferior + "" + descUnidadeLimites + "\n" +
                        "Desvio máximo superior: " + limiteSuperior + "" + descUnidadeLimites + "\n" +
                        "\n" +
                        "Valor medido: " + measuredValue + "\n" +
                        "Erro percentual: " + Convert.toString(Math.abs(percentualError), "0.00") + " %\n" +
                        "Erro absoluto: " + absError + " mmHg\n" +
                        "\n" +
                        "Deseja refazer este teste?";
                break;

            case 2: // Vazamento
                // The leak message shows only the limit and the formatted reading, with no error
                // figure.
                returnMessage = "O vazamento encontrado foi maior que o valor máximo especificado:\n" +
                        "\n" +
                        "Referência: " + vazamento_Limite + " mmHg/min\n" +
                        "Valor medido: " + measuredValue + "\n" +
                        "\n" +
                        "Deseja refazer este teste?";
                break;

        }

        return returnMessage;

    }

    /**
     * Gera uma estatística dos dados do teste
     */
    public void GenerateStatistics(Certificate certificate, SystemConfiguration systemConfiguration) {

        // The order matters: each step reads fields written by the steps before it, from sum to
        // mean, then tendency and spread, then combined uncertainty and coverage factor, then
        // expanded value, and ValidateStatistics reads the tendency and expanded uncertainty last.
        CalculaSoma();
        CalculaMedia();
        CalculaTendencia();
        CalculaIncertezaMedida();
        // The certificate's test list must be non-empty, because the degrees-of-freedom formula
        // reads its first entry.
        CalculaGrausDeLiberdadeEfetivos(certificate, systemConfiguration);
        CalculaIncertezaExpandida();
        ValidateStatistics();

    }

    /**
     * Calcula a soma do grupo de teste
     */
    private void CalculaSoma() {

        // Adds onto the field's current value rather than a local total.
        for (int i = 0; i < measuredValues.size(); i++) {
            somaValorMedido += measuredValues.get(i);
        }

    }

    /**
     * Calcula a média do grupo de teste
     */
    private void CalculaMedia() {

        // quantidade is used as given, not taken from the list size. Example: values 10, 12 and 14
        // with quantidade 3 give 36 / 3 = 12.
        mediaValorMedido = somaValorMedido / quantidade;

    }

    /**
     * Calcula a tendência do grupo de teste
     */
    private void CalculaTendencia() {

        tendenciaValorMedido = mediaValorMedido - Convert.toDouble(Regex.replace(referenceValue.replace("%", ""), "[A-Za-z]", ""));

    }

    /**
     * Calcula a incerteza do grupo de medida
     */
    private void CalculaIncertezaMedida() {

        double iDiferenca = 0;

        for (int i = 0; i < measuredValues.size(); i++) {
            // Sum of squared deviations from the mean: values 10, 12 and 14 around 12 give 4 + 0 +
            // 4 = 8.
            iDiferenca += Math.pow(measuredValues.get(i) - mediaValorMedido, 2);
        }

        // Divided by n - 1 and square-rooted: 8 / 2 = 4 gives 2 in the example.
        incertezaPadraoValorMedido = Math.sqrt(iDiferenca / (quantidade - 1));

    }

    /**
     * Calcula os graus de liberdade efetivos
     */
    private void CalculaGrausDeLiberdadeEfetivos(Certificate certificate, SystemConfiguration systemConfiguration) {

        // The analyser term must be known before the two uncertainties can be combined.
        incertezaPadraoAnalisador = CalculaIncertezaAnalisador(certificate);
        // Root-sum-square: a sample uncertainty of 0.3 and an analyser uncertainty of 0.4 give
        // 0.5.
        incertezaCombinada = Math.sqrt(Math.pow(incertezaPadraoValorMedido, 2) + Math.pow(incertezaPadraoAnalisador, 2));
        // Welch–Satterthwaite form, where the sample has n - 1 degrees and the analyser has the
        // first certificate entry's testQuantity - 1. Example: 0.5⁴ / (0.3⁴ / 4 + 0.4⁴ / 10) =
        // 0.0625 / 0.004585 ≈ 13.6, which rounds to 14. When both uncertainties are 0, the
        // quotient is NaN and Math.round gives 0.
        grausLiberdade = (int) Math.round(Math.pow(incertezaCombinada, 4) /
                ((Math.pow(incertezaPadraoValorMedido, 4) / (quantidade - 1)) +
                        (Math.pow(incertezaPadraoAnalisador, 4) / (certificate.test.get(0).testQuantity - 1))));

        // Runs last here because the coverage factor is chosen from the grausLiberdade just
        // computed.
        CalculaFatorAbrangencia(systemConfiguration);

    }

    /**
     * Calcula a incerteza expandida do teste
     */
    private void CalculaIncertezaExpandida() {

        // Example: a factor of 2 and a combined uncertainty of 0.5 give 1.0.
        incertezaExpandida = fatorAbrangencia * incertezaCombinada;

    }

    /**
     * Calcula o fator de abrangência do teste
     */
    private void CalculaFatorAbrangencia(SystemConfiguration systemConfiguration) {

        // Below 10 degrees of freedom the factor is a Student t constant for the configured
        // interval; a count of 0 or less matches no case and leaves fatorAbrangencia unchanged.
        if (grausLiberdade < 10) {

            // The interval setting is compared with the DeviceConstants codes; a setting that
            // matches none of the five leaves the factor unchanged.
            if (systemConfiguration.ConfidenceInterval == DeviceConstants.CI_68_27) {

                // Looks up the constant by degrees of freedom: for example, 4 degrees takes
                // T_Stu_68_27_4.
                switch (grausLiberdade) {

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

            } else if (systemConfiguration.ConfidenceInterval == DeviceConstants.CI_95_00) {

                switch (grausLiberdade) {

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

            } else if (systemConfiguration.ConfidenceInterval == DeviceConstants.CI_95_45) {

                switch (grausLiberdade) {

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

            } else if (systemConfiguration.ConfidenceInterval == DeviceConstants.CI_99_00) {

                switch (grausLiberdade) {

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

            } else if (systemConfiguration.ConfidenceInterval == DeviceConstants.CI_99_73) {

                switch (grausLiberdade) {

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

            // From 10 degrees upwards, the count no longer matters and the interval setting alone
            // picks a fixed factor.
            if (systemConfiguration.ConfidenceInterval == DeviceConstants.CI_68_27) {
                fatorAbrangencia = 1.00;
            }

            // Each check compares with a different DeviceConstants code, so a setting that matches
            // none of them leaves the factor as it was.
            if (systemConfiguration.ConfidenceInterval == DeviceConstants.CI_95_00) {
                fatorAbrangencia = 1.96;
            }

            if (systemConfiguration.ConfidenceInterval == DeviceConstants.CI_95_45) {
                fatorAbrangencia = 2.00;
            } else if (systemConfiguration.ConfidenceInterval == DeviceConstants.CI_99_00) {
                fatorAbrangencia = 2.576;
            } else if (systemConfiguration.ConfidenceInterval == DeviceConstants.CI_99_73) {
                fatorAbrangencia = 3.00;
            }

        }

    }

    /**
     * Calcula a incerteza do analisador
     */
    private double CalculaIncertezaAnalisador(Certificate certificate) {

        // Walks the certificate entries in list order, and its bracketing looks only at the
        // neighbouring entries. The right pair is found when entries of one parameter type are
        // adjacent and sorted by rising referenceValue.
        double incerteza = 0;
        double incertezaPontoSuperior = 0;
        double mediaValorReferenciaPontoSuperior = 0;
        double incertezaPontoInferior = 0;
        double mediaValorReferenciaPontoInferior = 0;
        double incertezaMudancaParametro = 0;     // incerteza no ponto em que o tipo de parâmetro muda
        // Parsed the same way as in CalculaTendencia; this local shadows the String field for the
        // rest of the method.
        double referenceValue = Convert.toDouble(Regex.replace(this.referenceValue.replace("%", ""), "[A-Za-z]", ""));
        double incertezaPadraoVazamentoInicial = 0;
        double incertezaPadraoVazamentoTempo = 0;
        int testeId = 0;
        // Each item of certificate.test is itself a Certificate, read here for parameterType,
        // referenceValue and uncertainty.
        List<Certificate> testes = certificate.test;

        for (int i = 0; i < testes.size(); i++) {

            // Maps the entry's parameter type to a test-type code, so the non-leak path only uses
            // entries whose code equals this test's type.
            testeId = FillTestTypeParameterType(testes.get(i).parameterType);

            // A leak test needs two contributions, one for the initial pressure from parameter
            // type 0 and one for the time from type 3; the other tests need one point near the
            // reference.
            if (testType == 2) { // Vazamento

                if (testes.get(i).parameterType == 0) { // Pressão

                    // An exact match takes the entry's uncertainty without halving, and it
                    // overwrites any value found earlier.
                    if (vazamento_PressaoInicial == testes.get(i).referenceValue) {
                        incertezaPadraoVazamentoInicial = testes.get(i).uncertainty;
                    } else if (vazamento_PressaoInicial < testes.get(i).referenceValue && i >= 1 && incertezaPontoSuperior == 0) {
                        if (testes.get(i).parameterType == testes.get(i - 1).parameterType && incertezaPadraoVazamentoInicial == 0 && incertezaMudancaParametro == 0) {
                            // Linear interpolation from the previous entry of the same type, done
                            // only while nothing is held yet: points 100 → 0.4 and 200 → 0.6 with
                            // pressure 150 give 0.5.
                            incertezaPadraoVazamentoInicial = ((vazamento_PressaoInicial - testes.get(i - 1).referenceValue) * ((testes.get(i).uncertainty - testes.get(i - 1).uncertainty) / (testes.get(i).referenceValue - testes.get(i - 1).referenceValue))) + testes.get(i - 1).uncertainty;
                        }
                    }

                    // At the first entry of a new parameter type after index 0, its uncertainty is
                    // remembered as a fallback; incerteza is always 0 on this path.
                    if (i > 0 && incerteza == 0 && incertezaPontoSuperior == 0 && testes.get(i).parameterType != testes.get(i - 1).parameterType) {
                        incertezaMudancaParametro = testes.get(i).uncertainty;
                    }

                    if (i < testes.size() - 1) {
                        // At the last entry before the type changes, a pressure with no value
                        // found takes the fallback from its block's first entry; a pressure beyond
                        // every listed point ends up here.
                        if (incertezaPadraoVazamentoInicial == 0 && incertezaPontoSuperior == 0 && testes.get(i).parameterType != testes.get(i + 1).parameterType) {
                            incertezaPadraoVazamentoInicial = incertezaMudancaParametro;
                            incertezaMudancaParametro = incertezaPadraoVazamentoInicial;
                        }
                    }

                } else if (testes.get(i).parameterType == 3) { // Tempo

                    // Same rules as the pressure block, applied to the time setting and entries of
                    // parameter type 3.
                    if (vazamento_Tempo == testes.get(i).referenceValue) {
                        incertezaPadraoVazamentoTempo = testes.get(i).uncertainty;
                    } else if (vazamento_Tempo < testes.get(i).referenceValue && i >= 1 && incertezaPontoSuperior == 0) {
                        if (testes.get(i).parameterType == testes.get(i - 1).parameterType && incertezaPadraoVazamentoTempo == 0 && incertezaMudancaParametro == 0) {
                            // Same interpolation written in the other order: points 5 → 0.1 and 15
                            // → 0.3 with time 10 give 0.2.
                            incertezaPadraoVazamentoTempo = testes.get(i - 1).uncertainty + ((vazamento_Tempo - testes.get(i - 1).referenceValue) * ((testes.get(i).uncertainty - testes.get(i - 1).uncertainty) / (testes.get(i).referenceValue - testes.get(i - 1).referenceValue)));
                        }
                    }

                    // Block-start fallback for time entries, kept in the same shared variable as
                    // the pressure fallback.
                    if (i > 0 && incerteza == 0 && incertezaPontoSuperior == 0 && testes.get(i).parameterType != testes.get(i - 1).parameterType) {
                        incertezaMudancaParametro = testes.get(i).uncertainty;
                    }

                    if (i < testes.size() - 1) {
                        if (incertezaPadraoVazamentoTempo == 0 && incertezaPontoSuperior == 0 && testes.get(i).parameterType != testes.get(i + 1).parameterType) {
                            incertezaPadraoVazamentoTempo = incertezaMudancaParametro;
                            incertezaMudancaParametro = incertezaPadraoVazamentoTempo;
                        }
                    }

                }

            } else {

                // Non-leak path: an exact match of the matching type gives half the entry's
                // uncertainty, so 0.8 becomes 0.4.
                if (referenceValue == testes.get(i).referenceValue && testeId == testType) {
                    incerteza = testes.get(i).uncertainty / 2;
                } else if (referenceValue < testes.get(i).referenceValue && i >= 1 && testeId == testType && incertezaPontoSuperior == 0 && incerteza == 0) {
                    if (testes.get(i).parameterType == testes.get(i - 1).parameterType) {
                        incertezaPontoSuperior = testes.get(i).uncertainty;
                        incertezaPontoInferior = testes.get(i - 1).uncertainty;
                        mediaValorReferenciaPontoSuperior = testes.get(i).referenceValue;
                        mediaValorReferenciaPontoInferior = testes.get(i - 1).referenceValue;
                    }
                }

                // Block-start fallback as in the leak branch, but only for entries whose mapped
                // type matches this test.
                if (i > 0 && incerteza == 0 && incertezaPontoSuperior == 0 && testes.get(i).parameterType != testes.get(i - 1).parameterType && testeId == testType) {
                    incertezaMudancaParametro = testes.get(i).uncertainty;
                }

                if (i < testes.size() - 1) {
                    // At the end of a block where no point was found, half the fallback is used,
                    // so 0.6 gives 0.3.
                    if (incerteza == 0 && incertezaMudancaParametro != 0 && incertezaPontoSuperior == 0 && testes.get(i).parameterType != testes.get(i + 1).parameterType && testeId == testType) {
                        incerteza = incertezaMudancaParametro / 2;
                    }
                }

            }

        }

        if (incerteza == 0 && testType != 2 && mediaValorReferenciaPontoSuperior != mediaValorReferenciaPontoInferior) {
            // Linear interpolation between the bracketing points, then halved. Example: 100 → 0.4,
            // 200 → 0.6 and reference 150 give 0.5 / 2 = 0.25. With no bracketing pair found, both
            // reference points are 0, this is skipped and the result stays 0.
            incerteza = (incertezaPontoInferior + ((referenceValue - mediaValorReferenciaPontoInferior) * ((incertezaPontoSuperior - incertezaPontoInferior) / (mediaValorReferenciaPontoSuperior - mediaValorReferenciaPontoInferior)))) / 2;
        } else if (incerteza == 0) {
            // For a leak test, the halves of the two contributions are added: pressure 0.4 and
            // time 0.2 give 0.3.
            incerteza = (incertezaPadraoVazamentoTempo / 2) + (incertezaPadraoVazamentoInicial / 2);
        }

        return incerteza;

    }

    /**
     * This maps certificate parameter types to test-type codes: 1 gives 2, the pressure table (0)
     * serves the manometer (0) and the hysteresis (1) tests, and every other value gives 0.
     */
    private int FillTestTypeParameterType(int typeParameter) {

        // For test types 0 and 1, a pressure entry maps back to the test's own type, so it passes
        // the testeId == testType checks; a time entry (type 3) maps to 0 and so also matches a
        // gauge test.
        switch (typeParameter) {

            case 0:
                return testType == 1 ? 1 : 0;

            case 1:
                return 2;

            default:
                return 0;

        }

    }

    /**
     * Validação estatística
     */
    public void ValidateStatistics() {

        // Resets to approved first, so each run judges only the current figures.
        status = 1;
        // The reference text is parsed here only as the base for percent limits.
        double referenceValue = Convert.toDouble(Regex.replace(this.referenceValue.replace("%", ""), "[A-Za-z]", ""));
        // Despite its name, this local holds the tendency, so the interval checked is tendency ±
        // expanded uncertainty; for example, 1 ± 0.5 spans 0.5 to 1.5.
        double mediaValorMedido = tendenciaValorMedido;
        double mediaValorMedidoMinusIncertezaExpandida = mediaValorMedido - incertezaExpandida;
        double mediaValorMedidoPlusIncertezaExpandida = mediaValorMedido + incertezaExpandida;

        // The negative side is compared against limiteInferior and the positive side against
        // limiteSuperior. Within each side, only the first matching branch runs.
        if (mediaValorMedidoMinusIncertezaExpandida < 0) { // Sinal de dentro

            if (unidadeLimites == 0) {
                // Percent mode scales the magnitude by the reference: tendency -1, uncertainty 0.5
                // and reference 100 give 1.5%, which fails when limiteInferior is below 1.5.
                if (limiteInferior < ((mediaValorMedidoMinusIncertezaExpandida * -1) * 100 / referenceValue)) {
                    status = 0;
                }
            } else {
                // Absolute mode compares the magnitude directly: a lower end of -1.5 fails against
                // limiteInferior 1.
                if (limiteInferior < (mediaValorMedidoMinusIncertezaExpandida * -1)) {
                    status = 0;
                }
            }

        } else if (mediaValorMedidoPlusIncertezaExpandida < 0) { // Sinal de fora

            if (unidadeLimites == 0) {
                if (limiteInferior < ((mediaValorMedidoPlusIncertezaExpandida * -1) * 100 / referenceValue)) {
                    status = 0;
                }
            } else {
                if (limiteInferior < (mediaValorMedidoPlusIncertezaExpandida * -1)) {
                    status = 0;
                }
            }

        }

        // Checked separately from the negative side, so an interval straddling zero is tested
        // against both limits: -0.2 to 0.8 checks 0.2 against limiteInferior and 0.8 against
        // limiteSuperior.
        if (mediaValorMedidoPlusIncertezaExpandida > 0) { // Sinal de dentro

            if (unidadeLimites == 0) {
                // Example: reference 100, tendency 1 and expanded uncertainty 0.5 give 1.5%, which
                // fails when limiteSuperior is below 1.5.
                if (limiteSuperior < ((mediaValorMedidoPlusIncertezaExpandida) * 100 / referenceValue)) {
                    status = 0;
                }
            } else {
                // Absolute example: an upper end of 1.5 fails when limiteSuperior is 1.
                if (limiteSuperior < mediaValorMedidoPlusIncertezaExpandida) {
                    status = 0;
                }
            }

        } else if (mediaValorMedidoMinusIncertezaExpandida > 0) { // Sinal de fora

            if (unidadeLimites == 0) {
                if (limiteInferior < ((mediaValorMedidoPlusIncertezaExpandida) * 100 / referenceValue)) {
                    status = 0;
                }
            } else {
                if (limiteInferior < mediaValorMedidoMinusIncertezaExpandida) {
                    status = 0;
                }
            }

        }

    }

}

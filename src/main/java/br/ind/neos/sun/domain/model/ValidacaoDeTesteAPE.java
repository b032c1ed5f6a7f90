/*
 * Checks one APE test result against its limits and builds the retry prompt used when it fails.
 * TestIsValid sends manometer tests (types 0 and 1) to value_TestIsValid and leak tests (type 2)
 * to a maximum-leak check; any other type is invalid. On a manometer failure the helper also
 * writes status 0 and a reason into the test, so validating changes the test object.
 * TestErrorMessage builds its text from the same fields and returns an empty string for unknown
 * types.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.ape.TesteAPE;
import br.ind.neos.sun.framework.Convert;

public class ValidacaoDeTesteAPE {

    TesteAPE teste;

    public ValidacaoDeTesteAPE(TesteAPE _teste) {
        teste = _teste;
    }

    public  boolean TestIsValid()
    {
        boolean isValid = true;

        int type = teste.testType;

        if( type == 0 || type == 1 ) // Manômetro
        {
            isValid = value_TestIsValid(teste.manometro_ReferenceValue, teste.measuredNumberValue);
        }
        else if( type == 2 ) // Teste de vazamento
        {
            // Passes when the measured leak is at or below the limit, for example 3 against a
            // limit of 4. Unlike the manometer path, it leaves status and description untouched.
            isValid = teste.measuredNumberValue <= teste.vazamento_Limite;
        }
        else
        {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Reference and measured values arrive as arguments, but the limits, unit mode and percent
     * error are read from the test itself, so percentualError must already be filled in.
     */
    private boolean value_TestIsValid(double referenceValue, double measuredValue)
    {
        boolean isValid = true;

        // Unit mode 0 compares the stored percent error with percent limits; any other mode checks
        // the measurement against absolute bands around the reference.
        if (teste.unidadeLimites == 0) // % do valor
        {
            // The side is chosen from the raw values, not from the sign of the error, and a
            // measurement equal to the reference counts as the upper side.
            if ((measuredValue) >= referenceValue)
            {
                // Example: with reference 100, measured 103 and percentualError 3, a
                // limiteSuperior of 5 passes, while 2 fails.
                if (teste.percentualError <= teste.limiteSuperior)
                    return true;
                // A failure marks the test with status 0 and a reason that names the exceeded
                // limit, which the caller can read afterwards.
                teste.status = 0;
                teste.statusDescription = "Valor maior que o limite superior (" + teste.limiteSuperior + "%).";
                isValid = false; // Valor maior que o limite superior.
            }
            else
            {
                // Below the reference the error is negated before comparing, so a stored -4 is
                // checked as 4 and passes against a limiteInferior of 5.
                if (teste.percentualError * -1 <= teste.limiteInferior)
                    return true;
                teste.status = 0;
                teste.statusDescription = "Valor menor que o limite inferior (" + teste.limiteInferior + "%).";
                isValid = false; // Valor menor que o limite inferior.
            }
        }
        else // Absoluto
        {
            if ((measuredValue) >= referenceValue)
            {
                // Example: reference 100 with limiteSuperior 2 accepts measured values up to 102;
                // 102.5 fails.
                if (measuredValue <= referenceValue + teste.limiteSuperior)
                    return true;
                teste.status = 0;
                teste.statusDescription = "Valor maior que o limite superior (" + teste.limiteSuperior + " abs).";
                isValid = false; // Valor maior que o limite superior.
            }
            else
            {
                // Example: reference 100 with limiteInferior 2 accepts measured values down to 98;
                // 97 fails.
                if (measuredValue >= referenceValue - teste.limiteInferior)
                    return true;
                teste.status = 0;
                teste.statusDescription = "Valor menor que o limite inferior (" + teste.limiteInferior + " abs).";
                isValid = false; // Valor menor que o limite inferior.
            }
        }

        return isValid;
    }

    /**
     * Formats the failure prompt from the test's fields without running the check again. Limits
     * are shown with descUnidadeLimites appended, and the percent error is shown as an absolute
     * value with two decimals. The prompt shows measuredValue, while the checks compare
     * measuredNumberValue.
     */
    public  String TestErrorMessage()
    {
        String message = "";
        int type = teste.testType;

        if( type == 0 || type == 1 ) // Manômetro
        {
            message = "A pressão medida pelo APE está fora dos limites esperados:\n\n"
                    + "Referência: " + teste.manometro_ReferenceValue + " mmHg\n"
                    + "Desvio máximo inferior: " + teste.limiteInferior + teste.descUnidadeLimites + "\n"
                    + "Desvio máximo superior: " + teste.limiteSuperior + teste.descUnidadeLimites + "\n"
                    + "\nValor medido: " + teste.measuredValue + "\n"
                    + "Erro percentual: " + Convert.toString(Math.abs(teste.percentualError),"0.00") + " %\n"
                    + "Erro absoluto: " + teste.absError + " mmHg\n"
                    + "\n"
                    + "Deseja refazer este teste?";
        }
        else if( type == 2 ) // Teste de vazamento
        {
            message = "O vazamento encontrado foi maior que o valor máximo especificado:\n\n"
                    + "Referência: " + teste.vazamento_Limite + " mmHg/min\n"
                    + "Valor medido: " + teste.measuredValue + "\n"
                    + "\n"
                    + "Deseja refazer este teste?";
        }

        return message;
    }

}

/*
 * Validates a TesteMDC flow reading against a fixed reference chosen by testType, and builds the
 * retry prompt when it fails. TestIsValid maps types 0 to 3 onto references 2.5, 5, 7.5 and 10. It
 * passes each one, with measuredNumberValue, to Value_TestIsValid, which applies the percentual or
 * absolute limits and writes status 0 and a statusDescription on failure. Types 4 to 6 always
 * pass, and any other type returns false without touching the test.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.mdc.TesteMDC;

public class ValidacaoDeTesteMDC {
    
    TesteMDC teste;
    
    public ValidacaoDeTesteMDC(TesteMDC teste) {
        this.teste = teste;
    }
    
    public boolean TestIsValid() {
        boolean result = false;
        
        switch (teste.testType) {
            case 0:
                result = Value_TestIsValid(2.5, teste.measuredNumberValue);
                break;
            case 1:
                result = Value_TestIsValid(5, teste.measuredNumberValue);
                break;
            case 2:
                result = Value_TestIsValid(7.5, teste.measuredNumberValue);
                break;
            case 3:
                result = Value_TestIsValid(10, teste.measuredNumberValue);
                break;
            // Cases 4 to 6 set true and fall through into the empty default, which leaves the
            // result unchanged.
            case 4:
            case 5:
            case 6:
                result = true; // Como os valores a serem medidos são informativos, sempre retorna verdadeiro 
            default:
        }
        return result;
    }

    /**
     * The reference comes from the caller, but the limits, unit mode and percentualError are read
     * from the test. In absolute mode with reference 5 and limiteSuperior 0.5, a reading of 5.6 is
     * rejected because 5.6 > 5.5, and the description names the limit 0.5 rather than the
     * boundary.
     */
    private boolean Value_TestIsValid(double referenceValue, double measuredValue) {
        
        // unidadeLimites == 0: limites percentuais; caso contrário, limites absolutos
        if (teste.unidadeLimites == 0) {
            if (measuredValue >= referenceValue) {
                if (teste.percentualError <= teste.limiteSuperior) {
                    return true;
                } else {
                    teste.status = 0;
                    teste.statusDescription = "Valor maior que o limite superior (" + teste.limiteSuperior + "%).";
                }
            } else {
                // Negating percentualError turns a below-reference error such as -4 into 4 before
                // comparing it with limiteInferior.
                if ((teste.percentualError * -1) <= teste.limiteInferior) {
                    return true;
                } else {
                    teste.status = 0;
                    teste.statusDescription = "Valor menor que o limite inferior (" + teste.limiteInferior + "%).";
                }
            }
        } else {
            if (measuredValue >= referenceValue) {
                if (measuredValue <= referenceValue + teste.limiteSuperior) {
                    return true;
                } else {
                    teste.status = 0;
                    teste.statusDescription = "Valor maior que o limite superior (" + teste.limiteSuperior + " abs).";
                }
            } else {
                if (measuredValue >= (referenceValue - teste.limiteInferior)) {
                    return true;
                } else {
                    teste.status = 0;
                    teste.statusDescription = "Valor menor que o limite inferior (" + teste.limiteInferior + " abs).";
                }
            }
        }
        
        return false;
    }

    public String TestErrorMessage() {
        String errorMsg = "";

        // Types 0 to 3 share one message and fall through into the empty default. The reading
        // printed is measuredValue, and each limit is concatenated with descUnidadeLimites without
        // a space.
        switch (teste.testType) {
            case 0:
            case 1:
            case 2:
            case 3:
                errorMsg = "O fluxo está fora dos limites esperados:\n\n"
                        + "Referência: " + (teste.testTypeDesc + " ") + "\nDesvio máximo inferior: " + (teste.limiteInferior + teste.descUnidadeLimites) + "\nDesvio máximo superior: " + (teste.limiteSuperior + teste.descUnidadeLimites) + "\n\nValor medido: " + (teste.measuredValue) + "\n"
                        + "Erro percentual: " + Convert.toString(Math.abs(teste.percentualError), "0.00") + " %"                       
                        + "\nErro absoluto: " + teste.absError + " \n\n"
                        + "Deseja refazer este teste?";                
            default:
        }
        return errorMsg;
    }
}

/*
 * Decides whether a test result held in a TesteJAUMP passes, and builds the Portuguese retry
 * prompt shown when it does not. TestIsValid first runs the test's Fill methods. It then compares
 * measuredValue1 with referenceValue1 against the lower and upper limits, either as percentages or
 * as absolute offsets, and on failure writes status 0 and a statusDescription back into the same
 * test object. SensibilityTestIsValid and RefratTestIsValid apply simple upper-bound checks. The
 * two TestErrorMessage overloads pick their text from tipoDeTeste and read the values already left
 * on the test.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.jaump.TesteJAUMP;

public class ValidacaoDeTesteJAUMP {

    /**
     * Test under validation; it is shared with the caller, which sees the status and
     * statusDescription that TestIsValid writes.
     */
    TesteJAUMP teste;

    public ValidacaoDeTesteJAUMP(TesteJAUMP teste) {
        this.teste = teste;
    }

    /**
     * Returns true only when measuredValue1 is non-zero and inside the allowed band. Every
     * out-of-band case sets status to 0 and a message naming the crossed limit, while a zero
     * reading returns false with status untouched.
     */
    public boolean TestIsValid() {

        // These calls run before any field is read, so the comparison below uses the values the
        // test holds after them; each call of TestIsValid runs them again.
        teste.FillDescUnidadeLimites();
        teste.FillDescription();
        teste.FillDescTipoTeste();
        teste.FillMeasuredValue();
        teste.FillReferenceValue();

        if (teste.measuredValue1 != 0) {
            // unidadeLimites == 0: limites percentuais; caso contrário, limites absolutos
            if (teste.unidadeLimites == 0) {
                // At or above the reference, the signed percentualError is held to limiteSuperior:
                // an error of 3 against a limiteSuperior of 2 fails, and the description reports
                // the upper limit.
                if (teste.measuredValue1 >= teste.referenceValue1) {
                    if (teste.percentualError <= teste.limiteSuperior) {
                        return true;
                    } else {
                        teste.status = 0;
                        teste.statusDescription = "Valor medido maior que o limite superior (" + teste.limiteSuperior + "%).";
                    }
                } else {
                    // Below the reference, the error is compared by magnitude, so an error of -1.5
                    // passes a limiteInferior of 2.
                    if (Math.abs(teste.percentualError) <= teste.limiteInferior) {
                        return true;
                    } else {
                        teste.status = 0;
                        teste.statusDescription = "Valor medido menor que o limite inferior (" + teste.limiteInferior + "%).";
                    }
                }
            } else {
                // Absolute mode accepts the closed band from referenceValue1 - limiteInferior to
                // referenceValue1 + limiteSuperior. With reference 70, lower 2 and upper 1, a
                // reading of 72 fails because 72 > 71, and the message shows the crossed boundary,
                // 71, rather than the limit itself.
                if (teste.measuredValue1 >= teste.referenceValue1) {
                    if (teste.measuredValue1 <= teste.referenceValue1 + teste.limiteSuperior) {
                        return true;
                    } else {
                        teste.status = 0;
                        teste.statusDescription = "Valor de energia maior que o limite superior (" + (teste.referenceValue1 + teste.limiteSuperior) + "U).";
                    }
                } else {
                    if (teste.measuredValue1 >= (teste.referenceValue1 - teste.limiteInferior)) {
                        return true;
                    } else {
                        teste.status = 0;
                        teste.statusDescription = "Valor de energia menor que o limite inferior (" + (teste.referenceValue1 - teste.limiteInferior) + "U).";
                    }
                }
            }
        }
        return false;
    }

    /**
     * Passes when measuredValue1 does not exceed referenceValue1, so equality passes; unlike
     * TestIsValid, it runs no Fill method and sets no status.
     */
    public boolean SensibilityTestIsValid() {
        boolean isValid = !(teste.measuredValue1 > teste.referenceValue1);
        return isValid;
    }

    /**
     * Returns 1 when the first measured value exceeds its reference, otherwise 2 when the second
     * does, otherwise 0. The first pair is checked first, so a result where both exceed reports 1.
     * The 1 and 2 match the type argument of TestErrorMessage(int), where 1 selects the first
     * pair.
     */
    public int RefratTestIsValid() {
        if (teste.measuredValue1 > teste.referenceValue1) {
            return 1;
        } else if (teste.measuredValue2 > teste.referenceValue2) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Builds the retry prompt for tipoDeTeste 0 to 3 from the values already on the test, each
     * formatted with the pattern "0.00"; any other type gives an empty string.
     */
    public String TestErrorMessage() {
        String errorMsg = "";
        // The limit unit stays "%" in percentual mode (unidadeLimites 0); otherwise each case
        // swaps in its own absolute unit.
        String un = "%";

        switch (teste.tipoDeTeste) {
            case 0:
                if (teste.unidadeLimites != 0) {
                    un = "PPM";
                }

                // The percentual error is printed as a magnitude, while absError is printed as
                // held on the test.
                errorMsg = "A frequência dos pulsos gerados pelo marca-passo está fora dos limites esperados:\n\n"
                        + "Referência: " + Convert.toString(teste.referenceValue1, "0.00") + " PPM\nDesvio máximo inferior: " + Convert.toString(teste.limiteInferior, "0.00") + " " + un + "\nDesvio máximo superior: " + Convert.toString(teste.limiteSuperior, "0.00") + " " + un + "\n\nValor medido: " + Convert.toString(teste.measuredValue1, "0.00") + "\n"
                        + "Erro percentual: " + Convert.toString(Math.abs(teste.percentualError), "0.00") + " %\nErro absoluto: " + Convert.toString(teste.absError, "0.00") + " PPM\n\n"
                        + "Deseja refazer este teste?";
                break;
            case 1:
                if (teste.unidadeLimites != 0) {
                    un = "mA";
                }

                errorMsg = "A amplitude dos pulsos gerados pelo marca-passo está fora dos limites esperados:\n\n"
                        + "Referência: " + Convert.toString(teste.referenceValue1, "0.00") + " mV\nDesvio máximo inferior: " + Convert.toString(teste.limiteInferior, "0.00") + " " + un + "\nDesvio máximo superior: " + Convert.toString(teste.limiteSuperior, "0.00") + " " + un + "\n\nValor medido: " + Convert.toString(teste.measuredValue1, "0.00") + "\n"
                        + "Erro percentual: " + Convert.toString(Math.abs(teste.percentualError), "0.00") + " %\nErro absoluto: " + Convert.toString(teste.absError, "0.00") + " mA\n\n"
                        + "Deseja refazer este teste?";
                break;
            case 2:
                if (teste.unidadeLimites != 0) {
                    un = "ms";
                }

                errorMsg = "A largura dos pulsos gerados pelo marca-passo está fora dos limites esperados:\n\n"
                        + "Referência: " + Convert.toString(teste.referenceValue1, "0.00") + " BrPM\nDesvio máximo inferior: " + Convert.toString(teste.limiteInferior, "0.00") + " " + un + "\nDesvio máximo superior: " + Convert.toString(teste.limiteSuperior, "0.00") + " " + un + "\n\nValor medido: " + Convert.toString(teste.measuredValue1, "0.00") + "\n"
                        + "Erro percentual: " + Convert.toString(Math.abs(teste.percentualError), "0.00") + " %\nErro absoluto: " + Convert.toString(teste.absError, "0.00") + " ms\n\n"
                        + "Deseja refazer este teste?";
                break;
            // The sensitivity message ignores unidadeLimites and prints only the limit and the
            // reading, matching the upper-bound check of SensibilityTestIsValid.
            case 3:
                errorMsg = "A sensibilidade encontrada possui valor maior que o limite máximo:\n\n"
                        + "Limite: " + Convert.toString(teste.referenceValue1, "0.00") + " mV\nValor medido: " + Convert.toString(teste.measuredValue1, "0.00") + " mV\n\n"
                        + "Deseja refazer este teste?";
                break;
            default:
                errorMsg = "";
        }
        return errorMsg;
    }

    /**
     * Covers only tipoDeTeste 4. Type 1 reports the first reference and measured pair and any
     * other type the second, both formatted with "0" so no decimals are shown.
     */
    public String TestErrorMessage(int type) {
        String errorMsg = "";

        switch (teste.tipoDeTeste) {
            case 4:
                if (type == 1) {
                    errorMsg = "O tempo de PRP encontrado possui valor maior que o limite máximo:\n\n"
                            + "Limite: " + Convert.toString(teste.referenceValue1, "0") + " ms\nValor medido: " + Convert.toString(teste.measuredValue1, "0") + " ms\n\n"
                            + "Deseja refazer este teste?";
                } else {
                    errorMsg = "O tempo de PRP encontrado possui valor maior que o limite máximo:\n\n"
                            + "Limite: " + Convert.toString(teste.referenceValue2, "0") + " ms\nValor medido: " + Convert.toString(teste.measuredValue2, "0") + " ms\n\n"
                            + "Deseja refazer este teste?";
                }
                break;
            default:
                errorMsg = "";
        }
        return errorMsg;
    }
}

/*
 * Decides whether one TesteASE passed by comparing the reading that matches its testType with
 * referenceValue, and builds a Portuguese message describing a failed test. TestIsValid sends each
 * test kind to its own check. Each check writes status, and sometimes statusDescription, back into
 * the shared teste, so callers get the verdict from both the return value and the object.
 * TestErrorMessage does not call TestIsValid; it only formats whatever readings teste currently
 * holds.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.ase.TesteASE;

public class ValidacaoDeTesteASE {

    /**
     * The test being judged. Every check reads it and writes into it, so the caller sees the
     * verdict on this same object.
     */
    TesteASE teste;

    public ValidacaoDeTesteASE(TesteASE teste){
        this.teste = teste;
    }

    public boolean TestIsValid(){
        // Type 4, and any value other than 0–3, 5 and 6, returns false without touching status.
        switch (this.teste.testType){
            // Resistência de aterramento
            case 0:
                return ResistanceIsValid();

            // Resistência de isolação
            case 1:
                return InsulationIsValid();

            // Correntes de fuga
            case 2:
            case 3:
                return LeakageIsValid();

            // Tensão da rede e corrente RMS
            case 5:
            case 6:
                return NetworkIsValid();
        }

        return false;
    }

    /**
     * Passes only when the earth resistance is strictly below the reference: with reference 0.1, a
     * reading of 0.08 passes and exactly 0.1 fails. Status is set to 1 on a pass and left as it
     * was otherwise, and statusDescription is not written here.
     */
    private boolean ResistanceIsValid() {
        boolean valido = false;

        if((double)this.teste.referenceValue > this.teste.protectiveEarthResistance){
            // 1 = aprovado
            this.teste.status = 1;
            valido = true;
        }

        return valido;
    }

    /**
     * The direction is the opposite of the earth check: passes only when the insulation resistance
     * is strictly above referenceValue, so equal values fail. Status is written only on a pass.
     */
    private boolean InsulationIsValid() {
        boolean valido = false;

        if(this.teste.referenceValue < this.teste.insulationResistance){
            this.teste.status = 1;
            valido = true;
        }

        return valido;
    }

    /**
     * Passes when the current is at or below referenceValue, so equality passes here, unlike the
     * two resistance checks.
     */
    private boolean LeakageIsValid() {
        boolean valido = false;

        if(this.teste.leakageCurrent <= this.teste.referenceValue){
            this.teste.status = 1;
            valido = true;
        }

        return valido;
    }

    /**
     * Unlike the three checks above, this writes status on both outcomes and, on failure, a
     * statusDescription naming the limit that was exceeded. The measured value only decides which
     * side applies; in percent mode the comparison itself uses percentualError.
     */
    private boolean NetworkIsValid(){
        boolean valido = false;
        double valorMedido;

        // Tipo 6 mede corrente RMS, os demais tensão RMS
        if (this.teste.testType == 6)
            valorMedido = this.teste.currentRMS;
        else
            valorMedido = this.teste.voltageRMS;

        // 0 = limites em percentual, senão em valor absoluto
        if(this.teste.unidadeLimites == 0){
            // At or above the reference the upper limit governs; below it, the lower one. In
            // percent mode percentualError is compared with the chosen limit as stored, e.g. 2.5
            // against limiteSuperior 3 passes.
            if (this.teste.referenceValue <= valorMedido){
                if (this.teste.percentualError <= this.teste.limiteSuperior){
                    this.teste.status = 1;
                    valido = true;
                }
                else{
                    // 0 = reprovado
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor maior que o limite superior (" + this.teste.limiteSuperior + "%).";
                }
            }
            else{
                if (this.teste.percentualError <= this.teste.limiteInferior){
                    this.teste.status = 1;
                    valido = true;
                }
                else{
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor menor que o limite inferior (" + this.teste.limiteInferior + "%).";
                }
            }
        }
        else{
            // Absolute mode builds a band around the reference. With reference 220 and
            // limiteSuperior 10, readings up to 230 are accepted, so 228 passes and 232 fails.
            // With limiteInferior 5 the floor is 215, so 214 fails.
            if(this.teste.referenceValue <= valorMedido){
                if (this.teste.referenceValue + this.teste.limiteSuperior >= valorMedido){
                    this.teste.status = 1;
                    valido = true;
                }
                else{
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor maior que o limite superior (" + this.teste.limiteSuperior + " abs).";
                }
            }
            else{
                if (this.teste.referenceValue - this.teste.limiteInferior <= valorMedido){
                    this.teste.status = 1;
                    valido = true;
                }
                else{
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor menor que o limite inferior (" + this.teste.limiteInferior + " abs).";
                }
            }
        }
        return valido;
    }

    /**
     * Returns an empty string for type 4 or any unlisted type. The percent error is shown unsigned
     * with two decimals and the absolute error with four.
     */
    public String TestErrorMessage(){
        String s = "";

        switch (this.teste.testType)	{
            case 5:
                s = "A tensão da rede medida está fora dos limites esperados:\n\n" +
                        "Referência: " + this.teste.referenceValue + " V\n" +
                        "Valor medido: " + this.teste.voltageRMS + " V\n" +
                        "Erro percentual: " + Convert.toString(Math.abs(this.teste.percentualError),"0.00") + " %\n" +
                        "Erro absoluto: " + Convert.toString(this.teste.absError,"0.0000") + " V\n\n" +
                        "Deseja refazer este teste?";
                break;

            case 6:
                s = "A corrente RMS de consumo do equipamento está fora dos limites esperados:\n\n" +
                        "Referência: " + this.teste.referenceValue + " A\n" +
                        "Valor medido: " + this.teste.currentRMS + " A\n" +
                        "Erro percentual: " + Convert.toString(Math.abs(this.teste.percentualError),"0.00") + " %\n" +
                        "Erro absoluto: " + Convert.toString(this.teste.absError,"0.0000") + " A\n\n" +
                        "Deseja refazer este teste?";
                break;

            // The message shows the insulation reading divided by ten, while InsulationIsValid
            // compares the undivided value with referenceValue.
            case 1:
                s = "A resistência de isolação medida está fora dos limites esperados:\n\n" +
                        "Limite: " + this.teste.referenceValue + " MΩ\n" +
                        "Valor medido: " + (this.teste.insulationResistance / 10.0) + " MΩ\n\n" +
                        "Deseja refazer este teste?";
                break;

            // Types 3 and 2 produce identical text.
            case 3:
                s = "A corrente de fuga medida está fora dos limites esperados:\n\n" +
                        "Limite: " + this.teste.referenceValue + " uA\n" +
                        "Valor medido: " + this.teste.leakageCurrent + " uA\n\n" +
                        "Deseja refazer este teste?";
                break;

            case 2:
                s = "A corrente de fuga medida está fora dos limites esperados:\n\n" +
                        "Limite: " + this.teste.referenceValue + " uA\n" +
                        "Valor medido: " + this.teste.leakageCurrent + " uA\n\n" +
                        "Deseja refazer este teste?";
                break;

            case 0:
                s = "A resistência de aterramento medida está maior que o limite esperado:\n\n" +
                        "Limite: " + this.teste.referenceValue + " Ω\n" +
                        "Valor medido: " + this.teste.protectiveEarthResistance + " Ω\n\n" +
                        "Deseja refazer este teste?";
                break;
        }
        return s;
    }
}

/*
 * Judges a ventilator test held in a TesteAVM against one to three reference channels, and builds
 * a Portuguese message for the first channel that failed. TestIsValid clears the three per-channel
 * flags, runs the object's Fill methods, then dispatches on testType. Manual types use one
 * channel. Types 2 and 3 check a main channel plus PEEP and oxygen. Type 4 checks a time against a
 * limit. The channel checks write status and statusDescription into the shared teste.
 * TestErrorMessage relies on the testIsValid flags left by the last TestIsValid run to choose
 * which channel to report.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.avm.TesteAVM;

public class ValidacaoDeTesteAVM {

    /**
     * Shared with the caller. Validation writes the flags, status and statusDescription directly
     * into it.
     */
    TesteAVM teste;

    public ValidacaoDeTesteAVM(TesteAVM teste){
        this.teste = teste;
    }

    /**
     * Returns true only on a pass. Every failing path except an unknown type sets status to 0. For
     * types 2 and 3, a failure also shows in which testIsValid flag is false.
     */
    public boolean TestIsValid(){
        boolean retorno = false;

        // Cleared on every run so TestErrorMessage never reads flags from an earlier test. Manual
        // and type 4 runs leave all three false.
        this.teste.testIsValid1 = false;
        this.teste.testIsValid2 = false;
        this.teste.testIsValid3 = false;

        // These run before the switch reads testType and before any check reads limits or
        // descriptions, so whatever they fill on teste is in place for the checks and for
        // TestErrorMessage.
        this.teste.FillTestType();
        this.teste.FillDescUnidadeMedidas();
        this.teste.FillDescUnidadeLimites();
        this.teste.FillParameterValue();
        this.teste.FillParameterTypeDesc();
        this.teste.FillTestTypeDesc();

        switch (this.teste.testType){
            // Testes manuais
            case 0:
            case 1:
                // Manual types compare the single ventilator value, measuredNumberValue, with
                // reference1 using the channel-1 limits.
                this.teste.FillLimites(this.teste);
                retorno = ManualVentiladorTestIsValid(this.teste.reference1, this.teste.measuredNumberValue);
                break;

            // Pressão inspiratória, PEEP e oxigênio
            case 3: {
                this.teste.FillLimites(this.teste);
                // All three checks run as separate statements with no short-circuit, so each flag
                // is set independently and TestErrorMessage can report the first failure.
                // statusDescription ends up holding the text of the last failing check: if
                // pressure and oxygen both fail, it holds the oxygen text.
                this.teste.testIsValid1 = NormPressureChannelIsValid();
                this.teste.testIsValid2 = NormPressurePeepIsValid();
                this.teste.testIsValid3 = NormOxygenIsValid();

                // Status is forced to 0 on any failure. When all three pass, this branch does not
                // set status.
                if (this.teste.testIsValid1 && this.teste.testIsValid2 && this.teste.testIsValid3)
                    retorno = true;
                else
                    // 0 = reprovado
                    this.teste.status = 0;
                break;
            }

            // Volume, PEEP e oxigênio
            case 2: {
                this.teste.FillLimites(this.teste);
                // Same pattern as type 3, with volume in place of inspiratory pressure as channel
                // 1. NormVolumeIsValid may set status to 1 before a later PEEP or oxygen failure
                // overwrites it with 0.
                this.teste.testIsValid1 = NormVolumeIsValid();
                this.teste.testIsValid2 = NormPressurePeepIsValid();
                this.teste.testIsValid3 = NormOxygenIsValid();

                if (this.teste.testIsValid1 && this.teste.testIsValid2 && this.teste.testIsValid3)
                    retorno = true;
                else
                    this.teste.status = 0;
                break;
            }

            // Tempo para o oxigênio atingir o valor alvo
            case 4:{
                // Sem valor medido, usa o tempo de FiO2
                if (this.teste.measuredNumberValue == 0)
                    this.teste.measuredNumberValue = this.teste.fio2Time;

                // Type 4 does not call FillLimites. A measuredNumberValue of 0 is treated as no
                // reading and replaced, in teste itself, by fio2Time before comparing. With
                // reference1 30 and fio2Time 25 the test passes; equality also passes.
                if (this.teste.measuredNumberValue <= this.teste.reference1)
                    retorno = true;
                else
                    this.teste.status = 0;
                break;
            }

            // Unknown types fail without writing status or statusDescription.
            default:
                retorno = false;
                break;
        }

        return retorno;
    }

    /**
     * Shared by both manual types. Returns true on a pass without writing status. Each failing
     * branch sets status 0 and a statusDescription naming the exceeded limit with its unit, % or
     * abs.
     */
    private boolean ManualVentiladorTestIsValid(double valorReferencia, double valorMedido) {
        // Verifica se é percentual ou diferença de valores
        if (this.teste.unidadeLimites1 == 0){
            // At or above the reference the upper limit applies. Below it, percentualError1 is
            // negated before comparing, so an error of -3 against limiteInferior1 5 passes (3 <=
            // 5) and -6 fails.
            if (valorMedido >= valorReferencia){
                if (this.teste.percentualError1 <= this.teste.limiteSuperior1)
                    return true;
                else{
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor maior que o limite superior (" + this.teste.limiteSuperior1 + "%).";
                }
            }
            else{
                if ((this.teste.percentualError1 * -1) <= this.teste.limiteInferior1)
                    return true;
                else{
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor menor que o limite inferior (" + this.teste.limiteInferior1 + "%).";
                }
            }
        }
        else{
            // Absolute mode, e.g. reference 500: with limiteSuperior1 50, values from 500 to 550
            // pass on the upper side; with limiteInferior1 30, anything from 470 up passes on the
            // lower side.
            if (valorMedido >= valorReferencia){
                if (valorMedido <= valorReferencia + this.teste.limiteSuperior1)
                    return true;
                else{
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor maior que o limite superior (" + this.teste.limiteSuperior1 + " abs).";
                }
            }
            else{
                if (valorMedido >= valorReferencia - this.teste.limiteInferior1)
                    return true;
                else{
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor menor que o limite inferior (" + this.teste.limiteInferior1 + " abs).";
                }
            }
        }

        return false;
    }

    /**
     * Unlike the other channel checks, this one sets status to 1 on a pass. In percentual mode the
     * lower side negates percentualError1 before comparing it, like the pressure and oxygen
     * checks.
     */
    private boolean NormVolumeIsValid() {
        boolean valido = false;

        // Verifica se é percentual ou diferença de valores
        if (this.teste.unidadeLimites1 == 0) {
            // The side is chosen by comparing reference1 with volume. A volume equal to the
            // reference takes the upper side.
            if (this.teste.reference1 <= this.teste.volume){
                if (this.teste.percentualError1 <= this.teste.limiteSuperior1){
                    // 1 = aprovado
                    this.teste.status = 1;
                    valido = true;
                } else {
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor maior que o limite superior (" + this.teste.limiteSuperior1 + "%).";
                }
            }
            else{
                if ((this.teste.percentualError1 * -1) <= this.teste.limiteInferior1){
                    this.teste.status = 1;
                    valido = true;
                } else {
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor menor que o limite inferior (" + this.teste.limiteInferior1 + "%).";
                }
            }
        }
        else{
            // Absolute band, inclusive at both ends: reference1 400 with limiteSuperior1 40 and
            // limiteInferior1 20 accepts volumes from 380 to 440.
            if (this.teste.reference1 <= this.teste.volume){
                if (this.teste.reference1 + this.teste.limiteSuperior1 >= this.teste.volume){
                    this.teste.status = 1;
                    valido = true;
                } else {
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor maior que o limite superior (" + this.teste.limiteSuperior1 + " abs).";
                }
            }
            else{
                if (this.teste.reference1 - this.teste.limiteInferior1 <= this.teste.volume){
                    this.teste.status = 1;
                    valido = true;
                } else {
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor menor que o limite inferior (" + this.teste.limiteInferior1 + " abs).";
                }
            }
        }
        return valido;
    }

    /**
     * Channel-2 check used by both types 2 and 3. It compares peepPressure with reference2 using
     * limiteSuperior2, limiteInferior2 and unidadeLimites2, and returns true on a pass without
     * writing status.
     */
    private boolean NormPressurePeepIsValid() {
        // Verifica se é percentual ou diferença de valores
        if (this.teste.unidadeLimites2 == 0){
            // A PEEP equal to reference2 takes the upper side.
            if (this.teste.peepPressure >= this.teste.reference2){
                if (this.teste.percentualError2 <= this.teste.limiteSuperior2)
                    return true;
                else{
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor maior que o limite superior (" + this.teste.limiteSuperior2 + "%).";
                }
            }
            else{
                if ((this.teste.percentualError2 * -1) <= this.teste.limiteInferior2)
                    return true;
                else{
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor menor que o limite inferior (" + this.teste.limiteInferior2 + "%).";
                }
            }
        }
        else{
            if (this.teste.peepPressure >= this.teste.reference2){
                if (this.teste.peepPressure <= this.teste.reference2 + this.teste.limiteSuperior2)
                    return true;
                else{
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor maior que o limite superior (" + this.teste.limiteSuperior2 + " abs).";
                }
            }
            else{
                // With reference2 5 and limiteInferior2 1, a PEEP down to 4 inclusive passes.
                if (this.teste.peepPressure >= this.teste.reference2 - this.teste.limiteInferior2)
                    return true;
                else{
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor menor que o limite inferior (" + this.teste.limiteInferior2 + " abs).";
                }
            }
        }
        return false;
    }

    /**
     * Channel-3 check with the same structure as the PEEP check, but reading oxygen against
     * reference3 with the channel-3 limits and unit flag.
     */
    private boolean NormOxygenIsValid() {
        // Verifica se é percentual ou diferença de valores
        if (this.teste.unidadeLimites3 == 0){
            if (this.teste.oxygen >= this.teste.reference3){
                if (this.teste.percentualError3 <= this.teste.limiteSuperior3)
                    return true;
                else{
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor maior que o limite superior (" + this.teste.limiteSuperior3 + "%).";
                }
            }
            else{
                if ((this.teste.percentualError3 * -1) <= this.teste.limiteInferior3)
                    return true;
                else{
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor menor que o limite inferior (" + this.teste.limiteInferior3 + "%).";
                }
            }
        }
        else{
            // With reference3 21 and limiteSuperior3 2, a reading of 23 passes and 23.5 fails with
            // the upper-limit message.
            if (this.teste.oxygen >= this.teste.reference3){
                if (this.teste.oxygen <= this.teste.reference3 + this.teste.limiteSuperior3)
                    return true;
                else{
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor maior que o limite superior (" + this.teste.limiteSuperior3 + " abs).";
                }
            }
            else{
                if (this.teste.oxygen >= this.teste.reference3 - this.teste.limiteInferior3)
                    return true;
                else{
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor menor que o limite inferior (" + this.teste.limiteInferior3 + " abs).";
                }
            }
        }
        return false;
    }

    /**
     * Channel-1 check for type 3. It compares inspPressure with reference1 using the same
     * channel-1 limit fields as the manual and volume checks.
     */
    private boolean NormPressureChannelIsValid() {
        // Verifica se é percentual ou diferença de valores
        if (this.teste.unidadeLimites1 == 0){
            if (this.teste.inspPressure >= this.teste.reference1){
                if (this.teste.percentualError1 <= this.teste.limiteSuperior1)
                    return true;
                else{
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor maior que o limite superior (" + this.teste.limiteSuperior1 + "%).";
                }
            }
            else{
                if ((this.teste.percentualError1 * -1) <= this.teste.limiteInferior1)
                    return true;
                else{
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor menor que o limite inferior (" + this.teste.limiteInferior1 + "%).";
                }
            }
        }
        else{
            if (this.teste.inspPressure >= this.teste.reference1){
                if (this.teste.inspPressure <= this.teste.reference1 + this.teste.limiteSuperior1)
                    return true;
                else{
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor maior que o limite superior (" + this.teste.limiteSuperior1 + " abs).";
                }
            }
            else{
                if (this.teste.inspPressure >= this.teste.reference1 - this.teste.limiteInferior1)
                    return true;
                else{
                    this.teste.status = 0;
                    this.teste.statusDescription = "Valor menor que o limite inferior (" + this.teste.limiteInferior1 + " abs).";
                }
            }
        }
        return false;
    }

    /**
     * Returns an empty string for unknown types, and for types 2 and 3 when all three flags are
     * true. For types 2 and 3 only the first false flag is reported, in the order pressure or
     * volume, then PEEP, then oxygen, so the text depends on the flags from the last TestIsValid
     * call.
     */
    public String TestErrorMessage(){
        String s = "";

        switch (this.teste.testType)	{
            case 0:
            case 1:
                // Manual types take the limit unit text from descUnidadeLimites, while types 2 and
                // 3 use the per-channel descUnidadeLimites1 to 3. The absolute error uses
                // descUnidadeMedida in every case.
                s = "O parâmetro de " + this.teste.parameterTypeDesc + " enviado pelo ventilador está fora dos limites esperados:\n\n" +
                        "Referência: " + this.teste.referenceValueDesc1 + "\n" +
                        "Desvio máximo inferior: " + this.teste.limiteInferior1 + this.teste.descUnidadeLimites + "\n" +
                        "Desvio máximo superior: " + this.teste.limiteSuperior1 + this.teste.descUnidadeLimites + "\n\n" +
                        "Valor medido: " + this.teste.measuredValueDesc1 + "\n" +
                        "Erro percentual: " + Convert.toString(Math.abs(this.teste.percentualError1),"0.00") + " %\n" +
                        "Erro absoluto: " + this.teste.absError1 + " " + this.teste.descUnidadeMedida + "\n\n" +
                        "Deseja refazer este teste?";
                break;

            case 3:
                // The percent error is shown unsigned with two decimals; the absolute error is
                // concatenated as stored.
                if (!this.teste.testIsValid1)
                    s = "O valor máximo da Pressão (Insp. + PEEP) enviado pelo ventilador está fora dos limites esperados:\n\n" +
                            "Referência: " + this.teste.referenceValueDesc1 + "\n" +
                            "Desvio máximo inferior: " + this.teste.limiteInferior1 + this.teste.descUnidadeLimites1 + "\n" +
                            "Desvio máximo superior: " + this.teste.limiteSuperior1 + this.teste.descUnidadeLimites1 + "\n\n" +
                            "Valor medido: " + this.teste.measuredValueDesc1 + "\n" +
                            "Erro percentual: " + Convert.toString(Math.abs(this.teste.percentualError1),"0.00") + " %\n" +
                            "Erro absoluto: " + this.teste.absError1 + " " + this.teste.descUnidadeMedida + "\n\n" +
                            "Deseja refazer este teste?";
                else if (!this.teste.testIsValid2)
                    s = "O valor máximo da Pressão PEEP enviado pelo ventilador está fora dos limites esperados:\n\n" +
                            "Referência: " + this.teste.referenceValueDesc2 + "\n" +
                            "Desvio máximo inferior: " + this.teste.limiteInferior2 + this.teste.descUnidadeLimites2 + "\n" +
                            "Desvio máximo superior: " + this.teste.limiteSuperior2 + this.teste.descUnidadeLimites2 + "\n\n" +
                            "Valor medido: " + this.teste.measuredValueDesc2 + "\n" +
                            "Erro percentual: " + Convert.toString(Math.abs(this.teste.percentualError2),"0.00") + " %\n" +
                            "Erro absoluto: " + this.teste.absError2 + " " + this.teste.descUnidadeMedida + "\n\n" +
                            "Deseja refazer este teste?";
                else if (!this.teste.testIsValid3)
                    s = "O valor máximo do Oxigênio enviado pelo ventilador está fora dos limites esperados:\n\n" +
                            "Referência: " + this.teste.referenceValueDesc3 + "\n" +
                            "Desvio máximo inferior: " + this.teste.limiteInferior3 + this.teste.descUnidadeLimites3 + "\n" +
                            "Desvio máximo superior: " + this.teste.limiteSuperior3 + this.teste.descUnidadeLimites3 + "\n\n" +
                            "Valor medido: " + this.teste.measuredValueDesc1 + "\n" +
                            "Erro percentual: " + Convert.toString(Math.abs(this.teste.percentualError3),"0.00") + " %\n" +
                            "Erro absoluto: " + this.teste.absError3 + " " + this.teste.descUnidadeMedida + "\n\n" +
                            "Deseja refazer este teste?";
                break;

            case 2:
                if (!this.teste.testIsValid1)
                    s = "O valor máximo do Volume enviado pelo ventilador está fora dos limites esperados:\n\n" +
                            "Referência: " + this.teste.referenceValueDesc1 + "\n" +
                            "Desvio máximo inferior: " + this.teste.limiteInferior1 + this.teste.descUnidadeLimites1 + "\n" +
                            "Desvio máximo superior: " + this.teste.limiteSuperior1 + this.teste.descUnidadeLimites1 + "\n\n" +
                            "Valor medido: " + this.teste.measuredValueDesc1 + "\n" +
                            "Erro percentual: " + Convert.toString(Math.abs(this.teste.percentualError1),"0.00") + " %\n" +
                            "Erro absoluto: " + this.teste.absError1 + " " + this.teste.descUnidadeMedida + "\n\n" +
                            "Deseja refazer este teste?";
                else if (!this.teste.testIsValid2)
                    s = "O valor máximo da Pressão PEEP enviado pelo ventilador está fora dos limites esperados:\n\n" +
                            "Referência: " + this.teste.referenceValueDesc2 + "\n" +
                            "Desvio máximo inferior: " + this.teste.limiteInferior2 + this.teste.descUnidadeLimites2 + "\n" +
                            "Desvio máximo superior: " + this.teste.limiteSuperior2 + this.teste.descUnidadeLimites2 + "\n\n" +
                            "Valor medido: " + this.teste.measuredValueDesc2 + "\n" +
                            "Erro percentual: " + Convert.toString(Math.abs(this.teste.percentualError2),"0.00") + " %\n" +
                            "Erro absoluto: " + this.teste.absError2 + " " + this.teste.descUnidadeMedida + "\n\n" +
                            "Deseja refazer este teste?";
                else if (!this.teste.testIsValid3)
                    s = "O valor máximo do Oxigênio enviado pelo ventilador está fora dos limites esperados:\n\n" +
                            "Referência: " + this.teste.referenceValueDesc3 + "\n" +
                            "Desvio máximo inferior: " + this.teste.limiteInferior3 + this.teste.descUnidadeLimites3 + "\n" +
                            "Desvio máximo superior: " + this.teste.limiteSuperior3 + this.teste.descUnidadeLimites3 + "\n\n" +
                            "Valor medido: " + this.teste.measuredValueDesc1 + "\n" +
                            "Erro percentual: " + Convert.toString(Math.abs(this.teste.percentualError3),"0.00") + " %\n" +
                            "Erro absoluto: " + this.teste.absError3 + " " + this.teste.descUnidadeMedida + "\n\n" +
                            "Deseja refazer este teste?";
                break;

            case 4:
                // Shows reference1 in seconds next to measuredValue, a different field from the
                // measuredNumberValue that TestIsValid compared.
                s = "O tempo para o oxigênio atingir o valor alvo foi maior que o tempo limite especificado:\n\n" +
                        "Referência: " + this.teste.reference1 + " s\n" +
                        "Valor medido: " + this.teste.measuredValue + "\n\n" +
                        "Deseja refazer este teste?";
                break;
        }
        return s;
    }
}

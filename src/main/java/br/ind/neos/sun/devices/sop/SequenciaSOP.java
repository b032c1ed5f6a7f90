/*
 * Holds the settings of one pulse-oximetry test step (test type, limits and the four stimulus
 * values) and derives display text from them. The full constructor stores the values and then
 * fills the descriptions, while the no-argument constructor leaves them unset until
 * fillDescription is called.
 */
package br.ind.neos.sun.devices.sop;

import br.ind.neos.sun.devices.Convert;

//---------------------------------------------------------------------------------------
// Modulo: Sequencia SOP
//---------------------------------------------------------------------------------------
public class SequenciaSOP {
    public SequenciaSOP() {
    }

    /**
     * Descriptions are derived only after every field is assigned, since they read tipoDeTeste,
     * unidadeLimites and the stimulus indexes.
     */
    public SequenciaSOP(int tipoDeTeste,
                        int spO2_Freq,
                        int spO2_NivelDePerfusao,
                        int spO2_CorLarguraDedo,
                        int spO2_Saturacao,
                        int limSup,
                        int limInf,
                        int unidadeLimites) {
        this.tipoDeTeste = tipoDeTeste;
        limiteSuperior = limSup;
        limiteInferior = limInf;
        this.unidadeLimites = unidadeLimites;

        this.spO2_NivelDePerfusao = spO2_NivelDePerfusao;
        this.spO2_CorLarguraDedo = spO2_CorLarguraDedo;
        this.spO2_Saturacao = spO2_Saturacao;
        this.spO2_Freq = spO2_Freq;
        fillDescription();
        FillDescUnidadeLimites();
    }

    public String descTipoDeTeste;

    public String descUnidadeLimites;

    public String value;

    public int tipoDeTeste;

    public int numero, id, repeticoes;

    public int limiteSuperior;

    public int limiteInferior;

    public int unidadeLimites;

    // # PARAMETROS

    public int spO2_CorLarguraDedo;

    public String spO2_Sensor;

    public char[] spoO2_Sensor_Vetor;

    public int spO2_NivelDePerfusao;

    public String spO2_NomeAmplitude;

    public int spO2_Amplitude;

    public int spO2_Saturacao;

    public String spO2_Transmissao;

    public int spO2_Freq;

    /**
     * Refreshes every derived field; call it again after changing a source field, since none of
     * them update on their own.
     */
    public void fillDescription() {
        FillDescTipoTeste();
        FillDescUnidadeLimites();

        spO2_Transmissao = SpO2_IndexToCorLarguraDedo();
        spO2_Amplitude = SpO2_IndexToNivelDePerfusao();
    }

    /**
     * Type 0 shows saturation with %, and type 1 shows frequency with BPM; any other type leaves
     * descTipoDeTeste and value as they were.
     */
    private void FillDescTipoTeste() {
        switch (tipoDeTeste) {
            case 0:
                descTipoDeTeste = "SpO2";
                value = Convert.toString(spO2_Saturacao) + " %";
                break;
            case 1:
                descTipoDeTeste = "Frequência";
                value = Convert.toString(spO2_Freq) + " BPM";
                break;
        }
    }


    /**
     * Unit 0 means limits in percent; unit 1 means absolute limits in the test's own unit.
     */
    private void FillDescUnidadeLimites() {
        switch (unidadeLimites) {
            case 0:
                descUnidadeLimites = "%";
                break;
            case 1:
                descUnidadeLimites = UnidadeLimitesValorAbsoluto();
                break;
        }
    }

    /**
     * Returns an empty string for an unknown test type.
     */
    private String UnidadeLimitesValorAbsoluto() {
        String tempUnidadeLimites = "";
        switch (tipoDeTeste) {
            case 0:
                tempUnidadeLimites = "%";
                break;
            case 1:
                tempUnidadeLimites = "BPM";
                break;
        }
        return tempUnidadeLimites;
    }

    /**
     * Indexes 0 to 2 map to thin, medium and thick; any other index gives an empty string.
     */
    public String SpO2_IndexToCorLarguraDedo() {
        String SpO2_CorLarguraDedo;
        switch (this.spO2_CorLarguraDedo) {
            case 0: {
                SpO2_CorLarguraDedo = "Fino";
                break;
            }
            case 1: {
                SpO2_CorLarguraDedo = "Médio";
                break;
            }
            case 2: {
                SpO2_CorLarguraDedo = "Grosso";
                break;
            }
            default: {
                SpO2_CorLarguraDedo = "";
                break;
            }
        }
        return SpO2_CorLarguraDedo;
    }

    /**
     * Converts the zero-based perfusion index to the one-based level, so index 2 gives 3.
     */
    public int SpO2_IndexToNivelDePerfusao() {
        int SpO2_NivelDePerfusao;
        SpO2_NivelDePerfusao = this.spO2_NivelDePerfusao + 1;
        return SpO2_NivelDePerfusao;
    }
}

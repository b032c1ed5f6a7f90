/*
 * Describes one MMD test step by type, limits and unit code. The five-argument constructor stores
 * these, fills the unit text, then puts the reference value into tensao, corrente or resistencia
 * according to the type. It also builds the display string value with that unit's symbol. The
 * no-argument constructor leaves every field at its default.
 */
package br.ind.neos.sun.devices.mmd;

import br.ind.neos.sun.devices.Convert;

public class SequenciaMMD {

    public int id;
    public int tipoDeTeste;
    public int unidadeLimites;

    public int corrente;
    public int tensao;
    public int resistencia;
    public String value;

    public double limiteSuperior;
    public double limiteInferior;

    public String descUnidadeLimites;
    public String descTipoDeTeste;

    public SequenciaMMD() 
    {
    }

    public SequenciaMMD (
        int tipoDeTeste, 
        int resistencia,
        double limiteSuperior,
        double limiteInferior,
        int unidadeLimites) 
    {
        this.tipoDeTeste = tipoDeTeste;

        this.limiteSuperior = limiteSuperior;
        this.limiteInferior = limiteInferior;
        this.unidadeLimites = unidadeLimites;

        // Must run after tipoDeTeste is assigned, because with unit code 1 the unit text is chosen
        // from the test type.
        FillDescription();

        // o segundo parâmetro é o valor de referência para o tipo de teste
        switch (tipoDeTeste)
        {
            // For example, type 1 with second argument 3 sets corrente to 3 and value to 3
            // followed by " A". A type outside 0 to 2 leaves descTipoDeTeste and value null and
            // stores the argument nowhere.
            case 0:
                descTipoDeTeste = "Tensão";
                tensao = resistencia;
                value = Convert.toString(tensao) + " V";
                break;

            case 1:
                descTipoDeTeste = "Corrente";
                corrente = resistencia;
                value = Convert.toString(corrente) + " A";
                break;

            case 2:
                descTipoDeTeste = "Resistência";
                this.resistencia = resistencia;
                value = Convert.toString(this.resistencia) + " Ω";
                break;
        }
    }

    private void FillDescription() {
        FillDescUnidadeLimites();
    }

    private void FillDescUnidadeLimites() {
        switch (unidadeLimites ) 
        {
            case 0:
                descUnidadeLimites = "%";
                break;
            case 1:
                descUnidadeLimites = UnidadeLimitesValorAbsoluto();
                break;
        }
    }

    /**
     * Gives the unit symbol matching the test type, or an empty string for an unknown type.
     */
    private String UnidadeLimitesValorAbsoluto()
    {
        String result = "";
        switch (tipoDeTeste) 
        {
            case 0:
                result = "V";
                break;
            case 1:
                result = "A";
                break;
            case 2:
                result = "Ω";
                break;
        }

        return result;
    }

}

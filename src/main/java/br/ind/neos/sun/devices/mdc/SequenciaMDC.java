/*
 * Holds one MDC test step's settings as public fields and turns its numeric codes into display
 * text. fillDescription must be called after tipoDeTeste, unidadeLimites and tipoDeTermistor are
 * set, because the constructor does not call it. getReferenceValue and
 * getReferenceValueDescription give the nominal value for test types 0 to 3, and EnsaioMDC copies
 * both into each result.
 */
package br.ind.neos.sun.devices.mdc;

import br.ind.neos.sun.devices.Convert;

public class SequenciaMDC  {
    
    public int id;
    public int numero;
    public int tipoDeTeste;
    public int repeticoes;

    public int limiteSuperior;
    public int limiteInferior;
    public int unidadeLimites;
    public String descUnidadeLimites;

    public int temperaturaCorporal;
    public int temperaturaDoInjetavel;
    public int tipoDeTermistor;

    public String descTipoDeTeste;
    public String descTipoDeTermistor;

    public SequenciaMDC() {
    }
    
    public void fillDescription() {
        FillDescTipoTeste();
        FillDescUnidadeLimites();
        FillDescTipoDeTermistor();
    }

    /**
     * Codes 0 to 6 map to text; any other code leaves descTipoDeTeste unchanged, which is null if
     * it was never filled.
     */
    private void FillDescTipoTeste() {
        switch (tipoDeTeste) 
        {
            case 0:
                descTipoDeTeste =  "2.5 L/min";
                break;
            case 1:
                descTipoDeTeste =  "5.0 L/min";
                break;
            case 2:
                descTipoDeTeste =  "7.5 L/min";
                break;
            case 3:
                descTipoDeTeste =  "10.0 L/min";
                break;
            case 4:
                descTipoDeTeste =  "Interrupção";
                break;
            case 5:
                descTipoDeTeste =  "LR SHUNT";
                break;
            case 6:
                descTipoDeTeste =  "Pulso - Calibracao";
                break;
        }
    }

    /**
     * Only codes 0 and 1 are known; any other code keeps the previous text.
     */
    private void FillDescUnidadeLimites() {
        switch (unidadeLimites ) 
        {
            case 0:
                descUnidadeLimites = "%";
                break;
            case 1:
                descUnidadeLimites = "L/min";
                break;
        }
    }

    /**
     * Only codes 0 and 1 are known; any other code keeps the previous text.
     */
    private void FillDescTipoDeTermistor() {
        switch (tipoDeTermistor ) 
        {
            case 0:
                descTipoDeTermistor = "YSI 400";
                break;
            case 1:
                descTipoDeTermistor = "Ajustável";
                break;
        }
    }

    /**
     * Only types 0 to 3 have a reference, so tipoDeTeste 2 gives 7.5. Types 4, 5, 6 and any
     * unknown code yield 0.
     */
    public double getReferenceValue()
    {
        double result = 0;
        switch (tipoDeTeste) 
        {
            case 0:
                result = 2.5;
                break;
            case 1:
                result = 5.0;
                break;
            case 2:
                result = 7.5;
                break;
            case 3:
                result = 10.0;
                break;
        }
        return result;
    }

    /**
     * Mirrors getReferenceValue as text formatted with pattern "0.0"; types without a reference
     * give an empty string.
     */
    public String getReferenceValueDescription()
    {
        String result = "";
        switch (tipoDeTeste) 
        {
            case 0:
                result = Convert.toString(2.5, "0.0");
                break;
            case 1:
                result = Convert.toString(5.0, "0.0");
                break;
            case 2:
                result = Convert.toString(7.5, "0.0");
                break;
            case 3:
                result = Convert.toString(10.0, "0.0");
                break;
        }
        return result;
    }
}

/*
 * Bundles nine measured values, three reference values and the ambient extremes for one test. The
 * two lists are copied into fixed-size arrays during construction.
 */
package br.ind.neos.sun.devices.tin;

import java.util.List;

public class TesteTINNM {
    public Double[] ValorMedido = new Double[9];
    public Double[] ValorReferencia = new Double[3];
    public Double TemperaturaME,TemperaturaAmbienteMax,TemperaturaAmbienteMin,
            FluxoME,FluxoAmbienteMax,UmidadeME;
    public boolean Estabilidade;

    public TesteTINNM(List<Double> valoresMedidos,List<Double> valoresReferencia,
                      Double temperaturaME,Double temperaturaAmbienteMax, Double temperaturaAmbienteMin,
                      Double fluxoME,Double fluxoAmbienteMax, Double umidadeME, boolean estabilidade){
        TemperaturaME = temperaturaME;TemperaturaAmbienteMax = temperaturaAmbienteMax;
        TemperaturaAmbienteMin = temperaturaAmbienteMin;FluxoME = fluxoME;
        FluxoAmbienteMax = fluxoAmbienteMax;UmidadeME = umidadeME;
        Estabilidade = estabilidade;FillMeaRefValues(valoresMedidos, valoresReferencia);
    }

    private void FillMeaRefValues(List<Double> valoresMedidos,List<Double> valoresReferencia)
    {
        // The lists must hold at least nine and three elements. Shorter ones make List.get throw
        // IndexOutOfBoundsException, and extra elements are ignored. Null elements are copied as
        // null.
        for(int i = 0;i < 9;i++){
            ValorMedido[i] = valoresMedidos.get(i);
            if(i < 3){
                ValorReferencia[i] = valoresReferencia.get(i);
            }
        }
    }
}

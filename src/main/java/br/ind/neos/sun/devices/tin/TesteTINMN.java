/*
 * Holds one measurement result: per-channel readings, a measured value with its reference and
 * upper and lower limits, and the parameter code that selects the labels. FillTestTypeDesc maps
 * TipoParametro (0 to 17) to a Portuguese parameter name. FillDescUnidadeLimites picks the limit
 * unit text from TipoParametro and UnidadeLimites. Only the six-argument constructor runs both,
 * through FillDescription; the other two fill the parameter name alone.
 */
package br.ind.neos.sun.devices.tin;

public class TesteTINMN {
    /**
     * The readings are stored as passed in. ValorMedido, ValorReferencia and the two limits are
     * set only by the first two constructors.
     */
    public double TemperaturaM,TemperaturaA,TemperaturaB,TemperaturaC,TemperaturaD,TemperaturaP,
            TemperaturaME,FluxoM,FluxoA,FluxoB,FluxoC,FluxoD,FluxoME,OxigenioM,UmidadeM,UmidadeME,
            PressaoSonoraM,PressaoSonoraME,ValorMedido,ValorReferencia,LimiteSuperior,LimiteInferior;
    /**
     * UnidadeLimites 0 selects the physical unit. Any other value gives percent for airflow and
     * sound, and leaves temperatures with no unit text.
     */
    public int UnidadeLimites,TipoParametro;
    public String DescUnidadeLimite,DescTipoParametro;

    public TesteTINMN(double temperaturaM,double temperaturaA,double temperaturaB,
                      double temperaturaC,double temperaturaD,double temperaturaP,
                      double temperaturaME,double fluxoM,double fluxoA,double fluxoB,
                      double fluxoC,double fluxoD,double fluxoME,double oxigenioM,
                      double umidadeM,double umidadeME,double pressaoSonoraM,
                      double pressaoSonoraME, double valorReferencia, double limiteSuperior,
                      double limiteInferior, int unidadeLimites,int tipoParametro,double valorMedido){

        TemperaturaM = temperaturaM;TemperaturaA = temperaturaA;TemperaturaB = temperaturaB;
        TemperaturaC = temperaturaC;TemperaturaD = temperaturaD;TemperaturaP = temperaturaP;
        TemperaturaME = temperaturaME;FluxoM = fluxoM;FluxoA = fluxoA;FluxoB = fluxoB;
        FluxoC = fluxoC;FluxoD = fluxoD;FluxoME = fluxoME;
        OxigenioM = oxigenioM;UmidadeM = umidadeM;UmidadeME = umidadeME;
        PressaoSonoraM = pressaoSonoraM;PressaoSonoraME = pressaoSonoraME;ValorMedido = valorMedido;
        ValorReferencia = valorReferencia;LimiteSuperior = limiteSuperior;LimiteInferior = limiteInferior;
        // Only the parameter name is filled here, so DescUnidadeLimite stays null even when the
        // unit code is valid.
        UnidadeLimites = unidadeLimites;TipoParametro = tipoParametro; FillTestTypeDesc();
    }

    public TesteTINMN(int tipoParametro, double valorMedido,
                      double valorReferencia, double limiteSuperior,
                      double limiteInferior, int unidadeLimites)
    {
        this.TipoParametro = tipoParametro;
        this.ValorMedido = valorMedido;
        this.ValorReferencia = valorReferencia;
        this.LimiteSuperior = limiteSuperior;
        this.LimiteInferior = limiteInferior;
        this.UnidadeLimites = unidadeLimites;
        FillDescription();
    }

    public TesteTINMN(double temperaturaM,double temperaturaA,double temperaturaB,
                      double temperaturaC,double temperaturaD,double temperaturaP,
                      double temperaturaME,double fluxoM,double fluxoA,double fluxoB,
                      double fluxoC,double fluxoD,double fluxoME,double oxigenioM,
                      double umidadeM,double umidadeME,double pressaoSonoraM,
                      double pressaoSonoraME){
        TemperaturaM = temperaturaM;TemperaturaA = temperaturaA;TemperaturaB = temperaturaB;
        TemperaturaC = temperaturaC;TemperaturaD = temperaturaD;TemperaturaP = temperaturaP;
        TemperaturaME = temperaturaME;FluxoM = fluxoM;FluxoA = fluxoA;FluxoB = fluxoB;
        FluxoC = fluxoC;FluxoD = fluxoD;FluxoME = fluxoME;
        OxigenioM = oxigenioM;UmidadeM = umidadeM;UmidadeME = umidadeME;
        // This constructor never assigns TipoParametro, so it stays 0 and DescTipoParametro
        // becomes "Temperatura Central" whatever readings are passed.
        PressaoSonoraM = pressaoSonoraM;PressaoSonoraME = pressaoSonoraME;FillTestTypeDesc();
    }

    /**
     * The order of the two calls does not matter: each reads only TipoParametro, plus
     * UnidadeLimites for the second, and each writes a different field.
     */
    public void FillDescription(){
        FillTestTypeDesc();
        FillDescUnidadeLimites();
    }

    /**
     * A code outside 0 to 17 hits the empty default and leaves DescTipoParametro unchanged.
     */
    private void FillTestTypeDesc(){
        switch(TipoParametro){
            case 0:
                DescTipoParametro = "Temperatura Central";
                break;
            case 1:
                DescTipoParametro = "Temperatura A";
                break;
            case 2:
                DescTipoParametro = "Temperatura B";
                break;
            case 3:
                DescTipoParametro = "Temperatura C";
                break;
            case 4:
                DescTipoParametro = "Temperatura D";
                break;
            case 5:
                DescTipoParametro = "Temperatura da Pele";
                break;
            case 6:
                DescTipoParametro = "Temperatura Ambiente";
                break;
            case 7:
                DescTipoParametro = "Velocidade do Ar Central";
                break;
            case 8:
                DescTipoParametro = "Velocidade do Ar A";
                break;
            case 9:
                DescTipoParametro = "Velocidade do Ar B";
                break;
            case 10:
                DescTipoParametro = "Velocidade do Ar C";
                break;
            case 11:
                DescTipoParametro = "Velocidade do Ar D";
                break;
            case 12:
                DescTipoParametro = "Velocidade do Ar Externa";
                break;
            case 13:
                DescTipoParametro = "Pressão Sonora Interna";
                break;
            case 14:
                DescTipoParametro = "Pressão Sonora Externa";
                break;
            case 15:
                DescTipoParametro = "Umidade Interna";
                break;
            case 16:
                DescTipoParametro = "Umidade Ambiente";
                break;
            case 17:
                DescTipoParametro = "Oxigênio";
                break;
            default:
        }
    }

    /**
     * Example: TipoParametro 9 gives "%" with UnidadeLimites 1 and "m/s" with 0. TipoParametro 2
     * with UnidadeLimites 1 sets nothing. A code outside 0 to 17 leaves the field unchanged.
     */
    private void FillDescUnidadeLimites(){
        switch(TipoParametro)
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 0:
                // Temperature codes get the ºC text only for unit 0; any other unit leaves the
                // field unset.
                if(UnidadeLimites ==0)
                {
                    DescUnidadeLimite = "\u00baC";
                }
                break;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 7:
                if(UnidadeLimites == 0){
                    DescUnidadeLimite = "m/s";
                }else{
                    DescUnidadeLimite = "%";
                }
                break;
            case 14:
            case 13:
                if(UnidadeLimites == 0){
                    DescUnidadeLimite = "dB";
                }else
                {
                    DescUnidadeLimite = "%";
                }
                break;
            // Humidity and oxygen codes use percent whatever UnidadeLimites holds.
            case 17:
            case 15:
            case 16:
                DescUnidadeLimite = "%";
                break;
            default:
        }
    }
}

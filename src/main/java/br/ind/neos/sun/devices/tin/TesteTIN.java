/*
 * Holds one test record or test-session summary and turns its numeric codes into Portuguese
 * labels. Most constructors store the codes and then call FillDescription. That maps TipoTeste to
 * DescTipoTeste and, only when TipoTeste is 0, maps TipoParametro to DescTipoParametro. The value
 * -400 in TipoParametro leaves the parameter label unset. The four-argument constructor skips
 * labelling altogether and carries a test count instead.
 */
package br.ind.neos.sun.devices.tin;

public class TesteTIN {
    public int Id;
    public int NumeroEnsaio;
    public int NumeroTeste;
    public int QuantidadeTeste;
    public String DataHora;
    public String DescEnsaio;
    /**
     * No constructor assigns Status, so it stays 0 unless it is set directly.
     */
    public int Status;
    public int TipoTeste;
    public String DescTipoTeste;
    public int TipoParametro;
    public String DescTipoParametro;
    /**
     * Stored as given; the labelling methods never read it.
     */
    public Object TipoTesteTIN;

    /**
     * The argument order here is tipoTeste, tipoParametro, dataHora. The next constructor also
     * takes descEnsaio and puts dataHora before tipoParametro, so the overloads are told apart
     * only by their parameter types.
     */
    public TesteTIN(int id, int numeroTeste,int numeroEnsaio,int tipoTeste, int tipoParametro, String dataHora, Object tipoTesteTIN ){
        this.Id = id;
        this.NumeroTeste = numeroTeste;
        this.NumeroEnsaio = numeroEnsaio;
        this.TipoTeste = tipoTeste;
        this.DataHora = dataHora;
        this.TipoParametro = tipoParametro;
        this.TipoTesteTIN = tipoTesteTIN;
        FillDescription();
    }

    public TesteTIN(int id, int numeroTeste,int numeroEnsaio,String descEnsaio,int tipoTeste, String dataHora, int tipoParametro, Object tipoTesteTIN){
        this.Id = id;
        this.NumeroTeste = numeroTeste;
        this.NumeroEnsaio = numeroEnsaio;
        this.DescEnsaio = descEnsaio;
        this.TipoTeste = tipoTeste;
        this.DataHora = dataHora;
        this.TipoParametro = tipoParametro;
        this.TipoTesteTIN = tipoTesteTIN;
        FillDescription();
    }

    public TesteTIN(int id, int numeroTeste,int numeroEnsaio,String descEnsaio,int tipoTeste,String descTipoTeste, String dataHora, Object tipoTesteTIN){
        this.Id = id;
        this.NumeroTeste = numeroTeste;
        this.NumeroEnsaio = numeroEnsaio;
        this.DescEnsaio = descEnsaio;
        this.TipoTeste = tipoTeste;
        this.DataHora = dataHora;
        // -400 keeps the parameter label unset even when TipoTeste is 0.
        this.TipoParametro = -400;
        // FillDescription overwrites this for any TipoTeste from 0 to 15, so the passed text
        // survives only for other codes. For example, TipoTeste 20 keeps it, while TipoTeste 3
        // replaces it with "Alarme Interno".
        this.DescTipoTeste = descTipoTeste;
        this.TipoTesteTIN = tipoTesteTIN;
        FillDescription();
    }

    /**
     * Builds a session summary. Id, NumeroTeste, TipoTeste and TipoParametro stay 0, and no
     * labelling runs, so both description fields stay null.
     */
    public TesteTIN(int numeroEnsaio, String descEnsaio, String dataHora, int quantidadeTeste){
        this.NumeroEnsaio = numeroEnsaio;
        this.DescEnsaio = descEnsaio;
        this.DataHora = dataHora;
        this.QuantidadeTeste = quantidadeTeste;
    }

    public TesteTIN(int numeroEnsaio, String descEnsaio, String dataHora, int numeroTeste,int tipoTeste, Object tipoTesteTIN){
        this.NumeroEnsaio = numeroEnsaio;
        this.DescEnsaio = descEnsaio;
        this.DataHora = dataHora;
        this.NumeroTeste = numeroTeste;
        this.TipoTeste = tipoTeste;
        this.TipoTesteTIN = tipoTesteTIN;
        // Setting -400 before FillDescription means TipoTeste 0 gets "Manual" but no parameter
        // label.
        this.TipoParametro = -400;
        FillDescription();
    }

    /**
     * Labels are not updated when the public code fields change, so call this again after changing
     * TipoTeste or TipoParametro.
     */
    public void FillDescription(){
        FillTestTypeDesc();
    }

    /**
     * An unknown TipoTeste falls to the empty default and leaves DescTipoTeste as it was, which is
     * null unless a constructor set it.
     */
    public void FillTestTypeDesc()
    {
        switch(TipoTeste)
        {
            case 0:
                DescTipoTeste = "Manual";
                // -400 marks tests without a parameter type
                if(TipoParametro > -400) {
                    // Codes 0 to 17 match the table in TesteTINMN. A value above -400 outside that
                    // range, such as -1 or 18, leaves DescTipoParametro unchanged. Example:
                    // TipoTeste 0 with TipoParametro 5 gives "Manual" and "Temperatura da Pele".
                    switch (TipoParametro) {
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
                    }
                }
                break;
            // Types other than 0 set only DescTipoTeste, so TipoTeste 4 with TipoParametro 3
            // yields no parameter label.
            case 1:
                DescTipoTeste = "Ruído Interno";
                break;
            case 2:
                DescTipoTeste = "Alarme Externo";
                break;
            case 3:
                DescTipoTeste = "Alarme Interno";
                break;
            case 4:
                DescTipoTeste = "Estabilidade Temperatura";
                break;
            case 5:
                DescTipoTeste = "Uniformidade Temperatura";
                break;
            case 6:
                DescTipoTeste = "Exatidão Sensor Pele";
                break;
            case 7:
                DescTipoTeste = "Exatidão Pele Controle";
                break;
            case 8:
                DescTipoTeste = "Exatidão Indicação Temperatura";
                break;
            case 9:
                DescTipoTeste = "Exatidão Controle Temperatura";
                break;
            case 10:
                DescTipoTeste = "Tempo de Aquecimento";
                break;
            case 11:
                DescTipoTeste = "Overshoot de Temperatura";
                break;
            case 12:
                DescTipoTeste = "Exatidão Indicação Umidade";
                break;
            case 13:
                DescTipoTeste = "Controle de Oxigênio";
                break;
            case 14:
                DescTipoTeste = "Velocidade do Ar";
                break;
            case 15:
                DescTipoTeste = "Condições Ambientais";
                break;
            default:
        }
    }
}

package br.ind.neos.sun.devices.ape;

/**
 * Parameters of one APE test, with display texts derived from the type and units.
 */
public class SequenciaAPE {

    public int numero;
    public int currentExecutionIndex;
    public int id;

    //TYPE
    public int tipoDeTeste;
    public String descTipoDeTeste;

    //HIGH
    public int limiteSuperior;

    //LOW
    public int limiteInferior;

    //UNITY (TYPE)
    public int unidadeLimites;
    public String descUnidadeLimites;

    //LEAKAGE
    public int vazamento_PressaoInicial;
    public int vazamentoTempo;
    public double vazamento;

    //PRESSURE
    public int manometro_Pressao;

    //VALUE
    public String value;
    /**
     * Not set by either constructor.
     */
    public int repeticoes;

    /**
     * Cria uma sequência vazia
     */
    public SequenciaAPE() {
    }

    /**
     * Cria um objeto representando o ensaio de pressão manométrica
     * @param tipoTeste - tipo do teste, deve ser 0
     * @param _manometro_Pressao - a pressão obtida
     * @param _highLimit - o maior limite para o ensaio
     * @param _lowLimit - o menor limite para o ensaio
     * @param _units - as unidades do limite
     */
    public SequenciaAPE(int tipoTeste, int _manometro_Pressao, int _highLimit, int _lowLimit, int _units) {
        // Any type other than 0 leaves every field at its default, including a null description
        // and value.
        if (tipoTeste == 0)
            this.ConfigSequenciaAPEManometro(tipoTeste, _manometro_Pressao, _highLimit, _lowLimit, _units);
    }

    /**
     * Cria o ensaio de taxa de vazamento
     * @param _type - o tipo de teste, no caso, deve ser 2
     * @param _LeakagePressure - a pressão para execução do ensaio
     * @param _LeakageTime - o tempo máximo para execução do ensaio
     * @param _LeakageRate - a taxa de vazamento obtida
     */
    public SequenciaAPE(int _type, int _LeakagePressure, int _LeakageTime, double _LeakageRate) {
        this.tipoDeTeste = _type;
        this.limiteSuperior = 0;
        this.limiteInferior = 0;
        this.unidadeLimites = 1;
        // Descriptions are computed before the leak fields are set, so value is recomputed below
        // with the real rate.
        this.fillDescription();
        this.vazamento_PressaoInicial = _LeakagePressure;
        this.vazamentoTempo = _LeakageTime;
        this.vazamento = _LeakageRate;
        this.descTipoDeTeste = "Vazamento";
        this.value = this.vazamento + " mmHg/min (" + this.vazamento_PressaoInicial + " mmHg)";
        this.manometro_Pressao = 0;
    }

    private void ConfigSequenciaAPEManometro(int tipoTeste, int _ManometroPressao, int _Psuperior,
            int _Pinferior, int _unidade) {
        /*
         * Limites
         * 0 -> ValorPercental
         * 1 -> ValorAbsoluto
         */
        this.tipoDeTeste = tipoTeste;
        this.limiteSuperior = _Psuperior;
        this.limiteInferior = _Pinferior;
        this.unidadeLimites = _unidade;
        // Called before the pressure is stored, so value is overwritten at the end of this method.
        this.fillDescription();
        this.vazamento_PressaoInicial = 0;
        this.vazamentoTempo = 0;
        this.vazamento = 0;
        this.manometro_Pressao = _ManometroPressao;
        this.descTipoDeTeste = "Manômetro";
        this.value = this.manometro_Pressao + " mmHg";
    }

    /**
     * Call again after changing type, units or readings; fields are updated in place and not
     * cleared.
     */
    public void fillDescription() {
        this.FillDescUnidadeLimites();
        this.FillTestTypeDesc();
        this.FillReferenceValue();
    }

    /**
     * Types other than 0 and 2 leave value unchanged.
     */
    private void FillReferenceValue() {
        switch (this.tipoDeTeste) {
            case 0x00:
                this.value = this.manometro_Pressao + " mmHg";
                break;
            case 2:
                this.value = this.vazamento + " mmHg/min (" + this.vazamento_PressaoInicial + " mmHg)";
                break;
        }
    }

    /**
     * Units other than 0 and 1 leave the previous description in place.
     */
    private void FillDescUnidadeLimites() {
        switch (this.unidadeLimites) {
            case 0:
                this.descUnidadeLimites = "%";
                break;
            case 1:
                this.descUnidadeLimites = this.UnidadeLimitesValorAbsoluto();
                break;
        }
    }

    /**
     * Types other than 0 and 2 yield an empty string.
     */
    private String UnidadeLimitesValorAbsoluto() {
        String x = "";
        switch (this.tipoDeTeste) {
            case 0: // Manometro
                x = "mmHg";
                break;
            case 2:
                x = "-";
                break;
        }
        return x;
    }

    private void FillTestTypeDesc() {
        switch (this.tipoDeTeste) {
            case 0:
                this.descTipoDeTeste = "Manômetro";
                break;
            case 1:
                this.descTipoDeTeste = "Histerese";
                break;
            case 2:
                this.descTipoDeTeste = "Vazamento";
                break;
        }
    }
}

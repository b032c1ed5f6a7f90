package br.ind.neos.sun.devices.jaump;

import br.ind.neos.sun.devices.ResourceDictionary;

/**
 * Holds the parameters of one test. Which fields apply depends on tipoDeTeste: 0 is frequency, 1
 * is amplitude, 2 is width, 3 is sensitivity and 4 is refractory period.
 */
public class SequenciaJAUMP {
    // Propriedades do objeto
    public int id;
    public int tipoDeTeste;
    public int tempoPRPMaximo;                  // Tempo do PRP máximo
    public int tempoSRPMaximo;                  // Tempo do SRP máximo
    public int carga;                           // Carga
    // - Frequência
    public int numero;                          // Número da sequência
    public int repeticoes;                      // Quantidade de repetições
    public int frequenciaMP;                    // Frequência
    public int larguraMP;                       // Largura do pulso
    public int amplitudeMP;                     // Amplitude do pulso
    public double limiteSuperior;               // Limite superior
    public double limiteInferior;               // Limite inferior
    /**
     * The unit is ignored for types 3 and 4, whose descriptions always use "-".
     */
    public int unidadeLimites;                  // Unidade do limite (0 - Percentual | 1 - Absoluto)
    // - Sensibilidade:
    public double sensibilidade;                // Sensibilidade definida
    // - Forma de Onda:
    public int formaDeOnda;                     // Forma de onda
    public int formaDeOndaLargura;              // Largura da forma de onda
    public double formaDeOndaAmplitude;         // Amplitude da forma de onda

    // Variaveis de descrição
    private ResourceDictionary Resource;
    public String descTipoDeTeste;
    public String descValor;
    public String descUnidadeLimites;
    public String descCarga;
    public String descFormaDeOnda;

    // Construtor vazio
    public SequenciaJAUMP() {
    }

    // Construtor usado pelos teste de frequencia, amplitude e largura
    public SequenciaJAUMP(int tipo,
                          int carga,
                          int frequencia,
                          int largura,
                          int amplitude,
                          double limiteSuperior,
                          double limiteInferior,
                          int unidadeLimites) {

        // Set values to local properties
        this.tipoDeTeste    = tipo;
        // carga is an index from 0 to 6 into the load table in FillDescCarga. It is also sent to
        // the device as a single byte.
        this.carga          = carga;
        this.frequenciaMP   = frequencia;                     
        this.larguraMP      = largura;                 
        this.amplitudeMP    = amplitude;               
        this.limiteSuperior = limiteSuperior;
        this.limiteInferior = limiteInferior;
        this.unidadeLimites = unidadeLimites;
        this.sensibilidade  = 0.0;                     
        this.tempoPRPMaximo = 0;                  
        this.tempoSRPMaximo = 0;
        this.formaDeOnda    = 0;                     
        this.formaDeOndaLargura  = 0;             
        this.formaDeOndaAmplitude= 0.0;    

        // Set language dictionary and fill description
        SetLanguageDictionary();
        // Descriptions are computed only once, at construction. After any field changes,
        // FillDescription must be called again.
        FillDescription();
    }

    // Construtor usado para o teste de sensibilidade
    public SequenciaJAUMP(int tipo,
                          int carga,
                          int frequencia,
                          int largura,
                          int amplitude,
                          double sensibilidade,
                          int formaDeOnda,
                          int formaDeOndaLargura) {

        // Set values to local properties
        this.tipoDeTeste          = tipo;
        this.carga                = carga;
        this.frequenciaMP         = frequencia;
        this.larguraMP            = largura;
        this.amplitudeMP          = amplitude;
        this.limiteSuperior       = 0.0;
        this.limiteInferior       = 0.0;
        this.unidadeLimites       = 0;
        this.sensibilidade        = sensibilidade;
        this.tempoPRPMaximo       = 0;
        this.tempoSRPMaximo       = 0;
        this.formaDeOnda          = formaDeOnda;
        this.formaDeOndaLargura   = formaDeOndaLargura;
        this.formaDeOndaAmplitude = 0.0;

        // Set language dictionary and fill description
        SetLanguageDictionary();
        FillDescription();
    }
    // Construtor usado para o teste de período de refratário
    public SequenciaJAUMP(int tipo,
                          int carga,
                          int frequencia,
                          int largura,
                          int amplitude,
                          int tempoPRPMaximo,          // Tempo do PRP máximo
                          int tempoSRPMaximo,          // Tempo do SRP máximo
                          int formaDeOnda,             // Forma de onda
                          int formaDeOndaLargura,      // Largura da forma de onda
                          double formaDeOndaAmplitude) {     // Amplitude da forma de onda

        // Set values to local properties
        this.tipoDeTeste          = tipo;
        this.carga                = carga;
        this.frequenciaMP         = frequencia;
        this.larguraMP            = largura;
        this.amplitudeMP          = amplitude;
        this.limiteSuperior       = 0.0;
        this.limiteInferior       = 0.0;
        this.unidadeLimites       = 0;
        this.sensibilidade        = 0.0;
        this.tempoPRPMaximo       = tempoPRPMaximo;
        this.tempoSRPMaximo       = tempoSRPMaximo;
        this.formaDeOnda          = formaDeOnda;
        this.formaDeOndaLargura   = formaDeOndaLargura;
        this.formaDeOndaAmplitude = formaDeOndaAmplitude;

        // Set language dictionary and fill description
        SetLanguageDictionary();
        FillDescription();
    }
    // Set language
    private void SetLanguageDictionary() {
    }

    // Preenche a descrição dos parametros
    public void FillDescription() {
        // Each helper leaves its field unchanged when the value is outside its known range, so the
        // field stays null in a new object.
        FillDescTipoTeste();
        FillDescValor();
        FillDescUnidadeLimites();
        FillDescCarga();
        FillDescFormaDeOnda();
    }

    // Preenche a descrição do tipo de teste
    private void FillDescTipoTeste() {
        switch (tipoDeTeste) {
            case 0: // Frequência
                descTipoDeTeste = "Frequência (PPM)";
                break;
            case 2: // Largura
                descTipoDeTeste = "Largura (ms)";
                break;
            case 1: // Amplitude
                descTipoDeTeste = "Amplitude (mA)";
                break;
            case 3: // Sensibilidade
                descTipoDeTeste = "Sensiblidade (mV)";
                break;
            case 4: // Período refratário
                descTipoDeTeste = "Período de refratário (ms)";
                break;
            default:
        }
    }

    // Preenche a descrição do valor (conforme o tipo de teste)
    private void FillDescValor() {
        switch (tipoDeTeste) {
            case 0:
                descValor = frequenciaMP + " PPM";
                break;
            case 2:
                descValor = larguraMP + " ms";
                break;
            case 1:
                descValor = amplitudeMP + " mA";
                break;
            case 3:
                descValor = sensibilidade + " mV";
                break;
            case 4:
                descValor = "PRP: " + tempoPRPMaximo + 
                            " ms" + "\n" +
                            "SRP: " + tempoSRPMaximo + " ms";
                break;
            default:
        }
    }

    // Preenche a descrição da unidade de medição
    private void FillDescUnidadeLimites() {
        // Sensitivity and refractory tests have no limits, so their unit description is always
        // "-".
        if(tipoDeTeste == 3 ||
           tipoDeTeste == 4) {
            descUnidadeLimites = "-";
        } else if (unidadeLimites == 0) { // Percentual
            descUnidadeLimites = "%";
        } else {
            switch (tipoDeTeste) {
                case 0:
                    descUnidadeLimites = "PPM";
                    break;
                case 2:
                    descUnidadeLimites = "ms";
                    break;
                case 1:
                    descUnidadeLimites = "mA";
                    break;
                default:
            }
        }
    }

    // Preenche a descrição da carga
    private void FillDescCarga() {
        switch (carga) {
            case 0:
                descCarga = "50 Ω";
                break;
            case 1:
                descCarga = "100 Ω";
                break;
            case 2:
                descCarga = "200 Ω";
                break;
            case 3:
                descCarga = "500 Ω";
                break;
            case 4:
                descCarga = "600 Ω";
                break;
            case 5:
                descCarga = "1000 Ω";
                break;
            case 6:
                descCarga = "1500 Ω";
                break;
            default:
        }
    }

    // Preenche a descrição da forma de onda
    private void FillDescFormaDeOnda() {
        switch (formaDeOnda) {
            case 0:
                descFormaDeOnda = "Quadrada";
                break;
            case 1:
                descFormaDeOnda = "Triangular";
                break;
            case 2:
                descFormaDeOnda = "Senoidal";
                break;
            default:
        }
    }
}

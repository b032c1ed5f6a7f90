/*
 * Holds the settings and display texts for one test step. Each public constructor takes the
 * settings for one family of test types, stores them in the public fields and builds the strings
 * descTipoDeTeste, descUnidadeLimites, descCarga, descTipoSinal, descAmplitude and value. All
 * constructors but the six-int one check tipoDeTesteParam and pass the work to a private
 * ConfigSequenciaJAU* method. When the code does not match, the object keeps Java defaults: zeros
 * and null strings. The Fill* helpers read the numeric fields, so the fields are assigned first,
 * and several helpers write value, which later steps may overwrite. In the energy, sync and
 * capacitor setups, carga is described as given and only then converted with LoadIndexToValue.
 */
package br.ind.neos.sun.devices.jau;

import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.ResourceDictionary;

public class SequenciaJAU {

    //properties
    public int numero;
    public int id;
    public int tipoDeTeste; //0-Energia 1-Sincronismo 2-carga capacitor 3-ECG(Freq)4-ECG(Amp)5-Arritmia 6-Resp(Freq) 7-Resp(Ampl) 8-Resp(Aneia)
    public String descTipoDeTeste;
    public String descUnidadeLimites;
    public String descAmplitude;
    public String descTipoSinal;
    public String descSinal;
    public String descCarga;
    public int tipoDeSinalECG; //0.ECG 1.Arr 2.Outros
    /**
     * Signal code read by FillDescTipoSinal (by range), FillDescSinal and getDescSinalECG; the
     * six-int constructor also reads it as a frequency code through ECG_FreqIndexToValue.
     */
    public int sinalECG;
    public int amplitudeECG; //0-0.5mV 1-1mV 2-1.5mV 3-2mV 4-2.5mV
    public int energia; //joules
    public double delayMaximo; //delay max sincronismo
    /**
     * After the energy, sync and capacitor setups this holds the LoadIndexToValue result rather
     * than the argument, so 0 is stored as 50 and any unlisted value as 0.
     */
    public int carga; //carga 0,25,50,75,100,125,150,175
    public double tempoCargaCapacitor;
    /**
     * The energy, ECG and respiration setups copy the limits unchanged; the sync, capacitor and
     * signal-check setups force them and unidadeLimites to 0.
     */
    public int limiteSuperior;
    public int limiteInferior;
    /**
     * In FillDescUnidadeLimites, 0 selects "%" and 1 selects an absolute unit chosen by test type;
     * other values leave descUnidadeLimites as it was.
     */
    public int unidadeLimites;
    /**
     * Text for the step's quantity; the config methods set it, but FillDescSinal also writes it,
     * so within each setup the last writer decides the final text.
     */
    public String value;
	public int repeticoes;
    
    //respiração 
    public int respiracao_Frequencia;
    public int respiracao_Taxa;
    public int respiracao_Amplitude;
    public int respiracao_TempoApneia;
    public int amplitude;
	public int sinal;
	public int tipoDeSinal;

    
    private ResourceDictionary Resource;

    /**
     * Sets no fields and builds no texts; callers must assign the public fields themselves and can
     * then call FillDescription.
     */
    public SequenciaJAU() {
    }
    
    /**
     * Acts only for type 0; any other code leaves the object with default fields. descTipoDeTeste
     * is set here because ConfigSequenciaJAUEnergia does not set it.
     */
    public SequenciaJAU(int tipoDeTesteParam,
            int energia, double delayMaximo, int carga, int limiteSuperior, int limiteInferior, int unidadeLimites) {
        SetLanguageDictionary(); 
        if (tipoDeTesteParam == 0) {
            this.descTipoDeTeste = "Energia (J)";
            this.ConfigSequenciaJAUEnergia(tipoDeTesteParam, energia, delayMaximo, carga, limiteSuperior, limiteInferior, unidadeLimites);
        }
    }

    /**
     * delayMaximo must be passed as a double: with an int second argument, Java picks the six-int
     * constructor, which builds an ECG step instead. Acts only for type 1.
     */
    public SequenciaJAU(int tipoDeTesteParam,
            double delayMaximo, int energia, int carga, int sinalECG, int amplitudeECG) {
        SetLanguageDictionary(); 
        if (tipoDeTesteParam == 1) {

            this.descTipoDeTeste = "Sincronismo (ms)";
            this.ConfigSequenciaJAUSync(tipoDeTesteParam, delayMaximo, energia, carga,sinalECG,amplitudeECG);
        }
    }

    /**
     * Acts only for type 2. An int second argument resolves to the four-int constructor, which
     * ignores every type but 5, so pass the time as a double, e.g. 5.0.
     */
    public SequenciaJAU(int tipoDeTesteParam,
            double tempoCargaCapacitor, int energia, int carga) {
        SetLanguageDictionary(); 
        if (tipoDeTesteParam == 2) {
            this.descTipoDeTeste = "Tempo de Carga do Capacitor (s)";
            this.ConfigSequenciaJAUCargacap(tipoDeTesteParam, tempoCargaCapacitor, energia, carga);
        }
    }

    /**
     * Builds ECG steps and applies no type check. FillDescription runs before sinalECG and
     * amplitudeECG are stored, so it sees their defaults of 0 on a new object: descTipoSinal
     * becomes "ECG", descCarga "50", descAmplitude "0,5 mVpp" and value "OFF".
     */
    public SequenciaJAU(int tipoDeTesteParam,  int sinalECG,int amplitudeECG, int limiteSuperior, int limiteInferior, int unidadeLimites) {
    	this.tipoDeTeste = tipoDeTesteParam;
        this.limiteSuperior = limiteSuperior;
        this.limiteInferior = limiteInferior;        
        this.unidadeLimites = unidadeLimites;
        SetLanguageDictionary();
        FillDescription();
        
        tipoDeSinalECG = 0;
        this.sinalECG = sinalECG;
        this.amplitudeECG = amplitudeECG;
        this.energia = 0;
        this.carga = 0;
        this.delayMaximo = 0;
        this.tempoCargaCapacitor = 0;
        
        // Replaces the "OFF" that FillDescription left in value. Type 3 with sinalECG 204 gives
        // (204 - 198) * 10 = 60, so "60 BPM"; type 4 with amplitudeECG 2 gives 1.5, formatted with
        // the pattern "0.0". Any other type keeps "OFF".
        switch (tipoDeTesteParam) {
		case 3:         	
        	descTipoDeTeste = "ECG (Frequência)";
	        value = ECG_FreqIndexToValue() + " BPM";
			break;
		case 4:
        	descTipoDeTeste = "ECG (Amplitude)";
	        value = Convert.toString(ECG_AmplIndexToValue(), "0.0") + " mV";
			break;					
		}

    }

    /**
     * Reached only from the eight-int constructor, for types 6, 7 and 8. FillDescription runs
     * first and leaves value as "OFF" because sinalECG is 0 on a new object, so the switch below
     * must supply the final value. respiracao_Taxa is stored but appears in no text.
     */
    private void ConfigSequenciaJAURespiracao(int tipoDeTesteParam,  int respiracao_Frequencia,int respiracao_Taxa, int respiracao_Amplitude,int respiracao_TempoApneia, int limiteSuperior, int limiteInferior, int unidadeLimites) {
		SetLanguageDictionary();
		
    	tipoDeTeste = tipoDeTesteParam;    	
        this.limiteSuperior = limiteSuperior;
        this.limiteInferior = limiteInferior;        
        this.unidadeLimites = unidadeLimites;
        FillDescription();
        
        tipoDeSinalECG = 0;
        sinalECG = 0;
        amplitudeECG = 0;
        this.energia = 0;
        this.carga = 0;
        this.delayMaximo = 0;
        this.tempoCargaCapacitor = 0;        
        this.respiracao_Frequencia = respiracao_Frequencia;
		this.respiracao_Taxa = respiracao_Taxa;
		this.respiracao_Amplitude = respiracao_Amplitude;
		this.respiracao_TempoApneia = respiracao_TempoApneia;
        
        switch (tipoDeTesteParam) {
		case 6:         	
        	descTipoDeTeste = "Respiração (Frequência)";
	        value = Convert.toString(this.respiracao_Frequencia) + " BrPM";
			break;
		case 7:         	
        	descTipoDeTeste = "Respiração (Amplitude)";
	        value = Convert.toString(this.respiracao_Amplitude) + " Ω";
			break;
		case 8:         	
        	descTipoDeTeste = "Respiração (Apnéia)";
	        value = Convert.toString(this.respiracao_TempoApneia) + " s";
	        // Apnea replaces the unit text that FillDescUnidadeLimites chose, for example "%" when
	        // unidadeLimites is 0.
	        descUnidadeLimites = "-";
			break;
					
		}

	}

	/**
	 * With four int arguments, Java picks this overload over the capacitor one; it acts only for
	 * type 5.
	 */
	public SequenciaJAU(int tipoDeTesteParam, int tipoSinal, int sinalParam, int amplitudeParam) {
		SetLanguageDictionary(); 
        if (tipoDeTesteParam == 5) {
            this.ConfigSequenciaJAUVerificaSinais(tipoDeTesteParam, tipoSinal, sinalParam, amplitudeParam);
        }
	}

	/**
	 * Acts only for types 6, 7 and 8; the limits and the unit are passed through unchanged.
	 */
	public SequenciaJAU(int tipoDeTesteParam, int respiracao_Frequencia, int respiracao_Taxa, int respiracao_Amplitude, int respiracao_TempoApneia, int limiteSuperior, int limiteInferior, int unidadeLimites) {
		SetLanguageDictionary(); 
        if (tipoDeTesteParam == 6 || tipoDeTesteParam == 7 || tipoDeTesteParam == 8) {
            this.ConfigSequenciaJAURespiracao(tipoDeTesteParam, respiracao_Frequencia, respiracao_Taxa,respiracao_Amplitude,respiracao_TempoApneia, limiteSuperior, limiteInferior, unidadeLimites);
        }		
	}

	/**
	 * Unlike the other setups, which force tipoDeSinalECG to 0, this one stores tipoSinalParam as
	 * given, and getDescSinalECG returns text only when that is 1 or 2. value ends as
	 * FillDescSinal's label for sinalParam, or stays null for an unlisted code.
	 */
	private void ConfigSequenciaJAUVerificaSinais(int tipoDeTesteParam, int tipoSinalParam, int sinalParam, int amplitudeParam) {
        SetLanguageDictionary();

        this.tipoDeTeste = tipoDeTesteParam;        
        this.limiteSuperior = 0;
        this.limiteInferior = 0;
        this.unidadeLimites = 0;
        this.descUnidadeLimites = "-";

        this.tipoDeSinalECG = tipoSinalParam;
        this.sinalECG = sinalParam;
        this.amplitudeECG = amplitudeParam;
        this.amplitude = amplitudeParam;
        this.energia = 0;
        this.carga = 0;
        this.delayMaximo = 0;
        this.tempoCargaCapacitor = 0;
        
        this.descTipoDeTeste = "Arritmias/Performance (Verificação)" ;
        // carga was just set to 0, so descCarga is always "50" here.
        FillDescCarga();     	        
        FillDescTipoSinal();
    	FillDescSinal();
    	FillDescAmplitude();
				
	}

	/**
	 * Public, so fields assigned directly can be turned into texts. It also replaces value for any
	 * code that FillDescSinal lists, so a caller that wants a quantity text in value must set it
	 * afterwards.
	 */
	public void FillDescription() {
		FillDescTipoDeteste();
		FillDescUnidadeLimites();
    	FillDescCarga();     	        
        FillDescTipoSinal();
    	FillDescSinal();
    	FillDescAmplitude();
    	
    }

	/**
	 * Unlisted codes leave descTipoDeTeste unchanged. These labels carry no unit, unlike the
	 * "Energia (J)" style labels that the guarded constructors set.
	 */
	private void FillDescTipoDeteste() {
        switch (tipoDeTeste) {
            case 0: {
                descTipoDeTeste = "Energia";
                break;
            }
            case 1: {
                descTipoDeTeste = "Sincronismo";
                break;
            }
            case 2: {
                descTipoDeTeste = "Tempo de carga Capacitor";
                break;
            }
            case 3: {
                descTipoDeTeste = "ECG (Frequência)";
                break;
            }
            case 4: {
                descTipoDeTeste = "ECG (Amplitude)";
                break;
            }
            case 5: {
                descTipoDeTeste = "Arritmias - Performance";
                break;
            }
            case 6: {
                descTipoDeTeste = "Respiração (Frequência)";
                break;
            }
            case 7: {
                descTipoDeTeste = "Respiração (Amplitude)";
                break;
            }
            case 8: {
                descTipoDeTeste = "Respiração (Apnéia)";
                break;
            }
        }
    }

    private void FillDescUnidadeLimites() {
        switch (unidadeLimites) {
            case 0: {
                descUnidadeLimites = "%";
                break;
            }
            case 1: {
                descUnidadeLimites = UnidadeLimitesValorAbsoluto();
                break;
            }            
        }    	
    }
    
    /**
     * Example: type 1 with unidadeLimites 1 yields "ms"; codes outside 0..8 reach the final
     * return.
     */
    private String UnidadeLimitesValorAbsoluto() {
        switch (tipoDeTeste) {
            case 0: {//Energia
                return "J";                
            }
            case 1: {//Sincronismo
                return "ms";                
            }
            case 2: {
                return "s";                
            }
            case 3: {
                return "BPM";                
            }
            case 4: {
                return "mV";                
            }
            case 5: {
                return "";
            }
            case 6: {
                return "BrPM";                
            }
            case 7: {
            	return "Ω";
            }
            case 8: {
            	return "";
            }
        }
    	return "";
	}

	private void FillDescCarga() {
    	// Works on the raw index: carga 0 gives "50" and 75 gives "#75 (Módulo externo)". The
    	// setups call this before LoadIndexToValue, because that call turns 0 into 50, and this
    	// branch would then print "#50 (Módulo externo)".
    	if(carga == 0){
    		descCarga = "50";
    	} else {
			descCarga = "#" + Convert.toString(carga) + " (Módulo externo)";
    	}
	}

	private void FillDescTipoSinal() {
    	// Below 30 (negatives included) is ECG, 30 to 99 is arrhythmia and 100 and above is other
    	// signals, matching FillDescSinal's code blocks 0-8, 31-54 and 100-120.
    	if(sinalECG < 30){
    		descTipoSinal = "ECG";
    	} else if (sinalECG < 100) {
			descTipoSinal = "Arritmias";
    	} else {
			descTipoSinal = "Outros";
    	}
	}
	
	private void FillDescSinal() {
		// Writes value rather than a desc field and overwrites what was there; unlisted codes such
		// as 9 to 30, 55 to 99 or above 120 leave value untouched. Codes 0 and 100 both give
		// "OFF", and 45 and 114 both give "EPVC".
		switch (sinalECG) {
		case 0://OFF
			value = "OFF";
			break;
		case 1://ASYS
			value = "ASYS";
			break;
		case 2://ECG30BPM
			value = "ECG 30 BPM";
			break;
		case 3://ECG60BPM
			value = "ECG 60 BPM";
			break;
		case 4://ECG80BPM
			value = "ECG 80 BPM";
			break;
		case 5://ECG120BPM
			value = "ECG 120 BPM";
			break;
		case 6://ECG180BPM
			value = "ECG 180 BPM";
			break;
		case 7://ECG240BPM
			value = "ECG 240 BPM";
			break;
		case 8://ECG360BPM
			value = "ECG 360 BPM";
			break;
		case 31://afib
			value = "afib";
			break;    
		case 32://vfib
			value = "vfib";
			break;    
		case 33://vflif
			value = "FVF";
			break;    
		case 34://vtach
			value = "vtach";
			break;    
		case 35://bv
			value = "BV";
			break;    
		case 36://bvl
			value = "BVL";
			break;    
		case 37://bvr
			value = "BVR";
			break;    
		case 38://sbid
			value = "SBID";
			break;    
		case 39://tv1
			value = "TV1";
			break;    
		case 40://tv2
			value = "TV2";
			break;    			
		case 41://bv2
			value = "BV2";
			break;    			
		case 42://PAC
			value = "PAC";
			break;    			
		case 43://BLKII
			value = "BLKII";
			break;    			
		case 44://PVC STD
			value = "PVC STD";
			break;    			
		case 45://EPVC
			value = "EPVC";
			break;    			
		case 46://PVCRonT
			value = "PVCRonT";
			break;    			
		case 47://RUNSPVC
			value = "RUNSPVC";
			break;    			
		case 48://mfPVC
			value = "mfPVC";
			break;    			
		case 49://SVTA90
			value = "SVTA90";
			break;    			
		case 50://MTV140
			value = "MTV140";
			break;    			
		case 51://MTV160
			value = "MTV160";
			break;    			
		case 52://PTV140
			value = "PTV140";
			break;    			
		case 53://PTV160
			value = "PTV160";
			break;    			
		case 54://BRD
			value = "BRD";
			break;    			
		case 100://OFF - outros sinais
			value = "OFF";
			break;    			
		case 101://SENOIDE_025HZ
			value = "Senoide 0,25Hz";
			break;    			
		case 102://SENOIDE_05HZ
			value = "Senoide 0,5Hz";
			break;    			
		case 103://SENOIDE_1HZ
			value = "Senoide 1Hz";
			break;    			
		case 104://SENOIDE_125HZ
			value = "Senoide 1,25Hz";
			break;    			
		case 105://SENOIDE_2HZ
			value = "Senoide 2Hz";
			break;    			
		case 106://SENOIDE_25HZ
			value = "Senoide 2,5Hz";
			break;    			
		case 107://SENOIDE_5HZ
			value = "Senoide 5Hz";
			break;    			
		case 108://SENOIDE_10HZ
			value = "Senoide 10Hz";
			break;    			
		case 109://SENOIDE_15HZ
			value = "Senoide 15Hz";
			break;    			
		case 110://SENOIDE_20HZ
			value = "Senoide 20Hz";
			break;    			
		case 111://SENOIDE_25HZ
			value = "Senoide 25Hz";
			break;    			
		case 112://SENOIDE_30HZ
			value = "Senoide 30Hz";
			break;    			
		case 113://SENOIDE_35HZ
			value = "Senoide 35Hz";
			break;  			
		case 114://rampa de EPVC - não existe texto de sinal
			value = "EPVC";
			break;    			
		case 115://SENOIDE_60HZ
			value = "Senoide 60Hz";
			break;    			
		case 116://senoide 100Hz
			value = "Senoide 100Hz";
			break;    			
		case 117://Quadrada2hz
			value = "Quadrada 2Hz";
			break;    			
		case 118://Quadrada10Hz
			value = "Quadrada 10Hz";
			break;    			
		case 119://Triangular2Hz
			value = "Triangular 2Hz";
			break;    			
		case 120://Triangular10Hz
			value = "Triangular 10Hz";
			break;    			

		}
		
	}

	/**
	 * Reads the amplitude field, which the sync and arrhythmia setups copy from amplitudeECG;
	 * otherwise it stays 0 and descAmplitude is "0,5 mVpp" unless amplitude is assigned from
	 * outside. For values outside 0..4,
	 * descAmplitude is left as it was.
	 */
	private void FillDescAmplitude() {
    	switch (amplitude) {
		case 0:
			descAmplitude = "0,5 mVpp";
			break;
		case 1:
			descAmplitude = "1,0 mVpp";
			break;
		case 2:
			descAmplitude = "1,5 mVpp";
			break;
		case 3:
			descAmplitude = "2,0 mVpp";
			break;
		case 4:
			descAmplitude = "2,5 mVpp";
			break;
		}
		    	
	}

    private void ConfigSequenciaJAUEnergia(int tipoDeTesteParam, 
            int energia, double delayMaximo, int carga, int limiteSuperior, int limiteInferior, int unidadeLimites) {

    	this.tipoDeTeste = tipoDeTesteParam;        
        this.limiteSuperior = limiteSuperior;
        this.limiteInferior = limiteInferior;
        this.unidadeLimites = unidadeLimites;
        
        this.tipoDeSinalECG = 0;
        this.sinalECG = 0;
        this.amplitudeECG = 0;
        this.energia = energia;
        this.carga = carga;
        this.delayMaximo = delayMaximo;
        this.tempoCargaCapacitor = 0;
        value = Convert.toString(this.energia) + " J";
        
        // Only the unit text is filled; descTipoDeTeste comes from the constructor, and the signal
        // and amplitude texts stay null.
        FillDescUnidadeLimites();
        FillDescCarga();     
        // Must follow FillDescCarga. Example: carga 0 leaves descCarga "50" and stores 50, while
        // carga 60 is stored as 0.
        this.carga = LoadIndexToValue(carga);
    }

    private void ConfigSequenciaJAUSync(int tipoDeTesteParam, 
            double delayMaximo, int energia, int carga, int sinalECG, int amplitudeECG) {
        SetLanguageDictionary();

        this.tipoDeTeste = tipoDeTesteParam;        
        this.limiteSuperior = 0;
        this.limiteInferior = 0;
        this.unidadeLimites = 0;
        descUnidadeLimites = "-";

        this.tipoDeSinalECG = 0;
        this.sinalECG = sinalECG;
        this.amplitudeECG = amplitudeECG;
        this.amplitude = amplitudeECG;
        this.energia = energia;
        this.carga = carga;
        this.delayMaximo = delayMaximo;
        this.tempoCargaCapacitor = 0;
        
        // Set before FillDescSinal, which replaces it with the signal label when sinalECG is a
        // listed code: sinalECG 3 ends as "ECG 60 BPM". For unlisted codes the delay text remains.
        value = Convert.toString(this.delayMaximo) + " ms";
        
        FillDescCarga();     	        
        FillDescTipoSinal();
    	FillDescSinal();
    	FillDescAmplitude();

    	// Converted after FillDescCarga, for the same reason as in the energy setup.
    	this.carga = LoadIndexToValue(carga);
    }

    private void ConfigSequenciaJAUCargacap(int tipoDeTesteParam, 
            double tempoCargaCapacitor, int energia, int carga) {
        SetLanguageDictionary();

        this.tipoDeTeste = tipoDeTesteParam;        
        this.limiteSuperior = 0;
        this.limiteInferior = 0;
        this.unidadeLimites = 0;
        descUnidadeLimites = "-";

        this.tipoDeSinalECG = 0;
        this.sinalECG = 0;
        this.amplitudeECG = 0;
        this.energia = energia;
        this.carga = carga;
        this.delayMaximo = 0;
        this.tempoCargaCapacitor = tempoCargaCapacitor;

        FillDescCarga();     
        // Capacitor steps fill no signal or amplitude texts, so descTipoSinal and descAmplitude
        // stay null.
        value = Convert.toString(this.tempoCargaCapacitor) + " s";        
    	this.carga = LoadIndexToValue(carga);
    }
        
    /**
     * Plain offset mapping with no range check: sinalECG 204 gives 60, and any code below 198
     * gives a negative value.
     */
    public int ECG_FreqIndexToValue() {
    	return (sinalECG - 198) * 10;
    		
    }    

    /**
     * Returns a label only for type 5 with tipoDeSinalECG 1 or 2; every other case, including
     * unlisted codes, reaches the final return. Its arrhythmia labels sit at codes 9 to 32, a
     * numbering different from FillDescSinal's 31 to 54, while the other-signal codes 100 to 120
     * are the same in both.
     */
    public String getDescSinalECG() {
    	if (tipoDeTeste == 5){
	    	if (tipoDeSinalECG == 1){
		        switch (sinalECG) {
			    	case 9: return "afib";
			    	case 10: return "vfib";
			    	case 11: return "FVF";
			    	case 12: return "vtach";
			    	case 13: return "BV";
			    	case 14: return "BVL";
			    	case 15: return "BVR";
			    	case 16: return "SBID";
			    	case 17: return "TV1";
			    	case 18: return "TV2";
			    	case 19: return "BV2";
			    	case 20: return "PAC";
			    	case 21: return "BLKII";
			    	case 22: return "PVC STD";
			    	case 23: return "EPVC";
			    	case 24: return "PVCRonT";
			    	case 25: return "RUNSPVC";
			    	case 26: return "mfPVC";
			    	case 27: return "SVTA90";
			    	case 28: return "MTV140";
			    	case 29: return "MTV160";
			    	case 30: return "PTV140";
			    	case 31: return "PTV160";
			    	case 32: return "BRD";
		        }
	    	} else if (tipoDeSinalECG == 2){//outros
     			switch (sinalECG) {
 				case 100: return "OFF";	//SINAL_OFF
				case 101: return "Senoide 0,25Hz";	//SENOIDE_025HZ
				case 102: return "Senoide 0,5Hz";	//SENOIDE_05HZ
				case 103: return "Senoide 1Hz";	//SENOIDE_1HZ
				case 104: return "Senoide 1,25Hz";	//SENOIDE_125HZ
				case 105: return "Senoide 2Hz";	//SENOIDE_2HZ
				case 106: return "Senoide 2,5Hz";	//SENOIDE_25HZ
				case 107: return "Senoide 5Hz";	//SENOIDE_5HZ
				case 108: return "Senoide 10Hz";	//SENOIDE_10HZ
				case 109: return "Senoide 15Hz";	//SENOIDE_15HZ
				case 110: return "Senoide 20Hz";	//SENOIDE_20HZ
				case 111: return "Senoide 25Hz";	//SENOIDE_25HZ
				case 112: return "Senoide 30Hz";	//SENOIDE_30HZ
				case 113: return "Senoide 35Hz";	//SENOIDE_35HZ
				case 114: return "EPVC";	//rampa de EPVC - não existe texto de sinal
				case 115: return "Senoide 60Hz";	//SENOIDE_60HZ
				case 116: return "Senoide 100Hz";	//senoide 100Hz
				case 117: return "Quadrada 2Hz";	//Quadrada2hz
				case 118: return "Quadrada 10Hz";	//Quadrada10Hz
				case 119: return "Triangular 2Hz";	//Triangular2Hz
				case 120: return "Triangular 10Hz";	//Triangular10Hz
     			}
	    	}
    	}
    	
		return "";
	}

	/**
	 * Index n in 0..4 maps to 0.5 + 0.5 * n mV, so 3 gives 2.0; any other index gives 0.
	 */
	public double ECG_AmplIndexToValue() {
		
		switch (amplitudeECG) {
		case 0:	
			return 0.5d;
		case 1:
			return 1.0d;
		case 2:
			return 1.5d;
		case 3:
			return 2d;
		case 4:
			return 2.5d;
		}
		return 0;

   }
   
	private void SetLanguageDictionary() {
	}        
	
	/**
	 * Takes load values, not positions: 0 and 50 both give 50 through the case fall-through, 25 to
	 * 175 in steps of 25 map to themselves, and anything else, such as 1 or 200, gives 0.
	 */
	public int LoadIndexToValue(int index) {

    	int ret = 0;
		
    	switch (index) {
    		case 0: 
    		case 50: ret = 50;
    		break;
			case 25: ret = 25;
				break;
    		case 75: ret = 75;
   			break;
    		case 100: ret = 100;
   			break;
    		case 125: ret = 125;
   			break;
    		case 150: ret = 150;
   			break;
   			case 175: ret = 175;
   			break;
   			default: ret = 0;
    	}
    	return ret;
    }

}

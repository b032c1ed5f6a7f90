/*
 * Holds one analyser test result for a ventilator or pressure check and turns raw readings into
 * the values a certificate prints. Each constructor fills a different mix of fields and then runs
 * a fixed chain. FillTestType and FillTestTypeDesc decode the test kind, and the FillDescUnidade
 * methods pick the unit labels. A Cria method then computes absolute and percent errors, formats
 * the texts and, through FillTestValue, writes each reading back into its parameter field after
 * zeroing the rest. FillParameterValue goes the other way, from parameter fields to
 * measuredNumberValue. The statistics constructor prepares a test for GenerateStatistics, which
 * needs measuredValues and quantidade filled first and produces the mean, bias, combined and
 * expanded uncertainty and a pass status.
 */
package br.ind.neos.sun.devices.avm;

import br.ind.neos.sun.devices.Certificate;
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DeviceConstants;
import br.ind.neos.sun.devices.SystemConfiguration;

import java.util.ArrayList;

/**
 * Every field is public and is read or written directly by callers and by the Fill methods. The
 * mapping between parameterType codes 5 to 25 and the reading fields below is fixed by
 * FillTestValue and FillParameterValue.
 */
public class TesteAVM {
	
	/**
	 * -1 in every constructor that builds a test from fresh readings; the two constructors taking
	 * an id keep the given one.
	 */
	public int id;
	public int deviceId;
	/**
	 * 0 manual ventilator, 1 manual pressure, 2 norm volume, 3 norm pressure, 4 norm FiO2, as
	 * FillTestType decodes them; most switches in this class branch on it first.
	 */
	public int testType;
	public int testNumber;
	/**
	 * Set to testNumber + 1 by the two id-taking constructors, e.g. testNumber 4 gives 5.
	 */
	public int testQuantity;
	/**
	 * Number of readings that the mean and the standard deviation divide by. The statistics
	 * constructor leaves it 0 and never counts measuredValues, so the caller has to set it; left
	 * at 0, the mean becomes infinite or NaN.
	 */
	public int quantidade;
	/**
	 * 1 on creation in the reading-based constructors; ValidateStatistics sets 0 when a limit is
	 * exceeded.
	 */
	public int status;
	/**
	 * Zero-based display unit code decoded by FillDescUnidadeMedidas, e.g. 0 ml, 1 L, 2 mm³ for
	 * volumes; the limit unit codes are one-based instead.
	 */
	public int unidadeMedida;
	
	/**
	 * First reading of a norm-volume test (testType 2).
	 */
	public double volume;
	public double volumeExp;
	public double volumeInsp;
	public double volumeMin;
	public double channelPressure;
	public double peakInspPressure;
	public double flow;
	public double peakInspFlow;
	public double peakExpFlow;
	public double meanPressure;
	public double peepPressure;
	public double pausePressure;
	public double leak;
	public double breathRate;
	public double inspiratoryTime;
	public double expiratoryTime;
	public double inspExpTimeRate;
	public double inspTimeCycle;
	/**
	 * First reading of a norm-pressure test (testType 3); the first id constructor copies
	 * channelPressure into it.
	 */
	public double inspPressure;
	public double temperature;
	public double environmentTemp;
	public double environmentHumidity;
	/**
	 * Third reading of norm volume and pressure tests and second reading of a FiO2 test; also the
	 * oxygen parameter (24) for manual tests.
	 */
	public double oxygen;
	/**
	 * First reading of a FiO2 test.
	 */
	public double fio2Time;
	public double compliance;
	/**
	 * Stored as float, so values written through FillTestValue lose precision against the double
	 * readings.
	 */
	public float highPressure;
	public float differentialPressure;
	
	/**
	 * Display text of the last formatted reading; the norm-ventilator path overwrites it three
	 * times and ends with the third reading.
	 */
	public String measuredValue;
	public String referenceValue;
	public double limiteInferior;
	public double limiteSuperior;
	
	/**
	 * Reference for slot 1; the statistics bias, the percent checks and the analyser lookup all
	 * use this one.
	 */
	public double reference1;
	public double limiteInferior1;
	public double limiteSuperior1;
	/**
	 * 0 means percent; any other value is a one-based unit code read by FillDescUnidadeLimites,
	 * e.g. 1 is ml for volumes or mbar for pressures.
	 */
	public int unidadeLimites1;
	public boolean testIsValid1;
	/**
	 * Measured minus reference in the same unit, e.g. 510 - 500 = 10.
	 */
	public double absError1;
	/**
	 * absError1 * 100 / reference1, e.g. 2 for the case above; a zero reference gives an infinite
	 * or NaN result because this is double division.
	 */
	public double percentualError1;
	
	public double reference2;
	public double limiteInferior2;
	public double limiteSuperior2;
	public int unidadeLimites2;
	public boolean testIsValid2;
	public double absError2;
	public double percentualError2;
	
	public double reference3;
	public double limiteInferior3;
	public double limiteSuperior3;
	public int unidadeLimites3;
	public boolean testIsValid3;
	public double absError3;
	public double percentualError3;
	
	public int cycleNumber;
	
	public String testTypeDesc;
	public String ensaioNome;
	public int ensaioNum;
	public String inspExpTimeRateDesc;
	
	public String dateTime;
	
	public int parameterType;
	public String parameterTypeDesc;
	
	public String measuredValueDesc1;
	public String measuredValueDesc2;
	public String measuredValueDesc3;
	
	public String referenceValueDesc1;
	public String referenceValueDesc2;
	public String referenceValueDesc3;
	
	/**
	 * Readings for the statistics. Only the statistics constructor creates the list, and it starts
	 * empty; with any other constructor it stays null, and GenerateStatistics would throw
	 * NullPointerException.
	 */
	public ArrayList<Double> measuredValues;
	
	// data put on certificate
	public double referenceDifferentialPressure;
	public double referenceHP;
	public double limiteInferiorHP;
	public double limiteSuperiorHP;
	public double absErrorHP;
	public double percentualErrorHP;
	/**
	 * Root sum of squares of the reading, analyser and resolution standard uncertainties.
	 */
	public double incertezaCombinada;
	/**
	 * Effective degrees of freedom, rounded to a whole number and used to pick the coverage
	 * factor.
	 */
	public double grausLiberdade;
	/**
	 * fatorAbrangencia times incertezaCombinada; ConversaoMedida rescales it to the display unit
	 * after validation.
	 */
	public double incertezaExpandida;
	public double fatorAbrangencia;
	public String statusDescription;
	/**
	 * Numeric first reading; for manual tests it is already converted to the display unit.
	 */
	public double measuredNumberValue;
	public double measuredNumberValue2;
	public double measuredNumberValue3;
	public double referenceDP;
	public double limiteInferiorDP;
	public double limiteSuperiorDP;
	public double absErrorDP;
	public double percentualErrorDP;
	/**
	 * CalculaSoma adds to its current value, so it has to start at 0, as the statistics
	 * constructor leaves it.
	 */
	public double somaValorMedido;
	public double mediaValorMedido;
	/**
	 * Mean minus reference1 in the base unit; ConversaoMedida does not rescale it.
	 */
	public double tendenciaValorMedido;
	public double desvioPadrao;
	/**
	 * Sample standard deviation of the readings, using an n - 1 divisor.
	 */
	public double incertezaPadraoValorMedido;
	/**
	 * Half of, or interpolated from, the reference analyser certificate uncertainty.
	 */
	public double incertezaPadraoAnalisador;
	public int testGroup;
	public int unidadeLimites;
	public int unidadeLimitesHP;
	public int unidadeLimitesDP;
	public String descUnidadeLimites;
	public String descUnidadeLimites1;
	public String descUnidadeLimites2;
	public String descUnidadeLimites3;
	public String descUnidadeLimitesHP;
	public String descUnidadeLimitesDP;
	/**
	 * Display unit label. CriaTesteManualVentilador and ConversaoMedida choose their scale factor
	 * from it, so it has to be filled before either runs.
	 */
	public String descUnidadeMedida;

	/**
	 * Leaves every field at its Java default; measuredValues stays null.
	 */
	public TesteAVM(){}
	
	//cria teste - mantem configurações enviadas
	public TesteAVM(int id,
						int testNumber,
						String testTypeDesc,
						int ensaioNum,
						String ensaioNome,
						String startTime,
						double volume,
						double volumeInsp,
						double volumeExp,
						double volumeMin,
						float highPressure,
						float differentialPressure,
						double channelPressure,
						double peakInspPressure,
						double meanPressure,
						double peepPressure,
						double pausePressure,
						double flow,
						double peakInspFlow,
						double peakExpFlow,
						double leak,
						double breathRate,
						double inspiratoryTime,
						double expiratoryTime,
						double inspExpTimeRate,
						double inspTimeCycle,
						double temperature,
						double environmentTemp,
						double environmentHumidity,
						double oxygen,
						double fio2Time,
						double compliance,
						double reference1,
						double reference2,
						double reference3,
						double limiteSuperior1,
						double limiteInferior1,
						int unidadeLimites1,
						double limiteSuperior2,
						double limiteInferior2,
						int unidadeLimites2,
						double limiteSuperior3,
						double limiteInferior3,
						int unidadeLimites3,
						int status,
						String statusDescription,
						String referenceValueDesc1,
						String referenceValueDesc2,
						String referenceValueDesc3,
						String measuredValueDesc1,
						String measuredValueDesc2,
						String measuredValueDesc3,
						int testType,
						int parameterType){
		
		// Rebuilds a stored test from all its columns, and the order below matters. The first
		// FillParameterValue reads the reading fields into measuredNumberValue using the testType
		// passed in, and the errors are computed from those values. FillTestType may then replace
		// testType from the description, and FillParameterValue runs again so the Cria call sees
		// the readings for the final testType.
		this.id = id;
		this.testType = testType;
		this.testNumber = testNumber;
		this.testTypeDesc = testTypeDesc;
		this.ensaioNome = ensaioNome;
		this.ensaioNum = ensaioNum;
		// Count of tests, one more than the zero-based number, e.g. 4 gives 5.
		this.testQuantity = testNumber + 1;
		this.dateTime = startTime;
		this.parameterType = parameterType;
		// Starts empty, so FillParameterTypeDesc leaves an empty label rather than null for
		// parameter codes it has no label for.
		this.parameterTypeDesc = "";
		
		this.volume = volume;
		this.volumeExp = volumeExp;
		this.volumeInsp = volumeInsp;
		this.volumeMin = volumeMin;
		this.highPressure = highPressure;
		this.differentialPressure = differentialPressure;
		this.channelPressure = channelPressure;
		this.peakInspPressure = peakInspPressure;
		this.meanPressure = meanPressure;
		this.peepPressure = peepPressure;
		this.pausePressure = pausePressure;
		// FillParameterValue reads inspPressure as the first reading of a norm-pressure test, so
		// the channel pressure becomes that reading here.
		this.inspPressure = channelPressure;
		this.flow = flow;
		this.peakInspFlow = peakInspFlow;
		this.peakExpFlow = peakExpFlow;
		this.leak = leak;
		this.breathRate = breathRate;
		this.inspiratoryTime = inspiratoryTime;
		this.expiratoryTime = expiratoryTime;
		this.inspExpTimeRate =  inspExpTimeRate;
		// The text is 1: followed by Java's default double text, e.g. 2.0 gives 1:2.0.
		this.inspExpTimeRateDesc = "1:" + inspExpTimeRate;
		this.inspTimeCycle = inspTimeCycle;
		this.temperature = temperature;
		this.environmentHumidity = environmentHumidity;
		this.environmentTemp = environmentTemp;
		this.compliance = compliance;
		this.oxygen = oxygen;
		this.fio2Time = fio2Time;
		this.reference1 = reference1;
		this.reference2 = reference2;
		this.reference3 = reference3;
		this.referenceValueDesc1 = referenceValueDesc1;
		this.referenceValueDesc2 = referenceValueDesc2;
		this.referenceValueDesc3 = referenceValueDesc3;
		
		this.measuredValueDesc1 = measuredValueDesc1;
		this.measuredValueDesc2 = measuredValueDesc2;
		this.measuredValueDesc3 = measuredValueDesc3;
		
		// Needs testType and the reading fields already set; for manual tests, parameterType picks
		// which single field becomes measuredNumberValue.
		FillParameterValue();
		
		// Absolute errors, e.g. reading 510 against reference 500 gives 10. For testTypes 0 to 4,
		// the Cria call below recomputes at least the first error.
		if(measuredValueDesc1 != "")this.absError1 = this.measuredNumberValue - this.reference1;
		if(measuredValueDesc2 != "")this.absError2 = this.measuredNumberValue2 - this.reference2;
		if(measuredValueDesc3 != "")this.absError3 = this.measuredNumberValue3 - this.reference3;
		
		// Percent error relative to the reference, e.g. 10 * 100 / 500 = 2; a zero reference gives
		// an infinite or NaN value.
		if(measuredValueDesc1 != "")this.percentualError1 = (this.absError1 * 100) / this.reference1;
		if(measuredValueDesc2 != "")this.percentualError2 = (this.absError2 * 100) / this.reference2;
		if(measuredValueDesc3 != "")this.percentualError3 = (this.absError3 * 100) / this.reference3;
		
		this.limiteInferior1 = limiteInferior1;
		this.limiteInferior2 = limiteInferior2;
		this.limiteInferior3 = limiteInferior3;
		
		this.limiteSuperior1 = limiteSuperior1;
		this.limiteSuperior2 = limiteSuperior2;
		this.limiteSuperior3 = limiteSuperior3;
		
		this.unidadeLimites1 = unidadeLimites1;
		this.unidadeLimites2 = unidadeLimites2;
		this.unidadeLimites3 = unidadeLimites3;
		
		// Decodes testTypeDesc into testType. A null description throws NullPointerException,
		// since a Java switch on a null String does.
		FillTestType();
		
		// The unit labels have to exist before CriaTesteManualVentilador, which picks its
		// conversion factor from descUnidadeMedida.
		FillDescUnidadeMedidas();
		FillDescUnidadeLimites();
		FillParameterValue();
		FillParameterTypeDesc();
		FillTestTypeDesc();
		
		// A null test name is shown as a dash.
		if(this.ensaioNome == null){
			this.ensaioNome = "-";
		}
		
		this.status = status;
		
		// The status is kept from the caller, but its text is cleared.
		this.statusDescription = "";
		
		// Dispatches on the final testType. Codes outside 0 to 4 keep the values computed above,
		// and no fields are zeroed.
		switch(this.testType){
			case 0: 
			// Passes measuredNumberValue as read from the parameter field;
			// CriaTesteManualVentilador rescales it according to descUnidadeMedida.
			case 1:CriaTesteManualVentilador(reference1, measuredNumberValue);
					break;
			case 2:
			// References are truncated to int before the errors are computed, e.g. 500.7 becomes
			// 500.
			case 3:CriaTesteNormaVentilador((int) reference1, (int) reference2, (int) reference3, measuredNumberValue, measuredNumberValue2, measuredNumberValue3);
					break;
			// this.oxygen is evaluated as an argument before CriaTesteNormaFio2 zeroes the field,
			// so the second reading still arrives.
			case 4:CriaTesteNormaFio2(measuredNumberValue, (int) reference1, this.oxygen);
					break;
		}
		
	}
	
	/**
	 * Builds a test from stored columns without limits, status or descriptions. testType comes
	 * only from testTypeDesc through FillTestType, so an unknown description leaves it 0, and no
	 * error, unit or formatting step runs.
	 */
	public TesteAVM(int id,
			int testNumber,
			String testTypeDesc,
			int ensaioNum,
			String ensaioNome,
			String startTime,
			double volume,
			double volumeInsp,
			double volumeExp,
			double volumeMin,
			float highPressure,
			float differentialPressure,
			double channelPressure,
			double peakInspPressure,
			double meanPressure,
			double peepPressure,
			double pausePressure,
			double flow,
			double peakInspFlow,
			double peakExpFlow,
			double leak,
			double breathRate,
			double inspiratoryTime,
			double expiratoryTime,
			double inspExpTimeRate,
			double inspTimeCycle,
			double temperature,
			double environmentTemp,
			double environmentHumidity,
			double oxygen,
			double fio2Time,
			double compliance,
			double reference1,
			double reference2,
			double reference3
			){
		
	
		this.id = id;
		this.testNumber = testNumber;
		this.testTypeDesc = testTypeDesc;
		this.ensaioNome = ensaioNome;
		this.ensaioNum = ensaioNum;
		this.dateTime = startTime;
		this.testQuantity = testNumber + 1;
		
		// The FiO2 check below depends on the testType set here.
		FillTestType();
		
		this.volume = volume;
		this.volumeExp = volumeExp;
		this.volumeInsp = volumeInsp;
		this.volumeMin = volumeMin;
		this.highPressure = highPressure;
		this.differentialPressure = differentialPressure;
		this.channelPressure = channelPressure;
		this.peakInspPressure = peakInspPressure;
		this.meanPressure = meanPressure;
		this.peepPressure = peepPressure;
		this.pausePressure = pausePressure;
		
		this.flow = flow;
		this.peakInspFlow = peakInspFlow;
		this.peakExpFlow = peakExpFlow;
		this.leak = leak;
		this.breathRate = breathRate;
		this.inspiratoryTime = inspiratoryTime;
		this.expiratoryTime = expiratoryTime;
		this.inspExpTimeRate =  inspExpTimeRate;
		this.inspExpTimeRateDesc = "1:" + inspExpTimeRate;
		this.inspTimeCycle = inspTimeCycle;
		this.temperature = temperature;
		this.environmentHumidity = environmentHumidity;
		this.environmentTemp = environmentTemp;
		this.compliance = compliance;
		this.oxygen = oxygen;
		this.fio2Time = fio2Time;
		
		if(this.ensaioNome == null){
			this.ensaioNome = "-";
		}
		
		this.reference1 = reference1;
		this.reference2 = reference2;
		this.reference3 = reference3;
		
		// For FiO2 the stored references shift one place and reference1 is cleared, e.g. (5, 7, 9)
		// becomes (0, 5, 7).
		if(testType == 4){//Fio2
			this.reference1 = 0;
			this.reference2 = reference1;
			this.reference3 = reference2;
		}
		
	}
	
	// Cria TesteAVM simples de teste manual, zerando os campos que nao correspondem ao valor medido
	public TesteAVM(int testNumber, int testType, int parameterType, String testTime, double reference, double measuredValue, int limiteSuperior, int limiteInferior, int unidadeLimites, int unidadeMedida){
		
		// Builds a single-reading manual test. Only the first reference and limit slots are used,
		// and the limits arrive as int. The description fills have to come before
		// CriaTesteManualVentilador, which needs descUnidadeMedida.
		this.id = -1;
		this.testNumber = testNumber;
		this.testType = testType;
		this.parameterType = parameterType;
		dateTime = testTime;
		this.ensaioNome = "";

		
		this.reference1 = reference;
		
		this.limiteInferior1 = limiteInferior;
		this.limiteSuperior1 = limiteSuperior;
		this.unidadeLimites1 = unidadeLimites;

		this.unidadeMedida = unidadeMedida;
		
		// unidadeLimites 0 gives %; otherwise the code is one-based, e.g. 1 with a pressure
		// parameter gives mbar.
		FillDescUnidadeLimites();
		FillDescUnidadeMedidas();
		FillParameterTypeDesc();
		// testTypeDesc is still null here, so the label comes only from the testType switch at the
		// end of FillTestTypeDesc.
		FillTestTypeDesc();
		
		this.status = 1;
		this.statusDescription = "";
		
		// Only the manual types compute anything; for any other testType the reading is dropped
		// and the fields keep their defaults.
		switch(this.testType){
			case 0:
			case 1: CriaTesteManualVentilador(reference, measuredValue); break;
		}	
		
	}
	
	//metodo para testes manuais
	private void CriaTesteManualVentilador(double reference, double measuredValue) {
		
		// The incoming reading is in the base unit of its group (ml for volumes, L for minute
		// volume, mbar for pressures, L/min for flows) and is rescaled to descUnidadeMedida. A
		// label that no branch matches leaves measuredNumberValue unchanged, and parameter codes
		// outside these groups keep the value as given.
		switch (parameterType){
		
		case 26: // volume
		case 5://Volume Inspirado
		case 6://Volume Expirado
		case 18://Vazamento
			// e.g. 500 with L gives 0.5, and with mm³ gives 500000.
			if(descUnidadeMedida == "ml"){
				measuredNumberValue = measuredValue;
			}else if(descUnidadeMedida == "L"){
				measuredNumberValue = measuredValue * 0.001;
			}else if(descUnidadeMedida == "mm³"){
				measuredNumberValue = measuredValue * 1000;
			}
			break;
			
		case 7: //Volume de minuto
			// Minute volume is held in L, e.g. 6 with ml gives 6000 by dividing by 0.001, and with
			// mm³ gives 0.006.
			if(descUnidadeMedida == "L"){
				measuredNumberValue = measuredValue;
			}else if(descUnidadeMedida == "ml"){
				measuredNumberValue = measuredValue / 0.001;
			}else if(descUnidadeMedida == "mm³"){
				measuredNumberValue = measuredValue / 1000.0;
			}
			break;
			
		case 8: //Pressão no Canal
		case 9: //Pressão PIP
		case 10: //Pressão Média
		case 11: //Pressão PEEP
		case 12: //Pressão de Pausa
		case 13: //Pressão Diferencial
		case 14: //Pressão Alta
			// e.g. 10 mbar gives 7.50062 with mmHg, 1.0 with kPa and 10.19716 with cmH2O.
			if(descUnidadeMedida == "mbar"){
				measuredNumberValue = measuredValue;
			}else if(descUnidadeMedida == "mmHg"){
				measuredNumberValue = measuredValue * 0.750062;
			}else if(descUnidadeMedida == "psi"){
				measuredNumberValue = measuredValue * 0.0145038;
			}else if(descUnidadeMedida == "kPa"){
				measuredNumberValue = measuredValue * 0.1;
			}else if(descUnidadeMedida == "cmH2O"){
				measuredNumberValue = measuredValue * 1.019716;
			}
			break;
		case 15://Fluxo
		case 16://Fluxo de pico inspiratório
		case 17://Fluxo de pico expiratório
			// e.g. 60 L/min gives 1.00002 with L/s and 60000 with ml/min.
			if(descUnidadeMedida == "L/min"){
				measuredNumberValue = measuredValue;
			}else if(descUnidadeMedida == "L/s"){
				measuredNumberValue = measuredValue * 0.016667;
			}else if(descUnidadeMedida == "ml/min"){
				measuredNumberValue = measuredValue * 1000.0;
			}else if(descUnidadeMedida == "ml/s"){
				measuredNumberValue = measuredValue * 16.66667;
			}
			break;
		default:
			measuredNumberValue = measuredValue;
			break;
		}
		/*ERRO ABSOLUTO*/
		this.absError1 = this.measuredNumberValue - reference;
		
		/*ERRO RELATIVO*/
		this.percentualError1 = (this.absError1 * 100) / reference;
		
		// The errors just computed compare the converted value with the reference as given, e.g.
		// 0.52 L against 0.5 gives 0.02 and 4 percent. Below, the I:E ratio (22) is shown as 1:
		// plus the value formatted with 0.00, and every other parameter as value, space and unit
		// label.
		if(parameterType == 22){//relacao I:E
			this.measuredValue = "1:" + Convert.toString(measuredNumberValue, "0.00");
		}else{
			this.measuredValue = Convert.toString(measuredNumberValue, "0.00") + " " + descUnidadeMedida;
		}
		measuredValueDesc1 = this.measuredValue;
		
		// The reference text uses the same unit label, and the reference itself is not converted.
		if(this.parameterType == 22){//relacao I:E
			this.referenceValueDesc1 =  "1:" + Convert.toString(reference, "0.00");
		}else{
			this.referenceValueDesc1 =  Convert.toString(reference, "0.00") + " " + descUnidadeMedida;
		}
		//fill zero empty variables for current measured value
		this.volume = 0;
		this.volumeExp = 0;
		this.volumeInsp = 0;
		this.volumeMin = 0;
		this.highPressure = 0;
		this.differentialPressure = 0;
		this.channelPressure = 0;
		this.peakInspPressure = 0;
		this.meanPressure = 0;
		this.peepPressure = 0;
		this.pausePressure = 0;
		this.flow = 0;
		this.peakInspFlow = 0;
		this.peakExpFlow = 0;
		this.leak = 0;
		this.breathRate = 0;
		this.inspiratoryTime = 0;
		this.expiratoryTime = 0;
		this.inspExpTimeRate =  0;
		this.inspTimeCycle = 0;
		this.temperature = 0;
		this.environmentHumidity = 0;
		this.environmentTemp = 0;
		this.compliance = 0;
		this.oxygen = 0;
		this.fio2Time = 0;
		
		// Only slot 1 carries descriptions for a manual test.
		this.referenceValueDesc2 = "";
		this.referenceValueDesc3 = "";
		this.measuredValueDesc2 = "";
		this.measuredValueDesc3 = "";

		
		// Writes measuredNumberValue back into the one field that matches parameterType, after the
		// zeroing above. Parameter codes without a case, such as 26, leave every field at zero.
		this.FillTestValue();
		
	}
	
	// Cria TesteAVM de norma com os tres valores medidos simultaneos
	public TesteAVM(int testNumber,
			int testType,
			String testTime,

			double measuredValue,
			double measuredValue2,
			double measuredValue3,

			double reference1,
			double reference2,
			double reference3,

			double limiteSuperior1,
			double limiteInferior1,
			int unidadeLimites1,

			double limiteSuperior2,
			double limiteInferior2,
			int unidadeLimites2,

			double limiteSuperior3,
			double limiteInferior3,
			int unidadeLimites3,

			int cycleNumber){
		// Builds a norm test with three simultaneous readings, and parameterType stays 0.
		// FillTestValue runs here while measuredNumberValue and its siblings are still 0; for
		// testTypes 2 and 3, CriaTesteNormaVentilador repeats it with the real readings. For other
		// testTypes, every reading field ends at zero.
		this.id = -1;
		this.testType = testType;
		this.testNumber = testNumber;
		this.dateTime = testTime;
		this.ensaioNome = "";
		
		this.reference1 = reference1;
		this.reference2 = reference2;
		this.reference3 = reference3;
		
		this.limiteInferior1 = limiteInferior1;
		this.limiteInferior2 = limiteInferior2;
		this.limiteInferior3 = limiteInferior3;
		
		this.limiteSuperior1 = limiteSuperior1;
		this.limiteSuperior2 = limiteSuperior2;
		this.limiteSuperior3 = limiteSuperior3;
		
		this.unidadeLimites1 = unidadeLimites1;
		this.unidadeLimites2 = unidadeLimites2;
		this.unidadeLimites3 = unidadeLimites3;
		
		this.cycleNumber = cycleNumber;
		
		//zera os campos diferentes dos valores 1, 2 e 3
		this.volume = 0;
		this.volumeExp = 0;
		this.volumeInsp = 0;
		this.volumeMin = 0;
		this.highPressure = 0;
		this.differentialPressure = 0;
		this.channelPressure = 0;
		this.peakInspPressure = 0;
		this.meanPressure = 0;
		this.peepPressure = 0;
		this.pausePressure = 0;
		this.flow = 0;
		this.peakInspFlow = 0;
		this.peakExpFlow = 0;
		this.leak = 0;
		this.breathRate = 0;
		this.inspiratoryTime = 0;
		this.expiratoryTime = 0;
		this.inspExpTimeRate =  0;
		this.inspTimeCycle = 0;
		this.temperature = 0;
		this.environmentHumidity = 0;
		this.environmentTemp = 0;
		this.compliance = 0;
		this.oxygen = 0;
		this.fio2Time = 0;

		
		this.FillTestValue();
		// FillDescUnidadeMedidas is not called, so descUnidadeMedida stays null for these tests.
		this.FillDescUnidadeLimites();
		this.FillParameterTypeDesc();
		this.FillTestTypeDesc();
		
		this.status = 1;
		this.statusDescription = "";
		switch(this.testType){
			case 2:
			// References are truncated to int before use, e.g. 20.9 becomes 20.
			case 3:CriaTesteNormaVentilador((int) reference1, (int) reference2, (int) reference3, measuredValue, measuredValue2, measuredValue3); break;
		}	
		
	}
	
	//metodo para calc valores para testes de norma
	private void CriaTesteNormaVentilador(int reference1, int reference2, int reference3, double measuredValue, double measuredValue2, double measuredValue3){
	
		
		/*ERRO ABSOLUTO*/				
		this.absError1 = measuredValue - reference1;					
		/*ERRO PERCENTUAL*/					
		this.percentualError1 = (this.absError1 * 100) / reference1;
				
		// Each of the three slots follows the same steps: error against its integer reference, raw
		// numeric value, text with the 0.00 pattern, and reference text from Convert.toString of
		// the int. e.g. reading 498.5 against 500 gives -1.5 and -0.3 percent.
		this.measuredNumberValue = measuredValue;
		
		if(testType == 2)this.measuredValue =  Convert.toString(measuredValue, "0.00");
		else this.measuredValue = Convert.toString(measuredValue, "0.00");
		
		this.measuredValueDesc1 = this.measuredValue; 
		
		if(testType == 2)this.referenceValueDesc1 = Convert.toString(reference1);
		else this.referenceValueDesc1 = Convert.toString(reference1);
		
		/*ERRO ABSOLUTO*/			
		this.absError2 = measuredValue2 - reference2;					
		/*ERRO PERCENTUAL*/					
		this.percentualError2 = (this.absError2 * 100) / reference2;		
				
		this.measuredNumberValue2 = measuredValue2;			
		// The chained assignment leaves this.measuredValue holding the slot 2 text until slot 3
		// replaces it.
		this.measuredValueDesc2 = this.measuredValue = Convert.toString(measuredValue2, "0.00");
		
		this.referenceValueDesc2 =  Convert.toString(reference2);
		
		
		/*ERRO ABSOLUTO*/			
		this.absError3 = measuredValue3 - reference3;					
		/*ERRO PERCENTUAL*/					
		this.percentualError3 = (this.absError3 * 100) / reference3;									
			
		this.measuredNumberValue3 = measuredValue3;
		this.measuredValueDesc3 = this.measuredValue = Convert.toString(measuredValue3, "0.00");
		
		this.referenceValueDesc3 =  Convert.toString(reference3);
		
		
		//fill zero empty variables for current measured value
		this.volume = 0;
		this.volumeExp = 0;
		this.volumeInsp = 0;
		this.volumeMin = 0;
		this.highPressure = 0;
		this.differentialPressure = 0;
		this.channelPressure = 0;
		this.peakInspPressure = 0;
		this.meanPressure = 0;
		this.peepPressure = 0;
		this.pausePressure = 0;
		this.flow = 0;
		this.peakInspFlow = 0;
		this.peakExpFlow = 0;
		this.leak = 0;
		this.breathRate = 0;
		this.inspiratoryTime = 0;
		this.expiratoryTime = 0;
		this.inspExpTimeRate =  0;
		this.inspTimeCycle = 0;
		this.temperature = 0;
		this.environmentHumidity = 0;
		this.environmentTemp = 0;
		this.compliance = 0;
		this.oxygen = 0;
		this.fio2Time = 0;

		
		// Stores the three readings in volume or inspPressure, then in peepPressure and oxygen,
		// according to testType 2 or 3.
		this.FillTestValue();
	
	}
		
	// Cria TesteAVM teste Fio2 
		public TesteAVM(int testNumber, int testType, String testTime, double fio2Time, int reference1, int reference2, int reference3, double oxygen){
			// Builds a FiO2 norm test. Zeroing this.fio2Time and this.oxygen below does not lose
			// the readings: in the final call those names refer to the parameters, which shadow
			// the fields.
			this.id = -1;
			this.testNumber = testNumber;
			this.testType = testType;
			dateTime = testTime;
			this.ensaioNome = "";

			
			// References arrive as int; CriaTesteNormaFio2 uses reference1 for the error and only
			// formats reference2 and reference3.
			this.reference1 = reference1;
			this.reference2 = reference2;
			this.reference3 = reference3;
			
			this.limiteInferior1 = 0;
			this.limiteSuperior1 = 0;
			this.unidadeLimites1 = 0;
			
			this.volume = 0;
			this.volumeExp = 0;
			this.volumeInsp = 0;
			this.volumeMin = 0;
			this.highPressure = 0;
			this.differentialPressure = 0;
			this.channelPressure = 0;
			this.peakInspPressure = 0;
			this.meanPressure = 0;
			this.peepPressure = 0;
			this.pausePressure = 0;
			this.flow = 0;
			this.peakInspFlow = 0;
			this.peakExpFlow = 0;
			this.leak = 0;
			this.breathRate = 0;
			this.inspiratoryTime = 0;
			this.expiratoryTime = 0;
			this.inspExpTimeRate =  0;
			this.inspTimeCycle = 0;
			this.temperature = 0;
			this.environmentHumidity = 0;
			this.environmentTemp = 0;
			this.compliance = 0;
			this.oxygen = 0;
			this.fio2Time = 0;

			
			// Runs while the measuredNumberValue fields are still 0; CriaTesteNormaFio2 repeats it
			// once the readings are set.
			this.FillTestValue();
			
			this.FillDescUnidadeLimites();
			this.FillParameterTypeDesc();
			this.FillTestTypeDesc();
			
			this.status = 1;
			this.statusDescription = "";
			
			// Any other testType keeps all readings zero and computes no error.
			if(this.testType == 4){
				CriaTesteNormaFio2(fio2Time, reference1, oxygen);
			}
			
		}
		
	//metodo para calc valores para testes de norma
	private void CriaTesteNormaFio2(double fio2_air, int referenciaAir, double fio2_100){
	
		/*ERRO ABSOLUTO*/				
		this.absError1 = fio2_air - referenciaAir;					
		/*ERRO PERCENTUAL*/					
		this.percentualError1 = (this.absError1 * 100) / referenciaAir;
				
		// Only the first reading gets an error, e.g. 20.5 against 21 gives -0.5 and about -2.38
		// percent. The second reading is stored and shown but never compared.
		this.measuredNumberValue = fio2_air;
		
		this.measuredValueDesc1 = this.measuredValue = Convert.toString(fio2_air); 
		this.referenceValueDesc1 =  Convert.toString(referenciaAir);
		
		this.measuredNumberValue2 = fio2_100;
		
		// These texts use Convert.toString without a pattern, unlike the ventilator norm path.
		this.measuredValueDesc2 = Convert.toString(fio2_100);
		
	
		// reference2 and reference3 are only formatted, from the fields; slot 3 has no measured
		// value.
		this.referenceValueDesc3 =  Convert.toString(this.reference3);
		this.referenceValueDesc2 =  Convert.toString(this.reference2);
	
		
		//fill zero empty variables for current measured value
		this.volume = 0;
		this.volumeExp = 0;
		this.volumeInsp = 0;
		this.volumeMin = 0;
		this.highPressure = 0;
		this.differentialPressure = 0;
		this.channelPressure = 0;
		this.peakInspPressure = 0;
		this.meanPressure = 0;
		this.peepPressure = 0;
		this.pausePressure = 0;
		this.flow = 0;
		this.peakInspFlow = 0;
		this.peakExpFlow = 0;
		this.leak = 0;
		this.breathRate = 0;
		this.inspiratoryTime = 0;
		this.expiratoryTime = 0;
		this.inspExpTimeRate =  0;
		this.inspTimeCycle = 0;
		this.temperature = 0;
		this.environmentHumidity = 0;
		this.environmentTemp = 0;
		this.compliance = 0;
		this.oxygen = 0;
		this.fio2Time = 0;
		this.measuredValueDesc3 = "";
		
		// Case 4 of FillTestValue stores the first reading in fio2Time and the second in oxygen,
		// restoring those two fields after the zeroing.
		this.FillTestValue();
	
	}
	
	
	// cria teste para o calculo de estatisticas; os valores 2 e 3 repetem referencia e limites do primeiro
		public TesteAVM(
						int testType,
						int parameterType,
						double reference,
						double limiteSuperior,
						double limiteInferior,
						int refUnidade,
						double reference2,
						double limiteSuperior2,
						double limiteInferior2,
						int refUnidade2,
						double reference3,
						double limiteSuperior3,
						double limiteInferior3,
						int refUnidade3,
						double measuredValue,
						double measuredValue2,
						double measuredValue3,
						int unidadeMedida
		){
			
			// Prepares a test for GenerateStatistics. The list starts empty for the caller to
			// fill, and quantidade starts at 0 for the caller to set. Slots 2 and 3 take the first
			// reference, limits and unit, so the second and third reference and limit arguments
			// are not stored.
			this.measuredValues = new ArrayList<Double>();
			this.testType = testType;
			this.parameterType = parameterType;
			this.measuredNumberValue = measuredValue;
			this.measuredNumberValue2 = measuredValue2;
			this.measuredNumberValue3 = measuredValue3;
			this.reference1 = reference;
			this.limiteSuperior1 = limiteSuperior;
			this.limiteInferior1 = limiteInferior;
			this.unidadeLimites1 = refUnidade;
			this.unidadeMedida = unidadeMedida;

			this.reference2 = reference;
			this.limiteSuperior2 = limiteSuperior;
			this.limiteInferior2 = limiteInferior;
			this.unidadeLimites2 = refUnidade;
			this.unidadeMedida = unidadeMedida;
			
			this.reference3 = reference;
			this.limiteSuperior3 = limiteSuperior;
			this.limiteInferior3 = limiteInferior;
			this.unidadeLimites3 = refUnidade;
			this.unidadeMedida = unidadeMedida;
			
			this.quantidade = 0;
			this.somaValorMedido = 0;
			this.mediaValorMedido = 0;
			this.tendenciaValorMedido = 0;
			this.desvioPadrao = 0;
			this.incertezaPadraoValorMedido = 0;
			this.fatorAbrangencia = 0;
			
			// Sets descUnidadeMedida, which ConversaoMedida later reads. FillDescUnidadeLimites is
			// not called, so the limit labels stay null.
			FillDescUnidadeMedidas();
			
			
		}

	// converte a descricao do tipo de teste em testType
	public void FillTestType(){
		// Only these five labels set testType; any other text leaves it as it was.
		switch (testTypeDesc){
		case "VENTILADOR-NORMAS-FIO2": testType = 4; break;
		case "VENTILADOR-NORMAS-VOLUME": testType = 2;break;
		case "VENTILADOR-NORMAS-PRESSAO": testType = 3;break;
		case "VENTILADOR-MANUAL": testType = 0;break;
		case "PRESSAO": testType = 1;break;		
		}
	}
	
	
	// coloca descricao do tipo de teste
	public void FillTestTypeDesc(){
		// The if chain turns raw labels into display labels and sets testType for the norm ones.
		// The switch below then overwrites testTypeDesc for testTypes 0 to 4, so for those codes
		// the label always matches testType, while other codes keep whatever the chain left.
		if(testTypeDesc == "VENTILADOR-MANUAL")this.testTypeDesc = "Manual Ventilador";
		else if(testTypeDesc == "PRESSAO")this.testTypeDesc = "Manual Pressão";
		else if(testTypeDesc == "VENTILADOR-NORMAS-VOLUME"){
			this.testTypeDesc = "Norma Volume";
			this.testType = 2;
		}
		else if(testTypeDesc == "VENTILADOR-NORMAS-PRESSAO"){
			this.testTypeDesc = "Norma Pressão";
			this.testType = 3;
		}
		else if(testTypeDesc == "VENTILADOR-NORMAS-FIO2"){
			this.testTypeDesc = "Norma FiO2";
			this.testType = 4;
		}
		
		switch (testType){
			case 0: this.testTypeDesc = "Manual Ventilador";break;
			case 1: this.testTypeDesc = "Manual Pressão"; break;
			case 2: this.testTypeDesc = "Norma Volume"; break;
			case 3: this.testTypeDesc = "Norma Pressão"; break;
			case 4: this.testTypeDesc = "Norma FiO2"; break;
	}
	}
	
	
	// coloca descrição para gravar no certificate 	
	public void FillParameterTypeDesc(){
		
		// Manual tests label the measured parameter; norm tests use the test kind as the label,
		// since they carry three readings. Parameter codes without a case, such as 26 to 33, and
		// testTypes outside 0 to 4 leave parameterTypeDesc unchanged.
		switch (testType){
		case 0:
		case 1:
				switch (parameterType){
					case 5: parameterTypeDesc = "Volume Inspirado"; break;
					case 6: parameterTypeDesc = "Volume Expirado";  break;
					case 7: parameterTypeDesc = "Volume de Minuto";  break;
					case 8: parameterTypeDesc = "Pressão no Canal";  break;
					case 9: parameterTypeDesc = "Pressão PIP";  break;
					case 10: parameterTypeDesc = "Pressão Média";  break;
					case 11: parameterTypeDesc = "Pressão PEEP";  break;
					case 12: parameterTypeDesc = "Pressão de Pausa";  break;
					case 13: parameterTypeDesc = "Pressão Diferencial";  break;
					case 14: parameterTypeDesc = "Pressão Alta";  break;
					case 15: parameterTypeDesc = "Fluxo";  break;
					case 16: parameterTypeDesc = "Fluxo de Pico Inspiratório";  break;
					case 17:parameterTypeDesc = "Fluxo de Pico Expiratório";  break;
					case 18: parameterTypeDesc = "Vazamento";  break;
					case 19: parameterTypeDesc = "Taxa de Respiração";  break;
					case 20: parameterTypeDesc = "Tempo de Inspiração";  break;
					case 21: parameterTypeDesc = "Tempo de Expiração";  break;
					case 22: parameterTypeDesc = "Relação I:E";  break;
					case 23: parameterTypeDesc = "Tempo Insp./Ciclo"; break;
					case 24: parameterTypeDesc = "Oxigênio"; break;
					case 25: parameterTypeDesc = "Complacência";  break;
				}
				break;
		case 2:parameterTypeDesc = "Norma Volume";break;
		case 3:parameterTypeDesc = "Norma Pressão";break;
		case 4:parameterTypeDesc = "Norma FiO2";break;
	}
	}
	
	// copia os valores medidos para o campo do parametro correspondente
	private void FillTestValue(){
		// The inverse of FillParameterValue: writes the measuredNumberValue fields into the
		// reading fields without clearing any others, so callers zero the fields first. Norm
		// volume and norm pressure both put readings 2 and 3 in peepPressure and oxygen; FiO2 uses
		// fio2Time and oxygen.
		switch (testType){
			case 0:
			case 1:
					switch (parameterType){
						case 5: this.volumeInsp = measuredNumberValue; break;
						case 6: this.volumeExp = measuredNumberValue;  break;
						case 7: this.volumeMin = measuredNumberValue;  break;
						case 8: this.channelPressure = measuredNumberValue;  break;
						case 9: this.peakInspPressure = measuredNumberValue;  break;
						case 10: this.meanPressure = measuredNumberValue;  break;
						case 11: this.peepPressure = measuredNumberValue;  break;
						case 12: this.pausePressure = measuredNumberValue;  break;
						// The float casts round the value, e.g. 0.1 reads back through
						// FillParameterValue as about 0.10000000149.
						case 13: this.differentialPressure = (float) measuredNumberValue;  break;
						case 14: this.highPressure = (float) measuredNumberValue;  break;
						case 15: this.flow = measuredNumberValue;  break;
						case 16: this.peakInspFlow = measuredNumberValue;  break;
						case 17: this.peakExpFlow = measuredNumberValue;  break;
						case 18: this.leak = measuredNumberValue;  break;
						case 19: this.breathRate = measuredNumberValue;  break;
						case 20: this.inspiratoryTime = measuredNumberValue;  break;
						case 21: this.expiratoryTime = measuredNumberValue;  break;
						case 22: this.inspExpTimeRate = measuredNumberValue;  break;
						case 23: this.inspTimeCycle = measuredNumberValue; break;
						case 24: this.oxygen = measuredNumberValue; break;
						case 25: this.compliance = measuredNumberValue;  break;
					}
					break;
			case 2: this.volume = measuredNumberValue ; this.peepPressure = measuredNumberValue2; this.oxygen = measuredNumberValue3; break;
			case 3: this.inspPressure = measuredNumberValue ; this.peepPressure = measuredNumberValue2; this.oxygen = measuredNumberValue3;  break;
			case 4:this.fio2Time = measuredNumberValue; this.oxygen = measuredNumberValue2; break;
		}
	
	}
	
	// le os valores medidos a partir do campo do parametro correspondente
	public void FillParameterValue() {
		
		// Reads the same fields FillTestValue writes, so a test that is saved and rebuilt returns
		// the same values, except for float rounding on codes 13 and 14. Unmatched codes leave the
		// values as they were.
		switch (testType){
			case 0:
			case 1:
					switch (parameterType){
						case 5: this.measuredNumberValue = this.volumeInsp; break;
						case 6: this.measuredNumberValue = this.volumeExp;  break;
						case 7: this.measuredNumberValue = this.volumeMin;  break;
						case 8: this.measuredNumberValue = this.channelPressure;  break;
						case 9: this.measuredNumberValue = this.peakInspPressure;  break;
						case 10: this.measuredNumberValue = this.meanPressure;  break;
						case 11: this.measuredNumberValue = this.peepPressure;  break;
						case 12: this.measuredNumberValue = this.pausePressure;  break;
						case 13: this.measuredNumberValue = this.differentialPressure;  break;
						case 14: this.measuredNumberValue = this.highPressure;  break;
						case 15: this.measuredNumberValue = this.flow;  break;
						case 16: this.measuredNumberValue = this.peakInspFlow;  break;
						case 17: this.measuredNumberValue = this.peakExpFlow;  break;
						case 18: this.measuredNumberValue = this.leak;  break;
						case 19: this.measuredNumberValue = this.breathRate;  break;
						case 20: this.measuredNumberValue = this.inspiratoryTime;  break;
						case 21: this.measuredNumberValue = this.expiratoryTime;  break;
						case 22: this.measuredNumberValue = this.inspExpTimeRate; break;
						case 23: this.measuredNumberValue = this.inspTimeCycle;  break;
						case 24: this.measuredNumberValue = this.oxygen;  break;
						case 25: this.measuredNumberValue = this.compliance;  break;
					}
					break;
			case 2: this.measuredNumberValue = this.volume; this.measuredNumberValue2 = this.peepPressure; this.measuredNumberValue3 = this.oxygen; break;
			case 3: this.measuredNumberValue = this.inspPressure; this.measuredNumberValue2 = this.peepPressure; this.measuredNumberValue3 = this.oxygen; break;
			case 4:this.measuredNumberValue = this.fio2Time; this.measuredNumberValue2 = this.oxygen; break;
		}
	}
	
	//descrição da unidade dos limites
	public void FillDescUnidadeLimites() {
		
		// If any of the three channel limit units is 0, which means percentage, the numbered
		// limit descriptions become %.
		if(this.unidadeLimites1 == 0 || unidadeLimites2 == 0 || unidadeLimites3 == 0){
			descUnidadeLimites1 = "%";  descUnidadeLimites2 = "%"; descUnidadeLimites3 = "%";
		}
		// descUnidadeLimites, read by the manual tests, follows the first limit unit alone.
		if(this.unidadeLimites1 == 0){
			descUnidadeLimites = "%";
		}else{
			// Unit codes here are one-based, one above the FillDescUnidadeMedidas code for the
			// same unit, e.g. mbar is 1 here and 0 there. Codes that match no case leave
			// descUnidadeLimites as it was.
			switch (parameterType){
			
				case 26://voolume
				case 5: //Volume Inspirado
				case 6: //Volume Expirado
				case 7: //Volume de Minuto
				case 18: //Vazamento
					switch (unidadeLimites1){
						case 1: descUnidadeLimites = "ml";  break;
						case 2: descUnidadeLimites = "L";  break;
						case 3: descUnidadeLimites = "mm³";  break;
					}
					break;
				case 27: //Pressão alta
				case 8: //Pressão no Canal
				case 9: //Pressão PIP
				case 10: //Pressão Média
				case 11: //Pressão PEEP
				case 12: //Pressão de Pausa
				case 13: //Pressão Diferencial
				case 14: //Pressão Alta
				case 29: //Plato(cmH2O)
				case 30: //Pressao da Via Aerea
					switch (unidadeLimites1){
						case 1: descUnidadeLimites = "mbar";  break;
						case 2: descUnidadeLimites = "mmHg";  break;
						case 3: descUnidadeLimites = "psi";  break;
						case 4: descUnidadeLimites = "kPa";  break;
						case 5: descUnidadeLimites = "cmH2O";  break;
					}
					break;
				case 15: //Fluxo
				case 16: //Fluxo de pico inspiratório
				case 17: //Fluxo de pico expiratório
					switch (unidadeLimites1){
						case 1: descUnidadeLimites = "L/min";  break;
						case 2: descUnidadeLimites = "L/s";  break;
						case 3: descUnidadeLimites = "ml/min";  break;
						case 4: descUnidadeLimites = "ml/s";  break;
					}
					break;
				case 19://Fr
					descUnidadeLimites = "RPM";
					break;
				case 24:
				case 28:
				case 31:
				case 32:
				//SPo2
					descUnidadeLimites = "%";
					break;
				case 25:
					descUnidadeLimites = "ml/mbar"; // crompleance
					break;
				case 33:
				case 20:
				case 21:
					descUnidadeLimites = "s"; //tempo
					break;
				
			}
		}
	}
	
	//descrição da unidade de medida
	public void FillDescUnidadeMedidas() {
		
			// Codes here are zero-based. Minute volume (7) is always L whatever unidadeMedida
			// says, and the ratios 22 and 23 get an empty label. Any unmatched parameter or unit
			// code leaves descUnidadeMedida unchanged, which is null on a fresh object.
			switch (parameterType){
			
				case 26://voolume
				case 5: //Volume Inspirado
				case 6: //Volume Expirado
				case 18: //Vazamento
					switch (unidadeMedida){
						case 0: descUnidadeMedida = "ml";  break;
						case 1: descUnidadeMedida = "L";  break;
						case 2: descUnidadeMedida = "mm³";  break;
					}
					break;
				case 7: descUnidadeMedida = "L";  break;
				case 27: //Pressão alta
				case 8: //Pressão no Canal
				case 9: //Pressão PIP
				case 10: //Pressão Média
				case 11: //Pressão PEEP
				case 12: //Pressão de Pausa
				case 13: //Pressão Diferencial
				case 14: //Pressão Alta
				case 29: //Plato(cmH2O)
				case 30: //Pressao da Via Aerea
					switch (unidadeMedida){
						case 0: descUnidadeMedida = "mbar";  break;
						case 1: descUnidadeMedida = "mmHg";  break;
						case 2: descUnidadeMedida = "psi";  break;
						case 3: descUnidadeMedida = "kPa";  break;
						case 4: descUnidadeMedida = "cmH2O";  break;
					}
					break;
				case 15: //Fluxo
				case 16: //Fluxo de pico inspiratório
				case 17: //Fluxo de pico expiratório
					switch (unidadeMedida){
						case 0: descUnidadeMedida = "L/min";  break;
						case 1: descUnidadeMedida = "L/s";  break;
						case 2: descUnidadeMedida = "ml/min";  break;
						case 3: descUnidadeMedida = "ml/s";  break;
					}
					break;
				case 19://Fr
					descUnidadeMedida = "RPM";
					break;
				case 24:
				case 28:
				case 31:
				case 32:
				//SPo2
					descUnidadeMedida = "%";
					break;
				case 25:
					descUnidadeMedida = "ml/mbar"; // crompleance
					break;
				case 33:
				case 20:
				case 21:
					descUnidadeMedida = "s"; //tempo
					break;
				case 22:
				case 23:
					descUnidadeMedida = ""; //razao
					break;
				
			}
	}
	/**
	 * Copies the three limit sets and percent errors from another test. References, absolute
	 * errors and unit labels are not copied, and the labels are not refreshed here.
	 */
	public void FillLimites(TesteAVM test1){
		this.limiteInferior1 = test1.limiteInferior1;
		this.limiteSuperior1 = test1.limiteSuperior1;
		this.unidadeLimites1 = test1.unidadeLimites1;
		
		this.percentualError1 = test1.percentualError1;
		
		this.limiteInferior2 = test1.limiteInferior2;
		this.limiteSuperior2 = test1.limiteSuperior2;
		this.unidadeLimites2 = test1.unidadeLimites2;
		this.percentualError2 = test1.percentualError2;
		
		this.limiteInferior3 = test1.limiteInferior3;
		this.limiteSuperior3 = test1.limiteSuperior3;
		this.unidadeLimites3 = test1.unidadeLimites3;
		this.percentualError3 = test1.percentualError3;
	}
	

		
		/**
		 * Needs measuredValues filled, quantidade set to their count, reference1 set and cert.test
		 * non-empty, because the degrees of freedom read cert.test.get(0).
		 */
		public void GenerateStatistics(Certificate cert, SystemConfiguration sysConfig){
			
			// The order matters. Each step reads fields written by the one before: sum, mean, bias
			// against reference1, measured uncertainty, then combined uncertainty, degrees and k,
			// then U. ValidateStatistics compares the bias and U while both are in the base unit;
			// ConversaoMedida rescales the mean and U for display only after that.
			CalculaSoma();
			CalculaMedia();
			CalculaTendencia();
			CalculaIncertezaMedida();
			CalculaGrausDeLiberdadeEfetivos(cert, sysConfig);
			CalculaIncertezaExpandida();
			ValidateStatistics();
			ConversaoMedida();

		}
		
		/**
		 * e.g. readings 10.1, 9.9 and 10.0 add 30.0 to somaValorMedido, which is not reset here.
		 */
		private void CalculaSoma(){
			//somaValorMedido
			for(int i = 0; i < measuredValues.size(); i++){
				somaValorMedido += measuredValues.get(i).doubleValue();
			}
		}
		/**
		 * e.g. 30.0 / 3 = 10.0; with quantidade still 0 the result is infinite or NaN.
		 */
		private void CalculaMedia(){
			//mediaValorMedido
			mediaValorMedido = somaValorMedido / quantidade;
		}
		/**
		 * e.g. with reference1 at 9.95, the mean 10.0 gives a bias of 0.05, in the same unit as
		 * the readings.
		 */
		private void CalculaTendencia(){
			//tendenciaValorMedido
			tendenciaValorMedido = mediaValorMedido - reference1;
		}
		
		/**
		 * Sample standard deviation of the readings, dividing the squared deviations by quantidade
		 * - 1. e.g. deviations 0.1, -0.1 and 0 give 0.02 / 2 = 0.01, whose root is 0.1. With a
		 * single reading the divisor is 0 and the result is NaN.
		 */
		private void CalculaIncertezaMedida(){
			double desvio = 0;
			double soma2 = 0;
			
			for(int i = 0; i < measuredValues.size(); i++){
				desvio = ( measuredValues.get(i).doubleValue() - this.mediaValorMedido);
				soma2 += Math.pow(desvio, 2);
			}
			
			incertezaPadraoValorMedido = ( Math.sqrt( soma2 / (this.quantidade - 1) ) );
		}
		/**
		 * Combines the three standard uncertainties and derives the effective degrees of freedom
		 * with the Welch-Satterthwaite formula, treating the resolution term as having infinite
		 * degrees. e.g. 0.1, 0.05 and 0.002887 give uc of about 0.11184. With 3 readings and a
		 * certificate testQuantity of 10, uc^4 of 0.00015646 over 0.00005 + 0.000000694 gives
		 * 3.09, rounded to 3.
		 */
		private void CalculaGrausDeLiberdadeEfetivos(Certificate cert, SystemConfiguration sysConfig){
			double incertezaResolucao = CalculaIncertezaResolucao();
			
			incertezaPadraoAnalisador = CalculaIncertezaAnalisador(cert);
			
			//IncertezaCombinada = raiz da soma dos quadrados das incertezas medida, analisador e resolucao
			incertezaCombinada = Math.sqrt(  Math.pow(incertezaPadraoValorMedido, 2) +
						   Math.pow(incertezaPadraoAnalisador, 2) +
						   Math.pow(incertezaResolucao, 2) );
			//graus de liberdade
			grausLiberdade = Math.round(Math.pow(incertezaCombinada, 4) /
								( (Math.pow(incertezaPadraoValorMedido, 4)/(quantidade-1) ) +
								  (Math.pow(incertezaPadraoAnalisador, 4)/(cert.test.get(0).testQuantity-1) )
								));
			//fator abrangencia
			CalculaFatorAbrangencia(sysConfig);
		}
		/**
		 * e.g. k 2.0 and uc 0.11184 give U 0.22368. When no table entry matched, k stays 0 from
		 * the statistics constructor and U becomes 0.
		 */
		private void CalculaIncertezaExpandida(){
			incertezaExpandida = fatorAbrangencia * incertezaCombinada;
		}
		/**
		 * Below 10 degrees, k comes from the DeviceConstants table for the configured confidence
		 * level, indexed by the truncated degrees, e.g. 3 selects the _3 entry; 0 or negative
		 * degrees match nothing and leave k unchanged. From 10 degrees on, a fixed k per level is
		 * used. A ConfidenceInterval equal to none of the five constants also leaves k unchanged.
		 */
		private void CalculaFatorAbrangencia(SystemConfiguration sysConfig){
			//as tabelas t de Student estao em DeviceConstants
			
			if(grausLiberdade < 10){
				if(sysConfig.ConfidenceInterval == DeviceConstants.CI_68_27){
					int graus = (int)grausLiberdade;
					switch (graus){
						case 1:fatorAbrangencia = DeviceConstants.T_Stu_68_27_1; break;
						case 2:fatorAbrangencia = DeviceConstants.T_Stu_68_27_2; break;
						case 3:fatorAbrangencia = DeviceConstants.T_Stu_68_27_3; break;
						case 4:fatorAbrangencia = DeviceConstants.T_Stu_68_27_4; break;
						case 5:fatorAbrangencia = DeviceConstants.T_Stu_68_27_5; break;
						case 6:fatorAbrangencia = DeviceConstants.T_Stu_68_27_6; break;
						case 7:fatorAbrangencia = DeviceConstants.T_Stu_68_27_7; break;
						case 8:fatorAbrangencia = DeviceConstants.T_Stu_68_27_8; break;
						case 9:fatorAbrangencia = DeviceConstants.T_Stu_68_27_9; break;
						case 10:fatorAbrangencia = DeviceConstants.T_Stu_68_27_10; break;
						case 11:fatorAbrangencia = DeviceConstants.T_Stu_68_27_11; break;
						case 12:fatorAbrangencia = DeviceConstants.T_Stu_68_27_12; break;
						case 13:fatorAbrangencia = DeviceConstants.T_Stu_68_27_13; break;
						case 14:fatorAbrangencia = DeviceConstants.T_Stu_68_27_14; break;
						case 15:fatorAbrangencia = DeviceConstants.T_Stu_68_27_15; break;
						case 16:fatorAbrangencia = DeviceConstants.T_Stu_68_27_16; break;
						case 17:fatorAbrangencia = DeviceConstants.T_Stu_68_27_17; break;
						case 18:fatorAbrangencia = DeviceConstants.T_Stu_68_27_18; break;
						case 19:fatorAbrangencia = DeviceConstants.T_Stu_68_27_19; break;
						case 20:fatorAbrangencia = DeviceConstants.T_Stu_68_27_20; break;
						case 25:fatorAbrangencia = DeviceConstants.T_Stu_68_27_25; break;
						case 30:fatorAbrangencia = DeviceConstants.T_Stu_68_27_30; break;
						case 35:fatorAbrangencia = DeviceConstants.T_Stu_68_27_35; break;
						case 40:fatorAbrangencia = DeviceConstants.T_Stu_68_27_40; break;
						case 50:fatorAbrangencia = DeviceConstants.T_Stu_68_27_50; break;
						case 60:fatorAbrangencia = DeviceConstants.T_Stu_68_27_60; break;
						case 70:fatorAbrangencia = DeviceConstants.T_Stu_68_27_70; break;
						case 80:fatorAbrangencia = DeviceConstants.T_Stu_68_27_80; break;
						case 90:fatorAbrangencia = DeviceConstants.T_Stu_68_27_90; break;
						case 100:fatorAbrangencia = DeviceConstants.T_Stu_68_27_100; break;
						case 150:fatorAbrangencia = DeviceConstants.T_Stu_68_27_150; break;
						case 200:fatorAbrangencia = DeviceConstants.T_Stu_68_27_200; break;
						case 1000:fatorAbrangencia = DeviceConstants.T_Stu_68_27_1000; break;
						case 10000:fatorAbrangencia = DeviceConstants.T_Stu_68_27_10000; break;
						case 100000:fatorAbrangencia = DeviceConstants.T_Stu_68_27_100000; break;
					}
				}else if(sysConfig.ConfidenceInterval == DeviceConstants.CI_95_00){
					int graus = (int)grausLiberdade;
					switch (graus){
						case 1:fatorAbrangencia = DeviceConstants.T_Stu_95_1; break;
						case 2:fatorAbrangencia = DeviceConstants.T_Stu_95_2; break;
						case 3:fatorAbrangencia = DeviceConstants.T_Stu_95_3; break;
						case 4:fatorAbrangencia = DeviceConstants.T_Stu_95_4; break;
						case 5:fatorAbrangencia = DeviceConstants.T_Stu_95_5; break;
						case 6:fatorAbrangencia = DeviceConstants.T_Stu_95_6; break;
						case 7:fatorAbrangencia = DeviceConstants.T_Stu_95_7; break;
						case 8:fatorAbrangencia = DeviceConstants.T_Stu_95_8; break;
						case 9:fatorAbrangencia = DeviceConstants.T_Stu_95_9; break;
						case 10:fatorAbrangencia = DeviceConstants.T_Stu_95_10; break;
						case 11:fatorAbrangencia = DeviceConstants.T_Stu_95_11; break;
						case 12:fatorAbrangencia = DeviceConstants.T_Stu_95_12; break;
						case 13:fatorAbrangencia = DeviceConstants.T_Stu_95_13; break;
						case 14:fatorAbrangencia = DeviceConstants.T_Stu_95_14; break;
						case 15:fatorAbrangencia = DeviceConstants.T_Stu_95_15; break;
						case 16:fatorAbrangencia = DeviceConstants.T_Stu_95_16; break;
						case 17:fatorAbrangencia = DeviceConstants.T_Stu_95_17; break;
						case 18:fatorAbrangencia = DeviceConstants.T_Stu_95_18; break;
						case 19:fatorAbrangencia = DeviceConstants.T_Stu_95_19; break;
						case 20:fatorAbrangencia = DeviceConstants.T_Stu_95_20; break;
						case 25:fatorAbrangencia = DeviceConstants.T_Stu_95_25; break;
						case 30:fatorAbrangencia = DeviceConstants.T_Stu_95_30; break;
						case 35:fatorAbrangencia = DeviceConstants.T_Stu_95_35; break;
						case 40:fatorAbrangencia = DeviceConstants.T_Stu_95_40; break;
						case 50:fatorAbrangencia = DeviceConstants.T_Stu_95_50; break;
						case 60:fatorAbrangencia = DeviceConstants.T_Stu_95_60; break;
						case 70:fatorAbrangencia = DeviceConstants.T_Stu_95_70; break;
						case 80:fatorAbrangencia = DeviceConstants.T_Stu_95_80; break;
						case 90:fatorAbrangencia = DeviceConstants.T_Stu_95_90; break;
						case 100:fatorAbrangencia = DeviceConstants.T_Stu_95_100; break;
						case 150:fatorAbrangencia = DeviceConstants.T_Stu_95_150; break;
						case 200:fatorAbrangencia = DeviceConstants.T_Stu_95_200; break;
						case 1000:fatorAbrangencia = DeviceConstants.T_Stu_95_1000; break;
						case 10000:fatorAbrangencia = DeviceConstants.T_Stu_95_10000; break;
						case 100000:fatorAbrangencia = DeviceConstants.T_Stu_95_100000; break;
					}
				}else if(sysConfig.ConfidenceInterval == DeviceConstants.CI_95_45){
					int graus = (int)grausLiberdade;
					switch (graus){
						case 1:fatorAbrangencia = DeviceConstants.T_Stu_95_45_1; break;
						case 2:fatorAbrangencia = DeviceConstants.T_Stu_95_45_2; break;
						case 3:fatorAbrangencia = DeviceConstants.T_Stu_95_45_3; break;
						case 4:fatorAbrangencia = DeviceConstants.T_Stu_95_45_4; break;
						case 5:fatorAbrangencia = DeviceConstants.T_Stu_95_45_5; break;
						case 6:fatorAbrangencia = DeviceConstants.T_Stu_95_45_6; break;
						case 7:fatorAbrangencia = DeviceConstants.T_Stu_95_45_7; break;
						case 8:fatorAbrangencia = DeviceConstants.T_Stu_95_45_8; break;
						case 9:fatorAbrangencia = DeviceConstants.T_Stu_95_45_9; break;
						case 10:fatorAbrangencia = DeviceConstants.T_Stu_95_45_10; break;
						case 11:fatorAbrangencia = DeviceConstants.T_Stu_95_45_11; break;
						case 12:fatorAbrangencia = DeviceConstants.T_Stu_95_45_12; break;
						case 13:fatorAbrangencia = DeviceConstants.T_Stu_95_45_13; break;
						case 14:fatorAbrangencia = DeviceConstants.T_Stu_95_45_14; break;
						case 15:fatorAbrangencia = DeviceConstants.T_Stu_95_45_15; break;
						case 16:fatorAbrangencia = DeviceConstants.T_Stu_95_45_16; break;
						case 17:fatorAbrangencia = DeviceConstants.T_Stu_95_45_17; break;
						case 18:fatorAbrangencia = DeviceConstants.T_Stu_95_45_18; break;
						case 19:fatorAbrangencia = DeviceConstants.T_Stu_95_45_19; break;
						case 20:fatorAbrangencia = DeviceConstants.T_Stu_95_45_20; break;
						case 25:fatorAbrangencia = DeviceConstants.T_Stu_95_45_25; break;
						case 30:fatorAbrangencia = DeviceConstants.T_Stu_95_45_30; break;
						case 35:fatorAbrangencia = DeviceConstants.T_Stu_95_45_35; break;
						case 40:fatorAbrangencia = DeviceConstants.T_Stu_95_45_40; break;
						case 50:fatorAbrangencia = DeviceConstants.T_Stu_95_45_50; break;
						case 60:fatorAbrangencia = DeviceConstants.T_Stu_95_45_60; break;
						case 70:fatorAbrangencia = DeviceConstants.T_Stu_95_45_70; break;
						case 80:fatorAbrangencia = DeviceConstants.T_Stu_95_45_80; break;
						case 90:fatorAbrangencia = DeviceConstants.T_Stu_95_45_90; break;
						case 100:fatorAbrangencia = DeviceConstants.T_Stu_95_45_100; break;
						case 150:fatorAbrangencia = DeviceConstants.T_Stu_95_45_150; break;
						case 200:fatorAbrangencia = DeviceConstants.T_Stu_95_45_200; break;
						case 1000:fatorAbrangencia = DeviceConstants.T_Stu_95_45_1000; break;
						case 10000:fatorAbrangencia = DeviceConstants.T_Stu_95_45_10000; break;
						case 100000:fatorAbrangencia = DeviceConstants.T_Stu_95_45_100000; break;
					}
				}else if(sysConfig.ConfidenceInterval == DeviceConstants.CI_99_00){
					int graus = (int)grausLiberdade;
					switch (graus){
						case 1:fatorAbrangencia = DeviceConstants.T_Stu_99_1; break;
						case 2:fatorAbrangencia = DeviceConstants.T_Stu_99_2; break;
						case 3:fatorAbrangencia = DeviceConstants.T_Stu_99_3; break;
						case 4:fatorAbrangencia = DeviceConstants.T_Stu_99_4; break;
						case 5:fatorAbrangencia = DeviceConstants.T_Stu_99_5; break;
						case 6:fatorAbrangencia = DeviceConstants.T_Stu_99_6; break;
						case 7:fatorAbrangencia = DeviceConstants.T_Stu_99_7; break;
						case 8:fatorAbrangencia = DeviceConstants.T_Stu_99_8; break;
						case 9:fatorAbrangencia = DeviceConstants.T_Stu_99_9; break;
						case 10:fatorAbrangencia = DeviceConstants.T_Stu_99_10; break;
						case 11:fatorAbrangencia = DeviceConstants.T_Stu_99_11; break;
						case 12:fatorAbrangencia = DeviceConstants.T_Stu_99_12; break;
						case 13:fatorAbrangencia = DeviceConstants.T_Stu_99_13; break;
						case 14:fatorAbrangencia = DeviceConstants.T_Stu_99_14; break;
						case 15:fatorAbrangencia = DeviceConstants.T_Stu_99_15; break;
						case 16:fatorAbrangencia = DeviceConstants.T_Stu_99_16; break;
						case 17:fatorAbrangencia = DeviceConstants.T_Stu_99_17; break;
						case 18:fatorAbrangencia = DeviceConstants.T_Stu_99_18; break;
						case 19:fatorAbrangencia = DeviceConstants.T_Stu_99_19; break;
						case 20:fatorAbrangencia = DeviceConstants.T_Stu_99_20; break;
						case 25:fatorAbrangencia = DeviceConstants.T_Stu_99_25; break;
						case 30:fatorAbrangencia = DeviceConstants.T_Stu_99_30; break;
						case 35:fatorAbrangencia = DeviceConstants.T_Stu_99_35; break;
						case 40:fatorAbrangencia = DeviceConstants.T_Stu_99_40; break;
						case 50:fatorAbrangencia = DeviceConstants.T_Stu_99_50; break;
						case 60:fatorAbrangencia = DeviceConstants.T_Stu_99_60; break;
						case 70:fatorAbrangencia = DeviceConstants.T_Stu_99_70; break;
						case 80:fatorAbrangencia = DeviceConstants.T_Stu_99_80; break;
						case 90:fatorAbrangencia = DeviceConstants.T_Stu_99_90; break;
						case 100:fatorAbrangencia = DeviceConstants.T_Stu_99_100; break;
						case 150:fatorAbrangencia = DeviceConstants.T_Stu_99_150; break;
						case 200:fatorAbrangencia = DeviceConstants.T_Stu_99_200; break;
						case 1000:fatorAbrangencia = DeviceConstants.T_Stu_99_1000; break;
						case 10000:fatorAbrangencia = DeviceConstants.T_Stu_99_10000; break;
						case 100000:fatorAbrangencia = DeviceConstants.T_Stu_99_100000; break;
					}
				}else if(sysConfig.ConfidenceInterval == DeviceConstants.CI_99_73){
					int graus = (int)grausLiberdade;
					switch (graus){
						case 1:fatorAbrangencia = DeviceConstants.T_Stu_99_73_1; break;
						case 2:fatorAbrangencia = DeviceConstants.T_Stu_99_73_2; break;
						case 3:fatorAbrangencia = DeviceConstants.T_Stu_99_73_3; break;
						case 4:fatorAbrangencia = DeviceConstants.T_Stu_99_73_4; break;
						case 5:fatorAbrangencia = DeviceConstants.T_Stu_99_73_5; break;
						case 6:fatorAbrangencia = DeviceConstants.T_Stu_99_73_6; break;
						case 7:fatorAbrangencia = DeviceConstants.T_Stu_99_73_7; break;
						case 8:fatorAbrangencia = DeviceConstants.T_Stu_99_73_8; break;
						case 9:fatorAbrangencia = DeviceConstants.T_Stu_99_73_9; break;
						case 10:fatorAbrangencia = DeviceConstants.T_Stu_99_73_10; break;
						case 11:fatorAbrangencia = DeviceConstants.T_Stu_99_73_11; break;
						case 12:fatorAbrangencia = DeviceConstants.T_Stu_99_73_12; break;
						case 13:fatorAbrangencia = DeviceConstants.T_Stu_99_73_13; break;
						case 14:fatorAbrangencia = DeviceConstants.T_Stu_99_73_14; break;
						case 15:fatorAbrangencia = DeviceConstants.T_Stu_99_73_15; break;
						case 16:fatorAbrangencia = DeviceConstants.T_Stu_99_73_16; break;
						case 17:fatorAbrangencia = DeviceConstants.T_Stu_99_73_17; break;
						case 18:fatorAbrangencia = DeviceConstants.T_Stu_99_73_18; break;
						case 19:fatorAbrangencia = DeviceConstants.T_Stu_99_73_19; break;
						case 20:fatorAbrangencia = DeviceConstants.T_Stu_99_73_20; break;
						case 25:fatorAbrangencia = DeviceConstants.T_Stu_99_73_25; break;
						case 30:fatorAbrangencia = DeviceConstants.T_Stu_99_73_30; break;
						case 35:fatorAbrangencia = DeviceConstants.T_Stu_99_73_35; break;
						case 40:fatorAbrangencia = DeviceConstants.T_Stu_99_73_40; break;
						case 50:fatorAbrangencia = DeviceConstants.T_Stu_99_73_50; break;
						case 60:fatorAbrangencia = DeviceConstants.T_Stu_99_73_60; break;
						case 70:fatorAbrangencia = DeviceConstants.T_Stu_99_73_70; break;
						case 80:fatorAbrangencia = DeviceConstants.T_Stu_99_73_80; break;
						case 90:fatorAbrangencia = DeviceConstants.T_Stu_99_73_90; break;
						case 100:fatorAbrangencia = DeviceConstants.T_Stu_99_73_100; break;
						case 150:fatorAbrangencia = DeviceConstants.T_Stu_99_73_150; break;
						case 200:fatorAbrangencia = DeviceConstants.T_Stu_99_73_200; break;
						case 1000:fatorAbrangencia = DeviceConstants.T_Stu_99_73_1000; break;
						case 10000:fatorAbrangencia = DeviceConstants.T_Stu_99_73_10000; break;
						case 100000:fatorAbrangencia = DeviceConstants.T_Stu_99_73_100000; break;
					}
				}
			}else{
				//fator de abrangencia k para 10 ou mais graus de liberdade
				if(sysConfig.ConfidenceInterval == DeviceConstants.CI_68_27){
					fatorAbrangencia = 1.0;
				}else if(sysConfig.ConfidenceInterval == DeviceConstants.CI_95_00){
					fatorAbrangencia = 1.96;
				}else if(sysConfig.ConfidenceInterval == DeviceConstants.CI_95_45){
					fatorAbrangencia = 2.0;
				}else if(sysConfig.ConfidenceInterval == DeviceConstants.CI_99_00){
					fatorAbrangencia = 2.576;
				}else if(sysConfig.ConfidenceInterval == DeviceConstants.CI_99_73){
					fatorAbrangencia = 3.0;
				}
			}
		}
		
		// incerteza do analisador de referencia tirada da tabela do certificado, com interpolacao linear
		// entre os pontos; relacao I:E (22) e complacencia (25) combinam as incertezas de duas tabelas
		private double CalculaIncertezaAnalisador(Certificate cert){
			// Each certificate row has a table code in parameterType, a referenceValue and an
			// uncertainty. The scan expects the rows of one table to be consecutive and in
			// ascending reference order, because a bracket is only formed from a row and the row
			// before it in the same table.
			ArrayList<Certificate> certTest = cert.test;
			double referenciaAferida = this.reference1;
			double incerteza = 0.0;
			double incertezaAnterior = 0.0;
			double incertezaPosterior = 0.0;
			double refAferidaPrevious = 0.0;
			double refAferidaNext = 0.0;
			double incertezaComponente2 = 0.0;
			double incertezaComponente1 = 0.0;
			double incertezaInicioTabela = 0.0;
			 
			for(int i = 0; i < certTest.size() ; i++){
				// Maps the row's table code to the parameterType it serves for this test, e.g.
				// table 1 with this.parameterType 9 gives 9; in the general branch only rows of
				// the matching table count.
				int paramType = FillTestTypeParameterType(certTest.get(i).parameterType);
				 
				// I:E ratio: combines the raw table codes 6 and 5, which FillTestTypeParameterType
				// maps to inspiratory and expiratory time. Each component is taken exactly or
				// interpolated inside the loop, and halved only at the return.
				if(this.parameterType == 22){
					if (certTest.get(i).parameterType == 6){
						if(referenciaAferida == certTest.get(i).referenceValue){
							incertezaComponente1 = certTest.get(i).uncertainty;
						}else if(referenciaAferida < certTest.get(i).referenceValue && i >= 1 && incertezaPosterior == 0){
							if(certTest.get(i).parameterType == certTest.get(i-1).parameterType
									&& incertezaComponente1 == 0){
								// Linear interpolation y0 + (x - x0) * (y1 - y0) / (x1 - x0), e.g.
								// rows (1.0, 0.02) and (2.0, 0.04) at 1.5 give 0.03.
								incertezaComponente1 = certTest.get(i-1).uncertainty + //y0 +
												 (referenciaAferida -
												 certTest.get(i-1).referenceValue) *
												( ( certTest.get(i).uncertainty -
												 certTest.get(i-1).uncertainty) /
												( certTest.get(i).referenceValue -
												 certTest.get(i-1).referenceValue) ); //y1-y0  /   x1-x0
							}
						}
						
						// Remembers the first row of a table that follows a different table; it is
						// used when no row brackets the reference.
						if(i > 0 && incerteza == 0 && incertezaPosterior == 0 &&
							certTest.get(i).parameterType !=  certTest.get(i-1).parameterType){
							incertezaInicioTabela = certTest.get(i).uncertainty;
						}
						
						// On reaching the last row of a table with no component found yet, the
						// start-of-table uncertainty is used.
						if(i < certTest.size() -1 && incertezaComponente1 == 0 && incertezaPosterior == 0 &&
							certTest.get(i).parameterType !=  certTest.get(i + 1).parameterType){
							incertezaComponente1 = incertezaInicioTabela;
							incertezaInicioTabela = incertezaComponente1;
						}
					}else if (certTest.get(i).parameterType == 5){
						if(referenciaAferida == certTest.get(i).referenceValue){
							incertezaComponente2 = certTest.get(i).uncertainty;
						}else if(referenciaAferida < certTest.get(i).referenceValue && i >= 1 && incertezaPosterior == 0){
							if(certTest.get(i).parameterType == certTest.get(i-1).parameterType
									&& incertezaComponente2 == 0){
								incertezaComponente2 = certTest.get(i-1).uncertainty + //y0 +
												 (referenciaAferida -
												 certTest.get(i-1).referenceValue) *
												( ( certTest.get(i).uncertainty -
												 certTest.get(i-1).uncertainty) /
												( certTest.get(i).referenceValue -
												 certTest.get(i-1).referenceValue) ); //y1-y0  /   x1-x0
							}
						}
						
						if(i > 0 && incerteza == 0 && incertezaPosterior == 0 &&
							certTest.get(i).parameterType !=  certTest.get(i - 1).parameterType){
							incertezaInicioTabela = certTest.get(i).uncertainty;
						}
						
						if(i < certTest.size() -1 && incertezaComponente2 == 0 && incertezaPosterior == 0 &&
							certTest.get(i).parameterType !=  certTest.get(i + 1).parameterType){
							incertezaComponente2 = incertezaInicioTabela;
							incertezaInicioTabela = incertezaComponente2;
						}
					}
				}else if(this.parameterType != 25){
					if(referenciaAferida == certTest.get(i).referenceValue && paramType == this.parameterType){
						incerteza = certTest.get(i).uncertainty / 2;
					}else if(referenciaAferida < certTest.get(i).referenceValue && i >= 1 && paramType == this.parameterType
							&& incertezaPosterior == 0 && incerteza == 0){
						if(certTest.get(i).parameterType == certTest.get(i-1).parameterType){
							incertezaPosterior = certTest.get(i).uncertainty;
							incertezaAnterior = certTest.get(i-1).uncertainty;
							refAferidaNext = certTest.get(i).referenceValue;
							refAferidaPrevious = certTest.get(i-1).referenceValue;
						}
					}
					
					// Start-of-table uncertainty of the matching table, recorded only while
					// nothing has been found.
					if(i > 0 && incerteza == 0 && incertezaPosterior == 0 &&
						certTest.get(i).parameterType !=  certTest.get(i - 1).parameterType && paramType == this.parameterType){
						incertezaInicioTabela = certTest.get(i).uncertainty;
					}
					
					// Reaching the last row of the matching table without a match or a bracket, as
					// when the reference lies below or above every row, falls back to half the
					// start-of-table uncertainty.
					if(i < certTest.size() -1 && incerteza == 0 && incertezaInicioTabela != 0 && incertezaPosterior == 0 &&
						certTest.get(i).parameterType !=  certTest.get(i + 1).parameterType && paramType == this.parameterType){
						incerteza = incertezaInicioTabela / 2;
					}
				}else{
					if (certTest.get(i).parameterType == 4){
						if(referenciaAferida == certTest.get(i).referenceValue){
							incertezaComponente1 = certTest.get(i).uncertainty;
						}else if(referenciaAferida < certTest.get(i).referenceValue && i >= 1 && incertezaPosterior == 0){
							if(certTest.get(i).parameterType == certTest.get(i-1).parameterType
									&& incertezaComponente1 == 0){
								incertezaComponente1 = certTest.get(i-1).uncertainty + //y0 +
												 (referenciaAferida -
												 certTest.get(i-1).referenceValue) *
												( ( certTest.get(i).uncertainty -
												 certTest.get(i-1).uncertainty) /
												( certTest.get(i).referenceValue -
												 certTest.get(i-1).referenceValue) ); //y1-y0  /   x1-x0
							}
						}
						
						if(i > 0 && incerteza == 0 && incertezaPosterior == 0 &&
							certTest.get(i).parameterType !=  certTest.get(i-1).parameterType){
							incertezaInicioTabela = certTest.get(i).uncertainty;
						}
						
						if(i < certTest.size() -1 && incertezaComponente1 == 0 && incertezaPosterior == 0 &&
							certTest.get(i).parameterType !=  certTest.get(i + 1).parameterType){
							incertezaComponente1 = incertezaInicioTabela;
							incertezaInicioTabela = incertezaComponente1;
						}
					}else if (certTest.get(i).parameterType == 1){
						if(referenciaAferida == certTest.get(i).referenceValue){
							incertezaComponente2 = certTest.get(i).uncertainty;
						}else if(referenciaAferida < certTest.get(i).referenceValue && i >= 1 && incertezaPosterior == 0){
							if(certTest.get(i).parameterType == certTest.get(i-1).parameterType
									&& incertezaComponente2 == 0){
								incertezaComponente2 = certTest.get(i-1).uncertainty + //y0 +
												 (referenciaAferida -
												 certTest.get(i-1).referenceValue) *
												( ( certTest.get(i).uncertainty -
												 certTest.get(i-1).uncertainty) /
												( certTest.get(i).referenceValue -
												 certTest.get(i-1).referenceValue) ); //y1-y0  /   x1-x0
							}
						}
						
						if(i > 0 && incerteza == 0 && incertezaPosterior == 0 &&
							certTest.get(i).parameterType !=  certTest.get(i - 1).parameterType){
							incertezaInicioTabela = certTest.get(i).uncertainty;
						}
						
						if(i < certTest.size() -1 && incertezaComponente2 == 0 && incertezaPosterior == 0 &&
							certTest.get(i).parameterType !=  certTest.get(i + 1).parameterType){
							incertezaComponente2 = incertezaInicioTabela;
							incertezaInicioTabela = incertezaComponente2;
						}
					}
				}
			}
			
			// Returns the sum of the two halves, e.g. components 0.03 and 0.05 give 0.04.
			if(incerteza == 0 && (this.parameterType == 22 || this.parameterType == 25)){
				return incertezaComponente1 / 2 + incertezaComponente2 / 2;
			}
			// Interpolates the stored bracket and halves the result, e.g. rows (10, 0.2) and (20,
			// 0.4) at 15 give 0.3 and then 0.15. With no bracket, both stored references are 0,
			// and the result stays 0 or the exact-match value.
			if(incerteza == 0 && refAferidaNext != refAferidaPrevious){
				// interpolacao linear entre os pontos anterior e posterior
				incerteza = (incertezaAnterior + (referenciaAferida - refAferidaPrevious) *
						((incertezaPosterior - incertezaAnterior) / (refAferidaNext - refAferidaPrevious))) / 2;
			}
			return incerteza;
	}
	/**
	 * Sets status to 1 and then to 0 when the bias widened by U goes past limiteInferior1 on the
	 * negative side or limiteSuperior1 on the positive side. Only the first limits are used here.
	 */
	public void ValidateStatistics(){
		
		// The limits are compared with the magnitude of the bias widened by U, so limiteInferior1
		// is held as a positive amount. e.g. with bias 0.05, U 0.22368, reference1 9.95 and
		// percent limits, the low side gives 0.17368 * 100 / 9.95, about 1.75, and the high side
		// gives 0.27368 as about 2.75. Limits of 2 and 3 therefore keep status 1.
		status = 1;
		//verifica se está dentro da faixa aceitavel de erro
		if(tendenciaValorMedido - incertezaExpandida < 0){
			if(this.unidadeLimites1 == 0)
			{
				double valorErrApresentado = (tendenciaValorMedido - incertezaExpandida ) * -1 * 100 / reference1 ;
				if(this.limiteInferior1 < valorErrApresentado)status = 0;
			}else if(this.limiteInferior1 < (tendenciaValorMedido - incertezaExpandida ) * -1) status = 0;
			
		}else if(tendenciaValorMedido + incertezaExpandida < 0){
			if(this.unidadeLimites1 == 0)
			{
				double valorErrApresentado = (tendenciaValorMedido + incertezaExpandida ) * -1 * 100 / reference1 ;
				if(this.limiteInferior1 < valorErrApresentado)status = 0;
			}else if(this.limiteInferior1 < (tendenciaValorMedido + incertezaExpandida ) * -1) status = 0;
			
		}
		// The high-side check runs independently of the low-side one, so either can set status to
		// 0.
		if(tendenciaValorMedido + incertezaExpandida > 0){
			if(this.unidadeLimites1 == 0)
			{
				double valorErrApresentado = (tendenciaValorMedido + incertezaExpandida ) * 100 / reference1 ;
				if(this.limiteSuperior1 < valorErrApresentado)status = 0;
			}else if(this.limiteSuperior1 <   tendenciaValorMedido + incertezaExpandida) status = 0;

		}else if(tendenciaValorMedido - incertezaExpandida > 0){
			if(this.unidadeLimites1 == 0)
			{
				double valorErrApresentado = (tendenciaValorMedido + incertezaExpandida ) * 100 / reference1 ;
				if(this.limiteInferior1 < valorErrApresentado)status = 0;

			}else if(this.limiteInferior1 < tendenciaValorMedido - incertezaExpandida ) status = 0;
		}
		
	
	}

	// converte o tipo de tabela do certificado no parameterType correspondente
	private int FillTestTypeParameterType(int tipoTabela){
		// Maps a certificate table code to a parameterType. Tables that serve several parameters
		// (0 flow, 1 pressure, 4 volume, 7 oxygen) return this.parameterType when it is one of
		// theirs, and a default member otherwise, e.g. table 0 with parameter 9 gives 17. Unknown
		// table codes give 0.
		int resultado = 0;
		switch (tipoTabela){
		  
		  case 0:
				  	if(this.parameterType == 15)resultado = 15;//fluxo
				  	else if(this.parameterType == 16)resultado = 16;
				  	else resultado = 17;
					  break;
					  
		  case 1: 
		  			if(this.parameterType == 8)resultado = 8;
		  			else if(this.parameterType == 9)resultado = 9;	
		  			else if(this.parameterType == 10)resultado = 10;
		  			else if(this.parameterType == 11)resultado = 11;
		  			else if(this.parameterType  == 27) resultado = 27;
		  			else if(this.parameterType  == 30) resultado = 30; 
		  			else if(this.parameterType  == 29) resultado = 29;
		  			else resultado = 12;
					break;
		  case 2: resultado = 14;
			  break;
		  case 3: resultado = 13;
			  break;
		  case 4: 
					  switch(this.parameterType){
					  
						case 5: resultado = 5; //volume inspirado
						break;
				  		
					  case 6: resultado = 6; //volume expirado
					  	  break;
					   
					  case 18: resultado = 18; //leak
					  break;
					  
					  case 26: resultado = 26; //volume
					  break;
					  
					  default: resultado = 7; //volume de minuto
					  break;
					  }//switch
					  break;
		  
		  case 5: resultado = 21; //"TEMPO EXPIRATORIO"
			  break;
		  case 6: resultado = 20; //"TEMPO INSPIRATORIO"
			  break;
		  case 7: 
				  	if(this.parameterType == 28)resultado = 28; 
				  	else if(this.parameterType == 31)resultado = 31;
				  	else if(this.parameterType == 32)resultado = 32;
				  	else resultado = 24; //"OXIGENIO"
				  
			  break;
		  case 8:	resultado = 19; //"FREQUENCIA RESPIRATÓRIA"
			  break;
		 
		  default:
			  break;
		}
		
		return resultado;
	}
	
	private double CalculaIncertezaResolucao(){
		// Standard uncertainty of the display resolution, taken as a uniform half-step: 0.01 gives
		// 0.005 / sqrt 3, about 0.002887. Oxygen uses 0.1, giving about 0.02887; other codes, such
		// as breath rate 19, give 0.
		double resolucao = 0.01; 
		switch (parameterType){
			  case 5:
			  case 6:
			  case 7:
			  case 8:
			  case 9:
			  case 10:
			  case 11:
			  case 12:
			  case 13:
			  case 14:
			  case 15:
			  case 16:
			  case 17:
			  case 18:
			  case 20:
			  case 21:
			  case 22:
			  case 23:
			  case 25:
				  resolucao = 0.01;
				  break;
			  case 24: //oxigenio
				  resolucao = 0.1;
				  break;
			  default:
				  resolucao = 0;
				  break;
			}
		
		//incerteza padrao da resolucao = ( resolucao / 2 ) / raiz de 3
		resolucao = ( resolucao / 2) / Math.sqrt(3);
		return resolucao;
	}
	
	private void ConversaoMedida(){
		// Rescales only the mean and U from the base unit to descUnidadeMedida, with the same
		// factors as CriaTesteManualVentilador, e.g. mean 10 mbar and U 0.2 with kPa become 1.0
		// and 0.02. The bias, the deviations and the limits keep the base unit, and volume 26 and
		// other unlisted codes are not rescaled.
		switch (parameterType){
		
		case 5: //Volume Inspirado
		case 6: //Volume Expirado
		case 18: //Vazamento
			if(descUnidadeMedida == "L"){
				this.incertezaExpandida *= 0.001;
				this.mediaValorMedido *= 0.001;
			}else if(this.descUnidadeMedida == "mm³"){
				this.incertezaExpandida *= 1000;
				this.mediaValorMedido *=1000;
			}
			break;
		case 7: //Volume de Minuto
			if(descUnidadeMedida == "ml"){
				this.incertezaExpandida /= 0.001;
				this.mediaValorMedido /= 0.001;
			}else if(this.descUnidadeMedida == "mm³"){
				this.incertezaExpandida /= 1000.0;
				this.mediaValorMedido /= 1000.0;
			}
			break;
		case 8: //Pressão no Canal
		case 9: //Pressão PIP
		case 10: //Pressão Média
		case 11: //Pressão PEEP
		case 12: //Pressão de Pausa
		case 13: //Pressão Diferencial
		case 14: //Pressão Alta
			if(descUnidadeMedida == "mmHg"){
				this.incertezaExpandida *= 0.750062;
				this.mediaValorMedido *=0.750062;
			}else if(descUnidadeMedida == "psi"){
				this.incertezaExpandida *= 0.0145038;
				this.mediaValorMedido *=0.0145038;
			}else if(descUnidadeMedida == "kPa"){
				this.incertezaExpandida *= 0.1;
				this.mediaValorMedido *=0.1;
			}else if(descUnidadeMedida == "cmH2O"){
				this.incertezaExpandida *= 1.019716;
				this.mediaValorMedido *=1.019716;
			}
			break;
		case 15://Fluxo
		case 16://Fluxo de pico inspiratório
		case 17://Fluxo de pico expiratório
			if(descUnidadeMedida == "L/s"){
				this.incertezaExpandida *= 0.016667;
				this.mediaValorMedido *= 0.016667;
			}else if(descUnidadeMedida == "ml/min"){
				this.incertezaExpandida *= 1000.0;
				this.mediaValorMedido *= 1000.0;
			}else if(descUnidadeMedida == "ml/s"){
				this.incertezaExpandida *= 16.66667;
				this.mediaValorMedido *= 16.66667;
			}
			break;
			
		default: this.mediaValorMedido = this.mediaValorMedido;break;
		}
	}
	
}//class end

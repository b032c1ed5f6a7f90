package br.ind.neos.sun.devices.sop;

import br.ind.neos.sun.devices.Certificate;
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DeviceConstants;
import br.ind.neos.sun.devices.Regex;
import br.ind.neos.sun.devices.SystemConfiguration;

import java.util.ArrayList;

/**
 * Every value is a public mutable field, so callers read results such as status, measuredValue or
 * incertezaExpandida directly once the relevant constructor or GenerateStatistics has run.
 */
public class TesteSOP {
	/**
	 * Only the stored-data constructor sets this identifier; the other constructors leave it at 0.
	 */
	public int id;
	public int testNumber;
	/**
	 * Display text built by the Cria methods, such as "97 %" or "72 BPM"; it stays null when
	 * testType is neither 0 nor 1.
	 */
	public String measuredValue;
	/**
	 * In the statistics path this text is turned back into a number by removing "%" and then
	 * letters matching [A-Za-z], so only a number must remain once those are stripped.
	 */
	public String referenceValue;
	/**
	 * Integer reading that TestIsValid compares against the reference for the current type.
	 */
	public int measuredNumberValue; 
	/**
	 * Every switch here treats 0 as saturation and 1 as heart rate; in the statistics path it is
	 * also matched against each Certificate parameterType.
	 */
	public int testType; 
	public String testTypeDesc;
	/**
	 * Measured minus reference, for example 95 - 98 = -3.
	 */
	public double absError;
	/**
	 * Signed error as a percentage of the reference; it is negative when the reading is below the
	 * reference.
	 */
	public double percentualError;
	public String dateTime;
	public double limiteSuperior;
	public double limiteInferior;
	/**
	 * Also selects between the percentual and absolute comparisons in Value_TestIsValid and
	 * ValidateStatistics.
	 */
	public int unidadeLimites; //0=Percent; 1=Absolute
	public String descUnidadeLimites;
	/**
	 * 1 means conforming and 0 non-conforming; ValidateStatistics first resets it to 1, while
	 * Value_TestIsValid only ever writes 0.
	 */
	public int status;
	public String statusDescription;
	public int spo2_NivelDePerfusao;
	public String spo2_CorLarguraDedo;
	public String spo2_Sensor;
	public String spo2_NomeAmplitude;
	/**
	 * After a single-reading constructor, only the reference field matching testType is set; the
	 * Cria method forces the other one to 0.
	 */
	public int spo2_ReferenceSaturacao;
	public int spo2_ReferenceFreq;
	
	public int deviceId;
	public int testGroup;
	
	//Statistically utiliy fields
	public ArrayList<Double> measuredValues;
	/**
	 * Must equal measuredValues.size(); the mean divides by it and the standard deviation divides
	 * by it minus one.
	 */
	public int quantidade;                    //n  
	/**
	 * CalculaSoma does not reset this total, so a second GenerateStatistics call adds onto the
	 * first one.
	 */
	public double somaValorMedido;            //sm
	public double mediaValorMedido;           //MM
	/**
	 * Mean minus the reference value; this is the bias that ValidateStatistics tests.
	 */
	public double tendenciaValorMedido;       //t
	public double desvioPadrao;               //s
	/**
	 * Sample standard deviation of the readings, using divisor n - 1.
	 */
	public double incertezaPadraoValorMedido; //sM
	/**
	 * Value returned by CalculaIncertezaAnalisador, which halves the matching certificate
	 * uncertainty.
	 */
	public double incertezaPadraoAnalisador;  //sC
	/**
	 * Root-sum-square of sM and sC.
	 */
	public double incertezaCombinada;         //uc
	/**
	 * Rounded to a whole number so that it can select a case in the coverage factor tables.
	 */
	public double grausLiberdade;             //v
	public double fatorAbrangencia;            //k95
	public double incertezaExpandida;         //Uc95
	
	/**
	 * Leaves every field at its Java default: measuredValues stays null and no description is
	 * filled.
	 */
	public TesteSOP(){}
	
	//Dados da Base de Dados
	public TesteSOP(int testId, 
			int testNumber, 
			String dateTime, 
			int testType, 
			double limiteSuperior, 
			double limiteInferior, 
			int unit, 
			int status, 
			String statusDescription, 
			String measuredString, 
			String reference, 
			int measuredInt, 
			int perfusionLevel, 
			String dedoLado, 
			String oximeterSerial,
			int referenceSaturacao,
			int referenceFreq){			 
		
		//Identificação (Campos básicos de um teste SOP)
		this.id = testId; 
		this.testNumber = testNumber; 
		// For test types 0 and 1 the Cria call below overwrites this text, so the stored reference
		// text survives only for other types.
		this.referenceValue = reference; 
		this.measuredNumberValue = measuredInt;
		
		this.testType = testType;
		// testType must be assigned first; an unknown type leaves testTypeDesc null.
		FillTestTypeDesc();
		this.dateTime = dateTime;
		
		this.limiteInferior = limiteInferior; 
		this.limiteSuperior = limiteSuperior;
		this.unidadeLimites = unit; 
		// Reads both unidadeLimites and testType, so it must follow both assignments.
		FillDescUnidadeLimites();
	
		// Status and its description come from storage unchanged; a failing TestIsValid call may
		// overwrite them with 0 and a message.
		this.status = status;
		this.statusDescription = statusDescription;
		
		this.spo2_NivelDePerfusao = perfusionLevel; 
		this.spo2_CorLarguraDedo = dedoLado; 
		this.spo2_Sensor = oximeterSerial; 
		
		// Must follow the assignment of spo2_NivelDePerfusao, because it formats that field.
		this.spo2_NomeAmplitude = SpO2_IndexToAmplitude();
		
		// The type chooses the reference: saturation uses referenceSaturacao and frequency uses
		// referenceFreq, ignoring the other argument. A type outside 0 and 1 skips both, leaving
		// the error fields at 0 and measuredValue null.
		switch (this.testType) {
	    case 0: //Saturação
	    	CriaTesteSOPSaturacao(referenceSaturacao, this.measuredNumberValue);
	    	break;
	    case 1: //Freq
	    	CriaTesteSOPFreq(referenceFreq, this.measuredNumberValue);
	    	break;
	    }
	}
	
	//Criação de um teste SOP
	public TesteSOP(int testNumber, 
			String dateTime, 
			int testType, 
			double limiteSuperior, 
			double limiteInferior, 
			int unit, 
			int measuredInt, 
			int reference, 
			int perfusionLevel, 
			String dedoLado, 
			String oximitroSerial,
			int referenceSaturacao,
			int referenceFreq){			 
		
		//Identificação (Campos básicos de um teste SOP)
		this.testNumber = testNumber; 
		this.measuredNumberValue = measuredInt;		
		// As in the stored-data constructor, the Cria call below replaces this text for types 0
		// and 1.
		this.referenceValue = Convert.toString(reference);
		
		this.testType = testType;
		FillTestTypeDesc();
		this.dateTime = dateTime;
		
		this.limiteInferior = limiteInferior; 
		this.limiteSuperior = limiteSuperior; 
		this.unidadeLimites = unit; 
		FillDescUnidadeLimites();

		this.spo2_NivelDePerfusao = perfusionLevel; 
		this.spo2_CorLarguraDedo = dedoLado; 
		this.spo2_Sensor = oximitroSerial; 
		
		this.spo2_NomeAmplitude = SpO2_IndexToAmplitude();
		
		// Same routing as the stored-data constructor. Status is not assigned here, so it keeps
		// the int default 0 and statusDescription stays null until TestIsValid fails or a caller
		// sets them.
		switch (this.testType) {
	    case 0: //Saturação
	    	CriaTesteSOPSaturacao(referenceSaturacao, this.measuredNumberValue);
	    	break;
	    case 1: //Freq
	    	CriaTesteSOPFreq(referenceFreq, this.measuredNumberValue);
	    	break;
	    }
	}
	
	/**
	 * absError is an integer difference stored as a double, and percentualError divides it by the
	 * reference. Example: reference 70 and reading 74 give 4 and 4 * 100 / 70 ≈ 5.71. A reference
	 * of 0 makes the double division yield an infinite or NaN percentage instead of throwing.
	 */
	private void CriaTesteSOPFreq(int referenceFreq, int measuredNumber) {
		this.absError = measuredNumber - referenceFreq;
    	this.percentualError = (this.absError * 100 / (double)referenceFreq);
    	
    	this.measuredNumberValue = measuredNumber;
    	this.measuredValue = Convert.toInt32(this.measuredNumberValue) + " BPM";
    	
    	// Zeroing the saturation reference makes TestIsValid take the frequency reference for this
    	// object.
    	this.spo2_ReferenceSaturacao = 0;
    	this.spo2_ReferenceFreq = referenceFreq;
    	this.referenceValue = Convert.toString(this.spo2_ReferenceFreq) + " BPM";
	}

	/**
	 * Saturation counterpart of CriaTesteSOPFreq: reference 98 and reading 95 give absError -3 and
	 * percentualError -3 * 100 / 98 ≈ -3.06.
	 */
	private void CriaTesteSOPSaturacao(int referenceSaturacao, int measuredNumber) {
		this.absError = measuredNumber - referenceSaturacao;
    	this.percentualError = (this.absError * 100 / (double)referenceSaturacao);
    	
    	this.measuredNumberValue = measuredNumber;
    	this.measuredValue = Convert.toInt32(this.measuredNumberValue) + " %";
    	
    	this.spo2_ReferenceSaturacao = referenceSaturacao;
    	this.referenceValue = Convert.toString(this.spo2_ReferenceSaturacao) + " %";
    	// Zeroed so that only the saturation reference is set on this object.
    	this.spo2_ReferenceFreq = 0;
	}

	//Dados Estatísticos do Teste SOP
	public TesteSOP(int referenceIndex, 
			String reference, 
			double limiteSuperior, 
			double limiteInferior, 
			int unit,
			int perfusionLevel, 
			String dedoLado, 
			String oximitroSerial){
		
		// The caller appends the readings to this list before calling GenerateStatistics.
		this.measuredValues = new ArrayList<Double>();
		
		// Kept as text; CalculaTendencia, CalculaIncertezaAnalisador and ValidateStatistics each
		// parse it again.
		this.referenceValue = reference;
		// The reference index doubles as the test type, so it must equal the parameterType used in
		// the certificate entries for matching to find anything.
		this.testType = referenceIndex;		
		this.spo2_NivelDePerfusao = perfusionLevel; 
		this.spo2_CorLarguraDedo = dedoLado; 
		this.spo2_Sensor = oximitroSerial; 
		this.spo2_NomeAmplitude = SpO2_IndexToAmplitude();
		
		// FillDescUnidadeLimites and FillTestTypeDesc are not called here, so both descriptions
		// remain null on statistics objects.
		this.limiteSuperior = limiteSuperior;
		this.limiteInferior = limiteInferior;
		this.unidadeLimites = unit;
		
		// These are the start values that GenerateStatistics accumulates onto or overwrites;
		// fields not listed here already default to 0.
		this.quantidade = 0;
		this.somaValorMedido = 0;
		this.mediaValorMedido = 0;
		this.tendenciaValorMedido = 0;
		this.desvioPadrao = 0;
		this.incertezaPadraoValorMedido = 0;
		this.fatorAbrangencia = 0;
	}	
	
	/**
	 * Unit 0 gives "%" for any type, while absolute limits take the unit of the measured quantity.
	 * With unit 1 and a type other than 0 or 1, the description stays null.
	 */
	private void FillDescUnidadeLimites() {
		if (this.unidadeLimites == 0){
			this.descUnidadeLimites = "%";
		}
		else{
			switch (this.testType) {
		    case 0: //Saturação
		    	this.descUnidadeLimites = "% (Unidades)";
		    	break;
		    case 1: //Freq
		    	this.descUnidadeLimites = "BPM";
		    	break;
		    }
		}
	}
	
	private void FillTestTypeDesc() {
		switch (this.testType) {
	    case 0: //Saturação
	    	this.testTypeDesc = "Saturação";
	    	break;
	    case 1: //Freq
	    	this.testTypeDesc = "Frequência";
	    	break;
	    }
	}
	
	/**
	 * Maps 0 to 0 and 1 to 1; any other value falls back to 0, the saturation code.
	 */
	private int FillTestTypeParameterType(int testType){
		int parameterType = 0; //Saturação
		switch (testType) {
	    case 0: //Saturação
	    	parameterType = 0;
	    	break;
	    case 1: //Freq
	    	parameterType = 1;
	    	break;
	    }
		
		return parameterType;
	}
	
	/**
	 * Passes the reference that matches testType; any other type returns false without touching
	 * status.
	 */
	public boolean TestIsValid(){
		switch (this.testType) {
	    case 0: //Saturação
	    	return Value_TestIsValid(this.spo2_ReferenceSaturacao, this.measuredNumberValue);
	    case 1: //Freq
	    	return Value_TestIsValid(this.spo2_ReferenceFreq, this.measuredNumberValue);
	    default:
	    	return false;
	    }
	}
	
	/**
	 * In percent mode the two arguments only decide which side of the reference the reading is on;
	 * the size check uses the stored percentualError, so a Cria method must already have run. On
	 * success it returns true without setting status; on failure it writes status 0 and a message
	 * naming the exceeded limit.
	 */
	private boolean Value_TestIsValid(double reference, double measured) {
		boolean valid = true;
		if (this.unidadeLimites == 0) { //Percentual
			if (measured >= reference) {
				if (this.percentualError <= this.limiteSuperior) {
					return valid;//OK
				}
				else {
					this.status = 0; //Não conforme
					this.statusDescription = "Valor maior que o limite superior (" + this.limiteSuperior + "%).";
					return false;
				}
			}
			else {
				// Negated because percentualError is negative below the reference. Example: limit
				// 2, reference 98 and reading 95 give -3.06, negated to 3.06, which is above 2, so
				// the test fails.
				if (this.percentualError * -1 <= this.limiteInferior) {
					return valid;//OK
				}
				else {
					this.status = 0; //Não conforme
					this.statusDescription = "Valor menor que o limite inferior (" + this.limiteInferior + "%).";
					return false;
				}
			}
		}
		else { // Modo absoluto
			if (measured >= reference) {
				// Absolute mode with bounds included: reference 70 and an upper limit of 3 accept
				// readings up to 73, and 74 fails.
				if (measured <= reference + this.limiteSuperior) {
					return valid;
				}
				else {
					this.status = 0; //Não conforme					
					this.statusDescription = "Valor maior que o limite superior (" + this.limiteSuperior + " abs).";
					return false;
				}
			}
			else {
				// Lower bound, also inclusive: reference 70 and a lower limit of 3 accept 67 but
				// reject 66.
				if (measured >= reference - this.limiteInferior) {
					return valid;
				}
				else {
					this.status = 0; //Não conforme
					this.statusDescription = "Valor menor que o limite inferior (" + this.limiteInferior + " abs).";
					return false;
				}
			}
		}
	}	
	
	/**
	 * Builds the Portuguese retry prompt from stored fields, showing the error as an absolute
	 * value formatted with the pattern "0.00". Saturation limits are always labelled " %", whereas
	 * frequency limits use descUnidadeLimites and the prompt also shows the signed absolute error.
	 * Any other type returns an empty string.
	 */
	public String TestErrorMessage(){
		switch (this.testType) {
	    case 0: //Saturação
	    	return "A saturação de oxigênio medida pelo oximetro está fora dos limites esperados:" +			
					"\n" + 
					"\nReferência: " +  this.spo2_ReferenceSaturacao + " %" + 
					"\nDesvio máximo inferior: " +  this.limiteInferior + " %" + 
					"\nDesvio máximo superior: " +  this.limiteSuperior + " %" + 
					"\n" +
					"\nValor medido: " +  this.measuredValue + 
					"\nErro percentual: " + Convert.toString(Math.abs(this.percentualError), "0.00") + " %" + 
					"\n" + 
					"\nDeseja refazer este teste?";
	    case 1: //Freq
	    	return "A frequência dos batimentos cardíacos medida pelo oximetro está fora dos limites esperados:" +			
					"\n" + 
					"\nReferência: " +  this.spo2_ReferenceFreq + " BPM" + 
					"\nDesvio máximo inferior: " +  this.limiteInferior + this.descUnidadeLimites + 
					"\nDesvio máximo superior: " +  this.limiteSuperior + this.descUnidadeLimites + 
					"\n" +
					"\nValor medido: " +  this.measuredValue + 
					"\nErro percentual: " + Convert.toString(Math.abs(this.percentualError), "0.00") + " %" +
					"\nErro absoluto: " + this.absError + " BPM" + 
					"\n" + 
					"\nDeseja refazer este teste?";
	    default:
	    	return "";
	    }
	}
	
	/**
	 * Returns the perfusion level text followed by " %"; every constructor except the default one
	 * stores this in spo2_NomeAmplitude.
	 */
	public String SpO2_IndexToAmplitude() {
		String strAmp = Convert.toString(this.spo2_NivelDePerfusao) + " %";
		return strAmp;
	}
	
	//Metodos do Teste Estatistico
	public void GenerateStatistics(Certificate sop, SystemConfiguration configuration) {
		// The order is required: sum feeds the mean, the mean feeds the bias and the standard
		// deviation, those feed the combined uncertainty, degrees of freedom and coverage factor,
		// which feed the expanded uncertainty, and everything ends in status. It needs
		// measuredValues filled, quantidade set and a non-empty sop.test.
		CalculaSoma();		
		CalculaMedia();
		CalculaTendencia();
		CalculaIncertezaMedida();
		CalculaGrausDeLiberdadeEfetivos(sop, configuration);
		CalculaIncertezaExpandida();
		ValidateStatistics();
	}

	private void CalculaSoma() {
		// The loop is bounded by the list size, not by quantidade, so the two can disagree if the
		// caller sets them differently.
		for (int i = 0; i < this.measuredValues.size(); i++) {
			somaValorMedido += (double)this.measuredValues.get(i);			
		}
	}
	
	private void CalculaMedia() {		
		// Both operands become doubles, so a zero quantidade gives NaN or infinity instead of an
		// exception.
		this.mediaValorMedido = somaValorMedido / quantidade;
	}

	private void CalculaTendencia() {		
		// Strips "%" and then letters matching [A-Za-z] from the reference text before converting,
		// so "98 %" becomes "98 " and "72 BPM" becomes "72 ". Example: mean 96.4 and reference 98
		// give a bias of -1.6.
		this.tendenciaValorMedido = mediaValorMedido - Convert.toDouble(Regex.replace(referenceValue.replace("%", ""), "[A-Za-z]", ""));			
	}
	
	/**
	 * Sample standard deviation around the mean. Example: readings 97, 98 and 99 have mean 98,
	 * squared deviations 1 + 0 + 1 = 2, divided by 2 gives 1, root 1. With quantidade 1 the
	 * divisor is 0 and the result is NaN.
	 */
	private void CalculaIncertezaMedida() {
		double sumSquare = 0;
		for (int i = 0; i < this.measuredValues.size(); i++) {
			sumSquare += Math.pow((double)this.measuredValues.get(i) - this.mediaValorMedido, 2);	
		}
		double devResult = sumSquare / (quantidade - 1);
		this.incertezaPadraoValorMedido = Math.sqrt(devResult);
	}

	/**
	 * Combines sM and sC by root-sum-square and derives the effective degrees of freedom with the
	 * Welch–Satterthwaite formula. Example: sM 0.5 with n 5 and sC 0.5 with testQuantity 10 give
	 * uc ≈ 0.7071, uc^4 0.25, and terms 0.015625 and ≈ 0.006944, so 0.25 / 0.022569 ≈ 11.08.
	 */
	private void CalculaGrausDeLiberdadeEfetivos(Certificate sop, SystemConfiguration configuration) {
		this.incertezaPadraoAnalisador = CalculaIncertezaAnalisador(sop);	
		
		ArrayList<Certificate> testes = sop.test;
		this.incertezaCombinada = Math.sqrt(Math.pow(this.incertezaPadraoValorMedido, 2) + Math.pow(this.incertezaPadraoAnalisador, 2));
		double denV1 = Math.pow(this.incertezaPadraoValorMedido, 4) / (quantidade - 1);
		// The analyser's degrees of freedom come from the first certificate entry's testQuantity,
		// so sop.test must not be empty; a testQuantity of 1 makes this term divide by zero.
		double denV2 = Math.pow(this.incertezaPadraoAnalisador, 4) / (testes.get(0).testQuantity - 1);
		// Math.round yields a long that is stored as a double; the example above rounds 11.08 to
		// 11.
		this.grausLiberdade = Math.round(Math.pow(this.incertezaCombinada, 4) / (denV1 + denV2));
		
		// Runs last in this method because the factor depends on the rounded grausLiberdade.
		CalculaFatorAbrangencia(configuration);
	}
	
	private void CalculaIncertezaExpandida() {
		// Relies on fatorAbrangencia and incertezaCombinada from the previous step; k 2.00 and uc
		// 0.7071 give about 1.414.
		this.incertezaExpandida = this.fatorAbrangencia * this.incertezaCombinada;		
	} 
	
	/**
	 * Below 10 degrees of freedom the factor is looked up by exact degree count in the table for
	 * the configured confidence interval; from 10 upward a fixed factor per interval is used. A
	 * degree count with no case, such as 0, or an interval matching none of the constants leaves
	 * fatorAbrangencia at its previous value, which is 0 on a fresh statistics object.
	 */
	private void CalculaFatorAbrangencia(SystemConfiguration configuration) {
		// Para Graus de Liberdade Menores que 10
		if (this.grausLiberdade < 10) {
			if (configuration.ConfidenceInterval == DeviceConstants.CI_68_27) {
				// The cast cannot drop a fraction because grausLiberdade is already rounded, so
				// 3.0 selects case 3.
				switch ((int)this.grausLiberdade) {
				case 1: 	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_1; break;
				case 2: 	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_2; break;
				case 3: 	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_3; break;
				case 4: 	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_4; break;
				case 5:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_5; break;
				case 6:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_6; break;
				case 7:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_7; break;
				case 8:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_8; break;
				case 9:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_9; break;
				case 10:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_10; break;
				case 11:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_11; break;
				case 12:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_12; break;
				case 13:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_13; break;
				case 14:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_14; break;
				case 15:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_15; break;
				case 16:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_16; break;
				case 17:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_17; break;
				case 18:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_18; break;
				case 19:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_19; break;
				case 20:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_20; break;
				case 25:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_25; break;
				case 30:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_30; break;
				case 35:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_35; break;
				case 40:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_40; break;
				case 50:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_50; break;
				case 60:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_60; break;
				case 70:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_70; break;
				case 80:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_80; break;
				case 90:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_90; break;
				case 100:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_100; break;
				case 150:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_150; break;
				case 200:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_200; break;
				case 1000:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_1000; break;
				case 10000:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_10000; break;
				case 100000:  	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_100000; break;
				}
			}
			else if (configuration.ConfidenceInterval == DeviceConstants.CI_95_00) {
				switch ((int)this.grausLiberdade) {
				case 1: 	this.fatorAbrangencia = DeviceConstants.T_Stu_95_1; break;
				case 2: 	this.fatorAbrangencia = DeviceConstants.T_Stu_95_2; break;
				case 3: 	this.fatorAbrangencia = DeviceConstants.T_Stu_95_3; break;
				case 4: 	this.fatorAbrangencia = DeviceConstants.T_Stu_95_4; break;
				case 5:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_5; break;
				case 6:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_6; break;
				case 7:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_7; break;
				case 8:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_8; break;
				case 9:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_9; break;
				case 10:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_10; break;
				case 11:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_11; break;
				case 12:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_12; break;
				case 13:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_13; break;
				case 14:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_14; break;
				case 15:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_15; break;
				case 16:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_16; break;
				case 17:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_17; break;
				case 18:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_18; break;
				case 19:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_19; break;
				case 20:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_20; break;
				case 25:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_25; break;
				case 30:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_30; break;
				case 35:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_35; break;
				case 40:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_40; break;
				case 50:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_50; break;
				case 60:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_60; break;
				case 70:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_70; break;
				case 80:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_80; break;
				case 90:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_90; break;
				case 100:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_100; break;
				case 150:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_150; break;
				case 200:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_200; break;
				case 1000:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_1000; break;
				case 10000:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_10000; break;
				case 100000:  	this.fatorAbrangencia = DeviceConstants.T_Stu_95_100000; break;
				}
			}
			else if (configuration.ConfidenceInterval == DeviceConstants.CI_95_45) {
				switch ((int)this.grausLiberdade) {
				case 1: 	fatorAbrangencia = DeviceConstants.T_Stu_95_45_1; break;
				case 2: 	fatorAbrangencia = DeviceConstants.T_Stu_95_45_2; break;
				case 3: 	fatorAbrangencia = DeviceConstants.T_Stu_95_45_3; break;
				case 4: 	fatorAbrangencia = DeviceConstants.T_Stu_95_45_4; break;
				case 5:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_5; break;
				case 6:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_6; break;
				case 7:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_7; break;
				case 8:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_8; break;
				case 9:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_9; break;
				case 10:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_10; break;
				case 11:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_11; break;
				case 12:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_12; break;
				case 13:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_13; break;
				case 14:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_14; break;
				case 15:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_15; break;
				case 16:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_16; break;
				case 17:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_17; break;
				case 18:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_18; break;
				case 19:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_19; break;
				case 20:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_20; break;
				case 25:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_25; break;
				case 30:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_30; break;
				case 35:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_35; break;
				case 40:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_40; break;
				case 50:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_50; break;
				case 60:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_60; break;
				case 70:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_70; break;
				case 80:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_80; break;
				case 90:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_90; break;
				case 100:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_100; break;
				case 150:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_150; break;
				case 200:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_200; break;
				case 1000:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_1000; break;
				case 10000:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_10000; break;
				case 100000:  	fatorAbrangencia = DeviceConstants.T_Stu_95_45_100000; break;
				} 
			}
			else if (configuration.ConfidenceInterval == DeviceConstants.CI_99_00) {
				switch ((int)this.grausLiberdade) {
				case 1: 	fatorAbrangencia = DeviceConstants.T_Stu_99_1; break;
				case 2: 	fatorAbrangencia = DeviceConstants.T_Stu_99_2; break;
				case 3: 	fatorAbrangencia = DeviceConstants.T_Stu_99_3; break;
				case 4: 	fatorAbrangencia = DeviceConstants.T_Stu_99_4; break;
				case 5:  	fatorAbrangencia = DeviceConstants.T_Stu_99_5; break;
				case 6:  	fatorAbrangencia = DeviceConstants.T_Stu_99_6; break;
				case 7:  	fatorAbrangencia = DeviceConstants.T_Stu_99_7; break;
				case 8:  	fatorAbrangencia = DeviceConstants.T_Stu_99_8; break;
				case 9:  	fatorAbrangencia = DeviceConstants.T_Stu_99_9; break;
				case 10:  	fatorAbrangencia = DeviceConstants.T_Stu_99_10; break;
				case 11:  	fatorAbrangencia = DeviceConstants.T_Stu_99_11; break;
				case 12:  	fatorAbrangencia = DeviceConstants.T_Stu_99_12; break;
				case 13:  	fatorAbrangencia = DeviceConstants.T_Stu_99_13; break;
				case 14:  	fatorAbrangencia = DeviceConstants.T_Stu_99_14; break;
				case 15:  	fatorAbrangencia = DeviceConstants.T_Stu_99_15; break;
				case 16:  	fatorAbrangencia = DeviceConstants.T_Stu_99_16; break;
				case 17:  	fatorAbrangencia = DeviceConstants.T_Stu_99_17; break;
				case 18:  	fatorAbrangencia = DeviceConstants.T_Stu_99_18; break;
				case 19:  	fatorAbrangencia = DeviceConstants.T_Stu_99_19; break;
				case 20:  	fatorAbrangencia = DeviceConstants.T_Stu_99_20; break;
				case 25:  	fatorAbrangencia = DeviceConstants.T_Stu_99_25; break;
				case 30:  	fatorAbrangencia = DeviceConstants.T_Stu_99_30; break;
				case 35:  	fatorAbrangencia = DeviceConstants.T_Stu_99_35; break;
				case 40:  	fatorAbrangencia = DeviceConstants.T_Stu_99_40; break;
				case 50:  	fatorAbrangencia = DeviceConstants.T_Stu_99_50; break;
				case 60:  	fatorAbrangencia = DeviceConstants.T_Stu_99_60; break;
				case 70:  	fatorAbrangencia = DeviceConstants.T_Stu_99_70; break;
				case 80:  	fatorAbrangencia = DeviceConstants.T_Stu_99_80; break;
				case 90:  	fatorAbrangencia = DeviceConstants.T_Stu_99_90; break;
				case 100:  	fatorAbrangencia = DeviceConstants.T_Stu_99_100; break;
				case 150:  	fatorAbrangencia = DeviceConstants.T_Stu_99_150; break;
				case 200:  	fatorAbrangencia = DeviceConstants.T_Stu_99_200; break;
				case 1000:  	fatorAbrangencia = DeviceConstants.T_Stu_99_1000; break;
				case 10000:  	fatorAbrangencia = DeviceConstants.T_Stu_99_10000; break;
				case 100000:  	fatorAbrangencia = DeviceConstants.T_Stu_99_100000; break;
				} 
			}
			else if (configuration.ConfidenceInterval == DeviceConstants.CI_99_73) {
				switch ((int)this.grausLiberdade) {
				case 1: 	fatorAbrangencia = DeviceConstants.T_Stu_99_73_1; break;
				case 2: 	fatorAbrangencia = DeviceConstants.T_Stu_99_73_2; break;
				case 3: 	fatorAbrangencia = DeviceConstants.T_Stu_99_73_3; break;
				case 4: 	fatorAbrangencia = DeviceConstants.T_Stu_99_73_4; break;
				case 5:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_5; break;
				case 6:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_6; break;
				case 7:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_7; break;
				case 8:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_8; break;
				case 9:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_9; break;
				case 10:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_10; break;
				case 11:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_11; break;
				case 12:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_12; break;
				case 13:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_13; break;
				case 14:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_14; break;
				case 15:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_15; break;
				case 16:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_16; break;
				case 17:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_17; break;
				case 18:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_18; break;
				case 19:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_19; break;
				case 20:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_20; break;
				case 25:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_25; break;
				case 30:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_30; break;
				case 35:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_35; break;
				case 40:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_40; break;
				case 50:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_50; break;
				case 60:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_60; break;
				case 70:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_70; break;
				case 80:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_80; break;
				case 90:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_90; break;
				case 100:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_100; break;
				case 150:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_150; break;
				case 200:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_200; break;
				case 1000:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_1000; break;
				case 10000:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_10000; break;
				case 100000:  	fatorAbrangencia = DeviceConstants.T_Stu_99_73_100000; break;
				} 
			}	
		}
		else { // Para Graus de Liberdade Maiores ou iguais a 10
			// For 10 or more degrees of freedom, 1.00, 1.96, 2.00, 2.576 and 3.00 are the
			// normal-distribution coverage factors for 68.27, 95, 95.45, 99 and 99.73 percent.
			if (configuration.ConfidenceInterval == DeviceConstants.CI_68_27) {
				fatorAbrangencia = 1.00; 
			}
			else if (configuration.ConfidenceInterval == DeviceConstants.CI_95_00) {
				fatorAbrangencia = 1.96; 
			}
			else if (configuration.ConfidenceInterval == DeviceConstants.CI_95_45) {
				fatorAbrangencia = 2.00; 
			}
			else if (configuration.ConfidenceInterval == DeviceConstants.CI_99_00) {
				fatorAbrangencia = 2.576; 
			}
			else if (configuration.ConfidenceInterval == DeviceConstants.CI_99_73) {
				fatorAbrangencia = 3.00; 
			}
		}	
	}

	/**
	 * Scans the certificate entries for this test's reference and type: an exact match gives half
	 * its uncertainty, a bracketing pair is interpolated after the loop, and otherwise a
	 * group-edge fallback applies. If none of these applies, the result is 0.
	 */
	private double CalculaIncertezaAnalisador(Certificate sop) {
		ArrayList<Certificate> testes = sop.test;
		
		// This local shadows the referenceValue field and holds the parsed number that is compared
		// against each entry.
		double referenceValue = Convert.toDouble(Regex.replace(this.referenceValue.replace("%", ""), "[A-Za-z]", ""));
		
		double incerteza = 0, sincertezaMenor = 0, referenciaMenor = 0, sincertezaMaior = 0, referenciaMaior = 0;
		double SPO2PVIncertezaMenor = 0;
		
		for (int i = 0; i < testes.size(); i++) {
			int testParameterType2 = testes.get(i).parameterType;
			
			// Reference and type must match exactly under ==, so 95.0 must equal the stored value
			// with no rounding difference. A later exact match overwrites an earlier one.
			if (referenceValue == testes.get(i).referenceValue && testParameterType2 == this.testType){ //Padrão na tabela
				incerteza = testes.get(i).uncertainty / 2.0;
			}
			else { 
				// Takes the first entry of the same type whose reference lies above this one, but
				// only while neither a bracket nor an exact match is held. The pair is recorded
				// only if the previous entry has the same type, so entries of one type must sit
				// together in ascending reference order for the bracket to enclose the value.
				if (referenceValue < testes.get(i).referenceValue 
						&& i >= 1 
						&& testParameterType2 == this.testType 
						&& sincertezaMaior == 0
						&& incerteza == 0
						){ //Entre dois padrões
					if (testes.get(i).parameterType == testes.get(i - 1).parameterType) {					
						sincertezaMaior = testes.get(i).uncertainty;
						sincertezaMenor = testes.get(i - 1).uncertainty;
						referenciaMaior = testes.get(i).referenceValue;
						referenciaMenor = testes.get(i - 1).referenceValue;
					}					
				}
			}
			
			//Onde não existir padrões nem entre padrões
			if (i > 0 
					&& incerteza == 0 
					&& sincertezaMaior == 0 
					&& testes.get(i).parameterType != testes.get(i - 1).parameterType
					&& testParameterType2 == this.testType) {				
				// Captured at an entry whose type matches but differs from the previous entry's
				// type, which is the first entry of a group that does not start the list.
				SPO2PVIncertezaMenor = testes.get(i).uncertainty;
			}
			
			//Onde não existir padrões nem entre padrões
			if (i < testes.size() - 1
					&& incerteza == 0 
					&& SPO2PVIncertezaMenor != 0
					&& sincertezaMaior == 0 
					&& testes.get(i).parameterType != testes.get(i + 1).parameterType
					&& testParameterType2 == this.testType) {
				
				// At the group's last entry, with no exact match and no bracket, the result falls
				// back to half the uncertainty captured at the group's first entry. This happens,
				// for example, when the reference lies above every entry of a group that neither
				// starts nor ends the list.
				incerteza = SPO2PVIncertezaMenor / 2;
			}
		}
		// Linear interpolation, then halved. Example: references 90 (uncertainty 2) and 100
		// (uncertainty 3) with reference 95 give 2 + 5 * (1/10) = 2.5, halved to 1.25. If no
		// bracket was found, both reference bounds are 0, this is skipped and the result stays 0.
		if (incerteza == 0 && referenciaMaior != referenciaMenor) { 
			incerteza = sincertezaMenor + (referenceValue - referenciaMenor) * ((sincertezaMaior - sincertezaMenor) / (referenciaMaior - referenciaMenor));
			incerteza /= 2; 
		}
		
		return incerteza;
	}
	
	/**
	 * Starts as conforming (1) and drops to 0 when bias widened by the expanded uncertainty
	 * exceeds limiteInferior below the reference or limiteSuperior above it. In percent mode the
	 * excess is scaled by the reference value.
	 * Example: bias -1, U 0.5, reference 98 gives 1.5 * 100 / 98, about 1.53 %. The first branch
	 * that matches decides; later branches are not checked.
	 */
	public void ValidateStatistics() {
		this.status = 1;
		// Same parsing as in CalculaTendencia; this number scales the excesses in percent mode.
		double spo2Reference = Convert.toDouble(Regex.replace(referenceValue.replace("%", ""), "[A-Za-z]", ""));
		
		// Excess below the reference is compared with limiteInferior and excess above it with
		// limiteSuperior.
		if (this.tendenciaValorMedido - this.incertezaExpandida < 0) {
			if (this.unidadeLimites == 0){
				if (this.limiteInferior < (((this.tendenciaValorMedido - this.incertezaExpandida) * -1) * 100) / spo2Reference) {
					this.status = 0;  //Não conforme
				}
				// The upper side is also tested in this branch because bias ± U can straddle zero.
				// Example: bias -0.2 and U 0.5 give a lower excess of 0.7 and an upper excess of
				// 0.3, and each is compared with its own limit.
				if (this.limiteSuperior < (((this.tendenciaValorMedido + this.incertezaExpandida) * 100) / spo2Reference)) {
					this.status = 0;  //Não conforme
				}
			}
			else{
				// Absolute mode compares the same excesses unscaled, in the unit of the reading.
				if (this.limiteInferior < (this.tendenciaValorMedido - this.incertezaExpandida) * -1) {
					this.status = 0;  //Não conforme
				}
				if (this.limiteSuperior < (this.tendenciaValorMedido + this.incertezaExpandida)) {
					this.status = 0;  //Não conforme
				}
			}			
		}
		else if (this.tendenciaValorMedido + this.incertezaExpandida < 0) {
			if (this.unidadeLimites == 0){
				if (this.limiteInferior < (((this.tendenciaValorMedido + this.incertezaExpandida) * -1) * 100) / spo2Reference) {
					this.status = 0;  //Não conforme
				}
			}
			else{
				if (this.limiteInferior < (this.tendenciaValorMedido + this.incertezaExpandida) * -1) {
					this.status = 0;  //Não conforme
				}
			}
			
		}                
		else if (this.tendenciaValorMedido + this.incertezaExpandida > 0 ) {
			if (this.unidadeLimites == 0){
				if (this.limiteSuperior < (((this.tendenciaValorMedido + this.incertezaExpandida) * 100) / spo2Reference)) {
					this.status = 0;  //Não conforme
				}
			}
			else{
				if (this.limiteSuperior < (this.tendenciaValorMedido + this.incertezaExpandida)) {
					this.status = 0;  //Não conforme
				}
			}
		}
		else if (this.tendenciaValorMedido - this.incertezaExpandida > 0) {
			if (this.unidadeLimites == 0){
				if (this.limiteInferior < (((this.tendenciaValorMedido + this.incertezaExpandida) * 100) / spo2Reference)) {
					this.status = 0;  //Não conforme
				}
			}
			else{
				if (this.limiteInferior < (this.tendenciaValorMedido - this.incertezaExpandida)) {
					this.status = 0;  //Não conforme
				}
			}
		}
	}
	
}

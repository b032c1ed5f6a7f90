/*
 * Holds one check of a monitor against a simulator signal (ECG frequency, ECG amplitude, signal
 * recognition, respiration frequency, respiration amplitude or apnea alarm) and, in a second mode,
 * the statistics for a set of repeated readings. The single-check constructors fill the shared
 * fields, derive the description texts from TestType and UnidadeLimites, then hand off to a Cria*
 * helper chosen by TestType that fills the measured text, the absolute and percent errors and the
 * reference fields. TestIsValid then judges those errors against the limits and may lower Status,
 * and TestErrorMessage builds the dialog text from the same fields. In statistics mode the caller
 * fills MeasuredValues and Quantidade and then calls GenerateStatistics, which runs a fixed chain
 * from sum to mean, bias, uncertainties, coverage factor and a final pass or fail in Status.
 */
package br.ind.neos.sun.devices.sim;

import br.ind.neos.sun.devices.Certificate;
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DeviceConstants;
import br.ind.neos.sun.devices.Regex;
import br.ind.neos.sun.devices.SystemConfiguration;

import java.util.ArrayList;

/**
 * Every field is public and callers read and write them directly, so nothing stops Status or the
 * statistics from being changed between the steps that depend on them.
 */
public class TesteSIM {
	/**
	 * The convenience constructors for new tests set this to -1; only the full constructor takes
	 * it from the caller.
	 */
	public int Id;		
	public int TestNumber;		
	public String ReferenceValue;		
	/**
	 * Codes 0 to 5 select the branch in every switch of the class; any other value gets no
	 * description, no result fields and fails TestIsValid.
	 */
	public int TestType;			
	public String TestTypeDesc;			
	public String DateTime;			
	/**
	 * Both limits are read as percentages when UnidadeLimites is 0 and as absolute amounts in the
	 * test's own unit otherwise.
	 */
	public double LimiteInferior;					
	public double LimiteSuperior;						
	public int UnidadeLimites;					
	public String DescUnidadeLimites;			
	/**
	 * 1 means pass and 0 means fail; the Cria* helpers, Value_TestIsValid and ValidateStatistics
	 * only ever set it to these two values.
	 */
	public int Status;		   				
	public String StatusDescription;					
	/**
	 * Measured minus reference, so a reading below the reference gives a negative error.
	 */
	public double AbsError;
	public double PercentualError;
	/**
	 * Display text with its unit, for example "63 BPM", while MeasuredNumberValue keeps the number
	 * used in the limit checks.
	 */
	public String MeasuredValue;
	public double MeasuredNumberValue;
	public int MeasuredMedia;
	public int MeasuredSistolica;
	public int MeasuredDiastolica;
	public double ECG_ReferenceAmpl;
	public int ECG_ReferenceFreq;
	public String ECG_Sinal;	
	public int Resp_ReferenceFreq;
	public int Resp_Taxa;
	public int Resp_ReferenceAmpl;
	public int Resp_LimiteApneia;	
	public int testGroup;			
	public int deviceId;		    

	/**
	 * Raw readings for the statistics mode; only the statistics constructor creates this list, so
	 * the other constructors leave it null.
	 */
	public ArrayList<Double> MeasuredValues;
	/**
	 * Divisor for the mean and the sample variance; it is never derived from MeasuredValues, so
	 * the caller must keep it equal to the list size.
	 */
	public int Quantidade;
	public double SomaValorMedido;
	public double MediaValorMedido;
	public double TendenciaValorMedido;
	public double DesvioPadrao;
	public double IncertezaPadraoValorMedido;
	/**
	 * Effective degrees of freedom, already rounded to a whole number but stored as a double.
	 */
	public double GrausLiberdade;
	public double IncertezaPadraoAnalisador;
	public double IncertezaCombinada;
	/**
	 * Stays 0.0 from the statistics constructor whenever no branch of CalculaFatorAbrangencia
	 * matches, which makes the expanded uncertainty 0.
	 */
	public double FatorAbrangencia;
	public double IncertezaExpandida;
   	
	/**
	 * Leaves every field at its default, including a null MeasuredValues, so GenerateStatistics on
	 * such an object throws NullPointerException in CalculaSoma.
	 */
	public TesteSIM(){
	
	}
	
	/**
	 * Rebuilds a full record from stored values; for types 2 and 5 the stored status, not a
	 * measured number, decides which outcome is recreated.
	 */
	public TesteSIM(int id, int testNumber, String dateTime,
			int testType, double limiteSuperior, double limiteInferior, int unidadeLimites, int status,
			String statusDescription,String tempoAlarme,String referenceValue, double measuredValue,double MeasuredMedia,double MeasuredSistolica,double MeasuredDiastolica,
			int ECG_ReferenceFreq,double ECG_ReferenceAmpl,String ECG_Sinal,
			int Resp_ReferenceFreq,int Resp_Taxa,int Resp_ReferenceAmpl,int Resp_LimiteApneia){
		
		// TestType must be set before FillTestTypeDesc and UnidadeLimites before
		// FillDescUnidadeLimites, since both read those fields.
		super();
		this.Id = id;
		this.TestNumber = testNumber;
		this.ReferenceValue = referenceValue;
		this.TestType = testType;
		FillTestTypeDesc();
		this.DateTime = dateTime;
		this.LimiteInferior = limiteInferior;
		this.LimiteSuperior = limiteSuperior;
		this.UnidadeLimites = unidadeLimites;
		FillDescUnidadeLimites();
		this.Status = status;
		// Status is assigned before the switch so that CriaTesteSinal and CriaTesteRespApneia can
		// still force it to 0 afterwards.
		this.StatusDescription = statusDescription;
				
		// For the frequency types the measured double is truncated to int, so a stored 72.6
		// becomes 72 and its error is recomputed from 72.
		switch (TestType )
		{
			case 0:
				CriaTesteECGFreq(ECG_ReferenceFreq,(int)measuredValue,ECG_ReferenceAmpl,ECG_Sinal);
				break;
			case 1:
				CriaTesteECGAmpl(ECG_ReferenceFreq,measuredValue,ECG_ReferenceAmpl,ECG_Sinal);
				break;
			case 2:
				// Only a stored status of exactly 1 counts as an identified signal; any other
				// value rebuilds it as not identified and keeps Status at 0.
				if(status == 1){
					CriaTesteSinal(true, ECG_ReferenceAmpl, ECG_Sinal);
				}
				else {
					CriaTesteSinal(false, ECG_ReferenceAmpl, ECG_Sinal);
				}
				
				break;
			case 3:
				CriaTesteRespFreq(Resp_ReferenceFreq, Resp_Taxa, Resp_ReferenceAmpl, (int)measuredValue);
				break;
			case 4:
				CriaTesteRespAmpl(Resp_ReferenceFreq, Resp_Taxa, Resp_ReferenceAmpl, measuredValue);
				break;
			case 5:
				if(status == 1){
					CriaTesteRespApneia(Resp_ReferenceFreq, Resp_Taxa, Resp_ReferenceAmpl, Resp_LimiteApneia, true);
				}
				else {
					CriaTesteRespApneia(Resp_ReferenceFreq, Resp_Taxa, Resp_ReferenceAmpl, Resp_LimiteApneia, false);
				}
				break;
			default:
				break;
		}			
	}
	
	//Constructor with Id = -1 for new Test
	public TesteSIM(int testNumber, int testType, String referenceValue,String dateTime, 
			int limiteSuperior, int limiteInferior, int unidadeLimites
			, double referenceFreq, double measuredFreq, double referenceAmpl, String sinal){
		
		// Only types 0 and 1 are handled here; the frequencies arrive as doubles and are
		// truncated, so 59.9 BPM becomes 59 before the error is computed.
		super();
		this.Id = -1;
		this.TestNumber = testNumber;
		this.ReferenceValue = referenceValue;
		this.TestType = testType;
		FillTestTypeDesc();
		this.DateTime = dateTime;
		this.LimiteInferior = limiteInferior;
		this.LimiteSuperior = limiteSuperior;
		this.UnidadeLimites = unidadeLimites;
		FillDescUnidadeLimites();
		// New tests start as passed; for these two types pass or fail is decided later by
		// TestIsValid.
		this.Status = 1;	 				
		this.StatusDescription = "";
				
		switch (TestType )
		{
			case 0:
				CriaTesteECGFreq((int)referenceFreq,(int) measuredFreq,referenceAmpl,sinal);
				break;
			case 1:
				CriaTesteECGAmpl((int)referenceFreq,measuredFreq,referenceAmpl,sinal);
				break;				
			default:
				break;
		}			
	}
	
	/**
	 * Example: reference 60 and measured 63 give AbsError 3, PercentualError 5.0 and "63 BPM";
	 * with a reference of 0 the double division yields Infinity, or NaN when the reading is also
	 * 0, rather than an exception.
	 */
	private void CriaTesteECGFreq(int referenceFreq, int measuredFreq, double referenceAmpl, String sinal){
		this.AbsError = measuredFreq - referenceFreq;
		this.PercentualError = ((this.AbsError * 100) / referenceFreq);	
		// The Measured* blood-pressure fields are zeroed so a reused record shows no leftover
		// values.
		this.MeasuredNumberValue = measuredFreq;
		this.MeasuredValue = Convert.toInt32(this.MeasuredNumberValue) + " BPM";				
		this.MeasuredSistolica = 0;
		this.MeasuredDiastolica = 0;
		this.MeasuredMedia = 0;
		
		this.ECG_ReferenceFreq = referenceFreq;
		this.ECG_ReferenceAmpl = referenceAmpl;
		this.ECG_Sinal = sinal;
	}
	
	/**
	 * Example: reference 1.0 mV and measured 0.95 give AbsError about -0.05 and PercentualError
	 * about -5, shown as "0.95 mV" with the "0.00" pattern.
	 */
	private void CriaTesteECGAmpl(int referenceFreq, double measuredAmpl, double referenceAmpl, String sinal){
		this.AbsError = measuredAmpl - referenceAmpl;
		this.PercentualError = ((this.AbsError * 100) / referenceAmpl);	
		this.MeasuredNumberValue = measuredAmpl;
		this.MeasuredValue =Convert.toString(this.MeasuredNumberValue, "0.00") + " mV";
		this.MeasuredSistolica = 0;
		this.MeasuredDiastolica = 0;
		this.MeasuredMedia = 0;
		
		this.ECG_ReferenceFreq = referenceFreq;
		this.ECG_ReferenceAmpl = referenceAmpl;
		this.ECG_Sinal = sinal;
	}
	
	//Sinal
	public TesteSIM(int testNumber, int testType, String referenceValue,String dateTime, 
			int limiteSuperior, int limiteInferior, int unidadeLimites
			, boolean sinalIdentificado, double referenceAmpl, String sinal){
		
		// Status is preset to 1 before CriaTesteSinal runs, so a signal that was not identified
		// ends with Status 0 and an identified one stays at 1.
		super();
		this.Id = -1;
		this.TestNumber = testNumber;
		this.ReferenceValue = referenceValue;
		this.TestType = testType;
		FillTestTypeDesc();
		this.DateTime = dateTime;
		this.LimiteInferior = limiteInferior;
		this.LimiteSuperior = limiteSuperior;
		this.UnidadeLimites = unidadeLimites;
		FillDescUnidadeLimites();
		this.Status = 1;	 				
		this.StatusDescription = "";
				
		switch (TestType )
		{
			case 2:
				CriaTesteSinal(sinalIdentificado, referenceAmpl,sinal);
				break;						
			default:
				break;
		}			
	}
	
	//Sinal
	private void CriaTesteSinal(boolean sinalIdentificado, double referenceAmpl,String sinal){
		// Recognition checks have no numeric error, so all numbers are zeroed and only
		// MeasuredValue and Status carry the outcome.
		this.AbsError = 0;
		this.PercentualError = 0;	
		this.MeasuredNumberValue = 0;
		this.MeasuredSistolica = 0;
		this.MeasuredDiastolica = 0;
		this.MeasuredMedia = 0;
		
		if(sinalIdentificado){
			this.MeasuredValue = "Sinal identificado";
		}
		else{
			this.MeasuredValue = "Sinal não-identificado";
			this.Status = 0; //FAIL
		}
		
		// The ECG frequency is cleared because this check only records the amplitude and signal
		// name.
		this.ECG_ReferenceFreq = 0;
		this.ECG_ReferenceAmpl = referenceAmpl;
		this.ECG_Sinal = sinal;

	}
	
	//Respiracao
	public TesteSIM(int testNumber, int testType, String referenceValue,String dateTime, 
			int limiteSuperior, int limiteInferior, int unidadeLimites
			, int referenceFreq, int taxa, int referenceAmpl, int measuredFreq){
		
		// Handles type 3 only; every other type leaves the result fields at their defaults.
		super();
		this.Id = -1;
		this.TestNumber = testNumber;
		this.ReferenceValue = referenceValue;
		this.TestType = testType;
		FillTestTypeDesc();
		this.DateTime = dateTime;
		this.LimiteInferior = limiteInferior;
		this.LimiteSuperior = limiteSuperior;
		this.UnidadeLimites = unidadeLimites;
		FillDescUnidadeLimites();
		this.Status = 1;	 				
		this.StatusDescription = "";
				
		switch (TestType )
		{
			case 3:
				CriaTesteRespFreq(referenceFreq, taxa, referenceAmpl, measuredFreq);
				break;				
			default:
				break;
		}			
	}
	
	//RespiracaoAmpl
	public TesteSIM(int testNumber, int testType, String referenceValue,String dateTime, 
			int limiteSuperior, int limiteInferior, int unidadeLimites
			, int referenceFreq, int taxa, double referenceAmpl, double measuredAmpl){
		
		super();
		this.Id = -1;
		this.TestNumber = testNumber;
		// Keeps only the text before the first "(", so "500 (x)" is stored as "500 " and a string
		// with no "(" is kept whole; a null reference throws here.
		this.ReferenceValue = referenceValue.split("\\(")[0];
		this.TestType = testType;
		FillTestTypeDesc();
		this.DateTime = dateTime;
		this.LimiteInferior = limiteInferior;
		this.LimiteSuperior = limiteSuperior;
		this.UnidadeLimites = unidadeLimites;
		FillDescUnidadeLimites();
		this.Status = 1;	 				
		this.StatusDescription = "";
				
		switch (TestType )
		{
			case 4:
				// The reference amplitude is truncated to int before use, so 1.5 becomes 1 and the
				// percent error is taken against 1.
				CriaTesteRespAmpl(referenceFreq, taxa, (int)referenceAmpl, measuredAmpl);
				break;				
			default:
				break;
		}			
	}
	
	//Respiracao
	private void CriaTesteRespFreq(int referenceFreq, int taxa, int referenceAmpl, int measuredFreq){
		// Example: reference 20 BrPM and measured 18 give AbsError -2 and PercentualError -10.
		this.AbsError = measuredFreq - referenceFreq;
		this.PercentualError = ((this.AbsError * 100) / referenceFreq);	
		this.MeasuredNumberValue = measuredFreq;
		this.MeasuredValue = Convert.toInt32(this.MeasuredNumberValue) + " BrPM";				
		this.MeasuredSistolica = 0;
		this.MeasuredDiastolica = 0;
		this.MeasuredMedia = 0;
		
		// The ECG fields are cleared and the apnea limit set to 0 so a respiration record never
		// carries values of another check.
		this.ECG_ReferenceFreq = 0;
		this.ECG_ReferenceAmpl = 0.0;
		this.ECG_Sinal = "";
		
		this.Resp_ReferenceFreq = referenceFreq;
		this.Resp_Taxa = taxa;
		this.Resp_ReferenceAmpl = referenceAmpl;
		this.Resp_LimiteApneia = 0;
	}
	
	//Respiracao
	private void CriaTesteRespAmpl(int referenceFreq, int taxa, int referenceAmpl, double measuredAmpl){
		// Example: reference 500 and measured 510 give AbsError 10 and PercentualError 2.0, shown
		// with the "0.0" pattern and the ohm sign.
		this.AbsError = measuredAmpl - referenceAmpl;
		this.PercentualError = ((this.AbsError * 100) / referenceAmpl);	
		this.MeasuredNumberValue = measuredAmpl;
		this.MeasuredValue = Convert.toString(this.MeasuredNumberValue, "0.0") + " Ω";				
		this.MeasuredSistolica = 0;
		this.MeasuredDiastolica = 0;
		this.MeasuredMedia = 0;
		
		this.ECG_ReferenceFreq = 0;
		this.ECG_ReferenceAmpl = 0.0;
		this.ECG_Sinal = "";
		
		this.Resp_ReferenceFreq = referenceFreq;
		this.Resp_Taxa = taxa;
		this.Resp_ReferenceAmpl = referenceAmpl;
		this.Resp_LimiteApneia = 0;
	}
	
	
	//Respiracao
	public TesteSIM(int testNumber, int testType, String referenceValue,String dateTime, 
			int limiteSuperior, int limiteInferior, int unidadeLimites
			, int referenceFreq, int taxa, int referenceAmpl, int limiteApneia, boolean alarmeApneiaConforme){
		
		// Apnea checks carry no measured number; the boolean passed in alone decides the outcome
		// through CriaTesteRespApneia.
		super();
		this.Id = -1;
		this.TestNumber = testNumber;
		this.ReferenceValue = referenceValue;
		this.TestType = testType;
		FillTestTypeDesc();
		this.DateTime = dateTime;
		this.LimiteInferior = limiteInferior;
		this.LimiteSuperior = limiteSuperior;
		this.UnidadeLimites = unidadeLimites;
		FillDescUnidadeLimites();
		this.Status = 1;	 				
		this.StatusDescription = "";
				
		switch (TestType )
		{
			case 5:
				CriaTesteRespApneia(referenceFreq, taxa, referenceAmpl, limiteApneia, alarmeApneiaConforme);
				break;				
			default:
				break;
		}			
	}
	
	//Respiracao
	private void CriaTesteRespApneia(int referenceFreq, int taxa, int referenceAmpl, int limiteApneia, boolean alarmeApneiaConforme){
		// Like the signal check, the apnea check records no number; a non-conforming alarm is the
		// only path here that lowers Status.
		this.AbsError = 0;
		this.PercentualError = 0;	
		this.MeasuredNumberValue = 0;				
		this.MeasuredSistolica = 0;
		this.MeasuredDiastolica = 0;
		this.MeasuredMedia = 0;
		
		if(alarmeApneiaConforme){
			this.MeasuredValue = "Alarme conforme";
		}
		else{
			this.MeasuredValue = "Alarme não-conforme";
			this.Status = 0; //FAIL
		}
		
		this.ECG_ReferenceFreq = 0;
		this.ECG_ReferenceAmpl = 0.0;
		this.ECG_Sinal = "";
		
		this.Resp_ReferenceFreq = referenceFreq;
		this.Resp_Taxa = taxa;
		this.Resp_ReferenceAmpl = referenceAmpl;
		this.Resp_LimiteApneia = limiteApneia;
	}
			
	//Constructor for resume escale calc
	public TesteSIM(int testType, String referenceValue, double limiteSuperior, double limiteInferior, int unidadeLimites){
		// Statistics mode sets only the fields the calculation chain reads; Id, TestNumber,
		// TestTypeDesc and DescUnidadeLimites stay at their defaults because neither Fill method
		// is called.
		MeasuredValues = new ArrayList<Double>();
		this.ReferenceValue = referenceValue;
		this.TestType = testType;
		this.LimiteSuperior = limiteSuperior;
		this.LimiteInferior = limiteInferior;
		this.UnidadeLimites = unidadeLimites;
		this.Quantidade = 0;
		this.SomaValorMedido = 0.0;
		this.MediaValorMedido = 0.0;
		this.TendenciaValorMedido = 0.0;
		this.DesvioPadrao = 0.0;
		this.IncertezaPadraoValorMedido = 0.0;
		this.FatorAbrangencia = 0.0;
	}	
	
	/**
	 * A TestType outside 0 to 5 leaves TestTypeDesc null, which then shows up as "null" in any
	 * text built from it.
	 */
	private void FillTestTypeDesc(){
		switch (TestType)
		{
			case 0:
				this.TestTypeDesc = "ECG (Frequência)";
				break;
			case 1:
				this.TestTypeDesc = "ECG (Amplitude)";
				break;
			case 2:
				this.TestTypeDesc = "Arritmias/Performance (Verificação)";
				break;
			case 3:
				this.TestTypeDesc = "Respiração (Frequência)";
				break;
			case 4:
				this.TestTypeDesc = "Respiração (Amplitude)";
				break;
			case 5:
				this.TestTypeDesc = "Respiração (Apnéia)";
				break;				
			default:
				break;
		}	
	}
	
	/**
	 * A UnidadeLimites of 0 always gives "%" whatever the type; with absolute limits types 2 and 5
	 * have no unit and DescUnidadeLimites stays null.
	 */
	private void FillDescUnidadeLimites(){
		if (UnidadeLimites == 0)
		{
			this.DescUnidadeLimites = "%";
		}
		else
		{
			switch (this.TestType)
			{
			 case 0:   //ECG_Freq
				this.DescUnidadeLimites = "BPM";
				break;			
			case 1:   //ECG_Ampl
				this.DescUnidadeLimites = "mV";
				break;
			case 3: //Resp_Freq
					this.DescUnidadeLimites = "BrPM";
					break;
			case 4:
					this.DescUnidadeLimites = "Ω";  //RESP_Ampl				
					break;							
			default:
				break;
			}
		}
	}
		
	/**
	 * Numeric types are judged from the stored errors by Value_TestIsValid, which can set Status
	 * to 0 as a side effect; types 2 and 5 only reflect the Status already set.
	 */
	public boolean TestIsValid() {
		switch (this.TestType)
		{
			case 0:   //ECG_Freq
				return Value_TestIsValid(this.ECG_ReferenceFreq, this.MeasuredNumberValue);
			case 1:   //ECG_Ampl
				return Value_TestIsValid(this.ECG_ReferenceAmpl, this.MeasuredNumberValue);
			case 2:   //ECG_Sinal
				if (Status == 1) return true;
				break;				
			case 3:   //RESP_Freq
				return Value_TestIsValid(this.Resp_ReferenceFreq, this.MeasuredNumberValue);
			case 4:   //RESP_Ampl
				return Value_TestIsValid(this.Resp_ReferenceAmpl, this.MeasuredNumberValue);				
			case 5:   //RESP_Apneia
				if (Status == 1)  return true;
				break; 
				
		}
		return false ;		
	}
		
	/**
	 * In percent mode referenceValue only chooses the side, and the stored PercentualError is
	 * compared; in absolute mode the reading itself is compared with the reference widened by the
	 * limit.
	 */
	private boolean Value_TestIsValid(double referenceValue, double medido) {
		if (UnidadeLimites == 0)
		{
			// A reading equal to the reference takes the upper branch, so a zero error passes as
			// long as LimiteSuperior is not negative.
			if (medido >= referenceValue)
			{
				if (PercentualError <= LimiteSuperior) return true;
				else
				{
					Status = 0;
					StatusDescription = "Valor maior que o limite superior (" + LimiteSuperior + "%).";
					return false;
				}
			}
			else
			{
				// PercentualError is negative on this side, so it is negated first: measured 57
				// against 60 gives -5, compared as 5 against LimiteInferior.
				if ((PercentualError * -1) <= LimiteInferior) return true;
				else
				{
					Status = 0;
					StatusDescription = "Valor de energia menor que o limite inferior (" + LimiteInferior + "%).";
					return false;
				}
			}
		}
		else //UnidadeLimites = abs
		{
			// Example: reference 60, LimiteSuperior 2, measured 63 gives 63 against 62, so Status
			// becomes 0 and the upper-limit text is stored.
			if (medido >= referenceValue)
			{
				if (medido <= referenceValue + LimiteSuperior) return true;
				else
				{
					Status = 0;
					StatusDescription = "Valor de energia maior que o limite superior (" + LimiteSuperior + " abs).";
					return false;
				}
			}
			else
			{
				if (medido >= referenceValue - LimiteInferior) return true;
				else
				{
					Status = 0;
					StatusDescription = "Valor de energia menor que o limite inferior (" + LimiteInferior + " abs).";
					return false;
				}
			}
			
		}		
		
		
	}

	/**
	 * Builds the prompt shown after a failed check; percent error is printed as an absolute value
	 * while the absolute error keeps its sign, and a TestType outside 0 to 5 returns an empty
	 * string.
	 */
	public String TestErrorMessage() {
		switch (this.TestType)
		{
			case 0://"ECG (Frequência)":
				// DescUnidadeLimites is concatenated directly, so when it is null the text reads
				// "null" after the limits.
				return "A frequência dos batimentos cardíacos medida pelo monitor está fora dos limites esperados:\n\nReferência: "
					+ ECG_ReferenceFreq + " BPM\nDesvio máximo inferior: " + LimiteInferior + DescUnidadeLimites + "\nDesvio máximo superior: " + LimiteSuperior + DescUnidadeLimites 
					+ "\n\nValor medido: " + MeasuredValue + "\nErro percentual: " + Convert.toString(Math.abs(PercentualError), "0.00") + " %\nErro absoluto: "+ AbsError + " BPM"
					+ "\n\nDeseja refazer este teste?";	
			case 1: //ECG (Amplitude)				
				return "A amplitude do sinal cardíaco medida pelo monitor está fora dos limites esperados:\n\nReferência: "
						+ ECG_ReferenceAmpl + " mV\nDesvio máximo inferior: " + LimiteInferior + DescUnidadeLimites + "\nDesvio máximo superior: " + LimiteSuperior + DescUnidadeLimites 
						+ "\n\nValor medido: " + MeasuredValue + "\nErro percentual: " + Convert.toString(Math.abs(PercentualError), "0.00") + " %\nErro absoluto: "+ AbsError + " mV"
						+ "\n\nDeseja refazer este teste?";	
			case 2: //ECG (Verificação)
				return "O sinal abaixo não foi identificado pelo monitor:\n\n  - "+ ECG_Sinal 
						+ "\n\nEsta ação fará com que o ensaio seja reprovado. Deseja refazer este teste?";
			case 3: //Respiracao (Frequência)
				return "A frequência da respiração medida pelo monitor está fora dos limites esperados:\n\nReferência: "
						+ Resp_ReferenceFreq + " BrPM\nDesvio máximo inferior: " + LimiteInferior + DescUnidadeLimites + "\nDesvio máximo superior: " + LimiteSuperior + DescUnidadeLimites 
						+ "\n\nValor medido: " + MeasuredValue + "\nErro percentual: " + Convert.toString(Math.abs(PercentualError), "0.00") + " %\nErro absoluto: "+ AbsError + " BrPM"
						+ "\n\nDeseja refazer este teste?";
			case 4: //Respiracao (Amplitude)
				return "A frequência da respiração medida pelo monitor está fora dos limites esperados:\n\nReferência: "
				+ Resp_ReferenceAmpl + " Ω\nDesvio máximo inferior: " + LimiteInferior + DescUnidadeLimites + "\nDesvio máximo superior: " + LimiteSuperior + DescUnidadeLimites 
				+ "\n\nValor medido: " + MeasuredValue + "\nErro percentual: " + Convert.toString(Math.abs(PercentualError), "0.00") + " %\nErro absoluto: "+ AbsError + " Ω"
				+ "\n\nDeseja refazer este teste?";
			case 5: //Respiracao (Apnéia)
			return "O alarme de apnéia não foi acionado no monitor.\n\nA reprovação nesse teste fará com que o ensaio seja reprovado. Deseja refazer este teste?";
		}
		return "";
		
	}
	
	/**
	 * The calls must run in this order because each step reads fields written by the one before;
	 * FatorAbrangencia is set inside CalculaGrausDeLiberdadeEfetivos before
	 * CalculaIncertezaExpandida uses it.
	 */
	public void GenerateStatistics(Certificate certificate, SystemConfiguration systemConfiguration){
			
		//Calcula Soma
		CalculaSoma();
		//Calcula Média
		CalculaMedia();	
		//Calcula Tendência
		CalculaTendencia();
		//Calcula Incerteza Padrão dos Valores Medidos
		CalculaIncertezaMedida();		
		//Calcula Incerteza Combinada e Graus de Liberdade Efetivo, por aproximação de Welch-Satterthwaite
		CalculaGrausDeLiberdadeEfetivos(certificate, systemConfiguration);
		//Calcula Incerteza Expandida
		CalculaIncertezaExpandida();
		//Valida Tendência x Incertezas
		ValidateStatistics();
	}
	
	/**
	 * Adds onto the current SomaValorMedido without resetting it, so a second GenerateStatistics
	 * on the same object counts every reading twice.
	 */
	private void CalculaSoma(){
		
		for (int i = 0; i < MeasuredValues.size(); i++) {
			SomaValorMedido += MeasuredValues.get(i);
		}	
	}
	
	/**
	 * Example: readings 10.0, 10.2 and 9.8 with Quantidade 3 give a sum of 30.0 and a mean of
	 * 10.0; a Quantidade of 0 gives NaN or Infinity rather than an exception.
	 */
	private void CalculaMedia(){
		this.MediaValorMedido = SomaValorMedido / Quantidade;
	}
	
	private void CalculaTendencia(){
		TendenciaValorMedido = MediaValorMedido
								- Convert.toDouble(Regex.replace(ReferenceValue.replace("%", ""), "[A-Za-z]", ""));
	}
	
	/**
	 * Sample standard deviation with n - 1: for 10.0, 10.2 and 9.8 around 10.0 the squares sum to
	 * 0.08, divided by 2 gives 0.04 and the root is 0.2; a Quantidade of 1 gives 0 / 0, which is
	 * NaN.
	 */
	private void CalculaIncertezaMedida(){
		double soma = 0.0;
		for (int i = 0; i < MeasuredValues.size(); i++) {
			soma += Math.pow((MeasuredValues.get(i) - MediaValorMedido), 2);			
		}
		IncertezaPadraoValorMedido = Math.sqrt(soma / (Quantidade - 1));		
	}
		
	/**
	 * Combines the reading and certificate uncertainties in quadrature and applies the
	 * Welch-Satterthwaite formula, taking the certificate's sample count from its first entry,
	 * which throws if that list is empty.
	 */
	private void CalculaGrausDeLiberdadeEfetivos(Certificate certificate, SystemConfiguration systemConfiguration) {
		IncertezaPadraoAnalisador = CalculaIncertezaAnalisador(certificate);
		ArrayList<Certificate> lista = certificate.test;
		// Example: reading uncertainty 0.2 and analyser uncertainty 0.1 give a combined 0.05 under
		// the root, so IncertezaCombinada is about 0.2236.
		IncertezaCombinada = Math.pow(IncertezaPadraoValorMedido, 2) + Math.pow(IncertezaPadraoAnalisador, 2);
		IncertezaCombinada = Math.sqrt(IncertezaCombinada);
		double grausLib = Math.pow(IncertezaCombinada, 4);
		// Continuing the example with 3 readings and testQuantity 11: 0.0016 / 2 + 0.0001 / 10 =
		// 0.00081, and 0.0025 / 0.00081 is about 3.09, which rounds to 3 degrees of freedom.
		grausLib /= (Math.pow(IncertezaPadraoValorMedido, 4) / (Quantidade - 1)) + (Math.pow(IncertezaPadraoAnalisador, 4) / (lista.get(0).testQuantity - 1));
		GrausLiberdade = Math.round(grausLib);
		CalculaFatorAbrangencia(systemConfiguration);		
	}
			
	/**
	 * Must run after CalculaGrausDeLiberdadeEfetivos, since both factors are written there; with
	 * factor 2 and combined 0.2236 the result is about 0.447.
	 */
	private  void CalculaIncertezaExpandida(){		
	
		IncertezaExpandida = FatorAbrangencia * IncertezaCombinada;		
	}
	
	/**
	 * Below 10 degrees of freedom the factor comes from the DeviceConstants table for the
	 * configured confidence interval, looked up by the whole number of degrees; from 10 up it is a
	 * fixed value per interval.
	 */
	private void CalculaFatorAbrangencia(SystemConfiguration systemConfiguration) {
		if (GrausLiberdade < 10.0)
		{			
			// The five interval checks are separate ifs, so a ConfidenceInterval matching none of
			// them, or degrees of freedom with no case such as 0, leaves FatorAbrangencia
			// unchanged.
			if (systemConfiguration.ConfidenceInterval == DeviceConstants.CI_68_27)
			{
				switch ((int)GrausLiberdade)
				{
					case 1:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_1;
						break;
					case 2:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_2;
						break;
					case 3:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_3;
						break;
					case 4:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_4;
						break;
					case 5:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_5;
						break;
					case 6:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_6;
						break;
					case 7:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_7;
						break;
					case 8:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_8;
						break;
					case 9:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_9;
						break;
					case 10:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_10;
						break;
					case 11:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_11;
						break;
					case 12:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_12;
						break;
					case 13:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_13;
						break;
					case 14:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_14;
						break;
					case 15:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_15;
						break;
					case 16:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_16;
						break;
					case 17:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_17;
						break;
					case 18:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_18;
						break;
					case 19:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_19;
						break;
					case 20:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_20;
						break;
					case 25:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_25;
						break;
					case 30:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_30;
						break;
					case 35:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_35;
						break;
					case 40:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_40;
						break;
					case 50:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_50;
						break;
					case 60:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_60;
						break;
					case 70:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_70;
						break;
					case 80:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_80;
						break;
					case 90:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_90;
						break;
					case 100:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_100;
						break;
					case 150:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_150;
						break;
					case 200:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_200;
						break;
					case 1000:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_1000;
						break;
					case 10000:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_10000;
						break;
					case 100000:
						FatorAbrangencia = DeviceConstants.T_Stu_68_27_100000;
						break;																							
				}
			}
			
			if (systemConfiguration.ConfidenceInterval == DeviceConstants.CI_95_00)
			{
				switch ((int)GrausLiberdade)
				{
					case 1:
						FatorAbrangencia = DeviceConstants.T_Stu_95_1;
						break;
					case 2:
						FatorAbrangencia = DeviceConstants.T_Stu_95_2;
						break;
					case 3:
						FatorAbrangencia = DeviceConstants.T_Stu_95_3;
						break;
					case 4:
						FatorAbrangencia = DeviceConstants.T_Stu_95_4;
						break;
					case 5:
						FatorAbrangencia = DeviceConstants.T_Stu_95_5;
						break;
					case 6:
						FatorAbrangencia = DeviceConstants.T_Stu_95_6;
						break;
					case 7:
						FatorAbrangencia = DeviceConstants.T_Stu_95_7;
						break;
					case 8:
						FatorAbrangencia = DeviceConstants.T_Stu_95_8;
						break;
					case 9:
						FatorAbrangencia = DeviceConstants.T_Stu_95_9;
						break;
					case 10:
						FatorAbrangencia = DeviceConstants.T_Stu_95_10;
						break;
					case 11:
						FatorAbrangencia = DeviceConstants.T_Stu_95_11;
						break;
					case 12:
						FatorAbrangencia = DeviceConstants.T_Stu_95_12;
						break;
					case 13:
						FatorAbrangencia = DeviceConstants.T_Stu_95_13;
						break;
					case 14:
						FatorAbrangencia = DeviceConstants.T_Stu_95_14;
						break;
					case 15:
						FatorAbrangencia = DeviceConstants.T_Stu_95_15;
						break;
					case 16:
						FatorAbrangencia = DeviceConstants.T_Stu_95_16;
						break;
					case 17:
						FatorAbrangencia = DeviceConstants.T_Stu_95_17;
						break;
					case 18:
						FatorAbrangencia = DeviceConstants.T_Stu_95_18;
						break;
					case 19:
						FatorAbrangencia = DeviceConstants.T_Stu_95_19;
						break;
					case 20:
						FatorAbrangencia = DeviceConstants.T_Stu_95_20;
						break;
					case 25:
						FatorAbrangencia = DeviceConstants.T_Stu_95_25;
						break;
					case 30:
						FatorAbrangencia = DeviceConstants.T_Stu_95_30;
						break;
					case 35:
						FatorAbrangencia = DeviceConstants.T_Stu_95_35;
						break;
					case 40:
						FatorAbrangencia = DeviceConstants.T_Stu_95_40;
						break;
					case 50:
						FatorAbrangencia = DeviceConstants.T_Stu_95_50;
						break;
					case 60:
						FatorAbrangencia = DeviceConstants.T_Stu_95_60;
						break;
					case 70:
						FatorAbrangencia = DeviceConstants.T_Stu_95_70;
						break;
					case 80:
						FatorAbrangencia = DeviceConstants.T_Stu_95_80;
						break;
					case 90:
						FatorAbrangencia = DeviceConstants.T_Stu_95_90;
						break;
					case 100:
						FatorAbrangencia = DeviceConstants.T_Stu_95_100;
						break;
					case 150:
						FatorAbrangencia = DeviceConstants.T_Stu_95_150;
						break;
					case 200:
						FatorAbrangencia = DeviceConstants.T_Stu_95_200;
						break;
					case 1000:
						FatorAbrangencia = DeviceConstants.T_Stu_95_1000;
						break;
					case 10000:
						FatorAbrangencia = DeviceConstants.T_Stu_95_10000;
						break;
					case 100000:
						FatorAbrangencia = DeviceConstants.T_Stu_95_100000;
						break;																							
				}
			}
			
			if (systemConfiguration.ConfidenceInterval == DeviceConstants.CI_95_45)
			{
				switch ((int)GrausLiberdade)
				{
					case 1:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_1;
						break;
					case 2:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_2;
						break;
					case 3:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_3;
						break;
					case 4:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_4;
						break;
					case 5:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_5;
						break;
					case 6:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_6;
						break;
					case 7:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_7;
						break;
					case 8:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_8;
						break;
					case 9:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_9;
						break;
					case 10:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_10;
						break;
					case 11:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_11;
						break;
					case 12:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_12;
						break;
					case 13:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_13;
						break;
					case 14:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_14;
						break;
					case 15:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_15;
						break;
					case 16:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_16;
						break;
					case 17:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_17;
						break;
					case 18:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_18;
						break;
					case 19:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_19;
						break;
					case 20:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_20;
						break;
					case 25:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_25;
						break;
					case 30:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_30;
						break;
					case 35:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_35;
						break;
					case 40:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_40;
						break;
					case 50:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_50;
						break;
					case 60:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_60;
						break;
					case 70:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_70;
						break;
					case 80:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_80;
						break;
					case 90:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_90;
						break;
					case 100:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_100;
						break;
					case 150:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_150;
						break;
					case 200:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_200;
						break;
					case 1000:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_1000;
						break;
					case 10000:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_10000;
						break;
					case 100000:
						FatorAbrangencia = DeviceConstants.T_Stu_95_45_100000;
						break;																							
				}
			}
			
			if (systemConfiguration.ConfidenceInterval == DeviceConstants.CI_99_00)
			{
				switch ((int)GrausLiberdade)
				{
					case 1:
						FatorAbrangencia = DeviceConstants.T_Stu_99_1;
						break;
					case 2:
						FatorAbrangencia = DeviceConstants.T_Stu_99_2;
						break;
					case 3:
						FatorAbrangencia = DeviceConstants.T_Stu_99_3;
						break;
					case 4:
						FatorAbrangencia = DeviceConstants.T_Stu_99_4;
						break;
					case 5:
						FatorAbrangencia = DeviceConstants.T_Stu_99_5;
						break;
					case 6:
						FatorAbrangencia = DeviceConstants.T_Stu_99_6;
						break;
					case 7:
						FatorAbrangencia = DeviceConstants.T_Stu_99_7;
						break;
					case 8:
						FatorAbrangencia = DeviceConstants.T_Stu_99_8;
						break;
					case 9:
						FatorAbrangencia = DeviceConstants.T_Stu_99_9;
						break;
					case 10:
						FatorAbrangencia = DeviceConstants.T_Stu_99_10;
						break;
					case 11:
						FatorAbrangencia = DeviceConstants.T_Stu_99_11;
						break;
					case 12:
						FatorAbrangencia = DeviceConstants.T_Stu_99_12;
						break;
					case 13:
						FatorAbrangencia = DeviceConstants.T_Stu_99_13;
						break;
					case 14:
						FatorAbrangencia = DeviceConstants.T_Stu_99_14;
						break;
					case 15:
						FatorAbrangencia = DeviceConstants.T_Stu_99_15;
						break;
					case 16:
						FatorAbrangencia = DeviceConstants.T_Stu_99_16;
						break;
					case 17:
						FatorAbrangencia = DeviceConstants.T_Stu_99_17;
						break;
					case 18:
						FatorAbrangencia = DeviceConstants.T_Stu_99_18;
						break;
					case 19:
						FatorAbrangencia = DeviceConstants.T_Stu_99_19;
						break;
					case 20:
						FatorAbrangencia = DeviceConstants.T_Stu_99_20;
						break;
					case 25:
						FatorAbrangencia = DeviceConstants.T_Stu_99_25;
						break;
					case 30:
						FatorAbrangencia = DeviceConstants.T_Stu_99_30;
						break;
					case 35:
						FatorAbrangencia = DeviceConstants.T_Stu_99_35;
						break;
					case 40:
						FatorAbrangencia = DeviceConstants.T_Stu_99_40;
						break;
					case 50:
						FatorAbrangencia = DeviceConstants.T_Stu_99_50;
						break;
					case 60:
						FatorAbrangencia = DeviceConstants.T_Stu_99_60;
						break;
					case 70:
						FatorAbrangencia = DeviceConstants.T_Stu_99_70;
						break;
					case 80:
						FatorAbrangencia = DeviceConstants.T_Stu_99_80;
						break;
					case 90:
						FatorAbrangencia = DeviceConstants.T_Stu_99_90;
						break;
					case 100:
						FatorAbrangencia = DeviceConstants.T_Stu_99_100;
						break;
					case 150:
						FatorAbrangencia = DeviceConstants.T_Stu_99_150;
						break;
					case 200:
						FatorAbrangencia = DeviceConstants.T_Stu_99_200;
						break;
					case 1000:
						FatorAbrangencia = DeviceConstants.T_Stu_99_1000;
						break;
					case 10000:
						FatorAbrangencia = DeviceConstants.T_Stu_99_10000;
						break;
					case 100000:
						FatorAbrangencia = DeviceConstants.T_Stu_99_100000;
						break;																							
				}
			}
			
			if (systemConfiguration.ConfidenceInterval == DeviceConstants.CI_99_73)
			{
				switch ((int)GrausLiberdade)
				{
					case 1:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_1;
						break;
					case 2:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_2;
						break;
					case 3:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_3;
						break;
					case 4:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_4;
						break;
					case 5:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_5;
						break;
					case 6:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_6;
						break;
					case 7:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_7;
						break;
					case 8:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_8;
						break;
					case 9:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_9;
						break;
					case 10:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_10;
						break;
					case 11:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_11;
						break;
					case 12:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_12;
						break;
					case 13:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_13;
						break;
					case 14:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_14;
						break;
					case 15:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_15;
						break;
					case 16:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_16;
						break;
					case 17:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_17;
						break;
					case 18:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_18;
						break;
					case 19:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_19;
						break;
					case 20:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_20;
						break;
					case 25:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_25;
						break;
					case 30:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_30;
						break;
					case 35:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_35;
						break;
					case 40:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_40;
						break;
					case 50:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_50;
						break;
					case 60:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_60;
						break;
					case 70:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_70;
						break;
					case 80:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_80;
						break;
					case 90:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_90;
						break;
					case 100:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_100;
						break;
					case 150:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_150;
						break;
					case 200:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_200;
						break;
					case 1000:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_1000;
						break;
					case 10000:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_10000;
						break;
					case 100000:
						FatorAbrangencia = DeviceConstants.T_Stu_99_73_100000;
						break;																							
				}
			}
		}
		else //GraudesLiberdadeEfetivo >= 10.0
		{
			// Fixed factors per interval: CI_68_27 gives 1.0, CI_95_00 gives 1.96, CI_95_45 gives
			// 2.0, CI_99_00 gives 2.576 and CI_99_73 gives 3.0.
			if (systemConfiguration.ConfidenceInterval == DeviceConstants.CI_68_27)
				FatorAbrangencia = 1.0;
	
			if (systemConfiguration.ConfidenceInterval == DeviceConstants.CI_95_00)
				FatorAbrangencia = 1.96;
	
			if (systemConfiguration.ConfidenceInterval == DeviceConstants.CI_95_45)
				FatorAbrangencia = 2.0;
	
			if (systemConfiguration.ConfidenceInterval == DeviceConstants.CI_99_00)
				FatorAbrangencia = 2.576;
	
			if (systemConfiguration.ConfidenceInterval == DeviceConstants.CI_99_73)
				FatorAbrangencia = 3.0;
		}
		
	}

	/**
	 * Finds the analyser's standard uncertainty at this test's reference in the certificate
	 * entries, by exact match or by linear interpolation between neighbouring entries of the same
	 * parameter type; every branch requires TestType 0, so other types always get 0.
	 */
	private double CalculaIncertezaAnalisador(Certificate cert){
		ArrayList<Certificate> lista = cert.test;
		// Parsed the same way as in CalculaTendencia, so both steps work from the same reference
		// number.
		double ValorReferencia = Convert.toDouble(Regex.replace(ReferenceValue.replace("%", ""), "[A-Za-z]", ""));
			
		double IU1 = 0.0;
		double IU2 = 0.0;
		double VR1 = 0.0;
		double IU3 = 0.0;
		double VR2 = 0.0;
		double IUR = 0.0;
		for (int i = 0; i < lista.size(); i++) {			
			// An exact match compares doubles with ==, and a later equal entry overwrites an
			// earlier one.
			if ((ValorReferencia == lista.get(i).referenceValue) && (this.TestType == 0)){
				IU1 = lista.get(i).uncertainty;
			}
			else if ((ValorReferencia < lista.get(i).referenceValue) && (i >= 1) && (this.TestType == 0) && (IU2 == 0.0 ) && ( IU1 == 0.0 )){
				if (lista.get(i).parameterType == lista.get(i-1).parameterType){
					IU2 = lista.get(i).uncertainty;
					IU3 = lista.get(i-1).uncertainty;							
					VR2 = lista.get(i).referenceValue;
					VR1 = lista.get(i-1).referenceValue;							
				}			
			}
			// When the parameter type changes between the previous entry and this one, this
			// entry's uncertainty is held as a fallback while nothing else has been found.
			if ((i > 0) && ( IU1 == 0.0 ) && ( IU2 == 0.0 )){
				if ((lista.get(i).parameterType != lista.get(i-1).parameterType) && (this.TestType == 0)){
					IUR = lista.get(i).uncertainty;				
				}
			}
			// If the held entry also differs in parameter type from the next one, it stands alone
			// in its group and its uncertainty is used as the result.
			if ((i < lista.size()-1) && (IU1 == 0.0 ) && (IUR != 0.0 ) && ( IU2 == 0.0 )){
					if ((lista.get(i).parameterType != lista.get(i+1).parameterType) && (this.TestType == 0)){
					IU1= IUR;				
				}
			}			
		}
		// An uncertainty of 0.0 is used to mean "not found", so a certificate entry whose
		// uncertainty really is 0 falls through to interpolation.
		// When no bracketing pair was found, VR1 and VR2 are both 0 and IU1 (0) is returned.
		if (IU1 != 0.0 || VR2 == VR1) return IU1;
		else {
			// Example: entries (60, 0.5) and (120, 0.8) with reference 90 give 30 * (0.3 / 60) +
			// 0.5 = 0.65.
			double newIU = ((ValorReferencia - VR1) * ((IU2 - IU3) /(VR2 - VR1))) + IU3;
			return newIU;
		}
		
	}
		
	/**
	 * This decides pass or fail from the bias widened by the expanded uncertainty. Status is first
	 * reset to 1 and then only ever lowered to 0, so running it again does not keep an earlier
	 * failure. When the bias plus the expanded uncertainty is positive it is compared against
	 * LimiteSuperior; the other branches compare against LimiteInferior.
	 */
	public void ValidateStatistics() {
		Status = 1;
		// Parsed the same way as the bias reference, so percent limits are taken relative to the
		// same number; a reference of 0 turns the percent comparisons into divisions by zero.
		double ValorReferencia = Convert.toDouble(Regex.replace(ReferenceValue.replace("%", ""), "[A-Za-z]", ""));
		
		
		// Lower end of the interval below zero: in percent mode a bias of -0.3 with expanded 0.5
		// and reference 10 gives 8% against LimiteInferior and 2% against LimiteSuperior.
		if ((TendenciaValorMedido - IncertezaExpandida) < 0.0)
		{					
			if (UnidadeLimites == 0)
			{
				if (LimiteInferior < ((((TendenciaValorMedido - IncertezaExpandida) * -1) * 100) / ValorReferencia)) Status = 0;					
				if (LimiteSuperior < ((((TendenciaValorMedido + IncertezaExpandida)) * 100) / ValorReferencia)) Status = 0;
			}
			else {
				if (LimiteInferior < ((TendenciaValorMedido - IncertezaExpandida) * -1)) Status = 0;//false
				if (LimiteSuperior < ((TendenciaValorMedido + IncertezaExpandida))) Status = 0;
			}
			
		}
		else 
		{
			// Reached only when the lower end is not negative, and then only the lower limit is
			// checked.
			if ((TendenciaValorMedido + IncertezaExpandida) < 0.0)
			{					
				if (UnidadeLimites == 0)
				{
					if (LimiteInferior < ((((TendenciaValorMedido + IncertezaExpandida) * -1) * 100) / ValorReferencia)) Status = 0;					
				}
				else {
					if (LimiteInferior < ((TendenciaValorMedido + IncertezaExpandida) * -1)) Status = 0;					
				}
			}
			else
			{
				// Example: bias 0.3 with expanded 0.2 and reference 10 gives an upper end of 0.5,
				// checked as 5% against LimiteSuperior.
				if ((TendenciaValorMedido + IncertezaExpandida) > 0.0)
				{					
					if (UnidadeLimites == 0)
					{
						if (LimiteSuperior < ((((TendenciaValorMedido + IncertezaExpandida)) * 100) / ValorReferencia)) Status = 0;					
					}
					else {
						if (LimiteSuperior < ((TendenciaValorMedido + IncertezaExpandida))) Status = 0;
					}
				}
				else
				{
					// Reached only when the upper end is not positive; this is the only branch
					// that compares positive ends against LimiteInferior.
					if ((TendenciaValorMedido - IncertezaExpandida) > 0.0)
					{					
						if (UnidadeLimites == 0)
						{
							if (LimiteInferior < ((((TendenciaValorMedido + IncertezaExpandida)) * 100) / ValorReferencia)) Status = 0;					
						}
						else {
							if (LimiteInferior < ((TendenciaValorMedido - IncertezaExpandida))) Status = 0;
						}
					}
				}
			}
		}
	}

	/**
	 * Maps a test type to a parameter category: 0 and 1 map to themselves, 2, 3 and 4 share 2 by
	 * falling through, 5 maps to 3, and any other type maps to 0.
	 */
	@SuppressWarnings("unused")
	private int FillTestTypeParameterType(int testType) {
		switch (testType)
		{
			case 0:   //ECG_Freq
				return 0;
			case 1:   //ECG_Ampl
				return 1;
			case 2:   //Arritimas/Performance(Verificação)
			case 3:   //RESP_Freq
			case 4:   //RESP_Ampl
				return 2;
			case 5:   //RESP_Apneia
				return 3;				
		}
		return 0;		
	}	
	
}

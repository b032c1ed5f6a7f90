/*
 * Holds one measured test result and judges it against tolerance limits. Each typed constructor
 * copies the readings for one test type into public fields, derives absolute and percentage errors
 * and display strings, and fills descriptions from ResourceDictionary. TestIsValid then dispatches
 * on testType to a checker, and TestErrorMessage formats the same fields for the operator. In the
 * statistics path the caller fills measuredValues and quantidade and calls GenerateStatistics,
 * whose steps each read what the previous one stored. The checkers only ever lower the shared
 * status to 0 and write statusDescription, while ValidateStatistics first resets status to 1.
 */
package br.ind.neos.sun.devices.jau;

import br.ind.neos.sun.devices.Certificate;
import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DeviceConstants;
import br.ind.neos.sun.devices.Regex;
import br.ind.neos.sun.devices.ResourceDictionary;
import br.ind.neos.sun.devices.SystemConfiguration;

import java.util.ArrayList;

/**
 * Every result field is public and mutable, so callers and the validators in this class read and
 * write the same instance state. testType decides which of the energy, delay, charge, ECG or
 * respiration fields carry meaning for a given object.
 */
public class TesteJAU {
    private SystemConfiguration gSystemConfig;
    private ResourceDictionary Resource;
    /**
     * The two full-argument constructors take it from the caller and the measurement constructors
     * store -1. The statistics and no-argument constructors leave it at 0.
     */
    public   int    id;
    /**
     * Several constructors split it by integer division: testGroup = testNumber / 100 and
     * testOrder = remainder + 1, so 203 gives group 2 and order 4. The ECG, signal and respiration
     * rate and amplitude constructors store the caller's number plus 1, and the apnea one stores
     * it as given. All of those leave group and order at 0.
     */
    public   int    testNumber;
    public   int    testGroup;
    public   int    testOrder;
    public   String  dateTime;
    /**
     * Holds one of the TESTE_* codes below and picks the branch in TestIsValid, TestErrorMessage,
     * FillTestTypeDesc and FillDescUnidadeLimites. A value outside 0..8 matches no branch, so
     * TestIsValid returns false and FillTestTypeDesc leaves testDescription as it was.
     */
    public   int    testType;
    public   String  testTypeDesc;
    public   int    referenceEnergy;
    public   double measuredEnergy;
    public   String  referenceValue;
    public   String  measuredValue;
    public   double absError;
    /**
     * The full-argument constructors copy absError into it. The ECG, signal and respiration
     * constructors set it to 0 while absError carries the difference, so read absError for those
     * types.
     */
    public   double unityError;
    /**
     * Signed deviation in percent, positive when the measurement is above the reference. The
     * relative-mode checkers compare it directly with limiteSuperior and its negation with
     * limiteInferior. Its base differs by constructor: the reference energy, the interval limit,
     * the measured charge time, or the ECG or respiration reference.
     */
    public   double percentualError;
    /**
     * Tolerance above the reference: a percentage when unidadeLimites is 0, otherwise an amount in
     * the test's unit as set by FillDescUnidadeLimites. limiteInferior below is the tolerance
     * under the reference and is compared as a positive number.
     */
    public   int    limiteSuperior;
    public   int    limiteInferior;
    public   int    unidadeLimites;
    /**
     * Unit suffix appended to the limits in TestErrorMessage. It stays null for objects whose
     * constructor skips FillDescUnidadeLimites, such as the energy constructor that takes the
     * group explicitly and the statistics constructor. It also stays null when unidadeLimites is 1
     * for the signal and apnea types, which have no case there.
     */
    public   String  descUnidadeLimites;
    public   double peakVoltage;
    public   double peakCurrent;
    public   double delay;
    public   double capacitorChargingTime;
    /**
     * Zero disables the check in DelayIsValid. The interval constructor also uses it as the
     * reference value and as the base of percentualError.
     */
    public   double delayLimit;
    /**
     * Zero disables both CapacitorChargingTimeLimitIsValid and CapacitorChargingTimeRepeatIsValid.
     */
    public   double capacitorChargingTimeLimit;
    /**
     * 1 passes and 0 fails. Constructors start it at 1 or take it from the caller, and the checks
     * here only set it to 0, so once failed it stays failed until ValidateStatistics or a caller
     * resets it.
     */
    public   int    status;
    public   int    numeroTeste;
    public   int    deviceId;
    public   String  statusDescription;
    public   String  testDescription;
    /**
     * Text form of resistiveLoad built by FillDescCarga, which shows 0 as "50". Constructors that
     * never call FillDescription leave it null.
     */
    public   String  resistiveLoadDesc;
    public   int    resistiveLoad;
    //Statistics
    public   int    testQuantity;

    public int    ecg_ReferenceFreq;
    public double ecg_ReferenceAmpl;
    /**
     * Caller-supplied message stored by the ECG constructors. TestErrorMessage inserts it as a
     * bullet line for signal tests.
     */
    public String ecg_Sinal;

    public int    resp_ReferenceFreq;
    public int    resp_Taxa;
    public int    resp_ReferenceAmpl;
    public int    resp_LimiteApneia;
    /**
     * Numeric form of measuredValue. The ECG and respiration checks pass it to Value_TestIsValid
     * as the measured value, and the signal and apnea paths store 0.
     */
    public double measuredNumberValue;//exemplo 28.91 BPM, 50.91J
    /**
     * Samples for the statistics path, created only by the five-argument constructor.
     * GenerateStatistics iterates it, so call that method only on objects built that way.
     */
    public ArrayList<Double> measuredValues;
    /**
     * Sample count, used as the divisor for the mean and as n - 1 in the standard deviation and
     * degrees of freedom. Nothing in this class increments it, so the caller must keep it equal to
     * measuredValues.size() and at least 2; with 1, the n - 1 divisions give NaN or infinity.
     */
    public int    quantidade;
    /**
     * CalculaSoma adds onto the stored value, so it must be 0 when GenerateStatistics starts, as
     * the statistics constructor leaves it.
     */
    public double somaValorMedido;
    public double mediaValorMedido;
    /**
     * Bias: the mean minus the number parsed from referenceValue.
     */
    public double tendenciaValorMedido;
    public double desvioPadrao;
    /**
     * Sample standard deviation of measuredValues, using an n - 1 divisor.
     */
    public double incertezaPadraoValorMedido;
    /**
     * Half the certificate uncertainty at the reference point, exact or interpolated, as returned
     * by CalculaIncertezaAnalisador.
     */
    public double incertezaPadraoAnalisador;
    /**
     * Root-sum-square of the sample, analyzer and resolution uncertainties.
     */
    public double incertezaCombinada;
    /**
     * Effective degrees of freedom rounded to a whole number. CalculaFatorAbrangencia switches on
     * its int value.
     */
    public double grausLiberdade;
    /**
     * Coverage factor, multiplied by incertezaCombinada to give incertezaExpandida.
     */
    public double fatorAbrangencia;
    public double incertezaExpandida;

    /**
     * Codes stored in testType. FillTestTypeParameterType maps certificate parameter codes onto
     * these same values so that certificate entries can be matched to a test.
     */
    private static final int TESTE_ENERGIA            = 0;
    private static final int TESTE_INTERVALO          = 1;
    private static final int TESTE_CARGA              = 2;
    private static final int TESTE_ECG_FREQ           = 3;
    private static final int TESTE_ECG_AMPL           = 4;
    private static final int TESTE_SINAL_REF          = 5;
    private static final int TESTE_RESP_TAXA          = 6;
    private static final int TESTE_RESP_AMPL          = 7;
    private static final int TESTE_RESP_APNEIA        = 8;
    
    /**
     * Leaves every field at its Java default, including a null measuredValues and an unset
     * descUnidadeLimites, so the caller fills the fields directly.
     */
    public TesteJAU() {
    	super();
    }

    /**
     * Rebuilds a result from every reading, with the stored status and its description supplied by
     * the caller; it derives only group, order, unityError and percentualError. percentualError
     * always comes from the energies here, whatever the type, so for rows with referenceEnergy 0
     * the double division produces infinity or NaN.
     */
    public TesteJAU(int aId, int aTestNumber, String aStartTime, int aTestType,
                    int aReferenceEnergy, double aMeasuredEnergy,  double aAbsError,
                    double aPeakVoltage, double aPeakCurrent, double aDelay,
                    double aCapacitorChargingTime, int aResistiveLoad,
                    int aStatus, String aStatusDescription,
                    int aLimiteSuperior, int aLimiteInferior, int aUnidadeLimites,
                    double aDelayLimit, double aCapacitorChargingTimeLimit, int p_ecg_ReferenceFreq,
                    double p_ecg_ReferenceAmpl, String p_ecg_Sinal,
                    String aMeasuredValue, String aReferenceValue, double aMeasuredNumberValue,
                    int    p_resp_ReferenceFreq,
                    int    p_resp_Taxa,
                    int    p_resp_ReferenceAmpl,
                    int    p_resp_LimiteApneia) {
            this.id     = aId;
            this.testNumber = aTestNumber;
            // Integer division splits the number: 215 / 100 = 2 for the group, and 215 - 200 + 1 =
            // 16 for the one-based order.
            this.testGroup = (int)(aTestNumber / 100);
            this.testOrder = (aTestNumber - (this.testGroup * 100)) + 1;
            this.dateTime   = aStartTime;
            this.testType   = aTestType;
            this.referenceEnergy  = aReferenceEnergy;
            this.measuredEnergy   = aMeasuredEnergy;
            this.peakVoltage  = aPeakVoltage;
            this.peakCurrent  = aPeakCurrent;
            this.delay        = aDelay;
            this.delayLimit = aDelayLimit;
            this.capacitorChargingTime = aCapacitorChargingTime;
            this.capacitorChargingTimeLimit = aCapacitorChargingTimeLimit;
            this.resistiveLoad = aResistiveLoad;

            this.ecg_ReferenceFreq = p_ecg_ReferenceFreq;
            this.ecg_ReferenceAmpl = p_ecg_ReferenceAmpl;
            this.ecg_Sinal = p_ecg_Sinal;

            this.resp_ReferenceFreq = p_resp_ReferenceFreq;
            this.resp_Taxa          = p_resp_Taxa;
            this.resp_ReferenceAmpl = p_resp_ReferenceAmpl;
            this.resp_LimiteApneia  = p_resp_LimiteApneia;

            this.measuredValue = aMeasuredValue;
            this.referenceValue = aReferenceValue;
            this.measuredNumberValue = aMeasuredNumberValue;

            this.limiteInferior           = aLimiteInferior;
            this.limiteSuperior           = aLimiteSuperior;
            this.unidadeLimites           = aUnidadeLimites;
            this.absError     = aAbsError;
            this.unityError   = this.absError;
            // Worked example: 52.5 J measured against 50 J gives 5250 / 50 - 100 = 5.0 percent,
            // and 47.5 J gives -5.0.
            this.percentualError  = (double)(((double)(this.measuredEnergy)*100) / this.referenceEnergy) - 100;
            this.numeroTeste = 0;
            // FillDescription, FillDescUnidadeLimites and FillTestTypeDesc read resistiveLoad,
            // unidadeLimites and testType, so they must follow the assignments above. status and
            // statusDescription are assigned afterwards, and none of these methods read them.
            this.SetLanguageDictionary();
            this.FillDescription();
            this.FillDescUnidadeLimites();
            this.FillTestTypeDesc();
            this.status = aStatus;
            this.statusDescription = aStatusDescription;
    }
    
    /**
     * Same reconstruction, but the group is passed in, testOrder = testNumber + 1, and
     * statusDescription starts empty. The caller's description is stored first, but
     * FillTestTypeDesc runs last and replaces it with the dictionary text whenever testType is one
     * of the nine known codes.
     */
    public TesteJAU(int aId, int aTestGroup, int aTestNumber, String aStartTime, int aTestType,
            int aReferenceEnergy, double aMeasuredEnergy,  double aAbsError,
            double aPeakVoltage, double aPeakCurrent, double aDelay,
            double aCapacitorChargingTime, int aResistiveLoad,
            int aStatus, String aTestDescription,
            int aLimiteSuperior, int aLimiteInferior, int aUnidadeLimites,
            double aDelayLimit, double aCapacitorChargingTimeLimit, int p_ecg_ReferenceFreq,
            double p_ecg_ReferenceAmpl, String p_ecg_Sinal,
            String aMeasuredValue, String aReferenceValue, double aMeasuredNumberValue,
            int    p_resp_ReferenceFreq,
            int    p_resp_Taxa,
            int    p_resp_ReferenceAmpl,
            int    p_resp_LimiteApneia) {
    this.id     = aId;
    this.testNumber = aTestNumber;
    this.testGroup = aTestGroup;
    this.testOrder = aTestNumber+1;
    this.dateTime   = aStartTime;
    this.testType   = aTestType;
    this.referenceEnergy  = aReferenceEnergy;
    this.measuredEnergy   = aMeasuredEnergy;
    this.peakVoltage  = aPeakVoltage;
    this.peakCurrent  = aPeakCurrent;
    this.delay        = aDelay;
    this.delayLimit = aDelayLimit;
    this.capacitorChargingTime = aCapacitorChargingTime;
    this.capacitorChargingTimeLimit = aCapacitorChargingTimeLimit;
    this.resistiveLoad = aResistiveLoad;
    
    this.ecg_ReferenceFreq = p_ecg_ReferenceFreq;
    this.ecg_ReferenceAmpl = p_ecg_ReferenceAmpl;
    this.ecg_Sinal = p_ecg_Sinal;
    
    this.resp_ReferenceFreq = p_resp_ReferenceFreq;
    this.resp_Taxa          = p_resp_Taxa;
    this.resp_ReferenceAmpl = p_resp_ReferenceAmpl;
    this.resp_LimiteApneia  = p_resp_LimiteApneia;
    
    this.measuredValue = aMeasuredValue;
    this.referenceValue = aReferenceValue;
    this.measuredNumberValue = aMeasuredNumberValue;
    
    this.limiteInferior           = aLimiteInferior;
    this.limiteSuperior           = aLimiteSuperior;
    this.unidadeLimites           = aUnidadeLimites;
    this.absError     = aAbsError;
    this.unityError   = this.absError;
    this.percentualError  = (double)(((double)(this.measuredEnergy)*100) / this.referenceEnergy) - 100;
    this.numeroTeste = 0;
    this.status = aStatus;
    this.statusDescription = "";
    this.testDescription = aTestDescription;
    this.SetLanguageDictionary();
    this.FillDescription();
    this.FillDescUnidadeLimites();
    this.FillTestTypeDesc();
    }    
    
    
    /**
     * Builds an energy result straight from a measurement: the type is forced to TESTE_ENERGIA,
     * the ECG and respiration fields are zeroed, and status starts at 1. It leaves absError at 0,
     * referenceValue and measuredValue empty, and descUnidadeLimites null.
     */
    public TesteJAU(int aTestGroup, int aTestNumber, String aStartTime,
                    int aReferenceEnergy, double aMeasuredEnergy,
                    double aPeakVoltage, double aPeakCurrent, double aDelay,
                    double aCapacitorChargingTime, int aResistiveLoad,
                    int aLimiteSuperior, int aLimiteInferior, int aUnidadeLimites,
                    double aDelayLimit, double aCapacitorChargingTimeLimit, String aMensagem ) {
        this.id     = -1;//Não é BD
        this.testNumber = aTestNumber;
        this.testGroup = aTestGroup;
        this.testOrder = aTestNumber+1;
        this.dateTime   = aStartTime;
        this.testType   = TESTE_ENERGIA;
        this.referenceEnergy  = aReferenceEnergy;
        this.measuredEnergy   = aMeasuredEnergy;
        this.peakVoltage  = aPeakVoltage;
        this.peakCurrent  = aPeakCurrent;
        this.delay        = aDelay;
        this.delayLimit = aDelayLimit;
        this.capacitorChargingTime = aCapacitorChargingTime;
        this.capacitorChargingTimeLimit = aCapacitorChargingTimeLimit;
        this.resistiveLoad = aResistiveLoad;
        
        this.ecg_ReferenceFreq = 0;
        this.ecg_ReferenceAmpl = 0;
        this.ecg_Sinal = "";
        
        this.resp_ReferenceFreq = 0;
        this.resp_Taxa          = 0;
        this.resp_ReferenceAmpl = 0;
        this.resp_LimiteApneia  = 0;
        
        this.referenceValue = "";
        this.measuredValue = "";
        
        this.limiteInferior           = aLimiteInferior;
        this.limiteSuperior           = aLimiteSuperior;
        this.unidadeLimites           = aUnidadeLimites;
        // Worked example: 52.5 J measured against 50 J gives unityError 2.5 and percentualError
        // 250 / 50 = 5.0.
        this.unityError   = aMeasuredEnergy - aReferenceEnergy;
        this.percentualError   = (this.unityError * 100) / Convert.toSingle(aReferenceEnergy);
        this.SetLanguageDictionary();
        this.FillDescription();
        this.FillTestTypeDesc();
        this.status = 1;
        this.statusDescription = "";
    }
    
    /**
     * Builds a result from a live measurement for the given type. It derives group and order from
     * the test number and zeroes the delay limit, the charge fields and the ECG and respiration
     * fields. It also formats referenceValue as the integer energy plus " J" and measuredValue
     * with pattern 0.00 plus " J", and copies the measured energy into measuredNumberValue.
     */
    public TesteJAU(int aTestType,
            int aTestNumber, 
            String aStartTime,
            int aReferenceEnergy,
            double aMeasuredEnergy,
            
            double aPeakVoltage,
            double aPeakCurrent,
            double aDelay,
            int aResistiveLoad,
            int aLimiteSuperior,
            int aLimiteInferior, 
            int aUnidadeLimites,
            String aMensagem) {
        this.id     = -1;//Não é BD
        this.testNumber = aTestNumber;
        this.testGroup = (int)(aTestNumber / 100);
        this.testOrder = (aTestNumber - (this.testGroup * 100)) + 1;
        this.dateTime   = aStartTime;
        this.testType   = aTestType;
        this.referenceEnergy  = aReferenceEnergy;
        this.measuredEnergy   = aMeasuredEnergy;
        this.peakVoltage  = aPeakVoltage;
        this.peakCurrent  = aPeakCurrent;
        this.delay        = aDelay;
        this.delayLimit = 0;
        this.capacitorChargingTime = 0;
        this.capacitorChargingTimeLimit = 0;
        this.resistiveLoad = aResistiveLoad;
        
        this.ecg_ReferenceFreq = 0;
        this.ecg_ReferenceAmpl = 0;
        this.ecg_Sinal = "";
        
        this.resp_ReferenceFreq = 0;
        this.resp_Taxa          = 0;
        this.resp_ReferenceAmpl = 0;
        this.resp_LimiteApneia  = 0;
        
        // The dictionary hook runs before FillTestTypeDesc below, which reads ResourceDictionary.
        this.SetLanguageDictionary();        
        this.measuredNumberValue = aMeasuredEnergy;
        
        this.referenceValue = Convert.toString(this.referenceEnergy) + " J";
        this.measuredValue = Convert.toString(this.measuredEnergy, "0.00") + " J";
        
        this.limiteInferior           = aLimiteInferior;
        this.limiteSuperior           = aLimiteSuperior;
        this.unidadeLimites           = aUnidadeLimites;
        // Worked example: 48 J measured against 50 J gives unityError and absError of -2 and
        // percentualError -200 / 50 = -4.0.
        this.unityError   = this.measuredEnergy - this.referenceEnergy;
        this.absError     = this.measuredEnergy - this.referenceEnergy;
        this.percentualError   = (double)(this.unityError * 100) / this.referenceEnergy;
        this.FillTestTypeDesc();
        this.FillDescription();
        this.FillDescUnidadeLimites();
        this.numeroTeste = 0;
        this.status = 1;
        this.statusDescription = "";
    }
    
    
    /**
     * Builds an interval result. The measured delay becomes measuredNumberValue, and the interval
     * limit serves as both delayLimit and the reference. The energy limits are zeroed, so only
     * DelayIsValid decides, and the reference and measured strings carry " ms".
     */
    public TesteJAU(int aTestNumber, String aStartTime,
            int aTestType,
            int aReferenceEnergy, double aMeasuredEnergy,
            double aDelay,
            int aResistiveLoad, double aLimiteIntervalo,
            int    p_ecg_ReferenceFreq,
            double p_ecg_ReferenceAmpl,
            String p_ecg_Sinal,
            String aMensagem) {
        this.id     = -1;//Não é BD
        this.testNumber = aTestNumber;
        this.testGroup = (int)(aTestNumber / 100);
        this.testOrder = (aTestNumber - (this.testGroup * 100)) + 1;
        this.testType   = aTestType;
        this.dateTime   = aStartTime;
        this.referenceEnergy  = aReferenceEnergy;
        this.measuredEnergy   = aMeasuredEnergy;
        this.peakVoltage  = 0;
        this.peakCurrent  = 0;
        this.delay        = aDelay;
        this.delayLimit = aLimiteIntervalo;
        this.capacitorChargingTime = 0;
        this.capacitorChargingTimeLimit = 0;
        this.resistiveLoad = aResistiveLoad;
        
        this.ecg_ReferenceFreq = p_ecg_ReferenceFreq;
        this.ecg_ReferenceAmpl = p_ecg_ReferenceAmpl;
        this.ecg_Sinal = p_ecg_Sinal;
        
        this.resp_ReferenceFreq = 0;
        this.resp_Taxa          = 0;
        this.resp_ReferenceAmpl = 0;
        this.resp_LimiteApneia  = 0;

        this.measuredNumberValue = aDelay;
        
        this.limiteInferior           = 0;
        this.limiteSuperior           = 0;
        this.unidadeLimites           = 0;
        
        // Errors are taken against the limit, not against a nominal value: a delay of 45 ms with a
        // limit of 60 ms gives -15 and percentualError -1500 / 60 = -25. A limit of 0, which
        // DelayIsValid treats as no limit, makes this division give infinity or NaN.
        this.unityError   = aDelay - aLimiteIntervalo;
        this.absError = aDelay - aLimiteIntervalo;
        this.percentualError   = (this.unityError * 100) / Convert.toSingle(aLimiteIntervalo);
        
        this.referenceValue = Convert.toString(this.delayLimit) + " ms";
        this.measuredValue = Convert.toString(this.measuredNumberValue, "0.00") + " ms";

        this.SetLanguageDictionary();
        this.FillTestTypeDesc();
        this.FillDescription();
        this.FillDescUnidadeLimites();
        this.status = 1;
        this.statusDescription = "";
    }    
    
    /**
     * Builds a capacitor-charge result in the same shape as the interval constructor. The charge
     * time becomes measuredNumberValue and its limit becomes the reference, both shown with " s".
     */
    public TesteJAU(int aTestNumber, String aStartTime,
            int aTestType,
            int aReferenceEnergy, double aMeasuredEnergy,
            double aCapacitorChargingTime,
            int aResistiveLoad, double aCapacitorChargingTimeLimite,
            String aMensagem) {
        this.id     = -1;//Não é BD
        this.testNumber = aTestNumber;
        this.testGroup = (int)(aTestNumber / 100);
        this.testOrder = (aTestNumber - (this.testGroup * 100)) + 1;
        this.dateTime   = aStartTime;
        this.testType   = aTestType;
        this.referenceEnergy  = aReferenceEnergy;
        this.measuredEnergy   = aMeasuredEnergy;
        this.peakVoltage  = 0;
        this.peakCurrent  = 0;
        this.delay        = 0;
        this.delayLimit = 0;
        this.capacitorChargingTime = aCapacitorChargingTime;
        this.capacitorChargingTimeLimit = aCapacitorChargingTimeLimite;
        this.resistiveLoad = aResistiveLoad;
        
        this.ecg_ReferenceFreq = 0;
        this.ecg_ReferenceAmpl = 0;
        this.ecg_Sinal = "";
        
        this.resp_ReferenceFreq = 0;
        this.resp_Taxa          = 0;
        this.resp_ReferenceAmpl = 0;
        this.resp_LimiteApneia  = 0;

        this.measuredNumberValue = aCapacitorChargingTime;
        
        this.limiteInferior           = 0;
        this.limiteSuperior           = 0;
        this.unidadeLimites           = 0;
        
        // Here the percentage is taken against the measured time rather than the limit: 4 s
        // measured with a 5 s limit gives -1 and -100 / 4 = -25. A measured time of 0 makes the
        // division give infinity or NaN.
        this.unityError   = aCapacitorChargingTime - aCapacitorChargingTimeLimite;
        this.absError = aCapacitorChargingTime - aCapacitorChargingTimeLimite;
        this.percentualError   = (this.unityError * 100) / Convert.toSingle(aCapacitorChargingTime);
        
        this.referenceValue = Convert.toString(this.capacitorChargingTimeLimit) + " s";
        this.measuredValue = Convert.toString(this.measuredNumberValue, "0.00") + " s";

        this.SetLanguageDictionary();
        this.FillTestTypeDesc();
        this.FillDescription();
        this.FillDescUnidadeLimites();
        this.status = 1;
        this.statusDescription = "";
    }
    
    /**
     * Entry point for ECG frequency and amplitude results. The common fields are set first, then
     * the switch hands the readings to the builder for the type, and any other type leaves the
     * reading fields at their defaults. testGroup, testOrder and resistiveLoadDesc are not set on
     * this path.
     */
    public TesteJAU(int aNumeroTeste, int aTestType, String aReferenceValue, String aStartTime,
    		int aLimiteSuperior, int aLimiteInferior, int aUnidadeLimites,
				double aFrequenciaEcg, double aFrequenciaEquipamento, double aAmplitudeEcg, String aMensagemFreq) {
    	this.id     = -1;
        this.testNumber = aNumeroTeste + 1;
        this.testType = aTestType;
        
        this.dateTime = aStartTime;
        this.referenceValue = aReferenceValue;
        this.limiteInferior           = aLimiteInferior;
        this.limiteSuperior           = aLimiteSuperior;
        this.unidadeLimites           = aUnidadeLimites;
        this.unityError = 0;
        

        this.SetLanguageDictionary();
        this.FillTestTypeDesc();
        this.FillDescUnidadeLimites();
        this.status = 1;
        this.statusDescription = "";
        
    	switch (this.testType) {
    		case TESTE_ECG_FREQ:
    			// The casts truncate, so a reference of 59.9 becomes 59 BPM before the errors are
    			// computed.
    			this.CriaTesteJAUFreq((int)(aFrequenciaEcg), (int)(aFrequenciaEquipamento), aAmplitudeEcg, aMensagemFreq);
    			break;
    		case TESTE_ECG_AMPL:
    			this.CriaTesteJAUAmpl((int)(aFrequenciaEcg), aFrequenciaEquipamento, aAmplitudeEcg, aMensagemFreq);
    			break;
    	}
    }
    
    /**
     * Zeroes the energy, delay, charge and respiration fields and stores the ECG reference.
     * Example: reference 60 BPM and a device reading of 63 give absError 3 and percentualError 300
     * / 60 = 5.0, and measuredValue is the integer reading plus " BPM". Because absError is a
     * double, a reference of 0 gives an infinite or NaN percentage.
     */
    private void CriaTesteJAUFreq(int aFrequenciaEcgRef, int aFrequenciaEquipamento,
    								double aAmplitudeEcgRef,
    								String aMensagemFreq) {
    	
    	this.referenceEnergy  = 0;
        this.measuredEnergy   = 0;
        this.peakVoltage  = 0;
        this.peakCurrent  = 0;
        this.delay        = 0;
        this.delayLimit = 0;
        this.capacitorChargingTime = 0;
        this.capacitorChargingTimeLimit = 0;
        this.resistiveLoad = 0;
        
        this.ecg_ReferenceFreq = aFrequenciaEcgRef;
        this.ecg_ReferenceAmpl = aAmplitudeEcgRef;
        this.ecg_Sinal = aMensagemFreq;
        
        this.resp_ReferenceFreq = 0;
        this.resp_Taxa          = 0;
        this.resp_ReferenceAmpl = 0;
        this.resp_LimiteApneia  = 0;

        this.absError = aFrequenciaEquipamento - aFrequenciaEcgRef;
        this.percentualError = (this.absError*100)/aFrequenciaEcgRef;
        
        this.measuredNumberValue = aFrequenciaEquipamento;
        
        this.measuredValue = Convert.toInt32(this.measuredNumberValue) + " BPM";
    }
    
    /**
     * Amplitude counterpart: reference 1.0 mV and a device reading of 0.95 mV give absError of
     * about -0.05 and percentualError of about -5. measuredValue uses pattern 0.00 plus " mV", and
     * the frequency reference is stored only for display.
     */
    private void CriaTesteJAUAmpl(int aFrequenciaEcgRef,
    		 						double aAmplitudeEcgEquipamento,
    		 						double aAmplitudeEcgRef,
    		 						String aMensagemFreq) {
    	this.referenceEnergy  = 0;
        this.measuredEnergy   = 0;
        this.peakVoltage  = 0;
        this.peakCurrent  = 0;
        this.delay        = 0;
        this.delayLimit = 0;
        this.capacitorChargingTime = 0;
        this.capacitorChargingTimeLimit = 0;
        this.resistiveLoad = 0;
        
        this.ecg_ReferenceFreq = aFrequenciaEcgRef;
        this.ecg_ReferenceAmpl = aAmplitudeEcgRef;
        this.ecg_Sinal = aMensagemFreq;
        
        this.resp_ReferenceFreq = 0;
        this.resp_Taxa          = 0;
        this.resp_ReferenceAmpl = 0;
        this.resp_LimiteApneia  = 0;
        
        this.absError = aAmplitudeEcgEquipamento - aAmplitudeEcgRef;
        this.percentualError = (this.absError*100)/aAmplitudeEcgRef;
        
        this.measuredNumberValue = aAmplitudeEcgEquipamento;
        
        this.measuredValue = Convert.toString(this.measuredNumberValue, "0.00") + " mV";

    }
    
    /**
     * Entry point for reference-signal results. Only TESTE_SINAL_REF reaches a builder; any other
     * type keeps just the common fields, with status 1.
     */
    public TesteJAU(int aNumeroTeste, int aTestType, String aReferenceValue, String aStartTime,
    		int aLimiteSuperior, int aLimiteInferior, int aUnidadeLimites,
				boolean aEcgIsValid, double aAmplitudeEcgRef, String aMensagem) {
    	this.id     = -1;
        this.testNumber = aNumeroTeste + 1;
        this.testType = aTestType;
        
        this.dateTime = aStartTime;
        this.referenceValue = aReferenceValue;
        this.limiteInferior           = aLimiteInferior;
        this.limiteSuperior           = aLimiteSuperior;
        this.unidadeLimites           = aUnidadeLimites;
        this.unityError = 0;
        

        this.SetLanguageDictionary();
        this.FillTestTypeDesc();
        this.FillDescUnidadeLimites();
        this.status = 1;
        this.statusDescription = "";    	
    	
    	switch (this.testType) {
    		case TESTE_SINAL_REF:
    			this.CriaTesteJAUSinal(aEcgIsValid, aAmplitudeEcgRef, aMensagem);
    			break;
    	}    	
    }
    
    //Sinais
    private void CriaTesteJAUSinal(boolean aConforme, double aAmplitudeEcg, String aMensagem) {
    	// A signal check has no numeric reading: both errors and measuredNumberValue are 0, and
    	// measuredValue takes one of two dictionary texts. A non-conforming signal sets status to
    	// 0, and TestIsValid for this type only reads that status, so the verdict is fixed here.
    	this.referenceEnergy  = 0;
    	this.measuredEnergy   = 0;
        this.peakVoltage  = 0;
        this.peakCurrent  = 0;
        this.delay        = 0;
        this.delayLimit = 0;
        this.capacitorChargingTime = 0;
        this.capacitorChargingTimeLimit = 0;
        this.resistiveLoad = 0;
        
        this.ecg_ReferenceFreq = 0;
        this.ecg_ReferenceAmpl = aAmplitudeEcg;
        this.ecg_Sinal = aMensagem;
        
        this.resp_ReferenceFreq = 0;
        this.resp_Taxa          = 0;
        this.resp_ReferenceAmpl = 0;
        this.resp_LimiteApneia  = 0;

        this.absError = 0;
        this.percentualError = 0;
        
        this.measuredNumberValue = 0;
        
        if(aConforme)
        {
        	this.measuredValue = ResourceDictionary.get("TJ_CRIATESTEJAUSINAL_SINAL_ID");
        }
        else
        {
        	this.measuredValue = ResourceDictionary.get("TJ_CRIATESTEJAUSINAL_SINAL_N_ID");
        	this.status = 0;
        }    	
    }
    
    /**
     * Entry point for respiration-rate results. The arguments reach CriaTesteRespFreq by position,
     * so the last one, aAmplitudeEcgEquipamento, is the measured rate, and
     * aFrequenciaEcgEquipamento is stored as resp_Taxa. With four int readings Java picks this
     * overload; the next one needs doubles for the last two.
     */
    public TesteJAU(int aNumeroTeste, int aTestType, String aReferenceValue, String aStartTime,
    		int aLimiteSuperior, int aLimiteInferior, int aUnidadeLimites,
				int aFrequenciaEcgRef, int aFrequenciaEcgEquipamento, int aAmplitudeEcgRef, int aAmplitudeEcgEquipamento) {
    	this.id     = -1;
        this.testNumber = aNumeroTeste + 1;
        this.testType = aTestType;
        
        this.dateTime = aStartTime;
        this.referenceValue = aReferenceValue;
        this.limiteInferior           = aLimiteInferior;
        this.limiteSuperior           = aLimiteSuperior;
        this.unidadeLimites           = aUnidadeLimites;
        this.unityError = 0;
        

        this.SetLanguageDictionary();
        this.FillTestTypeDesc();
        this.FillDescUnidadeLimites();
        this.status = 1;
        this.statusDescription = "";    	
    	
    	switch (this.testType) {
    		case TESTE_RESP_TAXA:
    			this.CriaTesteRespFreq(aFrequenciaEcgRef, aFrequenciaEcgEquipamento, aAmplitudeEcgRef, aAmplitudeEcgEquipamento);
    			break;
    	}    	
    }
    
    /**
     * Entry point for respiration-amplitude results, chosen when the last two readings are
     * doubles. The reference amplitude is truncated to int before use, so 1.5 Ω is judged as 1 Ω.
     */
    public TesteJAU(int aNumeroTeste, int aTestType, String aReferenceValue, String aStartTime,
    		int aLimiteSuperior, int aLimiteInferior, int aUnidadeLimites,
				int aFrequenciaEcgRef, int aFrequenciaEcgEquipamento, double aAmplitudeEcgRef, double aAmplitudeEcgEquipamento) {
    	this.id     = -1;
        this.testNumber = aNumeroTeste + 1;
        this.testType = aTestType;
        
        this.dateTime = aStartTime;
        // Keeps the text before the first "(", so "2 Ω (a)" becomes "2 Ω ". A string without a
        // parenthesis is kept whole.
        this.referenceValue = aReferenceValue.split("\\(")[0];
        this.limiteInferior           = aLimiteInferior;
        this.limiteSuperior           = aLimiteSuperior;
        this.unidadeLimites           = aUnidadeLimites;
        this.unityError = 0;
        

        this.SetLanguageDictionary();
        this.FillTestTypeDesc();
        this.FillDescUnidadeLimites();
        this.status = 1;
        this.statusDescription = "";    	
    	
    	switch (this.testType) {
    		case TESTE_RESP_AMPL:
    			this.CriaTesteRespAmpl(aFrequenciaEcgRef, aFrequenciaEcgEquipamento, (int)(aAmplitudeEcgRef), aAmplitudeEcgEquipamento);
    			break;
    	}    	
    }
    
    /**
     * Zeroes the non-respiration fields and stores the rate reference, the rate and the reference
     * amplitude. Example: reference 20 BrPM and a measured 22 give absError 2, percentualError 200
     * / 20 = 10.0 and measuredValue "22 BrPM". A reference of 0 yields an infinite or NaN
     * percentage.
     */
    private void CriaTesteRespFreq(int aFrequenciaEcgRef, int aRespTaxa,
    								int aRespReferenceAmpl,
    								int aFrequenciaMedida){
    	this.referenceEnergy  = 0;
    	this.measuredEnergy   = 0;
        this.peakVoltage  = 0;
        this.peakCurrent  = 0;
        this.delay        = 0;
        this.delayLimit = 0;
        this.capacitorChargingTime = 0;
        this.capacitorChargingTimeLimit = 0;
        this.resistiveLoad = 0;
        
        this.ecg_ReferenceFreq = 0;
        this.ecg_ReferenceAmpl = 0;
        this.ecg_Sinal = "";
        
        this.resp_ReferenceFreq = aFrequenciaEcgRef;
        this.resp_Taxa          = aRespTaxa;
        this.resp_ReferenceAmpl = aRespReferenceAmpl;
        this.resp_LimiteApneia  = 0;

        this.absError = aFrequenciaMedida - aFrequenciaEcgRef;
        this.percentualError = (this.absError*100)/aFrequenciaEcgRef;
        
        this.measuredNumberValue = aFrequenciaMedida;
        this.measuredValue = Convert.toInt32(this.measuredNumberValue) + " BrPM";
    }
    
    /**
     * Errors are taken against the truncated reference amplitude: a 1 Ω reference and 1.2 Ω
     * measured give absError of about 0.2 and percentualError of about 20. measuredValue uses
     * pattern 0.0 plus " Ω", and a reference of 0 yields an infinite or NaN percentage.
     */
    private void CriaTesteRespAmpl(int aFrequenciaEcgRef, int aRespTaxa,
			int aRespReferenceAmpl,
			double aAmplitudeEcgEquipamento){
    	this.referenceEnergy  = 0;
    	this.measuredEnergy   = 0;
    	this.peakVoltage  = 0;
    	this.peakCurrent  = 0;
    	this.delay        = 0;
    	this.delayLimit = 0;
    	this.capacitorChargingTime = 0;
    	this.capacitorChargingTimeLimit = 0;
    	this.resistiveLoad = 0;
    
    	this.ecg_ReferenceFreq = 0;
    	this.ecg_ReferenceAmpl = 0;
    	this.ecg_Sinal = "";
    
    	this.resp_ReferenceFreq = aFrequenciaEcgRef;
    	this.resp_Taxa          = aRespTaxa;
    	this.resp_ReferenceAmpl = aRespReferenceAmpl;
    	this.resp_LimiteApneia  = 0;

    	this.absError = aAmplitudeEcgEquipamento - aRespReferenceAmpl;
    	this.percentualError = (this.absError*100)/aRespReferenceAmpl;
    
    	this.measuredNumberValue = aAmplitudeEcgEquipamento;
    	this.measuredValue = Convert.toString(this.measuredNumberValue, "0.0") + " Ω";
    }
    
  //apneia
    public TesteJAU(int aNumeroTeste, int aTestType, String aReferenceValue, String aStartTime,
    		int aLimiteSuperior, int aLimiteInferior, int aUnidadeLimites,
				int aFrequenciaEcgRef, int aFrequenciaEcgEquipamento, int aAmplitudeEcgRef, int aLimiteApneia,
				boolean alarmeConforme) {
    	// Apnea result; unlike the other entry points it keeps aNumeroTeste without adding 1.
    	// Status is set to 1 before CriaTesteRespApneia, which may lower it, so the order of these
    	// steps matters.
    	this.id     = -1;
        this.testNumber = aNumeroTeste;
        this.referenceValue = aReferenceValue;
        this.testType = aTestType;
        
        this.SetLanguageDictionary();
        this.FillTestTypeDesc();
        
        this.dateTime = aStartTime;
        this.limiteInferior           = aLimiteInferior;
        this.limiteSuperior           = aLimiteSuperior;
        this.unidadeLimites           = aUnidadeLimites;
        this.FillDescUnidadeLimites();
        this.status = 1;
        this.statusDescription = "";
        if(this.testType == TESTE_RESP_APNEIA) {
        	this.CriaTesteRespApneia(aFrequenciaEcgRef, aFrequenciaEcgEquipamento, aAmplitudeEcgRef, aLimiteApneia, alarmeConforme);
        }
    }
    
	/**
	 * Stores the respiration settings, including the apnea limit, with zero errors and a zero
	 * reading; the verdict is the caller's alarmeConforme flag. measuredValue is fixed literal
	 * text rather than a dictionary entry, and TestIsValid for this type only reads status.
	 */
	private void CriaTesteRespApneia(int aFrequenciaEcgRef, int aRespTaxa,
								int aRespReferenceAmpl,
								int aLimiteApneia, boolean alarmeConforme){
		this.referenceEnergy  = 0;
		this.measuredEnergy   = 0;
		this.peakVoltage  = 0;
		this.peakCurrent  = 0;
		this.delay        = 0;
		this.delayLimit = 0;
		this.capacitorChargingTime = 0;
		this.capacitorChargingTimeLimit = 0;
		this.resistiveLoad = 0;
		
		this.ecg_ReferenceFreq = 0;
		this.ecg_ReferenceAmpl = 0;
		this.ecg_Sinal = "";
		
		this.resp_ReferenceFreq = aFrequenciaEcgRef;
		this.resp_Taxa          = aRespTaxa;
		this.resp_ReferenceAmpl = aRespReferenceAmpl;
		this.resp_LimiteApneia  = aLimiteApneia;
		
		this.absError = 0;
		this.percentualError = 0;
		
		this.measuredNumberValue = 0;
		if(alarmeConforme) {
			this.measuredValue = "Alarme conforme";
		}
		else {
			this.measuredValue = "Alarme não-conforme";
			this.status = 0;
		}
	}

	/**
	 * Starts a statistics accumulator with an empty sample list and zeroed totals. The caller must
	 * then append samples, set quantidade and call GenerateStatistics. referenceValue must hold a
	 * number once "%" and ASCII letters are removed, because the statistics steps parse it.
	 */
	public TesteJAU(int aTestType,
                  String aReferenceValue,
                  int aLimiteSuperior,
                  int aLimiteInferior, 
                  int aUnidadeLimites)
  {
    this.measuredValues = new ArrayList<Double>();
    this.referenceValue = aReferenceValue;
    this.testType       = aTestType;
    this.limiteSuperior = aLimiteSuperior;
    this.limiteInferior = aLimiteInferior;
    this.unidadeLimites = aUnidadeLimites;
    this.quantidade     = 0;
    this.somaValorMedido        = 0;
    this.mediaValorMedido       = 0;
    this.tendenciaValorMedido   = 0;
    this.desvioPadrao   = 0;
    this.incertezaPadraoValorMedido   = 0;
    this.fatorAbrangencia               = 0;
    this.SetLanguageDictionary();
  }

  private void FillDescription() {
    this.FillDescCarga();
  }

  /**
   * A load of 0 is shown as "50"; any other value becomes its decimal text, so 100 becomes "100".
   */
  private void FillDescCarga() {
    if (this.resistiveLoad == 0) {
      this.resistiveLoadDesc = "50";
    } else {
      this.resistiveLoadDesc = Convert.toString(this.resistiveLoad);
    }
  }

  /**
   * Dispatches on testType. The energy, interval, charge and value checks write status 0 and
   * statusDescription on failure, while the signal and apnea cases only read the status fixed at
   * construction. An unknown type returns false without touching status.
   */
  public boolean TestIsValid() {
    //unidadeLimites=0 -> Relativo; =1 -> Absoluto
    boolean resultado = false;
    switch(this.testType) {
      case TESTE_ENERGIA: {
        resultado = this.EnergyIsValid();
        break;
      }
      case TESTE_INTERVALO: {
        resultado = this.DelayIsValid();
        break;
      }
      case TESTE_CARGA: {
        resultado = this.CapacitorChargingTimeLimitIsValid();
        break;
      }
      case TESTE_ECG_FREQ: {
        resultado = this.Value_TestIsValid(this.ecg_ReferenceFreq, this.measuredNumberValue);
        break;
      }
      case TESTE_ECG_AMPL: {
        resultado = this.Value_TestIsValid(this.ecg_ReferenceAmpl, this.measuredNumberValue);
        break;
      }
      case TESTE_SINAL_REF: {
        resultado = this.status == 1;
        break;
      }
      case TESTE_RESP_TAXA: {
        resultado = this.Value_TestIsValid(this.resp_ReferenceFreq, this.measuredNumberValue);
        break;
      }
      case TESTE_RESP_AMPL: {
        resultado = this.Value_TestIsValid(this.resp_ReferenceAmpl, this.measuredNumberValue);
        break;
      }
      case TESTE_RESP_APNEIA: {
    	resultado = this.status == 1;
        break;
      }
    }
    return resultado;
  }

  /**
   * A limit of 0 skips the check. A time equal to the limit passes, so 5.0 s against 5.0 s is
   * valid, while 5.1 s fails with the limit embedded in the message.
   */
  private boolean CapacitorChargingTimeLimitIsValid() {
    boolean resultado = true;
    //TempoCargaCapacitorLimite = 0 => não há limite
    if (this.capacitorChargingTimeLimit != 0) {
      if (!(this.capacitorChargingTime <=
            this.capacitorChargingTimeLimit)) {
        this.status = 0;
        this.statusDescription = ResourceDictionary.get("TJ_CAPACITOR_CHARGE_TIME_STATUS_MSG_1")
                               + this.capacitorChargingTimeLimit
                               + ResourceDictionary.get("TJ_CAPACITOR_CHARGE_TIME_STATUS_MSG_2");
        resultado = false;
      }
    }
    return resultado;
  }

  /**
   * In relative mode percentualError is compared with the limits; in absolute mode the measured
   * energy is compared with the reference plus or minus the limit. Example: reference 50 J and a
   * reading of 54 J. With a relative limiteSuperior of 5, 8 % > 5 fails with "5%).". With an
   * absolute limit of 3 J, 54 > 53 fails and the message shows "53J).". Values exactly on a
   * boundary pass.
   */
  private boolean EnergyIsValid() {
    boolean resultado = true;
    //unidadeLimites=0 -> Relativo; =1 -> Absoluto
    if (this.unidadeLimites == 0) {
      if (this.measuredEnergy >= this.referenceEnergy) {
        if (!(this.percentualError <= this.limiteSuperior)) {
          this.status = 0;
          this.statusDescription = ResourceDictionary.get("TJ_ENERGY_VALID_STATUS_MSG_MAIOR")
          + this.limiteSuperior + "%).";
          resultado = false;
        }
      }
      else {
        // Below the reference percentualError is negative, so it is negated: 47 J against 50 J
        // gives -6 %, tested as 6 <= limiteInferior.
        if (!(this.percentualError*-1 <= this.limiteInferior)) {
          this.status = 0;
          this.statusDescription = ResourceDictionary.get("TJ_ENERGY_VALID_STATUS_MSG_MENOR")
          + this.limiteInferior + "%).";
          resultado = false;
        }
      }
    }
    else {
      if (this.measuredEnergy >= this.referenceEnergy) {
        if (!(this.measuredEnergy <= this.referenceEnergy+this.limiteSuperior)) {
          this.status = 0;
          this.statusDescription = ResourceDictionary.get("TJ_ENERGY_VALID_STATUS_MSG_MAIOR")
                                 + (this.referenceEnergy+this.limiteSuperior)
                                 + "J).";
          resultado = false;
        }
      }
      else {
        if (!(this.measuredEnergy >= this.referenceEnergy-this.limiteInferior)) {
                this.status = 0;
                this.statusDescription = ResourceDictionary.get("TJ_ENERGY_VALID_STATUS_MSG_MENOR")
                                       + (this.referenceEnergy-this.limiteInferior)
                                       + "J).";
                resultado = false;
        }
      }
    }
    return resultado;
  }

  /**
   * A limit of 0 skips the check. A delay equal to the limit passes, and a longer one fails with
   * the limit and "ms)." in the message.
   */
  private boolean DelayIsValid() {
    boolean resultado = true;
    //IntervaloLimite = 0 => não há limite
    if (this.delayLimit != 0) {
      if (!(this.delay <= this.delayLimit)) {
        this.status = 0;
        this.statusDescription = ResourceDictionary.get("TJ_DELAY_VALID_STATUS_MSG")
                               + this.delayLimit
                               + "ms).";
        resultado = false;
      }
    }
    return resultado;
  }

  /**
   * Applies only when the sequence defines a charge time; a negative sequence time or a measured
   * time of 0 or less then fails. Example: a sequence time of 10 s with 0 s measured fails, and a
   * sequence time of 0 always passes. aSequenciaJAU must not be null.
   */
  public boolean CapacitorChargingTimeZeroIsValid(SequenciaJAU aSequenciaJAU){
    boolean resultado = true;
    //Com tempo de carga definido na sequência, ambos os tempos devem ser positivos
    if ( (aSequenciaJAU.tempoCargaCapacitor != 0 ) &&
         (!(aSequenciaJAU.tempoCargaCapacitor > 0) ||
          !(this.capacitorChargingTime > 0)) ) {
      this.status = 0;
      this.statusDescription = ResourceDictionary.get("TJ_CAPACITOR_CHARGE_TIMEZERO_STATUS_MSG");
      resultado = false;
    }
    return resultado;
  }

  /**
   * Fails when a limit is set and this charge time is exactly equal to the previous result's,
   * compared with ==, so 4.2 against 4.2 fails while 4.21 passes. aLastTesteJAU is dereferenced
   * only when the limit is non-zero.
   */
  public boolean CapacitorChargingTimeRepeatIsValid(TesteJAU aLastTesteJAU){
    boolean resultado = true;
    //Teste realizado com limite de tempo de carga
    if (this.capacitorChargingTimeLimit != 0){
      //Valores são iguais, teste inválido
      if (this.capacitorChargingTime == aLastTesteJAU.capacitorChargingTime){
        this.status = 0;
        this.statusDescription = ResourceDictionary.get("TJ_CAPACITOR_CHARGE_REPEAT_STATUS_MSG");
        resultado = false;
      }
    }
    return resultado;
  }

  /**
   * Relative limits always read "%". Absolute limits take the unit of the type, and the signal and
   * apnea types, having no case, leave the field as it was.
   */
  private void FillDescUnidadeLimites() {
    if (this.unidadeLimites == 0) {
    this.descUnidadeLimites  = "%";
    }
    else {
      switch(this.testType){
        case TESTE_ENERGIA: {
          this.descUnidadeLimites = "J";
          break;
        }
        case TESTE_INTERVALO: {
          this.descUnidadeLimites = "ms";
          break;
        }
        case TESTE_CARGA: {
          this.descUnidadeLimites = "s";
          break;
        }
        case TESTE_ECG_FREQ: {
          this.descUnidadeLimites = "BPM";
          break;
        }
        case TESTE_ECG_AMPL: {
          this.descUnidadeLimites = "mV";
          break;
        }
        case TESTE_RESP_TAXA: {
          this.descUnidadeLimites = "BrPM";
          break;
        }
        case TESTE_RESP_AMPL: {
          this.descUnidadeLimites = "Ω";
          break;
        }
      }
    }
  }

  /**
   * Shared by the ECG and respiration checks. Relative mode uses the passed values only to choose
   * the side and then compares the stored percentualError; absolute mode compares the values
   * directly. Example in absolute mode: reference 60, a reading of 63 and limiteSuperior 2 fail
   * because 63 > 62, and the message carries "2 abs).".
   */
  private boolean Value_TestIsValid(double valor_referencia, double valor_medido) {
    boolean resultado = true;
    //unidadeLimites=0 -> Relativo; =1 -> Absoluto
    if (this.unidadeLimites == 0) {
      if (valor_medido >= valor_referencia) {
        if (!(this.percentualError <= this.limiteSuperior)) {
          this.status = 0;
          this.statusDescription = ResourceDictionary.get("TJ_VALUE_TEST_STATUS_MSG_MAIOR")
          + this.limiteSuperior + "%).";
          resultado = false;
        }
      } else {
        if (!(this.percentualError * -1 <= this.limiteInferior)) {
          this.status = 0;
          this.statusDescription = ResourceDictionary.get("TJ_VALUE_TEST_STATUS_MSG_MENOR")
          + this.limiteInferior + "%).";
          resultado = false;
        }
      }
    } else {
      if (valor_medido >= valor_referencia) {
          if (!(valor_medido <= valor_referencia+this.limiteSuperior)) {
            this.status = 0;
            this.statusDescription = ResourceDictionary.get("TJ_VALUE_TEST_STATUS_MSG_MAIOR")
                                   + this.limiteSuperior + " abs).";
            resultado = false;
          }
        } else {
          if (!(valor_medido >= valor_referencia-this.limiteInferior)) {
                  this.status = 0;
                  this.statusDescription = ResourceDictionary.get("TJ_VALUE_TEST_STATUS_MSG_MENOR")
                                         + this.limiteInferior + " abs).";
                  resultado = false;
          }
        }
    }
    return resultado;
  }

  /**
   * Builds the operator message for a failed ECG, signal or respiration test from the stored
   * fields. The percentage is shown as an absolute value with pattern 0.00, and absError keeps its
   * sign. The energy, interval and charge types, and any unknown type, get an empty string.
   */
  public String TestErrorMessage() {
    String resultado = "";
    switch(this.testType) {
      case TESTE_ECG_FREQ: {
        resultado = ResourceDictionary.get("TJ_ECG_FREQ_ERROR_MSG") + "\n\n" +
        ResourceDictionary.get("TE_REFERENCIA") + this.ecg_ReferenceFreq + " BPM\n" +
        ResourceDictionary.get("TE_DESVIO_MAX_INF") + this.limiteInferior + this.descUnidadeLimites + "\n" +
        ResourceDictionary.get("TE_DESVIO_MAX_SUP") + this.limiteSuperior + this.descUnidadeLimites +
        "\n\n" + ResourceDictionary.get("TE_VALOR_MEDIDO") + this.measuredValue + "\n" + ResourceDictionary.get("TE_ERRO_PERCENTUAL") +
        Convert.toString(Math.abs(this.percentualError), "0.00") + " %\n" + ResourceDictionary.get("TE_ERRO_ABS") + this.absError + " BPM\n\n" +
        ResourceDictionary.get("TE_REFAZER_TESTE");
        break;
      }
      case TESTE_ECG_AMPL: {
    	resultado = ResourceDictionary.get("TJ_ECG_AMPL_ERROR_MSG") + "\n\n" +
    	ResourceDictionary.get("TE_REFERENCIA") + this.ecg_ReferenceAmpl + " mV\n" +
    	ResourceDictionary.get("TE_DESVIO_MAX_INF") + this.limiteInferior + this.descUnidadeLimites + "\n" +
        ResourceDictionary.get("TE_DESVIO_MAX_SUP") + this.limiteSuperior + this.descUnidadeLimites +
        "\n\n" + ResourceDictionary.get("TE_VALOR_MEDIDO") + this.measuredValue + "\n" + ResourceDictionary.get("TE_ERRO_PERCENTUAL") +
        Convert.toString(Math.abs(this.percentualError), "0.00") + " %\n" + ResourceDictionary.get("TE_ERRO_ABS") + this.absError + " mV\n\n" +
        ResourceDictionary.get("TE_REFAZER_TESTE");
    	break;
      }
      case TESTE_SINAL_REF: {
    	resultado = ResourceDictionary.get("TJ_SINAIS_ERROR_MSG_1") + "\n\n" +
    	"  - " + this.ecg_Sinal + "\n\n" +
    	ResourceDictionary.get("TJ_SINAIS_ERROR_MSG_2");
        break;
      }
      case TESTE_RESP_TAXA: {
    	resultado = ResourceDictionary.get("TJ_RESPIRACAO_FREQ_ERROR_MSG") + "\n\n" +
    	ResourceDictionary.get("TE_REFERENCIA") + this.resp_ReferenceFreq + " BrPM\n" +
    	ResourceDictionary.get("TE_DESVIO_MAX_INF") + this.limiteInferior + this.descUnidadeLimites + "\n" +
        ResourceDictionary.get("TE_DESVIO_MAX_SUP") + this.limiteSuperior + this.descUnidadeLimites +
        "\n\n" + ResourceDictionary.get("TE_VALOR_MEDIDO") + this.measuredValue + "\n" + ResourceDictionary.get("TE_ERRO_PERCENTUAL") +
        Convert.toString(Math.abs(this.percentualError), "0.00") + " %\n" + ResourceDictionary.get("TE_ERRO_ABS") + this.absError + " BrPM\n\n" +
        ResourceDictionary.get("TE_REFAZER_TESTE");
        break;
      }
      case TESTE_RESP_AMPL: {
    	resultado = ResourceDictionary.get("TJ_RESPIRACAO_FREQ_ERROR_MSG") + "\n\n" +
    	ResourceDictionary.get("TE_REFERENCIA") + this.resp_ReferenceAmpl + " Ω\n" +
    	ResourceDictionary.get("TE_DESVIO_MAX_INF") + this.limiteInferior + this.descUnidadeLimites + "\n" +
        ResourceDictionary.get("TE_DESVIO_MAX_SUP") + this.limiteSuperior + this.descUnidadeLimites +
        "\n\n" + ResourceDictionary.get("TE_VALOR_MEDIDO")  + this.measuredValue + "\n" + ResourceDictionary.get("TE_ERRO_PERCENTUAL") +
        Convert.toString(Math.abs(this.percentualError), "0.00") + " %\n" + ResourceDictionary.get("TE_ERRO_ABS") + this.absError + " Ω\n\n" +
        ResourceDictionary.get("TE_REFAZER_TESTE");
        break;
      }
      case TESTE_RESP_APNEIA: {
        resultado = ResourceDictionary.get("TJ_APNEIA_ERROR_MSG_1") + "\n\n" +
        ResourceDictionary.get("TJ_APNEIA_ERROR_MSG_2");
        break;
      }
    }
    return resultado;
  }

  /**
   * Looks up the dictionary label for testType; an unknown type leaves testDescription unchanged.
   */
  private void FillTestTypeDesc() {
	  switch(this.testType) {
	      case TESTE_ENERGIA: {
	    	this.testDescription = ResourceDictionary.get("TJ_ENERGIA");
	        break;
	      }
	      case TESTE_INTERVALO: {
	    	this.testDescription = ResourceDictionary.get("TJ_DELAY_SYNC");
	        break;
	      }
	      case TESTE_CARGA: {
	    	this.testDescription = ResourceDictionary.get("TJ_CARGA_CAPACITOR");
	        break;
	      }
	      case TESTE_ECG_FREQ: {
	    	this.testDescription = ResourceDictionary.get("TJ_ECG_FREQ");
	        break;
	      }
	      case TESTE_ECG_AMPL: {
	    	this.testDescription = ResourceDictionary.get("TJ_ECG_AMPL");
	        break;
	      }
	      case TESTE_SINAL_REF: {
	    	this.testDescription = ResourceDictionary.get("TJ_SINAIS");
	        break;
	      }
	      case TESTE_RESP_TAXA: {
	    	this.testDescription = ResourceDictionary.get("TJ_RESPIRACAO_FREQ");
	        break;
	      }
	      case TESTE_RESP_AMPL: {
	    	this.testDescription = ResourceDictionary.get("TJ_RESPIRACAO_AMPL");
	        break;
	      }
	      case TESTE_RESP_APNEIA: {
	    	this.testDescription = ResourceDictionary.get("TJ_APNEIA");
	        break;
	      }
	  }
  }

  /**
   * Preconditions: the object came from the statistics constructor, quantidade equals the sample
   * count and is at least 2, referenceValue parses as a number, and the certificate's test list is
   * non-empty. The steps must run in this order because each reads the field the previous one
   * wrote. The mean needs the sum, the bias and standard deviation need the mean, the degrees of
   * freedom need both uncertainties, and U needs the coverage factor.
   */
  public void GenerateStatistics(Certificate aCertificate, SystemConfiguration aSysConfig) {
    this.CalculaSoma();
    this.CalculaMedia();
    this.CalculaTendencia();
    this.CalculaIncertezaMedida();
    this.CalculaGrausDeLiberdadeEfetivos(aCertificate, aSysConfig);
    this.CalculaIncertezaExpandida();
    this.ValidateStatistics();
  }

  /**
   * Adds onto somaValorMedido rather than replacing it; with samples 49, 50 and 51, starting from
   * 0, it ends at 150.
   */
  private void CalculaSoma() {
    for(int i=0; i < this.measuredValues.size(); i++) {
        somaValorMedido = somaValorMedido + this.measuredValues.get(i);
      }
  }

  /**
   * Continuing the example, 150 / 3 = 50. A quantidade of 0 makes the double division give NaN or
   * infinity.
   */
  private void CalculaMedia() {
    this.mediaValorMedido = this.somaValorMedido / this.quantidade;
  }

  private void CalculaTendencia() {
	String valor = Regex.replace(this.referenceValue.replace("%", ""), "[A-Za-z]", "");
    this.tendenciaValorMedido = this.mediaValorMedido - Convert.toDouble(valor);
  }

  /**
   * Sample standard deviation with an n - 1 divisor, not divided further by √n. Samples 49, 50 and
   * 51 with mean 50 give squared deviations of 1, 0 and 1, so sqrt(2 / 2) = 1.
   */
  private void CalculaIncertezaMedida() {
    double numerador = 0;
    for(int i=0; i < this.measuredValues.size(); i++) {
        numerador += Math.pow((this.measuredValues.get(i)-this.mediaValorMedido), 2);
      }
    this.incertezaPadraoValorMedido = Math.sqrt((numerador)/(this.quantidade-1));
  }

  /**
   * Combines the three standard uncertainties in quadrature and applies the Welch-Satterthwaite
   * formula to the sample term (n - 1 degrees) and the analyzer term (the first certificate
   * entry's testQuantity - 1); the resolution term has no denominator. Example: u = 1, analyzer
   * 0.5, resolution 0, n = 3 and testQuantity 11 give uc = 1.118 and uc⁴ = 1.5625. The denominator
   * is 0.5 + 0.00625, so ν = 3.09, rounded to 3.
   */
  private void CalculaGrausDeLiberdadeEfetivos(Certificate aCertificate, SystemConfiguration aSysConfig) {
    double IncertezaResolucao = 0.0;
    double incertezaAnalisador1 = 0.0;
    ArrayList<Certificate> list = aCertificate.test;
    IncertezaResolucao = this.CalculaIncertezaResolucao();
    double denominador1, denominador2, denominador3;
    incertezaAnalisador1 = this.CalculaIncertezaAnalisador(aCertificate);
    this.incertezaPadraoAnalisador = incertezaAnalisador1;
    //inc. combinada
    this.incertezaCombinada = Math.sqrt(Math.pow(this.incertezaPadraoValorMedido, 2) +
                                               Math.pow(incertezaAnalisador1, 2) + Math.pow(IncertezaResolucao, 2));
    // Welch-Satterthwaite
    double numerador = Math.pow(this.incertezaCombinada, 4);
    denominador1 = Math.pow(this.incertezaPadraoValorMedido, 4) / (this.quantidade - 1);
    // list.get(0) requires a non-empty certificate list. A testQuantity of 1 divides by zero,
    // which makes this term infinite and grausLiberdade 0. No case in CalculaFatorAbrangencia
    // matches 0, so the coverage factor keeps its earlier value.
    denominador2 = Math.pow(incertezaAnalisador1, 4) / (list.get(0).testQuantity - 1);
    denominador3 = denominador1 + denominador2;
    // Math.round returns a long, which is stored as a double, so 3.09 becomes 3.0.
    this.grausLiberdade = Math.round(numerador / (denominador3));

    // The factor depends on grausLiberdade, so this call must come after that field is stored.
    this.CalculaFatorAbrangencia(aSysConfig);
  }

  //Incerteza expandida
  private void CalculaIncertezaExpandida() {
    // Example: a factor of 2.0 with uc 1.118 gives U = 2.236.
    this.incertezaExpandida = this.fatorAbrangencia * this.incertezaCombinada;
  }

  /*Fator abrangencia: Tabela da distribuição de Student*/
  private void CalculaFatorAbrangencia(SystemConfiguration aSysConfig) {
    // Below 10 degrees of freedom the factor comes from the DeviceConstants table for the
    // configured interval, keyed by the truncated value. From 10 on, each interval uses one fixed
    // factor. A value of 0, or an interval constant matching none of the five, leaves
    // fatorAbrangencia as it was.
    if(this.grausLiberdade < 10) {
      if(aSysConfig.ConfidenceInterval == DeviceConstants.CI_68_27) {
        switch((int)this.grausLiberdade) {
          case 1: {
            this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_1;
            break;
          }
          case 2: {
        	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_2;
            break;
          }
          case 3: {
        	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_3;
            break;
          }
          case 4: {
        	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_4;
            break;
          }
          case 5: {
        	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_5;
            break;
          }
          case 6: {
            this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_6;
            break;
          }
          case 7: {
            this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_7;
            break;
          }
          case 8: {
            this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_8;
            break;
          }
          case 9: {
            this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_9;
            break;
          }
          case 10: {
            this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_10;
            break;
          }
          case 11: {
            this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_11;
            break;
          }
          case 12: {
            this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_12;
            break;
          }
          case 13: {
            this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_13;
            break;
          }
          case 14: {
            this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_14;
            break;
          }
          case 15: {
            this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_15;
            break;
          }
          case 16: {
            this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_16;
            break;
          }
          case 17: {
        	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_17;
            break;
          }
          case 18: {
            this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_18;
            break;
          }
          case 19: {
            this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_19;
            break;
          }
          case 20: {
            this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_20;
            break;
          }
          case 25: {
        	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_25;
            break;
          }
          case 30: {
        	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_30;
            break;
          }
          case 35: {
        	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_35;
            break;
          }
          case 40: {
        	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_40;
            break;
          }
          case 50: {
        	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_50;
            break;
          }
          case 60: {
        	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_60;
            break;
          }
          case 70: {
        	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_70;
            break;
          }
          case 80: {
        	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_80;
            break;
          }
          case 90: {
        	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_90;
            break;
          }
          case 100: {
        	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_100;
            break;
          }
          case 150: {
        	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_150;
            break;
          }
          case 200: {
        	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_200;
            break;
          }
          case 1000: {
        	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_1000;
            break;
          }
          case 10000: {
        	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_10000;
            break;
          }
          case 100000: {
        	this.fatorAbrangencia = DeviceConstants.T_Stu_68_27_100000;
            break;
          }
        }
      }
      else
        if(aSysConfig.ConfidenceInterval == DeviceConstants.CI_95_00) {
          switch((int)this.grausLiberdade) {
            case 1: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_1;
          	break;
            }
            case 2: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_2;
          	break;
            }
            case 3: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_3;
          	break;
            }
            case 4: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_4;
          	break;
            }
            case 5: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_5;
          	break;
            }
            case 6: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_6;
          	break;
            }
            case 7: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_7;
          	break;
            }
            case 8: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_8;
          	break;
            }
            case 9: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_9;
          	break;
            }
            case 10: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_10;
          	break;
            }
            case 11: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_11;
          	break;
            }
            case 12: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_12;
          	break;
            }
            case 13: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_13;
          	break;
            }
            case 14: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_14;
          	break;
            }
            case 15: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_15;
          	break;
            }
            case 16: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_16;
          	break;
            }
            case 17: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_17;
          	break;
            }
            case 18: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_18;
          	break;
            }
            case 19: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_19;
          	break;
            }
            case 20: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_20;
          	break;
            }
            case 25: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_25;
          	break;
            }
            case 30: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_30;
          	break;
            }
            case 35: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_35;
          	break;
            }
            case 40: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_40;
          	break;
            }
            case 50: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_50;
          	break;
            }
            case 60: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_60;
          	break;
            }

            case 70: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_70;
          	break;
            }
            case 80: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_80;
          	break;
            }
            case 90: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_90;
          	break;
            }
            case 100: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_100;
          	break;
            }
            case 150: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_150;
          	break;
            }
            case 200: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_200;
          	break;
            }
            case 1000: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_1000;
          	break;
            }
            case 10000: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_10000;
          	break;
            }
            case 100000: {
          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_100000;
          	break;
            }
          }
        }
        else
          if(aSysConfig.ConfidenceInterval == DeviceConstants.CI_95_45) {
            switch((int)this.grausLiberdade) {
              case 1: {
	          	this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_1;
	          	break;
              }
              case 2: {
            	this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_2;
	          	break;
              }
              case 3: {
	            	this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_3;
	          	break;
              }
              case 4: {
	            	this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_4;
	          	break;
              }
              case 5: {
	            	this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_5;
	          	break;
              }
              case 6: {
	            	this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_6;
	          	break;
              }
              case 7: {
	            	this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_7;
	          	break;
              }
              case 8: {
	            	this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_8;
	          	break;
              }
              case 9: {
	            	this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_9;
	          	break;
              }
              case 10: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_10;
	          	break;
              }
              case 11: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_11;
	          	break;
              }
              case 12: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_12;
	          	break;
              }
              case 13: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_13;
	          	break;
              }
              case 14: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_14;
	          	break;
              }
              case 15: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_15;
	          	break;
              }
              case 16: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_16;
	          	break;
              }
              case 17: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_17;
	          	break;
              }
              case 18: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_18;
	          	break;
              }

              case 19: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_19;
	          	break;
              }
              case 20: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_20;
	          	break;
              }
              case 25: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_25;
	          	break;
              }
              case 30: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_30;
	          	break;
              }
              case 35: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_35;
	          	break;
              }
              case 40: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_40;
	          	break;
              }
              case 50: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_50;
	          	break;
              }
              case 60: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_60;
	          	break;
              }
              case 70: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_70;
	          	break;
              }
              case 80: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_80;
	          	break;
              }
              case 90: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_90;
	          	break;
              }
              case 100: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_100;
	          	break;
              }
              case 150: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_150;
	          	break;
              }
              case 200: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_200;
	          	break;
              }
              case 1000: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_1000;
	          	break;
              }
              case 10000: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_10000;
	          	break;
              }
              case 100000: {
            	  this.fatorAbrangencia = DeviceConstants.T_Stu_95_45_100000;
	          	break;
              }
            }
          }
          else
            if(aSysConfig.ConfidenceInterval == DeviceConstants.CI_99_00) {
              switch((int)this.grausLiberdade) {
                case 1: {
		          	this.fatorAbrangencia = DeviceConstants.T_Stu_99_1;
		          	break;
                }
                case 2: {
              	this.fatorAbrangencia = DeviceConstants.T_Stu_99_2;
                  break;
                }
                case 3: {
              	this.fatorAbrangencia = DeviceConstants.T_Stu_99_3;
                  break;
                }
                case 4: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_4;
                  break;
                }
                case 5: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_5;
                  break;
                }
                case 6: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_6;
                  break;
                }
                case 7: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_7;
                  break;
                }
                case 8: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_8;
                  break;
                }
                case 9: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_9;
                  break;
                }
                case 10: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_10;
                  break;
                }
                case 11: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_11;
                  break;
                }
                case 12: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_12;
                  break;
                }
                case 13: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_13;
                  break;
                }
                case 14: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_14;
                  break;
                }
                case 15: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_15;
                  break;
                }
                case 16: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_16;
                  break;
                }
                case 17: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_17;
                  break;
                }
                case 18: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_18;
                  break;
                }
                case 19: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_19;
                  break;
                }
                case 20: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_20;
                  break;
                }
                case 25: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_25;
                  break;
                }
                case 30: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_30;
                  break;
                }
                case 35: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_35;
                  break;
                }
                case 40: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_40;
                  break;
                }
                case 50: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_50;
                  break;
                }
                case 60: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_60;
                  break;
                }
                case 70: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_70;
                  break;
                }
                case 80: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_80;
                  break;
                }
                case 90: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_90;
                  break;
                }
                case 100: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_100;
                  break;
                }
                case 150: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_150;
                  break;
                }
                case 200: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_200;
                  break;
                }
                case 1000: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_1000;
                  break;
                }
                case 10000: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_10000;
                  break;
                }
                case 100000: {
              	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_100000;
                  break;
                }
              }
            }
            else
              if(aSysConfig.ConfidenceInterval == DeviceConstants.CI_99_73) {
                switch((int)this.grausLiberdade) {
                  case 1: {
  	  		          	this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_1;
  	  		          	break;
                  }
                  case 2: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_2;
  	  		          	break;
                  }
                  case 3: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_3;
  	  		          	break;
                  }
                  case 4: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_4;
  	  		          	break;
                  }
                  case 5: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_5;
  	  		          	break;
                  }
                  case 6: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_6;
  	  		          	break;
                  }
                  case 7: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_7;
  	  		          	break;
                  }
                  case 8: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_8;
  	  		          	break;
                  }
                  case 9: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_9;
  	  		          	break;
                  }
                  case 10: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_10;
  	  		          	break;
                  }
                  case 11: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_11;
  	  		          	break;
                  }
                  case 12: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_12;
  	  		          	break;
                  }
                  case 13: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_13;
  	  		          	break;
                  }
                  case 14: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_14;
  	  		          	break;
                  }
                  case 15: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_15;
  	  		          	break;
                  }
                  case 16: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_16;
  	  		          	break;
                  }
                  case 17: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_17;
  	  		          	break;
                  }
                  case 18: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_18;
  	  		          	break;
                  }
                  case 19: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_19;
                  break;
                  }

                  case 20: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_20;
                  break;
                  }
                  case 25: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_25;
                  break;
                  }
                  case 30: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_30;
                  break;
                  }
                  case 35: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_35;
                  break;
                  }
                  case 40: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_40;
                  break;
                  }
                  case 50: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_50;
                  break;
                  }
                  case 60: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_60;
                  break;
                  }
                  case 70: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_70;
                  break;
                  }
                  case 80: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_80;
                  break;
                  }
                  case 90: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_90;
                  break;
                  }
                  case 100: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_100;
                  break;
                  }
                  case 150: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_150;
                  break;
                  }
                  case 200: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_200;
                  break;
                  }
                  case 1000: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_1000;
                  break;
                  }
                  case 10000: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_10000;
                  break;
                  }
                  case 100000: {
                	  this.fatorAbrangencia = DeviceConstants.T_Stu_99_73_100000;
                  break;
                  }
                }
              }
    }
    else {
      if(aSysConfig.ConfidenceInterval == DeviceConstants.CI_68_27) {
        // For 10 or more degrees of freedom the factor depends only on the interval: 1.0, 1.96,
        // 2.0, 2.576 or 3.0 for the five constants, checked in the same order as the table above.
        this.fatorAbrangencia = 1.0;
      }
      else
        if(aSysConfig.ConfidenceInterval == DeviceConstants.CI_95_00) {
          this.fatorAbrangencia = 1.96;
        }
        else
          if(aSysConfig.ConfidenceInterval == DeviceConstants.CI_95_45) {
            this.fatorAbrangencia = 2.0;
          }
          else
            if(aSysConfig.ConfidenceInterval == DeviceConstants.CI_99_00) {
              this.fatorAbrangencia = 2.576;
            }
            else
              if(aSysConfig.ConfidenceInterval == DeviceConstants.CI_99_73) {
                this.fatorAbrangencia = 3.0;
              }
    }
  }

  /**
   * Finds the analyzer's standard uncertainty at this reference point from the certificate entries
   * whose parameter code maps to this test type. An exact reference match gives half its listed
   * uncertainty, and a later exact match overwrites an earlier one because the loop never stops
   * early. Otherwise, the first larger point whose predecessor has the same parameter code is kept
   * as an interpolation bracket.
   */
  private double CalculaIncertezaAnalisador(Certificate aCertifiate) {
    ArrayList<Certificate> list = aCertifiate.test;
    double incertezaAnalisador2 = 0.0;
    double incertezaAnalisador1 = 0.0;
    double y1 = 0.0;
    double x1 = 0.0;
    double y2 = 0.0;
    double x2 = 0.0;
    double incertezaAtualLog1 = 0.0;
    double incertezaAtualLog2 = 0.0;
    double incertezaAnterior1 = 0.0;
	String valor = Regex.replace(this.referenceValue.replace("%", ""), "[A-Za-z]", "");
	double rv = Convert.toDouble(valor);
    for(int i=0; i < list.size(); i++) {
      // Maps the entry's parameter code to a test type so it can be compared with this.testType;
      // codes without a mapping count as energy.
      int testeTensao = FillTestTypeParameterType(list.get(i).parameterType);
      if((rv == list.get(i).referenceValue) &&
         (testeTensao == this.testType)) {
        incertezaAnalisador2 = (list.get(i).uncertainty) / 2;
      }
      else
        if((rv < list.get(i).referenceValue) &&
           (i >= 1) &&
           (testeTensao == this.testType) &&
           (incertezaAtualLog1 == 0) &&
           (incertezaAnalisador2 == 0) &&
           (list.get(i).parameterType == list.get(i - 1).parameterType)) {
          // Records the bracket: the current entry (y1, incertezaAtualLog1) and the previous entry
          // (y2, incertezaAnterior1). Later entries cannot replace it, since incertezaAtualLog1 is
          // no longer 0.
          incertezaAtualLog1 = list.get(i).uncertainty;
          incertezaAnterior1 = list.get(i - 1).uncertainty;
          y1 = list.get(i).referenceValue;
          y2 = list.get(i - 1).referenceValue;
        }

      if((i > 0) &&
         (incertezaAnalisador2 == 0) &&
         (incertezaAtualLog1 == 0) &&
         (list.get(i).parameterType != list.get(i - 1).parameterType) &&
         (testeTensao == this.testType)) {
              // When an entry starts a new parameter code and neither an exact value nor a bracket
              // exists yet, its uncertainty is held as a fallback.
              incertezaAtualLog2 = list.get(i).uncertainty;
      }

      if((i < (list.size() - 1)) &&
         (incertezaAnalisador2 == 0) &&
         (incertezaAtualLog2 != 0) &&
         (incertezaAtualLog1 == 0) &&
         (list.get(i).parameterType != list.get(i + 1).parameterType) &&
         (testeTensao == this.testType)) {
              // Once a fallback is held, the first matching entry followed by a different code
              // makes half of that fallback the result. A group of one point therefore yields half
              // its own uncertainty.
              incertezaAnalisador2 = incertezaAtualLog2 / 2;
      }
    }
    // Sem ponto exato no certificado: interpolação linear entre pontos vizinhos
    if(incertezaAnalisador2 == 0) {
        // Linear interpolation that reuses the variables: x2 = rv - y2, x1 = y1 - y2, and y1
        // becomes the difference of the bracket uncertainties. Example: points of 50 J with 0.5
        // and 100 J with 1.0, and reference 75, give 0.5 + 25 × (0.5 / 50) = 0.75, halved to
        // 0.375. With no bracket found, y1 and y2 are 0, so 0 / 0 makes the result NaN.
        x1 = rv;
        x2 = x1 - y2;
        x1 = y1 - y2;
        y1 = incertezaAtualLog1 - incertezaAnterior1;
        incertezaAnalisador1 = incertezaAnterior1 + ( x2 * (y1 / x1));
        incertezaAnalisador2 = incertezaAnalisador1 / 2;
    }

    return incertezaAnalisador2;
  }

  /**
   * Recomputes status from the expanded uncertainty and overwrites any earlier result. Interval
   * and charge-time tests fail when the mean plus U exceeds the reference limit; for example, mean
   * 4.8 s with U 0.3 against 5 s fails. The other types compare bias - U against limiteInferior
   * and bias + U against limiteSuperior, either as a percentage of the reference (unidadeLimites 0)
   * or in absolute units.
   */
  public void ValidateStatistics() {
	// Starts from passing, so earlier failures do not carry over; only the expanded-uncertainty
	// tests below can lower it again.
	this.status = 1;
	// Uses the same stripping as CalculaTendencia, producing the reference that serves as the
	// limit or as the percentage base.
	String valor = Regex.replace(this.referenceValue.replace("%", ""), "[A-Za-z]", "");
	double rv = Convert.toDouble(valor);
	if( (this.testType == TESTE_INTERVALO) || (this.testType == TESTE_CARGA) ) {
	    if ((this.mediaValorMedido + this.incertezaExpandida) > rv) {
	      this.status = 0;
	    }
	}
	else
		if ((this.tendenciaValorMedido - this.incertezaExpandida) < 0) {
			if (this.unidadeLimites == 0) {
				if (this.limiteInferior < (((this.tendenciaValorMedido - this.incertezaExpandida) * -1) * 100) / rv)
					this.status = 0;
				if (this.limiteSuperior < ((this.tendenciaValorMedido + this.incertezaExpandida) * 100) / rv)
					this.status = 0;
			} else if (this.limiteInferior < ((this.tendenciaValorMedido - this.incertezaExpandida) * -1)
					|| this.limiteSuperior < (this.tendenciaValorMedido + this.incertezaExpandida))
				this.status = 0;
		} else if ((this.tendenciaValorMedido + this.incertezaExpandida) < 0) {
			if (this.unidadeLimites == 0) {
				if (this.limiteInferior < (((this.tendenciaValorMedido + this.incertezaExpandida) * -1) * 100) / rv)
					this.status = 0;
			} else if (this.limiteInferior < ((this.tendenciaValorMedido + this.incertezaExpandida) * -1))
				this.status = 0;
		} else if ((this.tendenciaValorMedido + this.incertezaExpandida) > 0) {
			if (this.unidadeLimites == 0) {
				if (this.limiteSuperior < ((this.tendenciaValorMedido + this.incertezaExpandida) * 100) / rv)
					this.status = 0;
			} else if (this.limiteSuperior < (this.tendenciaValorMedido + this.incertezaExpandida))
				this.status = 0;
		} else if ((this.tendenciaValorMedido - this.incertezaExpandida) > 0) {
			if (this.unidadeLimites == 0) {
				if (this.limiteInferior < ((this.tendenciaValorMedido + this.incertezaExpandida) * 100) / rv)
					this.status = 0;
			} else if (this.limiteInferior < (this.tendenciaValorMedido - this.incertezaExpandida))
				this.status = 0;
		}
  }

  /**
   * Energy, interval and charge tests use a resolution of 0.1, divided by 2 and by √3 to give
   * about 0.0289. Every other type returns 0, so only the sample and analyzer terms count for
   * them.
   */
  private double CalculaIncertezaResolucao() {
    double incertezaResolucao = 0.0;
    double divisor = 2.0;
    if((this.testType == TESTE_ENERGIA)   ||
       (this.testType == TESTE_INTERVALO) ||
       (this.testType == TESTE_CARGA)) {
      incertezaResolucao = 0.1;
    }
    double u = (incertezaResolucao / divisor) / (Math.sqrt(3));
    return u;
  }

  // Converte o tipo de parâmetro do certificado no tipo de teste
  private int FillTestTypeParameterType(int aTestParameterType) {
    // Codes 0 to 4 map to the first five test types, 9 to 11 all map to the signal type, and 12
    // maps to respiration rate. Any other code falls back to TESTE_ENERGIA, so such certificate
    // entries are matched as energy points.
    int result = TESTE_ENERGIA;
    switch (aTestParameterType){
      case 0: {
        result = TESTE_ENERGIA;
        break;
      }
      case 1: {
        result = TESTE_INTERVALO;
        break;
      }
      case 2: {
        result = TESTE_CARGA;
        break;
      }
      case 3: {
        result = TESTE_ECG_FREQ;
        break;
      }
      case 4: {
        result = TESTE_ECG_AMPL;
        break;
      }
      case 9:
      case 10:
      case 11: {
        result = TESTE_SINAL_REF;
        break;
      }
      case 12: {
     	result = TESTE_RESP_TAXA;
     	break;
      }
    }
    return result;
  }

  private void GetSystemConfig() {
  }

  /**
   * Its body holds no statements, so the constructors' calls to it change nothing; the dictionary
   * texts come from the ResourceDictionary.get calls.
   */
  private void SetLanguageDictionary() {
  }
}

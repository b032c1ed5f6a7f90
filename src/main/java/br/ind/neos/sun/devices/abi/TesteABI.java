/*
 * Holds one measured test result and, at construction, derives percent error, crest factor and
 * peak voltage from the raw readings. The four argument-taking constructors fill the same fields
 * from different argument sets. One of them takes group and order ready-made, while the other
 * three split them out of the test number. The last two also compute tendency as measured minus
 * reference power and scale peak voltage by 10^-3. A caller can then pass a SequenciaABI step to
 * PowerIsValid and LeakageCurrentIsValid, which set status to 0 with a message when a reading is
 * outside that step's limits.
 */
package br.ind.neos.sun.devices.abi;

import br.ind.neos.sun.devices.Convert;

public class TesteABI {
    public int id;
    public int testGroup;
    public int testNumber;
    /**
     * RMS current. It is the divisor for crestFactor and the value LeakageCurrentIsValid compares
     * with the step's leakage limit.
     */
    public double irms;
    public double ipeak;
    
    public Integer deviceId;
    public int testOrder;
    public int testType;
    /**
     * Set to 1 by the constructors without a status argument. The validation methods only ever
     * lower it to 0 and never set it back.
     */
    public int status;
    public double vpeak;
    public double crestFactor;    
    public int operationMode;
    public int referencePower;
    public double measuredPower;
    public double measuredNumberValue;
    /**
     * Tendency as a percentage of referencePower; PowerIsValid compares it directly with percent
     * limits.
     */
    public double percentualError;
    public int leakageCurrentLimit;
    public double tendency;
    public double standardDeviation;
    public double resistiveLoad;
    public String dateTime;
    public String testDescription;

    public String operationModeDesc;
    public String testTypeDesc;
    public String statusDescription;
    public int tipoCarga;
    public int limiteInferior;
    public int limiteSuperior;
    public int unidadeLimites;

    /**
     * Leaves every field at its Java default, so derived values stay 0 and the descriptions stay
     * null until set by hand.
     */
    public TesteABI() { }

    public TesteABI(
        int _id, int _testGroup, int _testNumber, int _testType, int _operationMode,
        String _operationModeDesc, String _dateTime, int _referencePower,
        double _measuredPower, double _tendency, double _standardDeviation,
        int _leakageCurrentLimit, double _irms, double _ipeak, double _resistiveLoad,
        int _status, String _testDescription,
        int _limiteSuperior, int _limiteInferior, int _unidadeLimites
    ){
        this.id = _id;
        this.testNumber = _testNumber;
        this.testGroup = _testGroup;
        // Here the order is the raw test number, not derived from the thousands split that the
        // other constructors use.
        this.testOrder = _testNumber;
        this.testType = _testType;
        this.operationModeDesc = _operationModeDesc;
        this.operationMode = _operationMode;
        this.dateTime = _dateTime;
        this.referencePower = _referencePower;
        this.measuredPower = _measuredPower;
        this.limiteInferior = _limiteInferior;
        this.limiteSuperior = _limiteSuperior;
        this.unidadeLimites = _unidadeLimites;
        this.tendency = _tendency;
        this.standardDeviation = _standardDeviation;
        this.percentualError = ((_tendency * 100) / Convert.toSingle(_referencePower));
        this.leakageCurrentLimit = _leakageCurrentLimit;
        this.irms = _irms;
        this.ipeak = _ipeak;
        // Peak over RMS current. An irms of 0 gives Infinity or NaN in double arithmetic rather
        // than throwing.
        this.crestFactor = _ipeak / _irms;
        this.resistiveLoad = _resistiveLoad;
        // Peak current times load with no scaling, unlike the last two constructors, which also
        // multiply by 10^-3.
        this.vpeak = _ipeak * _resistiveLoad;
        // Type 0x00 reports power as the headline number; every other type reports RMS current.
        if(this.testType == 0x00)
            this.measuredNumberValue = _measuredPower;
        else
            this.measuredNumberValue = _irms;
        // Fills testTypeDesc from testType; an unlisted type leaves it null.
        this.FillDescription();
        this.status = _status;
        this.statusDescription = "";
        this.testDescription = _testDescription;
        this.tipoCarga = 0;
    }

    public TesteABI(
        int _id, int _testNumber, int _testType, int _operationMode,
        String _operationModeDesc, String _dateTime, int _referencePower,
        double _measuredPower, double _tendency, double _standardDeviation,
        int _leakageCurrentLimit, double _irms, double _ipeak, double _resistiveLoad,
        int _status, String _statusDescription,
        int _limiteSuperior, int _limiteInferior, int _unidadeLimites
    ){
        this.id = _id;
        this.testNumber = _testNumber;
        // The thousands of the test number give the group; the remainder is the zero-based order
        this.testGroup = _testNumber / 1000;
        // Example: test number 2005 gives group 2 and order (2005 - 2000) + 1 = 6.
        this.testOrder = (testNumber - testGroup * 1000) + 1;
        this.testType = _testType;
        this.operationModeDesc = _operationModeDesc;
        this.operationMode = _operationMode;
        this.dateTime = _dateTime;
        this.referencePower = _referencePower;
        this.measuredPower = _measuredPower;
        this.limiteInferior = _limiteInferior;
        this.limiteSuperior = _limiteSuperior;
        this.unidadeLimites = _unidadeLimites;
        this.tendency = _tendency;
        this.standardDeviation = _standardDeviation;
        // Example: tendency 4 against a reference of 80 gives 4 * 100 / 80 = 5 percent. A
        // reference of 0 gives Infinity or NaN.
        this.percentualError = ((_tendency * 100) / (float) _referencePower);
        this.leakageCurrentLimit = _leakageCurrentLimit;
        this.irms = _irms;
        this.ipeak = _ipeak;
        this.crestFactor = _ipeak / _irms;
        this.resistiveLoad = _resistiveLoad;
        this.vpeak = _ipeak * _resistiveLoad;
        this.FillDescription();
        this.status = _status;
        this.statusDescription = _statusDescription;
        this.testDescription = "";
        this.tipoCarga = 0;
    }

    public TesteABI(
        int _testNumber, int _testType, int _operationMode,
        String _operationModeDesc, String _dateTime, int _referencePower,
        double _measuredPower, double _tendency, double _standardDeviation,
        int _leakageCurrentLimit, double _irms, double _ipeak, double _resistiveLoad,
        int _limiteSuperior, int _limiteInferior, int _unidadeLimites
    ){
        // No id or status argument is taken, so id becomes -1 and status becomes 1.
        this.id = -1;
        this.testNumber = _testNumber;
        this.testGroup = _testNumber / 1000;
        this.testOrder = (testNumber - testGroup * 1000) + 1;
        this.testType = _testType;
        this.operationMode = _operationMode;
        this.operationModeDesc = _operationModeDesc;
        this.dateTime = _dateTime;
        this.referencePower = _referencePower;
        this.measuredPower = _measuredPower;
        this.limiteInferior = _limiteInferior;
        this.limiteSuperior = _limiteSuperior;
        this.unidadeLimites = _unidadeLimites;
        // Tendency is derived from the readings: measured 105 against reference 100 gives tendency
        // 5, and percentualError below becomes 5.
        this.tendency = _measuredPower - _referencePower;
        this.standardDeviation = _standardDeviation;
        this.percentualError = ((this.tendency * 100) / _referencePower);
        this.leakageCurrentLimit = _leakageCurrentLimit;
        this.irms = _irms;
        this.ipeak = _ipeak;
        this.crestFactor = _ipeak / _irms;
        this.resistiveLoad = _resistiveLoad;
        // Scaled by 10^-3: ipeak 200 through a load of 500 gives 100000 * 0.001 = 100.
        this.vpeak = (Math.pow(10, -3)) * _ipeak * _resistiveLoad;
        this.FillDescription();
        this.status = 1;
        this.statusDescription = "";
        this.testDescription = "";
    }

    public TesteABI(
        int _testNumber, int _testType, int _operationMode,
        String _operationModeDesc, String _dateTime, int _referencePower,
        double _measuredPower, double _tendency, double _standardDeviation,
        int _leakageCurrentLimit, double _irms, double _ipeak, double _resistiveLoad,
        int _limiteSuperior, int _limiteInferior, int _unidadeLimites,
        String _testDescription
    ){
        this.id = -1;
        this.testNumber = _testNumber;
        this.testGroup = _testNumber / 1000;
        this.testOrder = (testNumber - testGroup * 1000) + 1;
        this.testType = _testType;
        this.operationMode = _operationMode;
        this.operationModeDesc = _operationModeDesc;
        this.dateTime = _dateTime;
        this.referencePower = _referencePower;
        this.measuredPower = _measuredPower;
        this.limiteInferior = _limiteInferior;
        this.limiteSuperior = _limiteSuperior;
        this.unidadeLimites = _unidadeLimites;
        this.tendency = (_measuredPower - (float) _referencePower);
        this.standardDeviation = _standardDeviation;
        this.percentualError = this.tendency * 100 / (float) _referencePower;
        this.leakageCurrentLimit = _leakageCurrentLimit;
        this.irms = _irms;
        this.ipeak = _ipeak;
        this.crestFactor = _ipeak / _irms;
        this.resistiveLoad = _resistiveLoad;
        // The float cast means vpeak keeps only single precision, even though the field is a
        // double.
        this.vpeak = (float) ((Math.pow(10, -3)) * _ipeak * _resistiveLoad);
        this.FillDescription();
        this.status = 1;
        this.statusDescription = "";
        this.testDescription = _testDescription;
    }

    /**
     * Only the test-type lookup runs; operationModeDesc stays as passed to the constructor.
     */
    private void FillDescription(){
        FillDescTipoDeTeste();
    }

    private void FillDescTipoDeTeste(){
        // No default case, so unlisted codes leave testTypeDesc unchanged.
        switch (testType){
            case 0x00:
                testTypeDesc = "Dist. de Potência";
                break;
            case 0x11:
                testTypeDesc = "Corrente de Fuga 1A";
                break;
            case 0x21:
                testTypeDesc = "Corrente de Fuga 2A";
                break;
            case 0x31:
                testTypeDesc = "Corrente de Fuga 3A";
                break;
            case 0x32:
                testTypeDesc = "Corrente de Fuga 3B";
                break;
            case 0x41:
                testTypeDesc = "Corrente de Fuga 4A";
                break;
            case 0x42:
                testTypeDesc = "Corrente de Fuga 4B";
                break;
            case 0x43:
                testTypeDesc = "Corrente de Fuga 4C";
                break;
            case 0x44:
                testTypeDesc = "Corrente de Fuga 4D";
                break;
        }
    }

    private void FillDescModoBisturi(){
        // Uses the same code-to-text table as SequenciaABI uses for modoBisturi; unlisted codes
        // leave operationModeDesc unchanged.
        switch (operationMode){
            case 0x00:
                operationModeDesc = "MONOPOLAR CUT";
                break;
            case 0x01:
                operationModeDesc = "MONOPOLAR BLEND";
                break;
            case 0x02:
                operationModeDesc = "MONOPOLAR COAG";
                break;
            case 0x03:
                operationModeDesc = "BIPOLAR CUT";
                break;
            case 0x04:
                operationModeDesc = "BIPOLAR COAG";
                break;
            case 0x05:
                operationModeDesc = "MODO 1";
                break;
            case 0x06:
                operationModeDesc = "MODO 2";
                break;
            case 0x07:
                operationModeDesc = "MODO 3";
                break;
            case 0x08:
                operationModeDesc = "MODO 4";
                break;
            case 0x09:
                operationModeDesc = "MODO 5";
                break;
            case 0x10:
                operationModeDesc = "MODO 6";
                break;
            case 0x11:
                operationModeDesc = "MODO 7";
                break;
            case 0x12:
                operationModeDesc = "MODO 8";
                break;
            case 0x13:
                operationModeDesc = "MODO 9";
                break;
            case 0x14:
                operationModeDesc = "MODO 10";
                break;
            case 0x15:
                operationModeDesc = "MODO 11";
                break;
            case 0x16:
                operationModeDesc = "MODO 12";
                break;
            case 0x17:
                operationModeDesc = "MODO 13";
                break;
            case 0x18:
                operationModeDesc = "MODO 14";
                break;
            case 0x19:
                operationModeDesc = "MODO 15";
                break;
            case 0x20:
                operationModeDesc = "MODO 16";
                break;
            case 0x21:
                operationModeDesc = "MODO 17";
                break;
            case 0x22:
                operationModeDesc = "MODO 18";
                break;
            case 0x23:
                operationModeDesc = "MODO 19";
                break;
            case 0x24:
                operationModeDesc = "MODO 20";
                break;
        }
    }

    /**
     * Returns true without checking when the step's potencia is 0. The branch is chosen by
     * comparing measuredPower with the step's potencia, while the percent test reads
     * percentualError, which was computed against this result's referencePower.
     */
    public boolean PowerIsValid(SequenciaABI sequencia){
        boolean isValid = true;
        if(sequencia.potencia != 0){
            // Unit 0x00 means percent limits; any other value is handled as watts.
            if(sequencia.unidadeLimites == 0x00){
                if(this.measuredPower >= sequencia.potencia) {
                    // Example: percentualError 8 with limiteSuperior 5 fails and sets status to 0.
                    isValid = this.percentualError <= sequencia.limiteSuperior;
                    if(!isValid) {
                        this.status = 0;
                        this.statusDescription = "Valor de potência maior que o limite superior (" + sequencia.limiteSuperior + "%).";
                    }
                }
                else{
                    // Below target, percentualError is negative, so it is negated. An error of -6
                    // becomes 6 and passes only if limiteInferior is at least 6.
                    isValid = (this.percentualError * -1) <= sequencia.limiteInferior;
                    if(!isValid){
                        this.status = 0;
                        this.statusDescription = "Valor de potência menor que o limite inferior (" + sequencia.limiteInferior + "%).";
                    }
                }
            }
            else{
                if(this.measuredPower >= sequencia.potencia) {
                    // Watt limits are offsets from potencia: with potencia 50 and limiteSuperior
                    // 3, a measured 54 fails because 54 > 53.
                    isValid = this.measuredPower <= (sequencia.potencia + sequencia.limiteSuperior);
                    if(!isValid){
                        this.status = 0;
                        this.statusDescription = "Valor de potência maior que o limite superior (" + (sequencia.potencia + sequencia.limiteSuperior) + "W).";
                    }
                }
                else{
                    // With potencia 50 and limiteInferior 3, a measured 46 fails because 46 < 47.
                    isValid = this.measuredPower >= (sequencia.potencia - sequencia.limiteInferior);
                    if(!isValid){
                        this.status = 0;
                        this.statusDescription = "Valor de potência menor que o limite inferior (" + (sequencia.potencia - sequencia.limiteInferior) + "W).";
                    }
                }
            }
        }
        // A passing check leaves status and statusDescription as they were.
        return isValid;
    }

    /**
     * Returns true when the step's limiteFuga is 0, which disables the check.
     */
    public boolean LeakageCurrentIsValid(SequenciaABI sequencia){
        boolean isValid = true;
        if(sequencia.limiteFuga != 0){
            // irms is compared with the integer limit unconverted: irms 12.5 against limiteFuga 10
            // fails and sets status to 0.
            isValid = this.irms <= (sequencia.limiteFuga);
            if(!isValid){
                this.status = 0;
                this.statusDescription = "Corrente de fuga maior que o valor esperado (" + sequencia.limiteFuga + "mA).";
            }
        }
        return isValid;
    }
}

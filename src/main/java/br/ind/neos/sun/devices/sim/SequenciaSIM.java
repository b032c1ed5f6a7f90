/*
 * Holds one step of a simulator test sequence: a test type code, its ECG signal and amplitude
 * indexes or breathing parameters, the acceptance limits, and display strings built from them.
 * Each constructor serves one family of type codes: the six-argument one for ECG types 0 and 1,
 * the four-argument one for type 2 only, and the eight-argument one for breathing types 3 to 5.
 * FillDescription rebuilds descTipoDeTeste, value and descUnidadeLimites from the current fields,
 * so code that changes fields directly must call it again afterwards. The index converters turn
 * stored indexes into the numbers that are shown.
 */
package br.ind.neos.sun.devices.sim;

import br.ind.neos.sun.devices.Convert;

public class SequenciaSIM {
    public int id;
    public int numero;

    public int repeticoes;

    public int tipoDeTeste;

    public int limiteSuperior;
    public int limiteInferior;
    /**
     * 0 shows limits as "%", 1 shows them in the test type's absolute unit; any other value leaves
     * descUnidadeLimites as it was.
     */
    public int unidadeLimites;
    public String descUnidadeLimites;

    public int tipoDeSinal;

    /**
     * For ECG frequency this is an index read by ECG_FreqIndexToValue; for type 2 it is a code
     * named by FillSinalArritmiaPerformance.
     */
    public int sinal;
    /**
     * For ECG amplitude this is an index from 0 to 4, read by ECG_AmplIndexToValue.
     */
    public int amplitude;

    public int respiracao_Frequencia;
    public int respiracao_Taxa;
    public int respiracao_Amplitude;
    public int respiracao_TempoApneia;

    public String descTipoDeTeste;
    /**
     * Display text of the step's set point with its unit, or the signal name for type 2.
     */
    public String value;

    /**
     * Leaves every int at 0 and every string null; set the fields and then call FillDescription to
     * fill the strings.
     */
    public SequenciaSIM() {}

    /**
     * FillDescription runs before sinal and amplitude are assigned, so it computes value from
     * zeros, e.g. frequency (0 - 198) * 10 = -1980; the switch below recomputes value once both
     * fields are set.
     */
    public SequenciaSIM(int tipoDeTeste, int sinal, int amplitude, int limiteSuperior, int limiteInferior, int unidadeLimites) {
        this.tipoDeTeste = tipoDeTeste;

        this.limiteSuperior = limiteSuperior;
        this.limiteInferior = limiteInferior;
        this.unidadeLimites = unidadeLimites;
        FillDescription();

        this.tipoDeSinal = 0;

        this.sinal = sinal;
        this.amplitude = amplitude;

        respiracao_Frequencia = 0;
        respiracao_Taxa = 0;
        respiracao_Amplitude = 0;
        respiracao_TempoApneia = 0;

        // Only types 0 and 1 are recomputed here; any other code keeps what FillDescription
        // produced with sinal and amplitude still 0.
        switch (tipoDeTeste) {
            case 0:
                descTipoDeTeste = "ECG (Frequência)";
                value = ECG_FreqIndexToValue() + " BPM";
                break;
            case 1:
                descTipoDeTeste = "ECG (Amplitude)";
                value = Convert.toString(ECG_AmplIndexToValue(), "0.0") + " mV";
                break;
        }
    }

    /**
     * Any type other than 2 leaves the object exactly as the no-argument constructor would.
     */
    public SequenciaSIM(int tipoDeTeste, int tipoEcg, int indexArritmiaPerformance, int amplitude) {
        if (tipoDeTeste == 2)
            ConfigSequenciaSIMVerificaSinais(tipoDeTeste, tipoEcg, indexArritmiaPerformance, amplitude);
    }

    /**
     * Any type other than 3, 4 or 5 leaves every field at its default and every string null.
     */
    public SequenciaSIM(int tipoDeTeste, int frequencia, int taxa, int amplitude, int tempoApneia, int limiteSuperior, int limiteInferior, int unidadeLimites) {
        if ((tipoDeTeste == 3) || (tipoDeTeste == 4) || (tipoDeTeste == 5))
            ConfigSequenciaSIMRespiracao(tipoDeTeste, frequencia, taxa, amplitude, tempoApneia, limiteSuperior, limiteInferior, unidadeLimites);
    }

    /**
     * Limits are zeroed and shown as "-"; tipoEcg is stored in tipoDeSinal, which
     * ECG_IndexToTipoDeSinal turns into "ECG", "Arritmia" or "Performance".
     */
    private void ConfigSequenciaSIMVerificaSinais(int tipoDeTeste, int tipoEcg, int indexArritmiaPerformance, int amplitude) {
        this.tipoDeTeste = tipoDeTeste;

        limiteSuperior = 0;
        limiteInferior = 0;
        unidadeLimites = 0;

        descUnidadeLimites = "-";

        tipoDeSinal = tipoEcg;

        sinal = indexArritmiaPerformance;
        this.amplitude = amplitude;

        descTipoDeTeste = "Arritmias/Performance (Verificação)";
        // Must come after sinal is assigned above, since the lookup reads sinal.
        FillSinalArritmiaPerformance();
    }

    private void ConfigSequenciaSIMRespiracao(int tipoDeTeste, int frequencia, int taxa, int amplitude, int tempoApneia, int limiteSuperior, int limiteInferior, int unidadeLimites) {
        this.tipoDeTeste = tipoDeTeste;

        this.limiteSuperior = limiteSuperior;
        this.limiteInferior = limiteInferior;
        this.unidadeLimites = unidadeLimites;
        // Runs while the breathing fields are still 0, so value would read "0 BrPM" or similar;
        // the switch below recomputes value after they are assigned.
        FillDescription();

        tipoDeSinal = 0;

        sinal = 0;
        this.amplitude = 0;

        respiracao_Frequencia = frequencia;
        respiracao_Taxa = taxa;
        respiracao_Amplitude = amplitude;
        respiracao_TempoApneia = tempoApneia;


        switch (tipoDeTeste) {
            case 3: descTipoDeTeste = "Respiração (Frequência)"; value = Convert.toString(respiracao_Frequencia) + " BrPM";  break;
            case 4: descTipoDeTeste = "Respiração (Amplitude)"; value = Convert.toString(respiracao_Amplitude) + " Ω";  break;
            // Apnea always shows "-" as its unit, overriding whatever unidadeLimites selected.
            case 5: descTipoDeTeste = "Respiração (Apnéia)"; value = Convert.toString(respiracao_TempoApneia) + " s"; descUnidadeLimites = "-";  break;
            default: break;
        }
    }

    /**
     * The unit is filled first, so the "-" set for types 2 and 5 overrides it; an unknown type
     * code changes only the unit string.
     */
    public void FillDescription() {
        FillDescUnidadeLimites();

        switch (tipoDeTeste) {
            case 0: descTipoDeTeste = "ECG (Frequência)"; value = ECG_FreqIndexToValue() + " BPM"; break;
            case 1: descTipoDeTeste = "ECG (Amplitude)"; value = Convert.toString(ECG_AmplIndexToValue(), "0.0") + " mV"; break;
            // For type 2, value is the signal name, as the type-2 constructor builds it.
            case 2: descTipoDeTeste = "Arritmias/Performance (Verificação)"; FillSinalArritmiaPerformance(); descUnidadeLimites = "-"; break;
            case 3: descTipoDeTeste = "Respiração (Frequência)"; value = Convert.toString(respiracao_Frequencia) + " BrPM"; break;
            case 4: descTipoDeTeste = "Respiração (Amplitude)"; value = Convert.toString(respiracao_Amplitude) + " Ω";  break;
            case 5: descTipoDeTeste = "Respiração (Apnéia)"; value = Convert.toString(respiracao_TempoApneia) + " s"; descUnidadeLimites = "-";  break;
            default: break;
        }
    }

    /**
     * A fresh object with a code other than 0 or 1 keeps descUnidadeLimites null.
     */
    private void FillDescUnidadeLimites() {
        switch (unidadeLimites) {
            case 0: descUnidadeLimites = "%"; break;
            case 1: descUnidadeLimites = UnidadeLimitesValorAbsoluto(); break;
            default: break;
        }
    }

    /**
     * Types 2, 5 and unknown codes get an empty unit.
     */
    private String UnidadeLimitesValorAbsoluto() {
        switch (tipoDeTeste) {
            case 0: return "BPM";
            case 1: return "mV";
            case 3: return "BrPM";
            case 4: return "Ω";
            default: return "";
        }
    }

    /**
     * Example: sinal 204 gives (204 - 198) * 10 = 60 BPM; sinal 198 gives 0.
     */
    public int ECG_FreqIndexToValue() {
        return (sinal - 198) * 10;
    }

    /**
     * Indexes 0 to 4 give 0.5 to 2.5 mV in steps of 0.5, e.g. index 2 gives 1.5; any other index
     * gives 0.
     */
    public double ECG_AmplIndexToValue() {
        switch (amplitude) {
            case 0: return 0.5;
            case 1: return 1.0;
            case 2: return 1.5;
            case 3: return 2.0;
            case 4: return 2.5;
            default: return 0;
        }
    }



    /**
     * Codes 100 to 120 name test waveforms and codes 9 to 32 name arrhythmias, with both 114 and
     * 23 giving "EPVC"; any other code leaves value unchanged, which is null on a fresh type-2
     * object.
     */
    private void FillSinalArritmiaPerformance() {
        switch (sinal) {
            case 100:
                value = "OFF";
                break;
            case 101:
                value = "Senoide 0,25Hz";
                break;
            case 102:
                value = "Senoide 0,5Hz";
                break;
            case 103:
                value = "Senoide 1Hz";
                break;
            case 104:
                value = "Senoide 1,25Hz";
                break;
            case 105:
                value = "Senoide 2Hz";
                break;
            case 106:
                value = "Senoide 2,5Hz";
                break;
            case 107:
                value = "Senoide 5Hz";
                break;
            case 108:
                value = "Senoide 10Hz";
                break;
            case 109:
                value = "Senoide 15Hz";
                break;
            case 110:
                value = "Senoide 20Hz";
                break;
            case 111:
                value = "Senoide 25Hz";
                break;
            case 112:
                value = "Senoide 30Hz";
                break;
            case 113:
                value = "Senoide 35Hz";
                break;
            case 114:
                value = "EPVC";
                break;
            case 115:
                value = "Senoide 60Hz";
                break;
            case 116:
                value = "Senoide 100Hz";
                break;
            case 117:
                value = "Quadrada 2Hz";
                break;
            case 118:
                value = "Quadrada 10Hz";
                break;
            case 119:
                value = "Triangular 2Hz";
                break;
            case 120:
                value = "Triangular 10Hz";
                break;

            case 9:
                value = "afib";
                break;
            case 10:
                value = "vfib";
                break;
            case 11:
                value = "FVF";
                break;
            case 12:
                value = "vtach";
                break;
            case 13:
                value = "BV";
                break;
            case 14:
                value = "BVL";
                break;
            case 15:
                value = "BVR";
                break;
            case 16:
                value = "SBID";
                break;
            case 17:
                value = "TV1";
                break;
            case 18:
                value = "TV2";
                break;
            case 19:
                value = "BV2";
                break;
            case 20:
                value = "PAC";
                break;
            case 21:
                value = "BLKII";
                break;
            case 22:
                value = "PVC STD";
                break;
            case 23:
                value = "EPVC";
                break;
            case 24:
                value = "PVCRonT";
                break;
            case 25:
                value = "RUNSPVC";
                break;
            case 26:
                value = "mfPVC";
                break;
            case 27:
                value = "SVTA90";
                break;
            case 28:
                value = "MTV140";
                break;
            case 29:
                value = "MTV160";
                break;
            case 30:
                value = "PTV140";
                break;
            case 31:
                value = "PTV160";
                break;
            case 32:
                value = "BRD";
                break;
            default:
                break;
        }

    }

    /**
     * Any tipoDeSinal outside 0 to 2 gives an empty string.
     */
    public String ECG_IndexToTipoDeSinal() {
        switch (tipoDeSinal) {
            case 0: return "ECG";
            case 1: return "Arritmia";
            case 2: return "Performance";
            default: return "";
        }
    }
}

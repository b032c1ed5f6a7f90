/*
 * Holds one step of a test sequence as coded values (test type, mode, load type, limit unit) plus
 * target power and limits, and turns the codes into display text. Callers set the public fields
 * and then call fillDescription, which runs the four lookups in turn and writes the matching desc
 * fields. TesteABI.PowerIsValid and LeakageCurrentIsValid read potencia, both limits,
 * unidadeLimites and limiteFuga from an instance to judge a measured result.
 */
package br.ind.neos.sun.devices.abi;

public class SequenciaABI {
    public int id;
    public int numero;
    public int tipoDeTeste;
    public String descTipoDeTeste;
    public int modoBisturi;
    public String descModoBisturi;
    public int tipoCarga;
    public String descTipoCarga;
    public int unidadeLimites;
    public String descUnidadeLimites;
    /**
     * Target power. TesteABI.PowerIsValid skips the whole power check when this is 0; otherwise it
     * uses it to choose between the upper and the lower limit.
     */
    public int potencia;
    /**
     * Ceiling compared with a test's irms; 0 turns the leakage check off.
     */
    public int limiteFuga;
    /**
     * Read as a percentage when unidadeLimites is 0x00, and otherwise as watts added to or taken
     * from potencia.
     */
    public double limiteSuperior;
    public double limiteInferior;
    public int carga;

    /**
     * Call this only after the code fields are set, because each lookup reads its code at call
     * time. Calling it again after a code changes refreshes that text only if the new code is
     * listed.
     */
    public void fillDescription(){
        FillDescTipoDeTeste();
        FillDescModoBisturi();
        FillDescCargaExterna();
        FillDescUnidadeLimites();
    }

    private void FillDescTipoDeTeste(){
        // There is no default case, so an unlisted code keeps descTipoDeTeste's earlier value,
        // which is null on a fresh instance.
        switch (tipoDeTeste){
            case 0x00:
                descTipoDeTeste = "Dist. de Potência";
                break;
            case 0x11:
                descTipoDeTeste = "Corrente de Fuga 1A";
                break;
            case 0x21:
                descTipoDeTeste = "Corrente de Fuga 2A";
                break;
            case 0x31:
                descTipoDeTeste = "Corrente de Fuga 3A";
                break;
            case 0x32:
                descTipoDeTeste = "Corrente de Fuga 3B";
                break;
            case 0x41:
                descTipoDeTeste = "Corrente de Fuga 4A";
                break;
            case 0x42:
                descTipoDeTeste = "Corrente de Fuga 4B";
                break;
            case 0x43:
                descTipoDeTeste = "Corrente de Fuga 4C";
                break;
            case 0x44:
                descTipoDeTeste = "Corrente de Fuga 4D";
                break;
        }
    }

    private void FillDescModoBisturi(){
        // The hex labels are not contiguous, since 0x09 is followed by 0x10. Values 0x0A to 0x0F,
        // like any other unlisted code, leave descModoBisturi unchanged.
        switch (modoBisturi){
            case 0x00:
                descModoBisturi = "MONOPOLAR CUT";
                break;
            case 0x01:
                descModoBisturi = "MONOPOLAR BLEND";
                break;
            case 0x02:
                descModoBisturi = "MONOPOLAR COAG";
                break;
            case 0x03:
                descModoBisturi = "BIPOLAR CUT";
                break;
            case 0x04:
                descModoBisturi = "BIPOLAR COAG";
                break;
            case 0x05:
                descModoBisturi = "MODO 1";
                break;
            case 0x06:
                descModoBisturi = "MODO 2";
                break;
            case 0x07:
                descModoBisturi = "MODO 3";
                break;
            case 0x08:
                descModoBisturi = "MODO 4";
                break;
            case 0x09:
                descModoBisturi = "MODO 5";
                break;
            case 0x10:
                descModoBisturi = "MODO 6";
                break;
            case 0x11:
                descModoBisturi = "MODO 7";
                break;
            case 0x12:
                descModoBisturi = "MODO 8";
                break;
            case 0x13:
                descModoBisturi = "MODO 9";
                break;
            case 0x14:
                descModoBisturi = "MODO 10";
                break;
            case 0x15:
                descModoBisturi = "MODO 11";
                break;
            case 0x16:
                descModoBisturi = "MODO 12";
                break;
            case 0x17:
                descModoBisturi = "MODO 13";
                break;
            case 0x18:
                descModoBisturi = "MODO 14";
                break;
            case 0x19:
                descModoBisturi = "MODO 15";
                break;
            case 0x20:
                descModoBisturi = "MODO 16";
                break;
            case 0x21:
                descModoBisturi = "MODO 17";
                break;
            case 0x22:
                descModoBisturi = "MODO 18";
                break;
            case 0x23:
                descModoBisturi = "MODO 19";
                break;
            case 0x24:
                descModoBisturi = "MODO 20";
                break;
        }
    }

    private void FillDescCargaExterna(){
        // Only 0x00 and 0x01 are named; any other tipoCarga leaves descTipoCarga as it was.
        switch (tipoCarga){
            case 0x00:
                descTipoCarga = "Interna";
                break;
            case 0x01:
                descTipoCarga = "Externa";
                break;
        }
    }

    private void FillDescUnidadeLimites(){
        // This text only labels the limits. PowerIsValid treats 0x00 as percent and every other
        // value as watts, so a code such as 0x02 gets no label but is still checked in watts.
        switch (unidadeLimites){
            case 0x00:
                descUnidadeLimites = "%";
                break;
            case 0x01:
                descUnidadeLimites = "W";
                break;
        }
    }
}

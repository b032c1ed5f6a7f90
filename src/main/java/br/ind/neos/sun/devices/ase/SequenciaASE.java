/*
 * Holds one ASE test step: the test kind, reference value, limits, standard, meter settings and a
 * configuration word, plus readable labels built from them. Each constructor except the
 * no-argument one fills the fields for one test family and then calls fillDescription.
 * fillDescription builds value, descUnidadeLimites, descNorma, descMedidor1/2 and descTipoDeTeste
 * from tipoDeTeste, unidadeLimites, norma, figura, md1 and md2, using switches and lookup tables
 * in DeviceConstants. Codes outside the handled cases leave the matching label unset.
 */
package br.ind.neos.sun.devices.ase;

import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DeviceConstants;

public class SequenciaASE {
    /**
     * Reference value with its unit symbol, set by FillDescValue; for example tipoDeTeste 1 with
     * referencia 500 gives Convert.toString(500.0) followed by "MΩ".
     */
    public String value;

    public int id;
    public int numero;
    public int tipoDeTeste;
    public double referencia;
    public int limiteSuperior;
    public int limiteInferior;
    public int unidadeLimites;
    public int repeticoes;
    public int norma;
    public int pa;
    public int md1;
    public int md2;
    public int configuration;
    public int figura;

    /**
     * These start at 0 only in the no-argument constructor; the other constructors leave them
     * null, and the Rede constructor packs its fase, neutro, terra, reverso, af and kelvin
     * arguments into configuration instead.
     */
    public Integer vext;
    public Integer vextRede;
    public Integer af;
    public Integer kelvin;
    public Integer configPA;
    public Integer fase;
    public Integer neutro;
    public Integer terra;
    public Integer reverso;

    /**
     * Does not call fillDescription, so every description field stays null until the caller
     * invokes it.
     */
    public SequenciaASE() {
        vext = 0;
        vextRede = 0;
        af = 0;
        kelvin = 0;
        configPA = 0;
        fase = 0;
        neutro = 0;
        terra = 0;
        reverso = 0;
    }

    //Terra
    public SequenciaASE(int tipoDeTeste, int norma, double referencia,
            int kelvin) {
        // The kelvin flag is stored directly as configuration; unidadeLimites -1 matches no case
        // in FillDescUnidadeLimites, so descUnidadeLimites stays null.
        this.tipoDeTeste = tipoDeTeste;
        this.referencia = referencia;
        this.limiteSuperior = 0;
        this.limiteInferior = 0;
        this.unidadeLimites = -1;
        this.norma = norma;
        this.pa = -1;
        this.md1 = -1;
        this.md2 = -1;
        this.configuration = kelvin;

        fillDescription();
    }

    //Isolação
    public SequenciaASE(int tipoDeTeste, int norma, int referencia, int md1, int md2,
            int configuration) {
        // When tipoDeTeste is 1, md1 and md2 must be valid indices into
        // DeviceConstants.ASE_ISO_CONFIG_MD, because FillDescMD looks both up there.
        this.tipoDeTeste = tipoDeTeste;
        this.referencia = referencia;
        this.limiteSuperior = 0;
        this.limiteInferior = 0;
        this.unidadeLimites = -1;
        this.norma = norma;
        this.figura = -1;
        this.pa = -1;
        this.md1 = md1;
        this.md2 = md2;
        this.configuration = configuration;

        fillDescription();
    }

    //CF
    public SequenciaASE(int tipoDeTeste, int norma, int referencia,
            int figura, int configuration, int pa, int limite) {

        // With tipoDeTeste 3, figura must index the figure table of the chosen norma (1 or 2); md1
        // and md2 are -1 here, so FillDescMD would index with -1 if tipoDeTeste were 2.
        this.tipoDeTeste = tipoDeTeste;
        this.referencia = referencia;
        this.limiteSuperior = 0;
        this.limiteInferior = 0;
        this.unidadeLimites = -1;
        this.norma = norma;
        this.figura = figura;
        this.pa = pa;
        this.md1 = -1;
        this.md2 = -1;
        this.configuration = configuration;

        fillDescription();
    }

    //Rede
    public SequenciaASE(int tipoDeTeste, int referencia, int md1,
            int md2, int unidadeLimites, int fase, int neutro,
            int terra, int reverso, int repeticoes, int norma, int figura,
            int af,
            int kelvin) {

        // norma is stored as 0 and unidadeLimites as -1 whatever the arguments, so descNorma reads
        // "Nenhuma" and no limit-unit label is set; the passed values reach only configuration.
        this.tipoDeTeste = tipoDeTeste;
        this.referencia = referencia;
        this.limiteSuperior = 0;
        this.limiteInferior = 0;
        this.unidadeLimites = -1;
        this.norma = 0;
        this.figura = -1;
        this.pa = -1;
        this.md1 = md1;
        this.md2 = md2;

        // Bit layout: kelvin bit 0, neutro 1, terra 2, reverso 3, repeticoes 4, unidadeLimites
        // from bit 5, fase 7, norma 8, figura 9, af 10. Example: kelvin, terra, repeticoes,
        // unidadeLimites, fase and af at 1, the rest 0, gives 1+4+16+32+128+1024 = 1205.
        this.configuration = kelvin +//não sei se essa configuração está correta
                (neutro << 1) +
                (terra << 2) +
                (reverso << 3) +
                (repeticoes << 4) +
                (unidadeLimites << 5) +
                (fase << 7) +
                (norma << 8) +
                (figura << 9) +
                (af << 10);

        fillDescription();
    }

    //Genérico
    public SequenciaASE(int tipoDeTeste, int norma, double referencia,
            int limiteSuperior, int limiteInferior, int unidadeLimites, int configuration) {
        // Limits and their unit come from the caller; with unidadeLimites 1 the unit label follows
        // the test type, so tipoDeTeste 5 yields "V - Volts".
        this.tipoDeTeste = tipoDeTeste;
        this.referencia = referencia;
        this.limiteSuperior = limiteSuperior;
        this.limiteInferior = limiteInferior;
        this.unidadeLimites = unidadeLimites;
        this.norma = norma;
        this.figura = -1;
        this.pa = -1;
        this.md1 = -1;
        this.md2 = -1;
        this.configuration = configuration;

        fillDescription();
    }


    public String descTipoDeTeste;
    public String descUnidadeLimites;
    public String descNorma;
    public String descMedidor1;
    public String descMedidor2;

    /**
     * Each helper reads only constructor fields, so the steps do not depend on each other. It can
     * be called again after fields change: matched cases overwrite their labels, and unmatched
     * cases keep the old ones.
     */
    public void fillDescription() {
        FillDescValue();
        FillDescUnidadeLimites();
        FillDescNorma();
        FillDescMD();
        FillDescTipoTeste();
    }

    private void FillDescValue() {

        // Types 2 and 3 share the microampere unit; type 4 and any unlisted type leave value
        // unchanged.
        switch(tipoDeTeste) {
            case 0:
                this.value = Convert.toString(referencia) + "\u03a9";
                break;
            case 1:
                this.value = Convert.toString(referencia) + "M\u03a9";
                break;
            case 2:
            case 3:
                this.value = Convert.toString(referencia) + "\u00b5A";
                break;
            case 5:
                this.value = Convert.toString(referencia) + "V";
                break;
            case 6:
                this.value = Convert.toString(referencia) + "A";
                break;
        }
    }

    private void FillDescUnidadeLimites() {

        // 0 means limits in percent and 1 means absolute limits whose unit depends on the test
        // type; any other code, such as -1, leaves the label unchanged.
        switch(unidadeLimites) {
            case 0 :
                this.descUnidadeLimites = "% - Porcentagem";
                break;
            case 1 :
                this.descUnidadeLimites = UnidadeLimitesValorAbsoluto();
                break;
        }
    }

    private void FillDescNorma() {

        switch(norma) {
            case 0:
                this.descNorma = "Nenhuma";
                break;
            case 1:
                this.descNorma = "62353";
                // Only leakage-current type 3 appends a figure name, read from this standard's
                // table with figura as the index.
                if(tipoDeTeste == 3)
                    this.descNorma += " (" + DeviceConstants.ASE_CF_FIGURAS_62353[figura] + ")";

                break;
            case 2:
                this.descNorma = "60601";
                if(tipoDeTeste == 3)
                    this.descNorma += " (" + DeviceConstants.ASE_CF_FIGURAS_60601[figura] + ")";

                break;
        }
    }

    private void FillDescTipoTeste() {
        switch(tipoDeTeste) {
            case 0: this.descTipoDeTeste = "Resist\u00eancia de Aterramento";break;
            case 1: this.descTipoDeTeste = "Resist\u00eancia de Isola\u00e7\u00e3o";break;
            case 2:
            case 3: this.descTipoDeTeste = "Corrente de Fuga";break;
            case 5:
            case 6: this.descTipoDeTeste = "Rede";break;
        }
    }

    private void FillDescMD() {
        // Type 2 uses a separate table for each meter, type 1 uses one insulation table for both,
        // and every other type sets both labels to empty strings.
        if(tipoDeTeste == 2) {
            this.descMedidor1 = DeviceConstants.ASE_CF_CONFIG_MD1[md1];
            this.descMedidor2 = DeviceConstants.ASE_CF_CONFIG_MD2[md2];
        } else if(tipoDeTeste == 1) {
            this.descMedidor1 = DeviceConstants.ASE_ISO_CONFIG_MD[md1];
            this.descMedidor2 = DeviceConstants.ASE_ISO_CONFIG_MD[md2];
        } else {
            this.descMedidor1 = "";
            this.descMedidor2 = "";
        }
    }

    private String UnidadeLimitesValorAbsoluto() {

        // Starts empty, so unlisted test types such as 4 return an empty label.
        String result = "";
        switch(tipoDeTeste) {
            case 0 : result = "\u03a9 - Ohms"; break;
            case 1 : result = "M\u03a9 - Mega ohms"; break;
            case 2 :
            case 3 : result = "mA - Mili amperes"; break;
            case 5 : result = "V - Volts"; break;
            case 6 : result = "A - Ampere"; break;
        }
        return result;
    }
}

/*
 * Renders the setup summary of an ASE test sequence into the inherited text views.
 * WriteASEInstructions writes a header with the test description, then dispatches on tipoDeTeste
 * to one private writer per type, with types 5 and 6 sharing WriteAseRedeInstructions. Each writer
 * starts at TBL_INFO4 with the same heading and fills the following blocks in order through the
 * inherited FillTextBlock. The manual leakage writer also decodes the packed configuration field
 * into readable on/off states.
 */
package br.ind.neos.sun.app.Ensaio;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.ase.SequenciaASE;

public class InstrucaoDeEnsaioASE extends InstrucaoDeEnsaio{

    public InstrucaoDeEnsaioASE(DeviceBase target, TextView tbl_info1, TextView tbl_info2,
                                TextView tbl_info3, TextView tbl_info4, TextView tbl_info5,
                                TextView tbl_info6, TextView tbl_info7, TextView tbl_info8,
                                TextView tbl_info9, TextView tbl_info10, TextView tbl_info11) {
        super(target, tbl_info1, tbl_info2, tbl_info3, tbl_info4, tbl_info5, tbl_info6, tbl_info7,
                tbl_info8, tbl_info9, tbl_info10, tbl_info11);
    }

    public void WriteASEInstructions(SequenciaASE ase)
    {
        // A null sequence writes nothing.
        if (ase == null)
            return;

        FillTextBlock(TBL_INFO0, "TESTE ATUAL", 14, Color.GREEN, Typeface.BOLD);
        FillTextBlock(TBL_INFO1, "O tipo de teste selecionado foi: ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO2, ase.descTipoDeTeste, 14, Color.BLACK, Typeface.NORMAL);

        // Type 4, and any value not listed below, leaves only the header shown.
        switch (ase.tipoDeTeste)
        {
            case 1:
                WriteAseResistenciaIsolacaoInstructions(ase);
                break;

            case 0:
                WriteAseResistenciaTerraInstructions(ase);
                break;

            case 2:
                WriteAseFugaManualInstructions(ase);
                break;

            case 3:
                WriteAseFugaInstructions(ase);
                break;

            case 5:
            case 6:
                WriteAseRedeInstructions(ase);
                break;
        }
    }

    private void WriteAseFugaInstructions(SequenciaASE ase)
    {
        FillTextBlock(TBL_INFO4, "Configurações do teste: ", 14, Color.BLACK, Typeface.BOLD);
        // ase.value is labelled as the limit here but as the reference in the Rede layout, so its
        // meaning depends on tipoDeTeste.
        FillTextBlock(TBL_INFO5, "Valor limite: " + ase.value, 12, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO6, "Norma: " + ase.descNorma, 12, Color.BLACK, Typeface.NORMAL);
        // The note is split across two blocks and continues in TBL_INFO8.
        FillTextBlock(TBL_INFO7, "OBS: Acompanhe o estado atual", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO8, "do teste no ASE.", 12, Color.BLACK, Typeface.NORMAL);
    }

    private void WriteAseFugaManualInstructions(SequenciaASE ase)
    {
        // configuration: bits 1-3 = fase/neutro/terra ligados, bit 4 = rede reversa, bits 5+ = modo do Vext
        String dm1Status = (ase.configuration & 2) > 0 ? "Ligado/" : "Desligado/";
        // Each status string extends the previous one, so ntfStatus ends as three slash-separated
        // states. For configuration 0x2A (binary 101010), bits 2 and 8 are set and bit 4 is clear,
        // which gives "Ligado/Desligado/Ligado". The bit with value 1 is never read.
        String dm2Status = (ase.configuration & 4) > 0 ? dm1Status + "Ligado/" : dm1Status + "Desligado/";
        String ntfStatus = (ase.configuration & 8) > 0 ? dm2Status + "Ligado" : dm2Status + "Desligado";
        // For 0x2A the 0x10 bit is clear, so the mains shows as Direto.
        String redeStatus = (ase.configuration & 0x10) > 0 ? "Reverso" : "Direto";
        String vextStatus;
        // The shift keeps only the bits above value 16. For example, 0x2A >> 5 is 1, which gives
        // Ligado, while 0 or any result other than 1 or 2 falls to Desligado.
        switch (ase.configuration >> 5) {
            case 2:
                vextStatus = "Em série com DM";
                break;

            case 1:
                vextStatus = "Ligado";
                break;

            default:
                vextStatus = "Desligado";
                break;
        }

        FillTextBlock(TBL_INFO4, "Configurações do teste: ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO5, "Valor limite: " + ase.value, 12, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO6, "DM1: " + ase.descMedidor1, 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "DM2: " + ase.descMedidor2, 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO8, "Fase/Neutro/Terra: " + ntfStatus, 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO9, "Rede: " + redeStatus, 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO10, "Vext: " + vextStatus, 12, Color.BLACK, Typeface.NORMAL);
    }

    private void WriteAseResistenciaTerraInstructions(SequenciaASE ase)
    {
        // Shows the same limit and standard lines as WriteAseFugaInstructions, but without the
        // follow-up note.
        FillTextBlock(TBL_INFO4, "Configurações do teste: ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO5, "Valor limite: " + ase.value, 12, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO6, "Norma: " + ase.descNorma, 12, Color.BLACK, Typeface.NORMAL);
    }

    private void WriteAseResistenciaIsolacaoInstructions(SequenciaASE ase)
    {
        FillTextBlock(TBL_INFO4, "Configurações do teste: ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO5, "Valor limite: " + ase.value, 12, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO6, "DM1: " + ase.descMedidor1, 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "DM2: " + ase.descMedidor2, 12, Color.BLACK, Typeface.NORMAL);
    }

    private void WriteAseRedeInstructions(SequenciaASE ase)
    {
        FillTextBlock(TBL_INFO4, "Configurações do teste: ", 14, Color.BLACK, Typeface.BOLD);
        // Both deviations are measured around this reference and are followed by
        // descUnidadeLimites with no space in between.
        FillTextBlock(TBL_INFO5, "Referência: " + ase.value, 12, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO6, "Desvio máx. sup.: " + ase.limiteSuperior + ase.descUnidadeLimites, 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "Desvio máx. inf.: " + ase.limiteInferior + ase.descUnidadeLimites, 12, Color.BLACK, Typeface.NORMAL);
    }
}

/*
 * Renders the setup summary of an AVM test sequence into the inherited text views.
 * WriteAVMInstructions writes a header and the test description, then dispatches on tipoDeTeste.
 * Types 0 and 1 share the manual layout, types 2, 3 and 4 each have their own layout, and any
 * other value adds nothing. The manual layout starts at TBL_INFO5 while the other three start at
 * TBL_INFO4, and all drawing goes through the inherited FillTextBlock.
 */
package br.ind.neos.sun.app.Ensaio;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.avm.SequenciaAVM;

public class InstrucaoDeEnsaioAVM extends InstrucaoDeEnsaio{

    public InstrucaoDeEnsaioAVM(DeviceBase target, TextView tbl_info1, TextView tbl_info2,
                                TextView tbl_info3, TextView tbl_info4, TextView tbl_info5,
                                TextView tbl_info6, TextView tbl_info7, TextView tbl_info8,
                                TextView tbl_info9, TextView tbl_info10, TextView tbl_info11) {
        super(target, tbl_info1, tbl_info2, tbl_info3, tbl_info4, tbl_info5, tbl_info6, tbl_info7,
                tbl_info8, tbl_info9, tbl_info10, tbl_info11);
    }

    public void WriteAVMInstructions(SequenciaAVM avm)
    {
        // Null input leaves the views as they are.
        if (avm == null)
            return;

        FillTextBlock(TBL_INFO1, "TESTE ATUAL", 14, Color.GREEN, Typeface.BOLD);
        FillTextBlock(TBL_INFO2, "O tipo de teste selecionado foi:", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO3, avm.descTipoDeTeste, 14, Color.BLACK, Typeface.NORMAL);

        switch (avm.tipoDeTeste)
        {
            case 0:
            case 1:
                WriteAvmManualInstructions(avm);
                break;

            case 3:
                WriteAvmNormaPressaoInstructions(avm);
                break;

            case 4:
                WriteAvmNormaFio2Instructions(avm);
                break;

            case 2:
                WriteAvmNormaVolumeInstructions(avm);
                break;

            default:
                break;
        }
    }
    private void WriteAvmManualInstructions(SequenciaAVM avm)
    {
        FillTextBlock(TBL_INFO5, "Configurações realizadas no ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO6, "VENTILADOR: ", 14, Color.BLACK, Typeface.BOLD);

        // parâmetro 22 é exibido como relação 1:x
        if (avm.tipoDeParametro == 22)
        {
            // For a valorReferencia of 2, the line reads the test description followed by ": 1:2",
            // with no unit appended.
            FillTextBlock(TBL_INFO7, avm.descTipoDeTeste + ": 1:" + avm.valorReferencia, 14, Color.BLACK, Typeface.BOLD);
        }
        else
        {
            // For every other parameter, the reference value and unit are appended with spaces
            // between them. For example, 500 with unit ml gives "<description>: 500 ml".
            FillTextBlock(TBL_INFO7, avm.descTipoDeTeste + ": " + avm.valorReferencia + " " + avm.descUnidadeMedida, 14, Color.BLACK, Typeface.BOLD);
        }

        // The lower limit goes to TBL_INFO9 and the upper limit to TBL_INFO8. Both use
        // descUnidadeLimites rather than the reference unit.
        FillTextBlock(TBL_INFO9, "Lim. Inferior: " + avm.limiteInferior + " " + avm.descUnidadeLimites, 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO8, "Lim. Superior: " + avm.limiteSuperior + " " + avm.descUnidadeLimites, 12, Color.BLACK, Typeface.NORMAL);
    }

    private void WriteAvmNormaVolumeInstructions(SequenciaAVM avm)
    {
        FillTextBlock(TBL_INFO4, "Configurações realizadas no AVM: ", 14, Color.BLACK, Typeface.BOLD);
        // The three reference values carry fixed units here instead of the sequence's unit
        // descriptions, and parametro1 is shown as the cycle count.
        FillTextBlock(TBL_INFO5, "Volume Ref.: " + avm.valorReferencia + " ml", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO6, "Pressão Ref.: " + avm.valorReferencia2 + " mbar", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "FIO2 Ref.: " + avm.valorReferencia3 + " %", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO8, "Número de Ciclos: " + avm.parametro1, 12, Color.BLACK, Typeface.NORMAL);
    }

    private void WriteAvmNormaPressaoInstructions(SequenciaAVM avm)
    {
        FillTextBlock(TBL_INFO4, "Configurações realizadas no AVM: ", 14, Color.BLACK, Typeface.BOLD);
        // Reuses the same three reference fields and cycle count as the volume layout, only with
        // different labels and units.
        FillTextBlock(TBL_INFO5, "Pressão (Insp. + PEEP) Ref.: " + avm.valorReferencia + " mbar", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO6, "Pressão PEEP Ref.: " + avm.valorReferencia2 + " mbar", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "FIO2 Ref.: " + avm.valorReferencia3 + " %", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO8, "Número de Ciclos: " + avm.parametro1, 12, Color.BLACK, Typeface.NORMAL);
    }

    private void WriteAvmNormaFio2Instructions(SequenciaAVM avm)
    {
        FillTextBlock(TBL_INFO4, "Configurações realizadas no AVM: ", 14, Color.BLACK, Typeface.BOLD);
        // Here parametro1 is a time limit in seconds and parametro2 the target oxygen percentage,
        // so these fields change meaning with tipoDeTeste.
        FillTextBlock(TBL_INFO5, "Tempo Limite: " + avm.parametro1 + " s", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO6, "Tempo Esperado.: " + avm.valorReferencia + " s", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "Oxigênio Alvo: " + avm.parametro2 + " %", 12, Color.BLACK, Typeface.NORMAL);
    }

}

/*
 * Renders the setup summary of an AQT test sequence into the text views held by the inherited
 * InstrucaoDeEnsaio base. WriteAQTInstructions writes a header and the test description through
 * FillTextBlock. Only tipoDeTeste 0 then adds a detail block, through a private writer.
 */
package br.ind.neos.sun.app.Ensaio;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.aqt.SequenciaAQT;

public class InstrucaoDeEnsaioAQT extends InstrucaoDeEnsaio{

    public InstrucaoDeEnsaioAQT(DeviceBase target, TextView tbl_info1, TextView tbl_info2,
                                TextView tbl_info3, TextView tbl_info4, TextView tbl_info5,
                                TextView tbl_info6, TextView tbl_info7, TextView tbl_info8,
                                TextView tbl_info9, TextView tbl_info10, TextView tbl_info11) {
        super(target, tbl_info1, tbl_info2, tbl_info3, tbl_info4, tbl_info5, tbl_info6, tbl_info7,
                tbl_info8, tbl_info9, tbl_info10, tbl_info11);
    }

    public void WriteAQTInstructions(SequenciaAQT aqt) {
        // With a null sequence nothing is written.
        if (aqt == null)
            return;

        FillTextBlock(TBL_INFO0, "TESTE ATUAL", 14, Color.GREEN, Typeface.BOLD);
        FillTextBlock(TBL_INFO1, "O tipo de teste selecionado foi: ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO2, aqt.descTipoDeTeste, 14, Color.BLACK, Typeface.NORMAL);

        // Every other tipoDeTeste value stops after the three header blocks.
        switch (aqt.tipoDeTeste) {
            case 0:
                WriteAseVazamentoInstructions(aqt);
                break;
        }
    }

    private void WriteAseVazamentoInstructions(SequenciaAQT aqt)
    {
        // Only the heading is written here; no values from the sequence are shown for this type.
        FillTextBlock(TBL_INFO4, "Configurações do teste: ", 14, Color.BLACK, Typeface.BOLD);
    }
}

/*
 * Renders the setup summary of an APE test sequence into the text views inherited from
 * InstrucaoDeEnsaio. WriteAPEInstructions is the only public entry point. It writes a fixed header
 * and the test description, then picks a detail writer from the sequence's tipoDeTeste: types 0
 * and 1 share the WriteApeManometroInstructions layout, and type 2 gets the
 * WriteApeVazamentoInstructions layout. All drawing goes through the inherited FillTextBlock,
 * which takes a size, colour and style for each block.
 */
package br.ind.neos.sun.app.Ensaio;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.ape.SequenciaAPE;

public class InstrucaoDeEnsaioAPE extends InstrucaoDeEnsaio{

    public InstrucaoDeEnsaioAPE(DeviceBase target, TextView tbl_info1, TextView tbl_info2,
                                TextView tbl_info3, TextView tbl_info4, TextView tbl_info5,
                                TextView tbl_info6, TextView tbl_info7, TextView tbl_info8,
                                TextView tbl_info9, TextView tbl_info10, TextView tbl_info11) {
        super(target, tbl_info1, tbl_info2, tbl_info3, tbl_info4, tbl_info5, tbl_info6, tbl_info7,
                tbl_info8, tbl_info9, tbl_info10, tbl_info11);
    }

    public void WriteAPEInstructions(SequenciaAPE ape)
    {
        // With a null sequence nothing is written and every view keeps its current text.
        if (ape == null)
            return;

        FillTextBlock(TBL_INFO1, "TESTE ATUAL:", 14, Color.GREEN, Typeface.BOLD);
        FillTextBlock(TBL_INFO2, "O tipo de teste selecionado foi:", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO3, ape.descTipoDeTeste, 14, Color.BLACK, Typeface.NORMAL);

        // Any tipoDeTeste other than 0, 1 or 2 shows only the three header blocks and no
        // configuration details.
        switch (ape.tipoDeTeste)
        {
            case 0:
            case 1:
                WriteApeManometroInstructions(ape);
                break;

            case 2:
                WriteApeVazamentoInstructions(ape);
                break;
        }
    }
    private void WriteApeVazamentoInstructions(SequenciaAPE ape)
    {
        FillTextBlock(TBL_INFO5, "Configurações realizadas no APE: ", 14, Color.BLACK, Typeface.BOLD);
        // Values are concatenated as they are, so their own string form decides how many digits
        // appear before the unit.
        FillTextBlock(TBL_INFO6, "Pressão inicial: " + ape.vazamento_PressaoInicial + " mmHg", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "Duração do teste: " + ape.vazamentoTempo + " s", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO8, "Vazamento máx.: " + ape.vazamento + " mmHg/min", 12, Color.BLACK, Typeface.BOLD);
    }

    private void WriteApeManometroInstructions(SequenciaAPE ape)
    {
        FillTextBlock(TBL_INFO5, "Configurações realizadas no APE: ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO6, "Pressão: " + ape.manometro_Pressao, 14, Color.BLACK, Typeface.NORMAL);
    }

}

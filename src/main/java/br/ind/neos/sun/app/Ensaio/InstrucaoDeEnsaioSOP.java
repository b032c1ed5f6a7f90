/*
 * Writes the instructions for a SOP/MOX test step into the shared text blocks: the header in
 * blocks 1 to 3, then four settings lines in blocks 5 to 9, with TBL_INFO4 left untouched. Bold
 * marks whichever of frequency or saturation the test type targets.
 */
package br.ind.neos.sun.app.Ensaio;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.sop.SequenciaSOP;

public class InstrucaoDeEnsaioSOP extends InstrucaoDeEnsaio {

    public InstrucaoDeEnsaioSOP(DeviceBase pDevice, TextView pTblInfo1, TextView pTblInfo2, TextView pTblInfo3, TextView pTblInfo4, TextView pTblInfo5, TextView pTblInfo6, TextView pTblInfo7, TextView pTblInfo8, TextView pTblInfo9, TextView pTblInfo10, TextView pTblInfo11) {
        super(pDevice, pTblInfo1, pTblInfo2, pTblInfo3, pTblInfo4, pTblInfo5, pTblInfo6, pTblInfo7, pTblInfo8, pTblInfo9, pTblInfo10, pTblInfo11);
    }

    public void WriteSOPInstructions(SequenciaSOP seq, SequenciaSOP pSequenciaSOPUltima) {
        // A null seq writes nothing, and unlike the SMP writer, no hiding call follows here.
        if (seq != null) {
            // Runs before any field is read, so whatever descriptions it prepares are in place
            // when descTipoDeTeste is shown.
            seq.fillDescription();

            FillTextBlock(TBL_INFO1, "TESTE ATUAL:", 14, Color.GREEN, Typeface.BOLD);
            FillTextBlock(TBL_INFO2, "O tipo de teste selecionado foi:", 14, Color.BLACK, Typeface.BOLD);
            FillTextBlock(TBL_INFO3, seq.descTipoDeTeste, 14, Color.BLACK, Typeface.NORMAL);

            FillTextBlock(TBL_INFO5, "Configurações realizadas no SOP/MOX: ", 14, Color.BLACK, Typeface.BOLD);

            // The value under test is shown in bold
            if (seq.tipoDeTeste == 1) {
                FillTextBlock(TBL_INFO6, "Frequência: " + seq.spO2_Freq + " BPM", 12, Color.BLACK, Typeface.BOLD);
            } else {
                FillTextBlock(TBL_INFO6, "Frequência: " + seq.spO2_Freq + " BPM", 12, Color.BLACK, Typeface.NORMAL);
            }

            // tipoDeTeste 1 bolds the frequency and 0 bolds the saturation; any other type, such
            // as 2, leaves both lines normal.
            if (seq.tipoDeTeste == 0) {
                FillTextBlock(TBL_INFO7, "Saturação: " + seq.spO2_Saturacao + " %", 12, Color.BLACK, Typeface.BOLD);
            } else {
                FillTextBlock(TBL_INFO7, "Saturação: " + seq.spO2_Saturacao + " %", 12, Color.BLACK, Typeface.NORMAL);
            }

            // Amplitude and transmission are never bold, whatever the test type, and both come
            // from index-to-text mappings on the sequence.
            FillTextBlock(TBL_INFO8, "Amplitude: " + seq.SpO2_IndexToNivelDePerfusao() + " %", 12, Color.BLACK, Typeface.NORMAL);
            FillTextBlock(TBL_INFO9, "Transmissão: " + seq.SpO2_IndexToCorLarguraDedo(), 12, Color.BLACK, Typeface.NORMAL);


        }
    }

}

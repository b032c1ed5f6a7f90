/*
 * Fills the info text blocks of a test-instruction screen with the settings of one JAUMP sequence
 * step. WriteJAUMPInstructions writes a fixed three-block header with the test description, then
 * picks one private writer by tipoDeTeste. Each writer formats fields of the same SequenciaJAUMP
 * into label-plus-unit lines through the inherited FillTextBlock. Headings are passed size 14 and
 * detail lines size 12. In every writer the one setting the test exercises is passed
 * Typeface.BOLD, so it stands out from the settings that stay fixed.
 */
package br.ind.neos.sun.app.Ensaio;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.jaump.SequenciaJAUMP;

public class InstrucaoDeEnsaioJAUMP extends InstrucaoDeEnsaio {

    /**
     * Takes nothing for itself; the device and all eleven text views go unchanged to the base
     * constructor.
     */
    public InstrucaoDeEnsaioJAUMP(DeviceBase device, TextView tblInfo1, TextView tblInfo2, TextView tblInfo3, TextView tblInfo4,
                                  TextView tblInfo5, TextView tblInfo6, TextView tblInfo7, TextView tblInfo8, TextView tblInfo9, TextView tblInfo10, TextView tblInfo11) {
        super(device, tblInfo1, tblInfo2, tblInfo3, tblInfo4, tblInfo5, tblInfo6, tblInfo7, tblInfo8, tblInfo9, tblInfo10, tblInfo11);
    }

    public void WriteJAUMPInstructions(SequenciaJAUMP device) {
        // A null sequence leaves every block as it was, so nothing is written, not even the
        // header.
        if(device == null)
            return;

        FillTextBlock(TBL_INFO1, "TESTE ATUAL", 14, Color.GREEN, Typeface.BOLD);
        FillTextBlock(TBL_INFO2, "O tipo de teste selecionado foi:", 14, Color.BLACK, Typeface.BOLD);
        // The test description fills the whole block with no label. The sensitivity and refractory
        // writers later overwrite this same block with a heading.
        FillTextBlock(TBL_INFO3, device.descTipoDeTeste, 14, Color.BLACK, Typeface.NORMAL);

        // There is no default branch. A tipoDeTeste outside 0 to 4 leaves only the three header
        // blocks written, and blocks 4 and up keep whatever text they held before.
        switch (device.tipoDeTeste) {
            case 0:
                WriteJauMpFreqInstructions(device);
                break;
            case 1:
                WriteJauMpAmplInstructions(device);
                break;
            case 2:
                WriteJauMpLargInstructions(device);
                break;
            case 3:
                WriteJauMpSensibilityInstructions(device);
                break;
            case 4:
                WriteJauMpRefratInstructions(device);
                break;
        }
    }

    /**
     * Frequency variant. It puts the load in blocks 4 and 5 and the pacing settings in blocks 7 to
     * 10, leaving blocks 6 and 11 untouched. Only the frequency line is bold. For a frequenciaMP
     * of 70, block 8 reads "Frequência: 70 PPM".
     */
    private void WriteJauMpFreqInstructions(SequenciaJAUMP device) {
        FillTextBlock(TBL_INFO4, "Configurações do JAU:", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO5, "Carga: " + device.descCarga, 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "Configurações do marca-passo: ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO8, "Frequência: " + device.frequenciaMP + " PPM", 12, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO9, "Amplitude: " + device.amplitudeMP + " mA", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO10, "Largura: " + device.larguraMP + " ms", 12, Color.BLACK, Typeface.NORMAL);
    }

    /**
     * Uses the same blocks and labels as the frequency variant. Only the bold moves, to the
     * amplitude line in block 9.
     */
    private void WriteJauMpAmplInstructions(SequenciaJAUMP device) {
        FillTextBlock(TBL_INFO4, "Configurações do JAU:", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO5, "Carga: " + device.descCarga, 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "Configurações do marca-passo: ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO8, "Frequência: " + device.frequenciaMP + " PPM", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO9, "Amplitude: " + device.amplitudeMP + " mA", 12, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO10, "Largura: " + device.larguraMP + " ms", 12, Color.BLACK, Typeface.NORMAL);
    }

    /**
     * Uses the same layout again, with the bold on the width line in block 10.
     */
    private void WriteJauMpLargInstructions(SequenciaJAUMP device) {
        FillTextBlock(TBL_INFO4, "Configurações do JAU:", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO5, "Carga: " + device.descCarga, 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "Configurações do marca-passo: ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO8, "Frequência: " + device.frequenciaMP + " PPM", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO9, "Amplitude: " + device.amplitudeMP + " mA", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO10, "Largura: " + device.larguraMP + " ms", 12, Color.BLACK, Typeface.BOLD);
    }

    /**
     * Sensitivity variant. It drops the load section and starts the pacing settings at block 3, so
     * the test description written by the header is replaced by this heading. Blocks 7 to 10 hold
     * the test's own settings, with the sensitivity limit in bold. The label has no space before
     * the value, so 2.5 gives "Limite de sensibilidade:2.5 mV".
     */
    private void WriteJauMpSensibilityInstructions(SequenciaJAUMP device) {
        FillTextBlock(TBL_INFO3, "Configurações do marca-passo: ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO4, "Frequência: " + device.frequenciaMP + " PPM", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO5, "Amplitude: " + device.amplitudeMP + " mA", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO6, "Largura: " + device.larguraMP + " ms", 12, Color.BLACK, Typeface.NORMAL);

        FillTextBlock(TBL_INFO7, "Configurações do teste:", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO8, "Limite de sensibilidade:" + device.sensibilidade + " mV", 12, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO9, "Sinal: " + device.descFormaDeOnda, 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO10, "Largura: " + device.formaDeOndaLargura + " ms", 12, Color.BLACK, Typeface.NORMAL);
    }

    /**
     * Refractory variant, using the sensitivity layout. Block 8 joins two fields in one bold line:
     * a tempoPRPMaximo of 300 and a tempoSRPMaximo of 200 give "Tempo de PRP/SRP: 300 ms / 200
     * ms".
     */
    private void WriteJauMpRefratInstructions(SequenciaJAUMP device) {
        FillTextBlock(TBL_INFO3, "Configurações do marca-passo: ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO4, "Frequência: " + device.frequenciaMP + " PPM", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO5, "Amplitude: " + device.amplitudeMP + " mA", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO6, "Largura: " + device.larguraMP + " ms", 12, Color.BLACK, Typeface.NORMAL);

        FillTextBlock(TBL_INFO7, "Configurações do teste:", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO8, "Tempo de PRP/SRP: " + device.tempoPRPMaximo + " ms / " + device.tempoSRPMaximo + " ms", 12, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO9, "Sinal: " + device.descFormaDeOnda, 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO10, "Largura: " + device.formaDeOndaLargura + " ms", 12, Color.BLACK, Typeface.NORMAL);
    }

}

/*
 * Fills the info text blocks of a test-instruction screen with the settings of one SIM sequence
 * step, then lets the base class hide the blocks left empty. WriteSIMInstructions writes a
 * three-block header and picks one of five private writers by tipoDeTeste. The ECG writers turn
 * index fields into displayable values through SequenciaSIM's conversion methods, while the
 * respiration writers print the stored fields directly. Every writer starts at block 5 with the
 * section heading and bolds the line for the setting under test.
 */
package br.ind.neos.sun.app.Ensaio;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.sim.SequenciaSIM;

public class InstrucaoDeEnsaioSIM extends InstrucaoDeEnsaio {

    public InstrucaoDeEnsaioSIM(DeviceBase device, TextView tblInfo1, TextView tblInfo2, TextView tblInfo3, TextView tblInfo4,
                                TextView tblInfo5, TextView tblInfo6, TextView tblInfo7, TextView tblInfo8, TextView tblInfo9, TextView tblInfo10, TextView tblInfo11) {
        super(device, tblInfo1, tblInfo2, tblInfo3, tblInfo4, tblInfo5, tblInfo6, tblInfo7, tblInfo8, tblInfo9, tblInfo10, tblInfo11);
    }

    public void WriteSIMInstructions(SequenciaSIM device, SequenciaSIM fixedDevice) {
        // A null device skips all writing but still reaches the hide pass below.
        if(device != null) {
            FillTextBlock(TBL_INFO1, "TESTE ATUAL", 14, Color.GREEN, Typeface.BOLD);
            FillTextBlock(TBL_INFO2, "O tipo de teste selecionado foi:", 14, Color.BLACK, Typeface.BOLD);
            FillTextBlock(TBL_INFO3, device.descTipoDeTeste, 14, Color.BLACK, Typeface.NORMAL);

            // Types 0 and 2 share the ECG frequency writer. There is no default branch, so any
            // other value leaves only blocks 1 to 3 filled. Block 4 is never written in this file.
            switch (device.tipoDeTeste) {
                case 0:
                    // Frequência
                    WriteSimEcgFreqInstructions(device, fixedDevice);
                    break;
                case 1:
                    // Amplitude
                    WriteSimEcgAmplInstructions(device, fixedDevice);
                    break;
                case 2:
                    WriteSimEcgFreqInstructions(device, fixedDevice);
                    break;
                case 3:
                    WriteSimRespFreqInstructions(device, fixedDevice);
                    break;
                case 4:
                    WriteSimRespAmplInstructions(device, fixedDevice);
                    break;
                case 5:
                    WriteSimRespApneiaInstructions(device, fixedDevice);
                    break;
            }
        }
        // Esconde todos os componentes na tela que não foram preenchidos.
        super.esconderComponentesEmBranco();
    }

    /**
     * The tested signal is device.value, printed as stored, in bold and with no unit. The signal
     * type and amplitude come from the index-to-value conversions on the same device.
     */
    private void WriteSimEcgFreqInstructions(SequenciaSIM device, SequenciaSIM fixedDevice) {
        FillTextBlock(TBL_INFO5, "Configurações realizadas no SIM: ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO6, "Tipo de Sinal: " + device.ECG_IndexToTipoDeSinal(), 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "Sinal: " + device.value, 12, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO8, "Amplitude: " + device.ECG_AmplIndexToValue() + " mV", 12, Color.BLACK, Typeface.NORMAL);
    }

    /**
     * Amplitude variant. It prints a literal ECG signal type, converts the frequency index to a
     * BPM value, and moves the bold to the amplitude line.
     */
    private void WriteSimEcgAmplInstructions(SequenciaSIM device, SequenciaSIM fixedDevice) {
        FillTextBlock(TBL_INFO5, "Configurações realizadas no SIM: ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO6, "Tipo de Sinal: ECG", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "Sinal: " + device.ECG_FreqIndexToValue() + " BPM", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO8, "Amplitude: " + device.ECG_AmplIndexToValue() + " mV", 12, Color.BLACK, Typeface.BOLD);
    }

    /**
     * The respiratory frequency is device.value in bold with no unit. The ratio line prefixes
     * "1:", so a respiracao_Taxa of 2 reads "Taxa (insp.:expiração): 1:2". The amplitude is shown
     * in ohms.
     */
    private void WriteSimRespFreqInstructions(SequenciaSIM device, SequenciaSIM fixedDevice) {
        FillTextBlock(TBL_INFO5, "Configurações realizadas no SIM: ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO6, "Freq. respiratória: " + device.value, 12, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO7, "Taxa (insp.:expiração): 1:" + device.respiracao_Taxa, 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO8, "Amplitude: " + device.respiracao_Amplitude + " Ω", 12, Color.BLACK, Typeface.NORMAL);
    }

    /**
     * Here the frequency comes from respiracao_Frequencia with a BrPM unit instead of from value.
     * The bold moves to the amplitude line.
     */
    private void WriteSimRespAmplInstructions(SequenciaSIM device, SequenciaSIM fixedDevice) {
        FillTextBlock(TBL_INFO5, "Configurações realizadas no SIM: ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO6, "Freq. respiratória: " + device.respiracao_Frequencia + " BrPM", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "Taxa (insp.:expiração): 1:" + device.respiracao_Taxa, 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO8, "Amplitude: " + device.respiracao_Amplitude + " Ω", 12, Color.BLACK, Typeface.BOLD);
    }

    /**
     * Repeats the respiratory amplitude layout with no detail line bold. It adds block 9, the only
     * block past 8 written in this file, holding the apnea time from device.value in bold.
     */
    private void WriteSimRespApneiaInstructions(SequenciaSIM device, SequenciaSIM fixedDevice) {
        FillTextBlock(TBL_INFO5, "Configurações realizadas no SIM: ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO6, "Freq. respiratória: " + device.respiracao_Frequencia + " BrPM", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "Taxa (insp.:expiração): 1:" + device.respiracao_Taxa, 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO8, "Amplitude: " + device.respiracao_Amplitude + " Ω", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO9, "Tempo de apnéia: " + device.value, 12, Color.BLACK, Typeface.BOLD);
    }
}

/*
 * Fills a fixed set of inherited text blocks with Portuguese instructions that describe how the
 * JAU is configured for the selected test sequence. WriteJAUInstructions writes a three-line
 * header into blocks 1 to 3 and then dispatches on the sequence's tipoDeTeste to exactly one
 * private writer. Each writer fills blocks 5 onward with settings read from the same SequenciaJAU.
 * Within each writer, the line for the parameter being tested is drawn in bold and the others in
 * normal weight. The respiration writers run only when the current device's deviceID is 20;
 * otherwise the dispatcher returns false. Block 4 is never written here.
 */
package br.ind.neos.sun.app.Ensaio;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.jau.SequenciaJAU;

/**
 * Implementation of InstrucaoDeEnsaio for the JAU sequences. Class
 * that is responsible for showing texts that explain and instruct the
 * operator how to do the test, according to the selected test type.
 */
public class InstrucaoDeEnsaioJAU extends InstrucaoDeEnsaio {

    /**
     * When true, the energy, sync and capacitor writers call VisualizaGraficoJAU before they fill
     * their text blocks.
     */
    private boolean showInfoGraphics;

    /**
     * Passes the header panel and all ten info views unchanged to the superclass, so the TBL_INFO
     * slots used below refer to these views in the same order.
     */
    public InstrucaoDeEnsaioJAU(DeviceBase device, TextView InfoSTACKPANEL1, TextView InfoTBL1, TextView InfoTBL2,
                                TextView InfoTBL3, TextView InfoTBL4, TextView InfoTBL5, TextView InfoTBL6,
                                TextView InfoTBL7, TextView InfoTBL8, TextView InfoTBL9, TextView InfoTBL10) {
        super(device, InfoSTACKPANEL1, InfoTBL1, InfoTBL2, InfoTBL3, InfoTBL4, InfoTBL5, InfoTBL6, InfoTBL7, InfoTBL8,
                InfoTBL9, InfoTBL10);
    }

    /**
     * Returns false only when a respiration code (6, 7 or 8) is selected on a device whose
     * deviceID is not 20. A null sequencia writes nothing and returns true, and so does any code
     * outside 0 to 8 once the header is written. For example, code 7 on device 20 writes the
     * header, runs WriteJauRespAmplInstructions and returns true, while the same code on any other
     * device returns false.
     */
    public boolean WriteJAUInstructions(SequenciaJAU sequencia, SequenciaJAU outraSequencia) {
        if (sequencia != null) {
            // The header is written before the type check, so it is already on screen when the
            // method returns false for a respiration code.
            FillTextBlock(TBL_INFO1, "TESTE ATUAL", 14, Color.GREEN, Typeface.BOLD);
            FillTextBlock(TBL_INFO2, "O tipo de teste selecionado foi:", 14, Color.BLACK, Typeface.BOLD);
            FillTextBlock(TBL_INFO3, sequencia.descTipoDeTeste, 14, Color.BLACK, Typeface.NORMAL);

            switch (sequencia.tipoDeTeste) {
                case 0:
                    WriteJAUInstructionsEnergia(sequencia, outraSequencia);
                    break;
                case 1:
                    WriteJAUInstructionsSync(sequencia, outraSequencia);
                    break;
                case 2:
                    WriteJAUInstructionsCapacitor(sequencia, outraSequencia);
                    break;
                case 3:
                    WriteJAUInstructionsFreq(sequencia, outraSequencia);
                    break;
                case 4:
                    WriteJAUInstructionsAmpl(sequencia, outraSequencia);
                    break;
                case 5:
                    WriteJAUInstructionsSinais(sequencia, outraSequencia);
                    break;
                // Respiration tests are only available on device 20
                case 6:
                    if (gCurrentDevice.deviceID == 20) WriteJauRespFreqInstructions(sequencia, outraSequencia);
                    else return false;
                    break;
                case 7:
                    if (gCurrentDevice.deviceID == 20) WriteJauRespAmplInstructions(sequencia, outraSequencia);
                    else return false;
                    break;
                case 8:
                    if (gCurrentDevice.deviceID == 20) WriteJauRespApneiaInstructions(sequencia, outraSequencia);
                    else return false;
                    break;
            }
        }
        return true;
    }

    /**
     * Shows the energy setting in bold, followed by the lower and upper limits and the load. Both
     * limits are concatenated directly with descUnidadeLimites, so no space is inserted between
     * the number and its unit.
     */
    private void WriteJAUInstructionsEnergia(SequenciaJAU sequencia, SequenciaJAU outraSequencia) {
        if (showInfoGraphics) {
            VisualizaGraficoJAU();
        }
        FillTextBlock(TBL_INFO5, "Configurações realizadas no JAU: ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO6, "Energia: " + sequencia.energia + "J", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO7, "Lim. Inferior: " + sequencia.limiteInferior + sequencia.descUnidadeLimites, 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO8, "Lim. Superior: " + sequencia.limiteSuperior + sequencia.descUnidadeLimites, 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO9, "Carga:" + sequencia.descCarga + "Ω", 12, Color.BLACK, Typeface.NORMAL);
    }

    /**
     * Both ECG values come from the sequence's index-to-value conversions rather than from raw
     * fields. The heart-rate line is bold because it is the parameter under test.
     */
    private void WriteJAUInstructionsFreq(SequenciaJAU sequencia, SequenciaJAU outraSequencia) {
        FillTextBlock(TBL_INFO5, "Configurações realizadas no JAU:", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO6, "Tipo de Sinal: ECG", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "Sinal: " + sequencia.ECG_FreqIndexToValue() + " BPM", 12, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO8, "Amplitude: " + sequencia.ECG_AmplIndexToValue() + " mV", 12, Color.BLACK, Typeface.NORMAL);
    }

    /**
     * Identical to the frequency writer except for block 7, which shows the text from
     * getDescSinalECG instead of a BPM value.
     */
    private void WriteJAUInstructionsSinais(SequenciaJAU sequencia, SequenciaJAU outraSequencia) {
        FillTextBlock(TBL_INFO5, "Configurações realizadas no JAU:", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO6, "Tipo de Sinal: ECG", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "Sinal: " + sequencia.getDescSinalECG(), 12, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO8, "Amplitude: " + sequencia.ECG_AmplIndexToValue() + " mV", 12, Color.BLACK, Typeface.NORMAL);
    }

    /**
     * Writes the same four lines as the frequency writer, but the bold weight moves to the
     * amplitude line to mark it as the parameter under test.
     */
    private void WriteJAUInstructionsAmpl(SequenciaJAU sequencia, SequenciaJAU outraSequencia) {
        FillTextBlock(TBL_INFO5, "Configurações realizadas no JAU:", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO6, "Tipo de Sinal: ECG", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "Sinal: " + sequencia.ECG_FreqIndexToValue() + " BPM", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO8, "Amplitude: " + sequencia.ECG_AmplIndexToValue() + " mV", 12, Color.BLACK, Typeface.BOLD);
    }

    /**
     * The respiratory rate here is read from sequencia.value, the same field the apnea writer uses
     * for its apnea time, rather than from respiracao_Frequencia.
     */
    private void WriteJauRespFreqInstructions(SequenciaJAU sequencia, SequenciaJAU outraSequencia) {
        FillTextBlock(TBL_INFO5, "Configurações realizadas no JAU:", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO6, "Freq. respiratória: " + sequencia.value, 12, Color.BLACK, Typeface.BOLD);
        // The inspiration part of the ratio is always printed as 1, so a respiracao_Taxa of 2
        // reads "1:2".
        FillTextBlock(TBL_INFO7, "Taxa (insp.:expiração): 1:" + sequencia.respiracao_Taxa, 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO8, "Amplitude: " + sequencia.respiracao_Amplitude + " Ω", 12, Color.BLACK, Typeface.NORMAL);
    }

    /**
     * Writes the same fields as the apnea writer's first four lines, with the impedance amplitude
     * in bold as the parameter under test.
     */
    private void WriteJauRespAmplInstructions(SequenciaJAU sequencia, SequenciaJAU outraSequencia) {
        FillTextBlock(TBL_INFO5, "Configurações realizadas no JAU:", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO6, "Freq. respiratória: " + sequencia.respiracao_Frequencia + " BrPM", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "Taxa (insp.:expiração): 1:" + sequencia.respiracao_Taxa, 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO8, "Amplitude: " + sequencia.respiracao_Amplitude + " Ω", 12, Color.BLACK, Typeface.BOLD);
    }

    /**
     * Writes a fifth line into block 9 showing the apnea time from sequencia.value in bold; the
     * rate, ratio and amplitude lines stay in normal weight.
     */
    private void WriteJauRespApneiaInstructions(SequenciaJAU sequencia, SequenciaJAU outraSequencia) {
        FillTextBlock(TBL_INFO5, "Configurações realizadas no JAU:", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO6, "Freq. respiratória: " + sequencia.respiracao_Frequencia + " BrPM", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "Taxa (insp.:expiração): 1:" + sequencia.respiracao_Taxa, 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO8, "Amplitude: " + sequencia.respiracao_Amplitude + " Ω", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO9, "Tempo de apnéia: " + sequencia.value, 12, Color.BLACK, Typeface.BOLD);
    }

    /**
     * Only this writer fills block 10. The maximum delay is bold and uses descUnidadeLimites as
     * its unit, tipoDeSinalECG is printed as stored, and the heart rate is converted through
     * ECG_FreqIndexToValue.
     */
    private void WriteJAUInstructionsSync(SequenciaJAU sequencia, SequenciaJAU outraSequencia) {
        if (showInfoGraphics) {
            VisualizaGraficoJAU();
        }
        FillTextBlock(TBL_INFO5, "Configurações realizadas no JAU: ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO6, "Energia: " + sequencia.energia + "J", 14, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "Delay Máximo: " + sequencia.delayMaximo + sequencia.descUnidadeLimites, 12, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO8, "Carga: " + sequencia.descCarga + "Ω", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO9, "Tipo de Sinal: " + sequencia.tipoDeSinalECG, 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO10, "Sinal: " + sequencia.ECG_FreqIndexToValue() + " BPM", 12, Color.BLACK, Typeface.NORMAL);
    }

    /**
     * Shows the maximum capacitor charge time in bold, suffixed with descUnidadeLimites, between
     * the energy line and the load line.
     */
    private void WriteJAUInstructionsCapacitor(SequenciaJAU sequencia, SequenciaJAU outraSequencia) {
        if (showInfoGraphics) {
            VisualizaGraficoJAU();
        }
        FillTextBlock(TBL_INFO5, "Configurações realizadas no JAU: ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO6, "Energia: " + sequencia.energia + "J", 14, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "Tempo de Carga do Capacitor Máximo: " + sequencia.tempoCargaCapacitor + sequencia.descUnidadeLimites, 12, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO8, "Carga: " + sequencia.descCarga + "Ω", 12, Color.BLACK, Typeface.NORMAL);
    }

    private void VisualizaGraficoJAU() {
        //implementar ainda não se sabe como
    }
}

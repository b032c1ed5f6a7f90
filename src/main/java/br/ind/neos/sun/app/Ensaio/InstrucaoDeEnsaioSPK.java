/*
 * Fills a fixed set of text blocks with on-screen instructions for the current step of an SPK test
 * sequence. WriteSPKInstructions writes a three-line header and picks a writer by the step's
 * numeric test type. Each writer fills the settings rows from TBL_INFO5 onward and prints the
 * parameter under test in bold. SpO2 test types go to an SOP instruction writer built over the
 * same text views, so both writers share one display. After any branch, the base class runs its
 * pass over blank components.
 */
package br.ind.neos.sun.app.Ensaio;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.spk.SequenciaSPK;

public class InstrucaoDeEnsaioSPK extends InstrucaoDeEnsaio {

	/**
	 * Second writer built with the same device and text views as this one, so SOP instructions for
	 * SpO2 steps land in the same blocks that the SPK writers use.
	 */
	private InstrucaoDeEnsaioSOP instrucaoDeEnsaioSOP;
	
	public InstrucaoDeEnsaioSPK(DeviceBase gCurrentDevice, TextView TBL_INFO1, TextView TBL_INFO2, TextView TBL_INFO3, TextView TBL_INFO4, TextView TBL_INFO5, TextView TBL_INFO6, TextView TBL_INFO7, TextView TBL_INFO8, TextView TBL_INFO9, TextView TBL_INFO10, TextView TBL_INFO11) {
		super(gCurrentDevice, TBL_INFO1, TBL_INFO2, TBL_INFO3, TBL_INFO4, TBL_INFO5, TBL_INFO6, TBL_INFO7, TBL_INFO8, TBL_INFO9, TBL_INFO10, TBL_INFO11);
		
		instrucaoDeEnsaioSOP = new InstrucaoDeEnsaioSOP(gCurrentDevice, TBL_INFO1, TBL_INFO2, TBL_INFO3, TBL_INFO4, TBL_INFO5, TBL_INFO6, TBL_INFO7, TBL_INFO8, TBL_INFO9, TBL_INFO10, TBL_INFO11);
	}

	/**
	 * Entry point for one step. nextSPK is passed on to each writer, but the writers here read
	 * only spk. A null spk skips all filling and goes straight to the blank-component pass. A
	 * tipoDeTeste with no case, for example 8 or any value above 13, leaves only the three header
	 * rows filled.
	 */
	public void WriteSPKInstructions(SequenciaSPK spk, SequenciaSPK nextSPK) {

		if (spk != null) {
			FillTextBlock(TBL_INFO1, "TESTE ATUAL", 14, Color.GREEN, Typeface.BOLD); 
			FillTextBlock(TBL_INFO2, "O tipo de teste selecionado foi:", 14, Color.BLACK, Typeface.BOLD); 
			FillTextBlock(TBL_INFO3, spk.descTipoDeTeste, 14, Color.BLACK, Typeface.NORMAL); 

			// Codes 0 and 2 share the frequency writer, while 1 selects the ECG amplitude layout.
			switch (spk.tipoDeTeste) {
			case 1:
				WriteSpkEcgAmplInstructions(spk, nextSPK);
				break;

			case 0:
			case 2:
				WriteSpkEcgFreqInstructions(spk, nextSPK);
				break;

			case 3:
				WriteSpkRespFreqInstructions(spk, nextSPK);
				break;

			case 4:
				WriteSpkRespAmplInstructions(spk, nextSPK);
				break;

			case 5:
				WriteSpkRespApneiaInstructions(spk, nextSPK);
				break;

			case 6:
				WriteSpkTempInstructions(spk, nextSPK);
				break;

			case 7:
				WriteSpkPIInstructions(spk, nextSPK);
				break;

			case 9:
				WriteSpkVazamentoInstructions(spk, nextSPK);
				break;

			case 10:
				WriteSpkPEInstructions(spk, nextSPK);
				break;

			case 11:
				WriteSpkManometroInstructions(spk, nextSPK);
				break;

			// SpO2 tests are described by the SOP instructions
			case 12:
			case 13:
				// The SOP writer receives the step's spO2 member and no following step.
				instrucaoDeEnsaioSOP.WriteSOPInstructions(spk.spO2, null);
				break;
			}
		}
				
		// Runs last so it sees the blocks as the chosen writer left them. TBL_INFO4 is never
		// written in this class.
		super.esconderComponentesEmBranco();
	}

	/**
	 * Amplitude step: the amplitude row is bold, and the rate is shown beside it as context. Both
	 * values are converted from indices by SequenciaSPK.
	 */
	private void WriteSpkEcgAmplInstructions(SequenciaSPK spk, SequenciaSPK nextSPK) {
	
		FillTextBlock(TBL_INFO5, "Configurações realizadas no SPK: ", 14, Color.BLACK, Typeface.BOLD); 
		FillTextBlock(TBL_INFO6, "Tipo de Sinal: ECG", 12, Color.BLACK, Typeface.NORMAL); 
		FillTextBlock(TBL_INFO7, "Sinal: " + spk.ECG_FreqIndexToValue() + " BPM", 12, Color.BLACK, Typeface.NORMAL); 
		FillTextBlock(TBL_INFO8, "Amplitude: " + spk.ECG_AmplIndexToValue() + " mV", 12, Color.BLACK, Typeface.BOLD); 
	}

	/**
	 * Frequency step: the signal row uses the step's prepared valueDescription text, while signal
	 * type and amplitude are converted from indices.
	 */
	private void WriteSpkEcgFreqInstructions(SequenciaSPK spk, SequenciaSPK nextSPK) {

		FillTextBlock(TBL_INFO5, "Configurações realizadas no SPK: ", 14, Color.BLACK, Typeface.BOLD); 
		FillTextBlock(TBL_INFO6, "Tipo de Sinal: " + spk.ECG_IndexToTipoDeSinal(), 12, Color.BLACK, Typeface.NORMAL); 
		FillTextBlock(TBL_INFO7, "Sinal: " + spk.valueDescription, 12, Color.BLACK, Typeface.BOLD); 
		FillTextBlock(TBL_INFO8, "Amplitude: " + spk.ECG_AmplIndexToValue() + " mV", 12, Color.BLACK, Typeface.NORMAL); 
	}

	/**
	 * Breathing-rate step: the bold frequency row comes from valueDescription, and the ratio row
	 * prefixes the stored rate with "1:".
	 */
	private void WriteSpkRespFreqInstructions(SequenciaSPK spk, SequenciaSPK nextSPK) {

		FillTextBlock(TBL_INFO5, "Configurações realizadas no SPK: ", 14, Color.BLACK, Typeface.BOLD); 
		FillTextBlock(TBL_INFO6, "Freq. respiratória: " + spk.valueDescription, 12, Color.BLACK, Typeface.BOLD); 
		FillTextBlock(TBL_INFO7, "Taxa (insp.:expiração): 1:" + spk.respiracao_Taxa, 12, Color.BLACK, Typeface.NORMAL); 
		FillTextBlock(TBL_INFO8, "Amplitude: " + spk.respiracao_Amplitude + " Ω", 12, Color.BLACK, Typeface.NORMAL); 
	}

	/**
	 * Same three breathing rows as the frequency writer. Here the frequency comes from the numeric
	 * respiracao_Frequencia with a BrPM suffix, and the amplitude row is bold instead.
	 */
	private void WriteSpkRespAmplInstructions(SequenciaSPK spk, SequenciaSPK nextSPK) {

		FillTextBlock(TBL_INFO5, "Configurações realizadas no SPK: ", 14, Color.BLACK, Typeface.BOLD); 
		FillTextBlock(TBL_INFO6, "Freq. respiratória: " + spk.respiracao_Frequencia + " BrPM", 12, Color.BLACK, Typeface.NORMAL); 
		FillTextBlock(TBL_INFO7, "Taxa (insp.:expiração): 1:" + spk.respiracao_Taxa, 12, Color.BLACK, Typeface.NORMAL); 
		FillTextBlock(TBL_INFO8, "Amplitude: " + spk.respiracao_Amplitude + " Ω", 12, Color.BLACK, Typeface.BOLD); 
	}

	/**
	 * Apnea step adds a fourth settings row in TBL_INFO9 for the apnea time, which is the bold
	 * row.
	 */
	private void WriteSpkRespApneiaInstructions(SequenciaSPK spk, SequenciaSPK nextSPK) {

		FillTextBlock(TBL_INFO5, "Configurações realizadas no SPK: ", 14, Color.BLACK, Typeface.BOLD); 
		FillTextBlock(TBL_INFO6, "Freq. respiratória: " + spk.respiracao_Frequencia + " BrPM", 12, Color.BLACK, Typeface.NORMAL);
		FillTextBlock(TBL_INFO7, "Taxa (insp.:expiração): 1:" + spk.respiracao_Taxa, 12, Color.BLACK, Typeface.NORMAL); 
		FillTextBlock(TBL_INFO8, "Amplitude: " + spk.respiracao_Amplitude + " Ω", 12, Color.BLACK, Typeface.NORMAL); 
		FillTextBlock(TBL_INFO9, "Tempo de apnéia: " + spk.valueDescription, 12, Color.BLACK, Typeface.BOLD); 
	}

	/**
	 * Shows one 14-point row built from valueDescription, the same layout used by the PE and
	 * manometer writers.
	 */
	private void WriteSpkTempInstructions(SequenciaSPK spk, SequenciaSPK nextSPK) {

		FillTextBlock(TBL_INFO5, "Configurações realizadas no SPK: ", 14, Color.BLACK, Typeface.BOLD); 
		FillTextBlock(TBL_INFO6, "Temperatura: " + spk.valueDescription, 14, Color.BLACK, Typeface.NORMAL); 
	}


	/**
	 * The channel row depends on the device: id 208 gets fixed text, and every other device maps
	 * spk's channel index.
	 */
	private void WriteSpkPIInstructions(SequenciaSPK spk, SequenciaSPK nextSPK) {

		FillTextBlock(TBL_INFO5, "Configurações realizadas no SPK: ", 14, Color.BLACK, Typeface.BOLD); 
		FillTextBlock(TBL_INFO6, "Pressão: " + spk.valueDescription, 12, Color.BLACK, Typeface.BOLD); 
		FillTextBlock(TBL_INFO7, "Frequência cardíaca: " + spk.ECG_FreqIndexToValue() + " BPM", 12, Color.BLACK, Typeface.NORMAL); 
		FillTextBlock(TBL_INFO8, "Sensibilidade: " + spk.PI_IndexToSensibilidade(), 12, Color.BLACK, Typeface.NORMAL); 

		// device 208 always uses channel 1
		if (gCurrentDevice.deviceID == 208)
			FillTextBlock(TBL_INFO9, "Canal: 1", 12, Color.BLACK, Typeface.NORMAL); 
		else
			FillTextBlock(TBL_INFO9, "Canal: " + spk.PI_IndexToCanal(), 12, Color.BLACK, Typeface.NORMAL); 
	}

	/**
	 * Same pressure and heart-rate rows as the PI writer, followed by pulse volume and age range.
	 */
	private void WriteSpkPNIInstructions(SequenciaSPK spk, SequenciaSPK nextSPK) {

		FillTextBlock(TBL_INFO5, "Configurações realizadas no SPK: ", 14, Color.BLACK, Typeface.BOLD); 
		FillTextBlock(TBL_INFO6, "Pressão: " + spk.valueDescription, 12, Color.BLACK, Typeface.BOLD); 
		FillTextBlock(TBL_INFO7, "Frequência cardíaca: " + spk.ECG_FreqIndexToValue() + " BPM", 12, Color.BLACK, Typeface.NORMAL); 
		// volumePulsoPNI is divided by 100.0 and formatted with two decimals, so a stored 125
		// shows as 1.25 ml.
		FillTextBlock(TBL_INFO8, "Volume de pulso: " + Convert.toString(spk.volumePulsoPNI / 100.0, "0.00") + " ml", 12, Color.BLACK, Typeface.NORMAL); 
		FillTextBlock(TBL_INFO9, "Faixa etária: " + spk.PNI_IndexToFaixaEtaria(), 12, Color.BLACK, Typeface.NORMAL); 
	}

	/**
	 * Leak step shows three numeric fields with their units appended. The maximum leak in mmHg/min
	 * is the bold row.
	 */
	private void WriteSpkVazamentoInstructions(SequenciaSPK spk, SequenciaSPK nextSPK) {

		FillTextBlock(TBL_INFO5, "Configurações realizadas no SPK: ", 14, Color.BLACK, Typeface.BOLD); 
		FillTextBlock(TBL_INFO6, "Pressão inicial: " + spk.vazamento_PressaoInicial + " mmHg", 12, Color.BLACK, Typeface.NORMAL); 
		FillTextBlock(TBL_INFO7, "Duração do teste: " + spk.vazamento_Tempo + " s", 12, Color.BLACK, Typeface.NORMAL); 
		FillTextBlock(TBL_INFO8, "Vazamento máx.: " + spk.vazamento + " mmHg/min", 12, Color.BLACK, Typeface.BOLD); 
	}

	private void WriteSpkPEInstructions(SequenciaSPK spk, SequenciaSPK nextSPK) {

		FillTextBlock(TBL_INFO5, "Configurações realizadas no SPK: ", 14, Color.BLACK, Typeface.BOLD); 
		FillTextBlock(TBL_INFO6, "Pressão: " + spk.valueDescription, 14, Color.BLACK, Typeface.NORMAL); 
	}

	private void WriteSpkManometroInstructions(SequenciaSPK spk, SequenciaSPK nextSPK) {

		FillTextBlock(TBL_INFO5, "Configurações realizadas no SPK: ", 14, Color.BLACK, Typeface.BOLD); 
		FillTextBlock(TBL_INFO6, "Pressão: " + spk.valueDescription, 14, Color.BLACK, Typeface.NORMAL); 
	}

}

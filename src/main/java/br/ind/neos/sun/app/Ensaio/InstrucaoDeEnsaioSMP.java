/*
 * Fills a fixed set of text blocks with the instructions for the current SMP test step: a header
 * in blocks 1 to 3, then a settings block from TBL_INFO5 down, chosen by the step's test type.
 * WriteSMPInstructions is the only public entry point. It writes the header, then dispatches on
 * tipoDeTeste to one private writer per test family. For SpO2 types it hands the step's spO2
 * sequence to an embedded SOP writer built over the same device and text views. Within each
 * settings block the value being tested is drawn bold and the other settings stay normal.
 */
package br.ind.neos.sun.app.Ensaio;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.smp.SequenciaSMP;

public class InstrucaoDeEnsaioSMP extends InstrucaoDeEnsaio {
  /**
   * Built in the constructor from the same device and all eleven text views, so it writes into the
   * very blocks this writer fills; it is used only for test types 12 and 13.
   */
  private InstrucaoDeEnsaioSOP instrucaoDeEnsaioSOP;

  public InstrucaoDeEnsaioSMP(DeviceBase pDevice, TextView pTblInfo1, TextView pTblInfo2, TextView pTblInfo3,
      TextView pTblInfo4, TextView pTblInfo5, TextView pTblInfo6, TextView pTblInfo7, TextView pTblInfo8,
      TextView pTblInfo9, TextView pTblInfo10, TextView pTblInfo11) {
    super(pDevice, pTblInfo1, pTblInfo2, pTblInfo3, pTblInfo4, pTblInfo5, pTblInfo6, pTblInfo7, pTblInfo8, pTblInfo9,
        pTblInfo10, pTblInfo11);
    instrucaoDeEnsaioSOP = new InstrucaoDeEnsaioSOP(pDevice, pTblInfo1, pTblInfo2, pTblInfo3, pTblInfo4, pTblInfo5,
        pTblInfo6, pTblInfo7, pTblInfo8, pTblInfo9, pTblInfo10, pTblInfo11);
  }

  /**
   * A null seq skips all writing but still reaches the final esconderComponentesEmBranco call. A
   * tipoDeTeste with no matching case leaves only the header in blocks 1 to 3. TBL_INFO4 is never
   * written here, leaving a gap between the header and the settings.
   */
  public void WriteSMPInstructions(SequenciaSMP seq, SequenciaSMP pSequenciaSMPUltima) {
    if (seq != null) {
      FillTextBlock(TBL_INFO1, "TESTE ATUAL", 14, Color.GREEN, Typeface.BOLD);
      FillTextBlock(TBL_INFO2, "O tipo de teste selecionado foi:", 14, Color.BLACK,
          Typeface.BOLD);
      FillTextBlock(TBL_INFO3, seq.descTipoDeTeste, 14, Color.BLACK,
          Typeface.NORMAL);
      switch (seq.tipoDeTeste) {
      case 0:
      // Types 0 and 2 share one writer, whose signal type and value come from the sequence, so the
      // two types differ only in the text shown.
      case 2:
        WriteSmpEcgFreqInstructions(seq, pSequenciaSMPUltima);
        break;
      case 1:
        WriteSmpEcgAmplInstructions(seq, pSequenciaSMPUltima);
        break;
      case 3:
        WriteSmpRespFreqInstructions(seq, pSequenciaSMPUltima);
        break;
      case 4:
        WriteSmpRespAmplInstructions(seq, pSequenciaSMPUltima);
        break;
      case 5:
        WriteSmpRespApneiaInstructions(seq, pSequenciaSMPUltima);
        break;
      case 6:
        WriteSmpTempInstructions(seq, pSequenciaSMPUltima);
        break;
      case 7:
        WriteSmpPIInstructions(seq, pSequenciaSMPUltima);
        break;
      case 8:
        WriteSmpPNIInstructions(seq, pSequenciaSMPUltima);
        break;
      case 9:
        WriteSmpVazamentoInstructions(seq, pSequenciaSMPUltima);
        break;
      case 10:
        WriteSmpPEInstructions(seq, pSequenciaSMPUltima);
        break;
      case 11:
        WriteSmpManometroInstructions(seq, pSequenciaSMPUltima);
        break;
      case 12:
      case 13:
        // The SOP writer rewrites blocks 1 to 3 from seq.spO2's own description, replacing the
        // header just written. If spO2 is null it writes nothing and the SMP header remains. Null
        // is passed as the previous sequence.
        instrucaoDeEnsaioSOP.WriteSOPInstructions(seq.spO2, null);
        break;
      }
    }
    // Runs after every branch, including when seq is null, and is called on this instance rather
    // than on the embedded SOP writer.
    super.esconderComponentesEmBranco();
  }

  /**
   * Amplitude is the value under test, so it is bold while the heart rate stays normal;
   * WriteSmpEcgFreqInstructions swaps this emphasis.
   */
  private void WriteSmpEcgAmplInstructions(SequenciaSMP seq, SequenciaSMP pSequenciaSMPUltima) {
    FillTextBlock(TBL_INFO5, "Configurações realizadas no SMP: ", 14, Color.BLACK,
        Typeface.BOLD);
    FillTextBlock(TBL_INFO6, "Tipo de Sinal: ECG", 12, Color.BLACK, Typeface.NORMAL);
    FillTextBlock(TBL_INFO7, "Sinal: " + seq.ECG_FreqIndexToValue() + " BPM", 12, Color.BLACK,
        Typeface.NORMAL);
    FillTextBlock(TBL_INFO8, "Amplitude: " + seq.ECG_AmplIndexToValue() + " mV", 12, Color.BLACK,
        Typeface.BOLD);
  }

  private void WriteSmpEcgFreqInstructions(SequenciaSMP seq, SequenciaSMP pSequenciaSMPUltima) {
    FillTextBlock(TBL_INFO5, "Configurações realizadas no SMP: ", 14, Color.BLACK,
        Typeface.BOLD);
    FillTextBlock(TBL_INFO6, "Tipo de Sinal: " + seq.ECG_IndexToTipoDeSinal(), 12, Color.BLACK,
        Typeface.NORMAL);
    // valueDescription is shown as it is, with no unit appended, unlike the amplitude line below
    // it.
    FillTextBlock(TBL_INFO7, "Sinal: " + seq.valueDescription, 12, Color.BLACK,
        Typeface.BOLD);
    FillTextBlock(TBL_INFO8, "Amplitude: " + seq.ECG_AmplIndexToValue() + " mV", 12, Color.BLACK,
        Typeface.NORMAL);
  }

  /**
   * Writes the same three respiration lines as the amplitude and apnea writers. Here the frequency
   * comes from valueDescription and is bold, while the other two writers print
   * respiracao_Frequencia with a BrPM suffix.
   */
  private void WriteSmpRespFreqInstructions(SequenciaSMP seq, SequenciaSMP pSequenciaSMPUltima) {
    FillTextBlock(TBL_INFO5, "Configurações realizadas no SMP: ", 14, Color.BLACK,
        Typeface.BOLD);
    FillTextBlock(TBL_INFO6, "Freq. respiratória: " + seq.valueDescription, 12, Color.BLACK,
        Typeface.BOLD);
    // The rate is printed as the ratio 1:respiracao_Taxa, so a value of 2 shows 1:2.
    FillTextBlock(TBL_INFO7, "Taxa (insp.:expiração): 1:" + seq.respiracao_Taxa, 12, Color.BLACK,
        Typeface.NORMAL);
    FillTextBlock(TBL_INFO8, "Amplitude: " + seq.respiracao_Amplitude + " Ω", 12, Color.BLACK,
        Typeface.NORMAL);
  }

  private void WriteSmpRespAmplInstructions(SequenciaSMP seq, SequenciaSMP pSequenciaSMPUltima) {
    FillTextBlock(TBL_INFO5, "Configurações realizadas no SMP: ", 14, Color.BLACK,
        Typeface.BOLD);
    FillTextBlock(TBL_INFO6, "Freq. respiratória: " + seq.respiracao_Frequencia + " BrPM", 12, Color.BLACK,
        Typeface.NORMAL);
    FillTextBlock(TBL_INFO7, "Taxa (insp.:expiração): 1:" + seq.respiracao_Taxa, 12, Color.BLACK,
        Typeface.NORMAL);
    FillTextBlock(TBL_INFO8, "Amplitude: " + seq.respiracao_Amplitude + " Ω", 12, Color.BLACK,
        Typeface.BOLD);
  }

  private void WriteSmpRespApneiaInstructions(SequenciaSMP seq, SequenciaSMP pSequenciaSMPUltima) {
    FillTextBlock(TBL_INFO5, "Configurações realizadas no SMP: ", 14, Color.BLACK,
        Typeface.BOLD);
    FillTextBlock(TBL_INFO6, "Freq. respiratória: " + seq.respiracao_Frequencia + " BrPM", 12, Color.BLACK,
        Typeface.NORMAL);
    FillTextBlock(TBL_INFO7, "Taxa (insp.:expiração): 1:" + seq.respiracao_Taxa, 12, Color.BLACK,
        Typeface.NORMAL);
    FillTextBlock(TBL_INFO8, "Amplitude: " + seq.respiracao_Amplitude + " Ω", 12, Color.BLACK,
        Typeface.NORMAL);
    // Apnea adds a fourth line in TBL_INFO9, and the three respiration settings above it stay at
    // normal weight.
    FillTextBlock(TBL_INFO9, "Tempo de apnéia: " + seq.valueDescription, 12, Color.BLACK,
        Typeface.BOLD);
  }

  /**
   * The temperature, PE and manometer steps each write a single value line at size 14, leaving
   * blocks 7 to 9 unwritten.
   */
  private void WriteSmpTempInstructions(SequenciaSMP seq, SequenciaSMP pSequenciaSMPUltima) {
    FillTextBlock(TBL_INFO5, "Configurações realizadas no SMP: ", 14, Color.BLACK,
        Typeface.BOLD);
    FillTextBlock(TBL_INFO6, "Temperatura: " + seq.valueDescription, 14, Color.BLACK,
        Typeface.NORMAL);
  }

  private void WriteSmpPIInstructions(SequenciaSMP seq, SequenciaSMP pSequenciaSMPUltima) {
    FillTextBlock(TBL_INFO5, "Configurações realizadas no SMP: ", 14, Color.BLACK,
        Typeface.BOLD);
    FillTextBlock(TBL_INFO6, "Pressão: " + seq.valueDescription, 12, Color.BLACK,
        Typeface.BOLD);
    FillTextBlock(TBL_INFO7, "Frequência cardíaca: " + seq.ECG_FreqIndexToValue() + " BPM", 12, Color.BLACK,
        Typeface.NORMAL);
    FillTextBlock(TBL_INFO8, "Sensibilidade: " + seq.PI_IndexToSensibilidade(), 12, Color.BLACK,
        Typeface.NORMAL);
    // This device model has a single pressure channel
    if (gCurrentDevice.deviceID == 96) {
      FillTextBlock(TBL_INFO9, "Canal: 1", 12, Color.BLACK, Typeface.NORMAL);
    }
    else {
      // Any other device takes the channel from the sequence's index mapping.
      FillTextBlock(TBL_INFO9, "Canal: " + seq.PI_IndexToCanal(), 12, Color.BLACK,
          Typeface.NORMAL);

    }
  }

  private void WriteSmpPNIInstructions(SequenciaSMP seq, SequenciaSMP pSequenciaSMPUltima) {
    FillTextBlock(TBL_INFO5, "Configurações realizadas no SMP: ", 14, Color.BLACK,
        Typeface.BOLD);
    FillTextBlock(TBL_INFO6, "Pressão: " + seq.valueDescription, 12, Color.BLACK,
        Typeface.BOLD);
    FillTextBlock(TBL_INFO7, "Frequência cardíaca: " + seq.ECG_FreqIndexToValue() + " BPM", 12, Color.BLACK,
        Typeface.NORMAL);
    // volumePulsoPNI is divided by 100.0 and formatted with the pattern 0.00, so a stored 125
    // prints as 1.25 ml.
    FillTextBlock(TBL_INFO8, "Volume de pulso: " + Convert.toString(
        seq.volumePulsoPNI / 100.0, "0.00") + " ml", 12, Color.BLACK,
        Typeface.NORMAL);
    FillTextBlock(TBL_INFO9, "Faixa etária: " + seq.PNI_IndexToFaixaEtaria(), 12, Color.BLACK,
        Typeface.NORMAL);
  }

  private void WriteSmpVazamentoInstructions(SequenciaSMP seq, SequenciaSMP pSequenciaSMPUltima) {
    FillTextBlock(TBL_INFO5, "Configurações realizadas no SMP: ", 14, Color.BLACK,
        Typeface.BOLD);
    FillTextBlock(TBL_INFO6, "Pressão inicial: " + seq.vazamento_PressaoInicial + " mmHg", 12, Color.BLACK,
        Typeface.NORMAL);
    FillTextBlock(TBL_INFO7, "Duração do teste: " + seq.vazamento_Tempo + " s", 12, Color.BLACK,
        Typeface.NORMAL);
    // The maximum leak is the bold value here; the initial pressure and duration are the setup
    // around it.
    FillTextBlock(TBL_INFO8, "Vazamento máx.: " + seq.vazamento + " mmHg/min", 12, Color.BLACK,
        Typeface.BOLD);
  }

  private void WriteSmpPEInstructions(SequenciaSMP seq, SequenciaSMP pSequenciaSMPUltima) {
    FillTextBlock(TBL_INFO5, "Configurações realizadas no SMP: ", 14, Color.BLACK,
        Typeface.BOLD);
    FillTextBlock(TBL_INFO6, "Pressão: " + seq.valueDescription, 14, Color.BLACK,
        Typeface.NORMAL);
  }

  private void WriteSmpManometroInstructions(SequenciaSMP seq, SequenciaSMP pSequenciaSMPUltima) {
    FillTextBlock(TBL_INFO5, "Configurações realizadas no SMP: ", 14, Color.BLACK,
        Typeface.BOLD);
    FillTextBlock(TBL_INFO6, "Pressão: " + seq.valueDescription, 14, Color.BLACK,
        Typeface.NORMAL);
  }

}

/*
 * Fills the info text blocks of a test-instruction screen with the settings of one MDC sequence
 * step, then has the base class hide the blocks left empty. WriteMDCInstructions writes the green
 * header. It routes tipoDeTeste 0 to 3 to one private writer and 4 to 6 to another. Both writers
 * fill blocks 2 to 7 with the test description, the body and injectate temperatures, and the
 * thermistor description.
 */
package br.ind.neos.sun.app.Ensaio;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.mdc.SequenciaMDC;

public class InstrucaoDeEnsaioMDC extends InstrucaoDeEnsaio {

    public InstrucaoDeEnsaioMDC(DeviceBase device, TextView tblInfo1, TextView tblInfo2, TextView tblInfo3, TextView tblInfo4,
                                TextView tblInfo5, TextView tblInfo6, TextView tblInfo7, TextView tblInfo8, TextView tblInfo9, TextView tblInfo10, TextView tblInfo11) {
        super(device, tblInfo1, tblInfo2, tblInfo3, tblInfo4, tblInfo5, tblInfo6, tblInfo7, tblInfo8, tblInfo9, tblInfo10, tblInfo11);
    }

    public void WriteMDCInstructions(SequenciaMDC device, SequenciaMDC fixedDevice) {
        // The hide step below runs whether or not device is null. A null sequence therefore writes
        // nothing, and only the hide pass runs.
        if(device != null) {
            FillTextBlock(TBL_INFO1, "TESTE ATUAL", 14, Color.GREEN, Typeface.BOLD);

            // There is no default branch, so any other tipoDeTeste leaves only TBL_INFO1 written
            // before the hide pass.
            switch (device.tipoDeTeste) {
                case 0:
                    WriteMdcLMINInstructions(device);
                    break;
                case 1:
                    WriteMdcLMINInstructions(device);
                    break;
                case 2:
                    WriteMdcLMINInstructions(device);
                    break;
                case 3:
                    WriteMdcLMINInstructions(device);
                    break;
                case 4:
                    WriteMdcSinalInstructions(device);
                    break;
                case 5:
                    WriteMdcSinalInstructions(device);
                    break;
                case 6:
                    WriteMdcSinalInstructions(device);
                    break;
            }
        }
        // Esconde todos os componentes na tela que não foram preenchidos.
        super.esconderComponentesEmBranco();
    }

    /**
     * Writes blocks 2 to 7 and leaves 8 to 11 untouched, so those stay empty for the caller's hide
     * pass. The temperatures are joined with a degree sign, so a temperaturaCorporal of 37 shows
     * as "Temperatura corporal: 37°".
     */
    private void WriteMdcLMINInstructions(SequenciaMDC device) {
        FillTextBlock(TBL_INFO2, "O tipo de teste selecionado foi:", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO3, device.descTipoDeTeste, 14, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO4, "Configurações realizadas no MDC: ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO5, "Temperatura corporal: " + device.temperaturaCorporal + "°", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO6, "Temperatura do ingetável: " + device.temperaturaDoInjetavel + "°", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "Termistor: " + device.descTipoDeTermistor, 12, Color.BLACK, Typeface.NORMAL);
    }

    /**
     * Writes the same six blocks, labels, sizes and styles as WriteMdcLMINInstructions. Only the
     * headings are bold.
     */
    private void WriteMdcSinalInstructions(SequenciaMDC device) {
        FillTextBlock(TBL_INFO2, "O tipo de teste selecionado foi:", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO3, device.descTipoDeTeste, 14, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO4, "Configurações realizadas no MDC: ", 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO5, "Temperatura corporal: " + device.temperaturaCorporal + "°", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO6, "Temperatura do ingetável: " + device.temperaturaDoInjetavel + "°", 12, Color.BLACK, Typeface.NORMAL);
        FillTextBlock(TBL_INFO7, "Termistor: " + device.descTipoDeTermistor, 12, Color.BLACK, Typeface.NORMAL);
    }

}

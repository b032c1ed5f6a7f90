/*
 * Base for screens that write test instructions into eleven TextView rows. The constructor stores
 * the device and the rows and blanks every row. Subclasses then fill rows through FillTextBlock,
 * and esconderComponentesEmBranco can hide the rows that are still empty.
 */
package br.ind.neos.sun.app.Ensaio;

import android.view.View;
import android.widget.TextView;

import br.ind.neos.sun.devices.DeviceBase;

public class InstrucaoDeEnsaio {

    private void esconderSeVazio(TextView componente){
        // Null rows are skipped. Rows are only ever hidden here; nothing in this class makes a
        // hidden row visible again.
        if(componente != null) {
            if (componente.getText().toString().isEmpty()) {
                componente.setVisibility(View.GONE);
            }
        }
    }

    protected void esconderComponentesEmBranco(){
        esconderSeVazio(TBL_INFO0);
        esconderSeVazio(TBL_INFO1);
        esconderSeVazio(TBL_INFO2);
        esconderSeVazio(TBL_INFO3);
        esconderSeVazio(TBL_INFO4);
        esconderSeVazio(TBL_INFO5);
        esconderSeVazio(TBL_INFO6);
        esconderSeVazio(TBL_INFO7);
        esconderSeVazio(TBL_INFO8);
        esconderSeVazio(TBL_INFO9);
        esconderSeVazio(TBL_INFO10);
    }

    TextView TBL_INFO0;
    TextView TBL_INFO1;
    TextView TBL_INFO2;
    TextView TBL_INFO3;
    TextView TBL_INFO4;
    TextView TBL_INFO5;
    TextView TBL_INFO6;
    TextView TBL_INFO7;
    TextView TBL_INFO8;
    TextView TBL_INFO9;
    TextView TBL_INFO10;

    /**
     * Device given to the constructor; neither this class nor InstrucaoDeEnsaioABI reads it.
     */
    DeviceBase gCurrentDevice;

    public InstrucaoDeEnsaio(DeviceBase device,
                             TextView TBL_INFO0,
                             TextView TBL_INFO1,
                             TextView TBL_INFO2,
                             TextView TBL_INFO3,
                             TextView TBL_INFO4,
                             TextView TBL_INFO5,
                             TextView TBL_INFO6,
                             TextView TBL_INFO7,
                             TextView TBL_INFO8,
                             TextView TBL_INFO9,
                             TextView TBL_INFO10) {
        gCurrentDevice = device;
        this.TBL_INFO0 = TBL_INFO0;
        this.TBL_INFO1 = TBL_INFO1;
        this.TBL_INFO2 = TBL_INFO2;
        this.TBL_INFO3 = TBL_INFO3;
        this.TBL_INFO4 = TBL_INFO4;
        this.TBL_INFO5 = TBL_INFO5;
        this.TBL_INFO6 = TBL_INFO6;
        this.TBL_INFO7 = TBL_INFO7;
        this.TBL_INFO8 = TBL_INFO8;
        this.TBL_INFO9 = TBL_INFO9;
        this.TBL_INFO10 = TBL_INFO10;

        // Every row is cleared on construction, so rows a subclass does not fill stay empty. These
        // calls dereference the parameters, so no row may be null here even though esconderSeVazio
        // tolerates null.
        TBL_INFO0.setText("");
        TBL_INFO1.setText("");
        TBL_INFO2.setText("");
        TBL_INFO3.setText("");
        TBL_INFO4.setText("");
        TBL_INFO5.setText("");
        TBL_INFO6.setText("");
        TBL_INFO7.setText("");
        TBL_INFO8.setText("");
        TBL_INFO9.setText("");
        TBL_INFO10.setText("");
    }

    public void FillTextBlock(TextView Textbox, String text, int FontSize, int FontBrush, int FontWeight) {


        Textbox.setTextColor(FontBrush);
        // setTextSize takes the size in scaled pixels. FontWeight is a Typeface style such as
        // Typeface.BOLD, applied with a null typeface so the default family keeps that style.
        Textbox.setTextSize(FontSize);
        Textbox.setTypeface(null, FontWeight);
        Textbox.setText(text);
    }
}

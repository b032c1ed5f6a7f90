/*
 * Writes the next ABI test step as instruction text into the inherited rows. WriteABIInstructions
 * takes a SequenciaABI and fills rows 0 to 5 with an empty line, a green heading and the
 * sequence's descriptive fields and load. Row 6 onward depends on tipoDeTeste, and rows 9 and 10
 * are never written here.
 */
package br.ind.neos.sun.app.Ensaio;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.abi.SequenciaABI;

public class InstrucaoDeEnsaioABI extends InstrucaoDeEnsaio {

    public InstrucaoDeEnsaioABI(DeviceBase device,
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
        // Passes every argument unchanged to the base, which blanks all eleven rows.
        super(device,
                   TBL_INFO0,
                   TBL_INFO1,
                   TBL_INFO2,
                   TBL_INFO3,
                   TBL_INFO4,
                   TBL_INFO5,
                   TBL_INFO6,
                   TBL_INFO7,
                   TBL_INFO8,
                   TBL_INFO9,
                   TBL_INFO10);
    }

    public void WriteABIInstructions(SequenciaABI sequenciaAtual) {

        // Row 0 is written empty, so a later esconderComponentesEmBranco call would hide it.
        FillTextBlock(TBL_INFO0, "", 14, Color.WHITE, Typeface.BOLD);
        FillTextBlock(TBL_INFO1, "PRÓXIMO TESTE:", 14, Color.GREEN, Typeface.BOLD);
        FillTextBlock(TBL_INFO2, "Tipo de teste: " + sequenciaAtual.descTipoDeTeste, 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO3, "Modo Bisturi: " + sequenciaAtual.descModoBisturi, 14, Color.BLACK, Typeface.BOLD);
        FillTextBlock(TBL_INFO4, "Tipo de carga: " + sequenciaAtual.descTipoCarga, 14, Color.BLACK, Typeface.BOLD);
        // The load is shown in ohms at size 12 with normal weight, a smaller style than the bold
        // rows above it.
        FillTextBlock(TBL_INFO5, "Carga: " + sequenciaAtual.carga +
                    "Ω", 12, Color.BLACK, Typeface.NORMAL);

        // A tipoDeTeste of 0 shows power in watts plus the upper and lower limits in the
        // sequence's limit unit. Example: potencia 50, limiteSuperior 60 and unit W give
        // "Potência: 50W" and "Limite Superior: 60W".
        if (sequenciaAtual.tipoDeTeste ==
                 0) {
            FillTextBlock(TBL_INFO6, "Potência: " +
                            sequenciaAtual.potencia + "W", 14, Color.BLACK, Typeface.BOLD);
            FillTextBlock(TBL_INFO7, "Limite Superior: " +
                            sequenciaAtual.limiteSuperior + sequenciaAtual.descUnidadeLimites, 12, Color.BLACK, Typeface.NORMAL);
            FillTextBlock(TBL_INFO8, "Limite Inferior: " +
                            sequenciaAtual.limiteInferior + sequenciaAtual.descUnidadeLimites, 12, Color.BLACK, Typeface.NORMAL);
        } else {
            // Any other tipoDeTeste writes only row 6. If the same instance is reused, rows 7 and
            // 8 keep text from an earlier type-0 call, since only the constructor clears them.
            FillTextBlock(TBL_INFO6, "Limite Fuga: " +
                            sequenciaAtual.limiteFuga + "mA", 14, Color.BLACK, Typeface.BOLD);
        }
    }
}

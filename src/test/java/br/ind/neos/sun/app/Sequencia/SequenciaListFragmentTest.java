/*
 * Checks the sequences page of the main screen. Every analyzer whose equipment sequence type is 13
 * is first removed from the server store. The test then checks that the title strip names the
 * sequences page, and that each family's button has the expected visibility and starts that
 * family's List activity when clicked.
 */
package br.ind.neos.sun.app.Sequencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.viewpager.widget.PagerTitleStrip;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import br.ind.neos.sun.app.MainActivity;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.Telas;

public class SequenciaListFragmentTest extends TelasDeSequencia {

    @Test
    public void mostraUmBotaoPorFamiliaQueAEmpresaTemEAbreSuaLista() throws Exception {
        // Without SPK analyzers the company has no SPK sequences.
        servidor.getStore().colecao("analisador").values().removeIf(a -> a.path("tipoDeEquipamento").path("tipoDeSequencia").asInt() == 13);
        MainActivity main = abrirNeos();
        // The Neos page names its second page, the sequences, on a title strip.
        assertTrue(Telas.textos(Telas.achar(main.findViewById(R.id.fragment_neos_pager), PagerTitleStrip.class)).contains("Sequências"));
        for (String familia : FAMILIAS) {
            View botao = main.findViewById(botao(main, familia));
            // The family name is the failure message. Only spk is expected GONE. Its button is
            // still clicked below, and must still start the spk list.
            assertEquals(familia, familia.equals("spk") ? View.GONE : View.VISIBLE, botao.getVisibility());
            botao.performClick();
            // getNextStartedActivity takes the oldest start not yet read, so each click must start
            // exactly one activity for the later families to line up.
            assertEquals(tela(familia, "List").getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

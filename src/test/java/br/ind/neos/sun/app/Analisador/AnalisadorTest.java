/*
 * Drives the analyzer screens end to end through Robolectric, against the server that ComServidor
 * starts for each test. The first test logs in and moves the main screen's pager to page 2. It
 * waits for the list fragment to load 12 analyzers, filters them down to 2 and opens one in a form
 * that only displays it. The second test opens the list from the main screen's button and deletes
 * an analyzer after confirming. It then checks both the server's collection and the list.
 */
package br.ind.neos.sun.app.Analisador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import br.ind.neos.sun.app.ComServidor;
import br.ind.neos.sun.app.MainActivity;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.Telas;

/** Analyzers: NeosFragment's list (page 2 of the main screen), the main screen's AnalisadorListActivity, the read-only form. */
@Config(qualifiers = "h1000dp")
public class AnalisadorTest extends ComServidor {

    @Test
    public void listaPesquisaEExibeUmAnalisadorNaPaginaNeos() throws Exception {
        MainActivity main = Telas.entrar("tecnico", "tecnico123");
        ((ViewPager) main.findViewById(R.id.ActivityMain_pager)).setCurrentItem(2);
        // The fragment for page 2 is not there as soon as the pager moves, so wait until it exists
        // before looking it up.
        esperar(() -> Telas.fragmento(main, AnalisadorListFragment.class) != null);
        AnalisadorListFragment lista = Telas.fragmento(main, AnalisadorListFragment.class);
        // The list loads in the background, and 12 is the size of the server's analyzer collection
        // at the start; the delete test finds 11 after removing one.
        esperar(() -> lista.viewModel.items.size() == 12);
        View raiz = lista.getView();
        assertTrue(Telas.textos(raiz).contains("SIM300_SIM30000001"));

        Telas.digitar(raiz.findViewById(R.id.FragmentListaPadrao_edtFiltro), "jau");
        raiz.findViewById(R.id.FragmentListaPadrao_btnFiltrar).performClick();
        // The filter ignores case: "jau" keeps the two JAU analyzers and drops the others.
        esperar(() -> lista.viewModel.items.size() == 2);
        List<String> textos = Telas.textos(raiz);
        assertTrue(textos.containsAll(List.of("JAU130_JAU13000001", "JAU200_JAU20000001")));
        assertFalse(textos.contains("SIM300_SIM30000001"));

        Telas.expandir(raiz.findViewById(R.id.FragmentListaPadrao_lista), "JAU130_JAU13000001");
        // This page hides the delete button even with an item expanded, while edit still opens the
        // form.
        assertEquals(View.GONE, raiz.findViewById(R.id.FragmentListaPadrao_btnExcluir).getVisibility());
        raiz.findViewById(R.id.FragmentListaPadrao_btnEditar).performClick();
        AnalisadorFormActivity form = Telas.proxima(main, AnalisadorFormActivity.class);
        // The form's serial number is the part of the list label after the underscore.
        assertEquals("JAU13000001", ((TextView) form.findViewById(R.id.analisadorFormActivity_edtNumeroDeSerie)).getText().toString());
        assertEquals("Laboratorio Neos", ((TextView) form.findViewById(R.id.analisadorFormActivity_edtCalibradoPor)).getText().toString());
        // Without a save button the form only displays the analyzer.
        assertEquals(View.GONE, form.findViewById(R.id.analisadorFormActivity_btnSalvar).getVisibility());
    }

    @Test
    public void excluiUmAnalisadorPelaTelaPrincipal() throws Exception {
        MainActivity main = Telas.entrar("tecnico", "tecnico123");
        main.findViewById(R.id.ActivityMain_btnAnalisadores).performClick();
        AnalisadorListActivity lista = Telas.proxima(main, AnalisadorListActivity.class);
        esperar(() -> lista.viewModel.items.size() == 12);
        View raiz = lista.getWindow().getDecorView();
        // This list labels each item with the prefix "Nº de série: ", unlike the fragment's list.
        assertTrue(Telas.textos(raiz).contains("Nº de série: SOP100_SOP10000001"));
        Telas.expandir(lista.findViewById(R.id.ActivityListaPadrao_lista), "SOP100_SOP10000001");
        lista.findViewById(R.id.ActivityListaPadrao_btnExcluir).performClick();
        Telas.confirmar();

        // The analyzer labelled SOP100_SOP10000001 is stored under id 10; it must be gone and the
        // collection down from 12 to 11.
        assertNull(servidor.getStore().get("analisador", 10));
        assertEquals(11, servidor.getStore().colecao("analisador").size());
        assertFalse(Telas.textos(raiz).contains("Nº de série: SOP100_SOP10000001"));
    }
}

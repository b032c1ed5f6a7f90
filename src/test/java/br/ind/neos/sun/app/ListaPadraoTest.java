/*
 * Checks paging on both list kinds, the client list fragment on the main screen and the standalone
 * analyzer screen. Each test first seeds extra records into the store, then reads the view model,
 * the adapter's group count and the load-more button's visibility. The seeded counts leave the
 * second page short of 20, and that is what hides the button. A final filter then shows that a
 * search replaces the loaded rows instead of appending to them.
 */
package br.ind.neos.sun.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

import br.ind.neos.sun.app.Analisador.AnalisadorListActivity;
import br.ind.neos.sun.app.Cliente.ClienteListFragment;
import br.ind.neos.sun.stubs.Store;

/** Rules of the list framework: a page of 20, "load more" appends the next page, a new search replaces the list. */
@Config(qualifiers = "h1000dp")
public class ListaPadraoTest extends ComServidor {

    /**
     * Inserts records numbered from 1, each with only the one field set. Prefix "Cliente " with 22
     * gives Cliente 1 to Cliente 22.
     */
    private void inserir(String colecao, int quantidade, String campo, String prefixo) {
        for (int i = 1; i <= quantidade; i++) {
            ObjectNode n = Store.JSON.createObjectNode().put(campo, prefixo + i);
            servidor.getStore().inserir(colecao, n);
        }
    }

    @Test
    public void fragmentoPaginaECarregaMais() throws Exception {
        inserir("cliente", 22, "nomeCompletoOuRazaoSocial", "Cliente ");
        ClienteListFragment lista = Telas.fragmento(Telas.entrar("tecnico", "tecnico123"), ClienteListFragment.class);
        View raiz = lista.getView();
        View carregarMais = raiz.findViewById(R.id.FragmentListaPadrao_btnCarregarMais);
        ExpandableListView listView = raiz.findViewById(R.id.FragmentListaPadrao_lista);
        // The 22 seeded clients plus the 3 already stored make 25. The first page shows 20 of them
        // and leaves the button visible.
        esperar(() -> lista.viewModel.items.size() == 20);
        assertEquals(View.VISIBLE, carregarMais.getVisibility());
        assertEquals(20, listView.getExpandableListAdapter().getGroupCount());

        carregarMais.performClick();
        esperar(() -> lista.viewModel.items.size() == 25);
        assertEquals(View.GONE, carregarMais.getVisibility());
        assertEquals(25, listView.getExpandableListAdapter().getGroupCount());
        // Counting distinct ids shows that the appended page repeats no row of the first page.
        assertEquals(25, lista.viewModel.items.stream().map(c -> c.id).collect(Collectors.toSet()).size());

        Telas.digitar(raiz.findViewById(R.id.FragmentListaPadrao_edtFiltro), "cliente 2");
        raiz.findViewById(R.id.FragmentListaPadrao_btnFiltrar).performClick();
        // The filter text "cliente 2" matches Cliente 2, 20, 21 and 22, so it matches regardless
        // of case. Those four rows replace the 25 shown before.
        esperar(() -> lista.viewModel.items.size() == 4);
        assertTrue(Telas.textos(raiz).containsAll(List.of("Cliente 2", "Cliente 20", "Cliente 21", "Cliente 22")));
    }

    @Test
    public void telaPaginaECarregaMais() throws Exception {
        inserir("analisador", 15, "numeroDeSerie", "X");
        MainActivity main = Telas.entrar("tecnico", "tecnico123");
        main.findViewById(R.id.ActivityMain_btnAnalisadores).performClick();
        AnalisadorListActivity lista = Telas.proxima(main, AnalisadorListActivity.class);
        View carregarMais = lista.findViewById(R.id.ActivityListaPadrao_btnCarregarMais);
        // The 15 seeded analyzers plus the 12 already stored give 27: a page of 20, then 7 more
        // after load more.
        esperar(() -> lista.viewModel.items.size() == 20);
        assertEquals(View.VISIBLE, carregarMais.getVisibility());

        carregarMais.performClick();
        esperar(() -> lista.viewModel.items.size() == 27);
        assertEquals(View.GONE, carregarMais.getVisibility());
        assertEquals(27, lista.viewModel.items.stream().map(a -> a.id).collect(Collectors.toSet()).size());
        assertEquals(27, ((ExpandableListView) lista.findViewById(R.id.ActivityListaPadrao_lista)).getExpandableListAdapter().getGroupCount());

        Telas.digitar(lista.findViewById(R.id.ActivityListaPadrao_edtFiltro), "nada assim");
        lista.findViewById(R.id.ActivityListaPadrao_btnFiltrar).performClick();
        // A filter that matches nothing empties the list and puts the no-records notice on screen.
        esperar(() -> lista.viewModel.items.isEmpty());
        assertTrue(Telas.textos(lista.getWindow().getDecorView()).contains("Nenhum registro encontrado"));
    }
}

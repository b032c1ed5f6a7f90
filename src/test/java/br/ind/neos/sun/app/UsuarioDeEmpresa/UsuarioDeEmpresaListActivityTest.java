package br.ind.neos.sun.app.UsuarioDeEmpresa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import br.ind.neos.sun.app.ComServidor;
import br.ind.neos.sun.app.OrdemDeServico.OrdemDeServicoFormActivity;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.Telas;

/** The company-user lookups of a new service order: the responsible and the executing user. */
public class UsuarioDeEmpresaListActivityTest extends ComServidor {

    private OrdemDeServicoFormActivity form;

    /**
     * Opens the lookup behind botao and waits for its two users. It picks nome, checks that nome
     * lands in campo, and returns the names the lookup listed.
     */
    private List<String> escolher(int botao, String nome, int campo) throws Exception {
        form.findViewById(botao).performClick();
        UsuarioDeEmpresaListActivity busca = Telas.proxima(form, UsuarioDeEmpresaListActivity.class);
        esperar(() -> busca.viewModel.items.size() == 2);
        // The names are read before picking, because picking finishes the lookup.
        List<String> nomes = Telas.textos(busca.findViewById(R.id.ActivityListaPadrao_lista));
        Telas.expandir(busca.findViewById(R.id.ActivityListaPadrao_lista), nome);
        assertTrue(busca.isFinishing());
        Telas.devolver(form, busca);
        assertEquals(nome, ((TextView) form.findViewById(campo)).getText().toString());
        return nomes;
    }

    @Test
    public void buscaDevolveOResponsavelEOExecutanteEscolhidos() throws Exception {
        login("tecnico", "tecnico123");
        form = Robolectric.buildActivity(OrdemDeServicoFormActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrdemDeServicoFormActivity.class)).setup().get();

        List<String> responsaveis = escolher(R.id.ordemDeServicoFormActivity_btn_search_usuarioResponsavel, "Paulo Lima",
                R.id.ordemDeServicoFormActivity_edt_usuarioResponsavel);
        // The two lookups list different users. Joao Carlos da Silva appears in both, Paulo Lima
        // only among responsibles, Maria Souza only among executors.
        assertTrue(responsaveis.contains("Joao Carlos da Silva"));
        assertFalse(responsaveis.contains("Maria Souza"));

        List<String> executantes = escolher(R.id.ordemDeServicoFormActivity_btn_search_usuarioExecutor, "Maria Souza",
                R.id.ordemDeServicoFormActivity_edt_usuarioExecutor);
        assertTrue(executantes.contains("Joao Carlos da Silva"));
        assertFalse(executantes.contains("Paulo Lima"));
    }
}

package br.ind.neos.sun.app.TipoDeEquipamento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import br.ind.neos.sun.app.ComServidor;
import br.ind.neos.sun.app.OrdemDeServico.AdicionarSequenciaActivity;
import br.ind.neos.sun.app.R;
import br.ind.neos.sun.app.Telas;

/** The equipment-type lookup, as the service order's "add sequence" screen asks for it. */
public class TipoDeEquipamentoListActivityTest extends ComServidor {

    @Test
    public void buscaDevolveOTipoEscolhidoATelaQuePediu() throws Exception {
        login("tecnico", "tecnico123");
        AdicionarSequenciaActivity tela = Robolectric.buildActivity(AdicionarSequenciaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdicionarSequenciaActivity.class)).setup().get();
        tela.findViewById(R.id.AdicionarSequenciaActivity_btn_search_tipoDeAnalisador).performClick();

        TipoDeEquipamentoListActivity busca = Telas.proxima(tela, TipoDeEquipamentoListActivity.class);
        // Waits for the full, unfiltered list of 17 types to load before filtering, so the filter
        // result is not compared against a list still loading.
        esperar(() -> busca.viewModel.items.size() == 17);
        // Opened as a lookup from another screen, the list hides its "new" button.
        assertEquals(View.GONE, busca.findViewById(R.id.ActivityListaPadrao_btnNovo).getVisibility());
        Telas.digitar(busca.findViewById(R.id.ActivityListaPadrao_edtFiltro), "jau200");
        busca.findViewById(R.id.ActivityListaPadrao_btnFiltrar).performClick();
        // The filter ignores case: "jau200" leaves the one type shown as "JAU200".
        esperar(() -> busca.viewModel.items.size() == 1);
        Telas.expandir(busca.findViewById(R.id.ActivityListaPadrao_lista), "JAU200");
        // Choosing an item finishes the lookup by itself; the screen that asked gets the choice
        // only through the returned result.
        assertTrue(busca.isFinishing());

        Telas.devolver(tela, busca);
        assertEquals("Analisador de desfibrilador e marca-passo JAU200",
                ((TextView) tela.findViewById(R.id.AdicionarSequenciaActivity_edt_tipoDeAnalisador)).getText().toString());
        // The sequence field becomes visible only once an analyzer type is filled in.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.AdicionarSequenciaActivity_edt_sequencia).getVisibility());
    }
}

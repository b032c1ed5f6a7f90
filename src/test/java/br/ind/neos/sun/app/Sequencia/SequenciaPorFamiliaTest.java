/*
 * Runs each test once per name in FAMILIAS and drives that family's screens: the group list opened
 * from its button, the group form, the item list and the item form. Views are driven by id, and
 * each finished screen hands its result to its parent through devolver. The tests then check the
 * groups kept in the server store's "sequencia" collection for the family. Item-form ids are
 * looked up by name at run time, because each family's form uses its own prefix.
 */
package br.ind.neos.sun.app.Sequencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import br.ind.neos.sun.app.R;
import br.ind.neos.sun.stubs.Store;

/** The group screens of each family, from its button on the Neos page, against the stand-in. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SequenciaPorFamiliaTest extends TelasDeSequencia {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> familias() {
        List<Object[]> l = new ArrayList<>();
        // One single-element array per family, which the runner passes to the constructor, so
        // every test runs eleven times.
        for (String f : FAMILIAS) l.add(new Object[]{f});
        return l;
    }

    private final String familia;

    public SequenciaPorFamiliaTest(String familia) {
        this.familia = familia;
    }

    /** The code of each family's second test type, the one the item below is given; 1 where not named. */
    private static final Map<String, Integer> SEGUNDO_TIPO_DE_TESTE = Map.of("abi", 17, "ape", 2, "ase", 5);

    @Test
    public void criaOGrupoComTipoDeEnsaioEAoAlterarLheDaUmItem() throws Exception {
        // The list is only returned once it shows at least one row, so the family needs at least
        // one seeded group.
        Activity lista = abrirLista(familia);
        lista.findViewById(R.id.ActivityListaPadrao_btnNovo).performClick();
        Activity form = abrir(tela(familia, "Form"));
        ((EditText) form.findViewById(R.id.sequenciaFormActivity_edt_nome)).setText("Grupo novo");
        adicionarTipoDeEnsaio(form);
        // The second add of the same test type is refused with a dialog, which is answered so that
        // one entry remains.
        adicionarTipoDeEnsaio(form);
        assertEquals("Tipo de ensaio já cadastrado", responderDialogo());
        form.findViewById(R.id.sequenciaFormActivity_btnSalvar).performClick();
        devolver(form, lista);
        // The JSON text comparison also checks that the duplicate left no second entry and that no
        // other field was added.
        assertEquals("[{\"tipoDeEnsaio\":{\"id\":2,\"nome\":\"Seguranca eletrica\"}}]", grupo(familia, "Grupo novo").path("tiposDeEnsaio").toString());
        // The list reloads after the form returns, so its rows are awaited rather than read at
        // once.
        esperar(() -> linhasDaLista(lista).contains("Grupo novo"));

        expandir(lista, "Grupo novo");
        lista.findViewById(R.id.ActivityListaPadrao_btnEditar).performClick();
        Activity edicao = abrir(tela(familia, "Form"));
        ((EditText) edicao.findViewById(R.id.sequenciaFormActivity_edt_nome)).setText("Grupo alterado");
        edicao.findViewById(R.id.sequenciaFormActivity_btnTestes).performClick();
        Activity itens = abrir(tela(familia, "ItemList"));
        itens.findViewById(R.id.ActivityListaPadrao_btnNovo).performClick();
        Activity item = abrir(tela(familia, "ItemForm"));
        // Replaces the first letter of the class name with "s", e.g. SequenciaAbiItemFormActivity
        // gives "sequenciaAbiItemFormActivity_".
        String prefixo = "s" + item.getClass().getSimpleName().substring(1) + "_";
        EditText numero = item.findViewById(id(item, prefixo + "edt_numero"));
        numero.setText("7");
        // The field has been typed into and then emptied, so the save below must be refused with
        // the data dialog.
        numero.setText("");
        item.findViewById(id(item, prefixo + "btnSalvar")).performClick();
        assertEquals("Preencha corretamente os dados", responderDialogo());
        numero.setText("7");
        ((Spinner) item.findViewById(id(item, prefixo + "edt_tipoDeTeste"))).setSelection(2);
        // Runs the work posted to the main looper so the spinner's selection is handled before the
        // form is scanned for flagged fields.
        ocioso();
        // Fills whatever other fields this family's form flags as required, which differ between
        // families.
        preencherObrigatorios(item);
        item.findViewById(id(item, prefixo + "btnSalvar")).performClick();
        devolver(item, itens);
        esperar(() -> linhas(itens) == 1);
        lista(itens).expandGroup(0);
        itens.findViewById(R.id.ActivityListaPadrao_btnEditar).performClick();
        Activity alteracao = abrir(tela(familia, "ItemForm"));
        // The ids come from the first item form, which is the same class in the same package, so
        // they match. Position 2 shows that the saved type is loaded back.
        assertEquals(2, ((Spinner) alteracao.findViewById(id(item, prefixo + "edt_tipoDeTeste"))).getSelectedItemPosition());
        ((EditText) alteracao.findViewById(id(item, prefixo + "edt_numero"))).setText("8");
        alteracao.findViewById(id(item, prefixo + "btnSalvar")).performClick();
        devolver(alteracao, itens);
        esperar(() -> linhas(itens) == 1);
        itens.onBackPressed();
        // The group form must be saved after the item list closes for the item changes to reach
        // the store.
        devolver(itens, edicao);
        edicao.findViewById(R.id.sequenciaFormActivity_btnSalvar).performClick();
        devolver(edicao, lista);

        ObjectNode salvo = grupo(familia, "Grupo alterado");
        assertEquals("Seguranca eletrica", salvo.path("tiposDeEnsaio").path(0).path("tipoDeEnsaio").path("nome").asText());
        // findValuesAsText gathers every "numero" under the items, so exactly ["8"] means the edit
        // replaced the number and added no item.
        assertEquals(List.of("8"), salvo.path("itens").findValuesAsText("numero"));
        // asInt(-1) makes a missing tipoDeTeste fail as -1. The expected code is, for example, 17
        // for abi and 1 for avm.
        assertEquals((int) SEGUNDO_TIPO_DE_TESTE.getOrDefault(familia, 1), salvo.path("itens").path(0).path("tipoDeTeste").asInt(-1));
        esperar(() -> linhasDaLista(lista).contains("Grupo alterado"));
        assertTrue(linhasDaLista(lista).contains("Grupo alterado"));
    }

    @Test
    public void pesquisaEExcluiGruposMasNaoOsDaNeos() throws Exception {
        // Every seeded group becomes a Neos group. The two-row wait below counts these and the new
        // one.
        servidor.getStore().colecao("sequencia" + familia).values().forEach(g -> g.put("sequenciaNeos", true));
        servidor.getStore().inserir("sequencia" + familia, Store.JSON.createObjectNode().put("nome", "Grupo para excluir"));
        Activity lista = abrirLista(familia);
        esperar(() -> linhas(lista) == 2);
        ((EditText) lista.findViewById(R.id.ActivityListaPadrao_edtFiltro)).setText("excluir");
        lista.findViewById(R.id.ActivityListaPadrao_btnFiltrar).performClick();
        // Filtering on "excluir" leaves only the inserted group.
        esperar(() -> linhas(lista) == 1);
        assertEquals(List.of("Grupo para excluir"), linhasDaLista(lista));

        expandir(lista, "Grupo para excluir");
        lista.findViewById(R.id.ActivityListaPadrao_btnExcluir).performClick();
        responderDialogo();
        assertNull(grupo(familia, "Grupo para excluir"));
        // The deletion removes the group from both the store and the list on screen.
        assertEquals(0, linhas(lista));

        ((EditText) lista.findViewById(R.id.ActivityListaPadrao_edtFiltro)).setText("");
        lista.findViewById(R.id.ActivityListaPadrao_btnFiltrar).performClick();
        // An empty filter lists everything again, which is now only the Neos group.
        esperar(() -> linhas(lista) == 1);
        lista(lista).expandGroup(0);
        // A Neos group can be edited but offers no delete button.
        assertEquals(View.GONE, lista.findViewById(R.id.ActivityListaPadrao_btnExcluir).getVisibility());
        assertEquals(View.VISIBLE, lista.findViewById(R.id.ActivityListaPadrao_btnEditar).getVisibility());
    }

    @Test
    public void excluiUmItemPelaListaEOutroPeloSeuFormulario() throws Exception {
        ObjectNode seed = servidor.getStore().colecao("sequencia" + familia).values().iterator().next();
        ArrayNode itensDoSeed = (ArrayNode) seed.path("itens");
        // The test needs exactly two items: a single item is duplicated, and any other count fails
        // the two-row wait.
        if (itensDoSeed.size() == 1) itensDoSeed.add(itensDoSeed.get(0).deepCopy());
        String nome = seed.path("nome").asText();
        Activity lista = abrirLista(familia);
        expandir(lista, nome);
        lista.findViewById(R.id.ActivityListaPadrao_btnEditar).performClick();
        Activity edicao = abrir(tela(familia, "Form"));
        edicao.findViewById(R.id.sequenciaFormActivity_btnTestes).performClick();
        Activity itens = abrir(tela(familia, "ItemList"));
        esperar(() -> linhas(itens) == 2);
        lista(itens).expandGroup(0);
        itens.findViewById(R.id.ActivityListaPadrao_btnExcluir).performClick();
        responderDialogo();
        // After the first deletion, row 0 is the remaining item, so it is expanded again before
        // being edited.
        lista(itens).expandGroup(0);
        itens.findViewById(R.id.ActivityListaPadrao_btnEditar).performClick();
        Activity item = abrir(tela(familia, "ItemForm"));
        String prefixo = "s" + item.getClass().getSimpleName().substring(1) + "_";
        item.findViewById(id(item, prefixo + "btnExcluir")).performClick();
        responderDialogo();
        // After the deletion the item can no longer be saved over another one.
        View salvar = item.findViewById(id(item, prefixo + "btnSalvar"));
        // Any of the three outcomes passes: the form closing, the save button hidden, or the save
        // button disabled.
        assertTrue(item.isFinishing() || !salvar.isShown() || !salvar.isEnabled());
        item.findViewById(id(item, prefixo + "btnCancelar")).performClick();
        // Cancel asks for confirmation, and answering it lets the form finish so devolver can hand
        // its result back.
        responderDialogo();
        devolver(item, itens);
        itens.onBackPressed();
        devolver(itens, edicao);
        edicao.findViewById(R.id.sequenciaFormActivity_btnSalvar).performClick();
        devolver(edicao, lista);
        // Both deletions count only once the group is saved, leaving it with no items.
        assertEquals(0, grupo(familia, nome).path("itens").size());
    }

    /**
     * Opens the test-type screen from the form, picks spinner position 1, saves, and hands the
     * result back to the form.
     */
    private static void adicionarTipoDeEnsaio(Activity form) {
        form.findViewById(R.id.sequenciaFormActivity_btnAdicionarTipoDeTeste).performClick();
        AdicionarTipoDeEnsaioActivity tipo = abrir(AdicionarTipoDeEnsaioActivity.class);
        ((Spinner) tipo.findViewById(R.id.AdicionarTipoDeEnsaioActivity_cmb_tipoDeEnsaio)).setSelection(1);
        ocioso();
        tipo.findViewById(R.id.AdicionarTipoDeEnsaioActivity_btnSalvar).performClick();
        devolver(tipo, form);
    }

    private static int id(Activity a, String nome) {
        // getIdentifier returns 0 when no id of that name exists.
        return a.getResources().getIdentifier(nome, "id", a.getPackageName());
    }
}

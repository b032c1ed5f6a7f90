/*
 * Drives the AVM sequence screens from end to end. It takes the name of the first stored
 * sequenciaavm record, opens that sequence for editing and adds one test item through the item
 * form. It then saves outward through the item form, the item list and the sequence form, in that
 * order. Only after the outer save does it read the group back and check the new item's stored
 * codes.
 */
package br.ind.neos.sun.app.Sequencia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

import br.ind.neos.sun.app.R;

/** The AVM item form, whose details depend on the test type and parameter chosen. */
public class SequenciaAvmItemFormTest extends TelasDeSequencia {

    @Test
    public void guardaOParametroOsDesviosEAsUnidadesEscolhidos() throws Exception {
        String nome = servidor.getStore().colecao("sequenciaavm").values().iterator().next().path("nome").asText();
        Activity lista = abrirLista("avm");
        expandir(lista, nome);
        lista.findViewById(R.id.ActivityListaPadrao_btnEditar).performClick();
        Activity edicao = abrir(tela("avm", "Form"));
        edicao.findViewById(R.id.sequenciaFormActivity_btnTestes).performClick();
        Activity itens = abrir(tela("avm", "ItemList"));
        itens.findViewById(R.id.ActivityListaPadrao_btnNovo).performClick();
        Activity item = abrir(tela("avm", "ItemForm"));
        escolher(item, R.id.sequenciaAvmItemFormActivity_edt_tipoDeTeste, 1); // Manual - Ventilador
        // Typed before the parameter, whose unit lists then fill the form again.
        ((EditText) item.findViewById(R.id.sequenciaAvmItemFormActivity_edt_valorReferencia)).setText("12,5");
        escolher(item, R.id.sequenciaAvmItemFormActivity_edt_tipoDeParametro, 1); // Volume Insp. (Vi)
        ((EditText) item.findViewById(R.id.sequenciaAvmItemFormActivity_edt_desvioInferior)).setText("3");
        ((EditText) item.findViewById(R.id.sequenciaAvmItemFormActivity_edt_desvioSuperior)).setText("4");
        escolher(item, R.id.sequenciaAvmItemFormActivity_edt_unidadeLimites, 2); // ml
        escolher(item, R.id.sequenciaAvmItemFormActivity_edt_unidadeMedida, 2); // L
        item.findViewById(R.id.sequenciaAvmItemFormActivity_btnSalvar).performClick();
        devolver(item, itens);
        itens.onBackPressed();
        devolver(itens, edicao);
        edicao.findViewById(R.id.sequenciaFormActivity_btnSalvar).performClick();
        devolver(edicao, lista);

        JsonNode itensSalvos = grupo("avm", nome).path("itens");
        // The new item is taken to be the last entry of the saved items array.
        JsonNode salvo = itensSalvos.get(itensSalvos.size() - 1);
        // Each chosen value maps to a stored code. Type position 1 gives 0 and parameter position
        // 1 gives 5. The typed 12,5 with a comma is stored as 12.5. The deviations 3 and 4 land in
        // limiteInferior and limiteSuperior, and both unit positions 2 give 1.
        assertEquals("0 5 12.5 3 4 1 1", salvo.path("tipoDeTeste") + " " + salvo.path("tipoDeParametro") + " " + salvo.path("valorReferencia")
                + " " + salvo.path("limiteInferior") + " " + salvo.path("limiteSuperior") + " " + salvo.path("unidadeLimites") + " " + salvo.path("unidadeMedida"));
    }

    private static void escolher(Activity tela, int id, int posicao) {
        ((Spinner) tela.findViewById(id)).setSelection(posicao);
        // Lets pending work run after each selection, so anything the selection triggers acts
        // before the next field is set.
        ocioso();
    }
}

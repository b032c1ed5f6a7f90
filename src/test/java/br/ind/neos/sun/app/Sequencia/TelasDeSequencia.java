package br.ind.neos.sun.app.Sequencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import br.ind.neos.sun.app.ComServidor;
import br.ind.neos.sun.app.MainActivity;
import br.ind.neos.sun.app.R;

/** The sequence screens as the program joins them: main screen, Neos page, sequence families. */
public abstract class TelasDeSequencia extends ComServidor {

    /**
     * Lower-case family names. They name the subpackages and screen classes through tela and the
     * store collections "sequencia" + family, and, upper-cased, the button ids.
     */
    static final String[] FAMILIAS = {"abi", "ape", "ase", "avm", "jau", "jaump", "mdc", "sim", "smp", "sop", "spk"};

    /** The screen class of a family, e.g. tela("jaump", "ItemList") = jaump.SequenciaJaumpItemListActivity. */
    static Class<? extends Activity> tela(String familia, String nome) throws ClassNotFoundException {
        // Only the first letter is raised: "jaump" gives "Jaump".
        String sigla = Character.toUpperCase(familia.charAt(0)) + familia.substring(1);
        return Class.forName("br.ind.neos.sun.app.Sequencia." + familia + ".Sequencia" + sigla + nome + "Activity").asSubclass(Activity.class);
    }

    /** Logs in as tecnico and opens the main screen on its Neos page, whose second page lists the families. */
    MainActivity abrirNeos() throws Exception {
        // Fails at once on a login error instead of timing out on the pager below.
        assertFalse(login("tecnico", "tecnico123").isError());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        esperar(() -> main.findViewById(R.id.ActivityMain_pager) != null);
        ((ViewPager) main.findViewById(R.id.ActivityMain_pager)).setCurrentItem(2);
        esperar(() -> main.findViewById(R.id.ActivityListaSequencia_btnSequenciaASE) != null);
        return main;
    }

    int botao(MainActivity main, String familia) {
        // e.g. "jaump" gives ActivityListaSequencia_btnSequenciaJAUMP; 0 when the layout has no
        // such id.
        return main.getResources().getIdentifier("ActivityListaSequencia_btnSequencia" + familia.toUpperCase(), "id", main.getPackageName());
    }

    /** The family's group list, opened by its button on the Neos page, once loaded. */
    Activity abrirLista(String familia) throws Exception {
        MainActivity main = abrirNeos();
        main.findViewById(botao(main, familia)).performClick();
        Activity lista = abrir(tela(familia, "List"));
        // Waits for at least one row, so the family's collection must already hold a group.
        esperar(() -> linhas(lista) > 0);
        return lista;
    }

    /** The activity the last click started, built from the intent the program made. */
    static <T extends Activity> T abrir(Class<T> tela) {
        // Takes the intent off the application's queue, so each started activity is opened once,
        // in the order started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nenhuma tela aberta", intent);
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume with the program's own intent, so its extras reach
        // the screen.
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    /** Hands the result of a finished screen back to the one that started it. */
    static void devolver(Activity filha, Activity origem) {
        // A screen still open usually shows a dialog saying why; its message goes into the
        // failure.
        if (!filha.isFinishing()) {
            Dialog d = ShadowDialog.getLatestDialog();
            throw new AssertionError(filha.getClass().getSimpleName() + " não fechou"
                    + (d != null && d.isShowing() ? ": " + ((TextView) d.findViewById(android.R.id.message)).getText() : ""));
        }
        ShadowActivity s = shadowOf(filha);
        // The child's own intent lets the shadow match the request that started it; unlike
        // Telas.devolver, the looper is not idled here.
        shadowOf(origem).receiveResult(filha.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    /** Fills the required fields the form flags, as a user would: first option of a spinner, 1 in a box. */
    static void preencherObrigatorios(Activity tela) {
        // Ends only when no shown field has an error left, idling after each fill so the form can
        // check again.
        for (View v; (v = campoComErro(tela.getWindow().getDecorView())) != null; ocioso()) {
            if (v instanceof Spinner) ((Spinner) v).setSelection(1);
            else ((EditText) v).setText("1");
        }
    }

    private static View campoComErro(View v) {
        // Hidden subtrees are skipped, so only fields a user could see are filled.
        if (!v.isShown()) return null;
        // A spinner's error sits on the view of its selected row, not on the spinner.
        View marcado = v instanceof Spinner ? ((Spinner) v).getSelectedView() : v;
        if ((v instanceof Spinner || v instanceof EditText) && marcado instanceof TextView && ((TextView) marcado).getError() != null) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = campoComErro(((ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }

    static void ocioso() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ExpandableListView lista(Activity tela) {
        return tela.findViewById(R.id.ActivityListaPadrao_lista);
    }

    static int linhas(Activity tela) {
        // 0 before the list has an adapter, so waits on rows can start early.
        return lista(tela).getExpandableListAdapter() == null ? 0 : lista(tela).getExpandableListAdapter().getGroupCount();
    }

    /** The text of row i of the list, as its group view shows it. */
    static String linha(Activity tela, int i) {
        // Builds a fresh group view with the list as parent, so the text is read even for rows not
        // laid out.
        return textoDe(lista(tela).getExpandableListAdapter().getGroupView(i, false, null, lista(tela)));
    }

    static List<String> linhasDaLista(Activity tela) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < linhas(tela); i++) l.add(linha(tela, i));
        return l;
    }

    /** Expands the row that shows the text, as a tap on it does. */
    static void expandir(Activity tela, String texto) {
        // The row's whole text must equal texto, unlike Telas.expandir, which matches a part.
        int i = linhasDaLista(tela).indexOf(texto);
        assertTrue("linha não encontrada: " + texto, i >= 0);
        lista(tela).expandGroup(i);
    }

    static String textoDe(View v) {
        // Nested texts are joined with no separator: a row with "A" and "B" reads "AB".
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(textoDe(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The message of the dialog shown last, then closes it with its positive button. */
    static String responderDialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("nenhum diálogo", d);
        String mensagem = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ocioso();
        return mensagem;
    }

    /** The family's group of that name in the stand-in's store, or null. */
    ObjectNode grupo(String familia, String nome) {
        // The first group with exactly that name.
        for (ObjectNode g : servidor.getStore().colecao("sequencia" + familia).values())
            if (nome.equals(g.path("nome").asText())) return g;
        return null;
    }
}

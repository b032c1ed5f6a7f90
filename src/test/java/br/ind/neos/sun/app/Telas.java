package br.ind.neos.sun.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the register tests do on the screens: log in, find a page, type, click, read the texts shown. */
public final class Telas {

    private Telas() {
    }

    /** Logs in through MainActivity's form and waits for the main screen's pager. */
    public static MainActivity entrar(String usuario, String senha) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        digitar(activity.findViewById(R.id.ActivityLogin_edtUsuario), usuario);
        digitar(activity.findViewById(R.id.ActivityLogin_edtSenha), senha);
        activity.findViewById(R.id.ActivityLogin_btnEntrar).performClick();
        ComServidor.esperar(() -> activity.findViewById(R.id.ActivityMain_pager) != null);
        return activity;
    }

    /** The fragment of that class among the activity's fragments and their children. */
    public static <T extends Fragment> T fragmento(FragmentActivity activity, Class<T> classe) {
        return fragmento(activity.getSupportFragmentManager(), classe);
    }

    /**
     * Depth first: a fragment's children are searched before its next sibling; null when none
     * match.
     */
    private static <T extends Fragment> T fragmento(FragmentManager fm, Class<T> classe) {
        for (Fragment f : fm.getFragments()) {
            if (classe.isInstance(f)) return classe.cast(f);
            T filho = fragmento(f.getChildFragmentManager(), classe);
            if (filho != null) return filho;
        }
        return null;
    }

    public static void digitar(View campo, String texto) {
        ((EditText) campo).setText(texto);
    }

    /** The next activity the screen started, built from the intent it gave. */
    public static <T extends Activity> T proxima(Activity origem, Class<T> classe) {
        Intent intent = shadowOf(origem).getNextStartedActivity();
        // Reads the origin's own queue, unlike TelasDeSequencia.abrir, which reads the
        // application's; a wrong or missing screen fails naming the intent started.
        if (intent == null || !intent.getComponent().getClassName().equals(classe.getName()))
            throw new AssertionError("Esperada " + classe.getSimpleName() + ", iniciada: " + intent);
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it (onActivityResult). */
    public static void devolver(Activity origem, Activity aberta) {
        // Origin comes first, the reverse of TelasDeSequencia.devolver. Whether the screen
        // finished is not checked, and the looper is idled so work posted by onActivityResult
        // runs.
        shadowOf(origem).receiveResult(aberta.getIntent(), shadowOf(aberta).getResultCode(), shadowOf(aberta).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of that class under the given one. */
    public static <T extends View> T achar(View raiz, Class<T> classe) {
        // Depth first, the root itself included; null when none match.
        if (classe.isInstance(raiz)) return classe.cast(raiz);
        if (raiz instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
                T v = achar(((ViewGroup) raiz).getChildAt(i), classe);
                if (v != null) return v;
            }
        return null;
    }

    /** Lays the views out again, so the lists build the rows of the data they got. */
    public static void atualizar(View raiz) {
        // Lays out from the root, so views sized by their parents are built too.
        raiz.getRootView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts under the view, one per TextView. */
    public static List<String> textos(View raiz) {
        atualizar(raiz);
        List<String> textos = new ArrayList<>();
        juntar(raiz, textos);
        return textos;
    }

    private static void juntar(View v, List<String> textos) {
        // A view that is not VISIBLE hides its whole subtree; empty texts are left out.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) textos.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) juntar(((ViewGroup) v).getChildAt(i), textos);
    }

    /** Expands the row of the list whose text holds the given text; the row must be shown. */
    public static void expandir(ExpandableListView lista, String texto) {
        atualizar(lista);
        for (int g = 0; g < lista.getExpandableListAdapter().getGroupCount(); g++) {
            List<String> t = new ArrayList<>();
            juntar(lista.getExpandableListAdapter().getGroupView(g, false, null, lista), t);
            // The row's texts are joined with spaces, so a match may span views: "A" and "B" match
            // "A B". The first matching row wins.
            if (String.join(" ", t).contains(texto)) {
                lista.expandGroup(g);
                atualizar(lista);
                return;
            }
        }
        throw new AssertionError("Linha não encontrada: " + texto);
    }

    /** Clicks "Sim" (the positive button) of the dialog shown last. */
    public static void confirmar() {
        // No dialog fails with a NullPointerException, and a dialog that is not an androidx
        // AlertDialog fails with a ClassCastException.
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown last, or null. */
    public static String mensagemDoDialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog already dismissed counts as none.
        if (d == null || !d.isShowing()) return null;
        TextView msg = d.findViewById(android.R.id.message);
        return msg == null ? null : msg.getText().toString();
    }
}

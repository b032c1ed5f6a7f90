package br.ind.neos.sun.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import br.ind.neos.sun.app.MainActivity;
import br.ind.neos.sun.app.R;

/**
 * Stand-in for the Android device: the start command of the README. Starts the REST stand-in on
 * 127.0.0.1, opens the launcher activity in Robolectric (this app's host here), logs in through the
 * login form when -Dusuario= and -Dsenha= (and -Didentificacao=) are given, accepts the terms when
 * they are shown, then saves a PNG of the screen to target/screen.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("porta", 0));
        System.setProperty("ApiUrl", server.getUrl());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            String usuario = System.getProperty("usuario");
            if (usuario != null) {
                View login = activity.findViewById(R.id.ActivityLogin_btnEntrar);
                ((EditText) activity.findViewById(R.id.ActivityLogin_edtIdentificacaoComplementar)).setText(System.getProperty("identificacao", ""));
                ((EditText) activity.findViewById(R.id.ActivityLogin_edtUsuario)).setText(usuario);
                ((EditText) activity.findViewById(R.id.ActivityLogin_edtSenha)).setText(System.getProperty("senha", ""));
                login.performClick();
                esperar(() -> activity.findViewById(R.id.ActivityLogin_btnEntrar) != login
                        || !((TextView) activity.findViewById(R.id.ActivityLogin_txtErro)).getText().toString().isEmpty());
                View aceitar = activity.findViewById(R.id.ActivityTermoDeUso_btnAceitar);
                if (aceitar != null) {
                    imprimir(activity.getWindow().getDecorView(), "termos de uso");
                    aceitar.performClick();
                    esperar(() -> activity.findViewById(R.id.ActivityMain_pager) != null);
                }
            }
            esperar(() -> false, 2000);
            mostrar(activity.getWindow().getDecorView(), "target/screen.png");
        } finally {
            server.stop();
        }
    }

    /** Saves a PNG of the screen to the file and prints the texts on it. */
    static void mostrar(View root, String arquivo) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        imprimir(root, "tela (" + arquivo + ")");
    }

    /** Runs the main looper until the condition holds, the background work included; 20 s at most. */
    public static void esperar(BooleanSupplier condicao) throws InterruptedException {
        esperar(condicao, 20000);
    }

    public static void esperar(BooleanSupplier condicao, long milissegundos) throws InterruptedException {
        long fim = System.currentTimeMillis() + milissegundos;
        while (!condicao.getAsBoolean() && System.currentTimeMillis() < fim) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void imprimir(View root, String titulo) {
        System.out.println("== " + titulo);
        imprimirTextos(root);
    }

    private static void imprimirTextos(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String texto = textView.getText().length() > 0 ? textView.getText().toString() : textView.getHint() != null ? "[" + textView.getHint() + "]" : "";
            if (!texto.isEmpty())
                System.out.println(texto);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                imprimirTextos(((ViewGroup) view).getChildAt(i));
    }
}

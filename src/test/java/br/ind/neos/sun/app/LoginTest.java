/*
 * Checks the login flow against the test server. The token must be kept and used by later calls,
 * and a call made before any login must fail. A refused password must show the server's message on
 * the login form. The terms screen must come up only on a user's first login. The controller tests
 * call the login helper directly, while the UI tests type into the login form of a freshly built
 * MainActivity.
 */
package br.ind.neos.sun.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.StrictMode;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import br.ind.neos.sun.app.controller.LoginController;
import br.ind.neos.sun.domain.model.Login;
import br.ind.neos.sun.framework.Result;

public class LoginTest extends ComServidor {

    @Test
    public void loginGuardaOTokenQueAsChamadasSeguintesEnviam() {
        Result<Login> result = login("tecnico", "tecnico123");
        assertFalse(result.isError());
        // After the in-memory login is cleared, getLogin still yields the user and a token, so the
        // login step kept them somewhere getLogin can read back.
        appContext.setLogin(null);
        Login guardado = (Login) appContext.getLogin();
        assertEquals("tecnico", guardado.nomeDeUsuario);
        assertNotNull(guardado.token);
        // A call that needs an authenticated user succeeds using the login recovered above.
        Result<String> url = new LoginController(appContext).getUrlPublica();
        assertFalse(url.isError());
    }

    @Test
    public void chamadaSemLoginERecusada() {
        // No login precedes this call, so the terms request comes back as an error.
        assertTrue(new LoginController(appContext).getTermoDeUso().isError());
    }

    @Test
    public void senhaErradaMostraARecusaDoServidorNoFormulario() throws Exception {
        // A device refuses network use on the main thread until the start permits it.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Building the activity must leave the thread policy LAX in place of the strict one set
        // above. The two policies are compared through their toString values.
        assertEquals(StrictMode.ThreadPolicy.LAX.toString(), StrictMode.getThreadPolicy().toString());
        entrar(activity, "tecnico", "errada");
        TextView erro = activity.findViewById(R.id.ActivityLogin_txtErro);
        // The error text appears only after the server answers, so the test waits for it to become
        // non-empty.
        esperar(() -> erro.getText().length() > 0);
        assertEquals("Usuário ou senha inválidos.", erro.getText().toString());
        // A refused login leaves no login stored.
        assertNull(appContext.getLogin());
    }

    @Test
    public void primeiroLoginMostraOsTermosUmaVezEDepoisATelaPrincipal() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        entrar(activity, "novato", "novato123");
        // novato has not accepted the terms yet, so the terms screen comes up before the main
        // pager.
        esperar(() -> activity.findViewById(R.id.ActivityTermoDeUso_btnAceitar) != null);
        activity.findViewById(R.id.ActivityTermoDeUso_btnAceitar).performClick();
        esperar(() -> activity.findViewById(R.id.ActivityMain_pager) != null);
        assertNotNull(activity.findViewById(R.id.ActivityMain_pager));

        // A second, fresh activity goes straight to the pager. This shows the acceptance was kept
        // and the terms appear once per user.
        MainActivity outra = Robolectric.buildActivity(MainActivity.class).setup().get();
        esperar(() -> outra.findViewById(R.id.ActivityMain_pager) != null);
        assertNotNull(outra.findViewById(R.id.ActivityMain_pager));
    }

    /**
     * Types the credentials into the login form and presses the enter button. Callers see the
     * outcome only by waiting on views.
     */
    private static void entrar(MainActivity activity, String usuario, String senha) {
        ((EditText) activity.findViewById(R.id.ActivityLogin_edtUsuario)).setText(usuario);
        ((EditText) activity.findViewById(R.id.ActivityLogin_edtSenha)).setText(senha);
        activity.findViewById(R.id.ActivityLogin_btnEntrar).performClick();
    }
}

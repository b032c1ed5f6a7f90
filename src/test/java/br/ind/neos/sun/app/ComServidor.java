package br.ind.neos.sun.app;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import br.ind.neos.sun.app.controller.LoginController;
import br.ind.neos.sun.app.config.AndroidResourceConfiguration;
import br.ind.neos.sun.domain.model.Login;
import br.ind.neos.sun.framework.Result;
import br.ind.neos.sun.stubs.StartApp;
import br.ind.neos.sun.stubs.StubServer;

/** Base of the tests that run the app against the REST stand-in, started afresh for each test on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class ComServidor {

    protected StubServer servidor;
    protected AppContext appContext;

    @Before
    public void iniciarServidor() throws Exception {
        // Port 0 lets the system choose a free port, so parallel or repeated runs never clash on a
        // fixed port.
        servidor = StubServer.start(0);
        // Set before the configuration and AppContext are built, so they see this test's server
        // address.
        System.setProperty("ApiUrl", servidor.getUrl());
        AndroidResourceConfiguration.build(RuntimeEnvironment.getApplication());
        appContext = AppContext.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void pararServidor() {
        servidor.stop();
        // Cleared so that no later test reaches a server that has stopped.
        System.clearProperty("ApiUrl");
    }

    protected Result<Login> login(String usuario, String senha) {
        return new LoginController(appContext).login("", usuario, senha);
    }

    /** Runs the main looper, and waits for the app's background work, until the condition holds. */
    protected static void esperar(BooleanSupplier condicao) throws InterruptedException {
        StartApp.esperar(condicao);
    }

    /**
     * Same as esperar(condicao), with a time limit in milliseconds.
     */
    protected static void esperar(BooleanSupplier condicao, long milissegundos) throws InterruptedException {
        StartApp.esperar(condicao, milissegundos);
    }
}

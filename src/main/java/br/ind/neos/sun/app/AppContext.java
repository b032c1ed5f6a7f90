package br.ind.neos.sun.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import br.ind.neos.sun.app.data.Repository;
import br.ind.neos.sun.domain.model.Login;
import br.ind.neos.sun.framework.ApiErrorMessage;
import br.ind.neos.sun.framework.Configuration;
import br.ind.neos.sun.framework.IApi;
import br.ind.neos.sun.framework.IAppContext;
import br.ind.neos.sun.framework.ILogin;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

/**
 * The app's single context: API client with the login's headers, the stored login, connectivity
 * and the theme colours. It keeps the application context, so any Context (or null, once created)
 * may be passed in.
 */
public class AppContext implements IAppContext {

    private static AppContext instance;

    private Context context;
    private ILogin login;

    private AppContext(Context context) {
        this.context = context;
    }

    /**
     * A different application (a new process) replaces the context and drops the login held in
     * memory, so it is read again from that application's database.
     */
    public static synchronized AppContext getInstance(Context context) {
        // The application context outlives any Activity passed in. A null context, or one with no
        // application context, is kept as given.
        Context application = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null) {
            instance = new AppContext(application);
        } else if (application != null && application != instance.context) {
            // The check is by identity, so only a different application object replaces the
            // context. The cached login is cleared so getLogin reads it again from that database.
            instance.context = application;
            instance.login = null;
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * A new client of the class named by the IApiClass setting on each call, so it sees the
     * current ApiUrl and login: Authorization carries the token and UserId the user's id.
     */
    @Override
    public IApi getApi() {
        String apiClass = Configuration.read("IApiClass");
        IApi api;
        try {
            // The class needs a constructor taking one Object, which receives the type used to
            // read API error bodies. A missing class or constructor becomes IllegalStateException
            // with the setting's value.
            api = (IApi) Class.forName(apiClass).getDeclaredConstructor(Object.class)
                    .newInstance(new TypeReference<ApiErrorMessage>() {});
        } catch (ReflectiveOperationException | RuntimeException ex) {
            throw new IllegalStateException("IApiClass inválida: " + apiClass, ex);
        }

        ILogin login = getLogin();
        if (login != null) {
            api.setHeader("Authorization", login.getToken());
            // UserId is set to null when the login has no user id.
            api.setHeader("UserId", login.getIdDoUsuario() != null ? login.getIdDoUsuario().toString() : null);
        }
        return api;
    }

    /**
     * The login set by LoginController, or else the one it stored in the database; null when
     * nobody has logged in.
     */
    @Override
    public ILogin getLogin() {
        if (login == null && context != null) {
            // Only the first stored login is used. An empty table leaves login null, so the
            // database is read again on every call until someone logs in.
            List<Login> salvos = new Repository<Login>(this, Login.class).getAll();
            if (!salvos.isEmpty()) login = salvos.get(0);
        }
        return login;
    }

    @Override
    public void setLogin(ILogin value) {
        this.login = value;
    }

    @Override
    public boolean isConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network counts, and a missing ConnectivityManager means offline.
        NetworkInfo network = cm != null ? cm.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    public int getPrimaryColor() {
        return ContextCompat.getColor(context, R.color.colorPrimary);
    }

    public int getSecondaryColor() {
        return ContextCompat.getColor(context, R.color.colorSecondary);
    }
}

package br.ind.neos.sun.app.config;

import android.content.Context;

import br.ind.neos.sun.framework.Configuration;

/**
 * Configuration read from the app's string resources (res/values/configuracao.xml), the resource
 * name being the key. A Java system property of the same name, when set, wins over the resource
 * (e.g. -DApiUrl=http://127.0.0.1:9000).
 */
public class AndroidResourceConfiguration implements br.ind.neos.sun.framework.IConfiguration, br.ind.neos.sun.devices.IConfiguration {

    private final Context context;

    private AndroidResourceConfiguration(Context context) {
        this.context = context;
    }

    /**
     * Installs the configuration in framework.Configuration and devices.Configuration; safe to call
     * again, and a null context keeps the current one.
     */
    public static void build(Context context) {
        if (context == null) return;
        // Keeps the application context, so no activity is held. The given context is the fallback
        // when the application context is null.
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AndroidResourceConfiguration configuration = new AndroidResourceConfiguration(application);
        // One instance serves both configuration holders. Each build replaces the previous one.
        Configuration.setConfiguration(configuration);
        br.ind.neos.sun.devices.Configuration.setConfiguration(configuration);
    }

    /**
     * Null for a key with neither a system property nor a string resource.
     */
    @Override
    public String read(String key) {
        // A system property of the same name wins over the resource.
        String value = System.getProperty(key);
        if (value != null) return value;
        // getIdentifier gives 0 when there is no string resource with that name, and read then
        // returns null.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : null;
    }
}

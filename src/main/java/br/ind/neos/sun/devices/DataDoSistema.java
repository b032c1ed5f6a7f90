package br.ind.neos.sun.devices;

public class DataDoSistema {

    /**
     * Always returns null, whatever the format.
     */
    public static String getDataEHora()
    {
        return null;
    }

    public static String getDataEHora(String format)
    {
        return null;
    }
}

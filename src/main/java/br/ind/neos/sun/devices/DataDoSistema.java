package br.ind.neos.sun.devices;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataDoSistema {

    /**
     * Current date and time as dd/MM/yyyy HH:mm:ss (24-hour clock).
     */
    public static String getDataEHora()
    {
        return getDataEHora("dd/MM/yyyy HH:mm:ss");
    }

    /**
     * Current date and time in the given SimpleDateFormat pattern.
     */
    public static String getDataEHora(String format)
    {
        return new SimpleDateFormat(format, Locale.ROOT).format(new Date());
    }
}

package br.ind.neos.sun.framework;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Text for display in the pt-BR style: '.' groups thousands and ',' marks decimals, as the text
 * watchers parse it back; dates as dd/MM/yyyy, as Convert.toDate reads them. A null value gives "".
 */
public class Formatter {

    private Formatter() {}

    public static String formatDouble(Double value) {
        return formatDouble(value, 2);
    }

    /**
     * E.g. 1234.5 with 2 decimals gives "1.234,50".
     */
    public static String formatDouble(Double value, int decimals) {
        if (value == null) return "";
        DecimalFormat format = numberFormat();
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        return format.format(value);
    }

    public static String formatInt(Integer value) {
        if (value == null) return "";
        // Groups thousands with no decimals: 1234567 gives "1.234.567".
        return numberFormat().format(value);
    }

    public static String formatDate(Date value) {
        // A new SimpleDateFormat on each call, because that class is not thread-safe and
        // ThreadHandler runs work on other threads.
        return value == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(value);
    }

    public static String formatDateTime(Date value) {
        return value == null ? "" : new SimpleDateFormat("dd/MM/yyyy HH:mm").format(value);
    }

    private static DecimalFormat numberFormat() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // The separators are fixed here rather than taken from the device locale, so the text is
        // the same on every device and the watchers can parse it back.
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        symbols.setMinusSign('-');
        DecimalFormat format = new DecimalFormat("#,##0", symbols);
        // HALF_UP instead of DecimalFormat's default HALF_EVEN: 0.5 with 0 decimals gives "1", not
        // "0".
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format;
    }
}

/*
 * Static helpers that convert between numbers, strings, dates and byte arrays, mostly thin
 * wrappers over Integer, Double, DecimalFormat and SimpleDateFormat. Array helpers build
 * bracketed, comma-separated text, while the ASCII helpers cast each element straight to a char.
 * Parsing helpers throw on bad input, except toDate and tryToInteger, which return null or false
 * instead.
 */
package br.ind.neos.sun.devices;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

public class Convert {

    public static <T> T[] toArray(List<T> list) {
        return br.ind.neos.sun.framework.Convert.toArray(list);
    }

    public static String toString(double x, String pattern) {
        // pattern uses DecimalFormat syntax; "0.00" turns 3.14159 into "3.14", and the default
        // locale may change the decimal separator.
        DecimalFormat formatter = new DecimalFormat(pattern);
        return formatter.format(x);
    }

    public static String toString(double f) {
        return new Double(f).toString();
    }

    public static String toString(int f) {
        return Integer.toString(f);
    }

    public static double toDouble(String value)
    {
        return Double.valueOf(Double.parseDouble(value));
    }

    public static Date toDate(String value) {
        // Null or empty input returns null without attempting a parse.
        if(value == null || value.isEmpty())
            return null;
        try {
            // Expects day/month/year separated by slashes; on a ParseException the trace is
            // printed and null is returned below.
            return new SimpleDateFormat("dd/MM/yyyy").parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int toInt32(String value) {
        return Integer.parseInt(value);
    }

    public static int toUInt32(String value) {
        // Parses as a signed int, exactly like toInt32.
        return Integer.parseInt(value);
    }

    /*
        Retorna uma representação em hexadecimal
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for(byte f : bytes) {
            // %02X prints each byte as two uppercase hex digits, with negative bytes shown
            // unsigned, so -1 becomes FF.
            builder.append(String.format("%02X", f) + ", ");
        }
        builder.append("]");
        // Every element leaves a trailing ", ", so replacing ", ]" drops the last one: {1, 2}
        // gives "[01, 02, ]" then "[01, 02]"; an empty array gives "[]".
        return builder.toString().replace(", ]", "]");
    }

    public static String toString(int[] bytes)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for(int f : bytes)
        {
            builder.append(f+", ");
        }
        builder.append("]");
        return builder.toString().replace(", ]", "]");
    }

    public static String toString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        // Each byte is boxed and printed as a signed decimal, so 0xFF appears as -1.
        for (Byte f : bytes) {
            builder.append(f.intValue() + ", ");
        }
        builder.append("]");
        return builder.toString().replace(", ]", "]");
    }

    /**
     * Instance method, unlike the static byte[] overload; each int is cast to char, keeping only
     * its low 16 bits.
     */
    public String toAsciiString(int[] bytes)
    {
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < bytes.length; i++)
        {
            builder.append((char)bytes[i]);
        }
        return builder.toString();
    }

    public static String toAsciiString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Casting a negative byte to char sign-extends, so bytes above 0x7F become chars from
            // 0xFF80 to 0xFFFF.
            builder.append((char) bytes[i]);
        }
        return builder.toString();
    }

    public static String toStringX(int f) {
        return Integer.toString(f);
    }

    public static char toChar(int f) {
        return (char) f;
    }

    public static int toUShort(int f) {
        return (int) f;
    }

    public static int toInt32(double f) {
        // The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
        return (int) f;
    }

    public static double toSingle(double f) {
        return (double)f;
    }

    public static int toSingle(int f) {
        return (int) f;
    }

    public static byte toByte(int f) {
        // Keeps only the low 8 bits, so 300 becomes 44.
        return (byte) f;
    }

    public static boolean tryToInteger(String value, Consumer<Integer> out_value) {
        try {
            // Any exception from parsing, such as "12a" or null, returns false without calling
            // out_value; on success the value goes to out_value only if it is not null.
            Integer x = toInt32(value);
            if(out_value != null)
                out_value.accept(x);
            return true;
        }catch(Exception ex) {
            return false;
        }
    }

}

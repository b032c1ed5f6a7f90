/*
 * Static conversion and formatting helpers: typed arrays from lists, byte unboxing, number and
 * date parsing, and rendering int and byte arrays as bracketed, comma-separated text. No method
 * keeps state between calls.
 */
package br.ind.neos.sun.framework;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

public class Convert 
{
    public Convert() {}
    
    public static <T> T[] toArray(List<T> list)
    {
        // The array takes the elements' common class; an empty or all-null list gives an Object[].
        T[] array = (T[]) Array.newInstance(commonClass(list), list.size());
        return list.toArray(array);
    }
    
    /**
     * Walks up superclasses until the running type accepts each item, so [Integer, Double] yields
     * Number. Interfaces are never considered, so [String, StringBuilder] yields Object.
     */
    private static Class<?> commonClass(List<?> list)
    {
        Class<?> type = null;
        
        for (Object item : list) {
            if (item == null) continue;
            if (type == null) type = item.getClass();
            else while (!type.isInstance(item)) type = type.getSuperclass();
        }
        
        return type == null ? Object.class : type;
    }
    
    /**
     * A null element throws NullPointerException when it is unboxed into the primitive array.
     */
    public static byte[] toPrimitives(Byte[] oBytes)
    {
        byte[] bytes = new byte[oBytes.length];

        for(int i = 0; i < oBytes.length; i++) {
            bytes[i] = oBytes[i];
        }

        return bytes;
    }
    
    /**
     * DecimalFormat uses the default locale, so the pattern "0.00" renders 2.5 as "2.50" or "2,50"
     * depending on it.
     */
    public static String toString(double f, String pattern)
    {
        DecimalFormat format = new DecimalFormat(pattern);
        return format.format(f);
    }
    
    public static String toString(double f)
    {
        return new Double(f).toString();
    }
    
    public static String toString(int f)
    {
        return Integer.toString(f);
    }
    
    public static Double toDouble(String value)
    {
        return Double.parseDouble(value);
    }
    
    /**
     * The cast truncates toward zero, so -2.7 gives -2; NaN gives 0, and out-of-range values clamp
     * to the int limits.
     */
    public static Integer toInt32(double value)
    {
        return (int) value;
    }
    
    /**
     * Any parse failure, including a null string, returns null instead of throwing.
     */
    public static Integer toInt32(String value)
    {
        Integer result = null;
        
        try { result = Integer.parseInt(value); } catch (Exception e) { }
        
        return result;
    }

    public static Integer toSingle(int value)
    {
        return value;
    }
    
    public static Double toSingle(double value)
    {
        return value;
    }
    
    public static Integer toUShort(int value)
    {
        return value;
    }
    
    /**
     * Parses as a signed int, so text above Integer.MAX_VALUE or any non-numeric text throws
     * NumberFormatException.
     */
    public static Integer toUInt32(String value)
    {
        return Integer.parseInt(value);
    }
    
    /**
     * Null or empty text gives null, and unparsable text prints a stack trace and also returns
     * null. The parser is lenient by default, so an out-of-range day rolls over into the next
     * month.
     */
    public static Date toDate(String value)
    {
        Date date = null;
        
        if (value != null && !value.isEmpty())
        {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            try {
                date = format.parse(value);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        
        return date;
    }
    
    /**
     * A ", " is appended after every value and the trailing one is removed by the replace: {1, 2}
     * becomes "[1, 2, ]" and then "[1, 2]", and an empty array gives "[]".
     */
    public static String toString(int[] values)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        
        for (int value : values)
            builder.append(Integer.valueOf(value).toString() + ", ");
        
        builder.append("]");
        return builder.toString().replace(", ]", "]");
    }
    
    /**
     * Each signed byte prints as two uppercase hex digits, so -1 becomes "FF".
     */
    public static String toHexString(byte[] values)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        
        for (byte value : values)
            builder.append(String.format("%02X", value) + ", ");
        
        builder.append("]");
        return builder.toString().replace(", ]", "]");
    }
    
    /**
     * Values print as signed decimals, so a byte holding 0xFF prints as -1.
     */
    public static String toString(byte[] values)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        
        for (byte value : values)
            builder.append(Byte.valueOf(value).intValue() + ", ");
        
        builder.append("]");
        return builder.toString().replace(", ]", "]");
    }
    
    /**
     * Keeps only the low eight bits, so 200 becomes -56.
     */
    public static byte toByte(int value){							
        return (byte)value;								
    }
    
    /**
     * Applies the function to each element in list order; the results are copied into a String
     * array of the same length.
     */
    public static <T> String[] toArrayOfString(List<T> list, Function<T,String> function)
    {
        List<String> array = new ArrayList<>();
        
        for (T t : list) array.add(function.apply(t));
        
        String[] strings = Arrays.copyOf(array.toArray(), array.toArray().length, String[].class);
        return strings;
    }
}

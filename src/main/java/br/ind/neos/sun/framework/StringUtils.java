/*
 * getBytes encodes text as US-ASCII, ignoring dst; null gives null and characters outside ASCII
 * become '?'.
 */
package br.ind.neos.sun.framework;

import java.nio.charset.Charset;

public class StringUtils 
{

    public static String padRight(String text, int numberOfCharacters, char character)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    public static byte[] getBytes(String str, int dst) 
    {
        if (str == null) return null;
        return str.getBytes(Charset.forName("US-ASCII"));
    }
    
}

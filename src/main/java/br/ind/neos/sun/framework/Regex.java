package br.ind.neos.sun.framework;

public class Regex {
    
    /**
     * Returns the input unchanged; the other arguments are ignored.
     */
    public static String replace(String a, String b, String c)
    {
        //not supported
        return a;
    }
    
}

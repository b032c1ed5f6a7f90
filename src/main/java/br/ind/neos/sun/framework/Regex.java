package br.ind.neos.sun.framework;

public class Regex {
    
    /**
     * Replaces every match of the regular expression b in a with c.
     */
    public static String replace(String a, String b, String c)
    {
        return a.replaceAll(b, c);
    }
    
}

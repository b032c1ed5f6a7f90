/*
 * Holds a public, non-final static line separator, set to "\n" when the class loads.
 */
package br.ind.neos.sun.framework;

public class Environment {
    
    public static String NewLine;
    
    static {
        NewLine =  "\n";
    }
}

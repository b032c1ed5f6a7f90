/*
 * Defines the integer constant 1 as the ASCII encoding code.
 */
package br.ind.neos.sun.framework;

public class Encodings {
    
    public static final int ASCII = 1;
}

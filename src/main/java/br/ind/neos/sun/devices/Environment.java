/*
 * Holds the newline string as a mutable public static, initially a line feed.
 */
package br.ind.neos.sun.devices;

public class Environment {
    public static String NewLine = "\n";
}

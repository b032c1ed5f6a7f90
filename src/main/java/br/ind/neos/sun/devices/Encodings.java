/*
 * Holds integer codes for text encodings, with ASCII as 1.
 */
package br.ind.neos.sun.devices;

public class Encodings {
    public static final int ASCII = 1;
}

/*
 * Holds no state; its only member is an empty no-argument constructor.
 */
package br.ind.neos.sun.devices;

public class Sequencia {
    public Sequencia(){
        
    }
}

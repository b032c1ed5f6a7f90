/*
 * Subtype of DispositivoSIM that adds nothing and only passes its interface upward.
 */
package br.ind.neos.sun.devices.sim;

import br.ind.neos.sun.devices.ICommunicationInterface;

public class DispositivoSIM110 extends DispositivoSIM {

    public DispositivoSIM110(ICommunicationInterface comInterface) {
        super(comInterface);
    }
    
}

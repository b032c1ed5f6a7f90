/*
 * Subtype of DispositivoSIM that adds nothing and only passes its interface upward.
 */
package br.ind.neos.sun.devices.sim;

import br.ind.neos.sun.devices.ICommunicationInterface;

public class DispositivoSIM200 extends DispositivoSIM {

    public DispositivoSIM200(ICommunicationInterface comInterface) {
        super(comInterface);
    }
    
}

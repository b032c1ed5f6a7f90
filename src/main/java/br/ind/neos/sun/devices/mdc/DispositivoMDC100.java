/*
 * Subtype of DispositivoMDC that adds nothing and only passes its interface upward.
 */
package br.ind.neos.sun.devices.mdc;

import br.ind.neos.sun.devices.ICommunicationInterface;

public class DispositivoMDC100 extends DispositivoMDC {

    public DispositivoMDC100(ICommunicationInterface comInterface) {
        super(comInterface);
    }
    
}

/*
 * Concrete SOP device that only passes its communication interface up to DispositivoSOP.
 */
package br.ind.neos.sun.devices.sop;

import br.ind.neos.sun.devices.ICommunicationInterface;

public class DispositivoSOP100 extends DispositivoSOP {

    public DispositivoSOP100(ICommunicationInterface ici) {
        super(ici);
    }


}

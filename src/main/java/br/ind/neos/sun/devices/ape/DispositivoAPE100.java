/*
 * Concrete APE device that only hands its communication interface to DispositivoAPE.
 */
package br.ind.neos.sun.devices.ape;

import br.ind.neos.sun.devices.ICommunicationInterface;

public class DispositivoAPE100 extends DispositivoAPE {

    public DispositivoAPE100(ICommunicationInterface ici) {
        super(ici);
    }
}

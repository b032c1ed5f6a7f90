/*
 * Concrete SMP device that only passes its communication interface up to DispositivoSMP.
 */
package br.ind.neos.sun.devices.smp;

import br.ind.neos.sun.devices.ICommunicationInterface;

public class DispositivoSMP100 extends DispositivoSMP {
        public DispositivoSMP100(ICommunicationInterface ici) {
            super(ici);
        }


}

/*
 * Device built on DeviceBase that passes its communication interface to the base and rejects every
 * received command.
 */
package br.ind.neos.sun.devices.mdc;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.ICommunicationInterface;

public class DispositivoMDC extends DeviceBase{

    public DispositivoMDC(ICommunicationInterface comInterface) {
        super(comInterface);
    }

    @Override
    public boolean receivedCommandIsValid(int command, int param) {
        return false;
    }
}

/*
 * Device for SIM built on DeviceBase, passing its communication interface to the base.
 */
package br.ind.neos.sun.devices.sim;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.ICommunicationInterface;

import java.util.HashMap;
import java.util.function.Supplier;

public class DispositivoSIM extends DeviceBase {

    public DispositivoSIM(ICommunicationInterface comInterface) {
        super(comInterface);
    }

    @Override
    public boolean receivedCommandIsValid(int command, int param) {
        // The map is created empty on every call, so no command is ever found and every command is
        // accepted.
        var result = new HashMap<Integer, Supplier<Boolean>>();
        if (result.containsKey(command)) {
            return result.get(command).get();
        }

        return true;
    }
    
}

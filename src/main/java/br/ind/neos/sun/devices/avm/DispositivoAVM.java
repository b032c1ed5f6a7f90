/*
 * Base for AVM devices: it keeps DeviceBase's communication setup and accepts a received frame
 * only when the command code is known and the parameter length matches.
 */
package br.ind.neos.sun.devices.avm;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.ICommunicationInterface;

import java.util.HashMap;
import java.util.function.Supplier;

public abstract class DispositivoAVM extends DeviceBase {

    public DispositivoAVM(ICommunicationInterface ici) {
        super(ici);
    }

    @Override
    public boolean receivedCommandIsValid(int command, int parameterLength) {
        // Rebuilt on each call. Command 130 passes with length 9 and fails with length 7, and any
        // unlisted command returns false.
        HashMap<Integer, Supplier<Boolean>> CommandStates = new HashMap<>();
        
        CommandStates.put(103, () -> parameterLength == 5);
        CommandStates.put(128, () -> parameterLength == 5);
        CommandStates.put(130, () -> parameterLength == 9);
        CommandStates.put(129, () -> parameterLength == 9);
        CommandStates.put(131, () -> parameterLength == 7);

        return CommandStates.containsKey(command) ? CommandStates.get(command).get() : false;
    }
}

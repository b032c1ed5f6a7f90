/*
 * Accepts an incoming command only when its value is in the set allowed for that command code.
 * Construction just hands the communication interface to DeviceBase.
 */
package br.ind.neos.sun.devices.jaump;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.ICommunicationInterface;

import java.util.HashMap;
import java.util.function.Supplier;

public class DispositivoJAUMP extends DeviceBase{
    public DispositivoJAUMP(ICommunicationInterface communicationInterface) {
        super(communicationInterface);
       
    }
    @Override
    public boolean receivedCommandIsValid(int command, int value){
        // The table is rebuilt on every call. Each entry maps a command code to a check of its
        // accepted values; for example, 0x66 accepts 3, 35 or 51.
        HashMap<Integer, Supplier<Boolean>> callbacks = new HashMap<>();
        callbacks.put(0x60, () -> value == 3);
        callbacks.put(0x62, () -> value == 2);
        callbacks.put(0x63, () -> (value == 14 || value == 16));
        callbacks.put(0x64, () -> (value == 4));
        callbacks.put(0x65, () -> (value == 129));
        callbacks.put(0x66, () -> (value == 3 || value == 35 || value == 51));
        callbacks.put(0x67, () -> (value == 129));
        callbacks.put(0x68, () -> (value == 6));
        callbacks.put(0x69, () -> (value == 3 || value == 51));
        callbacks.put(0x6A, () -> (value == 10 || value == 11));
        callbacks.put(0x6D, () -> (value == 12 || value == 13));
        callbacks.put(0x6B, () -> (value == 10));
        callbacks.put(0x79, () -> (value == 01));
        callbacks.put(0x7B, () -> (value == 01));

        // Codes absent from the table, such as 0x61, return false instead of causing a lookup
        // failure.
        return callbacks.containsKey(command) ? callbacks.get(command).get() : false;
    }
}

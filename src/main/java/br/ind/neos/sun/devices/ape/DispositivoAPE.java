package br.ind.neos.sun.devices.ape;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.ICommunicationInterface;

import java.util.HashMap;
import java.util.function.Supplier;

/**
 * Base for APE devices; accepts only two command codes, each with its own set of valid responses.
 */
public abstract class DispositivoAPE extends DeviceBase {

    public DispositivoAPE(ICommunicationInterface ici) {
        super(ici);
    }

    /**
     * Verifica se o comando recebido é válido
     * @param command - o comando recebido
     * @param response - a resposta recebida
     * @return - retorna true se o comando é conhecido e a resposta é válida para ele
     */
    @Override
    public boolean receivedCommandIsValid(int command, int response) {
        HashMap<Integer, Supplier<Boolean>> mapOfCommands = new HashMap<>();
        // Command 0x66 answers with 0x03 or 0x33; 0x33 is the code that carries a stored test
        // record downstream.
        mapOfCommands.put(0x66, () -> { return response == 0x03 || response == 0x33; });
        mapOfCommands.put(0x69, () -> { return response == 0x06; });
        // Unknown commands yield false instead of a lookup on a missing key.
        return mapOfCommands.containsKey(command) ? mapOfCommands.get(command).get() : false;
    }
}

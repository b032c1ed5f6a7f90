/*
 * Checks each packet received from an ASE device by looking up its command code and testing
 * whether the payload length is one allowed for that code. Unknown codes are logged and rejected.
 */
package br.ind.neos.sun.devices.ase;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.ICommunicationInterface;
import br.ind.neos.sun.devices.Log;

import java.util.HashMap;
import java.util.function.Supplier;

public abstract class DispositivoASE extends DeviceBase
{   
    public DispositivoASE(ICommunicationInterface communicationInterface) {
        super(communicationInterface);
    }

    @Override
    public boolean receivedCommandIsValid(int command, int dataSize) {
        // Dicionário para validar os seguintes comandos: (command, validaçãoDoDataSize)
        HashMap<Integer, Supplier<Boolean>> commandLengthValidationDictionary = new HashMap<>();

        // ASE
        commandLengthValidationDictionary.put(102, () -> dataSize == 3 || dataSize == 51);
        // Commands 128 to 131 each require exactly 50; 132 below also accepts 2.
        commandLengthValidationDictionary.put(131, () -> dataSize == 50);
        commandLengthValidationDictionary.put(128, () -> dataSize == 50);
        commandLengthValidationDictionary.put(130, () -> dataSize == 50);
        commandLengthValidationDictionary.put(129, () -> dataSize == 50);
        commandLengthValidationDictionary.put(132, () -> dataSize == 50 || dataSize == 2);
        
        // The map is rebuilt on every call and its lambda for the code is evaluated. For example,
        // command 128 with dataSize 50 gives true and with 49 gives false, while command 200 is
        // not a key, so it is logged and gives false.
        if (commandLengthValidationDictionary.containsKey(command))
            return commandLengthValidationDictionary.get(command).get();
        else {
            Log.log("Pacote inválido.");
            return false;
        }
    }   
}
   
//--------------- Fim da classe -----------------

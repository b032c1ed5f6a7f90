/*
 * Abstract DeviceBase for the ABI device family, extended by DispositivoABI100 and
 * DispositivoABI200. It checks each received command against a table of accepted operation values.
 * For the 100 model only, it reads a configuration byte from the device data.
 */
package br.ind.neos.sun.devices.abi;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.DeviceProtocol;
import br.ind.neos.sun.devices.ICommunicationInterface;

import java.util.HashMap;
import java.util.function.Supplier;

public abstract class DispositivoABI extends DeviceBase{

    /**
     * Filled by readAbiConfig from byte 3 of dataBuffer; for models other than DispositivoABI100
     * it stays 0 unless set from outside.
     */
    public int abiConfig;
    
    public DispositivoABI(ICommunicationInterface connection) {
        super(connection);
    }

    public void readAbiConfig() {
        if (this instanceof DispositivoABI100){
            // Polls device data for up to 3000 ms, then takes byte 3 whether or not
            // allDataIsFilled became true.
            DeviceProtocol.requestDeviceData(this, 3000);
            abiConfig = dataBuffer[3];
        }
    }
    
    /**
     * Builds the table on every call, mapping a command code to a test of operation: command 0x66
     * passes with 0x32 or 0x41, and 0x62 passes only with 2.
     */
    @Override
    public boolean receivedCommandIsValid(int command, int operation) {
        // Para cada comando recebido, valida o tamanho esperado da resposta
        HashMap<Integer, Supplier<Boolean>> receivedCommandsValidations = 
            new HashMap<Integer, Supplier<Boolean>>();
        receivedCommandsValidations.put(0x60, () -> { return operation == 3; });
        receivedCommandsValidations.put(0x61, () -> { return operation == 3; });
        receivedCommandsValidations.put(0x62, () -> { return operation == 2; });
        receivedCommandsValidations.put(0x66, () -> { return operation == 0x32 || operation == 0x41; });
        receivedCommandsValidations.put(0x69, () -> { return operation == 0x33 || operation == 1; });
        receivedCommandsValidations.put(0x6B, () -> { return operation == 0x0A; });
        receivedCommandsValidations.put(0x6D, () -> { return operation == 0x23 || operation == 1; });
        receivedCommandsValidations.put(0x6E, () -> { return operation == 2; });
        receivedCommandsValidations.put(0x6F, () -> { return operation == 5; });
        receivedCommandsValidations.put(0x71, () -> { return operation == 1; });
        receivedCommandsValidations.put(0x72, () -> { return operation == 1; });
        receivedCommandsValidations.put(0x73, () -> { return operation == 1; });
        receivedCommandsValidations.put(0x74, () -> { return operation == 1; });
        receivedCommandsValidations.put(0x75, () -> { return operation == 1; });
        receivedCommandsValidations.put(0x76, () -> { return operation == 1; });
        receivedCommandsValidations.put(0x77, () -> { return operation == 1; });
        receivedCommandsValidations.put(0x7B, () -> { return operation == 1; });
        receivedCommandsValidations.put(0x7D, () -> { return operation == 2; });
        
        // Codes missing from the table are rejected, so 0x64 gives false for any operation.
        boolean result = receivedCommandsValidations.containsKey(command) ? receivedCommandsValidations.get(command).get() : false;
        return result;
    }
    
}

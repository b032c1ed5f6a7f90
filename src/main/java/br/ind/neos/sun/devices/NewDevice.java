/*
 * DeviceBase over the given connection whose receivedCommandIsValid accepts every command and
 * operation.
 */
package br.ind.neos.sun.devices;

public class NewDevice extends DeviceBase {

    public NewDevice(ICommunicationInterface connection) {
        super(connection);
    }

    @Override
    public boolean receivedCommandIsValid(int command, int operation) {
        return true;
    }
    
}

/*
 * Contract for a byte link to a device: open and close it, send bytes and get an int back, and
 * register IDeviceReader listeners.
 */
package br.ind.neos.sun.devices;

public interface ICommunicationInterface {
    void setContext(Object context);
    void open(Object parameter);
    void close();
    int sendData(byte[] command);
    boolean isActive();
    void registerReader(IDeviceReader reader);
    void unregisterReader(IDeviceReader reader);
    boolean isDeviceConnected();
}

/*
 * Listener given each received packet with its byte count, plus an identifying string.
 */
package br.ind.neos.sun.devices;

public interface IDeviceReader {
    void onReadData(byte[] packet, int bytesRead);
    String getReaderUid();
}

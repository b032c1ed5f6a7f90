/*
 * AQT110 model of the AQT device, with an extra constructor that also fills in the identity fields
 * it inherits.
 */
package br.ind.neos.sun.devices.aqt;

import br.ind.neos.sun.devices.ICommunicationInterface;

public class DispositivoAQT110 extends DispositivoAQT {

  public DispositivoAQT110(ICommunicationInterface port) {
    super(port);
  }

  /**
   * Sets the port through the base constructor first, then copies the six identity values as
   * given, without checking them.
   */
  public DispositivoAQT110(ICommunicationInterface port, int deviceID, int deviceCPU,
      String pcbSerialNumber, String hardwareVersion, String deviceSerialNumber,
      String calibrationDate) {
    super(port);
    this.deviceID = deviceID;
    this.deviceCPU = deviceCPU;
    this.pcbSerialNumber = pcbSerialNumber;
    this.hardwareVersion = hardwareVersion;
    this.deviceSerialNumber = deviceSerialNumber;
    this.calibrationDate = calibrationDate;
  }
}

/*
 * Models a TIN100 device on DeviceBase. It can be built from a communicator alone, or with its
 * identity data (IDs, serial numbers, hardware version, calibration date) copied into the
 * inherited fields. It accepts no received command.
 */
package br.ind.neos.sun.devices.tin;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.ICommunicationInterface;

public class DispositivoTIN100 extends DeviceBase {

  public DispositivoTIN100(ICommunicationInterface communicator) {
    super(communicator);
  }

  public DispositivoTIN100(
      ICommunicationInterface communicator,
      int deviceID,
      int deviceCPU,
      String pcbSerialNumber,
      String hardwareVersion,
      String deviceSerialNumber,
      String calibrationDate) {
    super(communicator);
    this.deviceID = deviceID;
    this.deviceCPU = deviceCPU;
    this.pcbSerialNumber = pcbSerialNumber;
    this.hardwareVersion = hardwareVersion;
    this.deviceSerialNumber = deviceSerialNumber;
    this.calibrationDate = calibrationDate;
  }

  @Override
  public boolean receivedCommandIsValid(int cmd, int code) {
    // Returns false for every command and code, so no received command is treated as valid.
    return false;
  }
}

/*
 * Declares a device type that only forwards its communicator to the DispositivoSPK constructor.
 */
package br.ind.neos.sun.devices.spk;

import br.ind.neos.sun.devices.ICommunicationInterface;

public class DispositivoSMP200 extends DispositivoSPK {

  public DispositivoSMP200(ICommunicationInterface communicator) {
    super(communicator);
  }
}

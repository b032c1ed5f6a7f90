/*
 * Checks reply frames for AQT devices by pairing each command code from 0x80 to 0x87 with the one
 * data length it may carry.
 */
package br.ind.neos.sun.devices.aqt;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.ICommunicationInterface;

import java.util.HashMap;
import java.util.function.Supplier;

public class DispositivoAQT extends DeviceBase {

  public DispositivoAQT(ICommunicationInterface port) {
    super(port);
  }

  /**
   * Even codes need 11 data bytes and odd codes need 78. For example, 0x81 with 78 gives true,
   * while 0x81 with 11, or an unlisted 0x90, gives false.
   */
  @Override
  public boolean receivedCommandIsValid(int command, int dataLen) {
    // tamanho de dados esperado para cada comando recebido
    var validLen = new HashMap<Integer, Supplier<Boolean>>();

    validLen.put(0x80, () -> dataLen == 0x0B);
    validLen.put(0x81, () -> dataLen == 0x4E);

    validLen.put(0x82, () -> dataLen == 0x0B);
    validLen.put(0x83, () -> dataLen == 0x4E);

    validLen.put(0x84, () -> dataLen == 0x0B);
    validLen.put(0x85, () -> dataLen == 0x4E);

    validLen.put(0x86, () -> dataLen == 0x0B);
    validLen.put(0x87, () -> dataLen == 0x4E);

    return validLen.containsKey(command) ? validLen.get(command).get() : false;
  }

}

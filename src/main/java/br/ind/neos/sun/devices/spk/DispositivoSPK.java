/*
 * Holds sensor data for SPK-family devices: RTable rows, the sensor names taken from them, and a
 * flag that records the names were built. Callers fill rTable, then call
 * carregarSensoresAPartirDaRTable to rebuild tiposDeSensor. Received commands go through a
 * validation lookup that has no entries.
 */
package br.ind.neos.sun.devices.spk;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.ICommunicationInterface;
import br.ind.neos.sun.devices.sop.RTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

public abstract class DispositivoSPK extends DeviceBase {

  public boolean tiposDeSensorCarregados = false;
  public List<String> tiposDeSensor = new ArrayList<>();

  public List<RTable> rTable = new ArrayList<>();

  public DispositivoSPK(ICommunicationInterface communicator) {
    super(communicator);
  }

  @Override
  public boolean receivedCommandIsValid(int command, int code) {
    // The map is created empty on each call, so containsKey is false and the method returns true
    // for any command and code.
    HashMap<Integer, Supplier<Boolean>> validationMap = new HashMap<>();

    if (validationMap.containsKey(command)) {
      return validationMap.get(command).get();
    }

    return true;
  }

  public void carregarSensoresAPartirDaRTable() {
    // Clearing first means a repeated call rebuilds the list instead of appending duplicates.
    // Names keep rTable order, and the flag is set even when rTable is empty.
    tiposDeSensor.clear();
    for(RTable sensor : rTable){
      tiposDeSensor.add(sensor.NomeSensor);
    }
    tiposDeSensorCarregados = true;
  }
}

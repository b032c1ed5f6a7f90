/*
 * SOP-family device on top of DeviceBase. It accepts only a fixed set of incoming command and
 * second-byte pairs and builds a list of sensor names from its rTable entries.
 */
package br.ind.neos.sun.devices.sop;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.ICommunicationInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

public class DispositivoSOP extends DeviceBase {
    public boolean tiposDeSensorCarregados = false;

    public List<String> tiposDeSensor = new ArrayList<>();
    public List<RTable> rTable = new ArrayList<>();


    public DispositivoSOP(ICommunicationInterface ici){
        super(ici);
    }

    /**
     * Works as a whitelist: for example, cmd 94 with byte2 87 passes, cmd 94 with byte2 1 fails,
     * and any cmd not in the map fails.
     */
    @Override
    public boolean receivedCommandIsValid(int cmd, int byte2){
        var commandsList = new HashMap<Integer, Supplier<Boolean>>() {{
            put(94, () -> (byte2 == 87) || (byte2 == 3));
            put(140, () -> (byte2 == 3));
            put(141, () -> (byte2 == 3));
            put(127,  () -> (byte2 == 1));
            put(138, () -> (byte2 == 3) || (byte2 == 87));
            put(136, () -> (byte2 == 1));
        }};

        if (commandsList.containsKey(cmd)) {
            return commandsList.get(cmd).get();
        } else {
            return false;
        }
    }

    /**
     * Replaces tiposDeSensor with the NomeSensor of each rTable entry in order; the flag is set
     * even when rTable is empty.
     */
    public void carregarSensoresAPartirDaRTable(){
        tiposDeSensor.clear();
        for (RTable currentRTable : rTable) {
            tiposDeSensor.add(currentRTable.NomeSensor);
        }

        tiposDeSensorCarregados = true;
    }

}

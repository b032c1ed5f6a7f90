/*
 * Base class for SMP-family devices on top of DeviceBase. It adds a command filter and a list of
 * sensor names built from the rTable entries.
 */
package br.ind.neos.sun.devices.smp;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.ICommunicationInterface;
import br.ind.neos.sun.devices.sop.RTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;


public abstract class DispositivoSMP extends DeviceBase {

    public boolean tiposDeSensorCarregados = false;

    public List<String> tiposDeSensor = new ArrayList<>();
    public List<RTable> rTable = new ArrayList<>();


    public DispositivoSMP(ICommunicationInterface ici) {
        super(ici);
    }

    /**
     * Only command 102 is checked, and it passes when byte2 is 3 or 51; every other command
     * passes, which is the opposite of DispositivoSOP. The map is rebuilt on each call.
     */
    @Override
    public boolean receivedCommandIsValid(int cmd, int byte2){
        var commandsList = new HashMap<Integer, Supplier<Boolean>>() {{
            put(102, () -> (byte2 == 3) || (byte2 == 51));
        }};
        if (commandsList.containsKey(cmd)) {
            return commandsList.get(cmd).get();
        } else {
            return true;
        }
    }


    /**
     * Rebuilds the name list from rTable in order, so rTable must be filled first; an empty rTable
     * gives an empty list but still sets the flag.
     */
    public void carregarSensoresAPartirDaRTable(){
        tiposDeSensor.clear();
        for (var currentRTable : rTable) {
            tiposDeSensor.add(currentRTable.NomeSensor);
        }

        tiposDeSensorCarregados = true;
    }

}

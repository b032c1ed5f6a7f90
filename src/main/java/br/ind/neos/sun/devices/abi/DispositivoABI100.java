/*
 * The one ABI model for which readAbiConfig requests device data and stores abiConfig.
 */
package br.ind.neos.sun.devices.abi;

import br.ind.neos.sun.devices.ICommunicationInterface;

public class DispositivoABI100 extends DispositivoABI{
    
    public DispositivoABI100(ICommunicationInterface connection) {
        super(connection);
    }
}

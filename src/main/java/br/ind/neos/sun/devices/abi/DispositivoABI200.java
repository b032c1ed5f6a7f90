/*
 * ABI model that adds nothing to DispositivoABI; readAbiConfig leaves its abiConfig untouched.
 */
package br.ind.neos.sun.devices.abi;

import br.ind.neos.sun.devices.ICommunicationInterface;

public class DispositivoABI200 extends DispositivoABI{
    
    public DispositivoABI200(ICommunicationInterface connection) {
        super(connection);
    }
    
}

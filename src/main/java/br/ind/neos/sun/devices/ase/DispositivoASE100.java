/*
 * Concrete ASE device that adds nothing beyond the inherited packet-length checks.
 */
package br.ind.neos.sun.devices.ase;

import br.ind.neos.sun.devices.ICommunicationInterface;

public class DispositivoASE100 extends DispositivoASE
{
    public DispositivoASE100(ICommunicationInterface communicationInterface) {
        super(communicationInterface);     
    }
 }

/*
 * Concrete device type that takes all reply checks from DispositivoJAU unchanged.
 */
package br.ind.neos.sun.devices.jau;

import br.ind.neos.sun.devices.ICommunicationInterface;

public class DispositivoJAU130 extends DispositivoJAU {
	public DispositivoJAU130(ICommunicationInterface ici) {
		super(ici);
	}
}

/*
 * Concrete device type that also takes DispositivoJAU's reply checks unchanged.
 */
package br.ind.neos.sun.devices.jau;

import br.ind.neos.sun.devices.ICommunicationInterface;

public class DispositivoJAU200 extends DispositivoJAU {
	public DispositivoJAU200(ICommunicationInterface ici) {
		super(ici);
	}
}

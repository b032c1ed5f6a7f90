/*
 * Checks whether a byte read back is an accepted reply to a given command, for the device types in
 * this package. Each subclass only passes its communication interface up to DeviceBase.
 */
package br.ind.neos.sun.devices.jau;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.ICommunicationInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public abstract class DispositivoJAU extends DeviceBase {
	public DispositivoJAU(ICommunicationInterface ici) {
		super(ici);
	}


	/**
	 * The table is rebuilt on every call, and each entry's lambda captures the byteRead of that
	 * call.
	 */
	@Override public boolean receivedCommandIsValid(int command, int byteRead) {
		// Accepted values of the received byte for each known command
		Map<Integer, Supplier<Boolean>> commands = new HashMap<>();
		commands.put(96,  () -> byteRead == 3);
		commands.put(98,  () -> byteRead == 2);
		commands.put(99,  () -> byteRead == 14 || byteRead == 16);
		commands.put(100, () -> byteRead == 4);
		commands.put(101, () -> byteRead == 129);
		commands.put(102, () -> byteRead == 3 || byteRead == 35 || byteRead == 51);
		commands.put(103, () -> byteRead == 129);
		commands.put(104, () -> byteRead == 6);
		commands.put(105, () -> byteRead == 16 || byteRead == 17 || byteRead == 18);
		commands.put(106, () -> byteRead == 10 || byteRead == 11);
		commands.put(109, () -> byteRead == 12 || byteRead == 13);
		commands.put(107, () -> byteRead == 10);
		commands.put(121, () -> byteRead == 1);
		commands.put(123, () -> byteRead == 1);
		// A command missing from the table gives false; for example, command 99 with byte 16 gives
		// true, while command 108 gives false whatever the byte.
		return commands.containsKey(command) ? commands.get(command).get() : false;
	}
}

/*
 * Bundles thirteen per-device lists of test results, one field for each device family from ASE to
 * MDC, into a single payload. None of the lists is initialized, so a family with nothing to send
 * stays null unless the caller assigns a list to it.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.abi.TesteABI;
import br.ind.neos.sun.devices.ape.TesteAPE;
import br.ind.neos.sun.devices.aqt.TesteAQT;
import br.ind.neos.sun.devices.ase.TesteASE;
import br.ind.neos.sun.devices.avm.TesteAVM;
import br.ind.neos.sun.devices.jau.TesteJAU;
import br.ind.neos.sun.devices.jaump.TesteJAUMP;
import br.ind.neos.sun.devices.mdc.TesteMDC;
import br.ind.neos.sun.devices.mmd.TesteMMD;
import br.ind.neos.sun.devices.sim.TesteSIM;
import br.ind.neos.sun.devices.smp.TesteSMP;
import br.ind.neos.sun.devices.sop.TesteSOP;
import br.ind.neos.sun.devices.spk.TesteSPK;

import java.util.List;

//Classe representando a transmissão de resultados offline para o servidor
public class TransmissaoDeOrdemDeServicoOffline {

	public List<TesteASE> testesASE;
	public List<TesteSMP> testesSMP;
	public List<TesteSOP> testesSOP;
	public List<TesteAVM> testesAVM;
	public List<TesteAQT> testesAQT;
	public List<TesteMMD> testesMMD;
	public List<TesteJAU> testesJAU;
	public List<TesteJAUMP> testesJAUMP;
	public List<TesteSIM> testesSIM;
	public List<TesteABI> testesABI;
	public List<TesteAPE> testesAPE;
	public List<TesteSPK> testesSPK;
	public List<TesteMDC> testesMDC;

}

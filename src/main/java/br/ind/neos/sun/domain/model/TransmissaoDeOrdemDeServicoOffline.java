package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.ase.TesteASE;
import br.ind.neos.sun.devices.smp.TesteSMP;

import java.util.List;

//Classe representando a transmissão de resultados offline para o servidor
public class TransmissaoDeOrdemDeServicoOffline {

	public List<TesteASE> testesASE;
	public List<TesteSMP> testesSMP;

}

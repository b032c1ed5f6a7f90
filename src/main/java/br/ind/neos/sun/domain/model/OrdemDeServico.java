/*
 * Service order holding customer contact data, its item list, schedule date, status, responsible
 * and executing users, an offline flag and the equipment under test.
 */
package br.ind.neos.sun.domain.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrdemDeServico {

	public int id;
	public ClienteFast cliente;
	public String cpfCnpjDoCliente;
	public String nomeDoCliente;
	public String telefoneDoCliente;
	public String emailDoCliente;
	public String enderecoDoCliente;
	/**
	 * Starts empty so items can be appended without first creating the list.
	 */
	public List<ItemDeOrdemDeServico> itens = new ArrayList<ItemDeOrdemDeServico>();
	public Date dataDeAgendamento;
	public Tipo situacao;
	public UsuarioDeEmpresa usuarioResponsavel;
	public UsuarioDeEmpresa usuarioExecutor;
	public boolean offline;
	public Equipamento equipamentoSobTeste;

	/**
	 * Reduces the order to a reference that carries only its id.
	 */
	public EntityReference toEntityReference() {
		return new EntityReference(id);
	}

}

/*
 * Equipment type whose device id is looked up from its sigla through DeviceId on each call.
 */
package br.ind.neos.sun.domain.model;

public class TipoDeEquipamento {

	public int id;
	public String sigla;
	public String nome;
	public String descricao;
	public int tipoDeSequencia;
	public Tipo situacao;

	public int getDeviceId() {
		return DeviceId.getId(sigla);
	}

}

/*
 * Links one service-order line to its sequence group, equipment type and test result.
 */
package br.ind.neos.sun.domain.model;

public class ItemDeOrdemDeServico {

	public Integer id;
	public SequenciaGrupo sequencia;
	public TipoDeEquipamento tipoDeEquipamento;
	public ResultadoDeTesteDeOrdemDeServico resultado;

}

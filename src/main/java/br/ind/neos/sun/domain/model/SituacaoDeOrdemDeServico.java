/*
 * Service-order status values: id 0 comes from the NaoInformada subclass, while ids 1 to 3 come
 * from factory methods that build a new plain Tipo on every call.
 */
package br.ind.neos.sun.domain.model;

public class SituacaoDeOrdemDeServico {

	public static class NaoInformada extends Tipo {

		public NaoInformada() {
			this.id = 0;
			this.descricao = "Não informada";
		}

	}

	/**
	 * Returns a base Tipo rather than a subclass, so these statuses differ from NaoInformada only
	 * by id and text.
	 */
	public static Tipo Cadastrada() {
		return new Tipo(1, "Cadastrada");
	}

	public static Tipo Executada() {
		return new Tipo(2, "Executada");
	}

	public static Tipo Liberada() {
		return new Tipo(3, "Liberada");
	}

}

/*
 * Person-type values as Tipo subclasses with a fixed id and description: 0 for not informed, 1 for
 * natural person and 2 for legal person. Each construction yields a fresh instance with the same
 * values.
 */
package br.ind.neos.sun.domain.model;

public class TipoDePessoa {

	public static class TipoDePessoaNaoInformado extends Tipo {

		public TipoDePessoaNaoInformado() {
			this.id = 0;
			this.descricao = "Nao informado";
		}

	}

	public static class PessoaFisica extends Tipo {

		public PessoaFisica() {
			this.id = 1;
			this.descricao = "Fisica";
		}

	}

	public static class PessoaJuridica extends Tipo {

		public PessoaJuridica() {
			this.id = 2;
			this.descricao = "Juridica";
		}

	}

}

/*
 * Groups the calibration-certificate status values as Tipo subclasses whose constructors fix the
 * id and description: 0 for not defined, 1 for active and 2 for expired. Each construction yields
 * a new object carrying the same pair, so one status can exist as several distinct instances.
 */
package br.ind.neos.sun.domain.model;

public class SituacaoDeCertificadoDeCalibracao {

	public static class SituacaoDeCertificadoDeCalibracaoNaoDefinido extends Tipo {

		public SituacaoDeCertificadoDeCalibracaoNaoDefinido() {
			this.id = 0;
			this.descricao = "Não definido";
		}

	}

	public static class SituacaoDeCertificadoDeCalibracaoAtivo extends Tipo {

		public SituacaoDeCertificadoDeCalibracaoAtivo() {
			this.id = 1;
			this.descricao = "Ativo";
		}

	}

	public static class SituacaoDeCertificadoDeCalibracaoVencido extends Tipo {

		public SituacaoDeCertificadoDeCalibracaoVencido() {
			this.id = 2;
			this.descricao = "Vencido";
		}

	}

}

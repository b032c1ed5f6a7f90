/*
 * Models one step of a test sequence that checks respiratory measurements such as volume,
 * pressure, flow, oxygen and timing against up to three reference values with limits. Each
 * constructor that takes arguments stores them and then calls FillDescription, which derives three
 * display strings from the numeric codes: the limit unit, the measurement unit, and the test label
 * with its formatted reference value. These strings are computed only when FillDescription runs,
 * so changing the codes or reference values later leaves them stale until it is called again. A
 * code that no switch matches leaves the matching string unchanged, which is null on a fresh
 * object.
 */
package br.ind.neos.sun.devices.avm;

import br.ind.neos.sun.devices.Convert;

public class SequenciaAVM {
	
	public int id;
	public int numero;
	/**
	 * Written by UnidadeMedidas from unidadeMedida and tipoDeTeste; it stays null when no branch
	 * matches.
	 */
	public String descUnidadeMedida;
	/**
	 * Display text of the reference built by FillTipDeTeste. For codes 26 to 31 it is the three
	 * reference values joined by " / ", and for codes 32 and 33 it is the reference followed by
	 * parametro1 and parametro2.
	 */
	public String value;
	public String descTipoDeTeste;
	public String descUnidadeLimites;
	public int repeticoes;
	
	/**
	 * Measured readings, one per parameter; no method in this class reads or writes them.
	 */
	public double volume;
	public double volume_Inspirado;
	public double volume_Expirado;
	public double volume_Minuto;
	public double pressao_Canal;
	public double pressao_PIP;
	public double pressao_Media;
	public double pressao_PEEP;
	public double pressao_Pausa;
	public double pressao_Diferencial;
	public double pressao_Alta;
	public double fluxo;
	public double fluxo_PicoInspiratorio;
	public double fluxo_PicoExpiratorio;
	public double vazamento;
	public double taxa_Respiracao;
	public double oxigenio;
	public double relacao_IE;
	public double tempo_Inspiratorio;
	public double tempo_InspiratorioCiclo;
	public double tempo_Expiratorio;
	public double complacencia;
	
	/**
	 * Selects how UnidadeMedidas picks the unit: 0 and 1 use a unit per parameter, while 2, 3 and
	 * 4 use fixed three-part unit strings.
	 */
	public int tipoDeTeste;
	public int tipoDeParametro;
	public double valorReferencia;
	public int limiteSuperior;
	public int limiteInferior;
	/**
	 * 0 means the limits are percentages; any other value is an absolute unit code starting at 1,
	 * resolved per parameter by UnidadeLimitesValorAbsoluto.
	 */
	public int unidadeLimites;
	
	/**
	 * Second and third reference sets, shown in value only for parameter codes 26 to 31.
	 */
	public double valorReferencia2;
	public int limiteSuperior2;
	public int limiteInferior2;
	public int unidadeLimites2;

	public double valorReferencia3;
	public int limiteSuperior3;
	public int limiteInferior3;
	public int unidadeLimites3;
	
	/**
	 * Shown in value for codes 32 and 33 in place of the second and third reference values.
	 */
	public int parametro1;
	public int parametro2;
	
	/**
	 * Numbered from 0, unlike the absolute codes in unidadeLimites; for example, mbar is 0 here
	 * but 1 as a limit unit.
	 */
	public int unidadeMedida;

	/**
	 * Leaves every field zero or null and does not call FillDescription, so the caller must set
	 * the fields and then call it.
	 */
	public SequenciaAVM() {
		
	}
	
	/**
	 * Single-reference form; the second and third reference sets and both parametro fields stay 0.
	 */
	public SequenciaAVM(int tipoDeTeste, int tipoDeParametro, double valorReferencia, int limiteSuperior, int limiteInferior, int unidadeLimites, int unidadeMedidas){
		this.tipoDeTeste = tipoDeTeste;
		this.tipoDeParametro = tipoDeParametro;
		this.valorReferencia = valorReferencia;
		this.limiteSuperior = limiteSuperior;
		this.limiteInferior = limiteInferior;
		this.unidadeLimites = unidadeLimites;
		this.unidadeMedida = unidadeMedidas;
		FillDescription();
	}
	
	/**
	 * unidadeMedida is never set here, so it stays 0, which UnidadeMedidas reads as the first unit
	 * of each group (ml, mbar, L/min) when tipoDeTeste is 0 or 1.
	 */
	public SequenciaAVM(int tipoDeTeste, int tipoDeParametro, double valorReferencia, int limiteSuperior, int limiteInferior, int unidadeLimites, double valorReferencia2, int limiteSuperior2, int limiteInferior2, int unidadeLimites2, double valorReferencia3, int limiteSuperior3, int limiteInferior3, int unidadeLimites3, int parametro1){
		this.tipoDeTeste = tipoDeTeste;
		this.tipoDeParametro = tipoDeParametro;
		this.valorReferencia = valorReferencia;
		this.limiteSuperior = limiteSuperior;
		this.limiteInferior = limiteInferior;
		this.unidadeLimites = unidadeLimites;
		
		this.valorReferencia2 = valorReferencia2;
		this.limiteSuperior2 = limiteSuperior2;
		this.limiteInferior2 = limiteInferior2;
		this.unidadeLimites2 = unidadeLimites2;

		this.valorReferencia3 = valorReferencia3;
		this.limiteSuperior3 = limiteSuperior3;
		this.limiteInferior3 = limiteInferior3;
		this.unidadeLimites3 = unidadeLimites3;
		
		this.parametro1 = parametro1;
		this.parametro2 = 0;
		
		FillDescription();
	}
	
	/**
	 * The int reference is widened to double, and unidadeMedida stays 0.
	 */
	public SequenciaAVM(int tipoDeTeste, int tipoDeParametro, int valorReferencia, int p1, int p2) {
		this.tipoDeTeste = tipoDeTeste;
		this.tipoDeParametro = tipoDeParametro;
		this.valorReferencia = valorReferencia;
		this.limiteSuperior = 0;
		this.limiteInferior = 0;
		// Set to 1 rather than 0 so that FillDescUnidadeLimites takes the absolute-unit branch;
		// for pressure codes this gives "mbar".
		this.unidadeLimites = 1;
		this.parametro1 = p1;
		this.parametro2 = p2;
		FillDescription();
	}


	/**
	 * Each step writes its own field and none reads another's output, so the three calls can run
	 * in any order.
	 */
	public void FillDescription() {
		this.FillDescUnidadeLimites();
		this.FillDescUnidadeMedidas();
		this.FillTipDeTeste();
	}

	@SuppressWarnings("incomplete-switch")
	public void FillTipDeTeste() {
		// Codes below 5 or above 33 match no case and leave descTipoDeTeste and value as they
		// were.
		switch (tipoDeParametro) {
		case 5:
			descTipoDeTeste = "Volume Inspirado";
			value = Convert.toString(valorReferencia);
			break;
		case 6:
			descTipoDeTeste = "Volume Expirado";
			value = Convert.toString(valorReferencia);
			break;
		case 7:
			descTipoDeTeste = "Volume de Minuto";
			value = Convert.toString(valorReferencia);
			break;
		case 8:
			descTipoDeTeste = "Pressão no Canal";
			value = Convert.toString(valorReferencia);
			break;
		case 9:
			descTipoDeTeste = "Pressão PIP";
			value = Convert.toString(valorReferencia);
			break;
		case 10:
			descTipoDeTeste = "Pressão Média";
			value = Convert.toString(valorReferencia);
			break;
		case 11:
			descTipoDeTeste = "Pressão PEEP";
			value = Convert.toString(valorReferencia);
			break;
		case 12:
			descTipoDeTeste = "Pressão de Pausa";
			value = Convert.toString(valorReferencia);
			break;
		case 13:
			descTipoDeTeste = "Pressão Diferencial";
			value = Convert.toString(valorReferencia);
			break;
		case 14:
			descTipoDeTeste = "Pressão Alta";
			value = Convert.toString(valorReferencia);
			break;
		case 15:
			descTipoDeTeste = "Fluxo";
			value = Convert.toString(valorReferencia);
			break;
		case 16:
			descTipoDeTeste = "Fluxo de Pico Inspiratório";
			value = Convert.toString(valorReferencia);
			break;
		case 17:
			descTipoDeTeste = "Fluxo de Pico Expiratório";
			value = Convert.toString(valorReferencia);
			break;
		case 18:
			descTipoDeTeste = "Vazamento";
			value = Convert.toString(valorReferencia);
			break;
		case 19:
			descTipoDeTeste = "Taxa de Respiração";
			value = Convert.toString(valorReferencia);
			break;
		case 20:
			descTipoDeTeste = "Tempo de Inspiração";
			value = Convert.toString(valorReferencia);
			break;
		case 21:
			descTipoDeTeste = "Tempo de Expiração";
			value = Convert.toString(valorReferencia);
			break;
		case 22:
			descTipoDeTeste = "Relação I:E";
			// Shown as a ratio: a reference of 2 gives "1:" followed by the converted 2.
			value = "1:" + Convert.toString(valorReferencia);
			break;
		case 23:
			descTipoDeTeste = "Ti/Ciclo";
			value = Convert.toString(valorReferencia);
			break;
		case 24:
			descTipoDeTeste = "Oxigênio";
			value = Convert.toString(valorReferencia);
			break;
		case 25:
			descTipoDeTeste = "Complacência";
			value = Convert.toString(valorReferencia);
			break;
		case 26:
			descTipoDeTeste = "Volume (Norma)";
			value = Convert.toString(valorReferencia) + " / " + Convert.toString(valorReferencia2) + " / " + Convert.toString(valorReferencia3);
			break;
		// Codes 27 and 30 share one label, as do 28 and 31; code 32 uses the same oxygen label but
		// builds its value from the parametro fields.
		case 27:
		case 30:
			descTipoDeTeste = "Pressão PEEP (Norma)";
			value = Convert.toString(valorReferencia) + " / " + Convert.toString(valorReferencia2) + " / " + Convert.toString(valorReferencia3);
			break;
		case 28:
		case 31:
			descTipoDeTeste = "Oxigênio (Norma)";
			value = Convert.toString(valorReferencia) + " / " + Convert.toString(valorReferencia2) + " / " + Convert.toString(valorReferencia3);
			break;
		case 29:
			descTipoDeTeste = "Pressão (Norma)";
			value = Convert.toString(valorReferencia) + " / " + Convert.toString(valorReferencia2) + " / " + Convert.toString(valorReferencia3);
			break;
		case 32:
			descTipoDeTeste = "Oxigênio (Norma)";
			// parametro1 and parametro2 are ints here, unlike the double reference values used in
			// the cases above.
			value = Convert.toString(valorReferencia) + " / " + Convert.toString(parametro1) + " / " + Convert.toString(parametro2);
			break;
		case 33:
			descTipoDeTeste = "Tempo de Oxigênio (Norma)";
			value = Convert.toString(valorReferencia) + " / " + Convert.toString(parametro1) + " / " + Convert.toString(parametro2);
			break;
		}
	}

	private void FillDescUnidadeMedidas() {
		UnidadeMedidas();
	}

	private void FillDescUnidadeLimites() {
		// A percentage limit ignores tipoDeParametro; only absolute limits need the per-parameter
		// lookup.
		if (this.unidadeLimites == 0)
			this.descUnidadeLimites = "%";
		else
			this.descUnidadeLimites = UnidadeLimitesValorAbsoluto(this.unidadeLimites);
	}

	// Parameter codes are the same as in FillTipDeTeste; limit units start at 1
	@SuppressWarnings("incomplete-switch")
	private String UnidadeLimitesValorAbsoluto(int unidade) {
		// Returned unchanged when either the parameter code or the unit code is unmatched; for
		// example, codes 22 and 23 have no case and get "".
		String ret = "";
		switch (tipoDeParametro) {
		case 5:
		case 6:
		case 18:
		case 26:
			// Only unit codes 1 to 3 are known for volume; code 4 falls through and returns "".
			switch (unidade) {
			case 1:
				ret = "ml";
				break;
			case 2:
				ret = "L";
				break;
			case 3:
				ret = "mm³";
				break;
			}
			break;
		// Minute volume always uses litres, whatever unit code is passed.
		case 7:
			ret = "L";
			break;
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 27:
		case 29:
		case 30:
			switch(unidade){
				case 1:
					ret = "mbar";
					break;
				case 2:
					ret = "mmHg";
					break;
				case 3:
					ret = "psi";
					break;
				case 4:
					ret = "kPa";
					break;
				case 5:
					ret = "cmH2O";
					break;
			}
			break;
		case 15:
		case 16:
		case 17:
			switch (unidade) {
			case 1:
				ret = "L/min";
				break;
			case 2:
				ret = "L/s";
				break;
			case 3:
				ret = "ml/min";
				break;
			case 4:
				ret = "ml/s";
				break;
			}
			break;
		case 19:
			ret = "RPM";
			break;
		case 20:
		case 21:
		case 33:
			ret = "s";
			break;
		case 24:
		case 28:
		case 31:
		case 32:
			ret = "%";
			break;
		case 25:
			ret = "ml/mbar";
			break;
		}
		return ret;
	}

	// Parameter codes are the same as in FillTipDeTeste; measurement units start at 0
	@SuppressWarnings("incomplete-switch")
	private void UnidadeMedidas() {
		// Any other tipoDeTeste value that is not 2, 3 or 4 leaves descUnidadeMedida unchanged.
		if (this.tipoDeTeste == 1 || this.tipoDeTeste==0) {
			switch (tipoDeParametro) {
			case 5:
			case 6:
			case 18:
			case 26:
				switch(unidadeMedida){
					case 0:
						descUnidadeMedida = "ml";
						break;
					case 1:
						descUnidadeMedida = "L";
						break;
					case 2:
						descUnidadeMedida = "mm³";
						break;
				}
				break;
			case 7:
				descUnidadeMedida = "L";
				break;
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 27:
			case 29:
			case 30:
				switch(unidadeMedida){
					case 0:
						descUnidadeMedida = "mbar";
						break;
					case 1:
						descUnidadeMedida = "mmHg";
						break;
					case 2:
						descUnidadeMedida = "psi";
						break;
					case 3:
						descUnidadeMedida = "kPa";
						break;
					case 4:
						descUnidadeMedida = "cmH2O";
						break;
				}
				break;
			case 15:
			case 16:
			case 17:
				switch(unidadeMedida){
					case 0:
						descUnidadeMedida = "L/min";
						break;
					case 1:
						descUnidadeMedida = "L/s";
						break;
					case 2:
						descUnidadeMedida = "ml/min";
						break;
					case 3:
						descUnidadeMedida = "ml/s";
						break;
				}
				break;
			case 19:
				descUnidadeMedida = "RPM";
				break;
			case 22:
			case 23:
				// The ratio parameters are dimensionless, so they are explicitly set to empty
				// instead of being left null.
				descUnidadeMedida = "";
				break;
			case 20:
			case 21:
			case 33:
				descUnidadeMedida = "s";
				break;
			case 24:
			case 28:
			case 31:
			case 32:
				descUnidadeMedida = "%";
				break;
			case 25:
				descUnidadeMedida = "ml/mbar";
				break;
			}
		}else if(this.tipoDeTeste==2){
			// Fixed three-part strings with a leading space that ignore both tipoDeParametro and
			// unidadeMedida.
			descUnidadeMedida = " ml / mbar / %";
		}else if(this.tipoDeTeste==3){
			descUnidadeMedida = " mbar / mbar / %";
		}else if(this.tipoDeTeste==4){
			descUnidadeMedida = " s / s / %";
		}
	}
}

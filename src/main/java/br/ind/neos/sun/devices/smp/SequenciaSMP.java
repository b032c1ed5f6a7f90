package br.ind.neos.sun.devices.smp;

import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.sop.SequenciaSOP;

//***********************************
public class SequenciaSMP
{
	/* Atributos iniciais */
	public int tipoDeTeste;			/* ECG(freq); ECG(ampl); ECG; performance; respiração(freq); respiração(ampl); respiração(apnéia); temperatura; PI; PNI; vazamento, PE, manômetro, SpO2, pulso. */
	public int limiteSuperior;
	public int limiteInferior;
	public int unidadeLimites;		/* % ou valor absoluto */
	public String descUnidadeLimites; /* Descrição da unidade de medida para exibir ... seja em mmHg, % ... bpm */

	/* Atributos para descrição dos testes e sinais na tabela */
	public String descTipoDeTeste;	/* De acordo com o tipo de tese escolhido */
	public String valueDescription;	/* Passa o valor associado ao parametro a ser exibido. Temperatura -> 35ºC; etc... */
	public double value;			/* Valor numérico associado ao teste */

	/* Se for sinal de ECG ou arritmia/performance */
	public int tipoDeSinal;			/* 0:ECG; 1:Arritmia; 2:Performance */
	public int sinal;
	public int amplitude;
	
	/* Se for sinal de RESPIRACAO */
	public int respiracao_Frequencia;
	public int respiracao_Taxa;
	public int respiracao_Amplitude;
	public int respiracao_TempoApneia;
	
	/* Se for sinal de TEMPERATURA */
	public int temperatura;

	/* Se for sinal de PRESSÃO INVASIVA, preencher: */
	public int sensibilidadePI;		/* 0 : 5 uV; 1 : 40 uV */
	public int tipoDeSimulacaoPI;
	public int pressao1PI;
	public int pressao2PI;
	public int canalPI;				/* 0 : Canal 1; 1 : Canal 2 */

	/* Se for sinal de PRESSÃO NÃO-INVASIVA, preencher: */
	public double volumePulsoPNI;
	public int faixaEtariaPNI;		/* 0 : Adulto; 1 : Neonatal */
	public int pressaoPNI;
	public int pressaoSistolicaPNI;
	public int pressaoDiastolicaPNI;
	public int pressaoMediaPNI;		/* (2*pressaoDiastolicaPNI + pressaoSistolicaPNI) / 3 */

	/* Se for teste de VAZAMENTO, preencher: */
	public int vazamento_PressaoInicial;
	public int vazamento_Tempo;
	public double vazamento;

	/* Se for teste de PRESSÃO ESTÁTICA */
	public int pressaoPE;

	/* Se for teste em MANOMETRO */
	public int manometro_Pressao;

	/* Se for SpO2 */
	public SequenciaSOP spO2;

	public int id;
	public int numero;			// NÚMERO DA ORDEM NA SEQUENCIA
	public int repeticoes;
	public int spo2_Saturacao;
	public int spo2_Freq;
	public String spo2_Sensor;
	public int spo2_CorLarguraDedo;
	public int spo2_NivelDePerfusao;

	//***************** Define o construtor padrao *****************
	public SequenciaSMP()
	{
	}
	//***************** Define os diferentes construtores *****************

	/**
	 * ECG (Frequência)
	 * <br>ECG (Amplitude)
	 *
	 * @param tipoDeTeste
	 * @param sinal
	 * @param amplitude
	 * @param limiteSuperior
	 * @param limiteInferior
	 * @param unidadeLimites
	 */
	public SequenciaSMP(int tipoDeTeste, int sinal, int amplitude, int limiteSuperior, int limiteInferior, int unidadeLimites)
	{
		// No comment is needed here.
		this.tipoDeTeste = tipoDeTeste;

		this.limiteSuperior = limiteSuperior;
		this.limiteInferior = limiteInferior;

		this.unidadeLimites = unidadeLimites;
		// This runs before sinal and amplitude are assigned, so for ECG it computes from their old
		// values; the switch below then rewrites descTipoDeTeste, valueDescription and value for
		// tipoDeTeste 0 and 1.
		fillDescription();

		this.tipoDeSinal = 0;
		this.sinal = sinal;
		this.amplitude = amplitude;

		/* Campos não aplicáveis à este teste ... são zerados */
		this.respiracao_Frequencia = 0;
		this.respiracao_Taxa = 0;
		this.respiracao_Amplitude = 0;
		this.respiracao_TempoApneia = 0;
		
		this.temperatura = 0;

		this.sensibilidadePI = 0;
		this.tipoDeSimulacaoPI = 0;
		this.pressao1PI = 0;
		this.pressao2PI = 0;
		this.canalPI = 0;
		
		this.volumePulsoPNI = 0;
		this.faixaEtariaPNI = 0;
		this.pressaoPNI = 0;
		this.pressaoSistolicaPNI = 0;
		this.pressaoDiastolicaPNI = 0;

		this.vazamento_PressaoInicial = 0;
		this.vazamento_Tempo = 0;
		this.vazamento = 0;
		
		this.pressaoPE = 0;
		
		this.manometro_Pressao = 0;

		/* Preenche descTipoDeTeste, valueDescription e value */

		switch (tipoDeTeste)
		{
			case 0: /* ECG (Frequência) */
				{
					this.descTipoDeTeste = "ECG (Frequência)";
					// sinal is a signal code, not a rate; ECG_FreqIndexToValue maps it, e.g. code
					// 204 gives 10*(204-198) = 60 BPM.
					this.valueDescription = Integer.toString(ECG_FreqIndexToValue()) + " BPM";

					this.value = ECG_FreqIndexToValue();

					break;
				}
			case 1: /* ECG (Amplitude) */
				{
					this.descTipoDeTeste = "ECG (Amplitude)";
					// amplitude is an index from 0 to 4 and is shown in mV; see
					// ECG_AmplIndexToValue.
					this.valueDescription = Convert.toString(ECG_AmplIndexToValue(), "0.0") + " mV";
					this.value = ECG_AmplIndexToValue();

					break;
				}
		}

	}
	//***************** Define os diferentes construtores *****************

	/**
	 * Arritmias/Performance (Verificação)
	 *
	 * @param tipoDeTeste
	 * @param tipoDeSinal
	 * @param sinal
	 * @param amplitude
	 */
	public SequenciaSMP(int tipoDeTeste, int tipoDeSinal, int sinal, int amplitude)
	{
		// Only tipoDeTeste 2 is configured; any other value leaves every field at its Java default
		// (0, 0.0 or null).
		switch(tipoDeTeste)
		{
			case 2: /* Arritmia/Performance (Verificação) */
			{
				ConfigSequenciaSMPVerificaSinais(tipoDeTeste, tipoDeSinal, sinal, amplitude);

				break;
			}
		}
	}
	//***************** Desenvolve os diferentes construtores *****************

	/**
	 * Temperatura
	 * <br>Pressão Estática
	 * <br>Manômetro
	 *
	 * @param tipoDeTeste
	 * @param valor
	 * @param limiteSuperior
	 * @param limiteInferior
	 * @param unidadeLimites
	 */
	public SequenciaSMP(int tipoDeTeste, int valor, int limiteSuperior, int limiteInferior, int unidadeLimites)
	{
		// The same signature serves three tests, and tipoDeTeste decides which field receives
		// valor. Any type other than 6, 10 or 11 leaves the object at its Java defaults.
		switch (tipoDeTeste)
		{
			case 6: /* Temperatura */
			{
				ConfigSequenciaSMPTemperatura(tipoDeTeste, valor, limiteSuperior, limiteInferior, unidadeLimites);

				break;
			}
			case 10: /* Pressão Estática */
			{
				ConfigSequenciaSMPPE(tipoDeTeste, valor, limiteSuperior, limiteInferior, unidadeLimites);

				break;
			}
			case 11: /* Manômetro */
			{
				ConfigSequenciaSMPManometro(tipoDeTeste, valor, limiteSuperior, limiteInferior, unidadeLimites);

				break;
			}

		}
	}
	//***************** Desenvolve os diferentes construtores *****************

	/**
	 * Respiração (Frequencia)
	 * <br>Respiração (Amplitude)
	 * <br>Respiração (Apneia)
	 *
	 * @param tipoDeTeste
	 * @param respiracao_Frequencia
	 * @param respiracao_Taxa
	 * @param respiracao_Amplitude
	 * @param respiracao_TempoApneia
	 * @param limiteSuperior
	 * @param limiteInferior
	 * @param unidadeLimites
	 */
	public SequenciaSMP(int tipoDeTeste, int respiracao_Frequencia, int respiracao_Taxa, int respiracao_Amplitude, int respiracao_TempoApneia, int limiteSuperior, int limiteInferior, int unidadeLimites)
	{
		// The three respiration tests share one setup; ConfigSequenciaSMPRespiracao picks the
		// displayed value by tipoDeTeste.
		switch (tipoDeTeste)
		{
			case 3: /* Respiração (Frequencia) */
			case 4: /* Respiração (Amplitude) */
			case 5: /* Respiração (Apneia) */
			{
				ConfigSequenciaSMPRespiracao(tipoDeTeste, respiracao_Frequencia, respiracao_Taxa, respiracao_Amplitude, respiracao_TempoApneia, limiteSuperior, limiteInferior, unidadeLimites);

				break;
			}
		}
	}
	//***************** Desenvolve os diferentes construtores *****************

	/**
	 * PNI
	 *
	 * @param tipoDeTeste
	 * @param volumePulso
	 * @param faixaEtariaPNI
	 * @param pressaoSistolicaPNI
	 * @param pressaoDiastolicaPNI
	 * @param sinal
	 * @param limiteSuperior
	 * @param limiteInferior
	 * @param unidadeLimites
	 */
	public SequenciaSMP(int tipoDeTeste, int volumePulso, int faixaEtariaPNI, int pressaoSistolicaPNI, int pressaoDiastolicaPNI, int sinal, int limiteSuperior, int limiteInferior, int unidadeLimites)
	{
		// Only tipoDeTeste 8 fills the object; other values leave it at its Java defaults.
		switch (tipoDeTeste)
		{
			case 8: /* PNI */
			{
				ConfigSequenciaSMPPNI(tipoDeTeste, volumePulso, faixaEtariaPNI, pressaoSistolicaPNI, pressaoDiastolicaPNI, sinal, limiteSuperior, limiteInferior, unidadeLimites);

				break;
			}
		}
	}
	//***************** Desenvolve os diferentes construtores *****************

	/**
	 * PI
	 *
	 * @param tipoDeTeste
	 * @param sensibilidadePI
	 * @param tipoDeSimulacaoPI
	 * @param pressao1PI
	 * @param pressao2PI
	 * @param canalPI
	 * @param sinal
	 * @param limiteSuperior
	 * @param limiteInferior
	 * @param unidadeLimites
	 */
	public SequenciaSMP(int tipoDeTeste, int sensibilidadePI, int tipoDeSimulacaoPI, int pressao1PI, int pressao2PI, int canalPI, int sinal, int limiteSuperior, int limiteInferior, int unidadeLimites)
	{
		// Only tipoDeTeste 7 fills the object; other values leave it at its Java defaults.
		switch (tipoDeTeste)
		{
			case 7: /* PI */
			{
				ConfigSequenciaSMPPI(tipoDeTeste, sensibilidadePI, tipoDeSimulacaoPI, pressao1PI, pressao2PI, canalPI, sinal, limiteSuperior, limiteInferior, unidadeLimites);

				break;
			}
		}
	}
	//***************** Desenvolve os diferentes construtores *****************

	/**
	 * Vazamento
	 *
	 * @param tipoDeTeste
	 * @param vazamento_PressaoInicial
	 * @param vazamento_Tempo
	 * @param vazamento
	 */
	public SequenciaSMP(int tipoDeTeste, int vazamento_PressaoInicial, int vazamento_Tempo, double vazamento)
	{
		/* Preenche os atributos iniciais */
		this.tipoDeTeste = tipoDeTeste;

		this.limiteSuperior = 0;
		this.limiteInferior = 0;

		// Leak limits are stored as absolute (1) with both bounds at 0, and no limit arguments are
		// taken.
		this.unidadeLimites = 1;
		// tipoDeTeste is already set, so fillDescription runs here. With a leak type (9) it still
		// reads the zeroed vazamento fields; the lines at the end of this constructor rewrite the
		// texts with the real values.
		fillDescription();

		this.tipoDeSinal = 0;
		this.sinal = 0;
		this.amplitude = 0;

		/* Campos não aplicáveis à este teste ... são zerados */
		this.respiracao_Frequencia = 0;
		this.respiracao_Taxa = 0;
		this.respiracao_Amplitude = 0;
		this.respiracao_TempoApneia = 0;

		this.temperatura = 0;

		this.sensibilidadePI = 0;
		this.tipoDeSimulacaoPI = 0;
		this.pressao1PI = 0;
		this.pressao2PI = 0;
		this.canalPI = 0;
		
		this.volumePulsoPNI = 0;
		this.faixaEtariaPNI = 0;
		this.pressaoPNI = 0;
		this.pressaoSistolicaPNI = 0;
		this.pressaoDiastolicaPNI = 0;

		this.vazamento_PressaoInicial = vazamento_PressaoInicial;
		this.vazamento_Tempo = vazamento_Tempo;
		this.vazamento = vazamento;

		this.pressaoPE = 0;

		this.manometro_Pressao = 0;

		/* Preenche os atributos especificos do Vazamento */
		this.descTipoDeTeste = "Vazamento";

		// The leak rate is formatted with the "0.0" pattern, followed by the starting pressure in
		// parentheses.
		this.valueDescription = Convert.toString(this.vazamento, "0.0") + " mmHg/min" + " (" + (Convert.toString(this.vazamento_PressaoInicial)) + " mmHg)";
		this.value = this.vazamento;
	}
	//***************** Desenvolve os diferentes construtores *****************

	/* Configura os dados de uma sequenciaSMP para o teste de Respiração */
	/**
	 * Metodo para Respiração (Frequência, Amplitude e Apnéia)
	 *
	 * @param tipoDeTeste
	 * @param respiracao_Frequencia
	 * @param respiracao_Taxa
	 * @param respiracao_Amplitude
	 * @param respiracao_TempoApneia
	 * @param limiteSuperior
	 * @param limiteInferior
	 * @param unidadeLimites
	 */
	private void ConfigSequenciaSMPRespiracao(int tipoDeTeste, int respiracao_Frequencia, int respiracao_Taxa, int respiracao_Amplitude, int respiracao_TempoApneia, int limiteSuperior, int limiteInferior, int unidadeLimites)
	{
		/* Atributos iniciais */
		this.tipoDeTeste = tipoDeTeste;
		this.limiteSuperior = limiteSuperior;
		this.limiteInferior = limiteInferior;
		this.unidadeLimites = unidadeLimites;
		// This runs before the respiration fields are assigned; the switch at the end rewrites the
		// texts and value from the new fields.
		fillDescription();

		/* Sinais e valores para mostrar na tabela -> não é o caso do teste com respiração */
		this.tipoDeSinal = 0;
		this.sinal = 0;
		this.amplitude = 0;

		/* Parâmetros específicos do teste com respiração */
		this.respiracao_Frequencia = respiracao_Frequencia;
		this.respiracao_Taxa = respiracao_Taxa;
		this.respiracao_Amplitude = respiracao_Amplitude;
		this.respiracao_TempoApneia = respiracao_TempoApneia;

		this.temperatura = 0;

		this.sensibilidadePI = 0;
		this.tipoDeSimulacaoPI = 0;
		this.pressao1PI = 0;
		this.pressao2PI = 0;
		this.canalPI = 0;

		this.volumePulsoPNI = 0;
		this.faixaEtariaPNI = 0;
		this.pressaoPNI = 0;
		this.pressaoSistolicaPNI = 0;
		this.pressaoDiastolicaPNI = 0;

		this.vazamento_PressaoInicial = 0;
		this.vazamento_Tempo = 0;
		this.vazamento = 0;

		this.pressaoPE = 0;

		this.manometro_Pressao = 0;

		/* Preenche descTipoDeTeste, valueDescription e value */
		switch (tipoDeTeste)
		{
			case 3: /* Respiração (Frequencia) */
			{
				this.descTipoDeTeste = "Respiração (Frequência)";

				this.valueDescription = Convert.toString(this.respiracao_Frequencia) + " BrPM";
				this.value = this.respiracao_Frequencia;

				break;
			}
			case 4: /* Respiração (Amplitude) */
			{
				this.descTipoDeTeste = "Respiração (Amplitude)";
				this.valueDescription = Convert.toString(this.respiracao_Amplitude) + " " + "Ω";
				this.value = this.respiracao_Amplitude;

				break;
			}
			case 5: /* Respiração (Apneia) */
			{
				this.descTipoDeTeste = "Respiração (Apnéia)";

				this.valueDescription = Convert.toString(this.respiracao_TempoApneia) + " s";
				this.value = this.respiracao_TempoApneia;

				// This is set after fillDescription, so apnea always shows "-" as its limit unit.
				this.descUnidadeLimites = "-";

				break;
			}
		}

	}
    //***************** Desenvolve os diferentes construtores *****************

	/* Configura os dados de uma sequenciaSMP para o teste Arritmia/Performance (Verifica Sinais) */
	private void ConfigSequenciaSMPVerificaSinais(int tipoDeTeste, int tipoDeSinal, int sinal, int amplitude)
	{
		/* Atributos iniciais */
		this.tipoDeTeste = tipoDeTeste;
		this.limiteSuperior = 0;
		this.limiteInferior = 0;
		// Unit 0 with limits 0/0 marks that this check has no numeric tolerance; "-" is shown
		// instead.
		this.unidadeLimites = 0;
		this.descUnidadeLimites = "-";

		/* Sinais */
		this.tipoDeSinal = tipoDeSinal;
		this.sinal = sinal;
		this.amplitude = amplitude;

		/* Campos não aplicáveis à este teste ... são zerados */
		this.respiracao_Frequencia = 0;
		this.respiracao_Taxa = 0;
		this.respiracao_Amplitude = 0;
		this.respiracao_TempoApneia = 0;

		this.temperatura = 0;

		this.sensibilidadePI = 0;
		this.tipoDeSimulacaoPI = 0;
		this.pressao1PI = 0;
		this.pressao2PI = 0;
		this.canalPI = 0;

		this.volumePulsoPNI = 0;
		this.faixaEtariaPNI = 0;
		this.pressaoPNI = 0;
		this.pressaoSistolicaPNI = 0;
		this.pressaoDiastolicaPNI = 0;

		this.vazamento_PressaoInicial = 0;
		this.vazamento_Tempo = 0;
		this.vazamento = 0;
		
		this.pressaoPE = 0;
		
		this.manometro_Pressao = 0;

		this.descTipoDeTeste = "Arritmias/Performance (Verificação)";

		// This must come after sinal is set, because it reads this.sinal.
		FillSinalArritmiaPerformance();
	}
	//***************** Desenvolve os diferentes construtores *****************

	/* Configura os dados de uma sequenciaSMP para o teste de Temperatura */
	private void ConfigSequenciaSMPTemperatura(int tipoDeTeste, int temperatura, int limiteSuperior, int limiteInferior, int unidadeLimites)
	{
		/* Atributos iniciais */
		this.tipoDeTeste = tipoDeTeste;
		this.limiteSuperior = limiteSuperior;
		this.limiteInferior = limiteInferior;
		this.unidadeLimites = unidadeLimites;
		// This runs before temperatura is assigned; the description and value lines below replace
		// what it wrote.
		fillDescription();

		/* Sinais e valores para mostrar na tabela -> não é o caso do teste com temperatura */
		this.tipoDeSinal = 0;
		this.sinal = 0;
		this.amplitude = 0;

		/* Campo não aplicável à este teste ... é zerado */
		this.respiracao_Frequencia = 0;
		this.respiracao_Taxa = 0;
		this.respiracao_Amplitude = 0;
		this.respiracao_TempoApneia = 0;

		/* Parâmetros específicos do teste com temperatura */
		this.temperatura = temperatura;

		this.descTipoDeTeste = "Temperatura";

		this.valueDescription = Convert.toString(this.temperatura) + " ºC";
		this.value = this.temperatura;

		this.sensibilidadePI = 0;
		this.tipoDeSimulacaoPI = 0;
		this.pressao1PI = 0;
		this.pressao2PI = 0;
		this.canalPI = 0;

		this.volumePulsoPNI = 0;
		this.faixaEtariaPNI = 0;
		this.pressaoPNI = 0;
		this.pressaoSistolicaPNI = 0;
		this.pressaoDiastolicaPNI = 0;

		this.vazamento_PressaoInicial = 0;
		this.vazamento_Tempo = 0;
		this.vazamento = 0;

		this.pressaoPE = 0;

		this.manometro_Pressao = 0;
	}
	//***************** Desenvolve os diferentes construtores *****************

	/* Configura os dados de uma sequenciaSMP para o teste de PI */
	private void ConfigSequenciaSMPPI(int tipoDeTeste, int sensibilidadePI, int tipoDeSimulacaoPI, int pressao1PI, int pressao2PI, int canalPI, int sinal, int limiteSuperior, int limiteInferior, int unidadeLimites)
	{
		/* Atributos iniciais */
		this.tipoDeTeste = tipoDeTeste;
		this.limiteSuperior = limiteSuperior;
		this.limiteInferior = limiteInferior;
		this.unidadeLimites = unidadeLimites;
		// This runs before the PI fields are assigned; valueDescription and value are recomputed
		// below from the new fields.
		fillDescription();

		/* Sinais e valores para mostrar na tabela */
		this.tipoDeSinal = 0;
		this.sinal = sinal;
		this.amplitude = 0;

		/* Campo não aplicável à este teste ... é zerado */
		this.respiracao_Frequencia = 0;
		this.respiracao_Taxa = 0;
		this.respiracao_Amplitude = 0;
		this.respiracao_TempoApneia = 0;

		this.temperatura = 0;

		/* Parâmetros específicos do teste de PI */
		this.sensibilidadePI = sensibilidadePI;
		this.tipoDeSimulacaoPI = tipoDeSimulacaoPI;
		this.pressao1PI = pressao1PI;
		this.pressao2PI = pressao2PI;
		this.canalPI = canalPI;

		this.descTipoDeTeste = "Pressão Invasiva";

		// The text comes from tipoDeSimulacaoPI and both pressures, so it must follow their
		// assignment.
		this.valueDescription = GetPIValue();
		// Integer division happens before the widening to double. For example, pressao1PI 120 and
		// pressao2PI 80 give (120+160)/3 = 93, so value is 93.0, not 93.33.
		this.value = (this.pressao1PI + (2 * this.pressao2PI))/3;

		this.volumePulsoPNI = 0;
		this.faixaEtariaPNI = 0;
		this.pressaoPNI = 0;
		this.pressaoSistolicaPNI = 0;
		this.pressaoDiastolicaPNI = 0;

		this.vazamento_PressaoInicial = 0;
		this.vazamento_Tempo = 0;
		this.vazamento = 0;
		
		this.pressaoPE = 0;
		
		this.manometro_Pressao = 0;
	}
	//***************** Desenvolve os diferentes construtores *****************

	/* Configura os dados de uma sequenciaSMP para o teste de Pressão Não Invasiva */
	private void ConfigSequenciaSMPPNI(int tipoDeTeste, int volumePulsoPNI, int faixaEtariaPNI, int pressaoSistolicaPNI, int pressaoDiastolicaPNI, int sinal, int limiteSuperior, int limiteInferior, int unidadeLimites)
	{
		/* ATRIBUTOS INICIAIS */
		this.tipoDeTeste = tipoDeTeste;
		this.limiteSuperior = limiteSuperior;
		this.limiteInferior = limiteInferior;
		this.unidadeLimites = unidadeLimites;
		// This runs before the PNI fields are assigned; the mean, text and value are recomputed
		// below.
		fillDescription();

		/* SINAIS E VALORES PARA MOSTRAR NA TABELA */
		this.tipoDeSinal = 0;
		this.sinal = sinal;
		this.amplitude = 0;

		/* CAMPO NÃO APLICÁVEL À ESTE TESTE ... É ZERADO */
		this.respiracao_Frequencia = 0;
		this.respiracao_Taxa = 0;
		this.respiracao_Amplitude = 0;
		this.respiracao_TempoApneia = 0;

		this.temperatura = 0;

		this.sensibilidadePI = 0;
		this.tipoDeSimulacaoPI = 0;
		this.pressao1PI = 0;
		this.pressao2PI = 0;
		this.canalPI = 0;

		/* PARÂMETROS ESPECÍFICOS DO TESTE DE PNI */
		this.volumePulsoPNI = volumePulsoPNI;
		this.faixaEtariaPNI = faixaEtariaPNI;
		this.pressaoSistolicaPNI = pressaoSistolicaPNI;
		this.pressaoDiastolicaPNI = pressaoDiastolicaPNI;
		// This is integer division, and it must come before GetPNIValue, which prints this mean.
		// For example, systolic 120 and diastolic 80 give (120+160)/3 = 93.
		this.pressaoMediaPNI = (int)((this.pressaoSistolicaPNI + (2 * this.pressaoDiastolicaPNI))/3);

		this.descTipoDeTeste = "Pressão Não-Invasiva";
		// The display pattern is systolic/diastolic(mean) mmHg.
		this.valueDescription = GetPNIValue();
		this.value = this.pressaoMediaPNI;

		this.vazamento_PressaoInicial = 0;
		this.vazamento_Tempo = 0;
		this.vazamento = 0;
		
		this.pressaoPE = 0;
		
		this.manometro_Pressao = 0;
	}
	//***************** Desenvolve os diferentes construtores *****************

	/* Configura os dados de uma sequenciaSMP para o teste de Pressão Estática (PE) */
	private void ConfigSequenciaSMPPE(int tipoDeTeste, int pressaoPE, int limiteSuperior, int limiteInferior, int unidadeLimites)
	{
		/* Parâmetros iniciais */
		this.tipoDeTeste = tipoDeTeste;
		this.limiteSuperior = limiteSuperior;
		this.limiteInferior = limiteInferior;
		this.unidadeLimites = unidadeLimites;
		// This runs before pressaoPE is assigned; the description and value below replace what it
		// wrote.
		fillDescription();

		/* Sinais e valores para mostrar na tabela -> não é o caso do teste de pressão estática */
		this.tipoDeSinal = 0;
		this.sinal = 0;
		this.amplitude = 0;

		/* Parâmetros zerados */
		this.respiracao_Frequencia = 0;
		this.respiracao_Taxa = 0;
		this.respiracao_Amplitude = 0;
		this.respiracao_TempoApneia = 0;

		this.temperatura = 0;

		this.sensibilidadePI = 0;
		this.tipoDeSimulacaoPI = 0;
		this.pressao1PI = 0;
		this.pressao2PI = 0;
		this.canalPI = 0;

		this.volumePulsoPNI = 0;
		this.faixaEtariaPNI = 0;
		this.pressaoPNI = 0;
		this.pressaoSistolicaPNI = 0;
		this.pressaoDiastolicaPNI = 0;

		this.vazamento_PressaoInicial = 0;
		this.vazamento_Tempo = 0;
		this.vazamento = 0;

		/* Parâmetros específicos do teste de PE */
		this.pressaoPE = pressaoPE;

		this.descTipoDeTeste = "Pressão Estática";
		this.valueDescription = Convert.toString(this.pressaoPE)+" mmHg";
		this.value = this.pressaoPE;

		this.manometro_Pressao = 0;
	}
	//***************** Desenvolve os diferentes construtores *****************

	/* Configura os dados de uma sequenciaSMP para o teste de Manômetro */
	private void ConfigSequenciaSMPManometro(int tipoDeTeste, int manometro_Pressao, int limiteSuperior, int limiteInferior, int unidadeLimites)
	{
		/* Parâmetros iniciais */
		this.tipoDeTeste = tipoDeTeste;
		this.limiteSuperior = limiteSuperior;
		this.limiteInferior = limiteInferior;
		this.unidadeLimites = unidadeLimites;
		// This runs before manometro_Pressao is assigned; the description and value below replace
		// what it wrote.
		fillDescription();

		/* Sinais e valores para mostrar na tabela -> não é o caso do teste com manômetro */
		this.tipoDeSinal = 0;
		this.sinal = 0;
		this.amplitude = 0;

		/* Parâmetros zerados */
		this.respiracao_Frequencia = 0;
		this.respiracao_Taxa = 0;
		this.respiracao_Amplitude = 0;
		this.respiracao_TempoApneia = 0;

		this.temperatura = 0;

		this.sensibilidadePI = 0;
		this.tipoDeSimulacaoPI = 0;
		this.pressao1PI = 0;
		this.pressao2PI = 0;
		this.canalPI = 0;

		this.volumePulsoPNI = 0;
		this.faixaEtariaPNI = 0;
		this.pressaoPNI = 0;
		this.pressaoSistolicaPNI = 0;
		this.pressaoDiastolicaPNI = 0;

		this.vazamento_PressaoInicial = 0;
		this.vazamento_Tempo = 0;
		this.vazamento = 0;
		
		this.pressaoPE = 0;

		/* Parâmetros específicos do teste de Manômetro */
		this.manometro_Pressao = manometro_Pressao;

		this.descTipoDeTeste = "Manômetro";
		this.valueDescription = Convert.toString(this.manometro_Pressao)+" mmHg";
		this.value = this.manometro_Pressao;
	}
	//***************** Desenvolve os diferentes construtores *****************

	/**
	 * Dependendo do parâmetro tipoDeTeste, esse método preenche as variáveis tipo do teste, mostradas na tabela.
	 */
	public void fillDescription()
	{
		FillDescUnidadeLimites();

		switch (this.tipoDeTeste)
		{
			case 0: /* ECG (Frequência) */
			{
				this.descTipoDeTeste = "ECG (Frequência)";
				this.valueDescription = Integer.toString(ECG_FreqIndexToValue()) + " BPM";
				this.value = ECG_FreqIndexToValue();

				break;
			}

			case 1: /* ECG (Amplitude) */
			{
				this.descTipoDeTeste = "ECG (Amplitude)";
				this.valueDescription = Convert.toString(ECG_AmplIndexToValue(), "0.0") + " mV";
				this.value = ECG_AmplIndexToValue();

				break;
			}

			case 2: /* Arritmia/Performance (Verificação) */
			{
				// Arrhythmia/performance has no limits, so its unit text is fixed to "-".
				this.descUnidadeLimites = "-";
				this.descTipoDeTeste = "Arritmias/Performance (Verificação)";
				FillSinalArritmiaPerformance();

				break;
			}

			case 3: /* Respiração (Frequencia) */
			{
				this.descTipoDeTeste = "Respiração (Frequencia)";
				this.valueDescription = Convert.toString(this.respiracao_Frequencia) + " BrPM";
				this.value = this.respiracao_Frequencia;

				break;
			}

			case 4: /* Respiração (Amplitude) */
			{
				this.descTipoDeTeste = "Respiração (Amplitude)";
				this.valueDescription = Convert.toString(this.respiracao_Amplitude) + " " + "Ω";
				this.value = this.respiracao_Amplitude;

				break;
			}

			case 5: /* Respiração (Apneia) */
			{
				this.descTipoDeTeste = "Respiração (Apnéia)";
				this.valueDescription = Convert.toString(this.respiracao_TempoApneia) + " s";
				this.value = this.respiracao_TempoApneia;

				this.descUnidadeLimites = "-";

				break;
			}

			case 6: /* Temperatura */
			{
				this.descTipoDeTeste = "Temperatura";
				this.valueDescription = Convert.toString(this.temperatura) + " ºC";
				this.value = this.temperatura;

				break;
			}

			case 7: /* Pressão Invasiva */
			{
				this.descTipoDeTeste = "Pressão Invasiva";
				this.valueDescription = GetPIValue();
				// This uses the same integer mean as ConfigSequenciaSMPPI: (p1 + 2*p2)/3,
				// truncated.
				this.value = (this.pressao1PI + (2 * this.pressao2PI))/3;

				break;
			}

			case 8: /* Pressão Não-Invasiva */
			{
				// The mean is recomputed here so the text and value match the current systolic and
				// diastolic values, e.g. 120/80 gives 93.
				this.pressaoMediaPNI = (int)((this.pressaoSistolicaPNI + (2 * this.pressaoDiastolicaPNI))/3);

				this.descTipoDeTeste = "Pressão Não-Invasiva";
				this.valueDescription = GetPNIValue();
				this.value = this.pressaoMediaPNI;

				break;
			}

			case 9: /* Vazamento */
			{
				this.descTipoDeTeste = "Vazamento";
				this.valueDescription = Convert.toString(this.vazamento, "0.0") + " mmHg/min" + " (" + (Convert.toString(this.vazamento_PressaoInicial)) + " mmHg)";
				this.value = this.vazamento;

				break;
			}

			case 10: /* Pressão Estática */
			{
				this.descTipoDeTeste = "Pressão Estática";
				this.valueDescription = Convert.toString(this.pressaoPE)+" mmHg";
				this.value = this.pressaoPE;

				break;
			}

			case 11: /* Manômetro */
			{
				this.descTipoDeTeste = "Manômetro";
				this.valueDescription = Convert.toString(this.manometro_Pressao)+" mmHg";
				this.value = this.manometro_Pressao;

				break;
			}
			
			// The SpO2 fields are not set by any constructor here; they must be assigned before
			// this is called, or they show 0.
			case 12: /* SpO2 */
			{
				this.descTipoDeTeste = "SpO2";
				this.valueDescription = Convert.toString(this.spo2_Saturacao) + " %";
				this.value = this.spo2_Saturacao;

				break;
			}

			case 13: /* Frequência (SpO2) */
			{
				this.descTipoDeTeste = "Frequência";
				this.valueDescription = Convert.toString(this.spo2_Freq) + " BPM";
				this.value = this.spo2_Freq;

				break;
			}

			default:
			{

				break;
			}
		}
	}
	//***************** Desenvolve os diferentes construtores *****************


	private void FillDescUnidadeLimites()
	{
		// Units other than 0 and 1 leave descUnidadeLimites unchanged.
		switch(this.unidadeLimites)
		{
			case 0: /* % */
			{
				this.descUnidadeLimites = "%";

				break;
			}

			case 1: /* Valor absoluto */
			{
				this.descUnidadeLimites = UnidadeLimitesValorAbsoluto();

				break;
			}
		}
	}
	//***************** Desenvolve os diferentes construtores *****************


	/* Retorna a unidade de medida usada no teste associado a esse SequenciaSMP */
	private String UnidadeLimitesValorAbsoluto()
	{
		// Types 2, 5, 12, 13 and unknown types fall through and return the empty string.
		String retorno = "";
		
		switch(this.tipoDeTeste)
		{
			case 0: /* ECG (Frequência) */
			{
				retorno = "BPM";

				break;
			}

			case 1: /* ECG (Amplitude) */
			{
				retorno = "mV";

				break;
			}

			case 3: /* Frequência de respiração */
			{
				retorno = "BrPM";

				break;
			}

			case 4: /* Amplitude de respiração */
			{
				retorno = "Ω";

				break;
			}

			case 6: /* Temperatura */
			{
				retorno = "ºC";

				break;
			}

			case 7: /* Pressão Invasiva */
			case 8: /* Pressão Não-Invasiva */
			case 10: /* Pressão Estática */
			case 11: /* Manômetro */
			{
				retorno = "mmHg";

				break;
			}

			// A leak has no absolute limit unit, so "-" is returned.
			case 9: /* Vazamento */
			{
				retorno = "-";

				break;
			}
		}
		
		return retorno;
	}
	//***************** Desenvolve os diferentes construtores *****************

	public int ECG_FreqIndexToValue()
	{
		int valor = this.sinal;

		// The codes are offset by 198 in steps of 10 BPM: 198 gives 0, 204 gives 60, and 210 gives
		// 120. Codes below 198 give negative results.
		valor = 10*(valor - 198);		// Converte o código do sinal em frequência cardíaca
		return valor;
	}
	//***************** Desenvolve os diferentes construtores *****************

	public double ECG_AmplIndexToValue()
	{
		// Indices 0 to 4 map to 0.5 to 2.5 mV in 0.5 mV steps; any other index returns 0.
		double valor = 0;

		switch (this.amplitude)
		{
			case 0:
			{
				valor = 0.5;

				break;
			}

			case 1:
			{
				valor = 1;

				break;
			}

			case 2:
			{
				valor = 1.5;

				break;
			}

			case 3:
			{
				valor = 2;

				break;
			}

			case 4:
			{
				valor = 2.5;

				break;
			}
		}

		return valor;
	}
	//***************** Desenvolve os diferentes construtores *****************

	/* Indica qual sinal específico de Arritmia/Performance está selecionado */
	private void FillSinalArritmiaPerformance()
	{
		// value takes the raw code before the lookup, so even unknown codes get a value. For
		// unknown codes valueDescription keeps its previous text.
		this.value = this.sinal;

		switch (this.sinal)
		{
			// Codes 100 to 120 are performance waveforms, and codes 9 to 32 are arrhythmias.
			case 100:
			{
				this.valueDescription = "OFF";

				break;
			}

			case 101:
			{
				this.valueDescription = "Senoide 0,25Hz";

				break;
			}

			case 102:
			{
				this.valueDescription = "Senoide 0,5Hz";

				break;
			}

			case 103:
			{
				this.valueDescription = "Senoide 1Hz";

				break;
			}

			case 104:
			{
				this.valueDescription = "Senoide 1,25Hz";

				break;
			}

			case 105:
			{
				this.valueDescription = "Senoide 2Hz";

				break;
			}

			case 106:
			{
				this.valueDescription = "Senoide 2,5Hz";

				break;
			}

			case 107:
			{
				this.valueDescription = "Senoide 5Hz";

				break;
			}

			case 108:
			{
				this.valueDescription = "Senoide 10Hz";

				break;
			}

			case 109:
			{
				this.valueDescription = "Senoide 15Hz";

				break;
			}

			case 110:
			{
				this.valueDescription = "Senoide 20Hz";

				break;
			}

			case 111:
			{
				this.valueDescription = "Senoide 25Hz";

				break;
			}

			case 112:
			{
				this.valueDescription = "Senoide 30Hz";

				break;
			}

			case 113:
			{
				this.valueDescription = "Senoide 35Hz";

				break;
			}

			case 114:
			{
				this.valueDescription = "EPVC";

				break;
			}

			case 115:
			{
				this.valueDescription = "Senoide 60Hz";

				break;
			}

			case 116:
			{
				this.valueDescription = "Senoide 100Hz";

				break;
			}

			case 117:
			{
				this.valueDescription = "Quadrada 2Hz";

				break;
			}

			case 118:
			{
				this.valueDescription = "Quadrada 10Hz";

				break;
			}

			case 119:
			{
				this.valueDescription = "Triangular 2Hz";

				break;
			}

			case 120:
			{
				this.valueDescription = "Triangular 10Hz";

				break;
			}

			case 9:
			{
				this.valueDescription = "afib";

				break;
			}
			case 10:
			{
				this.valueDescription = "vfib";

				break;
			}
			case 11:
			{
				this.valueDescription = "FVF";

				break;
			}
			case 12:
			{
				this.valueDescription = "vtach";

				break;
			}

			case 13:
			{
				this.valueDescription = "BV";

				break;
			}
			case 14:
			{
				this.valueDescription = "BVL";

				break;
			}
			case 15:
			{
				this.valueDescription = "BVR";

				break;
			}
			case 16:
			{
				this.valueDescription = "SBID";

				break;
			}
			case 17:
			{
				this.valueDescription = "TV1";

				break;
			}
			case 18:
			{
				this.valueDescription = "TV2";

				break;
			}
			case 19:
			{
				this.valueDescription = "BV2";

				break;
			}

			case 20:
			{
				this.valueDescription = "PAC";

				break;
			}
			case 21:
			{
				this.valueDescription = "BLKII";

				break;
			}
			case 22:
			{
				this.valueDescription = "PVC STD";

				break;
			}

			// Codes 23 and 114 both show "EPVC".
			case 23:
			{
				this.valueDescription = "EPVC";

				break;
			}
			case 24:
			{
				this.valueDescription = "PVCRonT";

				break;
			}
			case 25:
			{
				this.valueDescription = "RUNSPVC";

				break;
			}
			case 26:
			{
				this.valueDescription = "mfPVC";

				break;
			}
			case 27:
			{
				this.valueDescription = "SVTA90";

				break;
			}
			case 28:
			{
				this.valueDescription = "MTV140";

				break;
			}
			case 29:
			{
				this.valueDescription = "MTV160";

				break;
			}
			case 30:
			{
				this.valueDescription = "PTV140";

				break;
			}
			case 31:
			{
				this.valueDescription = "PTV160";

				break;
			}

			case 32:
			{
				this.valueDescription = "BRD";

				break;
			}
		}
	}
	//***************** Desenvolve os diferentes construtores *****************

	private String GetPIValue()
	{
		String retorno = "";

		// The pressures are concatenated as plain ints. For example, type 0 with 120 and 80 gives
		// "Arterial (120/80 mmHg)". Unknown types return "".
		switch (this.tipoDeSimulacaoPI)
		{
			case 0: /* Arterial */
			{
				retorno = "Arterial (" + this.pressao1PI + "/" + this.pressao2PI + " mmHg)";

				break;
			}

			case 1: /* Arterial Radial */
			{
				retorno = "Artéria radial (" + this.pressao1PI + "/" + this.pressao2PI + " mmHg)";

				break;
			}

			case 2: /* Venticular Esquerdo */
			{
				retorno = "Vent. esquerdo (" + this.pressao1PI + "/" + this.pressao2PI + " mmHg)";

				break;
			}

			case 3: /* Atrio Esquerdo */
			{
				retorno = "Atrio esquerdo (" + this.pressao1PI + "/" + this.pressao2PI + " mmHg)";

				break;
			}

			case 4: /* Venticular Direito */
			{
				retorno = "Vent. direito (" + this.pressao1PI + "/" + this.pressao2PI + " mmHg)";

				break;
			}

			case 5: /* Atrio Direito */
			{
				retorno = "Atrio direito (" + this.pressao1PI + "/" + this.pressao2PI + " mmHg)";

				break;
			}

			case 6: /* Artéria pulmonar */
			{
				retorno = "Artéria pulmonar (" + this.pressao1PI + "/" + this.pressao2PI + " mmHg)";

				break;
			}

			case 7: /* Cunha da Art. Pulmonar */
			{
				retorno = "Cunha da art. pulmonar (" + this.pressao1PI + "/" + this.pressao2PI + " mmHg)";

				break;
			}

			case 8: /* Estática */
			{
				// The static type shows only pressao1PI; pressao2PI is not displayed.
				retorno = Convert.toString(this.pressao1PI) + " mmHg";

				break;
			}
		}

		return retorno;
	}
	//***************** Desenvolve os diferentes construtores *****************

	/**
	 * Método utilizado para converter o índice pressao1PI, conforme o tipoDeSimulacaoPI, em Pressão Sistólica/Diastólica (exemplo: 120/80)
	 * @return
	 */
	public String PIIndexToValue()
	{
		String retorno = "";

		// Here pressao1PI is treated as a preset index, not a pressure. Types 0 and 1 share one
		// table. Type 2 uses the same systolic values with diastolic 0. Types 3 to 7 return a
		// fixed pair whatever the index. Index values outside 0 to 7, and any other type, return
		// "".
		switch(this.tipoDeSimulacaoPI)
		{
			case 0:
			case 1:
			{
				switch(this.pressao1PI)
				{
					case 0:
					{
						retorno = "35/15";

						break;
					}

					case 1:
					{
						retorno = "60/30";

						break;
					}

					case 2:
					{
						retorno = "80/50";

						break;
					}

					case 3:
					{
						retorno = "100/65";

						break;
					}

					case 4:
					{
						retorno = "120/80";

						break;
					}

					case 5:
					{
						retorno = "150/100";

						break;
					}

					case 6:
					{
						retorno = "200/150";

						break;
					}

					case 7:
					{
						retorno = "255/195";

						break;
					}

					default:
					{

						break;
					}
				}

				break;
			}

			case 2:
			{
				switch(this.pressao1PI)
				{
					case 0:
					{
						retorno = "35/0";

						break;
					}

					case 1:
					{
						retorno = "60/0";

						break;
					}

					case 2:
					{
						retorno = "80/0";

						break;
					}

					case 3:
					{
						retorno = "100/0";

						break;
					}

					case 4:
					{
						retorno = "120/0";

						break;
					}

					case 5:
					{
						retorno = "150/0";

						break;
					}

					case 6:
					{
						retorno = "200/0";

						break;
					}

					case 7:
					{
						retorno = "255/0";

						break;
					}

					default:
					{

						break;
					}
				}


				break;
			}

			case 3:
			{
				retorno = "14/4";

				break;
			}

			case 4:
			{
				retorno = "25/0";

				break;
			}

			case 5:
			{
				retorno = "15/10";

				break;
			}
			
			case 6:
			{
				retorno = "25/10";

				break;
			}

			case 7:
			{
				retorno = "10/2";

				break;
			}
		}

		return retorno;
	}
	//***************** Desenvolve os diferentes construtores *****************

	private String GetPNIValue()
	{
		String retorno = "";

		// The result follows the pattern systolic/diastolic(mean) mmHg, with no space before the
		// parenthesis. pressaoMediaPNI must already be computed.
		retorno = Convert.toString(this.pressaoSistolicaPNI) + "/" + Convert.toString(this.pressaoDiastolicaPNI) + "(" + this.pressaoMediaPNI + ") mmHg";

		return retorno;
	}
	//***************** Desenvolve os diferentes construtores *****************

	public String PNI_IndexToFaixaEtaria()
	{
		String retorno = "";

		// Values other than 0 and 1 return "".
		switch(this.faixaEtariaPNI)
		{
			case 0: /* Adulto */
			{
				retorno = "Adulto";
				break;
			}

			case 1: /* Neonatal */
			{
				retorno = "Neonatal";
				break;
			}
		}

		return retorno;
	}
	//***************** Desenvolve os diferentes construtores *****************

	public String PI_IndexToSensibilidade()
	{
		String retorno = "";

		// Values other than 0 and 1 return "".
		switch(this.sensibilidadePI)
		{
			case 0: /* 5 microV */
			{
				retorno = "5 µV";
				break;
			}

			case 1: /* 40 microV */
			{
				retorno = "40 µV";
				break;
			}
		}

		return retorno;
	}
	//***************** Desenvolve os diferentes construtores *****************

	public String PI_IndexToCanal()
	{
		String retorno = "";

		// The stored channel is 0-based and the display is 1-based. Values other than 0 and 1
		// return "".
		switch(this.canalPI)
		{
			case 0: 
			{
				retorno = "1";
				break;
			}

			case 1: 
			{
				retorno = "2";
				break;
			}
		}

		return retorno;
	}
	//***************** Desenvolve os diferentes construtores *****************

	public String ECG_IndexToTipoDeSinal()
	{
		String retorno = "";

		// 0 is ECG, 1 is Arritmia and 2 is Performance; other values return "".
		switch(this.tipoDeSinal)
		{
			case 0: 
			{
				retorno = "ECG";
				break;
			}

			case 1: 
			{
				retorno = "Arritmia";
				break;
			}

			case 2: 
			{
				retorno = "Performance";
				break;
			}
		}

		return retorno;
	}
}
//***********************************

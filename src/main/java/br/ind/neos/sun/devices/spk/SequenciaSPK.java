/*
 * Holds the settings and display text for a single test entry, with public fields for every kind
 * of test and tipoDeTeste choosing which group matters. Each constructor takes the argument list
 * of one test kind and, usually through a private Config method, stores that kind's parameters and
 * zeroes most other groups. It then fills the display fields descTipoDeTeste, valueDescription,
 * descUnidadeLimites and the numeric value. fillDescription rebuilds those display fields from the
 * current field values, and the Config methods call it first and then overwrite its output once
 * their own fields are set. The other public methods turn stored indices into display text.
 */
package br.ind.neos.sun.devices.spk;

import br.ind.neos.sun.devices.Convert;
import br.ind.neos.sun.devices.sop.SequenciaSOP;

/**
 * Every field is public, so callers may change any of them, but the display text only follows such
 * changes after fillDescription is called again.
 */
public class SequenciaSPK {
  
  public int
    id,
    numero,
    repeticoes;
  /**
   * descTipoDeTeste names the test and valueDescription holds the value with its unit; both stay
   * null until a handled constructor or fillDescription sets them.
   */
  public String
    descTipoDeTeste,
    valueDescription;
  /**
   * Numeric result for the entry; int readings and index lookups are widened into this double, so
   * a temperature of 37 becomes 37.0.
   */
  public double
    value;
  /**
   * tipoDeTeste picks the branch in every constructor and in fillDescription: 0 and 1 are ECG rate
   * and amplitude, 2 arrhythmia or performance, 3 to 5 respiration, 6 temperature, 7 invasive
   * pressure, 9 leakage, 10 static pressure, 11 manometer, 12 SpO2 and 13 rate. unidadeLimites 0
   * shows the limits as % and 1 in the test's own unit.
   */
  public int
    tipoDeTeste,
    limiteSuperior,
    limiteInferior,
    unidadeLimites;
  /**
   * Unit text for the limits, built by FillDescUnidadeLimites and forced to "-" for apnea and
   * arrhythmia entries.
   */
  public String
    descUnidadeLimites;
  // Eletrocardiograma
  public int // ECG
    tipoDeSinal, //0 - ECG, 1 - Arritmia, 2 - Performance
    sinal,
    amplitude;
  //Pressão Invasiva
  public int
    sensibilidadePI,
    tipoDeSimulacaoPI,
    pressao1PI,
    pressao2PI,
    canalPI;
  //Pressão Não Invasiva
  public double
    volumePulsoPNI;
  /**
   * pressaoMediaPNI is computed only inside ConfigSequenciaSPKPNI, and pressaoPNI is only ever
   * reset to zero in this class.
   */
  public int
    faixaEtariaPNI, // 0 - Adulto, 1 - Neonatal
    pressaoPNI,
    pressaoSistolicaPNI,
    pressaoDiastolicaPNI,
    pressaoMediaPNI;
  //Respiração
  public int
    respiracao_Frequencia,
    respiracao_Taxa,
    respiracao_Amplitude,
    respiracao_TempoApneia;
  //Leitura de Pressão Estática
  public int
    PressaoPE;
  //Leitura Manômetro
  public int
    manometro_Pressao;
  //Vazamento
  public int
    vazamento_PressaoInicial,
    vazamento_Tempo;
  /**
   * Leak rate, shown through the "0.0" pattern as mmHg/min next to the initial pressure.
   */
  public double
    vazamento;
  //Temperatura
  public int
    temperatura;
  //SPO2
  public SequenciaSOP
    spO2;
  /**
   * Of these, only spo2_Saturacao and spo2_Freq are read, and only by fillDescription cases 12 and
   * 13.
   */
  public int
    spo2_CorLarguraDedo,
    spo2_Freq,
    spo2_NivelDePerfusao,
    spo2_Saturacao;
  public String
    spo2_Sensor;

  /**
   * Leaves every field at its Java default (0, 0.0 or null); a caller that sets the public fields
   * must then call fillDescription to get the display text.
   */
  public SequenciaSPK() {}

  //Contrutor ECG [FREQUENCIA - AMPLITUDE]
  public SequenciaSPK(
    int tipoDeTeste,
    int sinal,
    int amplitude,
    int limiteSuperior,
    int limiteInferior,
    int tipoDeUnidadeLimite) {

    // Stored before fillDescription runs, because it reads tipoDeTeste and unidadeLimites to
    // choose the labels and the limit unit.
    this.tipoDeTeste = tipoDeTeste;
    this.limiteSuperior = limiteSuperior;
    this.limiteInferior = limiteInferior;
    this.unidadeLimites = tipoDeUnidadeLimite;

    // Runs while sinal and amplitude still hold their earlier values (zero on a new object), so
    // the ECG text it builds is provisional and is recomputed by the switch at the end of this
    // constructor.
    fillDescription();

    //ECG
    tipoDeSinal = 0; //0 - ECG, 1 - Arritmia, 2 - Performance
    // sinal is an index, not BPM; ECG_FreqIndexToValue maps it to a rate, and amplitude is an
    // index from 0 to 4 read by ECG_AmplIndexToValue.
    this.sinal = sinal;
    this.amplitude = amplitude;
    //Respiração
    respiracao_Frequencia = 0;
    respiracao_Taxa = 0;
    respiracao_Amplitude = 0;
    respiracao_TempoApneia = 0;
    //Temperatura
    temperatura = 0;
    //Pressão Invasiva
    sensibilidadePI = 0;
    tipoDeSimulacaoPI = 0;
    pressao1PI = 0;
    pressao2PI = 0;
    canalPI = 0;
    //Leitura Pressão Não Invasiva
    volumePulsoPNI = 0.0;
    faixaEtariaPNI = 0;
    pressaoPNI = 0;
    pressaoSistolicaPNI = 0;
    pressaoDiastolicaPNI = 0;
    //Vazamento
    vazamento_PressaoInicial = 0;
    vazamento_Tempo = 0;
    vazamento = 0.0;
    //Leitura de Pressão Estática
    PressaoPE = 0;
    //Leitura Manômetro
    manometro_Pressao = 0;

    // Repeats fillDescription's ECG branches now that sinal and amplitude are set; without it,
    // sinal 0 would show (0-198)*10 = -1980 BPM. Example: sinal 204 gives "60 BPM" and value 60.0.
    // For any other tipoDeTeste the text from fillDescription stays.
    switch(tipoDeTeste) {
      case 0: //ECG [FREQUENCIA]
        descTipoDeTeste = "ECG (Frequência)";
        valueDescription = ECG_FreqIndexToValue() + " BPM";
        value = ECG_FreqIndexToValue();
        break;
      case 1: //ECG [AMPLITUDE]
        descTipoDeTeste = "ECG (Amplitude)";
        // amplitude 2 maps to 1.5, which passes through Convert.toString with the "0.0" pattern
        // before " mV" is appended.
        valueDescription = Convert.toString(ECG_AmplIndexToValue(),"0.0") + " mV";
        value = ECG_AmplIndexToValue();
        break;
    }
  }

  //Construtor ECG [ARRITMIA – OU NORMAL]
  public SequenciaSPK(
    int tipoDeTeste,
    int tipoDeECG_ArritmiaOuPerformance,
    int sinalArritmia_OU_OndaEPerformance,
    int amplitude
  ) {
    // Only tipoDeTeste 2 is handled; any other value leaves every field at its default and the
    // text null. This four-int signature differs from the leakage constructor only in its last
    // parameter, so a call with an int there lands here instead of there.
    if(tipoDeTeste == 2) {
      ConfigSequenciaSPKVerificaSinais(
        tipoDeTeste,
        tipoDeECG_ArritmiaOuPerformance,
        sinalArritmia_OU_OndaEPerformance,
        amplitude
      );
    }
  }

  //Construtor Temperatura, Pressão Estática e Manômetro
  public SequenciaSPK(
    int tipoDeTeste,
    int valorTemperaturaOU_PressaoInicialVazamento,
    int tempoVazament0_OU_LimiteSuperior,
    int valorVazamento_OULimiteInferior,
    int tipoDeUnidadeLimite
  ) {
    // Whatever the parameter names say, the second argument is the reading (temperature, static
    // pressure or manometer pressure), the third the upper limit, the fourth the lower limit and
    // the fifth the limit unit; any tipoDeTeste other than 6, 10 or 11 leaves the object at its
    // defaults.
    switch(tipoDeTeste) {
      case 6: //Temperatura
        ConfigSequenciaSPKTemperatura(
          tipoDeTeste,
          valorTemperaturaOU_PressaoInicialVazamento,
          tempoVazament0_OU_LimiteSuperior,
          valorVazamento_OULimiteInferior,
          tipoDeUnidadeLimite
        );
        break;
      case 10: //Leitura Estática
        ConfigSequenciaSPKPE(
          tipoDeTeste,
          valorTemperaturaOU_PressaoInicialVazamento,
          tempoVazament0_OU_LimiteSuperior,
          valorVazamento_OULimiteInferior,
          tipoDeUnidadeLimite
        );
        break;
      case 11: //Leitura Manômetro
        ConfigSequenciaSPKManometro(
          tipoDeTeste,
          valorTemperaturaOU_PressaoInicialVazamento,
          tempoVazament0_OU_LimiteSuperior,
          valorVazamento_OULimiteInferior,
          tipoDeUnidadeLimite
        );
        break;
    }
  }

  //Construtor Respiração
  public SequenciaSPK(
    int tipoDeTeste,
    int respiracao_FrequenciaOU_Taxa,
    int respiracao_TaxaOU_Amplitude,
    int respiracao_AmplitudeOU_TempoApneia,
    int respiracao_TempoApneiaOU_LimiteSuperior,
    int limiteSuperiorOU_limiteInferior,
    int limiteInferiorOU_UnidadeLimites,
    int UnidadeLimites
  ) {
    // Arguments pass in order to ConfigSequenciaSPKRespiracao, which stores them as frequency,
    // rate, amplitude, apnea time, upper limit, lower limit and limit unit; tipoDeTeste values
    // outside 3 to 5 leave defaults.
    switch(tipoDeTeste) {
      case 3: //Respiracao [FREQUENCIA]
      case 4: //Respiracao [AMPLITUDE]
      case 5: //Respiracao [APNEIA]
        ConfigSequenciaSPKRespiracao(
          tipoDeTeste,
          respiracao_FrequenciaOU_Taxa,
          respiracao_TaxaOU_Amplitude,
          respiracao_AmplitudeOU_TempoApneia,
          respiracao_TempoApneiaOU_LimiteSuperior,
          limiteSuperiorOU_limiteInferior,
          limiteInferiorOU_UnidadeLimites,
          UnidadeLimites
        );
        break;
    }
  }

  //Construtor PI
  public SequenciaSPK(
    int tipoDeTeste,
    int sensibilidadePI,
    int tipoDeSimulacaoPI,
    int pressao1PI,
    int pressao2PI,
    int canalPI,
    int sinal,
    int limiteSuperior,
    int limiteInferior,
    int tipoDeUnidadeLimite
  ) {
    // Only tipoDeTeste 7 is handled, and every argument reaches ConfigSequenciaSPKPI unchanged.
    switch (tipoDeTeste) {
      case 7: //Pressão Invasiva
        ConfigSequenciaSPKPI(
          tipoDeTeste,
          sensibilidadePI,
          tipoDeSimulacaoPI,
          pressao1PI,
          pressao2PI,
          canalPI,
          sinal,
          limiteSuperior,
          limiteInferior,
          tipoDeUnidadeLimite
        );
        break;
    }
  }

  //Construtor Vazamento

  public SequenciaSPK(int tipoDeTeste,
                      int vazamento_PressaoInicial,
                      int vazamento_Tempo,
                      double vazamento
  ) {

    // This constructor does not branch on tipoDeTeste: it always writes the leakage text below,
    // while fillDescription and the unit lookup still act on whatever type code was passed. Both
    // limits are fixed at zero.
    this.tipoDeTeste = tipoDeTeste;
    this.limiteSuperior = 0;
    this.limiteInferior = 0;
    // Unit 1 sends FillDescUnidadeLimites to UnidadeLimitesValorAbsoluto, which gives "-" when
    // tipoDeTeste is 9.
    this.unidadeLimites = 1; //em valor absoluto

    // Runs before the leak values are stored, so any leakage text it builds reflects old fields
    // and is replaced by the assignments below.
    fillDescription();

    //Esta sequencia está em valor absoluto e, portanto, sem descrição específica de unidades
    tipoDeSinal = 0; // 0 - ECG, 1 - Arritmia, 2 - Performance

    sinal = 0;
    amplitude = 0;
    //Respiração
    respiracao_Frequencia = 0;
    respiracao_Taxa = 0;
    respiracao_Amplitude = 0;
    respiracao_TempoApneia = 0;
    //Temperatura
    temperatura = 0;
    //Pressão Invasiva
    sensibilidadePI = 0;
    tipoDeSimulacaoPI = 0;
    pressao1PI = 0;
    pressao2PI = 0;
    canalPI = 0;
    //Leitura Pressão Não Invasiva
    volumePulsoPNI = 0.0;
    faixaEtariaPNI = 0;
    pressaoPNI = 0;
    pressaoSistolicaPNI = 0;
    pressaoDiastolicaPNI = 0;

    //Vazamento
    this.vazamento_PressaoInicial = vazamento_PressaoInicial;
    this.vazamento_Tempo = vazamento_Tempo;
    this.vazamento = vazamento;

    descTipoDeTeste = "Vazamento";
    // The rate goes through Convert.toString with the "0.0" pattern, while the initial pressure
    // uses plain conversion.
    valueDescription = Convert.toString(this.vazamento,"0.0") + " mmHg/min (" + Convert.toString(this.vazamento_PressaoInicial) + " mmHg)";
    value = this.vazamento;

    //Leitura de Pressão Estática
    PressaoPE = 0;
    //Leitura Manômetro
    manometro_Pressao = 0;
  }

  //Metodo Construtor Sequencia SPK Respiração
  private void ConfigSequenciaSPKRespiracao(
    int tipoDeTeste,
    int respiracao_FrequenciaOU_Taxa,
    int respiracao_TaxaOU_Amplitude,
    int respiracao_AmplitudeOU_TempoApneia,
    int respiracao_TempoApneiaOU_LimiteSuperior,
    int limiteSuperiorOU_limiteInferior,
    int limiteInferiorOU_UnidadeLimites,
    int UnidadeLimites
  ) {
    // The limits come from the sixth and seventh constructor arguments and the unit from the
    // eighth.
    this.tipoDeTeste = tipoDeTeste;
    this.limiteSuperior = limiteSuperiorOU_limiteInferior;
    this.limiteInferior = limiteInferiorOU_UnidadeLimites;
    this.unidadeLimites = UnidadeLimites;

    // Sees the respiration fields before they are assigned, so the switch at the end recomputes
    // the text from the new values.
    fillDescription();

    tipoDeSinal = 0; // 0 - ECG, 1 - Arritmia, 2 - Performance

    sinal = 0;
    amplitude = 0;
    //Respiração
    respiracao_Frequencia = respiracao_FrequenciaOU_Taxa;
    respiracao_Taxa = respiracao_TaxaOU_Amplitude;
    respiracao_Amplitude = respiracao_AmplitudeOU_TempoApneia;
    respiracao_TempoApneia = respiracao_TempoApneiaOU_LimiteSuperior;
    //Temperatura
    temperatura = 0;
    //Pressão Invasiva
    sensibilidadePI = 0;
    tipoDeSimulacaoPI = 0;
    pressao1PI = 0;
    pressao2PI = 0;
    canalPI = 0;
    //Leitura Pressão Não Invasiva
    volumePulsoPNI = 0.0;
    faixaEtariaPNI = 0;
    pressaoPNI = 0;
    pressaoSistolicaPNI = 0;
    pressaoDiastolicaPNI = 0;

    //Vazamento
    vazamento_PressaoInicial = 0;
    vazamento_Tempo = 0;
    vazamento = 0.0;

    //Leitura de Pressão Estática
    PressaoPE = 0;
    //Leitura Manômetro
    manometro_Pressao = 0;

    // Only the field that matches the subtype is shown: 3 shows frequency in BrPM, 4 shows
    // amplitude in Ω and 5 shows apnea time in seconds, while respiracao_Taxa is stored but not
    // displayed.
    switch(tipoDeTeste) {
      case 3: //Respiração [FREQUENCIA]
        descTipoDeTeste = "Respiração (Frequência)";
        valueDescription = Convert.toString(this.respiracao_Frequencia) + " BrPM";
        value = this.respiracao_Frequencia;
        break;
      case 4: //Respiração [AMPLITUDE]
        descTipoDeTeste = "Respiração (Amplitude)";
        valueDescription = Convert.toString(this.respiracao_Amplitude) + " Ω";
        value = this.respiracao_Amplitude;
        break;
      case 5: //Respiração [APNEIA]
        descTipoDeTeste = "Respiração (Apnéia)";
        valueDescription = Convert.toString(this.respiracao_TempoApneia) + " s";
        value = this.respiracao_TempoApneia;
        // Overrides the unit chosen by FillDescUnidadeLimites, since the absolute-unit lookup
        // returns an empty string for apnea.
        this.descUnidadeLimites = "-";
        break;
    }
  }


  /**
   * Configures an arrhythmia or performance check, which has no limits, so both limits and
   * unidadeLimites are zeroed and the unit text is fixed to "-". It does not call fillDescription;
   * it sets the label directly and lets FillSinalArritmiaPerformance derive value and text from
   * sinal. A later fillDescription call keeps "-", because its case 2 resets the unit after the
   * lookup.
   */
  private void ConfigSequenciaSPKVerificaSinais(
    int tipoDeTeste,
    int tipoDeECG_ArritmiaOuPerformance,
    int sinalArritmia_OU_OndaEPerformance,
    int amplitude
  ) {
    this.tipoDeTeste = tipoDeTeste;
    //ECG ou Arritmia: Não há limites
    this.limiteSuperior = 0;
    this.limiteInferior = 0;
    this.unidadeLimites = 0;
    descUnidadeLimites = "-";

    //ECG
    tipoDeSinal = tipoDeECG_ArritmiaOuPerformance; //0 - ECG, 1 - Arritmia, 2 - Performance
    // sinal holds one of the codes listed in FillSinalArritmiaPerformance (9 to 32 or 100 to 120),
    // not a heart-rate index.
    sinal = sinalArritmia_OU_OndaEPerformance;
    this.amplitude = amplitude;
    //Respiração
    respiracao_Frequencia = 0;
    respiracao_Taxa = 0;
    respiracao_Amplitude = 0;
    respiracao_TempoApneia = 0;
    //Temperatura
    temperatura = 0;
    //Pressão Invasiva
    sensibilidadePI = 0;
    tipoDeSimulacaoPI = 0;
    pressao1PI = 0;
    pressao2PI = 0;
    canalPI = 0;
    //Leitura Pressão Não Invasiva
    volumePulsoPNI = 0.0;
    faixaEtariaPNI = 0;
    pressaoPNI = 0;
    pressaoSistolicaPNI = 0;
    pressaoDiastolicaPNI = 0;
    //Vazamento
    vazamento_PressaoInicial = 0;
    vazamento_Tempo = 0;
    vazamento = 0.0;
    //Leitura de Pressão Estática
    PressaoPE = 0;
    //Leitura Manômetro
    manometro_Pressao = 0;

    descTipoDeTeste = "Arritmias/Performance (Verificação)"; //Arritmia
    // Sets value to the raw code; an unlisted code leaves valueDescription null on a new object.
    FillSinalArritmiaPerformance();
  }

  //Metodo Construtor Sequencia SPK Temperatura
  private void ConfigSequenciaSPKTemperatura(
    int tipoDeTeste,
    int valorTemperaturaOU_PressaoInicialVazamento,
    int tempoVazament0_OU_LimiteSuperior,
    int valorVazamento_OULimiteInferior,
    int tipoDeUnidadeLimite
  ) {
    this.tipoDeTeste = tipoDeTeste;
    // As in the other configurators, the third argument becomes the upper limit and the fourth the
    // lower limit.
    this.limiteSuperior = tempoVazament0_OU_LimiteSuperior;
    this.limiteInferior = valorVazamento_OULimiteInferior;
    this.unidadeLimites = tipoDeUnidadeLimite;

    // Called before temperatura is stored, so the label, text and value are rewritten below.
    fillDescription();

    tipoDeSinal = 0; // 0 - ECG, 1 - Arritmia, 2 - Performance

    sinal = 0;
    amplitude = 0;
    //Respiração
    respiracao_Frequencia = 0;
    respiracao_Taxa = 0;
    respiracao_Amplitude = 0;
    respiracao_TempoApneia = 0;
    //Temperatura
    temperatura = valorTemperaturaOU_PressaoInicialVazamento;
    //Pressão Invasiva
    sensibilidadePI = 0;
    tipoDeSimulacaoPI = 0;
    pressao1PI = 0;
    pressao2PI = 0;
    canalPI = 0;
    //Leitura Pressão Não Invasiva
    volumePulsoPNI = 0.0;
    faixaEtariaPNI = 0;
    pressaoPNI = 0;
    pressaoSistolicaPNI = 0;
    pressaoDiastolicaPNI = 0;

    //Vazamento
    vazamento_PressaoInicial = 0;
    vazamento_Tempo = 0;
    vazamento = 0.0;


    //Temperatura
    descTipoDeTeste = "Temperatura"; //Temperatura
    valueDescription = Convert.toString(this.temperatura) + " ºC"; //Texto exemplo --> 0 ºC
    value = this.temperatura;

    //Leitura de Pressão Estática
    PressaoPE = 0;
    //Leitura Manômetro
    manometro_Pressao = 0;
  }

  //Metodo Construtor Sequencia SPK PI
  private void ConfigSequenciaSPKPI(
    int tipoDeTeste,
    int sensibilidadePI,
    int tipoDeSimulacaoPI,
    int pressao1PI,
    int pressao2PI,
    int canalPI,
    int sinal,
    int limiteSuperior,
    int limiteInferior,
    int tipoDeUnidadeLimite
  ) {
    this.tipoDeTeste = tipoDeTeste;
    this.limiteSuperior = limiteSuperior;
    this.limiteInferior = limiteInferior;
    this.unidadeLimites = tipoDeUnidadeLimite;

    // Runs with the previous pressure fields, so the label, text and value are rewritten once the
    // invasive pressure fields are set.
    fillDescription();

    tipoDeSinal = 0; // 0 - ECG, 1 - Arritmia, 2 - Performance

    // sinal is stored for invasive pressure too, but it does not affect the text or the value.
    this.sinal = sinal;
    amplitude = 0;
    //Respiração
    respiracao_Frequencia = 0;
    respiracao_Taxa = 0;
    respiracao_Amplitude = 0;
    respiracao_TempoApneia = 0;
    //Temperatura
    temperatura = 0;
    //Pressão Invasiva
    this.sensibilidadePI = sensibilidadePI;
    this.tipoDeSimulacaoPI = tipoDeSimulacaoPI;
    this.pressao1PI = pressao1PI;
    this.pressao2PI = pressao2PI;
    this.canalPI = canalPI;

    //Vazamento
    vazamento_PressaoInicial = 0;
    vazamento_Tempo = 0;
    vazamento = 0.0;


    descTipoDeTeste = "Pressão Invasiva";
    valueDescription = GetPIValue();
    // Integer mean that weights pressao2PI twice: 120 and 80 give (160 + 120) / 3 = 93, truncated
    // before it is widened to 93.0.
    value = (this.pressao2PI*2 + this.pressao1PI)/3;

    // The non-invasive fields are cleared after the display text is built, which is safe because
    // that text does not read them.
    volumePulsoPNI = 0.0;
    faixaEtariaPNI = 0;
    pressaoPNI = 0;
    pressaoSistolicaPNI = 0;
    pressaoDiastolicaPNI = 0;

    //Leitura de Pressão Estática
    PressaoPE = 0;
    //Leitura Manômetro
    manometro_Pressao = 0;
  }

  //Metodo Construtor Sequencia SPK PNI
  private void ConfigSequenciaSPKPNI(
    int tipoDeTeste,
    int volumePulsoPNI,
    int faixaEtariaPNI,
    int pressaoSistolicaPNI,
    int pressaoDiastolicaPNI,
    int sinal,
    int limiteSuperior,
    int limiteInferior,
    int unidadeLimites
  ) {
    // The int volumePulsoPNI argument widens into the double field, and pressaoPNI keeps whatever
    // value it had.
    this.tipoDeTeste = tipoDeTeste;
    this.limiteSuperior = limiteSuperior;
    this.limiteInferior = limiteInferior;
    this.unidadeLimites = unidadeLimites;

    // No branch of fillDescription builds non-invasive text, so the label and value set below are
    // the ones that stand.
    fillDescription();

    tipoDeSinal = 0; // 0 - ECG, 1 - Arritmia, 2 - Performance

    this.sinal = sinal;
    amplitude = 0;
    //Respiração
    respiracao_Frequencia = 0;
    respiracao_Taxa = 0;
    respiracao_Amplitude = 0;
    respiracao_TempoApneia = 0;
    //Temperatura
    temperatura = 0;
    //Pressão Invasiva
    sensibilidadePI = 0;
    tipoDeSimulacaoPI = 0;
    pressao1PI = 0;
    pressao2PI = 0;
    canalPI = 0;
    //Leitura Pressão Não Invasiva
    this.volumePulsoPNI = volumePulsoPNI;
    this.faixaEtariaPNI = faixaEtariaPNI;
    this.pressaoSistolicaPNI = pressaoSistolicaPNI;
    this.pressaoDiastolicaPNI = pressaoDiastolicaPNI;
    // Integer mean with the diastolic value weighted twice: 120 over 80 gives 280 / 3 = 93.
    pressaoMediaPNI = (this.pressaoDiastolicaPNI*2 + this.pressaoSistolicaPNI)/3;

    //Vazamento
    vazamento_PressaoInicial = 0;
    vazamento_Tempo = 0;
    vazamento = 0.0;


    descTipoDeTeste = "Pressão Não-Invasiva";
    // Gives, for example, "120/80(93) mmHg"; it reads pressaoMediaPNI, so it must come after the
    // mean is computed.
    valueDescription = GetPNIValue();
    value = pressaoMediaPNI;

    //Leitura de Pressão Estática
    PressaoPE = 0;
    //Leitura Manômetro
    manometro_Pressao = 0;
  }

  //Metodo Construtor Sequencia SPK Pressão Estática
  private void ConfigSequenciaSPKPE(
    int tipoDeTeste,
    int valorPressaoPE,
    int limiteSuperior,
    int limiteInferior,
    int tipoDeUnidadeLimite
  ) {
    // The second argument is the static pressure reading, and the third and fourth are the limits.
    this.tipoDeTeste = tipoDeTeste;
    this.limiteSuperior = limiteSuperior;
    this.limiteInferior = limiteInferior;
    this.unidadeLimites = tipoDeUnidadeLimite;

    // As in the other configurators, the text from this call is replaced once PressaoPE is set.
    fillDescription();

    tipoDeSinal = 0; // 0 - ECG, 1 - Arritmia, 2 - Performance

    sinal = 0;
    amplitude = 0;
    //Respiração
    respiracao_Frequencia = 0;
    respiracao_Taxa = 0;
    respiracao_Amplitude = 0;
    respiracao_TempoApneia = 0;
    //Temperatura
    temperatura = 0;
    //Pressão Invasiva
    sensibilidadePI = 0;
    tipoDeSimulacaoPI = 0;
    pressao1PI = 0;
    pressao2PI = 0;
    canalPI = 0;
    //Leitura Pressão Não Invasiva
    volumePulsoPNI = 0.0;
    faixaEtariaPNI = 0;
    pressaoPNI = 0;
    pressaoSistolicaPNI = 0;
    pressaoDiastolicaPNI = 0;

    //Vazamento
    vazamento_PressaoInicial = 0;
    vazamento_Tempo = 0;
    vazamento = 0.0;

    //Leitura de Pressão Estática
    PressaoPE = valorPressaoPE;

    descTipoDeTeste = "Pressão Estática";
    valueDescription = Convert.toString(PressaoPE) + " mmHg";
    value = PressaoPE;

    //Leitura Manômetro
    manometro_Pressao = 0;
  }

  /**
   * Mirrors ConfigSequenciaSPKPE for the manometer: it stores the reading in manometro_Pressao,
   * clears the other groups and shows the reading in mmHg.
   */
  private void ConfigSequenciaSPKManometro(
    int tipoDeTeste,
    int manometro_Pressao,
    int limiteSuperior,
    int limiteInferior,
    int tipoDeUnidadeLimite
  ) {
    this.tipoDeTeste = tipoDeTeste;
    this.limiteSuperior = limiteSuperior;
    this.limiteInferior = limiteInferior;
    this.unidadeLimites = tipoDeUnidadeLimite;

    // Builds text from the old manometer value; the assignments at the end replace it.
    fillDescription();

    tipoDeSinal = 0; // 0 - ECG, 1 - Arritmia, 2 - Performance

    sinal = 0;
    amplitude = 0;
    //Respiração
    respiracao_Frequencia = 0;
    respiracao_Taxa = 0;
    respiracao_Amplitude = 0;
    respiracao_TempoApneia = 0;
    //Temperatura
    temperatura = 0;
    //Pressão Invasiva
    sensibilidadePI = 0;
    tipoDeSimulacaoPI = 0;
    pressao1PI = 0;
    pressao2PI = 0;
    canalPI = 0;
    //Leitura Pressão Não Invasiva
    volumePulsoPNI = 0.0;
    faixaEtariaPNI = 0;
    pressaoPNI = 0;
    pressaoSistolicaPNI = 0;
    pressaoDiastolicaPNI = 0;

    //Vazamento
    vazamento_PressaoInicial = 0;
    vazamento_Tempo = 0;
    vazamento = 0.0;

    //Leitura de Pressão Estática
    PressaoPE = 0;
    //Leitura Manômetro
    this.manometro_Pressao = manometro_Pressao;

    descTipoDeTeste = "Manômetro";
    valueDescription = Convert.toString(this.manometro_Pressao) + " mmHg";
    value = this.manometro_Pressao;
  }

  //Método Fill Description
  public void fillDescription() {
    // The limit unit is set first so that cases 2 and 5 below can override it with "-".
    FillDescUnidadeLimites();

    // Each branch reads fields that must already hold their final values. Case 7 builds text
    // through GetPIValue, and cases 0 and 1 go through the ECG index converters. There is no
    // branch for 8 or for values above 13, which leave the three display fields as they were.
    switch(tipoDeTeste) {
      case 0: //ECG [FREQUENCIA]
        descTipoDeTeste = "ECG (Frequência)";
        valueDescription = ECG_FreqIndexToValue() + " BPM";
        value = ECG_FreqIndexToValue();
        break;
      case 1: //ECG [AMPLITUDE]
        descTipoDeTeste = "ECG (Amplitude)";
        valueDescription = Convert.toString(ECG_AmplIndexToValue(),"0.0") + " mV";
        value = ECG_AmplIndexToValue();
        break;
      case 2: //ECG [ARRITMIA]
        descUnidadeLimites = "-";
        descTipoDeTeste = "Arritmias/Performance (Verificação)"; //Arritmia
        FillSinalArritmiaPerformance();
        break;
      case 3: //Respiração [FREQUENCIA]
        descTipoDeTeste = "Respiração (Frequência)";
        valueDescription = Convert.toString(this.respiracao_Frequencia) + " BrPM";
        value = this.respiracao_Frequencia;
        break;
      case 4: //Respiração [AMPLITUDE]
        descTipoDeTeste = "Respiração (Amplitude)";
        valueDescription = Convert.toString(this.respiracao_Amplitude) + " Ω";
        value = this.respiracao_Amplitude;
        break;
      case 5: //Respiração [APNEIA]
        descTipoDeTeste = "Respiração (Apnéia)";
        valueDescription = Convert.toString(this.respiracao_TempoApneia) + " s";
        value = this.respiracao_TempoApneia;
        this.descUnidadeLimites = "-";
        break;
      case 6: //Temperatura
        descTipoDeTeste = "Temperatura";
        valueDescription = Convert.toString(this.temperatura) + " ºC";
        value = this.temperatura;
        break;
      case 7: //Pressão Invasiva
        descTipoDeTeste = "Pressão Invasiva";
        valueDescription = GetPIValue();
        // Same truncated mean as in ConfigSequenciaSPKPI; the two formulas have to stay identical
        // for the value to match across both paths.
        value = (this.pressao2PI*2 + this.pressao1PI)/3;
        break;
      case 9: //Vazamento
        descTipoDeTeste = "Vazamento";
        valueDescription = Convert.toString(this.vazamento,"0.0") + " mmHg/min (" + Convert.toString(this.vazamento_PressaoInicial) + " mmHg)";
        value = this.vazamento;
        break;
      case 10: //Pressão Estática
        descTipoDeTeste = "Pressão Estática";
        valueDescription = Convert.toString(PressaoPE) + " mmHg";
        value = PressaoPE;
        break;
      case 11: //Manômetro
        descTipoDeTeste = "Manômetro";
        valueDescription = Convert.toString(this.manometro_Pressao) + " mmHg";
        value = this.manometro_Pressao;
        break;
      // spo2_Saturacao and spo2_Freq are not assigned anywhere in this class, so they show
      // whatever a caller last wrote, zero by default.
      case 12: //SPO2
        descTipoDeTeste = "SpO2";
        valueDescription = Convert.toString(this.spo2_Saturacao) + " %";
        value = (this.spo2_Saturacao);
        break;
      case 13: //Frequencia
        descTipoDeTeste = "Frequência";
        valueDescription = Convert.toString(this.spo2_Freq) + " BPM";
        value = (this.spo2_Freq);
        break;
    }
  }

  private void FillDescUnidadeLimites() {
    // Any unidadeLimites other than 0 or 1 leaves descUnidadeLimites unchanged, which is null on a
    // new object.
    switch (unidadeLimites) {
      case 0: //Porcentagem
        descUnidadeLimites = "%";
        break;
      case 1: //Valor Absoluto
        descUnidadeLimites = UnidadeLimitesValorAbsoluto();
        break;
    }
  }

  /**
   * Returns the absolute unit for tipoDeTeste; 7, 10 and 11 share mmHg, while 2, 5, 12, 13 and any
   * unlisted code return the empty string.
   */
  private String UnidadeLimitesValorAbsoluto() {
    String unidadesDeMedida = "";
    switch(tipoDeTeste) {
      case 0: //ECG [FREQUENCIA]
        unidadesDeMedida = "BPM";
        break;
      case 1: //ECG [AMPLITUDE]
        unidadesDeMedida = "mV";
        break;
      case 2: //ECG [ARRITMIA]
        break;
      case 3: //Respiração [FREQUENCIA]
        unidadesDeMedida = "BrPM";
        break;
      case 4: //Respiração [AMPLITUDE]
        unidadesDeMedida = "Ω";
        break;
      case 5: //Respiração [APNEIA]
        break;
      case 6: //Temperatura
        unidadesDeMedida = "ºC";
        break;
      case 7: //Pressão Invasiva
      case 10:
      case 11:
        unidadesDeMedida = "mmHg";
        break;
      case 9: //Vazamento
        unidadesDeMedida = "-";
        break;
    }
    return unidadesDeMedida;
  }

  public int ECG_FreqIndexToValue() {
    // Linear map from signal index to BPM: 198 gives 0, 204 gives 60 and 210 gives 120, while
    // indices below 198 give negative rates.
    return (sinal-198)*10;
  }

  public double ECG_AmplIndexToValue(){
    double value = 0;
    // Index 0 to 4 maps to 0.5 to 2.5 in steps of 0.5; any other index returns 0.0.
    switch(amplitude) {
      case 0: value = 0.5; break;
      case 1: value = 1.0; break;
      case 2: value = 1.5; break;
      case 3: value = 2.0; break;
      case 4: value = 2.5; break;
    }
    return value;
  }

  /**
   * value takes the raw code even when no label matches. valueDescription changes only for codes 9
   * to 32 and 100 to 120, so any other code keeps the previous text.
   */
  private void FillSinalArritmiaPerformance() {
    value = sinal;
    switch(sinal) {
      case 9: //afib
        valueDescription = "afib";
        break;
      case 10:  //vfib
        valueDescription = "vfib";
        break;
      case 11: //FVF
        valueDescription = "FVF";
        break;
      case 12: //vtach
        valueDescription = "vtach";
        break;
      case 13: //BV
        valueDescription = "BV";
        break;
      case 14: //BVL
        valueDescription = "BVL";
        break;
      case 15: //BVR
        valueDescription = "BVR";
        break;
      case 16: //SBID
        valueDescription = "SBID";
        break;
      case 17: //TV1
        valueDescription = "TV1";
        break;
      case 18: //TV2
        valueDescription = "TV2";
        break;
      case 19: //BV2
        valueDescription = "BV2";
        break;
      case 20: //PAC
        valueDescription = "PAC";
        break;
      case 21: //BLKII
        valueDescription = "BLKII";
        break;
      case 22: //PVC STD
        valueDescription = "PVC STD";
        break;
      case 23: //EPVC
        valueDescription = "EPVC";
        break;
      case 24: //PVCRonT
        valueDescription = "PVCRonT";
        break;
      case 25: //RUNSPVC
        valueDescription = "RUNSPVC";
        break;
      case 26: //mfPVC
        valueDescription = "mfPVC";
        break;
      case 27: //SVTA90
        valueDescription = "SVTA90";
        break;
      case 28: //MTV140
        valueDescription = "MTV140";
        break;
      case 29: //MTV160
        valueDescription = "MTV160";
        break;
      case 30: //PTV140
        valueDescription = "PTV140";
        break;
      case 31: //PTV160
        valueDescription = "PTV160";
        break;
      case 32: //BRD
        valueDescription = "BRD";
        break;
      case 100: //OFF
        valueDescription = "OFF";
        break;
      case 101: //Senoide 0,25Hz
        valueDescription = "Senoide 0,25Hz";
        break;
      case 102: //Senoide 0,5Hz
        valueDescription = "Senoide 0,5Hz";
        break;
      case 103: //Senoide 1Hz
        valueDescription = "Senoide 1Hz";
        break;
      case 104: //Senoide 1,25Hz
        valueDescription = "Senoide 1,25Hz";
        break;
      case 105: //Senoide 2Hz
        valueDescription = "Senoide 2Hz";
        break;
      case 106: //Senoide 2,5Hz
        valueDescription = "Senoide 2,5Hz";
        break;
      case 107: //Senoide 5Hz
        valueDescription = "Senoide 5Hz";
        break;
      case 108: //Senoide 10Hz
        valueDescription = "Senoide 10Hz";
        break;
      case 109: //Senoide 15Hz
        valueDescription = "Senoide 15Hz";
        break;
      case 110: //Senoide 20Hz
        valueDescription = "Senoide 20Hz";
        break;
      case 111: //Senoide 25Hz
        valueDescription = "Senoide 25Hz";
        break;
      case 112: //Senoide 30Hz
        valueDescription = "Senoide 30Hz";
        break;
      case 113: //Senoide 35Hz
        valueDescription = "Senoide 35Hz";
        break;
      case 114: //EPVC
        valueDescription = "EPVC";
        break;
      case 115: //Senoide 60Hz
        valueDescription = "Senoide 60Hz";
        break;
      case 116: //Senoide 100Hz
        valueDescription = "Senoide 100Hz";
        break;
      case 117: //Quadrada 2Hz
        valueDescription = "Quadrada 2Hz";
        break;
      case 118: //Quadrada 10Hz
        valueDescription = "Quadrada 10Hz";
        break;
      case 119: //Triangular 2Hz
        valueDescription = "Triangular 2Hz";
        break;
      case 120: //Triangular 10Hz
        valueDescription = "Triangular 10Hz";
        break;
    }
  }

  private String GetPIValue() {
    String result = "";
    // Simulation types 0 to 7 show both pressures as "site (p1/p2 mmHg)"; type 0 with 120 and 80
    // gives "Arterial (120/80 mmHg)". Type 8 shows only pressao1PI, and any other type yields the
    // empty string.
    switch (tipoDeSimulacaoPI) {
      case 0: //Arterial
        result = "Arterial (" + pressao1PI + "/" + pressao2PI + " mmHg)";
        break;
      case 1: //Artéria radial
        result = "Artéria radial (" + pressao1PI + "/" + pressao2PI + " mmHg)";
        break;
      case 2: //Vent. esquerdo
        result = "Vent. esquerdo (" + pressao1PI + "/" + pressao2PI + " mmHg)";
        break;
      case 3: //Atrio esquerdo
        result = "Atrio esquerdo (" + pressao1PI + "/" + pressao2PI + " mmHg)";
        break;
      case 4: //Vent. direito
        result = "Vent. direito (" + pressao1PI + "/" + pressao2PI + " mmHg)";
        break;
      case 5: //Atrio direito
        result = "Atrio direito (" + pressao1PI + "/" + pressao2PI + " mmHg)";
        break;
      case 6: //Artéria pulmonar
        result = "Artéria pulmonar (" + pressao1PI + "/" + pressao2PI + " mmHg)";
        break;
      case 7: //Cunha da art. pulmonar
        result = "Cunha da art. pulmonar (" + pressao1PI + "/" + pressao2PI + " mmHg)";
        break;
      case 8: //PVC
        result = Convert.toString(this.pressao1PI) + " mmHg";
        break;
    }
    return result;
  }

  /**
   * Here pressao1PI is a table index, not a pressure: for types 0 and 1, index 4 gives "120/80",
   * and for type 2 the second number is always 0. Types 3 to 7 ignore the index and give a fixed
   * pair. Type 8, any other type, or an index outside 0 to 7 for types 0 to 2 returns the empty
   * string.
   */
  public String PIIndexToValue() {
    String result = "";
    switch (tipoDeSimulacaoPI) {
      case 0: case 1:
        switch (pressao1PI) {
          case 0:
            result = "35/15";
            break;
          case 1:
            result = "60/30";
            break;
          case 2:
            result = "80/50";
            break;
          case 3:
            result = "100/65";
            break;
          case 4:
            result = "120/80";
            break;
          case 5:
            result = "150/100";
            break;
          case 6:
            result = "200/150";
            break;
          case 7:
            result = "255/195";
            break;
        }
        break;
      case 2:
            switch (pressao1PI) {
              case 0:
                result = "35/0";
                break;
              case 1:
                result = "60/0";
                break;
              case 2:
                result = "80/0";
                break;
              case 3:
                result = "100/0";
                break;
              case 4:
                result = "120/0";
                break;
              case 5:
                result = "150/0";
                break;
              case 6:
                result = "200/0";
                break;
              case 7:
                result = "255/0";
                break;
            }
            break;
      case 3:
            result = "14/4";
            break;
      case 4:
            result = "25/0";
            break;
      case 5:
            result = "15/10";
            break;
      case 6:
            result = "25/10";
            break;
      case 7:
            result = "10/2";
            break;
  }
    return result;
  }

  private String GetPNIValue() {
    // Reads pressaoMediaPNI without recomputing it, so the mean must be set first; no space
    // separates the diastolic value from the parenthesis.
    return Convert.toString(this.pressaoSistolicaPNI) + "/" + Convert.toString(this.pressaoDiastolicaPNI) + "(" + pressaoMediaPNI + ") mmHg";
  }

  /**
   * 0 gives Adulto and 1 gives Neonatal; any other value gives the empty string.
   */
  public String PNI_IndexToFaixaEtaria() {
    String result = "";
    switch(faixaEtariaPNI) {
      case 0:
        result = "Adulto";
        break;
      case 1:
        result = "Neonatal";
        break;
    }
    return result;
  }

  /**
   * Index 0 or 1 maps to its sensitivity label; any other value gives the empty string.
   */
  public String PI_IndexToSensibilidade() {
    String result = "";
    switch (sensibilidadePI){
      case 0:
        result = "5 µV";
        break;
      case 1:
        result = "40 µV";
        break;
    }
    return result;
  }

  /**
   * Channel index 0 or 1 is shown one-based as "1" or "2"; any other value gives the empty string.
   */
  public String PI_IndexToCanal() {
    String result = "";
    switch (canalPI) {
      case 0:
        result = "1";
        break;
      case 1:
        result = "2";
        break;
    }
    return result;
  }

  /**
   * Labels tipoDeSinal using the 0 to 2 coding from the field; values outside that range give the
   * empty string.
   */
  public String ECG_IndexToTipoDeSinal() {
    String result = "";
    switch (tipoDeSinal) {
      case 0:
        result = "ECG";
        break;
      case 1:
        result = "Arritmia";
        break;
      case 2:
        result = "Performance";
        break;
    }
    return result;
  }
}

/*
 * Fills a private static map with Portuguese user-facing texts once, when the class loads, and get
 * only reads it afterwards. Keys carry a group prefix: TE_ for lines of test error messages, TJ_
 * for TesteJAU texts and JAUMP_ for TesteJAUMP texts. Several values are fragments: they end in a
 * space, a colon or an open parenthesis and need a value or closing text appended.
 */
package br.ind.neos.sun.devices;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts of the test descriptions and messages, by key. An unknown key gives null.
 */
public class ResourceDictionary {
    /**
     * Keys are exact, case-sensitive strings, and only the static initializer below writes
     * entries.
     */
    private static final Map<String, String> textos = new HashMap<>();

    static {
        // Linhas das mensagens de erro dos testes
        textos.put("TE_REFERENCIA", "Referência: ");
        // Each label ends in ": " so a number can follow directly, as in "Valor medido: " + 12.5.
        textos.put("TE_DESVIO_MAX_INF", "Desvio máximo inferior: ");
        textos.put("TE_DESVIO_MAX_SUP", "Desvio máximo superior: ");
        textos.put("TE_VALOR_MEDIDO", "Valor medido: ");
        textos.put("TE_ERRO_PERCENTUAL", "Erro percentual: ");
        textos.put("TE_ERRO_ABS", "Erro absoluto: ");
        textos.put("TE_REFAZER_TESTE", "Deseja refazer este teste?");

        // TesteJAU
        textos.put("TJ_ENERGIA", "Energia");
        textos.put("TJ_DELAY_SYNC", "Sincronismo");
        textos.put("TJ_CARGA_CAPACITOR", "Tempo de carga do capacitor");
        textos.put("TJ_ECG_FREQ", "ECG (Frequência)");
        textos.put("TJ_ECG_AMPL", "ECG (Amplitude)");
        textos.put("TJ_SINAIS", "Arritmias/Performance (Verificação)");
        textos.put("TJ_RESPIRACAO_FREQ", "Respiração (Frequência)");
        textos.put("TJ_RESPIRACAO_AMPL", "Respiração (Amplitude)");
        textos.put("TJ_APNEIA", "Respiração (Apnéia)");
        textos.put("TJ_CRIATESTEJAUSINAL_SINAL_ID", "Sinal identificado");
        textos.put("TJ_CRIATESTEJAUSINAL_SINAL_N_ID", "Sinal não-identificado");
        // Seguidos do limite e de "%).", " abs).", "J)." ou "ms)."
        textos.put("TJ_VALUE_TEST_STATUS_MSG_MAIOR", "Valor maior que o limite superior (");
        textos.put("TJ_VALUE_TEST_STATUS_MSG_MENOR", "Valor menor que o limite inferior (");
        // Energy variants of the same open-parenthesis pattern, which the "J)." suffix from the
        // note above closes.
        textos.put("TJ_ENERGY_VALID_STATUS_MSG_MAIOR", "Energia maior que o limite superior (");
        textos.put("TJ_ENERGY_VALID_STATUS_MSG_MENOR", "Energia menor que o limite inferior (");
        textos.put("TJ_DELAY_VALID_STATUS_MSG", "Sincronismo maior que o limite (");
        // MSG_1 + limite + MSG_2
        textos.put("TJ_CAPACITOR_CHARGE_TIME_STATUS_MSG_1", "Tempo de carga do capacitor maior que o limite (");
        // Starts with a space so it can follow the number directly: a limit of 8 yields "(8 s).".
        textos.put("TJ_CAPACITOR_CHARGE_TIME_STATUS_MSG_2", " s).");
        textos.put("TJ_CAPACITOR_CHARGE_TIMEZERO_STATUS_MSG", "O tempo de carga do capacitor deve ser maior que zero.");
        textos.put("TJ_CAPACITOR_CHARGE_REPEAT_STATUS_MSG", "Tempo de carga do capacitor igual ao do teste anterior.");
        // These messages end with a colon and expect details to be placed after them.
        textos.put("TJ_ECG_FREQ_ERROR_MSG", "A frequência dos batimentos cardíacos medida pelo monitor está fora dos limites esperados:");
        textos.put("TJ_ECG_AMPL_ERROR_MSG", "A amplitude do sinal cardíaco medida pelo monitor está fora dos limites esperados:");
        textos.put("TJ_RESPIRACAO_FREQ_ERROR_MSG", "A frequência da respiração medida pelo monitor está fora dos limites esperados:");
        textos.put("TJ_SINAIS_ERROR_MSG_1", "O sinal abaixo não foi identificado pelo monitor:");
        // MSG_1 and MSG_2 are two parts of one message, and the second part is a yes/no question.
        textos.put("TJ_SINAIS_ERROR_MSG_2", "Esta ação fará com que o ensaio seja reprovado. Deseja refazer este teste?");
        textos.put("TJ_APNEIA_ERROR_MSG_1", "O alarme de apnéia não foi acionado no monitor.");
        textos.put("TJ_APNEIA_ERROR_MSG_2", "A reprovação nesse teste fará com que o ensaio seja reprovado. Deseja refazer este teste?");

        // TesteJAUMP
        textos.put("JAUMP_FREQUENCIA_DESC", "Frequência (PPM)");
        // Each description carries its unit in parentheses: PPM, mA, ms or mV.
        textos.put("JAUMP_AMPLITUDE_DESC", "Amplitude (mA)");
        textos.put("JAUMP_LARGURA_DESC", "Largura (ms)");
        textos.put("JAUMP_SENSIBILIDADE_DESC", "Sensibilidade (mV)");
        textos.put("JAUMP_REFRATARIO_DESC", "Período refratário (ms)");
        textos.put("JAUMP_QUADRADA_DESC", "Quadrada");
        textos.put("JAUMP_TRIANGULAR_DESC", "Triangular");
        textos.put("JAUMP_SENOIDAL_DESC", "Senoidal");
        // Open-parenthesis fragments like the TJ_ ones, waiting for the limit and the closing
        // text.
        textos.put("JAUMP_TESTVALID_SUPERIOR", "Valor medido ultrapassa o valor limite superior (");
        textos.put("JAUMP_TESTVALID_INFERIOR", "Valor medido ultrapassa o valor limite inferior (");
        // The energy keys map to the same texts as the two keys above them.
        textos.put("JAUMP_TESTVALID_ENERGIA_SUPERIOR", "Valor medido ultrapassa o valor limite superior (");
        textos.put("JAUMP_TESTVALID_ENERGIA_INFERIOR", "Valor medido ultrapassa o valor limite inferior (");
        textos.put("JAUMP_FREQUENCIA_MSG", "A frequência de estimulação medida está fora dos limites esperados:");
        textos.put("JAUMP_AMPLITUDE_MSG", "A amplitude do pulso medida está fora dos limites esperados:");
        textos.put("JAUMP_LARGURA_MSG", "A largura do pulso medida está fora dos limites esperados:");
        textos.put("JAUMP_SENSIBILIDADE_MSG", "A sensibilidade medida está fora do limite esperado:");
        // This key has two underscores before ERROR and must be requested exactly that way; a
        // single underscore returns null.
        textos.put("JAUMP_REFRATARIO__ERROR_MSG_1", "O período refratário medido está fora do limite esperado:");
        textos.put("JAUMP_LIMITE", "Limite: ");
    }

    /**
     * Returns the map entry as it is, with no fallback or formatting.
     */
    public static String get(String key){
        return textos.get(key);
    }
}

/*
 * Shared constants: integer codes for edit and new contexts, CNPJ and CPF selectors, laudo and
 * ensaio states and TS_ categories, plus validation message texts and a list of state names.
 */
package br.ind.neos.sun.domain;

public class ApplicationConstants {
    public static final int EDIT_CONTEXT = 0, NEW_CONTEXT = 1;
    public static final int CNPJ = 0, CPF = 1;
    public static String TXT_AVISO = "Campo Obrigatório.";
    public static String TXT_CNPJ = "Número de CNPJ inválido.";
    public static String TXT_CPF = "Número de CPF inválido.";
    public static final int LAUDO_VALIDO = 3, LAUDO_CANCELADO = 4;
    public static final int ENSAIO_CONFIGURANDO = 0, ENSAIO_EXECUTANDO = 1, ENSAIO_CONCLUIDO = 2;
    public static final int TS_ABI = 0, TS_JAU = 1, TS_JAUMP = 2, TS_SMP = 3, TS_SIM = 4, TS_ASE = 5, TS_SOP = 8, TS_AVM = 9, TS_APE = 10;
    /**
     * Index 0 is an empty string, so real entries start at 1 (index 1 is "Acre - AC"); each entry
     * ends with " - " and a two-letter code.
     */
    public static String[] ARRAY_DE_ESTADOS = {"","Acre - AC", "Alagoas - AL", "Amapá - AP", "Amazonas - AM", "Bahia - BA", "Ceará - CE","Distrito Federal - DF", "Espirito Santo - ES", "Goiás - GO", "Maranhão - MA", "Mato Grosso do Sul - MS", "Mato Grosso - MT", "Minas Gerais - MG", "Pará - PA", "Paraíba - PB", "Paraná - PR", "Pernambuco - PE", "Piauí - PI", "Rio de Janeiro - RJ", "Rio Grande do Norte - RN", "Rio Grande do Sul - RS", "Rondônia - RO", "Roraima - RR", "Santa Catarina - SC", "São Paulo - SP", "Sergipe - SE", "Tocantins - TO"};
}

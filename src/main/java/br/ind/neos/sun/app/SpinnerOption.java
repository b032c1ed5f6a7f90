package br.ind.neos.sun.app;

import br.ind.neos.sun.domain.model.Tipo;

/**
 * Opção para um campo do tipo Spinner.
 */
public class SpinnerOption {
    /**
     * Construtor.
     * @param id ID da opção.
     * @param description Descrição da opção.
     */
    public SpinnerOption(int id, String description) {
        // Value stays null with this constructor.
        this.id = id;
        this.description = description;
    }

    /**
     * Construtor.
     * @param id ID da opção.
     * @param description Descrição da opção.
     * @param value Valor da opção.
     */
    public SpinnerOption(int id, String description, Object value) {
        this.id = id;
        this.description = description;
        this.value = value;
    }

    /**
     * Construtor.
     * @param tipo Tipo que fornece o ID, a descrição e o valor da opção.
     */
    public SpinnerOption(Tipo tipo) {
        // The option keeps the whole Tipo as its value, so whoever selects it gets the original
        // object back along with its id and description.
        this.id = tipo.id;
        this.description = tipo.descricao;
        this.value = tipo;
    }

    /**
     * ID da opção.
     */
    public int id;

    /**
     * Descrição da opção.
     */
    public String description;

    /**
     * Valor da opção.
     */
    public Object value;
}

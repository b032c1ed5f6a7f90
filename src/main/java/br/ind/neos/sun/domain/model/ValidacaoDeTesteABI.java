/*
 * Wraps one ABI test for validation. TestIsValid reads the test type but returns true for every
 * test, and TestErrorMessage returns an empty string.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.abi.TesteABI;

public class ValidacaoDeTesteABI {

    TesteABI teste;

    public ValidacaoDeTesteABI(TesteABI _teste) {
        teste = _teste;
    }

    public boolean TestIsValid() {

        boolean isValid = true;

        int type = teste.testType;

        return isValid;
    }

    public String TestErrorMessage()
    {
        String message = "";

        return message;
    }

}

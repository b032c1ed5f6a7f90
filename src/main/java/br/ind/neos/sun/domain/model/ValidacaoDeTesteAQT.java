/*
 * Validates one AQT test. Type 0 is decided by VazamentoIsValid, which accepts every result, and
 * every other type is reported as invalid. TestErrorMessage reads the type but returns an empty
 * string in all cases.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.aqt.TesteAQT;

public class ValidacaoDeTesteAQT {

    TesteAQT teste;

    public ValidacaoDeTesteAQT(TesteAQT _teste) {
        teste = _teste;
    }


    public boolean TestIsValid() {
        boolean isValid = false;

        int type = teste.testType;

        // Only the leak test (type 0) can be valid
        if (type == 0) {
            return VazamentoIsValid();
        }

        return isValid;
    }

    public String TestErrorMessage()
    {
        String message = "";
        int type = teste.testType;

        return message;
    }

    private boolean VazamentoIsValid() {
        return true;
    }

}

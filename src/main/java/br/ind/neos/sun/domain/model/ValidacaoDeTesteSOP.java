/*
 * Validator for a TesteSOP that accepts every test: TestIsValid always returns true and
 * TestErrorMessage always returns an empty string.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.sop.TesteSOP;

public class ValidacaoDeTesteSOP {
    
    TesteSOP teste;

    public ValidacaoDeTesteSOP(TesteSOP teste) {
        this.teste = teste;
    }

    public boolean TestIsValid() {
        return true;
    }

    public String TestErrorMessage() {
        String errorMsg = "";
        return errorMsg;
    }

}

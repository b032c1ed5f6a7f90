/*
 * Validator for a TesteSIM that accepts every test: TestIsValid always returns true and
 * TestErrorMessage always returns an empty string.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.sim.TesteSIM;

public class ValidacaoDeTesteSIM {

    TesteSIM teste;

    public ValidacaoDeTesteSIM(TesteSIM teste) {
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

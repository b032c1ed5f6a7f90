/*
 * Validator for a TesteSPK that accepts every test: TestIsValid always returns true and
 * TestErrorMessage always returns an empty string.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.spk.TesteSPK;

public class ValidacaoDeTesteSPK {
    
    TesteSPK teste;

    public ValidacaoDeTesteSPK(TesteSPK teste) {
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

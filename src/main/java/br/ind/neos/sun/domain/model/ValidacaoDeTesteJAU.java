/*
 * Accepts every TesteJAU: TestIsValid always returns true and TestErrorMessage always returns
 * null.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.jau.TesteJAU;

public class ValidacaoDeTesteJAU {

    TesteJAU teste;

    public ValidacaoDeTesteJAU(TesteJAU teste){
        this.teste = teste;
    }

    public boolean TestIsValid(){
        return true;
    }

    public String TestErrorMessage(){
        return null;
    }
}

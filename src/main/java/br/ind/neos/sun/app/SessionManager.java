/*
 * Session access point whose getLogin builds a Logado but returns null.
 */
package br.ind.neos.sun.app;

import br.ind.neos.sun.domain.model.Logado;

public class SessionManager {
    public Logado getLogin() {
        new Logado();

        return null;
    }
}

/*
 * Supplies a login's getIdDoUsuario value as a Long and its token string.
 */
package br.ind.neos.sun.framework;

public interface ILogin {
    Long getIdDoUsuario();
    String getToken();
}

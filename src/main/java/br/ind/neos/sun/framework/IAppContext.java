/*
 * Gives access to the API client, the current login, and internet connectivity.
 */
package br.ind.neos.sun.framework;

public interface IAppContext {
    IApi getApi();
    ILogin getLogin();
    boolean isConnectedToInternet();
    void setLogin(ILogin value);
}

/*
 * Holds a single public error message string, set directly on the instance.
 */
package br.ind.neos.sun.framework;

public class ApiErrorMessage {
    public String errorMessage;
    
    public ApiErrorMessage() {}
}

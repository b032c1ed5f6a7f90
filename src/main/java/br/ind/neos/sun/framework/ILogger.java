/*
 * Receives log messages as plain strings; Log forwards its messages here.
 */
package br.ind.neos.sun.framework;

public interface ILogger 
{
    void log(String message);
}

/*
 * Receives text messages; Log forwards them to the single instance set with setLogger.
 */
package br.ind.neos.sun.devices;

public interface ILogger {
    public void log(String message);
}

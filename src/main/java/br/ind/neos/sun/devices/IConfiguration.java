/*
 * Looks up a configuration value by key, both as strings.
 */
package br.ind.neos.sun.devices;

public interface IConfiguration {
    String read(String key);
}

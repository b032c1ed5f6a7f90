/*
 * Looks up a configuration string value by its key.
 */
package br.ind.neos.sun.framework;

public interface IConfiguration 
{
    String read(String key);
}

/*
 * Routes key lookups to one static IConfiguration installed by setConfiguration; until one is
 * installed, read returns null for every key.
 */
package br.ind.neos.sun.framework;

public class Configuration {
    private static IConfiguration _configuration;
    
	public static void setConfiguration(IConfiguration configuration)  { _configuration = configuration; }
	public static String read(String key) { return _configuration != null ? _configuration.read(key) : null; }
}

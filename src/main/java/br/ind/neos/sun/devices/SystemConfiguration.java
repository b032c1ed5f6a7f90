/*
 * Carries two public settings: a default database object and a confidence interval.
 */
package br.ind.neos.sun.devices;

public class SystemConfiguration {
    public Object DefaultDB;
    public double ConfidenceInterval;
}

/*
 * Declares an empty type with no fields, constructors or methods of its own.
 */
package br.ind.neos.sun.devices;

public class TestGroup {
}

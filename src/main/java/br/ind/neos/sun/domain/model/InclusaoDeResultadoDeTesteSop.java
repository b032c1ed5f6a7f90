/*
 * Binds the generic test-result inclusion type to SOP test records.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.sop.TesteSOP;

public class InclusaoDeResultadoDeTesteSop extends InclusaoDeResultadoDeTeste<TesteSOP> {

}

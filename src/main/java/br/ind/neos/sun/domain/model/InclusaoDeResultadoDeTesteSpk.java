/*
 * Binds the generic test-result inclusion type to SPK test records.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.spk.TesteSPK;

public class InclusaoDeResultadoDeTesteSpk extends InclusaoDeResultadoDeTeste<TesteSPK> {

}

package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.sim.TesteSIM;

/**
 * Result payload whose testes array holds only TesteSIM results.
 */
public class InclusaoDeResultadoDeTesteSim extends InclusaoDeResultadoDeTeste<TesteSIM>
{
}

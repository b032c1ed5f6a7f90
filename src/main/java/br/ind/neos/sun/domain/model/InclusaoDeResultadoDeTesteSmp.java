package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.smp.TesteSMP;

/**
 * Result payload whose testes array holds only TesteSMP results.
 */
public class InclusaoDeResultadoDeTesteSmp extends InclusaoDeResultadoDeTeste<TesteSMP>
{
}

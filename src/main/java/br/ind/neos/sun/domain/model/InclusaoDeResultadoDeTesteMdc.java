package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.mdc.TesteMDC;

/**
 * Result payload whose testes array holds only TesteMDC results.
 */
public class InclusaoDeResultadoDeTesteMdc extends InclusaoDeResultadoDeTeste<TesteMDC>
{
}

package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.ape.TesteAPE;

/**
 * Result payload whose testes array holds only TesteAPE results.
 */
public class InclusaoDeResultadoDeTesteApe extends InclusaoDeResultadoDeTeste<TesteAPE>
{
}

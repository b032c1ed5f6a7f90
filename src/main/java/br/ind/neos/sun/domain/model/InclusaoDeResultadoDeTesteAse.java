package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.ase.TesteASE;

/**
 * Result payload whose testes array holds only TesteASE results.
 */
public class InclusaoDeResultadoDeTesteAse extends InclusaoDeResultadoDeTeste<TesteASE>
{
}

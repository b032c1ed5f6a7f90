package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.jau.TesteJAU;

/**
 * Result payload whose testes array holds only TesteJAU results.
 */
public class InclusaoDeResultadoDeTesteJau extends InclusaoDeResultadoDeTeste<TesteJAU>
{
}

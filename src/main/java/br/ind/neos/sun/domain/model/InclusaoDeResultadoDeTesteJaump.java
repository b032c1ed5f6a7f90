package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.jaump.TesteJAUMP;

/**
 * Result payload whose testes array holds only TesteJAUMP results.
 */
public class InclusaoDeResultadoDeTesteJaump extends InclusaoDeResultadoDeTeste<TesteJAUMP>
{
}

package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.avm.TesteAVM;

/**
 * Result payload whose testes array holds only TesteAVM results.
 */
public class InclusaoDeResultadoDeTesteAvm extends InclusaoDeResultadoDeTeste<TesteAVM>
{
}

package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.aqt.TesteAQT;

/**
 * Result payload whose testes array holds only TesteAQT results.
 */
public class InclusaoDeResultadoDeTesteAqt extends InclusaoDeResultadoDeTeste<TesteAQT>
{
}

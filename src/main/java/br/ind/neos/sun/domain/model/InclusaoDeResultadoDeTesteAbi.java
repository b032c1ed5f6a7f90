package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.abi.TesteABI;

/**
 * Result payload whose testes array holds only TesteABI results.
 */
public class InclusaoDeResultadoDeTesteAbi extends InclusaoDeResultadoDeTeste<TesteABI>
{
}

/*
 * Sequence group that adds a list of MDC sequence items, null until assigned.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.mdc.SequenciaMDC;

import java.util.List;

public class SequenciaMdcGrupo extends SequenciaGrupo
{
    public List<SequenciaMDC> itens;
}

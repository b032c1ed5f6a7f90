/*
 * Groups the tests downloaded from one analyser under an id, a status and an identifier, with one
 * list per device family; getId and setId satisfy IEntity.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.abi.TesteABI;
import br.ind.neos.sun.devices.ape.TesteAPE;
import br.ind.neos.sun.devices.ase.TesteASE;
import br.ind.neos.sun.devices.avm.TesteAVM;
import br.ind.neos.sun.devices.jau.TesteJAU;
import br.ind.neos.sun.devices.jaump.TesteJAUMP;
import br.ind.neos.sun.devices.smp.TesteSMP;
import br.ind.neos.sun.devices.spk.TesteSPK;
import br.ind.neos.sun.framework.data.IEntity;

import java.util.List;

public class DownloadDeTeste implements IEntity
{
    public int id;
    public Tipo situacao;
    public String identificacao;

    public Analisador analisador;

    /**
     * These lists are not initialised, so each stays null until it is assigned and must be checked
     * before iterating.
     */
    public List<TesteABI> testesABI;
    public List<TesteAPE> testesAPE;
    public List<TesteASE> testesASE;
    public List<TesteAVM> testesAVM;
    public List<TesteJAU> testesJAU;
    public List<TesteJAUMP> testesJAUMP;
    public List<TesteSMP> testesSMP;
    public List<TesteSPK> testesSPK;

    @Override
    public int getId()
    {
        return id;
    }

    @Override
    public void setId(int id)
    {
        this.id = id;
    }
}

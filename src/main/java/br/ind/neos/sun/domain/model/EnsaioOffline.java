/*
 * Bundles an offline test session: its service order, the analysers, the sequence groups and the
 * test results for each device family, plus a JSON string. The id and json fields are private
 * behind accessors, with id reached through IEntity. The lists are public and start empty, so code
 * can append without null checks.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.abi.TesteABI;
import br.ind.neos.sun.devices.ape.TesteAPE;
import br.ind.neos.sun.devices.aqt.TesteAQT;
import br.ind.neos.sun.devices.ase.TesteASE;
import br.ind.neos.sun.devices.avm.TesteAVM;
import br.ind.neos.sun.devices.jau.TesteJAU;
import br.ind.neos.sun.devices.jaump.TesteJAUMP;
import br.ind.neos.sun.devices.mdc.TesteMDC;
import br.ind.neos.sun.devices.mmd.TesteMMD;
import br.ind.neos.sun.devices.sim.TesteSIM;
import br.ind.neos.sun.devices.smp.TesteSMP;
import br.ind.neos.sun.devices.sop.TesteSOP;
import br.ind.neos.sun.devices.spk.TesteSPK;
import br.ind.neos.sun.framework.data.IEntity;

import java.util.ArrayList;
import java.util.List;

public class EnsaioOffline implements IEntity
{
    private int id;
    /**
     * Stored and returned exactly as given; nothing here keeps it consistent with the public
     * lists.
     */
    private String json;


    public OrdemDeServico ordemDeServico;

    /**
     * Covers twelve sequence families; the test lists below add MMD, which has no sequence list
     * here.
     */
    public List<SequenciaAseGrupo> sequenciasASE = new ArrayList<>();
    public List<SequenciaSmpGrupo> sequenciasSMP = new ArrayList<>();
    public List<SequenciaSopGrupo> sequenciasSOP = new ArrayList<>();
    public List<SequenciaSimGrupo> sequenciasSIM = new ArrayList<>();
    public List<SequenciaApeGrupo> sequenciasAPE = new ArrayList<>();
    public List<SequenciaAqtGrupo> sequenciasAQT = new ArrayList<>();
    public List<SequenciaAvmGrupo> sequenciasAVM = new ArrayList<>();
    public List<SequenciaAbiGrupo> sequenciasABI = new ArrayList<>();
    public List<SequenciaJauGrupo> sequenciasJAU = new ArrayList<>();
    public List<SequenciaJaumpGrupo> sequenciasJAUMP = new ArrayList<>();
    public List<SequenciaSpkGrupo> sequenciasSPK = new ArrayList<>();
    public List<SequenciaMdcGrupo> sequenciasMDC = new ArrayList<>();

    public List<Analisador> analisadores = new ArrayList<>();


    /**
     * One list per device family, thirteen in all, each typed to that family's test class, so
     * results from different devices never share a list.
     */
    public List<TesteASE> testesASE = new ArrayList<>();
    public List<TesteSMP> testesSMP = new ArrayList<>();
    public List<TesteSOP> testesSOP = new ArrayList<>();
    public List<TesteAVM> testesAVM = new ArrayList<>();
    public List<TesteAQT> testesAQT = new ArrayList<>();
    public List<TesteMMD> testesMMD = new ArrayList<>();
    public List<TesteJAU> testesJAU = new ArrayList<>();
    public List<TesteJAUMP> testesJAUMP = new ArrayList<>();
    public List<TesteSIM> testesSIM = new ArrayList<>();
    public List<TesteABI> testesABI = new ArrayList<>();
    public List<TesteAPE> testesAPE = new ArrayList<>();
    public List<TesteSPK> testesSPK = new ArrayList<>();
    public List<TesteMDC> testesMDC = new ArrayList<>();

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

    public String getJson()
    {
        return json;
    }

    public void setJson(String json)
    {
        this.json = json;
    }
}

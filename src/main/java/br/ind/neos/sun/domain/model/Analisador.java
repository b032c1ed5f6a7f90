/*
 * Describes an analyser with its equipment type, identification, calibration data and
 * certificates, and builds a device object for it by looking up the type's sigla in a table of
 * constructors. The name getters and toDevice return a fallback, an empty string or null, when
 * tipoDeEquipamento is null.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.DeviceBase;
import br.ind.neos.sun.devices.abi.DispositivoABI100;
import br.ind.neos.sun.devices.abi.DispositivoABI200;
import br.ind.neos.sun.devices.ape.DispositivoAPE100;
import br.ind.neos.sun.devices.aqt.DispositivoAQT110;
import br.ind.neos.sun.devices.ase.DispositivoASE100;
import br.ind.neos.sun.devices.avm.DispositivoAVM100;
import br.ind.neos.sun.devices.jau.DispositivoJAU130;
import br.ind.neos.sun.devices.jau.DispositivoJAU200;
import br.ind.neos.sun.devices.sim.DispositivoSIM110;
import br.ind.neos.sun.devices.sim.DispositivoSIM200;
import br.ind.neos.sun.devices.smp.DispositivoSMP100;
import br.ind.neos.sun.devices.sop.DispositivoMOX100;
import br.ind.neos.sun.devices.sop.DispositivoSOP100;
import br.ind.neos.sun.devices.spk.DispositivoSMP200;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

public class Analisador
{
    public Integer id;
    public String numeroDeSerie;
    public String numeroDePatrimonio;
    public TipoDeEquipamento tipoDeEquipamento;
    public String fabricante;
    public String modelo;
    public Date dataDeFabricacao;
    public Date dataDeCalibracao;
    public Integer tempoDeDuracaoDaCalibracao;
    public String calibradoPor;
    /**
     * The certificadoAtivo field is held apart from this list, and nothing in this class keeps the
     * two in step.
     */
    public List<CertificadoDeCalibracaoDeAnalisador> certificadosDeCalibracao;
    public CertificadoDeCalibracaoDeAnalisador certificadoAtivo;

    /**
     * Joins sigla and serial number with an underscore, so sigla JAU130 and serial 123 give
     * JAU130_123; a null serial is concatenated as the text null.
     */
    public String getNomeInterno()
    {
        if (tipoDeEquipamento != null)
            return tipoDeEquipamento.sigla + "_" + numeroDeSerie;
        else
            return "";
    }

    public String getNome()
    {
        if (tipoDeEquipamento != null)
            return this.tipoDeEquipamento.nome;
        else
            return "";
    }

    /**
     * Rebuilds the sigla-to-constructor map on each call, so every call returns a new device, each
     * created with a null constructor argument.
     */
    public DeviceBase toDevice()
    {
        HashMap<String, Supplier<DeviceBase>> factory = new HashMap<>();
        factory.put("JAU130", () ->
        {
            return new DispositivoJAU130(null);
        });
        factory.put("JAU200", () ->
        {
            return new DispositivoJAU200(null);
        });
        factory.put("ABI100", () -> { return new DispositivoABI100(null); });
        factory.put("ABI200", () -> { return new DispositivoABI200(null); });
        factory.put("APE100", () -> { return new DispositivoAPE100(null); });
        factory.put("SMP100", () -> { return new DispositivoSMP100(null); });
        factory.put("SMP200", () -> { return new DispositivoSMP200(null); });
        factory.put("SIM110", () -> { return new DispositivoSIM110(null); });
        factory.put("SIM200", () -> { return new DispositivoSIM200(null); });
        factory.put("SOP100", () -> { return new DispositivoSOP100(null); });
        factory.put("MOX100", () -> { return new DispositivoMOX100(null); });
        factory.put("ASE100", () -> { return new DispositivoASE100(null); });
        factory.put("AVM100", () -> { return new DispositivoAVM100(null); });
        factory.put("AQT110", () -> { return new DispositivoAQT110(null); });


        // Returns null when the type is missing or its sigla is not one of the fourteen keys
        // above; keys must match exactly.
        if (tipoDeEquipamento != null && factory.containsKey(tipoDeEquipamento.sigla))
            return factory.get(tipoDeEquipamento.sigla).get();

        return null;
    }
}

/*
 * Records one piece of client equipment by type, serial number, model and manufacturer, linked to
 * a client through IdCliente. Its capitalised Id field backs the IEntity getId and setId methods.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.framework.data.IEntity;

public class EquipmentEntity implements IEntity
{
    public int Id;
    public int IdCliente;
    public String EquipmentType;
    public String SerialNumber;
    public String Model;
    public String Manufacturer;

    @Override
    public int getId()
    {
        return Id;
    }

    @Override
    public void setId(int id)
    {
        this.Id = id;
    }

    /**
     * Id and IdCliente keep their default of 0; the string fields are set to null, which is
     * already their default.
     */
    public EquipmentEntity()
    {
        this.EquipmentType = null;
        this.SerialNumber = null;
        this.Model = null;
        this.Manufacturer = null;

    }

    /**
     * Leaves Id at 0 until setId or the six-argument constructor supplies it.
     */
    public EquipmentEntity(String equipmentType, String serialNumber, String model, String manufacturer, int clientId)
    {
        this.EquipmentType = equipmentType;
        this.SerialNumber = serialNumber;
        this.Model = model;
        this.Manufacturer = manufacturer;
        this.IdCliente = clientId;
    }

    public EquipmentEntity(int id, String equipmentType, String serialNumber, String model, String manufacturer, int clientId)
    {
        this.Id = id;
        this.EquipmentType = equipmentType;
        this.SerialNumber = serialNumber;
        this.Model = model;
        this.Manufacturer = manufacturer;
        this.IdCliente = clientId;
    }
}

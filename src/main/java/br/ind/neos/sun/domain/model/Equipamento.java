/*
 * Base equipment record with serial and asset numbers, manufacturer, model and manufacturing date;
 * the type is plain text.
 */
package br.ind.neos.sun.domain.model;

import java.util.Date;

public class Equipamento
{
    public int id;
    public String numeroDeSerie;
    public String numeroDePatrimonio;
    public String tipoDeEquipamento;
    public String fabricante;
    public String modelo;
    public Date dataDeFabricacao;
}

/*
 * Wraps a calibration certificate under its own id for client equipment.
 */
package br.ind.neos.sun.domain.model;

public class CertificadoDeCalibracaoDeEquipamentoDeCliente {
    public int id;
    public CertificadoDeCalibracao certificadoDeCalibracao;
}

/*
 * Links a calibration certificate to an analyser record under its own id.
 */
package br.ind.neos.sun.domain.model;

public class CertificadoDeCalibracaoDeAnalisador
{
    public int id;
    public CertificadoDeCalibracao certificado;
}

/*
 * Calibration certificate with its file, name, expiry date and status.
 */
package br.ind.neos.sun.domain.model;

import java.util.Date;

public class CertificadoDeCalibracao {
    public int id;
    public Arquivo arquivo;
    public String nome;
    public Date dataDeValidade;
    public Tipo situacao;
}

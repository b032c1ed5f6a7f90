/*
 * Phone record with a type code, area code, number, country, combined number and a messaging-app
 * flag.
 */
package br.ind.neos.sun.domain.model;

public class Telefone {

	public long id;
	public int tipo;
	public int ddd;
	public String numero;
	public String pais;
	public String numeroComDDD;
	public boolean temWhatsApp;

}

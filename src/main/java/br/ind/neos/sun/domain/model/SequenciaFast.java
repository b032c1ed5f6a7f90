/*
 * Compact sequence summary holding id, name, type text, numeric sequence type and test count.
 */
package br.ind.neos.sun.domain.model;

public class SequenciaFast {

	public int id;
	public String nome;
	public String tipo;
	public int tipoDeSequencia;
	public int quantidadeDeTestes;

}

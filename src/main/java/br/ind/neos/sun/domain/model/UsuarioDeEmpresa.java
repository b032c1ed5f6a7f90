/*
 * Company user with a numeric id, a display name and a login user name.
 */
package br.ind.neos.sun.domain.model;

public class UsuarioDeEmpresa {

	public long id;
	public String nome;
	public String nomeDeUsuario;

}

/*
 * Holds the logged-in session: token, user and person ids, name parts, photo, language, accessible
 * routines and three user-category flags.
 */
package br.ind.neos.sun.domain.model;

public class Logado {

	public String token;
	public Long idDoUsuario;
	/**
	 * Primitive, so an absent person id reads as 0, while the boxed idDoUsuario above can be null.
	 */
	public long idDaPessoa;
	public String primeiroNome;
	public String nomeDoMeio;
	public String ultimoNome;
	public String nomeCompleto;
	public String nomeDeUsuario;
	public String foto;
	public String idioma;
	public RotinaAcessivel[] rotinasAcessiveis;
	public boolean isUsuarioNeos;
	public boolean isUsuarioDeEmpresa;
	public boolean isUsuarioDeCliente;

}

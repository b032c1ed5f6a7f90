/*
 * Receives the login reply and turns it into a Login record through toLogin, copying identity,
 * name, language, category and role fields one to one.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.devices.Convert;

import java.util.Arrays;

public class LoginResponse {

	public String token;
	public Long idDoUsuario;
	public long idDaPessoa;
	public String nomeDeUsuario;
	public RotinaAcessivel[] rotinasAcessiveis;
	public String primeiroNome;
	public String nomeDoMeio;
	public String ultimoNome;
	public String nomeCompleto;
	public Arquivo foto;
	public boolean isUsuarioNeos;
	public boolean isUsuarioDeEmpresa;
	public boolean isUsuarioDeCliente;
	public String idioma;
	public boolean responsavel;
	public boolean executante;


	public Login toLogin() {
		// The new login keeps its default entity id 0, and idDaPessoa has no counterpart there, so
		// it is dropped.
		Login login = new Login();
		login.idDoUsuario = idDoUsuario;
		login.token = token;
		login.nomeDeUsuario = nomeDeUsuario;
		// The array is cloned before wrapping, so the resulting fixed-size list is not backed by
		// this response's array; a null rotinasAcessiveis throws a NullPointerException here.
		login.rotinasAcessiveis = Arrays.asList(rotinasAcessiveis.clone());
		login.primeiroNome = primeiroNome;
		login.nomeDoMeio = nomeDoMeio;
		login.ultimoNome = ultimoNome;
		login.nomeCompleto = nomeCompleto;
		// Only the photo file's id is kept, converted to text; a missing photo leaves the login's
		// foto null.
		login.foto = foto != null ? Convert.toString(foto.id) : null;
		login.isUsuarioNeos = isUsuarioNeos;
		login.isUsuarioDeEmpresa = isUsuarioDeEmpresa;
		login.isUsuarioDeCliente = isUsuarioDeCliente;
		login.idioma = idioma;
		login.responsavel = responsavel;
		login.executante = executante;

		return login;
	}

}

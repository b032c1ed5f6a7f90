/*
 * Credentials payload for a login call, optionally carrying a symmetric key pair.
 */
package br.ind.neos.sun.domain.model;

public class LoginRequest {

	public String nomeDeUsuario;
	public String tipoDeAcesso;
	public String identificacaoComplementar;
	public String senha;
	public String origem;
	public SymmetricKey symmetricKey;

}

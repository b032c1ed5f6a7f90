/*
 * Stores the authenticated session as an entity that also fulfils the login contract, exposing its
 * token and user id through the interface getters. The int id is the entity key read and written
 * by getId and setId, and it is separate from the nullable idDoUsuario.
 */
package br.ind.neos.sun.domain.model;

import br.ind.neos.sun.framework.ILogin;
import br.ind.neos.sun.framework.data.IEntity;

import java.util.ArrayList;
import java.util.List;

public class Login implements IEntity, ILogin {

    public int id;
    public Long idDoUsuario;
    public String token;
    public String nomeDeUsuario;
    /**
     * Starts as an empty mutable list rather than null; assigning a fixed-size list later replaces
     * this one.
     */
    public List<RotinaAcessivel> rotinasAcessiveis = new ArrayList<>();
    public String primeiroNome;
    public String nomeDoMeio;
    public String ultimoNome;
    public String nomeCompleto;
    public String foto;
    public boolean isUsuarioNeos;
    public boolean isUsuarioDeEmpresa;
    public boolean isUsuarioDeCliente;
    public String idioma;
    public boolean responsavel;
    public boolean executante;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public Long getIdDoUsuario() {
        return idDoUsuario;
    }
}

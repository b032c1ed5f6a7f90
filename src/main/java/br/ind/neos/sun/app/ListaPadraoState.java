package br.ind.neos.sun.app;

import br.ind.neos.sun.framework.Result;

import java.util.List;

/**
 * Usado para guardar o estado da classe ListaPadrao durante o ciclo de vida do View Model.
 */
public class ListaPadraoState<T> {
    /**
     * Indica se a próxima atualização do state deve preservar ou não os dados presentes no View
     * Model.
     */
    public boolean preservarDados;

    /**
     * Resultado encapsulando a lista de itens atualmente carregada na classe ListaPadrao.
     */
    public Result<List<T>> getItemsResult = new Result.Success<>(null);
}

package br.ind.neos.sun.app;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Base dos View Models das listas padrão: guarda os itens carregados, os dados de paginação e o
 * estado (TState) publicado a cada pesquisa.
 */
public abstract class CustomViewModel<TState, TEntity> extends ViewModel {
    public AppContext appContext;

    /**
     * Estado publicado pela pesquisa; a tela observa este LiveData.
     */
    public MutableLiveData<TState> state = new MutableLiveData<>();

    /**
     * Itens já carregados; a quantidade é o "skip" da próxima página.
     */
    public List<TEntity> items = new ArrayList<>();

    /**
     * Page size of each search. With preservarDados the next page starts at items.size(), e.g. 40
     * after two pages of 20.
     */
    public int tamanhoDaPagina = 20;
    /**
     * Default field the search sorts by.
     */
    public String orderBy = "nome";

    public int quantidadeDeDados;
    public int quantidadeTotalDeDados;
    public boolean podeAvancar;
    public boolean podeCarregarTodos;
    public boolean vazio;

    public CustomViewModel(AppContext appContext) {
        this.appContext = appContext;
    }

    /**
     * Pesquisa os itens; com preservarDados a nova página é acrescentada aos itens já carregados.
     */
    public abstract void pesquisar(boolean preservarDados);

    public abstract void pesquisar(boolean preservarDados, boolean exibirBarraDeProgresso);
}

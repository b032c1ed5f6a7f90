package br.ind.neos.sun.app;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

/**
 * Base das fábricas de View Model das listas padrão; as subclasses criam o View Model em create
 * a partir do contexto.
 */
public abstract class CustomViewModelFactory<T> implements ViewModelProvider.Factory {
    /**
     * Context from which subclasses build the View Model in create.
     */
    protected Context context;

    public CustomViewModelFactory(Context context) {
        this.context = context;
    }
}

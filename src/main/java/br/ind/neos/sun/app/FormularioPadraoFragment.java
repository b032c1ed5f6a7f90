/*
 * A generic Fragment that holds a FormularioPadraoController field; its onCreate only delegates to
 * the base Fragment.
 */
package br.ind.neos.sun.app;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Uma {@link Fragment} simples.
 */
public class FormularioPadraoFragment<T> extends Fragment {

    private FormularioPadraoController<T> form;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}

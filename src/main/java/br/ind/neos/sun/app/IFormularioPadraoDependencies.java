/*
 * Supplies FormularioPadraoController with its host's view and string ids, launching intent, view
 * lookup, strings, result setting and finishing.
 */
package br.ind.neos.sun.app;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public interface IFormularioPadraoDependencies {
    int getTitleId();
    int getBtnSalvarId();
    int getBtnCancelarId();
    int getViewId();
    int getTitleInsertId();
    int getTitleEditId();
    Intent getIntent();
    void setResult(int code, Intent intent);
    void finish();
    <T extends View> T findViewById(int id);
    String getString(int ids);
    AppCompatActivity getActivity();
}

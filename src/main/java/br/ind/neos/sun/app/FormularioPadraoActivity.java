package br.ind.neos.sun.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import br.ind.neos.sun.framework.IJsonSerializer;
import br.ind.neos.sun.framework.JsonSerializerFactory;

/**
 * Base das telas de inclusão/alteração. A subclasse atribui, antes de chamar super.onCreate, os
 * ids do layout (viewId), do título e dos botões salvar/cancelar, os textos do título de inclusão
 * e de alteração, e o formController; esta classe infla o layout e conduz o controller.
 */
public class FormularioPadraoActivity<T> extends AppCompatActivity implements IFormularioPadraoDependencies {
    /**
     * These ids stay 0 unless the subclass sets them before super.onCreate; setContentView and the
     * controller read them there.
     */
    protected int viewId;
    protected int titleId;
    protected int btnSalvarId;
    protected int btnCancelarId;
    protected int titleInsertId;
    protected int titleEditId;

    /**
     * Must be set before super.onCreate. onCreate and onActivityResult call it without a null
     * check.
     */
    protected FormularioPadraoController<T> formController;
    protected IJsonSerializer jsonSerializer = JsonSerializerFactory.createNew();

    /**
     * A própria tela; os ids são lidos só quando o controller os pede, por isso pode ser obtida
     * antes de super.onCreate.
     */
    public IFormularioPadraoDependencies getFormularioPadraoDependencies() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first, so the controller can find the title, buttons and fields in it.
        setContentView(viewId);
        ActivitySettings.configure(this);

        // onCreate busca título e botões e cria o item; inicializarComponentes liga os campos;
        // iniciaTela preenche a tela conforme CONTEXT_SCREEN.
        formController.onCreate();
        formController.inicializarComponentes();
        formController.iniciaTela(getIntent());
    }

    /**
     * Repassa o resultado ao controller, onde as buscas (bindLookup) recebem o ITEM_SELECIONADO.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever the request code. The controller tells its own
        // lookups apart.
        formController.onActivityResult.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getTitleId() {
        return titleId;
    }

    @Override
    public int getBtnSalvarId() {
        return btnSalvarId;
    }

    @Override
    public int getBtnCancelarId() {
        return btnCancelarId;
    }

    @Override
    public int getViewId() {
        return viewId;
    }

    @Override
    public int getTitleInsertId() {
        return titleInsertId;
    }

    @Override
    public int getTitleEditId() {
        return titleEditId;
    }

    @Override
    public AppCompatActivity getActivity() {
        return this;
    }
}

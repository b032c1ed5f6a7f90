package br.ind.neos.sun.app;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

/**
 * Configurações comuns a todas as telas, aplicadas no onCreate de cada Activity.
 */
public class ActivitySettings {

    /**
     * Mantém a tela na vertical e o teclado fechado ao abrir a tela. Pode ser chamado mais de uma
     * vez e antes do setContentView; o modo de ajuste do teclado (adjustResize etc.) que a tela
     * tenha definido é mantido.
     */
    public static void configure(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int modo = activity.getWindow().getAttributes().softInputMode;
        // Only the state bits are replaced, so an adjust mode such as adjustResize set by the
        // screen survives, and the keyboard starts hidden.
        activity.getWindow().setSoftInputMode((modo & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE)
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}

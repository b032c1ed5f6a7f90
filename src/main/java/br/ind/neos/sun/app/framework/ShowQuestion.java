/*
 * Asks the user to confirm with an OK/Cancel alert under a fixed confirmation title. The overloads
 * mirror ShowError and all feed the same three-argument method.
 */
package br.ind.neos.sun.app.framework;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import br.ind.neos.sun.app.R;
import br.ind.neos.sun.framework.Result;

public class ShowQuestion {

    public static void show(Activity activity, String questionMessage, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(R.string.txt_confirmacao);
        dialog.setMessage(questionMessage);
        // Only OK reaches the caller's listener. The two-argument overloads pass null, so neither
        // button does more than close the dialog.
        dialog.setPositiveButton(R.string.txt_ok, onClickListener);
        // The empty handler makes Cancel just dismiss the dialog, with no callback to the caller.
        dialog.setNegativeButton(R.string.txt_cancelar, (dialogInterface, i) -> {
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    public static void show(Activity activity, String questionMessage) {
        ShowQuestion.show(activity, questionMessage, null);
    }

    public static void show(Activity activity, Result.Error result) {
        ShowQuestion.show(activity, result.getError().getMessage());
    }

    public static void show(Activity activity, Result.Error result, DialogInterface.OnClickListener onClickListener) {
        ShowQuestion.show(activity, result.getError().getMessage(), onClickListener);
    }


}

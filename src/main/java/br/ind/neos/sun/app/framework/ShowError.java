/*
 * Shows an error alert with a fixed title and a single OK button. Every overload feeds into the
 * first one, taking the text from a Result.Error's exception message when one is given.
 */
package br.ind.neos.sun.app.framework;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import br.ind.neos.sun.app.R;
import br.ind.neos.sun.framework.Result;

public class ShowError {
    public static void show(Activity activity, String errorMessage, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(R.string.txt_erro);
        dialog.setMessage(errorMessage);
        // With a null listener, OK only closes the dialog, since AlertDialog dismisses on any
        // button click.
        dialog.setPositiveButton(R.string.txt_ok, onClickListener);
        AlertDialog alert = dialog.create();
        alert.show();
    }

    public static void show(Activity activity, String errorMessage) {
        ShowError.show(activity, errorMessage, null);
    }

    public static void show(Activity activity, Result.Error result) {
        // Requires result.getError() to be non-null; otherwise this throws a NullPointerException.
        ShowError.show(activity, result.getError().getMessage());
    }

    public static void show(Activity activity, Result.Error result, DialogInterface.OnClickListener onClickListener) {
        ShowError.show(activity, result.getError().getMessage(), onClickListener);
    }
}

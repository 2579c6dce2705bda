/*
 * Builds and at once shows a one-button alert with the given title and message; OK only closes it
 * and nothing else follows.
 */
package com.soldaza.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A plain alert with a title, a message and an OK button. */
public class DialogCommon {

    public static void showAlertDialog(Context context, String title, String message, boolean status) {
        // The context must be able to host a dialog, such as an Activity.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}

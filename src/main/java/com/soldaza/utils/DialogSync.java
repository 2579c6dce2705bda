/*
 * Shows a modal alert that can only be left through OK, which starts SyncActivity. When the given
 * context is an Activity, OK also finishes it, so Back does not return there.
 */
package com.soldaza.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.soldaza.fragments.SyncActivity;

/** An alert whose OK runs the data sync (SyncActivity) and closes the calling screen. */
public class DialogSync {

    public static void showAlertDialog(final Context context, String title, String message, boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // Not cancelable, so Back or a touch outside cannot skip the sync.
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                context.startActivity(new Intent(context, SyncActivity.class));
                // Other contexts start the sync but have nothing to finish.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        alertDialog.show();
    }
}

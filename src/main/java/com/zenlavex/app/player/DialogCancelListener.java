/*
 * Dismisses the dialog it is attached to as soon as that dialog is cancelled.
 */
package com.zenlavex.app.player;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }
}

/*
 * Closes the dialog given at construction when the attached view is clicked. Every kind value,
 * unknown ones included, reaches the same dismiss call, so kind does not change the behavior.
 */
package com.zenlavex.gix.rs.utils;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogListener implements View.OnClickListener {
    public final int kind;
    public final Dialog dialog;



    public DismissDialogListener(Dialog appCompatDialog, int i) {
        this.kind=i;
        this.dialog = appCompatDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind){
            case 0:
                this.dialog.dismiss();
                return;
            case 1:
                this.dialog.dismiss();
                return;
            case 2:
                this.dialog.dismiss();
                return;
            default:
                this.dialog.dismiss();
                return;
        }

    }
}

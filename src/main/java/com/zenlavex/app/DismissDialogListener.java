/*
 * Closes the dialog whose button was clicked, with caseId choosing only how. Every id, including
 * values outside 0 to 20, dismisses the dialog except 7, which cancels it.
 */
package com.zenlavex.app;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener{
    /**
     * Callers in this package pass 2 for a plain No button and 7 for the playback error details
     * dialog.
     */
    public final int caseId;

    public DismissDialogListener(final int caseId) {
        this.caseId = caseId;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // Which button was pressed, given as n, plays no part in the result.
        switch (caseId) {
            case 0:
                dialogInterface.dismiss();
                return;
            case 1:
                dialogInterface.dismiss();
                return;
            case 2:
                dialogInterface.dismiss();
                return;
            case 3:
                dialogInterface.dismiss();
                return;
            case 4:
                dialogInterface.dismiss();
                return;
            case 5:
                dialogInterface.dismiss();
                return;
            case 6:
                dialogInterface.dismiss();
                return;
            case 7:
                // cancel also runs any cancel listener set on the dialog and then dismisses it,
                // whereas dismiss alone skips that listener.
                dialogInterface.cancel();
                return;
            case 8:
                dialogInterface.dismiss();
                return;
            case 9:
                dialogInterface.dismiss();
                return;
            case 10:
                dialogInterface.dismiss();
                return;
            case 11:
                dialogInterface.dismiss();
                return;
            case 12:
                dialogInterface.dismiss();
                return;
            case 13:
                dialogInterface.dismiss();
                return;
            case 14:
                dialogInterface.dismiss();
                return;
            case 15:
                dialogInterface.dismiss();
                return;
            case 16:
                dialogInterface.dismiss();
                return;
            case 17:
                dialogInterface.dismiss();
                return;
            case 18:
                dialogInterface.dismiss();
                return;
            case 19:
                dialogInterface.dismiss();
                return;
            case 20:
                dialogInterface.dismiss();
                return;
            default:
                // Negative ids and ids above 20 land here and dismiss just like the numbered
                // cases.
                dialogInterface.dismiss();

        }
    }
}

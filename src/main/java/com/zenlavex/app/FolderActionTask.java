/*
 * Finishes a folder-screen operation on FoldersActivity as a Runnable. The order of the
 * constructor arguments fixes the mode, and run always dismisses the given progress dialog and
 * shows a short toast. Mode 0 reloads the folder list before dismissing, so the dialog stays up
 * until loading ends; mode 1 dismisses the dialog and then leaves selection mode.
 */
package com.zenlavex.app;

import android.app.ProgressDialog;
import android.widget.Toast;

public final class FolderActionTask implements Runnable {
    public final ProgressDialog progressDialog;
    public final FoldersActivity folderActivity;
    /**
     * Set only by the constructor that is called, so one task always does the same thing.
     */
    public final int mode;

    /**
     * Argument order (activity, dialog) selects mode 0.
     */
    public FolderActionTask(FoldersActivity activity, ProgressDialog dialog) {
        this.mode = 0;
        this.folderActivity = activity;
        this.progressDialog = dialog;
    }

    /**
     * Argument order (dialog, activity) selects mode 1.
     */
    public FolderActionTask(ProgressDialog dialog, FoldersActivity activity) {
        this.mode = 1;
        this.progressDialog = dialog;
        this.folderActivity = activity;
    }

    @Override
    public final void run() {
        // Mode 0 refreshes the folder list, any other mode finishes a rename
        switch (mode) {
            case 0:
                int noFlag = FoldersActivity.NO_FLAG;
                folderActivity.loadFolders();
                progressDialog.dismiss();

                Toast.makeText(folderActivity, "Refresh", Toast.LENGTH_SHORT).show();
                break;
            default:
                progressDialog.dismiss();
                folderActivity.exitSelectionMode();
                Toast.makeText(folderActivity, "Rename Successful", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}

/*
 * Runs UI follow-up work for the video list screen, with the action chosen by the mode given at
 * construction. Mode 0 leaves selection mode and shows a rename success snackbar. Any other mode
 * dismisses the shared loading dialog if one is set and shows a short toast.
 */
package com.zenlavex.app;

import android.app.Dialog;
import android.widget.Toast;

import snackbar.SnackbarHelper;
import ui.DialogHolder;

public final class ActivityRefreshRunnable implements Runnable {

    public final int mode;
    public final VideoFilesActivity activity;

    public ActivityRefreshRunnable(VideoFilesActivity videoFilesActivity, int mode) {
        this.mode = mode;
        this.activity = videoFilesActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                int i = VideoFilesActivity.NO_FLAG;
                this.activity.exitSelectionMode();
                SnackbarHelper.make(this.activity.rootView, "Rename Successful").show();
                return;
            default:
                int i2 = VideoFilesActivity.NO_FLAG;
                Dialog loadingDialog = DialogHolder.loadingDialog;
                // The loading dialog is a static field that may be unset, so it is dismissed only
                // when present.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(this.activity, "Refresh", 0).show();
                return;
        }
    }
}

/*
 * Reacts to the end of a media scan by posting follow-up work to the activity's UI thread. Kind 0
 * expects a VideoFilesActivity and posts ActivityRefreshRunnable. Any other kind expects a
 * FoldersActivity and a ProgressDialog, and hands both to FolderActionTask.
 */
package com.zenlavex.gix.rs.utils;

import android.app.ProgressDialog;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.zenlavex.app.FolderActionTask;
import com.zenlavex.app.FoldersActivity;
import com.zenlavex.app.VideoFilesActivity;

import com.zenlavex.app.ActivityRefreshRunnable;

import androidx.appcompat.app.AppCompatActivity;

public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public final int kind;
    public final AppCompatActivity activity;
    public final KeyEvent.Callback progressDialog;



    /**
     * The parameter is typed KeyEvent.Callback so one field can hold a View for kind 0 or a
     * ProgressDialog for the others. A kind that does not match the objects passed fails with
     * ClassCastException inside the callback.
     */
    public ScanCompletedListener(AppCompatActivity appActivity, KeyEvent.Callback callback, int i) {
        this.kind=i;
        this.activity = appActivity;
        this.progressDialog = callback;
    }

    @Override
    public final void onScanCompleted(String str, Uri uri) {
        // The scanned path and uri are not read, so every completion triggers the same follow-up.
        switch (this.kind){
            case 0:
                View view = (View) this.progressDialog;
                VideoFilesActivity videoFilesActivity = (VideoFilesActivity) this.activity;
                videoFilesActivity.runOnUiThread(new ActivityRefreshRunnable(videoFilesActivity, 0));
                return;
            default:
                ProgressDialog progressDialog = (ProgressDialog) this.progressDialog;
                FoldersActivity foldersActivity = (FoldersActivity) this.activity;
                foldersActivity.runOnUiThread(new FolderActionTask(progressDialog, foldersActivity));
                return;

        }

    }
}

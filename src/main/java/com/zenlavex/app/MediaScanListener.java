/*
 * Receives media scan completion and moves follow-up UI work to the main thread with
 * runOnUiThread, since the scan callback may arrive on another thread. Mode 0 posts a mode 0
 * ActivityRefreshRunnable to the video list screen; any other mode posts a mode 4 FoldersRunnable
 * to the folders screen.
 */
package com.zenlavex.app;

import android.media.MediaScannerConnection;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener{

    public final int mode;
    public final AppCompatActivity activity;

    public MediaScanListener(AppCompatActivity appActivity, int mode){
        this.mode = mode;
        this.activity = appActivity;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        switch (this.mode) {
            case 0:
                int i = VideoFilesActivity.NO_FLAG;
                // The stored activity has to match the mode, or this cast throws
                // ClassCastException.
                VideoFilesActivity videoFiles = (VideoFilesActivity) this.activity;
                videoFiles.runOnUiThread(new ActivityRefreshRunnable(videoFiles, 0));
                return;
            default:
                FoldersActivity foldersActivity = (FoldersActivity) this.activity;
                foldersActivity.runOnUiThread(new FoldersRunnable(foldersActivity, 4));
        }
    }
}

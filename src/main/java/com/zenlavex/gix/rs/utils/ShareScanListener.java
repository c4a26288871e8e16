/*
 * Shares a batch of video files once the media scanner has finished with them. Each scan
 * completion is compared with the last entry of paths, and only that one proceeds. It builds
 * content URIs for every path through the app's FileProvider, whose authority is the package name
 * plus ".provider", and launches a SEND_MULTIPLE chooser. Mode 0 treats the activity as a
 * VideoFilesActivity and any other mode treats it as a FoldersActivity; the two branches run the
 * same steps.
 */
package com.zenlavex.gix.rs.utils;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.zenlavex.app.FoldersActivity;
import com.zenlavex.app.VideoFilesActivity;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class ShareScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final int mode;
    public final ArrayList paths;
    public final AppCompatActivity activity;
    public final ArrayList uris;

    /**
     * uris is appended to and never cleared, so any entries already in it are shared along with
     * the new ones.
     */
    public ShareScanListener(ArrayList arrayList, AppCompatActivity appActivity, ArrayList arrayList2, int i) {
        this.mode=i;
        this.paths = arrayList;
        this.activity = appActivity;
        this.uris = arrayList2;
    }

    @Override
    public final void onScanCompleted(String str, Uri uri) {
        // The scanner reports each path in turn; the share goes once, when the last one is done.
        if (!this.paths.get(this.paths.size() - 1).equals(str)) {
            return;
        }
        switch (this.mode){
            case 0:
                Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                intent.setType("video/*");
                Iterator it = this.paths.iterator();
                while (it.hasNext()) {
                    String str2 = (String) it.next();
                    // The activity is cast on each pass, so a mode that does not match the
                    // activity type throws ClassCastException before anything is shared.
                    VideoFilesActivity videoFilesActivity = (VideoFilesActivity) this.activity;
                    // getUriForFile throws IllegalArgumentException for a file outside the
                    // provider's configured roots, which ends the share before the chooser opens.
                    Uri contentUri = FileProvider.getUriForFile(videoFilesActivity.getApplicationContext(), videoFilesActivity.getApplicationContext().getPackageName() + ".provider", new File(str2));
                    this.uris.add(contentUri);
                }
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", this.uris);
                intent.addFlags(1);
                VideoFilesActivity videoFilesActivity2 = (VideoFilesActivity) this.activity;
                videoFilesActivity2.startActivity(Intent.createChooser(intent, "Share via"));
                return;
            default:
                Intent intent2 = new Intent("android.intent.action.SEND_MULTIPLE");
                intent2.setType("video/*");
                Iterator it2 = this.paths.iterator();
                while (it2.hasNext()) {
                    String str3 = (String) it2.next();
                    FoldersActivity foldersActivity = (FoldersActivity) this.activity;
                    Uri contentUri2 = FileProvider.getUriForFile(foldersActivity.getApplicationContext(), foldersActivity.getApplicationContext().getPackageName() + ".provider", new File(str3));
                    this.uris.add(contentUri2);
                }
                intent2.putParcelableArrayListExtra("android.intent.extra.STREAM", this.uris);
                intent2.addFlags(1);
                FoldersActivity foldersActivity2 = (FoldersActivity) this.activity;
                foldersActivity2.startActivity(Intent.createChooser(intent2, "Share via"));
                return;

        }

    }
}

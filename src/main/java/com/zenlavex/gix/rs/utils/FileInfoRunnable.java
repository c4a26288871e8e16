package com.zenlavex.gix.rs.utils;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.format.Formatter;
import android.widget.TextView;

import f.i_2;

import h0.J_2;

import java.io.IOException;

import o0.l_2;
import o0.m_2;
import o0.w_2;

import x3.I;

/**
 * Kinds 0 and 2 only re-post work to the UI thread, as kind 1 and kind 3 respectively. Kind 1
 * reads the duration through a player and kind 3 shows the bitrate. The three-argument constructor
 * always sets kind 3.
 */
public final class FileInfoRunnable implements Runnable {
    public final int kind;
    public final String path;
    public final TextView textView;
    public final i_2 activity;

    public FileInfoRunnable(TextView textView, i_2 appActivity, String str) {
        this.kind = 3;
        this.path = str;
        this.textView = textView;
        this.activity = appActivity;
    }

    public FileInfoRunnable(i_2 appActivity, String str, TextView textView, int i) {
        this.kind=i;
        this.activity = appActivity;
        this.path = str;
        this.textView = textView;
    }

    @Override
    public final void run() {
        switch (kind){
            case 0:
                i_2 appActivity = this.activity;
                String str = this.path;
                TextView textView = this.textView;
                // Runs the player work as kind 1 on the UI thread, whichever thread called run().
                appActivity.runOnUiThread(new FileInfoRunnable(appActivity, str, textView, 1));
                return;
            case 1:
                // Prepares a player only to read the duration once it is ready
                m_2 builder = new m_2(this.activity, new l_2(this.activity, 2), new l_2(this.activity, 3));
                w_2 player = builder.a();
                player.Q(I.o(J_2.a(Uri.parse(this.path))));
                player.b();
                player.w.a(new PlaybackTextListener(player, this.textView));
                return;
            case 2:
                i_2 appActivity2 = this.activity;
                String str2 = this.path;
                TextView textView2 = this.textView;
                appActivity2.runOnUiThread(new FileInfoRunnable(textView2, appActivity2, str2));
                return;
            default:
                // Shows the bitrate of the file
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(this.path);
                    // Key 20 is METADATA_KEY_BITRATE. The number is formatted with formatFileSize
                    // and "/sec" is appended.
                    this.textView.setText(Formatter.formatFileSize(this.activity, Long.parseLong(mediaMetadataRetriever.extractMetadata(20))) + "/sec");
                } catch (Exception e) {
                    this.textView.setText(2131886411);
                } finally {
                    try {
                        // Release sits in finally, so the retriever is freed on failure too. An
                        // IOException from release is ignored.
                        mediaMetadataRetriever.release();
                    } catch (IOException e2) {
                    }
                }
                return;

        }

    }
}

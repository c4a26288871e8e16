/*
 * Fills a TextView with facts about a media file, chosen by kind. Kinds 0 and 2 only post a new
 * instance to the activity's UI thread, as kind 1 and kind 3 respectively. Kind 1 prepares an
 * ExoPlayer whose PlaybackTextListener later writes the formatted duration. Kind 3, and any value
 * other than 0 to 2, reads metadata with MediaMetadataRetriever and formats it as a size per
 * second.
 */
package com.zenlavex.gix.rs.utils;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.format.Formatter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.media3.common.MediaItem;

import java.io.IOException;

import androidx.media3.exoplayer.ExoPlayer;


public final class FileInfoRunnable implements Runnable {
    public final int kind;
    public final String path;
    public final TextView textView;
    public final AppCompatActivity activity;

    /**
     * This constructor always sets kind 3, so its instances take the default branch.
     */
    public FileInfoRunnable(TextView textView, AppCompatActivity appActivity, String str) {
        this.kind = 3;
        this.path = str;
        this.textView = textView;
        this.activity = appActivity;
    }

    public FileInfoRunnable(AppCompatActivity appActivity, String str, TextView textView, int i) {
        this.kind=i;
        this.activity = appActivity;
        this.path = str;
        this.textView = textView;
    }

    @Override
    public final void run() {
        switch (kind){
            case 0:
                AppCompatActivity appActivity = this.activity;
                String str = this.path;
                TextView textView = this.textView;
                // Kind 0 re-posts itself as kind 1, so the player is built on the UI thread
                // whichever thread ran kind 0.
                appActivity.runOnUiThread(new FileInfoRunnable(appActivity, str, textView, 1));
                return;
            case 1:
                // Prepares a player only to read the duration once it is ready
                ExoPlayer.Builder builder = new ExoPlayer.Builder(this.activity);
                ExoPlayer player = builder.build();
                player.setMediaItem(MediaItem.fromUri(Uri.parse(this.path)));
                player.prepare();
                // Player events arrive later through the player's looper, so adding the listener
                // right after prepare() still catches the ready state.
                player.addListener(new PlaybackTextListener(player, this.textView));
                return;
            case 2:
                AppCompatActivity appActivity2 = this.activity;
                String str2 = this.path;
                TextView textView2 = this.textView;
                appActivity2.runOnUiThread(new FileInfoRunnable(textView2, appActivity2, str2));
                return;
            default:
                // Shows the bitrate of the file
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(this.path);
                    // A null or non-numeric metadata value makes parseLong throw, and a bad path
                    // makes setDataSource throw. In both cases the catch shows a fixed string
                    // resource instead.
                    this.textView.setText(Formatter.formatFileSize(this.activity, Long.parseLong(mediaMetadataRetriever.extractMetadata(20))) + "/sec");
                } catch (Exception e) {
                    this.textView.setText(2131886411);
                } finally {
                    try {
                        // release sits in finally, so the retriever is freed on both outcomes. Its
                        // IOException is ignored.
                        mediaMetadataRetriever.release();
                    } catch (IOException e2) {
                    }
                }
                return;

        }

    }
}

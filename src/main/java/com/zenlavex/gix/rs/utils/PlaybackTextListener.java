package com.zenlavex.gix.rs.utils;

import android.widget.TextView;

import androidx.media3.common.Player;

import androidx.media3.exoplayer.ExoPlayer;

import util.FileFormatUtils;

public final class PlaybackTextListener implements Player.Listener {
    public final ExoPlayer player;
    public final TextView textView;

    public PlaybackTextListener(ExoPlayer exoPlayer, TextView textView) {
        this.player = exoPlayer;
        this.textView = textView;
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        // Only state 3 writes the duration to the view. After that, stop and release run on the same
        // player. Other states leave the view untouched.
        if (i == 3) {
            this.textView.setText(FileFormatUtils.formatDuration(this.player.getDuration()));
            this.player.stop();
            this.player.release();
        }
    }
}

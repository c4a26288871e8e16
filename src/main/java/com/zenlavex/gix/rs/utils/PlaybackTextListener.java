package com.zenlavex.gix.rs.utils;

import android.widget.TextView;

import h0.Y_2;

import o0.w_2;

import s3.b_2;

public final class PlaybackTextListener implements Y_2 {
    public final w_2 player;
    public final TextView textView;

    public PlaybackTextListener(w_2 exoPlayer, TextView textView) {
        this.player = exoPlayer;
        this.textView = textView;
    }

    @Override
    public final void I(int i, boolean z) {
        // Only state 3 writes F0() to the view. After that, i0(0) and O0() are called on the same
        // player. Other states leave the view untouched.
        if (i == 3) {
            w_2 exoPlayer = this.player;
            this.textView.setText(b_2.E(exoPlayer.F0()));
            exoPlayer.i0(0);
            exoPlayer.O0();
        }
    }
}

package com.zenlavex.app.player;

import engine.SeekMode;
import playerui.ScrubListener;

/**
 * Scrub bar listener: pauses while dragging, seeks live as the thumb moves, and resumes on
 * release.
 */
public final class PlaybackSeekListener implements ScrubListener {

    public final PlayerActivity activity;

    public PlaybackSeekListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onScrubMove(long position) {
        PlayerActivity playerActivity = this.activity;
        SeekMode backwardMode = SeekMode.BACKWARD;
        // A position equal to the current one counts as backward.
        if (position > playerActivity.player.getCurrentPosition()) {
            playerActivity.player.setSeekMode(SeekMode.FORWARD);
            playerActivity.seekIcon.setImageResource(2131231004);
        } else {
            playerActivity.player.setSeekMode(backwardMode);
            playerActivity.seekIcon.setImageResource(2131231005);
        }
        playerActivity.seekLayout.setVisibility(0);
        // Seeks on every move event, so the frame follows the thumb while paused.
        playerActivity.player.seekTo(5, position);
        playerActivity.seekText.setText(" [" + PlayerHelper.formatTime(position) + "] ");
    }

    @Override
    public final void onScrubStart(long position) {
        this.activity.player.pause();
    }

    /**
     * Playback resumes even when the scrub was canceled.
     */
    @Override
    public final void onScrubStop(long position, boolean canceled) {
        PlayerActivity playerActivity = this.activity;
        playerActivity.player.play();
        playerActivity.seekLayout.setVisibility(8);
    }
}

package com.zenlavex.app.player;

import androidx.media3.exoplayer.SeekParameters;
import androidx.media3.ui.TimeBar;

/**
 * Drives the player from a time bar drag. Playback pauses when the drag starts, each move seeks to
 * the dragged position and shows the seek overlay with the target time, and playback resumes with
 * the overlay hidden when the drag stops. All state lives on the shared PlayerActivity.
 */
public final class PlaybackSeekListener implements TimeBar.OnScrubListener {

    public final PlayerActivity activity;

    public PlaybackSeekListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onScrubMove(TimeBar timeBar, long position) {
        PlayerActivity playerActivity = this.activity;
        // Comparing with the current position picks the snapping direction: a drag forward snaps
        // to the next sync frame, and a drag back snaps to the previous one.
        if (position > playerActivity.player.getCurrentPosition()) {
            playerActivity.player.setSeekParameters(SeekParameters.NEXT_SYNC);
            playerActivity.seekIcon.setImageResource(2131231004);
        } else {
            playerActivity.player.setSeekParameters(SeekParameters.PREVIOUS_SYNC);
            playerActivity.seekIcon.setImageResource(2131231005);
        }
        // Visibility 0 is View.VISIBLE.
        playerActivity.seekLayout.setVisibility(0);
        playerActivity.player.seekTo(position);
        playerActivity.seekText.setText(" [" + PlayerHelper.formatTime(position) + "] ");
    }

    @Override
    public final void onScrubStart(TimeBar timeBar, long position) {
        this.activity.player.pause();
    }

    @Override
    public final void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
        PlayerActivity playerActivity = this.activity;
        playerActivity.player.play();
        // Visibility 8 is View.GONE.
        playerActivity.seekLayout.setVisibility(8);
    }
}

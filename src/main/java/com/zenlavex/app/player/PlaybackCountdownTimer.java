/*
 * Counts down a time given by the caller in one-second ticks, copying the time left into the
 * activity's field and its timer label. When the count ends it pauses playback and restores the
 * player controls.
 */
package com.zenlavex.app.player;

import android.os.CountDownTimer;

public final class PlaybackCountdownTimer extends CountDownTimer {
  public final PlayerActivity activity;

  public PlaybackCountdownTimer(long milliseconds, PlayerActivity activity) {
    // (total_time,  tick_time)
    super(milliseconds, 1000);
    this.activity = activity;
  }

  @Override
  public final void onTick(long millisUntilFinished) {
    activity.remaining_Time_For_FloatingPlayerStopping = millisUntilFinished;
    activity.viewTimerText.setText(PlayerHelper.formatTime(millisUntilFinished));
  }

  @Override
  public final void onFinish() {
    activity.player.pause();
    PlayerHelper.resetControls(activity);
  }
}

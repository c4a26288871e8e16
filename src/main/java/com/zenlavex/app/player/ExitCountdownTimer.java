/*
 * Runs a five-second countdown in one-second ticks and writes the whole seconds left into
 * timerText; when time runs out it dismisses the dialog and then finishes the activity.
 */
package com.zenlavex.app.player;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

public final class ExitCountdownTimer extends CountDownTimer {
  public final TextView timerText;
  public final Dialog dialog;
  public final PlayerActivity activity;

  public ExitCountdownTimer(TextView timerText, Dialog dialog, PlayerActivity activity) {
    super(5000, 1000);
    this.timerText = timerText;
    this.dialog = dialog;
    this.activity = activity;
  }

  @Override
  public final void onTick(long millisUntilFinished) {
    // Integer division drops the fraction, so 4,990 ms left becomes 4, which the format below pads
    // to "04".
    int seconds = (int) millisUntilFinished % (1000 * 60) / 1000;
    String displayTime = String.format(Locale.ENGLISH, "%02d", seconds);
    timerText.setText(displayTime);
  }

  @Override
  public final void onFinish() {
    dialog.dismiss();
    activity.finish();
  }
}

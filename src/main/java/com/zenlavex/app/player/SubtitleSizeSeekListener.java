/*
 * Drives the subtitle size slider. The label follows the thumb on every change, but the size is
 * applied to the subtitle view and saved under "SubtitleTextSize" only when the user releases the
 * thumb.
 */
package com.zenlavex.app.player;

import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.TextView;

public final class SubtitleSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
  public final TextView label;
  public final PlayerActivity activity;

  public SubtitleSizeSeekListener(TextView label, PlayerActivity activity) {
    this.label = label;
    this.activity = activity;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    label.setText(String.valueOf(progress));
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
    // Do nothing
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
    // The progress value is used directly as the size in sp, so a progress of 24 gives 24 sp.
    activity.playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, seekBar.getProgress());
    activity.editor.putInt("SubtitleTextSize", seekBar.getProgress());
    activity.editor.apply();
  }
}

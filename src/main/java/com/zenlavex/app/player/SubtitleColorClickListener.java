/*
 * Applies one of five subtitle colors picked from a row of five option views. Each click gives its
 * own option its drawable resource and repaints the other four in their plain colors. It then sets
 * the player's subtitle style using the activity's current typeface and saves the choice under
 * "Subtitle_TextColor". The options run red, yellow, blue, green, then black on white, in the same
 * order as the constructor arguments.
 */
package com.zenlavex.app.player;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.media3.ui.CaptionStyleCompat;

public final class SubtitleColorClickListener implements View.OnClickListener {
  /**
   * colorIndex counts from 0 (0 is red, 3 is green, anything else is the fifth option), but the
   * stored value is colorIndex + 1. So 0 saves 1 and the fifth option saves 5, the same 1-to-5
   * scale applySubtitleStyle reads, where 0 means nothing was chosen.
   */
  public final int colorIndex;
  public final TextView firstOptionView;
  public final TextView secondOptionView;
  public final TextView thirdOptionView;
  public final TextView fourthOptionView;
  public final TextView fifthOptionView;
  public final PlayerActivity activity;

  public SubtitleColorClickListener(
      TextView firstOption,
      TextView secondOption,
      TextView thirdOption,
      TextView fourthOption,
      TextView fifthOption,
      PlayerActivity activity,
      int colorIndex) {
    this.colorIndex = colorIndex;
    this.firstOptionView = firstOption;
    this.secondOptionView = secondOption;
    this.thirdOptionView = thirdOption;
    this.fourthOptionView = fourthOption;
    this.fifthOptionView = fifthOption;
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    switch (colorIndex) {
      case 0:
        firstOptionView.setBackgroundResource(2131230859);
        secondOptionView.setBackgroundColor(Color.YELLOW);
        thirdOptionView.setBackgroundColor(Color.BLUE);
        fourthOptionView.setBackgroundColor(Color.GREEN);
        // The fifth option's plain color is dark gray, even though its style is black text on a
        // white background.
        fifthOptionView.setBackgroundColor(Color.DKGRAY);
        // Each style here must match the corresponding branch of PlayerHelper.applySubtitleStyle,
        // which rebuilds the style from the saved index on later loads.
        activity.playerView.getSubtitleView().setStyle(new CaptionStyleCompat(Color.RED, 0, 0, 2, Color.BLACK, activity.typeface));
        activity.editor.putInt("Subtitle_TextColor", 1);
        // apply() saves in the background; the style set above is already visible on screen.
        activity.editor.apply();
        break;
      case 1:
        firstOptionView.setBackgroundColor(Color.RED);
        secondOptionView.setBackgroundResource(2131230860);
        thirdOptionView.setBackgroundColor(Color.BLUE);
        fourthOptionView.setBackgroundColor(Color.GREEN);
        fifthOptionView.setBackgroundColor(Color.DKGRAY);
        activity.playerView.getSubtitleView().setStyle(new CaptionStyleCompat(Color.YELLOW, 0, 0, 2, Color.BLACK, activity.typeface));
        activity.editor.putInt("Subtitle_TextColor", 2);
        activity.editor.apply();
        break;
      case 2:
        firstOptionView.setBackgroundColor(Color.RED);
        secondOptionView.setBackgroundColor(Color.YELLOW);
        thirdOptionView.setBackgroundResource(2131230857);
        fourthOptionView.setBackgroundColor(Color.GREEN);
        fifthOptionView.setBackgroundColor(Color.DKGRAY);
        activity.playerView.getSubtitleView().setStyle(new CaptionStyleCompat(Color.BLUE, 0, 0, 2, Color.BLACK, activity.typeface));
        activity.editor.putInt("Subtitle_TextColor", 3);
        activity.editor.apply();
        break;
      case 3:
        firstOptionView.setBackgroundColor(Color.RED);
        secondOptionView.setBackgroundColor(Color.YELLOW);
        thirdOptionView.setBackgroundColor(Color.BLUE);
        fourthOptionView.setBackgroundResource(2131230858);
        fifthOptionView.setBackgroundColor(Color.DKGRAY);
        activity.playerView.getSubtitleView().setStyle(new CaptionStyleCompat(Color.GREEN, 0, 0, 2, Color.BLACK, activity.typeface));
        activity.editor.putInt("Subtitle_TextColor", 4);
        activity.editor.apply();
        break;
      // The default branch serves the fifth option, so any index outside 0 to 3 selects black on
      // white.
      default:
        firstOptionView.setBackgroundColor(Color.RED);
        secondOptionView.setBackgroundColor(Color.YELLOW);
        thirdOptionView.setBackgroundColor(Color.BLUE);
        fourthOptionView.setBackgroundColor(Color.GREEN);
        fifthOptionView.setBackgroundResource(2131230856);
        activity.playerView.getSubtitleView().setStyle(new CaptionStyleCompat(Color.BLACK, Color.WHITE, 0, 2, Color.WHITE, activity.typeface));
        activity.editor.putInt("Subtitle_TextColor", 5);
        activity.editor.apply();
        break;
    }
  }
}

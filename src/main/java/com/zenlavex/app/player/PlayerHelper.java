/*
 * Static helpers that work directly on a PlayerActivity's player, views and preferences. They save
 * the playing video to a JSON playlist, change speed, style subtitles from stored settings, pick a
 * subtitle MIME type, reset controls after the timed stop, show the PIP-disabled and orientation
 * dialogs, toggle play and pause, and save playback state. Each helper reads or writes the
 * activity's public fields, so the player, views, sharedPreferences and editor must be set before
 * any call. Preference keys such as "Subtitle_TextColor" and "SubtitleTextSize" are shared with
 * the listener classes.
 */
package com.zenlavex.app.player;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenlavex.app.DismissDialogListener;
import com.zenlavex.app.R;

import androidx.core.content.ContextCompat;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.ui.CaptionStyleCompat;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class PlayerHelper {

  public static void addToPlaylist(PlayerActivity activity) {
    Gson jsonHelper = new Gson();
    // When the key is missing, getString returns null and Gson turns that into a null list, which
    // the else branch below handles.
    ArrayList<String> allPlayleListPref = (ArrayList<String>) jsonHelper.fromJson(activity.sharedPreferences.getString("new_video_playlist", null), new PlayerUtils$1().getType());
    List<String> playlist;

    if (allPlayleListPref != null) {
      playlist = allPlayleListPref;
      // The playing item's path is added only if it is not already there, so adding the same video
      // twice leaves the list unchanged.
      if (!playlist.contains(activity.videoActivityModals.get(activity.playingItemPosition).path))
        playlist.add(activity.videoActivityModals.get(activity.playingItemPosition).path);
    } else {
      playlist = new ArrayList<>();
      playlist.add(activity.videoActivityModals.get(activity.playingItemPosition).path);
    }
    String json = jsonHelper.toJson(playlist);
    activity.editor.putString("new_video_playlist", json); // save list on pref
    activity.editor.apply();
  }

  /**
   * Sets the player to speed, shows speedText on the speed button and toastText on the speed
   * label, and stores backgroundRes under "Playback_speed_select_background". A backgroundRes of 4
   * gives the button a transparent background; any other value uses the drawable resource below.
   */
  public static void applyPlaybackSpeed(PlayerActivity activity, float speed, String speedText, String toastText, int backgroundRes) {
    activity.playbackSpeed = speed;
    activity.currentRate = new PlaybackParameters(activity.playbackSpeed);
    activity.player.setPlaybackParameters(activity.currentRate);
    activity.buttonHalfSpeed.setText(speedText);
    if (backgroundRes == 4) {
      activity.buttonHalfSpeed.setBackground(ContextCompat.getDrawable(activity, android.R.color.transparent));
    } else {
      activity.buttonHalfSpeed.setBackground(ContextCompat.getDrawable(activity, 2131230846));
    }
    activity.playerSpeedText.setText(toastText);
    activity.playerSpeedText.setVisibility(View.VISIBLE);
    // PlayerSetupTask with code 6 runs 1.5 s later on the label's own message queue.
    activity.playerSpeedText.postDelayed(new PlayerSetupTask(activity, 6), 1500);
    activity.editor.putInt("Playback_speed_select_background", backgroundRes);
    activity.editor.apply();
  }

  /**
   * Rebuilds the subtitle look from preferences. When nothing has been saved it uses 20 sp, color
   * index 0 and regular weight.
   */
  public static void applySubtitleStyle(PlayerActivity activity) {
    int subtitleSize = activity.sharedPreferences.getInt("SubtitleTextSize", 20);
    int subtitleColorIndex = activity.sharedPreferences.getInt("Subtitle_TextColor", 0);
    boolean isBold = activity.sharedPreferences.getBoolean("SubtitleTextBold", false);

    // Apply bold or regular typeface
    if (isBold) {
      activity.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
    } else {
      activity.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
    }

    // Embedded sizes and styles are ignored so the user's stored settings take priority over
    // whatever the subtitle file carries.
    activity.playerView.getSubtitleView().setApplyEmbeddedFontSizes(false);
    activity.playerView.getSubtitleView().setApplyEmbeddedStyles(false);
    activity.playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleSize);
    activity.playerView.getSubtitleView().setBottomPaddingFraction(0.03f);

    // Indexes 1 to 5 are the values SubtitleColorClickListener writes; the default 0 and any other
    // value fall through to the last branch.
    if (subtitleColorIndex == 1) {
      activity.playerView.getSubtitleView().setStyle(new CaptionStyleCompat(Color.RED, 0, 0,
          2, Color.BLACK, activity.typeface));
    } else if (subtitleColorIndex == 2) {
      activity.playerView.getSubtitleView().setStyle(new CaptionStyleCompat(Color.YELLOW, 0, 0,
          2, Color.BLACK, activity.typeface));
    } else if (subtitleColorIndex == 3) {
      activity.playerView.getSubtitleView().setStyle(new CaptionStyleCompat(Color.BLUE, 0, 0,
          2, Color.BLACK, activity.typeface));
    } else if (subtitleColorIndex == 4) {
      activity.playerView.getSubtitleView().setStyle(new CaptionStyleCompat(Color.GREEN, 0, 0,
          2, Color.BLACK, activity.typeface));
    } else if (subtitleColorIndex == 5) {
      activity.playerView.getSubtitleView().setStyle(new CaptionStyleCompat(Color.BLACK, Color.WHITE, 0,
          2, Color.WHITE, activity.typeface));
    } else {
      activity.playerView.getSubtitleView().setStyle(new CaptionStyleCompat(-1, 0, 0,
          2, -16777216, activity.typeface));
    }
  }

  // get the selected subtitle mimeType
  static public String subtitleMimeType(String path) {
    String mimeType;
    // Matching is by suffix and is case-sensitive: "movie.ass" gives "text/x-ssa", but "movie.VTT"
    // and any unknown or missing extension fall through to SubRip.
    if (path.endsWith(".ssa") || path.endsWith(".ass")) {
      mimeType = "text/x-ssa";
    } else if (path.endsWith(".vtt")) {
      mimeType = "text/vtt";
    } else if (path.endsWith(".ttml") || path.endsWith(".xml") || path.endsWith(".dfxp")) {
      mimeType = "application/ttml+xml";
    } else {
      mimeType = "application/x-subrip"; // default
    }
    return mimeType;
  }


  /**
   * Restores the player after the timed stop. It shows all control bars, unlocks, resets the
   * remaining time to 300,000 ms (5 minutes), re-centers and hides the time layout, and clears the
   * countdown background.
   */
  public static void resetControls(PlayerActivity activity) {
    activity.centerControls.setVisibility(View.VISIBLE);
    activity.bottomControls.setVisibility(View.VISIBLE);
    activity.topControls.setVisibility(View.VISIBLE);
    activity.isLocked = false;
    activity.remaining_Time_For_FloatingPlayerStopping = 300000L;
    setLayoutCentered(activity.layoutTime, false);
    activity.layoutTime.setVisibility(View.GONE);
    activity.transparentBackground.findViewById(R.id.centerCountDownTimer).setBackground(ContextCompat.getDrawable(activity, android.R.color.transparent));
    // isLocked is already false and the controls are visible when lockButton's own handler
    // runs.
    activity.lockButton.performClick();
  }

  public static void showPipDisabledDialog(PlayerActivity activity) {
    // Back presses and outside taps cannot cancel this dialog, so only the Ok button, handled by
    // DismissDialogListener(8), closes it.
    MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(activity, 2131952800).setTitle("PIP Disabled");
    alertDialog.setIcon(R.drawable.ic_error_red);
    alertDialog.setMessage("Device Manufacturer has disabled this feature for low RAM or performance issue");
    alertDialog.setCancelable(false);
    alertDialog.setBackground(ContextCompat.getDrawable(activity, 2131230850));
    alertDialog.setPositiveButton("Ok", new DismissDialogListener(8));
    alertDialog.create().show();
  }

  /**
   * Switches layout between start-aligned and centered inside its parent, and the cast requires
   * that parent to be a RelativeLayout. Passing 0 to addRule clears a rule, so only one of the two
   * rules is active at a time: true sets ALIGN_PARENT_START and clears CENTER_IN_PARENT, and false
   * does the reverse.
   */
  public static void setLayoutCentered(LinearLayout layout, boolean alignStart) {
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();

    // Align to the parent's start edge when requested, otherwise center in parent
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, alignStart ? RelativeLayout.TRUE : 0);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, alignStart ? 0 : RelativeLayout.TRUE);

    // Apply the updated layout parameters
    layout.setLayoutParams(layoutParams);
  }

  /**
   * Formats a duration as mm:ss, or as hh:mm:ss once it reaches an hour. For 3,725,000 ms: hours
   * is 1, the remainder 125,000 gives 2 minutes, and the remaining 5,000 gives 5 seconds, so the
   * result is "01:02:05"; 65,000 ms gives "01:05".
   */
  public static String formatTime(long millisecond) {
    int milliseconds = (int) millisecond;
    int hours = (int) ((milliseconds / (1000 * 60 * 60)) % (1000 * 60 * 60));
    milliseconds = milliseconds % (1000 * 60 * 60);
    int minutes = (int) (milliseconds / (1000 * 60));
    milliseconds %= (1000 * 60);
    int seconds = (int) (milliseconds / 1000);

    String time;

    if (hours > 0) {
      time = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
    } else {
      time = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
    }
    return time;
  }

  /**
   * Shows the orientation bottom sheet fully expanded and connects its three rows to
   * OrientationClickListener modes 0, 1 and 2. It then hides the transparent overlay and the
   * player controller so that only the sheet stays in front.
   */
  static public void showOrientationDialog(PlayerActivity activity, View view) {
    BottomSheetDialog dialog = new BottomSheetDialog(activity);
    LayoutInflater inflater = LayoutInflater.from(activity);
    View view1 = inflater.inflate(R.layout.bottom_sheet_orientation, view.findViewById(R.id.bottomSheetContainer));
    dialog.setContentView(view1);

    dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

    View portrait, landscape, auto_rotate;
    portrait = view1.findViewById(R.id.portrait);
    landscape = view1.findViewById(R.id.landscape);
    auto_rotate = view1.findViewById(R.id.auto_rotate);
    portrait.setOnClickListener(new OrientationClickListener(activity, dialog, 0));
    landscape.setOnClickListener(new OrientationClickListener(activity, dialog, 1));
    auto_rotate.setOnClickListener(new OrientationClickListener(activity, dialog, 2));
    dialog.show();
    activity.transparentBackground.setVisibility(View.GONE);
    activity.playerView.hideController();
  }

  public static void togglePlayPause(PlayerActivity activity) {
    // The animation grows the button vertically from zero to full height over 600 ms, pivoting at
    // the parent's top-left corner.
    ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, -0f, 1f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
    scaleAnimation.setDuration(600);
    // Pausing shows the play icon. Resuming shows the pause icon, starts playback and hides the
    // controller so nothing covers the video.
    if (activity.player.isPlaying()) {
      activity.player.pause();
      activity.player_pause_play.setImageResource(R.drawable.ic_play_primary);
      activity.player_pause_play.startAnimation(scaleAnimation);
    } else {
      activity.player_pause_play.setImageResource(R.drawable.ic_pause_primary);
      activity.player.play();
      activity.player_pause_play.startAnimation(scaleAnimation);
      activity.playerView.hideController();
    }
  }

  /**
   * Saves the playlist, current item index, position and path so playback can resume later.
   * Nothing is written when the list is null or empty, or when canSaveLastPlayed is true.
   */
  public static void savePlaybackState(PlayerActivity activity, boolean canSaveLastPlayed, SharedPreferences.Editor editor) {
    if (activity.videoActivityModals == null)
      return;

    if (!canSaveLastPlayed && !activity.videoActivityModals.isEmpty()) {
      Gson jsonHelper = new Gson();
      String playlist = jsonHelper.toJson(activity.videoActivityModals);
      // The index comes from the player while the saved path comes from playingItemPosition, so
      // both must point at the same item for the saved state to be consistent.
      editor.putInt("currentPlaying", activity.player.getCurrentMediaItemIndex());
      editor.putLong("lastPlayedTime", activity.player.getCurrentPosition());
      editor.putString("playlist", playlist);
      editor.putBoolean("playerOpenFirstTime", true);
      editor.putString("lastPlayed_video_path", activity.videoActivityModals.get(activity.playingItemPosition).path);
      editor.apply();
    }
  }
}

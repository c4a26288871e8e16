/*
 * Looks up the player screen's control views into the activity's public fields and attaches a
 * handler to each, so setup needs the layout already set. Most handlers pass a mode number to the
 * listener classes of this package (PlayerClickListener, PlayerDialogListener,
 * PlayerDialogClickListener, TrackSelectListener) or call PlayerHelper and the activity directly.
 * setLocked swaps the three control groups for the single unlock button, and showSpeedDialog wires
 * the preset speed buttons and highlights the saved one. showTrackDialog lists the audio or text
 * tracks of the playing video by language and adds the matching disable, enable, file and style
 * buttons.
 */
package com.zenlavex.app.player;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.Tracks;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.zenlavex.app.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Binds the player controls and gives each its listener.
 */
public final class PlayerUtils {

    public static void setup(PlayerActivity activity) {
        // These fields are filled here rather than in onCreate, and the handlers below and other
        // classes read them, so the lookups come first.
        activity.topControls = activity.findViewById(R.id.topControls);
        activity.centerControls = activity.findViewById(R.id.centerControls);
        activity.bottomControls = activity.findViewById(R.id.bottomControls);
        activity.audioButton = activity.findViewById(R.id.audioButton);
        activity.player_pause_play = activity.findViewById(R.id.player_pause_play);
        activity.buttonHalfSpeed = activity.findViewById(R.id.buttonHalfSpeed);
        activity.lockButton = activity.findViewById(R.id.lockButton);
        activity.transparentBackground = activity.findViewById(R.id.transparentBackground);
        activity.fillModeOption = activity.findViewById(R.id.fillModeOption);
        activity.fitModeOption = activity.findViewById(R.id.fitModeOption);
        activity.repeatOneOption = activity.findViewById(R.id.repeatOneOption);
        activity.repeatAllOption = activity.findViewById(R.id.repeatAllOption);
        activity.btnOrientation = activity.findViewById(R.id.btnOrientation);
        activity.orientationText = activity.findViewById(R.id.orientationText);

        // Back goes through onBackPressed, so it behaves like the system back key.
        activity.findViewById(R.id.backButton).setOnClickListener(v -> activity.onBackPressed());
        activity.player_pause_play.setOnClickListener(v -> PlayerHelper.togglePlayPause(activity));
        activity.buttonHalfSpeed.setOnClickListener(v -> showSpeedDialog(activity));
        activity.audioButton.setOnClickListener(v -> showTrackDialog(activity, C.TRACK_TYPE_AUDIO));
        activity.findViewById(R.id.subtitleButton).setOnClickListener(v -> showTrackDialog(activity, C.TRACK_TYPE_TEXT));
        // PlayerDialogListener gets mode 0 for the hardware decoder button and mode 2 for the
        // software one.
        activity.decoderText.setOnClickListener(v -> new MaterialAlertDialogBuilder(activity).setTitle("Decoder")
                .setPositiveButton("HW Decoder", new PlayerDialogListener(activity, 0))
                .setNegativeButton("SW Decoder", new PlayerDialogListener(activity, 2)).show());
        activity.findViewById(R.id.pipButton).setOnClickListener(v -> activity.enterPip());

        // Lock hides the controls and shows lockButton, whose click unlocks (also run by
        // PlayerHelper.resetControls when the stop timer ends).
        activity.findViewById(R.id.lockScreenButton).setOnClickListener(v -> setLocked(activity, true));
        activity.lockButton.setOnClickListener(v -> setLocked(activity, false));

        // The options panel: resize, repeat, orientation and the stop timer.
        activity.findViewById(R.id.optionsButton).setOnClickListener(v -> activity.transparentBackground.setVisibility(View.VISIBLE));
        activity.transparentBackground.setOnClickListener(v -> v.setVisibility(View.GONE));
        activity.fillModeOption.setOnClickListener(new PlayerClickListener(activity, 0));
        activity.fitModeOption.setOnClickListener(new PlayerClickListener(activity, 1));
        activity.repeatOneOption.setOnClickListener(new PlayerClickListener(activity, 2));
        activity.repeatAllOption.setOnClickListener(new PlayerClickListener(activity, 3));
        activity.btnOrientation.setOnLongClickListener(new PlayerLongClickListener(activity));
        // Shows the locked orientation on the button, 1 as portrait and any other non-zero value
        // as landscape; with 0 the layout's own icon and text stay.
        if (activity.fixedOrientation != 0) {
            activity.btnOrientation.setImageResource(activity.fixedOrientation == 1 ? R.drawable.ic_orientation_portrait : R.drawable.ic_orientation_landscape);
            activity.orientationText.setText(activity.fixedOrientation == 1 ? R.string.portrait : R.string.landscape);
        }
        activity.findViewById(R.id.centerCountDownTimer).setOnClickListener(v -> {
            // While a countdown runs layoutTime is visible, so another tap does not start a second
            // timer.
            if (activity.layoutTime.getVisibility() == View.VISIBLE) {
                return;
            }
            v.setBackgroundResource(R.drawable.bg_speed_active);
            activity.transparentBackground.setVisibility(View.GONE);
            PlayerHelper.setLayoutCentered(activity.layoutTime, true);
            activity.layoutTime.setVisibility(View.VISIBLE);
            // Each start counts down from the activity's stored length.
            new PlaybackCountdownTimer(activity.remaining_Time_For_FloatingPlayerStopping, activity).start();
        });

        // The list being played, with the playing item marked, and the options of that item.
        activity.findViewById(R.id.playlistButton).setOnClickListener(v -> {
            Dialog dialog = new Dialog(activity);
            RecyclerView recyclerView = new RecyclerView(activity);
            recyclerView.setBackgroundColor(Color.BLACK);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            // Adapter mode 1 makes a tapped row seek this player to that item (see
            // ModeClickListener) instead of opening a new screen; the last argument is the playing
            // row.
            recyclerView.setAdapter(new VideoAdapter(activity.videoActivityModals, activity, 1, activity.playingItemPosition));
            dialog.setContentView(recyclerView);
            dialog.show();
        });
        activity.findViewById(R.id.moreButton).setOnClickListener(v -> {
            // Nothing to act on for a network stream, whose list is empty.
            if (activity.videoActivityModals.isEmpty()) {
                return;
            }
            VideoAdapter adapter = new VideoAdapter(activity.videoActivityModals, activity, 1, activity.playingItemPosition);
            // A holder is created only to give the item listener its views; it is not placed in
            // any list.
            VideoViewHolder holder = (VideoViewHolder) adapter.onCreateViewHolder(activity.playerView, 0);
            // Snackbars of the rename are anchored to the screen.
            adapter.itemView = activity.playerView;
            // Calls the item listener directly with the playing index, as a tap on that row's
            // control would.
            new VideoItemClickListener(adapter, activity.playingItemPosition, holder, 0).onClick(v);
        });
    }

    /**
     * Locked hides all three control groups and shows only lockButton; unlocked reverses each one.
     * isLocked records the state for other readers.
     */
    static void setLocked(PlayerActivity activity, boolean locked) {
        activity.isLocked = locked;
        activity.topControls.setVisibility(locked ? View.GONE : View.VISIBLE);
        activity.centerControls.setVisibility(locked ? View.GONE : View.VISIBLE);
        activity.bottomControls.setVisibility(locked ? View.GONE : View.VISIBLE);
        activity.lockButton.setVisibility(locked ? View.VISIBLE : View.GONE);
    }

    /**
     * The speed presets; the one chosen last is highlighted.
     */
    static void showSpeedDialog(PlayerActivity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_playback_speed);
        // In the order of the saved highlight 1..8, then the reset to normal speed.
        int[] ids = {R.id.speed_0_25x, R.id.speed_0_5x, R.id.speed_0_75x, R.id.speed_1x, R.id.speed_1_25x, R.id.speed_1_5x, R.id.speed_2x, R.id.speed_4x, R.id.speed_reset};
        // Paired with ids by index, so the 1x button gets mode 11 and the reset button mode 3.
        int[] modes = {8, 9, 10, 11, 12, 0, 1, 2, 3};
        for (int i = 0; i < ids.length; i++) {
            dialog.findViewById(ids[i]).setOnClickListener(new PlayerDialogClickListener(dialog, activity, modes[i]));
        }
        // The saved value is 1-based: the default 4 selects ids[3], the 1x button, and 9 would
        // mark the reset button.
        dialog.findViewById(ids[activity.sharedPreferences.getInt("Playback_speed_select_background", 4) - 1]).setBackgroundResource(R.drawable.bg_speed_active);
        dialog.show();
    }

    /**
     * The languages of the playing video's audio or text tracks, with disable and enable (audio)
     * or disable, subtitle file and style (text).
     */
    static void showTrackDialog(PlayerActivity activity, int trackType) {
        ArrayList<String> values = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        for (Tracks.Group group : activity.player.getCurrentTracks().getGroups()) {
            // The type check sits in the loop condition, so groups of other types add nothing.
            for (int i = 0; group.getType() == trackType && i < group.length; i++) {
                Format format = group.getTrackFormat(i);
                // values and labels grow together, so both lists handed to TrackSelectListener
                // stay index-aligned with the dialog rows.
                values.add(format.language);
                // A track without a language is named by its place: with two labels already added
                // it becomes "Track 3". A code such as "en" is shown through Locale in the
                // device's language.
                labels.add(format.language == null ? "Track " + (labels.size() + 1) : new Locale(format.language).getDisplayLanguage());
            }
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity)
                .setItems(labels.toArray(new String[0]), new TrackSelectListener(activity, values, labels, trackType == C.TRACK_TYPE_TEXT ? 0 : 1));
        if (trackType == C.TRACK_TYPE_AUDIO) {
            // Audio uses PlayerDialogListener modes 6 and 9; the text branch below uses 3, 4 and
            // 5.
            builder.setTitle("Audio").setPositiveButton("Disable", new PlayerDialogListener(activity, 6))
                    .setNegativeButton("Enable", new PlayerDialogListener(activity, 9));
        } else {
            builder.setTitle("Subtitle").setPositiveButton("Disable", new PlayerDialogListener(activity, 3))
                    .setNegativeButton("Open file", new PlayerDialogListener(activity, 4))
                    .setNeutralButton("Style", new PlayerDialogListener(activity, 5));
        }
        builder.show();
    }
}

/*
 * Handles a button press in one of the player's dialogs, picking its action from the option number
 * fixed at construction. Every branch works on the shared PlayerActivity state: its player, track
 * selector, preference editor and flags. Some branches change decoder or track settings and
 * rebuild or reconfigure playback, some open a second dialog, and others start a system document
 * picker whose result returns to the activity by request code. Most branches dismiss the
 * triggering dialog themselves, and case 0 dismisses it before opening its own dialog.
 */
package com.zenlavex.app.player;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.zenlavex.app.R;

import androidx.core.content.ContextCompat;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.exoplayer.trackselection.TrackSelector;

import util.ToastUtils;

import java.io.File;

/**
 * One instance serves one dialog button; the same class is reused across dialogs by giving each
 * button a different option.
 */
public final class PlayerDialogListener implements DialogInterface.OnClickListener {

    public final PlayerActivity activity;
    /**
     * Selects the branch in onClick; values 0 to 8 have their own case and any other value
     * re-enables audio.
     */
    public final int option;

    public PlayerDialogListener(PlayerActivity activity, int option) {
        this.option = option;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        PlayerActivity playerActivity = this.activity;

        switch (option) {

            case 0:

                // Switching back to the hardware decoder only acts when the software decoder is
                // on; otherwise the dialog stays open and nothing changes.
                if (!playerActivity.isSoftwareDecoderOn) return;
                // The position is saved before the flag flips so playback can later resume where
                // it was; this branch does not rebuild the player itself.
                playerActivity.resumePosition = playerActivity.player.getCurrentPosition();
                playerActivity.isSoftwareDecoderOn = false;
                playerActivity.editor.putBoolean("isSWDecoderOn", false);
                playerActivity.editor.apply();
                dialog.dismiss();

                // Opens a second dialog that the user cannot cancel; its title view and the
                // activity go to an ExitCountdownTimer, which is started once the dialog is
                // showing.
                Dialog dialog2 = new Dialog(playerActivity);
                dialog2.setContentView(R.layout.player_option_dialog);
                dialog2.setCancelable(false);

                TextView textView = dialog2.findViewById(R.id.titleWarning);
                dialog2.show();

                new ExitCountdownTimer(textView, dialog2, playerActivity).start();

                break;
            case 1:
                dialog.dismiss();
                playerActivity.onBackPressed();
                break;
            case 2:

                // If the software decoder is already on, the dialog just closes and the running
                // player is kept.
                if (playerActivity.isSoftwareDecoderOn) {
                    dialog.dismiss();
                    return;
                }
                // The position must be read here, before release() below, because a released
                // player can no longer report it.
                playerActivity.resumePosition = playerActivity.player.getCurrentPosition();
                playerActivity.isSoftwareDecoderOn = true;
                playerActivity.editor.putBoolean("isSWDecoderOn", true);
                playerActivity.editor.apply();

                // The order is stop, detach the activity's listener, then release, so the old
                // instance sends no more callbacks once initializePlayer builds the new one.
                playerActivity.player.stop();
                playerActivity.player.removeListener(playerActivity.playerListener);
                playerActivity.player.release();

                // The playback session is released and cleared too, so initializePlayer starts
                // without the old one.
                if (playerActivity.playbackSession != null) {
                    playerActivity.playbackSession.release();
                    playerActivity.playbackSession = null;
                }

                playerActivity.initializePlayer();
                // Toast duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(playerActivity, "Software Decoder Selected", 0).show();

                dialog.dismiss();

                break;
            case 3:

                TrackSelector preferencesHelper = playerActivity.trackSelector;
                // Builds on the selector's current parameters, so only the one change below is
                // applied and earlier choices stay.
                TrackSelectionParameters.Builder playerPreferenceEditor = preferencesHelper.getParameters().buildUpon();

                // Track type 3 is media3's text track type, so subtitles are turned off until that
                // type is enabled again.
                playerPreferenceEditor.setTrackTypeDisabled(3, true);

                preferencesHelper.setParameters(playerPreferenceEditor.build());

                dialog.dismiss();
                break;

            case 4:
                dialog.dismiss();
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");

                // The picker opens in the Movies folder when it exists on primary storage, and
                // otherwise at that storage's root.
                if (new File("/storage/emulated/0/Movies").exists()) {
                    Uri parse = Uri.parse("content://com.android.externalstorage.documents/document/primary%3AMovies");
                    intent.putExtra("android.provider.extra.INITIAL_URI", parse);
                } else {
                    Uri parse2 = Uri.parse("content://com.android.externalstorage.documents/document/primary%3A");
                    intent.putExtra("android.provider.extra.INITIAL_URI", parse2);
                }
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("application/*");

                // The chosen document reaches the activity's onActivityResult under request code
                // 7946, which is the code it has to check for.
                playerActivity.startActivityForResult(intent, 7946);
                break;
            case 5:

                Dialog dialog3 = new Dialog(playerActivity);
                dialog3.setContentView(R.layout.subtitle_dialog);
                dialog3.setCancelable(false);
                RelativeLayout relativeLayout = dialog3.findViewById(2131362487);
                SeekBar seekBar = dialog3.findViewById(R.id.sizeSeekBar);
                final SwitchCompat switchCompat = dialog3.findViewById(R.id.boldSwitch);

                TextView textViewSize = dialog3.findViewById(R.id.stylePreview);

                final TextView textViewWhite = dialog3.findViewById(R.id.white);
                final TextView textViewYellow = dialog3.findViewById(R.id.yellow);
                final TextView textViewGreen = dialog3.findViewById(R.id.green);
                final TextView textViewRed = dialog3.findViewById(R.id.red);
                final TextView textViewBlue = dialog3.findViewById(R.id.blue);

                // Stored defaults are size 20, colour index 0 and not bold, so a first run shows
                // those settings.
                int subtitleTextSize = playerActivity.sharedPreferences.getInt("SubtitleTextSize", 20);
                int subtitleTextColor = playerActivity.sharedPreferences.getInt("Subtitle_TextColor", 0);

                boolean isSubtitleBold = playerActivity.sharedPreferences.getBoolean("SubtitleTextBold", false);

                // The switch is set before its listener is attached, so restoring the saved state
                // does not trigger a save.
                if (isSubtitleBold) {
                    switchCompat.setChecked(true);
                    switchCompat.setTrackTintList(ColorStateList.valueOf(Color.GREEN));
                }

                switchCompat.setOnCheckedChangeListener(new SubtitleStyleListener(switchCompat, playerActivity));
                // The seek listener is attached before setProgress, so restoring the size fires it
                // once (not from the user) when the value differs from the bar's current progress.
                seekBar.setOnSeekBarChangeListener(new SubtitleSizeSeekListener(textViewSize, playerActivity));

                seekBar.setProgress(subtitleTextSize);
                textViewSize.setText(String.valueOf(subtitleTextSize));

                // A stored index from 1 to 5 highlights one colour chip; the default 0, or any
                // other value, highlights none.
                if (subtitleTextColor == 1) {
                    textViewWhite.setBackgroundResource(R.drawable.style_selector);
                } else if (subtitleTextColor == 2) {
                    textViewYellow.setBackgroundResource(R.drawable.sub_yellow);
                } else if (subtitleTextColor == 3) {
                    textViewGreen.setBackgroundResource(R.drawable.sub_green);
                } else if (subtitleTextColor == 4) {
                    textViewRed.setBackgroundResource(R.drawable.sub_red);
                } else if (subtitleTextColor == 5) {
                    textViewBlue.setBackgroundResource(R.drawable.sub_blue);
                }

                // Each chip gets a listener holding all five chips, so it can redraw the whole
                // row; the last argument (0 to 4) tells the listener which chip was pressed.
                textViewWhite.setOnClickListener(new SubtitleColorClickListener(textViewWhite, textViewYellow, textViewGreen, textViewRed, textViewBlue, playerActivity, 0));
                textViewYellow.setOnClickListener(new SubtitleColorClickListener(textViewWhite, textViewYellow, textViewGreen, textViewRed, textViewBlue, playerActivity, 1));
                textViewGreen.setOnClickListener(new SubtitleColorClickListener(textViewWhite, textViewYellow, textViewGreen, textViewRed, textViewBlue, playerActivity, 2));
                textViewRed.setOnClickListener(new SubtitleColorClickListener(textViewWhite, textViewYellow, textViewGreen, textViewRed, textViewBlue, playerActivity, 3));
                textViewBlue.setOnClickListener(new SubtitleColorClickListener(textViewWhite, textViewYellow, textViewGreen, textViewRed, textViewBlue, playerActivity, 4));

                ImageView imageView = dialog3.findViewById(R.id.sub_close2);
                Button button = dialog3.findViewById(R.id.ok);

                // The OK button, the close icon and the outer layout share one listener class and
                // differ only by mode number 4, 5 or 6.
                button.setOnClickListener(new PlayerDialogClickListener(dialog3, playerActivity, 4));
                imageView.setOnClickListener(new PlayerDialogClickListener(dialog3, playerActivity, 5));

                relativeLayout.setOnClickListener(new PlayerDialogClickListener(dialog3, playerActivity, 6));

                dialog3.show();
                break;
            case 6:
                dialog.dismiss();
                TrackSelector preferencesHelper2 = playerActivity.trackSelector;
                TrackSelectionParameters.Builder playerPreferenceEditor2 = preferencesHelper2.getParameters().buildUpon();
                // Track type 1 is media3's audio type; disabling it silences playback, and the
                // button, flag and toast are updated to match.
                playerPreferenceEditor2.setTrackTypeDisabled(1, true);
                preferencesHelper2.setParameters(playerPreferenceEditor2.build());
                playerActivity.audioButton.setBackground(ContextCompat.getDrawable(playerActivity, R.drawable.audio_enable));
                playerActivity.isAudioDisabled = true;
                ToastUtils.showToast(playerActivity, 2131231067, "Audio Disabled");
                // Constant 0 is HapticFeedbackConstants.LONG_PRESS and flag 2 makes the vibration
                // ignore the global haptic setting.
                playerActivity.audioButton.performHapticFeedback(0, 2);
                break;
            case 7:
                PlayerActivity context = playerActivity;
                // Asks the user for a directory tree; the result reaches the activity under
                // request code 3214.
                context.startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 3214);
                dialog.dismiss();
                break;
            case 8:
                PlayerActivity context2 = playerActivity;
                context2.startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 3214);
                dialog.dismiss();
                break;
            // Reverses case 6: audio tracks are enabled again and the button, flag and toast show
            // that audio is on.
            default:
                dialog.dismiss();
                TrackSelector preferencesHelper3 = playerActivity.trackSelector;
                TrackSelectionParameters.Builder playerPreferenceEditor3 = preferencesHelper3.getParameters().buildUpon();
                playerPreferenceEditor3.setTrackTypeDisabled(1, false);
                preferencesHelper3.setParameters(playerPreferenceEditor3.build());
                playerActivity.audioButton.setBackground(ContextCompat.getDrawable(playerActivity, R.drawable.audio_only));
                playerActivity.isAudioDisabled = false;
                ToastUtils.showToast(playerActivity, 2131231066, "Audio Enabled");
        }

    }
}

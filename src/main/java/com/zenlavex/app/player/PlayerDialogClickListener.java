package com.zenlavex.app.player;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.ui.SubtitleView;

import com.zenlavex.app.MultiClickListener;

import java.util.Objects;

import androidx.media3.ui.CaptionStyleCompat;

/**
 * Handles the buttons inside the player's dialogs, and mode picks the action. Every branch first
 * dismisses the dialog this listener was built with. Most modes set a playback speed through
 * PlayerHelper.applyPlaybackSpeed, passing two string resources and an index that rises with the
 * speed. The other modes reset the subtitle style, resume playback, open a second dialog wired to
 * further listeners, or show a not-available toast.
 */
public final class PlayerDialogClickListener implements View.OnClickListener {

    public final int mode;
    public final Dialog dialog;
    public final PlayerActivity activity;

    public PlayerDialogClickListener(Dialog dialog, PlayerActivity playerActivity, int i) {
        this.mode = i;
        this.dialog = dialog;
        this.activity = playerActivity;
    }

    @Override
    public final void onClick(View view) {
        // Modes map to speeds as follows: 8 is 0.25x (index 1), 9 is 0.5x (2), 10 is 0.75x (3), 3
        // and 11 are 1.0x (4), the default is 1.25x (5), 0 is 1.5x (6), 1 is 2.0x (7) and 2 is
        // 4.0x (8).
        switch (this.mode) {
            case 0:
                this.dialog.dismiss();
                PlayerHelper.applyPlaybackSpeed(this.activity, 1.5f, this.activity.getString(2131886420), this.activity.getString(2131886421), 6);
                break;
            case 1:
                this.dialog.dismiss();
                PlayerHelper.applyPlaybackSpeed(this.activity, 2.0f, this.activity.getString(2131886509), this.activity.getString(2131886510), 7);
                break;
            case 2:
                this.dialog.dismiss();
                PlayerHelper.applyPlaybackSpeed(this.activity, 4.0f, this.activity.getString(2131886254), this.activity.getString(2131886255), 8);
                break;
            case 3:
                this.dialog.dismiss();
                // This is the same call as mode 11, so both modes return to normal speed.
                PlayerHelper.applyPlaybackSpeed(this.activity, 1.0f, this.activity.getString(2131886419), this.activity.getString(2131886410), 4);
                break;
            case 4:
                // reset subtitle style to defaults
                this.dialog.dismiss();
                this.activity.player.play();
                SubtitleView subtitleView = this.activity.playerView.getSubtitleView();
                // Throws NullPointerException when the player view has no subtitle view, before
                // any style or preference is changed.
                Objects.requireNonNull(subtitleView);
                subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
                // The default style is white text on a transparent background and window, with a
                // black edge of type 2 (outline) and the normal-weight default typeface.
                this.activity.playerView.getSubtitleView().setStyle(new CaptionStyleCompat(Color.WHITE, 0, 0, 2, Color.BLACK, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)));
                // The stored values match what was just applied, so a later read gets 22 sp, a
                // colour setting of 0 and non-bold text.
                this.activity.editor.putInt("SubtitleTextSize", 22);
                this.activity.editor.putInt("Subtitle_TextColor", 0);
                this.activity.editor.putBoolean("SubtitleTextBold", false);
                this.activity.editor.apply();
                break;
            case 5:
                this.dialog.dismiss();
                this.activity.player.play();
                break;
            case 6:
                this.dialog.dismiss();
                // The second dialog is built after the first is dismissed. Its own buttons receive
                // the new dialog, not this.dialog.
                Dialog dialog = new Dialog(this.activity);
                dialog.setContentView(2131558466);
                TextView textView = (EditText) dialog.findViewById(2131362014);
                View checkBox = (CheckBox) dialog.findViewById(2131362480);
                View button = (Button) dialog.findViewById(2131362012);
                View button2 = (Button) dialog.findViewById(2131362011);
                // The text field starts with the title currently shown in the player.
                textView.setText(this.activity.titleText.getText().toString());
                checkBox.setOnClickListener(new SettingsClickListener(textView, checkBox, 0));
                // The first button reuses this class with mode 7, which only dismisses the new
                // dialog and shows a toast.
                button.setOnClickListener(new PlayerDialogClickListener(dialog, this.activity, 7));
                button2.setOnClickListener(new MultiClickListener(dialog, this.activity, textView, 2));
                dialog.show();
                break;
            case 7:
                this.dialog.dismiss();
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this.activity, "Sorry..working on this feature but not available right now", 0).show();
                break;
            case 8:
                this.dialog.dismiss();
                PlayerHelper.applyPlaybackSpeed(this.activity, 0.25f, this.activity.getString(2131886531), this.activity.getString(2131886532), 1);
                break;
            case 9:
                this.dialog.dismiss();
                PlayerHelper.applyPlaybackSpeed(this.activity, 0.5f, this.activity.getString(2131886527), this.activity.getString(2131886528), 2);
                break;
            case 10:
                this.dialog.dismiss();
                PlayerHelper.applyPlaybackSpeed(this.activity, 0.75f, this.activity.getString(2131886529), this.activity.getString(2131886530), 3);
                break;
            case 11:
                this.dialog.dismiss();
                PlayerHelper.applyPlaybackSpeed(this.activity, 1.0f, this.activity.getString(2131886419), this.activity.getString(2131886410), 4);
                break;
            // Catches every mode not listed above, including negative values, and sets 1.25x.
            default:
                this.dialog.dismiss();
                PlayerHelper.applyPlaybackSpeed(this.activity, 1.25f, this.activity.getString(2131886422), this.activity.getString(2131886423), 5);
                break;
        }
    }
}

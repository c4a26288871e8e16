package com.zenlavex.app.player;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Switches subtitle text between bold and normal weight from a toggle. The switch track is tinted
 * one colour when on and another when off. The chosen typeface is stored on PlayerActivity and the
 * choice is saved under "SubtitleTextBold". PlayerHelper.applySubtitleStyle then applies the
 * current style.
 */
public final class SubtitleStyleListener implements CompoundButton.OnCheckedChangeListener {

    public final SwitchCompat toggle;
    public final PlayerActivity activity;

    public SubtitleStyleListener(SwitchCompat switchCompat, PlayerActivity playerActivity) {
        this.toggle = switchCompat;
        this.activity = playerActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        if (isChecked) {
            this.toggle.setTrackTintList(ColorStateList.valueOf(-16711936));
            this.activity.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            this.activity.editor.putBoolean("SubtitleTextBold", true);
            this.activity.editor.apply();
        } else {
            this.toggle.setTrackTintList(ColorStateList.valueOf(-7829368));
            this.activity.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            this.activity.editor.putBoolean("SubtitleTextBold", false);
            this.activity.editor.apply();
        }
        // Runs after the typeface field is set, so the restyle uses the new weight.
        PlayerHelper.applySubtitleStyle(this.activity);
    }
}

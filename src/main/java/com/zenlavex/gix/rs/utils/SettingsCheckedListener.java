/*
 * Stores a settings toggle in shared preferences whenever its switch or chip changes state. The
 * kind set at construction picks one boolean key for kinds 0 to 7. Each of those kinds writes the
 * new checked value and calls apply(), and kind 5 also changes the app-wide night mode first. Any
 * other kind expects a Chip instead of an editor and stores nothing.
 */
package com.zenlavex.gix.rs.utils;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import androidx.appcompat.app.AppCompatDelegate;

public final class SettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {


    public final int kind;
    /**
     * Holds a SharedPreferences.Editor for kinds 0 to 7 and a Chip otherwise. The cast happens
     * only inside onCheckedChanged, so a wrong type surfaces on the first toggle as a
     * ClassCastException.
     */
    public final Object editor;


    /**
     * Here kind comes first, unlike LanguageSelectionListener and ScanCompletedListener, which
     * take it last.
     */
    public SettingsCheckedListener(int i,Object object) {
        kind=i;
        this.editor = object;
    }




    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Every kind returns inside its own case, so no case falls through into the next.
        switch (kind){
            case 0:
                SharedPreferences.Editor edit = ((SharedPreferences.Editor) this.editor);
                // Both branches store the checked flag itself, so the stored value always equals z
                // after the toggle.
                if (z){
                    edit.putBoolean("isPlayTwoXSpeedOn", true);
                    // apply() updates the in-memory preferences at once and persists them in the
                    // background, so a reader in this process sees the new value right away.
                    edit.apply();

                    return;
                }
                edit.putBoolean("isPlayTwoXSpeedOn", false);
                edit.apply();

                return;
            case 1:
                SharedPreferences.Editor editor = (SharedPreferences.Editor) this.editor;
                if (z){
                    editor.putBoolean("isSaveBrightnessOn", true);
                    editor.apply();

                    return;
                }
                editor.putBoolean("isSaveBrightnessOn", false);
                editor.apply();

                return;
            case 2:
                SharedPreferences.Editor edit2 = (SharedPreferences.Editor) this.editor;
                if (z){
                    edit2.putBoolean("isAutoPIPOn", true);
                    edit2.apply();

                    return;
                }
                edit2.putBoolean("isAutoPIPOn", false);
                edit2.apply();

                return;
            case 3:
                SharedPreferences.Editor editor2 = (SharedPreferences.Editor) this.editor;
                if (z){
                    editor2.putBoolean("isAutoPlayOn", true);
                    editor2.apply();

                    return;
                }
                editor2.putBoolean("isAutoPlayOn", false);
                editor2.apply();

                return;
            case 4:
                SharedPreferences.Editor editor3 = (SharedPreferences.Editor) this.editor;
                if (z){
                    editor3.putBoolean("isSWDecoderOn", true);
                    editor3.apply();

                    return;
                }
                editor3.putBoolean("isSWDecoderOn", false);
                editor3.apply();

                return;
            case 5:
                SharedPreferences.Editor editor4 = (SharedPreferences.Editor) this.editor;
                if (z){
                    // Unlike the other kinds, this one sets the night mode before saving: with 2 when
                    // checked and -1 when unchecked. The stored flag records only on or off.
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    // The night mode is set before the flag is stored, and setDefaultNightMode can
                    // recreate running activities as a result.
                    editor4.putBoolean("darkModeTurnOn", true);
                    editor4.apply();
                    return;
                }
                // Unchecking does not force light mode; it returns to following the system
                // setting.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                editor4.putBoolean("darkModeTurnOn", false);
                editor4.apply();
                return;
            case 6:
                SharedPreferences.Editor editor5 = (SharedPreferences.Editor) this.editor;
                if (z){
                    // Kinds 6 and 7 follow the same pattern as kind 0, each under its own key.
                    editor5.putBoolean("ff_rwOnLockedScreen", true);
                    editor5.apply();
                    return;
                }
                editor5.putBoolean("ff_rwOnLockedScreen", false);
                editor5.apply();
                return;
            case 7:
                SharedPreferences.Editor editor6 = (SharedPreferences.Editor) this.editor;
                if (z){
                    editor6.putBoolean("playPauseOnLockedScreen", true);
                    editor6.apply();

                    return;
                }
                editor6.putBoolean("playPauseOnLockedScreen", false);
                editor6.apply();

                return;
            default:
                // The Chip's own listener field is private to the library, so nothing is forwarded
                // and nothing happens.
                Chip chip = (Chip) this.editor;
                CompoundButton.OnCheckedChangeListener listener = null;
                if (listener != null) {
                    listener.onCheckedChanged(compoundButton, z);
                }
                return;

        }

    }
}

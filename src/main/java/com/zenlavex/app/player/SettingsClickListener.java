/*
 * Handles three kinds of settings click, chosen by actionMode; the runtime types of target and
 * owner depend on the mode. Mode 0 enables an EditText only while a CheckBox is checked. Mode 1
 * opens the system all-files-access screen for this package and closes a dialog. Any other mode
 * writes default values for the player settings, resets night mode, hides the settings card and
 * confirms with a toast.
 */
package com.zenlavex.app.player;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.appcompat.app.AppCompatDelegate;

import com.zenlavex.app.FoldersActivity;
import com.zenlavex.app.R;

import util.ToastUtils;

public final class SettingsClickListener implements View.OnClickListener {
  public final int actionMode;
  public final Object target;
  public final KeyEvent.Callback owner;

  public SettingsClickListener(Object target, KeyEvent.Callback owner, int actionMode) {
    this.actionMode = actionMode;
    this.target = target;
    this.owner = owner;
  }

  @Override
  public final void onClick(View view) {
    switch (actionMode) {
      case 0 -> {
        // In this mode owner must be the CheckBox and target the EditText, or the casts throw
        // ClassCastException.
        boolean isEnabled = ((CheckBox) owner).isChecked();
        ((EditText) target).setEnabled(isEnabled);
      }

      case 1 -> {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Mode 1 needs target to be the FoldersActivity and owner the Dialog; the settings
        // screen's result comes back to that activity with request code 11.
        intent.setData(Uri.fromParts("package", ((FoldersActivity) target).getApplicationContext().getPackageName(), null));
        ((FoldersActivity) target).startActivityForResult(intent, 11);
        ((Dialog) owner).dismiss();
      }

      // In this mode target must be a SharedPreferences.Editor and owner the FoldersActivity.
      default -> {
        ((SharedPreferences.Editor) target).putInt("lockDefaultOrientation", 0);
        ((SharedPreferences.Editor) target).putString("isPrefsAudio_Available", "null");
        ((SharedPreferences.Editor) target).putString("isPrefsSubs_Available", "null");
        ((SharedPreferences.Editor) target).putBoolean("isSWDecoderOn", true);
        ((SharedPreferences.Editor) target).putBoolean("darkModeTurnOn", false);
        // Night mode changes immediately, while the preference values here are only committed by
        // the apply() call below.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        ((SharedPreferences.Editor) target).putBoolean("ff_rwOnLockedScreen", false);
        ((SharedPreferences.Editor) target).putBoolean("playPauseOnLockedScreen", false);
        ((SharedPreferences.Editor) target).putBoolean("isAutoPlayOn", true);
        ((SharedPreferences.Editor) target).putBoolean("isAutoPIPOn", true);
        ((SharedPreferences.Editor) target).putBoolean("isSaveBrightnessOn", true);
        ((SharedPreferences.Editor) target).putBoolean("isPlayTwoXSpeedOn", true);
        ((SharedPreferences.Editor) target).apply();
        ((FoldersActivity) owner).settingsCard.setVisibility(View.GONE);
        ToastUtils.showToast(((FoldersActivity) owner), R.drawable.ic_check_red, "Reset Successful");
      }
    }
  }
}

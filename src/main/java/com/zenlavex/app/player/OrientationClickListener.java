/*
 * Applies one orientation choice from the orientation bottom sheet. It requests the matching
 * screen orientation, updates the player's orientation button and label, and records the choice
 * both in activity.fixedOrientation and in the "lockDefaultOrientation" preference. It then shows
 * a toast and closes the sheet. Mode 0 locks portrait and mode 1 locks landscape; every other
 * mode, including the 2 passed for the auto-rotate row, goes back to auto-rotation.
 */
package com.zenlavex.app.player;

import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.zenlavex.app.R;

public final class OrientationClickListener implements View.OnClickListener {
  public final int orientationMode;
  public final PlayerActivity activity;
  public final BottomSheetDialog dialog;

  public OrientationClickListener(PlayerActivity activity, BottomSheetDialog dialog, int orientationMode) {
    this.orientationMode = orientationMode;
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    // The mode index and the stored value are different numbers: mode 0 stores 1, mode 1 stores 2
    // and the default stores 0, so anything reading "lockDefaultOrientation" sees 0 as auto, 1 as
    // portrait and 2 as landscape.
    switch (orientationMode) {
      default: // auto rotate
        // 4 is ActivityInfo.SCREEN_ORIENTATION_SENSOR: the screen turns with the device again.
        activity.setRequestedOrientation(4);
        activity.btnOrientation.setBackground(ContextCompat.getDrawable(activity, 2131230878));
        activity.btnOrientation.setImageResource(R.drawable.ic_orientation_auto_rotate);
        activity.orientationText.setText(R.string.auto_rotate);
        activity.fixedOrientation = 0;
        activity.editor.putInt("lockDefaultOrientation", 0);
        // apply() writes in the background, so the choice persists for later sessions while the UI
        // updates without waiting for the write.
        activity.editor.apply();
        Toast.makeText(activity, "Auto Rotate Selected", Toast.LENGTH_LONG).show();
        dialog.dismiss();
        break;

      case 0: // portrait
        activity.setRequestedOrientation(1);
        activity.btnOrientation.setImageResource(2131231018);
        activity.btnOrientation.setBackground(ContextCompat.getDrawable(activity, 2131230971));
        activity.orientationText.setText(R.string.portrait);
        activity.fixedOrientation = 1;
        activity.editor.putInt("lockDefaultOrientation", 1);
        activity.editor.apply();
        Toast.makeText(activity, "Portrait Locked", Toast.LENGTH_LONG).show();
        dialog.dismiss();
        break;

      case 1: // landscape
        activity.setRequestedOrientation(6);
        activity.btnOrientation.setImageResource(2131231016);
        activity.btnOrientation.setBackground(ContextCompat.getDrawable(activity, 2131230971));
        activity.orientationText.setText(R.string.landscape);
        activity.fixedOrientation = 2;
        activity.editor.putInt("lockDefaultOrientation", 2);
        activity.editor.apply();
        Toast.makeText(activity, "Landscape Locked", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        break;
    }
  }
}

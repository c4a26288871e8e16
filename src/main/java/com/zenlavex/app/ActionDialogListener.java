/*
 * Handles button clicks for several unrelated dialogs. dialogType picks the behaviour, and each
 * case casts the two untyped payloads to the classes it needs. Type 0 deletes a list of videos
 * from a FoldersActivity. Type 1 opens a second dialog showing a playback error's message. Type 2
 * starts an immediate in-app update. Any other type treats the click as a pick in a four-item sort
 * list: it saves the sort and restarts the VideoFilesActivity. Each type must be paired with the
 * payload classes its case casts to, or onClick throws ClassCastException.
 */
package com.zenlavex.app;

import android.content.DialogInterface;
import android.content.IntentSender;
import android.content.SharedPreferences;

import androidx.media3.common.PlaybackException;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.zenlavex.gix.rs.utils.MediaFileUtils;

import java.util.ArrayList;

public final class ActionDialogListener implements DialogInterface.OnClickListener{
    /**
     * Selects the case in onClick; 0, 1 and 2 have their own cases and every other value means the
     * sort chooser.
     */
    public final int dialogType;
    public final Object first;
    public final Object second;

    public ActionDialogListener(final Object first, final Object second, final int dialogType) {
        this.dialogType = dialogType;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch (dialogType) {
            case 0:
                final FoldersActivity foldersActivity = (FoldersActivity)this.first;
                MediaFileUtils.deleteVideos(foldersActivity, (ArrayList)this.second, true);
                return;

            case 1:
                // first must be a builder not yet shown; setTitle returns that same builder, which
                // then carries the message and button.
                final MaterialAlertDialogBuilder builder = ((MaterialAlertDialogBuilder)this.first).setTitle("Error Details");
                builder.setMessage(((PlaybackException)this.second).getLocalizedMessage());
                // DismissDialogListener case 7 cancels the details dialog rather than dismissing
                // it.
                builder.setPositiveButton("Close", new DismissDialogListener(7));
                builder.show();
                return;

            case 2:
                final FoldersActivity activity = (FoldersActivity)this.first;
                final AppUpdateInfo updateInfo = (AppUpdateInfo)this.second;
                try {
                    // Same call as in AppUpdateListener.onSuccess. A failed intent send is only printed.
                    activity.appUpdateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, activity, 69);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
                return;


            default:
                final SharedPreferences.Editor editor = (SharedPreferences.Editor)this.first;
                final VideoFilesActivity videoFilesActivity = (VideoFilesActivity)this.second;
                // n is the index of the tapped item, and the same index is saved as sortChecked
                // next to the sort name; e.g. n = 2 stores "sortDate" and 2.
                switch (n) {
                    case 0:
                        editor.putString("sort", "sortName");
                        editor.putInt("sortChecked", 0);
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so the restarted activity already reads the new value.
                        editor.apply();
                        // Finishing, then starting the activity's own intent, rebuilds the screen
                        // with its original extras under the new sort.
                        videoFilesActivity.finish();
                        videoFilesActivity.startActivity(videoFilesActivity.getIntent());
                        dialogInterface.dismiss();
                        return;

                    case 1:
                        editor.putString("sort", "sortSize");
                        editor.putInt("sortChecked", 1);
                        editor.apply();
                        videoFilesActivity.finish();
                        videoFilesActivity.startActivity(videoFilesActivity.getIntent());
                        dialogInterface.dismiss();
                        return;

                    case 2:
                        editor.putString("sort", "sortDate");
                        editor.putInt("sortChecked", 2);
                        editor.apply();
                        videoFilesActivity.finish();
                        videoFilesActivity.startActivity(videoFilesActivity.getIntent());
                        dialogInterface.dismiss();
                        return;

                    case 3:
                        editor.putString("sort", "sortLength");
                        editor.putInt("sortChecked", 3);
                        editor.apply();
                        videoFilesActivity.finish();
                        videoFilesActivity.startActivity(videoFilesActivity.getIntent());
                        dialogInterface.dismiss();
                        return;

                    // An index outside 0 to 3 changes nothing and leaves the dialog open.
                    default:
                        return;
                }
        }

        }
}

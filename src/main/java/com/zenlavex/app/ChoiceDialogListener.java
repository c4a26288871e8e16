/*
 * Runs one of four actions when a dialog button is clicked, whichever button it was. Action 0
 * deletes the FoldersActivity's selected videos, and 1 and 2 open the system folder picker with
 * request code 3214. Any other id makes the player listener's activity handle a back press.
 */
package com.zenlavex.app;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenlavex.app.player.PlayerEventListener;
import com.zenlavex.gix.rs.utils.MediaFileUtils;

public final class ChoiceDialogListener implements DialogInterface.OnClickListener{
    public final int actionId;
    public final Object target;

    public ChoiceDialogListener(final int actionId, final Object target) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch (actionId) {
            case 0:
                final FoldersActivity foldersActivity = (FoldersActivity)this.target;
                MediaFileUtils.deleteVideos(foldersActivity, foldersActivity.selectedVideos, true);
                return;

            case 1:
                final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                ((FoldersActivity)target).startActivityForResult(intent, 3214);

                return;
            case 2:
                // This string is the value of Intent.ACTION_OPEN_DOCUMENT_TREE, so cases 1 and 2
                // behave the same.
                final Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                ((FoldersActivity)target).startActivityForResult(intent2, 3214);
                return;

            default:
                ((PlayerEventListener)target).activity.onBackPressed();
        }
    }
}

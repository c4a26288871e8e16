/*
 * Serves FoldersActivity in two roles: the success callback of an app-update info request and its
 * pull-to-refresh handler. A developer-triggered update already in progress is resumed at once as
 * an immediate flow with request code 69. A newly available update that allows the immediate type
 * is first offered in a dialog whose Update button runs ActionDialogListener type 2. Other
 * availability states do nothing. A refresh clears four lists and reloads folders; after 2000 ms,
 * FoldersRunnable type 3 closes the loading dialog and shows a toast.
 */
package com.zenlavex.app;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import ui.DialogHolder;

public final class AppUpdateListener implements SwipeRefreshLayout.OnRefreshListener, OnSuccessListener<AppUpdateInfo> {
    public final FoldersActivity activity;

    public AppUpdateListener(FoldersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AppUpdateInfo updateInfo) {
        if (updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS){
            try {
                activity.appUpdateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, activity, 69);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE){
            if (updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)){
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity , 0 ).setTitle("Update Available");
                builder.setMessage("A New Version is Available on Google PlayStore");
                builder.setPositiveButton("Update", new ActionDialogListener(activity, updateInfo, 2 ));
                builder.show();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once, and the DialogHolder dialog shows progress
        // instead.
        activity.swipeRefresh.setRefreshing(false);
        DialogHolder.show(activity);
        activity.selectedFolders.clear();
        activity.selectedVideos.clear();
        activity.folders.clear();
        activity.allFolders.clear();
        activity.loadFolders();
        new Handler().postDelayed(new FoldersRunnable(activity, 3), 2000);
    }
}

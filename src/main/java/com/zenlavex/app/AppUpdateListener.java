package com.zenlavex.app;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.os.Handler;

public final class AppUpdateListener implements v1.j_2 {
    public final FoldersActivity activity;

    public AppUpdateListener(FoldersActivity activity) {
        this.activity = activity;
    }

    public void a(Object result) {
        s3.a_2 updateInfo = (s3.a_2) result;
        // When a is 3, the update flow starts at once. When a is 2, the user is asked first, and
        // only if b holds a PendingIntent.
        if (updateInfo.a == 3){
            try {
                s3.e_2.a(updateInfo, activity);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else if (updateInfo.a == 2){
            s3.k_2.a();
            PendingIntent pendingIntent = updateInfo.b;
            if (pendingIntent == null){
                pendingIntent = null;
            }
            if (pendingIntent != null){
                Z2.b_2 builder = new Z2.b_2(activity , 0 ).g("Update Available");
                builder.a.g = "A New Version is Available on Google PlayStore";
                builder.f("Update", new ActionDialogListener(activity, updateInfo, 2 ));
                builder.d();
            }
        }
    }

    @Override
    public void h() {
        // Stops the spinner and empties every selection and folder list before the reload, so no
        // stale entries remain. The refresh toast is posted 2000 ms later through FoldersRunnable
        // case 3.
        activity.swipeRefresh.setRefreshing(false);
        E2.a_2.t(activity);
        activity.selectedFolders.clear();
        activity.selectedVideos.clear();
        activity.folders.clear();
        activity.allFolders.clear();
        activity.loadFolders();
        // new Handler() binds to the current thread's Looper, so h must run on a thread that has
        // one.
        new Handler().postDelayed(new FoldersRunnable(activity, 3), 2000);
    }
}

package refresh;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenlavex.app.ActivityRefreshRunnable;
import com.zenlavex.app.VideoFilesActivity;

import ui.DialogHolder;

/**
 * Pull to refresh on a folder's videos (mode 5): reloads the list under the loading dialog, which
 * ActivityRefreshRunnable closes 2000 ms later.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final VideoFilesActivity activity;

    public RefreshListener(int mode, VideoFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.swipeRefresh.setRefreshing(false);
        DialogHolder.show(activity);
        activity.selectedList.clear();
        activity.videoList.clear();
        activity.loadVideos();
        new Handler().postDelayed(new ActivityRefreshRunnable(activity, 1), 2000);
    }
}

/*
 * Starts PlayerActivity for videoList. It passes the start index as position and a playback time
 * as lastPlayerDuration, and plays no transition animation.
 */
package com.zenlavex.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.app.player.PlayerActivity;

import java.util.ArrayList;

public final class PlayerLaunchClickListener implements View.OnClickListener{
    public final FoldersActivity activity;
    public final int position;
    public final long duration;
    public final ArrayList videoList;

    public PlayerLaunchClickListener(final FoldersActivity activity, final int position, final long duration, final ArrayList videoList) {
        this.activity = activity;
        this.position = position;
        this.duration = duration;
        this.videoList = videoList;
    }


    @Override
    public final void onClick(final View view) {
        final FoldersActivity foldersActivity = activity;
        Intent intent = new Intent(foldersActivity, PlayerActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("lastPlayerDuration", duration);
        final Bundle extras = new Bundle();
        // The raw list passes here unchecked, so every element must be Parcelable for the extras
        // to be written.
        extras.putParcelableArrayList("videoArrayList", videoList);
        intent.putExtras(extras);
        foldersActivity.startActivity(intent);
        // Passing 0 for both animations suppresses the transition.
        foldersActivity.overridePendingTransition(0, 0);
    }


}

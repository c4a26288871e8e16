package com.zenlavex.app.player;

import android.view.View;

/**
 * Opens PlayerHelper's orientation dialog when the attached view is long-pressed.
 */
public final class PlayerLongClickListener implements View.OnLongClickListener {

    public final PlayerActivity activity;

    public PlayerLongClickListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        int state = PlayerActivity.stateCode;
        PlayerActivity playerActivity = this.activity;
        playerActivity.getClass();
        PlayerHelper.showOrientationDialog(playerActivity, view);
        // Returning true consumes the long press, so the view's normal click does not fire after
        // it.
        return true;
    }
}

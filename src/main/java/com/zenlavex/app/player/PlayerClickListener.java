package com.zenlavex.app.player;

import android.view.View;

/**
 * One click handler class covers four actions, and mode picks the action. Mode 0 applies resize
 * mode 3 (fill) and mode 1 applies resize mode 0 (fit) through PlayerActivity.applyResizeMode.
 * Mode 2 sets repeat mode 1 (one), and any other mode sets repeat mode 2 (all), through
 * applyRepeatMode. Each call also passes the option view tied to that choice.
 */
public final class PlayerClickListener implements View.OnClickListener {

    public final int mode;
    public final PlayerActivity activity;

    public PlayerClickListener(PlayerActivity playerActivity, int i) {
        this.mode = i;
        this.activity = playerActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                PlayerActivity.applyResizeMode(this.activity, 3, 2131886248, 2131230973, this.activity.fillModeOption);
                return;
            case 1:
                PlayerActivity.applyResizeMode(this.activity, 0, 2131886425, 2131230974, this.activity.fitModeOption);
                return;
            case 2:
                this.activity.applyRepeatMode(1, 2131231045, "one", this.activity.repeatOneOption);
                return;
            default:
                this.activity.applyRepeatMode(2, 2131231043, "all", this.activity.repeatAllOption);
                return;
        }
    }
}

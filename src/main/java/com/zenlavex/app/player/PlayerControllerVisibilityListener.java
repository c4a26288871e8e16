package com.zenlavex.app.player;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.media3.ui.PlayerView;

/**
 * Shows the system bars while the player controls show, and hides them again with the controls.
 * Only mode 0 is used.
 */
public final class PlayerControllerVisibilityListener implements PlayerView.ControllerVisibilityListener {

    public final WindowInsetsControllerCompat insetsController;

    public PlayerControllerVisibilityListener(PlayerActivity activity, WindowInsetsControllerCompat insetsController, int mode) {
        this.insetsController = insetsController;
    }

    @Override
    public final void onVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            insetsController.show(WindowInsetsCompat.Type.systemBars());
        } else {
            insetsController.hide(WindowInsetsCompat.Type.systemBars());
        }
    }
}

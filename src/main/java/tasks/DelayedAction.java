package tasks;

import com.zenlavex.app.player.PlayerScaleListener;

/**
 * A delayed step of the player, chosen by mode. Mode 9 is posted by PlayerEventListener 30 s after
 * each item change; mode 10 by PlayerScaleListener 3 s after a pinch while the controls show.
 */
public final class DelayedAction implements Runnable {

    public final int mode;
    public final Object target;

    public DelayedAction(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 10:
                ((PlayerScaleListener) target).activity.playerView.hideController();
                break;
            default:
                // Mode 9 has nothing to do.
                break;
        }
    }
}

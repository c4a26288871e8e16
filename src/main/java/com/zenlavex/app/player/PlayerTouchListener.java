/*
 * Routes raw touches on the player surface to PlayerActivity's tap-and-scroll detector and its
 * pinch detector. On finger up it undoes what those gestures left behind: a swipe seek resumes
 * playback, the long-press 2x rate returns to playbackSpeed, the three gesture flags are cleared
 * and the overlays are hidden. A PlayerSetupTask with code 3 is then posted to run 500 ms later.
 */
package com.zenlavex.app.player;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.media3.common.PlaybackParameters;
import androidx.media3.exoplayer.SeekParameters;

/**
 * Touch handler for two kinds of target, picked by mode. Mode 0 casts target to PlayerActivity;
 * any other mode does nothing. A target of the wrong type throws ClassCastException on
 * the first touch.
 */
public final class PlayerTouchListener implements View.OnTouchListener {

    public final int mode;
    public final Object target;

    public PlayerTouchListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (mode) {
            default:
                return false;

            case 0:
                PlayerActivity playerActivity = (PlayerActivity) target;
                // Both detectors see every event, so their callbacks run before the finger-up
                // cleanup below.
                playerActivity.gestureDetector.onTouchEvent(motionEvent);
                playerActivity.scaleGestureDetector.onTouchEvent(motionEvent);
                // Action 1 is MotionEvent.ACTION_UP.
                if (motionEvent.getAction() == 1) {
                    if (playerActivity.isSwipeSeeking) {
                        playerActivity.player.play();
                        playerActivity.playerView.hideController();
                        // Default seek parameters replace the sync snapping set during the swipe.
                        playerActivity.player.setSeekParameters(SeekParameters.DEFAULT);
                    }
                    playerActivity.speedOverlay.setVisibility(8);
                    // The rate is restored on every finger up, even when there was no long press.
                    playerActivity.currentRate = new PlaybackParameters(playerActivity.playbackSpeed);
                    playerActivity.player.setPlaybackParameters(playerActivity.currentRate);
                    playerActivity.isSwipeSeeking = false;
                    playerActivity.isSwipeAdjusting = false;
                    playerActivity.isScaling = false;
                    playerActivity.volumeLayout.setVisibility(8);
                    playerActivity.brightnessLayout.setVisibility(8);
                    playerActivity.seekLayout.setVisibility(8);
                    new Handler().postDelayed(new PlayerSetupTask(playerActivity, 3), 500L);
                    break;
                }
                break;
        }
        // Returning false leaves the event unconsumed by this listener, so the view's own touch
        // handling still runs.
        return false;
    }
}

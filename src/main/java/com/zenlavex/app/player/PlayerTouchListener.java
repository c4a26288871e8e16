package com.zenlavex.app.player;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import engine.SeekMode;
import gesture.TapToggle;
import media.PlaybackRate;

/**
 * Touch handler for two kinds of target, picked by mode. Mode 0 casts target to PlayerActivity;
 * any other mode casts it to TapToggle. A target of the wrong type throws ClassCastException on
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
                TapToggle tapToggle = (TapToggle) target;
                // getClass() throws NullPointerException when target is null, so a null target
                // fails here rather than inside the tap logic.
                tapToggle.getClass();
                // Acts on ACTION_UP only, so each tap is counted once.
                if (motionEvent.getAction() == 1) {
                    // A negative elapsed time means the wall clock moved backwards. That case is
                    // handled like a slow tap.
                    long elapsed = System.currentTimeMillis() - tapToggle.lastTapTime;
                    // a tap more than 300 ms after the previous one clears the quick-tap flag
                    if (elapsed < 0L || elapsed > 300L) {
                        tapToggle.quickTap = false;
                    }
                    // quickTap is cleared before onTap() and set again after it, so onTap() sees
                    // false only on slow taps. Example: taps 200 ms apart keep it true; taps 400
                    // ms apart clear it.
                    tapToggle.onTap();
                    tapToggle.quickTap = true;
                    tapToggle.lastTapTime = System.currentTimeMillis();
                }
                // Returns false so the view still gets its normal click handling.
                return false;

            case 0:
                PlayerActivity playerActivity = (PlayerActivity) target;
                // Both detectors get every event so that scroll, long-press and pinch can all be
                // recognised in the same gesture.
                playerActivity.gestureDetector.onTouchEvent(motionEvent);
                playerActivity.scaleDetector.onTouchEvent(motionEvent);
                // When locked, double tap stays enabled only if lockedDoubleTap allows it.
                playerActivity.playerView.setDoubleTapEnabled(!playerActivity.isLocked || playerActivity.lockedDoubleTap);
                if (motionEvent.getAction() == 1) {
                    // A swipe-seek paused playback, so lifting the finger resumes it.
                    if (playerActivity.isSwipeSeeking) {
                        playerActivity.player.play();
                        playerActivity.playerView.hideControls();
                        playerActivity.player.setSeekMode(SeekMode.NORMAL);
                    }
                    playerActivity.speedOverlay.setVisibility(8);
                    // Restores the chosen speed, which undoes the 2x rate set by a long press.
                    playerActivity.currentRate = new PlaybackRate(playerActivity.selectedSpeed);
                    playerActivity.player.setPlaybackRate(playerActivity.currentRate);
                    // All gesture flags are cleared here; the gesture listener reads them to
                    // choose between seeking, adjusting and scaling.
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
        return false;
    }
}

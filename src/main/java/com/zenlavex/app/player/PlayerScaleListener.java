package com.zenlavex.app.player;

import android.os.Handler;
import android.view.ScaleGestureDetector;

import tasks.DelayedAction;

/**
 * Handles pinch gestures on the player. Each scale event multiplies zoomScale, clamps it, applies
 * it to zoomTarget and shows the percentage. Setting isScaling blocks the scroll gestures in
 * PlayerGestureListener until finger up clears it. When the pinch ends, the label is hidden, and
 * if the controller is fully visible, DelayedAction code 10 is posted to run 3 s later.
 */
public final class PlayerScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    public final PlayerActivity activity;

    public PlayerScaleListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        if (this.activity.isLocked) {
            // While locked, the event is consumed and the scale is left unchanged.
            return true;
        }
        if (this.activity.isSwipeAdjusting && this.activity.isSwipeSeeking) {
            return false;
        }
        this.activity.isScaling = true;
        this.activity.seekLayout.setVisibility(8);
        // zoom is kept between 50% and 600%
        this.activity.zoomScale *= scaleGestureDetector.getScaleFactor();
        // For example, 5.0 × 1.5 = 7.5, which is clamped to 6.0 and shown as "600%".
        this.activity.zoomScale = Math.max(0.5f, Math.min(this.activity.zoomScale, 6.0f));
        this.activity.zoomTarget.setScaleX(this.activity.zoomScale);
        this.activity.zoomTarget.setScaleY(this.activity.zoomScale);
        this.activity.zoomText.setText("  " + ((int) (100.0f * this.activity.zoomScale)) + "%  ");
        this.activity.zoomText.setVisibility(0);
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        super.onScaleEnd(scaleGestureDetector);
        this.activity.zoomText.setVisibility(8);
        if (!this.activity.playerView.isControllerFullyVisible()) {
            return;
        }
        new Handler().postDelayed(new DelayedAction(10, this), 3000L);
    }
}

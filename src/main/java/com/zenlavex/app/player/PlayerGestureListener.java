package com.zenlavex.app.player;

import android.content.res.Resources;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.exoplayer.SeekParameters;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Turns single-finger gestures on the player surface into controls. Its progress is kept in
 * PlayerActivity fields shared with PlayerScaleListener and PlayerTouchListener. A double tap in
 * the middle fifth toggles play and pause. A long press plays at 2x until finger up restores the
 * speed. A scroll changes brightness on the left half or volume on the right half when vertical,
 * and seeks in 1 s steps when horizontal. The isSwipeAdjusting, isSwipeSeeking and isScaling flags
 * keep to one gesture kind per touch, until PlayerTouchListener clears them on finger up.
 */
public final class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final PlayerActivity activity;

    public PlayerGestureListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        // The width is read again on each tap so rotation is taken into account. For example, a
        // width of 1080 px accepts x between 432 and 648.
        this.activity.screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // only double taps in the middle fifth of the screen toggle playback
        if (motionEvent.getX() > (this.activity.screenWidth * 2.0f) / 5.0f && motionEvent.getX() < (this.activity.screenWidth * 3.0f) / 5.0f) {
            // While locked, the toggle works only if lockedCenterTap allows it.
            if (!this.activity.isLocked) {
                PlayerHelper.togglePlayPause(this.activity);
            } else if (this.activity.lockedCenterTap) {
                PlayerHelper.togglePlayPause(this.activity);
            }
        }
        // Returns the superclass result (false), so the double tap is not marked as consumed.
        return super.onDoubleTap(motionEvent);
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        // Clearing the running totals on each new touch means the 25 px vertical and 30 px
        // horizontal thresholds are measured from this touch.
        this.activity.scrollTotalY = 0.0f;
        this.activity.scrollTotalX = 0.0f;
        this.activity.gestureHint.setVisibility(8);
        // PlayerTouchListener ignores what the detector returns, so this false does not stop later
        // events from arriving.
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        super.onLongPress(motionEvent);
        // Acts only when unlocked, already playing and with the long-press speed setting on.
        if (!this.activity.isLocked && this.activity.player.isPlaying() && this.activity.longPressSpeedEnabled) {
            this.activity.playerView.hideController();
            ((Vibrator) this.activity.getSystemService("vibrator")).vibrate(200L);
            this.activity.speedOverlay.setVisibility(0);
            // PlayerTouchListener replaces this with playbackSpeed on finger up.
            this.activity.currentRate = new PlaybackParameters(2.0f);
            this.activity.player.setPlaybackParameters(this.activity.currentRate);
        }
    }

    @Override
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        PlayerActivity playerActivity = this.activity;
        // The distances are previous minus current position, so a positive distanceY means the
        // finger is moving up and a positive distanceX means it is moving left.
        playerActivity.scrollTotalX += distanceX;
        playerActivity.scrollTotalY += distanceY;
        Resources system = Resources.getSystem();
        this.activity.screenHeight = system.getDisplayMetrics().heightPixels;
        this.activity.screenWidth = system.getDisplayMetrics().widthPixels;
        // The margin is 50 dp. At density 2.0 it is 100 px.
        int edgeMargin = (int) (system.getDisplayMetrics().density * 50.0f);
        // ignore scrolls that start near the top or bottom edge
        if (motionEvent.getY() < edgeMargin || motionEvent.getY() > this.activity.screenHeight - edgeMargin) {
            return false;
        }
        if (this.activity.isScaling) {
            return false;
        }
        if (this.activity.isLocked) {
            // While locked, no adjustment is made and only the superclass result is returned.
            return super.onScroll(motionEvent, motionEvent2, distanceX, distanceY);
        }
        // The vertical branch needs mostly vertical movement, no seek started in this touch, and
        // more than 25 px gathered. Because the total is reset after each step, every further step
        // of 1 needs another 25 px.
        if (Math.abs(distanceX) < Math.abs(distanceY) && !this.activity.isSwipeSeeking && !this.activity.isScaling && Math.abs(this.activity.scrollTotalY) > 25.0f) {
            if (this.activity.isSwipeSeeking && this.activity.isScaling) {
                return false;
            }
            this.activity.isSwipeAdjusting = true;
            this.activity.seekLayout.setVisibility(8);
            if (motionEvent.getX() < this.activity.screenWidth / 2.0f) {
                // left half adjusts brightness
                int newBrightness = distanceY > 0.0f ? this.activity.brightnessLevel + 1 : this.activity.brightnessLevel - 1;
                if (newBrightness >= 0 && 50 >= newBrightness) {
                    this.activity.brightnessLevel = newBrightness;
                }
                Window window = this.activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                // The level maps to window brightness from 0.0 to 1.0 in steps of 0.02. For
                // example, 25 gives 0.5.
                attributes.screenBrightness = this.activity.brightnessLevel * 0.02f;
                window.setAttributes(attributes);
                this.activity.brightnessLayout.setVisibility(0);
                this.activity.infoLayout.setVisibility(0);
                this.activity.brightnessBar.setProgress(this.activity.brightnessLevel);
                this.activity.brightnessText.setText(" " + this.activity.brightnessLevel);
                this.activity.infoText.setText("Brightness :  " + this.activity.brightnessLevel);
                // The level is saved on every step, not only when the gesture ends.
                this.activity.editor.putInt("PlayerBrightness", this.activity.brightnessLevel);
                this.activity.editor.apply();
            } else {
                // right half adjusts volume, with up to 10 extra steps of loudness boost
                int streamVolume = this.activity.audioManager.getStreamVolume(3);
                if (streamVolume < this.activity.maxVolume) {
                    this.activity.volumeLevel = streamVolume;
                } else {
                    int currentVolume = this.activity.volumeLevel;
                    int maxVolume = this.activity.maxVolume;
                    if (currentVolume < maxVolume) {
                        this.activity.volumeLevel = streamVolume;
                    }
                }
                int newVolume = distanceY > 0.0f ? this.activity.volumeLevel + 1 : this.activity.volumeLevel - 1;
                if (newVolume >= 0) {
                    // Up to the maximum, the system stream is set directly. Flag 0 shows no system
                    // volume UI.
                    if (newVolume <= this.activity.maxVolume) {
                        this.activity.volumeLevel = newVolume;
                        this.activity.volumeBar.setProgressDrawable(ContextCompat.getDrawable(this.activity, 2131231161));
                        PlayerActivity volumeActivity = this.activity;
                        volumeActivity.audioManager.setStreamVolume(3, volumeActivity.volumeLevel, 0);
                        // Back at the maximum or below, the boost is taken off.
                        if (volumeActivity.loudnessEnhancer != null) {
                            volumeActivity.loudnessEnhancer.setTargetGain(0);
                        }
                    } else if (newVolume <= this.activity.maxVolume + 10) {
                        if (this.activity.loudnessEnhancer == null) {
                            // If construction throws, the stack trace is printed and the enhancer
                            // stays null, so the boost branch below changes nothing.
                            try {
                                this.activity.loudnessEnhancer = new LoudnessEnhancer(this.activity.player.getAudioSessionId());
                                this.activity.loudnessEnhancer.setEnabled(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The first step into the boost range only sets boostConfirmed and shows a
                        // warning. Later steps apply the gain.
                        if (this.activity.boostConfirmed) {
                            if (this.activity.loudnessEnhancer != null && this.activity.loudnessEnhancer.hasControl()) {
                                this.activity.volumeLevel = newVolume;
                                this.activity.volumeBar.setProgressDrawable(ContextCompat.getDrawable(this.activity, 2131230863));
                                // The gain is in millibels. For example, with a maximum of 15 and
                                // a level of 18, (18 - 15) * 200 = 600 mB.
                                this.activity.loudnessEnhancer.setTargetGain((this.activity.volumeLevel - this.activity.maxVolume) * 200);
                            }
                        } else {
                            this.activity.boostConfirmed = true;
                            // The dialog has only a title and a message. It is not shown again
                            // while boostConfirmed stays true.
                            MaterialAlertDialogBuilder boostDialog = new MaterialAlertDialogBuilder(this.activity, 0).setTitle("Boost Audio 200%");
                            boostDialog.setMessage("It can affect your mobile speaker & audio quality");
                            boostDialog.show();
                        }
                    }
                }
                this.activity.volumeLayout.setVisibility(0);
                this.activity.infoLayout.setVisibility(0);
                // The bar range includes the 10 boost steps, so its maximum is maxVolume + 10.
                this.activity.volumeBar.setMax(this.activity.maxVolume + 10);
                this.activity.volumeBar.setProgress(this.activity.volumeLevel);
                this.activity.volumeText.setText(" " + this.activity.volumeLevel);
                this.activity.infoText.setText("Volume :  " + this.activity.volumeLevel);
                if (this.activity.volumeLevel == 0) {
                    this.activity.volumeIcon.setImageResource(2131231067);
                } else {
                    this.activity.volumeIcon.setImageResource(2131231066);
                }
            }
            // Cleared so that the next volume or brightness step needs another 25 px of movement.
            this.activity.scrollTotalY = 0.0f;
        } else if (Math.abs(distanceY) < Math.abs(distanceX) && !this.activity.isSwipeAdjusting && !this.activity.isScaling && Math.abs(this.activity.scrollTotalX) > 30.0f) {
            // Scrolls that start within the side margins are ignored.
            if (motionEvent.getX() < edgeMargin || motionEvent.getX() > this.activity.screenWidth - edgeMargin || this.activity.isSwipeAdjusting) {
                return false;
            }
            this.activity.isSwipeSeeking = true;
            this.activity.volumeLayout.setVisibility(8);
            this.activity.brightnessLayout.setVisibility(8);
            this.activity.infoLayout.setVisibility(8);
            // A positive distanceX means the finger is moving left, which seeks backward.
            boolean seekBackward = distanceX > 0.0f;
            // Playback pauses while seeking. PlayerTouchListener resumes it on finger up.
            if (this.activity.player.isPlaying()) {
                this.activity.player.pause();
            }
            // Command 5 is Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM. Without it, a message is
            // shown instead of seeking.
            if (!this.activity.player.isCommandAvailable(5)) {
                this.activity.infoLayout.setVisibility(0);
                this.activity.infoText.setText(this.activity.getString(2131886467));
            } else {
                if (seekBackward) {
                    this.activity.player.setSeekParameters(SeekParameters.PREVIOUS_SYNC);
                    this.activity.seekIcon.setImageResource(2131231005);
                } else {
                    this.activity.player.setSeekParameters(SeekParameters.NEXT_SYNC);
                    this.activity.seekIcon.setImageResource(2131231004);
                }
                this.activity.seekLayout.setVisibility(0);
                long currentPosition = this.activity.player.getCurrentPosition();
                // For example, a backward step from 60000 ms targets 59000 ms. The sync parameters
                // let the player snap to a key frame in the swipe direction.
                long seekPosition = seekBackward ? currentPosition - 1000 : 1000 + currentPosition;
                this.activity.player.seekTo(seekPosition);
                this.activity.seekText.setText(" [" + PlayerHelper.formatTime(seekPosition) + "] ");
            }
            this.activity.scrollTotalX = 0.0f;
        }
        return super.onScroll(motionEvent, motionEvent2, distanceX, distanceY);
    }
}

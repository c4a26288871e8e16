package com.zenlavex.app.player;

import android.os.Handler;

import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.zenlavex.app.ActionDialogListener;
import com.zenlavex.app.ChoiceDialogListener;

import model.VideoItem;
import tasks.DelayedAction;

/**
 * Reacts to player events for PlayerActivity. The first playback error triggers a retry with
 * software decoding: the flag is saved, the player is prepared again and setupPlayer runs again. A
 * further error while the flag is on shows an error dialog instead. The other callbacks keep the
 * screen on while playing, show a loaded interstitial when playback ends, pick the screen
 * orientation from the video size, and on a media item change update the index and title, add the
 * item to the playlist and schedule a delayed action.
 */
public final class PlayerEventListener implements Player.Listener {

    public final PlayerActivity activity;

    public PlayerEventListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onPlayerError(PlaybackException playbackError) {

        // The software decoder flag splits the error path: true means the retry has already
        // happened, so the user gets the dialog.
        if (this.activity.isSoftwareDecoderOn) {
            // The string "null" marks that no subtitle is chosen. The saved subtitle is cleared
            // only when its video path matches the current one: singleVideoPath in single-video
            // mode, otherwise the path of the item at playingItemPosition.
            if (!this.activity.chosenSubtitleUri.equals("null") && this.activity.chosenSubtitleVideoPath.equals(this.activity.isSingleVideo ? this.activity.singleVideoPath : ((VideoItem) this.activity.videoActivityModals.get(this.activity.playingItemPosition)).path)) {
                this.activity.chosenSubtitleUri = "null";
                this.activity.chosenSubtitleVideoPath = "null";
                this.activity.editor.putString("chosenSubtitleURi", "null");
                this.activity.editor.putString("chosenSubtitleVideoPath", this.activity.chosenSubtitleVideoPath);
                this.activity.editor.apply();
            }
            MaterialAlertDialogBuilder errorDialog = new MaterialAlertDialogBuilder(this.activity, 2131952800);
            MaterialAlertDialogBuilder titledDialog = errorDialog.setTitle("Oops! Video Error");
            titledDialog.setMessage("Something went wrong..Please go back reload again to fix issue");
            titledDialog.setBackground(ContextCompat.getDrawable(this.activity, 2131230850));
            titledDialog.setPositiveButton("more info", new ActionDialogListener(errorDialog, playbackError, 1));
            // ChoiceDialogListener receives this listener, with code 3.
            titledDialog.setNegativeButton("Go Back", new ChoiceDialogListener(3, this));
            titledDialog.show();
            return;
        }
        // first failure: retry playback with the software decoder
        this.activity.resumePosition = this.activity.player.getCurrentPosition();
        this.activity.isSoftwareDecoderOn = true;
        this.activity.editor.putBoolean("isSWDecoderOn", true);
        this.activity.editor.apply();
        this.activity.player.stop();
        this.activity.player.setMediaSource(this.activity.mediaSource);
        this.activity.player.prepare();
        // The old playback session is released and cleared before setupPlayer runs again.
        if (this.activity.playbackSession != null) {
            this.activity.playbackSession.release();
            this.activity.playbackSession = null;
        }
        this.activity.setupPlayer();
        this.activity.decoderText.setText(2131886499);
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        // The screen stays awake only while isPlaying is true, so pausing, buffering or ending
        // lets it sleep.
        this.activity.playerView.setKeepScreenOn(isPlaying);
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        InterstitialAd ad;
        // State 4 is Player.STATE_ENDED. An ad is shown only if PlayerRequestListener stored a
        // loaded one.
        if (state == 4 && (ad = this.activity.loadedAd) != null) {
            ad.show(this.activity);
        }
    }

    @Override
    public final void onRenderedFirstFrame() {
        if (!this.activity.isSingleVideo) {
            // 0 is PlayerView.SHOW_BUFFERING_NEVER, applied once the first frame appears in
            // playlist mode.
            this.activity.playerView.setShowBuffering(0);
        }
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoDimensions) {
        // Orientation follows the video only when fixedOrientation is 0. For example, 1920x1080
        // gives 1.78, so sensor landscape (6) is requested. 720x1280 gives 0.56, so portrait (1)
        // is requested. A zero height counts as 1.0, which also gives portrait.
        if (this.activity.fixedOrientation == 0.0f) {
            int height = videoDimensions.height;
            if ((height > 0 ? (float) videoDimensions.width / height : 1.0f) > 1.0f) {
                this.activity.setRequestedOrientation(6);
            } else {
                this.activity.setRequestedOrientation(1);
            }
        }
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaEntry, int reason) {
        // With no playlist items there is no entry to read, so nothing is updated.
        if (this.activity.videoActivityModals.isEmpty()) {
            return;
        }
        this.activity.playingItemPosition = this.activity.player.getCurrentMediaItemIndex();
        this.activity.titleText.setText(((VideoItem) this.activity.videoActivityModals.get(this.activity.playingItemPosition)).title);
        PlayerHelper.addToPlaylist(this.activity);

        // 1 is PlayerView.SHOW_BUFFERING_WHEN_PLAYING. Playback then jumps to 1000 ms into the new
        // item.
        this.activity.playerView.setShowBuffering(1);
        this.activity.player.seekTo(1000L);
        // Posts DelayedAction code 9 with this listener, to run 30 s later on this thread's
        // looper.
        new Handler().postDelayed(new DelayedAction(9, this), 30000L);
    }
}

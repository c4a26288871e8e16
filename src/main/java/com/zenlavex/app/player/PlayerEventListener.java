package com.zenlavex.app.player;

import android.os.Handler;

import ads.FullScreenAd;

import com.zenlavex.app.ActionDialogListener;
import com.zenlavex.app.ChoiceDialogListener;

import dialogs.AlertDialogBuilder;
import media.MediaEntry;
import media.PlaybackError;
import media.PlayerEventCallback;
import media.VideoDimensions;
import model.VideoItem;
import tasks.DelayedAction;

/**
 * Reacts to player events: decoder fallback on error, keep-screen-on, ad display, orientation and
 * item changes.
 */
public final class PlayerEventListener implements PlayerEventCallback {

    public final PlayerActivity activity;

    public PlayerEventListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onPlayerError(PlaybackError playbackError) {

        // Error while already on the software decoder: drop a subtitle chosen for this video, then
        // offer the error dialog. The string "null" marks that no subtitle is chosen.
        if (this.activity.softwareDecoderOn) {
            if (!this.activity.chosenSubtitleUri.equals("null") && this.activity.chosenSubtitleVideoPath.equals(this.activity.isSingleVideo ? this.activity.singleVideoPath : ((VideoItem) this.activity.videoList.get(this.activity.currentIndex)).path)) {
                this.activity.chosenSubtitleUri = "null";
                this.activity.chosenSubtitleVideoPath = "null";
                this.activity.prefsEditor.putString("chosenSubtitleURi", "null");
                this.activity.prefsEditor.putString("chosenSubtitleVideoPath", this.activity.chosenSubtitleVideoPath);
                this.activity.prefsEditor.apply();
            }
            AlertDialogBuilder errorDialog = new AlertDialogBuilder(this.activity, 2131952800);
            AlertDialogBuilder titledDialog = errorDialog.setTitle("Oops! Video Error");
            titledDialog.params.message = "Something went wrong..Please go back reload again to fix issue";
            titledDialog.background = com.bumptech.glide.e_2.q(this.activity, 2131230850);
            titledDialog.setPositiveButton("more info", new ActionDialogListener(errorDialog, playbackError, 1));
            titledDialog.setNegativeButton("Go Back", new ChoiceDialogListener(3, this));
            titledDialog.show();
            return;
        }
        // first failure: retry playback with the software decoder
        this.activity.resumePosition = this.activity.player.getCurrentPosition();
        this.activity.softwareDecoderOn = true;
        // Persisted so later sessions start on the software decoder.
        this.activity.prefsEditor.putBoolean("isSWDecoderOn", true);
        this.activity.prefsEditor.apply();
        this.activity.player.stop();
        this.activity.player.setSource(this.activity.mediaSource);
        this.activity.player.prepare();
        // Released and cleared before setupPlayer() runs again.
        if (this.activity.playbackSession != null) {
            this.activity.playbackSession.release();
            this.activity.playbackSession = null;
        }
        this.activity.setupPlayer();
        this.activity.decoderText.setText(2131886499);
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        // The screen stays on only while playing.
        this.activity.playerView.setKeepScreenOn(isPlaying);
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        FullScreenAd ad;
        if (state == 4 && (ad = this.activity.loadedAd) != null) {
            ad.show(this.activity);
        }
    }

    @Override
    public final void onRenderedFirstFrame() {
        if (!this.activity.isSingleVideo) {
            this.activity.playerView.setShowBuffering(0);
        }
    }

    @Override
    public final void onVideoSizeChanged(VideoDimensions videoDimensions) {
        // Only when fixedOrientation is 0. Width over height decides: 1920x1080 gives 1.78,
        // landscape; square or zero height gives portrait.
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
    public final void onMediaItemTransition(int reason, MediaEntry mediaEntry) {
        // With an empty list, get(currentIndex) would throw.
        if (this.activity.videoList.isEmpty()) {
            return;
        }
        this.activity.currentIndex = this.activity.player.getCurrentIndex();
        this.activity.titleText.setText(((VideoItem) this.activity.videoList.get(this.activity.currentIndex)).title);
        PlayerHelper.addToPlaylist(this.activity);

        this.activity.playerView.setShowBuffering(1);
        // Every new item starts at 1000 ms. DelayedAction 9 runs 30 s later.
        this.activity.player.seekTo(5, 1000L);
        new Handler().postDelayed(new DelayedAction(9, this), 30000L);
    }
}

package com.zenlavex.app.player;

import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.media3.ui.DefaultTimeBar;

import com.google.android.gms.ads.AdView;
import com.zenlavex.app.AdListenerAdapter;
import com.zenlavex.app.R;

import ads.AdRequestCallback;
import ads.AdViewBase;
import adsupport.AdCallbackFactory;
import appcompat.AlertDialogParams;
import display.CutoutCompat;
import exoplayer.PlayerEngine;
import insets.WindowInsetsHelper;
import interstitial.InterstitialLoader;
import material.MaterialDialogBuilder;
import util.FileFormatUtils;
import windowcontrol.InsetsControllerImpl;

/**
 * Runs one step of player screen setup, chosen by step, on whatever thread runs it. Step 5 moves
 * step 1 onto the UI thread.
 */
public final class PlayerSetupTask implements Runnable {

    public final int step;
    public final PlayerActivity activity;

    public PlayerSetupTask(PlayerActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public final void run() {

        PlayerActivity playerActivity = this.activity;

        switch (step) {
            case 0:
                // With an empty playlist the only way out is the non-cancellable dialog, whose
                // button runs option 1 and goes back.
                if (playerActivity.playlist.isEmpty()) {

                    MaterialDialogBuilder materialAlertDialogBuilder = new MaterialDialogBuilder(playerActivity, 0);
                    materialAlertDialogBuilder.background = com.bumptech.glide.e_2.q(playerActivity, R.drawable.baseline_error_24);
                    AlertDialogParams params = materialAlertDialogBuilder.params;
                    params.message = "No Video found in the Playlist";
                    params.cancelable = false;
                    materialAlertDialogBuilder.setActionButton("Go Back", new PlayerDialogListener(playerActivity, 1));
                    materialAlertDialogBuilder.showDialog();

                } else {
                    playerActivity.player.setPlayWhenReady(true);
                    // If no media item is loaded yet, the index is reset to the first entry.
                    if (playerActivity.player.getCurrentMediaItem() == null) {
                        playerActivity.currentIndex = 0;
                    }
                }
                break;

            case 1:

                // Runs first because later lines read player, including its audio session id.
                playerActivity.initializePlayer();

                // The short-edges cutout mode exists only from API 28.
                if (Build.VERSION.SDK_INT >= 28) {
                    CutoutCompat.setShortEdges(playerActivity.getWindow().getAttributes());
                }
                // The content is drawn behind the system bars. Those bars are then hidden and come
                // back only briefly after a swipe.
                FileFormatUtils.setDecorFitsSystemWindows(playerActivity.getWindow(), false);

                WindowInsetsHelper windowInsetsControllerCompat = new WindowInsetsHelper(playerActivity.getWindow(), playerActivity.getWindow().getDecorView());
                InsetsControllerImpl windowInsetsController = (InsetsControllerImpl) windowInsetsControllerCompat.impl;
                windowInsetsController.hideSystemBars();
                windowInsetsController.showBarsBySwipe();
                // false asks for light bar icons, for use over dark video.
                windowInsetsController.setLightStatusBars(false);
                windowInsetsController.setLightNavigationBars(false);

                playerActivity.playerView.setControllerVisibilityListener(new PlayerControllerVisibilityListener(playerActivity, windowInsetsControllerCompat, 0));

                DefaultTimeBar defaultTimeBar = playerActivity.findViewById(R.id.exo_progress);
                defaultTimeBar.listeners.add(new PlaybackSeekListener(playerActivity));

                PlayerUtils.setup(playerActivity);

                PlayerGestureListener gestureListener = new PlayerGestureListener(playerActivity);
                playerActivity.gestureDetector = new GestureDetector(playerActivity, gestureListener);

                PlayerScaleListener scaleListener = new PlayerScaleListener(playerActivity);
                playerActivity.scaleGestureDetector = new ScaleGestureDetector(playerActivity, scaleListener);

                playerActivity.playerView.setOnTouchListener(new PlayerTouchListener(0, playerActivity));

                AdViewBase adView = (AdView) playerActivity.findViewById(R.id.adView);
                AdCallbackFactory callbackFactory = new AdCallbackFactory(4);
                AdRequestCallback requestCallback = new AdRequestCallback(callbackFactory);

                // The interstitial and the banner share the same request callback.
                InterstitialLoader.load(playerActivity, playerActivity.getString(R.string.ad_unit_id), requestCallback, new PlayerRequestListener(playerActivity));
                adView.loadAd(requestCallback);
                adView.setAdListener(new AdListenerAdapter(playerActivity, 1));

                // verifyApplicationThread throws off the player's thread, and LoudnessEnhancer can
                // fail for the session. Either failure is only logged, and loudnessEnhancer keeps
                // its earlier value.
                try {
                    PlayerEngine exoPlayer = playerActivity.player;
                    exoPlayer.verifyApplicationThread();
                    int sessionId = exoPlayer.audioSessionId;

                    playerActivity.loudnessEnhancer = new LoudnessEnhancer(sessionId);
                    playerActivity.loudnessEnhancer.setEnabled(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 2:
                // 8 is View.GONE. Step 2 and every unlisted step both hide overlayView.
                View view = playerActivity.overlayView;
                view.setVisibility(8);
                break;

            case 3:
                playerActivity.infoView.setVisibility(8);
                break;

            case 4:
                playerActivity.hintView.setVisibility(8);
                break;

            case 5:
                playerActivity.runOnUiThread(new PlayerSetupTask(playerActivity, 1));
                break;
            default:
                View view2 = playerActivity.overlayView;
                view2.setVisibility(8);
        }
    }
}

/*
 * Runs one of several player setup or UI steps, chosen by the step number given at construction,
 * usually posted to the UI thread. Step 1 does the full screen setup: it builds the player, makes
 * the window fill the screen behind the system bars, attaches the controller, seek, gesture and
 * touch listeners, loads ads and attaches a loudness enhancer to the player's audio session. Step
 * 0 checks the playlist before starting playback, steps 2 to 4 and the default hide one overlay
 * view each, and step 5 reposts step 1 onto the UI thread.
 */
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

import com.google.android.gms.ads.AdRequest;
import androidx.core.content.ContextCompat;
import android.view.WindowManager;
import androidx.core.view.WindowInsetsControllerCompat;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import util.FileFormatUtils;

public final class PlayerSetupTask implements Runnable {

    /**
     * Chooses the branch in run(); 0 to 5 have their own case and anything else hides the speed
     * text like step 2.
     */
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
                // An empty playlist shows a dialog that cannot be cancelled; its only button uses
                // dialog option 1, which dismisses the dialog and goes back.
                if (playerActivity.videoActivityModals.isEmpty()) {

                    MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(playerActivity, 0);
                    materialAlertDialogBuilder.setBackground(ContextCompat.getDrawable(playerActivity, R.drawable.baseline_error_24));
                    materialAlertDialogBuilder.setMessage("No Video found in the Playlist");
                    materialAlertDialogBuilder.setCancelable(false);
                    materialAlertDialogBuilder.setPositiveButton("Go Back", new PlayerDialogListener(playerActivity, 1));
                    materialAlertDialogBuilder.show();

                } else {
                    playerActivity.player.setPlayWhenReady(true);
                    // With no current media item, the playing index is reset to 0 so the rest of
                    // the activity starts from the first entry.
                    if (playerActivity.player.getCurrentMediaItem() == null) {
                        playerActivity.playingItemPosition = 0;
                    }
                }
                break;

            case 1:

                // initializePlayer must come first, because the audio session id read below comes
                // from the player it creates.
                playerActivity.initializePlayer();

                // On API 28 and above, video is drawn into the display cutout along the short
                // edges.
                if (Build.VERSION.SDK_INT >= 28) {
                    playerActivity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                // Content goes edge to edge, then the system bars are hidden and only come back
                // briefly when the user swipes.
                WindowCompat.setDecorFitsSystemWindows(playerActivity.getWindow(), false);

                WindowInsetsControllerCompat windowInsetsControllerCompat = new WindowInsetsControllerCompat(playerActivity.getWindow(), playerActivity.getWindow().getDecorView());
                windowInsetsControllerCompat.hide(WindowInsetsCompat.Type.systemBars());
                windowInsetsControllerCompat.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                windowInsetsControllerCompat.setAppearanceLightStatusBars(false);
                windowInsetsControllerCompat.setAppearanceLightNavigationBars(false);

                // The controller visibility listener receives the insets controller so it can
                // change the bars whenever the controls show or hide.
                playerActivity.playerView.setControllerVisibilityListener(new PlayerControllerVisibilityListener(playerActivity, windowInsetsControllerCompat, 0));

                DefaultTimeBar defaultTimeBar = playerActivity.findViewById(R.id.exo_progress);
                defaultTimeBar.addListener(new PlaybackSeekListener(playerActivity));

                PlayerUtils.setup(playerActivity);

                PlayerGestureListener gestureListener = new PlayerGestureListener(playerActivity);
                // The gesture and scale detectors are stored on the activity for the touch
                // listener set below.
                playerActivity.gestureDetector = new GestureDetector(playerActivity, gestureListener);

                PlayerScaleListener scaleListener = new PlayerScaleListener(playerActivity);
                playerActivity.scaleGestureDetector = new ScaleGestureDetector(playerActivity, scaleListener);

                playerActivity.playerView.setOnTouchListener(new PlayerTouchListener(0, playerActivity));

                AdView adView = playerActivity.findViewById(R.id.adView);
                // One AdRequest is shared by the interstitial load and the banner.
                AdRequest requestCallback = new AdRequest.Builder().build();

                InterstitialAd.load(playerActivity, playerActivity.getString(R.string.ad_unit_id), requestCallback, new PlayerRequestListener(playerActivity));
                adView.loadAd(requestCallback);
                adView.setAdListener(new AdListenerAdapter(playerActivity, 1));

                // A failure to create the enhancer is only logged, so setup still finishes and
                // loudnessEnhancer keeps its earlier value.
                try {
                    int sessionId = playerActivity.player.getAudioSessionId();

                    playerActivity.loudnessEnhancer = new LoudnessEnhancer(sessionId);
                    playerActivity.loudnessEnhancer.setEnabled(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 2:
                View view = playerActivity.playerSpeedText;
                // Visibility 8 is View.GONE, so the view also stops taking up layout space.
                view.setVisibility(8);
                break;

            case 3:
                playerActivity.infoLayout.setVisibility(8);
                break;

            case 4:
                playerActivity.gestureHint.setVisibility(8);
                break;

            case 5:
                // Reposts the full setup step so it runs on the UI thread even when this task was
                // started elsewhere.
                playerActivity.runOnUiThread(new PlayerSetupTask(playerActivity, 1));
                break;
            default:
                View view2 = playerActivity.playerSpeedText;
                view2.setVisibility(8);
        }
    }
}

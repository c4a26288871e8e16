/*
 * Plays a list of local videos, or one network stream, in an ExoPlayer screen with track,
 * subtitle, speed, resize, lock and picture in picture controls. onCreate reads the "playerPref"
 * settings and the launching intent, binds the overlay views, then hands off to PlayerSetupTask
 * steps 1 and 0 and schedules step 4. initializePlayer joins every item into one concatenated
 * source so the player's item index always equals the index in videoActivityModals, then
 * setupPlayer seeks back to resumePosition and opens a new MediaSession. Its public fields are the
 * shared state that the listener and helper classes of this package read and change. onStop hands
 * the state to PlayerHelper.savePlaybackState before pausing, and onDestroy releases the player
 * and session.
 */
package com.zenlavex.app.player;

import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.audiofx.LoudnessEnhancer;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ConcatenatingMediaSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.ui.PlayerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zenlavex.app.R;

import java.util.ArrayList;
import java.util.Collections;

import model.VideoItem;
import util.ToastUtils;

/**
 * The player screen. It plays videoActivityModals from playingItemPosition (or the one network stream
 * singleVideoPath) as one playlist; the listeners of this package read and change its fields.
 */
public class PlayerActivity extends AppCompatActivity {

    public static int stateCode;

    /**
     * Replaced by every initializePlayer call; the subtitle branch of onActivityResult releases
     * the old instance first, so other classes should read this field when they need it rather
     * than keep their own reference.
     */
    public ExoPlayer player;
    public DefaultTrackSelector trackSelector;
    /**
     * One child source per list item, in list order; onVideoDeleted removes the child at
     * playingItemPosition so that player indexes and list indexes stay equal.
     */
    public ConcatenatingMediaSource mediaSource;
    /**
     * Kept so the subtitle branch of onActivityResult can remove this listener from the old player
     * before releasing it.
     */
    public Player.Listener playerListener;
    /**
     * A new session is opened by each setupPlayer call, and the current one is released together
     * with the player in onActivityResult and onDestroy.
     */
    public MediaSession playbackSession;
    public LoudnessEnhancer loudnessEnhancer;
    public AudioManager audioManager;
    public InterstitialAd loadedAd;
    public PlaybackParameters currentRate;
    /**
     * Reapplied by initializePlayer, so a rebuilt player keeps the chosen speed; currentRate holds
     * the PlaybackParameters made from it.
     */
    public float playbackSpeed = 1.0f;
    /**
     * Milliseconds into the item at playingItemPosition; setupPlayer seeks only when this is above
     * zero, so 0 leaves the item at its default start.
     */
    public long resumePosition;
    public boolean isSoftwareDecoderOn, isAudioDisabled;

    /**
     * Replaced by the intent's list unless a network stream is played, in which case it stays
     * empty and the player gets only singleVideoPath.
     */
    public ArrayList<VideoItem> videoActivityModals = new ArrayList<>();
    /**
     * Index into videoActivityModals and, because initializePlayer builds one child source per
     * item, into the player's items as well.
     */
    public int playingItemPosition;
    public boolean isSingleVideo;
    /**
     * The two subtitle fields hold the literal string "null" when no file was picked, matching the
     * preference defaults, so they are compared with equals rather than against a Java null.
     */
    public String singleVideoPath, chosenSubtitleUri, chosenSubtitleVideoPath;
    public int fixedOrientation;
    /**
     * The starting length handed to PlaybackCountdownTimer each time the stop timer is started
     * from the options panel.
     */
    public long remaining_Time_For_FloatingPlayerStopping = 300000L;

    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;

    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleGestureDetector;
    public boolean isLocked, lockedCenterTap, longPressSpeedEnabled;
    public boolean isSwipeSeeking, isSwipeAdjusting, isScaling, boostConfirmed;
    public float scrollTotalX, scrollTotalY, zoomScale = 1.0f;
    /**
     * brightnessLevel is in steps of 0.02 of window brightness (see onCreate); maxVolume is the
     * music stream's top step, read once in onCreate.
     */
    public int screenWidth, screenHeight, brightnessLevel = 25, volumeLevel, maxVolume;
    public Typeface typeface;

    public PlayerView playerView;
    public TextView titleText, decoderText, buttonHalfSpeed, playerSpeedText, viewTimerText, orientationText;
    public TextView seekText, volumeText, brightnessText, infoText, zoomText;
    public ImageView player_pause_play, btnOrientation, seekIcon, volumeIcon;
    public View audioButton, lockButton, centerControls, bottomControls, topControls, transparentBackground;
    public View fillModeOption, fitModeOption, repeatOneOption, repeatAllOption;
    public View seekLayout, volumeLayout, brightnessLayout, infoLayout, speedOverlay, gestureHint, zoomTarget, adLayout;
    public LinearLayout layoutTime;
    public ProgressBar volumeBar, brightnessBar;
    public AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        // The editor is kept for the writes in onActivityResult and the save in onStop.
        sharedPreferences = getSharedPreferences("playerPref", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        isSoftwareDecoderOn = sharedPreferences.getBoolean("isSWDecoderOn", true);
        chosenSubtitleUri = sharedPreferences.getString("chosenSubtitleURi", "null");
        chosenSubtitleVideoPath = sharedPreferences.getString("chosenSubtitleVideoPath", "null");
        lockedCenterTap = sharedPreferences.getBoolean("playPauseOnLockedScreen", false);
        longPressSpeedEnabled = sharedPreferences.getBoolean("isPlayTwoXSpeedOn", true);
        // 0 follows each video's shape (PlayerEventListener), 1 keeps portrait, 2 landscape.
        fixedOrientation = sharedPreferences.getInt("lockDefaultOrientation", 0);
        if (fixedOrientation != 0) {
            setRequestedOrientation(fixedOrientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        if (sharedPreferences.getBoolean("isSaveBrightnessOn", true)) {
            brightnessLevel = sharedPreferences.getInt("PlayerBrightness", 25);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // Maps the saved level onto the window's 0 to 1 brightness: the default 25 gives 0.5,
            // and 50 gives full brightness 1.0.
            attributes.screenBrightness = brightnessLevel * 0.02f;
            getWindow().setAttributes(attributes);
        }
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Read once; the music stream's maximum does not change while the screen is open.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // A network stream comes as one URL; otherwise the list, the item and the time to start at.
        Intent intent = getIntent();
        // A stream skips the list extras, so videoActivityModals stays empty and
        // playingItemPosition and resumePosition stay 0.
        isSingleVideo = intent.getBooleanExtra("from_networkStream", false);
        singleVideoPath = intent.getStringExtra("video_streamUrl");
        if (!isSingleVideo) {
            videoActivityModals = intent.getParcelableArrayListExtra("videoArrayList");
            playingItemPosition = intent.getIntExtra("position", 0);
            resumePosition = intent.getLongExtra("lastPlayerDuration", 0L);
        }

        playerView = findViewById(R.id.playerView);
        titleText = findViewById(R.id.titleText);
        decoderText = findViewById(R.id.decoderText);
        playerSpeedText = findViewById(R.id.playerSpeedText);
        gestureHint = findViewById(R.id.gestureHint);
        seekLayout = findViewById(R.id.seekLayout);
        seekIcon = findViewById(R.id.seekIcon);
        seekText = findViewById(R.id.seekText);
        infoLayout = findViewById(R.id.infoLayout);
        infoText = findViewById(R.id.infoText);
        volumeLayout = findViewById(R.id.volumeLayout);
        volumeIcon = findViewById(R.id.volumeIcon);
        volumeBar = findViewById(R.id.volumeBar);
        volumeText = findViewById(R.id.volumeText);
        brightnessLayout = findViewById(R.id.brightnessLayout);
        brightnessBar = findViewById(R.id.brightnessBar);
        brightnessText = findViewById(R.id.brightnessText);
        zoomText = findViewById(R.id.zoomText);
        // zoomTarget is the surface view inside playerView, not the PlayerView with its controls.
        zoomTarget = playerView.getVideoSurfaceView();
        speedOverlay = findViewById(R.id.speedOverlay);
        layoutTime = findViewById(R.id.layoutTime);
        viewTimerText = findViewById(R.id.viewTimerText);
        adLayout = findViewById(R.id.adLayout);
        adView = findViewById(R.id.adView);
        if (isSingleVideo) {
            // A stream has no item title, so its URL stands in the title bar.
            titleText.setText(singleVideoPath);
        }

        // Step 1 builds the player and wires the screen; step 0 starts playback or, with an empty
        // list, offers only "Go Back". The gesture hint goes after three seconds.
        new PlayerSetupTask(this, 1).run();
        if (!isSingleVideo) {
            new PlayerSetupTask(this, 0).run();
        }
        new Handler(Looper.getMainLooper()).postDelayed(new PlayerSetupTask(this, 4), 3000L);
    }

    /**
     * Builds a new player for the list, with the saved languages, the decoder choice, the chosen
     * subtitle file, the speed and the subtitle style. Also run again after a player was released.
     */
    public void initializePlayer() {
        // Preferences store the string "null" for no preference; it is turned into a real null
        // below so the track selector uses its own default choice. Text defaults to "en", audio to
        // no preference.
        String audioLanguage = sharedPreferences.getString("isPrefsAudio_Available", "null");
        String textLanguage = sharedPreferences.getString("isPrefsSubs_Available", "en");
        trackSelector = new DefaultTrackSelector(this);
        trackSelector.setParameters(trackSelector.buildUponParameters()
                .setPreferredAudioLanguage(audioLanguage.equals("null") ? null : audioLanguage)
                .setPreferredTextLanguage(textLanguage.equals("null") ? null : textLanguage));
        // The software decoder means the extension (software) decoders are preferred.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this).setExtensionRendererMode(isSoftwareDecoderOn
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
        // The selector with the language preferences is attached before prepare, so the first
        // track choice already follows them.
        player = new ExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).build();
        if (isSoftwareDecoderOn) {
            decoderText.setText(R.string.decoder_sw);
        }
        playerView.setPlayer(player);
        player.addListener(playerListener = new PlayerEventListener(this));

        // One source for the whole list, so the player's item index is the index in videoActivityModals.
        mediaSource = new ConcatenatingMediaSource();
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(this);
        // A stream runs the loop once with singleVideoPath; a list adds one child source per item,
        // in list order.
        for (int i = 0; i < (isSingleVideo ? 1 : videoActivityModals.size()); i++) {
            String path = isSingleVideo ? singleVideoPath : videoActivityModals.get(i).path;
            MediaItem.Builder mediaItem = new MediaItem.Builder().setUri(path);
            // The subtitle file picked for a video is kept with that video's path.
            if (!chosenSubtitleUri.equals("null") && chosenSubtitleVideoPath.equals(path)) {
                mediaItem.setSubtitleConfigurations(Collections.singletonList(new MediaItem.SubtitleConfiguration.Builder(Uri.parse(chosenSubtitleUri))
                        .setMimeType(PlayerHelper.subtitleMimeType(chosenSubtitleUri)).setSelectionFlags(C.SELECTION_FLAG_DEFAULT).build()));
            }
            mediaSource.addMediaSource(mediaSourceFactory.createMediaSource(mediaItem.build()));
        }
        // Starts at playingItemPosition with C.TIME_UNSET, that item's default position; a saved
        // point inside the item is applied later by setupPlayer.
        player.setMediaSources(Collections.singletonList(mediaSource), playingItemPosition, C.TIME_UNSET);
        // With auto play off the player pauses at the end of each item instead of moving to the
        // next; the setting defaults to on.
        player.setPauseAtEndOfMediaItems(!sharedPreferences.getBoolean("isAutoPlayOn", true));
        player.prepare();
        player.setPlayWhenReady(true);
        // A newly built player starts at normal speed, so the stored speed is set again here.
        player.setPlaybackParameters(currentRate = new PlaybackParameters(playbackSpeed));
        PlayerHelper.applySubtitleStyle(this);
        // Runs last, so its seek addresses an item of the playlist just set.
        setupPlayer();
    }

    /**
     * Goes back to resumePosition (kept before a player was stopped or rebuilt) and opens a new
     * playback session for the player.
     */
    public void setupPlayer() {
        if (resumePosition > 0) {
            // Example: a subtitle picked at 90000 ms into item 2 rebuilds the player, and this
            // seeks the new one to item 2 at 90000 ms.
            player.seekTo(playingItemPosition, resumePosition);
        }
        // The previous session was released before initializePlayer ran again, so only one is open
        // at a time.
        playbackSession = new MediaSession(this, "PlayerActivity");
    }

    /**
     * Sets the resize mode on playerView, clears the highlight of both resize options and marks
     * optionView, then shows a toast with the icon and label; static, so it works from any holder
     * of the activity.
     */
    public static void applyResizeMode(PlayerActivity activity, int resizeMode, int labelRes, int iconRes, View optionView) {
        activity.playerView.setResizeMode(resizeMode);
        activity.fillModeOption.setBackground(null);
        activity.fitModeOption.setBackground(null);
        optionView.setBackgroundResource(R.drawable.bg_speed_active);
        ToastUtils.showToast(activity, iconRes, activity.getString(labelRes));
    }

    /**
     * Same pattern as applyResizeMode for the two repeat options; the toast reads "Repeat "
     * followed by label.
     */
    public void applyRepeatMode(int repeatMode, int iconRes, String label, View optionView) {
        player.setRepeatMode(repeatMode);
        repeatOneOption.setBackground(null);
        repeatAllOption.setBackground(null);
        optionView.setBackgroundResource(R.drawable.bg_speed_active);
        ToastUtils.showToast(this, iconRes, "Repeat " + label);
    }

    /**
     * The playing video was deleted: it leaves the list and the player, which goes on with the
     * next one; with none left the screen closes.
     */
    public void onVideoDeleted() {
        // The list entry goes first, so the empty check sees what remains; with nothing left the
        // screen finishes without touching the player.
        videoActivityModals.remove(playingItemPosition);
        if (videoActivityModals.isEmpty()) {
            finish();
            return;
        }
        // The child source at the same index goes too, keeping player indexes equal to list
        // indexes.
        mediaSource.removeMediaSource(playingItemPosition);
        // Clamps past the end: deleting the last of five (index 4) leaves four and moves the index
        // to 3; otherwise the index now names the item that followed.
        playingItemPosition = Math.min(playingItemPosition, videoActivityModals.size() - 1);
        Toast.makeText(this, "Delete Successful", Toast.LENGTH_SHORT).show();
    }

    /**
     * Enters picture in picture, or shows the "PIP Disabled" dialog on a device without it.
     */
    public void enterPip() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        } else {
            PlayerHelper.showPipDisabledDialog(this);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Auto picture in picture defaults on, so leaving the app enters it unless the setting is
        // switched off.
        if (sharedPreferences.getBoolean("isAutoPIPOn", true)) {
            enterPip();
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // The small window shows only the video; the controller comes back when it closes.
        playerView.setUseController(!isInPictureInPictureMode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or request returns no data, so none of the branches below runs.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 7946) {
            // The picked subtitle file is kept for the playing video, which restarts with it.
            chosenSubtitleUri = data.getData().toString();
            // A stream keys the subtitle by its URL, a list item by its path, matching the check
            // in initializePlayer.
            chosenSubtitleVideoPath = isSingleVideo ? singleVideoPath : videoActivityModals.get(playingItemPosition).path;
            editor.putString("chosenSubtitleURi", chosenSubtitleUri);
            editor.putString("chosenSubtitleVideoPath", chosenSubtitleVideoPath);
            editor.apply();
            // Position is read before release and playingItemPosition is left as it is, so
            // setupPlayer returns the rebuilt player to the same item and time.
            resumePosition = player.getCurrentPosition();
            player.removeListener(playerListener);
            player.release();
            playbackSession.release();
            initializePlayer();
        } else if (requestCode == 3214) {
            // DeleteClickListener reads this grant back through getPersistedUriPermissions.
            com.zenlavex.gix.rs.utils.MediaFileUtils.releaseTreeGrants(getContentResolver());
            // Read and write access to the picked tree is persisted so it outlasts this screen;
            // earlier tree grants were dropped just before.
            getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Toast.makeText(this, "Permission granted\n now try to rename or delete again", Toast.LENGTH_LONG).show();
        } else if (requestCode == 30) {
            // This result means the playing video was deleted, so it leaves the list and the
            // player.
            onVideoDeleted();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saved while the player still answers for its item and position.
        PlayerHelper.savePlaybackState(this, isSingleVideo, editor);
        // Paused here and released only in onDestroy, so the same player goes on when the screen
        // returns.
        player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
        playbackSession.release();
        // loudnessEnhancer is never assigned in this class, so it can still be null here.
        if (loudnessEnhancer != null) {
            loudnessEnhancer.release();
        }
    }
}

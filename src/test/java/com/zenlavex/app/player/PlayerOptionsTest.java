/*
 * Drives PlayerActivity through its own controls under Robolectric, on the device DeviceRule lays
 * out, and checks speed, resize, repeat, orientation lock, picture-in-picture, audio and subtitle
 * tracks, subtitle style and search, and the playlist's rename, share, details and delete. Each
 * test opens a player with play(), which passes the Movies folder's videos as the playlist
 * (position 0 is Beach and 1 is Concert, as the asserts show). The helpers click a view, a dialog
 * button or a list row and then idle the main looper, so the work the click posted has run before
 * the next assert. Every dialog is reached as ShadowDialog's latest one, so each step acts on
 * whatever the previous click opened.
 */
package com.zenlavex.app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.CaptionStyleCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.zenlavex.app.DeviceRule;
import com.zenlavex.app.R;
import com.zenlavex.gix.rs.utils.MediaFileUtils;
import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import model.VideoItem;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The player's options, audio, subtitles and playlist, driven by its controls. */
@RunWith(RobolectricTestRunner.class)
public class PlayerOptionsTest {
    @Rule
    public DeviceRule device = new DeviceRule();
    /**
     * Every controller play() built, so finish() can destroy each one; the orientation test opens
     * a second player to check that the saved lock carries over.
     */
    private final ArrayList<ActivityController<PlayerActivity>> started = new ArrayList<>();
    /**
     * The player opened last; click() and snackbar() act on it, so after a second play() they
     * reach the new one.
     */
    private PlayerActivity activity;

    // Opens the player as a row tap of the Movies folder does (VideoItemClickListener mode 0).
    private PlayerActivity play(int position) {
        // The same list a row tap would pass, read from the media store that DeviceRule filled.
        ArrayList<VideoItem> videos = MediaFileUtils.getFolderVideos(RuntimeEnvironment.getApplication(), "/storage/emulated/0/Movies", "sortName");
        // The extras use the keys a tapped row sends (position, video_title, videoArrayList), so
        // the player starts as it would from the app.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("position", position)
                .putExtra("video_title", videos.get(position).title).putParcelableArrayListExtra("videoArrayList", videos);
        // setup() runs create, start and resume, so the player and its controls exist when play()
        // returns.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        started.add(controller);
        activity = controller.get();
        return activity;
    }

    @After
    public void finish() {
        for (ActivityController<PlayerActivity> controller : started) {
            // Each player goes back through pause, stop and destroy in lifecycle order, so none is
            // left running into the next test.
            controller.pause().stop().destroy();
        }
    }

    // Lets the main looper and the player's thread run until the condition holds.
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20000 ms of real time. Each round moves the main looper 10 ms forward in
        // fake time and sleeps 5 ms for real, which gives the playback thread, running outside the
        // looper, time to post its results.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        // On timeout this fails with the condition still false, rather than letting the test go on
        // against a player that is not ready.
        assertTrue(condition.getAsBoolean());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog latest() {
        // Always the most recently shown dialog, which is the one opened by the last click.
        return ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        ((AlertDialog) latest()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void chooseItem(int position) {
        ((AlertDialog) latest()).getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // The rename dialog's name field.
    private static EditText name() {
        // The rename dialog puts its field as the first child of the AlertDialog's custom frame.
        return (EditText) ((ViewGroup) latest().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the texts' real widths, for the portrait layout
    public void optionsSetSpeedResizeRepeatOrientationAndPip() {
        play(0);
        click(R.id.buttonHalfSpeed);
        latest().findViewById(R.id.speed_1_5x).performClick();
        assertEquals(1.5f, activity.player.getPlaybackParameters().speed, 0f);
        assertEquals("1.5X", activity.buttonHalfSpeed.getText().toString());
        click(R.id.buttonHalfSpeed);
        // Reopening the speed dialog shows the chosen speed with the active background.
        assertEquals(R.drawable.bg_speed_active, shadowOf(latest().findViewById(R.id.speed_1_5x).getBackground()).getCreatedFromResId());
        latest().findViewById(R.id.speed_reset).performClick();
        assertEquals(1.0f, activity.player.getPlaybackParameters().speed, 0f);

        // In portrait the title keeps a width beside the top bar's buttons, and the stop timer lies on the screen.
        assertTrue(activity.titleText.getWidth() > 0);
        click(R.id.optionsButton);
        assertEquals(View.VISIBLE, activity.transparentBackground.getVisibility());
        View timer = activity.findViewById(R.id.centerCountDownTimer);
        int[] at = new int[2];
        timer.getLocationInWindow(at);
        // The timer's right edge, its x position plus its width, must lie within the window's
        // width.
        assertTrue(timer.getWidth() > 0 && at[0] + timer.getWidth() <= activity.getWindow().getDecorView().getWidth());
        click(R.id.fillModeOption);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, activity.playerView.getResizeMode());
        click(R.id.fitModeOption);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, activity.playerView.getResizeMode());
        click(R.id.repeatOneOption);
        assertEquals(Player.REPEAT_MODE_ONE, activity.player.getRepeatMode());
        click(R.id.repeatAllOption);
        assertEquals(Player.REPEAT_MODE_ALL, activity.player.getRepeatMode());
        assertEquals("Repeat all", ShadowToast.getTextOfLatestToast());

        activity.btnOrientation.performLongClick();
        latest().findViewById(R.id.portrait).performClick();
        // The lock holds when the next video is wide.
        activity.playerListener.onVideoSizeChanged(new VideoSize(1920, 1080));
        assertEquals(1, activity.getRequestedOrientation());
        // Auto rotate lets the screen turn with the device again.
        activity.btnOrientation.performLongClick();
        latest().findViewById(R.id.auto_rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        activity.btnOrientation.performLongClick();
        latest().findViewById(R.id.landscape).performClick();
        // 6 is SCREEN_ORIENTATION_SENSOR_LANDSCAPE, the value the landscape choice requests.
        assertEquals(6, activity.getRequestedOrientation());
        assertEquals("Landscape", activity.orientationText.getText().toString());
        // The lock is saved: the next player keeps landscape.
        PlayerActivity next = play(1);
        assertEquals(6, next.getRequestedOrientation());
        assertEquals("Landscape", next.orientationText.getText().toString());

        click(R.id.pipButton);
        // Without the picture-in-picture system feature the button only shows a dialog; once the
        // feature is granted the same click enters the mode.
        assertEquals("PIP Disabled", text(latest(), androidx.appcompat.R.id.alertTitle));
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        click(R.id.pipButton);
        assertTrue(activity.isInPictureInPictureMode());
    }

    @Test
    public void audioLanguageDisableAndEnable() throws InterruptedException {
        play(0);
        // Tracks are read on the playback thread, so the audio dialog would have no rows until
        // they arrive.
        await(() -> !activity.player.getCurrentTracks().isEmpty());
        click(R.id.audioButton);
        ListView list = ((AlertDialog) latest()).getListView();
        assertEquals(1, list.getAdapter().getCount());
        chooseItem(0);
        assertEquals(list.getAdapter().getItem(0) + " Selected", ShadowToast.getTextOfLatestToast());
        // The chosen row becomes the preferred audio language; the sample's single track reports
        // "und".
        assertEquals("und", activity.trackSelector.getParameters().preferredAudioLanguages.get(0));

        click(R.id.audioButton);
        // In the audio dialog the positive button disables audio and the negative one enables it
        // again.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.trackSelector.getParameters().disabledTrackTypes.contains(C.TRACK_TYPE_AUDIO));
        assertEquals("Audio Disabled", ShadowToast.getTextOfLatestToast());
        click(R.id.audioButton);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.trackSelector.getParameters().disabledTrackTypes.contains(C.TRACK_TYPE_AUDIO));
        assertEquals("Audio Enabled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subtitleFileLanguageDisableStyleAndSearch() throws Exception {
        play(0);
        // The subtitle file sits beside the video in Movies and has one cue.
        File srt = new File("/storage/emulated/0/Movies/Beach.srt");
        try (FileWriter out = new FileWriter(srt)) {
            out.write("1\n00:00:00,000 --> 00:00:01,000\nHello\n");
        }
        click(R.id.subtitleButton);
        press(DialogInterface.BUTTON_NEGATIVE);
        // The dialog's negative button opens the system's document picker for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // Taken before the result arrives, because the subtitle is attached only to the item
        // playing now.
        int playing = activity.playingItemPosition;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(srt)));
        // Kept for the playing video only.
        assertEquals(Uri.fromFile(srt).toString(), activity.sharedPreferences.getString("chosenSubtitleURi", null));
        assertEquals(activity.videoActivityModals.get(playing).path, activity.sharedPreferences.getString("chosenSubtitleVideoPath", null));
        assertEquals(1, activity.player.getMediaItemAt(playing).localConfiguration.subtitleConfigurations.size());
        // With two items, 1 - playing is the other video, which must get no subtitle.
        assertTrue(activity.player.getMediaItemAt(1 - playing).localConfiguration.subtitleConfigurations.isEmpty());

        // The text track shows up only after the player has re-prepared with the subtitle.
        await(() -> activity.player.getCurrentTracks().containsType(C.TRACK_TYPE_TEXT));
        click(R.id.subtitleButton);
        chooseItem(0);
        assertEquals("Track 1 Selected", ShadowToast.getTextOfLatestToast());
        click(R.id.subtitleButton);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.trackSelector.getParameters().disabledTrackTypes.contains(C.TRACK_TYPE_TEXT));

        click(R.id.subtitleButton);
        press(DialogInterface.BUTTON_NEUTRAL);
        Dialog style = latest();
        // The colour swatches share the dialog's width, each as wide as it is high at least.
        assertTrue(style.findViewById(R.id.yellow).getWidth() >= 48);
        style.findViewById(R.id.yellow).performClick();
        style.findViewById(R.id.boldSwitch).performClick();
        SeekBar size = style.findViewById(R.id.sizeSeekBar);
        size.setProgress(30);
        // setProgress alone does not commit the size, so the test calls the listener's
        // stop-tracking hook the way a finished drag would.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        // SubtitleView keeps its caption style in a private field, read here by reflection.
        CaptionStyleCompat caption = ReflectionHelpers.getField(activity.playerView.getSubtitleView(), "style");
        assertEquals(Color.YELLOW, caption.foregroundColor);
        assertEquals(Typeface.BOLD, caption.typeface.getStyle());
        // Yellow is stored as colour index 2, not as a colour value.
        assertEquals(2, activity.sharedPreferences.getInt("Subtitle_TextColor", 0));
        assertTrue(activity.sharedPreferences.getBoolean("SubtitleTextBold", false));
        assertEquals(30, activity.sharedPreferences.getInt("SubtitleTextSize", 0));
        // After the ok button the style and the stored values are back to white, index 0 and size
        // 22, as the asserts below expect.
        style.findViewById(R.id.ok).performClick();
        caption = ReflectionHelpers.getField(activity.playerView.getSubtitleView(), "style");
        assertEquals(Color.WHITE, caption.foregroundColor);
        assertEquals(0, activity.sharedPreferences.getInt("Subtitle_TextColor", -1));
        assertEquals(22, activity.sharedPreferences.getInt("SubtitleTextSize", 0));

        click(R.id.subtitleButton);
        press(DialogInterface.BUTTON_NEUTRAL);
        latest().findViewById(R.id.subtitle_online_row).performClick();
        EditText title = latest().findViewById(R.id.subtitle_search_input);
        // The search field starts disabled; the edit toggle makes it editable.
        latest().findViewById(R.id.subtitle_search_edit_toggle).performClick();
        assertTrue(title.isEnabled());
        title.setText("Beach trip");
        latest().findViewById(R.id.subtitle_search_button).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The typed title joins the query with its spaces turned into plus signs.
        assertEquals("https://www.google.com/search?q=download+.srt+subtitle+Beach+trip", view.getDataString());
    }

    @Test
    public void playlistMarksCurrentAndRenamesSharesInfoDeletes() throws InterruptedException {
        // Position 1 makes Concert the playing video, which the playlist should mark.
        play(1);
        click(R.id.playlistButton);
        RecyclerView rows = (RecyclerView) ((ViewGroup) latest().findViewById(android.R.id.content)).getChildAt(0);
        // The dialog's list is not laid out on its own here, so it is measured and laid out at
        // 1080 by 1920 to create its rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertEquals(2, rows.getChildCount());
        assertEquals(Color.WHITE, ((TextView) rows.getChildAt(0).findViewById(R.id.video_title)).getCurrentTextColor());
        // Only the playing row, the second one, has the purple title; the other row stays white.
        assertEquals(ContextCompat.getColor(activity, R.color.purple_500), ((TextView) rows.getChildAt(1).findViewById(R.id.video_title)).getCurrentTextColor());
        latest().dismiss();

        click(R.id.moreButton);
        assertEquals("Concert", ((TextView) latest().findViewById(R.id.videoName)).getText().toString());
        latest().findViewById(R.id.openWith).performClick();
        // Open-with starts a chooser whose wrapped intent is ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, ((Intent) shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        click(R.id.moreButton);
        latest().findViewById(R.id.bottom_sheet_details).performClick();
        assertEquals("Concert.mp4", text(latest(), R.id.videoTitle));

        click(R.id.moreButton);
        latest().findViewById(R.id.bottom_sheet_delete).performClick();
        // Allowing the system's delete confirmation removes the file and its media store row, then
        // returns RESULT_OK to the player.
        DeviceRule.answerDeleteRequest(activity, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File("/storage/emulated/0/Movies/Concert.mp4").exists());
        assertEquals(1, activity.videoActivityModals.size());
        // The list's source leaves the player once the playback thread has removed it.
        await(() -> activity.player.getMediaItemCount() == 1);
        assertEquals("Delete Successful", ShadowToast.getTextOfLatestToast());

        click(R.id.moreButton);
        // The row with id share opens the rename dialog.
        latest().findViewById(R.id.share).performClick();
        name().setText("Sunset");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File("/storage/emulated/0/Movies/Sunset.mp4").exists());
        assertEquals("Rename Successful", text(latest(), android.R.id.message));
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the rename message closes the player.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedRenameCancelledDeleteAndPickLeaveAllAsItWas() {
        play(1);
        click(R.id.moreButton);
        latest().findViewById(R.id.share).performClick();
        name().setText("");
        press(DialogInterface.BUTTON_POSITIVE);
        // An empty name is refused with a snackbar, and nothing is renamed.
        assertEquals("Video name can't be empty", snackbar());
        click(R.id.moreButton);
        latest().findViewById(R.id.share).performClick();
        // Leaving the name as it is, Concert, counts as a name that already exists.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Name already exist..!!", snackbar());
        assertTrue(new File("/storage/emulated/0/Movies/Concert.mp4").exists());
        // The name of another video of the folder: that video is not replaced
        click(R.id.moreButton);
        latest().findViewById(R.id.share).performClick();
        name().setText("Beach");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Name already exist..!!", snackbar());
        assertTrue(new File("/storage/emulated/0/Movies/Concert.mp4").exists());

        click(R.id.moreButton);
        latest().findViewById(R.id.bottom_sheet_delete).performClick();
        // A refused confirmation leaves the file, the list and the player's items unchanged.
        DeviceRule.answerDeleteRequest(activity, false);
        assertTrue(new File("/storage/emulated/0/Movies/Concert.mp4").exists());
        assertEquals(2, activity.videoActivityModals.size());
        assertEquals(2, activity.player.getMediaItemCount());

        click(R.id.subtitleButton);
        press(DialogInterface.BUTTON_NEGATIVE);
        // A cancelled pick must store no subtitle choice.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(activity.sharedPreferences.contains("chosenSubtitleURi"));
    }

    // The snackbar's text, once it has come in; then the snackbar goes.
    private String snackbar() {
        // One second of fake time lets the snackbar come in before its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String shown = ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
        // Waiting for it to go lets the next snackbar show at once, instead of waiting in
        // Material's queue where it is held only weakly.
        DeviceRule.letSnackbarGo(activity);
        return shown;
    }
}

/*
 * Robolectric tests that start PlayerActivity with the intents a folder row and the network-stream
 * dialog send, wait for the ExoPlayer to reach a state, then check its views, the "playerPref"
 * values it saves and the activities it starts. The player runs on real threads, but its clock
 * moves only as the main looper is idled, so waitFor polls with real sleeps and advances the
 * looper a step each turn. The touch helpers build MotionEvents with a rising event time and hand
 * them straight to the player view's touch listener, which shares the touch state kept in fields.
 * Each started controller is kept and taken down after every test.
 */
package com.zenlavex.app.player;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.DefaultTimeBar;
import com.zenlavex.app.DeviceRule;
import com.zenlavex.app.FoldersActivity;
import com.zenlavex.app.R;
import com.zenlavex.gix.rs.utils.MediaFileUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * CONCERT is a file URI that the tests pass as a stream URL.
     */
    private static final String CLIPS = "/storage/emulated/0/Clips", CONCERT = "file:///storage/emulated/0/Movies/Concert.mp4";
    @Rule
    public DeviceRule device = new DeviceRule();
    /**
     * Every controller start creates, in order, so tearDown can take each one down.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private PlayerActivity screen;
    /**
     * State shared by the touch helpers: the last event time, the time of the last down, and the
     * last coordinates, so lift ends where the finger last was.
     */
    private long time, downTime;
    private float[] last;
    /**
     * Screen width and height in pixels, set by playing; gestures are placed as fractions of them.
     */
    private float w, h;

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            // Runs the remaining lifecycle in order; a test that takes a controller out of the
            // list has already done this.
            controller.pause().stop().destroy();
        }
    }

    // As a folder's row sends it (VideoItemClickListener mode 0): the folder's videos and the row.
    private static Intent rowIntent(String folder, int position) {
        Bundle bundle = new Bundle();
        // The list is built in name order, so position indexes that order.
        bundle.putParcelableArrayList("videoArrayList", MediaFileUtils.getFolderVideos(RuntimeEnvironment.getApplication(), folder, "sortName"));
        return new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("position", position).putExtras(bundle);
    }

    // As the network-stream dialog sends it (MultiClickListener).
    private static Intent streamIntent(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("video_streamUrl", url).putExtra("from_networkStream", true);
    }

    // Two 2 s videos in a folder of their own (a new item starts at 1 s: the 1 s sample would end there).
    private void clips() throws Exception {
        // Both files use the same sample.
        device.video(CLIPS + "/Intro.mp4", DeviceRule.SAMPLES[1]);
        device.video(CLIPS + "/Outro.mp4", DeviceRule.SAMPLES[1]);
        device.mediaStore.scan();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private PlayerActivity playing(Intent intent) throws Exception {
        screen = start(PlayerActivity.class, intent);
        w = Resources.getSystem().getDisplayMetrics().widthPixels;
        h = Resources.getSystem().getDisplayMetrics().heightPixels;
        // A step of 0 waits without moving the player clock.
        waitFor(0, () -> screen.player.isPlaying());
        return screen;
    }

    // The player's threads run in real time, its clock only as the main looper is idled for a time (step ms a turn).
    private static void waitFor(long step, BooleanSupplier condition) throws Exception {
        // At most 500 turns of 10 ms, about 5 s of real time; the final assert fails the test if
        // the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            advance(step);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void advance(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("playerPref", 0);
    }

    private boolean on() {
        return screen.player.getPlayWhenReady();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A touch on the player view as PlayerTouchListener receives it; xy holds one or two pointers.
    private void touch(int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Each event is at least 50 ms after the previous one and never behind uptime; for
        // example, with the last event at 1000 and uptime 1010, the new time is 1050, so detectors
        // see a gap between events.
        time = Math.max(time + 50, SystemClock.uptimeMillis());
        // A down starts a new gesture time; later events keep it.
        downTime = action == ACTION_DOWN ? time : downTime;
        last = xy;
        // The arguments after coords are meta state, button state, x and y precision, device id,
        // edge flags, source and flags.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        // Calls the listener directly rather than dispatching through the view.
        shadowOf(screen.playerView).getOnTouchListener().onTouch(screen.playerView, event);
    }

    private void lift() {
        // Lifts only the first pointer.
        touch(ACTION_UP, last[0], last[1]);
    }

    private void doubleTap(float x, float y) {
        for (int i = 0; i < 2; i++) {
            touch(ACTION_DOWN, x, y);
            lift();
        }
    }

    // One finger down at (x, y), then moved by (dx, dy) steps times, still down.
    private void drag(float x, float y, float dx, float dy, int steps) {
        touch(ACTION_DOWN, x, y);
        for (int i = 1; i <= steps; i++) {
            touch(ACTION_MOVE, x + i * dx, y + i * dy);
        }
    }

    // Two fingers on a line through the centre, spans[0] apart, then spread to each next span.
    private void pinch(float... spans) {
        // Puts pointer index 1 into the action's pointer bits, so the down and up below refer to
        // the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The first finger goes to the left end of the first span; for example, with w = 1080 and
        // a span of 700, it lands at x = 190 and the second finger at 890.
        touch(ACTION_DOWN, (w - spans[0]) / 2, h / 2);
        for (float span : spans) {
            // The first span adds the second finger with ACTION_POINTER_DOWN; each later span
            // moves both fingers apart.
            touch(span == spans[0] ? MotionEvent.ACTION_POINTER_DOWN | second : ACTION_MOVE, (w - span) / 2, h / 2, (w + span) / 2, h / 2);
        }
        // The second finger lifts at the last coordinates, then lift ends the first.
        touch(MotionEvent.ACTION_POINTER_UP | second, last);
        lift();
    }

    @Test
    public void startsOnTheFirstOfTwoVideos() throws Exception {
        clips();
        PlayerActivity a = start(PlayerActivity.class, rowIntent(CLIPS, 0));
        // Ready is enough here; playback need not have started.
        waitFor(0, () -> a.player.getPlaybackState() == Player.STATE_READY);
        assertEquals("Intro", text(a.titleText));
        assertEquals(2, a.player.getMediaItemCount());
    }

    @Test
    public void playsAListOnAndResumesItFromTheFoldersScreen() throws Exception {
        clips();
        PlayerActivity a = playing(rowIntent(CLIPS, 0));
        // A step of 10 ms moves the clock until playback reaches the second item.
        waitFor(10, () -> a.playingItemPosition == 1);
        assertEquals("Outro", text(a.titleText));
        // The playing list is saved as a JSON array of paths.
        assertEquals("[\"" + CLIPS + "/Intro.mp4\",\"" + CLIPS + "/Outro.mp4\"]", prefs().getString("new_video_playlist", null));
        // Paused 0.4 s into the item (which starts at 1 s), then left: the state is saved.
        waitFor(0, () -> a.player.isPlaying());
        advance(400);
        a.player_pause_play.performClick();
        // Position counts from the start of the file, so 1 s plus the 0.4 s played gives at least
        // 1400.
        waitFor(0, () -> a.player.getCurrentPosition() >= 1400);
        // Destroying the screen is what the saved values below depend on.
        started.remove(0).pause().stop().destroy();
        assertEquals(1, prefs().getInt("currentPlaying", 0));
        assertTrue(prefs().getString("playlist", "").contains(CLIPS + "/Outro.mp4"));
        long saved = prefs().getLong("lastPlayedTime", 0);
        assertTrue(saved >= 1400);

        FoldersActivity folders = start(FoldersActivity.class, null);
        // With a saved playlist the folders screen shows the button, and its click resumes the
        // player on the saved item and time.
        assertEquals(View.VISIBLE, folders.fab.getVisibility());
        folders.fab.performClick();
        PlayerActivity resumed = playing(shadowOf(folders).getNextStartedActivity());
        assertEquals(1, resumed.player.getCurrentMediaItemIndex());
        assertTrue(resumed.player.getCurrentPosition() >= saved);
        assertEquals("Outro", text(resumed.titleText));
    }

    @Test
    public void playsANetworkStreamFromTheFoldersScreen() throws Exception {
        FoldersActivity folders = start(FoldersActivity.class, null);
        folders.playlistLayout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(2131362013)).setText(CONCERT);
        dialog.findViewById(2131362287).performClick();
        PlayerActivity a = playing(shadowOf(folders).getNextStartedActivity());
        // With a stream the title is the URL itself, and the list holds one item.
        assertEquals(CONCERT, text(a.titleText));
        assertEquals(1, a.player.getMediaItemCount());
    }

    @Test
    public void gesturesOnThePlayer() throws Exception {
        PlayerActivity a = playing(streamIntent(CONCERT));
        // A long press plays at 2x until the finger lifts.
        touch(ACTION_DOWN, w / 2, h / 2);
        // 600 ms is held long enough to count as a long press.
        advance(600);
        assertEquals(2f, a.player.getPlaybackParameters().speed, 0);
        assertEquals(View.VISIBLE, a.speedOverlay.getVisibility());
        lift();
        assertEquals(1f, a.player.getPlaybackParameters().speed, 0);
        // A double tap in the centre pauses and plays; off the centre it does nothing.
        doubleTap(w / 2, h / 2);
        assertFalse(on());
        // A tenth of the way across is off the centre, so playback stays paused.
        doubleTap(w / 10, h / 2);
        assertFalse(on());
        doubleTap(w / 2, h / 2);
        assertTrue(on());
        // A sideways swipe seeks 1 s a step past 30 px, paused until the finger lifts.
        long position = a.player.getCurrentPosition();
        // One 20 px step stays under the 30 px threshold, so no seek shows.
        drag(w / 2, h / 2, 20, 0, 1);
        assertEquals(View.GONE, a.seekLayout.getVisibility());
        // 50 px passes the threshold and seeks one 1 s step ahead of the starting position.
        touch(ACTION_MOVE, w / 2 + 50, h / 2);
        assertEquals(View.VISIBLE, a.seekLayout.getVisibility());
        assertEquals(" [" + PlayerHelper.formatTime(position + 1000) + "] ", text(a.seekText));
        assertFalse(on());
        lift();
        assertTrue(on());
        // Up on the left half brightens to 50 at most (saved), down darkens to 0.
        drag(w / 4, h / 2, 0, -30, 30);
        assertEquals(" 50", text(a.brightnessText));
        assertEquals(1f, a.getWindow().getAttributes().screenBrightness, 0.001);
        assertEquals(50, prefs().getInt("PlayerBrightness", 0));
        lift();
        // Sixty steps of 30 px down bring brightness to 0.
        drag(w / 4, h / 2, 0, 30, 60);
        lift();
        assertEquals(" 0", text(a.brightnessText));
        // Up on the right half raises the volume to its maximum, then warns of the boost.
        // (LoudnessEnhancer.hasControl() is false on this host: the boost steps are not seen.)
        drag(w * 3 / 4, h / 2, 0, -30, 25);
        lift();
        AudioManager audio = a.getSystemService(AudioManager.class);
        // Stream 3 is AudioManager.STREAM_MUSIC.
        assertEquals(audio.getStreamMaxVolume(3), audio.getStreamVolume(3));
        assertEquals(" " + audio.getStreamMaxVolume(3), text(a.volumeText));
        assertEquals("Boost Audio 200%", text(latestDialog().findViewById(R.id.alertTitle)));
        // Pinching out zooms the video, to 600% at most.
        pinch(700, 750, 1500, 3000, 6000);
        assertEquals(6f, a.zoomTarget.getScaleX(), 0);
    }

    @Test
    public void controlsPlayPauseScrubLockAndStopTimer() throws Exception {
        PlayerActivity a = playing(streamIntent(CONCERT));
        a.player_pause_play.performClick();
        assertFalse(on());
        a.player_pause_play.performClick();
        assertTrue(on());
        // Dragging along the time bar pauses and seeks; lifting plays on.
        DefaultTimeBar bar = a.findViewById(R.id.exo_progress);
        // Touches go along the bar's middle line.
        float y = bar.getHeight() / 2f;
        bar.onTouchEvent(MotionEvent.obtain(0, 0, ACTION_DOWN, bar.getWidth() / 4f, y, 0));
        // Moving from a quarter to three quarters of the bar pauses playback and shows the target
        // time.
        bar.onTouchEvent(MotionEvent.obtain(0, 50, ACTION_MOVE, bar.getWidth() * 3 / 4f, y, 0));
        assertFalse(on());
        assertEquals(View.VISIBLE, a.seekLayout.getVisibility());
        assertEquals(" [00:01] ", text(a.seekText));
        // Lifting plays on and hides the seek readout.
        bar.onTouchEvent(MotionEvent.obtain(0, 100, ACTION_UP, bar.getWidth() * 3 / 4f, y, 0));
        assertTrue(on());
        assertEquals(View.GONE, a.seekLayout.getVisibility());
        // Locked: the controls hide and a centre double tap does nothing; the lock button unlocks.
        a.findViewById(R.id.lockScreenButton).performClick();
        assertEquals(View.GONE, a.bottomControls.getVisibility());
        assertEquals(View.VISIBLE, a.lockButton.getVisibility());
        // While locked, the centre double tap that would pause does nothing.
        doubleTap(w / 2, h / 2);
        assertTrue(on());
        a.lockButton.performClick();
        assertEquals(View.VISIBLE, a.bottomControls.getVisibility());
        // The stop timer counts 5 minutes down, then pauses.
        a.findViewById(R.id.optionsButton).performClick();
        a.findViewById(R.id.centerCountDownTimer).performClick();
        assertEquals(View.VISIBLE, a.layoutTime.getVisibility());
        // After 1 s the timer reads 04:59; after the full five minutes it hides and pauses
        // playback.
        advance(1000);
        assertEquals("04:59", text(a.viewTimerText));
        advance(300000);
        assertEquals(View.GONE, a.layoutTime.getVisibility());
        assertFalse(on());
    }

    @Test
    public void decoderDialogSwitchesWithARestart() throws Exception {
        PlayerActivity a = playing(streamIntent(CONCERT));
        // Software decoding is the starting choice.
        assertEquals("SW Decoder", text(a.decoderText));
        a.decoderText.performClick();
        // The positive button picks the hardware decoder, saves it, and finishes the screen after
        // a delay the 6 s advance covers.
        press(latestDialog(), Dialog.BUTTON_POSITIVE);
        assertFalse(prefs().getBoolean("isSWDecoderOn", true));
        advance(6000);
        assertTrue(a.isFinishing());

        PlayerActivity again = playing(streamIntent(CONCERT));
        assertEquals("HW Decoder", text(again.decoderText));
        ExoPlayer hardware = again.player;
        again.decoderText.performClick();
        // The negative button switches back to software in place: a new player, the label updated
        // and a toast, with no restart.
        press(latestDialog(), Dialog.BUTTON_NEGATIVE);
        assertTrue(prefs().getBoolean("isSWDecoderOn", false));
        assertNotSame(hardware, again.player);
        assertEquals("SW Decoder", text(again.decoderText));
        assertEquals("Software Decoder Selected", ShadowToast.getTextOfLatestToast());
        waitFor(0, () -> again.player.isPlaying());
    }

    @Test
    public void aPlaybackErrorFallsBackToSoftwareOnceThenShowsTheErrorDialog() throws Exception {
        // Starts on hardware with a file that does not exist.
        prefs().edit().putBoolean("isSWDecoderOn", false).commit();
        PlayerActivity a = start(PlayerActivity.class, streamIntent("file:///storage/emulated/0/Movies/Missing.mp4"));
        // Steps of 100 ms let the error surface and the dialog appear.
        waitFor(100, () -> ShadowDialog.getLatestDialog() != null);
        // The error first switched the saved choice to software; the dialog appears after that.
        assertTrue(prefs().getBoolean("isSWDecoderOn", false));
        assertEquals("SW Decoder", text(a.decoderText));
        AlertDialog error = latestDialog();
        assertEquals("Oops! Video Error", text(error.findViewById(R.id.alertTitle)));
        // The positive button opens a second dialog with the error's detail.
        press(error, Dialog.BUTTON_POSITIVE);
        assertEquals("Source error", text(latestDialog().findViewById(android.R.id.message)));
        // The negative button on the first dialog finishes the screen.
        press(error, Dialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void showsTheLoadedInterstitialAtTheEnd() throws Exception {
        PlayerActivity a = playing(streamIntent(CONCERT));
        // An ad is loaded while playing, but nothing starts before the video ends.
        assertNotNull(a.loadedAd);
        assertNull(shadowOf(a).getNextStartedActivity());
        // Moving the clock 2.5 s lets the stream reach its end, which starts the ad activity.
        advance(2500);
        waitFor(0, () -> a.player.getPlaybackState() == Player.STATE_ENDED);
        assertEquals("com.google.android.gms.ads.AdActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void formatsTimesAndPicksSubtitleTypes() {
        // 3723000 ms is 3723 s, that is 1 h 2 min 3 s.
        assertEquals("01:02:03", PlayerHelper.formatTime(3723000L));
        // 83999 ms is 83.999 s; the fraction is dropped, giving 01:23.
        assertEquals("01:23", PlayerHelper.formatTime(83999L));
        // The subtitle MIME type is picked from the file extension.
        assertEquals("text/x-ssa", PlayerHelper.subtitleMimeType("a.ass"));
        assertEquals("text/vtt", PlayerHelper.subtitleMimeType("a.vtt"));
        assertEquals("application/ttml+xml", PlayerHelper.subtitleMimeType("a.dfxp"));
        assertEquals("application/x-subrip", PlayerHelper.subtitleMimeType("a.srt"));
    }
}

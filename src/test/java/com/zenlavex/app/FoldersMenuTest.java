/*
 * Drives the folders screen's other entry points through Robolectric: the network-stream and
 * companion-app rows, the toolbar's search, each drawer entry, the settings card, the back key,
 * the in-app update prompt and the ad banner. Each test starts the screen from a launcher intent
 * on DeviceRule's device, acts through taps, key events or preference writes, and checks the
 * intents the screen starts, the dialogs, toasts and text it shows, and the values it writes to
 * "playerPref". Helpers idle the main looper after each step so posted work has run before the
 * checks.
 */
package com.zenlavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.zenlavex.app.player.PlayerActivity;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The folders screen's stream and companion rows, search, drawer, back, update, banner. */
@RunWith(RobolectricTestRunner.class)
public class FoldersMenuTest {
    /**
     * A fresh DeviceRule per test, which also resets AppCompat's default night mode, so one test's
     * dark mode does not carry into the next.
     */
    @Rule
    public DeviceRule device = new DeviceRule();

    /**
     * Data prefix of a store-page intent, the same form FileFormatUtils.openStorePage builds.
     */
    private static final String STORE = "market://details?id=";

    // The launcher's start of the app, its start-up work run
    private FoldersActivity start() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() creates, starts and resumes the screen; the idle after it runs what it posted on
        // the way.
        FoldersActivity activity = Robolectric.buildActivity(FoldersActivity.class, main).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The back key, as the system hands it to the screen
    private static void back(Activity activity) {
        // A full press: the platform's default key handling tracks the down and runs back handling
        // on the up, so a down alone would do nothing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    // A drawer entry, reached through the toolbar's menu button
    private static void drawer(FoldersActivity activity, int item) {
        // Checks that the menu button shows the navigation panel and that choosing an entry hides
        // it again, so every use also tests that the panel closes.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_nav_menu, 0);
        assertEquals(View.VISIBLE, activity.navigationView.getVisibility());
        activity.navigationView.getMenu().performIdentifierAction(item, 0);
        idle();
        assertEquals(View.GONE, activity.navigationView.getVisibility());
    }

    // The view showing text, null when none does
    private static View find(View view, String text) {
        // Depth-first: the view itself if it is a TextView with exactly this text, else the first
        // match among its children in order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Intent started(Activity activity) {
        // Each call takes the next started intent off the shadow's queue, so repeated calls read
        // the starts in the order they happened.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent chosen(Activity activity) {
        Intent chooser = started(activity);
        // Fails unless the next started intent is a chooser, then gives the intent the chooser
        // offers.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void networkStreamOpensThePlayerOnTheUrl() {
        FoldersActivity activity = start();
        activity.findViewById(R.id.network_stream_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.stream_url_input)).setText("http://media.example/live.m3u8");
        // The entered URL reaches the player as an extra, with a flag marking a network stream,
        // and the dialog closes.
        dialog.findViewById(R.id.stream_play_button).performClick();

        Intent intent = started(activity);
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://media.example/live.m3u8", intent.getStringExtra("video_streamUrl"));
        assertTrue(intent.getBooleanExtra("from_networkStream", false));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void statusSaverRowLaunchesTheAppOrItsStorePage() throws Exception {
        FoldersActivity activity = start();
        activity.findViewById(R.id.status_saver_layout).performClick();
        // Without the companion app installed, the row opens its store page.
        assertEquals(STORE + "com.gix.status.saver", started(activity).getDataString());

        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = "com.gix.status.saver";
        // The fake package manager gets the package plus an activity with a MAIN and LAUNCHER
        // filter, which is the component the row is then expected to start.
        packages.installPackage(app);
        ComponentName launcher = new ComponentName("com.gix.status.saver", "com.gix.status.saver.MainActivity");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
        activity.findViewById(R.id.status_saver_layout).performClick();
        assertEquals(launcher, started(activity).getComponent());
    }

    @Test
    public void searchItemOpensSearch() {
        FoldersActivity activity = start();
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertEquals(SearchActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void settingsCardSavesEachChoice() {
        FoldersActivity activity = start();
        SharedPreferences prefs = activity.getSharedPreferences("playerPref", 0);
        drawer(activity, R.id.nav_settings);
        assertEquals(View.VISIBLE, activity.settingsCard.getVisibility());

        int[] ids = {R.id.settings_long_press_2x, R.id.settings_save_brightness, R.id.settings_auto_pip, R.id.settings_auto_play,
                R.id.settings_sw_decoder, R.id.settings_lock_seek, R.id.settings_lock_play_pause};
        String[] keys = {"isPlayTwoXSpeedOn", "isSaveBrightnessOn", "isAutoPIPOn", "isAutoPlayOn",
                "isSWDecoderOn", "ff_rwOnLockedScreen", "playPauseOnLockedScreen"};
        // Toggles each switch once; the default passed to getBoolean is the old state, so the
        // check also fails when the key was never written.
        for (int i = 0; i < ids.length; i++) {
            CompoundButton button = activity.findViewById(ids[i]);
            boolean was = button.isChecked();
            button.performClick();
            assertEquals(keys[i], !was, prefs.getBoolean(keys[i], was));
        }
        ((Spinner) activity.findViewById(R.id.settings_orientation)).setSelection(2);
        ((Spinner) activity.findViewById(R.id.settings_audio_language)).setSelection(21);
        ((Spinner) activity.findViewById(R.id.settings_subtitle_language)).setSelection(0);
        // Spinner selections reach their listeners through the looper, hence the idle before
        // reading the preferences.
        idle();
        assertEquals(2, prefs.getInt("lockDefaultOrientation", 0));
        // Audio row 21 maps to "fr" through ToastUtils.LANGUAGE_CODES; subtitle row 0 is stored as
        // the string "null".
        assertEquals("fr", prefs.getString("isPrefsAudio_Available", null));
        assertEquals("null", prefs.getString("isPrefsSubs_Available", null));
        activity.findViewById(R.id.settings_close).performClick();
        assertEquals(View.GONE, activity.settingsCard.getVisibility());

        // The row under the choices opens the hidden-folders card in the settings card's place
        drawer(activity, R.id.nav_settings);
        // The hidden-folders row swaps the settings card for aboutCard.
        activity.findViewById(R.id.settings_hidden_folders_row).performClick();
        assertEquals(View.GONE, activity.settingsCard.getVisibility());
        assertEquals(View.VISIBLE, activity.aboutCard.getVisibility());

        // Dark mode is saved and applied, then turned off again (the screen's re-creation is left pending)
        CompoundButton dark = activity.findViewById(R.id.settings_dark_mode);
        // Each press saves the flag and sets AppCompat's default night mode, first to yes, then
        // back to follow-system.
        dark.performClick();
        assertTrue(prefs.getBoolean("darkModeTurnOn", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        dark.performClick();
        assertFalse(prefs.getBoolean("darkModeTurnOn", true));
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void savedDarkModeAppliesAtTheStartAndResetWritesTheDefaults() {
        // Dark mode saved at an earlier run is applied at the start, and Reset turns it off
        RuntimeEnvironment.getApplication().getSharedPreferences("playerPref", 0).edit().putBoolean("darkModeTurnOn", true).commit();
        FoldersActivity activity = start();
        // The screen's configuration is in night mode, so the saved flag took effect at the start.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        SharedPreferences prefs = activity.getSharedPreferences("playerPref", 0);
        // Every setting is moved away from what Reset is expected to write, so each check below
        // sees a value that Reset itself wrote.
        prefs.edit().putInt("lockDefaultOrientation", 2).putString("isPrefsAudio_Available", "fr").putString("isPrefsSubs_Available", "de")
                .putBoolean("isSWDecoderOn", false).putBoolean("ff_rwOnLockedScreen", true).putBoolean("playPauseOnLockedScreen", true)
                .putBoolean("isAutoPlayOn", false).putBoolean("isAutoPIPOn", false).putBoolean("isSaveBrightnessOn", false)
                .putBoolean("isPlayTwoXSpeedOn", false).apply();
        drawer(activity, R.id.nav_settings);
        // Reset also returns night mode to follow-system, closes the card and confirms with a
        // toast.
        activity.findViewById(R.id.settings_reset_button).performClick();

        assertEquals(0, prefs.getInt("lockDefaultOrientation", -1));
        assertEquals("null", prefs.getString("isPrefsAudio_Available", null));
        assertEquals("null", prefs.getString("isPrefsSubs_Available", null));
        assertTrue(prefs.getBoolean("isSWDecoderOn", false) && prefs.getBoolean("isAutoPlayOn", false)
                && prefs.getBoolean("isAutoPIPOn", false) && prefs.getBoolean("isSaveBrightnessOn", false)
                && prefs.getBoolean("isPlayTwoXSpeedOn", false));
        assertFalse(prefs.getBoolean("darkModeTurnOn", true) || prefs.getBoolean("ff_rwOnLockedScreen", true)
                || prefs.getBoolean("playPauseOnLockedScreen", true));
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        assertEquals(View.GONE, activity.settingsCard.getVisibility());
        assertEquals("Reset Successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerFeedbackShareStoreAboutAndExit() {
        FoldersActivity activity = start();
        drawer(activity, R.id.nav_feedback);
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.feedback_subject)).setText("Crash");
        ((EditText) feedback.findViewById(R.id.feedback_message)).setText("Hi");
        ((CheckBox) feedback.findViewById(R.id.feedback_device_info)).setChecked(true);
        // Subject, message and device info go into a mail chooser whose selector is mailto:, so
        // only mail apps answer it.
        feedback.findViewById(R.id.feedback_send).performClick();
        Intent mail = chosen(activity);
        assertEquals("mailto:", mail.getSelector().getDataString());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Crash", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // With device info checked, the body is the message, a blank line, a device-information
        // heading, then lines for the Android release and the model.
        assertTrue(text, text.startsWith("Hi\n\nDevice Information:-\nAndroid:  " + Build.VERSION.RELEASE));
        assertTrue(text, text.contains("1.0\nModel:  " + Build.MODEL));
        assertFalse(feedback.isShowing());

        drawer(activity, R.id.nav_share_app);
        Intent share = chosen(activity);
        assertEquals("text/plain", share.getType());
        // Sharing the app sends plain text ending in the store path of the app's own package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));

        drawer(activity, R.id.nav_update_app);
        // Update and Rate both open the store page of a fixed package id rather than
        // getPackageName().
        assertEquals(STORE + "com.zenlavex.gix.rs", started(activity).getDataString());
        drawer(activity, R.id.nav_rate_app);
        assertEquals(STORE + "com.zenlavex.gix.rs", started(activity).getDataString());

        drawer(activity, R.id.nav_about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The About dialog's links are found by their shown text; each opens a page whose address
        // ends in its own path.
        find(about.getWindow().getDecorView(), "Privacy Policy").performClick();
        assertTrue(started(activity).getDataString().endsWith("/privacy-policy/"));
        find(about.getWindow().getDecorView(), "Terms and Conditions").performClick();
        assertTrue(started(activity).getDataString().endsWith("/terms-of-service/"));
        about.findViewById(R.id.about_close).performClick();
        assertFalse(about.isShowing());

        drawer(activity, R.id.nav_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesPanelThenSelectionThenExitsOnSecondPress() {
        FoldersActivity activity = start();
        drawer(activity, R.id.nav_settings);
        // Back first closes an open settings panel.
        back(activity);
        assertEquals(View.GONE, activity.settingsCard.getVisibility());

        activity.recyclerView.getChildAt(0).performLongClick();
        assertTrue(activity.selectionMode);
        back(activity);
        // Next it ends selection mode.
        assertFalse(activity.selectionMode);

        back(activity);
        // A first back on the plain screen only shows the exit hint; the second press finishes.
        assertNotNull(find(activity.rootView, "Double Tap on Back to Exit"));
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doubleBackWindowLastsTwoSeconds() {
        FoldersActivity activity = start();
        back(activity);
        // After two seconds of looper time the window has closed, so the next back counts as a
        // first press and only the one after it finishes.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        back(activity);
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void availableUpdateAsksAndAFailedFlowIsReported() {
        FoldersActivity activity = start();
        // The store (Play's fake) answers the start's question: an update is available
        FakeAppUpdateManager store = new FakeAppUpdateManager(activity);
        // Play's fake manager reports an immediate update with available version code 2, and its
        // info result is handed to an AppUpdateListener for the screen.
        store.setUpdateAvailable(2, AppUpdateType.IMMEDIATE);
        store.getAppUpdateInfo().addOnSuccessListener(new AppUpdateListener(activity));
        idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Accepting in the dialog starts the update flow for result with request code 69.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentSenderRequest flow = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(69, flow.requestCode);

        // The user leaves the flow without updating: the system answers the flow's request
        activity.onActivityResult(flow.requestCode, Activity.RESULT_CANCELED, null);
        idle();
        assertNotNull(find(activity.rootView, "Update failed..!!"));
    }

    @Test
    public void bannerShowsWhenItsLoadSucceeds() throws Exception {
        FoldersActivity activity = start();
        // The ads start-up runs from a thread that posts to the main thread
        for (int i = 0; i < 100 && activity.adView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
    }
}

/*
 * Drives the folders screen through Robolectric on the device that DeviceRule lays out, where the
 * samples give a Camera folder with one video and a Movies folder with two. Each test starts the
 * screen from a launcher intent, acts on it through its views, toolbar menu, drawer and dialogs,
 * and reads the outcome back from the list's laid-out rows, started intents, toasts, dialogs and
 * the "playerPref" preferences. The helpers idle the main looper after every step, because the
 * screen posts its list loads and dialog work there. Files added after the rule's setup reach the
 * list only after mediaStore.scan().
 */
package com.zenlavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.gson.Gson;
import com.zenlavex.app.player.PlayerActivity;
import com.zenlavex.gix.rs.utils.MediaFileUtils;
import com.zenlavex.gix.rs.utils.ScanCompletedListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import model.VideoItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The folders screen (the launcher): its list, storage access, refresh, folder sheet, selection and resume, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FoldersActivityTest {
    private static final String ROOT = "/storage/emulated/0";
    private static final String MOVIES = ROOT + "/Movies";

    /**
     * A fresh rule per test, so every test starts from the three sample videos, all-files access
     * granted and the storage permissions held.
     */
    @Rule
    public DeviceRule device = new DeviceRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can pause, resume or destroy the screen it started; start() overwrites it, so
     * a test that starts twice ends the first screen before.
     */
    private ActivityController<FoldersActivity> controller;

    // The launcher's start of the app.
    private FoldersActivity start() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // setup() takes the screen through create, start and resume and makes it visible; the idle
        // after it runs the work the screen posted on the way.
        controller = Robolectric.buildActivity(FoldersActivity.class, main).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The rows the list shows, each as "title | count"; none when the list is hidden.
    private static List<String> rows(FoldersActivity activity) {
        // Idles first so a reload that the last step posted has reached the adapter before the
        // rows are read.
        idle();
        List<String> rows = new ArrayList<>();
        RecyclerView list = activity.recyclerView;
        // A hidden list reads as no rows, so an empty-storage screen gives an empty result rather
        // than stale children.
        if (list.getVisibility() != View.VISIBLE) {
            return rows;
        }
        // Robolectric lays nothing out by itself, so without this measure and layout the list has
        // no child views; only rows that fit in 480 by 1600 pixels get created, plenty for the few
        // folders here but it would cut off a long list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            FolderViewHolder row = (FolderViewHolder) list.getChildViewHolder(list.getChildAt(i));
            // For example the Movies folder with Beach.mp4 and Concert.mp4 reads "Movies | 2
            // Videos".
            rows.add(row.titleView.getText() + " | " + row.countView.getText());
        }
        return rows;
    }

    private static FolderViewHolder row(FoldersActivity activity, int position) {
        // Lays the list out first, since findViewHolderForAdapterPosition gives null for a
        // position with no laid-out row.
        rows(activity);
        return (FolderViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static void menu(FoldersActivity activity, int id) {
        activity.toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static void drawer(FoldersActivity activity, int id) {
        // Opens the drawer through the screen's own handler for the toolbar's menu button before
        // tapping the entry in the navigation menu.
        activity.onOptionsItemSelected(activity.toolbar.getMenu().findItem(R.id.action_nav_menu));
        activity.navigationView.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static EditText editText(View view) {
        // Depth-first: the view itself if it is an EditText, else the first EditText found among
        // its children in order, null when there is none.
        EditText found = view instanceof EditText ? (EditText) view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = editText(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    // Taps a row's thumbnail, then the entry of the folder sheet with that id.
    private static void sheet(FoldersActivity activity, int position, int id) {
        row(activity, position).thumbView.performClick();
        // The sheet is the dialog the adapter keeps in thumbnailDialog, which the thumbnail tap
        // must open first.
        activity.adapter.thumbnailDialog.findViewById(id).performClick();
        idle();
    }

    // Renames the folder of the row through its sheet's "Rename" to name.
    private static void rename(FoldersActivity activity, int position, String name) {
        sheet(activity, position, R.id.renameLay);
        // The rename dialog is the latest one the sheet entry opened; the name goes into its first
        // EditText.
        Dialog dialog = ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(name);
        positive(dialog);
    }

    private static void positive(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the work the button posted, such as a reload or a toast, has run before the
        // test checks it.
        idle();
    }

    @Test
    public void listsTheVideoFolders() throws Exception {
        // Root.mp4 sits directly in the storage root and is copied after the rule's setup, so the
        // scan is needed before the store lists it; its folder shows as "Internal Storage".
        device.video(ROOT + "/Root.mp4", DeviceRule.SAMPLES[0]);
        device.mediaStore.scan();
        FoldersActivity activity = start();
        assertEquals(Arrays.asList("Internal Storage | 1 Video", "Camera | 1 Video", "Movies | 2 Videos"), rows(activity));
        // Ends the first screen before a second one is started on the emptied storage.
        controller.pause().stop().destroy();

        for (String sample : DeviceRule.SAMPLES) {
            new File(ROOT, sample).delete();
        }
        new File(ROOT + "/Root.mp4").delete();
        // Rescans after the deletions so the store drops the rows of every removed file.
        device.mediaStore.scan();
        activity = start();
        // With no videos left, the list is hidden and the empty layout shows in its place.
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
    }

    @Test
    public void asksForStorageAccess() {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        int uid = app.getApplicationInfo().uid;
        // Withdraws the all-files access that the rule granted, so the screen starts on its
        // permission layout instead of the list.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        FoldersActivity activity = start();
        assertEquals(View.VISIBLE, activity.permissionLayout.getVisibility());

        // "cancel" (the policy link under the button) opens the privacy policy
        activity.findViewById(R.id.permission_policy_link).performClick();
        assertEquals("http://app-info.example/privacy-policy/", shadowOf(activity).getNextStartedActivity().getDataString());

        // "grant" opens the all-files access settings; back without granting: the dialog stays
        activity.findViewById(R.id.permission_grant_button).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        // Request code 11 is what the screen uses for the settings page; the dialog's retry below
        // is expected to use it too.
        assertEquals(11, settings.requestCode);
        // Coming back without access shows a dialog that cannot be cancelled; its grant button
        // closes it and opens the same settings page again.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.permission_dialog_grant).performClick();
        assertFalse(dialog.isShowing());
        settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, settings.requestCode);

        // granted there: the list shows
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The result code stays RESULT_CANCELED even after the grant, so the list showing next
        // means the screen checks the app op on return rather than the result code.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, activity.permissionLayout.getVisibility());
        // No root video in this test, so there is no "Internal Storage" row.
        assertEquals(Arrays.asList("Camera | 1 Video", "Movies | 2 Videos"), rows(activity));

        // Below API 30 the storage permission is asked at run time (request 10)
        int sdk = Build.VERSION.SDK_INT;
        // The platform version is a static field that outlives the test, hence the restore in
        // finally; 29 sends the grant button down the run-time permission path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            activity.findViewById(R.id.permission_grant_button).performClick();
            assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
            // A grant result of 0 is PERMISSION_GRANTED, after which the list is expected to show.
            activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
            assertEquals(Arrays.asList("Camera | 1 Video", "Movies | 2 Videos"), rows(activity));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void refreshesTheList() throws Exception {
        FoldersActivity activity = start();
        // The new file is scanned into the store, but the open screen has not reloaded, so only
        // the refresh can bring in the Clips row.
        device.video(ROOT + "/Clips/a.mp4", DeviceRule.SAMPLES[0]);
        device.mediaStore.scan();

        // pull to refresh
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(activity.swipeRefresh, "mListener")).onRefresh();
        assertEquals(Arrays.asList("Clips | 1 Video", "Camera | 1 Video", "Movies | 2 Videos"), rows(activity));
        // The refresh's loading dialog is still up after the list has reloaded.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Two seconds of main-looper time let the delayed dismissal run, after which "Refresh" is
        // the latest toast.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertFalse(loading.isShowing());
        assertEquals("Refresh", ShadowToast.getTextOfLatestToast());

        // the drawer's "Refresh storage": the media scan finds a new file
        device.video(ROOT + "/Films/b.mp4", DeviceRule.SAMPLES[1]);
        drawer(activity, R.id.nav_refresh);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertFalse(progress.isShowing());
        assertEquals(Arrays.asList("Clips | 1 Video", "Camera | 1 Video", "Films | 1 Video", "Movies | 2 Videos"), rows(activity));
    }

    @Test
    public void opensAFolder() {
        FoldersActivity activity = start();
        // Row 1 is Movies, Camera being row 0 here; a tap opens the folder's video screen with its
        // path and name as extras.
        row(activity, 1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoFilesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(MOVIES, intent.getStringExtra("folderPath"));
        assertEquals("Movies", intent.getStringExtra("folderName"));
    }

    @Test
    public void folderSheetSharesHidesRenamesAndDeletes() {
        FoldersActivity activity = start();
        // share asks the media scanner for the folder's videos first
        sheet(activity, 1, R.id.shareLay);
        assertEquals(Set.of(MOVIES + "/Beach.mp4", MOVIES + "/Concert.mp4"), ShadowMediaScannerConnection.getSavedPaths());
        // hide Movies, with confirmation
        sheet(activity, 1, R.id.hideLay);
        // Hiding needs the confirmation's positive button; afterwards only Camera is listed.
        positive(ShadowDialog.getLatestDialog());
        assertEquals("Folder hidden", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Camera | 1 Video"), rows(activity));

        // the hidden-folders card (settings) lists it and unhides it
        drawer(activity, R.id.nav_settings);
        activity.findViewById(R.id.settings_hidden_folders_row).performClick();
        RecyclerView hidden = activity.findViewById(R.id.hidden_folders_recycler);
        // Laid out by hand for the same reason as in rows(), so its first row's holder exists.
        hidden.measure(0, 0);
        hidden.layout(0, 0, 480, 800);
        PathViewHolder path = (PathViewHolder) hidden.findViewHolderForAdapterPosition(0);
        assertEquals(MOVIES, path.pathView.getText().toString());
        // The row's icon unhides the path; closing the card hides aboutCard, which holds the
        // hidden-folders list, and Movies is back in the folder list.
        path.iconView.performClick();
        activity.findViewById(R.id.hidden_folders_close).performClick();
        assertEquals(View.GONE, activity.aboutCard.getVisibility());
        assertEquals(Arrays.asList("Camera | 1 Video", "Movies | 2 Videos"), rows(activity));

        // rename Movies to Trips
        rename(activity, 1, "Trips");
        // The folder is moved on disk at once, while a progress dialog waits for the scan of the
        // new paths.
        assertTrue(new File(ROOT + "/Trips/Beach.mp4").exists());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        device.mediaStore.scan();
        // The test scans the store itself and then calls, for the new folder, the completion of a
        // ScanCompletedListener holding the rename's progress dialog; that reports success and the
        // list reloads with Trips.
        new ScanCompletedListener(activity, (android.app.ProgressDialog) progress, 1).onScanCompleted(ROOT + "/Trips", null);
        idle();
        assertEquals("Rename Successful", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Camera | 1 Video", "Trips | 2 Videos"), rows(activity));

        // delete the folder's videos through the system's confirmation
        sheet(activity, 1, R.id.deleteLay);
        // Deleting goes through a system delete request that the screen starts for result with
        // request code 22.
        assertEquals(22, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // Allowing removes the files and their store rows before the result reaches the screen, so
        // the Trips row goes.
        DeviceRule.answerDeleteRequest(activity, true);
        assertFalse(new File(ROOT + "/Trips/Beach.mp4").exists());
        assertEquals(Arrays.asList("Camera | 1 Video"), rows(activity));
    }

    @Test
    public void selectionModeChecksRenamesAndDeletesFolders() {
        FoldersActivity activity = start();
        // A long press enters selection mode with the title showing selected over total folders, 0
        // of 2 here.
        row(activity, 0).itemView.performLongClick();
        assertEquals("0/2", activity.toolbar.getTitle().toString());
        row(activity, 0).checkBox.performClick();
        assertEquals("1/2", activity.toolbar.getTitle().toString());
        // rows rebound (as on scrolling) keep showing the selection
        activity.adapter.notifyDataSetChanged();
        assertTrue(row(activity, 0).checkBox.isChecked());
        assertFalse(row(activity, 1).checkBox.isChecked());
        // rename the one selected folder: the dialog offers its name
        menu(activity, R.id.action_sel_rename);
        assertEquals("Camera", editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // unchecking leaves selection mode
        row(activity, 0).checkBox.performClick();
        assertFalse(activity.selectionMode);

        row(activity, 1).itemView.performLongClick();
        menu(activity, R.id.selectAll);
        assertEquals("2/2", activity.toolbar.getTitle().toString());
        assertTrue(row(activity, 1).checkBox.isChecked());
        // delete every selected folder's videos: the system asks (request 22); "Deny" keeps them
        menu(activity, R.id.action_sel_delete);
        assertEquals(22, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // A denied request keeps the files and leaves selection mode on, so it has to be cancelled
        // from the menu.
        DeviceRule.answerDeleteRequest(activity, false);
        assertTrue(activity.selectionMode);
        menu(activity, R.id.action_sel_cancel);
        assertFalse(activity.selectionMode);

        // "Allow": the files go and the list reloads without them
        row(activity, 1).itemView.performLongClick();
        menu(activity, R.id.selectAll);
        menu(activity, R.id.action_sel_delete);
        // Allowed for both folders, every video goes, selection mode ends and the empty layout
        // shows.
        DeviceRule.answerDeleteRequest(activity, true);
        assertFalse(activity.selectionMode);
        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
        assertFalse(new File(MOVIES + "/Beach.mp4").exists());
    }

    @Test
    public void resumesTheLastPlayback() {
        FoldersActivity activity = start();
        // With no saved playback the resume button stays hidden.
        assertEquals(View.GONE, activity.fab.getVisibility());

        // the player saves its state (PlayerHelper.savePlaybackState); the user comes back
        ArrayList playlist = MediaFileUtils.getFolderVideos(app, MOVIES, "sortName");
        app.getSharedPreferences("playerPref", 0).edit().putInt("currentPlaying", 1).putLong("lastPlayedTime", 1500L)
                .putString("playlist", new Gson().toJson(playlist)).putBoolean("playerOpenFirstTime", true)
                .putString("lastPlayed_video_path", MOVIES + "/Concert.mp4").apply();
        // After a pause and resume the saved state shows: the button appears and the Movies row,
        // holding the last-played video, takes the last-played text color.
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, activity.fab.getVisibility());
        assertEquals(app.getColor(R.color.last_played_text_color), row(activity, 1).titleView.getCurrentTextColor());

        // The button opens the player at the saved position and time with the saved playlist.
        activity.fab.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(1500L, intent.getLongExtra("lastPlayerDuration", 0));
        ArrayList<VideoItem> videos = intent.getParcelableArrayListExtra("videoArrayList");
        assertEquals(MOVIES + "/Concert.mp4", videos.get(1).path);
    }

    @Test
    public void hiddenFoldersAndTheOneKilobyteFloorAreLeftOut() throws Exception {
        // Hidden folders are stored as a JSON list of paths; Movies is hidden before the screen
        // starts.
        app.getSharedPreferences("playerPref", 0).edit().putString("hidden_folder_path_list", new Gson().toJson(Arrays.asList(MOVIES))).apply();
        // Each copied sample is cut to a set length: 1024 bytes for Tiny and 1025 for Small.
        try (RandomAccessFile tiny = new RandomAccessFile(device.video(ROOT + "/Tiny/t.mp4", DeviceRule.SAMPLES[0]), "rw")) {
            tiny.setLength(1024);
        }
        try (RandomAccessFile small = new RandomAccessFile(device.video(ROOT + "/Small/s.mp4", DeviceRule.SAMPLES[0]), "rw")) {
            small.setLength(1025);
        }
        // Scanned after the truncation so the store records the cut sizes.
        device.mediaStore.scan();
        FoldersActivity activity = start();
        // Movies is left out as hidden and Tiny as too small, while Small at 1025 bytes is listed,
        // so a video counts only when larger than 1024 bytes.
        assertEquals(Arrays.asList("Camera | 1 Video", "Small | 1 Video"), rows(activity));
    }

    @Test
    public void renameRefusesAnEmptyOrTheSameName() {
        FoldersActivity activity = start();
        // An empty name is refused with a toast.
        rename(activity, 1, "");
        assertEquals("Folder name can't be empty", ShadowToast.getTextOfLatestToast());
        // The warning shows on the folders screen, not on the sheet that has gone.
        rename(activity, 1, "Movies");
        TextView warning = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Name already exist..!!", warning.getText().toString());
        assertTrue(new File(MOVIES + "/Beach.mp4").exists());
        assertEquals(Arrays.asList("Camera | 1 Video", "Movies | 2 Videos"), rows(activity));
    }
}

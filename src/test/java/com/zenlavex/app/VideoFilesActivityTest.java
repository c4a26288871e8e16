/*
 * Robolectric tests that open VideoFilesActivity with a folder path and name, then check what it
 * shows: the RecyclerView rows, toolbar title, dialogs, toasts and the SharedPreferences it reads
 * and writes. Helpers open the screen, idle the main looper so posted work and layout have run,
 * and read rows by adapter position through the layout manager. The Scanner shadow takes over
 * MediaScannerConnection.scanFile and keeps the completion listener and paths in static fields, so
 * a test fires scan completion itself; rename and share wait for that call. The last test calls
 * MediaFileUtils.getFolderVideos directly to pin down each sort key.
 */
package com.zenlavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zenlavex.app.player.PlayerActivity;
import com.zenlavex.gix.rs.utils.MediaFileUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import model.VideoItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A folder's videos: list, sort, search, play and selection mode, and the sort keys they are listed by. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoFilesActivityTest.Scanner.class)
public class VideoFilesActivityTest {
    /**
     * The tests expect Beach.mp4 and Concert.mp4 to be in this folder at the start; in name order
     * Beach comes first.
     */
    private static final String MOVIES = "/storage/emulated/0/Movies";

    /**
     * JUnit makes a new instance per test method, so each test gets its own rule for writing video
     * files and rescanning the media store.
     */
    @Rule
    public DeviceRule device = new DeviceRule();

    /** Robolectric's scanner never calls back: this one keeps the app's listener to fire it. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner extends ShadowMediaScannerConnection {
        /**
         * Static so tests can reach them without the shadow instance; each scanFile call
         * overwrites both, so only the latest call's listener and paths are kept.
         */
        static MediaScannerConnection.OnScanCompletedListener listener;
        static String[] paths;

        /**
         * Records the request but scans nothing, so no completion arrives until a test calls
         * listener.onScanCompleted with a path.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            listener = callback;
            Scanner.paths = paths;
        }
    }

    // The intent FoldersActivity sends on a folder row's tap
    private static VideoFilesActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible; idling
        // the main looper then runs the work it posted, such as loading the list.
        VideoFilesActivity activity = Robolectric.buildActivity(VideoFilesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static VideoFilesActivity openMovies() {
        // The same two extras that open's comment describes, for the Movies folder.
        return open(new Intent(RuntimeEnvironment.getApplication(), VideoFilesActivity.class)
                .putExtra("folderPath", MOVIES).putExtra("folderName", "Movies"));
    }

    private static View row(VideoFilesActivity activity, int i) {
        // Idling first lets pending binding and layout finish; findViewByPosition returns null for
        // a position that is not laid out, so callers ask only for rows that are on screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.recyclerView.getLayoutManager().findViewByPosition(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Titles are read in layout position order, so the result is the order the user sees, not the
     * order of the adapter's data.
     */
    private static List<String> titles(VideoFilesActivity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.recyclerView.getAdapter().getItemCount(); i++) {
            titles.add(text(row(activity, i), R.id.title));
        }
        return titles;
    }

    private static void menu(VideoFilesActivity activity, int id) {
        // performIdentifierAction runs the item's handler as a tap would, with no flags; idling
        // then lets any dialog or restart it posts happen.
        activity.toolbar.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs(String name) {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    @Test
    public void listsTheFolderTappedOnTheFoldersScreenInTheSavedOrder() throws Exception {
        // With the sort set to sortSize, Concert is listed before Beach, so the larger file comes
        // first.
        prefs("prefs").edit().putString("sort", "sortSize").commit();
        // Beach is marked as the last played path and is the only entry in the stored playlist;
        // the asserts below show that the last played row gets the tint and that only Concert,
        // which is not in the playlist, shows the badge.
        prefs("playerPref").edit().putString("lastPlayed_video_path", MOVIES + "/Beach.mp4")
                .putString("new_video_playlist", "[\"" + MOVIES + "/Beach.mp4\"]").commit();
        FoldersActivity folders = Robolectric.buildActivity(FoldersActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = folders.recyclerView;
        // Searches the visible folder rows for the one titled Movies; its click starts
        // VideoFilesActivity, and getNextStartedActivity hands that intent to open.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.folder_title).equals("Movies")) {
                list.getChildAt(i).performClick();
            }
        }
        VideoFilesActivity activity = open(shadowOf(folders).getNextStartedActivity());
        assertEquals("Movies", activity.toolbar.getTitle().toString());
        assertEquals(Arrays.asList("Concert", "Beach"), titles(activity));
        View concert = row(activity, 0);
        View beach = row(activity, 1);
        assertEquals("7.58 kB", text(concert, R.id.size));
        assertEquals("00:02", text(concert, R.id.duration));
        assertEquals(0xFFFFA500, ((TextView) beach.findViewById(R.id.title)).getCurrentTextColor());
        assertTrue(0xFFFFA500 != ((TextView) concert.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(View.VISIBLE, concert.findViewById(R.id.thumbnail_badge).getVisibility());
        assertEquals(View.GONE, beach.findViewById(R.id.thumbnail_badge).getVisibility());
        // Rows rebound once another folder's video was played lose the tint
        prefs("playerPref").edit().putString("lastPlayed_video_path", "/storage/emulated/0/DCIM/Camera/VID_20240501_101500.mp4").commit();
        // notifyDataSetChanged rebinds every row, and binding reads the last played path again, so
        // neither title keeps the tint.
        activity.videoAdapter.notifyDataSetChanged();
        for (int i = 0; i < 2; i++) {
            assertTrue(0xFFFFA500 != ((TextView) row(activity, i).findViewById(R.id.title)).getCurrentTextColor());
        }

        // Pull to refresh shows a video laid since, then the empty state once they are gone
        device.video(MOVIES + "/Party.mp4", DeviceRule.SAMPLES[2]);
        device.mediaStore.scan();
        // mListener is a private field of SwipeRefreshLayout; reading it lets the test run the
        // activity's refresh without a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(activity.swipeRefresh, "mListener");
        pull.onRefresh();
        // titles idles the looper before it reads each row, so the reload the refresh posted has
        // already run.
        assertEquals(Arrays.asList("Concert", "Beach", "Party"), titles(activity));
        // Moves the clock 2 s so delayed work from the refresh runs before the toast text is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Refresh", ShadowToast.getTextOfLatestToast());
        for (String name : new String[]{"Party", "Concert", "Beach"}) {
            new File(MOVIES, name + ".mp4").delete();
        }
        device.mediaStore.scan();
        pull.onRefresh();
        // Once every file is deleted and the store rescanned, a refresh hides the list and shows
        // the empty view.
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }

    @Test
    public void sortDialogOrdersBySizeAndRemembersIt() {
        VideoFilesActivity activity = openMovies();
        // No sort is saved yet, so the rows come in name order.
        assertEquals(Arrays.asList("Beach", "Concert"), titles(activity));
        menu(activity, R.id.sortOrder);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is the size choice, as the saved "sortSize" confirms.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(1), 1, 1);
        assertEquals("sortSize", prefs("prefs").getString("sort", null));
        // A new sort is applied by finishing the screen and starting it again; opening that
        // started intent shows the new order.
        assertTrue(activity.isFinishing());
        VideoFilesActivity again = open(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("Concert", "Beach"), titles(again));
        // The dialog opens on the remembered choice
        menu(again, R.id.sortOrder);
        // The reopened dialog checks item 1, the remembered sortSize choice.
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
    }

    @Test
    public void searchFiltersByTitleAndShowsNotFound() {
        VideoFilesActivity activity = openMovies();
        activity.toolbar.getMenu().findItem(R.id.searchView).expandActionView();
        // setQuery with submit false fires only the text-change callback; "CONC" still finds
        // Concert, so matching ignores case.
        activity.searchView.setQuery("CONC", false);
        assertEquals(Arrays.asList("Concert"), titles(activity));
        activity.searchView.setQuery("zebra", false);
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(activity.getString(R.string.video_not_found), activity.emptyText.getText().toString());
        // An empty query brings back the whole list and hides the empty view.
        activity.searchView.setQuery("", false);
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        assertEquals(Arrays.asList("Beach", "Concert"), titles(activity));

        // A folder without videos: searching shows not found
        VideoFilesActivity empty = open(new Intent(RuntimeEnvironment.getApplication(), VideoFilesActivity.class)
                .putExtra("folderPath", "/storage/emulated/0/Empty").putExtra("folderName", "Empty"));
        // A folder with no videos still sets the not-found text when a search runs.
        empty.toolbar.getMenu().findItem(R.id.searchView).expandActionView();
        empty.searchView.setQuery("CONC", false);
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());
        assertEquals(empty.getString(R.string.video_not_found), empty.emptyText.getText().toString());
    }

    @Test
    public void rowTapPlaysTheFolderFromThatRow() {
        VideoFilesActivity activity = openMovies();
        // Row 1 is Concert in name order.
        row(activity, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the tapped position and the folder's whole list in display order, so
        // the player can continue from that row.
        assertEquals(1, intent.getIntExtra("position", -1));
        ArrayList<VideoItem> videos = intent.getParcelableArrayListExtra("videoArrayList");
        assertEquals(MOVIES + "/Beach.mp4", videos.get(0).path);
        assertEquals(MOVIES + "/Concert.mp4", videos.get(1).path);
    }

    @Test
    public void selectionModeRenamesSharesDeletesAndCancels() throws Exception {
        // Adds Party, so the folder has three rows.
        device.video(MOVIES + "/Party.mp4", DeviceRule.SAMPLES[2]);
        device.mediaStore.scan();
        VideoFilesActivity activity = openMovies();
        // A long press enters selection mode with nothing checked; the title reads checked count
        // over row count.
        row(activity, 0).performLongClick();
        assertEquals("0/3", activity.toolbar.getTitle().toString());
        // Checking every row checks the select-all icon; select all then clears, then fills, the selection
        for (int i = 0; i < 3; i++) {
            row(activity, i).findViewById(R.id.checkbox).performClick();
        }
        assertEquals("3/3", activity.toolbar.getTitle().toString());
        MenuItem selectAll = activity.toolbar.getMenu().findItem(R.id.select_all);
        // getCreatedFromResId returns the resource the icon was inflated from.
        assertEquals(R.drawable.ic_check_box, shadowOf(selectAll.getIcon()).getCreatedFromResId());
        // Select all toggles: when every row is checked it clears them all (0/3), and the next
        // press checks them all again (3/3).
        menu(activity, R.id.select_all);
        assertEquals("0/3", activity.toolbar.getTitle().toString());
        menu(activity, R.id.select_all);
        assertEquals("3/3", activity.toolbar.getTitle().toString());
        assertTrue(((CheckBox) row(activity, 1).findViewById(R.id.checkbox)).isChecked());
        // A third press clears the selection again, so the rename below starts with none checked.
        menu(activity, R.id.select_all);

        // Rename the one checked row
        row(activity, 0).findViewById(R.id.checkbox).performClick();
        assertEquals("1/3", activity.toolbar.getTitle().toString());
        menu(activity, R.id.rename_selections);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        // mAlert and mView are private fields of AlertDialog and its controller; mView holds the
        // custom view set on the dialog, here the name field.
        EditText name = (EditText) ReflectionHelpers.getField(ReflectionHelpers.getField(rename, "mAlert"), "mView");
        name.setText("Sunset");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rescans so the media store sees Sunset.mp4 before the scan callback fires.
        device.mediaStore.scan();
        // Fires the scan completion by hand; the asserts show the activity then leaves selection
        // mode and reloads.
        Scanner.listener.onScanCompleted(MOVIES + "/Sunset.mp4", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.selectionMode);
        assertEquals(Arrays.asList("Concert", "Party", "Sunset"), titles(activity));

        // Share two: both FileProvider uris go to the chooser
        row(activity, 0).performLongClick();
        row(activity, 0).findViewById(R.id.checkbox).performClick();
        row(activity, 2).findViewById(R.id.checkbox).performClick();
        assertEquals("2/3", activity.toolbar.getTitle().toString());
        // Rows rebound (as on scrolling) keep showing the selection
        activity.videoAdapter.notifyDataSetChanged();
        assertTrue(((CheckBox) row(activity, 2).findViewById(R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) row(activity, 1).findViewById(R.id.checkbox)).isChecked());
        menu(activity, R.id.share_selections);
        // Sharing first scans the selected paths, in row order, and waits for their completions.
        assertEquals(Arrays.asList(MOVIES + "/Concert.mp4", MOVIES + "/Sunset.mp4"), Arrays.asList(Scanner.paths));
        Scanner.listener.onScanCompleted(MOVIES + "/Concert.mp4", null);
        // One of two completions has arrived, so no chooser starts yet; it starts only after the
        // second.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Scanner.listener.onScanCompleted(MOVIES + "/Sunset.mp4", null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The FileProvider authority is the package name followed by ".provider".
        String authority = "content://" + activity.getPackageName() + ".provider/";
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertTrue(uris.get(0).toString().startsWith(authority) && uris.get(0).toString().endsWith("/Concert.mp4"));
        assertTrue(uris.get(1).toString().startsWith(authority) && uris.get(1).toString().endsWith("/Sunset.mp4"));

        // Delete the same two through the system's confirmation
        menu(activity, R.id.delete_selections);
        // Answers the system's delete confirmation with yes.
        DeviceRule.answerDeleteRequest(activity, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Delete Successful", ShadowToast.getTextOfLatestToast());
        // Concert and Sunset are gone from the list, leaving only Party.
        assertEquals(Arrays.asList("Party"), titles(activity));
        assertFalse(new File(MOVIES, "Concert.mp4").exists());

        // Cancel leaves selection mode
        row(activity, 0).performLongClick();
        // Cancel puts the folder name back in the title and hides every row's checkbox.
        menu(activity, R.id.cancel_selections);
        assertFalse(activity.selectionMode);
        assertEquals("Movies", activity.toolbar.getTitle().toString());
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.checkbox).getVisibility());
    }

    @Test
    public void durationMissingFromTheMediaStoreIsReadFromTheFile() throws Exception {
        // Sets Concert's stored duration to 0; the update must change exactly one row.
        ContentValues noDuration = new ContentValues();
        noDuration.put("duration", 0);
        assertEquals(1, RuntimeEnvironment.getApplication().getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, noDuration, "_display_name=?", new String[]{"Concert.mp4"}));
        VideoFilesActivity activity = openMovies();
        // Row 1 is Concert in name order.
        TextView duration = row(activity, 1).findViewById(R.id.duration);
        // The duration is read from the file off the main thread, so the loop sleeps in real time
        // (up to 500 turns of 10 ms) and idles the looper each turn so the posted result is
        // applied.
        for (int i = 0; i < 500 && duration.getText().length() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertEquals("00:02", duration.getText().toString());
    }

    @Test
    public void sortKeysOrderByNameSizeDateAndDuration() throws Exception {
        // A folder of its own keeps these four files apart from the default videos.
        String dir = "/storage/emulated/0/Sort";
        File a = device.video(dir + "/a.mp4", DeviceRule.SAMPLES[0]);
        // Appending 20000 zero bytes makes a the largest file, though it uses the same sample as
        // d.
        try (FileOutputStream out = new FileOutputStream(a, true)) {
            out.write(new byte[20000]);
        }
        // Modified times run b newest, then c, then a oldest, so sortDate below gives b c a,
        // newest first.
        device.video(dir + "/b.mp4", DeviceRule.SAMPLES[2]).setLastModified(1720000000000L);
        device.video(dir + "/c.mp4", DeviceRule.SAMPLES[1]).setLastModified(1710000000000L);
        a.setLastModified(1700000000000L);
        // d lies in a subfolder; no result lists it, so only files directly in the folder are
        // returned.
        device.video(dir + "/Sub/d.mp4", DeviceRule.SAMPLES[0]);
        device.mediaStore.scan();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("a b c", names(MediaFileUtils.getFolderVideos(context, dir, "sortName")));
        // a comes first, so sortSize lists the largest file first.
        assertEquals("a c b", names(MediaFileUtils.getFolderVideos(context, dir, "sortSize")));
        assertEquals("b c a", names(MediaFileUtils.getFolderVideos(context, dir, "sortDate")));
        // Only the first name is checked, so the order among the other videos is left open.
        assertTrue(names(MediaFileUtils.getFolderVideos(context, dir, "sortLength")).startsWith("c "));
    }

    /**
     * Joins the titles with single spaces, for example "a b c".
     */
    private static String names(List<?> videos) {
        StringBuilder names = new StringBuilder();
        for (Object video : videos) {
            names.append(names.length() > 0 ? " " : "").append(((VideoItem) video).title);
        }
        return names.toString();
    }
}

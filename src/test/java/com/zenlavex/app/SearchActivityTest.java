/*
 * Drives the search screen end to end on the rule's simulated device. Each test opens the folders
 * screen, triggers its toolbar search item and builds SearchActivity from the intent that started,
 * then types queries and acts on the result rows. type sets the search view's query and lays the
 * result list out so its rows exist as child views; option and renameTo then walk a row's options
 * sheet and the dialogs it leads to. The search field holds the current screen, and started holds
 * every controller built so finish can take each one down. Outcomes are checked on disk, in the
 * media store, in toasts and in the started intents.
 */
package com.zenlavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.zenlavex.app.player.PlayerActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import model.VideoItem;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The search screen, opened from the folders screen's toolbar search item. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Ends in a slash, so file names such as Beach.mp4 and Concert.mp4 are appended without one.
     */
    private static final String MOVIES = "/storage/emulated/0/Movies/";

    @Rule
    public DeviceRule device = new DeviceRule();

    /**
     * Controllers in the order they were built; finish relies on that order.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private SearchActivity search;

    @After
    public void finish() {
        // Walking backwards takes down the screen started last first, e.g. player, then search,
        // then the folders screen that began the chain.
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).pause().stop().destroy();
        }
    }

    // The launcher's toolbar search item, then the screen it starts.
    private SearchActivity openSearch() {
        ActivityController<FoldersActivity> folders = Robolectric.buildActivity(FoldersActivity.class).setup();
        started.add(folders);
        // Runs the folders screen's posted start-up work before its toolbar menu is read.
        idle();
        Toolbar toolbar = folders.get().findViewById(R.id.folders_toolbar);
        // Calls the menu handler directly with the toolbar's search item instead of clicking it;
        // the start request it makes is only recorded, so the next line fetches it from the
        // shadow.
        folders.get().onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_search));
        Intent intent = shadowOf(folders.get()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent, so the search screen receives exactly what the folders
        // screen sent.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        started.add(controller);
        search = controller.get();
        return search;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> type(String query) {
        // false leaves the query unsubmitted, so the results must follow the text change alone.
        search.searchView.setQuery(query, false);
        RecyclerView list = search.recyclerView;
        // An exact 1080 by 1920 measure and layout make the RecyclerView bind its rows as
        // children; without it getChildCount stays 0 and the list returned would be empty whatever
        // matched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child order is screen order, so titles come back as displayed, e.g. "c" gives Beach
            // then Concert.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.video_title)).getText().toString());
        }
        return titles;
    }

    // The options sheet of the result row at position, and its item with the given id clicked.
    private void option(int position, int id) {
        // position is a child index of the laid-out list, so type must have run since the results
        // last changed.
        search.recyclerView.getChildAt(position).findViewById(R.id.videoItemContainer).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The clicked sheet item must also close the sheet, which is checked once the posted work
        // has run.
        sheet.findViewById(id).performClick();
        idle();
        assertFalse(sheet.isShowing());
    }

    private AlertDialog renameTo(String name) {
        // The rename dialog must be the latest one shown and its text field must hold focus, since
        // findFocus is how the field is found.
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.getWindow().getDecorView().findFocus()).setText(name);
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Whatever the rename led to: the success message, or on failure the dialog asking for a
        // storage tree.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String emptyText() {
        // null means the empty view is hidden, i.e. results are showing.
        return search.emptyView.getVisibility() == View.VISIBLE ? search.emptyText.getText().toString() : null;
    }

    @Test
    public void typingFiltersEveryVideoByTitle() {
        openSearch();
        // Matching ignores case and looks anywhere in the title: "c" hits the c in Beach and the C
        // in Concert, while "CON" keeps only Concert.
        assertEquals(List.of("Beach", "Concert"), type("c"));
        assertNull(emptyText());
        assertEquals(List.of("Concert"), type("CON"));
        // The underscore is matched literally, against a name that is not a plain word.
        assertEquals(List.of("VID_20240501_101500"), type("vid_"));
    }

    @Test
    public void emptyQueryPromptsAndUnknownTitleIsNotFound() {
        openSearch();
        // With no query the empty view prompts; a query with no match switches it to the not-found
        // text, and clearing the query brings the prompt back.
        assertEquals("Search videos by name", emptyText());
        assertEquals(List.of(), type("zebra"));
        assertEquals("Oops..!  Search Video not Found", emptyText());
        assertEquals(List.of(), type(""));
        assertEquals("Search videos by name", emptyText());
    }

    @Test
    public void tappingResultPlaysTheResults() {
        openSearch();
        type("c");
        // Child 1 of the "c" results is Concert; the click lands on the row view itself.
        search.recyclerView.getChildAt(1).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Position and list come from the filtered results, two items, not every video on the
        // device.
        assertEquals(1, intent.getIntExtra("position", -1));
        ArrayList<VideoItem> list = intent.getParcelableArrayListExtra("videoArrayList");
        assertEquals(2, list.size());
        assertEquals(MOVIES + "Concert.mp4", list.get(1).path);
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        started.add(player);
        idle();
        // The player must load exactly the handed list and start at the tapped item.
        assertEquals(1, player.get().player.getCurrentMediaItemIndex());
        assertEquals(2, player.get().player.getMediaItemCount());
    }

    @Test
    public void renameFromOptionsSheet() throws Exception {
        openSearch();
        type("beach");
        // The item with id share opens the rename dialog, which renameTo fills and confirms.
        option(0, R.id.share);
        AlertDialog done = renameTo("Sunset");
        assertEquals("Rename Successful", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // Only the base name was typed; the .mp4 extension is kept on disk.
        assertTrue(new File(MOVIES + "Sunset.mp4").exists());
        assertFalse(new File(MOVIES + "Beach.mp4").exists());
        assertEquals(List.of("Sunset"), type("sun"));

        // A video whose name has no extension is renamed without one
        File clip = device.video(MOVIES + "Clip", DeviceRule.SAMPLES[0]);
        // Inserted straight into the media store, without a scan, with only path, title and size
        // set.
        ContentValues row = new ContentValues();
        row.put("_data", clip.getPath());
        row.put("title", "Clip");
        row.put("_size", clip.length());
        search.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        type("clip");
        option(0, R.id.share);
        // The rename field is prefilled with the name as it is, with no extension to strip.
        assertEquals("Clip", ((EditText) ShadowDialog.getLatestDialog().getWindow().getDecorView().findFocus()).getText().toString());
        renameTo("Trip");
        assertTrue(new File(MOVIES + "Trip").exists());
    }

    @Test
    public void renameOffPrimaryStorageAsksForTheTreeGrant() throws Exception {
        // Placed on a volume other than primary storage and scanned, so the media store lists it.
        device.video("/storage/7D14-0519/Movies/Cliff.mp4", DeviceRule.SAMPLES[0]);
        device.mediaStore.scan();
        openSearch();
        type("cliff");
        option(0, R.id.share);
        // The direct rename fails (no folder "Trip"), so the tree grant is asked for.
        AlertDialog ask = renameTo("Trip/1");
        assertEquals("Select storage directory(e.g SD Card)", ((TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Confirming the ask starts the system's folder picker for a result, which the next
        // assertion takes.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(search).getNextStartedActivityForResult().intent.getAction());
        // The rule answers the picker with the tree for the card's volume; the screen keeps the
        // grant and asks the user to retry.
        DeviceRule.answerTreePick(search, "7D14-0519");
        assertEquals("Permission granted\n now try to rename or delete again", ShadowToast.getTextOfLatestToast());
        // One persisted grant shows the tree permission was taken persistably.
        assertEquals(1, search.getContentResolver().getPersistedUriPermissions().size());
    }

    @Test
    public void shareAndInfoFromOptionsSheet() {
        openSearch();
        type("concert");
        // The openWith item sends the video out through a chooser.
        option(0, R.id.openWith);
        Intent chooser = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        // The stream is a content uri from the app's file provider, not a file path.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().startsWith("content://com.zenlavex.app.provider/"));

        // The bottom_sheet_details item opens the info dialog.
        option(0, R.id.bottom_sheet_details);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Concert.mp4", ((TextView) info.findViewById(R.id.videoTitle)).getText().toString());
        // The path shown is the parent folder without a trailing slash, while the title keeps the
        // extension.
        assertEquals("/storage/emulated/0/Movies", ((TextView) info.findViewById(R.id.videoPath)).getText().toString());
    }

    @Test
    public void deleteAsksTheSystemAndADeclineKeepsTheVideo() {
        openSearch();
        type("c");
        option(0, R.id.bottom_sheet_delete);
        // Declining the system delete request must leave the file and both results.
        DeviceRule.answerDeleteRequest(search, false);
        idle();
        assertTrue(new File(MOVIES + "Beach.mp4").exists());
        assertEquals(2, search.searchAdapter.getItemCount());

        // Row 0 is still Beach since nothing was removed; this time the request is accepted.
        option(0, R.id.bottom_sheet_delete);
        DeviceRule.answerDeleteRequest(search, true);
        idle();
        assertFalse(new File(MOVIES + "Beach.mp4").exists());
        assertEquals(1, search.searchAdapter.getItemCount());
        assertEquals("Delete Successful", ShadowToast.getTextOfLatestToast());
        // Searching again confirms Beach is gone from the source of results, not only from the
        // adapter.
        assertEquals(List.of("Concert"), type("c"));
    }

    @Test
    public void backButtonLeaves() {
        openSearch();
        // The toolbar back button finishes the screen.
        search.backButton.performClick();
        assertTrue(search.isFinishing());
    }
}

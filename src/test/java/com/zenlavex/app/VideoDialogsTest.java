/*
 * Exercises the video list of one folder through its row popup on the rule's simulated device,
 * both on primary storage and on a card volume. open builds VideoFilesActivity with the extras a
 * folder tap sends; popup finds a row by title in the laid-out list and taps its more button, and
 * click, ok and confirmDelete work the dialogs that follow, each idling the main looper so posted
 * work has run before the latest dialog is read. Several tests set Build.VERSION.SDK_INT to 29 to
 * reach the paths taken before Android 11, where the app confirms deletes itself and asks for a
 * document-tree grant; tearDown restores the level and takes the screen down. Results are checked
 * on disk, in the media store, in toasts, in snackbars and in the list's rows.
 */
package com.zenlavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.zenlavex.gix.rs.utils.ScanCompletedListener;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A folder's videos (VideoFilesActivity, opened as FoldersActivity opens it): the row popup and
 * the dialogs it leads to (info, rename, delete, share), on primary storage and on an SD card
 * through the granted document tree.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDialogsTest {
    /**
     * No trailing slash: file names are appended with "/".
     */
    private static final String MOVIES = "/storage/emulated/0/Movies";
    /**
     * A folder on a non-primary volume; the tree answers below use the same volume id.
     */
    private static final String CARD = "/storage/7D14-0519/Movies";
    /**
     * The level in force when the class loads, saved before any test overrides it.
     */
    private static final int SDK = Build.VERSION.SDK_INT;

    @Rule
    public DeviceRule device = new DeviceRule();
    private ActivityController<VideoFilesActivity> controller;
    private VideoFilesActivity activity;

    @After
    public void tearDown() {
        // SDK_INT is a static field, so an override left in place would carry into later tests in
        // the same process.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
        // Every test calls open first, so controller is set by now.
        controller.pause().stop().destroy();
    }

    // The "more" button's sheet: rename dialog, info dialog, delete through system request 10
    @Test
    public void rowPopupOpensRenameAndInfoAndDeletesThroughTheSystemRequest() {
        open(MOVIES);
        Dialog popup = popup("Beach");
        // txtvw in the popup shows the row's title.
        assertEquals("Beach", text(popup, R.id.txtvw));
        // In this popup shareBtn opens the rename dialog and renameBtn the info dialog; choosing
        // either closes the popup.
        Dialog rename = click(popup, R.id.shareBtn);
        assertFalse(popup.isShowing());
        assertTrue(texts(rename).contains("Rename to"));
        // The rename field is prefilled with the title, without the .mp4 extension.
        assertEquals("Beach", find(rename.getWindow().getDecorView(), EditText.class).getText().toString());
        rename.dismiss();
        Dialog info = click(popup("Beach"), R.id.renameBtn);
        assertEquals("Beach.mp4", text(info, R.id.videoTitle));
        info.dismiss();

        // At the unchanged SDK level the delete goes to the system as an intent sender request
        // instead of the app's own confirm dialog.
        click(popup("Beach"), R.id.deleteBtn);
        assertEquals(10, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // Pausing before the answer and resuming after it mirror the system dialog covering and
        // uncovering the screen; toast and row removal are checked only after resume.
        controller.pause();
        DeviceRule.answerDeleteRequest(activity, true);
        controller.resume();
        assertEquals("Delete Successful", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(MOVIES + "/Beach.mp4").exists());
        // row returns null once the list no longer shows Beach.
        assertNull(row("Beach"));
        assertNotNull(row("Concert"));
    }

    // An SD-card video: the first delete asks for the tree (3214), then rename and delete go through it
    @Test
    public void sdCardVideoIsRenamedAndDeletedThroughTheGrantedTree() throws IOException {
        // The card holds no videos until this one is written and scanned.
        device.video(CARD + "/x.mp4", DeviceRule.SAMPLES[0]);
        device.mediaStore.scan();
        open(CARD);
        // The first delete only asks for the tree, so after the grant the file is still there to
        // be renamed next.
        pickTree("7D14-0519");
        assertEquals("Permission granted\n now try to rename or delete again", ShadowToast.getTextOfLatestToast());

        // A device's card refuses File.renameTo (this host's does not), so VideoRenameListener hands over here
        activity.renameOrDeleteVideo(CARD + "/x.mp4", CARD + "/y.mp4", 0, "y.mp4", true);
        assertTrue(new File(CARD + "/y.mp4").exists());
        assertFalse(new File(CARD + "/x.mp4").exists());
        // The store is rescanned and the scan callback invoked by hand, as the rename's scan would
        // do, so the list is rebuilt from the new path.
        device.mediaStore.scan();
        new MediaScanListener(activity, 0).onScanCompleted(CARD + "/y.mp4", null);
        idle();
        assertNull(row("x"));

        // SDK_INT is still 29 from pickTree, so the delete goes through the app's confirm and then
        // through the granted tree.
        confirmDelete(popup("y"));
        assertFalse(new File(CARD + "/y.mp4").exists());
        // Through the tree the toast reads "Delete successful" with a lower-case s, unlike the
        // system-request path's "Delete Successful".
        assertEquals("Delete successful", ShadowToast.getTextOfLatestToast());
        assertNull(row("y"));
    }

    // A tree that does not lead to the video gets the "Wrong !! Storage directory" dialog, whose Ok asks again; the new pick is used
    @Test
    public void aTreeWithoutTheVideoGetsTheWrongDirectoryDialogAndTheNextPickIsUsed() throws IOException {
        device.video(CARD + "/x.mp4", DeviceRule.SAMPLES[0]);
        device.mediaStore.scan();
        open(CARD);
        // A tree on the other volume, which does not lead to the card's video.
        pickTree("primary");
        confirmDelete(popup("x"));
        // This one is the framework AlertDialog, not the appcompat one the confirm uses.
        android.app.AlertDialog wrong = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(wrong).contains("Wrong !! Storage directory"));
        assertTrue(new File(CARD + "/x.mp4").exists());
        // Ok on the wrong-directory dialog starts the tree picker again under the same request
        // code as the first ask.
        wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3214, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The new pick replaces the wrong grant, and the next delete uses it.
        DeviceRule.answerTreePick(activity, "7D14-0519");
        confirmDelete(popup("x"));
        assertFalse(new File(CARD + "/x.mp4").exists());
    }

    // Path, size, duration, type, resolution and date as the media store holds them
    @Test
    public void infoDialogShowsWhatTheMediaStoreHolds() {
        open(MOVIES);
        Dialog info = click(popup("Beach"), R.id.renameBtn);
        assertEquals(MOVIES, text(info, R.id.videoPath));
        // The size text must end with the exact byte count in brackets, the file's length in
        // bytes.
        assertTrue(text(info, R.id.videoSize).endsWith("(" + new File(MOVIES + "/Beach.mp4").length() + " bytes)"));
        assertEquals("00:01", text(info, R.id.videoDuration));
        assertEquals("video/mp4", text(info, R.id.mediaType));
        assertEquals("64p (96 x 64)", text(info, R.id.videoResolution));
        // Only the date part is compared, as dd/MM/yyyy of the file's last-modified time, so any
        // time text after it is free.
        assertTrue(text(info, R.id.dateAdded).startsWith(new SimpleDateFormat("dd/MM/yyyy").format(new Date(new File(MOVIES + "/Beach.mp4").lastModified()))));
        // Its lines are laid out wider than the close icon, which alone gave the dialog its width.
        assertTrue(info.findViewById(R.id.videoPath).getWidth() > info.findViewById(R.id.dismiss_info_btn).getWidth());
        // The close icon dismisses the dialog.
        info.findViewById(R.id.dismiss_info_btn).performClick();
        assertFalse(info.isShowing());
    }

    // Rename on primary storage renames the file and, after the scan, the row; an empty name is refused
    @Test
    public void renameOnPrimaryStorageRenamesFileAndRowAndRefusesAnEmptyName() {
        open(MOVIES);
        Dialog popup = popup("Beach");
        // An empty name is refused before any rename; the snackbar says so and the file stays.
        ok(click(popup, R.id.shareBtn), "");
        assertEquals("Video name can't be empty", snackbar());
        assertTrue(new File(MOVIES + "/Beach.mp4").exists());

        popup = popup("Beach");
        ok(click(popup, R.id.shareBtn), "Sunset");
        // The file is renamed at once; the snackbar only reports progress until the scan
        // completes.
        assertEquals("Renaming...", snackbar());
        assertFalse(new File(MOVIES + "/Beach.mp4").exists());
        assertTrue(new File(MOVIES + "/Sunset.mp4").exists());
        device.mediaStore.scan();
        // The listener gets the popup's shareBtn view and position 0 and reports success once the
        // store holds the new path.
        new ScanCompletedListener(activity, popup.findViewById(R.id.shareBtn), 0).onScanCompleted(MOVIES + "/Sunset.mp4", null);
        idle();
        assertEquals("Rename Successful", snackbar());
        assertNull(row("Beach"));
        assertNotNull(row("Sunset"));
    }

    // The same name, also when it lower-cases to the old one, is refused and nothing changes
    @Test
    public void renameToTheSameNameIsRefused() throws IOException {
        device.video(MOVIES + "/clip.mp4", DeviceRule.SAMPLES[0]);
        device.mediaStore.scan();
        open(MOVIES);
        // Each pair is an existing title and the name typed; the second pair shows the check
        // ignores case.
        String[][] cases = {{"Beach", "Beach"}, {"clip", "CLIP"}};
        for (String[] names : cases) {
            Dialog popup = popup(names[0]);
            ok(click(popup, R.id.shareBtn), names[1]);
            assertEquals("Name already exist..!!", snackbar());
            assertTrue(new File(MOVIES + "/" + names[0] + ".mp4").exists());
        }
        // No file under the upper-cased name was made either.
        assertFalse(new File(MOVIES + "/CLIP.mp4").exists());
    }

    // Before Android 11 the app confirms itself and deletes a primary-storage file and its row directly
    @Test
    public void deleteOnPrimaryStorageRemovesFileAndRowDirectly() {
        open(MOVIES);
        // Set after open, so only the delete takes the pre-Android-11 path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        AlertDialog confirm = (AlertDialog) click(popup("Beach"), R.id.deleteBtn);
        // The confirm text ends with the title on its own line.
        assertTrue(texts(confirm).contains("video will be deleted permanently\nBeach"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(MOVIES + "/Beach.mp4").exists());
        // The media store row for the path is gone too, not only the file.
        assertEquals(0, activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{MOVIES + "/Beach.mp4"}, null).getCount());
        assertEquals("Delete successful", ShadowToast.getTextOfLatestToast());
        assertNull(row("Beach"));
    }

    // Share one video as a FileProvider content uri in a chooser
    @Test
    public void shareSendsTheVideoThroughTheFileProviderInAChooser() throws IOException {
        open(MOVIES);
        // detailBtn shares the video.
        click(popup("Beach"), R.id.detailBtn);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The read grant lets the receiving app open the content uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.zenlavex.app.provider", uri.getAuthority());
        // Opening the uri and matching its size to the file's length shows the provider serves
        // that very file.
        assertEquals(new File(MOVIES + "/Beach.mp4").length(), activity.getContentResolver().openFileDescriptor(uri, "r").getStatSize());
    }

    // The folder screen as FoldersActivity opens it (FolderItemClickListener's extras)
    private void open(String folderPath) {
        // folderName is Movies even for the card folder; the card tests use this same value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFilesActivity.class)
                .putExtra("folderPath", folderPath).putExtra("folderName", "Movies");
        // setup runs create through resume; idle then lets posted loading finish before rows are
        // read.
        controller = Robolectric.buildActivity(VideoFilesActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    // Before Android 11 the row's delete asks for the card's tree (no grant yet); the user picks volume
    private void pickTree(String volume) {
        // Stays at 29 after this returns, so later deletes in the same test also take the
        // pre-Android-11 path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        // Needs a video titled x in the open folder.
        confirmDelete(popup("x"));
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(ask).contains("Select storage directory(e.g SD Card)"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Peeked, not taken, so the request is still pending when the rule answers it; it is taken
        // afterwards so a later check sees only the next request.
        ShadowActivity.IntentForResult pick = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
        assertEquals(3214, pick.requestCode);
        DeviceRule.answerTreePick(activity, volume);
        shadowOf(activity).getNextStartedActivityForResult();
    }

    private void confirmDelete(Dialog popup) {
        ((AlertDialog) click(popup, R.id.deleteBtn)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void ok(Dialog dialog, String name) {
        // The first EditText found depth-first in the dialog receives the name.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Dialog popup(String title) {
        // Throws if no laid-out row has this title.
        row(title).findViewById(R.id.more_button).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static Dialog click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
        // If the click opened nothing, this is still the most recent earlier dialog, possibly the
        // same one.
        return ShadowDialog.getLatestDialog();
    }

    private View row(String title) {
        RecyclerView list = activity.findViewById(R.id.video_list);
        // Lays the list out at 1080 by 1920 so the RecyclerView binds its rows as children; only
        // children are searched, so a row not laid out reads as absent.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Exact match on the title view, so "Beach" does not match "Beach 2".
            if (((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // The text of the snackbar the screen shows; then the snackbar goes
    private String snackbar() {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        // null when no snackbar text is on screen.
        String shown = text != null && text.isShown() ? text.getText().toString() : null;
        // Dismissing it here keeps the next call from reading this snackbar again.
        DeviceRule.letSnackbarGo(activity);
        return shown;
    }

    private static String texts(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        texts(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            // Each text, empty ones included, is followed by a newline, so a contains check can
            // match a multi-line text or span two neighbouring views.
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The root itself counts, and the first match depth-first wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Runs the tasks waiting on the main looper, so posted UI work is done before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Handles the confirm button of a delete dialog by removing a video file and keeping the list or
 * player screen in step. The mode set at construction picks the target type: a VideoFilesAdapter,
 * a PlayerActivity or a VideoAdapter. onClick casts target to match, so mode and target must be
 * paired. A successful File.delete is followed by removal of the MediaStore row keyed by the
 * item's id. Other paths go to a rename-or-delete helper, or in player mode through the Storage
 * Access Framework.
 */
package com.zenlavex.app;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.UriPermission;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import com.zenlavex.app.player.PlayerActivity;
import com.zenlavex.app.player.PlayerDialogListener;
import com.zenlavex.app.player.VideoAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import androidx.documentfile.provider.DocumentFile;
import model.VideoItem;
import androidx.recyclerview.widget.RecyclerView;
import snackbar.SnackbarHelper;

public final class DeleteClickListener implements DialogInterface.OnClickListener {
    // 0: video files list, 1: player screen, anything else: video adapter
    public final int mode;
    /**
     * Cast in onClick according to mode, so a target of the wrong type throws ClassCastException.
     */
    public final Object target;
    public final String path;
    /**
     * Index into the target's list, used both to read the MediaStore id and to remove the row, so
     * it must still point at the same item when the dialog is confirmed.
     */
    public final int position;

    /**
     * Player-screen form: mode is fixed to 1 and target is the activity itself.
     */
    public DeleteClickListener(String str, PlayerActivity playerActivity, int i) {
        this.mode = 1;
        this.path = str;
        this.target = playerActivity;
        this.position = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                VideoFilesAdapter videoFilesAdapter = (VideoFilesAdapter) this.target;
                File file = new File(this.path);
                String str = this.path;
                int i2 = this.position;
                // Only paths on the primary shared storage are deleted directly; anything else is
                // passed to the activity's rename-or-delete helper.
                if (str.startsWith("/storage/emulated/0")) {
                    // The content Uri is built before the list row is removed, while position
                    // still indexes this item; a non-numeric id throws NumberFormatException.
                    Uri withAppendedId = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(((VideoItem) videoFilesAdapter.videoList.get(i2)).id));
                    if (file.delete()) {
                        Context context2 = videoFilesAdapter.activity;
                        // The MediaStore row is dropped only after the file itself is gone, so a
                        // failed delete leaves both intact.
                        context2.getContentResolver().delete(withAppendedId, null, null);
                        videoFilesAdapter.videoList.remove(i2);
                        videoFilesAdapter.notifyItemRemoved(i2);
                        VideoFilesAdapter adapterHelper = videoFilesAdapter;
                        // Rebinds rows from the removed index onward so their positions stay
                        // current; deleting index 1 of 5 leaves 4 items and passes (1, 4).
                        adapterHelper.notifyItemRangeChanged(i2, videoFilesAdapter.videoList.size());
                        Toast.makeText(context2, "Delete successful", 0).show();
                    } else {
                        SnackbarHelper.make(videoFilesAdapter.itemView, "Oops..! Delete fail").show();
                    }
                } else {
                    videoFilesAdapter.selectionActivity.renameOrDeleteVideo(str, "new path", i2, "my new video.mp4", false);
                }
                break;
            case 1:
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                if (this.path.startsWith("/storage/emulated/0")) {
                    Uri withAppendedId2 = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(playerActivity.videoActivityModals.get(this.position).id));
                    File file2 = new File(this.path);
                    if (file2.delete()) {
                        playerActivity.getContentResolver().delete(withAppendedId2, null, null);
                        playerActivity.onVideoDeleted();
                    } else {
                        Toast.makeText(playerActivity, "Oops..!! Delete Failed", 0).show();
                    }
                } else {
                    // Removable storage needs a tree grant the user picked earlier; only the first
                    // persisted grant is tried.
                    List<UriPermission> persistedUriPermissions = playerActivity.getApplicationContext().getContentResolver().getPersistedUriPermissions();
                    if (!persistedUriPermissions.isEmpty()) {
                        DocumentFile document = DocumentFile.fromTreeUri(playerActivity, persistedUriPermissions.get(0).getUri());
                        // Splitting "/storage/SD/Movies/a.mp4" gives "", "storage", "SD",
                        // "Movies", "a.mp4", so the walk looks up "Movies" and then "a.mp4" under
                        // the tree root.
                        String[] split = this.path.split("\\/");
                        // Walk down from the granted tree root, skipping "", "storage" and the volume name
                        for (int i3 = 3; i3 < split.length; i3++) {
                            // Once a segment is not found the document stays null and later
                            // segments are skipped.
                            if (document != null) {
                                document = document.findFile(split[i3]);
                            }
                        }
                        // Null here means the granted tree does not contain this path, which
                        // triggers the wrong-folder dialog below.
                        if (document != null) {
                            try {
                                if (DocumentsContract.deleteDocument(playerActivity.getApplicationContext().getContentResolver(), document.getUri())) {
                                    playerActivity.onVideoDeleted();
                                } else {
                                    Toast.makeText(playerActivity, "Oops..!! Delete Failed", 0).show();
                                }
                            } catch (FileNotFoundException unused) {
                                Toast.makeText(playerActivity, "Oops..failed !! File not found", 0).show();
                            }
                        } else {
                            MaterialAlertDialogBuilder alertBuilder = new MaterialAlertDialogBuilder(playerActivity, 0).setTitle("Wrong !! Storage directory");
                            alertBuilder.setMessage("Select SD Card root folder\nvideo can't delete because You have selected wrong folder. please select Sd Card or Use folder");
                            alertBuilder.setNegativeButton("Cancel", new DismissDialogListener(10));
                            alertBuilder.setPositiveButton("Ok", new PlayerDialogListener(playerActivity, 7));
                            alertBuilder.show();
                        }
                    } else {
                        // No grant exists yet, so the user is asked to pick a storage folder.
                        MaterialAlertDialogBuilder alertBuilder2 = new MaterialAlertDialogBuilder(playerActivity, 0).setTitle("Select storage directory(e.g SD Card)");
                        alertBuilder2.setMessage("Starting from Android 6.0\nIt is not possible to delete video from removable SD Card (Memory Card) without this permission\nSelect Sd Card or Use folder");
                        alertBuilder2.setNegativeButton("Cancel", new DismissDialogListener(11));
                        alertBuilder2.setPositiveButton("Ok", new PlayerDialogListener(playerActivity, 8));
                        alertBuilder2.show();
                    }
                }
                break;
            default:
                VideoAdapter videoAdapter = (VideoAdapter) this.target;
                File file3 = new File(this.path);
                // Unlike mode 0, the direct delete is tried for every path before checking the
                // prefix.
                if (file3.delete()) {
                    // The id is read before the row is removed, so position still refers to the
                    // deleted item.
                    Uri withAppendedId3 = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(((VideoItem) videoAdapter.items.get(this.position)).id));
                    Context context3 = videoAdapter.context;
                    context3.getContentResolver().delete(withAppendedId3, null, null);
                    videoAdapter.items.remove(this.position);
                    videoAdapter.notifyItemRemoved(this.position);
                    VideoAdapter adapterHelper2 = videoAdapter;
                    adapterHelper2.notifyItemRangeChanged(this.position, videoAdapter.items.size());
                    Toast.makeText(context3, "Delete Successful", 0).show();
                } else if (!this.path.startsWith("/storage/emulated/0")) {
                    videoAdapter.renameOrDeleteFile(this.position, file3, "my video.mp4", false);
                } else {
                    SnackbarHelper.make(videoAdapter.itemView, "Oops..! Delete fail").show();
                }
                break;
        }
    }

    /**
     * List form: mode comes from the last argument, 0 for a VideoFilesAdapter and any value other
     * than 0 or 1 for a VideoAdapter.
     */
    public DeleteClickListener(RecyclerView.Adapter recyclerAdapter, String str, int i, int i2) {
        this.mode = i2;
        this.target = recyclerAdapter;
        this.path = str;
        this.position = i;
    }
}

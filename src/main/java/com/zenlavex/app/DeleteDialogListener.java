/*
 * Handles a button press in delete-related dialogs, with the action picked by a mode number. Mode
 * 0 deletes each video in the activity's selection list. Files under the primary storage root are
 * removed directly and their MediaStore rows dropped; files elsewhere are deleted through the
 * first persisted document-tree grant. When there is no grant, or the grant's tree doesn't lead to
 * the file, a dialog is shown whose Ok button builds another instance in mode 3 or 4. All other
 * modes open the system folder picker.
 */
package com.zenlavex.app;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import model.VideoItem;
import snackbar.SnackbarHelper;

import androidx.documentfile.provider.DocumentFile;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class DeleteDialogListener implements DialogInterface.OnClickListener{
    public final int mode;
    public final VideoFilesActivity activity;

    public DeleteDialogListener(VideoFilesActivity activity, int mode){
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        VideoFilesActivity videoFilesActivity = this.activity;
        switch (this.mode) {
            case 0:
                int i = VideoFilesActivity.NO_FLAG;
                dialog.dismiss();
                ArrayList arrayList = videoFilesActivity.selectedList;
                View view = videoFilesActivity.rootView;
                // Counts videos actually deleted; the count is compared with the selection size to
                // decide when to report success.
                int i2 = 0;
                for (int i3 = 0; i3 < arrayList.size(); i3++) {
                    String videoId = ((VideoItem) arrayList.get(i3)).id;
                    String absPath = ((VideoItem) arrayList.get(i3)).path;
                    File videoFile = new File(absPath);
                    // Primary storage paths are handled as plain files, and the id is parsed as a
                    // long to build the MediaStore content URI, so a non-numeric id throws
                    // NumberFormatException.
                    if (absPath.startsWith("/storage/emulated/0")) {
                        Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(videoId));
                        // The MediaStore row is removed only after the file itself is gone, so a
                        // failed file delete leaves both the file and its row in place.
                        if (videoFile.delete()) {
                            videoFilesActivity.getApplicationContext().getContentResolver().delete(videoUri, null, null);
                            i2++;
                        }
                    } else {
                        // Other volumes need a persisted tree grant from the folder picker; only
                        // the first grant in the list is used.
                        List<UriPermission> persistedUriPermissions = videoFilesActivity.getApplicationContext().getContentResolver().getPersistedUriPermissions();
                        int deleted;
                        if (!persistedUriPermissions.isEmpty()) {
                            DocumentFile rootFile = DocumentFile.fromTreeUri(videoFilesActivity, persistedUriPermissions.get(0).getUri());
                            // Example: /storage/CARD/Movies/a.mp4 splits into an empty string,
                            // storage, CARD, Movies and a.mp4, so the walk from the tree root
                            // looks up Movies and then a.mp4. This relies on the granted tree
                            // being the volume root. Once a segment is missing, rootFile becomes
                            // null and the remaining segments are skipped.
                            String[] parts = videoFile.getPath().split("\\/");
                            // Walk down from the tree root, skipping the leading storage path segments
                            for (int index = 3; index < parts.length; index++) {
                                if (rootFile != null) {
                                    rootFile = rootFile.findFile(parts[index]);
                                }
                            }
                            if (rootFile != null) {
                                try {
                                    // The boolean from deleteDocument becomes 1 or 0 so it can be
                                    // added to the running count.
                                    deleted = DocumentsContract.deleteDocument(videoFilesActivity.getApplicationContext().getContentResolver(), rootFile.getUri()) ? 1 : 0;
                                } catch (FileNotFoundException unused) {
                                    SnackbarHelper.make(view, "Oops..! File not found").show();
                                    deleted = 0;
                                }
                            } else {
                                // Reached when the granted tree holds no file at this path; Ok
                                // reopens the picker through mode 3.
                                MaterialAlertDialogBuilder errorDialog = new MaterialAlertDialogBuilder(videoFilesActivity, 0).setTitle("Wrong !! Storage directory");
                                errorDialog.setMessage("Select SD Card root folder\nvideos can't delete because You have selected wrong folder. please select Sd Card or Use folder");
                                errorDialog.setNegativeButton("Cancel", new DismissDialogListener(16));
                                errorDialog.setPositiveButton("Ok", new DeleteDialogListener(videoFilesActivity, 3));
                                errorDialog.show();
                                deleted = 0;
                            }
                        }
                        else{
                            // Reached when there is no grant at all; Ok launches the picker
                            // through the default branch.
                            MaterialAlertDialogBuilder sdCardDialog = new MaterialAlertDialogBuilder(videoFilesActivity, 0).setTitle("Select storage directory(e.g SD Card)");
                            sdCardDialog.setMessage("Starting from Android 6.0\nIt is not possible to delete or rename video from removable SD Card (Memory Card) without this permission\nSelect Sd Card or Use folder");
                            sdCardDialog.setNegativeButton("Cancel", new DismissDialogListener(17));
                            sdCardDialog.setPositiveButton("Ok", new DeleteDialogListener(videoFilesActivity, 4));
                            sdCardDialog.show();
                            deleted = 0;
                        }
                        i2 += deleted;
                    }
                    // The check runs after each item, so success is reported once the count
                    // reaches the list size. For example, with three selected videos all deleted,
                    // the third pass exits selection mode and reports 3 videos.
                    if (i2 == arrayList.size()) {
                        videoFilesActivity.exitSelectionMode();
                        SnackbarHelper.make(view, i2 + " videos deleted Successfully").show();
                    }
                }
                return;
            case 1:
                int i4 = VideoFilesActivity.NO_FLAG;
                // Request code 3214 tags the picker result delivered to the activity's
                // onActivityResult; the dialog is dismissed after the launch is started.
                videoFilesActivity.startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 3214);
                dialog.dismiss();
                return;
            case 2:
                int i5 = VideoFilesActivity.NO_FLAG;
                videoFilesActivity.startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 3214);
                dialog.dismiss();
                return;
            case 3:
                videoFilesActivity.startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 3214);
                dialog.dismiss();
                return;
            default:
                videoFilesActivity.startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), 3214);
                dialog.dismiss();
        }
    }
}

/*
 * Renames a folder when a dialog's positive button is pressed. Two fixed paths are refused first,
 * then an empty name and an unchanged name; otherwise the folder is renamed within its parent. A
 * successful renameTo shows a non-cancelable progress dialog and starts a media scan of the new
 * path. ScanCompletedListener (kind 1) then hands that dialog to FolderActionTask on the UI
 * thread. A failed rename either shows a message or, on API level 29 outside the internal prefix,
 * goes to MediaFileUtils.renameOrDeleteFolder.
 */
package com.zenlavex.gix.rs.utils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenlavex.app.FoldersActivity;

import snackbar.SnackbarHelper;

import java.io.File;

public final class FolderRenameListener implements DialogInterface.OnClickListener {
    public final String folderPath;
    public final FoldersActivity activity;
    public final EditText nameInput;
    public final String originalName;
    public final File folder;
    public final View view;





    public FolderRenameListener(String str, FoldersActivity foldersActivity, EditText editText, String str2, File file, View view) {
        this.folderPath = str;
        this.activity = foldersActivity;
        this.nameInput = editText;
        this.originalName = str2;
        this.folder = file;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Both refused paths are compared exactly, so a subfolder of either one passes these two
        // checks.
        if (this.folderPath.equals("/storage/emulated/0")) {
            Toast.makeText(this.activity, "Internal storage rename not allowed", 1).show();
        } else if (this.folderPath.equals("/storage/emulated/0/Download")) {
            Toast.makeText(this.activity, "Don't rename internal Download folder", 1).show();
        } else if (TextUtils.isEmpty(this.nameInput.getText().toString())) {
            Toast.makeText(this.activity, "Folder name can't be empty", 1).show();
        } else if (!this.nameInput.getText().toString().equals(this.originalName)) {
            String str = this.folderPath;
            // Only the last path segment is replaced: "/a/b/Old" with input "New" gives
            // "/a/b/New".
            String str2 = str.substring(0, str.lastIndexOf("/")) + "/" + this.nameInput.getText().toString();
            File file = new File(str2);
            if (this.folder.renameTo(file)) {
                ProgressDialog progressDialog = new ProgressDialog(this.activity);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Renaming...");
                progressDialog.show();
                // The scan callback gets the progress dialog, so the dialog stays up until the
                // scan of the new path completes.
                MediaScannerConnection.scanFile(this.activity.getApplicationContext(), new String[]{str2}, null, new ScanCompletedListener(this.activity, progressDialog, 1));
            } else if (this.folderPath.startsWith("/storage/emulated/0")) {
                Toast.makeText(this.activity, "Oops..!! folder Rename failed", 0).show();
            } else if (Build.VERSION.SDK_INT == 29) {
                MediaFileUtils.renameOrDeleteFolder(this.activity, this.folderPath, file, this.nameInput.getText().toString(), true);
            } else {
                Toast.makeText(this.activity, "Sd Card root folder rename not allowed", 1).show();
            }
        } else if (this.nameInput.getText().toString().equals(this.originalName)) {
            SnackbarHelper.make(this.view, "Name already exist..!!").show();
        }
    }
}

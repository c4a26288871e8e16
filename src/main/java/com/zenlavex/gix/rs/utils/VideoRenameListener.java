/*
 * Renames a video file from a VideoFilesActivity dialog, using the same checks as
 * RenameConfirmListener: the input is not empty, it is not the old base name, and no other file in
 * the folder has that name. The original extension is kept. On success it shows a snackbar and
 * asks the media scanner to index the new path, and ScanCompletedListener kind 0 then refreshes
 * the activity. When renameTo fails, paths under the internal prefix get an error and others go to
 * the activity's renameOrDeleteVideo.
 */
package com.zenlavex.gix.rs.utils;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenlavex.app.VideoFilesActivity;

import snackbar.SnackbarHelper;

import java.io.File;

public final class VideoRenameListener implements DialogInterface.OnClickListener {
    public final EditText nameInput;
    public final View view;
    public final String originalName;
    public final File file;
    public final VideoFilesActivity activity;
    public final String filePath;
    public final int position;



    /**
     * The view is both the snackbar anchor and the callback object handed to
     * ScanCompletedListener.
     */
    public VideoRenameListener(EditText editText, View view, String str, File file, VideoFilesActivity model, String str2, int i) {
        this.nameInput = editText;
        this.view = view;
        this.originalName = str;
        this.file = file;
        this.activity = model;
        this.filePath = str2;
        this.position = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (TextUtils.isEmpty(this.nameInput.getText().toString())) {
            SnackbarHelper.make(this.view, "Video name can't be empty").show();
        } else if (this.nameInput.getText().toString().equals(this.originalName) || this.nameInput.getText().toString().toLowerCase().equals(this.originalName)) {
            SnackbarHelper.make(this.view, "Name already exist..!!").show();
        } else {
            File file = this.file;
            // The new full path is the parent folder, the typed name and the old extension: file
            // "/v/a.mkv" with input "b" gives "/v/b.mkv".
            String str = file.getParentFile().getAbsolutePath() + "/" + this.nameInput.getText().toString() + (file.getName().lastIndexOf(".") < 0 ? "" : file.getName().substring(file.getName().lastIndexOf(".")));
            // Another video of the folder that has the name is not replaced; a change of case only is
            // not another video.
            if (new File(str).exists() && !new File(str).getName().equalsIgnoreCase(file.getName())) {
                SnackbarHelper.make(this.view, "Name already exist..!!").show();
            } else if (file.renameTo(new File(str))) {
                SnackbarHelper.make(this.view, "Renaming...").show();
                MediaScannerConnection.scanFile(this.activity.getApplicationContext(), new String[]{str}, new String[]{"video/*"}, new ScanCompletedListener(this.activity, this.view, 0));
            } else if (this.filePath.startsWith("/storage/emulated/0")) {
                SnackbarHelper.make(this.view, "Oops..!! Rename fail").show();
            } else {
                // Passes the original path, the new full path, the position, the new file name
                // with its extension, and true.
                this.activity.renameOrDeleteVideo(this.filePath, str, this.position, new File(str).getName(), true);
            }

        }

    }
}

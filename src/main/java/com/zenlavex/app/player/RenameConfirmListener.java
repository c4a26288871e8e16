/*
 * Checks and performs a video file rename when the rename dialog's positive button is pressed. The
 * typed text is refused if it is empty, if it equals the old base name, or if it names another
 * existing file in the same folder; the original extension is then appended to it. On a successful
 * File.renameTo it broadcasts a media scan for the new file, refreshes the adapter and shows a
 * non-cancelable success dialog. On failure it either shows an error or passes the work to the
 * adapter's renameOrDeleteFile.
 */
package com.zenlavex.app.player;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import snackbar.SnackbarHelper;

import java.io.File;

public final class RenameConfirmListener implements DialogInterface.OnClickListener {
    public final VideoAdapter adManager;
    public final EditText nameInput;
    public final String originalName;
    public final File file;
    public final String path;
    public final int position;

    public RenameConfirmListener(VideoAdapter adManager, EditText nameInput, String originalName, File file, String path, int position) {
        this.adManager = adManager;
        this.nameInput = nameInput;
        this.originalName = originalName;
        this.file = file;
        this.path = path;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        EditText editText = this.nameInput;
        if (TextUtils.isEmpty(editText.getText().toString())) {
            SnackbarHelper.make(adManager.itemView, "Video name can't be empty").show();
            return;
        }
        String lowerCase = editText.getText().toString().toLowerCase();
        String str = this.originalName;
        // The two checks are an exact match and a lowercased match against the stored base name.
        // With base "clip", typing "CLIP" lowercases to "clip" and is refused. With base "Clip",
        // typing "clip" matches neither check and goes on.
        if (lowerCase.equals(str) || editText.getText().toString().equals(str)) {
            SnackbarHelper.make(adManager.itemView, "Name already exist..!!").show();
            return;
        }
        File file = this.file;
        String absolutePath = file.getParentFile().getAbsolutePath();
        // The extension keeps its dot, so "clip.mp4" gives ".mp4" and input "holiday" becomes
        // "holiday.mp4" in the same parent folder. A name without a dot gets no extension.
        String extension = file.getName().lastIndexOf(".") < 0 ? "" : file.getName().substring(file.getName().lastIndexOf("."));
        File file2 = new File(absolutePath + "/" + editText.getText().toString() + extension);
        // Another video of the folder that has the name is not replaced; a change of case only is
        // not another video.
        if (file2.exists() && !file2.getName().equalsIgnoreCase(file.getName())) {
            SnackbarHelper.make(adManager.itemView, "Name already exist..!!").show();
            return;
        }
        if (file.renameTo(file2)) {
            // Only the new file is announced to the media scanner; no broadcast is sent for the
            // old path.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(file2));
            Context context = adManager.context;
            context.getApplicationContext().sendBroadcast(intent);
            adManager.notifyDataSetChanged();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setMessage("Rename Successful");
            builder.setPositiveButton("Ok", new ItemClickListener(adManager, 2));
            builder.create().show();
            return;
        }
        // When renameTo fails, paths under this prefix only get an error message. Other paths go
        // to renameOrDeleteFile with the new name plus its extension.
        if (this.path.startsWith("/storage/emulated/0")) {
            SnackbarHelper.make(adManager.itemView, "Oops..!! Rename fail").show();
        } else {
            adManager.renameOrDeleteFile(this.position, file2, editText.getText().toString() + extension, true);
        }
    }
}

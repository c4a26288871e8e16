/*
 * Handles a tap on one option row for a video in the adapter; the action set at construction picks
 * the work. Action 0 builds a rename dialog prefilled with the file's base name and passes the
 * confirm step to RenameConfirmListener. Action 1 shares the file and action 2 opens its info
 * dialog. The adapter's items list and the stored position locate the video path, and each handled
 * action also dismisses the adapter's holder.
 */
package com.zenlavex.app.player;

import android.view.View;
import android.widget.EditText;

import com.zenlavex.app.DismissDialogListener;
import com.zenlavex.gix.rs.utils.MediaFileUtils;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;

import model.VideoItem;

import util.FileFormatUtils;


import java.io.File;
import java.util.ArrayList;

/**
 * Shared click handler for option rows. Actions 0–2 rename, share and show the info of host's video
 * at position; any other value does nothing.
 */
public final class PlayerClickListener2 implements View.OnClickListener {
    public final int action;
    public final VideoAdapter host;
    public final int position;

    /**
     * The arguments are not in field order: the second one is the row position and the third one
     * is the action.
     */
    public PlayerClickListener2(VideoAdapter recyclerAdapter, int i, int i2) {
        this.action=i2;
        this.host = recyclerAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action){
            case 0:
                ArrayList<VideoItem> videoList = this.host.items;
                int position = this.position;
                String path = videoList.get(position).path;
                AppCompatActivity context = this.host.context;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Rename to");
                EditText editText = new EditText(context);
                File file = new File(path);
                String name = file.getName();
                // Only the last extension is stripped: "clip.final.mp4" gives "clip.final". A
                // name without a dot is kept whole.
                String baseName = name.lastIndexOf(".") < 0 ? name : name.substring(0, name.lastIndexOf("."));
                editText.setText(baseName);
                builder.setView(editText);
                editText.setSelectAllOnFocus(true);
                // The OK listener gets the path, file and position captured here, so the rename
                // acts on this row's file as it was when the dialog opened.
                builder.setPositiveButton("OK", new RenameConfirmListener(this.host, editText, baseName, file, path, position));
                builder.setNegativeButton("Cancel", new DismissDialogListener(15));
                builder.create().show();
                // The holder is dismissed only after the rename dialog is shown, so the new dialog
                // is already up when the options close.
                this.host.holder.dismiss();
                return;
            case 1:
                FileFormatUtils.shareVideo(this.host.context, this.host.items.get(this.position).path);
                this.host.holder.dismiss();
                return;
            case 2:
                // Here the holder is dismissed before the info dialog opens, the reverse of the
                // order used by the other two actions.
                this.host.holder.dismiss();
                MediaFileUtils.showVideoInfoDialog(this.host.items, this.position, this.host.context);
                return;
            default:
                return;

        }

    }
}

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
 * Shared click handler for option rows. Actions 0–2 cast host to VideoAdapter and any other value
 * does nothing.
 */
public final class PlayerClickListener2 implements View.OnClickListener {
    public final int action;
    public final VideoAdapter host;
    public final int position;

    public PlayerClickListener2(VideoAdapter recyclerAdapter, int i, int i2) {
        this.action=i2;
        this.host = recyclerAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action){
            case 0:
                VideoAdapter adManager = (VideoAdapter) this.host;
                ArrayList videoList = adManager.items;
                int position = this.position;
                String path = ((VideoItem) videoList.get(position)).path;
                AppCompatActivity context = adManager.context;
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
                builder.setPositiveButton("OK", new RenameConfirmListener(adManager, editText, baseName, file, path, position));
                builder.setNegativeButton("Cancel", new DismissDialogListener(15));
                builder.create().show();
                // The options dialog closes after the rename dialog is shown, so only the rename
                // dialog stays on screen.
                adManager.holder.dismiss();
                return;
            case 1:
                VideoAdapter adManager2 = (VideoAdapter) this.host;
                String path2 = ((VideoItem) adManager2.items.get(this.position)).path;
                FileFormatUtils.shareVideo(adManager2.context, path2);
                adManager2.holder.dismiss();
                return;
            case 2:
                VideoAdapter adManager3 = (VideoAdapter) this.host;
                adManager3.holder.dismiss();
                MediaFileUtils.showVideoInfoDialog(adManager3.items, this.position, adManager3.context);
                return;
            default:
                return;

        }

    }
}

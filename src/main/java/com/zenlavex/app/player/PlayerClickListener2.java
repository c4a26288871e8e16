package com.zenlavex.app.player;

import android.view.View;
import android.widget.EditText;

import com.zenlavex.app.DialogButtonListener;
import com.zenlavex.gix.rs.utils.MediaFileUtils;

import f.e_2;
import f.i_2;

import m1.x_2;

import N3.a_2;

import s3.b_2;

import j1.g;
import j1.o_2;

import java.io.File;
import java.util.ArrayList;

/**
 * Shared click handler for option rows. Actions 0–2 cast host to AdManager and any other value
 * casts it to g, so action must match the host's real type or the cast throws ClassCastException.
 */
public final class PlayerClickListener2 implements View.OnClickListener {
    public final int action;
    public final x_2 host;
    public final int position;

    public PlayerClickListener2(x_2 recyclerAdapter, int i, int i2) {
        this.action=i2;
        this.host = recyclerAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action){
            case 0:
                AdManager adManager = (AdManager) this.host;
                ArrayList videoList = adManager.videoList;
                int position = this.position;
                String path = ((a_2) videoList.get(position)).p;
                i_2 context = adManager.context;
                e_2 builder = new e_2(context);
                builder.setTitle("Rename to");
                EditText editText = new EditText(context);
                File file = new File(path);
                String name = file.getName();
                // Only the last extension is stripped: "clip.final.mp4" gives "clip.final". The
                // name must contain a dot, since lastIndexOf returns -1 otherwise and substring(0,
                // -1) throws.
                String baseName = name.substring(0, name.lastIndexOf("."));
                editText.setText(baseName);
                builder.setView(editText);
                editText.setSelectAllOnFocus(true);
                builder.c("OK", new RenameConfirmListener(adManager, editText, baseName, file, path, position));
                builder.b("Cancel", new DialogButtonListener(15));
                builder.create().show();
                // The options dialog closes after the rename dialog is shown, so only the rename
                // dialog stays on screen.
                adManager.optionsDialog.dismiss();
                return;
            case 1:
                AdManager adManager2 = (AdManager) this.host;
                String path2 = ((a_2) adManager2.videoList.get(this.position)).p;
                b_2.B(adManager2.context, path2);
                adManager2.optionsDialog.dismiss();
                return;
            case 2:
                AdManager adManager3 = (AdManager) this.host;
                adManager3.optionsDialog.dismiss();
                MediaFileUtils.showVideoDetails(adManager3.videoList, this.position, adManager3.context);
                return;
            default:
                g adapter = (g) this.host;
                // When the clicked position equals adapter.f, o_2.b is skipped. The dialog held by
                // adapter.g is dismissed either way.
                if (adapter.f != this.position) {
                    o_2.b(adapter.g, adapter.e[this.position]);
                }
                adapter.g.u.dismiss();
                return;

        }

    }
}

/*
 * One click handler shared by several widgets, with its behavior picked by mode and its three
 * object fields holding different things per mode. Mode 0 toggles a folder row's selection, mode 1
 * toggles a video row's selection, mode 2 opens a web search for subtitles, and any other mode
 * plays a network stream. The three-argument constructor sets mode 3. The casts in onClick require
 * callers to pass objects that match the mode, or a ClassCastException follows.
 */
package com.zenlavex.app;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.zenlavex.app.player.PlayerActivity;
import com.zenlavex.gix.rs.utils.MediaFileUtils;

import model.VideoItem;

public final class MultiClickListener implements View.OnClickListener{
    public final int mode;
    /**
     * Typed as KeyEvent.Callback because Activity, Dialog and View all implement it, so this field
     * holds a screen in modes 0, 1 and 3 but an EditText in mode 2.
     */
    public final KeyEvent.Callback activity;
    /**
     * The row holder in modes 0 and 1, the dialog in mode 2, and the URL field in mode 3.
     */
    public final Object target;
    /**
     * The row's item view in modes 0 and 1, the player screen in mode 2, and the stream dialog in
     * mode 3.
     */
    public final KeyEvent.Callback dialog;

    public MultiClickListener(FoldersActivity activity, EditText networkPath, Dialog networkStreamDialog) {
        this.mode = 3;
        this.activity = activity;
        this.target = networkPath;
        this.dialog = networkStreamDialog;
    }
    public MultiClickListener(Object holder, KeyEvent.Callback itemView, KeyEvent.Callback activity, int mode) {
        this.mode = mode;
        this.target = holder;
        this.dialog = itemView;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                FolderViewHolder holder = (FolderViewHolder) this.target;
                FoldersActivity foldersActivity = (FoldersActivity) this.activity;
                if (holder.checkBox.isChecked()) {
                    View itemView = (View) this.dialog;
                    FoldersAdapter adapter = holder.adapter;
                    int color = adapter.activity.getResources().getColor(R.color.playlist_selector);
                    itemView.setBackgroundColor(color);
                    // Both the folder path and that folder's videos are added. The toolbar title
                    // then shows selected over total, for example 2/5.
                    foldersActivity.selectedFolders.add((String) adapter.paths.get(holder.getAdapterPosition()));
                    foldersActivity.selectedVideos.addAll(MediaFileUtils.getFolderVideos(adapter.activity, (String) adapter.paths.get(holder.getAdapterPosition()), "sortName"));
                    if (foldersActivity.selectedFolders.size() == adapter.paths.size()) {
                        foldersActivity.toolbar.getMenu().findItem(R.id.selectAll).setIcon(R.drawable.ic_check_box);
                    }
                    foldersActivity.toolbar.setTitle(foldersActivity.selectedFolders.size() + "/" + adapter.paths.size());
                } else {
                    // Unchecking any folder ends selection mode for the whole screen rather than
                    // removing only that folder.
                    foldersActivity.exitSelectionMode();
                }
                return;
            case 1:
                VideoViewHolder videoViewHolder = (VideoViewHolder) this.target;
                VideoFilesActivity videoFilesActivity = (VideoFilesActivity) this.activity;
                if (videoViewHolder.checkBox.isChecked()) {
                    ((View) this.dialog).setBackgroundColor(videoViewHolder.adapter.activity.getResources().getColor(R.color.playlist_selector));
                    videoFilesActivity.selectedList.add((VideoItem) videoViewHolder.adapter.videoList.get(videoViewHolder.getAdapterPosition()));
                    if (videoFilesActivity.selectedList.size() == videoViewHolder.adapter.videoList.size()) {
                        videoFilesActivity.toolbar.getMenu().findItem(R.id.select_all).setIcon(R.drawable.ic_check_box);
                    }
                } else {
                    ((View) this.dialog).setBackgroundColor(videoViewHolder.adapter.activity.getResources().getColor(android.R.color.transparent));
                    videoFilesActivity.selectedList.remove(videoViewHolder.adapter.videoList.get(videoViewHolder.getAdapterPosition()));
                    // Any unchecked row means not every video is selected, so the select-all icon
                    // goes back to the empty box.
                    if (videoFilesActivity.selectedList.size() != videoViewHolder.adapter.videoList.size()) {
                        videoFilesActivity.toolbar.getMenu().findItem(R.id.select_all).setIcon(R.drawable.ic_action_check_box_outline_blank);
                    }
                }
                videoFilesActivity.toolbar.setTitle(videoFilesActivity.selectedList.size() + "/" + videoViewHolder.adapter.videoList.size());
                return;
            case 2:
                ((Dialog) this.target).dismiss();
                ((PlayerActivity) this.dialog).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=download+.srt+subtitle+" + Uri.encode(((EditText) this.activity).getText().toString(), " ").replace(" ", "+"))));
                return;
            default:
                FoldersActivity foldersActivity2 = (FoldersActivity) this.activity;
                Intent intent = new Intent(foldersActivity2, PlayerActivity.class);
                intent.putExtra("video_streamUrl", ((EditText) this.target).getText().toString());
                intent.putExtra("from_networkStream", true);
                // The dialog is dismissed only after the player launch has been started.
                foldersActivity2.startActivity(intent);
                ((Dialog) this.dialog).dismiss();
                return;
        }
    }
}

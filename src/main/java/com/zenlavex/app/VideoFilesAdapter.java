/*
 * Binds each VideoItem row of a folder list. It loads a thumbnail from the file path with Glide,
 * sets the title and formatted size, and shows the duration stored on the item or loaded from the
 * file. The last-played path from "playerPref" gets an orange title, and a new-video indicator
 * stays visible unless the path is in a saved JSON playlist. VideoFilesActivity.loadVideos sets
 * the public fields directly. On every bind the adapter reads that activity's selectionMode and
 * selectedList to choose between a checkbox and the menu button.
 */
package com.zenlavex.app;

import android.content.SharedPreferences;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.common.reflect.TypeToken;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.color.MaterialColors;
import util.FileFormatUtils;
import com.google.gson.Gson;
import model.VideoItem;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.ArrayList;

public final class VideoFilesAdapter extends RecyclerView.Adapter {
    /**
     * Starts as the activity's videoList; a search swaps in a filtered copy.
     */
    public ArrayList videoList;
    public VideoFilesActivity activity;
    /**
     * Holds the row view inflated last; it is overwritten on every onCreateViewHolder.
     */
    public View itemView;
    public BottomSheetDialog listener;
    /**
     * Source of selectionMode and selectedList, read fresh on every bind.
     */
    public VideoFilesActivity selectionActivity;

    @Override
    public final int getItemCount() {
        return videoList.size();
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        VideoViewHolder viewHolder = (VideoViewHolder) holder;
        VideoFilesActivity activity = this.activity;
        RequestManager requestManager = Glide.with(activity);
        String path = ((VideoItem) videoList.get(position)).path;
        requestManager.asDrawable().load(path).into(viewHolder.thumbnail);
        viewHolder.titleText.setText(((VideoItem) videoList.get(position)).title);
        // size is a byte count stored as text and parsed here for display.
        String sizeText = Formatter.formatFileSize(activity, Long.parseLong(((VideoItem) videoList.get(position)).size));
        viewHolder.size.setText(sizeText);
        try {
            // duration is milliseconds stored as text; 0 or text that is not a number makes
            // FileFormatUtils.loadDuration read it from the file at the path instead.
            long durationMs = Long.parseLong(((VideoItem) videoList.get(position)).duration);
            if (durationMs == 0L) {
                FileFormatUtils.loadDuration(viewHolder.durationText, activity, ((VideoItem) videoList.get(position)).path);
            } else {
                viewHolder.durationText.setText(FileFormatUtils.formatDuration(durationMs));
            }
        } catch (NumberFormatException e) {
            FileFormatUtils.loadDuration(viewHolder.durationText, activity, ((VideoItem) videoList.get(position)).path);
        }
        Gson jsonHelper = new Gson();
        SharedPreferences prefs = activity.getSharedPreferences("playerPref", 0);
        // The playlist is read on every bind. When the key is missing, Gson is given a null string
        // and returns null, which the check below handles; the anonymous TypeToken keeps the
        // ArrayList<String> element type.
        ArrayList videoPlayList = (ArrayList) jsonHelper.fromJson(prefs.getString("new_video_playlist", null), new TypeToken<ArrayList<String>>() {}.getType());
        // Only the row whose path equals the saved "lastPlayed_video_path" gets the orange title;
        // every other row takes the theme's secondary text colour.
        if (prefs.getString("lastPlayed_video_path", "mox").equals(((VideoItem) videoList.get(position)).path)) {
            viewHolder.titleText.setTextColor(activity.getResources().getColor(R.color.orange));
        } else {
            viewHolder.titleText.setTextColor(MaterialColors.getColor(viewHolder.titleText, android.R.attr.textColorSecondary));
        }
        // The indicator is hidden only for paths stored in the saved playlist
        if (videoPlayList != null) {
            if (videoPlayList.contains(((VideoItem) videoList.get(position)).path)) {
                viewHolder.newIndicator.setVisibility(8);
            } else {
                viewHolder.newIndicator.setVisibility(0);
            }
        } else {
            viewHolder.newIndicator.setVisibility(0);
        }
        // Mode 0 handles a click on the row and mode 1 a click on the menu button; both keep the
        // position from this bind.
        viewHolder.itemView.setOnClickListener(new VideoItemClickListener(this, position, 0));
        // In selection mode a checkbox replaces the menu button, and each rebind shows the video's
        // selection.
        if (this.selectionActivity.selectionMode) {
            viewHolder.menuButton.setVisibility(8);
            CheckBox checkBox = viewHolder.checkBox;
            checkBox.setVisibility(0);
            checkBox.setChecked(this.selectionActivity.selectedList.contains(videoList.get(position)));
            // A checked row gets the selector colour, and an unchecked row gets a transparent
            // background.
            viewHolder.itemView.setBackgroundColor(activity.getResources().getColor(checkBox.isChecked() ? R.color.playlist_selector : android.R.color.transparent));
        } else {
            viewHolder.checkBox.setVisibility(8);
            viewHolder.menuButton.setVisibility(0);
        }
        // Runs in and out of selection mode. When every item is selected, for example 10 of 10, it
        // overrides the colour above and forces the box checked.
        if (this.selectionActivity.selectedList.size() == this.videoList.size()) {
            viewHolder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.selected_item));
            viewHolder.checkBox.setChecked(true);
        }
        viewHolder.menuButton.setOnClickListener(new VideoItemClickListener(this, position, 1));
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout parameters but not attached; RecyclerView
        // attaches it.
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.videolist_layout, parent, false);
        this.itemView = inflate;
        return new VideoViewHolder(this, inflate, this.selectionActivity);
    }
}

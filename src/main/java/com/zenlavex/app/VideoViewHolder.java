/*
 * Holds the views of one row in the video files list and wires its input: long presses on the row
 * go to the activity, and checkbox taps go through a MultiClickListener built with this holder,
 * the row view and the activity.
 */
package com.zenlavex.app;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class VideoViewHolder extends RecyclerView.ViewHolder {
    public final VideoFilesAdapter adapter;
    public final CheckBox checkBox;
    public final ImageView menuButton;
    public final TextView durationText;
    public final TextView size;
    public final TextView titleText;
    public final ImageView thumbnail;
    public final ImageView newIndicator;

    public VideoViewHolder(VideoFilesAdapter videoFilesAdapter, View view, VideoFilesActivity videoFilesActivity) {
        super(view);
        this.adapter = videoFilesAdapter;
        this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        this.menuButton = (ImageView) view.findViewById(R.id.more_button);
        this.titleText = (TextView) view.findViewById(R.id.title);
        this.durationText = (TextView) view.findViewById(R.id.duration);
        this.size = (TextView) view.findViewById(R.id.size);
        this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        this.newIndicator = (ImageView) view.findViewById(R.id.thumbnail_badge);
        // The activity must implement View.OnLongClickListener to be passed here.
        view.setOnLongClickListener(videoFilesActivity);
        this.checkBox.setOnClickListener(new MultiClickListener(this, view, videoFilesActivity, 1));
    }
}

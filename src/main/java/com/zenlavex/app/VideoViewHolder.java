package com.zenlavex.app;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.BaseViewHolder;

/**
 * Row holder for the video files list, which keeps its adapter for use by the listeners.
 */
public final class VideoViewHolder extends BaseViewHolder {
    public final VideoFilesAdapter adapter;
    public final CheckBox checkBox;
    public final ImageView moreButton;
    public final TextView duration;
    public final TextView size;
    public final TextView title;
    public final ImageView thumbnail;
    public final ImageView thumbnailBadge;

    public VideoViewHolder(VideoFilesAdapter videoFilesAdapter, View view, VideoFilesActivity videoFilesActivity) {
        super(view);
        this.adapter = videoFilesAdapter;
        this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        this.moreButton = (ImageView) view.findViewById(R.id.more_button);
        this.title = (TextView) view.findViewById(R.id.title);
        this.duration = (TextView) view.findViewById(R.id.duration);
        this.size = (TextView) view.findViewById(R.id.size);
        this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        this.thumbnailBadge = (ImageView) view.findViewById(R.id.thumbnail_badge);
        // A long press on the row is handled by the activity.
        view.setOnLongClickListener(videoFilesActivity);
        // Checkbox clicks go through MultiClickListener with action 1, which is given this holder,
        // the row view and the activity.
        this.checkBox.setOnClickListener(new MultiClickListener(this, view, videoFilesActivity, 1));
    }
}

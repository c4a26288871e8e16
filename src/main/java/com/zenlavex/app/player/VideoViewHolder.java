package com.zenlavex.app.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.app.R;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import com.zenlavex.app.ModeClickListener;

/**
 * Looks up a video row's views once and attaches a click handler to the whole row.
 * onBindViewHolder fills these views and, in mode 0, adds a second listener on the container.
 */
public final class VideoViewHolder extends ViewHolder
{
    public final ImageView thumbnail;
    public final TextView titleView;
    public final TextView sizeView;
    public final TextView durationView;
    public final RelativeLayout container;

    /**
     * Kept so the row's click handler can reach the adapter that created it.
     */
    public final VideoAdapter adapter;

    public VideoViewHolder(VideoAdapter adapter, View itemView)
    {
        super(itemView);
        this.adapter = adapter;

        thumbnail = itemView.findViewById(R.id.video_thumbnail);
        container = itemView.findViewById(R.id.videoItemContainer);
        titleView = itemView.findViewById(R.id.video_title);
        sizeView = itemView.findViewById(R.id.video_size);
        durationView = itemView.findViewById(R.id.video_duration);

        // The whole row gets a ModeClickListener in mode 3, on top of any container listener the
        // adapter adds when binding.
        itemView.setOnClickListener(new ModeClickListener(3, this));
    }
}

package com.zenlavex.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The constructor leaves the fields null; PathsAdapter.onCreateViewHolder sets them right after.
 */
public final class PathViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView pathView;
    public ImageView iconView;

    public PathViewHolder(View itemView) {
        super(itemView);
    }

}

/*
 * Shows each stored folder path as a row whose title is the last path segment, or a string
 * resource for the primary storage root. Tapping a row's icon goes to a mode 4
 * FolderMenuClickListener that carries the row position.
 */
package com.zenlavex.app;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lists folder paths with title, full path and an icon. paths must be set before the list is
 * shown, since getItemCount reads its size.
 */
public final class PathsAdapter extends RecyclerView.Adapter {
    public ArrayList paths;
    public SharedPreferences.Editor editor;

    @Override
    public final int getItemCount() {
        return this.paths.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PathViewHolder folderViewHolder = (PathViewHolder) holder;
        ArrayList paths = this.paths;
        // A path without a slash gives lastIndexOf -1, so the title is the whole path.
        String title = ((String) paths.get(position)).substring(((String) paths.get(position)).lastIndexOf("/") + 1);
        if (((String) paths.get(position)).equals("/storage/emulated/0")) {
            // Only the exact primary storage root gets the resource label; its subfolders use
            // their last segment.
            folderViewHolder.titleView.setText((int) R.string.internal_storage);
        } else {
            folderViewHolder.titleView.setText(title);
        }
        folderViewHolder.pathView.setText((CharSequence) paths.get(position));
        folderViewHolder.iconView.setOnClickListener(new FolderMenuClickListener(this, position, 4));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context and not attached, since RecyclerView adds the row
        // itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_list_path, parent, false);
        PathViewHolder pathViewHolder = new PathViewHolder(inflate);
        pathViewHolder.titleView = (TextView) inflate.findViewById(R.id.folderHint);
        pathViewHolder.pathView = (TextView) inflate.findViewById(R.id.folderPath);
        pathViewHolder.iconView = (ImageView) inflate.findViewById(R.id.folderPathIcon);
        return pathViewHolder;
    }
}

/*
 * Holds the views of one folder row and wires its input. Long presses go to the folders screen,
 * and checkbox taps go to a mode 0 MultiClickListener that updates the folder selection.
 */
package com.zenlavex.app;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FolderViewHolder extends RecyclerView.ViewHolder {
    public final TextView countView;
    public final TextView titleView;
    public final TextView sizeView;
    public final ImageView thumbView;
    public final CheckBox checkBox;
    public final ImageView playlistIcon;
    public final ImageView folderIcon;
    /**
     * Kept so the checkbox listener can reach the adapter's folder paths and its screen.
     */
    public final FoldersAdapter adapter;

    public FolderViewHolder(FoldersAdapter adapter, View itemView, FoldersActivity activity) {
        super(itemView);
        this.adapter = adapter;
        this.titleView = (TextView) itemView.findViewById(R.id.folder_title);
        this.countView = (TextView) itemView.findViewById(R.id.total_Videos);
        this.sizeView = (TextView) itemView.findViewById(R.id.folder_Size);
        this.thumbView = (ImageView) itemView.findViewById(R.id.folder_Image);
        this.checkBox = (CheckBox) itemView.findViewById(R.id.thumbtick);
        this.playlistIcon = (ImageView) itemView.findViewById(R.id.thumbPlaylist);
        this.folderIcon = (ImageView) itemView.findViewById(R.id.thumbFolderIcon);
        // Passing the activity here compiles only because FoldersActivity implements
        // View.OnLongClickListener.
        itemView.setOnLongClickListener(activity);
        this.checkBox.setOnClickListener(new MultiClickListener(this, itemView, activity, 0));
    }

}

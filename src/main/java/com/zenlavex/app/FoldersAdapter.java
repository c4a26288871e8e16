/*
 * Binds one row per folder path. Each row's video count and total size come from scanning the full
 * video list for entries whose parent directory ends with that path. Row appearance also depends
 * on shared preferences (the last played video path and a stored JSON list of paths) and on the
 * screen's selection state, which is read on every bind. Clicks on the row and on its thumbnail go
 * to FolderItemClickListener with modes 0 and 1.
 */
package com.zenlavex.app;

import android.content.res.Resources;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.color.MaterialColors;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;
import model.VideoItem;

public final class FoldersAdapter extends RecyclerView.Adapter {
    public BottomSheetDialog thumbnailDialog;
    /**
     * Every video known to the screen; counts, sizes and the playlist icon are all derived from
     * it.
     */
    public final ArrayList videos;
    /**
     * Folder paths in display order; a row's position indexes this list.
     */
    public final ArrayList paths;
    public final FoldersActivity activity;

    public FoldersAdapter(ArrayList videoArrayList, ArrayList folderList, FoldersActivity foldersActivity) {
        this.videos = videoArrayList;
        this.paths = folderList;
        this.activity = foldersActivity;
    }

    @Override
    public final int getItemCount() {
        return this.paths.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        String videos;
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        final ArrayList folderList = this.paths;
        // The title is the last path segment, for example Movies for /storage/emulated/0/Movies; a
        // path with no slash gives lastIndexOf -1, so the whole string is used.
        final String folderTitle = ((String) folderList.get(position)).substring(((String) folderList.get(position)).lastIndexOf("/") + 1);
        // Counts above one get the plural label; a count of 0 or 1 gets the singular one.
        if (countVideos((String) folderList.get(position)) > 1) {
            videos = countVideos((String) folderList.get(position)) + " Videos";
        } else {
            videos = countVideos((String) folderList.get(position)) + " Video";
        }
        folderViewHolder.countView.setText(videos);
        folderViewHolder.sizeView.setText(Formatter.formatFileSize(this.activity, folderSize(new File((String) folderList.get(position)))));
        if (((String) folderList.get(position)).equals("/storage/emulated/0")) {
            folderViewHolder.titleView.setText((int) R.string.internal_storage);
        } else {
            folderViewHolder.titleView.setText(folderTitle);
        }
        // Any folder outside the primary storage root shows the extra folder icon.
        if (!((String) folderList.get(position)).startsWith("/storage/emulated/0")) {
            folderViewHolder.folderIcon.setVisibility(View.VISIBLE);
        } else {
            folderViewHolder.folderIcon.setVisibility(View.GONE);
        }
        String lastPlayedPath = this.activity.prefs.getString("lastPlayed_video_path", null);
        // The title is highlighted when the last played video's parent directory equals this path
        // exactly; for example, /storage/emulated/0/Movies/a.mp4 highlights
        // /storage/emulated/0/Movies.
        if (lastPlayedPath != null && lastPlayedPath.substring(0, lastPlayedPath.lastIndexOf("/")).equals(folderList.get(position))) {
            Resources resources = this.activity.getResources();
            folderViewHolder.titleView.setTextColor(resources.getColor(R.color.last_played_text_color));
        } else {
            folderViewHolder.titleView.setTextColor(MaterialColors.getColor(folderViewHolder.titleView, android.R.attr.textColorSecondary));
        }
        Gson helper = new Gson();
        ArrayList<String> foldersFromPlaylist = new ArrayList<>();
        // Gson returns null for a null JSON string, so when the preference is absent the playlist
        // icon shows on every row.
        ArrayList<String> playListItems = (ArrayList) helper.fromJson(this.activity.prefs.getString("new_video_playlist", null), new TypeToken<ArrayList<String>>() {
        }.getType());
        if (playListItems != null) {
            // Collects the parent directories of videos whose path is not in the stored list; the
            // icon shows when this folder is among them.
            for (int i = 0; i < this.videos.size(); i++) {
                String string = ((VideoItem) this.videos.get(i)).path;
                if (!playListItems.contains(string)) {
                    foldersFromPlaylist.add(string.substring(0, string.lastIndexOf("/")));
                }
            }
            if (foldersFromPlaylist.contains(folderList.get(position))) {
                folderViewHolder.playlistIcon.setVisibility(View.VISIBLE);
            } else {
                folderViewHolder.playlistIcon.setVisibility(View.GONE);
            }
        } else {
            folderViewHolder.playlistIcon.setVisibility(View.VISIBLE);
        }
        folderViewHolder.itemView.setOnClickListener(new FolderItemClickListener(this, position, folderTitle, 0));
        // In selection mode every rebind shows the checkbox and the tint of the folder's selection.
        if (!this.activity.selectionMode) {
            folderViewHolder.checkBox.setVisibility(View.GONE);
            folderViewHolder.thumbView.setVisibility(View.VISIBLE);
        } else {
            folderViewHolder.thumbView.setVisibility(View.GONE);
            folderViewHolder.checkBox.setVisibility(View.VISIBLE);
            folderViewHolder.checkBox.setChecked(this.activity.selectedFolders.contains(folderList.get(position)));
            folderViewHolder.itemView.setBackgroundColor(this.activity.getResources().getColor(folderViewHolder.checkBox.isChecked() ? R.color.playlist_selector : android.R.color.transparent));
        }
        // Once every folder is selected, the row is tinted and checked whatever the branch above
        // did; for example, 5 selected out of 5.
        if (this.activity.selectedFolders.size() == folderList.size()) {
            folderViewHolder.itemView.setBackgroundColor(this.activity.getResources().getColor(R.color.playlist_selector));
            folderViewHolder.checkBox.setChecked(true);
        }
        folderViewHolder.thumbView.setOnClickListener(new FolderItemClickListener(this, position, folderTitle, 1));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FoldersActivity activity = this.activity;
        // attachToRoot is false because RecyclerView attaches the row itself; the holder gets this
        // adapter and the screen for its listeners.
        return new FolderViewHolder(this, LayoutInflater.from(activity).inflate(R.layout.folder_list_item, parent, false), activity);
    }

    /**
     * Sums File.length of each video whose parent directory ends with the given path; a missing
     * file adds 0, since File.length returns 0 for it.
     */
    public final long folderSize(File path) {
        long fileSize = 0;
        for (int i = 0; i < this.videos.size(); i++) {
            String filePath = ((VideoItem) this.videos.get(i)).path;
            if (filePath.substring(0, filePath.lastIndexOf("/")).endsWith(String.valueOf(path))) {
                fileSize += new File(((VideoItem) this.videos.get(i)).path).length();
            }
        }
        return fileSize;
    }

    /**
     * Uses the same endsWith rule as folderSize, so count and size agree on which videos a folder
     * holds.
     */
    public final int countVideos(String path) {
        int videoCount = 0;
        for (int i = 0; i < this.videos.size(); i++) {
            String filePath = ((VideoItem) this.videos.get(i)).path;
            if (filePath.substring(0, filePath.lastIndexOf("/")).endsWith(path)) {
                videoCount++;
            }
        }
        return videoCount;
    }
}

/*
 * Feeds a RecyclerView with video rows from a list of VideoItem and behaves in two ways depending
 * on mode. Mode 0 shows file size and duration and handles row taps through a per-row click
 * listener. Mode 1 runs inside PlayerActivity as a playlist, with the size and container hidden
 * and the currently playing row highlighted. renameOrDeleteFile renames or deletes an entry
 * through the Storage Access Framework, walking from a persisted tree permission down to the file,
 * and then updates the list and its rows.
 */
package com.zenlavex.app.player;

import android.content.Intent;
import android.content.UriPermission;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.zenlavex.app.DismissDialogListener;
import com.zenlavex.app.R;
import com.zenlavex.app.SearchActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import model.VideoItem;
import snackbar.SnackbarHelper;
import util.FileFormatUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Any mode other than 1 assumes the host is a SearchActivity; passing a different activity type
 * fails with a ClassCastException in the constructor.
 */
public final class VideoAdapter extends RecyclerView.Adapter {

    public final int mode;
    public final AppCompatActivity context;
    public ArrayList<VideoItem> items;

    /**
     * Holds the most recently inflated row, used as the anchor for snackbars in
     * renameOrDeleteFile.
     */
    public View itemView;

    public PlayerActivity playerActivity;

    public BottomSheetDialog holder;
    public int selectedPosition;
    /**
     * The playlist index drawn in the highlight colour when in mode 1.
     */
    public final int currentPosition;

    public VideoAdapter(ArrayList items, AppCompatActivity appActivity, int mode, int position) {
        this.items = items;
        this.context = appActivity;
        this.mode = mode;
        this.currentPosition = position;
        if (mode == 1) {
            playerActivity = (PlayerActivity) appActivity;
        } else {
            SearchActivity searchActivity = (SearchActivity) appActivity;
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        VideoViewHolder videoHolder = (VideoViewHolder) holder;

        int mode = this.mode;
        AppCompatActivity context = this.context;

        RequestManager requestManager = Glide.with(context);
        String path = ((VideoItem) items.get(position)).path;
        // Glide loads the thumbnail straight from the item's file path.
        requestManager.load(path).into(videoHolder.thumbnail);

        TextView durationText = videoHolder.durationView;

        videoHolder.titleView.setText(((VideoItem) items.get(position)).title);

        try {
            long durationInMillis = Long.parseLong(((VideoItem) items.get(position)).duration);

            // A stored duration of 0 gets the same fixed fallback as a parse failure in mode 1.
            if (durationInMillis == 0 ) {
                durationText.setText(FileFormatUtils.formatDuration(4332000L));
            } else {
                durationText.setText(FileFormatUtils.formatDuration(durationInMillis));
            }
        } catch (NumberFormatException e) {
            // When the duration is not a number, mode 0 hands the view and path to
            // FileFormatUtils.loadDuration instead of showing a fixed value.
            if (mode == 0) {
                FileFormatUtils.loadDuration(durationText, context, ((VideoItem) items.get(position)).path);
            } else {
                durationText.setText(FileFormatUtils.formatDuration(4332000L));
            }
        }

        if (mode == 0) {
            // In mode 0, the size field must hold a decimal byte count, because Long.parseLong
            // here is not inside a try block.
            videoHolder.sizeView.setText(Formatter.formatFileSize(context, Long.parseLong(((VideoItem) this.items.get(position)).size)));

            videoHolder.container.setOnClickListener(new VideoItemClickListener(this, position, videoHolder, 0));
        } else {
            videoHolder.sizeView.setVisibility(8);
            videoHolder.container.setVisibility(8);
            // Every row is reset to white (-1 is 0xFFFFFFFF) before the check below, so a reused
            // view does not keep the highlight from another row.
            videoHolder.titleView.setTextColor(-1);

            if (position == currentPosition) {
                videoHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.purple_500));
            }
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.video_row, parent, false);
        this.itemView = inflate;

        return new VideoViewHolder(this, inflate);
    }

    /**
     * The file's location comes from items[position].path; the file argument is only used in the
     * media scan after a rename.
     */
    public final void renameOrDeleteFile(int position, File file, String newTitle, boolean isSave) {
        VideoAdapter observable = this;

        File file2 = new File(((VideoItem) this.items.get(position)).path);

        AppCompatActivity context = this.context;

        List<UriPermission> persistedUriPermissions = context.getApplicationContext().getContentResolver().getPersistedUriPermissions();
        // With no persisted tree permission there is no folder to work in, so the user is asked to
        // pick one and the method stops.
        if (persistedUriPermissions == null || persistedUriPermissions.size() <= 0) {
            new AlertDialog.Builder(this.context).setTitle("Select storage directory(e.g SD Card)")
                    .setMessage("Starting from Android 6.0\nIt is not possible to delete or rename video from removable SD Card (Memory Card) without this permission\nSelect Sd Card or Use folder")
                    .setNegativeButton("Cancel", new DismissDialogListener(13))
                    .setPositiveButton("Ok", new ItemClickListener(this, 1)).create().show();
            return;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, persistedUriPermissions.get(0).getUri());
        // For example, "/storage/ABCD-1234/Movies/a.mp4" splits into "", "storage", "ABCD-1234",
        // "Movies", "a.mp4", and the loop looks up "Movies" and then "a.mp4" inside the granted
        // tree.
        String[] segments = file2.getPath().split("\\/");
        // Skip the leading "", "storage" and volume id segments of the path
        for (int i = 3; i < segments.length; i++) {
            if (document != null) {
                document = document.findFile(segments[i]);
            }
        }
        // A null here means some path segment was not found under the granted tree, usually
        // because the wrong folder was picked.
        if (document == null) {
            new AlertDialog.Builder(this.context).setTitle("Wrong !! Storage directory")
                    .setMessage("Select SD Card root folder\nvideo can't rename or delete because You have selected wrong folder. please select Sd Card or Use folder")
                    .setNegativeButton("Cancel", new DismissDialogListener(12))
                    .setPositiveButton("Ok", new ItemClickListener(this, 0)).create().show();
            return;
        }
        Uri uri = document.getUri();
        if (isSave) {
            try {
                // renameDocument returns null on failure, and that is reported without touching
                // the list.
                if (DocumentsContract.renameDocument(context.getApplicationContext().getContentResolver(), uri, newTitle) == null) {
                    SnackbarHelper.make(this.itemView, "Oops..!! Rename fail").show();
                    return;
                }

                // Asks the media scanner to index the renamed file so other apps see the new name.
                Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                mediaScanIntent.setData(Uri.fromFile(file));
                context.getApplicationContext().sendBroadcast(mediaScanIntent);

                this.notifyDataSetChanged();

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setMessage("Rename Successful");
                builder.setPositiveButton("Ok", new ItemClickListener(this, 3));
                builder.create().show();
                return;
            } catch (FileNotFoundException unused) {
                SnackbarHelper.make(this.itemView, "Oops..! File not found").show();
                return;
            }
        } else {
            try {
                if (!DocumentsContract.deleteDocument(context.getApplicationContext().getContentResolver(), uri)) {
                    SnackbarHelper.make(this.itemView, "Oops..! Delete fail").show();
                    return;
                }
                // The item is removed before the notify calls; notifyItemRangeChanged rebinds the
                // rows after it so their click listeners pick up the shifted positions.
                this.items.remove(position);
                observable.notifyItemRemoved(position);
                observable.notifyItemRangeChanged(position, this.items.size());
                Toast.makeText(this.context, "Delete successful", 0).show();
            } catch (FileNotFoundException unused2) {
                SnackbarHelper.make(this.itemView, "Oops..! File not found").show();
            }
        }
    }
}

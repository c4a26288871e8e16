/*
 * Handles taps on a folder row of FoldersAdapter. Action 0 opens the folder's videos in
 * VideoFilesActivity, but only outside selection mode. Any other action fills a bottom sheet with
 * the folder's name, path and total size. It wires the sheet's share, rename, delete and hide rows
 * to FolderMenuClickListener actions 0 to 3 for the same position.
 */
package com.zenlavex.app;

import android.content.Intent;
import android.os.Build;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;

public final class FolderItemClickListener implements View.OnClickListener{
    public final int actionId;
    public final FoldersAdapter adapter;
    /**
     * Index into adapter.paths, fixed when the listener is created.
     */
    public final int position;
    public final String folderName;

    public FolderItemClickListener(final FoldersAdapter adapter, final int position, final String folderName, final int actionId) {
        this.actionId = actionId;
        this.adapter = adapter;
        this.position = position;
        this.folderName = folderName;
    }

    @Override
    public final void onClick(final View view) {
        switch (actionId) {
            case 0:
                final FoldersActivity activity = adapter.activity;
                // In selection mode the tap does nothing here.
                if (!activity.selectionMode) {
                    final Intent intent = new Intent(activity, VideoFilesActivity.class);
                    intent.putExtra("folderPath", (String) adapter.paths.get(position));
                    intent.putExtra("folderName", folderName);
                    activity.startActivity(intent);
                    // Passing 0 for both animations suppresses the transition.
                    activity.overridePendingTransition(0, 0);
                }
                return;

            default:
                // The sheet is stored on the adapter so the menu actions and the hide confirmation
                // can dismiss it later.
                adapter.thumbnailDialog = new BottomSheetDialog(adapter.activity);
                final View inflate = LayoutInflater.from(adapter.activity).inflate(R.layout.folder_thumbnail_layout, view.findViewById(R.id.folderLay));
                final TextView textView = (TextView)inflate.findViewById(R.id.folderNameText);
                final TextView textView2 = (TextView)inflate.findViewById(R.id.pathText);
                final TextView textView3 = (TextView)inflate.findViewById(R.id.sizeText);
                // Only this exact path gets the string resource; any other path, subfolders
                // included, shows folderName.
                if (((String) adapter.paths.get(position)).equals("/storage/emulated/0")) {
                    textView.setText(R.string.myfolder);
                }
                else {
                    textView.setText((CharSequence)folderName);
                }
                textView2.setText((CharSequence)adapter.paths.get(position));
                // adapter.folderSize sums the directory, and Formatter turns the byte count into a
                // readable string with units.
                textView3.setText((CharSequence) Formatter.formatFileSize(adapter.activity, adapter.folderSize(new File((String) adapter.paths.get(position)))));
                // On API 28 and below the rename row is removed, as the selection menu's rename is.
                if (Build.VERSION.SDK_INT <= 28) {
                    inflate.findViewById(R.id.renameLay).setVisibility(View.GONE);
                }
                // All four rows pass the same position, so every action works on this folder.
                inflate.findViewById(R.id.shareLay).setOnClickListener(new FolderMenuClickListener(adapter, position, 0));
                inflate.findViewById(R.id.renameLay).setOnClickListener(new FolderMenuClickListener(adapter, position, 1));
                inflate.findViewById(R.id.deleteLay).setOnClickListener(new FolderMenuClickListener(adapter, position, 2));
                inflate.findViewById(R.id.hideLay).setOnClickListener(new FolderMenuClickListener(adapter, position, 3));
                adapter.thumbnailDialog.setContentView(inflate);
                adapter.thumbnailDialog.show();
                return;
        }
        }}

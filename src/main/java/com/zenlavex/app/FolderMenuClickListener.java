/*
 * Runs the bottom-sheet folder actions and the removal of entries from the hidden-folders list.
 * Actions 0 to 3 cast owner to FoldersAdapter and take the path at position. Except for action 3,
 * they also dismiss the adapter's sheet when done. Any other id casts owner to PathsAdapter and
 * un-hides one stored path.
 */
package com.zenlavex.app;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;

import com.zenlavex.gix.rs.utils.MediaFileUtils;

import java.util.ArrayList;

public final class FolderMenuClickListener implements View.OnClickListener{
    public final int actionId;
    public final RecyclerView.Adapter owner;
    public final int position;

    public FolderMenuClickListener(final RecyclerView.Adapter owner, final int position, final int actionId) {
        this.actionId = actionId;
        this.owner = owner;
        this.position = position;
    }

    @Override
    final public void onClick(final View view) {
        switch (actionId) {
            case 0:
                final FoldersAdapter deleteAdapter = (FoldersAdapter) owner;
                final String deletePath = (String) deleteAdapter.paths.get(position);
                // Actions 0 and 2 both hand the path to deleteFolderVideos and differ only in the
                // flag: true here, false in case 2.
                deleteAdapter.activity.deleteFolderVideos(deletePath, true);
                deleteAdapter.thumbnailDialog.dismiss();
                return;
            case 1:
                final FoldersAdapter adapter = (FoldersAdapter)owner;

                MediaFileUtils.showRenameFolderDialog((String) adapter.paths.get(position), adapter.activity, adapter.activity.rootView);


                adapter.thumbnailDialog.dismiss();


                return;

            case 2:
                final FoldersAdapter otherAdapter = (FoldersAdapter)owner;
                final String otherPath = (String) otherAdapter.paths.get(position);
                otherAdapter.activity.deleteFolderVideos(otherPath , false);
                otherAdapter.thumbnailDialog.dismiss();
                return;

            case 3:
                final FoldersAdapter hideAdapter = (FoldersAdapter)owner;

                // The sheet stays open while asking. HideFolderConfirmListener dismisses it after
                // hiding, and No, through DismissDialogListener 2, closes only this question.
                final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder( hideAdapter.activity , 0 );
                builder.setMessage("Do You want to Hide Folder?");
                builder.setPositiveButton("Yes", new HideFolderConfirmListener(hideAdapter , position));
                builder.setNegativeButton("No", new DismissDialogListener(2));
                builder.show();


                return;

            default:
                final PathsAdapter recyclerAdapter2 = (PathsAdapter) owner;
                final ArrayList paths = recyclerAdapter2.paths;
                // Removes by index and shifts later entries down, e.g. ["/a", "/b", "/c"] at
                // position 1 leaves ["/a", "/c"].
                paths.remove(position);
                // The whole remaining list is saved as JSON under the key
                // HideFolderConfirmListener writes, and notifyDataSetChanged redraws every row.
                final String json = new Gson().toJson(paths);
                recyclerAdapter2.editor.putString("hidden_folder_path_list", json);
                recyclerAdapter2.editor.apply();
                recyclerAdapter2.notifyDataSetChanged();


        }}}

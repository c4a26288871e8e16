/*
 * Adds the folder at position to the JSON list of hidden paths stored under
 * hidden_folder_path_list. It then reloads the folder list and closes the adapter's bottom sheet.
 */
package com.zenlavex.app;

import android.content.DialogInterface;
import android.widget.Toast;

import com.google.gson.Gson;

import snackbar.SnackbarHelper;

import java.util.ArrayList;

public final class HideFolderConfirmListener implements DialogInterface.OnClickListener{
    public final FoldersAdapter adapter;
    public final int position;

    public HideFolderConfirmListener(final FoldersAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    final public void onClick(final DialogInterface dialogInterface, final int n) {
        final FoldersAdapter foldersAdapter = this.adapter;
        final String path = (String) foldersAdapter.paths.get(position);
        final FoldersActivity activity = foldersAdapter.activity;

        final Gson helper = new Gson();
        // Null when nothing is stored yet, because getString falls back to null and Gson returns
        // null for it.
        ArrayList arrayList = (ArrayList)helper.fromJson(activity.prefs.getString("hidden_folder_path_list", null), new FoldersActivity$3().getType());
        if (arrayList != null) {
            // A path already in the list only triggers a snackbar, yet the list is still written
            // back and the folders reloaded.
            if (!arrayList.contains(path)) {
                arrayList.add(path);
                Toast.makeText(activity, "Folder hidden", 0).show();
            }
            else {
                SnackbarHelper.make(activity.rootView, "Folder already hidden").show();
            }
        }
        else {
            // First hide: a new list holding just this path.
            arrayList = new ArrayList<>();
            arrayList.add(path);
            Toast.makeText(activity, "Folder hidden", 0).show();
        }
        final String json = helper.toJson(arrayList);
        activity.prefsEditor.putString("hidden_folder_path_list", json);
        activity.prefsEditor.apply();
        // The folders list is emptied before loadFolders runs.
        activity.folders.clear();
        activity.loadFolders();
        foldersAdapter.thumbnailDialog.dismiss();
            }
}

/*
 * Handles clicks on the folders screen's menu, settings and about views, with actionId choosing
 * the action. Action 0 closes the about card and reloads folders, and 1 opens another app or its
 * store page. Action 2 shows a custom input dialog, 3, 5 and 6 open web pages, 4 asks for storage
 * access, and 7 closes the settings card. Any other id swaps the settings card for the about card
 * and lists hidden folders in a PathsAdapter. That adapter shares the activity's preferences
 * editor, so un-hiding there writes the key HideFolderConfirmListener uses.
 */
package com.zenlavex.app;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenlavex.gix.rs.utils.DismissDialogListener;

import java.util.ArrayList;
import java.util.Objects;

import util.FileFormatUtils;

public final class FoldersClickListener implements View.OnClickListener{
    /**
     * Fixed at construction, so one instance always runs the same action.
     */
    public final int actionId;
    public final FoldersActivity activity;

    public FoldersClickListener(final FoldersActivity activity, final int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }


    @Override
    public final void onClick(final View view) {
        final FoldersActivity foldersActivity = activity;
        switch (actionId) {
            case 0:
                foldersActivity.aboutCard.setVisibility(View.GONE);
                foldersActivity.loadFolders();

                return;

            case 1:
                // Launches the companion app when it is installed.
                PackageManager packageManager = foldersActivity.getPackageManager();
                try {
                    // If the package is not installed, its store page opens instead.
                    packageManager.getPackageInfo("com.gix.status.saver", PackageManager.GET_ACTIVITIES);
                } catch (PackageManager.NameNotFoundException e) {
                    FileFormatUtils.openStorePage(foldersActivity, "com.gix.status.saver");
                    return;
                }
                // Reached only when the package lookup succeeded.
                Intent intent2 = foldersActivity.getPackageManager().getLaunchIntentForPackage("com.gix.status.saver");
                foldersActivity.startActivity(new Intent(intent2));
                return;


            case 2:
                Dialog dialog = new Dialog(foldersActivity);
                dialog.setContentView(2131558460);
                Window window = dialog.getWindow();
                // Throws NullPointerException here if the dialog has no window, before the calls
                // below use it.
                Objects.requireNonNull(window);
                window.setLayout(-1, -2);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                // Not cancelable, so the back key and outside touches leave it open and only its
                // buttons act.
                dialog.setCancelable(false);
                EditText editText = dialog.findViewById(2131362013);
                Button button = dialog.findViewById(2131362287);
                Button button2 = dialog.findViewById(2131361927);
                // The confirm button's listener receives both the text field and the dialog.
                button.setOnClickListener(new MultiClickListener(foldersActivity, editText, dialog));
                // This DismissDialogListener comes from the utils package and takes the dialog
                // itself, unlike the DialogInterface listener in this package.
                button2.setOnClickListener(new DismissDialogListener(dialog, 0));
                dialog.show();
                return;

            case 3:
                Uri uri = Uri.parse("http://app-info.example/privacy-policy/");
                // Actions 3 and 6 open the same address.
                foldersActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return;

            case 4:
                // On API 30 and up, the all-files access settings screen opens for this app, and
                // its result returns under request code 11.
                if (Build.VERSION.SDK_INT >= 30) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setData(Uri.fromParts("package", foldersActivity.getApplicationContext().getPackageName(), null));
                    foldersActivity.startActivityForResult(intent, 11);
                } else {
                    // Older versions request read and write storage at runtime, and the answer
                    // arrives with request code 10.
                    ActivityCompat.requestPermissions(foldersActivity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 10);
                }
                return;

            case 5:
                Uri uri2 = Uri.parse("http://app-info.example/terms-of-service/");
                foldersActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri2));
                return;

            case 6:
                Uri uri3 = Uri.parse("http://app-info.example/privacy-policy/");
                foldersActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri3));
                return;

            case 7:
                foldersActivity.settingsCard.setVisibility(View.GONE);
                return;

            default:

                foldersActivity.settingsCard.setVisibility(View.GONE);
                // With no saved list, getString returns null and Gson turns that into a null list,
                // which the checks below treat like an empty one.
                final ArrayList hiddenPaths = (ArrayList) new Gson().fromJson(foldersActivity.prefs.getString("hidden_folder_path_list", null), new FoldersActivity$4().getType());
                foldersActivity.aboutCard.setVisibility(View.VISIBLE);
                final RelativeLayout backButton = foldersActivity.findViewById(2131361888);
                final ImageView close = foldersActivity.findViewById(2131362133);
                final RecyclerView recyclerView = foldersActivity.findViewById(2131362138);
                final TextView textView = foldersActivity.findViewById(2131362612);

                backButton.setOnClickListener(new NoOpClickListener());

                // The close icon reuses action 0, which hides the about card and reloads folders.
                close.setOnClickListener(new FoldersClickListener(foldersActivity, 0));

                // A null list and an empty list both show textView; only a non-empty list is bound
                // to the recycler view.
                if (hiddenPaths != null) {
                    if (!hiddenPaths.isEmpty()) {
                        final SharedPreferences.Editor editor = foldersActivity.prefsEditor;
                        final PathsAdapter recyclerAdapter2 = new PathsAdapter();
                        recyclerAdapter2.paths = hiddenPaths;
                        recyclerAdapter2.editor = editor;
                        recyclerView.setAdapter(recyclerAdapter2);
                        recyclerView.setLayoutManager(new LinearLayoutManager(foldersActivity));
                        recyclerAdapter2.notifyDataSetChanged();
                        textView.setVisibility(8);
                    } else {
                        textView.setVisibility(0);
                    }
                } else {
                    textView.setVisibility(0);
                }
        }


    }

}

/*
 * Lists the videos of one folder, whose path and name come from intent extras, with search,
 * sorting and a multi-select mode for rename, delete and share. onResume calls loadVideos, which
 * fetches the folder's videos in the order stored under "sort" and builds a new VideoFilesAdapter
 * on the same list. A long press turns selection mode on: it swaps the toolbar menu, hides the up
 * button and disables swipe refresh. exitSelectionMode undoes this, clears the selection and
 * reloads. On removable storage, renameOrDeleteVideo works through a persisted document-tree
 * permission and asks the user to pick a folder (result 3214) when no permission is held.
 */
package com.zenlavex.app;

import androidx.core.view.ViewCompat;
import androidx.documentfile.provider.DocumentFile;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.MaterialToolbar;
import com.zenlavex.gix.rs.utils.MediaFileUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;

import util.FileFormatUtils;
import snackbar.SnackbarHelper;
import model.VideoItem;
import compat.InsetsListener;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class VideoFilesActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, View.OnLongClickListener {

    public static final int NO_FLAG = 0;
    public VideoFilesAdapter videoAdapter;
    /**
     * Raw list of VideoItem from the last loadVideos. The adapter receives this same list object,
     * so changes through either one are seen by both until a search gives the adapter its own
     * list.
     */
    public ArrayList videoList = new ArrayList<>();
    /**
     * Items chosen in selection mode. The adapter checks a row's box when its item is in this
     * list, and select-all compares its size with videoList.
     */
    public final ArrayList selectedList = new ArrayList<>();
    /**
     * Read by the adapter on every bind and by onResume, which skips reloading while the flag is
     * set.
     */
    public boolean selectionMode = false;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public String folderName;
    public String folderPath;
    public MaterialToolbar toolbar;
    public View rootView;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public SearchView searchView;

    public LinearLayout emptyView;
    public ImageView emptyImage;
    public TextView emptyText;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EdgeToEdge.enable(this);
        setContentView(R.layout.layout_videofiles);

        View view = findViewById(R.id.main);

        InsetsListener insetsListener = new InsetsListener(14);
        ViewCompat.setOnApplyWindowInsetsListener(view, insetsListener);

        // Mode 0 is the private mode. The editor is handed to the sort dialog listener, and
        // loadVideos reads "sort" from the same file.
        SharedPreferences sharedPreferences = getSharedPreferences("prefs", 0);
        preferences = sharedPreferences;
        preferencesEditor = sharedPreferences.edit();
        rootView = findViewById(android.R.id.content);
        // folderPath must be present: the title check below calls equals on it.
        folderPath = getIntent().getStringExtra("folderPath");
        folderName = getIntent().getStringExtra("folderName");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The primary storage root gets a fixed title instead of its folder name.
        if (folderPath.equals("/storage/emulated/0")) {
            ActionBar supportActionBar = getSupportActionBar();
            Objects.requireNonNull(supportActionBar);
            supportActionBar.setTitle("Internal Storage");
        } else {
            ActionBar supportActionBar2 = getSupportActionBar();
            Objects.requireNonNull(supportActionBar2);
            supportActionBar2.setTitle(folderName);
        }

        // The up arrow is hidden again while selection mode is on and restored by
        // exitSelectionMode.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        swipeRefresh = findViewById(R.id.videoFolder_swipe);
        recyclerView = findViewById(R.id.video_list);

        emptyView = findViewById(R.id.empty_layout);
        emptyImage = findViewById(R.id.empty_image);
        emptyText = findViewById(R.id.empty_text);
        swipeRefresh.setOnRefreshListener(new refresh.RefreshListener(5, this));

        AdView adView = findViewById(R.id.bannerAd);
        // Requests a banner ad into the layout's ad view.
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed, so it follows the same selection-mode
        // handling.
        onBackPressed();
        return true;
    }

    @Override
    public final void onBackPressed() {
        // In selection mode, back only leaves the mode; otherwise it closes the screen with no
        // transition animation.
        if (selectionMode) {
            exitSelectionMode();
        } else {
            super.onBackPressed();
            overridePendingTransition(0, 0);
            finish();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.video_files_menu, menu);

        // exitSelectionMode calls this method again on the toolbar menu, so the search view is
        // looked up again and gets the listener back each time the normal menu returns.
        searchView = (SearchView) menu.findItem(R.id.searchView).getActionView();
        Objects.requireNonNull(searchView);
        searchView.setOnQueryTextListener(this);

        searchView.setQueryHint("Search Video Here");

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView default; the list filters as the text
        // changes.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        // Filtering always starts from the full videoList rather than the adapter's current list,
        // so a query can be widened again as well as narrowed.
        String lowercaseQuery = query.toLowerCase();
        ArrayList filteredList = new ArrayList<>();

        for (int i = 0; i < videoList.size(); i++) {
            if (((VideoItem) videoList.get(i)).title.toLowerCase().contains(lowercaseQuery)) {
                filteredList.add(videoList.get(i));
            }
        }

        // Every title contains the empty string, so an empty query returns the whole folder; the
        // empty view then stays visible only if the folder has no videos.
        if (filteredList.isEmpty()) {
            emptyImage.setImageResource(R.drawable.ic_search_no_found);
            emptyText.setText(R.string.video_not_found);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // For an empty query only the empty view's image and text change; its visibility is still
        // the one set above.
        if (query.isEmpty()) {
            emptyImage.setImageResource(R.drawable.ic_search);
            emptyText.setText(R.string.empty_folder_search);
        }
        VideoFilesAdapter adapter = videoAdapter;
        // An empty folder has no adapter (loadVideos returns before making one).
        if (adapter == null) {
            return true;
        }
        // A fresh list is given to the adapter so that videoList, which the adapter shared after
        // loading, keeps every video.
        adapter.videoList = new ArrayList<>();
        adapter.videoList.addAll(filteredList);
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Only the first long press enters the mode; later ones are consumed without effect
        // because true is returned.
        if (!selectionMode) {
            selectionMode = true;
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.selections_menu);
            ActionBar supportActionBar = getSupportActionBar();
            Objects.requireNonNull(supportActionBar);
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            // Counter of selected over total; with 12 videos it starts at "0/12".
            toolbar.setTitle("0/" + videoList.size());
            swipeRefresh.setEnabled(false);
            // Rebinding every row swaps the menu buttons for checkboxes.
            videoAdapter.notifyDataSetChanged();
        }

        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the API 30+ delete request launched from the delete menu item; -1 is
        // RESULT_OK. Leaving selection mode reloads the folder, so the removed files drop out of
        // the list.
        if (requestCode == 1 && resultCode == -1) {
            exitSelectionMode();
            Toast.makeText(this, "Delete Successful", Toast.LENGTH_SHORT).show();
        }
        if (requestCode == 10 && resultCode == -1) {
            Toast.makeText(this, "Delete Successful", Toast.LENGTH_SHORT).show();
        }

        // The picked tree URI gives lasting access for renaming and deleting on removable storage
        if (requestCode == 3214 && resultCode == -1 && data != null) {
            Uri uri = data.getData();
            ContentResolver contentResolver = getContentResolver();
            Objects.requireNonNull(uri);
            MediaFileUtils.releaseTreeGrants(contentResolver);
            contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            Toast.makeText(this, "Permission granted\n now try to rename or delete again", Toast.LENGTH_LONG).show();
        }
        if (requestCode == 75 && resultCode == -1) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
            getApplicationContext().getContentResolver().update(null, contentValues, null, null);
            contentValues.clear();

            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, (String) null);

            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);

            getApplicationContext().getContentResolver().update(null, contentValues, null, null);

            Toast.makeText(this, "Rename Successful", Toast.LENGTH_SHORT).show();
            exitSelectionMode();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Index of the sort option chosen before, checked in the dialog; it defaults to 0, the
        // name order.
        int sortChecked = preferences.getInt("sortChecked", 0);

        if (item.getItemId() == R.id.sortOrder) {
            SharedPreferences.Editor editor = preferencesEditor;
            MaterialAlertDialogBuilder alertBuilder = new MaterialAlertDialogBuilder(this, 0);
            alertBuilder.setTitle("Select Video Order");
            // Position in this array is the index the single-choice listener receives and the
            // value sortChecked restores, so the order must stay in step with the handling in
            // ActionDialogListener.
            String[] sortOptions = {"Name (A  -->  Z)",
                    "Size (Big  -->  Small)",
                    "Date (New  -->  Old)",
                    "Duration (Long  -->  Short)"};
            ActionDialogListener actionDialogListener = new ActionDialogListener(editor, this, 3);
            alertBuilder.setSingleChoiceItems(sortOptions, sortChecked, actionDialogListener);
            alertBuilder.show();
        } else if (item.getItemId() == R.id.cancel_selections) {
            exitSelectionMode();
        } else if (item.getItemId() == R.id.select_all) {
            // Toggle: when not everything is selected, removeAll before addAll puts each video in
            // exactly once. With 3 of 10 selected the title becomes "10/10"; pressing again clears
            // the selection to "0/10".
            if (selectedList.size() != videoList.size()) {
                selectedList.removeAll(videoList);
                selectedList.addAll(videoList);
                toolbar.getMenu().findItem(R.id.select_all).setIcon(R.drawable.ic_check);
                toolbar.setTitle(selectedList.size() + "/" + videoList.size());
            } else {
                selectedList.removeAll(videoList);
                toolbar.getMenu().findItem(R.id.select_all).setIcon(R.drawable.check_empty);
                toolbar.setTitle(selectedList.size() + "/" + videoList.size());
            }
            // Rebinds every row so the checkboxes and backgrounds match the new selection.
            videoAdapter.notifyDataSetChanged();
        } else if (item.getItemId() == R.id.rename_selections) {
            // Rename needs exactly one selection, so the loop runs once with i = 0, which is
            // passed on as the position.
            if (selectedList.size() == 1) {
                for (int i = 0; i < selectedList.size(); i++) {
                    MediaFileUtils.showRenameFileDialog(((VideoItem) selectedList.get(i)).path, i, this, rootView);
                }
            } else {
                SnackbarHelper.make(rootView, "Select only one video").show();
            }
        } else if (item.getItemId() == R.id.delete_selections) {
            if (!selectedList.isEmpty()) {
                // On API 30 and later, the system shows its own confirmation through
                // MediaStore.createDeleteRequest. Each item's MediaStore id is appended to the
                // external video content URI, and the answer comes back to onActivityResult as
                // request 1.
                if (Build.VERSION.SDK_INT >= 30) {
                    ArrayList<Uri> uriList = new ArrayList<>();
                    for (int j = 0; j < selectedList.size(); j++) {
                        String id = ((VideoItem) selectedList.get(j)).id;
                        uriList.add(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id));
                    }
                    PendingIntent pendingIntent = MediaStore.createDeleteRequest(getContentResolver(), uriList);
                    try {
                        startIntentSenderForResult(pendingIntent.getIntentSender(), 1, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e) {
                        // If sending fails, the error is only printed and nothing is deleted.
                        e.printStackTrace();
                    }
                } else {
                    // Before API 30, the app asks for confirmation itself; the Delete button hands
                    // the work to DeleteDialogListener.
                    MaterialAlertDialogBuilder alertBuilder2 = new MaterialAlertDialogBuilder(this, 0);
                    alertBuilder2.setTitle("Delete video?");
                    alertBuilder2.setMessage("Selected videos will be deleted Permanently");
                    alertBuilder2.setPositiveButton("Delete", new DeleteDialogListener(this, 0));
                    alertBuilder2.setNegativeButton("Cancel", new DismissDialogListener(3));
                    alertBuilder2.show();
                }
            } else {
                SnackbarHelper.make(rootView, "Select at least one video").show();
            }
        } else if (item.getItemId() == R.id.share_selections) {

            if (selectedList.isEmpty()) {
                SnackbarHelper.make(rootView, "Select at least one video").show();
            } else if (selectedList.size() == 1) {
                FileFormatUtils.shareVideo(this, ((VideoItem) selectedList.get(0)).path);
            } else {
                View view = rootView;
                // Paths are deduplicated before scanning. The scan listener receives the paths and
                // the empty sharedUris list, and "Loading" shows while the scan runs.
                ArrayList videoPaths = new ArrayList<>();
                ArrayList sharedUris = new ArrayList<>();
                for (int j = 0; j < selectedList.size(); j++) {
                    String videoPath = ((VideoItem) selectedList.get(j)).path;
                    if (!videoPaths.contains(videoPath)) {
                        videoPaths.add(videoPath);
                    }
                }

                MediaScannerConnection.scanFile(getApplicationContext(), (String[]) videoPaths.toArray(new String[0]), null, new com.zenlavex.gix.rs.utils.ShareScanListener(videoPaths, this, sharedUris, 0));
                SnackbarHelper.make(view, "Loading").show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A reload would replace videoList while a selection refers to its items, so the reload
        // waits until selection mode ends.
        if (!selectionMode) {
            loadVideos();
        }
    }

    /**
     * Restores the normal screen: the menu through onCreateOptionsMenu, the title, the up arrow
     * and swipe refresh. It then clears the selection and reloads, so callers also get a fresh
     * list.
     */
    public final void exitSelectionMode() {
        selectionMode = false;
        toolbar.getMenu().clear();
        onCreateOptionsMenu(toolbar.getMenu());
        if (folderName.equals("0")) {
            toolbar.setTitle("Internal Storage");
        } else {
            toolbar.setTitle(folderName);
        }
        ActionBar supportActionBar = getSupportActionBar();
        Objects.requireNonNull(supportActionBar);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        swipeRefresh.setEnabled(true);
        selectedList.clear();
        // videoList is the adapter's list object too, so clearing it empties the adapter's data
        // before loadVideos supplies a new list.
        videoList.clear();
        loadVideos();
    }

    /**
     * newFilePath and newName are used only when isRename is true, and position only for a delete,
     * where it indexes the adapter's list.
     */
    public final void renameOrDeleteVideo(String filePath, String newFilePath, int position, String newName, boolean isRename) {
        // Only the first persisted permission is used; onActivityResult releases older tree grants
        // before it stores a newly picked one.
        List persistableUriPermissions = getApplicationContext().getContentResolver().getPersistedUriPermissions();
        if (!persistableUriPermissions.isEmpty()) {
            DocumentFile fromTreeUri = DocumentFile.fromTreeUri(this, ((UriPermission) persistableUriPermissions.get(0)).getUri());
            // Walk the tree below the storage root (the first path segments) down to the file
            String[] strArr = filePath.split("\\/");
            // Segments from index 3 on are looked up below the tree root. Example:
            // "/storage/CARD/Movies/a.mp4" splits into "", "storage", "CARD", "Movies", "a.mp4",
            // so "Movies" and then "a.mp4" are searched. The walk works only if the granted tree
            // is the root of that volume.
            int i = 3;
            while (i < strArr.length) {
                // Once a segment is not found, the document stays null for the rest of the walk,
                // and the wrong-folder dialog below is shown.
                if (fromTreeUri != null) {
                    fromTreeUri = fromTreeUri.findFile(strArr[i]);
                }
                i++;
            }
            if (fromTreeUri != null) {
                Uri fileUri = fromTreeUri.getUri();

                if (isRename) {
                    try {
                        // renameDocument returns null when the rename fails. On success the new
                        // path is scanned so MediaStore learns the new name.
                        if (DocumentsContract.renameDocument(getApplicationContext().getContentResolver(), fileUri, newName) == null) {
                            SnackbarHelper.make(rootView, "Oops..!! Rename fail").show();
                            return;
                        }
                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{newFilePath}, new String[]{"video/*"}, new MediaScanListener(this, 0));
                    } catch (FileNotFoundException e) {
                        SnackbarHelper.make(rootView, "Oops..!! Rename fail").show();
                    }

                } else {
                    try {
                        // deleteDocument returns false on failure, and the list is then left
                        // unchanged.
                        if (!DocumentsContract.deleteDocument(getApplicationContext().getContentResolver(), fileUri)) {
                            SnackbarHelper.make(rootView, "Oops..! Delete fail").show();
                            return;
                        }

                        videoAdapter.videoList.remove(position);
                        videoAdapter.notifyItemRemoved(position);
                        VideoFilesAdapter recyclerAdapter = videoAdapter;
                        int size = recyclerAdapter.videoList.size();
                        // Rebinds the rows after the removed one, because their click listeners
                        // hold positions captured at bind time.
                        recyclerAdapter.notifyItemRangeChanged(position, size);

                        Toast.makeText(this, "Delete successful", Toast.LENGTH_SHORT).show();
                    } catch (FileNotFoundException e1) {
                        SnackbarHelper.make(rootView, "Oops..fail! File not found").show();
                    }
                }
            } else {
                // A permission exists, but the file is not inside its tree, so the user is asked
                // to pick the correct root folder.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle("Wrong !! Storage directory")
                        .setMessage("Select SD Card root folder\nvideo can't rename or delete because You have selected wrong folder. please select Sd Card or Use folder")
                        .setNegativeButton("Cancel", new DismissDialogListener(4))
                        .setPositiveButton("Ok", new DeleteDialogListener(this, 1)).create().show();
            }
        } else {
            // No tree permission is held, so the user is asked to grant one before a rename or
            // delete.
            new AlertDialog.Builder(this).setTitle("Select storage directory(e.g SD Card)")
                    .setMessage("Starting from Android 6.0\nIt is not possible to delete or rename video from removable SD Card (Memory Card) without this permission\nSelect Sd Card or Use folder")
                    .setNegativeButton("Cancel", new DismissDialogListener(5))
                    .setPositiveButton("Ok", new DeleteDialogListener(this, 2)).create().show();
        }
    }

    public final void loadVideos() {
        // The sort key comes from the "sort" preference and defaults to "sortName".
        ArrayList videos = MediaFileUtils.getFolderVideos(this, folderPath, preferences.getString("sort", "sortName"));
        videoList = videos;
        // When the folder is empty, no new adapter is made and videoAdapter keeps whatever it held
        // before.
        if (folderPath == null || videos.isEmpty()) {
            // 8 is View.GONE and 0 is View.VISIBLE.
            recyclerView.setVisibility(8);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.setVisibility(0);
        ArrayList list = videoList;
        // The adapter shares videoList and gets this activity both as its context and as the
        // source of the selection state.
        VideoFilesAdapter videoFilesAdapter = new VideoFilesAdapter();
        videoFilesAdapter.videoList = list;
        videoFilesAdapter.activity = this;
        videoFilesAdapter.selectionActivity = this;
        videoAdapter = videoFilesAdapter;
        recyclerView.setAdapter(videoFilesAdapter);

        RecyclerView recyclerView2 = recyclerView;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView2.setLayoutManager(layoutManager);
        // Lets RecyclerView keep as many detached rows as there are videos, so rows scrolled back
        // into view can often be reused without another bind.
        recyclerView2.setItemViewCacheSize(videoAdapter.videoList.size());
        videoAdapter.notifyDataSetChanged();
        emptyView.setVisibility(8);
    }
}

/*
 * Searches all videos. Each change of the query text reloads every video with
 * MediaFileUtils.loadVideos, builds a fresh VideoAdapter and fills it with the videos whose titles
 * contain the query, ignoring case. An empty-state view shows a search prompt for an empty query
 * and a not-found message when nothing matches. Activity results finish a confirmed delete on the
 * adapter's selected row (request 30) and keep a document-tree permission the user picked (request
 * 3214).
 */
package com.zenlavex.app;

import androidx.core.view.ViewCompat;
import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.app.player.VideoAdapter;
import com.zenlavex.gix.rs.utils.MediaFileUtils;

import java.util.ArrayList;
import java.util.WeakHashMap;

import model.VideoItem;
import compat.InsetsListener;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    public static final int NO_FLAG = 0;
    public RecyclerView recyclerView;
    public ImageView backButton;
    public SearchView searchView;
    public VideoAdapter searchAdapter;
    /**
     * Raw list of VideoItem, replaced by a full reload on every query change.
     */
    public ArrayList videoList = new ArrayList<>();
    public LinearLayout emptyView;
    public ImageView emptyImage;
    public TextView emptyText;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EdgeToEdge.enable(this);
        setContentView(R.layout.search_layout);

        View view = findViewById(R.id.main);

        InsetsListener insetsListener = new InsetsListener(13);
        ViewCompat.setOnApplyWindowInsetsListener(view, insetsListener);

        recyclerView = findViewById(R.id.video_list);
        backButton = findViewById(R.id.back_btn);
        searchView = findViewById(R.id.search_view);
        emptyView = findViewById(R.id.empty_layout);
        emptyImage = findViewById(R.id.empty_image);
        emptyText = findViewById(R.id.empty_text);
        backButton.setOnClickListener(new ModeClickListener(1, this));
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens as the text changes.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        // Each keystroke reloads the whole video set and makes a new adapter and layout manager,
        // so the filter always runs on what storage holds now.
        videoList = MediaFileUtils.loadVideos(this, false);
        searchAdapter = new VideoAdapter(videoList, this, NO_FLAG, NO_FLAG);
        recyclerView.setAdapter(searchAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter.notifyDataSetChanged();
        String lowercaseQuery = query.toLowerCase();
        ArrayList filteredList = new ArrayList<>();
        // An empty query skips the loop, so filteredList stays empty and the adapter is cleared
        // below; the user sees the search prompt rather than every video.
        if (!query.isEmpty()) {
            for (int i = 0; i < videoList.size(); i++) {
                // Both sides are lowercased, so the query "Cat" matches the title "My cat clip".
                if (((VideoItem) videoList.get(i)).title.toLowerCase().contains(lowercaseQuery)) {
                    filteredList.add(videoList.get(i));
                }
            }

            if (filteredList.isEmpty()) {
                emptyImage.setImageResource(R.drawable.ic_search_no_found);
                emptyText.setText("Oops..!  Search Video not Found");
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            emptyImage.setImageResource(R.drawable.ic_search);
            emptyText.setText(R.string.empty_search);
            emptyView.setVisibility(View.VISIBLE);
        }
        // The adapter gets a new list holding only the matches, so videoList itself is not
        // narrowed.
        VideoAdapter adapter = searchAdapter;
        adapter.items = new ArrayList<>();
        adapter.items.addAll(filteredList);
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VideoAdapter adapter = searchAdapter;
        Context context = adapter.context;
        // Request 30 with RESULT_OK (-1) removes the row at the adapter's selectedPosition. The
        // code assumes a query change has already created searchAdapter.
        if (requestCode == 30 && resultCode == -1) {
            adapter.items.remove(adapter.selectedPosition);
            int position = adapter.selectedPosition;
            VideoAdapter observable = adapter;
            observable.notifyItemRemoved(position);
            // Rebinds the rows from the removed position onward so that each shifted row is bound
            // with its new position.
            observable.notifyItemRangeChanged(adapter.selectedPosition, adapter.items.size());
            Toast.makeText(context, "Delete Successful", Toast.LENGTH_SHORT).show();
        }
        // The picked tree URI gives lasting access for renaming and deleting on removable storage
        if (requestCode == 3214 && resultCode == -1 && data != null) {
            Uri uri = data.getData();
            // Called before the new grant is taken; VideoFilesActivity.renameOrDeleteVideo walks
            // only the first persisted permission.
            MediaFileUtils.releaseTreeGrants(context.getContentResolver());
            // Both read and write access are persisted, because renaming and deleting documents
            // need write access.
            context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Toast.makeText(context, "Permission granted\n now try to rename or delete again", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Zero resources turn off the exit animation.
        overridePendingTransition(0, 0);
    }
}

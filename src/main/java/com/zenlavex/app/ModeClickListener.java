package com.zenlavex.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.app.player.PlayerActivity;
import com.zenlavex.app.player.VideoAdapter;

/**
 * Mode 1: SearchActivity's back button. Mode 3: a row of the search results or of the player's
 * playlist, with target the row's player.VideoViewHolder.
 */
public final class ModeClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ModeClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 1:
                ((SearchActivity) target).onBackPressed();
                return;
            default:
                com.zenlavex.app.player.VideoViewHolder holder = (com.zenlavex.app.player.VideoViewHolder) target;
                VideoAdapter adapter = holder.adapter;
                int position = holder.getAdapterPosition();
                // In the player's playlist (adapter mode 1) the tapped item plays in place; a
                // search result opens the player on the results at that row.
                if (adapter.mode == 1) {
                    adapter.playerActivity.player.seekTo(position, 0);
                } else {
                    Intent intent = new Intent(adapter.context, PlayerActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("video_title", adapter.items.get(position).title);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("videoArrayList", adapter.items);
                    intent.putExtras(bundle);
                    adapter.context.startActivity(intent);
                    adapter.context.overridePendingTransition(0, 0);
                }
        }
    }
}

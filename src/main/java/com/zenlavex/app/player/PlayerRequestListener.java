package com.zenlavex.app.player;

import adimpl.FullScreenAdImpl;
import adload.AdLoadError;

public final class PlayerRequestListener extends com.bumptech.glide.e_2 {

    public final PlayerActivity activity;

    public PlayerRequestListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    /**
     * On a failed load loadedAd is set to null, so onPlaybackStateChanged never shows an ad from
     * an earlier load.
     */
    @Override
    public final void w(AdLoadError loadError) {
        activity.loadedAd = null;
    }

    /**
     * Keeps the loaded ad until playback reaches state 4.
     */
    @Override
    public final void x(FullScreenAdImpl ad) {
        activity.loadedAd = ad;
    }
}

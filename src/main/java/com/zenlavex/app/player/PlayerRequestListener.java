package com.zenlavex.app.player;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Receives the interstitial ad load result and stores it in PlayerActivity.loadedAd, which
 * PlayerEventListener shows when playback ends. A failed load sets the field to null, so no
 * earlier ad is shown.
 */
public final class PlayerRequestListener extends InterstitialAdLoadCallback {

    public final PlayerActivity activity;

    public PlayerRequestListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadError) {
        activity.loadedAd = null;
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        activity.loadedAd = ad;
    }
}

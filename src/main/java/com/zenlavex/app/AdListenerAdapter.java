/*
 * Reveals banner ad views once an ad loads. Kind 0 shows the FoldersActivity adView, and every
 * other kind shows both the adView and the adLayout of a PlayerActivity. When loading fails, only
 * kind 1 reacts, by hiding the player's adView.
 */
package com.zenlavex.app;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.zenlavex.app.player.PlayerActivity;

public final class AdListenerAdapter extends AdListener {
    /**
     * Also decides which activity class target is cast to, so it must match the activity passed
     * in.
     */
    public final int adKind;
    public final AppCompatActivity target;

    public AdListenerAdapter(AppCompatActivity target, int adKind) {
        super();
        this.adKind = adKind;
        this.target = target;
    }

    @Override
    final public void onAdLoaded() {

        switch (adKind){
            case 0:
                ((FoldersActivity)target).adView.setVisibility(View.VISIBLE);
                break;
            default:
                PlayerActivity playerActivity = (PlayerActivity)target;
                playerActivity.adView.setVisibility(View.VISIBLE);
                playerActivity.adLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        switch (adKind){
            case 1:
                PlayerActivity playerActivity = (PlayerActivity)target;
                playerActivity.adView.setVisibility(View.GONE);
        }
    }
}

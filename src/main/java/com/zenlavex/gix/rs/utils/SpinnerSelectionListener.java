/*
 * Handles spinner selections for three kinds of target. Only kind 0 has an effect: it saves the
 * selected position as an int under an orientation key in shared preferences. Kind 1 tests the
 * position against -1 and does nothing either way, and other kinds only cast the target to
 * SearchView.
 */
package com.zenlavex.gix.rs.utils;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;


/**
 * The target type depends on kind: 0 needs a SharedPreferences.Editor, 1 any object, and anything
 * else a SearchView.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object target;



    public SpinnerSelectionListener(int i, Object object) {
        this.kind=i;
        this.target = object;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        switch (this.kind){
            case 0:
                SharedPreferences.Editor editor = (SharedPreferences.Editor) this.target;
                // The raw position is stored, so the spinner's item order defines what each stored
                // number means; picking the third entry stores 2.
                editor.putInt("lockDefaultOrientation", i);
                editor.apply();

                return;
            case 1:
                if (i != -1) {
                }
                return;
            default:
                // The cast still throws ClassCastException if target is not a SearchView.
                SearchView searchView = (SearchView) this.target;
                return;
        }

    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        // No kind reacts to a cleared selection, so a stored orientation stays as it was.
        switch (this.kind){
            case 0:
                break;
            case 1:
                break;
            default:
                break;

        }

    }
}

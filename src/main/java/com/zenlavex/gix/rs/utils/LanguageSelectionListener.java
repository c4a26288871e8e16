/*
 * Saves a spinner's language choice to shared preferences each time an item is selected. The
 * selected position indexes choices, ToastUtils.codeOfLanguage turns that entry into a code, and
 * apply() writes the code.
 */
package com.zenlavex.gix.rs.utils;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import util.ToastUtils;

/**
 * Kind 0 writes the audio key and any other kind the subtitle key. Both store the code of the chosen
 * entry, not its position.
 */
public final class LanguageSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final SharedPreferences.Editor editor;
    public final String[] choices;



    /**
     * choices must follow the same order as the spinner's items, because the selected position is
     * used directly as an index into it.
     */
    public LanguageSelectionListener(SharedPreferences.Editor editor, String[] strArr, int i) {
        this.kind=i;
        this.editor = editor;
        this.choices = strArr;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        switch (this.kind){
            case 0:
                // A position outside choices throws ArrayIndexOutOfBoundsException before anything
                // is written.
                String c = ToastUtils.codeOfLanguage(this.choices, this.choices[i]);
                SharedPreferences.Editor editor = this.editor;
                editor.putString("isPrefsAudio_Available", c);
                editor.apply();
                return;
            default:
                String c2 = ToastUtils.codeOfLanguage(this.choices, this.choices[i]);
                SharedPreferences.Editor editor2 = this.editor;
                editor2.putString("isPrefsSubs_Available", c2);
                editor2.apply();
                return;

        }

    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        // Clearing the selection leaves the stored code unchanged for every kind.
        switch (this.kind){
            case 0:
                break;
            default:
                break;

        }

    }
}

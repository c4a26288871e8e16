package com.zenlavex.app.player;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.ArrayList;

import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

/**
 * Applies a language choice from a track dialog. Mode 0 sets the preferred text language and any
 * other mode sets the preferred audio language, then a toast names the choice. values and labels
 * are parallel lists indexed by the clicked item, so both need an entry at every position the
 * dialog shows.
 */
public final class TrackSelectListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final PlayerActivity activity;
    public final ArrayList labels;
    public final ArrayList values;

    public TrackSelectListener(PlayerActivity playerActivity, ArrayList valueList, ArrayList labelList, int i) {
        this.mode = i;
        this.activity = playerActivity;
        this.values = valueList;
        this.labels = labelList;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {

        switch (this.mode) {
            case 0:
                // text track: a null language clears the preference
                DefaultTrackSelector textSelector = this.activity.trackSelector;
                DefaultTrackSelector.Parameters.Builder textBuilder = textSelector.buildUponParameters();

                // Track type 3 is C.TRACK_TYPE_TEXT. Re-enabling it makes text tracks selectable
                // again if they had been switched off.
                textBuilder.setTrackTypeDisabled(3, false);
                String str = (String) this.values.get(which);
                textBuilder.setPreferredTextLanguage(str);
                // Setting the new parameters makes the player select tracks again with the changed
                // preference.
                textSelector.setParameters(textBuilder.build());
                Toast.makeText(this.activity, ((String) this.labels.get(which)) + " Selected", 0).show();
                break;
            default:
                DefaultTrackSelector audioSelector = this.activity.trackSelector;
                DefaultTrackSelector.Parameters.Builder audioBuilder = audioSelector.buildUponParameters();

                // Track type 1 is C.TRACK_TYPE_AUDIO, re-enabled before the preferred language is
                // set.
                audioBuilder.setTrackTypeDisabled(1, false);
                audioBuilder.setPreferredAudioLanguage((String) this.values.get(which));
                audioSelector.setParameters(audioBuilder.build());
                Toast.makeText(this.activity, ((String) this.labels.get(which)) + " Selected", 0).show();
                break;
        }
    }
}

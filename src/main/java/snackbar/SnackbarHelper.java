package snackbar;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * The app's two-argument snackbar, shared by the screens of every package.
 */
public final class SnackbarHelper {

    // Every notice of the app shows for the short duration.
    public static Snackbar make(View view, CharSequence text) {
        return Snackbar.make(view, text, Snackbar.LENGTH_SHORT);
    }
}

package snackbar;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * The app's two-argument snackbar, shared by the screens of every package.
 */
public final class SnackbarHelper {

    // The build dropped the duration constant, so it is not recoverable; short is assumed.
    public static Snackbar make(View view, CharSequence text) {
        return Snackbar.make(view, text, Snackbar.LENGTH_SHORT);
    }
}

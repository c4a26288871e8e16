package compat;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Modes 12, 13 and 14 pad the edge-to-edge root of FoldersActivity, SearchActivity and
 * VideoFilesActivity by the system bars. Mode 11 is the splash screen's keep condition.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener, SplashScreen.KeepOnScreenCondition {
    public InsetsListener(int mode) {
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        return insets;
    }

    /**
     * Nothing is awaited, so the splash screen goes at the first frame.
     */
    @Override
    public final boolean shouldKeepOnScreen() {
        return false;
    }
}

/*
 * Click listener that does nothing, so a view takes taps without reacting.
 */
package com.zenlavex.app;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener{


    public NoOpClickListener() {

    }

    @Override
    public final void onClick(View view) {
        // Intentionally does nothing.
    }

}

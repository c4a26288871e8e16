package ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * The shared loading dialog of a pull-to-refresh. The runnable posted after the reload dismisses
 * it.
 */
public final class DialogHolder {
    public static Dialog loadingDialog;

    public static void show(Activity activity) {
        ProgressDialog pd = new ProgressDialog(activity);
        pd.setCancelable(false);
        pd.setMessage("Refreshing...");
        pd.show();
        loadingDialog = pd;
    }
}

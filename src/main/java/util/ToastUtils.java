package util;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The icon toast, and the language codes of the Settings spinners' rows. Row 0 ("Auto Selected"
 * or "Disabled") is stored as the string "null"; every other row as its language code.
 */
public final class ToastUtils {

    public static final String[] LANGUAGE_CODES = {"null", "af", "am", "ar", "az", "be",
            "bg", "bn", "bs", "ca", "cs", "da", "de", "el", "en", "es",
            "et", "eu", "fa", "fi", "fil", "fr", "gl", "gu", "he",
            "hi", "hr", "hu", "hy", "id", "is", "it", "ja",
            "ka", "kk", "km", "kn", "ko", "ky", "lo", "lt", "lv",
            "mk", "ml", "mn", "mr", "ms", "my", "nb", "ne",
            "nl", "no", "or", "pa", "pl", "pt", "ro", "ru", "si",
            "sk", "sl", "sq", "sr", "sv", "sw", "ta", "te", "th",
            "tl", "tr", "uk", "ur", "uz", "vi", "zh"};

    // A short toast of text with the icon on its left
    public static void showToast(Activity activity, int iconRes, String text) {
        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        TextView view = new TextView(activity);
        view.setBackgroundResource(android.R.drawable.toast_frame);
        view.setText(text);
        view.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        view.setCompoundDrawablePadding(16);
        toast.setView(view);
        toast.show();
    }

    // Stored language code to its row in the language arrays, 0 when unknown
    public static int indexOfLanguage(String code) {
        for (int i = 1; i < LANGUAGE_CODES.length; i++) {
            if (LANGUAGE_CODES[i].equals(code)) return i;
        }
        return 0;
    }

    // Language name of a row of names (a Settings spinner's rows, in the order of LANGUAGE_CODES)
    // to the code stored for it, "null" for row 0
    public static String codeOfLanguage(String[] names, String name) {
        for (int i = 1; i < names.length; i++) {
            if (names[i].equals(name)) return LANGUAGE_CODES[i];
        }
        return "null";
    }
}

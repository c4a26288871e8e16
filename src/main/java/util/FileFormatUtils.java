package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.zenlavex.gix.rs.utils.FileInfoRunnable;

import java.io.File;
import java.util.Locale;

/**
 * Static helpers for the store page, video durations and sharing one video.
 */
public final class FileFormatUtils {

    // Opens the app's store listing, in the store app when there is one, else in the browser
    public static void openStorePage(Context context, String pkg) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    // Milliseconds as "h:mm:ss", or "mm:ss" under an hour, e.g. 4332000 gives "1:12:12"
    public static String formatDuration(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    // Reads the duration from the file itself (a player is prepared on the UI thread) and sets it on textView
    public static void loadDuration(TextView textView, AppCompatActivity activity, String path) {
        new Thread(new FileInfoRunnable(activity, path, textView, 0)).start();
    }

    // Shares one video through the app's FileProvider, the same way ShareScanListener shares several
    public static void shareVideo(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity.getApplicationContext(), activity.getApplicationContext().getPackageName() + ".provider", new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }
}

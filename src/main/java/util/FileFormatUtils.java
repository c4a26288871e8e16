package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.zenlavex.app.player.PlayerHelper;
import com.zenlavex.gix.rs.utils.FileInfoRunnable;

import java.io.File;

/**
 * Static helpers for the store page, video durations and sharing one video.
 */
public final class FileFormatUtils {

    // Opens the app's store listing
    public static void openStorePage(Context context, String pkg) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
    }

    // Milliseconds as display text, the player's own format
    public static String formatDuration(long ms) {
        return PlayerHelper.formatTime(ms);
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

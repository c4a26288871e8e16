package com.zenlavex.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.DocumentsContract;
import androidx.appcompat.app.AppCompatDelegate;
import com.android.externalstorage.ExternalStorageProvider;
import com.android.providers.media.MediaProvider;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part for the start and the tests (use as a @Rule): lays the sample videos of
 * src/test/resources/media into the device storage (/storage/emulated/0/Movies and
 * /storage/emulated/0/DCIM/Camera; /storage/emulated/0 is the primary external storage),
 * registers the stand-ins of stubs/ (the media store under "media", the external-storage
 * documents provider), grants all-files access (the app op MANAGE_EXTERNAL_STORAGE) and the
 * storage permissions, and afterwards deletes the files and folders it made.
 */
public class DeviceRule extends ExternalResource {
    public static final String[] SAMPLES = {"Movies/Beach.mp4", "Movies/Concert.mp4", "DCIM/Camera/VID_20240501_101500.mp4"};
    public MediaProvider mediaStore;
    private final List<File> made = new ArrayList<>();

    @Override
    protected void before() throws IOException {
        for (int i = 0; i < SAMPLES.length; i++) {
            video("/storage/emulated/0/" + SAMPLES[i], SAMPLES[i]).setLastModified(1714550400000L + i * 86400000L);
        }
        mediaStore = Robolectric.setupContentProvider(MediaProvider.class, "media");
        Robolectric.setupContentProvider(ExternalStorageProvider.class, "com.android.externalstorage.documents");
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/storage/emulated/0"));
        ShadowEnvironment.addExternalDir("/storage/emulated/0");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Material's snackbar queue outlives a test and holds its snackbars weakly: a new one queued
        // behind a snackbar an earlier test left showing could be dropped by a garbage collection.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(), "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        // AppCompat's weakly held screens and night mode outlive a test too: a change of the mode would
        // re-create the screens that earlier tests left, in a looper that is no longer theirs.
        ((Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates")).clear();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Copies the sample video (a name in SAMPLES) to path, making its folders. Files laid after
     * the start reach the media store with mediaStore.scan().
     */
    public File video(String path, String sample) throws IOException {
        File file = new File(path);
        File top = file;
        while (!top.getParentFile().exists()) {
            top = top.getParentFile();
        }
        made.add(top);
        file.getParentFile().mkdirs();
        try (InputStream in = DeviceRule.class.getResourceAsStream("/media/" + sample)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    @Override
    protected void after() {
        for (File file : made) {
            delete(file);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Lets the snackbar that the activity shows run its time out and go, so that the next one shows
     * at once: one waiting behind another in Material's queue is held there only weakly, and a
     * garbage collection may drop it.
     */
    public static void letSnackbarGo(Activity activity) {
        while (activity.findViewById(com.google.android.material.R.id.snackbar_text) != null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * The user's answer to the system's delete confirmation that the activity started for
     * MediaStore.createDeleteRequest: on allow the files and their rows go. The activity then
     * gets RESULT_OK (allow) or RESULT_CANCELED in onActivityResult with its request code.
     */
    public static void answerDeleteRequest(Activity activity, boolean allow) {
        RoboIntentSender sender = (RoboIntentSender) shadowOf(activity).getLastIntentSenderRequest().intentSender;
        Intent request = shadowOf(sender.getPendingIntent()).getSavedIntent();
        if (allow) {
            MediaProvider.allowDelete(activity, request);
        }
        shadowOf(activity).receiveResult(request, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }

    /**
     * The user picks the root of a storage volume (e.g. "7D14-0519" for /storage/7D14-0519) in the
     * system's folder picker that the activity opened with ACTION_OPEN_DOCUMENT_TREE.
     */
    public static void answerTreePick(Activity activity, String volume) {
        Intent data = new Intent().setData(DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", volume + ":"));
        shadowOf(activity).receiveResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), Activity.RESULT_OK, data);
    }
}

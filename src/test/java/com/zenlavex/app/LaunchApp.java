package com.zenlavex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app as a user would, under Robolectric as its host, on the device that
 * DeviceRule lays out (sample videos in /storage/emulated/0, the media store, all-files access),
 * prints what the launcher screen shows (a list's rows one a line) and writes
 * target/screenshot.png.
 *   mvn -q test -Dtest=LaunchApp   (the name does not match surefire's includes: `mvn test` skips it)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Rule
    public DeviceRule device = new DeviceRule();

    @Test
    public void launch() throws Exception {
        // The manifest's LAUNCHER activity, as a launcher finds it
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
        // Let the start-up's threads post their work, then run it.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + name + " ===");
        print(root, null);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    // The visible texts in screen order, each row of a list on one line.
    private static void print(View view, List<String> row) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            if (row != null) {
                row.add(((TextView) view).getText().toString());
            } else {
                System.out.println(((TextView) view).getText());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (view instanceof RecyclerView) {
                    List<String> texts = new ArrayList<>();
                    print(((ViewGroup) view).getChildAt(i), texts);
                    System.out.println("  - " + String.join(" | ", texts));
                } else {
                    print(((ViewGroup) view).getChildAt(i), row);
                }
            }
        }
    }
}

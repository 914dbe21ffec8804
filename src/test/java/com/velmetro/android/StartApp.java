package com.velmetro.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here: mvn -q test -Dtest=StartApp [-Dactivity=<class>].
 * It opens the activity (default: the manifest's launcher), as an install would grants the
 * permissions that the manifest asks for, and follows each activity that the app starts next,
 * printing each one's name and saving its screen as target/screens/<name>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        String name = System.getProperty("activity");
        // An unset or empty property falls back to the launcher intent.
        Intent intent = name == null || name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setComponent(new ComponentName(app, name));
        new File("target/screens").mkdirs();
        // At most 10 screens are followed, so activities that keep starting each other still end
        // the run.
        for (int step = 0; intent != null && step < 10; step++) {
            // A class that is not an Activity fails here with ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // let the activity's own threads and delayed messages run, as on a device
            for (int i = 0; i < 15 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            }
            System.out.println(type.getName());
            save(activity.getWindow().getDecorView(), new File("target/screens", type.getSimpleName() + ".png"));
            // Takes the intent off the queue, so the next screen's peek starts clean.
            intent = shadowOf(activity).getNextStartedActivity();
            // Intents with no component, or aimed at another package, end the walk. Class.forName
            // above could not load them as app activities.
            if (intent != null && (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())))
                intent = null;
        }
    }

    private static void save(View view, File file) throws Exception {
        // A view that was never laid out has a width or height of 0, and createBitmap rejects a
        // zero size, hence at least 1×1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

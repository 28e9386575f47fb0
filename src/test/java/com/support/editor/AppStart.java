package com.support.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start in Robolectric, its host: launches the manifest's launcher activity, follows the
 * activities the app starts, prints the labels of the screen it lands on and writes a PNG of that
 * screen to target/screen.png. Run it with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String label : labels(screen.getWindow().getDecorView())) {
            System.out.println("  " + label);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
    }

    /**
     * Starts the launcher activity and, as the host would, starts each activity that the app
     * starts in turn, until no new one comes within two seconds. Returns the one shown last.
     */
    static Activity launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        while (intent != null) {
            if (intent.getComponent() != null) {
                shown = start(intent);
            } else {
                // Not one of the app's screens, e.g. the system's permission request.
                System.out.println("(the app asked the system for " + intent.getAction() + ")");
            }
            intent = null;
            for (int waited = 0; intent == null && waited < 2000; waited += 20) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(app).getNextStartedActivity();
                if (intent == null) Thread.sleep(20);
            }
        }
        return shown;
    }

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible TextViews under root, in layout order. */
    static List<String> labels(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(labels(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}

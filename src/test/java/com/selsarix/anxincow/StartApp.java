/*
 * Drives the app through its first screens under Robolectric: it clears two first-run preferences,
 * builds the launcher activity, then lets the main looper run and builds each activity the current
 * one started, saving a numbered PNG of every screen. A SplashActivity that starts nothing is
 * advanced by its skip button.
 */
package com.selsarix.anxincow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selsarix.anxincow.activity.SplashActivity;
import com.selsarix.anxincow.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): starts the app from the manifest's launcher activity, as on a
 * phone's first run, follows each screen it opens, prints it and saves a screenshot of it in
 * target/screens/. On the guide it taps "skip", as a user would, to reach the main page.
 */
@RunWith(AnxincowTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final File screens = new File(System.getProperty("screens.dir", "target/screens"));
    private int shot;

    @Test
    public void start() throws Exception {
        // Both keys are removed before the launcher starts, so it runs without them as on a fresh
        // install.
        PrefsUtil.remove("launched");
        PrefsUtil.remove("version");
        screens.mkdirs();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before the first screenshot.
        Activity activity = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        show(activity);
        // At most five screens follow the first; the loop ends earlier once a screen starts
        // nothing.
        for (int i = 0; i < 5; i++) {
            // Advances the paused main-looper clock by 2.5 s so messages the screen posted with a
            // delay run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null && activity instanceof SplashActivity) {
                activity.findViewById(R.id.btn_skip).performClick();
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
            // lets the screen's first requests to the backend stand-in answer
            for (int t = 0; t < 60; t++) {
                // About 3 s of real time in 60 rounds of 50 ms, running queued main-thread work
                // each round, since replies come from outside the looper.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            show(activity);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Draws at the decor view's laid-out size; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getName() + " -> " + file.getPath());
    }
}

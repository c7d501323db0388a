/*
 * Launches the splash screen and lets its three-second delay run. It then launches MainActivity
 * from the intent the splash started, and renders each screen's decor view into a PNG in the
 * target folder. The native graphics mode lets the drawing produce real pixels.
 */
package com.renvafen.tech.happynew.year2020;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: starts the app under Robolectric as a phone would, from the splash into the main
 * screen, and writes a PNG of each screen under target/. The README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        picture(splash, "splash");
        // The splash starts the main screen only after the looper has advanced three seconds;
        // before that the next started intent is null.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The intent the splash started is used to build MainActivity, so the main screen receives
        // what the splash sent.
        picture(Robolectric.buildActivity(MainActivity.class, next).setup().get(), "main");
    }

    static void picture(Activity activity, String name) throws Exception {
        // Idled first so layout and posted work finish before the decor view's size is read.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the FileOutputStream throws.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}

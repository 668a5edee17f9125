/*
 * Runs the app in Robolectric from its launcher intent to the main screen, waits for the channel
 * grid and a short image-loading period, then prints the texts and renders the decor view to a
 * PNG. The steps must run in this order. server() has to come before the first request, and the
 * splash has to be idled past its countdown before next() can find the activity it started.
 */
package com.ralrelin.studyah;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): the stand-in server, then the app from its launcher intent, past
 * the splash countdown; prints what the main screen shows and saves it as target/main-screen.png.
 * Not part of the test run (its name is not a test's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + StandIn.server());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = StandIn.launch(launch);
        System.out.println("splash: " + StandIn.texts(splash.getWindow().getDecorView()).replace('\n', ' '));
        // Four seconds of virtual time covers the splash countdown, which StartTest sees finish
        // three seconds in, so the splash has started the main activity by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        final Activity main = StandIn.next(splash);
        final View root = main.getWindow().getDecorView();
        final GridView channels = (GridView) main.findViewById(R.id.home_main_grid);
        // Waits until the grid adapter has been filled from the channel answer, running the looper
        // while polling.
        StandIn.until(() -> channels.getAdapter() != null && channels.getAdapter().getCount() > 0);
        // Waits a fixed 1.5 s of real time. The condition only checks the clock, but until keeps
        // idling the looper throughout so that image answers can land.
        final long imagesLoaded = System.currentTimeMillis() + 1500;
        StandIn.until(() -> System.currentTimeMillis() > imagesLoaded);
        System.out.println("main screen (" + main.getClass().getSimpleName() + "):");
        System.out.println(StandIn.texts(root));

        // Sizes the view exactly to 1080×1920 px, which equals w360dp-h640dp at xxhdpi density 3
        // (360×3, 640×3). The bitmap has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        // Uses a relative path that resolves against the working directory, so the target
        // directory must already exist. The quality argument has no effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }
}

package com.calrolix.animalrun.animalrun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Start host: Robolectric stands in for the device. It starts the manifest's launcher activity,
 * delivers the taps named in -Dtaps (view id names, or "back" for the Back key) to the screen on
 * top, lets the app run for -Dseconds, then prints which screen is on top and saves it as
 * target/screen.png. Run it with: mvn test -Dtest=AppHost -Dtaps=... -Dseconds=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /** Starts the activity that the manifest names as launcher. */
    static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return show(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * Creates, lays out and focuses the activity that the intent names, as a device does. The
     * main queue's monitor is held meanwhile, so a race thread's first post waits for focus.
     */
    static Activity show(Intent intent) {
        return control(intent).get();
    }

    /** As show, but gives the controller, through which a test can take the activity on. */
    static ActivityController<? extends Activity> control(Intent intent) {
        // A device reads the media's details from the file itself.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            synchronized (Looper.getMainLooper().getQueue()) {
                return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Taps the view with the given id name, or presses Back for "back". Returns the screen on
     * top afterwards: the one the tap started, the same one, or null once the app has closed.
     */
    static Activity tap(Activity top, String name) {
        if (name.equals("back")) {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else {
            View view = top.findViewById(top.getResources().getIdentifier(name, "id", top.getPackageName()));
            if (view == null) {
                throw new IllegalArgumentException("no view " + name + " on " + top.getLocalClassName());
            }
            view.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next != null) {
            return show(next);
        }
        return top.isFinishing() ? null : top;
    }

    /** Lets the app run, the main thread handling what other threads post, until done or timeout. */
    static void runUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        Activity top = launch();
        for (String name : System.getProperty("taps", "").split(",")) {
            if (!name.trim().isEmpty() && top != null) {
                top = tap(top, name.trim());
            }
        }
        runUntil(() -> false, (long) (Double.parseDouble(System.getProperty("seconds", "1")) * 1000));
        if (top == null) {
            System.out.println("On top: nothing, the app has closed");
            return;
        }
        View screen = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("On top: " + top.getLocalClassName() + ", saved as " + file.getAbsolutePath());
    }
}

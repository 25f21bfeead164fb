/*
 * Resolves the manifest's launcher activity and builds it, with the accelerometer and media that
 * Robolectric lacks supplied first. It then lets three seconds of main-looper time pass, draws the
 * decor view into a bitmap and writes it as a PNG. NATIVE graphics mode makes the drawing produce
 * real pixels.
 */
package com.velsania.kids.shakers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as a phone would: the launcher activity of the manifest,
 * run for three seconds, then a picture of its window in target/shakers.png. Not a test: run it
 * with mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Application phone = RuntimeEnvironment.getApplication();
        // What a phone has and Robolectric lacks: an accelerometer and media that plays.
        SensorManager sensors = (SensorManager) phone.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        // The activity comes from the manifest's launcher intent and is loaded by name, so this
        // follows whichever activity the manifest names; asSubclass throws if that class is not an
        // Activity.
        Intent launcher = phone.getPackageManager().getLaunchIntentForPackage(phone.getPackageName());
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity app = Robolectric.buildActivity(main, launcher).setup().get();
        // Three seconds of delayed work, such as timers and the ad stubs' answers, run before the
        // picture is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View window = app.getWindow().getDecorView();
        // Sized to the laid-out window; createBitmap throws if either size is zero.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/shakers.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The app's screen: " + file.getAbsolutePath());
    }
}

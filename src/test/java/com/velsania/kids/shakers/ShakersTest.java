/*
 * Drives the Shakers activity under Robolectric with a paused main looper. Each test launches the
 * activity and then feeds it taps, accelerometer events and simulated time. It reads the
 * activity's package-visible fields and views, the shadows of its sound pool, vibrator and media
 * player, and its shared preferences. The ad stubs answer on the main looper, so the outcome of an
 * ad load or show appears only after the looper is idled. The background index and the unfilled ad
 * units are static and outlive a test, which is why setUp resets them.
 */
package com.velsania.kids.shakers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShakersTest {
    /**
     * Milliseconds in one day, 86,400,000, used to age the stored install date.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private ActivityController<Shakers> controller;
    private Shakers app;
    private Sensor accelerometer;
    private SensorManager sensors;

    /**
     * Runs before every test because MobileAds.UNFILLED and Shakers.currBack are static and would
     * otherwise carry over from the previous test; launch expects background 2.
     */
    @Before
    public void setUp() {
        MobileAds.UNFILLED.clear();
        Shakers.currBack = 2;
        // AsyncTasks run inline on the calling thread, so their results exist as soon as execute
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every media source reports a 1000 ms length and no preparation delay, which the shadow
        // MediaPlayer needs before it can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's sensor manager starts with no sensors, so the app can register as an
        // accelerometer listener only after this one is added.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
    }

    /**
     * setup takes the activity through create, start, resume and visible; the idle then runs what
     * those steps posted, including the ad stubs' answers.
     */
    private void launch() {
        controller = Robolectric.buildActivity(Shakers.class).setup();
        app = controller.get();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Moves the paused looper's clock forward, running every delayed message that falls due, such
     * as countdown ticks and hide callbacks.
     */
    private void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private <T extends View> T view(int id) {
        return app.findViewById(id);
    }

    private int resourceOf(int id) {
        ImageView image = view(id);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private List<Animation> animations(int id) {
        View view = view(id);
        return shadowOf(view).getAnimations();
    }

    /**
     * The whole force lies on the z axis, scaled by standard gravity, so the vector's length in g
     * equals the argument: shake(2f) is 2 g.
     */
    private void shake(float g) {
        float[] values = {0, 0, g * 9.80665f};
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(values).setTimestamp(1).build());
        shadowOf(getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        // The same preferences file the app reads and writes, opened in private mode (0).
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.velsania.kids.shakers", 0);
    }

    @Test
    public void launchShowsTheLastShuffledShakerWithItsNeighboursAndEveryShakerHasItsResources() throws Exception {
        launch();
        assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(R.drawable.back_2, shadowOf(view(R.id.activity_fullscreen).getBackground()).getCreatedFromResId());
        // Launch shows shaker 10, the last of eleven, with wrapped neighbours: prev shows 9 and
        // next shows 0.
        assertEquals(app.rattleDrawables[10], resourceOf(R.id.toy));
        assertEquals(app.rattleDrawables[9], resourceOf(R.id.prev));
        assertEquals(app.rattleDrawables[0], resourceOf(R.id.next));
        assertEquals(View.VISIBLE, view(R.id.top_menu).getVisibility());
        // The countdown from 10 s has ticked once.
        assertEquals(9, app.countDownTimerValue);
        assertTrue(shadowOf(sensors).hasListener(app, accelerometer));
        // Each of the eleven shakers needs a drawable and both raw sounds; openRawResource throws
        // if an id has no resource.
        for (int i = 0; i <= 10; i++) {
            assertNotNull(app.getDrawable(app.rattleDrawables[i]));
            app.getResources().openRawResource(app.soundClick[i]).close();
            app.getResources().openRawResource(app.soundShake[i]).close();
        }
    }

    @Test
    public void tappingTheShakerPlaysItsTapSoundVibratesAndZooms() {
        launch();
        view(R.id.toy).performClick();
        assertTrue(shadowOf(app.mSoundPool).wasResourcePlayed(app.soundClick[10]));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator shadow records the last pattern passed to vibrate: a 10 ms wait, then 10 ms
        // of vibration.
        assertArrayEquals(new long[] {10, 10}, shadowOf(vibrator).getPattern());
        assertTrue(animations(R.id.toy).get(0) instanceof ScaleAnimation);
        assertEquals(1, app.click_count);
    }

    @Test
    public void aShakeOverOneAndAHalfGCountsOnceUntilTheForceDropsBelowOneG() {
        launch();
        shake(2f);
        assertTrue(shadowOf(app.mSoundPool).wasResourcePlayed(app.soundShake[10]));
        assertTrue(animations(R.id.toy).get(0) instanceof RotateAnimation);
        // The force stays above 1 g across these three events, so only the first shake counts; 0.5
        // g re-arms the count, and 1.6 g, being above 1.5 g, counts the second.
        shake(2f);
        shake(1.2f);
        shake(2f);
        assertEquals(1, app.shake_count);
        shake(0.5f);
        shake(1.6f);
        assertEquals(2, app.shake_count);
    }

    @Test
    public void previousAndNextWrapAroundTheElevenShakers() {
        launch();
        // From 10, next wraps to 0, whose prev neighbour is 10; two prevs then go from 0 to 10 to
        // 9, whose prev neighbour is 8.
        view(R.id.next).performClick();
        assertEquals(0, app.currentShakerId);
        assertEquals(app.rattleDrawables[0], resourceOf(R.id.toy));
        assertEquals(app.rattleDrawables[10], resourceOf(R.id.prev));
        // The tap sound follows the current shaker, now index 0.
        view(R.id.toy).performClick();
        assertTrue(shadowOf(app.mSoundPool).wasResourcePlayed(app.soundClick[0]));
        view(R.id.prev).performClick();
        view(R.id.prev).performClick();
        assertEquals(9, app.currentShakerId);
        assertEquals(app.rattleDrawables[8], resourceOf(R.id.prev));
    }

    @Test
    public void backChangeCyclesTheBackgroundsAndWrapsAfterTheLast() throws Exception {
        Shakers.currBack = 16;
        launch();
        View screen = view(R.id.activity_fullscreen);
        assertEquals(R.drawable.back_16, shadowOf(screen.getBackground()).getCreatedFromResId());
        // Seventeen taps starting from back_16: the first wraps to back_0 and the last comes back
        // to back_16.
        for (int n = 0; n <= 16; n++) {
            view(R.id.backChange).performClick();
            // The expected id is read from R by reflection, so a missing back_n fails with
            // NoSuchFieldException.
            int back = R.drawable.class.getField("back_" + n).getInt(null);
            assertEquals(back, shadowOf(screen.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void theTopMenuCollapsesByItselfAndDownReopensIt() {
        launch();
        // Five seconds after launch the menu has hidden itself; after down reopens it, another
        // five seconds hides it again.
        idle(5000);
        assertEquals(View.GONE, view(R.id.top_menu).getVisibility());
        view(R.id.down).performClick();
        assertEquals(View.VISIBLE, view(R.id.top_menu).getVisibility());
        assertNotNull(view(R.id.top_menu).getAnimation());
        idle(5000);
        assertEquals(View.GONE, view(R.id.top_menu).getVisibility());
    }

    @Test
    public void theBarsHideAfterStartAndResumeAndThreeSecondsAfterATap() {
        launch();
        // Half a second after start the action bar and system bars are hidden. A tap shows the
        // action bar within half a second, and it hides again three seconds later. A pause and
        // resume hides it at once, with no idling.
        idle(500);
        assertFalse(app.getSupportActionBar().isShowing());
        assertTrue((view(R.id.activity_fullscreen).getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        view(R.id.activity_fullscreen).performClick();
        idle(500);
        assertTrue(app.getSupportActionBar().isShowing());
        idle(3000);
        assertFalse(app.getSupportActionBar().isShowing());
        view(R.id.activity_fullscreen).performClick();
        idle(500);
        controller.pause().resume();
        assertFalse(app.getSupportActionBar().isShowing());
    }

    @Test
    public void theCountdownShowsMinutesAndSecondsAndAtItsEndShowsAndLoadsTheBanner() {
        launch();
        // The launch timer is cancelled so that only the restarted one ticks. 130 s shows 2:10,
        // and after 71 s the remaining 59 s shows 0:59. Another 60 s passes zero: the text becomes
        // 00:00, the timer hides, and the banner shows and gets a request.
        app.countDownTimer.cancel();
        app.countDownTimerValue = 130;
        app.runCountDownTimer();
        shadowOf(getMainLooper()).idle();
        assertEquals("2:10", ((TextView) view(R.id.countDownTimer)).getText().toString());
        idle(71000);
        assertEquals("0:59", ((TextView) view(R.id.countDownTimer)).getText().toString());
        idle(60000);
        assertEquals("00:00", ((TextView) view(R.id.countDownTimer)).getText().toString());
        assertEquals(View.GONE, view(R.id.countDownTimer).getVisibility());
        AdView banner = view(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(banner.request);
    }

    @Test
    public void theMoreTimeAdShakesEveryOtherSecondAddsThirtySecondsAndIsRequestedAgain() {
        launch();
        assertEquals(View.VISIBLE, view(R.id.Ad1).getVisibility());
        // 3.5 s after launch the more-time button has been given two animations.
        idle(3500);
        assertEquals(2, animations(R.id.Ad1).size());
        int seconds = app.countDownTimerValue;
        view(R.id.Ad1).performClick();
        shadowOf(getMainLooper()).idle();
        // The 30 s reward is added and the restarted countdown's first tick takes one second off;
        // the button stays visible because the stub fills the next request too.
        assertEquals(seconds + 30 - 1, app.countDownTimerValue);
        assertEquals(View.VISIBLE, view(R.id.Ad1).getVisibility());
    }

    @Test
    public void eachFallBackUnitOfTheMoreTimeChainGivesItsOwnReward() {
        // The first two units get no fill, so the tap pays 20 s from rewarded_video_1. That unit
        // is then marked unfilled, so the next launch pays 10 s from rewarded_video_2. With all
        // four units unfilled, the third launch leaves the button invisible. Each mark lasts into
        // the following launch because UNFILLED is static.
        MobileAds.UNFILLED.add("rewarded_video_extra");
        MobileAds.UNFILLED.add("rewarded_video");
        String[] units = {"rewarded_video_1", "rewarded_video_2"};
        int[] rewards = {20, 10};
        for (int i = 0; i < 2; i++) {
            launch();
            int seconds = app.countDownTimerValue;
            view(R.id.Ad1).performClick();
            shadowOf(getMainLooper()).idle();
            // The restarted countdown's first tick has taken a second off.
            assertEquals(seconds + rewards[i] - 1, app.countDownTimerValue);
            app.finish();
            MobileAds.UNFILLED.add(units[i]);
        }
        launch();
        assertEquals(View.INVISIBLE, view(R.id.Ad1).getVisibility());
    }

    @Test
    public void theAnimalsAdShakesAndUnlocksTheAnimalStripWhichMovesOnEachPass() throws Exception {
        // The extra animals unit gets no fill, yet the tap still unlocks the animal strip.
        MobileAds.UNFILLED.add("rewarded_video_animals_extra");
        launch();
        assertEquals(View.VISIBLE, view(R.id.AnimalAd).getVisibility());
        idle(3500);
        assertEquals(2, animations(R.id.AnimalAd).size());
        int seconds = app.countDownTimerValue;
        view(R.id.AnimalAd).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(R.id.animalLayout).getVisibility());
        // The countdown that the tap paused runs again.
        idle(2000);
        assertTrue(app.countDownTimerValue < seconds);
        // Each of the ten animals needs a drawable and a tap sound.
        for (int i = 0; i < 10; i++) {
            assertNotNull(app.getDrawable(app.animalsDrawables[i]));
            app.getResources().openRawResource(app.soundClickAnimals[i]).close();
        }
        view(R.id.animals).performClick();
        // A tap on the animal plays that animal's sound through a started media player and spins
        // the image.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(app.mediaPlayerAnimals).getState());
        assertEquals(app.soundClickAnimals[app.currentAnimalId], shadowOf(app.mediaPlayerAnimals).getSourceResId());
        assertTrue(animations(R.id.animals).get(0) instanceof RotateAnimation);
        int before = app.currentAnimalId;
        MediaPlayer last = app.mediaPlayerAnimals;
        // No frames are drawn here, so the test steps the strip's pass by hand: a call at 0 ms
        // starts it and one at 9500 ms is past its end, which fires its end listener. That
        // listener moves to the next animal modulo 10, shows its drawable and releases the
        // previous player, whose shadow is then in END.
        Animation pass = view(R.id.animalsRelativeMotionLayout).getAnimation();
        pass.getTransformation(0, new Transformation());
        pass.getTransformation(9500, new Transformation());
        assertEquals((before + 1) % 10, app.currentAnimalId);
        assertEquals(app.animalsDrawables[app.currentAnimalId], resourceOf(R.id.animals));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }

    @Test
    public void eightyTapsShowTheInterstitialAndRaiseTheLimits() {
        launch();
        InterstitialAd first = app.mInterstitialAd;
        assertNotNull(first);
        // 80 taps reach the tap limit: the interstitial is shown, the tap count resets, and the
        // limits rise to 110 taps and 330 shakes. Idling runs the stub's dismissal, after which a
        // fresh interstitial has been loaded.
        for (int i = 0; i < 80; i++) {
            view(R.id.toy).performClick();
        }
        assertTrue(first.shown);
        assertEquals(0, app.click_count);
        assertEquals(110, app.adClickCount);
        assertEquals(330, app.adShakeCount);
        shadowOf(getMainLooper()).idle();
        assertNotSame(first, app.mInterstitialAd);
    }

    @Test
    public void theShakeLimitAlsoResetsTheCountersWhenNoInterstitialLoaded() {
        // With no interstitial loaded, shake number 240 still resets both counters and raises the
        // shake limit to 330.
        MobileAds.UNFILLED.add("interstitial_video");
        launch();
        app.shake_count = 239;
        app.click_count = 5;
        shake(2f);
        assertEquals(0, app.click_count);
        assertEquals(0, app.shake_count);
        assertEquals(330, app.adShakeCount);
    }

    @Test
    public void rateShowsAfterTwoDaysAndOnceTappedGivesWayToShare() {
        // An install date three days old lets the rate button show. Tapping it stores
        // isRateAttempted as 1 and swaps rate for share, and a relaunch keeps that.
        Shakers.putDate(prefs(), "appInstallDate", new Date(System.currentTimeMillis() - 3 * DAY));
        launch();
        assertEquals(View.VISIBLE, view(R.id.rate).getVisibility());
        view(R.id.rate).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1L, Shakers.getData_long(prefs(), "isRateAttempted"));
        assertEquals(View.GONE, view(R.id.rate).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.share).getVisibility());
        app.finish();
        launch();
        assertEquals(View.GONE, view(R.id.rate).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.share).getVisibility());
    }

    @Test
    public void theAppCountsAsUsedOnlyAfterMoreThanTwoWholeDays() {
        launch();
        SharedPreferences pref = prefs();
        assertEquals(View.GONE, view(R.id.rate).getVisibility());
        // Launch has stored an install date under the key with _value appended.
        assertTrue(pref.contains("appInstallDate_value"));
        long now = System.currentTimeMillis();
        // Elapsed time counts in whole days, so 2.9 days is 2, not more than 2, and gives false. A
        // date in the future also gives false. A stored 0 gives false and is replaced by the
        // current time.
        Shakers.putDate(pref, "appInstallDate", new Date(now - 2 * DAY - DAY * 9 / 10));
        assertFalse(app.isAppUsedForDays(pref, "appInstallDate", 2));
        Shakers.putDate(pref, "appInstallDate", new Date(now + 5 * DAY));
        assertFalse(app.isAppUsedForDays(pref, "appInstallDate", 2));
        Shakers.putData_Long(pref, "appInstallDate", 0);
        assertFalse(app.isAppUsedForDays(pref, "appInstallDate", 2));
        assertTrue(Shakers.getData_long(pref, "appInstallDate") >= now);
        Shakers.putDate(pref, "appInstallDate", new Date(now - 3 * DAY - 60000));
        // A value other than the 1 that a rate tap stores shows neither button, even after three
        // days.
        Shakers.putData_Long(pref, "isRateAttempted", 7);
        app.showRateButton(pref, "isRateAttempted");
        assertEquals(View.GONE, view(R.id.rate).getVisibility());
        assertEquals(View.GONE, view(R.id.share).getVisibility());
    }

    @Test
    public void shareOffersTheAppNameAndItsStoreAddress() {
        launch();
        app.share();
        // share starts a chooser wrapping a plain-text send intent whose text is the app name and
        // its store address.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("\nShakers\n\nhttps://play.google.com/store/apps/details?id=com.velsania.kids.shakers\n\n",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void closeAndBackOpenTheExitPopup() {
        launch();
        view(R.id.close).performClick();
        // Both the close button and the back key start Pop.
        assertEquals(Pop.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        app.onBackPressed();
        assertEquals(Pop.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pauseReleasesTheSensorResumeTakesItBackDestroyStopsTheCountdown() {
        launch();
        controller.pause();
        // Pause unregisters every listener of the activity, and resume registers the accelerometer
        // again. After destroy, three seconds of looper time leave the countdown unchanged, so its
        // timer no longer ticks.
        assertFalse(shadowOf(sensors).hasListener(app));
        controller.resume();
        assertTrue(shadowOf(sensors).hasListener(app, accelerometer));
        controller.pause().stop().destroy();
        int seconds = app.countDownTimerValue;
        idle(3000);
        assertEquals(seconds, app.countDownTimerValue);
    }

    @Test
    public void killAppEndsTheProcess() throws Exception {
        // killApp runs in a child JVM on the same classpath, since ending the test's own process
        // would end the whole run. A return from killApp reaches exit(3), so the test passes only
        // if killApp ends the process with status 0.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                KillApp.class.getName()).inheritIO().start();
        assertEquals(0, process.waitFor());
    }

    public static class KillApp {
        public static void main(String[] args) {
            Shakers.killApp();
            System.exit(3);
        }
    }
}

/*
 * Runs a shaker toy screen: one of eleven shakers, taken from a shuffled list, plays its tap sound
 * when touched and its shake sound when the accelerometer reports a shake, while on-screen buttons
 * step between shakers, cycle backgrounds, collapse the top menu and offer rating or sharing. Each
 * accelerometer event starts an AsyncTask whose background step turns the latest stored event into
 * a g-force in the shared field gForce; its main-thread step compares that value with two
 * thresholds and a latch. A countdown shows a banner ad when it runs out, and rewarded ads either
 * add seconds to it or unlock a parade of animals. Each rewarded slot falls back to the next unit
 * when loading fails, and interstitials appear after enough taps or shakes. onCreate must find the
 * menu views in initialise_menus and build the sound pool before setImageAndAudio, showRateButton
 * and runCountDownTimer use them.
 */
package com.velsania.kids.shakers;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Random;

/**
 * Registered as its own accelerometer listener in onCreate and onResume, and removed in onPause
 * and onDestroy.
 */
public class Shakers extends AppCompatActivity implements SensorEventListener {

    /**
     * Built anew by initialize_img_up_down_animation whenever the shaker changes: scaleDown brings
     * the shaker image to 90% on both axes in 100 ms, and scaleUp returns it to full size in the
     * same time.
     */
    AnimatorSet scaleDown;
    AnimatorSet scaleUp;
    ObjectAnimator scaleDownX, scaleDownY, scaleUpX, scaleUpY;
    RelativeLayout animalsLayout;
    ImageView animal, animalAd;
    InterstitialAd mInterstitialAd;
    ImageView adIcon;
    TextView countDownTimerView;
    private AdView mAdView;

    /**
     * Multiplies gForce in shakeAndAnimate. onCreate sets it to 0, so the shake volume works out
     * to baseScale, 1.0, whatever the reading.
     */
    private float volumeScale;
    private Sensor mSensorAcc;
    private Animation left, rotate, zoom_out_in, shake;
    private SensorManager mSensorManager;
    String appString = "com.velsania.kids.shakers";
    private SharedPreferences pref;
    private ImageView ImageView_shaker;
    /**
     * Thresholds in units of g. A reading above min_shake_g (1.5) counts as one shake, and the
     * reading must then fall below thd_recover_g (1.0) before another can count. A phone lying
     * still reads about 1.0.
     */
    private final float thd_recover_g = 1.0f;
    private final float min_shake_g = 1.5f;
    private final float max_shake_g = 6.0f;
    private final float min_volume = 2.0f;
    private final float max_volume = 2.0f;
    private final float baseScale = 1.0f;
    /**
     * Number of the next background drawable, back_N. Being static, it keeps its place across new
     * instances of this activity in the same process. setNextBackground wraps it to 0 once it
     * passes maxBack.
     */
    public static int currBack = 2;
    public static int maxBack = 16;
    /**
     * Latch for the shake detector: set once a shake fires and cleared only when the reading drops
     * below the recover threshold, so one strong movement gives one sound, not one for every
     * event.
     */
    private boolean SHAKED = false;
    private boolean isRatingAttempted = false;
    int rateClickCount = 500;
    int rateShakeCount = 1000;

    /**
     * An interstitial is due once click_count reaches adClickCount or shake_count reaches
     * adShakeCount. After each, both limits grow by the increments: first at 80 taps or 240
     * shakes, then at 110 or 330, then at 140 or 420.
     */
    int adClickIncCounter = 30, adShakeIncCounter = 90;
    int adClickCount = 80, adShakeCount = 240;
    int click_count = 0, shake_count = 0;
    /**
     * The sound pool gets a single stream, so only one shaker sound plays at a time.
     */
    public static final int NUM_SIMULTANEOUS_SOUNDS = 1;
    public SoundPool mSoundPool = null;
    /**
     * Written by detectShake on the AsyncTask's worker thread and read in onPostExecute on the
     * main thread.
     */
    double gForce = 0;

    private static final boolean AUTO_HIDE = true;
    /**
     * The action bar hides 3000 ms after it is shown. The system bars follow 300 ms after hide()
     * and the action bar 300 ms after show().
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    private static final int UI_ANIMATION_DELAY = 300;

    private final Handler mHideHandler = new Handler();
    /**
     * Posted by hide() with a 300 ms delay. It puts the content view into sticky immersive mode,
     * hiding the status and navigation bars.
     */
    private final Runnable mHidePart2Runnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // Delayed removal of status and navigation bar
            mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };
    @SuppressLint("InlinedApi")
    private final Runnable mShowPart2Runnable = new Runnable() {
        @Override
        public void run() {
            // Delayed display of UI elements
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    };
    /**
     * True after show() and false after hide(); toggle() reads it to decide which of the two to
     * run.
     */
    private boolean mVisible;
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private View mContentView;

    /**
     * Restarts the 3-second hide countdown on each touch. It returns false, so the touched view
     * still handles the event.
     */
    private final View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (AUTO_HIDE) {
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
            }
            return false;
        }
    };
    LinearLayout top_menu;
    ImageView close, rate, shareButton, next, prev, down, rattle, changeBackground;
    /**
     * Starts true because the top menu is made visible in initialise_menus; the down button flips
     * it on each open or close.
     */
    boolean top_menu_opened = true;
    /**
     * Preference keys. The helper methods below store every value under the key plus "_value".
     */
    String ratePrefString = "isRateAttempted", appInstallDate = "appInstallDate";

    private static boolean isRewardOptionDisplayed = false;
    private static boolean isUnlockAll = false;
    /**
     * Holds the latest accelerometer event for detectShake, which runs on a worker thread and
     * reads this field rather than taking the event as a parameter.
     */
    static SensorEvent event = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests a fullscreen window before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.layout_shaker);
        vibrate = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Private preferences store named after the package; it holds the rating flag and the
        // install date.
        pref = getApplicationContext().getSharedPreferences(appString, MODE_PRIVATE);
        mContentView = findViewById(R.id.activity_fullscreen);
        // Runs after setContentView, because it looks up the root view to set its background.
        setNextBackground();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // nextInt(9000) gives 0 to 8999, so passcode is a four-digit number from 1000 to 9999.
        passcode = (new Random()).nextInt(10000 - 1000) + 1000;
        // Releases any existing pool before building a new one; setImageAndAudio needs a non-null
        // pool.
        clearSoundPool();
        initialiseSoundPool();
        // Tapping the background toggles the system bars and action bar.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle();
            }
        });
        volumeScale = 0;
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorAcc = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Fastest sampling rate, so onSensorChanged fires very often and each call starts an
        // AsyncTask.
        mSensorManager.registerListener(this, mSensorAcc,
                SensorManager.SENSOR_DELAY_FASTEST);
        // Names must match drawable and raw resource field names exactly, because loadAnimals
        // resolves them by reflection.
        animalName[0] = "cat";
        animalName[1] = "chick";
        animalName[2] = "cow";
        animalName[3] = "dog";
        animalName[4] = "duck";
        animalName[5] = "goat";
        animalName[6] = "horse";
        animalName[7] = "pig";
        animalName[8] = "rooster";
        animalName[9] = "sheep";

        // Shaker names resolve to a drawable of the same name and to raw sounds name_click and
        // name_shake.
        rattleName[0] = "rattle";
        rattleName[1] = "castanet";
        rattleName[2] = "maraca";
        rattleName[3] = "claves";
        rattleName[4] = "bell";
        rattleName[5] = "tambourine";
        rattleName[6] = "guiro";
        rattleName[7] = "duck";
        rattleName[8] = "baby";
        rattleName[9] = "ghunghroo";
        rattleName[10] = "egg";

        // Swaps each position i with a random index from 0 to 10 (random in [0,1) times 11,
        // truncated), so the order of shakers differs on every start.
        for (int i = 0; i <= maxShakerId; i++) {
            int index = (int) ((Math.random()) * (maxShakerId + 1));
            System.out.println("=== Random Values == :: " + index);
            String tempName = rattleName[i];
            rattleName[i] = rattleName[index];
            rattleName[index] = tempName;
        }
        rattle = this.findViewById(R.id.toy);

        // Reads each resource id from the generated R.drawable field of that name. If the field is
        // missing, the exception is swallowed and the slot keeps 0.
        for (int i = 0; i <= maxShakerId; i++) {
            try {
                Field field = R.drawable.class.getField(rattleName[i]);
                rattleDrawables[i] = field.getInt(null);
            } catch (Exception e) {
            }
        }
        // Same lookup for the tap sound, named with the suffix "_click".
        for (int i = 0; i <= maxShakerId; i++) {
            try {
                Field field = R.raw.class.getField(rattleName[i] + "_click");
                soundClick[i] = field.getInt(null);
            } catch (Exception e) {
            }
        }
        // Same lookup for the shake sound, named with the suffix "_shake".
        for (int i = 0; i <= maxShakerId; i++) {
            try {
                Field field = R.raw.class.getField(rattleName[i] + "_shake");
                soundShake[i] = field.getInt(null);
            } catch (Exception e) {
            }
        }

        rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_image);
        zoom_out_in = AnimationUtils.loadAnimation(this, R.anim.zoom_in_out);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        // Must run before setImageAndAudio, showRateButton and runCountDownTimer, which use the
        // prev, next, rate, share and countdown views it finds.
        initialise_menus();

        // Sets ImageView_shaker and loads the sounds, so setShakerListener can attach to a
        // non-null view.
        setImageAndAudio();
        setShakerListener();
        showRateButton(pref, ratePrefString);
        // Starts with countDownTimerValue at 10, so the first banner shows after about 10 seconds
        // unless a reward extends the time.
        runCountDownTimer();
        // Starts both rewarded-ad load chains and wires the two ad icons.
        loadRewardedAd();
        initialiseAds();
    }
    /**
     * Inclusive maxima: arrays are sized max + 1, giving 10 animals with ids 0 to 9 and 11 shakers
     * with ids 0 to 10.
     */
    private static final int maxAnimalId = 9, maxShakerId = 10;
    /**
     * The first shaker shown is the last entry of the shuffled list, id 10.
     */
    int currentShakerId = maxShakerId, prevShakerId = 0, nextShakerId = 0;
    String[] animalName = new String[maxAnimalId + 1];
    int[] animalsDrawables = new int[maxAnimalId + 1];
    /**
     * One slot larger than the other animal arrays; loadAnimals fills only indices 0 to 9.
     */
    int[] soundClickAnimals = new int[maxAnimalId + 2];
    int currentAnimalId = 0;

    int[] soundClick = new int[maxShakerId + 1];
    int[] soundShake = new int[maxShakerId + 1];

    String[] rattleName = new String[maxShakerId + 1];
    int[] rattleDrawables = new int[maxShakerId + 1];
    /**
     * Used by resetActionBar: the handler is non-null only while a delayed hide is pending.
     */
    Handler handlerActionBar = null;
    Runnable run = null, runActionBar = null;
    Vibrator vibrate = null;
    /**
     * Vibrator pattern: wait 10 ms, then vibrate 10 ms. Repeat index -1 plays it once.
     */
    long[] pattern = {10, 10};
    String TAG = "============";

    /**
     * Runs after the user has earned the animal reward and the ad is dismissed. It reshuffles the
     * names, resolves each drawable and sound by reflection, prepares a player for the current
     * animal and starts an endless back-and-forth slide of the animal layout.
     */
    void loadAnimals() {
        animal = this.findViewById(R.id.animals);
        animalsLayout = this.findViewById(R.id.animalLayout);
        animalsLayout.setVisibility(View.VISIBLE);

        // Same swap-with-random-index shuffle as the shakers, over ids 0 to 9.
        for (int i = 0; i <= maxAnimalId; i++) {
            int index = (int) ((Math.random()) * (maxAnimalId + 1));
            String tempName = animalName[i];
            animalName[i] = animalName[index];
            animalName[index] = tempName;
        }
        for (int i = 0; i <= maxAnimalId; i++) {
            try {
                Field field = R.drawable.class.getField(animalName[i]);
                animalsDrawables[i] = field.getInt(null);
            } catch (Exception e) {
            }
        }
        for (int i = 0; i <= maxAnimalId; i++) {
            try {
                // Animal sounds use the bare animal name as the raw resource, unlike the shakers'
                // _click and _shake suffixes.
                Field field = R.raw.class.getField(animalName[i]);
                soundClickAnimals[i] = field.getInt(null);
            } catch (Exception e) {
            }
        }
        mediaPlayerAnimals = MediaPlayer.create(this, soundClickAnimals[currentAnimalId]);
        animal.setImageResource(animalsDrawables[currentAnimalId]);
        // Tapping the moving animal shakes it and plays its sound. The player is replaced on each
        // repeat of the slide, so a tap always plays the animal currently shown.
        animal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animal.startAnimation(shake);
                mediaPlayerAnimals.start();
            }
        });
        // to get phone dimension
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The extra 300 px widens the travel beyond the screen. On a 1080 px wide screen width
        // becomes 1380, so the slide runs from +690 px to -690 px.
        int height = displayMetrics.heightPixels, width = displayMetrics.widthPixels + 300;

        TranslateAnimation anim = new TranslateAnimation(width / 2, -(width / 2), 0, 0);
        // Each pass takes 9 seconds. REVERSE with INFINITE repeats makes the passes alternate
        // direction, and fillAfter keeps the final offset.
        anim.setDuration(9000);
        anim.setFillAfter(true);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Each repeat, one pass in either direction, moves on to the next animal, wrapping
                // from 9 back to 0, and prepares its sound in place of the last one's, which is
                // released.
                currentAnimalId += 1;
                if (currentAnimalId > maxAnimalId)
                    currentAnimalId = 0;
                animal.setImageResource(animalsDrawables[currentAnimalId]);
                // Releases the previous player before the next is created, so only one player
                // stays open.
                mediaPlayerAnimals.release();
                mediaPlayerAnimals = MediaPlayer.create(Shakers.this, soundClickAnimals[currentAnimalId]);
            }
        });
        // The animation moves the containing layout, so the animal image travels with it.
        RelativeLayout animalLayout = findViewById(R.id.animalsRelativeMotionLayout);
        animalLayout.startAnimation(anim);
    }
    MediaPlayer mediaPlayerAnimals;

    /**
     * Seconds added to the countdown by a reward from the first, second and third time slot in
     * turn: 30, 20 and 10.
     */
    int addTime = 30, addTime_1 = 20, addTime_2 = 10;
    /**
     * Seconds left on the countdown. Each tick lowers it by 1, so a timer cancelled and later
     * rebuilt by runCountDownTimer resumes from what was left plus any reward.
     */
    int countDownTimerValue = 10;
    CountDownTimer countDownTimer = null, countDownTimerAdIconShake = null;
    /**
     * countAdIconShake of 10 gives a 21-second icon-shake timer; the local counters count down its
     * ticks.
     */
    int countAdIconShake = 10, localCountAdIconShake = 0, localCountAnimalAdIconShake = 0;

    /**
     * Finds both ad icons and starts two load chains: one for countdown time (extra, default, _1,
     * _2) and one for the animal unlock (extra, default, _1, _2). The handlers below show the
     * first slot found loaded, in that order.
     */
    void loadRewardedAd() {
        adIcon = this.findViewById(R.id.Ad1);
        animalAd = this.findViewById(R.id.AnimalAd);
        adRewardedLoadExtra();
        adRewardedLoadAnimalsExtra();

        // Cancels the countdown and hides the icon before showing the ad. The dismiss callback
        // restarts the countdown, which then reads the value the reward raised. With 4 seconds
        // left, a reward from the first slot gives 34.
        adIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDownTimer.cancel();
                adIcon.setVisibility(View.INVISIBLE);
                if (isRewardedAdLoaded) {
                    if (rewardedAd != null) {
                        rewardedAd.show(Shakers.this, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                countDownTimer.cancel();
                                countDownTimerValue += addTime;
                                // Hides the banner view once a reward is earned.
                                findViewById(R.id.adView).setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                } else if (isRewardedAdLoaded_1) {
                    if (rewardedAd_1 != null) {
                        rewardedAd_1.show(Shakers.this, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                countDownTimer.cancel();
                                countDownTimerValue += addTime_1;
                                findViewById(R.id.adView).setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                } else if (isRewardedAdLoaded_2) {
                    if (rewardedAd_2 != null) {
                        rewardedAd_2.show(Shakers.this, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                // This third slot adds its 10 seconds without cancelling the timer
                                // itself; the click handler above has already cancelled it.
                                countDownTimerValue += addTime_2;
                                findViewById(R.id.adView).setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            }
        });

        // The reward only sets loadAnimal. The animals actually appear from the dismiss callback,
        // after the full-screen ad has closed.
        animalAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDownTimer.cancel();
                animalAd.setVisibility(View.GONE);
                if (isRewardedAdLoadedAnimal) {
                    if (rewardedAdAnimal != null) {
                        rewardedAdAnimal.show(Shakers.this, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                loadAnimal = true;
                            }
                        });
                    }
                } else if (isRewardedAdLoadedAnimal_1) {
                    if (rewardedAdAnimal_1 != null) {
                        rewardedAdAnimal_1.show(Shakers.this, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                loadAnimal = true;
                            }
                        });
                    }
                } else if (isRewardedAdLoadedAnimal_2) {
                    if (rewardedAdAnimal_2 != null) {
                        rewardedAdAnimal_2.show(Shakers.this, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                loadAnimal = true;
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Extra Animal
     */
    private RewardedAd rewardedAdAnimal;
    /**
     * Loaded state for the first animal slot. Both adRewardedLoadAnimalsExtra and
     * adRewardedLoadAnimals write it.
     */
    boolean isRewardedAdLoadedAnimal = false;

    /**
     * First link of the animal chain. A failed load moves on to adRewardedLoadAnimals. A
     * successful load shows the animal icon and starts its 21-second shake.
     */
    void adRewardedLoadAnimalsExtra() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getString(R.string.rewarded_video_animals_extra), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                rewardedAdAnimal = null;
                isRewardedAdLoadedAnimal = false;
                // Falls back to the next ad unit in the chain.
                adRewardedLoadAnimals();
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAdAnimal = ad;
                isRewardedAdLoadedAnimal = true;
                animalAd.setVisibility(View.VISIBLE);
                runCountDownTimerAdIconShakeAnimal();
                rewardedAdAnimal.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        animalAd.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        rewardedAdAnimal = null;
                        isRewardedAdLoadedAnimal = false;
                        // The click cancelled the countdown, so it restarts here from the seconds
                        // that were left. This runs whether or not a reward was earned.
                        runCountDownTimer();
                        if (loadAnimal) {
                            loadAnimals();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        rewardedAdAnimal = null;
                        isRewardedAdLoadedAnimal = false;
                        runCountDownTimer();
                        animalAd.setVisibility(View.GONE);
                        // After a failed show the chain moves on to the next unit, not back to
                        // this one.
                        adRewardedLoadAnimals();
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                    }
                });
            }
        });
    }

    /**
     * Animal
     */
    private RewardedAd rewardedAdAnimal_1;
    boolean isRewardedAdLoadedAnimal_1 = false;

    /**
     * Second link of the animal chain. It fills the same rewardedAdAnimal slot as the extra unit,
     * and a failure falls through to adRewardedLoadAnimals_1.
     */
    void adRewardedLoadAnimals() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getString(R.string.rewarded_video_animals), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                rewardedAdAnimal = null;
                isRewardedAdLoadedAnimal = false;
                adRewardedLoadAnimals_1();
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAdAnimal = ad;
                isRewardedAdLoadedAnimal = true;
                animalAd.setVisibility(View.VISIBLE);
                runCountDownTimerAdIconShakeAnimal();
                rewardedAdAnimal.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        animalAd.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        rewardedAdAnimal = null;
                        isRewardedAdLoadedAnimal = false;
                        runCountDownTimer();
                        if (loadAnimal) {
                            loadAnimals();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        rewardedAdAnimal = null;
                        isRewardedAdLoadedAnimal = false;
                        runCountDownTimer();
                        animalAd.setVisibility(View.GONE);
                        adRewardedLoadAnimals_1();
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }
        });
    }

    private RewardedAd rewardedAdAnimal_2;
    boolean isRewardedAdLoadedAnimal_2 = false;

    /**
     * Third link of the animal chain: it fills rewardedAdAnimal_1, and a failed load falls through
     * to adRewardedLoadAnimals_2.
     */
    void adRewardedLoadAnimals_1() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getString(R.string.rewarded_video_animals_1), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                rewardedAdAnimal_1 = null;
                isRewardedAdLoadedAnimal_1 = false;
                adRewardedLoadAnimals_2();
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAdAnimal_1 = ad;
                isRewardedAdLoadedAnimal_1 = true;
                animalAd.setVisibility(View.VISIBLE);
                runCountDownTimerAdIconShakeAnimal();
                rewardedAdAnimal_1.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        animalAd.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        rewardedAdAnimal_1 = null;
                        isRewardedAdLoadedAnimal_1 = false;
                        runCountDownTimer();
                        if (loadAnimal) {
                            loadAnimals();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        rewardedAdAnimal_1 = null;
                        isRewardedAdLoadedAnimal_1 = false;
                        runCountDownTimer();
                        animalAd.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }
        });
    }

    /**
     * Last link of the animal chain: a failed load ends it, and nothing further is requested.
     */
    void adRewardedLoadAnimals_2() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getString(R.string.rewarded_video_animals_2), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                rewardedAdAnimal_2 = null;
                isRewardedAdLoadedAnimal_2 = false;
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAdAnimal_2 = ad;
                isRewardedAdLoadedAnimal_2 = true;
                animalAd.setVisibility(View.VISIBLE);
                runCountDownTimerAdIconShakeAnimal();
                rewardedAdAnimal_2.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        animalAd.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        rewardedAdAnimal_2 = null;
                        isRewardedAdLoadedAnimal_2 = false;
                        runCountDownTimer();
                        if (loadAnimal) {
                            loadAnimals();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        rewardedAdAnimal_2 = null;
                        isRewardedAdLoadedAnimal_2 = false;
                        runCountDownTimer();
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }
        });
    }

    /**
     * Extra
     */
    private RewardedAd rewardedAd;
    /**
     * Shared by adRewardedLoadExtra and adRewardedLoad, which both store their ad here.
     */
    boolean isRewardedAdLoaded = false;

    /**
     * First link of the time chain. A failed load moves on to adRewardedLoad. After a dismissal it
     * loads the extra unit again, so the icon can come back for another reward.
     */
    void adRewardedLoadExtra() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getString(R.string.rewarded_video_extra), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                rewardedAd = null;
                isRewardedAdLoaded = false;
                adRewardedLoad();
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                isRewardedAdLoaded = true;
                adIcon.setVisibility(View.VISIBLE);
                // Shakes the icon every 2 seconds for about 20 seconds to draw attention.
                runCountDownTimerAdIconShake();
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        adIcon.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        rewardedAd = null;
                        isRewardedAdLoaded = false;
                        runCountDownTimer();
                        // Reloads this same unit after each dismissal rather than moving along the
                        // chain.
                        adRewardedLoadExtra();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        rewardedAd = null;
                        isRewardedAdLoaded = false;
                        runCountDownTimer();
                        adIcon.setVisibility(View.INVISIBLE);
                        // A failed show skips adRewardedLoad and goes straight to _1.
                        adRewardedLoad_1();
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }
        });
    }

    /**
     * Rewarded Video
     */
    void adRewardedLoad() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getString(R.string.rewarded_video), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                rewardedAd = null;
                isRewardedAdLoaded = false;
                adRewardedLoad_1();
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                isRewardedAdLoaded = true;
                adIcon.setVisibility(View.VISIBLE);
                runCountDownTimerAdIconShake();
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        adIcon.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        rewardedAd = null;
                        isRewardedAdLoaded = false;
                        runCountDownTimer();
                        adRewardedLoad();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        rewardedAd = null;
                        isRewardedAdLoaded = false;
                        runCountDownTimer();
                        adIcon.setVisibility(View.INVISIBLE);
                        adRewardedLoad_1();
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }
        });
    }

    private ReviewManager reviewManager;

    /**
     * Rewarded Video
     */
    private RewardedAd rewardedAd_1;
    boolean isRewardedAdLoaded_1 = false;

    /**
     * Third link of the time chain: it fills rewardedAd_1, reloads itself after a dismissal and
     * falls to _2 on any failure.
     */
    void adRewardedLoad_1() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getString(R.string.rewarded_video_1), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                rewardedAd_1 = null;
                isRewardedAdLoaded_1 = false;
                adRewardedLoad_2();
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd_1 = ad;
                isRewardedAdLoaded_1 = true;
                adIcon.setVisibility(View.VISIBLE);
                runCountDownTimerAdIconShake();
                rewardedAd_1.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        adIcon.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        rewardedAd_1 = null;
                        isRewardedAdLoaded_1 = false;
                        runCountDownTimer();
                        adRewardedLoad_1();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        rewardedAd_1 = null;
                        isRewardedAdLoaded_1 = false;
                        runCountDownTimer();
                        adIcon.setVisibility(View.INVISIBLE);
                        adRewardedLoad_2();
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }
        });
    }

    /**
     * Rewarded Video
     */
    private RewardedAd rewardedAd_2;
    boolean isRewardedAdLoaded_2 = false;

    /**
     * Last link of the time chain: a failed load ends it, and a dismissal reloads this same unit.
     */
    void adRewardedLoad_2() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getString(R.string.rewarded_video_2), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                rewardedAd_2 = null;
                isRewardedAdLoaded_2 = false;
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd_2 = ad;
                isRewardedAdLoaded_2 = true;
                adIcon.setVisibility(View.VISIBLE);
                runCountDownTimerAdIconShake();
                rewardedAd_2.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        adIcon.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        rewardedAd_2 = null;
                        isRewardedAdLoaded_2 = false;
                        runCountDownTimer();
                        adRewardedLoad_2();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        rewardedAd_2 = null;
                        isRewardedAdLoaded_2 = false;
                        runCountDownTimer();
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }
        });
    }

    /**
     * Builds a new timer for countDownTimerValue seconds with 1-second ticks. The field keeps only
     * the newest timer, and that is the one the icon clicks and onDestroy cancel. When it
     * finishes, the banner view appears and a banner request is made.
     */
    void runCountDownTimer() {
        countDownTimerView.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(countDownTimerValue * 1000, 1000) {
            @Override
            public void onTick(long l) {
                countDownTimerValue -= 1;
                // l is the milliseconds left. The display is minutes:seconds without zero padding,
                // so 65000 ms shows as "1:5".
                countDownTimerView.setText("" + (l / (60 * 1000)) + ":" + ((l / 1000) % 60));
            }

            @Override
            public void onFinish() {
                countDownTimerView.setText("00:00");
                countDownTimerView.setVisibility(View.GONE);
                findViewById(R.id.adView).setVisibility(View.VISIBLE);
                loadBanner();
            }
        }.start();
    }

    void runCountDownTimerAdIconShake() {
        // 10 * 2 + 1 = 21 seconds. The counter starts at 21 and drops by 1 each tick, shaking the
        // icon at 20, 18, 16 and so on, which is every other second.
        localCountAdIconShake = countAdIconShake * 2 + 1;
        countDownTimerAdIconShake = new CountDownTimer(localCountAdIconShake * 1000, 1000) {
            @Override
            public void onTick(long l) {
                localCountAdIconShake -= 1;
                if (localCountAdIconShake % 2 == 0) {
                    adIcon.startAnimation(shake);
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    void runCountDownTimerAdIconShakeAnimal() {
        // Same schedule for the animal icon. It reuses the countDownTimerAdIconShake field, so
        // that field holds whichever of the two timers started last.
        localCountAnimalAdIconShake = countAdIconShake * 2 + 1;
        countDownTimerAdIconShake = new CountDownTimer(localCountAnimalAdIconShake * 1000, 1000) {
            @Override
            public void onTick(long l) {
                localCountAnimalAdIconShake -= 1;
                if (localCountAnimalAdIconShake % 2 == 0) {
                    animalAd.startAnimation(shake);
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    boolean loadAnimal = false;

    /**
     * A stored 1 under the key means the rate button was already used, so the share button shows
     * instead. With no stored value, the rate button appears only once isAppUsedForDays reports
     * more than 2 days since the first recorded launch. Any other stored value shows neither
     * button.
     */
    public boolean showRateButton(SharedPreferences pref, String key) {
        if (getData_long(pref, key) == 1L) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            if (pref.contains(key + "_value")) {
            } else {
                if (isAppUsedForDays(this.pref, appInstallDate, 2)) {
                    reviewManager = ReviewManagerFactory.create(this);
                    rate.setVisibility(View.VISIBLE);
                }
            }
        }

        return false;
    }

    /**
     * The first call stores the current time and returns false. Later calls return true only when
     * the whole days elapsed, found by integer division, exceed days. With days 2, 2.9 days
     * truncates to 2 and fails, so at least 3 full days are needed. A stored 0 is replaced with
     * the current time.
     */
    public boolean isAppUsedForDays(SharedPreferences pref, String key, int days) {
        if (pref.contains(key + "_value")) {
        } else {
            putDate(pref, key, new Date());
            return false;
        }
        long time_before = getData_long(pref, key);
        Date dateNow = new Date();
        long time_now = dateNow.getTime();
        if (time_before != 0) {
            if (time_now > time_before && days < (time_now - time_before) / (1000 * 60 * 60 * 24)) {
                return true;
            }
        } else {
            putDate(pref, key, dateNow);
        }
        return false;
    }

    /**
     * Returns 0 both when the key is absent and when 0 was stored, so callers cannot tell the two
     * apart.
     */
    public static long getData_long(@NonNull SharedPreferences pref, @NonNull String key) {
        if (!pref.contains(key + "_value")) {
            return 0;
        }
        return pref.getLong(key + "_value", 0);
    }

    /**
     * apply() writes asynchronously, but a read straight after it returns the new value from the
     * in-memory copy.
     */
    public static void putDate(SharedPreferences pref, String key, Date date) {
        pref.edit().putLong(key + "_value", date.getTime()).apply();
    }

    public static void putData_Long(SharedPreferences pref, String key, long val) {
        pref.edit().putLong(key + "_value", val).apply();
    }

    /*
     * Requests and launches the in-app review flow.
     * */
    public void showRateApp() {
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = reviewManager.launchReviewFlow(Shakers.this, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // The flow has finished.
                });
            }
            isRatingAttempted = true;
        });
    }


    /**
     * Attaches to the current shaker image. A tap plays the tap sound at priority 1 with no loop
     * and normal rate, counts the click, buzzes once, zooms the image and checks whether an
     * interstitial is due.
     */
    private void setShakerListener() {
        ImageView_shaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSoundPool.play(soundId[0], 2,
                        2, 1, 0, 1);
                click_count = click_count + 1;
                vibrate.vibrate(pattern, -1);
                ImageView_shaker.startAnimation(zoom_out_in);
                showInterstitialAd();
            }
        });
    }


    /**
     * Only stores the event and starts a task. The task reads the static field when it runs, so it
     * measures whatever event is newest at that moment.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            Shakers.event = event;
            new AsyncTaskRunner().execute("");
        }
    }

    /**
     * Splits shake detection across threads: doInBackground computes gForce off the main thread,
     * and onPostExecute applies the threshold and latch on the main thread, where sound and
     * animation calls belong.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            detectShake();
            return resp;
        }


        @Override
        protected void onPostExecute(String result) {
            // Example: a reading of 2.0 with the latch clear plays the shake and sets the latch, a
            // following 1.7 is ignored, and a 0.8 clears the latch. Readings between 1.0 and 1.5
            // leave the latch unchanged.
            if (gForce > min_shake_g && !SHAKED) {
                shakeAndAnimate(gForce);
                SHAKED = true;
            } else if (gForce < thd_recover_g) {
                SHAKED = false;
            }
        }


        @Override
        protected void onPreExecute() {
        }


        @Override
        protected void onProgressUpdate(String... text) {
        }
    }

    /**
     * Divides each axis by standard gravity so the magnitude is in g. A phone at rest reading (0,
     * 9.81, 0) gives about 1.0, and 9.81 on all three axes gives about 1.73, above the 1.5 shake
     * threshold.
     */
    private void detectShake() {
        final float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        final float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        final float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        gForce = Math.sqrt(x * x + y * y + z * z);

    }

    /**
     * Recreated on each shaker change so the animators target the current ImageView_shaker.
     */
    private void initialize_img_up_down_animation() {
        scaleDownX = ObjectAnimator.ofFloat(
                ImageView_shaker, "scaleX", 0.9f);
        scaleDownY = ObjectAnimator.ofFloat(
                ImageView_shaker, "scaleY", 0.9f);
        scaleDownX.setDuration(100);
        scaleDownY.setDuration(100);

        scaleDown = new AnimatorSet();
        scaleDown.play(scaleDownX).with(scaleDownY);

        scaleUpX = ObjectAnimator.ofFloat(
                ImageView_shaker, "scaleX", 1f);
        scaleUpY = ObjectAnimator.ofFloat(
                ImageView_shaker, "scaleY", 1f);
        scaleUpX.setDuration(100);
        scaleUpY.setDuration(100);

        scaleUp = new AnimatorSet();
        scaleUp.play(scaleUpX).with(scaleUpY);

    }

    /**
     * Sound pool ids for the current shaker: index 0 is the tap sound and index 1 the shake sound.
     */
    static int[] soundId = new int[2];

    /**
     * Neighbour ids wrap around: at current 0 the previous is 10 and the next is 1, and at current
     * 10 the previous is 9 and the next is 0. The prev and next buttons show those shakers'
     * images. Needs mSoundPool and the menu views to exist.
     */
    private void setImageAndAudio() {
        prevShakerId = currentShakerId - 1;
        if (prevShakerId < 0)
            prevShakerId = maxShakerId;
        nextShakerId = currentShakerId + 1;
        if (nextShakerId > maxShakerId)
            nextShakerId = 0;
        rattle.setImageResource(rattleDrawables[currentShakerId]);
        prev.setImageResource(rattleDrawables[prevShakerId]);
        next.setImageResource(rattleDrawables[nextShakerId]);
        rattle.setVisibility(View.VISIBLE);
        // The shaker view is always the toy view, so the listener and animators below reattach to
        // the same view each time.
        ImageView_shaker = rattle;

        // Index 0 holds the tap sound and index 1 the shake sound. Both are unloaded and reloaded
        // whenever the shaker changes.
        mSoundPool.unload(soundId[0]);
        mSoundPool.unload(soundId[1]);
        soundId[0] = mSoundPool.load(this, soundClick[currentShakerId], 1);
        soundId[1] = mSoundPool.load(this, soundShake[currentShakerId], 1);

        setShakerListener();
        initialize_img_up_down_animation();
    }

    /**
     * Plays the shake sound at volume 1.0 + volumeScale × g. A loop value of 1 repeats it once, so
     * it plays twice. It then rotates the image, counts the shake and checks for an interstitial.
     */
    private void shakeAndAnimate(double gForceTmp) {
        float volume = (float) (baseScale + volumeScale * (gForceTmp));
        mSoundPool.play(soundId[1], volume,
                volume, 1, 1, 1);

        ImageView_shaker.startAnimation(rotate);
        shake_count = shake_count + 1;
        showInterstitialAd();

    }

    /**
     * Schedules hide() after 3 seconds. A repeat call clears the pending post and starts a fresh 3
     * seconds, so the bars stay up while the user keeps toggling. The runnable clears
     * handlerActionBar so the next call starts clean.
     */
    private void resetActionBar() {
        runActionBar = new Runnable() {
            @Override
            public void run() {
                if (handlerActionBar != null) {
                    hide();
                    handlerActionBar = null;
                }
            }
        };

        if (handlerActionBar == null) {
            handlerActionBar = new Handler();
            handlerActionBar.postDelayed(runActionBar, AUTO_HIDE_DELAY_MILLIS);
        } else {
            handlerActionBar.removeCallbacksAndMessages(null);
            handlerActionBar = new Handler();
            handlerActionBar.postDelayed(runActionBar, AUTO_HIDE_DELAY_MILLIS);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Hides the system UI shortly after creation, once the window is set up.
        delayedHide(100);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    private void toggle() {
        if (mVisible) {
            hide();
        } else {
            // Showing also schedules the automatic hide.
            show();
            resetActionBar();
        }
    }

    /**
     * Hides the action bar at once and the system bars 300 ms later. It cancels any pending show
     * step so the two cannot race.
     */
    private void hide() {
        // Hide UI first
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mVisible = false;


        mHideHandler.removeCallbacks(mShowPart2Runnable);
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
    }

    private void show() {
        // Brings the status and navigation bars back, then the action bar 300 ms later.
        mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        mVisible = true;
        mHideHandler.removeCallbacks(mHidePart2Runnable);
        mHideHandler.postDelayed(mShowPart2Runnable, UI_ANIMATION_DELAY);
    }

    /**
     * Replaces any pending hide with one at the new delay.
     */
    private void delayedHide(int delayMillis) {
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the listener removed in onPause, then hides the system UI again.
        mSensorManager.registerListener(this, mSensorAcc,
                SensorManager.SENSOR_DELAY_FASTEST);
        hide();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        // Stops the countdown so its onFinish cannot touch views after destruction.
        if(countDownTimer!=null)
        countDownTimer.cancel();
        mSensorManager.unregisterListener(this);
        mSoundPool.release();
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pauses every playing stream in the pool. Sensor updates stop until onResume.
        mSoundPool.autoPause();
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back opens the Pop screen instead of finishing this activity.
        Intent popUp = new Intent(this, Pop.class);
        startActivity(popUp);
    }

    /**
     * Finds the menu views and wires their buttons. The menu starts open and collapses by itself 5
     * seconds later.
     */
    private void initialise_menus() {

        close = this.findViewById(R.id.close);
        rate = this.findViewById(R.id.rate);
        shareButton = this.findViewById(R.id.share);
        prev = this.findViewById(R.id.prev);
        next = this.findViewById(R.id.next);
        changeBackground = this.findViewById(R.id.backChange);

        top_menu = this.findViewById(R.id.top_menu);
        down = this.findViewById(R.id.down);
        countDownTimerView = this.findViewById(R.id.countDownTimer);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent popUp = new Intent(Shakers.this, Pop.class);
                startActivity(popUp);
            }
        });
        changeBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNextBackground();
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewManager = ReviewManagerFactory.create(Shakers.this);
                // Stores 1 under the rate key, so on later starts showRateButton shows the share
                // button instead.
                putData_Long(pref, ratePrefString, 1);
                showRateApp();
                rate.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
            }
        });


        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the shuffled list, wrapping from 0 to 10.
                currentShakerId -= 1;
                if (currentShakerId < 0)
                    currentShakerId = maxShakerId;
                setImageAndAudio();

            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward, wrapping from 10 to 0.
                currentShakerId += 1;
                if (currentShakerId > maxShakerId)
                    currentShakerId = 0;
                setImageAndAudio();
            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        top_menu.setVisibility(View.VISIBLE);
        click_down_button();

        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening slides the menu down from one menu height above into place over 500 ms,
                // hides the down arrow and schedules another automatic close 5 seconds later.
                // Closing slides it up by its own height and shows the arrow.
                if (!top_menu_opened) {
                    TranslateAnimation animate = new TranslateAnimation(
                            0, 0,
                            -top_menu.getHeight(), 0);
                    animate.setDuration(500);
                    animate.setFillAfter(true);
                    top_menu.startAnimation(animate);
                    top_menu.setVisibility(View.VISIBLE);
                    top_menu_opened = true;
                    down.setVisibility(View.INVISIBLE);
                    click_down_button();
                } else {
                    TranslateAnimation animate = new TranslateAnimation(
                            0, 0,
                            0, -top_menu.getHeight());
                    animate.setDuration(500);
                    animate.setFillAfter(true);
                    top_menu.startAnimation(animate);
                    top_menu.setVisibility(View.GONE);
                    top_menu_opened = false;
                    down.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    /**
     * After 5 seconds it clicks the down button in code. With the menu open this takes the close
     * branch. If the user closed it in the meantime, the click opens it again.
     */
    private void click_down_button() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                down.setVisibility(View.INVISIBLE);
                down.performClick();
                down.setVisibility(View.VISIBLE);
            }
        }, 5000);
    }

    /**
     * Sends a plain-text message with the app name and its store page through the system chooser.
     * Any failure to start the chooser is swallowed.
     */
    public void share() {
        try {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.app_name));
            String shareMessage = "\n" + getString(R.string.app_name) + "\n\n";
            String storeLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
            shareMessage = shareMessage + storeLink;
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage + "\n\n");
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
        }
    }


    /**
     * Sets drawable back_<currBack> and advances. Starting at 2, the first call shows back_2.
     * After back_16 the counter reaches 17 and the next call wraps it to 0. A missing drawable
     * resets the counter to 0 and leaves the background unchanged.
     */
    void setNextBackground() {
        if (currBack > maxBack)
            currBack = 0;
        try {
            Field field = R.drawable.class.getField("back_" + currBack);
            int resID = field.getInt(null);
            findViewById(R.id.activity_fullscreen).setBackgroundResource(resID);
            currBack = currBack + 1;
        } catch (Exception e) {
            currBack = 0;
        }
    }


    public void initialiseAds() {
        initialiseInterstitialAd();
    }

    public void initialiseInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads asynchronously. The reference stays null until the load succeeds, and
        // showInterstitialAd skips showing while it is null.
        InterstitialAd.load(this, getString(R.string.interstitial_video), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }

    public void loadBanner() {
        // Called when the countdown ends, which is when the banner view becomes visible.
        mAdView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void showInterstitialAd() {
        // Show an interstitial once enough clicks or shakes have accumulated.
        if (click_count < adClickCount && shake_count < adShakeCount) {
            return;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.show(Shakers.this);
        }
        // Counters reset and limits rise even when no ad was loaded, so a missed ad still pushes
        // the next chance further out.
        click_count = 0;
        shake_count = 0;
        adClickCount += adClickIncCounter;
        adShakeCount += adShakeIncCounter;
        // Drops the reference at once so the same ad is not shown twice, then requests a new one.
        mInterstitialAd = null;
        initialiseInterstitialAd();
    }

    public void clearSoundPool() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    /**
     * On API 21 and above the builder's default audio attributes are used. Older versions use the
     * ring stream, and the constructor's quality argument is 0.
     */
    public void initialiseSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSoundPool = new SoundPool.Builder()
                    .setMaxStreams(NUM_SIMULTANEOUS_SOUNDS)
                    .build();

        } else {
            mSoundPool = new SoundPool(NUM_SIMULTANEOUS_SOUNDS,
                    AudioManager.STREAM_RING, 0);
        }
    }

    public static int ad_fail_count = 0;

    public static void killApp() {
        // Ends the whole process immediately, skipping the normal activity shutdown.
        System.exit(0);
    }

    /**
     * Overwritten in onCreate with a random four-digit number.
     */
    public static int passcode = 1000;

}

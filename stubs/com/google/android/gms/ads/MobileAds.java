// Stand-in for the Google Mobile Ads SDK, which no registry here serves: an ad network that fills
// every request, except the ad units that a test marks unfilled.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashSet;
import java.util.Set;

public class MobileAds {
    /** Ad unit ids that get no fill. Only a test's own call adds to it. */
    public static final Set<String> UNFILLED = new HashSet<>();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Reports an empty status, where the SDK's status gives each adapter's state.
        later(() -> listener.onInitializationComplete(new InitializationStatus() {}));
    }

    /** Answers on the main looper, after the caller returns, as the SDK does. */
    public static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Answers a load of this ad unit: filled, unless a test marked the unit unfilled. */
    public static void fill(String adUnitId, Runnable loaded, Runnable failed) {
        later(UNFILLED.contains(adUnitId) ? failed : loaded);
    }
}

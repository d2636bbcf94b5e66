// Stand-in for the Chartboost SDK, which no registry serves: every interstitial request is filled with a blank ad, which is dismissed as soon as it is shown.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static final Set<String> cached = new HashSet<String>();
    private static ChartboostDelegate delegate;

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        // A fresh start: nothing is cached yet (the app id is not checked).
        synchronized (cached) {
            cached.clear();
        }
    }

    public static void setDelegate(ChartboostDelegate newDelegate) {
        delegate = newDelegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static boolean onBackPressed() {
        // No ad is ever left on screen to close.
        return false;
    }

    public static void cacheInterstitial(final String location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChartboostDelegate listener = delegate;
                if (listener != null && !listener.shouldRequestInterstitial(location)) {
                    return;
                }
                synchronized (cached) {
                    cached.add(location);
                }
                if (listener != null) {
                    listener.didCacheInterstitial(location);
                }
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        synchronized (cached) {
            return cached.contains(location);
        }
    }

    public static void showInterstitial(final String location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChartboostDelegate listener = delegate;
                if (listener != null && !listener.shouldDisplayInterstitial(location)) {
                    return;
                }
                synchronized (cached) {
                    cached.remove(location);
                }
                if (listener != null) {
                    listener.didDisplayInterstitial(location);
                    listener.didDismissInterstitial(location);
                    listener.didCloseInterstitial(location);
                }
            }
        });
    }
}

/*
 * Keeps two static flags in step with interstitial ad events. A loaded ad sets
 * interstitialPending, and a failed load clears it.
 */
package com.ixdabex.effects;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class AdMobListener extends AdListener {
    final AndroidLauncher launcher;

    AdMobListener(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onAdClosed() {
        SaveData.adShowing = false;
        AndroidLauncher.interstitialPending = false;
        // Closing clears both flags and requests the next interstitial at once, so another can be
        // ready for the next show.
        AndroidLauncher.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.d("ad", String.format("onAdFailedToLoad (%s)", launcher.errorMessage(errorCode)));
        AndroidLauncher.interstitialPending = false;
    }

    @Override
    public void onAdLoaded() {
        AndroidLauncher.interstitialPending = true;
    }
}

/*
 * Requests a fresh interstitial with a default AdRequest into the shared
 * AndroidLauncher.interstitialAd, the ad that ShowInterstitialRunnable shows while it is pending.
 */
package com.ixdabex.effects;

import com.google.android.gms.ads.AdRequest;

class LoadAdRunnable implements Runnable {
    final AndroidLauncher launcher;

    LoadAdRunnable(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        AdRequest request = new AdRequest.Builder().build();
        AndroidLauncher.interstitialAd.loadAd(request);
    }
}

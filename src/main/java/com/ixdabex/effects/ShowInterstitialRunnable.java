/*
 * Shows one interstitial, preferring a cached Chartboost "Level Complete" ad and then a loaded
 * AdMob ad. When neither is available, it clears SaveData.adShowing itself, since no close
 * callback will come.
 */
package com.ixdabex.effects;

import com.chartboost.sdk.Chartboost;

class ShowInterstitialRunnable implements Runnable {
    final AndroidPlatform platform;

    ShowInterstitialRunnable(AndroidPlatform platform) {
        this.platform = platform;
    }

    @Override
    public void run() {
        if (Chartboost.hasInterstitial("Level Complete")) {
            Chartboost.showInterstitial("Level Complete");
        } else if (AndroidLauncher.interstitialPending) {
            AndroidLauncher.interstitialAd.show();
        } else {
            SaveData.adShowing = false;
        }
    }
}

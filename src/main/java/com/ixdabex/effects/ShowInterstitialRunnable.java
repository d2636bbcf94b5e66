package com.ixdabex.effects;

import com.chartboost.sdk.Chartboost;

class ShowInterstitialRunnable implements Runnable {
    final AndroidPlatform context;

    ShowInterstitialRunnable(AndroidPlatform context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (Chartboost.hasInterstitial("Level Complete")) {
            Chartboost.showInterstitial("Level Complete");
        } else if (AndroidLauncher.interstitialPending) {
            AndroidLauncher.interstitialAd.show();
        } else {
            SaveData.hasProfile = false;
        }
    }
}

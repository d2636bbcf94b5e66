/*
 * Hides the shared AndroidLauncher.adView with GONE, so it also gives up its layout space.
 */
package com.ixdabex.effects;

import android.view.View;

class HideViewRunnable implements Runnable {
    final AndroidPlatform platform;

    HideViewRunnable(AndroidPlatform platform) {
        this.platform = platform;
    }

    @Override
    public void run() {
        AndroidLauncher.adView.setVisibility(View.GONE);
    }
}

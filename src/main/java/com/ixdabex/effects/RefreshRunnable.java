/*
 * Calls the launcher's logConnecting method, reaching it through the platform this runnable holds.
 */
package com.ixdabex.effects;

class RefreshRunnable implements Runnable {
    final AndroidPlatform platform;

    RefreshRunnable(AndroidPlatform platform) {
        this.platform = platform;
    }

    @Override
    public void run() {
        platform.launcher.logConnecting();
    }
}

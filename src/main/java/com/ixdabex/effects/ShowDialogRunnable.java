/*
 * Calls showDialog(5) on the launcher, the activity's managed-dialog call keyed by that id.
 */
package com.ixdabex.effects;

class ShowDialogRunnable implements Runnable {
    final AndroidPlatform platform;

    ShowDialogRunnable(AndroidPlatform platform) {
        this.platform = platform;
    }

    @Override
    public void run() {
        platform.launcher.showDialog(5);
    }
}

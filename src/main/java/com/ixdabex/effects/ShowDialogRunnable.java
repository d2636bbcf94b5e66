package com.ixdabex.effects;

/**
 * Opens the launcher's dialog 5 through Activity.showDialog; the id must match one the launcher
 * creates.
 */
class ShowDialogRunnable implements Runnable {
    final AndroidPlatform context;

    ShowDialogRunnable(AndroidPlatform context) {
        this.context = context;
    }

    @Override
    public void run() {
        context.launcher.showDialog(5);
    }
}

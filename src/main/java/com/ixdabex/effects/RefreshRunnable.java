package com.ixdabex.effects;

class RefreshRunnable implements Runnable {
    final AndroidPlatform context;

    RefreshRunnable(AndroidPlatform context) {
        this.context = context;
    }

    @Override
    public void run() {
        context.launcher.logConnecting();
    }
}

/*
 * Builds and shows the review prompt on the launcher activity and wires its three buttons and its
 * cancel action to listeners. Each listener gets this runnable as its parent, which lets it reach
 * the platform's prefsEditor and launcher.
 */
package com.ixdabex.effects;

import android.app.AlertDialog;

class ReviewDialogRunnable implements Runnable {
    final AndroidPlatform platform;

    ReviewDialogRunnable(AndroidPlatform platform) {
        this.platform = platform;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(platform.launcher)
            .setOnCancelListener(new ReviewCancelListener(this))
            .setPositiveButton("Review", new ReviewPositiveListener(this))
            .setNeutralButton("Later", new ReviewLaterListener(this))
            .setNegativeButton("Never", new ReviewNeverListener(this))
            .setIcon(R.drawable.icon)
            .setMessage("If you like this game, please review us. Thank you for your support!")
            .setTitle("Review Lollipop Candy Match 2")
            .show();
    }
}

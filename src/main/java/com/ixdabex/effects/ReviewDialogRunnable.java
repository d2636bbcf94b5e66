package com.ixdabex.effects;

import android.app.AlertDialog;

class ReviewDialogRunnable implements Runnable {
    final AndroidPlatform context;

    ReviewDialogRunnable(AndroidPlatform context) {
        this.context = context;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(context.launcher)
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

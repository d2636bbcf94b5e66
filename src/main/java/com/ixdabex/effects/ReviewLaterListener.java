/*
 * Records a postponement by incrementing SaveData.played in memory, while Never and Review instead
 * commit 99 to preferences.
 */
package com.ixdabex.effects;

import android.content.DialogInterface;

class ReviewLaterListener implements DialogInterface.OnClickListener {
    final ReviewDialogRunnable parent;

    ReviewLaterListener(ReviewDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SaveData.played++;
        dialog.dismiss();
    }
}

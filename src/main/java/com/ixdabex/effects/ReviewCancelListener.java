/*
 * Dismisses the review dialog on cancel; unlike the Later button, it leaves SaveData.played
 * unchanged.
 */
package com.ixdabex.effects;

import android.content.DialogInterface;

class ReviewCancelListener implements DialogInterface.OnCancelListener {
    final ReviewDialogRunnable parent;

    ReviewCancelListener(ReviewDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}

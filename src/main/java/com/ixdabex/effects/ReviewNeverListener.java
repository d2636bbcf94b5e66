/*
 * Stores 99 under the played preference and commits it before dismissing the dialog, the same
 * value the Review button writes.
 */
package com.ixdabex.effects;

import android.content.DialogInterface;

class ReviewNeverListener implements DialogInterface.OnClickListener {
    final ReviewDialogRunnable parent;

    ReviewNeverListener(ReviewDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.platform.prefsEditor.putInt("played", 99);
        parent.platform.prefsEditor.commit();
        dialog.dismiss();
    }
}

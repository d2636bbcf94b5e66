/*
 * Stores 99 under played and commits it, then opens the app's own store page before dismissing the
 * dialog.
 */
package com.ixdabex.effects;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ReviewPositiveListener implements DialogInterface.OnClickListener {
    final ReviewDialogRunnable parent;

    ReviewPositiveListener(ReviewDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.platform.prefsEditor.putInt("played", 99);
        parent.platform.prefsEditor.commit();
        // The link is built from the launcher's package name, so it always points at this app's
        // listing.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + parent.platform.launcher.getPackageName());
        // An ACTION_VIEW intent on an https link lets Android pick an installed handler, such as
        // the store app or a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        parent.platform.launcher.startActivity(intent);
        dialog.dismiss();
    }
}

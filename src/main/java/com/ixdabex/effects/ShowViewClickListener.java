/*
 * For any button, sets the shared ad view visible again before dismissing the dialog;
 * ShowViewCancelListener does the same on cancel.
 */
package com.ixdabex.effects;

import android.content.DialogInterface;
import android.view.View;

class ShowViewClickListener implements DialogInterface.OnClickListener {
    final AndroidLauncher launcher;

    ShowViewClickListener(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AndroidLauncher.adView.setVisibility(View.VISIBLE);

        dialog.dismiss();
    }
}

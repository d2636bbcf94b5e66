/*
 * Sets the shared ad view back to VISIBLE when the dialog is cancelled and then dismisses it,
 * reversing what HideViewRunnable does.
 */
package com.ixdabex.effects;

import android.content.DialogInterface;
import android.view.View;

class ShowViewCancelListener implements DialogInterface.OnCancelListener {
    final AndroidLauncher launcher;

    ShowViewCancelListener(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AndroidLauncher.adView.setVisibility(View.VISIBLE);
        dialog.dismiss();
    }
}

/*
 * Closes the dialog when it is cancelled, for example by the back button, and changes nothing
 * else.
 */
package com.ixdabex.effects;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnCancelListener {
    final AndroidLauncher launcher;

    DismissCancelListener(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}

/*
 * Closes the dialog whichever button was pressed, since the which argument is ignored, and changes
 * nothing else.
 */
package com.ixdabex.effects;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final AndroidLauncher launcher;

    DismissClickListener(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

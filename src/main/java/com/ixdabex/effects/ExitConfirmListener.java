/*
 * Exits the libGDX application from a dialog button click, ignoring which button index was
 * reported.
 */
package com.ixdabex.effects;

import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final AndroidLauncher launcher;

    ExitConfirmListener(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Gdx.app.exit();
    }
}

/*
 * Ends the libGDX application when the dialog is cancelled, so backing out of the dialog also
 * exits.
 */
package com.ixdabex.effects;

import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;

class ExitCancelListener implements DialogInterface.OnCancelListener {
    final AndroidLauncher launcher;

    ExitCancelListener(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Gdx.app.exit();
    }
}

/*
 * Ends the libGDX application when the attached dialog button is pressed, whatever button index is
 * passed in.
 */
package com.ixdabex.effects;

import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;

class ExitButtonListener implements DialogInterface.OnClickListener {
    final AndroidLauncher launcher;

    ExitButtonListener(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Gdx.app.exit();
    }
}

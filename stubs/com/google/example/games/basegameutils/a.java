// Stand-in for BaseGameUtils (the Play games sample helpers), which no registry serves: shows sign-in errors and starts their resolution.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.n;

public final class a {
    private a() {
    }

    /** Shows the given string in a dialog for an activity result that failed. */
    public static void a(Activity activity, int requestCode, int responseCode, int errorStringId) {
        showMessage(activity, activity.getString(errorStringId));
    }

    /**
     * Starts the resolution of a failed connection and answers true when the result has one; else
     * shows the fallback message and answers false.
     */
    public static boolean a(Activity activity, n client, ConnectionResult result, int requestCode, String fallbackMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The resolution is gone: connect again.
                client.connect();
                return false;
            }
        }
        showMessage(activity, fallbackMessage);
        return false;
    }

    private static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .create()
                .show();
    }
}

// Stand-in for Google Play services, which no registry serves: the games client; it keeps the best (highest) score per leaderboard id in memory.
package com.google.android.gms.games.internal;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class d {
    private static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";

    private final Map<String, Long> bestScores = new HashMap<String, Long>();

    /**
     * Submits a score; it becomes the leaderboard's best when it is higher than the one kept. The
     * callback, if any, gets the submission's result on the main looper.
     */
    public void a(final Consumer<com.google.android.gms.games.a.d> callback, String leaderboardId, long score, String scoreTag) throws RemoteException {
        boolean newBest;
        synchronized (bestScores) {
            Long best = bestScores.get(leaderboardId);
            newBest = best == null || score > best;
            if (newBest) {
                bestScores.put(leaderboardId, score);
            }
        }
        if (callback != null) {
            final com.google.android.gms.games.a.d result = new com.google.android.gms.games.a.d(score, String.valueOf(score), scoreTag, newBest);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.accept(result);
                }
            });
        }
    }

    /** The Intent that opens the leaderboards screen. */
    public Intent b() {
        return new Intent(ACTION_VIEW_LEADERBOARDS);
    }

    /** The best score submitted to a leaderboard, or null when none was. */
    public Long bestScore(String leaderboardId) {
        synchronized (bestScores) {
            return bestScores.get(leaderboardId);
        }
    }
}

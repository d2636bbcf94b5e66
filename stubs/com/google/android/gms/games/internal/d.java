// Stand-in for Google Play services, which no registry serves: the games client; it keeps the best (highest) score per leaderboard id in memory.
package com.google.android.gms.games.internal;

import android.content.Intent;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public final class d {
    private static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";

    private final Map<String, Long> bestScores = new HashMap<String, Long>();

    /** Submits a score; it becomes the leaderboard's best when it is higher than the one kept. */
    public void a(Object callback, String leaderboardId, long score, String scoreTag) throws RemoteException {
        synchronized (bestScores) {
            Long best = bestScores.get(leaderboardId);
            if (best == null || score > best) {
                bestScores.put(leaderboardId, score);
            }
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

// Stand-in for Google Play services, which no registry serves: the leaderboards API.
package com.google.android.gms.games.a;

import android.content.Intent;

import com.google.android.gms.common.api.n;

public interface a {
    /** The Intent that opens the screen of all leaderboards. */
    Intent a(n apiClient);

    /** Submits a score to a leaderboard. */
    void a(n apiClient, String leaderboardId, long score);
}

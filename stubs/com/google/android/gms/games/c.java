// Stand-in for Google Play services, which no registry serves: the games APIs and the games client of an API client.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.n;
import com.google.android.gms.games.internal.d;

public final class c {
    public static final com.google.android.gms.common.api.a c = new com.google.android.gms.common.api.a("Games.API");
    public static final Scope b = new Scope("https://www.googleapis.com/auth/games");
    public static final com.google.android.gms.games.a.a j = new com.google.android.gms.games.internal.a.g();

    private c() {
    }

    /** The games client of a connected API client; throws IllegalStateException when it is not connected. */
    public static d a(n apiClient) {
        return a(apiClient, true);
    }

    /** The games client of the API client; when it is not connected: throws if required, else null. */
    public static d a(n apiClient, boolean required) {
        if (apiClient == null) {
            throw new IllegalArgumentException("the API client is null");
        }
        if (!apiClient.isConnected()) {
            if (required) {
                throw new IllegalStateException("the API client must be connected");
            }
            return null;
        }
        return apiClient.a();
    }
}

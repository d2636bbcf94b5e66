// Stand-in for Google Play services, which no registry serves: the API client; its sign-in succeeds at once, and it keeps the games client.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.internal.d;

import java.util.ArrayList;
import java.util.List;

public final class n {
    private final List<q> callbacks;
    private final d gamesClient = new d();
    private boolean connecting = false;
    private boolean connected = false;

    n(List<q> callbacks) {
        this.callbacks = new ArrayList<q>(callbacks);
    }

    public synchronized void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (n.this) {
                    // A disconnect before this runs cancels the sign-in.
                    if (!connecting) {
                        return;
                    }
                    connecting = false;
                    connected = true;
                }
                for (q callback : callbacks) {
                    callback.onConnected(null);
                }
            }
        });
    }

    public synchronized void disconnect() {
        connecting = false;
        connected = false;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /** The games client of this API client, which keeps its submitted scores across connections. */
    public d a() {
        return gamesClient;
    }
}

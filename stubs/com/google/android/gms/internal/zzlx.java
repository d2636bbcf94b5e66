// Stand-in for Google Play services, which no registry serves: the base of API calls made through an API client.
package com.google.android.gms.internal;

import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.n;

public final class zzlx {
    private zzlx() {
    }

    public abstract static class zza {
        protected final g api;
        protected final n apiClient;

        protected zza(g api, n apiClient) {
            this.api = api;
            this.apiClient = apiClient;
        }
    }
}

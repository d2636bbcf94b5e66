// Stand-in for Google Play services, which no registry serves: turns scopes into their URIs.
package com.google.android.gms.internal;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public final class zzoa {
    private zzoa() {
    }

    public static String[] zzc(Set<Scope> scopes) {
        String[] uris = new String[scopes.size()];
        int i = 0;
        for (Scope scope : scopes) {
            uris[i++] = scope.a();
        }
        return uris;
    }
}

// Stand-in for Google Play services, which no registry serves: an OAuth scope the client asks for, known by its URI.
package com.google.android.gms.common.api;

public final class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    public String a() {
        return uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}

// Stand-in for Google Play services, which no registry serves: an API the client can be built with, known by its name.
package com.google.android.gms.common.api;

public final class a {
    private final String name;

    public a(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

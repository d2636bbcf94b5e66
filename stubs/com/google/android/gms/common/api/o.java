// Stand-in for Google Play services, which no registry serves: builds the API client from its callbacks, APIs and scopes.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class o {
    private final List<q> callbacks = new ArrayList<q>();

    public o(Context context) {
    }

    public o a(q callback) {
        callbacks.add(callback);
        return this;
    }

    public o a(r listener) {
        // The stand-in's sign-in never fails, so no failure is ever reported.
        return this;
    }

    public o a(a api) {
        // The stand-in signs in to every API at once.
        return this;
    }

    public o a(Scope scope) {
        // Every scope is granted.
        return this;
    }

    public n b() {
        return new n(callbacks);
    }
}

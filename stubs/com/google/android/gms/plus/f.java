// Stand-in for Google Play services, which no registry serves: the Google+ API, its sign-in scope and the maker of its client.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Scope;

public final class f {
    public static final com.google.android.gms.common.api.g a = new g();
    public static final com.google.android.gms.common.api.a c = new com.google.android.gms.common.api.a("Plus.API");
    public static final Scope d = new Scope("https://www.googleapis.com/auth/plus.login");

    private f() {
    }
}

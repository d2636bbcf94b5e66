// Stand-in for Google Play services, which no registry serves: the Google+ client, made for one session.
package com.google.android.gms.plus.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.q;
import com.google.android.gms.common.api.r;
import com.google.android.gms.common.internal.v;

public final class h implements com.google.android.gms.common.api.h {
    private final PlusSession session;

    public h(Context context, Looper looper, v settings, PlusSession session, q connectionCallbacks, r connectionFailedListener) {
        this.session = session;
    }
}

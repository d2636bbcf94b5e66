// Stand-in for Google Play services, which no registry serves: makes the client of an API.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.v;

public abstract class g {
    public abstract int getPriority();

    public abstract h zza(Context context, Looper looper, v settings, Object options, q connectionCallbacks, r connectionFailedListener);
}

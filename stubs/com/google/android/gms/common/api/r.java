// Stand-in for Google Play services, which no registry serves: told when the API client fails to connect.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public interface r {
    void onConnectionFailed(ConnectionResult result);
}

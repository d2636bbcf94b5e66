// Stand-in for Google Play services, which no registry serves: told when the API client connects or loses its connection.
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface q {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
}

// Stand-in for Google Play services, which no registry serves: a result that holds something to release.
package com.google.android.gms.common.api;

public interface ab {
}

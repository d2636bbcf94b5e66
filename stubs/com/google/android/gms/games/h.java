// Stand-in for Google Play services, which no registry serves: one of the games APIs.
package com.google.android.gms.games;

public interface h {
}

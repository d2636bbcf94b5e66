// Stand-in for Google Play services, which no registry serves: extras sent with Google+ calls; none are set.
package com.google.android.gms.plus.internal;

public final class PlusCommonExtras {
}

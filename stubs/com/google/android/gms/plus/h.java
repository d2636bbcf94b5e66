// Stand-in for Google Play services, which no registry serves: the Google+ options, the visible actions asked for.
package com.google.android.gms.plus;

import java.util.ArrayList;
import java.util.List;

public final class h {
    final List<String> b = new ArrayList<String>();
}

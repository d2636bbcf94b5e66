// Stand-in for Google Play services, which no registry serves: a Google+ person as a row of a data holder.
package com.google.android.gms.plus.internal.model.people;

import com.google.android.gms.common.data.DataHolder;

public final class l implements com.google.android.gms.plus.a.b.a {
    private final DataHolder holder;
    private final int row;

    public l(DataHolder holder, int row) {
        this.holder = holder;
        this.row = row;
    }
}

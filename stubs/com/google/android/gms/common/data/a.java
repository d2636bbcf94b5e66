// Stand-in for Google Play services, which no registry serves: a buffer of items read from a data holder.
package com.google.android.gms.common.data;

public abstract class a {
    protected final DataHolder a;

    protected a(DataHolder holder) {
        this.a = holder;
    }

    public abstract Object a(int position);
}

// Stand-in for Google Play services, which no registry serves: reads each row of a data holder as a parcelled item.
package com.google.android.gms.common.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class j {
    private final DataHolder holder;
    private final Parcelable.Creator<?> creator;

    public j(DataHolder holder, Parcelable.Creator<?> creator) {
        this.holder = holder;
        this.creator = creator;
    }

    public Object b(int position) {
        byte[] data = holder.a(position);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}

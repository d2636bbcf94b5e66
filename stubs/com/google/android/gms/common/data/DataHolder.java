// Stand-in for Google Play services, which no registry serves: rows of data, each a parcelled item, with metadata.
package com.google.android.gms.common.data;

import android.os.Bundle;

public final class DataHolder {
    private final Bundle metadata;
    private final byte[][] rows;

    public DataHolder(Bundle metadata, byte[][] rows) {
        this.metadata = metadata;
        this.rows = rows;
    }

    public Bundle f() {
        return metadata;
    }

    public byte[] a(int row) {
        return rows[row];
    }
}

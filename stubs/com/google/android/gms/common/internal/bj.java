// Stand-in for Google Play services, which no registry serves: writes an object as ClassName{name=value, ...}.
package com.google.android.gms.common.internal;

public final class bj {
    private bj() {
    }

    public static Fields a(Object object) {
        return new Fields(object);
    }

    public static final class Fields {
        private final StringBuilder text;
        private boolean first = true;

        Fields(Object object) {
            text = new StringBuilder(object.getClass().getSimpleName()).append('{');
        }

        public Fields a(String name, Object value) {
            if (!first) {
                text.append(", ");
            }
            first = false;
            text.append(name).append('=').append(value);
            return this;
        }

        @Override
        public String toString() {
            return text.toString() + "}";
        }
    }
}

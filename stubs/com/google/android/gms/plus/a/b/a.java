// Stand-in for Google Play services, which no registry serves: a Google+ person.
package com.google.android.gms.plus.a.b;

public interface a {
}

// Stand-in for the AdMob SDK, which no registry serves: the banner size; only the smart banner is used.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}

// Stand-in for the AdMob SDK, which no registry serves: a banner view; every request is filled with a blank banner (the unit id is not checked).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        // Every request is filled with a blank ad, so the unit id is not checked.
    }

    public void loadAd(AdRequest request) {
        // The blank banner fills the request at once; nothing is drawn and no listener is told.
    }
}

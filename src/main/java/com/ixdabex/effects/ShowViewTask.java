/*
 * Runnable posted by AndroidPlatform.setAdsEnabled that makes the launcher's static adView visible
 * on the handler's thread.
 */
package com.ixdabex.effects;

import android.view.View;

class ShowViewTask implements Runnable {
	final AndroidPlatform owner;
	
    ShowViewTask(AndroidPlatform owner) {
    	this.owner = owner;
    }
    
    @Override
    public void run() {
    	AndroidLauncher.adView.setVisibility(View.VISIBLE);
    }
}

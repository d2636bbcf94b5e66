/*
 * Implements GameActions for Android by passing score, leaderboard, sign-in and publisher calls
 * straight to the AndroidLauncher, and by posting Runnables on a Handler for ad visibility,
 * interstitials, dialogs and the review prompt. The constructor fills the shared statics
 * DataFiles.profilePath and SaveData.deviceId, so they are set as soon as this object exists.
 * promptReview compares a stored "played" count with SaveData values before posting its dialog.
 */
package com.ixdabex.effects;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.chartboost.sdk.Chartboost;

import java.io.File;

public class AndroidPlatform implements GameActions  {
	
    final Context context;
    private boolean interstitialShown = false;
    SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	boolean adsEnabled = false;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so every
	 * posted task runs there.
	 */
	Handler handler = new Handler();	
	AndroidLauncher launcher;
    
	public AndroidPlatform(AndroidLauncher launcher) {
		this.launcher = launcher;
        context = this.launcher.getApplicationContext();
        // Both calls read from launcher, so they must come after it is assigned.
        initStoragePath();
        SaveData.deviceId = getDeviceId();
        
	}

	@Override
	public void logConnecting() {
		try {
			// Any exception from posting is swallowed, so a failed refresh is silent.
			handler.post(new RefreshRunnable(this));
			} catch (Exception e) {}

	}
	
	@Override
	public void submitScore(int score, int leaderboard) {
		launcher.submitScore(score, leaderboard);
	}
	
	@Override
	public void setAdsEnabled(boolean enabled) {
		
		// The view is shown only when enabled and interstitialShown is false; every other case
		// posts the hide task.
		if (enabled && !interstitialShown) {
				handler.post(new ShowViewTask(this));
		} else {
			handler.post(new HideViewRunnable(this));
		}
		

	}
	
	@Override
	public boolean isSignedIn() {
		return launcher.isSignedIn();
	}

	@Override
	public boolean showInterstitial(boolean enabled) {
		// Returns false only when enabled, interstitialShown is false and no interstitial is
		// cached for "Level Complete" or pending; that path also clears SaveData.adShowing.
		if (enabled && !interstitialShown) {
			
			if (Chartboost.hasInterstitial( "Level Complete" ) || AndroidLauncher.interstitialPending) {
				try {
					handler.post(new ShowInterstitialRunnable(this));
					} catch (Exception e) {}
				// Both branches request a new interstitial load once the decision is made.
				launcher.loadInterstitial();

			} else {
				SaveData.adShowing = false;				
				launcher.loadInterstitial();					
				return false;
			}
			
		}
		
		return true;

	}
	
	@Override
	public void showLeaderboards() {
	
		launcher.showLeaderboards();
	}

	@Override
	public void confirmExit(boolean hideAds) {
		if (hideAds) {
			// With false, setAdsEnabled posts the hide task before the dialog task is posted, so
			// the handler hides the ad first.
			setAdsEnabled(false);
			handler.post(new ShowDialogTask(this));

		} else {
			handler.post(new ShowDialogRunnable(this));
		}
		
	}

	@Override
	public void openPublisherPage() {
		
		launcher.openPublisherPage();
	}

	@Override
	public void promptReview() {
		prefs = launcher.getSharedPreferences("lcm-preferences", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();	
		int appOpened = prefs.getInt("played", 0);
		// Example: maxStage 6, stored played 10, SaveData.played 9 posts the prompt; a stored
		// count of 99 or more, one not above SaveData.played, or maxStage 5 or less posts nothing.
		if (SaveData.maxStage > 5 && appOpened < 99 && appOpened > SaveData.played) {
			
			try {
				handler.post(new ReviewDialogRunnable(this));
			} catch (Exception e) {}
		}
	}

	@Override
	public void shareGame() {
			try {
			  Intent share = new Intent(Intent.ACTION_SEND);
			  share.setType("text/plain");
			  share.putExtra(Intent.EXTRA_SUBJECT, launcher.getString(R.string.share_entry));
			  // The text carries a store address built from the package name; any failure to open
			  // the chooser is ignored.
			  share.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this game \n" + "https://play.google.com/store/apps/details?id=" + launcher.getPackageName() +" \n");
			  launcher.startActivity(Intent.createChooser(share, "share via"));
			} catch (Exception e) { }
		
	}
	
	@Override
	public String getVersionName() {
		// An empty string is returned when the package lookup fails.
		String version = "";
		try {
			PackageManager manager = launcher.getPackageManager();
		    PackageInfo info = manager.getPackageInfo(
		    		launcher.getPackageName(), 0);
		    version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
		return version;
	}

	
    public void initStoragePath() {
          ContextWrapper wrapr = new ContextWrapper(launcher);
          File dir = wrapr.getFilesDir();

        // The path ends with a separator so a file name can be appended directly.
        DataFiles.profilePath = dir.getPath()+"/";
        
    }
    
    public String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) launcher.getSystemService(Context.TELEPHONY_SERVICE);
        
        // Falls back to the ANDROID_ID secure setting when telephony reports no device id.
        if (tm.getDeviceId() != null)
        		return tm.getDeviceId();
        return Settings.Secure.getString(launcher.getContentResolver(), Settings.Secure.ANDROID_ID); 
    }
	
}

/*
 * Hosts the libGDX game inside an Android activity and connects it to Google Mobile Ads,
 * Chartboost and a games-services client used for leaderboards. onCreate builds the game view, the
 * client with this activity as both of its callback listeners, a hidden smart banner and an
 * interstitial, then stacks the game and the banner in one layout. onStart connects the client and
 * caches a Chartboost interstitial, and onStop disconnects. Sign-in is driven by flags shared
 * across showLeaderboards, onConnectionFailed, onActivityResult and onConnected. Failures are
 * resolved only after an explicit request, and pending level and star totals are uploaded once
 * connected.
 */
package com.ixdabex.effects;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.q;
import com.google.android.gms.common.api.r;
import com.google.example.games.basegameutils.a;

public class AndroidLauncher extends AndroidApplication implements q, r 
{
	/**
	 * Request code for the sign-in resolution activity; onActivityResult matches it to clear the
	 * sign-in flags and reconnect on success.
	 */
	private static final int REQUEST_RESOLVE_ERROR = 9001;
    /**
     * Request code for the leaderboard activity, so onActivityResult can tell its result apart
     * from a resolution result.
     */
    private static final int REQUEST_LEADERBOARDS = 5001;
    /**
     * Used as the log tag for every Log.d call in this class.
     */
    final String emptyText = "";
	private com.google.android.gms.common.api.n apiClient;
	/**
	 * True while a resolution activity is open, so further connection failures are ignored until
	 * onActivityResult clears it.
	 */
	private boolean resolvingError = false;
    /**
     * Set when the user asks for something that needs sign-in; only then does onConnectionFailed
     * start a resolution, so a failed automatic connect from onStart is just logged.
     */
    private boolean signInRequested = false;
    private boolean signInResolvePending = false;
    /**
     * Tells onConnected to open the leaderboards once a connect started by showLeaderboards
     * succeeds.
     */
    private boolean showLeaderboardOnConnect = false;
    /**
     * loadInterstitial posts a new load only while this is false; being public static, it can be
     * changed from outside the activity.
     */
    public static boolean interstitialPending = false;
	private AdListener adListener;
	private ChartboostDelegate chartboostDelegate;
	
	/**
	 * The Chartboost delegate is built here so it exists before onCreate passes it to
	 * Chartboost.setDelegate.
	 */
	public AndroidLauncher() {
	    chartboostDelegate = new ChartboostListener(this);    
	}
	
	/**
	 * Maps the four AdRequest error codes to short text; any other code falls through every case.
	 */
	String errorMessage(int errorCode){
		String error = "";
		switch (errorCode)
        { 
        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                error = "Internal error";
                break;
        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                error = "Invalid request";
                break;
        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                error = "Network Error";
                break;
        case AdRequest.ERROR_CODE_NO_FILL:
                error = "No fill";  
                break;
        }
		return error;
	}
	
	/**
	 * Joins the characters in array order by repeated string concatenation.
	 */
	private String charsToString(char[] chars){
		String result = "";

    	for(int i=0;i<chars.length;i++){
    		result += chars[i];
        }
    	return result;
	
	}
	
	public void loadInterstitial()
	{
		// The load is posted through a Handler bound to the calling thread's looper; any
		// exception, such as building a Handler on a thread without a looper, is swallowed.
		if (interstitialPending == false) 
		try{ 
			new Handler().post(new LoadAdRunnable(this));
			} catch (Exception e) {}
		
		// Caches a Chartboost interstitial for the "Level Complete" location only when none is
		// cached, and ignores any failure.
		if (Chartboost.hasInterstitial("Level Complete") == false)
    	    try{ Chartboost.cacheInterstitial("Level Complete");
    		 } catch (Exception e) {}
    }
	
	/**
	 * Index 0 goes to total points, 1 to total levels and any other value, such as 5, to total
	 * stars; nothing is sent when not signed in.
	 */
	public void submitScore(int score, int leaderboard)
	{
		if (this.isSignedIn()) 
		{
			if (leaderboard == 0)
               com.google.android.gms.games.c.j.a(apiClient, getString(R.string.leaderboard_total_points), score);
			else if (leaderboard == 1){
	           com.google.android.gms.games.c.j.a(apiClient, getString(R.string.leaderboard_total_levels), score);
	           // Recording the sent value lets onConnected skip re-sending a level count that is
	           // not higher.
	           SaveData.uploadedStage = score;
			} else {
			   com.google.android.gms.games.c.j.a(apiClient, getString(R.string.leaderboard_total_stars), score);
			   SaveData.uploadedStar = score;
			}
		}
	}
	
	public boolean isSignedIn() {
		// Signed in means the client exists and reports a live connection.
		return apiClient != null && apiClient.isConnected();
	}

	public void logConnecting() {
		Log.d(emptyText, "onStart(): connecting");
		
	}
	
	public void showLeaderboards() {
		if(this.isSignedIn()) {
			// Started with REQUEST_LEADERBOARDS so the activity's result code reaches
			// onActivityResult.
			startActivityForResult(com.google.android.gms.games.c.j.a(apiClient), REQUEST_LEADERBOARDS);
		} else {
			// Marking sign-in as requested lets onConnectionFailed start a resolution, and the
			// flag set below makes onConnected call this method again after a successful connect.
			signInRequested = true;
			apiClient.connect();
			showLeaderboardOnConnect = true;
		}
		
	}

	public void openPublisherPage() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("https://play.google.com/store/search?q=pub:Example+Games"));
		
		// Starting the view intent throws when no app can handle it; the exception is caught and
		// ignored so the game keeps running.
		try 
		{
		    startActivity(i);                            
		} 
		catch (Exception e) 
		{      
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            // Both flags are cleared on any result so a later failure can start a fresh
            // resolution.
            signInRequested = false;
            resolvingError = false;
            if (responseCode == RESULT_OK) {
                // Once the user has resolved the problem, connecting again leads to onConnected.
                apiClient.connect();
                
            }
            else if (responseCode == RESULT_CANCELED) {
                // Cancelled and other failed results take the same call with the failure string.
                a.a(this, requestCode, responseCode, R.string.dialog_failed);
            } else {
                a.a(this, requestCode, responseCode, R.string.dialog_failed);
            }
        } else if (requestCode == REQUEST_LEADERBOARDS) {
            // 10001: the games activity asks for a reconnect
            if (responseCode == 10001) {
               apiClient.disconnect();
               
            }
        }
    }

	 @Override
	 public void onBackPressed() 
	 {
		 // Chartboost.onBackPressed returns true when it used the press to close its ad; then only
		 // the ad-showing flag is cleared and the activity stays open.
		 if(Chartboost.onBackPressed())
			 SaveData.adShowing = false;
		 else
		     super.onBackPressed();
	 }
	 
	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects right away after any suspension, whatever the cause.
		Log.d(emptyText, "onConnectionSuspended(): attempting to connect");
		apiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(emptyText, "onConnectionFailed(): attempting to resolve, error:" + result.toString() + " code:" + result.c());
        if (resolvingError) {
        	Log.d(emptyText, "onConnectionFailed(): already resolving");
            // Already attempting to resolve an error.
            return;
        } else if (signInRequested || signInResolvePending) {
        	signInResolvePending = false;
        	signInRequested = false;
        	resolvingError = true;
            // If this call returns false the flag is reset, so the next failure may try again.
            if (!a.a(this, apiClient, result, REQUEST_RESOLVE_ERROR, getString(R.string.app_name))) {
            	resolvingError = false;
            }
        }
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(emptyText, "onConnected(): connected to Google APIs");

		// Uploads saved progress once per pending flag: with the 80 star entries summing to 150
		// and uploadedStar at 120, 150 goes to board 2, while a maxStage equal to uploadedStage
		// sends nothing to board 1.
		if (this.isSignedIn() && SaveData.pending) {
			int totalStars = 0;

			for(int i = 0; i <= 79; i++) {
				totalStars += SaveData.stars[i];
			}

			if(SaveData.maxStage > SaveData.uploadedStage) {
				this.submitScore(SaveData.maxStage, 1);
			}

			if(totalStars > SaveData.uploadedStar) {
				this.submitScore(totalStars, 2);
			}

			// The pending flag is cleared and saved even when neither total was higher.
			SaveData.pending = false;
			SaveData.save();
		}

		if (showLeaderboardOnConnect) {
			this.showLeaderboards();
			// Reset after the call so the request is served once.
			showLeaderboardOnConnect = false;
		}
	}

        @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// initializeForView returns the libGDX view instead of setting it as content, so it can
		// share a layout with the banner.
		View gameView = 
		initializeForView(new MainGame(new AndroidPlatform(this)), config);
		
		// Registers this activity for both callback interfaces it implements before the client is
		// built.
		apiClient = new com.google.android.gms.common.api.o(this)
            .a((q) this)
            .a((r) this)
            .a(com.google.android.gms.plus.f.c)
            .a(com.google.android.gms.plus.f.d)
            .a(com.google.android.gms.games.c.c)
            .a(com.google.android.gms.games.c.b)            
            .b();
		
        // The banner and interstitial live in public static fields, so code outside the activity
        // can reach them.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(charsToString(new char[]{ }));
    	AdRequest adRequest = new AdRequest.Builder().build();
    	adView.loadAd(adRequest);
        
        interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId(charsToString(new char[]{ }));
	    adRequest = new AdRequest.Builder().build();
		// The listener is attached before loadAd so the outcome of this first load reaches it.
		adListener = new AdMobListener(this);
    	interstitialAd.setAdListener(adListener);
    	interstitialAd.loadAd(adRequest);
	    Chartboost.startWithAppId(this, charsToString(new char[]{ }), "");
	    Chartboost.setDelegate(chartboostDelegate);
        Chartboost.onCreate(this);
        
    	RelativeLayout.LayoutParams adParams = 
    			  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
    			    RelativeLayout.LayoutParams.WRAP_CONTENT);
    	RelativeLayout layout = new RelativeLayout(this);
    	// The game view is added first, so the banner added after it is drawn on top, at the
    	// bottom centre.
    	layout.addView(gameView);
    	adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	layout.addView(adView, adParams);
    	// The banner loads while hidden; GONE also keeps it out of the layout until it is made
    	// visible.
    	adView.setVisibility(View.GONE);
    	setContentView(layout);
        
	}
	@Override
	public void onStart() {
		super.onStart();
	    Chartboost.onStart(this);
	    // Each start caches the interstitial again and connects the client, and onStop undoes the
	    // connection.
	    Chartboost.cacheInterstitial("Level Complete");
	    apiClient.connect();
	}

	@Override
	public void onStop() {
		super.onStop();
		Chartboost.onStop(this);
		Log.d(emptyText, "onStop(): disconnecting");
        // Only a connected client is disconnected.
        if (apiClient.isConnected()) {
            apiClient.disconnect();
        }
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		// Activity creates each id's dialog once and reuses it, so cases 2 and 3 show
		// dialogMessage as it was at first display; an unknown id returns null.
		Dialog dialog = null;
		switch(id) 
		{
			case 0:
				dialog = ProgressDialog.show(AndroidLauncher.this, "", 
		                "Loading.....");
				break;
			case 1:
				dialog = new AlertDialog.Builder(this)
				.setTitle("Scoreloop")
    	        .setPositiveButton("Done", null)
    	        .setMessage("")
    	        .create();
				break;	
			case 2:
				dialog = new AlertDialog.Builder(this)
			    .setPositiveButton("Close", null)
			    .setMessage(dialogMessage )
			    .create();
				break;	 
			case 3:				    
			    dialog = new AlertDialog.Builder(this)
			    .setOnCancelListener(new ExitCancelListener(this))
			    .setPositiveButton("Exit", new ExitConfirmListener(this))
	        	.setMessage(dialogMessage )
	        	.create(); 
				break; 
			case 4:
			    dialog = new AlertDialog.Builder(this)
			    .setOnCancelListener(new ShowViewCancelListener(this))
			    .setPositiveButton("Yes", new ExitDialogListener(this))
			    .setNegativeButton("", new ShowViewClickListener(this))
	        	.setTitle("Do you like to quit now?" )	        	
			    .create();
				break;
			case 5:
			    dialog = new AlertDialog.Builder(this)
			    .setOnCancelListener(new DismissCancelListener(this))
			    .setPositiveButton("Yes", new ExitButtonListener(this))
			    .setNegativeButton("", new DismissClickListener(this))
	        	.setMessage("Do you like to quit now?")
	        	.setTitle("Exit")
			    .create();
				break;
		}
		return dialog;		
	}
	
	/**
	 * Static so the text can be set before showDialog without a reference to this activity.
	 */
	public static String dialogMessage;
	public static InterstitialAd interstitialAd;
	public static AdView adView;
	
}

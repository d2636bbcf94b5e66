/*
 * Lists the platform services the shared game code calls: sign-in state, sharing, reviews,
 * leaderboards, interstitial and banner ads, exit confirmation, version name and logging.
 */
package com.ixdabex.effects;

public interface GameActions {
	public abstract boolean isSignedIn();
	public abstract void shareGame();
	public abstract void openPublisherPage();
	public abstract void promptReview();
	public abstract void submitScore(int score, int leaderboard);
	public abstract String getVersionName();
	public abstract void showLeaderboards();
	public abstract boolean showInterstitial(boolean enabled);
	public abstract void confirmExit(boolean hideAds);
	public abstract void setAdsEnabled(boolean enabled);
	public abstract void logConnecting();
}

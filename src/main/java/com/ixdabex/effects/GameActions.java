package com.ixdabex.effects;

public interface GameActions {
	public abstract boolean isSignedIn();
	public abstract void unlockAchievements();
	public abstract void showLeaderboards();
	public abstract void openPublisherPage();
	public abstract void submitScore(int score, int type);
	public abstract String getStatusMessage();
	public abstract void reconnect();
	public abstract boolean setSoundEnabled(boolean enabled);
	public abstract void setMusicEnabled(boolean enabled);
	public abstract void setAdsEnabled(boolean enabled);
	public abstract void loadInterstitial();
}

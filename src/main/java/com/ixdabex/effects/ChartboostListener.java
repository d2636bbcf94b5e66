/*
 * Handles Chartboost ad callbacks, and only closing or dismissing an interstitial changes
 * anything: either one clears SaveData.adShowing, the same flag the AdMob close path and the no-ad
 * fallback clear. Every should-request and should-display hook returns true, so no ad type is ever
 * held back by this delegate. The cache, click, display, load-failure, reward and video callbacks
 * do nothing.
 */
package com.ixdabex.effects;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError.CBClickError;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

class ChartboostListener extends ChartboostDelegate {
    final AndroidLauncher launcher;

    ChartboostListener(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void didCacheInterstitial(String location) {

    }

    @Override
    public void didCacheMoreApps(String location) {

    }

    @Override
    public void didCacheRewardedVideo(String location) {

    }

    @Override
    public void didClickInterstitial(String location) {

    }

    @Override
    public void didClickMoreApps(String location) {

    }

    @Override
    public void didClickRewardedVideo(String location) {

    }

    @Override
    public void didCloseInterstitial(String location) {
        // Close and dismiss both reset the flag, so it is cleared whichever of the two callbacks
        // reports that the interstitial went away.
        SaveData.adShowing = false;
    }

    @Override
    public void didCloseMoreApps(String location) {

    }

    @Override
    public void didCloseRewardedVideo(String location) {

    }

    @Override
    public void didCompleteRewardedVideo(String location, int reward) {

    }

    @Override
    public void didDismissInterstitial(String location) {
        SaveData.adShowing = false;
    }

    @Override
    public void didDismissMoreApps(String location) {

    }

    @Override
    public void didDismissRewardedVideo(String location) {

    }

    @Override
    public void didDisplayInterstitial(String location) {

    }

    @Override
    public void didDisplayMoreApps(String location) {

    }

    @Override
    public void didDisplayRewardedVideo(String location) {

    }

    /**
     * Load failures need no handling here, because ShowInterstitialRunnable checks hasInterstitial
     * first and falls back to the AdMob ad when nothing is cached.
     */
    @Override
    public void didFailToLoadInterstitial(String location, CBImpressionError error) {

    }

    @Override
    public void didFailToLoadMoreApps(String location, CBImpressionError error) {

    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBImpressionError error) {

    }

    @Override
    public void didFailToRecordClick(String location, CBClickError error) {

    }

    @Override
    public boolean shouldDisplayInterstitial(String location) {
        // Returning true lets a cached interstitial display when ShowInterstitialRunnable calls
        // showInterstitial.
        return true;
    }

    @Override
    public boolean shouldDisplayMoreApps(String location) {
        return true;
    }

    @Override
    public boolean shouldDisplayRewardedVideo(String location) {
        return true;
    }

    @Override
    public boolean shouldRequestInterstitial(String location) {
        // Allowing requests lets interstitials be cached, which hasInterstitial needs before
        // ShowInterstitialRunnable can choose Chartboost.
        return true;
    }

    @Override
    public boolean shouldRequestMoreApps(String location) {
        return true;
    }

    @Override
    public void willDisplayVideo(String location) {

    }
}

/*
 * Callbacks through which the ad loader tells its caller the outcome of one load.
 */
package com.zenteren.whatsclonemessenger.mobileads;

/**
 * What MoPubInit.loadAds tells: onAdLoaded when the house ad may be shown, else onAdFailed.
 */
public interface onListenerAds {
    void onAdLoaded();

    void onAdFailed();
}

/*
 * Ad listener tied to a MainActivity's interstitial. It shows the ad as soon as one has loaded.
 * When the user closes the ad, it requests the next one and then detaches itself, so this listener
 * does not show that next ad.
 */
package com.studio.entertainment.playtubepro;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class InterstitialAdListener extends AdListener {
    final MainActivity activity;

    InterstitialAdListener(MainActivity closenessInterstitialActivity) {
        activity = closenessInterstitialActivity;
    }

    @Override
    public void onAdLoaded() {
        if (activity.interstitial.isLoaded())
            activity.interstitial.show();

    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        activity.interstitial.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build());
        activity.interstitial.setAdListener( null);
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
    }
}

// Stand-in for the ad SDK's interstitial: logs its load and show, and reports a finished load to
// its listener as the SDK does.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {

    static final String TAG = "PublisherInterstitialAd";
    private String adUnitId;
    private AdListener adListener;

    public PublisherInterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        Log.i(TAG, "interstitial load: adUnit=" + adUnitId + " " + request);
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void show() {
        Log.i(TAG, "interstitial show: adUnit=" + adUnitId);
    }
}

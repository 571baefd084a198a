// Stand-in for the ad SDK's AdListener (the SDK is not served by the registries here): the
// callbacks that the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

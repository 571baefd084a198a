// Stand-in for the ad SDK's banner view: an empty ViewGroup that logs what it is asked to do.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class PublisherAdView extends FrameLayout {

    static final String TAG = "PublisherAdView";
    private String adUnitId;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(PublisherAdRequest request) {
        Log.i(TAG, "banner load: adUnit=" + adUnitId + " " + request);
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void destroy() {
        Log.i(TAG, "destroy");
    }
}

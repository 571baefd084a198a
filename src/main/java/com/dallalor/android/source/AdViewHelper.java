package com.dallalor.android.source;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

// Sets up the banner ad of a screen.
public class AdViewHelper {

    // Puts a banner for the adzone into the layout, loads it for the content URL and returns it.
    public PublisherAdView setupAdView(RelativeLayout layout, String adzone, Context context, Activity activity, boolean flag, String contentUrl) {
        PublisherAdView publisherAdView = new PublisherAdView(context);
        publisherAdView.setAdUnitId(adzone);
        layout.addView(publisherAdView);
        publisherAdView.loadAd(new PublisherAdRequest.Builder().setContentUrl(contentUrl).build());
        return publisherAdView;
    }
}

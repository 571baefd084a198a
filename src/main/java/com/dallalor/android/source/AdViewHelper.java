package com.dallalor.android.source;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

// Sets up the banner ad of a screen.
public class AdViewHelper {

    // Puts a banner for the adzone into the layout and returns it. It is not loaded here: the
    // story screen's first settled scroll loads it, tagged with the content URL of that page.
    public PublisherAdView setupAdView(RelativeLayout layout, String adzone, Context context, Activity activity, boolean flag, String contentUrl) {
        PublisherAdView publisherAdView = new PublisherAdView(context);
        publisherAdView.setAdUnitId(adzone);
        layout.addView(publisherAdView);
        return publisherAdView;
    }
}

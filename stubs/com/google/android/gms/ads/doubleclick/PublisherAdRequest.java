// Stand-in for the ad SDK's PublisherAdRequest: holds what the app puts into a request.
package com.google.android.gms.ads.doubleclick;

import java.util.ArrayList;
import java.util.List;

public final class PublisherAdRequest {

    private final String contentUrl;
    private final List<String> testDevices;

    private PublisherAdRequest(Builder builder) {
        contentUrl = builder.contentUrl;
        testDevices = builder.testDevices;
    }

    @Override
    public String toString() {
        return "contentUrl=" + contentUrl + " testDevices=" + testDevices;
    }

    public static final class Builder {

        private String contentUrl;
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /**
         * Accepts any value, null and empty included, while the SDK's builder rejects a null or
         * empty content URL.
         */
        public Builder setContentUrl(String url) {
            contentUrl = url;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}

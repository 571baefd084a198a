// Stand-in for Quantcast's measurement client (not served by the registries here): logs the
// sessions that the app starts and stops.
package com.quantcast.measurement.service;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public final class QuantcastClient {

    static final String TAG = "QuantcastClient";

    public static void activityStart(Context context, String apiKey, String userId, String[] labels) {
        Log.i(TAG, "activityStart: apiKey=" + apiKey + " userId=" + userId + " labels=" + Arrays.toString(labels));
    }

    public static void activityStop() {
        Log.i(TAG, "activityStop");
    }
}

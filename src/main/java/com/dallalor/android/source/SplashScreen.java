/*
 * Launcher that, on a background thread, downloads the JSON feed named by the feed_url string
 * resource, parses it in full and then replaces the stored data through saveFeed. Afterwards it
 * posts back to the UI thread to open ScreenSlideArcActivity and finish itself. Network and
 * database work stay off the main thread. The next screen is opened whether the download succeeded
 * or not, so that screen has to cope with whatever is stored.
 */
package com.dallalor.android.source;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dallalor.android.source.Arc.ScreenSlideArcActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Launcher: downloads the data necessary for starting the app, then opens the story screen.
public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String feedUrl = getString(R.string.feed_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Parsing finishes before saveFeed is called, so a malformed feed throws before
                // anything stored is touched.
                try {
                    storeFeed(download(feedUrl));
                } catch (IOException | JSONException e) {
                    // What is stored stays; the story screen offers Retry when nothing is.
                    e.printStackTrace();
                }
                // startActivity and finish are posted to the UI thread with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashScreen.this, ScreenSlideArcActivity.class);
                        // An empty container makes the story screen use the first stored one.
                        intent.putExtra("container", "");
                        // Page 0 opens the pager on the first stored story.
                        intent.putExtra("startPage", 0);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }).start();
    }

    private static String download(String feedUrl) throws IOException {
        // try-with-resources closes the stream even when reading fails; openStream reports a
        // failed connection as an IOException.
        try (InputStream in = new URL(feedUrl).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream; each chunk of up to 8192 bytes is appended, so the
            // whole body ends up in memory.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        }
    }

    // Feed: {"containers": ["KBTX", ...], "stories": [{"_id", "title", "summary", "link"}, ...]}
    private static void storeFeed(String json) throws JSONException {
        JSONObject feed = new JSONObject(json);
        // getJSONArray throws JSONException when "containers" or "stories" is missing or not an
        // array.
        JSONArray containerArray = feed.getJSONArray("containers");
        List<String> containers = new ArrayList<>();
        for (int i = 0; i < containerArray.length(); i++) {
            containers.add(containerArray.getString(i));
        }
        JSONArray storyArray = feed.getJSONArray("stories");
        List<NewsArticle> stories = new ArrayList<>();
        for (int i = 0; i < storyArray.length(); i++) {
            JSONObject story = storyArray.getJSONObject(i);
            // "_id" is required, because getString throws without it, while a missing title,
            // summary or link becomes "" through optString.
            stories.add(new NewsArticle(story.getString("_id"), story.optString("title"),
                    story.optString("summary"), story.optString("link")));
        }
        MainAppDelegate.getDataSource().saveFeed(containers, stories);
    }
}

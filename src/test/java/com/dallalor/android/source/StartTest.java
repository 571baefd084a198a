/*
 * End-to-end tests that start from the launcher. startApp runs SplashScreen and returns the intent
 * it sends, and the story screen is then built from that intent. One test serves the feed over a
 * local HTTP server and checks what was stored and what the drawer shows. The other test starts no
 * server, so no stored data is expected and the Network Issue dialog should appear.
 */
package com.dallalor.android.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dallalor.android.source.Arc.ScreenSlideArcActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// The start, the drawer content and the Network Issue dialog, from the launcher.
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    // Runs SplashScreen as the launcher does and returns the intent it opens the story screen with.
    static Intent startApp() throws InterruptedException {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = null;
        // Polls up to 500 times at 20 ms, about ten seconds. The sleep lets the download thread
        // run, idle() runs its runOnUiThread post on the main looper, and the loop stops once an
        // intent is recorded.
        for (int wait = 0; next == null && wait < 500; wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // finish runs in the same UI post as startActivity, so if the wait runs out this assertion
        // fails before a null intent reaches the caller.
        assertTrue(splash.isFinishing());
        return next;
    }

    static String drawerText(BaseActivity activity, int index) {
        LinearLayout drawer = activity.findViewById(R.id.left_drawer);
        // Each drawer entry is a LinearLayout whose first child is the TextView holding the
        // container id; index picks the entry.
        return ((TextView) ((LinearLayout) drawer.getChildAt(index)).getChildAt(0)).getText().toString();
    }

    @Test
    public void splashDownloadsTheFeedAndOpensTheFirstStory() throws Exception {
        // The stubs/ feed, served as a static file server serves it, on the port of the feed_url setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under stubs/feed, relative to the working directory of
            // the test run.
            byte[] body = Files.readAllBytes(Paths.get("stubs/feed", exchange.getRequestURI().getPath()));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Intent next;
        try {
            next = startApp();
        } finally {
            // Stopping in finally frees the port even when startApp fails.
            server.stop(0);
        }
        // The served feed lists KBTX and WBTV in that order, plus three stories.
        assertEquals(Arrays.asList("KBTX", "WBTV"), MainAppDelegate.getDataSource().getAllContainers());
        assertEquals(3, MainAppDelegate.getDataSource().getAllNews().size());

        ScreenSlideArcActivity story = Robolectric.buildActivity(ScreenSlideArcActivity.class, next).setup().get();
        assertEquals(0, ((ViewPager) story.findViewById(R.id.pager)).getCurrentItem());
        // Entry 0 shows KBTX, the first stored container, because the intent carried an empty one.
        assertEquals("KBTX", drawerText(story, 0));
        story.setContainer("WBTV");
        // After setContainer, the drawer is expected to show WBTV as a second entry.
        assertEquals("WBTV", drawerText(story, 1));
    }

    @Test
    public void withoutDataTheNetworkIssueDialogOffersRetryAndExit() throws Exception {
        Intent next = startApp();
        // One pass per button, each on a new story screen built from the same intent.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            ScreenSlideArcActivity story = Robolectric.buildActivity(ScreenSlideArcActivity.class, next).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Network Issue", shadowOf(dialog).getTitle());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(story).getNextStartedActivity();
            if (button == DialogInterface.BUTTON_POSITIVE) {
                // Retry is expected to start SplashScreen again and Exit to send a home-category
                // intent; either way the story screen finishes.
                assertEquals(SplashScreen.class.getName(), opened.getComponent().getClassName());
            } else {
                assertTrue(opened.hasCategory(Intent.CATEGORY_HOME));
            }
            assertTrue(story.isFinishing());
        }
    }
}

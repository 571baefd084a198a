/*
 * Robolectric tests of BaseActivity, reached by building ScreenSlideArcActivity with container
 * KBTX. Settings are written to the "GDM" shared preferences that prefs() opens, the same file the
 * screens read. ScreenSlideArcActivityTest reuses prefs() and darkLayout. Each check writes its
 * preferences first and then opens a fresh screen, because the theme and nav colour are expected
 * to take effect when a screen is created.
 */
package com.dallalor.android.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dallalor.android.kbtxnews.Manifest;
import com.dallalor.android.source.Arc.ScreenSlideArcActivity;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The branded base screen, drawer closing, station check, GHD cache and section search, and the
// manifest permissions, through the story screen that the app opens.
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static SharedPreferences prefs() {
        // Robolectric gives each test a fresh application, so values written here do not carry
        // over from one test to the next.
        return RuntimeEnvironment.getApplication().getSharedPreferences("GDM", Context.MODE_PRIVATE);
    }

    static BaseActivity open() {
        // Passes container KBTX explicitly, unlike SplashScreen's empty extra.
        return Robolectric.buildActivity(ScreenSlideArcActivity.class, new Intent().putExtra("container", "KBTX")).setup().get();
    }

    // The dark layout is the one whose root is painted dark.
    public static boolean darkLayout(BaseActivity activity) {
        // A null background or any other kind of drawable counts as the default layout.
        return activity.findViewById(R.id.drawer_layout).getBackground() instanceof ColorDrawable;
    }

    @Test
    public void brandedScreenFollowsThemeAndNavColor() {
        // nav_color is an "r, g, b" string. The status bar is expected at 80% of each channel:
        // 100, 50, 10 gives 80, 40, 8.
        prefs().edit().putString("theme", "gray").putString("nav_color", "100, 50, 10").commit();
        BaseActivity gray = open();
        assertFalse(darkLayout(gray));
        assertEquals(Color.rgb(100, 50, 10), ((ColorDrawable) gray.toolbar.getBackground()).getColor());
        assertEquals(Color.rgb(80, 40, 8), gray.getWindow().getStatusBarColor());
        assertNotNull(gray.toolbar.getLogo());
        assertNotNull(gray.toolbar.getNavigationIcon());

        // Only a newly opened screen is expected to pick up the changed theme, so a second screen
        // is opened.
        prefs().edit().putString("theme", "dark").commit();
        assertTrue(darkLayout(open()));
    }

    // Runs the drawer's slide to its end; Robolectric draws no frames, and a frame's draw is
    // what calls computeScroll.
    static void settle(DrawerLayout drawer) {
        // 60 steps of 16 ms advance about 960 ms of main-looper time, calling computeScroll after
        // each step.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void closeNavigationAndBackCloseAnOpenDrawerFirst() {
        BaseActivity activity = open();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation still goes through settle before the close is tried.
        drawer.openDrawer(Gravity.START, false);
        settle(drawer);
        activity.closeNavigation();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        drawer.openDrawer(Gravity.START, false);
        settle(drawer);
        // With the drawer open, the first back press must only close it and leave the activity
        // running; the second, with the drawer closed, finishes the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nonWeatherStations() {
        // AGGIE counts as a non-weather station; KBTX does not.
        assertTrue(BaseActivity.checkIfNonWeatherStation("AGGIE"));
        assertFalse(BaseActivity.checkIfNonWeatherStation("KBTX"));
    }

    @Test
    public void ghdCacheRoundTripAndNullWithoutCache() throws Exception {
        BaseActivity activity = open();
        // With nothing cached yet, retrieveCachedGHDJson gives null, not an empty array.
        assertNull(activity.retrieveCachedGHDJson());
        JSONArray sections = new JSONArray().put(new JSONObject().put("_id", "brazos"));
        activity.saveCachedGHDJson(sections);
        // Compared as text because JSONArray does not compare by content.
        assertEquals(sections.toString(), activity.retrieveCachedGHDJson().toString());
    }

    @Test
    public void findSectionForGhdTakesTheNearestWithinTheRadius() throws Exception {
        BaseActivity activity = open();
        // An entry without a lat is skipped, not a crash.
        activity.saveCachedGHDJson(new JSONArray().put(new JSONObject().put("_id", "nolat").put("lng", "-97.0"))
                .put(new JSONObject().put("_id", "far").put("lat", "30.0").put("lng", "-96.0"))
                .put(new JSONObject().put("_id", "near").put("lat", "31.0").put("lng", "-97.0").put("branding", "Central"))
                .put(new JSONObject().put("_id", "nearer").put("lat", "31.5").put("lng", "-97.0").put("branding", "Waco")));
        // 0.5 degrees of latitude is about 35 miles, 1.5 degrees about 104: outside the 100 miles.
        prefs().edit().putString("location_latitude", "31.5").putString("location_longitude", "-97.0").commit();
        // Two entries are within range, and the closer one wins: 'nearer' is 0 miles away and
        // 'near' about 35, so nearer's _id and branding are stored as GHD_id and GHD_branding.
        activity.findSectionForGHD();
        assertEquals("nearer", prefs().getString("GHD_id", ""));
        assertEquals("Waco", prefs().getString("GHD_branding", ""));

        // No entry within the radius: the earlier match is kept.
        prefs().edit().putString("location_latitude", "45.0").commit();
        // From latitude 45.0, the closest entry, 'nearer', is 13.5 degrees or about 930 miles
        // away.
        activity.findSectionForGHD();
        assertEquals("nearer", prefs().getString("GHD_id", ""));

        // No entry within the radius and nothing saved: the defaults.
        prefs().edit().remove("GHD_id").commit();
        activity.findSectionForGHD();
        assertEquals("health-divide", prefs().getString("GHD_id", ""));
        assertEquals("XSJK7IY2YNA2LP777OD7IPBW2U", prefs().getString("GHD_sectionId", ""));
    }

    @Test
    public void manifestDeclaresThePermissions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Both permissions come from the generated Manifest class of
        // com.dallalor.android.kbtxnews. getPermissionInfo throws NameNotFoundException for an
        // undeclared permission, which fails the test. Signature protection grants a permission
        // only to apps signed with the same certificate.
        for (String permission : new String[]{Manifest.permission.C2D_MESSAGE, Manifest.permission.MAPS_RECEIVE}) {
            assertEquals(PermissionInfo.PROTECTION_SIGNATURE, context.getPackageManager().getPermissionInfo(permission, 0).protectionLevel);
        }
    }
}

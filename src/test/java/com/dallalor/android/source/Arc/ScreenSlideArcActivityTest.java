/*
 * Robolectric tests of the story screen. @Before saves a known feed of one container and three
 * stories. Each test opens ScreenSlideArcActivity with the same extras SplashScreen sends: an
 * empty container and a start page. Results are read through shadows: the WebView's last URL,
 * toasts, the share chooser model and started activities. Ads and measurement are observed only
 * through the lines their classes write to ShadowLog under fixed tags, so these tests depend on
 * that log text.
 */
package com.dallalor.android.source.Arc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dallalor.android.source.BaseActivityTest.darkLayout;
import static com.dallalor.android.source.BaseActivityTest.prefs;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.viewpager.widget.ViewPager;

import com.dallalor.android.source.MainAppDelegate;
import com.dallalor.android.source.NewsArticle;
import com.dallalor.android.source.R;
import com.dallalor.android.source.SettingsActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// The story pager, share, settings, ads, single-story deletion and measurement, on the story
// screen as SplashScreen opens it.
@RunWith(RobolectricTestRunner.class)
public class ScreenSlideArcActivityTest {

    static final List<NewsArticle> STORIES = Arrays.asList(
            new NewsArticle("s1", "First", "one", "http://localhost/1"),
            new NewsArticle("s2", "Second", "two", "http://localhost/2"),
            new NewsArticle("s3", "Third", "three", "http://localhost/3"));

    @Before
    public void storeFeed() {
        MainAppDelegate.getDataSource().saveFeed(Arrays.asList("KBTX"), STORIES);
        // viewedPages is static on the activity, so without this reset a count left by an earlier
        // test would shift when the interstitial comes.
        ScreenSlideArcActivity.viewedPages = 0;
    }

    static ActivityController<ScreenSlideArcActivity> open(int startPage) {
        // setup() drives the activity through create, start, resume and visible before it is
        // returned.
        Intent intent = new Intent().putExtra("container", "").putExtra("startPage", startPage);
        return Robolectric.buildActivity(ScreenSlideArcActivity.class, intent).setup();
    }

    static ViewPager pager(ScreenSlideArcActivity story) {
        return story.findViewById(R.id.pager);
    }

    static String shownUrl(ViewPager pager) {
        // Asks the adapter for the fragment at the current position, then reads the URL
        // Robolectric recorded for the last loadUrl on its WebView.
        StoryWebViewArcFragment page = (StoryWebViewArcFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return shadowOf((android.webkit.WebView) page.getView()).getLastLoadedUrl();
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Messages come back in the order they were logged under that tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void pagerShowsEveryStoryFromStartPage() {
        ViewPager pager = pager(open(1).get());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("http://localhost/2", shownUrl(pager));
        // false skips the scroll animation, so the new page is current immediately without drawing
        // frames.
        pager.setCurrentItem(2, false);
        assertEquals("http://localhost/3", shownUrl(pager));
    }

    @Test
    public void withoutStoriesTheToastShows() {
        // Overwrites the @Before feed with one that has no stories.
        MainAppDelegate.getDataSource().saveFeed(Arrays.asList("KBTX"), new ArrayList<NewsArticle>());
        open(0);
        assertEquals("The story you requested could not be loaded", ShadowToast.getTextOfLatestToast());
    }

    // The share action's provider hands its intent to the chooser model of its history file.
    static Intent sharedIntent(ScreenSlideArcActivity story) throws Exception {
        // ActivityChooserModel is package-private in appcompat, hence Class.forName and
        // setAccessible; get is static, so invoke takes a null receiver.
        Method get = Class.forName("androidx.appcompat.widget.ActivityChooserModel").getMethod("get", Context.class, String.class);
        get.setAccessible(true);
        Object model = get.invoke(null, story, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        Method getIntent = model.getClass().getMethod("getIntent");
        getIntent.setAccessible(true);
        return (Intent) getIntent.invoke(model);
    }

    @Test
    public void shareCarriesTheVisibleStory() throws Exception {
        ScreenSlideArcActivity story = open(0).get();
        // Runs work posted to the main looper before the share intent is first read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("First", sharedIntent(story).getStringExtra(Intent.EXTRA_SUBJECT));
        pager(story).setCurrentItem(2, false);
        // After the jump to page 2, the share subject and text are expected to follow the third
        // story.
        assertEquals("Third", sharedIntent(story).getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://localhost/3", sharedIntent(story).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settingsThemeIsWhatTheBaseScreenUsesNext() {
        ScreenSlideArcActivity story = open(0).get();
        // clickMenuItem hands the item to the activity. The SettingsActivity start is only
        // recorded, not run, so the test builds that activity itself from the recorded intent.
        shadowOf(story).clickMenuItem(R.id.menu_settings);
        Intent settingsIntent = shadowOf(story).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        // The RadioGroup is the first child SettingsActivity adds to content_frame; child 2 is
        // "dark", following the THEMES order.
        RadioGroup themes = (RadioGroup) ((android.view.ViewGroup) settings.findViewById(R.id.content_frame)).getChildAt(0);
        ((RadioButton) themes.getChildAt(2)).performClick();
        assertEquals("dark", prefs().getString("theme", ""));
        // A story screen created after the click is expected to pick up the saved theme.
        assertTrue(darkLayout(open(0).get()));
    }

    @Test
    public void bannerFollowsPagesAndInterstitialComesAfterTheSetCount() {
        // With these settings, pages 0 and 1 are expected to log no interstitial, and the move to
        // page 2, the third page seen, is expected to log a load and then a show.
        prefs().edit().putBoolean("interstitial_story_ad_enabled", true).putString("interstitial_story_ad_adUnit", "/unit/story")
                .putInt("", 3).commit();
        ScreenSlideArcActivity story = open(0).get();
        shadowOf(Looper.getMainLooper()).idle();
        pager(story).setCurrentItem(1, false);
        // The banner request logged for the move to page 1 carries that page's link as its content
        // URL.
        assertTrue(logs("PublisherAdView").toString().contains("contentUrl=http://localhost/2"));
        assertTrue(logs("PublisherInterstitialAd").isEmpty());
        pager(story).setCurrentItem(2, false);
        List<String> interstitial = logs("PublisherInterstitialAd");
        // Entry 0 must be the load and entry 1 the show, in that order, each naming the configured
        // ad unit.
        assertTrue(interstitial.get(0).startsWith("interstitial load: adUnit=/unit/story"));
        assertEquals("interstitial show: adUnit=/unit/story", interstitial.get(1));
    }

    @Test
    public void singleStoryIsDeletedWhenTheScreenGoes() {
        // No startPage extra; singleStoryID names the stored story s2.
        Intent intent = new Intent().putExtra("container", "").putExtra("singleStoryID", "s2");
        Robolectric.buildActivity(ScreenSlideArcActivity.class, intent).setup().destroy();
        List<NewsArticle> left = MainAppDelegate.getDataSource().getAllNews();
        assertEquals(2, left.size());
        // After destroy only s1 and s3 remain, still in insertion order, so s3 is now at index 1.
        assertEquals("s3", left.get(1).getStoryID());
    }

    @Test
    public void quantcastRunsExceptOnAmazon() {
        open(0).stop();
        // One open and stop is expected to log two QuantcastClient lines, the first naming
        // Stations.KBTX, the first stored container that the empty extra resolves to.
        assertEquals(2, logs("QuantcastClient").size());
        assertTrue(logs("QuantcastClient").get(0).contains("Stations.KBTX"));

        ShadowLog.clear();
        // Measurement must be skipped when the device manufacturer is "Amazon".
        ShadowBuild.setManufacturer("Amazon");
        open(0).stop();
        assertTrue(logs("QuantcastClient").isEmpty());

        // Resets the manufacturer so that this case checks only the installer package
        // "com.amazon.venezia".
        ShadowBuild.setManufacturer("Google");
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), "com.amazon.venezia");
        open(0).stop();
        assertTrue(logs("QuantcastClient").isEmpty());
    }
}

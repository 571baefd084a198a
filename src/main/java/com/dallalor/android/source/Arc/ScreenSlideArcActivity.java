/*
 * Shows the news stories from the app's data source in a swipeable pager, one web-view fragment
 * per story, opening at the page index passed in the launch intent. onCreate reads the intent
 * extras, loads the story list, sets up a banner ad and a full-screen interstitial, and attaches a
 * page-change listener. Each page selection copies that story's ID, title, summary and link into
 * the share fields that createShareIntent reads, and reloads the banner with the story link as its
 * content URL. The adapter counts page changes in the static viewedPages and starts an
 * interstitial load once enough pages are seen; the ad listener then shows it as soon as it loads.
 */
package com.dallalor.android.source.Arc;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.dallalor.android.source.AdViewHelper;
import com.dallalor.android.source.BaseActivity;
import com.dallalor.android.source.CustomViewPager;
import com.dallalor.android.source.MainAppDelegate;
import com.dallalor.android.source.NewsArticle;
import com.dallalor.android.source.R;
import com.dallalor.android.source.SettingsActivity;
import com.quantcast.measurement.service.QuantcastClient;

import java.util.List;

public class ScreenSlideArcActivity extends BaseActivity{
    /**
     * Page count reported to the adapter; it becomes the story list size when the list is
     * non-empty, and otherwise stays 1.
     */
    private int NUM_PAGES = 1;
    /**
     * Static, so the count of pages seen carries across instances of this activity in the same
     * process until it is reset after an interstitial load.
     */
    static int viewedPages;

    RelativeLayout mainContainer,adviewLayout;

    List<NewsArticle> values;
    /**
     * mPosition holds the last position the adapter made primary; its large starting value matches
     * no real page index, so the first setPrimaryItem call counts as a page change.
     */
    int startPage,mPosition = 999999999;
    /**
     * The share fields start as empty strings so createShareIntent has values even before any page
     * is selected.
     */
    String title,action,container,wnszNum,shareID = "",shareTitle="",shareSummary="",shareURL="";
    /**
     * True until the listener has treated the first settled scroll as a page selection.
     */
    Boolean firstPage;

    ShareActionProvider mShareActionProvider;

    private PublisherAdView publisherAdView;
    private PublisherAdRequest adRequest;
    StoryWebViewArcFragment storyWebViewArcFragment;

    boolean paused = false;

    private PublisherInterstitialAd publisherInterstitialAd;

    /**
     * Set in onCreate from the device manufacturer and the installer package; when either is true,
     * onStart and onStop skip the measurement client.
     */
    boolean isAmazonDevice = false, fromAmazonStore = false;
    /**
     * Non-empty only when the launching intent carried singleStoryID; onDestroy then deletes that
     * story from the data source.
     */
    String singleStoryID = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into the frame provided by BaseActivity rather than being set as
        // the whole content view.
        getLayoutInflater().inflate(R.layout.activity_screen_slide, frameLayout);
        mainContainer = this.findViewById(R.id.main_container);

        isAmazonDevice = Build.MANUFACTURER.equalsIgnoreCase("Amazon");
        String installerPackageName = getPackageManager().getInstallerPackageName(getPackageName());
        // The null check is needed because getInstallerPackageName returns null when no installer
        // is recorded, for example on sideloaded installs.
        fromAmazonStore = (installerPackageName != null && installerPackageName.equalsIgnoreCase("com.amazon.venezia"));

        final Bundle extras = getIntent().getExtras();
        if(extras!=null){
            startPage = extras.getInt("startPage",0);
            title = extras.getString("title");
            action = extras.getString("action");
            container = extras.getString("container");
            setContainer(container);
            wnszNum = extras.getString("adzone");

            if(extras.containsKey("singleStoryID")){
                singleStoryID = extras.getString("singleStoryID");
            }
        }

        /*Set up Full Screen Interstitial Ad*/
        publisherInterstitialAd = new PublisherInterstitialAd(this);
        adRequest = new PublisherAdRequest.Builder()
                .addTestDevice("1E537260E27999B84BB35C9C5EBEDE4F")
                .addTestDevice("505B4EB871F775A35618C006A2672709").build();

        // The listener shows the interstitial as soon as a load finishes, so each loadAd call from
        // the adapter ends in a show; a failed load only reaches the default handler and nothing
        // is shown.
        publisherInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                publisherInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });



        //get stories to page through, starting at startPage
        values = MainAppDelegate.getDataSource().getAllNews();

        // An empty list leaves the pager with no adapter, and the user only sees a toast.
        if(values.size() > 0) {
            // The share fields are seeded from the starting story so the share menu works before
            // the listener fires.
            shareID = values.get(startPage).getStoryID();
            shareTitle = values.get(startPage).getTitle();
            shareSummary = values.get(startPage).getSummary();
            shareURL = values.get(startPage).getLink();
            NUM_PAGES = values.size();

            adviewLayout = this.findViewById(R.id.adview);
            AdViewHelper adViewHelper = new AdViewHelper();
            publisherAdView = adViewHelper.setupAdView(adviewLayout, wnszNum, this, this, false, shareURL);

            // Instantiate a ViewPager and a PagerAdapter.
            CustomViewPager mPager = findViewById(R.id.pager);
            ScreenSlidePagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
            mPager.setAdapter(mPagerAdapter);

            // This runs before the listener is attached, so it never reaches onPageSelected; that
            // is why onPageScrolled below stands in for the first selection.
            mPager.setCurrentItem(startPage);
            // Keeps one page on each side of the current one alive, so neighbouring story
            // fragments stay loaded.
            mPager.setOffscreenPageLimit(1);

            firstPage = true;

            mPager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // The first time the pager reports a scroll at rest (offset 0 and 0 pixels),
                    // that position is handled as a selection; for example, opening at startPage 3
                    // fills the share fields from story 3 and loads the banner for its link.
                    if (firstPage) {
                        if (positionOffset == 0 && positionOffsetPixels == 0) {
                            onPageSelected(position);
                            firstPage = false;
                        }
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // Guards against a position past the end of the list; in that case the share
                    // fields get an error title and message, and the share provider is not
                    // updated.
                    if (values != null && values.size() > position) {
                        shareID = values.get(position).getStoryID();
                        shareTitle = values.get(position).getTitle();
                        shareSummary = values.get(position).getSummary();
                        shareURL = values.get(position).getLink();

                        if (mShareActionProvider != null) {
                            mShareActionProvider.setShareIntent(createShareIntent());
                        }
                    } else {
                        shareID = "";
                        shareTitle = "ERROR";
                        shareSummary = "There was an error sharing this item. Please contact support if you notice this error often.";
                        shareURL = "";
                    }

                    // The banner reload runs in both branches, using the empty URL in the error
                    // case.
                    PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
                    adRequestBuilder.setContentUrl(shareURL);
                    publisherAdView.loadAd(adRequestBuilder.build());
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }else{
            Toast.makeText(this,"The story you requested could not be loaded",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.story, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem share = menu.findItem(R.id.menu_share);

        // Fetch and store ShareActionProvider
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(share);
        // Gives the provider the current share fields when the menu is built; after that, the page
        // listener keeps it up to date.
        mShareActionProvider.setShareIntent(createShareIntent());

        return true;
    }

    /**
     * Builds a plain-text send intent with the current title as the subject and the story link as
     * the body; the summary and ID are not included.
     */
    public Intent createShareIntent(){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareURL);
        shareIntent.setType("text/plain");

        return shareIntent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        if (id == R.id.menu_settings) {
            Intent i = new Intent(this, SettingsActivity.class);
            // Opens settings with request code 1; every other item, including Home/Up, goes to the
            // superclass.
            startActivityForResult(i,1);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pager adapter that shows one StoryWebViewArcFragment per loaded story.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (mPosition != position) {
                viewedPages++;
                if (sharedPrefs.getBoolean("interstitial_story_ad_enabled", false) && viewedPages >= sharedPrefs.getInt("",5)) {
                    if (publisherInterstitialAd.getAdUnitId() == null) {
                        publisherInterstitialAd.setAdUnitId(sharedPrefs.getString("interstitial_story_ad_adUnit", ""));
                    }

                    publisherInterstitialAd.loadAd(adRequest);
                    viewedPages = 0;
                }
            }

            mPosition = position;
        }

        @Override
        public Fragment getItem(int position) {
            storyWebViewArcFragment = StoryWebViewArcFragment.create();
            if(values!=null && values.size() >= position) {
                Bundle b = new Bundle();
                b.putString("url",values.get(position).getLink());
                b.putString("title", values.get(position).getTitle());
                storyWebViewArcFragment.setArguments(b);
            }
            return storyWebViewArcFragment;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

    @Override
    protected void onPause() {
        // The ad view is paused before the superclass so that ad activity stops while the screen
        // is hidden; onResume undoes this after the superclass has resumed.
        paused = true;
        if (publisherAdView != null) {
            publisherAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (publisherAdView != null) {
            publisherAdView.resume();
        }
        paused = false;
    }

    @Override
    public void onDestroy() {
        // Child views are removed before destroy so the ad view's contents are released with it.
        if (publisherAdView != null) {
            publisherAdView.removeAllViews();
            publisherAdView.destroy();
        }
        // When the activity was opened for a single story ID, that story is removed from the data
        // source as the activity is destroyed.
        if(!singleStoryID.equals("")){
            MainAppDelegate.getDataSource().deleteStoryByID(singleStoryID);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Measurement start and stop share the same condition in onStart and onStop, so each
        // session that starts is also stopped; the segment name is built from the call_letters
        // string resource.
        if(!isAmazonDevice && !fromAmazonStore) {
            String callLetters = getString(R.string.call_letters);
            QuantcastClient.activityStart(this, getString(R.string.quantcast_api_key), null, new String[]{"Stations." + callLetters});
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if(!isAmazonDevice && !fromAmazonStore) {
            QuantcastClient.activityStop();

        }
    }
}

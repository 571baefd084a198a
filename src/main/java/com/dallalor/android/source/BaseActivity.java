/*
 * Builds the shared screen frame that other activities extend. onCreate reads the theme and brand
 * colour from the "GDM" preferences, picks a layout, tints the status bar and toolbar, and wires
 * the drawer toggle. setContainer then fills the drawer with a NavigationSlide view for a given
 * container. If no container is given it uses the first one from the data source, or offers a
 * retry/exit dialog when there are none. A JSON array can be cached as a serialized string, and
 * findSectionForGHD reads it with the stored location to save the nearest section into
 * preferences. onCreate must run first, because these methods use the fields it sets.
 */
package com.dallalor.android.source;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Base activity with a branded toolbar and a navigation drawer.
public class BaseActivity extends AppCompatActivity {

    // Navigation drawer
    private DrawerLayout drawerLayout;
    /**
     * Receives the navigation view built in setContainer; it is assigned at the end of onCreate,
     * so setContainer must not be called before then.
     */
    private LinearLayout drawerList;
    // Frame layout for inflating fragments
    protected FrameLayout frameLayout;

    // ID of current collection
    public String container;
    // Toolbar (app bar)
    public Toolbar toolbar;
    // Shared preferences
    public SharedPreferences sharedPrefs = null;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every other method reads preferences through this field, which stays null until this
        // line runs.
        sharedPrefs = getSharedPreferences("GDM", Context.MODE_PRIVATE);

        // "black" and "gray" themes use the default layout
        if (sharedPrefs.getString("theme", "black").equals("black") || sharedPrefs.getString("theme", "black").equals("gray")) {
            setContentView(R.layout.navigation_drawer_base_layout);
        } else { // Any other theme uses the dark layout
            setContentView(R.layout.navigation_drawer_base_layout_dark);
        }

        // Frame layout for inflating fragments
        frameLayout = findViewById(R.id.content_frame);
        // Get brand color
        String [] brandColorString = sharedPrefs.getString("nav_color", "255,255,255").replace(" ", "").split(",");
        // The colour string must hold three comma-separated integers; spaces are stripped first,
        // so "10, 20, 30" splits into "10", "20" and "30".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The status bar uses 80% of each brand channel, truncated, so 200,100,50 becomes
            // 160,80,40 and the default 255 becomes 204.
            window.setStatusBarColor(Color.rgb((int) (Integer.parseInt(brandColorString[0]) * .8), (int) (Integer.parseInt(brandColorString[1]) * .8), (int) (Integer.parseInt(brandColorString[2]) * .8)));
        }

        // Toolbar and its style
        toolbar = findViewById(R.id.nav_toolbar);
        // The toolbar gets the full, unscaled brand colour.
        toolbar.setBackgroundColor(Color.rgb(Integer.parseInt(brandColorString[0]), Integer.parseInt(brandColorString[1]), Integer.parseInt(brandColorString[2])));
        toolbar.setLogo(R.drawable.ic_logo);
        toolbar.setNavigationIcon(R.drawable.ic_drawer);
        // An empty title leaves only the logo and navigation icon visible.
        toolbar.setTitle("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setPopupTheme(android.R.style.Theme_Material_Light);
        }
        // Set the Toolbar as ActionBar
        setSupportActionBar(toolbar);

        // Drawer listener (hamburger icon/drawer open/close animation)
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the hamburger icon to the drawer's open state; the overrides only
        // delegate to super.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,drawerLayout, toolbar, R.string.drawer_open,R.string.drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // syncState brings the icon into line with whether the drawer is currently open.
        drawerToggle.syncState();

        drawerList = findViewById(R.id.left_drawer);

    }

    // The setter of container will decide the container id display on navigation bar.
    public void setContainer(String container) {

        this.container = container;
        LinearLayout navigationView = null;
        NavigationSlide slide;

        // An empty string means no container was chosen; a null container would throw here.
        if (!this.container.equals("")) {
            slide = new NavigationSlide(this);
            navigationView = slide.getView(container);
        } else {
            List<String> containersList = MainAppDelegate.getDataSource().getAllContainers();
            // If the container id is not determined, use the first container.
            if (containersList.size() > 0) {
                slide = new NavigationSlide(this);
                navigationView = slide.getView(containersList.get(0));
            // If there are no containers, offer to retry or exit.
            } else {

                // Skips the dialog when the activity is already going away, since it would have no
                // live window to attach to.
                if (!isFinishing() && !isDestroyed()) {
                    new AlertDialog.Builder(this)
                            .setMessage("There was a problem downloading data necessary for starting the app. Please check your network connection and try again.")
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retry restarts the splash screen and finishes this activity,
                                    // so Back does not return to the empty screen.
                                    Intent myIntent = new Intent(BaseActivity.this, SplashScreen.class);
                                    BaseActivity.this.startActivity(myIntent);
                                    BaseActivity.this.finish();
                                }
                            })
                            .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Exit sends the user to the home screen and finishes only
                                    // this activity.
                                    Intent intent = new Intent(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_HOME);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    BaseActivity.this.startActivity(intent);
                                    BaseActivity.this.finish();
                                }
                            })
                            .setTitle("Network Issue")
                            .show();
                }

            }
        }
        if (navigationView != null) {
            // addView appends, so each call to setContainer adds another view to the drawer.
            drawerList.addView(navigationView);
        }
    }

    // close the navigation bar programmatically
    public void closeNavigation () {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    // Check if it is a non-weather station
    public static boolean checkIfNonWeatherStation (String containerID) {
        // Matches only these five exact, case-sensitive IDs; a null ID throws.
        if (containerID.equals("FCP") || containerID.equals("GHD") || containerID.equals("GRAYDC")
                || containerID.equals("KWCHCIK") || containerID.equals("AGGIE")) {
            return true;
        } else {
            return false;
        }
    }

    // Saving GHD json to local storage
    // File: cachedGHDJsonFile.srl
    public void saveCachedGHDJson(JSONArray jsonArray){

        try {
            File cacheDirectory = this.getCacheDir();
            // The path is built by string concatenation; the array's string form is stored, so
            // reading it back only needs a String. Any failure just prints the error and leaves no
            // new cache.
            ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(cacheDirectory, "") + "cachedGHDJsonFile.srl"));
            out.writeObject(jsonArray.toString());
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Retrieving GHD json from local storage
    public JSONArray retrieveCachedGHDJson() {
        try {
            File cacheDirectory = this.getCacheDir();
            File inputFile = new File(new File(cacheDirectory, "") + "cachedGHDJsonFile.srl");
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(inputFile));
            // readObject returns the string written by saveCachedGHDJson, which is parsed back
            // into an array.
            JSONArray json = new JSONArray(in.readObject().toString());
            in.close();
            return json;
        } catch (IOException | ClassNotFoundException | JSONException e) {
            e.printStackTrace();
        }
        // A missing file or unreadable content yields null, which findSectionForGHD treats as
        // having no cache.
        return null;
    }

    // Find the section id closest to the mobile device user
    public void findSectionForGHD () {

        JSONArray jsonArray = retrieveCachedGHDJson();
        String lat = sharedPrefs.getString("location_latitude", "");
        String longi = sharedPrefs.getString("location_longitude", "");
        String id = "";
        String branding = "";
        String sectionId = "";
        String redirectUri = "";

        // Without a cache or a stored latitude and longitude, the search is skipped and the
        // defaults below apply.
        if (jsonArray != null && !lat.equals("") && !longi.equals("")) {
            // This starting value exceeds any distance on Earth, so the first section inside the
            // radius always replaces it.
            double shortestDistance = 9999999.9; // Arbitrary big enough number

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject sectionObj = jsonArray.getJSONObject(i);
                    String sectionLat = sectionObj.optString("lat");
                    String sectionLng = sectionObj.optString("lng");
                    double radiansLatDelta = degreeToRadian(Double.parseDouble(sectionLat) - Double.parseDouble(lat));
                    // Taking absolute values does not change the result, because each delta is
                    // only used inside a squared sine.
                    if (radiansLatDelta < 0) {
                        radiansLatDelta *= -1;
                    }
                    double radiansLngDelta = degreeToRadian(Double.parseDouble(sectionLng) - Double.parseDouble(longi));
                    if (radiansLngDelta < 0) {
                        radiansLngDelta *= -1;
                    }
                    double earthRadius = 3958.8;  // earth radius in miles
                    // Haversine term: for 30° vs 31° latitude at the same longitude, a is about
                    // 7.6e-5, giving c of about 0.01745 × 3958.8 ≈ 69.1 miles.
                    double a =
                            Math.sin(radiansLatDelta / 2) * Math.sin(radiansLatDelta / 2) +
                                    Math.cos(degreeToRadian(Double.parseDouble(sectionLat))) * Math.cos(degreeToRadian(Double.parseDouble(lat))) *
                                            Math.sin(radiansLngDelta / 2) * Math.sin(radiansLngDelta / 2);
                    // c for distance in miles
                    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * earthRadius;
                    // Only sections within the stored radius (100 miles by default) compete; the
                    // strict < keeps the first of equally near sections.
                    int defaultRadiusInMiles = sharedPrefs.getInt("defaultRadiusInMiles", 100);
                    if (c <= defaultRadiusInMiles) {
                        if (c < shortestDistance) {
                            shortestDistance = c;
                            id = sectionObj.optString("_id");
                            branding = sectionObj.optString("branding");
                            sectionId = sectionObj.optString("sectionId");
                            redirectUri = sectionObj.optString("redirectUri");
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    // A section with missing or non-numeric coordinates is skipped and the loop
                    // continues.
                    e.printStackTrace();
                }
            }
        }
        // Add the values to sharedPrefs so we can retrieve them where we need them
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // A non-empty id means a section was found, and all four values are overwritten together.
        if (!id.isEmpty()) {
            editor.putString("GHD_id", id);
            editor.putString("GHD_branding", branding);
            editor.putString("GHD_sectionId", sectionId);
            editor.putString("GHD_redirectUri", redirectUri);
        } else {
            // Defaults are written only when no earlier selection exists, so a previous match
            // survives a failed search.
            if (sharedPrefs.getString("GHD_id", "").equals("")) {
                editor.putString("GHD_id", "health-divide");
                editor.putString("GHD_branding", "National");
                // The default section comes from the GHD_defaultCollection preference, falling
                // back to the literal ID.
                editor.putString("GHD_sectionId", sharedPrefs.getString("GHD_defaultCollection", "XSJK7IY2YNA2LP777OD7IPBW2U"));
                // Putting null through the editor removes the key.
                editor.putString("GHD_redirectUri", null);
            }
        }
        // apply makes the values visible in memory at once and writes them to disk asynchronously.
        editor.apply();
    }

    private double degreeToRadian (double degree) {
        // Converts degrees to radians, e.g. 180 becomes π.
        return  degree * (Math.PI/180);
    }

}

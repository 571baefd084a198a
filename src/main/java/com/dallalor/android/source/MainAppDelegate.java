package com.dallalor.android.source;

import android.app.Application;

// The app's Application: it opens the one data source that the screens share.
public class MainAppDelegate extends Application {

    private static NewsDataSource dataSource;

    @Override
    public void onCreate() {
        super.onCreate();
        dataSource = new NewsDataSource(this);
    }

    public static NewsDataSource getDataSource() {
        return dataSource;
    }
}

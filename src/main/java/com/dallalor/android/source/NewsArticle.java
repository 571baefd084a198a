/*
 * A value holder: the four strings are set once in the constructor and only read back.
 * NewsDataSource writes and rebuilds it column by column, and SplashScreen fills it from the feed
 * JSON.
 */
package com.dallalor.android.source;

// A story of the feed, as stored in the data source.
public class NewsArticle {

    private final String storyID;
    private final String title;
    private final String summary;
    private final String link;

    public NewsArticle(String storyID, String title, String summary, String link) {
        this.storyID = storyID;
        this.title = title;
        this.summary = summary;
        this.link = link;
    }

    public String getStoryID() {
        return storyID;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getLink() {
        return link;
    }
}

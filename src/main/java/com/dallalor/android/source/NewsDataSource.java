/*
 * Keeps the feed in two tables, containers and stories, with no key or index. saveFeed wipes and
 * refills both in one transaction, and the two readers return rows in rowid order, which is the
 * order saveFeed inserted them. MainAppDelegate creates the single instance that SplashScreen
 * writes and the screens read.
 */
package com.dallalor.android.source;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

// SQLite store of the containers and stories that SplashScreen downloads.
public class NewsDataSource extends SQLiteOpenHelper {

    public NewsDataSource(Context context) {
        // Database file news.db at schema version 1; onCreate runs only when that file does not
        // exist yet.
        super(context, "news.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With no primary key or unique constraint, the same id or story_id can be stored twice,
        // and deleteStoryByID then removes every copy.
        db.execSQL("CREATE TABLE containers (id TEXT NOT NULL)");
        db.execSQL("CREATE TABLE stories (story_id TEXT NOT NULL, title TEXT, summary TEXT, link TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Replaces everything stored with a freshly downloaded feed; rows keep the feed's order.
    public void saveFeed(List<String> containers, List<NewsArticle> stories) {
        SQLiteDatabase db = getWritableDatabase();
        // If anything in the block throws, endTransaction runs without setTransactionSuccessful,
        // so the deletes are rolled back and the previous feed stays.
        db.beginTransaction();
        try {
            db.delete("containers", null, null);
            db.delete("stories", null, null);
            for (String container : containers) {
                ContentValues values = new ContentValues();
                values.put("id", container);
                db.insert("containers", null, values);
            }
            for (NewsArticle story : stories) {
                ContentValues values = new ContentValues();
                values.put("story_id", story.getStoryID());
                values.put("title", story.getTitle());
                values.put("summary", story.getSummary());
                values.put("link", story.getLink());
                db.insert("stories", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<String> getAllContainers() {
        List<String> containers = new ArrayList<>();
        // Ordering by rowid gives insertion order, so index 0 is the first container of the feed.
        Cursor cursor = getReadableDatabase().query("containers", new String[]{"id"}, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            containers.add(cursor.getString(0));
        }
        cursor.close();
        return containers;
    }

    public List<NewsArticle> getAllNews() {
        List<NewsArticle> stories = new ArrayList<>();
        // The getString indexes 0 to 3 follow the column order of this projection.
        Cursor cursor = getReadableDatabase().query("stories", new String[]{"story_id", "title", "summary", "link"}, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            stories.add(new NewsArticle(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        return stories;
    }

    public void deleteStoryByID(String storyID) {
        // Removes every row with that story_id; an unknown id removes nothing and raises no error.
        getWritableDatabase().delete("stories", "story_id = ?", new String[]{storyID});
    }
}

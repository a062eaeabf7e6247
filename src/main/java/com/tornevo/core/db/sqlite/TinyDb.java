/*
 * Wraps one SQLite file named tinydb at schema version 1 with two tables: downloads, keyed by url,
 * and notifications, which has no key. Every method opens the database through the helper and
 * closes it with try-with-resources when done, so no handle is shared between calls. addDownload
 * writes a row that getDownloadedPath later finds by url and getDownloads lists by type; deleteAll
 * empties both tables.
 */
package com.tornevo.core.db.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tornevo.core.db.entity.NotificationEntity;
import com.tornevo.core.model.NewDownloadModel;

import java.util.ArrayList;
import java.util.List;

/** The app's local database: the finished downloads, one row per url, with the file's local path; the notifications it was opened with. */
public class TinyDb extends SQLiteOpenHelper {

    public TinyDb(Context context) {
        super(context, "tinydb", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url as primary key is what lets CONFLICT_REPLACE in addDownload swap an older row for
        // the same url.
        db.execSQL("CREATE TABLE downloads (url TEXT PRIMARY KEY, title TEXT, youtube TEXT, path TEXT, type TEXT, save_flag TEXT)");
        db.execSQL("CREATE TABLE notifications (id INTEGER, title TEXT, notification_title TEXT, message TEXT, itemtype TEXT, itemid TEXT, url TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps a finished download; a later download of the same url replaces it. */
    public void addDownload(NewDownloadModel model) {
        ContentValues values = new ContentValues();
        values.put("url", model.getUrl());
        values.put("title", model.getTitle());
        values.put("youtube", model.getYoutube());
        values.put("path", model.getPath());
        values.put("type", model.getType());
        values.put("save_flag", model.getSaveFlag());
        try (SQLiteDatabase db = getWritableDatabase()) {
            // REPLACE removes the conflicting row and inserts a new one, so a re-downloaded url
            // gets a new rowid and moves to the end of getDownloads' order.
            db.insertWithOnConflict("downloads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void addNotification(NotificationEntity notification) {
        ContentValues values = new ContentValues();
        values.put("id", notification.getId());
        values.put("title", notification.getTitle());
        values.put("notification_title", notification.getNotification_title());
        values.put("message", notification.getMessage());
        values.put("itemtype", notification.getItemtype());
        values.put("itemid", notification.getItemid());
        values.put("url", notification.getUrl());
        values.put("time", notification.getTime());
        try (SQLiteDatabase db = getWritableDatabase()) {
            // A plain insert into a table without a key, so adding the same notification twice
            // stores two rows.
            db.insert("notifications", null, values);
        }
    }

    /** The local path of the url's finished download, or "" when it has none. */
    public String getDownloadedPath(String url) {
        // Returns "" early instead of binding a null query argument.
        if (url == null) {
            return "";
        }
        try (SQLiteDatabase db = getReadableDatabase(); Cursor cursor = db.rawQuery("SELECT path FROM downloads WHERE url = ?", new String[]{url})) {
            // No matching row gives ""; a row whose path column is NULL gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }

    /** The finished downloads of that type, oldest first. */
    public List<NewDownloadModel> getDownloads(String type) {
        List<NewDownloadModel> downloads = new ArrayList<>();
        // ORDER BY rowid returns rows in insertion order, e.g. A added before B comes back as A,
        // B.
        try (SQLiteDatabase db = getReadableDatabase(); Cursor cursor = db.rawQuery("SELECT title, youtube, url, path, save_flag FROM downloads WHERE type = ? ORDER BY rowid", new String[]{type})) {
            while (cursor.moveToNext()) {
                // Indexes follow the SELECT list, not the table: 0 title, 1 youtube, 2 url, 3
                // path, 4 save_flag; type comes from the argument, and the other two arguments are
                // the same fixed strings for each row.
                downloads.add(new NewDownloadModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), type, "100", cursor.getString(4), "1"));
            }
        }
        return downloads;
    }

    /** Empties every table (a new user signed in). */
    public void deleteAll() {
        // Table names are read from sqlite_master, so any table added to onCreate is cleared too;
        // the bookkeeping tables android_metadata and sqlite_sequence are skipped, and only rows
        // are deleted while tables stay.
        try (SQLiteDatabase db = getWritableDatabase(); Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence')", null)) {
            while (cursor.moveToNext()) {
                db.delete(cursor.getString(0), null, null);
            }
        }
    }
}

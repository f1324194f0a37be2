/*
 * Acts as a content provider under the "media" authority, keeping a video table and an images
 * table in SQLite with one shared column set. install() builds a new provider each time, and
 * onCreate deletes the database file before creating both tables, so each test starts from an
 * empty store. Every operation picks its table from the URI path, and a numeric last segment
 * narrows the operation to that row id. insert fills in the columns derived from the file before
 * storing the row and returns the URI with the new id appended.
 */
package com.beltazo.tourvids.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The phone's media provider (content://media), which Robolectric does not have: the video and image tables in a
 * database, with the columns the provider derives from the file (bucket = folder name, size, dates).
 */
public class PhoneMediaStore extends ContentProvider {
    /**
     * Both tables use this one column list, so a projection that is valid on one table is valid on
     * the other.
     */
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER, _display_name TEXT,"
            + " title TEXT, mime_type TEXT, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, bucket_id TEXT,"
            + " bucket_display_name TEXT, description TEXT, artist TEXT, tags TEXT, language TEXT, duration INTEGER,"
            + " width INTEGER, height INTEGER, latitude REAL, longitude REAL, orientation INTEGER";
    /**
     * Opened in onCreate and used by every query, insert, delete and update.
     */
    private SQLiteDatabase db;

    /** Installs a fresh, empty media store for this test. */
    public static PhoneMediaStore install() {
        return Robolectric.setupContentProvider(PhoneMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        File file = new File(getContext().getCacheDir(), "external.db");
        // Deleting the file first stops tables left by an earlier test from surviving; the plain
        // CREATE TABLE statements below would fail if the tables already existed.
        file.delete();
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE video (" + COLUMNS + ")");
        db.execSQL("CREATE TABLE images (" + COLUMNS + ")");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        // For .../video/media/7 with the selection "artist=?", the result is "_id=7 AND
        // (artist=?)". Without a numeric id the selection passes through unchanged, null included.
        if (last != null && last.matches("\\d+")) {
            return "_id=" + last + (selection == null ? "" : " AND (" + selection + ")");
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row is a copy, so the derived columns are never written into the caller's values.
        ContentValues row = new ContentValues(values);
        File file = new File(values.getAsString("_data"));
        long now = System.currentTimeMillis() / 1000;
        // A file at DCIM/Vidgo/VID_1.mp4 gets the bucket name "Vidgo". Its bucket_id is the hash
        // of the lowercased folder path, so files in the same folder share one id.
        row.put("bucket_display_name", file.getParentFile().getName());
        row.put("bucket_id", String.valueOf(file.getParentFile().getAbsolutePath().toLowerCase().hashCode()));
        row.put("_size", file.length());
        row.put("date_added", now);
        // Dates are stored in seconds; when the file does not exist, the insert time is used
        // instead.
        row.put("date_modified", file.exists() ? file.lastModified() / 1000 : now);
        if (!row.containsKey("_display_name")) row.put("_display_name", file.getName());
        // Only the last extension is stripped: "IMG_12.jpg" becomes the title "IMG_12".
        if (!row.containsKey("title")) row.put("title", file.getName().replaceAll("\\.[^.]*$", ""));
        if (!row.containsKey("mime_type")) row.put("mime_type", table(uri).equals("video") ? "video/mp4" : "image/jpeg");
        // SQLiteDatabase.insert returns -1 when the row cannot be stored, and that value is
        // appended to the URI as it is.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

/*
 * Collects static helpers for the group A tests that act on the device and the backend. They wait
 * for a started activity while running the main looper, clear the SessionManager singleton as a
 * fresh process would have it, register a phone user over HTTP and set the reported network.
 * MediaStoreProvider keeps an in-memory media store with separate video and image tables, and
 * mediaStore() registers it under the media authority so the app's MediaStore calls reach it. On
 * insert the provider derives the file-based columns from the _data path. Update and delete act on
 * the one id taken from the selection or the URI, and query filters by that id when there is one.
 */
package com.beltazo.tourvids.shell;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.thirdparty.api.RequestUrls;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the group A tests. */
final class Shell {
    private Shell() {
    }

    /** Runs the main looper (clock included) until the activity starts another one, up to 10 s. */
    static Intent nextStarted(Activity activity) {
        // Each of up to 100 rounds checks for a started activity, then advances the main looper's
        // clock 200 ms and sleeps 20 ms of real time so background threads can post results; null
        // means nothing was started.
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            sleep(20);
        }
        return null;
    }

    /** A new app process: no SessionManager yet (SplashLoginInitRunnable makes it). */
    static void newProcess() {
        try {
            // The name must match SessionManager's static field exactly; a reflective failure is
            // rethrown unchecked.
            java.lang.reflect.Field f = SessionManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            // A static field takes null as its target object, and null is also the value stored.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Makes a phone user on the backend the way the app's register screen does (v2_008 type 0, then v2_009). */
    static void registerPhone(String phone, String pwd, com.beltazo.tourvids.server.BackendServer server) {
        // Both calls must answer with status 1: first a type 0 SMS code request, then signup with
        // the code read back from the backend for that phone.
        assertTrue(get(RequestUrls.buildSmsCodeUrl(phone, 0)).contains("\"status\":1"));
        assertTrue(get(RequestUrls.buildPhoneSignupUrl(phone, server.smsCode(phone), pwd)).contains("\"status\":1"));
    }

    /**
     * Reads the whole body as UTF-8; HttpURLConnection throws when the body of an error status is
     * read, and that, like any other failure here, is rethrown as a RuntimeException.
     */
    static String get(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The device's network: Wi-Fi or mobile data (what ConnectivityManager answers). */
    static void network(boolean wifi) {
        // Both networks are set on each call with exactly one connected, and the active network is
        // the connected one, e.g. network(false) reports mobile data connected and Wi-Fi
        // disconnected.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo mobileInfo = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.DISCONNECTED : NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, wifi ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
        shadowOf(cm).setActiveNetworkInfo(wifi ? wifiInfo : mobileInfo);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is set again instead of being lost, so the caller can still see
            // the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /** The device's media store (authority "media"): what the system MediaProvider keeps of the rows apps insert. */
    static MediaStoreProvider mediaStore() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // create(info) registers the provider under that authority, so content URIs with it
        // resolve to this instance.
        return Robolectric.buildContentProvider(MediaStoreProvider.class).create(info).get();
    }

    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Every query returns these columns in this order, whatever projection is asked for;
         * columns a row lacks come back as null.
         */
        private static final String[] COLUMNS = {"_id", "_data", "title", "_display_name", "mime_type", "_size", "date_modified",
                "bucket_display_name", "artist", "description", "tags", "duration", "width", "height", "orientation", "latitude", "longitude"};
        /**
         * nextId is shared by both tables, so ids start at 1 and are unique across videos and
         * images.
         */
        private final List<ContentValues> videos = new ArrayList<>(), images = new ArrayList<>();
        private long nextId = 1;

        private List<ContentValues> table(Uri uri) {
            // A path containing "/video/" selects the video table; any other path selects the
            // image table.
            return uri.getPath().contains("/video/") ? videos : images;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            // The row starts as a copy of the given values; _id, bucket, display name, size and
            // modification time are then always overwritten from the file named by _data, which
            // must have a parent directory.
            ContentValues row = new ContentValues(values);
            File file = new File(values.getAsString("_data"));
            row.put("_id", nextId++);
            row.put("bucket_display_name", file.getParentFile().getName());
            row.put("_display_name", file.getName());
            // Title and MIME type are filled only when absent, e.g. ".../DCIM/Trip/clip.v2.mp4"
            // gets title "clip.v2", since only the last extension is dropped, and bucket "Trip".
            if (!row.containsKey("title")) row.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
            if (!row.containsKey("mime_type")) row.put("mime_type", table(uri) == videos ? "video/mp4" : "image/jpeg");
            // Size and time come from the file as it is at insert; a missing file gives 0 for
            // both, and the time is stored in seconds.
            row.put("_size", file.length());
            row.put("date_modified", file.lastModified() / 1000);
            table(uri).add(row);
            // The new id is appended to the given URI, e.g. id 3 on a video URI ends in "/3".
            return ContentUris.withAppendedId(uri, row.getAsLong("_id"));
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (ContentValues row : table(uri)) {
                // An id of -1 means neither the selection nor the URI names one, so every row of
                // the table is returned; otherwise only the row with that id.
                if (id(uri, selection) != -1 && row.getAsLong("_id") != id(uri, selection)) continue;
                Object[] values = new Object[COLUMNS.length];
                for (int i = 0; i < COLUMNS.length; i++) values[i] = row.get(COLUMNS[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            int n = 0;
            for (ContentValues row : table(uri)) {
                // With no id (-1) nothing matches, because ids start at 1; a matching row gets the
                // given values merged over its own.
                if (row.getAsLong("_id") == id(uri, selection)) {
                    row.putAll(values);
                    n++;
                }
            }
            return n;
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
            int before = table(uri).size();
            // Uses the same id rule as update; the count is the table's size before minus its size
            // after.
            table(uri).removeIf(row -> row.getAsLong("_id") == id(uri, selection));
            return before - table(uri).size();
        }

        private static long id(Uri uri, String selection) {
            // An "_id=" selection wins over the URI, and "_id= 7" gives 7 after trimming;
            // otherwise the URI's last path segment is parsed, and a URI without a numeric one
            // gives -1.
            if (selection != null && selection.startsWith("_id=")) return Long.parseLong(selection.substring(4).trim());
            try {
                return ContentUris.parseId(uri);
            } catch (RuntimeException e) {
                return -1;
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}

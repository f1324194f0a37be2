/*
 * Opens a URI on a MediaPlayer for SyncTask, sending the stored user agent as a User-Agent header
 * when one is given and an empty header map otherwise; any error from setDataSource passes to the
 * caller.
 */
package com.beltazo.tourvids.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** A local file or an http(s) URL, opened on the player with the app's user agent. */
public class UriDataSource implements SyncTask.PlayerDataSource {
    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public UriDataSource(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void open(MediaPlayer mediaPlayer) throws Exception {
        Map<String, String> headers = new HashMap<>();
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        mediaPlayer.setDataSource(context, uri, headers);
    }
}

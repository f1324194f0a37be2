/*
 * Callback that reports a result code, a date string and an ArrayList of RemoteMedia together.
 */
package com.beltazo.tourvids.callback;

import com.beltazo.tourvids.beans.RemoteMedia;

import java.util.ArrayList;

public interface MediaListCallback {
    void onResult(int resultCode, String date, ArrayList<RemoteMedia> mediaList);
}

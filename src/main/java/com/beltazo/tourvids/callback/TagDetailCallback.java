/*
 * Callback that reports a result code and an ArrayList of RemoteMedia through onMediaLoaded.
 */
package com.beltazo.tourvids.callback;

import com.beltazo.tourvids.beans.RemoteMedia;

import java.util.ArrayList;

public interface TagDetailCallback {
    void onMediaLoaded(int resultCode, ArrayList<RemoteMedia> remoteMediaList);
}

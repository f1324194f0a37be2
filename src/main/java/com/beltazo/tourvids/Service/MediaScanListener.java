package com.beltazo.tourvids.Service;

import java.util.HashMap;

/** Gets the local media, grouped (key "Vidgo"), after a scan and after a rescan that follows a deletion. */
public interface MediaScanListener {
    void onMediaListLoaded(HashMap mediaMap);

    void onMediaListRefreshed(HashMap mediaMap);
}

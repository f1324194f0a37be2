/*
 * Callback that reports a result code with an ArrayList of MapItemParams entries.
 */
package com.beltazo.tourvids.callback;

import com.beltazo.tourvids.map.item.MapItemParams;

import java.util.ArrayList;

public interface CommentListCallback {
    void onResult(int code, ArrayList<MapItemParams> itemList);
}

/*
 * Callback that reports a result code together with a single MapItemParams item.
 */
package com.beltazo.tourvids.callback;

import com.beltazo.tourvids.map.item.MapItemParams;

public interface CommentPostListener {
    void onResult(int code, MapItemParams item);
}

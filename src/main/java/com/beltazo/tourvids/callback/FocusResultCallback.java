/*
 * Callback that gives a result code and a raw, untyped ArrayList, so its elements need casts.
 */
package com.beltazo.tourvids.callback;

import java.util.ArrayList;

public interface FocusResultCallback {
    void onResult(int code, ArrayList tags);
}

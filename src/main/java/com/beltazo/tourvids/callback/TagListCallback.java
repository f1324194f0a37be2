/*
 * Declares no methods of its own, so implementers supply only Listener's onResult(int code).
 */
package com.beltazo.tourvids.callback;

public interface TagListCallback extends Listener {
}

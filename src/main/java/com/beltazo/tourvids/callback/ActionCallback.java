/*
 * Adds nothing to Listener, so implementers supply only the inherited onResult(int code).
 */
package com.beltazo.tourvids.callback;

public interface ActionCallback extends Listener {
}

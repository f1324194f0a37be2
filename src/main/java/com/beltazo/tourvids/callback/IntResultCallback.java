/*
 * An empty extension of Listener that reuses its onResult(int code) signature unchanged.
 */
package com.beltazo.tourvids.callback;

public interface IntResultCallback extends Listener {
}

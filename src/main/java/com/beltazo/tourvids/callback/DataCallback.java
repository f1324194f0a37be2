/*
 * Declares no methods; implementers handle only Listener's onResult(int code).
 */
package com.beltazo.tourvids.callback;

public interface DataCallback extends Listener {
}

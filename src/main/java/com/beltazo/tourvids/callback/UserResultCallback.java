/*
 * Has the same contract as Listener under its own type name: onResult(int code) only.
 */
package com.beltazo.tourvids.callback;

public interface UserResultCallback extends Listener {
}

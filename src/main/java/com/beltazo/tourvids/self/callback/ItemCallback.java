/*
 * Adds no members of its own and only narrows the Listener type, so it inherits the single status
 * callback.
 */
package com.beltazo.tourvids.self.callback;

import com.beltazo.tourvids.callback.Listener;

public interface ItemCallback extends Listener{
}

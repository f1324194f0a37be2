/*
 * Marker subtype of Listener that declares no methods of its own.
 */
package com.beltazo.tourvids.session.interfaces;

import com.beltazo.tourvids.callback.Listener;

public interface BindListener extends Listener {

}

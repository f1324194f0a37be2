/*
 * Single no-argument callback invoked to signal a logout.
 */
package com.beltazo.tourvids.session.interfaces;

public interface LogoutListener {

    void onLogout();

}

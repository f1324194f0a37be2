/*
 * Reports a share attempt's outcome as an integer share type and a success flag.
 */
package com.beltazo.tourvids.session.interfaces;

public interface ShareResultListener {

    void onShareResult(int shareType, boolean success);

}

/*
 * Hostname verifier whose verify returns true for every hostname and session, so hostname matching
 * never rejects a TLS connection that uses it.
 */
package com.beltazo.tourvids.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class AllowAllHostnameVerifier implements HostnameVerifier {
    final SslStackProvider provider;

    AllowAllHostnameVerifier(SslStackProvider sslStackProvider) {
        provider = sslStackProvider;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}

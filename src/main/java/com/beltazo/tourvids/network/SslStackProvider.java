/*
 * Builds a Volley HurlStack whose HTTPS connections trust only the certificates in a PKCS12
 * keystore bundled as a raw resource. One shared instance is created lazily by getInstance. Its
 * constructor runs initSsl with the application context, which loads the keystore into a
 * TrustManagerFactory, builds a TLS SSLContext from it, and wraps the resulting socket factory in
 * the stack. getHurlStack hands that stack out, and it stays null if setup failed.
 */
package com.beltazo.tourvids.network;

import android.content.Context;

import com.android.volley.toolbox.HurlStack;
import com.beltazo.tourvids.R;
import com.beltazo.tourvids.VidgoApplication;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SslStackProvider {
    private HurlStack stack;
    private static SslStackProvider instance;

    public static synchronized SslStackProvider getInstance() {
        if (instance == null) {
            instance = new SslStackProvider();
        }
        return instance;
    }

    public SslStackProvider() {
        initSsl(VidgoApplication.getAppContext());
    }


    /**
     * Returns true only when the stack was built. On a null context or any exception it returns
     * false and leaves the stack as it was, which is null on first construction.
     */
    public boolean initSsl(Context context) {
        if (context != null) {
            try {
                SSLSocketFactory socketFactory = createSslSocketFactory(context, "PKCS12",
                        R.raw.muse_server_yk, "KEYSTORE_PASSWORD");
                // A null URL rewriter means request URLs are used unchanged.
                stack = new HurlStack(null, socketFactory);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public HurlStack getHurlStack() {
        return stack;
    }

    public SSLSocketFactory createSslSocketFactory(Context context, String keyStoreType, int publicKeyId,
                                                   String password) throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException {
        KeyStore truststore = KeyStore.getInstance(keyStoreType);
        // load raw resource
        InputStream inputStream = context.getResources().openRawResource(publicKeyId);
        // The keystore serves as a truststore, so its certificates decide which servers the
        // handshake accepts.
        truststore.load(inputStream, password.toCharArray());
        inputStream.close();

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
        trustManagerFactory.init(truststore);

        SSLContext context2 = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; only server trust is
        // customised.
        context2.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        return context2.getSocketFactory();
    }
}

/*
 * Runs tests under Robolectric with one backend server for the whole JVM. The first runner to
 * build a class-loader config starts the server and publishes its URL in the tourvids.server
 * system property. The server package is kept out of the sandbox class loaders, so every sandbox
 * sees the same static instance.
 */
package com.beltazo.tourvids.server;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric with one backend replacement for the whole JVM, loaded outside the sandboxes, and the app pointed at it. */
public class AppRunner extends RobolectricTestRunner {
    private static BackendServer server;

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    public static synchronized BackendServer backend() {
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = BackendServer.start(0);
            System.setProperty("tourvids.server", server.url());
        }
        return server;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        backend();
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.beltazo.tourvids.server").build();
    }
}

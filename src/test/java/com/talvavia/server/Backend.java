package com.talvavia.server;

import java.io.IOException;

/**
 * The backend replacement as the tests run it: one loopback port for the whole run, with a fresh seed for every
 * test. It lives outside Robolectric's sandbox (AppTestRunner leaves this package to the normal class loader), so
 * the runner and the tests see the same server.
 */
public final class Backend {

    private static BackendServer sServer;

    private Backend() {
    }

    /** Stops the previous server and starts a new one on the same port; the app's base URLs point at it. */
    public static synchronized BackendServer restart() throws IOException {
        int port = 0;
        if (sServer != null) {
            String url = sServer.baseUrl();
            port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
            sServer.stop();
        }
        sServer = BackendServer.start(port);
        System.setProperty("talvavia.cloud.host", sServer.cloudHost());
        System.setProperty("talvavia.foundation.host", sServer.foundationHost());
        return sServer;
    }

    public static synchronized BackendServer get() {
        return sServer;
    }
}

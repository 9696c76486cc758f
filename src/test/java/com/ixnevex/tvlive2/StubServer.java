package com.ixnevex.tvlive2;

import java.io.IOException;
import java.net.BindException;

import stubserver.ApiStubServer;

/**
 * Starts the stub API server once, on ServerConfig's address, for the tests that call it.
 */
public final class StubServer {
    private static ApiStubServer server;

    private StubServer() {
    }

    public static synchronized void ensureStarted() throws IOException {
        if (server == null) {
            try {
                server = new ApiStubServer(ServerConfig.VERSION_URL).start();
            } catch (BindException alreadyRunning) {
                // Started by a test class in another Robolectric sandbox of this JVM.
            }
        }
    }
}

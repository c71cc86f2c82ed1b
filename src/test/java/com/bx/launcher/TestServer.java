/*
 * Starts the test content server on port 8090 with `stubs/data`, sharing one server across tests.
 */
package com.bx.launcher;

import java.net.BindException;
import java.nio.file.Paths;

import stubs.server.ContentServer;

/**
 * Starts the content server stand-in from stubs/ on AppConfig's address (127.0.0.1:8090) once
 * per test run; when it is already up (the README's command), that one serves.
 */
public final class TestServer {

    public static void start() throws Exception {
        try {
            ContentServer.start(ContentServer.DEFAULT_PORT, Paths.get("stubs/data"));
        } catch (BindException e) {
            // already serving
        }
    }
}

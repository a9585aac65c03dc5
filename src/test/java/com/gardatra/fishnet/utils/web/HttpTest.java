/*
 * Runs Http.get and Http.post against a local HttpServer, whose /echo handler replies with the
 * request method, a line break and the body, and checks that failed requests return null.
 */
package com.gardatra.fishnet.utils.web;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpTest {

    HttpServer server;
    String base;

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            byte[] in = ex.getRequestBody().readAllBytes();
            byte[] out = (ex.getRequestMethod() + "\n" + new String(in)).getBytes();
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void getAndPost() {
        assertEquals("GET", Http.get(base + "/echo"));
        // The handler's line break is absent from the text Http returns, so the method and the
        // body run together.
        assertEquals("POSTa=1&b=2", Http.post(base + "/echo", "a=1&b=2"));
    }

    @Test
    public void failuresGiveNull() {
        // No context serves /missing, so the server answers with an error status and get yields
        // null.
        assertNull(Http.get(base + "/missing"));
        server.stop(0);
        // The stopped server refuses the connection, and post still returns null rather than
        // throwing.
        assertNull(Http.post(base + "/echo", "x", 500));
    }
}

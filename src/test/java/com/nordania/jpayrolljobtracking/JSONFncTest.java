/*
 * Runs JSONFnc.getJSONfromURL against the JDK's HttpServer on a loopback port chosen by the
 * system. Each handler gives a fixed status and body, so the test can check what JSON object comes
 * back for a full answer, a 201, a body too short to count, a 404 with no body, and a server that
 * has stopped.
 */
package com.nordania.jpayrolljobtracking;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class JSONFncTest {

    /**
     * Registers a handler that sends the given status and body; a length of -1 tells HttpServer
     * that no body follows. body.length() counts characters, which matches the byte count only for
     * ASCII bodies such as these.
     */
    static void answer(HttpServer server, String path, int code, String body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(code, body.isEmpty() ? -1 : body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
    }

    @Test
    public void bodiesStatusesAndNoServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answer(server, "/ok", 200, "{\"status\":\"OK\",\"data\":[\"2\"]}");
        answer(server, "/created", 201, "{\"status\":\"CREATED\"}");
        answer(server, "/short", 200, "{\"s\":1}");
        answer(server, "/missing", 404, "");
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // Each call passes a 3000 timeout and a class argument.
            JSONObject ok = JSONFnc.getJSONfromURL(base + "/ok", 3000, JSONFncTest.class);
            assertEquals("2", ok.getJSONArray("data").getString(0));
            // A 201 answer is still read and parsed like a 200.
            assertEquals("CREATED", JSONFnc.getJSONfromURL(base + "/created", 3000, JSONFncTest.class).getString("status"));
            // 8 characters and a newline: too short to be an answer
            assertEquals("", JSONFnc.getJSONfromURL(base + "/short", 3000, JSONFncTest.class).getString("status"));
            // A 404 with no body comes back as an object whose status is "0".
            assertEquals("0", JSONFnc.getJSONfromURL(base + "/missing", 3000, JSONFncTest.class).getString("status"));
        } finally {
            server.stop(0);
        }
        // After the server stops the connection fails, and the result is again an object with
        // status "0".
        assertEquals("0", JSONFnc.getJSONfromURL(base + "/ok", 3000, JSONFncTest.class).getString("status"));
    }
}

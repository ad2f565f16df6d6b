/*
 * Checks, under Robolectric, that a value stored through PreferenceManager reads back unchanged
 * while neither its key nor its value appears in the plain "budget" SharedPreferences file. It
 * also checks that IMSStatusService sends the app's headers and decodes the JSON it gets back. The
 * second test starts a com.sun.net.httpserver server on a free loopback port and points the
 * budget.api.baseUrl system property at it. It then starts an activity, calls the service, and
 * inspects the request headers that the handler captured. The server field is shared with
 * tearDown, which stops the server after each test.
 */
package com.eldetec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.IMSStatusResponse;
import com.eldetec.main.network.services.IMSStatusService;
import com.eldetec.testing.AppTestBase;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** The app's storage and network plumbing, as BudgetApp sets it up. */
public class NonViewLayerTest extends AppTestBase {

    /**
     * Only the network test sets this field, so tearDown checks for null before stopping it.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void preferencesAreStoredEncryptedAndReadBack() {
        PreferenceManager.putString("membershipIdKey", "M1234567");

        assertEquals("M1234567", PreferenceManager.getString("membershipIdKey"));
        SharedPreferences raw = ApplicationProvider.getApplicationContext()
                .getSharedPreferences("budget", Context.MODE_PRIVATE);
        // The test reads the raw SharedPreferences file of the same name, so both the plain key
        // and the plain value must be absent from it.
        assertFalse(raw.getAll().containsKey("membershipIdKey"));
        assertFalse(raw.getAll().containsValue("M1234567"));
    }

    @Test
    public void serviceSendsTheAppHeadersAndParsesTheReply() throws Exception {
        AtomicReference<Headers> received = new AtomicReference<>();
        // Port 0 lets the OS pick a free port; the real port is read back from getAddress when the
        // base URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mobapi/v2/imsStatus", exchange -> {
            // The handler runs on the server's thread, so the headers pass through an
            // AtomicReference for the test thread to read once the reply has come back.
            received.set(exchange.getRequestHeaders());
            byte[] body = "{\"responseInfo\":{\"success\":true},\"imsStatus\":{\"imsDown\":true,\"messageTitle\":\"Down\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The content length is the byte count of the UTF-8 body, which is why the body is
            // encoded before the headers are sent.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("budget.api.baseUrl",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/mobapi/");

        // BaseService holds replies back while no screen of the app is started
        Robolectric.buildActivity(Activity.class).setup();
        IMSStatusResponse status = reply(IMSStatusResponse.class, listener -> new IMSStatusService(listener).startService());

        Headers headers = received.get();
        assertNotNull(headers);
        assertFalse(headers.getFirst("deviceId").isEmpty());
        assertEquals("ANDROID", headers.getFirst("deviceType"));
        // Only the signature's length of 64 characters is asserted, not its content.
        assertEquals(64, headers.getFirst("deviceSignature").length());
        assertTrue(status.getImsStatus().isImsDown());
    }
}

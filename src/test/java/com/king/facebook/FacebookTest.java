/*
 * Checks two Facebook SDK wrapper paths by reading the events they put on FacebookSdkWrapper's
 * queue. One is message polling against a local HttpServer that answers /me/apprequests; the other
 * is read-permission extension that starts without an access token. Every test first starts the
 * game activity and empties the queue.
 */
package com.king.facebook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.AccessToken;
import com.king.facebook.eventdata.MessagePollingEventData;
import com.king.facebook.eventdata.PermissionEventData;
import com.king.farmheroessaga.FarmHeroesSagaActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    @Before
    public void startTheGame() {
        Robolectric.buildActivity(FarmHeroesSagaActivity.class).setup();
        // The queue is reached statically, so clearing it keeps events from setup or from earlier
        // tests out of nextEvent.
        FacebookSdkWrapper.GetEventQueue().clear();
    }

    @Test
    public void pollingQueuesTheNumberOfAppRequestsOrTheError() throws Exception {
        // Read on every request, so setting it to 400 later changes the next reply without
        // restarting the server.
        AtomicInteger status = new AtomicInteger(200);
        AtomicReference<String> query = new AtomicReference<String>();
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/me/apprequests", exchange -> {
            query.set(exchange.getRequestURI().getQuery());
            // Three entries in data must be counted as 3 messages, and the error body's message
            // must reach errorMessage.
            byte[] body = (status.get() == 200 ? "{\"data\":[{\"id\":\"1\"},{\"id\":\"2\"},{\"id\":\"3\"}]}"
                    : "{\"error\":{\"message\":\"Invalid token\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status.get(), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Points the graph requests at the local server; the finally block clears it so other
        // tests see the default.
        System.setProperty("facebook.graph.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            new MessagePolling().pollForNewMessages();
            MessagePollingEventData counted = (MessagePollingEventData) nextEvent().eventData;
            assertEquals(3, counted.numberOfMessagesAvailable);
            assertFalse(counted.error);
            // The request's query must include fields=data.
            assertTrue(query.get().contains("fields=data"));

            status.set(400);
            new MessagePolling().pollForNewMessages();
            MessagePollingEventData failed = (MessagePollingEventData) nextEvent().eventData;
            assertTrue(failed.error);
            assertTrue(failed.errorMessage, failed.errorMessage.contains("Invalid token"));
        } finally {
            System.clearProperty("facebook.graph.url");
            server.stop(0);
        }
    }

    @Test
    public void readPermissionsAreGrantedByThePromptAndReported() throws Exception {
        // The test starts with no token, so the permission prompt is what supplies one.
        AccessToken.setCurrentAccessToken(null);
        Permissions permissions = new Permissions();
        assertFalse(permissions.hasPermission("user_friends"));

        permissions.extendReadPermissions(new String[] {"user_friends"});
        PermissionEventData granted = (PermissionEventData) nextEvent().eventData;
        assertTrue(granted.success);
        assertArrayEquals(new String[] {"user_friends"}, granted.readPermissions);
        // The event reports the token that became current after the grant.
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), granted.accessToken);
        assertTrue(permissions.hasPermission("user_friends"));
        // Only the requested permission is granted.
        assertFalse(permissions.hasPermission("email"));
    }

    /** The next event on the queue, once the main thread has run what was posted to it. */
    private static SdkEvent nextEvent() throws InterruptedException {
        // Up to 1000 rounds of idle, poll and a 10 ms sleep, about 10 s in all, since the event
        // may be queued off the main thread after the looper has run.
        for (int i = 0; i < 1000; i++) {
            shadowOf(getMainLooper()).idle();
            SdkEvent event = FacebookSdkWrapper.GetEventQueue().poll();
            if (event != null) {
                return event;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no event on the queue");
    }
}

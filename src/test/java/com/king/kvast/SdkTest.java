/*
 * Tests Sdk's HTTP calls against a local HttpServer, and its web dialog. A HEAD request, a body
 * request and a request to a closed port are fired together, and the test polls EngineLog until
 * three lines have arrived. Then a playing Player is handed to openUriInWebbrowser, which must
 * pause the video and load the URL in the dialog's WebView. Closing the dialog with the left
 * button must report the item as stopped.
 */
package com.king.kvast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.king.farmheroessaga.FarmHeroesSagaActivity;
import com.king.testing.EngineLog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    @Test
    public void httpAnswersReachTheEngineAndTheWebDialogLoadsTheUrl() throws Exception {
        FarmHeroesSagaActivity activity = Robolectric.buildActivity(FarmHeroesSagaActivity.class).setup().get();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 lets the system pick a free port, which getAddress reads back when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/plain");
            boolean head = exchange.getRequestMethod().equals("HEAD");
            // For HEAD, a length of -1 tells HttpServer that no body follows; otherwise the length
            // is the 5 bytes of "hello".
            exchange.sendResponseHeaders(200, head ? -1 : 5);
            if (!head)
                exchange.getResponseBody().write("hello".getBytes());
            exchange.close();
        });
        server.start();
        String url = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + "/ad.txt";
        String refused;
        // The socket is bound only to get a free port and is closed at once, so connecting there
        // is refused and the failure line carries ConnectException.
        try (ServerSocket closed = new ServerSocket(0, 1, loopback)) {
            refused = "http://" + loopback.getHostAddress() + ":" + closed.getLocalPort() + "/";
        }

        Sdk sdk = new Sdk(1, activity);
        long mark = EngineLog.mark();
        sdk.requestHttpHead(7, url);
        sdk.requestHttpBody(8, url);
        sdk.requestHttpBody(9, refused);
        // Polls at most 100 times with 50 ms pauses, about five seconds, until the text since the
        // mark splits into three lines. Each round idles the main looper so that work posted there
        // can reach the engine.
        for (int i = 0; i < 100 && EngineLog.since(mark).split("\n").length < 3; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        server.stop(0);
        String lines = EngineLog.since(mark);
        assertTrue(lines, lines.contains("Sdk.onHttpHeadSuccess(1, 7, " + url + ", 200, ["));
        // HttpServer normalises header names to one leading capital, so the Content-Type set above
        // comes back as Content-type.
        assertTrue(lines, lines.contains("Content-type: text/plain"));
        // The body is logged by its length only, byte[5] for "hello".
        assertTrue(lines, lines.contains("Sdk.onHttpDownloadSuccess(1, 8, " + url + ", byte[5])"));
        assertTrue(lines, lines.contains("Sdk.onHttpFailed(1, 9, " + refused + ", java.net.ConnectException: Connection refused"));

        String video = url + ".mp4";
        // Registering MediaInfo for the video URL lets ShadowMediaPlayer play it without fetching
        // anything.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Player player = new Player(1, activity);
        shadowOf(getMainLooper()).idle();
        VideoItem item = new VideoItem(3, video);
        player.setVideoItem(item);
        player.play();
        shadowOf(getMainLooper()).idle();
        sdk.openUriInWebbrowser(player, url, 1); // ViewCloseType.STOP
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView webView = dialog.findViewById(R.id.wb_webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pg_loading).getVisibility());
        assertFalse(item.isPlaying());

        mark = EngineLog.mark();
        dialog.findViewById(R.id.img_left_button).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Close type 1 given above comes back to the engine as onVideoStopped with code 4 for item
        // 3.
        assertTrue(EngineLog.since(mark).contains("VideoItem.onVideoStopped(3, 4)"));
    }
}

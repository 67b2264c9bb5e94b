/*
 * Tests the MoreApps screen against a local HTTP server that answers every request on /apps with a
 * fixed three-entry JSON list and a chosen status code, counting POSTs. Each test waits for the
 * list's adapter, which is expected only after a successful load. It then checks that this app's
 * own entry is left out and that tapping a row opens its link.
 */
package com.jalvovo.to.call.answer.spirit.coc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A local HTTP server stands in for the catalogue; "moreapps.url" points MoreApps at it.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    /**
     * The middle entry carries this app's own package name, so the list should show only One and
     * Two.
     */
    private static final String CATALOGUE = "{\"Application\":["
            + "{\"package\":\"a.one\",\"name\":\"One\",\"link\":\"https://store/one\",\"icon\":\"http://127.0.0.1:1/i\",\"subtitle\":\"first\"},"
            + "{\"package\":\"com.jalvovo.to.call.answer.spirit.coc\",\"name\":\"Self\",\"link\":\"x\",\"icon\":\"x\",\"subtitle\":\"x\"},"
            + "{\"package\":\"a.two\",\"name\":\"Two\",\"link\":\"https://store/two\",\"icon\":\"http://127.0.0.1:1/i\",\"subtitle\":\"second\"}]}";
    private HttpServer server;
    private final AtomicInteger posts = new AtomicInteger();

    private MoreApps open(int status) throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress for the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps", exchange -> {
            if (exchange.getRequestMethod().equals("POST")) {
                posts.incrementAndGet();
            }
            byte[] body = CATALOGUE.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The same body is sent even with status 500, so the status alone marks the error
            // case.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set before the activity is built so that its load goes to this server.
        System.setProperty("moreapps.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/apps");
        return Robolectric.buildActivity(MoreApps.class).setup().get();
    }

    @After
    public void stop() {
        System.clearProperty("moreapps.url");
        server.stop(0);
    }

    private ListView awaitList(MoreApps activity, long millis) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Volley loads on a worker thread and delivers on the main looper, so the loop idles it
        // every 20 ms until an adapter appears or the deadline passes.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end && list.getAdapter() == null; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return list;
    }

    @Test
    public void listsOtherAppsAndOpensTheTappedLink() throws Exception {
        MoreApps activity = open(200);
        ListView list = awaitList(activity, 10000);
        assertEquals(2, list.getAdapter().getCount());
        String[][] shown = {{"One", "first"}, {"Two", "second"}};
        for (int i = 0; i < shown.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(shown[i][0], ((TextView) row.findViewById(R.id.name)).getText().toString());
            assertEquals(shown[i][1], ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
        }
        list.getAdapter().getView(1, null, list).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://store/two", opened.getDataString());
    }

    @Test
    public void serverErrorLeavesListEmpty() throws Exception {
        MoreApps activity = open(500);
        ListView list = awaitList(activity, 3000);
        // The catalogue is requested by exactly one POST, and the 500 is not retried within the
        // wait; the screen stays open with no adapter.
        assertEquals(1, posts.get());
        assertNull(list.getAdapter());
        assertFalse(activity.isFinishing());
    }
}

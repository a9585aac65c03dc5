/*
 * Launches SplashActivity against a CentralServer over a fresh World and checks where it leads.
 * With a reachable server, it downloads data.zip, fills AppConfig and opens LoginActivity; a
 * second launch asks only data_version and skips the download. With no server, it shows
 * data_load_failed and starts nothing. The file also provides gzipServer, used by SettingsTest,
 * and checks that the app's API decodes gzip replies and that FileHelper.writeFile keeps line
 * breaks.
 */
package com.gardatra.mobile9yin.app;

import android.app.Activity;

import com.gardatra.mobile9yin.AppConfig;
import com.gardatra.mobile9yin.R;
import com.sun.net.httpserver.HttpServer;
import com.gardatra.mobile9yin.utils.FileHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import stubs.AppDriver;
import stubs.CentralServer;
import stubs.World;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Null in tests that start no server, which is why stopServer checks it.
     */
    private CentralServer central;

    @After
    public void stopServer() {
        if (central != null) {
            central.stop();
        }
    }

    private Activity launch() {
        // setup() runs create, start and resume, so the splash begins loading at once.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void startFetchesTheGameDataAndOpensLogin() throws Exception {
        central = new CentralServer(new World()).start();
        Activity login = AppDriver.nextScreen(launch());

        assertTrue(login instanceof LoginActivity);
        // A first launch must download the data archive and fill AppConfig's inner-art types and
        // descriptions.
        assertTrue(central.requests.contains("data.zip"));
        assertFalse(AppConfig.getInstance().getNeigongTypes().isEmpty());
        assertNotNull(AppConfig.getInstance().getDesc("ng_jianghu"));
    }

    @Test
    public void currentDataIsNotDownloadedAgain() throws Exception {
        central = new CentralServer(new World()).start();
        AppDriver.nextScreen(launch());
        // The first launch has already fetched the data; clearing the log leaves only the second
        // launch's requests to check.
        central.requests.clear();

        Activity login = AppDriver.nextScreen(launch());

        assertTrue(login instanceof LoginActivity);
        assertTrue(central.requests.contains("data_version"));
        assertFalse(central.requests.contains("data.zip"));
    }

    @Test
    public void aGzipAnswerIsReadAsText() throws Exception {
        HttpServer gzip = gzipServer("{\"status\":1}");
        try {
            String url = "http://127.0.0.1:" + gzip.getAddress().getPort() + "/";
            // The app's API must return the decoded body, not the compressed bytes.
            assertEquals("{\"status\":1}", ((NYApp) RuntimeEnvironment.getApplication()).getApi().send(url));
        } finally {
            gzip.stop(0);
        }
    }

    /** A started local server that answers every request with the body gzipped. */
    static HttpServer gzipServer(String body) throws Exception {
        // Port 0 makes the system pick a free port, read back through getAddress().getPort();
        // backlog 0 takes the system default.
        HttpServer gzip = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gzip.createContext("/", e -> {
            e.getResponseHeaders().add("Content-Encoding", "gzip");
            // A length of 0 means a chunked reply, needed because the compressed length is not
            // known in advance.
            e.sendResponseHeaders(200, 0);
            // Closing the GZIPOutputStream writes the gzip trailer and closes the response body,
            // which ends the exchange.
            try (OutputStream out = new GZIPOutputStream(e.getResponseBody())) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        });
        gzip.start();
        return gzip;
    }

    @Test
    public void aWrittenFileKeepsItsLines() throws Exception {
        // writeFile returns true on success and places the file in the app's files directory.
        assertTrue(FileHelper.writeFile(new ByteArrayInputStream("a=1\nb=2\n".getBytes()), "lines.txt"));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lines.txt");
        // The exact content, final newline included, must survive the write.
        assertEquals("a=1\nb=2\n", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void unreachableServerShowsTheFailureAndStays() {
        // No CentralServer is started here, so the data request reaches no server.
        Activity splash = launch();

        assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(splash.getString(R.string.data_load_failed), ShadowToast.getTextOfLatestToast());
        // The splash starts no activity and stays on screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}

/*
 * Robolectric tests for screens that no other screen opens, each started by a plain intent without
 * a game session, plus the statistics helper. open() builds and sets up an activity. The web view
 * test calls the shadow's chrome and view clients by hand to check the loaded URL and the loading
 * spinner. The skill chooser tests read adapter counts and, on a narrow screen, scroll the
 * horizontal head with touch events. The statistics test routes the JVM's HTTP proxy settings to a
 * local recorder and checks the bodies of three posts.
 */
package com.gardatra.mobile9yin.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.widget.HorizontalListView;
import com.google.common.io.ByteStreams;
import com.snail.statistic.register.UserDefHttpUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.AppDriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J62-J65: the screens nothing opens, started by their intents, and the statistics calls. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // when the test reads them.
        return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
    }

    @Test
    public void adsPageLoadsInItsWebView() {
        AdsActivity ads = open(AdsActivity.class);
        WebView web = (WebView) ads.findViewById(R.id.webView);
        View spinner = ads.findViewById(R.id.loading_progressbar);
        assertEquals("http://ads.game.example/web3/txb/index.html", shadowOf(web).getLastLoadedUrl());
        // Progress 100 hides the spinner as INVISIBLE, and a later low progress shows it again.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        // a link opens in the same view
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ads.game.example/2.html"));
        // shouldOverrideUrlLoading returned true and loaded the link itself, so the web view's
        // last URL is the link.
        assertEquals("http://ads.game.example/2.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 10);
        assertEquals(View.VISIBLE, spinner.getVisibility());
    }

    @Test
    public void messageScreenShowsItsTitle() {
        Activity from = open(AboutActivity.class);
        // actionChat starts the message screen from the given activity and passes the name that
        // becomes its title.
        MessageActivity.actionChat(from, "赵敏");
        assertEquals("赵敏", ((TextView) AppDriver.nextScreen(from).findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void skillChooserListsItsSamples() {
        ChooseSkillActivity skills = open(ChooseSkillActivity.class);
        HorizontalListView head = (HorizontalListView) skills.findViewById(R.id.headlistView);
        assertEquals(6, head.getAdapter().getCount());
        // A child count above zero shows the head actually laid out its buttons, not just its
        // adapter.
        assertTrue(head.getChildCount() > 0);
        ListView mid = (ListView) skills.findViewById(R.id.midlistView);
        assertEquals(6, mid.getAdapter().getCount());
        // The sixth sample row of the middle list reads "ttt6|".
        assertEquals("ttt6|", SettingsTest.row(mid, 5));
    }

    /** On a narrow screen the head scrolls and reuses the buttons that left for later titles. */
    @Test
    @Config(qualifiers = "w160dp")
    public void skillChooserHeadShowsItsTitlesWhenScrolled() {
        HorizontalListView head = (HorizontalListView) open(ChooseSkillActivity.class).findViewById(R.id.headlistView);
        long t = SystemClock.uptimeMillis();
        for (int x = 150; x >= 0; x -= 10) {
            // Sixteen events: a DOWN at x 150 at time t, then MOVEs at x 140 down to 0, each 10 ms
            // later, ending at t+150; dragging left by 150 px scrolls the head toward its last
            // titles.
            head.dispatchTouchEvent(MotionEvent.obtain(t, t + 150 - x, x == 150 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 10, 0));
            // Idling the main looper 20 ms after each event lets the scroll and relayout run
            // before the next event arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // After scrolling, the rightmost child shows the last title, "ttt6", on a reused button.
        assertEquals("ttt6", ((RadioButton) head.getChildAt(head.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void statisticsArePostedThroughTheProxySetting() throws Exception {
        // A concurrent map, because the server's handler thread writes while the test thread polls
        // the size.
        Map<String, String> posted = new ConcurrentHashMap<String, String>();
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", exchange -> {
            posted.put(exchange.getRequestURI().toString(), new String(ByteStreams.toByteArray(exchange.getRequestBody()), "UTF-8"));
            // -1 means a response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        recorder.start();
        // The properties are cloned so that finally restores them and removes the proxy settings.
        Properties saved = (Properties) System.getProperties().clone();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // These standard properties make plain-HTTP connections to any host go through the
        // recorder, which acts as the proxy.
        System.setProperty("http.proxyPort", String.valueOf(recorder.getAddress().getPort()));
        try {
            UserDefHttpUtil.resume(app, "c1", "bob|1", "7");
            UserDefHttpUtil.pause(app, "c1", "bob", "7", "480x800");
            UserDefHttpUtil.event(app, "e5", "c1", "bob", "7");
            // The three calls post later, so the test waits until all three bodies are recorded.
            assertTrue(AppDriver.waitFor(() -> posted.size() == 3));
        } finally {
            System.setProperties(saved);
            recorder.stop(0);
        }
        // The resume body splits on '|' into nine fields. The user "bob|1" shows up as "bob%7C1"
        // in field 7, because its pipe is encoded and does not add a field.
        String[] resume = posted.get("http://stats.example/_resume.gif").split("\\|");
        assertEquals(9, resume.length);
        assertEquals("data=c1", resume[0]);
        assertEquals("bob%7C1", resume[7]);
        // The regexes escape the pipes and dots, and ".*" skips the fields whose values the test
        // does not fix.
        assertTrue(posted.get("http://stats.example/_pause.gif").matches("data=c1\\|.*\\|480x800\\|bob\\|7"));
        assertTrue(posted.get("http://stats.example/_event.gif").matches("data=e5\\|c1\\|.*\\|1\\.0\\.0\\|bob\\|7"));
    }
}

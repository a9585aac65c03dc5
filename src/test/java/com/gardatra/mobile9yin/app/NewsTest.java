/*
 * Robolectric tests of the news screen, opened directly by its intent after logging in to the
 * central stub. open() builds the activity and waits until its list holds six rows, the first
 * starting with the expected title. pull() fakes a pull-to-refresh gesture with raw touch events
 * and checks the header's status text before and after release. The central stub records requested
 * paths and can return empty news for an id, which lets tests check refreshes and picture loads
 * that find nothing. Two tests call HttpUtil directly, about cache file names and interrupted
 * image downloads.
 */
package com.gardatra.mobile9yin.app;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatra.mobile9yin.GameSession;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.utils.HttpUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

import stubs.AppDriver;

import static org.junit.Assert.*;

/** J54-J55: the news screen, which the menu leaves closed, is started by its intent after login. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private GameSession s;
    /**
     * The controller is kept so that stop, and the picture test that reopens the screen, can
     * destroy the activity that is currently live.
     */
    private ActivityController<ZiXunActivity> controller;
    private ZiXunActivity news;
    private ListView list;

    @Before
    public void start() throws Exception {
        s = new GameSession().start();
        // Logs in before opening; the list must then fill through open's own wait, or setup fails.
        s.logIn("wuji", "123456");
        open();
    }

    private void open() {
        controller = Robolectric.buildActivity(ZiXunActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZiXunActivity.class)).setup();
        news = controller.get();
        list = (ListView) news.findViewById(R.id.pullToRefreshListView);
        // Every test begins with the first category loaded, whose first row starts with "公告 101".
        showsList("公告 101");
    }

    @After
    public void stop() {
        controller.destroy();
        s.stop();
    }

    private void showsList(String first) {
        // first is also the assertion message; startsWith allows more text in the row after the
        // title.
        assertTrue(first, AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6
                && SettingsTest.row(list, 0).startsWith(first)));
    }

    private void touch(int action, float y) {
        // Down time and event time are both now, and x is fixed at 10, so only y tells the list
        // how far the finger moved.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    /** Pulls the list down past the header and lets go; the header's status text. */
    private TextView pull() {
        // The status text is the second child of the header, which is the first child of the
        // refreshable view; a change to that layout breaks these casts.
        TextView status = (TextView) ((ViewGroup) ((ViewGroup) news.findViewById(R.id.refreshable_view)).getChildAt(0)).getChildAt(1);
        // Clearing the recorded requests means a later contains("news") proves that this refresh
        // made a request, not the first load.
        s.central.requests.clear();
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 300);
        // Two moves, to 300 and then 600, drag past the header, so the status must read "release";
        // lifting the finger switches it to "running".
        touch(MotionEvent.ACTION_MOVE, 600);
        assertEquals(news.getString(R.string.refresh_release), status.getText().toString());
        touch(MotionEvent.ACTION_UP, 600);
        assertEquals(news.getString(R.string.refresh_running), status.getText().toString());
        return status;
    }

    @Test
    public void listsTheNewsByCategoryAndRefreshes() {
        ViewGroup pages = (ViewGroup) ((ViewGroup) ((ViewGroup) news.findViewById(R.id.pageScrollView)).getChildAt(0)).getChildAt(0);
        // The picture carousel holds five pages, with one dot per page.
        assertEquals(5, pages.getChildCount());
        assertEquals(5, ((ViewGroup) news.findViewById(R.id.dots_layout)).getChildCount());
        // The third radio button switches category; the list then shows rows starting at "公告 401".
        news.findViewById(R.id.radioButton3).performClick();
        showsList("公告 401");

        TextView status = pull();
        // The refresh counts as finished once a news request was seen and the status is back to
        // the pull text.
        assertTrue(AppDriver.waitFor(() -> s.central.requests.contains("news")
                && news.getString(R.string.refresh_pull).equals(status.getText().toString())));
        // After the refresh the list still shows the category that was chosen, not the first one.
        showsList("公告 401");
    }

    /** A refresh that finds no news ends, and the list still shown opens its items. */
    @Test
    public void aFailedRefreshEndsAndKeepsTheListShown() {
        // The stub returns no news for id "1", so the refresh finds nothing.
        s.central.emptyNews.add("1");
        TextView status = pull();
        assertTrue(AppDriver.waitFor(() -> s.central.requests.contains("news")
                && news.getString(R.string.refresh_pull).equals(status.getText().toString())));
        // Position 2 is the third row, "公告 103"; the list shown before the failed refresh still
        // opens its items.
        list.performItemClick(null, 2, 2);
        assertEquals("公告 103", ((TextView) AppDriver.nextScreen(news).findViewById(R.id.news_info_title)).getText().toString());
    }

    /** Without pictures the list still loads. */
    @Test
    public void listLoadsWhenThePicturesFail() {
        // The activity from setup is destroyed before reopening, so only one is live and stop
        // destroys the new one.
        controller.destroy();
        s.central.emptyNews.add("5");
        // open() itself asserts the six rows, so loading with the picture request emptied needs no
        // further check.
        open();
    }

    @Test
    public void opensOneNewsItem() {
        s.central.requests.clear();
        list.performItemClick(null, 2, 2);
        NewsInfoActivity item = (NewsInfoActivity) AppDriver.nextScreen(news);
        assertEquals("公告 103", ((TextView) item.findViewById(R.id.news_info_title)).getText().toString());
        assertEquals("公告 103 的内容", ((TextView) item.findViewById(R.id.news_info_content)).getText().toString().trim());
        ImageView image = (ImageView) item.findViewById(R.id.news_info_image);
        // The image arrives later; its request for img/103.png is recorded by the stub.
        assertTrue(AppDriver.waitFor(() -> image.getDrawable() != null));
        assertTrue(s.central.requests.contains("img/103.png"));
    }

    @Test
    public void imagesWithoutASuffixGetTheirOwnFiles() {
        // Two URLs without a file suffix must map to two different cache paths, or one picture
        // would overwrite the other.
        assertNotEquals(HttpUtil.getFullPath(HttpUtil.PIC_DIR, "http://news.example/img/1", 0),
                HttpUtil.getFullPath(HttpUtil.PIC_DIR, "http://news.example/img/2", 0));
    }

    @Test
    public void anImageBrokenOffLeavesNoFile() throws Exception {
        // External storage is marked mounted, so loadImage tries to write the file under PIC_DIR.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", e -> { // the connection drops after the first 2 KB
            // Length 0 sends a chunked body of unknown size; the handler then throws after 2048
            // bytes, cutting the download short.
            e.sendResponseHeaders(200, 0);
            e.getResponseBody().write(new byte[2048]);
            e.getResponseBody().flush();
            throw new IOException("dropped");
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/broken.png";
        try {
            // A cut download makes loadImage return null; finally stops the server even if this
            // fails.
            assertNull(HttpUtil.loadImage(url));
        } finally {
            server.stop(0);
        }
        // No file may remain at the path this URL maps to.
        assertFalse(new File(HttpUtil.getFullPath(HttpUtil.PIC_DIR, url, 0)).exists());
    }
}

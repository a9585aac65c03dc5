/*
 * Exercises the settings screen under Robolectric against a local GameSession, with start()
 * logging in and opening the config screen from the main menu before each test. Each test then
 * clicks one config button and inspects the screen or popup that follows, while stop() shuts the
 * session down. texts() and row() flatten views into bar-separated strings, so assertions can
 * match a list row as the adapter draws it. feedback() clears the central server's request log
 * before opening the feedback list, so its wait only sees the fresh query. One test also checks
 * that HttpUtil hands a gzip reply to its listener already decoded.
 */
package com.gardatra.mobile9yin.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardatra.mobile9yin.GameSession;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.utils.HttpUtil;
import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppDriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J49-J53: the settings screen, feedback, FAQ, About and the version pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The game and central servers; started fresh for each test and stopped in stop().
     */
    private GameSession s;
    /**
     * The settings screen that open() clicks buttons on; set in start() from the activity the menu
     * started.
     */
    private ConfigActivity config;

    @Before
    public void start() throws Exception {
        // The session must be running before SpyTest.enter can reach the main menu.
        s = new GameSession().start();
        ChooseFunctionActivity menu = SpyTest.enter(s, "wuji", "123456", 1);
        // Clicking the config button starts the settings screen; nextScreen returns the activity
        // the menu started.
        menu.findViewById(R.id.config_btn).performClick();
        config = (ConfigActivity) AppDriver.nextScreen(menu);
    }

    @After
    public void stop() {
        s.stop();
    }

    /**
     * Only suits buttons that start a new screen; a button that shows a popup makes nextScreen
     * find nothing.
     */
    private Activity open(int button) {
        config.findViewById(button).performClick();
        return AppDriver.nextScreen(config);
    }

    /** The texts of a view and its children, each followed by "|". */
    static String texts(View v) {
        // A TextView ends the recursion with its text and a bar, so a row holding labels "a" and
        // "b" flattens to "a|b|".
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        // The ViewGroup test sits in the loop condition, so a plain View that is not a TextView
        // yields an empty string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** A list row as its adapter draws it. */
    static String row(ListView list, int i) {
        // A null convertView makes the adapter inflate a fresh row, independent of what the
        // ListView has on screen.
        return texts(list.getAdapter().getView(i, null, list));
    }

    private ListView feedback(int entries) {
        // Without the clear, a find_feed_back left from an earlier opening would let the wait
        // below pass too early.
        s.central.requests.clear();
        ListView list = (ListView) open(R.id.button).findViewById(R.id.feed_back_list);
        // The list fills after the reply arrives, so both the request and the expected row count
        // are polled together.
        assertTrue(AppDriver.waitFor(() -> s.central.requests.contains("find_feed_back") && list.getAdapter().getCount() == entries));
        return list;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedbackIsSentThenListedWithTheReplies() {
        // The list's context is the feedback activity, which is how the test gets hold of that
        // screen.
        Activity feedback = (Activity) feedback(0).getContext();
        feedback.findViewById(R.id.title_right).performClick();
        Activity add = AppDriver.nextScreen(feedback);
        // Submitting with empty text must neither send add_feed_back nor finish the screen.
        add.findViewById(R.id.subBtn).performClick();
        // Idling the main looper first runs any work the click posted, so the check below sees its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(s.central.requests.contains("add_feed_back") || add.isFinishing());

        ((EditText) add.findViewById(R.id.editText)).setText("商城买团练券x20 & 元宝=100 未到账");
        add.findViewById(R.id.subBtn).performClick();
        // The add screen finishes only on success; the latest toast must then be the success
        // string.
        assertTrue(AppDriver.waitFor(add::isFinishing));
        assertEquals(add.getString(R.string.add_feed_back_succeeded), ShadowToast.getTextOfLatestToast());

        ((List<Object>) s.central.feedbacks.get(0).get("answers")).add(Map.of("reContent", "已处理", "createDate", "2026-12-18"));
        String row = row(feedback(1), 0);
        // Passing the row as the message shows the flattened text if any part is missing.
        assertTrue(row, row.contains("商城买团练券x20 & 元宝=100 未到账") && row.contains("张无忌") && row.contains("青龙") && row.contains("已处理"));
    }

    /** A reload whose entry lacks its answers does not parse; the list shown stays. */
    @Test
    public void feedbackListStaysWhenAReloadFailsToParse() {
        // Copied into a HashMap because Map.of is immutable and the test later removes "answers".
        Map<String, Object> entry = new HashMap<String, Object>(Map.of("userName", "wuji", "roleName", "张无忌",
                "roleId", s.world.roles.get("张无忌").roleId, "feedNo", "1", "content", "团练券未到账",
                "serverName", "青龙", "addTime", "2026-12-17 10:00:00", "answers", List.of()));
        s.central.feedbacks.add(entry);
        // Built directly rather than through the config button, so the test holds a controller
        // that can pause and resume it.
        ActivityController<FeedBackActivity> c = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(config, FeedBackActivity.class)).setup();
        ListView list = (ListView) c.get().findViewById(R.id.feed_back_list);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 1));
        // With answers gone from the stored entry, the reload that pause and resume start gets an
        // entry that does not parse.
        entry.remove("answers");
        c.pause().resume();
        // The loading dialog of that reload; its closing marks the reload's end before the list is
        // checked.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.waitFor(() -> !loading.isShowing()));
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(row(list, 0).contains("团练券未到账"));
    }

    @Test
    public void aGzipReplyReachesTheListenerAsText() throws Exception {
        // The server gzips every reply; see SplashActivityTest.gzipServer.
        HttpServer server = SplashActivityTest.gzipServer("{\"status\":1}");
        // A one-element array lets the anonymous listener store a result that the lambda below can
        // read.
        String[] reply = new String[1];
        HttpUtil.post("http://127.0.0.1:" + server.getAddress().getPort() + "/add_feed_back", "content=x",
                new HttpUtil.HttpCallbackListener() {
                    public void onSuccess(String response) {
                        reply[0] = response;
                    }

                    public void onFailure(String errMsg, Throwable t) {
                        // A failure also fills the slot, so the wait ends and the final
                        // assertEquals shows the error message.
                        reply[0] = "failed: " + errMsg;
                    }
                });
        // The server is stopped even when the wait fails.
        try {
            assertTrue(AppDriver.waitFor(() -> reply[0] != null));
        } finally {
            server.stop(0);
        }
        // Equality with the uncompressed body proves the reply was decoded before reaching
        // onSuccess.
        assertEquals("{\"status\":1}", reply[0]);
    }

    @Test
    public void faqListsQuestionsAndAnswers() {
        // button3 opens the FAQ; row 1 flattens to its question then its answer, each followed by
        // a bar.
        ListView list = (ListView) open(R.id.button3).findViewById(R.id.faq_list);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals("团练券如何获得？|可在商城购买。|", row(list, 1));
    }

    @Test
    public void aboutShowsTheVersion() {
        // button2 opens About, whose version_text must be the about_version string formatted with
        // "1.0.0".
        Activity about = open(R.id.button2);
        assertEquals(about.getString(R.string.about_version, "1.0.0"), ((TextView) about.findViewById(R.id.version_text)).getText().toString());
    }

    @Test
    public void versionPagesCloseFromTheLastOne() {
        // button1 shows a popup rather than starting a screen, so the test takes the latest
        // PopupWindow from the application shadow.
        config.findViewById(R.id.button1).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The pages sit two levels below the pageView: its first child's first child holds the
        // four pages.
        ViewGroup pages = (ViewGroup) ((ViewGroup) ((ViewGroup) popup.getContentView().findViewById(R.id.pageView)).getChildAt(0)).getChildAt(0);
        assertEquals(4, pages.getChildCount());
        ViewGroup last = (ViewGroup) pages.getChildAt(3);
        assertTrue(texts(last).endsWith(config.getString(R.string.version_close) + "|"));
        assertTrue(popup.isShowing());
        // The last child of the final page is the close control; clicking it must dismiss the
        // popup.
        last.getChildAt(last.getChildCount() - 1).performClick();
        assertFalse(popup.isShowing());
    }
}

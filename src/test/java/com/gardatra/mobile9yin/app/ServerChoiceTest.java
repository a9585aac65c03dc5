/*
 * Robolectric tests of the path from login to the main menu: the area list, the server list, the
 * role check on a server, and each check result. Every test starts a fresh GameSession whose stub
 * world, central server and game server can be changed before the app asks them. servers() and
 * menu() wait for the loads that arrive later and reset the preloaded flag. tapFails taps a server
 * row by id and expects a toast with no screen started. Some tests read NYApp statics, or swap its
 * private socket field, to check connection state and on which thread a message is sent.
 */
package com.gardatra.mobile9yin.app;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatra.mobile9yin.GameSession;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.domain.BigServer;
import com.gardatra.mobile9yin.domain.Server;
import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.WString;
import com.gardatra.mobile9yin.game.protocol.PlayerDisconnect;
import com.gardatra.mobile9yin.game.protocol.QueryMoney;
import com.gardatra.mobile9yin.game.protocol.ReturnGivePrizeResp;
import com.gardatra.mobile9yin.net.NYSocket;
import com.gardatra.mobile9yin.widget.PageScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import stubs.AppDriver;
import stubs.CentralServer;
import stubs.World;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10-J15: choosing an area and a server, entering with the role, the news carousel and the what's-new pages. */
@RunWith(RobolectricTestRunner.class)
public class ServerChoiceTest {
    private GameSession s;

    @Before
    public void start() throws Exception {
        s = new GameSession().start();
    }

    @After
    public void stop() {
        s.stop();
    }

    /** Logs in and chooses the area; waits until the server screen has its news. */
    private ChooseServerActivity servers() {
        // logIn returns the area screen, and chooseArea opens the server screen from it.
        ChooseServerActivity servers = s.chooseArea(s.logIn("wuji", "123456"));
        TextView title = (TextView) servers.findViewById(R.id.news_title);
        // A news title that is not empty shows that the server screen finished loading its news.
        assertTrue(AppDriver.waitFor(() -> title.length() > 0));
        return servers;
    }

    /** The screen opened is the main menu; waits until it has loaded coins and contacts. */
    private ChooseFunctionActivity menu(Activity screen) {
        assertTrue(screen instanceof ChooseFunctionActivity);
        assertTrue(AppDriver.waitFor(() -> s.preloaded));
        // Reset after the wait so a later menu() call in the same test must see its own preload;
        // reentersTheLastServerOrSaysItIsGone relies on this.
        s.preloaded = false;
        return (ChooseFunctionActivity) screen;
    }

    private World.Role wuji() {
        return s.world.roleOf("wuji", 1);
    }

    /** Taps the server row; the app shows the text and stays on the screen. */
    private void tapFails(ChooseServerActivity servers, int serverId, int text) {
        // Clearing toasts keeps an earlier toast with the same text from satisfying the wait
        // below.
        ShadowToast.reset();
        ListView list = (ListView) servers.findViewById(R.id.server_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by server id, not position; if no row matches, nothing is clicked
            // and the toast wait fails.
            if (((Server) list.getAdapter().getItem(i)).getId() == serverId) {
                list.performItemClick(null, i, i);
            }
        }
        String expected = servers.getString(text);
        assertTrue(expected, AppDriver.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shadowOf(servers).getNextStartedActivity() == null);
    }

    @Test
    public void areasListTheirServersAndTheNewOnes() {
        ServerBigQuActivity areas = s.logIn("wuji", "123456");
        ListView list = (ListView) areas.findViewById(R.id.server_list);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null));
        // One area, whose screen also names the newest server.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(AppDriver.texts(areas).contains("电信一区"));
        assertTrue(AppDriver.texts(areas).contains("最新服务器：白虎"));

        ChooseServerActivity servers = s.chooseArea(areas);
        assertTrue(AppDriver.waitFor(() -> ((TextView) servers.findViewById(R.id.news_title)).length() > 0));
        ListView rows = (ListView) servers.findViewById(R.id.server_list);
        // The area holds two servers; the role's row shows its school and its training tickets.
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(AppDriver.texts(servers).containsAll(List.of("青龙", "(school_wd)", "白虎", "团练券：40")));
    }

    @Test
    public void eachAreaHoldsOnlyItsServers() {
        // A third server in a second area; findBigServerList groups servers by area name, giving 2
        // in 电信一区 (servers 1 and 2) and 1 in 网通二区.
        s.world.servers.put(3, new World.GameServer(3, "朱雀", "网通二区", false));
        Map<String, List<BigServer>> areas = ((NYApp) RuntimeEnvironment.getApplication()).getApi()
                .findBigServerList(CentralServer.BASE + "server_big_qu", "c");
        assertEquals(2, areas.get("电信一区").size());
        assertEquals(1, areas.get("网通二区").size());
    }

    @Test
    public void aRequestWithoutConnectionEndsAtOnce() throws Exception {
        QueryMoney q = new QueryMoney();
        q.sequence = "AN1,";
        q.roleName = new WString("张无忌");
        q.passport = "wuji";
        NYSocket socket = ((NYApp) RuntimeEnvironment.getApplication()).getSocket();
        // sendMsg runs on another thread with a 5 s limit; without a connection it must come back
        // with a non-null message rather than block, or get throws a TimeoutException.
        assertNotNull(CompletableFuture.supplyAsync(() -> socket.sendMsg(q)).get(5, TimeUnit.SECONDS));
    }

    @Test
    public void noAreaShowsServerNone() {
        // the login lists the servers; the areas asked for next are none
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen sets NYApp.URL from its server list before signing in can work.
        assertTrue(AppDriver.waitFor(() -> NYApp.URL != null));
        ((EditText) login.findViewById(R.id.et_name)).setText("wuji");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.signin_button).performClick();
        assertTrue(AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        // The servers are cleared after login started the area screen but before it opens, so its
        // request finds no areas.
        s.world.servers.clear();
        Activity areas = AppDriver.open(shadowOf(login).getNextStartedActivity());
        assertTrue(AppDriver.waitFor(() -> areas.getString(R.string.server_none).equals(ShadowToast.getTextOfLatestToast())));
        // With no areas the list gets no adapter at all.
        assertEquals(null, ((ListView) areas.findViewById(R.id.server_list)).getAdapter());
    }

    @Test
    public void entersWithTheRole() {
        ChooseFunctionActivity menu = menu(s.enter("wuji", "123456", 1));
        assertTrue(NYApp.isConnectedServer);
        assertTrue(s.game.isOnline("张无忌"));
        assertEquals(1, menu.getIntent().getIntExtra("server_id", 0));
        assertEquals("青龙", menu.getIntent().getStringExtra("serverName"));
        assertEquals("张无忌", menu.getIntent().getStringExtra("playerName"));
    }

    @Test
    public void checkPlayerResultsAndAServerWithoutRole() {
        ChooseServerActivity servers = servers();
        // Paired arrays: each check result from the stub is matched with the toast text at the
        // same index, and after each one the role must stay offline.
        long[] results = {1, 2, 4, 71};
        int[] texts = {R.string.result_player_not_exsit, R.string.result_player_delete,
            R.string.result_player_online_clinet, R.string.result_deny_entry_scene};
        for (int i = 0; i < results.length; i++) {
            wuji().checkResult = results[i];
            tapFails(servers, 1, texts[i]);
            assertFalse(s.game.isOnline("张无忌"));
        }
        // Server 2 has no role for wuji.
        tapFails(servers, 2, R.string.no_role_on_server);
        // A lookup that returns no result shows the unknown-error text.
        s.game.lookupWithoutResult = true;
        tapFails(servers, 1, R.string.unknow_error);
        s.game.lookupWithoutResult = false;
        wuji().checkResult = 3; // resumed from offline play
        menu(s.chooseServer(servers, 1));
        assertTrue(s.game.isOnline("张无忌"));
    }

    @Test
    public void noRoleLeavesNoTimeoutBehind() {
        ChooseServerActivity servers = servers();
        tapFails(servers, 2, R.string.no_role_on_server);
        // Waiting past the lookup's timeout: the latest toast must still be the no-role text, so
        // no timeout message followed it.
        long end = System.currentTimeMillis() + 11000; // past the lookup's 10 s timeout
        AppDriver.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(servers.getString(R.string.no_role_on_server), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reentersTheLastServerOrSaysItIsGone() {
        // Entering once records server 1 as the recent server, which the server screen then
        // offers.
        menu(s.enter("wuji", "123456", 1));
        ChooseServerActivity servers = servers();
        View recent = servers.findViewById(R.id.recent_login_layout);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals("青龙", ((TextView) servers.findViewById(R.id.recent_server)).getText().toString());
        recent.performClick();
        // Tapping the recent server enters directly; the menu's intent carries the role's school.
        assertEquals("school_wd", menu(AppDriver.nextScreen(servers)).getIntent().getStringExtra("school"));

        // With server 1 gone from the stub world, the recent entry can no longer log in.
        s.world.servers.remove(1);
        servers = servers();
        servers.findViewById(R.id.recent_login_layout).performClick();
        assertEquals(servers.getString(R.string.unable_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takesOverARoleStillOnline() throws Exception {
        // The stub answers the role check with 5, the case this test calls a role still online;
        // choosing the server must still enter.
        wuji().checkResult = 5;
        ChooseServerActivity servers = servers();
        NYApp app = (NYApp) servers.getApplication();
        // An array so the anonymous socket can write the result; it stays null if no
        // PlayerDisconnect is sent.
        Boolean[] kickOnMain = {null};
        Field socket = NYApp.class.getDeclaredField("socket");
        socket.setAccessible(true);
        // Reflection swaps the app's private socket for a subclass that records the thread sending
        // PlayerDisconnect and then sends as usual.
        socket.set(app, new NYSocket(app) {
            @Override
            public LogicMessage sendMsg(LogicMessage message) {
                if (message instanceof PlayerDisconnect) {
                    kickOnMain[0] = Looper.getMainLooper().isCurrentThread();
                }
                return super.sendMsg(message);
            }
        });
        menu(s.chooseServer(servers, 1));
        assertTrue(s.game.isOnline("张无忌"));
        assertEquals(Boolean.FALSE, kickOnMain[0]); // sent, and not from the main thread
    }

    @Test
    public void newsCarouselShowsPicturesAndPages() {
        ChooseServerActivity servers = servers();
        TextView title = (TextView) servers.findViewById(R.id.news_title);
        // paging starts at once: the second item's title
        assertEquals("公告 502", title.getText().toString());
        // Index 1 matches the title of the second item shown above.
        assertEquals(1, ((PageScrollView) servers.findViewById(R.id.pageScrollView)).getCurrentPageIndex());
        ViewGroup pages = (ViewGroup) ((ViewGroup) ((ViewGroup) servers.findViewById(R.id.pageScrollView)).getChildAt(0)).getChildAt(0);
        assertEquals(5, pages.getChildCount());
        // The five carousel pictures load later; each page's drawable must be set.
        assertTrue(AppDriver.waitFor(() -> {
            for (int i = 0; i < 5; i++) {
                if (((ImageView) pages.getChildAt(i)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        }));
        assertEquals(5, ((ViewGroup) servers.findViewById(R.id.dots_layout)).getChildCount());
        assertTrue(s.central.requests.contains("img/501.png"));
    }

    @Test
    public void whatsNewPagesAfterAReturnPrize() {
        ChooseFunctionActivity menu = menu(s.enter("wuji", "123456", 1));
        // A prize response pushed to the online role shows its toast and sets NYSocket.isReturn.
        assertTrue(s.game.push("张无忌", new ReturnGivePrizeResp()));
        String prize = menu.getString(R.string.returngiveprize_ok);
        assertTrue(AppDriver.waitFor(() -> prize.equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(NYSocket.isReturn);

        // the next entry shows the pages once
        Activity intro = s.chooseServer(servers(), 1);
        assertTrue(intro instanceof UpdateIntrlduction);
        // Showing the pages clears the flag, so they appear only once.
        assertFalse(NYSocket.isReturn);
        ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        for (int i = 1; i < 5; i++) {
            pager.setCurrentItem(i, false);
            // Idling the main looper after each page change lets the page's view and its text be
            // built.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(AppDriver.texts(intro).contains("白虎"));
        // After visiting the pages, the "servernews" preferences hold no "serverNewOne" key.
        assertFalse(intro.getSharedPreferences("servernews", 0).contains("serverNewOne"));
        // The last page's button opens the menu for the chosen server and finishes the
        // introduction screen.
        intro.findViewById(R.id.updater_six_btn).performClick();
        Activity next = menu(AppDriver.nextScreen(intro));
        assertEquals("青龙", next.getIntent().getStringExtra("serverName"));
        assertTrue(intro.isFinishing());
    }
}

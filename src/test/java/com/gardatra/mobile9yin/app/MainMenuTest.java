/*
 * Robolectric tests of the main menu that opens after login. Each test starts a fresh GameSession
 * with its stub servers, enters as wuji on server 1, and then clicks through the menu, its account
 * pop-up, and the training and spy pop-ups. Assertions read shown texts, the latest pop-up window,
 * toasts and the next started intent from Robolectric shadows. Outcomes that arrive later, such as
 * contact preloading or the role going offline, are polled with AppDriver.waitFor. Some tests
 * change the stub role (coins, vip, money query result) before enter(), because the menu reads
 * those values while it loads.
 */
package com.gardatra.mobile9yin.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardatra.mobile9yin.GameSession;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.alipay.Constant;
import com.gardatra.mobile9yin.domain.MemberInfo;
import com.gardatra.mobile9yin.utils.DataHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.AppDriver;
import stubs.GameServer;
import stubs.World;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16-J24: the main menu, its account pop-up and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Session shared by the helpers; start creates it and stop shuts it down, so no stub server
     * outlives a test.
     */
    private GameSession s;
    /**
     * Set by enter(); tap and started read it, so they only work after enter().
     */
    private ChooseFunctionActivity menu;

    @Before
    public void start() throws Exception {
        s = new GameSession().start();
    }

    @After
    public void stop() {
        s.stop();
    }

    /** Enters as wuji on server 1 and waits until the menu has loaded coins and contacts. */
    private void enter() {
        // The flag is cleared before entering, so the wait below sees this entry's preload and not
        // one left true by an earlier entry; logsOutFromThePopupOrWithBack enters twice in one
        // session.
        s.preloaded = false;
        menu = s.enter("wuji", "123456", 1);
        // waitFor returns false if the preload does not finish in time, and assertTrue turns that
        // into a failure.
        assertTrue(AppDriver.waitFor(() -> s.preloaded));
    }

    private World.Role wuji() {
        // Tests change fields on this stub role before enter(), so the menu loads the changed
        // values.
        return s.world.roleOf("wuji", 1);
    }

    private View popup() {
        // This is the most recently shown pop-up; checking isShowing keeps a test from reading one
        // that was already dismissed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static String text(View root, int id) {
        // Casts to TextView, so the id must name a text view present under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Taps a button of the menu by its label. */
    private void tap(String label) {
        ArrayList<View> found = new ArrayList<View>();
        // Collects every view whose text matches the label and clicks the first one; if nothing
        // matches, get(0) throws.
        menu.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private String started() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // start; if nothing was started it returns null and this line throws.
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    private static List<String> names(List<Map<String, MemberInfo>> list) {
        List<String> names = new ArrayList<String>();
        for (Map<String, MemberInfo> m : list) {
            // Each contact entry keeps its member under the key "child"; this reduces the list to
            // display names for containsAll checks.
            names.add(m.get("child").getDisplayName());
        }
        return names;
    }

    @Test
    public void showsRoleServerCoinsAndPreloadsContacts() {
        enter();
        assertEquals("青龙", text(menu, R.id.tv_serName));
        assertEquals("张无忌(school_wd)", text(menu, R.id.tv_nameAndSchool));
        // The coin count from the stub role must appear in three places: the menu label,
        // Constant.money and the user manager's ticket count.
        assertEquals("40", text(menu, R.id.tuanlian_amount));
        assertEquals("40", Constant.money);
        assertEquals(40, ((NYApp) menu.getApplication()).getUserManager().getTicketCount());
        DataHolder data = DataHolder.getInstance();
        // containsAll lets the lists hold extra contacts; only the named ones must be present.
        assertTrue(names(data.getFriendConList()).containsAll(List.of("周芷若", "赵敏", "杨逍", "小昭")));
        assertTrue(names(data.getBuddyConList()).containsAll(List.of("杨逍", "韦一笑")));
        assertTrue(names(data.getGuildConList()).contains("光明顶"));
        List<String> members = new ArrayList<String>();
        for (MemberInfo m : data.getGuildMemberList()) {
            members.add(m.getDisplayName());
        }
        assertTrue(members.containsAll(List.of("周芷若", "杨逍", "韦一笑", "小昭")));
    }

    @Test
    public void accountPopupShowsPassportSilverAndVip() {
        enter();
        tap("帐号");
        View info = popup();
        assertEquals("wuji", text(info, R.id.tv_tongXingZheng));
        assertEquals("青龙", text(info, R.id.tv_serverName));
        assertEquals("张无忌", text(info, R.id.tv_role_name));
        // The same coin count appears twice in the pop-up: as a bare number and inside a sentence.
        assertEquals("40", text(info, R.id.tv_daming));
        assertEquals("你有40个大明通宝", text(info, R.id.coinCount));
        assertEquals("1锭234两567文", text(info, R.id.tv_zhengyin));
        assertEquals("200两", text(info, R.id.tv_suiyin));
        assertEquals("2015-12-31", text(info, R.id.tv_jiangHuMingJun));
        info.findViewById(R.id.btn_close).performClick();
        // Closing the pop-up dismisses the same latest window that popup() returned.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void accountPopupOpensAfterAFailedMoneyQuery() {
        // The stub answers the money query with result 24 instead of data; the pop-up still opens,
        // and the VIP field falls back to the "nothing" string.
        wuji().moneyResult = 24;
        enter();
        tap("帐号");
        assertEquals(menu.getString(R.string.nothing), text(popup(), R.id.tv_jiangHuMingJun));
    }

    @Test
    public void openedWithoutExtrasSaysThereIsNothingToShow() {
        // Built with no intent extras at all, the menu shows a no-data toast instead of the role.
        Robolectric.buildActivity(ChooseFunctionActivity.class).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_data_to_display),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logsOutFromThePopupOrWithBack() {
        enter();
        tap("帐号");
        popup().findViewById(R.id.btn_logout).performClick();
        // Logging out starts the login screen and finishes the menu; the stub game server then
        // sees the role leave, which is polled because it happens later.
        assertTrue(AppDriver.nextScreen(menu) instanceof LoginActivity);
        assertTrue(menu.isFinishing());
        assertTrue(AppDriver.waitFor(() -> !s.game.isOnline("张无忌")));

        // Second half of the test: a new entry in the same session, left with the back key instead
        // of the pop-up.
        enter();
        menu.onBackPressed();
        assertTrue(AppDriver.nextScreen(menu) instanceof LoginActivity);
        // The static connection flag is cleared by going back.
        assertFalse(NYApp.isConnectedServer);
        assertTrue(AppDriver.waitFor(() -> !s.game.isOnline("张无忌")));
    }

    @Test
    public void changesServer() {
        enter();
        tap("帐号");
        popup().findViewById(R.id.btn_changeServer).performClick();
        Activity areas = AppDriver.nextScreen(menu);
        assertTrue(areas instanceof ServerBigQuActivity);
        assertTrue(AppDriver.waitFor(() -> !s.game.isOnline("张无忌")));
        // The flag is cleared before choosing the server again, so the next wait needs the new
        // menu's own preload.
        s.preloaded = false;
        assertTrue(s.chooseServer(s.chooseArea((ServerBigQuActivity) areas), 1) instanceof ChooseFunctionActivity);
        assertTrue(AppDriver.waitFor(() -> s.preloaded));
    }

    @Test
    public void handsTheSessionToTheMiniGame() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.gardatra.mobile9yingame";
        // With a package of this name installed, the menu hides the "more" button and offers the
        // mini-game button; moreScreenOpensWithItsEntries checks the reverse without it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        enter();
        assertEquals(View.GONE, menu.findViewById(R.id.add_more_btn).getVisibility());
        // The mini-game click is run through ExitTrap.expectExit, and the test then reads the
        // intent it started.
        ExitTrap.expectExit(() -> menu.findViewById(R.id.kuaihuolin_btn).performClick());
        Intent handoff = shadowOf(menu).getNextStartedActivity();
        assertEquals("com.gardatra.mobile9yingame.LOGIN_GAME_SERVER", handoff.getAction());
        assertEquals("com.gardatra.mobile9yingame", handoff.getPackage());
        assertTrue(handoff.getBooleanExtra("auto_login", false));
        assertEquals(1, handoff.getIntExtra("server_id", 0));
        assertEquals("青龙", handoff.getStringExtra("server_name"));
        assertEquals(World.HOST, handoff.getStringExtra("server_host"));
        assertEquals(GameServer.PORT, handoff.getIntExtra("server_port", 0));
        assertEquals("wuji", handoff.getStringExtra("passport"));
        // The session_id extra must be a token that the central stub issued to wuji.
        assertEquals("wuji", s.central.tokens.get(handoff.getStringExtra("session_id")));
        // The handoff finishes the menu and takes the role offline on the game server.
        assertTrue(menu.isFinishing());
        assertTrue(AppDriver.waitFor(() -> !s.game.isOnline("张无忌")));
    }

    @Test
    public void moreScreenOpensWithItsEntries() {
        enter();
        assertEquals(View.GONE, menu.findViewById(R.id.kuaihuolin_btn).getVisibility());
        menu.findViewById(R.id.add_more_btn).performClick();
        Activity more = AppDriver.nextScreen(menu);
        assertTrue(more instanceof MoreActivity);
        assertTrue(AppDriver.texts(more).containsAll(List.of("更多", "游戏资讯", "精彩活动", "消息", "武学一览")));
    }

    @Test
    public void newsIsNotOpen() {
        enter();
        menu.findViewById(R.id.news_btn).performClick();
        // The news button only shows a toast and starts nothing; NewsTest opens that screen by its
        // intent.
        assertEquals("此功能暂不开放", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(menu).getNextStartedActivity() == null);
    }

    @Test
    public void trainingMenuOpensEachMode() {
        enter();
        menu.findViewById(R.id.xiwu_btn).performClick();
        // The training pop-up is read once, and its three buttons are clicked in turn; each click
        // must start exactly one activity, which started() then consumes.
        View modes = popup();
        modes.findViewById(R.id.tuanlian_btn).performClick();
        assertEquals(TuanLianActivity.class.getName(), started());
        modes.findViewById(R.id.neixiu_btn).performClick();
        assertEquals(NeiXiuActivity.class.getName(), started());
        modes.findViewById(R.id.yanwu_btn).performClick();
        assertEquals(YanWuActivity.class.getName(), started());
    }

    @Test
    public void trainingGatesNeedCoinsAndVip() {
        // With no coins the team-training button is refused, and with vip 0 the inner-training
        // button is refused; each refusal shows its own toast.
        wuji().coins = 0;
        wuji().vip = 0;
        enter();
        menu.findViewById(R.id.xiwu_btn).performClick();
        View modes = popup();
        modes.findViewById(R.id.tuanlian_btn).performClick();
        assertEquals(menu.getString(R.string.need_daming_tongdian), ShadowToast.getTextOfLatestToast());
        modes.findViewById(R.id.neixiu_btn).performClick();
        assertEquals(menu.getString(R.string.not_jianghu_mingjun), ShadowToast.getTextOfLatestToast());
        // Neither refused click started an activity.
        assertTrue(shadowOf(menu).getNextStartedActivity() == null);
    }

    @Test
    public void spyMenuOpensTheSpyScreen() {
        enter();
        menu.findViewById(R.id.citan_btn).performClick();
        // The spy button opens a pop-up, and its item starts the spy screen.
        popup().findViewById(R.id.item_citan_btn).performClick();
        assertEquals(CiTanActivity.class.getName(), started());
    }
}

/*
 * Drives the spy screens under Robolectric against a GameSession started fresh for each test. Each
 * test logs in, opens the spy list from the main menu's pop-up, picks a sect and a run type, and
 * may then play the element memory game. The helpers share the menu field and must be called in
 * order: enter, then openSpy, then prepare. For the game the order is startGame, then answer and
 * pick, then resultAndLeave. Role records are edited between steps, either to make the server
 * refuse a run or to read back what a finished run recorded.
 */
package com.gardatra.mobile9yin.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.TextView;

import com.gardatra.mobile9yin.GameSession;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.game.protocol.SpyFailResp;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppDriver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J45-J47: the spy tasks per sect, preparing a run and the memory game. */
@RunWith(RobolectricTestRunner.class)
public class SpyTest {
    /**
     * The five element views in the order the answer numbers them: answer digit n clicks
     * ELEMENTS[n - 1], so "1" is item_jing and "5" is item_tu.
     */
    private static final int[] ELEMENTS = {R.id.item_jing, R.id.item_mu, R.id.item_shui, R.id.item_huo, R.id.item_tu};
    private GameSession s;
    private ChooseFunctionActivity menu;

    @Before
    public void start() throws Exception {
        s = new GameSession().start();
        // Every test starts logged in; the helpers below click from this menu, and a second login
        // in a test must replace it.
        menu = enter(s, "wuji", "123456", 1);
    }

    @After
    public void stop() {
        s.stop();
    }

    /** Enters the game; returns once the menu's own queries (coins, contacts) are answered. */
    static ChooseFunctionActivity enter(GameSession s, String passport, String password, int serverId) {
        String done = "com.gardatra.mobile9yin.UPDATE_MEMBER_INFO";
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Counts the member-info broadcasts already sent, so the wait needs a new one; a plain
        // anyMatch would pass at once on a second login in the same test, since the first login's
        // broadcast is still recorded.
        long before = sent.stream().filter(i -> done.equals(i.getAction())).count();
        ChooseFunctionActivity menu = s.enter(passport, password, serverId);
        assertTrue(AppDriver.waitFor(() -> sent.stream().filter(i -> done.equals(i.getAction())).count() > before));
        return menu;
    }

    /** The latest dialog's message, or "". */
    static String dialogText() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // No dialog yet, or one without a message, gives "", so startsWith checks keep waiting
        // instead of throwing.
        CharSequence m = d == null ? null : shadowOf(d).getMessage();
        return m == null ? "" : m.toString();
    }

    static void waitForDialog(String text) {
        // The awaited prefix is the assertion message, so a timeout names what never appeared.
        assertTrue(text, AppDriver.waitFor(() -> dialogText().startsWith(text)));
    }

    /** Opens the spy screen from the menu's pop-up and waits for the task list. */
    private CiTanActivity openSpy() {
        menu.findViewById(R.id.citan_btn).performClick();
        // The spy button opens a pop-up rather than a screen; the second click goes to that
        // pop-up's content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_citan_btn).performClick();
        CiTanActivity spy = (CiTanActivity) AppDriver.nextScreen(menu);
        // The total count reads "0" until the task list reply is drawn, so any other value means
        // the reply has arrived.
        assertTrue(AppDriver.waitFor(() -> !"0".equals(text(spy, R.id.citan_zong_cishu))));
        return spy;
    }

    private static String text(CiTanActivity spy, int id) {
        View v = spy.findViewById(id);
        // A view that is not VISIBLE (INVISIBLE or GONE) gives null without casting, so a sect
        // with no task can be checked for hidden progress.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    /** Picks a sect and a run type; the toast shown, or null when the game opened. */
    private static String prepare(CiTanActivity spy, int sect, int run) {
        // Resetting first keeps an earlier toast from ending the wait; when the screen finishes
        // instead, no toast is latest and null is returned.
        ShadowToast.reset();
        spy.findViewById(sect).performClick();
        spy.findViewById(run).performClick();
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || spy.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Tang Men, a single run, started: the elements flash and the answer is shown. */
    private ActivityController<CiTanItemActivity> startGame() {
        CiTanActivity spy = openSpy();
        prepare(spy, R.id.citan_tangmen, R.id.citan_danci);
        Intent next = shadowOf(spy).getNextStartedActivity();
        // The started intent carries the task id and run type as strings: Tang Men with a single
        // run gives "582" and "1" in this data.
        assertEquals("582", next.getStringExtra("taskID"));
        assertEquals("1", next.getStringExtra("ciTanType"));
        // Robolectric records the started intent but does not launch it, so the game screen is
        // built from that intent; setup() takes it through create, start and resume.
        ActivityController<CiTanItemActivity> controller = Robolectric.buildActivity(CiTanItemActivity.class, next).setup();
        CiTanItemActivity game = controller.get();
        game.findViewById(R.id.citan_item_start_btn).performClick();
        waitForDialog(game.getString(R.string.ci_tan_item_message));
        for (int id : ELEMENTS) {
            // While the answer dialog is up, every element has an AnimationDrawable background.
            assertTrue(game.findViewById(id).getBackground() instanceof AnimationDrawable);
        }
        // answer() later reads the message of this same dialog, which stays the latest one after
        // it is confirmed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return controller;
    }

    private static String[] answer() {
        // The answer follows the full-width colon as comma-separated numbers: a message ending
        // "：3,1,5" gives {"3","1","5"}. With no colon, indexOf gives -1 and the whole message is
        // split.
        return dialogText().substring(dialogText().indexOf('：') + 1).split(",");
    }

    private static void pick(CiTanItemActivity game, String... order) {
        // Clicks in the given order, then submits: "3","1","5" clicks item_shui, item_jing,
        // item_tu.
        Arrays.stream(order).forEach(n -> game.findViewById(ELEMENTS[Integer.parseInt(n) - 1]).performClick());
        game.findViewById(R.id.item_submit).performClick();
    }

    /** Waits for the result animation and the exit question, then leaves the game. */
    private static int resultAndLeave(ActivityController<CiTanItemActivity> controller) {
        CiTanItemActivity game = controller.get();
        View img = game.findViewById(R.id.citan_item_result_img);
        assertTrue(AppDriver.waitFor(() -> img.getVisibility() == View.VISIBLE));
        assertTrue(img.getBackground() instanceof AnimationDrawable);
        waitForDialog(game.getString(R.string.ci_tan_item_exit));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(game::isFinishing));
        // the exit (Spy 5) is answered before anything else is asked
        assertTrue(AppDriver.waitFor(() -> ((NYApp) game.getApplication()).getSocket().getMessage().getContent().startsWith("5 ")));
        // Ends the screen's lifecycle before the caller reads results or builds another game.
        controller.pause().stop().destroy();
        // The resource the result animation was made from; tests compare it with
        // citan_item_success or citan_item_fail.
        return shadowOf(img.getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheTasksPerSect() {
        CiTanActivity spy = openSpy();
        // Counts from the session's seeded data: Tang Men is at 1/4, Ming Jiao is at 4/4, and Gai
        // Bang has no task, so its progress is hidden.
        assertEquals("40", text(spy, R.id.citan_damingtongdian));
        assertEquals("3", text(spy, R.id.citan_shengyu_cishu));
        assertEquals("5", text(spy, R.id.citan_zong_cishu));
        String progress = spy.getString(R.string.jindu);
        assertEquals(progress + "1/4", text(spy, R.id.tangmen_jd));
        assertEquals(progress + "4/4", text(spy, R.id.mingjiao_jd));
        assertEquals(null, text(spy, R.id.gaibang_jd));
        // Picking a sect whose progress is hidden gives the placeselectmenpai toast rather than
        // opening the game.
        assertEquals(spy.getString(R.string.placeselectmenpai), prepare(spy, R.id.citan_gaibang, R.id.citan_danci));
    }

    @Test
    public void preparingARunIsRefusedAsTheServerSays() {
        CiTanActivity spy = openSpy();
        // The refusals build on each other: Ming Jiao at 4/4 has no runs left, zero spyItems
        // refuses the wanmei run, and zero spyLeft refuses even a single run.
        assertEquals(spy.getString(R.string.citan_schoolnotimes), prepare(spy, R.id.citan_mingjiao, R.id.citan_danci));
        s.world.roleOf("wuji", 1).spyItems = 0;
        assertEquals(spy.getString(R.string.citan_notenough), prepare(spy, R.id.citan_tangmen, R.id.citan_wanmei));
        s.world.roleOf("wuji", 1).spyLeft = 0;
        assertEquals(spy.getString(R.string.citan_totdaynotimes), prepare(spy, R.id.citan_tangmen, R.id.citan_danci));

        // A second account on server 2 replaces menu, so openSpy clicks from the new menu.
        menu = enter(s, "sanren", "123456", 2);
        spy = openSpy();
        assertEquals(spy.getString(R.string.citan_notschool), prepare(spy, R.id.citan_emei, R.id.citan_danci));
    }

    @Test
    public void theGameOpensForTheSectWhoseRunStarted() {
        CiTanActivity spy = openSpy();
        spy.findViewById(R.id.citan_tangmen).performClick();
        spy.findViewById(R.id.citan_danci).performClick();
        // This sect click lands after the run was requested; the game still opens with Tang Men's
        // task, so the sect sent with the request decides.
        spy.findViewById(R.id.citan_mingjiao).performClick(); // before the reply
        assertTrue(AppDriver.waitFor(spy::isFinishing));
        assertEquals("582", shadowOf(spy).getNextStartedActivity().getStringExtra("taskID"));
    }

    @Test
    public void playsTheMemoryGameAndWins() {
        ActivityController<CiTanItemActivity> game = startGame();
        pick(game.get(), answer());
        assertEquals(R.drawable.citan_item_success, resultAndLeave(game));
        // A win moves index 0 of task 582 from 1, as shown earlier in 1/4, to 2.
        assertEquals(2, s.world.roleOf("wuji", 1).spyTasks.get(582L)[0]);
    }

    @Test
    public void aWrongAnswerOrATimeoutFails() {
        ActivityController<CiTanItemActivity> game = startGame();
        String[] right = answer();
        // Swapping the first two numbers is a wrong order, so progress stays at 1.
        pick(game.get(), right[1], right[0], right[2]);
        assertEquals(R.drawable.citan_item_fail, resultAndLeave(game));
        assertEquals(1, s.world.roleOf("wuji", 1).spyTasks.get(582L)[0]);

        game = startGame();
        // A pushed SpyFailResp ends the second game as failed without any pick, as a timeout
        // would.
        assertTrue(s.game.push("张无忌", new SpyFailResp()));
        assertEquals(R.drawable.citan_item_fail, resultAndLeave(game));
    }
}

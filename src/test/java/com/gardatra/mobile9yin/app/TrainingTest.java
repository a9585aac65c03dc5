/*
 * Exercises two training screens against a session whose game data is loaded before each test:
 * Tuanlian, a tap game whose score buys skill points for tickets, and Yanwu, medicine practice
 * paid in silver. Tests edit the role first and call enter second, so the server answers the menu
 * and the screens from the edited values. open goes through the xiwu pop-up, and settle waits out
 * the progress dialog of each query. playRound chains open, start, hits and the exit dialog, and
 * returns the score that the latest pop-up shows.
 */
package com.gardatra.mobile9yin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardatra.mobile9yin.GameSession;
import com.gardatra.mobile9yin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppDriver;
import stubs.World;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tuanlian (J37, J38) and Yanwu (J39, J40), each opened from the main menu's xiwu popup. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
    private GameSession s;
    /**
     * The role the "wuji" login plays; its fields are changed before enter() to shape what the
     * server sends.
     */
    private World.Role wuji;
    private ChooseFunctionActivity menu;

    @Before
    public void start() throws Exception {
        s = new GameSession().start();
        s.loadGameData();
        // Roles are keyed by role name, and are looked up only once the game data is loaded.
        wuji = s.world.roles.get("张无忌");
    }

    @After
    public void stop() {
        s.stop();
    }

    /** Into the menu, once its chat lists are in: the socket takes the next line as the reply. */
    private void enter() {
        menu = s.enter("wuji", "123456", 1);
        // Each test logs in at most once, so any member-info broadcast so far belongs to this
        // login.
        assertTrue(AppDriver.waitFor(() -> shadowOf(app()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.gardatra.mobile9yin.UPDATE_MEMBER_INFO".equals(i.getAction()))));
    }

    private NYApp app() {
        return (NYApp) RuntimeEnvironment.getApplication();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens a training screen from the xiwu popup and waits for its query. */
    private Activity open(int button) {
        menu.findViewById(R.id.xiwu_btn).performClick();
        popup().getContentView().findViewById(button).performClick();
        Activity a = AppDriver.nextScreen(menu);
        // The new screen queries on open; settling here means its fields are filled before the
        // test reads them.
        settle();
        return a;
    }

    /** Waits until the progress dialog shown last is gone. */
    private static void settle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the dialog latest at call time is awaited (null means none was shown); a dialog
        // shown after this call is not.
        assertTrue(AppDriver.waitFor(() -> d == null || !d.isShowing()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toastAfter(Runnable action) {
        // Resetting first means only a toast raised by the action ends the wait.
        ShadowToast.reset();
        action.run();
        assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts a round, hits the shown target n times and leaves through the exit dialog; the score shown. */
    private String playRound(int hits) {
        Activity a = open(R.id.tuanlian_btn);
        a.findViewById(R.id.btnStart).performClick();
        for (int i = 0; i < hits; i++) {
            for (int id : new int[] {R.id.btn_1, R.id.btn_2, R.id.btn_3}) {
                // One target shows at a time: each hit clicks the first visible of the three, and
                // with none visible that hit clicks nothing, so the count check below fails.
                if (a.findViewById(id).getVisibility() == View.VISIBLE) {
                    a.findViewById(id).performClick();
                    break;
                }
            }
        }
        assertEquals(String.valueOf(hits), text(a, R.id.sockLab));
        // Back opens the exit question; its positive button ends the round and submits the score.
        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(a::isFinishing));
        return ((TextView) popup().getContentView().findViewById(R.id.sockLab)).getText().toString();
    }

    @Test
    public void tuanlianShowsTheTrainedSkillAndFatigue() {
        enter();
        Activity a = open(R.id.tuanlian_btn);
        assertEquals("太和心法", text(a, R.id.skillname));
        assertEquals("第二重", text(a, R.id.skill_level_title));
        assertEquals("500", text(a, R.id.skill_points_var));
        assertEquals("25%", text(a, R.id.tv_pilao_var));
    }

    @Test
    public void aTuanlianRoundSubmitsItsScoreAndSpendsTickets() {
        enter();
        ShadowToast.reset();
        // 10 hits × 30 = 300; the skill gains 300 / 30 = 10 (500 to 510), and the round costs 20
        // coins, leaving 20, the same count the user manager reports.
        assertEquals("300", playRound(10));
        assertEquals(menu.getString(R.string.tuanlian_finished_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(510, wuji.skills.get("ng_wd_001").total);
        assertEquals(20, wuji.coins);
        assertEquals(20, app().getUserManager().getTicketCount());
        assertTrue(AppDriver.waitFor(() -> "20".equals(text(menu, R.id.tuanlian_amount))));
        // The round ends with a money query broadcast, which is what refreshes the menu's
        // tuanlian_amount.
        assertEquals("com.gardatra.mobile9yin.QUERY_MONEY",
                shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1).getAction());
    }

    /** n*30 up to 30 hits, then 1000 a hit, then 3000 a hit; the shown score stops at 80000. */
    @Test
    public void scoreGrowsByBandsAndTicketsRunOut() {
        // 60 coins pay for three rounds of 20, so the third leaves none.
        wuji.coins = 60;
        enter();
        World.Faculty f = wuji.skills.get("ng_wd_001");
        long total = f.total;
        // 31 hits: 30 × 30 + 1 × 1000 = 1900; the skill gains 1900 / 30 = 63 by integer division.
        assertEquals("1900", playRound(31));
        assertEquals(total += 1900 / 30, f.total);
        // 61 hits: 900 + 30 × 1000 + 1 × 3000 = 33900, a gain of 1130.
        assertEquals("33900", playRound(61));
        assertEquals(total += 33900 / 30, f.total);
        // 77 hits: 900 + 30000 + 17 × 3000 = 81900, shown as 80000, yet the skill gains the full
        // 81900 / 30 = 2730.
        assertEquals("80000", playRound(77));
        assertEquals(total + 81900 / 30, f.total);

        // The menu refreshes its coins after each round and then opens no Tuanlian at 0.
        assertTrue(AppDriver.waitFor(() -> "0".equals(text(menu, R.id.tuanlian_amount))));
        // Built directly, because the menu opens no Tuanlian once the coins are 0.
        Activity a = Robolectric.buildActivity(TuanLianActivity.class).setup().get();
        settle();
        assertEquals(menu.getString(R.string.need_daming_tongdian),
                toastAfter(() -> a.findViewById(R.id.btnStart).performClick()));
    }

    /** A pause mid-game does not lose the skill the score is sent for. */
    @Test
    public void aTuanlianRoundResumedAfterAPauseSubmitsItsScore() {
        enter();
        // Built through a controller so the test can pause and resume the screen mid-round.
        ActivityController<TuanLianActivity> c = Robolectric.buildActivity(TuanLianActivity.class).setup();
        settle();
        c.get().findViewById(R.id.btnStart).performClick();
        wuji.training = null; // a query now finds no skill
        c.pause().resume();
        settle();
        c.get().onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(c.get()::isFinishing));
        // Coins falling from 40 to 20 shows the score was still submitted and paid after the empty
        // re-query.
        assertEquals(20, wuji.coins);
    }

    @Test
    public void tuanlianIsRefusedAtFullFatigueOrWithoutASkill() {
        wuji.tire = 0;
        enter();
        Activity tired = open(R.id.tuanlian_btn);
        assertEquals("100%", text(tired, R.id.tv_pilao_var));
        assertEquals(menu.getString(R.string.your_tuanlian_is_done_today),
                toastAfter(() -> tired.findViewById(R.id.btnStart).performClick()));

        // Reuses the same login and menu; the second open sends a fresh query that finds no
        // trained skill.
        wuji.training = null;
        Activity none = open(R.id.tuanlian_btn);
        assertEquals(menu.getString(R.string.not_learnd_wuxue), text(none, R.id.skillname));
        assertEquals(menu.getString(R.string.please_choose_wuxue_first),
                toastAfter(() -> none.findViewById(R.id.btnStart).performClick()));
    }

    @Test
    public void yanwuShowsTheSkillMedicinesAndEitherSilver() {
        enter();
        Activity a = open(R.id.yanwu_btn);
        assertEquals("太和心法", text(a, R.id.skillname));
        assertEquals("30", text(a, R.id.curFaculty));
        assertEquals("3", text(a, R.id.tempVar1));
        assertEquals("5", text(a, R.id.tempVar3));
        assertEquals("200两", text(a, R.id.yinzi_amount));
        assertEquals("50两", text(a, R.id.yinzi_remainder_var));

        // zheng holds 1234567 in the smallest unit, shown as 1锭234两567文, which is 1000 文 to a 两
        // and 1000 两 to a 锭; that is why spending 10两 below takes 10000.
        a.findViewById(R.id.rbtn_zheng_yin).performClick();
        assertEquals("1锭234两567文", text(a, R.id.yinzi_amount));
        assertEquals(menu.getString(R.string.open_double), text(a, R.id.yinzi_remainder));
        assertEquals("500两", text(a, R.id.yinzi_remainder_var));
    }

    @Test
    public void yanwuPractisesWithAMedicineAndShowsTheServersRefusal() {
        wuji.medicines[2] = 3; // as many as the first
        enter();
        Activity a = open(R.id.yanwu_btn);
        a.findViewById(R.id.rbtn_zheng_yin).performClick();
        a.findViewById(R.id.imageBtn3).performClick();
        settle();
        // Medicine three costs 10两 and converts 36 points, raising faculty from 30 to 66; its
        // count drops from 3 to 2 while the first medicine stays at 3.
        assertEquals("10两", text(a, R.id.tv_yanwu_xiaohao));
        assertEquals("36", text(a, R.id.tv_yanwu_zhuanhua));
        assertEquals("66", text(a, R.id.curFaculty));
        assertEquals("3 2", text(a, R.id.tempVar1) + " " + text(a, R.id.tempVar3));
        assertEquals(1234567 - 10000, wuji.zheng);
        // The latest dialog is still the progress dialog, so no level-up dialog was shown.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); // no level-up

        a.findViewById(R.id.showHistory).performClick();
        ListView history = (ListView) popup().getContentView().findViewById(R.id.historyListView);
        // One practice adds one history row, whose money field reads history_spent with the amount
        // spent.
        assertEquals(1, history.getAdapter().getCount());
        assertEquals(menu.getString(R.string.history_spent, "10两"),
                ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.history_money)).getText().toString());

        // medicine two has none: the server answers with the key err_no_medicine
        assertEquals("药品不足", toastAfter(() -> a.findViewById(R.id.imageBtn2).performClick()));
        // A refused practice leaves faculty where it was.
        assertEquals("66", text(a, R.id.curFaculty));
    }

    @Test
    public void openingYanwuOnALevelOneSkillShowsNoLevelUp() {
        // A skill at level one, chosen so that opening Yanwu has no level to announce.
        wuji.training = "ng_wd_002";
        enter();
        Activity a = open(R.id.yanwu_btn);
        assertEquals("第一重", text(a, R.id.skill_level_title));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void levelUpDialogShowsWhenTheLevelRisesByOne() {
        // An input of 110 lets one practice raise the skill a level, to the third; the dialog
        // names the skill and that level.
        wuji.skills.get("ng_wd_001").input = 110;
        enter();
        Activity a = open(R.id.yanwu_btn);
        a.findViewById(R.id.imageBtn1).performClick();
        settle();
        AlertDialog up = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.jygn_success, "太和心法", 3), shadowOf(up).getMessage());
        assertEquals("第三重", text(a, R.id.skill_level_title));
    }
}

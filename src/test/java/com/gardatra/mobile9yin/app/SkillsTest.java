/*
 * Covers the skill chooser reached from the xiwu popup on the main menu, the NeiXiu screen with
 * its completion alarm and notification, and AppConfig.filterSkill. fromXiwu logs in, waits for
 * the member-info broadcast, opens the popup and returns the intent of the screen a popup button
 * started. chooser() then opens ChooseSkillSubActivity from a training screen and waits until its
 * list is drawn. settle() waits for the latest dialog to close before views are read, and tap()
 * finds a row by its item id rather than its position. Tests reshape server replies by editing the
 * World role's skills directly.
 */
package com.gardatra.mobile9yin.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gardatra.mobile9yin.AppConfig;
import com.gardatra.mobile9yin.GameSession;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.domain.UserData;
import com.gardatra.mobile9yin.net.NYSocket;
import com.gardatra.mobile9yin.widget.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.AppDriver;
import stubs.World;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the skill to train (J41-J43) and NeiXiu (J44); the skill filter. */
@RunWith(RobolectricTestRunner.class)
public class SkillsTest {
    private GameSession s;
    /**
     * The world's role object; tests change its skills and read its training to shape and check
     * server replies.
     */
    private World.Role wuji;
    /**
     * Set by fromXiwu; later tests use it for system services and strings.
     */
    private ChooseFunctionActivity menu;

    @Before
    public void start() throws Exception {
        s = new GameSession().start();
        // Game data is loaded before each test; filterKeepsKnownSkillsByCategory loads it a second
        // time.
        s.loadGameData();
        wuji = s.world.roles.get("张无忌");
    }

    @After
    public void stop() {
        s.stop();
    }

    /** The xiwu popup's screen, from the menu once its chat lists are in (replies are not matched). */
    private Intent fromXiwu(int button) {
        menu = s.enter("wuji", "123456", 1);
        // Polls every broadcast sent so far for the UPDATE_MEMBER_INFO action before the xiwu
        // button is pressed.
        assertTrue(AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.gardatra.mobile9yin.UPDATE_MEMBER_INFO".equals(i.getAction()))));
        menu.findViewById(R.id.xiwu_btn).performClick();
        popup().getContentView().findViewById(button).performClick();
        // Returning the intent lets a caller start the screen with AppDriver.open or with its own
        // controller.
        return shadowOf(menu).getNextStartedActivity();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void settle() {
        // With no dialog shown, getLatestDialog gives null and the wait passes at once.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.waitFor(() -> d == null || !d.isShowing()));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String toastAfter(Runnable action) {
        // The reset keeps an earlier toast from satisfying the wait; the first toast that appears
        // after the action is returned.
        ShadowToast.reset();
        action.run();
        assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    /** The skill chooser opened from a training screen's button, once its list is drawn. */
    private ChooseSkillSubActivity chooser(Activity from, int button) {
        // Settling first lets the training screen's own loading finish before the chooser is
        // opened.
        settle();
        from.findViewById(button).performClick();
        ChooseSkillSubActivity sub = (ChooseSkillSubActivity) AppDriver.nextScreen(from);
        // Two children under skillListInfo mark the list as drawn; list() takes the second child
        // as the ListView.
        assertTrue(AppDriver.waitFor(() -> ((LinearLayout) sub.findViewById(R.id.skillListInfo)).getChildCount() == 2));
        return sub;
    }

    private static ListView list(Activity sub) {
        return (ListView) ((LinearLayout) sub.findViewById(R.id.skillListInfo)).getChildAt(1);
    }

    private static Set<String> titles(Activity sub) {
        // Reads the wuqi_btn label of each category button; a set ignores the order the adapter
        // uses.
        HorizontalListView h = (HorizontalListView) sub.findViewById(R.id.Hlistview);
        Set<String> titles = new HashSet<String>();
        for (int i = 0; i < h.getAdapter().getCount(); i++) {
            titles.add(((Button) h.getAdapter().getView(i, null, h).findViewById(R.id.wuqi_btn)).getText().toString());
        }
        return titles;
    }

    /** The names the list shows (rows of skills not learned are blank). */
    private static Set<String> rows(Activity sub) {
        ListView lv = list(sub);
        Set<String> rows = new HashSet<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            TextView name = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.skill_name);
            // Rows of skills not learned hide their name, so only visible names count.
            if (name.getVisibility() == View.VISIBLE) {
                rows.add(name.getText().toString());
            }
        }
        return rows;
    }

    private static void tap(Activity sub, String item) {
        ListView lv = list(sub);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Items are skill ids; the row is clicked with a null view and its position as id,
            // then the resulting dialog is awaited.
            if (item.equals(lv.getItemAtPosition(i))) {
                lv.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        // Fails loudly when the id has no row, rather than clicking nothing.
        throw new AssertionError("no row " + item);
    }

    private static Set<String> set(String... items) {
        return new HashSet<String>(Arrays.asList(items));
    }

    @Test
    public void chooserShowsLearnedRoutinesAndInnerArtsByCategory() {
        Activity yanwu = AppDriver.open(fromXiwu(R.id.yanwu_btn));
        ChooseSkillSubActivity sub = chooser(yanwu, R.id.showChooseBtn);
        // The routines tab is checked by default, with the fist-and-palm and sword categories.
        assertTrue(((RadioButton) sub.findViewById(R.id.btn_taolu)).isChecked());
        assertEquals(set("拳掌", "剑法"), titles(sub));
        HorizontalListView h = (HorizontalListView) sub.findViewById(R.id.Hlistview);
        // Category order is not fixed, so the position of "jian" is looked up and the other
        // category is 1 - jian.
        int jian = "jian".equals(h.getAdapter().getItem(0)) ? 0 : 1;
        h.performItemClick(null, jian, jian);
        assertEquals(set("太极剑"), rows(sub));
        h.performItemClick(null, 1 - jian, 1 - jian);
        assertEquals(set("太极拳", "长拳功夫"), rows(sub));

        sub.findViewById(R.id.btn_neigong).performClick();
        assertEquals(set("武当"), titles(sub));
        assertEquals(set("太和心法", "两仪心法"), rows(sub));
        // The row's position is looked up for the same reason; skill_home shows its category
        // description.
        assertEquals("武当内功 以柔克刚", text(list(sub).getAdapter().getView(
                "ng_wd_001".equals(list(sub).getItemAtPosition(0)) ? 0 : 1, null, list(sub)), R.id.skill_home));
    }

    @Test
    public void detailsOfAnInnerArtAndOfARoutine() {
        // Level 0 on these two skills gives the not-learned cases checked below.
        wuji.skills.get("ng_wd_002").level = 0;
        wuji.skills.get("CS_wd_tjq02").level = 0;
        Activity yanwu = AppDriver.open(fromXiwu(R.id.yanwu_btn));
        ChooseSkillSubActivity sub = chooser(yanwu, R.id.showChooseBtn);
        sub.findViewById(R.id.btn_neigong).performClick();
        tap(sub, "ng_wd_001");
        View neigong = popup().getContentView();
        assertEquals("太和心法", text(neigong, R.id.skillname));
        assertEquals("500", text(neigong, R.id.skill_points_var));
        assertEquals("武当内功", text(neigong, R.id.guiShuVar));
        // level 2 against level 1: strength 2 before, 4 after, 2 gained
        assertEquals("2 4 2", text(neigong, R.id.tvStrAdd) + " " + text(neigong, R.id.tvStrUpdateAdd)
                + " " + text(neigong, R.id.tvStrImproveAdd));
        neigong.findViewById(R.id.btn_close).performClick();
        tap(sub, "ng_wd_002"); // level 0: no level to compare
        assertEquals("两仪心法", text(popup().getContentView(), R.id.skillname));
        popup().getContentView().findViewById(R.id.btn_close).performClick();

        sub.findViewById(R.id.btn_taolu).performClick();
        // Tapping a category row opens its routines; txt_left then shows the category name.
        tap(sub, "CS_wd_tjq");
        assertEquals("太极拳", text(sub, R.id.txt_left));
        assertEquals(set("揽雀尾", "云手"), rows(sub));
        tap(sub, "CS_wd_tjq01");
        View taolu = popup().getContentView();
        assertEquals("揽雀尾", text(taolu, R.id.skillname));
        assertEquals("第三重", text(taolu, R.id.skillLevel));
        // The routine's progress reads current over needed, here 100/1000.
        assertEquals("100/1000", text(taolu, R.id.tv_pb));
        taolu.findViewById(R.id.btn_close).performClick();
        tap(sub, "CS_wd_tjq02");
        assertEquals(sub.getString(R.string.not_learnd_wuxue), text(popup().getContentView(), R.id.skillLevel));
        popup().getContentView().findViewById(R.id.btn_close).performClick();

        // A routine the role lacks opens no popup; a toast says it is not learned.
        assertEquals(sub.getString(R.string.you_have_not_learn_this_wuxue), toastAfter(() -> tap(sub, "CS_wd_tjq03")));
    }

    /** The skill list query ends with the connection; the other tab still opens, empty. */
    @Test
    public void chooserTabsOpenWhenTheSkillListFails() throws Exception {
        Activity yanwu = AppDriver.open(fromXiwu(R.id.yanwu_btn));
        settle();
        NYSocket socket = ((NYApp) yanwu.getApplication()).getSocket();
        // The request time before the click; a change proves the skill query was sent.
        long sent = socket.requestTime;
        // Delaying replies by five seconds keeps the query open long enough to end it by stopping
        // the game server.
        s.game.replyDelay = 5000;
        yanwu.findViewById(R.id.showChooseBtn).performClick();
        ChooseSkillSubActivity sub = (ChooseSkillSubActivity) AppDriver.nextScreen(yanwu);
        assertTrue(AppDriver.waitFor(() -> socket.requestTime != sent));
        // A short pause before stopping; the query then ends with the closed connection.
        Thread.sleep(100);
        s.game.stop();
        settle();
        sub.findViewById(R.id.btn_neigong).performClick();
        // Despite the failed query, the inner-arts tab opens with an empty list.
        assertEquals(0, list(sub).getAdapter().getCount());
    }

    @Test
    public void switchingTrainingClosesTheChooser() {
        Activity tuanlian = AppDriver.open(fromXiwu(R.id.tuanlian_btn));
        ChooseSkillSubActivity sub = chooser(tuanlian, R.id.showChooseBtn);
        tap(sub, "CS_wd_tjq");
        tap(sub, "CS_wd_tjq02");
        // With the skill gone from the role, the server refuses the switch: a switch_wuxue_failed
        // toast, and the chooser stays open.
        wuji.skills.remove("CS_wd_tjq02");
        assertEquals(sub.getString(R.string.switch_wuxue_failed),
                toastAfter(() -> popup().getContentView().findViewById(R.id.btn_xiu_lian).performClick()));
        assertFalse(sub.isFinishing());

        tap(sub, "CS_wd_tjq01");
        // A routine the role has switches training; the chooser finishes and the role's training
        // becomes that id.
        popup().getContentView().findViewById(R.id.btn_xiu_lian).performClick();
        assertTrue(AppDriver.waitFor(sub::isFinishing));
        assertEquals("CS_wd_tjq01", wuji.training);
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void neixiuShowsTheCultivatedSkillAndSwitchesIt() {
        // Its own controller lets the test pause NeiXiu while the chooser is on top and resume it
        // afterwards.
        ActivityController<NeiXiuActivity> c = Robolectric.buildActivity(NeiXiuActivity.class,
                fromXiwu(R.id.neixiu_btn)).setup();
        NeiXiuActivity neixiu = c.get();
        settle();
        assertEquals("太和心法", text(neixiu, R.id.neixiu_skill_name));
        assertEquals("第二重", text(neixiu, R.id.neixiu_skill_level));
        assertEquals("修为：30/120", text(neixiu, R.id.neixiu_faculty));
        // 90 points still missing (120 - 30) match the 1 hour 30 minutes shown, the span the alarm
        // test also expects.
        assertEquals(neixiu.getString(R.string.neixiu_expect_time, "0天1小时30分钟"), text(neixiu, R.id.neixiu_expect_time));

        ChooseSkillSubActivity sub = chooser(neixiu, R.id.neixiu_change_btn);
        c.pause();
        sub.findViewById(R.id.btn_neigong).performClick();
        tap(sub, "ng_wd_002");
        popup().getContentView().findViewById(R.id.btn_xiu_lian).performClick();
        assertTrue(AppDriver.waitFor(sub::isFinishing));
        // Resuming must refresh NeiXiu with the newly cultivated skill, and exactly one alarm
        // remains scheduled after the switch.
        c.resume();
        settle();
        assertEquals("两仪心法", text(neixiu, R.id.neixiu_skill_name));
        assertEquals("修为：0/100", text(neixiu, R.id.neixiu_faculty));
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void neixiuCompletionIsNoticedWhenTheExpectedTimeHasPassed() {
        // Taken before setup, so due is a lower bound; the one-minute window absorbs setup time.
        long now = System.currentTimeMillis();
        Robolectric.buildActivity(NeiXiuActivity.class, fromXiwu(R.id.neixiu_btn)).setup();
        settle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // (120 - 30) * 60 * 1000 = 5,400,000 ms, ninety minutes after now.
        long due = now + (120 - 30) * 60 * 1000L;
        assertTrue(alarm.triggerAtTime >= due && alarm.triggerAtTime < due + 60000);

        // Firing the alarm must post exactly one notification whose ticker is the completion
        // string and whose content intent opens NeiXiuActivity.
        alarms().fireAlarm(alarm);
        NotificationManager nm = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppDriver.waitFor(() -> shadowOf(nm).size() == 1));
        List<Notification> notices = shadowOf(nm).getAllNotifications();
        assertEquals(menu.getString(R.string.neixiu_complete_notification), notices.get(0).tickerText.toString());
        assertEquals(NeiXiuActivity.class.getName(),
                shadowOf(notices.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Known ids only, once each; a routine's category is listed under its weapon group. */
    @Test
    public void filterKeepsKnownSkillsByCategory() {
        // The duplicate ng_wd_001 and the unknown "nothing" are dropped; routine ids are grouped
        // under their category and weapon group.
        UserData d = AppConfig.getInstance().filterSkill(new String[] {
            "ng_wd_001", "ng_wd_001", "ng_sl_002", "CS_wd_tjq01", "CS_wd_tjq02", "CS_sl_wtg01", "nothing"});
        List<String> arms = new ArrayList<String>();
        for (int i = 0; i < d.getArmsCount(); i++) {
            arms.add(d.getArms(i));
            // Each weapon group holds a single category: CS_wd_tjq under quan and the CS_sl_wtg
            // category under gun.
            assertEquals(1, d.getSkillTypeCount(d.getArms(i)));
        }
        assertEquals(set("quan", "gun"), new HashSet<String>(arms));
        assertEquals("CS_wd_tjq", d.getSkillType("quan", 0));
        // Inner arts are grouped by prefix into ng_wd and ng_sl, each with one entry.
        assertEquals(2, d.getNeiGongTypeCount());
        assertEquals(1, d.getNeiGongDetailCount("ng_wd"));
        assertEquals("ng_sl_002", d.getNeiGong("ng_sl", 0));

        // One listed routine gives the same count as two did, so getSkillCount does not depend on
        // the ids passed; reloading the data must not change it.
        int routines = d.getSkillCount("CS_wd_tjq");
        s.loadGameData(); // the launcher again in the same process
        assertEquals(routines, AppConfig.getInstance().filterSkill(new String[] {"CS_wd_tjq01"}).getSkillCount("CS_wd_tjq"));
    }
}

/*
 * Robolectric tests of the player profile screen and friend requests, built on the chat setup
 * shared through ChatBase. A profile is reached either through a private conversation's title
 * button or by starting PersonMsgActivity with a Name extra. loaded then waits for the school
 * field before any text is read. Results show up as toasts, so toastAfter clears the last toast,
 * runs the step and polls until a new one appears. Requests from the other side come from zhiruo's
 * logged-in client; requestFromZhiruo waits for the dialog such a request raises and checks its
 * title before returning it.
 */
package com.gardatra.mobile9yin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.game.WString;
import com.gardatra.mobile9yin.game.protocol.AddFriend;
import com.gardatra.mobile9yin.game.protocol.AddFriendAnswer;
import com.gardatra.mobile9yin.game.protocol.AddFriendAnswerToResp;
import com.gardatra.mobile9yin.game.protocol.AddFriendToResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import stubs.AppDriver;
import stubs.GameClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profiles and friend requests (J32-J35). */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends ChatBase {

    /** A private conversation's title-right button. */
    static PersonMsgActivity profile(Activity c) {
        c.findViewById(R.id.title_right).performClick();
        return (PersonMsgActivity) AppDriver.nextScreen(c);
    }

    PersonMsgActivity profile(String name) {
        // Starts the profile directly by player name, with no conversation in front of it.
        return (PersonMsgActivity) AppDriver.open(new Intent(
                RuntimeEnvironment.getApplication(), PersonMsgActivity.class).putExtra("Name", name));
    }

    static String text(PersonMsgActivity p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    /** Waits for the profile (the school is filled in with the others). */
    static void loaded(PersonMsgActivity p) {
        assertTrue(await(() -> !text(p, R.id.person_menpai).isEmpty()));
    }

    /**
     * A Runnable that may throw, so steps that send packets can be passed as lambdas.
     */
    interface Action {
        void run() throws Exception;
    }

    static String toastAfter(Action action) throws Exception {
        // Clearing first makes the wait below pass only on a toast raised by this action.
        ShadowToast.reset();
        action.run();
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog a friend request from zhiruo brings up over the top screen. */
    AlertDialog requestFromZhiruo() throws IOException {
        // Kept so the wait below passes only on a dialog newer than the one already showing.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AddFriend ask = new AddFriend();
        ask.passport = ask.account = "zhiruo";
        ask.heName = new WString("张无忌");
        zhiruo.send(ask);
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.title_friend) + "周芷若"
                + str(R.string.question_friend), shadowOf(d).getTitle().toString());
        return d;
    }

    @Test
    public void viewsProfile() throws Exception {
        PersonMsgActivity p = profile(open(chatRoom(), FRIENDS, "赵敏"));
        loaded(p); // the texts of the .ini assets
        // Six fields joined by spaces; the trailing comma is part of the profession text as
        // loaded.
        assertEquals("赵敏 狡诈 一代宗师 江湖人士 帮众 裁缝,", String.join(" ", text(p, R.id.person_name),
                text(p, R.id.person_xiae), text(p, R.id.person_shili), text(p, R.id.person_menpai),
                text(p, R.id.person_banghuizhiwei), text(p, R.id.person_shenghuozhiye)));
        assertEquals(View.GONE, p.findViewById(R.id.person_button).getVisibility()); // a friend already
    }

    @Test
    public void profileOfMissingOrOfflinePlayer() throws Exception {
        menu();
        // A one-slot array lets the lambdas hand back the activity they start, since captured
        // locals must be effectively final.
        PersonMsgActivity[] p = new PersonMsgActivity[1];
        assertEquals("查询玩家信息失败-无此玩家", toastAfter(() -> p[0] = profile("无名氏")));
        // A failed lookup toasts the reason and closes the profile.
        assertTrue(p[0].isFinishing());
        assertEquals("查询玩家信息失败-不在线", toastAfter(() -> p[0] = profile("小昭")));
        assertTrue(p[0].isFinishing());
    }

    @Test
    public void sendsFriendRequestAndLearnsTheAnswer() throws Exception {
        // Removing the friendship from both roles makes 周芷若 a stranger to wuji, so the add button
        // shows.
        s.world.roles.get("张无忌").friends.remove("周芷若");
        s.world.roles.get("周芷若").friends.remove("张无忌");
        zhiruo = GameClient.login("zhiruo", 1);
        ChatRoomActivity room = chatRoom();
        assertNull(member(contacts(room), FRIENDS, "周芷若"));
        GroupListActivity members = guildList(room);
        tapMember(members, "周芷若");
        PersonMsgActivity p = profile(AppDriver.nextScreen(members));
        loaded(p);
        View add = p.findViewById(R.id.person_button);
        assertEquals(View.VISIBLE, add.getVisibility());
        // Sending the request toasts and hides the button.
        assertEquals("已发送好友请求,等侍好友同意", toastAfter(add::performClick));
        assertEquals(View.GONE, add.getVisibility());

        // zhiruo's client receives the request, naming wuji.
        assertEquals("张无忌", next(zhiruo, AddFriendToResp.class).heName.toString());
        AddFriendAnswer yes = new AddFriendAnswer();
        yes.passport = yes.account = "zhiruo";
        yes.heName = new WString("张无忌");
        // An answer with result 1 toasts add_friend_success and puts her into FRIENDS.
        yes.result = 1L;
        assertEquals(str(R.string.add_friend_success), toastAfter(() -> zhiruo.send(yes)));
        assertTrue(await(() -> member(contacts(room), FRIENDS, "周芷若") != null));
    }

    @Test
    public void friendRequestResults() throws Exception {
        menu();
        PersonMsgActivity p = profile("宋青书"); // in the game, not on a phone
        loaded(p);
        View add = p.findViewById(R.id.person_button);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals("添加好友失败-不在线", toastAfter(add::performClick));
        // After an offline failure the button becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, add.getVisibility());
        PersonMsgActivity q = profile("宋青书");
        loaded(q);
        s.world.roles.remove("宋青书"); // gone meanwhile
        // The second profile loaded before the role was removed, so only the click's request meets
        // the missing player.
        assertEquals("添加好友失败-无此玩家", toastAfter(q.findViewById(R.id.person_button)::performClick));
    }

    @Test
    public void answersFriendRequests() throws Exception {
        zhiruo = GameClient.login("zhiruo", 1);
        menu();
        AlertDialog d = requestFromZhiruo();
        assertEquals(str(R.string.add_friend_success),
                toastAfter(d.getButton(AlertDialog.BUTTON_POSITIVE)::performClick));
        // Accepting sends result 1 back to zhiruo; refusing below sends 0.
        assertEquals(1L, (long) next(zhiruo, AddFriendAnswerToResp.class).result);
        AlertDialog e = requestFromZhiruo();
        assertEquals(str(R.string.refuse_frined_success),
                toastAfter(e.getButton(AlertDialog.BUTTON_NEGATIVE)::performClick));
        assertEquals(0L, (long) next(zhiruo, AddFriendAnswerToResp.class).result);
    }

    @Test
    public void learnsOutcomeOfOwnRequest() throws Exception {
        menu();
        // An answer of 0 to wuji's own earlier request toasts refused_add_friend.
        assertEquals(str(R.string.refused_add_friend),
                toastAfter(() -> push(AddFriendAnswerToResp.ID, new WString("赵敏"), 0)));
        // a confirmation without a requester name
        assertEquals(str(R.string.send_req_success),
                toastAfter(() -> push(AddFriendToResp.ID)));
    }
}

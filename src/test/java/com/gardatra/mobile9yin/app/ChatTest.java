/*
 * Robolectric tests of wuji's chat screens, run against stub game clients. Each test opens the
 * chat room or menu through inherited helpers, taps contacts, guild members or search results, and
 * checks the screens, toasts, notifications and LitePal rows that follow. Incoming traffic arrives
 * in two ways: zhiruoSays sends a chat packet from a second logged-in client, while push and
 * chatPush inject server packets straight into wuji's app. These arrive on other threads, so
 * checks on their effects poll with await. chatPush also blocks until each chat broadcast has been
 * handled, so the next one cannot overlap it. contrast and luminance back the readability check of
 * the list's name colours.
 */
package com.gardatra.mobile9yin.app;

import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.domain.Conversation;
import com.gardatra.mobile9yin.domain.MemberInfo;
import com.gardatra.mobile9yin.game.WString;
import com.gardatra.mobile9yin.game.protocol.AddGuildInfoResp;
import com.gardatra.mobile9yin.game.protocol.ChitChat;
import com.gardatra.mobile9yin.game.protocol.ChitChatMobileResp;
import com.gardatra.mobile9yin.game.protocol.DelGuildInfoResp;
import com.gardatra.mobile9yin.game.protocol.GuildChat;
import com.gardatra.mobile9yin.game.protocol.GuildChatMobileResp;
import com.gardatra.mobile9yin.game.protocol.UpdateBuddyInfoResp;
import com.gardatra.mobile9yin.game.protocol.UpdateFriendInfoResp;
import com.gardatra.mobile9yin.utils.DataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import stubs.AppDriver;
import stubs.GameClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat (J25-J31, J36): contacts, private and guild chat, messages in, the guild list, presence. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ChatBase {
    /** zhiruo's client sends a message to wuji, or to the guild. */
    void zhiruoSays(String text, boolean guild) throws IOException {
        GuildChat g = new GuildChat();
        g.guildName = new WString("光明顶");
        g.messageContent = new WString(text);
        ChitChat c = new ChitChat();
        c.targetRoleName = new WString("张无忌");
        // The private packet reuses the guild packet's WString object rather than a copy. Both
        // packets are filled, so the guild flag alone decides which one goes out.
        c.messageContent = g.messageContent;
        g.passport = c.passport = "zhiruo";
        zhiruo.send(guild ? g : c);
    }

    /** A chat push to wuji's app, taken in before the test goes on (Robolectric's ordered
     *  broadcasts sent from another thread must not overlap): a last receiver counts it. */
    void chatPush(long id, Object... fields) {
        AtomicInteger done = new AtomicInteger();
        BroadcastReceiver last = counter(done);
        IntentFilter chat = new IntentFilter("com.gardatra.mobile9yin.RECEIVE_CHIT_MESSAGE");
        chat.addAction("com.gardatra.mobile9yin.RECEIVE_GUILD_MESSAGE");
        // Ordered broadcasts reach receivers in descending priority, so at -1 this counter runs
        // after any receiver at the default priority of 0 or above, for both chat actions.
        chat.setPriority(-1);
        RuntimeEnvironment.getApplication().registerReceiver(last, chat);
        push(id, fields);
        // The test fails if await gives up before the counter fires. Unregistering afterwards
        // keeps later pushes from counting into this stale counter.
        assertTrue(await(() -> done.get() > 0));
        RuntimeEnvironment.getApplication().unregisterReceiver(last);
    }

    @Test
    public void browsesContacts() throws Exception {
        ChatRoomActivity room = chatRoom();
        ExpandableListView list = contacts(room);
        // Four contact groups; the GUILD, FRIENDS, BUDDIES and RECENT constants used below index
        // into them.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertTrue(member(list, GUILD, "光明顶").isOnline());
        assertEquals("2/4", count(list, FRIENDS)); // 赵敏 and 杨逍 in the game
        assertEquals("1/2", count(list, BUDDIES));
        // 小昭 is an offline friend, so tapping her must only raise the offline toast and start no
        // conversation.
        assertTrue(tap(list, FRIENDS, "小昭"));
        assertEquals(str(R.string.msg_target_offline), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(room).getNextStartedActivity());
    }

    @Test
    public void searchesFriendsAndBrothers() {
        ChatRoomActivity room = chatRoom();
        EditText search = (EditText) room.findViewById(R.id.search_content);
        search.requestFocus();
        search.setText("杨");
        assertEquals(View.VISIBLE, room.findViewById(R.id.search_list_view_layout).getVisibility());
        ListView found = (ListView) room.findViewById(R.id.search_list_view);
        assertEquals(2, found.getAdapter().getCount()); // a friend and a sworn brother
        search.setText("赵");
        assertEquals(1, found.getAdapter().getCount());
        // Picking the one remaining match opens that contact's conversation and hides the search
        // overlay again.
        found.performItemClick(null, 0, 0);
        assertEquals("赵敏", title(AppDriver.nextScreen(room)));
        assertEquals(View.GONE, room.findViewById(R.id.search_list_view_layout).getVisibility());
    }

    @Test
    public void chatsPrivately() throws Exception {
        zhiruo = GameClient.login("zhiruo", 1);
        ChatRoomActivity room = chatRoom();
        ConversationActivity c = open(room, FRIENDS, "周芷若");
        send(c, "你好 芷若");
        // In shown, lines sent from this side read "> " and received lines read "< ", as the
        // assertions across these tests expect.
        assertEquals(List.of("> 你好 芷若"), shown(c));
        ChitChatMobileResp got = next(zhiruo, ChitChatMobileResp.class);
        assertEquals("张无忌 你好 芷若", got.sender + " " + got.messageContent);
        // Sending stores exactly one Conversation row linked to 周芷若's member record through the
        // memberinfo_id column.
        assertEquals(1, DataSupport.where("memberinfo_id = ?", String.valueOf(id("周芷若", 1)))
                .execute(Conversation.class).size());
        // After the exchange she also appears in the RECENT group, online because her client is
        // logged in.
        assertTrue(member(contacts(room), RECENT, "周芷若").isOnline());
    }

    @Test
    public void chatsInTheGuild() throws Exception {
        zhiruo = GameClient.login("zhiruo", 1);
        ConversationActivity c = open(chatRoom(), GUILD, "光明顶");
        // The guild conversation's title is the guild name followed by the banghui string.
        assertEquals("光明顶" + str(R.string.banghui), title(c));
        send(c, "各位好");
        assertEquals(List.of("> 各位好"), shown(c));
        GuildChatMobileResp got = next(zhiruo, GuildChatMobileResp.class);
        assertEquals("光明顶 张无忌 各位好", got.guildName + " " + got.sender + " " + got.messageContent);
    }

    @Test
    public void receivesMessages() throws Exception {
        zhiruo = GameClient.login("zhiruo", 1);
        ChatRoomActivity room = chatRoom();
        // The font markup goes out as is; her conversation later shows only 在吗, so markup is
        // stripped for display.
        zhiruoSays("<font color=red>在吗</font>", false);
        int friend = id("周芷若", 1);
        // Wuji is in the chat room, not in her conversation, so the message must surface as a
        // notification.
        assertTrue(await(() -> notifications().getNotification(friend) != null));
        assertEquals(str(R.string.message_form) + "周芷若" + str(R.string.message_huifu),
                notifications().getNotification(friend).tickerText.toString());
        assertTrue(member(contacts(room), RECENT, "周芷若") != null);
        zhiruoSays("帮会集合", true);
        int guild = id("光明顶", 0);
        // The guild message gets a notification of its own, apart from the private one.
        assertTrue(await(() -> notifications().getNotification(guild) != null));

        ConversationActivity c = open(room, FRIENDS, "周芷若"); // shows it and clears its notice
        assertEquals(List.of("< 在吗"), shown(c));
        assertNull(notifications().getNotification(friend));
        zhiruoSays("看这里", false);
        assertTrue(await(() -> shown(c).size() == 2));
        assertEquals("< 看这里", shown(c).get(1));
        assertNull(notifications().getNotification(friend)); // the open conversation took it
    }

    @Test
    public void keepsTheTextBetweenLineBreaks() throws Exception {
        zhiruo = GameClient.login("zhiruo", 1);
        ConversationActivity c = open(chatRoom(), FRIENDS, "周芷若");
        zhiruoSays("一<br>二<br/>三", false);
        assertTrue(await(() -> shown(c).size() == 1));
        // Both <br> and <br/> are dropped with nothing put in their place, so 一<br>二<br/>三 shows
        // as 一二三.
        assertEquals("< 一二三", shown(c).get(0));
    }

    @Test
    public void onlineMembersKeepTheServersOrder() {
        ExpandableListView list = contacts(chatRoom());
        // Online friends 赵敏 and 杨逍 come first, then the offline 周芷若 and 小昭, with each part in the
        // order the server sent it.
        assertEquals("赵敏 杨逍 周芷若 小昭", IntStream.range(0, list.getExpandableListAdapter().getChildrenCount(FRIENDS))
                .mapToObj(c -> child(list, FRIENDS, c).getDisplayName()).collect(Collectors.joining(" ")));
        // The guild list includes wuji's own role and keeps the received order.
        assertEquals("张无忌 杨逍 周芷若 韦一笑 小昭", DataHolder.getInstance().getGuildMemberList().stream()
                .map(MemberInfo::getDisplayName).collect(Collectors.joining(" ")));
    }

    @Test
    public void opensConversationFromNotification() throws Exception {
        zhiruo = GameClient.login("zhiruo", 1);
        ConversationActivity guild = open(chatRoom(), GUILD, "光明顶");
        zhiruoSays("回个话", false);
        int friend = id("周芷若", 1);
        assertTrue(await(() -> notifications().getNotification(friend) != null));
        Notification n = notifications().getNotification(friend);
        // Opening the notification's saved intent runs the dispatch screen, which finishes the
        // open guild conversation and starts the private one.
        Activity dispatch = AppDriver.open(shadowOf(n.contentIntent).getSavedIntent());
        assertTrue(guild.isFinishing()); // the open conversation makes way
        ConversationActivity c = (ConversationActivity) AppDriver.nextScreen(dispatch);
        assertEquals("周芷若", title(c));
        assertEquals(List.of("< 回个话"), shown(c));
        send(c, "我在"); // she is online, so the reply goes out
        assertEquals("我在", next(zhiruo, ChitChatMobileResp.class).messageContent.toString());
    }

    @Test
    public void anotherRoleSeesOnlyItsOwnContacts() {
        menu();
        // The update count is taken before switching roles, so the wait below passes only once new
        // member data for sanren has arrived.
        int seen = updates.get();
        ChooseFunctionActivity menu = s.enter("sanren", "123456", 2);
        assertTrue(await(() -> updates.get() > seen));
        menu.findViewById(R.id.gujiao_btn).performClick();
        ExpandableListView list = contacts(AppDriver.nextScreen(menu));
        // 0/0 shows the new role's lists are empty, with nothing carried over from wuji.
        assertEquals("0/0", count(list, FRIENDS));
        assertEquals("0/0", count(list, BUDDIES));
    }

    /** The WCAG contrast ratio of two colours. */
    static double contrast(int a, int b) {
        // The ratio is the lighter luminance plus 0.05 over the darker plus 0.05. It runs from 1
        // for equal colours to 21 for white on black (1.05 / 0.05).
        double la = luminance(a), lb = luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    /**
     * Relative luminance of an int colour. Steps i = 0, 1, 2 shift by 16, 8 and 0 to take red,
     * green and blue, which leaves alpha out. Each channel is scaled to 0..1 and linearised: below
     * 0.03928 it is divided by 12.92, otherwise ((c + 0.055) / 1.055)^2.4. It is then weighted,
     * and the weights sum to 1. For 0x808080 each channel is 0.502 and linearises to about 0.216,
     * giving 0.216. Against white that is 1.05 / 0.266, a ratio near 3.95.
     */
    static double luminance(int color) {
        double l = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            double c = ((color >> (16 - 8 * i)) & 0xff) / 255.0;
            l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    @Test
    public void onlineAndOfflineNamesAreReadable() {
        ChatRoomActivity room = chatRoom();
        ExpandableListView list = contacts(room);
        // Both backgrounds must be plain ColorDrawables or the casts throw. The search overlay is
        // checked too because found names are listed there.
        int bg = ((ColorDrawable) list.getBackground()).getColor();
        int searchBg = ((ColorDrawable) room.findViewById(R.id.search_list_view_layout).getBackground()).getColor();
        for (String name : new String[] {"赵敏", "小昭"}) { // online, offline
            // Each row is built straight from the adapter, as the list would build it, to read the
            // name's text colour.
            View row = list.getExpandableListAdapter().getChildView(FRIENDS, find(list, FRIENDS, name), false, null, list);
            int text = ((TextView) row.findViewById(R.id.display)).getCurrentTextColor();
            // Each text colour must beat a ratio of 2 against both backgrounds; the name labels
            // any failure.
            assertTrue(name, contrast(text, bg) > 2 && contrast(text, searchBg) > 2);
        }
    }

    @Test
    public void listsGuildMembersAndMessagesOne() {
        GroupListActivity members = guildList(chatRoom());
        // Five members, wuji's own role included.
        assertEquals(5, ((ListView) members.findViewById(R.id.group_member_list_view)).getAdapter().getCount());
        tapMember(members, "张无忌");
        // Tapping one's own entry only toasts not_send_self.
        assertEquals(str(R.string.not_send_self), ShadowToast.getTextOfLatestToast());
        tapMember(members, "杨逍");
        assertEquals("杨逍", title(AppDriver.nextScreen(members)));
        // Choosing another member opens that conversation and closes the member list.
        assertTrue(members.isFinishing());
    }

    @Test
    public void followsPresenceAndGuildMembership() throws Exception {
        ExpandableListView list = contacts(chatRoom());
        zhiruo = GameClient.login("zhiruo", 1); // the open list refreshes on UPDATE_MEMBER_INFO
        // Her login moves FRIENDS from 2/4 to 3/4 and marks her as on mobile.
        assertTrue(await(() -> "3/4".equals(count(list, FRIENDS))));
        assertTrue(member(list, FRIENDS, "周芷若").isMobile());
        List<MemberInfo> guild = DataHolder.getInstance().getGuildMemberList();
        // The list fetched once above is polled, so this relies on it being changed in place
        // rather than replaced.
        assertTrue(await(() -> guild.stream().anyMatch(m -> m.getDisplayName().equals("周芷若") && m.isMobile())));
        // A presence entry for 韦一笑 takes BUDDIES from 1/2 to 2/2.
        push(UpdateBuddyInfoResp.ID, new WString("韦一笑,0"));
        assertTrue(await(() -> "2/2".equals(count(list, BUDDIES))));
        // Adding 殷离 and removing 小昭 leaves the guild at five members.
        push(AddGuildInfoResp.ID, new WString("光明顶"), new WString("殷离,1"));
        push(DelGuildInfoResp.ID, new WString("光明顶"), new WString("小昭"));
        assertTrue(await(() -> guild.stream().noneMatch(m -> m.getDisplayName().equals("小昭"))));
        assertTrue(guild.stream().anyMatch(m -> m.getDisplayName().equals("殷离") && m.isOnline()));
        assertEquals(5, guild.size());
    }

    @Test
    public void aFriendLeavingThePhoneGoesOffline() throws Exception {
        zhiruo = GameClient.login("zhiruo", 1); // on the phone when wuji's lists are first made
        ExpandableListView list = contacts(chatRoom());
        assertEquals("3/4", count(list, FRIENDS));
        // Closing her connection must return her to offline and clear the mobile flag.
        zhiruo.close();
        assertTrue(await(() -> "2/4".equals(count(list, FRIENDS))));
        assertFalse(member(list, FRIENDS, "周芷若").isMobile());
    }

    @Test
    public void refusesOfflineTargets() throws Exception {
        ChatRoomActivity room = chatRoom();
        GroupListActivity members = guildList(room);
        tapMember(members, "小昭");
        assertEquals(str(R.string.msg_target_offline), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(members).getNextStartedActivity());
        // a conversation with an offline member (here from an old notice) refuses to send
        Intent notice = new Intent(room, MessageDispatchActivity.class).putExtra("member_info_id", id("小昭", 1));
        // Opening the dispatch screen with this extra leads to the conversation even though the
        // member is offline.
        ConversationActivity c = (ConversationActivity) AppDriver.nextScreen(AppDriver.open(notice));
        // This clears the toast left by the refused tap, so the check below sees only one raised
        // by sending.
        ShadowToast.reset();
        send(c, "在吗");
        assertEquals(str(R.string.msg_target_offline), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(c).isEmpty());
    }

    @Test
    public void ignoresUnknownSenders() throws Exception {
        zhiruo = GameClient.login("zhiruo", 1);
        chatRoom();
        // 路人甲 is on none of wuji's lists, so this private push must be dropped.
        chatPush(ChitChatMobileResp.ID, new WString("路人甲"), new WString("买药吗"));
        // This guild message comes from a guild other than 光明顶, so it must be dropped even though
        // the sender is known.
        chatPush(GuildChatMobileResp.ID, new WString("峨眉"), new WString("集合"), new WString("周芷若"));
        zhiruoSays("是我", false); // known: this one comes after both
        assertTrue(await(() -> notifications().size() > 0));
        // Only her notification exists and only one received Conversation row was stored; rows
        // whose sender is Me are left out of the count.
        assertEquals(1, notifications().size());
        assertEquals(1, DataSupport.where("sender != ?", "Me").execute(Conversation.class).size());
    }

    @Test
    public void eachNotificationKeepsItsOwnLink() throws Exception {
        chatRoom();
        // Three notices in turn, with 杨逍 appearing in both a guild and a private one.
        chatPush(GuildChatMobileResp.ID, new WString("光明顶"), new WString("集合"), new WString("杨逍"));
        chatPush(ChitChatMobileResp.ID, new WString("赵敏"), new WString("在吗"));
        chatPush(ChitChatMobileResp.ID, new WString("杨逍"), new WString("来了"));
        for (int id : new int[] {id("光明顶", 0), id("赵敏", 1)}) { // not voided by the later ones
            // isCanceled would be true had posting a later notice cancelled this PendingIntent.
            assertFalse(shadowOf(notifications().getNotification(id).contentIntent).isCanceled());
        }
    }

    @Test
    public void takesChatMessagesOnlyFromThisApp() throws Exception {
        ConversationActivity c = open(chatRoom(), FRIENDS, "赵敏");
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // Installing a package entry lets createPackageContext return a context that broadcasts as
        // that other app.
        shadowOf(c.getPackageManager()).installPackage(other);
        // no account's passport: Robolectric does not hold MessageReceiver to its permission
        c.createPackageContext(other.packageName, 0).sendOrderedBroadcast(
                new Intent("com.gardatra.mobile9yin.RECEIVE_CHIT_MESSAGE").putExtra("message_sender", "赵敏")
                        .putExtra("message_content", "在吗").putExtra("passport", "").putExtra("server_id", ""), null);
        // Ordered broadcasts are delivered on the main looper, so it must idle before the empty
        // check means anything.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(c).isEmpty());
    }

    @Test
    public void skipsMalformedPresence() throws Exception {
        ChatRoomActivity room = chatRoom();
        int seen = updates.get();
        // Only the last entry has exactly two comma-separated fields; the first has one and the
        // second has three.
        for (String entry : new String[] {"小昭", "小昭,0,1", "小昭,0"}) {
            push(UpdateFriendInfoResp.ID, new WString(entry));
        }
        // This waits for the update and for the 3/4 friend count that the well-formed entry
        // brings.
        assertTrue(await(() -> updates.get() > seen && "3/4".equals(count(contacts(room), FRIENDS))));
        assertEquals(seen + 1, updates.get()); // only the well-formed entry is taken
        // The entry that was taken leaves her online but not on mobile.
        assertFalse(member(contacts(room), FRIENDS, "小昭").isMobile());
    }
}

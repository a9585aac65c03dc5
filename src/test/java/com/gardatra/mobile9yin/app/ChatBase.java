package com.gardatra.mobile9yin.app;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatra.mobile9yin.GameSession;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.domain.Conversation;
import com.gardatra.mobile9yin.domain.MemberInfo;
import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.net.NYSocket;
import com.gardatra.mobile9yin.utils.ActivityManagers;
import com.gardatra.mobile9yin.utils.DataHolder;

import org.junit.After;
import org.junit.Before;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.AppDriver;
import stubs.GameClient;
import stubs.GameServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** wuji's app in the game with both stand-ins, and the chat screens as a person uses them. */
public abstract class ChatBase {
    static final int RECENT = 0, GUILD = 1, FRIENDS = 2, BUDDIES = 3;
    GameSession s;
    GameClient zhiruo;
    final AtomicInteger updates = new AtomicInteger();

    @Before
    public void start() throws Exception {
        fresh();
        RuntimeEnvironment.getApplication().registerReceiver(counter(updates),
                new IntentFilter("com.gardatra.mobile9yin.UPDATE_MEMBER_INFO"));
        s = new GameSession().start();
    }

    static BroadcastReceiver counter(AtomicInteger n) {
        return new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                n.incrementAndGet();
            }
        };
    }

    @After
    public void stop() throws Exception {
        s.stop();
        if (zhiruo != null) {
            zhiruo.close();
        }
    }

    /** As in a new process: no contacts in memory, no screens (the app's statics outlive a test). */
    static void fresh() throws Exception {
        Field f = DataHolder.class.getDeclaredField("mHolder");
        f.setAccessible(true);
        f.set(null, null);
        f = NYSocket.class.getDeclaredField("dataHolder");
        f.setAccessible(true);
        f.setAccessible(true);
        f.set(((NYApp) RuntimeEnvironment.getApplication()).getSocket(), DataHolder.getInstance());
        ActivityManagers.getActivities().clear();
    }

    /** Waits for the condition, longer than AppDriver alone (the first login of a run is slow). */
    static boolean await(BooleanSupplier condition) {
        return AppDriver.waitFor(condition) || AppDriver.waitFor(condition) || AppDriver.waitFor(condition);
    }

    /** wuji in the game with the contacts loaded. */
    ChooseFunctionActivity menu() {
        ChooseFunctionActivity menu = s.enter("wuji", "123456", 1);
        // the guild is loaded last before the broadcast, which a conversation left over from the
        // test before may send as well
        assertTrue(await(() -> updates.get() > 0 && !DataHolder.getInstance().getGuildMemberList().isEmpty()));
        return menu;
    }

    /** The main menu's chat button. */
    ChatRoomActivity chatRoom() {
        ChooseFunctionActivity menu = menu();
        menu.findViewById(R.id.gujiao_btn).performClick();
        return (ChatRoomActivity) AppDriver.nextScreen(menu);
    }

    static ExpandableListView contacts(Activity room) {
        return (ExpandableListView) room.findViewById(R.id.chat_room_list_view);
    }

    static String count(ExpandableListView list, int group) {
        View v = list.getExpandableListAdapter().getGroupView(group, false, null, list);
        return ((TextView) v.findViewById(R.id.member_count)).getText().toString();
    }

    /** The position of the member of that name in the group, or -1. */
    static int find(ExpandableListView list, int group, String name) {
        for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(group); c++) {
            if (name.equals(child(list, group, c).getDisplayName())) {
                return c;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    static MemberInfo child(ExpandableListView list, int group, int c) {
        return c < 0 ? null : ((Map<String, MemberInfo>) list.getExpandableListAdapter().getChild(group, c)).get("child");
    }

    static MemberInfo member(ExpandableListView list, int group, String name) {
        return child(list, group, find(list, group, name));
    }

    /** Opens the group and taps the member of that name; false when it isn't listed. */
    static boolean tap(ExpandableListView list, int group, String name) {
        int c = find(list, group, name);
        if (c >= 0) {
            list.expandGroup(group);
            list.performItemClick(null, list.getFlatListPosition(
                    ExpandableListView.getPackedPositionForChild(group, c)), 0);
        }
        return c >= 0;
    }

    static ConversationActivity open(ChatRoomActivity room, int group, String name) {
        assertTrue(tap(contacts(room), group, name));
        return (ConversationActivity) AppDriver.nextScreen(room);
    }

    /** The guild conversation's title-right button: the member list. */
    static GroupListActivity guildList(ChatRoomActivity room) {
        ConversationActivity guild = open(room, GUILD, "光明顶");
        guild.findViewById(R.id.title_right).performClick();
        return (GroupListActivity) AppDriver.nextScreen(guild);
    }

    static void tapMember(GroupListActivity g, String name) {
        ListView list = (ListView) g.findViewById(R.id.group_member_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MemberInfo) list.getAdapter().getItem(i)).getDisplayName().equals(name)) {
                list.performItemClick(null, i, 0);
            }
        }
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
    }

    static void send(ConversationActivity c, String text) {
        ((EditText) c.findViewById(R.id.text_input)).setText(text);
        c.findViewById(R.id.send).performClick();
    }

    /** The messages the conversation shows, "> " for mine and "< " for others'. */
    static List<String> shown(ConversationActivity c) {
        ListView list = (ListView) c.findViewById(R.id.conversation_list_view);
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Conversation m = (Conversation) list.getAdapter().getItem(i);
            l.add((m.getType() == 0 ? "> " : "< ") + m.getMessage());
        }
        return l;
    }

    /** The next message of that type the second client gets. */
    @SuppressWarnings("unchecked")
    static <T extends LogicMessage> T next(GameClient c, Class<T> type) throws IOException {
        for (LogicMessage m; (m = c.read()) != null; ) {
            if (type.isInstance(m)) {
                return (T) m;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The member id of a friend (or the guild). */
    static int id(String name, int type) {
        return DataSupport.where("displayname = ? and type = ?", name, String.valueOf(type))
                .execute(MemberInfo.class).get(0).getId();
    }

    /** A push to wuji's app: the message id and its fields (WString for #, String for $). */
    void push(long id, Object... fields) {
        s.game.push("张无忌", GameServer.line(id, "AS1,", "张无忌", fields));
    }
}

/*
 * Drives the app in the game against the local central and game servers and checks what happens
 * without a tap. It covers notices that force the client offline or show a toast, first messages
 * that end or keep a connection, prize and trap pushes, a slow reply, a broken message, and the
 * boot and connectivity broadcasts. Each test starts a fresh GameSession and loads the game data
 * first, because the notices' texts come from it. toast polls the newest toast, and offline waits
 * for the next activity started outside any screen.
 */
package com.gardatra.mobile9yin.app;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import com.gardatra.mobile9yin.GameSession;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.receiver.NetWorkReceiver;
import com.gardatra.mobile9yin.game.WString;
import com.gardatra.mobile9yin.game.protocol.AppServerNotify;
import com.gardatra.mobile9yin.game.protocol.ReturnGivePrizeResp;
import com.gardatra.mobile9yin.game.protocol.SignGivePrizeResp;
import com.gardatra.mobile9yin.game.protocol.TrapTriggerResp;
import com.gardatra.mobile9yin.net.NYSocket;
import com.snail.pushservice.SnailPush;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppDriver;
import stubs.GameClient;
import stubs.GameServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J56-J61: pushes from the game server, the socket's notices and the system broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started for each test and stopped in stop, which also resets the contact singleton.
     */
    private GameSession s;

    @Before
    public void start() throws Exception {
        s = new GameSession().start();
        // the app's start, which loads the game data with the notices' texts
        s.loadGameData();
    }

    @After
    public void stop() {
        s.stop();
    }

    private static boolean toast(String text) {
        // Polls until the latest toast's text equals the expected one, and is false if
        // AppDriver.waitFor gives up.
        return AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void push(long id, Object... fields) {
        // The assert fails when the game server reports the push as not delivered.
        assertTrue(s.game.push("张无忌", GameServer.line(id, "AS1,", "张无忌", fields)));
    }

    /** The offline screen, started from outside an activity. */
    private ForceOfflineActivity offline(String message) {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it finds, because getNextStartedActivity
        // removes it and a second read would miss it.
        assertTrue(AppDriver.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(message, next[0].getStringExtra("dialog_message"));
        // Opens the intent as an activity so that its dialog can be inspected.
        return (ForceOfflineActivity) AppDriver.open(next[0]);
    }

    @Test
    public void loggingInElsewhereForcesThisClientOffline() throws Exception {
        ChooseFunctionActivity menu = SpyTest.enter(s, "wuji", "123456", 1);
        // A second login to the same account and server, closed at once, triggers the notice
        // checked below.
        GameClient.login("wuji", 1).close();
        ForceOfflineActivity offline = offline("账号在别处登录");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("账号在别处登录", SpyTest.dialogText());
        // The dialog cannot be dismissed, and the app already counts itself disconnected.
        assertFalse(shadowOf(dialog).isCancelable() || NYApp.isConnectedServer);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button finishes both the offline screen and the menu below it, and the
        // offline screen then starts LoginActivity.
        assertTrue(AppDriver.waitFor(offline::isFinishing) && menu.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyNoticesFrom1000To1099ForceOffline() {
        SpyTest.enter(s, "wuji", "123456", 1);
        // 1100 lies outside the range and starts nothing; had it started a screen, the next
        // offline call would read that screen first and fail on its message.
        push(AppServerNotify.ID, "1100", "AS_no_gs_connected");
        push(AppServerNotify.ID, "1099", "AS_appserver_shutdown");
        // A known key is shown as its text from the loaded game data, not as the key itself.
        offline("服务器维护中，请稍后登录");
        push(AppServerNotify.ID, "1000", "停服维护");
        // A text that is not a key is shown as sent.
        offline("停服维护");
        // Nothing further was started, which rules out a screen from 1100.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aNoticeAsTheFirstMessage() {
        ListView list = (ListView) s.chooseArea(s.logIn("wuji", "123456")).findViewById(R.id.server_list);
        // 1002: the role is already there, so the app drops the connection
        s.game.greeting = new String[] {"1002", "AS_player_exist"};
        // The greeting set above is what the game server sends first on the connection this tap
        // opens.
        list.performItemClick(null, 0, 0);
        // The socket keeps the notice as its message, so the test waits for both the message and
        // zero connections.
        assertTrue(AppDriver.waitFor(() -> ((NYApp) app).getSocket().getMessage() != null));
        assertTrue(AppDriver.waitFor(() -> s.game.connections() == 0));

        s.game.greeting = new String[] {"1004", "AS_request_too_frequently"};
        list.performItemClick(null, 0, 0);
        assertTrue(toast("请求过于频繁"));
        // For 1004 the app shows a toast but stays connected.
        assertEquals(1, s.game.connections());
    }

    @Test
    public void signInAndComebackPrizes() {
        SpyTest.enter(s, "wuji", "123456", 1);
        push(SignGivePrizeResp.ID);
        assertTrue(toast(app.getString(R.string.signgiveprize_ok)));
        // GameSession.start resets the flag, so only the comeback prize sets it.
        assertFalse(NYSocket.isReturn);
        push(ReturnGivePrizeResp.ID);
        assertTrue(toast(app.getString(R.string.returngiveprize_ok)));
        assertTrue(NYSocket.isReturn);
    }

    private void trapWith(String topActivity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = ComponentName.unflattenFromString(topActivity);
        // The app chooses between a toast and a notification from the top activity of the running
        // tasks, so this fakes that list before each push.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // The trap push carries a WString name and the number 3 as its fields.
        push(TrapTriggerResp.ID, new WString("赵敏"), 3);
    }

    @Test
    public void trapAlertAsToastInFrontAndAsNotificationBehind() {
        SpyTest.enter(s, "wuji", "123456", 1);
        trapWith(app.getPackageName() + "/" + ChooseFunctionActivity.class.getName());
        // The app's own screen on top gives a toast.
        assertTrue(toast("陷阱消息"));

        NotificationManager shown = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        trapWith("com.android.launcher/.Launcher");
        // With the launcher on top the alert becomes exactly one notification instead.
        assertTrue(AppDriver.waitFor(() -> shadowOf(shown).size() == 1));
        Notification n = shadowOf(shown).getAllNotifications().get(0);
        // The notification's intent leads to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void slowReplyAndConnectionErrorNotices() {
        ChooseFunctionActivity menu = SpyTest.enter(s, "wuji", "123456", 1);
        // the spy screen's coin query is answered after 15.5 s
        s.game.replyDelay = 15500;
        menu.findViewById(R.id.citan_btn).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_citan_btn).performClick();
        AppDriver.nextScreen(menu);
        // The same wait runs twice to allow more time than one waitFor for the delayed reply's
        // notice.
        assertTrue(toast("网络请求超过 15 秒") || toast("网络请求超过 15 秒"));

        // A line that does not parse as a message leads to the connection-error toast.
        assertTrue(s.game.push("张无忌", "not a message"));
        assertTrue(toast("网络断开或者连接出错了"));
    }

    @Test
    public void bootRestartsThePushServiceThatWasStarted() {
        SharedPreferences stored = app.getSharedPreferences("client_preferences", 0);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // No push service has been started yet, so boot leaves SERVICE_STARTED false.
        assertFalse(stored.getBoolean("SERVICE_STARTED", false));

        SnailPush.startPushService("key", "127.0.0.1", "5222");
        SnailPush.stopPushService();
        // After a start and a stop, a boot starts the service again and stores the flag, the host
        // and a non-zero icon.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(AppDriver.waitFor(() -> stored.getBoolean("SERVICE_STARTED", false)));
        assertEquals("127.0.0.1", stored.getString("XMPP_HOST", null));
        assertTrue(stored.getInt("NOTIFICATION_ICON", 0) != 0);
    }

    @Test
    public void networkChangesAreReadAndChangeNothing() {
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Confirms that the manifest routes the broadcast to NetWorkReceiver before sending it.
        assertEquals(NetWorkReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(change, 0).get(0).activityInfo.name);
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        // A connectivity change starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        // a device without a mobile radio
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        app.sendBroadcast(change);
        // The test passes only if the receiver handles missing mobile network info without
        // throwing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

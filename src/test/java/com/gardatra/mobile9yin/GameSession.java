package com.gardatra.mobile9yin;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.gardatra.mobile9yin.app.ChooseFunctionActivity;
import com.gardatra.mobile9yin.app.ChooseServerActivity;
import com.gardatra.mobile9yin.app.LoginActivity;
import com.gardatra.mobile9yin.app.NYApp;
import com.gardatra.mobile9yin.app.ServerBigQuActivity;
import com.gardatra.mobile9yin.app.SplashActivity;
import com.gardatra.mobile9yin.domain.Server;
import com.gardatra.mobile9yin.net.NYSocket;
import com.gardatra.mobile9yin.utils.DataHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stubs.AppDriver;
import stubs.CentralServer;
import stubs.GameServer;
import stubs.World;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Both stand-ins running, and the app walked from login into the game as a person would. */
public class GameSession {
    public static final String IMEI = "860000000000000";
    public final World world = new World();
    public CentralServer central;
    public GameServer game;
    /** Set when the main menu has preloaded the contacts (its UPDATE_MEMBER_INFO broadcast). */
    public volatile boolean preloaded;

    public GameSession start() throws Exception {
        NYApp.URL = null;
        NYApp.isConnectedServer = false;
        NYSocket.isReturn = false;
        // granted at install time on the app's target SDK
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId(IMEI);
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                preloaded = true;
            }
        }, new IntentFilter("com.gardatra.mobile9yin.UPDATE_MEMBER_INFO"));
        central = new CentralServer(world).start();
        game = new GameServer(world).start();
        return this;
    }

    public void stop() {
        game.stop();
        central.stop();
        // what the app's threads still post (a late reply's toast) runs in this test, not the next
        long settled = System.currentTimeMillis() + 500;
        AppDriver.waitFor(() -> System.currentTimeMillis() > settled);
        // the next test's app starts without these contacts (the singleton outlives a test)
        try {
            Field holder = DataHolder.class.getDeclaredField("mHolder");
            holder.setAccessible(true);
            holder.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the app's launcher, which loads the game data into AppConfig, up to the login screen. */
    public void loadGameData() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(AppDriver.waitFor(() -> shadowOf(splash).getNextStartedActivity() != null));
    }

    public ServerBigQuActivity logIn(String passport, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(AppDriver.waitFor(() -> NYApp.URL != null));
        ((EditText) login.findViewById(R.id.et_name)).setText(passport);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.signin_button).performClick();
        return (ServerBigQuActivity) AppDriver.nextScreen(login);
    }

    public ChooseServerActivity chooseArea(ServerBigQuActivity areas) {
        ListView list = (ListView) areas.findViewById(R.id.server_list);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        list.performItemClick(null, 0, 0);
        ChooseServerActivity servers = (ChooseServerActivity) AppDriver.nextScreen(areas);
        // a person taps a server once the news have loaded and their progress dialog is gone
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        return servers;
    }

    /** Taps the server with that id; the screen the app then opens, or null. */
    public Activity chooseServer(ChooseServerActivity servers, int serverId) {
        ListView list = (ListView) servers.findViewById(R.id.server_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Server) list.getAdapter().getItem(i)).getId() == serverId) {
                list.performItemClick(null, i, i);
                return AppDriver.nextScreen(servers);
            }
        }
        throw new AssertionError("no server " + serverId);
    }

    public ChooseFunctionActivity enter(String passport, String password, int serverId) {
        return (ChooseFunctionActivity) chooseServer(chooseArea(logIn(passport, password)), serverId);
    }
}

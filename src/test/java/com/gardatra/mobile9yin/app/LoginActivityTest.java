/*
 * Robolectric tests of the login screen, run against a stub central server that is started for
 * each test and stopped after it. Setup clears NYApp.URL, builds LoginActivity and waits until
 * that static equals the stub's base address, so every test begins with the server lookup done.
 * submit fills both fields, taps sign in and returns the latest toast, which is null when the
 * screen finishes without one. checkAccount fires the name field's focus-lost check. Steps that
 * make the app call System.exit are wrapped in ExitTrap.expectExit.
 */
package com.gardatra.mobile9yin.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gardatra.mobile9yin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.AppDriver;
import stubs.CentralServer;
import stubs.World;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private CentralServer central;
    private LoginActivity login;

    @Before
    public void start() throws Exception {
        // Clearing the static first means the wait below can pass only once this test's activity
        // has set it again, not on a value left by an earlier test.
        NYApp.URL = null;
        central = new CentralServer(new World()).start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(AppDriver.waitFor(() -> CentralServer.BASE.equals(NYApp.URL)));
    }

    @After
    public void stop() {
        central.stop();
    }

    private EditText field(int id) {
        return (EditText) login.findViewById(id);
    }

    private void checkAccount(String name) {
        field(R.id.et_name).setText(name);
        // The account check runs when the name field loses focus; calling the listener with false
        // triggers it without moving focus.
        field(R.id.et_name).getOnFocusChangeListener().onFocusChange(field(R.id.et_name), false);
    }

    private String submit(String name, String password) {
        ShadowToast.reset();
        field(R.id.et_name).setText(name);
        field(R.id.et_pwd).setText(password);
        login.findViewById(R.id.signin_button).performClick();
        // A successful login finishes the screen without a toast, so the wait also ends on
        // finishing and null is returned. The wait's result is not asserted, so a timeout returns
        // whatever toast is current.
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || login.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    private void assertToast(int text) {
        assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(login.getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findsTheCentralServer() {
        assertTrue(central.requests.contains("server_list"));
    }

    @Test
    public void offersToInstallTheStoreAndRemembersNotToRemind() {
        // The install offer is the dialog raised during setup.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.check_is_title)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets work posted by the click run before its results are read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent points at an APK file that exists on disk.
        assertTrue(new File(install.getData().getPath()).exists());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("NotReminderDownload", false));
    }

    @Test
    public void checksTheAccountName() {
        View niudun = login.findViewById(R.id.niudun_layout);
        checkAccount("zhiruo");
        // zhiruo's account needs the niudun code field; wuji's does not.
        assertTrue(AppDriver.waitFor(() -> niudun.getVisibility() == View.VISIBLE));
        checkAccount("wuji");
        assertTrue(AppDriver.waitFor(() -> niudun.getVisibility() == View.GONE));
        checkAccount("nobody");
        assertToast(R.string.error_2003);
        // Reset so the blank-name check must raise a toast of its own.
        ShadowToast.reset();
        // A name of only a space counts as empty.
        checkAccount(" ");
        assertToast(R.string.account_password_can_not_be_empty);
    }

    @Test
    public void logsInAndGoesOnToTheAreas() {
        submit("wuji", "123456");
        assertTrue(login.isFinishing());
        assertEquals(ServerBigQuActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ((NYApp) login.getApplication()).getUserManager().getLoginResp().getStatus());
    }

    @Test
    public void eachLoginErrorShowsItsText() {
        assertEquals(login.getString(R.string.login_error_2001), submit("wuji", "wrong"));
        assertEquals(login.getString(R.string.login_error_2000), submit("nobody", "123456"));
        // frozen maps to the same text as an unknown account.
        assertEquals(login.getString(R.string.login_error_2000), submit("frozen", "123456"));
        assertEquals(login.getString(R.string.login_error_1500), submit("busy", "123456"));
        assertEquals(login.getString(R.string.login_error_1511), submit("locked", "123456"));
        // zhiruo's right password without a niudun code gives login_error_2002.
        assertEquals(login.getString(R.string.login_error_2002), submit("zhiruo", "654321"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void niudunCodeIsAskedForAndChecked() {
        checkAccount("zhiruo");
        assertTrue(AppDriver.waitFor(() -> login.findViewById(R.id.niudun_layout).getVisibility() == View.VISIBLE));
        // With the field showing, an empty code gets its own text, 111111 gets login_error_2004,
        // and 888888 lets the login through.
        assertEquals(login.getString(R.string.niudun_code_can_not_be_empty), submit("zhiruo", "654321"));
        field(R.id.et_login_niudun).setText("111111");
        assertEquals(login.getString(R.string.login_error_2004), submit("zhiruo", "654321"));
        field(R.id.et_login_niudun).setText("888888");
        submit("zhiruo", "654321");
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldsSendNothing() {
        // Clearing the recorded requests lets the last check show that neither empty submit
        // reached the server.
        central.requests.clear();
        assertEquals(login.getString(R.string.account_password_can_not_be_empty), submit("", "123456"));
        assertEquals(login.getString(R.string.account_password_can_not_be_empty), submit("wuji", ""));
        assertFalse(central.requests.contains("server"));
    }

    @Test
    public void unreachableServerShowsBrokenConnection() {
        // Stopping the stub before submitting makes the login request fail to connect.
        central.stop();
        assertEquals(login.getString(R.string.connection_is_broken), submit("wuji", "123456"));
    }

    @Test
    public void remembersOrForgetsTheCredentials() {
        // This first click turns remembering on; the same click on the next screen turns it off.
        login.findViewById(R.id.login_remberpwd).performClick();
        submit("wuji", "123456");
        // A fresh LoginActivity loads the saved name and password into its fields.
        Activity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("wuji", ((EditText) next.findViewById(R.id.et_name)).getText().toString());
        assertEquals("123456", ((EditText) next.findViewById(R.id.et_pwd)).getText().toString());

        next.findViewById(R.id.login_remberpwd).performClick();
        login = (LoginActivity) next;
        submit("wuji", "123456");
        // The default x makes a missing key fail too, so only an empty stored name passes.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(login).getString("login_username", "x"));
    }

    @Test
    public void otherAppsOpenWhenInstalledElseTheirDownload() {
        // With these apps absent, each button opens its download address.
        login.findViewById(R.id.raider_btn).performClick();
        assertEquals("https://download.example/9yinStrategy/9yin_Raiders.apk",
                shadowOf(login).getNextStartedActivity().getDataString());
        login.findViewById(R.id.kuai_huo_btn).performClick();
        assertEquals("https://download.example/happy/happy1_0_1.apk",
                shadowOf(login).getNextStartedActivity().getDataString());

        PackageInfo game = new PackageInfo();
        game.packageName = "com.gardatra.mobile9yingame";
        // Once the game package is installed, the same button launches its SplashActivity and the
        // app exits.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        ExitTrap.expectExit(() -> login.findViewById(R.id.kuai_huo_btn).performClick());
        assertEquals("com.gardatra.mobile9yingame.ui.SplashActivity",
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitsThroughTheConfirmDialog() {
        // Back raises a confirm dialog instead of leaving at once.
        login.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.are_you_sure_to_exit), shadowOf(dialog).getMessage());
        ExitTrap.expectExit(() -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling runs work the click posted, so an exit made there is still caught inside the
            // trap.
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertTrue(login.isFinishing());
    }
}

/*
 * Drives the shop screen: start() logs in and opens the shop, and each test presses a buy button.
 * Before each purchase, MobileSecurePayer's private static result field is set by reflection to
 * the answer the payer should return. buy() clears dialogs and the request log, clicks, waits for
 * the dialog carrying the expected string and checks that both the order and its check reached the
 * central server. The field's value is saved in start() and written back in stop(), so later tests
 * see it unchanged.
 */
package com.gardatra.mobile9yin.app;

import android.widget.TextView;

import com.gardatra.mobile9yin.GameSession;
import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.alipay.MobileSecurePayer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.AppDriver;

import static org.junit.Assert.*;

/** J48: buying Tuanlian tickets, the order and its check on the central server. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private GameSession s;
    private ShopActivity shop;
    /** The billing stand-in's answer, which only a test sets to paid. */
    private Field payment;
    /**
     * The result field's value at test start; it serves as the unpaid answer and is restored after
     * each test.
     */
    private Object unpaid;

    @Before
    public void start() throws Exception {
        // The field is static, so get and set below take null as their receiver.
        payment = MobileSecurePayer.class.getDeclaredField("result");
        payment.setAccessible(true);
        unpaid = payment.get(null);
        s = new GameSession().start();
        ChooseFunctionActivity menu = SpyTest.enter(s, "wuji", "123456", 1);
        menu.findViewById(R.id.shop_btn).performClick();
        shop = (ShopActivity) AppDriver.nextScreen(menu);
    }

    @After
    public void stop() throws Exception {
        payment.set(null, unpaid);
        s.stop();
    }

    private void buy(int button, Object payerAnswers, int text) throws Exception {
        payment.set(null, payerAnswers);
        // Resetting dialogs and the request log keeps an earlier purchase in the same test from
        // satisfying this one's checks.
        ShadowAlertDialog.reset();
        s.central.requests.clear();
        shop.findViewById(button).performClick();
        SpyTest.waitForDialog(shop.getString(text));
        // Both requests must appear whatever the payment outcome, so the order is checked with the
        // central server on every path shown.
        assertTrue(s.central.requests.contains("alipay") && s.central.requests.contains("checkalipay"));
    }

    @Test
    public void theBillingAnswersUnpaidSoTheShopShowsTheFailure() throws Exception {
        // Before any purchase, the ticket label reads the tuanliandan string followed by the count
        // 40.
        assertEquals(shop.getString(R.string.tuanliandan) + "40", ((TextView) shop.findViewById(R.id.ticketCountLab)).getText().toString());
        buy(R.id.button, unpaid, R.string.goumai_shibai);
        // With the payer's unchanged answer, the failure dialog's text must end with 6001.
        assertTrue(SpyTest.dialogText().endsWith("6001"));
    }

    @Test
    public void aPaidResultShowsSuccessAndATamperedOneIsRefused() throws Exception {
        // A braced key=value result with status 9000 leads to the success dialog.
        buy(R.id.button3, "resultStatus={9000};memo={};result={}", R.string.goumai_chengong);
        // The same result with an extra leading field must fail the signature check, so an altered
        // result string is refused.
        buy(R.id.button1, "x;resultStatus={9000};memo={};result={}", R.string.check_sign_failed);
    }
}

package com.gardatra.mobile9yin.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Stand-in for the Alipay secure-pay client. Billing is not rebuilt: every payment answers
 * unpaid (resultStatus 6001, cancelled by the user).
 */
public class MobileSecurePayer {
    static String result = "resultStatus={6001};memo={};result={}";

    public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
        Message msg = callback.obtainMessage(what, result);
        callback.sendMessage(msg);
        return true;
    }
}

package com.gardatra.mobile9yin.alipay;

import android.content.Context;

/**
 * Stand-in for the Alipay secure-pay client's helper. Billing is not rebuilt: the stand-in
 * payment component is always there.
 */
public class MobileSecurePayHelper {

    public MobileSecurePayHelper(Context context) {
    }

    public boolean detectMobile_sp() {
        return true;
    }
}

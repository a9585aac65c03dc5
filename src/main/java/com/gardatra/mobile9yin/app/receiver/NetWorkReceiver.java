/*
 * Runs on network-change broadcasts and reads the current state of the mobile and Wi-Fi networks
 * from ConnectivityManager. The state is null when the device reports no network of that type.
 */
package com.gardatra.mobile9yin.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化的广播接收器
 *
 */
public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null for a type the device lacks, so each state read is guarded.
        NetworkInfo mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        @SuppressWarnings("unused")
        NetworkInfo.State wifiState = wifi != null ? wifi.getState() : null;
        @SuppressWarnings("unused")
        NetworkInfo.State mobileState = mobile != null ? mobile.getState() : null;
    }
}

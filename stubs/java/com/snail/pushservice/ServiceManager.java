package com.snail.pushservice;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the push-service controller. The push service itself is not rebuilt: the
 * connection settings are kept in "client_preferences" the way BootCompleteReceiver reads them
 * back, and start/stop only record whether the service should run.
 */
public class ServiceManager {
    private final SharedPreferences prefs;

    public ServiceManager(Context context) {
        prefs = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
    }

    public void setConnection(String apiKey, String host, String port) {
        prefs.edit().putString("API_KEY", apiKey).putString("XMPP_HOST", host)
                .putInt("XMPP_PORT", Integer.parseInt(port)).commit();
    }

    public void setNotificationIcon(int iconResId) {
        prefs.edit().putInt("NOTIFICATION_ICON", iconResId).commit();
    }

    public void startService() {
        prefs.edit().putBoolean("SERVICE_STARTED", true).commit();
    }

    public void stopService() {
        prefs.edit().putBoolean("SERVICE_STARTED", false).commit();
    }
}

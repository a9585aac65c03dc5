/*
 * Identifies this client by app version and device id, with the device type key always set to the
 * Android one.
 */
package com.gardatra.mobile9yin.domain;

import com.gardatra.mobile9yin.DeviceType;

public class ClientToken {

    String appVersion;// 客户端app版本
    String deviceId;// 客户机标识, 每台客户机唯一
    String deviceKey;// 客户机类型标识, android/iphone 等

    public ClientToken(String appVersion,String deviceId){
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.deviceKey = DeviceType.ANDROID.key;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    @Override
    public String toString() {
        // Joins key and version with no separator, then a comma and the device id; key "k",
        // version "1.2" and id "x" give "k1.2,x".
        return deviceKey+appVersion+","+deviceId;
    }
}

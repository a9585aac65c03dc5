/*
 * Endpoint kinds, each pairing a two-letter key used in text with a display name; of maps a key
 * back to its constant.
 */
package com.gardatra.mobile9yin;

public enum DeviceType {

    GAME_SERVER("GS", "GameServer"),
    IPHONE("AP", "iPhone"),
    IPAD("AD", "iPad"),
    ANDROID("AN", "Android"),
    CenterServer("CS", "Center"),
    APPServer("AS", "Connector");

    public String key;
    /**
     * Separate from Enum.name(), which gives the constant identifier such as IPHONE rather than
     * iPhone.
     */
    public String name;

    DeviceType(String key, String name) {
        this.key = key;
        this.name = name;
    }

    /**
     * Example: "AN" gives ANDROID. Any other prefix, null included, throws
     * IllegalArgumentException.
     */
    public static DeviceType of(String prefix){
        DeviceType result;
        if(GAME_SERVER.key.equals(prefix))result = GAME_SERVER;
        else if(IPHONE.key.equals(prefix))result = IPHONE;
        else if(IPAD.key.equals(prefix))result = IPAD;
        else if(ANDROID.key.equals(prefix))result = ANDROID;
        else if(APPServer.key.equals(prefix))result = APPServer;
        else if(CenterServer.key.equals(prefix))result = CenterServer;
        else throw new IllegalArgumentException("UnKnow device:"+prefix);
        return result;
    }
}

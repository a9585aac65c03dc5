/*
 * Describes an app by numeric type, name and one version string per DeviceType, assembled only
 * through Builder because the constructor is private.
 */
package com.gardatra.mobile9yin;

import com.google.common.collect.Maps;

import java.util.Map;

public class MobileApp {

    private String name;
    private int type;
    Map<DeviceType, String> platforms = Maps.newHashMapWithExpectedSize(3);

    private MobileApp(){}

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getVersion(DeviceType deviceType) {
        return platforms.get(deviceType);
    }

    public static class Builder{
        MobileApp app = new MobileApp();

        /**
         * type must be a decimal integer string, or Integer.parseInt throws NumberFormatException.
         */
        public Builder of(String type){
            app.type = Integer.parseInt(type);
            return this;
        }

        public Builder name(String name){
            app.name = name;
            return this;
        }

        public Builder platform(DeviceType deviceType, String version){
            app.platforms.put(deviceType, version);
            return this;
        }

        /**
         * Returns the builder's single instance each time, so further builder calls change an app
         * already built.
         */
        public MobileApp build(){
            return app;
        }
    }
}

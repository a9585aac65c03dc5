/*
 * Holds the data_version, data_md5 and data_path strings; toString prints them quoted inside
 * Global{...}.
 */
package com.gardatra.mobile9yin;

public class Mobile9yin {
    public String data_version;
    public String data_md5;
    public String data_path;

    @Override
    public String toString() {
        return "Global{" +
                "data_version='" + data_version + '\'' +
                ", data_md5='" + data_md5 + '\'' +
                ", data_path='" + data_path + '\'' +
                '}';
    }


}

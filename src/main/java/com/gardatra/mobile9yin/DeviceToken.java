/*
 * Holds passport, servers and an expiry time; toString joins them with commas, passing the expiry
 * to Times.format with pattern MMddHHmmss.
 */
package com.gardatra.mobile9yin;

import com.gardatra.fishnet.utils.Times;

public class DeviceToken {

    public String servers;
    public String passport;
    public long expire_date;

    @Override
    public String toString() {
        return passport + "," + servers + ","+ Times.format(expire_date, "MMddHHmmss");
    }
}

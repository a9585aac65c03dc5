/*
 * Converts a dotted IPv4 address to its unsigned 32-bit value held in a long, and converts such a
 * value back into dotted form.
 */
package com.gardatra.fishnet.utils.net;

import com.google.common.base.Preconditions;

public class IpAddress {

  private IpAddress() {
  }

  public static long ipToNumber(String ip) {
    Preconditions.checkNotNull(ip, "ip address is empty");
    String[] segment = ip.trim().split("[.]");
    Preconditions.checkArgument(segment.length == 4, "ip address format invalidate:" + ip);
    long[] ips = new long[4];
    for (int i = 0; i < segment.length; i++) {
      ips[i] = Integer.parseInt(segment[i]);
      Preconditions.checkArgument(ips[i] >= 0 && ips[i] <= 255, "ip address format invalidate:" + ip);
    }
    return (ips[0] << 24) + (ips[1] << 16) + (ips[2] << 8) + ips[3];
  }

  public static String ipToString(long ip) {
    Preconditions.checkArgument(ip >= 0 && ip <= 4294967295L, "ip range is 0 ~ 4294967295:" + ip);
    // Each mask drops the higher octets before the shift. Example: 3232235786 gives 192, 168, 1
    // and 10.
    return (ip >>> 24) + "."
        + ((ip & 0xFFFFFF) >>> 16) + "."
        + ((ip & 0xFFFF) >>> 8) + "."
        + (ip & 0xFF);
  }
}

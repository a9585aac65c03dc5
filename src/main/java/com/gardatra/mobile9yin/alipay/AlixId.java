/*
 * Request codes counted up from a zero base, so pay is 1 and install check is 2.
 */
package com.gardatra.mobile9yin.alipay;

public final class AlixId {
  
  public final static int          BASE_ID       = 0;
  public final static int          RQF_PAY                     = BASE_ID + 1;
  public final static int          RQF_INSTALL_CHECK           = BASE_ID + 2;
  
}

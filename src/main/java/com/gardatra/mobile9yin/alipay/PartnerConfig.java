/*
 * Holds the file name of the payment plugin package as a constant.
 */
package com.gardatra.mobile9yin.alipay;

public class PartnerConfig {
  public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";
}

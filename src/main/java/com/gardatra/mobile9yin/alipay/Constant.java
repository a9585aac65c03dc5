/*
 * Shared constants: a mutable static money string, numeric result codes, guild member status codes
 * and a server address. The values are only declared here, so callers must compare against these
 * names for the codes to line up.
 */
package com.gardatra.mobile9yin.alipay;

public class Constant {
  /**
   * Static and not final, so any class may overwrite it, and the value lasts as long as the
   * process does; it starts out empty.
   */
  public static String money = "";
  
  /**
   * Result codes run without gaps from 49 to 70, one per outcome. A new code must not reuse a
   * number already in this range.
   */
  public final static int RESULT_QUERY_PLAYER_INFO_SUCCEED = 49;
  public final static int RESULT_QUERY_PLAYER_INFO_NO_PLAYER = 50;
  public final static int RESULT_QUERY_PLAYER_INFO_NOT_ONLINE = 51;
  public final static int RESULT_ADD_FRIEND_SUCCEED = 52;
  public final static int RESULT_ADD_FRIEND_FAILED_NO_PLAYER = 53;
  public final static int RESULT_ADD_FRIEND_FAILED_NOT_ONLINE = 54;
  public final static int RESULT_ADD_FRIEND_ANSWER_SUCCEED = 55;
  public final static int RESULT_ADD_FRIEND_ANSWER_FAILED_NO_PLAYER = 56;
  public final static int RESULT_ADD_FRIEND_ANSWER_FAILED_NOT_ONLINE = 57;
  public final static int RESULT_SPY_QUERY_SUCCEED = 58;
  public final static int RESULT_SPY_QUERY_FAILED_NO_TASK = 59;
  public final static int RESULT_SPY_PREPARE_SUCCEED = 60;
  public final static int RESULT_SPY_PREPARE_FAILED_TODAY_NO_TIMES = 61;
  public final static int RESULT_SPY_PREPARE_FAILED_NO_SCHOOL = 62;
  public final static int RESULT_SPY_PREPARE_FAILED_SCHOOL_NO_TIMES = 63;
  public final static int RESULT_SPY_PREPARE_FAILED_ITEM_NOT_ENOUGH = 64;
  public final static int RESULT_SPY_BEGIN_SUCCEED = 65;
  public final static int RESULT_SPY_BEGIN_FAILED_USE_ITEM = 66;
  public final static int RESULT_SPY_SUCCEED = 67;
  public final static int RESULT_SPY_FAILED = 68;
  public final static int RESULT_SPY_EXIT_SUCCEED = 69;
  public final static int RESULT_SPY_EXIT_FAILED = 70;
  
  
  /**
   * Guild member presence values run 0, 1, 2 and do not overlap the result codes above.
   */
  public final static int GUILD_MEM_OFFLINE = 0;
  public final static int GUILD_MEM_ONLINE = 1;
  public final static int GUILD_MEM_MOBILE = 2;
  
    /**
     * Endpoint address for the payment service, kept beside the codes.
     */
    public final static String server_url = "https://msp.alipay.com/x.htm";
    
}
